/*
 * Shows the organisation's partner companies so the user can pick one and return it to the caller
 * under the "b2bCompanyBean" result extra. initViews reads the current company id and the
 * parent-company flag from the launching intent. loadData builds the list and asks
 * DepartmentPresenter for partners. showPartners then fills the adapter and also publishes the
 * list in the static partnerList field, which the search screen reads. Every exit goes through
 * finishWithResult, whether it starts from a row tap, the back icon, or a result that the add or
 * search screens return to onActivityResult.
 */
package com.jaldevia.swan.activity.business.b2b;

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
import com.jaldevia.swan.adapter2.PartnerListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.contract.DepartmentContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.json.PartnerListBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.DepartmentPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.List;

/**
 * 商机-协作列表
 */

public class B2bOpportunityCollaboratorListActivity extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener, DepartmentContract.View {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.iv_titleRightAdd)
    ImageView mIvTitleRightAdd;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;

    /**
     * Static so that the search screen can read the last loaded list without making another
     * request. It is null until showPartners runs, and it keeps the previous list after this
     * screen closes.
     */
    public static List<PartnerListBean> partnerList;

    /**
     * Read from the "params" extra and false when that extra is absent. It only chooses the title
     * text.
     */
    private boolean isParentCompany;

    /**
     * Id of the current company, narrowed from the Long extra "b2bCompanyBeanId". It is null when
     * the extra is absent, and then neither self-exclusion check can match.
     */
    private Integer companyId;

    private PartnerListAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return createCollaboratorPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_collaborator_list;
    }

    protected DepartmentPresenter createCollaboratorPresenter() {
        return new DepartmentPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Long id = (Long) getIntent().getSerializableExtra("b2bCompanyBeanId");
        // The null check comes before unboxing because a missing extra yields null.
        companyId = id == null ? null : id.intValue();
        isParentCompany = getIntent().getBooleanExtra("params", false);
    }

    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleName, isParentCompany ? "父公司" : "添加合作公司");
        setViewVisible(mIvTitleRightAdd, true);
    }

    @Override
    protected void loadData() {

        // Not focusable, so a tap on the field fires the click that opens the search screen
        // instead of raising the keyboard.
        mSearchInput.setFocusable(false);
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new PartnerListAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);

        ((DepartmentPresenter) presenter).loadPartners(activity);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Depends on loadData having already created the adapter; otherwise this dereferences
        // null.
        adapter.setOnItemClickListener(this);
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.search_input, R.id.iv_titleRightAdd})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                // The back icon cancels, so no bean is returned.
                finishWithResult(false, null);
                break;
            case R.id.iv_titleRightAdd:
                IntentNavigator.openB2bCollaboratorAdd(activity);
                break;
            case R.id.search_input:
                // Passes companyId so the search screen can refuse the current company.
                IntentNavigator.openB2bCollaboratorSearchWithId(activity, companyId);
                break;
        }
    }


    /**
     * Removes the entry whose id equals companyId so a company cannot pick itself. The loop breaks
     * right after remove, so at most one entry goes and iteration never continues over the changed
     * list. For example, ids [3, 7, 9] with companyId 7 become [3, 9]. When companyId is null,
     * equals is false for every entry and nothing is removed.
     */
    @Override
    public void showPartners(List<PartnerListBean> partners) {
        showWarning("获取企业列表成功");
        for (PartnerListBean bean : partners) {
            if (bean.getId().equals(companyId)) {
                partners.remove(bean);
                break;
            }
        }

        // The published list is the filtered one, so search results also leave out the current
        // company.
        partnerList = partners;
        if (partnerList != null && partnerList.size() > 0) {
            adapter.setNewData(partnerList);
        } else {
            // An empty or null list shows a placeholder view in place of rows.
            mRcvData.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
        }
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessageDialog(activity, message, null, false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PartnerListBean bean = (PartnerListBean) adapter.getData().get(position);
        if (companyId != null && bean != null && companyId.longValue() == bean.getId().longValue()) {
            DialogUtils.showMessageDialog(activity, "父公司名称不可与当前企业名称重复", null, false);
        } else {
            finishWithResult(true, bean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled child screen leaves this one open.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 12 returns a Parcelable B2bCompanyBean. It is converted to a
                // PartnerListBean by sending its id through its string form into an Integer (42
                // becomes "42" becomes 42) and copying the base-info name. Ids outside the int
                // range throw NumberFormatException.
                case 12:
                    B2bCompanyBean companyBean = (B2bCompanyBean) data.getParcelableExtra("b2bCompanyBean");

                    PartnerListBean bean = new PartnerListBean();
                    bean.setId((Integer.valueOf(companyBean.getId().toString())));
                    bean.setName(companyBean.getCompanyBaseInfo().getName());
                    finishWithResult(true, bean);
                    break;
                // Request code 14 already carries a Serializable PartnerListBean under the same
                // key, so it is passed straight through.
                case 14:
                    PartnerListBean partner = (PartnerListBean) data.getSerializableExtra("b2bCompanyBean");
                    finishWithResult(true, partner);
                    break;
            }
        }
    }

    /**
     * Reuses the launching intent as the result intent, so the caller gets back its own extras
     * plus "b2bCompanyBean". A cancelled result carries no data.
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

}
