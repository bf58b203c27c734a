/*
 * Lists friend search results in a ListView, grouped under first-letter headers. Each name is
 * passed with the current search keyword through AppUtils.highlightMatches before it is displayed.
 * The keyword is held in the adapter and read in getView, so a new keyword only shows on rows
 * bound after it is set. Rows are recycled through a holder kept in the view tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ImageLoader2;

public class FriendSearchAdapter extends BaseListAdapter<FriendPermissionBean> {

    private String keyword;

    public FriendSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendSearchViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_new_friend_list_item, null);
            holder = new FriendSearchViewHolder(convertView);
        } else {
            holder = (FriendSearchViewHolder) convertView.getTag();
        }
        FriendPermissionBean friendPermissionBean = getItem(position);
        // The text shown is built from the context, the name and the keyword. The keyword may
        // still be null if setKeyword was never called.
        holder.nameView.setText(
                AppUtils.highlightMatches(context, friendPermissionBean.getUserContactrName(), keyword));
        holder.catalogView.setText(friendPermissionBean.getFirstChar());
        // The first result always gets a header because there is no earlier item to compare it
        // with.
        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            FriendPermissionBean previous = getItem(position - 1);
            // Each row's header depends on the row above it, so results must be sorted by first
            // character to get one header per group. With B, C, C, the second C row shows a
            // divider instead of a header.
            if (!friendPermissionBean.getFirstChar().equals(previous.getFirstChar())) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.catalogView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }
        // An empty photo skips loading and clears the image a reused row may still hold.
        if (!TextUtils.isEmpty(friendPermissionBean.getUserPhoto())) {
            ImageLoader2.display(holder.photoView, friendPermissionBean.getUserPhoto());
        } else {
            holder.photoView.setImageDrawable(null);
        }
        return convertView;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class FriendSearchViewHolder {
        private TextView catalogView;
        private View lineView;
        private TextView nameView;
        private ImageView photoView;

        public FriendSearchViewHolder(View view) {
            catalogView = (TextView) view.findViewById(R.id.tv_catalog);
            lineView = view.findViewById(R.id.view_line);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            view.setTag(this);
        }
    }
}
