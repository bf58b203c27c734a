/*
 * Computes the start and end instants of the current day, hour, week, month, calendar quarter,
 * half-year and year, plus quarters of a financial year that may start in any month. Most
 * boundaries come from moving a Calendar to the wanted day, formatting that day with dayFormat,
 * appending a fixed clock time and parsing the text back with dateTimeFormat, which drops the time
 * of day the calendar held. getFinancialQuarters builds four month lists from the signed-in user's
 * start month, and the financial start and end methods pick one of those lists by the current
 * month or by a quarter number. Parse and lookup failures are printed and swallowed, so callers
 * get null or an untruncated time instead of an exception.
 */
package com.jaldevia.swan.utils.business;

import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each method reads the clock when it is called, so a start and an end fetched in separate calls
 * near midnight can fall on different days.
 */
public class DateUtils {
    /**
     * 本周的开始时间
     *
     * @return Date
     */
    public static Date getWeekStart() {
        Calendar calendar = Calendar.getInstance(); //得到日历
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting one and mapping Sunday's 0
        // to 7 numbers the days from Monday = 1 to Sunday = 7, so the week starts on Monday.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;//今天是星期几
        if (0 == dayOfWeek)
            dayOfWeek = 7;
        // Example: on a Wednesday dayOfWeek is 3 and the calendar moves back 2 days; on a Sunday
        // it is 7 and moves back 6 days to the Monday before.
        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 1);//周一
        try {
            // Formatting and then parsing resets the time to midnight; if parsing fails, the
            // shifted date keeps the current time of day.
            calendar.setTime(dateTimeFormat.parse(dayFormat.format(calendar.getTime()) + " 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    /**
     * 本周的结束时间
     *
     * @return Date
     */
    public static Date getWeekEnd() {
        Calendar calendar = Calendar.getInstance(); //得到日历
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;//今天是星期几
        if (0 == dayOfWeek)
            dayOfWeek = 7;
        // Moves 7 - dayOfWeek days ahead: a Wednesday (3) moves 4 days, and a Sunday (7) stays on
        // the same day.
        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 7);//周日
        try {
            calendar.setTime(dateTimeFormat.parse(dayFormat.format(calendar.getTime()) + " 23:59:59"));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return calendar.getTime();
    }

    /**
     * 获得本周一的时间
     *
     * @return
     */
    public static Date getMondayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek;
        try {
            // Monday (2) gives 0 and Sunday (1) gives -1, which becomes 6, so the result is the
            // same Monday that getWeekStart finds.
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;//周一为一周第一天
            if (dayOfWeek < 0)
                dayOfWeek += 7;
            calendar.add(Calendar.DATE, -dayOfWeek);
            calendar.setTime(dateTimeFormat.parse(dayFormat.format(calendar.getTime()) + " 00:00:00"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    /**
     * 获得本周日的时间
     *
     * @return
     */
    public static Date getSundayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek;
        try {
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Moves 8 - DAY_OF_WEEK days ahead: Monday (2) moves 6 and Saturday (7) moves 1. A
            // Sunday (1) moves 7 to the following Sunday, whereas getWeekEnd keeps the same
            // Sunday.
            calendar.add(Calendar.DATE, 8 - dayOfWeek);
            calendar.setTime(dateTimeFormat.parse(dayFormat.format(calendar.getTime()) + " 23:59:59"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    /**
     * dayFormat and dateTimeFormat work as a pair behind most boundaries: the first drops the time
     * of day, and the second parses the date back with an appended clock time. All these formats
     * use the default locale and time zone.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keeping the hour in the text lets the hour methods cut off only the minutes and seconds.
     */
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // formats of the list rows that show report periods, messages and sessions
    public static final SimpleDateFormat weekFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat createdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat startFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static final SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");

    /** "yyyy-MM-dd" of the date, empty when there is none. */
    public static String formatYearMonthValue(Date date) {
        return date == null ? "" : dayFormat.format(date);
    }

    /**
     * 获得当天0点时间
     *
     * @return
     */
    public static Date getToday() {
        Date result = new Date();
        try {
            // Parsing a date-only string gives midnight at the start of today in the default time
            // zone; on failure the full current time is returned.
            result = dayFormat.parse(dayFormat.format(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 当天结束时间
     *
     * @return Date
     */
    public static Date getTodayEnd() {
        Date today = new Date();
        try {
            // The parsed end has zero milliseconds, so an instant within the last second of the
            // day, such as 23:59:59.500, lies after it.
            today = dateTimeFormat.parse(dayFormat.format(today) + " 23:59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return today;
    }

    /**
     * 获得当前小时0分0秒
     *
     * @return Date
     */
    public static Date getCurrentHourStart() {
        Date result = new Date();
        try {
            // Example: at 14:37:12 the text is the date plus "14", which parses back to 14:00:00.
            result = hourFormat.parse(hourFormat.format(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得当前小时的59分59秒
     *
     * @return Date
     */
    public static Date getCurrentHourEnd() {
        Date result = new Date();
        try {
            // Example: the text for 14:37 becomes the date plus "14:59:59", which dateTimeFormat
            // reads as the last second of that hour.
            result = dateTimeFormat.parse(hourFormat.format(result) + ":59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得本月的开始时间，即2012-01-01 00:00:00
     *
     * @return Date
     */
    public static Date getMonthStart() {
        Calendar calendar = Calendar.getInstance();
        Date beginOfMonth = null;
        try {
            // Only the day of the month changes, so the current month and year are kept; on
            // failure null is returned.
            calendar.set(Calendar.DATE, 1);
            beginOfMonth = dayFormat.parse(dayFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginOfMonth;
    }


    /**
     * 获得本月的结束时间，即2012-01-31 23:59:59
     *
     * @return Date
     */
    public static Date getMonthEnd() {
        Date monthEnd = null;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
            // Going to the first of the next month and back one day finds the last day without
            // knowing the month's length, so a 30-day month ends on day 30 and February on 28 or
            // 29.
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DATE, -1);
            monthEnd = dateTimeFormat.parse(dayFormat.format(calendar.getTime()) + " 23:59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthEnd;
    }

    /**
     * 获得本年的开始时间，即2012-01-01 00:00:00
     *
     * @return Date
     */
    public static Date getYearStart() {
        Date yearStart = null;
        Calendar calendar = Calendar.getInstance();
        try {
            // 设置为1月份
            calendar.set(Calendar.MONTH, 0);
            // 设置为1号,即一月中的第一天
            calendar.set(Calendar.DATE, 1);
            // Month and day are both set before getTime resolves the fields, so a current day such
            // as 31 cannot roll into another month.
            yearStart = dayFormat.parse(dayFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yearStart;
    }

    /**
     * 获得本年的结束时间，即2012-12-31 23:59:59
     *
     * @return Date
     */
    public static Date getYearEnd() {
        Date yearEnd = null;
        Calendar calendar = Calendar.getInstance();
        try {
            // 设置为12月份
            calendar.set(Calendar.MONTH, 11);
            // 设置为31号,即12月中的最后一天
            calendar.set(Calendar.DATE, 31);
            // December has 31 days, so setting the month first and then the day always lands on
            // the last day of the year.
            yearEnd = dateTimeFormat.parse(dayFormat.format(calendar.getTime()) + " 23:59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yearEnd;
    }

    /**
     * 获取本季度的开始时间
     *
     * @return
     */
    public static Date getQuarterStart() {
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        Date quarterStart = null;
        try {
            // Months 1-3, 4-6, 7-9 and 10-12 map to the zero-based first months 0, 3, 6 and 9;
            // currentMonth is always 1 to 12, so exactly one branch runs.
            if (currentMonth >= 1 && currentMonth <= 3)
                cal.set(Calendar.MONTH, 0);
            else if (currentMonth >= 4 && currentMonth <= 6)
                cal.set(Calendar.MONTH, 3);
            else if (currentMonth >= 7 && currentMonth <= 9)
                cal.set(Calendar.MONTH, 6);
            else if (currentMonth >= 10 && currentMonth <= 12)
                cal.set(Calendar.MONTH, 9);
            cal.set(Calendar.DATE, 1);
            quarterStart = dateTimeFormat.parse(dayFormat.format(cal.getTime()) + " 00:00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quarterStart;
    }

    /**
     * 获取本季度的结束时间
     *
     * @return
     */
    public static Date getQuarterEnd() {
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        Date quarterEnd = null;
        try {
            // Calendar quarters end on the 31st of March, the 30th of June, the 30th of September
            // and the 31st of December in every year, so no leap-year check is needed.
            if (currentMonth >= 1 && currentMonth <= 3) {
                cal.set(Calendar.MONTH, 2);
                cal.set(Calendar.DATE, 31);
            } else if (currentMonth >= 4 && currentMonth <= 6) {
                cal.set(Calendar.MONTH, 5);
                cal.set(Calendar.DATE, 30);
            } else if (currentMonth >= 7 && currentMonth <= 9) {
                cal.set(Calendar.MONTH, 8);
                cal.set(Calendar.DATE, 30);
            } else if (currentMonth >= 10 && currentMonth <= 12) {
                cal.set(Calendar.MONTH, 11);
                cal.set(Calendar.DATE, 31);
            }
            quarterEnd = dateTimeFormat.parse(dayFormat.format(cal.getTime()) + " 23:59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quarterEnd;
    }


    /**
     * 获取自定义的所有的4个季度区间
     *
     * @return
     */
    public static List<List<Integer>> getFinancialQuarters() {
        List<List<Integer>> financialQuarters = new ArrayList<>();
        int startMonth = 1;
        // Without a signed-in user or a stored financial month, the year starts in January and the
        // four lists equal the calendar quarters.
        if (SessionManager.currentUser != null && SessionManager.currentUser.getFinancialMonth() != null) {
            startMonth = SessionManager.currentUser.getFinancialMonth();
        }
        List<Integer> firstQuarterMonths = getFinancialMonths(startMonth);
        // Each quarter starts one month after the previous quarter's third month, and
        // getFinancialMonths wraps 13 to 1. Example: start month 11 gives [11, 12, 1], [2, 3, 4],
        // [5, 6, 7], [8, 9, 10].
        List<Integer> secondQuarterMonths = getFinancialMonths(firstQuarterMonths.get(2) + 1);
        List<Integer> thirdQuarterMonths = getFinancialMonths(secondQuarterMonths.get(2) + 1);
        List<Integer> fourthQuarterMonths = getFinancialMonths(thirdQuarterMonths.get(2) + 1);
        financialQuarters.add(firstQuarterMonths);
        financialQuarters.add(secondQuarterMonths);
        financialQuarters.add(thirdQuarterMonths);
        financialQuarters.add(fourthQuarterMonths);
        return financialQuarters;
    }

    /**
     * 根据开始月份获取每个季度包含的month
     *
     * @param startMonth
     * @return
     */
    public static List<Integer> getFinancialMonths(int startMonth) {
        List<Integer> result = new ArrayList<>();
        // Values above 12 wrap by subtracting 12, so start 12 gives [12, 1, 2] and start 13 gives
        // [1, 2, 3].
        for (int i = startMonth; i < startMonth + 3; i++) {
            if (i <= 12) {
                result.add(i);
            } else {
                result.add(i - 12);
            }
        }
        return result;
    }


    /**
     * 获取当前月份所属的财季区间
     *
     * @param quarters
     * @return
     */
    public static List<Integer> getCurrentFinancialQuarter(List<List<Integer>> quarters) {
        List<Integer> result = null;
        // Boxing the month to Integer makes contains compare by value. The four lists from
        // getFinancialQuarters cover every month from 1 to 12, so null is returned only for a list
        // set that leaves the month out.
        Integer currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        for (int i = 0; i < quarters.size(); i++) {
            List<Integer> quarter = quarters.get(i);
            if (quarter.contains(currentMonth)) {
                result = quarter;
                Logger.logDebug("获取当前月份所在财季区间: " + String.valueOf(result));
                break;
            }
        }
        return result;
    }

    /**
     * 根据月份获取所属的某个季度
     *
     * @param quarters
     * @param month
     * @return
     */
    public static List<Integer> getFinancialQuarterByMonth(List<List<Integer>> quarters, int month) {
        // The month argument is used as a quarter number: 1 selects the first list and 4 the last,
        // and any other value throws IndexOutOfBoundsException.
        List<Integer> result = quarters.get(month - 1);
        Logger.logDebug("获取指定财季月份所在财季区间: " + String.valueOf(result));
        return result;
    }


    /**
     * 获取自定义财季的开始时间
     *
     * @param quarters
     * @param currentTime
     * @return
     */
    public static Date getFinancialQuarterStart(List<List<Integer>> quarters, boolean currentTime, Integer quarter) {
        Date quarterStart = null;
        Calendar cal = Calendar.getInstance();
        try {
            if (currentTime) {
                // The month changes, and the year steps back one when the quarter started in the
                // previous year.
                int firstMonth = getCurrentFinancialQuarter(quarters).get(0);
                // Example: for a quarter starting in November with the current month January
                // (MONTH 0), 10 > 0, so the year steps back and the result is the first of
                // November of the previous year. If no quarter matches, the null list throws, the
                // exception is caught and null is returned.
                if (firstMonth - 1 > cal.get(Calendar.MONTH))
                    cal.add(Calendar.YEAR, -1);
                cal.set(Calendar.MONTH, firstMonth - 1);
            } else {
                // This path keeps the current year; a null quarter fails when it is unboxed, the
                // exception is caught and null is returned.
                cal.set(Calendar.MONTH, getFinancialQuarterByMonth(quarters, quarter).get(0) - 1);
            }

            cal.set(Calendar.DATE, 1);
            Logger.logDebug("某季度的开始时间 " + dayFormat.format(cal.getTime()) + " 00:00:00");
            quarterStart = dateTimeFormat.parse(dayFormat.format(cal.getTime()) + " 00:00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quarterStart;
    }

    /**
     * 获取自定义财季的结束时间
     *
     * @param quarters
     * @param currentTime
     * @param quarter
     * @param year
     * @return
     */
    public static Date getFinancialQuarterEnd(List<List<Integer>> quarters, boolean currentTime, Integer quarter, int year) {
        Date quarterEnd = null;
        Calendar cal = Calendar.getInstance();
        try {
            int lastMonthOfQuarter = 0;
            if (currentTime) {
                // The third element is the quarter's last month, in the range 1 to 12. The year
                // steps forward one when the quarter ends in the next year.
                lastMonthOfQuarter = getCurrentFinancialQuarter(quarters).get(2);
                // Example: for quarter [11, 12, 1] in November (MONTH 10), 0 < 10, so the year
                // moves ahead and the end is the 31st of January of the next year.
                if (lastMonthOfQuarter - 1 < cal.get(Calendar.MONTH))
                    cal.add(Calendar.YEAR, 1);
            } else {
                lastMonthOfQuarter = getFinancialQuarterByMonth(quarters, quarter).get(2);
            }
            cal.set(Calendar.MONTH, lastMonthOfQuarter - 1);
            // The year argument is used only for February's length here, not taken from the
            // calendar's own year; the other months get fixed lengths of 30 or 31.
            switch (lastMonthOfQuarter) {
                case 2: {
                    int daysInFebruary = getDaysInFebruary(year);
                    cal.set(Calendar.DATE, daysInFebruary);
                    break;
                }
                case 4:
                case 6:
                case 9:
                case 11: {
                    cal.set(Calendar.DATE, 30);
                    break;
                }
                default: {
                    cal.set(Calendar.DATE, 31);
                    break;
                }
            }
            Logger.logDebug("某季度的结束时间 " + dayFormat.format(cal.getTime()) + " 23:59:59");
            quarterEnd = dateTimeFormat.parse(dayFormat.format(cal.getTime()) + " 23:59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quarterEnd;
    }


    /**
     * 获取指定年份的2月有多少天(平年28,闰年29天)
     *
     * @param year
     * @return
     */
    public static int getDaysInFebruary(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, 2, 1);// year年3月 （这里的month为int类型）
        cal.add(Calendar.DATE, -1);// 2月的最后一天
        Logger.logDebug("该年2月的天数为：" + cal.get(Calendar.DATE) + "天");
        // Example: in a leap year, the first of March minus one day is the 29th of February, so 29
        // is returned; otherwise it is 28.
        return cal.get(Calendar.DATE);
    }

    /**
     * 获取某年前半年或后半年的开始时间，即2012-01-01 00:00:00 2012-07-01 00:00:00
     *
     * @return Date
     */
    public static Date getHalfYearStart() {
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        Date halfYearStart = null;
        try {
            // Months 1-6 start in January (0) and months 7-12 in July (6); the day is then set to
            // the first.
            if (currentMonth >= 1 && currentMonth <= 6)
                cal.set(Calendar.MONTH, 0);
            else if (currentMonth >= 7 && currentMonth <= 12)
                cal.set(Calendar.MONTH, 6);
            cal.set(Calendar.DATE, 1);
            halfYearStart = dateTimeFormat.parse(dayFormat.format(cal.getTime()) + " 00:00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return halfYearStart;
    }

    /**
     * 获取某年前半年或后半年的结束时间，即2012-06-30 23:59:59 2012-12-31 23:59:59
     *
     * @return Date
     */
    public static Date getHalfYearEnd() {
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        Date halfYearEnd = null;
        try {
            // The half-year ends on the 30th of June or the 31st of December, both real month
            // lengths, so setting the day after the month cannot roll over.
            if (currentMonth >= 1 && currentMonth <= 6) {
                cal.set(Calendar.MONTH, 5);
                cal.set(Calendar.DATE, 30);
            } else if (currentMonth >= 7 && currentMonth <= 12) {
                cal.set(Calendar.MONTH, 11);
                cal.set(Calendar.DATE, 31);
            }
            halfYearEnd = dateTimeFormat.parse(dayFormat.format(cal.getTime()) + " 23:59:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return halfYearEnd;
    }
}
