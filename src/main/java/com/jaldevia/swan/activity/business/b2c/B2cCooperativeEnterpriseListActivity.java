/*
 * Shows the current user's cooperating companies in a list and links to search, create and detail
 * screens. The presenter loads the list and hands it back through showOrgCompanies. That method
 * either fills the adapter or shows an empty view. Each child screen is started for a result with
 * its own request code. Any RESULT_OK coming back triggers the same full reload through the
 * presenter.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CooperativeEnterpriseAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrgCompanyListContract;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.OrgCompanyListPresenter;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class B2cCooperativeEnterpriseListActivity extends BaseMvpActivity
        implements BaseQuickAdapter.OnItemClickListener, OrgCompanyListContract.View2 {
    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.tv_title_mid)
    TextView mTvTitleMid;
    @BindView(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;

    private CooperativeEnterpriseAdapter adapter;
    private List<FullOrgCompanyBean> enterpriseList;

    /**
     * Holds this activity so it can be passed as the Context for intents, the presenter and the
     * CommonUtils helpers.
     */
    private Activity activity = this;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createEnterprisePresenter so a subclass can supply its own presenter. The
        // later casts of presenter to OrgCompanyListPresenter need that factory to return this
        // type.
        return createEnterprisePresenter();
    }

    @Override
    protected void initViews() {

    }

    protected OrgCompanyListPresenter createEnterprisePresenter() {
        return new OrgCompanyListPresenter(this);
    }

    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleMid, "添加合作公司");
    }

    @Override
    protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSrlData,false);
        // The adapter must exist before initEvents registers the click listener and before
        // showOrgCompanies writes data into it.
        adapter = new CooperativeEnterpriseAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, mRvData, adapter, true);

        ((OrgCompanyListPresenter) presenter).loadOrgCompanies(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_customer_list;
    }

    @Override
    public void showOrgCompanies(List<FullOrgCompanyBean> companies) {
        // The list is kept as given. A null or empty list takes the else branch: for example,
        // companies = [] gives the adapter a fresh empty list and an empty view.
        enterpriseList = companies;
        if (enterpriseList != null && enterpriseList.size() > 0) {
            adapter.setNewData(enterpriseList);
        } else {
            // Clears any rows still drawn from an earlier non-empty result before the empty view
            // is attached.
            mRvData.removeAllViews();
            adapter.setNewData(new ArrayList<FullOrgCompanyBean>());
            adapter.setEmptyView(CommonUtils.createEmptyView(activity, 4));
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Registers this activity as the item click handler. The adapter is built in loadData, so
        // this relies on loadData running before initEvents.
        adapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.tv_search, R.id.iv_title_left, R.id.iv_title_right})
    @Override
    public void onClick(View v) {
        // Calls the base handler first so shared click handling still runs before the
        // screen-specific cases.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_search:
                // Request codes are 1072 for search, 1033 for create and 1031 for detail.
                // onActivityResult matches on these same numbers, so they must stay in sync.
                startActivityForResult(new Intent(activity, B2cCooperativeEnterpriseSearchActivity.class), 1072);
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                startActivityForResult(new Intent(activity, B2cCooperativeEnterpriseCreateEditActivity.class), 1033);
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter rather than the parameter, so position indexes the data
        // last passed to setNewData.
        FullOrgCompanyBean orgCompanyBean = (FullOrgCompanyBean) this.adapter.getData().get(position);

        Intent intent = new Intent(activity, B2cCooperativeEnterpriseDetailActivity.class);
        intent.putExtra(Consts.orgCompanyKey, orgCompanyBean);
        // Sends the row position along with the company so the detail screen can report which row
        // it changed.
        intent.putExtra(Consts.positionKey, position);
        startActivityForResult(intent, 1031);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, so a cancelled child screen leaves the list untouched. All three
        // request codes do the same full reload rather than patching one row.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1031:
                    ((OrgCompanyListPresenter) presenter).loadOrgCompanies(activity);
                    break;
                case 1033:
                    ((OrgCompanyListPresenter) presenter).loadOrgCompanies(activity);
                    break;
                case 1072:
                    ((OrgCompanyListPresenter) presenter).loadOrgCompanies(activity);
                    break;
            }
        }
    }
}
