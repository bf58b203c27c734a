/*
 * Shows a paged list of clips that FilteredListPresenter loads under the "clipMeInit" tag, with
 * page 1 requested in initData. A swipe refresh or a true refresh event resets page to 1 and sets
 * isRefreshing, so the next non-empty result replaces the list. A load-more request increments
 * page, and the result is appended. showFilteredClips and showError read page to choose between
 * the first-page and later-page cases, and showError rolls page back on a failed later page. The
 * fragment registers on AppEventBus in initData and unregisters in onDestroy.
 */
package com.jaldevia.swan.fragment.clip;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.bus.AppEventBus;
import com.jaldevia.swan.bus.BusSubscribe;
import com.jaldevia.swan.clip.adapter.ClipListAdapter2;
import com.jaldevia.swan.contract.ClipFilterContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FilteredListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.List;

public class ClipMeInitFragment extends BaseMvpFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, ClipFilterContract.View2 {

    /**
     * Read from the arguments in initData and passed unchanged to every filterClips call.
     */
    private boolean isMyClip;
    /**
     * One-based page counter. When a later page fails, showError decrements it, so the next
     * load-more asks for the same page again; for example, page 3 fails, page becomes 2, and the
     * next request is page 3.
     */
    private int page = 1;

    private ClipListAdapter2 adapter;
    /**
     * Only a non-empty result clears this flag, so it stays true after an empty or failed refresh.
     */
    private boolean isRefreshing = false; // 控制刷新或者加载更多时的数据处理

    @BindView(R.id.rcv_scheduleMe)
    RecyclerView mRcvScheduleMe;
    @BindView(R.id.sfl_scheduleMe)
    SwipeRefreshLayout mSflScheduleMe;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_me;
    }

    static public ClipMeInitFragment newInstance(boolean isMyClip) {
        ClipMeInitFragment fragment = new ClipMeInitFragment();
        fragment.isMyClip = isMyClip;
        Bundle args = new Bundle();
        args.putBoolean("isMyClip", isMyClip);
        fragment.setArguments(args);
        return fragment;
    }

    protected FilteredListPresenter newPresenter() {
        return new FilteredListPresenter(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The arguments override the field, so a recreated fragment keeps the flag.
        if (getArguments() != null) {
            isMyClip = getArguments().getBoolean("isMyClip");
        }
        CommonUtils.setupSwipeRefresh(mSflScheduleMe, true);

        adapter = new ClipListAdapter2(this);
        CommonUtils.setupRecyclerWithDivider(getActivity(), mRcvScheduleMe, adapter, false);

        ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipMeInit");

        // Registers so that onRefreshEvent receives bus events; onDestroy undoes this.
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        mSflScheduleMe.setOnRefreshListener(this);
        // Must run after initData, which creates the adapter.
        adapter.setOnLoadMoreListener(this, mRcvScheduleMe);
    }

    /**
     * 展示获取的clip清单
     */
    @Override
    public void showFilteredClips(List<NewClip> clips) {
        mSflScheduleMe.setRefreshing(false);
        // 得到的是空数据
        if (clips == null || clips.size() == 0) {   // 第一页的话, 显示空界面
            // On page 1 an empty result clears the list and shows the empty view. On a later page
            // it marks the end of loading, and page keeps its incremented value.
            if (1 == page) {
                adapter.clearClips();
                mRcvScheduleMe.removeAllViews();
                adapter.setEmptyView(CommonUtils.getEmptyDataView(getActivity(), 1));
                // 超过1页的, 展示加载结束
            } else {
                // Passing false keeps the "no more data" footer visible instead of hiding it.
                adapter.loadMoreEnd(false);
                showErrorRes(R.string.common_data_load_over);
            }
        } else {    // 获取了数据
            if (isRefreshing) { // 刷新数据
                this.isRefreshing = false;
                adapter.replaceClips(clips);
            } else {    // 加载更多数据
                adapter.addClips(clips);
            }
            // Ends the loading footer and turns load-more back on for the next scroll.
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
            adapter.bindToRecyclerView(mRcvScheduleMe);
        }
    }

    /**
     * 提示信息, 显示空界面
     */
    @Override
    public void showError(String message) {
        // 清空界面数据, 提示用户
        mSflScheduleMe.setRefreshing(false);
        adapter.loadMoreComplete();
        DialogUtils.showMessageDialog(getActivity(), message, null, false);
        // Rolls back the increment made by onLoadMoreRequested, so a failed page is not skipped.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
        // Runs for every error, including later-page errors; the adapter shows the empty layout
        // only when it holds no rows.
        mRcvScheduleMe.removeAllViews();
        adapter.setEmptyView(R.layout.view_no_data);
    }

    @Override
    public void onRefresh() {
        this.isRefreshing = true;
        this.page = 1;
        ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipMeInit");
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops the swipe indicator so a refresh spinner and the load-more footer are not both
        // shown.
        mSflScheduleMe.setRefreshing(false);
        this.page++;
        ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipMeInit");
    }

    /**
     * 收到刷新事件时重新加载第一页
     */
    @BusSubscribe(value = 100)
    public void onRefreshEvent(Boolean isRefresh) {
        // Only a true payload reloads; false is ignored.
        if (isRefresh) {
            Logger.logDebug("需更新列表页面数据");
            this.isRefreshing = true;
            this.page = 1;
            ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipMeInit");
        }
    }

    @Override
    public void onDestroy() {
        // 取消事件服务订阅
        AppEventBus.getInstance().unregister(this);
        // The unregister runs before super.onDestroy, so the bus stops delivering to this fragment
        // first.
        super.onDestroy();
    }
}
