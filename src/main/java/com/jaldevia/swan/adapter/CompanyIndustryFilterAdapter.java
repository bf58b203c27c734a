/*
 * Draws a single-choice list of named beans, marking the row whose id equals the selection's id by
 * setting its label selected and showing its check icon. The adapter holds the selection but never
 * changes it itself. setSelected replaces it, and the rows only reflect that once the list is
 * redrawn.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.CompanyIndustryBean;

public class CompanyIndustryFilterAdapter extends BaseListAdapter<CompanyIndustryBean> {

    /**
     * getView dereferences this for every row, so it needs a non-null value before the list is
     * shown.
     */
    private CompanyIndustryBean selected;

    public CompanyIndustryFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_filter_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyIndustryBean bean = getItem(position);
        holder.label.setText(bean.getName());
        // Ids match when both are non-null and equal, or both are null; with a selection id of 5,
        // only the row with id 5 shows its icon.
        if ((selected.getId() != null && selected.getId().equals(bean.getId())) ||
            (selected.getId() == null && bean.getId() == null)) {
            holder.label.setSelected(true);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.label.setSelected(false);
            holder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Finds the two child views once at inflation and stores itself as the view's tag, which
     * getView reads back when the row is recycled.
     */
    class ViewHolder {
        private TextView label;
        private ImageView icon;

        public ViewHolder(View view) {
            label = view.findViewById(R.id.tv_item);
            icon = view.findViewById(R.id.iv_item);
            view.setTag(this);
        }
    }

    public CompanyIndustryBean getSelected() {
        return selected;
    }

    public void setSelected(CompanyIndustryBean selected) {
        this.selected = selected;
    }

}
