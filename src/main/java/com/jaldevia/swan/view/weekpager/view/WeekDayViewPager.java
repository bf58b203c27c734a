package com.jaldevia.swan.view.weekpager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jaldevia.swan.view.weekpager.model.CalendarDate;

/**
 * Pages through days, one page a day. It keeps its week header in step: the header shows the
 * week of the current day with that day selected, and a tap on a header day turns to it.
 */
public class WeekDayViewPager extends ViewPager implements WeekView.OnDaySelectedListener {

    /**
     * Told about day page changes. The hosts name the callbacks differently, so every form is
     * offered and each host overrides the ones it uses.
     */
    public interface DayScrollListener {
        default void onDayScrolled(int position, float offset, int offsetPixels) {
        }

        default void onDaySelected(int position) {
        }

        default void onDayScrollStateChanged(int state) {
        }

        default void onDayPageScrolled(int position, float offset, int offsetPixels) {
        }

        default void onDayPageSelected(int position) {
        }

        default void onDayPageScrollStateChanged(int state) {
        }

        default void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        default void onPageSelected(int position) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    private DayScrollListener dayScrollListener;
    private WeekRecyclerView weekRecyclerView;

    public WeekDayViewPager(Context context) {
        this(context, null);
    }

    public WeekDayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (dayScrollListener != null) {
                    dayScrollListener.onDayScrolled(position, offset, offsetPixels);
                    dayScrollListener.onDayPageScrolled(position, offset, offsetPixels);
                    dayScrollListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                syncHeader(position);
                if (dayScrollListener != null) {
                    dayScrollListener.onDaySelected(position);
                    dayScrollListener.onDayPageSelected(position);
                    dayScrollListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (dayScrollListener != null) {
                    dayScrollListener.onDayScrollStateChanged(state);
                    dayScrollListener.onDayPageScrollStateChanged(state);
                    dayScrollListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setDayScrollListener(DayScrollListener listener) {
        dayScrollListener = listener;
    }

    public void setWeekRecyclerView(WeekRecyclerView weekRecyclerView) {
        this.weekRecyclerView = weekRecyclerView;
    }

    /** Turns to the day at the position; the listeners hear of it even when it is already shown. */
    public void setCurrentPosition(int position) {
        if (position == getCurrentItem()) {
            syncHeader(position);
            if (dayScrollListener != null) {
                dayScrollListener.onDaySelected(position);
                dayScrollListener.onDayPageSelected(position);
                dayScrollListener.onPageSelected(position);
            }
        } else {
            setCurrentItem(position, false);
        }
    }

    private void syncHeader(int position) {
        if (weekRecyclerView == null) {
            return;
        }
        weekRecyclerView.scrollToPosition(position / 7);
        RecyclerView.Adapter adapter = weekRecyclerView.getAdapter();
        if (adapter instanceof WeekView.OnDaySelectedListener) {
            ((WeekView.OnDaySelectedListener) adapter).onDaySelected(null, null, position);
        }
    }

    @Override
    public void onDaySelected(WeekView weekView, CalendarDate date, int position) {
        setCurrentPosition(position);
    }
}
