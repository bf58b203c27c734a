/*
 * Binds contacts into search results, highlighting the keyword inside each name through AppUtils.
 * A letter header appears above a row whenever its first character differs from the row before.
 * Headers compare only neighbours, so the data should be ordered by first character or one letter
 * gets several headers.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.UserContactIdName;
import com.jaldevia.swan.utils.AppUtils;

public class SearchSelectFriendAdapter extends DataListAdapter<UserContactIdName> {

    /**
     * Set by setKeyword; assigning it does not rebind rows, so the list must be refreshed before
     * the new highlight shows.
     */
    private String keyword;

    public SearchSelectFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.adapter_select_friend_item;
    }

    @Override
    public void bindItem(DataListAdapter<UserContactIdName>.ViewHolder holder, UserContactIdName item, int position) {
        holder.setText(R.id.tv_name, AppUtils.highlightMatches(context, item.getBaseInfo().getName(), keyword));
        if (position == 0) {
            holder.setVisible(R.id.tv_letter, true);
            holder.setText(R.id.tv_letter, item.getFirstChar());
            holder.setVisible(R.id.view_line, false);
        } else {
            UserContactIdName previous = getItem(position - 1);
            // The header and the divider line swap places: a new letter shows the header and hides
            // the line, while a repeated letter does the reverse.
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

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
