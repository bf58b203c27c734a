/*
 * Lets the user pick a project contact: it loads the list through OrgContactListPresenter, which
 * reports back via showSearchResults or showError. Tapping a row, picking in
 * B2cClueContactSearchActivity, or pressing back each ends the screen through finishWithResult,
 * RESULT_OK carrying the bean under Consts.orgContactKey. A contact created in
 * B2cClueContactCreateActivity does not end the screen; it is inserted at the top of the list
 * instead. Request codes 1036 and 1070 link the two launched screens to their handling in
 * onActivityResult.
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
import com.jaldevia.swan.adapter.OppContactListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrgContactSearchContract;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.OrgContactListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  B2C 客户添加项目联系人页面
 * </pre>
 *
 */
public class B2cClueContactListActivity extends BaseMvpActivity implements
        BaseQuickAdapter.OnItemClickListener, OrgContactSearchContract.View2 {

    @BindView(R.id.iv_titleBack) ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName) TextView mTvTitleName;
    @BindView(R.id.iv_titleRightAdd) ImageView mIvTitleRightAdd;
    @BindView(R.id.search_input) TextView mSearchInput;
    @BindView(R.id.rcv_data) RecyclerView mRcvData;
    @BindView(R.id.srl_data) SwipeRefreshLayout mSrlData;

    private OppContactListAdapter adapter;
    /**
     * Holds the very list the presenter last delivered; onActivityResult inserts new contacts into
     * this same object.
     */
    private List<FullOrgContactBean> contacts; // 该页面所有的 contact

    @Override protected int getLayoutId() {
        return R.layout.activity_b2c_clue_contact_list;
    }

    @Override protected BasePresenter createPresenter() {
        return createOrgContactListPresenter();
    }

    /**
     * Protected, so a subclass can return a differently built presenter while createPresenter
     * stays the same.
     */
    protected OrgContactListPresenter createOrgContactListPresenter() {
        return new OrgContactListPresenter(this);
    }

    @Override protected void initView() {
        setTextOrEmpty(mTvTitleName, "\u6dfb\u52a0\u9879\u76ee\u8054\u7cfb\u4eba");
        setViewVisible(mIvTitleRightAdd, true);
    }

    @Override protected void loadData() {
        // Pull to refresh is turned off; the list loads only once, in loadData.
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        // initEvents attaches the item listener to this adapter, so loadData must run before
        // initEvents.
        adapter = new OppContactListAdapter(activity);
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);

        ((OrgContactListPresenter) presenter).searchContacts(activity);
    }

    @Override protected void initEvents() {
        super.initEvents();
        adapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.iv_titleBack, R.id.iv_titleRightAdd, R.id.search_input})
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                // 返回
                finishWithResult(false, null);
                break;
            case R.id.iv_titleRightAdd:
                // 添加新的联系人
                startActivityForResult(new Intent(activity, B2cClueContactCreateActivity.class),
                        1036);
                break;
            case R.id.search_input:
                // 搜索联系人
                startActivityForResult(new Intent(activity, B2cClueContactSearchActivity.class),
                        1070);
                break;
        }
    }

    @Override public void showSearchResults(List<FullOrgContactBean> contacts) {
        this.contacts = contacts;
        // A null or empty result leaves the adapter's data unchanged; the RecyclerView's child
        // views are removed and the adapter's empty view shown.
        if (this.contacts != null && this.contacts.size() > 0) {
            adapter.setNewData(this.contacts);
        } else {
            mRcvData.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
        }
    }

    @Override public void showError(String message) {
        DialogUtils.showDialog(activity, message, null, false);
    }

    @Override public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The position indexes the adapter's current data, which is the same list held in
        // contacts.
        FullOrgContactBean data = (FullOrgContactBean) quickAdapter.getData().get(position);
        finishWithResult(true, data);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of search or create leaves this screen as
        // it was.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1070:
                    // The pick is passed straight through to this screen's caller.
                    FullOrgContactBean contact =
                            (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    finishWithResult(true, contact);
                    break;
                case 1036:
                    FullOrgContactBean newContact =
                            (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    // A null list is replaced by an empty one; adding still fails if it is
                    // fixed-size, which depends on the presenter's result.
                    if (contacts == null) {
                        contacts = new ArrayList<>();
                    }
                    // Index 0 puts the new contact first; setNewData then redraws with the grown
                    // list.
                    contacts.add(0, newContact);
                    adapter.setNewData(contacts);
                    break;
            }
        }
    }

    /**
     * The one exit path: success returns the contact on the launching intent with RESULT_OK,
     * otherwise RESULT_CANCELED with no data.
     */
    private void finishWithResult(boolean success, FullOrgContactBean contact) {
        if (success) {
            Intent intent = getIntent();
            intent.putExtra(Consts.orgContactKey, contact);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

}
