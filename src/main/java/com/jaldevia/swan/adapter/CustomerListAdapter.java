/*
 * Binds FullOrgContactBean contacts into a quick-adapter list, filling in name, first mobile
 * number and gender from each contact's base info. The phone and gender fields are set on every
 * bind, with null where no value applies, so a recycled row keeps no earlier text in them.
 * setItems gives a list to setNewData and keeps it, and clearItems empties that kept list.
 */
package com.jaldevia.swan.adapter;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FullOrgContactBean, com.chad.library.adapter.base.BaseViewHolder> {

    private List<FullOrgContactBean> items = new ArrayList<>();

    public CustomerListAdapter() {
        super(R.layout.view_b2c_customer_list_item);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, FullOrgContactBean fullOrgContactBean) {
        helper.setText(R.id.tv_name, fullOrgContactBean.getBaseInfo().getName());
        // Only the first mobile number is shown. A null or empty list clears the phone field.
        if (fullOrgContactBean.getBaseInfo().getMobileNumberList() != null &&
                fullOrgContactBean.getBaseInfo().getMobileNumberList().size() > 0){
            helper.setText(R.id.tv_phone_number, fullOrgContactBean.getBaseInfo().getMobileNumberList().get(0).getValue());
        }else{
            helper.setText(R.id.tv_phone_number, (CharSequence) null);
        }
        // Gender 0 shows 女, 1 shows 男, and null or any other value clears the field so a reused
        // row shows no stale text.
        if (fullOrgContactBean.getBaseInfo().getGender() == null){
            helper.setText(R.id.tv_sex, (CharSequence) null);
        }else if (fullOrgContactBean.getBaseInfo().getGender() == 0) {
            helper.setText(R.id.tv_sex, "女");
        } else if (fullOrgContactBean.getBaseInfo().getGender() == 1) {
            helper.setText(R.id.tv_sex, "男");
        } else {
            helper.setText(R.id.tv_sex, (CharSequence) null);
        }

    }

    public void setItems(List<FullOrgContactBean> list) {
        items = list;
        setNewData(items);
        notifyDataSetChanged();
    }

    /**
     * 清空列表的数据
     */
    public void clearItems() {
        // Only a non-null, non-empty list is cleared, and removal of positions 0 to size-1 is then
        // reported.
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                items.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
