/*
 * Shows each company as a single name row on the company select layout. The name view is cached in
 * a holder stored on the row tag, so recycled rows are only rebound.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

public class CompanySelectAdapter extends BaseListAdapter<FullUserCompanyBean> {

    private final String tag="CompanySelectAdapter";

    public CompanySelectAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_company_select, null);
            holder = new SelectHolder(convertView);
        } else {
            holder = (SelectHolder) convertView.getTag();
        }

        FullUserCompanyBean data = getItem(position);

        holder.nameView.setText(data.getCompanyBaseInfo().getName());

        return convertView;
    }

    class SelectHolder {
        private TextView nameView;

        /**
         * The constructor is private, yet the enclosing adapter can still create holders, because
         * a nested class's private members are reachable from its outer class.
         */
        private SelectHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_company_select_name_tv);

            view.setTag(this);
        }
    }
}
