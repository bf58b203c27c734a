/*
 * Shows the candidate users of one clip in a list and lets the viewer act on each row. A remind
 * tap sends an invite through CandidatePresenter, and showCandidate copies the returned remind
 * count into the list. A completed tap saves the candidate's name and asks for the result through
 * rejectCandidate, and showClipResult opens AddressCompletedActivity with that name. newInstance
 * or the saved arguments must supply the clip before initData runs, and initData must create the
 * adapter before afterInitData attaches the child-click listener.
 */
package com.jaldevia.swan.fragment.clip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.clip.adapter.CandidateUserAdapter;
import com.jaldevia.swan.contract.CandidateContract;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.CandidatePresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;

import java.util.List;

public class ClipGroupParticipateFragment extends BaseMvpFragment implements BaseQuickAdapter.OnItemChildClickListener, CandidateContract.View2 {

    /**
     * Set by newInstance, or read back from the arguments in initData; onItemChildClick checks its
     * isFriendSee flag on every tap.
     */
    private NewClip clip;
    private CandidateUserAdapter adapter;
    /**
     * Holds the list taken from the clip. showCandidate updates matching entries in this list and
     * then redraws the adapter.
     */
    private List<CandidateUserDTO> candidateUsers;
    /**
     * Written on each completed tap and read when showClipResult builds the intent.
     */
    private String closeUserName;

    @BindView(value = R.id.rcv_clipGroupParticipate)
    RecyclerView mRcvClipGroupParticipate;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter, so a subclass that overrides newPresenter supplies the
        // presenter used by every cast in this class.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_participate;
    }

    static public ClipGroupParticipateFragment newInstance(NewClip clip) {
        ClipGroupParticipateFragment fragment = new ClipGroupParticipateFragment();
        // Also kept in the arguments, so a fragment the system recreates gets the clip back.
        fragment.clip = clip;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The field set by newInstance takes priority; after recreation it is null and the
        // serialized copy is used. With neither, clip.getCandidateUserDTOList() below throws
        // NullPointerException.
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
        }
        adapter = new CandidateUserAdapter();
        CommonUtils.setupRecyclerWithDivider(getActivity(), mRcvClipGroupParticipate, adapter, false);

        candidateUsers = clip.getCandidateUserDTOList();
        // A null list and an empty list both fall through to the empty view (type 3).
        if (candidateUsers != null && candidateUsers.size() > 0) {
            adapter.addCandidates(candidateUsers);
        } else {
            // Removes any row views already attached so only the empty view remains visible.
            mRcvClipGroupParticipate.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(getActivity(), 3));
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // Must come after initData, which creates the adapter this listener is set on.
        adapter.setOnItemChildClickListener(this);
    }

    protected CandidatePresenter newPresenter() {
        return new CandidatePresenter(this);
    }

    /**
     * 提醒成功
     */
    @Override
    public void showCandidate(CandidateUserDTO dto) {
        showWarning("提醒成功");
        // 更新界面中提醒次数
        for (CandidateUserDTO candidate : candidateUsers) {
            // Matches on user id, so every entry with that id takes the server's count; for
            // example, a returned count of 2 overwrites a stored 1.
            if (candidate.getUserId() == dto.getUserId()) {
                candidate.setRemindTimes(dto.getRemindTimes());
            }
        }
        // A full redraw, since the loop does not record which row positions changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取参与人日程成功, 跳转到完成页面
     */
    @Override
    public void showClipResult(NewClip clip) {
        showWarning("获取参与人日程成功");
        // 跳转到完成页面
        if (clip != null) {
            // The completed page opens only when the clip reports an accurate close address;
            // otherwise a warning is shown.
            if (clip.isAccuracyCloseAddress()) {
                Intent intent = new Intent(getActivity(), AddressCompletedActivity.class);
                // Uses the candidate name saved on the last completed tap; it is null if that
                // candidate had an empty name.
                clip.setCloseUserName(closeUserName);
                intent.putExtra("params", clip);
                startActivity(intent);
            } else {
                showWarning("完成时未使用定位, 无法查看");
            }
        }
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessageDialog(getActivity(), message, null, false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 好友查看时不允许任何操作
        if (!clip.isFriendSee()) {
            switch (view.getId()) {
                case R.id.tv_remindTimes:   // 提醒
                    // Position indexes the adapter's current data. The row's id, not its user id,
                    // goes to inviteCandidate, and the reply arrives in showCandidate or
                    // showError.
                    CandidateUserDTO remindUser = (CandidateUserDTO) adapter.getData().get(position);
                    ((CandidatePresenter) presenter).inviteCandidate(this.getActivity(), remindUser.getId());
                    break;
                case R.id.tv_completed: // 获取参与人的日程结果
                    CandidateUserDTO result = (CandidateUserDTO) adapter.getData().get(position);
                    // An empty name clears closeUserName, so the completed page never shows a
                    // previous candidate's name.
                    if (!TextUtils.isEmpty(result.getCandidateName())) {
                        closeUserName = result.getCandidateName();
                    } else {
                        closeUserName = null;
                    }
                    ((CandidatePresenter) presenter).rejectCandidate(this.getActivity(), result.getId().intValue());
                    break;
            }
        }
    }
}
