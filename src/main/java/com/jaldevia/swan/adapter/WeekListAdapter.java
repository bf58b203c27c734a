/*
 * Lays out one week as seven rows, Sunday first, each with its day of the month, a weekday label
 * and a highlight when it is today. setWeekOffset or refreshDays rebuilds the seven DayState
 * entries from DateFormats.calendarOfWeek, and onBindViewHolder reads them by position. Until one
 * of them runs, the list is empty.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.model.DayState;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.StringArrayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekListAdapter extends RecyclerView.Adapter<WeekListAdapter.WeekViewHolder> {

    private Context                 context;
    private OnClipSelectedListener  listener;
    /**
     * Passed to DateFormats.calendarOfWeek to pick which week the rows show.
     */
    private int                     weekOffset;

    private List<DayState>  days;
    private Calendar        weekStart = Calendar.getInstance();
    /**
     * Captured when the adapter is created, so the today highlight follows that moment rather than
     * the time of binding.
     */
    private Calendar        today     = Calendar.getInstance();

    public WeekListAdapter(Context context) {
        this.context = context;
    }

    public WeekListAdapter(Context context, OnClipSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Neither this method nor refreshDays notifies the view, so callers must do so for the rows to
     * change.
     */
    public void setWeekOffset(int weekOffset) {
        this.weekOffset = weekOffset;
        this.days = buildDays();
    }

    public void refreshDays() {
        this.days = buildDays();
    }

    public ArrayList<DayState> buildDays() {
        ArrayList<DayState> days = new ArrayList<>();
        resetToWeekStart();

        // Each day copies weekStart and adds i days; for example, a start on Sunday the 14th gives
        // the 14th to the 20th, and Calendar rolls over month ends.
        for (int i = 0; i < 7; i++) {
            Calendar day = Calendar.getInstance();
            day.setTime(weekStart.getTime());
            day.add(Calendar.DATE, i);
            DayState dayState = new DayState(day.getTime());
            days.add(dayState);
        }
        return days;
    }

    private void resetToWeekStart() {
        weekStart = DateFormats.calendarOfWeek(weekOffset);
        int weekDay = weekStart.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 - weekDay steps back
        // to Sunday; for example, Wednesday (4) moves back 3 days.
        weekStart.add(Calendar.DAY_OF_MONTH, 1 - weekDay);
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_week_list_item, parent, false);
        // Each row gets at least a seventh of the parent's height less two pixels, so the week
        // fills the list; for example, 702 px gives 100 px.
        v.setMinimumHeight((parent.getHeight() - 2) / 7);
        return new WeekViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        DayState dayState = days.get(position);
        // Date.getDate returns the day of the month.
        int day = dayState.getDate().getDate();
        holder.dayText.setText(String.valueOf(day));

        if (isSameDay(dayState.getDate(), today.getTime())) {
            holder.todayView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.todayView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        // The weekday label for its position follows the day number set above, e.g. "20 周日"; the
        // week starts on Sunday, as the label array does.
        holder.dayText.append(" " + StringArrayUtils.valueAt(StringArrayUtils.KeyType.WEEK, position));
    }

    /**
     * Compares year, month and day of the month only, ignoring the time of day.
     */
    private Boolean isSameDay(Date date1, Date date2) {
        if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    public interface OnClipSelectedListener {
        public void onClipSelected(Clip clip);
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout  container;
        private TextView      dayText;
        private View          todayView;

        public WeekViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            todayView = itemView.findViewById(R.id.view_today);
        }

    }

}
