/*
 * Pager adapter that builds one MDayViewFragment for each entry of the inherited dayList. Each
 * page gets the day parameters, calendar id and scope given to the four-argument constructor.
 * getItemPosition makes every refresh rebuild all pages.
 */
package com.jaldevia.swan.adapter;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.jaldevia.swan.fragment.calendar.MDayViewFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewDayFragment;
import com.jaldevia.swan.view.weekpager.adapter.WeekPagerAdapter;

public class DayAdapter extends WeekPagerAdapter {
    private ScheduleNewDayFragment dayParams;
    private Fragment fragment;
    private Long calendarId;
    private String scope;

    public DayAdapter(Fragment fragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    public DayAdapter(ScheduleNewDayFragment fragment, android.support.v4.app.FragmentManager fm, Long calendarId, String scope) {
        super(fm);
        this.dayParams = fragment;
        this.calendarId = calendarId;
        this.scope = scope;
    }


    @Override
    protected Fragment createFragment(int position) {
        Log.d("TAG", "createFragmentPager: MDayViewPagerAdapter");
        // With the two-argument constructor, dayParams, calendarId and scope stay null and are
        // passed to every page as null.
        return MDayViewFragment.newInstance(this.dayList.get(position), dayParams, calendarId, scope);//新建Day模式
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE：刷新时重建所有页面
        return -2;
    }
}
