/*
 * Loads the clips the user takes part in, page by page, from FilteredListPresenter under the
 * "clipmeParticipateIn" tag, starting with page 1 in initData. A swipe refresh, or a true value on
 * bus event 100, resets page to 1 and marks isRefreshing, so the next non-empty result replaces
 * the list. A load-more request increments page, and appendClips adds the result.
 * showFilteredClips and showError use page to tell a first page from a later one. Bus registration
 * happens in initData and ends in onDestroy.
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
import com.jaldevia.swan.clip.adapter.ClipListAdapter3;
import com.jaldevia.swan.contract.ClipFilterContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FilteredListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.List;

public class ClipMeParticipateFragment extends BaseMvpFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, ClipFilterContract.View2 {

    /**
     * Copied from the arguments in initData and passed to each filterClips request.
     */
    private boolean isMyClip;
    /**
     * One-based page counter. It is reset on refresh, incremented before load-more, and
     * decremented by showError after a failed later page; for example, failing page 2 sets it back
     * to 1.
     */
    private int page = 1;

    private ClipListAdapter3 adapter;
    /**
     * Cleared only when a refresh brings back a non-empty list, so an empty refresh leaves it set.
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

    static public ClipMeParticipateFragment newInstance(boolean isMyClip) {
        ClipMeParticipateFragment fragment = new ClipMeParticipateFragment();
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
        // The arguments win over the field, so the flag survives recreation.
        if (getArguments() != null) {
            isMyClip = getArguments().getBoolean("isMyClip");
        }
        CommonUtils.setupSwipeRefresh(mSflScheduleMe, true);

        adapter = new ClipListAdapter3(this);
        CommonUtils.setupRecyclerWithDivider(getActivity(), mRcvScheduleMe, adapter, false);

        ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipmeParticipateIn");

        // Required for onRefreshEvent to receive events; paired with the unregister in onDestroy.
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        mSflScheduleMe.setOnRefreshListener(this);
        // Needs the adapter that initData creates.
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
            // Page 1 with no data clears rows and shows the empty view. A later page with no data
            // ends loading and leaves page as it is.
            if (1 == page) {
                adapter.clearClips();
                mRcvScheduleMe.removeAllViews();
                adapter.setEmptyView(CommonUtils.getEmptyDataView(getActivity(), 1));
                // 超过1页的, 展示加载结束
            } else {
                // False keeps the end-of-data footer on screen.
                adapter.loadMoreEnd(false);
                showErrorRes(R.string.common_data_load_over);
            }
        } else {    // 获取了数据
            if (isRefreshing) { // 刷新数据
                this.isRefreshing = false;
                adapter.replaceClips(clips);
            } else {    // 加载更多数据
                adapter.appendClips(clips);
            }
            // Resets the footer state and allows the next load-more.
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
        DialogUtils.showMessageDialog(getActivity(), message, null, false);
        // Undoes the increment from onLoadMoreRequested, so the failed page is retried next time.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
        // Applies after any error; the empty layout appears only when the adapter has no rows.
        mRcvScheduleMe.removeAllViews();
        adapter.setEmptyView(R.layout.view_no_data);
    }

    @Override
    public void onRefresh() {
        this.isRefreshing = true;
        this.page = 1;
        ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipmeParticipateIn");
    }

    @Override
    public void onLoadMoreRequested() {
        // Cancels the swipe spinner while the load-more request is running.
        mSflScheduleMe.setRefreshing(false);
        this.page++;
        ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipmeParticipateIn");
    }

    /**
     * 收到刷新事件时重新加载第一页
     */
    @BusSubscribe(value = 100)
    public void onRefreshEvent(Boolean isRefresh) {
        // A false event does nothing.
        if (isRefresh) {
            Logger.logDebug("需更新列表页面数据");
            this.isRefreshing = true;
            this.page = 1;
            ((FilteredListPresenter) presenter).filterClips(getActivity(), isMyClip, page, "clipmeParticipateIn");
        }
    }

    @Override
    public void onDestroy() {
        // 取消事件服务订阅
        AppEventBus.getInstance().unregister(this);
        // Unregistering comes before the superclass teardown.
        super.onDestroy();
    }
}
