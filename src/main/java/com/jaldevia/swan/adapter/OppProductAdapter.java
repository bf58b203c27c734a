/*
 * Lists opportunity products by name in arrow rows. setItems hands a list to the adapter and keeps
 * it in items, and clearItems empties that same list and reports the removed rows.
 */
package com.jaldevia.swan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;

import java.util.ArrayList;
import java.util.List;

public class OppProductAdapter extends BaseQuickAdapter<OppProductNewBean, BaseViewHolder> {
    private List<OppProductNewBean> items = new ArrayList<>();

    public OppProductAdapter() {
        super(R.layout.view_item_b2b_common_arrow);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OppProductNewBean item) {
        // The linked product's name is used when one is attached; otherwise the entry's own name
        // is shown.
        if (item.getProductNew() == null) {
            helper.setText(R.id.tv_oppItemLeft, item.getName());
        } else {
            helper.setText(R.id.tv_oppItemLeft, item.getProductNew().getName());
        }
    }

    public void setItems(List<OppProductNewBean> items) {
        this.items = items;
        setNewData(this.items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // The size is taken before clear so the removal notice spans every former row, e.g. four
        // items report rows 0 to 3.
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                items.clear();
                notifyItemRangeRemoved(0, count);
            }
        }
    }
}
