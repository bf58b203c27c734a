/*
 * Creates or edits an organization contact through one long form of collapsible sections, then
 * sends the filled bean to the server. onCreate reads the contact, category and company id from
 * the intent, and initVisibility starts two loads at once: the predefine request that can reveal
 * optional sections, and a background parse of the bundled address tree. Whichever load ends
 * second closes the loading dialog, and the address parse posts a message whose handler fills the
 * form. Pickers and sub-screens report back through onActivityResult into fields that
 * collectFormData copies into the bean; saving uploads any new photo first.
 */
package com.jaldevia.swan.activity.business.contact;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PlaceItemAdapter;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.activity.BusinessRelationSelectActivity;
import com.jaldevia.swan.activity.ChooseEOContactActivity;
import com.jaldevia.swan.activity.ChooseRelatedCompanyActivity;
import com.jaldevia.swan.activity.CompanyMemberListActivity;
import com.jaldevia.swan.activity.ContactTypeSelectActivity;
import com.jaldevia.swan.activity.CustomOriginListActivity;
import com.jaldevia.swan.activity.IndustryListActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.OrgContactQueryContentBean;
import com.jaldevia.swan.json.OrganizationPredefine;
import com.jaldevia.swan.json.UserIdAndName;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.CategoryBean;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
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
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.view.TagSelectDialog;
import com.jaldevia.swan.widget.BitmapCache;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form widgets and the values chosen through dialogs and sub-screens. The contact bean
 * is filled into the widgets once the address tree is ready, and the widgets are copied back into
 * the same bean on save.
 */
