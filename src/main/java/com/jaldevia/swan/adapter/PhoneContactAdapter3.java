/*
 * Lists phone contacts for selection, grouped under first-character headers, with SectionIndexer
 * lookups that use character codes as section indexes. Contacts with a positive mobile id show a
 * selected or unselected icon from the bean's flag; the rest show a grey selected icon. The
 * contacts field must match the base adapter's items, which setContacts keeps in step.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.contact.FullUserContactBean;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactAdapter3 extends AbsListAdapter<FullUserContactBean> implements SectionIndexer {
    /**
     * Used for previous-item lookups and indexing. The constructor replaces null with an empty
     * list.
     */
    private List<FullUserContactBean> contacts;

    public PhoneContactAdapter3(AbsListView listView, List<FullUserContactBean> contacts) {
        super(listView, contacts, R.layout.view_phone_contact_list_item);

        this.contacts = contacts;
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }


    }

    @Override
    public void bindHolder(ViewHolder holder, FullUserContactBean item, boolean scrolling) {
    }

    @Override
    public void bindItem(ViewHolder holder, final FullUserContactBean item, boolean scrolling, int position) {
        holder.setText(R.id.tv_name, item.getContactName());

        // The mobile id must be non-null, since it is unboxed. A positive id shows the selection
        // state, while zero or a negative id always shows the grey icon whatever the flag says.
        final int mobileId = item.getMobileId().intValue();
        if (mobileId > 0) {
            if (item.isSelected()) {
                holder.setImageResource(R.id.iv_select, R.drawable.ic_contact_selected);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.ic_contact_unselected);
            }
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.ic_contact_selected_grey);
        }

        // 输出联系人类别首字母
        TextView tvCatalog = (TextView) holder.findView(R.id.tv_contact_catalog);
        TextView tvLine = (TextView) holder.findView(R.id.tv_contact_line);
        // Header at row 0 and whenever the first character differs from the previous contact;
        // other rows show the divider line. This assumes the list is sorted by first character.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(item.getFirstChar());
            tvLine.setVisibility(View.GONE);
        } else {
            FullUserContactBean prevItem = contacts.get(position - 1);
            // 比较首字母
            if (!item.getFirstChar().equals(prevItem.getFirstChar())) {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(item.getFirstChar());
                tvLine.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.GONE);
                tvLine.setVisibility(View.VISIBLE);
            }
        }
    }

    // 根据位置获得首字母ASCLL码
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code, e.g. "D" gives 68.
        return contacts.get(position).getFirstChar().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose first character code equals sectionIndex, or -1 if no row
        // matches.
        for (int i = 0; i < getCount(); i++) {
            if (contacts.get(i).getFirstChar().charAt(0) == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public List<FullUserContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<FullUserContactBean> contacts) {
        // Updates both the reference and the base items so lookups match the displayed rows.
        this.contacts = contacts;
        setItems(contacts);
    }
}
