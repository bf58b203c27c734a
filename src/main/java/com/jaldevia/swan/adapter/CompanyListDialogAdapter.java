/*
 * Binds companies to single-line dialog rows that show only their base-info name. It uses the same
 * item layout and holder-in-tag reuse as the other company dialog adapter.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

public class CompanyListDialogAdapter extends BaseListAdapter<FullUserCompanyBean> {
    public CompanyListDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListDialogHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder = new ListDialogHolder(convertView);
        } else {
            holder = (ListDialogHolder) convertView.getTag();
        }

        FullUserCompanyBean fullUserCompanyBean = getItem(position);

        // Every item must carry company base info, since its name is read directly here.
        holder.nameView.setText(fullUserCompanyBean.getCompanyBaseInfo().getName());

        return convertView;
    }

    class ListDialogHolder {
        TextView nameView;

        public ListDialogHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.item_list_dialog_tv);

            // Tagging the row lets the else branch in getView cast getTag back to this holder.
            convertView.setTag(this);
        }
    }
}
