/*
 * Filters, by name and off the main thread, the partner list already loaded by the list screen,
 * and returns the tapped company to the caller. initViews takes the company id from the intent and
 * the shared static partnerList. The keyboard search action starts searchPartners, whose worker
 * thread posts its matches as message 1 to searchHandler, and the handler updates the adapter on
 * the main thread. A tap on a result, or on cancel, finishes through finishWithResult under the
 * "b2bCompanyBean" key.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.PartnerListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.contract.B2bCompanyContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.json.PartnerListBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.SearchPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机-添加协作-搜索
 */

public class B2bOpportunityCollaboratorSearchActivity extends BaseMvpActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener, B2bCompanyContract.View {

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;
    /**
     * The same list object as the list screen's static field, not a copy. It is null if that
     * screen never loaded partners.
     */
    private List<PartnerListBean> partnerList;
    private List<PartnerListBean> searchResults = new ArrayList<>();
    private PartnerListAdapter adapter;

    private Integer companyId;

    /**
     * A Handler built without a Looper uses the constructing thread's Looper, here the main
     * thread. So handleMessage may touch the adapter and views.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is the worker's own results list. It is never null on this path, but
                    // it is empty when nothing matched.
                    searchResults = (List<PartnerListBean>) msg.obj;
                    if ((searchResults != null) && (searchResults.size() > 0)) {
                        showWarning("搜索企业成功");
                    }
                    if (CommonUtils.isNotEmpty(searchResults)) {
                        adapter.setNewData(searchResults);
                    } else {
                        // Setting an empty list clears earlier matches before the placeholder
                        // appears.
                        adapter.setNewData(new ArrayList<PartnerListBean>());
                        mRcvData.removeAllViews();
                        adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
                    }

                    hideLoading();
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_collaborator_search;
    }

    protected SearchPresenter createSearchPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The extra must have been stored as an Integer, or be absent, which gives null; a Long
        // here would throw ClassCastException.
        companyId = (Integer) getIntent().getSerializableExtra("b2bCompanyBeanId");
        partnerList = B2bOpportunityCollaboratorListActivity.partnerList;
    }

    @Override
    protected void loadData() {

        // Refresh is disabled because the data comes from the shared list, not from a request.
        mSrlData.setEnabled(false);
        adapter = new PartnerListAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        mSearchInput.setOnEditorActionListener(this);

        adapter.setOnItemClickListener(this);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false, null);
            }
        });
    }

    @Override
    public void showCompanies(List<B2bCompanyBean> companies) {
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessageDialog(activity, message, null, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the search action is handled; other editor actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(activity);
            if (isTextEmpty(mSearchInput)) {
                showWarning("请输入搜索内容");
            } else if (CommonUtils.isNotEmpty(partnerList)) {
                searchResults = new ArrayList<>();
                searchPartners(getInputText(mSearchInput));
            } else {
                showWarning("企业列表不存在");
            }
        }

        // Returning false leaves the event unconsumed, so default editor handling still runs.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PartnerListBean bean = (PartnerListBean) adapter.getData().get(position);
        // The same self-check as the list screen, plus a null-id guard before unboxing. With
        // companyId 7, tapping an entry with id 7 shows the dialog and keeps the screen open.
        if (companyId != null && bean != null && bean.getId() != null && companyId.longValue() == bean.getId().longValue()) {
            DialogUtils.showMessageDialog(activity, "不可选择自己, 请选择其他企业", null, false);
        } else {
            finishWithResult(true, bean);
        }
    }

    /**
     * Same result contract as the list screen: the launching intent is reused with
     * "b2bCompanyBean", and a cancel carries no data.
     */
    private void finishWithResult(boolean isOk, PartnerListBean bean) {
        if (isOk) {
            Intent intent = getIntent();
            intent.putExtra("b2bCompanyBean", bean);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Each call starts a new thread that does a case-sensitive substring test with
     * String.contains. For example, key "Tech" matches "HiTech Ltd" but not "hitech".
     */
    private void searchPartners(final String key) {
        showMessage("查询中");

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Collects matches in a list owned by this worker; the handler takes it from the
                // message once the loop has finished.
                final List<PartnerListBean> results = new ArrayList<>();
                for (PartnerListBean bean : partnerList) {
                    if (bean.getName().contains(key)) {
                        results.add(bean);
                    }
                }

                // The what value 1 matches the handler's only case, and the list passes to the
                // main thread as msg.obj.
                searchHandler.obtainMessage(1, results).sendToTarget();
            }
        }).start();
    }
}
