package com.jaldevia.swan.view.weekpager.utils;

import com.jaldevia.swan.view.weekpager.model.CalendarDate;

import java.util.Calendar;

/**
 * Day and week arithmetic for the week pager: weeks start on Sunday, and a day's position is its
 * distance in days from the first day of the range.
 */
public class DateRangeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Noon of the date, so daylight-saving shifts never change a day count. */
    private static Calendar noon(CalendarDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.year, date.month, date.day, 12, 0, 0);
        return calendar;
    }

    private static int daysBetween(CalendarDate from, CalendarDate to) {
        return (int) Math.round((noon(to).getTimeInMillis() - noon(from).getTimeInMillis()) / (double) DAY_MILLIS);
    }

    /** The Sunday of the week holding the date. */
    public static CalendarDate getWeekStart(CalendarDate date) {
        Calendar calendar = noon(date);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        CalendarDate start = new CalendarDate();
        start.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return start;
    }

    /** Number of weeks from the week of start to the week of end, both included. */
    public static int getWeekCount(CalendarDate start, CalendarDate end) {
        return daysBetween(getWeekStart(start), getWeekStart(end)) / 7 + 1;
    }

    /** Position of the day among the days counted from first (the first day of the range). */
    public static int findPosition(CalendarDate first, CalendarDate day) {
        return daysBetween(first, day);
    }

    public static int calculateDayPosition(CalendarDate first, CalendarDate day) {
        return findPosition(first, day);
    }

    public static int getDayPosition(CalendarDate first, CalendarDate day) {
        return findPosition(first, day);
    }
}
