/*
 * A single day page of the clip calendar. It shows one day's clips in a DayView and turns taps
 * into screens: tapping a clip opens its detail screen, tapping an empty slot opens a create
 * screen for that time, and a long press starts a drag overlay in the parent fragment's day
 * container. The page's date is put back on the DayView in onResume and whenever a local
 * "clip_tag_update" broadcast arrives. When a create screen returns OK, the page stores the clip's
 * date in application-wide state and asks the parent to jump to that date.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.ClipMessageListActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.clip.ClipCreateDetailActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipEventView;
import com.jaldevia.swan.view.daypager.DayView;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ClipListDayViewFragment extends BaseMvpFragment {

    /**
     * The day this page shows. It is read in refreshDate, in every log in setUserVisibleHint and
     * onResume, to build the time of a new clip, and as the picked end date after a create.
     */
    private CalendarDate dateSource;
    /**
     * Owner fragment. Its day container hosts the drag overlay and tracks the visible DayView, and
     * its gotoDate is called after a create.
     */
    private ClipListDayFragment parentFragment;
    ProgressBar progressBar;
    DayView dayView;
    /**
     * A non-null value marks every clicked clip as seen by a friend, and it is also handed to the
     * DayView.
     */
    private Long userId;
    /**
     * Null means the user's own calendar. Long-press drag only runs while it is null, and it
     * travels as an extra to the detail and create screens.
     */
    private String friendName;
    private ListEmployeeBean employeePermission;
    private FriendPermissionBean friendPermission;
    /**
     * Starts true and is overwritten in initData from whichever permission is present. When false,
     * taps on empty slots are ignored.
     */
    private boolean editable = true;
    /**
     * The receiver that is currently registered, kept so it can be unregistered later.
     */
    private ClipMessageReceiver clipReceiver;

    /**
     * State is copied straight into fields, so everything the page needs must be passed here.
     * Either permission bean may be null, and a null bean means that kind of sharing does not
     * apply.
     */
    public static ClipListDayViewFragment newInstance(CalendarDate dateSource,
                                                      ClipListDayFragment fragment,
                                                      Long userId,
                                                      String friendName,
                                                      ListEmployeeBean mListEmployeeBean,
                                                      FriendPermissionBean friendPermissionBean) {
        ClipListDayViewFragment f = new ClipListDayViewFragment();
        f.dateSource = dateSource;
        f.parentFragment = fragment;
        f.userId = userId;
        f.friendName = friendName;
        f.employeePermission = mListEmployeeBean;
        f.friendPermission = friendPermissionBean;

        if(friendPermissionBean != null) {
            Logger.logDebug("ClipListDayViewFragment mFriendPermissionBean: "+ friendPermissionBean.toString());
        }
        if(mListEmployeeBean != null) {
            Logger.logDebug("ClipListDayViewFragment mListEmployeeBean: " + mListEmployeeBean.toString());
        }
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_dayview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The two views are looked up by id before any listener or receiver is attached to them.
        dayView = view.findViewById(R.id.pv_test);
        progressBar = view.findViewById(R.id.fragment_day_view_pb);

        // The receiver is registered per view and unregistered in onDestroy; if the view is
        // created again before destroy, the earlier receiver is removed before a new one is
        // registered.
        if (clipReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(clipReceiver);
        }
        clipReceiver = new ClipMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("clip_tag_update");
        LocalBroadcastManager.getInstance(activity).registerReceiver(clipReceiver, intentFilter);

        dayView.setUserId(userId);
        dayView.setClipMessageClickListener(new DayView.OnClipMessageClickListener() {
            @Override
            public void onClipMessageClick() {
                Intent intent = new Intent(activity, ClipMessageListActivity.class);
                startActivity(intent);
            }
        });

        dayView.setmEventClickListener(new DayView.OnEventClickListener() {
            @Override
            public void onEventClick(NewClip clipBean, RectF rectF) {
                // Clicks on clips whose name is null or empty are ignored.
                if (clipBean.getName() != null && clipBean.getName().length() > 0) {
                        Log.d("TAG", "onEventClick: " + userId);
                        Log.d("TAG", "onEventClick: " + clipBean.isMyClip());
                        // The flag is only ever set here, never cleared. A clip opened while
                        // viewing someone else's calendar, or one that is not the user's own,
                        // stays flagged on that object.
                        if(userId != null ||!clipBean.isMyClip()) {
                            clipBean.setFriendSee(true);
                        }
                        Intent intent;
                        // Routing: a self-only clip that is flagged goes to
                        // ClipCreateDetailActivity; every other case goes to ClipDetailActivity.
                        // For example, with userId null and isMyClip true, a self-only clip opens
                        // ClipDetailActivity unless it was flagged earlier.
                        if(clipBean.isOnlyMySelfClip()) {
                            if(clipBean.isFriendSee()) {
                                intent = new Intent(activity, ClipCreateDetailActivity.class);
                            } else {
                                intent = new Intent(activity, ClipDetailActivity.class);
                            }

                        } else {
                            intent = new Intent(activity, ClipDetailActivity.class);

                        }
                    intent.putExtra("clipBean", clipBean);
                    intent.putExtra("friendName", friendName);
                    // Request code 1054 has no case in onActivityResult. An OK result here still
                    // has its clip and date parsed, but nothing is done with them.
                    startActivityForResult(intent, 1054);
                }
            }
        });

        dayView.setmEmptyViewClickListener(new DayView.OnEmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(Calendar calendar) {
                try {
                    if (editable) {
                        // Builds the slot time by joining the page's day (dayFormatter) and the
                        // tapped clock time (timeFormat) with a space, then parsing the result
                        // with dateTimeFormat. The result has this page's day and the tapped hour
                        // and minute. If parsing fails, the trace is printed and no screen opens.
                        String date = DateFormats.dayFormatter.format(dateSource.toMillis()) +
                                " " + DateFormats.timeFormat.format(calendar.getTime());
                        Date d = DateFormats.dateTimeFormat.parse(date);
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        Intent intent;
                        // Either permission means a shared or company calendar, which gets the
                        // detail create screen with both create flags false and both permissions.
                        // The user's own calendar uses NewClipCreateEditActivity.
                        if(friendPermission != null || employeePermission != null) {
                            intent = new Intent(activity, ClipCreateDetailActivity.class);
                            intent.putExtra("paramsClipSymbolPlusCreate", false);
                            intent.putExtra("paramsClipTextCreate", false);

                            intent.putExtra("friendPermission", friendPermission);
                            intent.putExtra("employeePermission", employeePermission);
                            intent.putExtra("friendName", friendName);

                        } else {
                            intent = new Intent(activity, NewClipCreateEditActivity.class);

                        }
                        // Both routes receive the parsed time and accuracyTime true. Request code
                        // 1053 is the one onActivityResult handles.
                        intent.putExtra("clipTime", c);
                        intent.putExtra("accuracyTime", true);
                        startActivityForResult(intent, 1053);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        dayView.setmEventLongPressListener(new DayView.OnEventLongPressListener() {
            @Override
            public void onEventLongPress(DayView.ClipLayout clipLayout, int topDistance, int bottomDistance) {
                // 如果是好友则不支持拖拽移动
                if (friendName == null) {
                    // Three checks refuse a drag with a toast and return before any overlay is
                    // added: a clip that is not self-only, a repeating clip, and a cross-day clip.
                    NewClip clip = clipLayout.getClip();
                    if(!clip.isOnlyMySelfClip()) {
                        Toast.makeText(activity, "集体日程，无法改变其时间设置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(clip.getClipRepeatRule() != null) {
                        Toast.makeText(activity, "重复日程暂不支持拖动修改", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(clip.isCrossDayClip()) {
                        Toast.makeText(activity, "跨天日程，不支持拖拽编辑", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ClipEventView view = new ClipEventView(activity, clipLayout, dayView);
                    RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The overlay's top is the clip's rect top plus the DayView's current scroll
                    // origin y, so it lines up with the clip as it is drawn now.
                    int top = (int) (clipLayout.getRect().top + dayView.getmCurrentOrigin().y);
                    parentParams.topMargin = top;
                    // Column 0 starts at the time column's width. Column 1 starts at (width + time
                    // column - 13dp) / 2; for example (1080 + 120 - 39) / 2 = 580 px. Any other
                    // column keeps leftMargin 0.
                    if(clipLayout.getColumn() == 0) {
                        parentParams.leftMargin = (int) dayView.getmTimeColumnWidth();
                    } else if(clipLayout.getColumn() == 1) {
                        parentParams.leftMargin = (int) (((dayView.getWidth() + dayView.getmTimeColumnWidth()) - DensityUtils.dpToPx(13.0F)) / 2f);
                    }
                    // Hands the container the overlay, the selected clip, the parent fragment,
                    // this DayView and the top and bottom distances from the long press.
                    parentFragment.getDayContainer().addView(view, parentParams);
                    parentFragment.getDayContainer().setmClipItemView(view);
                    parentFragment.getDayContainer().setmSelectedClip(clip);
                    parentFragment.getDayContainer().setFragment(parentFragment);
                    parentFragment.getDayContainer().setmOriginDayView(dayView);
                    parentFragment.getDayContainer().setTopDistance(topDistance);
                    parentFragment.getDayContainer().setBottomDistance(bottomDistance);
                    Log.d("TAG", "onEventLongPress: " + parentFragment.getDayContainer().getWidth() + ";;;" + parentFragment.getDayContainer().getHeight());
                    dayView.setFragment(parentFragment);
                }
            }

        });

        dayView.setOnDayViewLoadListener(new DayView.OnDayViewLoadListener() {
            @Override
            public void onLoadStart() {
                // Start and end of a DayView load are mirrored by a loading message and
                // hideLoading.
                showMessage("日程加载中...");
            }

            @Override
            public void onLoadEnd() {
                hideLoading();
            }
        });
    }

    /**
     * Each time this page becomes visible, its DayView is set as the container's current day view,
     * so the container works on the page the user sees. The log reads dateSource on every call,
     * whether visible or not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("TAG", "setUserVisibleHint111: " + isVisibleToUser +DateFormats.dayFormatter.format(dateSource.toMillis()));
        if (isVisibleToUser) {
            Log.d("TAG", "setUserVisibleHint222: " +DateFormats.dayFormatter.format(dateSource.toMillis()));
            parentFragment.getDayContainer().setmDayView(dayView);
        }
    }

    /**
     * The employee permission is checked second, so when both beans are present its edit
     * permission wins.
     */
    @Override
    protected void initData() {
        // 来自好友分享日程
        if(friendPermission != null) {
            editable = friendPermission.getEditPermission();
        }
        // 公司日程
        if(employeePermission != null) {
            editable = employeePermission.getEditPermission();
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
    }

    /**
     * Puts this page's calendar back on the DayView. It does nothing before the view exists or
     * when there is no date.
     */
    private void refreshDate() {
        if (dayView == null || dateSource == null)
            return;
        dayView.setMDate(dateSource.getCalendar());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume111: " + isVisible()+DateFormats.dayFormatter.format(dateSource.toMillis()));
        refreshDate();
    }

    /**
     * The receiver is unregistered here rather than in onDestroyView, so it stays registered
     * across view re-creation until this point.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(clipReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: ClipListDayViewFragment");
        super.onActivityResult(requestCode, resultCode, data);
        // On any OK result the returned clip's start is read: startTime for accurate-time clips,
        // startDate for not-accurate ones. If neither flag is set, date stays null and the 1053
        // case does nothing.
        if (resultCode == Activity.RESULT_OK) {
            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
            Date date = null;
            if (clip.isAccuracyTime()) {
                date = CommonUtils.parseIso8601Date(clip.getStartTime());
            } else if (clip.isNotAccuracyTime()) {
                date = CommonUtils.parseIso8601Date(clip.getStartDate());
            }
            switch (requestCode) {
                case 1053:
                    if (date != null) {
                        // Stores the clip's start, its id narrowed to int and this page's day in
                        // the application object, then asks the parent to move to the clip's date.
                        SwanApplication.getInstance().setPickedDate(date);
                        SwanApplication.getInstance().setChoicedIndex(clip.getId().intValue());
                        SwanApplication.getInstance().setPickedEndDate(dateSource.getCalendar().getTime());
                        parentFragment.gotoDate(date);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any "clip_tag_update" local broadcast makes this page put its date back on its DayView.
     */
    public class ClipMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDate();
        }
    }

}
