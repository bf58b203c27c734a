/*
 * Runs a form screen for creating or editing one opportunity record: name, status, payment state,
 * description, products, related contacts, partners, win time, address, origin and custom fields.
 * initViews reads the intent extras and starts parsing the address asset on a worker thread.
 * loadData builds empty lists and adapters and calls the presenter's loadOpp. showOppOwner then
 * calls bindPageData, which fills the form from oppBean in edit mode or sets create-mode defaults.
 * Child screens report back through onActivityResult, which edits the lists and the origin fields
 * and sets the shared dirty flag. Saving runs collectOppBean and passes its bean to
 * saveOppWithFlag; the presenter's reply arrives in showOppWithFlag or showOppStatus, which read
 * the pendingExtendSave and enableExtend flags.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.activity.ChooseEOContactActivity;
import com.jaldevia.swan.activity.CustomOriginListActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OppDetailContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.OppDetailPresenter;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.OppMenuPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.TagSelectDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class B2bOpportunityCreateEditActivity extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener, OppDetailContract.EditView {
	@BindView(R.id.et_oppName)
	EditText mEtOppName;
	@BindView(R.id.iv_delOppName)
	ImageView mIvDelOppName;
	@BindView(R.id.tv_progressState)
	TextView mTvProgressState;
	@BindView(R.id.iv_progressState)
	ImageView mIvProgressState;
	@BindView(R.id.iv_delProgressState)
	ImageView mIvDelProgressState;
	@BindView(R.id.tv_receiveState)
	TextView mTvReceiveState;
	@BindView(R.id.iv_receiveState)
	ImageView mIvReceiveState;
	@BindView(R.id.iv_delReceiveState)
	ImageView mIvDelReceiveState;
	@BindView(R.id.et_opportunityIntroduction)
	EditText mEtOpportunityIntroduction;
	@BindView(R.id.iv_delOpportunityIntroduction)
	ImageView mIvDelOpportunityIntroduction;
	@BindView(R.id.iv_openProductLayout)
	ImageView mIvOpenProductLayout;
	@BindView(R.id.rcl_dataProduct)
	RecyclerView mRclDataProduct;
	@BindView(R.id.tv_addProduct)
	TextView mTvAddProduct;
	@BindView(R.id.iv_openContact)
	ImageView mIvOpenContact;
	@BindView(R.id.rcl_dataContact)
	RecyclerView mRclDataContact;
	@BindView(R.id.tv_addContact)
	TextView mTvAddContact;
	@BindView(R.id.iv_openCollaboratorLayout)
	ImageView mIvOpenCollaboratorLayout;
	@BindView(R.id.rcl_dataCollaborator)
	RecyclerView mRclDataCollaborator;
	@BindView(R.id.tv_addCollaborator)
	TextView mTvAddCollaborator;
	@BindView(R.id.tv_oppWinTime)
	TextView mTvOppWinTime;
	@BindView(R.id.iv_delOppWinTime)
	ImageView mIvDelOppWinTime;
	@BindView(R.id.iv_oppWinTime)
	ImageView mIvOppWinTime;
	@BindView(R.id.tv_titleName)
	TextView mTvTitleName;
	@BindView(R.id.tv_titleSave)
	TextView mTvTitleSave;
	@BindView(R.id.iv_titleRightDot)
	ImageView mIvTitleRightDot;
	@BindView(R.id.tv_address)
	TextView mTvAddress;
	@BindView(R.id.iv_address)
	ImageView mIvAddress;
	@BindView(R.id.ll_receiveState)
	LinearLayout mLlReceiveState;
	@BindView(R.id.ll_oppWinTime)
	LinearLayout mLlOppWinTime;
	@BindView(R.id.line_receiveState)
	View mLineReceiveState;
	@BindView(R.id.ll_opportunityIntroduction)
	LinearLayout mLlOpportunityIntroduction;
	@BindView(R.id.title_layout)
	RelativeLayout mTitleLayout;
	@BindView(R.id.tv_titleSave2)
	TextView mTvTitleSave2;
	@BindView(R.id.tv_opportunitySource)
	TextView mTvOpportunitySource;
	@BindView(R.id.iv_opportunitySource)
	ImageView mIvOpportunitySource;
	@BindView(R.id.iv_delOpportunitySource)
	ImageView mIvDelOpportunitySource;
	@BindView(R.id.ll_second_source)
	LinearLayout mLlSecondSource;
	@BindView(R.id.tv_second_source_name)
	TextView mTvSecondSourceName;
	@BindView(R.id.tv_second_source_value)
	TextView mTvSecondSourceValue;
	@BindView(R.id.iv_second_source_arrow)
	ImageView mIvSecondSourceArrow;
	@BindView(R.id.ll_third_source)
	LinearLayout mLlThirdSource;
	@BindView(R.id.tv_third_source_name)
	TextView mTvThirdSourceName;
	@BindView(R.id.tv_third_source_value)
	TextView mTvThirdSourceValue;
	@BindView(R.id.iv_third_source_arrow)
	ImageView mIvThirdSourceArrow;
	@BindView(R.id.ll_source)
	LinearLayout mLlSource;
	@BindView(R.id.ll_custom_field_list)
	LinearLayout mLlCustomFieldList;

	/**
	 * Installs the listener on whatever menuPopup currently holds. showOppWithFlag and
	 * showOppStatus build a new OppMenuPopup and call this again; without that call the new popup
	 * would have no listener.
	 */
	private void setupMenu() {
		menuPopup.setMenuListener(new OppMenuPopup.OppMenuListener() {
			@Override
			public void onProgressClick() {
				// The dot that opens this menu is shown only when oppBean is non-null (see
				// initView and showOppOwner), so oppBean.getId() is read here on a loaded record.
				// The data extra joins the opportunity id, the user id and a per-entry code with
				// commas.
				Intent investEventIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
				investEventIntent.putExtra("data", oppBean.getId() + "," + SessionManager.userId + ",3");
				investEventIntent.putExtra("url", ApiUrls.getInvestEventUrl());
				startActivity(investEventIntent);
			}

			@Override
			public void onServiceClick() {
				Intent investEventIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
				investEventIntent.putExtra("data", oppBean.getId() + "," + SessionManager.userId + ",4");
				investEventIntent.putExtra("url", ApiUrls.getInvestEventUrl());
				startActivity(investEventIntent);
			}

			@Override
			public void onPaymentClick() {
				Intent investPaymentIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
				investPaymentIntent.putExtra("data", oppBean.getId() + "," + SessionManager.userId + ",2");
				investPaymentIntent.putExtra("url", ApiUrls.getInvestPaymentUrl());
				startActivity(investPaymentIntent);
			}

			@Override
			public void onInternalTeamClick() {
				// Setting refreshOnResume makes the next onResume call saveOpp with oppBean. A
				// RESULT_OK reply on request code 1089 finishes this screen instead.
				refreshOnResume = true;
				Intent internalTeamIntent = new Intent(activity, WebOpportunityListActivity.class);
				// Unlike the other entries, the user id comes first here and the opportunity id
				// second.
				internalTeamIntent.putExtra("data", SessionManager.userId + "," + oppBean.getId() + ",3");
				internalTeamIntent.putExtra("url", ApiUrls.getTeamUrl());
				startActivityForResult(internalTeamIntent, 1089);
			}

			@Override
			public void onOppExtendClick() {
				// Saving happens before the extension screen opens. pendingExtendSave tells
				// showOppWithFlag (success) or showOppStatus (failure) to open that screen, or to
				// ask first.
				refreshOnResume = true;
				if (oppBean.getId() == null) {
					showWarning("获取线索ID失败, 请确认该线索是否已创建成功");
				} else {
					pendingExtendSave = true;
					// A null result means collectOppBean has already shown a warning.
					// pendingExtendSave then stays set until the next onResume clears it.
					OppBean collected = collectOppBean();
					if (collected != null) {
						((OppDetailPresenter) presenter).saveOppWithFlag(activity, collected, enableExtend);
					}
				}
			}

			@Override
			public void onUseExtendChanged(boolean enableExtend) {
				// The progress arrow is hidden while extension info is on, matching the checks in
				// onClick that lock the status and win time. The save below passes useExtend true,
				// so showOppWithFlag rebuilds the menu rather than finishing the screen.
				B2bOpportunityCreateEditActivity.this.enableExtend = enableExtend;
				mIvProgressState.setVisibility(B2bOpportunityCreateEditActivity.this.enableExtend ? View.INVISIBLE : View.VISIBLE);
				showWarning(enableExtend ? "当前状态: 使用扩展信息" : "当前状态: 不使用扩展信息");
				if (collectOppBean() != null) {
					((OppDetailPresenter) presenter).saveOppWithFlag(activity, collectOppBean(), true);
				}
			}
		});
	}

	@Override
	@OnClick({R.id.iv_titleBack, R.id.iv_titleRightDot,
			R.id.iv_delOppName,
			R.id.iv_delProgressState,
			R.id.iv_delReceiveState,
			R.id.iv_delOpportunityIntroduction,
			R.id.tv_addProduct, R.id.iv_openProductLayout,
			R.id.tv_addContact, R.id.iv_openContact,
			R.id.iv_openCollaboratorLayout, R.id.tv_addCollaborator,
			R.id.iv_delOppWinTime,
			R.id.iv_delOpportunitySource,
			R.id.tv_progressState,
			R.id.tv_receiveState,
			R.id.tv_opportunitySource,
			R.id.tv_second_source_value,
			R.id.tv_third_source_value,
			R.id.tv_titleSave,
			R.id.tv_oppWinTime,
			R.id.tv_address,
			R.id.tv_titleSave2})
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.tv_address:
				AppUtils.hideKeyboard(activity);
				showAddressPicker();
				break;
			case R.id.iv_openProductLayout:
				// Each arrow's selected state doubles as its section's expanded flag, and
				// markSectionOpen reads that same state later. All three start selected in
				// loadData.
				mIvOpenProductLayout.setSelected(!mIvOpenProductLayout.isSelected());
				setViewVisible(mRclDataProduct, mIvOpenProductLayout.isSelected());
				break;
			case R.id.iv_openContact:
				mIvOpenContact.setSelected(!mIvOpenContact.isSelected());
				setViewVisible(mRclDataContact, mIvOpenContact.isSelected());
				break;
			case R.id.iv_openCollaboratorLayout:
				mIvOpenCollaboratorLayout.setSelected(!mIvOpenCollaboratorLayout.isSelected());
				setViewVisible(mRclDataCollaborator, mIvOpenCollaboratorLayout.isSelected());
				break;
			case R.id.tv_addProduct:
				AppUtils.hideKeyboard(activity);
				// The picked product comes back on request code 4, where a product whose name
				// matches an existing one is refused.
				intent = new Intent(activity, OppProductSelectListActivity.class);
				startActivityForResult(intent, 4);
				break;
			case R.id.tv_addContact:
				AppUtils.hideKeyboard(activity);
				IntentNavigator.openB2bContactList(activity);
				break;
			case R.id.tv_addCollaborator:
				AppUtils.hideKeyboard(activity);
				// The partner picker gets the customer company id and the current partner list.
				// Its result on code 11 replaces the whole partner list.
				intent = new Intent(activity, AddPartnerListActivity.class);
				intent.putExtra(Consts.companyIdKey, companyId);
				intent.putExtra(Consts.dataKey, (ArrayList<PartnerBean>) partners);
				startActivityForResult(intent, 11);
				break;
			// No dirty assignment here, because the name field's TextWatcher from initEvents sets
			// dirty when the text changes.
			case R.id.iv_delOppName:
				clearText(mEtOppName);
				break;
			// These rows are TextViews without a dirty watcher, so dirty is set by hand. Clearing
			// the status also fires progressWatcher when it is attached, and its empty-text branch
			// hides the win-time and payment rows.
			case R.id.iv_delProgressState:
				clearText(mTvProgressState);
				dirty = true;
				break;
			case R.id.iv_delReceiveState:
				clearText(mTvReceiveState);
				dirty = true;
				break;
			// Only the label is cleared; businessOrigin and any second- or third-source picks keep
			// their values.
			case R.id.iv_delOpportunitySource:
				clearText(mTvOpportunitySource);
				dirty = true;
				break;
			case R.id.iv_delOppWinTime:
				// While extension info is on, the win time can be neither cleared nor picked; the
				// tv_oppWinTime case below applies the same lock.
				if (enableExtend) {
					showWarning("已使用扩展信息，日期不可更改");
				} else {
					clearText(mTvOppWinTime);
					dirty = true;
				}
				break;
			case R.id.iv_delOpportunityIntroduction:
				clearText(mEtOpportunityIntroduction);
				break;
			case R.id.iv_titleRightDot:
				AppUtils.hideKeyboard(activity);
				menuPopup.show(v);
				break;
			// A confirmation is shown only when edits exist or a new record is being created.
			// Leaving reports RESULT_OK whenever any earlier save in this session succeeded.
			case R.id.iv_titleBack:
				AppUtils.hideKeyboard(activity);
				if (dirty || creating) {
					String message = dirty ? "确定要放弃此次编辑？" : "是否退出创建，放弃保存？";
					DialogUtils.showConfirmDialog(activity, message, new PromptDialog.PromptListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onConfirm() {
							finishWithResult(saveSucceeded, null);
						}
					});
				} else {
					finishWithResult(saveSucceeded, null);
				}
				break;
			case R.id.tv_opportunitySource: //机会来源
				AppUtils.hideKeyboard(activity);
				// The items come from originNames and originIds, which loadBusinessOrigins fills.
				// Until that reply arrives both arrays are empty and the popup lists nothing. The
				// item whose name equals the current label is marked selected.
				KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
				List<KeyValueBean> initData = new ArrayList<>();
				for (int i = 0; i < originNames.length; i++) {
					initData.add(new KeyValueBean(originIds[i], originNames[i], originNames[i].equals(mTvOpportunitySource.getText().toString())));
				}
				popup.setItems(initData);
				popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
					@Override
					public void onItemSelected(KeyValueBean item) {
						setTextOrEmpty(mTvOpportunitySource, item.getName());
						dirty = true;
						// The selected code is matched back to a BusinessOriginBean by id. If no
						// bean matches, businessOrigin keeps its previous value.
						for (BusinessOriginBean businessOriginBean : originList) {
							if (businessOriginBean.getId().equals(item.getCode())) {
								businessOrigin = businessOriginBean;
								break;
							}
						}
						// preInstallId sets the caption of the second-source row, and each case
						// first clears earlier picks through resetSecondSource. A null id behaves
						// like case 0, and ids not listed leave the row hidden. For example, an
						// origin with preInstallId 2 shows a row captioned 推荐客户, and tapping its
						// value opens the company picker on request code 1079.
						if (businessOrigin.getPreInstallId() != null) {
							switch (businessOrigin.getPreInstallId()) {
								case 0:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("具体来源");
									mTvSecondSourceValue.setHint("具体来源");
									break;
								case 1:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("推荐员工");
									mTvSecondSourceValue.setHint("推荐员工");
									break;
								case 2:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("推荐客户");
									mTvSecondSourceValue.setHint("推荐客户");
									break;
								case 4:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("到访门店");
									mTvSecondSourceValue.setHint("到访门店");
									break;
								case 5:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("渠道/中介名称");
									mTvSecondSourceValue.setHint("渠道/中介名称");
									break;
								case 22:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("推荐个人");
									mTvSecondSourceValue.setHint("推荐个人");
									break;
								case 15:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("活动名称");
									mTvSecondSourceValue.setHint("活动名称");
									break;
								case 14:
									resetSecondSource();
									mLlSecondSource.setVisibility(View.VISIBLE);
									mTvSecondSourceName.setText("战役名称");
									mTvSecondSourceValue.setHint("战役名称");
									break;
								default:
									resetSecondSource();
									break;
							}
						} else {
							resetSecondSource();
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("具体来源");
							mTvSecondSourceValue.setHint("具体来源");
						}
					}
				});
				popup.showAtBottom(mTitleLayout);
				break;
			// This uses the same preInstallId split as the popup above. Ids 0 and null open the
			// custom origin list (1092), 1 the colleague picker (1081), 2 the company picker
			// (1079) and 22 the contact picker (1091). Ids 4, 5, 14 and 15 fetch a content list
			// through loadOriginContents. businessOrigin must already be set, which holds once the
			// row has been made visible by a choice or by bindPageData.
			case R.id.tv_second_source_value:
				AppUtils.hideKeyboard(activity);
				if (businessOrigin.getPreInstallId() != null) {
					switch (businessOrigin.getPreInstallId()) {
						case 0:
							intent = new Intent(activity, CustomOriginListActivity.class);
							intent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
							startActivityForResult(intent, 1092);
							break;
						case 1:
							intent = new Intent(activity, ColleagueListActivity.class);
							intent.putExtra(Consts.EXTRA_SELECT_MODE, true);
							startActivityForResult(intent, 1081);
							break;
						case 2:
							intent = new Intent(activity, OrgCompanySelectListActivity.class);
							startActivityForResult(intent, 1079);
							break;
						case 4:
							loadOriginContents();
							break;
						case 5:
							loadOriginContents();
							break;
						case 22:
							intent = new Intent(activity, ChooseEOContactActivity.class);
							startActivityForResult(intent, 1091);
							break;
						case 15:
							loadOriginContents();
							break;
						case 14:
							loadOriginContents();
							break;
						default:
							resetSecondSource();
							break;
					}
				} else {
					intent = new Intent(activity, CustomOriginListActivity.class);
					intent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
					startActivityForResult(intent, 1092);
				}
				break;
			case R.id.tv_third_source_value:
				AppUtils.hideKeyboard(activity);
				// The superior-contact picker is scoped to originCompanyId, which was set when a
				// company came back on code 1079. Its result arrives on code 1080.
				intent = new Intent(activity, ChooseSuperiorActivity.class);
				intent.putExtra(Consts.companyIdKey, originCompanyId);
				startActivityForResult(intent, 1080);
				break;
			case R.id.tv_progressState://项目进展情况
				// While extension info is on the status cannot change. Otherwise CommonUtils
				// builds the allowed next states from the stored status and the current label.
				if (enableExtend) {
					DialogUtils.showMessageDialog(activity, "已经打开扩展信息，此处不能改变线索状态", null, false);
				} else {
					AppUtils.hideKeyboard(activity);
					List<KeyValueBean> progressStateDatas = CommonUtils.getOppStatusList(activity, oppBean.getStatus(), getTextValue(mTvProgressState));
					// An empty list means no further transition is allowed from the current
					// status, so no popup is shown.
					if (!CommonUtils.isNotEmpty(progressStateDatas)) {
						showWarning("该状态下, 不可再更改其他状态了");
					} else {
						CommonUtils.showB2bListPopup(activity, progressStateDatas, mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
							@Override
							public void onItemSelected(KeyValueBean item) {
								// Choosing the state already shown changes nothing, so dirty stays
								// as it was.
								if (!item.getName().equals(mTvProgressState.getText())) {
									setTextOrEmpty(mTvProgressState, item.getName());
									dirty = true;
								}
							}
						});
					}
				}
				break;
			case R.id.tv_receiveState://收款情况
				AppUtils.hideKeyboard(activity);
				// Tag group 10 is the same group collectOppBean uses to turn this label back into
				// gatherProgress.
				CommonUtils.showSingleChoicePopup(activity, 10, getTextValue(mTvReceiveState), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
					@Override
					public void onItemSelected(KeyValueBean item) {
						setTextOrEmpty(mTvReceiveState, item.getName());
						dirty = true;
					}
				});
				break;
			case R.id.tv_oppWinTime://赢得时间
				if (enableExtend) {
					showWarning("已使用扩展信息，日期不可更改");
				} else {
					AppUtils.hideKeyboard(activity);
					// onDateSelected writes the picked text into mTvOppWinTime. collectOppBean
					// later parses that text with DateFormatter to build the ISO win time.
					DateTimePickers.showDateTimePicker(activity, true, true, mTvOppWinTime, null, new DateTimePickers.DateTimeSelectListener() {
						@Override
						public void onDateSelected(String time, boolean isNow) {
							setTextOrEmpty(mTvOppWinTime, time);
							dirty = true;
						}

						@Override
						public void onDateTimeSelected(String timeShow, String timeApi, boolean isNow) {

						}
					});
				}
				break;
			// collectOppBean runs twice: first as a check, where null means a warning was already
			// shown, then again to build the bean that is saved. Both save buttons behave the
			// same; initView shows tv_titleSave when editing and tv_titleSave2 when creating.
			case R.id.tv_titleSave:
				if (collectOppBean() != null) {
					((OppDetailPresenter) presenter).saveOppWithFlag(activity, collectOppBean(), false);
				}
				break;
			case R.id.tv_titleSave2:
				if (collectOppBean() != null) {
					((OppDetailPresenter) presenter).saveOppWithFlag(activity, collectOppBean(), false);
				}
				break;
		}
	}

	/**
	 * Hides both source rows and clears every origin pick except businessOrigin itself, so picks
	 * made for one origin are not saved under another.
	 */
	public void resetSecondSource() {
		mLlSecondSource.setVisibility(View.GONE);
		mTvSecondSourceName.setText(null);
		mTvSecondSourceValue.setText(null);
		mTvSecondSourceValue.setHint(null);
		mLlThirdSource.setVisibility(View.GONE);
		mTvThirdSourceValue.setText(null);
		originContactId = null;
		originCompanyId = null;
		originContactName = null;
		originCompanyName = null;
		businessOriginContent = null;
	}

	/**
	 * Returns a copy of oppBean overlaid with the form values, or null after showing a message.
	 * Starting from a clone keeps fields the form does not show. In create mode the first call
	 * also replaces a null oppBean with an empty bean, which stays in place afterwards.
	 */
	private OppBean collectOppBean() {
		OppBean saveBean = new OppBean();
		//使saveBean拥有oppBean的值
		if (oppBean == null) {
			oppBean = new OppBean();
		}
		try {
			// If cloning fails, saveBean stays the fresh empty bean made above.
			saveBean = (OppBean) oppBean.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// An empty name stops the save; the null assigned here is what the method returns.
		if (isTextEmpty(mEtOppName)) {
			showWarning("机会名称不可为空");
			saveBean = null;
		} else {
			// A company passed in the intent wins; otherwise the cloned customer id and name are
			// written back unchanged.
			if (companyBean != null) {
				saveBean.setOrgCustomerId(companyBean.getId());
				saveBean.setOrgCustomerName(companyBean.getName());
			} else {
				saveBean.setOrgCustomerName(saveBean.getOrgCustomerName());
				saveBean.setOrgCustomerId(saveBean.getOrgCustomerId());
			}
			saveBean.setName(getTextValue(mEtOppName));
			// The status label is turned into a value through tag group 9. The won checks below
			// run only when saveBean.isWon() is true after that value is set.
			saveBean.setStatus(B2bUtils.getTagValue(activity, getTextValue(mTvProgressState), 9));
			if (saveBean.isWon()) {
				if (!CommonUtils.isNotEmpty(oppProducts)) {
					DialogUtils.showMessageDialog(activity, "请至少添加一个产品", null, false);
					return null;
				} else {
					// Products are checked in order and the first failure stops the save with its
					// message. Per product the order is start date, end date, quantity greater
					// than 0, discount greater than 0, total of 0 or more, start before end, start
					// not equal to end, and both dates after the win time. For example, a product
					// with a start date but no end date fails at the second check.
					for (OppProductNewBean product : oppProducts) {
						if (TextUtils.isEmpty(product.getServiceStartDate())) {
							DialogUtils.showMessageDialog(activity, "请填写" + product.getName() + "产品的交付开始时间", null, false);
							return null;
						} else if (TextUtils.isEmpty(product.getServiceEndDate())) {
							DialogUtils.showMessageDialog(activity, "请填写" + product.getName() + "产品的交付结束时间", null, false);
							return null;
						} else if (product.getNumber() == null || product.getNumber() <= 0) {
							DialogUtils.showMessageDialog(activity, "请为" + product.getName() + "产品填写数量", null, false);
							return null;
						} else if (product.getDiscount() == null || product.getDiscount() <= 0) {
							DialogUtils.showMessageDialog(activity, "请为" + product.getName() + "产品填写折扣", null, false);
							return null;
						} else if (product.getTotal() == null || product.getTotal() < 0) {
							DialogUtils.showMessageDialog(activity, "请为" + product.getName() + "产品填写实际价格", null, false);
							return null;
						} else if (!CommonUtils.isAfterFirstDateIso(product.getServiceStartDate(), product.getServiceEndDate())) {
							DialogUtils.showMessageDialog(activity, product.getName() + "产品的交付开始时间晚于结束时间，不合理", null, false);
							return null;
						} else if (CommonUtils.isEqualFirstDateIso(product.getServiceStartDate(), product.getServiceEndDate())) {
							DialogUtils.showMessageDialog(activity, product.getName() + "产品的交付开始时间等于结束时间，不合理", null, false);
							return null;
						} else if (!CommonUtils.isAfterFirstDateIsoParams(getTextValue(mTvOppWinTime), product.getServiceStartDate()) ||
								!CommonUtils.isAfterFirstDateIsoParams(getTextValue(mTvOppWinTime), product.getServiceEndDate())) {
							DialogUtils.showMessageDialog(activity, product.getName() + "产品的交付时间早于或等于赢得时间，不合理", null, false);
							return null;
						}
					}
				}
			}
			// The activity's own list objects are passed in, not copies.
			saveBean.setGatherProgress(B2bUtils.getTagValue(activity, getTextValue(mTvReceiveState), 10));
			saveBean.setDescription(getTextValue(mEtOpportunityIntroduction));
			saveBean.setOppProductNewList(oppProducts);
			saveBean.setOppRelatedOrgContactList(oppContacts);
			saveBean.setPartnerList(partners);
			saveBean.setEnableInformation(enableExtend);
			// The owner is always set to the current session user, whatever the cloned bean held.
			saveBean.setOwnerId(SessionManager.userId);
			try {
				// The win-time text is parsed and written as ISO 8601 without milliseconds. If
				// parsing throws ParseException the cloned win time is kept.
				saveBean.setWinTime(ISO8601Utils.format(DateFormats.DateFormatter.parse(getTextValue(mTvOppWinTime)), false));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			saveBean.setBusinessOrigin(businessOrigin);
			saveBean.setBusinessOriginContent(businessOriginContent);
			saveBean.setOriginCompanyId(originCompanyId);
			saveBean.setOriginCompanyName(originCompanyName);
			saveBean.setOriginContactId(originContactId);
			saveBean.setOriginContactName(originContactName);

			// Child rows exist only for types 1–5, so the value index k skips other types. Types
			// 1–2 read the EditText and types 3–5 read the TextView; other types are left as cloned.
			int k = -1;
			for (int i = 0; i < mLlCustomFieldList.getChildCount(); i++) {
				LinearLayout customField = (LinearLayout) mLlCustomFieldList.getChildAt(i);
				int type;
				do {
					k++;
					type = saveBean.getCustomValueList().get(k).getCustomFieldType();
				} while (type < 1 || type > 5);
				if (type == 1 || type == 2) {
					saveBean.getCustomValueList().get(k).setValue(((EditText) customField.findViewById(R.id.et_value)).getText().toString());
				} else if (type == 3 || type == 4 || type == 5) {
					saveBean.getCustomValueList().get(k).setValue(((TextView) customField.findViewById(R.id.tv_value)).getText().toString());
				}
			}

			// The picker's 全部 entries and a null province are saved as empty strings.
			saveBean.setProvince(province == null ? "" : province);
			saveBean.setCity(city == null || city.equals("全部") ? "" : city);
			saveBean.setDistrict(district == null || district.equals("全部") ? "" : district);

			Logger.logDebug("createSaveOppBean: " + saveBean.toString());
		}
		return saveBean;
	}

	/**
	 * Other methods cast presenter to OppDetailPresenter, so any override of
	 * createOppDetailPresenter must return that type or a subclass of it.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return createOppDetailPresenter();
	}

	protected OppDetailPresenter createOppDetailPresenter() {
		return new OppDetailPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_b2b_opportunity_create_edit;
	}

	/**
	 * Set from the intent. When present it supplies the title and companyId and overrides the
	 * customer in collectOppBean.
	 */
	private B2bCompanyBean companyBean;
	private OppBean oppBean;                          //代表外部传递过来的基本信息
	private OppMenuPopup menuPopup;
	private List<OppProductNewBean> oppProducts;            //代表产品列表的数据
	private List<OppRelatedOrgContactBean> oppContacts;     //代表联系人列表的数据
	private List<PartnerBean> partners;                     //代表协作人列表的数据
	/**
	 * The customer company id, passed to the partner picker.
	 */
	private Long companyId;
	private boolean enableExtend = false;                    //使用扩展信息
	/**
	 * Once true, every later finishWithResult reports RESULT_OK, even when the user then discards
	 * further edits.
	 */
	private boolean saveSucceeded = false;
	private ProgressWatcher progressWatcher = new ProgressWatcher();

	/**
	 * Row positions recorded when a product, contact or partner row is opened. onActivityResult
	 * uses them to replace or remove that row; each stays -1 until a row is opened.
	 */
	private int editedProductPos = -1;
	private int editedContactPos = -1;
	private int editedPartnerPos = -1;
	/**
	 * Starts true, so the first onResume in edit mode also calls saveOpp with the intent's bean.
	 */
	private boolean refreshOnResume = true;
	/**
	 * Set by initView from whether an oppBean was passed in.
	 */
	private boolean creating = false;
	private boolean pendingExtendSave = false;                     //保存成功后进入扩展信息
	/**
	 * Starts true so that create mode stays editable. bindPageData recomputes it from the record
	 * in edit mode.
	 */
	private boolean haveEo = true;
	/**
	 * Reset by bindPageData, set by edits and by handler message 2, and read by both back paths to
	 * decide whether to ask before leaving.
	 */
	private boolean dirty = false;   //针对用户操作机会是否被修改

	@Override
	protected void initViews() {
		// The address row stays disabled until loadingFinished or bindPageData, whichever runs
		// second, has computed the picker indices.
		super.initViews();
		companyBean = getIntent().getParcelableExtra("b2bCompanyBean");
		oppBean = getIntent().getParcelableExtra("b2bOppBean");
		mTvAddress.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				//在子线程中加载地址数据
				loadAddressData();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a flag set just before a child screen opened
		// is still set here. Clearing pendingExtendSave on every resume means a save that never
		// answered cannot open the extension screen later.
		if (refreshOnResume) {
			if (oppBean != null) {
				Logger.logDebug("由内部团队返回,刷新当前页面数据");
				((OppDetailPresenter) presenter).saveOpp(activity, oppBean);
			}
		}
		refreshOnResume = false;
		pendingExtendSave = false;
	}

	@Override
	protected void initView() {
		Log.d("TAG", "initTitleView: " + (companyBean != null));
		// The title and companyId come from the intent company if present, otherwise from the
		// record. With neither, the title is the create caption and companyId is null.
		if (companyBean != null) {
			Log.d("TAG", "initTitleView: " + companyBean.getName());
			setTextOrEmpty(mTvTitleName, companyBean.getName());
			companyId = companyBean.getId();
		} else {
			setTextOrEmpty(mTvTitleName, oppBean == null ? "创建项目机会" : oppBean.getOrgCustomerName());
			companyId = oppBean == null ? null : oppBean.getOrgCustomerId();
		}
		setTextOrEmpty(mTvTitleSave, "保存");
		setTextOrEmpty(mTvTitleSave2, "保存");
		// Create and edit modes show different save buttons, and the menu dot is hidden when
		// creating. showOppOwner may later hide the dot again.
		if (oppBean == null) {//创建情况下
			creating = true;
			setViewVisible(mTvTitleSave2, true);
			setViewVisible(mTvTitleSave, false);
			setViewVisible(mIvTitleRightDot, false); //创建情况下，右上角点不出来
		} else {                          //编辑情况下
			creating = false;
			setViewVisible(mTvTitleSave2, false);
			setViewVisible(mTvTitleSave, true);
			setViewVisible(mIvTitleRightDot, true); //编辑情况下，右上角点一直出来
		}
	}

	@Override
	protected void loadData() {
		// The lists start empty so that adding rows works in create mode. In edit mode
		// bindPageData replaces them with the record's lists.
		oppProducts = new ArrayList<>();
		oppContacts = new ArrayList<>();
		partners = new ArrayList<>();
		mIvOpenProductLayout.setSelected(true);
		mIvOpenContact.setSelected(true);
		mIvOpenCollaboratorLayout.setSelected(true);

		// The menu starts with the status name read through tag group 9, or with a null status
		// when creating.
		menuPopup = new OppMenuPopup(activity, oppBean, B2bUtils.getTagName(activity, oppBean != null ? oppBean.getStatus() : null, 9));
		//产品列表
		productAdapter = new OppProductAdapter();
		// Nested scrolling is turned off on each list, and setHasFixedSize is set on each.
		CommonUtils.setupRecyclerWithSpacing(activity, mRclDataProduct, productAdapter, 15, 15);
		mRclDataProduct.setNestedScrollingEnabled(false);
		mRclDataProduct.setHasFixedSize(true);
		//协作人列表
		partnerAdapter = new PartnerAdapter();
		CommonUtils.setupRecyclerWithSpacing(activity, mRclDataCollaborator, partnerAdapter, 15, 15);
		mRclDataCollaborator.setNestedScrollingEnabled(false);
		mRclDataCollaborator.setHasFixedSize(true);
		//对接人列表
		contactAdapter = new OppRelatedContactAdapter();
		CommonUtils.setupRecyclerWithSpacing(activity, mRclDataContact, contactAdapter, 15, 15);
		mRclDataContact.setNestedScrollingEnabled(false);
		mRclDataContact.setHasFixedSize(true);

		//加载用户信息，完成后填充页面数据
		((OppDetailPresenter) presenter).loadOpp();
	}

	@Override
	protected void initEvents() {
		// The watchers compare against oppBean's values, so filling the form from oppBean in
		// bindPageData does not set dirty. In create mode any change sets it.
		super.initEvents();
		mEtOppName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (oppBean == null || (oppBean != null && !mEtOppName.getText().toString().equals(oppBean.getName()))) {
					dirty = true;
				}
			}
		});
		mEtOpportunityIntroduction.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (oppBean == null || (oppBean != null && !mEtOpportunityIntroduction.getText().toString().equals(oppBean.getDescription()))) {
					dirty = true;
				}
			}
		});

		//产品列表点击进入编辑
		productAdapter.setOnItemClickListener(this);
		//对接人列表点击进入编辑
		contactAdapter.setOnItemClickListener(this);
		// editedPartnerPos is stored before a child screen opens so that the result on code 3 or
		// 1097 updates the right partner. The tv_name tap opens the company detail and the tv_type
		// tap opens the type selector.
		partnerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				Log.d("TAG", "onItemChildClick: " + position);
				editedPartnerPos = position;
				PartnerBean bean = (PartnerBean) adapter.getData().get(position);
				Intent intent;
				switch (view.getId()) {
					case R.id.tv_name:
						intent = new Intent(activity, B2bCompanyDetailViewActivity.class);
						intent.putExtra(Consts.companyIdKey, bean.getOrgCompany().getId());
						intent.putExtra("params", 5);
						intent.putExtra("haveEO", haveEo);
						startActivityForResult(intent, 3);
						break;
					case R.id.tv_type:
						// The selector works on plain PartnerTypeBean values, so each link's inner
						// type is collected into currentTypes.
						List<PartnerTypeBean> currentTypes = new ArrayList<>();
						List<PartnerOppPartnerTypeBean> oppPartnerTypes = bean.getTypeList();
						for (PartnerOppPartnerTypeBean oppPartnerType : oppPartnerTypes) {
							currentTypes.add(oppPartnerType.getOppPartnerType());
						}
						intent = new Intent(activity, PartnerTypeSelectActivity.class);
						intent.putExtra(Consts.typeKey, (ArrayList<PartnerTypeBean>) currentTypes);
						intent.putExtra("globalId", 1);
						startActivityForResult(intent, 1097);
						break;
				}
			}
		});
		setupMenu();
	}

	/**
	 * Fills the form from oppBean in edit mode, or applies create-mode defaults. dirty is reset
	 * first so that filling the form does not count as an edit.
	 */
	private void bindPageData() {
		dirty = false;
		if (oppBean == null) { //如果没传递oppBean过来
			enableExtend = false;    //创建机会默认不使用扩展信息
			// New records start at the 线索 status and cannot change it. progressWatcher is attached
			// only after that text is set, so it does not run for this value.
			setTextOrEmpty(mTvProgressState, "线索");
			mTvProgressState.setEnabled(false);
			setViewVisible(mLineReceiveState, false);
			setViewVisible(mLlReceiveState, false);
			setViewVisible(mLlOppWinTime, false);
			mTvProgressState.addTextChangedListener(progressWatcher);
			loadBusinessOrigins();

			// If the address data has already been parsed, the picker indices are computed here.
			// Otherwise loadingFinished computes them when the parse ends. Any name not found
			// falls back to index 0.
			addressBound = true;
			if (addressDataLoaded) {
				provinceIndex = province != null ?
						(provinceList.indexOf(province) != -1 ?
								provinceList.indexOf(province) : 0) : 0;
				cityIndex = city != null ?
						(cityList.get(provinceIndex).indexOf(city) != -1 ?
								cityList.get(provinceIndex).indexOf(city) : 0) : 0;
				districtIndex = district != null ?
						(districtList.get(provinceIndex).get(cityIndex).indexOf(district) != -1 ?
								districtList.get(provinceIndex).get(cityIndex).indexOf(district) : 0) : 0;
				mTvAddress.setEnabled(haveEo);
			}
		} else {
			// The stored origin picks are copied into the fields so that an unchanged save writes
			// them back.
			businessOrigin = oppBean.getBusinessOrigin();
			originContactId = oppBean.getOriginContactId();
			originCompanyId = oppBean.getOriginCompanyId();
			originContactName = oppBean.getOriginContactName();
			originCompanyName = oppBean.getOriginCompanyName();
			businessOriginContent = oppBean.getBusinessOriginContent();

			enableExtend = oppBean.isEnableInformation();
			mIvProgressState.setVisibility(enableExtend ? View.INVISIBLE : View.VISIBLE);
			//1.机会名称---可编辑
			setTextOrEmpty(mEtOppName, oppBean.getName());
			//2.机会状态---可编辑
			Integer statusKey = oppBean.getStatus();
			setTextOrEmpty(mTvProgressState, B2bUtils.getTagName(activity, statusKey, 9));
			//3.显示赢得时间
			if (oppBean.isIntention() || oppBean.isForecast() || oppBean.isWon() || oppBean.isClose()) {
				setViewVisible(mLlOppWinTime, true);
				if (oppBean.isWon() || oppBean.isClose()) {
					mTvOppWinTime.setEnabled(false);
				} else {
					mTvOppWinTime.setEnabled(true);
				}
			} else {
				setViewVisible(mLlOppWinTime, false);
			}
			//4.收款情况---可编辑
			if (oppBean.isWon() || oppBean.isClose() || oppBean.isEnd()) {
				setViewVisible(mLineReceiveState, true);
				setViewVisible(mLlReceiveState, true);
				setTextOrEmpty(mTvReceiveState, B2bUtils.getTagName(activity, oppBean.getGatherProgress(), 10));
			} else {
				setViewVisible(mLineReceiveState, false);
				setViewVisible(mLlReceiveState, false);
			}

			// A won record detaches progressWatcher and locks the status. When haveEo is true the
			// block further down enables mTvProgressState again, so its final state depends on
			// both.
			if (oppBean.isWon()) {
				mTvProgressState.removeTextChangedListener(progressWatcher);
				mTvProgressState.setEnabled(false);
			} else {
				mTvProgressState.addTextChangedListener(progressWatcher);
				mTvProgressState.setEnabled(true);
			}
			//5.产品列表---可编辑
			oppProducts = oppBean.getOppProductNewList();
			// Only non-empty lists are handed to the adapters.
			if (CommonUtils.isNotEmpty(oppProducts)) {
				productAdapter.setNewData(oppProducts);
			}
			//6.联系人列表（对接人）---可编辑
			oppContacts = oppBean.getOppRelatedOrgContactList();
			if (CommonUtils.isNotEmpty(oppContacts)) {
				contactAdapter.setNewData(oppContacts);
			}
			//7.协作人列表---可编辑
			partners = oppBean.getPartnerList();
			if (CommonUtils.isNotEmpty(partners)) {
				partnerAdapter.setNewData(partners);
			}
			//8.一线数据-需求说明---可编辑
			setTextOrEmpty(mEtOpportunityIntroduction, oppBean.getDescription());
			//9.一线数据-赢得时间---可编辑
			setTextOrEmpty(mTvOppWinTime, CommonUtils.formatDateShort(oppBean.getWinTime()));
			//haveEo: 当前用户对该机会有编辑权限，且机会状态不在 4、8、9、10、11 之列时为 true
			haveEo = oppBean.isHaveEO() && oppBean.getStatus() != 4 && oppBean.getStatus() != 8 &&
					oppBean.getStatus() != 9 && oppBean.getStatus() != 10 && oppBean.getStatus() != 11;
			// Rows are rebuilt in list order, and types outside 1 to 5 get no row. collectOppBean
			// depends on that order to match rows to values.
			mLlCustomFieldList.removeAllViews();
			List<CustomFieldBean> customFieldList = oppBean.getCustomValueList();
			if (customFieldList != null) {

				for (final CustomFieldBean field : customFieldList) {
					if (field.getCustomFieldType() == 1 || field.getCustomFieldType() == 2) {
						View view = View.inflate(this, R.layout.view_custom_field_item_three, null);
						((TextView) view.findViewById(R.id.tv_name)).setText(field.getCustomFieldName());
						((EditText) view.findViewById(R.id.et_value)).setText(field.getValue());
						// Type 2 uses the same text row as type 1 but with a numeric keyboard.
						if (field.getCustomFieldType() == 2) {
							((EditText) view.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
						}
						if (haveEo) {
							view.findViewById(R.id.et_value).setEnabled(true);
						} else {
							view.findViewById(R.id.et_value).setEnabled(false);
						}
						mLlCustomFieldList.addView(view);
					} else if (field.getCustomFieldType() == 3 || field.getCustomFieldType() == 4 || field.getCustomFieldType() == 5) {
						final View fieldView = View.inflate(this, R.layout.view_custom_field_item_four, null);
						((TextView) fieldView.findViewById(R.id.tv_name)).setText(field.getCustomFieldName());
						((TextView) fieldView.findViewById(R.id.tv_value)).setText(field.getValue());
						fieldView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.hideKeyboard(activity);
								// Type 3 picks a date, type 4 picks one option, and type 5 opens
								// TagSelectDialog. Options are split on '-', so "A-B-C" gives the
								// options A, B and C.
								if (field.getCustomFieldType() == 3) {
									Calendar calendar = Calendar.getInstance();
									TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
									// The date range runs from 100 years before the current year
									// to 100 years after it, starting at today.
									pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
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
								} else if (field.getCustomFieldType() == 4) {
									String[] strings = field.getCustomFieldSelect().split("-");
									showStringChoiceDialog(strings, (TextView) fieldView.findViewById(R.id.tv_value));
								} else if (field.getCustomFieldType() == 5) {
									String[] strings = field.getCustomFieldSelect().split("-");
									// Every option gets code 0 and starts unselected. The dialog
									// receives the value TextView and its current text.
									List<KeyValueBean> list = new ArrayList();
									for (int i = 0; i < strings.length; i++) {
										list.add(new KeyValueBean(0, strings[i], false));
									}
									TagSelectDialog tagSelectDialog = new TagSelectDialog(activity, list, (TextView) fieldView.findViewById(R.id.tv_value));
									tagSelectDialog.show(mIvTitleRightDot, ((TextView) fieldView.findViewById(R.id.tv_value)).getText().toString());
								}
							}
						});
						if (haveEo) {
							fieldView.findViewById(R.id.tv_value).setEnabled(true);
						} else {
							fieldView.findViewById(R.id.tv_value).setEnabled(false);
						}
						mLlCustomFieldList.addView(fieldView);
					}
				}
			}

			// When province equals city, as for a municipality, the province is left out of the
			// shown address. For example, province P, city P and district D show as PD.
			province = oppBean.getProvince();
			city = oppBean.getCity();
			district = oppBean.getDistrict();
			Log.d("TAG", "initPageData: " + province + city + district);
			String detailAddress = (province != null && province.equals(city)) ?
					((city != null ? city : "") + (district != null ? district : "")) :
					((province != null ? province : "") + (city != null ? city : "") + (district != null ? district : ""));
			mTvAddress.setText(detailAddress);
			addressBound = true;
			if (addressDataLoaded) {
				provinceIndex = province != null ?
						(provinceList.indexOf(province) != -1 ?
								provinceList.indexOf(province) : 0) : 0;
				cityIndex = city != null ?
						(cityList.get(provinceIndex).indexOf(city) != -1 ?
								cityList.get(provinceIndex).indexOf(city) : 0) : 0;
				districtIndex = district != null ?
						(districtList.get(provinceIndex).get(cityIndex).indexOf(district) != -1 ?
								districtList.get(provinceIndex).get(cityIndex).indexOf(district) : 0) : 0;
				mTvAddress.setEnabled(haveEo);
				Log.d("TAG", "initPageData: 1111" + haveEo);
			}

			// haveEo decides whether the inputs, add buttons, arrows, hints and the menu's
			// extension entry are enabled or shown.
			if (haveEo) { //是否可编辑
				setViewVisible(mTvTitleSave, true);
				// setCompoundDrawables uses the drawable's bounds, so they are set to a 22dp
				// square here.
				int size = AppUtils.dpToPx(this, 22);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_enterprise_add_normal);
				drawable.setBounds(0, 0, size, size);

				mTvAddProduct.setCompoundDrawables(drawable, null, null, null);
				mTvAddProduct.setEnabled(true);

				mTvAddContact.setCompoundDrawables(drawable, null, null, null);
				mTvAddContact.setEnabled(true);

				mTvAddCollaborator.setCompoundDrawables(drawable, null, null, null);
				mTvAddCollaborator.setEnabled(true);

				menuPopup.setExtendVisible(true);

				mEtOppName.setEnabled(true);
				mTvProgressState.setEnabled(true);
				mTvReceiveState.setEnabled(true);
				mEtOpportunityIntroduction.setEnabled(true);
				mTvOppWinTime.setEnabled(true);
				mIvProgressState.setVisibility(View.VISIBLE);
				mTvReceiveState.setHint("收款情况");
				mIvReceiveState.setVisibility(View.VISIBLE);
				mIvOpenProductLayout.setVisibility(View.VISIBLE);
				mIvOpenContact.setVisibility(View.VISIBLE);
				mIvOpenCollaboratorLayout.setVisibility(View.VISIBLE);
				mEtOpportunityIntroduction.setHint("需求说明");
				mTvOppWinTime.setHint("赢得时间");
				mIvOppWinTime.setVisibility(View.VISIBLE);
				mEtOppName.setHint("线索名称");
				mTvProgressState.setHint("项目进展情况");
				mIvAddress.setVisibility(View.VISIBLE);
			} else { //不可编辑的情况下，按钮状态都不可点击
				setViewVisible(mTvTitleSave, false);

				mTvAddProduct.setCompoundDrawables(null, null, null, null);
				mTvAddProduct.setEnabled(false);

				mTvAddContact.setCompoundDrawables(null, null, null, null);
				mTvAddContact.setEnabled(false);

				mTvAddCollaborator.setCompoundDrawables(null, null, null, null);
				mTvAddCollaborator.setEnabled(false);

				menuPopup.setExtendVisible(false);

				mEtOppName.setEnabled(false);
				mTvProgressState.setEnabled(false);
				mTvReceiveState.setEnabled(false);
				mEtOpportunityIntroduction.setEnabled(false);
				mTvOppWinTime.setEnabled(false);
				mIvProgressState.setVisibility(View.GONE);
				mTvReceiveState.setHint(null);
				mIvReceiveState.setVisibility(View.GONE);
				mIvOpenProductLayout.setVisibility(View.GONE);
				mIvOpenContact.setVisibility(View.GONE);
				mIvOpenCollaboratorLayout.setVisibility(View.GONE);
				mEtOpportunityIntroduction.setHint(null);
				mTvOppWinTime.setHint(null);
				mIvOppWinTime.setVisibility(View.GONE);
				mEtOppName.setHint(null);
				mTvProgressState.setHint(null);
				mIvAddress.setVisibility(View.GONE);
			}
			// In edit mode the origin rows are always read-only, whatever haveEo is.
			mTvOpportunitySource.setEnabled(false);
			mTvOpportunitySource.setHint(null);
			mIvOpportunitySource.setVisibility(View.GONE);
			mTvSecondSourceValue.setEnabled(false);
			mTvSecondSourceValue.setHint(null);
			mIvSecondSourceArrow.setVisibility(View.GONE);
			mTvThirdSourceValue.setEnabled(false);
			mTvThirdSourceValue.setHint(null);
			mIvThirdSourceArrow.setVisibility(View.GONE);
			//机会来源
			if (oppBean.getBusinessOrigin() != null) {
				mTvOpportunitySource.setText(oppBean.getBusinessOrigin().getName());
				if (oppBean.getBusinessOrigin().getPreInstallId() != null) {
					switch (oppBean.getBusinessOrigin().getPreInstallId()) {
						case 0:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("具体来源");
							mTvSecondSourceValue.setHint(null);
							if (oppBean.getBusinessOriginContent() != null) {
								mTvSecondSourceValue.setText(oppBean.getBusinessOriginContent().getName());
							}
							break;
						case 1:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("推荐员工");
							mTvSecondSourceValue.setHint(null);
							mTvSecondSourceValue.setText(oppBean.getOriginContactName());
							break;
						case 2:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("推荐客户");
							mTvSecondSourceValue.setHint(null);
							mTvSecondSourceValue.setText(oppBean.getOriginCompanyName());
							mLlThirdSource.setVisibility(View.VISIBLE);
							mTvThirdSourceName.setText("推荐客户联系人");
							mTvThirdSourceValue.setHint(null);
							mTvThirdSourceValue.setText(oppBean.getOriginContactName());
							break;
						case 4:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("到访门店");
							mTvSecondSourceValue.setHint(null);
							if (oppBean.getBusinessOriginContent() != null) {
								mTvSecondSourceValue.setText(oppBean.getBusinessOriginContent().getName());
							}
							break;
						case 5:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("渠道/中介名称");
							mTvSecondSourceValue.setHint(null);
							if (oppBean.getBusinessOriginContent() != null) {
								mTvSecondSourceValue.setText(oppBean.getBusinessOriginContent().getName());
							}
							break;
						case 22:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("推荐个人");
							mTvSecondSourceValue.setHint(null);
							mTvSecondSourceValue.setText(oppBean.getOriginContactName());
							break;
						case 15:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("活动名称");
							mTvSecondSourceValue.setHint(null);
							if (oppBean.getBusinessOriginContent() != null) {
								mTvSecondSourceValue.setText(oppBean.getBusinessOriginContent().getName());
							}
							break;
						case 14:
							mLlSecondSource.setVisibility(View.VISIBLE);
							mTvSecondSourceName.setText("战役名称");
							mTvSecondSourceValue.setHint(null);
							if (oppBean.getBusinessOriginContent() != null) {
								mTvSecondSourceValue.setText(oppBean.getBusinessOriginContent().getName());
							}
							break;
					}
				} else {
					mLlSecondSource.setVisibility(View.VISIBLE);
					mTvSecondSourceName.setText("具体来源");
					mTvSecondSourceValue.setHint(null);
					if (oppBean.getBusinessOriginContent() != null) {
						mTvSecondSourceValue.setText(oppBean.getBusinessOriginContent().getName());
					}
				}
			}
		}
	}

	/**
	 * The source section is shown when this list arrives and hidden if the list is empty.
	 * A failed request leaves it as it was and originNames empty.
	 */
	public void loadBusinessOrigins() {
		// The arrays are replaced only when the list is non-empty. An empty list hides the source
		// section and leaves the arrays as they were.
		ApiRequests.getOriginList(activity, 2, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				JSONArray jsonArray = (JSONArray) response;
				originList = JsonUtils.fromJsonArray(jsonArray.toString(), BusinessOriginBean[].class);
				if (originList.size() > 0) {
					mLlSource.setVisibility(View.VISIBLE);
					originNames = new String[originList.size()];
					originIds = new int[originList.size()];
					for (int i = 0; i < originList.size(); i++) {
						originNames[i] = originList.get(i).getName();
						originIds[i] = originList.get(i).getId();
					}
				} else {
					mLlSource.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	/**
	 * Parallel arrays: originIds[i] is the id of the origin named originNames[i]. They start empty
	 * so the origin popup works before the reply arrives.
	 */
	private int[] originIds = new int[0];
	private String[] originNames = new String[0];
	private List<BusinessOriginBean> originList;
	private BusinessOriginBean businessOrigin;//机会来源
	private Long originContactId;//推荐联系人Id
	private Long originCompanyId;//推荐公司Id
	private String originContactName;//推荐联系人名称
	private String originCompanyName;//推荐公司名称
	private BusinessOriginContentBean businessOriginContent;     //具体来源

	/**
	 * Shows a loading dialog and fills a popup from the server list of contents for the selected
	 * origin. The dialog is dismissed when the request ends.
	 */
	private void loadOriginContents() {
		// The arrays built below are locals that shadow the fields of the same names, so the
		// top-level origin popup keeps its own data.
		LoadingDialogUtil.showLoading(activity, "");
		ApiRequests.getOriginContentList(activity, businessOrigin.getId(), new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				JSONArray jsonArray = (JSONArray) response;
				final List<BusinessOriginContentBean> originContentList = JsonUtils.fromJsonArray(jsonArray.toString(), BusinessOriginContentBean[].class);
				LoadingDialogUtil.dismissLoading();
				String[] originNames = new String[originContentList.size()];
				int[] originIds = new int[originContentList.size()];

				for (int i = 0; i < originContentList.size(); i++) {
					originNames[i] = originContentList.get(i).getName();
					originIds[i] = originContentList.get(i).getId();
				}
				KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
				List<KeyValueBean> initData = new ArrayList<>();
				for (int i = 0; i < originNames.length; i++) {
					initData.add(new KeyValueBean(originIds[i], originNames[i], originNames[i].equals(mTvSecondSourceValue.getText().toString())));

				}
				popup.setItems(initData);
				popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
					@Override
					public void onItemSelected(KeyValueBean item) {
						// Choosing content drops any company or contact pick, so only one kind of
						// second-source value is kept.
						for (BusinessOriginContentBean originContent : originContentList) {
							if (originContent.getId().equals(item.getCode())) {
								businessOriginContent = originContent;
								break;
							}
						}
						mTvSecondSourceValue.setText(item.getName());
						mLlThirdSource.setVisibility(View.GONE);
						mTvThirdSourceValue.setText(null);
						originCompanyId = null;
						originCompanyName = null;
						originContactId = null;
						originContactName = null;
					}
				});
				popup.showAtBottom(mTitleLayout);
			}

			@Override
			public void onError(VolleyError error) {
				LoadingDialogUtil.dismissLoading();
			}
		});
	}


	/**
	 * The menu dot is shown only when the user's settings enable extended information and an
	 * existing record is being edited. In every case bindPageData then fills the form.
	 */
	@Override
	public void showOppOwner(ManagedUser managedUser) {
		if (managedUser != null) {
			Logger.logDebug("getUserInfoSuccess managedUser: " + managedUser.toString());
			if (managedUser.getBusinessSet() != null && managedUser.getBusinessSet().getEnableExtendedInformation()) {
				if (oppBean != null) {
					setViewVisible(mIvTitleRightDot, true);
				} else {
					setViewVisible(mIvTitleRightDot, false);
				}
			} else {
				setViewVisible(mIvTitleRightDot, false);
			}
		} else {
			setViewVisible(mIvTitleRightDot, false);
		}
		bindPageData();
	}

	/**
	 * Only the dialog's confirm path finishes the screen, with RESULT_CANCELED.
	 */
	@Override
	public void showLoadFailed(String msg) {
		DialogUtils.showMessageDialog(activity, "获取信息失败, 请稍后重新进入页面尝试", new PromptDialog.PromptListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm() {
				setResult(RESULT_CANCELED);
				finish();
			}
		}, false);
	}

	/**
	 * Three paths after a successful save. A pending extension request opens the extension screen.
	 * A useExtend save rebuilds the menu and opens the extension screen if enabled. A plain save
	 * finishes with RESULT_OK and the saved id. For example, tapping a save button sends useExtend
	 * false, so the third path runs.
	 */
	@Override
	public void showOppWithFlag(OppBean opp, boolean useExtend) {
		saveSucceeded = true;
		if (pendingExtendSave) {
			IntentNavigator.openB2bOpportunityExtend(activity, oppBean.getId());
			pendingExtendSave = false;
			dirty = false;
		} else if (useExtend) {
			oppBean.setEnableInformation(enableExtend);
			menuPopup = new OppMenuPopup(activity, oppBean, getTextValue(mTvProgressState));

			setupMenu();
			if (enableExtend) {
				IntentNavigator.openB2bOpportunityExtend(activity, oppBean.getId());
			}
		} else {
			showWarning("保存机会成功");
			finishWithResult(saveSucceeded, opp);
		}
	}

	/**
	 * Replaces the record and runs initView, initData and initEvents again with it.
	 */
	@Override
	public void showOpp(OppBean oppBean) {
		this.oppBean = oppBean;
		initView();
		initData();
		initEvents();
	}

	/**
	 * A failed save. If extension entry was pending, the user chooses whether to open the
	 * extension screen anyway. Otherwise, when changeStatus is true, the stored flag is set to the
	 * opposite of enableExtend and the menu is rebuilt; the message is then shown.
	 */
	@Override
	public void showOppStatus(String msg, boolean changeStatus) {
		if (pendingExtendSave) {
			DialogUtils.showConfirmDialog(activity, "自动保存线索失败，直接进入扩展信息将导致已输入数据在扩展信息页面无法同步，是否仍要进入扩展信息？", new PromptDialog.PromptListener() {
				@Override
				public void onCancel() {
					pendingExtendSave = false;
				}

				@Override
				public void onConfirm() {
					IntentNavigator.openB2bOpportunityExtend(activity, oppBean.getId());
					pendingExtendSave = false;
				}
			});
		} else {
			if (changeStatus) {
				oppBean.setEnableInformation(!enableExtend);
				menuPopup = new OppMenuPopup(activity, oppBean, getTextValue(mTvProgressState));
				setupMenu();
			}
			DialogUtils.showMessageDialog(activity, msg, null, false);
		}
	}

	/**
	 * The launching intent is reused as the result, and the saved id is added as an int under
	 * oppBeanId.
	 */
	private void finishWithResult(boolean isSuccess, OppBean updatedOpp) {
		if (isSuccess) {
			Intent intent = getIntent();
			if (updatedOpp != null) {
				intent.putExtra("oppBeanId", updatedOpp.getId().intValue());
			}
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. In the choice dialog, onCancel leaves and onConfirm
		// keeps the user on the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.hideKeyboard(activity);
			if (dirty || creating) {
				String message = dirty ? "是否退出编辑，放弃保存？" : "是否退出创建，放弃保存？";
				DialogUtils.showChoiceDialog(activity, message, "放弃", "继续编辑", new PromptDialog.PromptListener() {
					@Override
					public void onCancel() {
						finishWithResult(saveSucceeded, null);
					}

					@Override
					public void onConfirm() {

					}
				});
			} else {
				finishWithResult(saveSucceeded, null);
			}
			return true;
		}
		// Other keys are passed on to the super implementation.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//不同列表进入到不同的详情页面的回调
		// Products open the product editor. Its flag is true only when the label reads 赢得 and the
		// stored record is not yet won. Contacts without an id have not been saved, so no detail
		// page is opened for them.
		if (adapter instanceof OppProductAdapter) {
			OppProductNewBean oppProductBean = (OppProductNewBean) adapter.getData().get(position);
			editedProductPos = position;
			IntentNavigator.openB2bOppProductEdit(activity, oppBean, oppProductBean, "赢得".equals(getTextValue(mTvProgressState)) && oppBean != null && !oppBean.isWon(), getTextValue(mTvOppWinTime), haveEo);
		} else if (adapter instanceof OppRelatedContactAdapter) {
			OppRelatedOrgContactBean item = (OppRelatedOrgContactBean) adapter.getData().get(position);
			if (item.getOrgContact().getId() == null) {
				showWarning("新建联系人, 尚未保存无法获取详情");
			} else {
				editedContactPos = position;
				IntentNavigator.openOrgContactDetail(activity, item.getOrgContact(), true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, and each request code updates the lists or origin
		// picks it belongs to.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				// A company reply with neither the delete nor the change flag does nothing and
				// skips markSectionOpen. A change replaces the row with a new PartnerBean that
				// keeps the old type, type list and id.
				case 3:
				case 13: {//协作公司详情
					B2bCompanyBean changedCompany = data.getParcelableExtra("b2bCompanyBean");
					if (changedCompany != null) {
						boolean isDelete = data.getBooleanExtra("b2bCompanyBeanDel", false);
						boolean isChange = data.getBooleanExtra("b2bCompanyBeanChange", false);
						if (!isDelete && !isChange) {
							break;
						}
						PartnerBean oldPartner = partners.get(editedPartnerPos);
						partners.remove(editedPartnerPos);
						if (isChange) {
							PartnerBean newPartner = new PartnerBean();
							newPartner.setOrgCompany(changedCompany);
							newPartner.setType(oldPartner.getType());
							newPartner.setTypeList(oldPartner.getTypeList());
							newPartner.setId(oldPartner.getId());
							partners.add(editedPartnerPos, newPartner);
						}
						partnerAdapter.setNewData(partners);
						mRclDataCollaborator.requestFocus();
					}
					markSectionOpen(3);
					break;
				}
				case 4: {//新增
					OppProductNewBean opp = data.getParcelableExtra("b2bOppProductBean");
					if (opp != null) {
						// Products are matched by name. A duplicate shows a warning and breaks out
						// before markSectionOpen, so dirty is not set.
						boolean _continue = true;
						for (OppProductNewBean temp : oppProducts) {
							if (temp.getName() != null && opp.getName() != null && temp.getName().equals(opp.getName())) {
								_continue = false;
								showWarning("已存在该产品, 无法重复添加");
								break;
							}
						}
						if (_continue) {
							oppProducts.add(opp);
							productAdapter.setNewData(oppProducts);
							mRclDataProduct.requestFocus();
						} else {
							break;
						}
					}
					markSectionOpen(1);
					break;
				}
				case 5: {//编辑
					OppProductNewBean editedProduct = data.getParcelableExtra("b2bOppProductBean");
					if (editedProduct != null) {
						boolean isDelete = data.getBooleanExtra("b2bOppProductBeanDel", false);
						boolean isOppDataChange = data.getBooleanExtra("b2bOppProductBeanChange", false);
						// The edited row is removed first and put back only when
						// b2bOppProductBeanChange is true.
						oppProducts.remove(editedProductPos);
						if (isOppDataChange) {
							oppProducts.add(editedProductPos, editedProduct);
						}
						productAdapter.setNewData(oppProducts);
						mRclDataProduct.requestFocus();
					}
					markSectionOpen(1);
					break;
				}
				case 7: {//新增联系人
					OppContactListBean orgContactBean = (OppContactListBean) data.getSerializableExtra("b2bOrgContactBean");
					if (orgContactBean != null) {
						// Contacts are matched by id. A new one is wrapped in a FullOrgContactBean
						// carrying only its id and name.
						boolean _continue = true;
						for (OppRelatedOrgContactBean temp : oppContacts) {
							if (temp.getOrgContact().getId().equals(orgContactBean.getId())) {
								_continue = false;
								showWarning("该联系人已存在列表中了");
								break;
							}
						}
						if (_continue) {
							FullOrgContactBean contactBean = new FullOrgContactBean();
							contactBean.setId(orgContactBean.getId());
							contactBean.getBaseInfo().setName(orgContactBean.getName());
							OppRelatedOrgContactBean oppRelatedOrgContactBean = new OppRelatedOrgContactBean();
							oppRelatedOrgContactBean.setOrgContact(contactBean);
							oppContacts.add(oppRelatedOrgContactBean);
							Logger.logDebug("mOppRelatedOrgContactBeanList size: " + oppContacts.size());
							contactAdapter.setNewData(oppContacts);
							mRclDataContact.requestFocus();
						} else {
							break;
						}
					}
					markSectionOpen(2);
					break;
				}
				case 10: {//编辑联系人
					FullOrgContactBean changedContactBean = (FullOrgContactBean) data.getSerializableExtra("b2bOrgContactBean");
					if (changedContactBean != null) {
						boolean isDelete = data.getBooleanExtra("b2bContactBeanDel", false);
						// A deleted contact is removed; otherwise the row's contact is replaced in
						// place at editedContactPos.
						if (isDelete) {
							oppContacts.remove(editedContactPos);
						} else {
							oppContacts.get(editedContactPos).setOrgContact(changedContactBean);
						}
						contactAdapter.setNewData(oppContacts);
						mRclDataContact.requestFocus();
					}
					markSectionOpen(2);
					break;
				}
				case 11://新增协作人
					// The picker returns the full partner list, which replaces the current list
					// and the adapter data.
					partners = (List<PartnerBean>) data.getSerializableExtra(Consts.partnerKey);
					partnerAdapter.setNewData(partners);
					mRclDataCollaborator.requestFocus();
					markSectionOpen(3);
					break;
				case 1081: {//员工
					// Each origin result stores its own pick and clears the others. The company
					// result on 1079 also shows the empty third row, and the contact result on
					// 1080 keeps that company.
					ListEmployeeBean employee = (ListEmployeeBean) data.getSerializableExtra(Consts.EMPLOYEE);
					originContactId = employee.getId();
					originContactName = employee.getName();
					mTvSecondSourceValue.setText(originContactName);
					mLlThirdSource.setVisibility(View.GONE);
					mTvThirdSourceValue.setText(null);
					originCompanyId = null;
					originCompanyName = null;
					businessOriginContent = null;
					break;
				}
				case 1079: {//公司
					OrgCompanySelectBean mCompanyBean = (OrgCompanySelectBean) data.getSerializableExtra(Consts.ORG_COMPANY);
					originCompanyId = mCompanyBean.getId();
					originCompanyName = mCompanyBean.getName();
					mTvSecondSourceValue.setText(originCompanyName);
					mLlThirdSource.setVisibility(View.VISIBLE);
					mTvThirdSourceValue.setText(null);
					originContactId = null;
					originContactName = null;
					businessOriginContent = null;
					break;
				}
				case 1080: {//人
					FullOrgContactBean fullOrgContactBean = (FullOrgContactBean) data.getSerializableExtra(Consts.SELECTED_CONTACT);
					originContactId = fullOrgContactBean.getId();
					originContactName = fullOrgContactBean.getBaseInfo().getName();
					mTvThirdSourceValue.setText(originContactName);
					businessOriginContent = null;
					break;
				}
				case 1092://自定义内容
					businessOriginContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
					mTvSecondSourceValue.setText(businessOriginContent.getName());
					mLlThirdSource.setVisibility(View.GONE);
					mTvThirdSourceValue.setText(null);
					originCompanyId = null;
					originCompanyName = null;
					originContactId = null;
					originContactName = null;
					break;
				case 1091: {//个人
					com.jaldevia.swan.entity.b2b.OppBean oppOwner = (com.jaldevia.swan.entity.b2b.OppBean) data.getSerializableExtra(Consts.SELECTED_CONTACT);
					originContactId = oppOwner.getId();
					originContactName = oppOwner.getName();
					mTvSecondSourceValue.setText(originContactName);
					mLlThirdSource.setVisibility(View.GONE);
					mTvThirdSourceValue.setText(null);
					originCompanyId = null;
					originCompanyName = null;
					businessOriginContent = null;
					break;
				}
				case 1097: {
					// The partner's type links are synced to the picked types in two passes. For
					// example, links for A and B with picked B and C become B and C: A is removed,
					// B is kept, C is added. The primary type comes from the first picked item.
					@SuppressWarnings("unchecked")
					List<PartnerTypeBean> picked = (List<PartnerTypeBean>) data.getSerializableExtra(Consts.typeKey);
					PartnerBean bean = partners.get(editedPartnerPos);
					bean.setType(picked.get(0).getType());
					List<PartnerTypeBean> needAdds = new ArrayList<>();
					for (Iterator<PartnerOppPartnerTypeBean> iterator = bean.getTypeList().iterator(); iterator.hasNext(); ) {
						PartnerOppPartnerTypeBean partnerTypeBean = iterator.next();
						boolean needRemove = true;
						for (PartnerTypeBean type : picked) {
							if (type.getId().equals(partnerTypeBean.getOppPartnerType().getId())) {
								needRemove = false;
								break;
							}
						}
						if (needRemove) {
							iterator.remove();
						}
					}
					for (PartnerTypeBean type : picked) {
						boolean needAdd = true;
						for (Iterator<PartnerOppPartnerTypeBean> iterator = bean.getTypeList().iterator(); iterator.hasNext(); ) {
							PartnerOppPartnerTypeBean partnerTypeBean = iterator.next();
							if (type.getId().equals(partnerTypeBean.getOppPartnerType().getId())) {
								needAdd = false;
								break;
							}
						}
						if (needAdd) {
							PartnerOppPartnerTypeBean partnerOppPartnerTypeBean = new PartnerOppPartnerTypeBean();
							partnerOppPartnerTypeBean.setOppPartnerType(type);
							bean.getTypeList().add(partnerOppPartnerTypeBean);
						}
					}
					partnerAdapter.setNewData(partners);
					mRclDataCollaborator.requestFocus();
					markSectionOpen(3);
					break;
				}
				case 1076:
					// Request code 1076 resets the menu's extension state.
					menuPopup.resetExtend();
					break;
				case 1089: {
					// The internal-team screen's OK result ends this screen with change flags and
					// the opportunity id.
					Intent intent = getIntent();
					intent.putExtra("b2bCompanyBeanDifferentType", false);
					intent.putExtra("b2bCompanyBeanChange", true);
					intent.putExtra("oppBeanId", oppBean.getId());
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
		}
	}

	/**
	 * selected 所属类型 1 产品 2 联系人 3 协作人
	 */
	private void markSectionOpen(int selected) {
		// The section for the given kind is expanded only if it has items and is collapsed. dirty
		// is set in every case.
		switch (selected) {
			case 1:
				if (CommonUtils.isNotEmpty(oppProducts) && !mIvOpenProductLayout.isSelected()) {
					mIvOpenProductLayout.setSelected(true);
					setViewVisible(mRclDataProduct, mIvOpenProductLayout.isSelected());
				}
				break;
			case 2:
				if (CommonUtils.isNotEmpty(oppContacts) && !mIvOpenContact.isSelected()) {
					mIvOpenContact.setSelected(true);
					setViewVisible(mRclDataContact, mIvOpenContact.isSelected());
				}
				break;
			case 3:
				if (CommonUtils.isNotEmpty(partners) && !mIvOpenCollaboratorLayout.isSelected()) {
					mIvOpenCollaboratorLayout.setSelected(true);
					setViewVisible(mRclDataCollaborator, mIvOpenCollaboratorLayout.isSelected());
				}
				break;
		}
		dirty = true;
	}

	private OppProductAdapter productAdapter;
	private OppRelatedContactAdapter contactAdapter;
	private PartnerAdapter partnerAdapter;

	/**
	 * Reacts to the status label: 赢得 shows a locked win time filled with today plus the payment
	 * row, 交付结束 shows the win time locked, and 使用结束 hides it. Both of those show the payment row.
	 * 意向 and 快赢啦 show an editable win time, any other text hides both rows, and empty text hides
	 * everything.
	 */
	private class ProgressWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				if ("赢得".equals(getTextValue(mTvProgressState))) {
					setViewVisible(mLlOppWinTime, true);
					mTvOppWinTime.setEnabled(false);
					setTextOrEmpty(mTvOppWinTime, CommonUtils.formatDateValue(new Date()));
					setViewVisible(mLineReceiveState, true);
					setViewVisible(mLlReceiveState, true);
				} else if ("交付结束".equals(getTextValue(mTvProgressState)) || "使用结束".equals(getTextValue(mTvProgressState))) {
					if ("交付结束".equals(getTextValue(mTvProgressState))) {
						setViewVisible(mLlOppWinTime, true);
						mTvOppWinTime.setEnabled(false);
					} else {
						setViewVisible(mLlOppWinTime, false);
						mTvOppWinTime.setEnabled(false);
					}
					setViewVisible(mLineReceiveState, true);
					setViewVisible(mLlReceiveState, true);
				} else if ("意向".equals(getTextValue(mTvProgressState)) || "快赢啦".equals(getTextValue(mTvProgressState))) {
					setViewVisible(mLlOppWinTime, true);
					setViewVisible(mLineReceiveState, false);
					setViewVisible(mLlReceiveState, false);
					mTvOppWinTime.setEnabled(true);
				} else {
					setViewVisible(mLlOppWinTime, false);
					setViewVisible(mLineReceiveState, false);
					setViewVisible(mLlReceiveState, false);
					mTvOppWinTime.setEnabled(true);
				}
			} else {
				setViewVisible(mLlOppWinTime, false);
				setViewVisible(mLineReceiveState, false);
				setViewVisible(mLlReceiveState, false);
				mTvOppWinTime.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * The two flags let the worker thread's parse and bindPageData finish in either order; the
	 * picker indices are computed by whichever runs second.
	 */
	private boolean addressBound = false;
	private boolean addressDataLoaded = false;

	/**
	 * Shows the options in a plain list dialog. A tap writes the chosen string into the target
	 * view and closes the dialog.
	 */
	private void showStringChoiceDialog(final String[] strings, final TextView textView) {
		List<String> stringList = new ArrayList<>();
		for (String s : strings) {
			stringList.add(s);
		}
		StringListAdapter adapter = new StringListAdapter(this);
		adapter.setData(stringList);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(listView).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textView.setText(strings[position]);
				dialog.dismiss();
			}
		});
	}

	private void showAddressPicker() {
		com.bigkoo.pickerview.OptionsPickerView pickerView = new com.bigkoo.pickerview.OptionsPickerView<>(this);
		pickerView.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				// The chosen indices are kept so the next opening of the picker starts at them.
				// The shown text drops parts marked 全部: a city of 全部 shows only the province, and
				// a district of 全部 shows the province and city, or just one when they are equal.
				provinceIndex = options1;
				cityIndex = options2;
				districtIndex = options3;
				province = provinceList.size() > 0 ?
						provinceList.get(options1) : "";
				city = cityList.size() > 0 && cityList.get(options1).size() > 0 ?
						cityList.get(options1).get(options2) : "";
				district = districtList.size() > 0 && districtList.get(options1).size() > 0 && districtList.get(options1).get(options2).size() > 0 ?
						districtList.get(options1).get(options2).get(options3) : "";
				String detailAddress = city.equals("全部") ? province :
						(district.equals("全部") ? (province.equals(city) ? province : (province + city)) :
								(province.equals(city) ?
										city + district
										: province + city + district
								)
						);
				mTvAddress.setText(detailAddress);
			}
		});
		pickerView.setPicker(provinceList, cityList, districtList, true);
		pickerView.setSelectOptions(provinceIndex, cityIndex, districtIndex);
		pickerView.setCyclic(false);
		pickerView.setCancelable(true);
		pickerView.setTitle("选择地区");
		pickerView.show();
	}

	/**
	 * 加载地址选择器数据
	 */
	private void loadAddressData() {
		// Runs on the worker thread from initViews. The asset is an object of provinces, each an
		// object of cities, each an object of districts that map to string arrays, which are read
		// and discarded.
		Log.d("TAG", "initProvinceData: 111");
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("new_address_data.json");
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
			reader.beginObject();
			while (reader.hasNext()) {
				//添加省份
				String provinceName = reader.nextName();
				provinceList.add(provinceName);

				//添加城市和区县数据
				ArrayList<String> cItemList = new ArrayList<>();
				ArrayList<ArrayList<String>> dItemList = new ArrayList<>();
				//非直辖市先添加“全部”城市
				if (!(provinceName.equals("北京")
						|| provinceName.equals("上海")
						|| provinceName.equals("天津")
						|| provinceName.equals("重庆"))) {
					cItemList.add("全部");
					//“全部”城市对应一个空区县
					ArrayList<String> district = new ArrayList<>();
					district.add("");
					dItemList.add(district);
				}
				reader.beginObject();
				while (reader.hasNext()) {
					String cityName = reader.nextName();
					cItemList.add(cityName);
					//添加区县数据
					ArrayList<String> dArrayList = new ArrayList<>();
					//添加全部--区县
					dArrayList.add("全部");
					reader.beginObject();
					while (reader.hasNext()) {
						String districtName = reader.nextName();
						dArrayList.add(districtName);
						reader.beginArray();
						while (reader.hasNext()) {
							reader.nextString();
						}
						reader.endArray();
					}
					reader.endObject();
					dItemList.add(dArrayList);
				}
				reader.endObject();
				cityList.add(cItemList);
				districtList.add(dItemList);
			}
			reader.endObject();

		} catch (Throwable tr) {
			// A failure stops parsing at that point, and the lists keep whatever was added before
			// it. The completion message below is still sent.
			tr.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Message 291 marks loading as finished. The handler was created while the activity was
		// being constructed, so it runs on that thread's looper.
		handler.sendEmptyMessage(291);
	}

	private B2bOpportunityCreateEditActivity.Handler handler = new B2bOpportunityCreateEditActivity.Handler(this);

	/**
	 * Computes the picker indices only once bindPageData has set addressBound; a name that is not
	 * found gives index 0.
	 */
	private void loadingFinished(Message msg) {
		if (addressBound) {
			provinceIndex = province != null ?
					(provinceList.indexOf(province) != -1 ?
							provinceList.indexOf(province) : 0) : 0;
			cityIndex = city != null ?
					(cityList.get(provinceIndex).indexOf(city) != -1 ?
							cityList.get(provinceIndex).indexOf(city) : 0) : 0;
			districtIndex = district != null ?
					(districtList.get(provinceIndex).get(cityIndex).indexOf(district) != -1 ?
							districtList.get(provinceIndex).get(cityIndex).indexOf(district) : 0) : 0;
			mTvAddress.setEnabled(haveEo);
		}
	}

	/**
	 * Holds the activity through a WeakReference, so a pending message does not keep a destroyed
	 * activity alive. Message 291 marks the address data loaded, and message 2 sets dirty.
	 */
	private static class Handler extends android.os.Handler {
		private WeakReference<B2bOpportunityCreateEditActivity> weakReference;

		public Handler(B2bOpportunityCreateEditActivity Activity) {
			weakReference = new WeakReference<B2bOpportunityCreateEditActivity>(Activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			B2bOpportunityCreateEditActivity myActivity = weakReference.get();
			if (myActivity == null) {
				return;
			}
			switch (msg.what) {
				case 291:
					myActivity.addressDataLoaded = true;
					myActivity.loadingFinished(msg);
					break;
				case 2:
					myActivity.dirty = true;
					break;
			}
		}
	}

	/**
	 * The picker's indices and the three nested lists, aligned by index, plus the chosen names
	 * that collectOppBean saves.
	 */
	private int provinceIndex, cityIndex, districtIndex;
	private ArrayList<String> provinceList = new ArrayList<>();
	private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();
	private String province, city, district;
}
