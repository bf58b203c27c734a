/*
 * Hosts the clip calendar screen, swapping a day, week, month or list child fragment into one
 * container and keeping a swipeable month pager and the title bar in step with it. Every mode
 * change goes through showCalendarMode, which lazily creates the child, records calendarMode,
 * restores that mode's cached title label and re-attaches a date listener that refreshes the
 * cache. Input arrives from title clicks, the right-hand popup menu, month-pager taps, a handler
 * message from the month list, a local "to_day_view" broadcast and the result of the clip editor.
 * The chosen date is shared through SwanApplication, and the static draftInfo decides whether the
 * draft icon shows.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.FriendAndColleaguePermissionEditActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.NewEmployeeListActivity;
import com.jaldevia.swan.activity.NewFriendListActivity;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.NumberTextBean;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.SettingsStore;
import com.jaldevia.swan.view.CalendarMenuPopup;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

public class ClipControlFragment extends BaseMvpFragment implements View.OnClickListener {

    @BindView(R.id.iv_titleMenuLeft)
    ImageView mIvTitleMenuLeft;
    @BindView(R.id.tv_titleDateChoiced)
    TextView mTvTitleDateChoiced;
    @BindView(R.id.iv_titleExtendCalendar)
    ImageView mIvTitleExtendCalendar;
    @BindView(R.id.tv_titleDateToday)
    TextView mTvTitleDateToday;
    @BindView(R.id.iv_titleMenuRight)
    ImageView mIvTitleMenuRight;
    @BindView(R.id.rl_titleClipList)
    RelativeLayout mRlTitleClipList;
    @BindView(R.id.fl_calendar)
    FrameLayout mFlCalendar;
    @BindView(R.id.vp_month)
    ViewPager mVpMonth;
    @BindView(R.id.card_view)
    CardView mCardView;
    @BindView(R.id.ll_month)
    LinearLayout mLlMonth;
    @BindView(R.id.iv_addClip)
    ImageView mIvAddClip;

    private CalendarMenuPopup titleMenuPopup;
    /**
     * Stays 0 until showCalendarMode first runs; every branch that reacts to a mode compares
     * against these four values.
     */
    private int calendarMode = 0;//1代表日,2代表周,3代表月,4代表列表
    /**
     * The day and week labels start empty and are filled only by the child fragments' date
     * callbacks, so the title can be blank until a child reports a date.
     */
    private String dayDateText = "";
    private String weekDateText = "";
    /**
     * Offset 500 is the same centre index the month pager starts at, so the month title and the
     * pager agree before any callback arrives.
     */
    private String monthDateText = DateFormats.monthFormat.format(CalendarUtils.getCalendarAtMonthOffset(500).getTime());
    /**
     * Set from the popup's hide-complete toggle and read only through getPageIndex.
     */
    private int pageIndex;
    /**
     * Drives the month pager position on each mode switch; it changes only through the child
     * callbacks and setChoicedDate, not through SwanApplication.
     */
    private Date choicedDate = new Date();
    /**
     * Holds the day-mode child; showCalendarMode case 1 and the add button rely on it.
     */
    private ClipListDayFragment dayCalendarFragment;
    private ClipListWeekFragment weekCalendarFragment;
    private ClipListMonthFragment monthListFragment;
    private ClipAllListFragment allListFragment;
    private ToDayViewReceiver toDayReceiver;
    @BindView(R.id.iv_count_draft)
    ImageView mCountDraft;
    /**
     * Static, so every instance of this fragment shares one draft result; it stays null until
     * loadDraftCount receives data, and each reader checks for null first.
     */
    public static NumberTextBean draftInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_control;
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
        // The receiver is registered here and unregistered in onDestroy, so a "to_day_view"
        // broadcast is acted on only while this fragment exists.
        toDayReceiver = new ToDayViewReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(toDayReceiver, new IntentFilter("to_day_view"));
        titleMenuPopup = new CalendarMenuPopup(getActivity());
        // Opens in the stored entry mode; a value outside 1 to 4 matches no case in
        // showCalendarMode, leaving the container empty.
        int type = SettingsStore.getInstance().getClipEnterPageType();
        showCalendar(type, SwanApplication.getInstance().getCurrentChoicedDate(), null);
        // Uses the child fragment manager so the month pages belong to this fragment rather than
        // to the activity.
        ClipPagerAdapter clipPagerAdapter = new ClipPagerAdapter(getChildFragmentManager());
        mVpMonth.setAdapter(clipPagerAdapter);
        // Starting at page 500 of 1000 leaves about 500 months of swiping in each direction.
        mVpMonth.setCurrentItem(500);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        mVpMonth.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The day, week and month items each show the draft icon only when a draft count above
        // zero is known; the list item always hides it. Each item also stores its mode under
        // "clipEnterPageType".
        titleMenuPopup.setListener(new CalendarMenuPopup.CalendarFullMenuListener() {
            @Override
            public void onDayClicked() {
                if (draftInfo != null && draftInfo.getNumber() > 0 ) {
                    mCountDraft.setVisibility(View.VISIBLE);
                } else {
                    mCountDraft.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 1);
                showCalendar(1, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onWeekClicked() {
                if (draftInfo != null && draftInfo.getNumber() > 0 ) {
                    mCountDraft.setVisibility(View.VISIBLE);
                } else {
                    mCountDraft.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 2);
                showCalendar(2, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onMonthClicked() {
                if (draftInfo != null && draftInfo.getNumber() > 0 ) {
                    mCountDraft.setVisibility(View.VISIBLE);
                } else {
                    mCountDraft.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 3);
                showCalendar(3, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onListClicked() {
                mCountDraft.setVisibility(View.GONE);
                SettingsStore.getInstance().putInt("clipEnterPageType", 4);
                showCalendar(4, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onHideCompleteToggled(int index) {
                // The index is always stored, but only list mode is redrawn; the other modes pick
                // it up later through getPageIndex if at all.
                pageIndex = index;
                if (calendarMode == 4) {
                    showCalendar(calendarMode, SwanApplication.getInstance().getCurrentChoicedDate(), null);
                }
            }

            @Override
            public void onOthersScheduleClicked() {
                // A non-zero organization id offers a choice between friends' and colleagues'
                // schedules; otherwise the friend list opens directly.
                if (SessionManager.organizationId != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.dialog_select_item, R.id.tv_name);
                    adapter.add("好友日程");
                    adapter.add("同事日程");
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 is the friends entry added first; any other index opens the
                            // colleague list.
                            if (which == 0) {
                                Intent intent = new Intent(getContext(), NewFriendListActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), NewEmployeeListActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(getContext(), NewFriendListActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAuthorizeClicked() {
                Intent intent = new Intent(getContext(), FriendAndColleaguePermissionEditActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAddFriendClicked() {
                Intent intent = new Intent(getContext(), NewApplyForFriendActivity.class);
                startActivity(intent);
            }

        });
        mCountDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the draft icon switches to list mode and persists that choice.
                mCountDraft.setVisibility(View.GONE);
                SettingsStore.getInstance().putInt("clipEnterPageType", 4);
                Date date = SwanApplication.getInstance().getCurrentChoicedDate();
                // Jumps to the date carried in draftInfo's ISO 8601 text; if draftInfo is null or
                // the text does not parse, the exception is caught and the currently chosen date
                // is used instead.
                try {
                    date = ISO8601Utils.parse(draftInfo.getText(), new ParsePosition(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCalendar(4, date, null);
            }
        });
    }

    @Override
    @OnClick({R.id.iv_titleMenuLeft, R.id.tv_titleDateChoiced, R.id.iv_titleExtendCalendar, R.id.tv_titleDateToday,
            R.id.iv_titleMenuRight, R.id.ll_month, R.id.iv_addClip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titleExtendCalendar://下拉
            case R.id.tv_titleDateChoiced:
                // Month mode already shows a whole month, so the title never toggles the extra
                // month pager there; elsewhere each tap flips its visibility.
                if (calendarMode != 3)
                    setViewVisible(mLlMonth, !isViewVisible(mLlMonth));
                break;
            case R.id.tv_titleDateToday:
                // Passing true for isChanged makes each child use its "changed" navigation method
                // rather than the first-show one.
                setTextOrEmpty(mTvTitleDateToday,DateFormats.dayFormat.format(new Date()));
                SwanApplication.getInstance().setCurrentChoicedDate(new Date());
                showCalendarMode(calendarMode, new Date(), null, true);
                break;

            case R.id.iv_titleMenuRight://右菜单
                titleMenuPopup.showBelowAnchor(view);
                break;
            case R.id.ll_month://点击月份块隐藏
                setViewVisible(mLlMonth, false);
                break;
            case R.id.iv_addClip://添加黄历
                // Defaults to now; in a visible day view only the year, month and day come from
                // that view, and the current time of day is kept.
                Calendar calendar = Calendar.getInstance();
                if (calendarMode == 1 && (dayCalendarFragment != null) && dayCalendarFragment.isVisible()) {
                    Date date = dayCalendarFragment.getCurrentDate();
                    if (date != null) {
                        // Date.getYear counts from 1900 and getMonth is zero-based like Calendar,
                        // so 2024-03-05 gives getYear 124, and 124 + 1900 = 2024 with month 2.
                        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
                    }
                }
                Intent intent = new Intent(activity, NewClipCreateEditActivity.class);
                intent.putExtra("clipTime", calendar);
                // The request code 1053 is matched in onActivityResult to read the new clip back.
                startActivityForResult(intent, 1053);
                break;
        }
    }

    /**
     * The first-show path, with isChanged false; only the Today button passes true.
     */
    private void showCalendar(int type, Date date, Integer clipId) {
        showCalendarMode(type, date, clipId, false);
    }

    /**
     * Given to the month list in case 3; message 3001 carries the tapped Date in obj, stores it
     * globally and switches to day mode at that date.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001://月列表节点点击
                    Date currentDate = (Date) msg.obj;
                    SwanApplication.getInstance().setCurrentChoicedDate(currentDate);
                    Logger.logDebug("month onclick day: " + DateFormats.DateFormatter.format(currentDate));
                    showCalendar(1, currentDate, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Children are created once and reused across switches. Each call re-attaches a fresh date
     * listener, and that listener updates choicedDate, the mode's cached label, the title and the
     * pager. A null date skips navigation inside the child, which is how the 1055 result only
     * redraws.
     */
    private void showCalendarMode(int type, Date date, Integer clipId, boolean isChanged) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (type) {
            case 1:
                if (dayCalendarFragment == null) {
                    dayCalendarFragment = new ClipListDayFragment();
                }
                transaction.replace(R.id.fl_calendar, dayCalendarFragment).commitAllowingStateLoss();
                setViewVisible(mIvTitleExtendCalendar, true);
                calendarMode = 1;
                // Shows the last cached label first; the child's callback replaces it once it
                // reports its own date.
                mTvTitleDateChoiced.setText(dayDateText);
                mVpMonth.setCurrentItem(DateFormats.getMonthPosition(choicedDate));
                dayCalendarFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date currentDate, String dateLabel, boolean noCallback) {
                        choicedDate = currentDate;
                        dayDateText = dateLabel;
                        mTvTitleDateChoiced.setText(dateLabel);
                        mVpMonth.setCurrentItem(DateFormats.getMonthPosition(currentDate));
                    }
                });
                if (date != null) {
                    // The Today button takes the "if changed" path; other entries jump to the date
                    // unconditionally.
                    if (isChanged) {
                        dayCalendarFragment.gotoDateIfChanged(date);
                    } else {
                        dayCalendarFragment.gotoDate(date);
                    }
                }
                break;
            case 2:

                if (weekCalendarFragment == null) {
                    weekCalendarFragment = new ClipListWeekFragment();
                }
                transaction.replace(R.id.fl_calendar, weekCalendarFragment).commitAllowingStateLoss();
                setViewVisible(mIvTitleExtendCalendar, true);
                calendarMode = 2;
                mTvTitleDateChoiced.setText(weekDateText);
                mVpMonth.setCurrentItem(DateFormats.getMonthPosition(choicedDate));
                weekCalendarFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date currentDate, String dateLabel, boolean noCallback) {
                        choicedDate = currentDate;
                        weekDateText = dateLabel;
                        mTvTitleDateChoiced.setText(dateLabel);
                        mVpMonth.setCurrentItem(DateFormats.getMonthPosition(currentDate));
                    }
                });
                if (date != null) {

                    // Unlike day mode, the week view uses gotoDate for the Today button and
                    // scrollToDate for every other entry.
                    if (isChanged) {
                        weekCalendarFragment.gotoDate(date);
                    } else {
                        weekCalendarFragment.scrollToDate(date);
                    }
                }
                break;
            case 3:
                if (monthListFragment == null)
                    monthListFragment = new ClipListMonthFragment();
                transaction.replace(R.id.fl_calendar, monthListFragment).commitAllowingStateLoss();
                // Month mode is the only mode that hides the expand arrow, matching the title-tap
                // rule in onClick.
                setViewVisible(mIvTitleExtendCalendar, false);
                calendarMode = 3;
                mTvTitleDateChoiced.setText(monthDateText);
                mVpMonth.setCurrentItem(DateFormats.getMonthPosition(choicedDate));
                // Supplies the handler that receives the 3001 day-tap message.
                monthListFragment.setHandler(messageHandler);
                monthListFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date currentDate, String dateLabel, boolean noCallback) {
                        choicedDate = currentDate;
                        monthDateText = dateLabel;
                        mTvTitleDateChoiced.setText(dateLabel);
                        mVpMonth.setCurrentItem(DateFormats.getMonthPosition(currentDate));
                        Logger.logDebug("monthFragment setOnCalendarDateChange: " + dateLabel);
                    }
                });
                if (date != null) {
                    if (isChanged) {
                        monthListFragment.selectDate(date);
                    } else {
                        monthListFragment.setCurrentPosition(date);
                    }
                }
                break;
            case 4:
                // The date and clipId reach the list fragment only when it is first created; later
                // calls ignore both and refresh the existing list through its mXrvData.
                if (allListFragment == null) {
                    allListFragment = ClipAllListFragment.newInstance(date, clipId, null);
                    transaction.replace(R.id.fl_calendar, allListFragment).commitAllowingStateLoss();
                    setViewVisible(mIvTitleExtendCalendar, true);
                    calendarMode = 4;
                } else {
                    transaction.replace(R.id.fl_calendar, allListFragment).commitAllowingStateLoss();
                    setViewVisible(mIvTitleExtendCalendar, true);
                    calendarMode = 4;
                    // The title label is not updated in list mode, so it keeps whatever the
                    // previous mode showed.
                    allListFragment.mXrvData.startRefresh();
                }
                break;
        }
    }

    /**
     * Called from outside this fragment; it moves choicedDate, the title and the pager but leaves
     * the per-mode label caches untouched.
     */
    public void setChoicedDate(Date date, String dateText) {
        choicedDate = date;
        mTvTitleDateChoiced.setText(dateText);
        mVpMonth.setCurrentItem(DateFormats.getMonthPosition(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult ClipControlFragment requestCode = " + requestCode + "; resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // The add flow started from iv_addClip returns here with the saved clip and a date under
        // Consts.dateKey.
        if (requestCode == 1053 && resultCode == Activity.RESULT_OK) {
            NewClip newClip = (NewClip) data.getSerializableExtra("clipBean");
            Date date = (Date) data.getSerializableExtra(Consts.dateKey);

            if (data != null) {
                SwanApplication.getInstance().setCurrentChoicedDate(date);
            }
            // Falls back to the returned date; outside list mode the clip's own start replaces it,
            // using the start time for accurate-time clips and the start date otherwise.
            Date pickDate = date;
            if (4 != calendarMode) {
                if (newClip.isAccuracyTime()) {
                    String clipDate = newClip.getStartTime();
                    pickDate = CommonUtils.parseIso8601Date(clipDate);
                } else if (newClip.isNotAccuracyTime()) {
                    String clipDate = newClip.getStartDate();
                    pickDate = CommonUtils.parseIso8601Date(clipDate);
                }
                // Day mode also records the clip id and the day view's current date for the redraw
                // that follows; week mode records the clip id and the week view's position.
                if (calendarMode == 1) {
                    SwanApplication.getInstance().setPickedDate(pickDate);
                    SwanApplication.getInstance().setChoicedIndex(newClip.getId());
                    Date currentDate = dayCalendarFragment.getCurrentDate();
                    SwanApplication.getInstance().setPickedEndDate(currentDate);
                } else if (calendarMode == 2) {
                    SwanApplication.getInstance().setPickedDate(pickDate);
                    SwanApplication.getInstance().setChoicedIndex(newClip.getId());
                    SwanApplication.getInstance().setChoicedType(weekCalendarFragment.getCurrentPosition());
                }
            }
            // Redraws the current mode at the picked date; clipId matters only if list mode
            // creates its fragment on this call.
            showCalendar(calendarMode, pickDate, newClip.getId());
        } else if (requestCode == 1055 && resultCode == Activity.RESULT_OK) {
            boolean isChanged = data.getBooleanExtra(Consts.isChangedKey, false);
            if (isChanged) {
                showCalendar(calendarMode, null, null);
            }
        }
    }

    /**
     * Backs the month pager with a fixed 1000 pages, each a month view built from its page index.
     */
    private class ClipPagerAdapter extends FragmentStatePagerAdapter {

        public ClipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1000;
        }

        @Override
        public Fragment getItem(int i) {
            // Every page is built around the globally chosen date, or today if none is set yet,
            // with its own index passed alongside.
            Calendar calendar = Calendar.getInstance();
            if (SwanApplication.getInstance().getCurrentChoicedDate() == null) {
                calendar.setTime(new Date());
            } else {
                calendar.setTime(SwanApplication.getInstance().getCurrentChoicedDate());
            }
            return ClipListMonthViewFragment.newInstance(i,
                    calendar, new ClipListMonthViewFragment.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            Logger.logObject("ClipListMonthViewFragment date: " + DateFormats.dateTimeFormat.format(date));
                            // Truncates the tapped date to midnight, so 14:35:20.123 becomes
                            // 00:00:00.000, before storing it globally and redrawing the current
                            // mode there.
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            SwanApplication.getInstance().setCurrentChoicedDate(c.getTime());
                            showCalendar(calendarMode, c.getTime(), null);
                            // Hides the month panel once a day is chosen.
                            mLlMonth.setVisibility(View.GONE);
                        }
                    }, getContext(), null, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; without it the receiver would outlive the
        // fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(toDayReceiver);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the draft icon and today's label follow changes made on other
        // screens or across midnight.
        loadDraftCount();
        setTextOrEmpty(mTvTitleDateToday,DateFormats.dayFormat.format(new Date()));
        super.onResume();
    }

    private void loadDraftCount() {
        // Only onData reacts; success, error, warning and start are ignored, so a failed request
        // leaves the icon as it was.
        RemoteApi.getNumberAndTime(new ValueCallback2() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onWarning(String warningMsg) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onData(Object data) {
                // Stores the result in the shared static field used by the menu items and the
                // receiver.
                draftInfo = (NumberTextBean) data;
                // List mode never shows the draft icon; other modes show it only for a count above
                // zero.
                if (calendarMode != 4) {
                    if (draftInfo.getNumber() > 0) {
                        mCountDraft.setVisibility(View.VISIBLE);
                    } else {
                        mCountDraft.setVisibility(View.GONE);
                    }
                } else {
                    mCountDraft.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches to day mode at the Date in the "date" extra and persists mode 1, applying the same
     * draft-icon rule as the menu's day item.
     */
    public class ToDayViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", "onReceive1111: " + intent.getAction());
            if (intent != null) {
                if ("to_day_view".equals(intent.getAction())) {
                    if (draftInfo != null && draftInfo.getNumber() > 0 ) {
                        mCountDraft.setVisibility(View.VISIBLE);
                    } else {
                        mCountDraft.setVisibility(View.GONE);
                    }
                    SettingsStore.getInstance().putInt("clipEnterPageType", 1);
                    showCalendar(1, (Date) intent.getSerializableExtra("date"), null);
                }
            }
        }
    }

}