public class OrgContactCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * Receives message 291 from the address-loading thread, so populateFromContact runs on the
     * thread that created the handler, which is the activity's thread. ActivityHandler keeps only
     * a weak reference to the activity.
     */
    private Handler handler = new ActivityHandler(this);
    private ImageView backButton;
    private TextView titleText;
    private TextView saveText;
    private RoundImageView contactIcon;
    private EditText contactNameEdit;
    /**
     * Each collapsible section has three parts that onClick flips together: a title whose selected
     * state means expanded, a divider line shown while collapsed, and a content layout shown while
     * expanded.
     */
    private TextView contactInfoTitle;
    private View contactInfoLine;
    private LinearLayout contactInfoLayout;
    /**
     * Mobile, fixed and email rows are inflated from view_contact_add_item. hasUnsavedChanges
     * compares the children by position with the contact's lists, so the child order matters.
     */
    private LinearLayout mobileNumberLayout;
    private ImageView addMobileButton;
    private LinearLayout fixedNumberLayout;
    private ImageView addFixedButton;
    private LinearLayout emailLayout;
    private ImageView addEmailButton;
    /**
     * Each address row was given an entry number in the four index lists when it was created, and
     * its click listeners read only that entry.
     */
    private LinearLayout addressLayout;
    private ImageView addAddressButton;
    private EditText weChatEdit;
    private EditText qqEdit;
    private TextView basicInfoTitle;
    private View basicInfoLine;
    private LinearLayout basicInfoLayout;
    private EditText englishNameEdit;
    private EditText aliasEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView birthdayText;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText nationEdit;
    private TextView politicalAttributeTitle;
    private View politicalAttributeLine;
    private LinearLayout politicalAttributeLayout;
    private EditText partyEdit;
    private EditText religionEdit;
    private TextView workInfoTitle;
    private View workInfoLine;
    private LinearLayout workInfoLayout;
    private TextView organizationNameText;
    private EditText departmentEdit;
    private EditText positionEdit;
    private EditText dutyEdit;
    private TextView levelText;
    private TextView majorText;
    private TextView superiorText;
    private TextView personalInfoTitle;
    private View personalInfoLine;
    private LinearLayout personalInfoLayout;
    private EditText nicknameEdit;
    private EditText hobbyEdit;
    private EditText hometownEdit;
    private EditText personalityEdit;
    private TextView constellationText;
    private TextView businessSituationTitle;
    private View businessSituationLine;
    private LinearLayout businessSituationLayout;
    private TextView professionText;
    private TextView customerIndustryText;
    private TextView personnelTypeText;
    private EditText customerBusinessTypeEdit;
    private EditText businessScopeEdit;
    private EditText businessAreaEdit;
    private EditText businessTerritoryEdit;
    private EditText typicalCustomersEdit;
    private EditText productScopeEdit;
    private EditText recentDemandEdit;
    private EditText recentSituationEdit;
    private TextView businessRelationTitle;
    private View businessRelationLine;
    private LinearLayout businessRelationLayout;
    private TextView businessRelationText;
    private TextView importanceText;
    private TextView friendshipText;
    private TextView loyaltyText;
    private TextView satisfactionText;
    private TextView workExperienceTitle;
    private View workExperienceLine;
    private LinearLayout workExperienceLayout;
    /**
     * Rebuilt from workHistories by refreshWorkHistoryList whenever that list changes; the same
     * holds for the education and family lists below.
     */
    private LinearLayout workExperienceList;
    private TextView addWorkExperienceText;
    private TextView educationExperienceTitle;
    private View educationExperienceLine;
    private LinearLayout educationExperienceLayout;
    private LinearLayout educationExperienceList;
    private TextView addEducationText;
    private TextView familyMemberTitle;
    private View familyMemberLine;
    private LinearLayout familyMemberLayout;
    private LinearLayout familyMemberList;
    private TextView addFamilyMemberText;
    private TextView sourceTitle;
    private View sourceLine;
    private LinearLayout sourceLayout;
    /**
     * Holds the first source picker; loadBusinessOrigins shows it when origins come back and hides
     * it when the list is empty.
     */
    private LinearLayout firstSourceLayout;
    private TextView sourceText;
    /**
     * Its label depends on the chosen origin's pre-install id, and its value opens a picker chosen
     * by that same id.
     */
    private LinearLayout secondSourceLayout;
    private TextView secondSourceNameText;
    private TextView secondSourceValueText;
    /**
     * Shown in this class only along the path that starts with a company (pre-install id 2); its
     * value is the contact picked under that company.
     */
    private LinearLayout thirdSourceLayout;
    private TextView thirdSourceText;
    private TextView customFieldTitle;
    private View customFieldLine;
    /**
     * Custom field rows are added in the order of the contact's custom value list.
     * hasUnsavedChanges and collectFormData read child i against list entry i.
     */
    private LinearLayout customFieldLayout;

    /**
     * These four lists are parallel, with one entry for each address row ever added. Each entry
     * holds the chosen position at the province, city, district and street level of
     * addressProvinces, and -1 means none is chosen or no name matched. Entries are appended and
     * set but never removed in this class, so a row's entry number stays valid after other rows
     * are deleted.
     */
    private List<Integer> provinceIndexes = new ArrayList<>();
    private List<Integer> cityIndexes = new ArrayList<>();
    private List<Integer> districtIndexes = new ArrayList<>();
    private List<Integer> streetIndexes = new ArrayList<>();
    /**
     * Holds the items of whichever place dialog was opened last. It is replaced each time a dialog
     * opens, so an item click resolves against the list that is shown.
     */
    private List<PlaceItem> dialogItems;

    /**
     * Province, city, district and street tree parsed from the bundled asset on a background
     * thread. populateFromContact reads it only after the parse has posted message 291.
     */
    private List<Province> addressProvinces;


    /**
     * Each live list pairs with a copy taken when the contact was loaded. The live list is edited
     * through sub-screens, and hasUnsavedChanges compares it with its copy entry by entry. The
     * copies hold clones, so later edits to the live entries do not reach them.
     */
    private List<WorkHistoryBean> workHistories;
    private List<WorkHistoryBean> workHistoriesCopy;
    private List<EducationHistoryBean> educationHistories;
    private List<EducationHistoryBean> educationHistoriesCopy;
    private List<FamilyInfoBean> familyInfos;
    private List<FamilyInfoBean> familyInfosCopy;

    /**
     * Cropped image picked in this session. While it is non-null, saving uploads it first. It is
     * deleted when the screen closes by back or cancel and after a successful save.
     */
    private File photoFile;
    /**
     * Bean being edited. It comes from the intent when editing; otherwise populateFromContact or
     * onActivityResult creates an empty one. collectFormData writes the form back into this same
     * object before saving.
     */
    private FullOrgContactBean contact;
    private Activity activity;
    private OrganizationPredefine predefine;

    /**
     * Tracks the two startup loads. The first load to finish sets this flag to true; the second
     * sees it is true and closes the loading dialog.
     */
    private boolean initialLoadDone;
    /**
     * Server path of the photo. It comes from the contact and is replaced by the path in the
     * upload response.
     */
    private String photoUrl;
    /**
     * Birth date as an ISO 8601 string written by the birthday picker. birthFlag is true for a
     * lunar pick, false for a solar pick, and null while none has been made or loaded.
     */
    private String birthDate;
    private Boolean birthFlag;
    /**
     * These are positions in R.array.level and R.array.profession. The bean stores them as
     * strings, so position 2 is stored as "2".
     */
    private Integer levelIndex;
    private Integer professionIndex;
    /**
     * Comes from the intent, the loaded contact or loadOrgCompany. It is set to null when a
     * company is chosen by name through the picker (result 1032).
     */
    private Long orgCompanyId;
    private Long leaderId;
    /**
     * These are underscore-joined forms of the semicolon-separated text shown in their views. For
     * example, the text "A;B" is held as "A_B".
     */
    private String industry;
    private String customerIndustry;
    private String customerType;
    private String businessConnection;
    private CategoryBean category;
    /**
     * Origins returned by loadBusinessOrigins; the source popup resolves a picked item back to one
     * of these beans by id.
     */
    private List<BusinessOriginBean> businessOrigins;
    private BusinessOriginBean businessOrigin;
    /**
     * Parallel arrays of origin names and ids built from businessOrigins. originNames starts empty
     * so the popup can be built before any origins arrive.
     */
    private String[] originNames = new String[0];
    private int[] originIds;
    /**
     * Detail of the chosen origin. Which of these fields are set depends on the path taken, and
     * clearOrigin resets them all.
     */
    private Long originCompanyId;
    private String originCompanyName;
    private Long originContactId;
    private String originContactName;
    private BusinessOriginContentBean originContent;


    /**
     * The intent extras must be read before initVisibility, which chooses the edit or new layout
     * from contact and starts the loads. The views must be bound before either step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_contact_create_edit);
        activity = this;

        contact = (FullOrgContactBean) getIntent().getSerializableExtra(Consts.orgContactKey);
        category = (CategoryBean) getIntent().getSerializableExtra(Consts.orgContactCategoryKey);
        // May be null. For a new contact, a non-null id makes populateFromContact load that
        // company's name; for an edited contact, the contact's own company id replaces it.
        orgCompanyId = (Long) getIntent().getSerializableExtra(Consts.companyIdKey);

        initViews();
        initVisibility();
        setListeners();
    }

    /**
     * Binds every widget field to its view in activity_org_contact_create_edit. It must run before
     * any other method touches a widget.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_mid);
        saveText = (TextView) findViewById(R.id.tv_title_right);
        contactIcon = (RoundImageView) findViewById(R.id.riv_contact_icon);
        // Both the placeholder and the error image are the default avatar, so a missing or failed
        // photo URL still shows an avatar.
        contactIcon.setDefaultImageResId(R.drawable.ic_default_avatar);
        contactIcon.setErrorImageResId(R.drawable.ic_default_avatar);
        contactNameEdit = (EditText) findViewById(R.id.et_contact_name);
        contactInfoTitle = (TextView) findViewById(R.id.tv_contact_information_title);
        contactInfoLine = findViewById(R.id.line_contact_information);
        contactInfoLayout = (LinearLayout) findViewById(R.id.ll_contact_information);
        mobileNumberLayout = (LinearLayout) findViewById(R.id.ll_mobile_number);
        addMobileButton = (ImageView) findViewById(R.id.iv_add_mobile_number);
        fixedNumberLayout = (LinearLayout) findViewById(R.id.ll_fixed_number);
        addFixedButton = (ImageView) findViewById(R.id.iv_add_fixed_number);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        addEmailButton = (ImageView) findViewById(R.id.iv_add_email);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addAddressButton = (ImageView) findViewById(R.id.iv_add_address);
        weChatEdit = (EditText) findViewById(R.id.et_we_chat_account);
        qqEdit = (EditText) findViewById(R.id.et_qq_account);
        basicInfoTitle = (TextView) findViewById(R.id.tv_basic_information_title);
        basicInfoLine = findViewById(R.id.line_basic_information);
        basicInfoLayout = (LinearLayout) findViewById(R.id.ll_basic_information);
        englishNameEdit = (EditText) findViewById(R.id.et_english_name);
        aliasEdit = (EditText) findViewById(R.id.et_alias);
        maleRadio = (RadioButton) findViewById(R.id.rb_male);
        femaleRadio = (RadioButton) findViewById(R.id.rb_female);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        heightEdit = (EditText) findViewById(R.id.et_height);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        nationEdit = (EditText) findViewById(R.id.et_nation);
        politicalAttributeTitle = (TextView) findViewById(R.id.tv_political_attribute_title);
        politicalAttributeLine = findViewById(R.id.line_political_attribute);
        politicalAttributeLayout = (LinearLayout) findViewById(R.id.ll_political_attribute);
        partyEdit = (EditText) findViewById(R.id.et_party);
        religionEdit = (EditText) findViewById(R.id.et_religion);
        workInfoTitle = (TextView) findViewById(R.id.tv_work_information_title);
        workInfoLine = findViewById(R.id.line_work_information);
        workInfoLayout = (LinearLayout) findViewById(R.id.ll_work_information);
        organizationNameText = (TextView) findViewById(R.id.tv_organization_name);
        departmentEdit = (EditText) findViewById(R.id.et_department);
        positionEdit = (EditText) findViewById(R.id.et_position);
        dutyEdit = (EditText) findViewById(R.id.et_duty);
        levelText = (TextView) findViewById(R.id.tv_level);
        majorText = (TextView) findViewById(R.id.tv_major);
        superiorText = (TextView) findViewById(R.id.tv_superior);
        personalInfoTitle = (TextView) findViewById(R.id.tv_personal_information_title);
        personalInfoLine = findViewById(R.id.line_personal_information);
        personalInfoLayout = (LinearLayout) findViewById(R.id.ll_personal_information);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        hobbyEdit = (EditText) findViewById(R.id.et_hobby);
        hometownEdit = (EditText) findViewById(R.id.et_hometown);
        personalityEdit = (EditText) findViewById(R.id.et_personality);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        businessSituationTitle = (TextView) findViewById(R.id.tv_business_situation_title);
        businessSituationLine = findViewById(R.id.line_business_situation);
        businessSituationLayout = (LinearLayout) findViewById(R.id.ll_business_situation);
        professionText = (TextView) findViewById(R.id.tv_my_profession);
        customerIndustryText = (TextView) findViewById(R.id.tv_customer_industry);
        personnelTypeText = (TextView) findViewById(R.id.tv_personnel_type);
        customerBusinessTypeEdit = (EditText) findViewById(R.id.et_customer_business_type);
        businessScopeEdit = (EditText) findViewById(R.id.et_business_scope);
        businessAreaEdit = (EditText) findViewById(R.id.et_business_area);
        businessTerritoryEdit = (EditText) findViewById(R.id.et_business_territory);
        typicalCustomersEdit = (EditText) findViewById(R.id.et_typical_customers);
        productScopeEdit = (EditText) findViewById(R.id.et_product_scope);
        recentDemandEdit = (EditText) findViewById(R.id.et_recent_demand);
        recentSituationEdit = (EditText) findViewById(R.id.et_recent_situation);
        businessRelationTitle = (TextView) findViewById(R.id.tv_business_relation_title);
        businessRelationLine = findViewById(R.id.line_business_relation);
        businessRelationLayout = (LinearLayout) findViewById(R.id.ll_business_relation);
        businessRelationText = (TextView) findViewById(R.id.tv_business_relation);
        importanceText = (TextView) findViewById(R.id.tv_importance);
        friendshipText = (TextView) findViewById(R.id.tv_friendship);
        loyaltyText = (TextView) findViewById(R.id.tv_loyalty);
        satisfactionText = (TextView) findViewById(R.id.tv_satisfaction);
        workExperienceTitle = (TextView) findViewById(R.id.tv_work_experience_title);
        workExperienceLine = findViewById(R.id.line_work_experience);
        workExperienceLayout = (LinearLayout) findViewById(R.id.ll_work_experience);
        workExperienceList = (LinearLayout) findViewById(R.id.ll_work_experience_list);
        addWorkExperienceText = (TextView) findViewById(R.id.tv_add_work_experience);
        educationExperienceTitle = (TextView) findViewById(R.id.tv_education_experience_title);
        educationExperienceLine = findViewById(R.id.line_education_experience);
        educationExperienceLayout = (LinearLayout) findViewById(R.id.ll_education_experience);
        educationExperienceList = (LinearLayout) findViewById(R.id.ll_education_experience_list);
        addEducationText = (TextView) findViewById(R.id.tv_add_education_experience);
        familyMemberTitle = (TextView) findViewById(R.id.tv_family_member_title);
        familyMemberLine = findViewById(R.id.line_family_member);
        familyMemberLayout = (LinearLayout) findViewById(R.id.ll_family_member);
        familyMemberList = (LinearLayout) findViewById(R.id.ll_family_member_list);
        addFamilyMemberText = (TextView) findViewById(R.id.tv_add_family_member);
        sourceTitle = (TextView) findViewById(R.id.tv_source_title);
        sourceLine = findViewById(R.id.line_source);
        sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
        firstSourceLayout = (LinearLayout) findViewById(R.id.ll_first_source);
        sourceText = (TextView) findViewById(R.id.tv_source);
        secondSourceLayout = (LinearLayout) findViewById(R.id.ll_second_source);
        secondSourceNameText = (TextView) findViewById(R.id.tv_second_source_name);
        secondSourceValueText = (TextView) findViewById(R.id.tv_second_source_value);
        thirdSourceLayout = (LinearLayout) findViewById(R.id.ll_third_source);
        thirdSourceText = (TextView) findViewById(R.id.tv_third_source);
        customFieldTitle = (TextView) findViewById(R.id.tv_custom_field_title);
        customFieldLine = findViewById(R.id.line_custom_field);
        customFieldLayout = (LinearLayout) findViewById(R.id.ll_custom_field);
    }

    /**
     * Contact information starts expanded. Basic and work information start collapsed with their
     * titles visible, and the optional sections start hidden until loadPredefine reveals them.
     */
    private void initVisibility() {
        contactInfoTitle.setVisibility(View.VISIBLE);
        contactInfoTitle.setSelected(true);
        contactInfoLine.setVisibility(View.GONE);
        contactInfoLayout.setVisibility(View.VISIBLE);

        basicInfoTitle.setVisibility(View.VISIBLE);
        basicInfoTitle.setSelected(false);
        basicInfoLine.setVisibility(View.VISIBLE);
        basicInfoLayout.setVisibility(View.GONE);

        politicalAttributeTitle.setVisibility(View.GONE);
        politicalAttributeTitle.setSelected(false);
        politicalAttributeLine.setVisibility(View.GONE);
        politicalAttributeLayout.setVisibility(View.GONE);

        workInfoTitle.setVisibility(View.VISIBLE);
        workInfoTitle.setSelected(false);
        workInfoLine.setVisibility(View.VISIBLE);
        workInfoLayout.setVisibility(View.GONE);

        personalInfoTitle.setVisibility(View.GONE);
        personalInfoTitle.setSelected(false);
        personalInfoLine.setVisibility(View.GONE);
        personalInfoLayout.setVisibility(View.GONE);

        businessSituationTitle.setVisibility(View.GONE);
        businessSituationTitle.setSelected(false);
        businessSituationLine.setVisibility(View.GONE);
        businessSituationLayout.setVisibility(View.GONE);

        businessRelationTitle.setVisibility(View.GONE);
        businessRelationTitle.setSelected(false);
        businessRelationLine.setVisibility(View.GONE);
        businessRelationLayout.setVisibility(View.GONE);

        workExperienceTitle.setVisibility(View.GONE);
        workExperienceTitle.setSelected(false);
        workExperienceLine.setVisibility(View.GONE);
        workExperienceLayout.setVisibility(View.GONE);

        educationExperienceTitle.setVisibility(View.GONE);
        educationExperienceTitle.setSelected(false);
        educationExperienceLine.setVisibility(View.GONE);
        educationExperienceLayout.setVisibility(View.GONE);

        familyMemberTitle.setVisibility(View.GONE);
        familyMemberTitle.setSelected(false);
        familyMemberLine.setVisibility(View.GONE);
        familyMemberLayout.setVisibility(View.GONE);

        // When editing, the source section is hidden and the custom field section is offered. When
        // creating, the source section is shown and the custom field section is hidden.
        if (contact != null) {
            titleText.setText("编辑人员");
            sourceTitle.setVisibility(View.GONE);
            sourceTitle.setSelected(false);
            sourceLine.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.GONE);
            customFieldTitle.setVisibility(View.VISIBLE);
            customFieldTitle.setSelected(false);
            customFieldLine.setVisibility(View.VISIBLE);
            customFieldLayout.setVisibility(View.GONE);
        } else {
            titleText.setText("新建人员");
            sourceTitle.setVisibility(View.VISIBLE);
            sourceTitle.setSelected(false);
            sourceLine.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.GONE);
            customFieldTitle.setVisibility(View.GONE);
            customFieldTitle.setSelected(false);
            customFieldLine.setVisibility(View.GONE);
            customFieldLayout.setVisibility(View.GONE);
        }

        // The loading dialog stays up until both the predefine request and the address parse have
        // finished. The flag is reset before either of them can complete.
        LoadingDialogUtil.showLoading(activity, "");
        initialLoadDone = false;
        loadPredefine();

        // The asset is parsed off the main thread. loadAddressData posts message 291 after its
        // finally block whether or not parsing threw, so the form is populated either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAddressData();
            }
        }).start();
    }

    /**
     * Routes every clickable view to onClick and adds the leading-zero rule to height and weight.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        contactInfoTitle.setOnClickListener(this);
        addMobileButton.setOnClickListener(this);
        addFixedButton.setOnClickListener(this);
        addEmailButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        basicInfoTitle.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        politicalAttributeTitle.setOnClickListener(this);
        workInfoTitle.setOnClickListener(this);
        organizationNameText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        majorText.setOnClickListener(this);
        superiorText.setOnClickListener(this);
        personalInfoTitle.setOnClickListener(this);
        constellationText.setOnClickListener(this);
        businessSituationTitle.setOnClickListener(this);
        professionText.setOnClickListener(this);
        customerIndustryText.setOnClickListener(this);
        personnelTypeText.setOnClickListener(this);
        businessRelationTitle.setOnClickListener(this);
        businessRelationText.setOnClickListener(this);
        importanceText.setOnClickListener(this);
        friendshipText.setOnClickListener(this);
        loyaltyText.setOnClickListener(this);
        satisfactionText.setOnClickListener(this);
        workExperienceTitle.setOnClickListener(this);
        addWorkExperienceText.setOnClickListener(this);
        educationExperienceTitle.setOnClickListener(this);
        addEducationText.setOnClickListener(this);
        familyMemberTitle.setOnClickListener(this);
        addFamilyMemberText.setOnClickListener(this);
        sourceTitle.setOnClickListener(this);
        sourceText.setOnClickListener(this);
        secondSourceValueText.setOnClickListener(this);
        thirdSourceText.setOnClickListener(this);
        customFieldTitle.setOnClickListener(this);

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }

            // Removes a redundant leading zero. "00" becomes "0", "012" becomes "12" and "05.5"
            // becomes "5.5", but "0.5" is kept because its dot is at index 1. Deleting here fires
            // the watcher again, so "007" becomes "07" and then "7".
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                int index = input.indexOf(".");
                if (input.equals("00")) {
                    s.delete(1, 2);
                } else if (input.startsWith("0") && input.length() > 1 && (index == -1 || index > 1)) {
                    s.delete(0, 1);
                }
            }
        });

        // This is the same leading-zero rule as for height. collectFormData later rounds the
        // parsed text to a whole number.
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                int index = input.indexOf(".");
                if (input.equals("00")) {
                    s.delete(1, 2);
                } else if (input.startsWith("0") && input.length() > 1 && (index == -1 || index > 1)) {
                    s.delete(0, 1);
                }
            }
        });
    }

    /**
     * Uses the same close path as the title back button: the user confirms only when the form
     * differs from the loaded contact.
     */
    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(activity);
        // If the user cancels the dialog, the screen stays open; confirming closes it.
        if (hasUnsavedChanges()) {
            DialogUtils.showConfirmDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // The cropped image will not be uploaded, so its file is removed before the
                    // screen closes.
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            if (photoFile != null) {
                photoFile.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * One dispatcher for every view registered in setListeners. Section titles toggle their
     * content, and pickers open a dialog or start a sub-screen with a request code that
     * onActivityResult matches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                AppUtils.hideKeyboard(activity);
                if (hasUnsavedChanges()) {
                    DialogUtils.showConfirmDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            if (photoFile != null) {
                                photoFile.delete();
                            }
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                } else {
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.tv_title_right:
                // A name is required; without one, a toast is shown and nothing is sent.
                if (contactNameEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "请填写姓名", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Blank mobile rows are skipped. The first non-blank number that fails
                // AppUtils.isValidPhoneNumber stops the save. Fixed numbers and emails are not
                // checked here.
                for (int i = 0; i < mobileNumberLayout.getChildCount(); i++) {
                    View mobileNumberItem = mobileNumberLayout.getChildAt(i);
                    EditText mobileNumberEdit = (EditText) mobileNumberItem.findViewById(R.id.et_item_content);
                    String mobileNumberStr = String.valueOf(mobileNumberEdit.getText()).trim();
                    if (mobileNumberStr.length() > 0) {
                        if (!AppUtils.isValidPhoneNumber(mobileNumberStr)) {
                            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // The loading dialog stays up through the upload and the save. saveContact's
                // callbacks or an upload error close it.
                LoadingDialogUtil.showLoading(activity, "");
                // A new photo must be uploaded first, because its success callback stores the
                // returned path in photoUrl before collectFormData copies photoUrl into the bean.
                if (photoFile != null) {
                    uploadPhoto();
                } else {
                    // 保存数据
                    collectFormData();
                }
                break;
            case R.id.riv_contact_icon:
                // Storage write permission is requested before the gallery opens. The pick result
                // (2001) then starts the crop screen, whose result (2000) sets photoFile.
                new RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object status) throws Exception {
                                onPermissionResult((Boolean) status);
                            }

                            public void onPermissionResult(Boolean status) {
                                // If permission is refused, a dialog is shown whose confirm button
                                // opens this app's system settings page.
                                if (status) {
                                    startActivityForResult(IntentUtils.getPickImageIntent(), 2001);
                                } else {
                                    DialogUtils.showConfirmDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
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
            case R.id.tv_contact_information_title:
                // Flips the selected state, then shows the content and hides the divider when
                // expanded, or the reverse when collapsed. The other section titles below follow
                // the same pattern.
                contactInfoTitle.setSelected(contactInfoTitle.isSelected() ? false : true);
                if (contactInfoTitle.isSelected()) {
                    contactInfoLayout.setVisibility(View.VISIBLE);
                    contactInfoLine.setVisibility(View.GONE);
                } else {
                    contactInfoLayout.setVisibility(View.GONE);
                    contactInfoLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_add_mobile_number:
                // The delete button captures its own row, so it removes only that row wherever the
                // row sits in the list.
                final View mobileView = View.inflate(activity, R.layout.view_contact_add_item, null);
                ImageView deleteMobileView = (ImageView) mobileView.findViewById(R.id.iv_delete_item);
                EditText mobileEditText = (EditText) mobileView.findViewById(R.id.et_item_content);
                mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                deleteMobileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobileNumberLayout.removeView(mobileView);
                    }
                });
                mobileNumberLayout.addView(mobileView);
                break;
            case R.id.iv_add_fixed_number:
                final View fixedView = View.inflate(activity, R.layout.view_contact_add_item, null);
                EditText fixedEditText = (EditText) fixedView.findViewById(R.id.et_item_content);
                fixedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                ImageView deleteFixedView = (ImageView) fixedView.findViewById(R.id.iv_delete_item);
                deleteFixedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixedNumberLayout.removeView(fixedView);
                    }
                });
                fixedNumberLayout.addView(fixedView);
                break;
            case R.id.iv_add_email:
                final View emailView = View.inflate(activity, R.layout.view_contact_add_item, null);
                ImageView deleteEmailView = (ImageView) emailView.findViewById(R.id.iv_delete_item);
                deleteEmailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emailLayout.removeView(emailView);
                    }
                });
                emailLayout.addView(emailView);
                break;
            case R.id.iv_add_address:
                // A new address row needs one -1 entry in each index list; the row then takes the
                // last entry number, which is size minus one.
                provinceIndexes.add(-1);
                cityIndexes.add(-1);
                districtIndexes.add(-1);
                streetIndexes.add(-1);
                addAddressItem(provinceIndexes.size() - 1, null);
                break;
            case R.id.tv_basic_information_title:
                basicInfoTitle.setSelected(basicInfoTitle.isSelected() ? false : true);
                if (basicInfoTitle.isSelected()) {
                    basicInfoLayout.setVisibility(View.VISIBLE);
                    basicInfoLine.setVisibility(View.GONE);
                } else {
                    basicInfoLayout.setVisibility(View.GONE);
                    basicInfoLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_birthday:
                AppUtils.hideKeyboard(activity);
                // The keyboard is hidden first so the wheel picker is not covered.
                showBirthdayPicker(birthdayText);
                break;
            case R.id.tv_political_attribute_title:
                politicalAttributeTitle.setSelected(politicalAttributeTitle.isSelected() ? false : true);
                if (politicalAttributeTitle.isSelected()) {
                    politicalAttributeLayout.setVisibility(View.VISIBLE);
                    politicalAttributeLine.setVisibility(View.GONE);
                } else {
                    politicalAttributeLayout.setVisibility(View.GONE);
                    politicalAttributeLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_work_information_title:
                workInfoTitle.setSelected(workInfoTitle.isSelected() ? false : true);
                if (workInfoTitle.isSelected()) {
                    workInfoLayout.setVisibility(View.VISIBLE);
                    workInfoLine.setVisibility(View.GONE);
                } else {
                    workInfoLayout.setVisibility(View.GONE);
                    workInfoLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_organization_name:
                // The current company name is passed in, and the result comes back under 1032 as a
                // name only.
                Intent intentOrgCompany = new Intent(activity, ChooseRelatedCompanyActivity.class);
                intentOrgCompany.putExtra(Consts.nameKey, organizationNameText.getText().toString());
                startActivityForResult(intentOrgCompany, 1032);
                break;
            case R.id.tv_level:
                // showOptionDialog records levelIndex here because the target view's id is
                // tv_level. For tv_major it records professionIndex; for other views it sets only
                // the text.
                showOptionDialog(activity.getResources().getStringArray(R.array.level), levelText);
                break;
            case R.id.tv_major:
                showOptionDialog(activity.getResources().getStringArray(R.array.profession), majorText);
                break;
            case R.id.tv_superior:
                // The superior is chosen from members of the company named in the form. The result
                // (1039) sets leaderId and the shown name.
                Intent intentLeader = new Intent(activity, CompanyMemberListActivity.class);
                intentLeader.putExtra(Consts.companyNameKey, organizationNameText.getText().toString());
                startActivityForResult(intentLeader, 1039);
                break;
            case R.id.tv_personal_information_title:
                personalInfoTitle.setSelected(personalInfoTitle.isSelected() ? false : true);
                if (personalInfoTitle.isSelected()) {
                    personalInfoLayout.setVisibility(View.VISIBLE);
                    personalInfoLine.setVisibility(View.GONE);
                } else {
                    personalInfoLayout.setVisibility(View.GONE);
                    personalInfoLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_constellation:
                showOptionDialog(activity.getResources().getStringArray(R.array.constellation), constellationText);
                break;
            case R.id.tv_business_situation_title:
                businessSituationTitle.setSelected(businessSituationTitle.isSelected() ? false : true);
                if (businessSituationTitle.isSelected()) {
                    businessSituationLayout.setVisibility(View.VISIBLE);
                    businessSituationLine.setVisibility(View.GONE);
                } else {
                    businessSituationLayout.setVisibility(View.GONE);
                    businessSituationLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_my_profession:
                // Both industry pickers use the same screen. Request codes 1085 and 1113 tell
                // onActivityResult which field gets the result.
                Intent professionIntent = new Intent(activity, IndustryListActivity.class);
                professionIntent.putExtra(Consts.nameKey, professionText.getText().toString());
                startActivityForResult(professionIntent, 1085);
                break;
            case R.id.tv_customer_industry:
                Intent customerIndustryIntent = new Intent(activity, IndustryListActivity.class);
                customerIndustryIntent.putExtra(Consts.nameKey, customerIndustryText.getText().toString());
                startActivityForResult(customerIndustryIntent, 1113);
                break;
            case R.id.tv_personnel_type:
                Intent typeIntent = new Intent(activity, ContactTypeSelectActivity.class);
                typeIntent.putExtra(Consts.nameKey, personnelTypeText.getText().toString());
                startActivityForResult(typeIntent, 1115);
                break;
            case R.id.tv_business_relation_title:
                businessRelationTitle.setSelected(businessRelationTitle.isSelected() ? false : true);
                if (businessRelationTitle.isSelected()) {
                    businessRelationLayout.setVisibility(View.VISIBLE);
                    businessRelationLine.setVisibility(View.GONE);
                } else {
                    businessRelationLayout.setVisibility(View.GONE);
                    businessRelationLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_business_relation:
                Intent businessIntent = new Intent(activity, BusinessRelationSelectActivity.class);
                businessIntent.putExtra(Consts.nameKey, businessRelationText.getText().toString());
                // Type 6 is passed to the relation picker as is; the result returns under 1116.
                businessIntent.putExtra(Consts.typeKey, 6);
                startActivityForResult(businessIntent, 1116);
                break;
            case R.id.tv_importance:
                showOptionDialog(activity.getResources().getStringArray(R.array.importance), importanceText);
                break;
            case R.id.tv_friendship:
                showOptionDialog(activity.getResources().getStringArray(R.array.friendship), friendshipText);
                break;
            case R.id.tv_loyalty:
                showOptionDialog(activity.getResources().getStringArray(R.array.loyalty), loyaltyText);
                break;
            case R.id.tv_satisfaction:
                showOptionDialog(activity.getResources().getStringArray(R.array.satisfaction), satisfactionText);
                break;
            case R.id.tv_work_experience_title:
                workExperienceTitle.setSelected(workExperienceTitle.isSelected() ? false : true);
                if (workExperienceTitle.isSelected()) {
                    workExperienceLayout.setVisibility(View.VISIBLE);
                    workExperienceLine.setVisibility(View.GONE);
                } else {
                    workExperienceLayout.setVisibility(View.GONE);
                    workExperienceLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_work_experience:
                // No history or index is passed, so the screen's result comes back with index -1,
                // and onActivityResult appends the new entry.
                Intent newWorkHistoryIntent = new Intent(activity, NewWorkExperienceActivity.class);
                startActivityForResult(newWorkHistoryIntent, 1117);
                break;
            case R.id.tv_education_experience_title:
                educationExperienceTitle.setSelected(educationExperienceTitle.isSelected() ? false : true);
                if (educationExperienceTitle.isSelected()) {
                    educationExperienceLayout.setVisibility(View.VISIBLE);
                    educationExperienceLine.setVisibility(View.GONE);
                } else {
                    educationExperienceLayout.setVisibility(View.GONE);
                    educationExperienceLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_education_experience:
                Intent newEducationHistoryIntent = new Intent(activity, NewEducationExperienceActivity.class);
                startActivityForResult(newEducationHistoryIntent, 1118);
                break;
            case R.id.tv_family_member_title:
                familyMemberTitle.setSelected(familyMemberTitle.isSelected() ? false : true);
                if (familyMemberTitle.isSelected()) {
                    familyMemberLayout.setVisibility(View.VISIBLE);
                    familyMemberLine.setVisibility(View.GONE);
                } else {
                    familyMemberLayout.setVisibility(View.GONE);
                    familyMemberLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_family_member:
                Intent newFamilyIntent = new Intent(activity, NewFamilyMemberActivity.class);
                startActivityForResult(newFamilyIntent, 1119);
                break;
            case R.id.tv_source_title:
                sourceTitle.setSelected(sourceTitle.isSelected() ? false : true);
                if (sourceTitle.isSelected()) {
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceLine.setVisibility(View.GONE);
                } else {
                    sourceLayout.setVisibility(View.GONE);
                    sourceLine.setVisibility(View.VISIBLE);
                }
                break;
            // originNames is set only after loadBusinessOrigins succeeds with at least one origin.
            // Until then the first-source row shows and its popup opens empty.
            case R.id.tv_source:
                AppUtils.hideKeyboard(activity);
                KeyValueListPopup keyValueListPopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<>();
                for (int i = 0; i < originNames.length; i++) {
                    // Each origin becomes a key-value item with its id as the key. It is marked
                    // selected when its name equals the text currently shown.
                    items.add(new KeyValueBean(originIds[i], originNames[i], originNames[i].equals(sourceText.getText().toString()) ? true : false));
                }
                keyValueListPopup.setItems(items);
                keyValueListPopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        sourceText.setText(item.getName());
                        // Resolves the picked item to its origin bean by comparing ids.
                        for (BusinessOriginBean b : businessOrigins) {
                            if (b.getId().equals(item.getCode())) {
                                businessOrigin = b;
                                break;
                            }
                        }
                        // The earlier second and third source values belonged to the previous
                        // origin, so they are cleared before the new label is set.
                        clearOrigin();
                        // Pre-install ids 0, 1, 2, 4, 5, 14, 15 and 22 show the second row with
                        // their own label. Any other id leaves the row hidden after clearOrigin. A
                        // null id is treated like id 0.
                        if (businessOrigin.getPreInstallId() != null) {
                            switch (businessOrigin.getPreInstallId()) {
                                case 0:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("具体来源");
                                    break;
                                case 1:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐员工");
                                    break;
                                case 2:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐客户");
                                    break;
                                case 4:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("到访门店");
                                    break;
                                case 5:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("渠道/中介名称");
                                    break;
                                case 14:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("战役名称");
                                    break;
                                case 15:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("活动名称");
                                    break;
                                case 22:
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐个人");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("具体来源");
                        }
                    }
                });
                // The popup is anchored to the back button.
                keyValueListPopup.showAtBottom(backButton);
                break;
            case R.id.tv_second_source_value:
                AppUtils.hideKeyboard(activity);
                // Routes by the origin's pre-install id. Id 0 or null opens the custom origin list
                // (1092); 1 opens the colleague list in select mode (1081); 2 opens the company
                // list (1079); 4, 5, 14 and 15 fetch content options; 22 opens the contact chooser
                // (1091). Any other id clears the origin details.
                if (businessOrigin.getPreInstallId() != null) {
                    switch (businessOrigin.getPreInstallId()) {
                        case 0:
                            Intent intentCustomOrigin = new Intent(activity, CustomOriginListActivity.class);
                            intentCustomOrigin.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                            startActivityForResult(intentCustomOrigin, 1092);
                            break;
                        case 1:
                            Intent intentColleague = new Intent(activity, ColleagueListActivity.class);
                            intentColleague.putExtra(Consts.EXTRA_SELECT_MODE, true);
                            startActivityForResult(intentColleague, 1081);
                            break;
                        case 2:
                            Intent intentCompanySelectList = new Intent(activity, OrgCompanySelectListActivity.class);
                            startActivityForResult(intentCompanySelectList, 1079);
                            break;
                        case 4:
                            loadOriginContentOptions();
                            break;
                        case 5:
                            loadOriginContentOptions();
                            break;
                        case 14:
                            loadOriginContentOptions();
                            break;
                        case 15:
                            loadOriginContentOptions();
                            break;
                        case 22:
                            Intent intentOpportunityList = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(intentOpportunityList, 1091);
                            break;
                        default:
                            clearOrigin();
                            break;
                    }
                } else {
                    Intent intent = new Intent(activity, CustomOriginListActivity.class);
                    intent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                    startActivityForResult(intent, 1092);
                }
                break;
            case R.id.tv_third_source:
                AppUtils.hideKeyboard(activity);
                // Passes the company picked under pre-install id 2, so the chosen contact comes
                // from that company. The result returns under 1080.
                Intent intentChooseSuperior = new Intent(activity, ChooseSuperiorActivity.class);
                intentChooseSuperior.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(intentChooseSuperior, 1080);
                break;
            case R.id.tv_custom_field_title:
                customFieldTitle.setSelected(customFieldTitle.isSelected() ? false : true);
                if (customFieldTitle.isSelected()) {
                    customFieldLayout.setVisibility(View.VISIBLE);
                    customFieldLine.setVisibility(View.GONE);
                } else {
                    customFieldLayout.setVisibility(View.GONE);
                    customFieldLine.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares every form value with the contact as it was loaded and returns true at the first
     * difference. A null bean value is treated as empty text, so an empty field matches a null
     * value. It reads contact and the three history lists, which populateFromContact sets.
     */
    private boolean hasUnsavedChanges() {
        if (photoFile != null) {
            return true;
        }

        String name = contact.getBaseInfo().getName();
        // TextUtils.equals compares characters, so the widget's Editable matches a String with the
        // same text.
        if (!TextUtils.equals(contactNameEdit.getText(), name != null ? name : "")) {
            return true;
        }

        List<NameValueBean> items = contact.getBaseInfo().getMobileNumberList();
        // The row counts are compared before the values. A row that was added but left empty still
        // counts as a change, and rows are compared by position, so reordered numbers also count
        // as a change.
        if (items.size() != mobileNumberLayout.getChildCount()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            EditText editText = (EditText) mobileNumberLayout.getChildAt(i).findViewById(R.id.et_item_content);
            String mobileNumber = items.get(i).getValue();
            if (!TextUtils.equals(editText.getText(), mobileNumber != null ? mobileNumber : "")) {
                return true;
            }
        }

        items = contact.getBaseInfo().getFixedNumberList();
        if (items.size() != fixedNumberLayout.getChildCount()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            EditText editText = (EditText) fixedNumberLayout.getChildAt(i).findViewById(R.id.et_item_content);
            String fixedNumber = items.get(i).getValue();
            if (!TextUtils.equals(editText.getText(), fixedNumber != null ? fixedNumber : "")) {
                return true;
            }
        }

        items = contact.getBaseInfo().getEmailList();
        if (items.size() != emailLayout.getChildCount()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            EditText editText = (EditText) emailLayout.getChildAt(i).findViewById(R.id.et_item_content);
            String email = items.get(i).getValue();
            if (!TextUtils.equals(editText.getText(), email != null ? email : "")) {
                return true;
            }
        }

        // Each address row's four place texts and its detail text are compared with the loaded
        // address at the same position.
        List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
        if (addresss.size() != addressLayout.getChildCount()) {
            return true;
        }
        for (int i = 0; i < addresss.size(); i++) {
            TextView provinceText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_province);
            TextView cityText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_city);
            TextView districtText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_district);
            TextView streetText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_street);
            EditText detailEdit = (EditText) addressLayout.getChildAt(i).findViewById(R.id.et_detail_address);
            String province = addresss.get(i).getProvince();
            String city = addresss.get(i).getCity();
            String district = addresss.get(i).getDistrict();
            String street = addresss.get(i).getStreet();
            String detailAddress = addresss.get(i).getDetailAddress();
            if (!TextUtils.equals(provinceText.getText(), province != null ? province : "")) {
                return true;
            }
            if (!TextUtils.equals(cityText.getText(), city != null ? city : "")) {
                return true;
            }
            if (!TextUtils.equals(districtText.getText(), district != null ? district : "")) {
                return true;
            }
            if (!TextUtils.equals(streetText.getText(), street != null ? street : "")) {
                return true;
            }
            if (!TextUtils.equals(detailEdit.getText(), detailAddress != null ? detailAddress : "")) {
                return true;
            }
        }

        String weChatAccount = contact.getBaseInfo().getWechat();
        if (!TextUtils.equals(weChatEdit.getText(), weChatAccount != null ? weChatAccount : "")) {
            return true;
        }

        String qqAccount = contact.getBaseInfo().getQq();
        if (!TextUtils.equals(qqEdit.getText(), qqAccount != null ? qqAccount : "")) {
            return true;
        }

        String englishName = contact.getBaseInfo().getEnglishName();
        if (!TextUtils.equals(englishNameEdit.getText(), englishName != null ? englishName : "")) {
            return true;
        }

        String alias = contact.getBaseInfo().getAlias();
        if (!TextUtils.equals(aliasEdit.getText(), alias != null ? alias : "")) {
            return true;
        }

        // populateFromContact maps gender 0 to the female button and 1 to the male button. A
        // stored 0 with male checked, or a stored 1 with female checked, counts as a change. With
        // no stored gender, any checked button counts.
        if (contact.getBaseInfo().getGender() != null) {
            if (contact.getBaseInfo().getGender() == 0 && maleRadio.isChecked()) {
                return true;
            }
            if (contact.getBaseInfo().getGender() == 1 && femaleRadio.isChecked()) {
                return true;
            }
        } else {
            if (femaleRadio.isChecked() || maleRadio.isChecked()) {
                return true;
            }
        }

        Boolean birthFlag = contact.getBaseInfo().getBirthFlag();
        String birth = contact.getBaseInfo().getBirthDate();
        // Flag values are compared with null handled on both sides, so null and null match, while
        // null and false differ.
        if (this.birthFlag != null && !this.birthFlag.equals(birthFlag)) {
            return true;
        }
        if (this.birthFlag == null && birthFlag != null) {
            return true;
        }
        // Both dates go through the same CommonUtils.formatDateShort call, so the string forms
        // compared are the same kind.
        if (!TextUtils.equals(CommonUtils.formatDateShort(this.birthDate), CommonUtils.formatDateShort(birth))) {
            return true;
        }

        Integer height = contact.getBaseInfo().getHeight();
        // The stored whole number is compared as text. For example, a stored 170 against the typed
        // text "170.0" counts as a change.
        if (!TextUtils.equals(heightEdit.getText(), height != null ? height.toString() : "")) {
            return true;
        }

        Integer weight = contact.getBaseInfo().getWeight();
        if (!TextUtils.equals(weightEdit.getText(), weight != null ? weight.toString() : "")) {
            return true;
        }

        String ethnic = contact.getBaseInfo().getEthnic();
        if (!TextUtils.equals(nationEdit.getText(), ethnic != null ? ethnic : "")) {
            return true;
        }

        String party = contact.getBaseInfo().getParty();
        if (!TextUtils.equals(partyEdit.getText(), party != null ? party : "")) {
            return true;
        }

        String religion = contact.getBaseInfo().getReligion();
        if (!TextUtils.equals(religionEdit.getText(), religion != null ? religion : "")) {
            return true;
        }

        Long orgCompanyId = contact.getOrgCompanyId();
        String orgCompanyName = contact.getOrgCompanyName();
        // The company id is compared with null handled on both sides, and the shown name is also
        // compared.
        if (this.orgCompanyId == null && orgCompanyId != null) {
            return true;
        }
        if (this.orgCompanyId != null && !this.orgCompanyId.equals(orgCompanyId)) {
            return true;
        }
        if (!TextUtils.equals(organizationNameText.getText(), orgCompanyName != null ? orgCompanyName : "")) {
            return true;
        }

        String department = contact.getEmployeeInfo().getDepartment();
        if (!TextUtils.equals(departmentEdit.getText(), department != null ? department : "")) {
            return true;
        }

        String position = contact.getEmployeeInfo().getPosition();
        if (!TextUtils.equals(positionEdit.getText(), position != null ? position : "")) {
            return true;
        }

        String duty = contact.getEmployeeInfo().getResponsibility();
        if (!TextUtils.equals(dutyEdit.getText(), duty != null ? duty : "")) {
            return true;
        }

        // Both sides are strings or null. The index is turned back into its stored string form,
        // and null on both sides matches.
        if (!TextUtils.equals(contact.getEmployeeInfo().getLevel(), levelIndex != null ? levelIndex.toString() : null)) {
            return true;
        }

        if (!TextUtils.equals(contact.getEmployeeInfo().getProfessionsType(), professionIndex != null ? professionIndex.toString() : null)) {
            return true;
        }

        Long leaderId = contact.getEmployeeInfo().getLeaderId();
        String leaderName = contact.getEmployeeInfo().getLeaderName();
        if (this.leaderId == null && leaderId != null) {
            return true;
        }
        if (this.leaderId != null && !this.leaderId.equals(leaderId)) {
            return true;
        }
        if (!TextUtils.equals(superiorText.getText(), leaderName != null ? leaderName : "")) {
            return true;
        }

        String nickName = contact.getPersonalityInfo().getNickName();
        if (!TextUtils.equals(nicknameEdit.getText(), nickName != null ? nickName : "")) {
            return true;
        }

        String hobby = contact.getPersonalityInfo().getHobby();
        if (!TextUtils.equals(hobbyEdit.getText(), hobby != null ? hobby : "")) {
            return true;
        }

        String hometown = contact.getPersonalityInfo().getHometown();
        if (!TextUtils.equals(hometownEdit.getText(), hometown != null ? hometown : "")) {
            return true;
        }

        String characterInfo = contact.getPersonalityInfo().getCharacter1();
        if (!TextUtils.equals(personalityEdit.getText(), characterInfo != null ? characterInfo : "")) {
            return true;
        }

        String constellation = contact.getPersonalityInfo().getConstellation();
        if (!TextUtils.equals(constellationText.getText(), constellation != null ? constellation : "")) {
            return true;
        }

        String industry = contact.getBusinessInfo().getIndustry();
        // The underscore-joined values are compared so that null and "" count as equal. For
        // example, a stored null with a held "" is not a change, but a stored "A" with a held null
        // is.
        if (industry != null && this.industry != null) {
            if (!TextUtils.equals(industry, this.industry)) {
                return true;
            }
        } else if (industry != null) {
            if (industry.length() > 0) {
                return true;
            }
        } else if (this.industry != null) {
            if (this.industry.length() > 0) {
                return true;
            }
        }

        String customerIndustry = contact.getBusinessInfo().getCustomerIndustry();
        if (customerIndustry != null && this.customerIndustry != null) {
            if (!TextUtils.equals(customerIndustry, this.customerIndustry)) {
                return true;
            }
        } else if (customerIndustry != null) {
            if (customerIndustry.length() > 0) {
                return true;
            }
        } else if (this.customerIndustry != null) {
            if (this.customerIndustry.length() > 0) {
                return true;
            }
        }

        String customerType = contact.getBusinessInfo().getType();
        if (customerType != null && this.customerType != null) {
            if (!TextUtils.equals(customerType, this.customerType)) {
                return true;
            }
        } else if (customerType != null) {
            if (customerType.length() > 0) {
                return true;
            }
        } else if (this.customerType != null) {
            if (this.customerType.length() > 0) {
                return true;
            }
        }

        String customerDescription = contact.getBusinessInfo().getCustomerDescription();
        if (!TextUtils.equals(customerBusinessTypeEdit.getText(), customerDescription != null ? customerDescription : "")) {
            return true;
        }

        String businessScope = contact.getBusinessInfo().getDescription();
        if (!TextUtils.equals(businessScopeEdit.getText(), businessScope != null ? businessScope : "")) {
            return true;
        }

        String businessArea = contact.getBusinessInfo().getCompanyIndustryList();
        if (!TextUtils.equals(businessAreaEdit.getText(), businessArea != null ? businessArea : "")) {
            return true;
        }

        String businessTerritory = contact.getBusinessInfo().getBusinessArea();
        if (!TextUtils.equals(businessTerritoryEdit.getText(), businessTerritory != null ? businessTerritory : "")) {
            return true;
        }

        String typicalCustomers = contact.getBusinessInfo().getTypicalCustomer();
        if (!TextUtils.equals(typicalCustomersEdit.getText(), typicalCustomers != null ? typicalCustomers : "")) {
            return true;
        }

        String productScope = contact.getBusinessInfo().getProduct();
        if (!TextUtils.equals(productScopeEdit.getText(), productScope != null ? productScope : "")) {
            return true;
        }

        String recentDemand = contact.getBusinessInfo().getRecentDemand();
        if (!TextUtils.equals(recentDemandEdit.getText(), recentDemand != null ? recentDemand : "")) {
            return true;
        }

        String recentSituation = contact.getBusinessInfo().getRecentSituation();
        if (!TextUtils.equals(recentSituationEdit.getText(), recentSituation != null ? recentSituation : "")) {
            return true;
        }

        String businessConnection = contact.getBusinessInfo().getBusinessConnection();
        if (businessConnection != null && this.businessConnection != null) {
            if (!TextUtils.equals(businessConnection, this.businessConnection)) {
                return true;
            }
        } else if (businessConnection != null) {
            if (businessConnection.length() > 0) {
                return true;
            }
        } else if (this.businessConnection != null) {
            if (this.businessConnection.length() > 0) {
                return true;
            }
        }

        String importance = contact.getBusinessInfo().getImportance();
        if (!TextUtils.equals(importanceText.getText(), importance != null ? importance : "")) {
            return true;
        }

        String friendship = contact.getBusinessInfo().getFriendship();
        if (!TextUtils.equals(friendshipText.getText(), friendship != null ? friendship : "")) {
            return true;
        }

        String loyalty = contact.getBusinessInfo().getLoyalty();
        if (!TextUtils.equals(loyaltyText.getText(), loyalty != null ? loyalty : "")) {
            return true;
        }

        String satisfaction = contact.getBusinessInfo().getSatisfaction();
        if (!TextUtils.equals(satisfactionText.getText(), satisfaction != null ? satisfaction : "")) {
            return true;
        }

        // Entries are compared by position. Both the live list and its copy are sorted the same
        // way, because the copy is cloned after sorting and every edit re-sorts the live list.
        if (workHistories.size() != workHistoriesCopy.size()) {
            return true;
        }
        for (int i = 0; i < workHistories.size(); i++) {
            if (!TextUtils.equals(workHistories.get(i).getCompany(), workHistoriesCopy.get(i).getCompany())) {
                return true;
            }
            if (!TextUtils.equals(workHistories.get(i).getDepartment(), workHistoriesCopy.get(i).getDepartment())) {
                return true;
            }
            if (!TextUtils.equals(workHistories.get(i).getPosition(), workHistoriesCopy.get(i).getPosition())) {
                return true;
            }
            if (!TextUtils.equals(workHistories.get(i).getResponsibility(), workHistoriesCopy.get(i).getResponsibility())) {
                return true;
            }
            if (!TextUtils.equals(workHistories.get(i).getReportPerson(), workHistoriesCopy.get(i).getReportPerson())) {
                return true;
            }
            if (!TextUtils.equals(workHistories.get(i).getLevel(), workHistoriesCopy.get(i).getLevel())) {
                return true;
            }
            if (!TextUtils.equals(workHistories.get(i).getProfessionsType(), workHistoriesCopy.get(i).getProfessionsType())) {
                return true;
            }
            if (!TextUtils.equals(CommonUtils.formatDateShort(workHistories.get(i).getBeginDate()), CommonUtils.formatDateShort(workHistoriesCopy.get(i).getBeginDate()))) {
                return true;
            }
            if (!TextUtils.equals(CommonUtils.formatDateShort(workHistories.get(i).getEndDate()), CommonUtils.formatDateShort(workHistoriesCopy.get(i).getEndDate()))) {
                return true;
            }
        }

        if (educationHistories.size() != educationHistoriesCopy.size()) {
            return true;
        }
        for (int i = 0; i < educationHistories.size(); i++) {
            if (!TextUtils.equals(educationHistories.get(i).getSchool(), educationHistoriesCopy.get(i).getSchool())) {
                return true;
            }
            if (!TextUtils.equals(educationHistories.get(i).getInstitute(), educationHistoriesCopy.get(i).getInstitute())) {
                return true;
            }
            if (!TextUtils.equals(educationHistories.get(i).getFaculty(), educationHistoriesCopy.get(i).getFaculty())) {
                return true;
            }
            if (!TextUtils.equals(educationHistories.get(i).getMajor(), educationHistoriesCopy.get(i).getMajor())) {
                return true;
            }
            if (!TextUtils.equals(educationHistories.get(i).getSchoolClass(), educationHistoriesCopy.get(i).getSchoolClass())) {
                return true;
            }
            if (!TextUtils.equals(educationHistories.get(i).getDiploma(), educationHistoriesCopy.get(i).getDiploma())) {
                return true;
            }
            if (!TextUtils.equals(CommonUtils.formatDateShort(educationHistories.get(i).getEntranceDate()), CommonUtils.formatDateShort(educationHistoriesCopy.get(i).getEntranceDate()))) {
                return true;
            }
            if (!TextUtils.equals(CommonUtils.formatDateShort(educationHistories.get(i).getGraduateDate()), CommonUtils.formatDateShort(educationHistoriesCopy.get(i).getGraduateDate()))) {
                return true;
            }
        }

        if (familyInfos.size() != familyInfosCopy.size()) {
            return true;
        }
        // Family lists are never sorted, so entries line up in the order they were added.
        for (int i = 0; i < familyInfos.size(); i++) {
            if (!TextUtils.equals(familyInfos.get(i).getName(), familyInfosCopy.get(i).getName())) {
                return true;
            }

            if (familyInfos.get(i).getGender() == null && familyInfosCopy.get(i).getGender() != null) {
                return true;
            }
            if (familyInfos.get(i).getGender() != null && !familyInfos.get(i).getGender().equals(familyInfosCopy.get(i).getGender())) {
                return true;
            }

            if (!TextUtils.equals(familyInfos.get(i).getRelation(), familyInfosCopy.get(i).getRelation())) {
                return true;
            }

            if (familyInfos.get(i).getAge() == null && familyInfosCopy.get(i).getAge() != null) {
                return true;
            }
            if (familyInfos.get(i).getAge() != null && !familyInfos.get(i).getAge().equals(familyInfosCopy.get(i).getAge())) {
                return true;
            }

            if (!TextUtils.equals(familyInfos.get(i).getWorkUnit(), familyInfosCopy.get(i).getWorkUnit())) {
                return true;
            }

            if (!TextUtils.equals(familyInfos.get(i).getEducational(), familyInfosCopy.get(i).getEducational())) {
                return true;
            }
            if (!TextUtils.equals(familyInfos.get(i).getRemark(), familyInfosCopy.get(i).getRemark())) {
                return true;
            }
            if (!TextUtils.equals(familyInfos.get(i).getEvaluation(), familyInfosCopy.get(i).getEvaluation())) {
                return true;
            }
        }

        // Origins and origin content are compared by id after handling null on each side.
        if (businessOrigin != null && contact.getBusinessOrigin() == null) {
            return true;
        }
        if (businessOrigin == null && contact.getBusinessOrigin() != null) {
            return true;
        }
        if (businessOrigin != null && contact.getBusinessOrigin() != null) {
            if (!businessOrigin.getId().equals(contact.getBusinessOrigin().getId())) {
                return true;
            }
        }

        if (originContent != null && contact.getBusinessOriginContent() == null) {
            return true;
        }
        if (originContent == null && contact.getBusinessOriginContent() != null) {
            return true;
        }
        if (originContent != null && contact.getBusinessOriginContent() != null) {
            if (!originContent.getId().equals(contact.getBusinessOriginContent().getId())) {
                return true;
            }
        }

        // The recommending company and contact are compared by both id and name.
        if (originCompanyId == null && contact.getOriginCompanyId() != null) {
            return true;
        }
        if (originCompanyId != null && !originCompanyId.equals(contact.getOriginCompanyId())) {
            return true;
        }

        if (!TextUtils.equals(originCompanyName, contact.getOriginCompanyName())) {
            return true;
        }

        if (originContactId == null && contact.getOriginContactId() != null) {
            return true;
        }
        if (originContactId != null && !originContactId.equals(contact.getOriginContactId())) {
            return true;
        }

        if (!TextUtils.equals(originContactName, contact.getOriginContactName())) {
            return true;
        }

        // Row i is read against custom value i. Types 1 and 2 read the edit text and types 3 to 5
        // read the text view, matching how populateFromContact built the rows.
        for (int i = 0; i < customFieldLayout.getChildCount(); i++) {
            LinearLayout view = (LinearLayout) customFieldLayout.getChildAt(i);
            int customFieldType = contact.getCustomValueList().get(i).getCustomFieldType();
            String customFieldValue = contact.getCustomValueList().get(i).getValue();
            if (customFieldType == 1 || customFieldType == 2) {
                EditText edit = (EditText) view.findViewById(R.id.et_value);
                if (!TextUtils.equals(edit.getText(), customFieldValue != null ? customFieldValue : "")) {
                    return true;
                }
            } else if (customFieldType == 3 || customFieldType == 4 || customFieldType == 5) {
                TextView text = (TextView) view.findViewById(R.id.tv_value);
                if (!TextUtils.equals(text.getText(), customFieldValue != null ? customFieldValue : "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For an existing contact, this copies values into widgets and state fields, rebuilds every
     * row list, and snapshots the history lists for the change check. For a new contact, it
     * creates an empty bean, disables the work fields until a company is set, creates empty lists,
     * and starts the company and origin loads.
     */
    private void populateFromContact() {
        if (contact != null) {
            // The stored photo path is joined onto ApiUrls.baseUrl, and the image is cached
            // through BitmapCache.
            ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
            photoUrl = contact.getBaseInfo().getPhotoUrl();
            contactIcon.setImageUrl(ApiUrls.baseUrl + photoUrl, imageLoader);
            contactNameEdit.setText(contact.getBaseInfo().getName());
            // Existing rows are removed first, so the rows match the contact's list.
            mobileNumberLayout.removeAllViews();
            List<NameValueBean> mobileNumberList = contact.getBaseInfo().getMobileNumberList();
            if (mobileNumberList != null && mobileNumberList.size() > 0) {
                for (NameValueBean mobileNumber : mobileNumberList) {
                    final View mobileView = View.inflate(activity, R.layout.view_contact_add_item, null);
                    ImageView deleteMobileView = (ImageView) mobileView.findViewById(R.id.iv_delete_item);
                    EditText mobileEditText = (EditText) mobileView.findViewById(R.id.et_item_content);
                    mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    mobileEditText.setText(mobileNumber.getValue());
                    deleteMobileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileNumberLayout.removeView(mobileView);
                        }
                    });
                    mobileNumberLayout.addView(mobileView);
                }
            }

            fixedNumberLayout.removeAllViews();
            List<NameValueBean> fixedNumberList = contact.getBaseInfo().getFixedNumberList();
            if (fixedNumberList != null && fixedNumberList.size() > 0) {
                for (NameValueBean fixedNumber : fixedNumberList) {
                    final View fixedView = View.inflate(activity, R.layout.view_contact_add_item, null);
                    ImageView deleteFixedView = (ImageView) fixedView.findViewById(R.id.iv_delete_item);
                    EditText fixedEditText = (EditText) fixedView.findViewById(R.id.et_item_content);
                    fixedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    fixedEditText.setText(fixedNumber.getValue());
                    deleteFixedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fixedNumberLayout.removeView(fixedView);
                        }
                    });
                    fixedNumberLayout.addView(fixedView);
                }
            }

            emailLayout.removeAllViews();
            List<NameValueBean> emailList = contact.getBaseInfo().getEmailList();
            if (emailList != null && emailList.size() > 0) {
                for (NameValueBean email : emailList) {
                    final View emailView = View.inflate(activity, R.layout.view_contact_add_item, null);
                    ImageView deleteEmailView = (ImageView) emailView.findViewById(R.id.iv_delete_item);
                    EditText emailEdit = (EditText) emailView.findViewById(R.id.et_item_content);
                    emailEdit.setText(email.getValue());
                    deleteEmailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emailLayout.removeView(emailView);
                        }
                    });
                    emailLayout.addView(emailView);
                }
            }

            addressLayout.removeAllViews();
            List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
            if (addresss != null && addresss.size() > 0) {
                for (AddressBean address : addresss) {
                    // Walks the tree by name from province to city to district to street. Each
                    // level appends the index of its first match, or -1 for that level and every
                    // level below it. For example, a province at index 3 whose city is not found
                    // gives 3, -1, -1, -1. Each address appends exactly one entry to each list, so
                    // the new row takes entry number size minus one.
                    boolean isNewAddress = true;
                    for (int i = 0; i < addressProvinces.size(); i++) {
                        if (addressProvinces.get(i).getName().equals(address.getProvince())) {
                            isNewAddress = false;
                            provinceIndexes.add(i);
                            boolean isNewCity = true;
                            for (int j = 0; j < addressProvinces.get(i).getCities().size(); j++) {
                                if (addressProvinces.get(i).getCities().get(j).getName().equals(address.getCity())) {
                                    isNewCity = false;
                                    cityIndexes.add(j);
                                    boolean isNewDistrict = true;
                                    for (int k = 0; k < addressProvinces.get(i).getCities().get(j).getDistricts().size(); k++) {
                                        if (addressProvinces.get(i).getCities().get(j).getDistricts().get(k).getName().equals(address.getDistrict())) {
                                            isNewDistrict = false;
                                            districtIndexes.add(k);
                                            boolean isNewStreet = true;
                                            for (int l = 0; l < addressProvinces.get(i).getCities().get(j).getDistricts().get(k).getStreets().size(); l++) {
                                                if (addressProvinces.get(i).getCities().get(j).getDistricts().get(k).getStreets().get(l).getName().equals(address.getStreet())) {
                                                    isNewStreet = false;
                                                    streetIndexes.add(l);
                                                    break;
                                                }
                                            }
                                            if (isNewStreet) {
                                                streetIndexes.add(-1);
                                            }
                                            break;
                                        }
                                    }
                                    if (isNewDistrict) {
                                        districtIndexes.add(-1);
                                        streetIndexes.add(-1);
                                    }
                                    break;
                                }
                            }
                            if (isNewCity) {
                                cityIndexes.add(-1);
                                districtIndexes.add(-1);
                                streetIndexes.add(-1);
                            }
                            break;
                        }
                    }
                    if (isNewAddress) {
                        provinceIndexes.add(-1);
                        cityIndexes.add(-1);
                        districtIndexes.add(-1);
                        streetIndexes.add(-1);
                    }
                    addAddressItem(provinceIndexes.size() - 1, address);
                }
            }
            weChatEdit.setText(contact.getBaseInfo().getWechat());
            qqEdit.setText(contact.getBaseInfo().getQq());
            englishNameEdit.setText(contact.getBaseInfo().getEnglishName());
            aliasEdit.setText(contact.getBaseInfo().getAlias());
            // 0 checks the female button and 1 checks the male button; any other value leaves both
            // buttons as they are.
            if (contact.getBaseInfo().getGender() != null) {
                switch (contact.getBaseInfo().getGender()) {
                    case 0:
                        femaleRadio.setChecked(true);
                        maleRadio.setChecked(false);
                        break;
                    case 1:
                        femaleRadio.setChecked(false);
                        maleRadio.setChecked(true);
                        break;
                }
            }
            birthFlag = contact.getBaseInfo().getBirthFlag();
            birthDate = contact.getBaseInfo().getBirthDate();
            // The stored ISO date is parsed. A lunar flag shows the pickerview lunar text;
            // otherwise the date is shown through DateFormats.DateFormatter. A parse failure
            // leaves the text empty.
            if (birthDate != null) {
                try {
                    Date birth = ISO8601Utils.parse(birthDate, new ParsePosition(0));
                    if (birthFlag != null && birthFlag) {
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(birth);
                        com.bigkoo.pickerview.utils.LunarCalendar mLunarCalendar = new com.bigkoo.pickerview.utils.LunarCalendar(mCalendar);
                        System.out.println("北京时间：" + DateFormats.DateFormatter.format(birth) +
                                "　农历" + mLunarCalendar);
                        birthdayText.setText(mLunarCalendar.toString());
                    } else {
                        birthdayText.setText(DateFormats.DateFormatter.format(birth));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (contact.getBaseInfo().getHeight() != null) {
                heightEdit.setText(String.valueOf(contact.getBaseInfo().getHeight()));
            }
            if (contact.getBaseInfo().getWeight() != null) {
                weightEdit.setText(String.valueOf(contact.getBaseInfo().getWeight()));
            }
            nationEdit.setText(contact.getBaseInfo().getEthnic());
            partyEdit.setText(contact.getBaseInfo().getParty());
            religionEdit.setText(contact.getBaseInfo().getReligion());
            orgCompanyId = contact.getOrgCompanyId();
            organizationNameText.setText(contact.getOrgCompanyName());
            // Without a company name, the department, position, duty, level, major and superior
            // fields stay disabled until a company is chosen (1032) or loaded.
            if (organizationNameText.getText().toString().trim().length() == 0) {
                departmentEdit.setEnabled(false);
                positionEdit.setEnabled(false);
                dutyEdit.setEnabled(false);
                levelText.setEnabled(false);
                majorText.setEnabled(false);
                superiorText.setEnabled(false);
            }
            departmentEdit.setText(contact.getEmployeeInfo().getDepartment());
            positionEdit.setText(contact.getEmployeeInfo().getPosition());
            dutyEdit.setText(contact.getEmployeeInfo().getResponsibility());
            // The stored level is an index into R.array.level. For example, "2" shows the array's
            // third entry. The same applies to professions below.
            if (contact.getEmployeeInfo().getLevel() != null && contact.getEmployeeInfo().getLevel().length() > 0) {
                levelIndex = Integer.valueOf(contact.getEmployeeInfo().getLevel());
                String[] levelArr = activity.getResources().getStringArray(R.array.level);
                levelText.setText(levelArr[levelIndex]);
            }
            if (contact.getEmployeeInfo().getProfessionsType() != null && contact.getEmployeeInfo().getProfessionsType().length() > 0) {
                professionIndex = Integer.valueOf(contact.getEmployeeInfo().getProfessionsType());
                String[] professionArr = activity.getResources().getStringArray(R.array.profession);
                majorText.setText(professionArr[professionIndex]);
            }
            leaderId = contact.getEmployeeInfo().getLeaderId();
            superiorText.setText(contact.getEmployeeInfo().getLeaderName());
            nicknameEdit.setText(contact.getPersonalityInfo().getNickName());
            hobbyEdit.setText(contact.getPersonalityInfo().getHobby());
            hometownEdit.setText(contact.getPersonalityInfo().getHometown());
            personalityEdit.setText(contact.getPersonalityInfo().getCharacter1());
            constellationText.setText(contact.getPersonalityInfo().getConstellation());
            // Converts the underscore-joined value to semicolon text for display. "A_B" gets a
            // semicolon after each part, giving "A;B;", and the trailing one is cut off to give
            // "A;B".
            industry = contact.getBusinessInfo().getIndustry();
            if (industry != null && industry.length() > 0) {
                String[] items = industry.split("_");
                StringBuilder sb = new StringBuilder();
                for (String item : items) {
                    sb.append(item).append(";");
                }
                professionText.setText(sb.substring(0, sb.length() - 1));
            }
            customerIndustry = contact.getBusinessInfo().getCustomerIndustry();
            if (customerIndustry != null && customerIndustry.length() > 0) {
                String[] items = customerIndustry.split("_");
                StringBuilder sb = new StringBuilder();
                for (String item : items) {
                    sb.append(item).append(";");
                }
                customerIndustryText.setText(sb.substring(0, sb.length() - 1));
            }
            customerType = contact.getBusinessInfo().getType();
            if (customerType != null && customerType.length() > 0) {
                String[] items = customerType.split("_");
                StringBuilder sb = new StringBuilder();
                for (String item : items) {
                    sb.append(item).append(";");
                }
                personnelTypeText.setText(sb.substring(0, sb.length() - 1));
            }
            customerBusinessTypeEdit.setText(contact.getBusinessInfo().getCustomerDescription());
            businessScopeEdit.setText(contact.getBusinessInfo().getDescription());
            businessAreaEdit.setText(contact.getBusinessInfo().getCompanyIndustryList());
            businessTerritoryEdit.setText(contact.getBusinessInfo().getBusinessArea());
            typicalCustomersEdit.setText(contact.getBusinessInfo().getTypicalCustomer());
            productScopeEdit.setText(contact.getBusinessInfo().getProduct());
            recentDemandEdit.setText(contact.getBusinessInfo().getRecentDemand());
            recentSituationEdit.setText(contact.getBusinessInfo().getRecentSituation());
            businessConnection = contact.getBusinessInfo().getBusinessConnection();
            if (businessConnection != null && businessConnection.length() > 0) {
                String[] items = businessConnection.split("_");
                StringBuilder sb = new StringBuilder();
                for (String item : items) {
                    sb.append(item).append(";");
                }
                businessRelationText.setText(sb.substring(0, sb.length() - 1));
            }
            importanceText.setText(contact.getBusinessInfo().getImportance());
            friendshipText.setText(contact.getBusinessInfo().getFriendship());
            loyaltyText.setText(contact.getBusinessInfo().getLoyalty());
            satisfactionText.setText(contact.getBusinessInfo().getSatisfaction());
            // The list is sorted before it is cloned, so the copy keeps the same order for the
            // pairwise check.
            workHistories = contact.getWorkHistorys();
            Collections.sort(workHistories);
            workHistoriesCopy = new ArrayList<>();
            for (WorkHistoryBean workHistory : workHistories) {
                WorkHistoryBean history = workHistory.clone();
                workHistoriesCopy.add(history);
            }
            refreshWorkHistoryList();
            educationHistories = contact.getEducationHistorys();
            Collections.sort(educationHistories);
            educationHistoriesCopy = new ArrayList<>();
            for (EducationHistoryBean educationHistory : educationHistories) {
                EducationHistoryBean history = educationHistory.clone();
                educationHistoriesCopy.add(history);
            }
            refreshEducationList();
            // Family entries are cloned as they are, without sorting.
            familyInfos = contact.getFamilyInfoList();
            familyInfosCopy = new ArrayList<>();
            for (FamilyInfoBean familyInfo : familyInfos) {
                FamilyInfoBean info = familyInfo.clone();
                familyInfosCopy.add(info);
            }
            refreshFamilyList();

            // The origin state is taken from the contact. Ids 0, 4, 5, 14, 15 and null show the
            // content name; 1 and 22 show the contact name; 2 shows the company name and also the
            // third row with the contact name.
            businessOrigin = contact.getBusinessOrigin();
            originContactId = contact.getOriginContactId();
            originCompanyId = contact.getOriginCompanyId();
            originContactName = contact.getOriginContactName();
            originCompanyName = contact.getOriginCompanyName();
            originContent = contact.getBusinessOriginContent();
            if (contact.getBusinessOrigin() != null) {
                sourceText.setText(contact.getBusinessOrigin().getName());
                if (contact.getBusinessOrigin().getPreInstallId() != null) {
                    switch (contact.getBusinessOrigin().getPreInstallId()) {
                        case 0:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("具体来源");
                            if (contact.getBusinessOriginContent() != null) {
                                secondSourceValueText.setText(contact.getBusinessOriginContent().getName());
                            }
                            break;
                        case 1:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("推荐员工");
                            secondSourceValueText.setText(contact.getOriginContactName());
                            break;
                        case 2:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("推荐客户");
                            secondSourceValueText.setText(contact.getOriginCompanyName());
                            thirdSourceLayout.setVisibility(View.VISIBLE);
                            thirdSourceText.setText(contact.getOriginContactName());
                            break;
                        case 4:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("到访门店");
                            if (contact.getBusinessOriginContent() != null) {
                                secondSourceValueText.setText(contact.getBusinessOriginContent().getName());
                            }
                            break;
                        case 5:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("渠道/中介名称");
                            if (contact.getBusinessOriginContent() != null) {
                                secondSourceValueText.setText(contact.getBusinessOriginContent().getName());
                            }
                            break;
                        case 14:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("战役名称");
                            if (contact.getBusinessOriginContent() != null) {
                                secondSourceValueText.setText(contact.getBusinessOriginContent().getName());
                            }
                            break;
                        case 15:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("活动名称");
                            if (contact.getBusinessOriginContent() != null) {
                                secondSourceValueText.setText(contact.getBusinessOriginContent().getName());
                            }
                            break;
                        case 22:
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("推荐个人");
                            secondSourceValueText.setText(contact.getOriginContactName());
                            break;
                        default:
                            break;
                    }
                } else {
                    secondSourceLayout.setVisibility(View.VISIBLE);
                    secondSourceNameText.setText("具体来源");
                    if (contact.getBusinessOriginContent() != null) {
                        secondSourceValueText.setText(contact.getBusinessOriginContent().getName());
                    }
                }
            }

            // Types 1 and 2 get an editable row, with type 2 numeric. Type 3 gets a date picker,
            // type 4 a single-choice dialog, and type 5 a tag dialog. Other types get no row.
            List<CustomFieldBean> list = contact.getCustomValueList();
            if (list != null) {
                for (final CustomFieldBean bean : list) {
                    if (bean.getCustomFieldType() == 2 || bean.getCustomFieldType() == 1) {
                        final View fieldView = View.inflate(activity, R.layout.view_custom_field_item_two, null);
                        TextView name = (TextView) fieldView.findViewById(R.id.tv_name);
                        name.setText(bean.getCustomFieldName());
                        EditText value = (EditText) fieldView.findViewById(R.id.et_value);
                        value.setText(bean.getValue());
                        // A type 2 value is limited to 9 characters and gets the same leading-zero
                        // rule as height.
                        if (bean.getCustomFieldType() == 2) {
                            ((EditText) fieldView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
                            ((EditText) fieldView.findViewById(R.id.et_value)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(9)});
                            ((EditText) fieldView.findViewById(R.id.et_value)).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    return;
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    String input = s.toString();

                                    int index = input.indexOf(".");
                                    if (input.equals("00")) {
                                        s.delete(1, 2);
                                    } else if (input.startsWith("0") && input.length() > 1 && (index == -1 || index > 1)) {
                                        s.delete(0, 1);
                                    }
                                }
                            });
                        }
                        customFieldLayout.addView(fieldView);
                    } else if (bean.getCustomFieldType() == 3 || bean.getCustomFieldType() == 4 || bean.getCustomFieldType() == 5) {
                        final View fieldView = View.inflate(activity, R.layout.view_custom_field_item_one, null);
                        TextView name = (TextView) fieldView.findViewById(R.id.tv_name);
                        name.setText(bean.getCustomFieldName());
                        TextView value = (TextView) fieldView.findViewById(R.id.tv_value);
                        value.setText(bean.getValue());
                        // The field's type decides what a tap opens; each choice writes its result
                        // into this row's value text.
                        fieldView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bean.getCustomFieldType() == 3) {
                                    Calendar selectedDate = Calendar.getInstance();
                                    // The picked date is written through
                                    // DateFormats.DateFormatHolder.
                                    TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                                    // The range runs from 100 years ago to 100 years ahead.
                                    pvTime.setRange(selectedDate.get(Calendar.YEAR) - 100, selectedDate.get(Calendar.YEAR) + 100);
                                    pvTime.setTime(new Date());
                                    pvTime.setCyclic(false);
                                    pvTime.setCancelable(true);
                                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                                        @Override
                                        public void onTimeSelect(Date date) {
                                            ((TextView) fieldView.findViewById(R.id.tv_value)).setText(DateFormats.DateFormatHolder.format(date));
                                        }
                                    });
                                    pvTime.show();
                                } else if (bean.getCustomFieldType() == 4) {
                                    // Options are stored as one "-"-separated string. For example,
                                    // "A-B-C" gives three options.
                                    String[] items = bean.getCustomFieldSelect().split("-");
                                    showOptionDialog(items, (TextView) fieldView.findViewById(R.id.tv_value));
                                } else if (bean.getCustomFieldType() == 5) {
                                    String[] items = bean.getCustomFieldSelect().split("-");
                                    List<KeyValueBean> list = new ArrayList<>();
                                    for (String item : items) {
                                        // Every tag gets key 0 and starts unselected; the dialog
                                        // is passed the current text when shown.
                                        list.add(new KeyValueBean(0, item, false));
                                    }
                                    TagSelectDialog tagSelectDialog = new TagSelectDialog(activity, list, (TextView) fieldView.findViewById(R.id.tv_value));
                                    tagSelectDialog.show(backButton, ((TextView) fieldView.findViewById(R.id.tv_value)).getText().toString());
                                }
                            }
                        });
                        customFieldLayout.addView(fieldView);
                    }
                }
            }
        } else {
            // A new contact starts from an empty bean. The history lists and their copies start
            // empty, so the change check sees additions.
            contact = new FullOrgContactBean();
            departmentEdit.setEnabled(false);
            positionEdit.setEnabled(false);
            dutyEdit.setEnabled(false);
            levelText.setEnabled(false);
            majorText.setEnabled(false);
            superiorText.setEnabled(false);
            workHistories = new ArrayList<>();
            workHistoriesCopy = new ArrayList<>();
            educationHistories = new ArrayList<>();
            educationHistoriesCopy = new ArrayList<>();
            familyInfos = new ArrayList<>();
            familyInfosCopy = new ArrayList<>();
            // A company id from the intent is resolved to its name and enables the work fields.
            if (orgCompanyId != null) {
                loadOrgCompany();
            }
            loadBusinessOrigins();
        }
    }

    /**
     * Copies every widget and state field into contact, turning empty trimmed text into null. It
     * runs directly when there is no new photo, or after the upload has set photoUrl, and ends by
     * calling saveContact.
     */
    private void collectFormData() {
        if (contact == null) {
            contact = new FullOrgContactBean();
        }
        contact.getBaseInfo().setPhotoUrl(photoUrl);
        contact.getBaseInfo().setName(contactNameEdit.getText().toString().trim());
        // The bean's list is cleared and refilled, and blank rows are skipped. Each entry gets
        // this list's fixed label; the fixed-number and email lists below do the same.
        List<NameValueBean> mobileNumberList = contact.getBaseInfo().getMobileNumberList();
        mobileNumberList.clear();
        for (int i = 0; i < mobileNumberLayout.getChildCount(); i++) {
            View mobileNumberItem = mobileNumberLayout.getChildAt(i);
            EditText mobileNumberEdit = (EditText) mobileNumberItem.findViewById(R.id.et_item_content);
            if (mobileNumberEdit.getText().toString().trim().length() > 0) {
                NameValueBean mobileNumber = new NameValueBean();
                mobileNumber.setName("手机");
                mobileNumber.setValue(mobileNumberEdit.getText().toString().trim());
                mobileNumberList.add(mobileNumber);
            }
        }
        List<NameValueBean> fixedNumberList = contact.getBaseInfo().getFixedNumberList();
        fixedNumberList.clear();
        for (int i = 0; i < fixedNumberLayout.getChildCount(); i++) {
            View fixedNumberItem = fixedNumberLayout.getChildAt(i);
            EditText fixedNumberEdit = (EditText) fixedNumberItem.findViewById(R.id.et_item_content);
            if (fixedNumberEdit.getText().toString().trim().length() > 0) {
                NameValueBean fixedNumber = new NameValueBean();
                fixedNumber.setName("固定电话");
                fixedNumber.setValue(fixedNumberEdit.getText().toString().trim());
                fixedNumberList.add(fixedNumber);
            }
        }
        List<NameValueBean> emailList = contact.getBaseInfo().getEmailList();
        emailList.clear();
        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            View emailItem = emailLayout.getChildAt(i);
            EditText emailEdit = (EditText) emailItem.findViewById(R.id.et_item_content);
            if (emailEdit.getText().toString().trim().length() > 0) {
                NameValueBean email = new NameValueBean();
                email.setName("邮箱");
                email.setValue(emailEdit.getText().toString().trim());
                emailList.add(email);
            }
        }
        List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
        addresss.clear();
        for (int i = 0; i < addressLayout.getChildCount(); i++) {
            AddressBean address = new AddressBean();
            View itemView = addressLayout.getChildAt(i);
            TextView provinceText = (TextView) itemView.findViewById(R.id.tv_province);
            TextView cityText = (TextView) itemView.findViewById(R.id.tv_city);
            TextView districtText = (TextView) itemView.findViewById(R.id.tv_district);
            TextView streetText = (TextView) itemView.findViewById(R.id.tv_street);
            EditText detailText = (EditText) itemView.findViewById(R.id.et_detail_address);
            // A row with every place and detail field empty is skipped; partly filled rows keep
            // only their non-empty parts.
            if (provinceText.getText().length() == 0 && cityText.getText().length() == 0 && districtText.getText().length() == 0 && streetText.getText().length() == 0 && detailText.getText().toString().trim().length() == 0) {
                continue;
            }
            if (provinceText.getText().length() > 0) {
                address.setProvince(provinceText.getText().toString());
            }
            if (cityText.getText().length() > 0) {
                address.setCity(cityText.getText().toString());
            }
            if (districtText.getText().length() > 0) {
                address.setDistrict(districtText.getText().toString());
            }
            if (streetText.getText().length() > 0) {
                address.setStreet(streetText.getText().toString());
            }
            if (detailText.getText().toString().trim().length() > 0) {
                address.setDetailAddress(detailText.getText().toString().trim());
            }
            addresss.add(address);
        }
        String weChatAccount = weChatEdit.getText().toString().trim();
        contact.getBaseInfo().setWechat(weChatAccount.length() > 0 ? weChatAccount : null);
        String qqAccount = qqEdit.getText().toString().trim();
        contact.getBaseInfo().setQq(qqAccount.length() > 0 ? qqAccount : null);
        String englishName = englishNameEdit.getText().toString().trim();
        contact.getBaseInfo().setEnglishName(englishName.length() > 0 ? englishName : null);
        String alias = aliasEdit.getText().toString().trim();
        contact.getBaseInfo().setAlias(alias.length() > 0 ? alias : null);
        // Exactly one checked button maps to 0 for female or 1 for male; otherwise gender becomes
        // null.
        if (femaleRadio.isChecked() && !maleRadio.isChecked()) {
            contact.getBaseInfo().setGender(0);
        } else if (!femaleRadio.isChecked() && maleRadio.isChecked()) {
            contact.getBaseInfo().setGender(1);
        } else {
            contact.getBaseInfo().setGender(null);
        }
        contact.getBaseInfo().setBirthFlag(birthFlag);
        contact.getBaseInfo().setBirthDate(birthDate);
        String height = heightEdit.getText().toString().trim();
        // The watchers above let a decimal through (e.g. "0.5"); the bean holds whole numbers, so
        // the typed value is rounded to the nearest one.
        contact.getBaseInfo().setHeight(height.length() > 0 ? Math.round(Float.valueOf(height)) : null);
        String weight = weightEdit.getText().toString().trim();
        contact.getBaseInfo().setWeight(weight.length() > 0 ? Math.round(Float.valueOf(weight)) : null);
        String ethnic = nationEdit.getText().toString().trim();
        contact.getBaseInfo().setEthnic(ethnic.length() > 0 ? ethnic : null);
        String party = partyEdit.getText().toString().trim();
        contact.getBaseInfo().setParty(party.length() > 0 ? party : null);
        String religion = religionEdit.getText().toString().trim();
        contact.getBaseInfo().setReligion(religion.length() > 0 ? religion : null);
        // An id of zero or less is sent as null.
        contact.setOrgCompanyId(orgCompanyId != null && orgCompanyId > 0 ? orgCompanyId : null);
        String orgCompanyName = organizationNameText.getText().toString().trim();
        contact.setOrgCompanyName(orgCompanyName.length() > 0 ? orgCompanyName : null);
        String department = departmentEdit.getText().toString().trim();
        contact.getEmployeeInfo().setDepartment(department.length() > 0 ? department : null);
        String position = positionEdit.getText().toString().trim();
        contact.getEmployeeInfo().setPosition(position.length() > 0 ? position : null);
        String responsibility = dutyEdit.getText().toString().trim();
        contact.getEmployeeInfo().setResponsibility(responsibility.length() > 0 ? responsibility : null);
        // The indexes are stored as strings, as populateFromContact expects when it parses them
        // back.
        contact.getEmployeeInfo().setLevel(levelIndex != null ? levelIndex.toString() : null);
        contact.getEmployeeInfo().setProfessionsType(professionIndex != null ? professionIndex.toString() : null);
        contact.getEmployeeInfo().setLeaderId(leaderId);
        String leaderName = superiorText.getText().toString().trim();
        contact.getEmployeeInfo().setLeaderName(leaderName.length() > 0 ? leaderName : null);
        String nickName = nicknameEdit.getText().toString().trim();
        contact.getPersonalityInfo().setNickName(nickName.length() > 0 ? nickName : null);
        String hobby = hobbyEdit.getText().toString().trim();
        contact.getPersonalityInfo().setHobby(hobby.length() > 0 ? hobby : null);
        String hometown = hometownEdit.getText().toString().trim();
        contact.getPersonalityInfo().setHometown(hometown.length() > 0 ? hometown : null);
        String character1 = personalityEdit.getText().toString().trim();
        contact.getPersonalityInfo().setCharacter1(character1.length() > 0 ? character1 : null);
        String constellation = constellationText.getText().toString().trim();
        contact.getPersonalityInfo().setConstellation(constellation.length() > 0 ? constellation : null);
        // The underscore-joined values are passed as they are, and null stays null.
        contact.getBusinessInfo().setIndustry(industry);
        contact.getBusinessInfo().setCustomerIndustry(customerIndustry);
        contact.getBusinessInfo().setType(customerType);
        String customerDescription = customerBusinessTypeEdit.getText().toString().trim();
        contact.getBusinessInfo().setCustomerDescription(customerDescription.length() > 0 ? customerDescription : null);
        String businessDescription = businessScopeEdit.getText().toString().trim();
        contact.getBusinessInfo().setDescription(businessDescription.length() > 0 ? businessDescription : null);
        String companyIndustryList = businessAreaEdit.getText().toString().trim();
        contact.getBusinessInfo().setCompanyIndustryList(companyIndustryList.length() > 0 ? companyIndustryList : null);
        String businessArea = businessTerritoryEdit.getText().toString().trim();
        contact.getBusinessInfo().setBusinessArea(businessArea.length() > 0 ? businessArea : null);
        String typicalCustomer = typicalCustomersEdit.getText().toString().trim();
        contact.getBusinessInfo().setTypicalCustomer(typicalCustomer.length() > 0 ? typicalCustomer : null);
        String product = productScopeEdit.getText().toString().trim();
        contact.getBusinessInfo().setProduct(product.length() > 0 ? product : null);
        String recentDemand = recentDemandEdit.getText().toString().trim();
        contact.getBusinessInfo().setRecentDemand(recentDemand.length() > 0 ? recentDemand : null);
        String recentSituation = recentSituationEdit.getText().toString().trim();
        contact.getBusinessInfo().setRecentSituation(recentSituation.length() > 0 ? recentSituation : null);
        contact.getBusinessInfo().setBusinessConnection(businessConnection);
        // The rating texts come from dialogs, so they are not trimmed.
        String importance = importanceText.getText().toString();
        contact.getBusinessInfo().setImportance(importance.length() > 0 ? importance : null);
        String friendship = friendshipText.getText().toString();
        contact.getBusinessInfo().setFriendship(friendship.length() > 0 ? friendship : null);
        String loyalty = loyaltyText.getText().toString();
        contact.getBusinessInfo().setLoyalty(loyalty.length() > 0 ? loyalty : null);
        String satisfaction = satisfactionText.getText().toString();
        contact.getBusinessInfo().setSatisfaction(satisfaction.length() > 0 ? satisfaction : null);
        // The live history lists are handed over as they are.
        contact.setWorkHistorys(workHistories);
        contact.setEducationHistorys(educationHistories);
        contact.setFamilyInfoList(familyInfos);
        contact.setBusinessOrigin(businessOrigin);
        contact.setBusinessOriginContent(originContent);
        contact.setOriginCompanyId(originCompanyId);
        contact.setOriginCompanyName(originCompanyName);
        contact.setOriginContactId(originContactId);
        contact.setOriginContactName(originContactName);

        // Custom values are written back by position. The raw text is written without trimming,
        // and empty text becomes "" rather than null.
        for (int i = 0; i < customFieldLayout.getChildCount(); i++) {
            LinearLayout view = (LinearLayout) customFieldLayout.getChildAt(i);
            int customFieldType = contact.getCustomValueList().get(i).getCustomFieldType();
            if (customFieldType == 1 || customFieldType == 2) {
                EditText edit = (EditText) view.findViewById(R.id.et_value);
                contact.getCustomValueList().get(i).setValue(edit.getText().toString());
            } else if (customFieldType == 3 || customFieldType == 4 || customFieldType == 5) {
                TextView text = (TextView) view.findViewById(R.id.tv_value);
                contact.getCustomValueList().get(i).setValue(text.getText().toString());
            }
        }

        // The organization id comes from the session and is cast to int.
        contact.setOrganizationId((int) SessionManager.organizationId);
        // A contact without an id gets origin 1. saveContact sets origin back to null after a
        // successful save.
        if (contact.getId() == null) {
            contact.setOrigin(1);
        }
        // A category passed in from outside is appended once, if the contact does not have it yet.
        if (category != null && !contact.getCategorys().contains(category)) {
            contact.getCategorys().add(category);
        }
        saveContact();
    }

    /**
     * The asset's JSON is an object mapping province names to objects of city names, which map
     * district names to arrays of street names. A province is appended only after all its cities
     * have been read. Any throwable ends the parse and keeps the provinces read so far, and
     * message 291 is sent afterwards either way.
     */
    private void loadAddressData() {
        addressProvinces = new ArrayList<>();
        InputStream input = null;
        try {
            input = getAssets().open("new_address_data.json");
            JsonReader reader = new JsonReader(new InputStreamReader(input));
            reader.beginObject();
            while (reader.hasNext()) {
                Province province = new Province();
                String provinceName = reader.nextName();
                province.setName(provinceName);
                province.setCities(new ArrayList<City>());
                reader.beginObject();
                while (reader.hasNext()) {
                    City city = new City();
                    String cityName = reader.nextName();
                    city.setName(cityName);
                    city.setDistricts(new ArrayList<District>());
                    reader.beginObject();
                    while (reader.hasNext()) {
                        District district = new District();
                        String districtName = reader.nextName();
                        district.setName(districtName);
                        district.setStreets(new ArrayList<Street>());
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Street street = new Street();
                            String streetName = reader.nextString();
                            street.setName(streetName);
                            district.getStreets().add(street);
                        }
                        reader.endArray();
                        city.getDistricts().add(district);
                    }
                    reader.endObject();
                    province.getCities().add(city);
                }
                reader.endObject();
                addressProvinces.add(province);
            }
            reader.endObject();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.sendEmptyMessage(291);
    }

    /**
     * position is this row's entry number in the four index lists, and every listener here
     * captures it. Each level's tap lists the children of the parent chosen above it and does
     * nothing while that parent is -1. Picking a different item resets every lower level to -1 and
     * clears its text, while picking the same item keeps them.
     */
    private void addAddressItem(int position, AddressBean addressBean) {
        final int index = position;
        final View view = View.inflate(activity, R.layout.view_contact_add_address_item, null);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.iv_delete_address_item);
        final TextView provinceText = (TextView) view.findViewById(R.id.tv_province);
        final TextView cityText = (TextView) view.findViewById(R.id.tv_city);
        final TextView districtText = (TextView) view.findViewById(R.id.tv_district);
        final TextView streetText = (TextView) view.findViewById(R.id.tv_street);
        EditText detailAddressEdit = (EditText) view.findViewById(R.id.et_detail_address);
        if (addressBean != null) {
            provinceText.setText(addressBean.getProvince());
            cityText.setText(addressBean.getCity());
            districtText.setText(addressBean.getDistrict());
            streetText.setText(addressBean.getStreet());
            detailAddressEdit.setText(addressBean.getDetailAddress());
        }
        provinceText.setOnClickListener(new View.OnClickListener() {
            private AlertDialog dialog;

            @Override
            public void onClick(View v) {
                // All provinces are listed, so this level needs no guard.
                dialogItems = new ArrayList<>();
                dialogItems.addAll(addressProvinces);
                PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
                adapter.setItems(dialogItems);
                View view = View.inflate(activity, R.layout.view_list_dialog, null);
                ListView miscellaneousLv = (ListView) view.findViewById(R.id.list_dialog_lv);
                miscellaneousLv.setAdapter(adapter);
                dialog = new AlertDialog.Builder(activity).setView(view).show();
                miscellaneousLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        provinceText.setText(dialogItems.get(position).getName());
                        // get returns an Integer that is unboxed for this comparison, so the
                        // numbers are compared by value. For example, a new pick of 5 over a
                        // stored 2 resets city, district and street.
                        if (provinceIndexes.get(index) != position) {
                            provinceIndexes.set(index, position);
                            cityIndexes.set(index, -1);
                            districtIndexes.set(index, -1);
                            streetIndexes.set(index, -1);
                            cityText.setText(null);
                            districtText.setText(null);
                            streetText.setText(null);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            private AlertDialog dialog;

            @Override
            public void onClick(View v) {
                // Without a chosen province, the city tap does nothing. A province loaded without
                // a match (-1) also blocks city choice until a province is picked.
                if (provinceIndexes.get(index) != -1) {
                    dialogItems = new ArrayList<>();
                    dialogItems.addAll(addressProvinces.get(provinceIndexes.get(index)).getCities());
                    PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
                    adapter.setItems(dialogItems);
                    View view = View.inflate(activity, R.layout.view_list_dialog, null);
                    ListView miscellaneousLv = (ListView) view.findViewById(R.id.list_dialog_lv);
                    miscellaneousLv.setAdapter(adapter);
                    dialog = new AlertDialog.Builder(activity).setView(view).show();
                    miscellaneousLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            cityText.setText(dialogItems.get(position).getName());
                            if (cityIndexes.get(index) != position) {
                                cityIndexes.set(index, position);
                                districtIndexes.set(index, -1);
                                streetIndexes.set(index, -1);
                                districtText.setText(null);
                                streetText.setText(null);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        districtText.setOnClickListener(new View.OnClickListener() {
            private AlertDialog dialog;

            @Override
            public void onClick(View v) {
                // The district list comes from the chosen province and city indexes together.
                if (cityIndexes.get(index) != -1) {
                    dialogItems = new ArrayList<>();
                    dialogItems.addAll(addressProvinces.get(provinceIndexes.get(index)).getCities().get(cityIndexes.get(index)).getDistricts());
                    PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
                    adapter.setItems(dialogItems);
                    View view = View.inflate(activity, R.layout.view_list_dialog, null);
                    ListView miscellaneousLv = (ListView) view.findViewById(R.id.list_dialog_lv);
                    miscellaneousLv.setAdapter(adapter);
                    dialog = new AlertDialog.Builder(activity).setView(view).show();
                    miscellaneousLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            districtText.setText(dialogItems.get(position).getName());
                            if (districtIndexes.get(index) != position) {
                                districtIndexes.set(index, position);
                                streetIndexes.set(index, -1);
                                streetText.setText(null);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        streetText.setOnClickListener(new View.OnClickListener() {
            private AlertDialog dialog;

            @Override
            public void onClick(View v) {
                // Streets come from the full province, city and district path.
                if (districtIndexes.get(index) != -1) {
                    dialogItems = new ArrayList<>();
                    dialogItems.addAll(addressProvinces.get(provinceIndexes.get(index)).getCities().get(cityIndexes.get(index)).getDistricts().get(districtIndexes.get(index)).getStreets());
                    PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
                    adapter.setItems(dialogItems);
                    View view = View.inflate(activity, R.layout.view_list_dialog, null);
                    ListView miscellaneousLv = (ListView) view.findViewById(R.id.list_dialog_lv);
                    miscellaneousLv.setAdapter(adapter);
                    dialog = new AlertDialog.Builder(activity).setView(view).show();
                    miscellaneousLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            streetText.setText(dialogItems.get(position).getName());
                            if (streetIndexes.get(index) != position) {
                                streetIndexes.set(index, position);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Only the view is removed. The row's index entries stay, so the entry numbers held by
        // other rows remain correct.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressLayout.removeView(view);
            }
        });
        addressLayout.addView(view);
    }

    /**
     * Rebuilds the work rows from workHistories. The date text is "begin-end", "begin-" or "-end",
     * depending on which dates exist, and is empty when neither exists or when parsing fails.
     * Tapping a row opens the editor with the bean and its position (1117).
     */
    private void refreshWorkHistoryList() {
        workExperienceList.removeAllViews();
        for (final WorkHistoryBean workHistory : workHistories) {
            StringBuilder sb;
            View view = View.inflate(activity, R.layout.view_contact_item_title, null);
            TextView opportunityName = (TextView) view.findViewById(R.id.tv_opportunity_name);
            TextView startEndTime = (TextView) view.findViewById(R.id.tv_start_end_time);
            opportunityName.setText(workHistory.getCompany());
            if (workHistory.getBeginDate() != null && workHistory.getEndDate() != null) {
                try {
                    Date beginDate = ISO8601Utils.parse(workHistory.getBeginDate(), new ParsePosition(0));
                    Date endDate = ISO8601Utils.parse(workHistory.getEndDate(), new ParsePosition(0));
                    sb = new StringBuilder();
                    sb.append(DateFormats.DateFormatter.format(beginDate)).append("-").append(DateFormats.DateFormatter.format(endDate));
                    startEndTime.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (workHistory.getBeginDate() != null && workHistory.getEndDate() == null) {
                try {
                    Date beginDate = ISO8601Utils.parse(workHistory.getBeginDate(), new ParsePosition(0));
                    sb = new StringBuilder();
                    sb.append(DateFormats.DateFormatter.format(beginDate)).append("-");
                    startEndTime.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (workHistory.getBeginDate() == null && workHistory.getEndDate() != null) {
                try {
                    Date endDate = ISO8601Utils.parse(workHistory.getEndDate(), new ParsePosition(0));
                    sb = new StringBuilder();
                    sb.append("-").append(DateFormats.DateFormatter.format(endDate));
                    startEndTime.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, NewWorkExperienceActivity.class);
                    intent.putExtra(Consts.contactWorkHistoryKey, workHistory);
                    // indexOf finds the first equal entry, and onActivityResult uses that index to
                    // replace or remove the entry.
                    intent.putExtra(Consts.contactWorkHistoryIndexKey, workHistories.indexOf(workHistory));
                    startActivityForResult(intent, 1117);
                }
            });
            workExperienceList.addView(view);
        }
    }

    /**
     * Rebuilds the education rows in the same way, using entrance and graduation dates, with
     * result code 1118.
     */
    private void refreshEducationList() {
        educationExperienceList.removeAllViews();
        for (final EducationHistoryBean educationHistory : educationHistories) {
            StringBuilder sb;
            View view = View.inflate(activity, R.layout.view_contact_item_title, null);
            TextView opportunityName = (TextView) view.findViewById(R.id.tv_opportunity_name);
            TextView startEndTime = (TextView) view.findViewById(R.id.tv_start_end_time);
            opportunityName.setText(educationHistory.getSchool());
            if (educationHistory.getEntranceDate() != null && educationHistory.getGraduateDate() != null) {
                try {
                    Date beginDate = ISO8601Utils.parse(educationHistory.getEntranceDate(), new ParsePosition(0));
                    Date endDate = ISO8601Utils.parse(educationHistory.getGraduateDate(), new ParsePosition(0));
                    sb = new StringBuilder();
                    sb.append(DateFormats.DateFormatter.format(beginDate)).append("-").append(DateFormats.DateFormatter.format(endDate));
                    startEndTime.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (educationHistory.getEntranceDate() != null && educationHistory.getGraduateDate() == null) {
                try {
                    Date beginDate = ISO8601Utils.parse(educationHistory.getEntranceDate(), new ParsePosition(0));
                    sb = new StringBuilder();
                    sb.append(DateFormats.DateFormatter.format(beginDate)).append("-");
                    startEndTime.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (educationHistory.getEntranceDate() == null && educationHistory.getGraduateDate() != null) {
                try {
                    Date endDate = ISO8601Utils.parse(educationHistory.getGraduateDate(), new ParsePosition(0));
                    sb = new StringBuilder();
                    sb.append("-").append(DateFormats.DateFormatter.format(endDate));
                    startEndTime.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, NewEducationExperienceActivity.class);
                    intent.putExtra(Consts.contactEducationHistoryKey, educationHistory);
                    intent.putExtra(Consts.contactEducationHistoryIndexKey, educationHistories.indexOf(educationHistory));
                    startActivityForResult(intent, 1118);
                }
            });
            educationExperienceList.addView(view);
        }
    }

    /**
     * Rebuilds the family rows showing names only; a tap opens the editor with the bean and its
     * index (1119).
     */
    private void refreshFamilyList() {
        familyMemberList.removeAllViews();
        for (final FamilyInfoBean familyInfo : familyInfos) {
            View view = View.inflate(activity, R.layout.view_contact_item_title, null);
            TextView memberName = (TextView) view.findViewById(R.id.tv_opportunity_name);
            memberName.setText(familyInfo.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, NewFamilyMemberActivity.class);
                    intent.putExtra(Consts.contactFamilyKey, familyInfo);
                    intent.putExtra(Consts.contactFamilyIndexKey, familyInfos.indexOf(familyInfo));
                    startActivityForResult(intent, 1119);
                }
            });
            familyMemberList.addView(view);
        }
    }

    /**
     * The range runs from 100 years ago to the current year. A solar pick sets birthFlag false and
     * shows the date through DateFormatHolder. A lunar pick sets it true and shows the picker's
     * lunar text. Both store the date as ISO 8601 in the default zone without milliseconds.
     */
    private void showBirthdayPicker(final TextView textView) {
        Calendar selectedDate = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY, true);
        pvTime.setRange(selectedDate.get(Calendar.YEAR) - 100, selectedDate.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnLunarTimeSelectListener(new TimePickerView.OnLunarTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                birthFlag = false;
                textView.setText(DateFormats.DateFormatHolder.format(date));
                birthDate = ISO8601Utils.format(date, false, TimeZone.getDefault());
            }

            @Override
            public void onLunarTimeSelect(String m, Date date) {
                birthFlag = true;
                textView.setText(m);
                birthDate = ISO8601Utils.format(date, false, TimeZone.getDefault());
            }
        });
        pvTime.show();
    }

    /**
     * Shows the strings in a list dialog and writes the chosen one into the target text. For the
     * level and major views, it also records the chosen position.
     */
    private void showOptionDialog(final String[] itemArray, final TextView itemText) {
        StringListAdapter adapter = new StringListAdapter(activity);
        adapter.setData(Arrays.asList(itemArray));
        ListView miscellaneousLv = new ListView(activity);
        miscellaneousLv.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(miscellaneousLv).show();
        miscellaneousLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                itemText.setText(itemArray[position]);
                switch (itemText.getId()) {
                    case R.id.tv_level:
                        levelIndex = position;
                        break;
                    case R.id.tv_major:
                        professionIndex = position;
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Hides the second and third source rows and resets every origin detail. businessOrigin itself
     * is kept.
     */
    public void clearOrigin() {
        secondSourceLayout.setVisibility(View.GONE);
        secondSourceNameText.setText(null);
        secondSourceValueText.setText(null);
        thirdSourceLayout.setVisibility(View.GONE);
        thirdSourceText.setText(null);
        originContactId = null;
        originCompanyId = null;
        originContactName = null;
        originCompanyName = null;
        originContent = null;
    }

    /**
     * Every branch acts only on RESULT_OK, matched by the request code. History results update and
     * refresh their lists, pickers set fields and their display text, and the photo results chain
     * the crop step. The contact is created if still null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contact == null) {
            contact = new FullOrgContactBean();
        }
        // The editors reply with a bean and an index. A bean with an index replaces that entry, a
        // bean alone is appended, and an index alone deletes that entry. The list is then sorted
        // and redrawn.
        if (requestCode == 1117 && resultCode == Activity.RESULT_OK) {
            WorkHistoryBean workHistory = (WorkHistoryBean) data.getSerializableExtra(Consts.contactWorkHistoryKey);
            int workHistoryIndex = data.getIntExtra(Consts.contactWorkHistoryIndexKey, -1);
            if (workHistory != null) {
                if (workHistoryIndex != -1) {
                    workHistories.set(workHistoryIndex, workHistory);
                } else {
                    workHistories.add(workHistory);
                }
            } else {
                if (workHistoryIndex != -1) {
                    workHistories.remove(workHistoryIndex);
                }
            }
            Collections.sort(workHistories);
            refreshWorkHistoryList();
        } else if (requestCode == 1118 && resultCode == Activity.RESULT_OK) {
            EducationHistoryBean educationHistory = (EducationHistoryBean) data.getSerializableExtra(Consts.contactEducationHistoryKey);
            int educationHistoryIndex = data.getIntExtra(Consts.contactEducationHistoryIndexKey, -1);
            if (educationHistory != null) {
                if (educationHistoryIndex != -1) {
                    educationHistories.set(educationHistoryIndex, educationHistory);
                } else {
                    educationHistories.add(educationHistory);
                }
            } else {
                if (educationHistoryIndex != -1) {
                    educationHistories.remove(educationHistoryIndex);
                }
            }
            Collections.sort(educationHistories);
            refreshEducationList();
        } else if (requestCode == 1119 && resultCode == Activity.RESULT_OK) {
            FamilyInfoBean familyInfo = (FamilyInfoBean) data.getSerializableExtra(Consts.contactFamilyKey);
            int familyInfoIndex = data.getIntExtra(Consts.contactFamilyIndexKey, -1);
            if (familyInfo != null) {
                if (familyInfoIndex != -1) {
                    familyInfos.set(familyInfoIndex, familyInfo);
                } else {
                    familyInfos.add(familyInfo);
                }
            } else {
                if (familyInfoIndex != -1) {
                    familyInfos.remove(familyInfoIndex);
                }
            }
            // Family entries are redrawn without sorting.
            refreshFamilyList();
        } else if (requestCode == 1032 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra(Consts.nameKey);
            if (!organizationNameText.getText().toString().equals(name)) {
                leaderId = null;
                superiorText.setText(null);
            }
            orgCompanyId = null;
            organizationNameText.setText(name);
            departmentEdit.setEnabled(true);
            positionEdit.setEnabled(true);
            dutyEdit.setEnabled(true);
            levelText.setEnabled(true);
            majorText.setEnabled(true);
            superiorText.setEnabled(true);
        } else if (requestCode == 1039 && resultCode == Activity.RESULT_OK) {
            OrgContactQueryContentBean orgContact = (OrgContactQueryContentBean) data.getSerializableExtra(Consts.orgContactKey);

            leaderId = orgContact.getId();
            superiorText.setText(orgContact.getName());
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            Uri originUri = data.getData();
            Intent cropIntent = IntentUtils.getCropImageIntent(activity, originUri);
            if (cropIntent != null) {
                startActivityForResult(cropIntent, 2000);
            }
        } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            photoFile = IntentUtils.cropFile;
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            contactIcon.setLocalImageBitmap(bitmap);
        } else if (requestCode == 1079 && resultCode == Activity.RESULT_OK) {
            OrgCompanySelectBean orgCompanySelect = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);

            originCompanyId = orgCompanySelect.getId();
            originCompanyName = orgCompanySelect.getName();
            secondSourceValueText.setText(originCompanyName);
            thirdSourceLayout.setVisibility(View.VISIBLE);
            thirdSourceText.setText(null);
            originContactId = null;
            originContactName = null;
            originContent = null;
        } else if (requestCode == 1081 && resultCode == Activity.RESULT_OK) {
            ListEmployeeBean employee = (ListEmployeeBean) data.getSerializableExtra(Consts.colleagueKey);
            originContactId = employee.getId();
            originContactName = employee.getName();
            secondSourceValueText.setText(originContactName);
            thirdSourceLayout.setVisibility(View.GONE);
            thirdSourceText.setText(null);
            originCompanyId = null;
            originCompanyName = null;
            originContent = null;
        } else if (requestCode == 1080 && resultCode == Activity.RESULT_OK) {
            FullOrgContactBean person = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
            originContactId = person.getId();
            originContactName = person.getBaseInfo().getName();
            thirdSourceText.setText(originContactName);
            originContent = null;
        } else if (requestCode == 1091 && resultCode == Activity.RESULT_OK) {
            OppBean opp = (OppBean) data.getSerializableExtra(Consts.orgContactKey);
            originContactId = opp.getId();
            originContactName = opp.getName();
            secondSourceValueText.setText(originContactName);
            thirdSourceLayout.setVisibility(View.GONE);
            thirdSourceText.setText(null);
            originCompanyId = null;
            originCompanyName = null;
            originContent = null;
        } else if (requestCode == 1092 && resultCode == Activity.RESULT_OK) {
            originContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
            secondSourceValueText.setText(originContent.getName());
            thirdSourceLayout.setVisibility(View.GONE);
            thirdSourceText.setText(null);
            originCompanyId = null;
            originCompanyName = null;
            originContactId = null;
            originContactName = null;
        } else if (requestCode == 1085 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra(Consts.nameKey);
            professionText.setText(name);
            StringBuilder selectedItems = new StringBuilder();
            if (name != null && name.length() > 0) {
                String[] items = name.split(";");
                for (String item : items) {
                    selectedItems.append(item).append("_");
                }
            }
            industry = selectedItems.length() > 0 ? selectedItems.substring(0, selectedItems.length() - 1) : null;
        } else if (requestCode == 1113 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra(Consts.nameKey);
            customerIndustryText.setText(name);
            StringBuilder selectedItems = new StringBuilder();
            if (name != null && name.length() > 0) {
                String[] items = name.split(";");
                for (String item : items) {
                    selectedItems.append(item).append("_");
                }
            }
            customerIndustry = selectedItems.length() > 0 ? selectedItems.substring(0, selectedItems.length() - 1) : null;
        } else if (requestCode == 1115 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra(Consts.nameKey);
            personnelTypeText.setText(name);
            StringBuilder selectedItems = new StringBuilder();
            if (name != null && name.length() > 0) {
                String[] items = name.split(";");
                for (String item : items) {
                    selectedItems.append(item).append("_");
                }
            }
            customerType = selectedItems.length() > 0 ? selectedItems.substring(0, selectedItems.length() - 1) : null;
        } else if (requestCode == 1116 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra(Consts.nameKey);
            businessRelationText.setText(name);
            StringBuilder selectedItems = new StringBuilder();
            if (name != null && name.length() > 0) {
                String[] items = name.split(";");
                for (String item : items) {
                    selectedItems.append(item).append("_");
                }
            }
            businessConnection = selectedItems.length() > 0 ? selectedItems.substring(0, selectedItems.length() - 1) : null;
        }
    }

    /**
     * This fetches content options for the current origin, used for ids 4, 5, 14 and 15. On error
     * the loading dialog is closed and a short message is shown.
     */
    private void loadOriginContentOptions() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getOriginContentList(activity, businessOrigin.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONArray jsonArray = (JSONArray) data;
                // The response array is parsed into content beans, whose names and ids become the
                // popup items.
                final List<BusinessOriginContentBean> originContents = JsonUtils.fromJsonArray(jsonArray.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                String[] contentNames = new String[originContents.size()];
                int[] contentIds = new int[originContents.size()];
                for (int i = 0; i < originContents.size(); i++) {
                    contentNames[i] = originContents.get(i).getName();
                    contentIds[i] = originContents.get(i).getId();
                }
                KeyValueListPopup keyValueListPopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<>();
                for (int i = 0; i < contentNames.length; i++) {
                    // An item is marked selected when its name equals the second row's current
                    // value.
                    items.add(new KeyValueBean(contentIds[i], contentNames[i], contentNames[i].equals(secondSourceValueText.getText().toString()) ? true : false));
                }
                keyValueListPopup.setItems(items);
                keyValueListPopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        // The picked item is resolved to its content bean by id.
                        for (BusinessOriginContentBean b : originContents) {
                            if (b.getId().equals(item.getCode())) {
                                originContent = b;
                                break;
                            }
                        }
                        secondSourceValueText.setText(item.getName());
                        thirdSourceLayout.setVisibility(View.GONE);
                        thirdSourceText.setText(null);
                        originCompanyId = null;
                        originCompanyName = null;
                        originContactId = null;
                        originContactName = null;
                    }
                });
                keyValueListPopup.showAtBottom(backButton);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "加载失败");
            }
        });
    }

    /**
     * Each section flag that is true reveals that section collapsed; a false or null flag leaves
     * it hidden. Both callbacks take part in the initialLoadDone handshake, so a failed request
     * still lets the loading dialog close.
     */
    public void loadPredefine() {
        ApiRequests.getOrgPreDefine(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                predefine = JsonUtils.fromJsonObject(jsonObject, OrganizationPredefine.class);
                if (predefine.getPoliticsInfo() != null && predefine.getPoliticsInfo()) {
                    politicalAttributeTitle.setVisibility(View.VISIBLE);
                    politicalAttributeTitle.setSelected(false);
                    politicalAttributeLine.setVisibility(View.VISIBLE);
                    politicalAttributeLayout.setVisibility(View.GONE);
                }
                if (predefine.getPersonalityInfo() != null && predefine.getPersonalityInfo()) {
                    personalInfoTitle.setVisibility(View.VISIBLE);
                    personalInfoTitle.setSelected(false);
                    personalInfoLine.setVisibility(View.VISIBLE);
                    personalInfoLayout.setVisibility(View.GONE);
                }
                if (predefine.getBusinessInfo() != null && predefine.getBusinessInfo()) {
                    businessSituationTitle.setVisibility(View.VISIBLE);
                    businessSituationTitle.setSelected(false);
                    businessSituationLine.setVisibility(View.VISIBLE);
                    businessSituationLayout.setVisibility(View.GONE);
                }
                if (predefine.getBusinessConnection() != null && predefine.getBusinessConnection()) {
                    businessRelationTitle.setVisibility(View.VISIBLE);
                    businessRelationTitle.setSelected(false);
                    businessRelationLine.setVisibility(View.VISIBLE);
                    businessRelationLayout.setVisibility(View.GONE);
                }
                if (predefine.getWorkInfo() != null && predefine.getWorkInfo()) {
                    workExperienceTitle.setVisibility(View.VISIBLE);
                    workExperienceTitle.setSelected(false);
                    workExperienceLine.setVisibility(View.VISIBLE);
                    workExperienceLayout.setVisibility(View.GONE);
                }
                if (predefine.getEducationInfo() != null && predefine.getEducationInfo()) {
                    educationExperienceTitle.setVisibility(View.VISIBLE);
                    educationExperienceTitle.setSelected(false);
                    educationExperienceLine.setVisibility(View.VISIBLE);
                    educationExperienceLayout.setVisibility(View.GONE);
                }
                if (predefine.getFamilyInfo() != null && predefine.getFamilyInfo()) {
                    familyMemberTitle.setVisibility(View.VISIBLE);
                    familyMemberTitle.setSelected(false);
                    familyMemberLine.setVisibility(View.VISIBLE);
                    familyMemberLayout.setVisibility(View.GONE);
                }

                if (initialLoadDone) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    initialLoadDone = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (initialLoadDone) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    initialLoadDone = true;
                }
            }
        });
    }

    /**
     * Sends mode 2 when the contact has an id and 1 otherwise, with both values passed as is. On
     * success, it takes the id from the response, clears origin, sets pinyin and eolist, deletes
     * the uploaded photo, and returns the contact in the starting intent. On error, only an HTTP
     * 400 with a JSON message is shown.
     */
    public void saveContact() {
        ApiRequests.saveOrgContactWithType(activity, contact.getId() != null ? 2 : 1, contact, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                // optLong gives 0 when the response has no id.
                contact.setId(jsonObject.optLong("id"));
                contact.setOrigin(null);
                contact.setPinyin(PinyinUtils.toPinyin(contact.getBaseInfo().getName()));
                contact.setEolist(JsonUtils.fromJsonArray(jsonObject.optString("eolist"), UserIdAndName[].class));
                if (photoFile != null) {
                    photoFile.delete();
                }
                Intent intent = getIntent();
                intent.putExtra(Consts.orgContactKey, contact);
                setResult(RESULT_OK, intent);
                finish();
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                NetworkResponse networkResponse = error.networkResponse;
                // Other failures only close the loading dialog and leave the form open for another
                // try.
                if (networkResponse != null && networkResponse.statusCode == 400 && networkResponse.data != null) {
                    try {
                        String errorMessage = new String(networkResponse.data);
                        String message = new JSONObject(errorMessage).getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On success, the company's id and name go into both the form and the bean, and the work
     * fields are enabled. An error leaves the fields disabled.
     */
    private void loadOrgCompany() {
        ApiRequests.getOrgCompanyById(activity, orgCompanyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                FullOrgCompanyBean orgCompany = JsonUtils.fromJsonObject(jsonObject, FullOrgCompanyBean.class);
                orgCompanyId = orgCompany.getId();
                organizationNameText.setText(orgCompany.getCompanyBaseInfo().getName());
                departmentEdit.setEnabled(true);
                positionEdit.setEnabled(true);
                dutyEdit.setEnabled(true);
                levelText.setEnabled(true);
                majorText.setEnabled(true);
                superiorText.setEnabled(true);
                contact.setOrgCompanyId(orgCompany.getId());
                contact.setOrgCompanyName(orgCompany.getCompanyBaseInfo().getName());
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Type 1 is passed as is. The first-source row shows when origins come back and is hidden when
     * none do.
     */
    public void loadBusinessOrigins() {
        ApiRequests.getOriginList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONArray jsonArray = (JSONArray) data;
                List<BusinessOriginBean> origins = JsonUtils.fromJsonArray(jsonArray.toString(), BusinessOriginBean[].class);
                businessOrigins = origins;
                if (origins.size() > 0) {
                    firstSourceLayout.setVisibility(View.VISIBLE);
                    // The name and id arrays are filled in the same order, so popup position i
                    // pairs name i with id i.
                    originNames = new String[origins.size()];
                    originIds = new int[origins.size()];
                    for (int i = 0; i < businessOrigins.size(); i++) {
                        originNames[i] = businessOrigins.get(i).getName();
                        originIds[i] = businessOrigins.get(i).getId();
                    }
                } else {
                    firstSourceLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Posts the cropped file as a multipart upload. A failure closes the loading dialog and shows
     * a toast, and the form stays open.
     */
    private void uploadPhoto() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", photoFile);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl, params, photoFile.getName(),
                new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long current, long total) {
                    }

                    @Override
                    public void onError(String error) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(activity, "图片上传失败");
                    }

                    @Override
                    public void onSuccess(String data) {
                        Logger.d((Object) ("data : " + data));
                        // This keeps the text from the first "/" up to, but not including, the
                        // next double quote. For example, a response of {"url":"/a/b.jpg"} yields
                        // "/a/b.jpg".
                        photoUrl = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                        // The save continues with the new path, and the loading dialog stays up.
                        collectFormData();
                    }
                });
    }

    /**
     * Holds the activity weakly and drops the message if the activity has been collected.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrgContactCreateEditActivity activity = (OrgContactCreateEditActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // The form is filled first, then the startup handshake closes the loading dialog
                // if the predefine request has already finished.
                case 291:
                    activity.populateFromContact();
                    if (activity.initialLoadDone) {
                        LoadingDialogUtil.dismissLoading();
                    } else {
                        activity.initialLoadDone = true;
                    }
                    break;
            }
        }
    }
}
