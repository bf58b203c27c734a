/*
 * Binds rows for an alphabetical contact list with letter headers and SectionIndexer lookups, with
 * no selection icon. The base AbsListAdapter calls bindContact for each row. bindContact and the
 * section methods read the contacts field by index, so it must be the same sorted list the base
 * adapter shows; the constructor and setContacts pass one list to both.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.UserContactIdNameBean;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter2 extends AbsListAdapter<UserContactIdNameBean> implements SectionIndexer {
    private List<UserContactIdNameBean> contacts;

    public ContactListAdapter2(AbsListView listView, List<UserContactIdNameBean> contacts) {
        super(listView, contacts, R.layout.view_contact_list_item);
        this.contacts = contacts;
        if (this.contacts == null) {
            this.contacts = new ArrayList<UserContactIdNameBean>();
        }
    }

    @Override
    public void bindHolder(ViewHolder viewHolder, UserContactIdNameBean bean, boolean isTop) {

    }

    @Override
    public void bindItem(ViewHolder viewHolder, UserContactIdNameBean bean, boolean isTop, int position) {
        viewHolder.setText(R.id.tv_contact_title, bean.getName());
        viewHolder.setText(R.id.tv_contact_company, bean.getUserCompanyName());

        TextView tvCatalog = (TextView) viewHolder.findView(R.id.tv_contact_catalog);
        TextView tvLine = (TextView) viewHolder.findView(R.id.tv_contact_line);
        // A header appears when a row starts a new first character; otherwise the divider shows.
        // For first characters B, C, C the rows show header B, header C, then a line.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(bean.getFirstChar());
            tvLine.setVisibility(View.GONE);
        } else {
            UserContactIdNameBean lastBean = contacts.get(position - 1);
            if (!bean.getFirstChar().equals(lastBean.getFirstChar())) {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(bean.getFirstChar());
                tvLine.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.GONE);
                tvLine.setVisibility(View.VISIBLE);
            }
        }
    }


    //获取首字母索引(被选元素)
    @Override
    public int getSectionForPosition(int position) {
        // The section value is the raw character code, e.g. 67 for C. getPositionForSection
        // therefore expects a code produced here or from the same character.
        return contacts.get(position).getFirstChar().charAt(0);
    }

    //首字母索引的下标
    @Override
    public int getPositionForSection(int section) {
        // Returns the first row with that first character, so the list must be sorted for a jump
        // to land at the start of a group. Returns -1 when no row has it.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = contacts.get(i).getFirstChar().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public List<UserContactIdNameBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<UserContactIdNameBean> friendContacts) {
        this.contacts = friendContacts;
        this.setItems(friendContacts);
    }
}
