/*
 * Lists products by name in the arrow row layout. setProducts adopts the caller's list as both
 * this adapter's field and the base adapter's data. clearProducts empties that list in place and
 * reports the removed range.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.ProductNewBean;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<ProductNewBean, com.chad.library.adapter.base.BaseViewHolder> {
    private List<ProductNewBean> products = new ArrayList<>();

    public ProductAdapter() {
        super(R.layout.view_item_b2b_common_arrow);
        if (products == null) {
            products = new ArrayList<ProductNewBean>();
        }
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ProductNewBean item) {
        if (item != null) {
            // Only the left text is set; the row layout's other views are left as they are.
            helper.setText(R.id.tv_oppItemLeft, item.getName());
        }
    }

    public void setProducts(List<ProductNewBean> products) {
        this.products = products;
        setNewData(this.products);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list sends no notice; e.g. 2 products produce one removal notice for
     * positions 0 and 1.
     */
    public void clearProducts() {
        if (products != null) {
            int size = products.size();
            if (size > 0) {
                products.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
