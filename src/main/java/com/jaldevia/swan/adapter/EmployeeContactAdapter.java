/*
 * Binds employee entries to rows of an alphabetical contact list, showing each employee's name,
 * position and initial. The base list adapter supplies the items and the context. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the row's tag, and reads that
 * holder back when the row is reused. A row gets a letter header only when its initial differs
 * from the row above; otherwise it shows a divider line.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.ListEmployeeBean;

public class EmployeeContactAdapter extends BaseListAdapter<ListEmployeeBean> {

    public EmployeeContactAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        private TextView nameView;
        private TextView companyView;
        private TextView catalogView;
        private View lineView;

        public ViewHolder(View view) {
            catalogView = (TextView) view.findViewById(R.id.tv_catalog);
            lineView = view.findViewById(R.id.view_line);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            companyView = (TextView) view.findViewById(R.id.tv_company);
            // Storing the holder as the tag lets getView recover it from a recycled convertView
            // without repeating the four lookups.
            view.setTag(this);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_paging_org_contact_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListEmployeeBean bean = getItem(position);
        holder.nameView.setText(bean.getName());
        holder.companyView.setText(bean.getPosition());
        holder.catalogView.setText(bean.getFirstChar());

        // Both visibilities are set in every branch because a recycled row would otherwise keep
        // the previous row's state. Example: initials A, A, B give a header, then a line, then a
        // header.
        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            ListEmployeeBean preBean = getItem(position - 1);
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
