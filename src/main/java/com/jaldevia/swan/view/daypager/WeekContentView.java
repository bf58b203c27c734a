/*
 * Draws one week as seven day columns with an hourly grid, places the week's clips on it as
 * coloured cards, and turns taps and long presses into listener callbacks. setMPageNumber picks
 * the week and computes its Sunday start. getEvents resets the per-day lists and starts an
 * asynchronous load, and the callback runs layoutClips, then computeLayout, then picks a scroll
 * position. onDraw only paints what computeLayout left in dayLayouts. Gestures feed scrollOffset,
 * which hit tests use to turn screen y into content y.
 */
package com.jaldevia.swan.view.daypager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.utils.ClipTimeRange;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.RandomTimeUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WeekContentView extends View {

	private Context context;

	private GestureDetectorCompat gestureDetector;

	private Scroller scroller;

	private enum Direction {
		NONE, VERTICAL
	}

	private Direction scrollDirection = Direction.NONE;

	private Direction flingDirection = Direction.NONE;

	/**
	 * Only y is used. It is 0 at the top of the content and negative once scrolled down, kept
	 * between -(contentHeight - getHeight()) and 0, so content y = screen y - scrollOffset.y.
	 */
	private PointF scrollOffset = new PointF(0, 0);
	// 一屏显示的天数
	private int visibleDays = 7;
	/**
	 * Index 0 is the week's Sunday and 6 its Saturday, and the seven named lists are the same
	 * objects. It holds the per-day pieces of timed clips, filled by layoutClips and read by
	 * computeLayout; every drawEvents call empties it again.
	 */
	private List<List<ClipTimeRange>> daySlots;
	private List<ClipTimeRange> firstDaySlots;
	private List<ClipTimeRange> secondDaySlots;
	private List<ClipTimeRange> thirdDaySlots;
	private List<ClipTimeRange> fourthDaySlots;
	private List<ClipTimeRange> fifthDaySlots;
	private List<ClipTimeRange> sixthDaySlots;
	private List<ClipTimeRange> seventhDaySlots;
	/**
	 * The per-day cards that drawing and hit testing read, rebuilt from daySlots and allDayClips
	 * by computeLayout after each load.
	 */
	private List<List<EventLayout>> dayLayouts;
	private List<EventLayout> firstDayLayouts;
	private List<EventLayout> secondDayLayouts;
	private List<EventLayout> thirdDayLayouts;
	private List<EventLayout> fourthDayLayouts;
	private List<EventLayout> fifthDayLayouts;
	private List<EventLayout> sixthDayLayouts;
	private List<EventLayout> seventhDayLayouts;
	/**
	 * Per-day time strings still free, seeded from RandomTimeUtils. layoutClips drops those that
	 * clash with timed clips, and computeLayout uses them from the front for date-only clips.
	 */
	private List<List<String>> dayLabels;
	private List<String> firstDayLabels;
	private List<String> secondDayLabels;
	private List<String> thirdDayLabels;
	private List<String> fourthDayLabels;
	private List<String> fifthDayLabels;
	private List<String> sixthDayLabels;
	private List<String> seventhDayLabels;

	private EventClickListener eventClickListener;
	private EventLongPressListener eventLongPressListener;

	private EmptyClickListener emptyClickListener;
	private EmptyLongPressListener emptyLongPressListener;


	/**
	 * Date-only clips per day. Those given a free time are removed again in computeLayout; the
	 * rest are stacked below the 24:00 line.
	 */
	private List<List<NewClip>> allDayClips;
	private List<NewClip> firstDayAllDayClips;
	private List<NewClip> secondDayAllDayClips;
	private List<NewClip> thirdDayAllDayClips;
	private List<NewClip> fourthDayAllDayClips;
	private List<NewClip> fifthDayAllDayClips;
	private List<NewClip> sixthDayAllDayClips;
	private List<NewClip> seventhDayAllDayClips;

	/**
	 * Set on every onDraw; while it is still 0, calendarAt maps every x to day 0.
	 */
	private float dayColumnWidth = 0;

	/**
	 * Column of today within the shown week, or -1 when today is not in it.
	 */
	private int todayIndex = -1;
	
	private Paint gridPaint;
	private Paint hourTextPaint;
	private Paint eventTextPaint;
	private Paint todayHighlightPaint;
	private Paint eventPaint;
	private Paint importantPaint;
	private Paint urgentPaint;
	private Paint delayedPaint;

	private float gridTop;
	/**
	 * Total scrollable height in px. It is recomputed in layoutAllDayClips to include the stacked
	 * cards, and it bounds scrolling and flinging.
	 */
	private float contentHeight = 1000;
	private float hourHeight = 200; // px
	private float timeColumnWidth;
	private float splitLineWidth;
	private float textPadding;
	private float eventTextSize;
	private float hourTextSize;
	private int gridColor;
	private float clipRadius;
	// 日程卡片的固定高度：55dp
	private final int eventHeightDp = 55;
	private final int eventGapDp = 13;
	
	/**
	 * -1 until the first setMPageNumber call; any later call counts as a page switch.
	 */
	private int pageNumber = -1;
	private Calendar weekStart = null;
	private Long userId;

	/**
	 * Id of the clip to bring into view after the next load, or -1 when none is pending.
	 */
	private int pendingSelectId = -1;

	private float selectedTop;
	private float selectedBottom;
	/**
	 * 7 means nothing is selected. computeLayout only accepts a match on a smaller day index, so
	 * the earliest day that holds the pending id wins.
	 */
	private int selectedDay = 7;
	/**
	 * Increased on every load; only the callback of the latest load is applied.
	 */
	private int loadGeneration = 0;
    boolean isPageSwitch = false;
	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true is what lets the detector go on to deliver scroll, fling and tap
			// events for this gesture. Stopping the scroller first means a touch halts a running
			// fling.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// The direction is decided once, on the first step that is more vertical than
			// horizontal. Nothing shown resets it to NONE, and applyScrollDelta ignores every step
			// until it is VERTICAL.
			if (scrollDirection == Direction.NONE) {
				if (Math.abs(distanceX) < Math.abs(distanceY)) {
					flingDirection = Direction.VERTICAL;
					scrollDirection = Direction.VERTICAL;
				}
			}
			// The offset is clamped first; the scroller then starts from the new offset, and
			// computeScroll copies its animated y back into scrollOffset and the view's scroll
			// position.
			applyScrollDelta(distanceY);
			scroller.startScroll(0, (int) scrollOffset.y, 0, 0, 50);
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			Log.d(Consts.tagKey, "mGestureListener / onFling");
			scroller.forceFinished(true);
			// The fling is bounded to the same range as applyScrollDelta: max y 0 and min y
			// -(contentHeight - getHeight()).
			if (flingDirection == Direction.VERTICAL) {
				scroller.fling(0,
						(int) scrollOffset.y, 0, (int) velocityY, 0, 0,
						-(int) (contentHeight - getHeight()), 0);
			}
			android.support.v4.view.ViewCompat.postInvalidateOnAnimation(WeekContentView.this);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (dayLayouts != null && eventClickListener!=null) {
				// A reversed copy of each day's list is tested, so the layouts that sit last in
				// the list (drawn last) are tested first.
				for (List<EventLayout> dayList : dayLayouts) {
					List<EventLayout> layouts = new ArrayList<>(dayList);
					Collections.reverse(layouts);
					for (EventLayout layout : layouts) {
						// bounds are in content coordinates. With scrollOffset.y = -1650, a tap at
						// screen y 100 is tested at content y 1750. bounds.left and right stay 0
						// until drawEventLayout has run, so nothing matches before the first draw.
						if (layout.bounds != null
								&& e.getX() > layout.bounds.left
								&& e.getX() < layout.bounds.right
								&& e.getY() - scrollOffset.y > layout.bounds.top
								&& e.getY() - scrollOffset.y < layout.bounds.bottom) {
							eventClickListener.onEventClick(layout.event,
									layout.bounds);
							playSoundEffect(SoundEffectConstants.CLICK);
							return super.onSingleTapConfirmed(e);
						}
					}
				}
			}
			// An empty tap counts only to the right of the time column and below gridTop in content
			// coordinates; calendarAt gets the content y.
			if (emptyClickListener != null
					&& e.getX() > timeColumnWidth && e.getY() - scrollOffset.y > gridTop) {
				Calendar calendar = calendarAt(e.getX(), e.getY() - scrollOffset.y);
				Logger.logObject(DateFormats.timeFormat.format(calendar.getTime()));
				if (calendar != null) {
					playSoundEffect(SoundEffectConstants.CLICK);
					emptyClickListener.onEmptyClick(calendar);
				}
			}

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// Same reversal and content-coordinate hit test as a single tap; a hit returns without
			// reaching the empty-area branch.
			if (eventLongPressListener != null && dayLayouts != null) {
				for (List<EventLayout> dayList : dayLayouts) {
					List<EventLayout> layouts = new ArrayList<>(dayList);
					Collections.reverse(layouts);
					for (EventLayout layout : layouts) {
						if (layout.bounds != null
								&& e.getX() > layout.bounds.left
								&& e.getX() < layout.bounds.right
								&& e.getY() - scrollOffset.y > layout.bounds.top
								&& e.getY() - scrollOffset.y < layout.bounds.bottom) {
							eventLongPressListener.onEventLongPress(layout.event,
									layout.bounds);
							performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
							return;
						}
					}
				}
			}
			// The empty-area long press needs emptyClickListener to be set as well as
			// emptyLongPressListener.
			if (emptyClickListener != null
					&& e.getX() > timeColumnWidth && e.getY() - scrollOffset.y > gridTop) {
				Calendar calendar = calendarAt(e.getX(), e.getY() - scrollOffset.y);
				Logger.logObject(DateFormats.timeFormat.format(calendar.getTime()));
				if (calendar != null && emptyLongPressListener != null) {
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					emptyLongPressListener.onEmptyLongPress(calendar);
				}
			}
		}
	};

	public WeekContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeekContentView(Context context) {
		this(context, null);
	}

	/**
	 * Dimensions and colours come from resources in px, and then styled attributes may override
	 * them. initialize must come last, because contentHeight and selectedTop are derived from
	 * hourHeight and gridTop.
	 */
	public WeekContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		timeColumnWidth = getResources().getDimension(R.dimen.time_column_width);
		splitLineWidth = getResources().getDimension(R.dimen.split_line_width);
		textPadding = getResources().getDimension(R.dimen.text_padding);
		gridColor = getResources().getColor(R.color.grey_200);
		clipRadius = getResources().getDimension(R.dimen.clip_radius);
		this.context = context;
		// Get the attribute values (if any).
		TypedArray attributeArray = context.obtainStyledAttributes(attrs,
				R.styleable.MDayView);
		try {
			// Defaults: gridTop 50, event text 36 and hour text 28, all in px.
			gridColor = attributeArray.getColor(R.styleable.MDayView_gridColor, gridColor);
			hourHeight = attributeArray.getDimension(R.styleable.MDayView_hourHeight, hourHeight);
			gridTop = attributeArray.getDimension(R.styleable.MDayView_verticalPadding, 50);
			eventTextSize = attributeArray.getDimension(R.styleable.MDayView_eventTextSize, 36);
			hourTextSize = attributeArray.getDimension(R.styleable.MDayView_viewHourTextSize, 28);
		} finally {
			attributeArray.recycle();
		}
		initialize();
	}

	public void initialize() {
		// With hourHeight 200 and gridTop 50 this gives 200*24 + 100 = 4900 px, one gridTop of
		// margin above and below the 24 hours.
		contentHeight = hourHeight * 24 + gridTop * 2;
		// 默认定位到8点的位置
		selectedTop = gridTop + hourHeight * 8;
		// Calling this again replaces the detector, scroller, paints and every per-day list, which
		// drops any loaded clips.
		gestureDetector = new GestureDetectorCompat(context,
				gestureListener);
		scroller = new Scroller(context);
		gridPaint = new Paint();
		gridPaint.setColor(gridColor);
		gridPaint.setStrokeWidth(splitLineWidth);

		hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hourTextPaint.setStrokeWidth(3);
		hourTextPaint.setTextSize(hourTextSize);
		hourTextPaint.setColor(getResources().getColor(R.color.text_off));

		todayHighlightPaint = new Paint();
		todayHighlightPaint.setColor(getResources().getColor(
                R.color.color_fafafa));
		todayHighlightPaint.setStrokeWidth(1);

		eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eventPaint.setColor(getResources().getColor(R.color.color_57a5ff));
		eventPaint.setStrokeWidth(1);


		eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eventTextPaint.setTextAlign(Paint.Align.LEFT);
		eventTextPaint.setStrokeWidth(3);
		eventTextPaint.setTextSize(eventTextSize);
		eventTextPaint.setColor(getResources().getColor(R.color.white));

		importantPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		importantPaint.setColor(getResources().getColor(R.color.color_ff6c6c));
		importantPaint.setStrokeWidth(1);

		urgentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		urgentPaint.setColor(getResources().getColor(R.color.color_f79577));
		urgentPaint.setStrokeWidth(1);

		delayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		delayedPaint.setColor(getResources().getColor(R.color.color_f7b952));
		delayedPaint.setStrokeWidth(1);

		// The outer per-day lists must exist before setMPageNumber, because getEvents indexes them
		// 0 to 6.
		initSlotLists();
		initLayoutLists();
		initLabelLists();
		initAllDayLists();
	}

	private void initSlotLists() {
		firstDaySlots = new ArrayList<>();
		secondDaySlots = new ArrayList<>();
		thirdDaySlots = new ArrayList<>();
		fourthDaySlots = new ArrayList<>();
		fifthDaySlots = new ArrayList<>();
		sixthDaySlots = new ArrayList<>();
		seventhDaySlots = new ArrayList<>();
		daySlots = new ArrayList<>();
		daySlots.add(firstDaySlots);
		daySlots.add(secondDaySlots);
		daySlots.add(thirdDaySlots);
		daySlots.add(fourthDaySlots);
		daySlots.add(fifthDaySlots);
		daySlots.add(sixthDaySlots);
		daySlots.add(seventhDaySlots);
	}

	private void initLayoutLists() {
		firstDayLayouts = new ArrayList<>();
		secondDayLayouts = new ArrayList<>();
		thirdDayLayouts = new ArrayList<>();
		fourthDayLayouts = new ArrayList<>();
		fifthDayLayouts = new ArrayList<>();
		sixthDayLayouts = new ArrayList<>();
		seventhDayLayouts = new ArrayList<>();
		dayLayouts = new ArrayList<>();
		dayLayouts.add(firstDayLayouts);
		dayLayouts.add(secondDayLayouts);
		dayLayouts.add(thirdDayLayouts);
		dayLayouts.add(fourthDayLayouts);
		dayLayouts.add(fifthDayLayouts);
		dayLayouts.add(sixthDayLayouts);
		dayLayouts.add(seventhDayLayouts);
	}

	private void initLabelLists() {
		firstDayLabels = new ArrayList<>();
		secondDayLabels = new ArrayList<>();
		thirdDayLabels = new ArrayList<>();
		fourthDayLabels = new ArrayList<>();
		fifthDayLabels = new ArrayList<>();
		sixthDayLabels = new ArrayList<>();
		seventhDayLabels = new ArrayList<>();
		dayLabels = new ArrayList<>();
		dayLabels.add(firstDayLabels);
		dayLabels.add(secondDayLabels);
		dayLabels.add(thirdDayLabels);
		dayLabels.add(fourthDayLabels);
		dayLabels.add(fifthDayLabels);
		dayLabels.add(sixthDayLabels);
		dayLabels.add(seventhDayLabels);
	}

	private void initAllDayLists() {
		firstDayAllDayClips = new ArrayList<>();
		secondDayAllDayClips = new ArrayList<>();
		thirdDayAllDayClips = new ArrayList<>();
		fourthDayAllDayClips = new ArrayList<>();
		fifthDayAllDayClips = new ArrayList<>();
		sixthDayAllDayClips = new ArrayList<>();
		seventhDayAllDayClips = new ArrayList<>();
		allDayClips = new ArrayList<>();
		allDayClips.add(firstDayAllDayClips);
		allDayClips.add(secondDayAllDayClips);
		allDayClips.add(thirdDayAllDayClips);
		allDayClips.add(fourthDayAllDayClips);
		allDayClips.add(fifthDayAllDayClips);
		allDayClips.add(sixthDayAllDayClips);
		allDayClips.add(seventhDayAllDayClips);
	}

	/**
	 * isPageSwitch becomes true on every call after the first. When the globally picked date falls
	 * on this page, the chosen clip id is moved into pendingSelectId and the global picked date
	 * and index are cleared, so only this page acts on them.
	 */
	public void setMPageNumber(int pageNumber) {
		if (this.pageNumber != -1) {
			isPageSwitch = true;
		}
		this.pageNumber = pageNumber;
		Date pickedDate = SwanApplication.getInstance().getPickedDate();
		if (pickedDate != null) {
			if (DateFormats.getPageNumberOf(pickedDate) == pageNumber) {
				//记录需要定位的日程id
				pendingSelectId = SwanApplication.getInstance().getChoicedIndex();
				//将pickedDate置空
				SwanApplication.getInstance().setPickedDate(null);
				//因为pendingSelectId已经记录了要选择的具体位置了，所以这里可以重置了
				SwanApplication.getInstance().setChoicedIndex(-1);
			}
		}
		updateWeekStart();
	}

	public void updateWeekStart() {
		// The page's calendar is moved back to its Sunday: Wednesday has DAY_OF_WEEK 4, so it adds
		// 1 - 4 = -3 days. The time of day from getPageCalendar is set to 00:00, where the week
		// starts.
		weekStart = DateFormats.getPageCalendar(pageNumber);
		int dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK);
		weekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - dayOfWeek);
		weekStart.set(Calendar.HOUR_OF_DAY, 0);
		weekStart.set(Calendar.MINUTE, 0);
		weekStart.set(Calendar.SECOND, 0);
		weekStart.set(Calendar.MILLISECOND, 0);
		getEvents();
	}

	public void resetScroll() {
		// Brings selectedTop to the top of the view. The direction is forced to VERTICAL because
		// applyScrollDelta ignores deltas otherwise. With the default selectedTop of 50 + 200*8 =
		// 1650, the offset becomes -1650, clamped if the content is shorter.
		flingDirection = Direction.VERTICAL;
		scrollDirection = Direction.VERTICAL;
		scrollOffset.y = 0;
		applyScrollDelta(selectedTop);
		// The clamp uses getHeight(), so before layout (height 0) the lower bound is
		// -contentHeight.
		scrollTo((int) scroller.getCurrX(), (int) -scrollOffset.y);
		// The selection is cleared after scrolling, so the next load starts again from 08:00 and
		// day 7.
		selectedTop = gridTop + hourHeight * 8;
		selectedBottom = 0;
		selectedDay = 7;
	}

	public void applyScrollDelta(float distance) {
		if (scrollDirection == Direction.VERTICAL) {
			// Example: contentHeight 4900 and height 1500 give a range of -3400 to 0. From 0, a
			// delta of 100 gives -100, and a delta of -50 would give +50, so it is clamped to 0.
			if ((scrollOffset.y - distance) > 0) {
				scrollOffset.y = 0;
			} else if ((scrollOffset.y - distance) < -(contentHeight - getHeight())) {
				scrollOffset.y = -(contentHeight - getHeight());
			} else {
				scrollOffset.y -= distance;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Eight split lines border seven columns. Width 1080, time column 100 and split 2 give
		// (1080 - 100 - 16) / 7 ≈ 137.7 px per day.
		dayColumnWidth = (getWidth() - timeColumnWidth - 8 * splitLineWidth) / (float) visibleDays;
		drawGrid(canvas);
		drawEvents(canvas);
	}

	public void drawGrid(Canvas canvas) {
		/* 绘制小时刻度+文本 */
		for (int i = 0; i <= 24; i++) {
			// This runs for i = 0 to 24, and i % 24 makes the last label read 00:00 again. Each
			// label is centred in a 40 px tall box around its hour line; the baseline is top -
			// ascent.
			float textDescent = hourTextPaint.descent();
			float textAscent = hourTextPaint.ascent();
			String hourString = ((i % 24) < 10) ? "0" : "";
			hourString = hourString + (i % 24) + ":00";
			RectF textRect = new RectF(0, gridTop + hourHeight * i - 20, timeColumnWidth, gridTop + hourHeight * i + 20);
			RectF newTextRect = new RectF(textRect);
			newTextRect.right = hourTextPaint.measureText(hourString, 0, hourString.length());
			newTextRect.bottom = textDescent - textAscent;
			newTextRect.left += (textRect.width() - newTextRect.right) / 2.0f;
			newTextRect.top += (textRect.height() - newTextRect.bottom) / 2.0f;
			canvas.drawText(hourString, newTextRect.left, newTextRect.top - hourTextPaint.ascent(), hourTextPaint);
		}
		/* 绘制今日高亮 */
		if (todayIndex != -1) {
			// Left edge of column todayIndex after the time column and the split lines before it;
			// it spans the full content height.
			float delta = timeColumnWidth + splitLineWidth + todayIndex * (dayColumnWidth + splitLineWidth);
			RectF rectF = new RectF(delta, 0, delta + dayColumnWidth, contentHeight);
			canvas.drawRoundRect(rectF, 0, 0, todayHighlightPaint);
		}
		/* 绘制横向分割线 */
		for (int i = 0; i <= 24; i++) {
			canvas.drawLine(timeColumnWidth,
					gridTop + hourHeight * i,
					getWidth(),
					gridTop + hourHeight * i,
					gridPaint);
		}
		/* 绘制纵向分割线 */
		for (int i = 0; i <= 7; i++) {
			// Each line is drawn at the centre of its split, so 8 lines frame the 7 columns.
			canvas.drawLine(timeColumnWidth + splitLineWidth / 2.0f + i * (dayColumnWidth + splitLineWidth),
					0,
					timeColumnWidth + splitLineWidth / 2.0f + i * (dayColumnWidth + splitLineWidth),
					contentHeight,
					gridPaint);
		}
	}

	public void drawEvents(Canvas canvas) {
		/* 清空各天事件Slot列表 */
		for (int i = 0; i < 7; i++) {
			// Slots were only needed to build layouts; clearing them here means overlap data
			// exists only between a load and the next draw.
			daySlots.get(i).clear();
		}
		/* 绘制事件 */
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < dayLayouts.get(i).size(); j++) {
				drawEventLayout(canvas, dayLayouts.get(i).get(j), i);
			}
		}
	}

	public void drawEventLayout(Canvas canvas, EventLayout eventLayout, int day) {
		RectF eventRect;
		RectF drawRect;
		ClipTimeRange event = eventLayout.event;
		eventRect = eventLayout.bounds;
		// drawRect is the same object as bounds, so the horizontal edges written here become the
		// hit-test rectangle.
		drawRect = eventRect;
		// computeLayout leaves left and right at 0. Here overlapCount 0 with ratio 1 fills the
		// column; with ratio 2 it takes the left half minus 1 dp; overlapCount 1 takes the right
		// half from 1 dp past the middle to the column's right edge.
		if (eventLayout.overlapCount == 0) {
			drawRect.left = timeColumnWidth + splitLineWidth + day * (dayColumnWidth + splitLineWidth);
			if (eventLayout.widthRatio == 1.0f) {
				drawRect.right = timeColumnWidth + splitLineWidth + day * (dayColumnWidth + splitLineWidth) + dayColumnWidth;
			} else if (eventLayout.widthRatio == 2.0f) {
				drawRect.right = timeColumnWidth + splitLineWidth + day * (dayColumnWidth + splitLineWidth) + dayColumnWidth / 2.0f - DensityUtils.dpToPx(1);
			}
		} else if (eventLayout.overlapCount == 1) {
			drawRect.left = timeColumnWidth + splitLineWidth + day * (dayColumnWidth + splitLineWidth) + dayColumnWidth / 2.0f + DensityUtils.dpToPx(1);
			drawRect.right = timeColumnWidth + (day + 1) * (dayColumnWidth + splitLineWidth);
		}
		// 按延期、重要、加急选择不同的颜色
		if(event.getClip().isDelayed()){
			canvas.drawRoundRect(drawRect, clipRadius, clipRadius, delayedPaint);
		}else if(event.getClip().isImportant()){
			canvas.drawRoundRect(drawRect, clipRadius, clipRadius, importantPaint);
		}else if(event.getClip().isUrgent()){
			canvas.drawRoundRect(drawRect, clipRadius, clipRadius, urgentPaint);
		} else{
			canvas.drawRoundRect(drawRect, clipRadius, clipRadius, eventPaint);
		}


		String eventLabel = event.getClip().getName();
		if (eventLabel == null || eventLabel.length() == 0) {
			// Shown for clips with a null or empty name.
			eventLabel = "已占用";
		}
		Rect rect = new Rect();
		eventTextPaint.getTextBounds(eventLabel, 0, eventLabel.length(), rect);
		float x = drawRect.left + textPadding;
		float y = drawRect.top - eventTextPaint.ascent() + textPadding;
		float drawRectpix = drawRect.width() - 2.0f * textPadding;
		float currContentWidth = 0;
		int currRow = 1;
		// Rows that fit vertically. Height 100, padding 8 and text height 30 give (100 - 8) / 38 =
		// 2 rows.
		int maxRow = (int) ((drawRect.height() - textPadding) / (rect.height() + textPadding));
		int word_count_in_line = 0;

		String word;
		if (maxRow > 0) {
			for (int i = 0; i < eventLabel.length(); i++) {
				// 代理对等特殊字符两个一组绘制
				if (isPrintable(eventLabel.charAt(i))) {
					// For chars that isPrintable accepts, only every second one draws, together
					// with the char before it, so such a pair is measured and drawn as one unit.
					word_count_in_line++;
					if (word_count_in_line % 2 == 0) {
						word = eventLabel.substring(i - 1, i + 1);
					} else {
						continue;
					}
				} else {
					word = eventLabel.substring(i, i + 1);
				}
				float wid = eventTextPaint.measureText(word);
				if (currContentWidth + wid <= drawRectpix) {
					canvas.drawText(word, x, y, eventTextPaint);
					x += wid;
					currContentWidth += wid;
				} else {
					// Text wraps one unit at a time and stops silently once maxRow rows are used.
					if (currRow >= maxRow) {
						return;
					}
					x = (int) drawRect.left + textPadding;
					y += rect.height() + textPadding;
					currContentWidth = 0;
					if (currContentWidth + wid <= drawRectpix) {
						canvas.drawText(word, x, y, eventTextPaint);
						x += wid;
						currContentWidth += wid;
						currRow += 1;
					} else {
						// A unit wider than a whole empty row is not drawn; the row count moves on
						// by two.
						y += rect.height() + textPadding;
						currRow += 2;
					}
				}
			}
		}
	}

	private boolean isPrintable(char c) {
		// Returns true only for chars outside 0x20–0xD7FF and 0xE000–0xFFFD that are also not NUL,
		// tab, LF or CR, which covers surrogate halves and other control chars.
		return (c != 0x00) && (c != 0x09) && (c != 0x0A) && (c != 0x0D)
				&& !((c >= 0x20) && (c <= 0xD7FF))
				&& !((c >= 0xE000) && (c <= 0xFFFD))
				&& !((c >= 0x10000) && (c <= 0x10FFFF));
	}

	public int dayIndexOf(Date date) {
		int index = 0;
		try {
			// Both dates go through DateFormatter2's format and parse, so only the fields its
			// pattern keeps take part in the comparison.
			Date newWeekStart = DateFormats.DateFormatter2.parse(DateFormats.DateFormatter2.format(weekStart.getTime()));
			Date newDate = DateFormats.DateFormatter2.parse(DateFormats.DateFormatter2.format(date));
			// Dates before weekStart give -1; otherwise it is whole days in ms / 86,400,000, for
			// example Wednesday gives 3. The result can be above 6, and a parse failure returns 0.
			index = newDate.getTime() < newWeekStart.getTime() ? -1 : (int) Math.round((newDate.getTime() - newWeekStart.getTime()) / (24 * 60 * 60 * 1000.0));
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
		// While the scroller runs, the view scroll is the negated scroller y and scrollOffset
		// follows it, keeping hit tests in step with what is shown.
		if (scroller.computeScrollOffset()) {
			scrollTo((int) scroller.getCurrX(),
					(int) -scroller.getCurrY());
			scrollOffset.y = (int) scroller.getCurrY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector, so the listener above decides all touch
		// handling.
		return gestureDetector.onTouchEvent(event);
	}

	public void setmEventClickListener(EventClickListener eventClickListener) {
		this.eventClickListener = eventClickListener;
	}

	public void setmEventLongPressListener(
			EventLongPressListener eventLongPressListener) {
		this.eventLongPressListener = eventLongPressListener;
	}

	public void setmEmptyViewClickListener(EmptyClickListener emptyClickListener) {
		this.emptyClickListener = emptyClickListener;
	}

	public void setmEmptyViewLongPressListener(
			EmptyLongPressListener emptyLongPressListener) {
		this.emptyLongPressListener = emptyLongPressListener;
	}

	public interface EventClickListener {
		void onEventClick(ClipTimeRange event, RectF eventRect);
	}

	public interface EventLongPressListener {
		void onEventLongPress(ClipTimeRange event, RectF eventRect);
	}

	public interface EmptyClickListener {
		void onEmptyClick(Calendar startTime);
	}

	public interface EmptyLongPressListener {
		void onEmptyLongPress(Calendar time);
	}

	private Calendar calendarAt(float x, float y) {
		//点击位置对应的时间
		Calendar calendar = Calendar.getInstance();
		if (weekStart != null) {
			//本周第一天的日期
			Date date = weekStart.getTime();
			//点击位置所在的天
			int day = dayColumnWidth == 0 ? 0 : (int) ((x - timeColumnWidth)  / dayColumnWidth);
			//点击位置对应的小时和分钟
			float ypx = y - gridTop;
			// Example: time column 100, day width 130, gridTop 50 and hourHeight 200. x = 400
			// gives (300)/130 = day 2, and y = 1750 gives ypx 1700, which is 8 h and (1700 -
			// 1600)*60/200 = 30 min, so 08:30 on the week's Tuesday. Split lines are not counted
			// when finding the day.
			int yHours = Math.min((int)(ypx / hourHeight), 23);
			int yMinutes = Math.min((int)((ypx - yHours * hourHeight) * 60 / hourHeight), 59);
			//在本周第一天上分别设置Hour和minute
			date.setHours(yHours);
			date.setMinutes(yMinutes);
			calendar.setTime(date);
			//加上天数偏移
			calendar.add(Calendar.DAY_OF_MONTH, day);
		}
		return calendar;
	}

	private boolean isToday(Calendar day) {
		Calendar today = Calendar.getInstance();
		// Compares year, month and day of month in the default time zone; null gives false.
		return day != null
				&& day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 计算今天所在的列，重置每天的可用时间和日程列表，然后加载本周的日程。
	 */
	private void getEvents() {
		// Walks all seven days to find today's column; any day that matches overwrites todayIndex.
		todayIndex = -1;
		for (int i = 0; i < visibleDays; i++) {
			Calendar newCalendar = Calendar.getInstance();
			newCalendar.setTime(weekStart.getTime());
			newCalendar.add(Calendar.DATE, i);
			if (isToday(newCalendar)) {
				todayIndex = i;
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(weekStart.getTime());
		for (int i = 0; i < 7; i++) {
			dayLabels.get(i).clear();

			// Each day starts with its full set of free times before layoutClips removes the
			// clashing ones.
			dayLabels.get(i).addAll(RandomTimeUtils.getAvailableTimesOnDate(context, calendar.getTime()));
			calendar.add(Calendar.DAY_OF_YEAR, 1);

			allDayClips.get(i).clear();

			daySlots.get(i).clear();

			dayLayouts.get(i).clear();
		}
		// The load is asynchronous, so until its callback runs the lists are empty and onDraw
		// paints only the grid.
		loadEvents(weekStart);
	}

	private void loadEvents(final Calendar calendar) {
		final int generation = ++loadGeneration;
		// onData and onError share the same scroll choice; only onData rebuilds the layouts.
		RemoteApi.getClipByDayOrWeek(context, calendar, userId, true,new ValueCallback2() {
			@Override
			public void onData(Object obj) {
				if (generation != loadGeneration) {
					return;
				}
				// Sorting first means slot lists, and so overlap order and free-time use, follow
				// clip order.
				List<NewClip> clips = (List<NewClip>)obj;
				//按照时间循序排序
				Collections.sort(clips);
				layoutClips(clips);
				computeLayout();
				// On the first binding it always scrolls to selectedTop. On a page switch with a
				// pending clip for this page, it scrolls only if the card lies outside the visible
				// band; otherwise it just clears the selection. A switch with nothing pending
				// leaves the scroll alone.
				if (isPageSwitch) {
					if (pendingSelectId != -1) {
						pendingSelectId = -1;
						if (SwanApplication.getInstance().getChoicedType() == pageNumber) {
							// 如果当前切换的日程到达不可见区域
							if (selectedTop + scrollOffset.y < 0 || selectedBottom + scrollOffset.y > getHeight()) {
								resetScroll();
							} else {
								selectedTop = gridTop + hourHeight * 8;
								selectedBottom = 0;
								selectedDay = 7;
							}

							SwanApplication.getInstance().setChoicedType(-1);
						} else {
							resetScroll();
						}
					}
				} else {
					resetScroll();
				}
				invalidate();
			}

			@Override
			public void onError(String errorMsg) {
				if (generation != loadGeneration) {
					return;
				}
				Logger.logDebug("周视图获取日程列表失败");
				// Same scroll handling as onData, but the per-day lists stay as getEvents cleared
				// them.
				if (isPageSwitch) {
					if (pendingSelectId != -1) {
						pendingSelectId = -1;
						if (SwanApplication.getInstance().getChoicedType() == pageNumber) {
							// 如果当前切换的日程到达不可见区域
							if (selectedTop + scrollOffset.y < 0 || selectedBottom + scrollOffset.y > getHeight()) {
								resetScroll();
							} else {
								selectedTop = gridTop + hourHeight * 8;
								selectedBottom = 0;
								selectedDay = 7;
							}

							SwanApplication.getInstance().setChoicedType(-1);
						} else {
							resetScroll();
						}
					}
				} else {
					resetScroll();
				}
				invalidate();
			}

			@Override
			public void onWarning(String msg) {

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object obj) {

			}
		});
	}

	private void layoutClips(List<NewClip> clips) {
		for (NewClip clip : clips) {
			//先过滤不用显示的日程
			if ("REJECT".equals(clip.getStatus())||"CLOSED".equals(clip.getStatus())||"CANCEL".equals(clip.getStatus())) {
				continue;
			}
			if (clip.isAccuracyTime()) {
				try {
					//开始时间早于本周第一天的，从本周第一天算起
					Date startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
					Date endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
					// Starts before the week are clamped to weekStart, Sunday 00:00, so
					// dayIndexOf is at least 0 in the loop.
					if (startTime.getTime() < weekStart.getTimeInMillis()) {
						startTime = weekStart.getTime();
					}

					// Splits at each next midnight until past Saturday. Monday 22:00 to Tuesday
					// 02:00 gives Monday 22:00–00:00 and Tuesday 00:00–02:00.
					while (dayIndexOf(startTime) < 7) {
						Calendar nextTime = Calendar.getInstance();
						nextTime.setTime(startTime);
						nextTime.add(Calendar.DAY_OF_MONTH, 1);
						//设置成第二天的0点
						nextTime.set(Calendar.HOUR_OF_DAY, 0);
						nextTime.set(Calendar.MINUTE, 0);
						nextTime.set(Calendar.SECOND, 0);
						nextTime.set(Calendar.MILLISECOND, 0);
						if (nextTime.getTimeInMillis() < endTime.getTime()) {
							//跨天的日程按天拆分
							ClipTimeRange clipTimeRange = new ClipTimeRange(clip, startTime, nextTime.getTime());
							int index = dayIndexOf(startTime);
							daySlots.get(index).add(clipTimeRange);
							//从当天可用时间中去掉与该日程冲突的时间
							dayLabels.set(index, RandomTimeUtils.filterConflictingTimes(dayLabels.get(index), startTime, nextTime.getTime(), startTime));
							startTime = nextTime.getTime();
						} else {
							ClipTimeRange clipTimeRange = new ClipTimeRange(clip, startTime, endTime);
							//获取当前日期的索引
							int index = dayIndexOf(startTime);
							daySlots.get(index).add(clipTimeRange);
							//从当天可用时间中去掉与该日程冲突的时间
							dayLabels.set(index, RandomTimeUtils.filterConflictingTimes(dayLabels.get(index), startTime, endTime, startTime));

							break;
						}
					}
				} catch (ParseException e) {
					// 时间解析失败则跳过该日程
				}

			} else if (clip.isNotAccuracyTime()) {
				// Date-only clips are added to every day they cover, with the start clamped to 0
				// and the end to 6; a span entirely after the week adds nothing.
				int startIndex = dayIndexOf(CommonUtils.parseIso8601Date(clip.getStartDate()));
				int endIndex = dayIndexOf(CommonUtils.parseIso8601Date(clip.getEndDate()));
				if (startIndex == -1) {
					startIndex = 0;
				}
				if (endIndex > 6) {
					endIndex = 6;
				}
				for (int i = startIndex; i <= endIndex; i++) {
					allDayClips.get(i).add(clip);
				}
			}
		}
	}

	private void computeLayout() {
		for (int i = 0; i < 7; i++) {
			/* 重叠计算 */
			for (int j = 0; j < daySlots.get(i).size(); j++) {
				ClipTimeRange event = daySlots.get(i).get(j);
				long startMillis = event.getStart().getTime();
				long endMillis = event.getEnd().getTime();
				float top = gridTop + (event.getStart().getHours() + event.getStart().getMinutes() / 60.0f) * hourHeight;
				// An end at exactly 00:00:00 means midnight after the day and maps to the 24:00
				// line. Example: 09:30–11:00 with gridTop 50 and hourHeight 200 gives top 1950 and
				// bottom 2250.
				float bottom = (event.getEnd().getHours() == 0 && event.getEnd().getMinutes() == 0 && event.getEnd().getSeconds() == 0) ? gridTop + 24 * hourHeight : gridTop + (event.getEnd().getHours() + event.getEnd().getMinutes() / 60.0f) * hourHeight;
				RectF eventRect = new RectF(0, top, 0, bottom);
				int overlapCount = 0;
				float widthRatio = 1.0f;
				// An overlap with a later slot puts this one in the left half; an overlap with an
				// earlier slot puts it in the half the last such slot does not take (overlapCount 1
				// is the right half), so a chain of overlaps alternates. Where three or more overlap
				// at once, one half holds two, the later drawn and tapped over the earlier.
				for (int k = 0; k < daySlots.get(i).size(); k++) {
					ClipTimeRange otherEvent = daySlots.get(i).get(k);
					long otherStartMillis = otherEvent.getStart().getTime();
					long otherEndMillis = otherEvent.getEnd().getTime();
					if (k != j) {
						if (k > j) {
							if (otherStartMillis < endMillis && otherEndMillis > startMillis) { // 错开一半
								widthRatio = 2.0f;
							}
						} else {
							if (otherEndMillis > startMillis && otherStartMillis < endMillis) { // 重叠
								overlapCount = 1 - dayLayouts.get(i).get(k).overlapCount;
								widthRatio = 2.0f;
							}
						}
					}
				}
				dayLayouts.get(i).add(new EventLayout(event, null, eventRect, overlapCount, widthRatio));

				if (i < selectedDay && event.getClip().getId() == pendingSelectId) {

					selectedTop = eventRect.top;
					selectedBottom = eventRect.bottom;
					selectedDay = i;
				}
			}
		}
		/* 非准确时间的日程放到当天第一个可用时间 */
		for (int i = 0; i < 7; i++) {
			// Date-only clips take the day's free times in order, each as a one-hour card, until
			// the free times run out; leftovers fall through to layoutAllDayClips.
			if (CommonUtils.isNotEmpty(allDayClips.get(i))) {
				List<NewClip> clipList = new ArrayList<>();
				for (int j = 0; j < allDayClips.get(i).size(); j++) {
					NewClip clip = allDayClips.get(i).get(j);
					if (dayLabels.get(i).size() <= 0) {
						break;
					}
					String startTime = dayLabels.get(i).get(0);
					Date startDate = CommonUtils.parseDateOrNow(startTime);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(weekStart.getTime());
					calendar.add(Calendar.DAY_OF_YEAR, i);
					// Only the hour comes from the free-time string; minutes and seconds stay at
					// weekStart's 0.
					calendar.set(Calendar.HOUR_OF_DAY, startDate.getHours());
					//设置新的startDate Time
					startDate = calendar.getTime();
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					// The clip itself is changed here to carry the chosen free-time string.
					clip.setRandomStartTime(dayLabels.get(i).get(0));
					ClipTimeRange event = new ClipTimeRange(clip, startDate, calendar.getTime());
					float times = event.getStart().getHours() + event.getStart().getMinutes() / 60.0f;
					float top = gridTop + times * hourHeight;
					float bottom = (event.getEnd().getHours() == 0 && event.getEnd().getMinutes() == 0 && event.getEnd().getSeconds() == 0) ? gridTop + 24 * hourHeight : gridTop + (event.getEnd().getHours() + event.getEnd().getMinutes() / 60.0f) * hourHeight;
					RectF eventRect = new RectF(0, top, 0, bottom);
					dayLayouts.get(i).add(new EventLayout(event, null, eventRect, 0, 1));
					if (i < selectedDay && event.getClip().getId() == pendingSelectId) {
						selectedTop = eventRect.top;
						selectedBottom = eventRect.bottom;
						selectedDay = i;
					}
					// Removing the used time gives the next clip the following free slot.
					dayLabels.get(i).remove(0);
					clipList.add(clip);
				}
				// Placed clips are removed after the loop so the index walk above is not
				// disturbed.
				allDayClips.get(i).removeAll(clipList);
			}
		}
		layoutAllDayClips();
	}

	private void layoutAllDayClips() {
		int height = DensityUtils.dpToPx(eventHeightDp);
		int gap = DensityUtils.dpToPx(eventGapDp);
		contentHeight = gridTop + 24 * hourHeight;
		// Example: hourHeight 200, gridTop 50, at most 2 stacked cards and density 3 (165 px card,
		// 39 px gap): 4850 + 50 + 2*204 = 5308 px.
		contentHeight = contentHeight + gridTop + getMaxSizeList() * (DensityUtils.dpToPx(eventHeightDp) + DensityUtils.dpToPx(eventGapDp));
		for (int i = 0; i < 7; i++) {
			// 贴到24点网格下方
			float top = gridTop + 24 * hourHeight + gap;
			float bottom = top + height;
			if (CommonUtils.isNotEmpty(allDayClips.get(i))) {
				for (int j = 0; j < allDayClips.get(i).size(); j++) {
					NewClip clip = allDayClips.get(i).get(j);
					ClipTimeRange event = new ClipTimeRange(clip, null, null);
					RectF eventRect = new RectF(0, top, 0, bottom);
					dayLayouts.get(i).add(new EventLayout(event, null, eventRect, 0, 1));
					if (i < selectedDay && event.getClip().getId() == pendingSelectId) {
						selectedTop = eventRect.top;
						selectedBottom = eventRect.bottom;
						selectedDay = i;
					}
					// 贴到前一个下方
					top = bottom + gap;
					bottom = top + height;
				}
			}
		}
	}

	/**
	 * Largest number of leftover date-only clips on any one day; 0 when there are none.
	 */
	private int getMaxSizeList() {
		int result = 0;
		for (int i = 0; i < 7; i++) {
			result = allDayClips.get(i).size() > result ? allDayClips.get(i).size() : result;
		}
		return result;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * True only for date-only clips whose end date, after DateFormatter2 normalising, falls after
	 * the given week day; timed clips always give false.
	 */
	private boolean endsAfterDay(NewClip clip, int day) {
		boolean result = false;
		if (clip.isNotAccuracyTime()) {
			Date endDate = CommonUtils.parseIso8601Date(clip.getEndDate());
			Calendar calendar = dayCalendar(day);
			Date date = null;
			try {
				date =DateFormats.DateFormatter2.parse(DateFormats.DateFormatter2.format(calendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			result = endDate.after(date);
		}
		return result;
	}

	/**
	 * Week day 0 to 6 from weekStart; with no weekStart it returns the current time.
	 */
	private Calendar dayCalendar(int day) {
		Calendar calendar = Calendar.getInstance();
		if (weekStart != null) {
			calendar.setTime(weekStart.getTime());
			calendar.add(Calendar.DAY_OF_YEAR, day);
		}
		return calendar;
	}

	/**
	 * Compares the day and today only in the fields DateFormatter2 keeps; a parse failure gives
	 * false.
	 */
	private boolean isBeforeToday(int day) {
		boolean result = false;
		Date today = new Date();
		String todayStr = DateFormats.DateFormatter2.format(today);
		Date date = dayCalendar(day).getTime();
		String dateStr = DateFormats.DateFormatter2.format(date);
		try {
			Date newToday = DateFormats.DateFormatter2.parse(todayStr);
			Date newDate = DateFormats.DateFormatter2.parse(dateStr);
			if (newDate.before(newToday)) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * One drawable card. bounds gets its top and bottom from computeLayout and its left and right
	 * on each draw, and hit tests read it after that.
	 */
	private class EventLayout {
		public ClipTimeRange event;
		public ClipSlot emptyListener;
		public RectF bounds;
		/**
		 * Either 0 or 1 for cards that get laid out, together with widthRatio 1 or 2, and
		 * drawEventLayout uses them to choose the full column or a half of it.
		 */
		public int overlapCount;
		public float widthRatio;

		public EventLayout(ClipTimeRange event, ClipSlot emptyListener, RectF rect, int count, float widthRatio) {
			this.event = event;
			this.emptyListener = emptyListener;
			this.bounds = rect;
			this.overlapCount = count;
			this.widthRatio = widthRatio;
		}

		public void release() {
		}
	}
}
