/*
 * A form screen for creating a B2B customer: the user enters a company name, type, partner flag,
 * an optional lead with its source, and any number of contact rows added at run time, then taps
 * save. onClick handles every bound click; save runs buildCompanyBean, which checks the form,
 * builds the bean and passes it to the presenter's createCustomer. The presenter replies through
 * onCustomerCreated or showMessage, and handleResult then decides from mUserType and the lead
 * panel's visibility whether to show a notice before finishWithResult returns the bean. The lead
 * switch's selected state is read by onClick, addContactItem, refreshContactChecks and
 * buildCompanyBean.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.text.TextUtils;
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

import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.contract.B2bCustomerContract;
import com.jaldevia.swan.data.CompanyContext;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.presenter.B2bCustomerPresenter;
import com.jaldevia.swan.presenter.MvpPresenter;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.AppConfig;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.KeyboardUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.CustomerTypeUtils;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.PickerDialog;
import com.jaldevia.swan.widget.ClearableTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户模块
 * 功能: 客户创建编辑
 */
public class B2bCustomerCreateEditActvity extends BaseMvpActivity implements View.OnClickListener, B2bCustomerContract.View2 {
	@BindView(R.id.tv_titleName)
	TextView       mTvTitleName;
	@BindView(R.id.tv_titleSave2)
	TextView       mTvTitleSave2;
	@BindView(R.id.title_layout)
	RelativeLayout mTitleLayout;
	@BindView(R.id.et_companyName)
	EditText       mEtCompanyName;
	@BindView(R.id.tv_companyType)
	TextView       mTvCompanyType;
	@BindView(R.id.iv_selectCollaborator)
	ImageView      mIvSelectCollaborator;
	@BindView(R.id.iv_delcompanyName)
	ImageView      mIvDelcompanyName;
	@BindView(R.id.iv_selectOpportunity)
	ImageView      mIvSelectOpportunity;
	@BindView(R.id.et_opportunityName)
	EditText       mEtOpportunityName;
	@BindView(R.id.ll_selectCollaborator)
	LinearLayout   mLlSelectCollaborator;
	@BindView(R.id.ll_selectOpportunity)
	LinearLayout   mLlSelectOpportunity;
	@BindView(R.id.ll_opportunity)
	LinearLayout   mLlOpportunity;
	@BindView(R.id.ll_b2bContact)
	LinearLayout   mLlB2bContact;
	@BindView(R.id.ll_companyType)
	LinearLayout   mLlCompanyType;
	@BindView(R.id.tv_addOpportunityContact)
	TextView       mTvAddOpportunityContact;
	@BindView(R.id.iv_arrowOpportunitySource)
	ImageView      mIvArrowOpportunitySource;
	@BindView(R.id.tv_opportunitySource)
	TextView       mTvOpportunitySource;
	@BindView(R.id.ll_opportunitySource)
	LinearLayout   mLlOpportunitySource;

	private B2bCompanyBean mCompanyBean;

	/**
	 * Customer type code from the launching intent's "b2bUserType" extra, or -1 when the extra is
	 * absent. It sets the type label, decides whether the type picker opens, and picks the notice
	 * in handleResult.
	 */
	private int mUserType;

	/**
	 * Contacts gathered by the most recent buildCompanyBean call. Every build replaces the list,
	 * so rows from an earlier failed save never carry over.
	 */
	private List<FullOrgContactBean> mContacts          = new ArrayList<>();
	/**
	 * Set only after a successful create and returned as the "b2bCompanyBeanChange" extra; it
	 * stays false when the user abandons the screen.
	 */
	private boolean                  mCompanyChanged    = false;

	@Override
	protected MvpPresenter createPresenter() {
		return buildPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_b2b_customer_create_edit;
	}

	/**
	 * Factory used by createPresenter. onClick casts mPresenter back to B2bCustomerPresenter, so
	 * an override must return that type or a subclass.
	 */
	protected B2bCustomerPresenter buildPresenter(){
		return new B2bCustomerPresenter(this);
	}

	@Override
	protected void initView() {
		setText(mTvTitleName, "新建客户");
		setViewVisible(mTvTitleSave2, true);
	}

