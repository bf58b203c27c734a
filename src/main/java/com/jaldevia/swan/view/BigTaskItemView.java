/*
 * Builds one row of a task list by inflating a row layout into itself and showing a task's name
 * plus a status icon chosen by how far the deadline is from today. bindTask hides the clip area.
 * bindTaskWithClips shows it and appends one single-line text view per clip found by a local query
 * on the task id. Both binders finish with setStatus, which measures the deadline from local
 * midnight of the current day.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BigTaskItemView extends LinearLayout {

    private Context context;
    private View itemView;
    private LinearLayout clipsLayout;
    private TextView nameView;
    private ImageView statusView;

    private final String tag = "TaskItemView";

    public BigTaskItemView(Context context) {
        super(context);
        this.context = context;

        initViews();
        initListeners();
        initExtra();
    }

    private void initViews() {
        // Inflated without a parent and then added as this layout's only child, so the row sits
        // inside this LinearLayout.
        itemView = View.inflate(context, R.layout.view_task_item, null);
        clipsLayout = (LinearLayout) itemView.findViewById(R.id.task_item_clips_ll);
        nameView = (TextView) itemView.findViewById(R.id.task_item_name_tv);
        statusView = (ImageView) itemView.findViewById(R.id.task_item_status_iv);
        addView(itemView);
    }

    private void initListeners() {

    }

    private void initExtra() {

    }

    public void bindTask(BigTaskBean task) {
        nameView.setText(task.getName());
        clipsLayout.setVisibility(GONE);

        setStatus(task);
    }

    public void bindTaskWithClips(BigTaskBean task) {
        nameView.setText(task.getName());
        clipsLayout.setVisibility(VISIBLE);
        clipsLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clips are matched on the INDIVIDUAL_TASK_ID column, with the task id passed as a string
        // argument.
        List<Clip> clips = new ArrayList<Clip>(Clip.find(Clip.class, "INDIVIDUAL_TASK_ID=?", task.getTaskId() + ""));
        if (clips != null && clips.size() > 0) {
            for (int i = 0; i < clips.size(); i++) {
                TextView clipView = new TextView(context);
                clipView.setLayoutParams(layoutParams);
                clipView.setSingleLine(true);
                clipView.setPadding(AppUtils.dpToPx(context, 5f), 0, 0, 0);
                clipView.setEllipsize(TextUtils.TruncateAt.END);
                clipView.setText(clips.get(i).getName());
                clipsLayout.addView(clipView);
            }
        }

        setStatus(task);
    }

    private void setStatus(BigTaskBean task) {
        // Truncated to 00:00:00.000 of the current day in the default time zone, so day counts
        // start from midnight.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long today = todayCalendar.getTimeInMillis();

        long duration = 0;
        // The deadline's T separator becomes a space and the Z suffix is dropped before the string
        // is parsed to milliseconds.
        String deadline = task.getEndTime().replace("T", " ").replace("Z", "");
        long timestampMillis = AppUtils.toTimestampMillis(deadline);
        // Integer division keeps whole days only: a deadline 2.5 days after midnight gives
        // 216,000,000 / 86,400,000 = 2.
        duration = (timestampMillis - today) / (24 * 3600 * 1000);

        // Future deadlines 3 or more days away get the normal icon, and 1 to 2 days the reminder
        // icon. A deadline later today gives 0 and shows the last-day icon. A deadline before
        // midnight shows overdue, and a deadline exactly at midnight also shows the last-day icon.
        if (today < timestampMillis) {
            if (duration >= 3) {
                //正常（大于3天）
                statusView.setImageResource(R.mipmap.task_status_one);
            } else if (duration < 3 && duration >= 1) {
                //提醒（3到1天）
                statusView.setImageResource(R.mipmap.task_status_two);
            } else {
                //最后一天
                statusView.setImageResource(R.mipmap.task_status_three);
            }
        } else if (timestampMillis < today) {
            //逾期
            statusView.setImageResource(R.mipmap.task_status_four);
        } else if (today == timestampMillis) {
            //最后一天
            statusView.setImageResource(R.mipmap.task_status_three);
        }
    }
}
