/*
 * Shows one organization contact's full profile as a read-only screen, and hands any edit, tag
 * change or delete request back to the calling screen as an activity result. The contact either
 * arrives as a serialized extra or is fetched by id. The organization's section switches are
 * requested on every initViews pass, and the dataLoaded flag lets whichever of the two loads
 * finishes second reveal the sections and close the loading dialog. showContact rebuilds every
 * section's row container from the contact, putting a divider after each row and dropping the
 * trailing one. showSectionVisibility then shows a section only if its container has rows and, for
 * the optional sections, its switch is on. After the edit screen or tag editor returns OK,
 * initViews runs again, so hiding, loading and revealing repeat after each change.
 */
package com.jaldevia.swan.activity.business.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OrganizationPredefine;
import com.jaldevia.swan.json.UserIdAndName;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the back icon, edit title, tag row and delete text share one click
 * handler. The per-number dial and message buttons built in showContact get their own anonymous
 * listeners instead.
 */
public class OrgContactDetailActivity extends Activity implements OnClickListener {
	/** 本界面激活的上下文 */
	private Activity activity;

	/** 返回*/
	private ImageView leftTitleIcon;
	/** 编辑*/
	private TextView rightTitleView;
	/**头像*/
	private RoundImageView contactIcon;
	/**联系人姓名*/
	private TextView contactNameView;
	/**标签*/
	private TextView tagView;

	/** 联系方式模块布局 */
	private LinearLayout contactInformationLayout;
	/**
	 * Row container inside the contact-methods section; showContact fills it and
	 * showSectionVisibility uses its child count to decide whether the outer layout is revealed.
	 */
	private LinearLayout contactInformationList;

	/** 基本信息模块布局*/
	private LinearLayout basicInformationLayout;
	/**
	 * Row container for basic details; a non-zero child count alone is enough to reveal its
	 * section, with no organization switch involved.
	 */
	private LinearLayout basicInformationList;

	/**政治背景模块布局*/
	private LinearLayout politicalAttributeLayout;
	/**
	 * Row container for political details; it is filled even when the organization's politicsInfo
	 * switch is off, and the switch only decides visibility.
	 */
	private LinearLayout politicalAttributeList;

	/**工作信息布局*/
	private LinearLayout workInformationLayout;
	/**
	 * Row container for current work details, combining the contact's company name with its
	 * employeeInfo fields.
	 */
	private LinearLayout workInformationList;

	/**个人经历模块布局*/
	private LinearLayout workExperienceLayout;
	/**个人经历模块*/
	private LinearLayout workExperienceList;

	/**教育背景模块布局*/
	private LinearLayout educationExperienceLayout;
	/**教育背景模块*/
	private LinearLayout educationExperienceList;

	/**家庭成员模块布局*/
	private LinearLayout familyMemberLayout;
	/**家庭成员模块*/
	private LinearLayout familyMemberList;

	/**个人喜好习惯布局*/
	private LinearLayout personalInformationLayout;
	/**个人喜好习惯*/
	private LinearLayout personalInformationList;

	/**本人业务状况布局*/
	private LinearLayout businessSituationLayout;
	/**本人业务状况*/
	private LinearLayout businessSituationList;
	/**与我公司的业务关系布局*/
	private LinearLayout businessRelationLayout;
	/**与我公司的业务关系*/
	private LinearLayout businessRelationList;

	/**个人来源布局*/
	private LinearLayout sourceLayout;
	/**个人来源*/
	private LinearLayout sourceList;

	/**标签布局*/
	private LinearLayout tagLayout;

	/** 自定义字段 */
	private LinearLayout customFieldLayout;
	/**
	 * Row container for custom fields; only fields with a non-empty value ever get attached to it.
	 */
	private LinearLayout customFieldList;

	/** 删除个人信息*/
	private TextView deleteView;

	/** 联系人ID */
	private Long contactId;
	/**联系人*/
	private FullOrgContactBean contact;
	/**组织预定义的版块开关*/
	private OrganizationPredefine predefine;
	/**是否显示删除个人信息*/
	private boolean showDelete;

	/** 标识联系人是否已编辑*/
	private boolean edited;
	/** 标识版块数据是否加载成功，只有版块和联系人详情都加载成功时才执行显示*/
	private boolean dataLoaded;
	/**
	 * Reads three extras before building views: a serialized contact under Consts.orgContactKey,
	 * which may be absent, a "params" boolean that controls the delete button, and a contact id
	 * that loadContact sends when no contact was passed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_contact_detail);

		// Kept so the anonymous listeners and network callbacks can pass the activity as a context
		// without qualifying this.
		activity = this;

		// When the caller passes the whole contact, no contact request is made and the screen can
		// render before any network reply arrives.
		contact = (FullOrgContactBean) getIntent().getSerializableExtra(Consts.orgContactKey);
		// A missing "params" extra defaults to false, which keeps the delete action hidden.
		showDelete = getIntent().getBooleanExtra("params", false);
		// The id extra must have been stored as a Long, or this cast throws ClassCastException; a
		// missing extra gives null.
		contactId = (Long) getIntent().getSerializableExtra(Consts.contactIdKey);

		// Order matters: initViews touches every view that findViews looks up and may start both
		// requests, and the listeners are bound last, once all views exist.
		findViews();
		initViews();
		bindListeners();
	}

	/**
	 * Looks up the title views, avatar, tag row, the delete text and each section's outer layout
	 * and row container once, so later re-renders reuse the same view references.
	 */
	private void findViews() {
		leftTitleIcon = (ImageView) findViewById(R.id.iv_title_left);
		rightTitleView = (TextView) findViewById(R.id.tv_title_right);
		contactIcon = (RoundImageView) findViewById(R.id.riv_contact_icon);
		// The same default avatar serves as both the placeholder while loading and the image shown
		// when the photo request fails, so a missing photo never leaves the circle empty.
		contactIcon.setDefaultImageResId(R.drawable.ic_default_avatar);
		contactIcon.setErrorImageResId(R.drawable.ic_default_avatar);
		contactNameView = (TextView) findViewById(R.id.tv_contact_name);
		tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
		tagView = (TextView) findViewById(R.id.tv_tag);
		contactInformationLayout = (LinearLayout) findViewById(R.id.ll_contact_information);
		contactInformationList = (LinearLayout) findViewById(R.id.ll_contact_information_list);
		basicInformationLayout = (LinearLayout) findViewById(R.id.ll_basic_information);
		basicInformationList = (LinearLayout) findViewById(R.id.ll_basic_information_list);
		politicalAttributeLayout = (LinearLayout) findViewById(R.id.ll_political_attribute);
		politicalAttributeList = (LinearLayout) findViewById(R.id.ll_political_attribute_list);
		workInformationLayout = (LinearLayout) findViewById(R.id.ll_work_information);
		workInformationList = (LinearLayout) findViewById(R.id.ll_work_information_list);
		personalInformationLayout = (LinearLayout) findViewById(R.id.ll_personal_information);
		personalInformationList = (LinearLayout) findViewById(R.id.ll_personal_information_list);
		businessSituationLayout = (LinearLayout) findViewById(R.id.ll_business_situation);
		businessSituationList = (LinearLayout) findViewById(R.id.ll_business_situation_list);
		businessRelationLayout = (LinearLayout) findViewById(R.id.ll_business_relation);
		businessRelationList = (LinearLayout) findViewById(R.id.ll_business_relation_list);
		workExperienceLayout = (LinearLayout) findViewById(R.id.ll_work_experience);
		workExperienceList = (LinearLayout) findViewById(R.id.ll_work_experience_list);
		educationExperienceLayout = (LinearLayout) findViewById(R.id.ll_education_experience);
		educationExperienceList = (LinearLayout) findViewById(R.id.ll_education_experience_list);
		familyMemberLayout = (LinearLayout) findViewById(R.id.ll_family_member);
		familyMemberList = (LinearLayout) findViewById(R.id.ll_family_member_list);
		sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
		sourceList = (LinearLayout) findViewById(R.id.ll_source_list);
		customFieldLayout = (LinearLayout) findViewById(R.id.ll_custom_field);
		customFieldList = (LinearLayout) findViewById(R.id.ll_custom_field_list);
		deleteView = (TextView) findViewById(R.id.tv_delContact);
	}

