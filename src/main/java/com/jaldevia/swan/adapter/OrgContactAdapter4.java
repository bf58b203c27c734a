/*
 * Shows organisation contacts in a list grouped by initial, with each row showing the contact's
 * name and company name. A letter header sits above the first contact of each initial. It
 * implements SectionIndexer for letter jumps. A private items copy, kept in step with the base
 * class by setItems, drives both the header logic and the lookups. Contacts must be sorted by
 * getFirstChar.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.util.ArrayList;
import java.util.List;

public class OrgContactAdapter4 extends AbsListAdapter<FullOrgContactBean> implements SectionIndexer {

    private List<FullOrgContactBean> items;

    public OrgContactAdapter4(AbsListView view, List<FullOrgContactBean> items) {
        super(view, items, R.layout.view_org_contact_list_item);
        this.items = items;
        // Null becomes an empty list so the lookups are safe on an absent list. The base class
        // still receives the original argument.
        if (this.items == null)
            this.items = new ArrayList<>();
    }


    @Override
    public void bindHolder(ViewHolder viewHolder, FullOrgContactBean contact, boolean scrolling) {

    }

    @Override
    public void bindItem(ViewHolder viewHolder, FullOrgContactBean contact, boolean scrolling, int position) {
        viewHolder.setText(R.id.tv_name, contact.getBaseInfo().getName());
        viewHolder.setText(R.id.tv_company, contact.getOrgCompanyName());

        TextView tvCatalog = (TextView) viewHolder.findView(R.id.tv_catalog);
        TextView tvLine = (TextView) viewHolder.findView(R.id.tv_line);

        // Compares each contact's first char with the previous contact's to decide between a
        // letter header and a divider line. For example, L, L, M shows header L, a line, then
        // header M.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(contact.getFirstChar());
            tvLine.setVisibility(View.GONE);
        } else {
            FullOrgContactBean preContact = items.get(position - 1);
            if (!contact.getFirstChar().equals(preContact.getFirstChar())) {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(contact.getFirstChar());
                tvLine.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.GONE);
                tvLine.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the contact's first character, for example 77 for "M". This
        // needs getFirstChar to be non-empty.
        char firstChar = items.get(position).getFirstChar().charAt(0);
        return firstChar;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first position whose first char code equals section, or -1 when none does.
        // For example, section 77 finds the first "M" contact.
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

    public List<FullOrgContactBean> getItems() {
        return items;
    }

    /**
     * Updates both references because bindItem and the section lookups read this.items.
     */
    public void setItems(List<FullOrgContactBean> items) {
        this.items = items;
        super.setItems(items);
    }
}
