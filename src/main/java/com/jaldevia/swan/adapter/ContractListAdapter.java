/*
 * Binds two kinds of record, contract query results and investment payment records, into one row
 * layout and picks the fields by the item's runtime type. Both branches fill the same views:
 * number, name, an approval status label with a coloured badge, the approver and the creator. Only
 * the creator caption differs between the two. Items of any other type leave the row's views as
 * they were.
 */
package com.jaldevia.swan.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.InvestPayBean;
import com.jaldevia.swan.json.OppContractQueryContent;

/**
 * The type parameter is unchecked; convert decides what to show with instanceof tests.
 */
public class ContractListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public ContractListAdapter() {
        super(R.layout.adapter_contract_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (item instanceof OppContractQueryContent) {
            OppContractQueryContent contract = (OppContractQueryContent) item;
            helper.setText(R.id.tv_seller_number, contract.getSellerNumber());
            helper.setText(R.id.tv_name, contract.getName());
            // Status codes 1 to 4 map to pending (blue), in approval (yellow), approved (green)
            // and approval failed (red). Any other code sets nothing, so a reused row keeps the
            // previous item's status text and background.
            switch (contract.getStatus()) {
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
            // A missing approver shows the placeholder "无" (none) in the grey color_aaaaaa instead
            // of black. Text and colour are both set on every bind, so a recycled row never keeps
            // the other state.
            helper.setText(R.id.tv_approver, contract.getApproveName() != null ? contract.getApproveName() : "无");
            helper.setTextColor(R.id.tv_approver, contract.getApproveName() != null ? Color.BLACK : mContext.getResources().getColor(R.color.color_aaaaaa));
            helper.setText(R.id.tv_creator_type, "合同发起人:");
            helper.setText(R.id.tv_creator, contract.getUserName());
        } else if (item instanceof InvestPayBean) {
            InvestPayBean invest = (InvestPayBean) item;
            helper.setText(R.id.tv_seller_number, invest.getNumber());
            helper.setText(R.id.tv_name, invest.getContractName());
            switch (invest.getStatus()) {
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
            helper.setText(R.id.tv_approver, invest.getApproveName() != null ? invest.getApproveName() : "无");
            helper.setTextColor(R.id.tv_approver, invest.getApproveName() != null ? Color.BLACK : mContext.getResources().getColor(R.color.color_aaaaaa));
            // The caption here reads "payment initiator", where the other branch uses "contract
            // initiator".
            helper.setText(R.id.tv_creator_type, "支出发起人:");
            helper.setText(R.id.tv_creator, invest.getUserName());
        }
    }

}
