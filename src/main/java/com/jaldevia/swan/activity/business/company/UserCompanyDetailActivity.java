/*
 * Shows a read-only detail screen for one company record passed in through the intent and offers
 * an edit action. onCreate reads the bean, looks up the views, fills them through fillData, then
 * attaches click handlers. The edit action opens UserCompanyCreateEditActivity for a result. An
 * edited bean coming back replaces companyBean, sets the edited flag and redraws the screen. On
 * back, the edited flag decides whether the caller receives RESULT_OK with the updated bean or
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
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

public class UserCompanyDetailActivity extends Activity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView titleRight;
    private TextView name;
    private TextView englishName;
    private ImageView companyIcon;
    private TextView alias;
    private TextView website;
    private TextView foundDate;
    private TextView registerCapital;

    private TextView businessConnection;
    private TextView friendship;
    private TextView importance;
    private TextView parentCompany;

    /**
     * Read from the intent in onCreate and replaced when the edit screen returns a bean; fillData
     * dereferences it without a null check, so the launching intent must carry a non-null bean
     * under Consts.userCompanyKey.
     */
    private FullUserCompanyBean companyBean;

    private LinearLayout addressList;
    private LinearLayout lineNumberList;
    private TextView overview;

    /**
     * Set only in onActivityResult after a successful edit, and read by the back handler to choose
     * between returning the updated bean and RESULT_CANCELED.
     */
    private boolean edited;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);

        companyBean = (FullUserCompanyBean) getIntent().getSerializableExtra(Consts.userCompanyKey);

        // Order matters: fillData writes into the fields that initViews assigns, so swapping these
        // calls would dereference null views.
        initViews();
        fillData();
        bindListeners();
    }

    private void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRight = (TextView) findViewById(R.id.tv_title_right);
        name = (TextView) findViewById(R.id.tv_name);
        englishName = (TextView) findViewById(R.id.tv_english_name);
        companyIcon = (ImageView) findViewById(R.id.iv_company_icon);
        alias = (TextView) findViewById(R.id.tv_alias);
        website = (TextView) findViewById(R.id.tv_website);
        foundDate = (TextView) findViewById(R.id.tv_found_date);
        registerCapital = (TextView) findViewById(R.id.tv_register_capital);

        businessConnection = (TextView) findViewById(R.id.tv_business_connection_with_me);
        friendship = (TextView) findViewById(R.id.tv_friendship_with_me);
        importance = (TextView) findViewById(R.id.tv_importance_to_me);
        parentCompany = (TextView) findViewById(R.id.tv_parent_company);

        overview = (TextView) findViewById(R.id.tv_overview);

        lineNumberList = (LinearLayout) findViewById(R.id.ll_line_number_list);
        addressList = (LinearLayout) findViewById(R.id.ll_address_list);

    }


    /**
     * Renders companyBean into the views; it is called once from onCreate and again after each
     * edit, so each list container is cleared first to avoid duplicated rows.
     */
    private void fillData() {

        addressList.removeAllViews();
        List<AddressBean> addresss = companyBean.getAddresss();
        // A null or empty list still produces one labelled row with no value, so the section never
        // disappears from the layout.
        if (addresss == null || addresss.size() == 0) {
            View view = View.inflate(this, R.layout.view_company_item, null);
            TextView key = (TextView) view.findViewById(R.id.tv_item_name);
            key.setText("地址");
            addressList.addView(view);
        } else {
            for (AddressBean addressBean : addresss) {

                View view = View.inflate(this, R.layout.view_company_item, null);
                TextView key = (TextView) view.findViewById(R.id.tv_item_name);
                key.setText("地址");

                // Parts are joined with no separator and null parts are skipped; for example,
                // province "A", city null, district "B" and street "C" with a null detail give
                // "ABC".
                StringBuilder addressVlue = new StringBuilder();
                addressVlue.append(addressBean.getProvince() == null ? "" : addressBean.getProvince());
                addressVlue.append(addressBean.getCity() == null ? "" : addressBean.getCity());
                addressVlue.append(addressBean.getDistrict() == null ? "" : addressBean.getDistrict());
                addressVlue.append(addressBean.getStreet() == null ? "" : addressBean.getStreet());
                addressVlue.append(addressBean.getDetailAddress() == null ? "" : addressBean.getDetailAddress());
                TextView value = (TextView) view.findViewById(R.id.tv_item_value);
                value.setText(addressVlue.toString());
                addressList.addView(view);

            }
        }


        // Phone rows follow the same pattern as the address rows: the container is cleared, a
        // single empty placeholder row is shown for a missing list, or one row is added per entry.
        lineNumberList.removeAllViews();
        List<LineNumberBean> lineNumbers = companyBean.getLineNumbers();
        if (lineNumbers == null || lineNumbers.size() == 0) {
            View view = View.inflate(this, R.layout.view_company_item, null);
            TextView key = (TextView) view.findViewById(R.id.tv_item_name);
            key.setText("联系方式");
            lineNumberList.addView(view);
        } else {
            for (LineNumberBean lineNumberBean : lineNumbers) {
                View view = View.inflate(this, R.layout.view_company_item, null);
                TextView key = (TextView) view.findViewById(R.id.tv_item_name);
                key.setText("联系方式");
                TextView value = (TextView) view.findViewById(R.id.tv_item_value);
                value.setText(lineNumberBean.getLineNumber());
                lineNumberList.addView(view);
            }
        }


        // Name, alias, website, found date, capital and overview all depend on the base info; when
        // it is null those views keep whatever text they already had.
        if (companyBean.getCompanyBaseInfo() != null) {

            name.setText(companyBean.getCompanyBaseInfo().getName());
            englishName.setText(companyBean.getCompanyBaseInfo().getEnglishName());
            alias.setText(companyBean.getCompanyBaseInfo().getAlias());
            website.setText(companyBean.getCompanyBaseInfo().getWebSite());

            if (companyBean.getCompanyBaseInfo().getFoundDate() != null) {
                try {
                    // The found date is stored as an ISO 8601 string and parsed from position 0.
                    // On a ParseException the stack trace is printed and the found date view keeps
                    // its previous text.
                    Date date = ISO8601Utils.parse(companyBean.getCompanyBaseInfo().getFoundDate(), new ParsePosition(0));
                    foundDate.setText(DateFormats.DateFormatter.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (companyBean.getCompanyBaseInfo().getRegisterCapital() != null && companyBean.getCompanyBaseInfo().getRegisterCapital().length() > 0) {

                String[] units = getResources().getStringArray(R.array.unit);

                // Without a unit, the capital text is shown as stored; otherwise the unit string
                // is a decimal index into the unit array, so capital "500" with unit "1" displays
                // "500" followed by units[1].
                if (companyBean.getCompanyBaseInfo().getUnit() == null || companyBean.getCompanyBaseInfo().getUnit().length() == 0) {
                    registerCapital.setText(companyBean.getCompanyBaseInfo().getRegisterCapital());
                } else {
                    String capitalString = companyBean.getCompanyBaseInfo().getRegisterCapital();
                    registerCapital.setText(capitalString + units[Integer.parseInt(companyBean.getCompanyBaseInfo().getUnit())]);
                }


            }

            overview.setText(companyBean.getCompanyBaseInfo().getOverview());
        }

        // Each of these three relationship fields holds a decimal index into its own string array.
        // The label is shown only when the field is non-empty, so for example "2" selects element
        // 2 of business_connection_with_me.
        if (companyBean.getBusinessConnectionWithMe() != null && companyBean.getBusinessConnectionWithMe().length() > 0) {
            String[] businessConnections = getResources().getStringArray(R.array.business_connection_with_me);
            businessConnection.setText(businessConnections[Integer.parseInt(companyBean.getBusinessConnectionWithMe())]);
        }

        if (companyBean.getFriendshipWithMe() != null && companyBean.getFriendshipWithMe().length() > 0) {
            String[] friendships = getResources().getStringArray(R.array.friendship_with_me);
            friendship.setText(friendships[Integer.parseInt(companyBean.getFriendshipWithMe())]);
        }

        if (companyBean.getImportanceToMe() != null && companyBean.getImportanceToMe().length() > 0) {
            String[] importances = getResources().getStringArray(R.array.importance_to_me);
            importance.setText(importances[Integer.parseInt(companyBean.getImportanceToMe())]);
        }
        // setText is called here even when the parent name is null, so a redraw after an edit also
        // clears an old parent name.
        parentCompany.setText(companyBean.getParentName());
    }

    private void bindListeners() {
        titleLeftIcon.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    /**
     * Handles the two title-bar controls bound in bindListeners.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_title_left:
                //back
                if (edited) {
                    // The original launching intent is reused as the result, with its bean extra
                    // overwritten by the edited one.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.userCompanyKey, companyBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.tv_title_right:
                //edit
                Intent intent = new Intent();
                intent.setClass(this, UserCompanyCreateEditActivity.class);
                intent.putExtra(Consts.userCompanyKey, companyBean);
                // The same request code is matched in onActivityResult; replies for any other code
                // are ignored there.
                startActivityForResult(intent, 1041);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1041) {
            if (resultCode == RESULT_OK && data != null) {
                companyBean = (FullUserCompanyBean) data.getSerializableExtra(Consts.userCompanyKey);
                if (companyBean != null) {
                    edited = true;
                    fillData();
                } else {
                    // When the reply carries no bean, this screen also finishes with RESULT_OK,
                    // and the extra it returns to the caller is set to null.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.userCompanyKey, companyBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
