/*
 * Shows a read-only summary of one cooperative enterprise that arrives in the intent under
 * Consts.orgCompanyKey, split into base-info, address and phone sections built from label/value
 * rows. initViews reads the company, initView sets the title and shows the edit icon, and loadData
 * rebuilds every section and the dividers between them from the company field. Tapping the edit
 * icon opens B2cCooperativeEnterpriseCreateEditActivity with request 1031; a successful return
 * replaces company, sets edited and redraws the screen. Leaving through the title back icon
 * returns the company with RESULT_OK only if an edit came back, and RESULT_CANCELED otherwise.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.business.B2bUtils;

import java.util.List;

public class B2cCooperativeEnterpriseDetailActivity extends BaseMvpActivity {


    /**
     * Returns null, so this activity runs without a presenter and renders the intent data
     * directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.iv_titleRightEdit)
    ImageView mIvTitleRightEdit;

    @BindView(R.id.ll_base_info)
    LinearLayout mLlBaseInfo;

    @BindView(R.id.ll_base_info_title)
    LinearLayout mLlBaseInfoTitle;
    @BindView(R.id.ll_address_title)
    LinearLayout mLlAddressTitle;

    @BindView(R.id.ll_address)
    LinearLayout mLlAddress;
    @BindView(R.id.ll_phone_number_title)
    LinearLayout mLlPhoneNumberTitle;

    @BindView(R.id.ll_phone_number)
    LinearLayout mLlPhoneNumber;
    /**
     * The dividers mLineOne and mLineTwo have no data of their own; loadData sets their visibility
     * from the section titles after those titles are set.
     */
    @BindView(R.id.line_one)
    View mLineOne;
    @BindView(R.id.line_two)
    View mLineTwo;
    /**
     * Set in initViews from the intent and replaced after a successful edit; initView and
     * loadData dereference it and its base info without null checks.
     */
    private FullOrgCompanyBean company;
    /**
     * Alias for this, used as the Context when inflating rows and as the origin of the edit
     * intent.
     */
    private Activity activity = this;
    /**
     * Becomes true only after an edit returns RESULT_OK, and decides whether the back icon reports
     * RESULT_OK with the company or RESULT_CANCELED.
     */
    private boolean edited;

    @Override
    protected void initView() {
        mIvTitleRightEdit.setVisibility(View.VISIBLE);
        mTvTitleName.setText(company.getCompanyBaseInfo().getName());
    }

    @Override
    protected void loadData() {
        // The three containers are emptied first because loadData runs again after each edit;
        // without this, the rows would be appended a second time.
        mLlBaseInfo.removeAllViews();
        mLlAddress.removeAllViews();
        mLlPhoneNumber.removeAllViews();
        // Each base-info row inflates the same label/value item with a null root and is added only
        // when its value is present; string values must be non-null and non-empty, while
        // campusProgress, campusType and companyIndustry are only checked for null.
        if (company.getCompanyBaseInfo().getEnglishName() != null && company.getCompanyBaseInfo().getEnglishName().length() > 0) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("英文名称");
            TextView tvValue = view.findViewById(R.id.tv_value);
            tvValue.setText(company.getCompanyBaseInfo().getEnglishName());
            mLlBaseInfo.addView(view);
        }
        // The row labelled 企业类型 shows getCampusProgress, the row labelled 行业 shows getCampusType,
        // and the row labelled 领域 shows the companyIndustry name.
        if (company.getCampusProgress() != null) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("企业类型");
            TextView tvValue = view.findViewById(R.id.tv_value);
            setTextOrEmpty(tvValue, company.getCampusProgress());
            mLlBaseInfo.addView(view);
        }
        if (company.getCampusType() != null) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("行业");
            TextView tvValue = view.findViewById(R.id.tv_value);
            setTextOrEmpty(tvValue, company.getCampusType());
            mLlBaseInfo.addView(view);
        }
        if (company.getCompanyIndustry() != null) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("领域");
            TextView tvValue = view.findViewById(R.id.tv_value);
            setTextOrEmpty(tvValue, company.getCompanyIndustry().getName());
            mLlBaseInfo.addView(view);
        }
        if (company.getCompanyBaseInfo().getWebSite()!=null&&company.getCompanyBaseInfo().getWebSite().length() > 0) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("网址");
            TextView tvValue = view.findViewById(R.id.tv_value);
            tvValue.setText(company.getCompanyBaseInfo().getWebSite());
            mLlBaseInfo.addView(view);
        }
        if (company.getParentName()!=null&&company.getParentName().length()>0) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("父公司");
            TextView tvValue = view.findViewById(R.id.tv_value);
            tvValue.setText(company.getParentName());
            mLlBaseInfo.addView(view);
        }
       // The unit string is parsed as a decimal integer and passed with the constant 5 to
       // B2bUtils.getTagNameOrEmpty; a unit such as "12a" makes Integer.parseInt throw
       // NumberFormatException out of loadData.
       if (company.getCompanyBaseInfo().getUnit()!=null&&company.getCompanyBaseInfo().getUnit().length()>0){
           View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
           TextView tvName = view.findViewById(R.id.tv_name);
           tvName.setText("货币种类");
           TextView tvValue = view.findViewById(R.id.tv_value);
           setTextOrEmpty(tvValue, B2bUtils.getTagNameOrEmpty(activity,Integer.valueOf(Integer.parseInt(company.getCompanyBaseInfo().getUnit())), 5));
           mLlBaseInfo.addView(view);
       }
        if (company.getCompanyBaseInfo().getOverview()!=null&&company.getCompanyBaseInfo().getOverview().length() > 0) {
            View view = View.inflate(activity, R.layout.view_org_company_base_info_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("企业简介");
            TextView tvValue = view.findViewById(R.id.tv_value);
            tvValue.setText(company.getCompanyBaseInfo().getOverview());
            mLlBaseInfo.addView(view);
        }
        // The base-info title is shown only when at least one row was added; a company with none
        // of the eight values present hides it.
        if (mLlBaseInfo.getChildCount() > 0) {
            mLlBaseInfoTitle.setVisibility(View.VISIBLE);
        }else {
            mLlBaseInfoTitle.setVisibility(View.GONE);
        }
        // Each address becomes one row whose text is province, city, district, street and detail
        // joined with no separator, with nulls read as empty; province "P", city null and street
        // "S" give "PS". A row whose five parts are all empty is inflated but not added, so it
        // does not count toward showing the address title.
        List<AddressBean> addresss = company.getAddresss();
        if (addresss != null && addresss.size() > 0) {
            for (AddressBean addressBean : addresss) {
                View view = View.inflate(this, R.layout.view_org_company_base_info_item, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText("地址");
                TextView tvValue = view.findViewById(R.id.tv_value);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(addressBean.getProvince()==null?"":addressBean.getProvince())
                .append(addressBean.getCity()==null?"":addressBean.getCity())
                .append(addressBean.getDistrict()==null?"":addressBean.getDistrict())
                .append(addressBean.getStreet()==null?"":addressBean.getStreet())
                .append(addressBean.getDetailAddress()==null?"":addressBean.getDetailAddress());
                tvValue.setText(stringBuffer);
               if (stringBuffer.length()>0){
                   mLlAddress.addView(view);
               }
            }
        }
        if (mLlAddress.getChildCount() > 0) {
            mLlAddressTitle.setVisibility(View.VISIBLE);
        }else {
            mLlAddressTitle.setVisibility(View.GONE);
        }
        // Every phone entry adds a row without checking its number, so an entry with a null or
        // empty number still adds a row and shows the phone title.
        List<LineNumberBean> lineNumbers = company.getLineNumbers();
        if (lineNumbers != null && lineNumbers.size() > 0) {
            for (LineNumberBean lineNumber : lineNumbers) {
                View view = View.inflate(this, R.layout.view_org_company_base_info_item, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText("电话号码");
                TextView tvValue = view.findViewById(R.id.tv_value);
                tvValue.setText(lineNumber.getLineNumber());
                mLlPhoneNumber.addView(view);
            }
        }
        if (mLlPhoneNumber.getChildCount() > 0) {
            mLlPhoneNumberTitle.setVisibility(View.VISIBLE);
        }else {
            mLlPhoneNumberTitle.setVisibility(View.GONE);
        }
        // These checks read the three title visibilities set just above, so they must stay after
        // all sections are built. For example, base info hidden with address and phones shown
        // gives mLineOne gone and mLineTwo visible.
        if (mLlBaseInfoTitle.getVisibility() == View.VISIBLE && mLlAddressTitle.getVisibility()==View.VISIBLE){
            mLineOne.setVisibility(View.VISIBLE);
        }else {
            mLineOne.setVisibility(View.GONE);
        }
        if (mLlPhoneNumberTitle.getVisibility()== View.VISIBLE&&(mLlBaseInfoTitle.getVisibility() == View.VISIBLE|| mLlAddressTitle.getVisibility()==View.VISIBLE) ){
            mLineTwo.setVisibility(View.VISIBLE);
        }else {
            mLineTwo.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_cooperative_enterprise_detail;
    }

    @Override
    protected void initViews() {
        // The log message is built before Log.d is called, so JsonUtils.toJsonObject runs on every
        // launch even when debug logs are not shown.
        company = (FullOrgCompanyBean) getIntent().getSerializableExtra(Consts.orgCompanyKey);
        Log.d("TAG", "readIntent: " + JsonUtils.toJsonObject(company, FullOrgCompanyBean.class).toString());
    }

    @OnClick({R.id.iv_titleBack, R.id.iv_titleRightEdit})
    @Override
    public void onClick(View view) {
        // super.onClick runs first for every click; the switch then handles the two ids bound by
        // @OnClick.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                // The company is put into the original intent so the caller receives the edited
                // version; without an edit the caller gets RESULT_CANCELED and no data.
                if (edited) {
                    Intent intent = getIntent();
                    intent.putExtra(Consts.orgCompanyKey, company);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.iv_titleRightEdit:
                // Passes the current company to the edit screen; 1031 must match the check in
                // onActivityResult, which ignores results for any other request code.
                Intent intent = new Intent(activity, B2cCooperativeEnterpriseCreateEditActivity.class);
                intent.putExtra(Consts.orgCompanyKey, company);
                startActivityForResult(intent, 1031);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or a result without data, leaves company, edited and the screen
        // unchanged.
        if (requestCode == 1031 && resultCode == RESULT_OK && data != null) {
            company = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
            edited = true;
            // The result is set now as well, so leaving by the device back key also returns the
            // edited company to the caller.
            Intent result = getIntent();
            result.putExtra(Consts.orgCompanyKey, company);
            setResult(RESULT_OK, result);
            // The title and every section are rebuilt from the returned company; loadData clears
            // the old rows first.
            initView();
            loadData();
        }
    }
}