	/**
	 * Puts the screen into its loading state and starts the data flow; it runs on create and again
	 * after each successful edit or tag change.
	 */
	private void initViews() {
		// Every section starts hidden because showSectionVisibility only ever turns sections on;
		// without this, a section emptied by an edit would stay visible with no rows.
		contactInformationLayout.setVisibility(View.GONE);
		basicInformationLayout.setVisibility(View.GONE);
		politicalAttributeLayout.setVisibility(View.GONE);
		workInformationLayout.setVisibility(View.GONE);
		personalInformationLayout.setVisibility(View.GONE);
		businessSituationLayout.setVisibility(View.GONE);
		businessRelationLayout.setVisibility(View.GONE);
		workExperienceLayout.setVisibility(View.GONE);
		educationExperienceLayout.setVisibility(View.GONE);
		familyMemberLayout.setVisibility(View.GONE);
		sourceLayout.setVisibility(View.GONE);
		customFieldLayout.setVisibility(View.GONE);

		// The dialog stays up until the later of the contact and switch loads finishes, or until
		// loadContact fails and closes the screen.
		LoadingDialogUtil.showLoading(activity,"");

		// dataLoaded treats the contact and the section switches as two halves, and false means
		// neither has arrived yet. Example: a passed-in contact renders at once and sets it true,
		// so the switch callback is the one that reveals sections; a fetched contact instead races
		// the switch request, and the second callback to run does the reveal.
		dataLoaded = false;
		if (contact != null) {
			showContact();
			dataLoaded = true;
		}
		else {
			// Reached on first open without a contact extra, and after the tag editor returns,
			// when the contact has just been cleared so it can be refetched by id.
			loadContact();
		}

		// Requested on every pass, even a re-render after an edit, so predefine reflects the
		// latest server settings; showSectionVisibility reads it and is only called once both
		// halves are in.
		loadPredefine();
	}

	/**
	 * The tag row reacts only while enabled, and showContact enables it just for users listed in
	 * the contact's eolist, so binding here does not by itself grant tag editing.
	 */
	private void bindListeners() {
		leftTitleIcon.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		tagLayout.setOnClickListener(this);
	}

	/**
	 * Replies RESULT_OK only when this screen saw a successful edit or tag change. The reply
	 * reuses the launching intent, so the caller also gets back the extras it sent, plus the
	 * updated contact under two keys and a false delete flag.
	 */
	@Override
	public void onBackPressed() {
		if (edited) {
			Intent intent = getIntent();
			intent.putExtra(Consts.orgContactKey, contact);
			// The same bean goes under a second key as well, and the delete flag is written as
			// false explicitly so a caller reading both keys can tell an update from a deletion.
			intent.putExtra("b2bOrgContactBean", contact);
			intent.putExtra("b2bContactBeanDel", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else {
			// Nothing changed here, so the caller is told to keep its own copy of the contact.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}


	/**
	 * Dispatches by view id. The back icon repeats onBackPressed's reply logic, edit and tag open
	 * child screens for a result, and delete ends the screen with the delete flag set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This branch must stay in step with onBackPressed and onKeyDown, which build the same
		// reply, so all three exits report an edit the same way.
		case R.id.iv_title_left:// 返回键
			if (edited) {
				Intent intent = getIntent();
				intent.putExtra(Consts.orgContactKey, contact);
				intent.putExtra("b2bOrgContactBean", contact);
				intent.putExtra("b2bContactBeanDel", false);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			break;
		// The editor receives the current contact and, on OK, is expected to put the edited bean
		// back under Consts.orgContactKey, which the 1038 branch of onActivityResult reads.
		case R.id.tv_title_right:// 编辑
			Intent intent = new Intent();
			intent.setClass(activity, OrgContactCreateEditActivity.class);
			intent.putExtra(Consts.orgContactKey, contact);
			startActivityForResult(intent, 1038);
			break;
		// The tag editor's reply data is never read; the 1093 branch refetches the whole contact
		// by id instead.
		case R.id.ll_tag:// 标签
			Intent tagIntent = new Intent();
			tagIntent.setClass(activity, OrgContactTagEditActivity.class);
			tagIntent.putExtra(Consts.orgContactKey, contact);
			startActivityForResult(tagIntent, 1093);
			break;
		// No deletion happens on this screen: it only reports the current contact with
		// b2bContactBeanDel set to true and leaves the action to the caller. The bean sent is the
		// current one, which may differ from the launch extra after an edit.
		case R.id.tv_delContact:// 删除个人信息
			Intent delIntent = getIntent();
			delIntent.putExtra("b2bOrgContactBean", contact);
			delIntent.putExtra("b2bContactBeanDel", true);
			setResult(Activity.RESULT_OK, delIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds every section's row container from contact and does not change section visibility.
	 * It needs contact and its baseInfo, employeeInfo, personalityInfo and businessInfo objects to
	 * be non-null, and getEolist and getTags to return lists. Each container is emptied first so a
	 * re-render does not stack rows. Each row is followed by a half-dp divider, and the last child
	 * is removed at the end of a section, so dividers only sit between rows.
	 */
	@SuppressLint("SetTextI18n")
	private void showContact() {
		// Edit access starts off and is granted only if the signed-in user's id appears in the
		// contact's eolist; the first match ends the search, and both the edit title and the tag
		// row follow the same decision.
		rightTitleView.setVisibility(View.GONE);
		tagLayout.setEnabled(false);
		for (UserIdAndName userIdAndName : contact.getEolist()) {
			if (userIdAndName.getUserId().intValue() == SessionManager.userId) {
				rightTitleView.setVisibility(View.VISIBLE);
				tagLayout.setEnabled(true);
				break;
			}
		}

		// The delete action appears only when the launching caller passed params=true; it does not
		// depend on the edit-access check above.
		deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);

		// Sets the field's TextView in the header, which is separate from the local variables of
		// the same name that each contact-method block declares below.
		contactNameView.setText(contact.getBaseInfo().getName());

		// The photo URL is the server base URL followed by the contact's relative photo path; the
		// request goes through the session's shared Volley queue, with a fresh ImageLoader and
		// BitmapCache made on each render.
		RequestQueue mQueue = SessionManager.getInstance().getRequestQueue();
		contactIcon.setImageUrl(ApiUrls.baseUrl + contact.getBaseInfo().getPhotoUrl(), new ImageLoader(mQueue,
				new BitmapCache()));

		// Joins the tag names with commas and drops the final comma. Example: tags A and B build
		// "A,B," and display "A,B". With no tags the text is set to null, which a TextView shows
		// as empty.
		StringBuilder tagBuilder = new StringBuilder();
		for (TagBean tagBean : contact.getTags()) {
			tagBuilder.append(tagBean.getName()).append(",");
		}
		tagView.setText(tagBuilder.length() > 0 ? tagBuilder.substring(0, tagBuilder.length() - 1)
				: null);

		// Contact methods are grouped: each non-empty kind becomes one labeled block followed by a
		// divider, in the order mobile, landline, email, address, then the two single-value ids.
		contactInformationList.removeAllViews();
		List<NameValueBean> mobileNumbers = contact.getBaseInfo().getMobileNumberList();
		// All mobile numbers share one labeled block, and each number gets its own row, with dial
		// and message buttons, nested in the block's ll_value container.
		if (mobileNumbers != null && mobileNumbers.size() > 0) {
			View contactInformationSeven = View.inflate(this, R.layout.view_contact_item_seven, null);
			// This local TextView shadows the contactNameView field and only labels the block; the
			// header keeps the contact's name.
			TextView contactNameView = (TextView) contactInformationSeven.findViewById(R.id.tv_name);
			contactNameView.setText("手机号");

			// mobileNumber is final so the two anonymous listeners can capture it; each pair of
			// buttons therefore acts on the number in its own row.
			for (final NameValueBean mobileNumber : mobileNumbers) {
				View contactInformationFour = View.inflate(this, R.layout.view_contact_item_four, null);
				TextView contactValueView = (TextView) contactInformationFour.findViewById(R.id.tv_value);
				contactValueView.setText(mobileNumber.getValue());

				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				contactInformationFour.findViewById(R.id.iv_phone).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse("tel:" + mobileNumber.getValue());
								Intent intent = new Intent(Intent.ACTION_DIAL, uri);
								startActivity(intent);
							}
						});
				// ACTION_SENDTO with an smsto: URI opens a message composer addressed to the
				// number.
				contactInformationFour.findViewById(R.id.iv_message).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse("smsto:" + mobileNumber.getValue());
								Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
								startActivity(intent);
							}
						});

