/*
 * Shows selectable organisation companies in a list grouped by initial, placing a letter header
 * above the first company of each initial. It implements SectionIndexer so a letter index can jump
 * to a position. Rows are filled in bindItem from a private items copy, which setItems keeps in
 * step with the base class. Items must be ordered by getFirstChar for the grouping to work.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OrgCompanySelectBean;

import java.util.ArrayList;
import java.util.List;

public class OrgCompanySelectAdapter extends AbsListAdapter<OrgCompanySelectBean> implements SectionIndexer {
    private List<OrgCompanySelectBean> items;

    public OrgCompanySelectAdapter(AbsListView view, List<OrgCompanySelectBean> items) {
        super(view, items, R.layout.view_org_company_select_list_item);
        this.items = items;
        // A null list becomes empty so bindItem and the section lookups never dereference null.
        // The base class still gets the original argument.
        if (this.items == null)
            this.items = new ArrayList<>();
    }


    @Override
    public void bindHolder(ViewHolder viewHolder, OrgCompanySelectBean company, boolean scrolling) {

    }

    @Override
    public void bindItem(ViewHolder viewHolder, OrgCompanySelectBean company, boolean scrolling, int position) {
        viewHolder.setText(R.id.tv_name, company.getName());

        TextView tvCatalog = (TextView) viewHolder.findView(R.id.tv_catalog);
        TextView tvLine = (TextView) viewHolder.findView(R.id.tv_line);

        // The first row always shows its letter header. A later row shows it only when its first
        // char differs from the previous item's; for example, C, C, D gives header, line, header.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(company.getFirstChar());
            tvLine.setVisibility(View.GONE);
        } else {
            OrgCompanySelectBean preCompany = items.get(position - 1);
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
        // Sections are char codes of the first character, so "C" gives 67. This requires a
        // non-empty getFirstChar for every item.
        char firstChar = items.get(position).getFirstChar().charAt(0);
        return firstChar;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first position whose first char code matches section, or -1 if no item
        // starts with it. For example, 68 finds the first "D" company.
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

    public List<OrgCompanySelectBean> getItems() {
        return items;
    }

    /**
     * Both references must change together, because the headers and section lookups read
     * this.items.
     */
    public void setItems(List<OrgCompanySelectBean> items) {
        this.items = items;
        super.setItems(items);
    }
}
