/*
 * Wires a DayView to navigation. newInstance stores the day, host, calendar id and scope as
 * fields. initViews hands the calendar id to the DayView and registers click and load listeners,
 * and onResume pushes a copy of the day into the view. A non-null calendarId makes the page
 * read-only: clip taps open in friend view, and empty-slot taps do nothing.
 */
package com.jaldevia.swan.fragment.calendar;

import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewDayFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.view.daypager.DayView;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;

import java.util.Calendar;

/**
 * One page of the schedule day pager: the clips of one day of a calendar (the user's own when
 * calendarId is null) in a DayView. A clip opens its detail; on one's own calendar a tap on an
 * empty slot creates a clip at that time.
 */
public class MDayViewFragment extends BaseFragment {

    private CalendarDate day;
    private ScheduleNewDayFragment host;
    private Long calendarId;
    private String scope;
    private DayView dayView;

    public static Fragment newInstance(CalendarDate day, ScheduleNewDayFragment host, Long calendarId, String scope) {
        MDayViewFragment fragment = new MDayViewFragment();
        fragment.day = day;
        fragment.host = host;
        fragment.calendarId = calendarId;
        fragment.scope = scope;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_dayview;
    }

    @Override
    protected void initViews() {
        dayView = contentView.findViewById(R.id.pv_test);
        dayView.setUserId(calendarId);
        dayView.setmEventClickListener(new DayView.OnEventClickListener() {
            @Override
            public void onEventClick(NewClip clip, RectF rectF) {
                // Clips without a name open nothing. The null test comes first so isEmpty is never
                // called on null.
                if (clip.getName() == null || clip.getName().isEmpty()) {
                    return;
                }
                // Friend view is set when browsing another calendar or when the clip belongs to
                // someone else, so on one's own calendar only one's own clips open in normal mode.
                if (calendarId != null || !clip.isMyClip()) {
                    clip.setFriendSee(true);
                }
                Intent intent = new Intent(getActivity(), ClipDetailActivity.class);
                intent.putExtra("clipBean", clip);
                intent.putExtra("friendName", scope);
                startActivity(intent);
            }
        });
        dayView.setmEmptyViewClickListener(new DayView.OnEmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(Calendar time) {
                if (calendarId != null) {
                    return;
                }
                // Only hour and minute come from the tapped time; the date and all other fields
                // come from this page's day. For example, a tap at 14:30 gives this page's day at
                // 14:30, with seconds left as they were in the day's calendar.
                Calendar clipTime = day.getCalendar();
                clipTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                clipTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                Intent intent = new Intent(getActivity(), NewClipCreateEditActivity.class);
                intent.putExtra("clipTime", clipTime);
                intent.putExtra("accuracyTime", true);
                startActivity(intent);
            }
        });
        dayView.setOnDayViewLoadListener(new DayView.OnDayViewLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
                // Hides the base fragment's loading state once the DayView reports its load done.
                // Nothing is done at load start.
                hideLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clips may have changed in the screens opened from here.
        if (dayView != null && day != null) {
            // The clone gives the DayView its own Calendar object instead of the one getCalendar
            // returned.
            dayView.setMDate((Calendar) day.getCalendar().clone());
        }
    }
}
