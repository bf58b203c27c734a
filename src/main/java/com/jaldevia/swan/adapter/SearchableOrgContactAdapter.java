/*
 * Binds organisation-contact search results to alphabetical rows and highlights the current
 * keyword in each name and company name. setKeyword stores the keyword, and each getView reads it.
 * Rows inflate once and cache their views in a ViewHolder kept as the row tag. A letter header
 * shows only where a contact's initial differs from the row before; otherwise a divider line
 * shows.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.ListOrgContactBean;
import com.jaldevia.swan.utils.AppUtils;

public class SearchableOrgContactAdapter extends BaseListAdapter<ListOrgContactBean> {

    private String keyword;

    public SearchableOrgContactAdapter(Context context) {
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
            // Storing the holder as the tag lets getView reuse it for a recycled convertView.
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
        // Text passes through AppUtils.highlightMatches with the context and the keyword, so the
        // row displays the text it returns rather than the raw name or company.
        holder.nameView.setText(AppUtils.highlightMatches(context, bean.getName(), keyword));
        holder.companyView.setText(AppUtils.highlightMatches(context, bean.getCompanyName(), keyword));
        holder.catalogView.setText(bean.getFirstChar());

        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            ListOrgContactBean preBean = getItem(position - 1);
            // Example: initials E, E, F give a header, a line, then a header. Both views are set
            // in each branch so recycled rows drop their old state.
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
     * Setting the keyword does not redraw rows; visible rows keep the old highlighting until they
     * are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
