/*
 * Binds shared user contact rows, showing the name from each contact's base info. It tags the
 * delete icon with the row position so the index can be read back from that icon.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListUserContactBean;

/**
 * 功能：用户的联系人
 */

public class ShareUserContactAdapter extends DataListAdapter<ListUserContactBean> {
    public ShareUserContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.adapter_share_user_contact_item;
    }

    @Override
    public void bindItem(ViewHolder holder, ListUserContactBean bean, int position) {
        holder.setText(R.id.tv_name, bean.getBaseInfo().getName());
        holder.setTag(R.id.iv_delete, position);
    }
}
