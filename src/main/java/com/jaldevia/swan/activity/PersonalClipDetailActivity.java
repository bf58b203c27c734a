/*
 * Shows one personal schedule entry, received as the "clipBean" extra, as a stack of rows, and
 * lets the user edit, reschedule, delete, mark done or undone, sign in, or open related pages for
 * it. renderClip rebuilds every row from the field clip. Each path that obtains a newer entry
 * replaces clip, sets changed and renders again: a sub-screen result, a saveClip response, or a
 * close or undo-close response. Leaving through back or the left title icon reports clip and
 * changed to the caller. Recurring entries send edits and deletes through a RepeatActionDialog
 * whose ALL, ONE or AFTER choice shapes the request.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.address.AddressCompleteActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.base.BaseResponseBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ClipActionPopup;
import com.jaldevia.swan.view.RepeatActionDialog;
import com.jaldevia.swan.view.ClipDetailPopupWindow;
import com.jaldevia.swan.view.PromptDialog;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * One instance shows exactly one entry at a time. Every later change replaces the clip field, and
 * no sibling copy is kept, so the field is the single source that both renderClip and the exit
 * paths read.
 */
public class PersonalClipDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Always this activity, assigned in onCreate. The many anonymous listeners below use it as
     * their Context and as the target for dialogs and loading indicators.
     */
    private Activity hostActivity;

    /**
     * The entry on screen. Edits and reschedules work on clones (clipDum) and send those, so this
     * field only changes when a server response or a sub-screen result hands back a replacement.
     */
    private NewClip clip;
    /**
     * Set to true after any confirmed change and never reset. The exit paths pass it to
     * finishWithClipResult and also use it to decide whether to send the "clip_update" broadcast.
     */
    private boolean changed;//日程是否有改变
    /**
     * Read from the "isPush" extra, defaulting to false. When true, every change path also sends a
     * local "clip_update" broadcast, because the usual result path may not reach a list screen.
     */
    private boolean fromPush;//此Activity是从推送里面进来的;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightIcon;
    private View messageView;
    private LinearLayout contentLayout;
    private LinearLayout completeLayout;
    private TextView completeText;
    private LinearLayout signInLayout;
    private TextView signInText;
    private ImageView completeIcon;

    /**
     * Overflow menu shown from the right title icon. The listener set in setListeners picks the
     * action by the item's visible text.
     */
    private ClipDetailPopupWindow actionMenu;
    /**
     * Reschedule popup shown on a long press of the date row. Its four items map to day offsets 0,
     * 1, 2 and 7 in setListeners.
     */
    private ClipActionPopup datePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_clip_detail);
        hostActivity = this;
        // clip must be read before the setup calls, because setupTitleAndPopups ends in
        // renderClip, which dereferences it at once. The extra is therefore required for this
        // screen to open.
        this.clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        fromPush = getIntent().getBooleanExtra("isPush", false);

        // The order is required. Views must be bound before renderClip writes into them, and both
        // popups, created in setupTitleAndPopups, must exist before setListeners attaches
        // listeners to them.
        bindViews();
        setupTitleAndPopups();
        setListeners();
    }

    /**
     * Caches the title bar, the row container and the complete and sign-in footer views.
     * renderClip and the click handling rely on every one being present in
     * activity_personal_clip_detail.
     */
    private void bindViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_mid);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        rightIcon = (ImageView) findViewById(R.id.iv_title_right);
        messageView = findViewById(R.id.view_message);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        completeLayout = (LinearLayout) findViewById(R.id.ll_complete);
        completeText = (TextView) findViewById(R.id.tv_complete);
        signInLayout = (LinearLayout) findViewById(R.id.ll_sign_in);
        signInText = (TextView) findViewById(R.id.tv_sign_in);
        completeIcon = (ImageView) findViewById(R.id.iv_complete);
    }

    /**
     * Titles the page with the session-wide SessionManager.appClipName followed by 详情. It then
     * creates both popups and does the first render.
     */
    private void setupTitleAndPopups() {
        titleText.setText(SessionManager.appClipName + "详情");

        actionMenu = new ClipDetailPopupWindow(hostActivity);
        datePopup = new ClipActionPopup(hostActivity);
        renderClip();
    }

    /**
     * Wires the title and footer clicks to onClick, then installs listeners on both popups. Those
     * listeners capture the clip field, so they always act on the latest entry, not on the one
     * present at setup.
     */
    private void setListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        signInLayout.setOnClickListener(this);

        // Dispatches on the menu item's text, so each case label must match what
        // ClipDetailPopupWindow displays. Text that matches no case does nothing.
        actionMenu.setClipActionListener(new ClipDetailPopupWindow.ClipActionListener() {
            @Override
            public void onTextClicked(String text) {
                Intent intent;
                switch (text) {
                    // This item and 日程计划 open the same web page. The "data" string is userId, clip
                    // id, a mode field and the event-type id, joined by commas. Only the mode
                    // field differs: 2 here and 1 for the plan.
                    case "行动记录":
                        intent = new Intent(hostActivity, InvestBridgeWebViewActivity.class);
                        // Calls getOppEventType().getId() with no null check, so this item
                        // requires the clip to carry an event type.
                        intent.putExtra("data", SessionManager.userId + "," + clip.getId() + "," + 2 + "," + clip.getOppEventType().getId());
                        intent.putExtra("url", ApiUrls.getClipRecordUrl());
                        startActivity(intent);
                        break;
                    case "日程计划":
                        intent = new Intent(hostActivity, InvestBridgeWebViewActivity.class);
                        intent.putExtra("data", SessionManager.userId + "," + clip.getId() + "," + 1 + "," + clip.getOppEventType().getId());
                        intent.putExtra("url", ApiUrls.getClipRecordUrl());
                        startActivity(intent);
                        break;
                    case "费用记录":
                        // The charge editor gets the current clip and returns an updated one under
                        // request code 1049. onActivityResult takes it in without re-rendering.
                        intent = new Intent(hostActivity, ClipChargeEditActivity.class);
                        intent.putExtra("clipBean", clip);
                        startActivityForResult(intent, 1049);
                        break;
                    case "日程沟通":
                        // The communication screen returns its updated clip under request code 1.
                        // onActivityResult then re-renders.
                        intent = new Intent(hostActivity, CommunicationActivity.class);
                        intent.putExtra("clipBean", clip);
                        startActivityForResult(intent, 1);
                        break;
                    case "删除":
                        // A recurring entry asks which occurrences to delete. A single entry only
                        // asks for confirmation and always deletes with the scope "ONE".
                        if (clip.getClipRepeatRule() != null) {
                            final RepeatActionDialog repeatDialog = new RepeatActionDialog(hostActivity);
                            repeatDialog.setMode("delete");
                            // Hides the AFTER option on the first and the last occurrence. There
                            // it would equal another choice: with repeatTime 5, index 1 gives
                            // 5-1+1 = 5 occurrences (all), and index 5 gives 5-5+1 = 1 (one).
                            if (clip.getClipRepeatRule().getRepeatTime().equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1) {
                                repeatDialog.setEditAfterVisibility(View.GONE);
                            }
                            repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSelected(final String action) {
                                    // The scope chosen in the dialog goes unchanged to
                                    // deleteRepeat. The loading indicator stays up until one of
                                    // the two callbacks dismisses it.
                                    LoadingDialogUtil.showLoading(hostActivity, null);
                                    ApiRequests.deleteRepeat(hostActivity, clip.getId(), action, new ApiRequests.ResponseCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            // On success the screen always closes. It sets the
                                            // result on the launching intent, with the parsed sort
                                            // date and the deleted clip, so the caller can locate
                                            // and drop the entry.
                                            changed = true;
                                            ToastUtil.showToast(hostActivity, R.string.clip_delete_success);
                                            // Calls cancelAlarm with the deleted clip before
                                            // leaving, then sends the app's clip update broadcast,
                                            // so no other screen keeps showing or alerting for it.
                                            CommonUtils.cancelAlarm(clip);
                                            CommonUtils.sendClipUpdateBroadcast(hostActivity);
                                            // Reuses getIntent(), so the extras this screen was
                                            // started with travel back along with the new ones.
                                            Intent intent = getIntent();
                                            intent.putExtra(Consts.CLIP_SORT_DATE, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                                            intent.putExtra("clipBean", clip);
                                            setResult(RESULT_OK, intent);
                                            // changed was set just above, so in practice this test
                                            // depends only on fromPush.
                                            if (fromPush && changed) {
                                                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("clip_update"));
                                            }
                                            // finish only schedules teardown, so the loading
                                            // dismissal on the next line still runs.
                                            finish();
                                            LoadingDialogUtil.dismissLoading();
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            // On failure the screen stays open with an error
                                            // dialog. clip and changed are left as they were.
                                            DialogUtils.showSimpleDialog(hostActivity, "日程删除失败", null, false);
                                            LoadingDialogUtil.dismissLoading();
                                        }
                                    });
                                }
                            });
                            repeatDialog.show();
                        } else {
                            // Single-entry path: the confirmation dialog leads to the same
                            // deleteRepeat call with the fixed scope "ONE".
                            DialogUtils.showConfirmDialog(hostActivity, "确定要删除该日程吗?", new PromptDialog.PromptListener() {
                                @Override
                                public void onConfirm() {
                                    LoadingDialogUtil.showLoading(hostActivity, null);
                                    ApiRequests.deleteRepeat(hostActivity, clip.getId(), "ONE", new ApiRequests.ResponseCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            // Same success sequence as the recurring branch: mark
                                            // changed, toast, cancel the alarm, broadcast, set the
                                            // result with the sort date and clip, broadcast again
                                            // when fromPush, then finish.
                                            changed = true;
                                            ToastUtil.showToast(hostActivity, R.string.clip_delete_success);
                                            CommonUtils.cancelAlarm(clip);
                                            CommonUtils.sendClipUpdateBroadcast(hostActivity);
                                            Intent intent = getIntent();
                                            intent.putExtra(Consts.CLIP_SORT_DATE, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                                            intent.putExtra("clipBean", clip);
                                            setResult(RESULT_OK, intent);
                                            if (fromPush && changed) {
                                                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("clip_update"));
                                            }
                                            finish();
                                            LoadingDialogUtil.dismissLoading();
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            DialogUtils.showSimpleDialog(hostActivity, "日程删除失败", null, false);
                                            LoadingDialogUtil.dismissLoading();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        break;
                }
            }
        });

        // Each reschedule works on a clone, so the displayed clip stays as it was until saveClip
        // gets a successful reply.
        datePopup.setOnItemClickListener(new ClipActionPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                try {
                    NewClip clipDum = clip.clone();
                    // An item id with no case leaves clipDum unshifted, but it still goes to
                    // confirmEditAndSave.
                    switch (view.getId()) {
                        case R.id.tv_today:
                            shiftClipDays(0, clipDum);
                            break;
                        case R.id.tv_tomorrow:
                            shiftClipDays(1, clipDum);
                            break;
                        case R.id.tv_after_tomorrow:
                            shiftClipDays(2, clipDum);
                            break;
                        case R.id.tv_next_week:
                            shiftClipDays(7, clipDum);
                            break;
                    }
                    confirmEditAndSave(clipDum);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.finishWithClipResult(hostActivity, clip, changed, CommonUtils.parseIso8601Date(clip.getSortColumn()));
            // The extra broadcast goes out only for screens opened from a push, and only when
            // something changed.
            if (fromPush && changed)
                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("clip_update"));
        }
        // Every key, back included, reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this one handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Same exit path as back: clip, changed and the parsed sort date go to
                // finishWithClipResult.
                CommonUtils.finishWithClipResult(hostActivity, clip, changed, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                if (fromPush && changed)
                    LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("clip_update"));
                break;
            case R.id.iv_title_right:
                // Passes the anchor icon and the current clip so the menu can be shown for this
                // entry.
                actionMenu.showForClip(v, clip);
                break;
            case R.id.tv_title_right:
                // Editing a recurring entry first asks for a scope. A single entry opens the
                // editor directly with the live clip, not a clone.
                if (clip.getClipRepeatRule() != null) {
                    final RepeatActionDialog repeatDialog = new RepeatActionDialog(hostActivity);
                    repeatDialog.setMode("edit");
                    // Same rule as for delete: AFTER is hidden on the first and last occurrence,
                    // where it would equal ALL or ONE.
                    if (clip.getClipRepeatRule().getRepeatTime().equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1) {
                        repeatDialog.setEditAfterVisibility(View.GONE);
                    }
                    repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(String editType) {
                            // ALL sends the clone as is. AFTER shrinks repeatTime to the
                            // occurrences left from this one: repeatTime 10 and repeatIndex 4 give
                            // 10-4+1 = 7. ONE removes the rule so the editor treats the clone as a
                            // single entry.
                            try {
                                NewClip clipDum = clip.clone();
                                switch (editType) {
                                    case "ALL":
                                        break;
                                    case "AFTER":
                                        clipDum.getClipRepeatRule().setRepeatTime(clipDum.getClipRepeatRule().getRepeatTime() - clipDum.getRepeatIndex() + 1);
                                        break;
                                    case "ONE":
                                        clipDum.setClipRepeatRule(null);
                                        break;
                                }
                                Intent i = new Intent(hostActivity, NewClipCreateEditActivity.class);
                                i.putExtra("clipBean", clipDum);
                                // The scope also goes to the editor under CLIP_REPEAT_EDIT_TYPE,
                                // because the clone alone cannot show whether ALL or AFTER was
                                // chosen.
                                i.putExtra(Consts.CLIP_REPEAT_EDIT_TYPE, editType);
                                // Request code 1054 brings the edited clip back to
                                // onActivityResult.
                                startActivityForResult(i, 1054);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    repeatDialog.show();
                } else {
                    Intent i = new Intent(hostActivity, NewClipCreateEditActivity.class);
                    i.putExtra("clipBean", clip);
                    startActivityForResult(i, 1054);
                }
                break;
            case R.id.ll_complete:
                // Toggles completion by status. "CLOSED" means done, so the tap undoes it; any
                // other status, null included, marks the entry done.
                if ("CLOSED".equals(clip.getStatus())) {
                    unmarkFinished();
                } else {
                    markFinished();
                }
                break;
            case R.id.ll_sign_in:
                // A coordinate equal to 0 counts as not signed in. renderClip uses the same test
                // to label the footer.
                if (clip.getCloseLatitude() == 0 || clip.getCloseLongitude() == 0) {
                    Intent intent = new Intent(hostActivity, AddressCompleteActivity.class);
                    intent.putExtra("params", clip);
                    // Sign-in returns the updated clip under "params" with request code 0.
                    startActivityForResult(intent, 0);
                } else {
                    // With both coordinates set, the sign-in is only viewed, so no result is
                    // awaited.
                    Intent intent = new Intent(hostActivity, AddressCompletedActivity.class);
                    intent.putExtra("params", clip);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled sub-screen leaves clip and changed untouched.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0: //在详情页完成日程
                    // The sign-in screen returns the clip under "params"; the other screens use
                    // "clipBean".
                    clip = (NewClip) data.getSerializableExtra("params");
                    changed = true;
                    renderClip();
                    break;
                case 1: //在详情页沟通
                    clip = (NewClip) data.getSerializableExtra("clipBean");
                    changed = true;
                    renderClip();
                    break;
                case 1049: //在详情页费用记录
                    // The charge editor's clip replaces the field and sets changed, but renderClip
                    // is not called here.
                    clip = (NewClip) data.getSerializableExtra("clipBean");
                    changed = true;
                    break;
                case 1054: //在详情页编辑日程
                    clip = (NewClip) data.getSerializableExtra("clipBean");
                    changed = true;
                    // While the edited entry still belongs only to this user it stays here and
                    // re-renders. Otherwise the screen returns the clip with changeType true and
                    // closes, so the caller can move it elsewhere.
                    if (clip.isOnlyMySelfClip()) //修改完后只有自己,刷新界面显示
                        renderClip();
                    else { //从我的,变成其他页面
                        // Reuses the launching intent, adding the sort date, clip and changeType
                        // before finishing.
                        Intent i = getIntent();
                        i.putExtra(Consts.CLIP_SORT_DATE, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                        i.putExtra("clipBean", clip);
                        i.putExtra("changeType", true);
                        setResult(RESULT_OK, i);
                        finish();
                        // changed is already true here, so only fromPush decides the broadcast.
                        if (fromPush) {
                            LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("clip_update"));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the whole row list from clip in a fixed order: name, dates, address, importance,
     * privacy, repeat, reminders, customer, project, category, remark. It also refreshes the
     * comment marker and both footers. Clearing first makes repeated calls safe.
     */
    private void renderClip() {
        // The message marker appears only while the comment count is positive.
        if (clip.getClipCommentNumber() > 0) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        // Clearing first keeps rows from piling up when this runs again after an update.
        contentLayout.removeAllViews();
        // The name row always comes first. It is inflated without attaching, then added, so the
        // view stays reachable.
        View v = inflater.inflate(R.layout.view_clip_icon_item, contentLayout, false);
        ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
        icon.setImageResource(R.mipmap.ic_clip_title);
        TextView text = (TextView) v.findViewById(R.id.tv_content);
        text.setText(clip.getName());
        contentLayout.addView(v);

        // Steps one Calendar to get the four reference days: -1 for yesterday, +2 (net +1) for
        // tomorrow, +1 (net +2) for the day after. If today is the 10th, they are the 9th, 11th
        // and 12th.
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        calendar.add(Calendar.DATE, -1);
        Date yesterday = calendar.getTime();
        calendar.add(Calendar.DATE, 2);
        Date tomorrow = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        Date afterTomorrow = calendar.getTime();
        //日程开始和结束时间
        if (clip.getLevel() == 0) {
            Date startDate = CommonUtils.parseIso8601Date(clip.getStartTime());
            Date endDate = CommonUtils.parseIso8601Date(clip.getEndTime());
            // Picks one of three layouts. Start and end on the same FULL_DATE give one row with a
            // date and two times; the same year gives the year once with month-day dates;
            // otherwise both full dates are shown.
            if (DateFormats.FULL_DATE.format(startDate).equals(DateFormats.FULL_DATE.format(endDate))) {
                v = inflater.inflate(R.layout.view_clip_date_item_one, contentLayout, false);
                // Days are compared through DateFormatter strings, so two instants match when that
                // formatter prints them alike. The first match among yesterday, today, tomorrow
                // and the day after adds its label; no match shows the full date without a label.
                if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                    ((TextView) v.findViewById(R.id.tv_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 昨天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(today))) {
                    ((TextView) v.findViewById(R.id.tv_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 今天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 明天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 后天");
                } else {
                    ((TextView) v.findViewById(R.id.tv_date)).setText(DateFormats.FULL_DATE.format(startDate));
                }
                ((TextView) v.findViewById(R.id.tv_start_time)).setText(DateFormats.TIME.format(startDate));
                ((TextView) v.findViewById(R.id.tv_end_time)).setText(DateFormats.TIME.format(endDate));
                contentLayout.addView(v);
            } else if (DateFormats.YEAR.format(startDate).equals(DateFormats.YEAR.format(endDate))) {
                // The same-year layout shows the year once. Start and end each get a month-day and
                // an optional relative label, and MONTH_DAY_LONG is used when no label applies.
                v = inflater.inflate(R.layout.view_clip_date_item_two, contentLayout, false);
                ((TextView) v.findViewById(R.id.tv_year)).setText(DateFormats.YEAR.format(startDate));
                if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY.format(startDate) + " 昨天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(today))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY.format(startDate) + " 今天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY.format(startDate) + " 明天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY.format(startDate) + " 后天");
                } else {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY_LONG.format(startDate));
                }
                // The end date is labelled independently of the start, so a range can read 今天 to
                // 后天.
                if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY.format(endDate) + " 昨天");
                } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(today))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY.format(endDate) + " 今天");
                } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY.format(endDate) + " 明天");
                } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY.format(endDate) + " 后天");
                } else {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY_LONG.format(endDate));
                }
                ((TextView) v.findViewById(R.id.tv_start_time)).setText(DateFormats.TIME.format(startDate));
                ((TextView) v.findViewById(R.id.tv_end_time)).setText(DateFormats.TIME.format(endDate));
                contentLayout.addView(v);
            } else {
                // Across years, both ends use SHORT_DATE with a label or FULL_DATE without one,
                // each followed by its time.
                v = inflater.inflate(R.layout.view_clip_date_item_three, contentLayout, false);
                if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 昨天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(today))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 今天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 明天");
                } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.SHORT_DATE.format(startDate) + " 后天");
                } else {
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.FULL_DATE.format(startDate));
                }
                if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.SHORT_DATE.format(endDate) + " 昨天");
                } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(today))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.SHORT_DATE.format(endDate) + " 今天");
                } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.SHORT_DATE.format(endDate) + " 明天");
                } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.SHORT_DATE.format(endDate) + " 后天");
                } else {
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.FULL_DATE.format(endDate));
                }
                ((TextView) v.findViewById(R.id.tv_start_time)).setText(DateFormats.TIME.format(startDate));
                ((TextView) v.findViewById(R.id.tv_end_time)).setText(DateFormats.TIME.format(endDate));
                contentLayout.addView(v);
            }
        } else if (clip.getLevel() == 1) {
            // A whole-day entry with no start date shows a placeholder row instead of dates.
            if (clip.getStartDate() != null) {
                Date startDate = CommonUtils.parseIso8601Date(clip.getStartDate());
                // When a start date is present, the end date is parsed as well, with no separate
                // check.
                Date endDate = CommonUtils.parseIso8601Date(clip.getEndDate());
                if (DateFormats.FULL_DATE.format(startDate).equals(DateFormats.FULL_DATE.format(endDate))) {
                    // This layout's root is itself the TextView, so it is cast directly and needs
                    // no findViewById.
                    TextView dateText = (TextView) inflater.inflate(R.layout.view_clip_date_item_four, contentLayout, false);
                    if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                        dateText.setText(DateFormats.SHORT_DATE.format(startDate) + " 昨天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(today))) {
                        dateText.setText(DateFormats.SHORT_DATE.format(startDate) + " 今天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                        dateText.setText(DateFormats.SHORT_DATE.format(startDate) + " 明天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                        dateText.setText(DateFormats.SHORT_DATE.format(startDate) + " 后天");
                    } else {
                        dateText.setText(DateFormats.FULL_DATE.format(startDate));
                    }
                    contentLayout.addView(dateText);
                } else if (DateFormats.YEAR.format(startDate).equals(DateFormats.YEAR.format(endDate))) {
                    // For whole-day ranges within one year, the year is shown once, with month-day
                    // dates. A separate weekday line shows the relative label or, failing that,
                    // the weekday name.
                    v = inflater.inflate(R.layout.view_clip_date_item_five, contentLayout, false);
                    ((TextView) v.findViewById(R.id.tv_year)).setText(DateFormats.YEAR.format(startDate));
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY.format(startDate));
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY.format(endDate));
                    // Weekday-line labels follow the same order as the other layouts: yesterday,
                    // today, tomorrow, the day after, else WEEKDAY.
                    if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("昨天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(today))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("今天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("明天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("后天");
                    } else {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText(DateFormats.WEEKDAY.format(startDate));
                    }
                    if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("昨天");
                    } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(today))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("今天");
                    } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("明天");
                    } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("后天");
                    } else {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText(DateFormats.WEEKDAY.format(endDate));
                    }
                    contentLayout.addView(v);
                } else {
                    // When the years differ, each end gets its own year, month-day and weekday
                    // line.
                    v = inflater.inflate(R.layout.view_clip_date_item_six, contentLayout, false);
                    ((TextView) v.findViewById(R.id.tv_start_year)).setText(DateFormats.YEAR.format(startDate));
                    ((TextView) v.findViewById(R.id.tv_end_year)).setText(DateFormats.YEAR.format(endDate));
                    ((TextView) v.findViewById(R.id.tv_start_date)).setText(DateFormats.MONTH_DAY.format(startDate));
                    ((TextView) v.findViewById(R.id.tv_end_date)).setText(DateFormats.MONTH_DAY.format(endDate));
                    if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("昨天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(today))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("今天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("明天");
                    } else if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText("后天");
                    } else {
                        ((TextView) v.findViewById(R.id.tv_start_week)).setText(DateFormats.WEEKDAY.format(startDate));
                    }
                    if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(yesterday))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("昨天");
                    } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(today))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("今天");
                    } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(tomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("明天");
                    } else if (DateFormats.DateFormatter.format(endDate).equals(DateFormats.DateFormatter.format(afterTomorrow))) {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText("后天");
                    } else {
                        ((TextView) v.findViewById(R.id.tv_end_week)).setText(DateFormats.WEEKDAY.format(endDate));
                    }
                    contentLayout.addView(v);
                }
            } else {
                // Placeholder for a whole-day entry with no start date; it becomes the long-press
                // target below.
                TextView dateText = (TextView) inflater.inflate(R.layout.view_clip_date_item_four, contentLayout, false);
                dateText.setText("当前日程无具体时间");
                contentLayout.addView(dateText);
            }
        }
        // The long press goes on the last child, which is the date row just added, or the name row
        // when the level has no date row. It returns false, so the event is left unconsumed.
        contentLayout.getChildAt(contentLayout.getChildCount() - 1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                datePopup.showAt(v);
                return false;
            }
        });

        //地址
        if (!TextUtils.isEmpty(clip.getAddress())) {
            // The door number, when present, follows the address after a space.
            v = inflater.inflate(R.layout.view_clip_address_item, contentLayout, false);
            if (TextUtils.isEmpty(clip.getDoor())) {
                ((TextView) v.findViewById(R.id.tv_address)).setText(clip.getAddress());
            } else {
                ((TextView) v.findViewById(R.id.tv_address)).setText(clip.getAddress() + " " + clip.getDoor());
            }
            // The navigation arrow appears only for an exact address. Coordinates are passed as
            // strings, built by appending "".
            if (clip.isAccuracyAddress()) {
                v.findViewById(R.id.iv_address_right).setVisibility(View.VISIBLE);
                v.findViewById(R.id.iv_address_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openMapNavigation(hostActivity, clip.getLatitude() + "", clip.getLongitude() + "", clip.getAddress());
                    }
                });
            } else {
                v.findViewById(R.id.iv_address_right).setVisibility(View.GONE);
            }
            contentLayout.addView(v);
        }

        //重要或不重要 日程分隔符
        inflater.inflate(R.layout.view_height_5_line, contentLayout, true);
        TextView textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
        // Every entry gets an importance row; there is no hidden state.
        textView.setText(clip.isImportant() ? "重要" : "不重要");
        contentLayout.addView(textView);

        //私密 公开 公务 日程分隔符
        switch (clip.getIsSecret()) {
            case 0:
                if (SessionManager.organizationId != 0) {
                    inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                    textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    Drawable privacy = getResources().getDrawable(R.mipmap.ic_public);
                    privacy.setBounds(0, 0, privacy.getMinimumWidth(), privacy.getMinimumHeight());
                    textView.setCompoundDrawables(privacy, null, null, null);
                    textView.setText("私密");
                    contentLayout.addView(textView);
                }
                break;
            case 2: //公务日程
                inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                Drawable business = getResources().getDrawable(R.mipmap.ic_public);
                business.setBounds(0, 0, business.getMinimumWidth(), business.getMinimumHeight());
                textView.setCompoundDrawables(business, null, null, null);
                textView.setText("公务");
                contentLayout.addView(textView);
                break;
        }

        //周期 日程分隔符
        if (clip.getClipRepeatRule() != null) {
            inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
            v = inflater.inflate(R.layout.view_clip_repeat_item, contentLayout, false);
            TextView repeatText = (TextView) v.findViewById(R.id.tv_repeat);
            TextView remainingText = (TextView) v.findViewById(R.id.tv_residual_times);
            // A rule type with no case leaves repeatText as the layout set it, while the remaining
            // count is still filled in.
            switch (clip.getClipRepeatRule().getType()) {
                case "DATE":
                    repeatText.setText("每天 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "WEEKDAY":
                    repeatText.setText("每个工作日 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "WEEKEND":
                    repeatText.setText("每个周末 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "DAY":
                    repeatText.setText("每周 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "MONTH":
                    repeatText.setText("每月 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
            }
            // Counts the current occurrence as remaining: repeatTime 5 at repeatIndex 2 shows
            // 5-2+1 = 4.
            remainingText.setText("日程剩余" + (clip.getClipRepeatRule().getRepeatTime() - clip.getRepeatIndex() + 1) + "次");
            contentLayout.addView(v);
        }

        //提醒 日程分隔符
        if (!TextUtils.isEmpty(clip.getRemind())) {
            // Reminders are a comma-separated list of codes. Each code gets its own separator and
            // row, in list order.
            String[] remind = clip.getRemind().split(",");
            for (int i = 0; i < remind.length; i++) {
                inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                // Only the first reminder row carries the icon. Later rows drop it and start 47dp
                // in so they line up under the first row's text; at density 2.0 that is 94 px.
                if (i == 0) {
                    textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    Drawable remindIcon = getResources().getDrawable(R.mipmap.ic_remind);
                    remindIcon.setBounds(0, 0, remindIcon.getMinimumWidth(), remindIcon.getMinimumHeight());
                    textView.setCompoundDrawables(remindIcon, null, null, null);
                } else {
                    textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setPaddingRelative((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics())),
                            textView.getPaddingTop(), textView.getPaddingEnd(), textView.getPaddingBottom());
                }
                // Codes are seconds. For timed entries they count back from the start: 300 is 5
                // minutes, 3600 is 1 hour. The whole-day labels count back from 18:00: 21600 s (6
                // h) gives 12:00, 32400 s gives 9:00, 108000 s (30 h) gives the day before at
                // 12:00.
                switch (remind[i]) {
                    case "0":
                        // "0" depends on the level: on time for timed entries, 18:00 that day for
                        // whole-day ones. At any other level the text is left unset.
                        if (clip.getLevel() == 0)
                            textView.setText("准时提醒");
                        else if(clip.getLevel() == 1){
                            textView.setText("当天18点");
                        }
                        break;
                    case "300":
                        textView.setText("提前5分钟");
                        break;
                    case "900":
                        textView.setText("提前15分钟");
                        break;
                    case "1800":
                        textView.setText("提前30分钟");
                        break;
                    case "3600":
                        textView.setText("提前1小时");
                        break;
                    case "7200":
                        textView.setText("提前2小时");
                        break;
                    case "21600":
                        textView.setText("当天12点");
                        break;
                    case "32400":
                        textView.setText("当天9点");
                        break;
                    case "43200":
                        textView.setText("提前半日");
                        break;
                    case "86400":
                        // "86400" (24 h) is one day ahead for timed entries and the day before at
                        // 18:00 for whole-day ones.
                        if (clip.getLevel() == 0)
                            textView.setText("提前1日");
                        else if (clip.getLevel() == 1) {
                            textView.setText("提前一天18点");
                        }
                        break;
                    case "108000":
                        textView.setText("提前一天12点");
                        break;
                    case "118800":
                        textView.setText("提前一天9点");
                        break;
                    case "259200":
                        textView.setText("提前三天18点");
                        break;
                    case "280800":
                        textView.setText("提前三天12点");
                        break;
                    case "291600":
                        textView.setText("提前三天9点");
                        break;
                }
                // Each row is added even when its code matched no case, keeping the layout's
                // default text.
                contentLayout.addView(textView);
            }
        }

        //为哪个客户 日程分隔符
        if (clip.getRelatedCompanyId() != null) {
            inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
            textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
            Drawable customer = getResources().getDrawable(R.mipmap.ic_for_customer);
            customer.setBounds(0, 0, customer.getMinimumWidth(), customer.getMinimumHeight());
            textView.setCompoundDrawables(customer, null, null, null);
            textView.setText(clip.getRelatedCompanyName());
            contentLayout.addView(textView);
        }

        //为哪个项目 日程分隔符
        if (clip.getRelatedOppId() != null) {
            inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
            textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
            Drawable project = getResources().getDrawable(R.mipmap.ic_for_project);
            project.setBounds(0, 0, project.getMinimumWidth(), project.getMinimumHeight());
            textView.setCompoundDrawables(project, null, null, null);
            textView.setText(clip.getRelatedOppName());
            contentLayout.addView(textView);
        }

        //日程分类 日程分隔符
        switch (clip.getIsSecret()) {
            case 0:
                if (!TextUtils.isEmpty(clip.getTypeStr())) {
                    inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                    textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    Drawable category = getResources().getDrawable(R.mipmap.ic_category);
                    category.setBounds(0, 0, category.getMinimumWidth(), category.getMinimumHeight());
                    // This row sets the icon with relative intrinsic bounds; the other icon rows
                    // set bounds by hand and use setCompoundDrawables.
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(category, null, null, null);
                    textView.setText(clip.getTypeStr());
                    contentLayout.addView(textView);
                }
                break;
            case 2://公务日程
                if (clip.getOppEventType() != null) {
                    inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                    textView = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    Drawable category = getResources().getDrawable(R.mipmap.ic_category);
                    category.setBounds(0, 0, category.getMinimumWidth(), category.getMinimumHeight());
                    textView.setCompoundDrawables(category, null, null, null);
                    textView.setText(clip.getOppEventType().getContent());
                    contentLayout.addView(textView);
                }
                break;
        }

        //备注 分割符
        if (!TextUtils.isEmpty(clip.getRemark())) {
            inflater.inflate(R.layout.view_height_5_line, contentLayout, true);
            v = inflater.inflate(R.layout.view_clip_icon_item, contentLayout, false);
            icon = (ImageView) v.findViewById(R.id.iv_icon);
            icon.setImageResource(R.mipmap.ic_remarks);
            text = (TextView) v.findViewById(R.id.tv_content);
            text.setText(clip.getRemark());
            text.setTextSize(16f);
            contentLayout.addView(v);
        }

        //已经完成的日程
        if ("CLOSED".equals(clip.getStatus())) {
            completeText.setText("标记未完成");
            completeIcon.setVisibility(View.VISIBLE);
        } else {
            completeText.setText("标记完成");
            completeIcon.setVisibility(View.GONE);
        }

        //签到坐标都不为0时可查看签到
        if (clip.getCloseLatitude() == 0 || clip.getCloseLongitude() == 0) {
            signInText.setText("签到");
        } else {
            signInText.setText("查看签到");
        }
    }

    /**
     * Moves the given clip, not the field, to today plus days while keeping its length. A timed
     * entry keeps its time of day. A whole-day entry starts at midnight. The new date comes from
     * today, not from the old date, so offset 0 means "today". Other levels are left unchanged.
     */
    public void shiftClipDays(int days, NewClip clip) {
        Calendar calendar = Calendar.getInstance();
        if (clip.getLevel() == 0) {
            Date start = CommonUtils.parseIso8601Date(clip.getStartTime());
            Date end = CommonUtils.parseIso8601Date(clip.getEndTime());
            // Keeps the clock time by copying the start's hour, minute and second onto the current
            // date, in the device time zone.
            calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
            calendar.set(Calendar.MINUTE, start.getMinutes());
            calendar.set(Calendar.SECOND, start.getSeconds());
            // Length of the entry in ms. Start 14:30 and end 16:00 give 5,400,000. With days 1 the
            // new start is tomorrow 14:30 and the new end is tomorrow 16:00.
            long deltaMillis = end.getTime() - start.getTime();
            calendar.add(Calendar.DATE, days);
            clip.setStartTime(ISO8601Utils.format(calendar.getTime()));
            // The end is set from the new start plus the saved length, so a range that crossed
            // midnight still does.
            calendar.setTimeInMillis(deltaMillis + calendar.getTimeInMillis());
            clip.setEndTime(ISO8601Utils.format(calendar.getTime()));
        } else if (clip.getLevel() == 1) {
            // An empty start date leaves the length at 0, so the new end equals the new midnight
            // start.
            long deltaMillis = 0;
            if (!TextUtils.isEmpty(clip.getStartDate())) {
                Date startDate = CommonUtils.parseIso8601Date(clip.getStartDate());
                deltaMillis = CommonUtils.parseIso8601Date(clip.getEndDate()).getTime() - startDate.getTime();
            }
            calendar.add(Calendar.DATE, days);
            //开始天重置为 0点
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            clip.setStartDate(ISO8601Utils.format(calendar.getTime()));
            // A two-day range (length 86,400,000 ms) moved with days 7 starts at 00:00 in a week
            // and ends at 00:00 the next day.
            calendar.setTimeInMillis(deltaMillis + calendar.getTimeInMillis());
            clip.setEndDate(ISO8601Utils.format(calendar.getTime()));
        }
    }

    /**
     * A recurring clone needs a scope before saving; a single entry is saved at once. Cancelling
     * the dialog drops the reschedule, leaving clip as it was.
     */
    private void confirmEditAndSave(final NewClip clipDum) {
        if (clipDum.getClipRepeatRule() != null) {
            final RepeatActionDialog repeatDialog = new RepeatActionDialog(hostActivity);
            repeatDialog.setMode("edit");
            // Hides AFTER on the first and last occurrence, as in the edit and delete flows.
            if (clipDum.getClipRepeatRule().getRepeatTime().equals(clipDum.getRepeatIndex()) || clipDum.getRepeatIndex() == 1) {
                repeatDialog.setEditAfterVisibility(View.GONE);
            }
            repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSelected(String repeatMode) {
                    // ONE strips the rule so only this occurrence moves. AFTER cuts repeatTime to
                    // the occurrences left: 8 total at index 3 leaves 8-3+1 = 6. ALL keeps the
                    // rule.
                    switch (repeatMode) {
                        case "ALL":
                            break;
                        case "ONE":
                            clipDum.setClipRepeatRule(null);
                            break;
                        case "AFTER":
                            clipDum.getClipRepeatRule().setRepeatTime(clipDum.getClipRepeatRule().getRepeatTime() - clipDum.getRepeatIndex() + 1);
                            break;
                    }
                    // Records the chosen scope on the clone itself, because the save request
                    // carries only the clip.
                    clipDum.setClipRepeatEditType(repeatMode);
                    saveClip(clipDum);
                }
            });
            repeatDialog.show();
        } else {
            saveClip(clipDum);
        }
    }

    /**
     * Sends the clone to the server. Only a successful reply replaces clip. Both callbacks end by
     * dismissing the loading indicator.
     */
    private void saveClip(final NewClip clipDum) {
        LoadingDialogUtil.showLoading(hostActivity, "");
        ApiRequests.saveClip(hostActivity, clipDum, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The reply is parsed into BaseResponseBean<NewClip>. getBody therefore holds the
                // saved entry, cast to NewClip.
                BaseResponseBean base = JsonUtils.fromJsonType(((JSONObject) result).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                });
                if (base.isSuccess()) {
                    // The server's copy replaces the local clip and the page is rebuilt from it.
                    clip = (NewClip) base.getBody();
                    changed = true;
                    renderClip();
                    if (fromPush) {
                        LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("clip_update"));
                    }
                } else {
                    // A reply that is not a success shows the server's message; clip and changed
                    // stay as they were.
                    ToastUtil.showToast(hostActivity, base.getMsg());
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the loading indicator is dismissed and nothing else happens:
                // no message, no change.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Closes the entry on the server, then reads the whole reply as the updated NewClip. It
     * re-renders and announces the change with a local "clip_tag_update" broadcast. No result is
     * set here; the caller learns of the change when the screen exits, through changed.
     */
    private void markFinished() {
        LoadingDialogUtil.showLoading(hostActivity, null);
        ApiRequests.closeClip(hostActivity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject content = (JSONObject) result;
                clip = (NewClip) JsonUtils.fromJsonObject(content, NewClip.class);
                renderClip();
                changed = true;
                // The broadcast carries the parsed sort date and the clip so listening screens can
                // find and update that entry.
                Intent intent = new Intent("clip_tag_update");
                intent.putExtra(Consts.CLIP_SORT_DATE, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                intent.putExtra("clipBean", clip);
                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the footer keeps its old label, since clip is not replaced.
                DialogUtils.showSimpleDialog(hostActivity, "标记完成失败", null, false);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Mirror of markFinished, calling undoCloseClip instead: the same parse, re-render,
     * "clip_tag_update" broadcast and error handling.
     */
    private void unmarkFinished() {
        LoadingDialogUtil.showLoading(hostActivity, null);
        ApiRequests.undoCloseClip(hostActivity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject content = (JSONObject) result;
                // The reply replaces clip before renderClip, so the footer now reads 标记完成 again.
                clip = (NewClip) JsonUtils.fromJsonObject(content, NewClip.class);
                renderClip();
                changed = true;
                Intent intent = new Intent("clip_tag_update");
                intent.putExtra(Consts.CLIP_SORT_DATE, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                intent.putExtra("clipBean", clip);
                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the footer keeps its old label, since clip is not replaced.
                DialogUtils.showSimpleDialog(hostActivity, "标记未完成失败", null, false);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
