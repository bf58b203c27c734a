/*
 * Shows B2B addresses as rows, with a tag name on the left derived from the address type and the
 * joined address on the right. setAddresses adopts the caller's list as both the local field and
 * the base adapter's data. A later clearAddresses therefore empties that same list object.
 */
package com.jaldevia.swan.adapter2;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.B2bAddressBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.business.B2bUtils;

import java.util.ArrayList;
import java.util.List;

public class B2bAddressAdapter2 extends BaseQuickAdapter<B2bAddressBean, com.chad.library.adapter.base.BaseViewHolder> {
    private List<B2bAddressBean> addresses = new ArrayList<>();
    private Activity activity;

    public B2bAddressAdapter2(Activity activity) {
        super(R.layout.view_item_b2b_common_arrow);
        this.activity = activity;
        if (addresses == null) {
            addresses = new ArrayList<B2bAddressBean>();
        }
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, B2bAddressBean item) {
        if (item != null) {
            String type = item.getType();
            // empty or non-numeric types fall back to -1
            if (TextUtils.isEmpty(type) || !CommonUtils.isNumeric(type)) {
                type = "-1";
            }
            // The type string is parsed to an int and passed to B2bUtils.getTagName with a third
            // argument of 0; e.g. type "3" passes 3, while "" or "x" passes -1. The right text
            // joins province, city, district, street and detail with no separators, and setGone
            // with true keeps that view visible.
            helper.setText(R.id.tv_oppItemLeft, B2bUtils.getTagName(activity, Integer.valueOf(Integer.parseInt(type)), 0))
                    .setText(R.id.tv_oppItemRight, item.getProvince() + item.getCity() + item.getDistrict() + item.getStreet() + item.getDetailAddress())
                    .setGone(R.id.tv_oppItemRight, true);
        }
    }

    /**
     * Passing null leaves the field null, which makes clearAddresses do nothing until another list
     * is set.
     */
    public void setAddresses(List<B2bAddressBean> addresses) {
        this.addresses = addresses;
        setNewData(this.addresses);
        notifyDataSetChanged();
    }

    public void clearAddresses() {
        if (addresses != null) {
            int size = addresses.size();
            if (size > 0) {
                addresses.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
