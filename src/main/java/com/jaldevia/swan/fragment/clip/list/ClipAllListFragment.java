/*
 * Shows the clip list for a chosen day inside a pull-to-refresh container, asks
 * FilteredTypePresenter for pages of clips anchored on a sort column, and merges the results into
 * ClipAllListAdapter2. The calendar field is the shared anchor: newInstance, the clip_update
 * receiver and the date extras in onActivityResult set it, and resolveSortColumn turns it, or the
 * first or last loaded clip, into the query key. showClipSearchResults replaces, prepends or
 * appends rows, adds a placeholder row with no id when the selected day has no clip, then scrolls
 * to a target clip or to the selected day. While the list scrolls, the date of the top visible row
 * is pushed back to the CalendarFragment header.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.clip.adapter.ClipAllListAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ClipSearchContract;
import com.jaldevia.swan.fragment.CalendarFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FilteredTypePresenter;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipAllCustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ClipAllListFragment extends BaseMvpFragment implements ClipSearchContract.View2{

    @BindView(R.id.rv_data)
    RecyclerView mRvData;

    @BindView(R.id.xrv_data)
    public XRefreshView mXrvData;

    @BindView(R.id.rl_no_clip)
    RelativeLayout mRlNoClip;

    /**
     * Created in setupRefreshView with no clips; every lookup by position goes through getClips(),
     * so the row order there is what all positions in this class refer to.
     */
    private ClipAllListAdapter2 clipAdapter;

    /**
     * Day that anchors full refreshes and the scroll-to-day search; newInstance and the receiver
     * both replace it with a fresh instance.
     */
    private Calendar calendar = Calendar.getInstance();

    private ClipUpdateReceiver clipUpdateReceiver;

    /**
     * Clip id handed to full refreshes so the result can be scrolled to; only newInstance sets it,
     * and it may be null.
     */
    private Integer targetClipId;

    /**
     * Gets header updates while scrolling and supplies getChoiceIndex for every search; it may be
     * null, and loadClips then searches with the default choice.
     */
    private CalendarFragment calendarFragment;

    private LinearLayoutManager layoutManager;

    /**
     * Set only when the target row lay below the visible rows; the idle-state branch of the scroll
     * listener reads it once and clears it before moving again.
     */
    private boolean shouldScroll;
    /**
     * Adapter position of the row to bring into view, written just before each
     * smoothMoveToPosition call.
     */
    private int toPosition;


    @Override
    protected BasePresenter createPresenter() {
        // Delegating to newPresenter keeps the presenter type in one overridable method; the casts
        // to FilteredTypePresenter in this class depend on it returning that type.
        return newPresenter();
    }

    /**
     * Fields are assigned on the new instance directly. With a null date the anchor is the current
     * day at 00:00:00.000; otherwise the exact given instant is kept, time of day included.
     */
    public static ClipAllListFragment newInstance(Date date, Integer id, CalendarFragment calendarFragment) {
        ClipAllListFragment fragment = new ClipAllListFragment();

        fragment.calendarFragment = calendarFragment;

        fragment.calendar = Calendar.getInstance();

        if(date != null){
            fragment.calendar.setTime(date);
        }else{
            fragment.calendar.set(Calendar.HOUR_OF_DAY, 0);
            fragment.calendar.set(Calendar.MINUTE, 0);
            fragment.calendar.set(Calendar.SECOND, 0);
            fragment.calendar.set(Calendar.MILLISECOND, 0);
        }

        fragment.targetClipId = id;
        return fragment;
    }


    protected FilteredTypePresenter newPresenter() {
        return new FilteredTypePresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_all_list;
    }

    @Override
    protected void initView() {
    }

    private void setupRecyclerView() {
        mRvData.setHasFixedSize(true);
    }

    /**
     * Registered here and unregistered in onDestroy through the same field, so the two calls must
     * stay paired on clipUpdateReceiver; it listens for the "clip_update" action.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clipUpdateReceiver = new ClipUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("clip_update");
        LocalBroadcastManager.getInstance(activity).registerReceiver(clipUpdateReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        // setupRefreshView installs the layout manager and adapter, so getFirstVisibleDate and the
        // scroll listener depend on this running first.
        setupRecyclerView();
        setupRefreshView();


    }

    /**
     * The adapter must exist before afterInitData installs its listeners, since both read
     * clipAdapter; setup ends with the same mXrvData.startRefresh() call that ClipUpdateReceiver makes after
     * changing the anchor day.
     */
    private void setupRefreshView() {

        // Starts with a null list; rows arrive only through setClips, insertClips, addClips and
        // insertClipAt in showClipSearchResults.
        clipAdapter = new ClipAllListAdapter2(null, this);

        layoutManager = new LinearLayoutManager(activity);

        mRvData.setLayoutManager(layoutManager);
        mRvData.setAdapter(clipAdapter);


        mXrvData.setPinnedTime(1000);
        mXrvData.setMoveForHorizontal(true);
        mXrvData.setPullLoadEnable(true);
        mXrvData.setAutoLoadMore(true);
        mXrvData.setAutoRefresh(false);
        // The footer view is attached to the adapter, not to the refresh view.
        clipAdapter.setCustomLoadMoreView(new ClipAllCustomFooterView(activity));
        mXrvData.enableReleaseToLoadMore(true);
        mXrvData.enableRecyclerViewPullUp(true);
        mXrvData.enablePullUpWhenLoadCompleted(true);
        mXrvData.setCustomHeaderView(new CustomHeader(activity, 1000));
        mXrvData.setPreLoadCount(3);



        mXrvData.startRefresh();

    }

    @Override
    protected void afterInitData() {
        super.afterInitData();

        // The first callback chooses between an incremental pull-down and a full refresh: with
        // rows loaded, a true flag asks for load type 1 anchored on the first row; with an empty
        // list, or a false flag, it does a full refresh anchored on calendar and targetClipId. The
        // second callback always appends, anchored on the last row.
        mXrvData.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

                if (isPullDown) {
                    if (clipAdapter.getClips().size() > 0) {
                        loadClips(1, null, null, false);
                    } else {
                        loadClips(1, null, targetClipId, true);
                    }
                } else {
                    loadClips(1, null, targetClipId, true);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadClips(2, null, null, false);
            }
        });

        // Two jobs: on state changes it closes any opened item menu and finishes a deferred jump;
        // on scroll deltas it keeps the CalendarFragment header in step with the top row.
        mRvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);



                Log.d("TAG", "smoothMoveToPosition: mShouldScroll = " + shouldScroll +
                        "; newState = " + newState +
                        "; mToPosition = " + toPosition);

                Log.d("TAG", "smoothMoveToPosition: findFirstVisibleItemPosition = " + layoutManager.findFirstVisibleItemPosition());
                Log.d("TAG", "smoothMoveToPosition: findLastVisibleItemPosition = " + layoutManager.findLastVisibleItemPosition());


                if(clipAdapter.hasOpenedMenu()){
                    clipAdapter.closeOpenedMenu();
                }

                // 滚动停止后，若仍需定位则再次滚动到目标位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE && shouldScroll) {
                    // Clearing the flag first means the repeated move can only re-arm itself if
                    // the target is still past the last visible row.
                    shouldScroll = false;
                    smoothMoveToPosition();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Falls back to the current time when the top row has no usable date; for example,
                // a level-1 top row with a null start date makes getFirstVisibleDate return null
                // and the header shows today.
                Date firstDate = null;
                if(getFirstVisibleDate() != null)
                {
                    firstDate = getFirstVisibleDate();
                }else {
                    firstDate = new Date();
                }

                if(firstDate != null && calendarFragment != null){
                    // Comparing dayFormat strings picks the label: the same day as now uses
                    // todayLabelFormat, any other day uses otherLabelFormat.
                    if(DateFormats.dayFormat.format(firstDate).equals(DateFormats.dayFormat.format(new Date()))){
                        calendarFragment.updateDate(firstDate, DateFormats.todayLabelFormat.format(firstDate));
                    }else{
                        calendarFragment.updateDate(firstDate, DateFormats.otherLabelFormat.format(firstDate));
                    }
                }

            }
        });

    }



    /**
     * Level 0 clips are dated by getStartTime and level 1 clips by getStartDate. Returns null for
     * an empty list, no visible row, any other level, a missing start date or a parse failure.
     */
    public Date getFirstVisibleDate() {
        // 第一个可见item的位置
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        Date date = null;

        if (firstVisibleItemPosition >= 0 && clipAdapter.getClips().size() != 0) {
            NewClip newClip = (NewClip) clipAdapter.getClips().get(firstVisibleItemPosition);
            if(newClip.getLevel() == 0){

                try {
                    date = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                    return date;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else if(newClip.getLevel() == 1){
                if(newClip.getStartDate() == null){
                    return null;
                }

                try {
                    date = ISO8601Utils.parse(newClip.getStartDate(), new ParsePosition(0));
                    return date;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return date;
    }

    /**
     * Picks the query anchor. Type 1 with isRefresh keeps the caller's value or formats the
     * calendar instant as ISO 8601 without milliseconds; type 1 without isRefresh reuses row 0's
     * sort column, type 2 without isRefresh reuses the last row's. Any other pair yields an empty
     * string. The non-refresh branches read the adapter list by index.
     */
    private String resolveSortColumn(int loadType, String sortColumn, boolean isRefresh) {
        if (loadType == 1) {
            if (isRefresh) {
                if(sortColumn == null) {
                    sortColumn = ISO8601Utils.format(calendar.getTime(), false);
                }
            } else {// 下拉刷新
                sortColumn = ((NewClip) clipAdapter.getClips().get(0)).getSortColumn();
            }
        } else if (loadType == 2 && !isRefresh) {// 上拉加载更多
            sortColumn = ((NewClip) clipAdapter.getClips().get(clipAdapter.getClips().size() - 1)).getSortColumn();
        } else {
            sortColumn = "";
        }
        return sortColumn;
    }


    /**
     * Every list load goes through here so the sort column, target id and CalendarFragment choice
     * index reach searchClips together.
     */
    public void loadClips(int loadType, String sortColumn, Integer targetId, boolean isRefresh) {
        // Without a CalendarFragment (ClipControlFragment passes none) the default choice 0 is used.
        ((FilteredTypePresenter) presenter).searchClips(activity, loadType, isRefresh,
                resolveSortColumn(loadType, sortColumn, isRefresh), targetId,
                calendarFragment == null ? 0 : calendarFragment.getChoiceIndex());
    }


    /**
     * Receives a page of clips with the same type, target id, sort column and refresh flag that
     * were requested; it is the only place in this class that adds rows.
     */
    @Override
    public void showClipSearchResults(List<NewClip> list, int loadType, Integer id, String sortColumn, boolean isRefresh) {
        mXrvData.setPullLoadEnable(true);



        // A refresh drops old rows, then splits the returned clips by whether their sort column is
        // at or after the requested one. Example: 40 clips with 10 at or after the anchor give
        // beforeCount 10, below 15, so loading more is marked complete; 20 would keep it open.
        if (isRefresh) {
            clipAdapter.refresh();
            mXrvData.stopRefresh();

            int beforeCount = 0;
            int afterCount = 0;
            Date day = null;
            try {
                // An unparseable sort column lands in the catch with counts only partly summed,
                // which also pushes beforeCount below 15.
                day = ISO8601Utils.parse(sortColumn, new ParsePosition(0));
                for (NewClip newClip : list) {
                    Date date = ISO8601Utils.parse(newClip.getSortColumn(), new ParsePosition(0));
                    if (date.getTime() >= day.getTime()) {
                        beforeCount ++;
                    } else {
                        afterCount ++;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (beforeCount < 15) {// 暂停加载更多
                mXrvData.setLoadComplete(true);
            } else {
                mXrvData.setLoadComplete(false);
            }


            // The visibility set here also gates the placeholder step below, which runs only while
            // this view is gone, including after later non-refresh loads.
            if (list.size() == 0) {
                mRlNoClip.setVisibility(View.VISIBLE);
            } else {
                mRlNoClip.setVisibility(View.GONE);
            }

            clipAdapter.setClips(list);
        } else {
            // Type 1 rows go in front of the existing ones, type 2 rows after them; an appended
            // page of fewer than 30, e.g. 12, marks loading more as complete.
            if (loadType == 1) {
                mXrvData.stopRefresh();
                clipAdapter.insertClips(list, 0);
            } else if (loadType == 2) {
                if (list.size() < 30) {
                    mXrvData.setLoadComplete(true);
                } else {
                    mXrvData.stopLoadMore(true);
                }
                clipAdapter.addClips(list);
            }
        }


        // Builds the bounds of the anchor day, 00:00:00.000 to 23:59:59.999 in the default time
        // zone, and a level-1 placeholder covering it, then checks whether a loaded clip already
        // starts inside them.
        if (mRlNoClip.getVisibility() == View.GONE) {
            Calendar monthStart = Calendar.getInstance();
            monthStart.setTime(calendar.getTime());
            monthStart.set(Calendar.HOUR_OF_DAY, 00);
            monthStart.set(Calendar.MINUTE, 00);
            monthStart.set(Calendar.SECOND, 00);
            monthStart.set(Calendar.MILLISECOND, 000);

            Calendar monthEnd = Calendar.getInstance();
            monthEnd.setTime(calendar.getTime());
            monthEnd.set(Calendar.HOUR_OF_DAY, 23);
            monthEnd.set(Calendar.MINUTE, 59);
            monthEnd.set(Calendar.SECOND, 59);
            monthEnd.set(Calendar.MILLISECOND, 999);

            // 所选日期没有条目时插入的占位条目
            NewClip clip = new NewClip();
            clip.setLevel(1);
            // The placeholder's isSecret value follows the session: 2 with a non-zero
            // SessionManager.organizationId, 0 otherwise.
            if(SessionManager.organizationId != 0){
                clip.setIsSecret(2);
            }else{
                clip.setIsSecret(0);
            }
            clip.setStartDate(ISO8601Utils.format(monthStart.getTime(), false));
            clip.setSortColumn(ISO8601Utils.format(monthStart.getTime(), false));
            clip.setEndDate(ISO8601Utils.format(monthEnd.getTime(), false));

            // Level 0 clips are tested by start time and level 1 clips by start date; rows with a
            // null start date or an unparseable value are skipped, and the first hit ends the
            // scan.
            boolean isContain = false;
            Iterator it = clipAdapter.getClips().iterator();
            while (it.hasNext()) {
                NewClip newClip = (NewClip) it.next();
                if(newClip.getLevel() == 0){
                    try {
                        Date date = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                        if(date.getTime() < monthStart.getTimeInMillis()){
                            continue;
                        }
                        if(date.getTime() > monthEnd.getTimeInMillis()){
                            continue;
                        }
                        isContain = true;
                        break;
                     } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                }else if(newClip.getLevel() == 1){

                    try {
                        if(newClip.getStartDate() == null){
                            continue;
                        }

                        Date date = ISO8601Utils.parse(newClip.getStartDate(), new ParsePosition(0));
                        if(date.getTime() < monthStart.getTimeInMillis()){
                            continue;
                        }
                        if(date.getTime() > monthEnd.getTimeInMillis()){
                            continue;
                        }
                        isContain = true;
                        break;
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }


            if(!isContain){

                // A row without an id counts as an earlier placeholder; only the first such row is
                // removed, so at most one placeholder is kept across reloads.
                for(int i = 0; i < clipAdapter.getClips().size(); i++){
                    NewClip newClip = (NewClip) clipAdapter.getClips().get(i);
                    if(newClip.getId() == null){
                        clipAdapter.removeClip(i);
                        break;
                    }
                }


                // The dates of the first and last rows decide whether the placeholder belongs;
                // each stays null for other levels, a missing start date or a parse failure.
                NewClip firstClip = (NewClip) clipAdapter.getClips().get(0);
                Date firstClipDate = null;
                if(firstClip.getLevel() == 0){
                    try {
                        firstClipDate = ISO8601Utils.parse(firstClip.getStartTime(), new ParsePosition(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if(firstClip.getLevel() == 1 && firstClip.getStartDate() != null){
                    try {
                        firstClipDate = ISO8601Utils.parse(firstClip.getStartDate(), new ParsePosition(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                NewClip lastClip = (NewClip) clipAdapter.getClips().get(clipAdapter.getClips().size() - 1);
                Date lastClipDate = null;
                if(lastClip.getLevel() == 0){
                    try {
                        lastClipDate = ISO8601Utils.parse(lastClip.getStartTime(), new ParsePosition(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if(lastClip.getLevel() == 1 && lastClip.getStartDate() != null){
                    try {
                        lastClipDate = ISO8601Utils.parse(lastClip.getStartDate(), new ParsePosition(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }



                // Inserts when the first row starts after the day on an empty type-1 result, or
                // when the first row is before the day and the last is undated, after the day, or
                // before it with mXrvData.hasLoadCompleted() true. Example: rows on the days before and after the
                // selected day, none on it, meet the second case.
                if(firstClipDate != null && monthEnd != null && ((firstClipDate.getTime() > monthEnd.getTimeInMillis() &&
                        loadType == 1 && list.size() == 0) || (firstClipDate.getTime() < monthStart.getTimeInMillis() &&
                        (lastClipDate == null || (lastClipDate.getTime() > monthEnd.getTimeInMillis() || (lastClipDate.getTime() < monthStart.getTimeInMillis() && mXrvData.hasLoadCompleted())))))) {
                    // Inserts before the first row dated after the day's end or the first level-1
                    // row with no start date, else after the last row. Example: rows dated day-1,
                    // day-1, day+2 put the placeholder at index 2.
                    List data = clipAdapter.getClips();
                    for (int i = 0; i < data.size(); i++) {
                        NewClip item = (NewClip) data.get(i);

                        if(item.getLevel() == 0){
                            try {
                                if (ISO8601Utils.parse(item.getStartTime(), new ParsePosition(0)).getTime() > monthEnd.getTimeInMillis()) {
                                    clipAdapter.insertClipAt(data, clip, i);
                                    break;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else if(item.getLevel() == 1){
                            if(item.getStartDate() == null){
                                clipAdapter.insertClipAt(data, clip, i);
                                break;
                            }else {
                                try {
                                    if (ISO8601Utils.parse(item.getStartDate(), new ParsePosition(0)).getTime() > monthEnd.getTimeInMillis()) {
                                        clipAdapter.insertClipAt(data, clip, i);
                                        break;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (i == data.size() - 1) {
                            clipAdapter.insertClipAt(data, clip, i+1);
                            break;
                        }
                    }
                }
            }
        }


        Date date;
        Log.d("TAG", "queryAllClipSuccess: id = " + id);
        // A target id takes priority: the first row with an equal id becomes toPosition. Without
        // one, only a refresh scrolls, to the first row whose dateFormat string matches the anchor
        // day; level-1 rows without a start date are skipped.
        if (id != null) {
            Log.d("TAG", "queryAllClipSuccess: id = " + id);
            for (int i = 0; i < clipAdapter.getClips().size(); i++) {
                NewClip newClip = (NewClip) clipAdapter.getClips().get(i);
                if(id.equals(newClip.getId())){
                    toPosition = i;
                    smoothMoveToPosition();
                    break;
                }
            }
        } else {
            if (isRefresh && id == null) {//网络下拉刷新
                Log.d("TAG", "queryAllClipSuccess: " + DateFormats.dateFormat.format(calendar.getTime()));
                for (int i = 0; i < clipAdapter.getClips().size(); i++) {
                    NewClip newClip = (NewClip) clipAdapter.getClips().get(i);
                    if(newClip.getLevel() == 0){
                        try {
                            date = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                            if (DateFormats.dateFormat.format(date).equals(DateFormats.dateFormat.format(calendar.getTime()))) {
                                toPosition = i;
                                Log.d("TAG", "queryAllClipSuccess: mToPosition = " + toPosition);
                                smoothMoveToPosition();
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else if(newClip.getLevel() == 1){

                        try {
                            if(newClip.getStartDate() == null){
                                continue;
                            }

                            date = ISO8601Utils.parse(newClip.getStartDate(), new ParsePosition(0));
                            if (DateFormats.dateFormat.format(date).equals(DateFormats.dateFormat.format(calendar.getTime()))) {
                                toPosition = i;
                                Log.d("TAG", "queryAllClipSuccess: mToPosition = " + toPosition);
                                smoothMoveToPosition();
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

    }

    @Override
    public void showSearchState(String sortColumn, int loadType, boolean isRefresh) {
        if (loadType == 1) {
            mXrvData.stopRefresh();
            if (isRefresh) {
                mXrvData.setLoadComplete(true);
            }
        } else if (loadType == 2) {

            mXrvData.stopLoadMore(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult ClipAllFragment requestCode = " + requestCode + "; resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1054 reloads in full around the returned clip's id; the Consts.dateKey extra, if
        // present, becomes the anchor, otherwise resolveSortColumn derives it from calendar. The
        // calendar field itself is not changed here.
        if (requestCode == 1054 && resultCode == Activity.RESULT_OK) {

            NewClip clipBean = (NewClip) data.getSerializableExtra("clipBean");

            Date date = (Date) data.getSerializableExtra(Consts.dateKey);
            if(date == null){
                Logger.logDebug("ClipAllFragment onActivityResult date == null");
                ((FilteredTypePresenter) presenter).searchClips(activity,
                        1, true, resolveSortColumn(1, null, true), clipBean.getId(), calendarFragment.getChoiceIndex());
            }else {
                Logger.logDebug("ClipAllFragment onActivityResult date != null");
                String sortColumn = ISO8601Utils.format(date, false);
                ((FilteredTypePresenter) presenter).searchClips(activity,
                        1, true, sortColumn, clipBean.getId(), calendarFragment.getChoiceIndex());
            }


        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Request 0 round-trips the clip's sort column through ISO8601Utils parse and format
            // before using it as the anchor; an unparseable value is only logged and nothing
            // reloads.
            try {
                NewClip clipBean = (NewClip) data.getSerializableExtra("params");

                loadClips(1, ISO8601Utils.format(ISO8601Utils.parse(clipBean.getSortColumn(), new
                        ParsePosition(0))), clipBean.getId(), true);
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object that onCreate registered.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(clipUpdateReceiver);
    }

    /**
     * Acts on "clip_update" broadcasts only while the fragment is visible; a hidden fragment keeps
     * its old anchor day.
     */
    public class ClipUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", "onReceive: ClipUpdateReceiver" + isVisible());
            if (isVisible()) {
                // A new instance replaces the anchor; with no date extra it becomes today at
                // midnight, as in newInstance.
                calendar = Calendar.getInstance();

                Date date = (Date) intent.getSerializableExtra(Consts.dateKey);
                if(date != null){
                    calendar.setTime(date);
                }else{
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }
                mXrvData.startRefresh();
            }
        }
    }


    /**
     * 滑动到指定位置
     */

    private void smoothMoveToPosition() {
        // 第一个可见位置
        int firstItem = mRvData.getChildAdapterPosition(mRvData.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRvData.getChildAdapterPosition(mRvData.getChildAt(mRvData.getChildCount() - 1));

        Log.d("TAG", "smoothMoveToPosition: firstItem = " + firstItem + "; lastItem = " + lastItem + "; mToPosition = " + toPosition);
        Log.d("TAG", "smoothMoveToPosition: firstItem = " + layoutManager.findFirstVisibleItemPosition() + "; lastItem = " + layoutManager.findLastVisibleItemPosition() + "; mToPosition = " + toPosition);
        // Three cases compare toPosition with the first and last visible positions. Example: first
        // 5, last 12, target 8 gives child index 3, whose top offset is passed with 0 to b; target
        // 20 also sets shouldScroll, so the idle callback calls this method again.
        if (toPosition < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRvData.smoothScrollToPosition(toPosition);
        } else if (toPosition <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = toPosition - firstItem;
            // movePosition is a child index and is used only within the attached children; outside
            // that range nothing moves.
            if (movePosition >= 0 && movePosition < mRvData.getChildCount()) {
                int top = mRvData.getChildAt(movePosition).getTop();
                mRvData.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRvData.smoothScrollToPosition(toPosition);
            // 滚动停止后在onScrollStateChanged中再次定位
            shouldScroll = true;
        }
    }

}
