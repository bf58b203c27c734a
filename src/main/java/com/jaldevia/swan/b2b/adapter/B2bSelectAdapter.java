/*
 * Binds a mixed list of B2bBaseBean subtypes into single-line popup rows. Rows for OppBean and
 * OrgContactSelectBean items show the item's name with the select icon hidden. replaceItems hands
 * a new list to the base adapter and redraws every row; clearItems empties the list it last
 * received and reports the removed range.
 */
package com.jaldevia.swan.b2b.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgContactSelectBean;

import java.util.ArrayList;
import java.util.List;

public class B2bSelectAdapter extends BaseQuickAdapter<B2bBaseBean, BaseViewHolder> {
    private List<? extends B2bBaseBean> items = new ArrayList<>();

    public B2bSelectAdapter() {
        super(R.layout.view_item_common_pupupwidow);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, B2bBaseBean item) {
        if (item != null) {
            // Only these two subtypes are drawn; an item of any other subtype leaves the row's
            // views as they were.
            if (item instanceof OppBean) {
                OppBean oppBean = (OppBean) item;
                helper.setText(R.id.tv_name, oppBean.getName())
                        .setGone(R.id.iv_select, false);
            } else if (item instanceof OrgContactSelectBean) {
                OrgContactSelectBean contactSelectBean = (OrgContactSelectBean) item;
                helper.setText(R.id.tv_name, contactSelectBean.getName())
                        .setGone(R.id.iv_select, false);
            }

        }
    }

    public void replaceItems(List<? extends B2bBaseBean> items) {
        this.items = items;
        // The cast lets a list of any B2bBaseBean subtype be shown through this adapter's fixed
        // element type.
        setNewData((List<B2bBaseBean>) this.items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                items.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
