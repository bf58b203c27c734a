/*
 * Shows opportunities with name, customer name, an amount in units of ten thousand, and a status
 * label. The label is replaced by a fixed in-review text when the conflict status is 2.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OppListAppBean;

public class OppListAdapter extends DataListAdapter<OppListAppBean> {
    public OppListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.view_b2b_opp_list_item;
    }

    @Override
    public void bindItem(DataListAdapter<OppListAppBean>.ViewHolder holder, OppListAppBean model, int type) {
        holder.setText(R.id.tv_name, model.getName());
        holder.setText(R.id.tv_customer_name, model.getOrgCustomerName());
        // Amounts under 100 show as zero. Larger ones are divided by 10000 and printed with two
        // decimals, e.g. 123456 becomes ¥12.35万.
        if (model.getAmount() < 100d){
            holder.setText(R.id.tv_amount, "¥0万");
        }else {
            holder.setText(R.id.tv_amount, "¥" + String.format("%.2f",model.getAmount() / 10000)+"万");
        }
        if (model.getConflictStatus() != null && model.getConflictStatus() == 2) { // 将商机状态改为自己定义的"审核中"状态（状态值-2,名称-审核中）
            holder.setText(R.id.tv_status, "审核中");
        } else {
            holder.setText(R.id.tv_status, model.getStatusName());
        }
    }
}
