/*
 * Shows the contact list with a selection icon, a head image or colored short-name badge, and a
 * letter header opening each run of contacts that share a first character. convert and the section
 * methods read the contacts field set by replaceContacts, while the bulk selection and deletion
 * methods read getData(). Section numbers are the char codes of the first characters, which ties
 * getSectionForPosition to getPositionForSection.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseQuickAdapter<ContactTagBean.UserContactsBean, BaseViewHolder> implements SectionIndexer {
    private Context context;
    private List<ContactTagBean.UserContactsBean> contacts;

    private int[] colorResIds = {
            R.color.color_fa7460,
            R.color.color_5bcbcf,
            R.color.color_fcb50c,
            R.color.color_51a4f1,
            R.color.color_86be8a,
            R.color.color_ab97c2,
            R.color.color_ad99c1,
            R.color.color_acd598,
            R.color.color_f6b37f
    };

    public ContactListAdapter(Context context) {
        super(R.layout.view_item_contact_list);
        this.context = context;
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactTagBean.UserContactsBean item) {
        if (item != null) {
            // Taps on rl_item go to the adapter's child-click listener rather than being handled
            // here.
            helper.setText(R.id.tv_contactName, item.getName())
                    .setText(R.id.tv_orgName, item.getUserCompanyName())
                    .setText(R.id.tv_shortName, item.getShortName())
                    .addOnClickListener(new int[]{R.id.rl_item});

            // The icon's selected state mirrors item.isSelected() on every bind, so a recycled row
            // never keeps another contact's state.
            if (item.isSelected()) {
                helper.getView(R.id.iv_select).setSelected(true);
            } else {
                helper.getView(R.id.iv_select).setSelected(false);
            }

            int position = helper.getLayoutPosition();
            // A non-null photo URL shows the image and hides the badge; otherwise the badge gets a
            // color picked from its row position.
            if (item.getHeadPhotoUrl() != null) {
                helper.setGone(R.id.tv_shortName, false)
                        .setGone(R.id.iv_shortName, true);
                CommonUtils.loadHeadImage(context, (ImageView) helper.getView(R.id.iv_shortName), item.getHeadPhotoUrl());
            } else {
                helper.setGone(R.id.tv_shortName, true)
                        .setGone(R.id.iv_shortName, false);
                GradientDrawable myGrad = (GradientDrawable) helper.getView(R.id.tv_shortName).getBackground();
                int colorId = colorFor(position);
                myGrad.setColor(context.getResources().getColor(colorId));
            }
            // The letter header is shown only where the first letter changes
            if (position == 0) {
                helper.setGone(R.id.tv_letter, true)
                        .setText(R.id.tv_letter, item.getFirstChar());
            } else {
                // Comparing with the previous row assumes the list is sorted by first character:
                // for first chars A, A, B, headers appear at rows 0 and 2 only.
                ContactTagBean.UserContactsBean temp = contacts.get(position - 1);
                if (!item.getFirstChar().equals(temp.getFirstChar())) {
                    helper.setGone(R.id.tv_letter, true)
                            .setText(R.id.tv_letter, item.getFirstChar());
                } else {
                    helper.setGone(R.id.tv_letter, false);
                }
            }
        }
    }

    public void replaceContacts(List<ContactTagBean.UserContactsBean> contacts) {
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

    private int colorFor(int position) {
        if (position < colorResIds.length) {
            return colorResIds[position];
        }
        return colorResIds[position % colorResIds.length];
    }

    /**
     * Returns the first character's char code, e.g. a contact under "B" yields 66; first-char
     * strings must be non-empty for charAt(0).
     */
    @Override
    public int getSectionForPosition(int position) {
        return contacts.get(position).getFirstChar().charAt(0);
    }

    /**
     * Linear search for the first contact whose first char code equals section; returns -1 when no
     * contact matches.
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
     * Collects distinct first-character strings in list order, then always appends "#": first
     * chars B, A, B give B, A, #. A contact already filed under "#" makes it appear twice.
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
     * Marks every shown contact selected and redraws all rows; an empty list is left alone without
     * a refresh.
     */
    public void selectAll() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                ContactTagBean.UserContactsBean temp = getData().get(i);
                temp.setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                ContactTagBean.UserContactsBean temp = getData().get(i);
                temp.setSelected(false);

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Walks backwards so that removing index i never shifts the rows still to be visited: for [a*,
     * b, c*] it removes c at 2, then a at 0, leaving [b]. Each removal gets its own
     * notifyItemRemoved.
     */
    public void deleteSelected() {
        if (getData() != null && getData().size() > 0) {
            for (int i = getData().size() - 1; i >= 0; i--) {
                ContactTagBean.UserContactsBean temp = getItem(i);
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
     * True only when the list is non-empty and every contact is selected; an empty or null list
     * gives false. The loop keeps going after the first miss so that each unselected name is
     * logged.
     */
    public boolean isAllSelected() {
        boolean isSelectedAll = true;
        if (getData() != null && getData().size() != 0) {
            for (ContactTagBean.UserContactsBean temp : getData()) {
                if (!temp.isSelected()) {
                    isSelectedAll = false;
                    Logger.logDebug("isSelectedAll temp !isSelected: " + temp.getName());
                }
            }
            Logger.logDebug("isSelectedAll : " + isSelectedAll);
        } else {
            isSelectedAll = false;
        }
        return isSelectedAll;
    }
}
