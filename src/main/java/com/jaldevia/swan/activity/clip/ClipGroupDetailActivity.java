/*
 * Shows the detail page of a clip shared with other people: it reads the clip from the launching
 * Intent, fetches a fresh copy from the server, and builds a tabbed pager whose fragments call
 * back into this activity through a ClipActionListener. Actions can start from the title bar, the
 * overflow menu, the tabs, child editors or the ClipReviewPresenter. Most of them end the same
 * way: the server's clip replaces clipBean, originalClip is snapshotted again for alarm handling,
 * and dataChanged is set. The page then either rebuilds its tabs or closes through
 * CommonUtils.finishWithClipResult. When the page was opened with isPush, each close after a
 * change also sends a local "clip_update" broadcast.
 */
package com.jaldevia.swan.activity.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.ClipChargeEditActivity;
import com.jaldevia.swan.activity.EventRelatedFileListActivity;
import com.jaldevia.swan.activity.InvitationActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.address.AddressCompleteActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.clip.adapter.ClipGroupTabAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ClipDetailContract;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.base.BaseResponseBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.fragment.ClipGroupCommunicationFragment;
import com.jaldevia.swan.fragment.clip.ClipGroupDetailFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClipReviewPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ClipGroupMenu;
import com.jaldevia.swan.view.RepeatActionDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.bus.AppEventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the view side of ClipDetailContract.View2 for ClipReviewPresenter, as the click target
 * for the title bar, and as the page-change listener of the indicator, so all three kinds of input
 * mutate the same clipBean and dataChanged fields.
 */
