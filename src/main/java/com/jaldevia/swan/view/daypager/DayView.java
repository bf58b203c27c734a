/*
 * Draws one day as 24 hour rows in a tall content area, fetches that day's clips from the server
 * and lays them out as blocks, and turns taps and long presses into listener calls. setMDate
 * drives the work: it fixes paddingTop, which grows when the message tip shows, and then calls
 * fetchClips. The fetch response fills clips, builds layouts through layoutEvents and blockRect,
 * and scrolls to the first clip. Block tops and bottoms are fixed at layout time, while their left
 * and right edges are recomputed from the view width by placeEvent on each size change and draw.
 * Touch points are turned into content coordinates by subtracting origin.y before they are matched
 * against the tip and the blocks.
 */
package com.jaldevia.swan.view.daypager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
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
import com.jaldevia.swan.fragment.clip.list.ClipListDayFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.SpUtil;

import org.json.JSONArray;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One day of the calendar: 24 hour rows with the day's clips as blocks (two columns where clips
 * overlap), the current time line on today, and a new-message tip on top. Taps, long presses and
 * drags are reported to the hosting day page; a clip dropped by the drag container is saved
 * through {@link #moveClip}.
 */
public class DayView extends View {

    /**
     * A laid out clip block: its bounds in content coordinates, its column (0 left, 1 right) and
     * its width ratio (1 full, 0.5 half).
     */
    public static class ClipLayout {
        private final NewClip clip;
        /**
         * The same object is returned by getRect and rewritten by placeEvent, so anyone holding it
         * sees the left and right edges follow the view width.
         */
        private final RectF rect;
        /**
         * Column 1 goes only to a half-width block whose first overlapping neighbour already sits
         * in column 0.
         */
        private final int column;
        private final float widthRatio;

        ClipLayout(NewClip clip, RectF rect, int column, float widthRatio) {
            this.clip = clip;
            this.rect = rect;
            this.column = column;
            this.widthRatio = widthRatio;
        }

        public NewClip getClip() {
            return clip;
        }

        public RectF getRect() {
            return rect;
        }

        public int getColumn() {
            return column;
        }

        public float getWidthRatio() {
            return widthRatio;
        }
    }

    public interface OnClipMessageClickListener {
        void onClipMessageClick();
    }

    public interface OnEventClickListener {
        void onEventClick(NewClip clip, RectF rectF);
    }

    /**
     * topDistance and bottomDistance are screen y positions: the view's top plus the default top
     * padding, and its bottom minus that padding.
     */
    public interface OnEventLongPressListener {
        void onEventLongPress(ClipLayout clipLayout, int topDistance, int bottomDistance);
    }

    public interface OnEmptyViewClickListener {
        /**
         * The time carries the shown date with hour and minute taken from the tap position; its
         * other fields keep the values of the shown date.
         */
        void onEmptyViewClick(Calendar time);
    }

    public interface OnDayViewLoadListener {
        void onLoadStart();

        void onLoadEnd();
    }

    private final Context context;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Only y is used. It is 0 at the top of the day and turns negative as the day scrolls up, and
     * setOrigin keeps it no lower than minus the content height that overflows the view.
     */
    private final PointF origin = new PointF(0f, 0f);
    private final SpUtil messageCounter;

    private final int rowHeight;
    private final int defaultPaddingTop;
    /**
     * Grows by tipHeight while the message tip shows, which pushes every hour row and block down.
     */
    private int paddingTop;
    private final int paddingBottom;
    private final float textPadding;
    private float timeColumnWidth;
    private final int tipHeight;

    private final Paint hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint confirmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint draftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint delayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Calendar date;
    private Long userId;
    private boolean isToday;
    /**
     * Null when no tip is shown; drawing, tap handling and scrollToFirstClip use that as the flag.
     */
    private RectF messageTipRect;
    /**
     * clips holds the filtered, sorted server list. layouts holds one block for each clip whose
     * times parse, in the same order, which is also the draw order.
     */
    private final List<NewClip> clips = new ArrayList<>();
    private final List<ClipLayout> layouts = new ArrayList<>();
    private ClipListDayFragment fragment;

    private OnClipMessageClickListener clipMessageClickListener;
    private OnEventClickListener eventClickListener;
    private OnEventLongPressListener eventLongPressListener;
    private OnEmptyViewClickListener emptyViewClickListener;
    private OnDayViewLoadListener dayViewLoadListener;
    /**
     * Raised by each fetchClips call; a response whose captured value no longer matches belongs to
     * an earlier request and is dropped.
     */
    private int fetchGeneration;

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        messageCounter = SpUtil.getInstance(context);
        scroller = new Scroller(context);
        // gestureListener is a field initializer, so it is already set here: initializers run
        // before the constructor body.
        gestureDetector = new GestureDetector(context, gestureListener);

        rowHeight = DensityUtils.dpToPx(60);
        defaultPaddingTop = DensityUtils.dpToPx(15);
        paddingTop = defaultPaddingTop;
        paddingBottom = defaultPaddingTop;
        textPadding = DensityUtils.dpToPx(4);
        tipHeight = DensityUtils.dpToPx(30);

        hourTextPaint.setTextSize(DensityUtils.dpToPx(11));
        hourTextPaint.setColor(getResources().getColor(R.color.color_a3a3a3));
        gridPaint.setColor(getResources().getColor(R.color.grey_200));
        gridPaint.setStrokeWidth(DensityUtils.dpToPx(0.5f));
        currentTimePaint.setColor(getResources().getColor(R.color.color_3c8be6));
        currentTimePaint.setStrokeWidth(DensityUtils.dpToPx(1));
        eventTextPaint.setTextSize(DensityUtils.dpToPx(12));
        eventTextPaint.setColor(getResources().getColor(R.color.white));
        confirmedPaint.setColor(getResources().getColor(R.color.color_57a5ff));
        draftPaint.setColor(getResources().getColor(R.color.color_ff7e57));
        delayedPaint.setColor(getResources().getColor(R.color.color_f5ba53));
        tipPaint.setColor(getResources().getColor(R.color.color_e7ad7e));
        tipTextPaint.setTextSize(DensityUtils.dpToPx(12));
        tipTextPaint.setColor(getResources().getColor(R.color.white));
        String sample = "00:00";
        // The time column is dpToPx(30) plus the width of a five-character hour label, the shape
        // of every label drawHourLines draws.
        timeColumnWidth = DensityUtils.dpToPx(30) + hourTextPaint.measureText(sample, 0, sample.length());
    }

    /* ---------------- getters used by the drag container and the floating clip view ---------- */

    public Paint getEventTextPaint() {
        return eventTextPaint;
    }

    public Paint getEventImagePaint() {
        return eventImagePaint;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getTotalHeight() {
        // With the tip shown, paddingTop includes tipHeight, so the content is that much taller;
        // setOrigin and onFling take their scroll limit from this.
        return rowHeight * 24 + paddingTop + paddingBottom;
    }

    public PointF getmCurrentOrigin() {
        return origin;
    }

    public Calendar getmDate() {
        return date;
    }

    public int getmPaddingTop() {
        return paddingTop;
    }

    public int getmDefaultPaddingTop() {
        return defaultPaddingTop;
    }

    public Scroller getmScroller() {
        return scroller;
    }

    public float getmTextPadding() {
        return textPadding;
    }

    public float getmTimeColumnWidth() {
        return timeColumnWidth;
    }

    /* ---------------- setters ---------------- */

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setFragment(ClipListDayFragment fragment) {
        this.fragment = fragment;
    }

    public void setClipMessageClickListener(OnClipMessageClickListener listener) {
        clipMessageClickListener = listener;
    }

    public void setmEventClickListener(OnEventClickListener listener) {
        eventClickListener = listener;
    }

    public void setmEventLongPressListener(OnEventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setmEmptyViewClickListener(OnEmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setOnDayViewLoadListener(OnDayViewLoadListener listener) {
        dayViewLoadListener = listener;
    }

    /**
     * Shows the given day and loads its clips; on today with unread clip messages a tip is shown
     * above the hour rows.
     */
    public void setMDate(Calendar d) {
        date = d;
        Calendar today = Calendar.getInstance();
        // Only year and day of year are compared, so any time of day counts; a null date is never
        // today and loads nothing.
        isToday = d != null && d.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && d.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        if (isToday && messageCounter.getClipTag() > 0) {
            // The tip takes room above the first hour row by raising the top padding; layouts
            // built later by fetchClips use the new value.
            paddingTop = defaultPaddingTop + tipHeight;
            messageTipRect = new RectF();
            // Uses the current width; while the width is still 0 before the first layout,
            // onSizeChanged places the tip again.
            placeMessageTip();
        } else {
            paddingTop = defaultPaddingTop;
            messageTipRect = null;
        }
        if (date != null) {
            fetchClips(date);
        }
    }

    /**
     * Saves a clip dragged to a new time, then reloads this day and, when the clip came from
     * another day, that day too. The dialog is the loading dialog the drag container opened.
     */
    public void moveClip(Date originStartDate, final NewClip clip, final Dialog dialog, final DayView originDayView) {
        // The dragged clip is saved as given. After either outcome the day is reloaded, so the
        // block shows where the server has it.
        ApiRequests.saveClip(context, clip, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                dismiss(dialog);
                setMDate(date);
                // The source day is reloaded only when it is a different view with a date, so a
                // move within one day fetches once.
                if (originDayView != null && originDayView != DayView.this && originDayView.getmDate() != null) {
                    originDayView.setMDate(originDayView.getmDate());
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismiss(dialog);
                // The hosting fragment's activity is preferred for the toast while attached;
                // otherwise the view's own context is used.
                Toast.makeText(fragment != null && fragment.getActivity() != null ? fragment.getActivity() : context,
                        R.string.data_error_seven, Toast.LENGTH_SHORT).show();
                setMDate(date);
            }
        });
    }

    private static void dismiss(Dialog dialog) {
        // The isShowing check lets both save callbacks call this whether or not the dialog has
        // already been closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /* ---------------- drawing ---------------- */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Calls run in painting order: tip and grid first, then the time line, then the blocks,
        // which cover the lines beneath them.
        drawMessageTip(canvas);
        drawHourLines(canvas);
        drawCurrentTime(canvas);
        for (ClipLayout layout : layouts) {
            drawEvent(canvas, layout);
        }
    }

    private void drawMessageTip(Canvas canvas) {
        if (messageTipRect == null) {
            return;
        }
        // Placed again on every draw so the tip follows width changes.
        placeMessageTip();
        canvas.drawRoundRect(messageTipRect, tipHeight / 2f, tipHeight / 2f, tipPaint);
        // The count is read from messageCounter at each draw, so the number shown can change
        // without a new setMDate call.
        String text = messageCounter.getClipTag() + "条新消息";
        float textX = messageTipRect.centerX() - tipTextPaint.measureText(text) / 2f;
        // Ascent is negative, so subtracting half of descent plus ascent centres the text's height
        // on the tip's middle.
        float textY = messageTipRect.centerY() - (tipTextPaint.descent() + tipTextPaint.ascent()) / 2f;
        canvas.drawText(text, textX, textY, tipTextPaint);
    }

    private void drawHourLines(Canvas canvas) {
        // Runs to 24 inclusive to close the last row; hour % 24 labels that closing line as 00:00,
        // and hour 7 becomes 07:00.
        for (int hour = 0; hour <= 24; hour++) {
            String time = (hour % 24 < 10 ? "0" : "") + (hour % 24) + ":00";
            float y = paddingTop + rowHeight * hour;
            canvas.drawText(time, DensityUtils.dpToPx(15), y - (hourTextPaint.descent() + hourTextPaint.ascent()) / 2f, hourTextPaint);
            canvas.drawLine(timeColumnWidth, y, getWidth() - DensityUtils.dpToPx(15), y, gridPaint);
        }
    }

    private void drawCurrentTime(Canvas canvas) {
        if (!isToday) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // Minutes move the line within a row. For example, at 14:30 the line sits at paddingTop +
        // 14.5 × rowHeight.
        float y = paddingTop + rowHeight * (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f);
        canvas.drawLine(timeColumnWidth - DensityUtils.dpToPx(5), y, getWidth() - DensityUtils.dpToPx(15), y, currentTimePaint);
        canvas.drawCircle(timeColumnWidth - DensityUtils.dpToPx(5), y, DensityUtils.dpToPx(3), currentTimePaint);
    }

    /**
     * Places the block horizontally from the current width (column 0 after the time column,
     * column 1 on the right half) and draws it with its icons and wrapped name.
     */
    private void drawEvent(Canvas canvas, ClipLayout layout) {
        RectF rect = layout.rect;
        // The horizontal edges are refreshed first because they depend on the current width.
        placeEvent(layout);
        NewClip clip = layout.clip;
        // A delayed clip takes the delayed colour even if it is a draft; any status other than
        // DRAFT uses the confirmed colour.
        Paint paint = clip.isDelayed() ? delayedPaint : "DRAFT".equals(clip.getStatus()) ? draftPaint : confirmedPaint;
        float radius = DensityUtils.dpToPx(4);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // iconOffset adds up the width taken by icons stacked from the right edge, so the second
        // icon sits left of the first and the text width shrinks by both.
        float iconOffset = 0;
        Integer isSecret = clip.getIsSecret();
        if (isSecret != null && isSecret == 2) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_confirm);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, rect.right - bitmap.getWidth() - textPadding, rect.top + textPadding, eventImagePaint);
                iconOffset += bitmap.getWidth() + textPadding;
            }
        }
        if (clip.isImportant()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_confirm);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, rect.right - bitmap.getWidth() - textPadding - iconOffset, rect.top + textPadding, eventImagePaint);
                iconOffset += bitmap.getWidth() + textPadding;
            }
        }

        String name = clip.getName();
        if (name == null || name.length() == 0) {
            return;
        }
        Rect bounds = new Rect();
        eventTextPaint.getTextBounds(name, 0, name.length(), bounds);
        float lineHeight = bounds.height() + textPadding;
        // The number of lines that fit the block's height, at least one. For example, a 60px block
        // with 4px padding and 14px text bounds gives lineHeight 18 and (60 − 4) / 18 = 3 lines.
        int maxLines = Math.max(1, (int) ((rect.height() - textPadding) / lineHeight));
        float availWidth = rect.width() - textPadding * 2 - iconOffset;
        float x = rect.left + textPadding;
        // Subtracting the ascent puts the first baseline one text ascent below the padded top.
        float y = rect.top + textPadding - eventTextPaint.ascent();
        float used = 0;
        int line = 1;
        // Wraps per character, not per word. On the last line, the first character that does not
        // fit stops the drawing and the rest of the name is dropped.
        for (int i = 0; i < name.length(); i++) {
            String ch = String.valueOf(name.charAt(i));
            float w = eventTextPaint.measureText(ch);
            if (used + w > availWidth) {
                if (line >= maxLines) {
                    break;
                }
                line++;
                used = 0;
                x = rect.left + textPadding;
                y += lineHeight;
            }
            canvas.drawText(ch, x, y, eventTextPaint);
            x += w;
            used += w;
        }
    }

    /** The tip's place at the top, half the view wide; set as soon as the width is known so a tap finds it. */
    private void placeMessageTip() {
        if (messageTipRect == null) {
            return;
        }
        float width = getWidth() * 0.5f;
        // The tip spans the middle half of the width and starts halfway into the default top
        // padding. Its height is tipHeight less textPadding, so it ends above the first hour line,
        // which moved down by tipHeight.
        messageTipRect.set((getWidth() - width) / 2f, defaultPaddingTop / 2f, (getWidth() + width) / 2f,
                defaultPaddingTop / 2f + tipHeight - textPadding);
    }

    /** The block's left and right from the current width: column 0 after the time column, column 1 on the right half. */
    private void placeEvent(ClipLayout layout) {
        RectF rect = layout.rect;
        // A full-width block runs from the time column to dpToPx(15) before the right edge.
        // Half-width blocks split the rest: column 0 ends at (width + timeColumnWidth −
        // dpToPx(17)) / 2 and column 1 starts at (width + timeColumnWidth − dpToPx(13)) / 2, which
        // leaves a gap between them.
        if (layout.column == 0) {
            rect.left = timeColumnWidth;
            rect.right = layout.widthRatio == 1f ? getWidth() - DensityUtils.dpToPx(15)
                    : (getWidth() + timeColumnWidth - DensityUtils.dpToPx(17)) / 2f;
        } else {
            rect.left = (getWidth() + timeColumnWidth - DensityUtils.dpToPx(13)) / 2f;
            rect.right = getWidth() - DensityUtils.dpToPx(15);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Blocks laid out before the first measure were placed with width 0; this refits them, and
        // the tip, to the real width.
        for (ClipLayout layout : layouts) {
            placeEvent(layout);
        }
        placeMessageTip();
    }

    /* ---------------- layout of the day's clips ---------------- */

    private void layoutEvents() {
        // Rebuilt from scratch each time; left collects, in clips order, the blocks given column 0
        // so far.
        layouts.clear();
        List<ClipLayout> left = new ArrayList<>();
        for (NewClip clip : clips) {
            RectF rect = blockRect(clip);
            if (rect == null) {
                continue;
            }
            float widthRatio = 1f;
            int column = 0;
            // Only the first other clip whose vertical range intersects this one is checked: it
            // halves the width, and the column is 1 only if that clip is already in column 0. For
            // example, with A 9–10, B 9:30–11 and C 10:30–12: A gets column 0 because B is not
            // placed yet; B's first overlap is A, which is in left, so B gets column 1; C first
            // overlaps B, which is not in left, so C gets half-width column 0.
            for (NewClip other : clips) {
                if (other == clip) {
                    continue;
                }
                RectF otherRect = blockRect(other);
                if (otherRect != null && otherRect.top < rect.bottom && rect.top < otherRect.bottom) {
                    widthRatio = 0.5f;
                    for (ClipLayout placed : left) {
                        if (placed.clip == other) {
                            column = 1;
                        }
                    }
                    break;
                }
            }
            ClipLayout layout = new ClipLayout(clip, rect, column, widthRatio);
            placeEvent(layout);
            layouts.add(layout);
            if (column == 0) {
                left.add(layout);
            }
        }
    }

    /**
     * The block's top and bottom on this day: a clip starting or ending on another day is cut at
     * midnight. Clips without an exact time take the whole day.
     */
    private RectF blockRect(NewClip clip) {
        try {
            float top;
            float bottom;
            // A clip missing its start or end time is also drawn across all 24 rows.
            if (clip.isNotAccuracyTime() || clip.getStartTime() == null || clip.getEndTime() == null) {
                top = paddingTop;
                bottom = paddingTop + rowHeight * 24;
            } else {
                Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                // Midnight of the shown date in the default time zone; to is exactly 24 hours
                // later.
                Calendar dayStart = (Calendar) date.clone();
                dayStart.set(Calendar.HOUR_OF_DAY, 0);
                dayStart.set(Calendar.MINUTE, 0);
                dayStart.set(Calendar.SECOND, 0);
                dayStart.set(Calendar.MILLISECOND, 0);
                long from = dayStart.getTimeInMillis();
                long to = from + 24L * 3600 * 1000;
                // Clamping to the day window cuts off the part of a clip on another day. For
                // example, 23:00 the day before to 01:30 today gives visibleStart = from and a
                // block from paddingTop to paddingTop + 1.5 × rowHeight.
                long visibleStart = Math.max(start.getTime(), from);
                long visibleEnd = Math.min(end.getTime(), to);
                top = paddingTop + rowHeight * ((visibleStart - from) / 3600000f);
                bottom = paddingTop + rowHeight * ((visibleEnd - from) / 3600000f);
                // Short clips are stretched to a quarter row, the height of 15 minutes, so they
                // stay visible and tappable.
                if (bottom - top < rowHeight / 4f) {
                    bottom = top + rowHeight / 4f;
                }
            }
            // Left and right stay 0 here; placeEvent sets them.
            return new RectF(0, top, 0, bottom);
        } catch (ParseException e) {
            return null;
        }
    }

    /* ---------------- loading ---------------- */

    private void fetchClips(final Calendar cal) {
        // Taking the generation before sending means that any later call, from a new setMDate or a
        // retry, makes this request's callbacks stale.
        final int generation = ++fetchGeneration;
        if (dayViewLoadListener != null) {
            dayViewLoadListener.onLoadStart();
        }
        String url;
        if (userId == null) {
            // Calendar months count from 0, hence the + 1. With userId null the own-day URL is
            // used; otherwise the URL for the chosen user.
            url = String.format(ApiUrls.clipsByDayUrl, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), 0);
        } else {
            url = String.format(ApiUrls.clipsByDayForUserUrl, userId.intValue(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), 0);
        }
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A stale response returns without onLoadEnd; the newer request that replaced it
                // reports the end instead.
                if (generation != fetchGeneration) {
                    return;
                }
                List<NewClip> list = new Gson().fromJson(response.toString(), new TypeToken<List<NewClip>>() {
                }.getType());
                clips.clear();
                if (list != null) {
                    // Sorted by NewClip's own ordering before filtering; that order decides draw
                    // order, tap priority and the column rule in layoutEvents.
                    Collections.sort(list);
                    for (NewClip clip : list) {
                        String state = clip.getStatus();
                        // Rejected, closed and cancelled clips are not shown; any other status,
                        // null included, is kept.
                        if (!"REJECT".equals(state) && !"CLOSED".equals(state) && !"CANCEL".equals(state)) {
                            clips.add(clip);
                        }
                    }
                }
                layoutEvents();
                // scrollToFirstClip also invalidates, so no separate redraw is needed here.
                scrollToFirstClip();
                if (dayViewLoadListener != null) {
                    dayViewLoadListener.onLoadEnd();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != fetchGeneration) {
                    return;
                }
                if (dayViewLoadListener != null) {
                    dayViewLoadListener.onLoadEnd();
                }
                // The cast requires the view to have been created with an Activity context.
                NetUtils.handleRequestError((Activity) context, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        // The retry fetches the same calendar object captured by the first call,
                        // under a new generation.
                        fetchClips(cal);
                    }

                    @Override
                    public void onGiveUp() {
                        // Giving up empties the view instead of leaving the blocks from an earlier
                        // load on screen.
                        clips.clear();
                        layoutEvents();
                        invalidate();
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The session's CSRF token and user agent go with every day request.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(request);
    }

    /**
     * With the message tip showing the day stays at the top; else it scrolls to the earliest
     * clip, or to 7:00 on an empty day.
     */
    private void scrollToFirstClip() {
        float target;
        // Targets are content y values and setOrigin(-target) clamps them, so a clip late in the
        // day scrolls only as far as the content allows. For example, an earliest block at 9:00
        // gives origin −(paddingTop + 9 × rowHeight).
        if (messageTipRect != null) {
            target = 0;
        } else if (!layouts.isEmpty()) {
            target = Float.MAX_VALUE;
            for (ClipLayout layout : layouts) {
                target = Math.min(target, layout.rect.top);
            }
        } else {
            // An empty day opens at the 07:00 line.
            target = paddingTop + rowHeight * 7;
        }
        setOrigin(-target);
        invalidate();
    }

    /* ---------------- scrolling and touch ---------------- */

    private void setOrigin(float y) {
        // min is the farthest the content can scroll up. When the view is taller than the content,
        // min is positive and the second check sets the origin to 0, so the day stays at the top.
        float min = -(getTotalHeight() - getHeight());
        if (y < min) {
            y = min;
        }
        if (y > 0) {
            y = 0;
        }
        origin.y = y;
        // The view's scroll is the negative of origin.y, so onDraw paints in content coordinates
        // and scrollTo shifts the result.
        scrollTo(0, (int) -origin.y);
    }

    @Override
    public void computeScroll() {
        // The fling runs in origin coordinates, so the scroller's current y goes straight to
        // setOrigin, which clamps it too.
        if (scroller.computeScrollOffset()) {
            setOrigin(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private ClipLayout layoutAt(float x, float contentY) {
        // Searched from the end, so where blocks overlap, the one drawn last, on top, takes the
        // touch.
        for (int i = layouts.size() - 1; i >= 0; i--) {
            ClipLayout layout = layouts.get(i);
            if (layout.rect.contains(x, contentY)) {
                return layout;
            }
        }
        return null;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling; returning true keeps the detector receiving the
            // rest of the gesture.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, so subtracting it moves the content
            // up with the finger.
            setOrigin(origin.y - distanceY);
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling limits match setOrigin: from minus the overflowing height up to 0.
            scroller.fling(0, (int) origin.y, 0, (int) velocityY, 0, 0,
                    -(getTotalHeight() - getHeight()), 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Converts screen y to content y. For example, with origin.y at −500, a tap at y 100
            // hits content y 600.
            float contentY = e.getY() - origin.y;
            // The tip is checked before the blocks. A tap on a block is consumed even with no
            // listener set, so it never falls through to the empty-time handler.
            if (messageTipRect != null && clipMessageClickListener != null && messageTipRect.contains(e.getX(), contentY)) {
                playSoundEffect(SoundEffectConstants.CLICK);
                clipMessageClickListener.onClipMessageClick();
                return true;
            }
            ClipLayout layout = layoutAt(e.getX(), contentY);
            if (layout != null) {
                if (eventClickListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    eventClickListener.onEventClick(layout.clip, layout.rect);
                }
                return true;
            }
            if (emptyViewClickListener != null && date != null && e.getX() > timeColumnWidth && contentY > paddingTop
                    && contentY < paddingTop + rowHeight * 24) {
                // For example, rowHeight 180px, paddingTop 45px and contentY 1755 give hours 9.5,
                // so 09:30. Taps in the time column, or above or below the rows, are ignored.
                float hours = (contentY - paddingTop) / rowHeight;
                Calendar time = (Calendar) date.clone();
                time.set(Calendar.HOUR_OF_DAY, (int) hours);
                time.set(Calendar.MINUTE, (int) ((hours - (int) hours) * 60));
                playSoundEffect(SoundEffectConstants.CLICK);
                emptyViewClickListener.onEmptyViewClick(time);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press acts only on a block; a long press on empty time does nothing.
            ClipLayout layout = layoutAt(e.getX(), e.getY() - origin.y);
            if (layout != null && eventLongPressListener != null) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                int[] location = new int[2];
                getLocationOnScreen(location);
                eventLongPressListener.onEventLongPress(layout, location[1] + defaultPaddingTop,
                        location[1] + getHeight() - defaultPaddingTop);
            }
        }
    };
}
