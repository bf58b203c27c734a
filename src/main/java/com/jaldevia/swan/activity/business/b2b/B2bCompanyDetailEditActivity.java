/*
 * Lets the user create or edit a company record. The record holds base info, tag fields picked
 * from popups or child screens, a parent company, and any number of address and landline rows
 * built as inflated child views. loadData starts the address-list load and the industry load. The
 * address load reports back through mHandler, whose cases 0 and 1 call fillCompanyData, so the
 * form is filled from the passed bean only after the province list is known. Save gathers every
 * view into a bean in buildCompanyBean and hands it to the presenter, and showCompany returns the
 * saved bean to the caller with RESULT_OK. mHasEdits decides whether leaving asks for
 * confirmation; it is set by row actions and by handler message 2.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.EnterpriseTypeListActivity;
import com.jaldevia.swan.activity.IndustryListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.CompanyIndustryContract;
import com.jaldevia.swan.entity.b2b.B2bAddressBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.LineNumbersBean;
import com.jaldevia.swan.json.PartnerListBean;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.model.Street;
import com.jaldevia.swan.presenter.B2bCompanyListPresenter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.IndustryListPopup;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PlaceListPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class B2bCompanyDetailEditActivity extends BaseMvpActivity implements CompanyIndustryContract.View2 {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.et_englishName)
    EditText mEtEnglishName;
    @BindView(R.id.iv_delEnglishName)
    ImageView mIvDelEnglishName;
    @BindView(R.id.tv_enterpriseType)
    TextView mTvEnterpriseType;
    @BindView(R.id.iv_enterpriseType)
    ImageView mIvEnterpriseType;
    @BindView(R.id.iv_delEnterpriseType)
    ImageView mIvDelEnterpriseType;
    @BindView(R.id.tv_industry)
    TextView mTvIndustry;
    @BindView(R.id.iv_industry)
    ImageView mIvIndustry;
    @BindView(R.id.iv_delIndustry)
    ImageView mIvDelIndustry;
    @BindView(R.id.tv_field)
    TextView mTvField;
    @BindView(R.id.iv_field)
    ImageView mIvField;
    @BindView(R.id.iv_delField)
    ImageView mIvDelField;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
    @BindView(R.id.iv_delWebsite)
    ImageView mIvDelWebsite;
    @BindView(R.id.tv_superEnterprise)
    TextView mTvSuperEnterprise;
    @BindView(R.id.iv_superEnterprise)
    ImageView mIvSuperEnterprise;
    @BindView(R.id.iv_delSuperEnterprise)
    ImageView mIvDelSuperEnterprise;
    @BindView(R.id.tv_currencyType)
    TextView mTvCurrencyType;
    @BindView(R.id.iv_currencyType)
    ImageView mIvCurrencyType;
    @BindView(R.id.iv_delCurrencyType)
    ImageView mIvDelCurrencyType;
    @BindView(R.id.et_enterpriseIntroduction)
    EditText mEtEnterpriseIntroduction;
    @BindView(R.id.iv_delEnterpriseIntroduction)
    ImageView mIvDelEnterpriseIntroduction;
    @BindView(R.id.iv_openAddressLayout)
    ImageView mIvOpenAddressLayout;
    @BindView(R.id.ll_addAddress)
    LinearLayout mLlAddAddress;
    @BindView(R.id.tv_addAddress)
    TextView mTvAddAddress;
    @BindView(R.id.iv_openMobileLayout)
    ImageView mIvOpenMobileLayout;
    @BindView(R.id.ll_addMobile)
    LinearLayout mLlAddMobile;
    @BindView(R.id.tv_addMobile)
    TextView mTvAddMobile;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.tv_remarkCount)
    TextView mTvRemarkCount;
    @BindView(R.id.ll_invest_demand)
    LinearLayout mLlInvestDemand;
    @BindView(R.id.tv_requirement_scope)
    TextView mTvRequirementScope;
    @BindView(R.id.et_requirement_description)
    EditText mEtRequirementDescription;
    @BindView(R.id.ll_requirement_scope)
    LinearLayout mLlRequirementScope;

    /**
     * The company passed in under "b2bCompanyBean". Null means a new company: the title says so,
     * fillCompanyData fills nothing, and buildCompanyBean starts from fresh beans.
     */
    private B2bCompanyBean mB2bCompanyBean;
    /**
     * Industry choices for the field popup; this is the empty initial list until showIndustries
     * replaces it with the loaded one.
     */
    private List<CompanyIndustryBean> mIndustryList = new ArrayList<>();
    /**
     * Industry sent on save; it comes from the loaded bean or from the field popup.
     */
    private CompanyIndustryBean mSelectedIndustry;
    /**
     * Province tree used by the cascading address pickers. It is null until the address load
     * succeeds, and it is set back to null when the load fails.
     */
    private List<Province> mProvinces;
    /**
     * Parent company id sent on save, boxed so that null can mean no parent. fillCompanyData and
     * the request 11 result set it; clearing the parent name clears it too.
     */
    private Long mParentCompanyId;
    /**
     * Set when a save succeeds and returned to the caller as "b2bCompanyBeanChange".
     */
    private boolean mIsChanged = false;
    /**
     * True once the user has changed anything; the back arrow and the back key then ask before
     * discarding.
     */
    private boolean mHasEdits = false;
    /**
     * Boxed flag from the intent. It is null when the extra is absent, and every check here treats
     * null like false.
     */
    private Boolean showDemand;

    @Override
    protected BasePresenter createPresenter()
    {
        // newPresenter is protected, so a subclass can override it to supply its own
        // B2bCompanyListPresenter.
        return newPresenter();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_b2b_company_edit;
    }

    protected B2bCompanyListPresenter newPresenter()
    {
        return new B2bCompanyListPresenter(this);
    }

    @Override
    protected void initView()
    {
        // Shows the second save button in the title bar; its click reaches the tv_titleSave2 case
        // in onClick.
        setViewVisible(mTvTitleSave2, true);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Null when the caller passes no company, which puts the page in create mode.
        mB2bCompanyBean = (B2bCompanyBean) getIntent().getParcelableExtra("b2bCompanyBean");

        // Read as a Serializable and cast, so an absent extra gives null rather than false.
        showDemand = (Boolean) getIntent().getSerializableExtra("showDemand");

        // 标题名称
        setTextOrEmpty(mTvTitleName, mB2bCompanyBean == null ? "新建企业信息" : "编辑企业信息");
    }

    @Override
    protected void loadData()
    {
        // Both loads finish later. The address result comes back on mHandler, which then fills the
        // form, and the industries arrive through showIndustries.
        CommonUtils.loadAddressData(activity, mHandler);
        ((B2bCompanyListPresenter) presenter).loadIndustries(activity);
    }

    private void fillCompanyData()
    {
        // Does nothing in create mode, so a new company starts with an empty form and no address
        // or phone rows.
        if (mB2bCompanyBean != null)
        {
            Logger.logDebug("initCompanyData mB2bCompanyBean: " + mB2bCompanyBean.toString());

            CompanyBaseInfoBean companyBaseInfo = mB2bCompanyBean.getCompanyBaseInfo();
            // 1. 企业英文全称
            setTextOrEmpty(mEtEnglishName, companyBaseInfo == null ? "" : companyBaseInfo.getEnglishName());

            // 2. 企业阶段
            setTextOrEmpty(mTvEnterpriseType, mB2bCompanyBean.getCampusProgress());

            // 3. 企业类型
            setTextOrEmpty(mTvIndustry, mB2bCompanyBean.getCampusType());

            // 4. 行业领域
            mSelectedIndustry = mB2bCompanyBean.getCompanyIndustry();
            if (mSelectedIndustry != null)
            {
                setTextOrEmpty(mTvField, mSelectedIndustry.getName());
                // Marks the loaded industry as selected, the same way the popup callback marks a
                // new pick.
                mSelectedIndustry.setSelect(true);
            } else
            {
                setTextOrEmpty(mTvField, "");
            }

            // 5. 网站
            setTextOrEmpty(mEtWebsite, mB2bCompanyBean.getCompanyBaseInfo() == null ? "" : mB2bCompanyBean.getCompanyBaseInfo().getWebSite());

            // 6. 上级企业
            setTextOrEmpty(mTvSuperEnterprise, mB2bCompanyBean.getParentName());
            // Kept apart from the displayed name, so the id survives until the user clears or
            // replaces the parent.
            mParentCompanyId = mB2bCompanyBean.getParentCompanyId();

            // 7. 企业币种
            if (mB2bCompanyBean.getCompanyBaseInfo() != null && CommonUtils.isNumeric(mB2bCompanyBean.getCompanyBaseInfo().getUnit()))
            {
                // Integer.parseInt runs only on a numeric unit, so it cannot throw here. A missing
                // base info or a non-numeric unit falls back to tag 0 of group 5, the group that
                // buildCompanyBean converts back from.
                setTextOrEmpty(mTvCurrencyType, B2bUtils.getTagName(activity, Integer.parseInt(mB2bCompanyBean.getCompanyBaseInfo().getUnit()), 5));
            } else
            {
                setTextOrEmpty(mTvCurrencyType, B2bUtils.getTagName(activity, 0, 5));
            }

            // 8. 企业简介
            setTextOrEmpty(mEtEnterpriseIntroduction, mB2bCompanyBean.getCompanyBaseInfo() == null ? "" : mB2bCompanyBean.getCompanyBaseInfo().getOverview());
            // Shows how many of the 300 allowed characters remain; a 120-character overview shows
            // 180.
            mTvRemarkCount.setText(300 - mEtEnterpriseIntroduction.getText().length() + "");

            // 9. 地址
            List<B2bAddressBean> addresss = mB2bCompanyBean.getAddresss();
            if (CommonUtils.isNotEmpty(addresss))
            {
                for (B2bAddressBean addressBean : addresss)
                {
                    // Each stored address becomes its own row. isInit true fills the row from the
                    // bean and skips giving it focus.
                    addAddressItem(addressBean, true);
                }
            }

            // 10. 座机
            List<LineNumbersBean> lineNumbers = mB2bCompanyBean.getLineNumbers();
            if (CommonUtils.isNotEmpty(lineNumbers))
            {
                for (LineNumbersBean phoneBean : lineNumbers)
                {
                    // Each stored line number becomes a filled phone row, added in list order.
                    addPhoneItem(phoneBean, true);
                }
            }

            // 显示需求范围和描述
            if (showDemand != null && showDemand)
            {
                // The demand section is shown only when the caller passed showDemand as true.
                mLlInvestDemand.setVisibility(View.VISIBLE);
            } else
            {
                mLlInvestDemand.setVisibility(View.GONE);
            }
            // Scope and description are filled even when the section is hidden, but
            // buildCompanyBean writes them back only when showDemand is true.
            mTvRequirementScope.setText(B2bUtils.getTagName(activity, mB2bCompanyBean.getScope(), 15));
            mEtRequirementDescription.setText(mB2bCompanyBean.getRequirementDescription());
        }
    }

    @Override
    protected void initEvents()
    {
        // Each listener gets mHandler, the same handler whose message 2 marks the page as edited.
        super.initEvents();
        // 企业英文全称
        CommonUtils.addEditedListener(mEtEnglishName, mIvDelEnglishName, true, mHandler);
        // 企业网址
        CommonUtils.addEditedListener(mEtWebsite, mIvDelWebsite, true, mHandler);
        // 企业介绍
        CommonUtils.addEditedListener(mEtEnterpriseIntroduction, mIvDelEnterpriseIntroduction, true, mHandler);

        // 4. 企业阶段
        CommonUtils.addEditedListenerWithTwoIcons(mTvEnterpriseType, mIvEnterpriseType, mIvDelEnterpriseType, true, mHandler);
        // 5. 企业类型
        CommonUtils.addEditedListenerWithTwoIcons(mTvIndustry, mIvIndustry, mIvDelIndustry, true, mHandler);
        // 6. 行业领域
        CommonUtils.addEditedListenerWithTwoIcons(mTvField, mIvField, mIvDelField, true, mHandler);
        // 7. 上级企业
        CommonUtils.addEditedListenerWithTwoIcons(mTvSuperEnterprise, mIvSuperEnterprise, mIvDelSuperEnterprise, true, mHandler);
        // 8. 企业币种
        CommonUtils.addEditedListenerWithTwoIcons(mTvCurrencyType, mIvCurrencyType, mIvDelCurrencyType, true, mHandler);
        // A counter listener with the 300 limit; the watcher added below also rewrites this same
        // counter.
        CommonUtils.addEditedLimitListener(mEtEnterpriseIntroduction, mTvRemarkCount, true, mHandler, 300);

        // Rejects emoji as they are typed or pasted, and refreshes the remaining-character counter
        // on every change.
        mEtEnterpriseIntroduction.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This runs whenever text was inserted, also over a selection of the same or a
                // greater length. Pure deletions skip the check, so removing text never shows the
                // toast.
                if (count >= 1)
                {
                    // With start 5, before 1 and count 3, this takes the range [5, 8), the
                    // whole inserted run.
                    CharSequence input = s.subSequence(start, start + count);
                    // If any emoji occurs in the inserted run, the whole run is removed, not only
                    // the emoji. That delete fires this watcher again with count 0, which only
                    // updates the counter.
                    if (containsEmoji(input.toString()))
                    {
                        Toast.makeText(activity, "不支持emoji表情", Toast.LENGTH_SHORT).show();
                        ((SpannableStringBuilder) s).delete(start, start + count);
                    }
                }
                // Recomputed after a possible delete, so the count reflects the text that actually
                // stays.
                mTvRemarkCount.setText(300 - mEtEnterpriseIntroduction.getText().length() + "");
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    /**
     * Compiles the pattern on every call and returns true at the first match anywhere in source,
     * so one matching character is enough. An empty string gives false.
     */
    private boolean containsEmoji(String source)
    {
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2100-\u2fff]|[\u3040-\u32ff]|[0-\u007f][\u20d0-\u20ff]|[\u00a9\u00ae\u3030\u303d]"; // unicode编码
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(source);
        return matcher.find();
    }

    // 返回 true 表示该字符（'\0' 除外）不是合法的 XML 字符
    private boolean isValidXmlChar(char c)
    {
        return c != 0 && c != 0x9 && c != 0xA && c != 0xD && (c < 0x20 || c > 0xD7FF)
                && (c < 0xE000 || c > 0xFFFD) && (c < 0x10000 || c > 0x10FFFF);
    }


    @Override
    @OnClick({R.id.tv_titleSave2, R.id.tv_industry, R.id.tv_field, R.id.tv_enterpriseType, R.id.tv_superEnterprise, R.id.tv_currencyType,
            R.id.iv_delEnglishName, R.id.iv_delIndustry, R.id.iv_delField, R.id.iv_delEnterpriseType, R.id.iv_delWebsite, R.id.iv_delSuperEnterprise,
            R.id.iv_delCurrencyType, R.id.iv_delEnterpriseIntroduction, R.id.iv_titleBack, R.id.iv_openAddressLayout, R.id.tv_addAddress, R.id.iv_openMobileLayout,
            R.id.tv_addMobile, R.id.ll_requirement_scope})
    public void onClick(View v)
    {
        // The base handler runs first for every click; the switch then routes the ids bound in
        // @OnClick.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_titleBack:
                AppUtils.hideKeyboard(activity);
                // Without edits the page closes at once; with edits, only the dialog's confirm
                // closes it.
                if (mHasEdits)
                {
                    DialogUtils.showConfirmDialog(activity, "确定放弃编辑？", new PromptDialog.PromptListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    });
                } else
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;

            case R.id.iv_openAddressLayout:
                // The selected state of the arrow icon serves as the open/closed flag of the
                // address section.
                mIvOpenAddressLayout.setSelected(!mIvOpenAddressLayout.isSelected());
                setViewVisible(mLlAddAddress, mIvOpenAddressLayout.isSelected());
                break;

            case R.id.iv_openMobileLayout:
                mIvOpenMobileLayout.setSelected(!mIvOpenMobileLayout.isSelected());
                setViewVisible(mLlAddMobile, mIvOpenMobileLayout.isSelected());
                break;

            case R.id.tv_addAddress:
                // Adds a blank row with isInit false, so the row takes focus; adding a row counts
                // as an edit.
                addAddressItem(null, false);
                mHasEdits = true;
                break;

            case R.id.tv_addMobile:
                addPhoneItem(null, false);
                mHasEdits = true;
                break;

            case R.id.tv_titleSave2:
                ((B2bCompanyListPresenter) presenter).saveCompanyIndustry(activity, buildCompanyBean());
                break;

            case R.id.iv_delEnglishName:
                clearText(mEtEnglishName);
                break;

            case R.id.iv_delIndustry:
                clearText(mTvIndustry);
                break;

            case R.id.iv_delField:
                clearText(mTvField);
                break;

            case R.id.iv_delEnterpriseType:
                clearText(mTvEnterpriseType);
                break;

            case R.id.iv_delWebsite:
                clearText(mEtWebsite);
                break;

            case R.id.iv_delSuperEnterprise:
                clearText(mTvSuperEnterprise);
                // The id is cleared together with the name, so a save after clearing sends no
                // parent.
                mParentCompanyId = null;
                break;

            case R.id.iv_delCurrencyType:
                clearText(mTvCurrencyType);
                break;

            case R.id.iv_delEnterpriseIntroduction:
                clearText(mEtEnterpriseIntroduction);
                break;

            case R.id.tv_industry:
                AppUtils.hideKeyboard(activity);
                Intent intent = new Intent(activity, IndustryListActivity.class);
                // The result is handled in onActivityResult under 1085, which fills mTvIndustry.
                startActivityForResult(intent, 1085);
                break;

            case R.id.tv_enterpriseType:
                AppUtils.hideKeyboard(activity);
                Intent typeIntent = new Intent(activity, EnterpriseTypeListActivity.class);
                // The result is handled under 1088, which fills mTvEnterpriseType.
                startActivityForResult(typeIntent, 1088);
                break;

            case R.id.tv_field:
                AppUtils.hideKeyboard(activity);
                // The popup gets mIndustryList as it stands; if showIndustries has not yet run,
                // that is still the empty initial list.
                IndustryListPopup popup = new IndustryListPopup(activity, 0);
                popup.setIndustries(mIndustryList);
                popup.showAtBottom(mTitleLayout);
                popup.setListener(new IndustryListPopup.IndustrySelectListener()
                {
                    @Override
                    public void onIndustrySelected(CompanyIndustryBean industryBean)
                    {
                        // The pick replaces mSelectedIndustry, which buildCompanyBean sends on
                        // save.
                        mSelectedIndustry = industryBean;
                        industryBean.setSelect(true);
                        setTextOrEmpty(mTvField, industryBean.getName());
                    }
                });
                break;

            case R.id.tv_superEnterprise:
                // The result comes back in onActivityResult as request code 11. A new company has
                // no id yet, so the list then gets none and leaves out no company.
                IntentNavigator.openB2bCollaboratorList(activity, true, mB2bCompanyBean == null ? null : mB2bCompanyBean.getId());
                break;

            case R.id.tv_currencyType:
                AppUtils.hideKeyboard(activity);
                // Uses tag group 5, the same group fillCompanyData reads the unit with and
                // buildCompanyBean writes it back with.
                CommonUtils.showSingleChoicePopup(activity, 5, getTrimmedText(mTvCurrencyType), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener()
                {
                    @Override
                    public void onItemSelected(KeyValueBean keyValue)
                    {
                        setTextOrEmpty(mTvCurrencyType, keyValue.getName());
                    }
                });
                break;

            case R.id.ll_requirement_scope:
                AppUtils.hideKeyboard(activity);
                // Group 15 matches the group used for the scope in fillCompanyData and
                // buildCompanyBean.
                CommonUtils.showSingleChoicePopup(activity, 15, mTvRequirementScope.getText().toString(), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener()
                {
                    @Override
                    public void onItemSelected(KeyValueBean keyValue)
                    {
                        setTextOrEmpty(mTvRequirementScope, keyValue.getName());
                    }
                });
                break;
        }
    }

    private B2bCompanyBean buildCompanyBean()
    {
        // In create mode a fresh bean is filled. In edit mode the passed bean is filled in place,
        // so mB2bCompanyBean itself carries the edits.
        B2bCompanyBean bean = new B2bCompanyBean();
        CompanyBaseInfoBean companyBaseInfoBean = new CompanyBaseInfoBean();

        List<B2bAddressBean> addressBeans = new ArrayList<>();
        List<LineNumbersBean> lineNumberBeans = new ArrayList<>();
        if (mB2bCompanyBean != null)
        {
            bean = mB2bCompanyBean;
            if (bean.getCompanyBaseInfo() != null)
            {
                // Reuses the existing base info, so any of its fields not set below keep their
                // loaded values.
                companyBaseInfoBean = bean.getCompanyBaseInfo();
            }
            if (bean.getAddresss() != null)
            {
                addressBeans = bean.getAddresss();
            }
            if (bean.getLineNumbers() != null)
            {
                lineNumberBeans = bean.getLineNumbers();
            }
        }

        companyBaseInfoBean.setEnglishName(getTrimmedText(mEtEnglishName));
        companyBaseInfoBean.setWebSite(getTrimmedText(mEtWebsite));
        companyBaseInfoBean.setOverview(getTrimmedText(mEtEnterpriseIntroduction));
        // Turns the shown tag name back into its group 5 value and stores it as a string, the form
        // fillCompanyData parses.
        companyBaseInfoBean.setUnit(B2bUtils.getTagValue(activity, getTrimmedText(mTvCurrencyType), 5) + "");

        bean.setCampusProgress(getTrimmedText(mTvEnterpriseType));
        bean.setCampusType((getTrimmedText(mTvIndustry)));
        // May be null when no industry was ever loaded or picked.
        bean.setCompanyIndustry(mSelectedIndustry);
        bean.setParentName(getTrimmedText(mTvSuperEnterprise));
        bean.setParentCompanyId(mParentCompanyId);

        // 更新地址
        List<B2bAddressBean> addresss = collectAddresses();
        // Both lists are rebuilt from the rows on screen, so deleted rows drop out and the stored
        // lists are replaced, not merged.
        bean.setAddresss(addresss);
        // collectAddresses runs a second time here only for the logged count; the bean keeps the
        // list set above.
        Logger.logDebug("更新企业信息时, 地址总数: " + collectAddresses().size());
        // 更新座机
        List<LineNumbersBean> phones = collectPhones();
        bean.setLineNumbers(phones);

        // Scope and description are written only when the demand section is shown; otherwise an
        // edited bean keeps its loaded values.
        if (showDemand != null && showDemand)
        {
            bean.setScope(B2bUtils.getTagValue(activity, getTrimmedText(mTvRequirementScope), 15));
            bean.setRequirementDescription(mEtRequirementDescription.getText().toString());
        }

        // Set last, so the base info is attached whether it is the existing one or a newly created
        // one (create mode, or a bean that had none).
        bean.setCompanyBaseInfo(companyBaseInfoBean);
        return bean;
    }

    /**
     * 添加地址的item
     */
    private void addAddressItem(B2bAddressBean addressBean, boolean isInit)
    {
        // Each call inflates a new row, so every row's listeners are bound to that row's own views
        // through the final locals.
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.include_b2b_company_edit_item_address, null);
        // Only rows added by the user take focus; rows built while loading do not.
        if (!isInit) itemView.requestFocus();
        final ImageView delLayout = (ImageView) itemView.findViewById(R.id.iv_delAddressLayout);
        final ImageView ivProvince = (ImageView) itemView.findViewById(R.id.iv_province);
        final ImageView ivCity = (ImageView) itemView.findViewById(R.id.iv_city);
        final ImageView ivArea = (ImageView) itemView.findViewById(R.id.iv_area);
        final ImageView ivStreet = (ImageView) itemView.findViewById(R.id.iv_street);

        final ImageView ivDelProvince = (ImageView) itemView.findViewById(R.id.iv_delProvince);
        final ImageView ivDelCity = (ImageView) itemView.findViewById(R.id.iv_delCity);
        final ImageView ivDelArea = (ImageView) itemView.findViewById(R.id.iv_delArea);
        final ImageView ivDelStreet = (ImageView) itemView.findViewById(R.id.iv_delStreet);
        final ImageView ivDelDetail = (ImageView) itemView.findViewById(R.id.iv_delDetailAddress);

        final LinearLayout llProvince = (LinearLayout) itemView.findViewById(R.id.ll_provinceLayout);
        final LinearLayout llCity = (LinearLayout) itemView.findViewById(R.id.ll_cityLayout);
        final LinearLayout llArea = (LinearLayout) itemView.findViewById(R.id.ll_areaLayout);
        final LinearLayout llStreet = (LinearLayout) itemView.findViewById(R.id.ll_streetLayout);

        final TextView tvTag = (TextView) itemView.findViewById(R.id.tv_addressTag);
        final TextView tvProvince = (TextView) itemView.findViewById(R.id.tv_province);
        final TextView tvCity = (TextView) itemView.findViewById(R.id.tv_city);
        final TextView tvArea = (TextView) itemView.findViewById(R.id.tv_area);
        final TextView tvStreet = (TextView) itemView.findViewById(R.id.tv_street);
        final EditText etDetailAddress = (EditText) itemView.findViewById(R.id.et_detailAddress);

        delLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(activity);
                DialogUtils.showConfirmDialog(activity, "是否要真的删除这个地址信息？", new PromptDialog.PromptListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        // Removing the view is enough to drop the address, because
                        // collectAddresses reads only the current children.
                        mLlAddAddress.removeView(itemView);
                        mHasEdits = true;
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
            }
        });
        tvTag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(activity);
                // Group 0 is used for the address tag here, as when loading and collecting
                // addresses.
                CommonUtils.showSingleChoicePopup(activity, 0, tvTag.getText().toString(), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener()
                {
                    @Override
                    public void onItemSelected(KeyValueBean keyValue)
                    {
                        setTextOrEmpty(tvTag, keyValue.getName());
                        mHasEdits = true;
                    }
                });
            }
        });
        llProvince.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(activity);
                CommonUtils.showB2bListPopup(activity, mProvinces, mTitleLayout, new PlaceListPopup.PlaceSelectListener()
                {
                    @Override
                    public void onPlaceSelected(PlaceItem placeItem)
                    {
                        // Choosing a different province clears city, area and street, because they
                        // belong to the old one; choosing the same province keeps them. For
                        // example, a row with province A and city X, after province B is picked,
                        // shows only B.
                        if(!placeItem.getName().equals(getTrimmedText(tvProvince))) {
                            clearText(tvCity);
                            clearText(tvArea);
                            clearText(tvStreet);
                        }
                        setTextOrEmpty(tvProvince, placeItem.getName().toString());
                        mHasEdits = true;
                    }
                });
            }
        });

        llCity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cities are looked up by the shown province name, so a province must be chosen
                // first.
                if (isTextEmpty(tvProvince))
                {
                    showWarning("请重新选择省");
                } else
                {
                    // An empty list, for example when the name matches no loaded province or the
                    // province list failed to load, shows the warning instead of a popup.
                    List<City> cityList = getProvinceList(tvProvince);
                    if (CommonUtils.isNotEmpty(cityList))
                    {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showB2bListPopup(activity, cityList, mTitleLayout, new PlaceListPopup.PlaceSelectListener()
                        {
                            @Override
                            public void onPlaceSelected(PlaceItem placeItem)
                            {
                                // A different city clears area and street; the same city keeps
                                // them.
                                if(!placeItem.getName().equals(getTrimmedText(tvCity))) {
                                    clearText(tvArea);
                                    clearText(tvStreet);
                                }
                                setTextOrEmpty(tvCity, placeItem.getName().toString());
                                mHasEdits = true;
                            }
                        });
                    } else
                    {
                        showWarning("请重新选择省");
                    }
                }
            }
        });

        llArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isTextEmpty(tvCity))
                {
                    showWarning("请确认省/市内容不为空");
                } else
                {
                    // The chain is looked up again from the shown names on every click; nothing is
                    // cached per row.
                    List<City> cityList = getProvinceList(tvProvince);
                    List<District> districtList = getCityList(tvCity, cityList);
                    if (CommonUtils.isNotEmpty(districtList))
                    {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showB2bListPopup(activity, districtList, mTitleLayout, new PlaceListPopup.PlaceSelectListener()
                        {
                            @Override
                            public void onPlaceSelected(PlaceItem placeItem)
                            {
                                // A different area clears only the street.
                                if(!placeItem.getName().equals(getTrimmedText(tvArea))) {
                                    clearText(tvStreet);
                                }
                                setTextOrEmpty(tvArea, placeItem.getName().toString());
                                mHasEdits = true;
                            }
                        });
                    } else
                    {
                        showWarning("请确认省/市内容不为空");
                    }
                }
            }
        });
        llStreet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isTextEmpty(tvArea))
                {
                    showWarning("请确认省/市/区内容不为空");
                } else
                {
                    List<City> cityList = getProvinceList(tvProvince);
                    List<District> districtList = getCityList(tvCity, cityList);
                    // Walks province, city and area by name; any step without a match yields an
                    // empty list and the warning.
                    List<Street> streetList = getDistrictList(tvArea, districtList);
                    if (CommonUtils.isNotEmpty(streetList))
                    {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showB2bListPopup(activity, streetList, mTitleLayout, new PlaceListPopup.PlaceSelectListener()
                        {
                            @Override
                            public void onPlaceSelected(PlaceItem placeItem)
                            {
                                setTextOrEmpty(tvStreet, placeItem.getName().toString());
                                mHasEdits = true;
                            }
                        });
                    } else
                    {
                        showWarning("请确认省/市/区内容不为空");
                    }
                }
            }
        });

        // ClearTextWatcher ties the clear icon to this field's text.
        etDetailAddress.addTextChangedListener(new ClearTextWatcher(etDetailAddress, ivDelDetail));
        ivDelDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearText(etDetailAddress);
                mHasEdits = true;
            }
        });

        if (isInit)
        {
            // In init mode addressBean must not be null. The tag is restored only when a type is
            // stored, and a non-numeric type makes Integer.parseInt throw.
            if (!TextUtils.isEmpty(addressBean.getType()))
                setTextOrEmpty(tvTag, B2bUtils.getTagName(activity, Integer.parseInt(addressBean.getType()), 0));
            setTextOrEmpty(tvProvince, addressBean.getProvince());
            setTextOrEmpty(tvCity, addressBean.getCity());
            setTextOrEmpty(tvArea, addressBean.getDistrict());
            setTextOrEmpty(tvStreet, addressBean.getStreet());
            setTextOrEmpty(etDetailAddress, addressBean.getDetailAddress());
        }

        // Rows are appended in call order, which is the order in which collectAddresses later
        // reads them.
        mLlAddAddress.addView(itemView);
        // Opens the section if it is closed, so a new row is visible; an open section stays as it
        // is.
        if (!mIvOpenAddressLayout.isSelected())
        {
            mIvOpenAddressLayout.setSelected(true);
            setViewVisible(mLlAddAddress, mIvOpenAddressLayout.isSelected());
        }
    }

    /**
     * 添加电话的item
     */
    private void addPhoneItem(LineNumbersBean phone, boolean isInit)
    {
        // Same pattern as the address rows: each call builds a fresh row with its own listeners.
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.include_b2b_company_edit_item_phone, null);
        if (!isInit) itemView.requestFocus();
        final ImageView delLayout = (ImageView) itemView.findViewById(R.id.iv_delPhoneLayout);
        final ImageView ivDelDetail = (ImageView) itemView.findViewById(R.id.iv_delDetailPhone);

        final TextView tvTag = (TextView) itemView.findViewById(R.id.tv_phoneTag);
        final EditText etPhone = (EditText) itemView.findViewById(R.id.et_phone);

        delLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(activity);
                DialogUtils.showConfirmDialog(activity, "是否要真的删除这个电话号码？", new PromptDialog.PromptListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        // Removing the row drops the number, because collectPhones reads only the
                        // current children.
                        mLlAddMobile.removeView(itemView);
                        mHasEdits = true;
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
            }
        });

        tvTag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(activity);
                // Group 1 is the phone tag group, the one used when loading and collecting line
                // names.
                CommonUtils.showSingleChoicePopup(activity, 1, tvTag.getText().toString(), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener()
                {
                    @Override
                    public void onItemSelected(KeyValueBean keyValue)
                    {
                        setTextOrEmpty(tvTag, keyValue.getName());
                        mHasEdits = true;
                    }
                });
            }
        });

        ivDelDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearText(etPhone);
                mHasEdits = true;
            }
        });

        // The tag is restored only when the stored line name is non-empty. The number of a loaded
        // row is always restored.
        if (isInit)
        {
            // In init mode phone must not be null, and a non-numeric stored line name makes
            // Integer.parseInt throw.
            if (!TextUtils.isEmpty(phone.getLineName()))
                setTextOrEmpty(tvTag, B2bUtils.getTagName(activity, Integer.parseInt(phone.getLineName()), 1));
            setTextOrEmpty(etPhone, phone.getLineNumber());
        }

        // Rows are appended in call order, and the section is opened below if it is closed.
        mLlAddMobile.addView(itemView);
        if (!mIvOpenMobileLayout.isSelected())
        {
            mIvOpenMobileLayout.setSelected(true);
            setViewVisible(mLlAddMobile, mIvOpenMobileLayout.isSelected());
        }
    }

    ///////// —————————　地址处理相关的方法 开始　－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－／／／／／
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // The load failed: the pickers get no province list, but the form is still filled
                // from the passed bean.
                case 0:
                    mProvinces = null;
                    showWarning("获取地址列表失败");
                    fillCompanyData();
                    break;

                case 1:
                    // msg.obj is cast without a check; a null obj is only logged and still leads
                    // to filling the form.
                    mProvinces = (List<Province>) msg.obj;
                    if (mProvinces != null)
                    {
                        Logger.logDebug("解析后得到的省份集合长度: " + mProvinces.size());
                    } else
                    {
                        Logger.logDebug("解析后得到的省份集合是 null");
                    }
                    // Filling happens here rather than in initViews, so the rows appear only after
                    // the address load reports back, whether it succeeds or fails.
                    fillCompanyData();
                    break;

                case 2:
                    // 这里表示页面已经有了编辑的元素
                    mHasEdits = true;
                    break;
            }
        }
    };

    /**
     * Returns the cities of the province whose name equals the view's trimmed text. If several
     * names are equal, the last one wins. An empty text, a missing list or no match gives an empty
     * list. With provinces A and B and text "B", the result is B's cities.
     */
    private List<City> getProvinceList(TextView view)
    {
        List<City> cityList = new ArrayList<>();
        if (!isTextEmpty(view))
        {
            if (CommonUtils.isNotEmpty(mProvinces))
            {
                for (PlaceItem placeItem : mProvinces)
                {
                    // The cast holds because mProvinces holds only Province items.
                    cityList = getTrimmedText(view).equals(placeItem.getName()) ? ((Province) placeItem).getCities() : cityList;
                }
            }
        }
        return cityList;
    }

    /**
     * Same search one level down: the districts of the city named by the view, or an empty list.
     */
    private List<District> getCityList(TextView view, List<City> cityList)
    {
        List<District> districtList = new ArrayList<>();
        if (!isTextEmpty(view) && CommonUtils.isNotEmpty(cityList))
        {
            for (PlaceItem placeItem : cityList)
            {
                districtList = getTrimmedText(view).equals(placeItem.getName()) ? ((City) placeItem).getDistricts() : districtList;
            }
        }
        return districtList;
    }

    /**
     * Same search for streets: those of the district named by the view, or an empty list.
     */
    private List<Street> getDistrictList(TextView view, List<District> districtList)
    {
        List<Street> streetList = new ArrayList<>();
        if (!isTextEmpty(view) && CommonUtils.isNotEmpty(districtList))
        {
            for (PlaceItem placeItem : districtList)
            {
                streetList = getTrimmedText(view).equals(placeItem.getName()) ? ((District) placeItem).getStreets() : streetList;
            }
        }
        return streetList;
    }

    /**
     * 收集页面数据返回企业地址
     */
    private List<B2bAddressBean> collectAddresses()
    {
        // Builds one bean per row in screen order; no rows gives an empty list, not null.
        List<B2bAddressBean> addressBeans = new ArrayList<>();
        int count = mLlAddAddress.getChildCount();
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                View view = mLlAddAddress.getChildAt(i);
                // Each child is read as an address row, so only rows made by addAddressItem may be
                // added to mLlAddAddress.
                TextView tvTag = (TextView) view.findViewById(R.id.tv_addressTag);
                TextView tvProvince = (TextView) view.findViewById(R.id.tv_province);
                TextView tvCity = (TextView) view.findViewById(R.id.tv_city);
                TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
                TextView tvStreet = (TextView) view.findViewById(R.id.tv_street);
                EditText etDetail = (EditText) view.findViewById(R.id.et_detailAddress);

                String type = "";
                // A chosen tag becomes its group 0 value, appended to the empty string; a row
                // without a tag stores "3".
                if (!isTextEmpty(tvTag))
                {
                    type += B2bUtils.getTagValue(activity, getTrimmedText(tvTag), 0);
                } else
                {
                    type = "3";
                }

                B2bAddressBean bean = new B2bAddressBean();
                bean.setType(type);
                bean.setProvince(getTrimmedText(tvProvince));
                bean.setCity(getTrimmedText(tvCity));
                bean.setDistrict(getTrimmedText(tvArea));
                bean.setStreet(getTrimmedText(tvStreet));
                bean.setDetailAddress(getTrimmedText(etDetail));
                addressBeans.add(bean);
            }
        }
        return addressBeans;
    }

    private List<LineNumbersBean> collectPhones()
    {
        // Uses the same scheme as collectAddresses, over the children of mLlAddMobile.
        List<LineNumbersBean> phoneBeans = new ArrayList<>();
        int count = mLlAddMobile.getChildCount();
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                View view = mLlAddMobile.getChildAt(i);
                TextView tvTag = (TextView) view.findViewById(R.id.tv_phoneTag);
                EditText etNumber = (EditText) view.findViewById(R.id.et_phone);

                String type = "";
                // A chosen tag becomes its group 1 value as a string; a row without a tag stores
                // "1".
                if (!isTextEmpty(tvTag))
                {
                    type += B2bUtils.getTagValue(activity, getTrimmedText(tvTag), 1);
                } else
                {
                    type = "1";
                }

                LineNumbersBean phoneBean = new LineNumbersBean();
                phoneBean.setLineName(type);
                phoneBean.setLineNumber(getTrimmedText(etNumber));
                phoneBeans.add(phoneBean);
            }
        }
        return phoneBeans;
    }

    ///////// —————————　地址处理相关的方法 结束　－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－／／／／／

    @Override
    public void showIndustries(List<CompanyIndustryBean> companyIndustryBeans)
    {
        // Replaces the list reference, so a field popup opened afterwards gets the new list.
        mIndustryList = companyIndustryBeans;
    }

    @Override
    public void showCompany(B2bCompanyBean b2bCompanyBean)
    {
        // Reaching this method means the company was saved, so the change flag is set before the
        // result goes back.
        mIsChanged = true;
        Logger.logDebug("saveCompanySuccess isChange: " + mIsChanged);
        if (b2bCompanyBean != null)
        {
            Logger.logDebug("saveCompanySuccess bean: " + b2bCompanyBean.toString());
            if (CommonUtils.isNotEmpty(b2bCompanyBean.getAddresss()))
            {
                Logger.logDebug("更新企业信息, 后台返回时, 地址总数: " + b2bCompanyBean.getAddresss().size());
            } else
            {
                Logger.logDebug("更新企业信息, 后台返回时, 地址总数为0");
            }
        }
        showWarning("保存成功");
        // If the response lacks the business-set list, the one from the passed bean is copied over
        // so the caller keeps it.
        if (b2bCompanyBean != null && b2bCompanyBean.getOrgCompanyBusinessSetList() == null && mB2bCompanyBean != null)
        {
            b2bCompanyBean.setOrgCompanyBusinessSetList(mB2bCompanyBean.getOrgCompanyBusinessSetList());
        }
        // Passes the returned bean, which may be null, back to the caller.
        finishWithResult(true, b2bCompanyBean);
    }

    @Override
    public void showIndustryError(String msg)
    {
        // An error only shows a dialog; the page stays open with its edits.
        DialogUtils.showMessageDialog(activity, msg, null, false);
    }

    private void finishWithResult(boolean ok, B2bCompanyBean bean)
    {
        if (ok)
        {
            // Reuses the launching intent, so the result keeps its original extras, with
            // b2bCompanyBean replaced by the saved bean.
            Intent intent = getIntent();
            intent.putExtra("b2bCompanyBean", bean);
            intent.putExtra("b2bCompanyBeanChange", mIsChanged);
            setResult(RESULT_OK, intent);
        } else
        {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if (RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                case 1088:
                    setTextOrEmpty(mTvEnterpriseType, data.getStringExtra(Consts.nameKey));
                    break;

                case 1085:
                    setTextOrEmpty(mTvIndustry, data.getStringExtra(Consts.nameKey));
                    break;

                case 11: // 上级企业选择跳转返回时
                    // The picker returns a PartnerListBean under the same key name that the edited
                    // bean uses.
                    PartnerListBean partnerListBean = (PartnerListBean) data.getSerializableExtra("b2bCompanyBean");

                    if (partnerListBean != null)
                    {
                        setTextOrEmpty(mTvSuperEnterprise, partnerListBean.getName());
                        // Unboxes the id; id and name are set together so they stay in step.
                        mParentCompanyId = partnerListBean.getId().longValue();
                    } else
                    {
                        // A missing bean shows a placeholder name and clears the id, so no stale
                        // parent is sent.
                        setTextOrEmpty(mTvSuperEnterprise, "名称获取失败");
                        mParentCompanyId = null;
                    }
                    break;
            }
        }
    }

    /**
     * 点击返回键后
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The dialog runs asynchronously. The back key is consumed here; the super call below runs
        // for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The keyboard is hidden in both branches, before the dialog or the finish.
            AppUtils.hideKeyboard(activity);
            if (mHasEdits)
            {
                // In this dialog, confirm keeps the page open and cancel discards and finishes,
                // the reverse of the back-arrow dialog.
                DialogUtils.showChoiceDialog(activity, "是否退出编辑，放弃保存？", "放弃", "继续编辑", new PromptDialog.PromptListener()
                {
                    @Override
                    public void onConfirm()
                    {

                    }

                    @Override
                    public void onCancel()
                    {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                });
            } else
            {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
