/*
 * Draws a week header: a left time column, then seven day columns, each showing a weekday title
 * above the day-of-month number, with vertical divider lines and today's column shaded and tinted.
 * setMPageNumber stores the page and calls updateDates, which fills dayLabels and todayIndex for
 * the Sunday-started week of that page; onDraw then reads both. onDraw indexes dayLabels from 0 to
 * 6, so setMPageNumber must run before the first draw. The paints are shared across columns and
 * recoloured per column while drawing.
 */
package com.jaldevia.swan.view.daypager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.StringArrayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周标题
 */
public class MWeekTitleView extends View {
    private final String TAG = MWeekTitleView.class.getSimpleName();

    private float timeColumnWidth;// 左侧时间栏的宽度
    private float splitLineWidth;// 分割线宽度
    private int dayCount = 7;
    private float dayWidth;// 一天宽度
    private Paint weekPaint, datePaint; // 画星期和日期
    private Paint linePaint, highlightPaint;// 画分割线 选中日期的背景
    private String[] weekTitles;// 标题数组
    private int pageNumber;
    private Calendar startDate = null;
    /**
     * updateDates inserts with add(i, ...), so each call grows the list by seven; inserting at
     * 0..6 pushes older labels right, so the first seven entries are always the newest week.
     */
    private List<String> dayLabels = new ArrayList<String>();
    private Context context;
    /**
     * A value of -1 means no column is shaded; it is otherwise 0..6.
     */
    private int todayIndex = -1;// 今天索引

    public MWeekTitleView(Context context) {
        this(context, null);
    }

    public MWeekTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MWeekTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * The colours set here are only starting values, because onDraw resets both text paints for
     * every column.
     */
    public void initPaints() {
        weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekPaint.setTypeface(Typeface.DEFAULT_BOLD);
        weekPaint.setStrokeWidth(3);
        weekPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_12));
        weekPaint.setColor(getResources().getColor(R.color.color_999999));

        datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        datePaint.setTypeface(Typeface.DEFAULT_BOLD);
        datePaint.setColor(getResources().getColor(R.color.color_999999));
        datePaint.setStrokeWidth(3);
        datePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_16));

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_dbdbdb));
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.split_line_width));

        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(R.color.color_fafafa));
        highlightPaint.setStrokeWidth(1);

    }

    @Override
    public void onDraw(Canvas canvas) {
// 获取预定义的一些值
        timeColumnWidth = getResources().getDimension(R.dimen.time_column_width);
        splitLineWidth = getResources().getDimension(R.dimen.split_line_width);
        // There are eight split lines: one before each of the seven days plus one on the right
        // edge. For example, a width of 1080, a time column of 120 and lines of 2 give (1080 - 120
        // - 16) / 7 ≈ 134.86 per day.
        dayWidth = (getWidth() - timeColumnWidth - 8 * splitLineWidth) / dayCount;

        // Entry i labels column i, so the array needs at least seven entries.
        weekTitles = StringArrayUtils.getArray(StringArrayUtils.KeyType.WEEK);

// 画今天的背景
        if (todayIndex != -1) {
            // Each column starts after the time column and its own left line. With the numbers
            // above and todayIndex 2, left = 120 + 2 + 2 × 136.86 ≈ 395.7.
            float left = timeColumnWidth + splitLineWidth + todayIndex * (dayWidth + splitLineWidth);
            RectF rect = new RectF(left, 0, left + dayWidth, getHeight());
            canvas.drawRoundRect(rect, 0, 0, highlightPaint);
        }

// 画分割线
        for (int i = 0; i <= 7; i++) {
            canvas.drawLine(timeColumnWidth + (splitLineWidth / 2) + i * (dayWidth + splitLineWidth), 0,
                    timeColumnWidth + (splitLineWidth / 2) + i * (dayWidth + splitLineWidth), getHeight(), linePaint);
        }

        for (int i = 0; i < 7; i++) {
// 整个视图显示框RectF
            RectF rect = new RectF(timeColumnWidth + splitLineWidth + i * (dayWidth + splitLineWidth), 0,
                    timeColumnWidth + splitLineWidth + i * (dayWidth + splitLineWidth) + dayWidth, getHeight());

// 各元素的大小和位置RectF
            RectF dateRect = new RectF();// 日期RectF
            RectF weekRect = new RectF();// 星期RectF

            float weekWidth = weekPaint.measureText(weekTitles[i]);
            float dateWidth = datePaint.measureText(dayLabels.get(i));
            weekRect.left = rect.left + (rect.width() - weekPaint.measureText(weekTitles[i])) / 2f;
            weekRect.right = weekRect.left + weekPaint.measureText(weekTitles[i]);
            // Centres the stacked block vertically: weekday text height, then 20dp of space, then
            // date text height. The weekday top is half of whatever height is left over.
            weekRect.top = (rect.height() - (weekPaint.descent() - weekPaint.ascent())
                    - (datePaint.descent() - datePaint.ascent()) - DensityUtils.dp(20)) / 2f;
            weekRect.bottom = weekRect.top + (weekPaint.descent() - weekPaint.ascent());

            dateRect.left = rect.left + (rect.width() - datePaint.measureText(dayLabels.get(i))) / 2f;
            dateRect.right = weekRect.left + datePaint.measureText(dayLabels.get(i));
            dateRect.top = weekRect.bottom + DensityUtils.dp(20);
            dateRect.bottom = dateRect.top + (datePaint.descent() - datePaint.ascent());

// 今天特殊处理
            if (i == todayIndex) {
                weekPaint.setColor(getResources().getColor(R.color.color_3c8be6));
                datePaint.setColor(getResources().getColor(R.color.color_3c8be6));
            } else {
                weekPaint.setColor(getResources().getColor(R.color.color_999999));
                datePaint.setColor(getResources().getColor(R.color.color_999999));
            }

// 画字
            canvas.drawText(weekTitles[i], weekRect.left, weekRect.top - weekPaint.ascent(), weekPaint);
            canvas.drawText(dayLabels.get(i), dateRect.left, dateRect.top - datePaint.ascent(), datePaint);
        }
    }

    public void setMPageNumber(int señal) {
        this.pageNumber = señal;

        updateDates();

    }

// 计算本周每天的日期，并找出今天
    public void updateDates() {
        startDate = DateFormats.getPageCalendar(pageNumber);
        todayIndex = -1;

        int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
        // Moves back to the week's Sunday: SUNDAY is 1, so a Wednesday (4) is shifted by 1 - 4 =
        // -3 days.
        startDate.add(Calendar.DATE, Calendar.SUNDAY - dayOfWeek);

        for (int i = 0; i < dayCount; i++) {
            // Each day gets a fresh Calendar copied from startDate, so adding i days never moves
            // the week start itself.
            Calendar day = Calendar.getInstance();
            day.setTime(startDate.getTime());
            day.add(Calendar.DATE, i);
            dayLabels.add(i, day.get(Calendar.DAY_OF_MONTH) + "");

            if (isToday(day)) {
                // todayIndex is reset to -1 at the start of each update, so only a week that
                // contains today gets a highlight column.
                todayIndex = i;
            }
        }
    }

// 是否为今天
    private boolean isToday(Calendar selectedDate) {
        if (selectedDate == null) {
            return false;
        } else {
            Calendar today = Calendar.getInstance();
            // Compares only year, month and day, so the time of day does not matter.
            return (selectedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                    && (selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH))
                    && (selectedDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
        }
    }
}
