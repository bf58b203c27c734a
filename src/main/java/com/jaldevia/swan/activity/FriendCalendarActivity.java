/*
 * Shows another user's schedule, identified by the FriendPermissionBean passed as extra
 * "friendBean". It has four modes swapped into R.id.fl_calendar: 1 day, 2 week, 3 month and 4
 * list, with pageTag holding the current one. The menu popup picks the mode through switchTab.
 * Each calendar mode's date callback updates the title text and caches it per mode, so switching
 * back restores it. In list mode the title opens a 1000-page month picker, and the chosen day
 * reopens the current mode at that date. Adding a clip starts another screen with request 1053,
 * and its result reopens the current mode at the returned date and clip.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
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
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.fragment.ClipListFragment3;
import com.jaldevia.swan.fragment.schedule.CalendarMonthFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleMonthFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewDayFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewWeekFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.CalendarMenuPopup;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.util.Calendar;
import java.util.Date;

public class FriendCalendarActivity extends FragmentActivity implements View.OnClickListener{

    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView addClipButton;
    private RoundImageView headPortrait;
    private TextView dateText;
    private TextView nameText;
    private ViewPager monthPager;
    private LinearLayout monthDialog;
    private ScheduleNewDayFragment scheduleFragment;
    private ScheduleNewWeekFragment weekFragment;
    /**
     * The names differ from the modes: dayFragment holds the month view (mode 3) and monthFragment
     * holds the list (mode 4).
     */
    private ScheduleMonthFragment dayFragment;
    private ClipListFragment3 monthFragment;
    private CalendarMenuPopup calendarMenuPopup;
    private Context context;
    /**
     * Month and year at creation, set only in initData. onPageSelected reports isMonthChanged
     * false only for a pager page in this same month and year.
     */
    private int currentMonth;
    private int currentYear;
    private String selectedDateText;
    private FriendPermissionBean friendBean;
    private DateSelectedCallback dateChangeListener;
    /**
     * Takes the values 1 to 4 set by switchTab. It is 0 only until initData's first switchTab(4).
     */
    private int pageTag = 0;//当前页面

    private String friendDateText = "";//日日历时间
    private String colleagueDateText = "";//周日历时间
    /**
     * Built from offset 500, the page the month pager starts on, so mode 3 has title text before
     * its fragment reports a date.
     */
    private String dayDateText =  DateFormats.monthFormat.format(CalendarUtils.getCalendarAtMonthOffset(500).getTime());//月日历时间
    /**
     * Starts at 0 and changes only in onHideCompleteToggled. It is passed to ClipListFragment3
     * whenever the list is built.
     */
    private int calendarMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_calendar);
        context = this;
        // Read before initData, which uses the user's photo and name straight away. Every mode
        // fragment is also created with its user id and name.
        friendBean = (FriendPermissionBean)getIntent().getSerializableExtra("friendBean");
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.iv_title_left);
        dateText = (TextView) findViewById(R.id.tv_date);
        rightButton = (ImageView) findViewById(R.id.iv_title_right);
        headPortrait = (RoundImageView) findViewById(R.id.riv_head_portrait);
        nameText = (TextView) findViewById(R.id.tv_name);
        addClipButton = (ImageView) findViewById(R.id.iv_add_clip);
        monthPager = (ViewPager) findViewById(R.id.vp_month_dialog);
        monthDialog = (LinearLayout) findViewById(R.id.ll_month_dialog);
    }

    private void initData() {
        calendarMenuPopup = new CalendarMenuPopup(this);
        // List mode is the starting view. calendarMenuPopup is created just before it, because
        // initListeners registers on the popup afterwards.
        switchTab(4, null, null);
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // The photo path is appended to ApiUrls.baseUrl and fetched through the session's shared
        // Volley queue, with a new BitmapCache.
        headPortrait.setImageUrl(ApiUrls.baseUrl + friendBean.getUserPhoto(), imageLoader);
        nameText.setText(friendBean.getUserContactrName());
        MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager());
        monthPager.setAdapter(adapter);
        // The adapter reports 1000 pages, so starting at 500 leaves 500 pages either way.
        // CalendarUtils.getCalendarAtMonthOffset turns each position into a month.
        monthPager.setCurrentItem(500);
        selectedDateText = DateFormats.monthFormat.format(Calendar.getInstance().getTime());
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        //月view的年月选择回调,展示不同的月份日程
        monthPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                boolean isMonthChanged = true;
                Calendar calendar = CalendarUtils.getCalendarAtMonthOffset(position);
                selectedDateText = DateFormats.monthFormat.format(calendar.getTime());
                // Calendar.MONTH is zero-based on both sides, so the values compare directly. A
                // page in the creation month and year gives isMonthChanged false, and any other
                // page gives true.
                if(currentMonth == calendar.get(Calendar.MONTH) && currentYear == calendar.get(Calendar.YEAR)) {
                    isMonthChanged = false;
                }
                // Stays null until setDateChangeListener is called from outside; until then a page
                // change only updates selectedDateText.
                if(dateChangeListener != null) {
                    dateChangeListener.onDateSelected(calendar.getTime(), selectedDateText, isMonthChanged);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListeners() {
        leftButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        addClipButton.setOnClickListener(this);
        monthDialog.setOnClickListener(this);
        calendarMenuPopup.setListener(new CalendarMenuPopup.CalendarFullMenuListener() {
            @Override
            public void onListClicked() {
                //列表
                switchTab(4, null, null);
            }

            @Override
            public void onDayClicked() {
                //日
                switchTab(1, null, null);
            }

            @Override
            public void onWeekClicked() {
                //周
                switchTab(2, null, null);
            }

            @Override
            public void onMonthClicked() {
                //月
                switchTab(3, null, null);
            }

            @Override
            public void onHideCompleteToggled(int mode) {
                // Only the list mode reads calendarMode, so the list is rebuilt at once when it is
                // showing. The other modes leave the value for the next time the list is opened.
                calendarMode = mode;
                //隐藏
                if (pageTag == 4)
                    switchTab(pageTag, null, null);
            }

            @Override
            public void onAuthorizeClicked() {

            }

            @Override
            public void onAddFriendClicked() {

            }

            @Override
            public void onOthersScheduleClicked() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_add_clip:
                //添加日程
                Intent intent = CommonUtils.getClipGroupIntent(context, null, false);
                intent.putExtra(Consts.userIdKey, friendBean.getUserId());
                Calendar calendar = Calendar.getInstance();
                intent.putExtra("friendPermission", friendBean);
                // In list mode the start day is the list's first visible date when it returns one.
                // Otherwise the start is now.
                if (pageTag == 4 && monthFragment != null && monthFragment.isVisible()) {
                    Log.d("TAG", "onClick: 12442442421413");
                    Date date = monthFragment.getFirstVisibleDate();
                    if (date != null) {
                        // Date.getYear() counts from 1900, so 1900 is added. getMonth() is
                        // zero-based like Calendar, so it is passed unchanged. The time of day
                        // from now is kept.
                        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
                    }
                }
                intent.putExtra("clipTime", calendar);
                intent.putExtra("pageTag", pageTag);
                this.startActivityForResult(intent, 1053);
                break;
            case R.id.tv_date:
                // The month picker opens only in list mode; tapping its container at
                // R.id.ll_month_dialog hides it again.
                if (pageTag == 4)
                    monthDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_month_dialog:
                monthDialog.setVisibility(View.GONE);
                break;
            case R.id.iv_title_right:
                calendarMenuPopup.showBelowAnchor(v);
                break;
        }
    }

    /**
     * Modes 1 to 3 create their fragment once and reuse it. Each switch re-attaches a date
     * callback that caches that mode's title text, and scrolls to date when one is given. Mode 4
     * builds a new ClipListFragment3 on every call, with calendarMode, the user, date, clipId and
     * the title view; clipId is used only there. Other tabIdx values leave pageTag and the title
     * unchanged.
     */
    private void switchTab(int tabIdx, Date date,Integer clipId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (tabIdx) {
            case 1://日历(日日历)
                if(scheduleFragment == null) {
                    scheduleFragment = ScheduleNewDayFragment.newInstance(friendBean.getUserId(),friendBean.getUserContactrName());
                }
                fragmentTransaction.replace(R.id.fl_calendar, scheduleFragment).commitAllowingStateLoss();
                pageTag = 1;
                dateText.setText(friendDateText);
                scheduleFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String selectedDateText, boolean isMonthChanged) {
                        //更新date显示
                        friendDateText = selectedDateText;
                        dateText.setText(selectedDateText);

                    }
                });
                if(date != null) {
                    scheduleFragment.scrollToDate(date);
                }
                break;
            case 2://日历（周日历）
                if(weekFragment == null) {
                    weekFragment = ScheduleNewWeekFragment.newInstance(friendBean.getUserContactrName(),friendBean.getUserId());
                }
                fragmentTransaction.replace(R.id.fl_calendar,weekFragment).commitAllowingStateLoss();
                pageTag = 2;
                dateText.setText(colleagueDateText);
                weekFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String selectedDateText, boolean isMonthChanged) {
                        //更新date显示
                        colleagueDateText = selectedDateText;
                        dateText.setText(selectedDateText);
                    }
                });

                if(date != null) {
                    weekFragment.scrollToDate(date);
                }

                break;
            case 3://日历（月日历）
                if(dayFragment == null) {
                    dayFragment = ScheduleMonthFragment.newInstance(friendBean.getUserId());
                }
                fragmentTransaction.replace(R.id.fl_calendar, dayFragment).commitAllowingStateLoss();
                pageTag = 3;
                dateText.setText(dayDateText);
                // The month view gets dayHandler, so its message 3001 carrying a Date switches to
                // day mode at that date.
                dayFragment.setHandler(dayHandler);
                dayFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String selectedDateText, boolean isMonthChanged) {
                        //更新date显示
                        dayDateText = selectedDateText;
                        dateText.setText(selectedDateText);

                    }
                });
                if(date != null) {
                    dayFragment.scrollToDate(date);
                }

                break;
            case 4://列表
                monthFragment = ClipListFragment3.newInstance(calendarMode, friendBean.getUserContactrName(),friendBean.getUserId(),date,clipId,dateText);
                fragmentTransaction.replace(R.id.fl_calendar, monthFragment).commitAllowingStateLoss();
                pageTag = 4;
                if (date != null) {
                    // List mode titles itself from the requested date, or today when date is null,
                    // in DateFormats.dateFormat rather than from a cached text.
                    dateText.setText(DateFormats.dateFormat.format(date));
                } else {
                    dateText.setText(DateFormats.dateFormat.format(new Date()));
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult111: "+requestCode+":::"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch calls switchTab with the current mode, the returned date and the new clip's
        // id. A non-null date therefore scrolls a reused calendar fragment, or rebuilds the list
        // at that date.
        if (requestCode == 1053 && resultCode == Activity.RESULT_OK) {
            NewClip newClip = (NewClip) data.getSerializableExtra("clipBean");
            Date date = (Date) data.getSerializableExtra(Consts.dateKey);
            if (date != null && pageTag == 1){
                switchTab(pageTag, date,newClip.getId());
            }else if (date != null && pageTag == 2){
                switchTab(pageTag, date,newClip.getId());
            }else if (date != null && pageTag == 3){
                switchTab(pageTag, date,newClip.getId());
            }else {
                switchTab(pageTag, date, newClip.getId());
            }
        } else if (requestCode == 1055 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra(Consts.isChangedKey, false)) {
                switchTab(pageTag, null,null);
            }
        }
    }
    public void setDateChangeListener(DateSelectedCallback dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * Creates one CalendarMonthFragment per pager position, passing the position, the context, the
     * viewed user's id and true.
     */
    private class MonthPagerAdapter extends FragmentStatePagerAdapter {

        public MonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return CalendarMonthFragment.newInstance(position, new CalendarMonthFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    // The picked day is cut to midnight before it goes to switchTab, so the
                    // current mode opens at the start of that day. The picker is then hidden.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    switchTab(pageTag,calendar.getTime(),null);
                    monthDialog.setVisibility(View.GONE);
                }
            }, context,friendBean.getUserId(),true);
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }
    private Handler dayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message codes other than 3001 are ignored.
                case 3001:
                    switchTab(1,(Date) msg.obj,null);
                    break;
            }
        }
    };
}
