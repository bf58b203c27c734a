/*
 * A month-by-month calendar pager. It has 1000 pages and opens on page 500. Each page is a
 * ClipListMonthViewFragment built with its position as the month offset. Page changes are turned
 * into a month through CalendarUtils and reported to a DateSelectedCallback. Day taps inside a
 * page are sent to an injected Handler as message 3001 with the Date as its object, so setHandler
 * must be called before any day is tapped.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import butterknife.BindView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;

import java.util.Calendar;
import java.util.Date;

public class ClipListMonthFragment extends BaseMvpFragment {

    @BindView(R.id.vp_data)
    ViewPager mVpData;
    /**
     * Receives message 3001 with the tapped Date as obj. It is used without a null check.
     */
    private Handler handler;
    private DateSelectedCallback dateChangeListener;
    /**
     * Set in initData to the current month. Only monthLabel is updated afterwards.
     */
    private String monthLabel;
    /**
     * Snapshot of the month and year when initData ran; onPageSelected compares against it and
     * never updates it.
     */
    private int monthIndex, yearValue;
    private Long userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_month;
    }

    public static ClipListMonthFragment newInstance(Long userId) {
        ClipListMonthFragment fragment = new ClipListMonthFragment();
        fragment.userId = userId;
        return fragment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The adapter is set before moving to page 500, so the starting page exists when selected.
        mVpData.setAdapter(new MonthPagerAdapter(getChildFragmentManager()));
        mVpData.setCurrentItem(500);
        monthLabel = DateFormats.yearMonthFormat.format(Calendar.getInstance().getTime());
        monthIndex = Calendar.getInstance().get(Calendar.MONTH);
        yearValue = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    protected void afterInitData() {
        mVpData.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Calendar c = CalendarUtils.getCalendarAtMonthOffset(position);
                monthLabel = DateFormats.yearMonthFormat.format(c.getTime());
                boolean isMonthChange;
                // A page counts as a month change when its month or year differs from the initData
                // snapshot. The same month number in another year still counts as a change.
                if (monthIndex != c.get(Calendar.MONTH) || yearValue != c.get(Calendar.YEAR)) {
                    isMonthChange = true;

                } else {
                    isMonthChange = false;
                }
                // With no callback set, the change is only logged.
                if (dateChangeListener != null) {
                    Logger.logDebug("ScheduleMonthFragment onCalendarDateChange onChange month: " + monthLabel);
                    dateChangeListener.onDateSelected(c.getTime(), monthLabel, isMonthChange);
                } else {
                    Logger.logDebug("ScheduleMonthFragment onCalendarDateChange is null");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDateChangeListener(DateSelectedCallback dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }


    /**
     * Page 500 is the same page initData opens on.
     */
    public void scrollToToday() {
        mVpData.setCurrentItem(500);

    }

    /**
     * If the pager exists and already shows the date's month page, this warns and returns without
     * moving. If the pager is null, the check is skipped.
     */
    public void selectDate(Date date) {
        if (mVpData != null)
            if (mVpData.getCurrentItem() == DateFormats.getMonthPosition(date)) {
                showWarning(getString(R.string.already_tody));
                return;
            }
        setCurrentPosition(date);

    }

    /**
     * If the binding is not set, this tries to find the pager in the root view again. With no view
     * either, the call does nothing.
     */
    public void setCurrentPosition(Date date) {
        Log.d("TAG", "setCurrentPosition: " + DateFormats.fullDateFormat.format(date) +
                (mVpData != null) + DateFormats.getMonthPosition(date));
        if(mVpData == null) {
            if(getView() != null) {
                mVpData = getView().findViewById(R.id.vp_data);
            }
        }
        if(mVpData != null) {
            mVpData.setCurrentItem(DateFormats.getMonthPosition(date));
        }
    }

    private class MonthPagerAdapter extends FragmentStatePagerAdapter {

        public MonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets a fresh Calendar set to the application's current chosen date, its own
         * position as the offset, and dialogMode false.
         */
        @Override
        public Fragment getItem(int position) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(SwanApplication.getInstance().getCurrentChoicedDate());
            return ClipListMonthViewFragment.newInstance(position, calendar, new ClipListMonthViewFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    Logger.logDebug("ClipListMonthViewFragment getItem date: " + DateFormats.dayFormatter.format(date));
                    Message msg = Message.obtain();
                    msg.what = 3001;
                    msg.obj = date;
                    handler.sendMessage(msg);
                }
            }, getContext(), userId,false);
        }

        @Override
        public int getCount() {
            // A fixed page count; reaching the start and end depends on page 500 as the origin.
            return 1000;
        }
    }

}
