/*
 * Shows the user's opportunity contacts in a list and returns the contact the user picks to the
 * caller. loadData builds the adapter and asks the ContactGroupPresenter to load contacts. The
 * contacts come back through showOppContacts and are kept in contactList. A pick can come from
 * tapping a row, from the search screen or from the add screen. Each of these paths ends in
 * finishWithResult, which sets RESULT_OK with the contact under "b2bOrgContactBean"; the back
 * button sets RESULT_CANCELED instead.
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
import com.jaldevia.swan.adapter2.OppContactListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.contract.OppContactContract;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ContactGroupPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.List;

public class B2bOpportunityContactListActivity extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener, OppContactContract.View {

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

    private OppContactListAdapter contactAdapter;
    /**
     * Holds the last list the presenter delivered, and is null until showOppContacts runs. This is
     * also the list handed to the search screen.
     */
    private List<OppContactListBean> contactList;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from createListPresenter, whose return type is
        // ContactGroupPresenter, so the cast in loadData holds.
        return createListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_contact_list;
    }

    protected ContactGroupPresenter createListPresenter() {
        return new ContactGroupPresenter(this);
    }


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleName, "添加项目联系人");
        setViewVisible(mIvTitleRightAdd, true);
    }

    @Override
    protected void loadData() {
        // Made non-focusable so that a tap on the search box fires onClick and opens the search
        // screen, instead of raising the keyboard here.
        mSearchInput.setFocusable(false);
        CommonUtils.setupSwipeRefresh(mSrlData, false);

        contactAdapter = new OppContactListAdapter(activity);
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, contactAdapter, true);
        //加载所有的联系人
        ((ContactGroupPresenter) presenter).loadOppContacts(activity);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Relies on contactAdapter, which loadData creates, so loadData must run before this
        // method.
        contactAdapter.setOnItemClickListener(this);
    }


    @Override
    @OnClick({R.id.iv_titleBack, R.id.iv_titleRightAdd, R.id.search_input})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                // A back tap reports RESULT_CANCELED and returns no contact.
                finishWithResult(false, null);
                break;
            case R.id.iv_titleRightAdd:
                IntentNavigator.openB2bContactAdd(activity);
                break;
            case R.id.search_input:
                // Passes the list loaded so far; the search screen filters this list in memory
                // rather than loading contacts again.
                IntentNavigator.openB2bContactSearch(activity, contactList);
                break;
        }
    }

    @Override
    public void showOppContacts(List<OppContactListBean> list) {
        contactList = list;
        // A null or empty list removes the old rows and shows an empty-state view instead of
        // contacts.
        if (CommonUtils.isNotEmpty(contactList)) {
            Logger.logDebug("getAllOrgContactByUserIdSuccess mList: " + contactList.size());
            contactAdapter.setContacts(contactList);
        } else {
            mRcvData.removeAllViews();
            contactAdapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
        }
    }

    @Override
    public void showError(String message) {
        DialogUtils.showSimpleDialog(activity, message, null, false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's bean from the adapter's data is returned as the chosen contact.
        OppContactListBean bean = (OppContactListBean) adapter.getData().get(position);
        finishWithResult(true, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //需要判断是哪个requestCode
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // contact picked on the search screen
                case 9:
                    OppContactListBean pickedContact = (OppContactListBean) data.getSerializableExtra("b2bOrgContactBean");
                    finishWithResult(true, pickedContact);
                    break;
                // contact newly created on the add screen
                case 8:
                    FullOrgContactBean fullOrgContactBean = (FullOrgContactBean) data.getSerializableExtra("b2bOrgContactBean");
                    // The add screen returns a full contact; only its id and its base-info name
                    // are copied into the list bean that the caller expects.
                    OppContactListBean bean = new OppContactListBean();
                    bean.setId(fullOrgContactBean.getId());
                    bean.setName(fullOrgContactBean.getBaseInfo().getName());
                    finishWithResult(true, bean);
                    break;
                default:
                    break;
            }
        }
    }

    private void finishWithResult(boolean ok, OppContactListBean beanReturn) {
        if (ok) {
            // Reuses the launching intent as the result, so the caller also gets back any extras
            // it sent, next to the chosen contact.
            Intent intent = getIntent();
            intent.putExtra("b2bOrgContactBean", beanReturn);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
