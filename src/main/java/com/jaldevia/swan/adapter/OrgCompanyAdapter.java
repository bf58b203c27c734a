/*
 * Shows organisation companies in a list grouped by initial, with a letter header above the first
 * company of each initial. It also implements SectionIndexer so a letter index can jump to a
 * position. The layout is passed to AbsListAdapter and rows are filled in bindItem. The adapter
 * keeps its own items reference alongside the base class; setItems updates both, and the header
 * and section logic read only this copy. Items must be ordered by getFirstChar for headers to
 * group correctly.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class OrgCompanyAdapter extends AbsListAdapter<FullOrgCompanyBean> implements SectionIndexer {

    private List<FullOrgCompanyBean> items;

    public OrgCompanyAdapter(AbsListView view, List<FullOrgCompanyBean> items) {
        super(view, items, R.layout.view_org_company_list_item);
        this.items = items;
        // A null list is replaced by an empty one so the lookups below never dereference null. The
        // base class still receives the original argument.
        if (this.items == null)
            this.items = new ArrayList<>();
    }


    @Override
    public void bindHolder(ViewHolder viewHolder, FullOrgCompanyBean company, boolean scrolling) {

    }

    @Override
    public void bindItem(ViewHolder viewHolder, FullOrgCompanyBean company, boolean scrolling, int position) {
        viewHolder.setText(R.id.tv_name, company.getCompanyBaseInfo().getName());
        viewHolder.setText(R.id.tv_english_name, company.getCompanyBaseInfo().getEnglishName());

        TextView tvCatalog = (TextView) viewHolder.findView(R.id.tv_catalog);
        TextView tvLine = (TextView) viewHolder.findView(R.id.tv_line);

        // The first row always shows its letter. A later row shows its letter only when its first
        // char differs from the row above; otherwise a divider line replaces the header. For
        // example, first chars A, A, B produce header A, then a line, then header B.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(company.getFirstChar());
            tvLine.setVisibility(View.GONE);
        } else {
            FullOrgCompanyBean preCompany = items.get(position - 1);
            if (!company.getFirstChar().equals(preCompany.getFirstChar())) {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(company.getFirstChar());
                tvLine.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.GONE);
                tvLine.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section number is the first character's char code, so "B" gives 66. Each item's
        // getFirstChar must therefore be non-empty.
        char firstChar = items.get(position).getFirstChar().charAt(0);
        return firstChar;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly and returns the first position whose first char code equals section; for
        // example, 66 finds the first "B" company. Returns -1 when no item starts with that char.
        // getCount comes from the base class while items come from this copy, so the two must stay
        // in step.
        for (int i = 0; i < getCount(); i++) {
            char firstChar_ = items.get(i).getFirstChar().charAt(0);
            if (firstChar_ == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public List<FullOrgCompanyBean> getItems() {
        return items;
    }

    /**
     * Updates both references, because bindItem and the section lookups read this.items while the
     * base class drives the row count.
     */
    public void setItems(List<FullOrgCompanyBean> items) {
        this.items = items;
        super.setItems(items);
    }
}
