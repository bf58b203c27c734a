/*
 * Single-choice list of filter options. The row whose name equals the selected item's name is
 * marked selected and shows its icon, and dividers can be drawn between rows. setSelectedItem must
 * be called before the list is drawn, because getView reads selectedItem's name without a null
 * check.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.CommonItemBean;

public class FilterAdapter extends BaseListAdapter<CommonItemBean> {

    /**
     * Stays false with the one-argument constructor, so no divider is drawn.
     */
    private boolean showDividers;

    /**
     * Matched by name rather than by reference, so a different instance with the same name counts
     * as selected.
     */
    private CommonItemBean selectedItem;

    public FilterAdapter(Context context) {
        super(context);
    }

    public FilterAdapter(Context context, boolean showDividers) {
        super(context);
        this.showDividers = showDividers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_filter_item, null);
            holder = new FilterViewHolder(convertView);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        CommonItemBean character = getItem(position);
        holder.itemView.setText(character.getName());

        // Each row is set or cleared on every bind, so a recycled row never keeps an old
        // selection.
        if (selectedItem.getName().equals(character.getName())) {
            holder.itemView.setSelected(true);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            holder.iconView.setVisibility(View.GONE);
        }

        if (showDividers) {
            // Every row except the last shows a divider. Example: with four items, rows 0 to 2
            // show the line and row 3 hides it.
            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public CommonItemBean getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only stores the item; rows pick it up the next time they are bound.
     */
    public void setSelectedItem(CommonItemBean selectedItem) {
        this.selectedItem = selectedItem;
    }

    class FilterViewHolder {

        private TextView itemView;

        private ImageView iconView;

        private View lineView;

        /**
         * Looks up the three views once and attaches the holder as the row's tag.
         */
        public FilterViewHolder(View view) {
            itemView = view.findViewById(R.id.tv_item);
            iconView = view.findViewById(R.id.iv_item);
            lineView = view.findViewById(R.id.view_line);
            view.setTag(this);
        }
    }
}
