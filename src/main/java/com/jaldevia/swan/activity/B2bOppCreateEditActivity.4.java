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
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactListActivity;
import com.jaldevia.swan.activity.business.b2b.OppProductSelectListActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PromptDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Create/edit opportunity page for B2B.
 */
public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    /**
     * Context handed to every toast, dialog, keyboard helper, intent, popup and date picker in
     * onClick.
     */
    private Activity activity;

    /**
     * Holds the custom field rows interleaved with other children; during save, field i of
     * customFields is read from child index 2i+1.
     */
    private LinearLayout customFieldContainer;

    /**
     * Selected opportunity type; when SessionManager.enableOppType is on, its id decides which
     * field definitions apply on save, and it is sent to the type editor as the current value.
     */
    private OppType oppType;
    /**
     * Current stage, passed unchanged to the status editor under Consts.statusKey; it is sent even
     * when null.
     */
    private Integer stage;

    /**
     * Whether this layout is visible decides if the extra source text is required on save; picking
     * a first-level source with a known preInstallId makes it visible.
     */
    private LinearLayout originContactLayout;

    private boolean editMode;
    private String selectedText;

    // Custom field rows
    private List<CustomFieldBean> customFields;

    // Business source
    private BusinessOriginBean businessOrigin;
    /**
     * Company id sent to the third-level source picker, passed as is even when null.
     */
    private Long originCompanyId;
    /**
     * Searched by id when a popup item is picked, so a popup code must equal one bean's id for
     * businessOrigin to change.
     */
    private List<BusinessOriginBean> businessOrigins;
    /**
     * While this section is visible, a required business source also needs businessOriginHint to
     * be filled.
     */
    private LinearLayout businessOriginSection;
    /**
     * Shows the first-level source name; the popup compares against this text to pre-check an
     * item, and save treats it being blank as no source.
     */
    private TextView businessOriginSourceText;
    /**
     * Text checked on save only while businessOriginSection is visible.
     */
    private TextView businessOriginHint;
    /**
     * Extra source text, required on save only while originContactLayout is visible; its hint is
     * rewritten with the label on each first-level pick.
     */
    private TextView businessOriginExtra;
    /**
     * Label above businessOriginExtra, set together with that field's hint whenever a first-level
     * source is picked.
     */
    private TextView businessOriginExtraLabel;
    /**
     * Parallel to businessOriginIds: popup item i shows name i with id i as its code, so the ids
     * array needs at least as many entries as this one.
     */
    private String[] businessOriginNames;
    private int[] businessOriginIds;

    /**
     * nameEdit and descriptionEdit are read by the required checks on save, trimmed before their
     * length is tested.
     */
    private EditText nameEdit,descriptionEdit, winDescriptionEdit;
    /**
     * An empty oppTypeView blocks save when types are enabled; loseReasonText's current text is
     * passed to the lose-reason picker.
     */
    private TextView oppTypeView,winTimeText,remarkView,loseReasonText;
    
    /**
     * Target of the lose-time picker, both as the anchor argument and as the view that receives
     * the chosen date.
     */
    private TextView loseTimeText;
    private TextView loseTimeLabelView;
    
    /**
     * statusText's text becomes the title of the status editor, while the required status check
     * reads stageText.
     */
    private TextView statusText, stageText;

    /**
     * Filled through showAddressPicker and checked when the province definition is required.
     */
    private TextView addressText;
    /**
     * Filled by its date picker and checked when promiseTime is required; deliveryDateText2 works
     * the same way for deliveryDate.
     */
    private TextView promiseTimeText2;
    private TextView deliveryDateText2;
    /**
     * Its text is sent as the current name to the win-reason picker.
     */
    private TextView contactText2;

    /**
     * Anchor view for the first-level source popup.
     */
    private TextView titleView;
    /**
     * Disabled at the start of each save attempt and re-enabled on every failed check, which
     * blocks repeated taps while a save runs; after all checks pass this method leaves it disabled
     * when it calls submitOpportunity.
     */
    private TextView saveButton;
    private ImageView backButton;

    private TextView contactLabel;

    /**
     * Checked for emptiness on save and, product by product, against productFieldDefines.
     */
    private List<OppProductNewBean> productList;
    /**
     * Only its size is checked on save.
     */
    private List<OppRelatedOrgContactBean> contactList;
    /**
     * Company rows: the required-partner check reads the company name of element 0, and each row's
     * first typeList entry identifies its partner type when a new row's type is chosen.
     */
    private List<PartnerBean> partnerList;
    /**
     * Given the whole partnerList again after each added row.
     */
    private PartnerAdapter partnerAdapter;
    private ImageView addProductIcon, addContactIcon, addCompanyIcon;
    /**
     * Each definition carries a value key, display name, enable and required flags, and an
     * optional type id; for productFieldDefines only value, name and required are read.
     */
    private List<PreFieldDefine> preFieldDefines, productFieldDefines;
    /**
     * Configured partner types, scanned in list order when a company row is added.
     */
    private List<PartnerTypeBean> partnerTypes;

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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "status":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // The status requirement is tested against stageText, not
                                    // statusText.
                                    if (stageText.getText().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "partnerList":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // Only the first company row is checked: a null company name
                                    // there stops save with a toast asking to choose one customer
                                    // company.
                                    if (partnerList.get(0).getOrgCompany().getCompanyBaseInfo().getName() == null) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) "请选择一家客户企业");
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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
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
                                                                ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                                                ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
                                                                saveButton.setEnabled(true);
                                                                return;
                                                            }
                                                        }
                                                        break;
                                                    case "endDate":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            if (productNewBean.getServiceEndDate() == null && isOverLimit()) {
                                                                ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                                                ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                                                    ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                                                ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                                                    ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
                                                                    saveButton.setEnabled(true);
                                                                    return;
                                                                }
                                                            } else {
                                                                if (productNewBean.getCategory() == null && isOverLimit()) {
                                                                    ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                                                    ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
                                                                    saveButton.setEnabled(true);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "discount":
                                                        if (productField.getRequired() != null && productField.getRequired()) {
                                                            if (productNewBean.getProductNew() != null && productNewBean.getDiscount() == null && isOverLimit()) {
                                                                ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + productField.getName()));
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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "promiseTime":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    // The promise and delivery date texts are trimmed before their
                                    // length is tested.
                                    if (promiseTimeText2.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                                break;
                            case "deliveryDate":
                                if (item.getEnable() != null && item.getEnable() && item.getRequired() != null && item.getRequired()) {
                                    if (deliveryDateText2.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    if (originContactLayout.getVisibility() == View.VISIBLE && businessOriginExtra.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    if (businessOriginSection.getVisibility() == View.VISIBLE && businessOriginHint.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + item.getName()));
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
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + customFields.get(i).getCustomFieldName()));
                                        saveButton.setEnabled(true);
                                        return;
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    TextView textView = customFieldRow.findViewById(R.id.tv_value);
                                    if (textView.getText().toString().trim().length() == 0 && isOverLimit()) {
                                        ToastUtil.showToast((Context) activity, (CharSequence) ("请输入" + customFields.get(i).getCustomFieldName()));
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
                for (PartnerTypeBean ptb : partnerTypes) {
                    if (ptb.getDataAdd()) {
                        selectedType = ptb;
                        canAdd = true;
                        break;
                    }
                    boolean existed = false;
                    for (PartnerBean partnerBean : partnerList) {
                        // Only the first entry of each row's typeList is compared with the
                        // candidate type's id.
                        if (((PartnerOppPartnerTypeBean) partnerBean.getTypeList().get(0)).getOppPartnerType().getId().equals(ptb.getId())) {
                            existed = true;
                        }
                        // Stops scanning rows as soon as a match is found.
                        if (existed) {
                            break;
                        }
                    }
                    if (!existed) {
                        selectedType = ptb;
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
                Intent intent1 = new Intent(activity, OppTypeEditActivity.class);
                // The current type id is sent only when a type has been chosen; the editor's
                // result returns under 1138.
                if (oppType != null) {
                    intent1.putExtra(Consts.typeKey, oppType.getId());
                }
                startActivityForResult(intent1, 1138);
                break;

            case R.id.tv_opp_status_value:
                //商机状态
                Intent intent = new Intent(activity, OppStatusEditActivity.class);
                // The stage is sent with the status label as the editor's title; the result
                // returns under 1100.
                intent.putExtra(Consts.statusKey, stage);
                intent.putExtra("title", statusText.getText().toString());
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
                Intent intent7 = new Intent(activity, BusinessRelationSelectActivity.class);
                intent7.putExtra(Consts.nameKey, contactText2.getText().toString());
                intent7.putExtra(Consts.typeKey, 7);
                startActivityForResult(intent7, 1121);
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
                Intent intent8 = new Intent(activity, BusinessRelationSelectActivity.class);
                intent8.putExtra(Consts.nameKey, loseReasonText.getText().toString());
                intent8.putExtra(Consts.typeKey, 8);
                startActivityForResult(intent8, 1122);
                break;

            case R.id.tv_address_value:
                //地址
                showAddressPicker();
                break;
            case R.id.tv_promise_time_value:
                //承诺回款日期
                DateTimePickers.showDateTimePickerAlt(activity, true, true, promiseTimeText2, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateSelected(String date, boolean is24Hour) {
                        promiseTimeText2.setText(date);
                    }

                    @Override
                    public void onDateTimeSelected(String minDate, String maxDate, boolean is24Hour) {

                    }
                });
                break;
            case R.id.tv_delivery_date_value:
                //交付日期
                DateTimePickers.showDateTimePickerAlt(activity, true, true, deliveryDateText2, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateSelected(String date, boolean is24Hour) {
                        deliveryDateText2.setText(date);
                    }

                    @Override
                    public void onDateTimeSelected(String minDate, String maxDate, boolean is24Hour) {

                    }
                });
                break;

            case R.id.tv_source_value:
                //一级来源
                KeyValueListPopup bop = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> list = new ArrayList<>();
                for (int i = 0; i < businessOriginNames.length; i++) {
                    list.add(new KeyValueBean(businessOriginIds[i], businessOriginNames[i], businessOriginNames[i].equals(businessOriginSourceText.getText().toString())));
                }
                bop.setItems(list);
                bop.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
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
                                    businessOriginExtraLabel.setText("具体来源");
                                    businessOriginExtra.setHint("具体来源");
                                    break;
                                case 1:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("推荐员工");
                                    businessOriginExtra.setHint("推荐员工");
                                    break;
                                case 2:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("推荐客户");
                                    businessOriginExtra.setHint("推荐客户");
                                    break;
                                case 4:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("到访门店");
                                    businessOriginExtra.setHint("到访门店");
                                    break;
                                case 5:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("渠道/中介名称");
                                    businessOriginExtra.setHint("渠道/中介名称");
                                    break;
                                case 14:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("战役名称");
                                    businessOriginExtra.setHint("战役名称");
                                    break;
                                case 15:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("活动名称");
                                    businessOriginExtra.setHint("活动名称");
                                    break;
                                case 22:
                                    originContactLayout.setVisibility(View.VISIBLE);
                                    businessOriginExtraLabel.setText("推荐个人");
                                    businessOriginExtra.setHint("推荐个人");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            originContactLayout.setVisibility(View.VISIBLE);
                            businessOriginExtraLabel.setText("具体来源");
                            businessOriginExtra.setHint("具体来源");
                        }
                    }
                });
                // The popup opens at the bottom, anchored on titleView.
                bop.showAtBottom(titleView);
                break;
            case R.id.tv_second_source_value:
                //二级来源
                if (businessOrigin.getPreInstallId() != null) {
                    switch (businessOrigin.getPreInstallId()) {
                        case 0:
                            Intent intent4 = new Intent(activity, CustomOriginListActivity.class);
                            intent4.putExtra(Consts.idKey, businessOrigin.getId());
                            startActivityForResult(intent4, 1092);
                            break;
                        case 1:
                            Intent intent2 = new Intent(activity, ColleagueListActivity.class);
                            intent2.putExtra(Consts.chooseColleagueKey, true);
                            startActivityForResult(intent2, 1081);
                            break;
                        case 2:
                            Intent intent3 = new Intent(activity, OrgCompanySelectListActivity.class);
                            startActivityForResult(intent3, 1079);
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
                            Intent intent9 = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(intent9, 1091);
                            break;
                        default:
                            clearForm();
                            break;
                    }
                } else {
                    Intent intent5 = new Intent(activity, CustomOriginListActivity.class);
                    intent5.putExtra(Consts.idKey, businessOrigin.getId());
                    startActivityForResult(intent5, 1092);
                }
                break;
            case R.id.tv_third_source_value:
                //三级来源
                Intent intent6 = new Intent(activity, ChooseSuperiorActivity.class);
                intent6.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(intent6, 1080);
                break;

            default:
                break;
        }

    }
}
