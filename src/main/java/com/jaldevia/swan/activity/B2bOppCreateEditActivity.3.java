/*
 * Sets up the click handling for a screen that creates or edits an opportunity with three editable
 * lists: partners, products and related contacts. Each list lives in a field and is shown by its
 * own adapter. Row taps either change the list in place and hand it back to the adapter, or open a
 * picker, popup or child screen. Tapped rows are remembered in position fields. initListeners
 * needs the adapters, lists and views to exist before it is called, since it dereferences all of
 * them.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductEditActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.KeyValueListPopup;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * Distinct request codes let results coming back from the company chooser, partner-type
     * chooser and product detail screen be told apart.
     */
    private static final int REQUEST_SELECT_COMPANY_With_SAVE = 1107;
    private static final int REQUEST_SELECT_PARTNER_TYPE = 1097;
    private static final int REQUEST_PRODUCT_DETAIL = 5;
    //var state
    private List<OppRelatedOrgContactBean> contactList;
    private List<OppProductNewBean> productList;
    private List<PartnerBean> partnerList;
    private OppType oppType;
    private OppBean oppBean;
    //option sets
    private List<PreFieldDefine> productFieldDefines;
    private Activity activity;
    private PartnerAdapter partnerAdapter;
    private OppProductAdapter productAdapter;
    private OppRelatedContactAdapter contactAdapter;

    //views
    private TextView codeView2;
    private TextView deliveryDateText2;
    private TextView winTimeText;
    private TextView oppTypeView;
    private TextView contactText2;
    private TextView promiseTimeText2;
    private TextView stageText;
    private TextView addressText;
    private TextView businessOriginHint;
    private TextView businessOriginExtra;
    private TextView businessOriginSourceText;
    private TextView loseTimeText;
    private TextView saveButton;
    private TextView addCompanyButton;
    private TextView addProductButton;
    private TextView loseReasonText;
    private TextView loseTimeLabelView;
    private TextView remarkText;
    private TextView addContactButton;
    private ImageView backButton;
    private ImageView addCompanyIcon;
    private ImageView addProductIcon;
    private ImageView addContactIcon;
    private RecyclerView contactRecycler;
    //end views
    private int productClickPos = -1;
    private int contactClickPos = -1;
    private int partnerClickPos = -1;
    private String loseReason;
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
                    Intent intent2 = new Intent(activity, PartnerTypeSingleSelectActivity.class);
                    // Only the first partner type is passed as the current selection; with an
                    // empty type list no selection extra is sent and the chooser opens with
                    // nothing chosen.
                    if (bean.getTypeList().size() > 0) {
                        intent2.putExtra("selectedBean",
                                ((PartnerOppPartnerTypeBean) bean.getTypeList().get(0)).getOppPartnerType());
                    }
                    intent2.putExtra("globalId", 1);
                    startActivityForResult(intent2, REQUEST_SELECT_PARTNER_TYPE);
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
                                productBean.getProductNew().setCategory(B2bUtils.getKeyByName(activity, keyValue.getName(), 11));
                            } else {
                                productBean.setCategory(B2bUtils.getKeyByName(activity, keyValue.getName(), 11));
                            }
                        }
                    });
                    break;
                case R.id.tv_start_time_value:
                    // The picked date text is shown as is, then parsed and stored as an ISO 8601
                    // string without milliseconds. Only onDateSelected acts; onDateTimeSelected is
                    // left empty.
                    DateTimePickers.showDatePicker(activity, true, true, (TextView) view, null,
                            new DateTimePickers.DateTimeSelectListener() {
                                @Override
                                public void onDateTimeSelected(String year, String month, boolean dataOnly) {
                                }

                                @Override
                                public void onDateSelected(String date, boolean timeNeeded) {
                                    ((TextView) view).setText(date);
                                    Date date1 = CommonUtils.parseDate(date);
                                    productBean.setServiceStartDate(ISO8601Utils.format(date1, false));
                                }
                            });
                    break;
                case R.id.tv_end_time_value:
                    // Same flow as the start date, but it writes the service end date.
                    DateTimePickers.showDatePicker(activity, true, false, (TextView) view, null,
                            new DateTimePickers.DateTimeSelectListener() {
                                @Override
                                public void onDateTimeSelected(String year, String month, boolean dataOnly) {

                                }

                                @Override
                                public void onDateSelected(String date, boolean timeNeeded) {
                                    ((TextView) view).setText(date);
                                    Date date1 = CommonUtils.parseDate(date);
                                    productBean.setServiceEndDate(ISO8601Utils.format(date1, false));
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
                    Intent intent4 = new Intent(activity, B2bOpportunityProductEditActivity.class);
                    intent4.putExtra("b2bOppBean", (Parcelable) oppBean);
                    intent4.putExtra("b2bOppProductBean", (Parcelable) productBean);
                    intent4.putExtra("b2bOppProductBeanChangeToWon", false);
                    intent4.putExtra("b2bOppProductBeanChangeToWonTime", promiseTimeText2.getText().toString());
                    intent4.putExtra("haveEO", true);
                    intent4.putExtra("preFieldDefine", (ArrayList) productFieldDefines);
                    startActivityForResult(intent4, REQUEST_PRODUCT_DETAIL);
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
        promiseTimeText2.setOnClickListener(this);
        deliveryDateText2.setOnClickListener(this);
        businessOriginSourceText.setOnClickListener(this);
        businessOriginExtra.setOnClickListener(this);
        businessOriginHint.setOnClickListener(this);
        stageText.setOnClickListener(this);
        winTimeText.setOnClickListener(this);
        contactText2.setOnClickListener(this);
        loseTimeText.setOnClickListener(this);
        loseReasonText.setOnClickListener(this);
        oppTypeView.setOnClickListener(this);
    }


}
