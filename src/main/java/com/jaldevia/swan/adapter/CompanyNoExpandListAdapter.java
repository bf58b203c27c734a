/*
 * Binds companies to rows of the company list layout, showing the base-info name and the English
 * name. A holder kept in the row tag avoids repeated view lookups. Each bind also writes the
 * company name to the debug log.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

public class CompanyNoExpandListAdapter extends BaseListAdapter<FullUserCompanyBean> {

    private final String tag="CompanyNoExpandListAdapter";
    private Activity activity;
    private Intent intent;

    public CompanyNoExpandListAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the activity and its intent, and passes the activity to the superclass as the
     * context.
     */
    public CompanyNoExpandListAdapter(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoExpandListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_company_list_item, null);
            holder = new NoExpandListHolder(convertView);
        } else {
            holder = (NoExpandListHolder) convertView.getTag();
        }

        FullUserCompanyBean data = getItem(position);
        // Logs every bind, so scrolling a long list emits one debug line per row shown.
        Log.d("TAG", "getView: " + data.getCompanyBaseInfo().getName());

        holder.nameView.setText(data.getCompanyBaseInfo().getName());
        // Both texts are set on every bind, so a recycled row never keeps an earlier company's
        // English name.
        holder.englishNameView.setText(data.getCompanyBaseInfo().getEnglishName());

        return convertView;
    }

    class NoExpandListHolder {
        private TextView nameView;
        private TextView englishNameView;

        public NoExpandListHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            englishNameView = (TextView) view.findViewById(R.id.tv_english_name);

            view.setTag(this);
        }
    }
}
