/*
 * Shows one organisation company, received in the intent under Consts.orgCompanyKey, as read-only
 * text and rows. fillData builds every view from the company field, and runs again after the edit
 * screen returns a changed bean. The edited flag records that change. Leaving by the title button
 * or the system back key then hands the new bean back with RESULT_OK; otherwise the result is
 * RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.company;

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
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

public class OrgCompanyDetailActivity extends Activity implements View.OnClickListener {
    private ImageView leftButton;//左边按钮
    private ImageView companyIcon;//公司头像
    private TextView nameView;//公司名
    private TextView englishNameView;//英文名
    private TextView aliasView;//公司简称
    private TextView websiteView;//公司网址
    private TextView foundDateView;//公司成立时间
    private TextView registerCapitalView;//注册资本
    private TextView businessConnectionView;//与我关联度
    private TextView friendshipView;//与我友好度
    private TextView importanceView;//对我重要度
    private TextView parentCompanyView;//上级公司
    private TextView overviewView;//公司简介
    private TextView rightButton;//右边按钮
    private LinearLayout lineNumberList;//电话列表
    private LinearLayout addressList;//地址列表

    /**
     * Bean from the intent, replaced by the edit screen's result; fillData reads only this field.
     */
    private FullOrgCompanyBean company;
    /**
     * Set once an edit has been returned; decides whether leaving reports RESULT_OK with the bean.
     */
    private boolean edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        company = (FullOrgCompanyBean) getIntent().getSerializableExtra(Consts.orgCompanyKey);
        initViews();
        fillData();
        initListeners();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.iv_title_left);
        rightButton = (TextView) findViewById(R.id.tv_title_right);
        nameView = (TextView) findViewById(R.id.tv_name);
        englishNameView = (TextView) findViewById(R.id.tv_english_name);
        companyIcon = (ImageView) findViewById(R.id.iv_company_icon);
        aliasView = (TextView) findViewById(R.id.tv_alias);
        websiteView = (TextView) findViewById(R.id.tv_website);
        foundDateView = (TextView) findViewById(R.id.tv_found_date);
        registerCapitalView = (TextView) findViewById(R.id.tv_register_capital);
        businessConnectionView = (TextView) findViewById(R.id.tv_business_connection_with_me);
        friendshipView = (TextView) findViewById(R.id.tv_friendship_with_me);
        importanceView = (TextView) findViewById(R.id.tv_importance_to_me);
        parentCompanyView = (TextView) findViewById(R.id.tv_parent_company);
        overviewView = (TextView) findViewById(R.id.tv_overview);
        lineNumberList = (LinearLayout) findViewById(R.id.ll_line_number_list);
        addressList = (LinearLayout) findViewById(R.id.ll_address_list);
    }

    private void fillData() {
        // Rows are removed first, so calling fillData again after an edit replaces them rather
        // than appending.
        addressList.removeAllViews();
        List<AddressBean> addresses = company.getAddresss();
        // With no addresses, one labelled row with an empty value is still shown, so the section
        // never disappears.
        if (addresses == null || addresses.size() == 0) {
            View addressItem = View.inflate(this, R.layout.view_company_item, null);
            ((TextView) addressItem.findViewById(R.id.tv_item_name)).setText("地址");
            addressList.addView(addressItem);
        } else {
            for (AddressBean address : addresses) {
                View addressItem = View.inflate(this, R.layout.view_company_item, null);
                ((TextView) addressItem.findViewById(R.id.tv_item_name)).setText("地址");
                // Missing parts become empty strings and the parts are joined with no separator;
                // for example, city "A", a null district and street "B" give "AB".
                String addressStr = (address.getProvince() == null ? "" : address.getProvince())
                        + (address.getCity() == null ? "" : address.getCity())
                        + (address.getDistrict() == null ? "" : address.getDistrict())
                        + (address.getStreet() == null ? "" : address.getStreet())
                        + (address.getDetailAddress() == null ? "" : address.getDetailAddress());
                ((TextView) addressItem.findViewById(R.id.tv_item_value)).setText(addressStr);
                addressList.addView(addressItem);
            }
        }
        lineNumberList.removeAllViews();
        List<LineNumberBean> lineNumbers = company.getLineNumbers();
        // Same placeholder rule as for addresses: a null or empty list yields one labelled row
        // with no value.
        if (lineNumbers == null || lineNumbers.size() == 0) {
            View addressItem = View.inflate(this, R.layout.view_company_item, null);
            ((TextView) addressItem.findViewById(R.id.tv_item_name)).setText("联系方式");
            lineNumberList.addView(addressItem);
        } else {
            for (LineNumberBean lineNumber : lineNumbers) {
                View addressItem = View.inflate(this, R.layout.view_company_item, null);
                ((TextView) addressItem.findViewById(R.id.tv_item_name)).setText("联系方式");
                ((TextView) addressItem.findViewById(R.id.tv_item_value)).setText(lineNumber.getLineNumber());
                lineNumberList.addView(addressItem);
            }
        }
        if (company.getCompanyBaseInfo() != null) {
            nameView.setText(company.getCompanyBaseInfo().getName());
            englishNameView.setText(company.getCompanyBaseInfo().getEnglishName());
            aliasView.setText(company.getCompanyBaseInfo().getAlias());
            websiteView.setText(company.getCompanyBaseInfo().getWebSite());
            // Reset before the conditional fills, so a refill after an edit with no date or
            // capital does not keep the old text.
            foundDateView.setText("");
            registerCapitalView.setText("");
            if (company.getCompanyBaseInfo().getFoundDate() != null) {
                try {
                    // Parses an ISO 8601 date string. If it fails, the trace is logged and the
                    // field is left empty.
                    Date date = ISO8601Utils.parse(company.getCompanyBaseInfo().getFoundDate(), new ParsePosition(0));
                    foundDateView.setText(DateFormats.DateFormatter.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (company.getCompanyBaseInfo().getRegisterCapital() != null && company.getCompanyBaseInfo().getRegisterCapital().length() > 0) {
                String[] units = getResources().getStringArray(R.array.unit);
                // unit is a string index into R.array.unit, and an empty unit shows the bare
                // amount. For example, capital "100" with unit "1" shows "100" followed by
                // units[1]. A non-numeric unit throws NumberFormatException, and an index past the
                // array throws as well.
                if (company.getCompanyBaseInfo().getUnit() == null || company.getCompanyBaseInfo().getUnit().length() == 0) {
                    registerCapitalView.setText(company.getCompanyBaseInfo().getRegisterCapital());
                } else {
                    registerCapitalView.setText(company.getCompanyBaseInfo().getRegisterCapital() + units[Integer.parseInt(company.getCompanyBaseInfo().getUnit())]);
                }
            }
            overviewView.setText(company.getCompanyBaseInfo().getOverview());
        }
        businessConnectionView.setText("");
        friendshipView.setText("");
        importanceView.setText("");
        // Each rating is stored as a string index into its own string array, and the view shows
        // that array's entry. An absent or empty value leaves the view blank; a present value must
        // be numeric and within the array.
        if (company.getCompanyBaseInfo() != null && company.getCompanyBaseInfo().getBusinessConnection() != null && company.getCompanyBaseInfo().getBusinessConnection().length() > 0) {
            String[] strings = getResources().getStringArray(R.array.business_connection_with_me);
            businessConnectionView.setText(strings[Integer.parseInt(company.getCompanyBaseInfo().getBusinessConnection())]);
        }
        if (company.getCompanyBaseInfo() != null && company.getCompanyBaseInfo().getFriendship() != null && company.getCompanyBaseInfo().getFriendship().length() > 0) {
            String[] strings = getResources().getStringArray(R.array.friendship_with_me);
            friendshipView.setText(strings[Integer.parseInt(company.getCompanyBaseInfo().getFriendship())]);
        }
        if (company.getCompanyBaseInfo() != null && company.getCompanyBaseInfo().getImportance() != null && company.getCompanyBaseInfo().getImportance().length() > 0) {
            String[] strings = getResources().getStringArray(R.array.importance_to_me);
            importanceView.setText(strings[Integer.parseInt(company.getCompanyBaseInfo().getImportance())]);
        }
        // parentName comes from the bean itself, not from base info, so it is set even when base
        // info is missing.
        parentCompanyView.setText(company.getParentName());
    }

    private void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Reusing the launching intent returns the possibly replaced bean under the same
                // key it arrived with.
                if (edited) {
                    Intent intent = getIntent();
                    intent.putExtra(Consts.orgCompanyKey, company);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent();
                intent.setClass(this, OrgCompanyCreateEditActivity.class);
                intent.putExtra(Consts.orgCompanyKey, company);
                // 1031 is the request code that onActivityResult checks for the edit screen.
                startActivityForResult(intent, 1031);
                break;
        }
    }

    /**
     * Back goes through the title button handler, so an edit is reported the same way.
     */
    @Override
    public void onBackPressed() {
        onClick(leftButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data replaces the bean; a cancelled edit leaves the screen and
        // the edited flag unchanged.
        if (requestCode == 1031) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    company = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    edited = true;
                    fillData();
                }
            }
        }
    }
}
