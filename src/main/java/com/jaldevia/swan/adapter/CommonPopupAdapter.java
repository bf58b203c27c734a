/*
 * Binds key-value options for a popup list. Each row shows the option's name and checks the select
 * icon when isSelect is true; inflation and holders are handled by DataListAdapter.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.KeyValueBean;

public class CommonPopupAdapter extends DataListAdapter<KeyValueBean> {
    public CommonPopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.view_item_common_pupupwidow;
    }

    @Override
    public void bindItem(ViewHolder holder, KeyValueBean bean, int position) {
        holder.setText(R.id.tv_name, bean.getName());
        holder.setSelected(R.id.iv_select, bean.isSelect());
    }
}
