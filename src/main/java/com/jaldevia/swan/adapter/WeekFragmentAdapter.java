/*
 * Fills a week pager with one day-view fragment per entry of the inherited dayList, and has every
 * page rebuilt on each data change.
 */
package com.jaldevia.swan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jaldevia.swan.fragment.friends.FriendsDayViewFragment;
import com.jaldevia.swan.view.weekpager.adapter.WeekPagerAdapter;

public class WeekFragmentAdapter extends WeekPagerAdapter {

    public WeekFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment createFragment(int position) {
        return FriendsDayViewFragment.newInstance(dayList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate each page after
        // notifyDataSetChanged.
        return  POSITION_NONE;
    }
}
