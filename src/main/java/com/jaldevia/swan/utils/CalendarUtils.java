package com.jaldevia.swan.utils;

import java.util.Calendar;

/**
 * Month pager helper: page 500 is the current month.
 */
public class CalendarUtils {

    /** The first day of the month shown at the pager position. */
    public static Calendar getCalendarAtMonthOffset(int position) {
        return DateFormats.monthCalendar(position);
    }
}
