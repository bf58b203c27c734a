/*
 * Sets up a form screen for an opportunity record. onCreate reads an OppBean from the "b2bOppBean"
 * extra and a company name from the Consts.companyNameKey extra, then calls initViews, initForm and
 * initListeners in that order. initViews binds the header views and inflates each form row (name,
 * status, company, product, contact, requirement, address, promise time, delivery date, source)
 * from its own layout, keeping a reference to every child it uses. A Handler reacts to message 291
 * by marking address data as loaded and, when an address is bound, turning the stored province,
 * city and district names into list indexes and enabling the address row.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import java.text.ParsePosition;
import java.util.Date;
import android.content.Intent;
import android.os.Parcelable;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductEditActivity;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.KeyValueListPopup;
import android.widget.Toast;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactListActivity;
import com.jaldevia.swan.activity.business.b2b.OppProductSelectListActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.utils.ToastUtil;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.AdapterView;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.view.TagSelectDialog;
import java.util.Arrays;
import java.util.Calendar;
import android.text.TextUtils;
import com.android.volley.VolleyError;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import java.util.Iterator;
import org.json.JSONArray;
import android.util.JsonReader;
import com.android.volley.NetworkResponse;
import com.bigkoo.pickerview.OptionsPickerView;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.json.JSONException;
import org.json.JSONObject;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import java.util.Collections;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this activity instead of being held per
     * screen.
     */
    private static int mode;

    private RecyclerView companyRecycler, productRecycler, contactRecycler;
    private ImageView backButton, addContactIcon, addProductIcon, originCompanyIcon;
    private TextView titleView, saveButton, codeView, oppTypeView;
    private TextView winReasonName, stageText;
    private TextView companyLabel, contactLabel, addCompanyButton, productLabel, addProductButton, addContactButton;
    private TextView descriptionTitle, addressText, addressTitle, promiseTimeTitle;
    private TextView addressName;
    private TextView promiseTimeValue;
    private TextView deliveryDateValue;
    private TextView promiseTimeName, deliveryDateTitle, deliveryDateName, businessOriginTitle, businessOriginText;
    private TextView businessOriginSourceText, secondSourceName, businessOriginExtra;
    private TextView loseTimeText, loseReasonText, winTimeText;
    private TextView statusName, statusTitle, loseTimeName, loseReasonName, winReasonText;
    private TextView businessOriginChannelText, businessOriginHint;
    private EditText nameEdit, descriptionEdit, winDescriptionEdit, loseDescriptionEdit;
    private TextView nameLabel, winTimeName, winDescriptionName, loseDescriptionName;
    private ImageView addCompanyIcon; // 必填标记
    private LinearLayout contentLayout;
    private LinearLayout oppTypeLayout, winTimeLayout, winReasonLayout, winDescriptionLayout, loseLayout, loseReasonLayout, loseDescriptionLayout;
    private LinearLayout businessOriginLayout, originContactLayout, businessOriginSection, customFieldSection, customFieldContainer;
    private View nameItem, statusItem, companyItem, productItem, contactItem, descriptionItem, addressItem;
    private View promiseTimeItem, deliveryItem, businessOriginItem;
    /**
     * Taken from the intent in onCreate; null when the intent carries no "b2bOppBean" extra.
     */
    private OppBean oppBean;
    /**
     * Set to this in onCreate before initViews, which passes it to LayoutInflater.from.
     */
    private Activity activity;
    private List<OppProductNewBean> productList;
    private List<OppRelatedOrgContactBean> contactList;
    private List<PartnerBean> partnerList;
    private OppProductAdapter productAdapter;
    private OppRelatedContactAdapter contactAdapter;
    private PartnerAdapter partnerAdapter;
    /**
     * Only when this is true does message 291 compute the three address indexes and enable
     * addressText; dataLoaded is set by that message either way.
     */
    private boolean addressBound;
    private boolean dataLoaded;
    /**
     * Names matched against firstLevelOptions, cityList and districtList by messageHandler; a null
     * or unmatched name maps to index 0.
     */
    private String province, city, district;
    private int provinceIndex, cityIndex, districtIndex;
    private List<BusinessOriginBean> businessOrigins;
    private String[] businessOriginNames = new String[0];
    private int[] businessOriginIds = new int[0];
    private BusinessOriginBean businessOrigin;
    private Long originContactId, originCompanyId;
    private String originContactName, originCompanyName;
    private BusinessOriginContentBean businessOriginContent;
    private String companyName;
    private List<PartnerTypeBean> partnerTypes;
    private List<PreFieldDefine> preFieldDefines, stageFieldDefines, extraPreFieldDefines;
    private List<CustomFieldBean> customFields, opportunityStages;
    private Integer stage;
    private int stagePosition;
    private List<Integer> selectedIds;
    private List<Long> selectedProductIds;
    private List<String> stageNames;
    private List<OppProductNewBean> oppProductCopies;
    private List<OppType> oppTypes;
    private String loseReason, winReason;
    private OppType oppType;
    /**
     * All three start at -1, which lies outside every valid list index.
     */
    private int firstSourceIndex = -1;
    private int secondSourceIndex = -1;
    private int thirdSourceIndex = -1;
    /**
     * Three aligned levels as messageHandler indexes them: firstLevelOptions holds province names,
     * cityList.get(p) the cities of province p, and districtList.get(p).get(c) the districts of
     * city c in province p.
     */
    private ArrayList<String> firstLevelOptions = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();
    /**
     * Holds the org-contact id of each entry in contactList, in the same order, so the two lists
     * must change together.
     */
    private List<Long> contactIds;
    /**
     * Reset to zero by initForm just before the four load calls are started.
     */
    private int completedRequests;
    private List<String> partnerNames;
    private TextView contactText;
    /**
     * Distinct request codes let results coming back from the company chooser, partner-type
     * chooser and product detail screen be told apart.
     */
    private static final int REQUEST_SELECT_COMPANY_With_SAVE = 1107;
    private static final int REQUEST_SELECT_PARTNER_TYPE = 1097;
    private static final int REQUEST_PRODUCT_DETAIL = 5;
    //option sets
    private List<PreFieldDefine> productFieldDefines;
    private TextView remarkText;
    //end views
    private int productClickPos = -1;
    private int contactClickPos = -1;
    private int partnerClickPos = -1;
    private boolean editMode;
    private String selectedText;
    private TextView winTimeLabelView;
    private List<CustomFieldBean> allCustomFields;
    private TextView detailText;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * tied to that thread's looper and handles messages there one at a time.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 291 is the only case acted on; any other what value falls to default and is
                // ignored.
                case 291:
                    // 地址数据已加载：定位当前省市区的下标
                    dataLoaded = true;
                    // Requires the lists to hold entries at provinceIndex and cityIndex; with
                    // empty lists the get calls throw IndexOutOfBoundsException.
                    if (addressBound) {
                        // Each level falls back to 0 when the name is null or not found. Example:
                        // firstLevelOptions [A, B, C] with province C gives provinceIndex 2; city
                        // null gives cityIndex 0; a district missing from
                        // districtList.get(2).get(0) gives districtIndex 0.
                        provinceIndex = province == null ? 0 : firstLevelOptions.indexOf(province) == -1 ? 0 : firstLevelOptions.indexOf(province);
                        // Searched inside the list chosen by provinceIndex, and the district line
                        // uses both indexes, so these three lines must run in this order.
                        cityIndex = city == null ? 0 : cityList.get(provinceIndex).indexOf(city) == -1 ? 0 : cityList.get(provinceIndex).indexOf(city);
                        districtIndex = district == null ? 0 : districtList.get(provinceIndex).get(cityIndex).indexOf(district) == -1 ? 0 : districtList.get(provinceIndex).get(cityIndex).indexOf(district);
                        // Enabled only after all three indexes have been set from the current
                        // values.
                        addressText.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because findViewById searches the content view set here.
        setContentView(com.jaldevia.swan.R.layout.activity_b2b_opp_create_edit);
        activity = this;
        oppBean = (OppBean) getIntent().getParcelableExtra("b2bOppBean");
        // Null when the intent has no value under the Consts.companyNameKey key.
        companyName = getIntent().getStringExtra(Consts.companyNameKey);
        initViews();
        // Runs after initViews so every view field is already bound; initListeners comes last.
        initForm();
        initListeners();
    }

    /**
     * Header views are found on the activity, while each row is inflated with contentLayout as
     * parent and attachToRoot false, so the row gets contentLayout's layout params but is not
     * added to it by this method.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(com.jaldevia.swan.R.id.iv_back);
        titleView = (TextView) findViewById(com.jaldevia.swan.R.id.tv_title_mid);
        saveButton = (TextView) findViewById(com.jaldevia.swan.R.id.tv_save);
        codeView = (TextView) findViewById(com.jaldevia.swan.R.id.tv_code);
        oppTypeLayout = (LinearLayout) findViewById(com.jaldevia.swan.R.id.ll_opp_type);
        oppTypeView = (TextView) findViewById(com.jaldevia.swan.R.id.tv_opp_type);
        contentLayout = (LinearLayout) findViewById(com.jaldevia.swan.R.id.ll_content);
        customFieldSection = (LinearLayout) findViewById(com.jaldevia.swan.R.id.ll_custom_field_title);
        customFieldContainer = (LinearLayout) findViewById(com.jaldevia.swan.R.id.ll_custom_field);
        LayoutInflater inflater = LayoutInflater.from(activity);
        nameItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_name_item, contentLayout, false);
        // Children are looked up on the row view itself, since an unattached row cannot be reached
        // through the activity's findViewById.
        nameLabel = (TextView) nameItem.findViewById(com.jaldevia.swan.R.id.tv_opp_name);
        nameEdit = (EditText) nameItem.findViewById(com.jaldevia.swan.R.id.et_opp_value);
        statusItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_status_item, contentLayout, false);
        statusTitle = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_opp_status_title);
        statusName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_opp_status_name);
        stageText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_opp_status_value);
        winTimeLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_win_time);
        winTimeName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_time_name);
        winTimeText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_time_value);
        winReasonLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_win_reason);
        // winReasonName and winReasonText are the win-reason name and value views of the status row.
        winReasonName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_reason_name);
        winReasonText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_reason_value);
        winDescriptionLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_win_description);
        winDescriptionName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_description_name);
        winDescriptionEdit = (EditText) statusItem.findViewById(com.jaldevia.swan.R.id.et_win_description_value);
        loseLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_lose_time);
        loseTimeName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_time_name);
        loseTimeText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_time_value);
        loseReasonLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_lose_reason);
        // loseReasonName is the lose-reason name view, paired with loseReasonText as its value.
        loseReasonName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_reason_name);
        loseReasonText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_reason_value);
        loseDescriptionLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_lose_description);
        loseDescriptionName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_description_name);
        loseDescriptionEdit = (EditText) statusItem.findViewById(com.jaldevia.swan.R.id.et_lose_description_value);

        // Company, product and contact rows each pair a label, a RecyclerView for their list and
        // an add button.
        companyItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_company_item, contentLayout, false);
        companyLabel = (TextView) companyItem.findViewById(com.jaldevia.swan.R.id.tv_company);
        companyRecycler = (RecyclerView) companyItem.findViewById(com.jaldevia.swan.R.id.rv_company);
        addCompanyButton = (TextView) companyItem.findViewById(com.jaldevia.swan.R.id.tv_add_company);
        productItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_product_item, contentLayout, false);
        productLabel = (TextView) productItem.findViewById(com.jaldevia.swan.R.id.tv_product);
        productRecycler = (RecyclerView) productItem.findViewById(com.jaldevia.swan.R.id.rv_product);
        addProductButton = (TextView) productItem.findViewById(com.jaldevia.swan.R.id.tv_add_product);
        contactItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_contact_item, contentLayout, false);
        contactLabel = (TextView) contactItem.findViewById(com.jaldevia.swan.R.id.tv_contact);
        contactRecycler = (RecyclerView) contactItem.findViewById(com.jaldevia.swan.R.id.rv_contact);
        addContactButton = (TextView) contactItem.findViewById(com.jaldevia.swan.R.id.tv_add_contact);

        descriptionItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_requirement_item, contentLayout, false);
        descriptionTitle = (TextView) descriptionItem.findViewById(com.jaldevia.swan.R.id.tv_requirement);
        // addCompanyIcon is the red-star image inside the requirement row, not part of the company
        // row.
        addCompanyIcon = (ImageView) descriptionItem.findViewById(com.jaldevia.swan.R.id.iv_red_star);
        descriptionEdit = (EditText) descriptionItem.findViewById(com.jaldevia.swan.R.id.et_requirement);
        addressItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_address_item, contentLayout, false);
        addressTitle = (TextView) addressItem.findViewById(com.jaldevia.swan.R.id.tv_address_title);
        // addressName is the address row's name view and addressText its value view, the one
        // messageHandler enables.
        addressName = (TextView) addressItem.findViewById(com.jaldevia.swan.R.id.tv_address_name);
        addressText = (TextView) addressItem.findViewById(com.jaldevia.swan.R.id.tv_address_value);
        promiseTimeItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_promise_time_item, contentLayout, false);
        promiseTimeTitle = (TextView) promiseTimeItem.findViewById(com.jaldevia.swan.R.id.tv_promise_time_title);
        // promiseTimeName is the name view and promiseTimeValue the value view of the promise time
        // row.
        promiseTimeName = (TextView) promiseTimeItem.findViewById(com.jaldevia.swan.R.id.tv_promise_time_name);
        promiseTimeValue = (TextView) promiseTimeItem.findViewById(com.jaldevia.swan.R.id.tv_promise_time_value);
        deliveryItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_delivery_date_item, contentLayout, false);
        deliveryDateTitle = (TextView) deliveryItem.findViewById(com.jaldevia.swan.R.id.tv_delivery_date_title);
        // deliveryDateName is the name view and deliveryDateValue the value view of the delivery
        // date row.
        deliveryDateName = (TextView) deliveryItem.findViewById(com.jaldevia.swan.R.id.tv_delivery_date_name);
        deliveryDateValue = (TextView) deliveryItem.findViewById(com.jaldevia.swan.R.id.tv_delivery_date_value);
        // The source row has three levels, ll_source, ll_second_source and ll_third_source, each
        // with a name, a value and an icon.
        businessOriginItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_source_item, contentLayout, false);
        businessOriginTitle = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_source_title);
        businessOriginLayout = (LinearLayout) businessOriginItem.findViewById(com.jaldevia.swan.R.id.ll_source);
        businessOriginText = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_source_name);
        businessOriginSourceText = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_source_value);
        // addContactIcon is the first source level's icon, bound from iv_source in the source row.
        addContactIcon = (ImageView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.iv_source);
        // The second level goes to originContactLayout with secondSourceName, businessOriginExtra
        // and addProductIcon.
        originContactLayout = (LinearLayout) businessOriginItem.findViewById(com.jaldevia.swan.R.id.ll_second_source);
        secondSourceName = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_second_source_name);
        businessOriginExtra = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_second_source_value);
        addProductIcon = (ImageView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.iv_second_source);
        // The third level goes to businessOriginSection with businessOriginChannelText,
        // businessOriginHint and originCompanyIcon.
        businessOriginSection = (LinearLayout) businessOriginItem.findViewById(com.jaldevia.swan.R.id.ll_third_source);
        businessOriginChannelText = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_third_source_name);
        businessOriginHint = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_third_source_value);
        originCompanyIcon = (ImageView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.iv_third_source);
    }

    /*
     * Builds the form for creating or editing a business opportunity. initForm creates the partner,
     * product and contact lists and their RecyclerView adapters, then starts the loads for stage
     * definitions, partners, product fields and field definitions, and starts the region data load on
     * a background thread. When oppBean is set, the form is filled from it: name, stage label, win and
     * lose details, contacts, region, dates, business origin and custom values. Otherwise it gets
     * defaults for a new record and loads origin choices and custom fields instead. The region cascade
     * (firstLevelOptions, cityList, districtList) is shared with that thread, and dataLoaded decides
     * whether the picker indexes can be resolved during initForm.
     */



    // 初始化列表和适配器，并按已有机会或默认值填充表单
    private void initForm() {

        // Every list is replaced with a fresh empty one, so calling initForm again drops anything
        // selected earlier.
        productList = new ArrayList<>();
        oppProductCopies = new ArrayList<>();
        contactList = new ArrayList<>();
        contactIds = new ArrayList<>();

        partnerList = new ArrayList<>();
        selectedIds = new ArrayList<>();
        partnerNames = new ArrayList<>();

        // Each recycler gets a divider and turns nested scrolling off so it scrolls with the outer
        // form instead of on its own; fixed size tells RecyclerView that adapter changes do not
        // change its own size.
        partnerAdapter = new PartnerAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, companyRecycler, partnerAdapter, true);
        companyRecycler.setNestedScrollingEnabled(false);
        companyRecycler.setHasFixedSize(true);

        productAdapter = new OppProductAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, productRecycler, productAdapter, true);
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setHasFixedSize(true);

        contactAdapter = new OppRelatedContactAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, contactRecycler, contactAdapter, true);
        contactRecycler.setNestedScrollingEnabled(false);
        contactRecycler.setHasFixedSize(true);

        // The loading dialog, with an empty message, is shown before any request is started.
        LoadingDialogUtil.showLoading(activity, "");
        // With opp types enabled, the type choices are loaded and the add-partner button is
        // hidden; mode records which of the two variants is active.
        if (SessionManager.enableOppType) {
            mode = 4;
            loadOppTypes();
            addCompanyButton.setVisibility(View.GONE);
        } else {
            mode = 3;
        }

        // The loads below are started one after another; the edit branch further down reads
        // stageFieldDefines without waiting for any of them.
        completedRequests = 0;
        loadPreFieldDefines();
        loadPartners();
        loadProductFields();
        loadFieldDefinitions();

        // Address picking stays disabled until the region indexes are resolved, which happens
        // below only if dataLoaded is already true.
        addressText.setEnabled(false);

        // Region data is read off the UI thread; the dataLoaded checks later in this method run
        // right after start() without waiting for the thread to finish.
        new Thread() {
            @Override
            public void run() {
                loadAddressData();
            }
        }.start();
        // Edit mode: every visible field is filled from the existing opportunity.
        if (oppBean != null) {
            titleView.setText("编辑" + SessionManager.appOppName);
            codeView.setText("编号:" + oppBean.getCode());
            codeView.setVisibility(View.VISIBLE);
            this.nameEdit.setText(oppBean.getName());
            this.stage = oppBean.getStatus();
            productAdapter.setStage(stage);
            loadBusinessOrigins(); // the 机会来源 picker lists them when the origin is changed
            // The win and lose sections are all hidden first, and the status switch below reopens
            // only those that match the current status.
            winTimeLayout.setVisibility(View.GONE); //赢得时间默认不可见
            // The stored win time is parsed as ISO 8601; if it is missing or cannot be parsed, the
            // catch fills the field with the current date instead.
            try {
                Date winTime = ISO8601Utils.parse(oppBean.getWinTime(), new ParsePosition(0));
                winTimeText.setText(DateFormats.DateFormatter.format(winTime));
            } catch (Exception e) {
                e.printStackTrace();
                winTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            }
            winReasonLayout.setVisibility(View.GONE); //赢得原因默认不可见
            winReason = oppBean.getWinReason();
            // 原因以"_"分隔保存，显示时以","分隔
            if (winReason != null && winReason.length() > 0) {
                String result = "";
                String[] reasons = winReason.split("_");
                for (String reason : reasons) {
                    result += reason + ",";
                }
                winReasonText.setText(result.substring(0, result.length() - 1));
            }
            winDescriptionLayout.setVisibility(View.GONE); //赢得描述默认不可见
            winDescriptionEdit.setText(oppBean.getWinDescription());
            loseLayout.setVisibility(View.GONE); //丢失默认不可见
            // Same fallback as the win time: an absent or invalid lose time is shown as the
            // current date.
            try {
                Date loseTime = ISO8601Utils.parse(oppBean.getLoseTime(), new ParsePosition(0));
                loseTimeText.setText(DateFormats.DateFormatter.format(loseTime));
            } catch (Exception e) {
                e.printStackTrace();
                loseTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            }
            loseReasonLayout.setVisibility(View.GONE); //丢失原因默认不可见
            loseReason = oppBean.getLoseReason();
            // Same "_" to "," conversion as the win reason, written to loseReasonText.
            if (loseReason != null && loseReason.length() > 0) {
                String result = "";
                String[] reasons = loseReason.split("_");
                for (String reason : reasons) {
                    result += reason + ",";
                }
                loseReasonText.setText(result.substring(0, result.length() - 1));
            }
            loseDescriptionLayout.setVisibility(View.GONE); //丢失描述默认不可见
            loseDescriptionEdit.setText(oppBean.getLoseDescription());
            // Each status first shows a built-in label and then, if stageFieldDefines is loaded,
            // replaces it with the name of the definition whose value matches that status's key; a
            // status not listed here leaves stageText unchanged.
            switch (oppBean.getStatus()) {
                case -1:
                    stageText.setText("其他状态1");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("other1")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -2:
                    stageText.setText("其他状态2");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("other2")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -3:
                    stageText.setText("其他状态3");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("other3")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -4:
                    stageText.setText("其他状态4");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("other4")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -5:
                    stageText.setText("其他状态5");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("other5")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 0:
                    stageText.setText("机会");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("opp")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 1:
                    stageText.setText("线索");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("lead")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    stageText.setText("意向");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("intention")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    stageText.setText("快赢啦");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("forecast")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 4:
                    stageText.setText("赢得");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("won")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    // Only the won status shows the win time, and its reason and description also
                    // need SessionManager.oppWinReasonEnable.
                    winTimeLayout.setVisibility(View.VISIBLE);
                    if (SessionManager.oppWinReasonEnable) {
                        winReasonLayout.setVisibility(View.VISIBLE);
                        winDescriptionLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    stageText.setText("交付结束");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("close")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 6:
                    stageText.setText("使用结束");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("end")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 7:
                    stageText.setText("快输了");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("preClose")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                // Statuses 8 to 11 all count as lost, so they share one label and the same lose
                // sections.
                case 8:
                case 9:
                case 10:
                case 11:
                    stageText.setText("丢失");
                    if (stageFieldDefines != null) {
                        for (PreFieldDefine preFieldDefineBean : stageFieldDefines) {
                            if (preFieldDefineBean.getValue().equals("lose")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    // The lose time is shown for every lost status; its reason and description
                    // also need SessionManager.oppLoseReasonEnable.
                    loseLayout.setVisibility(View.VISIBLE);
                    if (SessionManager.oppLoseReasonEnable) {
                        loseReasonLayout.setVisibility(View.VISIBLE);
                        loseDescriptionLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // contactList is replaced by the bean's own list rather than filled, and contactIds is
            // rebuilt from it; getOrgContact() is dereferenced for each entry, so no entry may
            // lack one.
            contactList = oppBean.getOppRelatedOrgContactList();
            for (OppRelatedOrgContactBean bean : contactList) {
                contactIds.add(bean.getOrgContact().getId());
            }
            contactAdapter.setContacts(contactList);
            descriptionEdit.setText(oppBean.getDescription());
            //绑定客户地区
            String addr;
            province = oppBean.getProvince();
            city = oppBean.getCity();
            district = oppBean.getDistrict();
            if (province != null && province.equals(city)) {
                addr = (city != null ? city : "") + (district != null ? district : "");
            } else {
                addr = (province != null ? province : "") + (city != null ? city : "")
                        + (district != null ? district : "");
            }
            addressText.setText(addr);
            addressBound = true;
            // Each level falls back to 0 when its name is null or not found, and the next level is
            // searched in the list chosen by the previous index; for example, a province found at
            // 3 with a city missing from cityList.get(3) gives cityIndex 0, and the district is
            // then looked up in districtList.get(3).get(0).
            if (dataLoaded) {
                if (province != null) {
                    if (firstLevelOptions.indexOf(province) != -1) {
                        provinceIndex = firstLevelOptions.indexOf(province);
                    } else {
                        provinceIndex = 0;
                    }
                } else {
                    provinceIndex = 0;
                }
                if (city != null) {
                    if (cityList.get(provinceIndex).indexOf(city) != -1) {
                        cityIndex = cityList.get(provinceIndex).indexOf(city);
                    } else {
                        cityIndex = 0;
                    }
                } else {
                    cityIndex = 0;
                }
                if (district != null) {
                    if (districtList.get(provinceIndex).get(cityIndex).indexOf(
                            district) != -1) {
                        districtIndex = districtList.get(provinceIndex).get(cityIndex).indexOf(district);
                    } else {
                        districtIndex = 0;
                    }
                } else {
                    districtIndex = 0;
                }
                addressText.setEnabled(true);
            }
            // The promise-time row is hidden for statuses at or below -6 and at or above 4, except
            // status 7; for example, statuses 5 and -6 hide it, while 3, -5 and 7 keep it.
            if ((oppBean.getStatus() <= -6 || oppBean.getStatus() >= 4) && oppBean.getStatus() != 7) {
                promiseTimeItem.setVisibility(View.GONE);
            }
            // Promise and delivery dates are parsed with DateFormatHolder and shown with
            // DisplayDateFormatter; unlike the win and lose times, a failed parse leaves the text
            // as it was instead of using today.
            try {
                Date promiseTime = DateFormats.DateFormatHolder.parse(oppBean.getPromiseTime());
                promiseTimeValue.setText(DateFormats.DisplayDateFormatter.format(promiseTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Date deliveryDate = DateFormats.DateFormatHolder.parse(oppBean.getDeliveryDate());
                deliveryDateValue.setText(DateFormats.DisplayDateFormatter.format(deliveryDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The origin values are kept in fields as well as shown, so the rest of the class can
            // read them without going back to oppBean.
            businessOrigin = oppBean.getBusinessOrigin();
            originContactId = oppBean.getOriginContactId();
            originCompanyId = oppBean.getOriginCompanyId();
            originContactName = oppBean.getOriginContactName();
            originCompanyName = oppBean.getOriginCompanyName();
            businessOriginContent = oppBean.getBusinessOriginContent();

            // In edit mode the origin cannot be changed from this form: the three origin fields
            // are disabled and the three icons beside them are hidden.
            businessOriginSourceText.setEnabled(false);
            addContactIcon.setVisibility(View.INVISIBLE);
            businessOriginExtra.setEnabled(false);
            addProductIcon.setVisibility(View.INVISIBLE);
            businessOriginHint.setEnabled(false);
            originCompanyIcon.setVisibility(View.INVISIBLE);

            // The origin name is always shown; the preInstallId then picks the label for
            // businessOriginExtra and whether its text comes from the origin content, the origin
            // contact name or the origin company name.
            if (oppBean.getBusinessOrigin() != null) {
                businessOriginSourceText.setText(oppBean.getBusinessOrigin().getName());
                if (oppBean.getBusinessOrigin().getPreInstallId() != null) {
                    switch (oppBean.getBusinessOrigin().getPreInstallId()) {
                        case 0:
                            secondSourceName.setText("具体来源");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            // originContactLayout is shown only when the parent
                            // businessOriginLayout is already visible, so an origin section hidden
                            // elsewhere stays hidden.
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            secondSourceName.setText("推荐员工");
                            businessOriginExtra.setText(oppBean.getOriginContactName());
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Referral by a customer shows the company in businessOriginExtra and also
                        // opens businessOriginSection for the company's contact name.
                        case 2:
                            secondSourceName.setText("推荐客户");
                            businessOriginExtra.setText(oppBean.getOriginCompanyName());
                            businessOriginChannelText.setText("推荐客户联系人");
                            businessOriginHint.setText(oppBean.getOriginContactName());
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                                businessOriginSection.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4:
                            secondSourceName.setText("到访门店");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            secondSourceName.setText("渠道/中介名称");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 14:
                            secondSourceName.setText("战役名称");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 15:
                            secondSourceName.setText("活动名称");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // An id not listed in this switch keeps the label and text already in the
                        // views.
                        case 22:
                            secondSourceName.setText("推荐个人");
                            businessOriginExtra.setText(oppBean.getOriginContactName());
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else {
                    secondSourceName.setText("具体来源");
                    if (oppBean.getBusinessOriginContent() != null) {
                        businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                    }
                    if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                        originContactLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Custom values come from the bean instead of being loaded, and addCustomFields builds
            // their views from customFields.
            customFields = oppBean.getCustomValueList();
            addCustomFields();
        } else {
            // Create mode: the opportunity starts at status 1 with the built-in stage label, and
            // both the win and lose times are preset to today.
            titleView.setText("新建" + SessionManager.appOppName);
            codeView.setVisibility(View.GONE);
            stageText.setText("线索");
            stage = 1;
            winTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            loseTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            productAdapter.setStage(stage);
            // Custom fields are loaded here because there is no bean to read them from.
            loadBusinessOrigins();
            loadCustomFields();
            addressBound = true;
            // Same index resolution as the edit branch, using whatever region names were set
            // before initForm; null names give index 0 at every level.
            if (dataLoaded) {
                if (province != null) {
                    if (firstLevelOptions.indexOf(province) != -1) {
                        provinceIndex = firstLevelOptions.indexOf(province);
                    } else {
                        provinceIndex = 0;
                    }
                } else {
                    provinceIndex = 0;
                }
                if (city != null) {
                    if (cityList.get(provinceIndex).indexOf(city) != -1) {
                        cityIndex = cityList.get(provinceIndex).indexOf(city);
                    } else {
                        cityIndex = 0;
                    }
                } else {
                    cityIndex = 0;
                }
                if (district != null) {
                    if (districtList.get(provinceIndex).get(cityIndex).indexOf(
                            district) != -1) {
                        districtIndex = districtList.get(provinceIndex).get(cityIndex).indexOf(district);
                    } else {
                        districtIndex = 0;
                    }
                } else {
                    districtIndex = 0;
                }
                addressText.setEnabled(true);
            }
        }
    }

    /*
     * Sets up the click handling for a screen that creates or edits an opportunity with three editable
     * lists: partners, products and related contacts. Each list lives in a field and is shown by its
     * own adapter. Row taps either change the list in place and hand it back to the adapter, or open a
     * picker, popup or child screen. Tapped rows are remembered in position fields. initListeners
     * needs the adapters, lists and views to exist before it is called, since it dereferences all of
     * them.
     */
    /**
     * Binds row-child click handlers on the three adapters and routes every header and field view
     * to onClick of this activity.
     */
    protected void initListeners() {
        partnerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The keyboard is hidden first so an open text field does not stay over a picker or
            // the next screen.
            AppUtils.hideKeyboard(activity);
            partnerClickPos = position;
            // The bean is read from the adapter's data at the tapped position, which is the same
            // list as partnerList once setNewData has run.
            PartnerBean bean = (PartnerBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.iv_delete:
                    // The row is removed by position and the whole list is handed back, so the
                    // adapter rebinds every row and later positions shift down by one.
                    partnerList.remove(position);
                    partnerAdapter.setNewData(partnerList);

                    break;
                case R.id.tv_name:
                    Intent intent = new Intent(activity, ChooseRelatedCompanyActivity.class);
                    // The company's current name goes to the chooser, which requires the partner's
                    // org company and its base info to be non-null.
                    intent.putExtra(Consts.EXTRA_COMPANY_NAME, bean.getOrgCompany().getCompanyBaseInfo().getName());
                    startActivityForResult(intent, REQUEST_SELECT_COMPANY_With_SAVE);
                    break;
                case R.id.tv_type:
                    Intent partnerTypeIntent = new Intent(activity, PartnerTypeSingleSelectActivity.class);
                    // Only the first partner type is passed as the current selection; with an
                    // empty type list no selection extra is sent and the chooser opens with
                    // nothing chosen.
                    if (bean.getTypeList().size() > 0) {
                        partnerTypeIntent.putExtra("selectedBean",
                                bean.getTypeList().get(0).getOppPartnerType());
                    }
                    partnerTypeIntent.putExtra("globalId", 1);
                    startActivityForResult(partnerTypeIntent, REQUEST_SELECT_PARTNER_TYPE);
                    break;
                default:
                    break;
            }
        });
        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AppUtils.hideKeyboard(activity);
            productClickPos = position;
            OppProductNewBean productBean = (OppProductNewBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.iv_delete:
                    productList.remove(position);
                    productAdapter.setNewData(productList);
                    break;
                case R.id.tv_category_value:
                    // The same key 11 is given to the popup and to getKeyByName, so the name
                    // chosen in the list is mapped back to a key from that same set. The new key
                    // is stored on the nested product when there is one, else on the product bean
                    // itself, and the row text is set right away.
                    CommonUtils.showKeyValuePopup(activity, 11, ((TextView) view).getText().toString(), backButton, new KeyValueListPopup.KeyValueSelectListener() {
                        @Override
                        public void onItemSelected(KeyValueBean keyValue) {
                            ((TextView) view).setText(keyValue.getName());
                            if (productBean.getProductNew() != null) {
                                productBean.getProductNew().setCategory(B2bUtils.getTagValue(activity, keyValue.getName(), 11));
                            } else {
                                productBean.setCategory(B2bUtils.getTagValue(activity, keyValue.getName(), 11));
                            }
                        }
                    });
                    break;
                case R.id.tv_start_time_value:
                    // The picked date text is shown as is, then parsed and stored as an ISO 8601
                    // string without milliseconds. Only onDateSelected acts; onDateTimeSelected is
                    // left empty.
                    DateTimePickers.showDateTimePicker(activity, true, true, (TextView) view, null,
                            new DateTimePickers.DateTimeSelectListener() {
                                @Override
                                public void onDateTimeSelected(String year, String month, boolean dataOnly) {
                                }

                                @Override
                                public void onDateSelected(String date, boolean timeNeeded) {
                                    ((TextView) view).setText(date);
                                    Date startDate = CommonUtils.parseDate(date);
                                    productBean.setServiceStartDate(ISO8601Utils.format(startDate, false));
                                }
                            });
                    break;
                case R.id.tv_end_time_value:
                    // Same flow as the start date, but it writes the service end date.
                    DateTimePickers.showDateTimePicker(activity, true, false, (TextView) view, null,
                            new DateTimePickers.DateTimeSelectListener() {
                                @Override
                                public void onDateTimeSelected(String year, String month, boolean dataOnly) {

                                }

                                @Override
                                public void onDateSelected(String date, boolean timeNeeded) {
                                    ((TextView) view).setText(date);
                                    Date endDate = CommonUtils.parseDate(date);
                                    productBean.setServiceEndDate(ISO8601Utils.format(endDate, false));
                                    // a missing start date defaults to today
                                    if (productBean.getServiceStartDate() == null) {
                                        productBean.setServiceStartDate(ISO8601Utils.format(new Date(), false));
                                        productAdapter.refreshNotifyItemChanged(position);
                                    }
                                }
                            });
                    break;
                case R.id.ll_name:
                    // The detail screen gets the whole opportunity, the product, the promise time
                    // text and the field definitions. The casts need oppBean and productBean to be
                    // Parcelable and productFieldDefines to be an ArrayList, or a
                    // ClassCastException is thrown here.
                    Intent productIntent = new Intent(activity, B2bOpportunityProductEditActivity.class);
                    productIntent.putExtra("b2bOppBean", (Parcelable) oppBean);
                    productIntent.putExtra("b2bOppProductBean", (Parcelable) productBean);
                    productIntent.putExtra("b2bOppProductBeanChangeToWon", false);
                    productIntent.putExtra("b2bOppProductBeanChangeToWonTime", promiseTimeValue.getText().toString());
                    productIntent.putExtra("haveEO", true);
                    productIntent.putExtra("preFieldDefine", (ArrayList) productFieldDefines);
                    startActivityForResult(productIntent, REQUEST_PRODUCT_DETAIL);
                    break;
                default:
                    break;
            }
        });
        // The contact handler handles only the delete button; every other child view falls to the
        // default case.
        contactAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            contactClickPos = position;
            switch (view.getId()) {
                case R.id.iv_delete:
                    // A null maker flag counts as not a decision maker, so that contact is removed
                    // without asking.
                    Boolean maker = contactList.get(position).getMaker();
                    // deleting a decision maker needs confirmation
                    if (maker != null && maker == true) {
                        // The confirm message names the contact, so the contact's org contact and
                        // base info must be non-null.
                        String message = "该人员在决策链中处于重要地位，是否要删除人员\"" + contactList.get(position).getOrgContact().getBaseInfo().getName() + "\"?";
                        DialogUtils.showConfirmDialog(activity, message, new PromptDialog.PromptListener() {
                            @Override
                            public void onConfirm() {
                                // The removal reads contactClickPos when the user confirms, not
                                // the position that was captured when the dialog opened.
                                contactList.remove(contactClickPos);
                                contactAdapter.setNewData(contactList);
                                // After the row is gone, focus moves to the list itself so it does
                                // not stay on a view that no longer exists.
                                contactRecycler.requestFocus();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        contactList.remove(contactClickPos);
                        contactAdapter.setNewData(contactList);
                        contactRecycler.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        });

        // All of these views share one listener, so onClick must tell them apart by view id.
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addCompanyButton.setOnClickListener(this);
        addProductButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        promiseTimeValue.setOnClickListener(this);
        deliveryDateValue.setOnClickListener(this);
        businessOriginSourceText.setOnClickListener(this);
        businessOriginExtra.setOnClickListener(this);
        businessOriginHint.setOnClickListener(this);
        stageText.setOnClickListener(this);
        winTimeText.setOnClickListener(this);
        winReasonText.setOnClickListener(this);
        loseTimeText.setOnClickListener(this);
        loseReasonText.setOnClickListener(this);
        oppTypeView.setOnClickListener(this);
    }

    /*
     * Handles every click on a form that creates or edits a B2B opportunity: a single onClick
     * dispatches by view id to back navigation, save validation, date pickers, popups and selection
     * screens. Saving checks the server-defined field definitions that match the selected opportunity
     * type, then the required custom field rows, and only when all of them pass does it call
     * fillOppBean and then submitOpportunity. Selection screens are opened with startActivityForResult
     * under fixed request codes, so their results come back through the activity's result callback
     * keyed by those codes. Business source is chosen in tiers: the first-level popup sets
     * businessOrigin, and its preInstallId then decides the label of the extra source field and which
     * screen the second-level click opens. Company rows are added locally to partnerList and pushed
     * back to partnerAdapter.
     */
    /**
     * Create/edit opportunity page for B2B.
     */

    /**
     * Every branch ends with break or return, so one click never runs two actions; the save branch
     * is the only one that re-enables a view on failure.
     */
    @Override
    public void onClick(View v) {
        // Runs before every branch so the soft keyboard is closed before any dialog, popup, picker
        // or new screen opens.
        AppUtils.hideKeyboard(activity);
        switch (v.getId()) {
            // Both exit paths leave with RESULT_CANCELED; the confirmation is shown only when
            // hasChanges() reports edits.
            case R.id.iv_back:
                // Back behavior
                if (hasChanges()) {
                    // Asks whether to discard this edit; confirming cancels and finishes,
                    // cancelling keeps the form open untouched.
                    DialogUtils.showConfirmDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
                        @Override
                        public void onConfirm() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // Keep editing
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;

            case R.id.tv_save:
                // Save opportunity
                saveButton.setEnabled(false);

                // With types enabled, an empty type view stops the save ("please enter project
                // type") before any field check; it comes first because the loop below compares
                // each definition with oppType.getId().
                if (SessionManager.enableOppType && oppTypeView.getText().length() == 0) {
                    Toast.makeText(activity, "请输入项目类型", Toast.LENGTH_SHORT).show();
                    saveButton.setEnabled(true);
                    return;
                }
                // Only definitions for the current mode apply: with types on, those whose
                // oppTypeId equals the selected type's id; with types off, only those with no type
                // id. Example: types on and selected id 3, a definition with id 3 is checked while
                // ones with 5 or null are skipped. Checks run in list order and the first failure
                // wins, with a toast reading "please enter" plus the definition's name.
                for (PreFieldDefine item : preFieldDefines) {
                    if ((SessionManager.enableOppType && item.getOppTypeId() != null && item.getOppTypeId().equals(oppType.getId()))
                            || (!SessionManager.enableOppType && item.getOppTypeId() == null)
                    ) {
                        // Each value key names one form field; a check fires only when enable and
                        // required are both true, a null flag counting as false, and unknown keys
                        // fall to default and are ignored.
                        switch (item.getValue()) {
                            case "name":
                                // An all-whitespace name counts as empty because of trim(); unlike
                                // most other fields, this check has no isOverLimit() condition, so
                                // an empty required name always blocks save.
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    if (nameEdit.getText().toString().trim().length() == 0) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "description":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // For this and most later fields, an empty required field
                                    // blocks save only when isOverLimit() also returns true;
                                    // because of && short-circuiting, isOverLimit() is called only
                                    // when the field is empty.
                                    if (descriptionEdit.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "status":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // The status requirement is tested against stageText, not
                                    // statusName.
                                    if (stageText.getText().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "partnerList":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // Only the first company row is checked: no row, or a null
                                    // company name there, stops save with a toast asking to choose
                                    // one customer company.
                                    if (partnerList.isEmpty() || partnerList.get(0).getOrgCompany().getCompanyBaseInfo().getName() == null) {
                                        ToastUtil.showToast(activity, "请选择一家客户企业");
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "oppProductNewList":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // An empty product list fails this requirement; the
                                    // per-product checks below then have nothing to test.
                                    if (productList.size() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                // Per-product checks run whenever products exist, even when the
                                // product-list definition is not enabled or required; every
                                // product is tested against every product field definition, and
                                // only each definition's required flag matters, not its enable
                                // flag.
                                if (productList.size() > 0) {
                                    for (OppProductNewBean productNewBean : productList) {
                                        if (productFieldDefines != null && productFieldDefines.size() > 0) {
                                            for (PreFieldDefine productField : productFieldDefines) {
                                                switch (productField.getValue()) {
                                                    case "total":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            // total is a value on the opportunity product row
                                                            // itself and is checked for null only.
                                                            if (productNewBean.getTotal() == null && isOverLimit()) {
                                                                ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;
                                                    case "startDate":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            // Service start and end dates are checked for null
                                                            // on the row; both keys use the same pattern.
                                                            if (productNewBean.getServiceStartDate() == null && isOverLimit()) {
                                                                ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;
                                                    case "endDate":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            if (productNewBean.getServiceEndDate() == null && isOverLimit()) {
                                                                ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;
                                                    case "remark":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            // A remark counts as missing when it is null or
                                                            // empty; whitespace alone passes because it is not
                                                            // trimmed.
                                                            if ((productNewBean.getRemark() == null || productNewBean.getRemark().length() == 0) && isOverLimit()) {
                                                                ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;

                                                    case "unit":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            // unit is read from the linked product, so rows
                                                            // without a linked product skip this check entirely.
                                                            if (productNewBean.getProductNew() != null) {
                                                                if (productNewBean.getProductNew().getMeasurementUnit() == null && isOverLimit()) {
                                                                    ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                    saveButton.setEnabled(true);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "price":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            // price also comes from the linked product and is
                                                            // skipped when there is none.
                                                            if (productNewBean.getProductNew() != null && productNewBean.getProductNew().getPrice() == null && isOverLimit()) {
                                                                ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;
                                                    case "category":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            // category falls back to the row's own category when
                                                            // no product is linked, so every row is checked one
                                                            // way or the other.
                                                            if (productNewBean.getProductNew() != null) {
                                                                if (productNewBean.getProductNew().getCategory() == null && isOverLimit()) {
                                                                    ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                    saveButton.setEnabled(true);
                                                                    return;
                                                                }
                                                            } else {
                                                                if (productNewBean.getCategory() == null && isOverLimit()) {
                                                                    ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                    saveButton.setEnabled(true);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "number":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            if (productNewBean.getProductNew() != null) {
                                                                // number and discount are values on the row, but
                                                                // both are enforced only for rows that have a linked
                                                                // product.
                                                                if (productNewBean.getNumber() == null && isOverLimit()) {
                                                                    ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                    saveButton.setEnabled(true);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "discount":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            if (productNewBean.getProductNew() != null && productNewBean.getDiscount() == null && isOverLimit()) {
                                                                ToastUtil.showToast(activity, "请输入" + productField.getName());
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            case "oppRelatedOrgContactList":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // Only emptiness of the contact list is tested, not the
                                    // contacts' contents.
                                    if (contactList.size() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "promiseTime":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // The promise and delivery date texts are trimmed before their
                                    // length is tested.
                                    if (promiseTimeValue.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "deliveryDate":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    if (deliveryDateValue.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "province":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // The province definition is satisfied by any non-blank
                                    // address text.
                                    if (addressText.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "businessOrigin":
                                // A required business source is checked in three steps, each with
                                // the same toast: the first-level text, then the extra text while
                                // originContactLayout is visible, then the hint text while
                                // businessOriginSection is visible.
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    if (businessOriginSourceText.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    if (originContactLayout.getVisibility() == View.VISIBLE && businessOriginExtra.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    if (businessOriginSection.getVisibility() == View.VISIBLE && businessOriginHint.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + item.getName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Custom fields are checked only after every definition passed; a null list skips
                // this step and optional fields are never read.
                if (customFields != null) {
                    for (int i = 0; i < customFields.size(); i++) {
                        if (customFields.get(i).getRequired() != null && customFields.get(i).getRequired()) {
                            // custom field rows sit at odd child indexes
                            LinearLayout customFieldRow = (LinearLayout) customFieldContainer.getChildAt(i * 2 + 1);
                            // Types 1 and 2 keep their value in an EditText with id et_value,
                            // types 3 to 5 in a TextView with id tv_value; any other type is not
                            // checked.
                            switch (customFields.get(i).getCustomFieldType()) {
                                case 1:
                                case 2:
                                    EditText editText = customFieldRow.findViewById(R.id.et_value);
                                    if (editText.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + customFields.get(i).getCustomFieldName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    TextView textView = customFieldRow.findViewById(R.id.tv_value);
                                    if (textView.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast(activity, "请输入" + customFields.get(i).getCustomFieldName());
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    break;
                            }
                        }
                    }
                }
                // Reached only after every check passed; fillOppBean is called before
                // submitOpportunity, and the save button stays disabled here.
                fillOppBean();
                submitOpportunity();
                break;

            case R.id.tv_add_product:
                // Add product
                startActivityForResult(new Intent(activity, OppProductSelectListActivity.class), 1106);
                break;
            case R.id.tv_add_contact:
                // Add contact
                startActivityForResult(new Intent(activity, B2bOpportunityContactListActivity.class), 1105);
                break;
            case R.id.tv_add_company:
                // Add company
                if (partnerTypes == null || partnerTypes.size() == 0) {
                    Toast.makeText(activity, "请先在后台进行相关配置", Toast.LENGTH_SHORT).show();
                    return;
                }
                PartnerTypeBean selectedType = new PartnerTypeBean();
                boolean canAdd = false;
                // Picks the first type in list order that either allows data add or is not yet
                // used by any row, judged by the id of each row's first typeList entry. Example:
                // types A and B both without data add and one row already using A, so A is skipped
                // and B is chosen. If every type without data add is already used, canAdd stays
                // false.
                for (PartnerTypeBean partnerType : partnerTypes) {
                    if (partnerType.getDataAdd()) {
                        selectedType = partnerType;
                        canAdd = true;
                        break;
                    }
                    boolean existed = false;
                    for (PartnerBean partnerBean : partnerList) {
                        // Only the first entry of each row's typeList is compared with the
                        // candidate type's id.
                        if (partnerBean.getTypeList().get(0).getOppPartnerType().getId().equals(partnerType.getId())) {
                            existed = true;
                        }
                        // Stops scanning rows as soon as a match is found.
                        if (existed) {
                            break;
                        }
                    }
                    if (!existed) {
                        selectedType = partnerType;
                        canAdd = true;
                        break;
                    }
                }
                // No type could be chosen, so the toast reports that the number of companies that
                // can be added has reached its limit.
                if (!canAdd) {
                    Toast.makeText(activity, "可添加的公司数量已达上限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new row gets the chosen type's type code and a single typeList entry for
                // that type, so later scans treat the type as used; the adapter is then given the
                // updated list.
                PartnerBean partnerBean = new PartnerBean();
                partnerBean.setType(selectedType.getType());
                PartnerOppPartnerTypeBean partnerOppPartnerTypeBean = new PartnerOppPartnerTypeBean();
                partnerOppPartnerTypeBean.setOppPartnerType(selectedType);
                partnerBean.getTypeList().add(partnerOppPartnerTypeBean);
                partnerList.add(partnerBean);
                partnerAdapter.setData(partnerList);
                break;

            case R.id.tv_opp_type:
                //项目类型
                Intent oppTypeIntent = new Intent(activity, OppTypeEditActivity.class);
                // The current type id is sent only when a type has been chosen; the editor's
                // result returns under 1138.
                if (oppType != null) {
                    oppTypeIntent.putExtra(Consts.typeKey, oppType.getId());
                }
                startActivityForResult(oppTypeIntent, 1138);
                break;

            case R.id.tv_opp_status_value:
                //商机状态
                Intent intent = new Intent(activity, OppStatusEditActivity.class);
                // The stage is sent with the status label as the editor's title; the result
                // returns under 1100.
                intent.putExtra(Consts.statusKey, stage);
                intent.putExtra("title", statusName.getText().toString());
                startActivityForResult(intent, 1100);
                break;
            case R.id.tv_win_time_value:
                //赢单时间
                DateTimePickers.showDateTimePickerAlt(activity, true, true, winTimeText, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateSelected(String date, boolean is24Hour) {
                        winTimeText.setText(date);
                    }

                    @Override
                    public void onDateTimeSelected(String minDate, String maxDate, boolean is24Hour) {

                    }
                });
                break;
            case R.id.tv_win_reason_value:
                //赢单原因
                Intent winReasonIntent = new Intent(activity, BusinessRelationSelectActivity.class);
                winReasonIntent.putExtra(Consts.nameKey, winReasonText.getText().toString());
                winReasonIntent.putExtra(Consts.typeKey, 7);
                startActivityForResult(winReasonIntent, 1121);
                break;
            case R.id.tv_lose_time_value:
                //输单时间
                DateTimePickers.showDateTimePickerAlt(activity, true, true, loseTimeText, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateSelected(String date, boolean is24Hour) {
                        loseTimeText.setText(date);
                    }

                    @Override
                    public void onDateTimeSelected(String minDate, String maxDate, boolean is24Hour) {

                    }
                });
                break;
            case R.id.tv_lose_reason_value:
                //输单原因
                Intent loseReasonIntent = new Intent(activity, BusinessRelationSelectActivity.class);
                loseReasonIntent.putExtra(Consts.nameKey, loseReasonText.getText().toString());
                loseReasonIntent.putExtra(Consts.typeKey, 8);
                startActivityForResult(loseReasonIntent, 1122);
                break;

            case R.id.tv_address_value:
                //地址
                showAddressPicker();
                break;
            case R.id.tv_promise_time_value:
                //承诺回款日期
                DateTimePickers.showDateTimePickerAlt(activity, true, true, promiseTimeValue, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateSelected(String date, boolean is24Hour) {
                        promiseTimeValue.setText(date);
                    }

                    @Override
                    public void onDateTimeSelected(String minDate, String maxDate, boolean is24Hour) {

                    }
                });
                break;
            case R.id.tv_delivery_date_value:
                //交付日期
                DateTimePickers.showDateTimePickerAlt(activity, true, true, deliveryDateValue, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateSelected(String date, boolean is24Hour) {
                        deliveryDateValue.setText(date);
                    }

                    @Override
                    public void onDateTimeSelected(String minDate, String maxDate, boolean is24Hour) {

                    }
                });
                break;

            case R.id.tv_source_value:
                //一级来源
                KeyValueListPopup originPopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> list = new ArrayList<>();
                for (int i = 0; i < businessOriginNames.length; i++) {
                    list.add(new KeyValueBean(businessOriginIds[i], businessOriginNames[i], businessOriginNames[i].equals(businessOriginSourceText.getText().toString())));
                }
                originPopup.setItems(list);
                originPopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        // The selected bean is found by matching its id with the item code; if
                        // none matches, businessOrigin keeps its previous value while the text
                        // already shows the new name.
                        businessOriginSourceText.setText(item.getName());
                        for (BusinessOriginBean business : businessOrigins) {
                            if (business.getId().equals(item.getCode())) {
                                businessOrigin = business;
                                break;
                            }
                        }
                        // clearForm is called on every pick, before the extra field is relabelled.
                        clearForm();
                        if (businessOrigin.getPreInstallId() != null) {
                            // preInstallId chooses the label and hint of the extra field: 0
                            // specific source, 1 referring employee, 2 referring customer, 4
                            // visited store, 5 channel or agent name, 14 campaign name, 15 event
                            // name, 22 referring individual. Other ids leave the layout and label
                            // as clearForm left them, and a null id is handled like 0.
                            switch (businessOrigin.getPreInstallId()) {
                                case 0:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("具体来源");
                                    businessOriginExtra.setHint("具体来源");
                                    break;
                                case 1:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("推荐员工");
                                    businessOriginExtra.setHint("推荐员工");
                                    break;
                                case 2:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("推荐客户");
                                    businessOriginExtra.setHint("推荐客户");
                                    break;
                                case 4:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("到访门店");
                                    businessOriginExtra.setHint("到访门店");
                                    break;
                                case 5:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("渠道/中介名称");
                                    businessOriginExtra.setHint("渠道/中介名称");
                                    break;
                                case 14:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("战役名称");
                                    businessOriginExtra.setHint("战役名称");
                                    break;
                                case 15:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("活动名称");
                                    businessOriginExtra.setHint("活动名称");
                                    break;
                                case 22:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("推荐个人");
                                    businessOriginExtra.setHint("推荐个人");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            originContactLayout.setVisibility(View.VISIBLE);
                            secondSourceName.setText("具体来源");
                            businessOriginExtra.setHint("具体来源");
                        }
                    }
                });
                // The popup opens at the bottom, anchored on titleView.
                originPopup.showAtBottom(titleView);
                break;
            case R.id.tv_second_source_value:
                //二级来源
                if (businessOrigin.getPreInstallId() != null) {
                    switch (businessOrigin.getPreInstallId()) {
                        case 0:
                            Intent customOriginIntent = new Intent(activity, CustomOriginListActivity.class);
                            customOriginIntent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                            startActivityForResult(customOriginIntent, 1092);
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
                        case 4:
                            loadOriginOptions();
                            break;
                        case 5:
                            loadOriginOptions();
                            break;
                        case 14:
                            loadOriginOptions();
                            break;
                        case 15:
                            loadOriginOptions();
                            break;
                        case 22:
                            Intent eoContactIntent = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(eoContactIntent, 1091);
                            break;
                        default:
                            clearForm();
                            break;
                    }
                } else {
                    Intent customOriginIntent = new Intent(activity, CustomOriginListActivity.class);
                    customOriginIntent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                    startActivityForResult(customOriginIntent, 1092);
                }
                break;
            case R.id.tv_third_source_value:
                //三级来源
                Intent superiorIntent = new Intent(activity, ChooseSuperiorActivity.class);
                superiorIntent.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(superiorIntent, 1080);
                break;

            default:
                break;
        }

    }

    /*
     * Builds the fields of a create/edit form for an opp record from field definitions and custom
     * fields, and resets its business-origin state. applyFieldDefines rebuilds contentLayout from
     * preFieldDefines. It keeps only the definitions that fit the current oppType setting, relabels
     * each known item and re-adds the enabled ones in list order. addCustomFields fills
     * customFieldContainer with one row per custom field: either a typed edit box, or a clickable
     * value that opens a date picker, a list dialog or a tag dialog. clearForm hides the origin views
     * and nulls the origin ids, names and content together. The views, adapters, lists and oppType
     * must be set before these methods run.
     */
    /**
     * Shared form state is held in fields, so applyFieldDefines and addCustomFields can be run again
     * to rebuild the layout from the current lists without leaving stale rows behind.
     */

    /******************************** Field visibility ********************************/
    private void applyFieldDefines() {
        // Every row is detached first, so a field that is now disabled simply isn't re-added, and
        // the enabled rows come back in the order of preFieldDefines.
        contentLayout.removeAllViews();

        for (PreFieldDefine define : preFieldDefines) {

            // With enableOppType on, only definitions whose oppTypeId equals the current oppType's
            // id count. With it off, only those with a null oppTypeId count. Example:
            // enableOppType on, oppType id 7 keeps a define with id 7 and skips one with null or
            // id 8. If oppType is null while enabled, nothing matches and contentLayout stays
            // empty.
            boolean isOppTypeMatch =
                    (SessionManager.enableOppType && define.getOppTypeId() != null && oppType != null && define.getOppTypeId().equals(oppType.getId())) ||
                            (!SessionManager.enableOppType && define.getOppTypeId() == null);

            if (!isOppTypeMatch) continue;

            // getValue() must be non-null, because a switch on a null String throws
            // NullPointerException. Values with no case below are skipped silently.
            switch (define.getValue()) {
                case "name":
                    // The label text is set even when the field is disabled; only the row's
                    // presence depends on getEnable().
                    nameLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        // After removeAllViews the parent is null, so this adds the row. The check
                        // keeps a second definition with the same value from adding the same View
                        // twice, which would throw IllegalStateException.
                        if (nameItem.getParent() == null) {
                            contentLayout.addView(nameItem);
                        }
                        // Unlike most other rows, the name's required mark depends only on
                        // getRequired() and not on isOverLimit().
                        if (define.getRequired() != null && define.getRequired()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds are set to its minimum size first; without this the icon
                            // would have empty bounds and not show.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            nameLabel.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            nameLabel.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    break;

                case "status":
                    statusTitle.setText(define.getName());
                    statusName.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        // Only shown for an existing opp or when status editing is enabled
                        if (oppBean != null && oppBean.getId() != null || SessionManager.oppEditStatus) {
                            if (statusItem.getParent() == null) {
                                contentLayout.addView(statusItem);
                            }
                            // The mark is cleared before it may be set again, so running this
                            // method a second time drops a mark that no longer applies.
                            statusName.setCompoundDrawables(null, null, null, null);
                            if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                statusName.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }
                    break;

                case "partnerList":
                    companyLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (companyItem.getParent() == null) {
                            contentLayout.addView(companyItem);
                        }
                        // A null required flag counts as false; the adapter is refreshed so its
                        // rows redraw with the new setting.
                        partnerAdapter.setShowRequired(define.getRequired() != null ? define.getRequired() : false);
                        partnerAdapter.notifyDataSetChanged();
                    }
                    break;

                case "oppProductNewList":
                    productLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (productItem.getParent() == null) {
                            contentLayout.addView(productItem);
                        }
                    }
                    break;

                case "oppRelatedOrgContactList":
                    contactLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (contactItem.getParent() == null) {
                            contentLayout.addView(contactItem);
                        }
                        // Reset first, then turned on only when the field is required and
                        // isOverLimit() returns true, so both conditions are needed for the
                        // contacts' mark.
                        contactAdapter.setShowRequiredMark(false);
                        if (define.getRequired() != null && define.getRequired()) {
                            contactAdapter.setShowRequiredMark(isOverLimit());
                        }
                        contactAdapter.notifyDataSetChanged();
                    }
                    break;

                case "description":
                    descriptionTitle.setText(define.getName());
                    descriptionEdit.setHint(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (descriptionItem.getParent() == null) {
                            contentLayout.addView(descriptionItem);
                        }
                        // The icon is hidden unless the field is both required and isOverLimit()
                        // is true, so rebuilding never leaves an old mark visible.
                        addCompanyIcon.setVisibility(View.GONE);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            addCompanyIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case "province":
                    addressTitle.setText(define.getName());
                    addressName.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (addressItem.getParent() == null) {
                            contentLayout.addView(addressItem);
                        }
                        // As with status, the mark is removed before it may be set again, so each
                        // rebuild shows only the current required state.
                        addressName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            addressName.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;

                case "promiseTime":
                    promiseTimeTitle.setText(define.getName());
                    promiseTimeName.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (promiseTimeItem.getParent() == null) {
                            contentLayout.addView(promiseTimeItem);
                        }
                        promiseTimeName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            promiseTimeName.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;

                case "deliveryDate":
                    deliveryDateTitle.setText(define.getName());
                    deliveryDateName.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (deliveryItem.getParent() == null) {
                            contentLayout.addView(deliveryItem);
                        }
                        deliveryDateName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            deliveryDateName.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;

                case "businessOrigin":
                    businessOriginTitle.setText(define.getName());
                    businessOriginText.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (businessOriginItem.getParent() == null) {
                            contentLayout.addView(businessOriginItem);
                        }
                        // All three origin texts share one drawable instance and are cleared and
                        // marked together, so they always show the same required state.
                        businessOriginText.setCompoundDrawables(null, null, null, null);
                        secondSourceName.setCompoundDrawables(null, null, null, null);
                        businessOriginChannelText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            businessOriginText.setCompoundDrawables(drawable, null, null, null);
                            secondSourceName.setCompoundDrawables(drawable, null, null, null);
                            businessOriginChannelText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;
            }
        }
    }

    /******************************** Custom fields ********************************/
    private void addCustomFields() {
        // Old rows are dropped so repeated calls don't duplicate custom fields.
        customFieldContainer.removeAllViews();

        if (customFields != null && customFields.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            // A leading divider is attached right away (attachToRoot true), while item rows are
            // inflated detached and added after they are filled in.
            inflater.inflate(R.layout.view_1_dp_height_divider, customFieldContainer, true);

            for (CustomFieldBean field : customFields) {
                // Types 0, 1 and 2 use an editable row: 0 allows multiple lines, 2 takes digits,
                // and 1 keeps the layout's defaults.
                if (field.getCustomFieldType() == 0 || field.getCustomFieldType() == 1 || field.getCustomFieldType() == 2) {
                    final View itemView = inflater.inflate(R.layout.view_custom_field_item_three, customFieldContainer, false);

                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(field.getCustomFieldName());
                    ((EditText) itemView.findViewById(R.id.et_value)).setText(field.getValue());
                    if (field.getCustomFieldType() == 0) {
                        ((EditText) itemView.findViewById(R.id.et_value)).setSingleLine(false);
                    }
                    if (field.getCustomFieldType() == 2) {
                        ((EditText) itemView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
                    // Required marks for custom fields need both the field's required flag and
                    // isOverLimit(); a null flag counts as not required.
                    if (field.getRequired() != null && field.getRequired() && isOverLimit()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
                    }
                    customFieldContainer.addView(itemView);

                } else if (field.getCustomFieldType() == 3 || field.getCustomFieldType() == 4 || field.getCustomFieldType() == 5) {

                    // Types 3, 4 and 5 use a read-only value text that is filled by a picker on
                    // click instead of typing.
                    final View itemView = inflater.inflate(R.layout.view_custom_field_item_four, customFieldContainer, false);

                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(field.getCustomFieldName());
                    ((TextView) itemView.findViewById(R.id.tv_value)).setText(field.getValue());

                    // The listener captures this loop's field and itemView, so each row opens the
                    // picker that fits its own type.
                    itemView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keyboard is hidden first so it doesn't stay over the picker or
                            // dialog that opens next.
                            AppUtils.hideKeyboard(activity);

                            if (field.getCustomFieldType() == 3) {
                                Calendar calendar = Calendar.getInstance();

                                TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                                // Years run from 100 years before the current year to 100 years
                                // after it; the picker starts on today.
                                pvTime.setRange((calendar.get(Calendar.YEAR) - 100), (calendar.get(Calendar.YEAR) + 100));
                                pvTime.setTime(new Date());
                                pvTime.setCyclic(false);
                                pvTime.setCancelable(true);
                                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date) {
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(DateFormats.DATE.format(date));
                                    }
                                });
                                pvTime.show();

                            } else if (field.getCustomFieldType() == 4) {
                                // Options are the select string split on "-", for example "A-B-C"
                                // gives A, B and C. Arrays.asList keeps that order, so the clicked
                                // position indexes straight back into options.
                                final String[] options = field.getCustomFieldSelect().split("-");
                                DialogUtils.showListDialog(activity, Arrays.asList(options), new DialogUtils.SelectListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(options[position]);
                                    }
                                });

                            } else if (field.getCustomFieldType() == 5) {
                                // Same "-" split as type 4, but each option becomes an unselected
                                // KeyValueBean for multiple-tag selection.
                                String[] options = field.getCustomFieldSelect().split("-");

                                List<KeyValueBean> items = new ArrayList<>();
                                for (int j = 0; j < options.length; j++) {
                                    items.add(new KeyValueBean(0, options[j], false));
                                }
                                // The dialog gets the row's value TextView to write the result
                                // into. It is shown at backButton with the current text passed
                                // along.
                                TagSelectDialog dialog = new TagSelectDialog(activity, items, (TextView) itemView.findViewById(R.id.tv_value));
                                dialog.show(backButton, ((TextView) itemView.findViewById(R.id.tv_value)).getText().toString());
                            }
                        }
                    });

                    ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
                    if (field.getRequired() != null && field.getRequired() && isOverLimit()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
                    }
                    customFieldContainer.addView(itemView);
                }

                // A divider follows every field, including types outside 0 to 5 that add no row.
                inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, customFieldContainer, true);
            }

            // Drop the trailing divider
            customFieldContainer.removeViewAt(customFieldContainer.getChildCount() - 1);
            // The last child is always a trailing divider here, because at least one field added
            // one. Example: one field gives leading divider, row, divider, and removing the last
            // leaves divider and row.
            customFieldSection.setVisibility(View.VISIBLE);
        }
    }

    /******************************** Clear form ********************************/
    public void clearForm() {
        // Only the business-origin state is reset; oppBean, the custom fields and the rows built
        // by applyFieldDefines are left as they are.
        originContactLayout.setVisibility(View.GONE);
        secondSourceName.setText(null);
        businessOriginExtra.setText(null);
        businessOriginSection.setVisibility(View.GONE);
        businessOriginHint.setText(null);
        // The ids, names and content are nulled together so no later step sees an origin id
        // without its name or content.
        originContactId = null;
        originCompanyId = null;
        originContactName = null;
        originCompanyName = null;
        businessOriginContent = null;
    }

    /*
     * Backs a form for creating or editing an opportunity, keeping the form's choices in fields next
     * to its views. hasChanges compares that state with the loaded OppBean when editing, or with
     * blank-form defaults when creating, and returns at the first difference. fillOppBean writes the
     * same state into the OppBean, first creating one owned by SessionManager.userId if none is set.
     * loadBusinessOrigins fetches origins asynchronously and fills parallel name and id arrays, hiding
     * the origin row when none come back. Both hasChanges and fillOppBean find custom-field rows at
     * the same child positions of customFieldContainer.
     */


    /**
     * Returns true at the first field whose form value differs from its baseline: the loaded
     * bean's values when editing, or the blank-form defaults when creating. Partners, products,
     * contacts and custom fields are then checked in both modes. Any size mismatch between a list
     * and its snapshot counts as a change.
     */
    private boolean hasChanges() {
        if(oppBean != null) {
            if (oppBean.getOppTypeId() != null) {
                // A type on the bean is compared by id with the selected type, and counts as
                // unchanged while none is selected (types off or not loaded); a bean without a
                // type changes only if one is now selected.
                if (oppType != null && !oppBean.getOppTypeId().equals(oppType.getId())) return true;
            } else if (oppType != null) return true;


            String oppName = oppBean.getName();
            if (oppName == null) {
                oppName = "";
            }
            if (!TextUtils.equals(nameEdit.getText(), oppName)) return true;

            // Status is compared with equals, so the Integer stage must hold the same value, not
            // just the same object.
            if(!oppBean.getStatus().equals(stage)) return true;


            //时间
            if (oppBean.getWinTime() != null) {
                // Dates are compared as displayed text; a bean with no win time is unchanged only
                // while the field still shows today's date in dayFormat.
                if (!TextUtils.equals(CommonUtils.formatDateShort(oppBean.getWinTime()), winTimeText.getText()))
                    return true;
            } else {
                if (!TextUtils.equals(DateFormats.dayFormat.format(new Date()), winTimeText.getText())) return true;
            }
            if (oppBean.getLoseTime() != null) {
                if (!TextUtils.equals(CommonUtils.formatDateShort(oppBean.getLoseTime()), loseTimeText.getText()))
                    return true;
            } else {
                if (!TextUtils.equals(DateFormats.dayFormat.format(new Date()), loseTimeText.getText())) return true;
            }

            // The four-way check makes null and "" equal: bean null with form "" is unchanged,
            // while bean "x" with form null is a change.
            String oppWinReason = oppBean.getWinReason();
            if (oppWinReason != null && winReason != null) {
                if (!TextUtils.equals(oppWinReason, winReason)) {
                    return true;
                }
            } else if (oppWinReason != null) {
                if (oppWinReason.length() > 0) return true;
            } else if (winReason != null && winReason.length() > 0) {
                return true;
            }

            String oppLoseReason = oppBean.getLoseReason();
            if (oppLoseReason != null && loseReason != null) {
                if (!TextUtils.equals(oppLoseReason, loseReason)) {
                    return true;
                }
            } else if (oppLoseReason != null) {
                if (oppLoseReason.length() > 0) return true;
            } else if (loseReason != null && loseReason.length() > 0) {
                return true;
            }

            String winDescription = oppBean.getWinDescription();
            if (winDescription == null) winDescription = "";
            if (!TextUtils.equals(winDescriptionEdit.getText(), winDescription)) return true;

            String loseDescription = oppBean.getLoseDescription();
            if (loseDescription == null) loseDescription = "";
            if (!TextUtils.equals(loseDescriptionEdit.getText(), loseDescription)) return true;

            String oppDescription = oppBean.getDescription();
            if (oppDescription == null) oppDescription = "";
            if (!TextUtils.equals(descriptionEdit.getText(), oppDescription)) return true;
            //商机地址
            String oppProvince = oppBean.getProvince();
            String oppCity = oppBean.getCity();
            String oppDistrict = oppBean.getDistrict();
            String oppFullAddress;
            // When province equals city the province is left out, so province "A", city "A",
            // district "B" must match the text "AB", while province "P", city "A", district "B"
            // must match "PAB".
            if (oppProvince != null && oppProvince.equals(oppCity)) {
                oppFullAddress = (oppCity == null ? "" : oppCity) +
                        (oppDistrict == null ? "" : oppDistrict);
            } else {
                oppFullAddress = (oppProvince == null ? "" : oppProvince) +
                        (oppCity == null ? "" : oppCity) +
                        (oppDistrict == null ? "" : oppDistrict);
            }
            if (!TextUtils.equals(addressText.getText(), oppFullAddress)) return true;

            String promiseTime = oppBean.getPromiseTime();
            if (promiseTime != null) {
                try {
                    // The server string is parsed and reformatted in displayFormat before
                    // comparing; if parsing fails the stack trace is printed and the field counts
                    // as unchanged.
                    Date date = DateFormats.serverFormat.parse(promiseTime);
                    if (!TextUtils.equals(DateFormats.displayFormat.format(date), promiseTimeValue.getText()))
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.equals("", promiseTimeValue.getText()))
                    return true;
            }

            String deliveryDate = oppBean.getDeliveryDate();
            if (deliveryDate != null) {
                try {
                    Date date = DateFormats.serverFormat.parse(deliveryDate);
                    if (!TextUtils.equals(DateFormats.displayFormat.format(date), deliveryDateValue.getText())) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.equals("", deliveryDateValue.getText())) {
                    return true;
                }
            }
            // Business origin and its content are compared by id once both sides are non-null; one
            // null and one non-null is a change.
            if(businessOrigin != null && oppBean.getBusinessOrigin() == null)return true;
            if(businessOrigin == null && oppBean.getBusinessOrigin() != null)return true;
            if(businessOrigin != null && oppBean.getBusinessOrigin() != null) {
                if (!(businessOrigin.getId().equals(oppBean.getBusinessOrigin().getId()))) return true;
            }

            if(businessOriginContent != null && oppBean.getBusinessOriginContent() == null)return true;
            if(businessOriginContent == null && oppBean.getBusinessOriginContent() != null)return true;
            if(businessOriginContent != null && oppBean.getBusinessOriginContent() != null) {
                if (!(businessOriginContent.getId().equals(oppBean.getBusinessOriginContent().getId())))
                    return true;
            }
            // A null form id against a non-null bean id is a change; a non-null form id is
            // compared with equals, which fails against a null bean id.
            if(originCompanyId == null && oppBean.getOriginCompanyId() != null)return true;
            if(originCompanyId != null ) {
                if (!originCompanyId.equals( oppBean.getOriginCompanyId())) return true;
            }
            // TextUtils.equals treats two nulls as equal, so an unset name on both sides is
            // unchanged.
            if(!TextUtils.equals(originCompanyName,oppBean.getOriginCompanyName()))return true;

            if(originContactId == null && oppBean.getOriginContactId() != null)return true;
            if(originContactId != null ) {
                if (!originContactId.equals(oppBean.getOriginContactId())) return true;
            }
            if(!TextUtils.equals(originContactName,oppBean.getOriginContactName()))return true;
        }else{
            // Blank-form defaults: no type, empty texts, stage 1, today's date in both time
            // fields, and no origin selections.
            if (oppType != null) {
                return true;
            }
            if(nameEdit.getText().length() > 0){
                return true;
            }
            if(stage != 1){
                return true;
            }
            //时间
            if(!TextUtils.equals(DateFormats.dayFormat.format(new Date()),winTimeText.getText())){
                return true;
            }
            // The lose time default is also today's date, matching what the blank form shows.
            if(!TextUtils.equals(DateFormats.dayFormat.format(new Date()),loseTimeText.getText())){
                return true;
            }
            if(winReason != null && winReason.length() > 0){
                return true;
            }
            if(loseReason != null && loseReason.length() > 0){
                return true;
            }
            if(winDescriptionEdit.getText().length() > 0){
                return true;
            }
            if(loseDescriptionEdit.getText().length() > 0){
                return true;
            }
            if(descriptionEdit.getText().length() > 0){
                return true;
            }
            if(addressText.getText().length() > 0){
                return true;
            }
            if(promiseTimeValue.getText().length() > 0){
                return true;
            }
            if(deliveryDateValue.getText().length() > 0){
                return true;
            }
            if(businessOrigin != null)return true;
            if(businessOriginContent!= null)return true;
            if(originCompanyId!= null)return true;
            if(originCompanyName!= null)return true;
            if(originContactId!= null)return true;
            if(originContactName!= null)return true;
        }
        // Partners are compared by position: the first entry of each partner's typeList against
        // selectedIds, and the company name against partnerNames.
        if (partnerList.size() == selectedIds.size()) {
            for (int i = 0; i < partnerList.size(); i++) {
                //类型
                if (!partnerList.get(i).getTypeList().get(0).getOppPartnerType().getType().equals(selectedIds.get(i)))
                    return true;
                //发生变化
                if (!TextUtils.equals(partnerNames.get(i), partnerList.get(i).getOrgCompany().getCompanyBaseInfo().getName()))
                    return true;
            }
            // 产品
            if (productList.size() == oppProductCopies.size()) {
                // Each product is compared with its copy at the same index; dates go through
                // formatDateShort, so only the day part matters.
                for (int i = 0; i < productList.size(); i++) {
                    if (!TextUtils.equals(productList.get(i).getName(), oppProductCopies.get(i).getName())) {
                        return true;
                    }
                    if (productList.get(i).getCategory() == null && oppProductCopies.get(i).getCategory() != null) {
                        return true;
                    }
                    if (productList.get(i).getCategory() != null && !productList.get(i).getCategory().equals(oppProductCopies.get(i).getCategory())) {
                        return true;
                    }
                    if (!TextUtils.equals(CommonUtils.formatDateShort(productList.get(i).getServiceStartDate()), CommonUtils.formatDateShort(oppProductCopies.get(i).getServiceStartDate()))) {
                        return true;
                    }
                    if (!TextUtils.equals(CommonUtils.formatDateShort(productList.get(i).getServiceEndDate()), CommonUtils.formatDateShort(oppProductCopies.get(i).getServiceEndDate()))) {
                        return true;
                    }
                    if (productList.get(i).getNumber() == null && oppProductCopies.get(i).getNumber() != null) {
                        return true;
                    }
                    if (productList.get(i).getNumber() != null && !productList.get(i).getNumber().equals(oppProductCopies.get(i).getNumber())) {
                        return true;
                    }
                    if (productList.get(i).getDiscount() == null && oppProductCopies.get(i).getDiscount() != null) {
                        return true;
                    }
                    if (productList.get(i).getDiscount() != null && !productList.get(i).getDiscount().equals(oppProductCopies.get(i).getDiscount())) {
                        return true;
                    }
                    if (productList.get(i).getTotal() == null && oppProductCopies.get(i).getTotal() != null) {
                        return true;
                    }
                    if (productList.get(i).getTotal() != null && !productList.get(i).getTotal().equals(oppProductCopies.get(i).getTotal())) {
                        return true;
                    }
                    if (!TextUtils.equals(productList.get(i).getRemark(), oppProductCopies.get(i).getRemark())) {
                        return true;
                    }
                    // The nested product counts as changed when only one side has it; when both
                    // do, name, category, unit and price are compared.
                    if (productList.get(i).getProductNew() == null && oppProductCopies.get(i).getProductNew() != null) {
                        return true;
                    } else if (productList.get(i).getProductNew() != null && oppProductCopies.get(i).getProductNew() == null) {
                        return true;
                    } else if (productList.get(i).getProductNew() != null && oppProductCopies.get(i).getProductNew() != null) {
                        if (!TextUtils.equals(productList.get(i).getProductNew().getName(), oppProductCopies.get(i).getProductNew().getName())) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getCategory() == null && oppProductCopies.get(i).getProductNew().getCategory() != null) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getCategory() != null && !productList.get(i).getProductNew().getCategory().equals(oppProductCopies.get(i).getProductNew().getCategory())) {
                            return true;
                        }
                        if (!TextUtils.equals(productList.get(i).getProductNew().getMeasurementUnit(), oppProductCopies.get(i).getProductNew().getMeasurementUnit())) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getPrice() == null && oppProductCopies.get(i).getProductNew().getPrice() != null) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getPrice() != null && !productList.get(i).getProductNew().getPrice().equals(oppProductCopies.get(i).getProductNew().getPrice())) {
                            return true;
                        }

                    }
                }
            } else {
                return true;
            }
            // 联系人判断
            if(contactList.size() != contactIds.size())return true;
            // Contacts are compared by org contact id in order, so the same contacts in a new
            // order count as a change.
            for(int i = 0 ; i < contactList.size() ; i ++){
                if(!contactList.get(i).getOrgContact().getId().equals(contactIds.get(i))){
                    return true;
                }
            }
            // Each custom field's current text is compared with its stored value, with a null
            // stored value treated as empty.
            for (int i = 0; i < customFields.size(); i++) {
                LinearLayout item = (LinearLayout) (customFieldContainer.getChildAt(i * 2 + 1));
                //判断哪些内容有变化
                int fieldType = customFields.get(i).getCustomFieldType();
                String initValue = customFields.get(i).getValue();
                // Types 0 to 2 are read from the row's et_value EditText, types 3 to 5 from its
                // tv_value TextView; other types are never compared.
                switch (fieldType) {
                    case 0:
                    case 1:
                    case 2:
                        String fieldText = ((EditText)item.findViewById(R.id.et_value)).getText().toString();
                        if (initValue == null) initValue = "";
                        if (!TextUtils.equals(fieldText, initValue)) return true;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        String fieldValue = ((TextView)item.findViewById(R.id.tv_value)).getText().toString();
                        if (initValue == null) initValue = "";
                        if (!TextUtils.equals(fieldValue, initValue)) return true;
                        break;
                }
            }
        }else{
            // Reached when partnerList and selectedIds differ in size, which always counts as a
            // change.
            return true;
        }
        return false;
    }

    /**
     * Copies the form state into oppBean, creating it with the session user as owner when needed.
     * Fields whose layouts are hidden keep whatever value the bean already held, and date fields
     * whose text fails to parse also keep their previous value, with only a printed stack trace.
     */
    private void fillOppBean() {
        if(oppBean == null){
            oppBean = new OppBean();
            oppBean.setOwnerId(SessionManager.userId);
        }
        oppBean.setOppTypeId(oppType != null ? oppType.getId() : null);
        String oppName = nameEdit.getText().toString().trim();
        oppBean.setName(oppName);
        oppBean.setStatus(stage);
        // The day shown in dayFormat is parsed and stored as an ISO 8601 string without
        // milliseconds.
        if (winTimeLayout.getVisibility() == View.VISIBLE) {
            try {
                Date date = DateFormats.dayFormat.parse(winTimeText.getText().toString());
                String winTime = ISO8601Utils.format(date, false);
                oppBean.setWinTime(winTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loseLayout.getVisibility() == View.VISIBLE) {
            try {
                Date date = DateFormats.dayFormat.parse(loseTimeText.getText().toString());
                String loseTime = ISO8601Utils.format(date, false);
                oppBean.setLoseTime(loseTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reasons come from the winReason and loseReason fields, not from a view.
        if (winReasonLayout.getVisibility() == View.VISIBLE) {
            oppBean.setWinReason(winReason);
        }
        if (loseReasonLayout.getVisibility() == View.VISIBLE) {
            oppBean.setLoseReason(loseReason);
        }
        if (winDescriptionLayout.getVisibility() == View.VISIBLE) {
            oppBean.setWinDescription(winDescriptionEdit.getText().toString().trim());
        }

        if (loseDescriptionLayout.getVisibility() == View.VISIBLE) {
            oppBean.setLoseDescription(loseDescriptionEdit.getText().toString().trim());
        }


        // The customer id is always cleared; the customer name is taken from the first partner, or
        // is null when no partner row is left.
        oppBean.setOrgCustomerId(null);
        // The customer name is read before the filter below, so it can come from a partner whose
        // name is null.
        oppBean.setOrgCustomerName(partnerList.isEmpty() ? null : partnerList.get(0).getOrgCompany().getCompanyBaseInfo().getName());

        // Partners with a null company name are removed from partnerList itself, and that same
        // list is then set on the bean.
        Iterator<PartnerBean> iterator = partnerList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getOrgCompany().getCompanyBaseInfo().getName() == null)
                iterator.remove();
        }
        oppBean.setPartnerList(partnerList);
        oppBean.setOppProductNewList(productList);
        oppBean.setOppRelatedOrgContactList(contactList);

        String oppDescription = descriptionEdit.getText().toString().trim();


        oppBean.setDescription(oppDescription);
        // Null location parts are stored as empty strings; a city or district of 全部 is also stored
        // as empty, but a province is stored as is.
        oppBean.setProvince(province == null ? "" : province);
        oppBean.setCity(city == null ? "" : city.equals("全部") ? "" : city);
        oppBean.setDistrict(district == null ? "" : district.equals("全部") ? "" : district);
        // Display text is parsed with displayFormat and reformatted with serverFormat; empty text
        // throws, so a cleared date leaves the bean's earlier value.
        try {
            oppBean.setPromiseTime(DateFormats.serverFormat.format(DateFormats.displayFormat.parse(promiseTimeValue.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            oppBean.setDeliveryDate(DateFormats.serverFormat.format(DateFormats.displayFormat.parse(deliveryDateValue.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oppBean.setBusinessOrigin(businessOrigin);
        oppBean.setBusinessOriginContent(businessOriginContent);
        oppBean.setOriginCompanyId(originCompanyId);
        oppBean.setOriginCompanyName(originCompanyName);
        oppBean.setOriginContactId(originContactId);
        oppBean.setOriginContactName(originContactName);
        // Writes each row's current text back into customFields, using the same row positions and
        // type mapping as hasChanges.
        for (int i = 0; i < customFields.size(); i++) {
            LinearLayout item = (LinearLayout) (customFieldContainer.getChildAt(i * 2 + 1));
            int fieldType = customFields.get(i).getCustomFieldType();
            switch (fieldType) {
                case 0:
                case 1:
                case 2:
                    customFields.get(i).setValue(((EditText)item.findViewById(R.id.et_value)).getText().toString());
                    break;

                case 3:
                case 4:
                case 5:
                    customFields.get(i).setValue(((TextView)item.findViewById(R.id.tv_value)).getText().toString());
                    break;
                default:break;
            }
        }
        // The bean receives the customFields list itself, now holding the updated values.
        oppBean.setCustomValueList(customFields);
    }


    /**
     * Fetches business origins with ApiRequests.getOriginList and fills the parallel name and id
     * arrays on success; errors are ignored and leave any earlier data in place.
     */
    public void loadBusinessOrigins() {
        ApiRequests.getOriginList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray originListRequest = (JSONArray) response;
                // The JSONArray response is turned back into text and parsed by JsonUtils into
                // BusinessOriginBean objects.
                businessOrigins = JsonUtils.fromJsonArray(originListRequest.toString(), BusinessOriginBean[].class);
                // The arrays are rebuilt only when origins exist, so each index i holds the name
                // and id of the same origin.
                if (businessOrigins.size() > 0) {
                    businessOriginNames = new String[businessOrigins.size()];
                    businessOriginIds = new int[businessOrigins.size()];
                    for (int i = 0; i < businessOrigins.size(); i++) {
                        businessOriginNames[i] = businessOrigins.get(i).getName();
                        businessOriginIds[i] = businessOrigins.get(i).getId();
                    }
                } else {
                    // With no origins the row is hidden, and the arrays keep whatever they held
                    // before.
                    businessOriginLayout.setVisibility(View.GONE);
                }
            }

            // Failures are dropped silently: the row stays visible and the arrays are left
            // unchanged.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /*
     * Lets the user create or edit a B2B opportunity and send it to the server. A three-level region
     * list is read from a bundled JSON asset into three aligned lists, and the region picker uses
     * those lists to build the address text. A popup fetched from the server picks the business-origin
     * content, and each new choice clears any origin company and contact. submitOpportunity saves
     * oppBean; on success it returns the server's copy to the caller with RESULT_OK, and on failure it
     * re-enables the save button.
     */
    public void submitOpportunity() {
        LoadingDialogUtil.showLoading(activity, "");

        // The request sends oppBean as it is. The activity finishes only on success.
        ApiRequests.saveOpp(activity, oppBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {


                JSONObject res = (JSONObject) response;
                // The check runs before oppBean is replaced below; after the replacement it would
                // test the server's copy, not the object the user started with.
                if (oppBean.getId() != null) {
                    Toast.makeText(activity, "信息更新成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(activity, "机会创建成功", Toast.LENGTH_SHORT).show();

                }

                // Returns the server's version to the caller, so fields set by the server are
                // included in the result.
                oppBean = JsonUtils.fromJsonObject(res, OppBean.class);
                LoadingDialogUtil.dismissLoading();
                Intent intent = getIntent();
                // The launching intent itself carries the result back under the key "b2bOppBean".
                intent.putExtra("b2bOppBean", (Parcelable) oppBean);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Success finishes the activity, so the button is re-enabled only here, which lets
                // the user try again.
                saveButton.setEnabled(true);
                NetworkResponse response = error.networkResponse;
                // A toast appears only for a 400 response with a body; the message comes from its
                // "message" field. Other failures, and bodies that fail to parse, show nothing.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String jsonString = new String(response.data);
                        JSONObject json = new JSONObject(jsonString);
                        String message = json.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }


    /**
     * Reads the asset as an object of province → object of city → object of district → array of
     * strings. The strings are read and thrown away, so only the names are kept.
     */
    private void loadAddressData () {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("new_address_data.json");
            JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String province = jsonReader.nextName();
                firstLevelOptions.add(province);
                ArrayList<String> cities = new ArrayList();
                ArrayList districtz = new ArrayList();
                // Provinces other than these four get a leading "全部" city, paired with a
                // one-element district list [""], so index 0 can select the whole province. For
                // the four, index 0 is a real city.
                if (!(province.equals("北京") || province.equals("上海") || province.equals("天津") || province.equals("重庆"))) {
                    cities.add("全部");
                    ArrayList<String> districtList = new ArrayList();
                    districtList.add("");
                    districtz.add(districtList);
                }
                // Example: a province with cities A and B ends up as cities ["全部","A","B"] and
                // districts [[""],["全部",…A's],["全部",…B's]].
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String city = jsonReader.nextName();
                    cities.add(city);
                    ArrayList<String> districts = new ArrayList<>();
                    // Each real city's district list starts with "全部", so district index 0 selects
                    // the whole city.
                    districts.add("全部");
                    jsonReader.beginObject();

                    while (jsonReader.hasNext()) {
                        String district = jsonReader.nextName();
                        districts.add(district);
                        // The array must be consumed for the reader to move on to the next
                        // district name.
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            jsonReader.nextString();
                        }
                        jsonReader.endArray();
                    }
                    jsonReader.endObject();
                    districtz.add(districts);
                }
                jsonReader.endObject();
                // Both lists are appended only after the province's object has been fully read,
                // which keeps them aligned with firstLevelOptions.
                cityList.add(cities);
                districtList.add(districtz);

            }
            jsonReader.endObject();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        messageHandler.sendEmptyMessage(291);
    }
    /**
     * Needs businessOrigin to be set, because its id is read straight away. Fetches that origin's
     * contents and shows them as a popup of id and name pairs.
     */
    private void loadOriginOptions () {
        LoadingDialogUtil.showLoading(activity,"");
        ApiRequests.getOriginContentList(activity, businessOrigin.getId().intValue(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray res = (JSONArray) response;
                List<BusinessOriginContentBean> contents = JsonUtils.fromJsonArray(res.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                // names and codes are parallel arrays built from the same index; ids are narrowed
                // to int.
                final String[] names = new String[contents.size()];
                final int[] codes = new int[contents.size()];
                for (int i = 0; i < contents.size(); i++) {
                    names[i] = contents.get(i).getName();
                    codes[i] = contents.get(i).getId().intValue();
                }
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<>();

                for (int i = 0; i < names.length; i++) {
                    // An item is shown as selected when its name equals the current extra text, so
                    // several items with the same name would all show as selected.
                    items.add(new KeyValueBean(codes[i], names[i],
                            names[i].equals(businessOriginExtra.getText().toString())));
                }
                popup.setItems(items);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        for (BusinessOriginContentBean bean : contents) {
                            if(bean.getId().equals(item.getCode())){
                                businessOriginContent = bean;
                                break;
                            }
                        }
                        businessOriginExtra.setText(item.getName());
                        // A new content choice hides the origin section and clears the hint and
                        // any origin company or contact picked before.
                        businessOriginSection.setVisibility(View.GONE);
                        businessOriginHint.setText(null);
                        originCompanyId = null;
                        originCompanyName = null;
                        originContactId = null;
                        originContactName = null;
                    }
                });
                popup.showAtBottom(titleView);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
    /**
     * Needs loadAddressData to have filled the three lists first, because the picker and the index
     * lookups read them.
     */
    private void showAddressPicker() {

        OptionsPickerView<String> pvOptions = new OptionsPickerView (this);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect (int options1, int options2, int options3) {
                provinceIndex = options1;
                cityIndex = options2;
                districtIndex = options3;

                // Each lookup falls back to "" when its list is empty, for example when the asset
                // did not load.
                province =  firstLevelOptions.size() > 0 ? firstLevelOptions.get(options1) : "";
                city =  cityList.size() > 0&&cityList.get(options1).size() > 0 ? cityList.get(options1).get(options2) : "";
                district =  districtList.size() > 0&&districtList.get(options1).size() > 0 &&  districtList.get(options1).get(options2).size() > 0      ? districtList.get(options1).get(options2).get(options3) : "";
                // The city check comes first, so the [""] district list paired with a "全部" city is
                // never used. Examples with province P, city C and district D: city "全部" gives
                // "P"; district "全部" gives "PC", or "P" if P equals C; otherwise "PCD", or "CD" if
                // P equals C.
                String myAddress = city.equals("全部") ? province : (district.equals("全部") ? (province.equals(city) ? province : province + city) : (province.equals(city) ? city + district : province + city + district));

                addressText.setText(myAddress);


            }
        });
        pvOptions.setPicker(firstLevelOptions, cityList, districtList, true);
        // Reopens the picker at the last selection; on the first open it starts at index 0 of each
        // level.
        pvOptions.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(true);
        pvOptions.setTitle("选择地区");
        pvOptions.show();
    }

    /*
     * Merges the results of child screens into the in-memory state of an opportunity create/edit form.
     * That state covers products, related contacts, partner companies and their partner types, win and
     * lose reasons, opportunity type, stage and business origin. The request code picks which intent
     * extras are read. Lists are changed in place and handed back to their adapter, and the matching
     * RecyclerView then takes focus. Edits to an existing row rely on partnerClickPos or
     * productClickPos already pointing at the row that opened the child screen. The business-origin
     * branches keep their fields mutually exclusive by clearing whichever fields the new choice does
     * not use.
     */

    /**
     * Only RESULT_OK is handled; cancelled or failed results leave every field and view as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_PRODUCT_DETAIL:
                    // Edit of an existing product: the row at productClickPos is removed, and it
                    // is re-inserted at the same index only when b2bOppProductBeanChange is true.
                    // For example, [A,B,C] with index 1 becomes [A,B',C], or [A,C] when the flag
                    // is false.
                    OppProductNewBean returnedBean = data.getParcelableExtra("b2bOppProductBean");
                    if (returnedBean != null) {
                        boolean operation = data.getBooleanExtra("b2bOppProductBeanChange", false);
                        // Removing before inserting keeps the edited product at its original
                        // position instead of shifting the rows after it.
                        productList.remove(productClickPos);
                        if (operation) {
                            productList.add(productClickPos, returnedBean);
                        }
                        productAdapter.setData(productList);
                        productRecycler.requestFocus();
                    }

                    break;
                case REQUEST_SELECT_PARTNER_TYPE:
                    // Partner type chosen for the row at partnerClickPos; the type is checked
                    // against every other partner before it is applied.
                    PartnerTypeBean pickedType = (PartnerTypeBean) data.getSerializableExtra("selectedBean");
                    for (int i = 0; i < partnerList.size(); i++) {
                        // Only the first entry of each partner's typeList is compared, and
                        // partners with an empty typeList are skipped.
                        if (i != partnerClickPos && partnerList.get(i).getTypeList().size() > 0 && partnerList.get(i).getTypeList().get(0).getOppPartnerType().getId().equals(pickedType.getId())) {
                            String clickedCompanyName = partnerList.get(partnerClickPos).getOrgCompany().getCompanyBaseInfo().getName();
                            String otherCompanyName = partnerList.get(i).getOrgCompany().getCompanyBaseInfo().getName();
                            // If either company name is missing, the pair cannot be compared and
                            // the conflict is ignored.
                            if (clickedCompanyName == null || otherCompanyName == null) {
                                continue;
                            }
                            // When getDataAdd is true, several companies may share this type, so
                            // only an identical company name is rejected.
                            if (pickedType.getDataAdd()) {
                                if (!clickedCompanyName.equals(otherCompanyName)) {
                                    continue;
                                }
                                Toast.makeText(activity, "填写信息重复，填写失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Without getDataAdd, an identical name is reported as a duplicate,
                            // and a different name is refused because only one company may hold
                            // the type. For example, two rows named X and Y with the same
                            // single-holder type produce the second toast.
                            if (clickedCompanyName.equals(otherCompanyName)) {
                                Toast.makeText(activity, "填写信息重复，填写失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(activity, "仅可有一家企业为" + pickedType.getName(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // All checks passed: the type code is copied, and the first type entry is
                    // reused, or one is created when typeList is empty.
                    PartnerBean partnerBean = partnerList.get(partnerClickPos);
                    partnerBean.setType(pickedType.getType());
                    if (partnerBean.getTypeList().size() > 0) {
                        partnerBean.getTypeList().get(0).setOppPartnerType(pickedType);
                    } else {
                        PartnerOppPartnerTypeBean typeBean = new PartnerOppPartnerTypeBean();
                        typeBean.setOppPartnerType(pickedType);
                        partnerBean.getTypeList().add(typeBean);
                    }
                    partnerAdapter.setData(partnerList);
                    companyRecycler.requestFocus();
                    break;
                case 1105:
                    // Related contact picked; it is added only if no existing entry has the same
                    // org contact id.
                    OppContactListBean b2bOrgContactBean = (OppContactListBean) data.getSerializableExtra("b2bOrgContactBean");

                    if (b2bOrgContactBean != null) {
                        boolean isNew = true;
                        for (OppRelatedOrgContactBean bean : contactList) {
                            if(bean.getOrgContact().getId().equals(b2bOrgContactBean.getId())) {
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) {
                            // The new list entry is built from just the returned id and name.
                            FullOrgContactBean orgContactListBean = new FullOrgContactBean();
                            orgContactListBean.setId(b2bOrgContactBean.getId());
                            orgContactListBean.getBaseInfo().setName(b2bOrgContactBean.getName());
                            OppRelatedOrgContactBean oppRelatedOrgContactBean = new OppRelatedOrgContactBean();
                            oppRelatedOrgContactBean.setOrgContact(orgContactListBean);

                            contactList.add(oppRelatedOrgContactBean);
                            contactAdapter.setContacts(contactList);
                            contactRecycler.requestFocus();
                        } else {
                            // A duplicate id leaves contactList unchanged and only shows a toast.
                            Toast.makeText(activity, "该联系人已存在列表中了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1106:
                    // New product; duplicates are detected by name. A product with a null name
                    // never matches, so unnamed products are always added.
                    OppProductNewBean b2bOppProductBean = data.getParcelableExtra("b2bOppProductBean");
                    if (b2bOppProductBean != null) {
                        boolean isNew = true;
                        for (OppProductNewBean bean : productList) {
                            if(bean.getName() != null && b2bOppProductBean.getName() != null && bean.getName().equals(b2bOppProductBean.getName())) {
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) {
                            //新建
                            productList.add(b2bOppProductBean);
                            productAdapter.setData(productList);
                            productRecycler.requestFocus();
                        } else {
                            Toast.makeText(activity, "已存在该产品, 无法重复添加", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1121:
                    // The comma-separated names are shown as is, while winReason stores them
                    // joined by underscores, so "A,B" becomes "A_B". A null or empty string leaves
                    // the builder empty and sets winReason to null.
                    String winReasonNames = data.getStringExtra(Consts.nameKey);
                    winReasonText.setText(winReasonNames);
                    StringBuilder winReasonBuilder = new StringBuilder();
                    if (winReasonNames != null && winReasonNames.length() > 0) {
                        String[] split = winReasonNames.split(",");
                        for (String s : split) {
                            winReasonBuilder.append(s).append("_");
                        }
                    }
                    // The substring drops the trailing underscore added after the last name.
                    winReason = winReasonBuilder.length() > 0 ? winReasonBuilder.substring(0, winReasonBuilder.length() - 1) : null;
                    break;
                case 1122:
                    // Same conversion as the win reason: the text view gets the comma form and
                    // loseReason gets the underscore form, or null.
                    String loseReasonNames = data.getStringExtra(Consts.nameKey);
                    loseReasonText.setText(loseReasonNames);
                    StringBuilder loseReasonBuilder = new StringBuilder();
                    if (loseReasonNames != null && loseReasonNames.length() > 0) {
                        String[] split = loseReasonNames.split(",");
                        for (String s : split) {
                            loseReasonBuilder.append(s).append("_");
                        }
                    }
                    loseReason = loseReasonBuilder.length() > 0 ? loseReasonBuilder.substring(0, loseReasonBuilder.length() - 1) : null;
                    break;
                case 1138:
                    // Opportunity type changed: labels are refreshed first, then the custom fields
                    // are refiltered for the new type and rebuilt.
                    oppType = (OppType) data.getSerializableExtra(Consts.typeKey);
                    oppTypeView.setText(oppType.getName());
                    //字段标签
                    applyFieldDefines();

                    //自定义字段
                    customFields.clear();
                    // Keeps the fields whose oppTypeId equals the new type's id; fields for other
                    // types are dropped from customFields but stay in allCustomFields.
                    for(CustomFieldBean bean : allCustomFields) {
                        if(oppType.getId().equals(bean.getOppTypeId())) {
                            customFields.add(bean);
                        }
                    }
                    addCustomFields();
                    break;
                case 1100:
                    // Stage picked: all six win and lose sections are hidden first, so only the
                    // sections for the new stage reappear.
                    stage = (Integer) data.getSerializableExtra(Consts.statusKey);
                    winTimeLayout.setVisibility(View.GONE);
                    loseLayout.setVisibility(View.GONE);
                    winReasonLayout.setVisibility(View.GONE);
                    loseReasonLayout.setVisibility(View.GONE);
                    winDescriptionLayout.setVisibility(View.GONE);
                    loseDescriptionLayout.setVisibility(View.GONE);
                    // Each case sets a built-in label and then replaces it with the name of the
                    // first stageFieldDefines entry whose value matches that stage's key.
                    switch (stage) {
                        case -5:
                            stageText.setText("其他状态5");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("other5")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -4:
                            stageText.setText("其他状态4");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("other4")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -3:
                            stageText.setText("其他状态3");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("other3")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -2:
                            stageText.setText("其他状态2");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("other2")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -1:
                            stageText.setText("其他状态1");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("other1")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 0:
                            stageText.setText("机会");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("opp")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1:
                            stageText.setText("线索");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("lead")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            stageText.setText("意向");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("intention")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 3:
                            stageText.setText("快赢啦");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("forecast")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 4:
                            stageText.setText("赢得");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("won")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            // Won stage: the win time section always shows, and the reason and
                            // description sections show only when
                            // SessionManager.oppWinReasonEnable is set.
                            winTimeLayout.setVisibility(View.VISIBLE);
                            if (SessionManager.oppWinReasonEnable) {
                                winReasonLayout.setVisibility(View.VISIBLE);
                                winDescriptionLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            stageText.setText("交付结束");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("close")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 6:
                            stageText.setText("使用结束");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("end")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 7:
                            stageText.setText("快输了");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("preClose")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        // Codes 8 to 11 share the "lose" label key and the lose section.
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            stageText.setText("丢失");
                            if (stageFieldDefines != null) {
                                for (PreFieldDefine preFieldDefine : stageFieldDefines) {
                                    if (preFieldDefine.getValue().equals("lose")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            loseLayout.setVisibility(View.VISIBLE);
                            // The lose reason and description sections depend on
                            // SessionManager.oppLoseReasonEnable, in the same way as the win case.
                            if (SessionManager.oppLoseReasonEnable) {
                                loseReasonLayout.setVisibility(View.VISIBLE);
                                loseDescriptionLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Unlisted codes keep the previous stage label with every win and lose
                        // section hidden.
                        default:
                            break;
                    }

                    // Runs after the visibility above is final, so the required markers follow the
                    // sections shown for this stage.
                    applyRequiredMarkers();
                    break;
                case REQUEST_SELECT_COMPANY_With_SAVE:
                    // Company name set for the partner at partnerClickPos; it is compared with
                    // every other partner whose first type has the same id as this row's first
                    // type.
                    String partnerCompanyName = data.getStringExtra(Consts.nameKey);
                    if (partnerCompanyName != null) {
                        for (int i = 0; i < partnerList.size(); i++) {
                            if (i != partnerClickPos && partnerList.get(i).getTypeList().get(0).getOppPartnerType().getId().equals(partnerList.get(partnerClickPos).getTypeList().get(0).getOppPartnerType().getId())) {
                                // A matching name is rejected as a duplicate. A different name is
                                // rejected only when the other row's type has getDataAdd null or
                                // false, meaning one company per type.
                                if (partnerCompanyName.equals(partnerList.get(i).getOrgCompany().getCompanyBaseInfo().getName())) {
                                    Toast.makeText(activity, "填写信息重复，填写失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Boolean dataAdd = partnerList.get(i).getTypeList().get(0).getOppPartnerType().getDataAdd();
                                if (dataAdd == null || !dataAdd) {
                                    Toast.makeText(activity, "仅可有一家企业为" + partnerList.get(i).getTypeList().get(0).getOppPartnerType().getName(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no conflict was found or the name is null; the id is cleared so
                    // the row carries only the entered name.
                    partnerList.get(partnerClickPos).getOrgCompany().getCompanyBaseInfo().setName(partnerCompanyName);
                    partnerList.get(partnerClickPos).getOrgCompany().setId(null);
                    partnerAdapter.setData(partnerList);
                    companyRecycler.requestFocus();
                    break;
                case 1092:
                    // Predefined origin content chosen: its name is shown, the company section is
                    // hidden and the company and contact fields are all cleared.
                    businessOriginContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
                    businessOriginExtra.setText(businessOriginContent.getName());
                    businessOriginSection.setVisibility(View.GONE);
                    businessOriginHint.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContactId = null;
                    originContactName = null;
                    break;
                case 1080:
                    // Contact picked under the selected origin company: the company fields stay as
                    // they are, and the contact name is shown in the hint.
                    FullOrgContactBean fullOrgContactBean = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = fullOrgContactBean.getId();
                    originContactName = fullOrgContactBean.getBaseInfo().getName();
                    businessOriginHint.setText(originContactName);
                    businessOriginContent = null;
                    break;
                case 1079:
                    // Origin company picked: the section below it is shown so a contact can
                    // follow, and any previous contact and origin content are cleared.
                    OrgCompanySelectBean selectBean = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    originCompanyId = selectBean.getId();
                    originCompanyName = selectBean.getName();
                    businessOriginExtra.setText(originCompanyName);
                    businessOriginSection.setVisibility(View.VISIBLE);
                    businessOriginHint.setText(null);
                    originContactId = null;
                    originContactName = null;
                    businessOriginContent = null;
                    break;
                case 1091:
                    // Lead origin: the returned OppBean id and name are stored in the contact
                    // fields, and the company fields are cleared.
                    com.jaldevia.swan.entity.b2b.OppBean leadBean = (com.jaldevia.swan.entity.b2b.OppBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = leadBean.getId();
                    originContactName = leadBean.getName();
                    businessOriginExtra.setText(originContactName);
                    businessOriginSection.setVisibility(View.GONE);
                    businessOriginHint.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    businessOriginContent = null;
                    break;
                case 1081:
                    // Colleague origin: stored in the contact fields like the lead branch, with
                    // the company section hidden and the company fields cleared.
                    ListEmployeeBean listEmployeeNewBean = (ListEmployeeBean) data.getSerializableExtra(Consts.colleagueKey);
                    originContactId = listEmployeeNewBean.getId();
                    originContactName = listEmployeeNewBean.getName();
                    businessOriginExtra.setText(originContactName);
                    businessOriginSection.setVisibility(View.GONE);
                    businessOriginHint.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    businessOriginContent = null;
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * Builds the create-and-edit screen for a B2B opportunity. Several server requests load the field
     * definitions for the opportunity and its products, the partner relation types and the custom
     * fields, and each reply fills the lists and adapters held in fields. The definition, partner and
     * product-field replies share the completedRequests counter, which each compares with the static
     * mode; only the reply that finds them equal applies the field definitions and closes the loading
     * dialog. applyRequiredMarkers then walks the definitions and the custom fields to show or hide
     * the required marker on each label. onBackPressed asks before dropping unsaved changes.
     */
    /**
     * Screen that edits one opportunity. oppBean is null when a new one is being created, and that
     * null check picks the create or the edit branch in loadPartners and loadProductFields.
     */


    //必填标记

    private void applyRequiredMarkers() {
        //前端字段必填&相关字段添加
        if (preFieldDefines != null) {
            // Each definition is matched by its value key, and keys without a case are ignored.
            // When preFieldDefines is null, this whole block is skipped and only the custom-field
            // markers are updated.
            for (PreFieldDefine define : preFieldDefines) {
                // Every case first clears its marker before it may set it again. Calling this
                // method again after isOverLimit() or the definitions change therefore removes
                // markers that no longer apply.
                switch (define.getValue()) {
                    case "businessOrigin":
                        //机会来源
                        businessOriginText.setCompoundDrawables(null, null, null, null);
                        secondSourceName.setCompoundDrawables(null, null, null, null);
                        businessOriginChannelText.setCompoundDrawables(null, null, null, null);
                        // The marker needs both the definition's required flag and isOverLimit()
                        // to be true. A null required flag counts as not required.
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            // setCompoundDrawables draws a drawable within its own bounds, so they
                            // are set to the drawable's minimum size first; without this the
                            // bounds stay empty and the marker does not show. One drawable
                            // instance is shared by the three origin labels.
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            businessOriginText.setCompoundDrawables(markerDrawable, null, null, null);
                            secondSourceName.setCompoundDrawables(markerDrawable, null, null, null);
                            businessOriginChannelText.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "deliveryDate":
                        //预计提货日期
                        deliveryDateName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            deliveryDateName.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "promiseTime":
                        //预计赢得日期
                        promiseTimeName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            promiseTimeName.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "province":
                        //项目地区
                        addressName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            addressName.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "description":
                        //需求说明
                        addCompanyIcon.setVisibility(View.GONE);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            addCompanyIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "oppRelatedOrgContactList":
                        //项目联系人
                        contactAdapter.setShowRequiredMark(false);
                        // For contacts the adapter draws the marker itself, and required plus
                        // isOverLimit() decides it. notifyDataSetChanged() redraws the rows so they pick up the
                        // flag.
                        if (define.getRequired() != null && define.getRequired()) {
                            contactAdapter.setShowRequiredMark(isOverLimit());
                        }
                        contactAdapter.notifyDataSetChanged();
                        break;
                    case "oppProductNewList":
                        //产品
                        productAdapter.setStage(stage);
                        productAdapter.notifyDataSetChanged();
                        break;
                    case "partnerList":
                        //相关公司
                        partnerAdapter.setShowRequired(define.getRequired() != null ? define.getRequired() : false);
                        partnerAdapter.notifyDataSetChanged();
                        break;
                    case "status":
                        //状态
                        statusName.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            statusName.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "name":
                        //机会名称
                        if (define.getRequired() != null && define.getRequired()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            nameLabel.setCompoundDrawables(markerDrawable, null, null, null);
                        } else {
                            nameLabel.setCompoundDrawables(null, null, null, null);
                        }
                }
            }
        }

        //自定义字段必填标记
        for (int i = 0; i < customFields.size(); i++) {
            TextView customLabel = (TextView) customFieldContainer.getChildAt(i * 2 + 1).findViewById(R.id.tv_name);
            customLabel.setCompoundDrawables(null, null, null, null);
            // Same rule as the built-in fields: a non-null true required flag and isOverLimit()
            // are both needed.
            if (customFields.get(i).getRequired() != null && customFields.get(i).getRequired() && isOverLimit()) {
                Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                customLabel = (TextView) customFieldContainer.getChildAt(i * 2 + 1).findViewById(R.id.tv_name);
                customLabel.setCompoundDrawables(markerDrawable, null, null, null);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before either branch runs, whether the screen closes or asks
        // first.
        AppUtils.hideKeyboard(activity);
        //是否放弃此次编辑
        if (hasChanges()) {
            // With unsaved changes the user must confirm. Confirming returns RESULT_CANCELED and
            // closes the screen; cancelling leaves it open with its edits kept.
            DialogUtils.showConfirmDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
                @Override
                public void onConfirm() {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // Nothing changed, so the screen closes at once with the same RESULT_CANCELED result.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    //向服务器请求前端字段需求，动态加减字段
    private void loadPreFieldDefines() {
        // Requests definitions with argument 3, the same type that is set on the built-in defaults
        // below.
        ApiRequests.getPreFieldDefines(activity, 3, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                preFieldDefines = JsonUtils.fromJsonArray(data.toString(), PreFieldDefine[].class);
                // A non-empty server list is put into the natural order of PreFieldDefine by
                // Collections.sort. An empty list gets ten built-in definitions instead.
                if (preFieldDefines.size() > 0) {
                    Collections.sort(preFieldDefines);
                } else {
                    // Every default carries id -1, the current organization id and type 3. They
                    // are inserted at indexes 0 to 9 in this order: name, status, partnerList,
                    // oppProductNewList, oppRelatedOrgContactList, description, province,
                    // promiseTime, deliveryDate, businessOrigin. Only name and status are
                    // required.
                    PreFieldDefine preFieldDefine1 = new PreFieldDefine();
                    preFieldDefine1.setEnable(true);
                    preFieldDefine1.setId(-1); //手动添加个id = -1,表示手动添加的
                    preFieldDefine1.setName("机会名称");
                    preFieldDefine1.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine1.setRequired(true);
                    preFieldDefine1.setType(3);
                    preFieldDefine1.setValue("name");
                    preFieldDefines.add(0, preFieldDefine1);
                    PreFieldDefine preFieldDefine2 = new PreFieldDefine();
                    preFieldDefine2.setEnable(true);
                    preFieldDefine2.setId(-1); //手动添加个id
                    preFieldDefine2.setName("机会状态");
                    preFieldDefine2.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine2.setRequired(true);
                    preFieldDefine2.setType(3);
                    preFieldDefine2.setValue("status");
                    preFieldDefines.add(1, preFieldDefine2);
                    PreFieldDefine preFieldDefine3 = new PreFieldDefine();
                    preFieldDefine3.setEnable(true);
                    preFieldDefine3.setId(-1); //手动添加个id
                    preFieldDefine3.setName("相关公司");
                    preFieldDefine3.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine3.setRequired(false);
                    preFieldDefine3.setType(3);
                    preFieldDefine3.setValue("partnerList");
                    preFieldDefines.add(2, preFieldDefine3);
                    PreFieldDefine preFieldDefine4 = new PreFieldDefine();
                    preFieldDefine4.setEnable(true);
                    preFieldDefine4.setId(-1); //手动添加个id
                    preFieldDefine4.setName("产品");
                    preFieldDefine4.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine4.setRequired(false);
                    preFieldDefine4.setType(3);
                    preFieldDefine4.setValue("oppProductNewList");
                    preFieldDefines.add(3, preFieldDefine4);
                    PreFieldDefine preFieldDefine5 = new PreFieldDefine();
                    preFieldDefine5.setEnable(true);
                    preFieldDefine5.setId(-1); //手动添加个id
                    preFieldDefine5.setName("项目联系人");
                    preFieldDefine5.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine5.setRequired(false);
                    preFieldDefine5.setType(3);
                    preFieldDefine5.setValue("oppRelatedOrgContactList");
                    preFieldDefines.add(4, preFieldDefine5);
                    PreFieldDefine preFieldDefine6 = new PreFieldDefine();
                    preFieldDefine6.setEnable(true);
                    preFieldDefine6.setId(-1); //手动添加个id
                    preFieldDefine6.setName("需求说明");
                    preFieldDefine6.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine6.setRequired(false);
                    preFieldDefine6.setType(3);
                    preFieldDefine6.setValue("description");
                    preFieldDefines.add(5, preFieldDefine6);
                    PreFieldDefine preFieldDefine7 = new PreFieldDefine();
                    preFieldDefine7.setEnable(true);
                    preFieldDefine7.setId(-1); //手动添加个id
                    preFieldDefine7.setName("项目地区");
                    preFieldDefine7.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine7.setRequired(false);
                    preFieldDefine7.setType(3);
                    preFieldDefine7.setValue("province");
                    preFieldDefines.add(6, preFieldDefine7);
                    PreFieldDefine preFieldDefine8 = new PreFieldDefine();
                    preFieldDefine8.setEnable(true);
                    preFieldDefine8.setId(-1); //手动添加个id
                    preFieldDefine8.setName("预计赢得时间");
                    preFieldDefine8.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine8.setRequired(false);
                    preFieldDefine8.setType(3);
                    preFieldDefine8.setValue("promiseTime");
                    preFieldDefines.add(7, preFieldDefine8);
                    PreFieldDefine preFieldDefine10 = new PreFieldDefine();
                    // deliveryDate is the only default created disabled. It is built after
                    // businessOrigin's object is named but is inserted at index 8, ahead of
                    // businessOrigin at 9.
                    preFieldDefine10.setEnable(false);
                    preFieldDefine10.setId(-1); //手动添加个id
                    preFieldDefine10.setName("预计提货日期");
                    preFieldDefine10.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine10.setRequired(false);
                    preFieldDefine10.setType(3);
                    preFieldDefine10.setValue("deliveryDate");
                    preFieldDefines.add(8, preFieldDefine10);
                    PreFieldDefine preFieldDefine9 = new PreFieldDefine();
                    preFieldDefine9.setEnable(true);
                    preFieldDefine9.setId(-1); //手动添加个id
                    preFieldDefine9.setName("机会来源");
                    preFieldDefine9.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine9.setRequired(false);
                    preFieldDefine9.setType(3);
                    preFieldDefine9.setValue("businessOrigin");
                    preFieldDefines.add(9, preFieldDefine9);
                }
                //同步显示
                if (completedRequests == mode) {
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request still counts toward completion so that the loading dialog can
                // close. When the failure is the last reply, applyFieldDefines is not called.
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }

    //向服务器请求机会关系的的分类
    public void loadPartners() {
        // Fetches the partner relation types with argument 1. From them it builds the three
        // index-aligned lists partnerList, selectedIds and partnerNames, which partnerAdapter
        // shows.
        ApiRequests.getOppPartnerTypeList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                partnerTypes = JsonUtils.fromJsonArray(data.toString(), PartnerTypeBean[].class);
                // Create mode adds one empty partner row per type. The row whose type id matches
                // SessionManager.oppCustomerTypeId goes first with companyName, and the rest are
                // appended with no name. Example: types A, customer, B give rows customer, A, B
                // with names companyName, null, null.
                if (oppBean == null) {
                    for (PartnerTypeBean partnerType : partnerTypes) {
                        //手动构建一个数据
                        PartnerBean partner = new PartnerBean();
                        partner.setType(partnerType.getType());
                        PartnerOppPartnerTypeBean partnerOppPartnerType = new PartnerOppPartnerTypeBean();
                        partnerOppPartnerType.setOppPartnerType(partnerType);
                        // The type is wrapped in a PartnerOppPartnerTypeBean and appended to the
                        // row's typeList. Edit mode reads the same shape back through
                        // getTypeList().get(0).
                        partner.getTypeList().add(partnerOppPartnerType);
                        if (partnerType.getId() == SessionManager.oppCustomerTypeId) {
                            partner.getOrgCompany().getCompanyBaseInfo().setName(companyName);
                            // The customer is inserted at index 0 in all three lists together, so
                            // a row, its selected type and its name keep the same index.
                            partnerList.add(0, partner); //第一个添加客户
                            selectedIds.add(0, partnerType.getType()); //第一个为客户
                            partnerNames.add(0, companyName); //第一个为客户
                        } else {
                            partnerList.add(partner);
                            selectedIds.add(partnerType.getType());
                            partnerNames.add(null);
                        }
                    }
                    partnerAdapter.setData(partnerList);
                } else {
                    // 编辑
                    List<PartnerBean> partners = oppBean.getPartnerList();
                    // Edit mode copies the saved partners first. Each row's selected type comes
                    // from its first typeList entry, or is null when typeList is empty, and its
                    // name comes from the linked company.
                    partnerList.addAll(partners);
                    for (PartnerBean partner : partners) {
                        if (partner.getTypeList().size() > 0) {
                            selectedIds.add(partner.getTypeList().get(0).getOppPartnerType().getType());
                        } else {
                            selectedIds.add(null);
                        }
                        partnerNames.add(partner.getOrgCompany().getCompanyBaseInfo().getName());
                    }
                    //为没有对应机会关系的类型补一条数据
                    for (PartnerTypeBean partnerType : partnerTypes) {
                        // exist stays true when no saved partner's first type has this type's id,
                        // and only then is a placeholder row appended. Example: types with ids 1
                        // and 2 plus one saved partner of type 1 add a single row for type 2.
                        // Partners with an empty typeList never match.
                        boolean exist = true;
                        Iterator<PartnerBean> iterator = partners.iterator();
                        while (iterator.hasNext()) {
                            PartnerBean partner = iterator.next();
                            if (partner.getTypeList().size() > 0 && partner.getTypeList().get(0).getOppPartnerType().getId().equals(partnerType.getId())) {
                                exist = false;
                                break;
                            }
                        }
                        if (exist) {
                            //手动构建一个数据
                            PartnerBean partner = new PartnerBean();
                            partner.setType(partnerType.getType());
                            PartnerOppPartnerTypeBean partnerOppPartnerType = new PartnerOppPartnerTypeBean();
                            partnerOppPartnerType.setOppPartnerType(partnerType);
                            partner.getTypeList().add(partnerOppPartnerType);
                            partnerList.add(partner);
                            selectedIds.add(partner.getType());
                            partnerNames.add(null);
                        }
                    }
                    partnerAdapter.setData(partnerList);
                    // The company row can be hidden only in this edit branch, and only when
                    // SessionManager.oppEditCompany is false.
                    if (SessionManager.oppEditCompany == false) {
                        companyItem.setVisibility(View.GONE);
                    }
                }
                //同步显示
                if (completedRequests == mode) {
                    // Same completion check as in loadPreFieldDefines; the partner rows are
                    // already in the adapter when the definitions are applied.
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }

    //获取产品字段根据机会字段确定
    private void loadProductFields() {
        // Loads the product field definitions with argument 4 and gives them to productAdapter
        // before it receives any product data.
        ApiRequests.getPreFieldDefines(activity, 4, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                productFieldDefines = JsonUtils.fromJsonArray(data.toString(), PreFieldDefine[].class);
                productAdapter.setFieldDefines(productFieldDefines);
                if (oppBean != null) {
                    // In edit mode productList becomes the opportunity's own product list, so
                    // adapter edits change oppBean's list in place. Meanwhile oppProductCopies
                    // keeps a snapshot of each product as it was loaded, for later comparison.
                    productList = oppBean.getOppProductNewList();
                    for (OppProductNewBean oppProduct : productList) {
                        OppProductNewBean oppProductCopy = oppProduct.clone();
                        if (oppProduct.getProductNew() != null) {
                            // On the copy, productNew is replaced by its own clone, so the
                            // snapshot does not share the productNew object that the user edits.
                            oppProductCopy.setProductNew(oppProduct.getProductNew().clone());
                        }
                        oppProductCopies.add(oppProductCopy);
                    }
                }
                // In create mode productList keeps whatever list it already held, and it is still
                // passed to the adapter.
                productAdapter.setData(productList);
                //同步显示
                if (completedRequests == mode) {
                    // Same completion check as the other two tracked requests.
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }

    //得到自定义字段
    public void loadCustomFields() {
        // Loads the custom fields with argument 3. This request never touches completedRequests,
        // so it neither waits for nor delays the other loads, and its errors are ignored.
        ApiRequests.getCustomField(activity, 3, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                // With multiple opportunity types on, every field is kept in allCustomFields and
                // customFields starts empty, so applyRequiredMarkers has no custom rows to mark.
                // Otherwise all fields are shown at once through addCustomFields.
                if (SessionManager.enableOppType) { //判断是否开启多机会类型
                    allCustomFields = JsonUtils.fromJsonArray(data.toString(), CustomFieldBean[].class);
                    customFields = new ArrayList<>();
                } else {
                    customFields = JsonUtils.fromJsonArray(data.toString(), CustomFieldBean[].class);
                    addCustomFields();

                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /*
     * Fetches stage definitions of type 5 for a form screen, or builds a fixed fallback list when the
     * server returns none, and keeps them in stageFieldDefines. The numeric stage is then turned into a
     * label by finding the definition with the matching value. Next, preFieldDefines, customFields and
     * isOverLimit() decide which form views, adapters and custom-field rows show a required marker.
     * Each callback, success or error, bumps the shared completedRequests counter until it equals
     * mode. At that point the success path calls applyFieldDefines() and both paths close the loading
     * dialog, so several requests can share one spinner.
     */
    /**
     * Activity whose views and adapters get their labels and required markers from field definitions
     * loaded at run time, and which also acts as the click listener for its own views.
     */

    // Loads the stage field definitions (type 5), falls back to a default stage list when none exist,
    // then updates the stage label and the required markers on the form.
    private void loadFieldDefinitions() {
        // The 5 is the same type that every fallback entry below carries. Only one callback is
        // registered per call, and it runs once with success or error.
        ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {

                // The cast requires the result to be a JSONArray, or a ClassCastException stops
                // the callback before any label is set. The parsed list replaces whatever
                // stageFieldDefines held before.
                stageFieldDefines = JsonUtils.fromJsonArray(((JSONArray) result).toString(), PreFieldDefine[].class);
                // An empty response does not leave the list empty. The fourteen entries below are
                // appended, so the stage lookup always has names to search.
                if (stageFieldDefines.size() == 0) {
                    // No definitions on the server: use the default stage list
                    PreFieldDefine preFieldDefine = new PreFieldDefine();
                    // Every fallback entry uses id -1, type 5 and the session organization id,
                    // narrowed from SessionManager.organizationId to int. Name, value, number,
                    // required and enable vary per entry.
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("线索");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    // Only "lead" and the "opp" entry below are marked required in the fallback
                    // list.
                    preFieldDefine.setRequired(true);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("lead");
                    // Numbers in the fallback list are not in stage order. For example, preClose
                    // is 10, lead 20, other1 30 and won, close and end all 100, so nothing here
                    // can sort by number and expect a unique order.
                    preFieldDefine.setNumber(20);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("机会");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(true);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("opp");
                    preFieldDefine.setNumber(40);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("意向");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("intention");
                    preFieldDefine.setNumber(60);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("快赢啦");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("forecast");
                    preFieldDefine.setNumber(80);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("快输了");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("preClose");
                    // preClose sits between lose at 0 and lead at 20 by number, even though it is
                    // listed fifth.
                    preFieldDefine.setNumber(10);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态1");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other1");
                    preFieldDefine.setNumber(30);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态2");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other2");
                    preFieldDefine.setNumber(50);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态3");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other3");
                    preFieldDefine.setNumber(55);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    // "other4" is the only fallback entry with enable set to false. It is still
                    // searched by the case -4 label lookup, because that lookup ignores the enable
                    // flag.
                    preFieldDefine.setEnable(false);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态4");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other4");
                    preFieldDefine.setNumber(65);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态5");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other5");
                    preFieldDefine.setNumber(70);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("赢得");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("won");
                    // won, close and end share the number 100, so number alone cannot tell them
                    // apart. The value strings are what the switch below matches.
                    preFieldDefine.setNumber(100);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("交付结束");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("close");
                    preFieldDefine.setNumber(100);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("使用结束");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("end");
                    preFieldDefine.setNumber(100);
                    stageFieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("丢失");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("lose");
                    // lose carries number 0, the lowest of the fallback entries.
                    preFieldDefine.setNumber(0);
                    stageFieldDefines.add(preFieldDefine);
                }
                // When stage is null the label keeps its current text. A code with no case, such
                // as 12, also leaves stageText unchanged.
                if (stage != null)
                    switch (stage) {
                        // Each case first writes a built-in label, then overwrites it with the
                        // name of the first definition whose value matches. For example, stage 0
                        // shows "机会" unless a definition with value "opp" exists, in which case
                        // its server-side name wins. If no definition matches, the built-in text
                        // stays.
                        case 0:
                            stageText.setText("机会");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                // getValue() must be non-null for every definition scanned before
                                // a match. Otherwise equals throws a NullPointerException and the
                                // rest of the callback does not run.
                                if (defin.getValue().equals("opp")) {
                                    stageText.setText(defin.getName());
                                    // Only the first matching definition is used. A later
                                    // duplicate with the same value is ignored.
                                    break;
                                }
                            }
                            break;
                        case 1:
                            stageText.setText("线索");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("lead")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case 2:
                            stageText.setText("意向");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("intention")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Code 3 maps to value "forecast", not to a value named after the number.
                        case 3:
                            stageText.setText("快赢啦");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("forecast")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Code 4 maps to "won". Codes 5 and 6 map to "close" and "end", which
                        // share the same fallback number 100.
                        case 4:
                            stageText.setText("赢得");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("won")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case 5:
                            stageText.setText("交付结束");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("close")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case 6:
                            stageText.setText("使用结束");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("end")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Code 7 maps to "preClose", although preClose is listed fifth in the
                        // fallback list.
                        case 7:
                            stageText.setText("快输了");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("preClose")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Four codes, 8 through 11, all resolve to the single "lose" definition,
                        // so the label cannot tell them apart.
                        case 8:
                        case 10:
                        case 9:
                        case 11:
                            stageText.setText("丢失");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("lose")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Negative codes map in reverse order of listing: -1 to other1 up to -5 to
                        // other5.
                        case -5:
                            stageText.setText("其他状态5");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("other5")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -4:
                            stageText.setText("其他状态4");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("other4")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -3:
                            stageText.setText("其他状态3");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("other3")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -2:
                            stageText.setText("其他状态2");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("other2")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -1:
                            stageText.setText("其他状态1");
                            for (PreFieldDefine defin : stageFieldDefines) {
                                if (defin.getValue().equals("other1")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                    }
                // This loop runs over preFieldDefines, the form-field list, not over the stage
                // list just built. Only "oppProductNewList" uses the stage list.
                if (preFieldDefines != null) {
                    for (PreFieldDefine preFieldDefine : preFieldDefines) {
                        // Switching on a String throws a NullPointerException when getValue() is
                        // null. Values without a case are skipped.
                        switch (preFieldDefine.getValue()) {
                            case "description":
                                // A null enable flag counts as disabled, and then the view is left
                                // exactly as it was. Every enabled case clears its marker first,
                                // so a field that stopped being required loses its old marker when
                                // this runs again.
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    addCompanyIcon.setVisibility(View.GONE);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        // A required field gets its marker only when isOverLimit()
                                        // also returns true. A required field is therefore
                                        // unmarked whenever that call returns false.
                                        if (isOverLimit()) {
                                            addCompanyIcon.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                break;
                            case "province":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    addressName.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            // setCompoundDrawables draws the drawable with its
                                            // current bounds. Without setBounds the icon would
                                            // have zero size and not appear, which is why the
                                            // minimum width and height are applied first.
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            // The marker goes in the left slot, and top, right and
                                            // bottom are cleared.
                                            addressName.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            case "promiseTime":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    promiseTimeName.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            promiseTimeName.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            case "deliveryDate":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    deliveryDateName.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            deliveryDateName.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            case "businessOrigin":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    // One definition controls three text views together: origin,
                                    // origin name and origin channel are cleared and marked as a
                                    // group.
                                    businessOriginText.setCompoundDrawables(null, null, null, null);
                                    secondSourceName.setCompoundDrawables(null, null, null, null);
                                    businessOriginChannelText.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            // A single Drawable instance is placed on all three
                                            // views.
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            businessOriginText.setCompoundDrawables(icon, null, null, null);
                                            secondSourceName.setCompoundDrawables(icon, null, null, null);
                                            businessOriginChannelText.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            // No enable or required check is made here. Whenever this entry is
                            // present, the product adapter receives the full stage list and is
                            // refreshed.
                            case "oppProductNewList":
                                productAdapter.setStageDefines(stageFieldDefines);
                                productAdapter.notifyDataSetChanged();
                                break;
                            case "oppRelatedOrgContactList":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    // The adapter flag is reset to false first, then set to the
                                    // isOverLimit() result only when the field is required, so it
                                    // is true only when required and isOverLimit() is true.
                                    contactAdapter.setShowRequiredMark(false);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        contactAdapter.setShowRequiredMark(isOverLimit());
                                    }
                                    // The adapter is refreshed only when the definition is
                                    // enabled. A disabled definition leaves the adapter as it was.
                                    contactAdapter.notifyDataSetChanged();
                                }
                                break;
                            case "status":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    // The status marker is managed only for an opportunity that
                                    // already has an id, or when the session flag allows editing
                                    // status. On a brand-new record without the flag, statusName
                                    // keeps whatever drawable it had.
                                    if ((oppBean != null && oppBean.getId() != null) || SessionManager.oppEditStatus) {
                                        statusName.setCompoundDrawables(null, null, null, null);
                                        if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                            if (isOverLimit()) {
                                                Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                                statusName.setCompoundDrawables(icon, null, null, null);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

                // Custom-field markers follow the same rule as the built-in fields: clear first,
                // then mark when required and isOverLimit() is true. There is no enable check
                // here.
                if (customFields != null) {
                    for (int i = 0; i < customFields.size(); i++) {
                        // For i = 0 this reads child 1, and for i = 2 it reads child 5. If the
                        // container has fewer than 2 * size children, getChildAt returns null and
                        // findViewById throws. The row must also contain a view with id tv_name.
                        TextView nameText = (TextView) customFieldContainer.getChildAt(1 + i * 2).findViewById(R.id.tv_name);
                        nameText.setCompoundDrawables(null, null, null, null);
                        // A null required flag counts as not required, so the row stays unmarked.
                        if (customFields.get(i).getRequired() != null && customFields.get(i).getRequired()) {
                            if (isOverLimit()) {
                                Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                nameText.setCompoundDrawables(icon, null, null, null);
                            }
                        }
                    }
                }
                // With mode 0 the first callback finishes the load. With mode 1 the first callback
                // only bumps the counter to 1 and the second finishes it. applyFieldDefines() runs
                // only on this success path.
                if (completedRequests == mode) {
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    // Not the last expected callback: record completion and leave the loading
                    // dialog open for the remaining requests.
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure still counts toward mode, so the spinner closes even when this request
                // fails. applyFieldDefines() is not called here, and no labels or markers change
                // on error.
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }

    /*
     * Loads the opportunity types from the server for an opportunity create/edit screen. Once every
     * pending request has answered, it applies the field definitions and closes the loading dialog.
     * loadOppTypes stores the parsed types, shows the type row only for a new opportunity, and
     * preselects the type that an existing opportunity already carries. Completion is tracked by
     * comparing completedRequests with the static mode, so every request callback must use the same
     * check-or-increment step. isOverLimit reads stageFieldDefines and stage, and reports whether the
     * definition tied to the current stage has a count above SessionManager.oppDisplayRequired.
     */


    private void loadOppTypes() {
        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is cast to JSONArray, so any other response type throws
                // ClassCastException here.
                JSONArray response = (JSONArray) object;
                // The array is turned back into text and parsed into OppType elements.
                oppTypes = JsonUtils.fromJsonArray(response.toString(), OppType[].class);

                // A null bean or a bean without an id means a new opportunity, so the type row is
                // shown; when editing, the row keeps its current visibility.
                if (oppBean == null || oppBean.getId() == null) {
                    oppTypeLayout.setVisibility(View.VISIBLE);
                }

                if (oppBean != null && oppBean.getOppTypeId() != null) {
                    // The linear search stops at the first type with the same id; if none matches,
                    // the label and oppType keep their previous values. Ids are compared with
                    // equals, so boxed values match by value.
                    for (OppType type : oppTypes) {
                        if (type.getId().equals(oppBean.getOppTypeId())) {
                            oppTypeView.setText(type.getName());
                            oppType = type;
                            break;
                        }
                    }
                }

                // Check-or-increment: with mode 1, the first callback finds 0 and raises it to 1,
                // and the second finds 1 and finishes. Field definitions are applied only when the
                // last callback is a success.
                if (completedRequests == mode) {
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure still counts toward completion, but when it is the last response only
                // the dialog is dismissed and applyFieldDefines is not called.
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }



    /**
     * 判断之前阶段是否有展示重要性
     */
    private boolean isOverLimit() {
        if (stageFieldDefines != null) {
            // Each case maps the stage code to one definition key: -5 to -1 map to other5 through
            // other1, and 0 to 7 map to opp, lead, intention, forecast, won, close, end and
            // preClose. Codes outside -5 to 11 match no case and yield false.
            switch (stage) {
                case -5:
                    // Only the first definition with the matching key is checked; the inner break
                    // means later duplicates are never reached.
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("other5")) {
                            // The comparison is strict: with oppDisplayRequired 2, a number of 3
                            // returns true, while 2 falls to the break and yields false.
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -4:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("other4")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -3:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("other3")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -2:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("other2")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -1:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("other1")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 0:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("opp")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 1:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("lead")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 2:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("intention")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 3:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("forecast")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 4:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("won")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 5:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("close")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 6:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("end")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 7:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("preClose")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                // Codes 8 to 11 all share the lose definition.
                case 11:
                case 10:
                case 9:
                case 8:
                    for (PreFieldDefine preFieldDefine1 : stageFieldDefines) {
                        if (preFieldDefine1.getValue().equals("lose")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        // Reached when the definitions are absent, no key matches, or the matching count is not
        // above the limit.
        return false;
    }
}
