/*
 * Renders one day as a vertically scrolling 24-hour grid, loads that day's clips from the server,
 * lays them out as coloured time blocks and turns taps and long presses into listener callbacks.
 * Control runs from setMDate through reloadEvents and getEvents to fetchClips, whose Volley
 * response filters and sorts the clips, runs layoutEvents, starts an initial scroll and
 * invalidates so onDraw paints the tip, hour lines, current-time marker and events in that order.
 * All drawing is in content coordinates; origin.y, which is zero or negative, is the shared offset
 * that computeScroll applies to the view and that every hit test subtracts from the touch y.
 * layoutEvents fixes only each block's top and bottom, and drawEvent writes its left and right, so
 * hit tests use the horizontal positions from the last draw. topPadding moves the whole grid down
 * when the new-message tip is shown.
 */
package com.jaldevia.swan.view.daypager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import com.android.volley.Request;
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
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.SpUtil;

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

/**
 * A view representing a day on the agenda view
 */
public class MDayView extends View {

    private final String tag = "MDayView";
    /**
     * Animates origin.y; its y runs from 0 down to negative values, mirroring origin.y, and
     * computeScroll reads it back.
     */
    private Scroller scroller;

    //竖直方向的移动量
    private float scrollDistanceY;


    private int scrollLimit = 0;
    /**
     * Pixel height of one hour row, so an hour value h maps to content y topPadding + rowHeight *
     * h.
     */
    private int rowHeight = 200;
    //画布内容高度
    private int contentHeight = 1000;
    //顶部和底部间距
    private int topPadding = 50;
    private int bottomPadding = 50;
    //宽度
    private float timeColumnWidth = 100;
    //内部横向文本间距基准
    private float innerPadding;

    //网格线颜色
    private int gridColor;
    /**
     * Day being shown; null until setMDate, and fetchClips, calendarAtY and isTodayDate read it.
     */
    private Calendar currentDate = null;

    //当前时间标注线
    private Paint currentTimePaint;

    //基准时间全局文本字体颜色和大小
    private Paint dateTextPaint;

    //网格线
    private Paint gridPaint;
    private Paint backgroundPaint;

    //每个Item的文字颜色和大小
    private Paint eventTextPaint;
    private Paint hourTextPaint;
    private Paint confirmedPaint;
    private Paint iconPaint;
    private Paint draftPaint;
    private Paint delayedPaint;

    //顶部提示Tip
    private Paint tipPaint;
    private Paint tipTextPaint;

    private enum Direction {
        NONE, VERTICAL
    }

    /**
     * Nothing in this class sets either direction back to NONE, so after the first vertical
     * gesture or goToHour call every later onScroll moves the content.
     */
    private Direction scrollDirection = Direction.NONE;
    private Direction lockedDirection = Direction.NONE;
    /**
     * Only y is used: the content offset, kept between -(contentHeight - getHeight()) and 0 by
     * clampOrigin, so a touch at screen y maps to content y as y - origin.y.
     */
    private PointF origin = new PointF(0.0F, 0.0F);
    /**
     * One entry per displayed clip, in layout order; drawing walks it forward and hit tests walk a
     * reversed copy.
     */
    private List<DayEventItem> laidOutEvents = null;
    /**
     * Clips for the current day after status filtering, filled by the network response and read by
     * layoutEvents.
     */
    private List<NewClip> clips = null;
    private boolean isToday = false;
    /**
     * Incremented on each reload; a response is only applied when the generation captured at
     * request time still matches, so replies for a previously shown day are dropped.
     */
    private int loadGeneration = 0;

    /**
     * Clips already given the left column (alignment 0) during layoutEvents, used to decide
     * whether an overlapping clip goes to the right half.
     */
    private ArrayList<NewClip> placedClips = new ArrayList<>();

    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    private Context context;
    private Long userId;

    //广播记录
    private SpUtil messageCounter;

    //广播提示框比例
    private int tipTextSize;
    /**
     * tipTop and tipBottom are the content y range of the tip box; setMDate uses their difference
     * to grow topPadding.
     */
    private int tipTop;
    private int tipBottom;
    private int tipWidth;
    private int tipRadius;
    /**
     * Horizontal gap between the right end of the centered tip text and the arrow bitmap.
     */
    private int tipArrowOffset;
    /**
     * Non-null only while the tip is shown (new messages exist and the day is today);
     * drawMessageTip and the tap handler both skip it when null.
     */
    private RectF messageTipRect;

    //Item
    private int eventTextSize;
    private int hourTextSize;


    public MDayView(Context context) {
        this(context, null);
    }

    public MDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the custom attributes before initView, because initView derives contentHeight from
     * rowHeight and sizes its paints from the text sizes read here.
     */
    public MDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        messageCounter = SpUtil.getInstance(this.context);

