/*
 * Lists organisation contact query results by name only. The member row layout is inflated once
 * per new row, and recycled rows reuse the holder kept in the tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.OrgContactQueryContentBean;

public class CompanyMemberAdapter extends BaseListAdapter<OrgContactQueryContentBean> {
    public CompanyMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        if (convertView == null) {
            // The layout is inflated without a parent, so layout_ attributes on the row's root are
            // not applied at inflation.
            convertView = View.inflate(context, R.layout.view_company_member_list_item, null);
            holder = new MemberHolder(convertView);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }

        OrgContactQueryContentBean member = getItem(position);

        holder.nameView.setText(member.getName());

        return convertView;
    }

    class MemberHolder {
        private TextView nameView;

        /**
         * Tags the row with this holder; getView's recycled-view branch depends on that tag being
         * a MemberHolder.
         */
        public MemberHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(this);
        }
    }
}
