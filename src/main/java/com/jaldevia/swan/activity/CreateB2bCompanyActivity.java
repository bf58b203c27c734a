/*
 * Collects the fields for a new B2B company on one screen and posts them as JSON to the
 * company-save endpoint. onCreate finds the views, hides rows according to
 * SessionManager.customerType and loads the list of company sources. In onClick, each tap either
 * toggles local state or starts a picker screen with a request code, and onActivityResult matches
 * that code to fill the fields. The chosen source is held in businessOrigin, businessOriginContent
 * and the originCompany and originContact id/name pairs, and each picker result clears the ones it
 * does not use. The save button runs buildCompanyBean to check and map the form, then saveCompany,
 * which can send the same bean again after a server prompt or a token refresh.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.b2b.PartnerTypeSelectActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建公司
 */
public class CreateB2bCompanyActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this same instance so the anonymous listeners and network callbacks below can pass it
     * as a Context.
     */
    private Activity activity;

    private ImageView titleLeftIcon;
    private TextView titleText;
    private TextView titleRightText;
    private TextView companyNameText;
    private LinearLayout businessRelationLayout;
    private TextView businessRelationText;
    private LinearLayout customStatusLayout;
    private TextView customStatusText;
    private LinearLayout typeLayout;
    private ImageView targetIcon;
    private TextView targetText;
    private ImageView followUpIcon;
    private TextView followUpText;
    private LinearLayout oppLayout;
    private EditText oppEditText;
    private TextView addContactText;
    private LinearLayout contactLayout;
    private LinearLayout sourceLayout;
    private TextView sourceText;
    private LinearLayout secondSourceLayout;
    private TextView secondSourceNameText;
    private TextView secondSourceValueText;
    private LinearLayout thirdSourceLayout;
    private TextView thirdSourceNameText;
    private TextView thirdSourceValueText;

    // 业务关系数据
    private List<PartnerTypeBean> partnerTypes;

    // 获取公司来源数据
    private String[] sourceNames = new String[0];
    /**
     * Runs parallel to sourceNames, so index i of both comes from the same BusinessOriginBean. It
     * stays null until the list loads, and nothing reads it before then because sourceNames starts
     * empty and the source popup loop runs zero times.
     */
    private int[] sourceIds;
    private List<BusinessOriginBean> businessOriginList;
    /**
     * Source picked in the top-level popup. Its preInstallId decides which second-level row and
     * picker appear, and buildCompanyBean sends it unchanged.
     */
    private BusinessOriginBean businessOrigin;
    /**
     * Second-level choice taken from a content list, either through the 1092 result or the inline
     * popup in loadOriginContents. It is set to null whenever a company or contact is chosen
     * instead.
     */
    private BusinessOriginContentBean businessOriginContent;
    /**
     * Set only by the customer-company pick (1079). It is also passed to ChooseSuperiorActivity,
     * so the third-level contact is picked within that company.
     */
    private Long originCompanyId;
    private String originCompanyName;
    /**
     * Filled by the colleague (1081), contact (1091) or superior (1080) pickers. After a superior
     * pick it is sent together with originCompanyId.
     */
    private Long originContactId;
    private String originContactName;

    /**
     * Bean from the last save tap, kept in a field so that saveCompany and its retry paths resend
     * the same object, for example with confirmFlag set after the prompt.
     */
    private B2bCompanyBean companyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_b2b_company);

        activity = this;

        // Views must be found first, because initContent and bindListeners dereference them.
        initViews();
        initContent();
        bindListeners();
    }

    /**
     * Each cast must match the view type in activity_create_b2b_company, or findViewById's result
     * fails the cast at startup.
     */
    private void initViews() {
        titleLeftIcon = (ImageView)findViewById(R.id.iv_title_left);
        titleText = (TextView)findViewById(R.id.tv_title_mid);
        titleRightText = (TextView)findViewById(R.id.tv_title_right);

        companyNameText = (TextView)findViewById(R.id.tv_company_name);

        businessRelationLayout = (LinearLayout)findViewById(R.id.ll_business_relation);
        businessRelationText = (TextView)findViewById(R.id.tv_business_relation);

        customStatusLayout = (LinearLayout)findViewById(R.id.ll_custom_status);
        customStatusText = (TextView)findViewById(R.id.tv_custom_status);

        typeLayout = (LinearLayout)findViewById(R.id.ll_type);
        targetIcon = (ImageView)findViewById(R.id.iv_target);
        targetText = (TextView)findViewById(R.id.tv_target);
        followUpIcon = (ImageView)findViewById(R.id.iv_follow_up);
        followUpText = (TextView)findViewById(R.id.tv_follow_up);

        oppLayout = (LinearLayout)findViewById(R.id.ll_opp);
        oppEditText = (EditText) findViewById(R.id.et_opp);

        addContactText = (TextView)findViewById(R.id.tv_add_contact);
        contactLayout = (LinearLayout)findViewById(R.id.ll_contact);

        sourceLayout = (LinearLayout)findViewById(R.id.ll_source);
        sourceText = (TextView)findViewById(R.id.tv_source);
        secondSourceLayout = (LinearLayout)findViewById(R.id.ll_second_source);
        secondSourceNameText = (TextView)findViewById(R.id.tv_second_source_name);
        secondSourceValueText = (TextView)findViewById(R.id.tv_second_source_value);
        thirdSourceLayout = (LinearLayout)findViewById(R.id.ll_third_source);
        thirdSourceNameText = (TextView)findViewById(R.id.tv_third_source_name);
        thirdSourceValueText = (TextView)findViewById(R.id.tv_third_source_value);
    }

    private void initContent() {
        // The title is 新建 followed by the session's company name.
        titleText.setText("新建"+SessionManager.appCompanyName);
        // customerType 1 hides both the custom-status row and the target/follow-up row, and 2
        // shows only custom status. Any other value leaves the visibility set in the layout XML.
        if (SessionManager.customerType == 1) {
            customStatusLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }else if(SessionManager.customerType == 2) {
            customStatusLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
        }

        // Both callbacks in loadBusinessOrigins close the loading dialog opened here, whether the
        // request succeeds or fails.
        LoadingDialogUtil.showLoading(activity, "");
        loadBusinessOrigins();
    }

    /**
     * Only the views registered here reach onClick. The second and third source rows are tappable
     * through their value text views, not their layouts.
     */
    private void bindListeners() {
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        companyNameText.setOnClickListener(this);
        businessRelationLayout.setOnClickListener(this);
        customStatusLayout.setOnClickListener(this);

        targetIcon.setOnClickListener(this);
        targetText.setOnClickListener(this);
        followUpIcon.setOnClickListener(this);
        followUpText.setOnClickListener(this);

        addContactText.setOnClickListener(this);

        sourceText.setOnClickListener(this);
        secondSourceValueText.setOnClickListener(this);
        thirdSourceValueText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                AppUtils.hideKeyboard(activity);
                // A cancelled result tells the caller that no company was created.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // buildCompanyBean returns null after showing a toast when validation fails. In
                // that case no request is sent and no loading dialog opens.
                companyBean = buildCompanyBean();
                if (companyBean != null) {
                    LoadingDialogUtil.showLoading(activity, "");
                    saveCompany();
                }
                break;
            case R.id.tv_company_name:
                AppUtils.hideKeyboard(activity);
                Intent intent = new Intent(activity, CompanyNameEditActivity.class);
                intent.putExtra(Consts.nameKey, companyNameText.getText().toString());
                // Request code 1084 is matched in onActivityResult, which copies the returned name
                // into companyNameText.
                startActivityForResult(intent, 1084);
                break;
            case R.id.ll_business_relation:
                Intent businessIntent = new Intent(activity, PartnerTypeSelectActivity.class);
                // Passes the current selection, which is null before the first pick. The chosen
                // list comes back under request 1097.
                businessIntent.putExtra(Consts.typeKey, (ArrayList<PartnerTypeBean>)partnerTypes);
                businessIntent.putExtra("globalId", 2);
                startActivityForResult(businessIntent, 1097);
                break;
            case R.id.ll_custom_status:
                Intent customIntent = new Intent(activity, CustomStatusListActivity.class);
                customIntent.putExtra(Consts.customStatusKey, customStatusText.getText().toString());
                // Passes the status text currently shown. The picked status comes back under
                // request 1099.
                startActivityForResult(customIntent, 1099);
                break;
            case R.id.iv_target:
            case R.id.tv_target:
                // Target and follow-up act as an exclusive pair that may also both be off. Tapping
                // target clears follow-up and always hides the opportunity name row.
                targetIcon.setSelected(!targetIcon.isSelected());
                followUpIcon.setSelected(false);
                oppLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_follow_up:
            case R.id.tv_follow_up:
                targetIcon.setSelected(false);
                followUpIcon.setSelected(!followUpIcon.isSelected());
                // Turning follow-up on fills the opportunity name with 新的线索 plus
                // System.currentTimeMillis(), which overwrites any text typed earlier. Follow-up
                // also controls contact rows: it decides whether a new row shows its opportunity
                // check, and buildCompanyBean sets inOpp only while it is on.
                if (followUpIcon.isSelected()) {
                    oppLayout.setVisibility(View.VISIBLE);
                    oppEditText.setText("新的线索" + System.currentTimeMillis());
                } else {
                    oppLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_add_contact:
                addContactView();
                break;
            case R.id.tv_source:
                AppUtils.hideKeyboard(activity);
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> list = new ArrayList<>();
                // Adds one item per loaded source and marks as selected the one whose name equals
                // the text already shown. Until the load finishes, sourceNames is empty and the
                // popup has no items.
                for (int i=0; i<sourceNames.length; i++) {
                    list.add(new KeyValueBean(sourceIds[i], sourceNames[i], sourceNames[i].equals(sourceText.getText().toString())));
                }
                popup.setItems(list);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        sourceText.setText(item.getName());
                        // Maps the picked code back to its BusinessOriginBean so that preInstallId
                        // can be read.
                        for (BusinessOriginBean bean : businessOriginList) {
                            if (bean.getId().equals(item.getCode())) {
                                businessOrigin = bean;
                                break;
                            }
                        }
                        // preInstallId chooses the label of the second-level row: 0 and null show
                        // 具体来源, 1 推荐员工, 2 推荐客户, 4 到访门店, 5 渠道/中介名称, 14 战役名称, 15 活动名称 and 22 推荐个人.
                        // Any other value hides the row. Every branch first calls
                        // resetSecondSource, so a value picked under the previous source is
                        // dropped.
                        if (businessOrigin.getPreInstallId() != null) {
                            switch (businessOrigin.getPreInstallId()) {
                                case 0:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("具体来源");
                                    secondSourceValueText.setHint("具体来源");
                                    break;
                                case 1:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐员工");
                                    secondSourceValueText.setHint("推荐员工");
                                    break;
                                case 2:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐客户");
                                    secondSourceValueText.setHint("推荐客户");
                                    break;
                                case 4:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("到访门店");
                                    secondSourceValueText.setHint("到访门店");
                                    break;
                                case 5:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("渠道/中介名称");
                                    secondSourceValueText.setHint("渠道/中介名称");
                                    break;
                                case 14:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("战役名称");
                                    secondSourceValueText.setHint("战役名称");
                                    break;
                                case 15:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("活动名称");
                                    secondSourceValueText.setHint("活动名称");
                                    break;
                                case 22:
                                    resetSecondSource();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐个人");
                                    secondSourceValueText.setHint("推荐个人");
                                    break;
                                default:
                                    resetSecondSource();
                                    break;
                            }
                        }else {
                            resetSecondSource();
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("具体来源");
                            secondSourceValueText.setHint("具体来源");
                        }
                    }
                });
                // The popup is anchored on the title's left icon.
                popup.showAtBottom(titleLeftIcon);
                break;
            case R.id.tv_second_source_value:
                AppUtils.hideKeyboard(activity);
                // This switch must mirror the labels set in the source popup. 0 and null open
                // CustomOriginListActivity for the origin's content (1092), 1 opens colleagues
                // (1081), 2 opens customer companies (1079) and 22 opens ChooseEOContactActivity
                // (1091). For 4, 5, 14 and 15 the content list loads into a popup on this screen
                // instead of a new screen.
                if (businessOrigin.getPreInstallId() != null) {
                    switch (businessOrigin.getPreInstallId()) {
                        case 0:
                            Intent secondIntent = new Intent(activity, CustomOriginListActivity.class);
                            secondIntent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                            startActivityForResult(secondIntent, 1092);
                            break;
                        case 1:
                            Intent colleagueIntent = new Intent(activity, ColleagueListActivity.class);
                            colleagueIntent.putExtra(Consts.EXTRA_SELECT_MODE, true);
                            startActivityForResult(colleagueIntent, 1081);
                            break;
                        case 2:
                            Intent companyIntent = new Intent(activity, OrgCompanySelectListActivity.class);
                            startActivityForResult(companyIntent, 1079);
                            break;
                        case 22:
                            Intent contactIntent = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(contactIntent, 1091);
                            break;
                        case 4:
                            loadOriginContents();
                            break;
                        case 5:
                            loadOriginContents();
                            break;
                        case 14:
                            loadOriginContents();
                            break;
                        case 15:
                            loadOriginContents();
                            break;
                        default:
                            // Unlisted ids reset the rows, which matches the source popup hiding
                            // the second row for those ids.
                            resetSecondSource();
                            break;
                    }
                } else {
                    Intent secondIntent = new Intent(activity, CustomOriginListActivity.class);
                    secondIntent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                    startActivityForResult(secondIntent, 1092);
                }
                break;
            case R.id.tv_third_source_value:
                AppUtils.hideKeyboard(activity);
                Intent superiorIntent = new Intent(activity, ChooseSuperiorActivity.class);
                // originCompanyId comes from the 1079 pick, which is the only result that makes
                // this third row visible.
                superiorIntent.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(superiorIntent, 1080);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so every field keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1084:
                    // The name editor returns the edited text under the extra "name".
                    companyNameText.setText(data.getStringExtra("name"));
                    break;
                case 1097:
                    partnerTypes = (List<PartnerTypeBean>) data.getSerializableExtra(Consts.typeKey);
                    String partnerStr = "";
                    // Joins the names with commas and drops the trailing one. For example, types A
                    // and B build "A,B," and then show "A,B".
                    for (PartnerTypeBean partnerTypeBean : partnerTypes) {
                        partnerStr += partnerTypeBean.getName() + ",";
                    }
                    businessRelationText.setText(partnerStr.substring(0, partnerStr.length() - 1));
                    break;
                case 1099:
                    customStatusText.setText(data.getStringExtra(Consts.customStatusKey));
                    break;
                case 1081:
                    ListEmployeeBean employeeBean = (ListEmployeeBean) data.getSerializableExtra(Consts.colleagueKey);
                    // A colleague pick stores the contact pair and clears company and content, so
                    // only the contact is sent. The third row is hidden and emptied.
                    originContactId = employeeBean.getId();
                    originContactName = employeeBean.getName();
                    secondSourceValueText.setText(originContactName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueText.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    businessOriginContent = null;
                    break;
                case 1079:
                    OrgCompanySelectBean companySelectBean = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    // A company pick stores the company, clears contact and content, and shows an
                    // empty third row so that a contact within that company can be chosen next.
                    originCompanyId = companySelectBean.getId();
                    originCompanyName = companySelectBean.getName();
                    secondSourceValueText.setText(originCompanyName);
                    thirdSourceLayout.setVisibility(View.VISIBLE);
                    thirdSourceValueText.setText(null);
                    originContactId = null;
                    originContactName = null;
                    businessOriginContent = null;
                    break;
                case 1091:
                    OppBean contactBean = (OppBean) data.getSerializableExtra(Consts.orgContactKey);
                    // An individual contact pick is handled like a colleague pick: it stores the
                    // contact pair and clears company and content.
                    originContactId = contactBean.getId();
                    originContactName = contactBean.getName();
                    secondSourceValueText.setText(originContactName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueText.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    businessOriginContent = null;
                    break;
                case 1092:
                    // A content pick clears all four company and contact fields, so only
                    // businessOriginContent identifies the detailed source.
                    businessOriginContent = (BusinessOriginContentBean)data.getSerializableExtra(Consts.ORIGIN_CONTENT);
                    secondSourceValueText.setText(businessOriginContent.getName());
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueText.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContactId = null;
                    originContactName = null;
                    break;
                case 1080:
                    FullOrgContactBean recommender = (FullOrgContactBean)data.getSerializableExtra(Consts.orgContactKey);
                    // A superior pick fills the contact pair and keeps the company from 1079, so
                    // both are sent together. The content is cleared.
                    originContactId = recommender.getId();
                    originContactName = recommender.getBaseInfo().getName();
                    thirdSourceValueText.setText(originContactName);
                    businessOriginContent = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties both dependent rows and all detail fields while keeping businessOrigin itself. It
     * runs before each new top-level choice so details from a previous source cannot reach the
     * saved bean.
     */
    public void resetSecondSource() {
        secondSourceLayout.setVisibility(View.GONE);
        secondSourceNameText.setText(null);
        secondSourceValueText.setText(null);
        secondSourceValueText.setHint(null);

        thirdSourceLayout.setVisibility(View.GONE);
        thirdSourceValueText.setText(null);

        originContactId = null;
        originCompanyId = null;
        originContactName = null;
        originCompanyName = null;
        businessOriginContent = null;
    }

    /**
     * 新增其他联系人
     */
    private void addContactView() {
        // 校验信息
        if (contactLayout.getChildCount() > 0) {
            // Refuses to add a row while any visible row has an empty name, or a non-empty mobile
            // that CommonUtils.isMobileNumber rejects. The first failing row shows its toast and
            // stops the add.
            for (int i=0; i<contactLayout.getChildCount(); i++) {
                View compoundView = contactLayout.getChildAt(i);
                if (compoundView.getVisibility() == View.VISIBLE) {
                    final EditText nameText = (EditText) compoundView.findViewById(R.id.et_otherContactName);
                    final EditText mobileText = (EditText) compoundView.findViewById(R.id.et_otherContactMobile);
                    if (TextUtils.isEmpty(nameText.getText())) {
                        Toast.makeText(activity, "已有联系人姓名不可为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!TextUtils.isEmpty(mobileText.getText()) && !CommonUtils.isMobileNumber(mobileText.getText().toString())) {
                        Toast.makeText(activity, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        // With a null root, the layout_ attributes of the item's root in XML are not applied, and
        // addView supplies the LinearLayout's default parameters.
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.include_b2b_contact_create_item2, null);
        LinearLayout checkContact = (LinearLayout) itemView.findViewById(R.id.ll_contactCheck);
        TextView delOtherContactText = (TextView) itemView.findViewById(R.id.tv_delOtherContact);
        ImageView manIcon = (ImageView) itemView.findViewById(R.id.iv_ohterContactMan);
        ImageView womenIcon = (ImageView) itemView.findViewById(R.id.iv_otherContactWomen);
        final ImageView checkIcon = (ImageView) itemView.findViewById(R.id.iv_ohterContactCheck);

        // The opportunity check is shown only if follow-up is on when the row is added. Later
        // follow-up toggles do not touch rows that already exist.
        if (followUpIcon.isSelected()) {
            checkContact.setVisibility(View.VISIBLE);
        } else {
            checkContact.setVisibility(View.GONE);
        }

        // The gender icons start unselected, which buildCompanyBean maps to a null gender.
        bindGenderSelection(manIcon, womenIcon);

        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIcon.setSelected(!checkIcon.isSelected());
            }
        });

        delOtherContactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row entirely, so neither the add-time check nor buildCompanyBean
                // sees it again.
                contactLayout.removeView(itemView);
            }
        });
        contactLayout.addView(itemView);
    }

    public void loadBusinessOrigins() {
        // Requests the source list with the argument 1 and fills the sourceNames and sourceIds
        // arrays that the source popup reads.
        ApiRequests.getOriginList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONArray array = (JSONArray) data;
                businessOriginList = JsonUtils.fromJsonArray(array.toString(), BusinessOriginBean[].class);
                // An empty list hides the whole source row, so the popup cannot be opened with no
                // items.
                if (businessOriginList.size() > 0) {
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceNames = new String[businessOriginList.size()];
                    sourceIds = new int[businessOriginList.size()];
                    for (int i=0; i<businessOriginList.size(); i++) {
                        sourceNames[i] = businessOriginList.get(i).getName();
                        sourceIds[i] = businessOriginList.get(i).getId();
                    }
                } else {
                    sourceLayout.setVisibility(View.GONE);
                }
                // Closes the dialog opened in initContent. On error the arrays stay as they were,
                // so an early failure leaves the popup empty.
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void loadOriginContents() {
        LoadingDialogUtil.showLoading(activity, "");
        // Needs businessOrigin to have been chosen in the source popup. Its id is passed as an int
        // through intValue.
        ApiRequests.getOriginContentList(activity, businessOrigin.getId().intValue(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                final JSONArray contentArr = (JSONArray) data;
                final List<BusinessOriginContentBean> contents = JsonUtils.fromJsonArray(contentArr.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                // Builds names and ids in parallel, as loadBusinessOrigins does, then marks as
                // selected the item whose name equals the second row's current text.
                String[] contentNames = new String[contents.size()];
                int[] contentIds = new int[contents.size()];
                for (int i=0; i<contents.size(); i++) {
                    contentNames[i] = contents.get(i).getName();
                    contentIds[i] = contents.get(i).getId();
                }

                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> list = new ArrayList<>();
                for (int i=0; i<contentNames.length; i++) {
                    list.add(new KeyValueBean(contentIds[i], contentNames[i], contentNames[i].equals(secondSourceValueText.getText().toString())));
                }
                popup.setItems(list);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        // Maps the picked code back to its content bean. Company and contact are
                        // then cleared, the same as on the 1092 result path.
                        for (BusinessOriginContentBean bean : contents) {
                            if (bean.getId().equals(item.getCode())) {
                                businessOriginContent = bean;
                                break;
                            }
                        }
                        secondSourceValueText.setText(item.getName());
                        thirdSourceLayout.setVisibility(View.GONE);
                        thirdSourceValueText.setText(null);

                        originCompanyId = null;
                        originCompanyName = null;
                        originContactId = null;
                        originContactName = null;
                    }
                });
                popup.showAtBottom(titleLeftIcon);
            }

            // On error the loading dialog is closed and no popup opens.
            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Returns null after a toast when the company name is empty, or when a contact row has a phone
     * or gender but no name. Otherwise it maps the form state into a new B2bCompanyBean.
     */
    private B2bCompanyBean buildCompanyBean() {
        B2bCompanyBean companyBean = null;
        if (companyNameText.getText().toString().length() == 0) {
            Toast.makeText(activity, "企业名称不可为空", Toast.LENGTH_SHORT).show();
        } else {
            boolean isOpp = false;
            companyBean = new B2bCompanyBean();
            companyBean.getCompanyBaseInfo().setName(companyNameText.getText().toString().trim());
            // Each chosen partner type becomes one OrgCompanyBusinessType. isOpp becomes true if
            // any of them has the session's oppCustomerTypeId.
            if (partnerTypes != null) {
                for(PartnerTypeBean typeBean : partnerTypes) {
                    OrgCompanyBusinessType type = new OrgCompanyBusinessType();
                    type.setOppPartnerType(typeBean);
                    companyBean.getBusinessTypeList().add(type);
                    if(typeBean.getId() == SessionManager.oppCustomerTypeId) {
                        isOpp = true;
                    }
                }
            }

            // For customerType 1, one business set with the session's businessSetId is attached,
            // with type 1 when an opportunity partner type was chosen and 0 otherwise. For
            // customerType 2, the custom status text is sent instead.
            if (SessionManager.customerType == 1) {
                OrgCompanyBusinessSet bs = new OrgCompanyBusinessSet();
                BusinessSet businessSet = new BusinessSet();
                businessSet.setId(SessionManager.businessSetId);
                bs.setBusinessSet(businessSet);
                if(isOpp){
                    bs.setType(1);
                }else{
                    bs.setType(0);
                }
                companyBean.getOrgCompanyBusinessSetList().add(bs);
            }else if (SessionManager.customerType == 2){
                companyBean.setCustomType(customStatusText.getText().toString());
            }

            // 保存联系人信息
            List<FullOrgContactBean> orgContactList = new ArrayList<FullOrgContactBean>();
            if (contactLayout.getChildCount() > 0) {
                // Unlike addContactView, this loop checks every child whatever its visibility and
                // does not check the mobile format. Rows left completely blank are skipped by
                // continue and are not sent.
                for(int i=0; i<contactLayout.getChildCount(); i++) {
                    View compoundView = contactLayout.getChildAt(i);
                    EditText nameText = (EditText) compoundView.findViewById(R.id.et_otherContactName);
                    EditText mobileText = (EditText) compoundView.findViewById(R.id.et_otherContactMobile);
                    ImageView manIcon = (ImageView) compoundView.findViewById(R.id.iv_ohterContactMan);
                    ImageView womenIcon = (ImageView) compoundView.findViewById(R.id.iv_otherContactWomen);
                    ImageView checkIcon = (ImageView) compoundView.findViewById(R.id.iv_ohterContactCheck);

                    // 提示姓名不可为空
                    if (nameText.getText().length() == 0) {
                        if (mobileText.getText().length() != 0 || manIcon.isSelected() || womenIcon.isSelected()) {
                            Toast.makeText(activity, "已有电话或性别的联系人姓名不可为空", Toast.LENGTH_SHORT).show();
                            return null;
                        } else {
                            continue;
                        }
                    }

                    FullOrgContactBean contact = new FullOrgContactBean();

                    FullContactBaseInfoBean baseInfo = new FullContactBaseInfoBean();
                    baseInfo.setName(nameText.getText().toString());
                    // Man maps to 1 and woman to 0. Neither maps to the marker 2, which becomes a
                    // null gender.
                    int gender = manIcon.isSelected() ? 1 : (womenIcon.isSelected() ? 0 : 2);
                    if (gender == 2) {
                        baseInfo.setGender(null);
                    } else {
                        baseInfo.setGender(gender);
                    }

                    // The mobile is sent as a one-entry list labelled 手机, or as an empty list when
                    // the field is blank.
                    NameValueBean fKey = new NameValueBean();
                    fKey.setName("手机");
                    fKey.setValue(mobileText.getText().toString());
                    List<NameValueBean> kvBeans = new ArrayList<NameValueBean>();
                    if (fKey.getValue()!= null && fKey.getValue().length() > 0){
                        kvBeans.add(fKey);
                    }
                    baseInfo.setMobileNumberList(kvBeans);

                    contact.setBaseInfo(baseInfo);
                    // inOpp needs both follow-up on and the row's check selected. A check left
                    // selected from before follow-up was turned off is ignored.
                    if (followUpIcon.isSelected() && checkIcon.isSelected()) {
                        contact.setInOpp(true);
                    } else {
                        contact.setInOpp(false);
                    }
                    contact.setOrigin(1);
                    orgContactList.add(contact);
                }
            }
            companyBean.setContacts(orgContactList);
            companyBean.setOrigin(1);
            companyBean.setParentCompanyId(null);
            companyBean.setOrganizationId(SessionManager.organizationId);
            // The origin fields are copied as the pickers last left them. resetSecondSource and
            // the result handlers keep the unrelated ones null.
            companyBean.setBusinessOrigin(businessOrigin);
            companyBean.setBusinessOriginContent(businessOriginContent);
            companyBean.setOriginCompanyId(originCompanyId);
            companyBean.setOriginCompanyName(originCompanyName);
            companyBean.setOriginContactId(originContactId);
            companyBean.setOriginContactName(originContactName);
        }
        return companyBean;
    }

    /**
     * Serializes the companyBean field and posts it, so the field must be set first. The confirm
     * prompt and a token refresh both call this again with the same bean.
     */
    public void saveCompany() {
        JSONObject jsonObject = JsonUtils.toJsonObject(companyBean, B2bCompanyBean.class);
        Logger.logDebug("saveUserContact jsonObject -> " + jsonObject.toString());
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, ApiUrls.saveCompanyV2Url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logDebug("saveUserContact onResponse: " + response);
                        LoadingDialogUtil.dismissLoading();
                        // status is read as a string and 10001 is taken as success. Any other
                        // status shows msg in a dialog whose confirm sends the bean again with
                        // confirmFlag true.
                        String stCode = response.optString("status");
                        String msg = response.optString("msg");
                        JSONObject bodyObject = response.optJSONObject("body");
                        // The body is parsed before the status is checked. On success, savedBean's
                        // id and the bean itself are returned to the caller.
                        final B2bCompanyBean savedBean = JsonUtils.fromJsonObject(bodyObject, B2bCompanyBean.class);
                        // 保存信息
                        if ("10001".equals(stCode)) {
                            // If the sent bean has an id, the update message is shown instead of
                            // the creation message.
                            if(companyBean.getId() != null) {
                                Toast.makeText(activity, "信息更新成功", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(activity, "企业创建成功", Toast.LENGTH_SHORT).show();
                            }
                            // Reuses the launching intent as the result, so the extras it carried
                            // come back along with the new ones.
                            Intent intent = getIntent();
                            intent.putExtra(Consts.companyIdKey, savedBean.getId());
                            intent.putExtra("b2bCompanyBean", savedBean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            DialogUtils.showSimpleDialog(activity, msg, new PromptDialog.PromptListener() {
                                @Override
                                public void onConfirm() {
                                    companyBean.setConfirmFlag(true);
                                    LoadingDialogUtil.showLoading(activity, "");
                                    saveCompany();
                                }

                                // Cancelling leaves the screen open, and the loading dialog is
                                // already closed by the dismiss above.
                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh, the same bean is posted again.
                        saveCompany();
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialogUtil.dismissLoading();
                        NetworkResponse response = error.networkResponse;
                        // Only HTTP 400 responses are parsed. The body is read as JSON and its
                        // message field is shown in a toast. A body that is not JSON, or that has
                        // no message, only prints a stack trace.
                        if (response != null && response.statusCode == 400) {
                            String body;
                            try {
                                body = new String(response.data);
                                JSONObject errorObject = new JSONObject(body);
                                String message = errorObject.getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }));
    }

    /**
     * Keeps at most one icon of the pair selected. Tapping the icon that is already selected does
     * nothing, so once a gender is chosen it cannot be cleared back to none.
     */
    private void bindGenderSelection(final ImageView imgMan, final ImageView imgWoman) {
        imgMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imgMan.isSelected()) {
                    imgMan.setSelected(true);
                    imgWoman.setSelected(false);
                }
            }
        });
        imgWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imgWoman.isSelected()) {
                    imgWoman.setSelected(true);
                    imgMan.setSelected(false);
                }
            }
        });
    }
}
