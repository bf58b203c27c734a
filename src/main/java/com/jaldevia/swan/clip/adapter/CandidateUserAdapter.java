/*
 * Binds candidate rows in a list, showing each candidate's name and a status that depends on their
 * response. Pending rows show a clickable remind count, and closed rows swap the status area for a
 * clickable completed view. The adapter keeps its own list, which addCandidates appends to before
 * handing it to setNewData, and which clearCandidates empties in place.
 */
package com.jaldevia.swan.clip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.CandidateUserDTO;

import java.util.ArrayList;
import java.util.List;

public class CandidateUserAdapter extends BaseQuickAdapter<CandidateUserDTO, BaseViewHolder> {
   
    public CandidateUserAdapter() {
    	super(R.layout.view_item_group_participate);
    }

    @Override
    protected void convert(BaseViewHolder helper, CandidateUserDTO candidateUser) {
		if(candidateUser == null)
			return;
		helper.setText(R.id.tv_name,candidateUser.getCandidateName());
		candidateUser.getEnrollStatus();
		// Default state for every row: completed view hidden and the remind/status group shown
		// (false hides, true shows); only the closed branch reverses this.
		helper.setGone(R.id.tv_completed,false).setGone(R.id.ll_remindAndStatus,true);
        // 待反馈
		if(candidateUser.isPending()) {
			int _remindTimes = candidateUser.getRemindTimes();
			String remindText;
			// Counts are capped for display, so 5 shows "5" while 99 or 150 shows "99+".
			if (_remindTimes < 99) {
				remindText = String.format(mContext.getString(R.string.clip_group_participate_remind_times), "" + candidateUser.getRemindTimes());
			} else {
				remindText = String.format(mContext.getString(R.string.clip_group_participate_remind_times), "99+");
			}
			// Only pending rows make the remind count visible and register it for child clicks;
			// accepted and rejected rows hide it again.
			helper.setText(R.id.tv_enrollStatus,"待反馈").setText(R.id.tv_remindTimes, remindText).setGone(R.id.tv_remindTimes, true)
					.addOnClickListener(new int[]{R.id.tv_remindTimes});
		// 接受
		}else if(candidateUser.isAccept()){
			helper.setGone(R.id.tv_remindTimes,false).setText(R.id.tv_enrollStatus,"参加");
		// 拒绝
		}else if(candidateUser.isReject()) {
			helper.setGone(R.id.tv_remindTimes,false).setText(R.id.tv_enrollStatus,"不参加");
		// 关闭
		}else if(candidateUser.isClosed()) {
			// Closed rows hide the whole remind/status group and expose the completed view as the
			// click target instead.
			helper.setGone(R.id.tv_completed,true).setGone(R.id.ll_remindAndStatus,false);
			helper.addOnClickListener(new int[]{R.id.tv_completed});
		}
    }

	/**
	 * Appends without filtering duplicates, then rebinds the adapter to the same accumulated list,
	 * so repeated calls grow the list.
	 */
	public void addCandidates(List<CandidateUserDTO> _candidates) {
		candidates.addAll(_candidates);
		setNewData(candidates);
		notifyDataSetChanged();
	}

	public void clearCandidates() {
		if(candidates != null){
			int candidatesSize = candidates.size();
			// The size is read before clear() so the removal notice covers the rows that were
			// shown; an empty list sends no notice.
			if(candidatesSize > 0) {
				candidates.clear();
				notifyItemRangeRemoved(0, candidatesSize);
			}
		}
	}
	
	private List<CandidateUserDTO> candidates = new ArrayList<>();
}
