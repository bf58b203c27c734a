/*
 * Binds user contacts into a multi-select list with a selection mark, first-character headers and
 * letter lookups. The selected flag lives on each bean, so toggling it and rebinding updates the
 * mark. The two section methods convert between row positions and first-character codes for fast
 * scrolling.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListUserContactBean;

public class MultiSelectContactAdapter extends DataListAdapter<ListUserContactBean> {

    public MultiSelectContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.adapter_multi_select_user_contact_item;
    }

    @Override
    public void bindItem(ViewHolder holder, ListUserContactBean item, int position) {
        holder.setText(R.id.tv_name, item.getBaseInfo().getName());
        // The mark only mirrors item.isSelected(); this adapter never changes the flag.
        holder.setSelected(R.id.iv_select, item.isSelected());
        // Header at row 0 and wherever the first character changes from the previous item; other
        // rows show the divider line.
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

    // 根据位置获得首字母ASCLL码
    public int getSectionForPosition(int position) {
        // Returns the character code of the row's first character, e.g. "C" gives 67. The cast
        // fits items stored through this adapter's typed data list.
        return ((ListUserContactBean) getData().get(position)).getFirstChar().charAt(0);
    }

    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first row whose first character code equals sectionIndex, so 67
        // leads to the first "C" row. It returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            if (((ListUserContactBean) getData().get(i)).getFirstChar().charAt(0) == sectionIndex) {
                return i;
            }
        }

        return -1;
    }
}
