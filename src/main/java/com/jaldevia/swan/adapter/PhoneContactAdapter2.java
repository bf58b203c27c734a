/*
 * Binds contact rows into a list grouped by first character. Each row shows the name with the
 * current keyword highlighted and an add button wired to the item click listener. A letter header
 * appears above the first row of each run of items sharing a first character, and a divider line
 * appears inside a run. Grouping only comes out right when such items are adjacent.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListUserContactBean2;
import com.jaldevia.swan.utils.AppUtils;

public class PhoneContactAdapter2 extends HolderAdapter<ListUserContactBean2> {

	private String keyword;

	public PhoneContactAdapter2(Context context) {
		super(context);
	}

	@Override
	public int getItemLayout(int position) {
		return R.layout.adapter_add_friend_from_phone_contact_item;
	}

	@Override
	public void bindView(HolderAdapter<ListUserContactBean2>.ViewHolder holder, ListUserContactBean2 item, int position) {
		// The keyword given to setKeyword only shows on rows bound after it is set.
		holder.setText(R.id.tv_name, AppUtils.highlightMatches(context, item.getName(), keyword));
		// The add button reports its row position to the adapter's item click listener.
		holder.setOnItemClickListener(R.id.tv_add, position);

		// Show the letter header only where the first character changes
		if (position == 0) {
			holder.setVisible(R.id.tv_letter, true);
			holder.setText(R.id.tv_letter, item.getFirstChar());
			holder.setVisible(R.id.view_line, false);
		} else {
			ListUserContactBean2 previousItem = getItem(position - 1);
			// Compares with the row above; for first characters A, A, B the header shows on rows 0
			// and 2 and the divider on row 1.
			if (!item.getFirstChar().equals(previousItem.getFirstChar())) {
				holder.setVisible(R.id.tv_letter, true);
				holder.setText(R.id.tv_letter, item.getFirstChar());
				holder.setVisible(R.id.view_line, false);
			} else {
				holder.setVisible(R.id.tv_letter, false);
				holder.setVisible(R.id.view_line, true);
			}
		}
	}

	public void setKeyword(String keyword) {this.keyword = keyword;}

}
