/*
 * Shows contact filter results by name, with a friend icon visible only for contacts whose
 * base-info status is 0. The holder keeps both views on the row tag, so recycling only rebinds
 * them.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.ListUserContactBean2;

public class ContactFilterAdapter extends BaseListAdapter<ListUserContactBean2> {
    public ContactFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_contact_filter_result_item, null);
            holder = new FilterHolder(convertView);
        } else {
            holder = (FilterHolder) convertView.getTag();
        }

        ListUserContactBean2 data = getItem(position);

        holder.nameView.setText(data.getBaseInfo().getName());
        // Status 0 shows the icon and any other value hides it; for example, status 1 gives GONE.
        // Both branches set visibility, so a reused row never keeps the previous contact's icon
        // state.
        if (data.getBaseInfo().getStatus() == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class FilterHolder {
        private ImageView iconView;
        private TextView nameView;

        public FilterHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_friend_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(this);
        }
    }
}
