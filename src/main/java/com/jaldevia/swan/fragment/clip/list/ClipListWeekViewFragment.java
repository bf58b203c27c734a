/*
 * Shows one week of clips either as a time grid or as a RecyclerView list, chosen by listMode. The
 * grid is a WeekContentView under a title row of seven dates. pageNumber, set by newInstance, is
 * the week index shared by DateFormats.calendarForPage, the title view and the list adapter.
 * Tapping a clip opens its detail screen, and tapping an empty slot opens a create screen when
 * editing is allowed. A clip created from an empty slot comes back in onActivityResult, is stored
 * in SwanApplication and makes the parent ClipListWeekFragment scroll to its week.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.clip.ClipCreateDetailActivity;
import com.jaldevia.swan.adapter.CalendarWeekAdapter;
import com.jaldevia.swan.adapter.DividerItemDecoration;
import com.jaldevia.swan.adapter.WeekListAdapter;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.ClipTimeRange;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.daypager.MWeekTitleView;
import com.jaldevia.swan.view.daypager.WeekContentView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClipListWeekViewFragment extends BaseMvpFragment {

    @BindView(R.id.weekTitleView)
    MWeekTitleView weekTitleView;
    @BindView(R.id.weekContentView)
    WeekContentView weekContentView;
    @BindViews({R.id.tv_monday, R.id.tv_tuesday, R.id.tv_wednesday, R.id.tv_thursday, R.id.tv_friday, R.id.tv_saturday, R.id.tv_sunday})
    List<TextView> weekDayList;
    @BindViews({R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six, R.id.tv_seven})
    List<TextView> monthDayList;
    @BindView(R.id.ll_week_grid)
    LinearLayout llWeekGrid;
    @BindView(R.id.rv_week_list)
    RecyclerView rvWeekList;
    private WeekListAdapter listAdapter;


    /**
     * Holds the day-of-month labels for the seven columns, filled by buildWeekDays.
     */
    private List<String> dayLabels = new ArrayList<>();
    /**
     * Holds today's column within the shown week, or -1 when the week does not contain today.
     */
    private int todayIndex = -1;
    private Context context;
    private int pageNumber;
    private CalendarWeekAdapter clipHelper;
    private boolean listMode = false;
    private ClipListWeekFragment parentFragment;
    private Long userId;
    private FriendPermissionBean friendPermission;
    private ListEmployeeBean employee;
    private String friendName;
    /**
     * Starts true, so the viewer's own schedule, with no friend or employee object, stays
     * editable.
     */
    private boolean editable = true;//当前日程是否可编辑
    @BindView(R.id.ll_week_list)
    LinearLayout llWeekList;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_week_view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // context is read here and used afterwards by the list adapter, the divider and the detail
        // intent.
        context = getContext();

        //周标题
        weekTitleView.setMPageNumber(pageNumber);
        // Redraws the title now that it holds the new page number.
        weekTitleView.invalidate();
        refreshWeekDays();

        weekContentView.setUserId(userId);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvWeekList.setLayoutManager(manager);
        listAdapter = new WeekListAdapter(context, new WeekListAdapter.OnClipSelectedListener() {
            @Override
            public void onClipSelected(Clip clip) {

            }
        });
        // The list adapter is given the same week index as the grid.
        listAdapter.setWeekOffset(pageNumber);
        rvWeekList.setAdapter(listAdapter);
        rvWeekList.addItemDecoration(new DividerItemDecoration(context, 1));
        // Both layouts are built, but only one of them is made visible.
        if (listMode) {
            llWeekList.setVisibility(View.VISIBLE);
            llWeekGrid.setVisibility(View.GONE);
        } else {
            llWeekList.setVisibility(View.GONE);
            llWeekGrid.setVisibility(View.VISIBLE);
        }
        if (friendPermission != null) {//如果是好友日程
            editable = friendPermission.getEditPermission();
        }
        // Checked after friendPermission, so an employee's edit permission overrides a friend's
        // when both are present.
        if (employee != null) {
            editable = employee.getEditPermission();
        }


    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        weekContentView.setmEventClickListener(new WeekContentView.EventClickListener() {
            @Override
            public void onEventClick(ClipTimeRange clipTimeRange, RectF rect) {
                // Clips with a null or empty name open nothing.
                NewClip clipParams = clipTimeRange.getClip();
                  /* 进入信息详情 */
                if (clipParams.getName() != null && clipParams.getName().length() > 0) {
                    // The clip is marked as seen by a friend when this page shows another user
                    // (userId set) or when the clip is not the viewer's own.
                    if (userId != null || !clipParams.isMyClip()) {
                        clipParams.setFriendSee(true);
                    }
                    Intent intent;
                    // Only-myself clips seen by a friend open ClipCreateDetailActivity; every
                    // other clip opens ClipDetailActivity.
                    if (clipParams.isOnlyMySelfClip()) {
                        if (clipParams.isFriendSee()) {
                            intent = new Intent(activity, ClipCreateDetailActivity.class);
                        } else {
                            intent = new Intent(activity, ClipDetailActivity.class);
                        }

                    } else {
                        intent = new Intent(context, ClipDetailActivity.class);

                    }
                    intent.putExtra("clipBean", clipParams);
                    intent.putExtra("friendName", friendName);
                    // Request 1054 has no case in onActivityResult, so returning from a detail
                    // screen changes nothing here.
                    startActivityForResult(intent, 1054);

                }
            }
        });
        weekContentView.setmEmptyViewClickListener(new WeekContentView.EmptyClickListener() {
            @Override
            public void onEmptyClick(Calendar time) {
                // Taps on an empty slot do nothing when editing is not allowed.
                if (editable) {
                    Intent intent;
                    // With no friend and no employee this is the viewer's own schedule, which uses
                    // the plain create screen. Otherwise both permission objects travel with the
                    // intent.
                    if (friendPermission == null && employee == null) {
                        intent = new Intent(activity, NewClipCreateEditActivity.class);
                    } else {
                        intent = new Intent(activity, ClipCreateDetailActivity.class);
                        intent.putExtra("paramsClipSymbolPlusCreate", false);
                        intent.putExtra("paramsClipTextCreate", false);
                        intent.putExtra("friendPermission", friendPermission);
                        intent.putExtra("employeePermission", employee);
                    }
                    // The tapped slot's Calendar is passed along, with accuracyTime set to true.
                    intent.putExtra("clipTime", time);
                    intent.putExtra("accuracyTime", true);
                    // Request 1053 is handled in onActivityResult, which scrolls the parent to the
                    // new clip.
                    startActivityForResult(intent, 1053);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // List mode reloads its days. Grid mode hands the page number to the content view again.
        if (listMode) {
            if (listAdapter != null) {
                listAdapter.refreshDays();
                listAdapter.notifyDataSetChanged();
            }
        } else {
            if (weekContentView != null) {
                weekContentView.setMPageNumber(pageNumber);
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // clipHelper may be null, so the selection is cleared only when it exists.
        if (clipHelper != null) {
            clipHelper.clearSelection();
        }
    }

    private void refreshWeekDays() {
        buildWeekDays();
        // Both view lists hold seven views in column order, matching index i of dayLabels.
        for (int i = 0; i < 7; i++) {
            monthDayList.get(i).setText(dayLabels.get(i));
        }
        for (int i = 0; i < 7; i++) {
            // Today's column is coloured color_3c8be6 and the other columns color_999999. When
            // todayIndex is -1, every column is grey.
            if (i != todayIndex) {
                monthDayList.get(i).setTextColor(getResources().getColor(R.color.color_999999));
                weekDayList.get(i).setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                monthDayList.get(i).setTextColor(getResources().getColor(R.color.color_3c8be6));
                weekDayList.get(i).setTextColor(getResources().getColor(R.color.color_3c8be6));
            }
        }
    }

    //根据 当前位置pageNumber，获取对应的周数据，展示7天
    private void buildWeekDays() {
        /*获取日期向量*/
        Calendar cal = DateFormats.calendarForPage(pageNumber);
        // Moves back to the first day of the week: DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4)
        // shifts by -3. The week runs Sunday to Saturday, as the first view tv_monday (周日), the
        // grid's title and the list rows below show it.
        cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
        // Each day is a copy of the week start plus i days, so cal itself stays on the first day.
        for (int i = 0; i < 7; i++) {
            Calendar curCal = Calendar.getInstance();
            curCal.setTime(cal.getTime());
            curCal.add(Calendar.DAY_OF_MONTH, i);
            // add(i, …) inserts at position i, which keeps the newest seven labels at the front.
            // Labels are plain day numbers, so a week that crosses a month end reads 29 30 31 1 2
            // 3 4.
            dayLabels.add(i, curCal.get(Calendar.DAY_OF_MONTH) + "");
            if (isToday(curCal)) {
                todayIndex = i;
            }
        }
    }

    //	判断c是否为今天
    private boolean isToday(Calendar c) {
        // A null calendar never counts as today.
        if (c != null) {
            Calendar now = Calendar.getInstance();
            // Year, month and day must all match; the time of day is ignored.
            return ((c.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                    && (c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) && (c
                    .get(Calendar.DAY_OF_MONTH) == now
                    .get(Calendar.DAY_OF_MONTH)));
        } else {
            return false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and the returned intent must carry the clip under
        // clipBean.
        if (resultCode == Activity.RESULT_OK) {

            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
            Date createTime = null;
            // Timed clips use startTime and untimed ones use startDate. If neither flag holds,
            // createTime stays null and nothing is scrolled.
            if (clip.isAccuracyTime()) {
                createTime = CommonUtils.parseIso8601Date(clip.getStartTime());

            } else if (clip.isNotAccuracyTime()) {
                createTime = CommonUtils.parseIso8601Date(clip.getStartDate());
            }

            switch (requestCode) {
                case 1053:
                    if (createTime != null) {
                        // Records the new clip's date, its id as an int and this page's week index
                        // in SwanApplication.
                        SwanApplication.getInstance().setPickedDate(createTime);
                        SwanApplication.getInstance().setChoicedIndex(clip.getId().intValue());
                        SwanApplication.getInstance().setChoicedType(pageNumber);
                        if (parentFragment != null) {
                            // The parent moves the week pager to the week of the created clip
                            // after its short delay.
                            parentFragment.scrollToDate(createTime);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Values are set straight on fields. The parent reference lets the page call scrollToDate
     * after a clip is created.
     */
    public static Fragment newInstance(int index, boolean listMode, ClipListWeekFragment parent, Long userId, String friendName, ListEmployeeBean employee, FriendPermissionBean friendPermission) {
        ClipListWeekViewFragment weekViewFragment = new ClipListWeekViewFragment();
        weekViewFragment.pageNumber = index;
        weekViewFragment.listMode = listMode;
        weekViewFragment.parentFragment = parent;
        weekViewFragment.userId = userId;
        weekViewFragment.friendName = friendName;
        weekViewFragment.employee = employee;
        weekViewFragment.friendPermission = friendPermission;
        return weekViewFragment;
    }

}
