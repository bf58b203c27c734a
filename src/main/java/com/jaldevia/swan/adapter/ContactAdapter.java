/*
 * Shows organization contacts in a letter-grouped list and lets a fast scroller jump by first
 * character. bindItem puts a letter header above the first contact of each run sharing a first
 * character, and a divider line between contacts in the same run. The section methods map
 * characters to positions by scanning the same list, so the list must be ordered by first
 * character for headers and jumps to line up.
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

public class ContactAdapter extends AbsListAdapter<FullOrgContactBean> implements SectionIndexer {

    private List<FullOrgContactBean> contacts;

    public ContactAdapter(AbsListView v, List<FullOrgContactBean> contacts) {
        super(v, contacts, R.layout.view_contact_list_item);
        this.contacts = contacts;
        // Only the local copy falls back to an empty list; the base class still receives the
        // argument as it was passed.
        if (this.contacts == null) {
            this.contacts = new ArrayList<FullOrgContactBean>();
        }
    }

    @Override
    public void bindHolder(ViewHolder vh, FullOrgContactBean optionBean, boolean scrolling) {

    }

    @Override
    public void bindItem(ViewHolder vh, FullOrgContactBean itemData, boolean scrolling, int position) {
        vh.setText(R.id.tv_contact_title, itemData.getBaseInfo().getName());
        vh.setText(R.id.tv_contact_company, itemData.getOrgCompanyName());
        vh.setText(R.id.tv_friend_first_name, itemData.getBaseInfo().getEnglishName());
        vh.findView(R.id.iv_friend_icon).setVisibility(View.GONE);
        vh.findView(R.id.tv_add).setVisibility(View.GONE);
        vh.findView(R.id.tv_invite).setVisibility(View.GONE);

        TextView tv_contact_catalog = vh.findView(R.id.tv_contact_catalog);
        TextView tv_contact_line = vh.findView(R.id.tv_contact_line);

        // For example, first characters A, A, B give a header A, then a divider line, then a
        // header B.
        if (position == 0) {
            tv_contact_catalog.setVisibility(View.VISIBLE);
            tv_contact_catalog.setText(itemData.getFirstChar());
            tv_contact_line.setVisibility(View.GONE);
        } else {
            FullOrgContactBean preValue = contacts.get(position - 1);
            if (!itemData.getFirstChar().equals(preValue.getFirstChar())) {
                tv_contact_catalog.setVisibility(View.VISIBLE);
                tv_contact_catalog.setText(itemData.getFirstChar());
                tv_contact_line.setVisibility(View.GONE);
            } else {
                tv_contact_catalog.setVisibility(View.GONE);
                tv_contact_line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first index whose first character's code equals sectionIndex, or -1 if none
        // does; for example, sectionIndex 66 finds the first contact starting with 'B'.
        for (int i = 0; i < getCount(); i++) {
            FullOrgContactBean itemData = contacts.get(i);
            String sortStr = itemData.getFirstChar();
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex)
                return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character's code itself, so 'B' gives 66, which is what
        // getPositionForSection expects.
        return contacts.get(position).getFirstChar().charAt(0);
    }

    public List<FullOrgContactBean> getContacts() {
        return contacts;
    }

    /**
     * Updates the local list and the base class together so binding and section lookups see the
     * same items.
     */
    public void setContacts(List<FullOrgContactBean> contacts) {
        this.contacts = contacts;
        setItems(contacts);
    }

}
