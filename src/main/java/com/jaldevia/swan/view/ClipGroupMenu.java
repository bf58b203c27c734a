/*
 * Builds the action menu for one task clip. Which items appear depends on the clip's visibility
 * flags, its status string, whether the user initiated it, the optional oppEventId, its address,
 * its linked activity type and the invitation text. The visibility rules run in sequence and later
 * blocks override earlier ones, so the order of the blocks decides each item's final state. Each
 * item calls one method of the registered listener, if one is set, and then dismisses the popup.
 * show dims the activity window to half opacity, and the dismiss listener restores it.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

/**
 * 任务组的菜单
 */
public class ClipGroupMenu extends PopupWindow {

    private Activity activity;

    /**
     * Receiver for item clicks; it may stay null, in which case items only close the menu.
     */
    private ClipGroupMenuListener listener;

    /**
     * oppEventId and inviteInfo may be null; newClip is dereferenced throughout, including its
     * linked activity type.
     */
    public ClipGroupMenu (final Activity activity, NewClip newClip, Integer oppEventId, String inviteInfo) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_clip_group_menu, null);

        final TextView tvDelete = (TextView) view.findViewById(R.id.tv_menuDelete);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_menuCancel);
        final TextView tvReuse = (TextView) view.findViewById(R.id.tv_menuResuse);
        final TextView tvPlan = (TextView) view.findViewById(R.id.tv_clipPlan);
        final TextView tvResultRecord = (TextView) view.findViewById(R.id.tv_resultRecode);
        final TextView tvCost = (TextView) view.findViewById(R.id.tv_cost);
        final RelativeLayout rlMessage = (RelativeLayout) view.findViewById(R.id.rl_message);
        final View viewMessage = view.findViewById(R.id.view_message);
        final TextView subSignIn = (TextView) view.findViewById(R.id.tv_menuSignIn);
        final TextView tvEventInfo = (TextView) view.findViewById(R.id.tv_event_info);
        final TextView tvEventRecord = (TextView) view.findViewById(R.id.tv_event_record);
        final TextView tvInvitation = (TextView) view.findViewById(R.id.tv_invitation);

        // Plan and result-record items appear only for public clips whose opp event type carries a
        // preinstall id.
        if (newClip.isPublic() && newClip.getOppEventType() != null && newClip.getOppEventType().getPreInstallId() != null
                ) {

            CommonUtils.setVisibleFlag(tvPlan, true);
            CommonUtils.setVisibleFlag(tvResultRecord, true);
        } else {
            CommonUtils.setVisibleFlag(tvPlan, false);
            CommonUtils.setVisibleFlag(tvResultRecord, false);
        }




        // A clip seen as a friend never offers plan or result record, overriding the check above.
        if (newClip.isFriendSee()) {

            CommonUtils.setVisibleFlag(tvPlan, false);
            CommonUtils.setVisibleFlag(tvResultRecord, false);
        }

        // A friend-view clip gets only the message entry from this block; the remaining status
        // rules apply to the user's own clips.
        if (newClip.isFriendSee()) {
            CommonUtils.setVisibleFlag(rlMessage, true);
            CommonUtils.setVisibleFlag(viewMessage, false);
        } else {
            if (newClip.isMyClip() && newClip.getClipCommentNumber() > 0) {
                CommonUtils.setVisibleFlag(viewMessage, false);
            } else CommonUtils.setVisibleFlag(viewMessage, false);

            String status = newClip.getStatus();
            // For clips the user initiated: a cancelled clip offers delete. With participants and
            // any status other than REJECT, the items depend on CONFIRM, OVERDUE or CLOSED. In
            // every other case sign-in and cancel are offered.
            if (newClip.isMyInitClip()) {
                if ("CANCEL".equals(status)) { // 我发布的取消的
                    CommonUtils.setVisibleFlag(tvDelete, true);
                } else if (newClip.isParticipate() && !"REJECT".equals(status)) {
                    if ("CONFIRM".equals(status)) { //我发布的 并且有人参与 并且status为confirm
                        CommonUtils.setVisibleFlag(subSignIn, true);
                        CommonUtils.setVisibleFlag(tvCancel, true);
                        CommonUtils.setVisibleFlag(tvReuse, true);
                        CommonUtils.setVisibleFlag(rlMessage, true);
                        // The cost item appears only when getIsSecret returns 2; the same check
                        // repeats in the status branches below.
                        if(newClip.getIsSecret() == 2){
                            CommonUtils.setVisibleFlag(tvCost,true);
                        }

                    } else if ("OVERDUE".equals(status)) { //我发布的 并且有人参加 并且已过期
                        CommonUtils.setVisibleFlag(subSignIn, true);
                        CommonUtils.setVisibleFlag(tvDelete, true);
                        CommonUtils.setVisibleFlag(rlMessage, true);
                        if(newClip.getIsSecret() == 2){

                            CommonUtils.setVisibleFlag(tvCost,true);
                        }
                    } else if ("CLOSED".equals(status)) {
                        CommonUtils.setVisibleFlag(subSignIn, true);
                        CommonUtils.setVisibleFlag(tvDelete, true);
                        CommonUtils.setVisibleFlag(rlMessage, true);
                        if(newClip.getIsSecret() == 2){

                            CommonUtils.setVisibleFlag(tvCost,true);
                        }
                    }

                } else { //我发布的 无人参与或status为reject 显示签到 && 取消
                    CommonUtils.setVisibleFlag(subSignIn, true);
                    CommonUtils.setVisibleFlag(tvCancel, true);
                }
            } else { // 他人发布的
                if ("DRAFT".equals(status)) { //非我发布草稿
                    CommonUtils.setVisibleFlag(tvReuse, true);
                } else if ("CONFIRM".equals(status)) { // 非我发布的确认
                    CommonUtils.setVisibleFlag(subSignIn, true);
                    CommonUtils.setVisibleFlag(tvReuse, true);
                    CommonUtils.setVisibleFlag(rlMessage, true);
                    if(newClip.getIsSecret() == 2){

                        CommonUtils.setVisibleFlag(tvCost,true);
                    }
                } else if ("CLOSED".equals(status)) {
                    CommonUtils.setVisibleFlag(subSignIn, true);
                    CommonUtils.setVisibleFlag(tvDelete, true);
                    CommonUtils.setVisibleFlag(rlMessage, true);
                    if(newClip.getIsSecret() == 2){
                        CommonUtils.setVisibleFlag(tvCost,true);
                    }
                } else {
                    // Any other status on someone else's clip offers only delete.
                    CommonUtils.setVisibleFlag(tvDelete, true);
                }
            }
        }

        // With oppEventId 14 on a clip owned by another user, the delete, cancel, reuse and
        // sign-in items are hidden and cost and message are forced visible, overriding the status
        // rules above.
        if (oppEventId != null) {
            // 无权限
            if (oppEventId == 14 && newClip.getOwnerId() != SessionManager.userId) {
                CommonUtils.setVisibleFlag(tvDelete, false);
                CommonUtils.setVisibleFlag(tvCancel, false);
                CommonUtils.setVisibleFlag(tvReuse, false);
                CommonUtils.setVisibleFlag(tvCost,true);
                CommonUtils.setVisibleFlag(rlMessage, true);
                CommonUtils.setVisibleFlag(subSignIn, false);
            }
        }

        // 签到
        if(newClip.getAddress() == null || newClip.getAddress().length() == 0) {
            // Sign-in needs an address, so a null or empty address hides it whatever the rules
            // above chose.
            subSignIn.setVisibility(View.GONE);
        }

        CommonUtils.setVisibleFlag(rlMessage,false);

        // An event-linked clip shows event info, shows the event record unless the clip is
        // rejected, and shows the invitation item only for non-empty inviteInfo; any other linked
        // type hides all three. equals is called on the type itself, so the type must not be null.
        if (newClip.getLinkedActivityType().equals("EVENT")) {
            CommonUtils.setVisibleFlag(tvEventInfo, true);

            if (newClip.isReject()) {
                CommonUtils.setVisibleFlag(tvEventRecord, false);
            } else {
                CommonUtils.setVisibleFlag(tvEventRecord, true);
            }

            if (inviteInfo != null && inviteInfo.length() > 0) {
                CommonUtils.setVisibleFlag(tvInvitation, true);
            } else {
                CommonUtils.setVisibleFlag(tvInvitation, false);
            }
        } else {
            CommonUtils.setVisibleFlag(tvEventInfo, false);
            CommonUtils.setVisibleFlag(tvEventRecord, false);
            CommonUtils.setVisibleFlag(tvInvitation, false);
        }

        // For a clip that is not only the user's own and has no linked candidate user, a closed
        // state swaps delete for cancel.
        if (!newClip.isOnlyMySelfClip() && newClip.getLinkCandidateUserId() == null) {

            if (newClip.isClosed()) {
                CommonUtils.setVisibleFlag(tvDelete, false);
                CommonUtils.setVisibleFlag(tvCancel, true);
            }

        }

        // Every item follows the same pattern: notify the listener if it is set, then dismiss,
        // which also restores window opacity.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
            }
        });

        tvReuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReuse();
                }
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessage();
                }
                dismiss();
            }
        });

        tvPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlan();
                }
                dismiss();
            }
        });

        tvResultRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultRecord();
                }
                dismiss();
            }
        });

        tvCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCost();
                }
                dismiss();
            }
        });

        subSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignIn();
                }
                dismiss();
            }
        });

        tvEventInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEventInfo();
                }
                dismiss();
            }
        });

        tvEventRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEventRecord();
                }
                dismiss();
            }
        });

        tvInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInvitation();
                }
                dismiss();
            }
        });

        // 设置内容view
        setContentView(view);
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        setFocusable(true);
        // 设置可以触摸
        setTouchable(true);
        // 点击外部关闭
        setOutsideTouchable(true);
        // A non-null background lets the popup dismiss on outside touches and Back on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reverses the dimming from show on every dismissal, whatever closed the menu.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });

        CommonUtils.setVisibleFlag(subSignIn, false);
    }

    public void show(View anchorView) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Drops down below the anchor, shifted 129dp left and 20 down. The vertical offset is raw
        // pixels, not dp.
        this.showAsDropDown(anchorView, DensityUtils.dpToPx(-129f), 20);
    }


    public void setListener(ClipGroupMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks take no arguments, so the host must keep track of the clip the menu was built for.
     */
    public interface ClipGroupMenuListener {

        void onDelete();

        void onReuse();

        void onPlan();

        void onResultRecord();

        void onCost();

        void onMessage();

        void onSignIn();

        void onEventInfo();

        void onEventRecord();

        void onInvitation();

        void onCancel();

    }
}
