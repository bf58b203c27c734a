/*
 * Shows one customer and lets the user edit it, manage its opportunity items, or delete it. The
 * customer summary from the launching intent is loaded through the presenter. The presenter
 * reports back through showB2CUser, which stores the full record in contactDetail, and
 * renderCustomerDetail then fills the labels and builds one row per item whose status is not
 * excluded. The edit, new-item, item-edit and transaction-list screens are started for results;
 * each OK result patches contactDetail, sets edited, and reruns initView, loadData and initEvents.
 * On back, the patched record goes to the caller only when edited is true.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.B2CUserContract;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.OppAppCreateBean;
import com.jaldevia.swan.presenter.B2CUserPresenter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.CustomerMenuPopup;
import com.jaldevia.swan.view.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class B2cCustomerDetailActivity extends BaseMvpActivity implements B2CUserContract.View2 {

    /**
     * Held so the anonymous listeners below can pass the activity as a Context without qualifying
     * this.
     */
    private Activity activity = B2cCustomerDetailActivity.this;

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave)
    TextView mTvTitleSave;
    @BindView(R.id.iv_titleRightDot)
    ImageView mIvTitleRightDot;

    @BindView(R.id.ll_customer_type)
    LinearLayout mLlCustomerType;
    @BindView(R.id.tv_customer_type)
    TextView mTvCustomerType;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_mobile_number)
    TextView mTvMobileNumber;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.tv_source)
    TextView mTvSource;

    @BindView(R.id.tv_member_management)
    TextView mTvMemberManagement;

    @BindView(R.id.ll_create_clue)
    LinearLayout mLlCreateClue;
    @BindView(R.id.ll_new_clue)
    LinearLayout mLlNewClue;

    private int viewWidth;
    private int viewOffsetX;
    private CustomerMenuPopup actionPopup;

    /**
     * userInfo is the summary from the launching intent and is what the presenter loads and
     * deletes by. contactDetail is the full record from the load, later patched by activity
     * results.
     */
    private B2CUserInfoBean userInfo;
    private FullOrgContactBean contactDetail;
    /**
     * Set by any OK result that carries data from a child screen. It decides whether back returns
     * RESULT_OK with contactDetail or RESULT_CANCELED.
     */
    private boolean edited;

    @Override
    protected BasePresenter createPresenter() {
        return createCustomerPresenter();
    }

    /**
     * Being protected, this can be overridden to supply another B2CUserPresenter. The casts
     * elsewhere in this class rely on the presenter being one.
     */
    protected B2CUserPresenter createCustomerPresenter() {
        return new B2CUserPresenter(this);
    }

    @Override
    protected void initView() {
        mIvTitleRightDot.setVisibility(View.VISIBLE);
        mTvTitleSave.setVisibility(View.VISIBLE);
        // Before the load returns, contactDetail is still null, so the title falls back to
        // userInfo, which initViews must already have set.
        mTvTitleName.setText(contactDetail != null ? contactDetail.getBaseInfo().getName() : userInfo.getName());
        mTvTitleSave.setText("编辑");
    }

    private void renderCustomerDetail() {
        // Only the first business-set entry decides the type label. A type outside 1 to 5 leaves
        // the label's previous text in place.
        if (contactDetail.getOrgContactBusinessSetList().size() == 0) {
            mLlCustomerType.setVisibility(View.GONE);
        } else {
            mLlCustomerType.setVisibility(View.VISIBLE);
            switch (contactDetail.getOrgContactBusinessSetList().get(0).getType()) {
                case 1:
                    mTvCustomerType.setText("目标客户");
                    break;
                case 2:
                    mTvCustomerType.setText("客户");
                    break;
                case 3:
                    mTvCustomerType.setText("重要客户");
                    break;
                case 4:
                    mTvCustomerType.setText("拒绝的客户");
                    break;
                case 5:
                    mTvCustomerType.setText("旧客户");
                    break;
            }
        }

        // The item list is cleared and the create-item row hidden before rebuilding, so repeated
        // renders after each result do not stack duplicate rows.
        mLlCreateClue.setVisibility(View.GONE);
        mLlNewClue.removeAllViews();
        List<OppAppCreateBean> oppList = contactDetail.getOppList();
        if (oppList != null && oppList.size() > 0) {
            for (final OppAppCreateBean opp : oppList) {
                // Items with status 5, 6 or 8 through 11 are skipped. For example, a list with
                // statuses 1 and 9 yields one row.
                if (opp.getStatus() == 5 || opp.getStatus() == 6 || opp.getStatus() == 8 || opp.getStatus() == 9 || opp.getStatus() == 10 || opp.getStatus() == 11) {
                    continue;
                }
                View view = View.inflate(this, R.layout.view_clue_item, null);
                final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(opp.getName());

                final TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                // A null amount shows 0, and other amounts are truncated by intValue, so 1999.99
                // shows as 1999.
                tv_amount.setText((opp.getAmount() != null ? opp.getAmount().intValue() : 0) + "");

                final ImageView iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
                final TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                // Sets the dot tint and label by status. A status not matched here leaves the item
                // layout's defaults.
                switch (opp.getStatus()) {
                    case 1:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_22ac38));
                        tv_status.setText("线索");
                        break;
                    case 2:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_ea68a2));
                        tv_status.setText("倾向");
                        break;
                    case 3:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_3499fe));
                        tv_status.setText("预计赢得");
                        break;
                    case 4:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_f29b76));
                        tv_status.setText("赢得");
                        break;
                    case 5:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_5bcbcf));
                        tv_status.setText("交付");
                        break;
                    case 6:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_cce198));
                        tv_status.setText("使用");
                        break;
                    case 7:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_a0a0a0));
                        tv_status.setText("结束");
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        iv_dot.setColorFilter(getResources().getColor(R.color.color_fa7460));
                        tv_status.setText("失去");
                        break;
                }
                // Tapping a row opens the item editor with both the item and the customer. The
                // 1063 result later swaps the edited item back in by id.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, B2cClueCreateEditActivity.class);
                        intent.putExtra(Consts.orgOpportunityKey, opp);
                        intent.putExtra(Consts.orgContactKey, contactDetail);
                        startActivityForResult(intent, 1063);
                    }
                });
                mLlNewClue.addView(view);
            }
            // If every item was skipped, no rows were added, so the create-item row is shown just
            // as for an empty or null list.
            if (mLlNewClue.getChildCount() == 0) {
                mLlCreateClue.setVisibility(View.VISIBLE);
            }
        } else {
            mLlCreateClue.setVisibility(View.VISIBLE);
        }

        mTvName.setText(contactDetail.getBaseInfo().getName());
        // Only the first phone number is shown, and below, only the first address and the first
        // email. A null or empty list leaves its label unchanged.
        if (contactDetail.getBaseInfo().getMobileNumberList() != null && contactDetail.getBaseInfo().getMobileNumberList().size() > 0) {
            mTvMobileNumber.setText(contactDetail.getBaseInfo().getMobileNumberList().get(0).getValue());
        }

        // Only gender 0 and 1 are mapped; null or any other value leaves the label untouched.
        if (contactDetail.getBaseInfo().getGender() != null) {
            switch (contactDetail.getBaseInfo().getGender()) {
                case 0:
                    mTvSex.setText("女");
                    break;
                case 1:
                    mTvSex.setText("男");
                    break;
            }
        }

        if (contactDetail.getBaseInfo().getAddresss() != null && contactDetail.getBaseInfo().getAddresss().size() > 0) {
            final AddressBean addressBean = contactDetail.getBaseInfo().getAddresss().get(0);
            // Address parts are joined with no separator and null parts become empty. A province
            // "A" and city "B" with nothing else therefore show as "AB".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(addressBean.getProvince() != null ? addressBean.getProvince() : "");
            stringBuilder.append(addressBean.getCity() != null ? addressBean.getCity() : "");
            stringBuilder.append(addressBean.getDistrict() != null ? addressBean.getDistrict() : "");
            stringBuilder.append(addressBean.getStreet() != null ? addressBean.getStreet() : "");
            stringBuilder.append(addressBean.getDetailAddress() != null ? addressBean.getDetailAddress() : "");
            mTvAddress.setText(stringBuilder.toString());
        }

        if (contactDetail.getBaseInfo().getEmailList() != null && contactDetail.getBaseInfo().getEmailList().size() > 0) {
            mTvEmail.setText(contactDetail.getBaseInfo().getEmailList().get(0).getValue());
        }

        // Origins 1 to 8 each map to a label; null or any other value leaves the source label as
        // it was.
        if (contactDetail.getContactOrigin() != null) {
            switch (contactDetail.getContactOrigin()) {
                case 1:
                    mTvSource.setText("推荐");
                    break;
                case 2:
                    mTvSource.setText("重复购买");
                    break;
                case 3:
                    mTvSource.setText("偶然走进");
                    break;
                case 4:
                    mTvSource.setText("个人贡献");
                    break;
                case 5:
                    mTvSource.setText("业务社交");
                    break;
                case 6:
                    mTvSource.setText("陌生拜访");
                    break;
                case 7:
                    mTvSource.setText("谋划");
                    break;
                case 8:
                    mTvSource.setText("发掘");
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        //初始化popup
        actionPopup = new CustomerMenuPopup(this.activity);

        ((B2CUserPresenter) presenter).loadB2CUser(this, userInfo);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_customer_detail;
    }

    @Override
    protected void initViews() {
        // Reads the customer summary from the launching intent. The result this screen returns
        // puts a FullOrgContactBean under the same key instead.
        userInfo = (B2CUserInfoBean) getIntent().getSerializableExtra(Consts.orgContactKey);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // actionPopup is created in loadData, so that method must run before this one or the
        // popup is null here. This method runs again after each result, which replaces the popup's
        // listener rather than adding one.
        actionPopup.setListener(new CustomerMenuPopup.CustomerMenuListener() {
            @Override
            public void onNewClue() {

                // Uses request code 1064, the same as the create-item row, so both paths land in
                // the branch that appends the new item.
                Intent intent = new Intent(activity, B2cClueCreateEditActivity.class);
                intent.putExtra(Consts.orgContactKey, contactDetail);
                startActivityForResult(intent, 1064);
            }

            @Override
            public void onTransactionRecord() {

                // Passes the current item list. The result under request code 1 replaces the whole
                // list.
                Intent intent = new Intent(activity, B2cCompleteClueListActivity.class);
                intent.putExtra(Consts.orgContactKey, contactDetail);
                intent.putExtra(Consts.orgOpportunityListKey,(Serializable) contactDetail.getOppList());
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDeleteCustomer() {


                // The customer is deleted by userInfo, not contactDetail, and only after the user
                // confirms; cancel does nothing.
                DialogUtils.showConfirmDialog(
                        activity, "确定要删除该客户吗?", new PromptDialog.PromptListener() {
                            @Override
                            public void onConfirm() {
                                ((B2CUserPresenter) presenter).deleteB2CUser(activity, userInfo);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });
    }

    @OnClick({
            R.id.iv_titleBack,
            R.id.iv_titleRightDot,
            R.id.ll_create_clue,
            R.id.tv_member_management,
            R.id.tv_titleSave,
    })
    @Override
    public void onClick(final View v) {
        // super.onClick runs first for every id, then the switch picks this screen's action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                // The launching intent is reused as the result, so its other extras go back too.
                // The contact key now holds the patched record instead of the summary.
                if (edited) {
                    Intent intent = getIntent();
                    intent.putExtra(Consts.orgContactKey, contactDetail);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.iv_titleRightDot:
                actionPopup.show(mIvTitleRightDot);
                break;
            case R.id.ll_create_clue:
                Intent clueIntent = new Intent(activity, B2cClueCreateEditActivity.class);
                clueIntent.putExtra(Consts.orgContactKey, contactDetail);
                startActivityForResult(clueIntent, 1064);
                break;
            case R.id.tv_member_management:
                Intent memberIntent = new Intent(activity, WebOpportunityListActivity.class);
                // The data extra joins the user id, the organization id and a fixed 2 with commas.
                // The url extra depends on which of two port suffixes ApiUrls.baseUrl ends with.
                // With neither suffix, no url extra is set.
                memberIntent.putExtra("data", SessionManager.userId + "," + SessionManager.organizationId + ",2");
                if (ApiUrls.baseUrl.endsWith("8080")) {
                    memberIntent.putExtra("url", "http://member.crm.example");
                } else if (ApiUrls.baseUrl.endsWith("8686")) {
                    memberIntent.putExtra("url", "http://memberonline.crm.example");
                }
                startActivity(memberIntent);
                break;
            case R.id.tv_titleSave:
                // Request code 1038 brings the edited record back, and onActivityResult replaces
                // contactDetail with it whole.
                Intent editIntent = new Intent(activity, B2cCustomerCreateEditActivity.class);
                editIntent.putExtra(Consts.orgContactKey, contactDetail);
                startActivityForResult(editIntent, 1038);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each OK branch with data patches contactDetail, sets edited, and reruns initView,
        // loadData and initEvents in that order. The order is needed because initEvents uses the
        // popup that loadData creates. Non-OK results and null data change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1038 && resultCode == RESULT_OK) {
            if (data != null) {
                contactDetail = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                edited = true;

                initView();
                loadData();
                initEvents();
            }
        } else if (requestCode == 1064 && resultCode == RESULT_OK) {
            if (data != null) {
                OppAppCreateBean oppAppCreateBean = (OppAppCreateBean) data.getSerializableExtra(Consts.orgOpportunityKey);
                // A customer with no items yet has a null list, so one is created before
                // appending.
                if (contactDetail.getOppList() == null) {
                    contactDetail.setOppList(new ArrayList<OppAppCreateBean>());
                }
                contactDetail.getOppList().add(oppAppCreateBean);
                edited = true;

                initView();
                loadData();
                initEvents();
            }
        } else if (requestCode == 1063 && resultCode == RESULT_OK) {
            if (data != null) {
                OppAppCreateBean oppAppCreateBean = (OppAppCreateBean) data.getSerializableExtra(Consts.orgOpportunityKey);
                // Finds the item with the same id and replaces it at the same index, so row order
                // is kept. If no id matches, the list is unchanged but edited is still set.
                for (int i = 0; i < contactDetail.getOppList().size(); i++) {
                    OppAppCreateBean existing = contactDetail.getOppList().get(i);
                    if (existing.getId().equals(oppAppCreateBean.getId())) {
                        contactDetail.getOppList().remove(i);
                        contactDetail.getOppList().add(i, oppAppCreateBean);
                        break;
                    }
                }
                edited = true;

                initView();
                loadData();
                initEvents();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                // Replaces the whole item list with the one returned by the transaction screen.
                List<OppAppCreateBean> oppAppCreateBeans = (List<OppAppCreateBean>) data.getSerializableExtra(Consts.orgOpportunityListKey);
                contactDetail.setOppList(oppAppCreateBeans);
                edited = true;

                initView();
                loadData();
                initEvents();
            }
        }
    }


    @Override
    public void onB2CUserUpdated() {
        Intent intent = getIntent();
        contactDetail = null;
        intent.putExtra(Consts.orgContactKey, contactDetail);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showB2CUser(FullOrgContactBean b2CUserInfoBean) {
        // Every successful load, whether initial or after a result, stores the record and rebuilds
        // all labels and item rows.
        contactDetail = b2CUserInfoBean;
        renderCustomerDetail();
    }

}
