/*
 * Lets the user edit one company record received through the intent and post it back to the
 * server. onCreate reads the two bean extras and starts a province-data load. ProvinceLoadHandler
 * receives the answer and only then calls fillCompanyData, which copies companyBean into the views
 * and builds the dynamic rows. Picker screens started from onClick report back through
 * onActivityResult by request code, updating view text and helper fields such as businessTypes,
 * tags and underscore-joined value strings. hasChanges compares all of this with companyBean
 * before back or close throws edits away. Saving may first upload the cropped logo; then
 * collectFormData writes the form into companyBean and saveCompany posts it.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bigkoo.pickerview.TimePickerView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.b2b.PartnerTypeSelectActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.json.CompanyRegister;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.model.Street;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.CustomNetworkImageView;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PlaceListPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.TagSelectDialog;
import com.jaldevia.swan.widget.BitmapCache;
import com.jaldevia.swan.widget.ClearTextWatcher;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches every registered tap by view id. Each form section is a quartet of title
 * layout, arrow, divider and content layout. The arrow's selected state means expanded: when
 * expanded the divider is GONE and the content VISIBLE, and when collapsed the reverse. Any new
 * section toggle has to keep all four views in step the same way.
 */
public class B2bCompanyEditActivity extends Activity implements View.OnClickListener {
    /**
     * Both fields point at this activity and are set in onCreate before any view is bound.
     * Listeners and callbacks use them because they outlive the enclosing method's this.
     */
    private Activity activity;
    private Context context;

    /**
     * The arrows carry the expanded/collapsed state of their sections through setSelected. onClick
     * reads that state back with isSelected, so nothing else may change it without also switching
     * the matching divider and content layout.
     */
    private ImageView backIcon, baseInfoArrow, businessInfoArrow, customerInfoArrow, connectInfoArrow,
            addressInfoArrow, memberInfoArrow, invoiceInfoArrow, registerInfoArrow, customInfoArrow;
    /**
     * Most of these TextViews are tap targets that open a picker or popup. The text they show is
     * what collectFormData stores and what hasChanges compares, so for these fields the displayed
     * string is the data.
     */
    private TextView titleText, saveText, nameText, businessRelationText, typeText, tagText, unitTypeText, companyTypeText, industryText, parentCompanyText, currencyText, marketPositionText,
            customerGroupText, customerIndustryText, importanceText, friendshipText, loyaltyText, satisfactionText, addConnectInfoText, addAddressInfoText, registerDateText;
    /**
     * Free-text inputs. collectFormData trims each value and stores null for blank input. The
     * numeric ones (employee, returned, high counts and money) are parsed with Integer.valueOf or
     * Double.valueOf, so text that is not a number throws at save time.
     */
    private EditText englishNameEdit, websiteEdit, overviewEdit, businessScopeEdit, businessFieldEdit, customerBusinessTypeEdit, typicalCustomerEdit, businessAreaEdit,
            recentDemandEdit, recentSituationEdit, productEdit, employeeNumEdit, returnedNumEdit, highNumEdit, financeCompanyEdit, financeTaxEdit, financeBankEdit, financeBankNumberEdit,
            financeTaxObjectEdit, runRangeEdit, moneyEdit, landTaxEdit, nationalTaxEdit, addressEdit;
    private CustomNetworkImageView logoView;
    /**
     * connectInfoLayout and addressInfoLayout hold one fixed child at index 0, followed by the
     * dynamic rows. hasChanges and the collectors therefore start at index 1 and count
     * getChildCount() - 1 rows. customInfoLayout instead starts at index 0, and its child i is
     * read together with element i of customFieldValues.
     */
    private LinearLayout baseInfoTitleLayout, baseInfoLayout, typeLayout, relationTypeLayout, businessInfoTitleLayout, businessInfoLayout, customerInfoTitleLayout, customerInfoLayout, connectInfoTitleLayout, connectInfoLayout,
            addressInfoTitleLayout, memberInfoTitleLayout, addressInfoLayout, memberInfoLayout, invoiceInfoTitleLayout, invoiceInfoLayout, registerInfoTitleLayout, registerInfoLayout, customInfoTitleLayout, customInfoLayout;
    private View baseInfoDivider, typeDivider, businessInfoDivider, customerInfoDivider, connectInfoDivider, addressInfoDivider, memberInfoDivider, invoiceInfoDivider, registerInfoDivider, customInfoDivider;

    /**
     * The loaded record. It is the baseline that hasChanges compares against and also the object
     * that collectFormData overwrites in place and saveCompany sends. On success it is returned to
     * the caller through the intent extra.
     */
    private FullOrgCompanyBean companyBean;
    /**
     * Only its Boolean flags are read, in fillCompanyData. They choose whether the business,
     * customer, member, invoice and register sections appear. A null flag counts as false.
     */
    private OrganizationBean organizationBean;
    /**
     * Set when a crop finishes (request 2000). While non-null, saving uploads it before the form
     * is sent and hasChanges always reports a change. It is deleted when the user discards edits
     * or after a successful save.
     */
    private File tempImageFile;
    /**
     * Set once the form has been written into companyBean for sending. hasChanges then always
     * reports a change, since companyBean no longer holds the loaded values.
     */
    private boolean formCollected;

