/*
 * Pages through weeks of clips in a ViewPager of 1000 pages, each page a ClipListWeekViewFragment
 * for one week index. The pager opens at page 500, and DateFormats maps between page positions and
 * dates in both directions. Each selected page is turned into a Calendar and passed to
 * notifyDateSelected, which reports it to the DateSelectedCallback with a week title and a can-add
 * flag. gotoDate and scrollToDate let the host or a child page jump to the week that holds a given
 * date.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.DateFormats;

import java.util.Calendar;
import java.util.Date;

public class ClipListWeekFragment extends BaseMvpFragment {

    private WeekPagerAdapter pagerAdapter;
    @ViewInject(R.id.vp_data)
    ViewPager viewPager;
    private DateSelectedCallback dateChangeListener;
    /**
     * Mirrors the last page reported by the pager listener. It starts at 500, the page that
     * initViews and resetToToday open.
     */
    private int currentPosition = 500;
    /**
     * Passed to every page to choose between the list layout and the grid layout.
     */
    private boolean listMode = false;
    private Long userId;
    private String friendName;
    private ListEmployeeBean employee;
    private FriendPermissionBean friendPermission;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Uses the child fragment manager because the week pages live inside this fragment.
        pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(500);
        // Reports the opening week here, because the page listener is attached only in
        // afterInitData. Nothing is sent if no listener has been set yet.
        notifyDateSelected(Calendar.getInstance());


    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_week;
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // currentPosition and the reported date both follow the newly selected page.
                currentPosition = position;
                Calendar calendar = DateFormats.calendarForPage(position);
                notifyDateSelected(calendar);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected void initView() {

    }


    private void notifyDateSelected(Calendar calendar) {
        boolean canAddClip;
        // Weeks are compared by their page position, so only the current week yields false.
        if (DateFormats.positionForDate(Calendar.getInstance().getTime()) == DateFormats.positionForDate(calendar.getTime())) {
            canAddClip = false;
        } else {
            canAddClip = true;
        }
        if (dateChangeListener != null) {
            // Weeks in the current year get a weekTitleFormat title without the year. Other weeks
            // use weekTitleYearFormat, which includes it.
            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                dateChangeListener.onDateSelected(calendar.getTime(), DateFormats.weekTitleFormat.format(calendar.getTime()), canAddClip);
            } else {
                dateChangeListener.onDateSelected(calendar.getTime(), DateFormats.weekTitleYearFormat.format(calendar.getTime()), canAddClip);
            }
        }
    }

    private class WeekPagerAdapter extends FragmentStatePagerAdapter {

        public WeekPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Each page gets its index as its week number and this fragment as its parent. The
            // page uses the parent to scroll after a clip is created.
            return ClipListWeekViewFragment.newInstance(pos, listMode, ClipListWeekFragment.this, userId, friendName, employee, friendPermission);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page instead of reusing
            // existing ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // With pages 0 to 999 and a start at 500, 500 weeks are reachable before the start and
            // 499 after it.
            return 1000;
        }

    }

    public void setDateChangeListener(DateSelectedCallback listener) {
        dateChangeListener = listener;
    }

    public void resetToToday() {
        viewPager.setCurrentItem(500);
    }

    public void gotoDate(final Date date) {

        // The comparison is by page, so any date in the week already shown only brings up a
        // warning.
        if (viewPager.getCurrentItem() == DateFormats.positionForDate(date)) {
            showWarning(getString(R.string.already_tody));
        } else {
            scrollToDate(date);
        }
    }

    public void scrollToDate(final Date date) {
        Log.d("TAG", "currentChoicedDate777: " + DateFormats.DateFormatter.format(date));
        // The app-wide date is set at once, while the pager moves 24 ms later.
        SwanApplication.getInstance().setCurrentChoicedDate(date);//设置当前选择日期

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(DateFormats.positionForDate(date));

            }
        }, 24);

    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The name comes before the id here, the opposite order from ClipListDayFragment.newInstance.
     */
    public static ClipListWeekFragment newInstance(String friendName, Long id, ListEmployeeBean employee, FriendPermissionBean friendPermission) {
        ClipListWeekFragment weekFragment = new ClipListWeekFragment();
        weekFragment.userId = id;
        weekFragment.friendName = friendName;
        weekFragment.employee = employee;
        weekFragment.friendPermission = friendPermission;
        return weekFragment;
    }
}
