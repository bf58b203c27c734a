/*
 * Shows another user's clips, a friend's or a colleague's, in day, week, month or list fragments
 * that switchPage swaps into R.id.fl_calendar. initIntentData decides the user once: a non-null
 * friendBean makes isFriend true, and every user id, name, photo and permission then comes from
 * it, otherwise from employeeBean. currentPage records the visible mode (1 day, 2 week, 3 month, 4
 * list). Every date change, whether from the today button, the popup menu, the month-picker pager,
 * the month fragment's handler message or a result from the clip editor, goes through switchPage
 * with a page and a date. Each fragment reports the picked date and title back through
 * DateSelectedCallback, which updates selectedDate, the title text and the month pager.
 */
package com.jaldevia.swan.activity.clip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.fragment.clip.list.ClipAllListOtherFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListDayFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListMonthFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListMonthViewFragment;
import com.jaldevia.swan.fragment.clip.list.ClipListWeekFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.CalendarMenuPopup;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.util.Calendar;
import java.util.Date;

public class ClipOtherListActivity extends BaseMvpActivity implements View.OnClickListener {
    @BindView(R.id.iv_titleMenuLeft)
    ImageView mIvTitleMenuLeft;
    @BindView(R.id.iv_titleMenuRight)
    ImageView mIvTitleMenuRight;
    @BindView(R.id.iv_add_clip)
    ImageView mIvAddClip;
    private CalendarMenuPopup popupMenu;
    @BindView(R.id.iv_titleExtendCalendar)
    ImageView mIvTitleExtendCalendar;
    @BindView(R.id.tv_titleDateToday)
    TextView mTvTitleDateToday;
    @BindView(R.id.tv_titleDateChoiced)
    TextView mTvTitleDateChoiced;
    @BindView(R.id.riv_head_portrait)
    RoundImageView mRivHeadPortrait;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.vp_month_dialog)
    ViewPager mVpMonthDialog;
    @BindView(R.id.ll_month_dialog)
    LinearLayout mLlMonthDialog;
    private ListEmployeeBean employeeBean;
    private FriendPermissionBean friendBean;
    private boolean isFriend = true;
    /**
     * Holds the visible mode: 1 day, 2 week, 3 month, 4 list, or 0 before the first switchPage.
     */
    private int currentPage = 0;
    /**
     * Each mode keeps its own title text, so switching back to a mode restores the title that mode
     * last showed; day and list start empty.
     */
    private String choicedDateTextOfDay = "";
    private String choicedDateTextOfList = "";
    private String choicedDateTextOfMonth = DateFormats.monthFormat.format(CalendarUtils.getCalendarAtMonthOffset(500).getTime());
    /**
     * The day, week and month fragments are built once and reused; the list fragment is rebuilt on
     * every switch to mode 4.
     */
    private ClipListDayFragment allDayFragmentHolder;
    private ClipListWeekFragment dayListFragmentHolder;
    private ClipAllListOtherFragment allListFragment;
    private ClipListMonthFragment monthFragment;
    private Date selectedDate = new Date();
    /**
     * The last tag from the hide-complete toggle; only the list fragment receives it.
     */
    private int pageTag;

    @Override
    protected void initViews() {
        super.initViews();
        employeeBean = (ListEmployeeBean) getIntent().getSerializableExtra("employeeBean");
        friendBean = (FriendPermissionBean) getIntent().getSerializableExtra("friendBean");
        // Only a non-null friendBean picks friend mode; with both beans null, later calls on
        // employeeBean would fail.
        isFriend = friendBean != null;
        Logger.logDebug(isFriend ? "好友日程查看" : "同事日程查看");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_list_other;
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; the hosted fragments do their own loading.
        return null;
    }

    @Override
    protected void initView() {
        mIvTitleMenuLeft.setImageResource(R.mipmap.ic_back_white);
        mIvTitleMenuLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        popupMenu = new CalendarMenuPopup(this);
        popupMenu.setMonthSectionVisible(false);
        popupMenu.setOthersScheduleSectionVisible(false);
        popupMenu.setListSectionVisible(false);
        popupMenu.setAddFriendSectionVisible(false);
        // The authorize entry follows the edit permission of whichever bean describes the viewed
        // user.
        if (isFriend) {
            popupMenu.setAuthorizeSectionVisible(friendBean.getEditPermission());
        } else {
            popupMenu.setAuthorizeSectionVisible(employeeBean.getEditPermission());
        }
        // The screen always opens in day mode on the app-wide chosen date.
        switchPage(1, SwanApplication.getInstance().getCurrentChoicedDate(), null);
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        if (isFriend) {
            mRivHeadPortrait.setImageUrl(ApiUrls.baseUrl + friendBean.getUserPhoto(), imageLoader);
            mTvName.setText(friendBean.getUserContactrName());
        } else {
            mRivHeadPortrait.setImageUrl(ApiUrls.baseUrl + employeeBean.getPhotoUrl(), imageLoader);
            mTvName.setText(employeeBean.getName());
        }
        MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager());
        mVpMonthDialog.setAdapter(adapter);
        // The pager starts in the middle of its 1000 pages, so the user can swipe months in both
        // directions.
        mVpMonthDialog.setCurrentItem(500);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mVpMonthDialog.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        popupMenu.setListener(new CalendarMenuPopup.CalendarFullMenuListener() {
            @Override
            public void onWeekClicked() {
                switchPage(2, application.getCurrentChoicedDate(), null);
            }

            @Override
            public void onOthersScheduleClicked() {
            }

            @Override
            public void onMonthClicked() {
                switchPage(3, application.getCurrentChoicedDate(), null);
            }

            @Override
            public void onListClicked() {
                switchPage(4, application.getCurrentChoicedDate(), null);
            }

            @Override
            public void onDayClicked() {
                switchPage(1, application.getCurrentChoicedDate(), null);
            }

            @Override
            public void onAuthorizeClicked() {
            }

            @Override
            public void onAddFriendClicked() {
            }

            @Override
            public void onHideCompleteToggled(int tag) {
                // Only the list view takes pageTag, so only mode 4 is rebuilt when the toggle
                // changes.
                pageTag = tag;
                if (currentPage == 4) {
                    switchPage(currentPage, application.getCurrentChoicedDate(), null);
                }
            }
        });
    }

    @Override
    @OnClick({R.id.iv_titleMenuLeft, R.id.iv_titleMenuRight,
            R.id.iv_titleExtendCalendar, R.id.tv_titleDateToday,
            R.id.tv_titleDateChoiced, R.id.iv_add_clip, R.id.ll_month_dialog})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titleMenuLeft:
                finish();
                break;
            case R.id.iv_titleMenuRight:
                popupMenu.showBelowAnchor(v);
                break;
            case R.id.tv_titleDateToday:
                // Today is stored app-wide and the current mode is rebuilt on it.
                SwanApplication.getInstance().setCurrentChoicedDate(new Date());
                switchPage(currentPage, new Date(), null);
                break;
            case R.id.tv_titleDateChoiced:
            case R.id.iv_titleExtendCalendar:
                // Month mode hides the extend icon and never toggles the month picker, because the
                // month fragment already shows a month.
                if (currentPage != 3) {
                    setVisibleFlag(mLlMonthDialog, !isVisible(mLlMonthDialog));
                }
                break;
            case R.id.iv_add_clip:
                // The editor receives the viewed user's id, that user's permission bean, a start
                // calendar and the current mode.
                Intent intent = CommonUtils.getClipGroupIntent(activity, null, isFriend);
                intent.putExtra(Consts.userIdKey, isFriend ? friendBean.getUserId() : employeeBean.getUserId());
                Calendar calendar = Calendar.getInstance();
                // In list mode the new clip starts on the list's top visible day, when there is
                // one; otherwise it starts now. getYear counts years from 1900, so adding 1900
                // gives the calendar year.
                if (currentPage == 4) {
                    if (allListFragment != null) {
                        if (allListFragment.isVisible()) {
                            Date topVisibleDate = allListFragment.getTopVisibleDate();
                            if (topVisibleDate != null) {
                                calendar.set(topVisibleDate.getYear() + 1900, topVisibleDate.getMonth(), topVisibleDate.getDate());
                            }
                        }
                    }
                }
                if (isFriend) {
                    intent.putExtra("friendPermission", friendBean);
                } else {
                    intent.putExtra("employeePermission", employeeBean);
                }
                intent.putExtra("clipTime", calendar);
                intent.putExtra("pageTag", currentPage);
                intent.putExtra("paramsClipSymbolPlusCreate", true);
                intent.putExtra("paramsClipTextCreate", false);
                // Result code 1053 is matched in onActivityResult to reload with the new clip.
                startActivityForResult(intent, 1053);
                break;
            case R.id.ll_month_dialog:
                mLlMonthDialog.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * what is the mode to show; date is the day to jump to, or null to keep the fragment's
     * position; newClip is a clip id that only the list fragment receives.
     */
    private void switchPage(int what, Date date, Integer newClip) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (what) {
            case 1:
                if (allDayFragmentHolder == null) {
                    allDayFragmentHolder = ClipListDayFragment.newInstance(isFriend ? friendBean.getUserId() : employeeBean.getUserId(), isFriend ? friendBean.getUserContactrName() : employeeBean.getName(), employeeBean, friendBean);
                }
                ft.replace(R.id.fl_calendar, allDayFragmentHolder).commit();
                setVisibleFlag(mIvTitleExtendCalendar, true);
                currentPage = 1;
                mTvTitleDateChoiced.setText(choicedDateTextOfDay);
                // The pager follows selectedDate here, not the date argument; the fragment's
                // callback moves it once the fragment reports a new date.
                mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(selectedDate));
                // The listener is reattached on every switch, so the reused fragment always
                // reports into this mode's title field.
                allDayFragmentHolder.setDateChangeListener(new DateSelectedCallback() {

                    @Override
                    public void onDateSelected(Date date, String titleText,
                                               boolean isChangeMonth) {
                        selectedDate = date;
                        choicedDateTextOfDay = titleText;
                        mTvTitleDateChoiced.setText(titleText);
                        mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(date));
                    }
                });
                if (date != null) {
                    allDayFragmentHolder.gotoDate(date);
                }
                break;

            case 2:
                if (dayListFragmentHolder == null) {
                    dayListFragmentHolder = ClipListWeekFragment.newInstance(
                            isFriend ? friendBean.getUserContactrName() : employeeBean.getName(), isFriend ? friendBean.getUserId()
                                    : employeeBean.getUserId(), employeeBean, friendBean);
                }
                ft.replace(R.id.fl_calendar, dayListFragmentHolder).commit();
                setVisibleFlag(mIvTitleExtendCalendar, true);
                currentPage = 2;
                mTvTitleDateChoiced.setText(choicedDateTextOfList);
                mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(selectedDate));
                dayListFragmentHolder.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String titleText,
                                               boolean isChangeMonth) {
                        selectedDate = date;
                        choicedDateTextOfList = titleText;
                        mTvTitleDateChoiced.setText(titleText);
                        mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(date));
                    }
                });
                if (date != null) {
                    dayListFragmentHolder.scrollToDate(date);
                }
                break;

            case 3:
                if (monthFragment == null) {
                    // The month fragment gets messageHandler, so it can post message 3001 with a
                    // Date to jump into day mode.
                    monthFragment = ClipListMonthFragment.newInstance(isFriend ? friendBean.getUserId() : employeeBean.getUserId());
                }
                ft.replace(R.id.fl_calendar, monthFragment).commit();
                setVisibleFlag(mIvTitleExtendCalendar, false);
                currentPage = 3;
                mTvTitleDateChoiced.setText(choicedDateTextOfMonth);
                mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(selectedDate));
                monthFragment.setHandler(messageHandler);
                monthFragment.setDateChangeListener(new DateSelectedCallback() {
                    @Override
                    public void onDateSelected(Date date, String titleText,
                                               boolean isChangeMonth) {
                        selectedDate = date;
                        choicedDateTextOfMonth = titleText;
                        mTvTitleDateChoiced.setText(titleText);
                        mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(date));
                    }
                });
                if (date != null) {
                    monthFragment.setCurrentPosition(date);
                }
                break;
            case 4:
                // A new list fragment is built every time, so the current pageTag, date and
                // newClip id always reach it.
                allListFragment = ClipAllListOtherFragment.newInstance(pageTag, isFriend ? friendBean.getUserContactrName()
		                : employeeBean.getName(), isFriend ? friendBean.getUserId()
		                : employeeBean.getUserId(), date, newClip, this);
	            ft.replace(R.id.fl_calendar, allListFragment).commit();
                setVisibleFlag(mIvTitleExtendCalendar, true);
                currentPage = 4;
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a clip is saved, its date becomes the app-wide chosen date and the current mode is
        // rebuilt on that date with the new clip's id.
        if (requestCode == 1053 && resultCode == RESULT_OK) {
            NewClip newClip = (NewClip) data.getSerializableExtra("clipBean");
            Date date = (Date) data.getSerializableExtra(Consts.dateKey);
            application.setCurrentChoicedDate(date);
            switchPage(currentPage, date, newClip.getId());

        } else if (requestCode == 1055 && resultCode == RESULT_OK) {
            // This result only rebuilds when isChangedKey is true, and it passes a null date so
            // the fragment keeps its position.
            if (data.getBooleanExtra(Consts.isChangedKey, false)) {
                switchPage(currentPage, null, null);
            }
        }
    }

    /**
     * Message 3001 carries a Date in obj; it stores that date app-wide and switches to day mode on
     * it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    application.setCurrentChoicedDate((Date) msg.obj);
                    switchPage(1, (Date) msg.obj, null);
                    break;
            }
        }
    };

    /**
     * Updates selectedDate, the title and the pager the same way the DateSelectedCallbacks do, but
     * leaves the per-mode title fields unchanged.
     */
    public void setCurrentDate(Date date, String titleText) {
        selectedDate = date;
        mTvTitleDateChoiced.setText(titleText);
        mVpMonthDialog.setCurrentItem(DateFormats.getMonthIndex(date));
    }

    @Override
    public void onResume() {
        // The today label is refreshed on every resume, so it stays current if the day changes
        // while the screen is paused.
        setTextOrEmpty(mTvTitleDateToday, DateFormats.dayFormat.format(new Date()));
        super.onResume();
    }

    /**
     * Supplies one ClipListMonthViewFragment per pager position, all built from the same base
     * calendar.
     */
    private class MonthPagerAdapter extends FragmentStatePagerAdapter {

        private final Calendar baseCalendar = Calendar.getInstance();

        public MonthPagerAdapter(FragmentManager fm) {
            super(fm);
            if (SwanApplication.getInstance().getCurrentChoicedDate() == null) {
                baseCalendar.setTime(new Date());
            } else {
                baseCalendar.setTime(SwanApplication.getInstance().getCurrentChoicedDate());
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position and a copy of the base calendar, taken once when the
            // adapter is built from the app-wide chosen date, or from now when none is set.
            Calendar calendar = (Calendar) baseCalendar.clone();
            return ClipListMonthViewFragment.newInstance(position, calendar, new ClipListMonthViewFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    // The picked day is set to midnight before it is stored app-wide. The current
                    // mode is then rebuilt on it and the picker is hidden.
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    application.setCurrentChoicedDate(c.getTime());
                    switchPage(currentPage, c.getTime(), null);
                    mLlMonthDialog.setVisibility(View.GONE);
                }
            }, activity, isFriend ? friendBean.getUserId() : employeeBean.getUserId(), true);
        }

        @Override
        public int getCount() {
            // A fixed 1000 pages, with position 500 as the starting page set in loadData.
            return 1000;
        }
    }
}