    /**
     * Address tree used by the province, city, district and street popups. It is set to null when
     * the load fails. findCities then finds nothing, so the lower-level pickers only show a toast.
     */
    private List<Province> provinces;
    /**
     * Working list of business relations, built from clone() copies in fillCompanyData and
     * reconciled by result 1097. The rows in relationTypeLayout exist only for entries whose
     * partner type has filter true, and they keep the list's order.
     */
    private List<OrgCompanyBusinessType> businessTypes;
    /**
     * Assigned from companyBean.getTagList() in fillCompanyData, so it is the same list object
     * until result 1098 replaces it with the list returned by the tag screen.
     */
    private List<TagBean> tags;
    /**
     * The same list object as companyBean.getCustomValueList(). Element i must match
     * customInfoLayout child i, because collectFormData and hasChanges index both with the same i.
     */
    private List<CustomFieldBean> customFieldValues;
    /**
     * Encoded values kept beside the display text. companyIndustryValue and customerGroupValue are
     * underscore-joined and shown joined with 、. campusTypeValue and customerIndustryValue are
     * underscore-joined but exchanged with the industry picker joined with ';'. unitValue comes
     * from the currency popup's code and is read back as an index into array_b2b_unit_name.
     */
    private String companyIndustryValue, campusTypeValue, unitValue, customerGroupValue, customerIndustryValue;
    /**
     * Created while the activity object is constructed, using the no-argument Handler constructor,
     * so messages are handled on the looper of that thread. It holds the activity only through a
     * WeakReference, so a pending load does not keep a finished screen in memory.
     */
    private Handler provinceHandler = new ProvinceLoadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_company_edit_new);

        // Both extras are required: fillCompanyData and hasChanges dereference companyBean and
        // organizationBean without null checks. If the caller omits either one, the screen fails
        // once the province load answers.
        companyBean = (FullOrgCompanyBean) getIntent().getSerializableExtra(Consts.orgCompanyKey);
        organizationBean = (OrganizationBean) getIntent().getSerializableExtra(Consts.organizationKey);

        context = this;
        activity = this;

        // bindViews must run before initData, because the answer to initData's load fills these
        // views through fillCompanyData. bindListeners only wires taps and can come last.
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Looks up every view once and caches it in fields. Each cast must match the widget type
     * declared in activity_b2b_company_edit_new, or the cast throws ClassCastException here at
     * startup.
     */
    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title_mid);
        saveText = (TextView) findViewById(R.id.tv_save);

        logoView = (CustomNetworkImageView) findViewById(R.id.niv_logo);
        nameText = (TextView) findViewById(R.id.tv_name);

        baseInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_base_info_title);
        baseInfoArrow = (ImageView) findViewById(R.id.iv_base_info_arrow);
        baseInfoDivider = findViewById(R.id.view_base_info);
        baseInfoLayout = (LinearLayout) findViewById(R.id.ll_base_info);
        businessRelationText = (TextView) findViewById(R.id.tv_business_relation);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        typeDivider = findViewById(R.id.view_type);
        relationTypeLayout = (LinearLayout) findViewById(R.id.ll_relation_type);
        tagText = (TextView) findViewById(R.id.tv_tag);
        englishNameEdit = (EditText) findViewById(R.id.et_english_name);
        unitTypeText = (TextView) findViewById(R.id.tv_unit_type);
        companyTypeText = (TextView) findViewById(R.id.tv_company_type);
        industryText = (TextView) findViewById(R.id.tv_industry);
        websiteEdit = (EditText) findViewById(R.id.et_website);
        parentCompanyText = (TextView) findViewById(R.id.tv_parent_company);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        overviewEdit = (EditText) findViewById(R.id.et_overview);

        businessInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_business_info_title);
        businessInfoArrow = (ImageView) findViewById(R.id.iv_business_info_arrow);
        businessInfoDivider = findViewById(R.id.view_business_info);
        businessInfoLayout = (LinearLayout) findViewById(R.id.ll_business_info);
        businessScopeEdit = (EditText) findViewById(R.id.et_business_scope);
        businessFieldEdit = (EditText) findViewById(R.id.et_business_field);
        marketPositionText = (TextView) findViewById(R.id.tv_market_position);
        customerGroupText = (TextView) findViewById(R.id.tv_customer_group);
        customerIndustryText = (TextView) findViewById(R.id.tv_customer_industry);
        customerBusinessTypeEdit = (EditText) findViewById(R.id.et_business_type);
        typicalCustomerEdit = (EditText) findViewById(R.id.et_typical_customer);
        businessAreaEdit = (EditText) findViewById(R.id.et_business_area);
        recentDemandEdit = (EditText) findViewById(R.id.et_recent_demand);
        recentSituationEdit = (EditText) findViewById(R.id.et_recent_situation);
        productEdit = (EditText) findViewById(R.id.et_product);

        customerInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_customer_info_title);
        customerInfoArrow = (ImageView) findViewById(R.id.iv_customer_info_arrow);
        customerInfoDivider = findViewById(R.id.view_customer_info);
        customerInfoLayout = (LinearLayout) findViewById(R.id.ll_customer_info);
        importanceText = (TextView) findViewById(R.id.tv_importance);
        friendshipText = (TextView) findViewById(R.id.tv_friendship);
        loyaltyText = (TextView) findViewById(R.id.tv_loyalty);
        satisfactionText = (TextView) findViewById(R.id.tv_satisfaction);

        connectInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_connect_info_title);
        connectInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_connect_info_title);
        connectInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_connect_info_title);
        connectInfoArrow = (ImageView) findViewById(R.id.iv_connect_info_arrow);
        connectInfoDivider = findViewById(R.id.view_connect_info);
        connectInfoLayout = (LinearLayout) findViewById(R.id.ll_connect_info);
        addConnectInfoText = (TextView) findViewById(R.id.tv_add_connect_info);

        addressInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_address_info_title);
        addressInfoArrow = (ImageView) findViewById(R.id.iv_address_info_arrow);
        addressInfoDivider = findViewById(R.id.view_address_info);
        addressInfoLayout = (LinearLayout) findViewById(R.id.ll_address_info);
        addAddressInfoText = (TextView) findViewById(R.id.tv_add_address_info);

        memberInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_member_info_title);
        memberInfoArrow = (ImageView) findViewById(R.id.iv_member_info_arrow);
        memberInfoDivider = findViewById(R.id.view_member_info);
        memberInfoLayout = (LinearLayout) findViewById(R.id.ll_member_info);
        employeeNumEdit = (EditText) findViewById(R.id.et_employee_num);
        returnedNumEdit = (EditText) findViewById(R.id.et_returned_num);
        highNumEdit = (EditText) findViewById(R.id.et_high_num);

        invoiceInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_invoice_info_title);
        invoiceInfoArrow = (ImageView) findViewById(R.id.iv_invoice_info_arrow);
        invoiceInfoDivider = findViewById(R.id.view_invoice_info);
        invoiceInfoLayout = (LinearLayout) findViewById(R.id.ll_invoice_info);
        financeCompanyEdit = (EditText) findViewById(R.id.et_finance_company);
        financeTaxEdit = (EditText) findViewById(R.id.et_finance_tax);
        financeBankEdit = (EditText) findViewById(R.id.et_finance_bank);
        financeBankNumberEdit = (EditText) findViewById(R.id.et_finance_bank_number);
        financeTaxObjectEdit = (EditText) findViewById(R.id.et_finance_tax_object);

        registerInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_register_info_title);
        registerInfoArrow = (ImageView) findViewById(R.id.iv_register_info_arrow);
        registerInfoDivider = findViewById(R.id.view_register_info);
        registerInfoLayout = (LinearLayout) findViewById(R.id.ll_register_info);
        runRangeEdit = (EditText) findViewById(R.id.et_run_range);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        registerDateText = (TextView) findViewById(R.id.tv_register_date);
        landTaxEdit = (EditText) findViewById(R.id.et_land_tax);
        nationalTaxEdit = (EditText) findViewById(R.id.et_national_tax);
        addressEdit = (EditText) findViewById(R.id.et_address);

        customInfoTitleLayout = (LinearLayout) findViewById(R.id.ll_custom_info_title);
        customInfoArrow = (ImageView) findViewById(R.id.iv_custom_info_arrow);
        customInfoDivider = findViewById(R.id.view_custom_info);
        customInfoLayout = (LinearLayout) findViewById(R.id.ll_custom_info);
    }

    /**
     * The loading dialog shown here is dismissed only in ProvinceLoadHandler. The form stays empty
     * until that handler calls fillCompanyData, whether the address load succeeded or failed.
     */
    private void initData() {
        LoadingDialogUtil.showLoading(context, "");
        CommonUtils.loadAddressData(activity, provinceHandler);
    }

    /**
     * Routes taps from the toolbar, the section titles and the picker fields to onClick. The
     * EditTexts are not registered because they are typed into directly. The member and invoice
     * sections register only their titles, since they hold plain inputs.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        logoView.setOnClickListener(this);
        nameText.setOnClickListener(this);

        baseInfoTitleLayout.setOnClickListener(this);
        businessRelationText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        tagText.setOnClickListener(this);
        unitTypeText.setOnClickListener(this);
        companyTypeText.setOnClickListener(this);
        industryText.setOnClickListener(this);
        parentCompanyText.setOnClickListener(this);
        currencyText.setOnClickListener(this);

        businessInfoTitleLayout.setOnClickListener(this);
        marketPositionText.setOnClickListener(this);
        customerGroupText.setOnClickListener(this);
        customerIndustryText.setOnClickListener(this);

        customerInfoTitleLayout.setOnClickListener(this);
        importanceText.setOnClickListener(this);
        friendshipText.setOnClickListener(this);
        loyaltyText.setOnClickListener(this);
        satisfactionText.setOnClickListener(this);

        connectInfoTitleLayout.setOnClickListener(this);
        addConnectInfoText.setOnClickListener(this);

        addressInfoTitleLayout.setOnClickListener(this);
        addAddressInfoText.setOnClickListener(this);

        memberInfoTitleLayout.setOnClickListener(this);

        invoiceInfoTitleLayout.setOnClickListener(this);

        registerInfoTitleLayout.setOnClickListener(this);
        registerDateText.setOnClickListener(this);

        customInfoTitleLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so the prompt dialog is not drawn behind it. Because
        // hasChanges returns true whenever tempImageFile is set, the no-change branch never has a
        // cropped file to delete.
        AppUtils.hideKeyboard(activity);
        if (hasChanges()) {
            // The prompt asks whether to abandon this edit. Cancel keeps the screen open with the
            // edits intact. Confirm deletes the cropped logo file and finishes with
            // RESULT_CANCELED.
            DialogUtils.showPromptDialog(context, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    if (tempImageFile != null) {
                        tempImageFile.delete();
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap hides the soft keyboard first, so popups and pickers opened below are not
        // covered by it.
        AppUtils.hideKeyboard(activity);
        Intent intent;
        switch (v.getId()) {
            // Toolbar back. Like hardware back, this path also deletes any cropped logo file
            // before finishing.
            case R.id.iv_back:
                // Unlike onBackPressed, this path finishes without calling setResult. The caller
                // therefore gets the activity's default result, which for Android is
                // RESULT_CANCELED unless set earlier.
                if (hasChanges()) {
                    DialogUtils.showPromptDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            if (tempImageFile != null) {
                                tempImageFile.delete();
                            }
                            finish();
                        }
                    });
                } else {
                    if (tempImageFile != null) {
                        tempImageFile.delete();
                    }
                    finish();
                }
                break;
            case R.id.tv_title_mid:
                // Tapping the title only moves focus onto it, pulling focus away from any
                // EditText.
                titleText.requestFocus();
                break;
            case R.id.tv_save:
                // A blank or whitespace-only name blocks the save and shows a toast asking for the
                // company name. It returns before the loading dialog is shown, so there is nothing
                // to dismiss.
                if (nameText.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "请输入企业名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog opened here is dismissed in saveCompany's callbacks or in
                // uploadLogo's onError, whichever path finishes the request.
                LoadingDialogUtil.showLoading(context, "");
                // With a cropped logo, the upload runs first and its success callback does
                // collectFormData and saveCompany itself, so the logo path is already in
                // companyBean when the record is posted. Without a logo, the form is collected and
                // saved at once.
                if (tempImageFile != null) {
                    uploadLogo();
                } else {
                    collectFormData();
                    saveCompany();
                }
                break;
            case R.id.niv_logo:
                // Asks for storage permission through RxPermissions; the subscriber receives the
                // grant result as an Object and casts it to Boolean. If it is granted, the gallery
                // is opened with request 2001, and that result then starts the crop screen as
                // request 2000.
                RxPermissions permissionRequest = new RxPermissions(activity);
                permissionRequest.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean o) {
                        if (o) {
                            startActivityForResult(IntentUtils.getPickImageIntent(), 2001);
                        } else {
                            // If permission is refused, a two-button dialog explains how to enable
                            // it. The confirm button opens this app's system settings page. Cancel
                            // just closes the dialog.
                            DialogUtils.showPromptDialogWithButtons(context,
                                    "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传图片功能",
                                    "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getAppSettingsIntent(context));
                                        }
                                    });
                        }
                    }
                });
                break;
            case R.id.tv_name:
                // The name is edited on its own screen; result 1084 brings it back.
                intent = new Intent(activity, CompanyNameEditActivity.class);
                intent.putExtra(Consts.nameKey, nameText.getText().toString());
                startActivityForResult(intent, 1084);
                break;
            case R.id.ll_base_info_title:
                // Same collapse/expand pattern used by every section: a selected arrow means the
                // section is open. Tapping flips the arrow, shows the divider only when collapsed,
                // and hides or shows the content.
                if (baseInfoArrow.isSelected()) {
                    baseInfoArrow.setSelected(false);
                    baseInfoDivider.setVisibility(View.VISIBLE);
                    baseInfoLayout.setVisibility(View.GONE);
                } else {
                    baseInfoArrow.setSelected(true);
                    baseInfoDivider.setVisibility(View.GONE);
                    baseInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_business_relation:
                // The current relations are turned into a list of their partner types, so the
                // selection screen can pre-check them. A null businessTypes (before
                // fillCompanyData) sends an empty list. The reply arrives as request 1097.
                List<PartnerTypeBean> typeList = new ArrayList<>();
                if (businessTypes != null) {
                    for (OrgCompanyBusinessType type : businessTypes) {
                        typeList.add(type.getOppPartnerType());
                    }
                }
                intent = new Intent(context, PartnerTypeSelectActivity.class);
                intent.putExtra(Consts.typeKey, (ArrayList) typeList);
                intent.putExtra("globalId", 2);
                startActivityForResult(intent, 1097);
                break;
            case R.id.tv_type:
                // The current custom type text is passed as the preselection. Result 1099 writes
                // the chosen status back into typeText unchanged.
                intent = new Intent(activity, CustomStatusListActivity.class);
                intent.putExtra(Consts.customStatusKey, typeText.getText().toString());
                startActivityForResult(intent, 1099);
                break;
            case R.id.tv_tag:
                // The current tag list (possibly null) is handed over as the starting selection.
                // Result 1098 replaces tags wholesale with what the label screen returns.
                intent = new Intent(context, CompanyLabelEditActivity.class);
                intent.putExtra(Consts.labelKey, (ArrayList) tags);
                startActivityForResult(intent, 1098);
                break;
            case R.id.tv_unit_type:
                // Each of these pickers receives the current value as its preselection and reports
                // back under its own request code, handled in onActivityResult.
                intent = new Intent(context, EnterpriseTypeListActivity.class);
                intent.putExtra(Consts.nameKey, unitTypeText.getText().toString());
                startActivityForResult(intent, 1088);
                break;
            case R.id.tv_company_type:
                intent = new Intent(context, CompanyTypeSelectActivity.class);
                // The company type picker gets the underscore-joined code string, not the 、-joined
                // display text, because result 1111 also reads back an underscore-joined string.
                intent.putExtra(Consts.companyTypeKey, companyIndustryValue);
                startActivityForResult(intent, 1111);
                break;
            case R.id.tv_industry:
                intent = new Intent(activity, IndustryListActivity.class);
                // The industry picker gets the display text, which fillCompanyData and result 1085
                // keep joined with ';'. The underscore form is kept separately in campusTypeValue.
                intent.putExtra(Consts.nameKey, industryText.getText().toString());
                startActivityForResult(intent, 1085);
                break;
            case R.id.tv_parent_company:
                intent = new Intent(activity, ChooseRelatedCompanyActivity.class);
                intent.putExtra(Consts.nameKey, parentCompanyText.getText().toString());
                startActivityForResult(intent, 1107);
                break;
            case R.id.tv_currency:
                // The shared single-choice popup anchors at backIcon. On selection it sets both
                // the visible currency name and unitValue from the item's code, which
                // collectFormData stores as the unit.
                CommonUtils.showSingleChoicePopup(activity, 5, currencyText.getText().toString(),
                        backIcon, new KeyValueListPopup.KeyValueSelectListener() {
                            @Override
                            public void onItemSelected(KeyValueBean keyValueBean) {
                                currencyText.setText(keyValueBean.getName());
                                unitValue = String.valueOf(keyValueBean.getCode());
                            }
                        });
                break;
            case R.id.ll_business_info_title:
                if (businessInfoArrow.isSelected()) {
                    businessInfoArrow.setSelected(false);
                    businessInfoDivider.setVisibility(View.VISIBLE);
                    businessInfoLayout.setVisibility(View.GONE);
                } else {
                    businessInfoArrow.setSelected(true);
                    businessInfoDivider.setVisibility(View.GONE);
                    businessInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_market_position:
                // Items are built from the market_position string array with their index as code.
                // The entry whose text equals the current value is marked selected. Only the
                // chosen name is kept; the code is not used.
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                String[] position = getResources().getStringArray(R.array.market_position);
                List<KeyValueBean> positionList = new ArrayList<>();
                for (int i = 0; i < position.length; i++) {
                    positionList.add(new KeyValueBean(i, position[i], position[i].equals(marketPositionText.getText().toString())));
                }
                popup.setItems(positionList);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean keyValueBean) {
                        marketPositionText.setText(keyValueBean.getName());
                    }
                });
                popup.showAtBottom(backIcon);
                break;
            case R.id.tv_customer_group:
                // Passes the underscore-joined customerGroupValue rather than the display text.
                // Result 1112 returns the same form.
                intent = new Intent(activity, CustomerGroupSelectActivity.class);
                intent.putExtra(Consts.nameKey, customerGroupValue);
                startActivityForResult(intent, 1112);
                break;
            case R.id.tv_customer_industry:
                intent = new Intent(activity, IndustryListActivity.class);
                // The stored value is underscore-joined, but the industry picker works with ';'.
                // For example "A_B" is sent as "A;B". A null value is passed as null.
                intent.putExtra(Consts.nameKey, customerIndustryValue == null ? null : customerIndustryValue.replace("_", ";"));
                startActivityForResult(intent, 1113);
                break;
            case R.id.ll_customer_info_title:
                if (customerInfoArrow.isSelected()) {
                    customerInfoArrow.setSelected(false);
                    customerInfoDivider.setVisibility(View.VISIBLE);
                    customerInfoLayout.setVisibility(View.GONE);
                } else {
                    customerInfoArrow.setSelected(true);
                    customerInfoDivider.setVisibility(View.GONE);
                    customerInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_importance:
                // Same pattern as market position, using the importance array. The friendship,
                // loyalty and satisfaction cases below repeat it with their own arrays and target
                // TextViews.
                popup = new KeyValueListPopup(activity, 0);
                String[] importanceList = getResources().getStringArray(R.array.importance);
                List<KeyValueBean> importance = new ArrayList<>();
                for (int i = 0; i < importanceList.length; i++) {
                    importance.add(new KeyValueBean(i, importanceList[i], importanceList[i].equals(importanceText.getText().toString())));
                }
                popup.setItems(importance);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean keyValueBean) {
                        importanceText.setText(keyValueBean.getName());
                    }
                });
                popup.showAtBottom(backIcon);
                break;
            case R.id.tv_friendship:
                popup = new KeyValueListPopup(activity, 0);
                String[] friendshipList = getResources().getStringArray(R.array.friendship);
                List<KeyValueBean> friendship = new ArrayList<>();
                for (int i = 0; i < friendshipList.length; i++) {
                    friendship.add(new KeyValueBean(i, friendshipList[i], friendshipList[i].equals(friendshipText.getText().toString())));
                }
                popup.setItems(friendship);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean keyValueBean) {
                        friendshipText.setText(keyValueBean.getName());
                    }
                });
                popup.showAtBottom(backIcon);
                break;
            case R.id.tv_loyalty:
                popup = new KeyValueListPopup(activity, 0);
                String[] loyaltyList = getResources().getStringArray(R.array.loyalty);
                List<KeyValueBean> loyalty = new ArrayList<>();
                for (int i = 0; i < loyaltyList.length; i++) {
                    loyalty.add(new KeyValueBean(i, loyaltyList[i], loyaltyList[i].equals(loyaltyText.getText().toString())));
                }
                popup.setItems(loyalty);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean keyValueBean) {
                        loyaltyText.setText(keyValueBean.getName());
                    }
                });
                popup.showAtBottom(backIcon);
                break;
            case R.id.tv_satisfaction:
                popup = new KeyValueListPopup(activity, 0);
                String[] satisfactionList = getResources().getStringArray(R.array.satisfaction);
                List<KeyValueBean> satisfaction = new ArrayList<>();
                for (int i = 0; i < satisfactionList.length; i++) {
                    satisfaction.add(new KeyValueBean(i, satisfactionList[i], satisfactionList[i].equals(satisfactionText.getText().toString())));
                }
                popup.setItems(satisfaction);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean keyValueBean) {
                        satisfactionText.setText(keyValueBean.getName());
                    }
                });
                popup.showAtBottom(backIcon);
                break;
            case R.id.ll_connect_info_title:
                if (connectInfoArrow.isSelected()) {
                    connectInfoArrow.setSelected(false);
                    connectInfoDivider.setVisibility(View.VISIBLE);
                    connectInfoLayout.setVisibility(View.GONE);
                } else {
                    connectInfoArrow.setSelected(true);
                    connectInfoDivider.setVisibility(View.GONE);
                    connectInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_connect_info:
                // A new phone row starts with the layout's default label and an empty number. Its
                // delete icon removes it at once without confirmation. If its label matches no
                // phone tag name, collectFormData saves the line name as "1".
                final View connectView = View.inflate(this, R.layout.view_company_connect_info_item, null);
                connectView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectInfoLayout.removeView(connectView);
                    }
                });
                // The label is chosen from the shared single-choice popup, with the row's current
                // label as preselection. The chosen name is written straight into this row's
                // TextView.
                connectView.findViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showSingleChoicePopup(activity, 1, ((TextView) connectView.findViewById(R.id.tv_name)).getText().toString(),
                                backIcon, new KeyValueListPopup.KeyValueSelectListener() {
                                    @Override
                                    public void onItemSelected(KeyValueBean keyValueBean) {
                                        ((TextView) connectView.findViewById(R.id.tv_name)).setText(keyValueBean.getName());
                                    }
                                });
                    }
                });
                connectInfoLayout.addView(connectView);
                // Adding a row to a collapsed section opens it, so the new row is visible. Focus
                // then moves to the row.
                if (!connectInfoArrow.isSelected()) {
                    connectInfoArrow.setSelected(true);
                    connectInfoDivider.setVisibility(View.GONE);
                    connectInfoLayout.setVisibility(View.VISIBLE);
                }
                connectView.requestFocus();
                break;
            case R.id.ll_address_info_title:
                if (addressInfoArrow.isSelected()) {
                    addressInfoArrow.setSelected(false);
                    addressInfoDivider.setVisibility(View.VISIBLE);
                    addressInfoLayout.setVisibility(View.GONE);
                } else {
                    addressInfoArrow.setSelected(true);
                    addressInfoDivider.setVisibility(View.GONE);
                    addressInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_address_info:
                // A null bean makes addAddressView create an empty row and expand the address
                // section.
                addAddressView(null);
                break;
            case R.id.ll_member_info_title:
                if (memberInfoArrow.isSelected()) {
                    memberInfoArrow.setSelected(false);
                    memberInfoDivider.setVisibility(View.VISIBLE);
                    memberInfoLayout.setVisibility(View.GONE);
                } else {
                    memberInfoArrow.setSelected(true);
                    memberInfoDivider.setVisibility(View.GONE);
                    memberInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_invoice_info_title:
                if (invoiceInfoArrow.isSelected()) {
                    invoiceInfoArrow.setSelected(false);
                    invoiceInfoDivider.setVisibility(View.VISIBLE);
                    invoiceInfoLayout.setVisibility(View.GONE);
                } else {
                    invoiceInfoArrow.setSelected(true);
                    invoiceInfoDivider.setVisibility(View.GONE);
                    invoiceInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_register_info_title:
                if (registerInfoArrow.isSelected()) {
                    registerInfoArrow.setSelected(false);
                    registerInfoDivider.setVisibility(View.VISIBLE);
                    registerInfoLayout.setVisibility(View.GONE);
                } else {
                    registerInfoArrow.setSelected(true);
                    registerInfoDivider.setVisibility(View.GONE);
                    registerInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_register_date:
                Calendar cal = Calendar.getInstance();
                TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                // The picker spans 100 years either side of the current year and always opens on
                // today's date, not on the date already shown. The chosen date is formatted with
                // DateFormatter, which collectFormData parses back before converting to ISO 8601.
                pvTime.setRange(cal.get(Calendar.YEAR) - 100, cal.get(Calendar.YEAR) + 100);
                pvTime.setTime(new Date());
                pvTime.setCyclic(true);
                pvTime.setCancelable(true);
                pvTime.setTitle("注册时间");
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        registerDateText.setText(DateFormats.DateFormatter.format(date));
                    }
                });
                pvTime.show();
                break;
            case R.id.ll_custom_info_title:
                if (customInfoArrow.isSelected()) {
                    customInfoArrow.setSelected(false);
                    customInfoDivider.setVisibility(View.VISIBLE);
                    customInfoLayout.setVisibility(View.GONE);
                } else {
                    customInfoArrow.setSelected(true);
                    customInfoDivider.setVisibility(View.GONE);
                    customInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens change nothing. For RESULT_OK every branch assumes data
        // is non-null.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Reconciles businessTypes with the names returned by the picker. Entries whose name
            // is gone are removed, existing entries are kept with their custom status, and new
            // names are appended. For example [A, B] with reply [B, C] becomes [B, C], with B
            // keeping its status.
            case 1097:
                List<PartnerTypeBean> typeList = (List<PartnerTypeBean>) data.getSerializableExtra(Consts.typeKey);
                Iterator<OrgCompanyBusinessType> iterator = businessTypes.iterator();
                while (iterator.hasNext()) {
                    OrgCompanyBusinessType type = iterator.next();
                    boolean remove = true;
                    for (PartnerTypeBean bean : typeList) {
                        if (bean.getName().equals(type.getOppPartnerType().getName())) {
                            remove = false;
                            break;
                        }
                    }
                    if (remove) {
                        iterator.remove();
                    }
                }
                // The display text follows the reply's order and joins names with 、, for example
                // "B、C". Meanwhile businessTypes keeps surviving entries first and appends new
                // ones after them.
                StringBuilder builder = new StringBuilder();
                for (PartnerTypeBean bean : typeList) {
                    boolean add = true;
                    for (OrgCompanyBusinessType type : businessTypes) {
                        if (bean.getName().equals(type.getOppPartnerType().getName())) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        OrgCompanyBusinessType businessType = new OrgCompanyBusinessType();
                        businessType.setOppPartnerType(bean);
                        businessTypes.add(businessType);
                    }
                    builder.append(bean.getName()).append("、");
                }
                // Drops the trailing 、. An empty selection sets the text to null, clearing it.
                businessRelationText.setText(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null);
                // The business-status rows are rebuilt from scratch, so their order always matches
                // businessTypes. Result 1136 depends on that order to find the row to update.
                relationTypeLayout.removeAllViews();
                if (businessTypes.size() > 0) {
                    for (int i = 0; i < businessTypes.size(); i++) {
                        // Only partner types whose filter is true get a row, labelled with the
                        // type name plus the Chinese for "business status". Entries with null or
                        // false filter have no view.
                        if (businessTypes.get(i).getOppPartnerType().getFilter() != null && businessTypes.get(i).getOppPartnerType().getFilter()) {
                            View view = View.inflate(this, R.layout.view_company_custom_field_item_one, null);
                            ((TextView) view.findViewById(R.id.tv_name)).setText(businessTypes.get(i).getOppPartnerType().getName() + "业务状况");
                            ((TextView) view.findViewById(R.id.tv_value)).setText(businessTypes.get(i).getCustom());
                            // position is the index in businessTypes, not the row index. It
                            // travels through request 1136 and comes back so the right entry is
                            // updated.
                            final int position = i;
                            view.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.hideKeyboard(activity);
                                    Intent intent = new Intent(activity, CustomStatusListActivity.class);
                                    intent.putExtra(Consts.customStatusKey, businessTypes.get(position).getCustom());
                                    intent.putExtra(Consts.dataKey, businessTypes.get(position).getOppPartnerType().getCustom());
                                    intent.putExtra(Consts.positionKey, position);
                                    startActivityForResult(intent, 1136);
                                }
                            });
                            relationTypeLayout.addView(view);
                        }
                    }
                }
                break;
            case 1098:
                // The returned list replaces tags, possibly with null. The text is rebuilt with 、
                // separators, and an empty or null list clears it.
                tags = (List<TagBean>) data.getSerializableExtra(Consts.labelKey);
                builder = new StringBuilder();
                if (tags != null && tags.size() > 0) {
                    for (TagBean bean : tags) {
                        builder.append(bean.getName()).append("、");
                    }
                }
                tagText.setText(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null);
                break;
            case 1099:
                typeText.setText(data.getStringExtra(Consts.customStatusKey));
                break;
            case 1111:
                // The picker returns codes joined with underscores. They are kept as-is for saving
                // and shown with 、, for example "X_Y" shows as "X、Y".
                companyIndustryValue = data.getStringExtra(Consts.companyTypeKey);
                builder = new StringBuilder();
                if (companyIndustryValue != null && companyIndustryValue.length() > 0) {
                    String[] values = companyIndustryValue.split("_");
                    for (String value : values) {
                        builder.append(value).append("、");
                    }
                }
                companyTypeText.setText(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null);
                break;
            case 1112:
                customerGroupValue = data.getStringExtra(Consts.nameKey);
                builder = new StringBuilder();
                if (customerGroupValue != null && customerGroupValue.length() > 0) {
                    String[] values = customerGroupValue.split("_");
                    for (String value : values) {
                        builder.append(value).append("、");
                    }
                }
                customerGroupText.setText(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null);
                break;
            case 1113:
                // The industry picker returns names joined with ';'. They are shown unchanged and
                // stored underscore-joined, for example "A;B" shows as "A;B" and is stored as
                // "A_B". A null or empty reply stores null.
                String customerIndustryName = data.getStringExtra(Consts.nameKey);
                customerIndustryText.setText(customerIndustryName);
                builder = new StringBuilder();
                if (customerIndustryName != null && customerIndustryName.length() > 0) {
                    String[] values = customerIndustryName.split(";");
                    for (String value : values) {
                        builder.append(value).append("_");
                    }
                }
                customerIndustryValue = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null;
                break;
            // Same conversion for the company's own industry: the ';' text is shown and
            // campusTypeValue gets the underscore form, or null when nothing is chosen.
            case 1085:
                String industryName = data.getStringExtra(Consts.nameKey);
                industryText.setText(industryName);
                builder = new StringBuilder();
                if (industryName != null && industryName.length() > 0) {
                    String[] industry = industryName.split(";");
                    for (String value : industry) {
                        builder.append(value).append("_");
                    }
                }
                campusTypeValue = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null;
                break;
            case 1107:
                // A null reply leaves the parent unchanged. A name equal to the company's loaded
                // name (from companyBean, not the edited nameText) is rejected with a toast saying
                // the parent cannot share the company's name, and the field keeps its old value.
                String parentName = data.getStringExtra(Consts.nameKey);
                if (parentName != null) {
                    if (parentName.equals(companyBean.getCompanyBaseInfo().getName())) {
                        Toast.makeText(activity, "父公司名称不可与当前企业名称重复", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    parentCompanyText.setText(parentName);
                }
                break;
            case 2001:
                // The picked image is handed to the crop screen. If IntentUtils returns no crop
                // intent, nothing else happens and no logo is set.
                Intent intent = IntentUtils.getCropIntent(context, data.getData());
                if (intent != null) {
                    startActivityForResult(intent, 2000);
                }
                break;
            case 2000:
                // The crop output path is read from IntentUtils' static cropFile, and the preview
                // decodes that file directly. From here on hasChanges reports a change, and saving
                // uploads this file first.
                tempImageFile = IntentUtils.cropFile;
                logoView.setLocalImageBitmap(BitmapFactory.decodeFile(tempImageFile.getAbsolutePath()));
                break;
            case 1084:
                // The name screen's reply is read under the literal key "name", while the request
                // sent it under Consts.nameKey.
                nameText.setText(data.getStringExtra("name"));
                break;
            case 1088:
                unitTypeText.setText(data.getStringExtra(Consts.nameKey));
                break;
            case 1136:
                // The returned position indexes businessTypes. The entry's custom status is
                // updated first, then the matching row's value text.
                int position = data.getIntExtra(Consts.positionKey, 0);
                String custom = data.getStringExtra(Consts.customStatusKey);
                businessTypes.get(position).setCustom(custom);
                // 只有显示业务状况的类型才有对应的子视图
                int index = position;
                // Converts a businessTypes index into a relationTypeLayout child index by
                // subtracting one for each earlier entry without a row. For example with [A no
                // filter, B filter, C filter], position 2 becomes child 1.
                for (int i = 0; i < position; i++) {
                    if (!(businessTypes.get(i).getOppPartnerType().getFilter() != null && businessTypes.get(i).getOppPartnerType().getFilter())) {
                        index--;
                    }
                }
                ((TextView) relationTypeLayout.getChildAt(index).findViewById(R.id.tv_value)).setText(custom);
                break;
        }
    }

    /**
     * Called once by ProvinceLoadHandler after the address load answers, whether it failed or not.
     * It copies companyBean into the views, applies organizationBean's visibility flags, and
     * creates the dynamic rows. hasChanges later compares the views against the same companyBean.
     */
    private void fillCompanyData() {
        titleText.setText("编辑" + SessionManager.appCompanyName + "信息");
        titleText.requestFocus();
        nameText.setText(companyBean.getCompanyBaseInfo().getName());
        logoView.setDefaultImageResId(R.mipmap.ic_default_company);
        logoView.setErrorImageResId(R.mipmap.ic_default_company);
        // A new ImageLoader is built on the shared request queue for this one logo. The stored
        // logo path is appended to ApiUrls.baseUrl, and the default company icon is shown while
        // loading and on error.
        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
        logoView.setImageUrl(ApiUrls.baseUrl + companyBean.getLogo(), imageLoader);

        // The base section always opens expanded, regardless of the organization flags.
        baseInfoArrow.setSelected(true);
        baseInfoDivider.setVisibility(View.GONE);
        baseInfoLayout.setVisibility(View.VISIBLE);
        // businessTypes is a new list filled with clone() copies, so adding or removing relations
        // here does not touch companyBean's own list, which hasChanges uses as the baseline.
        businessTypes = new ArrayList<>();
        if (companyBean.getBusinessTypeList() != null && companyBean.getBusinessTypeList().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (OrgCompanyBusinessType type : companyBean.getBusinessTypeList()) {
                builder.append(type.getOppPartnerType().getName()).append("、");
                businessTypes.add(type.clone());
            }
            businessRelationText.setText(builder.substring(0, builder.length() - 1));
        }
        typeText.setText(companyBean.getCustomType());
        // customerType 2 shows the custom-type row and 1 hides it. Any other value leaves whatever
        // visibility the layout declares.
        if (SessionManager.customerType == 2) {
            typeLayout.setVisibility(View.VISIBLE);
            typeDivider.setVisibility(View.VISIBLE);
        } else if (SessionManager.customerType == 1) {
            typeLayout.setVisibility(View.GONE);
            typeDivider.setVisibility(View.GONE);
        }
        if (businessTypes.size() > 0) {
            for (int i = 0; i < businessTypes.size(); i++) {
                if (businessTypes.get(i).getOppPartnerType().getFilter() != null && businessTypes.get(i).getOppPartnerType().getFilter()) {
                    View view = View.inflate(this, R.layout.view_company_custom_field_item_one, null);
                    ((TextView) view.findViewById(R.id.tv_name)).setText(businessTypes.get(i).getOppPartnerType().getName() + "业务状况");
                    ((TextView) view.findViewById(R.id.tv_value)).setText(businessTypes.get(i).getCustom());
                    final int position = i;
                    view.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.hideKeyboard(activity);
                            Intent intent = new Intent(activity, CustomStatusListActivity.class);
                            intent.putExtra(Consts.customStatusKey, businessTypes.get(position).getCustom());
                            intent.putExtra(Consts.dataKey, businessTypes.get(position).getOppPartnerType().getCustom());
                            intent.putExtra(Consts.positionKey, position);
                            startActivityForResult(intent, 1136);
                        }
                    });
                    relationTypeLayout.addView(view);
                }
            }
        }

        // tags shares the list object from companyBean. The text joins the tag names with 、, and a
        // null or empty list leaves the text as it is in the layout.
        tags = companyBean.getTagList();
        if (tags != null && tags.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (TagBean bean : tags) {
                builder.append(bean.getName()).append("、");
            }
            tagText.setText(builder.substring(0, builder.length() - 1));
        }

        englishNameEdit.setText(companyBean.getCompanyBaseInfo().getEnglishName());
        unitTypeText.setText(companyBean.getCampusProgress());
        // The underscore-joined code string is kept in companyIndustryValue and shown with 、, for
        // example "X_Y" as "X、Y".
        companyIndustryValue = companyBean.getCompanyIndustryList();
        if (companyIndustryValue != null && companyIndustryValue.length() > 0) {
            String[] values = companyIndustryValue.split("_");
            StringBuilder builder = new StringBuilder();
            for (String value : values) {
                builder.append(value).append("、");
            }
            companyTypeText.setText(builder.substring(0, builder.length() - 1));
        }
        // Shown joined with ';' to match what the industry picker expects and returns, for example
        // "A_B" shows as "A;B". campusTypeValue keeps the underscore form.
        campusTypeValue = companyBean.getCampusType();
        if (campusTypeValue != null && campusTypeValue.length() > 0) {
            String[] values = campusTypeValue.split("_");
            StringBuilder builder = new StringBuilder();
            for (String value : values) {
                builder.append(value).append(";");
            }
            industryText.setText(builder.substring(0, builder.length() - 1));
        }
        websiteEdit.setText(companyBean.getCompanyBaseInfo().getWebSite());
        parentCompanyText.setText(companyBean.getParentName());
        // The stored unit must be a numeric string within the range of array_b2b_unit_name.
        // Otherwise parseInt or the array index throws. For example "0" shows the first name.
        unitValue = companyBean.getCompanyBaseInfo().getUnit();
        if (unitValue != null && unitValue.length() > 0) {
            String[] unitNames = getResources().getStringArray(R.array.array_b2b_unit_name);
            currencyText.setText(unitNames[Integer.parseInt(unitValue)]);
        }
        overviewEdit.setText(companyBean.getCompanyBaseInfo().getOverview());

        // The section appears expanded only when the flag is TRUE. When it is hidden, its divider
        // is hidden as well, so no gap remains. Its fields are still filled below and still
        // written by collectFormData.
        if (organizationBean.getCompanyBusinessInfo() != null && organizationBean.getCompanyBusinessInfo()) {
            businessInfoTitleLayout.setVisibility(View.VISIBLE);
            businessInfoArrow.setSelected(true);
            businessInfoDivider.setVisibility(View.GONE);
            businessInfoLayout.setVisibility(View.VISIBLE);
        } else {
            businessInfoTitleLayout.setVisibility(View.GONE);
            businessInfoArrow.setSelected(false);
            businessInfoDivider.setVisibility(View.GONE);
            businessInfoLayout.setVisibility(View.GONE);
        }
        // companyBean.getCompanyBusinessInfo() is dereferenced without a null check, so the caller
        // must supply it even when the business section is hidden. The same holds for
        // getCampusInfo and getFinanceTax further down.
        businessScopeEdit.setText(companyBean.getCompanyBusinessInfo().getDescription());
        businessFieldEdit.setText(companyBean.getCompanyBusinessInfo().getBusinessField());
        marketPositionText.setText(companyBean.getCompanyBusinessInfo().getMakerPosition());
        customerGroupValue = companyBean.getCompanyBusinessInfo().getCustomerGroup();
        if (customerGroupValue != null && customerGroupValue.length() > 0) {
            String[] values = customerGroupValue.split("_");
            StringBuilder builder = new StringBuilder();
            for (String value : values) {
                builder.append(value).append("、");
            }
            customerGroupText.setText(builder.substring(0, builder.length() - 1));
        }
        // Shown with 、, while tapping the field converts the stored underscores to ';' for the
        // picker.
        customerIndustryValue = companyBean.getCompanyBusinessInfo().getCustomerIndustry();
        if (customerIndustryValue != null && customerIndustryValue.length() > 0) {
            String[] values = customerIndustryValue.split("_");
            StringBuilder builder = new StringBuilder();
            for (String value : values) {
                builder.append(value).append("、");
            }
            customerIndustryText.setText(builder.substring(0, builder.length() - 1));
        }
        customerBusinessTypeEdit.setText(companyBean.getCompanyBusinessInfo().getCustomerBusinessType());
        typicalCustomerEdit.setText(companyBean.getCompanyBusinessInfo().getTypicalCustomer());
        businessAreaEdit.setText(companyBean.getCompanyBusinessInfo().getBusinessArea());
        recentDemandEdit.setText(companyBean.getCompanyBusinessInfo().getRecentDemand());
        recentSituationEdit.setText(companyBean.getCompanyBusinessInfo().getRecentSituation());
        productEdit.setText(companyBean.getCompanyBusinessInfo().getProduct());

        if (organizationBean.getCompanyCustomerConnection() != null && organizationBean.getCompanyCustomerConnection()) {
            customerInfoTitleLayout.setVisibility(View.VISIBLE);
            customerInfoArrow.setSelected(true);
            customerInfoDivider.setVisibility(View.GONE);
            customerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            customerInfoTitleLayout.setVisibility(View.GONE);
            customerInfoArrow.setSelected(false);
            customerInfoDivider.setVisibility(View.GONE);
            customerInfoLayout.setVisibility(View.GONE);
        }
        importanceText.setText(companyBean.getCompanyBaseInfo().getImportance());
        friendshipText.setText(companyBean.getCompanyBaseInfo().getFriendship());
        loyaltyText.setText(companyBean.getCompanyBaseInfo().getLoyalty());
        satisfactionText.setText(companyBean.getCompanyBaseInfo().getSatisfaction());

        // The phone section always opens expanded. Each stored line name is a 1-based index string
        // into array_b2b_phone_tag_name, so "1" shows names[0], and a non-numeric or out-of-range
        // value throws.
        connectInfoArrow.setSelected(true);
        connectInfoDivider.setVisibility(View.GONE);
        connectInfoLayout.setVisibility(View.VISIBLE);
        List<LineNumberBean> numberList = companyBean.getLineNumbers();
        if (numberList != null && numberList.size() > 0) {
            String[] names = getResources().getStringArray(R.array.array_b2b_phone_tag_name);
            for (final LineNumberBean bean : numberList) {
                // Each loaded phone row gets the same delete and label-popup behaviour as a row
                // added with the add button. Rows are appended after the layout's fixed first
                // child, so their child index is list index + 1.
                final View connectView = View.inflate(this, R.layout.view_company_connect_info_item, null);
                ((TextView) connectView.findViewById(R.id.tv_name)).setText(names[Integer.parseInt(bean.getLineName()) - 1]);
                ((EditText) connectView.findViewById(R.id.et_value)).setText(bean.getLineNumber());
                connectView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectInfoLayout.removeView(connectView);
                    }
                });
                connectView.findViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showSingleChoicePopup(activity, 1, ((TextView) connectView.findViewById(R.id.tv_name)).getText().toString(),
                                backIcon, new KeyValueListPopup.KeyValueSelectListener() {
                                    @Override
                                    public void onItemSelected(KeyValueBean keyValueBean) {
                                        ((TextView) connectView.findViewById(R.id.tv_name)).setText(keyValueBean.getName());
                                    }
                                });
                    }
                });
                connectInfoLayout.addView(connectView);
            }
        }

        // The address section always opens expanded. Loaded addresses go through
        // addAddressView(bean), which fills the row without forcing the section open again.
        addressInfoArrow.setSelected(true);
        addressInfoDivider.setVisibility(View.GONE);
        addressInfoLayout.setVisibility(View.VISIBLE);
        List<AddressBean> addressList = companyBean.getAddresss();
        if (addressList != null && addressList.size() > 0) {
            for (AddressBean bean : addressList) {
                addAddressView(bean);
            }
        }

        if (organizationBean.getPersonNumberInfo() != null && organizationBean.getPersonNumberInfo()) {
            memberInfoTitleLayout.setVisibility(View.VISIBLE);
            memberInfoArrow.setSelected(true);
            memberInfoDivider.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.VISIBLE);
        } else {
            memberInfoTitleLayout.setVisibility(View.GONE);
            memberInfoArrow.setSelected(false);
            memberInfoDivider.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.GONE);
        }
        // Counts are shown only when present, so a null count leaves the field empty. hasChanges
        // treats null as "" to match.
        Integer employeeNum = companyBean.getCampusInfo().getEmployeeNum();
        if (employeeNum != null) {
            employeeNumEdit.setText(String.valueOf(employeeNum));
        }
        Integer returnedNum = companyBean.getCampusInfo().getReturnedNum();
        if (returnedNum != null) {
            returnedNumEdit.setText(String.valueOf(returnedNum));
        }
        Integer highNum = companyBean.getCampusInfo().getHighNum();
        if (highNum != null) {
            highNumEdit.setText(String.valueOf(highNum));
        }

        if (organizationBean.getTaxInfo() != null && organizationBean.getTaxInfo()) {
            invoiceInfoTitleLayout.setVisibility(View.VISIBLE);
            invoiceInfoArrow.setSelected(true);
            invoiceInfoDivider.setVisibility(View.GONE);
            invoiceInfoLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceInfoTitleLayout.setVisibility(View.GONE);
            invoiceInfoArrow.setSelected(false);
            invoiceInfoDivider.setVisibility(View.GONE);
            invoiceInfoLayout.setVisibility(View.GONE);
        }
        financeCompanyEdit.setText(companyBean.getFinanceTax().getCompany());
        financeTaxEdit.setText(companyBean.getFinanceTax().getTax());
        financeBankEdit.setText(companyBean.getFinanceTax().getBank());
        financeBankNumberEdit.setText(companyBean.getFinanceTax().getBankNumber());
        financeTaxObjectEdit.setText(companyBean.getFinanceTax().getTaxObject());

        if (organizationBean.getRegisterInfo() != null && organizationBean.getRegisterInfo()) {
            registerInfoTitleLayout.setVisibility(View.VISIBLE);
            registerInfoArrow.setSelected(true);
            registerInfoDivider.setVisibility(View.GONE);
            registerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            registerInfoTitleLayout.setVisibility(View.GONE);
            registerInfoArrow.setSelected(false);
            registerInfoDivider.setVisibility(View.GONE);
            registerInfoLayout.setVisibility(View.GONE);
        }
        // Only the first register entry is shown and edited. With no entries the fields stay
        // empty, and collectFormData creates one when saving.
        if (companyBean.getCompanyRegisters() != null && companyBean.getCompanyRegisters().size() > 0) {
            CompanyRegister register = companyBean.getCompanyRegisters().get(0);
            runRangeEdit.setText(register.getRunRange());
            Double money = register.getMoney();
            if (money != null) {
                moneyEdit.setText(String.valueOf(money));
            }
            String date = register.getRegisterDate();
            if (date != null && date.length() > 0) {
                try {
                    // The stored date is ISO 8601 and is shown through DateFormatter. If parsing
                    // fails, the exception is printed and the date text stays empty.
                    Date parsedDate = ISO8601Utils.parse(date, new ParsePosition(0));
                    registerDateText.setText(DateFormats.DateFormatter.format(parsedDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            landTaxEdit.setText(register.getLandTax());
            nationalTaxEdit.setText(register.getNationalTax());
            addressEdit.setText(register.getAddress());
        }

        // Builds one row per custom field. Types 1 and 2 get an editable text row, numeric-only
        // for type 2. Types 3 to 5 get a tap row that opens a date, single-choice or multi-choice
        // picker. Any other type adds no view.
        customInfoLayout.removeAllViews();
        customFieldValues = companyBean.getCustomValueList();
        if (customFieldValues != null) {
            for (final CustomFieldBean bean : customFieldValues) {
                if (bean.getCustomFieldType() == 1 || bean.getCustomFieldType() == 2) {
                    final View view = View.inflate(this, R.layout.view_company_custom_field_item_two, null);
                    ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getCustomFieldName());
                    ((EditText) view.findViewById(R.id.et_value)).setText(bean.getValue());
                    if (bean.getCustomFieldType() == 2) {
                        ((EditText) view.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    view.findViewById(R.id.et_value).setEnabled(true);
                    // Required fields get the must icon drawn to the left of the name. setBounds
                    // is needed because setCompoundDrawables draws nothing for a drawable without
                    // bounds.
                    if (bean.getRequired() != null && bean.getRequired()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) view.findViewById(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
                    }
                    customInfoLayout.addView(view);
                } else if (bean.getCustomFieldType() == 3 || bean.getCustomFieldType() == 4 || bean.getCustomFieldType() == 5) {
                    final View view = View.inflate(this, R.layout.view_company_custom_field_item_one, null);
                    ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getCustomFieldName());
                    ((TextView) view.findViewById(R.id.tv_value)).setText(bean.getValue());
                    view.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.hideKeyboard(activity);
                            if (bean.getCustomFieldType() == 3) { //日期型
                                Calendar cal = Calendar.getInstance();
                                TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                                // Custom date fields range from 100 years ago up to the current
                                // year only, and do not wrap around. The value is formatted with
                                // DateFormatHolder, not with the DateFormatter used for the
                                // register date.
                                pvTime.setRange(cal.get(Calendar.YEAR) - 100, cal.get(Calendar.YEAR));
                                pvTime.setTime(new Date());
                                pvTime.setCyclic(false);
                                pvTime.setCancelable(true);
                                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date) {
                                        ((TextView) view.findViewById(R.id.tv_value)).setText(DateFormats.DateFormatHolder.format(date));
                                    }
                                });
                                pvTime.show();
                            } else if (bean.getCustomFieldType() == 4) { //单选型
                                // Options are stored as one string separated by '-', for example
                                // "a-b-c" becomes [a, b, c]. The tapped option's text is written
                                // straight into the row.
                                final String[] select = bean.getCustomFieldSelect().split("-");
                                DialogUtils.showListDialog(context, Arrays.asList(select), new DialogUtils.SelectListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View itemView, int i, long id) {
                                        ((TextView) view.findViewById(R.id.tv_value)).setText(select[i]);
                                    }
                                });
                            } else if (bean.getCustomFieldType() == 5) { //多选型
                                // Multi-choice starts with every option unselected and code 0. The
                                // dialog is given the row's value TextView and its current text,
                                // and receives the anchor view when shown.
                                final String[] select = bean.getCustomFieldSelect().split("-");
                                List<KeyValueBean> beanList = new ArrayList<>();
                                for (int i = 0; i < select.length; i++) {
                                    beanList.add(new KeyValueBean(0, select[i], false));
                                }
                                TagSelectDialog dialog = new TagSelectDialog(activity, beanList,
                                        ((TextView) view.findViewById(R.id.tv_value)));
                                dialog.show(backIcon, ((TextView) view.findViewById(R.id.tv_value)).getText().toString());
                            }
                        }
                    });
                    view.findViewById(R.id.tv_value).setEnabled(true);
                    if (bean.getRequired() != null && bean.getRequired()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) view.findViewById(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
                    }
                    customInfoLayout.addView(view);
                }
            }
        }
        // The custom section appears expanded only if at least one row was built. Unlike the
        // flag-driven sections, hiding it leaves its divider visible.
        if (customInfoLayout.getChildCount() > 0) {
            customInfoTitleLayout.setVisibility(View.VISIBLE);
            customInfoArrow.setSelected(true);
            customInfoDivider.setVisibility(View.GONE);
            customInfoLayout.setVisibility(View.VISIBLE);
        } else {
            customInfoTitleLayout.setVisibility(View.GONE);
            customInfoArrow.setSelected(false);
            customInfoDivider.setVisibility(View.VISIBLE);
            customInfoLayout.setVisibility(View.GONE);
        }
    }

    // 与加载的企业数据比较，判断是否有未保存的修改
    private boolean hasChanges() {
        // Checks the form against companyBean field by field, in a fixed order. A differing text
        // field sets enableSave, and the nesting then skips every later check. List and
        // encoded-value mismatches return true at once. A result of false means every compared
        // value matched.
        boolean enableSave = false;
        // A cropped logo or an earlier collectFormData always counts as a change. After collection
        // companyBean holds the form's own values, so comparing against it would miss edits.
        if (tempImageFile != null || formCollected) {
            enableSave = true;
        } else {
            String name = companyBean.getCompanyBaseInfo().getName();
            // Stored nulls are compared as "". So a missing name and an empty nameText count as
            // equal, as do the other text fields handled the same way below.
            if (!TextUtils.equals(nameText.getText(), (name == null ? "" : name))) {
                enableSave = true;
            } else {
                // Relations are compared by position, name and custom status. Reordering alone
                // therefore counts as a change, and a null list on one side equals an empty list
                // on the other.
                List<OrgCompanyBusinessType> serverTypes = companyBean.getBusinessTypeList();
                if (serverTypes != null && businessTypes != null) {
                    if (serverTypes.size() != businessTypes.size()) return true;
                    for (int i = 0; i < serverTypes.size(); i++) {
                        if (!serverTypes.get(i).getOppPartnerType().getName().equals(businessTypes.get(i).getOppPartnerType().getName())) {
                            return true;
                        }
                        if (!TextUtils.equals(serverTypes.get(i).getCustom(), businessTypes.get(i).getCustom())) {
                            return true;
                        }
                    }
                } else if (serverTypes == null && businessTypes != null) {
                    if (businessTypes.size() > 0) return true;
                } else if (serverTypes != null && businessTypes == null) {
                    if (serverTypes.size() > 0) return true;
                }

                String customType = companyBean.getCustomType();
                if (!TextUtils.equals(typeText.getText(), (customType == null ? "" : customType))) {
                    enableSave = true;
                } else {
                    // Tags are compared by position and name only. A null list on one side matches
                    // an empty list on the other.
                    List<TagBean> serverTags = companyBean.getTagList();
                    if (serverTags != null && tags != null) {
                        if (serverTags.size() != tags.size()) return true;
                        for (int i = 0; i < serverTags.size(); i++) {
                            if (!serverTags.get(i).getName().equals(tags.get(i).getName())) {
                                return true;
                            }
                        }
                    } else if (serverTags == null && tags != null) {
                        if (tags.size() > 0) return true;
                    } else if (serverTags != null && tags == null) {
                        if (serverTags.size() > 0) return true;
                    }

                    String englishName = companyBean.getCompanyBaseInfo().getEnglishName();
                    if (!TextUtils.equals(englishNameEdit.getText(), (englishName == null ? "" : englishName))) {
                        enableSave = true;
                    } else {
                        String unitType = companyBean.getCampusProgress();
                        if (!TextUtils.equals(unitTypeText.getText(), (unitType == null ? "" : unitType))) {
                            enableSave = true;
                        } else {
                            String companyIType = companyBean.getCompanyIndustryList();
                            // The encoded strings are compared directly with the stored ones. Null
                            // on one side matches an empty string on the other, and different
                            // order of the same codes counts as a change.
                            if (companyIType != null && companyIndustryValue != null) {
                                if (!TextUtils.equals(companyIndustryValue, companyIType)) {
                                    return true;
                                }
                            } else if (companyIType != null && companyIndustryValue == null) {
                                if (companyIType.length() > 0) return true;
                            } else if (companyIType == null && companyIndustryValue != null) {
                                if (companyIndustryValue.length() > 0) return true;
                            }

                            String campusType = companyBean.getCampusType();
                            if (campusType != null && campusTypeValue != null) {
                                if (!TextUtils.equals(campusType, campusTypeValue)) {
                                    return true;
                                }
                            } else if (campusType != null && campusTypeValue == null) {
                                if (campusType.length() > 0) return true;
                            } else if (campusType == null && campusTypeValue != null) {
                                if (campusTypeValue.length() > 0) return true;
                            }

                            String webSite = companyBean.getCompanyBaseInfo().getWebSite();
                            if (!TextUtils.equals(websiteEdit.getText(), (webSite == null ? "" : webSite))) {
                                enableSave = true;
                            } else {
                                String parentName = companyBean.getParentName();
                                if (!TextUtils.equals(parentCompanyText.getText(), (parentName == null ? "" : parentName))) {
                                    enableSave = true;
                                } else {
                                    String unit = companyBean.getCompanyBaseInfo().getUnit();
                                    if (unit != null && unitValue != null) {
                                        if (!TextUtils.equals(unit, unitValue)) {
                                            return true;
                                        }
                                    } else if (unit != null && unitValue == null) {
                                        if (unit.length() > 0) return true;
                                    } else if (unit == null && unitValue != null) {
                                        if (unitValue.length() > 0) return true;
                                    }

                                    String overview = companyBean.getCompanyBaseInfo().getOverview();
                                    if (!TextUtils.equals(overviewEdit.getText(), (overview == null ? "" : overview))) {
                                        enableSave = true;
                                    } else {
                                        String businessScope = companyBean.getCompanyBusinessInfo().getDescription();
                                        if (!TextUtils.equals(businessScopeEdit.getText(), (businessScope == null ? "" : businessScope))) {
                                            enableSave = true;
                                        } else {
                                            String businessField = companyBean.getCompanyBusinessInfo().getBusinessField();
                                            if (!TextUtils.equals(businessFieldEdit.getText(), (businessField == null ? "" : businessField))) {
                                                enableSave = true;
                                            } else {
                                                String marketPosition = companyBean.getCompanyBusinessInfo().getMakerPosition();
                                                if (!TextUtils.equals(marketPositionText.getText(), (marketPosition == null ? "" : marketPosition))) {
                                                    enableSave = true;
                                                } else {
                                                    String customerGroup = companyBean.getCompanyBusinessInfo().getCustomerGroup();
                                                    if (customerGroup != null && customerGroupValue != null) {
                                                        if (!TextUtils.equals(customerGroup, customerGroupValue)) {
                                                            return true;
                                                        }
                                                    } else if (customerGroup != null && customerGroupValue == null) {
                                                        if (customerGroup.length() > 0) return true;
                                                    } else if (customerGroup == null && customerGroupValue != null) {
                                                        if (customerGroupValue.length() > 0) return true;
                                                    }

                                                    String customerIndustry = companyBean.getCompanyBusinessInfo().getCustomerIndustry();
                                                    if (customerIndustry != null && customerIndustryValue != null) {
                                                        if (!TextUtils.equals(customerIndustry, customerIndustryValue)) {
                                                            return true;
                                                        }
                                                    } else if (customerIndustry != null && customerIndustryValue == null) {
                                                        if (customerIndustry.length() > 0) return true;
                                                    } else if (customerIndustry == null && customerIndustryValue != null) {
                                                        if (customerIndustryValue.length() > 0) return true;
                                                    }

                                                    String customerBusinessType = companyBean.getCompanyBusinessInfo().getCustomerBusinessType();
                                                    if (!TextUtils.equals(customerBusinessTypeEdit.getText(), (customerBusinessType == null ? "" : customerBusinessType))) {
                                                        enableSave = true;
                                                    } else {
                                                        String typicalCustomer = companyBean.getCompanyBusinessInfo().getTypicalCustomer();
                                                        if (!TextUtils.equals(typicalCustomerEdit.getText(), (typicalCustomer == null ? "" : typicalCustomer))) {
                                                            enableSave = true;
                                                        } else {
                                                            String businessArea = companyBean.getCompanyBusinessInfo().getBusinessArea();
                                                            if (!TextUtils.equals(businessAreaEdit.getText(), (businessArea == null ? "" : businessArea))) {
                                                                enableSave = true;
                                                            } else {
                                                                String recentDemand = companyBean.getCompanyBusinessInfo().getRecentDemand();
                                                                if (!TextUtils.equals(recentDemandEdit.getText(), (recentDemand == null ? "" : recentDemand))) {
                                                                    enableSave = true;
                                                                } else {
                                                                    String recentSituation = companyBean.getCompanyBusinessInfo().getRecentSituation();
                                                                    if (!TextUtils.equals(recentSituationEdit.getText(), (recentSituation == null ? "" : recentSituation))) {
                                                                        enableSave = true;
                                                                    } else {
                                                                        String product = companyBean.getCompanyBusinessInfo().getProduct();
                                                                        if (!TextUtils.equals(productEdit.getText(), (product == null ? "" : product))) {
                                                                            enableSave = true;
                                                                        } else {
                                                                            String importance = companyBean.getCompanyBaseInfo().getImportance();
                                                                            if (!TextUtils.equals(importanceText.getText(), (importance == null ? "" : importance))) {
                                                                                enableSave = true;
                                                                            } else {
                                                                                String friendship = companyBean.getCompanyBaseInfo().getFriendship();
                                                                                if (!TextUtils.equals(friendshipText.getText(), (friendship == null ? "" : friendship))) {
                                                                                    enableSave = true;
                                                                                } else {
                                                                                    String loyalty = companyBean.getCompanyBaseInfo().getLoyalty();
                                                                                    if (!TextUtils.equals(loyaltyText.getText(), (loyalty == null ? "" : loyalty))) {
                                                                                        enableSave = true;
                                                                                    } else {
                                                                                        String satisfaction = companyBean.getCompanyBaseInfo().getSatisfaction();
                                                                                        if (!TextUtils.equals(satisfactionText.getText(), (satisfaction == null ? "" : satisfaction))) {
                                                                                            enableSave = true;
                                                                                        } else {
                                                                                            List<LineNumberBean> beans = companyBean.getLineNumbers();
                                                                                            // Phone rows start at child 1. The row count, the
                                                                                            // number text and the label are checked. The label
                                                                                            // is mapped back to its 1-based index, for example
                                                                                            // the third tag name gives "3". A label matching no
                                                                                            // tag gives null and differs from any stored name.
                                                                                            if (beans != null && connectInfoLayout.getChildCount() > 1) {
                                                                                                if (beans.size() != connectInfoLayout.getChildCount() - 1) return true;
                                                                                                for (int i = 0; i < beans.size(); i++) {
                                                                                                    String number = beans.get(i).getLineNumber();
                                                                                                    if (!TextUtils.equals(((EditText) connectInfoLayout.getChildAt(i + 1).findViewById(R.id.et_value))
                                                                                                            .getText().toString(), (number == null ? "" : number))) {
                                                                                                        return true;
                                                                                                    }
                                                                                                    String[] names = getResources().getStringArray(R.array.array_b2b_phone_tag_name);
                                                                                                    String lineName = null;
                                                                                                    for (int j = 0; j < names.length; j++) {
                                                                                                        if (names[j].equals(((TextView) connectInfoLayout.getChildAt(i + 1).findViewById(R.id.tv_name))
                                                                                                                .getText().toString())) {
                                                                                                            lineName = "" + (j + 1);
                                                                                                            break;
                                                                                                        }
                                                                                                    }
                                                                                                    if (!TextUtils.equals(lineName, beans.get(i).getLineName())) {
                                                                                                        return true;
                                                                                                    }
                                                                                                }
                                                                                            } else if (beans != null && connectInfoLayout.getChildCount() == 1) {
                                                                                                if (beans.size() > 0) return true;
                                                                                            } else if (beans == null && connectInfoLayout.getChildCount() > 1) {
                                                                                                return true;
                                                                                            }

                                                                                            List<AddressBean> addressBeans = companyBean.getAddresss();
                                                                                            // Address rows also start at child 1 and are
                                                                                            // compared part by part. The tag text maps to its
                                                                                            // array index + 2, for example the first tag gives
                                                                                            // "2", the same mapping that addAddressView and
                                                                                            // collectAddressBeans use.
                                                                                            if (addressBeans != null && addressInfoLayout.getChildCount() > 1) {
                                                                                                if (addressBeans.size() != addressInfoLayout.getChildCount() - 1) return true;
                                                                                                for (int i = 0; i < addressBeans.size(); i++) {
                                                                                                    String province = addressBeans.get(i).getProvince();
                                                                                                    if (!TextUtils.equals(((TextView) addressInfoLayout.getChildAt(i + 1).findViewById(R.id.tv_province))
                                                                                                            .getText().toString(), (province == null ? "" : province))) {
                                                                                                        return true;
                                                                                                    }
                                                                                                    String city = addressBeans.get(i).getCity();
                                                                                                    if (!TextUtils.equals(((TextView) addressInfoLayout.getChildAt(i + 1).findViewById(R.id.tv_city))
                                                                                                            .getText().toString(), (city == null ? "" : city))) {
                                                                                                        return true;
                                                                                                    }
                                                                                                    String district = addressBeans.get(i).getDistrict();
                                                                                                    if (!TextUtils.equals(((TextView) addressInfoLayout.getChildAt(i + 1).findViewById(R.id.tv_area))
                                                                                                            .getText().toString(), (district == null ? "" : district))) {
                                                                                                        return true;
                                                                                                    }
                                                                                                    String street = addressBeans.get(i).getStreet();
                                                                                                    if (!TextUtils.equals(((TextView) addressInfoLayout.getChildAt(i + 1).findViewById(R.id.tv_street))
                                                                                                            .getText().toString(), (street == null ? "" : street))) {
                                                                                                        return true;
                                                                                                    }
                                                                                                    String detailAddress = addressBeans.get(i).getDetailAddress();
                                                                                                    if (!TextUtils.equals(((EditText) addressInfoLayout.getChildAt(i + 1).findViewById(R.id.et_detailAddress))
                                                                                                            .getText().toString(), (detailAddress == null ? "" : detailAddress))) {
                                                                                                        return true;
                                                                                                    }
                                                                                                    String addressType = addressBeans.get(i).getType();
                                                                                                    String[] names = getResources().getStringArray(R.array.array_company_address_tag);
                                                                                                    String type = null;
                                                                                                    for (int j = 0; j < names.length; j++) {
                                                                                                        if (names[j].equals(((TextView) addressInfoLayout.getChildAt(i + 1).findViewById(R.id.tv_addressTag))
                                                                                                                .getText().toString())) {
                                                                                                            type = "" + (j + 2);
                                                                                                            break;
                                                                                                        }
                                                                                                    }
                                                                                                    if (!TextUtils.equals(type, addressType)) {
                                                                                                        return true;
                                                                                                    }
                                                                                                }
                                                                                            } else if (addressBeans != null && addressInfoLayout.getChildCount() == 1) {
                                                                                                if (addressBeans.size() > 0) return true;
                                                                                            } else if (addressBeans == null && addressInfoLayout.getChildCount() > 1) {
                                                                                                return true;
                                                                                            }

                                                                                            Integer employeeNum = companyBean.getCampusInfo().getEmployeeNum();
                                                                                            // Counts are compared as text, so "07" differs from
                                                                                            // a stored 7, while the "7" written by
                                                                                            // fillCompanyData matches.
                                                                                            if (!TextUtils.equals(employeeNumEdit.getText(), (employeeNum == null ? "" : employeeNum.toString()))) {
                                                                                                enableSave = true;
                                                                                            } else {
                                                                                                Integer returnedNum = companyBean.getCampusInfo().getReturnedNum();
                                                                                                if (!TextUtils.equals(returnedNumEdit.getText(), (returnedNum == null ? "" : returnedNum.toString()))) {
                                                                                                    enableSave = true;
                                                                                                } else {
                                                                                                    Integer highNum = companyBean.getCampusInfo().getHighNum();
                                                                                                    if (!TextUtils.equals(highNumEdit.getText(), (highNum == null ? "" : highNum.toString()))) {
                                                                                                        enableSave = true;
                                                                                                    } else {
                                                                                                        String financeCompany = companyBean.getFinanceTax().getCompany();
                                                                                                        if (!TextUtils.equals(financeCompanyEdit.getText(), (financeCompany == null ? "" : financeCompany))) {
                                                                                                            enableSave = true;
                                                                                                        } else {
                                                                                                            String financeTax = companyBean.getFinanceTax().getTax();
                                                                                                            if (!TextUtils.equals(financeTaxEdit.getText(), (financeTax == null ? "" : financeTax))) {
                                                                                                                enableSave = true;
                                                                                                            } else {
                                                                                                                String financeBank = companyBean.getFinanceTax().getBank();
                                                                                                                if (!TextUtils.equals(financeBankEdit.getText(), (financeBank == null ? "" : financeBank))) {
                                                                                                                    enableSave = true;
                                                                                                                } else {
                                                                                                                    String financeBankNumber = companyBean.getFinanceTax().getBankNumber();
                                                                                                                    if (!TextUtils.equals(financeBankNumberEdit.getText(),
                                                                                                                            (financeBankNumber == null ? "" : financeBankNumber))) {
                                                                                                                        enableSave = true;
                                                                                                                    } else {
                                                                                                                        String financeTaxObject = companyBean.getFinanceTax().getTaxObject();
                                                                                                                        if (!TextUtils.equals(financeTaxObjectEdit.getText(),
                                                                                                                                (financeTaxObject == null ? "" : financeTaxObject))) {
                                                                                                                            enableSave = true;
                                                                                                                        } else {
                                                                                                                            CompanyRegister register;
                                                                                                                            // getCompanyRegisters() must be non-null. With no
                                                                                                                            // entry, an empty CompanyRegister stands in, so all
                                                                                                                            // register fields compare against "".
                                                                                                                            if (companyBean.getCompanyRegisters().size() > 0) {
                                                                                                                                register = companyBean.getCompanyRegisters().get(0);
                                                                                                                            } else {
                                                                                                                                register = new CompanyRegister();
                                                                                                                            }
                                                                                                                            String runRange = register.getRunRange();
                                                                                                                            if (!TextUtils.equals(runRangeEdit.getText(), (runRange == null ? "" : runRange))) {
                                                                                                                                enableSave = true;
                                                                                                                            } else {
                                                                                                                                Double money = register.getMoney();
                                                                                                                                // Money is compared with Double.toString, so a
                                                                                                                                // stored 100 matches only the text "100.0", which is
                                                                                                                                // what fillCompanyData writes.
                                                                                                                                if (!TextUtils.equals(moneyEdit.getText(), (money == null ? "" : money.toString()))) {
                                                                                                                                    enableSave = true;
                                                                                                                                } else {
                                                                                                                                    String date = register.getRegisterDate();
                                                                                                                                    // The stored ISO date is converted to the displayed
                                                                                                                                    // format and compared. If it cannot be parsed, the
                                                                                                                                    // date check is skipped. With no stored date, any
                                                                                                                                    // shown date counts as a change.
                                                                                                                                    if (date != null && date.length() > 0) {
                                                                                                                                        try {
                                                                                                                                            Date parsedDate = ISO8601Utils.parse(date, new ParsePosition(0));
                                                                                                                                            if (!TextUtils.equals(registerDateText.getText(), DateFormats.DateFormatter.format(parsedDate))) {
                                                                                                                                                return true;
                                                                                                                                            }
                                                                                                                                        } catch (ParseException e) {
                                                                                                                                            e.printStackTrace();
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        if (!TextUtils.equals(registerDateText.getText(), "")) {
                                                                                                                                            return true;
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                    String landTax = register.getLandTax();
                                                                                                                                    if (!TextUtils.equals(landTaxEdit.getText(), (landTax == null ? "" : landTax))) {
                                                                                                                                        enableSave = true;
                                                                                                                                    } else {
                                                                                                                                        String nationalTax = register.getNationalTax();
                                                                                                                                        if (!TextUtils.equals(nationalTaxEdit.getText(), (nationalTax == null ? "" : nationalTax))) {
                                                                                                                                            enableSave = true;
                                                                                                                                        } else {
                                                                                                                                            String address = register.getAddress();
                                                                                                                                            if (!TextUtils.equals(addressEdit.getText(), (address == null ? "" : address))) {
                                                                                                                                                enableSave = true;
                                                                                                                                            } else {
                                                                                                                                                // Custom rows are compared by index against
                                                                                                                                                // customFieldValues, using the EditText for types 1
                                                                                                                                                // and 2 and the TextView for types 3 to 5. break
                                                                                                                                                // leaves the loop, and enableSave then carries the
                                                                                                                                                // result.
                                                                                                                                                for (int i = 0; i < customInfoLayout.getChildCount(); i++) {
                                                                                                                                                    LinearLayout view = (LinearLayout) customInfoLayout.getChildAt(i);
                                                                                                                                                    int type = customFieldValues.get(i).getCustomFieldType();
                                                                                                                                                    String value = customFieldValues.get(i).getValue();
                                                                                                                                                    if (type == 1 || type == 2) {
                                                                                                                                                        if (!TextUtils.equals(((EditText) view.findViewById(R.id.et_value))
                                                                                                                                                                .getText(), (value == null ? "" : value))) {
                                                                                                                                                            enableSave = true;
                                                                                                                                                            break;
                                                                                                                                                        }
                                                                                                                                                    } else if (type == 3 || type == 4 || type == 5) {
                                                                                                                                                        if (!TextUtils.equals(((TextView) view.findViewById(R.id.tv_value))
                                                                                                                                                                .getText(), (value == null ? "" : value))) {
                                                                                                                                                            enableSave = true;
                                                                                                                                                            break;
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return enableSave;
    }

    /**
     * Overwrites companyBean in place with everything the form shows. Trimmed blank text becomes
     * null, and encoded values are copied unchanged. Afterwards companyBean no longer reflects the
     * server state, which is why formCollected is set first.
     */
    private void collectFormData() {
        formCollected = true;
        String name = nameText.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setName(name.length() > 0 ? name : null);
        companyBean.setBusinessTypeList(businessTypes);
        String customType = typeText.getText().toString().trim();
        companyBean.setCustomType(customType.length() > 0 ? customType : null);
        companyBean.setTagList(tags);
        String englishName = englishNameEdit.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setEnglishName(englishName.length() > 0 ? englishName : null);
        String campusProgress = unitTypeText.getText().toString().trim();
        companyBean.setCampusProgress(campusProgress.length() > 0 ? campusProgress : null);
        companyBean.setCompanyIndustryList(companyIndustryValue);
        companyBean.setCampusType(campusTypeValue);
        String webSite = websiteEdit.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setWebSite(webSite.length() > 0 ? webSite : null);
        String parentName = parentCompanyText.getText().toString().trim();
        companyBean.setParentName(parentName.length() > 0 ? parentName : null);
        // The parent id is cleared on every save, so after this only parentName identifies the
        // parent company.
        companyBean.setParentCompanyId(null);
        companyBean.getCompanyBaseInfo().setUnit(unitValue);
        String overview = overviewEdit.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setOverview(overview.length() > 0 ? overview : null);
        String businessScope = businessScopeEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setDescription(businessScope.length() > 0 ? businessScope : null);
        String businessField = businessFieldEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setBusinessField(businessField.length() > 0 ? businessField : null);
        String marketPosition = marketPositionText.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setMakerPosition(marketPosition.length() > 0 ? marketPosition : null);
        companyBean.getCompanyBusinessInfo().setCustomerGroup(customerGroupValue);
        companyBean.getCompanyBusinessInfo().setCustomerIndustry(customerIndustryValue);
        String customerBusinessType = customerBusinessTypeEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setCustomerBusinessType(customerBusinessType.length() > 0 ? customerBusinessType : null);
        String typicalCustomer = typicalCustomerEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setTypicalCustomer(typicalCustomer.length() > 0 ? typicalCustomer : null);
        String businessArea = businessAreaEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setBusinessArea(businessArea.length() > 0 ? businessArea : null);
        String recentDemand = recentDemandEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setRecentDemand(recentDemand.length() > 0 ? recentDemand : null);
        String recentSituation = recentSituationEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setRecentSituation(recentSituation.length() > 0 ? recentSituation : null);
        String product = productEdit.getText().toString().trim();
        companyBean.getCompanyBusinessInfo().setProduct(product.length() > 0 ? product : null);
        String importance = importanceText.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setImportance(importance.length() > 0 ? importance : null);
        String friendship = friendshipText.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setFriendship(friendship.length() > 0 ? friendship : null);
        String loyalty = loyaltyText.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setLoyalty(loyalty.length() > 0 ? loyalty : null);
        String satisfaction = satisfactionText.getText().toString().trim();
        companyBean.getCompanyBaseInfo().setSatisfaction(satisfaction.length() > 0 ? satisfaction : null);
        // companyBean.getLineNumbers() must be non-null. Its contents are cleared in place and
        // rebuilt from phone rows 1 to n. An unmatched label falls back to "1", and number text is
        // trimmed.
        List<LineNumberBean> beans = companyBean.getLineNumbers();
        beans.clear();
        if (connectInfoLayout.getChildCount() > 1) {
            for (int i = 1; i < connectInfoLayout.getChildCount(); i++) {
                View view = connectInfoLayout.getChildAt(i);
                LineNumberBean bean = new LineNumberBean();
                String[] names = getResources().getStringArray(R.array.array_b2b_phone_tag_name);
                String lineName = "1";
                for (int j = 0; j < names.length; j++) {
                    if (names[j].equals(((TextView) view.findViewById(R.id.tv_name)).getText().toString())) {
                        lineName = "" + (j + 1);
                        break;
                    }
                }
                bean.setLineName(lineName);
                bean.setLineNumber(((EditText) view.findViewById(R.id.et_value)).getText().toString().trim());
                beans.add(bean);
            }
        }
        // Addresses are replaced by a fresh list from the address rows. Deleted rows simply
        // disappear from it.
        companyBean.setAddresss(collectAddressBeans());
        String employeeNum = employeeNumEdit.getText().toString().trim();
        // Non-empty text that is not an integer, or does not fit in an int, makes Integer.valueOf
        // throw NumberFormatException. That escapes from the save tap or the upload callback with
        // the loading dialog still shown.
        companyBean.getCampusInfo().setEmployeeNum(employeeNum.length() > 0 ? Integer.valueOf(employeeNum) : null);
        String returnedNum = returnedNumEdit.getText().toString().trim();
        companyBean.getCampusInfo().setReturnedNum(returnedNum.length() > 0 ? Integer.valueOf(returnedNum) : null);
        String highNum = highNumEdit.getText().toString().trim();
        companyBean.getCampusInfo().setHighNum(highNum.length() > 0 ? Integer.valueOf(highNum) : null);
        String financeCompany = financeCompanyEdit.getText().toString().trim();
        companyBean.getFinanceTax().setCompany(financeCompany.length() > 0 ? financeCompany : null);
        String financeTax = financeTaxEdit.getText().toString().trim();
        companyBean.getFinanceTax().setTax(financeTax.length() > 0 ? financeTax : null);
        String financeBank = financeBankEdit.getText().toString().trim();
        companyBean.getFinanceTax().setBank(financeBank.length() > 0 ? financeBank : null);
        String financeBankNumber = financeBankNumberEdit.getText().toString().trim();
        companyBean.getFinanceTax().setBankNumber(financeBankNumber.length() > 0 ? financeBankNumber : null);
        String financeTaxObject = financeTaxObjectEdit.getText().toString().trim();
        companyBean.getFinanceTax().setTaxObject(financeTaxObject.length() > 0 ? financeTaxObject : null);
        CompanyRegister register;
        // The first register entry is edited in place. If none exists, a new one is created and
        // appended, so the list must already be a mutable non-null list.
        if (companyBean.getCompanyRegisters().size() > 0) {
            register = companyBean.getCompanyRegisters().get(0);
        } else {
            register = new CompanyRegister();
            companyBean.getCompanyRegisters().add(register);
        }
        String runRange = runRangeEdit.getText().toString().trim();
        register.setRunRange(runRange.length() > 0 ? runRange : null);
        String money = moneyEdit.getText().toString().trim();
        register.setMoney(money.length() > 0 ? Double.valueOf(money) : null);
        String registerDate = registerDateText.getText().toString().trim();
        try {
            // The displayed date is parsed back with DateFormatter and stored as ISO 8601. If
            // parsing fails, the exception is printed and the register keeps its earlier date.
            register.setRegisterDate(registerDate.length() > 0 ? ISO8601Utils.format(DateFormats.DateFormatter.parse(registerDate)) : null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String landTax = landTaxEdit.getText().toString().trim();
        register.setLandTax(landTax.length() > 0 ? landTax : null);
        String nationalTax = nationalTaxEdit.getText().toString().trim();
        register.setNationalTax(nationalTax.length() > 0 ? nationalTax : null);
        String address = addressEdit.getText().toString().trim();
        register.setAddress(address.length() > 0 ? address : null);
        // Custom values are written back into the shared customFieldValues elements. Types 1 and 2
        // are read from the EditText and types 3 to 5 from the TextView, untrimmed. Elements of
        // other types keep their values.
        for (int i = 0; i < customInfoLayout.getChildCount(); i++) {
            LinearLayout view = (LinearLayout) customInfoLayout.getChildAt(i);
            int type = customFieldValues.get(i).getCustomFieldType();
            if (type == 1 || type == 2) {
                customFieldValues.get(i).setValue(((EditText) view.findViewById(R.id.et_value)).getText().toString());
            } else if (type == 3 || type == 4 || type == 5) {
                customFieldValues.get(i).setValue(((TextView) view.findViewById(R.id.tv_value)).getText().toString());
            }
        }
        companyBean.setCustomValueList(customFieldValues);
    }

    /**
     * Builds one address row. It wires a confirmed delete, a tag popup, cascading
     * province/city/district/street pickers driven by the provinces field, and a clear button for
     * the detail text. The row is appended, then filled from bean, or for a null bean the section
     * is expanded and the new row focused.
     */
    private void addAddressView(AddressBean bean) {
        final View addressView = View.inflate(this, R.layout.include_b2b_company_edit_item_address, null);
        ImageView ivTrash = (ImageView) addressView.findViewById(R.id.iv_delAddressLayout);
        final ImageView detailMark = (ImageView) addressView.findViewById(R.id.iv_delDetailAddress);
        LinearLayout provinceLayout = (LinearLayout) addressView.findViewById(R.id.ll_provinceLayout);
        LinearLayout cityLayout = (LinearLayout) addressView.findViewById(R.id.ll_cityLayout);
        LinearLayout districtLayout = (LinearLayout) addressView.findViewById(R.id.ll_areaLayout);
        LinearLayout streetLayout = (LinearLayout) addressView.findViewById(R.id.ll_streetLayout);
        final TextView addressTag = (TextView) addressView.findViewById(R.id.tv_addressTag);
        final TextView provinceText = (TextView) addressView.findViewById(R.id.tv_province);
        final TextView cityText = (TextView) addressView.findViewById(R.id.tv_city);
        final TextView districtText = (TextView) addressView.findViewById(R.id.tv_area);
        final TextView streetText = (TextView) addressView.findViewById(R.id.tv_street);
        final EditText editText = (EditText) addressView.findViewById(R.id.et_detailAddress);

        ivTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                // Deleting an address asks first, in Chinese, whether to really remove it, unlike
                // phone rows, which are removed at once.
                DialogUtils.showPromptDialog(activity, "是否要真的删除这个地址信息？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        addressInfoLayout.removeView(addressView);
                    }
                });
            }
        });

        addressTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                String[] addressTags = getResources().getStringArray(R.array.array_company_address_tag);
                List<KeyValueBean> tagList = new ArrayList<>();
                for (int i = 0; i < addressTags.length; i++) {
                    // Tag codes start at 2, matching hasChanges and collectAddressBeans, which map
                    // array index j to type j + 2. The current tag text marks the preselected
                    // item.
                    tagList.add(new KeyValueBean(i + 2, addressTags[i], addressTags[i].equals(addressTag.getText().toString())));
                }
                popup.setItems(tagList);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean keyValueBean) {
                        addressTag.setText(keyValueBean.getName());
                    }
                });
                popup.showAtBottom(backIcon);
            }
        });

        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                CommonUtils.showB2bListPopup(activity, provinces, backIcon,
                        new PlaceListPopup.PlaceSelectListener() {
                            @Override
                            public void onPlaceSelected(PlaceItem placeItem) {
                                // Picking a different province clears city, district and street,
                                // so a lower level cannot stay under the wrong parent. Re-picking
                                // the same province keeps them.
                                if (!placeItem.getName().equals(provinceText.getText().toString())) {
                                    cityText.setText(null);
                                    districtText.setText(null);
                                    streetText.setText(null);
                                }
                                provinceText.setText(placeItem.getName());
                            }
                        });
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city can only be chosen once a province is set and the loaded tree has cities
                // for that exact name. If the address load failed, findCities returns an empty
                // list and only the toast appears.
                if (TextUtils.isEmpty(provinceText.getText())) {
                    Toast.makeText(context, "请重新选择省", Toast.LENGTH_SHORT).show();
                } else {
                    List<City> cities = findCities(provinceText);
                    if (!CommonUtils.isNotEmpty(cities)) {
                        Toast.makeText(context, "请重新选择省", Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showB2bListPopup(activity, cities, backIcon,
                                new PlaceListPopup.PlaceSelectListener() {
                                    @Override
                                    public void onPlaceSelected(PlaceItem placeItem) {
                                        // Changing the city clears district and street. Re-picking
                                        // the same city keeps them.
                                        if (!placeItem.getName().equals(cityText.getText().toString())) {
                                            districtText.setText(null);
                                            streetText.setText(null);
                                        }
                                        cityText.setText(placeItem.getName());
                                    }
                                });
                    }
                }
            }
        });

        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(cityText.getText())) {
                    Toast.makeText(context, "请确认省/市内容不为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Districts are looked up by walking the tree again from the province and city
                    // texts. This works the same for rows filled from saved data and rows filled
                    // by the pickers.
                    List<City> cityList = findCities(provinceText);
                    List<District> districts = findDistricts(cityText, cityList);
                    if (!CommonUtils.isNotEmpty(districts)) {
                        Toast.makeText(context, "请确认省/市内容不为空", Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showB2bListPopup(activity, districts, backIcon,
                                new PlaceListPopup.PlaceSelectListener() {
                                    @Override
                                    public void onPlaceSelected(PlaceItem placeItem) {
                                        // Changing the district clears only the street.
                                        if (!placeItem.getName().equals(districtText.getText().toString())) {
                                            streetText.setText(null);
                                        }
                                        districtText.setText(placeItem.getName());
                                    }
                                });
                    }
                }
            }
        });

        streetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(districtText.getText())) {
                    Toast.makeText(context, "请确认省/市/区内容不为空", Toast.LENGTH_SHORT).show();
                } else {
                    List<City> cityList = findCities(provinceText);
                    List<District> districtList = findDistricts(cityText, cityList);
                    List<Street> streets = findStreets(districtText, districtList);
                    if (!CommonUtils.isNotEmpty(streets)) {
                        Toast.makeText(context, "请确认省/市/区内容不为空", Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.hideKeyboard(activity);
                        CommonUtils.showB2bListPopup(activity, streets, backIcon,
                                new PlaceListPopup.PlaceSelectListener() {
                                    @Override
                                    public void onPlaceSelected(PlaceItem placeItem) {
                                        streetText.setText(placeItem.getName());
                                    }
                                });
                    }
                }
            }
        });

        editText.addTextChangedListener(new ClearTextWatcher(editText, detailMark));

        detailMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the detail address. The clear icon itself is managed by the
                // ClearTextWatcher attached to the same EditText.
                editText.setText(null);
            }
        });
        addressInfoLayout.addView(addressView);
        if (bean != null) {
            // Only types "2" and "3" set a tag, mapped to array index type - 2. Other values leave
            // the layout's default tag text. A non-numeric non-empty type makes parseInt throw.
            if (!TextUtils.isEmpty(bean.getType()) && Integer.parseInt(bean.getType()) < 4 && Integer.parseInt(bean.getType()) > 1) {
                addressTag.setText(getResources().getStringArray(R.array.array_company_address_tag)[Integer.parseInt(bean.getType()) - 2]);
            }
            provinceText.setText(bean.getProvince());
            cityText.setText(bean.getCity());
            districtText.setText(bean.getDistrict());
            streetText.setText(bean.getStreet());
            editText.setText(bean.getDetailAddress());
        } else {
            // A new, empty row opens the address section if it was collapsed, and takes focus so
            // it is visible.
            addressInfoArrow.setSelected(true);
            addressInfoDivider.setVisibility(View.GONE);
            addressInfoLayout.setVisibility(View.VISIBLE);
            addressView.requestFocus();
        }
    }

    /**
     * Scans every province and keeps the cities of the last one whose name equals the text. A
     * blank text, an empty or null provinces list, or no match gives a new empty list.
     */
    private List<City> findCities(TextView tv) {
        List<City> items = new ArrayList<>();
        if (!TextUtils.isEmpty(tv.getText()) && CommonUtils.isNotEmpty(provinces)) {
            for (PlaceItem item : provinces) {
                items = tv.getText().toString().equals(item.getName()) ? ((Province) item).getCities() : items;
            }
        }
        return items;
    }

    /**
     * Same scan one level down: the districts of the city whose name equals the text, or an empty
     * list.
     */
    private List<District> findDistricts(TextView tv, List<City> cityList) {
        List<District> districts = new ArrayList<>();
        if (!TextUtils.isEmpty(tv.getText()) && CommonUtils.isNotEmpty(cityList)) {
            for (PlaceItem item : cityList) {
                districts = tv.getText().toString().equals(item.getName()) ? ((City) item).getDistricts() : districts;
            }
        }
        return districts;
    }

    /**
     * Same scan for streets under the matching district, or an empty list.
     */
    private List<Street> findStreets(TextView tv, List<District> districtList) {
        List<Street> streets = new ArrayList<>();
        if (!TextUtils.isEmpty(tv.getText()) && CommonUtils.isNotEmpty(districtList)) {
            for (PlaceItem item : districtList) {
                streets = tv.getText().toString().equals(item.getName()) ? ((District) item).getStreets() : streets;
            }
        }
        return streets;
    }

    /**
     * Rebuilds the addresses from rows 1 to n. A tag matching the array gives index + 2, and
     * anything else defaults to "3". Place texts are stored untrimmed, and an empty field is
     * stored as "" rather than null.
     */
    private List<AddressBean> collectAddressBeans() {
        List<AddressBean> beans = new ArrayList<>();
        int child = addressInfoLayout.getChildCount();
        if (child > 1) {
            for (int i = 1; i < child; i++) {
                View view = addressInfoLayout.getChildAt(i);
                TextView addressTag = (TextView) view.findViewById(R.id.tv_addressTag);
                TextView provinceText = (TextView) view.findViewById(R.id.tv_province);
                TextView cityText = (TextView) view.findViewById(R.id.tv_city);
                TextView districtText = (TextView) view.findViewById(R.id.tv_area);
                TextView streetText = (TextView) view.findViewById(R.id.tv_street);
                EditText detailEdit = (EditText) view.findViewById(R.id.et_detailAddress);

                String[] addressTags = getResources().getStringArray(R.array.array_company_address_tag);
                String javaType = "3";
                for (int j = 0; j < addressTags.length; j++) {
                    if (addressTags[j].equals(addressTag.getText().toString())) {
                        javaType = "" + (j + 2);
                        break;
                    }
                }

                AddressBean bean = new AddressBean();
                bean.setType(javaType);
                bean.setProvince(provinceText.getText().toString());
                bean.setCity(cityText.getText().toString());
                bean.setDistrict(districtText.getText().toString());
                bean.setStreet(streetText.getText().toString());
                bean.setDetailAddress(detailEdit.getText().toString());
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Posts companyBean, which must already hold the collected form. Status "10001" counts as
     * success: the cropped file is deleted and the updated bean goes back to the caller with
     * RESULT_OK. Any other status shows the server's msg in a prompt.
     */
    public void saveCompany() {
        ApiRequests.saveOrgCompany(activity, companyBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                JSONObject job = (JSONObject) response;
                String status = job.optString("status");
                String message = job.optString("msg");
                if ("10001".equals(status)) {
                    ToastUtil.showToast(activity, "信息更新成功");
                    if (tempImageFile != null) {
                        tempImageFile.delete();
                    }
                    Intent intent = getIntent();
                    intent.putExtra(Consts.orgCompanyKey, companyBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    DialogUtils.showPromptDialog(activity, message, new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Confirming the server's prompt sets confirmFlag and posts the same
                            // bean again, without collecting the form a second time. Cancel leaves
                            // the screen open with the loading dialog already dismissed.
                            companyBean.setConfirmFlag(true);
                            LoadingDialogUtil.showLoading(context, "");
                            saveCompany();
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                NetworkResponse response = error.networkResponse;
                // Only HTTP 400 bodies are read for a "message" to show. Other errors show a
                // generic failure toast.
                if (response != null && response.statusCode == 400) {
                    try {
                        // Only a 400 body is parsed. The bytes are decoded with the platform
                        // default charset, and if the body is not JSON or has no "message", the
                        // exception is printed and no toast is shown.
                        String json = new String(response.data);
                        JSONObject object = new JSONObject(json);
                        ToastUtil.showToast(activity, object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, "信息更新失败");
                }
            }
        });
    }

    /**
     * Sends the cropped file as multipart field "file", using the file's own name. On error the
     * loading dialog closes with a toast saying the image upload failed. companyBean is untouched
     * and tempImageFile is kept, so the next save retries the upload.
     */
    private void uploadLogo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", tempImageFile);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl, map,
                tempImageFile.getName(), new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long progress, long total) {

                    }

                    @Override
                    public void onError(String msg) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(activity, "图片上传失败");
                    }

                    @Override
                    public void onSuccess(String data) {
                        com.orhanobut.logger.Logger.d((Object) ("data : " + data));
                        // Takes the text from the first "/" to the next double quote. For example,
                        // a reply {"url":"/f/a.png"} gives "/f/a.png", which is stored as the logo
                        // path.
                        String url = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                        // If the reply contains no '/', indexOf returns -1 and substring above
                        // throws, so the record is not saved. Otherwise the extracted path becomes
                        // the logo before the form is collected and saved.
                        companyBean.setLogo(url);
                        collectFormData();
                        saveCompany();
                    }
                });
    }

    /**
     * Static, so it holds no hidden reference to the activity, and it reaches the activity only
     * through the weak reference. Messages arriving after the activity has been collected are
     * ignored.
     */
    static class ProvinceLoadHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ProvinceLoadHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            B2bCompanyEditActivity activity = (B2bCompanyEditActivity) activityRef.get();
            if (activity != null) {
                // The dialog from initData is dismissed for any message while the activity is
                // alive. Only what 0 (failure) and what 1 (success, with the province list in obj)
                // go on to fill the form.
                LoadingDialogUtil.dismissLoading();
                switch (msg.what) {
                    case 0:
                        // On failure the address tree is left null. The form is still filled, but
                        // the city, district and street pickers can only show their toasts.
                        activity.provinces = null;
                        Toast.makeText(activity.context, "获取地址列表失败", Toast.LENGTH_SHORT).show();
                        activity.fillCompanyData();
                        break;
                    case 1:
                        // On success obj is cast unchecked to the province list. A null obj is
                        // only logged, and the form is filled either way.
                        activity.provinces = (List<Province>) msg.obj;
                        if (activity.provinces != null) {
                            Logger.logDebug("解析后得到的省份集合长度: " + activity.provinces.size());
                        } else {
                            Logger.logDebug("解析后得到的省份集合是 null");
                        }
                        activity.fillCompanyData();
                        break;
                }
            }
        }
    }
}
