/*
 * A week calendar grid: this view draws 24 hour rows and seven day columns, fetches the week's
 * clips over the network, splits them into per-day time ranges and paints them as rounded
 * rectangles with wrapped titles. setMPageNumber drives the flow: updateWeekStart finds the week's
 * first day, getEvents marks today's column and calls fetchEvents, and the response handler runs
 * distributeClips, then buildRectLists, then invalidate. onDraw recomputes the column width from
 * the view width and paints the grid and the prepared rectangles. Vertical drags update
 * scrollOffset, which the tap and long-press handlers subtract from touch y to map screen points
 * into content coordinates.
 */
package com.jaldevia.swan.view.daypager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.ClipTimeRange;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MWeekContentView extends View {
    private final String tag = "MWeekView";
    private Context context;
    /**
     * First day of the displayed week, set by updateWeekStart. It stays null until setMPageNumber
     * is called, and until then getEvents returns early and timeAt returns the current time.
     */
    private Calendar weekStart;
    private enum Direction { NONE, VERTICAL }

    /**
     * onScroll sets this to VERTICAL on the first movement whose vertical distance exceeds the
     * horizontal one. clampScroll applies deltas only while it is VERTICAL.
     */
    private Direction scrollDirection = Direction.NONE;
    private Direction lockedDirection = Direction.NONE;
    /**
     * Only y is used. It is 0 with the content at its top and goes negative as the content moves
     * up, kept by clampScroll within [-(contentHeight - getHeight()), 0].
     */
    private PointF scrollOffset = new PointF(0, 0);
    /**
     * The last distanceY passed to onScroll, positive when the finger moves up, so clampScroll
     * subtracts it to push the offset further negative.
     */
    private float scrollDelta = 0;
    private int pageNumber;
    private int dayCount = 7;
    /**
     * Pixel width of one day column, recomputed in every onDraw. It is 0 before the first draw, a
     * case timeAt guards against.
     */
    private float dayWidth = 0;
    /**
     * Column 0..6 of today within the displayed week, or -1 when today has not been found.
     * drawGrid shades that column.
     */
    private int todayIndex = -1;

    /**
     * Replaced in init by 24 hour rows plus topOffset above and below the grid.
     */
    private float contentHeight = 1000;
    private float hourHeight = 200;
    /**
     * Gap above the 00:00 line, also added below the 24:00 line. Every event rectangle and hour
     * line is shifted down by this amount.
     */
    private float topOffset = 50;
    private float timeColumnWidth = 0;
    private float splitLineWidth = 0;// 分割线宽度
    private float hourTextSize;
    private float eventTextSize;
    private float textPadding = 0;
    /**
     * Selects the URL in fetchEvents: null uses the general week URL, otherwise the per-user one.
     */
    private Long userId;

    private Paint redPaint;
    private Paint gridPaint;
    private Paint hourTextPaint;
    private Paint todayPaint;
    private Paint cellPaint;
    private Paint borderPaint;
    private Paint eventTextPaint;
    private int gridColor = 0;
    private float clipRadius = 0;

    private Scroller scroller;
    private GestureDetectorCompat gestureDetector;

    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyClickListener emptyClickListener;
    private EmptyLongPressListener emptyLongPressListener;

    // 返回点击的事件的监听
    public interface EventClickListener {
        void onEventClick(ClipTimeRange clip, RectF rect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(ClipTimeRange clip, RectF rect);
    }

    public interface EmptyClickListener {
        void onEmptyClick(Calendar time);
    }

    public interface EmptyLongPressListener {
        void onEmptyLongPress(Calendar time);
    }


    /**
     * Pairs a day's time range with its rectangle. buildRectLists sets top and bottom in content
     * coordinates. drawEvent rewrites left and right on each draw, because they depend on
     * dayWidth, and the tap handlers hit-test against the last drawn bounds.
     */
    private class ClipRect {
        public ClipTimeRange clip;
        /**
         * buildRectLists passes null here.
         */
        public ClipSlot extra;
        public RectF rect;
        public int part;// 0 为左侧，1 为右半部
        public float columns;// 记录是否要分屏显示

        public ClipRect(ClipTimeRange clip, ClipSlot extra, RectF rect, int part, float columns) {
            this.clip = clip;
            this.extra = extra;
            this.rect = rect;
            this.part = part;
            this.columns = columns;
        }

        public void reset() {

        }
    }

    /**
     * Seven rectangle lists, one per day. dayRectLists holds them in day order 0..6 so loops can
     * index them. They are the same list objects as the named fields, so clearing either clears
     * both.
     */
    private List<ClipRect> dayRects0;
    private List<ClipRect> dayRects1;
    private List<ClipRect> dayRects2;
    private List<ClipRect> dayRects3;
    private List<ClipRect> dayRects4;
    private List<ClipRect> dayRects5;
    private List<ClipRect> dayRects6;
    private List<List<ClipRect>> dayRectLists;

    /**
     * Per-day time ranges filled by distributeClips and read by buildRectLists. dayClipLists
     * orders them by day the same way as dayRectLists.
     */
    private List<ClipTimeRange> dayClips0;
    private List<ClipTimeRange> dayClips1;
    private List<ClipTimeRange> dayClips2;
    private List<ClipTimeRange> dayClips3;
    private List<ClipTimeRange> dayClips4;
    private List<ClipTimeRange> dayClips5;
    private List<ClipTimeRange> dayClips6;
    private List<List<ClipTimeRange>> dayClipLists;

    public MWeekContentView(Context context) {
        this(context, null);
    }

    public MWeekContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resource dimensions are read first as defaults. The styled attributes may then replace them,
     * and init runs last so contentHeight and the paints use the final values.
     */
    public MWeekContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        timeColumnWidth = getResources().getDimension(R.dimen.time_column_width);
        splitLineWidth = getResources().getDimension(R.dimen.split_line_width);
        textPadding = getResources().getDimension(R.dimen.text_padding);
        gridColor = getResources().getColor(R.color.grey_200);
        clipRadius = getResources().getDimension(R.dimen.clip_radius);

        // Values come from the MDayView styleable. Each getter falls back to the given default
        // when the attribute is absent. recycle sits in finally so the array is released even if a
        // read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MDayView);
        try {
            gridColor = a.getColor(R.styleable.MDayView_gridColor, gridColor);
            hourHeight = a.getDimension(R.styleable.MDayView_hourHeight, hourHeight);
            topOffset = a.getDimension(R.styleable.MDayView_verticalPadding, 50);
            eventTextSize = a.getDimension(R.styleable.MDayView_eventTextSize, 36);
            hourTextSize = a.getDimension(R.styleable.MDayView_viewHourTextSize, 28);
        } finally {
            a.recycle();
        }


        // 初始化
        init();
    }

    /**
     * Builds the paints from the current fields and recreates all fourteen day lists, so calling
     * it again discards any loaded clips and rectangles until the next fetch.
     */
    public void init() {
        // For example, hourHeight 200 and topOffset 50 give 200 * 24 + 100 = 4900 pixels of
        // scrollable content.
        contentHeight = hourHeight * 24 + topOffset * 2;
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scroller = new Scroller(context);
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(2);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(splitLineWidth);

        hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourTextPaint.setStrokeWidth(3);
        hourTextPaint.setTextSize(hourTextSize);
        hourTextPaint.setColor(getResources().getColor(R.color.text_off));

        todayPaint = new Paint();
        todayPaint.setColor(getResources().getColor(R.color.color_fafafa));
        todayPaint.setStrokeWidth(1);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setColor(getResources().getColor(R.color.color_57a5ff));
        cellPaint.setStrokeWidth(1);

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.course_bg_dark));
        borderPaint.setStrokeWidth(1);

        eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eventTextPaint.setTextAlign(Paint.Align.LEFT);
        eventTextPaint.setStrokeWidth(3);
        eventTextPaint.setTextSize(eventTextSize);
        eventTextPaint.setColor(getResources().getColor(R.color.white));

        dayClips0 = new ArrayList<>();
        dayClips1 = new ArrayList<>();
        dayClips2 = new ArrayList<>();
        dayClips3 = new ArrayList<>();
        dayClips4 = new ArrayList<>();
        dayClips5 = new ArrayList<>();
        dayClips6 = new ArrayList<>();

        // The outer list keeps day order 0..6, matching the values dayIndex returns.
        dayClipLists = new ArrayList<>();
        dayClipLists.add(dayClips0);
        dayClipLists.add(dayClips1);
        dayClipLists.add(dayClips2);
        dayClipLists.add(dayClips3);
        dayClipLists.add(dayClips4);
        dayClipLists.add(dayClips5);
        dayClipLists.add(dayClips6);

        dayRects0 = new ArrayList<>();
        dayRects1 = new ArrayList<>();
        dayRects2 = new ArrayList<>();
        dayRects3 = new ArrayList<>();
        dayRects4 = new ArrayList<>();
        dayRects5 = new ArrayList<>();
        dayRects6 = new ArrayList<>();

        dayRectLists = new ArrayList<>();
        dayRectLists.add(dayRects0);
        dayRectLists.add(dayRects1);
        dayRectLists.add(dayRects2);
        dayRectLists.add(dayRects3);
        dayRectLists.add(dayRects4);
        dayRectLists.add(dayRects5);
        dayRectLists.add(dayRects6);
    }



    public void setMPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        updateWeekStart();
    }

    /**
     * DateFormats.getCalendarForPage supplies some day of the wanted page. Calendar.DAY_OF_WEEK
     * runs from SUNDAY = 1, so going back DAY_OF_WEEK - 1 days lands on Sunday while keeping the
     * time of day. For example, a Wednesday has value 4 and moves back 3 days.
     */
    public void updateWeekStart() {
        weekStart = DateFormats.getCalendarForPage(pageNumber);
        int currentDayIndex = weekStart.get(Calendar.DAY_OF_WEEK) - 1;
        weekStart.add(Calendar.DATE, -currentDayIndex);
        getEvents();
    }

    /**
     * No scroll offset is applied here because computeScroll moves the view with scrollTo, which
     * shifts the canvas before drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Seven columns need eight separators: one before each day and one after the last.
        float splitLineNumber = 8;// 要显示的分割线数量
        float remainSpace = getWidth() - timeColumnWidth - splitLineWidth * splitLineNumber;
        // For example, a width of 1080 with timeColumnWidth 120 and splitLineWidth 2 leaves 1080 -
        // 120 - 16 = 944, so each day is about 134.86 pixels wide.
        dayWidth = remainSpace / dayCount;

        drawGrid(canvas);
        drawEvents(canvas);
    }





    /**
     * Subtracts scrollDelta from the offset, clamped to the scrollable range. For example, with
     * contentHeight 4900 and a 1500-pixel view the floor is -3400, so an offset of -3390 with
     * delta 20 becomes -3400 instead of -3410. Deltas are ignored until the direction is VERTICAL.
     */
    public void clampScroll() {
        if (scrollDirection == Direction.VERTICAL) {
            if (scrollOffset.y - scrollDelta > 0) {
                scrollOffset.y = 0;
            } else if (scrollOffset.y - scrollDelta < -(contentHeight - getHeight())) {
                scrollOffset.y = -(contentHeight - getHeight());
            } else {
                scrollOffset.y -= scrollDelta;
            }
        }
    }


    /**
     * This is a field initializer, so it runs before the constructor body. That guarantees the
     * listener exists when init passes it to the GestureDetectorCompat.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            Log.d(tag, "mGestureListener / onDown");
            // Stops any running scroller animation so a new touch holds the content still.
            // Returning true makes onTouchEvent return true for ACTION_DOWN, which lets the view
            // receive the rest of the gesture.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Flings are consumed without starting any motion.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            Log.d(tag, "mGestureListener / onScroll");
            // The direction is chosen only once, on the first movement. A mostly horizontal first
            // movement leaves it NONE, so clampScroll ignores the deltas.
            if (scrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    lockedDirection = Direction.VERTICAL;
                    scrollDirection = Direction.VERTICAL;
                }
            }
            scrollDelta = distanceY;
            clampScroll();
            // Starts the scroller at the clamped offset. computeScroll then copies the scroller's
            // current y back into scrollOffset and scrolls the view.
            scroller.startScroll(0, (int) scrollOffset.y, 0, 0);
            invalidate();

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.d(tag, "onSingleTapConfirmed");
            // Hit tests compare the touch in content coordinates, which is screen y minus
            // scrollOffset.y. For example, with an offset of -400 a tap at y 300 tests content y
            // 700. x is used unchanged because there is no horizontal scrolling.
            if (dayRectLists != null && eventClickListener != null) {
                for (List<ClipRect> dayRects : dayRectLists) {
                    // Scans a reversed copy of each day's list, so the search starts from the
                    // other end of its order.
                    List<ClipRect> ordered = new ArrayList<>(dayRects);
                    Collections.reverse(ordered);
                    for (ClipRect dayRect : ordered) {
                        if (dayRect.rect != null &&
                                event.getX() > dayRect.rect.left && event.getX() < dayRect.rect.right &&
                                event.getY() - scrollOffset.y > dayRect.rect.top && event.getY() - scrollOffset.y < dayRect.rect.bottom) {
                            eventClickListener.onEventClick(dayRect.clip, dayRect.rect);
                            playSoundEffect(SoundEffectConstants.CLICK);
                            // The first hit wins, and the empty-slot handling below is skipped.
                            return super.onSingleTapConfirmed(event);
                        }
                    }
                }
            }
            // Empty-slot taps count only to the right of the time column and below topOffset in
            // content coordinates. timeAt converts the content position into a date and time.
            if (emptyClickListener != null && event.getX() > timeColumnWidth && event.getY() - scrollOffset.y > topOffset) {
                Calendar time = timeAt(event.getX(), event.getY() - scrollOffset.y);
                Log.d(tag,DateFormats.DateTimeFormatter.format(time.getTime()));
                if (time != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    emptyClickListener.onEmptyClick(time);
                }
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            Log.d(tag, "onLongPress");
            if (eventLongPressListener != null && dayRectLists != null) {
                for (List<ClipRect> dayRects : dayRectLists) {
                    List<ClipRect> ordered = new ArrayList<>(dayRects);
                    Collections.reverse(ordered);
                    for (ClipRect dayRect : ordered) {
                        if (dayRect.rect != null &&
                                e.getX() > dayRect.rect.left && e.getX() < dayRect.rect.right &&
                                e.getY() - scrollOffset.y > dayRect.rect.top && e.getY() - scrollOffset.y < dayRect.rect.bottom) {
                            eventLongPressListener.onEventLongPress(dayRect.clip, dayRect.rect);
                            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            return;
                        }
                    }
                }
            }
            if (emptyLongPressListener != null && e.getX() > timeColumnWidth && e.getY() - scrollOffset.y > topOffset) {
                Calendar time = timeAt(e.getX(), e.getY() - scrollOffset.y);
                Log.d(tag,DateFormats.DateTimeFormatter.format(time.getTime()));
                if (time != null && emptyLongPressListener != null) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    emptyLongPressListener.onEmptyLongPress(time);
                }
            }
        }
    };

    /**
     * Draws, in this order: hour labels, today's shading, hour lines, then column lines, so the
     * lines paint over the shading. Everything is in content coordinates spanning contentHeight.
     */
    public void drawGrid(Canvas canvas) {
        for (int i = 0; i <= 24; i++) {
            // Labels run from 00:00 to 00:00. i % 24 turns the 24th line into 00:00, and values
            // below 10 get a leading zero, so i = 9 gives "09:00".
            String time = (i % 24 < 10 ? "0" : "") + (i % 24) + ":00";
            // A 40-pixel band centred on the hour line. The copy below reuses right and bottom to
            // hold the text width and height, then moves left and top by half of the leftover
            // space to centre the label. For example, a 60-pixel label in a 120-pixel column
            // starts at x 30.
            RectF timeRect = new RectF(0, topOffset + hourHeight * i - 20, timeColumnWidth, hourHeight * i + topOffset + 20);
            RectF timeRectF = new RectF(timeRect);
            timeRectF.right = hourTextPaint.measureText(time, 0, time.length());
            timeRectF.bottom = hourTextPaint.descent() - hourTextPaint.ascent();
            timeRectF.left += (timeRect.width() - timeRectF.right) / 2;
            timeRectF.top += (timeRect.height() - timeRectF.bottom) / 2;
            // ascent is negative, so top - ascent is the baseline that puts the text's top edge at
            // timeRectF.top.
            canvas.drawText(time, timeRectF.left, timeRectF.top - hourTextPaint.ascent(), hourTextPaint);
        }

        // 绘制今天的背景
        if(todayIndex != -1){
            // The same column left-edge formula is used in drawEvent. With the numbers above,
            // index 2 starts at 120 + 2 + 2 * 136.86, about 395.7.
            float left = timeColumnWidth + splitLineWidth + todayIndex * (dayWidth + splitLineWidth);
            RectF today = new RectF(left, 0, dayWidth + left, contentHeight);
            canvas.drawRoundRect(today, 0, 0, todayPaint);
        }

        // 绘制小时的分割线
        for (int i = 0; i <= 24; i++) {
            canvas.drawLine(timeColumnWidth, topOffset + hourHeight * i, getWidth(), topOffset + hourHeight * i, gridPaint);
        }

        // 绘制列的分割线
        for (int i = 0; i <= dayCount; i++){
            // Each separator is centred in its splitLineWidth gap. i runs 0..dayCount, giving the
            // eight lines that onDraw reserved width for.
            canvas.drawLine(timeColumnWidth + splitLineWidth / 2 + i * (dayWidth + splitLineWidth), 0, timeColumnWidth + splitLineWidth / 2 + i * (dayWidth + splitLineWidth), contentHeight, gridPaint);
        }
    }

    /**
     * The clip lists are cleared here because the rectangles were already built from them in the
     * response callback. Drawing uses only dayRectLists, day by day, so later rectangles in a day
     * paint over earlier ones.
     */
    public void drawEvents(Canvas canvas) {
        // 清除列表
        for (int i=0;i<7;i++){
            dayClipLists.get(i).clear();
        }

        // 绘制事件
        for (int i = 0; i < 7; i++) {
            for(int j=0;j<dayRectLists.get(i).size();j++){
                drawEvent(canvas, dayRectLists.get(i).get(j));
            }
        }
    }

    /**
     * Finds the column from the range's start date, fills the rectangle's horizontal bounds for
     * the current dayWidth, paints it, then draws the clip name one character at a time inside it.
     * Ranges that start before the week are skipped.
     */
    public void drawEvent(Canvas canvas, ClipRect rect) {
        RectF dayRect = rect.rect;
        int dayIndex = dayIndex(rect.clip.getStart());

        if(dayIndex < 0) {
            return;
        }

        if(rect.part == 0){
            dayRect.left = timeColumnWidth + splitLineWidth + dayIndex * (dayWidth + splitLineWidth);
            if(rect.columns == 1f){
                dayRect.right = timeColumnWidth + splitLineWidth + dayIndex * (dayWidth + splitLineWidth) + dayWidth;
            }else if(rect.columns == 2f){
                // Half-width left part: the right edge stops at mid-column minus 1dp, leaving a
                // 2dp gap in total between the two halves.
                dayRect.right = timeColumnWidth + splitLineWidth + dayIndex * (dayWidth + splitLineWidth) + dayWidth/2 - DensityUtils.dpToPx(1);
            }
        }else if(rect.part == 1){
            dayRect.left = timeColumnWidth + splitLineWidth + dayIndex * (dayWidth + splitLineWidth) + dayWidth/2 + DensityUtils.dpToPx(1);
            // Equals the column's left edge plus dayWidth, so the right half ends exactly where a
            // full-width rectangle would.
            dayRect.right = timeColumnWidth + (dayIndex + 1) * (dayWidth + splitLineWidth);
        }
        canvas.drawRoundRect(dayRect, clipRadius, clipRadius, cellPaint);

        // 绘制文字的开始
        String text = rect.clip.getClip().getName();
        if (text == null || text.length() == 0) {
            return;
        }

        Rect tt = new Rect();
        eventTextPaint.getTextBounds(text, 0, text.length(), tt);

        // Text starts inside the rectangle by textPadding on each side. Subtracting the negative
        // ascent turns the padded top into the first baseline.
        float left = dayRect.left + textPadding;
        float top = dayRect.top - eventTextPaint.ascent() + textPadding;
        float maxWidth = dayRect.width() - textPadding * 2;

        float remainWidth = 0;
        int currentLine = 1;
        // Number of lines that fit, rounded down. For example, a rectangle 100 pixels tall with
        // padding 4 and a 28-pixel text height fits (100 - 4) / 32 = 3 lines.
        int maxLineStored = Double.valueOf((dayRect.height() - textPadding) / (tt.height() + textPadding)).intValue();
        // 开始绘制文字
        for (int i = 0; i < text.length(); i++) {
            float w = eventTextPaint.measureText(String.valueOf(text.charAt(i)));
            // When the next character would overflow the line, drawing either stops at the line
            // limit or moves to the start of the next line.
            if (remainWidth + w > maxWidth) {
                if (currentLine >= maxLineStored){
                    break;
                }
                left = Double.valueOf(dayRect.left).intValue() + textPadding;
                top += tt.height() + textPadding;
                remainWidth = 0;
                // remainWidth is 0 here, so this is true only for a character wider than the whole
                // line. That character is not drawn, and another line step is taken.
                if(remainWidth + w > maxWidth){
                    top += tt.height() + textPadding;
                    currentLine++;
                }else {
                    canvas.drawText(String.valueOf(text.charAt(i)), left, top, eventTextPaint);
                    left += w;
                    remainWidth += w;
                }
                currentLine++;
                continue;
            }
            canvas.drawText(String.valueOf(text.charAt(i)), left, top, eventTextPaint);
            left += w;
            remainWidth += w;
        }
    }





    // 返回相对一周开始时间的日期
    public int dayIndex(Date date) {
        Date pageStartDate = null;
        Date orignalDate = null;
        int index = 0;
        try {
            pageStartDate = DateFormats.DateFormatter.parse(DateFormats.DateFormatter.format(weekStart.getTime()));
            orignalDate = DateFormats.DateFormatter.parse(DateFormats.DateFormatter.format(date));
            if (orignalDate.getTime() < pageStartDate.getTime()) {
                index = -1;
            } else {
                index = Double.valueOf(Math.round((orignalDate.getTime() - pageStartDate.getTime()) / (24 * 60 * 60 * 1000.0))).intValue();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return index;
    }





    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), -scroller.getCurrY());
            scrollOffset.y = scroller.getCurrY();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Listeners may stay null. Each gesture handler checks for null before calling one.
     */
    public void setmEventClickListener(EventClickListener mEventClickListener) {
        this.eventClickListener = mEventClickListener;
    }

    public void setmEventLongPressListener(EventLongPressListener mEventLongPressListener) {
        this.eventLongPressListener = mEventLongPressListener;
    }

    public void setmEmptyViewClickListener(EmptyClickListener EmptyClickListener) {
        this.emptyClickListener = EmptyClickListener;
    }

    public void setmEmptyViewLongPressListener(EmptyLongPressListener timeLongPressListener) {
        this.emptyLongPressListener = timeLongPressListener;
    }




    // 根据坐标获取所在的时间
    private Calendar timeAt(float x, float y) {
        Calendar calendar = Calendar.getInstance();

        if (weekStart != null) {
            // Calendar.getTime returns a new Date, so setHours and setMinutes do not change
            // weekStart. Seconds and milliseconds stay as they were in weekStart.
            Date date = weekStart.getTime();
            int dayIndex = dayWidth == 0 ? 0 : Double.valueOf((x - timeColumnWidth) / dayWidth).intValue();
            y = y - topOffset;
            int hour = Double.valueOf(y / hourHeight).intValue();
            int min = Double.valueOf((y - hour * hourHeight) * 60 / hourHeight).intValue();
            date.setHours(hour);
            date.setMinutes(min);
            calendar.setTime(date);
            calendar.add(Calendar.DATE, dayIndex);
        }

        return calendar;
    }

    // 判断日期是否为今天
    private boolean isToday(Calendar day) {
        if (day == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                day.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                day.get(Calendar.DATE) == today.get(Calendar.DATE)) {
            return true;
        } else {
            return false;
        }
    }

    // 网络获取事件
    private void getEvents() {
        if (weekStart == null) {
            return;
        }
        //  寻找今天在视图中的位置
        todayIndex = -1;
        for (int i = 0; i < dayCount; i++) {
            Calendar day = Calendar.getInstance();
            day.setTime(weekStart.getTime());
            day.add(Calendar.DATE, i);
            if (isToday(day)) {
                todayIndex = i;
            }
        }
        fetchEvents(weekStart);
    }

    /**
     * Calendar.MONTH counts from zero, hence the + 1 in the URL arguments. A retry from the error
     * handler calls this again with the same calendar. The error path casts context to Activity,
     * so the view must be created with an Activity context.
     */
    private void fetchEvents(final Calendar calendar) {
        String eventUrl;
        if (userId == null) {
            eventUrl = String.format(ApiUrls.clipsByWeekUrl, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0);
        } else {
            eventUrl = String.format(ApiUrls.clipsByWeekForUserUrl, userId.intValue(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0);
        }
        if (eventUrl == null) {
            Toast.makeText(context, R.string.data_error_a, Toast.LENGTH_SHORT).show();
        } else {
            JsonArrayRequest clipRequest = new JsonArrayRequest(0, eventUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Gson gson = new Gson();
                            // Gson maps the response array into NewClip objects. Sorting uses
                            // NewClip's own ordering before clips are split into days. An empty list
                            // clears the previous week's rectangles, so none of them stays tappable.
                            List<NewClip> newList = gson.fromJson(response.toString(), new TypeToken<List<NewClip>>() {
                            }.getType());
                            if (newList != null) {
                                Collections.sort(newList);
                                distributeClips(newList);
                                buildRectLists();
                                invalidate();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            NetUtils.handleRequestError((Activity) context, error, new RetryCallback() {
                                @Override
                                public void onRetry() {
                                    fetchEvents(calendar);
                                }

                                @Override
                                public void onGiveUp() {
                                }
                            });
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    params.put("User-agent", SessionManager.getUserAgent());
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            SessionManager.addToRequestQueue(clipRequest);
        }
    }

    /**
     * Clears the seven day lists and refills them with one ClipTimeRange per clip and day,
     * skipping clips with status REJECT, CLOSED or CANCEL. A clip whose times fail to parse is
     * logged and skipped, and the loop continues with the next clip.
     */
    private void distributeClips(List<NewClip> newList){
        // 初始化数据
        dayClips0.clear();
        dayClips1.clear();
        dayClips2.clear();
        dayClips3.clear();
        dayClips4.clear();
        dayClips5.clear();
        dayClips6.clear();

        for (NewClip newClip : newList) {
            Log.d("TAG", "initEventList: "+ newClip.getName());
            if("REJECT".equals(newClip.getStatus()) || "CLOSED".equals(newClip.getStatus()) || "CANCEL".equals(newClip.getStatus())){
                continue;
            }
            try {
                Date start = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                Date end = ISO8601Utils.parse(newClip.getEndTime(), new ParsePosition(0));
                // 跨天事件的处理
                String startDateString = DateFormats.DateFormatter.format(start);
                // One millisecond is taken off the end so an event ending exactly at midnight
                // counts as ending on its start day. For example, 22:00 to 00:00 stays a single
                // range.
                String endDateString = DateFormats.DateFormatter.format(new Date(end.getTime() - 1));
                // Multi-day clips are cut at midnights. For example, Tue 22:00 to Thu 03:00
                // becomes Tue 22:00–Wed 00:00, Wed 00:00–Thu 00:00 and Thu 00:00–03:00, each added
                // to its own day.
                if (!startDateString.equals(endDateString)) {
                    Calendar startCalendar = Calendar.getInstance();
                    Calendar endCalendar = Calendar.getInstance();
                    int startIndex = dayIndex(start);
                    if(startIndex < 0){// 从上周开始持续到本周
                        // A clip that began before this week starts its first piece at the
                        // week-start date as re-parsed by DateFormatter. If the clip ends within
                        // that first day it is added once, and the loop moves on.
                        startCalendar.setTime(DateFormats.DateFormatter.parse(DateFormats.DateFormatter.format(weekStart.getTime())));
                        endCalendar.setTime(startCalendar.getTime());
                        endCalendar.add(Calendar.DATE, 1);
                        if(endCalendar.getTimeInMillis() >= end.getTime()){
                            ClipTimeRange timeRange = new ClipTimeRange(newClip, startCalendar.getTime(), end);
                            dayClipLists.get(0).add(timeRange);
                            continue;
                        }else {
                            ClipTimeRange timeRange = new ClipTimeRange(newClip, startCalendar.getTime(), endCalendar.getTime());
                            dayClipLists.get(0).add(timeRange);
                            startCalendar.setTime(endCalendar.getTime());
                            endCalendar.add(Calendar.DATE, 1);
                        }
                    }else {// 本周开始
                        startCalendar.setTime(start);
                        endCalendar.setTime(start);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        endCalendar.set(Calendar.MINUTE, 0);
                        endCalendar.set(Calendar.SECOND, 0);
                        endCalendar.set(Calendar.MILLISECOND, 0);
                        endCalendar.add(Calendar.DATE, 1);
                        ClipTimeRange timeRange = new ClipTimeRange(newClip, startCalendar.getTime(), endCalendar.getTime());
                        dayClipLists.get(startIndex).add(timeRange);
                        startCalendar.setTime(endCalendar.getTime());
                        endCalendar.add(Calendar.DATE, 1);
                    }
                    // Adds each full day between the first and last pieces. It stops once a piece
                    // would fall after the sixth day, so parts beyond this week are dropped.
                    while (endCalendar.getTimeInMillis() < end.getTime()) { // 循环添加中间经过的天数
                        ClipTimeRange timeRange = new ClipTimeRange(newClip, startCalendar.getTime(), endCalendar.getTime());
                        int index = dayIndex(startCalendar.getTime());
                        if(index > 6) break;
                        dayClipLists.get(index).add(timeRange);
                        startCalendar.setTime(endCalendar.getTime());
                        endCalendar.add(Calendar.DATE, 1);
                    }
                    ClipTimeRange timeRange = new ClipTimeRange(newClip, startCalendar.getTime(), end);
                    int index = dayIndex(startCalendar.getTime());
                    if(index <= 6) {
                        dayClipLists.get(index).add(timeRange);
                    }
                } else {// 可以直接添加至当天
                    ClipTimeRange timeRange = new ClipTimeRange(newClip, start, end);
                    dayClipLists.get(dayIndex(timeRange.getStart())).add(timeRange);
                }
            } catch (ParseException e) {
                Log.i(tag, "onResponse: lsx------exception:" + e.toString());
            }
        }
    }

    /**
     * Routes a range to its day list by dayIndex. Indices outside 0..6 fall to the empty default
     * and are dropped.
     */
    private void addClipToDay(ClipTimeRange clipTimeRange){
        switch (dayIndex(clipTimeRange.getStart())){
            case 0:
                dayClips0.add(clipTimeRange);
                break;
            case 1:
                dayClips1.add(clipTimeRange);
                break;
            case 2:
                dayClips2.add(clipTimeRange);
                break;
            case 3:
                dayClips3.add(clipTimeRange);
                break;
            case 4:
                dayClips4.add(clipTimeRange);
                break;
            case 5:
                dayClips5.add(clipTimeRange);
                break;
            case 6:
                dayClips6.add(clipTimeRange);
                break;
                default:
        }
    }

    /**
     * Turns each day's ranges into rectangles, appended in the same order as the ranges so index k
     * in dayRectLists matches index k in dayClipLists. The vertical bounds are final here;
     * horizontal bounds are left to drawEvent.
     */
    private void buildRectLists(){
        // 初始化数据
        dayRects0.clear();
        dayRects1.clear();
        dayRects2.clear();
        dayRects3.clear();
        dayRects4.clear();
        dayRects5.clear();
        dayRects6.clear();

        for(int i=0;i<7;i++){
            for(int j=0;j<dayClipLists.get(i).size();j++){
                ClipTimeRange range =  dayClipLists.get(i).get(j);
                long rangeStart = range.getStart().getTime();
                long rangeEnd = range.getEnd().getTime();
                // Hours as a fraction. For example, 13:30 gives 13.5, so the top is topOffset +
                // 13.5 * hourHeight, which is 2750 with the defaults above.
                float rangeTop = range.getStart().getHours() + range.getStart().getMinutes() / 60f;
                float rangeBottom;

                // An end at exactly 00:00:00 is a piece cut at the next midnight, so it is drawn
                // to the 24-hour line instead of 0.
                if(range.getEnd().getHours() == 0 &&
                        range.getEnd().getMinutes() == 0 & range.getEnd().getSeconds() == 0){
                    rangeBottom = 24;
                }else {
                    rangeBottom = range.getEnd().getHours() + range.getEnd().getMinutes() / 60f;
                }
                RectF clipRect  = new RectF(0,topOffset + rangeTop * hourHeight,0,topOffset + rangeBottom * hourHeight);
                int part = 0;
                float columns = 1f;// 1 为占满整列，2 为半列显示
                // Earlier ranges are checked first, then later ones, and the first overlap decides
                // the layout. For example, with A 9–11 and B 10–12, A finds B starting before 11
                // and takes the left half. B finds A ending after 10 and takes the half opposite
                // A's, the right. Ranges with no overlap keep the full column.
                for(int k=0;k<dayClipLists.get(i).size();k++){
                    ClipTimeRange otherRange =  dayClipLists.get(i).get(k);
                    long otherStart = otherRange.getStart().getTime();
                    long otherEnd = otherRange.getEnd().getTime();
                    if(k == j){
                        continue;
                    }
                    if(k > j){
                        if(otherStart < rangeEnd){
                            part = 0;
                            columns = 2f;// 与后面的事件重叠，显示在左半部
                            break;
                        }
                    }else {
                        if(otherEnd > rangeStart){
                            // Reading rectangle k is valid because k < j, so it was appended in an
                            // earlier pass.
                            part = dayRectLists.get(i).get(k).part == 0 ? 1 : 0;
                            columns = 2f;// 与前面的事件重叠，与其错开半列
                            break;
                        }
                    }
                }
                Log.d("TAG", "initRectList: " + range.getClip().getName() + "||" + DateFormats.DetailedDateTimeFormatter.format( range.getStart()) + "||" + DateFormats.DetailedDateTimeFormatter.format( range.getEnd()) + "||" + part +"||"+columns);
                dayRectLists.get(i).add(new MWeekContentView.ClipRect(range,null,clipRect,part,columns));
            }
        }
    }


    /**
     * Read only when fetchEvents builds its URL, so it must be set before setMPageNumber to affect
     * the first request.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
