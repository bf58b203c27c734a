/*
 * Draws a grouped single-choice list in which each row is a tag set, shown as a name header over a
 * container holding its tags. Each tag is rendered as a filter item and gets a check icon when it
 * matches the selected tag. Tapping a tag stores it as the selection and redraws the whole list,
 * so the check moves across groups. The initial selection comes from setSelected2, and the current
 * one is read back through getSelected.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.TagSetBean;

import java.util.List;

public class TagSetFilterAdapter extends BaseListAdapter<TagSetBean> {

    /**
     * Holds a tag, not a tag set, and must be non-null before drawing because each tag's check
     * compares against its id.
     */
    private TagBean selected;

    public TagSetFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_filter_label_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TagSetBean bean = getItem(position);
        holder.parentName.setText(bean.getName());
        // A set with a null or zero id gets no header; the null check comes first so that a null
        // boxed id is never unboxed by the comparison with 0.
        if (bean.getId() == null || bean.getId() == 0) {
            holder.parentName.setVisibility(View.GONE);
        } else {
            holder.parentName.setVisibility(View.VISIBLE);
        }

        // Recycled rows still hold the previous set's tag views, so they are cleared before this
        // set's tags are added.
        holder.childContainer.removeAllViews();
        List<TagBean> childBeans = bean.getTagList();
        if (childBeans != null) {
            for (final TagBean tag : childBeans) {
                View childView = View.inflate(context, R.layout.view_filter_item, null);
                ((TextView)childView.findViewById(R.id.tv_item)).setText(tag.getName());
                // Equal ids or both null count as a match; with a selection id of 7, every tag
                // with id 7 in any set is checked.
                if ((selected.getId() != null && selected.getId().equals(tag.getId())) ||
                        (selected.getId() == null && tag.getId() == null)) {
                    childView.findViewById(R.id.tv_item).setSelected(true);
                    childView.findViewById(R.id.iv_item).setVisibility(View.VISIBLE);
                } else {
                    childView.findViewById(R.id.tv_item).setSelected(false);
                    childView.findViewById(R.id.iv_item).setVisibility(View.GONE);
                }

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected = tag;
                        // Redraws every row, since the previously checked tag may sit in another
                        // set's row.
                        notifyDataSetChanged();
                    }
                });
                holder.childContainer.addView(childView);
            }
        }

        return convertView;
    }

    class ViewHolder {
        private TextView parentName;
        private LinearLayout childContainer;

        public ViewHolder(View view) {
            parentName = view.findViewById(R.id.tv_parent_name);
            childContainer = view.findViewById(R.id.ll_child);
            view.setTag(this);
        }
    }

    public TagBean getSelected() {
        return selected;
    }

    public void setSelected2(TagBean selected) {
        this.selected = selected;
    }

}
