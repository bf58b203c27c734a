/*
 * Shows a list of clips in a pull-to-refresh RecyclerView, loads pages through
 * FilteredListPresenter2 and reports the date of the top visible clip to the hosting
 * ClipOtherListActivity. newInstance stores the filters and an anchor time. initData wires the
 * adapter and makes the first request, and afterInitData adds the refresh and scroll listeners.
 * Requests go through loadClips, whose sort key comes from getSortKey. Results come back in
 * showClipResults, which replaces, prepends or appends clips and then scrolls to a selected or
 * upcoming clip. isFirstLoad switches the whole flow between an initial load anchored on a time
 * and paging relative to the clips already shown.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.clip.adapter.ClipListAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ClipSearchResultContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FilteredListPresenter2;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClipAllListOtherFragment extends BaseMvpFragment implements ClipSearchResultContract.View2 {

    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.xrv_data)
    XRefreshView mXrvData;
    @BindView(R.id.rl_no_clip)
    RelativeLayout mRlNoClip;


    private ClipListAdapter adapter;
    private int clipType;
    private LinearLayoutManager layoutManager;
    /**
     * Fixed filter sent with every fetch; it is separate from the per-call targetId parameter of
     * loadClips.
     */
    private Long targetId;
    /**
     * Stays true until a first load returns at least one clip, and onActivityResult sets it back
     * to true. While it is true, getSortKey anchors on calendar and showClipResults replaces the
     * whole list.
     */
    private boolean isFirstLoad = true;
    /**
     * Anchor time for the first request and for picking the clip to scroll to. It holds the given
     * date, or midnight of the current day when none is given.
     */
    private Calendar calendar;
    private String sourceKey;
    private Integer selectedId;
    private ClipOtherListActivity listActivity;
    /**
     * Set when the target was outside the attached children, so the scroll listener calls
     * scrollToTarget again on its next state change.
     */
    private boolean scrollPending;
    /**
     * Adapter index of the clip to bring into view, and the input of scrollToTarget.
     */
    private int scrollPosition;


    @Override
    protected BasePresenter createPresenter() {
        // The presenter field ends up holding a FilteredListPresenter2, which loadClips and
        // onActivityResult cast it back to.
        return newClipPresenter();
    }

    public static ClipAllListOtherFragment newInstance(int clipType, String sourceKey,
                                                       Long targetId, Date date, Integer selectedId, ClipOtherListActivity activity) {
        ClipAllListOtherFragment fragment = new ClipAllListOtherFragment();
        fragment.clipType = clipType;

        fragment.targetId = targetId;
        fragment.calendar = Calendar.getInstance();
        fragment.sourceKey = sourceKey;
        // With no date, the calendar keeps the current day but zeroes the time fields, so the
        // first load anchors at that day's midnight.
        if (date != null) {
            fragment.calendar.setTime(date);
        } else {
            fragment.calendar.set(Calendar.HOUR_OF_DAY, 0);
            fragment.calendar.set(Calendar.MINUTE, 0);
            fragment.calendar.set(Calendar.SECOND, 0);
            fragment.calendar.set(Calendar.MILLISECOND, 0);
        }
        fragment.selectedId = selectedId;
        fragment.listActivity = activity;
        Bundle args = new Bundle();
        args.putInt("clipType", clipType);
        args.putString("sourceKey", sourceKey);
        args.putSerializable("targetId", targetId);
        args.putSerializable("calendar", fragment.calendar);
        args.putSerializable("selectedId", selectedId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            clipType = args.getInt("clipType");
            sourceKey = args.getString("sourceKey");
            targetId = (Long) args.getSerializable("targetId");
            calendar = (Calendar) args.getSerializable("calendar");
            selectedId = (Integer) args.getSerializable("selectedId");
        }
        if (listActivity == null && getActivity() instanceof ClipOtherListActivity) {
            listActivity = (ClipOtherListActivity) getActivity();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_all_list;
    }

    protected FilteredListPresenter2 newClipPresenter() {
        return new FilteredListPresenter2(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        // The adapter starts without clips; the first showClipResults fills it through
        // replaceClips.
        adapter = new ClipListAdapter(null, this, sourceKey);
        layoutManager = new LinearLayoutManager(activity);
        mRvData.setLayoutManager(layoutManager);
        mRvData.setAdapter(adapter);

        mXrvData.setPinnedTime(1000);
        mXrvData.setMoveForHorizontal(true);
        mXrvData.setPullLoadEnable(true);
        mXrvData.setAutoLoadMore(true);
        mXrvData.setAutoRefresh(false);
        adapter.setCustomLoadMoreView(new CustomFooterView(this.activity));
        mXrvData.enableReleaseToLoadMore(true);
        mXrvData.enableRecyclerViewPullUp(true);
        mXrvData.enablePullUpWhenLoadCompleted(true);
        mXrvData.setCustomHeaderView(new CustomHeader(activity, 1000));
        // The first request is type 1 and carries selectedId, so it can ask for that clip.
        loadClips(1, null, selectedId);
    }

    @Override
    protected void afterInitData() {

        super.afterInitData();
        // The first callback reloads with type 1 and the second asks for more with type 2; neither
        // passes a target id.
        mXrvData.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadClips(1, null, null);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadClips(2, null, null);
            }
        });

        mRvData.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Finishes a scroll that scrollToTarget could only start because the target was
                // past the last attached child.
                if (scrollPending) {
                    scrollPending = false;
                    scrollToTarget();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the activity's date display in step with the top clip. A date is formatted
                // with todayFormat when its dayFormat string equals today's, and with otherFormat
                // otherwise.
                Date date = getTopVisibleDate();
                if (date != null) {
                    if (DateFormats.dayFormat.format(date).equals(DateFormats.dayFormat.format(new Date()))) {
                        listActivity.setCurrentDate(date, DateFormats.todayFormat.format(date));
                    } else {
                        listActivity.setCurrentDate(date, DateFormats.otherFormat.format(date));
                    }
                }
            }
        });
    }

    /**
     * Type 1 fetches at or around the start of the list and type 2 fetches more at its end.
     * this.targetId and the targetId parameter are passed as separate arguments.
     */
    public void loadClips(int type, String sortColumn, Integer targetId) {
        ((FilteredListPresenter2) presenter).fetchClipResults(activity, type, isFirstLoad,
                getSortKey(type, sortColumn), this.targetId, targetId, this.clipType);
    }

    /**
     * The sortKey argument only counts for type 1 on a first load, and only when it is non-null;
     * otherwise calendar is formatted as ISO 8601 without milliseconds. After the first load, type
     * 1 uses the first clip's sort column and type 2 the last clip's. A type 2 first load and any
     * other type use an empty key.
     */
    private String getSortKey(int type, String sortKey) {
        if (type == 1) {
            if (isFirstLoad) {
                if (sortKey == null) {
                    sortKey = ISO8601Utils.format(calendar.getTime(), false);
                }
            } else {
                sortKey = adapter.getClips().get(0).getSortColumn();
            }
        } else if (type == 2) {
            if (isFirstLoad) {
                sortKey = "";
            } else {
                sortKey = adapter.getClips().get(adapter.getClips().size() - 1).getSortColumn();
            }
        } else {
            sortKey = "";
        }
        return sortKey;
    }

    /**
     * Returns null for a negative position or an empty list. Level 0 clips are read from startTime
     * and level 1 clips from startDate, with null when startDate is missing. Any other level, or a
     * failed parse, also returns null.
     */
    public Date getTopVisibleDate() {
        int position = layoutManager.findFirstVisibleItemPosition();
        Date date = null;
        if (position < 0 || adapter.getClips().size() == 0) {
            return null;
        }
        NewClip clip = adapter.getClips().get(position);
        if (clip.getLevel() == 0) {
            try {
                date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (clip.getLevel() == 1) {
            if (clip.getStartDate() == null) {
                return null;
            }
            try {
                date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @Override
    public void showClipResults(List<NewClip> list, int type, Integer selectedId, String sortColumn) {
        // Captured before isFirstLoad can be cleared below, so the scroll to the first upcoming
        // clip runs only for the initial load.
        boolean isFirstTime = isFirstLoad;
        mXrvData.setPullLoadEnable(true);
        if (isFirstLoad) {
            mXrvData.stopRefresh();
            // Counts the returned clips whose sort column is at or after the requested sort key.
            // For example, 40 clips with 12 at or after the key give afterTodayNum 12, which is
            // under 15, so loading is marked complete.
            int beforeTodayNum = 0;
            int  afterTodayNum = 0;
            try {
                Date dateSort = ISO8601Utils.parse(sortColumn, new ParsePosition(0));

                for (NewClip clip : list) {
                    if (ISO8601Utils.parse(clip.getSortColumn(), new ParsePosition(0)).getTime() >= dateSort.getTime()) {
                        afterTodayNum++;
                    } else {
                        beforeTodayNum++;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (afterTodayNum < 15) {
                mXrvData.setLoadComplete(true);
            } else {
                mXrvData.setLoadComplete(false);
            }
            // An empty result shows the no-clip view and leaves isFirstLoad true, so the next
            // refresh anchors on calendar again.
            if (list.size() == 0) {
                mRlNoClip.setVisibility(View.VISIBLE);
            } else {
                mRlNoClip.setVisibility(View.GONE);
                isFirstLoad = false;
            }
            adapter.replaceClips(list);
        } else if (type == 1) {
            mXrvData.stopRefresh();
            // After the first load, type 1 results are put in front of the existing clips.
            adapter.insertClips(list, 0);

        } else if (type == 2) {
            // A page of fewer than 30 clips marks loading complete.
            if (list.size() < 30) {
                mXrvData.setLoadComplete(true);
            } else {
                mXrvData.stopLoadMore(true);
            }
            adapter.appendClips(list);
        }

        // Scrolling is skipped while the no-clip view is visible.
        if (mRlNoClip.getVisibility() == View.GONE) {
            // An explicit selected id wins. If no clip has that id, the list does not scroll.
            if (selectedId != null) {
                for (int i = 0; i < adapter.getClips().size(); i++) {
                    if (selectedId.equals(adapter.getClips().get(i).getId())) {
                        scrollPosition = i;
                        scrollToTarget();
                        break;
                    }
                }
            } else {
                // Finds the first clip whose start is at or after calendar and scrolls there.
                // Level 1 clips without a startDate and clips that fail to parse are skipped.
                if (isFirstTime && selectedId == null) {
                    for (int i = 0; i < adapter.getClips().size(); i++) {
                        NewClip clip = adapter.getClips().get(i);
                        if (clip.getLevel() == 0) {
                            try {
                                if (ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)).getTime() >= calendar.getTimeInMillis()) {
                                    scrollPosition = i;
                                    scrollToTarget();
                                    break;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (clip.getLevel() == 1) {
                            if (clip.getStartDate() == null) {
                                continue;
                            }
                            try {
                                if (ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0)).getTime() >= calendar.getTimeInMillis()) {
                                    scrollPosition = i;
                                    scrollToTarget();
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
    }


    @Override
    public void showSearchStatus(String message, int type) {
        // For type 1, if nothing has loaded yet, loading is marked complete.
        if (type == 1) {
            mXrvData.stopRefresh();
            if (isFirstLoad) {
                mXrvData.setLoadComplete(true);
            }
        } else if (type == 2) {
            mXrvData.stopLoadMore(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches back to first-load mode and reloads with type 1 around the returned clip,
        // passing its id as the per-call target id. Without a date, getSortKey keeps the clip's
        // own sort column because isFirstLoad is now true; with a date, that date is used as the
        // key.
        if (requestCode == 1054 && resultCode == Activity.RESULT_OK) {
            isFirstLoad = true;
            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
            Date date = (Date)data.getSerializableExtra(Consts.dateKey);
            if (date == null) {
                ((FilteredListPresenter2) presenter).fetchClipResults(activity, 1,
                        isFirstLoad, getSortKey(1, clip.getSortColumn()), this.targetId, clip.getId(), this.clipType);
            } else {
                ((FilteredListPresenter2) presenter).fetchClipResults(activity, 1,
                        isFirstLoad, ISO8601Utils.format(date, false), this.targetId, clip.getId(), this.clipType);
            }
        }
    }

    /**
     * Picks one of three cases by comparing scrollPosition with firstItemPosition and
     * lastItemPosition, the positions of the first and last attached children.
     */
    private void scrollToTarget() {
        int firstItemPosition = mRvData.getChildAdapterPosition(mRvData.getChildAt(0));
        int lastItemPosition = mRvData.getChildAdapterPosition(mRvData.getChildAt(mRvData.getChildCount() - 1));
        if (scrollPosition < firstItemPosition) {
            mRvData.smoothScrollToPosition(scrollPosition);
        } else if (scrollPosition <= lastItemPosition) {
            //从可见的项中查找
            int top = scrollPosition - firstItemPosition;
            if (top >= 0 && top < mRvData.getChildCount()) {
                int pos = mRvData.getChildAt(top).getTop();
                mRvData.smoothScrollBy(0, pos);
            }
        } else {
            //跳到该项，并且记录一下需要继续滑动
            mRvData.smoothScrollToPosition(scrollPosition);
            scrollPending = true;
        }
    }
}
