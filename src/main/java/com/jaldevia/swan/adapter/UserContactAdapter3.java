/*
 * Renders contacts grouped by a first-character key and highlights the search keyword in the name,
 * first name, mobile and company fields. A row shows a catalog header with the key only when it
 * starts a group, and otherwise a divider line. It shows a friend icon and text when the contact's
 * status is 0. setKeyword only stores the keyword, so rows pick it up when they are next bound.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.utils.AppUtils;

public class UserContactAdapter3 extends BaseListAdapter<ListUserContactBean> {

	/**
	 * Passed to AppUtils.highlightMatches for each highlighted field when a row binds.
	 */
	private String keyword;

	public UserContactAdapter3(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_paging_user_contact_list_item, null);
			holder = new ContactViewHolder(convertView);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		ListUserContactBean contact = getItem(position);
		holder.nameView.setText(AppUtils.highlightMatches(context, contact
				.getBaseInfo().getName(), keyword));

		holder.firstNameView.setText(AppUtils.highlightMatches(context,
				contact.getFriendFirstName(), keyword));

		holder.mobileView.setText(AppUtils.highlightMatches(context,
				contact.getMainMobileNumber(), keyword));
		holder.companyView.setText(AppUtils.highlightMatches(context,
				contact.getUserCompanyName(), keyword));

		// The key text is always set; the visibility below decides whether it shows.
		holder.catalogView.setText(contact.getFirstChar());

		// A null status counts as not 0, which hides both friend views.
		if (contact.getBaseInfo().getStatus() != null
				&& contact.getBaseInfo().getStatus().intValue() == 0) {
			holder.friendIconView.setVisibility(View.VISIBLE);
			holder.friendTextView.setVisibility(View.VISIBLE);
		} else {
			holder.friendIconView.setVisibility(View.GONE);
			holder.friendTextView.setVisibility(View.GONE);
		}
		
		// the catalog letter is shown only on the first item of each group
		if (position == 0) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.GONE);
		} else {
			// Each key is compared with the previous item's key. For example, keys A, A, B show
			// headers at positions 0 and 2 and a line at position 1. This needs the data sorted by
			// key and getFirstChar to be non-null.
			ListUserContactBean preBean = getItem(position - 1);
			String firstChar = contact.getFirstChar();
			if (!firstChar.equals(preBean.getFirstChar())) {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.catalogView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	class ContactViewHolder {

		private TextView catalogView;

		private View lineView;

		private TextView nameView;

		private TextView firstNameView;

		private TextView mobileView;

		private TextView companyView;

		private ImageView friendIconView;

		private TextView friendTextView;

		public ContactViewHolder(View parentView) {
			catalogView = (TextView) parentView.findViewById(R.id.tv_catalog);

			lineView = parentView.findViewById(R.id.view_line);

			nameView = (TextView) parentView.findViewById(R.id.tv_name);

			firstNameView = (TextView) parentView
					.findViewById(R.id.tv_first_name);

			mobileView = (TextView) parentView.findViewById(R.id.tv_mobile);

			companyView = (TextView) parentView.findViewById(R.id.tv_company);

			friendIconView = (ImageView) parentView
					.findViewById(R.id.iv_friend);

			friendTextView = (TextView) parentView.findViewById(R.id.tv_friend);
			// Tags the view so a recycled row reuses this holder.
			parentView.setTag(this);
		}
	}
}
