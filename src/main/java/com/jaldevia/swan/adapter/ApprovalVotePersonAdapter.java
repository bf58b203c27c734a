/*
 * Binds employees into approval participant rows, loading each photo with a default placeholder
 * and prefixing the position label. voteMode stays false until setVoteMode is called. In vote mode
 * each row is a plain participant label with no markers. Otherwise the item's selected flag picks
 * between a past approver with a check icon and a current approver with a pending tag.
 */
package com.jaldevia.swan.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.ImageUtils;

public class ApprovalVotePersonAdapter extends BaseQuickAdapter<ListEmployeeBean, BaseViewHolder> {
    private boolean voteMode;

    public ApprovalVotePersonAdapter() {
        super(R.layout.adapter_approval_vote_person_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListEmployeeBean item) {
        ImageUtils.loadImage(mContext, item.getPhotoUrl(), (ImageView) helper.getView(R.id.iv_photo), R.mipmap.ic_default_company_contact_photo);
        // A null position shows only the label prefix with nothing after it.
        helper.setText(R.id.tv_position, "职位:" + (item.getPosition() != null ? item.getPosition() : ""));
        if (voteMode) {
            helper.setText(R.id.tv_name, "参与投票人:" + item.getName());
            helper.setGone(R.id.iv_select, false);
            helper.setGone(R.id.tv_pending_approval, false);
        } else {
            if (item.isSelected()) {
                helper.setText(R.id.tv_name, "过往审批人:" + item.getName());
                // setVisible hides with INVISIBLE, so the check icon keeps its space, while
                // setGone takes the pending tag out of the layout.
                helper.setVisible(R.id.iv_select, true);
                helper.setGone(R.id.tv_pending_approval, false);
            } else {
                helper.setText(R.id.tv_name, "目前审批人:" + item.getName());
                helper.setVisible(R.id.iv_select, false);
                helper.setGone(R.id.tv_pending_approval, true);
            }
        }
    }

    /**
     * Affects only rows bound afterward; rows already on screen keep their look until they are
     * bound again.
     */
    public void setVoteMode(boolean voteMode) {
        this.voteMode = voteMode;
    }
}
