/*
 * Lists companies grouped by first letter. A letter header sits above the first company of each
 * group, and a thin divider separates companies in the same group. It also answers SectionIndexer
 * queries, so a side index can jump to a letter. The companies field must stay the same list the
 * base adapter displays, because binding compares each row with the previous entry of that field.
 * setCompanies updates both together.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompanyListAdapter2 extends AbsListAdapter<FullUserCompanyBean> implements SectionIndexer {
    private List<FullUserCompanyBean> companies;

    public CompanyListAdapter2(AbsListView view, List<FullUserCompanyBean> companies) {
        super(view, companies, R.layout.view_org_company_list_item);
        this.companies = companies;

        if (this.companies == null) {
            this.companies = new ArrayList<>();
        }
    }

    @Override
    public void bindHolder(ViewHolder holder, FullUserCompanyBean newsEntry, boolean isScroll) {

    }

    @Override
    public void bindItem(ViewHolder holder, FullUserCompanyBean item, boolean isScroll, int position) {
        holder.setText(R.id.tv_name, item.getCompanyBaseInfo().getName());
        holder.setText(R.id.tv_english_name, item.getCompanyBaseInfo().getEnglishName());

        TextView catalogView = (TextView) holder.findView(R.id.tv_catalog);
        TextView lineView = (TextView) holder.findView(R.id.tv_line);
        // Position 0 always starts a group. A later row starts one only when its first char
        // differs from the row above; a second "A" company after another shares the "A" header and
        // shows the divider instead.
        if (position == 0) {
            catalogView.setVisibility(View.VISIBLE);
            catalogView.setText(item.getFirstChar());
            lineView.setVisibility(View.GONE);
        } else {
            FullUserCompanyBean preCompany = companies.get(position - 1);
            if (!item.getFirstChar().equals(preCompany.getFirstChar())) {
                catalogView.setVisibility(View.VISIBLE);
                catalogView.setText(item.getFirstChar());
                lineView.setVisibility(View.GONE);
            } else {
                catalogView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section is the character code of the first letter, so a company filed under "B"
        // yields 66.
        return companies.get(i).getFirstChar().charAt(0);
    }

    @Override
    public int getPositionForSection(int i) {
        // Scans in order and returns the first row whose letter code matches, or -1 when no
        // company falls under that section.
        for (int j = 0; j < getCount(); j++) {
            if (companies.get(j).getFirstChar().charAt(0) == i) {
                return j;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public List<FullUserCompanyBean> getCompanies() {
        return companies;
    }

    public void setCompanies(List<FullUserCompanyBean> companies) {
        // The field and the base adapter's items are updated together, so that bindItem's
        // look-back at position - 1 reads the list on screen.
        this.companies = companies;
        setItems((Collection) companies);
    }
}
