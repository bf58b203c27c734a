/*
 * Shows one schedule item (a NewClip) as a detail page and lets the user act on it. The actions
 * are editing its time, marking it done or not done, deleting, cancelling, quitting, accepting or
 * rejecting. The host ClipDetailActivity supplies the clip, and renderClip rebuilds a column of
 * rows from it and picks the visible bottom actions from its draft, closed and ownership flags.
 * Each action goes through ApiRequests behind a loading dialog; a good reply updates the clip's
 * alarms and then either passes the new clip back with activity.updateClip or closes the page with
 * activity.finishWithResult. For repeating clips a RepeatActionDialog first asks how far the
 * action reaches, and that choice is sent as the edit type.
 */
package com.jaldevia.swan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.base.BaseResponseBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AlarmScheduler;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ClipEditTimeDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.RepeatActionDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the six bottom action views itself, and onClick dispatches on the
 * clicked view's id.
 */
public class ClipBaseInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from getContext() only on the first inflate; the request callbacks use its application
     * context for alarms and pass it to LocalBroadcastManager.
     */
    private Context context;
    /**
     * Host screen, set by newInstance or, after re-creation, from getActivity() in onCreateView.
     * Dialogs, requests and the final updateClip or finishWithResult calls all go through it.
     */
    private ClipDetailActivity activity;
    /**
     * Cached after the first inflate, so a later onCreateView returns the same tree without
     * binding, rendering or attaching listeners again.
     */
    private View rootView;
    /**
     * Clip currently shown; renderClip replaces it. The toggle, delete, cancel, quit, accept and
     * reject actions read its id, flags and repeat data at click time.
     */
    private NewClip clip;
    private LinearLayout contentLayout;
    /**
     * Edit dialog shared by the tap and long-press handlers on the time row; its save listener
     * leads to editClip.
     */
    private ClipEditTimeDialog clipMenu;
    private RelativeLayout completeLayout;
    private TextView completeText;
    private RelativeLayout deleteLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout exitLayout;
    private TextView rejectText;
    private TextView acceptText;
    /**
     * Shown only for a closed clip, next to the "mark not done" label.
     */
    private ImageView completeIcon;

    /**
     * Empty constructor used when the framework re-creates the fragment; onCreateView then refills
     * activity and clip, which start out null.
     */
    public ClipBaseInfoFragment() {
    }

    /**
     * The clip is also kept in the arguments, and the activity is taken from the host, so a
     * fragment that the system re-creates through the empty constructor gets both back.
     */
    public static ClipBaseInfoFragment newInstance(ClipDetailActivity activity, NewClip clip) {
        ClipBaseInfoFragment fragment = new ClipBaseInfoFragment();
        fragment.activity = activity;
        fragment.clip = clip;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores activity and clip if this instance came through the empty constructor, then builds
     * the view only once. Order inside the first build matters: bindViews fills the view fields
     * that renderClip writes into, and setupViews creates clipMenu before setListeners attaches
     * its save listener.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (ClipDetailActivity) getActivity();
        }
        // The arguments copy is read only when the field is empty, so a clip set directly by
        // newInstance or renderClip takes precedence.
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
        }
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_clip_base_info, container, false);
            bindViews(rootView);
            setupViews();
            setListeners();
        }
        return rootView;
    }

    /**
     * Looks up the container and action views by id; the casts assume the layout's view types.
     * Later methods use these fields without null checks.
     */
    private void bindViews(View rootView) {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        completeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_complete);
        completeText = (TextView) rootView.findViewById(R.id.tv_complete);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_delete);
        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cancel);
        exitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_exit);
        rejectText = (TextView) rootView.findViewById(R.id.tv_reject);
        acceptText = (TextView) rootView.findViewById(R.id.tv_accept);
        completeIcon = (ImageView) rootView.findViewById(R.id.iv_complete);
    }

    /**
     * By now rootView is assigned, so renderClip draws at once instead of returning early.
     * clipMenu must exist before any render, because the time row's handlers call it.
     */
    private void setupViews() {
        clipMenu = new ClipEditTimeDialog(context);
        renderClip(clip);
    }

    /**
     * The save listener hands the dialog's edited copy to editClip, not the shown clip. The field
     * stays as it was until a save succeeds and the activity receives the server's copy.
     */
    private void setListeners() {
        completeLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        rejectText.setOnClickListener(this);
        acceptText.setOnClickListener(this);
        clipMenu.setSaveListener(new ClipEditTimeDialog.OnClipSavedListener() {
            @Override
            public void onClipSaved(NewClip clip) {
                editClip(clip);
            }
        });
    }

    /**
     * The complete row is a toggle: the branch follows the clip's current closed flag, the same
     * flag renderClip uses for its label. An id not listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_complete:  //标记完成或未完成
                if (clip.isClosed()) {
                    markIncomplete();
                } else {
                    markComplete();
                }
                break;
            case R.id.rl_delete:    //删除
                deleteClip();
                break;
            case R.id.rl_cancel:  //取消
                cancelClip();
                break;
            case R.id.rl_exit:  //退出
                quitClip();
                break;
            case R.id.tv_reject:    //拒绝
                rejectClip();
                break;
            case R.id.tv_accept:    //接受
                acceptClip();
                break;
        }
    }

    /**
     * Rebuilds the whole detail column from the clip, top to bottom: title, a time row whose
     * layout depends on level and date span, address, importance, privacy, repeat, reminders,
     * remark, then the bottom buttons. It may be called before the view exists; the clip is stored
     * anyway and drawn later by setupViews.
     */
    public void renderClip(NewClip clip) {
        this.clip = clip;
        if (rootView == null) {
            return;
        }
        // The inflater comes from the activity, so activity must be set; onCreateView ensures that
        // before the first render.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Clearing first lets the activity call this again with an updated clip without rows
        // piling up.
        contentLayout.removeAllViews();

        //标题
        View titleView = inflater.inflate(R.layout.view_clip_icon_item, contentLayout, false);
        ImageView iconView = (ImageView) titleView.findViewById(R.id.iv_icon);
        iconView.setImageResource(R.mipmap.ic_clip_title);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_content);
        titleText.setText(this.clip.getName());
        contentLayout.addView(titleView);

        Date now;
        Date yesterday;
        Date tomorrow;
        Date afterTomorrow;
        // One Calendar is moved in steps, so each date is relative to the previous step. From the
        // 10th, yesterday is the 9th, tomorrow the 11th (minus one, then plus two) and the day
        // after the 12th. Calendar.add rolls over month and year, so from the 31st of a month,
        // tomorrow is the 1st.
        Calendar c = Calendar.getInstance();
        now = c.getTime();
        //昨天
        c.add(Calendar.DATE, -1);
        yesterday = c.getTime();
        //明天
        c.add(Calendar.DATE, 2);
        tomorrow = c.getTime();
        //后天
        c.add(Calendar.DATE, 1);
        afterTomorrow = c.getTime();

        //时间
        if (this.clip.getLevel() == 0) {
            // Level 0 clips carry start and end date-times. Three layouts cover the span: same
            // calendar date, same year, or different years. A date whose day key matches
            // yesterday, today, tomorrow or the day after gets 昨天, 今天, 明天 or 后天 (yesterday, today,
            // tomorrow, day after tomorrow) after it; any other date is shown plainly.
            Date start = CommonUtils.parseIso8601Date(this.clip.getStartTime());
            Date end = CommonUtils.parseIso8601Date(this.clip.getEndTime());
            // Dates are compared as formatted strings, so two times on the same day, such as 08:00
            // and 17:30, count as one date and use the single-date layout with a start and end
            // time.
            if (DateFormats.dateFormat.format(start).equals(DateFormats.dateFormat.format(end))) {
                // The relative checks run in the order yesterday, today, tomorrow, day after, and
                // only the first match is used. A date outside that window shows dateFormat text
                // with no word.
                View timeView = inflater.inflate(R.layout.view_clip_date_item_one, contentLayout, false);
                // 若清单日期是昨天
                if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                    TextView prefixText = (TextView) timeView.findViewById(R.id.tv_date);
                    prefixText.setText(DateFormats.monthDayFormat.format(start) + " 昨天");
                } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(now))) {
                    TextView prefixText = (TextView) timeView.findViewById(R.id.tv_date);
                    prefixText.setText(DateFormats.monthDayFormat.format(start) + " 今天");
                } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                    TextView prefixText = (TextView) timeView.findViewById(R.id.tv_date);
                    prefixText.setText(DateFormats.monthDayFormat.format(start) + " 明天");
                } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                    TextView prefixText = (TextView) timeView.findViewById(R.id.tv_date);
                    prefixText.setText(DateFormats.monthDayFormat.format(start) + " 后天");
                } else {
                    TextView prefixText = (TextView) timeView.findViewById(R.id.tv_date);
                    prefixText.setText(DateFormats.dateFormat.format(start));
                }

                TextView startText = (TextView) timeView.findViewById(R.id.tv_start_time);
                startText.setText(DateFormats.timeFormat.format(start));
                TextView endText = (TextView) timeView.findViewById(R.id.tv_end_time);
                endText.setText(DateFormats.timeFormat.format(end));
                contentLayout.addView(timeView);
            } else {
                // Different dates in the same year: the year sits in its own field, so each date
                // uses the short format with a word, or the full format when no word applies.
                if (DateFormats.yearFormat.format(start).equals(DateFormats.yearFormat.format(end))) {
                    View timeView = inflater.inflate(R.layout.view_clip_date_item_two, contentLayout, false);
                    TextView yearText = (TextView) timeView.findViewById(R.id.tv_year);
                    yearText.setText(DateFormats.yearFormat.format(start));
                    // 若清单开始日期是昨天
                    if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.shortDateFormat.format(start) + " 昨天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(now))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.shortDateFormat.format(start) + " 今天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.shortDateFormat.format(start) + " 明天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.shortDateFormat.format(start) + " 后天");
                    } else {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.fullDateFormat.format(start));
                    }

                    // 若清单结束日期是昨天
                    if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.shortDateFormat.format(end) + " 昨天");
                    } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(now))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.shortDateFormat.format(end) + " 今天");
                    } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.shortDateFormat.format(end) + " 明天");
                    } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.shortDateFormat.format(end) + " 后天");
                    } else {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.fullDateFormat.format(end));
                    }

                    TextView startTimeText = (TextView) timeView.findViewById(R.id.tv_start_time);
                    startTimeText.setText(DateFormats.timeFormat.format(start));
                    TextView endTimeText = (TextView) timeView.findViewById(R.id.tv_end_time);
                    endTimeText.setText(DateFormats.timeFormat.format(end));
                    contentLayout.addView(timeView);
                } else {
                    // Different years: there is no separate year field, and dates without a
                    // relative word fall back to dateFormat, as in the single-date layout.
                    View timeView = inflater.inflate(R.layout.view_clip_date_item_three, contentLayout, false);
                    // 若清单开始日期是昨天
                    if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.monthDayFormat.format(start) + " 昨天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(now))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.monthDayFormat.format(start) + " 今天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.monthDayFormat.format(start) + " 明天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.monthDayFormat.format(start) + " 后天");
                    } else {
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.dateFormat.format(start));
                    }

                    // 若清单结束日期是昨天
                    if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.monthDayFormat.format(end) + " 昨天");
                    } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(now))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.monthDayFormat.format(end) + " 今天");
                    } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.monthDayFormat.format(end) + " 明天");
                    } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.monthDayFormat.format(end) + " 后天");
                    } else {
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.dateFormat.format(end));
                    }

                    TextView startTimeText = (TextView) timeView.findViewById(R.id.tv_start_time);
                    startTimeText.setText(DateFormats.timeFormat.format(start));
                    TextView endTimeText = (TextView) timeView.findViewById(R.id.tv_end_time);
                    endTimeText.setText(DateFormats.timeFormat.format(end));
                    contentLayout.addView(timeView);
                }
            }
        } else if (this.clip.getLevel() == 1) {
            // Level 1 clips carry dates only, with no times. Layouts four, five and six mirror the
            // three level 0 cases. When the dates differ, the relative word, or else the
            // weekFormat text, goes in a separate week field beside each short date.
            if (this.clip.getStartDate() != null) {
                Date start = CommonUtils.parseIso8601Date(this.clip.getStartDate());
                // A missing end date falls back to the start, so such a clip takes the single-date
                // branch.
                Date end = this.clip.getEndDate() != null ? CommonUtils.parseIso8601Date(this.clip.getEndDate()) : start;
                if (DateFormats.dateFormat.format(start).equals(DateFormats.dateFormat.format(end))) {
                    TextView timeText = (TextView) inflater.inflate(R.layout.view_clip_date_item_four, contentLayout, false);
                    if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                        timeText.setText(DateFormats.monthDayFormat.format(start) + " 昨天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(now))) {
                        timeText.setText(DateFormats.monthDayFormat.format(start) + " 今天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                        timeText.setText(DateFormats.monthDayFormat.format(start) + " 明天");
                    } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                        timeText.setText(DateFormats.monthDayFormat.format(start) + " 后天");
                    } else {
                        timeText.setText(DateFormats.dateFormat.format(start));
                    }
                    contentLayout.addView(timeText);
                } else {
                    if (DateFormats.yearFormat.format(start).equals(DateFormats.yearFormat.format(end))) {
                        // Same year: one shared year field, short dates, and a week field for each
                        // end.
                        View timeView = inflater.inflate(R.layout.view_clip_date_item_five, contentLayout, false);
                        TextView yearText = (TextView) timeView.findViewById(R.id.tv_year);
                        yearText.setText(DateFormats.yearFormat.format(start));
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.shortDateFormat.format(start));
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.shortDateFormat.format(end));
                        // 若清单开始日期是昨天
                        if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("昨天");
                        } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(now))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("今天");
                        } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("明天");
                        } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("后天");
                        } else {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText(DateFormats.weekFormat.format(start));
                        }

                        // 若清单结束日期是昨天
                        if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("昨天");
                        } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(now))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("今天");
                        } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("明天");
                        } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("后天");
                        } else {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText(DateFormats.weekFormat.format(end));
                        }

                        contentLayout.addView(timeView);
                    } else {
                        // Different years: each date gets its own year field beside its short date
                        // and week text.
                        View timeView = inflater.inflate(R.layout.view_clip_date_item_six, contentLayout, false);
                        TextView startYearText = (TextView) timeView.findViewById(R.id.tv_start_year);
                        startYearText.setText(DateFormats.yearFormat.format(start));
                        TextView endYearText = (TextView) timeView.findViewById(R.id.tv_end_year);
                        endYearText.setText(DateFormats.yearFormat.format(end));
                        TextView startDateText = (TextView) timeView.findViewById(R.id.tv_start_date);
                        startDateText.setText(DateFormats.shortDateFormat.format(start));
                        TextView endDateText = (TextView) timeView.findViewById(R.id.tv_end_date);
                        endDateText.setText(DateFormats.shortDateFormat.format(end));

                        // 若清单开始日期是昨天
                        if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("昨天");
                        } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(now))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("今天");
                        } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("明天");
                        } else if (DateFormats.dayKeyFormat.format(start).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText("后天");
                        } else {
                            TextView startWeekText = (TextView) timeView.findViewById(R.id.tv_start_week);
                            startWeekText.setText(DateFormats.weekFormat.format(start));
                        }

                        // 若清单结束日期是昨天
                        if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(yesterday))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("昨天");
                        } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(now))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("今天");
                        } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(tomorrow))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("明天");
                        } else if (DateFormats.dayKeyFormat.format(end).equals(DateFormats.dayKeyFormat.format(afterTomorrow))) {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText("后天");
                        } else {
                            TextView endWeekText = (TextView) timeView.findViewById(R.id.tv_end_week);
                            endWeekText.setText(DateFormats.weekFormat.format(end));
                        }

                        contentLayout.addView(timeView);
                    }
                }
            } else {
                // Without a start date, the row only states that the clip has no set time.
                TextView timeText = (TextView) inflater.inflate(R.layout.view_clip_date_item_four, contentLayout, false);
                timeText.setText("当前日程无具体时间");
                contentLayout.addView(timeText);
            }
        }
        // 编辑
        contentLayout.getChildAt(contentLayout.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
            // Both this tap handler and the long-press handler below are attached to the last
            // child at this point. That is the time row just added, or the title row when the
            // level is neither 0 nor 1. They are set again on each render because removeAllViews
            // dropped the old rows.
            @Override
            public void onClick(View v) {
                // 通过序列化，克隆原对象
                NewClip newClip = JsonUtils.fromJsonObject(JsonUtils.toJsonObject(ClipBaseInfoFragment.this.clip, NewClip.class), NewClip.class);
                clipMenu.showClip(newClip, false);
            }
        });

        // 长按时间栏修改时间
        contentLayout.getChildAt(contentLayout.getChildCount() - 1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 通过序列化，克隆原对象
                NewClip newClip = JsonUtils.fromJsonObject(JsonUtils.toJsonObject(ClipBaseInfoFragment.this.clip, NewClip.class), NewClip.class);
                clipMenu.showClip(newClip, true);
                // Returning true consumes the long press, so the tap handler does not also run.
                return true;
            }
        });

        // 地址
        if (!TextUtils.isEmpty(this.clip.getAddress())) {
            // The address block appears only for a non-empty address. The detail line and
            // navigation arrow are shown only when the address is marked accurate; otherwise the
            // arrow is hidden.
            View addressView = inflater.inflate(R.layout.view_clip_address_item, contentLayout, false);
            TextView addressText = (TextView) addressView.findViewById(R.id.tv_address);
            addressText.setText(this.clip.getAddress());
            if (this.clip.isAccuracyAddress()) {
                // Detail text is the detail address (empty when null), plus a space and the door
                // when a door is given. "Block A" with door "12" gives "Block A 12", and a null
                // detail with door "12" gives " 12".
                StringBuilder detailAddress = new StringBuilder(this.clip.getDetailAddress() != null ? this.clip.getDetailAddress() : "");
                if (!TextUtils.isEmpty(this.clip.getDoor())) {
                    detailAddress.append(" ").append(this.clip.getDoor());
                }
                TextView detailAddressText = (TextView) addressView.findViewById(R.id.tv_detail_address);
                detailAddressText.setText(detailAddress);
                addressView.findViewById(R.id.tv_detail_address).setVisibility(View.VISIBLE);
                addressView.findViewById(R.id.iv_address_right).setVisibility(View.VISIBLE);
                // Coordinates become strings by concatenation and are read from the field at click
                // time, so a later renderClip changes where navigation goes.
                addressView.findViewById(R.id.iv_address_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //地图导航
                        CommonUtils.openMapNavigation(activity, "" + ClipBaseInfoFragment.this.clip.getLatitude(), "" + ClipBaseInfoFragment.this.clip.getLongitude(), ClipBaseInfoFragment.this.clip.getAddress());
                    }
                });
            } else {
                addressView.findViewById(R.id.iv_address_right).setVisibility(View.GONE);
            }
            contentLayout.addView(addressView);
        }

        //分割线
        inflater.inflate(R.layout.view_height_5_line, contentLayout, true);

        //重要
        TextView importantText = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
        // Importance always gets its own row, 重要 (important) or 不重要 (not important). It sits below
        // a 5-high divider that inflate adds straight into contentLayout because attachToRoot is
        // true.
        importantText.setText(this.clip.isImportant() ? "重要" : "不重要");
        contentLayout.addView(importantText);

        //私密
        switch (this.clip.getIsSecret()) {
            // Value 0 shows a 私密 (private) row only when SessionManager.organizationId is
            // non-zero; value 2 shows 公务 (official business); any other value adds nothing. Both
            // rows use the same icon, with bounds set from its minimum size because
            // setCompoundDrawables draws with the bounds already on the drawable.
            case 0:
                if (SessionManager.organizationId != 0L) {
                    // The margin line is added only when a row follows it, so no stray separator
                    // is left when the privacy row is skipped.
                    inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                    TextView publicText = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    Drawable publicIcon = getResources().getDrawable(R.mipmap.ic_public);
                    publicIcon.setBounds(0, 0, publicIcon.getMinimumWidth(), publicIcon.getMinimumHeight());
                    publicText.setCompoundDrawables(publicIcon, null, null, null);
                    publicText.setText("私密");
                    contentLayout.addView(publicText);
                }
                break;
            case 2:    //公务
                inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
                TextView publicText = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                Drawable publicIcon = getResources().getDrawable(R.mipmap.ic_public);
                publicIcon.setBounds(0, 0, publicIcon.getMinimumWidth(), publicIcon.getMinimumHeight());
                publicText.setCompoundDrawables(publicIcon, null, null, null);
                publicText.setText("公务");
                contentLayout.addView(publicText);
                break;
        }

        //重复
        if (this.clip.getClipRepeatRule() != null) {
            // The repeat block exists only when the clip has a repeat rule.
            inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
            View timeView = inflater.inflate(R.layout.view_clip_repeat_item, contentLayout, false);

            TextView repeatText = (TextView) timeView.findViewById(R.id.tv_repeat);
            TextView residualTimesText = (TextView) timeView.findViewById(R.id.tv_residual_times);
            // Type strings map to labels: DATE every day, WEEKDAY every workday, DAY every week,
            // WEEKEND every weekend, MONTH every month, each followed by the total count. An
            // unknown type keeps the layout's default text.
            switch (this.clip.getClipRepeatRule().getType()) {
                case "DATE":
                    repeatText.setText("每天 (共" + this.clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "WEEKDAY":
                    repeatText.setText("每个工作日 (共" + this.clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "DAY":
                    repeatText.setText("每周 (共" + this.clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "WEEKEND":
                    repeatText.setText("每个周末 (共" + this.clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
                case "MONTH":
                    repeatText.setText("每月 (共" + this.clip.getClipRepeatRule().getRepeatTime() + "次）");
                    break;
            }
            // The remaining count includes the current occurrence: 10 repeats at index 3 leaves 10
            // - 3 + 1 = 8, and the last one, index 10, leaves 1.
            int residualTimes = clip.getClipRepeatRule().getRepeatTime() - clip.getRepeatIndex() + 1;
            residualTimesText.setText("日程剩余" + residualTimes + "次");
            contentLayout.addView(timeView);
        }

        //提醒
        if (!TextUtils.isEmpty(clip.getRemind())) {
            inflater.inflate(R.layout.view_margin_15_line, contentLayout, true);
            // Reminders are stored as one comma-separated string of keys, and each key becomes one
            // row in stored order, so "0,300" gives two rows.
            String[] reminds = clip.getRemind().split(",");
            for (int i = 0; i < reminds.length; i++) {
                TextView remindText;
                // Only the first row carries the reminder icon. Later rows clear any drawable and
                // get a 47 dp start padding instead, converted to pixels by DensityUtils.
                if (i == 0) {
                    remindText = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    Drawable remindIcon = getResources().getDrawable(R.mipmap.ic_remind);
                    remindIcon.setBounds(0, 0, remindIcon.getMinimumWidth(), remindIcon.getMinimumHeight());
                    remindText.setCompoundDrawables(remindIcon, null, null, null);
                } else {
                    remindText = (TextView) inflater.inflate(R.layout.view_clip_item, contentLayout, false);
                    remindText.setCompoundDrawables(null, null, null, null);
                    remindText.setPaddingRelative(DensityUtils.dip2px(47.0F), remindText.getPaddingTop(), remindText.getPaddingEnd(), remindText.getPaddingBottom());
                }
                // Keys match as exact strings, so an unlisted key, or one with a space after the
                // comma, leaves the row with the layout's default text. Keys 0 and 86400 depend on
                // level, and any other level leaves them unset too. The labels read as offsets in
                // seconds: 300 is five minutes early. For date-only clips, 21600 (six hours) is
                // labelled 当天12点 (noon that day), six hours before the 18:00 that key 0 names.
                switch (reminds[i]) {
                    case "0":
                        if (clip.getLevel() == 0) {
                            remindText.setText("准时提醒");
                        } else if (clip.getLevel() == 1) {
                            remindText.setText("当天18点");
                        }
                        break;
                    case "300":
                        remindText.setText("提前5分钟");
                        break;
                    case "900":
                        remindText.setText("提前15分钟");
                        break;
                    case "1800":
                        remindText.setText("提前30分钟");
                        break;
                    case "3600":
                        remindText.setText("提前1小时");
                        break;
                    case "7200":
                        remindText.setText("提前2小时");
                        break;
                    case "21600":
                        remindText.setText("当天12点");
                        break;
                    case "32400":
                        remindText.setText("当天9点");
                        break;
                    case "43200":
                        remindText.setText("提前半日");
                        break;
                    case "86400":
                        if (clip.getLevel() == 0) {
                            remindText.setText("提前1日");
                        } else if (clip.getLevel() == 1) {
                            remindText.setText("提前一天18点");
                        }
                        break;
                    case "108000":
                        remindText.setText("提前一天12点");
                        break;
                    case "118800":
                        remindText.setText("提前一天9点");
                        break;
                    case "259200":
                        remindText.setText("提前三天18点");
                        break;
                    case "280800":
                        remindText.setText("提前三天12点");
                        break;
                    case "291600":
                        remindText.setText("提前三天9点");
                        break;
                }
                contentLayout.addView(remindText);
            }
        }

        //备注
        if (!TextUtils.isEmpty(this.clip.getRemark())) {
            // A 5-high divider separates the remark, which reuses the title layout with its own
            // icon at 16 sp.
            inflater.inflate(R.layout.view_height_5_line, contentLayout, true);
            View remarkView = inflater.inflate(R.layout.view_clip_icon_item, contentLayout, false);
            ImageView remarkIconView = (ImageView) remarkView.findViewById(R.id.iv_icon);
            remarkIconView.setImageResource(R.mipmap.ic_remarks);
            TextView remarkText = (TextView) remarkView.findViewById(R.id.tv_content);
            remarkText.setText(this.clip.getRemark());
            remarkText.setTextSize(16);
            contentLayout.addView(remarkView);
        }

        // Drafts offer only reject and accept; the complete toggle, its icon, delete, cancel and
        // quit are all hidden.
        if (this.clip.isDraft()) {
            // [草稿]日程显示“拒绝”和“接受”
            rejectText.setVisibility(View.VISIBLE);
            acceptText.setVisibility(View.VISIBLE);
            completeLayout.setVisibility(View.GONE);
            completeIcon.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            exitLayout.setVisibility(View.GONE);
        } else {
            rejectText.setVisibility(View.GONE);
            acceptText.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
            // The label matches the branch onClick takes: 标记未完成 (mark not done) for a closed clip,
            // 标记完成 (mark done) otherwise.
            if (this.clip.isClosed()) {
                //已完成
                completeText.setText("标记未完成");
                completeIcon.setVisibility(View.VISIBLE);
            } else {
                completeText.setText("标记完成");
                completeIcon.setVisibility(View.GONE);
            }
            if (this.clip.isOnlyMySelfClip()) {
                //自己创建并只参与该日程，显示删除，隐藏取消和退出
                deleteLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                exitLayout.setVisibility(View.GONE);
            } else {
                // Without a linked candidate id, the user may cancel, and may quit only while
                // isParticipate is true. With a linked candidate id, quit is the only action.
                if (this.clip.getLinkCandidateUserId() == null) {
                    //显示取消和退出（未参加该日程则不显示退出）
                    deleteLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.VISIBLE);
                    if (this.clip.isParticipate()) {
                        //已接受
                        exitLayout.setVisibility(View.VISIBLE);
                    } else {
                        //已拒绝
                        exitLayout.setVisibility(View.GONE);
                    }
                } else {
                    //只显示退出
                    deleteLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    exitLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Saves an edited copy from the dialog. A repeating clip first asks how far the change reaches
     * and reshapes the copy to match; a one-off clip is saved at once. Only the parameter is
     * changed, never the shown field.
     */
    private void editClip(final NewClip clip) {
        if (clip.getClipRepeatRule() != null) {
            RepeatActionDialog dialog = new RepeatActionDialog(activity);
            dialog.setMode("edit");
            //若是周期日程的最后一次或层级序列为1则隐藏“编辑本次及以后”
            if (clip.getClipRepeatRule().getRepeatTime().equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1) {
                // With 5 repeats, index 5 or index 1 hides the "this and later" choice, while
                // index 3 keeps it.
                dialog.setEditAfterVisibility(View.GONE);
            }
            dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onSelected(String editType) {
                    // ONE drops the repeat rule, so the copy saves as a single clip; ALL keeps it
                    // unchanged. AFTER shrinks the total to the occurrences from this one on: 10
                    // repeats at index 4 become 10 - 4 + 1 = 7. The choice is then stored as the
                    // edit type before saving.
                    switch (editType) {
                        case "ONE":
                            clip.setClipRepeatRule(null);
                            break;
                        case "ALL":
                            break;
                        case "AFTER":
                            clip.getClipRepeatRule().setRepeatTime(clip.getClipRepeatRule().getRepeatTime() - clip.getRepeatIndex() + 1);
                            break;
                    }
                    clip.setClipRepeatEditType(editType);
                    saveClip(clip);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            saveClip(clip);
        }
    }

    /**
     * Sends the clip and reads the reply as a BaseResponseBean wrapping a NewClip. On success the
     * server's copy goes to the activity and its alarm is cancelled and set again; otherwise the
     * server message is toasted. The loading dialog closes on every path, and a network error ends
     * with no message.
     */
    private void saveClip(final NewClip clip) {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.saveClip(activity, clip, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                BaseResponseBean baseResponseBean = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                });
                if (baseResponseBean.isSuccess()) {
                    NewClip clip = (NewClip) baseResponseBean.getBody();
                    activity.updateClip(clip);
                    // The alarm is rebuilt from the server's returned clip, not from the edited
                    // copy that was sent.
                    AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                    AlarmScheduler.scheduleAlarm(context.getApplicationContext(), clip);
                } else {
                    ToastUtil.showToast(activity, baseResponseBean.getMsg());
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Closes the clip on the server. Unlike saveClip, the reply is parsed straight into a NewClip
     * with no success wrapper. The activity gets the new copy, its alarm is cancelled, and a local
     * clip_tag_update broadcast carries the clip and a date.
     */
    private void markComplete() {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.closeClip(activity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                NewClip newClip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                activity.updateClip(newClip);
                AlarmScheduler.cancelAlarm(context.getApplicationContext(), newClip);

                //通知本地相应日期更新UI
                Intent timeIntent = new Intent("clip_tag_update");
                // The date extra is a Date parsed from the clip's sort column text, not from its
                // start time.
                timeIntent.putExtra(Consts.dateKey, CommonUtils.parseIso8601Date(newClip.getSortColumn()));
                timeIntent.putExtra("clipBean", newClip);
                LocalBroadcastManager.getInstance(context).sendBroadcast(timeIntent);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Mirror of markComplete: it reopens the clip and schedules its alarm instead of cancelling
     * it, then sends the same clip_tag_update broadcast.
     */
    private void markIncomplete() {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.undoCloseClip(activity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                NewClip newClip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                activity.updateClip(newClip);
                AlarmScheduler.scheduleAlarm(context.getApplicationContext(), newClip);

                //通知本地相应日期更新UI
                Intent timeIntent = new Intent("clip_tag_update");
                timeIntent.putExtra(Consts.dateKey, CommonUtils.parseIso8601Date(newClip.getSortColumn()));
                timeIntent.putExtra("clipBean", newClip);
                LocalBroadcastManager.getInstance(context).sendBroadcast(timeIntent);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Deletes through deleteRepeat for both kinds of clip. A repeating clip sends the scope chosen
     * in the dialog; a one-off clip asks for confirmation and sends ONE. The reply is not read.
     */
    private void deleteClip() {
        if (clip.getClipRepeatRule() != null) {
            RepeatActionDialog dialog = new RepeatActionDialog(activity);
            //若是周期日程的最后一次或层级序列为1则隐藏“删除本次及以后”
            if (clip.getClipRepeatRule().getRepeatTime().equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1) {
                dialog.setEditAfterVisibility(View.GONE);
            }
            dialog.setMode("delete");
            dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onSelected(String editType) {
                    LoadingDialogUtil.showLoading(activity, null);
                    ApiRequests.deleteRepeat(activity, clip.getId(), editType, new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // clip here is the shown field, so the alarm is cancelled for it and
                            // the page closes returning the clip as it was before deleting. A
                            // failure shows a 删除失败 (delete failed) dialog and keeps the page open.
                            AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                            //提示删除成功
                            ToastUtil.showToast(activity, R.string.clip_delete_success);
                            activity.finishWithResult(clip);
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            //提示删除失败
                            DialogUtils.showConfirmDialogWithFlag(activity, "删除失败", null, false);
                            LoadingDialogUtil.dismissLoading();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            // The prompt names the item with SessionManager.appClipName. The request starts only
            // on confirm, and cancelling the prompt does nothing.
            DialogUtils.showConfirmDialog(activity, "是否要删除当前" + SessionManager.appClipName + "?", new PromptDialog.PromptListener() {
                @Override
                public void onConfirm() {
                    LoadingDialogUtil.showLoading(activity, null);
                    ApiRequests.deleteRepeat(activity, clip.getId(), "ONE", new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                            //提示删除成功
                            ToastUtil.showToast(activity, R.string.clip_delete_success);
                            activity.finishWithResult(clip);
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            //提示删除失败
                            DialogUtils.showConfirmDialogWithFlag(activity, "删除失败", null, false);
                            LoadingDialogUtil.dismissLoading();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Accepts a draft with no dialog; the scope is ALL for a repeating clip and ONE otherwise. The
     * reply is parsed as a NewClip, its alarm is scheduled, and the page closes with it. On error
     * a 接受失败 (accept failed) dialog shows and the page stays open.
     */
    private void acceptClip() {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.acceptClip(activity, clip.getId(), clip.getClipRepeatRule() != null ? "ALL" : "ONE", new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                NewClip clip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                AlarmScheduler.scheduleAlarm(context.getApplicationContext(), clip);
                //显示操作成功
                ToastUtil.showToast(activity, "接受成功");
                activity.finishWithResult(clip);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                //显示操作失败
                DialogUtils.showConfirmDialogWithFlag(activity, "接受失败", null, false);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Same flow as acceptClip but through rejectClip; it cancels the returned clip's alarm instead
     * of scheduling one.
     */
    private void rejectClip() {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.rejectClip(activity, clip.getId(), clip.getClipRepeatRule() != null ? "ALL" : "ONE", new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                NewClip clip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                //显示操作成功
                ToastUtil.showToast(activity, "拒绝成功");
                activity.finishWithResult(clip);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                //显示操作失败
                DialogUtils.showConfirmDialogWithFlag(activity, "拒绝失败", null, false);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Takes the user out of the clip. If isMyInitClip is true, the clip is saved with participate
     * set to false and its contact id lists rebuilt; otherwise a rejectClip request is sent. A
     * repeating clip picks its scope in the dialog first, while a one-off clip uses ONE with no
     * confirmation.
     */
    private void quitClip() {
        if (clip.getClipRepeatRule() != null) {
            RepeatActionDialog dialog = new RepeatActionDialog(activity);
            //若是周期日程的最后一次或层级序列为1则隐藏“编辑本次及以后”
            if (clip.getClipRepeatRule().getRepeatTime().equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1) {
                dialog.setEditAfterVisibility(View.GONE);
            }
            dialog.setMode("refuse");
            dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onSelected(final String editType) {
                    // 如果为自创建的周期日程，将自己设为不参加后保存该日程
                    if (clip.isMyInitClip()) {
                        try {
                            // The clone is taken before any field changes, so a failed save can
                            // restore participate, edit type and both contact lists, the only
                            // fields changed here.
                            NewClip originalClip = clip.clone();
                            clip.setParticipate(false);
                            clip.setClipRepeatEditType(editType);
                            // The candidate list is split by type into user and organisation
                            // contact ids for the save request. USER_CONTACT 7 and ORG_CONTACT 9
                            // give [7] and [9]; other types, or a null list, add nothing.
                            List<Long> userContactIdList = new ArrayList<>();
                            List<Long> orgContactIdList = new ArrayList<>();
                            if (clip.getCandidateUserDTOList() != null) {
                                for (CandidateUserDTO candidateUserDTO : clip.getCandidateUserDTOList()) {
                                    if ("USER_CONTACT".equals(candidateUserDTO.getCandidateType())) {
                                        userContactIdList.add(candidateUserDTO.getCandidateId());
                                    } else if ("ORG_CONTACT".equals(candidateUserDTO.getCandidateType())) {
                                        orgContactIdList.add(candidateUserDTO.getCandidateId());
                                    }
                                }
                            }
                            clip.setUserContactIdList(userContactIdList);
                            clip.setOrgContactIdList(orgContactIdList);

                            // Loading starts only after the clip is prepared, so a failed clone
                            // leaves no dialog open and sends no request.
                            LoadingDialogUtil.showLoading(activity, null);
                            ApiRequests.saveClip(activity, clip, new ApiRequests.ResponseCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    BaseResponseBean baseResponseBean = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                                    });
                                    if (baseResponseBean.isSuccess()) {
                                        // Inside these callbacks the local name clip is the
                                        // server's copy, and the shown clip is reached as
                                        // ClipBaseInfoFragment.this.clip.
                                        NewClip clip = (NewClip) baseResponseBean.getBody();
                                        AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                                        //显示操作成功
                                        ToastUtil.showToast(activity, "不参加成功");
                                        activity.finishWithResult(clip);
                                    } else {
                                        // Puts the four changed fields back from the clone so the
                                        // shown clip matches the last saved state after a refused
                                        // save, then shows the server's message.
                                        ClipBaseInfoFragment.this.clip.setParticipate(originalClip.isParticipate());
                                        ClipBaseInfoFragment.this.clip.setClipRepeatEditType(originalClip.getClipRepeatEditType());
                                        ClipBaseInfoFragment.this.clip.setUserContactIdList(originalClip.getUserContactIdList());
                                        ClipBaseInfoFragment.this.clip.setOrgContactIdList(originalClip.getOrgContactIdList());
                                        //显示操作失败
                                        DialogUtils.showConfirmDialogWithFlag(activity, baseResponseBean.getMsg(), null, false);
                                    }
                                    LoadingDialogUtil.dismissLoading();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // The same restore runs on a network error, followed by a
                                    // fixed 不参加失败 (quit failed) message.
                                    ClipBaseInfoFragment.this.clip.setParticipate(originalClip.isParticipate());
                                    ClipBaseInfoFragment.this.clip.setClipRepeatEditType(originalClip.getClipRepeatEditType());
                                    ClipBaseInfoFragment.this.clip.setUserContactIdList(originalClip.getUserContactIdList());
                                    ClipBaseInfoFragment.this.clip.setOrgContactIdList(originalClip.getOrgContactIdList());
                                    //显示操作失败
                                    DialogUtils.showConfirmDialogWithFlag(activity, "不参加失败", null, false);
                                    LoadingDialogUtil.dismissLoading();
                                }
                            });
                        }
                        catch (CloneNotSupportedException e) {
                            // A failed clone only prints the stack trace; the clip is left
                            // unchanged and the user sees nothing.
                            e.printStackTrace();
                        }
                    } else {
                        // For a clip the user did not create, quitting is a rejectClip call with
                        // the chosen scope, and the alarm is cancelled for the returned clip.
                        LoadingDialogUtil.showLoading(activity, null);
                        ApiRequests.rejectClip(activity, clip.getId(), editType, new ApiRequests.ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                NewClip clip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                                AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                                //显示操作成功
                                ToastUtil.showToast(activity, "不参加成功");
                                activity.finishWithResult(clip);
                                LoadingDialogUtil.dismissLoading();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                //显示操作失败
                                DialogUtils.showConfirmDialogWithFlag(activity, "不参加失败", null, false);
                                LoadingDialogUtil.dismissLoading();
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            // 如果为自创建的日程，将自己设为不参加后保存该日程
            if (clip.isMyInitClip()) {
                // One-off version of the same path: no edit type is set or restored. Both the save
                // and the reject branch cancel the alarm through CommonUtils.cancelAlarm for the
                // shown clip, rather than AlarmScheduler for the reply.
                try {
                    NewClip originalClip = clip.clone();
                    clip.setParticipate(false);
                    List<Long> userContactIdList = new ArrayList<>();
                    List<Long> orgContactIdList = new ArrayList<>();
                    if (clip.getCandidateUserDTOList() != null) {
                        for (CandidateUserDTO candidateUserDTO : clip.getCandidateUserDTOList()) {
                            if ("USER_CONTACT".equals(candidateUserDTO.getCandidateType())) {
                                userContactIdList.add(candidateUserDTO.getCandidateId());
                            } else if ("ORG_CONTACT".equals(candidateUserDTO.getCandidateType())) {
                                orgContactIdList.add(candidateUserDTO.getCandidateId());
                            }
                        }
                    }
                    clip.setUserContactIdList(userContactIdList);
                    clip.setOrgContactIdList(orgContactIdList);

                    LoadingDialogUtil.showLoading(activity, null);
                    ApiRequests.saveClip(activity, clip, new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            BaseResponseBean baseResponseBean = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                            });
                            if (baseResponseBean.isSuccess()) {
                                NewClip clip = (NewClip) baseResponseBean.getBody();
                                CommonUtils.cancelAlarm(ClipBaseInfoFragment.this.clip);
                                //显示操作成功
                                ToastUtil.showToast(activity, "不参加成功");
                                activity.finishWithResult(clip);
                            } else {
                                ClipBaseInfoFragment.this.clip.setParticipate(originalClip.isParticipate());
                                ClipBaseInfoFragment.this.clip.setUserContactIdList(originalClip.getUserContactIdList());
                                ClipBaseInfoFragment.this.clip.setOrgContactIdList(originalClip.getOrgContactIdList());
                                //显示操作失败
                                DialogUtils.showConfirmDialogWithFlag(activity, baseResponseBean.getMsg(), null, false);
                            }
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ClipBaseInfoFragment.this.clip.setParticipate(originalClip.isParticipate());
                            ClipBaseInfoFragment.this.clip.setUserContactIdList(originalClip.getUserContactIdList());
                            ClipBaseInfoFragment.this.clip.setOrgContactIdList(originalClip.getOrgContactIdList());
                            //显示操作失败
                            DialogUtils.showConfirmDialogWithFlag(activity, "不参加失败", null, false);
                            LoadingDialogUtil.dismissLoading();
                        }
                    });
                }
                catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                LoadingDialogUtil.showLoading(activity, null);
                // ONE is the only scope a one-off clip can send.
                ApiRequests.rejectClip(activity, clip.getId(), "ONE", new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        NewClip clip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                        CommonUtils.cancelAlarm(ClipBaseInfoFragment.this.clip);
                        //显示操作成功
                        ToastUtil.showToast(activity, "不参加成功");
                        activity.finishWithResult(clip);
                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        //显示操作失败
                        DialogUtils.showConfirmDialogWithFlag(activity, "不参加失败", null, false);
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        }
    }

    /**
     * Sends cancelClip with the dialog's scope for a repeating clip, or with ONE after a
     * confirmation prompt for a one-off clip. On success the reply is parsed, its alarm cancelled,
     * a 取消成功 (cancel succeeded) toast shown and the page closed with the returned clip. On error a
     * 取消失败 dialog appears and the page stays open.
     */
    private void cancelClip() {
        if (clip.getClipRepeatRule() != null) {
            RepeatActionDialog dialog = new RepeatActionDialog(activity);
            //若是周期日程的最后一次或层级序列为1则隐藏“退出本次及以后”
            if (clip.getClipRepeatRule().getRepeatTime().equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1) {
                // Same hiding rule as editClip: the first occurrence and the last one, such as
                // index 1 or 5 of 5, lose the "this and later" choice.
                dialog.setEditAfterVisibility(View.GONE);
            }
            dialog.setMode("cancel");
            dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onSelected(String editType) {
                    LoadingDialogUtil.showLoading(activity, null);
                    ApiRequests.cancelClip(activity, clip.getId(), editType, new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            NewClip clip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                            AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                            //显示操作成功
                            ToastUtil.showToast(activity, "取消成功");
                            activity.finishWithResult(clip);
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            //显示操作失败
                            DialogUtils.showConfirmDialogWithFlag(activity, "取消失败", null, false);
                            LoadingDialogUtil.dismissLoading();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            // Only confirming the prompt sends the request; dismissing it leaves the clip
            // untouched.
            DialogUtils.showConfirmDialog(activity, "是否要取消当前" + SessionManager.appClipName + "?", new PromptDialog.PromptListener() {
                @Override
                public void onConfirm() {
                    LoadingDialogUtil.showLoading(activity, null);
                    ApiRequests.cancelClip(activity, clip.getId(), "ONE", new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            NewClip clip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                            AlarmScheduler.cancelAlarm(context.getApplicationContext(), clip);
                            //显示操作成功
                            ToastUtil.showToast(activity, "取消成功");
                            activity.finishWithResult(clip);
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            //显示操作失败
                            DialogUtils.showConfirmDialogWithFlag(activity, "取消失败", null, false);
                            LoadingDialogUtil.dismissLoading();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
}
