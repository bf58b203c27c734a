/*
 * Shows a paged, pull-to-refresh list of clips that FilteredListPresenter fetches with the filter
 * key "clipMeNoDecesion". loadData sets up the list and requests page 0. A swipe refresh resets
 * to page 0 and sets isReloading, so the next result replaces the adapter data, while a load-more
 * request increments pageIndex so its results are appended. showFilteredClips is the one callback
 * that decides between replacing, appending, showing the empty view or ending paging. The activity
 * registers with AppEventBus in loadData and unregisters in onDestroy, so bus event 100 can
 * trigger a reload while the screen is alive.
 */
package com.jaldevia.swan.activity.clip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.bus.AppEventBus;
import com.jaldevia.swan.bus.BusSubscribe;
import com.jaldevia.swan.clip.adapter.ClipNoTimeAdapter;
import com.jaldevia.swan.contract.ClipFilterContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FilteredListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.List;

public class ClipMeNoTimeActivity extends BaseMvpActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, ClipFilterContract.View2 {
    private Activity activity = this;

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.iv_titleRightAdd)
    ImageView mIvTitleRightAdd;
    @BindView(R.id.rcv_scheduleMe)
    RecyclerView mRcvScheduleMe;
    @BindView(R.id.sfl_scheduleMe)
    SwipeRefreshLayout mSflScheduleMe;
    private boolean isRefreshing = false;
    /**
     * Zero-based page sent to the presenter; 0 is the first page, and showFilteredClips uses it to
     * choose between the empty view and end-of-data.
     */
    private int pageIndex = 0;
    private ClipNoTimeAdapter clipAdapter;
    /**
     * Set before a page-0 request so the next non-empty result replaces the list instead of
     * appending; cleared once consumed or when load-more starts.
     */
    private boolean isReloading = false;
    private boolean isLoadingMore = false;

    @Override
    protected BasePresenter createPresenter() {
        // The rest of the class casts presenter to FilteredListPresenter, so an override of
        // newPresenter must still return that type.
        return newPresenter();
    }

    protected FilteredListPresenter newPresenter() {
        return new FilteredListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_me_no_time;
    }

    @Override
    protected void initView() {
        mTvTitleName.setText(R.string.title_schedule_no_decision);
        setVisibleFlag(mIvTitleRightAdd, false);
    }

    @Override
    protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSflScheduleMe, true);
        clipAdapter = new ClipNoTimeAdapter();
        // The first request goes out right after the adapter is attached, so showFilteredClips
        // always has an adapter to fill.
        CommonUtils.setupRecyclerSimple(activity, mRcvScheduleMe, clipAdapter, false);
        ((FilteredListPresenter) presenter).filterClips(activity, isRefreshing, pageIndex,"clipMeNoDecesion");
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mSflScheduleMe.setOnRefreshListener(this);
        // clipAdapter is created in loadData and must already exist when the listeners are
        // attached here.
        clipAdapter.setOnLoadMoreListener(this, mRcvScheduleMe);
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The position indexes the adapter's data; the catch logs an out-of-range
                    // position or a non-NewClip item instead of crashing.
                    NewClip clip = (NewClip) adapter.getData().get(position);
                    Intent intent = CommonUtils.getClipDetailIntent(activity, clip);
                    intent.putExtra("clipBean", clip);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.iv_titleBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void showFilteredClips(List<NewClip> clips) {
        // The spinner is stopped on every result, whether data came back or not.
        mSflScheduleMe.setRefreshing(false);
        // With data, a refresh (pageIndex 0, isReloading true) replaces the list; a load-more (for
        // example pageIndex 1, isReloading false) appends to it.
        if (clips != null && clips.size() != 0) {
            if (isReloading) {
                isReloading = false;
                clipAdapter.replaceClips(clips);
            } else {
                clipAdapter.addClips(clips);
            }
            clipAdapter.notifyDataSetChanged();
            clipAdapter.setEnableLoadMore(true);
            clipAdapter.bindToRecyclerView(mRcvScheduleMe);
        } else {
            // An empty result on page 0 clears the list and shows the empty view. On a later page
            // (for example 3) it disables load-more and tells the user that all data is loaded.
            if (pageIndex == 0) {
                clipAdapter.clearClips();
                mRcvScheduleMe.removeAllViews();
                clipAdapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 0));
            } else {
                clipAdapter.setEnableLoadMore(false);
                showErrorRes(R.string.common_data_load_over);
            }
        }
    }

    @Override
    public void showError(String message) {
        // The error path shows the message in a dialog and swaps in the no-data layout; it leaves
        // the adapter's data as it is.
        DialogUtils.showConfirmDialogWithFlag(activity, message, null, false);
        if (pageIndex > 0) {
            pageIndex--;
            clipAdapter.loadMoreFail();
        }
        mRcvScheduleMe.removeAllViews();
        clipAdapter.setEmptyView(R.layout.view_no_data);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from page 0 with replace semantics.
        isReloading = true;
        pageIndex = 0;
        ((FilteredListPresenter) presenter).filterClips(activity, isRefreshing, pageIndex,"clipMeNoDecesion");
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more clears isReloading so the page is appended, and stops the swipe spinner so the
        // two indicators never show together.
        isReloading = false;
        mSflScheduleMe.setRefreshing(false);
        pageIndex++;
        ((FilteredListPresenter) presenter).filterClips(activity, isRefreshing, pageIndex,"clipMeNoDecesion");
    }

    @BusSubscribe(value = 100)
    public void onRefreshEvent(Boolean isDelete) {
        // Only a true flag reloads: it asks for page 0 with replace semantics and broadcasts
        // "refreshPageData" locally so other listening screens reload too.
        if (isDelete == true) {
            Logger.logDebug("需更新列表页面数据");
            isReloading = true;
            // 通知其他页面刷新数据
            LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(new Intent("refreshPageData"));
            pageIndex = 0;
            ((FilteredListPresenter) presenter).filterClips(activity, isRefreshing, pageIndex,"clipMeNoDecesion");
        }
    }

    @Override
    public void onDestroy() {
        // The activity unregisters before destruction so the bus no longer delivers events to it.
        AppEventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
