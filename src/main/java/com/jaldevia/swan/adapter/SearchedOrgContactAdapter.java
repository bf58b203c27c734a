/*
 * Binds full organisation-contact search results to plain rows of name and company name, with no
 * letter headers. The name is read from the bean's base info, and each row's views are cached in a
 * ViewHolder stored as the row tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

public class SearchedOrgContactAdapter extends BaseListAdapter<FullOrgContactBean> {

    public SearchedOrgContactAdapter(Context context) {
        super(context);
    }


    class ViewHolder {
        private TextView nameView;
        private TextView companyView;

        public ViewHolder(View view) {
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
            convertView = View.inflate(context, R.layout.view_org_contact_searched_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FullOrgContactBean bean = getItem(position);
        // The name is read through getBaseInfo(), so every bean shown here needs base info.
        holder.nameView.setText(bean.getBaseInfo().getName());
        holder.companyView.setText(bean.getOrgCompanyName());
        return convertView;
    }

}
