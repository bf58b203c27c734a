/*
 * Shows each string in the tv_item TextView of one shared row layout, using the row binding that
 * DataListAdapter supplies.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;

/**
 * 项为字符串的列表适配器类
 */
public class StringListAdapter extends DataListAdapter<String> {
    public StringListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.adapter_list_dialog_item;
    }

    @Override
    public void bindItem(DataListAdapter<String>.ViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_item, item);
    }
}