	@Override
	protected void initData() {
		super.initData();
		mUserType = getIntent().getIntExtra("b2bUserType", -1);
	}

	/**
	 * Sets the type label from AppConfig strings. Endeavour and target-without-lead types show the
	 * target label. The ordinary, endeavour and target-without-lead branches also remove the
	 * label's compound drawables. A type that matches no check, such as the -1 default, leaves the
	 * label unchanged.
	 */
	@Override
	protected void refreshCompanyType() {
		if(CustomerTypeUtils.isTarget(mUserType)) {
			setText(mTvCompanyType, AppConfig.getInstance().getString("b2bCustomerTypeTarget"));
		}else if(CustomerTypeUtils.isOrdinary(mUserType)) {
			setText(mTvCompanyType, AppConfig.getInstance().getString("b2bCustomerTypeOrdinary"));
			mTvCompanyType.setCompoundDrawables(null, null, null, null);
		}else if(CustomerTypeUtils.isEndeavour(mUserType)
			|| CustomerTypeUtils.isTargetWithoutLead(mUserType)) {
			setText(mTvCompanyType, AppConfig.getInstance().getString("b2bCustomerTypeTarget"));
			mTvCompanyType.setCompoundDrawables(null, null, null, null);
		}

	}

	@Override
	protected void initListeners() {
		super.initListeners();

		// The watcher gets both the company name field and its clear icon; a tap on the icon
		// reaches the iv_delcompanyName case in onClick.
		mEtCompanyName.addTextChangedListener(new ClearableTextWatcher(mEtCompanyName, mIvDelcompanyName));

	}

	/**
	 * The binding class sends each listed id here through a debouncing listener; super.onClick
	 * runs before the switch.
	 */
	@OnClick({R.id.tv_titleSave2, R.id.ll_selectCollaborator, R.id.ll_selectOpportunity
		, R.id.ll_opportunitySource, R.id.tv_addOpportunityContact
		, R.id.tv_companyType
		, R.id.iv_titleBack
		, R.id.iv_delcompanyName
	})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 标题栏右按钮保存
			case R.id.tv_titleSave2:
				// A null bean means a check failed and its toast is already shown, so no request
				// is sent.
				B2bCompanyBean bean = buildCompanyBean();
				if(bean != null) {
					((B2bCustomerPresenter) mPresenter).createCustomer(mContext, buildCompanyBean());
				}
				break;
			case R.id.ll_selectCollaborator:
				// Flips the partner flag; buildCompanyBean is the only place that reads it.
				mIvSelectCollaborator.setSelected(mIvSelectCollaborator.isSelected() ? false : true);
				break;
			case R.id.ll_selectOpportunity:
				// Flipping the lead switch shows or hides the lead panel and every contact row's
				// lead checkbox. Switching it on fills the lead name with a fixed prefix followed
				// by the current time in milliseconds.
				mIvSelectOpportunity.setSelected(!mIvSelectOpportunity.isSelected());
				setViewVisible(mLlOpportunity, mIvSelectOpportunity.isSelected() ? true : false);
				refreshContactChecks();
				if(mIvSelectOpportunity.isSelected()) {
					setText(mEtOpportunityName, "新的线索" + System.currentTimeMillis());
				}
				break;

			case R.id.tv_addOpportunityContact:
				addContactItem();
				break;
			case R.id.ll_opportunitySource:
				KeyboardUtils.hideKeyboard(mContext);
				// Picker kind 2 is the same code buildCompanyBean passes to textToCode, so the
				// chosen name converts back to an origin code.
				DialogUtils.showPicker(mContext, 2, mTvOpportunitySource.getText().toString(), mTitleLayout, new PickerDialog.PickerListener() {
					@Override
					public void onPicked(KeyValueBean bean) {
						setText(mTvOpportunitySource, bean.getName());
					}
				});
				break;
			case R.id.tv_companyType:
				// The type picker opens only for user type 5; for any other type the label keeps
				// the value refreshCompanyType set. Kind 8 here matches the code textToCode uses
				// for the type.
				if(5 == mUserType) {
					KeyboardUtils.hideKeyboard(mContext);
					DialogUtils.showTypePicker(mContext, 330, 8, getText(mTvCompanyType), mLlCompanyType, new PickerDialog.PickerListener() {
						@Override
						public void onPicked(KeyValueBean bean) {
							setText(mTvCompanyType, bean.getName());
						}
					});
				}
				break;
			case R.id.iv_delcompanyName:
				clearText(mEtCompanyName);
				break;
			case R.id.iv_titleBack:
				KeyboardUtils.hideKeyboard(mContext);
				// Confirming abandons the form through handleResult(false, null), which sets
				// RESULT_CANCELED; cancelling keeps the user editing.
				DialogUtils.showConfirm(mContext, "是否退出创建，放弃保存？", "放弃", "继续编辑", new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						handleResult(false, null);
					}

