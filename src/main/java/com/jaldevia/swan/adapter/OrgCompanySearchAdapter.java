/*
 * Shows company search matches, with each row listing the company's name and English name taken
 * from its base info. A row is inflated only when convertView is null, and the holder created then
 * stores itself as the tag that the reuse branch reads back. Both texts are rewritten on every
 * bind.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

/**
 * 组织公司库搜索匹配列表
 */
public class OrgCompanySearchAdapter extends BaseListAdapter<FullOrgCompanyBean> {
    public OrgCompanySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgCompanySearchHolder holder;

        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_org_company_searched_item,null);

            holder = new OrgCompanySearchHolder(convertView);
        }else{
            holder = (OrgCompanySearchHolder) convertView.getTag();
        }

        FullOrgCompanyBean company = getItem(position);

        holder.name.setText(company.getCompanyBaseInfo().getName());
        holder.englishName.setText(company.getCompanyBaseInfo().getEnglishName());

        return convertView;
    }

    class OrgCompanySearchHolder {
        private TextView name;
        private TextView englishName;

        /**
         * Looks up the name views once per inflated row and attaches the holder to the row as its
         * tag.
         */
        public OrgCompanySearchHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);
            englishName = (TextView) view.findViewById(R.id.tv_english_name);
            view.setTag(this);
        }
    }
}
