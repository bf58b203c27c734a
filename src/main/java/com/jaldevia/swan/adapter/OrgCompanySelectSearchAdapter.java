/*
 * Shows OrgCompanySelectBean search matches by reusing the company search row layout. Only the
 * name is filled, and the English name view is hidden. Rows are recycled through a holder stored
 * in the view tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.OrgCompanySelectBean;

/**
 * 开放帯选择公司搜索过滤适配器
 */
public class OrgCompanySelectSearchAdapter extends BaseListAdapter<OrgCompanySelectBean> {
    public OrgCompanySelectSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgCompanySelectSearchHolder holder;

        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_org_company_searched_item,null);
            holder = new OrgCompanySelectSearchHolder(convertView);
        }else{
            holder = (OrgCompanySelectSearchHolder) convertView.getTag();
        }

        OrgCompanySelectBean company = getItem(position);

        holder.name.setText(company.getName());

        // The shared layout has an English name view, but this bean type only supplies a name.
        // GONE removes the view's space and is reapplied on every bind.
        holder.englishName.setVisibility(View.GONE);

        return convertView;
    }

    class OrgCompanySelectSearchHolder {
        private TextView name;
        private TextView englishName;

        /**
         * Looks up both text views once per inflated row and stores the holder as the tag that
         * getView reads back on reuse.
         */
        public OrgCompanySelectSearchHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);

            englishName = (TextView) view.findViewById(R.id.tv_english_name);

            view.setTag(this);
        }
    }
}
