/*
 * Binds B2C customer entries into list rows that show name, mobile number and gender, using the
 * quick adapter base with the row layout fixed in the constructor. The customers field holds the
 * list last passed to setCustomers, and clearCustomers empties that list in place and then reports
 * the removed range.
 */
package com.jaldevia.swan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class B2CCustomerAdapter extends BaseQuickAdapter<B2CUserInfoBean, BaseViewHolder> {

    private List<B2CUserInfoBean> customers = new ArrayList<>();

    public B2CCustomerAdapter() {
        super(R.layout.view_b2c_customer_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, B2CUserInfoBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone_number, item.getMobile());
        // A null gender blanks the field, and the cast selects the CharSequence overload of
        // setText. Values other than 0 and 1 leave the text as it was, so a reused row can keep an
        // earlier label.
        if (item.getGender() == null) {
            helper.setText(R.id.tv_sex, (CharSequence) null);
        } else if (item.getGender().intValue() == 0) {
            helper.setText(R.id.tv_sex, "女");
        } else if (item.getGender().intValue() == 1) {
            helper.setText(R.id.tv_sex, "男");
        }
    }

    /**
     * A null list passed here makes a later clearCustomers do nothing.
     */
    public void setCustomers(List<B2CUserInfoBean> customers) {
        this.customers = customers;
        setNewData(this.customers);
        notifyDataSetChanged();
    }

    public void clearCustomers() {
        if (customers != null) {
            // The size is read before clear() because the removal notice needs the old count: for
            // example, 5 items gives notifyItemRangeRemoved(0, 5). An empty list sends no notice.
            int size = customers.size();
            if (size > 0) {
                customers.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
