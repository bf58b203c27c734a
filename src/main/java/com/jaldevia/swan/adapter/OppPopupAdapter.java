/*
 * Binds opportunity names into popup list rows with the selection mark hidden, and lets the owner
 * replace or empty the list. setOpps hands the given list to the library as its data. clearOpps
 * empties that same list object and reports the removal of its former size.
 */
package com.jaldevia.swan.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.OppBean;

import java.util.ArrayList;
import java.util.List;

public class OppPopupAdapter extends BaseQuickAdapter<OppBean, BaseViewHolder> {

    private List<OppBean> opps = new ArrayList<>();

    public OppPopupAdapter() {
        super(R.layout.view_item_common_pupupwidow);
        if (opps == null) {
            opps = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OppBean oppBean) {
        if (oppBean != null) {
            helper.setText(R.id.tv_name, oppBean.getName());
            helper.getView(R.id.iv_select).setVisibility(View.GONE);
        }
    }

    public void setOpps(List<OppBean> opps) {
        this.opps = opps;
        setNewData(this.opps);
        notifyDataSetChanged();
    }

    public void clearOpps() {
        if (opps != null) {
            int size = opps.size();
            if (size > 0) {
                opps.clear();
                // With three items this reports positions 0 to 2 as removed.
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
