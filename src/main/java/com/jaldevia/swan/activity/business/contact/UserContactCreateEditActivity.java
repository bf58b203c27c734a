/*
 * Creates or edits one contact record through a long, sectioned form, and saves or deletes it on
 * the server. onCreate reads an optional FullUserContactBean from the intent, and null means a new
 * contact. A worker thread parses the bundled address JSON, and only then does fillContactData
 * copy the bean into the views, because saved address rows are matched to indexes in that data.
 * Pickers and sub-screens report back through onActivityResult into fields such as leaderId,
 * companyId and the three history lists. On submit, an optional photo upload runs first; then
 * collectFormData writes the views back into the bean and calls submitContact, while
 * isContactChanged compares views against the bean to decide whether leaving needs confirmation.
 */
package com.jaldevia.swan.activity.business.contact;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PlaceItemAdapter;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.activity.ChooseRelatedCompanyActivity;
import com.jaldevia.swan.activity.PagingUserContactSelectActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.json.contact.UserContactBean;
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
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.view.TagSelectDialog;
import com.jaldevia.swan.widget.BitmapCache;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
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

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view uses this activity as its listener, so onClick dispatches on view id. Each
 * request code passed to startActivityForResult pairs a sub-screen with one branch of
 * onActivityResult: 1117 work history, 1118 education, 1119 family member, 1029 organization, 1028
 * superior, 1126 contact source, 2001 image pick and 2000 crop. A new code must be handled in both
 * places.
 */
public class UserContactCreateEditActivity extends Activity implements OnClickListener {

	/**
	 * Holds this instance so the many anonymous listeners and callbacks can pass it as a Context
	 * without writing the outer-class reference each time.
	 */
	private Activity activity;

	/**
	 * RoundImageView 联系人头像
	 */
	private RoundImageView contactIcon;
	/**
	 * EditText 联系人姓名
	 */
	private EditText nameEdit;

	/**
	 * TextView 联系信息标题
	 */
	private TextView contactInfoTitle;
	/**
	 * View 联系信息基线
	 */
	private View contactInfoView;
	/**
	 * LinearLayout 联系信息内容
	 */
	private LinearLayout contactInfoLayout;
	/**
	 * ImageView 添加手机号
	 */
	private ImageView addMobileNumber;
	/**
	 * LinearLayout 手机号
	 */
	private LinearLayout mobileNumberLayout;
	/**
	 * ImageView 添加固定号
	 */
	private ImageView addFixedNumber;
	/**
	 * LinearLayout 固定号
	 */
	private LinearLayout fixedNumberLayout;
	/**
	 * ImageView 添加电子邮箱
	 */
	private ImageView addEmail;
	/**
	 * LinearLayout 电子邮箱
	 */
	private LinearLayout emailLayout;
	/**
	 * ImageView 添加地址
	 */
	private ImageView addAddress;
	/**
	 * LinearLayout 地址
	 */
	private LinearLayout addressLayout;
	/**
	 * EditText 微信号
	 */
	private EditText wechatEdit;
	/**
	 * EditText QQ号
	 */
	private EditText qqEdit;

	/**
	 * TextView 基本信息标题
	 */
	private TextView basicInfoTitle;
	/**
	 * View 基本信息基线
	 */
	private View basicInfoView;
	/**
	 * LinearLayout 基本信息内容
	 */
	private LinearLayout basicInfoLayout;
	/**
	 * EditText 英文名
	 */
	private EditText englishNameEdit;
	/**
	 * EditText 别名
	 */
	private EditText aliasEdit;
	/**
	 * RadioButton 男
	 */
	private RadioButton maleRadio;
	/**
	 * RadioButton 女
	 */
	private RadioButton femaleRadio;
	/**
	 * TextView 生日
	 */
	private TextView birthdayText;
	/**
	 * EditText 身高
	 */
	private EditText heightEdit;
	/**
	 * EditText 体重
	 */
	private EditText weightEdit;
	/**
	 * EditText 民族
	 */
	private EditText nationEdit;
	/**
	 * LinearLayout 人脉来源
	 */
	private LinearLayout contactSourceLayout;
	/**
	 * TextView 人脉来源的联系人姓名
	 */
	private TextView contactSourceName;
	/**
	 * ImageView 人脉来源状态 有：选中 无：未选中
	 */
	private ImageView contactSourceIcon;

	/**
	 * TextView 政治属性标题
	 */
	private TextView politicalTitle;
	/**
	 * View 政治属性基线
	 */
	private View politicalView;
	/**
	 * LinearLayout 政治属性内容
	 */
	private LinearLayout politicalLayout;
	/**
	 * EditText 政党
	 */
	private EditText partyEdit;
	/**
	 * EditText 宗教
	 */
	private EditText religionEdit;

	/**
	 * TextView 工作信息标题
	 */
	private TextView workInfoTitle;
	/**
	 * View 工作信息基线
	 */
	private View workInfoView;
	/**
	 * LinearLayout 工作信息内容
	 */
	private LinearLayout workInfoLayout;
	/**
	 * TextView 所属组织
	 */
	private TextView organizationName;
	/**
	 * EditText 部门
	 */
	private EditText departmentEdit;
	/**
	 * EditText 职位
	 */
	private EditText positionEdit;
	/**
	 * EditText 职责
	 */
	private EditText dutyEdit;
	/**
	 * TextView 层级
	 */
	private TextView levelText;
	/**
	 * TextView 专业
	 */
	private TextView majorText;
	/**
	 * LinearLayout 上级
	 */
	private LinearLayout superiorLayout;
	/**
	 * TextView 上级姓名
	 */
	private TextView superiorName;
	/**
	 * ImageView 上级状态 有：选中 无：未选中
	 */
	private ImageView superiorIcon;

	/**
	 * TextView 个人信息标题
	 */
	private TextView personalInfoTitle;
	/**
	 * View 个人信息基线
	 */
	private View personalInfoView;
	/**
	 * LinearLayout 个人信息内容
	 */
	private LinearLayout personalInfoLayout;
	/**
	 * EditText 昵称
	 */
	private EditText nicknameEdit;
	/**
	 * EditText 兴趣爱好
	 */
	private EditText hobbyEdit;
	/**
	 * EditText 籍贯
	 */
	private EditText hometownEdit;
	/**
	 * EditText 性格
	 */
	private EditText personalityEdit;
	/**
	 * TextView 星座
	 */
	private TextView constellationText;

	/**
	 * TextView 相关生意情况标题
	 */
	private TextView businessSituationTitle;
	/**
	 * View 相关生意情况基线
	 */
	private View businessSituationView;
	/**
	 * LinearLayout 相关生意情况内容
	 */
	private LinearLayout businessSituationLayout;
	/**
	 * EditText 我的职业
	 */
	private EditText myProfessionEdit;
	/**
	 * EditText 客户行业
	 */
	private EditText customerIndustryEdit;
	/**
	 * EditText 人员类型
	 */
	private EditText personnelTypeEdit;
	/**
	 * EditText 客户业务描述
	 */
	private EditText customerBusinessTypeEdit;
	/**
	 * EditText 我的业务描述
	 */
	private EditText businessScopeEdit;
	/**
	 * EditText 客户业务范围
	 */
	private EditText businessAreaEdit;
	/**
	 * EditText 客户业务区域
	 */
	private EditText businessTerritoryEdit;
	/**
	 * EditText 代表客户
	 */
	private EditText typicalCustomersEdit;
	/**
	 * EditText 产品范围
	 */
	private EditText productScopeEdit;
	/**
	 * EditText 最新的需求
	 */
	private EditText recentDemandEdit;
	/**
	 * EditText 最新的情况
	 */
	private EditText recentSituationEdit;

	/**
	 * TextView 业务关系标题
	 */
	private TextView businessRelationTitle;
	/**
	 * View 业务关系基线
	 */
	private View businessRelationView;
	/**
	 * LinearLayout 业务关系内容
	 */
	private LinearLayout businessRelationLayout;
	/**
	 * TextView 业务关系
	 */
	private TextView businessRelationText;
	/**
	 * TextView 重要性
	 */
	private TextView importanceText;
	/**
	 * TextView 亲密度
	 */
	private TextView friendshipText;
	/**
	 * TextView 忠诚度
	 */
	private TextView loyaltyText;
	/**
	 * TextView 满意度
	 */
	private TextView satisfactionText;

	/**
	 * TextView 工作经历标题
	 */
	private TextView workExperienceTitle;
	/**
	 * View 工作经历基线
	 */
	private View workExperienceView;
	/**
	 * LinearLayout 工作经历内容
	 */
	private LinearLayout workExperienceLayout;
	/**
	 * LinearLayout 工作经历列表
	 */
	private LinearLayout workExperienceList;
	/**
	 * TextView 增加工作经历
	 */
	private TextView addWorkExperienceText;

	/**
	 * TextView 教育经历标题
	 */
	private TextView educationTitle;
	/**
	 * View 教育经历基线
	 */
	private View educationView;
	/**
	 * LinearLayout 教育经历内容
	 */
	private LinearLayout educationLayout;
	/**
	 * LinearLayout 教育经历列表
	 */
	private LinearLayout educationList;
	/**
	 * TextView 增加教育经历
	 */
	private TextView addEducationText;

	/**
	 * TextView 家庭成员标题
	 */
	private TextView familyMemberTitle;
	/**
	 * View 家庭成员基线
	 */
	private View familyMemberView;
	/**
	 * LinearLayout 家庭成员内容
	 */
	private LinearLayout familyMemberLayout;
	/**
	 * LinearLayout 家庭成员列表
	 */
	private LinearLayout familyMemberList;
	/**
	 * TextView 增加家庭成员
	 */
	private TextView addFamilyMemberText;

	/**
	 * 联系人信息
	 */
	private FullUserContactBean contact;
	/**
	 * 手机号的集合
	 */
	private List<String> mobileNumbers;
	/**
	 * 生日日期
	 */
	private String birthDate;
	/**
	 * 生日标志，农历为true，公历为false
	 */
	private Boolean birthFlag;
	/**
	 * 选择的联系人头像
	 */
	private File photoFile;
	/**
	 * 联系人头像URL
	 */
	private String photoUrl;
	/**
	 * 联系人来源的ID
	 */
	private Long originContactId;
	/**
	 * 所属机构的ID
	 */
	private Integer companyId;
	/**
	 * 工作层级的选择的index
	 */
	private Integer levelIndex;
	/**
	 * 专业的选择的index
	 */
	private Integer professionIndex;
	/**
	 * 上级的ID
	 */
	private Long leaderId;
	/**
	 * 工作经历的集合
	 */
	private List<WorkHistoryBean> workHistories;
	/**
	 * 工作经历的副本
	 */
	private List<WorkHistoryBean> workHistoriesCopy;
	/**
	 * 教育经历的集合
	 */
	private List<EducationHistoryBean> educationHistories;
	/**
	 * 教育经历的副本
	 */
	private List<EducationHistoryBean> educationHistoriesCopy;
	/**
	 * 家庭成员的集合
	 */
	private List<FamilyInfoBean> familyInfos;
	/**
	 * 家庭成员的副本
	 */
	private List<FamilyInfoBean> familyInfosCopy;

	/**
	 * 地址选择对话框的选项集合
	 */
	private List<PlaceItem> dialogItems;
	/**
	 * 地址的数据
	 */
	private List<Province> addressData;

	/**
	 * 每个地址项所选的省、市、区县、街道的下标，-1 表示未选
	 */
	private List<Integer> provinceIndexes = new ArrayList<>();
	/**
	 * Each of these three lists is parallel to provinceIndexes: entry n belongs to the address row
	 * built by addAddressItem with index n, so all four lists are always appended together. No
	 * method here removes entries, so deleting an address row leaves its slot in place and the
	 * indexes held by later rows stay valid.
	 */
	private List<Integer> cityIndexes = new ArrayList<>();
	private List<Integer> districtIndexes = new ArrayList<>();
	private List<Integer> streetIndexes = new ArrayList<>();

	/**
	 * 标题 左边返回按钮
	 */
	private ImageView backButton;
	/**
	 * 标题 中间文字
	 */
	private TextView titleMid;
	/**
	 * 标题 右边文字 点击提交新建或者编辑的联系人资料
	 */
	private TextView titleRight;

	/**
	 * Made visible by initView only when an existing contact was passed in; a click opens the
	 * delete confirmation.
	 */
	private TextView deleteText;

