/*
 * Shows clips one day per page and keeps a week strip, the day pager and the app-wide chosen date
 * in step. initData builds the day pager and the week adapter, then gives both the same date range
 * and opens the remembered date or today. Page changes come back through onDayPageSelected, which
 * stores the date, publishes it to SwanApplication and reports it to the DateSelectedCallback with
 * a title and a can-add flag. gotoDate and gotoDateIfChanged let the host move the pager from
 * outside. Day positions are always computed relative to weekAdapter's selected date.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.clip.adapter.ClipListDayPagerAdapter;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.daypager.CustomerRelativeLayout;
import com.jaldevia.swan.view.weekpager.adapter.WeekRecyclerAdapter;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;
import com.jaldevia.swan.view.weekpager.view.WeekDayViewPager;
import com.jaldevia.swan.view.weekpager.view.WeekRecyclerView;

import java.util.Calendar;
import java.util.Date;

public class ClipListDayFragment extends BaseMvpFragment implements WeekDayViewPager.DayScrollListener {

    @ViewInject(R.id.weekdayVP_data)
    WeekDayViewPager dayViewPager;

    @ViewInject(R.id.weekRv_data)
    WeekRecyclerView weekRecyclerView;
    @ViewInject(R.id.rl_day_view)
    CustomerRelativeLayout dayContainer; //日

    private ClipListDayPagerAdapter dayPagerAdapter;

    private WeekRecyclerAdapter weekAdapter;

    private Calendar selectedCalendar;

    private DateSelectedCallback dateChangeListener;

    /**
     * Keeps one page alive on each side of the visible day, so the neighbouring days are ready
     * when the user swipes.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;
    private Date currentDate;//当前选择日期
    private Long userId;
    private String friendName;
    private ListEmployeeBean employee;
    private FriendPermissionBean friendPermission;


    /**
     * The viewed user's id, display name and permission objects are set straight on fields. They
     * must be in place before initData, because initPager hands them to ClipListDayPagerAdapter.
     */
    public static ClipListDayFragment newInstance(Long userId, String friendName, ListEmployeeBean employee, FriendPermissionBean friendPermission) {
        ClipListDayFragment clipListDayFragment = new ClipListDayFragment();
        clipListDayFragment.userId = userId;
        clipListDayFragment.friendName = friendName;
        clipListDayFragment.employee = employee;
        clipListDayFragment.friendPermission = friendPermission;
        return clipListDayFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_day;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initData() {
        Logger.logDebug("ClipListDayFragment\u6267\u884c\u4e86initData");
        // initPager has to run first, because setUpDateRange uses both adapters that it creates.
        initPager();//初始化 日
        setUpDateRange();//设置数据范围
    }

    @Override
    protected void afterInitData() {
        //选择某日的事件
        dayContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it still reaches the views
                // underneath.
                return false;
            }
        });

    }

    //日
    private void initPager() {
        // getFragmentManager is used, not the child manager, so the day pages are added to the
        // manager that hosts this fragment.
        dayPagerAdapter = new ClipListDayPagerAdapter(this, getFragmentManager(), userId, friendName, employee, friendPermission);
        dayViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        dayViewPager.setAdapter(dayPagerAdapter);

        // 如果 Week 模式滑动到其他星期，关联的星期视图切换到对应星期
        dayViewPager.setWeekRecyclerView(weekRecyclerView);

        // This fragment receives the pager's day callbacks, handled in the methods below.
        dayViewPager.setDayScrollListener(this);

        weekAdapter = new WeekRecyclerAdapter(getContext(), dayViewPager);
        weekRecyclerView.setAdapter(weekAdapter);


    }

    private void setUpDateRange() {
        // Both adapters get the same fixed bounds, so a pager position and a strip date refer to
        // one shared range.
        CalendarDate minDate = new CalendarDate(1970, 1, 1);
        CalendarDate maxDate = new CalendarDate(2170, 12, 31);
        weekAdapter.setData(minDate, maxDate, null);
        dayPagerAdapter.setRange(minDate, maxDate);

        Calendar now = Calendar.getInstance();//获取当前系统日期
        Log.d("TAG", "currentChoicedDate888: " + (currentDate != null));
        Log.d("TAG", "currentChoicedDate888: " + (currentDate != null ? DateFormats.DateFormatter.format(currentDate) : null));
        Log.d("TAG", "currentChoicedDate888: " + DateFormats.DateFormatter.format(now.getTime()));

        //如果当前选择日期不为空，就显示当前选择日期的位置
        if (currentDate != null) {
            // A date stored before the views existed is honoured here. gotoDate keeps the date
            // even when it returns early because dayViewPager is null.
            gotoDate(currentDate);
        } else {//默认显示当天的位置
            //设置当前选择日期
            currentDate = now.getTime();
            // The month is shifted by one because Calendar.MONTH counts from 0 while CalendarDate
            // takes 1 to 12. For example, March gives 2 + 1 = 3. The offset from the strip's
            // selected date then becomes the pager position.
            Logger.logObject("setUpData today: " + DateRangeUtils.calculateDayPosition(weekAdapter.getSelectedDate(), new CalendarDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));

            Logger.logDebug("gotoDate date calculateDayPosition22222: " + DateRangeUtils.calculateDayPosition(weekAdapter.getSelectedDate(), new CalendarDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
            //显示当天位置
            dayViewPager.setCurrentPosition(DateRangeUtils.calculateDayPosition(weekAdapter.getSelectedDate(), new CalendarDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
        }
    }


    //显示当前选择的日期
    public void gotoDate(Date currentDate) {
        // The date and the app-wide choice are recorded before the null check, so a call made
        // before the views exist is not lost.
        this.currentDate = currentDate;//设置当前选择日期
        Logger.logDebug("\u8bbe\u7f6e\u65e5\u671f clipListDayFragment gotoDate: " + DateFormats.yearMonthDayFormat.format(currentDate));
        Log.d("TAG", "currentChoicedDate555: " + DateFormats.DateFormatter.format(currentDate));
        SwanApplication.getInstance().setCurrentChoicedDate(currentDate);//设置当前选择日期
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(currentDate);

        // Returning here leaves the pager as it is. setUpDateRange later moves it to the stored
        // date.
        if (dayViewPager == null) {
            Logger.logDebug("mWeekdayVPData is null");
            return;
        } else {
            // Uses the same 0-based month correction as setUpDateRange.
            CalendarDate nowCalendarDate = new CalendarDate(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1, selectedCalendar.get(Calendar.DAY_OF_MONTH));
            Logger.logDebug("gotoDate date getDayString: " + nowCalendarDate.getDayString());
            int calculateDayPosition = DateRangeUtils.calculateDayPosition(weekAdapter.getSelectedDate(), nowCalendarDate);
            Logger.logDebug("gotoDate date calculateDayPosition: " + calculateDayPosition);
            Logger.logDebug("gotoDate date calculateDayPosition: " + dayViewPager.getCurrentItem());
            // The pager moves only when the target differs from the page already shown, so asking
            // for the current day leaves it untouched.
            if (dayViewPager.getCurrentItem() != calculateDayPosition) {
                Logger.logDebug("gotoDate date calculateDayPosition11111: " + calculateDayPosition);
                dayViewPager.setCurrentPosition(calculateDayPosition);
            }
        }

    }

    //显示当前选择的日期，如果选择日期和当前日期一样，就不重新设置
    public void gotoDateIfChanged(Date currentDate) {
        // Equality is judged on the strings that DateFormatHolder produces, so two dates that
        // format alike count as the same. A repeated request shows a toast and does not move the
        // pager.
        if (this.currentDate != null && DateFormats.DateFormatHolder.format(this.currentDate).equals(DateFormats.DateFormatHolder.format(currentDate))) {
            ToastUtil.showToast(activity, getString(R.string.already_tody));
        } else {
            gotoDate(currentDate);
        }

    }


    @Override
    public void onDayPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDayPageSelected(int position) {
        // The position indexes the adapter's list of days directly, so it must lie inside
        // getDays().
        Calendar calendar = dayPagerAdapter.getDays().get(position).getCalendar();
        Log.d("TAG", "onDayPageSelected: " + DateFormats.monthDayFormat.format(calendar.getTime()) + ":::" + position);
        currentDate = calendar.getTime();//设置当前选择日期
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(calendar.getTime());
        boolean canAddClip;
        // Past dates give canAddClip false; today and later dates give true.
        if (DateFormats.isPastDate(calendar)) {
            canAddClip = false;
        } else {
            canAddClip = true;
        }

        // Without a listener, currentDate still changes, but SwanApplication's chosen date is not
        // updated here.
        if (dateChangeListener != null) {
            Logger.logDebug("\u8bbe\u7f6e\u65e5\u671f clipListDayFragment onDayPageSelected: " + DateFormats.yearMonthDayFormat.format(selectedCalendar.getTime()));
            Log.d("TAG", "currentChoicedDate666: " + DateFormats.DateFormatter.format(calendar.getTime()));
            SwanApplication.getInstance().setCurrentChoicedDate(calendar.getTime());//设置当前选择日期
            // Dates in the current year get a monthDayFormat title without the year. Other dates
            // use yearMonthDayFormat.
            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                dateChangeListener.onDateSelected(calendar.getTime(), DateFormats.monthDayFormat.format(calendar.getTime()), canAddClip);
            } else {
                dateChangeListener.onDateSelected(calendar.getTime(), DateFormats.yearMonthDayFormat.format(calendar.getTime()), canAddClip);
            }
        }
        // 滑到第一页时回到今天
        if (position == 0) {
            // gotoDate moves only if today's position differs from 0, so landing on the first page
            // cannot loop back here.
            gotoDate(new Date());
        }
    }

    @Override
    public void onDayPageScrollStateChanged(int state) {

    }


    /**
     * A listener must be set for page changes to reach the host and for SwanApplication's chosen
     * date to be updated on swipes.
     */
    public void setDateChangeListener(DateSelectedCallback dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: ClipListDayFragment");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null until setUpDateRange, a page selection or gotoDate sets it.
     */
    public Date getCurrentDate() {
        return currentDate;
    }

    public WeekDayViewPager getDayViewPager() {
        return dayViewPager;
    }

    public CustomerRelativeLayout getDayContainer() {
        return dayContainer;
    }
}
