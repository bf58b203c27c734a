/*
 * Holds shared SimpleDateFormat instances built with the Chinese locale, plus helpers that convert
 * between dates and the page numbers of day, week and month pagers centred on CENTER_PAGE. A day,
 * week or month page is made by adding (position − CENTER_PAGE) units to the current moment, and
 * positionForDate and getMonthPosition go the other way by counting whole weeks or months from
 * now. Day counts and today checks first truncate to midnight in the default time zone through
 * startOfDay. Server ISO 8601 text goes through parseIso, which turns missing or bad input into an
 * empty result. Many public methods are aliases that delegate to one of these.
 */
package com.jaldevia.swan.utils;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date formats of the app and the date helpers of the day, week and month pagers. Pagers
 * hold 1000 pages with page 500 as the current day, week or month.
 */
public class DateFormats {

    /** Centre page of the day, week and month pagers: the current period. */
    public static final int CENTER_PAGE = 500;

    // dates
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DASH_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat SLASH_DATE = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static final SimpleDateFormat PICKER_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat serverDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateParseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat pickerFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat cellDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat pickerDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * The Chinese year, month and day markers are literal text in the pattern; MM and dd pad to
     * two digits, so the 5th of a month prints as 05.
     */
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat FULL_DATE = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * HH is the 24-hour clock (00–23) and there are no seconds; the patterns ending in ss, such as
     * LOG_DATE_FORMAT, add them.
     */
    public static final SimpleDateFormat FULL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat dayTitle = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat dateTitleFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat createdDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat eventDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat dueDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * No separators and time to the second, giving a fourteen-digit text that sorts in time order.
     */
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    public static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat PAGE_LOG_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat MONTH_VIEW_LOG_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    // month and day parts
    public static final SimpleDateFormat SHORT_DATE = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat MONTH_DAY = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat MONTH_DAY_LONG = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat monthDayFullFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat todayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat todayLabelFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat otherFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat otherLabelFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat weekTitleFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat weekTitleYearFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat weekTitle = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * A single M does not pad, so the third month prints as 3月, where the MM patterns give 03月.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("M月", Locale.CHINA);
    public static final SimpleDateFormat monthTitle = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    public static final SimpleDateFormat MONTH_TITLE_FORMAT = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    public static final SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    /**
     * Day of month only, padded to two digits.
     */
    public static final SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd", Locale.CHINA);
    public static final SimpleDateFormat YEAR = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat topFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    // weekdays
    public static final SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
    public static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
    public static final SimpleDateFormat WEEKDAY = new SimpleDateFormat("EEEE", Locale.CHINA);
    // times
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat TODAY_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat todayTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat clipTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat eventTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Weekday name followed by a 24-hour time.
     */
    public static final SimpleDateFormat bottomFormat = new SimpleDateFormat("EEEE HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("EEEE HH:mm", Locale.CHINA);
    /**
     * Month, day and time with the year left out.
     */
    public static final SimpleDateFormat THIS_YEAR_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat displayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat messageTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat remindTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat reminderFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    // holders named in the classes that share them
    public static final SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DateFormatHolder = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DisplayDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat BirthdayFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Full date followed by the weekday name in one text.
     */
    public static final SimpleDateFormat EventDateFormatter = new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA);
    public static final SimpleDateFormat TitleFormatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat DateTimeFormatter = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DetailedDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat TimeFormatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DetailTimeFormatter = new SimpleDateFormat("EEEE HH:mm", Locale.CHINA);
    /**
     * a is the locale's am/pm marker and hh the 12-hour clock from 01 to 12, so the marker is what
     * tells morning from afternoon.
     */
    public static final SimpleDateFormat PeriodFormatter = new SimpleDateFormat("a hh:mm", Locale.CHINA);
    public static final SimpleDateFormat WeekFormatter = new SimpleDateFormat("EEEE", Locale.CHINA);

    /** Patterns for {@link #format(String, String)} and {@link #DateFormatter(String, String)}. */
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm";

