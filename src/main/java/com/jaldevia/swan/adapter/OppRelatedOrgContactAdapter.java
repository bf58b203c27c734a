/*
 * Lists contacts related to an opportunity by name. Each row's arrow icon drops that contact from
 * the items list and redraws all rows. setItems and clearItems share the items list with the
 * adapter.
 */
package com.jaldevia.swan.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;

import java.util.ArrayList;
import java.util.List;

public class OppRelatedOrgContactAdapter extends BaseQuickAdapter<OppRelatedOrgContactBean, BaseViewHolder> {
    private List<OppRelatedOrgContactBean> items = new ArrayList<>();

    public OppRelatedOrgContactAdapter() {
        super(R.layout.view_item_b2c_common_arrow);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OppRelatedOrgContactBean item) {
        // getOrgContact and its base info must both be non-null.
        helper.setText(R.id.tv_oppItemLeft, item.getOrgContact().getBaseInfo().getName());
        // The listener is set again on every bind, so a reused row's arrow always removes the item
        // it currently shows rather than an earlier one.
        helper.getView(R.id.iv_oppItemArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(item);
                // A full refresh follows the removal because the item's position is not looked up
                // here.
                notifyDataSetChanged();
            }
        });
    }

    public void setItems(List<OppRelatedOrgContactBean> items) {
        this.items = items;
        setNewData(this.items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Counting before clear keeps the removal range equal to the rows that were present.
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                items.clear();
                notifyItemRangeRemoved(0, count);
            }
        }
    }
}
