/*
 * Binds selectable user contacts with the search keyword highlighted in each name, a selection
 * mark taken from each item, and first-character headers. DataListAdapter asks for the layout and
 * for the binding of each position.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.utils.AppUtils;

public class HighlightContactAdapter extends DataListAdapter<ListUserContactBean> {

    /**
     * Used as the highlight term when each row binds; rows already bound keep the earlier term
     * until they are bound again.
     */
    private String keyword;

    public HighlightContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.adapter_multi_select_user_contact_item;
    }

    @Override
    public void bindItem(ViewHolder holder, ListUserContactBean item, int position) {
        holder.setText(R.id.tv_name, AppUtils.highlightMatches(context, item.getBaseInfo().getName(), keyword));
        holder.setSelected(R.id.iv_select, item.isSelected());
        // The first row always shows its letter. A later row shows it only when its first
        // character changes, e.g. "A", "A", "B" puts letters at rows 0 and 2 and a divider line at
        // row 1.
        if (position == 0) {
            holder.setVisible(R.id.tv_letter, true);
            holder.setText(R.id.tv_letter, item.getFirstChar());
            holder.setVisible(R.id.view_line, false);
        } else {
            ListUserContactBean prevItem = getItem(position - 1);
            if (!item.getFirstChar().equals(prevItem.getFirstChar())) {
                holder.setVisible(R.id.tv_letter, true);
                holder.setText(R.id.tv_letter, item.getFirstChar());
                holder.setVisible(R.id.view_line, false);
            } else {
                holder.setVisible(R.id.tv_letter, false);
                holder.setVisible(R.id.view_line, true);
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
