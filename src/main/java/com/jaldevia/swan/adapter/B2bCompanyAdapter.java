/*
 * Shows company names in a list and hides the find-new-opportunity view on every row. setItems
 * hands a list to the adapter and also keeps it in items. clearItems then empties that same list
 * and reports the removed range, so both methods work on one shared list.
 */
package com.jaldevia.swan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class B2bCompanyAdapter extends BaseQuickAdapter<FullOrgCompanyBean, BaseViewHolder> {
    private List<FullOrgCompanyBean> items = new ArrayList<>();

    public B2bCompanyAdapter() {
        super(R.layout.view_item_b2b_company);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FullOrgCompanyBean item) {
        // getCompanyBaseInfo must be non-null for each item, or binding fails.
        helper.setText(R.id.tv_name, item.getCompanyBaseInfo().getName())
            .setGone(R.id.tv_findNewOpportunity, false);
    }

    public void setItems(List<FullOrgCompanyBean> items) {
        this.items = items;
        setNewData(this.items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                items.clear();
                // The count is read before clear, because afterwards the size is zero; for
                // example, five items report removal of rows 0 through 4.
                notifyItemRangeRemoved(0, count);
            }
        }
    }
}
