/*
 * Lists phone contacts grouped under first-letter headers, with an add button per row wired
 * through DataListAdapter's click helper. It also offers letter-to-position lookups for an index
 * bar. Grouping compares each contact's first character with the previous item, so the data must
 * be ordered by first character.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListUserContactBean2;

public class PhoneContactAdapter extends DataListAdapter<ListUserContactBean2> {
    public PhoneContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.adapter_add_friend_from_phone_contact_item;
    }

    @Override
    public void bindItem(ViewHolder itemHolder, ListUserContactBean2 listUserContactBean, int i) {
        itemHolder.setText(R.id.tv_name, listUserContactBean.getName());
        itemHolder.setOnItemClickListener(R.id.tv_add, i);

        // A row that starts a letter group shows the letter and hides the divider; rows inside a
        // group show the divider instead. For example, "L","L" gives the letter on the first row
        // and a line on the second.
        if (i == 0) {
            itemHolder.setVisible(R.id.tv_letter, true);
            itemHolder.setText(R.id.tv_letter, listUserContactBean.getFirstChar());
            itemHolder.setVisible(R.id.view_line, false);
        } else {
            ListUserContactBean2 previous = getItem(i - 1);
            if (!listUserContactBean.getFirstChar().equals(previous.getFirstChar())) {
                itemHolder.setVisible(R.id.tv_letter, true);
                itemHolder.setText(R.id.tv_letter, listUserContactBean.getFirstChar());
                itemHolder.setVisible(R.id.view_line, false);
            } else {
                itemHolder.setVisible(R.id.tv_letter, false);
                itemHolder.setVisible(R.id.view_line, true);
            }
        }
    }

    /**
     * Returns the first character's char code; for example, "W" gives 87.
     */
    public int getFirstCharCode(int position) {
        return getData().get(position).getFirstChar().charAt(0);
    }

    /**
     * Scans from the top and returns the first index whose first character code matches, or -1 if
     * none does.
     */
    public int findPositionForChar(int code) {
        for (int i = 0; i < getCount(); i++) {
            if (getData().get(i).getFirstChar().charAt(0) == code) {
                return i;
            }
        }
        return -1;
    }
}
