/*
 * Draws a vertically scrollable 24-hour grid with one column per visible day, starting at
 * firstDay, and places the events returned month by month by the MonthChangeListener. When
 * eventsLoaded is false, onDraw loads the events and then rebuilds eventRects in the same order as
 * events, so index i of both lists is the same event. The gesture callbacks hit-test against the
 * rectangles from the last draw. Taps or long presses that hit no rectangle become a half-hour
 * slot through timeAt and go to the protected hooks that subclasses override. Setters that change
 * the date range or the listener clear eventsLoaded, and the layout setters only redraw.
 */
package com.jaldevia.swan.widget.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Time grid of the visible days (one column per day, one row per hour) with the events of the
 * months shown, asked from the MonthChangeListener. Dragging scrolls the hours, a tap on an event
 * or on an empty slot and a long press on an event are reported to the listeners.
 */
public class WeekView extends View {

    public interface MonthChangeListener {
        /** The events of the month (1 to 12) of the year. */
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClick(Calendar time);
    }

    /**
     * Both sizes are in dp and become pixels through density(); at density 2 the header is 60 px
     * and the time column 80 px.
     */
    private static final int HEADER_HEIGHT_DP = 30;
    private static final int TIME_COLUMN_DP = 40;

    /**
     * The setter keeps this at 1 or more, because dayWidth() divides by it.
     */
    private int numberOfVisibleDays = 7;
    private int columnGap = 2;
    /**
     * Height of one hour row in pixels, so the whole day is 24 times this, 1200 px by default.
     */
    private int hourHeight = 50;
    private int textSize = 24;
    private int eventTextSize = 24;
    private int headerColumnBackgroundColor = Color.WHITE;
    private boolean showNowLine;
    /**
     * Offset in pixels, kept by scrollBy between 0 and the part of the day that does not fit below
     * the header.
     */
    private float scrollY;
    /**
     * Midnight of the leftmost column; timeAt, loadEvents, rectOf and the now line all count days
     * from it.
     */
    private Calendar firstDay;

    private MonthChangeListener monthChangeListener;
    private EventClickListener eventClickListener;
    private EmptyViewClickListener emptyViewClickListener;
    private WeekViewListeners.EventLongPressListener eventLongPressListener;

    private final List<WeekViewEvent> events = new ArrayList<>();
    /**
     * Parallel to events: onDraw appends one rectangle per event, or null for an event outside the
     * grid, so an index found here picks the matching event.
     */
    private final List<RectF> eventRects = new ArrayList<>();
    /**
     * False makes the next onDraw call loadEvents; notifyDatasetChanged sets it back to false.
     */
    private boolean eventsLoaded;

