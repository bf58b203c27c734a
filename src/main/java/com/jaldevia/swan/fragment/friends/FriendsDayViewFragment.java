/*
 * Shows one day in a DayView for the friend id held in Consts. newInstance stores the day,
 * initViews sets the user id and the click listener, and onResume loads a copy of the day into the
 * view.
 */
package com.jaldevia.swan.fragment.friends;

import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.view.daypager.DayView;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;

import java.util.Calendar;

/**
 * One day page of the friend's calendar (the friend opened last, Consts.friendId): the day's
 * clips in a DayView; a clip opens its detail as seen by a friend.
 */
public class FriendsDayViewFragment extends BaseFragment {

    private CalendarDate day;
    private DayView dayView;

    public static Fragment newInstance(CalendarDate day) {
        FriendsDayViewFragment fragment = new FriendsDayViewFragment();
        fragment.day = day;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_dayview;
    }

    @Override
    protected void initViews() {
        dayView = contentView.findViewById(R.id.pv_test);
        // The friend id is read once when the views are built, so a later change to
        // Consts.friendId does not reach a page already created.
        dayView.setUserId((long) Consts.friendId);
        dayView.setmEventClickListener(new DayView.OnEventClickListener() {
            @Override
            public void onEventClick(NewClip clip, RectF rectF) {
                // Unnamed clips open nothing. All others open in friend view, without the own-clip
                // check the schedule pages make.
                if (clip.getName() == null || clip.getName().isEmpty()) {
                    return;
                }
                clip.setFriendSee(true);
                Intent intent = new Intent(getActivity(), ClipDetailActivity.class);
                intent.putExtra("clipBean", clip);
                intent.putExtra("friendName", Consts.friendContactName);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dayView != null && day != null) {
            // The clone hands the DayView its own Calendar, and the day is set again on each
            // resume.
            dayView.setMDate((Calendar) day.getCalendar().clone());
        }
    }
}
