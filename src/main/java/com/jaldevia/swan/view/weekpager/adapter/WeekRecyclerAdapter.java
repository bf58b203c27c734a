/*
 * A RecyclerView adapter with one screen-wide WeekView row for each week in a date range. setData
 * stores the range, resets the selection to the first week's start and position 0, copies the
 * given dates into ableDates, and refreshes. Each holder's WeekView reports day clicks both to the
 * WeekDayViewPager and to this adapter. onDaySelected records the chosen position and rebinds
 * every row, so all rows receive the same selectPosition.
 */
package com.jaldevia.swan.view.weekpager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;
import com.jaldevia.swan.view.weekpager.view.WeekDayViewPager;
import com.jaldevia.swan.view.weekpager.view.WeekView;

import java.util.ArrayList;

public class WeekRecyclerAdapter extends RecyclerView.Adapter<WeekRecyclerAdapter.WeekViewHolder> implements WeekView.OnDaySelectedListener {

    private Context context;
    private CalendarDate startDate;
    private CalendarDate endDate;
    private CalendarDate selectedDate;
    private WeekDayViewPager pager;
    private int selectedPosition;
    /**
     * The same list object is handed to every holder, and setData changes its contents in place
     * instead of replacing it.
     */
    private ArrayList<CalendarDate> ableDates;

    public WeekRecyclerAdapter(Context context, WeekDayViewPager pager) {
        this.context = context;
        this.pager = pager;
        ableDates = new ArrayList<>();
    }

    public void setData(CalendarDate start, CalendarDate end, ArrayList<CalendarDate> disableDates) {
        startDate = start;
        endDate = end;
        selectedDate = DateRangeUtils.getWeekStart(startDate);
        selectedPosition = 0;
        // When null is passed, the previous contents are kept.
        if (disableDates != null) {
            ableDates.clear();
            ableDates.addAll(disableDates);
        }
        notifyDataSetChanged();
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData has given both ends of the range.
        return startDate != null && endDate != null ? DateRangeUtils.getWeekCount(startDate, endDate) : 0;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WeekView view = new WeekView(context);
        // Uses the full screen width, so each row fills the screen horizontally.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        // The first week's start and ableDates are handed over at creation; the week start is
        // handed over again on every bind.
        return new WeekViewHolder(view, DateRangeUtils.getWeekStart(startDate), pager, ableDates, this);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        // Every row gets the same first-week start; the row's own week is indicated through the
        // position passed in bindDay.
        holder.weekView.setDays(DateRangeUtils.getWeekStart(startDate));
        holder.bindDay(position, selectedPosition);
    }

    @Override
    public void onDaySelected(WeekView myWeekView, CalendarDate date, int position) {
        // A single position is shared by the whole adapter; selectedDate is not changed here.
        selectedPosition = position;
        // Rebinds every row so each WeekView receives the new selected position.
        notifyDataSetChanged();
    }

    public static class WeekViewHolder extends RecyclerView.ViewHolder {

        private WeekView weekView;

        public WeekViewHolder(View itemView, CalendarDate date, WeekDayViewPager pager, ArrayList<CalendarDate> ableDates, WeekRecyclerAdapter adapter) {
            super(itemView);
            weekView = (WeekView) itemView;
            weekView.setDays(date);
            weekView.setOnDayClickListener(pager);
            weekView.setOnAdapterDayClickListener(adapter);
            weekView.setTextSize(itemView.getContext().getResources().getDimension(R.dimen.si_default_text_size));
            weekView.setAbleDates(ableDates);
        }

        public void bindDay(int position, int selectPosition) {
            weekView.setPosition(position);
            weekView.setSelectPostion(selectPosition);
        }
    }
}
