/*
 * Shows contacts for export with a selection toggle, company name, linked account name, friend
 * icon, and a letter header where the first character changes. convert and the section methods
 * read the contacts field set by replaceContacts, while bulk selection, deletion and isAllSelected
 * work on getData(). Section numbers are first-character char codes, so getSectionForPosition and
 * getPositionForSection map to each other.
 */
package com.jaldevia.swan.contact.export;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsExportAdapter extends BaseQuickAdapter<FullUserContactBean, BaseViewHolder> implements SectionIndexer {
    private Context context;
    private List<FullUserContactBean> contacts;

    public ContactsExportAdapter(Context context) {
        super(R.layout.view_item_contacts_export_list);
        this.context = context;
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FullUserContactBean item) {
        if (item != null) {
            // The company line is visible only when the company name is non-empty; taps on
            // iv_select go to the adapter's child-click listener.
            helper.setText(R.id.tv_contactName, item.getContactName())
                    .setText(R.id.tv_orgName, item.getUserCompanyName())
                    .setGone(R.id.tv_orgName, !TextUtils.isEmpty(item.getUserCompanyName()))
                    .addOnClickListener(new int[]{R.id.iv_select});
            // Without base info, the name is cleared and the friend icon hidden.
            if (item.getBaseInfo() != null) {
                // The friend icon is shown only when the base info status equals 0; any other
                // status hides it.
                helper.setText(R.id.tv_Name, item.getBaseInfo().getName())
                        .setGone(R.id.iv_friendIcon, item.getBaseInfo().getStatus() == 0);
            } else {
                helper.setText(R.id.tv_Name, "")
                        .setGone(R.id.iv_friendIcon, false);
            }
            if (item.isSelected()) {
                helper.getView(R.id.iv_select).setSelected(true);
            } else {
                helper.getView(R.id.iv_select).setSelected(false);
            }

            // The previous contact is read from the contacts field at position - 1; with first
            // chars C, C, D the header shows on rows 0 and 2.
            int position = helper.getLayoutPosition();
            // The letter header is shown only where the first letter changes
            if (position == 0) {
                helper.setGone(R.id.tv_letter, true)
                        .setText(R.id.tv_letter, item.getFirstChar());
            } else {
                FullUserContactBean temp = contacts.get(position - 1);
                if (!item.getFirstChar().equals(temp.getFirstChar())) {
                    helper.setGone(R.id.tv_letter, true)
                            .setText(R.id.tv_letter, item.getFirstChar());
                } else {
                    helper.setGone(R.id.tv_letter, false);
                }
            }
        }
    }

    public void replaceContacts(List<FullUserContactBean> contacts) {
        this.contacts = contacts;
        setNewData(this.contacts);
        notifyDataSetChanged();
    }

    public void clearContacts() {
        if (contacts != null) {
            int size = contacts.size();
            if (size > 0) {
                contacts.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * Returns the char code of the first character, e.g. "D" gives 68; an empty first-char string
     * would fail at charAt(0).
     */
    @Override
    public int getSectionForPosition(int position) {
        return contacts.get(position).getFirstChar().charAt(0);
    }

    /**
     * Returns the index of the first contact whose first char code equals section, or -1 if none
     * does.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getFirstChar().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Keeps distinct first characters in list order, with "#" always appended last: D, C, D
     * becomes D, C, #.
     */
    public String[] getSectionLetters() {
        List<String> letters = new ArrayList<>();
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            letters.add(contacts.get(i).getFirstChar());
        }
        for (int i = 0; i < letters.size(); i++) {
            if (!resultList.contains(letters.get(i))) {
                resultList.add(letters.get(i));
            }
        }
        resultList.add("#");
        String[] sections = new String[resultList.size()];
        return resultList.toArray(sections);
    }

    /**
     * Sets every shown contact selected and refreshes all rows; nothing happens on an empty list.
     */
    public void selectAll() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                FullUserContactBean temp = getData().get(i);
                temp.setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                FullUserContactBean temp = getData().get(i);
                temp.setSelected(false);

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes selected contacts from the end backwards so earlier indices stay valid; e.g. [a*,
     * b*, c] removes index 1 then 0, leaving [c], with one notifyItemRemoved per removal.
     */
    public void deleteSelected() {
        if (getData() != null && getData().size() > 0) {
            for (int i = getData().size() - 1; i >= 0; i--) {
                FullUserContactBean temp = getItem(i);
                if (temp != null && temp.isSelected()) {
                    Logger.logDebug("deleteSelected 当前i: " + i);
                    getData().remove(i);
                    notifyItemRemoved(i);
                    Logger.logDebug("deleteSelected 之后的size: " + getData().size());
                }

            }
        }
    }

    /**
     * Gives true only for a non-empty list in which every contact is selected; an empty or null
     * list yields false.
     */
    public boolean isAllSelected() {
        boolean isSelectedAll = true;
        if (getData() != null && getData().size() != 0) {
            for (FullUserContactBean temp : getData()) {
                if (!temp.isSelected()) {
                    isSelectedAll = false;
                }
            }
            Logger.logDebug("isSelectedAll : " + isSelectedAll);
        } else {
            isSelectedAll = false;
        }
        return isSelectedAll;
    }
}
