/*
 * Creates a new sales opportunity, or edits one passed in through the launching intent. onCreate
 * reads the OpportunityBean extra, binds the views, fills them from the bean (looking up company
 * and contact names in the local database), and routes every tap to a single onClick. The user's
 * choices are held in fields: selected company server ids, option indexes and ISO 8601 date
 * strings. saveOpportunity copies them into the bean, and uploadOpportunity serializes it and
 * queues it through SessionManager. A successful save replaces the bean with the server's copy,
 * stores it locally and returns it with result code 1019; a successful delete finishes with 1020.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.activity.business.company.NewCompanyListActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.entity.opportunity.OpportunityDatesBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class NewOpportunityCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the activity itself, so anonymous listeners and intent builders can use it without
     * qualifying this.
     */
    private Context context;

    private TextView titleLeftView, titleRightView;
    private EditText nameEdit, codeEdit, budgetEdit, overviewEdit, requirementEdit;
    private TextView customerView, customerContactView, partnerView, partnerContactView,
            competitorView, competitorContactView, attributeView, oddsView, complexView,
            competitionView, saleBidDateView, openBidDateView, winBidDateView, contractDateView,
            invoiceDateView, checkoutDateView, currencyView, deleteView;

    private ImageView basicInfoIcon, presentConditionIcon, dateIcon;
    private LinearLayout basicInfoLayout, presentConditionLayout, dateLayout;

    /**
     * Null when creating and non-null when editing, which decides whether the delete button is
     * shown. After a successful save it is replaced by the bean the server returns, so a later
     * delete or save works on the server's id.
     */
    private OpportunityBean opportunity;

    /**
     * A null value means the user made no choice, and saveOpportunity then leaves the bean's
     * stored value as it is. Only currencyIndex has an initializer (0), so for a new opportunity
     * the unit is always sent as "0" unless the user picks another currency.
     */
    private Integer customerId, partnerId, competitorId, attributeIndex, complexIndex,
            competitionIndex, currencyIndex = 0;
    /**
     * Loaded from the bean in fillData and written back to it unchanged in saveOpportunity.
     */
    private Long customerContactId, partnerContactId, competitorContactId;
    /**
     * Each holds ISO 8601 text: either the server's original string kept by fillData, or one built
     * by the date picker. Null means the date is neither shown nor sent.
     */
    private String saleBidDateText,openBidDateText, winBidDateText, contractDateText,invoiceDateText, checkoutDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the extra must be read before initViews, which uses it to decide
        // whether delete is visible. fillData needs the bound views, and listeners are attached
        // last so no tap is handled before the fields are set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_create_edit);
        context = this;

        opportunity = (OpportunityBean) getIntent().getSerializableExtra(Consts.EXTRA_OPPORTUNITY);

        initViews();
        fillData();
        setListeners();
    }

    /**
     * Binds every view used later. It must run before fillData and setListeners, which dereference
     * these fields.
     */
    private void initViews() {
        titleLeftView = (TextView) findViewById(R.id.tv_title_left);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);

        basicInfoIcon = (ImageView) findViewById(R.id.iv_basic_information);
        presentConditionIcon = (ImageView) findViewById(R.id.iv_present_condition);
        dateIcon = (ImageView) findViewById(R.id.iv_date);

        basicInfoLayout = (LinearLayout) findViewById(R.id.ll_basic_information);
        presentConditionLayout = (LinearLayout) findViewById(R.id.ll_present_condition);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);

        nameEdit = (EditText) findViewById(R.id.et_name);
        codeEdit = (EditText) findViewById(R.id.et_code);
        customerView = (TextView) findViewById(R.id.tv_customer);
        customerContactView = (TextView) findViewById(R.id.tv_customer_contact);
        partnerView = (TextView) findViewById(R.id.tv_partner);
        partnerContactView = (TextView) findViewById(R.id.tv_partner_contact);
        competitorView = (TextView) findViewById(R.id.tv_competitor);
        competitorContactView = (TextView) findViewById(R.id.tv_competitor_contact);
        attributeView = (TextView) findViewById(R.id.tv_attribute);
        oddsView = (TextView) findViewById(R.id.tv_odds);
        complexView = (TextView) findViewById(R.id.tv_complex);
        competitionView = (TextView) findViewById(R.id.tv_competition);

        budgetEdit = (EditText) findViewById(R.id.et_budget);
        currencyView = (TextView) findViewById(R.id.tv_currency);

        saleBidDateView = (TextView) findViewById(R.id.tv_sale_bid_date);
        openBidDateView = (TextView) findViewById(R.id.tv_open_bid_date);
        winBidDateView = (TextView) findViewById(R.id.tv_win_bid_date);
        contractDateView = (TextView) findViewById(R.id.tv_contract_date);
        invoiceDateView = (TextView) findViewById(R.id.tv_invoice_date);
        checkoutDateView = (TextView) findViewById(R.id.tv_checkout_date);

        overviewEdit = (EditText) findViewById(R.id.et_overview);
        requirementEdit = (EditText) findViewById(R.id.et_requirement);

        deleteView = (TextView) findViewById(R.id.tv_delete);

        // Delete only makes sense for an opportunity that was passed in. This keeps
        // showDeleteDialog from being reached while opportunity is null.
        if (opportunity != null) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing for a new opportunity, so all views keep their layout defaults and every choice
     * field stays null.
     */
    private void fillData() {

        if (opportunity != null) {

            //BaseOppBean
            if (opportunity.getBaseOppBean() != null) {
                nameEdit.setText(opportunity.getBaseOppBean().getOppName());
                codeEdit.setText(opportunity.getBaseOppBean().getOppCode());
                // Odds is stored as the display text itself, not as an index, so it is shown and
                // saved as plain text.
                oddsView.setText(opportunity.getBaseOppBean().getOdds());
                overviewEdit.setText(opportunity.getBaseOppBean().getOverview());
                requirementEdit.setText(opportunity.getBaseOppBean().getRequirement());
                // Attribute, type, competition and unit are stored as decimal indexes into string
                // arrays. For example, an attribute of "2" shows attributeList[2] and sets
                // attributeIndex to 2. Non-numeric text makes Integer.valueOf throw, and an index
                // past the array's end throws too, so the stored value must be a valid position.
                if (opportunity.getBaseOppBean().getAttribute() != null && opportunity.getBaseOppBean().getAttribute().length() > 0) {
                    attributeIndex = Integer.valueOf(opportunity.getBaseOppBean().getAttribute());
                    String[] attributeList = getResources().getStringArray(R.array.attribute);
                    attributeView.setText(attributeList[attributeIndex]);
                }

                if (opportunity.getBaseOppBean().getType() != null && opportunity.getBaseOppBean().getType().length() > 0) {
                    complexIndex = Integer.valueOf(opportunity.getBaseOppBean().getType());
                    String[] complexList = getResources().getStringArray(R.array.complex);
                    complexView.setText(complexList[complexIndex]);
                }

                if (opportunity.getBaseOppBean().getCompetition() != null && opportunity.getBaseOppBean().getCompetition().length() > 0) {
                    competitionIndex = Integer.valueOf(opportunity.getBaseOppBean().getCompetition());
                    String[] competitionList = getResources().getStringArray(R.array.competition);
                    competitionView.setText(competitionList[competitionIndex]);
                }

                // BigDecimal.toString keeps the scale, so a budget of 1500.50 shows as "1500.50".
                if (opportunity.getBaseOppBean().getBudget() != null) {
                    budgetEdit.setText(opportunity.getBaseOppBean().getBudget().toString());
                }

                if (opportunity.getBaseOppBean().getUnit() != null && opportunity.getBaseOppBean().getUnit().length() > 0) {
                    currencyIndex = Integer.valueOf(opportunity.getBaseOppBean().getUnit());
                    String[] currencyUnits = getResources().getStringArray(R.array.unit);
                    currencyView.setText(currencyUnits[currencyIndex]);
                }

            }

            // The id is kept even if the lookup below finds no local row. In that case the view
            // stays blank but the same id is still sent on save.
            customerId = opportunity.getCustomerId();

            if (customerId != null) {
                // Companies are matched on SERVER_ID, the same server-side id that
                // onActivityResult stores from a picked company. Only the first match is shown.
                List<FullUserCompanyBean> customerList = FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID = ?",
                        customerId.toString());
                if (customerList.size() > 0) {
                    customerView.setText(customerList.get(0).getCompanyBaseInfo().getName());
                }
            }

            customerContactId = opportunity.getCustomerContactId();

            // Contacts are matched on the CONTACT_ID column, and the first match's name is shown.
            if (customerContactId != null) {
                List<FullUserContactBean> customerContactList = FullUserContactBean.find(FullUserContactBean.class, "CONTACT_ID = ?",
                        customerContactId.toString());
                if (customerContactList.size() > 0) {
                    customerContactView.setText(customerContactList.get(0).getContactName());
                }
            }

            partnerId = opportunity.getPartnerId();

            if (partnerId != null) {
                List<FullUserCompanyBean> partnerList = FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID = ?",
                        partnerId.toString());
                if (partnerList.size() > 0) {
                    partnerView.setText(partnerList.get(0).getCompanyBaseInfo().getName());
                }
            }

            partnerContactId = opportunity.getPartnerContactId();

            if (partnerContactId != null) {
                List<FullUserContactBean> partnerContactList = FullUserContactBean.find(FullUserContactBean.class, "CONTACT_ID = ?",
                        partnerContactId.toString());
                if (partnerContactList.size() > 0) {
                    partnerContactView.setText(partnerContactList.get(0).getContactName());
                }
            }

            competitorId = opportunity.getCompetitorId();

            if (competitorId != null) {
                List<FullUserCompanyBean> competitorList = FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID = ?",
                        competitorId.toString());
                if (competitorList.size() > 0) {
                    competitorView.setText(competitorList.get(0).getCompanyBaseInfo().getName());
                }
            }

            competitorContactId = opportunity.getCompetitorContactId();

            if (competitorContactId != null) {
                List<FullUserContactBean> competitorContactList = FullUserContactBean.find(FullUserContactBean.class, "CONTACT_ID = ?",
                        competitorContactId.toString());
                if (competitorContactList.size() > 0) {
                    competitorContactView.setText(competitorContactList.get(0).getContactName());
                }
            }

            //OppDatesList
            if (opportunity.getOppDatesList() != null && opportunity.getOppDatesList().size() > 0) {
                for (OpportunityDatesBean opportunityDatesBean : opportunity.getOppDatesList()) {
                    try {
                        // ISO8601Utils.parse throws ParseException on text it cannot read. The
                        // catch below then skips only that entry, leaving its view and field
                        // empty.
                        Date date = ISO8601Utils.parse(opportunityDatesBean.getDate(), new ParsePosition(0));

                        switch (opportunityDatesBean.getName()) {
                            case "saleBidDate":
                                saleBidDateView.setText(DateFormats.DATE_FORMAT.format(date));
                                saleBidDateText = opportunityDatesBean.getDate();
                                break;
                            case "openBidDate":
                                openBidDateView.setText(DateFormats.DATE_FORMAT.format(date));
                                openBidDateText = opportunityDatesBean.getDate();
                                break;
                            case "winBidDate":
                                winBidDateView.setText(DateFormats.DATE_FORMAT.format(date));
                                winBidDateText = opportunityDatesBean.getDate();
                                break;
                            case "contractDate":
                                contractDateView.setText(DateFormats.DATE_FORMAT.format(date));
                                contractDateText = opportunityDatesBean.getDate();
                                break;
                            case "invoiceDate":
                                invoiceDateView.setText(DateFormats.DATE_FORMAT.format(date));
                                invoiceDateText = opportunityDatesBean.getDate();
                                break;
                            case "checkoutDate":
                                checkoutDateView.setText(DateFormats.DATE_FORMAT.format(date));
                                checkoutDateText = opportunityDatesBean.getDate();
                                break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }



        }
    }

    /**
     * All interactive views share this activity's onClick, which dispatches on the view id.
     */
    private void setListeners() {
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        basicInfoIcon.setOnClickListener(this);
        presentConditionIcon.setOnClickListener(this);
        dateIcon.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        customerView.setOnClickListener(this);
        customerContactView.setOnClickListener(this);
        partnerView.setOnClickListener(this);
        partnerContactView.setOnClickListener(this);
        competitorView.setOnClickListener(this);
        competitorContactView.setOnClickListener(this);

        attributeView.setOnClickListener(this);
        oddsView.setOnClickListener(this);
        complexView.setOnClickListener(this);
        competitionView.setOnClickListener(this);
        saleBidDateView.setOnClickListener(this);
        openBidDateView.setOnClickListener(this);
        winBidDateView.setOnClickListener(this);
        contractDateView.setOnClickListener(this);
        invoiceDateView.setOnClickListener(this);
        checkoutDateView.setOnClickListener(this);
        currencyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves without saving anything, yet still reports RESULT_OK to the caller.
            case R.id.tv_title_left:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_title_right:
                // The name is trimmed, so input made only of spaces counts as empty. A toast then
                // asks for the opportunity name and nothing is sent.
                String name = nameEdit.getText().toString().trim();
                if (name == null || name.length() == 0) {
                    Toast.makeText(this, "请填写机会名称", Toast.LENGTH_SHORT).show();
                } else {
                    saveOpportunity();
                }
                break;
            case R.id.iv_basic_information:
                // The icon's selected state doubles as the expanded flag. The first tap selects it
                // and shows the section; the next tap hides it again.
                basicInfoIcon.setSelected(!basicInfoIcon.isSelected());
                if (basicInfoIcon.isSelected()) {
                    basicInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    basicInfoLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_present_condition:
                presentConditionIcon.setSelected(!presentConditionIcon.isSelected());
                if (presentConditionIcon.isSelected()) {
                    presentConditionLayout.setVisibility(View.VISIBLE);
                } else {
                    presentConditionLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_date:
                dateIcon.setSelected(!dateIcon.isSelected());
                if (dateIcon.isSelected()) {
                    dateLayout.setVisibility(View.VISIBLE);
                } else {
                    dateLayout.setVisibility(View.GONE);
                }
                break;

            // All three company pickers use request code 1. They differ only in the type extra (0
            // customer, 1 partner, 2 competitor), which the list screen must return so
            // onActivityResult knows which slot to fill.
            case R.id.tv_customer:
                Intent customerIntent = new Intent();
                customerIntent.setClass(context, NewCompanyListActivity.class);
                customerIntent.putExtra(Consts.EXTRA_SELECT_MODE, true);
                customerIntent.putExtra(Consts.EXTRA_COMPANY_TYPE, 0);
                startActivityForResult(customerIntent, 1);
                break;

            case R.id.tv_partner:
                Intent partnerIntent = new Intent();
                partnerIntent.setClass(context, NewCompanyListActivity.class);
                partnerIntent.putExtra(Consts.EXTRA_SELECT_MODE, true);
                partnerIntent.putExtra(Consts.EXTRA_COMPANY_TYPE, 1);
                startActivityForResult(partnerIntent, 1);
                break;

            case R.id.tv_competitor:
                Intent competitorIntent = new Intent();
                competitorIntent.setClass(context, NewCompanyListActivity.class);
                competitorIntent.putExtra(Consts.EXTRA_SELECT_MODE, true);
                competitorIntent.putExtra(Consts.EXTRA_COMPANY_TYPE, 2);
                startActivityForResult(competitorIntent, 1);
                break;

            // showOptionDialog records the picked position in the index field that matches this
            // view's id.
            case R.id.tv_attribute:
                String[] attributeList = getResources().getStringArray(R.array.attribute);
                showOptionDialog(attributeList, attributeView);
                break;

            // Odds has no index field; the picked text stays in oddsView, and that text is what
            // saveOpportunity reads.
            case R.id.tv_odds:
                String[] oddsList = getResources().getStringArray(R.array.opp_odds);
                showOptionDialog(oddsList, oddsView);
                break;

            case R.id.tv_complex:
                String[] complexList = getResources().getStringArray(R.array.complex);
                showOptionDialog(complexList, complexView);
                break;

            case R.id.tv_competition:
                String[] competitionList = getResources().getStringArray(R.array.competition);
                showOptionDialog(competitionList, competitionView);
                break;

            case R.id.tv_currency:
                // The picked position becomes currencyIndex, which is saved as the unit.
                String[] currencyUnits = getResources().getStringArray(R.array.opp_currency);
                showOptionDialog(currencyUnits, currencyView);
                break;

            // Each date view passes itself, and showDatePicker uses that view's id to decide which
            // date field to update.
            case R.id.tv_sale_bid_date:
                showDatePicker(saleBidDateView);
                break;

            case R.id.tv_open_bid_date:
                showDatePicker(openBidDateView);
                break;

            case R.id.tv_win_bid_date:
                showDatePicker(winBidDateView);
                break;

            case R.id.tv_contract_date:
                showDatePicker(contractDateView);
                break;

            case R.id.tv_invoice_date:
                showDatePicker(invoiceDateView);
                break;

            case R.id.tv_checkout_date:
                showDatePicker(checkoutDateView);
                break;

            case R.id.tv_delete:
                showDeleteDialog();
                break;

            default:

                break;
        }
    }

    /**
     * Copies the array into a list for StringListAdapter. Because position indexes the same array
     * passed in, the stored index maps back to the picked text.
     */
    private void showOptionDialog(final String[] items, final TextView textView) {
        List<String> list = new ArrayList<>();
        for (String s : items) {
            list.add(s);
        }
        StringListAdapter listAdapter = new StringListAdapter(this);
        listAdapter.setData(list);
        ListView listView = new ListView(this);
        listView.setAdapter(listAdapter);

        // The dialog is shown before the click listener is attached. It is kept final so the
        // listener can dismiss it after a pick.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(listView).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(items[position]);
                // Only views with an index field appear here. Odds falls to the default branch, so
                // only its text changes.
                switch (textView.getId()) {
                    case R.id.tv_attribute:
                        attributeIndex = position;
                        break;
                    case R.id.tv_complex:
                        complexIndex = position;
                        break;
                    case R.id.tv_competition:
                        competitionIndex = position;
                        break;
                    case R.id.tv_currency:
                        currencyIndex = position;
                        break;
                    default:

                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a year-month-day picker for one date view. The callback writes both the visible text
     * and the matching ISO 8601 field.
     */
    private void showDatePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setRange((calendar.get(Calendar.YEAR) - 100), calendar.get(Calendar.YEAR) + 100);
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        // Runs once per confirmed choice. Choosing a date again overwrites both the view text and
        // the stored string.
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView.setText(DateFormats.DATE_FORMAT.format(date));
                switch (textView.getId()) {
                    case R.id.tv_sale_bid_date:
                        // ISO8601Utils.format without milliseconds yields yyyy-MM-dd'T'HH:mm:ss
                        // followed by the device zone's offset, or Z in UTC. fillData can parse
                        // this form back.
                        saleBidDateText = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        Log.d("TAG", "onTimeSelect: saleBidDate = " + saleBidDateText);
                        break;
                    case R.id.tv_open_bid_date:
                        openBidDateText = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                    case R.id.tv_win_bid_date:
                        winBidDateText = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                    case R.id.tv_contract_date:
                        contractDateText = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                    case R.id.tv_invoice_date:
                        invoiceDateText = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                    case R.id.tv_checkout_date:
                        checkoutDateText = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                }
            }
        });

        timePickerView.show();
    }

    /**
     * Kept as a field because the delete request's callbacks run after showDeleteDialog returns
     * and still need to reach this dialog.
     */
    private MaterialDialog confirmDialog;

    /**
     * Reads opportunity's base bean for the message, so it relies on both being non-null. The
     * delete button is only visible when an opportunity was passed in. Confirming calls
     * deleteOpportunity.
     */
    private void showDeleteDialog() {
        confirmDialog = new MaterialDialog(this)
                .setMessage("确认删除机会: " + opportunity.getBaseOppBean().getOppName())
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOpportunity();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    public void deleteOpportunity() {
        // Without a server id there is nothing to delete remotely. The method returns quietly and
        // leaves the dialog open.
        if (opportunity == null || opportunity.getOppId() == null) {
            return;
        }

        int id = opportunity.getOppId();
        // The id is formatted into the single-item URL template, so the template must take exactly
        // one integer argument.
        String url = String.format(ApiUrls.userOpportunityUrl, id);

        ApiRequest deleteRequest = new ApiRequest(
                Request.Method.DELETE,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        // The local database copy is removed only after the server confirms. A
                        // failed request leaves both copies in place.
                        opportunity.delete();

                        confirmDialog.dismiss();
                        // 1020 tells the caller the opportunity was deleted, as distinct from
                        // 1019, which is returned after a save.
                        setResult(1020);
                        finish();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(NewOpportunityCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After a token refresh the whole request is rebuilt and resent
                                // with the new session.
                                deleteOpportunity();
                            }

                            @Override
                            public void onFinished() {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                }
        );
        SessionManager.addToRequestQueue(deleteRequest);

    }

    /**
     * Merges the current choices into the bean, creating an empty one for a new opportunity, then
     * uploads it. It is reached only after onClick has checked that the name is not blank.
     */
    private void saveOpportunity() {

        if (opportunity == null) {
            opportunity = new OpportunityBean();
        }

        // Ids are copied even when null, so a field that was never set is sent as null.
        opportunity.setCustomerId(customerId);
        opportunity.setCustomerContactId(customerContactId);
        opportunity.setCompetitorId(competitorId);
        opportunity.setCompetitorContactId(competitorContactId);
        opportunity.setPartnerId(partnerId);
        opportunity.setPartnerContactId(partnerContactId);


        // This assumes getBaseOppBean returns an object even for a freshly constructed
        // OpportunityBean. The name is stored untrimmed, as typed.
        opportunity.getBaseOppBean().setOppName(String.valueOf(nameEdit.getText()));
        opportunity.getBaseOppBean().setOdds(String.valueOf(oddsView.getText()));
        opportunity.getBaseOppBean().setOverview(String.valueOf(overviewEdit.getText()));
        opportunity.getBaseOppBean().setRequirement(String.valueOf(requirementEdit.getText()));
        // Indexes the user never set stay null and are skipped, so the bean keeps whatever value
        // it already had for them.
        if (attributeIndex != null) {
            opportunity.getBaseOppBean().setAttribute(String.valueOf(attributeIndex));
        }
        if (complexIndex != null) {
            opportunity.getBaseOppBean().setType(String.valueOf(complexIndex));
        }
        if (competitionIndex != null) {
            opportunity.getBaseOppBean().setCompetition(String.valueOf(competitionIndex));
        }
        if (currencyIndex != null) {
            opportunity.getBaseOppBean().setUnit(String.valueOf(currencyIndex));
        }

        // The budget is set only when the text is not blank. new BigDecimal throws
        // NumberFormatException on text such as "1,500", while "1500.50" parses to 1500.50.
        if (budgetEdit.getText() != null && budgetEdit.getText().toString().trim().length() > 0) {
            try {
                opportunity.getBaseOppBean().setBudget(new BigDecimal(budgetEdit.getText().toString().trim()));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请填写正确的预算", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        opportunity.getOppDatesList();

        // Update-or-append by name: the first entry named saleBidDate gets the new string; if
        // there is none, a new entry is added. This keeps the list from gaining a second entry for
        // a name. It needs a non-null list and non-null entry names.
        if (saleBidDateText != null) {
            boolean shouldAdd = true;
            for (OpportunityDatesBean dates : opportunity.getOppDatesList()) {
                if (dates.getName().equals("saleBidDate")) {
                    dates.setDate(saleBidDateText);
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                OpportunityDatesBean dates = new OpportunityDatesBean();
                dates.setName("saleBidDate");
                dates.setDate(saleBidDateText);

                opportunity.getOppDatesList().add(dates);
            }
        }

        // The same update-or-append pattern as above, keyed on openBidDate.
        if (openBidDateText != null) {
            boolean shouldAdd = true;
            for (OpportunityDatesBean dates : opportunity.getOppDatesList()) {
                if (dates.getName().equals("openBidDate")) {
                    dates.setDate(openBidDateText);
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                OpportunityDatesBean dates = new OpportunityDatesBean();
                dates.setName("openBidDate");
                dates.setDate(openBidDateText);

                opportunity.getOppDatesList().add(dates);
            }
        }

        // The same pattern, keyed on winBidDate.
        if (winBidDateText != null) {
            boolean shouldAdd = true;
            for (OpportunityDatesBean dates : opportunity.getOppDatesList()) {
                if (dates.getName().equals("winBidDate")) {
                    dates.setDate(winBidDateText);
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                OpportunityDatesBean dates = new OpportunityDatesBean();
                dates.setName("winBidDate");
                dates.setDate(winBidDateText);

                opportunity.getOppDatesList().add(dates);
            }
        }

        // The same pattern, keyed on contractDate.
        if (contractDateText != null) {
            boolean shouldAdd = true;
            for (OpportunityDatesBean dates : opportunity.getOppDatesList()) {
                if (dates.getName().equals("contractDate")) {
                    dates.setDate(contractDateText);
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                OpportunityDatesBean dates = new OpportunityDatesBean();
                dates.setName("contractDate");
                dates.setDate(contractDateText);

                opportunity.getOppDatesList().add(dates);
            }
        }

        // The same pattern, keyed on invoiceDate.
        if (invoiceDateText != null) {
            boolean shouldAdd = true;
            for (OpportunityDatesBean dates : opportunity.getOppDatesList()) {
                if (dates.getName().equals("invoiceDate")) {
                    dates.setDate(invoiceDateText);
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                OpportunityDatesBean dates = new OpportunityDatesBean();
                dates.setName("invoiceDate");
                dates.setDate(invoiceDateText);

                opportunity.getOppDatesList().add(dates);
            }
        }

        // The same pattern, keyed on checkoutDate. Dates whose field is null are left as they are
        // in the list.
        if (checkoutDateText != null) {
            boolean shouldAdd = true;
            for (OpportunityDatesBean dates : opportunity.getOppDatesList()) {
                if (dates.getName().equals("checkoutDate")) {
                    dates.setDate(checkoutDateText);
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                OpportunityDatesBean dates = new OpportunityDatesBean();
                dates.setName("checkoutDate");
                dates.setDate(checkoutDateText);

                opportunity.getOppDatesList().add(dates);
            }
        }

        opportunity.getOppTradesList();

        // Sends the merged bean. The screen stays open until handleCreateResult finishes it.
        uploadOpportunity();
    }

    public void uploadOpportunity() {

        // The whole bean is serialized, including ids and the dates list, so everything merged in
        // saveOpportunity goes in the body.
        JSONObject jsonObject = JsonUtils.toJsonObject(
                opportunity,
                OpportunityBean.class
        );

        // POST for a new opportunity, PUT for an existing one
        int method = Request.Method.POST;
        // An oppId is present only on a bean that came from the server, either passed in or
        // returned by an earlier save.
        if (opportunity.getOppId() != null) {
            method = Request.Method.PUT;
        }

        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        // Both methods target the collection URL. For an update the id travels inside the JSON
        // body, not in the path.
        ApiRequest createRequest = new ApiRequest(
                method,
                ApiUrls.userOpportunitysUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        handleCreateResult(response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(NewOpportunityCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // A retry serializes the bean again, so it sends the same merged
                                // state with the refreshed session.
                                uploadOpportunity();
                            }

                            // Nothing is reset on failure, so the user can tap save again and
                            // resend.
                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                }
        );
        SessionManager.addToRequestQueue(createRequest);
    }

    public void handleCreateResult(JSONObject jsonObject) {
        // The server wraps the saved opportunity under "body". Replacing the field means a second
        // save sends the returned oppId and so becomes an update.
        opportunity = JsonUtils.fromJsonObject(
                jsonObject.optJSONObject("body"),
                OpportunityBean.class
        );

        Log.d("TAG", "parseCreateResult: " + JsonUtils.toJsonObject(opportunity, OpportunityBean.class));
        Log.d("TAG", "parseCreateResult: " + jsonObject.optJSONObject("body"));

        // Stores the server's version locally, so later lookups see the same data that was
        // returned.
        opportunity.saveToDB();

        // The launching intent is reused as the result data. Its opportunity extra is overwritten
        // with the saved bean before it is returned with code 1019.
        Intent data = getIntent();
        data.putExtra(Consts.EXTRA_OPPORTUNITY, opportunity);

        setResult(1019, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1 and result code 1016 is handled. Any other result,
        // including a cancelled picker, leaves the fields untouched.
        if (requestCode == 1 && resultCode == 1016) {
            FullUserCompanyBean company = (FullUserCompanyBean) data.getSerializableExtra(Consts.EXTRA_COMPANY);
            // The type the picker returns selects the slot, and the default -1 matches no case, so
            // it is ignored. Storing getServerId keeps the value consistent with fillData's
            // SERVER_ID lookup.
            int from = data.getIntExtra(Consts.EXTRA_COMPANY_TYPE, -1);
            switch (from) {
                case 0:
                    customerId = company.getServerId();
                    customerView.setText(company.getCompanyBaseInfo().getName());
                    break;
                case 1:
                    partnerId = company.getServerId();
                    partnerView.setText(company.getCompanyBaseInfo().getName());
                    break;
                case 2:
                    competitorId = company.getServerId();
                    competitorView.setText(company.getCompanyBaseInfo().getName());
                    break;
            }
        }
    }
}
