/*
 * Shows contacts grouped under first-letter headers and maps letters to list positions for a
 * section index. bindItem compares each contact's first character with the previous contact in the
 * same list to decide whether the row starts a new letter group. The list must therefore be sorted
 * by first character for each letter header to appear once. Sections are identified by the numeric
 * code of a first character.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.contact.ListUserContactBean;

import java.util.ArrayList;

public class ContactIndexAdapter extends AbsListAdapter<ListUserContactBean> implements SectionIndexer {
    private ArrayList<ListUserContactBean> contacts;

    public ContactIndexAdapter(AbsListView absListView, ArrayList<ListUserContactBean> contacts) {
        super(absListView, contacts, R.layout.item_list_contact);
        // Kept separately for neighbour and section lookups; a null argument is replaced by an
        // empty list.
        this.contacts = contacts;
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }
    }

    @Override
    public void bindHolder(ViewHolder holder, ListUserContactBean listUserContactBean, boolean scrolling) {}

    @Override
    public void bindItem(ViewHolder holder, ListUserContactBean listUserContactBean, boolean scrolling, int position) {
        holder.setText(R.id.contact_title, listUserContactBean.getContactName());
        holder.setText(R.id.tv_contact_company, listUserContactBean.getUserCompanyName());
        TextView tvLetter = (TextView) (holder.findView(R.id.contact_catalog));
        TextView tvLine = (TextView) holder.findView(R.id.contact_line);
        // The first row always starts a group; later rows start one only when their first
        // character differs. For example, "A","A","B" shows headers at rows 0 and 2.
        if (position == 0) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(listUserContactBean.getFirstChar());
            tvLine.setVisibility(View.VISIBLE);
        } else {
            ListUserContactBean previous = contacts.get(position - 1);
            if (!listUserContactBean.getFirstChar().equals(previous.getFirstChar())) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(listUserContactBean.getFirstChar());
                tvLine.setVisibility(View.VISIBLE);
            } else {
                tvLetter.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first character; for example, "B" gives 66. getFirstChar
        // must be non-empty.
        return contacts.get(position).getFirstChar().charAt(0);
    }

    @Override
    public int getPositionForSection(int i) {
        // Scans linearly and returns the first row whose first character code equals the section,
        // or -1 when no contact starts with it.
        for (int j = 0; j < getCount(); j++) {
            if (contacts.get(j).getFirstChar().charAt(0) == i) {
                return j;
            }
        }
        return -1;
    }

    public ArrayList<ListUserContactBean> getContacts() {
        return contacts;
    }
}
