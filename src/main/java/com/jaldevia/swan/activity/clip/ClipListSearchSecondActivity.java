/*
 * Shows the clip search results for a keyword passed in the intent, as a paged list with pull-up
 * loading. The keyword is read in initViews and used by loadData, which sets up the list and asks
 * ListPresenter for page 1; later pages come from the load-more listener. The presenter answers
 * through showClipPage or showError, and showClipPage advances pageIndex and decides when no more
 * pages remain. Closing returns OK with a flag saying whether a clip was changed from here.
 */
package com.jaldevia.swan.activity.clip;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.clip.adapter.ClipAllListAdapter3;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ClipListContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ListPresenter;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.util.List;

public class ClipListSearchSecondActivity extends BaseMvpActivity implements ClipListContract.View2 {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.xrv_content)
    XRefreshView mXrvContent;
    @BindView(R.id.rl_no_content)
    RelativeLayout mRlNoContent;
    /**
     * Page size sent to the presenter. It is also the threshold for the last page: a page with
     * fewer items ends loading.
     */
    private int pageSize = 30;
    /**
     * Next page to request. It is reset to 1 on refresh and set to pageNo + 1 after each page
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * Set once a 1054 request returns OK, and returned to the caller on close.
     */
    private boolean dataChanged = false;
    private LinearLayoutManager layoutManager;
    private ClipAllListAdapter3 adapter;
    private String keyword;

    @Override
    protected BasePresenter createPresenter() {

        return newPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        keyword = intent.getStringExtra(Consts.searchContentKey);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_search_second;
    }

    protected ListPresenter newPresenter() {
        return new ListPresenter(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {

        mTvSearch.setText(keyword);
        // The adapter starts with no data; the first page fills it through setClips.
        adapter = new ClipAllListAdapter3(null, activity);
        layoutManager = new LinearLayoutManager(activity);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.setAdapter(adapter);
        mXrvContent.setPinnedTime(1000);
        mXrvContent.setMoveForHorizontal(true);
        //设置上拉加载更多
        mXrvContent.setPullLoadEnable(true);
        //设置静默加载模式
        mXrvContent.setAutoLoadMore(true);


        // Pull-down refresh is turned off, so only pull-up loading is active.
        mXrvContent.setAutoRefresh(false);
        mXrvContent.setPullRefreshEnable(false);

        adapter.setCustomLoadMoreView(new CustomFooterView(activity));
        mXrvContent.enableReleaseToLoadMore(true);
        mXrvContent.enableRecyclerViewPullUp(true);
        mXrvContent.enablePullUpWhenLoadCompleted(true);
        mXrvContent.setCustomHeaderView(new CustomHeader(activity, 1000));

        ((ListPresenter) presenter).loadClipPage(
                activity, keyword, pageIndex, pageSize);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mXrvContent.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                pageIndex = 1;
                ((ListPresenter) presenter).loadClipPage(
                        activity, keyword, pageIndex, pageSize);
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                ((ListPresenter) presenter).loadClipPage(
                        activity, keyword, pageIndex, pageSize);
            }

        });

    }


    @OnClick({R.id.iv_back, R.id.tv_search})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // Both views close the screen with RESULT_OK, so the caller always gets OK and must
            // read the change flag.
            case R.id.tv_search:
                Intent intent = getIntent();
                intent.putExtra(Consts.isChangedKey, dataChanged);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    public void showClipPage(List<NewClip> clipList, int pageNo, int totalPage) {
        // 加载成功分页查询日程
        mXrvContent.setPullLoadEnable(true);
        // Page 1 replaces the list and ends the refresh, while later pages are appended. In both
        // cases a short page, for example 12 items against 30, marks loading complete so no
        // further page is requested.
        if (pageNo == 1) {
            adapter.setClips(clipList);
            mXrvContent.stopRefresh();
            if (clipList.size() < pageSize) {
                mXrvContent.setLoadComplete(true);
            } else {
                mXrvContent.setLoadComplete(false);
            }
        } else {
            adapter.appendClips(clipList);
            if (clipList.size() < pageSize) {
                mXrvContent.setLoadComplete(true);
            } else {
                mXrvContent.stopLoadMore(true);
            }
        }
        // Derived from the page the presenter reports, not from the request: after page 2 arrives,
        // the next load asks for page 3.
        pageIndex = pageNo + 1;
        // Depends on the total adapter item count, so the empty panel shows only when page 1
        // itself came back empty.
        if (adapter.getAdapterItemCount() == 0) {
            mRlNoContent.setVisibility(View.VISIBLE);
        } else {
            mRlNoContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        // 加载日程出错
        DialogUtils.showConfirmDialogWithFlag(activity, message, null, false);
        mXrvContent.stopRefresh();
        mXrvContent.setLoadComplete(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 so the list reflects the change, and records the change for the
        // result sent on close.
        if (requestCode == 1054 && resultCode == RESULT_OK) {
            pageIndex = 1;
            ((ListPresenter) presenter).loadClipPage(activity, keyword, pageIndex, pageSize);
            dataChanged = true;
        }
    }

}
