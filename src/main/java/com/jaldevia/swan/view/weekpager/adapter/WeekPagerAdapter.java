/*
 * A base for a fragment pager that has one page per day across the whole weeks covering a date
 * range; subclasses supply each page through createFragment. setRange computes the page count as
 * the number of weeks times seven, builds dayList from the start of the first week, and notifies
 * the pager. Until setRange runs, dayCount is 0 and dayList is null.
 */
package com.jaldevia.swan.view.weekpager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class WeekPagerAdapter extends FragmentPagerAdapter {

    public CalendarDate startDate;
    public CalendarDate endDate;
    public ArrayList<CalendarDate> dayList;
    public int dayCount;

    public WeekPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public int getCount() {
        return dayCount;
    }


    public void setRange(CalendarDate start, CalendarDate end) {
        startDate = start;
        endDate = end;
        // For example, if getWeekCount returns 3 for the range, the pager gets 21 day pages.
        dayCount = DateRangeUtils.getWeekCount(startDate, endDate) * 7;
        dayList = new ArrayList<>(dayCount);
        buildDays();
        notifyDataSetChanged();
    }

    private void buildDays() {
        dayList.clear();
        Calendar temp = Calendar.getInstance();
        // The list starts at the week start of startDate rather than at startDate itself, so it
        // can include days before the range.
        temp.setTimeInMillis(DateRangeUtils.getWeekStart(startDate).toMillis());
        for (int i = 0; i < dayCount; i++) {
            // The constructor keeps the passed Calendar: each day gets its own copy of temp.
            dayList.add(new CalendarDate((Calendar) temp.clone()));
            // Calendar.add carries over month and year ends, so a week that crosses a new year
            // keeps counting correctly.
            temp.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * getDays, getItems and getDates all return the same live list, which the next setRange
     * rebuilds.
     */
    public ArrayList<CalendarDate> getDays() {
        return dayList;
    }

    public ArrayList<CalendarDate> getItems() {
        return dayList;
    }

    public ArrayList<CalendarDate> getDates() {
        return dayList;
    }

    public void setDateRange(CalendarDate start, CalendarDate end) {
        setRange(start, end);
    }
}
