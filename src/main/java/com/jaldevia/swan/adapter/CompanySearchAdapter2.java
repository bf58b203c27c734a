/*
 * Binds searched companies into a plain list, each row showing the company's name and English
 * name. Each row view gets a holder once, when it is inflated, and keeps it as its tag. Later
 * binds look the holder up and reset both texts.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

public class CompanySearchAdapter2 extends BaseListAdapter<FullUserCompanyBean> {


    public CompanySearchAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompanySearchHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_org_company_searched_item, null);
            holder = new CompanySearchHolder(convertView);
        } else {
            holder = (CompanySearchHolder) convertView.getTag();
        }

        FullUserCompanyBean company = getItem(position);
        // Both texts are set on every bind, so a recycled row never keeps the previous company's
        // names.
        holder.nameView.setText(company.getCompanyBaseInfo().getName());
        holder.englishNameView.setText(company.getCompanyBaseInfo().getEnglishName());

        return convertView;
    }


    class CompanySearchHolder {
        private TextView nameView;
        private TextView englishNameView;

        public CompanySearchHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            englishNameView = (TextView) view.findViewById(R.id.tv_english_name);
            // Storing the holder as the tag is what lets getView cast convertView.getTag() back to
            // this holder on reuse.
            view.setTag(this);
        }
    }
}
