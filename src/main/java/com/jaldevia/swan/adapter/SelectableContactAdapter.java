/*
 * Binds rows for an alphabetical, selectable contact list and acts as a SectionIndexer so a letter
 * index can jump into it. The base AbsListAdapter calls bindContact for each row. bindContact and
 * the section methods read the contacts field by index, so it must be the same sorted list the
 * base adapter shows. The constructor and setContacts keep that true by passing one list to both.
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

public class SelectableContactAdapter extends AbsListAdapter<UserContactIdNameBean> implements SectionIndexer {
    /**
     * Holds the list that was also handed to the base adapter. It is read by position to decide
     * letter headers and to answer section lookups.
     */
    private List<UserContactIdNameBean> contacts;

    public SelectableContactAdapter(AbsListView listView, List<UserContactIdNameBean> contacts) {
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
        viewHolder.findView(R.id.iv_select).setVisibility(View.VISIBLE);
        // A row with a positive id gets a selected or unselected check icon depending on
        // isSelected. Any other id always shows the grey selected icon, whatever isSelected says.
        if(bean.getId() > 0){
            if(bean.isSelected()) {
                viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_contact_selected);
            }else{
                viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_contact_unselected);
            }
        }else{
            viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_contact_selected_grey);
        }

        TextView tvCatalog = (TextView) viewHolder.findView(R.id.tv_contact_catalog);
        TextView tvLine = (TextView) viewHolder.findView(R.id.tv_contact_line);
        // A letter header shows on the first row, or wherever the first character differs from the
        // previous row; other rows show a divider line instead. For first characters A, A, B the
        // rows show header A, then a line, then header B.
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
        // Returns the character code of the first character, e.g. 65 for A. getFirstChar must be
        // non-empty or charAt throws.
        return contacts.get(position).getFirstChar().charAt(0);
    }

    //首字母索引的下标
    @Override
    public int getPositionForSection(int section) {
        // Scans the list in order and returns the first row whose first character code equals
        // section, or -1 when no row matches.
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
