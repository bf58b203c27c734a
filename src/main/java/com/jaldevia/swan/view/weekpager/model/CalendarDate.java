/*
 * Holds a date as a year, a zero-based month and a day, backed by a Calendar that is created only
 * when needed. toMillis and getCalendar write the three fields into the Calendar before reading
 * from it, so the fields are what counts. formatDate (and getDayString) print the date through
 * toMillis as yyyy-MM-dd, and parse reads that same form back.
 */
package com.jaldevia.swan.view.weekpager.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarDate {

    public int day;
    /**
     * Zero-based as in Calendar.MONTH; getMonthDisplay adds 1 for display.
     */
    public int month;
    public int year;

    public Calendar calendar;//需要用的时候再去实例化

    public CalendarDate() {
        setTimeMillis(System.currentTimeMillis());
    }

    /**
     * Takes a one-based month, so (y, 3, d) stores the month field as 2.
     */
    public CalendarDate(int year, int month, int day) {
        set(year, month - 1, day);
    }

    public CalendarDate(long timeMillis) {
        setTimeMillis(timeMillis);
    }

    /**
     * Keeps the caller's Calendar itself, so later calls to toMillis or getCalendar change that
     * same object.
     */
    public CalendarDate(Calendar calendar) {
        if (this.calendar == null)
            this.calendar = calendar;
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DATE);
    }

    private void setTimeMillis(long timeMillis) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(timeMillis);
        this.month = calendar.get(Calendar.MONTH);
        this.year = calendar.get(Calendar.YEAR);
        this.day = calendar.get(Calendar.DATE);
    }

    public long toMillis() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Sets only the date, so the time of day stays whatever the Calendar already held, such as
        // the moment it was created.
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * Copies only the fields; the Calendar catches up the next time toMillis or getCalendar is
     * called.
     */
    public void copyFrom(CalendarDate date) {
        this.year = date.year;
        this.month = date.month;
        this.day = date.day;
    }

    public void set(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Unlike toMillis, this clears the time to midnight and zeroes the milliseconds.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }

    public int getMonthDisplay() {
        return month + 1;
    }

//用-分割解析
    public void parse(String string) {
        // A null or empty string changes nothing. Otherwise there must be at least three numeric
        // parts, or indexing or Integer.valueOf throws; month text "03" becomes the field value 2.
        if (!TextUtils.isEmpty(string)) {
            String[] strings = string.split("-");
            this.year = Integer.valueOf(strings[0]);
            this.month = Integer.valueOf(strings[1]) - 1;
            this.day = Integer.valueOf(strings[2]);
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.set(this.year, this.month, this.day);
        }
    }


    public String getDayString() {
        return formatDate();
    }

//调用的formatDate输出的格式为：2013-08-04
    public String formatDate() {
        // Locale.ENGLISH keeps the digits ASCII; a new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(new Date((toMillis())));
    }
}
