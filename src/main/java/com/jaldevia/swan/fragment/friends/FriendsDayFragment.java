/*
 * Links a week header to a day pager. initData builds the pager with a WeekFragmentAdapter, binds
 * the header RecyclerView to it, gives both the same fixed date range, and then scrolls to a
 * pending date or to the current date. scrollToDate may be called before initData; it then only
 * records the date, which initData uses once the views exist. Page changes reach onDaySelected,
 * which reads the page's day from the adapter and reports it to the day listener.
 */
package com.jaldevia.swan.fragment.friends;

import android.os.Bundle;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.WeekFragmentAdapter;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.weekpager.adapter.WeekRecyclerAdapter;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;
import com.jaldevia.swan.view.weekpager.view.WeekDayViewPager;
import com.jaldevia.swan.view.weekpager.view.WeekRecyclerView;

import java.util.Calendar;
import java.util.Date;

/**
 * The friend's calendar by day: a week header over a pager of day pages. Each day change is told
 * to the day listener with the day's title and whether it is another day than today.
 */
public class FriendsDayFragment extends BaseFragment implements WeekDayViewPager.DayScrollListener {

    private WeekRecyclerView weekRecyclerView;
    private WeekDayViewPager dayPager;
    private WeekFragmentAdapter dayAdapter;
    private WeekRecyclerAdapter headerAdapter;
    private DateSelectedCallback dayListener;
    /**
     * Last date asked for. It is kept so a call made before the views exist still takes effect.
     */
    private Date pendingDate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_day;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        weekRecyclerView = contentView.findViewById(R.id.header_recycler_view);
        dayPager = contentView.findViewById(R.id.view_pager);
        dayAdapter = new WeekFragmentAdapter(getChildFragmentManager());
        // One page is kept on each side of the current one.
        dayPager.setOffscreenPageLimit(1);
        dayPager.setAdapter(dayAdapter);
        dayPager.setWeekRecyclerView(weekRecyclerView);
        dayPager.setDayScrollListener(this);
        headerAdapter = new WeekRecyclerAdapter(getContext(), dayPager);
        weekRecyclerView.setAdapter(headerAdapter);

        // Months are 1-based in CalendarDate here, since scrollToDate adds one to Calendar.MONTH.
        CalendarDate minDate = new CalendarDate(1970, 1, 1);
        CalendarDate maxDate = new CalendarDate(2170, 12, 31);
        headerAdapter.setData(minDate, maxDate, null);
        dayAdapter.setRange(minDate, maxDate);
        scrollToDate(pendingDate != null ? pendingDate : new Date());
    }

    public void scrollToDate(Date date) {
        pendingDate = date;
        if (dayPager == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // findPosition gets the header's selected date and the target date, with the 0-based month
        // raised by one; for example, a Calendar.MONTH of 0 becomes 1.
        dayPager.setCurrentPosition(DateRangeUtils.findPosition(headerAdapter.getSelectedDate(),
                new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))));
    }

    public void setDayListener(DateSelectedCallback dayListener) {
        this.dayListener = dayListener;
    }

    @Override
    public void onDaySelected(int position) {
        Calendar day = dayAdapter.getItems().get(position).getCalendar();
        if (dayListener != null) {
            // The third argument is true for any day other than today.
            dayListener.onDateSelected(day.getTime(), DateFormats.dateTitleFormat.format(day.getTime()), !DateFormats.isToday(day));
        }
    }
}
