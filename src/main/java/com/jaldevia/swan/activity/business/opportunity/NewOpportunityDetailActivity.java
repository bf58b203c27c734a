/*
 * Shows one opportunity read-only, taken from the launching intent as a serializable extra under
 * Consts.KEY_OPPORTUNITY and held in a field. onCreate looks up the views, fills them through
 * bindData and then wires clicks, in that order. bindData copies the base fields, turns coded
 * fields into string-array entries, resolves company and contact ids by querying stored beans, and
 * formats named dates. The title's right text opens the create/edit screen with request code 1.
 * Its result either replaces the held bean and refills the labels (1019) or closes this screen as
 * well (1020), and three section icons each show or hide one layout.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.entity.opportunity.OpportunityDatesBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

public class NewOpportunityDetailActivity extends Activity implements View.OnClickListener {
    private ImageView titleLeftIcon;
    private TextView titleRightText;
    /**
     * Each icon's selected state doubles as the expanded flag of its section; onClick flips it and
     * then sets the matching layout's visibility to match.
     */
    private ImageView basicInformationIcon,presentConditionIcon, dateIcon;
    private LinearLayout basicInformationLayout,presentConditionLayout,dateLayout;
    /**
     * Written only by bindData and emptied in onActivityResult, so a label added here must also be
     * found in initViews, filled in bindData and listed in the array that onActivityResult clears.
     */
    private TextView nameText,codeText,customerText,customerContactText,partnerText,partnerContactText,competitorText,
            competitorContactText,attributeText,oddsText,complexText,competitionText,budgetText,saleBidDateText,
            openBidDateText,winBidDateText,contractDateText,invoiceDateText,checkoutDateText
                    ,overviewText,requirementText;

    /**
     * Set from the intent in onCreate and replaced after a successful edit; bindData dereferences
     * it with no null check, so the extra must always be present when this screen starts.
     */
    private OpportunityBean opportunity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_opportunity_detail_new);
        opportunity = (OpportunityBean)  getIntent().getSerializableExtra(Consts.KEY_OPPORTUNITY);

        // initViews must run before bindData, which writes into the fields it sets; listeners are
        // attached last.
        initViews();
        bindData();
        setClickListeners();
    }

    private void initViews(){
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightText = (TextView)findViewById(R.id.tv_title_right);
        basicInformationIcon = (ImageView) findViewById(R.id.iv_basic_information);
        presentConditionIcon = (ImageView) findViewById(R.id.iv_present_condition);
        dateIcon = (ImageView) findViewById(R.id.iv_date);
        basicInformationLayout =(LinearLayout)findViewById(R.id.ll_basic_information);
        presentConditionLayout = (LinearLayout)findViewById(R.id.ll_present_condition);
        dateLayout = (LinearLayout)findViewById(R.id.ll_date);

        nameText = (TextView)findViewById(R.id.tv_name);
        codeText = (TextView)findViewById(R.id.tv_code);
        customerText = (TextView)findViewById(R.id.tv_customer);
        customerContactText = (TextView)findViewById(R.id.tv_customer_contact);
        partnerText = (TextView)findViewById(R.id.tv_partner);
        partnerContactText = (TextView)findViewById(R.id.tv_partner_contact);
        competitorText = (TextView)findViewById(R.id.tv_competitor);
        competitorContactText = (TextView)findViewById(R.id.tv_competitor_contact);
        attributeText = (TextView)findViewById(R.id.tv_attribute);
        oddsText = (TextView)findViewById(R.id.tv_odds);
        complexText = (TextView)findViewById(R.id.tv_complex);
        competitionText = (TextView)findViewById(R.id.tv_competition);
        budgetText = (TextView)findViewById(R.id.tv_budget);
        saleBidDateText = (TextView)findViewById(R.id.tv_sale_bid_date);
        openBidDateText = (TextView)findViewById(R.id.tv_open_bid_date);
        winBidDateText = (TextView)findViewById(R.id.tv_win_bid_date);
        contractDateText = (TextView)findViewById(R.id.tv_contract_date);
        invoiceDateText = (TextView)findViewById(R.id.tv_invoice_date);
        checkoutDateText = (TextView)findViewById(R.id.tv_checkout_date);
        overviewText = (TextView)findViewById(R.id.tv_overview);
        requirementText = (TextView)findViewById(R.id.tv_requirement);
    }

    /**
     * Fills every label from the opportunity. A field that is null, empty or has no match is
     * skipped, so its label keeps whatever text it already had. Before this runs again after an
     * edit, onActivityResult empties the labels, so a field that was cleared shows no text.
     */
    private void bindData(){
        // With no base bean, the name, code, odds, overview, requirement, attribute, type,
        // competition and budget labels are all left untouched.
        if (opportunity.getBaseOppBean() != null){
            nameText.setText(opportunity.getBaseOppBean().getOppName());
            codeText.setText(opportunity.getBaseOppBean().getOppCode());
            oddsText.setText(opportunity.getBaseOppBean().getOdds());
            overviewText.setText(opportunity.getBaseOppBean().getOverview());
            requirementText.setText(opportunity.getBaseOppBean().getRequirement());
            // The attribute is held as a decimal index into R.array.attribute, so "2" shows the
            // array's third entry; a value that is not a number or lies past the array's end
            // throws, and nothing here catches it.
            if(opportunity.getBaseOppBean().getAttribute() != null && opportunity.getBaseOppBean().getAttribute().length() > 0){
                String[] vals = getResources().getStringArray(R.array.attribute);
                attributeText.setText(vals[Integer.parseInt(opportunity.getBaseOppBean().getAttribute())]);
            }
            // The type code indexes R.array.complex in the same way and fills complexText.
            if(opportunity.getBaseOppBean().getType() != null && opportunity.getBaseOppBean().getType().length() > 0){
                String[] vals = getResources().getStringArray(R.array.complex);
                complexText.setText(vals[Integer.parseInt(opportunity.getBaseOppBean().getType())]);
            }
            // The competition code indexes R.array.competition the same way.
            if(opportunity.getBaseOppBean().getCompetition() != null && opportunity.getBaseOppBean().getCompetition().length() > 0){
                String[] vals = getResources().getStringArray(R.array.competition);
                competitionText.setText(vals[Integer.parseInt(opportunity.getBaseOppBean().getCompetition())]);
            }
            // A null budget leaves the label alone even when a unit is set.
            if(opportunity.getBaseOppBean().getBudget() != null){
                if(opportunity.getBaseOppBean().getUnit() != null && opportunity.getBaseOppBean().getUnit().length() > 0){
                    String[] vals = getResources().getStringArray(R.array.unit);
                    // The unit's text is appended straight after the budget's string form, with no
                    // space, so budget 50 with unit "1" shows "50" followed by entry 1 of
                    // R.array.unit.
                    budgetText.setText(opportunity.getBaseOppBean().getBudget() + vals[Integer.parseInt(opportunity.getBaseOppBean().getUnit())]);

                }else{
                    budgetText.setText(opportunity.getBaseOppBean().getBudget().toString());
                }
            }
        }



        // Each id is matched as a string against the SERVER_ID column of stored company beans;
        // only the first match is used, and with no match the label keeps its text.
        if(opportunity.getCustomerId() != null) {
            List<FullUserCompanyBean> company = FullUserCompanyBean.find(FullUserCompanyBean.class,
                    "SERVER_ID = ?", opportunity.getCustomerId().toString());
            if(company.size() > 0){
                customerText.setText(company.get(0).getCompanyBaseInfo().getName());
            }
        }
        // Contact ids are matched against the CONTACT_ID column instead, and the contact's name is
        // shown.
        if(opportunity.getCustomerContactId() != null) {
            List<FullUserContactBean> customer = FullUserContactBean.find(FullUserContactBean.class,
                    "CONTACT_ID = ?", opportunity.getCustomerContactId().toString());
            if(customer.size() > 0){
                customerContactText.setText(customer.get(0).getContactName());
            }
        }
        // Partner and competitor follow the same pattern as the customer, each with its own
        // company and contact label.
        if(opportunity.getPartnerId() != null) {
            List<FullUserCompanyBean> company = FullUserCompanyBean.find(FullUserCompanyBean.class,
                    "SERVER_ID = ?", opportunity.getPartnerId().toString());
            if(company.size() > 0){
                partnerText.setText(company.get(0).getCompanyBaseInfo().getName());
            }
        }
        if(opportunity.getPartnerContactId() != null) {
            List<FullUserContactBean> customer =  FullUserContactBean.find(FullUserContactBean.class,
                    "CONTACT_ID = ?", opportunity.getPartnerContactId().toString());
            if(customer.size() > 0){
                partnerContactText.setText(customer.get(0).getContactName());
            }
        }
        if(opportunity.getCompetitorId() != null) {
            List<FullUserCompanyBean> company = FullUserCompanyBean.find(FullUserCompanyBean.class,
                    "SERVER_ID = ?", opportunity.getCompetitorId().toString());
            if(company.size() > 0){
                competitorText.setText(company.get(0).getCompanyBaseInfo().getName());
            }
        }
        if(opportunity.getCompetitorContactId() != null) {
            List<FullUserContactBean> customer = FullUserContactBean.find(FullUserContactBean.class,
                    "CONTACT_ID = ?", opportunity.getCompetitorContactId().toString());
            if(customer.size() > 0){
                competitorContactText.setText(customer.get(0).getContactName());
            }
        }

        // Each date entry pairs a name with an ISO 8601 string, parsed from position 0 and shown
        // through DateFormats.DateFormatHolder. A name outside the six cases is ignored, a later
        // entry with the same name overwrites an earlier one, and a null name makes the string
        // switch throw.
        if(opportunity.getOppDatesList() != null
                && opportunity.getOppDatesList().size() > 0){
            for(OpportunityDatesBean oppDate : opportunity.getOppDatesList()){
                try {
                    Date date = ISO8601Utils.parse(oppDate.getDate(),new ParsePosition(0));
                    switch(oppDate.getName()){
                        case "saleBidDate":
                            saleBidDateText.setText(DateFormats.DateFormatHolder.format(date));
                            break;
                        case "openBidDate":
                            openBidDateText.setText(DateFormats.DateFormatHolder.format(date));
                            break;
                        case "winBidDate":
                            winBidDateText.setText(DateFormats.DateFormatHolder.format(date));
                            break;
                        case "contractDate":
                            contractDateText.setText(DateFormats.DateFormatHolder.format(date));
                            break;
                        case "invoiceDate":
                            invoiceDateText.setText(DateFormats.DateFormatHolder.format(date));
                            break;
                        case "checkoutDate":
                            checkoutDateText.setText(DateFormats.DateFormatHolder.format(date));
                            break;
                    }
                } catch (ParseException e) {
                    // A date that fails to parse is logged and skipped, its label keeps its text,
                    // and the loop goes on to the next entry.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only the title controls and the three section icons react to clicks; the data labels do not.
     */
    private void setClickListeners(){
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        basicInformationIcon.setOnClickListener(this);
        presentConditionIcon.setOnClickListener(this);
        dateIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                // Backing out always reports RESULT_OK without data, whether or not anything was
                // edited here.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_title_right:
                // The current bean goes to the edit screen under the same key this screen reads.
                // Request code 1 is the one onActivityResult checks for.
                Intent intent = new Intent();
                intent.setClass(this,NewOpportunityCreateEditActivity.class);
                intent.putExtra(Consts.KEY_OPPORTUNITY,opportunity);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_basic_information:
                // Toggling first and then reading the new state means that one tap shows a hidden
                // section and the next tap hides it.
                basicInformationIcon.setSelected(!basicInformationIcon.isSelected());
                if(basicInformationIcon.isSelected()){
                    basicInformationLayout.setVisibility(View.VISIBLE);
                }else{
                    basicInformationLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_present_condition:
                presentConditionIcon.setSelected(!presentConditionIcon.isSelected());
                if(presentConditionIcon.isSelected()){
                    presentConditionLayout.setVisibility(View.VISIBLE);
                }else{
                    presentConditionLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_date:
                dateIcon.setSelected(!dateIcon.isSelected());
                if(dateIcon.isSelected()){
                    dateLayout.setVisibility(View.VISIBLE);
                }else{
                    dateLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 is handled; any other result code from it, such as a cancel, changes
        // nothing here.
        if (requestCode == 1 && resultCode == 1019) {
            // The result intent must carry the edited bean, because data is dereferenced with no
            // null check.
            opportunity = (OpportunityBean) data.getSerializableExtra(Consts.KEY_OPPORTUNITY);
            // Every label bindData can fill has to be in this array, or a value removed by the
            // edit would stay on screen.
            for (TextView label : new TextView[]{nameText, codeText, customerText, customerContactText,
                    partnerText, partnerContactText, competitorText, competitorContactText, attributeText,
                    oddsText, complexText, competitionText, budgetText, saleBidDateText, openBidDateText,
                    winBidDateText, contractDateText, invoiceDateText, checkoutDateText, overviewText,
                    requirementText}) {
                label.setText("");
            }
            bindData();
        }else if (requestCode == 1 && resultCode == 1020){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
