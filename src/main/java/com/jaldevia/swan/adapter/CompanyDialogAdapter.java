/*
 * Shows each company of the list held by BaseListAdapter as one text row in a dialog, using the
 * name from the company's base info. The holder caches the text view in the row's tag, so recycled
 * rows skip the lookup.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

public class CompanyDialogAdapter extends BaseListAdapter<FullUserCompanyBean> {
    public CompanyDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder = new DialogHolder(convertView);
        } else {
            holder = (DialogHolder) convertView.getTag();
        }

        FullUserCompanyBean company = getItem(position);

        holder.nameView.setText(company.getCompanyBaseInfo().getName());

        return convertView;
    }

    class DialogHolder {
        TextView nameView;

        /**
         * Storing itself as the tag is what lets getView recover this holder from a recycled
         * convertView.
         */
        public DialogHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_list_dialog_tv);
            view.setTag(this);
        }
    }
}
