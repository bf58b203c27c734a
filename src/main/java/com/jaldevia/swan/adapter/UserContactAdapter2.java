/*
 * Binds the user's personal contacts to alphabetical list rows showing name, friend first name,
 * main mobile number, company and initial. getView inflates a row once, caches its eight child
 * views in a ViewHolder kept as the row's tag, and reads that holder back when the row is reused.
 * A friend icon and label appear only for contacts whose base-info status is 0. A letter header
 * appears only where the initial changes from the row before.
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

public class UserContactAdapter2 extends BaseListAdapter<ListUserContactBean> {

    public UserContactAdapter2(Context context) {
        super(context);
    }

    class ViewHolder {
        private TextView nameView;
        private TextView firstNameView;
        private TextView mobileView;
        private TextView companyView;
        private TextView catalogView;
        private View lineView;
        private ImageView friendIcon;
        private TextView friendView;

        public ViewHolder(View view) {
            catalogView = (TextView) view.findViewById(R.id.tv_catalog);
            lineView = view.findViewById(R.id.view_line);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            firstNameView = (TextView) view.findViewById(R.id.tv_first_name);
            mobileView = (TextView) view.findViewById(R.id.tv_mobile);
            companyView = (TextView) view.findViewById(R.id.tv_company);
            friendIcon = (ImageView) view.findViewById(R.id.iv_friend);
            friendView = (TextView) view.findViewById(R.id.tv_friend);
            // The tag lets a recycled row give back its holder without repeating the eight
            // lookups.
            view.setTag(this);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_paging_user_contact_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListUserContactBean bean = getItem(position);
        holder.nameView.setText(bean.getBaseInfo().getName());
        holder.firstNameView.setText(bean.getFriendFirstName());
        holder.mobileView.setText(bean.getMainMobileNumber());
        holder.companyView.setText(bean.getUserCompanyName());
        holder.catalogView.setText(bean.getFirstChar());

        // The null check must come first: status is a boxed value, and comparing null with 0 would
        // unbox it and throw a NullPointerException. Both friend views are set in each branch so
        // that a recycled row loses an old icon.
        if (bean.getBaseInfo().getStatus() != null && bean.getBaseInfo().getStatus() == 0) {
            holder.friendIcon.setVisibility(View.VISIBLE);
            holder.friendView.setVisibility(View.VISIBLE);
        } else {
            holder.friendIcon.setVisibility(View.GONE);
            holder.friendView.setVisibility(View.GONE);
        }

        // Example: initials D, D, E show a line on the second row and a header on the third. The
        // first row always gets a header.
        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            ListUserContactBean preBean = getItem(position - 1);
            if (!bean.getFirstChar().equals(preBean.getFirstChar())) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.catalogView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
