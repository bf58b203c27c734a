/*
 * Binds phone contact rows for sharing. Each row shows the name, a checked state taken from
 * isSelected, and a letter header where the first character changes. It also offers
 * SectionIndexer-style lookups over the base adapter's data list, which should be sorted by first
 * character.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.UserContact;

/**
 * 功能：手机联系人分享的适配器
 */

public class SharePhoneContactAdapter extends DataListAdapter<UserContact> {


    public SharePhoneContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.adapter_share_phone_contact_item;
    }

    @Override
    public void bindItem(ViewHolder holder, UserContact bean, int position) {

        holder.setText(R.id.tv_name, bean.getBaseInfo().getName());
        holder.setSelected(R.id.tv_name, bean.isSelected());
        // Stores the row position on the name view so the row index can be read back from that
        // view.
        holder.setTag(R.id.tv_name, position);
        holder.setOnItemClickListener(R.id.tv_name, position);
        // 分类目录
        if (position == 0) {
            holder.setVisible(R.id.tv_letter, true);
            holder.setText(R.id.tv_letter, bean.getFirstChar());
            holder.setVisible(R.id.view_line, false);
        } else {
            // For rows after the first, the previous item decides the layout. A changed first
            // character shows its letter header; an equal one shows the divider line.
            UserContact lastBean = getItem(position - 1);
            if (!bean.getFirstChar().equals(lastBean.getFirstChar())) {
                holder.setVisible(R.id.tv_letter, true);
                holder.setText(R.id.tv_letter, bean.getFirstChar());
                holder.setVisible(R.id.view_line, false);
            } else {
                holder.setVisible(R.id.tv_letter, false);
                holder.setVisible(R.id.view_line, true);
            }
        }

    }


    //获取首字母索引(被选元素)
    public int getSectionForPosition(int position) {
        // Returns the raw character code of the row's first character. getPositionForSection takes
        // that code and returns the first row that has it, or -1 if none does.
        return getData().get(position).getFirstChar().charAt(0);
    }

    //首字母索引的下标
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char firstChar = getData().get(i).getFirstChar().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
