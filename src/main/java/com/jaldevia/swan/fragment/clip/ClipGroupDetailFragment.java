/*
 * Builds a read-only detail page for one NewClip (a schedule entry) inside a
 * ClipGroupDetailActivity, and forwards each user action to a ClipActionListener. initData
 * restores the clip and mode, fills mLlContent with rows through renderContent, and then sets
 * which bottom buttons appear based on the clip's state. afterInitData wires up the long-press
 * popup, whose choices move a copy of the clip to a new day. Date shifts and repeat-rule edits
 * always work on a clone, which leaves the fragment only through listener.updateClip, so the clip
 * field is never changed here. After the system recreates the fragment the listener can be null,
 * so each path that calls it first fetches one from the host activity.
 */
package com.jaldevia.swan.fragment.clip;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.clip.ClipGroupDetailActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipActionPopup;
import com.jaldevia.swan.view.RepeatActionDialog;

import java.util.Calendar;
import java.util.Date;

import static com.jaldevia.swan.utils.DateFormats.dayFormat;
import static com.jaldevia.swan.utils.DateFormats.fullDateFormat;
import static com.jaldevia.swan.utils.DateFormats.monthDayFormat;
import static com.jaldevia.swan.utils.DateFormats.monthDayFullFormat;
import static com.jaldevia.swan.utils.DateFormats.shortDateFormat;
import static com.jaldevia.swan.utils.DateFormats.timeFormat;
import static com.jaldevia.swan.utils.DateFormats.weekdayFormat;
import static com.jaldevia.swan.utils.DateFormats.yearFormat;

/**
 * Also acts as the OnClickListener for the bound action views; ButterKnife sends their clicks to
 * onClick below.
 */
