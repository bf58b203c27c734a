/*
 * Shows another employee's calendar, taken from the "employeeBean" extra, in one of four views
 * placed into fl_calendar: day, week, month, or a date-ordered clip list. switchFragment is the
 * single switching point. It records the active view in pageTag, restores that view's last title
 * text and registers a callback so the fragment keeps the title date current. The title-bar popup
 * chooses the view, and the title date opens a month-picker pager in list view. The add button
 * starts clip creation for this employee, and both its result and the month picker re-enter
 * switchFragment with a target date.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.fragment.ClipListFragment3;
import com.jaldevia.swan.fragment.schedule.CalendarMonthFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleMonthFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewDayFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewWeekFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.CalendarMenuPopup;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.util.Calendar;
import java.util.Date;

/**
 * 查看员工日历
 */

public class EmployeeCalendarActivity extends FragmentActivity implements View.OnClickListener {
    private Context context;

    //控件
    private CalendarMenuPopup modePopup; // 日历模式选择Popup
    private ImageView backButton;
    private TextView dateText;
    private ImageView rightButton;
    private RoundImageView avatarView;
    private TextView nameText;

    //日期选择
    private ImageView addClipButton;
    private LinearLayout monthDialog;
    private ViewPager monthPager;
    /**
     * Captured once from today's date in setupCalendar and compared with each newly selected month
     * page.
     */
    private int currentMonth;
    private int currentYear;
    private String selectedDate;

    private int selectedMode;//筛选藏起已完成任务的参数
    /**
     * Set through setDateChangeListener; while it is null, month-page changes are only stored in
     * selectedDate.
     */
    private DateSelectedCallback dateChangeListener;

    //要查看日历的对象
    private ListEmployeeBean employee;

    //日历视图
    private ScheduleNewDayFragment weekFragment;
    /**
     * Holds the week view (type 2); it is created on first use and reused.
     */
    private ScheduleNewWeekFragment monthFragment;
    /**
     * Holds the month view (type 3); it also receives messageHandler so it can ask for a jump to
     * the day view.
     */
    private ScheduleMonthFragment scheduleFragment;
    /**
     * Holds the list view (type 4); unlike the others, it is rebuilt on every switch to type 4.
     */
    private ClipListFragment3 dateFragment;

    //日历视图类型
    private int pageTag = 0;//0：默认没有值 1：按日视图 2:按周视图 3:按月视图 4:按日期视图

    //视图切换相关变量
    private String weekDateText = "";
    private String monthDateText = "";
    /**
     * Used by the month view (type 3); it starts from the calendar at offset 500, the same
     * position the month pager starts on.
     */
    private String dayDateText = DateFormats.dateFormat.format(CalendarUtils.getCalendarAtMonthOffset(500).getTime());

