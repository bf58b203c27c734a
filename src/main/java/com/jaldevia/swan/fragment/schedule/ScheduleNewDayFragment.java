/*
 * Shows one day per page in a WeekDayViewPager linked to a WeekRecyclerView week header, over the
 * range set in setupData. initData runs setupViews and then setupData. setupViews builds both
 * adapters and registers this fragment as the pager's DayScrollListener; setupData sets the range
 * and moves to a requested date or to today. A date passed to scrollToDate before the pager exists
 * is held in pendingDate until setupData. Each selected day is reported to the
 * DateSelectedCallback with its title text and whether it is today.
 */
package com.jaldevia.swan.fragment.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DayAdapter;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.weekpager.adapter.WeekRecyclerAdapter;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;
import com.jaldevia.swan.view.weekpager.view.WeekDayViewPager;
import com.jaldevia.swan.view.weekpager.view.WeekRecyclerView;

import java.util.Calendar;
import java.util.Date;

public class ScheduleNewDayFragment extends BaseFragment implements WeekDayViewPager.DayScrollListener {
    private static final String LOG_TAG = "TAG";
    /**
     * One day page is kept alive on each side of the current one.
     */
    private static final int INITIAL_OFFSET = 1;
    private static final String ARG_OWNER_ID = "owner_id";
    private static final String ARG_LABEL = "label";

    @com.jaldevia.swan.annotation.ViewInject(value = R.id.header_recycler_view)
    private WeekRecyclerView weekRecyclerView;

    @com.jaldevia.swan.annotation.ViewInject(value = R.id.view_pager)
    private WeekDayViewPager dayPager;

    private DayAdapter dayAdapter;
    private WeekRecyclerAdapter headerAdapter;

    private DateSelectedCallback dateListener;
    private Calendar selectedCalendar;
    /**
     * A date requested before the pager was ready; it is cleared once applied.
     */
    private Date pendingDate;
    private Long ownerId;
    private String label;

    public static ScheduleNewDayFragment newInstance(Long ownerId, String label){
        ScheduleNewDayFragment newDayFragment = new ScheduleNewDayFragment();
        newDayFragment.ownerId = ownerId;
        newDayFragment.label = label;
        Bundle args = new Bundle();
        args.putSerializable(ARG_OWNER_ID, ownerId);
        args.putString(ARG_LABEL, label);
        newDayFragment.setArguments(args);
        return newDayFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_day;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupViews();
        setupData();
    }

    @Override
    protected void afterInitData() {

    }

    private void setupViews() {
        // Arguments override the fields set in newInstance, so ownerId and label come back when
        // the fragment is recreated from its arguments.
        if (getArguments() != null) {
            ownerId = (Long) getArguments().getSerializable(ARG_OWNER_ID);
            label = getArguments().getString(ARG_LABEL);
        }
        dayAdapter = new DayAdapter(this, getFragmentManager(), ownerId, label);

        dayPager.setOffscreenPageLimit(INITIAL_OFFSET);
        dayPager.setAdapter(dayAdapter);
        // The pager and the header are linked both ways: the pager gets the header view here, and
        // the header adapter is given the pager below.
        dayPager.setWeekRecyclerView(weekRecyclerView);
        dayPager.setDayScrollListener(this);

        headerAdapter = new WeekRecyclerAdapter(getContext(),dayPager);
        weekRecyclerView.setAdapter(headerAdapter);
    }

    private void setupData() {
        // CalendarDate takes months from 1, as the 1 for January here shows; the header and the
        // day adapter are given the same range.
        CalendarDate minDate = new CalendarDate(1970, 1, 1);
        CalendarDate maxDate = new CalendarDate(2170, 12, 31);
        headerAdapter.setData(minDate, maxDate, null);
        dayAdapter.setRange(minDate, maxDate);

        Calendar todayCalendar = Calendar.getInstance();
        // A date passed to scrollToDate before the views existed takes priority over today.
        if (pendingDate != null) {
            scrollToDate(pendingDate);
            pendingDate = null;
        } else {
            Log.d(LOG_TAG, "setUpData: 11111==" + DateRangeUtils.findPosition(headerAdapter.getSelectedDate(),
                    new CalendarDate(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH)+1, todayCalendar.get(Calendar.DAY_OF_MONTH))));
            // Calendar.MONTH is zero-based, hence the +1 when building a CalendarDate;
            // DateRangeUtils.findPosition computes the page from the header's selected date and
            // today.
            dayPager.setCurrentPosition(DateRangeUtils.findPosition(headerAdapter.getSelectedDate(),
                    new CalendarDate(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH)+1, todayCalendar.get(Calendar.DAY_OF_MONTH))));
        }
    }

    public void scrollToDate(Date date) {
        // Stored first so that, if dayPager has not been injected yet, setupData applies the date
        // later; when the pager exists, the stored date is cleared and the move happens now.
        pendingDate = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (dayPager != null) {
            pendingDate = null;
            Log.d(LOG_TAG, "gotoDate: 22222==" + DateRangeUtils.findPosition(headerAdapter.getSelectedDate(),
                    new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH))));
            dayPager.setCurrentPosition(DateRangeUtils.findPosition(headerAdapter.getSelectedDate(),
                    new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH))));
        }
    }

    @Override
    public void onDayScrolled(int position, float offset, int offsetPixels) {
    }

    /**
     * 日期页面切换的回调
     * @param position
     */
    @Override
    public void onDaySelected(int position) {
        // position indexes the day adapter's item list, so it has to fall within the range set in
        // setupData.
        CalendarDate day = dayAdapter.getItems().get(position);

        // 记录当前选中的日期
        Calendar cal = day.getCalendar();
        // selectedCalendar is a separate Calendar set to the same time, not the item's own
        // instance.
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(cal.getTime());

        // 选中日期的标题文字
        String label = DateFormats.dateTitleFormat.format(cal.getTime());

        // 设置点击回到今天的button的显示状态
        boolean showRemindTv;
        // True for every day except the one DateFormats.isToday accepts.
        if (!DateFormats.isToday(cal)) {
            showRemindTv = true;
        } else {
            showRemindTv = false;
        }

        if (dateListener != null) {
            dateListener.onDateSelected(cal.getTime(), label, showRemindTv);
        }
    }

    @Override
    public void onDayScrollStateChanged(int state) {
    }

    public void setDateListener(DateSelectedCallback dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult: ScheduleNewDayFragment");
    }
}