        innerPadding = getResources().getDimension(R.dimen.text_padding);
        //默认网格线颜色
        gridColor = getResources().getColor(R.color.grey_200);
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MDayView);
        // The TypedArray is recycled in finally so it is returned even if an attribute lookup
        // throws.
        try {

            gridColor = a.getColor(R.styleable.MDayView_gridColor, gridColor);
            rowHeight = a.getDimensionPixelSize(R.styleable.MDayView_hourHeight, rowHeight);
            Log.d(tag, "MDayView: rowHeight=" + rowHeight);
            // One attribute sets both vertical paddings; topPadding changes again later only in
            // setMDate.
            bottomPadding = a.getDimensionPixelSize(R.styleable.MDayView_verticalPadding, 50);
            topPadding = bottomPadding;
            Log.d(tag, "MDayView: mPaddingTop=" + topPadding);

            ///Item事件文字大小
            eventTextSize = a.getDimensionPixelSize(R.styleable.MDayView_eventTextSize, 36);
            //小时文字大小
            hourTextSize = a.getDimensionPixelSize(R.styleable.MDayView_viewHourTextSize, 28);

            //广播提示框相关
            tipTextSize = a.getDimensionPixelSize(R.styleable.MDayView_viewTipTextSize, 30);
            tipTop = a.getDimensionPixelSize(R.styleable.MDayView_tipTop, 30);
            tipBottom = a.getDimensionPixelSize(R.styleable.MDayView_tipBottom, 90);
            tipWidth = a.getDimensionPixelSize(R.styleable.MDayView_tipWidth, 400);
            tipRadius = a.getDimensionPixelSize(R.styleable.MDayView_tipRadius, 400);
            tipArrowOffset = a.getDimensionPixelSize(R.styleable.MDayView_tipOffset, 400);

        } finally {
            a.recycle();
        }

        initView();
    }

    /**
     * Builds the gesture detector, scroller and every Paint, and creates the two lists that the
     * draw and layout code expect to be non-null.
     */
    public void initView() {
        // With the defaults, 200 * 24 + 50 + 50 = 4900 pixels of content.
        contentHeight = rowHeight * 24 + topPadding + bottomPadding;
        scrollLimit = rowHeight * 10;
        gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, gestureListener);
        // The detector routes gestures to gestureListener, so this must run before any touch
        // reaches onTouchEvent.
        scroller = new Scroller(context);

        //标注线颜色
        currentTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentTimePaint.setColor(getResources().getColor(R.color.color_3c8be6));
        currentTimePaint.setStrokeWidth(DensityUtils.dpToPx(1));

        //标注文本颜色
        dateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dateTextPaint.setColor(getResources().getColor(R.color.white));
        dateTextPaint.setTextSize(hourTextSize);
        dateTextPaint.setStrokeWidth(DensityUtils.dpToPx(3));

        //网格线颜色
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(DensityUtils.dpToPx(0.5f));

        //左侧小时字体颜色
        hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourTextPaint.setStrokeWidth(3);
        hourTextPaint.setTextSize(hourTextSize);
        hourTextPaint.setColor(getResources().getColor(R.color.color_a3a3a3));

        //设置Item内容颜色
        confirmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        confirmedPaint.setColor(getResources().getColor(R.color.color_57a5ff));
        confirmedPaint.setStrokeWidth(1);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.course_bg_dark));
        backgroundPaint.setStrokeWidth(1);
        backgroundPaint.setAntiAlias(true);

        //Item内容文字颜色
        eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eventTextPaint.setTextAlign(Paint.Align.LEFT);
        eventTextPaint.setStrokeWidth(3);
        eventTextPaint.setTextSize(eventTextSize);
        eventTextPaint.setColor(getResources().getColor(R.color.white));

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(getResources().getColor(R.color.btn_green));

        //设置草稿颜色
        draftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        draftPaint.setColor(getResources().getColor(R.color.color_ff7e57));
        draftPaint.setStrokeWidth(1);

        //设置延期颜色
        delayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        delayedPaint.setColor(getResources().getColor(R.color.color_f5ba53));
        delayedPaint.setStrokeWidth(1);

        //顶部提示信息框
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setColor(getResources().getColor(R.color.color_e7ad7e));
        tipPaint.setStrokeWidth(1);

        tipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipTextPaint.setTextAlign(Paint.Align.LEFT);
        tipTextPaint.setStrokeWidth(3);
        tipTextPaint.setTextSize(tipTextSize);
        tipTextPaint.setColor(getResources().getColor(R.color.white));


        clips = new ArrayList<NewClip>();
        laidOutEvents = new ArrayList<DayEventItem>();
        Log.d(tag, "init: ");
    }


    /**
     * Sets the day, picks the padding for the tip, then reloads; the padding has to be fixed
     * before reloading because layoutEvents positions blocks with topPadding.
     */
    public void setMDate(Calendar d) {
        Log.d(tag, "setMDate: " + this);
        currentDate = d;
        isToday = isTodayDate();

        // The tip is shown only for today with a positive message count; then the grid starts
        // below it, e.g. 50 + 90 - 30 = 110 pixels down with the default sizes.
        if (messageCounter.getClipTag() > 0 && isToday) {
            topPadding = bottomPadding + tipBottom - tipTop;
            contentHeight = rowHeight * 24 + topPadding + bottomPadding;
            messageTipRect = new RectF();
        } else {
            topPadding = bottomPadding;
            contentHeight = rowHeight * 24 + topPadding + bottomPadding;
            messageTipRect = null;
        }

        reloadEvents();
    }

    /**
     * Public entry point for refetching the current day's clips.
     */
    public void reloadEvents() {

        getEvents();
    }


    /**
     * Scrolls so the given hour sits at the top, e.g. rowHeight 200 and hour 9 give an offset of
     * 1800 pixels.
     */
    public void goToHour(double hour) {
        int verticalOffset = (int) (rowHeight * hour);
        // Hours outside 0..24 are pinned to the start or end of the grid.
        if (hour < 0) {
            verticalOffset = 0;
        } else if (hour > 24) {
            verticalOffset = rowHeight * 24;
        }
        // Caps the offset at the largest scroll, e.g. 4800 - 1500 + 50 + 50 = 3400 for a
        // 1500-pixel-tall view, so the bottom of the grid is not scrolled past.
        if (verticalOffset > rowHeight * 24 - getHeight() + topPadding + bottomPadding) {
            verticalOffset = (int) (rowHeight * 24 - getHeight() + topPadding + bottomPadding);
        }


        // Forcing VERTICAL lets later drags move the content without first needing a
        // vertical-dominant drag.
        lockedDirection = Direction.VERTICAL;
        scrollDirection = Direction.VERTICAL;
        Log.d(tag, "goToHour: mCurrentOrigin.y = " + origin.y);
        // Animates the scroller from 0 to -offset; computeScroll turns that into scrollTo(0,
        // offset) and sets origin.y to -offset.
        scroller.startScroll(0, 0, 0, -verticalOffset);
        invalidate();
    }


    /*****************
     * 绘制相关
     ****************/
    @Override
    public void onDraw(Canvas canvas) {
        Log.d(tag, "onDraw: " + this);

        /* 绘制广播提示框*/
        drawMessageTip(canvas);

        /* 绘制小时线*/
        drawHourLines(canvas);

        /*绘制当前时间线*/
        drawCurrentTime(canvas);

        /*绘制事件*/
        drawEvents(canvas);
    }

    /**
     * Draws each laid-out clip in list order, so later items paint over earlier ones where they
     * overlap.
     */
    public void drawEvents(Canvas canvas) {
        clips.clear();
        if (laidOutEvents != null) {
            for (DayEventItem item : laidOutEvents) {
                drawEvent(canvas, item);

            }
        }
    }

    /**
     * Draws 25 labels and lines, hour 0 through 24; hour % 24 makes the final label read 00:00
     * again.
     */
    public void drawHourLines(Canvas canvas) {

        for (int hour = 0; hour <= 24; hour++) {

            String fixedtime = (hour % 24) < 10 ? "0" : "";
            String time = fixedtime + (hour % 24) + ":00";
            // A 90-pixel-wide, 40-pixel-tall box centered on the hour line, used only to centre
            // the label vertically.
            RectF rectf = new RectF(0, topPadding + rowHeight * hour - 20, 90, topPadding + rowHeight * hour + 20);
            RectF textBoundRect = new RectF(rectf);
            // right and bottom are overwritten with the text width and height, not edges, and left
            // and top are then shifted by half of the spare space.
            textBoundRect.right = hourTextPaint.measureText(time, 0, time.length());
            textBoundRect.bottom = hourTextPaint.descent() - hourTextPaint.ascent();
            textBoundRect.left += (rectf.width() - textBoundRect.right) / 2.0f;
            textBoundRect.top += (rectf.height() - textBoundRect.bottom) / 2.0f;

            // Baseline = centered top minus ascent, which places the text in the middle of the
            // hour line; x is a fixed 15dp.
            canvas.drawText(time, DensityUtils.dpToPx(15), textBoundRect.top - hourTextPaint.ascent(), hourTextPaint);

            float padding = DensityUtils.dpToPx(30);
            // The line starts 30dp after the label width and ends 15dp before the right edge.
            canvas.drawLine(textBoundRect.right + padding, topPadding + rowHeight * hour,
                    getWidth() - DensityUtils.dpToPx(15), topPadding + rowHeight * hour, gridPaint);
        }
    }

    /**
     * Positions the tip from the current width on each draw, so it stays centered after a size
     * change.
     */
    public void drawMessageTip(Canvas canvas) {
        if (messageTipRect != null) {
            // E.g. a 1080-pixel view and the default tipWidth 400 give left 340 and right 740.
            messageTipRect.left = (getWidth() - tipWidth) / 2f;
            messageTipRect.right = (getWidth() + tipWidth) / 2f;
            messageTipRect.top = tipTop;
            messageTipRect.bottom = tipBottom;

            Log.d(tag, "drawMessageTip: " + messageTipRect.toString());
            canvas.drawRoundRect(messageTipRect, tipRadius, tipRadius, tipPaint);
            String text = messageCounter.getClipTag() + "条新消息";
            Rect textBoundRect = new Rect();
            tipTextPaint.getTextBounds(text, 0, text.length(), textBoundRect);
            float textX = (getWidth() - textBoundRect.width()) / 2f;
            // Vertical centre of the tip box minus half the text height gives the text top;
            // subtracting ascent converts it to a baseline.
            float textY = (tipBottom + tipTop - textBoundRect.height()) / 2f - tipTextPaint.ascent();
            canvas.drawText(text, textX, textY, tipTextPaint);

            Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_new_clip_message_arrow);
            int tipMidX = getWidth();
            // (textWidth + viewWidth) / 2 is the right end of the centered text, so the arrow sits
            // tipArrowOffset pixels after it.
            float arrowOffset = (textBoundRect.width() + tipMidX) / 2f;
            float arrowX = tipArrowOffset + arrowOffset;
            // Centres the arrow vertically between tipTop and tipBottom.
            float arrowY = (tipBottom + tipTop - arrowBitmap.getHeight()) / 2f;

            canvas.drawBitmap(arrowBitmap, arrowX, arrowY, iconPaint);

        }
    }

    /**
     * Draws the now-line only when the shown day is today, using the device's local clock at draw
     * time.
     */
    public void drawCurrentTime(Canvas canvas) {
        if (isToday) {
            Date time = new Date();
            // Fractional hour, e.g. 14:30 gives 14.5 and, with rowHeight 200 and topPadding 50, y
            // = 50 + 200 * 14.5 = 2950.
            float y = time.getHours() + time.getMinutes() / 60.0f;
            float timeYPosition = topPadding + rowHeight * y;
            String text = "00:00";
            // Column width is 30dp plus the width of a "00:00" label, the same rule drawEvent
            // uses, so the line starts 5dp left of the event blocks.
            timeColumnWidth = DensityUtils.dpToPx(30) + hourTextPaint.measureText(text, 0, text.length());
            float xStart = timeColumnWidth - DensityUtils.dpToPx(5);
            float xEnd = getWidth() - DensityUtils.dpToPx(15);
            //画时间线
            canvas.drawLine(xStart, timeYPosition, xEnd, timeYPosition, currentTimePaint);

            // A 20dp-tall pill with 10dp corner radius, spanning from 5dp to 25dp past the label
            // width, drawn behind the time text.
            int r = DensityUtils.dpToPx(10);
            RectF rectf = new RectF();
            rectf.left = DensityUtils.dpToPx(5);
            rectf.right = DensityUtils.dpToPx(25) + hourTextPaint.measureText(text, 0, text.length());
            rectf.top = timeYPosition - DensityUtils.dpToPx(10);
            rectf.bottom = timeYPosition + DensityUtils.dpToPx(10);
            canvas.drawRoundRect(rectf, r, r, currentTimePaint);

            String dateText = DateFormats.dateFormat.format(time);
            float dateTextWidth = dateTextPaint.measureText(dateText, 0, dateText.length());
            // Subtracting the average of descent and ascent centres the text's glyph height on the
            // line.
            float dateTextY = timeYPosition - (dateTextPaint.descent() + dateTextPaint.ascent()) / 2;
            canvas.drawText(dateText, DensityUtils.dpToPx(15), dateTextY, dateTextPaint);
        }
    }


    /**
     * Finishes the block's horizontal bounds, paints it by status, adds icons in the top-right
     * corner and wraps the clip name character by character inside it.
     */
    public void drawEvent(Canvas canvas, DayEventItem item) {
        RectF rect = item.bounds;
        int roundRadius = DensityUtils.dpToPx(4);
        String text = "00:00";

        timeColumnWidth = DensityUtils.dpToPx(30) + hourTextPaint.measureText(text, 0, text.length());
        // Alignment 0 is the left column; widthRatio 1 spans to 15dp from the right edge and 0.5
        // stops at the midpoint of the event area.
        if (item.alignment == 0) {
            rect.left = timeColumnWidth;
            if (item.widthRatio == 1.0f) {
                rect.right = getWidth() - DensityUtils.dpToPx(15);
            } else if (item.widthRatio == 0.5) {
                rect.right = (getWidth() + timeColumnWidth - DensityUtils.dpToPx(17)) / 2;
            }
        } else if (item.alignment == 1) {
            // Alignment 1 starts at the midpoint; with 17dp versus 13dp the two halves leave a 2dp
            // gap between them.
            rect.left = (getWidth() + timeColumnWidth - DensityUtils.dpToPx(13)) / 2;
            rect.right = getWidth() - DensityUtils.dpToPx(15);
        }

        // Delayed takes priority over status; a clip that is neither delayed, DRAFT nor CONFIRM
        // gets no background.
        if(item.clip.isDelayed()){
            canvas.drawRoundRect(rect, roundRadius, roundRadius, delayedPaint);
        } else if ("DRAFT".equals(item.clip.getStatus())) {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, draftPaint);
        } else if ("CONFIRM".equals(item.clip.getStatus())) {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, confirmedPaint);
        }

        NewClip clip = item.clip;
        Bitmap publicBitmap = null;
        Bitmap importantBitmap = null;
        if(clip.isDelayed()){//是否延期
            publicBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_delay);
            importantBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_delay);
        }else if ("DRAFT".equals(clip.getStatus())) {//是否是草稿
            publicBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_book);
            importantBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_book);
        } else if ("CONFIRM".equals(clip.getStatus())) {
            publicBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_confirm);
            importantBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_confirm);
        }

        // Icons are placed right to left; publicOffset holds the width the public icon used so the
        // importance icon goes to its left.
        float publicOffset = 0;
        Integer isSecret = clip.getIsSecret();
        // Only isSecret equal to 2 draws the public icon.
        if (isSecret != null && isSecret == 2) {
            canvas.drawBitmap(publicBitmap, rect.right - publicBitmap.getWidth() - innerPadding, rect.top + innerPadding, iconPaint);
            publicOffset += publicBitmap.getWidth() + innerPadding;
        }

        float importantOffset = publicOffset;
        if (clip.isImportant()) {
            canvas.drawBitmap(importantBitmap, rect.right - importantBitmap.getWidth() - innerPadding - importantOffset, rect.top + innerPadding, iconPaint);
            importantOffset += importantBitmap.getWidth() + innerPadding;
        }

        String clipName = clip.getName();
        // A null or empty name draws the block and icons but no text.
        if (clipName == null || clipName.length() == 0) {
            return;
        }

        Rect textBoundRect = new Rect();
        eventTextPaint.getTextBounds(clipName, 0, clipName.length(), textBoundRect);
        float textX = rect.left + innerPadding;
        float textY = rect.top - eventTextPaint.ascent() + innerPadding;
        // Text width excludes both side paddings and the space taken by icons.
        float availWidth = rect.width() - innerPadding * 2 - importantOffset;
        float dX = 0.0f;
        // Number of lines that fit, e.g. height 200, innerPadding 10 and text height 36 give (200
        // - 10) / (36 + 10) = 4 lines.
        int heightCharNum = (int) ((rect.height() - innerPadding) / (textBoundRect.height() + innerPadding));
        int indexLine = 1;

        // Draws one character at a time so a wrap can happen at any character, which suits text
        // without spaces.
        for (int i = 0; i < clipName.length(); i++) {
            float charWidth = eventTextPaint.measureText(String.valueOf(clipName.charAt(i)));
            if (dX + charWidth <= availWidth) {
                canvas.drawText(String.valueOf(clipName.charAt(i)), textX, textY, eventTextPaint);
                textX += charWidth;
                dX += charWidth;
            } else {
                // When all fitting lines are used, the rest of the name is dropped.
                if (indexLine >= heightCharNum) {
                    break;
                }
                textX = (int) rect.left + innerPadding;
                textY += textBoundRect.height() + innerPadding;
                indexLine++;
                dX = 0.0f;

                // On the fresh line the offset is 0, so the character is drawn unless it is wider
                // than the whole available width.
                if (dX + charWidth <= availWidth) {
                    canvas.drawText(String.valueOf(clipName.charAt(i)), textX, textY, eventTextPaint);
                    textX += charWidth;
                    dX += charWidth;
                } else {
                    textY += textBoundRect.height() + innerPadding;
                    indexLine++;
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
        // While the scroller runs, the view scroll is the negated scroller y and origin.y tracks
        // the scroller y, keeping hit tests aligned with what is shown.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), -scroller.getCurrY());
            origin.y = scroller.getCurrY();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector; onDown returns true so the detector receives the rest of
        // each gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /********************************
     * 处理绘制逻辑
     *************************************/

    private void getEvents() {
        clips.clear();
        loadGeneration++;
        if (currentDate != null) {
            loadClips(currentDate);
        }
    }

    /**
     * Computes each clip's vertical span on the given day of month and its column: full width,
     * left half or right half; the day argument is only a day of month.
     */
    public void layoutEvents(int day) {
        laidOutEvents.clear();
        placedClips.clear();
        if (clips != null) {
            for (int i = 0; i < clips.size(); i++) {
                NewClip clip = clips.get(i);

                Date startTimeDate = null;
                Date endTimeDate = null;

                try {
                    // ISO8601Utils.parse throws ParseException on bad input, and such a clip is
                    // skipped, not laid out.
                    startTimeDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    endTimeDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                } catch (ParseException e) {
                    continue;
                }

                long startTime = startTimeDate.getTime();
                long endTime = endTimeDate.getTime();

                Calendar startCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();

                startCal.setTime(startTimeDate);
                endCal.setTime(endTimeDate);

                int startMonth = startCal.get(Calendar.MONTH) + 1;
                int endMonth = endCal.get(Calendar.MONTH) + 1;

                int startDay = startCal.get(Calendar.DAY_OF_MONTH);
                int endDay = endCal.get(Calendar.DAY_OF_MONTH);

                float top = 0;
                float bottom = 0;

                // Compares month and day of month only: same day gives its real times; a multi-day
                // clip is cut at midnight on its start day, starts at the top on its end day and
                // fills the grid on days between.
                if (startMonth == endMonth) {

                    if (startDay == endDay) {
                        float start = startTimeDate.getHours() + startTimeDate.getMinutes() / 60.0f;
                        float end = endTimeDate.getHours() + endTimeDate.getMinutes() / 60.0f;
                        top = topPadding + rowHeight * start;
                        bottom = topPadding + rowHeight * end;

                    } else if (startDay == day) {
                        float start = startTimeDate.getHours() + startTimeDate.getMinutes() / 60.0f;
                        top = topPadding + rowHeight * start;
                        bottom = topPadding + rowHeight * 24;

                    } else if (endDay == day) {

                        float end = endTimeDate.getHours() + endTimeDate.getMinutes() / 60.0f;
                        top = topPadding;
                        bottom = topPadding + rowHeight * end;
                    } else {
                        top = topPadding;
                        bottom = topPadding + rowHeight * 24;
                    }

                } else {
                    if (startDay == day) {
                        float start = startTimeDate.getHours() + startTimeDate.getMinutes() / 60.0f;
                        top = topPadding + rowHeight * start;
                        bottom = topPadding + rowHeight * 24;
                    } else if (endDay == day) {
                        float end = endTimeDate.getHours() + endTimeDate.getMinutes() / 60.0f;
                        top = topPadding;
                        bottom = topPadding + rowHeight * end;
                    } else {
                        top = topPadding;
                        bottom = topPadding + rowHeight * 24;
                    }

                }

                // Left and right stay 0 here; drawEvent fills them in on each draw.
                RectF top_bottom = new RectF(0, top, 0, bottom);
                float widthRatio = 1.0f;
                int alignment = 0;
                // Looks for the first other clip whose time range overlaps this one; a parse
                // failure ends the search.
                for (int j = 0; j < clips.size(); j++) {
                    NewClip otherClip = clips.get(j);
                    Date otherStartTimeDate = null;
                    Date otherEndTimeDate = null;

                    try {
                        otherStartTimeDate = ISO8601Utils.parse(otherClip.getStartTime(), new ParsePosition(0));
                        otherEndTimeDate = ISO8601Utils.parse(otherClip.getEndTime(), new ParsePosition(0));
                    } catch (ParseException e) {
                        break;
                    }
                    long otherStartTime = otherStartTimeDate.getTime();
                    long otherEndTime = otherEndTimeDate.getTime();

                    if (clip.getId() == otherClip.getId()) {
                        continue;
                    } else {

                        // Strict overlap of [start, end) ranges, so a clip ending at 10:00 and one
                        // starting at 10:00 do not share a row.
                        if (startTime < otherEndTime && endTime > otherStartTime) {
                            widthRatio = 0.5f;
                            // If an already placed left-column clip overlaps, this clip moves to
                            // the right half, e.g. A 9:00-10:00 and B 9:30-11:00 in that order: A
                            // becomes the left half and B the right half.
                            for (int k = 0; k < placedClips.size(); k++) {
                                NewClip otherClipPlaced = placedClips.get(k);
                                Date otherStartTimeDatePlaced = null;
                                Date otherEndTimeDatePlaced = null;

                                try {
                                    otherStartTimeDatePlaced = ISO8601Utils.parse(otherClipPlaced.getStartTime(), new ParsePosition(0));
                                    otherEndTimeDatePlaced = ISO8601Utils.parse(otherClipPlaced.getEndTime(), new ParsePosition(0));
                                } catch (ParseException e) {
                                    break;
                                }
                                long otherStartTimePlaced = otherStartTimeDatePlaced.getTime();
                                long otherEndTimePlaced = otherEndTimeDatePlaced.getTime();
                                if (otherStartTimePlaced < endTime && otherEndTimePlaced > startTime) {
                                    alignment = 1;
                                    break;
                                }
                            }
                            // Only the first overlapping clip is examined; later overlaps do not
                            // change the result.
                            break;

                        } else {
                            alignment = 0;
                            continue;
                        }

                    }
                }


                laidOutEvents.add(new DayEventItem(clip, null, top_bottom, alignment, widthRatio));
                // Only left-column clips are recorded, so a right-half clip never pushes a later
                // clip to the right.
                if (alignment == 0) {
                    placedClips.add(clip);
                }

            }
        }
    }

    /*******************************
     * 触摸处理逻辑
     *******************************/
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops any running scroll animation so a touch freezes the content where it is.
            scroller.forceFinished(true);
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The lock is taken only when the vertical delta is larger; until then clampOrigin
            // leaves origin.y unchanged.
            if (scrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    lockedDirection = Direction.VERTICAL;
                    scrollDirection = Direction.VERTICAL;
                }
            }

            float startY = origin.y;
            scrollDistanceY = distanceY;
            // Updates origin.y immediately; the scroller then animates from the old y to the new
            // one so computeScroll moves the view.
            clampOrigin();
            // The scroller moves from the old origin to the clamped origin that clampOrigin has
            // already set in origin.y.
            scroller.startScroll(0, (int) startY, 0, (int) origin.y - (int) startY);
            invalidate();

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Consumes the fling without starting any motion.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            //添加广播信息点击事件
            if (messageTipRect != null && clipMessageClickListener != null) {
                // Touch y minus origin.y gives the content y, because the tip is drawn in content
                // coordinates and scrolls with the grid.
                if (e.getX() > messageTipRect.left && e.getX() < messageTipRect.right
                        && e.getY() - origin.y > messageTipRect.top && e.getY() - origin.y < messageTipRect.bottom) {
                    clipMessageClickListener.onClipMessageClick();
                    playSoundEffect(SoundEffectConstants.CLICK);
                    return super.onSingleTapConfirmed(e);
                }
            }

            List<DayEventItem> reversedEvents;
            if (laidOutEvents != null && eventClickListener != null) {
                // Checks are in order tip, then events, then empty space, and each returns on the
                // first hit.
                reversedEvents = new ArrayList<>(laidOutEvents);
                // This reverses a copy of laidOutEvents, so the hit test checks the last drawn
                // clip first and the drawing order stays the same.
                Collections.reverse(reversedEvents);
                for (DayEventItem item : reversedEvents) {
                    if (item.bounds != null && e.getX() > item.bounds.left && e.getX() < item.bounds.right &&
                            e.getY() - origin.y > item.bounds.top && e.getY() - origin.y < item.bounds.bottom) {

                        eventClickListener.onEventClick(item.clip, item.bounds);
                        playSoundEffect(SoundEffectConstants.CLICK);
                        return super.onSingleTapConfirmed(e);

                    }
                }
            }

            if (emptyViewClickListener != null) {
                // Empty-area taps count only to the right of the time column and below the top
                // padding.
                if (e.getX() > timeColumnWidth && e.getY() - origin.y > topPadding) {
                    // Converts the content y to a time on the shown day.
                    Calendar time = calendarAtY(e.getY() - origin.y);
                    Log.d(tag, DateFormats.timeFormat.format(time.getTime()));
                    if (time != null) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        emptyViewClickListener.onEmptyViewClick(time);
                    }

                }
            }
            return super.onSingleTapConfirmed(e);

        }


        // Mirrors the tap handler: a long press on a clip goes to its listener, otherwise the
        // empty-area time goes to the long-press listener.
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (eventLongPressListener != null && laidOutEvents != null) {
                List<DayEventItem> reversedEvents = new ArrayList<>(laidOutEvents);
                Collections.reverse(reversedEvents);
                for (DayEventItem item : reversedEvents) {
                    if (item.bounds != null && e.getX() > item.bounds.left && e.getX() < item.bounds.right &&
                            e.getY() - origin.y > item.bounds.top && e.getY() - origin.y < item.bounds.bottom) {

                        eventLongPressListener.onEventLongPress(item.clip, item.bounds);
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        return;
                    }
                }

            }

            // The empty-area branch runs only when the tap listener is also set, in addition to
            // the long-press listener.
            if (emptyViewClickListener != null) {
                if (e.getX() > timeColumnWidth && e.getY() - origin.y > topPadding) {
                    Calendar time = calendarAtY(e.getY() - origin.y);
                    Log.d(tag, DateFormats.timeFormat.format(time.getTime()));
                    if (time != null) {
                        if (emptyViewLongPressListener != null) {
                            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            emptyViewLongPressListener.onEmptyViewLongPress(time);
                        }

                    }
                }
            }

        }
    };

    /**
     * Keeps origin.y within [-(contentHeight - getHeight()), 0], e.g. 4900 - 1500 gives a floor of
     * -3400; a delta that would go past either end lands exactly on it.
     */
    public void clampOrigin() {
        if (scrollDirection == Direction.VERTICAL) {
            if (origin.y - scrollDistanceY > 0) {
                origin.y = 0;
            } else if (origin.y - scrollDistanceY < -(contentHeight - getHeight())) {
                origin.y = -(contentHeight - getHeight());
            } else {
                origin.y -= scrollDistanceY;
            }

        }
    }


    /*******************************
     * 回调监听接口
     *******************************/
    private OnClipMessageClickListener clipMessageClickListener;
    private OnEventClickListener eventClickListener;
    private OnEventLongPressListener eventLongPressListener;
    private OnEmptyViewClickListener emptyViewClickListener;
    private OnEmptyViewLongPressListener emptyViewLongPressListener;

    /**
     * 广播消息提示
     */
    public interface OnClipMessageClickListener {
        void onClipMessageClick();
    }

    public interface OnEventClickListener {
        void onEventClick(NewClip clip, RectF rectF);
    }

    public interface OnEventLongPressListener {
        void onEventLongPress(NewClip clip, RectF rectF);
    }

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick(Calendar time);
    }

    public interface OnEmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    /**
     * 广播消息提示事件
     */
    public void setClipMessageClickListener(OnClipMessageClickListener listener) {
        this.clipMessageClickListener = listener;
    }

    /**
     * Item点击事件
     */
    public void setmEventClickListener(OnEventClickListener listener) {
        this.eventClickListener = listener;
    }

    /**
     * Item长按点击事件
     */
    public void setmEventLongPressListener(OnEventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }

    /**
     * 空View点击事件
     */
    public void setmEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    /**
     * 空View长按事件
     */
    public void setmEmptyViewLongPressListener(OnEmptyViewLongPressListener listener) {
        this.emptyViewLongPressListener = listener;
    }

    /**
     * Converts a content y to a time on the shown day, e.g. y 1950 with topPadding 50 and
     * rowHeight 200 gives offset 1900, hour 9, remainder 100 and minute 30, so 9:30.
     */
    private Calendar calendarAtY(float yCord) {
        Calendar calendar = Calendar.getInstance();
        // With no day set, the calendar is left at the current time.
        if (currentDate != null) {
            Date date = currentDate.getTime();
            float offset = yCord - topPadding;
            int hour = (int) (offset / rowHeight);
            float temp = offset - rowHeight * hour;
            int minute = (int) (temp * 60.0f / rowHeight);
            date.setHours(hour);
            date.setMinutes(minute);
            calendar.setTime(date);
        }
        return calendar;
    }


    /**
     * 获取当前时间是否是当天
     */
    private boolean isTodayDate() {
        boolean isCurrent = false;
        if (currentDate != null) {
            Calendar today = Calendar.getInstance();
            if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && currentDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && currentDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                isCurrent = true;
            }
        }
        return isCurrent;
    }


    /**
     * Pairs a clip with its block rectangle and column choice; bounds is the same RectF that
     * drawEvent mutates and the hit tests read.
     */
    private class DayEventItem {
        NewClip clip;
        ClipSlot extra;
        RectF bounds;
        int alignment;
        float widthRatio;

        DayEventItem(NewClip clip, ClipSlot extra, RectF bounds, int alignment, float widthRatio) {
            this.clip = clip;
            this.extra = extra;
            this.bounds = bounds;
            this.alignment = alignment;
            this.widthRatio = widthRatio;
        }

        public void release() {
        }
    }


    private void loadClips(final Calendar cal) {
        fetchClips(cal);
    }


    /**
     * Fetches the day's clips, reports start and finish to the load listener and applies the
     * result only if no newer load has started.
     */
    private void fetchClips(final Calendar cal) {
        Log.d(tag, "getClipFromServerMy: ");
        if (dayViewLoadListener != null) {
            dayViewLoadListener.onLoadStart();
        }
        final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // Captures the generation so the callbacks can tell whether this request is still the
        // latest one.
        final int generation = loadGeneration;
        String url = null;
        // With no userId the request uses the general URL; otherwise the user's id is put in front
        // of the date fields.
        if (userId == null) {
            url = String.format(ApiUrls.clipsByDayUrl, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), 0);
        } else {
            url = String.format(ApiUrls.clipsByDayForUserUrl, userId.intValue(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), 0);
        }
        if (url == null) {
            Toast.makeText(context, R.string.data_error_seven, Toast.LENGTH_SHORT).show();
            return;
        }

        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Gson gson = new Gson();
                // Gson maps the JSON array straight to NewClip objects through the TypeToken.
                List<NewClip> clipArray = gson.fromJson(response.toString(), new TypeToken<List<NewClip>>() {
                }.getType());

                // A stale response skips the update but still reaches onLoadFinish below.
                if (clipArray != null && generation == loadGeneration) {
                    Collections.sort(clipArray);
                    for (NewClip clip : clipArray) {
                        String state = clip.getStatus();
                        // REJECT, CLOSED and CANCEL clips are left out; every other status is
                        // kept.
                        if (!"REJECT".equals(state) && !"CLOSED".equals(state) && !"CANCEL".equals(state)) {
                            clips.add(clip);
                        }
                    }
                    layoutEvents(dayOfMonth);
                    // When the tip is shown the view stays at the top; otherwise it scrolls to the
                    // earliest block, capped at the largest scroll, or to 07:00 when there are no
                    // clips.
                    if ((messageCounter.getClipTag() > 0) && isToday) {
                        scroller.startScroll(0, 0, 0, 0);
                    } else if (laidOutEvents.size() > 0) {
                        // E.g. blocks at 1850 and 2250 in a 1500-pixel view give min(4900 - 1500,
                        // 1850) = 1850.
                        float y = rowHeight * 24 + topPadding + bottomPadding - getHeight();
                        for (DayEventItem eventItem : laidOutEvents) {
                            y = eventItem.bounds.top < y ? eventItem.bounds.top : y;
                        }
                        scroller.startScroll(0, 0, 0, (int) -y);
                    } else {
                        // With the defaults, 50 + 200 * 7 = 1450 pixels.
                        float y = topPadding + rowHeight * 7;
                        scroller.startScroll(0, 0, 0, (int) -(y));
                    }
                    invalidate();
                }
                if (dayViewLoadListener != null) {
                    dayViewLoadListener.onLoadFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors from stale requests are ignored fully, including the finish callback.
                if (generation != loadGeneration) {
                    return;
                }
                if (dayViewLoadListener != null) {
                    dayViewLoadListener.onLoadFinish();
                }

                // The error handler casts context to Activity, so this view must be created with
                // an Activity context.
                NetUtils.handleRequestError((Activity) context, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        // Retry refetches the same calendar and takes a fresh generation inside
                        // fetchClips.
                        fetchClips(cal);
                    }

                    @Override
                    public void onGiveUp() {
                        // Giving up replaces the clips with an empty list so the grid is redrawn
                        // without blocks.
                        clips = new ArrayList<NewClip>();
                        layoutEvents(dayOfMonth);
                        invalidate();
                    }
                });

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Each request sends the session's CSRF token and user agent.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(request);
    }


    /**
     * Optional; told when a fetch starts and when it finishes.
     */
    private OnDayViewLoadListener dayViewLoadListener;

    public void setOnDayViewLoadListener(OnDayViewLoadListener listener) {
        dayViewLoadListener = listener;
    }

    public interface OnDayViewLoadListener {
        void onLoadStart();

        void onLoadFinish();
    }

    /**
     * Selects the per-user URL on the next fetch; it does not reload on its own.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