	/**
	 * Kept as a field because the negative button and both deleteContact callbacks dismiss the
	 * same dialog after it has been shown.
	 */
	private MaterialDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_contact_create_edit);
		activity = this;
		// A null extra marks create mode; initView and fillContactData branch on it, and
		// fillContactData replaces it with an empty bean so later code can read it without null
		// checks.
		contact = (FullUserContactBean) getIntent().getSerializableExtra(Consts.userContactKey);
		// bindViews must come first because initView and bindListeners use the view fields it
		// assigns; listeners are attached last, after the initial state has been set.
		bindViews();
		initView();
		bindListeners();
	}

	/**
	 * Looks up every view once by id. Later methods assume these fields are non-null, so any new
	 * view needs a lookup here before it is used.
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.iv_title_left);
		titleMid = (TextView) findViewById(R.id.tv_title_mid);
		titleRight = (TextView) findViewById(R.id.tv_title_right);

		contactIcon = (RoundImageView) findViewById(R.id.riv_contact_icon);
		// The default avatar shows while a URL loads, when the load fails, and in create mode,
		// where no URL is ever set.
		contactIcon.setDefaultImageResId(R.drawable.ic_default_avatar);
		contactIcon.setErrorImageResId(R.drawable.ic_default_avatar);
		nameEdit = (EditText) findViewById(R.id.et_contact_name);

		contactInfoTitle = (TextView) findViewById(R.id.tv_contact_information_title);
		contactInfoView = findViewById(R.id.view_contact_information);
		contactInfoLayout = (LinearLayout) findViewById(R.id.ll_contact_information);
		mobileNumberLayout = (LinearLayout) findViewById(R.id.ll_mobile_number);
		addMobileNumber = (ImageView) findViewById(R.id.iv_add_mobile_number);
		fixedNumberLayout = (LinearLayout) findViewById(R.id.ll_fixed_number);
		addFixedNumber = (ImageView) findViewById(R.id.iv_add_fixed_number);
		emailLayout = (LinearLayout) findViewById(R.id.ll_email);
		addEmail = (ImageView) findViewById(R.id.iv_add_email);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		addAddress = (ImageView) findViewById(R.id.iv_add_address);
		wechatEdit = (EditText) findViewById(R.id.et_we_chat_account);
		qqEdit = (EditText) findViewById(R.id.et_qq_account);

		basicInfoTitle = (TextView) findViewById(R.id.tv_basic_information_title);
		basicInfoView = findViewById(R.id.view_basic_information);
		basicInfoLayout = (LinearLayout) findViewById(R.id.ll_basic_information);
		englishNameEdit = (EditText) findViewById(R.id.et_english_name);
		aliasEdit = (EditText) findViewById(R.id.et_alias);
		maleRadio = (RadioButton) findViewById(R.id.rb_male);
		femaleRadio = (RadioButton) findViewById(R.id.rb_female);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		heightEdit = (EditText) findViewById(R.id.et_height);
		weightEdit = (EditText) findViewById(R.id.et_weight);
		nationEdit = (EditText) findViewById(R.id.et_nation);
		contactSourceLayout = (LinearLayout) findViewById(R.id.ll_contact_source);
		contactSourceName = (TextView) findViewById(R.id.tv_contact_source);
		contactSourceIcon = (ImageView) findViewById(R.id.iv_contact_source);

		politicalTitle = (TextView) findViewById(R.id.tv_political_attribute_title);
		politicalView = findViewById(R.id.view_political_attribute);
		politicalLayout = (LinearLayout) findViewById(R.id.ll_political_attribute);
		partyEdit = (EditText) findViewById(R.id.et_party);
		religionEdit = (EditText) findViewById(R.id.et_religion);

		workInfoTitle = (TextView) findViewById(R.id.tv_work_information_title);
		workInfoView = findViewById(R.id.view_work_information);
		workInfoLayout = (LinearLayout) findViewById(R.id.ll_work_information);
		organizationName = (TextView) findViewById(R.id.tv_organization_name);
		departmentEdit = (EditText) findViewById(R.id.et_department);
		positionEdit = (EditText) findViewById(R.id.et_position);
		dutyEdit = (EditText) findViewById(R.id.et_duty);
		levelText = (TextView) findViewById(R.id.tv_level);
		majorText = (TextView) findViewById(R.id.tv_major);
		superiorLayout = (LinearLayout) findViewById(R.id.ll_superior);
		superiorName = (TextView) findViewById(R.id.tv_superior);
		superiorIcon = (ImageView) findViewById(R.id.iv_superior);

		personalInfoTitle = (TextView) findViewById(R.id.tv_personal_information_title);
		personalInfoView = findViewById(R.id.view_personal_information);
		personalInfoLayout = (LinearLayout) findViewById(R.id.ll_personal_information);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		hobbyEdit = (EditText) findViewById(R.id.et_hobby);
		hometownEdit = (EditText) findViewById(R.id.et_hometown);
		personalityEdit = (EditText) findViewById(R.id.et_personality);
		constellationText = (TextView) findViewById(R.id.tv_constellation);

		businessSituationTitle = (TextView) findViewById(R.id.tv_business_situation_title);
		businessSituationView = findViewById(R.id.view_business_situation);
		businessSituationLayout = (LinearLayout) findViewById(R.id.ll_business_situation);
		myProfessionEdit = (EditText) findViewById(R.id.et_my_profession);
		customerIndustryEdit = (EditText) findViewById(R.id.et_customer_industry);
		personnelTypeEdit = (EditText) findViewById(R.id.et_personnel_type);
		customerBusinessTypeEdit = (EditText) findViewById(R.id.et_customer_business_type);
		businessScopeEdit = (EditText) findViewById(R.id.et_business_scope);
		businessAreaEdit = (EditText) findViewById(R.id.et_business_area);
		businessTerritoryEdit = (EditText) findViewById(R.id.et_business_territory);
		typicalCustomersEdit = (EditText) findViewById(R.id.et_typical_customers);
		productScopeEdit = (EditText) findViewById(R.id.et_product_scope);
		recentDemandEdit = (EditText) findViewById(R.id.et_recent_demand);
		recentSituationEdit = (EditText) findViewById(R.id.et_recent_situation);

		businessRelationTitle = (TextView) findViewById(R.id.tv_business_relation_title);
		businessRelationView = findViewById(R.id.view_business_relation);
		businessRelationLayout = (LinearLayout) findViewById(R.id.ll_business_relation);
		businessRelationText = (TextView) findViewById(R.id.tv_business_relation);
		importanceText = (TextView) findViewById(R.id.tv_importance);
		friendshipText = (TextView) findViewById(R.id.tv_friendship);
		loyaltyText = (TextView) findViewById(R.id.tv_loyalty);
		satisfactionText = (TextView) findViewById(R.id.tv_satisfaction);

		workExperienceTitle = (TextView) findViewById(R.id.tv_work_experience_title);
		workExperienceView = findViewById(R.id.view_work_experience);
		workExperienceLayout = (LinearLayout) findViewById(R.id.ll_work_experience);
		workExperienceList = (LinearLayout) findViewById(R.id.ll_work_experience_list);
		addWorkExperienceText = (TextView) findViewById(R.id.tv_add_work_experience);

		educationTitle = (TextView) findViewById(R.id.tv_education_experience_title);
		educationView = findViewById(R.id.view_education_experience);
		educationLayout = (LinearLayout) findViewById(R.id.ll_education_experience);
		educationList = (LinearLayout) findViewById(R.id.ll_education_experience_list);
		addEducationText = (TextView) findViewById(R.id.tv_add_education_experience);

		familyMemberTitle = (TextView) findViewById(R.id.tv_family_member_title);
		familyMemberView = findViewById(R.id.view_family_member);
		familyMemberLayout = (LinearLayout) findViewById(R.id.ll_family_member);
		familyMemberList = (LinearLayout) findViewById(R.id.ll_family_member_list);
		addFamilyMemberText = (TextView) findViewById(R.id.tv_add_family_member);

		deleteText = (TextView) findViewById(R.id.tv_delete);
	}

	private void initView() {
		// The contact-information section starts expanded, with its collapsed divider hidden; the
		// other sections keep whatever state the layout gives them until their title is tapped.
		contactInfoTitle.setSelected(true);
		contactInfoLayout.setVisibility(View.VISIBLE);
		contactInfoView.setVisibility(View.GONE);

		// Edit mode and create mode differ here only in the title text and whether the delete
		// action is visible.
		if (contact != null) {
			titleMid.setText("编辑人员");
			deleteText.setVisibility(View.VISIBLE);
		} else {
			titleMid.setText("新建人员");
			deleteText.setVisibility(View.GONE);
		}

		// The loading dialog stays up until the worker thread has parsed the address data and the
		// form has been filled on the UI thread.
		LoadingDialogUtil.showLoadingWithMessage(activity, "");

		// Parsing the address asset happens off the main thread. fillContactData is posted back to
		// the UI thread only after loadAddressData returns, because matching saved addresses to
		// province, city, district and street indexes needs addressData to be complete.
		new Thread() {
			@Override
			public void run() {
				loadAddressData();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fillContactData();
						LoadingDialogUtil.dismissLoading();
					}
				});
			}
		}.start();

	}

	/**
	 * Registers this activity as the click listener for every tappable view, and adds the
	 * leading-zero filters for height and weight.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		contactIcon.setOnClickListener(this);
		contactInfoTitle.setOnClickListener(this);
		addMobileNumber.setOnClickListener(this);
		addFixedNumber.setOnClickListener(this);
		addEmail.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		basicInfoTitle.setOnClickListener(this);
		birthdayText.setOnClickListener(this);
		contactSourceLayout.setOnClickListener(this);
		contactSourceIcon.setOnClickListener(this);
		politicalTitle.setOnClickListener(this);
		workInfoTitle.setOnClickListener(this);
		organizationName.setOnClickListener(this);
		levelText.setOnClickListener(this);
		majorText.setOnClickListener(this);
		superiorLayout.setOnClickListener(this);
		superiorIcon.setOnClickListener(this);
		personalInfoTitle.setOnClickListener(this);
		constellationText.setOnClickListener(this);
		businessSituationTitle.setOnClickListener(this);
		businessRelationTitle.setOnClickListener(this);
		businessRelationText.setOnClickListener(this);
		importanceText.setOnClickListener(this);
		friendshipText.setOnClickListener(this);
		loyaltyText.setOnClickListener(this);
		satisfactionText.setOnClickListener(this);
		workExperienceTitle.setOnClickListener(this);
		addWorkExperienceText.setOnClickListener(this);
		educationTitle.setOnClickListener(this);
		addEducationText.setOnClickListener(this);
		familyMemberTitle.setOnClickListener(this);
		addFamilyMemberText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		// Cleans leading zeros after each edit. Examples: "00" becomes "0"; "07" becomes "7";
		// "05.5" becomes "5.5" because the dot sits past index 1; "0.5" is kept because the dot
		// sits at index 1. Changing the Editable inside afterTextChanged runs this watcher again,
		// so pasted "007" is trimmed one zero at a time down to "7".
		heightEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int i = str.indexOf(".");
				if (str.equals("00")) {
					s.delete(1, 2);
				} else if (str.startsWith("0")) {
					if (str.length() > 1) {
						if (i != -1) {
							if (i > 1) {
								s.delete(0, 1);
							}
						} else {
							s.delete(0, 1);
						}
					}

				}
			}
		});
		// Same leading-zero rules as the height field, applied to the weight text.
		weightEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int i = str.indexOf(".");
				if (str.equals("00")) {
					s.delete(1, 2);
				} else if (str.startsWith("0")) {
					if (str.length() > 1) {
						if (i != -1) {
							if (i > 1) {
								s.delete(0, 1);
							}
						} else {
							s.delete(0, 1);
						}
					}

				}
			}
		});
	}

	/**
	 * The system back key follows the same path as the title back button: it asks for confirmation
	 * only when isContactChanged finds a difference, and it always finishes with RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before a dialog appears or the screen closes.
		AppUtils.hideKeyboard(activity);
		if (isContactChanged()) {
			DialogUtils.showConfirmDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onConfirm() {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			});
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles every view registered in bindListeners. Section titles toggle their own selected
		// state, each picker writes into one TextView, and sub-screens are launched with the
		// request codes handled in onActivityResult.
		switch (v.getId()) {
		case R.id.iv_title_left:
			AppUtils.hideKeyboard(activity);
			// Leaving is confirmed only when the form differs from the bean. Either way the result
			// is RESULT_CANCELED, so the caller gets no contact back.
			if (isContactChanged()) {
				DialogUtils.showConfirmDialog(activity, "是否要放弃此次编辑", new PromptDialog.PromptListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			break;
		case R.id.tv_title_right:
			// The name is the only required field; a blank or whitespace-only name stops
			// submission before any network call.
			if (nameEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(activity, "请填写姓名", Toast.LENGTH_SHORT).show();
			} else {
				// The loading dialog shown here is dismissed in the submit or upload callbacks.
				// With a newly picked photo, the upload runs first and its success path calls
				// collectFormData; otherwise collectFormData runs at once and goes straight on to
				// submitContact.
				LoadingDialogUtil.showLoading(activity);
				if (photoFile != null) {
					uploadPhoto();
				} else {
					collectFormData();
				}
			}
			break;
		case R.id.riv_contact_icon:
			// Storage permission is asked for before picking an image. When it is granted, the
			// picker result arrives with code 2001 and is then sent to cropping with code 2000.
			// When it is refused, the dialog offers a shortcut to the app settings screen.
			new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean granted) throws Exception {
							if (granted) {
								startActivityForResult(IntentUtils.getPickImageIntent(), 2001);
							} else {
								DialogUtils.showCustomConfirmDialog(activity, "在设置-应用-示例应用-权限中开启相应权限，以正常使用上传照片功能",
										"取消", "设置", new PromptDialog.PromptListener() {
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
			// Toggle pattern shared by every section title: the title's selected state flips, and
			// the content layout and the divider line always take opposite visibilities, so an
			// expanded section hides its divider and a collapsed one shows it.
			contactInfoTitle.setSelected(!contactInfoTitle.isSelected());
			if (contactInfoTitle.isSelected()) {
				contactInfoLayout.setVisibility(View.VISIBLE);
				contactInfoView.setVisibility(View.GONE);
			} else {
				contactInfoLayout.setVisibility(View.GONE);
				contactInfoView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_add_mobile_number:
			// Adds an editable row with phone input and its own delete button. The delete listener
			// captures this row, so it removes only this row from mobileNumberLayout.
			final View mobileNumberAddItem = View.inflate(activity, R.layout.view_contact_add_item, null);
			EditText mobileNumberEdit = (EditText) mobileNumberAddItem.findViewById(R.id.et_item_content);
			mobileNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			ImageView deleteMobile = (ImageView) mobileNumberAddItem.findViewById(R.id.iv_delete_item);
			deleteMobile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mobileNumberLayout.removeView(mobileNumberAddItem);
				}
			});
			// Rows added here are not recorded in mobileNumbers, so isContactChanged sees a count
			// mismatch, and collectFormData saves the row only if its text is non-blank.
			mobileNumberLayout.addView(mobileNumberAddItem);
			break;
		case R.id.iv_add_fixed_number:
			final View fixedNumberAddItem = View.inflate(activity, R.layout.view_contact_add_item, null);
			EditText fixedNumberEdit = (EditText) fixedNumberAddItem.findViewById(R.id.et_item_content);
			fixedNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			ImageView deleteFixed = (ImageView) fixedNumberAddItem.findViewById(R.id.iv_delete_item);
			deleteFixed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fixedNumberLayout.removeView(fixedNumberAddItem);
				}
			});
			fixedNumberLayout.addView(fixedNumberAddItem);
			break;
		case R.id.iv_add_email:
			// Email rows reuse the same item layout but keep the layout's default input type,
			// unlike the phone rows.
			final View emailAddItem = View.inflate(activity, R.layout.view_contact_add_item, null);
			ImageView deleteEmail = (ImageView) emailAddItem.findViewById(R.id.iv_delete_item);
			deleteEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					emailLayout.removeView(emailAddItem);
				}
			});
			emailLayout.addView(emailAddItem);
			break;
		case R.id.iv_add_address:
			// Appends -1 to all four index lists so the new row has a slot in each before
			// addAddressItem captures its index. For example, with two rows already present, the
			// lists reach size 3 and the new row gets index 2.
			provinceIndexes.add(-1);
			cityIndexes.add(-1);
			districtIndexes.add(-1);
			streetIndexes.add(-1);
			addAddressItem(provinceIndexes.size() - 1, null);
			break;
		case R.id.tv_basic_information_title:
			basicInfoTitle.setSelected(!basicInfoTitle.isSelected());
			if (basicInfoTitle.isSelected()) {
				basicInfoLayout.setVisibility(View.VISIBLE);
				basicInfoView.setVisibility(View.GONE);
			} else {
				basicInfoLayout.setVisibility(View.GONE);
				basicInfoView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_birthday:
			AppUtils.hideKeyboard(activity);
			// The picker writes the text and also sets birthDate and birthFlag, which
			// collectFormData saves.
			showDatePicker(birthdayText);
			break;
		case R.id.ll_contact_source:
			// The selected contact comes back under code 1126, where choosing the contact being
			// edited is rejected.
			Intent intentSource = new Intent(activity, PagingUserContactSelectActivity.class);
			startActivityForResult(intentSource, 1126);
			break;
		case R.id.iv_contact_source:
			// The icon works as a clear button when a source is set: it drops the id and the name.
			// When no source is set, it opens the same selector as the row.
			if (contactSourceIcon.isSelected()) {
				contactSourceIcon.setSelected(false);
				originContactId = null;
				contactSourceName.setText(null);
			} else {
				Intent icon = new Intent(activity, PagingUserContactSelectActivity.class);
				startActivityForResult(icon, 1126);
			}
			break;
		case R.id.tv_political_attribute_title:
			politicalTitle.setSelected(!politicalTitle.isSelected());
			if (politicalTitle.isSelected()) {
				politicalLayout.setVisibility(View.VISIBLE);
				politicalView.setVisibility(View.GONE);
			} else {
				politicalLayout.setVisibility(View.GONE);
				politicalView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_work_information_title:
			workInfoTitle.setSelected(!workInfoTitle.isSelected());
			if (workInfoTitle.isSelected()) {
				workInfoLayout.setVisibility(View.VISIBLE);
				workInfoView.setVisibility(View.GONE);
			} else {
				workInfoLayout.setVisibility(View.GONE);
				workInfoView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_organization_name:
			// The selector receives the current organization name and a type of 2, and returns a
			// name under code 1029, which also resets companyId and enables the work fields.
			Intent intent = new Intent(activity, ChooseRelatedCompanyActivity.class);
			intent.putExtra(Consts.nameKey, organizationName.getText().toString());
			intent.putExtra(Consts.typeKey, Integer.valueOf(2));
			startActivityForResult(intent, 1029);
			break;
		case R.id.tv_level:
			// The level and major pickers also store the chosen position in levelIndex or
			// professionIndex; that index, not the text, is what gets saved.
			String[] levels = getResources().getStringArray(R.array.level);
			showPickerDialog(levels, levelText);
			break;
		case R.id.tv_major:
			String[] majors = getResources().getStringArray(R.array.profession);
			showPickerDialog(majors, majorText);
			break;
		case R.id.ll_superior:
			// The chosen contact comes back under code 1028 and sets leaderId and the superior
			// name.
			startActivityForResult(new Intent(activity, PagingUserContactSelectActivity.class), 1028);
			break;
		case R.id.iv_superior:
			// Same clear-or-select behaviour as the contact source icon, applied to the superior.
			if (superiorIcon.isSelected()) {
				superiorIcon.setSelected(false);
				leaderId = null;
				superiorName.setText(null);
			} else {
				startActivityForResult(new Intent(activity, PagingUserContactSelectActivity.class), 1028);
			}
			break;
		case R.id.tv_personal_information_title:
			personalInfoTitle.setSelected(!personalInfoTitle.isSelected());
			if (personalInfoTitle.isSelected()) {
				personalInfoLayout.setVisibility(View.VISIBLE);
				personalInfoView.setVisibility(View.GONE);
			} else {
				personalInfoLayout.setVisibility(View.GONE);
				personalInfoView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_constellation:
			String[] constellations = getResources().getStringArray(R.array.constellation);
			showPickerDialog(constellations, constellationText);
			break;
		case R.id.tv_business_situation_title:
			businessSituationTitle.setSelected(!businessSituationTitle.isSelected());
			if (businessSituationTitle.isSelected()) {
				businessSituationLayout.setVisibility(View.VISIBLE);
				businessSituationView.setVisibility(View.GONE);
			} else {
				businessSituationLayout.setVisibility(View.GONE);
				businessSituationView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_business_relation_title:
			businessRelationTitle.setSelected(!businessRelationTitle.isSelected());
			if (businessRelationTitle.isSelected()) {
				businessRelationLayout.setVisibility(View.VISIBLE);
				businessRelationView.setVisibility(View.GONE);
			} else {
				businessRelationLayout.setVisibility(View.GONE);
				businessRelationView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_business_relation:
			// Each option from the array becomes a KeyValueBean, and the dialog gets the current
			// comma-joined text, so it can show existing choices and write its result into
			// businessRelationText.
			String[] business = getResources().getStringArray(R.array.business_connection);
			List<KeyValueBean> beans = new ArrayList<>();
			for (String s : business) {
				beans.add(new KeyValueBean(0, s, false));
			}
			TagSelectDialog dialog = new TagSelectDialog(activity, beans, businessRelationText);
			dialog.show(backButton, businessRelationText.getText().toString());
			break;
		case R.id.tv_importance:
			String[] importances = getResources().getStringArray(R.array.importance);
			showPickerDialog(importances, importanceText);
			break;
		case R.id.tv_friendship:
			String[] friendships = getResources().getStringArray(R.array.friendship);
			showPickerDialog(friendships, friendshipText);
			break;
		case R.id.tv_loyalty:
			String[] loyalties = getResources().getStringArray(R.array.loyalty);
			showPickerDialog(loyalties, loyaltyText);
			break;
		case R.id.tv_satisfaction:
			String[] satisfactions = getResources().getStringArray(R.array.satisfaction);
			showPickerDialog(satisfactions, satisfactionText);
			break;
		case R.id.tv_work_experience_title:
			workExperienceTitle.setSelected(!workExperienceTitle.isSelected());
			if (workExperienceTitle.isSelected()) {
				workExperienceLayout.setVisibility(View.VISIBLE);
				workExperienceView.setVisibility(View.GONE);
			} else {
				workExperienceLayout.setVisibility(View.GONE);
				workExperienceView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_add_work_experience:
			// No extras means a new entry: the result comes back without an index, and
			// onActivityResult appends it. The education and family buttons below work the same
			// way.
			Intent work = new Intent();
			work.setClass(activity, NewWorkExperienceActivity.class);
			startActivityForResult(work, 1117);
			break;
		case R.id.tv_education_experience_title:
			educationTitle.setSelected(!educationTitle.isSelected());
			if (educationTitle.isSelected()) {
				educationLayout.setVisibility(View.VISIBLE);
				educationView.setVisibility(View.GONE);
			} else {
				educationLayout.setVisibility(View.GONE);
				educationView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_add_education_experience:
			Intent education = new Intent();
			education.setClass(activity, NewEducationExperienceActivity.class);
			startActivityForResult(education, 1118);
			break;
		case R.id.tv_family_member_title:
			familyMemberTitle.setSelected(!familyMemberTitle.isSelected());
			if (familyMemberTitle.isSelected()) {
				familyMemberLayout.setVisibility(View.VISIBLE);
				familyMemberView.setVisibility(View.GONE);
			} else {
				familyMemberLayout.setVisibility(View.GONE);
				familyMemberView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_add_family_member:
			Intent intentFamily = new Intent();
			intentFamily.setClass(activity, NewFamilyMemberActivity.class);
			startActivityForResult(intentFamily, 1119);
			break;
		case R.id.tv_delete:
			// Only reachable in edit mode, since the button is hidden otherwise; the message names
			// the contact from the loaded bean, and only the confirm button calls deleteContact.
			deleteDialog = new MaterialDialog(activity).setMessage("确认删除联系人: " + contact.getBaseInfo().getName())
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteContact();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
			deleteDialog.show();
			break;
		}
	}



	/**
	 * Copies the loaded bean into every view and records the values that isContactChanged later
	 * compares against: mobileNumbers, the address index lists, birthDate, birthFlag, ids,
	 * selected indexes and cloned history lists. In create mode it only makes an empty bean and
	 * empty lists, and disables the work fields until an organization is chosen.
	 */
	private void fillContactData() {
		if (contact != null) {
			// Volley's ImageLoader uses the session's shared request queue and a BitmapCache; the
			// avatar URL is the photo base URL followed by the stored relative path.
			ImageLoader mImageLoader = new ImageLoader(
					SessionManager.getInstance().getRequestQueue(), new BitmapCache());
			// photoUrl keeps the stored path, so a save without a new photo sends the same path
			// back.
			photoUrl = contact.getBaseInfo().getPhotoUrl();
			contactIcon.setImageUrl(ApiUrls.PHOTO_BASE_URL + photoUrl, mImageLoader);
			nameEdit.setText(contact.getBaseInfo().getName());

			mobileNumberLayout.removeAllViews();
			mobileNumbers = new ArrayList<>();
			// The main mobile number is shown in a read-only layout with no delete button, and is
			// always the first row and the first entry in mobileNumbers.
			String mainMobileNumber = contact.getMainMobileNumber();
			if (mainMobileNumber != null) {
				final View mainPhoneItem = View.inflate(activity, R.layout.view_contact_main_phone_item, null);
				TextView mainPhone = (TextView) mainPhoneItem.findViewById(R.id.tv_item_content);
				mainPhone.setText(mainMobileNumber);
				mobileNumberLayout.addView(mainPhoneItem);
				mobileNumbers.add(mainMobileNumber);
			}
			List<NameValueBean> mobileNumberList = contact.getBaseInfo().getMobileNumberList();
			if (mobileNumberList != null && mobileNumberList.size() > 0) {
				for (NameValueBean bean : mobileNumberList) {
					if (bean.getValue() != null) {
						// Numbers equal to the main number are skipped so it is not shown twice.
						// Null values are skipped too, which keeps mobileNumbers in the same order
						// as the rows, as isContactChanged needs.
						if (!bean.getValue().equals(mainMobileNumber)) {
							final View mobileNumberAddItem = View.inflate(activity, R.layout.view_contact_add_item,
									null);
							ImageView deleteMobile = (ImageView) mobileNumberAddItem
									.findViewById(R.id.iv_delete_item);
							EditText mobileNumberEdit = (EditText) mobileNumberAddItem
									.findViewById(R.id.et_item_content);
							mobileNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
							mobileNumberEdit.setText(bean.getValue());
							deleteMobile.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mobileNumberLayout.removeView(mobileNumberAddItem);
								}
							});
							mobileNumberLayout.addView(mobileNumberAddItem);
							mobileNumbers.add(bean.getValue());
						}
					}
				}
			}

			fixedNumberLayout.removeAllViews();
			// Fixed numbers and emails get one editable row each. They are not copied into
			// separate lists; isContactChanged reads them straight from the bean in the same
			// order.
			List<NameValueBean> fixedNumberList = contact.getBaseInfo().getFixedNumberList();
			if (fixedNumberList != null && fixedNumberList.size() > 0) {
				for (NameValueBean bean : fixedNumberList) {
					final View fixedNumberAddItem = View.inflate(activity, R.layout.view_contact_add_item, null);
					ImageView deleteFixed = (ImageView) fixedNumberAddItem.findViewById(R.id.iv_delete_item);
					EditText fixedNumberEdit = (EditText) fixedNumberAddItem.findViewById(R.id.et_item_content);
					fixedNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					fixedNumberEdit.setText(bean.getValue());
					deleteFixed.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							fixedNumberLayout.removeView(fixedNumberAddItem);
						}
					});
					fixedNumberLayout.addView(fixedNumberAddItem);
				}
			}

			emailLayout.removeAllViews();
			List<NameValueBean> emailList = contact.getBaseInfo().getEmailList();
			if (emailList != null && emailList.size() > 0) {
				for (NameValueBean bean : emailList) {
					final View emailAddItem = View.inflate(activity, R.layout.view_contact_add_item, null);
					ImageView deleteEmail = (ImageView) emailAddItem.findViewById(R.id.iv_delete_item);
					EditText emailEdit = (EditText) emailAddItem.findViewById(R.id.et_item_content);
					emailEdit.setText(bean.getValue());
					deleteEmail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							emailLayout.removeView(emailAddItem);
						}
					});
					emailLayout.addView(emailAddItem);
				}
			}

			// Only the row views are cleared here. The four index lists keep appending, so this
			// method is meant to run once per screen.
			addressLayout.removeAllViews();
			List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
			if (addresss != null && addresss.size() > 0) {
				for (AddressBean bean : addresss) {
					// 拿到地址的json数据中的省、市、区县、街道的index
					// 未匹配到的一级及其下级都记为 -1，使四个下标集合保持一一对应
					boolean provinceMissing = true;
					// Finds each address part by name, level by level, and records -1 for the
					// first part not found and for every part below it. Example: a province found
					// at position 3 whose city is missing yields 3, -1, -1, -1. Each list gets
					// exactly one entry per address either way.
					for (int i = 0; i < addressData.size(); i++) {
						if (addressData.get(i).getName().equals(bean.getProvince())) {
							provinceIndexes.add(i);
							provinceMissing = false;
							boolean cityMissing = true;
							for (int j = 0; j < addressData.get(i).getCities().size(); j++) {
								if (addressData.get(i).getCities().get(j).getName().equals(bean.getCity())) {
									cityIndexes.add(j);
									cityMissing = false;
									boolean districtMissing = true;
									for (int k = 0; k < addressData.get(i).getCities().get(j).getDistricts().size(); k++) {
										if (addressData.get(i).getCities().get(j).getDistricts().get(k).getName()
												.equals(bean.getDistrict())) {
											districtIndexes.add(k);
											districtMissing = false;
											boolean streetMissing = true;
											for (int l = 0; l < addressData.get(i).getCities().get(j).getDistricts().get(k)
													.getStreets().size(); l++) {
												if (addressData.get(i).getCities().get(j).getDistricts().get(k).getStreets()
														.get(l).getName().equals(bean.getStreet())) {
													streetIndexes.add(l);
													streetMissing = false;
													break;
												}
											}
											if (streetMissing) {
												streetIndexes.add(-1);
											}
											break;
										}
									}
									if (districtMissing) {
										districtIndexes.add(-1);
										streetIndexes.add(-1);
									}
									break;
								}
							}
							if (cityMissing) {
								cityIndexes.add(-1);
								districtIndexes.add(-1);
								streetIndexes.add(-1);
							}
							break;
						}
					}
					if (provinceMissing) {
						provinceIndexes.add(-1);
						cityIndexes.add(-1);
						districtIndexes.add(-1);
						streetIndexes.add(-1);
					}
					// The row index is the last slot just appended, so the row's pickers start
					// from the matched positions while its text shows the stored names, even names
					// that were not found.
					addAddressItem(provinceIndexes.size() - 1, bean);
				}
			}

			wechatEdit.setText(contact.getBaseInfo().getWechat());
			qqEdit.setText(contact.getBaseInfo().getQq());
			englishNameEdit.setText(contact.getBaseInfo().getEnglishName());
			aliasEdit.setText(contact.getBaseInfo().getAlias());

			// Gender 0 checks the female button and 1 the male button. Null or any other value
			// leaves both as the layout set them, and collectFormData then saves null unless
			// exactly one is checked.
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
			// The stored birth date is ISO 8601 text. When birthFlag is true, the text shows the
			// lunar form of that date computed by the picker library's LunarCalendar; otherwise it
			// shows the Gregorian date. A parse failure leaves the field blank.
			birthDate = contact.getBaseInfo().getBirthDate();
			birthFlag = contact.getBaseInfo().getBirthFlag();
			if (birthDate != null) {
				Date date;
				try {
					date = ISO8601Utils.parse(birthDate, new ParsePosition(0));
					if (birthFlag != null && birthFlag) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						com.bigkoo.pickerview.utils.LunarCalendar lunar = new com.bigkoo.pickerview.utils.LunarCalendar(calendar);
						System.out.println("北京时间：" + DateFormats.DateFormatter.format(date) + "\u3000农历" + lunar);
						birthdayText.setText(lunar.toString());
					} else {
						birthdayText.setText(DateFormats.DateFormatter.format(date));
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
			originContactId = contact.getOriginContactId();
			contactSourceName.setText(contact.getOriginContactName());
			contactSourceIcon.setSelected(originContactId != null);
			partyEdit.setText(contact.getBaseInfo().getParty());
			religionEdit.setText(contact.getBaseInfo().getReligion());
			companyId = contact.getUserCompanyId();
			organizationName.setText(contact.getUserCompanyName());
			// Without an organization name, the department, position, duty, level, major and
			// superior fields are disabled; a result under code 1029 turns them back on.
			if (organizationName.getText().toString().trim().length() == 0) {
				departmentEdit.setEnabled(false);
				positionEdit.setEnabled(false);
				dutyEdit.setEnabled(false);
				levelText.setEnabled(false);
				majorText.setEnabled(false);
				superiorName.setEnabled(false);
			}
			departmentEdit.setText(contact.getEmployeeInfo().getDepartment());
			positionEdit.setText(contact.getEmployeeInfo().getPosition());
			dutyEdit.setText(contact.getEmployeeInfo().getResponsibility());
			// Level and profession are stored as decimal index strings into the level and
			// profession arrays. For example, "2" selects levels[2], and levelIndex keeps 2 so an
			// unchanged form saves "2" again.
			if (contact.getEmployeeInfo().getLevel() != null && contact.getEmployeeInfo().getLevel().length() > 0) {
				levelIndex = Integer.valueOf(contact.getEmployeeInfo().getLevel());
				String[] levels = getResources().getStringArray(R.array.level);
				levelText.setText(levels[levelIndex]);
			}
			if (contact.getEmployeeInfo().getProfessionsType() != null
					&& contact.getEmployeeInfo().getProfessionsType().length() > 0) {
				professionIndex = Integer.valueOf(contact.getEmployeeInfo().getProfessionsType());
				String[] majors = getResources().getStringArray(R.array.profession);
				majorText.setText(majors[professionIndex]);
			}
			leaderId = contact.getEmployeeInfo().getLeaderId();
			superiorName.setText(contact.getEmployeeInfo().getLeaderName());
			superiorIcon.setSelected(leaderId != null);
			nicknameEdit.setText(contact.getPersonalityInfo().getNickName());
			hobbyEdit.setText(contact.getPersonalityInfo().getHobby());
			hometownEdit.setText(contact.getPersonalityInfo().getHometown());
			personalityEdit.setText(contact.getPersonalityInfo().getCharacter1());
			constellationText.setText(contact.getPersonalityInfo().getConstellation());

			myProfessionEdit.setText(contact.getBusinessInfo().getIndustry());
			customerIndustryEdit.setText(contact.getBusinessInfo().getCustomerIndustry());
			personnelTypeEdit.setText(contact.getBusinessInfo().getType());
			customerBusinessTypeEdit.setText(contact.getBusinessInfo().getCustomerDescription());
			businessScopeEdit.setText(contact.getBusinessInfo().getDescription());
			businessAreaEdit.setText(contact.getBusinessInfo().getCompanyIndustryList());
			businessTerritoryEdit.setText(contact.getBusinessInfo().getBusinessArea());
			typicalCustomersEdit.setText(contact.getBusinessInfo().getTypicalCustomer());
			productScopeEdit.setText(contact.getBusinessInfo().getProduct());
			recentDemandEdit.setText(contact.getBusinessInfo().getRecentDemand());
			recentSituationEdit.setText(contact.getBusinessInfo().getRecentSituation());

			// The server keeps the business relations joined by underscores, and the form shows
			// them joined by commas. For example, "A_B" displays as "A,B"; the last comma appended
			// by the loop is cut off with substring.
			String businessConnectionStr = contact.getBusinessInfo().getBusinessConnection();
			if (businessConnectionStr != null && businessConnectionStr.length() > 0) {
				String[] businessConnection = businessConnectionStr.split("_");
				StringBuilder sb = new StringBuilder();
				for (String s : businessConnection) {
					sb.append(s).append(",");
				}
				businessRelationText.setText(sb.substring(0, sb.length() - 1));
			}
			importanceText.setText(contact.getBusinessInfo().getImportance());
			friendshipText.setText(contact.getBusinessInfo().getFriendship());
			loyaltyText.setText(contact.getBusinessInfo().getLoyalty());
			satisfactionText.setText(contact.getBusinessInfo().getSatisfaction());

			// Work and education lists are sorted in place, and clones are kept as the baseline.
			// onActivityResult replaces entries in the live lists, while the clones keep the
			// loaded values for isContactChanged to compare.
			workHistories = contact.getWorkHistorys();
			Collections.sort(workHistories);
			workHistoriesCopy = new ArrayList<>();
			for (WorkHistoryBean historyBean : workHistories) {
				workHistoriesCopy.add(historyBean.clone());
			}
			refreshWorkHistoryViews();

			educationHistories = contact.getEducationHistorys();
			Collections.sort(educationHistories);
			educationHistoriesCopy = new ArrayList<>();
			for (EducationHistoryBean bean : educationHistories) {
				educationHistoriesCopy.add(bean.clone());
			}
			refreshEducationViews();

			// Family members are not sorted, here or in onActivityResult, so they keep the bean's
			// order.
			familyInfos = contact.getFamilyInfos();
			familyInfosCopy = new ArrayList<>();
			for (FamilyInfoBean bean : familyInfos) {
				familyInfosCopy.add(bean.clone());
			}
			refreshFamilyMemberViews();
		} else {
			// A fresh bean gives isContactChanged and collectFormData a non-null baseline in
			// create mode, and every tracking list starts empty so size comparisons work.
			contact = new FullUserContactBean();

			if (organizationName.getText().toString().trim().length() == 0) {
				departmentEdit.setEnabled(false);
				positionEdit.setEnabled(false);
				dutyEdit.setEnabled(false);
				levelText.setEnabled(false);
				majorText.setEnabled(false);
				superiorName.setEnabled(false);
			}
			workHistories = new ArrayList<>();
			workHistoriesCopy = new ArrayList<>();
			educationHistories = new ArrayList<>();
			educationHistoriesCopy = new ArrayList<>();
			familyInfos = new ArrayList<>();
			familyInfosCopy = new ArrayList<>();
			mobileNumbers = new ArrayList<>();
		}
	}

	/**
	 * Shows the strings in a plain list dialog; a tap writes the chosen string into target and
	 * closes the dialog. Only the level and major targets also record the position; the other
	 * targets keep just their text.
	 */
	private void showPickerDialog(final String[] items, final TextView target) {
		StringListAdapter adapter = new StringListAdapter(activity);
		adapter.setData(Arrays.asList(items));
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(listView).show();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				target.setText(items[position]);
				switch (target.getId()) {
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
	 * The picker covers the last 100 years up to the current year and opens on today. Its listener
	 * separates lunar and Gregorian picks, and both store the chosen moment as ISO 8601 without
	 * milliseconds in the device time zone.
	 */
	private void showDatePicker(final TextView target) {
		Calendar cal = Calendar.getInstance();
		TimePickerView pickerView = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY, true);
		pickerView.setRange(cal.get(Calendar.YEAR) - 100, cal.get(Calendar.YEAR));
		pickerView.setTime(new Date());
		pickerView.setCyclic(false);
		pickerView.setCancelable(true);
		pickerView.setOnLunarTimeSelectListener(new TimePickerView.OnLunarTimeSelectListener() {
			@Override
			public void onLunarTimeSelect(String date, Date time) {
				// A lunar pick shows the library's lunar date text but stores the Gregorian
				// moment, with birthFlag set to true so fillContactData shows it as lunar again.
				birthFlag = true;
				target.setText(date);
				birthDate = ISO8601Utils.format(time, false, TimeZone.getDefault());
			}

			@Override
			public void onTimeSelect(Date time) {
				// A Gregorian pick clears the lunar flag and formats the date with
				// DateFormatHolder.
				birthFlag = false;
				target.setText(DateFormats.DateFormatHolder.format(time));
				birthDate = ISO8601Utils.format(time, false, TimeZone.getDefault());
			}
		});
		pickerView.show();
	}

	/**
	 * Builds one address row whose four pickers read and write slot index of the parallel index
	 * lists. bean fills the text for saved addresses, and null leaves the row empty. Each picker
	 * needs the level above it to be chosen first.
	 */
	private void addAddressItem(final int index, AddressBean bean) {
		final View contactAddItem = View.inflate(activity, R.layout.view_contact_add_address_item, null);
		ImageView deleteAddress = (ImageView) contactAddItem.findViewById(R.id.iv_delete_address_item);
		final TextView province = (TextView) contactAddItem.findViewById(R.id.tv_province);
		final TextView city = (TextView) contactAddItem.findViewById(R.id.tv_city);
		final TextView district = (TextView) contactAddItem.findViewById(R.id.tv_district);
		final TextView street = (TextView) contactAddItem.findViewById(R.id.tv_street);
		final EditText detailAddress = (EditText) contactAddItem.findViewById(R.id.et_detail_address);
		if (bean != null) {
			province.setText(bean.getProvince());
			city.setText(bean.getCity());
			district.setText(bean.getDistrict());
			street.setText(bean.getStreet());
			detailAddress.setText(bean.getDetailAddress());
		}

		province.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialogItems is shared by all address dialogs. It is rebuilt each time a dialog
				// opens, so the tap handler reads the list that this dialog is showing.
				dialogItems = new ArrayList<PlaceItem>(addressData);
				PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
				adapter.setData(dialogItems);
				View dialogView = View.inflate(activity, R.layout.view_list_dialog, null);
				ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
				listView.setAdapter(adapter);
				final AlertDialog dialog = new AlertDialog.Builder(activity)
						.setView(dialogView).show();

				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						province.setText(dialogItems.get(position).getName());
						// Choosing a different province resets city, district and street, both in
						// the index lists and in the text. For example, a row at 3, 5, 2, 7 that
						// picks province 4 becomes 4, -1, -1, -1. Re-picking the same province
						// keeps the lower levels.
						if (provinceIndexes.get(index) != position) {
							provinceIndexes.set(index, position);
							cityIndexes.set(index, -1);
							districtIndexes.set(index, -1);
							streetIndexes.set(index, -1);
							city.setText(null);
							district.setText(null);
							street.setText(null);
						}
						dialog.dismiss();
					}
				});
			}
		});
		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city list opens only after a province index is known. A saved province that
				// matched nothing in addressData stays at -1, so its city cannot be picked until a
				// province is chosen.
				if (provinceIndexes.get(index) != -1) {
					dialogItems = new ArrayList<PlaceItem>(addressData.get(provinceIndexes.get(index)).getCities());
					PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
					adapter.setData(dialogItems);
					View dialogView = View.inflate(activity, R.layout.view_list_dialog, null);
					ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
					listView.setAdapter(adapter);
					final AlertDialog dialog = new AlertDialog.Builder(activity)
							.setView(dialogView).show();

					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							city.setText(dialogItems.get(position).getName());
							// A new city clears district and street, the same cascade as for the
							// province one level down.
							if (cityIndexes.get(index) != position) {
								cityIndexes.set(index, position);
								districtIndexes.set(index, -1);
								streetIndexes.set(index, -1);
								district.setText(null);
								street.setText(null);
							}
							dialog.dismiss();
						}
					});
				}
			}
		});
		district.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A district can be chosen only once a city index is set; its list comes from the
				// city at the stored province and city positions.
				if (cityIndexes.get(index) != -1) {
					dialogItems = new ArrayList<PlaceItem>(
							addressData.get(provinceIndexes.get(index)).getCities().get(cityIndexes.get(index)).getDistricts());
					PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
					adapter.setData(dialogItems);
					View dialogView = View.inflate(activity, R.layout.view_list_dialog, null);
					ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
					listView.setAdapter(adapter);
					final AlertDialog dialog = new AlertDialog.Builder(activity)
							.setView(dialogView).show();

					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							district.setText(dialogItems.get(position).getName());
							if (districtIndexes.get(index) != position) {
								districtIndexes.set(index, position);
								streetIndexes.set(index, -1);
								street.setText(null);
							}
							dialog.dismiss();
						}
					});
				}
			}
		});
		street.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The street list is reached through all three stored indexes, so it opens only
				// when the district index is set.
				if (districtIndexes.get(index) != -1) {
					dialogItems = new ArrayList<PlaceItem>(addressData.get(provinceIndexes.get(index)).getCities()
							.get(cityIndexes.get(index)).getDistricts().get(districtIndexes.get(index)).getStreets());
					PlaceItemAdapter adapter = new PlaceItemAdapter(activity);
					adapter.setData(dialogItems);
					View dialogView = View.inflate(activity, R.layout.view_list_dialog, null);
					ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
					listView.setAdapter(adapter);
					final AlertDialog dialog = new AlertDialog.Builder(activity)
							.setView(dialogView).show();

					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							street.setText(dialogItems.get(position).getName());
							if (streetIndexes.get(index) != position) {
								streetIndexes.set(index, position);
							}
							dialog.dismiss();
						}
					});
				}
			}
		});
		// Removes only the row view; its slot in the index lists stays, and collectFormData reads
		// addresses from the remaining rows.
		deleteAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addressLayout.removeView(contactAddItem);
			}
		});
		addressLayout.addView(contactAddItem);
	}

	/**
	 * Parses the address asset into Province, City, District and Street objects. The JSON nests
	 * three objects and then an array, for example {"P":{"C":{"D":["S1","S2"]}}}, where every key
	 * is a name and the array holds street names.
	 */
	private void loadAddressData() {
		AssetManager assetManager = getAssets();
		// addressData is replaced with an empty list before parsing, so a failed read leaves a
		// list, possibly a partial one, rather than null.
		addressData = new ArrayList<>();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open("new_address_data.json");
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
			reader.beginObject();
			while (reader.hasNext()) {
				Province province = new Province();
				province.setName(reader.nextName());
				province.setCities(new ArrayList<City>());
				reader.beginObject();
				while (reader.hasNext()) {
					City city = new City();
					city.setName(reader.nextName());
					city.setDistricts(new ArrayList<District>());
					reader.beginObject();
					while (reader.hasNext()) {
						District district = new District();
						district.setName(reader.nextName());
						district.setStreets(new ArrayList<Street>());
						reader.beginArray();
						while (reader.hasNext()) {
							Street street = new Street();
							street.setName(reader.nextString());
							district.getStreets().add(street);
						}
						reader.endArray();
						city.getDistricts().add(district);
					}
					reader.endObject();
					province.getCities().add(city);
				}
				reader.endObject();
				// A province is added only once its whole object has been read, so an error
				// partway through drops that province and all provinces after it.
				addressData.add(province);
			}
			reader.endObject();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true at the first field where the form differs from the bean loaded at start; the
	 * bean is only rewritten by collectFormData just before submitting. Nulls in the bean count as
	 * empty text, so an untouched empty field is not a change.
	 */
	private boolean isContactChanged() {
		// A newly cropped photo always counts as a change, whatever the other fields hold.
		if (photoFile != null) {
			return true;
		}
		String name = contact.getBaseInfo().getName();
		if (!TextUtils.equals(nameEdit.getText(), name == null ? "" : name)) {
			return true;
		}
		// mobileNumbers holds the numbers shown at load in row order, so any added or deleted row
		// changes the count. Rows are then compared by position.
		if (mobileNumbers.size() != mobileNumberLayout.getChildCount()) {
			return true;
		}
		for (int i = 0; i < mobileNumbers.size(); i++) {
			EditText mobileEdit = (EditText) mobileNumberLayout.getChildAt(i)
					.findViewById(R.id.et_item_content);
			TextView mobileText = (TextView) mobileNumberLayout.getChildAt(i)
					.findViewById(R.id.tv_item_content);
			String savedNumber = mobileNumbers.get(i);
			// The main-number row has only the TextView and the other rows only the EditText, so
			// whichever one the row holds is the one compared.
			if (mobileEdit != null) {
				if (!TextUtils.equals(mobileEdit.getText(), savedNumber == null ? "" : savedNumber)) {
					return true;
				}
			} else {
				if (!TextUtils.equals(mobileText.getText(), savedNumber == null ? "" : savedNumber)) {
					return true;
				}
			}
		}
		// Fixed numbers are compared with the bean's list directly, because fillContactData made
		// one row per entry in the same order.
		List<NameValueBean> fixedNumberList = contact.getBaseInfo().getFixedNumberList();
		if (fixedNumberList.size() != fixedNumberLayout.getChildCount()) {
			return true;
		}
		for (int i = 0; i < fixedNumberList.size(); i++) {
			EditText fixedNumberEdit = (EditText) fixedNumberLayout.getChildAt(i).findViewById(R.id.et_item_content);
			String savedNumber = fixedNumberList.get(i).getValue();
			if (!TextUtils.equals(fixedNumberEdit.getText(), savedNumber == null ? "" : savedNumber)) {
				return true;
			}
		}
		List<NameValueBean> emailList = contact.getBaseInfo().getEmailList();
		if (emailList.size() != emailLayout.getChildCount()) {
			return true;
		}
		for (int i = 0; i < emailList.size(); i++) {
			EditText emailEdit = (EditText) emailLayout.getChildAt(i).findViewById(R.id.et_item_content);
			String savedEmail = emailList.get(i).getValue();
			if (!TextUtils.equals(emailEdit.getText(), savedEmail == null ? "" : savedEmail)) {
				return true;
			}
		}
		List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
		if (addresss.size() != addressLayout.getChildCount()) {
			return true;
		}
		// Each address row is compared by position with the saved address, part by part, using the
		// text shown rather than the index lists.
		for (int i = 0; i < addresss.size(); i++) {
			TextView provinceText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_province);
			TextView cityText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_city);
			TextView districtText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_district);
			TextView streetText = (TextView) addressLayout.getChildAt(i).findViewById(R.id.tv_street);
			EditText detailAddressEdit = (EditText) addressLayout.getChildAt(i).findViewById(R.id.et_detail_address);
			String province = addresss.get(i).getProvince();
			String city = addresss.get(i).getCity();
			String district = addresss.get(i).getDistrict();
			String street = addresss.get(i).getStreet();
			String detailAddress = addresss.get(i).getDetailAddress();
			if (!TextUtils.equals(provinceText.getText(), province == null ? "" : province)) {
				return true;
			}
			// Each address part is guarded by its own null check. A stored part that is null is
			// compared against an empty string.
			if (!TextUtils.equals(cityText.getText(), city == null ? "" : city)) {
				return true;
			}
			if (!TextUtils.equals(districtText.getText(), district == null ? "" : district)) {
				return true;
			}
			if (!TextUtils.equals(streetText.getText(), street == null ? "" : street)) {
				return true;
			}
			if (!TextUtils.equals(detailAddressEdit.getText(), detailAddress == null ? "" : detailAddress)) {
				return true;
			}
		}
		String wechat = contact.getBaseInfo().getWechat();
		if (!TextUtils.equals(wechatEdit.getText(), wechat == null ? "" : wechat)) {
			return true;
		}
		String qq = contact.getBaseInfo().getQq();
		if (!TextUtils.equals(qqEdit.getText(), qq == null ? "" : qq)) {
			return true;
		}
		String englishName = contact.getBaseInfo().getEnglishName();
		if (!TextUtils.equals(englishNameEdit.getText(), englishName == null ? "" : englishName)) {
			return true;
		}
		String alias = contact.getBaseInfo().getAlias();
		if (!TextUtils.equals(aliasEdit.getText(), alias == null ? "" : alias)) {
			return true;
		}
		// A saved female contact with male checked, or the reverse, is a change. A contact with no
		// saved gender counts as changed once either button is checked.
		if (contact.getBaseInfo().getGender() != null) {
			if (contact.getBaseInfo().getGender() == 0 && maleRadio.isChecked()) {
				return true;
			} else if (contact.getBaseInfo().getGender() == 1 && femaleRadio.isChecked()) {
				return true;
			}
		} else {
			if (femaleRadio.isChecked() || maleRadio.isChecked()) {
				return true;
			}
		}
		Boolean savedBirthFlag = contact.getBaseInfo().getBirthFlag();
		String savedBirthDate = contact.getBaseInfo().getBirthDate();
		// The lunar flag is compared null-safely, and then the dates after both pass through
		// CommonUtils.toDateString, so the two stored strings are not compared directly.
		if (birthFlag != null) {
			if (!birthFlag.equals(savedBirthFlag)) {
				return true;
			}
		} else if (savedBirthFlag != null) {
			return true;
		}
		if (!TextUtils.equals(CommonUtils.toDateString(birthDate), CommonUtils.toDateString(savedBirthDate))) {
			return true;
		}
		Integer height = contact.getBaseInfo().getHeight();
		// Height is compared as text with the saved integer. Saved 170 and typed "170" match, but
		// typed "170.4" differs even though collectFormData would round it back to 170.
		if (!TextUtils.equals(heightEdit.getText(), height != null ? height.toString() : "")) {
			return true;
		}
		Integer weight = contact.getBaseInfo().getWeight();
		if (!TextUtils.equals(weightEdit.getText(), weight != null ? weight.toString() : "")) {
			return true;
		}
		String ethnic = contact.getBaseInfo().getEthnic();
		if (!TextUtils.equals(nationEdit.getText(), ethnic == null ? "" : ethnic)) {
			return true;
		}
		Long oldOriginContactId = contact.getOriginContactId();
		String oldOriginContactName = contact.getOriginContactName();
		// The source id counts as changed if it was cleared, or if it differs from the saved one;
		// the shown name is checked on its own below.
		if (originContactId == null && oldOriginContactId != null) {
			return true;
		} else if (originContactId != null && !originContactId.equals(oldOriginContactId)) {
			return true;
		}
		if (!TextUtils.equals(contactSourceName.getText(), oldOriginContactName == null ? "" : oldOriginContactName)) {
			return true;
		}
		String party = contact.getBaseInfo().getParty();
		if (!TextUtils.equals(partyEdit.getText(), party == null ? "" : party)) {
			return true;
		}
		String religion = contact.getBaseInfo().getReligion();
		if (!TextUtils.equals(religionEdit.getText(), religion == null ? "" : religion)) {
			return true;
		}
		// Organization uses the same null-aware id check, followed by a comparison of the shown
		// name.
		Integer oldCompanyId = contact.getUserCompanyId();
		String oldCompanyName = contact.getUserCompanyName();
		if (companyId == null && oldCompanyId != null) {
			return true;
		} else if (companyId != null && !companyId.equals(oldCompanyId)) {
			return true;
		}
		if (!TextUtils.equals(organizationName.getText(), oldCompanyName == null ? "" : oldCompanyName)) {
			return true;
		}
		String department = contact.getEmployeeInfo().getDepartment();
		if (!TextUtils.equals(departmentEdit.getText(), department == null ? "" : department)) {
			return true;
		}
		String position = contact.getEmployeeInfo().getPosition();
		if (!TextUtils.equals(positionEdit.getText(), position == null ? "" : position)) {
			return true;
		}
		String responsibility = contact.getEmployeeInfo().getResponsibility();
		if (!TextUtils.equals(dutyEdit.getText(), responsibility == null ? "" : responsibility)) {
			return true;
		}
		// The stored level string is compared with the selected index turned into text.
		// TextUtils.equals treats two nulls as equal, so an unset level in both passes.
		if (!TextUtils.equals(contact.getEmployeeInfo().getLevel(), levelIndex != null ? levelIndex.toString() : null)) {
			return true;
		}
		if (!TextUtils.equals(contact.getEmployeeInfo().getProfessionsType(),
				professionIndex != null ? professionIndex.toString() : null)) {
			return true;
		}
		// The superior follows the same id and name checks as the contact source.
		Long leaderIdCopy = contact.getEmployeeInfo().getLeaderId();
		String leaderName = contact.getEmployeeInfo().getLeaderName();
		if (leaderId == null && leaderIdCopy != null) {
			return true;
		} else if (leaderId != null && !leaderId.equals(leaderIdCopy)) {
			return true;
		}
		if (!TextUtils.equals(superiorName.getText(), leaderName == null ? "" : leaderName)) {
			return true;
		}
		String nickName = contact.getPersonalityInfo().getNickName();
		if (!TextUtils.equals(nicknameEdit.getText(), nickName == null ? "" : nickName)) {
			return true;
		}
		String hobby = contact.getPersonalityInfo().getHobby();
		if (!TextUtils.equals(hobbyEdit.getText(), hobby == null ? "" : hobby)) {
			return true;
		}
		String hometown = contact.getPersonalityInfo().getHometown();
		if (!TextUtils.equals(hometownEdit.getText(), hometown == null ? "" : hometown)) {
			return true;
		}
		String character1 = contact.getPersonalityInfo().getCharacter1();
		if (!TextUtils.equals(personalityEdit.getText(), character1 == null ? "" : character1)) {
			return true;
		}
		String constellation = contact.getPersonalityInfo().getConstellation();
		if (!TextUtils.equals(constellationText.getText(), constellation == null ? "" : constellation)) {
			return true;
		}

		String myProfession = contact.getBusinessInfo().getIndustry();
		if (!TextUtils.equals(myProfessionEdit.getText(), myProfession == null ? "" : myProfession)) {
			return true;
		}
		String customerProfession = contact.getBusinessInfo().getCustomerIndustry();
		if (!TextUtils.equals(customerIndustryEdit.getText(), customerProfession == null ? "" : customerProfession)) {
			return true;
		}
		String personType = contact.getBusinessInfo().getType();
		if (!TextUtils.equals(personnelTypeEdit.getText(), personType == null ? "" : personType)) {
			return true;
		}
		String customerBusinessType = contact.getBusinessInfo().getCustomerDescription();
		if (!TextUtils.equals(customerBusinessTypeEdit.getText(),
				customerBusinessType == null ? "" : customerBusinessType)) {
			return true;
		}
		String businessScope = contact.getBusinessInfo().getDescription();
		if (!TextUtils.equals(businessScopeEdit.getText(), businessScope == null ? "" : businessScope)) {
			return true;
		}
		String businessArea = contact.getBusinessInfo().getCompanyIndustryList();
		if (!TextUtils.equals(businessAreaEdit.getText(), businessArea == null ? "" : businessArea)) {
			return true;
		}
		String businessTerritory = contact.getBusinessInfo().getBusinessArea();
		if (!TextUtils.equals(businessTerritoryEdit.getText(), businessTerritory == null ? "" : businessTerritory)) {
			return true;
		}
		String typicalCustomers = contact.getBusinessInfo().getTypicalCustomer();
		if (!TextUtils.equals(typicalCustomersEdit.getText(), typicalCustomers == null ? "" : typicalCustomers)) {
			return true;
		}
		String productScope = contact.getBusinessInfo().getProduct();
		if (!TextUtils.equals(productScopeEdit.getText(), productScope == null ? "" : productScope)) {
			return true;
		}
		String recentDemand = contact.getBusinessInfo().getRecentDemand();
		if (!TextUtils.equals(recentDemandEdit.getText(), recentDemand == null ? "" : recentDemand)) {
			return true;
		}
		String recentSituation = contact.getBusinessInfo().getRecentSituation();
		if (!TextUtils.equals(recentSituationEdit.getText(), recentSituation == null ? "" : recentSituation)) {
			return true;
		}
		// Rebuilds the underscore form from the comma text, as collectFormData does. For example,
		// "A,B" becomes "A_B" and empty text becomes null, which then has to equal the bean's
		// stored value.
		StringBuilder sbStatic = new StringBuilder();
		if (businessRelationText.getText().length() > 0) {
			String[] businessConnectionArray = businessRelationText.getText().toString().split(",");
			for (String s : businessConnectionArray) {
				sbStatic.append(s).append("_");
			}
		}
		String businessConnection = sbStatic.length() > 0 ? sbStatic.substring(0, sbStatic.length() - 1) : null;
		if (!TextUtils.equals(businessConnection, contact.getBusinessInfo().getBusinessConnection())) {
			return true;
		}
		String importance = contact.getBusinessInfo().getImportance();
		if (!TextUtils.equals(importanceText.getText(), importance == null ? "" : importance)) {
			return true;
		}
		String friendship = contact.getBusinessInfo().getFriendship();
		if (!TextUtils.equals(friendshipText.getText(), friendship == null ? "" : friendship)) {
			return true;
		}
		String loyalty = contact.getBusinessInfo().getLoyalty();
		if (!TextUtils.equals(loyaltyText.getText(), loyalty == null ? "" : loyalty)) {
			return true;
		}
		String satisfaction = contact.getBusinessInfo().getSatisfaction();
		if (!TextUtils.equals(satisfactionText.getText(), satisfaction == null ? "" : satisfaction)) {
			return true;
		}
		// The live work list is compared with the clones taken at load, field by field in sorted
		// order; an add or delete shows up as a size change first.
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
			if (!TextUtils.equals(workHistories.get(i).getResponsibility(),
					workHistoriesCopy.get(i).getResponsibility())) {
				return true;
			}
			if (!TextUtils.equals(workHistories.get(i).getReportPerson(), workHistoriesCopy.get(i).getReportPerson())) {
				return true;
			}
			if (!TextUtils.equals(workHistories.get(i).getLevel(), workHistoriesCopy.get(i).getLevel())) {
				return true;
			}
			if (!TextUtils.equals(workHistories.get(i).getProfessionsType(),
					workHistoriesCopy.get(i).getProfessionsType())) {
				return true;
			}
			if (!TextUtils.equals(CommonUtils.toDateString(workHistories.get(i).getBeginDate()),
					CommonUtils.toDateString(workHistoriesCopy.get(i).getBeginDate()))) {
				return true;
			}
			if (!TextUtils.equals(CommonUtils.toDateString(workHistories.get(i).getEndDate()),
					CommonUtils.toDateString(workHistoriesCopy.get(i).getEndDate()))) {
				return true;
			}
		}
		// Education entries get the same size-then-field comparison as work entries, with the
		// dates normalised through toDateString.
		if (educationHistories.size() != educationHistoriesCopy.size()) {
			return true;
		}
		for (int i = 0; i < educationHistories.size(); i++) {
			if (!TextUtils.equals(educationHistories.get(i).getSchool(), educationHistoriesCopy.get(i).getSchool())) {
				return true;
			}
			if (!TextUtils.equals(educationHistories.get(i).getInstitute(),
					educationHistoriesCopy.get(i).getInstitute())) {
				return true;
			}
			if (!TextUtils.equals(educationHistories.get(i).getFaculty(), educationHistoriesCopy.get(i).getFaculty())) {
				return true;
			}
			if (!TextUtils.equals(educationHistories.get(i).getMajor(), educationHistoriesCopy.get(i).getMajor())) {
				return true;
			}
			if (!TextUtils.equals(educationHistories.get(i).getSchoolClass(),
					educationHistoriesCopy.get(i).getSchoolClass())) {
				return true;
			}
			if (!TextUtils.equals(educationHistories.get(i).getDiploma(), educationHistoriesCopy.get(i).getDiploma())) {
				return true;
			}
			if (!TextUtils.equals(CommonUtils.toDateString(educationHistories.get(i).getEntranceDate()),
					CommonUtils.toDateString(educationHistoriesCopy.get(i).getEntranceDate()))) {
				return true;
			}
			if (!TextUtils.equals(CommonUtils.toDateString(educationHistories.get(i).getGraduateDate()),
					CommonUtils.toDateString(educationHistoriesCopy.get(i).getGraduateDate()))) {
				return true;
			}
		}
		// Gender and age are objects, so a null on the live side with a value on the copy counts
		// as a change, and otherwise equals decides.
		if (familyInfos.size() != familyInfosCopy.size()) {
			return true;
		}
		for (int i = 0; i < familyInfos.size(); i++) {
			if (!TextUtils.equals(familyInfos.get(i).getName(), familyInfosCopy.get(i).getName())) {
				return true;
			}
			if (familyInfos.get(i).getGender() == null && familyInfosCopy.get(i).getGender() != null) {
				return true;
			} else if (familyInfos.get(i).getGender() != null
					&& !familyInfos.get(i).getGender().equals(familyInfosCopy.get(i).getGender())) {
				return true;
			}
			if (!TextUtils.equals(familyInfos.get(i).getRelation(), familyInfosCopy.get(i).getRelation())) {
				return true;
			}
			if (familyInfos.get(i).getAge() == null && familyInfosCopy.get(i).getAge() != null) {
				return true;
			} else if (familyInfos.get(i).getAge() != null
					&& !familyInfos.get(i).getAge().equals(familyInfosCopy.get(i).getAge())) {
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

		return false;
	}

	/**
	 * Writes every view back into the bean and then submits it. Blank text becomes null, repeated
	 * rows are rebuilt from the current layouts, and the history lists are attached by reference.
	 * It runs after the name check, and after the photo upload when there is a new photo.
	 */
	private void collectFormData() {
		if (contact == null) {
			contact = new FullUserContactBean();
		}
		// photoUrl is either the path loaded with the contact or the one taken from the upload
		// response.
		contact.getBaseInfo().setPhotoUrl(photoUrl);
		contact.getBaseInfo().setName(String.valueOf(nameEdit.getText()).trim());
		// The bean's lists are cleared and refilled from the rows, so deleted rows disappear and
		// blank rows are dropped.
		List<NameValueBean> mobileNumberList = contact.getBaseInfo().getMobileNumberList();
		mobileNumberList.clear();
		for (int i = 0; i < mobileNumberLayout.getChildCount(); i++) {
			View view = mobileNumberLayout.getChildAt(i);
			TextView mobileText = (TextView) view.findViewById(R.id.tv_item_content);
			EditText mobileEdit = (EditText) view.findViewById(R.id.et_item_content);
			// The main-number row holds a TextView and other rows hold an EditText, so the
			// TextView lookup tells which kind of row this is.
			if (mobileText != null) {
				if (String.valueOf(mobileText.getText()).trim().length() > 0) {
					NameValueBean bean = new NameValueBean();
					bean.setName("手机");
					bean.setValue(String.valueOf(mobileText.getText()).trim());
					mobileNumberList.add(bean);
				}
			} else {
				if (mobileEdit != null) {
					if (String.valueOf(mobileEdit.getText()).trim().length() > 0) {
						NameValueBean bean = new NameValueBean();
						bean.setName("手机");
						bean.setValue(String.valueOf(mobileEdit.getText()).trim());
						mobileNumberList.add(bean);
					}
				}
			}

		}
		List<NameValueBean> fixedNumberList = contact.getBaseInfo().getFixedNumberList();
		fixedNumberList.clear();
		for (int i = 0; i < fixedNumberLayout.getChildCount(); i++) {
			EditText fixedNumberEdit = (EditText) fixedNumberLayout.getChildAt(i).findViewById(R.id.et_item_content);
			if (String.valueOf(fixedNumberEdit.getText()).trim().length() > 0) {
				NameValueBean bean = new NameValueBean();
				bean.setName("固定电话");
				bean.setValue(String.valueOf(fixedNumberEdit.getText()).trim());
				fixedNumberList.add(bean);
			}
		}
		List<NameValueBean> emailList = contact.getBaseInfo().getEmailList();
		emailList.clear();
		for (int i = 0; i < emailLayout.getChildCount(); i++) {
			EditText emailEdit = (EditText) emailLayout.getChildAt(i).findViewById(R.id.et_item_content);
			if (String.valueOf(emailEdit.getText()).trim().length() > 0) {
				NameValueBean bean = new NameValueBean();
				bean.setName("邮箱");
				bean.setValue(String.valueOf(emailEdit.getText()).trim());
				emailList.add(bean);
			}
		}
		List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
		addresss.clear();
		for (int i = 0; i < addressLayout.getChildCount(); i++) {
			AddressBean bean = new AddressBean();
			View view = addressLayout.getChildAt(i);
			TextView province = (TextView) view.findViewById(R.id.tv_province);
			TextView city = (TextView) view.findViewById(R.id.tv_city);
			TextView district = (TextView) view.findViewById(R.id.tv_district);
			TextView street = (TextView) view.findViewById(R.id.tv_street);
			EditText detail = (EditText) view.findViewById(R.id.et_detail_address);
			// A row with every part empty is skipped entirely; a partly filled row is kept, and
			// its empty parts are left unset on the new bean.
			if (province.getText().length() == 0 && city.getText().length() == 0 && district.getText().length() == 0
					&& street.getText().length() == 0 && detail.getText().toString().trim().length() == 0) {
				continue;
			} else {
				if (province.getText().length() > 0) {
					bean.setProvince(province.getText().toString());
				}
				if (city.getText().length() > 0) {
					bean.setCity(city.getText().toString());
				}
				if (district.getText().length() > 0) {
					bean.setDistrict(district.getText().toString());
				}
				if (street.getText().length() > 0) {
					bean.setStreet(street.getText().toString());
				}
				if (detail.getText().toString().trim().length() > 0) {
					bean.setDetailAddress(detail.getText().toString().trim());
				}
				addresss.add(bean);
			}
		}
		String wechat = wechatEdit.getText().toString().trim();
		contact.getBaseInfo().setWechat(wechat.length() > 0 ? wechat : null);
		String qq = qqEdit.getText().toString().trim();
		contact.getBaseInfo().setQq(qq.length() > 0 ? qq : null);
		String englishName = englishNameEdit.getText().toString().trim();
		contact.getBaseInfo().setEnglishName(englishName.length() > 0 ? englishName : null);
		String alias = aliasEdit.getText().toString().trim();
		contact.getBaseInfo().setAlias(alias.length() > 0 ? alias : null);
		// A gender is saved only when exactly one radio button is checked: female gives 0, male
		// gives 1, and anything else gives null.
		if (femaleRadio.isChecked() && !maleRadio.isChecked()) {
			contact.getBaseInfo().setGender(0);
		} else if (!femaleRadio.isChecked() && maleRadio.isChecked()) {
			contact.getBaseInfo().setGender(1);
		} else {
			contact.getBaseInfo().setGender(null);
		}
		contact.getBaseInfo().setBirthDate(birthDate);
		contact.getBaseInfo().setBirthFlag(birthFlag);
		String height = heightEdit.getText().toString().trim();
		// The watchers above let a decimal through (e.g. "0.5"); the bean holds whole numbers, so
		// the typed value is rounded to the nearest one.
		contact.getBaseInfo().setHeight(height.length() > 0 ? Math.round(Float.valueOf(height)) : null);
		String weight = weightEdit.getText().toString().trim();
		contact.getBaseInfo().setWeight(weight.length() > 0 ? Math.round(Float.valueOf(weight)) : null);
		String ethnic = nationEdit.getText().toString().trim();
		contact.getBaseInfo().setEthnic(ethnic.length() > 0 ? ethnic : null);
		// The source id and superior id are saved as held in the fields, which the clear icons set
		// to null and the selectors fill in.
		contact.setOriginContactId(originContactId);
		String originContactName = contactSourceName.getText().toString().trim();
		contact.setOriginContactName(originContactName.length() > 0 ? originContactName : null);
		String party = partyEdit.getText().toString().trim();
		contact.getBaseInfo().setParty(party.length() > 0 ? party : null);
		String religion = religionEdit.getText().toString().trim();
		contact.getBaseInfo().setReligion(religion.length() > 0 ? religion : null);
		// Only a positive company id is kept. A name chosen under code 1029 sets companyId to
		// null, so only the name is sent in that case.
		contact.setUserCompanyId(companyId != null && companyId > 0 ? companyId : null);
		String organizationName = this.organizationName.getText().toString().trim();
		contact.setUserCompanyName(organizationName.length() > 0 ? organizationName : null);
		String departmentName = departmentEdit.getText().toString().trim();
		contact.getEmployeeInfo().setDepartment(departmentName.length() > 0 ? departmentName : null);
		String position = positionEdit.getText().toString().trim();
		contact.getEmployeeInfo().setPosition(position.length() > 0 ? position : null);
		String responsibility = dutyEdit.getText().toString().trim();
		contact.getEmployeeInfo().setResponsibility(responsibility.length() > 0 ? responsibility : null);
		// Level and profession are saved as index strings, for example 2 becomes "2", matching the
		// parsing in fillContactData.
		contact.getEmployeeInfo().setLevel(levelIndex != null ? levelIndex.toString() : null);
		contact.getEmployeeInfo().setProfessionsType(professionIndex != null ? professionIndex.toString() : null);
		contact.getEmployeeInfo().setLeaderId(leaderId);
		String leaderName = this.superiorName.getText().toString().trim();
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

		String myProfession = myProfessionEdit.getText().toString().trim();
		contact.getBusinessInfo().setIndustry(myProfession.length() > 0 ? myProfession : null);
		String customerProfession = customerIndustryEdit.getText().toString().trim();
		contact.getBusinessInfo().setCustomerIndustry(customerProfession.length() > 0 ? customerProfession : null);
		String personType = personnelTypeEdit.getText().toString().trim();
		contact.getBusinessInfo().setType(personType.length() > 0 ? personType : null);
		String customerBusinessType = customerBusinessTypeEdit.getText().toString().trim();
		contact.getBusinessInfo().setCustomerDescription(customerBusinessType.length() > 0 ? customerBusinessType : null);
		String businessScope = businessScopeEdit.getText().toString().trim();
		contact.getBusinessInfo().setDescription(businessScope.length() > 0 ? businessScope : null);
		String businessArea = businessAreaEdit.getText().toString().trim();
		contact.getBusinessInfo().setCompanyIndustryList(businessArea.length() > 0 ? businessArea : null);
		String businessTerritory = businessTerritoryEdit.getText().toString().trim();
		contact.getBusinessInfo().setBusinessArea(businessTerritory.length() > 0 ? businessTerritory : null);
		String typicalCustomers = typicalCustomersEdit.getText().toString().trim();
		contact.getBusinessInfo().setTypicalCustomer(typicalCustomers.length() > 0 ? typicalCustomers : null);
		String productScope = productScopeEdit.getText().toString().trim();
		contact.getBusinessInfo().setProduct(productScope.length() > 0 ? productScope : null);
		String recentDemand = recentDemandEdit.getText().toString().trim();
		contact.getBusinessInfo().setRecentDemand(recentDemand.length() > 0 ? recentDemand : null);
		String recentSituation = recentSituationEdit.getText().toString().trim();
		contact.getBusinessInfo().setRecentSituation(recentSituation.length() > 0 ? recentSituation : null);

		StringBuilder sb = new StringBuilder();
		if (businessRelationText.getText().length() > 0) {
			String[] businessConnectionArray = businessRelationText.getText().toString().split(",");
			for (String s : businessConnectionArray) {
				sb.append(s).append("_");
			}
		}
		String businessConnection = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
		contact.getBusinessInfo().setBusinessConnection(businessConnection);
		// Values chosen in pickers are taken untrimmed, since they always come from the resource
		// arrays or the bean.
		String importance = importanceText.getText().toString();
		contact.getBusinessInfo().setImportance(importance.length() > 0 ? importance : null);
		String friendship = friendshipText.getText().toString();
		contact.getBusinessInfo().setFriendship(friendship.length() > 0 ? friendship : null);
		String loyalty = loyaltyText.getText().toString();
		contact.getBusinessInfo().setLoyalty(loyalty.length() > 0 ? loyalty : null);
		String satisfaction = satisfactionText.getText().toString();
		contact.getBusinessInfo().setSatisfaction(satisfaction.length() > 0 ? satisfaction : null);

		// The bean receives the same list objects that onActivityResult edits, so all changes made
		// in the sub-screens go with this save.
		contact.setWorkHistorys(workHistories);
		contact.setEducationHistorys(educationHistories);
		contact.setFamilyInfos(familyInfos);

		// Submitting always follows collection; the loading dialog shown by onClick is dismissed
		// in submitContact's callbacks.
		submitContact();
	}

	/**
	 * Rebuilds one row per work entry, in the list's current (sorted) order, showing the company
	 * and a date span. A tap reopens the entry with its index so the result can replace it.
	 */
	private void refreshWorkHistoryViews() {
		workExperienceList.removeAllViews();
		for (final WorkHistoryBean history : workHistories) {
			View item = View.inflate(activity, R.layout.view_contact_item_title, null);
			TextView opportunityText = (TextView) item.findViewById(R.id.tv_opportunity_name);
			TextView timeText = (TextView) item.findViewById(R.id.tv_start_end_time);
			opportunityText.setText(history.getCompany());
			// The span is "start-end", "start-" or "-end", depending on which dates exist. With
			// neither date, or when parsing fails, the time text stays blank.
			if (history.getBeginDate() != null && history.getEndDate() != null) {
				Date startDate;
				try {
					startDate = ISO8601Utils.parse(history.getBeginDate(), new ParsePosition(0));
					Date endDate = ISO8601Utils.parse(history.getEndDate(), new ParsePosition(0));
					StringBuilder sb = new StringBuilder();
					sb.append(DateFormats.DateFormatter.format(startDate)).append("-")
							.append(DateFormats.DateFormatter.format(endDate));
					timeText.setText(sb);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (history.getBeginDate() != null && history.getEndDate() == null) {
				Date date;
				try {
					date = ISO8601Utils.parse(history.getBeginDate(), new ParsePosition(0));
					StringBuilder sb = new StringBuilder();
					sb.append(DateFormats.DateFormatter.format(date)).append("-");
					timeText.setText(sb);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (history.getBeginDate() == null && history.getEndDate() != null) {
				Date date;
				try {
					date = ISO8601Utils.parse(history.getEndDate(), new ParsePosition(0));
					StringBuilder sb = new StringBuilder();
					sb.append("-").append(DateFormats.DateFormatter.format(date));
					timeText.setText(sb);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, NewWorkExperienceActivity.class);
					intent.putExtra(Consts.contactWorkHistoryKey, history);
					// indexOf is evaluated at tap time, after any sorting, so the index sent
					// matches the entry's current position in workHistories.
					intent.putExtra(Consts.contactWorkHistoryIndexKey, workHistories.indexOf(history));
					startActivityForResult(intent, 1117);
				}
			});
			workExperienceList.addView(item);
		}
	}

	/**
	 * Same row building as for work history, using school and entrance or graduation dates and
	 * request code 1118.
	 */
	private void refreshEducationViews() {
		educationList.removeAllViews();
		for (final EducationHistoryBean history : educationHistories) {
			View item = View.inflate(activity, R.layout.view_contact_item_title, null);
			TextView opportunityText = (TextView) item.findViewById(R.id.tv_opportunity_name);
			TextView timeText = (TextView) item.findViewById(R.id.tv_start_end_time);
			opportunityText.setText(history.getSchool());
			if (history.getEntranceDate() != null && history.getGraduateDate() != null) {
				Date startDate;
				try {
					startDate = ISO8601Utils.parse(history.getEntranceDate(), new ParsePosition(0));
					Date endDate = ISO8601Utils.parse(history.getGraduateDate(), new ParsePosition(0));
					StringBuilder sb = new StringBuilder();
					sb.append(DateFormats.DateFormatter.format(startDate)).append("-")
							.append(DateFormats.DateFormatter.format(endDate));
					timeText.setText(sb);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (history.getEntranceDate() != null && history.getGraduateDate() == null) {
				Date date;
				try {
					date = ISO8601Utils.parse(history.getEntranceDate(), new ParsePosition(0));
					StringBuilder sb = new StringBuilder();
					sb.append(DateFormats.DateFormatter.format(date)).append("-");
					timeText.setText(sb);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (history.getEntranceDate() == null && history.getGraduateDate() != null) {
				Date date;
				try {
					date = ISO8601Utils.parse(history.getGraduateDate(), new ParsePosition(0));
					StringBuilder sb = new StringBuilder();
					sb.append("-").append(DateFormats.DateFormatter.format(date));
					timeText.setText(sb);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, NewEducationExperienceActivity.class);
					intent.putExtra(Consts.contactEducationHistoryKey, history);
					intent.putExtra(Consts.contactEducationHistoryIndexKey, educationHistories.indexOf(history));
					startActivityForResult(intent, 1118);
				}
			});
			educationList.addView(item);
		}
	}

	/**
	 * Family rows show only the name; a tap sends the member and its current index under code
	 * 1119.
	 */
	private void refreshFamilyMemberViews() {
		familyMemberList.removeAllViews();
		for (final FamilyInfoBean member : familyInfos) {
			View item = View.inflate(activity, R.layout.view_contact_item_title, null);
			TextView familyMemberText = (TextView) item.findViewById(R.id.tv_opportunity_name);
			familyMemberText.setText(member.getName());
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, NewFamilyMemberActivity.class);
					intent.putExtra(Consts.contactFamilyKey, member);
					intent.putExtra(Consts.contactFamilyIndexKey, familyInfos.indexOf(member));
					startActivityForResult(intent, 1119);
				}
			});
			familyMemberList.addView(item);
		}
	}

	/**
	 * Applies results from the sub-screens and pickers to the tracking fields and views. Results
	 * other than RESULT_OK are ignored for every code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Makes sure a bean exists even if a result arrives before fillContactData has run.
		if (contact == null) {
			contact = new FullUserContactBean();
		}
		if (requestCode == 1117 && resultCode == Activity.RESULT_OK) {
			WorkHistoryBean bean = (WorkHistoryBean) data.getSerializableExtra(Consts.contactWorkHistoryKey);
			// An index of -1 (no extra) means the sub-screen edited a new entry, and a returned
			// null bean with an index means delete. For example, bean present with index 2
			// replaces entry 2; bean null with index 2 removes it.
			int i = data.getIntExtra(Consts.contactWorkHistoryIndexKey, -1);
			if (bean != null) {
				if (i != -1) {
					workHistories.set(i, bean);
				} else {
					workHistories.add(bean);
				}
			} else {
				if (i != -1) {
					workHistories.remove(i);
				}
			}
			// Sorting after every change keeps the list in the order the rows and indexOf rely on.
			Collections.sort(workHistories);
			refreshWorkHistoryViews();
		} else if (requestCode == 1118 && resultCode == Activity.RESULT_OK) {
			EducationHistoryBean bean = (EducationHistoryBean) data
					.getSerializableExtra(Consts.contactEducationHistoryKey);
			int i = data.getIntExtra(Consts.contactEducationHistoryIndexKey, -1);
			if (bean != null) {
				if (i != -1) {
					educationHistories.set(i, bean);
				} else {
					educationHistories.add(bean);
				}
			} else {
				if (i != -1) {
					educationHistories.remove(i);
				}
			}
			Collections.sort(educationHistories);
			refreshEducationViews();
		} else if (requestCode == 1119 && resultCode == Activity.RESULT_OK) {
			FamilyInfoBean bean = (FamilyInfoBean) data
					.getSerializableExtra(Consts.contactFamilyKey);
			int i = data.getIntExtra(Consts.contactFamilyIndexKey, -1);
			if (bean != null) {
				if (i != -1) {
					familyInfos.set(i, bean);
				} else {
					familyInfos.add(bean);
				}
			} else {
				if (i != -1) {
					familyInfos.remove(i);
				}
			}
			refreshFamilyMemberViews();
		} else if (requestCode == 1029 && resultCode == Activity.RESULT_OK) {
			// Choosing a different organization name clears the superior, because the superior
			// belongs to the earlier choice; the same name keeps it. In both cases the work fields
			// are enabled.
			String name = data.getStringExtra(Consts.nameKey);
			if (!organizationName.getText().toString().equals(name)) {
				leaderId = null;
				superiorName.setText(null);
			}
			// Only the name comes back from this selector, so any previous id is dropped.
			companyId = null;
			organizationName.setText(name);
			departmentEdit.setEnabled(true);
			positionEdit.setEnabled(true);
			dutyEdit.setEnabled(true);
			levelText.setEnabled(true);
			majorText.setEnabled(true);
			superiorName.setEnabled(true);
		} else if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
			ListUserContactBean bean = (ListUserContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
			// The superior's id and name come from the selected list bean, and the icon switches
			// to its clear role.
			leaderId = bean.getId();
			superiorName.setText(bean.getBaseInfo().getName());
			superiorIcon.setSelected(true);
		} else if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			// The picked image is sent on to cropping when a crop intent can be built; the cropped
			// file arrives under code 2000.
			Intent cropIntent = IntentUtils.getCropImageIntent(activity, data.getData());
			if (cropIntent != null) {
				startActivityForResult(cropIntent, 2000);
			}
		} else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
			// The cropped file is read from IntentUtils.cropFile and shown at once; setting
			// photoFile makes submit upload it and makes isContactChanged report a change.
			photoFile = IntentUtils.cropFile;
			contactIcon.setImageBitmap(BitmapFactory.decodeFile(photoFile.getAbsolutePath()));
		} else if (requestCode == 1126 && resultCode == Activity.RESULT_OK) {
			ListUserContactBean bean = (ListUserContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
			// A contact cannot be its own source, so selecting the contact being edited only shows
			// a toast.
			if (contact != null && bean.getId().equals(contact.getContactId())) {
				Toast.makeText(activity, "人脉来源不可选择该人员自己", Toast.LENGTH_SHORT).show();
			} else {
				originContactId = bean.getId();
				contactSourceName.setText(bean.getBaseInfo().getName());
				contactSourceIcon.setSelected(true);
			}
		}
	}

	/**
	 * Deletes on the server only when the bean has a server id. On success the activity returns
	 * RESULT_OK with a null contact extra, which sets it apart from a save, whose result carries
	 * the updated bean.
	 */
	public void deleteContact() {
		if (contact != null && contact.getContactId() != null) {
			ApiRequests.getOrDeleteUserContact(activity, 3, contact.getContactId(), new ApiRequests.ResponseCallback() {
				@Override
				public void onSuccess(Object data) {
					// The bean's own delete runs before the reference is cleared, so the intent
					// built below carries no contact.
					contact.delete();
					deleteDialog.dismiss();
					Intent intent = getIntent();
					contact = null;
					intent.putExtra(Consts.userContactKey, (Serializable) null);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onError(VolleyError error) {
					// On failure the dialog closes and the form stays open with no message shown.
					deleteDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Sends the collected bean as an update when it already has a server id and as a creation
	 * otherwise, and finishes with RESULT_OK only when the response status matches.
	 */
	public void submitContact() {
		final boolean isUpdate = contact.getContactId() != null;
		// Type 2 is sent when the bean already has a server id, and type 1 otherwise.
		final int type = isUpdate ? 2 : 1;
		ApiRequests.saveUserContactWithType(activity, type, contact, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject json = (JSONObject) data;
				LoadingDialogUtil.dismissLoading();
				// The server's msg is shown for every successful HTTP response, whether or not the
				// status below matches.
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				// Only status "10001" is handled as a saved contact; for any other status the
				// screen stays open with its form intact.
				if (json.optString("status").equals("10001")) {
					JSONObject bodyJSON = json.optJSONObject("body");
					UserContactBean contactBean = JsonUtils.fromJsonObject(bodyJSON, UserContactBean.class);
					// The server-assigned revision, id, friend id and status are copied into the
					// bean, so the returned contact matches the server record.
					contact.setRevision(contactBean.getRevision());
					contact.setContactId(contactBean.getId());
					contact.setFriendId(contactBean.getFriendId());
					contact.getBaseInfo().setStatus(contactBean.getStatus());
					Intent intent = getIntent();
					intent.putExtra(Consts.userContactKey, contact);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onError(VolleyError error) {
				LoadingDialogUtil.dismissLoading();
				NetworkResponse response = error.networkResponse;
				// Only an HTTP 400 with a body shows the server's message field; other failures
				// just close the loading dialog silently.
				if (response != null && response.statusCode == 400) {
					if (response.data != null) {
						try {
							String jsonString = new String(response.data);
							JSONObject jsonObject = new JSONObject(jsonString);
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the cropped photo as a multipart upload under the key "file", named after the file
	 * itself, and continues the save only on success.
	 */
	private void uploadPhoto() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("file", photoFile);
		NetworkHelper.postMultipart(activity, ApiUrls.UPLOAD_PHOTO_URL, params, photoFile.getName(), new NetworkHelper.TransferCallback() {
			@Override
			public void onProgress(long progress, long total) {
			}

			@Override
			public void onSuccess(String data) {
				Logger.d((Object) ("data : " + data));
				// Takes the path that starts at the first slash and stops before the next double
				// quote of the response. The response is therefore expected to contain a quoted
				// path.
				photoUrl = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
				// Runs only after photoUrl has been updated, so the saved bean carries the new
				// path. For example, a response body of {"path":"/a/b.jpg"} yields "/a/b.jpg".
				collectFormData();
			}

			@Override
			public void onError(String errorMessage) {
				// An upload failure ends the save: the loading dialog closes and nothing is sent
				// to the contact API.
				LoadingDialogUtil.dismissLoading();
				ToastUtil.showToast(activity, "图片上传失败");
			}
		});

	}

}
