/*
 * Builds a week page. newInstance stores the position, flags, owner and title. initViews sets the
 * title row's page number, hides the list layout and shows the grid, gives the owner id to the
 * WeekContentView, and registers clip and empty-slot listeners. onResume sets the page number
 * again. A non-null ownerId makes the page read-only: clips open in friend view and empty-slot
 * taps are ignored.
 */
package com.jaldevia.swan.fragment.calendar;

import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewWeekFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.ClipTimeRange;
import com.jaldevia.swan.view.daypager.MWeekTitleView;
import com.jaldevia.swan.view.daypager.WeekContentView;

import java.util.Calendar;

/**
 * One page of the schedule week pager: the week at the page position (500 is this week) of a
 * calendar (the user's own when ownerId is null) as a time grid. A clip opens its detail; on one's
 * own calendar a tap on an empty slot creates a clip at that time.
 */
public class WeekViewFragment extends BaseFragment {

    private int position;
    private boolean highlightToday;
    private ScheduleNewWeekFragment host;
    private Long ownerId;
    private String title;
    private WeekContentView weekContentView;

    public static Fragment newInstance(int position, boolean highlightToday, ScheduleNewWeekFragment host, Long ownerId, String title) {
        WeekViewFragment fragment = new WeekViewFragment();
        fragment.position = position;
        fragment.highlightToday = highlightToday;
        fragment.host = host;
        fragment.ownerId = ownerId;
        fragment.title = title;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_week_view;
    }

    @Override
    protected void initViews() {
        MWeekTitleView weekTitleView = contentView.findViewById(R.id.weekTitleView);
        weekTitleView.setMPageNumber(position);
        // invalidate forces a redraw, so the title row shows the page number just set.
        weekTitleView.invalidate();
        // The layout holds both a list and a grid, and this page always shows the grid.
        contentView.findViewById(R.id.ll_week_list).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_week_grid).setVisibility(View.VISIBLE);
        weekContentView = contentView.findViewById(R.id.weekContentView);
        weekContentView.setUserId(ownerId);
        weekContentView.setmEventClickListener(new WeekContentView.EventClickListener() {
            @Override
            public void onEventClick(ClipTimeRange range, RectF rect) {
                NewClip clip = range.getClip();
                // Unnamed clips open nothing. The clip is taken from the time range the grid
                // reports.
                if (clip.getName() == null || clip.getName().isEmpty()) {
                    return;
                }
                // Friend view applies whenever the page shows someone else's calendar or the clip
                // is not the user's own.
                if (ownerId != null || !clip.isMyClip()) {
                    clip.setFriendSee(true);
                }
                Intent intent = new Intent(getActivity(), ClipDetailActivity.class);
                intent.putExtra("clipBean", clip);
                intent.putExtra("friendName", title);
                startActivity(intent);
            }
        });
        weekContentView.setmEmptyViewClickListener(new WeekContentView.EmptyClickListener() {
            @Override
            public void onEmptyClick(Calendar time) {
                if (ownerId != null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewClipCreateEditActivity.class);
                // Unlike the day page, the Calendar the grid reports is passed on unchanged rather
                // than merged with a stored day.
                intent.putExtra("clipTime", time);
                intent.putExtra("accuracyTime", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the week, so clips saved in the screens opened from here show up.
        if (weekContentView != null) {
            // position is fixed at creation, so the same week is loaded again.
            weekContentView.setMPageNumber(position);
        }
    }
}
