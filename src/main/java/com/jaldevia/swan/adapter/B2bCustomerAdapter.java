/*
 * Renders a mixed list of customers (type 1) and opportunities (type 2) in one RecyclerView
 * through BaseMultiItemQuickAdapter. The type each MultiItemEntity reports picks both the layout
 * registered in the constructor and the cast made in convert. setItems and clearItems keep the
 * items field pointing at the list handed to the adapter, so a clear can count and empty it.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.SimpleCustomerBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.ImageLoader2;
import com.jaldevia.swan.utils.business.B2bUtils;

import java.util.ArrayList;
import java.util.List;

public class B2bCustomerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;
    private List<MultiItemEntity> items;

    public B2bCustomerAdapter(Context context, List<MultiItemEntity> items) {
        super(items);
        this.items = items;
        this.context = context;

        // Only the field gets an empty list here; the value already passed to super stays as
        // given.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // These ids must match what items return from getItemType: 1 for customers, 2 for
        // opportunities.
        addItemType(1, (R.layout.view_b2b_customer_list_item));
        addItemType(2, (R.layout.view_item_b2b_company_opp));
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                // An item reporting type 1 must be a SimpleCustomerBean, and one reporting type 2
                // an OppBean, or the cast throws.
                SimpleCustomerBean customer = (SimpleCustomerBean) item;
                if (customer != null) {
                    helper.setText(R.id.tv_name, customer.getName());
                    helper.setText(R.id.tv_address, customer.getAddress());
                    // With no logo the default picture is set outright, so a reused row does not
                    // keep the previous row's logo.
                    if (TextUtils.isEmpty(customer.getLogo())) {
                        helper.setImageResource(R.id.iv_photo, R.mipmap.ic_default_company);
                    } else {
                        ImageLoader2.display((ImageView) helper.getView(R.id.iv_photo), customer.getLogo());
                    }
                }
                break;
            case 2:
                OppBean oppBean = (OppBean) item;
                if (oppBean != null) {
                    // The amount must be non-null; it is truncated to a long for formatWanAmount
                    // and then gets the 万 suffix.
                    helper.setText(R.id.tv_oppStatus, B2bUtils.getTagName(context, oppBean.getStatus(), 9))
                            .setText(R.id.tv_total, CommonUtils.formatWanAmount(oppBean.getAmount().longValue())  + "万")
                            .setText(R.id.tv_oppName, oppBean.getName());
                    // This call runs after the tag-name text above, so the bean's status name is
                    // what the row ends up showing.
                    helper.setText(R.id.tv_oppStatus, oppBean.getStatusName());
                }
                break;

            default:
                break;
        }

    }

    public void setItems(List<MultiItemEntity> items) {
        this.items = items;
        setNewData(items);
        notifyDataSetChanged();
    }
    /**
     * Counting before clear lets the removal range cover every row that was present, e.g. three
     * rows report 0 to 2.
     */
    public void clearItems() {
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                items.clear();
                notifyItemRangeRemoved(0, count);
            }
        }
    }
}
