/*
 * Binds employee search results to alphabetical contact rows and highlights the current keyword in
 * each name and position. The keyword is plain state: setKeyword sets it and every getView reads
 * it. Rows inflate once, keep their views in a ViewHolder stored as the row tag, and show a letter
 * header only where an employee's initial differs from the previous row's.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.AppUtils;

public class SearchableEmployeeAdapter extends BaseListAdapter<ListEmployeeBean> {

    private String keyword;

    public SearchableEmployeeAdapter(Context context) {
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
            // The tag is how getView recovers this holder from a recycled convertView.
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
        // Both the name and the position pass through AppUtils.highlightMatches with the context
        // and the keyword, so the row shows the text it returns rather than the raw string.
        holder.nameView.setText(AppUtils.highlightMatches(context, bean.getName(), keyword));
        holder.companyView.setText(AppUtils.highlightMatches(context, bean.getPosition(), keyword));
        holder.catalogView.setText(bean.getFirstChar());

        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            ListEmployeeBean preBean = getItem(position - 1);
            // Example: initials B, C, C give a header, a header, then a line. Both views are set
            // each time because rows are recycled.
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

    public String getKeyword() {
        return keyword;
    }

    /**
     * Changing the keyword does not redraw anything; only rows bound after this call use it, so
     * callers must trigger a refresh to update visible rows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