public class ClipGroupDetailActivity extends BaseMvpActivity implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener, ClipDetailContract.View2 {
    @BindView(R.id.iv_titleRightDot)
    ImageView mIvTitleRightDot;
    @BindView(R.id.iv_invitation)
    ImageView mIvInvitation;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.fiv_cliGroupDetail)
    FixedIndicatorView mFivCliGroupDetail;
    @BindView(R.id.viewpager_cliGroup)
    ViewPager mViewpagerCliGroup;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.view_message)
    View mViewMessage;
    /**
     * Web view for the invitation page of EVENT-linked clips; loadInvitation shows or hides it
     * together with mIvInvitation, and tapping mIvInvitation hides both.
     */
    @BindView(R.id.wv_invitation)
    WebView mWvInvitation;
    /**
     * Rebuilt on every initTabs call together with pagerAdapter, so any reference held across an
     * initTabs call points at an old pager binding.
     */
    private IndicatorViewPager indicatorHelper;
    /**
     * Read by the badge-reset paths (hideProgress, onClipClosed, clearClipComments,
     * clearCommentNumber) and by onBackPressed; it stays null until the first initTabs, which runs
     * only after the detail fetch succeeds.
     */
    private ClipGroupTabAdapter pagerAdapter;
    /**
     * Kept as a field so that anonymous listeners and callbacks can pass the activity as a Context
     * without writing ClipGroupDetailActivity.this.
     */
    private Activity currentActivity = this;
    /**
     * The clip this page shows and edits. It is replaced wholesale by server responses and
     * child-activity results, so any code that keeps a reference to an older instance will not see
     * later changes.
     */
    private NewClip clipBean;
    /**
     * Set by every action that changes the clip on the server. It is passed to
     * finishWithClipResult, posted from onDestroy, and together with isPush it decides whether a
     * "clip_update" broadcast goes out.
     */
    private boolean dataChanged = false;
    /**
     * Built anew in initTabs and handed to the tab adapter; fragments can also fetch it through
     * getFragmentListener.
     */
    private ClipGroupDetailFragment.ClipActionListener fragmentListener;
    /**
     * The three badge views are created in initView and passed to the tab adapter, which therefore
     * needs initView to have run before initTabs.
     */
    private BadgeView badgeFirst;
    private BadgeView badgeSecond;
    private BadgeView badgeThird;
    /**
     * Taken unchanged from the Intent extra "type2" and only forwarded to the tab adapter and the
     * overflow menu.
     */
    private Integer type2;
    /**
     * Value that error paths restore into clipBean's remind field when remindChanged is true; the
     * restore also clears the flag so it happens once.
     */
    private String originalRemind;
    private boolean remindChanged = false;
    /**
     * When true, showClipTags reloads the clip through reloadClipFirst instead of applying the
     * presenter's result.
     */
    private boolean reloadPending = false;
    /**
     * Filled by loadInvitation from the response's "name" field; it forms the web view URL and is
     * handed to the overflow menu and InvitationActivity, so before that response arrives they
     * receive null.
     */
    private String invitationName;
    /**
     * Snapshot of the clip as last confirmed by the server, produced by CommonUtils.cloneClip;
     * alarm calls receive it as the previous state, so it must be refreshed after clipBean is
     * replaced and not before.
     */
    private NewClip originalClip;
    /**
     * From the Intent extra "isPush", defaulting to false; when true, closing after a change also
     * sends the local "clip_update" broadcast.
     */
    private boolean isPush;


    @Override
    protected BasePresenter createPresenter() {
        // Goes through buildPresenter so a subclass can supply a different ClipReviewPresenter;
        // the listener code later casts presenter to ClipReviewPresenter, so a replacement must
        // still be one.
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_group_detail;
    }

    @Override
    protected void initViews() {
        // clipBean must be present in the Intent: it is dereferenced on the next lines and in
        // initView, and its id drives every request.
        clipBean = (NewClip) getIntent().getSerializableExtra("clipBean");
        type2 = (Integer) getIntent().getSerializableExtra("type2");
        isPush = getIntent().getBooleanExtra("isPush", false);
        // cloneClip is given the current originalClip (still null here) and clipBean; the result
        // is the baseline for later cancelAlarm and syncClipAlarm calls.
        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
        Logger.logDebug("多人详情获取到的bean: " + clipBean);
        // Only clips whose linked activity type is "EVENT" show the invitation web view;
        // loadInvitation may hide it again if the server gives no page name.
        if ("EVENT".equals(clipBean.getLinkedActivityType())) {
            mWvInvitation.setVisibility(View.VISIBLE);
            loadInvitation();
        }
    }

    protected ClipReviewPresenter buildPresenter() {
        return new ClipReviewPresenter(this);
    }

    @Override
    protected void initView() {
        // The edit button is hidden for drafts and for clips the user only sees as a friend. The
        // EVENT check below runs afterwards and can hide the button even when this step showed it.
        if (clipBean.isDraft() || clipBean.isFriendSee()){
            mTvEdit.setVisibility(View.GONE);
        }else {
            mTvEdit.setVisibility(View.VISIBLE);
        }
        if ("EVENT".equals(clipBean.getLinkedActivityType())) {
            // EVENT-linked clips get a fixed title, and all other clips use
            // SessionManager.appClipName plus a suffix; onIndicatorPageChange repeats this choice
            // when page 0 is selected again.
            setTextOrEmpty(mTvTitleName, "活动详情");
            mTvEdit.setVisibility(View.GONE);
        } else {
            setTextOrEmpty(mTvTitleName, SessionManager.appClipName + "详情");
        }
        if (clipBean.isDraft()) {
            // Drafts lose the more-menu dot; returning to page 0 shows it again only for
            // non-drafts, so a draft never gets the menu.
            setViewVisible(mIvTitleRightDot, false);
        }
       // New badge objects are made on each initView call. fetchClipDetail calls initView before
       // initTabs, so the adapter built right after gets these fresh badges.
       badgeFirst = new BadgeView(currentActivity);
       badgeSecond = new BadgeView(currentActivity);
       badgeThird = new BadgeView(currentActivity);


    }

    @Override
    protected void loadData() {
        // Page data comes only from the server fetch; tabs are not built until that fetch
        // succeeds, so a failed fetch leaves the pager empty.
        fetchClipDetail();
    }


    /**
     * Rebuilds the pager from the current clipBean. It creates a new listener, scroll bar,
     * IndicatorViewPager and ClipGroupTabAdapter each time, and is called after every change that
     * should stay on screen.
     */
    public void initTabs() {
        // The message dot shows only when the user is a real participant (not friend-see) and the
        // clip has at least one unread clip comment; a count of 0 or below hides it.
        if (clipBean.isFriendSee() || clipBean.getClipCommentNumber() <= 0) {
            setViewVisible(mViewMessage, false);
        } else {
            setViewVisible(mViewMessage, true);
        }

        fragmentListener = new ClipGroupDetailFragment.ClipActionListener() {
            @Override
            public void accept() {
                ((ClipReviewPresenter) presenter).viewHistory(currentActivity, clipBean);
            }

            @Override
            public void reject() {
                ((ClipReviewPresenter) presenter).tagClip(currentActivity, clipBean);
            }

            @Override
            public void sendMessage() {
                CommonUtils.startCommunicationActivity(currentActivity, clipBean);
            }

            // A blocking loading dialog is shown first and handed down; the reload method
            // dismisses it on success or through ErrorHandler.onFinished on failure.
            @Override
            public void markComplete(boolean headerComplete) {
                Dialog dialog = LoadingDialogUtil.createLoadingDialog(currentActivity, "");
                dialog.show();
                // headerComplete true calls the closeClipUrl request (reloadClipSecond); false
                // calls the undoCloseClipUrl request (reloadClipFirst). Both replace clipBean with
                // the server's clip and rebuild the tabs.
                if (headerComplete) {
                    reloadClipSecond(dialog);
                } else {
                    reloadClipFirst(dialog);
                }
            }

            @Override
            public void signIn() {
                // A clip with both close latitude and longitude non-zero is treated as already
                // signed in and only opens the read-only result page; if either is 0 the sign-in
                // screen opens.
                if (0 != clipBean.getCloseLatitude() && 0 != clipBean.getCloseLongitude()) {
                    Intent intent = new Intent(currentActivity, AddressCompletedActivity.class);
                    intent.putExtra("params", clipBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(currentActivity, AddressCompleteActivity.class);
                    // Splits candidates by type so the sign-in screen gets separate user-contact
                    // and org-contact id lists; candidates of any other type are dropped, and a
                    // null list yields two empty lists.
                    List<Long> userContactIds = new ArrayList<>();
                    List<Long> orgContactIds = new ArrayList<>();
                    if (clipBean.getCandidateUserDTOList() != null) {
                        for (CandidateUserDTO userDTO : clipBean.getCandidateUserDTOList()) {
                            if (userDTO.getCandidateType().equals("USER_CONTACT")) {
                                userContactIds.add(userDTO.getCandidateId());
                            } else if (userDTO.getCandidateType().equals("ORG_CONTACT")) {
                                orgContactIds.add(userDTO.getCandidateId());
                            }
                        }
                    }
                    // These lists are written onto clipBean itself, so the shared bean is changed
                    // before the result comes back; request code 0 brings the updated bean into
                    // onActivityResult.
                    clipBean.setUserContactIdList(userContactIds);
                    clipBean.setOrgContactIdList(orgContactIds);
                    intent.putExtra("params", clipBean);
                    startActivityForResult(intent, 0);
                }
            }

            @Override
            public void updateClip(NewClip newClip) {
                LoadingDialogUtil.showLoading(activity, "");
                // Saves the edited clip. The response is wrapped in BaseResponseBean, so success
                // is judged by isSuccess and not by HTTP status alone.
                ApiRequests.saveClip(activity, newClip, new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        BaseResponseBean<NewClip> baseResponseBean = (BaseResponseBean<NewClip>) JsonUtils
                                .fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                                });

                        if (baseResponseBean.isSuccess()) {
                            // The saved clip replaces clipBean. initView and loadData then refetch
                            // it from the server, and that fetch rebuilds the tabs.
                            clipBean = baseResponseBean.getBody();
                            dataChanged = true;
                            initView();
                            loadData();
                            if (isPush){
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                            }
                        } else {
                            // A server-side failure only shows the message; clipBean keeps its
                            // previous value.
                            ToastUtil.showToast(activity, baseResponseBean.getMsg());
                        }
                        // Dismissal runs on both the success and failure branches of a delivered
                        // response, and onError dismisses too, so the spinner never stays up.
                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        };
        //设置指示器滑动样式
        com.shizhefei.view.indicator.slidebar.ColorBar scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(currentActivity, R.color.color_3c8be6, DensityUtils.dp2px(1.0F), ScrollBar.Gravity.BOTTOM);
        // The bar is 1dp high, drawn at the bottom of each tab and fixed at 80dp wide regardless
        // of tab width.
        scrollBar.setWidth(DensityUtils.dp2px(80.0F));
        mFivCliGroupDetail.setScrollBar(scrollBar);
        // Keeps up to three pages on each side alive, so switching tabs does not recreate
        // fragments.
        mViewpagerCliGroup.setOffscreenPageLimit(3);
        mFivCliGroupDetail.setCurrentItem(0);

        indicatorHelper = new IndicatorViewPager(mFivCliGroupDetail, mViewpagerCliGroup);
        // The adapter receives the current clipBean, the listener just built, the three badges
        // from initView, and type2; it keeps its own reference to this clipBean, which later
        // replacements do not update.
        pagerAdapter = new ClipGroupTabAdapter(currentActivity, getSupportFragmentManager(), clipBean, fragmentListener, badgeFirst, badgeSecond, badgeThird, type2);
        indicatorHelper.setAdapter(pagerAdapter);
        // Page switches are routed to onIndicatorPageChange, which clears unread counters as the
        // user reaches those tabs.
        indicatorHelper.setOnIndicatorPageChangeListener(this);
    }

    public ClipGroupDetailFragment.ClipActionListener getFragmentListener() {
        return fragmentListener;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }


    @OnClick(value = {R.id.iv_titleBack, R.id.iv_titleRightDot, R.id.tv_edit, R.id.iv_invitation})
    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch below then handles this page's four
        // bound views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_invitation:
                // Closes the invitation banner for this session only; loadInvitation shows it
                // again if it runs again.
                mWvInvitation.setVisibility(View.GONE);
                mIvInvitation.setVisibility(View.GONE);
                break;
            case R.id.iv_titleBack:
                // Reports the clip, the changed flag and the start date truncated to the minute
                // back to the caller; the same triple is used on every exit path.
                CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                if (isPush && dataChanged){
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                }
                break;
            case R.id.iv_titleRightDot:
                showMoreMenu(view);
                break;
            case R.id.tv_edit: {
                // Repeating clips first ask which occurrences to edit; single clips go straight to
                // the editor.
                if (clipBean.getClipRepeatRule() != null){
                    //弹出窗口
                    RepeatActionDialog repeatDialog = new RepeatActionDialog(activity);
                    repeatDialog.setMode("edit");
                    // The "this and following" option is hidden when this occurrence is the last
                    // one (repeatIndex equals repeatTime) or the first one (index 1), since then
                    // it would match "ONE" or "ALL".
                    if (clipBean.getClipRepeatRule().getRepeatTime().equals(clipBean.getRepeatIndex()) || clipBean.getRepeatIndex() == 1){
                        repeatDialog.setEditAfterVisibility(View.GONE);
                    }
                    repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(String repeat) {
                            // Copies the candidates into the app-wide selected-contacts list for
                            // the editor: USER_CONTACT entries get false and ORG_CONTACT entries
                            // get true as the last argument, and any other type is skipped.
                            if (clipBean.getCandidateUserDTOList() != null) {
                                List<ContactTagBean.UserContactsBean> userContactTagBeans = new ArrayList<>();
                                for (CandidateUserDTO userDTO : clipBean.getCandidateUserDTOList()) {
                                    if (userDTO.getCandidateType().equals("USER_CONTACT")) {
                                        userContactTagBeans.add(new ContactTagBean.UserContactsBean(userDTO.getCandidateId(), userDTO.getCandidateName(),
                                                null, false));
                                    } else if (userDTO.getCandidateType().equals("ORG_CONTACT")) {
                                        userContactTagBeans.add(new ContactTagBean.UserContactsBean(userDTO.getCandidateId(), userDTO.getCandidateName(),
                                                null, true));
                                    }
                                }
                                SwanApplication.getInstance().setSelectUserContactBeans(userContactTagBeans);
                            }
                            try {
                                // The editor works on a clone, so changes to the repeat rule below
                                // are not written onto clipBean before the user saves.
                                NewClip newClip = clipBean.clone();
                                switch (repeat) {
                                    case "ONE":
                                        // "ONE" removes the rule so only this occurrence is
                                        // edited; "ALL" leaves it whole.
                                        newClip.setClipRepeatRule(null);
                                        break;
                                    case "ALL":
                                        break;
                                    case "AFTER":
                                        // "AFTER" keeps only the remaining occurrences: with
                                        // repeatTime 10 and repeatIndex 4, res = 10 - 4 + 1 = 7,
                                        // covering occurrences 4 through 10.
                                        int res = newClip.getClipRepeatRule().getRepeatTime() - newClip.getRepeatIndex() + 1;
                                        newClip.getClipRepeatRule().setRepeatTime(res);
                                        break;
                                    default:
                                        break;
                                }
                                Intent intent = new Intent(activity, NewClipCreateEditActivity.class);
                                intent.putExtra(Consts.EXTRA_REPEAT_EDIT_TYPE, repeat);
                                intent.putExtra("clipBean", newClip);
                                // Request code 1054 brings the edited clip back to
                                // onActivityResult, which closes the page or reloads it.
                                startActivityForResult(intent, 1054);

                            } catch (CloneNotSupportedException e) {
                                // If cloning fails, the editor is not opened and only the stack
                                // trace is printed.
                                e.printStackTrace();
                            }
                        }
                    });
                    repeatDialog.show();

                } else {
                    // Same candidate conversion as in the repeating branch, needed here because
                    // this path opens the editor directly.
                    if (clipBean.getCandidateUserDTOList() != null) {
                        List<ContactTagBean.UserContactsBean> userContactTagBeans = new ArrayList<>();
                        for (CandidateUserDTO userDTO : clipBean.getCandidateUserDTOList()) {
                            if (userDTO.getCandidateType().equals("USER_CONTACT")) {
                                userContactTagBeans.add(new ContactTagBean.UserContactsBean(userDTO.getCandidateId(), userDTO.getCandidateName(),
                                        null, false));
                            } else if (userDTO.getCandidateType().equals("ORG_CONTACT")) {
                                userContactTagBeans.add(new ContactTagBean.UserContactsBean(userDTO.getCandidateId(), userDTO.getCandidateName(),
                                        null, true));
                            }
                        }
                        SwanApplication.getInstance().setSelectUserContactBeans(userContactTagBeans);
                    }

                    Intent intent = new Intent(activity, NewClipCreateEditActivity.class);
                    // For a non-repeating clip the editor gets clipBean itself and no
                    // repeat-edit-type extra.
                    intent.putExtra("clipBean", clipBean);
                    startActivityForResult(intent, 1054 );

                }

            }

            break;
            default:
                break;
        }
    }

    @Override
    public void onIndicatorPageChange(int from, int to) {
        //Fragment切换监听
        switch (to) {
            // Returning to the first tab restores the title and, for non-drafts, the more-menu
            // dot.
            case 0:
                if ("EVENT".equals(clipBean.getLinkedActivityType())) {
                    setTextOrEmpty(mTvTitleName, "活动详情");
                } else {
                    setTextOrEmpty(mTvTitleName, SessionManager.appClipName + "详情");
                }
                if (!clipBean.isDraft()) {
                    setViewVisible(mIvTitleRightDot, true);
                }

                break;
            case 1:
                // Opening the second tab triggers pinClip only for non-org, non-friend-see clips
                // the user started that still have a positive candidate count; hideProgress is the
                // callback that zeroes that count and its badge.
                if (!clipBean.isOrgEvent() && !clipBean.isFriendSee() && clipBean.isMyInitClip() && clipBean.getCandidateUserNumber() > 0) {
                   ((ClipReviewPresenter) presenter).pinClip(currentActivity, clipBean);

                }
                break;
            case 2:
                // The third tab clears unread counts for participants only. Non-org clips clear
                // the personal clip-comment counter, and org events clear the group comment
                // counter, each only when it is above zero.
                if (!clipBean.isFriendSee()) {
                    if (!clipBean.isOrgEvent() && clipBean.getClipCommentNumber() > 0) {
                       clearClipComments();
                    } else if (clipBean.isOrgEvent() && clipBean.getCommentNumber() > 0) {
                        clearCommentNumber();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showClipDetail(NewClip bean) {
        // A fresh clip from the presenter replaces clipBean and rebuilds the tabs; originalClip is
        // not snapshotted again here.
        clipBean = bean;
        initTabs();
    }

    @Override
    public void onClipDeleted() {
        // The alarm is cancelled using the last confirmed snapshot, because clipBean may already
        // differ from what the alarm was set for.
        CommonUtils.cancelAlarm(originalClip);
        showWarning("删除日程成功");
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        dataChanged = true;
        // Finishes without finishWithClipResult; the changed flag still reaches listeners through
        // the event posted from onDestroy.
        finish();
    }

    @Override
    public void showClipLikes(NewClip object) {
        CommonUtils.cancelAlarm(originalClip);
        showWarning("完成日程成功");
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        // updateClipBean merges the response into the current bean, and originalClip is then
        // rebuilt from the merged result so the next alarm call sees the new state.
        clipBean = CommonUtils.updateClipBean(clipBean, object);
        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
        dataChanged = true;
        // This outcome keeps the page open and only redraws the tabs.
        initTabs();
    }

    @Override
    public void showClipComments(NewClip object) {
        CommonUtils.cancelAlarm(originalClip);
        showWarning("取消日程成功");
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        clipBean = CommonUtils.updateClipBean(clipBean, object);
        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
        dataChanged = true;
        // Unlike showClipLikes, this outcome closes the page and returns the merged clip to the
        // caller.
        CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
        if (isPush && dataChanged){
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }
    }

    @Override
    public void showClipFiles(NewClip object) {
        // Unlike the outcomes that cancel the alarm, this one syncs the alarm from the previous
        // snapshot to the new object; it must run before originalClip is overwritten on the lines
        // after it.
        CommonUtils.syncClipAlarm(originalClip,object, true);
        clipBean = CommonUtils.updateClipBean(clipBean, object);
        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
        showWarning("接受日程成功");
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        dataChanged = true;
        initTabs();
        // Shows the edit button again now that the user takes part, except for EVENT-linked clips.
        mTvEdit.setVisibility(View.VISIBLE);
        if ("EVENT".equals(clipBean.getLinkedActivityType())) {
            mTvEdit.setVisibility(View.GONE);
        }
        // The return date follows the clip's precision: clips with isAccuracyTime report
        // getStartTime, and others report getStartDate, each truncated to the minute.
        if (object.isAccuracyTime()) {
            CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(object.getStartTime()));
        } else {
            CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(object.getStartDate()));
        }
        if (isPush && dataChanged){
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }

    }

    @Override
    public void showClipMembers(NewClip object) {
        // Same close-and-report sequence as showClipComments, with its own toast text.
        CommonUtils.cancelAlarm(originalClip);
        showWarning("不参加此邀请");
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        clipBean = CommonUtils.updateClipBean(clipBean, object);
        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
        dataChanged = true;
        CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
        if (isPush && dataChanged){
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }
    }

    @Override
    public void showClipHistory(NewClip object) {
        CommonUtils.cancelAlarm(originalClip);
        showWarning("取消参加成功");
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        clipBean = CommonUtils.updateClipBean(clipBean, object);
        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
        dataChanged = true;
        CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
        if (isPush && dataChanged){
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }

    }

    @Override
    public void hideProgress() {
        // Zeroes the candidate count locally and refreshes its badge without a new fetch, then
        // marks the page changed.
        clipBean.setCandidateUserNumber(0);
        pagerAdapter.updateCandidateBadge();
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        dataChanged = true;
    }

    @Override
    public void onClipClosed() {
        // Zeroes the group comment counter locally and refreshes the comment badge.
        clipBean.setCommentNumber(0);
        pagerAdapter.updateCommentBadge();
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
        dataChanged = true;
    }

    @Override
    public void showClipTags(NewClip object) {
        // With reloadPending set, the presenter's object is ignored and the clip is fetched again
        // through the undoCloseClipUrl request.
        if (reloadPending) {
            Dialog dialog = LoadingDialogUtil.createLoadingDialog(currentActivity, "");
            dialog.show();
            reloadClipFirst(dialog);
        } else {
            showWarning("日程更新成功");
            // A null object leaves only the toast; alarms, clipBean and the result are left
            // untouched.
            if (object != null) {
                // Syncs the alarm with false as the last argument, against the snapshot taken
                // before this update.
                CommonUtils.syncClipAlarm(originalClip,object,false);
                clipBean = CommonUtils.updateClipBean(clipBean, object);
                originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                CommonUtils.sendClipUpdateBroadcast(currentActivity);
                dataChanged = true;
                initTabs();
                Logger.logDebug("updateClipSuccess result: " + clipBean.toString());
                CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                if (isPush && dataChanged){
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                }
            }
        }
    }

    @Override
    public void showClipData(JSONObject object) {
        // Only notifies other screens; this page's data and tabs are not refreshed.
        CommonUtils.sendClipUpdateBroadcast(currentActivity);
    }

    @Override
    public void showError(String error) {
        // Rolls back a remind change that was applied locally before a failed request, so the page
        // does not show a value the server rejected.
        if (remindChanged) {
            remindChanged = false;
            clipBean.setRemind(originalRemind);
        }
        DialogUtils.showDialog(currentActivity, error, null, false);
    }


    private void showMoreMenu(View view) {
        // The menu is built from the current clipBean, type2 and invitationName, so it reflects
        // the state at the moment it is opened.
        ClipGroupMenu menu = new ClipGroupMenu(currentActivity, clipBean, type2, invitationName);
        menu.setListener(new ClipGroupMenu.ClipGroupMenuListener() {
            @Override
            public void onDelete() {
                // Deletion of a repeating clip asks for scope first; the chosen string goes
                // straight to deleteRepeat.
                if (clipBean.getClipRepeatRule() != null){
                    //弹出窗口
                    RepeatActionDialog repeatDialog = new RepeatActionDialog(activity);
                    repeatDialog.setMode("delete");
                    if (clipBean.getClipRepeatRule().getRepeatTime().equals(clipBean.getRepeatIndex()) || clipBean.getRepeatIndex() == 1){
                        repeatDialog.setEditAfterVisibility(View.GONE);
                    }
                    repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(String repeat) {
                            // showMessage(null) starts the busy state, and each response callback
                            // below ends it with hideLoading.
                            showMessage(null);
                            ApiRequests.deleteRepeat(activity, clipBean.getId(), repeat, new ApiRequests.ResponseCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    // Cancels the alarm from the snapshot and finishes without
                                    // setting an activity result; dataChanged reaches listeners
                                    // only through onDestroy.
                                    CommonUtils.cancelAlarm(originalClip);
                                    showWarning("删除日程成功");
                                    CommonUtils.sendClipUpdateBroadcast(currentActivity);
                                    dataChanged = true;
                                    finish();
                                    hideLoading();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // On failure only the remind field is rolled back, and a fixed
                                    // failure dialog is shown.
                                    if (remindChanged) {
                                        remindChanged = false;
                                        clipBean.setRemind(originalRemind);
                                    }
                                    DialogUtils.showDialog(currentActivity, "日程删除失败", null, false);
                                    hideLoading();
                                }
                            });
                        }
                    });
                    repeatDialog.show();

                } else {
                    showMessage(null);
                    // A non-repeating clip is deleted with scope "ONE".
                    ApiRequests.deleteRepeat(activity, clipBean.getId(), "ONE", new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            CommonUtils.cancelAlarm(originalClip);
                            showWarning("删除日程成功");
                            CommonUtils.sendClipUpdateBroadcast(currentActivity);
                            dataChanged = true;
                            finish();
                            hideLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (remindChanged) {
                                remindChanged = false;
                                clipBean.setRemind(originalRemind);
                            }
                            DialogUtils.showDialog(currentActivity, "日程删除失败", null, false);
                            hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

                if (clipBean.getClipRepeatRule() != null){
                    //弹出窗口
                    RepeatActionDialog repeatDialog = new RepeatActionDialog(activity);
                    // Same scope dialog in "cancel" mode; the chosen scope is sent to cancelClip.
                    repeatDialog.setMode("cancel");
                    if (clipBean.getClipRepeatRule().getRepeatTime().equals(clipBean.getRepeatIndex()) || clipBean.getRepeatIndex() == 1){
                        repeatDialog.setEditAfterVisibility(View.GONE);
                    }
                    repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(String repeat) {
                            showMessage(null);
                            ApiRequests.cancelClip(activity, clipBean.getId(), repeat, new ApiRequests.ResponseCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    // The cancel response is parsed directly as a NewClip, unlike
                                    // saveClip responses, which are wrapped in BaseResponseBean.
                                    NewClip newClip = (NewClip) JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                                    CommonUtils.cancelAlarm(originalClip);
                                    showWarning("取消日程成功");
                                    CommonUtils.sendClipUpdateBroadcast(currentActivity);
                                    clipBean = CommonUtils.updateClipBean(clipBean, newClip);
                                    originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                                    dataChanged = true;
                                    // A successful cancel closes the page and reports the merged
                                    // clip to the caller.
                                    CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                                    if (isPush && dataChanged){
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                    }
                                    hideLoading();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    if (remindChanged) {
                                        remindChanged = false;
                                        clipBean.setRemind(originalRemind);
                                    }
                                    DialogUtils.showDialog(currentActivity, "取消日程失败", null, false);
                                    hideLoading();
                                }
                            });
                        }
                    });
                    repeatDialog.show();

                } else {
                    showMessage(null);
                    // A non-repeating clip is cancelled with scope "ONE"; the handling matches the
                    // repeating branch.
                    ApiRequests.cancelClip(activity, clipBean.getId(), "ONE", new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            NewClip newClip = (NewClip) JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                            CommonUtils.cancelAlarm(originalClip);
                            showWarning("取消日程成功");
                            CommonUtils.sendClipUpdateBroadcast(currentActivity);
                            clipBean = CommonUtils.updateClipBean(clipBean, newClip);
                            originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                            dataChanged = true;
                            CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                            if (isPush && dataChanged){
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (remindChanged) {
                                remindChanged = false;
                                clipBean.setRemind(originalRemind);
                            }
                            DialogUtils.showDialog(currentActivity, "取消日程失败", null, false);
                            hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onMessage() {
                // Opens the shared conversation screen for this clip, the same as the tab
                // listener's sendMessage.
                CommonUtils.startCommunicationActivity(currentActivity, clipBean);
            }

            @Override
            public void onPlan() {
                Intent intent = new Intent(currentActivity, InvestBridgeWebViewActivity.class);
                // Params are a comma-joined string: user id, clip id, mode 1, event type id; for
                // example "42,7,1,3". getOppEventType must be non-null here, unlike onEventRecord,
                // which substitutes 0.
                intent.putExtra(Consts.EXTRA_PARAMS, SessionManager.userId + "," +
                        clipBean.getId() + ",1," + clipBean.getOppEventType().getId());
                intent.putExtra(Consts.EXTRA_URL, ApiUrls.getClipRecordUrl());
                startActivity(intent);
            }

            @Override
            public void onResultRecord() {
                Intent intent = new Intent(currentActivity, InvestBridgeWebViewActivity.class);
                // Same web page as onPlan, with mode 2 in the third position, for example
                // "42,7,2,3".
                intent.putExtra(Consts.EXTRA_PARAMS, SessionManager.userId + "," +
                        clipBean.getId() + ",2," + clipBean.getOppEventType().getId());
                intent.putExtra(Consts.EXTRA_URL, ApiUrls.getClipRecordUrl());
                startActivity(intent);

            }

            @Override
            public void onCost() {
                Intent intent = new Intent(currentActivity, ClipChargeEditActivity.class);
                intent.putExtra("clipBean", clipBean);
                intent.putExtra("isGroupClip", true);
                // Request code 1049 returns the edited clip, which onActivityResult stores without
                // rebuilding the tabs.
                startActivityForResult(intent, 1049);
            }

            @Override
            public void onReuse() {
                if (clipBean.getClipRepeatRule() != null){
                    //弹出窗口
                    RepeatActionDialog repeatDialog = new RepeatActionDialog(activity);
                    // Declining a repeating clip asks for scope in "refuse" mode, then branches on
                    // whether the user started the clip.
                    repeatDialog.setMode("refuse");
                    if (clipBean.getClipRepeatRule().getRepeatTime().equals(clipBean.getRepeatIndex()) || clipBean.getRepeatIndex() == 1){
                        repeatDialog.setEditAfterVisibility(View.GONE);
                    }
                    repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(String repeat) {
                            // The user who started the clip cannot reject their own invite, so the
                            // clip is saved with status "BOOK", participate false and the chosen
                            // edit scope instead.
                            if (clipBean.isMyInitClip()) {
                                // These three fields are set on clipBean before the request; on
                                // failure only remind is rolled back, and these values stay on the
                                // bean.
                                clipBean.setStatus("BOOK");
                                clipBean.setParticipate(false);
                                clipBean.setClipRepeatEditType(repeat);
                                showMessage(null);
                                ApiRequests.saveClip(activity, clipBean, new ApiRequests.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        BaseResponseBean<NewClip> baseResponseBean = (BaseResponseBean<NewClip>) JsonUtils
                                                .fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                                                });

                                        // Success is judged by the wrapped isSuccess flag; a
                                        // failed save shows the server's message instead of the
                                        // generic one.
                                        if (baseResponseBean.isSuccess()) {
                                            NewClip newClip = baseResponseBean.getBody();
                                            CommonUtils.cancelAlarm(originalClip);
                                            showWarning("取消参加成功");
                                            CommonUtils.sendClipUpdateBroadcast(currentActivity);
                                            clipBean = CommonUtils.updateClipBean(clipBean, newClip);
                                            originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                                            dataChanged = true;
                                            CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                                            if (isPush && dataChanged){
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                            }
                                        } else {
                                            if (remindChanged) {
                                                remindChanged = false;
                                                clipBean.setRemind(originalRemind);
                                            }
                                            DialogUtils.showDialog(currentActivity, baseResponseBean.getMsg(), null, false);
                                        }

                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        if (remindChanged) {
                                            remindChanged = false;
                                            clipBean.setRemind(originalRemind);
                                        }
                                        DialogUtils.showDialog(currentActivity, "日程保存失败", null, false);
                                        hideLoading();
                                    }
                                });
                            } else {
                                showMessage(null);
                                // Other participants decline through rejectClip with the chosen
                                // scope; the response is an unwrapped NewClip.
                                ApiRequests.rejectClip(activity, clipBean.getId(), repeat, new ApiRequests.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        NewClip newClip = (NewClip) JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                                        CommonUtils.cancelAlarm(originalClip);
                                        showWarning("不参加此邀请");
                                        CommonUtils.sendClipUpdateBroadcast(currentActivity);
                                        clipBean = CommonUtils.updateClipBean(clipBean, newClip);
                                        originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                                        dataChanged = true;
                                        CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                                        if (isPush && dataChanged){
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                        }
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        if (remindChanged) {
                                            remindChanged = false;
                                            clipBean.setRemind(originalRemind);
                                        }
                                        DialogUtils.showDialog(currentActivity, "不参加日程失败", null, false);
                                        hideLoading();
                                    }
                                });
                            }
                        }
                    });
                    repeatDialog.show();

                } else {
                    // Non-repeating version of the same split: the user who started the clip saves
                    // with scope "ONE", and others reject with scope "ONE".
                    if (clipBean.isMyInitClip()) {
                        clipBean.setStatus("BOOK");
                        clipBean.setParticipate(false);
                        clipBean.setClipRepeatEditType("ONE");
                        showMessage(null);
                        ApiRequests.saveClip(activity, clipBean, new ApiRequests.ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                BaseResponseBean<NewClip> baseResponseBean = (BaseResponseBean<NewClip>) JsonUtils
                                        .fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                                        });

                                if (baseResponseBean.isSuccess()) {
                                    NewClip newClip = baseResponseBean.getBody();
                                    CommonUtils.cancelAlarm(originalClip);
                                    showWarning("取消参加成功");
                                    CommonUtils.sendClipUpdateBroadcast(currentActivity);
                                    clipBean = CommonUtils.updateClipBean(clipBean, newClip);
                                    originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                                    dataChanged = true;
                                    CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                                    if (isPush && dataChanged){
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                    }
                                } else {
                                    if (remindChanged) {
                                        remindChanged = false;
                                        clipBean.setRemind(originalRemind);
                                    }
                                    DialogUtils.showDialog(currentActivity, baseResponseBean.getMsg(), null, false);
                                }

                                hideLoading();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (remindChanged) {
                                    remindChanged = false;
                                    clipBean.setRemind(originalRemind);
                                }
                                DialogUtils.showDialog(currentActivity, "日程保存失败", null, false);
                                hideLoading();
                            }
                        });
                    } else {
                        showMessage(null);
                        ApiRequests.rejectClip(activity, clipBean.getId(), "ONE", new ApiRequests.ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                NewClip newClip = (NewClip) JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                                CommonUtils.cancelAlarm(originalClip);
                                showWarning("不参加此邀请");
                                CommonUtils.sendClipUpdateBroadcast(currentActivity);
                                clipBean = CommonUtils.updateClipBean(clipBean, newClip);
                                originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                                dataChanged = true;
                                CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                                if (isPush && dataChanged){
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                }
                                hideLoading();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (remindChanged) {
                                    remindChanged = false;
                                    clipBean.setRemind(originalRemind);
                                }
                                DialogUtils.showDialog(currentActivity, "不参加日程失败", null, false);
                                hideLoading();
                            }
                        });
                    }
                }

            }

            @Override
            public void onSignIn() {
                // Same sign-in routing as the tab listener's signIn: both coordinates non-zero
                // opens the read-only page, and otherwise the contact id lists are built and
                // request code 0 is used.
                if (0 != clipBean.getCloseLatitude() && 0 != clipBean.getCloseLongitude()) {
                    Intent intent = new Intent(currentActivity, AddressCompletedActivity.class);
                    intent.putExtra("params", clipBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(currentActivity, AddressCompleteActivity.class);
                    List<Long> userContactIds = new ArrayList<>();
                    List<Long> orgContactIds = new ArrayList<>();
                    if (clipBean.getCandidateUserDTOList() != null) {
                        for (CandidateUserDTO userDTO : clipBean.getCandidateUserDTOList()) {
                            if (userDTO.getCandidateType().equals("USER_CONTACT")) {
                                userContactIds.add(userDTO.getCandidateId());
                            } else if (userDTO.getCandidateType().equals("ORG_CONTACT")) {
                                orgContactIds.add(userDTO.getCandidateId());
                            }
                        }
                    }
                    clipBean.setUserContactIdList(userContactIds);
                    clipBean.setOrgContactIdList(orgContactIds);
                    intent.putExtra("params", clipBean);
                    startActivityForResult(intent, 0);
                }
            }

            @Override
            public void onEventInfo() {
                Intent intent = new Intent(currentActivity, EventRelatedFileListActivity.class);
                // Opens the file list of the linked activity, keyed by its id instead of the clip
                // id.
                intent.putExtra(Consts.EXTRA_ID, clipBean.getLinkedActivityId());
                startActivity(intent);
            }

            @Override
            public void onEventRecord() {
                Intent intent = new Intent(currentActivity, InvestBridgeWebViewActivity.class);
                // Same mode-2 params as onResultRecord, but a missing event type is sent as 0, for
                // example "42,7,2,0".
                intent.putExtra(Consts.EXTRA_PARAMS, SessionManager.userId + "," +
                        clipBean.getId() + ",2," +
                        (clipBean.getOppEventType() != null ? clipBean.getOppEventType().getId().intValue() : 0));
                intent.putExtra(Consts.EXTRA_URL, ApiUrls.getClipRecordUrl());
                startActivity(intent);
            }

            @Override
            public void onInvitation() {
                Intent intent = new Intent(currentActivity, InvitationActivity.class);
                // Passes the invitation page name, not a full URL, under the URL extra; it is null
                // if loadInvitation has not succeeded.
                intent.putExtra(Consts.EXTRA_URL, invitationName);
                startActivity(intent);

            }
        });
        menu.show(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed children change nothing. For RESULT_OK, data is read without a null
        // check, so each child must return an Intent with the expected extra.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    //日程完成详情更新bean
                    clipBean = (NewClip) data.getSerializableExtra("params");
                    initTabs();
                    dataChanged = true;
                    Logger.logDebug("日程完成詳情更新bean, 执行initData, 当前的bean: " + clipBean.toString());
                    break;
                case 1:
                    // Code 1 returns the clip under "clipBean" and rebuilds the tabs.
                    clipBean = (NewClip) data.getSerializableExtra("clipBean");
                    dataChanged = true;
                    initTabs();
                    Logger.logDebug("日程个人消息更新bean, 执行initData, 当前的bean: " + clipBean.toString());
                    break;
                case 1049:
                    //日程编辑更新bean
                    clipBean = (NewClip) data.getSerializableExtra("clipBean");
                    dataChanged = true;
                    break;
                case 1054:
                    clipBean = (NewClip) data.getSerializableExtra("clipBean");
                    dataChanged = true;
                    // If the edit made the clip private to the user, this group page no longer
                    // applies. It returns the clip with changeType set, so the caller can switch
                    // views.
                    if (clipBean.isOnlyMySelfClip()){
                        //变为仅自己的日程，关闭当前页面
                        Intent intent = getIntent();
                        // The result carries the start date truncated to the minute, the new clip,
                        // and the changeType flag, all added to the Intent that launched this
                        // page.
                        intent.putExtra(Consts.EXTRA_DATE,CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                        intent.putExtra("clipBean", clipBean);
                        intent.putExtra("changeType", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        if (isPush && dataChanged){
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                        }
                    } else {
                        // 重新加载数据
                        initView();
                        loadData();
                    }

                    break;
                case 1058:
                    // Code 1058 returns the clip under "params" and only marks the page changed.
                    clipBean = (NewClip) data.getSerializableExtra("params");
                    dataChanged = true;
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        //沟通页的图片查看器显示时不关闭页面
        if (pagerAdapter != null && pagerAdapter.getCount() == 3) {
            // Index 2 is the conversation tab; while its image viewer is showing, nothing is
            // finished here, so back presses are left to that viewer.
            ClipGroupCommunicationFragment fragment = (ClipGroupCommunicationFragment) pagerAdapter.getExitFragment(2);
            if (fragment != null) {
                if (!fragment.isImageWatcherShowing()) {
                    CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                    super.onBackPressed();
                }
            } else {
                // When the conversation fragment does not exist yet, back closes the page as
                // normal.
                CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                super.onBackPressed();
            }

        } else {
            // With any page count other than 3, the image viewer check is skipped.
            CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
            super.onBackPressed();
        }
        // This broadcast runs after all three branches, whether or not the page actually closed.
        if (isPush && dataChanged){
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }

    }

    @Override
    protected void onDestroy() {
        // Posts dataChanged under event id 100 before teardown, so listeners see the final flag
        // even on paths that call finish without setting a result.
        AppEventBus.getInstance().post(100, dataChanged);
        super.onDestroy();
        Log.d("TAG", "onDestroy: ClipGroupDetailActivity");
    }

    public void reloadClipFirst(Dialog dialog) {
        // The clip id is formatted into the URL template; the request is a plain GET with the clip
        // id as its only input.
        String url = String.format(ApiUrls.undoCloseClipUrl, clipBean.getId());
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The dialog from markComplete or showClipTags is dismissed before parsing, so it
                // closes even if handling the body fails.
                dialog.dismiss();
                Log.d("TAG", "response -> " + response.toString());
                clipBean = JsonUtils.fromJsonObject(response, NewClip.class);
                // The alarm is synced from the old snapshot to the new clip before originalClip is
                // replaced; reversing these two lines would sync the clip against itself.
                CommonUtils.syncClipAlarm(originalClip, clipBean, false);
                originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                CommonUtils.sendClipUpdateBroadcast(currentActivity);
                dataChanged = true;
                initTabs();
                if (isPush && dataChanged){
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same request is sent again with the same
                        // dialog, which stays visible until that retry finishes.
                        reloadClipFirst(dialog);
                    }

                    @Override
                    public void onFinished() {
                        // Any error that is not retried ends here and closes the dialog; clipBean
                        // is left unchanged.
                        dialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }

    public void reloadClipSecond(Dialog dialog) {
        // Same flow as reloadClipFirst, using the closeClipUrl template instead.
        String url = String.format(ApiUrls.closeClipUrl, clipBean.getId());
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Log.d("TAG", "response -> " + response.toString());
                clipBean = JsonUtils.fromJsonObject(response, NewClip.class);
                CommonUtils.syncClipAlarm(originalClip, clipBean, false);
                originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                CommonUtils.sendClipUpdateBroadcast(currentActivity);
                dataChanged = true;
                initTabs();
                if (isPush && dataChanged){
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        reloadClipSecond(dialog);
                    }

                    @Override
                    public void onFinished() {
                        dialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }

    public void fetchClipDetail() {
        // Shown before the request and dismissed as the first step of both callbacks.
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getClipById(activity, clipBean.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                NewClip newClip = (NewClip) JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                // Compares last-modified values so that merely opening the page does not mark it
                // changed; only a newer server copy sets dataChanged.
                if (!newClip.getLastModifiedDate().equals(clipBean.getLastModifiedDate())) {
                    dataChanged = true;
                }
                clipBean = newClip;
                // Snapshot taken before initView and initTabs, so later alarm updates compare
                // against this fetched copy and not the Intent's copy.
                originalClip = CommonUtils.cloneClip(originalClip,clipBean);
                initView();
                initTabs();

            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null){
                    // HTTP 400 closes the page with a toast and reports it as changed, so the
                    // caller refreshes its list; other errors leave the page open without tabs.
                    if (networkResponse.statusCode == 400){
                        Toast.makeText(activity,"非常抱歉,该事项已删除或取消查看",Toast.LENGTH_SHORT).show();
                        dataChanged = true;
                        CommonUtils.finishWithClipResult(currentActivity, clipBean, dataChanged, CommonUtils.normalizeDateToMinute(clipBean.getStartDate()));
                        if (isPush && dataChanged){
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                        }
                    }
                }
            }
        });
    }


    public void loadInvitation() {
        ApiRequests.getHtmlByClip(activity, clipBean.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                // optString gives a String and never null, so in practice only the length test
                // below decides whether the invitation page is shown.
                invitationName = jsonObject.optString("name");
                if (invitationName != null && invitationName.length() > 0) {
                    // The page is loaded from ApiUrls.baseUrl with the name appended, and both the
                    // web view and its close icon are shown.
                    mWvInvitation.loadUrl(ApiUrls.baseUrl + invitationName);
                    mWvInvitation.setVisibility(View.VISIBLE);
                    mIvInvitation.setVisibility(View.VISIBLE);
                } else {
                    mWvInvitation.setVisibility(View.GONE);
                    mIvInvitation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request hides the banner and leaves invitationName as it was.
                mWvInvitation.setVisibility(View.GONE);
                mIvInvitation.setVisibility(View.GONE);
            }
        });
    }

    public void clearClipComments() {
        // Resets the personal comment counter on the server, then zeroes it locally; on error the
        // counter and badge stay as they were.
        ApiRequests.clipResetMessagePersonal(activity, clipBean.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                clipBean.setClipCommentNumber(0);
                pagerAdapter.updateCommentBadge();
                CommonUtils.sendClipUpdateBroadcast(currentActivity);
                dataChanged = true;
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Group-counter version of clearClipComments, used for org events; it zeroes commentNumber
     * rather than clipCommentNumber.
     */
    public void clearCommentNumber() {
        ApiRequests.clipResetMessageGroup(activity, clipBean.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                clipBean.setCommentNumber(0);
                pagerAdapter.updateCommentBadge();
                CommonUtils.sendClipUpdateBroadcast(currentActivity);
                dataChanged = true;
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
