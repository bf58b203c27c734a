/*
 * Shows a dialog that edits when a clip happens, writes the result back into the NewClip given to
 * showClip, and hands that same object to the registered OnClipSavedListener. The dialog has two
 * tabs. In the quick tab, each row moves the clip to a fixed day relative to today and saves at
 * once. In the detail tab, four text fields hold the start and end date and time. Those text
 * fields are the working state: the pickers, the time toggle and the delete icon edit them, and
 * confirm parses them back, checks the range and turns them into ISO 8601 strings. The time
 * toggle's selected state sets the clip level, 0 for a timed clip and 1 for a date-only one.
 * showClip must run before any row or confirm is tapped, because those paths read clip.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.AppConstants;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ToastUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener, so every tappable view is routed through one switch on the view
 * id in onClick.
 */
public class ClipEditTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the pickers, toasts and confirm prompts opened from the click handlers.
     */
    private Context context;

    private TextView fastTab;
    private TextView detailTab;
    private LinearLayout fastLayout;
    private LinearLayout todayLayout;
    private LinearLayout tomorrowLayout;
    private LinearLayout afterTomorrowLayout;
    private LinearLayout afterAfterTomorrowLayout;
    private LinearLayout thisSaturdayLayout;
    private LinearLayout thisSundayLayout;
    private LinearLayout nextWeekLayout;
    private LinearLayout nextSaturdayLayout;
    private LinearLayout nextSundayLayout;
    private LinearLayout nextMonthLayout;
    private TextView nextNextMonthText;
    private LinearLayout detailLayout;
    /**
     * Its selected state is the time toggle. Selected means the start and end times are in use and
     * the clip saves at level 0; unselected means dates only and level 1.
     */
    private TextView accuracyDateText;
    private LinearLayout startTimeLayout;
    private TextView startDateText;
    private TextView startTimeText;
    private LinearLayout endTimeLayout;
    private TextView endDateText;
    private TextView endTimeText;
    /**
     * Visible whenever a date has been filled in by the paths here; tapping it clears all four
     * fields.
     */
    private ImageView deleteDateIcon;
    private TextView cancelText;
    private TextView confirmText;
    /**
     * Set only by showClip and changed in place by saveClip and applyQuickOption. It is null
     * before the first showClip, and the quick rows and confirm dereference it.
     */
    private NewClip clip;
    /**
     * Optional; every save path checks it for null and dismisses the dialog either way.
     */
    private OnClipSavedListener saveListener;

    /**
     * Inflates the layout before looking up and binding the views, since findViewById on a Dialog
     * finds nothing until setContentView has run. No clip is loaded yet, so callers follow with
     * showClip.
     */
    public ClipEditTimeDialog(@NonNull Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_clip_edit_time);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        this.context = context;

        initViews();
        bindClickListeners();
    }

    /**
     * Caches every view the dialog reads or writes; each id must exist in dialog_clip_edit_time,
     * or the listener binding that follows fails on a null view.
     */
    private void initViews() {
        fastTab = (TextView) findViewById(R.id.tv_fast);
        detailTab = (TextView) findViewById(R.id.tv_detail);
        fastLayout = (LinearLayout) findViewById(R.id.ll_fast);
        todayLayout = (LinearLayout) findViewById(R.id.ll_today);
        tomorrowLayout = (LinearLayout) findViewById(R.id.ll_tomorrow);
        afterTomorrowLayout = (LinearLayout) findViewById(R.id.ll_after_tomorrow);
        afterAfterTomorrowLayout = (LinearLayout) findViewById(R.id.ll_after_after_tomorrow);
        thisSaturdayLayout = (LinearLayout) findViewById(R.id.ll_this_saturday);
        thisSundayLayout = (LinearLayout) findViewById(R.id.ll_this_sunday);
        nextWeekLayout = (LinearLayout) findViewById(R.id.ll_next_week);
        nextSaturdayLayout = (LinearLayout) findViewById(R.id.ll_next_saturday);
        nextSundayLayout = (LinearLayout) findViewById(R.id.ll_next_sunday);
        nextMonthLayout = (LinearLayout) findViewById(R.id.ll_next_month);
        nextNextMonthText = (TextView) findViewById(R.id.tv_next_next_month);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        accuracyDateText = (TextView) findViewById(R.id.tv_accuracy_date);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        deleteDateIcon = (ImageView) findViewById(R.id.iv_del_date);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * Registers this dialog as the click handler on each tappable view; fastLayout and
     * detailLayout are only containers and get no listener.
     */
    private void bindClickListeners() {
        fastTab.setOnClickListener(this);
        detailTab.setOnClickListener(this);
        todayLayout.setOnClickListener(this);
        tomorrowLayout.setOnClickListener(this);
        afterTomorrowLayout.setOnClickListener(this);
        afterAfterTomorrowLayout.setOnClickListener(this);
        thisSaturdayLayout.setOnClickListener(this);
        thisSundayLayout.setOnClickListener(this);
        nextWeekLayout.setOnClickListener(this);
        nextSaturdayLayout.setOnClickListener(this);
        nextSundayLayout.setOnClickListener(this);
        nextMonthLayout.setOnClickListener(this);
        nextNextMonthText.setOnClickListener(this);
        accuracyDateText.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        deleteDateIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * Dispatches each tap by view id. Tab taps only swap visibility, quick rows save at once
     * through applyQuickOption, and the start and end rows open pickers that rewrite the text
     * fields. Confirm runs the checks and then saveClip. Any other id falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two tab cases mirror each other: exactly one tab is selected and exactly one
            // panel is visible, the same state showClip sets up.
            case R.id.tv_fast:
                fastTab.setSelected(true);
                detailTab.setSelected(false);
                fastLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_detail:
                fastTab.setSelected(false);
                detailTab.setSelected(true);
                fastLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                break;
            // Each quick row passes a fixed label that applyQuickOption matches as a literal
            // string. A label with no matching case applies no day offset, so the clip would be
            // saved for today.
            case R.id.ll_today:
                applyQuickOption("今天");
                break;
            case R.id.ll_tomorrow:
                applyQuickOption("明天");
                break;
            case R.id.ll_after_tomorrow:
                applyQuickOption("后天");
                break;
            case R.id.ll_after_after_tomorrow:
                applyQuickOption("大后天");
                break;
            case R.id.ll_this_saturday:
                applyQuickOption("本周六");
                break;
            case R.id.ll_this_sunday:
                applyQuickOption("本周日");
                break;
            case R.id.ll_next_week:
                applyQuickOption("下周");
                break;
            case R.id.ll_next_saturday:
                applyQuickOption("下周六");
                break;
            case R.id.ll_next_sunday:
                applyQuickOption("下周日");
                break;
            case R.id.ll_next_month:
                applyQuickOption("下个月");
                break;
            case R.id.tv_next_next_month:
                applyQuickOption("下下个月");
                break;
            case R.id.ll_start_time:
                // Opens the picker seeded with the current start fields; the first flag is true
                // when the time toggle is off, and the second is true here and false for the end
                // row. The listener gets either a date and time or a date alone, and keeps the end
                // at or after the new start.
                DateTimePickers.showDateTimePicker(context, !accuracyDateText.isSelected(),true, startDateText, startTimeText, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String date, String time, boolean hasDate) {
                        try {
                            // Builds the picked start as one Date from the picker's date and time
                            // strings, with seconds zeroed so the comparisons below work in whole
                            // minutes.
                            Date customStart = DateFormats.dateFormat.parse(date);
                            Date startTime = DateFormats.timeFormat.parse(time);
                            customStart.setHours(startTime.getHours());
                            customStart.setMinutes(startTime.getMinutes());
                            customStart.setSeconds(0);

                            // When a start is already shown, the old start and old end are rebuilt
                            // from the fields the same way. A ParseException anywhere, for example
                            // from an empty end field, jumps to the catch before the start fields
                            // are written, so all fields keep their old values.
                            if (startDateText.getText().length() > 0) {
                                Date oldStart = DateFormats.dateFormat.parse(startDateText.getText().toString());
                                Date oldStartTime = DateFormats.timeFormat.parse(startTimeText.getText().toString());
                                oldStart.setHours(oldStartTime.getHours());
                                oldStart.setMinutes(oldStartTime.getMinutes());
                                oldStart.setSeconds(0);

                                Date oldEnd = DateFormats.dateFormat.parse(endDateText.getText().toString());
                                Date oldEndTime = DateFormats.timeFormat.parse(endTimeText.getText().toString());
                                oldEnd.setHours(oldEndTime.getHours());
                                oldEnd.setMinutes(oldEndTime.getMinutes());
                                oldEnd.setSeconds(0);

                                // The end moves only when the new start reaches or passes it, and
                                // then it keeps the old length. Example: old 10:00 to 11:00 with a
                                // new start of 12:00 gives an end of 13:00; a new start of 10:30
                                // leaves the end at 11:00.
                                if (customStart.getTime() >= oldEnd.getTime()) {
                                    // 设置在开始时间变化时,结束时间跟着变化
                                    Date customEnd = new Date(customStart.getTime() + oldEnd.getTime() - oldStart.getTime());
                                    endDateText.setText(DateFormats.dateFormat.format(customEnd));
                                    endTimeText.setText(DateFormats.timeFormat.format(customEnd));
                                }
                            } else {
                                // 在所有都没选择的情况下,开始时间默认为选择时间,结束时间默认加1个小时
                                Calendar c = Calendar.getInstance();
                                // Example: picking 9:00 with nothing set fills the end with 10:00
                                // on the same day, while 23:30 gives 00:30 on the next day because
                                // Calendar carries the hour into the date.
                                c.setTime(customStart);
                                c.add(Calendar.HOUR_OF_DAY, 1);
                                endDateText.setText(DateFormats.dateFormat.format(c.getTime()));
                                endTimeText.setText(DateFormats.timeFormat.format(c.getTime()));
                            }

                            // The start fields are written last, after the end has been adjusted,
                            // so the old start read above is still the previous value.
                            startDateText.setText(date);
                            startTimeText.setText(time);

                            deleteDateIcon.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Date-only picks compare whole days. The end date is pulled forward to the
                    // new start date only when it would otherwise be earlier, and is filled with
                    // it when empty. Example: with the end on the 5th, a new start on the 7th
                    // moves the end to the 7th, while a new start on the 3rd leaves it on the 5th.
                    @Override
                    public void onDateSelected(String date, boolean hasDate) {
                        if (endDateText.getText().length() > 0) {
                            try {
                                Date customStart = DateFormats.dateFormat.parse(date);
                                Date customEndDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
                                if (customStart.getTime() > customEndDate.getTime()) {
                                    endDateText.setText(date);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            endDateText.setText(date);
                        }
                        startDateText.setText(date);
                        deleteDateIcon.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.ll_end_time:
                // Opens the same picker for the end fields. The picked end is stored without
                // checking it against the start, and confirm enforces the order later.
                DateTimePickers.showDateTimePicker(context, !accuracyDateText.isSelected(), false, endDateText, endTimeText, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String date, String time, boolean hasDate) {
                        endDateText.setText(date);
                        endTimeText.setText(time);

                        // Only when both start fields are empty is the start filled with the
                        // current moment, so confirm has a start to compare with.
                        if (TextUtils.isEmpty(startDateText.getText()) && TextUtils.isEmpty(startTimeText.getText())) {
                            startDateText.setText(DateFormats.dateFormat.format(new Date()));
                            startTimeText.setText(DateFormats.timeFormat.format(new Date()));
                        }

                        deleteDateIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDateSelected(String date, boolean hasDate) {
                        endDateText.setText(date);

                        // For a date-only end with no start date, today becomes the start date; an
                        // existing start date is left alone.
                        if (TextUtils.isEmpty(startDateText.getText())) {
                            startDateText.setText(DateFormats.dateFormat.format(new Date()));
                        }

                        deleteDateIcon.setVisibility(View.VISIBLE);
                    }
                });
                break;
            // Resets the range to no date: all four fields are emptied, the icon is hidden and the
            // time toggle is turned off, so saveClip will store a level 1 clip with null dates.
            // The visibility of the time fields is not changed here.
            case R.id.iv_del_date:
                startDateText.setText(null);
                startTimeText.setText(null);
                endDateText.setText(null);
                endTimeText.setText(null);
                deleteDateIcon.setVisibility(View.GONE);
                if (accuracyDateText.isSelected()) {
                    accuracyDateText.setSelected(false);
                }
                break;
            // Flips the time toggle, shows or hides the time fields to match, and fills defaults
            // where fields are empty. The delete icon is shown afterwards in every branch, since a
            // start date is then always present.
            case R.id.tv_accuracy_date:
                if (accuracyDateText.isSelected()) {
                    accuracyDateText.setSelected(false);

                    startTimeText.setVisibility(View.GONE);
                    endTimeText.setVisibility(View.GONE);

                    // Turning times off with no start date fills both start and end with today's
                    // date, so switching modes always leaves a date range in the fields.
                    if (startDateText.getText().length() == 0) {
                        Calendar c = Calendar.getInstance();
                        startDateText.setText(DateFormats.dateFormat.format(c.getTime()));
                        endDateText.setText(DateFormats.dateFormat.format(c.getTime()));
                    }
                } else {
                    accuracyDateText.setSelected(true);

                    startTimeText.setVisibility(View.VISIBLE);
                    endTimeText.setVisibility(View.VISIBLE);

                    // Turning times on with no start date proposes a one-hour slot that begins at
                    // the next half or full hour.
                    if (startDateText.getText().length() == 0) {
                        Calendar c = Calendar.getInstance();
                        // Rounds the clock up: minutes up to 30 become :30 of the same hour, and
                        // later minutes become :00 of the next hour. Examples: 9:10 gives 9:30 to
                        // 10:30, 9:30 stays 9:30, and 9:45 gives 10:00 to 11:00. At 23:45 the
                        // start becomes 00:00 on the next day because adding the hour carries into
                        // the date.
                        if (c.get(Calendar.MINUTE) <= 30) {
                            c.set(Calendar.MINUTE, 30);
                        } else {
                            c.set(Calendar.MINUTE, 0);
                            c.add(Calendar.HOUR_OF_DAY, 1);
                        }
                        startDateText.setText(DateFormats.dateFormat.format(c.getTime()));
                        startTimeText.setText(DateFormats.timeFormat.format(c.getTime()));
                        // The hour is added on the same Calendar, so the end date is right when
                        // the slot crosses midnight, for example 23:30 to 00:30 on the next day.
                        c.add(Calendar.HOUR, 1);
                        endDateText.setText(DateFormats.dateFormat.format(c.getTime()));
                        endTimeText.setText(DateFormats.timeFormat.format(c.getTime()));
                    } else if (startTimeText.getText().length() == 0) {
                        Calendar c = Calendar.getInstance();
                        if (c.get(Calendar.MINUTE) <= 30) {
                            c.set(Calendar.MINUTE, 30);
                        } else {
                            c.set(Calendar.MINUTE, 0);
                            c.add(Calendar.HOUR_OF_DAY, 1);
                        }

                        startTimeText.setText(DateFormats.timeFormat.format(c.getTime()));
                        c.add(Calendar.HOUR, 1);
                        endTimeText.setText(DateFormats.timeFormat.format(c.getTime()));
                    }
                }

                deleteDateIcon.setVisibility(View.VISIBLE);
                break;
            // Cancel closes the dialog without touching clip or calling the listener.
            case R.id.tv_cancel:
                dismiss();
                break;
            // Confirm runs its checks in order, and each failure shows a toast and returns with
            // the dialog still open. The order is: a start date is required when there are
            // candidate users, then the range checks for the current mode, then the repeat-rule
            // limits, then a prompt for a start before today.
            case R.id.tv_confirm:
                // A clip with a non-empty candidate user list must have a start date; a clip whose
                // list is null or empty may be saved without one.
                if (clip.getCandidateUserDTOList() != null && clip.getCandidateUserDTOList().size() > 0
                        && TextUtils.isEmpty(startDateText.getText())) {
                    ToastUtil.showToast(context, (CharSequence) "开始日期不可为空");
                    return;
                }

                // Timed mode reads full date-and-time values. If either side fails to parse, for
                // example because a field is empty, the range checks are skipped. The seven-day
                // limit is 7 × 24 × 60 × 60 × 1000 = 604800000 ms, so a span of exactly seven days
                // passes and one more minute fails.
                if (accuracyDateText.isSelected()) {
                    Date startDate = parseDateTime(false, true, 0);
                    Date endDate = parseDateTime(false, false, 0);

                    if (startDate != null && endDate != null) {
                        if (endDate.getTime() < startDate.getTime()) {
                            ToastUtil.showToast(context, (CharSequence) "结束时间要在开始时间之后");
                            return;
                        }

                        // at most seven days
                        if (endDate.getTime() - startDate.getTime() > 604800000L) {
                            ToastUtil.showToast(context, (CharSequence) ("跨天" + AppConstants.CLIP_NAME + "最多为七天"));
                            return;
                        }

                        // The end is passed first and the start second, matching the parameter
                        // order of isIntervalValid.
                        if (!isIntervalValid(endDate, startDate)) {
                            ToastUtil.showToast(context, (CharSequence) (AppConstants.CLIP_NAME
                                    + "间隔时间不可小于30分钟，请修改后再尝试保存"));
                            return;
                        }
                    }
                } else {
                    // Date-only mode compares day values only, so equal start and end dates pass,
                    // and there is no minimum length or seven-day limit.
                    Date startDate = parseDateTime(true, true, 0);
                    Date endDate = parseDateTime(true, false, 0);

                    if (startDate != null && endDate != null && endDate.getTime() < startDate.getTime()) {
                        ToastUtil.showToast(context, (CharSequence) "结束日期不得早于开始日期");
                        return;
                    }
                }

                // A clip with a repeat rule must have a start date, and its start and end date
                // texts must match exactly, so a repeating clip covers a single day.
                if (clip.getClipRepeatRule() != null) {
                    if (TextUtils.isEmpty(startDateText.getText())) {
                        ToastUtil.showToast(context, (CharSequence) ("无日期" + AppConstants.CLIP_NAME + "暂不支持重复操作"));
                        return;
                    } else if (!TextUtils.equals(startDateText.getText(), endDateText.getText())) {
                        ToastUtil.showToast(context, (CharSequence) ("非同一天" + AppConstants.CLIP_NAME + "暂不支持重复操作"));
                        return;
                    }
                }

                // The past-date check uses only the start date even in timed mode, so a timed clip
                // earlier today still counts as today and saves without a prompt.
                Date date = parseDateTime(true, true, 0);
                if (date != null && date.getTime() < getTodayStart().getTimeInMillis()) {
                    // Asks before saving a clip that starts before today; saveClip runs only from
                    // onConfirm.
                    DialogUtils.showConfirmDialog(context, "您保存了早于今天的" + AppConstants.CLIP_NAME, new PromptDialog.PromptListener() {
                        // Declining leaves this dialog open with its fields unchanged.
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            saveClip();
                        }
                    });
                } else {
                    saveClip();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the text fields into the clip and hands it to the listener. It relies on confirm's
     * checks having already run, and each parseDateTime call here re-reads the fields rather than
     * reusing earlier results.
     */
    private void saveClip() {
        // No start date means a level 1 clip with null dates, and both time strings are set to the
        // current moment.
        if (TextUtils.isEmpty(startDateText.getText())) {
            clip.setLevel(1);
            clip.setStartDate(null);
            clip.setEndDate(null);
            clip.setStartTime(ISO8601Utils.format(new Date(), false));
            clip.setEndTime(ISO8601Utils.format(new Date(), false));
        } else {
            // Timed mode stores level 0 and writes the same combined date and time into both the
            // date and the time properties.
            if (accuracyDateText.isSelected()) {
                clip.setLevel(0);
                clip.setStartDate(ISO8601Utils.format(parseDateTime(false, true, 0), false));
                clip.setEndDate(ISO8601Utils.format(parseDateTime(false, false, 0), false));

                clip.setStartTime(ISO8601Utils.format(parseDateTime(false, true, 0), false));
                clip.setEndTime(ISO8601Utils.format(parseDateTime(false, false, 0), false));
            } else {
                // Date-only mode stores level 1 and writes the parsed date values into both pairs
                // of properties. ISO8601Utils.format with false leaves out milliseconds and writes
                // the instant in UTC, so the stored string carries the UTC equivalent of the local
                // value.
                clip.setLevel(1);
                clip.setStartDate(ISO8601Utils.format(parseDateTime(true, true, 0), false));
                clip.setEndDate(ISO8601Utils.format(parseDateTime(true, false, 0), false));

                clip.setStartTime(ISO8601Utils.format(parseDateTime(true, true, 0), false));
                clip.setEndTime(ISO8601Utils.format(parseDateTime(true, false, 0), false));
            }
        }

        // The listener receives the same clip object that showClip was given, now changed in
        // place.
        if (saveListener != null) {
            saveListener.onClipSaved(clip);
        }
        dismiss();
    }

    /**
     * Loads a clip into the dialog and shows it. isAlwaysDate picks the starting tab: true opens
     * the quick rows and false the detail fields. Only levels 0 and 1 fill the fields; for any
     * other level the fields keep what they held before.
     */
    public void showClip(NewClip currentClip, boolean isAlwaysDate) {
        this.clip = currentClip;
        fastTab.setSelected(isAlwaysDate);
        detailTab.setSelected(!isAlwaysDate);
        fastLayout.setVisibility(isAlwaysDate ? View.VISIBLE : View.GONE);
        detailLayout.setVisibility(isAlwaysDate ? View.GONE : View.VISIBLE);

        // Level 0 turns the time toggle on and splits startTime and endTime into date and time
        // fields; startDate and endDate are not read for this level.
        if (clip.getLevel() == 0) {
            accuracyDateText.setSelected(true);

            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            deleteDateIcon.setVisibility(View.VISIBLE);

            startDateText.setText(DateFormats.dateFormat.format(CommonUtils.parseIso8601Date(clip.getStartTime())));
            startTimeText.setText(DateFormats.timeFormat.format(CommonUtils.parseIso8601Date(clip.getStartTime())));

            endDateText.setText(DateFormats.dateFormat.format(CommonUtils.parseIso8601Date(clip.getEndTime())));
            endTimeText.setText(DateFormats.timeFormat.format(CommonUtils.parseIso8601Date(clip.getEndTime())));
        } else if (clip.getLevel() == 1) {
            // Level 1 turns times off and clears the time fields, then fills each date field only
            // when its ISO string is present. The delete icon appears if either date is present.
            accuracyDateText.setSelected(false);

            startTimeText.setVisibility(View.GONE);
            startTimeText.setText(null);
            endTimeText.setVisibility(View.GONE);
            endTimeText.setText(null);

            deleteDateIcon.setVisibility(View.GONE);

            if (clip.getStartDate() != null) {
                startDateText.setText(DateFormats.dateFormat.format(CommonUtils.parseIso8601Date(clip.getStartDate())));
                deleteDateIcon.setVisibility(View.VISIBLE);
            } else {
                startDateText.setText(null);
            }
            if (clip.getEndDate() != null) {
                endDateText.setText(DateFormats.dateFormat.format(CommonUtils.parseIso8601Date(clip.getEndDate())));
                deleteDateIcon.setVisibility(View.VISIBLE);
            } else {
                endDateText.setText(null);
            }
        }

        // show is called last, so the dialog appears already filled.
        show();
    }

    /**
     * Replaces any earlier listener. With null there is no callback, but saving still updates clip
     * and dismisses the dialog.
     */
    public void setSaveListener(OnClipSavedListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Reads the start or end from the text fields, either as a date only or as date plus time.
     * Returns null if the text cannot be parsed.
     */
    private Date parseDateTime(boolean useDate, boolean isStart, int accuracy) {
        // When useDate is true the result comes from the date field alone; when false, the date
        // field is combined with the hour and minute of the time field. A non-zero accuracy
        // returns the time-only Date instead, but every call here passes 0. Text that fails to
        // parse ends in the catch and returns null, which the confirm checks treat as an unset
        // side.
        Date realDate = null;
        try {
            if (useDate) {
                if (isStart) {
                    realDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
                } else {
                    realDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
                }
            } else {
                if (isStart) {
                    realDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
                    Date startTime = DateFormats.timeFormat.parse(startTimeText.getText().toString());
                    // Only the hours and minutes are copied from the time field onto the parsed
                    // date.
                    realDate.setHours(startTime.getHours());
                    realDate.setMinutes(startTime.getMinutes());

                    if (accuracy != 0) {
                        realDate = startTime;
                    }
                } else {
                    realDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
                    Date endTime = DateFormats.timeFormat.parse(endTimeText.getText().toString());
                    realDate.setHours(endTime.getHours());
                    realDate.setMinutes(endTime.getMinutes());

                    if (accuracy != 0) {
                        realDate = endTime;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            realDate = null;
        }

        return realDate;
    }

    /**
     * Takes the end first. Minutes are counted with integer division, so a span of 29 minutes 59
     * seconds counts as 29 and fails, while exactly 30 minutes passes. A missing side is accepted.
     */
    private boolean isIntervalValid(Date endDate, Date startDate) {
        if (endDate == null || startDate == null) {
            return true;
        } else {
            return ((endDate.getTime() - startDate.getTime()) / 1000) / 60 >= 30;
        }
    }

    /**
     * Returns a new Calendar at local midnight today, used as the cutoff for the
     * earlier-than-today prompts.
     */
    private Calendar getTodayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Milliseconds are cleared as well, so the cutoff is exactly midnight and a start at
        // midnight today does not count as earlier.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Moves the clip to the day named by the quick option, keeping its duration, and saves it.
     */
    public void applyQuickOption(String option) {
        // Starts from the current moment, and the option then shifts it by whole days or months,
        // so every result is relative to today and not to the clip's old date.
        Calendar c = Calendar.getInstance();
        // Timed clips keep their clock time and length: the new start is the target date with the
        // old start's hour, minute and second, and the end is that start plus the old length.
        // Example: a clip from 14:00 to 15:30 moved with the tomorrow row becomes tomorrow 14:00
        // to 15:30. A clip of any level other than 0 or 1 is left unchanged and the dialog stays
        // open.
        if (clip.getLevel() == 0) {
            Date oldStart = CommonUtils.parseIso8601Date(clip.getStartTime());
            Date oldEnd = CommonUtils.parseIso8601Date(clip.getEndTime());
            c.set(Calendar.HOUR_OF_DAY, oldStart.getHours());
            c.set(Calendar.MINUTE, oldStart.getMinutes());
            c.set(Calendar.SECOND, oldStart.getSeconds());
            // The old length in milliseconds; it may span several days and is added after the day
            // shift, so the end follows the start.
            long interval = oldEnd.getTime() - oldStart.getTime();

            // The week cases treat Monday as the first day. For this Saturday, Saturday adds
            // nothing and Sunday steps back one day, which lands before today and triggers the
            // prompt below. For this Sunday, Sunday adds nothing. Next Saturday and next Sunday
            // land in the following Monday-based week: Wednesday adds 10 days to reach next week's
            // Saturday, and Sunday adds 6 to reach the coming Saturday.
            switch (option) {
                case "今天":
                    c.add(Calendar.DAY_OF_MONTH, 0);
                    break;
                case "明天":
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                case "后天":
                    c.add(Calendar.DAY_OF_MONTH, 2);
                    break;
                case "大后天":
                    c.add(Calendar.DAY_OF_MONTH, 3);
                    break;
                case "本周六":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 5);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 4);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 3);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 2);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.add(Calendar.DAY_OF_YEAR, -1);
                    }
                    break;
                case "本周日":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 6);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 5);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 4);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 3);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 2);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    break;
                // Next week keeps the weekday by adding seven days to today.
                case "下周":
                    c.add(Calendar.DAY_OF_MONTH, 7);
                    break;
                case "下周六":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 12);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 11);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 10);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 9);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 8);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 7);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 6);
                    }
                    break;
                case "下周日":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 13);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 12);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 11);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 10);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 9);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 8);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 7);
                    }
                    break;
                // Month steps keep the day of the month where it exists; otherwise Calendar clamps
                // it, so January 31 plus one month gives the last day of February.
                case "下个月":
                    c.add(Calendar.MONTH, 1);
                    break;
                case "下下个月":
                    c.add(Calendar.MONTH, 2);
                    break;
            }
            // The one-argument format writes UTC without milliseconds. The start string is written
            // first, then the Calendar is moved forward by the old length to produce the end.
            clip.setStartTime(ISO8601Utils.format(c.getTime()));
            c.setTimeInMillis(c.getTimeInMillis() + interval);
            clip.setEndTime(ISO8601Utils.format(c.getTime()));

            // The start is read back from the stored string and compared with local midnight, and
            // only a start before today asks for confirmation. Declining leaves clip already
            // changed but not passed to the listener.
            if (CommonUtils.parseIso8601Date(clip.getStartTime()).getTime() < getTodayStart().getTimeInMillis()) {
                DialogUtils.showConfirmDialog(context, "您保存了早于今天的" + AppConstants.CLIP_NAME, new PromptDialog.PromptListener() {
                    // Declining keeps the dialog open; confirming passes the clip to the listener
                    // and closes the dialog, the same as the direct path below.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        if (saveListener != null) {
                            saveListener.onClipSaved(clip);
                        }
                        dismiss();
                    }
                });
            } else {
                if (saveListener != null) {
                    saveListener.onClipSaved(clip);
                }
                dismiss();
            }
        } else if (clip.getLevel() == 1) {
            // Date-only clips move to midnight of the target day. The old length comes from
            // startDate and endDate when a start date exists; without one it stays 0, so the moved
            // clip starts and ends on the same day. Example: a clip from the 3rd to the 5th moved
            // with the tomorrow row runs from tomorrow to the day two days after it.
            long interval = 0;
            Date oldStart = null;
            if (!TextUtils.isEmpty(clip.getStartDate())) {
                oldStart = CommonUtils.parseIso8601Date(clip.getStartDate());
                Date oldEnd = CommonUtils.parseIso8601Date(clip.getEndDate());
                interval = oldEnd.getTime() - oldStart.getTime();
            }
            // Clearing the hour, minute and second puts the start at the beginning of the day, so
            // the shifts below land on day starts. startTime and endTime are not touched for this
            // level.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            // The same day and month offsets as in the timed branch above.
            switch (option) {
                case "今天":
                    c.add(Calendar.DAY_OF_MONTH, 0);
                    break;
                case "明天":
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                case "后天":
                    c.add(Calendar.DAY_OF_MONTH, 2);
                    break;
                case "大后天":
                    c.add(Calendar.DAY_OF_MONTH, 3);
                    break;
                case "本周六":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 5);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 4);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 3);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 2);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.add(Calendar.DAY_OF_YEAR, -1);
                    }
                    break;
                case "本周日":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 6);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 5);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 4);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 3);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 2);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    break;
                case "下周":
                    c.add(Calendar.DAY_OF_MONTH, 7);
                    break;
                case "下周六":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 12);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 11);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 10);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 9);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 8);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 7);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 6);
                    }
                    break;
                case "下周日":
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 13);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 12);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 11);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 10);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 9);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 8);
                    } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.add(Calendar.DAY_OF_YEAR, 7);
                    }
                    break;
                case "下个月":
                    c.add(Calendar.MONTH, 1);
                    break;
                case "下下个月":
                    c.add(Calendar.MONTH, 2);
                    break;
            }
            // Only startDate and endDate are written for a date-only clip, in the same UTC format
            // as the timed branch.
            clip.setStartDate(ISO8601Utils.format(c.getTime()));
            c.setTimeInMillis(interval + c.getTimeInMillis());
            clip.setEndDate(ISO8601Utils.format(c.getTime()));

            // The same earlier-than-today confirmation as in the timed branch; among the rows
            // here, only this Saturday tapped on a Sunday gives a start before today.
            if (CommonUtils.parseIso8601Date(clip.getStartDate()).getTime() < getTodayStart().getTimeInMillis()) {
                DialogUtils.showConfirmDialog(context, "您保存了早于今天的" + AppConstants.CLIP_NAME, new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        if (saveListener != null) {
                            saveListener.onClipSaved(clip);
                        }
                        dismiss();
                    }
                });
            } else {
                if (saveListener != null) {
                    saveListener.onClipSaved(clip);
                }
                dismiss();
            }
        }
    }

    /**
     * Called after a save with the dialog's clip, once its fields have been rewritten; the dialog
     * dismisses itself right after the call.
     */
    public interface OnClipSavedListener {
        void onClipSaved(NewClip clip);
    }
}