				// The block's ll_value container is looked up again for each number, and the rows
				// are stacked in it in list order.
				LinearLayout lySeven = (LinearLayout) contactInformationSeven
						.findViewById(R.id.ll_value);
				lySeven.addView(contactInformationFour);
			}

			// The block is attached only after all of its rows have been added, so an empty mobile
			// list adds neither a block nor a divider.
			contactInformationList.addView(contactInformationSeven);
			// Passing the row container as root attaches the divider straight to it, so the
			// container gains two children per block: the block and its divider.
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, contactInformationList);
		}

		List<NameValueBean> fixedNumbers = contact.getBaseInfo().getFixedNumberList();
		// Landlines use the plain single-value item layout with no dial or message buttons, one
		// row per number inside the shared block.
		if (fixedNumbers != null && fixedNumbers.size() > 0) {
			View contactInformationFive = View.inflate(this, R.layout.view_contact_item_five, null);
			TextView contactNameView = (TextView) contactInformationFive.findViewById(R.id.tv_name);
			contactNameView.setText("固定电话");

			for (NameValueBean fixedNumber : fixedNumbers) {
				View contactItem = View.inflate(this, R.layout.view_contact_item, null);
				TextView contactValueView = (TextView) contactItem.findViewById(R.id.tv_item_value);
				contactValueView.setText(fixedNumber.getValue());

				LinearLayout lyFive = (LinearLayout) contactInformationFive
						.findViewById(R.id.ll_value);
				lyFive.addView(contactItem);
			}

			contactInformationList.addView(contactInformationFive);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, contactInformationList);
		}

		List<NameValueBean> emails = contact.getBaseInfo().getEmailList();
		// Emails follow the same block pattern as landlines, with one plain row per address and no
		// action buttons.
		if (emails != null && emails.size() > 0) {
			View contactInformationFive = View.inflate(this, R.layout.view_contact_item_five, null);
			TextView contactNameView = (TextView) contactInformationFive.findViewById(R.id.tv_name);
			contactNameView.setText("邮箱");

			for (NameValueBean email : emails) {
				View contactItem = View.inflate(this, R.layout.view_contact_item, null);
				TextView contactValueView = (TextView) contactItem.findViewById(R.id.tv_item_value);
				contactValueView.setText(email.getValue());

				LinearLayout lyFive = (LinearLayout) contactInformationFive
						.findViewById(R.id.ll_value);
				lyFive.addView(contactItem);
			}

			contactInformationList.addView(contactInformationFive);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, contactInformationList);
		}

		List<AddressBean> addresss = contact.getBaseInfo().getAddresss();
		// Each address becomes one row whose text is built from its five parts.
		if (addresss != null && addresss.size() > 0) {
			View contactInformationFive = View.inflate(this, R.layout.view_contact_item_five, null);
			TextView contactNameView = (TextView) contactInformationFive.findViewById(R.id.tv_name);
			contactNameView.setText("地址");

			for (AddressBean address : addresss) {
				View contactItem = View.inflate(this, R.layout.view_contact_item, null);
				// 省市区详细地址拼接
				String province = "";
				String city = "";
				String district = "";
				String street = "";
				String detailAddress = "";
				// Each null part becomes an empty string so the joined text never contains the
				// word null.
				if (address.getProvince() != null) {
					province = address.getProvince();
				}
				if (address.getCity() != null) {
					city = address.getCity();
				}
				if (address.getDistrict() != null) {
					district = address.getDistrict();
				}
				if (address.getStreet() != null) {
					street = address.getStreet();
				}
				if (address.getDetailAddress() != null) {
					detailAddress = address.getDetailAddress();
				}
				// Parts are joined with no separator. Example: province P, city null, district D,
				// street S and detail 9 give "PDS9".
				String fullAddress = province + city + district + street + detailAddress;

				TextView contactValueView = (TextView) contactItem.findViewById(R.id.tv_item_value);
				contactValueView.setText(fullAddress);

				LinearLayout lyFive = (LinearLayout) contactInformationFive
						.findViewById(R.id.ll_value);
				lyFive.addView(contactItem);
			}

			contactInformationList.addView(contactInformationFive);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, contactInformationList);
		}

		String wechat = contact.getBaseInfo().getWechat();
		// The single-value ids are shown only when non-empty, each as a plain name/value row
		// followed by a divider.
		if (wechat != null && wechat.length() > 0) {
			View contactInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView contactNameView = (TextView) contactInformationTwo.findViewById(R.id.tv_name);
			contactNameView.setText("微信号");
			TextView contactValueView = (TextView) contactInformationTwo.findViewById(R.id.tv_value);
			contactValueView.setText(wechat);

			contactInformationList.addView(contactInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, contactInformationList);
		}

		String qq = contact.getBaseInfo().getQq();
		// Same rule as the id above: a null or empty value adds no row and no divider.
		if (qq != null && qq.length() > 0) {
			View contactInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView contactNameView = (TextView) contactInformationTwo.findViewById(R.id.tv_name);
			contactNameView.setText("QQ号");
			TextView contactValueView = (TextView) contactInformationTwo.findViewById(R.id.tv_value);
			contactValueView.setText(qq);

			contactInformationList.addView(contactInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, contactInformationList);
		}
		// Drops the divider after the last block. Example: mobile and email blocks leave [mobile,
		// divider, email, divider], which ends as [mobile, divider, email]. An empty container is
		// left as it is.
		if (contactInformationList.getChildCount() > 0) {
			contactInformationList.removeViewAt(contactInformationList.getChildCount() - 1);
		}

		// The basic details use the same row-then-divider pattern, and each field is skipped when
		// it is null or, for text, empty.
		basicInformationList.removeAllViews();
		String englishName = contact.getBaseInfo().getEnglishName();
		if (englishName != null && englishName.length() > 0) {
			View basicInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView basicInformationNameView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("英文名");
			TextView basicInformationValueView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_value);
			basicInformationValueView.setText(englishName);

			basicInformationList.addView(basicInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
		}

		String alias = contact.getBaseInfo().getAlias();
		if (alias != null && alias.length() > 0) {
			View basicInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView basicInformationNameView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("别名");
			TextView basicInformationValueView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_value);
			basicInformationValueView.setText(alias);

			basicInformationList.addView(basicInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
		}

		Integer gender = contact.getBaseInfo().getGender();
		if (gender != null) {
			View basicInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView basicInformationNameView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("性别");
			TextView basicInformationValueView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_value);
			// Gender 0 and 1 map to the two labels; any other value still adds the row but leaves
			// its value blank.
			switch (gender) {
			case 0:
				basicInformationValueView.setText("女");
				break;
			case 1:
				basicInformationValueView.setText("男");
				break;
			default:
				break;
			}

			basicInformationList.addView(basicInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
		}

		String birthDate = contact.getBaseInfo().getBirthDate();
		// birthFlag is a Boolean, and a null value is treated like false, giving the Gregorian
		// format.
		Boolean birthFlag = contact.getBaseInfo().getBirthFlag();
		if (birthDate != null && birthDate.length() > 0) {
			try {
				View basicInformationTwo = View
						.inflate(this, R.layout.view_contact_item_two, null);
				TextView basicInformationNameView = (TextView) basicInformationTwo
						.findViewById(R.id.tv_name);
				basicInformationNameView.setText("生日");
				// Gson's ISO8601Utils throws ParseException on a malformed string. addView comes
				// after the parse inside the try, so a bad date drops the whole birthday row
				// instead of showing a label with no value.
				Date date = ISO8601Utils.parse(birthDate, new ParsePosition(0));
				// When birthFlag is true the parsed date is rendered through LunarCalendar's
				// toString; otherwise it is formatted with BirthdayFormatter.
				if (birthFlag != null && birthFlag) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					com.bigkoo.pickerview.utils.LunarCalendar lunarCalendar = new com.bigkoo.pickerview.utils.LunarCalendar(calendar);
					// Writes the Gregorian and lunar forms to standard output only; the screen
					// shows just the lunar text set below.
					System.out.println("北京时间：" + DateFormats.DateFormatter.format(date) + "\u3000农历"
							+ lunarCalendar);
					TextView basicInformationValueView = (TextView) basicInformationTwo
							.findViewById(R.id.tv_value);
					basicInformationValueView.setText(lunarCalendar.toString());
				}
				else {
					TextView basicInformationValueView = (TextView) basicInformationTwo
							.findViewById(R.id.tv_value);
					basicInformationValueView.setText(DateFormats.BirthdayFormatter.format(date));
				}

				basicInformationList.addView(basicInformationTwo);
				View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		Integer height = contact.getBaseInfo().getHeight();
		if (height != null) {
			// Height and weight use the three-column layout of label, number and a fixed unit.
			// Example: a height of 175 shows as 175 with cm beside it, and a stored 0 is still
			// shown, since only null is skipped.
			View basicInformationSix = View.inflate(this, R.layout.view_contact_item_six, null);
			TextView basicInformationNameView = (TextView) basicInformationSix
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("身高");
			TextView basicInformationValueOneView = (TextView) basicInformationSix
					.findViewById(R.id.tv_value_one);
			basicInformationValueOneView.setText(String.valueOf(height));
			TextView basicInformationValueTwoView = (TextView) basicInformationSix
					.findViewById(R.id.tv_value_two);
			basicInformationValueTwoView.setText("cm");

			basicInformationList.addView(basicInformationSix);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
		}

		Integer weight = contact.getBaseInfo().getWeight();
		if (weight != null) {
			View basicInformationSix = View.inflate(this, R.layout.view_contact_item_six, null);
			TextView basicInformationNameView = (TextView) basicInformationSix
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("体重");
			TextView basicInformationValueOneView = (TextView) basicInformationSix
					.findViewById(R.id.tv_value_one);
			basicInformationValueOneView.setText(String.valueOf(weight));
			TextView basicInformationValueTwoView = (TextView) basicInformationSix
					.findViewById(R.id.tv_value_two);
			basicInformationValueTwoView.setText("kg");

			basicInformationList.addView(basicInformationSix);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
		}

		String ethnic = contact.getBaseInfo().getEthnic();
		if (ethnic != null && ethnic.length() > 0) {
			View basicInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView basicInformationNameView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("民族");
			TextView basicInformationValueView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_value);
			basicInformationValueView.setText(ethnic);

			basicInformationList.addView(basicInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, basicInformationList);
		}
		// Same trailing-divider removal as in the contact-methods section, applied to basic
		// details.
		if (basicInformationList.getChildCount() > 0) {
			basicInformationList.removeViewAt(basicInformationList.getChildCount() - 1);
		}

		// Built whether or not the organization enables this section; showSectionVisibility
		// applies the politicsInfo switch.
		politicalAttributeList.removeAllViews();
		String party = contact.getBaseInfo().getParty();
		if (party != null && party.length() > 0) {
			View politicalAttributeTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView politicalAttributeNameView = (TextView) politicalAttributeTwo
					.findViewById(R.id.tv_name);
			politicalAttributeNameView.setText("党派");
			TextView politicalAttributeValueView = (TextView) politicalAttributeTwo
					.findViewById(R.id.tv_value);
			politicalAttributeValueView.setText(party);

			politicalAttributeList.addView(politicalAttributeTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, politicalAttributeList);
		}

		String religion = contact.getBaseInfo().getReligion();
		if (religion != null && religion.length() > 0) {
			View politicalAttributeTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView politicalAttributeNameView = (TextView) politicalAttributeTwo
					.findViewById(R.id.tv_name);
			politicalAttributeNameView.setText("宗教");
			TextView politicalAttributeValueView = (TextView) politicalAttributeTwo
					.findViewById(R.id.tv_value);
			politicalAttributeValueView.setText(religion);

			politicalAttributeList.addView(politicalAttributeTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, politicalAttributeList);
		}
		// Removes the last divider so the political rows end cleanly.
		if (politicalAttributeList.getChildCount() > 0) {
			politicalAttributeList.removeViewAt(politicalAttributeList.getChildCount() - 1);
		}

		// The company name comes from the contact itself, and the remaining current-work fields
		// come from employeeInfo.
		workInformationList.removeAllViews();
		String orgCompanyName = contact.getOrgCompanyName();
		if (orgCompanyName != null && orgCompanyName.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("单位名称");
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(orgCompanyName);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}

		String department = contact.getEmployeeInfo().getDepartment();
		if (department != null && department.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("部门");
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(department);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}

		String position = contact.getEmployeeInfo().getPosition();
		if (position != null && position.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("职位");
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(position);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}

		String responsibility = contact.getEmployeeInfo().getResponsibility();
		if (responsibility != null && responsibility.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("职责");
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(responsibility);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}

		String level = contact.getEmployeeInfo().getLevel();
		if (level != null && level.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("级别");
			// The stored level must be a decimal index into the level string array; for example
			// "2" shows levels[2]. A non-numeric or out-of-range value throws instead of being
			// skipped.
			String[] levels = getResources().getStringArray(R.array.level);
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(levels[Integer.parseInt(level)]);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}

		String professionsType = contact.getEmployeeInfo().getProfessionsType();
		if (professionsType != null && professionsType.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("专业类别");
			// Same index rule as level, using the profession string array: the stored text is
			// parsed as an int and used to pick the displayed name.
			String[] professions = getResources().getStringArray(R.array.profession);
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(professions[Integer.parseInt(professionsType)]);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}

		String leaderName = contact.getEmployeeInfo().getLeaderName();
		if (leaderName != null && leaderName.length() > 0) {
			View workInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView workInformationNameView = (TextView) workInformationTwo
					.findViewById(R.id.tv_name);
			workInformationNameView.setText("汇报上级");
			TextView workInformationValueView = (TextView) workInformationTwo
					.findViewById(R.id.tv_value);
			workInformationValueView.setText(leaderName);

			workInformationList.addView(workInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, workInformationList);
		}
		// Removes the last divider of the current-work rows.
		if (workInformationList.getChildCount() > 0) {
			workInformationList.removeViewAt(workInformationList.getChildCount() - 1);
		}

		// Personal details are filled unconditionally; showSectionVisibility applies the
		// personalityInfo switch.
		personalInformationList.removeAllViews();
		String nickName = contact.getPersonalityInfo().getNickName();
		if (nickName != null && nickName.length() > 0) {
			View personalInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView personalInformationNameView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_name);
			personalInformationNameView.setText("昵称");
			TextView personalInformationValueView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_value);
			personalInformationValueView.setText(nickName);

			personalInformationList.addView(personalInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, personalInformationList);
		}

		String hobby = contact.getPersonalityInfo().getHobby();
		if (hobby != null && hobby.length() > 0) {
			View personalInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView personalInformationNameView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_name);
			personalInformationNameView.setText("爱好");
			TextView personalInformationValueView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_value);
			personalInformationValueView.setText(hobby);

			personalInformationList.addView(personalInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, personalInformationList);
		}

		String hometown = contact.getPersonalityInfo().getHometown();
		if (hometown != null && hometown.length() > 0) {
			View personalInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView personalInformationNameView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_name);
			personalInformationNameView.setText("老家");
			TextView personalInformationValueView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_value);
			personalInformationValueView.setText(hometown);

			personalInformationList.addView(personalInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, personalInformationList);
		}

		// getCharacter1 supplies the personality text; it is skipped when null or empty like the
		// other personal fields.
		String character = contact.getPersonalityInfo().getCharacter1();
		if (character != null && character.length() > 0) {
			View personalInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView personalInformationNameView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_name);
			personalInformationNameView.setText("个性");
			TextView personalInformationValueView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_value);
			personalInformationValueView.setText(character);

			personalInformationList.addView(personalInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, personalInformationList);
		}

		String constellation = contact.getPersonalityInfo().getConstellation();
		if (constellation != null && constellation.length() > 0) {
			View personalInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView personalInformationNameView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_name);
			personalInformationNameView.setText("星座");
			TextView personalInformationValueView = (TextView) personalInformationTwo
					.findViewById(R.id.tv_value);
			personalInformationValueView.setText(constellation);

			personalInformationList.addView(personalInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, personalInformationList);
		}
		// Removes the last divider of the personal rows.
		if (personalInformationList.getChildCount() > 0) {
			personalInformationList.removeViewAt(personalInformationList.getChildCount() - 1);
		}

		// Business details are filled unconditionally; showSectionVisibility applies the
		// businessInfo switch.
		businessSituationList.removeAllViews();
		String ownIndustry = contact.getBusinessInfo().getIndustry();
		if (ownIndustry != null && ownIndustry.length() > 0) {
			// Multi-choice values are stored joined by underscores and shown joined by semicolons.
			// Example: "a_b_c" builds "a;b;c;", and the final semicolon is cut to give "a;b;c".
			String[] ownIndustries = ownIndustry.split("_");
			StringBuilder ownIndustryBuilder = new StringBuilder();
			for (String ownIndustrie : ownIndustries) {
				ownIndustryBuilder.append(ownIndustrie).append(";");
			}
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("本人行业");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(ownIndustryBuilder.substring(0, ownIndustryBuilder
					.length() - 1));
			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}

		String customerIndustry = contact.getBusinessInfo().getCustomerIndustry();
		if (customerIndustry != null && customerIndustry.length() > 0) {
			// Customer industries use the same underscore-to-semicolon conversion as the contact's
			// own industry.
			String[] customerIndustries = customerIndustry.split("_");
			StringBuilder customerIndustryBuilder = new StringBuilder();
			for (String customerIndustrie : customerIndustries) {
				customerIndustryBuilder.append(customerIndustrie).append(";");
			}
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("客户行业");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView
					.setText(customerIndustryBuilder.substring(0, customerIndustryBuilder.length() - 1));

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}

		String contactType = contact.getBusinessInfo().getType();
		if (contactType != null && contactType.length() > 0) {
			// The person-type value is converted the same way; the loop variable reuses the
			// customer-industry name but holds a type.
			String[] contactTypes = contactType.split("_");
			StringBuilder contactTypeBuilder = new StringBuilder();
			for (String customerIndustrie : contactTypes) {
				contactTypeBuilder.append(customerIndustrie).append(";");
			}
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("人员类型");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView
					.setText(contactTypeBuilder.substring(0, contactTypeBuilder.length() - 1));

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}

		// The remaining business fields are free text, shown as stored when non-empty.
		String customerDescription = contact.getBusinessInfo().getCustomerDescription();
		if (customerDescription != null && customerDescription.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("客户业务类型");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(customerDescription);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}

		String businessScope = contact.getBusinessInfo().getDescription();
		if (businessScope != null && businessScope.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("业务范围");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(businessScope);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}

		String companyIndustryList = contact.getBusinessInfo().getCompanyIndustryList();
		if (companyIndustryList != null && companyIndustryList.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("业务领域");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(companyIndustryList);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}
		String businessArea = contact.getBusinessInfo().getBusinessArea();
		if (businessArea != null && businessArea.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("业务地域");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(businessArea);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}
		String specialCustomer = contact.getBusinessInfo().getTypicalCustomer();
		if (specialCustomer != null && specialCustomer.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("典型客户");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(specialCustomer);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}
		String product = contact.getBusinessInfo().getProduct();
		if (product != null && product.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("产品范围");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(product);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}
		String recentNeed = contact.getBusinessInfo().getRecentDemand();
		if (recentNeed != null && recentNeed.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("近期需求");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(recentNeed);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}
		String recentSituation = contact.getBusinessInfo().getRecentSituation();
		if (recentSituation != null && recentSituation.length() > 0) {
			View businessSituationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessSituationNameView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_name);
			businessSituationNameView.setText("近期状况");
			TextView businessSituationValueView = (TextView) businessSituationTwo
					.findViewById(R.id.tv_value);
			businessSituationValueView.setText(recentSituation);

			businessSituationList.addView(businessSituationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessSituationList);
		}
		// Removes the last divider of the business rows.
		if (businessSituationList.getChildCount() > 0) {
			businessSituationList.removeViewAt(businessSituationList.getChildCount() - 1);
		}

		// Business-relation rows are filled unconditionally; showSectionVisibility applies the
		// businessConnection switch.
		businessRelationList.removeAllViews();
		String businessRelation = contact.getBusinessInfo().getBusinessConnection();
		if (businessRelation != null && businessRelation.length() > 0) {
			// The relation value uses the same underscore-to-semicolon conversion as the
			// industries, e.g. "x_y" shows as "x;y".
			String[] businessRelations = businessRelation.split("_");
			StringBuilder businessRelationBuilder = new StringBuilder();
			for (String businessRelationTmp : businessRelations) {
				businessRelationBuilder.append(businessRelationTmp).append(";");
			}
			View businessRelationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessRelationNameView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_name);
			businessRelationNameView.setText("业务关系");
			TextView businessRelationValueView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_value);
			businessRelationValueView.setText(businessRelationBuilder.substring(0,
					businessRelationBuilder.length() - 1));
			businessRelationList.addView(businessRelationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessRelationList);
		}
		// Importance, friendliness, loyalty and satisfaction are shown as the stored strings, with
		// no array lookup.
		String importantDegree = contact.getBusinessInfo().getImportance();
		if (importantDegree != null && importantDegree.length() > 0) {
			View businessRelationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessRelationNameView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_name);
			businessRelationNameView.setText("重要程度");
			TextView businessRelationValueView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_value);
			businessRelationValueView.setText(importantDegree);

			businessRelationList.addView(businessRelationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessRelationList);
		}
		String friendliness = contact.getBusinessInfo().getFriendship();
		if (friendliness != null && friendliness.length() > 0) {
			View businessRelationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessRelationNameView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_name);
			businessRelationNameView.setText("友好程度");
			TextView businessRelationValueView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_value);
			businessRelationValueView.setText(friendliness);

			businessRelationList.addView(businessRelationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessRelationList);
		}
		String loyalty = contact.getBusinessInfo().getLoyalty();
		if (loyalty != null && loyalty.length() > 0) {
			View businessRelationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessRelationNameView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_name);
			businessRelationNameView.setText("忠诚度");
			TextView businessRelationValueView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_value);
			businessRelationValueView.setText(loyalty);

			businessRelationList.addView(businessRelationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessRelationList);
		}
		String satisfactionDegree = contact.getBusinessInfo().getSatisfaction();
		if (satisfactionDegree != null && satisfactionDegree.length() > 0) {
			View businessRelationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView businessRelationNameView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_name);
			businessRelationNameView.setText("满意度");
			TextView businessRelationValueView = (TextView) businessRelationTwo
					.findViewById(R.id.tv_value);
			businessRelationValueView.setText(satisfactionDegree);

			businessRelationList.addView(businessRelationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, businessRelationList);
		}
		// Removes the last divider of the relation rows.
		if (businessRelationList.getChildCount() > 0) {
			businessRelationList.removeViewAt(businessRelationList.getChildCount() - 1);
		}

		// Each history entry becomes a group of rows, and groups are separated by a thicker line
		// instead of the half-dp divider.
		workExperienceList.removeAllViews();
		List<WorkHistoryBean> workHistoryBeans = contact.getWorkHistorys();
		if (workHistoryBeans != null && workHistoryBeans.size() > 0) {
			// Sorts the contact's own list in place by WorkHistoryBean's natural ordering, so the
			// stored order changes too and is handed back to the caller with the contact.
			Collections.sort(workHistoryBeans);
			for (int i = 0; i < workHistoryBeans.size(); i++) {
				WorkHistoryBean workHistoryBean = workHistoryBeans.get(i);
				// These checks test only for null, unlike the single-value sections, so an empty
				// string still adds a row with a blank value.
				if (workHistoryBean.getCompany() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("单位名称");
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					workExperiencesValueView.setText(workHistoryBean.getCompany());

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				if (workHistoryBean.getDepartment() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("部门");
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					workExperiencesValueView.setText(workHistoryBean.getDepartment());

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				if (workHistoryBean.getPosition() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("职位");
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					workExperiencesValueView.setText(workHistoryBean.getPosition());

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				if (workHistoryBean.getResponsibility() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("职责");
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					workExperiencesValueView.setText(workHistoryBean.getResponsibility());

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				if (workHistoryBean.getLevel() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("级别");
					String[] levels = getResources().getStringArray(R.array.level);
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					// The history's level and profession type follow the same index rule as the
					// current-work fields above.
					workExperiencesValueView.setText(levels[Integer.parseInt(workHistoryBean.getLevel())]);

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				if (workHistoryBean.getProfessionsType() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("专业类别");
					String[] professions = getResources().getStringArray(R.array.profession);
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					workExperiencesValueView
							.setText(professions[Integer.parseInt(workHistoryBean.getProfessionsType())]);

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				if (workHistoryBean.getReportPerson() != null) {
					View workExperiencesTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView workExperiencesNameView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("汇报对象");
					TextView workExperiencesValueView = (TextView) workExperiencesTwo
							.findViewById(R.id.tv_value);
					workExperiencesValueView.setText(workHistoryBean.getReportPerson());

					workExperienceList.addView(workExperiencesTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				// One date-range row is added if either end is present; a missing end leaves its
				// text view untouched.
				if (workHistoryBean.getBeginDate() != null || workHistoryBean.getEndDate() != null) {
					View workExperiencesThree = View.inflate(this, R.layout.view_contact_item_three,
							null);
					TextView workExperiencesNameView = (TextView) workExperiencesThree
							.findViewById(R.id.tv_name);
					workExperiencesNameView.setText("时间段");
					// A date that fails to parse leaves its side blank, but the row is still added
					// because addView sits outside the try blocks.
					if (workHistoryBean.getBeginDate() != null) {
						try {
							Date date = ISO8601Utils.parse(workHistoryBean.getBeginDate(),
									new ParsePosition(0));
							TextView workExperiencesValueOneView = (TextView) workExperiencesThree
									.findViewById(R.id.tv_value_one);
							workExperiencesValueOneView.setText(DateFormats.DateFormatter.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (workHistoryBean.getEndDate() != null) {
						try {
							Date date = ISO8601Utils.parse(workHistoryBean.getEndDate(),
									new ParsePosition(0));
							TextView workExperiencesValueTwoView = (TextView) workExperiencesThree
									.findViewById(R.id.tv_value_two);
							workExperiencesValueTwoView.setText(DateFormats.DateFormatter.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					workExperienceList.addView(workExperiencesThree);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							workExperienceList);
				}
				// Ends an entry by removing its trailing half-dp divider and, unless it is the
				// last entry, adding a fat separator. If the entry added no rows, the child
				// removed is the previous entry's fat line. Example: entries A, empty, B give [A
				// rows, fat, B rows], so an empty entry neither doubles a separator nor leaves one
				// at the end.
				if (workExperienceList.getChildCount() > 0) {
					workExperienceList.removeViewAt(workExperienceList.getChildCount() - 1);
					if (i < workHistoryBeans.size() - 1) {
						View.inflate(this, R.layout.view_fat_line, workExperienceList);
					}
				}
			}
		}

		// Same per-entry grouping as work history, with the entrance and graduation dates forming
		// the range row.
		educationExperienceList.removeAllViews();
		List<EducationHistoryBean> educationHistoryBeans = contact.getEducationHistorys();
		if (educationHistoryBeans != null && educationHistoryBeans.size() > 0) {
			// Also sorts in place, by EducationHistoryBean's natural ordering, changing the order
			// stored in the contact.
			Collections.sort(educationHistoryBeans);
			for (int i = 0; i < educationHistoryBeans.size(); i++) {
				EducationHistoryBean educationHistoryBean = educationHistoryBeans.get(i);
				// As with work history, only null is skipped, so an empty string still produces a
				// blank-valued row.
				if (educationHistoryBean.getSchool() != null) {
					View educationExperienceTwo = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView educationExperienceNameView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_name);
					educationExperienceNameView.setText("学校");
					TextView educationExperienceValueView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_value);
					educationExperienceValueView.setText(educationHistoryBean.getSchool());

					educationExperienceList.addView(educationExperienceTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				if (educationHistoryBean.getInstitute() != null) {
					View educationExperienceTwo = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView educationExperienceNameView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_name);
					educationExperienceNameView.setText("学院");
					TextView educationExperienceValueView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_value);
					educationExperienceValueView.setText(educationHistoryBean.getInstitute());

					educationExperienceList.addView(educationExperienceTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				if (educationHistoryBean.getFaculty() != null) {
					View educationExperienceTwo = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView educationExperienceNameView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_name);
					educationExperienceNameView.setText("系");
					TextView educationExperienceValueView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_value);
					educationExperienceValueView.setText(educationHistoryBean.getFaculty());

					educationExperienceList.addView(educationExperienceTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				if (educationHistoryBean.getMajor() != null) {
					View educationExperienceTwo = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView educationExperienceNameView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_name);
					educationExperienceNameView.setText("专业");
					TextView educationExperienceValueView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_value);
					educationExperienceValueView.setText(educationHistoryBean.getMajor());

					educationExperienceList.addView(educationExperienceTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				if (educationHistoryBean.getSchoolClass() != null) {
					View educationExperienceTwo = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView educationExperienceNameView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_name);
					educationExperienceNameView.setText("班级");
					TextView educationExperienceValueView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_value);
					educationExperienceValueView.setText(educationHistoryBean.getSchoolClass());

					educationExperienceList.addView(educationExperienceTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				if (educationHistoryBean.getDiploma() != null) {
					View educationExperienceTwo = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView educationExperienceNameView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_name);
					educationExperienceNameView.setText("学位");
					TextView educationExperienceValueView = (TextView) educationExperienceTwo
							.findViewById(R.id.tv_value);
					educationExperienceValueView.setText(educationHistoryBean.getDiploma());

					educationExperienceList.addView(educationExperienceTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				// The range row appears if either date exists, and each date that fails to parse
				// leaves its side blank.
				if (educationHistoryBean.getEntranceDate() != null
						|| educationHistoryBean.getGraduateDate() != null) {
					View educationExperiencesThree = View.inflate(this,
							R.layout.view_contact_item_three, null);
					TextView educationExperiencesNameView = (TextView) educationExperiencesThree
							.findViewById(R.id.tv_name);
					educationExperiencesNameView.setText("时间段");
					if (educationHistoryBean.getEntranceDate() != null) {
						try {
							Date date = ISO8601Utils.parse(educationHistoryBean.getEntranceDate(),
									new ParsePosition(0));
							TextView educationExperiencesValueOneView = (TextView) educationExperiencesThree
									.findViewById(R.id.tv_value_one);
							educationExperiencesValueOneView.setText(DateFormats.DateFormatter
									.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (educationHistoryBean.getGraduateDate() != null) {
						try {
							Date date = ISO8601Utils.parse(educationHistoryBean.getGraduateDate(),
									new ParsePosition(0));
							TextView educationExperiencesValueTwoView = (TextView) educationExperiencesThree
									.findViewById(R.id.tv_value_two);
							educationExperiencesValueTwoView.setText(DateFormats.DateFormatter.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					educationExperienceList.addView(educationExperiencesThree);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							educationExperienceList);
				}
				// Same end-of-entry step as work history: drop the entry's last divider and add a
				// fat separator between entries.
				if (educationExperienceList.getChildCount() > 0) {
					educationExperienceList.removeViewAt(educationExperienceList.getChildCount() - 1);
					if (i < educationHistoryBeans.size() - 1) {
						View.inflate(this, R.layout.view_fat_line, educationExperienceList);
					}
				}
			}
		}

		// Family members keep the list's own order; unlike the histories, no sort happens here.
		familyMemberList.removeAllViews();
		List<FamilyInfoBean> familyInfoBeans = contact.getFamilyInfoList();
		if (familyInfoBeans != null && familyInfoBeans.size() > 0) {
			for (int i = 0; i < familyInfoBeans.size(); i++) {
				FamilyInfoBean familyInfoBean = familyInfoBeans.get(i);
				if (familyInfoBean.getName() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("姓名");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					familyMemberValueView.setText(familyInfoBean.getName());

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getGender() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("性别");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					// Same gender mapping as the basic details: 0 and 1 get labels, and any other
					// value leaves the row blank.
					switch (familyInfoBean.getGender()) {
					case 0:
						familyMemberValueView.setText("女");
						break;
					case 1:
						familyMemberValueView.setText("男");
						break;
					default:
						break;
					}

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getRelation() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("关系");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					familyMemberValueView.setText(familyInfoBean.getRelation());

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getAge() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("年龄");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					// Age is turned into text with String.valueOf, so 0 is displayed and only null
					// is skipped.
					familyMemberValueView.setText(String.valueOf(familyInfoBean.getAge()));

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getWorkUnit() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("工作单位");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					familyMemberValueView.setText(familyInfoBean.getWorkUnit());

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getEducational() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("教育背景");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					familyMemberValueView.setText(familyInfoBean.getEducational());

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getRemark() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("备注");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					familyMemberValueView.setText(familyInfoBean.getRemark());

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				if (familyInfoBean.getEvaluation() != null) {
					View familyMemberTwo = View.inflate(this, R.layout.view_contact_item_two, null);
					TextView familyMemberNameView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_name);
					familyMemberNameView.setText("关系评价");
					TextView familyMemberValueView = (TextView) familyMemberTwo
							.findViewById(R.id.tv_value);
					familyMemberValueView.setText(familyInfoBean.getEvaluation());

					familyMemberList.addView(familyMemberTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
							familyMemberList);
				}
				// Same end-of-entry step as the histories, so family groups are split by fat
				// separators with none after the last.
				if (familyMemberList.getChildCount() > 0) {
					familyMemberList.removeViewAt(familyMemberList.getChildCount() - 1);
					if (i < familyInfoBeans.size() - 1) {
						View.inflate(this, R.layout.view_fat_line, familyMemberList);
					}
				}
			}
		}

		// The source section is filled only when businessOrigin is set. Its first row shows the
		// origin's name, and any second row depends on the origin's preInstallId.
		sourceList.removeAllViews();
		if (contact.getBusinessOrigin() != null) {
			View basicInformationTwo = View.inflate(this, R.layout.view_contact_item_two, null);
			TextView basicInformationNameView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_name);
			basicInformationNameView.setText("个人来源");
			TextView basicInformationValueView = (TextView) basicInformationTwo
					.findViewById(R.id.tv_value);
			basicInformationValueView.setText(contact.getBusinessOrigin().getName());

			sourceList.addView(basicInformationTwo);
			View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);

			// Each listed id picks a label and a value source. Ids 0, 4, 5, 14 and 15 show
			// businessOriginContent's name, ids 1 and 22 show originContactName when
			// originContactId is set, and id 2 shows originCompanyName, plus originContactName
			// under a second label when a contact id is also set. Unlisted ids add nothing more.
			if (contact.getBusinessOrigin().getPreInstallId() != null) {
				switch (contact.getBusinessOrigin().getPreInstallId()) {
				case 0:
					if (contact.getBusinessOriginContent() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("具体来源");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView.setText(contact
								.getBusinessOriginContent().getName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				case 1:
					// The id decides whether the row exists, and the text shown is the separately
					// stored name.
					if (contact.getOriginContactId() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("推荐员工");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView
								.setText(contact.getOriginContactName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				case 2:
					if (contact.getOriginCompanyId() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("推荐客户");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView
								.setText(contact.getOriginCompanyName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);

						// The contact row under a recommending company is nested, so it appears
						// only when the company id is set too.
						if (contact.getOriginContactId() != null) {
							View businessOriginFive = View.inflate(this,
									R.layout.view_contact_item_two, null);
							TextView businessOriginTopicView = (TextView) businessOriginFive
									.findViewById(R.id.tv_name);
							businessOriginTopicView.setText("推荐客户联系人");
							TextView businessOriginContentView = (TextView) businessOriginFive
									.findViewById(R.id.tv_value);
							businessOriginContentView.setText(contact
									.getOriginContactName());

							sourceList.addView(businessOriginFive);
							View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider,
									sourceList);
						}
					}
					break;
				case 14:
					if (contact.getBusinessOriginContent() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("战役名称");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView.setText(contact
								.getBusinessOriginContent().getName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				case 22:
					if (contact.getOriginContactId() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("推荐个人");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView
								.setText(contact.getOriginContactName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				case 15:
					if (contact.getBusinessOriginContent() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("活动名称");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView.setText(contact
								.getBusinessOriginContent().getName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				case 4:
					if (contact.getBusinessOriginContent() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("到访门店");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView.setText(contact
								.getBusinessOriginContent().getName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				case 5:
					if (contact.getBusinessOriginContent() != null) {
						View businessOriginTwo = View
								.inflate(this, R.layout.view_contact_item_two, null);
						TextView businessOriginNameView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_name);
						businessOriginNameView.setText("渠道/中介名称");
						TextView businessOriginValueView = (TextView) businessOriginTwo
								.findViewById(R.id.tv_value);
						businessOriginValueView.setText(contact
								.getBusinessOriginContent().getName());

						sourceList.addView(businessOriginTwo);
						View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
					}
					break;
				default:
					break;
				}
			}
			else {
				// With no preset id, any content name is shown under the same generic label that
				// id 0 uses.
				if (contact.getBusinessOriginContent() != null) {
					View basicInformationThree = View
							.inflate(this, R.layout.view_contact_item_two, null);
					TextView basicInformationTopicView = (TextView) basicInformationThree
							.findViewById(R.id.tv_name);
					basicInformationTopicView.setText("具体来源");
					TextView basicInformationContentView = (TextView) basicInformationThree
							.findViewById(R.id.tv_value);
					basicInformationContentView.setText(contact
							.getBusinessOriginContent().getName());

					sourceList.addView(basicInformationThree);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, sourceList);
				}
			}
			// Placed inside the origin check because the container is already empty when there is
			// no origin.
			if (sourceList.getChildCount() > 0) {
				sourceList.removeViewAt(sourceList.getChildCount() - 1);
			}
		}

		// A row is inflated and filled for every custom field, but it is attached only when its
		// value is non-empty; the field's own name is the label.
		customFieldList.removeAllViews();
		List<CustomFieldBean> customFieldBeans = contact.getCustomValueList();
		if (customFieldBeans != null && customFieldBeans.size() > 0) {
			for (CustomFieldBean customFieldBean : customFieldBeans) {
				View customFieldTwo = View.inflate(this, R.layout.view_contact_item_two, null);
				TextView customFieldNameView = (TextView) customFieldTwo.findViewById(R.id.tv_name);
				customFieldNameView.setText(customFieldBean.getCustomFieldName());
				TextView customFieldValueView = (TextView) customFieldTwo.findViewById(R.id.tv_value);
				customFieldValueView.setText(customFieldBean.getValue());
				if (customFieldBean.getValue() != null && customFieldBean.getValue().length() > 0) {
					customFieldList.addView(customFieldTwo);
					View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, customFieldList);
				}
			}
			// Drops the divider after the last attached custom field; if no value was non-empty
			// the container stays empty and the section stays hidden.
			if (customFieldList.getChildCount() > 0) {
				customFieldList.removeViewAt(customFieldList.getChildCount() - 1);
			}
		}

	}

	/**
	 * Only turns sections on, since initViews is what hides them. The contact-methods, basic,
	 * work, source and custom-field sections show whenever they have rows, and the others also
	 * need their predefine switch to be a non-null true. It reads predefine, so it must run after
	 * a switch callback has assigned it, which the dataLoaded handshake arranges.
	 */
	private void showSectionVisibility() {
		if (contactInformationList.getChildCount() > 0) {
			contactInformationLayout.setVisibility(View.VISIBLE);
		}
		if (basicInformationList.getChildCount() > 0) {
			basicInformationLayout.setVisibility(View.VISIBLE);
		}
		// Rows alone are not enough here: the organization's politicsInfo switch must be true, or
		// the built rows stay hidden.
		if (politicalAttributeList.getChildCount() > 0 && predefine.getPoliticsInfo() != null
				&& predefine.getPoliticsInfo()) {
			politicalAttributeLayout.setVisibility(View.VISIBLE);
		}
		if (workInformationList.getChildCount() > 0) {
			workInformationLayout.setVisibility(View.VISIBLE);
		}
		if (personalInformationList.getChildCount() > 0 && predefine.getPersonalityInfo() != null
				&& predefine.getPersonalityInfo()) {
			personalInformationLayout.setVisibility(View.VISIBLE);
		}
		if (businessSituationList.getChildCount() > 0 && predefine.getBusinessInfo() != null
				&& predefine.getBusinessInfo()) {
			businessSituationLayout.setVisibility(View.VISIBLE);
		}
		if (businessRelationList.getChildCount() > 0 && predefine.getBusinessConnection() != null
				&& predefine.getBusinessConnection()) {
			businessRelationLayout.setVisibility(View.VISIBLE);
		}
		// Work history and education history each follow their own switch, workInfo and
		// educationInfo.
		if (workExperienceList.getChildCount() > 0 && predefine.getWorkInfo() != null
				&& predefine.getWorkInfo()) {
			workExperienceLayout.setVisibility(View.VISIBLE);
		}
		if (educationExperienceList.getChildCount() > 0 && predefine.getEducationInfo() != null
				&& predefine.getEducationInfo()) {
			educationExperienceLayout.setVisibility(View.VISIBLE);
		}
		if (familyMemberList.getChildCount() > 0 && predefine.getFamilyInfo() != null
				&& predefine.getFamilyInfo()) {
			familyMemberLayout.setVisibility(View.VISIBLE);
		}
		// Source and custom fields have no organization switch and show whenever they have rows.
		if (sourceList.getChildCount() > 0) {
			sourceLayout.setVisibility(View.VISIBLE);
		}
		if (customFieldList.getChildCount() > 0) {
			customFieldLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles the hardware back key like onBackPressed when the contact was edited, setting the OK
	 * result and finishing, then still passes the event on to the superclass. When nothing was
	 * edited, the superclass handling alone decides what happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (edited) {
				Intent intent = getIntent();
				intent.putExtra(Consts.orgContactKey, contact);
				intent.putExtra("b2bOrgContactBean", contact);
				intent.putExtra("b2bContactBeanDel", false);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both handled request codes re-enter initViews, which hides every section, shows the loading
	 * dialog and refetches the section switches. Other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The editor's bean replaces contact and is rendered at once without a contact
			// request. With no data Intent, the OK result is ignored and edited stays as it was.
			case 1038:
				if (data != null) {
					contact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
					edited = true;
					initViews();
				}
				break;
			case 1093:
				// 标签编辑后重新加载联系人详情
				contactId = contact.getId();
				// Nulling contact is what sends initViews down the loadContact path; the id must
				// be copied first because it is read from the contact being cleared.
				contact = null;
				// Marked edited before the refetch, so leaving the screen reports OK even if the
				// contact request has not finished.
				edited = true;
				initViews();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the full contact by contactId; the 0 argument is passed to the request helper
	 * unchanged.
	 */
	private void loadContact() {
		ApiRequests.getOrgContactByTypeAndId(activity, 0, contactId,
				new ApiRequests.ResponseCallback() {
					@Override
					public void onSuccess(Object response) {
						JSONObject jsonObject = (JSONObject) response;
						// JsonUtils maps the response onto FullOrgContactBean, and showContact
						// then relies on its nested info objects being present.
						contact = JsonUtils.fromJsonObject(jsonObject, FullOrgContactBean.class);
						// Rows are built before the handshake check, so if the switches are still
						// loading the content is ready but hidden, and the switch callback only
						// has to reveal it.
						showContact();
						// True means the switches arrived first. Example: switches return, flag
						// becomes true; contact returns, sections revealed and dialog dismissed.
						// In the reverse order this branch only sets the flag.
						if (dataLoaded) {
							showSectionVisibility();
							LoadingDialogUtil.dismissLoading();
						}
						else {
							dataLoaded = true;
						}
					}

					@Override
					public void onError(VolleyError error) {
						LoadingDialogUtil.dismissLoading();
						Toast.makeText(activity, "加载联系人失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * Fetches the organization's section switches and mirrors loadContact's handshake, so either
	 * response can be the one that finishes loading.
	 */
	public void loadPredefine(){
		ApiRequests.getOrgPreDefine(activity,new ApiRequests.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				JSONObject jsonObject = (JSONObject) response;
				// Overwrites any switches from an earlier pass, so a re-render uses the latest
				// server settings.
				predefine = JsonUtils.fromJsonObject(jsonObject,OrganizationPredefine.class);
				// True means the contact is already rendered, whether it was passed in or fetched,
				// so only the reveal and dialog dismissal remain.
				if (dataLoaded) {
					showSectionVisibility();
					LoadingDialogUtil.dismissLoading();
				}
				else {
					dataLoaded = true;
				}
			}

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(activity, "加载版块设置失败", Toast.LENGTH_SHORT).show();
				// Without switches from an earlier load, only the sections that need none are revealed.
				if (predefine == null) {
					predefine = new OrganizationPredefine();
				}
				// Same completion step as the success path, so the screen does not wait on a
				// request that has already failed.
				if (dataLoaded) {
					showSectionVisibility();
					LoadingDialogUtil.dismissLoading();
				}
				else {
					dataLoaded = true;
				}
			}
		});
	}
}
