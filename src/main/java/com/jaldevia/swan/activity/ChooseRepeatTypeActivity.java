/*
 * Lets the user pick how a schedule repeats (no repeat or one of six repeat types) and how many
 * times, previews the resulting end date, and hands the choice back to the caller through the
 * result intent. onCreate reads the current choice from the launching intent, then binds views,
 * sets up the count wheel and restores the selection, and only then wires listeners, because the
 * later steps use the views bound earlier. One shared count view holding the wheel and end-date
 * label is moved into the content layout under whichever type is selected. The repeatChanged flag
 * decides whether switching type first asks for confirmation.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.PromptDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChooseRepeatTypeActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView titleLeftIcon;
    private TextView confirmText;
    private LinearLayout contentLayout;
    private LinearLayout noRepeatLayout;
    private ImageView noRepeatIcon;
    private LinearLayout dateLayout;
    private ImageView dateIcon;
    private LinearLayout weekLayout;
    private ImageView weekIcon;
    private LinearLayout monthLayout;
    private ImageView monthIcon;
    private LinearLayout yearLayout;
    private ImageView yearIcon;
    private LinearLayout weekdayLayout;
    private ImageView weekdayIcon;
    private LinearLayout weekendLayout;
    private ImageView weekendIcon;

    /**
     * One of "DATE", "DAY", "MONTH", "YEAR", "WEEKDAY" or "WEEKEND", or null when no repeat is
     * chosen; updateEndDate branches on this value.
     */
    private String repeatType;
    /**
     * Number of occurrences picked on the wheel, from 2 to 50, or null for no repeat; it maps to
     * wheel index repeatCount - 2.
     */
    private Integer repeatCount;
    /**
     * Count read from the repeat index extra; updateEndDate measures its offset from startDate as
     * repeatCount minus this value.
     */
    private Integer originalCount;
    private Date startDate;
    /**
     * While true, each switch of repeat type waits for a confirmation dialog; confirming clears
     * it, so later switches apply at once. It is sent back under the show-dialog key on every exit
     * path.
     */
    private boolean repeatChanged;

    /**
     * Inflated once and reused: it is detached and re-added under the selected type's row instead
     * of being recreated.
     */
    private View countView;
    private WheelView countWheel;
    private List<Integer> countOptions;
    private TextView endDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_repeat_type);
        context = this;
        // Any of these extras may be absent; null repeatType means no repeat, and null startDate
        // or originalCount skips the end-date preview.
        repeatType = getIntent().getStringExtra(Consts.repeatTypeKey);
        repeatCount = (Integer) getIntent().getSerializableExtra(Consts.repeatCountKey);
        startDate = (Date) getIntent().getSerializableExtra(Consts.startDateKey);
        originalCount = (Integer) getIntent().getSerializableExtra(Consts.repeatIndexKey);
        repeatChanged = getIntent().getBooleanExtra(Consts.showDialogKey, false);
        initViews();
        initWheel();
        setListeners();
    }

    private void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        confirmText = (TextView) findViewById(R.id.tv_title_right);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        noRepeatLayout = (LinearLayout) findViewById(R.id.ll_no_repeat);
        noRepeatIcon = (ImageView) findViewById(R.id.iv_no_repeat);
        dateLayout = (LinearLayout) findViewById(R.id.ll_day);
        dateIcon = (ImageView) findViewById(R.id.iv_day);
        weekLayout = (LinearLayout) findViewById(R.id.ll_week);
        weekIcon = (ImageView) findViewById(R.id.iv_week);
        monthLayout = (LinearLayout) findViewById(R.id.ll_month);
        monthIcon = (ImageView) findViewById(R.id.iv_month);
        yearLayout = (LinearLayout) findViewById(R.id.ll_year);
        yearIcon = (ImageView) findViewById(R.id.iv_year);
        weekdayLayout = (LinearLayout) findViewById(R.id.ll_weekday);
        weekdayIcon = (ImageView) findViewById(R.id.iv_weekday);
        weekendLayout = (LinearLayout) findViewById(R.id.ll_weekend);
        weekendIcon = (ImageView) findViewById(R.id.iv_weekend);
        // Inflated without a parent so it can be inserted into contentLayout later at a
        // type-specific child position.
        countView = View.inflate(context, R.layout.view_repeat_count, null);
        countWheel = (WheelView) countView.findViewById(R.id.wv_count);
        endDateText = (TextView) countView.findViewById(R.id.tv_end_date);
    }

    private void initWheel() {
        countOptions = new ArrayList<>();
        // Fills the wheel with 2..50, so index 0 is 2 and index 48 is 50.
        for (int i = 2; i < 51; i++) {
            countOptions.add(i);
        }
        countWheel.setTextSize(17);
        countWheel.setLineSpacingMultiplier(2.7f);
        countWheel.setShowCenterBg(false);
        countWheel.setTextColorCenter(getResources().getColor(R.color.color_3399ff));
        countWheel.setTextColorOut(getResources().getColor(R.color.color_9ac6ff));
        countWheel.setItemsVisible(5);
        // Cyclic scrolling lets the wheel wrap from 50 back to 2.
        countWheel.setCyclic(true);
        countWheel.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>((ArrayList) countOptions));
        // Index is count minus 2, for example a count of 7 selects index 5; with no count, index 3
        // shows 5, matching the default each type click assigns.
        countWheel.setCurrentItem(repeatCount != null ? repeatCount - 2 : 3);
        // Restores the incoming selection: ticks the matching icon and places the count view at
        // that type's child index in contentLayout.
        if (repeatType != null) {
            switch (repeatType) {
                case "DATE":
                    dateIcon.setSelected(true);
                    contentLayout.addView(countView, 3);
                    break;
                case "DAY":
                    weekIcon.setSelected(true);
                    contentLayout.addView(countView, 5);
                    break;
                case "MONTH":
                    monthIcon.setSelected(true);
                    contentLayout.addView(countView, 7);
                    break;
                case "YEAR":
                    yearIcon.setSelected(true);
                    contentLayout.addView(countView, 9);
                    break;
                case "WEEKDAY":
                    weekdayIcon.setSelected(true);
                    contentLayout.addView(countView, 11);
                    break;
                case "WEEKEND":
                    weekendIcon.setSelected(true);
                    contentLayout.addView(countView, 13);
                    break;
            }
            // Runs after the switch so the label reflects the restored type and count; a type
            // outside the six cases selects nothing and leaves the date unshifted.
            updateEndDate();
        } else {
            // No repeat: the count view stays detached and no end date is computed.
            noRepeatIcon.setSelected(true);
        }

    }

    private void setListeners() {
        titleLeftIcon.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        noRepeatLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        weekdayLayout.setOnClickListener(this);
        weekendLayout.setOnClickListener(this);
        // Scrolling the wheel updates repeatCount from the option list and refreshes the preview
        // immediately.
        countWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                repeatCount = countOptions.get(i);
                updateEndDate();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK on the launching intent with only the show-dialog flag updated, so the
        // type and count extras keep the values the screen was opened with.
        Intent intent = getIntent();
        intent.putExtra(Consts.showDialogKey, repeatChanged);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                // The back icon behaves like the back key: the choice made here is discarded, only
                // repeatChanged is reported.
                Intent intent = getIntent();
                intent.putExtra(Consts.showDialogKey, repeatChanged);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_title_right:
                // Confirm writes the current type and count, both null when no repeat is selected,
                // plus the flag.
                intent = getIntent();
                intent.putExtra(Consts.repeatTypeKey, repeatType);
                intent.putExtra(Consts.repeatCountKey, repeatCount);
                intent.putExtra(Consts.showDialogKey, repeatChanged);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_no_repeat:
                // Clicking the already-selected row does nothing; every type row follows the same
                // guard.
                if (!noRepeatIcon.isSelected()) {
                    // When repeatChanged is set, the change is deferred to the dialog's confirm
                    // callback; otherwise it applies at once.
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Clearing the flag here means later switches in this screen skip
                                // the dialog.
                                repeatChanged = false;
                                repeatType = null;
                                repeatCount = null;
                                resetSelection();
                                noRepeatIcon.setSelected(true);
                            }
                        });
                    } else {
                        repeatType = null;
                        repeatCount = null;
                        // resetSelection detaches the count view and clears every icon before the
                        // new one is ticked.
                        resetSelection();
                        noRepeatIcon.setSelected(true);
                    }
                }
                break;
            case R.id.ll_day:
                if (!dateIcon.isSelected()) {
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                repeatChanged = false;
                                repeatType = "DATE";
                                // Each newly chosen type starts at 5 occurrences, which
                                // resetSelection then shows as wheel index 3.
                                repeatCount = 5;
                                // repeatType and repeatCount are set before these calls because
                                // resetSelection reads the count for the wheel and updateEndDate
                                // reads both.
                                resetSelection();
                                updateEndDate();
                                dateIcon.setSelected(true);
                                // addView would fail if the count view still had a parent, which
                                // is why resetSelection runs first.
                                contentLayout.addView(countView, 3);
                            }
                        });
                    } else {
                        repeatType = "DATE";
                        repeatCount = 5;
                        resetSelection();
                        updateEndDate();
                        dateIcon.setSelected(true);
                        contentLayout.addView(countView, 3);
                    }
                }
                break;
            case R.id.ll_week:
                if (!weekIcon.isSelected()) {
                    // Same flow as the DATE row, storing "DAY" and placing the count view at child
                    // index 5.
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                repeatChanged = false;
                                repeatType = "DAY";
                                repeatCount = 5;
                                resetSelection();
                                updateEndDate();
                                weekIcon.setSelected(true);
                                // Weekly type inserts the count view at index 5.
                                contentLayout.addView(countView, 5);
                            }
                        });
                    } else {
                        repeatType = "DAY";
                        repeatCount = 5;
                        resetSelection();
                        updateEndDate();
                        weekIcon.setSelected(true);
                        contentLayout.addView(countView, 5);
                    }
                }
                break;
            case R.id.ll_month:
                if (!monthIcon.isSelected()) {
                    // Same flow, storing "MONTH" with the count view at index 7.
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                repeatChanged = false;
                                repeatType = "MONTH";
                                repeatCount = 5;
                                resetSelection();
                                updateEndDate();
                                monthIcon.setSelected(true);
                                contentLayout.addView(countView, 7);
                            }
                        });
                    } else {
                        repeatType = "MONTH";
                        repeatCount = 5;
                        resetSelection();
                        updateEndDate();
                        monthIcon.setSelected(true);
                        contentLayout.addView(countView, 7);
                    }
                }
                break;
            case R.id.ll_year:
                if (!yearIcon.isSelected()) {
                    // Same flow, storing "YEAR" with the count view at index 9.
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                repeatChanged = false;
                                repeatType = "YEAR";
                                repeatCount = 5;
                                resetSelection();
                                updateEndDate();
                                yearIcon.setSelected(true);
                                contentLayout.addView(countView, 9);
                            }
                        });
                    } else {
                        repeatType = "YEAR";
                        repeatCount = 5;
                        resetSelection();
                        updateEndDate();
                        yearIcon.setSelected(true);
                        contentLayout.addView(countView, 9);
                    }
                }
                break;
            case R.id.ll_weekday:
                if (!weekdayIcon.isSelected()) {
                    // Same flow, storing "WEEKDAY" with the count view at index 11.
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                repeatChanged = false;
                                repeatType = "WEEKDAY";
                                repeatCount = 5;
                                resetSelection();
                                updateEndDate();
                                weekdayIcon.setSelected(true);
                                contentLayout.addView(countView, 11);
                            }
                        });
                    } else {
                        repeatType = "WEEKDAY";
                        repeatCount = 5;
                        resetSelection();
                        updateEndDate();
                        weekdayIcon.setSelected(true);
                        contentLayout.addView(countView, 11);
                    }
                }
                break;
            case R.id.ll_weekend:
                if (!weekendIcon.isSelected()) {
                    // Same flow, storing "WEEKEND" with the count view at index 13.
                    if (repeatChanged) {
                        DialogUtils.showConfirmDialog(context, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                repeatChanged = false;
                                repeatType = "WEEKEND";
                                repeatCount = 5;
                                resetSelection();
                                updateEndDate();
                                weekendIcon.setSelected(true);
                                contentLayout.addView(countView, 13);
                            }
                        });
                    } else {
                        repeatType = "WEEKEND";
                        repeatCount = 5;
                        resetSelection();
                        updateEndDate();
                        weekendIcon.setSelected(true);
                        // Weekend type inserts the count view at index 13, the last of the type
                        // positions used here.
                        contentLayout.addView(countView, 13);
                    }
                }
                break;
        }
    }

    /**
     * Puts the screen into a neutral state before a new type is applied: count view detached,
     * wheel synced to repeatCount, all seven icons cleared.
     */
    private void resetSelection() {
        // A view can have only one parent, so the count view must be removed before any branch
        // re-adds it.
        if (countView.getParent() != null) {
            ((ViewGroup) countView.getParent()).removeView(countView);
        }
        // Same mapping as in initWheel: null count falls back to index 3.
        countWheel.setCurrentItem(repeatCount != null ? repeatCount - 2 : 3);
        noRepeatIcon.setSelected(false);
        dateIcon.setSelected(false);
        weekIcon.setSelected(false);
        monthIcon.setSelected(false);
        yearIcon.setSelected(false);
        weekdayIcon.setSelected(false);
        weekendIcon.setSelected(false);
    }

    // Shows the date of the last occurrence for the chosen repeat type and count
    private void updateEndDate() {
        // Without a start date or repeat index there is no end date to show.
        if (startDate == null || originalCount == null) {
            return;
        }
        // Starts from startDate and moves forward by repeatCount minus originalCount units of the
        // selected type.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        switch (repeatType) {
            case "DATE":
                // Example: repeatCount 10 and originalCount 3 give startDate plus 7 days; a
                // negative difference moves the date backwards.
                calendar.add(Calendar.DAY_OF_YEAR, repeatCount - originalCount);
                break;
            case "DAY":
                calendar.add(Calendar.WEEK_OF_YEAR, repeatCount - originalCount);
                break;
            case "MONTH":
                calendar.add(Calendar.MONTH, repeatCount - originalCount);
                break;
            case "YEAR":
                calendar.add(Calendar.YEAR, repeatCount - originalCount);
                break;
            case "WEEKDAY":
                // Moves a weekend start to the next Monday: Sunday plus 1, Saturday plus 2.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 2);
                }
                // Each step goes to the next weekday, jumping Friday to Monday; starting Thursday
                // with 2 steps gives Friday, then Monday. A zero or negative difference skips the
                // loop.
                for (int i = 0; i < repeatCount - originalCount; i++) {
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        calendar.add(Calendar.DAY_OF_YEAR, 3);
                    } else {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }
                }
                break;
            case "WEEKEND":
                // Moves a weekday start to the coming Saturday, for example Wednesday plus 3;
                // Saturday and Sunday stay put.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 5);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 4);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 3);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 2);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                // Alternates Saturday to Sunday (plus 1) and Sunday to next Saturday (plus 6);
                // starting Saturday with 3 steps gives Sunday, Saturday, Sunday.
                for (int i = 0; i < repeatCount - originalCount; i++) {
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        calendar.add(Calendar.DAY_OF_YEAR, 6);
                    } else {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }
                }
                break;
        }
        // Formats the computed date with the shared DateFormatter and shows it under the count
        // wheel.
        endDateText.setText("日程预计结束日期：" + DateFormats.DateFormatter.format(calendar.getTime()));
    }
}
