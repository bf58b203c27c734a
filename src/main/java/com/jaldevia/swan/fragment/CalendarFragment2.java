/*
 * Hosts the calendar screen, which swaps day, week, month or list views into the fl_calendar
 * container through showFragment. It keeps the tvDate title in step with whichever view is shown.
 * A hidden month dialog holds a 1000-page ViewPager of CalendarMonthFragment pages. Picking a day
 * there redisplays the current view at that day, at midnight. The month view can also post message
 * 3001 to messageHandler to jump to the day view. Views must be bound in onCreateView before
 * onActivityCreated sets up the pager and listeners, because setupPager already calls
 * showFragment, which writes to tvDate and reads ivDateType.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.fragment.schedule.CalendarMonthFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleMonthFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewDayFragment;
import com.jaldevia.swan.fragment.schedule.ScheduleNewWeekFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.CalendarMenuPopup;

import java.util.Calendar;
import java.util.Date;

public class CalendarFragment2 extends Fragment implements View.OnClickListener {

    private ImageView ivSidebarMenu,ivDateType,ivCalendarMenu,ivAddClip;
    private TextView tvDate;
    private ViewPager vpMonthDialog;
    private LinearLayout llMonthDialog;
    private Context context;
    /**
     * Captured once in setupPager and never updated, so onPageSelected compares every page with
     * the month in which the pager was set up.
     */
    private int currentMonth, currentYear;
    private String selectedDate;
    private ScheduleNewDayFragment dayFragment;
    /**
     * Each view's last reported title is cached, so switching back to a view shows its title
     * before that view reports a new one.
     */
    private String dayTitle = "";

    private ScheduleNewWeekFragment weekFragment;
    private String weekTitle = "";

    private ScheduleMonthFragment monthFragment;
    /**
     * Built from the same offset 500 that the pager starts on, so the first month title matches
     * the pager's starting page.
     */
    private String monthTitle = DateFormats.dateFormat.format(CalendarUtils.getCalendarAtMonthOffset(500).getTime());
    private TodayClipListFragment todayListFragment;
    private ClipListFragment eventFragment;
    private CalendarMenuPopup monthPopup;
    /**
     * Set only by the popup's hide-complete toggle. It is read only when list fragments are
     * created.
     */
    private int listType;
    private int pageType;//1-日、2-周、3-月、4-列表
    private DateSelectedCallback dateChangeListener;

    //Handlers
    private Handler messageHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 3001 is the message the month view can send through the handler passed to it in
            // showFragment. msg.obj must be a Date, and it opens the day view at that date.
            switch (msg.what) {
                case 3001:
                    showFragment(1, (Date) msg.obj, null);
                    break;
                default:break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getContext();
        View view = inflater.inflate(R.layout.fragment_calendar_new, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setupPager must run before setupListeners, because it creates monthPopup, which
        // setupListeners registers a listener on.
        super.onActivityCreated(savedInstanceState);

        //Setup ViewPager
        setupPager();

        setupListeners();
    }

    private void bindViews(View view){
        ivSidebarMenu = view.findViewById(R.id.iv_sidebar_menu);
        ivDateType = view.findViewById(R.id.iv_date_type);
        ivCalendarMenu = view.findViewById(R.id.iv_calendar_menu);
        ivAddClip = view.findViewById(R.id.iv_add_clip);
        tvDate = view.findViewById(R.id.tv_date);
        vpMonthDialog = view.findViewById(R.id.vp_month_dialog);
        llMonthDialog = view.findViewById(R.id.ll_month_dialog);
    }

    private void setupPager() {
        //Popup
        monthPopup = new CalendarMenuPopup(getActivity());
        //Init
        showFragment(4, null, null);
        //Set Pager Adapter
        CalendarPagerAdapter pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager());
        vpMonthDialog.setAdapter(pagerAdapter);
        //Init page
        vpMonthDialog.setCurrentItem(500);
        // selectedDate starts as today, while the pager starts at offset 500. The two are only
        // tied together once onPageSelected runs.
        selectedDate = DateFormats.dateFormat.format(Calendar.getInstance().getTime());
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        vpMonthDialog.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Calendar monthCalender = CalendarUtils.getCalendarAtMonthOffset(i);
                selectedDate = DateFormats.dateFormat.format(monthCalender.getTime());
                // True when the page's month or year differs from the month captured at setup. A
                // page from the same month in another year still counts as different.
                boolean isDifferentMonth = (currentMonth != monthCalender.get(Calendar.MONTH) || currentYear != monthCalender.get(Calendar.YEAR));
                if(dateChangeListener != null){
                    dateChangeListener.onDateSelected(monthCalender.getTime(), selectedDate, isDifferentMonth);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setupListeners() {
        ivSidebarMenu.setOnClickListener(this);
        ivDateType.setOnClickListener(this);
        ivCalendarMenu.setOnClickListener(this);
        ivAddClip.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        llMonthDialog.setOnClickListener(this);
        monthPopup.setListener(new CalendarMenuPopup.CalendarFullMenuListener() {
            @Override
            public void onListClicked() {
                showFragment(4, null, null);
            }

            @Override
            public void onDayClicked() {
                showFragment(1, null, null);
            }

            @Override
            public void onWeekClicked() {
                showFragment(2, null, null);
            }

            @Override
            public void onMonthClicked() {
                showFragment(3, null, null);
            }

            // Only the list view takes listType, so the day, week and month views are not rebuilt
            // when it changes.
            @Override
            public void onHideCompleteToggled(int type) {
                listType = type;
                if(pageType == 4)
                    showFragment(pageType, null, null);
            }

            @Override
            public void onAddFriendClicked() {

            }

            @Override
            public void onAuthorizeClicked() {

            }

            @Override
            public void onOthersScheduleClicked() {

            }
        });
    }

    /**
     * Views 1 to 3 reuse the same fragment instance once it exists, but their date listener is
     * replaced on every call. View 4 builds a new list fragment each time, so it picks up the
     * current listType, date and clip id. Any other index makes no change, and the transaction is
     * never used.
     */
    private void showFragment(int fragmentIndex, Date date, Integer clipId) {
        android.support.v4.app.FragmentTransaction transation = getChildFragmentManager().beginTransaction();
        switch (fragmentIndex){
            case 1:
                if(dayFragment == null)
                    dayFragment = new ScheduleNewDayFragment();
                transation.replace(R.id.fl_calendar,dayFragment).commitAllowingStateLoss();
                pageType = 1;
                tvDate.setText(dayTitle);
                // The listener writes to both the cached dayTitle and tvDate, so the cache holds
                // whatever the day view last reported.
                dayFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String selectedDate, boolean isChanged) {
                        dayTitle = selectedDate;
                        tvDate.setText(selectedDate);
                        Log.d("TAG", "onChange: newDayFragment = "+selectedDate);
                    }
                });
                // With a null date, the fragment keeps whatever date it already had.
                if(date != null){
                    dayFragment.scrollToDate(date);
                }
                break;
            case 2:
                if(weekFragment == null)
                    weekFragment = new ScheduleNewWeekFragment();
                transation.replace(R.id.fl_calendar,weekFragment).commitAllowingStateLoss();
                pageType = 2;
                tvDate.setText(weekTitle);
                weekFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String selectedDate, boolean isChanged) {
                        weekTitle = selectedDate;
                        tvDate.setText(selectedDate);
                        Log.d("TAG", "onChange: weekFragment = "+selectedDate);
                    }
                });
                if(date != null){
                    weekFragment.scrollToDate(date);
                }
                break;
            case 3:
                if(monthFragment == null)
                    monthFragment = new ScheduleMonthFragment();
                transation.replace(R.id.fl_calendar,monthFragment).commitAllowingStateLoss();
                pageType = 3;
                tvDate.setText(monthTitle);
                // The month view is the only one given messageHandler, so only it can trigger the
                // 3001 switch to the day view.
                monthFragment.setHandler(messageHandler);
                monthFragment.setDateListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String selectedDate, boolean isChanged) {
                        monthTitle = selectedDate;
                        tvDate.setText(selectedDate);
                        Log.d("TAG", "onChange: monthFragment = "+selectedDate);
                    }
                });
                if(date != null){
                    monthFragment.scrollToDate(date);
                }
                break;
            case 4:
                // The selected state of ivDateType picks between ClipListFragment, which also gets
                // the clip id and this fragment, and TodayClipListFragment.
                if(ivDateType.isSelected()){
                    eventFragment = ClipListFragment.newInstance(listType, date, clipId, this);
                    transation.replace(R.id.fl_calendar,eventFragment).commitAllowingStateLoss();
                }else{
                    todayListFragment = TodayClipListFragment.newInstance(listType, date);
                    transation.replace(R.id.fl_calendar,todayListFragment).commitAllowingStateLoss();
                }
                pageType = 4;
                // The list view's title is formatted directly rather than cached: it shows the
                // given date, or today when date is null.
                if(date != null){
                    tvDate.setText(DateFormats.dateDisplayFormat.format(date));
                }else {
                    tvDate.setText(DateFormats.dateDisplayFormat.format(new Date()));
                }
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_clip:
                // A null clip is passed so the intent is built for a new clip.
                NewClip clip = null;
                Intent intent = CommonUtils.getClipDetailIntent(context, clip);
                // In list view, the unselected date type means the today list is showing, and the
                // extra tells the next screen so.
                if(pageType == 4 && !ivDateType.isSelected())
                    intent.putExtra("isTodayList", true);
                Calendar calendar = Calendar.getInstance();
                // clipTime defaults to now. It is moved to the clip list's selected day only when
                // that list is the one showing and is visible.
                if(pageType == 4 && ivDateType.isSelected() && eventFragment != null && eventFragment.isVisible()) {
                    // Date.getYear counts years from 1900, hence the +1900 below. Only year, month
                    // and day are set, so the current time of day is kept.
                    Date date = eventFragment.getFirstVisibleDate();
                    if(date != null)
                        calendar.set(date.getYear()+1900, date.getMonth(), date.getDate());
                }
                intent.putExtra("clipTime", calendar);
                intent.putExtra("pageTag",pageType);
                startActivityForResult(intent, 1053);
                break;
            case R.id.iv_date_type:
                // Resets the month dialog to its starting page before toggling between the two
                // list types and rebuilding the list view.
                vpMonthDialog.setCurrentItem(500);
                ivDateType.setSelected(!ivDateType.isSelected());
                showFragment(4, null, null);
                break;
            case R.id.iv_calendar_menu:
                //日历菜单
                monthPopup.showBelowAnchor(view);
                break;
            // The month dialog opens only in list view. Tapping the dialog itself hides it again.
            case R.id.tv_date:
                //标题
                if(pageType == 4)
                    llMonthDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_month_dialog:
                llMonthDialog.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: NewCalendarFragment");
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below makes the same call: it redisplays
        // the current view at the returned date with the returned clip's id. Only the list view
        // passes that id on.
        if(requestCode == 1053 && resultCode == Activity.RESULT_OK){
            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
            Date date = (Date) data.getSerializableExtra(Consts.dateKey);
            if(date != null && pageType == 1){
                showFragment(pageType, date, clip.getId());
            }else if(date != null && pageType == 2){
                showFragment(pageType, date, clip.getId());
            } else if (date != null && pageType == 3){
                showFragment(pageType, date, clip.getId());
            } else {
                showFragment(pageType, date, clip.getId());
            }
        }else if(requestCode == 1055 && resultCode == Activity.RESULT_OK){
            // The view is rebuilt at no particular date only when the result reports a change.
            boolean needUpdate = data.getBooleanExtra(Consts.isChangedKey, false);
            if(needUpdate){
                showFragment(pageType, null, null);
            }
        }
    }

    public void setTitle(String title){
        tvDate.setText(title);
    }

    public void setDateChangeListener(DateSelectedCallback listener){
        this.dateChangeListener = listener;
    }

    //PagerAdapter
    private class CalendarPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public CalendarPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds each month page for its position. Selecting a date is reported back through the
         * listener created here.
         */
        @Override
        public Fragment getItem(int position) {
            return CalendarMonthFragment.newInstance(position, new CalendarMonthFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date selectedDate) {
                    Log.d("TAG", "onClick123456789: "+ DateFormats.dateDisplayFormat.format(selectedDate));
                    // The time is cut to midnight, so the view receives the start of the picked
                    // day, whatever time the page's Date carried.
                    Calendar c = Calendar.getInstance();
                    c.setTime(selectedDate);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    // Shows the picked day in whichever view is current, then closes the dialog.
                    showFragment(pageType,c.getTime(),null);
                    llMonthDialog.setVisibility(View.GONE);
                }
            },getContext(), null, true);

        }

        @Override
        public int getCount() {
            // This fixed count bounds the month offsets: positions 0 to 999, with 500 as the
            // start.
            return 1000;
        }
    }
}
