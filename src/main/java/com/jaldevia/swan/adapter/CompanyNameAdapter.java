/*
 * Lists company names from a search and highlights where each one matches the current keyword, via
 * AppUtils.highlightMatches. The keyword is set separately and read on every bind.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.utils.AppUtils;

public class CompanyNameAdapter extends BaseListAdapter<String> {

    private Context  ownerContext;
    private String   keyword;

    public CompanyNameAdapter(Context context) {
        super(context);
        this.ownerContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyNameViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_company_name_search_item, null);
            holder = new CompanyNameViewHolder(convertView);
        } else {
            holder = (CompanyNameViewHolder) convertView.getTag();
        }
        // The keyword is null until setKeyword runs, and AppUtils.highlightMatches decides what
        // text is shown for that case.
        holder.textView.setText(AppUtils.highlightMatches(context, getItem(position), keyword));

        return convertView;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Setting a keyword does not redraw rows; rows already bound change only when the list is
     * refreshed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class CompanyNameViewHolder {

        TextView  textView;

        public CompanyNameViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(this);
        }

    }

}