    private final Paint linePaint = new Paint();
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        firstDay = today();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep following the gesture;
                // otherwise the scroll, tap and long-press callbacks would not come.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises scrollY and brings
                // later hours into view.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Events are tested first and only a miss falls through to the empty-slot path;
                // before the first draw eventRects is empty, so every tap counts as a miss.
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventClickListener != null) {
                        eventClickListener.onEventClick(events.get(index), eventRects.get(index));
                    }
                } else {
                    Calendar time = timeAt(e.getX(), e.getY());
                    // timeAt gives null over the header or the time column, so taps there are
                    // ignored.
                    if (time != null) {
                        onEmptyClick(time);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(events.get(index), eventRects.get(index));
                    }
                } else {
                    Calendar time = timeAt(e.getX(), e.getY());
                    if (time != null) {
                        onEmptyLongPress(time);
                    }
                }
            }
        });
    }

    /** Reports a tap on an empty slot. */
    protected void onEmptyClick(Calendar time) {
        if (emptyViewClickListener != null) {
            emptyViewClickListener.onEmptyViewClick(time);
        }
    }

    /** Reports a long press on an empty slot (nothing by default). */
    protected void onEmptyLongPress(Calendar time) {
    }

    /**
     * Midnight today in the default time zone, used as the first day and to place the now line.
     */
    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float headerHeight() {
        return HEADER_HEIGHT_DP * density();
    }

    private float timeColumnWidth() {
        return TIME_COLUMN_DP * density();
    }

    private float dayWidth() {
        // A 1080 px view at density 3 has a 120 px time column, which leaves 960 / 7 ≈ 137 px per
        // column.
        return (getWidth() - timeColumnWidth()) / numberOfVisibleDays;
    }

    private void scrollBy(float dy) {
        // The limit is the day height minus the space under the header, floored at 0 when the
        // whole day fits; 1200 px of hours in a 700 px view with a 60 px header allows 1200 − 640
        // = 560 px.
        float max = Math.max(0, hourHeight * 24 - (getHeight() - headerHeight()));
        scrollY = Math.max(0, Math.min(max, scrollY + dy));
        invalidate();
    }

    private Calendar timeAt(float x, float y) {
        if (x < timeColumnWidth() || y < headerHeight()) {
            return null;
        }
        // Column index from the distance past the time column, truncated toward zero.
        int day = (int) ((x - timeColumnWidth()) / dayWidth());
        // Minutes from midnight at the touch, including the scroll offset; y = 185 with a 60 px
        // header, scrollY 0 and 50 px rows gives 125 / 50 × 60 = 150.
        float minutes = (y - headerHeight() + scrollY) / hourHeight * 60;
        Calendar time = (Calendar) firstDay.clone();
        time.add(Calendar.DATE, day);
        // The hour is capped at 23 for touches below the last row. Minutes round down to a half
        // hour, so 150 and 170 minutes both give 02:30.
        time.set(Calendar.HOUR_OF_DAY, Math.min(23, (int) (minutes / 60)));
        time.set(Calendar.MINUTE, (int) (minutes % 60) / 30 * 30);
        return time;
    }

    /**
     * Returns the first rectangle in events order that contains the point, so overlapping events
     * resolve to the one listed earlier. Null entries are skipped, and -1 means no hit.
     */
    private int eventAt(float x, float y) {
        for (int i = 0; i < eventRects.size(); i++) {
            RectF rect = eventRects.get(i);
            if (rect != null && rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void loadEvents() {
        // The events are cleared and marked loaded even without a listener, so an empty grid does
        // not retry on every draw.
        events.clear();
        eventsLoaded = true;
        if (monthChangeListener == null) {
            return;
        }
        // Asks once for each calendar month the visible range touches, from the first of
        // firstDay's month through the last visible day. Seven days starting on the 28th of a
        // 30-day month end on the 4th, so that month and the next are requested.
        Calendar last = (Calendar) firstDay.clone();
        last.add(Calendar.DATE, numberOfVisibleDays - 1);
        Calendar month = (Calendar) firstDay.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(last)) {
            List<WeekViewEvent> monthEvents = monthChangeListener.onMonthChange(month.get(Calendar.YEAR),
                    month.get(Calendar.MONTH) + 1);
            // A null answer counts as a month with no events.
            if (monthEvents != null) {
                events.addAll(monthEvents);
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!eventsLoaded) {
            loadEvents();
        }
        float header = headerHeight();
        float timeWidth = timeColumnWidth();
        float dayWidth = dayWidth();
        textPaint.setTextSize(textSize);

        // hour rows
        for (int hour = 0; hour < 24; hour++) {
            float y = header + hour * hourHeight - scrollY;
            // A row is skipped only when its line lies more than one row above the header or below
            // the view. Its label is drawn only when the line is at or below the header.
            if (y < header - hourHeight || y > getHeight()) {
                continue;
            }
            canvas.drawLine(timeWidth, y, getWidth(), y, linePaint);
            if (y >= header) {
                canvas.drawText(String.format("%02d:00", hour), 4, y + textSize, textPaint);
            }
        }
        // day columns and header
        eventPaint.setColor(headerColumnBackgroundColor);
        // The header is painted after the hour lines, so it covers lines that have scrolled into
        // the header area.
        canvas.drawRect(0, 0, getWidth(), header, eventPaint);
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < numberOfVisibleDays; i++) {
            float x = timeWidth + i * dayWidth;
            canvas.drawLine(x, header, x, getHeight(), linePaint);
            // Header label is month-day with a 1-based month.
            canvas.drawText((day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), x + 4, header - 8, textPaint);
            day.add(Calendar.DATE, 1);
        }
        // events
        eventRects.clear();
        textPaint.setTextSize(eventTextSize);
        canvas.save();
        // Clipping to the area below the header keeps events that are scrolled upward from
        // painting over the header.
        canvas.clipRect(0, header, getWidth(), getHeight());
        for (WeekViewEvent event : events) {
            RectF rect = rectOf(event, header, timeWidth, dayWidth);
            // The rectangle is added before the visibility check, so eventRects stays aligned with
            // events even for skipped events.
            eventRects.add(rect);
            if (rect == null || rect.bottom < header || rect.top > getHeight()) {
                continue;
            }
            // Colour 0, the default of WeekViewEvent, is drawn as gray.
            eventPaint.setColor(event.getColor() != 0 ? event.getColor() : Color.GRAY);
            canvas.drawRect(rect, eventPaint);
            if (!TextUtils.isEmpty(event.getName())) {
                canvas.save();
                // The name is clipped to its own box. The text colour is then set back for the
                // grid labels of the next draw.
                canvas.clipRect(rect);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(event.getName(), rect.left + 4, rect.top + eventTextSize + 2, textPaint);
                textPaint.setColor(Color.DKGRAY);
                canvas.restore();
            }
        }
        canvas.restore();
        if (showNowLine) {
            Calendar now = Calendar.getInstance();
            // Whole days from firstDay to today. Rounding the millisecond gap makes a 23- or
            // 25-hour daylight-saving day still count as 1.
            long offset = Math.round((today().getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000.0);
            if (offset >= 0 && offset < numberOfVisibleDays) {
                float x = timeWidth + offset * dayWidth;
                // Hour plus the minute fraction; 14:30 with 50 px rows and scrollY 0 lies 725 px
                // below the header.
                float y = header + (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f) * hourHeight - scrollY;
                eventPaint.setColor(Color.RED);
                canvas.drawLine(x, y, x + dayWidth, y, eventPaint);
            }
        }
    }

    /**
     * Returns null when a time is missing or the start day falls outside the visible columns.
     * Otherwise it returns a box from the start hour to the end hour in that day's column, inset
     * by columnGap on each side.
     */
    private RectF rectOf(WeekViewEvent event, float header, float timeWidth, float dayWidth) {
        if (event.getStartTime() == null || event.getEndTime() == null) {
            return null;
        }
        Calendar startDay = (Calendar) event.getStartTime().clone();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);
        // Same rounded day count as the now line, measured from the event's own midnight.
        long column = Math.round((startDay.getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000.0);
        if (column < 0 || column >= numberOfVisibleDays) {
            return null;
        }
        float start = event.getStartTime().get(Calendar.HOUR_OF_DAY) + event.getStartTime().get(Calendar.MINUTE) / 60f;
        float end = event.getEndTime().get(Calendar.HOUR_OF_DAY) + event.getEndTime().get(Calendar.MINUTE) / 60f;
        // An event that ends on a later day is cut at midnight, with at least half an hour kept,
        // so 22:00 to 01:00 the next day becomes 22:00 to 24:00. A same-day end at or before the
        // start becomes start plus half an hour, so 09:00 to 09:00 becomes 09:00 to 09:30.
        if (!sameDay(event.getStartTime(), event.getEndTime()) || end <= start) {
            end = Math.max(start + 0.5f, sameDay(event.getStartTime(), event.getEndTime()) ? end : 24f);
        }
        float left = timeWidth + column * dayWidth + columnGap;
        return new RectF(left, header + start * hourHeight - scrollY, left + dayWidth - 2 * columnGap,
                header + end * hourHeight - scrollY);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the detector reports the event unhandled, it goes on to the normal View handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Reloads the events from the MonthChangeListener on the next draw. */
    public void notifyDatasetChanged() {
        eventsLoaded = false;
        invalidate();
    }

    public void goToDate(Calendar date) {
        // The date is cloned and cut to midnight, so the caller's Calendar is left unchanged and
        // column arithmetic works in whole days.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        firstDay = day;
        notifyDatasetChanged();
    }

    public void goToHour(double hour) {
        // The offset is reset first so the hour is an absolute position, which scrollBy then
        // clamps; hour 8.5 with 50 px rows asks for 425 px.
        scrollY = 0;
        scrollBy((float) (hour * hourHeight));
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        // Values below 1 become 1.
        this.numberOfVisibleDays = Math.max(1, numberOfVisibleDays);
        notifyDatasetChanged();
    }

    public void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
        invalidate();
    }

    public void setHourHeight(int hourHeight) {
        this.hourHeight = hourHeight;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setEventTextSize(int eventTextSize) {
        this.eventTextSize = eventTextSize;
        invalidate();
    }

    /** The header background, given as a colour resource id. */
    public void setHeaderColumnBackgroundColor(int colorRes) {
        // The resource id is resolved here, and the field holds the resulting colour that onDraw
        // uses.
        this.headerColumnBackgroundColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setShowNowLine(boolean showNowLine) {
        this.showNowLine = showNowLine;
        invalidate();
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        this.monthChangeListener = listener;
        // Replacing the listener reloads the events from it on the next draw.
        notifyDatasetChanged();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        this.eventClickListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    public void setEventLongPressListener(WeekViewListeners.EventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }
}
