/*
 * Shows a filterable, checkable list of contacts, where each row holds a name, a user name and a
 * check icon whose clicks go out through the adapter's child-click listener. A keyword set by
 * setKeyword hides rows that match neither name nor user name. The bulk methods set, test or
 * remove the checked flag across the adapter's data and then refresh the list.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选 参与方 适配器
 */
public class ClipJoinerAdapter extends BaseQuickAdapter<OrgContactSelectBean, BaseViewHolder> {

    /**
     * This is the list last handed to setContacts, and it also becomes the adapter's data.
     * clearContacts empties this list, so it clears the visible rows only while it is the same
     * list that getData() returns.
     */
    private List<OrgContactSelectBean> contacts;
    /**
     * Starts empty, and String.contains("") is true for any string, so a row is shown unless both
     * its name and its user name are null.
     */
    private String keyword = "";

    public ClipJoinerAdapter(Context context) {
        super(R.layout.view_item_clip_result_joiner);
        this.mContext = context;
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgContactSelectBean bean) {
        if (bean != null) {
            helper.setText(R.id.tv_name, bean.getName())
                    .setText(R.id.tv_user_name, bean.getUserName())
                    .addOnClickListener(new int[]{R.id.iv_check});

            helper.getView(R.id.iv_check).setSelected(bean.isChecked());

            // setGone(id, true) makes the row visible, so a row stays only if either field
            // contains the keyword: with keyword "ab", name "abc" stays while a row whose name and
            // user name both lack "ab" is hidden.
            if ((bean.getName() != null && bean.getName().contains(keyword)) || (bean.getUserName() != null && bean.getUserName().contains(keyword))) {
                helper.setGone(R.id.ll_item, true);
            } else {
                helper.setGone(R.id.ll_item, false);
            }
        }
    }

    /**
     * The filter is applied in convert, so a full refresh makes every row re-test itself. A null
     * keyword would make contains throw as soon as a row has a non-null name.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * The given list becomes both the adapter's data and the list that clearContacts empties
     * later.
     */
    public void setContacts(List<OrgContactSelectBean> contacts) {
        this.contacts = contacts;
        setNewData(this.contacts);
        notifyDataSetChanged();
    }

    /**
     * Announces the removal as one range starting at 0, so every row leaves at once. A null or
     * already-empty list does nothing.
     */
    public void clearContacts() {
        if (contacts != null) {
            int count = contacts.size();
            if (count > 0) {
                contacts.clear();
                notifyItemRangeRemoved(0, count);
            }
        }
    }

    public void selectAll() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setChecked(true);
            }

            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setChecked(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Walks from the end toward index 0 so that removing one entry does not shift the indices
     * still to be visited, and announces each removal separately.
     */
    public void deleteSelected() {
        if (getData() != null && getData().size() > 0) {
            for (int i = getData().size(); i >= 0; i--) {
                OrgContactSelectBean bean = (OrgContactSelectBean) getItem(i);
                if (bean != null && bean.isChecked()) {
                    Logger.logDebug("deleteSelected 当前i: " + i);
                    getData().remove(i);
                    notifyItemRemoved(i);
                    Logger.logDebug("deleteSelected 之后的size: " + getData().size());
                }
            }
        }
    }

    /**
     * Returns false for an empty list and true only when every entry is checked. The loop runs
     * past the first unchecked entry, but the result cannot turn back to true.
     */
    public boolean isAllSelected() {
        boolean isSelectedAll = false;
        if (getData() != null && getData().size() != 0) {
            isSelectedAll = true;
            for (OrgContactSelectBean bean : getData()) {
                if (!bean.isChecked()) {
                    isSelectedAll = false;
                }
            }

            Logger.logDebug("isSelectedAll : " + isSelectedAll);
        }
        return isSelectedAll;
    }

}
