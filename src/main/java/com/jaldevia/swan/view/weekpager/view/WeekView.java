/*
 * Renders one seven-day row of a longer date range and turns taps into day selections. setDays
 * fixes the week start of the range, setPosition picks which week after it this row shows, and
 * dayAt derives each cell's date as position*7+index days past that start. Every setter that
 * affects the display calls refresh, so they may come in any order, and nothing is drawn until a
 * first day is set. Selection is held as an absolute day index, not a date. A tap only reports to
 * the listeners; the highlight moves only when setSelectPostion is called.
 */
package com.jaldevia.swan.view.weekpager.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One week of the week header: seven day cells. The cell of the selected day is highlighted;
 * tapping a cell tells both listeners the day and its position in the whole range.
 */
public class WeekView extends LinearLayout {

    /**
     * Cell i gets label i, so this order must match the weekday that DateRangeUtils.getWeekStart
     * returns.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnDaySelectedListener {
        void onDaySelected(WeekView weekView, CalendarDate date, int position);
    }

    private final List<TextView> cells = new ArrayList<>();
    private CalendarDate firstDay;
    private List<CalendarDate> ableDates = new ArrayList<>();
    private int position;
    /**
     * Absolute day index across the whole range, compared with position*7+index; -1 matches no
     * cell while position is not negative.
     */
    private int selectPosition = -1;
    private OnDaySelectedListener dayClickListener;
    private OnDaySelectedListener adapterDayClickListener;

    public WeekView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Seven cells of width 0 and weight 1 share the row equally; index is copied into a final
        // so each click handler keeps its own cell.
        for (int i = 0; i < 7; i++) {
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellClicked(index);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells.add(cell);
        }
    }

    /** The first day of the range; the week shown is the position-th week after its week start. */
    public void setDays(CalendarDate date) {
        firstDay = date == null ? null : DateRangeUtils.getWeekStart(date);
        refresh();
    }

    /** Days that are marked (for example, days that have clips). */
    public void setAbleDates(List<CalendarDate> dates) {
        // The list is kept as given, not copied, so later changes to it show on the next refresh;
        // null becomes an empty list.
        ableDates = dates == null ? new ArrayList<CalendarDate>() : dates;
        refresh();
    }

    /**
     * The size is in pixels, not scaled sp.
     */
    public void setTextSize(float px) {
        for (TextView cell : cells) {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setPosition(int position) {
        this.position = position;
        refresh();
    }

    public void setSelectPostion(int selectPosition) {
        this.selectPosition = selectPosition;
        refresh();
    }

    public void setOnDayClickListener(OnDaySelectedListener listener) {
        dayClickListener = listener;
    }

    public void setOnAdapterDayClickListener(OnDaySelectedListener listener) {
        adapterDayClickListener = listener;
    }

    private CalendarDate dayAt(int index) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and milliseconds so only the date set below counts.
        // Adding days through Calendar rolls over month and year ends: a week start of Jan 28 with
        // position 0 and index 5 gives Feb 2. Months pass straight in and out of Calendar.MONTH,
        // so CalendarDate months follow Calendar's zero-based numbering.
        calendar.clear();
        calendar.set(firstDay.year, firstDay.month, firstDay.day, 12, 0, 0);
        calendar.add(Calendar.DAY_OF_MONTH, position * 7 + index);
        CalendarDate date = new CalendarDate();
        date.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return date;
    }

    private boolean isMarked(CalendarDate date) {
        // Compares fields rather than objects, so a marked day matches any CalendarDate with the
        // same year, month and day.
        for (CalendarDate able : ableDates) {
            if (able.year == date.year && able.month == date.month && able.day == date.day) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        if (firstDay == null) {
            return;
        }
        for (int i = 0; i < 7; i++) {
            CalendarDate date = dayAt(i);
            TextView cell = cells.get(i);
            // Two lines, weekday label then day number, plus a third line with a dot for marked
            // days.
            cell.setText(WEEK_DAYS[i] + "\n" + date.day + (isMarked(date) ? "\n·" : ""));
            // For position 2 and index 3 the cell is day 17 of the range; it is highlighted only
            // when selectPosition is 17.
            boolean selected = position * 7 + i == selectPosition;
            cell.setSelected(selected);
            cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            cell.setBackgroundColor(selected ? 0xFF3F8CFF : Color.TRANSPARENT);
        }
    }

    private void onCellClicked(int index) {
        if (firstDay == null) {
            return;
        }
        CalendarDate date = dayAt(index);
        int dayPosition = position * 7 + index;
        // Both listeners get the same date and absolute position, the plain listener first.
        if (dayClickListener != null) {
            dayClickListener.onDaySelected(this, date, dayPosition);
        }
        if (adapterDayClickListener != null) {
            adapterDayClickListener.onDaySelected(this, date, dayPosition);
        }
    }
}
