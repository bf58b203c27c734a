/*
 * Displays one company's details and lets the user change its partner relations, tags, custom
 * status and logo, saving each change at once. The company comes from a parcelable extra, or is
 * fetched by id through the presenter, whose showCompanyEdit callback stores it and reruns
 * loadData. bindCompanyData fills every view from the shared companyBean field, which the
 * presenter, a broadcast receiver, the edit screen and save responses all replace. Child screens
 * start with request codes; their results in onActivityResult change companyBean and call
 * saveCompany, which posts the whole bean and reruns loadData on success. Results go back to the
 * caller with the bean and change flags.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.B2bAddressAdapter;
import com.jaldevia.swan.adapter2.LineNumberAdapter;
import com.jaldevia.swan.activity.CompanyLabelEditActivity;
import com.jaldevia.swan.activity.CustomStatusListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.B2bCompanyEditContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.B2bEoBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.presenter.CompanyDetailPresenter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.receiver.B2bUpdateReceiver;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the contract view so the presenter can hand back a loaded company through
 * showCompanyEdit or report failure through showCompanyEditError.
 */
public class B2bCompanyDetailViewActivity extends BaseMvpActivity implements B2bCompanyEditContract.View2 {
    /**
     * Read from the intent as a Serializable Long; it is used only when no bean was passed, so the
     * presenter can load the company by id.
     */
    private Long companyId;
    /**
     * The company on screen, possibly null until loaded; every save serializes this whole object,
     * so any field set on it is sent to the server.
     */
    private B2bCompanyBean companyBean;
    /**
     * Both adapters are created anew on every loadData run, which happens again after each
     * presenter load and each successful save.
     */
    private B2bAddressAdapter addressAdapter;
    private LineNumberAdapter phoneAdapter;
    /**
     * Its final visibility is decided in bindCompanyData, where it is shown only to a user who
     * appears in the company's follower list.
     */
    @BindView(R.id.iv_titleRightEdit)
    ImageView mIvTitleRightEdit;
    /**
     * Hidden and disabled in updateDemandVisibility, but its selected state still drives whether
     * the address list is shown when onClick handles it.
     */
    @BindView(R.id.iv_openAddressLayout)
    ImageView mIvOpenAddressLayout;
    @BindView(R.id.iv_openPhoneLayout)
    ImageView mIvOpenPhoneLayout;
    /*region 基础详情数据*/
    @BindView(R.id.niv_logo)
    NetworkImageView mNivLogo;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_b2bEnglishName)
    TextView mTvB2bEnglishName;
    @BindView(R.id.tv_b2bWebsite)
    TextView mTvB2bWebsite;
    @BindView(R.id.tv_b2bRegisterTime)
    TextView mTvB2bRegisterTime;
    @BindView(R.id.tv_enterpriseType)
    TextView mTvEnterpriseType;
    @BindView(R.id.tv_relation)
    TextView mTvRelation;
    @BindView(R.id.tv_label)
    TextView mTvLabel;
    @BindView(R.id.tv_industry)
    TextView mTvIndustry;
    @BindView(R.id.tv_field)
    TextView mTvField;
    @BindView(R.id.tv_superEnterprise)
    TextView mTvSuperEnterprise;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_currencyType)
    TextView mTvCurrencyType;
    @BindView(R.id.tv_registerAmount)
    TextView mTvRegisterAmount;
    @BindView(R.id.tv_enterpriseIntroductionTitle)
    TextView mTvEnterpriseIntroductionTitle;
    @BindView(R.id.tv_enterpriseIntroduction)
    TextView mTvEnterpriseIntroduction;
    /*endregion*/
    /*region 地址数据*/

    @BindView(R.id.rcv_dataAddress)
    RecyclerView mRcvDataAddress;
    @BindView(R.id.ll_b2bAddress)
    LinearLayout mLlB2bAddress;
    /*endregion*/
    /*region 联系方式数据*/

    @BindView(R.id.rcv_dataPhone)
    RecyclerView mRcvDataPhone;
    @BindView(R.id.ll_b2bPhone)
    LinearLayout mLlB2bPhone;
    /*endregion*/
    @BindView(R.id.tv_internal_team)
    TextView mTvInternalTeam;
    /**
     * Enabled only for followers; a tap asks for storage permission and then opens the image
     * picker for a new logo.
     */
    @BindView(R.id.cv_logo)
    CardView mCvLogo;
    @BindView(R.id.rl_b2bEnglishName)
    RelativeLayout mRlB2bEnglishName;
    @BindView(R.id.rl_b2bWebsite)
    RelativeLayout mRlB2bWebsite;
    @BindView(R.id.rl_b2bRegisterTime)
    RelativeLayout mRlB2bRegisterTime;
    @BindView(R.id.rl_registerAmount)
    RelativeLayout mRlRegisterAmount;
    @BindView(R.id.rl_enterpriseIntroduction)
    RelativeLayout mRlEnterpriseIntroduction;
    @BindView(R.id.rl_enterpriseType)
    RelativeLayout mRlEnterpriseType;
    @BindView(R.id.rl_industry)
    RelativeLayout mRlIndustry;
    @BindView(R.id.rl_field)
    RelativeLayout mRlField;
    @BindView(R.id.rl_superEnterprise)
    RelativeLayout mRlSuperEnterprise;
    @BindView(R.id.rl_currencyType)
    RelativeLayout mRlCurrencyType;


    /*region 企业类型及来源*/
    @BindView(R.id.tv_b2bCompanySource)
    TextView mTvB2bCompanySource;
    @BindView(R.id.tv_b2bCompanySourceContent)
    TextView mTvB2bCompanySourceContent;
    @BindView(R.id.tv_b2bCompanyTypeInfo)
    TextView mTvB2bCompanyTypeInfo;
    @BindView(R.id.cv_b2bCompanySource)
    CardView mCvB2bCompanySource;
    @BindView(R.id.cv_b2bCompanySourceContent)
    CardView mCvB2bCompanySourceContent;
    @BindView(R.id.cv_b2bCompanyTypeInfo)
    CardView mCvB2bCompanyTypeInfo;
    /*endregion*/
    @BindView(R.id.tv_requirement_scope)
    TextView mTvRequirementScope;
    @BindView(R.id.tv_requirement_description)
    TextView mTvRequirementDescription;
    @BindView(R.id.ll_invest_demand)
    LinearLayout mLlInvestDemand;
    @BindView(R.id.ll_label)
    LinearLayout mLlLabel;
    @BindView(R.id.ll_relation)
    LinearLayout mLlRelation;
    @BindView(R.id.ll_requirement_scope)
    LinearLayout mLlRequirementScope;
    @BindView(R.id.ll_status)
    LinearLayout mLlStatus;

    /**
     * Set only from the edit screen's result (request 3); onKeyDown and finishWithResult read it
     * to tell the caller whether the company changed.
     */
    private boolean companyChanged = false;
    /**
     * Created once in loadData behind a null check, so reruns of loadData do not register a second
     * receiver.
     */
    private B2bUpdateReceiver updateReceiver;
    /**
     * Int extra that defaults to -1; the value 999 makes bindCompanyData skip the type, follower
     * and source section.
     */
    private int params;
    /**
     * Boxed and possibly null when the extra is absent; null counts as false in
     * updateDemandVisibility and is forwarded as is to the edit screen.
     */
    private Boolean showDemand;
    /**
     * Starts true so the first onResume reloads a passed-in bean. onResume then clears it, and
     * only opening the internal team page sets it again.
     */
    private boolean needRefresh = true;
    /**
     * Read from the "haveEO" extra with default true; false hides the edit controls whatever the
     * follower list says.
     */
    private boolean haveEo = true;

    /**
     * Delegates to the protected factory below. loadData and onResume cast presenter to
     * CompanyDetailPresenter, so any override of that factory must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createCompanyDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_company_detail_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra leaves companyId null; that only matters when no bean was passed either.
        companyId = (Long) getIntent().getSerializableExtra(Consts.companyIdKey);
        companyBean = getIntent().getParcelableExtra("b2bCompanyBean");
        params = getIntent().getIntExtra("params", -1);
        showDemand = (Boolean) getIntent().getSerializableExtra("showDemand");
        haveEo = getIntent().getBooleanExtra("haveEO", true);
    }


    protected CompanyDetailPresenter createCompanyDetailPresenter() {
        return new CompanyDetailPresenter(this);
    }

    @Override
    protected void initView() {
        // Shows the passed bean's name, or empty text while the company is still being fetched;
        // bindCompanyData later overwrites the title.
        setTextOrEmpty(mTvTitleName, companyBean != null ? companyBean.getName() : "");
        setViewVisible(mIvTitleRightEdit, true);
    }

    /**
     * Demand section is shown only when showDemand is exactly true; null and false both hide it.
     */
    private void updateDemandVisibility() {
        setViewVisible(mIvOpenAddressLayout, false);
        mIvOpenAddressLayout.setEnabled(false);
        if (showDemand != null && showDemand) {
            mLlInvestDemand.setVisibility(View.VISIBLE);
        } else {
            mLlInvestDemand.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // loadData runs on first load and again after each presenter load or successful save, so
        // every step here must be safe to repeat.
        updateDemandVisibility();
        //注册刷新广播
        if (updateReceiver == null) {
            updateReceiver = new B2bUpdateReceiver();
            CommonUtils.registerB2bReceiver(activity, updateReceiver);
        }
        // Both toggles start selected, meaning expanded; each address-toggle tap in onClick flips
        // the state and the list's visibility with it.
        mIvOpenAddressLayout.setSelected(true);
        mIvOpenPhoneLayout.setSelected(true);
        addressAdapter = new B2bAddressAdapter(activity);
        CommonUtils.setupRecyclerWithSpacing(activity, mRcvDataAddress, addressAdapter, 15f, 15f);

        phoneAdapter = new LineNumberAdapter(activity);
        CommonUtils.setupRecyclerWithSpacing(activity, mRcvDataPhone, phoneAdapter, 15f, 15f);
        // Nested scrolling is turned off so both lists scroll with the surrounding page instead of
        // on their own.
        mRcvDataAddress.setNestedScrollingEnabled(false);
        mRcvDataAddress.setHasFixedSize(true);
        mRcvDataPhone.setNestedScrollingEnabled(false);
        mRcvDataPhone.setHasFixedSize(true);
        // Without a bean passed in, the company is loaded by id through the presenter.
        // showCompanyEdit then delivers it and re-enters loadData.
        if (companyBean == null) {
            ((CompanyDetailPresenter) presenter).saveCompany(activity, companyId);
        } else {
            bindCompanyData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the bean already has an id; a bean without one, or no bean, gets no
        // refresh here.
        if (needRefresh && companyBean != null && companyBean.getId() != null) {
            Logger.logDebug("由内部团队返回,刷新当前页面数据");
            ((CompanyDetailPresenter) presenter).saveCompany(activity, companyBean.getId());
        }
        // Cleared whether or not a reload ran, so later resumes from other child screens do not
        // fetch again.
        needRefresh = false;
    }

    /**
     * 将企业数据显示到界面
     */
    private void bindCompanyData() {
        // With no bean, only the title falls back to a generic heading; all other views keep
        // whatever they showed before.
        if (companyBean == null) {
            setTextOrEmpty(mTvTitleName, "企业详情");
            return;
        }
        // Placeholder images cover both a missing logo and a failed download. The URL is the API
        // base URL followed by the bean's logo path.
        mNivLogo.setDefaultImageResId(R.mipmap.ic_default_company);
        mNivLogo.setErrorImageResId(R.mipmap.ic_default_company);
        if (companyBean != null) {
            RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
            // A new ImageLoader with a fresh BitmapCache is built on each bind, sharing the
            // session's request queue.
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            mNivLogo.setImageUrl(ApiUrls.baseUrl + companyBean.getLogo(), imageLoader);
        }
        // These rows are shown only when the field is non-null; their text is set further down.
        setViewVisible(mRlEnterpriseType, companyBean.getCampusProgress() != null);//企业类型
        setViewVisible(mRlIndustry, companyBean.getCampusType() != null);//行业
        setViewVisible(mRlSuperEnterprise, companyBean.getCompanyIndustry() != null);//领域
        setViewVisible(mRlSuperEnterprise, !TextUtils.isEmpty(companyBean.getParentName()));//上级企业
        CompanyBaseInfoBean companyBaseInfo = companyBean.getCompanyBaseInfo();
        // Each optional base-info row is visible only when its string is non-empty, so an empty
        // website or overview hides the whole row.
        if (companyBaseInfo != null) {
            setTextOrEmpty(mTvTitleName, companyBaseInfo.getName());
            setViewVisible(mRlB2bEnglishName, !TextUtils.isEmpty(companyBaseInfo.getEnglishName()));
            setViewVisible(mRlB2bWebsite, !TextUtils.isEmpty(companyBaseInfo.getWebSite()));
            setViewVisible(mRlB2bRegisterTime, !TextUtils.isEmpty(companyBaseInfo.getCreatedDate()));
            setViewVisible(mRlRegisterAmount, !TextUtils.isEmpty(companyBaseInfo.getRegisterCapital()));
            setViewVisible(mRlEnterpriseIntroduction, !TextUtils.isEmpty(companyBaseInfo.getOverview()));
            setTextOrEmpty(mTvB2bEnglishName, companyBaseInfo.getEnglishName());
            setTextOrEmpty(mTvB2bWebsite, companyBaseInfo.getWebSite());
            // The date is formatted only when present; otherwise the row gets empty text and was
            // already hidden above.
            setTextOrEmpty(mTvB2bRegisterTime, companyBaseInfo.getCreatedDate() != null ? CommonUtils.formatDateShort(companyBaseInfo.getCreatedDate()) : "");
            setTextOrEmpty(mTvRegisterAmount, companyBaseInfo.getRegisterCapital());
            // A numeric unit is parsed as a tag code in category 5; anything else looks up code 0.
            // For example, unit "3" calls getTagName(activity, 3, 5), while "" or a non-numeric
            // unit calls getTagName(activity, 0, 5).
            if (!TextUtils.isEmpty(companyBaseInfo.getUnit()) && CommonUtils.isNumeric(companyBaseInfo.getUnit())) {
                setTextOrEmpty(mTvCurrencyType, B2bUtils.getTagName(activity, Integer.parseInt(companyBaseInfo.getUnit()), 5));//币种
            } else {
                setTextOrEmpty(mTvCurrencyType, B2bUtils.getTagName(activity, 0, 5));
            }
            setTextOrEmpty(mTvEnterpriseIntroduction, companyBaseInfo.getOverview());
        } else {
            // Without base info, the five optional rows are hidden, while the currency and
            // introduction text views are left as they were.
            setTextOrEmpty(mTvTitleName, "企业详情");
            setViewVisible(mRlB2bEnglishName, false);
            setViewVisible(mRlB2bWebsite, false);
            setViewVisible(mRlB2bRegisterTime, false);
            setViewVisible(mRlRegisterAmount, false);
            setViewVisible(mRlEnterpriseIntroduction, false);
        }
        setTextOrEmpty(mTvEnterpriseType, companyBean.getCampusProgress());//企业类型
        setTextOrEmpty(mTvIndustry, companyBean.getCampusType());//行业
        CompanyIndustryBean companyIndustry = companyBean.getCompanyIndustry();
        if (companyIndustry != null) {
            setViewVisible(mRlField, true);
            setTextOrEmpty(mTvField, companyIndustry.getName());//领域
            // Marks the bean's own industry object as selected in place, so the change travels
            // with the bean to later saves or screens.
            companyIndustry.setSelect(true);
        } else {
            setViewVisible(mRlField, false);
            setTextOrEmpty(mTvField, "");
        }
        setTextOrEmpty(mTvSuperEnterprise, companyBean.getParentName());//上级企业
        List addresss = companyBean.getAddresss();//获取地址列表
        // A null or empty address list hides the whole section, and the adapter keeps its previous
        // data.
        if (CommonUtils.isNotEmpty(addresss)) {
            Logger.logDebug("企业详情,地址总数: " + addresss.size());
            setViewVisible(mLlB2bAddress, true);
            addressAdapter.setData(addresss);
        } else {
            setViewVisible(mLlB2bAddress, false);
        }
        List lineNumbers = companyBean.getLineNumbers();//获取电话号码列表
        if (CommonUtils.isNotEmpty(lineNumbers)) {
            Logger.logDebug("电话总数: " + lineNumbers.size());
            setViewVisible(mLlB2bPhone, true);
            phoneAdapter.setData(lineNumbers);
        } else {
            setViewVisible(mLlB2bPhone, false);
        }
        // With params 999 this whole section is skipped, and its cards keep any earlier content.
        if (params != 999) {
            //构造Type类型信息
            StringBuffer sb_type = new StringBuffer();
            StringBuffer sb_source = new StringBuffer();
            // Positive follow and service counts each add a label with a trailing space; null
            // counts add nothing.
            if (companyBean.getFollowNumber() != null && companyBean.getFollowNumber() > 0) {
                sb_type.append("跟进中").append(" ");
            }
            if (companyBean.getServiceNumber() != null && companyBean.getServiceNumber() > 0) {
                sb_type.append("服务中").append(" ");
            }
            if (sb_type.length() == 0) {
                // Only when neither count added a label, the business set matching the session's
                // businessSetId decides. The first match ends the loop, and types not listed add
                // nothing. For example, follow count 0, service count null and a matching set of
                // type 1 give "目标客户 ".
                List<OrgCompanyBusinessSet> orgCompanyBusinessSetList = companyBean
                        .getOrgCompanyBusinessSetList();
                if (orgCompanyBusinessSetList != null) {
                    for (OrgCompanyBusinessSet ocbs : orgCompanyBusinessSetList) {
                        if (ocbs.getBusinessSet().getId().equals(SessionManager.businessSetId)) {
                            switch (ocbs.getType()) {
                                case 0:
                                    sb_type.append("普通企业").append(" ");
                                    break;
                                case 1:
                                    sb_type.append("目标客户").append(" ");
                                    break;
                                case 2:
                                    sb_type.append("服务中").append(" ");
                                    break;
                                case 4:
                                    sb_type.append("未牵手").append(" ");
                                    break;
                                case 5:
                                    sb_type.append("曾经的").append(" ");
                                    break;
                            }
                            break;
                        }
                    }
                }
            }
            // The partner label is appended directly after the type labels; a non-partner adds
            // nothing.
            sb_type.append(companyBean.isPartner() ? "是合作者" : "");
            setTextOrEmpty(mTvB2bCompanyTypeInfo, sb_type.toString());
            //跟进人及客户来源
            List<B2bEoBean> eoList = companyBean.getEoList();
            // Follower names are joined with "、" and the last separator is cut off. Two followers
            // A and B give "跟进人：A、B"; an empty list leaves the source text empty.
            if (CommonUtils.isNotEmpty(eoList)) {
                StringBuffer sb = new StringBuffer();
                for (B2bEoBean bean : eoList) {
                    sb.append(bean.getUserName()).append("、");
                }
                sb_source.append("跟进人：" + sb.toString().substring(0, sb.toString().length() - 1));
            }
            setTextOrEmpty(mTvB2bCompanySource, sb_source.toString());
            // The source card is always made visible; a missing origin or origin name shows the
            // unknown label.
            if (companyBean.getBusinessOrigin() != null && companyBean.getBusinessOrigin().getName() != null) {
                setTextOrEmpty(mTvB2bCompanySourceContent, "客户来源：" + companyBean.getBusinessOrigin().getName());
                mCvB2bCompanySourceContent.setVisibility(View.VISIBLE);
            } else {
                setTextOrEmpty(mTvB2bCompanySourceContent, "客户来源：未知");
                mCvB2bCompanySourceContent.setVisibility(View.VISIBLE);
            }
        }
        // 描述

        mTvRequirementScope.setText(B2bUtils.getTagName(activity, companyBean.getScope(), 15));
        mTvRequirementDescription.setText(companyBean.getRequirementDescription());
        if (haveEo) {
            // 仅当当前用户是跟进人时才可编辑
            mIvTitleRightEdit.setVisibility(View.GONE);
            mTvInternalTeam.setVisibility(View.GONE);
            mCvLogo.setEnabled(false);
            // This iterates getEoList(), treating a null list as empty, so the edit controls stay
            // hidden when there are no followers.
            for (B2bEoBean bean : companyBean.getEoList() != null ? companyBean.getEoList() : new ArrayList<B2bEoBean>()) {
                // The first follower whose userId matches the session user turns the edit icon,
                // team link and logo tap back on; without a match they stay off.
                if (bean.getUserId() == SessionManager.userId) {
                    mIvTitleRightEdit.setVisibility(View.VISIBLE);
                    mTvInternalTeam.setVisibility(View.VISIBLE);
                    mCvLogo.setEnabled(true);
                    break;
                }
            }
        } else {
            mIvTitleRightEdit.setVisibility(View.GONE);
            mTvInternalTeam.setVisibility(View.GONE);
            mCvLogo.setEnabled(false);
        }
        // 合作关系
        if (companyBean.getBusinessTypeList().size() > 0) {
            // Partner type names are joined with "、" and the last separator is removed, so types X
            // and Y give "X、Y".
            String relation = "";
            for (OrgCompanyBusinessType opt : companyBean.getBusinessTypeList()) {
                relation += opt.getOppPartnerType().getName() + "、";
            }
            mTvRelation.setText(relation.substring(0, relation.length() - 1));
        } else {
            mTvRelation.setText(null);
        }
        // 标签
        if (companyBean.getTagList().size() > 0) {
            // Tag names are joined the same way as the relation names above; an empty list clears
            // the text.
            String labels = "";
            for (TagBean bean : companyBean.getTagList()) {
                labels += bean.getName() + "、";
            }
            mTvLabel.setText(labels.substring(0, labels.length() - 1));
        } else {
            mTvLabel.setText(null);
        }
        //客户状态
        if (SessionManager.customerType == 2) {
            mLlStatus.setVisibility(View.VISIBLE);
        } else {
            mLlStatus.setVisibility(View.GONE);
        }
        mTvStatus.setText(companyBean.getCustomType());
    }

    @Override
    protected void initEvents() {
        // updateReceiver must already exist from loadData when this runs, since setListener is
        // called on it directly.
        super.initEvents();
        //设置刷新监听
        updateReceiver.setListener(new B2bUpdateReceiver.UpdateListener() {
            @Override
            public void onUpdate(B2bCompanyBean company) {
                // A broadcast update replaces the bean and rebinds the views without saving or
                // reloading.
                companyBean = company;
                bindCompanyData();
            }
        });
    }


    @Override
    @OnClick({R.id.cv_logo,R.id.iv_titleBack, R.id.iv_titleRightEdit, R.id.iv_openAddressLayout, R.id.tv_internal_team, R.id.ll_relation, R.id.ll_label,R.id.ll_status})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titleBack:
                // The back icon always finishes with RESULT_OK and the current bean; the change
                // flag it reports is companyChanged.
                finishWithResult(true, companyBean, false);
                break;
            case R.id.iv_titleRightEdit:
                Intent intent = new Intent(activity, B2bCompanyDetailEditActivity.class);
                // The edit screen gets the whole bean plus showDemand; its result comes back as
                // request 3.
                intent.putExtra("b2bCompanyBean", companyBean);
                intent.putExtra("showDemand",showDemand);
                startActivityForResult(intent, 3);
                break;
            case R.id.iv_openAddressLayout:
                mIvOpenAddressLayout.setSelected(!mIvOpenAddressLayout.isSelected());
                setViewVisible(mRcvDataAddress, mIvOpenAddressLayout.isSelected());
                break;
            case R.id.tv_internal_team:
                // Sets needRefresh again so the page reloads on return. An OK result from this
                // screen (request 15) instead closes this page.
                needRefresh = true;
                Intent intentTeam = new Intent(this, BridgeWebViewForCompanyDetailViewActivity.class);
                // This local params hides the int field. For example, user 7 and company 42 give
                // the data string "7,42,2".
                String params = SessionManager.userId + "," + companyBean.getId() + ",2";
                intentTeam.putExtra("data", params);
                intentTeam.putExtra("url", ApiUrls.getTeamUrl());
                startActivityForResult(intentTeam, 15);
                break;
            case R.id.ll_relation:
                //先拿到对象类型，做下转换
                List<PartnerTypeBean> list = new ArrayList<>();
                // Business types are unwrapped to their partner types for the picker; the 1097
                // result wraps the selection back into new business types.
                for (OrgCompanyBusinessType opt : companyBean.getBusinessTypeList()) {
                    list.add(opt.getOppPartnerType());
                }
                Intent intentRelation = new Intent(activity, PartnerTypeSelectActivity.class);
                intentRelation.putExtra(Consts.typeKey, (ArrayList<PartnerTypeBean>) list);
                intentRelation.putExtra("globalId", 2);
                startActivityForResult(intentRelation, 1097);
                break;
            case R.id.ll_label:
                Intent intentLabel = new Intent(activity, CompanyLabelEditActivity.class);
                // The cast needs getTagList to return an ArrayList at runtime, or a
                // ClassCastException is thrown.
                intentLabel.putExtra(Consts.labelKey, (ArrayList<TagBean>) companyBean.getTagList());
                startActivityForResult(intentLabel, 1098);
                break;
            case R.id.cv_logo:
                // Permission is requested on every tap. Granted opens the picker (2001); denied
                // offers a dialog whose confirm opens this app's settings screen.
                new RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    startActivityForResult(IntentUtils.getImagePickIntent(), 2001);
                                } else {
                                    DialogUtils.showSimpleDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                        }
                                    });
                                }
                            }
                        });
                break;
            case R.id.ll_status:
                Intent intentStatus = new Intent(activity, CustomStatusListActivity.class);
                // Passes the current custom type so the status list can show it; the chosen status
                // returns as request 1099.
                intentStatus.putExtra(Consts.customStatusKey,companyBean.getCustomType());
                startActivityForResult(intentStatus,1099);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled child screens change nothing here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1097:
                    // Each selected partner type becomes a new business type with only its partner
                    // type set, and the bean's list is replaced whole. The loading dialog is
                    // dismissed by saveCompany's callbacks.
                    List<PartnerTypeBean> list = (List<PartnerTypeBean>) data.getSerializableExtra(Consts.typeKey);
                    List<OrgCompanyBusinessType> businessTypes = new ArrayList<>();
                    for (PartnerTypeBean bean : list) {
                        OrgCompanyBusinessType opt = new OrgCompanyBusinessType();
                        opt.setOppPartnerType(bean);
                        businessTypes.add(opt);
                    }
                    companyBean.setBusinessTypeList(businessTypes);
                    LoadingDialogUtil.showLoading(activity, "");
                    saveCompany();
                    break;
                case 1098:
                    List<TagBean> labelList = (List<TagBean>) data.getSerializableExtra(Consts.labelKey);
                    // The returned tag list replaces the bean's tags outright before the save.
                    companyBean.setTagList(labelList);
                    LoadingDialogUtil.showLoading(activity, "");
                    saveCompany();
                    break;
                case 2001:
                    Uri uri = data.getData();     // 得到选中图片的uri
                    File file = FileUtils.getFileFromUri(activity, uri);
                    if (file != null) {
                        // The limit is 512 × 1024 = 524,288 bytes. A 600 KB image is rejected with
                        // a toast and its file deleted, and a null file is skipped silently.
                        if (file.length() > 512 * 1024) {
                            Toast.makeText(this, "所选图片超过大小限制", Toast.LENGTH_SHORT).show();
                            file.delete();
                            return;
                        }
                        uploadLogo(file);
                    }
                    break;
                case 15:
                    Logger.logDebug("REQUEST_CODE_B2B_DETAIL_TO_INNER_TEAM");
                    // An OK return from the team page closes this screen at once. It puts the bean
                    // into the launching intent with change true and delete false.
                    Intent intent = getIntent();
                    intent.putExtra("b2bCompanyBean", companyBean);
                    intent.putExtra("b2bCompanyBeanDel", false);
                    intent.putExtra("b2bCompanyBeanChange", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1099:
                    String customStatus = data.getStringExtra(Consts.customStatusKey);
                    companyBean.setCustomType(customStatus);
                    LoadingDialogUtil.showLoading(activity, "");
                    saveCompany();
                    break;
                case 3:
                    // Only when the edit screen reports a change does its bean replace the current
                    // one and rebind. companyChanged keeps the flag for the back key.
                    companyChanged = data.getBooleanExtra("b2bCompanyBeanChange", false);
                    Logger.logDebug("CompanyDetail onActivityResult isChange: " + companyChanged);
                    if (companyChanged) {//有修改时刷新页面
                        companyBean = data.getParcelableExtra("b2bCompanyBean");
                        bindCompanyData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadLogo(File file) {
        // Sends the file as a multipart post under the key "file". The loading dialog shown here
        // is dismissed on error, or after the following save returns.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl, params, file.getName(), new NetworkHelper.TransferCallback() {

            @Override
            public void onProgress(long bytesRead, long contentLength) {

            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                // The file is deleted on both failure and success, so a retry needs a new pick.
                file.delete();
            }

            @Override
            public void onSuccess(String data) {
                com.orhanobut.logger.Logger.d((Object) ("data : " + data));
                // The logo path is cut from the first "/" up to the next double quote in the raw
                // response. A body such as {"url":"/upload/a.png"} yields "/upload/a.png". A
                // response with no quote after the slash makes substring throw.
                String logoUrl = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                // The new logo path is stored on the bean and then saved with the rest of it; the
                // view is rebound only after that save succeeds.
                companyBean.setLogo(logoUrl);
                file.delete();
                saveCompany();
            }
        });

    }


    /**
     * Serializes the entire bean and posts it. Callers show the loading dialog beforehand, and
     * every response path here dismisses it.
     */
    public void saveCompany() {
        JSONObject jsonObject = JsonUtils.toJsonObject(companyBean, B2bCompanyBean.class);
        Log.d("TAG", "saveUserContact: " + jsonObject.toString());

        SessionManager.addToRequestQueue(new ApiRequest(
                Request.Method.POST,
                ApiUrls.saveCompanyV2Url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "onResponse: " + response.toString());
                        LoadingDialogUtil.dismissLoading();
                        String status = response.optString("status");
                        String msg = response.optString("msg");
                        // Only status "10001" counts as success. The server body replaces the
                        // local bean, and loadData re-binds the views.
                        if ("10001".equals(status)) {
                            companyBean = JsonUtils.fromJsonObject(response.optJSONObject("body"), B2bCompanyBean.class);
                            loadData();
                        } else {
                            // On any other status, the server message is shown. Confirming sets
                            // confirmFlag and sends the whole bean again, while cancelling leaves
                            // the local edits in companyBean unsaved.
                            DialogUtils.showSimpleDialog(activity, msg, new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    companyBean.setConfirmFlag(true);
                                    LoadingDialogUtil.showLoading(activity, "");
                                    saveCompany();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity,error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same bean is sent again, since nothing about
                        // it has changed.
                        saveCompany();
                    }

                    @Override
                    public void onFinished() {
                        NetworkResponse networkResponse = error.networkResponse;
                        // Only an HTTP 400 with a body is shown to the user, through its "message"
                        // field; a body that isn't JSON is only printed.
                        if (networkResponse != null && networkResponse.statusCode == 400 && networkResponse.data != null) {
                            try {
                                String result = new String(networkResponse.data);
                                JSONObject responseObject = new JSONObject(result);
                                final String message = responseObject.getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        LoadingDialogUtil.dismissLoading();
                    }
                });

            }
        }));

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a change pending, the back key first sets the result and finishes. The key is still
        // passed to super, and without a change no result is set here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (companyChanged) {
                finishWithResult(true, companyBean, false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult(boolean isChanged, B2bCompanyBean b2bUserContamsBean, boolean isDelete) {
        // The result reuses the launching intent, so its original extras go back too. The change
        // extra comes from the companyChanged field, not from isChanged.
        if (isChanged) {
            Intent intent = getIntent();
            intent.putExtra("b2bCompanyBean", b2bUserContamsBean);
            intent.putExtra("b2bCompanyBeanDel", isDelete);
            intent.putExtra("b2bCompanyBeanChange", companyChanged);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void showCompanyEdit(B2bCompanyBean b2bCompanyBean) {
        // A presenter load replaces the bean and runs the full loadData again, which rebinds the
        // views through bindCompanyData.
        companyBean = b2bCompanyBean;
        loadData();
    }

    @Override
    public void showCompanyEditError(String s) {
        // Failure is only logged, and the screen keeps whatever it showed before.
        Logger.logDebug("更新企业信息失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData so the receiver does not outlive the activity.
        CommonUtils.unregisterB2bReceiver(activity, updateReceiver);
    }
}
