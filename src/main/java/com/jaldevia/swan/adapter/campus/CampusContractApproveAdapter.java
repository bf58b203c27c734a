/*
 * Shows contract approvals as rows, each with the company name of the item's organisation and the
 * submitter's name. The adapter keeps no separate copy, since contracts is the base adapter's own
 * data list. So addContracts, replaceContracts and clearContracts change what the list shows
 * directly, and then send the matching change notices.
 */
package com.jaldevia.swan.adapter.campus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.CampusContractsBean;

import java.util.ArrayList;
import java.util.List;

public class CampusContractApproveAdapter extends BaseQuickAdapter<CampusContractsBean, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * Field initializers run after the super constructor, so this holds the base adapter's
     * existing data list rather than a new one.
     */
    private List<CampusContractsBean> contracts = getData();

    public CampusContractApproveAdapter() {
        super(R.layout.item_layout_contact_approve);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, CampusContractsBean item) {
        helper.setText(R.id.tv_company, item.getOrgCompany().getCompanyBaseInfo().getName());
        helper.setText(R.id.tv_user, item.getSubmitName());
    }

    /**
     * Appends to the local list, which is also the base adapter's data.
     */
    public void addContracts(List<CampusContractsBean> contracts) {
        this.contracts.addAll(contracts);
        setNewData(this.contracts);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the same list, reporting the old count as removed and the new count as
     * inserted; e.g. 3 old and 5 new items notify removal of positions 0 to 2, then insertion of 5
     * at 0.
     */
    public void replaceContracts(List<CampusContractsBean> contracts) {
        int size = this.contracts.size();
        if (size > 0) {
            this.contracts.clear();
            notifyItemRangeRemoved(0, size);
        }
        this.contracts.addAll(contracts);
        notifyItemRangeInserted(0, contracts.size());
    }

    /**
     * No notice is sent when the list is already empty.
     */
    public void clearContracts() {
        if (contracts != null) {
            int size = contracts.size();
            if (size > 0) {
                contracts.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
