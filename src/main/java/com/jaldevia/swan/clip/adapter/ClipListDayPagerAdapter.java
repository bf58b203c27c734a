/*
 * Supplies the pages of a week/day pager, each a ClipListDayViewFragment for one entry of the
 * inherited dayList. Each page carries the group, title, employee and permission passed to the
 * constructor. Returning POSITION_NONE makes the pager rebuild every page when its data changes.
 */
package com.jaldevia.swan.clip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.fragment.clip.list.ClipListDayFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListDayViewFragment;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.view.weekpager.adapter.WeekPagerAdapter;
import com.jaldevia.swan.view.weekpager.view.WeekDayViewPager;

public class ClipListDayPagerAdapter extends WeekPagerAdapter {

    private Fragment fragment;

    private ClipListDayFragment clipListAgent;
    private Long groupId;
    private String title;
    private ListEmployeeBean employee;
    private FriendPermissionBean friendPermission;
    private WeekDayViewPager weekPager;

    /**
     * Stores only the host fragment, so pages built through this constructor receive null for the
     * agent, group, title, employee and permission.
     */
    public ClipListDayPagerAdapter(Fragment fragment, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.fragment = fragment;
    }

    public ClipListDayPagerAdapter(ClipListDayFragment fragment, FragmentManager supportFragmentManager, Long group_id, String title, ListEmployeeBean employee, FriendPermissionBean friend_permission) {
        super(supportFragmentManager);
        this.clipListAgent = fragment;
        this.groupId = group_id;
        this.title = title;
        this.employee = employee;
        this.friendPermission = friend_permission;
    }

    @Override
    protected Fragment createFragment(int position) {
        Log.d("TAG", "createFragmentPager: MDayViewPagerAdapter");
        // The position indexes the inherited dayList directly to pick that page's day.
        return ClipListDayViewFragment.newInstance(dayList.get(position), clipListAgent, groupId, title, employee, friendPermission);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so
        // notifyDataSetChanged discards and recreates all of them.
        return POSITION_NONE;
    }

}
