/*
 * Builds the form for creating one B2B customer company, with an optional follow-up lead and any
 * number of extra contacts, and posts it to the save endpoint. Intent extras set the user type and
 * whether the form runs in invest mode, which changes the opportunity fields that appear. On load,
 * the business-origin list is fetched to fill the source popup. The chosen origin decides the
 * label and the picker of the second source row, and each picker's result lands in a set of
 * referral fields that resetSecondSource, pickOriginContent and onActivityResult keep consistent
 * with one another. Saving turns the form into a B2bCompanyBean, posts it, and on success returns
 * the server's bean to the caller through the launching intent.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ChooseEOContactActivity;
import com.jaldevia.swan.activity.CompanyNameEditActivity;
import com.jaldevia.swan.activity.CustomOriginListActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.B2bCompanyDetailContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.presenter.B2bCompanyPresenter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建或编辑B2b客户
 */

public class B2bCustomerCreateEditActivity extends BaseMvpActivity implements View.OnClickListener, B2bCompanyDetailContract.View2 {

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.tv_companyType)
    TextView mTvCompanyType;
    @BindView(R.id.ll_companyType)
    LinearLayout mLlCompanyType;
    @BindView(R.id.tv_companyName)
    TextView mTvCompanyName;
    @BindView(R.id.iv_delcompanyName)
    ImageView mIvDelcompanyName;
    @BindView(R.id.ll_selectCollaborator)
    LinearLayout mLlSelectCollaborator;
    @BindView(R.id.ll_selectOpportunity)
    LinearLayout mLlSelectOpportunity;
    @BindView(R.id.tv_selectOpportunity)
    TextView mTvSelectOpportunity;
    @BindView(R.id.iv_selectCollaborator)
    ImageView mIvSelectCollaborator;
    @BindView(R.id.iv_selectOpportunity)
    ImageView mIvSelectOpportunity;
    @BindView(R.id.et_opportunityName)
    EditText mEtOpportunityName;
    @BindView(R.id.ll_opportunity)
    LinearLayout mLlOpportunity;
    @BindView(R.id.ll_b2bContact)
    LinearLayout mLlB2bContact;
    @BindView(R.id.tv_addOpportunityContact)
    TextView mTvAddOpportunityContact;
    @BindView(R.id.ll_requirement_scope)
    LinearLayout mLlRequirementScope;
    @BindView(R.id.tv_requirement_scope)
    TextView mTvRequirementScope;
    @BindView(R.id.et_invest_opp)
    EditText mEtInvestOpp;
    @BindView(R.id.ll_invest_opp)
    LinearLayout mLlInvestOpp;
    /**
     * Declared as a TextView despite its prefix; its text is sent as the requirement description
     * only in invest mode with follow-up ticked.
     */
    @BindView(R.id.et_requirement_description)
    TextView mEtRequirementDescription;
    @BindView(R.id.ll_requirement_description)
    LinearLayout mLlRequirementDescription;
    @BindView(R.id.tv_opportunitySource)
    TextView mTvOpportunitySource;
    @BindView(R.id.iv_arrowOpportunitySource)
    ImageView mIvArrowOpportunitySource;
    @BindView(R.id.ll_opportunitySource)
    LinearLayout mLlOpportunitySource;
    @BindView(R.id.tv_source)
    TextView mTvSource;
    @BindView(R.id.ll_second_source)
    LinearLayout mLlSecondSource;
    @BindView(R.id.tv_second_source_name)
    TextView mTvSecondSourceName;
    @BindView(R.id.tv_second_source_value)
    TextView mTvSecondSourceValue;
    @BindView(R.id.ll_third_source)
    LinearLayout mLlThirdSource;
    @BindView(R.id.tv_third_source_name)
    TextView mTvThirdSourceName;
    @BindView(R.id.tv_third_source_value)
    TextView mTvThirdSourceValue;

    /**
     * Set to true when showCompany runs after a successful save, just before the screen finishes.
     */
    private boolean saved;


    /**
     * Contact beans gathered from the dynamic rows; buildCompanyBean assigns a fresh list on every
     * call, so repeated builds never pile up duplicates.
     */
    private List<FullOrgContactBean> contacts = new ArrayList<>();

    private B2bCompanyBean companyBean;

    /**
     * Read from the b2bUserType extra, -1 when absent; finishWith passes it to the B2bUtils type
     * checks.
     */
    private int userType;
    /**
     * Set only by buildCompanyBean outside invest mode and sent back to the caller as the type
     * extra; it stays at its default 0 otherwise.
     */
    private int companyType;//1：目标客户，2：跟进中
    private boolean invest;//是否是投资家数据


    /**
     * Parsed origins from loadOriginTypes; the source popup looks the clicked code up here to find
     * selectedOrigin.
     */
    private List<BusinessOriginBean> originList;//商机来源

    /**
     * Parallel to sourceIds: entry i of both arrays describes originList.get(i).
     */
    private String[] sourceNames = new String[0];//商机来源名称
    private int[] sourceIds;//商机来源id
    /**
     * Shown in loadData and dismissed by either callback of loadOriginTypes.
     */
    private Dialog loadingDialog;
    /**
     * Origin last picked in the source popup; its preInstallId decides both the label of the
     * second source row and which picker that row opens.
     */
    private BusinessOriginBean selectedOrigin;

    /**
     * Referral fields: a contact (id and name), a company (id and name, optionally with one of its
     * contacts) or an origin content entry. Each picker result clears the kinds it does not use,
     * and all of them are copied into the saved bean.
     */
    private Long contactId;

    private Long originCompanyId;

    private String contactName;

    private String originCompanyName;

    private BusinessOriginContentBean originContent;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which is protected, so a subclass can supply its own
        // B2bCompanyPresenter.
        return newPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_customer_create_edit;
    }

    protected B2bCompanyPresenter newPresenter() {
        return new B2bCompanyPresenter(this);
    }

    @Override
    protected void initView() {
        // The title is the fixed create prefix followed by SessionManager.appCompanyName; the
        // second title-bar text is shown because onClick treats it as the save button.
        setTextOrEmpty(mTvTitleName, "新建" + SessionManager.appCompanyName);
        setViewVisible(mTvTitleSave2, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Missing extras fall back to -1 for the user type and false for invest mode.
        userType = getIntent().getIntExtra("b2bUserType", -1);
        invest = getIntent().getBooleanExtra("isInvest", false);
    }

    @Override
    protected void loadData() {
        // Both branches start the type label at target customer and strip its drawable. Invest
        // mode also relabels the opportunity checkbox and prefills the invest opportunity name
        // with today's date, formatted by DateFormats.DATE_FORMAT, plus a first-settlement suffix.
        if (invest) {
            setTextOrEmpty(mTvCompanyType, "目标客户");
            mTvCompanyType.setCompoundDrawables(null, null, null, null);
            mTvSelectOpportunity.setText("此企业有入驻意向");
            mEtInvestOpp.setText(DateFormats.DATE_FORMAT.format(new Date()) + "首次入驻");
        } else {
            setTextOrEmpty(mTvCompanyType, "目标客户");
            mTvCompanyType.setCompoundDrawables(null, null, null, null);
        }
        // The loading dialog stays up until loadOriginTypes reports success or error.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        loadOriginTypes();

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // ClearTextWatcher links the company name text to its delete icon mIvDelcompanyName.
        mTvCompanyName.addTextChangedListener(new ClearTextWatcher(mTvCompanyName, mIvDelcompanyName));
    }

    @Override
    @OnClick({R.id.tv_titleSave2, R.id.tv_companyName, R.id.iv_delcompanyName, R.id.ll_selectCollaborator, R.id.ll_selectOpportunity, R.id.tv_addOpportunityContact, R.id.iv_titleBack, R.id.ll_requirement_scope, R.id.ll_opportunitySource, R.id.ll_second_source, R.id.ll_third_source})
    public void onClick(View view) {
        // The base class sees each click first; the switch then handles the ids listed in
        // @OnClick.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_requirement_scope:
                // The scope choices come from CommonUtils' single-choice popup for category 15,
                // with the current text passed in as the preselected value. buildCompanyBean later
                // maps the chosen name back using the same category.
                AppUtils.hideKeyboard(activity);
                CommonUtils.showSingleChoicePopup(activity, 15, mTvRequirementScope.getText().toString(), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean clickBean) {
                        setTextOrEmpty(mTvRequirementScope, clickBean.getName());
                    }
                });
                break;
            case R.id.iv_titleBack:
                // Leaving with any unsaved input asks for confirmation. Either way,
                // finishWith(false, null) ends with RESULT_CANCELED. onKeyDown repeats this path
                // for the hardware back key.
                AppUtils.hideKeyboard(activity);
                if (hasUnsavedInput()) {
                    DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            finishWith(false, null);
                        }
                    });
                } else {
                    finishWith(false, null);
                }
                break;
            case R.id.iv_delcompanyName:
                clearText(mTvCompanyName);
                break;
            case R.id.ll_selectCollaborator:
                // The partner and follow-up checkboxes keep their state only in the image views'
                // selected flag, which buildCompanyBean and hasUnsavedInput read.
                mIvSelectCollaborator.setSelected(!mIvSelectCollaborator.isSelected());
                break;
            case R.id.ll_selectOpportunity:
                mIvSelectOpportunity.setSelected(!mIvSelectOpportunity.isSelected());
                // Toggling follow-up also sets the type label, which is the text buildCompanyBean
                // maps to type 1 or 2, and shows or hides each contact row's key-contact check
                // through refreshContactChecks.
                if (invest) {
                    refreshContactChecks();
                    if (mIvSelectOpportunity.isSelected()) {
                        setTextOrEmpty(mTvCompanyType, "跟进中");
                        // In invest mode the scope, description and invest opportunity rows follow
                        // the checkbox, in place of the lead row.
                        mLlRequirementScope.setVisibility(View.VISIBLE);
                        mLlRequirementDescription.setVisibility(View.VISIBLE);
                        mLlInvestOpp.setVisibility(View.VISIBLE);
                    } else {
                        setTextOrEmpty(mTvCompanyType, "目标客户");
                        mLlRequirementScope.setVisibility(View.GONE);
                        mLlRequirementDescription.setVisibility(View.GONE);
                        mLlInvestOpp.setVisibility(View.GONE);
                    }
                } else {
                    setTextOrEmpty(mTvCompanyType, mIvSelectOpportunity.isSelected() ? "跟进中" : "目标客户");
                    setViewVisible(mLlOpportunity, mIvSelectOpportunity.isSelected());
                    refreshContactChecks();
                    // Each time follow-up is ticked, the lead name is overwritten with a default
                    // built from the current time in milliseconds; for example, 12345 gives
                    // 新的线索12345.
                    if (mIvSelectOpportunity.isSelected()) {
                        setTextOrEmpty(mEtOpportunityName, "新的线索" + System.currentTimeMillis());
                    }
                }
                break;
            case R.id.tv_addOpportunityContact:
                // addContactRow validates the existing rows before it appends a new one.
                addContactRow();
                break;
            case R.id.tv_companyName:
                AppUtils.hideKeyboard(activity);
                Intent keyboardIntent = new Intent(activity, CompanyNameEditActivity.class);
                keyboardIntent.putExtra(Consts.COMPANY_NAME, mTvCompanyName.getText().toString());
                startActivityForResult(keyboardIntent, 1084);
                break;
            case R.id.tv_titleSave2:
                // buildCompanyBean runs twice here. The first call validates and shows a warning
                // on failure; the second builds the bean that is actually sent. Both calls read
                // the same views.
                if (buildCompanyBean() != null) {
                    showMessage("");
                    saveCompany(buildCompanyBean());
                }
                break;
            case R.id.ll_opportunitySource:
                AppUtils.hideKeyboard(activity);
                // Popup items are marked selected when their name equals the current source text.
                KeyValueListPopup orgListPopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> originBeans = new ArrayList<>();
                // sourceNames and sourceIds are filled only by a successful origin load that
                // returns at least one entry. Until then the row shows and the popup opens empty.
                for (int i = 0; i < sourceNames.length; i++) {
                    originBeans.add(new KeyValueBean(sourceIds[i], sourceNames[i], sourceNames[i].equals(mTvOpportunitySource.getText().toString())));
                }
                orgListPopup.setItems(originBeans);
                orgListPopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean clickBean) {
                        setTextOrEmpty(mTvOpportunitySource, clickBean.getName());

                        // After a pick, selectedOrigin is found by matching ids in originList; if
                        // nothing matches, it keeps its previous value.
                        for (BusinessOriginBean originSelect : originList) {
                            if (originSelect.getId().equals(clickBean.getCode())) {
                                selectedOrigin = originSelect;
                                break;
                            }
                        }
                        // Every branch first calls resetSecondSource, so values tied to the
                        // previous origin are dropped. Ids 5, 2, 1, 15, 22, 4, 14 and 0 show the
                        // second row with a matching label. Other ids leave the row hidden. A null
                        // id shows it with the generic specific-source label, the same one used
                        // for 0.
                        if (selectedOrigin.getPreInstallId() != null) {
                            switch (selectedOrigin.getPreInstallId()) {
                                case 5:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("渠道/中介名称");
                                    mTvSecondSourceValue.setHint("渠道/中介名称");
                                    break;
                                case 2:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("推荐客户");
                                    mTvSecondSourceValue.setHint("推荐客户");
                                    break;
                                case 1:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("推荐员工");
                                    mTvSecondSourceValue.setHint("推荐员工");
                                    break;
                                case 15:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("活动名称");
                                    mTvSecondSourceValue.setHint("活动名称");
                                    break;
                                case 22:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("推荐个人");
                                    mTvSecondSourceValue.setHint("推荐个人");
                                    break;
                                case 4:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("到访门店");
                                    mTvSecondSourceValue.setHint("到访门店");
                                    break;
                                case 14:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("战役名称");
                                    mTvSecondSourceValue.setHint("战役名称");
                                    break;
                                case 0:
                                    resetSecondSource();
                                    mLlSecondSource.setVisibility(View.VISIBLE);
                                    mTvSecondSourceName.setText("具体来源");
                                    mTvSecondSourceValue.setHint("具体来源");
                                    break;
                                default:
                                    resetSecondSource();
                                    break;
                            }
                        } else {
                            resetSecondSource();
                            mLlSecondSource.setVisibility(View.VISIBLE);
                            mTvSecondSourceName.setText("具体来源");
                            mTvSecondSourceValue.setHint("具体来源");
                        }
                    }
                });
                orgListPopup.showAtBottom(mTitleLayout);
                break;
            case R.id.ll_second_source:
                AppUtils.hideKeyboard(activity);

                // The same preInstallId decides the picker. Ids 5, 15, 4 and 14 load a content
                // list through pickOriginContent; 2 opens the company list (request 1079), 1 the
                // colleague list in select mode (1081) and 22 the contact chooser (1091). Id 0 and
                // a null id open the custom origin list for this origin (1092). Results arrive in
                // onActivityResult, and selectedOrigin must already be set when this row is
                // tapped.
                if (selectedOrigin.getPreInstallId() != null) {
                    switch (selectedOrigin.getPreInstallId()) {
                        case 5:
                            pickOriginContent();
                            break;
                        case 2:
                            Intent intent = new Intent(activity, OrgCompanySelectListActivity.class);
                            startActivityForResult(intent, 1079);
                            break;
                        case 1:
                            Intent colleagueIntent = new Intent(activity, ColleagueListActivity.class);
                            colleagueIntent.putExtra(Consts.SELECT_MODE, true);
                            startActivityForResult(colleagueIntent, 1081);
                            break;
                        case 15:
                            pickOriginContent();
                            break;
                        case 22:
                            Intent eoContactIntent = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(eoContactIntent, 1091);
                            break;
                        case 4:
                            pickOriginContent();
                            break;
                        case 14:
                            pickOriginContent();
                            break;
                        case 0:
                            Intent originIntent = new Intent(activity, CustomOriginListActivity.class);
                            originIntent.putExtra(Consts.ORIGIN_ID, selectedOrigin.getId());
                            startActivityForResult(originIntent, 1092);
                            break;
                        default:
                            resetSecondSource();
                            break;
                    }
                } else {
                    Intent originIntent = new Intent(activity, CustomOriginListActivity.class);
                    originIntent.putExtra(Consts.ORIGIN_ID, selectedOrigin.getId());
                    startActivityForResult(originIntent, 1092);
                }

                break;
            case R.id.ll_third_source:
                AppUtils.hideKeyboard(activity);

                // The third row lists contacts under the referral company picked with request
                // 1079, so originCompanyId is passed along; onActivityResult makes this row
                // visible after that pick.
                Intent chooseSuperiorIntent = new Intent(activity, ChooseSuperiorActivity.class);
                chooseSuperiorIntent.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(chooseSuperiorIntent, 1080);
                break;
            default:
                break;
        }
    }

    /**
     * Hides both source rows, clears their text and hint, and nulls every referral field, so
     * nothing from an earlier origin reaches buildCompanyBean.
     */
    public void resetSecondSource() {
        mLlSecondSource.setVisibility(View.GONE);
        mTvSecondSourceName.setText(null);
        mTvSecondSourceValue.setText(null);
        mTvSecondSourceValue.setHint(null);
        mLlThirdSource.setVisibility(View.GONE);
        mTvThirdSourceValue.setText(null);

        contactId = null;
        originCompanyId = null;
        contactName = null;
        originCompanyName = null;
        originContent = null;
    }


    @Override
    public void showCompany(B2bCompanyBean b2bCompanyBean) {
        // Called from saveCompany on a success status, with the bean parsed from the response
        // body.
        showWarning("客户创建成功");
        saved = true;
        finishWith(true, b2bCompanyBean);
    }

    @Override
    public void showCompanyError(String message) {
        // Shows the message in a dialog and leaves the form open, so the save button can be
        // pressed again.
        DialogUtils.showMessageDialog(activity, message, null, false);
    }

    /**
     * 关闭或返回上级页面
     */
    private void finishWith(boolean custom, B2bCompanyBean companyBean) {
        // custom is true when called from showCompany. Every true case ends in returnResult. Only
        // when B2bUtils.isEndeavourType(userType) holds and the lead row is visible is the current
        // lead name copied onto the bean first. False cancels without result data.
        if (custom) {
            if (B2bUtils.isEndeavourType(userType) && isViewVisible(mLlOpportunity)) {
                companyBean.setLeadName(getTrimmedText(mEtOpportunityName));
                returnResult(companyBean);
            } else if (B2bUtils.isTargetType(userType) && !isViewVisible(mLlOpportunity)) {
                returnResult(companyBean);
            } else {
                returnResult(companyBean);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    /**
     * Reuses the launching intent as result data, so its original extras, such as b2bUserType and
     * isInvest, go back too, along with the company id, the bean and companyType.
     */
    private void returnResult(B2bCompanyBean companyBean) {
        Log.d("TAG", "setCustomResultOK:22222222222 " + companyBean.getLeadName());
        Intent data = getIntent();
        data.putExtra(Consts.COMPANY_ID, companyBean.getId());
        data.putExtra("b2bCompanyBean", companyBean);
        data.putExtra("type", companyType);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Makes two image views act like radio buttons. Tapping the unselected one selects it and
     * clears the other; tapping the selected one does nothing. Neither is selected before the
     * first tap, and exactly one stays selected afterwards.
     */
    private void bindExclusiveCheck(final ImageView first, final ImageView second) {
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!first.isSelected()) {
                    first.setSelected(true);
                    second.setSelected(false);
                }
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!second.isSelected()) {
                    second.setSelected(true);
                    first.setSelected(false);
                }
            }
        });
    }

    private B2bCompanyBean buildCompanyBean() {
        // Returns null after a warning when the company name is empty, when follow-up is ticked
        // with an empty lead or invest opportunity name, or when a contact row has a phone or
        // gender but no name. Otherwise it returns the filled bean.
        B2bCompanyBean companyBean = new B2bCompanyBean();
        contacts = new ArrayList<>();
        CompanyBaseInfoBean companyBaseInfoBean = new CompanyBaseInfoBean();
        if (isTextEmpty(mTvCompanyName)) {
            showWarning("客户名称不可为空");
            // This path skips the else block and reaches the final return, so the method still
            // yields null.
            companyBean = null;
        } else {
            companyBaseInfoBean.setName(getTrimmedText(mTvCompanyName));
            if (!invest) {
                // Outside invest mode, one business-set entry is attached, holding the current
                // user's business set and the type taken from the label.
                List<OrgCompanyBusinessSet> businessSets = new ArrayList<>();
                OrgCompanyBusinessSet businessSet = new OrgCompanyBusinessSet();

                businessSet.setBusinessSet(SessionManager.currentUser.getBusinessSet());
                // The type text is the only record of whether follow-up was ticked, so these
                // literals must match the ones set in loadData and onClick.
                if (getTrimmedText(mTvCompanyType).equals("目标客户")) {//目标客户
                    businessSet.setType(1);
                    companyType = 1;
                } else if (getTrimmedText(mTvCompanyType).equals("跟进中")) {
                    businessSet.setType(2);
                    companyType = 2;
                }
                businessSets.add(businessSet);
                companyBean.setOrgCompanyBusinessSetList(businessSets);
            }
            companyBean.setPartner(mIvSelectCollaborator.isSelected());//我的合作伙伴复选框是否选中
            // A lead name is sent only while follow-up is ticked. Invest mode takes it from the
            // invest opportunity field; otherwise it comes from the lead name field.
            if (mIvSelectOpportunity.isSelected()) {
                if (invest) {
                    if (mEtInvestOpp.getText().toString().trim().length() == 0) {
                        showWarning("机会名称不可为空");
                        return null;
                    } else {
                        companyBean.setLeadName(mEtInvestOpp.getText().toString().trim());
                    }
                } else {
                    if (isTextEmpty(mEtOpportunityName)) {
                        showWarning("线索名称不可为空");
                        return null;
                    } else {
                        companyBean.setLeadName(getTrimmedText(mEtOpportunityName));//线索名称
                    }
                }
            }
            companyBean.setCompanyBaseInfo(companyBaseInfoBean);


            //联系人动态添加
            Logger.logDebug("联系人动态总数: " + mLlB2bContact.getChildCount());
            // Every child row is read whatever its visibility, and each must contain the ids of
            // the include_b2b_contact_create_item2 layout.
            if (mLlB2bContact.getChildCount() > 0) {
                for (int i = 0; i < mLlB2bContact.getChildCount(); i++) {
                    final View inflatedView = mLlB2bContact.getChildAt(i);
                    final EditText etOtherContactName = inflatedView.findViewById(R.id.et_otherContactName);
                    final EditText etOtherContactMobile = inflatedView.findViewById(R.id.et_otherContactMobile);

                    final ImageView ivOhterContactMan = inflatedView.findViewById(R.id.iv_ohterContactMan);
                    final ImageView ivOtherContactWomen = inflatedView.findViewById(R.id.iv_otherContactWomen);

                    final ImageView ivOhterContactCheck = inflatedView.findViewById(R.id.iv_ohterContactCheck);
                    // A row with no name, no phone and no gender is skipped without a warning.
                    if (isTextEmpty(etOtherContactName)) {
                        if (!isTextEmpty(etOtherContactMobile) || ivOhterContactMan.isSelected() || ivOtherContactWomen.isSelected()) {
                            showWarning("已有电话或性别的联系人姓名不可为空");
                            return null;
                        }
                    } else {
                        final FullOrgContactBean contactBean = new FullOrgContactBean();
                        FullContactBaseInfoBean contactBaseInfoBean = new FullContactBaseInfoBean();
                        contactBaseInfoBean.setName(getTrimmedText(etOtherContactName));//联系人姓名
                        // Gender is 1 when the man icon is selected, 0 for the woman icon, and
                        // null when neither was tapped.
                        if (ivOhterContactMan.isSelected() || ivOtherContactWomen.isSelected()) {//性别选中或有一个选中
                            contactBaseInfoBean.setGender(ivOhterContactMan.isSelected() ? 1 : 0);    //联系人性别
                        } else {
                            contactBaseInfoBean.setGender(null);    //联系人性别
                        }
                        NameValueBean mobileNumberListBean = new NameValueBean();
                        mobileNumberListBean.setName("手机");
                        mobileNumberListBean.setValue(getTrimmedText(etOtherContactMobile));
                        List<NameValueBean> mobileNumberListBeen = new ArrayList<>();
                        // Only a non-empty phone becomes a mobile entry, so a contact without a
                        // phone is sent with an empty list.
                        if (mobileNumberListBean.getValue() != null && mobileNumberListBean.getValue().length() > 0) {
                            mobileNumberListBeen.add(mobileNumberListBean);
                        }
                        contactBaseInfoBean.setMobileNumberList(mobileNumberListBeen);
                        contactBean.setBaseInfo(contactBaseInfoBean);

                        // A contact joins the opportunity only when both follow-up and the row's
                        // key-contact check are selected. A check left on after follow-up is
                        // unticked has no effect.
                        if (!mIvSelectOpportunity.isSelected() || !ivOhterContactCheck.isSelected()) {//重点跟进未选中或重点联系人未选中
                            contactBean.setInOpp(false);
                        } else {
                            contactBean.setInOpp(true);
                        }
                        contactBean.setOrigin(1);//创建来源
                        contacts.add(contactBean);
                    }

                }
            }

            companyBean.setContacts(contacts);
            companyBean.setOrigin(1);

            // The parent company is always null, and the organization comes from the session user.
            companyBean.setParentCompanyId(null);//上级企业id
            companyBean.setOrganizationId(SessionManager.currentUser.getOrganizationId());//用户所属组织id
            // The scope name is turned back into its tag value with the same category 15 used by
            // the scope popup.
            if (invest && mIvSelectOpportunity.isSelected()) {
                companyBean.setScope(B2bUtils.getTagValue(activity, getTrimmedText(mTvRequirementScope), 15));
                companyBean.setRequirementDescription(mEtRequirementDescription.getText().toString());
            }

            // Referral data is copied exactly as held; resetSecondSource, pickOriginContent and
            // onActivityResult keep these fields matched to the chosen origin.
            companyBean.setBusinessOrigin(selectedOrigin);
            companyBean.setBusinessOriginContent(originContent);

            companyBean.setOriginCompanyId(originCompanyId);
            companyBean.setOriginCompanyName(originCompanyName);
            companyBean.setOriginContactId(contactId);
            companyBean.setOriginContactName(contactName);

        }

        return companyBean;

    }


    private void addContactRow() {
        // Before a row is added, each visible row must have a name, and a non-empty phone must
        // pass CommonUtils.isMobileNumber. The first row that fails stops the add with a warning.
        if (mLlB2bContact.getChildCount() > 0) {
            for (int i = 0; i < mLlB2bContact.getChildCount(); i++) {
                View inflatedView = mLlB2bContact.getChildAt(i);
                if (inflatedView.getVisibility() == View.VISIBLE) {
                    EditText etOtherContactName = inflatedView.findViewById(R.id.et_otherContactName);
                    EditText etOtherContactMobile = inflatedView.findViewById(R.id.et_otherContactMobile);

                    if (TextUtils.isEmpty(etOtherContactName.getText())) {
                        showWarning("已有联系人姓名不可为空");
                        return;
                    } else if (!TextUtils.isEmpty(etOtherContactMobile.getText())) {
                        if (!CommonUtils.isMobileNumber(etOtherContactMobile.getText().toString())) {
                            showWarning("手机号码格式错误");
                            return;
                        }
                    }
                }
            }
        }
        // Inflated without a parent; it is attached by addView at the end, after its listeners are
        // wired.
        final View extraContactView = LayoutInflater.from(activity).inflate(R.layout.include_b2b_contact_create_item2, null);

        final LinearLayout llContactCheck = extraContactView.findViewById(R.id.ll_contactCheck);
        final TextView tvDelOtherContact = extraContactView.findViewById(R.id.tv_delOtherContact);
        final ImageView ivOhterContactMan = extraContactView.findViewById(R.id.iv_ohterContactMan);
        final ImageView ivOtherContactWomen = extraContactView.findViewById(R.id.iv_otherContactWomen);

        final ImageView ivOhterContactCheck = extraContactView.findViewById(R.id.iv_ohterContactCheck);

        // The new row's key-contact check starts visible only if follow-up is already ticked.
        setViewVisible(llContactCheck, mIvSelectOpportunity.isSelected());
        bindExclusiveCheck(ivOhterContactMan, ivOtherContactWomen);

        ivOhterContactCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOhterContactCheck.setSelected(!ivOhterContactCheck.isSelected());
            }
        });

        tvDelOtherContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row view also drops it from later builds and from hasUnsavedInput's
                // row count.
                mLlB2bContact.removeView(extraContactView);
            }
        });
        mLlB2bContact.addView(extraContactView);
    }

    /**
     * Syncs every row's key-contact area with the follow-up checkbox; the checks' selected states
     * are left unchanged.
     */
    private void refreshContactChecks() {
        for (int i = 0; i < mLlB2bContact.getChildCount(); i++) {
            View inflatedView = mLlB2bContact.getChildAt(i);
            LinearLayout llContactCheck = inflatedView.findViewById(R.id.ll_contactCheck);
            setViewVisible(llContactCheck, mIvSelectOpportunity.isSelected());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key and follows the same confirm-or-cancel path as the title back
        // icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.hideKeyboard(activity);
            if (hasUnsavedInput()) {
                DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        finishWith(false, null);
                    }
                });
            } else {
                finishWith(false, null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadOriginTypes() {
        // Requests origins with argument 1, then fills originList and the parallel name and id
        // arrays. For example, three origins give arrays of length 3 whose index i matches
        // originList.get(i).
        ApiRequests.getOriginList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                JSONArray list = (JSONArray) body;
                originList = JsonUtils.fromJsonArray(list.toString(), BusinessOriginBean[].class);
                // An empty origin list hides the source row.
                if (originList.size() > 0) {
                    mLlOpportunitySource.setVisibility(View.VISIBLE);
                    sourceNames = new String[originList.size()];
                    sourceIds = new int[originList.size()];
                    for (int i = 0; i < originList.size(); i++) {
                        sourceNames[i] = originList.get(i).getName();
                        sourceIds[i] = originList.get(i).getId();
                    }
                } else {
                    mLlOpportunitySource.setVisibility(View.GONE);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                // On error the source arrays keep their earlier contents, which are empty before
                // any successful load.
                loadingDialog.dismiss();

            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves everything unchanged. Each referral
        // result sets its own fields and clears the other kinds, so buildCompanyBean sends one
        // consistent referral.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1091:
                    // Contact chooser result: stores the contact's id and name and hides the third
                    // row.
                    OppBean eoContact = (OppBean) data.getSerializableExtra(Consts.SELECTED_CONTACT);
                    contactId = eoContact.getId();
                    contactName = eoContact.getName();
                    mTvSecondSourceValue.setText(contactName);
                    mLlThirdSource.setVisibility(View.GONE);
                    mTvThirdSourceValue.setText(null);

                    originCompanyId = null;
                    originCompanyName = null;
                    originContent = null;
                    break;
                case 1092:
                    BusinessOriginContentBean contentBean = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
                    originContent = contentBean;
                    mTvSecondSourceValue.setText(contentBean.getName());
                    mLlThirdSource.setVisibility(View.GONE);
                    mTvThirdSourceValue.setText(null);

                    originCompanyId = null;
                    originCompanyName = null;

                    contactId = null;
                    contactName = null;

                    break;
                case 1084:
                    // The name editor opened from tv_companyName returns the edited name under the
                    // name extra.
                    mTvCompanyName.setText(data.getStringExtra("name"));
                    break;
                case 1079:
                    // Company pick: stores the company and reveals the third row, so a contact of
                    // that company can be chosen; any earlier contact is cleared.
                    OrgCompanySelectBean organizationBean = (OrgCompanySelectBean) data.getSerializableExtra(Consts.ORG_COMPANY);
                    originCompanyId = organizationBean.getId();
                    originCompanyName = organizationBean.getName();
                    mTvSecondSourceValue.setText(originCompanyName);
                    mLlThirdSource.setVisibility(View.VISIBLE);

                    mTvThirdSourceValue.setText(null);
                    contactId = null;
                    contactName = null;
                    originContent = null;
                    break;
                case 1080:
                    // Contact under the picked company: originCompanyId and originCompanyName are
                    // kept, so the referral becomes company plus contact.
                    FullOrgContactBean valueBean = (FullOrgContactBean) data.getSerializableExtra(Consts.SELECTED_CONTACT);
                    contactId = valueBean.getId();
                    contactName = valueBean.getBaseInfo().getName();
                    mTvThirdSourceValue.setText(contactName);

                    originContent = null;

                    break;
                case 1081:
                    // Colleague pick: stores the employee's id and name as the referral contact
                    // and hides the third row.
                    ListEmployeeBean employeeBean = (ListEmployeeBean) data.getSerializableExtra(Consts.EMPLOYEE);
                    contactId = employeeBean.getId();
                    contactName = employeeBean.getName();
                    mTvSecondSourceValue.setText(contactName);
                    mLlThirdSource.setVisibility(View.GONE);
                    mTvThirdSourceValue.setText(null);

                    originCompanyId = null;
                    originCompanyName = null;

                    originContent = null;
                    break;
            }
        }
    }


    /**
     * 保存客户信息
     */

    public void saveCompany(final B2bCompanyBean b2bCompanyBean) {
        // Shows the loading indicator, serializes the bean with JsonUtils and posts it to
        // saveCompanyV2Url through the session request queue.
        showMessage((String) null);
        final JSONObject jsonObject = JsonUtils.toJsonObject(b2bCompanyBean, B2bCompanyBean.class);
        Logger.logDebug("saveUserContact jsonObject -> " + jsonObject.toString());
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, ApiUrls.saveCompanyV2Url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logDebug("saveUserContact onResponse: " + response);
                        String status = response.optString("status");
                        String msg = response.optString("msg");
                        final B2bCompanyBean companyBean = JsonUtils.fromJsonObject(response.optJSONObject("body"), B2bCompanyBean.class);
                        hideLoading();
                        // Status 10001 means saved. Any other status shows the server message for
                        // confirmation; confirming sets confirmFlag on the same bean and posts it
                        // again, while cancelling leaves the form open.
                        if ("10001".equals(status)) {
                            showCompany(companyBean);
                        } else {
                            DialogUtils.showConfirmDialog(activity, msg, new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    b2bCompanyBean.setConfirmFlag(true);
                                    showMessage("");
                                    saveCompany(b2bCompanyBean);
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // ErrorHandler decides the outcome. After a token refresh the same bean is
                        // posted again; otherwise onFinished reports the failure.
                        ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                saveCompany(b2bCompanyBean);
                            }

                            @Override
                            public void onFinished() {
                                NetworkResponse response = error.networkResponse;
                                // A 400 response body is parsed for its message field; if the body
                                // is not valid JSON, the empty object yields an empty string for
                                // the dialog. Other failures show a fixed save-failed message.
                                if (response != null && response.statusCode == 400) {
                                    String data = new String(response.data);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object = new JSONObject(data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    hideLoading();
                                    showCompanyError(object.optString("message"));
                                } else {
                                    hideLoading();
                                    showCompanyError("企业保存失败");
                                }
                            }
                        });

                    }
                }));
    }

    private void pickOriginContent() {
        // Loads the content entries of selectedOrigin and offers them in a popup, preselecting the
        // entry whose name equals the second row's text.
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getOriginContentList(activity, selectedOrigin.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                final List<BusinessOriginContentBean> originContentBeans = JsonUtils.fromJsonArray(((JSONArray) body).toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                final String[] names = new String[originContentBeans.size()];
                final int[] ids = new int[originContentBeans.size()];
                for (int i = 0; i < originContentBeans.size(); i++) {
                    names[i] = originContentBeans.get(i).getName();
                    ids[i] = originContentBeans.get(i).getId();
                }

                KeyValueListPopup orgListPopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> originBeans = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    originBeans.add(new KeyValueBean(ids[i], names[i], names[i].equals(mTvSecondSourceValue.getText().toString())));
                }
                orgListPopup.setItems(originBeans);
                orgListPopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean clickBean) {


                        // The picked content is found by id. It replaces any contact or company
                        // referral and hides the third row.
                        for (BusinessOriginContentBean contentBean : originContentBeans) {
                            if (contentBean.getId().equals(clickBean.getCode())) {
                                originContent = contentBean;
                                break;
                            }
                        }
                        mTvSecondSourceValue.setText(clickBean.getName());
                        mLlThirdSource.setVisibility(View.GONE);
                        mTvThirdSourceValue.setText(null);

                        originCompanyId = null;
                        originCompanyName = null;

                        contactId = null;
                        contactName = null;

                    }
                });
                orgListPopup.showAtBottom(mTitleLayout);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure no popup appears; the loading indicator is dismissed and a
                // load-failed warning is shown.
                LoadingDialogUtil.dismissLoading();
                showWarning("加载失败");
            }
        });
    }

    private boolean hasUnsavedInput() {
        // Input counts as unsaved when a name was entered, either checkbox is ticked, any contact
        // row exists or a source was chosen.
        return mTvCompanyName.getText().length() > 0 || mIvSelectCollaborator.isSelected()
                || mIvSelectOpportunity.isSelected() || mLlB2bContact.getChildCount() > 0 || mTvOpportunitySource.getText().length() > 0;
    }

}
