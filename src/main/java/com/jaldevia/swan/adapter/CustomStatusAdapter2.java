/*
 * Binds employee entries to rows showing each name beside a check mark that follows isSelected.
 * Layout inflation and holder reuse are handled by DataListAdapter.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.ListEmployeeBean;

public class CustomStatusAdapter2 extends DataListAdapter<ListEmployeeBean> {
    public CustomStatusAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.view_custom_status_item;
    }

    @Override
    public void bindItem(ViewHolder holder, ListEmployeeBean bean, int position) {
        holder.setSelected(R.id.iv_item, bean.isSelected());
        holder.setText(R.id.tv_item, bean.getName());
    }
}
