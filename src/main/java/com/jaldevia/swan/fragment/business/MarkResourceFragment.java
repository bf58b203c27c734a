/*
 * Lists conference bookings for the current user, filtered by an approved flag, with
 * pull-to-refresh and a tap-through to a detail screen. The flag comes from the arguments set in
 * newInstance. It decides the status passed to GroupContactPresenter.loadConferences, the
 * adapter's mode and the label of the empty view. Results come back through the
 * ConferenceContract.View2 callbacks, which stop the refresh spinner and either fill or empty the
 * adapter. When the detail screen returns its result code, the row at the returned position is
 * removed.
 */
package com.jaldevia.swan.fragment.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceDetailActivity;
import com.jaldevia.swan.adapter.campus.ConferenceBookAdapter;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.ConferenceContract;
import com.jaldevia.swan.json.ConferenceBookBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.GroupContactPresenter;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.List;

public class MarkResourceFragment extends BaseMvpFragment implements
        SwipeRefreshLayout.OnRefreshListener, ConferenceContract.View2{

    /**
     * Filled by MarkResourceFragment_ViewBinding; null before binding and after unbind.
     */
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.sfl_layout)
    SwipeRefreshLayout mSflLayout;

    private int page = 1;
    private boolean isLoading = false;
    private ConferenceBookAdapter adapter;

    /**
     * Set through newInstance's arguments; an instance made some other way lists the pending
     * items (false).
     */
    private boolean approved;

    /**
     * Hands back newPresenter's GroupContactPresenter, which is the type onRefresh casts presenter
     * to. An override of newPresenter must return that type too, as its declared return type
     * requires.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark_resource;
    }

    /**
     * The flag is kept in the arguments Bundle, so it survives the fragment being re-created by
     * the system.
     */
    public static MarkResourceFragment newInstance(boolean approved) {
        MarkResourceFragment fragment = new MarkResourceFragment();
        Bundle args = new Bundle();
        args.putBoolean("approved", approved);
        fragment.setArguments(args);
        return fragment;
    }

    protected GroupContactPresenter newPresenter() {
        return new GroupContactPresenter(this);
    }

    @Override
    protected void initView() {
        // Without arguments, approved stays false.
        if (getArguments() != null) {
            approved = getArguments().getBoolean("approved");
        }
        // The first load takes the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected void initData() {
        CommonUtils.setupSwipeRefresh(mSflLayout, true);
        // The adapter receives approved when it is built, so initView must already have read it
        // from the arguments. A later change to the flag does not reach the adapter.
        adapter = new ConferenceBookAdapter(approved);
        adapter.bindToRecyclerView(mRcvData);
        CommonUtils.setupRecyclerWithDivider(getActivity(), mRcvData, adapter, false);
    }
    @Override
    protected void afterInitData() {
        super.afterInitData();
        mSflLayout.setOnRefreshListener(this);
        // loadConferences takes no page argument, so there is nothing further to page in; only a
        // pull-to-refresh reloads the list.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position travels with the item so the detail screen can return it, and
                // onActivityResult then removes that row.
                BusinessMarkResourceDetailActivity.start(MarkResourceFragment.this, (ConferenceBookBean) MarkResourceFragment.this.adapter.getItem(position), position);
            }
        });
    }

    /**
     * Status 2 asks for the approved list and 1 for the pending one. For example,
     * newInstance(true) leads to loadConferences(activity, SessionManager.userId, 2).
     */
    @Override
    public void onRefresh() {
        isLoading = true;
        page = 0;
        ((GroupContactPresenter)presenter).loadConferences(getActivity(), SessionManager.userId, approved ? 2 : 1);
    }

    @Override
    public void showConferences(List<ConferenceBookBean> bookBeanList) {
        // The spinner is stopped on every result, empty or not, so a refresh never leaves it
        // running.
        mSflLayout.setRefreshing(false);
        // A null list and an empty list are handled alike: both end in the empty view.
        if (bookBeanList != null && bookBeanList.size() > 0) {
            adapter.addBookings(bookBeanList);
            adapter.notifyDataSetChanged();
            adapter.replaceBookings(bookBeanList);
        } else {
            // Old bookings are cleared and an inflated placeholder becomes the adapter's empty
            // view, with a label chosen by approved. The placeholder is inflated with no parent,
            // so layout params on its root are not applied.
            adapter.clearBookings();
            mRcvData.removeAllViews();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_approve, null);
            if (approved) {
                ((TextView)view.findViewById(R.id.tv_content)).setText("已审核的资源");
            } else {
                ((TextView)view.findViewById(R.id.tv_content)).setText("待审核的资源");
            }
            adapter.setEmptyView(view);
        }
    }

    @Override
    public void showMessage(String message) {
        // Message callbacks also end the refresh animation, so a load that ends with a message
        // does not leave the spinner running.
        super.showMessage(message);
        mSflLayout.setRefreshing(false);
    }

    @Override
    public void onBookConfirmed(String message) {

    }

    @Override
    public void showBookResult(String str) {
        mSflLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's own request and result codes remove a row; any other result,
        // including a cancel, leaves the list unchanged.
        if (requestCode == BusinessMarkResourceDetailActivity.requestCode && resultCode == BusinessMarkResourceDetailActivity.resultCode) {
            // getIntExtra returns an int, so List.remove(int) removes by index: a row opened at
            // position 3 comes back as 3, and the fourth item is removed. A missing extra defaults
            // to 0, which removes the first item.
            adapter.getData().remove(data.getIntExtra("position", 0));
            adapter.notifyDataSetChanged();
        }
    }
}
