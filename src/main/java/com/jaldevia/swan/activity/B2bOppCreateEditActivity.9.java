/*
 * Builds the create-and-edit screen for a B2B opportunity. Several server requests load the field
 * definitions for the opportunity and its products, the partner relation types and the custom
 * fields, and each reply fills the lists and adapters held in fields. The definition, partner and
 * product-field replies share the completedRequests counter, which each compares with the static
 * mode; only the reply that finds them equal applies the field definitions and closes the loading
 * dialog. applyRequiredMarkers then walks the definitions and the custom fields to show or hide
 * the required marker on each label. onBackPressed asks before dropping unsaved changes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Screen that edits one opportunity. oppBean is null when a new one is being created, and that
 * null check picks the create or the edit branch in loadPartners and loadProductFields.
 */
public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    //网络加载张数
    private static int mode;
    /**
     * Counts tracked load replies that finished without being the last one. Each of the three
     * tracked requests either increments it or, when it already equals mode, finishes the loading.
     * Example with mode 2: the first two replies move it 0 to 1 and 1 to 2, and the third sees 2
     * == 2 and applies the fields.
     */
    private int completedRequests;

    /**
     * Context passed to every request, dialog and keyboard helper in this class.
     */
    private Activity activity;
    //联系人adapter
    private OppRelatedContactAdapter contactAdapter;
    //产品adapter
    private OppProductAdapter productAdapter;
    //机会关系adapter
    private PartnerAdapter partnerAdapter;
    //编辑机会传递bean
    private OppBean oppBean;
    //要保存的产品数据
    private List<OppProductNewBean> productList;
    //要保存的机会关系
    private List<PartnerBean> partnerList;
    //产品复制数据,用于判断产品是否修改
    private List<OppProductNewBean> oppProductCopies;
    //机会关系类型
    private List<PartnerTypeBean> partnerTypes;
    //机会关系类型
    private List<Integer> selectedIds;
    //关联公司名字
    private List<String> partnerNames;
    //机会name
    private TextView nameLabel;
    private TextView contactLabel;
    //机会类型
    private TextView oppTypeView;
    //机会阶段
    private TextView stageText;
    //机会状态
    private TextView statusText;
    //机会机会编号
    private TextView codeView2;
    //机会金额
    private TextView amountText;
    //相关联系人
    private TextView contactText;
    //失败时间
    private TextView loseTimeLabelView;
    //失败原因
    private TextView remarkView;
    //项目地区
    private TextView provinceText;
    //预计提货日期
    private TextView deliveryDateText;
    //预计赢得日期
    private TextView promiseTimeText;
    //机会来源
    private TextView businessOriginText;
    //机会来源分类
    private TextView businessOriginSourceText;
    //机会来源补充
    private TextView businessOriginExtraText;
    //机会来源下级渠道
    private TextView businessOriginChannelText;
    private TextView contactText2;
    private ImageView backButton;
    //需求说明必填标记
    private ImageView descriptionRequiredIcon;
    private ImageView addCompanyIcon;
    private ImageView addContactIcon;
    /**
     * Row for the related-company entry; loadPartners hides it in edit mode when
     * SessionManager.oppEditCompany is false.
     */
    private View companyItem;
    /**
     * Current opportunity stage, handed to productAdapter when the product definition is applied
     * in applyRequiredMarkers.
     */
    private Integer stage;
    private OppType oppType;
    //公司名字
    private String companyName;
    //前端字段要求
    private List<PreFieldDefine> preFieldDefines;
    //自定义字段
    private List<CustomFieldBean> customFields;
    //所有的自定义字段
    private List<CustomFieldBean> allCustomFields;
    //添加自定义的布局
    private LinearLayout customFieldContainer;
    //产品字段要求
    private List<PreFieldDefine> productFieldDefines;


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
                        businessOriginExtraText.setCompoundDrawables(null, null, null, null);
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
                            businessOriginExtraText.setCompoundDrawables(markerDrawable, null, null, null);
                            businessOriginChannelText.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "deliveryDate":
                        //预计提货日期
                        deliveryDateText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            deliveryDateText.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "promiseTime":
                        //预计赢得日期
                        promiseTimeText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            promiseTimeText.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "province":
                        //项目地区
                        provinceText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            provinceText.setCompoundDrawables(markerDrawable, null, null, null);
                        }
                        break;
                    case "description":
                        //需求说明
                        descriptionRequiredIcon.setVisibility(View.GONE);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            descriptionRequiredIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "oppRelatedOrgContactList":
                        //项目联系人
                        contactAdapter.setShowRequiredMark(false);
                        // For contacts the adapter draws the marker itself, and required plus
                        // isOverLimit() decides it. refresh() redraws the rows so they pick up the
                        // flag.
                        if (define.getRequired() != null && define.getRequired()) {
                            contactAdapter.setShowRequiredMark(isOverLimit());
                        }
                        contactAdapter.refresh();
                        break;
                    case "oppProductNewList":
                        //产品
                        productAdapter.setStage(stage);
                        productAdapter.refresh();
                        break;
                    case "partnerList":
                        //相关公司
                        partnerAdapter.setShowRequired(define.getRequired() != null ? define.getRequired() : false);
                        partnerAdapter.refresh();
                        break;
                    case "status":
                        //状态
                        statusText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable markerDrawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            markerDrawable.setBounds(0, 0, markerDrawable.getMinimumWidth(), markerDrawable.getMinimumHeight());
                            statusText.setCompoundDrawables(markerDrawable, null, null, null);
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
}
