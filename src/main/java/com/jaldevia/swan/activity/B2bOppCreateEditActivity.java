/*
 * Sets up a form screen for an opportunity record. onCreate reads an OppBean from the "b2bOppBean"
 * extra and a company name from the Consts.Y extra, then calls initViews, initForm and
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

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this activity instead of being held per
     * screen.
     */
    private static int mode;

    private RecyclerView companyRecycler, productRecycler, contactRecycler;
    private ImageView backButton, addressIcon, originContactIcon, originCompanyIcon;
    private TextView titleView, saveButton, codeView, oppTypeView;
    private TextView amountText, stageText;
    private TextView companyLabel, contactLabel, addCompanyButton, productLabel, addProductButton, addContactButton;
    private TextView descriptionTitle, addressText, addressTitle, promiseTimeTitle;
    private TextView provinceText;
    private TextView promiseTimeText2;
    private TextView deliveryDateText2;
    private TextView promiseTimeText, deliveryDateTitle, deliveryDateText, businessOriginTitle, businessOriginText;
    private TextView businessOriginSourceText, secondSourceName, businessOriginExtra;
    private TextView loseTimeText, loseReasonText, winTimeText;
    private TextView statusText, loseTimeLabelView, loseTimeName, remarkView, contactText2;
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
    private List<OppProductNewBean> oppProducts;
    private List<OppRelatedOrgContactBean> orgContacts;
    private List<PartnerBean> partners;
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
    private String[] businessOriginNames;
    private int[] businessOriginIds;
    private BusinessOriginBean selectedBusinessOrigin;
    private Long originContactId, originCompanyId;
    private String originContactName, originCompanyName;
    private BusinessOriginContentBean businessOriginContent;
    private String companyName;
    private List<PartnerTypeBean> partnerTypeBeans;
    private List<PreFieldDefine> preFieldDefines, preFieldDefines2, extraPreFieldDefines;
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
        // Null when the intent has no value under the Consts.Y key.
        companyName = getIntent().getStringExtra(Consts.Y);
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
        // Fields hold whatever view their id names, so go by the id: loseTimeLabelView is this
        // row's status title and statusText its status name.
        loseTimeLabelView = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_opp_status_title);
        statusText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_opp_status_name);
        stageText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_opp_status_value);
        winTimeLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_win_time);
        winTimeName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_time_name);
        winTimeText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_time_value);
        winReasonLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_win_reason);
        // amountText and contactText2 are the win-reason name and value views of the status row.
        amountText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_reason_name);
        contactText2 = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_reason_value);
        winDescriptionLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_win_description);
        winDescriptionName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_win_description_name);
        winDescriptionEdit = (EditText) statusItem.findViewById(com.jaldevia.swan.R.id.et_win_description_value);
        loseLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_lose_time);
        loseTimeName = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_time_name);
        loseTimeText = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_time_value);
        loseReasonLayout = (LinearLayout) statusItem.findViewById(com.jaldevia.swan.R.id.ll_lose_reason);
        // remarkView is the lose-reason name view, paired with loseReasonText as its value.
        remarkView = (TextView) statusItem.findViewById(com.jaldevia.swan.R.id.tv_lose_reason_name);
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
        // provinceText is the address row's name view and addressText its value view, the one
        // messageHandler enables.
        provinceText = (TextView) addressItem.findViewById(com.jaldevia.swan.R.id.tv_address_name);
        addressText = (TextView) addressItem.findViewById(com.jaldevia.swan.R.id.tv_address_value);
        promiseTimeItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_promise_time_item, contentLayout, false);
        promiseTimeTitle = (TextView) promiseTimeItem.findViewById(com.jaldevia.swan.R.id.tv_promise_time_title);
        // promiseTimeText is the name view and promiseTimeText2 the value view of the promise time
        // row.
        promiseTimeText = (TextView) promiseTimeItem.findViewById(com.jaldevia.swan.R.id.tv_promise_time_name);
        promiseTimeText2 = (TextView) promiseTimeItem.findViewById(com.jaldevia.swan.R.id.tv_promise_time_value);
        deliveryItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_delivery_date_item, contentLayout, false);
        deliveryDateTitle = (TextView) deliveryItem.findViewById(com.jaldevia.swan.R.id.tv_delivery_date_title);
        // deliveryDateText is the name view and deliveryDateText2 the value view of the delivery
        // date row.
        deliveryDateText = (TextView) deliveryItem.findViewById(com.jaldevia.swan.R.id.tv_delivery_date_name);
        deliveryDateText2 = (TextView) deliveryItem.findViewById(com.jaldevia.swan.R.id.tv_delivery_date_value);
        // The source row has three levels, ll_source, ll_second_source and ll_third_source, each
        // with a name, a value and an icon.
        businessOriginItem = inflater.inflate(com.jaldevia.swan.R.layout.view_opp_source_item, contentLayout, false);
        businessOriginTitle = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_source_title);
        businessOriginLayout = (LinearLayout) businessOriginItem.findViewById(com.jaldevia.swan.R.id.ll_source);
        businessOriginText = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_source_name);
        businessOriginSourceText = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_source_value);
        // addressIcon is the first source level's icon, bound from iv_source in the source row.
        addressIcon = (ImageView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.iv_source);
        // The second level goes to originContactLayout with secondSourceName, businessOriginExtra
        // and originContactIcon.
        originContactLayout = (LinearLayout) businessOriginItem.findViewById(com.jaldevia.swan.R.id.ll_second_source);
        secondSourceName = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_second_source_name);
        businessOriginExtra = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_second_source_value);
        originContactIcon = (ImageView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.iv_second_source);
        // The third level goes to businessOriginSection with businessOriginChannelText,
        // businessOriginHint and originCompanyIcon.
        businessOriginSection = (LinearLayout) businessOriginItem.findViewById(com.jaldevia.swan.R.id.ll_third_source);
        businessOriginChannelText = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_third_source_name);
        businessOriginHint = (TextView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.tv_third_source_value);
        originCompanyIcon = (ImageView) businessOriginItem.findViewById(com.jaldevia.swan.R.id.iv_third_source);
    }

}
