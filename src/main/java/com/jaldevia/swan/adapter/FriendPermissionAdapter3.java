/*
 * Renders an alphabetically grouped friend list in a ListView, showing each friend's name and
 * photo with a letter header at the start of each group. getView reuses rows through a holder
 * stored in the view tag. It compares each item's first character with the previous item's to
 * choose between a header and a divider.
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
import com.jaldevia.swan.utils.ImageLoader2;

public class FriendPermissionAdapter3 extends BaseListAdapter<FriendPermissionBean> {

	public FriendPermissionAdapter3(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_new_friend_list_item, null);
			holder = new FriendViewHolder(convertView);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		FriendPermissionBean friend = getItem(position);
		holder.nameView.setText(friend.getUserContactrName());
		holder.catalogView.setText(friend.getFirstChar());
		// A header appears on the first row and wherever the first character changes; other rows
		// show a divider line. For first characters A, A, B, rows 0 and 2 show headers and row 1 a
		// line. This grouping is only right when the list is already ordered by first character,
		// and getFirstChar must not return null.
		if (position == 0) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.GONE);
		} else {
			FriendPermissionBean previous = getItem(position - 1);
			if (!friend.getFirstChar().equals(previous.getFirstChar())) {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.catalogView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}
		// With no photo the image is cleared, so a recycled row does not show the previous
		// friend's picture.
		if (!TextUtils.isEmpty(friend.getUserPhoto())) {
			ImageLoader2.display(holder.photoView, friend.getUserPhoto());
		} else {
			holder.photoView.setImageDrawable(null);
		}
		return convertView;
	}

	class FriendViewHolder {
		private TextView catalogView;
		private View lineView;
		private TextView nameView;
		private ImageView photoView;

		public FriendViewHolder(View view) {
			this.catalogView = (TextView) view.findViewById(R.id.tv_catalog);
			this.lineView = view.findViewById(R.id.view_line);
			this.nameView = (TextView) view.findViewById(R.id.tv_name);
			this.photoView = (ImageView) view.findViewById(R.id.iv_photo);
			view.setTag(this);
		}
	}
}