    /** Formats an ISO 8601 time from the server with the pattern; empty text when absent or bad. */
    public static String format(String pattern, String isoDate) {
        // parseIso gives null for null, empty or unparseable text, and that null becomes the empty
        // string, so callers get no exception. A new SimpleDateFormat is built on each call from
        // the given pattern. The instant is shown in the default time zone, whatever offset the
        // server text carried.
        Date date = parseIso(isoDate);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Same result as format, by delegation.
     */
    public static String DateFormatter(String pattern, String isoDate) {
        return format(pattern, isoDate);
    }

    /** Number of calendar days the range touches: 1 when start and end fall on the same day. */
    public static int DateFormatter(Date start, Date end) {
        return daysBetween(start, end);
    }

    public static int daysBetween(Date start, Date end) {
        // Both ends are moved to midnight first, so only calendar days count, not hours.
        Calendar startDay = startOfDay(start);
        Calendar endDay = startOfDay(end);
        // Dividing by one day in milliseconds and rounding lets a day that is not 24 hours long,
        // as at a daylight-saving switch, still count as one. Example: start Monday 22:00 and end
        // Wednesday 01:00 give midnights two days apart, so 2 + 1 = 3 days inclusive. An end one
        // day before the start gives −1 + 1 = 0.
        long days = Math.round((endDay.getTimeInMillis() - startDay.getTimeInMillis()) / 86400000.0);
        return (int) days + 1;
    }

    /**
     * Alias of daysBetween, with the same inclusive count.
     */
    public static int dayDifference(Date start, Date end) {
        return daysBetween(start, end);
    }

    public static int getDayCount(Date start, Date end) {
        return daysBetween(start, end);
    }

    public static boolean isToday(Date date) {
        // The Date is read in the default time zone before the field comparison.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return isToday(c);
    }

    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        // Year and day-of-year must both match, because day-of-year alone repeats every year.
        // Fields are compared, not instants, so any time on today's date matches.
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** True for a day before today. */
    public static boolean isPastDate(Calendar calendar) {
        // Both sides are truncated to midnight, so an earlier time today is not past; only a
        // strictly earlier date gives true. calendar.getTime() drops the calendar's own zone, and
        // the day is then read in the default zone.
        return startOfDay(calendar.getTime()).before(startOfDay(new Date()));
    }

    public static String formatDay(Calendar calendar) {
        // Day of month without padding, so the 5th gives "5".
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** "MM月dd日-MM月dd日" of the Sunday-to-Saturday week holding the day. */
    public static String formatWeek(Calendar calendar) {
        // Works on a clone so the caller's calendar is not moved.
        Calendar start = (Calendar) calendar.clone();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 minus it steps back to
        // Sunday: a Wednesday (4) moves back three days and a Sunday stays put. Calendar.add
        // carries across month and year ends.
        start.add(Calendar.DATE, 1 - start.get(Calendar.DAY_OF_WEEK));
        Calendar end = (Calendar) start.clone();
        // Six days after Sunday is Saturday; the time of day is kept but not shown.
        end.add(Calendar.DATE, 6);
        return monthDayFormat.format(start.getTime()) + "-" + monthDayFormat.format(end.getTime());
    }

    /** Monday of the current week at midnight. */
    public static Calendar getCalendar() {
        Calendar c = startOfDay(new Date());
        // Maps DAY_OF_WEEK to days since Monday: Monday (2) gives 0, Wednesday (4) gives 2 and
        // Sunday (1) gives 6, so on a Sunday this returns the Monday six days before. Weeks here
        // start on Monday, unlike formatWeek and positionForDate.
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DATE, -offset);
        return c;
    }

    // day pages
    public static Calendar dayCalendar(int position) {
        Calendar c = Calendar.getInstance();
        // Page 500 is today, 499 yesterday and 503 three days ahead; the current time of day is
        // kept.
        c.add(Calendar.DATE, position - CENTER_PAGE);
        return c;
    }

    public static Calendar getDayCalendar(int position) {
        return dayCalendar(position);
    }

    // week pages: a day of the wanted week, at the current time of day
    public static Calendar weekCalendar(int position) {
        Calendar c = Calendar.getInstance();
        // Each week added moves seven days and keeps the weekday and time, so page 498 is the same
        // weekday two weeks back.
        c.add(Calendar.WEEK_OF_YEAR, position - CENTER_PAGE);
        return c;
    }

    /**
     * This alias and the ones below all delegate to weekCalendar with the same position.
     */
    public static Calendar getWeekCalendar(int position) {
        return weekCalendar(position);
    }

    public static Calendar calendarForPage(int position) {
        return weekCalendar(position);
    }

    public static Calendar calendarOfWeek(int position) {
        return weekCalendar(position);
    }

    public static Calendar getCalendarAtWeekOffset(int position) {
        return weekCalendar(position);
    }

    public static Calendar getCalendarForPage(int position) {
        return weekCalendar(position);
    }

    public static Calendar getPageCalendar(int position) {
        return weekCalendar(position);
    }

    /** Week page of the date (weeks run Sunday to Saturday). */
    public static int positionForDate(Date date) {
        // The date and today are each truncated to midnight and moved back to their Sunday, so
        // only the week matters, not the day within it.
        Calendar target = startOfDay(date);
        target.add(Calendar.DATE, 1 - target.get(Calendar.DAY_OF_WEEK));
        Calendar now = startOfDay(new Date());
        now.add(Calendar.DATE, 1 - now.get(Calendar.DAY_OF_WEEK));
        // Rounding absorbs a daylight-saving hour and leaves an exact multiple of seven. Example:
        // a date in the week after next gives 14 days, so 14 / 7 = 2 and the page is 502; a date
        // last week gives −7 and page 499. This matches weekCalendar, which moves now by the same
        // number of weeks.
        long days = Math.round((target.getTimeInMillis() - now.getTimeInMillis()) / 86400000.0);
        return CENTER_PAGE + (int) Math.floor(days / 7.0);
    }

    /**
     * Aliases of positionForDate.
     */
    public static int getPositionForDate(Date date) {
        return positionForDate(date);
    }

    public static int getPageNumberOf(Date date) {
        return positionForDate(date);
    }

    // month pages
    public static Calendar monthCalendar(int position) {
        Calendar c = Calendar.getInstance();
        // Setting the 1st before adding keeps every page on the 1st. Without it, on the 31st
        // Calendar.add would pin the day to the last day of each shorter month, and the day would
        // differ from page to page. The time of day is kept.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, position - CENTER_PAGE);
        return c;
    }

    public static Calendar getMonthCalendar(int position) {
        return monthCalendar(position);
    }

    public static int getMonthPosition(Date date) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar now = Calendar.getInstance();
        // MONTH is zero-based, but only differences are used, so that cancels out; day and time
        // are ignored. Example: now is November (10) and the date is in the following February
        // (1), so 12 + 1 − 10 = 3 and the page is 503.
        int months = (target.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
                + target.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        return CENTER_PAGE + months;
    }

    /**
     * Aliases of getMonthPosition.
     */
    public static int getMonthIndex(Date date) {
        return getMonthPosition(date);
    }

    public static int getMonthPagePosition(Date date) {
        return getMonthPosition(date);
    }

    public static int getMonthPositionForDate(Date date) {
        return getMonthPosition(date);
    }

    private static Calendar startOfDay(Date date) {
        // A new Calendar in the default time zone on each call, so callers can move the result
        // without touching shared state.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY is set rather than HOUR, so afternoon times also drop to midnight and not to
        // noon.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Date parseIso(String isoDate) {
        // Null and empty text return null at once, which format turns into an empty string.
        if (isoDate == null || isoDate.length() == 0) {
            return null;
        }
        try {
            // Parsing starts at index 0; a malformed value raises ParseException, which is caught
            // below so the caller sees null instead.
            return ISO8601Utils.parse(isoDate, new ParsePosition(0));
        } catch (ParseException e) {
            return null;
        }
    }
}
