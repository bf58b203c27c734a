/*
 * Shows one category's clips in a scrolling list anchored on a date, fetching pages from the
 * server and merging them into the adapter. newInstance fills the fields, onCreateView finds the
 * views, and onActivityCreated calls initList and then setListeners; initList starts the first
 * load. Every load goes through loadClips, whose success handler replaces or extends the adapter
 * list, may insert a placeholder for the anchor day, and then scrolls. The flag firstLoad, the
 * calendar anchor, scrollPosition and pendingScroll are shared by the loader, the scroll listener,
 * the broadcast callback and onActivityResult, and they decide which URL the next load builds.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.andview.refreshview.XRefreshView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipListAdapter3;
import com.jaldevia.swan.callback.CompletionCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.receiver.ClipUpdateReceiver;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ClipListFragment extends Fragment {

    //所有clip列表
    private RecyclerView recyclerView;
    /**
     * Every index-based lookup in this class reads this adapter's getClips() list. A clip whose
     * getId() is null is treated as the placeholder that loadClips inserts.
     */
    private ClipListAdapter3 adapter;
    private XRefreshView refreshView;
    /**
     * Stays true until a first-page response returns at least one clip. While it is true, loadType
     * 1 builds the epoch-anchored first-page URL and the response replaces the list. initList, the
     * broadcast callback, onActivityResult and setFirstLoad set it back to true.
     */
    private boolean firstLoad = true;
    private RelativeLayout noClipLayout;
    private Context context;
    /**
     * Anchor day for the list. Placeholder bounds, the first-page epoch and the auto-scroll target
     * are all derived from it.
     */
    private Calendar calendar;
    private LinearLayoutManager layoutManager;
    private Dialog loadingDialog;
    /**
     * Used only by the initial load in initList. Later loads pass their own id to loadClips.
     */
    private Integer selectedClipId;

    //接受广播请求刷新数据
    private ClipUpdateReceiver clipUpdateReceiver;

    /**
     * Formatted into every request URL.
     */
    private int categoryId;

    /**
     * Each newInstance overload sets only one of these two fields. onScrolled prefers dateListener
     * when both are non-null.
     */
    private CalendarFragment2 dateListener;
    private CalendarFragment calendarFragment;


    /**
     * With a null currentDate the calendar keeps today and is cut to midnight; for example, 15:42
     * becomes 00:00:00.000 today. A given date keeps whatever time it carries.
     */
    public static ClipListFragment newInstance(int categoryId, Date currentDate, Integer selectedClipId, CalendarFragment2 dateListener) {
        ClipListFragment clipListFragment = new ClipListFragment();
        clipListFragment.categoryId = categoryId;
        clipListFragment.dateListener = dateListener;
        clipListFragment.calendar = Calendar.getInstance();
        if(currentDate!=null) {
            clipListFragment.calendar.setTime(currentDate);
        } else {
            clipListFragment.calendar.set(Calendar.HOUR_OF_DAY, 0);
            clipListFragment.calendar.set(Calendar.MINUTE, 0);
            clipListFragment.calendar.set(Calendar.SECOND, 0);
            clipListFragment.calendar.set(Calendar.MILLISECOND, 0);
        }
        clipListFragment.selectedClipId = selectedClipId;
        return clipListFragment;
    }

    /**
     * Same setup as the other overload, except that scroll updates go to
     * calendarFragment.updateDate instead of a title setter.
     */
    public static ClipListFragment newInstance(int categoryId, Date currentDate, Integer selectedClipId, CalendarFragment calendarFragment) {
        ClipListFragment clipListFragment = new ClipListFragment();
        clipListFragment.categoryId = categoryId;
        clipListFragment.calendarFragment = calendarFragment;
        clipListFragment.calendar = Calendar.getInstance();
        if(currentDate!=null) {
            clipListFragment.calendar.setTime(currentDate);
        } else {
            clipListFragment.calendar.set(Calendar.HOUR_OF_DAY, 0);
            clipListFragment.calendar.set(Calendar.MINUTE, 0);
            clipListFragment.calendar.set(Calendar.SECOND, 0);
            clipListFragment.calendar.set(Calendar.MILLISECOND, 0);
        }
        clipListFragment.selectedClipId = selectedClipId;
        return clipListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView: AllClipListFragment");
        // initList and onDestroy both use this captured context for LocalBroadcastManager, so the
        // register and unregister calls go through the same context.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_all_clip_list, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d("TAG", "onActivityCreated: AllClipListFragment");
        super.onActivityCreated(savedInstanceState);
        // initList creates the adapter and layoutManager that the listeners read, so it must run
        // before setListeners.
        initList();
        setListeners();
    }

    private void initViews(View view) {
        noClipLayout = (RelativeLayout) view.findViewById(R.id.rl_no_clip);
        refreshView = (XRefreshView) view.findViewById(R.id.xrv_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.setHasFixedSize(true);
    }

    private void initList(){
        // On a "clip_update" broadcast the list reloads from the first page anchored on calendar.
        // If the fragment is not visible at that moment the broadcast is dropped and no reload is
        // queued for later.
        if (clipUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(clipUpdateReceiver);
        }
        clipUpdateReceiver = new ClipUpdateReceiver();
        clipUpdateReceiver.setCallback(new CompletionCallback() {
            @Override
            public void onComplete() {
                if(isVisible()){
                    firstLoad = true;
                    loadClips(1, null, null);
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter("clip_update");
        // The receiver stays registered until onDestroy or the next initList, so it hears broadcasts while hidden; the
        // isVisible check above is what filters them.
        LocalBroadcastManager.getInstance(context).registerReceiver(clipUpdateReceiver, intentFilter);

        // Starts with a null list. setClips in the first response supplies the data.
        adapter = new ClipListAdapter3(null, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setAutoRefresh(false);
        adapter.setCustomLoadMoreView(new CustomFooterView(context));
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        // The header receives 1000, the same value as the pinned time set above.
        refreshView.setCustomHeaderView(new CustomHeader(context, 1000));
        refreshView.setPreLoadCount(3);

        // Shown before the first request. It is dismissed at the end of the success handler or in
        // the error handler's onFinished.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        // The initial load passes the selectedClipId from newInstance so that the response can
        // scroll to that clip.
        firstLoad = true;
        loadClips(1, null, selectedClipId);
    }

    private void setListeners() {
        // Callback a reloads with loadType 1 and callback b with loadType 2. Neither passes an
        // epoch or a selected clip, so the URL comes from the current list.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                loadClips(1, null, null);
            }

            @Override
            public void onLoadMore(boolean b) {
                loadClips(2, null, null);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An open sliding menu is closed when the scroll state changes, not in the middle
                // of onScrolled.
                if (adapter.hasOpenMenu()) {
                    adapter.closeOpenMenu();
                }
                // This finishes a two-step scroll. When the target lay below the last visible
                // child, scrollToSelected moved toward it and set pendingScroll; when scrolling
                // stops, the call repeats, finds the target on screen and aligns its top.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToSelected();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll, so the title always follows the date of the clip at
                // layoutManager.findFirstVisibleItemPosition().
                Date firstVisibleDate = getFirstVisibleDate();
                if (firstVisibleDate != null) {
                    if (dateListener != null) {
                        dateListener.setTitle(DateFormats.TitleFormatter.format(firstVisibleDate));
                    }
                    else if (calendarFragment != null) {
                        calendarFragment.updateDate(firstVisibleDate, DateFormats.TitleFormatter.format(firstVisibleDate));
                    }
                }
            }
        });
    }



    /**
     * Resolves the clip at layoutManager.findFirstVisibleItemPosition(): level 0 gives its startTime and level 1 gives its
     * startDate, each parsed as ISO 8601 from offset 0. It returns null for a negative position,
     * any other level, a null startDate or a parse failure.
     */
    public Date getFirstVisibleDate() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position < 0) {
            return null;
        } else {
            NewClip clip = adapter.getClips().get(position);
            //startTime
            if (clip.getLevel() == 0) {
                try {
                    return ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //startDate
            else if (clip.getLevel() == 1) {
                if(clip.getStartDate()==null){
                    return null;
                }
                try {
                    return ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * loadType 1 with firstLoad true sends the first-page URL with epoch, or with calendar
     * formatted without milliseconds. loadType 1 on a loaded list anchors on the first clip's
     * sortColumn with direction 1, and loadType 2 anchors on the last clip's sortColumn with
     * direction 2. epoch and selectedClipId are kept for the retry after a token refresh.
     */
    public void loadClips(final int loadType, String epoch, Integer selectedClipId) {
        String url = null;
        String epochFull = null;

        if (loadType == 1) {
            if (firstLoad) {
                if (epoch != null) {
                    epochFull = epoch;
                } else {
                    epochFull = ISO8601Utils.format(calendar.getTime(), false);
                }

                url = String.format(ApiUrls.allListFirstUrl, epochFull, categoryId);

            } else {
                // The refresh anchors on the head of the list and the load-more on its tail, so
                // both depend on getClips() being non-empty once firstLoad is false.
                epochFull = adapter.getClips().get(0).getSortColumn();
                url = String.format(ApiUrls.allListSecondUrl, epochFull, 1, categoryId);
            }
        } else if (loadType == 2 && !firstLoad) {
            epochFull = adapter.getClips().get(adapter.getClips().size() - 1).getSortColumn();
            url = String.format(ApiUrls.allListSecondUrl, epochFull, 2, categoryId);
        }

        Log.d("TAG", "url -> " + url);

        // Effectively final copy for the listener. On a first load it is the anchor that splits
        // the response into clips before and after it.
        String finalEpoch = epochFull;
        boolean firstPage = firstLoad;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getView() == null) {
                    return;
                }
                // Captured before firstLoad can be cleared below, so the auto-scroll at the end
                // still knows that this response replaced the whole list.
                boolean dataCleared = firstPage;

                refreshView.setPullLoadEnable(true);
                Log.d("TAG", "response -> " + response.toString());
                List<NewClip> newClips = JsonUtils.fromJsonArray(response.toString(), NewClip[].class);
                //第一次加载
                if (firstPage) {
                    refreshView.stopRefresh();

                    // Clips whose sortColumn is at or after the anchor count as "after". For
                    // example, with an anchor at midnight and 20 clips of which 12 sort at or
                    // later, 12 < 15 marks loading complete. A parse failure stops counting at
                    // that clip.
                    int beforeClickedClips = 0, afterClickedClips = 0;
                    Date defaultEpochDate;
                    try {
                        defaultEpochDate = ISO8601Utils.parse(finalEpoch, new ParsePosition(0));
                        for (NewClip clip : newClips) {
                            Date epochDate = ISO8601Utils.parse(clip.getSortColumn(), new ParsePosition(0));
                            if (epochDate.getTime() >= defaultEpochDate.getTime()) {
                                afterClickedClips++;
                            } else {
                                beforeClickedClips++;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //不允许上拉
                    if (afterClickedClips < 15) {
                        refreshView.setLoadComplete(true);
                    }
                    //允许上拉
                    else {
                        refreshView.setLoadComplete(false);
                    }

                    //当前query的范围内没有clip
                    if (newClips.size() == 0) {
                        noClipLayout.setVisibility(View.VISIBLE);
                    }
                    //当前query的范围内有clip
                    else {
                        noClipLayout.setVisibility(View.GONE);
                        //只有到了这个地方才正式宣布后续"都不再是第一次加载"
                        firstLoad = false;
                    }

                    // Replaces the whole list, including with an empty one.
                    adapter.setClips(newClips);

                }
                //不是第一次加载
                else {
                    //更新clip列表分2种情况：Load，Refresh

                    //下拉刷新
                    if (loadType == 1) {
                        refreshView.stopRefresh();
                        // New clips from a refresh go in front of the existing ones, matching the
                        // head anchor used to request them.
                        adapter.insertClips(newClips, 0);
                    }
                    //上拉加载
                    else if (loadType == 2) {
                        // A page of fewer than 30 clips marks loading complete. Otherwise c(true)
                        // is called before the clips are appended.
                        if (newClips.size() < 30) {
                            refreshView.setLoadComplete(true);
                        } else {
                            refreshView.stopLoadMore(true);
                        }
                        adapter.addClips(newClips);
                    }
                }

                // The placeholder logic runs only once the empty layout is hidden, that is, after
                // a first load that returned clips. It stays hidden through later refresh and
                // load-more responses.
                if (noClipLayout.getVisibility() == View.GONE) {

                    //当前date的开始和结束时间
                    Calendar currentDateStart = Calendar.getInstance();
                    currentDateStart.setTime(calendar.getTime());
                    currentDateStart.set(Calendar.HOUR_OF_DAY, 0);
                    currentDateStart.set(Calendar.MINUTE, 0);
                    currentDateStart.set(Calendar.SECOND, 0);
                    currentDateStart.set(Calendar.MILLISECOND, 0);

                    Calendar currentDateEnd = Calendar.getInstance();
                    currentDateEnd.setTime(calendar.getTime());
                    // The day spans 00:00:00.000 to 23:59:59.999 inclusive. A clip at 23:59:59.999
                    // counts as today, one at 00:00 the next day does not.
                    currentDateEnd.set(Calendar.HOUR_OF_DAY, 23);
                    currentDateEnd.set(Calendar.MINUTE, 59);
                    currentDateEnd.set(Calendar.SECOND, 59);
                    currentDateEnd.set(Calendar.MILLISECOND, 999);

                    //创建占位符
                    NewClip newClipPlaceHolder = new NewClip();
                    // Level 1 with startDate at day start, so the later passes date it like any
                    // level-1 clip. setId is never called on it, and that is how the removal pass
                    // below finds it.
                    newClipPlaceHolder.setLevel(1);
                    newClipPlaceHolder.setIsSecret(0);
                    newClipPlaceHolder.setStartDate(ISO8601Utils.format(currentDateStart.getTime(), false));
                    newClipPlaceHolder.setSortColumn(ISO8601Utils.format(currentDateStart.getTime(), false));
                    newClipPlaceHolder.setEndDate(ISO8601Utils.format(currentDateEnd.getTime(), false));


                    //第1次循环的结果为：当前list中（这个list包括了原有list和刚获取到的新list），是否存在当前date的clip
                    boolean hasClipToday = false;
                    // The labeled break leaves at the first clip dated inside the day. A
                    // placeholder left from an earlier pass for the same day also matches, since
                    // its startDate is the day start, so a second one is never added for that day.
                    exit:
                    for (NewClip newClip : adapter.getClips()) {
                        if (newClip.getLevel() == 0) {
                            try {
                                Date date = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                                //newClip的日期在当前date的开始和结束之间
                                if (date.getTime() >= currentDateStart.getTimeInMillis()) {
                                    if (date.getTime() <= currentDateEnd.getTimeInMillis()) {
                                        hasClipToday = true;
                                        break exit;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (newClip.getLevel() == 1) {
                            try {
                                if(newClip.getStartDate()==null){
                                    continue;
                                }
                                Date date = ISO8601Utils.parse(newClip.getStartDate(), new ParsePosition(0));
                                //newClip的日期在当前date的开始和结束之间
                                if (date.getTime() >= currentDateStart.getTimeInMillis()) {
                                    if (date.getTime() <= currentDateEnd.getTimeInMillis()) {
                                        hasClipToday = true;
                                        break exit;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //没有当前date的clip
                    if (!hasClipToday) {

                        //第2次循环的结果为：移除原有list中多余的占位符
                        for (int i = 0; i < adapter.getClips().size(); i++) {
                            // Only the first null-id entry is removed, then the loop breaks, so
                            // the index shift caused by removeClip never skips an element.
                            NewClip clip = adapter.getClips().get(i);
                            //移除原来已经存在的占位符，因为新加的占位符可能跟它不在同一个date
                            if (clip.getId() == null) {
                                adapter.removeClip(i);
                                break;
                            }
                        }

                        //获取当前list中的最小（最早的）date，和最大（最晚的）date
                        Date startDate = null, endDate = null;

                        // startDate comes from the head of the list and endDate from its tail.
                        // Either stays null if that entry has another level, a null startDate, or
                        // fails to parse.
                        NewClip firstClip = adapter.getClips().get(0);
                        if (firstClip.getLevel() == 0) {
                            try {
                                startDate = ISO8601Utils.parse(firstClip.getStartTime(), new ParsePosition(0));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (firstClip.getLevel() == 1) {
                            if (firstClip.getStartDate() != null) {
                                try {
                                    startDate = ISO8601Utils.parse(firstClip.getStartDate(), new ParsePosition(0));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        NewClip lastClip = adapter.getClips().get(adapter.getClips().size() - 1);
                        if (lastClip.getLevel() == 0) {
                            try {
                                endDate = ISO8601Utils.parse(lastClip.getStartTime(), new ParsePosition(0));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (lastClip.getLevel() == 1) {
                            if (lastClip.getStartDate() != null) {
                                try {
                                    endDate = ISO8601Utils.parse(lastClip.getStartDate(), new ParsePosition(0));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        boolean hasLargerDate = false;
                        boolean hasSmallerDate = false;

                        //存在比当前date大的date
                        if (startDate != null && startDate.getTime() > currentDateEnd.getTimeInMillis()) {
                            hasLargerDate = true;
                        }
                        //存在比当前date小的date
                        if (startDate != null && startDate.getTime() < currentDateStart.getTimeInMillis()) {
                            hasSmallerDate = true;
                        }

                        boolean noClipLargerThanCurrent = false;
                        boolean noClipSmallerThanCurrent = false;

                        //没有一个比当前date大的clip
                        if (hasLargerDate && loadType == 1 && newClips.size() == 0) {
                            noClipLargerThanCurrent = true;
                        }

                        if (hasSmallerDate) {
                            //没有一个比当前date小的clip
                            if (endDate == null) {
                                noClipSmallerThanCurrent = true;
                            }
                            //没有一个比当前date小的clip
                            else if (endDate.getTime() > currentDateEnd.getTimeInMillis()
                                    || endDate.getTime() < currentDateStart.getTimeInMillis() && refreshView.hasLoadCompleted()) {
                                noClipSmallerThanCurrent = true;
                            }
                        }

                        if (noClipLargerThanCurrent || noClipSmallerThanCurrent) {
                            //第4次循环的结果为：找到要插入占位符的位置
                            List<NewClip> curClips = adapter.getClips();
                            // Inserts before the first clip dated after the day end, or before a
                            // level-1 clip with no startDate. For example, with [yesterday,
                            // tomorrow], the head is before today and the tail after it, so the
                            // placeholder goes in at index 1.
                            for (int i = 0; i < curClips.size(); i++) {
                                NewClip clip = curClips.get(i);
                                if (clip.getLevel() == 0) {
                                    try {
                                        Date dayClipDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                                        if (dayClipDate.getTime() > currentDateEnd.getTimeInMillis()) {
                                            adapter.insert(curClips, newClipPlaceHolder, i);
                                            break;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else if (clip.getLevel() == 1) {
                                    if (clip.getStartDate() == null) {
                                        adapter.insert(curClips, newClipPlaceHolder, i);
                                        break;
                                    }

                                    try {
                                        Date dayClipDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                        if (dayClipDate.getTime() > currentDateEnd.getTimeInMillis()) {
                                            adapter.insert(curClips, newClipPlaceHolder, i);
                                            break;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This check comes after the level tests, so when no later clip
                                // exists the placeholder is appended after the last clip.
                                if (i == curClips.size() - 1) {
                                    adapter.insert(curClips, newClipPlaceHolder, i + 1);
                                    break;
                                }
                            }
                        }
                    }
                }

                // This is the method's parameter, which shadows the field. Placeholders never
                // match because equals is called on the non-null requested id.
                if (selectedClipId != null) {
                    for (int i = 0; i < adapter.getClips().size(); i++) {
                        NewClip clip = adapter.getClips().get(i);
                        if (selectedClipId.equals(clip.getId())) {
                            scrollPosition = i;
                            scrollToSelected();
                            break;
                        }
                    }
                }
                //自动滚到当前天
                else {
                    // Auto-scroll happens only when this response replaced the list. It targets
                    // the first clip whose DateFormatter day string equals that of calendar.
                    if (dataCleared && selectedClipId == null) {
                        for (int i = 0; i < adapter.getClips().size(); i++) {
                            NewClip clip = adapter.getClips().get(i);
                            if (clip.getLevel() == 0) {
                                try {
                                    Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                                    if (DateFormats.DateFormatter.format(date).equals(DateFormats.DateFormatter.format(calendar.getTime()))) {
                                        scrollPosition = i;
                                        scrollToSelected();
                                        break;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            } else if (clip.getLevel() == 1) {
                                if(clip.getStartDate()!=null) {
                                    try {
                                        Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                        if (DateFormats.DateFormatter.format(date).equals(DateFormats.DateFormatter.format(calendar.getTime()))) {
                                            scrollPosition = i;
                                            scrollToSelected();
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

                // Dismissed after all list changes and the scroll, so the dialog covers the whole
                // update.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getView() == null) {
                    return;
                }
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Retries with the same arguments. The URL is rebuilt from current state,
                        // so a list that changed in the meantime changes the anchor.
                        loadClips(loadType, epoch, selectedClipId);
                    }

                    @Override
                    public void onFinished() {
                        if (loadType == 1) {
                            refreshView.stopRefresh();
                            // A failed first load marks loading complete, so the pull-up cannot
                            // fire b while firstLoad is still true.
                            if (ClipListFragment.this.firstLoad) {
                                refreshView.setLoadComplete(true);
                            }
                        } else if (loadType == 2) {
                            refreshView.stopLoadMore(false);
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Timeout of 50 s, 2 retries and multiplier 1.0. Volley grows the timeout by timeout ×
        // multiplier on each retry, so the attempts wait 50, 100 and 200 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
        SessionManager.addToRequestQueue(request);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: AllClipListFragment；class="+getClass()+"this="+this+"hashCode="+hashCode());
        super.onActivityResult(requestCode, resultCode, data);
        // After request 1054 returns OK, the list reloads from the first page, anchored on the
        // returned date or else on the returned clip's sortColumn, and then scrolls to that clip.
        // Nothing happens while the dialog is showing, so a running load is not doubled.
        if (requestCode == 1054) {
            if (resultCode == Activity.RESULT_OK) {
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    firstLoad = true;
                    NewClip clipResult = (NewClip) data.getSerializableExtra("clipBean");
                    Date currentDate = (Date) data.getSerializableExtra(Consts.dateKey);
                    if (currentDate == null) {
                        loadClips(1, clipResult.getSortColumn(), clipResult.getId());
                    } else {
                        loadClips(1, ISO8601Utils.format(currentDate, false), clipResult.getId());
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initList and uses the same captured context.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(clipUpdateReceiver);
    }

    /**
     * Set just before each scrollToSelected call; that method reads it instead of taking a
     * parameter.
     */
    private int scrollPosition;
    /**
     * Set when the target was below the last visible child, and consumed by the next scroll-state
     * change.
     */
    private boolean pendingScroll;

    //滚到scrollPosition；目标在可见区域之后时，先滚过去，滚动停止后再对齐到顶部
    private void scrollToSelected() {
        // firstVisibleItem and lastVisibleItem come from recyclerView.h applied to the first and
        // last attached children. The three cases below compare scrollPosition against them.
        int firstVisibleItem = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int lastVisibleItem = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (scrollPosition < firstVisibleItem) {
            recyclerView.smoothScrollToPosition(scrollPosition);
        } else if (scrollPosition <= lastVisibleItem) {
            // Turns the adapter position into a child index. For example, with children 10 to 16
            // and target 13, child 3's getTop() is passed to b as the y offset.
            int top = scrollPosition - firstVisibleItem;
            if (top >= 0 && top < recyclerView.getChildCount()) {
                int y = recyclerView.getChildAt(top).getTop();
                recyclerView.smoothScrollBy(0, y);
            }
        } else {
            recyclerView.smoothScrollToPosition(scrollPosition);
            pendingScroll = true;
        }
    }

    public boolean getFirstLoad(){
        return firstLoad;
    }
    /**
     * Lets outside code force the next loadType 1 to request the first page and replace the list.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

}
