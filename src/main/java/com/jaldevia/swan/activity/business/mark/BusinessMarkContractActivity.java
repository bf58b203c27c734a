/*
 * Lists contracts that await review and opens one for a decision. loadData sets up pull-to-refresh
 * and the adapter, then asks the SelectionPresenter for contracts using the user id and 1. The
 * presenter answers through the View2 callbacks, which fill or empty the list and stop the refresh
 * spinner. Tapping a row first requests write access to external storage: if granted, the operate
 * screen opens for a result with the contract id and row position; if refused, a dialog offers the
 * app settings page. An accepted or rejected result removes the row at the returned position.
 */
package com.jaldevia.swan.activity.business.mark;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.campus.CampusContractApproveAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.CampusContract;
import com.jaldevia.swan.json.CampusContractsBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.SelectionPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BusinessMarkContractActivity extends BaseMvpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener , CampusContract.View2 {

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.sfl_layout)
    SwipeRefreshLayout mSflLayout;
    /**
     * Created in loadData, so it is null before loading.
     */
    private CampusContractApproveAdapter contractAdapter;
    /**
     * Header row, shown only while the list has contracts.
     */
    @BindView(R.id.ll_top)
    LinearLayout ll_top;


    @Override
    protected BasePresenter createPresenter() {
        // loadData and onRefresh cast presenter to SelectionPresenter, so this must keep
        // returning one.
        return createApprovePresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_contract;
    }

    /**
     * Protected factory, so a subclass can supply a different SelectionPresenter; the casts in
     * loadData and onRefresh require that type.
     */
    protected SelectionPresenter createApprovePresenter() {
        return new SelectionPresenter(this);
    }

    @Override
    protected void initView() {
        setTitleText(mTvTitleName, "待审核合同");
    }

    @Override
    protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSflLayout, true);
        mSflLayout.setOnRefreshListener(this);

        contractAdapter = new CampusContractApproveAdapter();
        contractAdapter.bindToRecyclerView(mRcvData);

        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, contractAdapter, false);

        ((SelectionPresenter) presenter).saveCampusContract(this, SessionManager.userId,1);

        contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                // The item is looked up now, before the permission result arrives asynchronously,
                // and only its id and position are passed on.
                final CampusContractsBean contract = contractAdapter.getItem(position);

                new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives RxPermissions' granted flag as an Object,
                        // hence the cast.
                        handlePermissionResult((Boolean) o);
                    }

                    public void handlePermissionResult(Boolean granted) {
                        if (granted) {
                            BusinessMarkContractOperateActivity.start(BusinessMarkContractActivity.this, contract.getId(), position);
                        } else {
                            // Confirm opens this app's settings page so the user can grant the
                            // permission; cancel does nothing.
                            DialogUtils.showTitledConfirmDialog(activity, "请允许钻时日历访问手机外部存储", "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.getAppSettingsIntent(activity));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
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
        }
    }
    @Override
    public void showCampusContracts(List<CampusContractsBean> contracts) {
        // The spinner is stopped first, whichever branch follows.
        mSflLayout.setRefreshing(false);

        if (contracts != null && contracts.size() > 0) {
            ll_top.setVisibility(View.VISIBLE);
            contractAdapter.addContracts(contracts);
            contractAdapter.notifyDataSetChanged();
            contractAdapter.replaceContracts(contracts);
        } else {
            // An empty or null list hides the header, clears the adapter and its child views, and
            // shows the no-approval layout as the empty view.
            ll_top.setVisibility(View.GONE);
            contractAdapter.clearContracts();
            mRcvData.removeAllViews();
            contractAdapter.setEmptyView(R.layout.view_no_approve);
        }
    }

    @Override
    public void showCampusError(String msg) {

    }

    @Override
    public void showCampusWarning(String msg) {
        // Warnings are shown as a toast and also end a running refresh.
        showToast(msg);

        mSflLayout.setRefreshing(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the operate screen's accept and reject codes remove a row; backing out or any other
        // result leaves the list unchanged. The position extra defaults to 0.
        if (requestCode == BusinessMarkContractOperateActivity.REQUEST_OPERATE && (resultCode == BusinessMarkContractOperateActivity.RESULT_ACCEPTED || resultCode == BusinessMarkContractOperateActivity.RESULT_REJECTED)) {
            contractAdapter.remove(data.getIntExtra(BusinessMarkContractOperateActivity.EXTRA_POSITION, 0));
            contractAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Messages are handled like warnings: a toast, then the spinner stops.
        showToast(msg);

        mSflLayout.setRefreshing(false);
    }

    /**
     * Pull-to-refresh repeats the initial query with the same arguments.
     */
    @Override
    public void onRefresh() {
        ((SelectionPresenter) presenter).saveCampusContract(this, SessionManager.userId,1);
    }
}
