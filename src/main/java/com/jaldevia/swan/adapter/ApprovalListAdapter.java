/*
 * Binds approval records into list rows: record number, definition name, creation time, a colored
 * status badge and one labeled person line. The approverMode flag is fixed when the adapter is
 * built and decides whether that line names the current approver or the initiator, so every row of
 * one adapter takes the same branch.
 */
package com.jaldevia.swan.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.GeneralApproveRecord;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.business.DateUtils;

public class ApprovalListAdapter extends BaseQuickAdapter<GeneralApproveRecord, BaseViewHolder> {
    private boolean approverMode;

    public ApprovalListAdapter(boolean approverMode) {
        super(R.layout.adapter_approval_list_item);
        this.approverMode = approverMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, GeneralApproveRecord item) {
        helper.setText(R.id.tv_number, item.getNumber());
        helper.setText(R.id.tv_type, item.getDefinitionName());
        // The created date is first cut down to minute precision by CommonUtils, then formatted
        // with the shared date-time pattern.
        helper.setText(R.id.tv_time, DateUtils.dateTimeFormat.format(CommonUtils.normalizeDateToMinute(item.getCreatedDate())));

        // Statuses 1 to 4 each get their own label and badge shape. Any other value sets nothing
        // here, so a reused row keeps the badge it showed before.
        switch (item.getStatus()) {
            case 1:
                helper.setText(R.id.tv_status, "待审批");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_blue);
                break;
            case 2:
                helper.setText(R.id.tv_status, "正在审批");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_yellow);
                break;
            case 3:
                helper.setText(R.id.tv_status, "审批通过");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_green);
                break;
            case 4:
                helper.setText(R.id.tv_status, "审批失败");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_red);
                break;
        }

        if (approverMode) {
            helper.setText(R.id.tv_name, "当前审批人:");
            // A missing approver name shows a placeholder in the 999999 grey, and a present one is
            // drawn in black. Both cases set the color, so a reused row never keeps the other
            // case's color.
            helper.setText(R.id.tv_value, item.getApproveName() != null ? item.getApproveName() : "无");
            helper.setTextColor(R.id.tv_value, item.getApproveName() != null ? Color.BLACK : mContext.getResources().getColor(R.color.color_999999));
        } else {
            helper.setText(R.id.tv_name, "发起人:");
            helper.setText(R.id.tv_value, item.getUserName());
        }
    }
}
