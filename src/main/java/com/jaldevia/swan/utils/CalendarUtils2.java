package com.jaldevia.swan.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Chinese lunar calendar days for the month views, and weekday labels.
 */
public class CalendarUtils2 {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Lunar month of the day, 1 to 12. */
    public static int getLunarMonth(Date date) {
        return new ChineseCalendar(date).get(ChineseCalendar.MONTH) + 1;
    }

    /** Lunar day of the month, 1 to 30. */
    public static int getLunarDay(Date date) {
        return new ChineseCalendar(date).get(ChineseCalendar.DAY_OF_MONTH);
    }

    /** "初一" … "三十"; the first day of a lunar month shows the month's name instead. */
    public static String getLunarDayText(Date date) {
        int day = getLunarDay(date);
        if (day == 1) {
            return MONTHS[getLunarMonth(date) - 1];
        }
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + UNITS[day % 10 - 1];
    }

    /** Weekday name of the day. */
    public static String getDayLabel(Calendar calendar) {
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
