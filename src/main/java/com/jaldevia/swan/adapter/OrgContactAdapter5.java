/*
 * Binds organisation contacts to rows of an alphabetical list, showing each contact's name,
 * company name and initial. getView inflates a row once, keeps its views in a ViewHolder saved as
 * the row's tag, and reuses that holder for recycled rows. A letter header appears only where a
 * contact's initial differs from the previous row's; every other row shows a divider line.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.ListOrgContactBean;

public class OrgContactAdapter5 extends BaseListAdapter<ListOrgContactBean> {


    public OrgContactAdapter5(Context context) {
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
            // The tag is how getView gets this holder back from a recycled convertView.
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
        ListOrgContactBean bean = getItem(position);
        holder.nameView.setText(bean.getName());
        holder.companyView.setText(bean.getCompanyName());
        holder.catalogView.setText(bean.getFirstChar());

        // Each branch sets both views because rows are recycled. Example: initials C, D, D give a
        // header, a header, then a line.
        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            ListOrgContactBean preBean = getItem(position - 1);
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