public class ClipGroupDetailFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * The clip on show. It is set by newInstance or read back from the arguments in initData, and
     * every render and action method reads it.
     */
    private NewClip clip;

    /**
     * Viewing mode passed in by the caller. It may be null, and only the value 14 is ever tested,
     * in updateActionButtons.
     */
    private Integer mode;

    /**
     * Receives every user action. It is not stored in the arguments, so after recreation it stays
     * null until showRepeatEditDialog or onClick fetch it from the activity.
     */
    private ClipActionListener listener;

    /**
     * Long-press menu for the date row. initData builds it and afterInitData gives it its item
     * listener.
     */
    private ClipActionPopup popupMenu;

    @BindView(R.id.ll_content)
    LinearLayout mLlContent;

    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    /**
     * Completed marker, made visible only while the clip is closed.
     */
    @BindView(R.id.iv_clip_complete)
    ImageView mIvClipComplete;

    /**
     * Toggle row for completion. The label in mTvComplete also decides the boolean sent to
     * markComplete.
     */
    @BindView(R.id.ll_complete_new)
    LinearLayout mLlCompleteNew;

    /**
     * Holds one of two labels set in initData, and onClick compares it by exact text.
     */
    @BindView(R.id.tv_complete)
    TextView mTvComplete;

    @BindView(R.id.ll_send_message)
    LinearLayout mLlSendMessage;

    /**
     * Its click is handled in onClick and forwarded to listener.sendMessage.
     */
    @BindView(R.id.tv_send_message)
    TextView mTvSendMessage;

    /**
     * Reject and accept pair. Only the draft branch of updateActionButtons makes it visible.
     */
    @BindView(R.id.ll_reject_accept)
    LinearLayout mLlRejectAccept;

    @BindView(R.id.tv_accept)
    TextView mTvAccept;

    @BindView(R.id.tv_reject)
    TextView mTvReject;

    /**
     * Sign-in row. Its label depends on whether the clip has close coordinates.
     */
    @BindView(R.id.ll_sign_in)
    LinearLayout mLlSignIn;

    @BindView(R.id.tv_sign_in)
    TextView mTvSignIn;

    /**
     * initData hides this row and nothing here shows it again.
     */
    @BindView(R.id.ll_complete_confirm)
    LinearLayout mLlCompleteConfirm;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_group_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all work goes through the listener.
        return null;
    }

    /**
     * Left empty because view setup needs the clip, which initData provides.
     */
    @Override
    protected void initView() {


    }

    /**
     * The clip and mode are also kept in the arguments, so a fragment the system recreates gets
     * them back; such a fragment takes the listener from its ClipGroupDetailActivity.
     */
    public static ClipGroupDetailFragment newInstance(NewClip clip, ClipActionListener listener, Integer mode) {
        ClipGroupDetailFragment clipGroupDetailFragment = new ClipGroupDetailFragment();
        // These fields serve the normal path on this same instance; initData falls back to the
        // arguments only while clip is still null.
        clipGroupDetailFragment.clip = clip;
        clipGroupDetailFragment.listener = listener;
        clipGroupDetailFragment.mode = mode;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        args.putSerializable("mode", mode);
        clipGroupDetailFragment.setArguments(args);
        return clipGroupDetailFragment;
    }

    @Override
    protected void initData() {
        // A non-null clip means newInstance set the fields on this instance. A recreated fragment
        // starts with null fields and restores them from the Bundle written in newInstance.
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
            mode = (Integer) getArguments().getSerializable("mode");
        }
        // Must exist before afterInitData attaches its item listener and before any long press
        // tries to show it.
        popupMenu = new ClipActionPopup(activity);
        renderContent();

        // These defaults come before updateActionButtons, which only changes some views in each
        // branch. For example, a rejected clip only loses mLlBottom there, so reject/accept keeps
        // the hidden state set here.
        setViewVisible(mLlCompleteConfirm, false);
        mLlBottom.setVisibility(View.VISIBLE);
        setViewVisible(mLlRejectAccept, false);
        updateActionButtons();


        // onClick compares against these two exact label texts, so any change here must be matched
        // there.
        if (clip.isClosed()) {
            mTvComplete.setText("标记未完成");
            mIvClipComplete.setVisibility(View.VISIBLE);
        } else {
            mTvComplete.setText("标记完成");
            mIvClipComplete.setVisibility(View.GONE);
        }

        // A close location counts as recorded when either coordinate is positive. If both are zero
        // or negative, the row shows the plain sign-in label.
        if (clip.getCloseLongitude() > 0 || clip.getCloseLatitude() > 0) {
            mTvSignIn.setText("查看签到");
        } else {
            mTvSignIn.setText("签到");
        }
    }

    /**
     * Shows or hides the action buttons according to the clip's state.
     */
    private void updateActionButtons() {
        // Branches are tried in order and the first match wins, so a draft viewed by someone else
        // lands in the friend-view branch. Mode 14 with a viewer who is not the owner hides the
        // bottom bar and offers only messaging. The null check keeps a null mode from being
        // unboxed.
        if (mode != null && mode == 14
                && clip.getOwnerId() != SessionManager.userId) {
            setViewVisible(mLlRejectAccept, false);
            mLlBottom.setVisibility(View.GONE);
            setViewVisible(mLlSendMessage, true);
        } else if (clip.isFriendSee()) {
            Logger.logDebug("他人查看, 不可操作");
            setViewVisible(mLlRejectAccept, false);
            mLlBottom.setVisibility(View.GONE);
            setViewVisible(mLlSendMessage, true);
        } else if (clip.isDraft()) {
            setViewVisible(mLlRejectAccept, true);
            mLlBottom.setVisibility(View.GONE);
            setViewVisible(mLlSendMessage, false);
        } else if (clip.isReject()) {
            // A rejected clip only loses the bottom bar; reject/accept keeps the hidden state from
            // initData.
            mLlBottom.setVisibility(View.GONE);
        } else if (clip.isOverDue() || clip.isCancel() || clip.isBook()) {
            // Overdue, cancelled and booked clips are treated like rejected ones.
            mLlBottom.setVisibility(View.GONE);
        } else if (!clip.isClosed()) {
            setViewVisible(mLlSendMessage, false);
            setViewVisible(mLlRejectAccept, false);
        }

    }

    @SuppressLint("SetTextI18n")
    private void renderContent() {

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Clears old rows first, so a repeated call does not stack a second copy of every row.
        mLlContent.removeAllViews();
        // The title row is always the first child. Rows are inflated with attachToRoot false and
        // then added explicitly.
        View titleView = inflater.inflate(R.layout.view_clip_icon_item, mLlContent, false);
        ((ImageView) titleView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_clip_title);
        ((TextView) titleView.findViewById(R.id.tv_content)).setText(clip.getName());
        mLlContent.addView(titleView);

        // One Calendar yields all four reference days by relative steps: -1, then +2, then +1.
        // With today the 10th, they give the 9th, the 11th and the 12th. A date below gets a
        // relative word only when its dayFormat string equals one of these.
        Calendar calendar = Calendar.getInstance();

        Date today = calendar.getTime();
        calendar.add(Calendar.DATE, -1);
        Date yesterday = calendar.getTime();
        calendar.add(Calendar.DATE, 2);
        Date tomorrow = calendar.getTime();

        calendar.add(Calendar.DATE, 1);
        Date afterTomorrow = calendar.getTime();


        // Level 0 clips carry times and use startTime/endTime. Level 1 clips are date-only and use
        // startDate/endDate. Any other level renders only the title before the rows that follow.
        if (clip.getLevel() == 0) {
            Date startTime = CommonUtils.parseIso8601Date(clip.getStartTime());
            Date endTime = CommonUtils.parseIso8601Date(clip.getEndTime());

            // Equal fullDateFormat strings mean the clip starts and ends on the same day, so one
            // date line and both clock times are shown.
            if (fullDateFormat.format(startTime).equals(fullDateFormat.format(endTime))) {
                View timeView = inflater.inflate(R.layout.view_clip_date_item_one, mLlContent, false);


                // Checks run in the order yesterday, today, tomorrow, after tomorrow. A match
                // shows the short date plus that word; otherwise the full date is shown.
                if (dayFormat.format(startTime).equals(dayFormat.format(yesterday))) {
                    ((TextView) timeView.findViewById(R.id.tv_date)).setText(shortDateFormat.format(startTime) + " 昨天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(today))) {
                    ((TextView) timeView.findViewById(R.id.tv_date)).setText(shortDateFormat.format(startTime) + " 今天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(tomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_date)).setText(shortDateFormat.format(startTime) + " 明天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(afterTomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_date)).setText(shortDateFormat.format(startTime) + " 后天");
                } else {
                    ((TextView) timeView.findViewById(R.id.tv_date)).setText(fullDateFormat.format(startTime));
                }

                ((TextView) timeView.findViewById(R.id.tv_start_time)).setText(timeFormat.format(startTime));
                ((TextView) timeView.findViewById(R.id.tv_end_time)).setText(timeFormat.format(endTime));
                mLlContent.addView(timeView);

            } else if (yearFormat.format(startTime).equals(yearFormat.format(endTime))) {
                //日程开始时间和日程结束时间在同一年


                View timeView = inflater.inflate(R.layout.view_clip_date_item_two, mLlContent, false);

                ((TextView) timeView.findViewById(R.id.tv_year)).setText(yearFormat.format(startTime));

                // The year appears once in tv_year, so both dates use month-day formats. When no
                // relative word matches, the fallback is monthDayFullFormat.
                if (dayFormat.format(startTime).equals(dayFormat.format(yesterday))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFormat.format(startTime) + " 昨天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(today))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFormat.format(startTime) + " 今天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(tomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFormat.format(startTime) + " 明天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(afterTomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFormat.format(startTime) + " 后天");
                } else {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFullFormat.format(startTime));
                }

                // The end date is labelled by the same rules independently, so the start and end
                // can carry different words.
                if (dayFormat.format(endTime).equals(dayFormat.format(yesterday))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFormat.format(endTime) + " 昨天");
                } else if (dayFormat.format(endTime).equals(dayFormat.format(today))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFormat.format(endTime) + " 今天");
                } else if (dayFormat.format(endTime).equals(dayFormat.format(tomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFormat.format(endTime) + " 明天");
                } else if (dayFormat.format(endTime).equals(dayFormat.format(afterTomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFormat.format(endTime) + " 后天");
                } else {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFullFormat.format(endTime));
                }

                ((TextView) timeView.findViewById(R.id.tv_start_time)).setText(timeFormat.format(startTime));
                ((TextView) timeView.findViewById(R.id.tv_end_time)).setText(timeFormat.format(endTime));
                mLlContent.addView(timeView);

            } else {


                // Start and end fall in different years. Each date then uses shortDateFormat with
                // a relative word, or fullDateFormat when none matches.
                View timeView = inflater.inflate(R.layout.view_clip_date_item_three, mLlContent, false);


                if (dayFormat.format(startTime).equals(dayFormat.format(yesterday))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(shortDateFormat.format(startTime) + " 昨天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(today))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(shortDateFormat.format(startTime) + " 今天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(tomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(shortDateFormat.format(startTime) + " 明天");
                } else if (dayFormat.format(startTime).equals(dayFormat.format(afterTomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(shortDateFormat.format(startTime) + " 后天");
                } else {
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(fullDateFormat.format(startTime));
                }

                if (dayFormat.format(endTime).equals(dayFormat.format(yesterday))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(shortDateFormat.format(endTime) + " 昨天");
                } else if (dayFormat.format(endTime).equals(dayFormat.format(today))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(shortDateFormat.format(endTime) + " 今天");
                } else if (dayFormat.format(endTime).equals(dayFormat.format(tomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(shortDateFormat.format(endTime) + " 明天");
                } else if (dayFormat.format(endTime).equals(dayFormat.format(afterTomorrow))) {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(shortDateFormat.format(endTime) + " 后天");
                } else {
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(fullDateFormat.format(endTime));
                }

                ((TextView) timeView.findViewById(R.id.tv_start_time)).setText(timeFormat.format(startTime));
                ((TextView) timeView.findViewById(R.id.tv_end_time)).setText(timeFormat.format(endTime));
                mLlContent.addView(timeView);
            }
        } else if (clip.getLevel() == 1) {
            // A level 1 clip without a start date gets the fixed no-specific-time line instead.
            // Only startDate is checked before both dates are parsed.
            if (clip.getStartDate() != null) {
                Date startTime = CommonUtils.parseIso8601Date(clip.getStartDate());
                Date endTime = CommonUtils.parseIso8601Date(clip.getEndDate());

                if (fullDateFormat.format(startTime).equals(fullDateFormat.format(endTime))) {
                    // The root of this layout is itself a TextView, which the cast depends on. The
                    // no-time message below reuses the same layout.
                    TextView dateView = (TextView) inflater.inflate(R.layout.view_clip_date_item_four, mLlContent, false);
                    if (dayFormat.format(startTime).equals(dayFormat.format(yesterday))) {
                        dateView.setText(shortDateFormat.format(startTime) + " 昨天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(today))) {
                        dateView.setText(shortDateFormat.format(startTime) + " 今天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(tomorrow))) {
                        dateView.setText(shortDateFormat.format(startTime) + " 明天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(afterTomorrow))) {
                        dateView.setText(shortDateFormat.format(startTime) + " 后天");
                    } else {
                        dateView.setText(fullDateFormat.format(startTime));
                    }
                    mLlContent.addView(dateView);

                } else if (yearFormat.format(startTime).equals(yearFormat.format(endTime))) {
                    //日程开始时间和日程结束时间在同一年

                    View timeView = inflater.inflate(R.layout.view_clip_date_item_five, mLlContent, false);
                    ((TextView) timeView.findViewById(R.id.tv_year)).setText(yearFormat.format(startTime));
                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFormat.format(startTime));
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFormat.format(endTime));

                    // In this layout the relative word replaces the weekday in its own field
                    // instead of being appended to the month-day text.
                    if (dayFormat.format(startTime).equals(dayFormat.format(yesterday))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("昨天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(today))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("今天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(tomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("明天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(afterTomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("后天");
                    } else {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText(weekdayFormat.format(startTime));
                    }

                    // The end date follows the same word-or-weekday rule, checked independently of
                    // the start date.
                    if (dayFormat.format(endTime).equals(dayFormat.format(yesterday))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("昨天");
                    } else if (dayFormat.format(endTime).equals(dayFormat.format(today))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("今天");
                    } else if (dayFormat.format(endTime).equals(dayFormat.format(tomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("明天");
                    } else if (dayFormat.format(endTime).equals(dayFormat.format(afterTomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("后天");
                    } else {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText(weekdayFormat.format(endTime));
                    }


                    mLlContent.addView(timeView);

                } else {

                    // Start and end fall in different years, so each year gets its own field. The
                    // weekday and relative-word rules match the same-year layout.
                    View timeView = inflater.inflate(R.layout.view_clip_date_item_six, mLlContent, false);
                    ((TextView) timeView.findViewById(R.id.tv_start_year)).setText(yearFormat.format(startTime));
                    ((TextView) timeView.findViewById(R.id.tv_end_year)).setText(yearFormat.format(endTime));

                    ((TextView) timeView.findViewById(R.id.tv_start_date)).setText(monthDayFormat.format(startTime));
                    ((TextView) timeView.findViewById(R.id.tv_end_date)).setText(monthDayFormat.format(endTime));

                    if (dayFormat.format(startTime).equals(dayFormat.format(yesterday))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("昨天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(today))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("今天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(tomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("明天");
                    } else if (dayFormat.format(startTime).equals(dayFormat.format(afterTomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText("后天");
                    } else {
                        ((TextView) timeView.findViewById(R.id.tv_start_week)).setText(weekdayFormat.format(startTime));
                    }

                    if (dayFormat.format(endTime).equals(dayFormat.format(yesterday))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("昨天");
                    } else if (dayFormat.format(endTime).equals(dayFormat.format(today))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("今天");
                    } else if (dayFormat.format(endTime).equals(dayFormat.format(tomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("明天");
                    } else if (dayFormat.format(endTime).equals(dayFormat.format(afterTomorrow))) {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText("后天");
                    } else {
                        ((TextView) timeView.findViewById(R.id.tv_end_week)).setText(weekdayFormat.format(endTime));
                    }


                    mLlContent.addView(timeView);
                }
            } else {
                TextView dateView = (TextView) inflater.inflate(R.layout.view_clip_date_item_four, mLlContent, false);
                dateView.setText("当前日程无具体时间");
                mLlContent.addView(dateView);
            }
        }

        // Attaches the long-press menu to the last child added so far. That is the date row for
        // levels 0 and 1, and the title row for any other level. No menu is shown for drafts, for
        // views by others, or for clips whose linked activity type is EVENT. Returning false
        // reports the long press as not handled.
        mLlContent.getChildAt(mLlContent.getChildCount() - 1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!(clip.isDraft() || clip.isFriendSee() || "EVENT".equals(clip.getLinkedActivityType()))) {
                    popupMenu.show(view);
                }
                return false;
            }
        });

        // The address row is added only when the address is non-empty; a door value, if present,
        // is appended after a space.
        if (!TextUtils.isEmpty(clip.getAddress())) {

            View addressView = inflater.inflate(R.layout.view_clip_address_item, mLlContent, false);
            if (TextUtils.isEmpty(clip.getDoor())) {
                ((TextView) addressView.findViewById(R.id.tv_address)).setText(clip.getAddress());
            } else {
                ((TextView) addressView.findViewById(R.id.tv_address)).setText(clip.getAddress() + " " + clip.getDoor());
            }

            // Only accurate addresses get the navigation arrow. Its click passes latitude and
            // longitude as strings, built by concatenation with an empty string.
            if (clip.isAccuracyAddress()) {
                addressView.findViewById(R.id.iv_address_right).setVisibility(View.VISIBLE);
                addressView.findViewById(R.id.iv_address_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.openMapNavigation(activity, "" + clip.getLatitude(), "" + clip.getLongitude(), clip.getAddress());
                    }
                });
            } else {
                addressView.findViewById(R.id.iv_address_right).setVisibility(View.GONE);
            }
            mLlContent.addView(addressView);
        }

        // The separator is inflated with attachToRoot true, so it joins mLlContent directly. The
        // same pattern comes before each later row.
        inflater.inflate(R.layout.view_height_5_line, mLlContent, true);
        TextView importantTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);

        // The importance row is always added, whatever the clip's other fields hold.
        importantTextView.setText(clip.isImportant() ? "重要" : "不重要");
        mLlContent.addView(importantTextView);

        // For isSecret 0, a row is added only when the user has a non-zero organizationId. Value 1
        // adds nothing, 2 adds the official row, and any other value adds nothing.
        switch (clip.getIsSecret()) {
            case 0:
                if (SessionManager.organizationId != 0) {
                    inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);

                    TextView isSecretTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);
                    Drawable publicIcon = getResources().getDrawable(R.mipmap.ic_public);
                    publicIcon.setBounds(0, 0, publicIcon.getMinimumWidth(), publicIcon.getMinimumHeight());
                    isSecretTextView.setCompoundDrawables(publicIcon, null, null, null);
                    isSecretTextView.setText("私密");
                    mLlContent.addView(isSecretTextView);
                }
                break;
            case 1:
                break;
            case 2:
                inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);
                TextView isSecretTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);
                Drawable publicIcon = getResources().getDrawable(R.mipmap.ic_public);
                publicIcon.setBounds(0, 0, publicIcon.getMinimumWidth(), publicIcon.getMinimumHeight());
                isSecretTextView.setCompoundDrawables(publicIcon, null, null, null);
                isSecretTextView.setText("公务");
                mLlContent.addView(isSecretTextView);
                break;
        }

        // The repeat row shows the rule type with its total count. An unknown type leaves
        // tv_repeat with the layout's own text, and the remaining count is still set.
        if (clip.getClipRepeatRule() != null) {
            inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);

            View repeatView = inflater.inflate(R.layout.view_clip_repeat_item, mLlContent, false);
            TextView repeatContentView = repeatView.findViewById(R.id.tv_repeat);
            TextView residualTimes = repeatView.findViewById(R.id.tv_residual_times);

            switch (clip.getClipRepeatRule().getType()) {
                case "DATE":
                    repeatContentView.setText("每天 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "DAY":
                    repeatContentView.setText("每周 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "WEEKDAY":
                    repeatContentView.setText("每个工作日 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "WEEKEND":
                    repeatContentView.setText("每个周末 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "MONTH":
                    repeatContentView.setText("每月 (共" + clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
            }
            // The remaining count includes the current occurrence: repeatTime 10 and repeatIndex 3
            // give 10 - 3 + 1 = 8.
            residualTimes.setText("日程剩余" + (clip.getClipRepeatRule().getRepeatTime() - clip.getRepeatIndex() + 1) + "次");

            mLlContent.addView(repeatView);
        }

        if (!TextUtils.isEmpty(clip.getRemind())) {
            // remind holds comma-separated keys. Each key gets its own row, preceded by a margin
            // line.
            String[] times = clip.getRemind().split(",");
            for (int i = 0; i < times.length; i++) {
                inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);
                TextView remindTextView;
                // Only the first reminder row carries the icon. Later rows clear it and get a 47dp
                // start padding, converted to pixels with the display density, while their other
                // paddings stay as they were.
                if (i == 0) {
                    remindTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);

                    Drawable remindIcon = getResources().getDrawable(R.mipmap.ic_remind);
                    remindIcon.setBounds(0, 0, remindIcon.getMinimumWidth(), remindIcon.getMinimumHeight());
                    remindTextView.setCompoundDrawables(remindIcon, null, null, null);


                } else {
                    remindTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);
                    remindTextView.setCompoundDrawables(null, null, null, null);
                    remindTextView.setPaddingRelative((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics()),
                            remindTextView.getPaddingTop(), remindTextView.getPaddingEnd(), remindTextView.getPaddingBottom());

                }

                // Each key maps to a fixed label; for example, 300 reads as five minutes before.
                // The keys 0 and 86400 depend on level. An unlisted key, or one of those two with
                // a level other than 0 or 1, leaves the layout's own text, and the row is still
                // added.
                switch (times[i]) {
                    case "0":
                        if (clip.getLevel() == 0) {
                            remindTextView.setText("准时提醒");
                        } else if (clip.getLevel() == 1) {
                            remindTextView.setText("当天18点");
                        }
                        break;
                    case "300":
                        remindTextView.setText("提前5分钟");
                        break;
                    case "900":
                        remindTextView.setText("提前15分钟");
                        break;
                    case "1800":
                        remindTextView.setText("提前30分钟");
                        break;
                    case "3600":
                        remindTextView.setText("提前1小时");
                        break;
                    case "7200":
                        remindTextView.setText("提前2小时");
                        break;
                    case "86400":
                        if (clip.getLevel() == 0) {
                            remindTextView.setText("提前1日");
                        } else if (clip.getLevel() == 1) {
                            remindTextView.setText("提前一天18点");
                        }
                        break;
                    case "108000":
                        remindTextView.setText("提前一天12点");
                        break;
                    case "118800":
                        remindTextView.setText("提前一天9点");
                        break;
                    case "259200":
                        remindTextView.setText("提前三天18点");
                        break;
                    case "280800":
                        remindTextView.setText("提前三天12点");
                        break;
                    case "291600":
                        remindTextView.setText("提前三天9点");
                        break;
                    case "32400":
                        remindTextView.setText("当天9点");
                        break;
                    case "43200":
                        remindTextView.setText("提前半日");
                        break;
                    case "21600":
                        remindTextView.setText("当天12点");
                        break;
                }
                mLlContent.addView(remindTextView);
            }
        }


        // Customer and opportunity rows appear when their ids are non-null. The names shown come
        // from separate getters.
        if (clip.getRelatedCompanyId() != null) {

            inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);
            TextView customerTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);

            Drawable customerIcon = getResources().getDrawable(R.mipmap.ic_for_customer);
            customerIcon.setBounds(0, 0, customerIcon.getMinimumWidth(), customerIcon.getMinimumHeight());
            customerTextView.setCompoundDrawables(customerIcon, null, null, null);

            customerTextView.setText(clip.getRelatedCompanyName());
            mLlContent.addView(customerTextView);
        }

        if (clip.getRelatedOppId() != null) {
            inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);
            TextView typeTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);


            Drawable projectIcon = getResources().getDrawable(R.mipmap.ic_for_project);
            projectIcon.setBounds(0, 0, projectIcon.getMinimumWidth(), projectIcon.getMinimumHeight());
            typeTextView.setCompoundDrawables(projectIcon, null, null, null);

            typeTextView.setText(clip.getRelatedOppName());
            mLlContent.addView(typeTextView);

        }

        // The category row depends on the same isSecret value. Value 0 shows typeStr when it is
        // non-empty, 2 shows the opp event type's content when present, and 1 or any other value
        // adds nothing.
        switch (clip.getIsSecret()) {
            case 0:
                if (!TextUtils.isEmpty(clip.getTypeStr())) {
                    inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);
                    TextView categoryTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);

                    Drawable categoryIcon = getResources().getDrawable(R.mipmap.ic_category);
                    categoryIcon.setBounds(0, 0, categoryIcon.getMinimumWidth(), categoryIcon.getMinimumHeight());
                    categoryTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(categoryIcon, null, null, null);

                    categoryTextView.setText(clip.getTypeStr());
                    mLlContent.addView(categoryTextView);
                }
                break;
            case 1:
                break;
            case 2:
                if (clip.getOppEventType() != null) {
                    inflater.inflate(R.layout.view_margin_15_line, mLlContent, true);
                    TextView categoryTextView = (TextView) inflater.inflate(R.layout.view_clip_item, mLlContent, false);

                    Drawable categoryIcon = getResources().getDrawable(R.mipmap.ic_category);
                    categoryIcon.setBounds(0, 0, categoryIcon.getMinimumWidth(), categoryIcon.getMinimumHeight());
                    categoryTextView.setCompoundDrawables(categoryIcon, null, null, null);

                    categoryTextView.setText(clip.getOppEventType().getContent());
                    mLlContent.addView(categoryTextView);
                }
                break;
        }

        // The remark row comes last. It reuses the title's icon layout with a 16sp text size,
        // since setTextSize with a bare float uses sp.
        if (!TextUtils.isEmpty(clip.getRemark())) {
            //备注

            inflater.inflate(R.layout.view_height_5_line, mLlContent, true);
            View remarkView = inflater.inflate(R.layout.view_clip_icon_item, mLlContent, false);
            ((ImageView) remarkView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_remarks);
            ((TextView) remarkView.findViewById(R.id.tv_content)).setText(clip.getRemark());
            ((TextView) remarkView.findViewById(R.id.tv_content)).setTextSize(16f);

            mLlContent.addView(remarkView);
        }

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    protected void afterInitData() {
        super.afterInitData();

        // Popup item ids map to day offsets from today: 0, 1, 2 or 7. Any other id skips the shift
        // but still passes the unshifted copy on.
        popupMenu.setOnItemClickListener(new ClipActionPopup.OnItemClickListener() {


            @Override
            public void onItemClick(View view) {
                try {
                    // The clone lets the new dates and any repeat change go out through the
                    // listener without touching the clip on show. If cloning throws, the stack
                    // trace is printed and nothing is sent.
                    NewClip cloneClip = clip.clone();


                    switch (view.getId()) {
                        case R.id.tv_today:
                            shiftDate(0, cloneClip);
                            break;
                        case R.id.tv_tomorrow:
                            shiftDate(1, cloneClip);
                            break;
                        case R.id.tv_after_tomorrow:
                            shiftDate(2, cloneClip);
                            break;
                        case R.id.tv_next_week:
                            shiftDate(7, cloneClip);
                            break;
                    }

                    showRepeatEditDialog(cloneClip);


                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Moves the clone to a day counted from the current date, not from its own date, and keeps the
     * clip's original length.
     */
    public void shiftDate(int offset, NewClip clone) {
        Calendar start = Calendar.getInstance();
        // Level 0 keeps the clock time. start takes the original hour, minute and second on today
        // plus offset, and the end is start plus the original length. For example, a 09:00–10:30
        // clip with offset 1 becomes tomorrow 09:00–10:30, with during at 90 minutes.
        if (clone.getLevel() == 0) {
            Date startDate = CommonUtils.parseIso8601Date(clone.getStartTime());
            Date endDate = CommonUtils.parseIso8601Date(clone.getEndTime());
            start.set(Calendar.HOUR_OF_DAY, startDate.getHours());
            start.set(Calendar.MINUTE, startDate.getMinutes());
            start.set(Calendar.SECOND, startDate.getSeconds());

            // Measured in milliseconds from the original parsed dates, so a clip spanning several
            // days keeps its full span.
            final long during = endDate.getTime() - startDate.getTime();

            start.add(Calendar.DATE, offset);
            // ISO8601Utils.format writes the instant in UTC, whatever the device's time zone.
            clone.setStartTime(ISO8601Utils.format(start.getTime()));

            start.setTimeInMillis(during + start.getTimeInMillis());

            clone.setEndTime(ISO8601Utils.format(start.getTime()));

        } else if (clone.getLevel() == 1) {
            // Level 1 starts at local midnight of today plus offset. With no start date, during
            // stays 0, so the end equals the start.
            long during;

            if (TextUtils.isEmpty(clone.getStartDate())) {
                during = 0;
            } else {
                Date startDate = CommonUtils.parseIso8601Date(clone.getStartDate());
                Date endDate = CommonUtils.parseIso8601Date(clone.getEndDate());
                during = endDate.getTime() - startDate.getTime();
            }

            start.add(Calendar.DATE, offset);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);

            clone.setStartDate(ISO8601Utils.format(start.getTime()));

            start.setTimeInMillis(during + start.getTimeInMillis());
            clone.setEndDate(ISO8601Utils.format(start.getTime()));
        }
    }

    /**
     * Sends the shifted copy to the listener. For a repeating clip it first asks how the change
     * should apply.
     */
    private void showRepeatEditDialog(final NewClip clone) {
        // A recreated fragment has no listener from newInstance, so one is fetched from the host
        // activity, which the cast requires to be a ClipGroupDetailActivity.
        if (listener == null) {
            listener = ((ClipGroupDetailActivity) activity).getFragmentListener();
        }
        if (clone.getClipRepeatRule() != null) {
            RepeatActionDialog dialog = new RepeatActionDialog(activity);
            dialog.setMode("edit");
            // The edit-after choice is hidden for the last occurrence, where the index equals
            // repeatTime, and for the first, where the index is 1.
            if (clone.getClipRepeatRule().getRepeatTime().equals(clone.getRepeatIndex()) || clone.getRepeatIndex() == 1) {
                dialog.setEditAfterVisibility(View.GONE);
            }
            dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSelected(String type) {
                    // ONE drops the rule from the copy. AFTER shrinks repeatTime to the
                    // occurrences from this one on; for example, 10 with index 4 gives 7. Other
                    // types leave the rule as it is. Every type is recorded on the copy before it
                    // is sent.
                    switch (type) {
                        case "ONE":
                            clone.setClipRepeatRule(null);
                            break;
                        case "AFTER":
                            clone.getClipRepeatRule().setRepeatTime(
                                    clone.getClipRepeatRule().getRepeatTime() - clone.getRepeatIndex() + 1);
                            break;
                    }
                    clone.setClipRepeatEditType(type);
                    listener.updateClip(clone);
                }
            });
            dialog.show();
        } else {
            // A non-repeating clip goes straight to the listener with no dialog.
            listener.updateClip(clone);
        }
    }

    /**
     * ButterKnife routes clicks on these five views here. Each branch needs a listener, hence the
     * fallback fetch first.
     */
    @OnClick({R.id.ll_complete_new, R.id.ll_sign_in, R.id.tv_send_message, R.id.tv_reject, R.id.tv_accept})
    @Override
    public void onClick(View v) {
        if (listener == null) {
            listener = ((ClipGroupDetailActivity) activity).getFragmentListener();
        }
        switch (v.getId()) {
            case R.id.ll_complete_new:
                // Sends true when the label still reads mark complete, which initData sets for an
                // open clip; a closed clip sends false.
                listener.markComplete(mTvComplete.getText().toString().equals("标记完成"));
                break;
            case R.id.ll_sign_in:
                listener.signIn();
                break;
            case R.id.tv_reject:
                listener.reject();
                break;
            case R.id.tv_accept:
                listener.accept();
                break;
            case R.id.tv_send_message:
                listener.sendMessage();
                break;
        }

    }


    /**
     * Callbacks through which every action leaves the fragment. The host supplies one through
     * newInstance or getFragmentListener.
     */
    public interface ClipActionListener {

        /**
         * Receives a modified clone, never the clip object this fragment shows.
         */
        void updateClip(NewClip clone);

        void sendMessage();

        void signIn();

        /**
         * finished is true when asking to complete an open clip, and false when reopening a closed
         * one.
         */
        void markComplete(boolean finished);

        void reject();

        void accept();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; no state is released here.
        Log.d("TAG", "onDestroy: ClipGroupDetailFragment");
    }

}
