/*
 * Lists partner companies by name. Each row's arrow icon drops that partner from the items list
 * and redraws all rows. setItems and clearItems share the items list with the adapter.
 */
package com.jaldevia.swan.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.PartnerBean;

import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {
    private List<PartnerBean> items = new ArrayList<>();

    public PartnerAdapter() {
        super(R.layout.view_item_b2c_common_arrow);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PartnerBean item) {
        // getOrgCompany and its base info must both be non-null.
        helper.setText(R.id.tv_oppItemLeft, item.getOrgCompany().getCompanyBaseInfo().getName());
        // Set anew on each bind, so a reused row removes the partner it currently shows.
        helper.getView(R.id.iv_oppItemArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    public void setItems(List<PartnerBean> items) {
        this.items = items;
        setNewData(this.items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // The size is read first so the removal notice covers every former row.
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                items.clear();
                notifyItemRangeRemoved(0, count);
            }
        }
    }
}
