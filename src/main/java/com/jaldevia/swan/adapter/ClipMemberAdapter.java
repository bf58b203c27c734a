/*
 * Binds the candidate users of a clip to member rows showing a name, an enrollment status and, for
 * an organizer, a remind count. Which views show depends on both the row's status and whether the
 * viewer is the organizer. The complete and remind views are registered as child click targets for
 * the adapter's item-child click listener.
 */
package com.jaldevia.swan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.CandidateUserDTO;

public class ClipMemberAdapter extends BaseQuickAdapter<CandidateUserDTO, BaseViewHolder> {
    private boolean isOrganizer;

    public ClipMemberAdapter(boolean isOrganizer) {
        super(R.layout.adapter_clip_member_item);
        this.isOrganizer = isOrganizer;
    }

    @Override
    protected void convert(BaseViewHolder helper, CandidateUserDTO item) {
        helper.setText(R.id.tv_name, item.getCandidateName());

        // When the viewer is not the organizer, the organizer tag shows on the first row only.
        if (isOrganizer) {
            helper.setVisible(R.id.tv_organizer, false);
        } else {
            if (helper.getAdapterPosition() != 0) {
                helper.setVisible(R.id.tv_organizer, false);
            } else {
                helper.setVisible(R.id.tv_organizer, true);
            }
        }

        switch (item.getEnrollStatus()) {
            case "PENDING":
                // In this library, setGone with true makes the view visible and with false removes
                // it from the layout, while setVisible with false hides the view but keeps its
                // space.
                helper.setText(R.id.tv_status, "待反馈").setGone(R.id.tv_status, true).setGone(R.id.tv_complete, false);
                if (isOrganizer) {
                	// Counts below 99 show as the number, and 99 and above show as "99+"; for
                	// example 5 gives "5" and 120 gives "99+".
                	helper.setText(R.id.tv_remind, (item.getRemindTimes() < 99) ? String.format(
                            mContext.getString(R.string.clip_group_participate_remind_times), item.getRemindTimes() + "")
                            : String.format(mContext.getString(R.string.clip_group_participate_remind_times), "99+"))
                            .setVisible(R.id.tv_remind, true);
                } else {
                    helper.setGone(R.id.tv_remind, false);
                }
                break;
            case "CONFIRM":
                helper.setText(R.id.tv_status, "参加").setGone(R.id.tv_status, true).setGone(R.id.tv_complete, false);
                if (isOrganizer) {
                    helper.setVisible(R.id.tv_remind, false);
                } else {
                    helper.setGone(R.id.tv_remind, false);
                }
                break;
            case "REJECT":
                helper.setText(R.id.tv_status, "不参加").setGone(R.id.tv_status, true).setGone(R.id.tv_complete, false);
                if (isOrganizer) {
                    helper.setVisible(R.id.tv_remind, false);
                } else {
                    helper.setGone(R.id.tv_remind, false);
                }
                break;
            case "CLOSED":
                // A closed entry swaps the status text for the complete view.
                helper.setGone(R.id.tv_status, false).setGone(R.id.tv_complete, true);
                if (isOrganizer) {
                    helper.setVisible(R.id.tv_remind, false);
                } else {
                    helper.setGone(R.id.tv_remind, false);
                }
                break;
        }

        helper.addOnClickListener(new int[]{R.id.tv_complete});
        helper.addOnClickListener(new int[]{R.id.tv_remind});
    }

}
