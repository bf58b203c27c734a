/*
 * Binds contacts into a list grouped by letter: a row gets a letter header when its first
 * character differs from the previous row's. Two lookups map between row positions and first
 * characters.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.UserContactIdName;

public class SelectFriendAdapter extends DataListAdapter<UserContactIdName> {

    public SelectFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.adapter_select_friend_item;
    }

    @Override
    public void bindItem(DataListAdapter<UserContactIdName>.ViewHolder holder, UserContactIdName item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        if (position == 0) {
            holder.setVisible(R.id.tv_letter, true);
            holder.setText(R.id.tv_letter, item.getFirstChar());
            holder.setVisible(R.id.view_line, false);
        } else {
            UserContactIdName previous = getItem(position - 1);
            if (!item.getFirstChar().equals(previous.getFirstChar())) {
                holder.setVisible(R.id.tv_letter, true);
                holder.setText(R.id.tv_letter, item.getFirstChar());
                holder.setVisible(R.id.view_line, false);
            } else {
                holder.setVisible(R.id.tv_letter, false);
                holder.setVisible(R.id.view_line, true);
            }
        }
    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the first character, for example "A" gives 65.
        // getFirstChar must be non-empty or charAt throws.
        return getData().get(position).getFirstChar().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose first character equals section, which
        // with sorted data is the start of that letter's group. Returns -1 when no row matches;
        // the cost grows linearly with the count.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = getData().get(i).getFirstChar().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

}
