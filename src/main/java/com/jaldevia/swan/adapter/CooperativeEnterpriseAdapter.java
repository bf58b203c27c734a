/*
 * Lists FullOrgCompanyBean records in a quick-adapter list, one company name per row, taken from
 * each record's nested base info. setItems gives a list to setNewData and keeps it, and clearItems
 * empties that kept list and reports removal of all its positions.
 */
package com.jaldevia.swan.adapter;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class CooperativeEnterpriseAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FullOrgCompanyBean, com.chad.library.adapter.base.BaseViewHolder> {

    private List<FullOrgCompanyBean> items = new ArrayList<>();

    public CooperativeEnterpriseAdapter() {
        super(R.layout.view_b2c_cooperative_enterprise_list_item);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, FullOrgCompanyBean fullOrgCompanyBean) {
        helper.setText(R.id.tv_name,fullOrgCompanyBean.getCompanyBaseInfo().getName());
    }

    public void setItems(List<FullOrgCompanyBean> list) {
        items = list;
        setNewData(items);
        notifyDataSetChanged();
    }

    /**
     * 清空列表的数据
     */
    public void clearItems() {
        // Nothing is cleared or reported when the kept list is null, which can follow
        // setItems(null), or already empty.
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                items.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

}
