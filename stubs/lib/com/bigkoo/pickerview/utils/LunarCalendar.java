// Stand-in for Android-PickerView 2.1 (not served): only what the app calls.
package com.bigkoo.pickerview.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/** The Chinese lunar date of a solar date, as text such as "庚午年闰五月初八". */
public class LunarCalendar {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";

    private final int cycleYear;
    private final int month;
    private final boolean leapMonth;
    private final int day;

    public LunarCalendar(Calendar solar) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        cycleYear = lunar.get(ChineseCalendar.YEAR);
        month = lunar.get(ChineseCalendar.MONTH);
        leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS.charAt((day - 1) % 10);
    }

    @Override
    public String toString() {
        return "" + STEMS.charAt((cycleYear - 1) % 10) + BRANCHES.charAt((cycleYear - 1) % 12) + "年"
                + (leapMonth ? "闰" : "") + MONTHS[month] + "月" + dayName(day);
    }
}
