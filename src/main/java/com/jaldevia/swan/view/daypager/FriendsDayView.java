/*
 * Renders one calendar day as a scrollable vertical timeline of 24 hour rows and draws the day's
 * clips as rounded boxes on it. setMDate stores the day and starts an HTTP load. The response
 * fills clips, and layoutClips turns them into PlacedClip entries with vertical bounds and a left
 * or right half. onDraw paints the grid, those entries and, for today, a current-time line.
 * Touches go through a gesture detector that scrolls vertically via scrollOffset and a Scroller,
 * which computeScroll applies to the view, and taps and long presses are hit-tested against the
 * drawn bounds and reported to the registered listeners.
 */
package com.jaldevia.swan.view.daypager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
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
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FriendsDayView extends View {

    private final String tag = "MDayView";

    private int gridColor;
    /**
     * Height of ten hour rows; init sets it and scrollToHour uses it to cap how far the initial
     * scroll may go.
     */
    private int visibleHeight = 0;
    /**
     * Full drawable height of the day; init recomputes it as 24 rows plus a top and bottom margin,
     * e.g. 24 * 200 + 2 * 50 = 4900 pixels with the defaults.
     */
    private int contentHeight = 1000;
    private int hourHeight = 200;
    /**
     * Gap above the 00:00 line; every hour's y coordinate is topMargin + hourHeight * hour.
     */
    private int topMargin = 50;
    /**
     * Strip reserved for hour labels; grid lines, clip boxes and empty-slot taps all start to the
     * right of it.
     */
    private int leftMargin = 100;

    private int hourTextSize;
    private int clipTextSize;

    private boolean isToday;
    /**
     * Only y is used. It is 0 at the top of the day and grows more negative as the content scrolls
     * up, so a screen y minus scrollOffset.y gives a content y.
     */
    private PointF scrollOffset = new PointF(0, 0);
    /**
     * Last vertical distance reported by onScroll, consumed by clampScroll.
     */
    private float scrollDelta;

    private Calendar date = null;

    /**
     * Laid-out clips in insertion order; drawing and hit-testing both read this list.
     */
    private List<PlacedClip> clipViews = null;
    /**
     * Raw clips for the current day, without rejected and closed ones, which layoutClips reads.
     */
    private List<NewClip> clips = null;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    private Scroller scroller;
    private Direction lockedDirection = Direction.NONE;
    private Direction scrollDirection = Direction.NONE;
    private Paint currentTimePaint;
    private Paint gridPaint;
    private Paint hourTextPaint;
    private Paint clipTextPaint;
    private Paint iconPaint;
    private Paint draftPaint;
    private Paint delayedPaint;

    private Paint confirmedPaint;
    private Paint courseBgDarkPaint;

    /**
     * Clips that layoutClips put on the left half in the current pass, used to decide whether a
     * later overlapping clip goes to the right half.
     */
    private ArrayList<NewClip> placedClips = new ArrayList<>();
    private Context context;
    private DayViewLoadListener loadListener;
    /**
     * Incremented per load; a response or error is acted upon only if its captured number still
     * equals this, so a slower reply for an earlier day cannot overwrite a newer one.
     */
    private int loadSeq = 0;


    public FriendsDayView(Context context) {
        this(context, null);
    }

    public FriendsDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each styled attribute falls back to a default: the grid color from a resource, the hour
        // height from the field's initial 200, and the margin and text sizes from fixed pixel
        // values.
        super(context, attrs, defStyleAttr);

        this.context = context;

        gridColor = getResources().getColor(R.color.grey_200);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MDayView);
        try {
            gridColor = a.getColor(R.styleable.MDayView_gridColor, gridColor);
            hourHeight = a.getDimensionPixelSize(R.styleable.MDayView_hourHeight, hourHeight);
            topMargin = a.getDimensionPixelSize(R.styleable.MDayView_verticalPadding, 50);
            clipTextSize = a.getDimensionPixelSize(R.styleable.MDayView_eventTextSize, 36);
            hourTextSize = a.getDimensionPixelSize(R.styleable.MDayView_viewHourTextSize, 28);
        } finally {
            // recycle sits in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // init must run after the attributes are read, since the content height, visible height
        // and text paints derive from them.
        init();
    }

    /**
     * Builds the gesture detector, scroller, paints and empty clip lists and derives the heights
     * from hourHeight and topMargin; calling it again also resets the clip lists and the initial
     * scroll.
     */
    public void init() {
        contentHeight = hourHeight * 24 + topMargin * 2;
        visibleHeight = hourHeight * 10;

        gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, gestureListener);

        scroller = new Scroller(context);

        currentTimePaint = new Paint();
        currentTimePaint.setColor(Color.RED);
        currentTimePaint.setStrokeWidth(2);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(1);

        hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourTextPaint.setStrokeWidth(3);
        hourTextPaint.setTextSize(hourTextSize);
        hourTextPaint.setColor(getResources().getColor(R.color.text_off));


        confirmedPaint = new Paint();
        confirmedPaint.setColor(getResources().getColor(R.color.course_bg));
        confirmedPaint.setStrokeWidth(1);

        courseBgDarkPaint = new Paint();
        courseBgDarkPaint.setColor(getResources().getColor(R.color.course_bg_dark));
        courseBgDarkPaint.setStrokeWidth(1);

        clipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipTextPaint.setTextAlign(Paint.Align.LEFT);
        clipTextPaint.setStrokeWidth(3);
        clipTextPaint.setTextSize(clipTextSize);
        clipTextPaint.setColor(getResources().getColor(R.color.theme_color));


        iconPaint = new Paint();
        courseBgDarkPaint.setAntiAlias(true);

        draftPaint = new Paint();
        draftPaint.setColor(getResources().getColor(R.color.clip_draft_bg));
        draftPaint.setStrokeWidth(1);

        delayedPaint = new Paint();
        delayedPaint.setColor(getResources().getColor(R.color.course_bg));
        delayedPaint.setStrokeWidth(1);

        clips = new ArrayList<>();
        clipViews = new ArrayList<>();

        // The starting hour is three hours before now, clamped to 0..14: at 01:00 it gives 0, at
        // 11:00 it gives 8, and from 17:00 on it stays at 14.
        int h = new Date().getHours() - 3;    //取当前时间向前推3小时，即保证当前时间的行程在视图上
        h = h <= 0 ? 0 : h;
        h = h >= 15 ? 14 : h;
        scrollToHour(h);    //传入小时数，开始事件在视野中的位置
    }

    //日历的calendal
    public void setMDate(Calendar day) {
        // Whether the date is today is computed once here, so the current-time line depends on the
        // date matching today at the moment of this call.
        this.date = day;
        isToday = isDateToday();
        refresh();
    }

    /**
     * Reloads the stored date's clips; nothing is fetched while no date is set.
     */
    public void refresh() {
        getEvents();
    }

    /**
     * Converts an hour count to a pixel offset and animates to it. With hourHeight 200, a 2000
     * pixel visible height and topMargin 50, the cap is 4800 - 2000 + 100 = 2900, so hour 14 maps
     * to 2800 while hour 20 (4000) is cut to 2900; negative hours map to 0.
     */
    public void scrollToHour(double hours) {
        int newScrollY = (int) (hourHeight * hours);

        if (hours < 0)
            newScrollY = 0;
        else if (hours > 24)
            newScrollY = hourHeight * 24;

        // Clip (this.contentHeight - visibleHeight + <bottom margin>) <= newScrollY.
        if (newScrollY > hourHeight * 24 - visibleHeight + 2 * topMargin)
            newScrollY = hourHeight * 24 - visibleHeight + 2 * topMargin;

        // Setting the direction to vertical lets clampScroll act on later drags without waiting
        // for onScroll to choose a direction.
        lockedDirection = Direction.VERTICAL;
        scrollDirection = Direction.VERTICAL;

        // The Scroller moves by -newScrollY from the current offset while scrollOffset.y is set
        // straight to the target; computeScroll then overwrites scrollOffset.y with the scroller's
        // position on each frame until the animation ends.
        scroller.startScroll(0, (int) scrollOffset.y, 0, -newScrollY);
        invalidate();
        scrollOffset.y = -newScrollY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The call order sets the layering: clip boxes paint over grid lines and the current-time
        // line paints over clips.
        drawGrid(canvas);   //画时间轴的网格
        drawClips(canvas);  //画事件
        drawCurrentTime(canvas);    //画当前时间线
    }


    /**
     * Applies the pending scrollDelta to scrollOffset.y and keeps the result between
     * -(contentHeight - getHeight()) and 0. With 4900 pixels of content in a 1500 pixel view the
     * range is -3400..0, so a delta that would reach -3500 leaves -3400. init already sets
     * scrollDirection to VERTICAL through scrollToHour, so the check passes from construction on.
     */
    public void clampScroll() {
        if (scrollDirection == Direction.VERTICAL) {
            if (scrollOffset.y - scrollDelta > 0)
                scrollOffset.y = 0;
            else if (scrollOffset.y - scrollDelta < -(contentHeight - getHeight()))
                scrollOffset.y = -(contentHeight - getHeight());
            else
                scrollOffset.y -= scrollDelta;
        }
    }

    /**
     * Draws 25 labels and 25 lines so both the top of the day and its closing line appear; row 24
     * is labelled 00:00 because of the modulo.
     */
    public void drawGrid(Canvas canvas) {

        for (int row = 0; row <= 24; row++) {        //画24小时的分割线和对应的时间文字
            String mTime = ((row % 24) < 10 ? "0" : "") + (row % 24) + ":00";
            // Each label is centered in a 90 by 40 box centered on its grid line: a text 60 pixels
            // wide gets a left edge of (90 - 60) / 2 = 15, and the baseline is the box top minus
            // the font ascent.
            RectF bounds = new RectF(0, topMargin + hourHeight * row - 20, 90, topMargin + hourHeight * row + 20);
            RectF orignalBounds = new RectF(bounds);
            orignalBounds.right = hourTextPaint.measureText(mTime, 0, mTime.length());
            orignalBounds.bottom = hourTextPaint.descent() - hourTextPaint.ascent();
            orignalBounds.left += (bounds.width() - orignalBounds.right) / 2.0f;
            orignalBounds.top += (bounds.height() - orignalBounds.bottom) / 2.0f;
            canvas.drawText(mTime, orignalBounds.left, orignalBounds.top - hourTextPaint.ascent(), hourTextPaint); //画时间文字
        }

        for (int i = 0; i <= 24; i++) { //画分割线
            canvas.drawLine(leftMargin, topMargin + hourHeight * i
                    , getWidth(), topMargin + hourHeight * i, gridPaint);
        }
    }

    /**
     * Maps the wall-clock time onto the grid's y scale: at 14:30 with topMargin 50 and hourHeight
     * 200, y is 50 + 14.5 * 200 = 2950. Nothing is drawn unless setMDate found the date to be
     * today.
     */
    public void drawCurrentTime(Canvas canvas) {   //画当前时间的线
        if (isToday) {
            Date now = new Date();  //当前时间

            float hour = now.getHours();
            float minutes = now.getMinutes();
            float time = hour + minutes / 60f;

            float yPos = topMargin + hourHeight * time; //获取y轴上对应的位置坐标

            canvas.drawLine(leftMargin, yPos, getWidth(), yPos, currentTimePaint);//画线
            canvas.drawCircle(leftMargin + 15, yPos, 5f, currentTimePaint);
        }
    }

    /**
     * Draws every laid-out clip in list order, so a later entry paints over an earlier one where
     * they cross; the raw clips list is emptied on each draw and only clipViews is painted.
     */
    public void drawClips(Canvas canvas) { //画事件，并计算其位置
        clips.clear();
        if (clipViews != null) {
            for (PlacedClip clip : clipViews) {
                drawClip(canvas, clip);
            }
        }
    }

    public void drawClip(Canvas canvas, PlacedClip clipView) {
        //画圆角背景
        RectF orignal = clipView.bounds;

        // Clip width is the space right of the label strip times widthRatio. With an 1100 pixel
        // view, leftMargin 100 and ratio 0.5 it is 500, so alignment 0 spans 100..600 and
        // alignment 1 spans 600..1100.
        float halfOfClipWidth = ((getWidth() - leftMargin)) * clipView.widthRatio;

        // The horizontal edges are written into the shared bounds object, so tap and long-press
        // hit tests use the edges from the latest draw; before the first draw left and right are
        // both 0 and no point matches.
        if (clipView.alignment == 0)
            orignal.left = leftMargin;
        else
            orignal.left = (getWidth() - leftMargin) + leftMargin - halfOfClipWidth;

        orignal.right = orignal.left + halfOfClipWidth;

        // A delayed clip takes the delayed paint whatever its status; otherwise only DRAFT and
        // CONFIRM get a background, and other statuses show text and icons only. The box is inset
        // 1 pixel top and bottom and 5 on the right.
        if (clipView.clip.isDelayed()) {
            canvas.drawRoundRect(new RectF(orignal.left, orignal.top + 1, orignal.right - 5, orignal.bottom - 1), 10, 10, delayedPaint);
        } else if ("DRAFT".equals(clipView.clip.getStatus())) {
            canvas.drawRoundRect(new RectF(orignal.left, orignal.top + 1, orignal.right - 5, orignal.bottom - 1), 10, 10, draftPaint);
        } else if ("CONFIRM".equals(clipView.clip.getStatus())) {
            canvas.drawRoundRect(new RectF(orignal.left, orignal.top + 1, orignal.right - 5, orignal.bottom - 1), 10, 10, confirmedPaint);
        }


        // Flag icons go right to left from 15 pixels inside the right edge with 10 pixel gaps:
        // important, then urgent, then private. posOffset adds up the width they take so the title
        // line is shortened by it.
        NewClip clip = clipView.clip;
        int posOffset = 0;
        Bitmap iImportant = null, iUrgent = null, iPrivate = null;
        if (clip.isImportant()) {
            iImportant = BitmapFactory.decodeResource(getResources(), R.mipmap.clip_important_icon);
            canvas.drawBitmap(iImportant, orignal.right - iImportant.getWidth() - 15, orignal.top + 10, iconPaint);
            posOffset += iImportant.getWidth();
        }
        if (clip.isUrgent()) {
            iUrgent = BitmapFactory.decodeResource(getResources(), R.mipmap.clip_urgent_icon);
            if (iImportant != null) {
                canvas.drawBitmap(iUrgent, orignal.right - iImportant.getWidth() - iUrgent.getWidth() - 15 - 10, orignal.top + 10, iconPaint);
                posOffset += (iUrgent.getWidth() + 10);
            } else {
                canvas.drawBitmap(iUrgent, orignal.right - iUrgent.getWidth() - 15, orignal.top + 10, iconPaint);
                posOffset += iUrgent.getWidth();
            }
        }
        Integer isSecret = clip.getIsSecret();
        iPrivate = BitmapFactory.decodeResource(getResources(), R.mipmap.clip_private_icon);
        // The private icon is drawn when getIsSecret() is 0, and its x depends on which of the
        // other two icons are present.
        if (isSecret == 0) {
            if (iImportant != null && iUrgent != null) {
                canvas.drawBitmap(iPrivate, orignal.right - iImportant.getWidth() - iUrgent.getWidth() - iPrivate.getWidth() - 15 - 20, orignal.top + 10, iconPaint);
                posOffset += (iPrivate.getWidth() + 10);
            } else if (iImportant != null) {
                canvas.drawBitmap(iPrivate, orignal.right - iImportant.getWidth() - iPrivate.getWidth() - 25, orignal.top + 10, iconPaint);
                posOffset += (iPrivate.getWidth() + 10);
            } else if (iUrgent != null) {
                canvas.drawBitmap(iPrivate, orignal.right - iUrgent.getWidth() - iPrivate.getWidth() - 25, orignal.top + 10, iconPaint);
                posOffset += (iPrivate.getWidth() + 10);
            } else {
                canvas.drawBitmap(iPrivate, orignal.right - iPrivate.getWidth() - 15, orignal.top + 10, iconPaint);
                posOffset += iPrivate.getWidth();
            }
        }

        //画标题
        String left_content = clipView.clip.getName();
        // A null or empty name is replaced by a fixed placeholder label so the box still shows
        // text.
        if (left_content == null || left_content.length() == 0) {
            left_content = "已占用";
        }
        Rect left_Rect = new Rect();
        clipTextPaint.getTextBounds(left_content, 0, left_content.length(), left_Rect);
        // The first baseline sits one text height plus 10 pixels below the box top.
        int x = (int) orignal.left + 10, y;    //x坐标为左边+内间距，y为事件top+文字高度
        y = (int) (orignal.top + left_Rect.height() + 10);
        int result = 0;
        // Usable line width is the box width minus 30 pixels of padding and the icon width; a 500
        // pixel box with one 40 pixel icon leaves 430.
        int lineWidth = (int) (halfOfClipWidth - 30 - posOffset);
        int lineLimit = 1;
        // Wraps per character, measuring each one and moving x by its width; a character that does
        // not fit starts a new row only while fewer than rowlimit rows are used.
        for (int i = 0; i < left_content.length(); i++) {   //遍历字符换行打印
            float charWidth = clipTextPaint.measureText(String.valueOf(left_content.charAt(i)));    //测量单个字符的宽度，用于计算当前行剩余空间
            if ((lineWidth - result) > charWidth) {    //如果当前行还能放得下字符
                canvas.drawText(String.valueOf(left_content.charAt(i)), x, y, clipTextPaint);   //打印文字从指定坐标
                x += charWidth; //修改起始坐标x的位置，用于打印后面的字符
                result += charWidth;   //修改当前行剩余空间的宽度
            } else {    //如果当前行剩余空间已经放不下当前字符
                // Row count is box height over line pitch: a 200 pixel box with 36 pixel text fits
                // 200 / 46 = 4 rows. Once rows run out, a character that does not fit is not drawn
                // and the loop goes on to the next one.
                int rowlimit = (int) (orignal.bottom - orignal.top) / (left_Rect.height() + 10);
                if (lineLimit < rowlimit) {
                    lineLimit++;    //修改行数限制
                    x = (int) orignal.left + 10;    //换行后的x坐标
                    result = 0;
                    y += left_Rect.height() + 10;  //换行后y的坐标
                    canvas.drawText(String.valueOf(left_content.charAt(i)), x, y, clipTextPaint);
                    x += charWidth; //修改起始坐标x的位置，用于打印后面的字符
                    result += charWidth;
                }
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, the view's scrollY is the negated scroller y, and
        // scrollOffset.y follows the scroller so hit tests and clamping see the animated position.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), -scroller.getCurrY());
            scrollOffset.y = scroller.getCurrY();
        }
        super.computeScroll();
    }

    /**
     * Enumeration object to hold information about scrolling direction
     */
    private enum Direction {
        /**
         * Only a vertical direction exists; NONE means no direction has been chosen yet.
         */
        NONE, VERTICAL
    }

    /**
     * 处理手势事件
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops any running animation where it is; returning true is what lets the detector go
            // on to report scrolls, taps and long presses.
            scroller.forceFinished(true);   //停止滚动
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Locks the direction to vertical when a drag moves more vertically than horizontally;
            // init has already set it through scrollToHour.
            if (scrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) < Math.abs(distanceY))
                    lockedDirection = scrollDirection = Direction.VERTICAL;
            }

            scrollDelta = distanceY;

            // clampScroll writes the new offset, so the old one is kept to give the scroller its
            // start and distance.
            float oldOffsetY = scrollOffset.y;
            clampScroll(); //修正滑动时的位置
            // The scroller moves from the previous offset to the clamped one, and computeScroll
            // drives the actual view scroll from it.
            scroller.startScroll(0, (int) oldOffsetY, 0, (int) (scrollOffset.y - oldOffsetY));
            invalidate(); //重绘

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hit-tests a reversed copy of clipViews so the clip drawn last, which sits on top,
            // wins, while the copy leaves the draw order untouched. The touch y is turned into
            // content space with e.getY() - scrollOffset.y, e.g. a tap at 100 with an offset of
            // -400 tests y 500.
            PlacedClip clipViewTemp;
            if (clipViews != null && clickListener != null) {   //点击事件回调
                List copyClipViews = new ArrayList<>(clipViews);
                Collections.reverse(copyClipViews);
                for (Iterator iterator = copyClipViews.iterator(); iterator.hasNext(); ) {
                    clipViewTemp = (PlacedClip) iterator.next();
                    if ((clipViewTemp.bounds != null)
                            && (e.getX() > clipViewTemp.bounds.left) && (e.getX() < clipViewTemp.bounds.right)
                            && (e.getY() - scrollOffset.y > clipViewTemp.bounds.top) && (e.getY() - scrollOffset.y < clipViewTemp.bounds.bottom)) {
                        clickListener.onEventClick(clipViewTemp.clip, clipViewTemp.bounds);
                        playSoundEffect(SoundEffectConstants.CLICK);
                        return super.onSingleTapConfirmed(e);
                    }
                }
            }

            // A tap on no clip reports the time under it, but only right of the label strip and
            // below the top margin in content space.
            if (emptyClickListener != null && (e.getX() > leftMargin && e.getY() - scrollOffset.y > topMargin)) {    //空事件点击回调
                Calendar date = timeAt(e.getY() - scrollOffset.y);
                Log.d(tag, DateFormats.timeFormat.format(date.getTime()));
                if (date != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    emptyClickListener.onEmptyClick(date);
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Same hit test as a tap, reversed so the topmost clip wins, with haptic feedback
            // instead of a click sound.
            PlacedClip event;
            if (longPressListener != null && clipViews != null) {   //事件点击回调
                List copyClipViews = new ArrayList<>(clipViews);
                Collections.reverse(copyClipViews);
                for (Iterator iterator = copyClipViews.iterator(); iterator.hasNext(); ) {
                    event = (PlacedClip) iterator.next();
                    if (event.bounds != null
                            && (e.getX() > event.bounds.left) && (e.getX() < event.bounds.right)
                            && (e.getY() - scrollOffset.y > event.bounds.top) && (e.getY() - scrollOffset.y < event.bounds.bottom)) {
                        longPressListener.onEventLongPress(event.clip, event.bounds);
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        return;
                    }
                }
            }

            // The empty long-press callback needs both emptyClickListener, which gates this block,
            // and emptyLongPressListener to be set.
            if (emptyClickListener != null && (e.getX() > leftMargin && e.getY() - scrollOffset.y > topMargin)) {
                Calendar date = timeAt(e.getY() - scrollOffset.y);   //获取点击位置对应的时间

                Log.d(tag, DateFormats.timeFormat.format(date.getTime()));
                if (date != null && emptyLongPressListener != null) {   //点击空白回调
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    emptyLongPressListener.onEmptyLongPress(date);
                }
            }
        }
    };


    /**
     * 触摸事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its result is returned so the view keeps
        // receiving the rest of a gesture the detector consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Listeners are optional; each callback path checks for null before calling.
     */
    private EventClickListener clickListener;

    private EventLongPressListener longPressListener;

    private EmptyClickListener emptyClickListener;

    private EmptyLongPressListener emptyLongPressListener;

    public void setmEventClickListener(EventClickListener listener) {
        this.clickListener = listener;
    }

    public void setmEventLongPressListener(EventLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setmEmptyViewClickListener(EmptyClickListener listener) {
        this.emptyClickListener = listener;
    }

    public void setmEmptyViewLongPressListener(EmptyLongPressListener listener) {
        this.emptyLongPressListener = listener;
    }

    public interface EmptyLongPressListener {
        public void onEmptyLongPress(Calendar time);
    }

    public interface EmptyClickListener {
        public void onEmptyClick(Calendar time);
    }

    public interface EventLongPressListener {
        public void onEventLongPress(NewClip clip, RectF bounds);
    }

    public interface EventClickListener {
        public void onEventClick(NewClip clip, RectF bounds);
    }


    /**
     * One clip with its box on the timeline. bounds gets top and bottom from layoutClips and left
     * and right from drawClip; alignment 0 means the left side and 1 the right; widthRatio is 1
     * for a clip with no overlap and 0.5 otherwise. layoutClips passes null as listener.
     */
    private class PlacedClip {
        NewClip clip;   //事件
        ClipSlot listener;
        RectF bounds;
        int alignment;
        float widthRatio;

        PlacedClip(NewClip clip, ClipSlot listener, RectF bounds, int alignment, float widthRatio) {
            this.clip = clip;
            this.listener = listener;
            this.bounds = bounds;
            this.alignment = alignment;
            this.widthRatio = widthRatio;
        }

        public void reset(){

        }
    }

    /**
     * Inverse of the grid mapping: y 1000 with topMargin 50 and hourHeight 200 gives 950, hour
     * index 4 and remainder 150, and 150 * 60 / 200 = 45 minutes, so 04:45 on the set date. With
     * no date set it returns the current time.
     */
    private Calendar timeAt(float y) {
        Calendar realDate = Calendar.getInstance();
        if (date != null) {
            // Calendar.getTime returns a new Date, so setting hours and minutes on it leaves the
            // stored date unchanged.
            java.util.Date copyDate = date.getTime();     //时间坐标第一格必然为当前的时间

            float time = y - topMargin;     //时间文体y坐标-时间格子的上边距
            int index = (int) (time / hourHeight);      //获取和哪格时间稍靠近
            int minutes = (int) (((time - index * hourHeight) * 60) / hourHeight);

            copyDate.setHours(index);   //设置事件
            copyDate.setMinutes(minutes);
            realDate.setTime(copyDate);
        }
        return realDate;
    }

    /**
     * Compares year, month and day of month with the device's current date.
     */
    private boolean isDateToday() {
        boolean today = false;
        if (date != null) {
            Calendar cNow = Calendar.getInstance();
            today = date.get(Calendar.YEAR) == cNow.get(Calendar.YEAR)
                    && date.get(Calendar.MONTH) == cNow.get(Calendar.MONTH)
                    && date.get(Calendar.DAY_OF_MONTH) == cNow.get(Calendar.DAY_OF_MONTH);
        }
        return today;
    }

    /**
     * 页面调用入口
     */
    private void getEvents() {
        // Empties the raw list before loading so clips from the previous day are not kept; the
        // load uses the default group id.
        clips.clear();
        if (date != null) {
            loadEvents(date, Consts.defaultGroupId);
        }
    }

    /**
     * Builds clipViews from clips for the given day of month. Each clip's ISO 8601 start and end
     * are parsed, a clip whose parse fails is skipped, and the vertical span depends on which end
     * falls on day.
     */
    public void layoutClips(final int day) {//处理Clip的view
        clipViews.clear();
        placedClips.clear();
        if (clips != null) {
            for (int i = 0; i < clips.size(); i++) {    //遍历行程线
                NewClip clip = clips.get(i);

                Date dateStartTime, dateEndTime;    //开始日期，结束日期,与所查询日期相同

                try {
                    ParsePosition pos = new ParsePosition(0);
                    dateStartTime = ISO8601Utils.parse(clip.getStartTime(), pos);
                    pos = new ParsePosition(0);
                    dateEndTime = ISO8601Utils.parse(clip.getEndTime(), pos);
                } catch (ParseException e) {
                    continue;
                }

                long beginTime = dateStartTime.getTime();
                long endTime = dateEndTime.getTime();

                Calendar calendarBegin = Calendar.getInstance(), calendarEnd = Calendar.getInstance();
                calendarBegin.setTime(dateStartTime);
                calendarEnd.setTime(dateEndTime);

                int beginMonth = calendarBegin.get(Calendar.MONTH) + 1, endMonth = calendarEnd.get(Calendar.MONTH) + 1,
                        beginDay = calendarBegin.get(Calendar.DAY_OF_MONTH), endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);

                RectF rect;
                // Spans are decided by day of month. A one-day clip runs from its start to its end
                // time. For a longer clip the start day runs from the start to the 24:00 line, the
                // end day from 00:00 to the end, and any other day is filled whole: 22:00 on the
                // 3rd to 02:00 on the 4th gives 4450..4850 on the 3rd and 50..450 on the 4th.
                if (beginMonth == endMonth) {
                    if (beginDay == endDay) {
                        float startTime = dateStartTime.getHours() + dateStartTime.getMinutes() / 60f;    //获取起始时间
                        float clipTop = topMargin + startTime * hourHeight;

                        float endHour = dateEndTime.getHours() + dateEndTime.getMinutes() / 60f;//结束时间
                        float clipBottom = topMargin + endHour * hourHeight;  //结束时间的坐标-起始时间的坐标即持续时间
                        rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界
                    } else {
                        if (beginDay == day) {
                            float startTime = dateStartTime.getHours() + dateStartTime.getMinutes() / 60f;    //获取起始时间
                            float clipTop = topMargin + startTime * hourHeight;

                            float clipBottom = topMargin + 24 * hourHeight;  //结束时间的坐标-起始时间的坐标即持续时间

                            rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界
                        } else if (endDay == day) {
                            float clipTop = topMargin;

                            float endHour = dateEndTime.getHours() + dateEndTime.getMinutes() / 60f;//结束时间
                            float clipBottom = topMargin + endHour * hourHeight;  //结束时间的坐标-起始时间的坐标即持续时间
                            rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界
                        } else {
                            float clipTop = topMargin;
                            float clipBottom = topMargin + 24 * hourHeight;
                            rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界
                        }
                    }
                } else {
                    if (beginDay == day) {
                        float startTime = dateStartTime.getHours() + dateStartTime.getMinutes() / 60f;    //获取起始时间
                        float clipTop = topMargin + startTime * hourHeight;

                        float clipBottom = topMargin + 24 * hourHeight;  //结束时间的坐标-起始时间的坐标即持续时间
                        rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界
                    } else if (endDay == day) {
                        float clipTop = topMargin;

                        float endHour = dateEndTime.getHours() + dateEndTime.getMinutes() / 60f;//结束时间
                        float clipBottom = topMargin + endHour * hourHeight;  //结束时间的坐标-起始时间的坐标即持续时间
                        rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界
                    } else {
                        float clipTop = topMargin;
                        float clipBottom = topMargin + 24 * hourHeight;
                        rect = new RectF(0, clipTop, 0, clipBottom); //设定左右边界为0，只展示上下边界

                    }
                }

                // The clip is halved as soon as one other clip with a different id overlaps it in
                // time, and goes right only if it also overlaps a clip already placed on the left.
                // With A 9..11 then B 10..12, A overlaps B and finds nothing placed, so it takes
                // the left half; B overlaps A, which is placed, so it takes the right. A clip with
                // no overlap keeps full width on the left.
                float xSize = 1;    //宽度比例
                boolean conflict = false;   //是否检测到冲突
                for (int j = 0; j < clips.size(); j++) {
                    NewClip nextClip = clips.get(j);
                    Date otherStartDate, otherEndDate;
                    try {
                        ParsePosition pos = new ParsePosition(0);
                        otherStartDate = ISO8601Utils.parse(nextClip.getStartTime(), pos);
                        pos = new ParsePosition(0);
                        otherEndDate = ISO8601Utils.parse(nextClip.getEndTime(), pos);
                    } catch (ParseException e) {
                        // A clip whose times fail to parse ends the overlap search for the current
                        // clip.
                        break;
                    }

                    long otherBeginTime = otherStartDate.getTime();
                    long otherEndTime = otherEndDate.getTime();

                    //如果不是当前选中的行程，并且开始事件的时候 比另一个时间的结束时间小（冲突结束时间在另一个开始时间和结束时间中间）,或者开始事件比另一个时间的开始时间小并且结束时间比另一个时间的结束时间大
                    if ((clip.getId() != nextClip.getId())
                            && (beginTime < otherEndTime && endTime > otherBeginTime)) {
                        xSize = 0.5f;    //表示宽度占整个宽度的0.5
                        for (int k = 0; k < placedClips.size(); k++) {
                            NewClip placeClip = placedClips.get(k);
                            Date placedStartDate, placedEndDate;
                            try {
                                ParsePosition pos = new ParsePosition(0);
                                placedStartDate = ISO8601Utils.parse(placeClip.getStartTime(), pos);
                                pos = new ParsePosition(0);
                                placedEndDate = ISO8601Utils.parse(placeClip.getEndTime(), pos);
                            } catch (ParseException e) {
                                break;
                            }

                            long placedBeginTime = placedStartDate.getTime();
                            long placedEndTime = placedEndDate.getTime();
                            if (placedBeginTime < endTime && placedEndTime > beginTime) {
                                conflict = true;    //检测到冲突
                                break;
                            }
                        }
                        // Only the first overlapping clip is examined; the search stops there.
                        break;
                    }
                }
                // a conflicting clip is placed on the right half
                clipViews.add(new PlacedClip(clip, null, rect, conflict ? 1 : 0, xSize));    //专门装事件的数据结构

                // Only left-side clips are recorded as placed, so right-side ones never push a
                // later clip across.
                if (!conflict) {
                    placedClips.add(clip);
                }
            }
        }
    }

    /**
     * 获取事件数据
     *
     * @param date
     */
    private void loadEvents(final Calendar date, final int groupId) {
        // Signals load start, claims a new sequence number and fetches the day's clips for
        // groupId, with year, one-based month, day and level 0 as query parameters; 0 as the first
        // request argument is Volley's GET method.
        if (loadListener != null) {
            loadListener.onLoadStart();
        }
        final int day = date.get(Calendar.DAY_OF_MONTH);
        final int seq = ++loadSeq;
        String url = ApiUrls.clipsByDayPrefixUrl + groupId + String.format("?year=%s&month=%s&day=%s&level=%s",
                "" + date.get(Calendar.YEAR), "" + (date.get(Calendar.MONTH) + 1), "" + date.get(Calendar.DAY_OF_MONTH), "0");

        if (url != null) {
            JsonArrayRequest volleyRequest = new JsonArrayRequest(0, url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The response array is decoded into NewClip objects with Gson.
                            List<NewClip> eventsLists = new Gson().fromJson(response.toString(), new TypeToken<List<NewClip>>() {
                            }.getType());
                            // Results are applied only for the latest load; onLoadEnd is still
                            // reported for a stale reply, whereas a stale error returns before it.
                            if (eventsLists != null && seq == loadSeq) {
                                for (NewClip clip : eventsLists) {
                                    // Rejected and closed clips never reach the layout.
                                    if ("REJECT".equals(clip.getStatus()) || "CLOSED".equals(clip.getStatus())) continue;
                                    clips.add(clip);
                                }
                                Log.i(tag, "onResponse: lsx----------events:" + clips.size());
                                layoutClips(day);
                                invalidate();
                            }

                            if (loadListener != null) {
                                loadListener.onLoadEnd();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (seq != loadSeq) {
                                return;
                            }
                            if (loadListener != null) {
                                loadListener.onLoadEnd();
                            }
                            // The context must be an Activity for this cast. Retry starts a fresh
                            // load with a new sequence number; giving up replaces the list with an
                            // empty one and redraws an empty day.
                            NetUtils.handleRequestError((Activity) context, error, new RetryCallback() {
                                @Override
                                public void onRetry() {
                                    loadEvents(date, groupId);
                                }

                                @Override
                                public void onGiveUp() {
                                    clips = new ArrayList<>();
                                    layoutClips(day);
                                    invalidate();
                                }
                            });
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // Each request carries the session's CSRF token and user agent plus a JSON
                    // content type.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    headers.put("User-agent", SessionManager.getUserAgent());
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            SessionManager.addToRequestQueue(volleyRequest);
        } else {
            Toast.makeText(context, R.string.data_error_six, Toast.LENGTH_SHORT).show();
        }
    }


    public void setOnDayViewLoadListener(DayViewLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Lets the host show progress: onLoadStart comes at the start of every load, onLoadEnd after
     * any response, current or stale, and after a current error.
     */
    public interface DayViewLoadListener {
        void onLoadStart();

        void onLoadEnd();
    }
}
