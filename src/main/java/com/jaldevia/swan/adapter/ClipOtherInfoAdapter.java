/*
 * Shows each string item as a text row and picks a left icon by matching the exact label, with two
 * pairs of labels sharing an icon. A label with no match gets a null drawable, which clears any
 * icon left on a recycled row.
 */
package com.jaldevia.swan.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;

public class ClipOtherInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
    public ClipOtherInfoAdapter() {
        super(R.layout.adapter_clip_other_info_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item, item);
        Drawable drawable = null;
        // setCompoundDrawables draws only within a drawable's bounds, so every icon is given its
        // intrinsic size before it is used.
        switch (item) {
            case "签到":
            case "查看签到":
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_sign_in_info);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                break;
            case "相关资料":
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_related_file_info);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                break;
            case "日程计划":
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_schedule_plan_info);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                break;
            case "行动记录":
            case "活动记录":
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_action_record);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                break;
            case "邀请函":
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_invitation_info);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                break;
            case "费用记录":
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_cost_record_info);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                break;
        }
        ((TextView) helper.getView(R.id.tv_item)).setCompoundDrawables(drawable, null, null, null);
    }
}
