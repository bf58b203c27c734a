/*
 * Binds selectable user contacts into rows of name, selected or unselected image, and a section
 * header by first character, logging each item's name and selected flag as it binds. The header
 * logic and the two section lookups assume rows are ordered so equal first characters are adjacent
 * and each first-character string is non-empty.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListUserContactBean2;

public class ContactAdapter3 extends HolderAdapter<ListUserContactBean2> {
    public ContactAdapter3(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.view_phone_contact_list_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder, ListUserContactBean2 item, int position) {
        viewHolder.setText(R.id.tv_name, item.getName());
        com.orhanobut.logger.Logger.d(item.getName() + item.isSelected());

        if (item.isSelected()) {
            viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_contact_selected);
        } else {
            viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_contact_unselected);
        }

        TextView catelog = (TextView) viewHolder.findView(R.id.tv_contact_catalog);
        TextView line = (TextView) viewHolder.findView(R.id.tv_contact_line);

        // Row 0 always opens a section; later rows open one only when their first character
        // changes from the previous row, e.g. B, C, C gives header, header, line.
        if (position == 0) {
            catelog.setVisibility(View.VISIBLE);
            catelog.setText(item.getFirstChar());
            line.setVisibility(View.GONE);
        } else {
            if (!item.getFirstChar().equals(getData().get(position - 1).getFirstChar())) {
                catelog.setVisibility(View.VISIBLE);
                catelog.setText(item.getFirstChar());
                line.setVisibility(View.GONE);
            } else {
                catelog.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The char is widened to its int code, e.g. 'C' becomes 67, so it can be compared with section
     * values.
     */
    public int getSectionChar(int position) {
        return getData().get(position).getFirstChar().charAt(0);
    }

    /**
     * Returns the index of the first row whose first character matches, so an index bar jumps to
     * the top of that section; -1 means the section is empty.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getData().get(i).getFirstChar().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }
}