    /** 由fragment向外回调，执行界面切换的方法 */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    switchFragment(1, (Date)msg.obj, null); // 切换到日视图
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_calendar);
        context = this;

        // Must be non-null: setupCalendar and every view switch read the employee's user id and
        // name.
        employee = (ListEmployeeBean) getIntent().getSerializableExtra("employeeBean");

        // Order matters: setupCalendar uses the views found here and creates modePopup, which
        // setListeners then configures.
        initViews(); // 初始化界面元素
        setupCalendar(); // 初始化日历
        setListeners(); // 设置监听
    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        dateText = (TextView) findViewById(R.id.tv_date);
        rightButton = (ImageView) findViewById(R.id.iv_title_right);
        avatarView = (RoundImageView) findViewById(R.id.riv_head_portrait);
        nameText = (TextView) findViewById(R.id.tv_name);

        addClipButton = (ImageView) findViewById(R.id.iv_add_clip);
        monthPager = (ViewPager) findViewById(R.id.vp_month_dialog);
        monthDialog = (LinearLayout) findViewById(R.id.ll_month_dialog);
    }

    private void  setupCalendar() {
        // Popup菜单
        modePopup = new CalendarMenuPopup(this);

        // 默认为列表的内容
        switchFragment(4, null, null);

        // The avatar is fetched with Volley through the session's shared request queue and a new
        // BitmapCache; the photo path is prefixed with ApiUrls.baseUrl.
        RequestQueue queue = SessionManager.getInstance().getRequestQueue();
        ImageLoader.ImageCache cache = new BitmapCache();
        ImageLoader loader = new ImageLoader(queue, cache);

        avatarView.loadImage(ApiUrls.baseUrl + employee.getPhotoUrl(), loader);
        nameText.setText(employee.getName());

        // 月份选择
        CalendarPagerAdapter pagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager());
        monthPager.setAdapter(pagerAdapter);
        monthPager.setCurrentItem(500);

        selectedDate = DateFormats.dateFormat.format(Calendar.getInstance().getTime());
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        monthPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                boolean flag = false; // 是否日期月份发生变化，默认无变化

                Calendar calendar = CalendarUtils.getCalendarAtMonthOffset(position);
                selectedDate = DateFormats.dateFormat.format(calendar.getTime());
                // flag is true whenever the selected page's month or year differs from the month
                // captured in setupCalendar, not from the page shown before.
                if (currentMonth != calendar.get(Calendar.MONTH) || currentYear != calendar.get(Calendar.YEAR))
                    flag = true;

                if (dateChangeListener != null) { // 当前显示的fragment
                    dateChangeListener.onDateSelected(calendar.getTime(), selectedDate, flag);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        addClipButton.setOnClickListener(this);
        monthDialog.setOnClickListener(this);

        modePopup.setListener(new CalendarMenuPopup.CalendarFullMenuListener() {
            @Override
            public void onWeekClicked() {
                switchFragment(2, null, null);
            }

            @Override
            public void onMonthClicked() {
                switchFragment(3, null, null);
            }

            @Override
            public void onDayClicked() {
                switchFragment(1, null, null);
            }

            @Override
            public void onListClicked() {
                switchFragment(4, null, null);
            }

            @Override
            public void onHideCompleteToggled(int type) {
                // Only the list view receives selectedMode, so only that view is rebuilt; the
                // other views never receive it.
                selectedMode = type;
                if (pageTag == 4)
                    switchFragment(pageTag, null, null);
            }

            @Override
            public void onAuthorizeClicked() {

            }

            @Override
            public void onOthersScheduleClicked() {

            }

            @Override
            public void onAddFriendClicked() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.iv_title_right: // 展开日历菜单
                modePopup.showBelowAnchor(v);
                break;

            case R.id.tv_date: // 点击日期弹出日期选择页面
                // The month picker opens only in list view.
                if (pageTag == 4)
                    monthDialog.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_add_clip:// 创建新清单
                Intent intent = CommonUtils.getClipGroupIntent(context, null, false);
                // The new clip is tagged with the viewed employee's user id.
                intent.putExtra(Consts.userIdKey, employee.getUserId());

                //动态跳转创建新清单的预设日期
                Calendar calendar=Calendar.getInstance();
                // The preset date defaults to now. In list view with the list showing, it becomes
                // the list's first visible date while keeping the current time of day.
                if(pageTag==4&&dateFragment!=null&&dateFragment.isVisible()){
                    Date date=dateFragment.getFirstVisibleDate();
                    if(date!=null){
                        // Date.getYear counts from 1900 and getMonth from 0, so adding 1900 gives
                        // the year Calendar.set expects, and the month passes through unchanged.
                        calendar.set(date.getYear()+1900,date.getMonth(),date.getDate());
                    }
                }

                intent.putExtra("employeePermission", employee);
                intent.putExtra("clipTime",calendar);
                intent.putExtra("pageTag",pageTag);
                // Request code 1053 is matched in onActivityResult to refresh the current view
                // with the new clip.
                startActivityForResult(intent, 1053);
                break;

            case R.id.ll_month_dialog:
                monthDialog.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 日程视图切换
     * [num]:
     * 1：按日视图
     * 2：按周视图
     * 3：按月视图
     * 4：按照日期视图显示清单
     * [time]:目标日历时间
     * [clipId]:跳转的目标清单id
     */
    private void switchFragment(int num, Date time, Integer clipId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Types 1 to 3 reuse a cached fragment and only scroll when time is non-null; clipId is
        // read only by type 4. Any other num changes nothing, and pageTag keeps its value.
        switch (num) {
            case 1: // 日视图
                if (weekFragment == null) {
                    weekFragment =
                            ScheduleNewDayFragment.newInstance(employee.getUserId(), employee.getName());
                }

                transaction.replace(R.id.fl_calendar, weekFragment).commitAllowingStateLoss();
                pageTag = 1;
                dateText.setText(weekDateText);
                // The listener is set again on each switch; it updates both the title and this
                // view's cached text.
                weekFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String dateString, boolean flag) {
                        weekDateText = dateString;
                        dateText.setText(dateString);
                    }
                });

                if (time != null) {
                    weekFragment.scrollToDate(time);
                }
                break;

            case 2: // 周视图
                if (monthFragment == null) {
                    monthFragment =
                            ScheduleNewWeekFragment.newInstance(employee.getName(), employee.getUserId());
                }

                transaction.replace(R.id.fl_calendar, monthFragment).commitAllowingStateLoss();
                pageTag = 2;
                dateText.setText(monthDateText);
                monthFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String dateString, boolean flag) {
                        monthDateText = dateString;
                        dateText.setText(dateString);
                    }
                });

                if (time != null) {
                    monthFragment.scrollToDate(time);
                }
                break;

            case 3: // 月视图
                if (scheduleFragment == null) {
                    scheduleFragment = ScheduleMonthFragment.newInstance(employee.getUserId());
                }

                transaction.replace(R.id.fl_calendar, scheduleFragment).commitAllowingStateLoss();
                pageTag = 3;
                dateText.setText(dayDateText);
                scheduleFragment.setHandler(messageHandler);
                scheduleFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String dateString, boolean flag) {
                        dayDateText = dateString;
                        dateText.setText(dateString);
                    }
                });

                if (time != null) {
                    scheduleFragment.scrollToDate(time);
                }
                break;

            case 4: // 列表视图
                // Built fresh each time so the current selectedMode, target time and clipId take
                // effect; it is also given dateText.
                dateFragment = ClipListFragment3.newInstance(selectedMode,employee.getName(), employee.getUserId(), time, clipId, dateText);
                transaction.replace(R.id.fl_calendar, dateFragment).commitAllowingStateLoss();
                pageTag = 4;

                // The title shows the target day, or today when no time is given.
                if (time != null) {
                    dateText.setText(DateFormats.dayDateFormat.format(time));
                }
                else {
                    dateText.setText(DateFormats.dayDateFormat.format(new Date()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult111: "+requestCode+":::"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 新清单页返回时刷新当前页面的清单
        if (requestCode == 1053 && resultCode == RESULT_OK) {
            // data and its "clipBean" extra must be present here. The clip id and the optional
            // returned date go to the current view: views 1 to 3 scroll to the date if one is
            // given, and the list view is rebuilt around the date and clip id.
            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");

            //返回的时间数据
            Date date = (Date) data.getSerializableExtra(Consts.dateKey);
            if (date != null && pageTag == 1) {
                switchFragment(pageTag, date, clip.getId());
            } else if (date != null && pageTag == 2) {
                switchFragment(pageTag, date, clip.getId());
            } else if (date != null && pageTag == 3) {
                switchFragment(pageTag, date, clip.getId());
            } else {
                switchFragment(pageTag, date, clip.getId());
            }
        }
        //通讯录权限设置页面返回
        else if (requestCode == 1055 && resultCode == RESULT_OK) {
            // Code 1055 rebuilds the current view at its default date, and only when the result
            // reports a change.
            boolean isChanged = data.getBooleanExtra(Consts.isChangedKey, false);
            if (isChanged) {
                switchFragment(pageTag, null, null);
            }
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setDateChangeListener(DateSelectedCallback listener) {
        dateChangeListener = listener;
    }

    /**
     * Supplies the month-picker pages; each page is a CalendarMonthFragment for its position, the
     * same position onPageSelected turns into a calendar.
     */
    private class CalendarPagerAdapter extends FragmentStatePagerAdapter {

        public CalendarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return CalendarMonthFragment.newInstance(position, new CalendarMonthFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    // The picked date is set to midnight, the current view is switched to it, and
                    // the picker is then hidden.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    switchFragment(pageTag, calendar.getTime(), null);
                    monthDialog.setVisibility(View.GONE);
                }
            }, context, employee.getUserId(), true);
        }

        @Override
        public int getCount() {
            // With 1000 pages and a start page of 500, there are 500 pages on either side of the
            // start.
            return 1000;
        }
    }

}
