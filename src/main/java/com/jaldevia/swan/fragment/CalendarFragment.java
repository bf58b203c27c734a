/*
 * Hosts the schedule screen: a header, a collapsible month-picker pager, and one of four child
 * list fragments swapped into fl_calendar (1 day, 2 week, 3 month, 4 all-list). Every mode change
 * goes through showPageInternal, which replaces the child, sets pageType, restores that mode's
 * cached header text and moves the pager to choicedDate. Child fragments, the month pager, the
 * handler and a local broadcast report dates back. Those callbacks update choicedDate, the header
 * and SwanApplication's chosen date, then call showPage again. The draft count is refetched on
 * resume and drives the draft button, which stays hidden in list mode.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.FriendAndColleaguePermissionEditActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.NewEmployeeListActivity;
import com.jaldevia.swan.activity.NewFriendListActivity;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.fragment.clip.list.ClipAllListFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListDayFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListMonthFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListMonthViewFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListWeekFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.NumberTextBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.SettingsStore;
import com.jaldevia.swan.view.CalendarMenuPopup;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日程模块Fragment
 */
public class CalendarFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; an OK result carrying the refresh flag reloads the
     * current page without navigating.
     */
    private static final int REQUEST_EDIT_CLIP_PERMISSION = 1055;

    private Context context;
    private Activity activity;
    private View rootView;
    private TextView choiceDateView;
    private ImageView extendButton, menuButton, addClipButton;
    private ImageView draftButton;
    private TextView todayDateView;
    private ViewPager monthPager;
    private LinearLayout monthLayout;

    private CalendarMenuPopup menuPopup;

    /**
     * Current mode: 1 day, 2 week, 3 month, 4 all-list. It stays 0 until the first showPage, and 0
     * or any other value matches no case in showPageInternal.
     */
    private int pageType = 0;

    /**
     * Header text is cached per mode, so switching modes restores the label each mode last
     * reported; day and week start empty until their fragment reports a date.
     */
    private String dayDateText = "";
    private String weekDateText = "";
    /**
     * Month label starts from the calendar CalendarUtils gives for offset 500, the same index the
     * month pager opens at.
     */
    private String monthDateText = DateFormats.MONTH_TITLE_FORMAT.format(CalendarUtils.getCalendarAtMonthOffset(500).getTime());

    private ClipListDayFragment dayFragment;
    private ClipListWeekFragment weekFragment;
    private ClipListMonthFragment monthFragment;
    private ClipAllListFragment allListFragment;

    /**
     * Date shown by the header and month pager; replaced by every child date callback and by
     * updateDate, and used to position the pager whenever a mode is shown.
     */
    private Date choicedDate = new Date();
    /**
     * Null until the first successful draft-count request; every draft-button check guards for
     * null, and the parse in onClick sits inside a try.
     */
    private NumberTextBean draftInfo;

    /**
     * Value passed by the menu's hide-complete toggle and exposed through getChoiceIndex.
     */
    private int choiceIndex;

    private ToDayViewReceiver toDayReceiver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; on re-creation it must be detached from its old
        // parent, since adding a view that already has a parent throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation only, so the receiver is registered and listeners are attached once
            // per fragment instance.
            context = getContext();
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
            findViews();

            initData();
            initListeners();
        }
        return rootView;
    }

    private void findViews() {
        choiceDateView = (TextView) rootView.findViewById(R.id.tv_choice_date);
        extendButton = (ImageView) rootView.findViewById(R.id.iv_calendar_extend);
        todayDateView = (TextView) rootView.findViewById(R.id.tv_today_date);
        menuButton = (ImageView) rootView.findViewById(R.id.iv_menu);
        monthPager = (ViewPager) rootView.findViewById(R.id.vp_month);
        monthLayout = (LinearLayout) rootView.findViewById(R.id.ll_month);
        addClipButton = (ImageView) rootView.findViewById(R.id.iv_add_clip);
        draftButton = (ImageView) rootView.findViewById(R.id.iv_count_draft);
    }


    protected void initData() {
        toDayReceiver = new ToDayViewReceiver();
        // The filter action matches the check in ToDayViewReceiver; onDestroy undoes this
        // registration.
        LocalBroadcastManager.getInstance(activity).registerReceiver(toDayReceiver, new IntentFilter("to_day_view"));
        menuPopup = new CalendarMenuPopup(activity);
        // Opens the mode restored from SettingsStore at the app-wide chosen date, before the month
        // pager has its adapter.
        showPage(SettingsStore.getInstance().getClipEnterPageType(), SwanApplication.getInstance().getCurrentChoicedDate(), null);
        MonthPagerAdapter monthAdapter = new MonthPagerAdapter(getChildFragmentManager());
        monthPager.setAdapter(monthAdapter);
        // With 1000 pages, starting at 500 leaves about 500 months of swiping in each direction.
        monthPager.setCurrentItem(500);
    }

    protected void initListeners() {
        menuButton.setOnClickListener(this);
        extendButton.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        addClipButton.setOnClickListener(this);
        todayDateView.setOnClickListener(this);
        choiceDateView.setOnClickListener(this);
        draftButton.setOnClickListener(this);

        // No reaction to paging; picked dates arrive through the month view fragments' listener
        // set in MonthPagerAdapter.
        monthPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        menuPopup.setListener(new CalendarMenuPopup.CalendarFullMenuListener() {
            @Override
            public void onListClicked() {
                // List mode never shows the draft button, and each mode choice is persisted so the
                // next launch reopens it.
                draftButton.setVisibility(View.GONE);
                SettingsStore.getInstance().putInt("clipEnterPageType", 4);
                showPage(4, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onDayClicked() {
                // Day, week and month share this rule: the draft button shows only when a count
                // has loaded and is above zero.
                if (draftInfo != null && draftInfo.getNumber() > 0) {
                    draftButton.setVisibility(View.VISIBLE);
                } else {
                    draftButton.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 1);
                showPage(1, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onWeekClicked() {
                if (draftInfo != null && draftInfo.getNumber() > 0) {
                    draftButton.setVisibility(View.VISIBLE);
                } else {
                    draftButton.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 2);
                showPage(2, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onMonthClicked() {
                if (draftInfo != null && draftInfo.getNumber() > 0) {
                    draftButton.setVisibility(View.VISIBLE);
                } else {
                    draftButton.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 3);
                showPage(3, SwanApplication.getInstance().getCurrentChoicedDate(), null);
            }

            @Override
            public void onHideCompleteToggled(int choiceIndex) {
                // Stored first; the page is rebuilt only when list mode is current, and in other
                // modes the value is only kept.
                CalendarFragment.this.choiceIndex = choiceIndex;
                if (pageType == 4) {
                    showPage(pageType, SwanApplication.getInstance().getCurrentChoicedDate(), null);
                }
            }

            @Override
            public void onAuthorizeClicked() {
                // 跳转至日程授权界面
                Intent intent = new Intent(getContext(), FriendAndColleaguePermissionEditActivity.class);
                startActivity(intent);
            }

            @Override
            public void onOthersScheduleClicked() {
                // 判断是否有组织，有 “打开弹框” ， 无“直接跳转”
                if (SessionManager.organizationId != 0L) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.dialog_select_item, R.id.tv_name);
                    adapter.add("好友日程");
                    adapter.add("同事日程");
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index follows the adapter order: 0 is the first entry added,
                            // anything else is the second.
                            if (which == 0) {
                                //好友日程
                                Intent intent = new Intent(getContext(), NewFriendListActivity.class);
                                startActivity(intent);
                            } else {
                                //同事日程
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
            public void onAddFriendClicked() {
                // 好友申请
                Intent intent = new Intent(getContext(), NewApplyForFriendActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar_extend:
            case R.id.tv_choice_date:
                // 选择日期
                if (pageType != 3) {
                    monthLayout.setVisibility(monthLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.ll_month:
                // 选择日期
                monthLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_menu:
                // 菜单
                menuPopup.showBelowAnchor(v);
                break;
            case R.id.iv_count_draft:
                // 打开草稿箱
                draftButton.setVisibility(View.GONE);
                SettingsStore.getInstance().putInt("clipEnterPageType", 4);
                Date startDate = SwanApplication.getInstance().getCurrentChoicedDate();
                try {
                    // Starts the list at the date in the draft text; if parsing throws for any
                    // reason, including no count loaded yet, the current chosen date stays.
                    startDate = ISO8601Utils.parse(draftInfo.getText(), new ParsePosition(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPage(4, startDate, null);
                break;
            case R.id.iv_add_clip:
                // 新建日程
                Calendar calendar = Calendar.getInstance();
                // Only a visible day page seeds the new clip's day; elsewhere the clip starts from
                // now.
                if (pageType == 1 && dayFragment != null && dayFragment.isVisible()) {
                    Date date = dayFragment.getCurrentDate();
                    if (date != null) {
                        // Date.getYear counts from 1900 and getMonth is zero-based like Calendar,
                        // so a Date in year Y reports Y-1900 and this copies the day while keeping
                        // the current time of day.
                        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
                    }
                }
                Intent clipIntent = new Intent(activity, NewClipCreateEditActivity.class);
                clipIntent.putExtra("clipTime", calendar);

                // 1053 is the request code onActivityResult matches to refresh after a clip is
                // created.
                startActivityForResult(clipIntent, 1053);
                break;
            case R.id.tv_today_date:
                // 回到今日
                todayDateView.setText(DateFormats.TODAY_FORMAT.format(new Date()));
                Log.d("TAG", "currentChoicedDate222: " + DateFormats.LOG_DATE_FORMAT.format(new Date()));
                SwanApplication.getInstance().setCurrentChoicedDate(new Date());
                showPageInternal(pageType, new Date(), null, true);
                break;
            default:
                break;
        }
    }

    /**
     * Normal navigation; only the today button passes isToday true.
     */
    private void showPage(int pageType, Date date, Integer index) {
        showPageInternal(pageType, date, index, false);
    }

    private void showPageInternal(int pageType, Date date, Integer index, boolean isToday) {
        // One transaction per call, and each call installs a fresh date listener that replaces the
        // child's previous one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (pageType) {
            case 1:
                // Child fragments are created lazily and kept in fields, so later switches reuse
                // the same instance.
                if (dayFragment == null) {
                    dayFragment = new ClipListDayFragment();
                }
                transaction.replace(R.id.fl_calendar, dayFragment).commitAllowingStateLoss();
                extendButton.setVisibility(View.VISIBLE);
                this.pageType = 1;

                // Restores this mode's last header text and moves the pager to choicedDate before
                // the child reports anything new.
                choiceDateView.setText(dayDateText);
                monthPager.setCurrentItem(DateFormats.getMonthPagePosition(choicedDate));
                // The child reports scrolled or picked days here; this updates choicedDate, the
                // cached day label, the header and the month pager together.
                dayFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String dateStr, boolean forceGoto) {
                        choicedDate = date;
                        dayDateText = dateStr;
                        choiceDateView.setText(dateStr);
                        Log.d("TAG", "setFragment: dateStr = " + dateStr);
                        monthPager.setCurrentItem(DateFormats.getMonthPagePosition(date));
                    }
                });

                Log.d("TAG", "setFragment: dayDate = " + dayDateText + "::: date = " + (date == null ? "null" : DateFormats.PAGE_LOG_FORMAT.format(date)));
                Date currentChoicedDate = SwanApplication.getInstance().getCurrentChoicedDate();
                Log.d("TAG", "setFragment: getCurrentChoicedDate = " + (currentChoicedDate == null ? "null" : DateFormats.PAGE_LOG_FORMAT.format(currentChoicedDate)));
                // A null date, as sent after a permission refresh, only re-shows the page without
                // navigating; the today path uses gotoDateIfChanged and the rest use gotoDate.
                if (date != null) {
                    if (isToday) {
                        dayFragment.gotoDateIfChanged(date);
                    } else {
                        dayFragment.gotoDate(date);
                    }
                }
                break;
            case 2:
                if (weekFragment == null) {
                    weekFragment = new ClipListWeekFragment();
                }
                transaction.replace(R.id.fl_calendar, weekFragment).commitAllowingStateLoss();
                extendButton.setVisibility(View.VISIBLE);
                this.pageType = 2;

                choiceDateView.setText(weekDateText);
                monthPager.setCurrentItem(DateFormats.getMonthPagePosition(choicedDate));
                weekFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String dateStr, boolean forceGoto) {
                        choicedDate = date;
                        weekDateText = dateStr;
                        choiceDateView.setText(dateStr);
                        monthPager.setCurrentItem(DateFormats.getMonthPagePosition(date));
                    }
                });

                // Today uses gotoDate; other navigation uses scrollToDate.
                if (date != null) {
                    if (isToday) {
                        weekFragment.gotoDate(date);
                    } else {
                        weekFragment.scrollToDate(date);
                    }
                }
                break;
            case 3:
                if (monthFragment == null) {
                    monthFragment = new ClipListMonthFragment();
                }
                transaction.replace(R.id.fl_calendar, monthFragment).commitAllowingStateLoss();
                extendButton.setVisibility(View.VISIBLE);
                this.pageType = 3;

                choiceDateView.setText(monthDateText);
                monthPager.setCurrentItem(DateFormats.getMonthPagePosition(choicedDate));

                // The month child can post message 3001 here with a Date to open that day in day
                // mode.
                monthFragment.setHandler(handler);
                monthFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String dateStr, boolean forceGoto) {
                        choicedDate = date;
                        monthDateText = dateStr;
                        choiceDateView.setText(dateStr);
                        monthPager.setCurrentItem(DateFormats.getMonthPagePosition(date));
                        Logger.logDebug("monthFragment setOnCalendarDateChange: " + dateStr);
                    }
                });

                // Today selects the date; other navigation only sets the month position.
                if (date != null) {
                    if (isToday) {
                        monthFragment.selectDate(date);
                    } else {
                        monthFragment.setCurrentPosition(date);
                    }

                }
                break;

            case 4:
                // Date and index reach the list child only at creation; later calls reuse the
                // instance and pass neither.
                if (allListFragment == null) {
                    allListFragment = ClipAllListFragment.newInstance(date, index, this);
                    transaction.replace(R.id.fl_calendar, allListFragment).commitAllowingStateLoss();
                    extendButton.setVisibility(View.VISIBLE);
                    this.pageType = 4;
                } else {
                    transaction.replace(R.id.fl_calendar, allListFragment).commitAllowingStateLoss();
                    extendButton.setVisibility(View.VISIBLE);
                    this.pageType = 4;
                    allListFragment.mXrvData.startRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Syncs the header and pager to a date without changing the mode, the cached labels or the
     * app-wide chosen date.
     */
    public void updateDate(Date date, String dateStr) {
        this.choicedDate = date;
        choiceDateView.setText(dateStr);
        monthPager.setCurrentItem(DateFormats.getMonthPagePosition(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult ClipControlFragment" + " requestCode = " + requestCode + "; resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the new-clip screen opened with 1053.
        if (requestCode == 1053 && resultCode == Activity.RESULT_OK) {
            NewClip clipBean = (NewClip) data.getSerializableExtra("clipBean");
            // A returned date becomes the app-wide chosen date, and it also stays the navigation
            // target in list mode.
            Date date = (Date) data.getSerializableExtra(Consts.EXTRA_CHOICED_DATE);
            if (date != null) {
                Log.d("TAG", "currentChoicedDate444: " + DateFormats.LOG_DATE_FORMAT.format(date));
                SwanApplication.getInstance().setCurrentChoicedDate(date);
            }

            // Outside list mode the target becomes the clip's start, normalized to the minute:
            // start time for an exact-time clip, start date otherwise. If neither flag is set, the
            // returned date stays.
            if (4 != pageType) {
                if (clipBean.isAccuracyTime()) {
                    date = CommonUtils.normalizeDateToMinute(clipBean.getStartTime());
                } else if (clipBean.isNotAccuracyTime()) {
                    date = CommonUtils.normalizeDateToMinute(clipBean.getStartDate());
                }

                // Day and week pages get the picked date and clip id through SwanApplication
                // rather than arguments; day also records its current date as the end date, and
                // week its current position as the choiced type.
                if (pageType == 1) {
                    SwanApplication.getInstance().setPickedDate(date);
                    SwanApplication.getInstance().setChoicedIndex(clipBean.getId());
                    SwanApplication.getInstance().setPickedEndDate(dayFragment.getCurrentDate());
                } else if (pageType == 2) {
                    SwanApplication.getInstance().setPickedDate(date);
                    SwanApplication.getInstance().setChoicedIndex(clipBean.getId());
                    SwanApplication.getInstance().setChoicedType(weekFragment.getCurrentPosition());
                }
            }

            // The clip id is passed as index, which only a newly created list fragment receives.
            showPage(pageType, date, clipBean.getId());
        } else if (requestCode == REQUEST_EDIT_CLIP_PERMISSION) {
            // Reload without navigation: a null date skips every goto call in showPageInternal.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra(Consts.EXTRA_NEED_REFRESH, false)) {
                showPage(pageType, null, null);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The draft count is refetched on every resume, so the button follows the current server
        // count.
        loadDraftInfo();
        // Also refreshes the today label, in case the day changed while the fragment was paused.
        todayDateView.setText(DateFormats.TODAY_FORMAT.format(new Date()));
    }

    private void loadDraftInfo() {
        ApiRequests.getCountDraft(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                draftInfo = JsonUtils.fromJsonObject(object, NumberTextBean.class);
                // The response is mapped to NumberTextBean; the button shows only outside list
                // mode and with a positive count.
                if (pageType != 4 && draftInfo.getNumber() > 0) {
                    draftButton.setVisibility(View.VISIBLE);
                } else {
                    draftButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }


    /**
     * Created without a Looper, so it is bound to the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message from the month child: obj carries the tapped Date, which becomes the
                // app-wide chosen date before switching to day mode; this switch is not persisted
                // to clipEnterPageType.
                case 3001:
                    Date myDate = (Date) msg.obj;
                    Log.d("TAG", "currentChoicedDate111: " + DateFormats.LOG_DATE_FORMAT.format(myDate));
                    SwanApplication.getInstance().setCurrentChoicedDate(myDate);
                    Logger.logDebug("month onclick day: " + DateFormats.LOG_DATE_FORMAT.format(myDate));
                    showPage(1, myDate, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Supplies the month view pages for the collapsible picker.
     */
    private class MonthPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        public MonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Each page gets its position plus the app-wide chosen date, or now when none is set.
            Calendar calendar = Calendar.getInstance();
            if (SwanApplication.getInstance().getCurrentChoicedDate() == null) {
                calendar.setTime(new Date());
            } else {
                calendar.setTime(SwanApplication.getInstance().getCurrentChoicedDate());
            }
            return ClipListMonthViewFragment.newInstance(position, calendar, new ClipListMonthViewFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    Logger.logObject("ClipListMonthViewFragment date: " + DateFormats.MONTH_VIEW_LOG_FORMAT.format(date));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Truncating to midnight keeps the stored date on a day boundary; a tap
                    // carrying 14:35:20.123 is stored as 00:00:00.000 of that day.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Log.d("TAG", "currentChoicedDate3: " + DateFormats.LOG_DATE_FORMAT.format(calendar.getTime()));
                    SwanApplication.getInstance().setCurrentChoicedDate(calendar.getTime());
                    // Reopens the current mode at the picked day, then closes the panel.
                    showPage(pageType, calendar.getTime(), null);
                    monthLayout.setVisibility(View.GONE);
                }
            }, getContext(), null, true);
        }

        @Override
        public int getCount() {
            // Fixed page count; the starting item 500 is its middle.
            return 1000;
        }
    }

    /**
     * Last hide-complete choice from the menu; it stays 0 until the menu toggles it.
     */
    public int getChoiceIndex() {
        return choiceIndex;
    }

    /**
     * Listens for local to_day_view broadcasts that carry a Date under date, and switches to day
     * mode, persisting it like the menu's day entry.
     */
    public class ToDayViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "to_day_view".equals(intent.getAction())) {
                if (draftInfo != null && draftInfo.getNumber() > 0) {
                    draftButton.setVisibility(View.VISIBLE);
                } else {
                    draftButton.setVisibility(View.GONE);
                }
                SettingsStore.getInstance().putInt("clipEnterPageType", 1);
                showPage(1, (Date) intent.getSerializableExtra("date"), null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, which runs only once per instance.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(toDayReceiver);
    }
}