					@Override
					public void onCancel() {
					}
				}, true);
				break;
		}
	}

	/**
	 * Presenter callback after a successful create. The flag is set before handleResult so that it
	 * ends up in the result intent.
	 */
	@Override
	public void onCustomerCreated(B2bCompanyBean bean) {
		showToast("客户创建成功");
		mCompanyChanged = true;
		handleResult(true, bean);
	}

	@Override
	public void showMessage(String msg) {
		// Shows presenter messages, such as a failed create, in a confirm dialog, and the screen
		// stays open.
		DialogUtils.showConfirm(mContext, msg, null, false);
	}

	/**
	 * With updated false the screen cancels and finishes at once. Otherwise a target-without-lead
	 * customer that now has a lead, or an endeavour customer without one, gets a notice naming the
	 * other type's page and returns differentType true. Every other case finishes at once with
	 * false. For example, user type endeavour with the lead switch off takes the second branch.
	 */
	private void handleResult(boolean updated, final B2bCompanyBean bean) {

		if(updated) {
			if(CustomerTypeUtils.isTargetWithoutLead(mUserType) && isVisible(mLlOpportunity)) {
				String typename = AppConfig.getInstance().getString("b2bCustomerTypeEndeavou");
				String msg = "有线索需要跟进，请在" + typename + "页面中查看此客户";
				// In this dialog the activity finishes only through onCancel; onConfirm does
				// nothing.
				DialogUtils.showConfirm(mContext, msg, new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {

					}

					@Override
					public void onCancel() {
						finishWithResult(bean, true);
					}
				}, false);
			}else if(CustomerTypeUtils.isEndeavour(mUserType) && !isVisible(mLlOpportunity)) {
				String typename = AppConfig.getInstance().getString("b2bCustomerTypeTarget");
				String msg = "此客户没有线索需要跟进，请在" + typename + "页面中查看此客户";
				DialogUtils.showConfirm(mContext, msg, new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {

					}

					@Override
					public void onCancel() {
						finishWithResult(bean, true);
					}
				}, false);
			}else {
				finishWithResult(bean, false);
			}
		}else {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	private void finishWithResult(B2bCompanyBean bean, boolean differentType) {
		// The launching intent is reused as the result intent, so its original extras go back to
		// the caller together with the bean, the changed flag and differentType.
		Intent intent = getIntent();
		intent.putExtra("b2bCompanyBean", bean);
		intent.putExtra("b2bCompanyBeanChange", mCompanyChanged);
		intent.putExtra("b2bCompanyBeanDifferentType", differentType);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 绑定点击切换男女按钮
	 */
	private void bindGenderToggle(final ImageView male, final ImageView female) {
		// The two icons act like radio buttons. Tapping an unselected icon selects it and clears
		// the other; tapping the selected icon does nothing, so a gender can be switched but never
		// cleared once chosen.
		male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!male.isSelected()) {
					male.setSelected(true);
					female.setSelected(false);
				}
			}
		});

		female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!female.isSelected()) {
					female.setSelected(true);
					male.setSelected(false);
				}
			}
		});
	}

	/*
	 * 构建客户对象
	 */
	private B2bCompanyBean buildCompanyBean() {
		// Checks run in order, and the method returns null after the first failure's toast: empty
		// company name, then an empty lead name while the lead switch is on, then a contact row
		// with a blank name but a mobile or gender set. A row that is blank in all three fields is
		// skipped.
		B2bCompanyBean bean = new B2bCompanyBean();
		mContacts = new ArrayList<>();
		// 客户基本信息
		CompanyBaseInfoBean cominfoBean = new CompanyBaseInfoBean();

		/*
		 * 1.客户名称必填
		 */
		if(isEmpty(mEtCompanyName)) {
			showToast("客户名称不可为空");
			return null;
		}else {
			cominfoBean.setName(getText(mEtCompanyName));
		}

		//2. 客户类型
		List<OrgCompanyBusinessSet> businessSetList = new ArrayList<>();
		OrgCompanyBusinessSet set = new OrgCompanyBusinessSet();
		// The type entry combines the current company's business set with the type label's text,
		// converted to a code with kind 8, the same code the type picker uses.
		set.setBusinessSet(CompanyContext.current.getBusinessSet());
		set.setType(CustomerTypeUtils.textToCode(mContext, getText(mTvCompanyType), 8));
		businessSetList.add(set);
		bean.setOrgCompanyBusinessSetList(businessSetList);

		// 3. 合作伙伴
		bean.setPartner(mIvSelectCollaborator.isSelected());

		// 4. 线索
		if(mIvSelectOpportunity.isSelected()) {
			if(isEmpty(mEtOpportunityName)) {
				showToast("线索名称不可为空");
				return null;
			}else {
				// The lead name is set only while the switch is on; otherwise the bean carries no
				// lead name.
				bean.setLeadName(getText(mEtOpportunityName));
			}
		}

		bean.setCompanyBaseInfo(cominfoBean);
		// 5. 客户来源
		int companyOrigin = CustomerTypeUtils.textToCode(mContext, getText(mTvOpportunitySource), 2);
		// The origin code comes from the source label's text with kind 2, the code the source
		// picker uses.
		bean.setCompanyOrigin(companyOrigin);

		// 6. 多个联系人
		Logger.debug("联系人动态总数: "+mLlB2bContact.getChildCount());
		// Rows come straight from the container's children. A deleted row has been removed from
		// the container, so it never appears here.
		if(mLlB2bContact.getChildCount() > 0) {
			for (int i=0; i < mLlB2bContact.getChildCount(); i++) {
				View view = mLlB2bContact.getChildAt(i);
				EditText etOtherContactName = (EditText) view.findViewById(R.id.et_otherContactName);
				EditText etOtherContactMobile = (EditText) view.findViewById(R.id.et_otherContactMobile);
				ImageView ivOhterContactMan = (ImageView) view.findViewById(R.id.iv_ohterContactMan);
				ImageView ivOtherContactWomen = (ImageView) view.findViewById(R.id.iv_otherContactWomen);
				ImageView ivOhterContactCheck = (ImageView) view.findViewById(R.id.iv_ohterContactCheck);

				// 联系人(若电话/性别有值)，姓名不可为空
				if(isEmpty(etOtherContactName)) {
					if(!isEmpty(etOtherContactMobile) || ivOhterContactMan.isSelected() || ivOtherContactWomen.isSelected()) {
						showToast("已有电话或性别的联系人姓名不可为空");
						return null;
					}else { // 均为空--直接跳过
						continue;
					}
				}

				FullOrgContactBean contactBean = new FullOrgContactBean();
				FullContactBaseInfoBean baseInfoBean = new FullContactBaseInfoBean();
				baseInfoBean.setName(getText(etOtherContactName));
				// Gender is 1 when the man icon is selected, 0 when the woman icon is, and null
				// when neither is selected.
				if(ivOhterContactMan.isSelected() || ivOtherContactWomen.isSelected()) {
					baseInfoBean.setGender(ivOhterContactMan.isSelected() ? 1 : 0);
				}else { // 不选性别
					baseInfoBean.setGender(null);
				}

				NameValueBean nameValueBean = new NameValueBean();
				nameValueBean.setName("手机");
				// Every contact gets exactly one mobile entry, even when the field is empty.
				nameValueBean.setValue(getText(etOtherContactMobile));

				List<NameValueBean> mobileNumberList = new ArrayList<>();
				mobileNumberList.add(nameValueBean);
				baseInfoBean.setMobileNumberList(mobileNumberList);
				contactBean.setBaseInfo(baseInfoBean);

				// A row counts as in the lead only when the lead switch and its own checkbox are
				// both selected. A checkbox that was ticked before the switch was turned off stays
				// selected but is hidden, and gives false.
				if(mIvSelectOpportunity.isSelected() && ivOhterContactCheck.isSelected()) {
					contactBean.setInOpp(true);
				}else {
					contactBean.setInOpp(false);
				}

				contactBean.setOrigin(1);

				mContacts.add(contactBean);
			}
		}

		bean.setContacts(mContacts);

		// 7.其他
		bean.setOrigin(1);
		bean.setParentCompanyId(null);
		bean.setOrganizationId(CompanyContext.current.getOrganizationId());

		return bean;
	}

	/*
	 * 添加联系人
	 */
	private void addContactItem() {

		// 先判断是否所有联系人姓名非空
		if(mLlB2bContact.getChildCount() > 0) {
			// Before a new row is added, every visible row must have a name and, if a mobile
			// number is entered, one that DialogUtils.isValidMobile accepts. The first row that
			// fails shows a toast, and no row is added.
			for (int i=0; i < mLlB2bContact.getChildCount(); i++) {

				View contactView = mLlB2bContact.getChildAt(i);

				// 判断动态添加的联系人布局是否显示
				if(contactView.getVisibility() == View.VISIBLE) {
					EditText etOtherContactName = (EditText) contactView.findViewById(R.id.et_otherContactName);
					EditText etOtherContactMobile = (EditText) contactView.findViewById(R.id.et_otherContactMobile);

					/*
					 * 已有联系人--必须填写
					 */
					if(TextUtils.isEmpty(etOtherContactName.getText())) {
						showToast("已有联系人姓名不可为空");
						return;
					}else { // 电话号码格式验证
						if(!TextUtils.isEmpty(etOtherContactMobile.getText())) {
							if (!DialogUtils.isValidMobile(etOtherContactMobile.getText().toString())) {
								showToast("手机号码格式错误");
								return;
							}
						}
					}

				}

			}
		}

		// The row is inflated without a parent and appended at the end. Its lead checkbox
		// visibility is set from the current switch state here; refreshContactChecks updates it
		// later.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.include_b2b_contact_create_item2, null);
		LinearLayout llContactCheck = (LinearLayout) view.findViewById(R.id.ll_contactCheck);
		TextView tvDelContact = (TextView) view.findViewById(R.id.tv_delOtherContact);
		ImageView ivOhterContactMan = (ImageView) view.findViewById(R.id.iv_ohterContactMan);
		ImageView ivOtherContactWomen = (ImageView) view.findViewById(R.id.iv_otherContactWomen);
		final ImageView ivOhterContactCheck = (ImageView) view.findViewById(R.id.iv_ohterContactCheck);
		setViewVisible(llContactCheck, mIvSelectOpportunity.isSelected() ? true : false);

		bindGenderToggle(ivOhterContactMan, ivOtherContactWomen);

		// 是否参与到线索
		ivOhterContactCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivOhterContactCheck.setSelected(!ivOhterContactCheck.isSelected());
			}
		});

		tvDelContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured row view is removed from the container, which drops it from
				// buildCompanyBean.
				mLlB2bContact.removeView(view);
			}
		});
		mLlB2bContact.addView(view);
	}

	/**
	 * 点击新线索按钮的整体显示逻辑
	 */
	private void refreshContactChecks() {
		// Runs after each flip of the lead switch so that existing rows match it; new rows get the
		// same visibility in addContactItem.
		for (int j = 0; j < mLlB2bContact.getChildCount(); j++) {
			View lv = mLlB2bContact.getChildAt(j);
			LinearLayout llContactCheck = (LinearLayout) lv.findViewById(R.id.ll_contactCheck);
			setViewVisible(llContactCheck, mIvSelectOpportunity.isSelected() ? true : false);
		}
	}

	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same abandon dialog as the title back button; the key is then
		// consumed and not passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			KeyboardUtils.hideKeyboard(mContext);
			DialogUtils.showConfirm(mContext, "是否退出创建，放弃保存？", "放弃", "继续编辑", new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					handleResult(false, null);
				}

				@Override
				public void onCancel() {
				}
			}, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
