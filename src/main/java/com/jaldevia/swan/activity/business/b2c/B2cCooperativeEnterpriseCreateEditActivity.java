/*
 * Runs a form screen that creates a company record, or edits one passed in through the intent, and
 * returns the saved record to the caller. The form covers basic fields, a parent company,
 * currency, a sub-industry, and repeatable address and phone rows. loadData starts loading the
 * province tree and the industry list; the form is filled only after the province tree arrives
 * through the handler, because each address row needs its picker indexes resolved against that
 * tree. Four parallel index lists, one entry per address row, drive the cascading
 * province/city/district/street pickers. Save reads all views back into the bean and hands it to
 * the presenter; a parent chosen in OrgCompanyListActivity is first checked for parent/child
 * cycles.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.OrgCompanyListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrgCompanyContract;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.OrgCompanySavePresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.CommonListPopup;
import com.jaldevia.swan.view.IndustryListPopup;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OrgCompanyContract.View2 so the presenter can return the industry list, an industry
 * load error, and the saved company.
 */
public class B2cCooperativeEnterpriseCreateEditActivity extends BaseMvpActivity implements OrgCompanyContract.View2 {

    /**
     * Each picker row pairs a display TextView with an arrow ImageView and a clear ImageView;
     * initEvents wires them together through ClearTextWatcher.
     */
    @BindView(R.id.tv_superEnterprise)                  TextView mTvSuperEnterprise;
    @BindView(R.id.iv_superEnterprise)                  ImageView mIvSuperEnterprise;
    @BindView(R.id.iv_delSuperEnterprise)               ImageView mIvDelSuperEnterprise;
    @BindView(R.id.title_layout)                        RelativeLayout mTitleLayout;
    @BindView(R.id.tv_currencyType)                     TextView  mTvCurrencyType;
    @BindView(R.id.iv_currencyType)                    ImageView mIvCurrencyType;
    @BindView(R.id.iv_delCurrencyType)                  ImageView mIvDelCurrencyType;
    @BindView(R.id.iv_del_name)                         ImageView mIvDelName;
    @BindView(R.id.iv_delEnglishName)                   ImageView mIvDelEnglishName;
    @BindView(R.id.iv_delWebsite)                       ImageView mIvDelWebsite;
    @BindView(R.id.iv_delEnterpriseType)                ImageView mIvDelEnterpriseType;
    @BindView(R.id.iv_delIndustry)                      ImageView mIvDelIndustry;
    @BindView(R.id.iv_delField)                         ImageView mIvDelField;
    @BindView(R.id.iv_delEnterpriseIntroduction)        ImageView mIvDelEnterpriseIntroduction;

    @BindView(R.id.iv_titleBack)                        ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)                        TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)                       TextView mTvTitleSave2;

    //基本信息
    @BindView(R.id.et_name)                            EditText mEtName;
    @BindView(R.id.et_englishName)                     EditText mEtEnglishName;
    @BindView(R.id.tv_enterpriseType)                  TextView  mTvEnterpriseType;
    @BindView(R.id.tv_industry)                        TextView  mTvIndustry;
    @BindView(R.id.tv_field)                           TextView  mTvField;
    @BindView(R.id.iv_industry)                         ImageView mIvIndustry;
    @BindView(R.id.iv_field)                            ImageView mIvField;
    @BindView(R.id.iv_enterpriseType)                   ImageView mIvEnterpriseType;
    @BindView(R.id.et_website)                              EditText mEtWebsite;
    @BindView(R.id.et_enterpriseIntroduction)             EditText mEtEnterpriseIntroduction;
    @BindView(R.id.ll_name)                                LinearLayout mLlName;


    //地址
    @BindView(R.id.iv_openAddressLayout)                ImageView mIvOpenAddressLayout;
    @BindView(R.id.ll_addAddress)                        LinearLayout mLlAddAddress;
    @BindView(R.id.tv_addAddress)                        TextView mTvAddAddress;

    //电话
    @BindView(R.id.iv_openMobileLayout)                 ImageView mIvOpenMobileLayout;
    @BindView(R.id.ll_addMobile)                        LinearLayout mLlAddMobile;
    @BindView(R.id.tv_addMobile)                        TextView mTvAddMobile;


    /**
     * Holds the items of the most recently opened address picker popup; every row's onItemSelected
     * reads its choice back by index from this shared field.
     */
    private List<PlaceItem> pickerItems;
    /**
     * Null in create mode; in edit mode it is the bean from the intent, and createSaveCompanyBean
     * writes the form back into this same object.
     */
    private FullOrgCompanyBean companyBean;

    /**
     * Kept apart from the displayed parent name, because the name TextView has no id; it is set by
     * a pick or by loading and nulled by the clear icon or by a detected cycle.
     */
    private Long parentCompanyId;//上级企业id

    /**
     * Current sub-industry choice; it is sent as is on save and its select flag is kept in step
     * with the displayed field.
     */
    private CompanyIndustryBean selectedIndustry;//行业
    /**
     * Starts empty, so the sub-industry popup shows nothing until the presenter delivers the list
     * through showOrgIndustries.
     */
    private List<CompanyIndustryBean> industries = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_cooperative_enterprise_create_edit;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The casts to OrgCompanySavePresenter elsewhere in this class depend on the presenter
        // being created through newPresenter.
        return newPresenter();
    }

    /**
     * Protected factory, so a subclass can supply a different OrgCompanySavePresenter without
     * changing createPresenter.
     */
    protected OrgCompanySavePresenter newPresenter() {
        return new OrgCompanySavePresenter(this);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * address results posted by CommonUtils.loadAddressData are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // what 1 carries the parsed province list in obj; the list may still be null,
                    // and that case is only logged.
                    provinces = (List<Province>) msg.obj;
                    if(provinces !=null ){
                        Logger.logDebug("解析后得到的省份集合长度: " +  provinces.size());
                    }else{
                        Logger.logDebug("解析后得到的省份集合是 null" );
                    }

                    break;
                // what 0 marks a failed load; provinces is cleared, so the province picker later
                // shows the same warning instead of opening.
                case 0:
                    provinces = null;
                    showWarning("获取地址列表失败");
                    break;
            }
            // Runs after both success and failure, so edit-mode data still appears without the
            // province tree; every address index then resolves to -1.
            fillCompanyData();

        }
    };
    /**
     * Root of the address tree: provinces hold cities, cities hold districts, districts hold
     * streets. Null until the handler receives it, or after a failed load.
     */
    private List<Province> provinces;

    /**
     * Parallel lists with one entry per address row ever added, all four always the same length.
     * Each value is an index into the matching level of provinces, or -1 when unresolved. Deleting
     * a row removes only its view, so earlier positions captured by listeners stay valid.
     */
    private List<Integer> provinceIndexes = new ArrayList<>();
    private List<Integer> cityIndexes = new ArrayList<>();
    private List<Integer> districtIndexes = new ArrayList<>();
    private List<Integer> streetIndexes = new ArrayList<>();

    @Override
    protected void initView() {
        // The second save button in the title bar is the one wired to saving in onClick.
        setViewVisible(mTvTitleSave2, true);
    }

    @Override
    protected void loadData() {
        // Starts both loads; address results come back through handler, and industries through
        // showOrgIndustries or showOrgIndustriesWarning.
        CommonUtils.loadAddressData(activity, handler);
        ((OrgCompanySavePresenter) presenter).loadOrgIndustries(activity);
 }

    @Override
    protected void initViews() {
        super.initViews();
        // The intent extra decides the mode: a bean means edit, none means create, and the title
        // text follows from it.
        companyBean = (FullOrgCompanyBean) getIntent().getSerializableExtra(Consts.orgCompanyKey);

        String name = "新建企业信息";
        if (companyBean != null) {
            name = "编辑企业信息";
        }

            setTextOrEmpty(mTvTitleName, name);
    }

    /**
     * Copies companyBean into the views and rebuilds the address and phone rows. It is called only
     * from the handler, so provinces is final by the time address indexes are resolved.
     */
    private void fillCompanyData(){

        if(companyBean==null){
            // In create mode only the name row is made visible; all other fields keep their layout
            // defaults.
            mLlName.setVisibility(View.VISIBLE);

        }else {
            /***
             * 编辑模式
             */
            Logger.logDebug("initCompanyData mB2bCompanyBean: " + companyBean.toString());

            // This base-info object is dereferenced directly for name and English name, while the
            // website, currency and overview lines further down test it for null first.
            CompanyBaseInfoBean companyBaseInfoBean = companyBean.getCompanyBaseInfo();

            //名称
            setTextOrEmpty(mEtName, companyBaseInfoBean.getName());
            //英文名
            setTextOrEmpty(mEtEnglishName, companyBaseInfoBean.getEnglishName());
            //企业类型
            setTextOrEmpty(mTvEnterpriseType, companyBean.getCampusProgress());
            //所属的行业
            setTextOrEmpty(mTvIndustry,  companyBean.getCampusType());

            // The loaded industry becomes the current selection so saving without touching the
            // field keeps it.
            selectedIndustry = companyBean.getCompanyIndustry();
            if (selectedIndustry!=null){
                //细分领域
                setTextOrEmpty(mTvField,selectedIndustry.getName());
                // Marking it selected lets the sub-industry popup show it as chosen.
                selectedIndustry.setSelect(true);
            }else{
                setTextOrEmpty(mTvField, "");

            }

            //网址
            setTextOrEmpty(mEtWebsite, companyBean.getCompanyBaseInfo()!=null?companyBean.getCompanyBaseInfo().getWebSite():"");
            //父公司
            setTextOrEmpty(mTvSuperEnterprise,  companyBean.getParentName());
            // Restores the id behind the displayed parent name, so saving unchanged keeps the same
            // parent.
            parentCompanyId = companyBean.getParentCompanyId();


            //币种
            if(companyBean.getCompanyBaseInfo()!=null && companyBean.getCompanyBaseInfo().getUnit()!=null){
                // The stored unit is a numeric string turned into a display name through tag
                // category 5, the same category used by the currency popup and by getTagValue on
                // save.
                setTextOrEmpty(mTvCurrencyType, B2bUtils.getTagNameOrEmpty(activity, Integer.parseInt(companyBean.getCompanyBaseInfo().getUnit()), 5));

            }else{
                setTextOrEmpty(mTvCurrencyType,  "");
            }

            //概述
            setTextOrEmpty(mEtEnterpriseIntroduction,  companyBean.getCompanyBaseInfo()!=null?companyBean.getCompanyBaseInfo().getOverview():"");



//地址
            mLlAddAddress.removeAllViews();
            // Each stored address is matched name by name against the tree, and each level stops
            // at its first match. Every branch appends exactly one value to each of the four
            // lists. Example: province at index 3, city at index 1, no district matching; the
            // lists gain 3, 1, -1, -1.
            List<AddressBean> addresss = companyBean.getAddresss();
            if (addresss!=null && addresss.size()>0){

                        for (AddressBean addressBean : addresss) {
                            // A flag stays true when its level finds no match, and then -1 is
                            // appended for that level and for every level below it.
                            boolean provinceMissing = true, cityMissing = true, districtMissing = true, streetMissing = true;
                            // The null check in the loop condition skips matching entirely when
                            // the tree failed to load, so the province-missing branch appends four
                            // -1 values.
                            for (int j = 0; provinces != null && j < provinces.size(); j++) {
                                if (provinces.get(j).getName().equals(addressBean.getProvince())) {
                                    provinceIndexes.add(j);
                                    for (int k = 0; k < provinces.get(j).getCities().size(); k++) {
                                        if (provinces.get(j).getCities().get(k).getName().equals(addressBean.getCity())) {
                                            cityIndexes.add(k);
                                            for (int l = 0; l < provinces.get(j).getCities().get(k).getDistricts().size(); l++) {
                                                if (provinces.get(j).getCities().get(k).getDistricts().get(l).getName().equals(addressBean.getDistrict())) {
                                                    districtIndexes.add(l);
                                                    for (int m = 0; m < provinces.get(j).getCities().get(k).getDistricts().get(l).getStreets().size(); m++) {
                                                        if (provinces.get(j).getCities().get(k).getDistricts().get(l).getStreets().get(m).getName().equals(addressBean.getStreet())) {
                                                            streetIndexes.add(m);
                                                            streetMissing = false;
                                                            break;
                                                        }
                                                    }
                                                    if (streetMissing) {
                                                        streetIndexes.add(-1);
                                                    }
                                                    districtMissing = false;
                                                    break;
                                                }
                                            }
                                            if (districtMissing) {
                                                districtIndexes.add(-1);
                                                streetIndexes.add(-1);
                                            }
                                            cityMissing = false;
                                            break;
                                        }
                                    }
                                    if (cityMissing) {
                                        cityIndexes.add(-1);
                                        districtIndexes.add(-1);
                                        streetIndexes.add(-1);
                                    }
                                    provinceMissing = false;
                                    break;
                                }
                            }
                            if (provinceMissing) {
                                provinceIndexes.add(-1);
                                cityIndexes.add(-1);
                                districtIndexes.add(-1);
                                streetIndexes.add(-1);
                            }
                            // The row's position is the index of the values just appended, so its
                            // picker listeners read and update this address's entries.
                            addAddressItem(provinceIndexes.size() - 1, addressBean);
                        }

            }

            //电话
            List<LineNumberBean> lineNumberBeans = companyBean.getLineNumbers();
            // Phone rows are rebuilt with status true so the stored type and number are shown.
            if(CommonUtils.isNotEmpty(lineNumberBeans)){
                for(LineNumberBean lineNumberBean: lineNumberBeans){
                    addPhoneItem(lineNumberBean, true);

                }
            }

        }
    }



    @Override
    protected void initEvents() {
        super.initEvents();
        // Free-text fields get a watcher tied to their clear icon only.
        mEtName.addTextChangedListener(new ClearTextWatcher(mEtName, mIvDelName));
        mEtEnglishName.addTextChangedListener(new ClearTextWatcher(mEtEnglishName, mIvDelEnglishName));
        mEtWebsite.addTextChangedListener(new ClearTextWatcher(mEtWebsite, mIvDelWebsite));
        mEtEnterpriseIntroduction.addTextChangedListener(new ClearTextWatcher(mEtEnterpriseIntroduction, mIvDelEnterpriseIntroduction));

        // Picker fields also pass their arrow icon, so the watcher gets both the arrow and the
        // clear icon of the row.
        mTvEnterpriseType.addTextChangedListener(new ClearTextWatcher(mTvEnterpriseType, mIvEnterpriseType, mIvDelEnterpriseType));
        mTvIndustry.addTextChangedListener(new ClearTextWatcher(mTvIndustry, mIvIndustry, mIvDelIndustry));
        mTvField.addTextChangedListener(new ClearTextWatcher(mTvField, mIvField, mIvDelField));
        mTvSuperEnterprise.addTextChangedListener(new ClearTextWatcher(mTvSuperEnterprise, mIvSuperEnterprise, mIvDelSuperEnterprise));
        mTvCurrencyType.addTextChangedListener(new ClearTextWatcher(mTvCurrencyType, mIvCurrencyType, mIvDelCurrencyType));

    }

    /**
     * Inflates one address row, wires its cascading pickers to the index entries at position, and
     * appends it to the address container. The caller must already have appended one value to each
     * index list for this position.
     */
    private void addAddressItem(int position, AddressBean addressBean) {
        // Inflated with no parent; the view is attached later with addView, after prefilling.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.include_b2b_company_edit_item_address, null);
        ImageView address_delete = inflate.findViewById(R.id.iv_delAddressLayout);
        ImageView address_deleteDetail = inflate.findViewById(R.id.iv_delDetailAddress);
        LinearLayout provinceLayout = inflate.findViewById(R.id.ll_provinceLayout);
        LinearLayout cityLayout = inflate.findViewById(R.id.ll_cityLayout);
        LinearLayout areaLayout = inflate.findViewById(R.id.ll_areaLayout);
        LinearLayout streetLayout = inflate.findViewById(R.id.ll_streetLayout);
        TextView addressType = inflate.findViewById(R.id.tv_addressTag);
        TextView province = inflate.findViewById(R.id.tv_province);
        TextView city = inflate.findViewById(R.id.tv_city);
        TextView area = inflate.findViewById(R.id.tv_area);
        TextView street = inflate.findViewById(R.id.tv_street);
        EditText detailAddress = inflate.findViewById(R.id.et_detailAddress);
        // Province picking needs only the loaded tree; lower levels are reached through the
        // indexes chosen above them.
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provinces == null) {
                    showWarning("获取地址列表失败");
                    return;
                }
                // Copied into the shared pickerItems so the selection callback can map the chosen
                // index back to a name.
                pickerItems = new ArrayList<>(provinces);
                final CommonListPopup listPopup = new CommonListPopup(activity);
                listPopup.setItems(pickerItems);
                listPopup.showAtBottom(mTitleLayout);
                listPopup.setListener(new CommonListPopup.CommonListListener() {
                    @Override
                    public void onItemSelected(PlaceItem item, int index) {
                        province.setText(pickerItems.get(index).getName());
                        // Choosing a different province resets city, district and street to -1 and
                        // clears their text. Choosing the same province keeps the lower choices.
                        if (provinceIndexes.get(position) != index) {
                            provinceIndexes.set(position, index);
                            cityIndexes.set(position, -1);
                            districtIndexes.set(position, -1);
                            streetIndexes.set(position, -1);
                            city.setText(null);
                            area.setText(null);
                            street.setText(null);
                        }
                    }
                });
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city list exists only once this row's province index is known; a row prefilled
                // from an unmatched name still has -1 here and gets a warning.
                if (provinceIndexes.get(position) != -1) {
                    pickerItems = new ArrayList<>(provinces.get(provinceIndexes.get(position)).getCities());
                    final CommonListPopup listPopup = new CommonListPopup(activity);
                    listPopup.setItems(pickerItems);
                    listPopup.showAtBottom(mTitleLayout);
                    listPopup.setListener(new CommonListPopup.CommonListListener() {
                        @Override
                        public void onItemSelected(PlaceItem item, int index) {
                            city.setText(pickerItems.get(index).getName());
                            if (cityIndexes.get(position) != index) {
                                cityIndexes.set(position, index);
                                districtIndexes.set(position, -1);
                                streetIndexes.set(position, -1);
                                area.setText(null);
                                street.setText(null);
                            }
                        }
                    });
                } else
                    showWarning("请先选择省");
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Districts come from the province and city indexes stored for this row; a new
                // city choice resets only district and street.
                if (cityIndexes.get(position) != -1) {
                    pickerItems = new ArrayList<>(provinces.get(provinceIndexes.get(position)).getCities().get(cityIndexes.get(position)).getDistricts());
                    final CommonListPopup listPopup = new CommonListPopup(activity);
                    listPopup.setItems(pickerItems);
                    listPopup.showAtBottom(mTitleLayout);
                    listPopup.setListener(new CommonListPopup.CommonListListener() {
                        @Override
                        public void onItemSelected(PlaceItem item, int index) {
                            area.setText(pickerItems.get(index).getName());
                            if (districtIndexes.get(position) != index) {
                                districtIndexes.set(position, index);
                                streetIndexes.set(position, -1);
                                street.setText(null);
                            }
                        }
                    });
                } else
                    showWarning("请确认已选择省/市");
            }
        });
        streetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (districtIndexes.get(position) != -1) {
                    // Streets are the last level, so a street choice changes only its own index.
                    pickerItems = new ArrayList<>(provinces.get(provinceIndexes.get(position)).getCities().get(cityIndexes.get(position)).getDistricts().get(districtIndexes.get(position)).getStreets());
                    final CommonListPopup listPopup = new CommonListPopup(activity);
                    listPopup.setItems(pickerItems);
                    listPopup.showAtBottom(mTitleLayout);
                    listPopup.setListener(new CommonListPopup.CommonListListener() {
                        @Override
                        public void onItemSelected(PlaceItem item, int index) {
                            street.setText(pickerItems.get(index).getName());
                            if (streetIndexes.get(position) != index) {
                                streetIndexes.set(position, index);
                            }
                        }
                    });
                } else
                    showWarning("请确认已选择省/市/区");
            }
        });
        // The detail field is free text, so it has a clear icon but no picker.
        detailAddress.addTextChangedListener(new ClearTextWatcher(detailAddress, address_deleteDetail));
        address_deleteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText(detailAddress);
            }
        });
        addressType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address type uses tag category 0, the same category collectAddresses passes to
                // getTagValue when turning the label back into a code.
                CommonUtils.showSingleChoicePopup(activity, 0, addressType.getText().toString(), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        setTextOrEmpty(addressType, item.getName());
                    }
                });

            }
        });
        address_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is removed; this row's index entries remain and are never read
                // again, and collectAddresses no longer sees the row.
                mLlAddAddress.removeView(inflate);
            }
        });
        // Prefill shows the stored names even when they did not match the tree; the index lists
        // decide what the pickers can open.
        if (addressBean != null) {
            province.setText(addressBean.getProvince());
            city.setText(addressBean.getCity());
            area.setText(addressBean.getDistrict());
            street.setText(addressBean.getStreet());
            detailAddress.setText(addressBean.getDetailAddress());

            //地址标签
            if (!TextUtils.isEmpty(addressBean.getType())) {
                // The stored type is a numeric string, shown as its category-0 label.
                setTextOrEmpty(addressType, B2bUtils.getTagName(activity, Integer.parseInt(addressBean.getType()), 0));
            }
        }
        // Focus goes to the new row's detail field, and the section is expanded if it was
        // collapsed, so a newly added row is always visible.
        detailAddress.requestFocus();
        mLlAddAddress.addView(inflate);
        if (!mIvOpenAddressLayout.isSelected()) {
            mIvOpenAddressLayout.setSelected(true);
            setViewVisible(mLlAddAddress, mIvOpenAddressLayout.isSelected());
        }
    }

    /**
     * Adds one phone row; status true prefills from lineNumberBean, while false leaves the row
     * empty and does not touch lineNumberBean, which may then be null.
     */
    private void addPhoneItem(final LineNumberBean lineNumberBean, boolean status) {
        final View inflate = LayoutInflater.from(activity).inflate(R.layout.include_b2b_company_edit_item_phone, null);
        ImageView phone_delete = inflate.findViewById(R.id.iv_delPhoneLayout);
        ImageView phone_deleteDetail = inflate.findViewById(R.id.iv_delDetailPhone);
        final TextView phone_type = inflate.findViewById(R.id.tv_phoneTag);
        EditText phone = inflate.findViewById(R.id.et_phone);
        phone_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlAddMobile.removeView(inflate);
            }
        });
        phone_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSingleChoicePopup(activity, 1, phone_type.getText().toString(), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        setTextOrEmpty(phone_type, item.getName());
                    }
                });
            }
        });
        phone_deleteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText(phone);
            }
        });
        // Both type and number are filled only when the stored type is non-empty; otherwise the
        // row stays blank even if a number exists.
        if(status) {
            if (!TextUtils.isEmpty(lineNumberBean.getLineName())) {

                setTextOrEmpty(phone_type, B2bUtils.getTagName(activity, Integer.parseInt(lineNumberBean.getLineName()), 1));
                setTextOrEmpty(phone, lineNumberBean.getLineNumber());

            }
        }
        // Same focus and expand steps as an address row, applied to the phone section.
        phone.requestFocus();
        mLlAddMobile.addView(inflate);
        if (!mIvOpenMobileLayout.isSelected()) {
            mIvOpenMobileLayout.setSelected(true);
            setViewVisible(mLlAddMobile, mIvOpenMobileLayout.isSelected());
        }
    }

    /**
     * Handles the title bar, the fixed picker and clear fields, and the section toggles; the rows
     * built at runtime wire their own listeners instead.
     */
    @OnClick({R.id.tv_superEnterprise, R.id.tv_titleSave2, R.id.tv_currencyType, R.id.iv_delCurrencyType, R.id.iv_del_name, R.id.tv_enterpriseType, R.id.iv_delEnterpriseType,
            R.id.tv_industry, R.id.iv_delIndustry, R.id.tv_field, R.id.iv_delField, R.id.iv_delSuperEnterprise, R.id.iv_delEnterpriseIntroduction, R.id.iv_delWebsite, R.id.iv_delEnglishName
            ,R.id.iv_titleBack, R.id.iv_openAddressLayout, R.id.tv_addAddress, R.id.iv_openMobileLayout, R.id.tv_addMobile})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_titleSave2:
                // The name is the only required field; everything else may be empty and is saved
                // as null or blank.
                if (mEtName.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "请填写企业名称", Toast.LENGTH_SHORT).show();
                } else {
                    ((OrgCompanySavePresenter) presenter).saveOrgCompany(activity, createSaveCompanyBean());
                }
                break;
            //企业类型
            case R.id.tv_enterpriseType:
                CommonUtils.showSingleChoicePopup(activity, 3, getTrimmedText(mTvEnterpriseType), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        setTextOrEmpty(mTvEnterpriseType, item.getName());
                    }
                });
                break;
            //所属的行业
            case R.id.tv_industry:

                CommonUtils.showSingleChoicePopup(activity, 4, getTrimmedText(mTvIndustry), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        setTextOrEmpty(mTvIndustry, item.getName());
                    }
                });
                break;
            //         细分行业领域
            case R.id.tv_field:
                // The popup receives whatever list the presenter has delivered so far, which is
                // empty before showOrgIndustries runs.
                IndustryListPopup popup = new IndustryListPopup(activity, 0);
                popup.setIndustries(industries);
                popup.showAtBottom(mTitleLayout);
                popup.setListener(new IndustryListPopup.IndustrySelectListener() {
                    @Override
                    public void onIndustrySelected(CompanyIndustryBean selectedIndustry) {
                        // The callback parameter shadows the field of the same name, so the field
                        // is assigned through the qualified this.
                        B2cCooperativeEnterpriseCreateEditActivity.this.selectedIndustry = selectedIndustry;
                        selectedIndustry.setSelect(true);
                        setTextOrEmpty(mTvField, selectedIndustry.getName());
                    }
                });
                break;
            case R.id.tv_superEnterprise:
                Intent intent = new Intent();
                intent.setClass(activity, OrgCompanyListActivity.class);
                intent.putExtra(Consts.chooseCompanyKey, true);//是否是选择模式
                // Opens the company list in choose mode; the result comes back to onActivityResult
                // under the same request code 1032.
                startActivityForResult(intent, 1032);
                break;
            case R.id.tv_currencyType:
                CommonUtils.showSingleChoicePopup(activity, 5, getTrimmedText(mTvCurrencyType), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        setTextOrEmpty(mTvCurrencyType, item.getName());
                    }
                });
                break;
            // 清除
            case R.id.iv_del_name:
                clearText(mEtName);

                break;
            case R.id.iv_delEnglishName:
                clearText(mEtEnglishName);

                break;
            case R.id.iv_delEnterpriseType:
                clearText(mTvEnterpriseType);

                break;
            case R.id.iv_delIndustry:
                clearText(mTvIndustry);
                break;
            case R.id.iv_delField:
                clearText(mTvField);
                // Clearing the sub-industry also drops its select flag, so the popup no longer
                // shows it as chosen.
                selectedIndustry.setSelect(false);
                selectedIndustry = null;
                break;
            case R.id.iv_delWebsite:
                clearText(mEtWebsite);

                break;
            case R.id.iv_delSuperEnterprise:
                clearText(mTvSuperEnterprise);
                // Nulling the id together with the text makes save send no parent.
                parentCompanyId = null;
                break;
            case R.id.iv_delEnterpriseIntroduction:
                clearText(mEtEnterpriseIntroduction);

                break;
            case R.id.iv_delCurrencyType:
                clearText(mTvCurrencyType);
                break;
            //地址栏
            case R.id.iv_openAddressLayout:
                // The toggle icon's selected state doubles as the section's expanded state.
                mIvOpenAddressLayout.setSelected(!mIvOpenAddressLayout.isSelected());
                setViewVisible(mLlAddAddress, mIvOpenAddressLayout.isSelected());
                break;
            case R.id.tv_addAddress:
                // One -1 is appended to each index list before the row is built, so the new row's
                // position is the last index and every picker level starts unresolved.
                provinceIndexes.add(-1);
                cityIndexes.add(-1);
                districtIndexes.add(-1);
                streetIndexes.add(-1);
                addAddressItem(provinceIndexes.size() - 1, null);
                break;

            //电话
            case R.id.iv_openMobileLayout:
                mIvOpenMobileLayout.setSelected(!mIvOpenMobileLayout.isSelected());
                setViewVisible(mLlAddMobile, mIvOpenMobileLayout.isSelected());
                break;
            case R.id.tv_addMobile:
                // Passing status false keeps addPhoneItem from reading the null bean.
                addPhoneItem(null, false);
                break;
        }
    }

    /**
     * Writes every form field into companyBean, creating it first in create mode, and returns it
     * for the presenter to save.
     */
    private FullOrgCompanyBean createSaveCompanyBean() {

        // A new bean takes the session's organization id, narrowed to int, and origin 1.
        if(companyBean==null){
            companyBean =  new FullOrgCompanyBean();
            companyBean.setOrganizationId((int) SessionManager.organizationId);
            companyBean.setOrigin(1);
        }

        // In both modes the base-info object comes from the bean itself and is updated in place.
        CompanyBaseInfoBean companyBaseInfoBean = companyBean.getCompanyBaseInfo();

        Log.d("TAG", "createSaveCompanyBean: " + mEtName.getText().toString().trim());

       //名称
        companyBaseInfoBean.setName(mEtName.getText().toString().trim().length() > 0 ? mEtName.getText().toString().trim() : null);
        //英文名
        companyBaseInfoBean.setEnglishName( mEtEnglishName.getText().toString().trim().length() > 0 ? mEtEnglishName.getText().toString().trim() : null);
        //企业类型
        companyBean.setCampusProgress(getTrimmedText(mTvEnterpriseType));
        //所属的行业
        companyBean.setCampusType(getTrimmedText(mTvIndustry));
        //细分的行业
        companyBean.setCompanyIndustry(selectedIndustry);

        //网址
        companyBaseInfoBean.setWebSite(getTrimmedText(mEtWebsite));
        //父公司
        if(String.valueOf(mTvSuperEnterprise.getText()).trim().length()>0){
            // A blank parent field is sent as null rather than an empty string.
            companyBean.setParentName(String.valueOf(mTvSuperEnterprise.getText()).trim());

        }else{
            companyBean.setParentName(null);
        }
        // The id is sent as tracked, independently of the name check above.
        companyBean.setParentCompanyId(parentCompanyId);

        //币种标签
        Integer unitCode = B2bUtils.getTagValue(activity, getTrimmedText(mTvCurrencyType), 5);

        // The currency label maps back to its category-5 code; a label with no code saves a null
        // unit.
        companyBaseInfoBean.setUnit(unitCode==null?null:unitCode.toString());
        //企业介绍
        companyBaseInfoBean.setOverview(mEtEnterpriseIntroduction.getText().toString().trim().length() > 0 ? mEtEnterpriseIntroduction.getText().toString().trim() :null);

        //设置地址栏
        companyBean.setAddresss(collectAddresses());

        //设置电话栏
        companyBean.setLineNumbers(collectLineNumbers());


        return companyBean;
    }

    /**
     * Builds addresses from the rows currently in the container, reading their text views rather
     * than the index lists, so removed rows are left out and unmatched prefilled names are kept.
     */
    private List<AddressBean> collectAddresses(){
        List<AddressBean> companyAddressList = new ArrayList<>();
        //收集地址
        for (int i = 0; i < mLlAddAddress.getChildCount(); i++) {
            AddressBean addressBean = new AddressBean();
            View inflate = mLlAddAddress.getChildAt(i);
            TextView addressTag = (TextView) inflate.findViewById(R.id.tv_addressTag);
            TextView province = (TextView) inflate.findViewById(R.id.tv_province);
            TextView city = (TextView) inflate.findViewById(R.id.tv_city);
            TextView region = (TextView) inflate.findViewById(R.id.tv_area);
            TextView village = (TextView) inflate.findViewById(R.id.tv_street);
            EditText detailedAddress = (EditText) inflate.findViewById(R.id.et_detailAddress);
            // A row is skipped only when all five location fields are empty; the type label is not
            // part of this test.
            if (province.getText().length() == 0 && city.getText().length() == 0 && region.getText().length() == 0 && village.getText().length() == 0 && detailedAddress.getText().toString().trim().length() == 0) {
                continue;
            }
            if (province.getText().length() > 0) {
                addressBean.setProvince(province.getText().toString());
            }
            if (city.getText().length() > 0) {
                addressBean.setCity(city.getText().toString());
            }
            if (region.getText().length() > 0) {
                addressBean.setDistrict(region.getText().toString());
            }
            if (village.getText().length() > 0) {
                addressBean.setStreet(village.getText().toString());
            }
            if (detailedAddress.getText().toString().trim().length() > 0) {
                addressBean.setDetailAddress(detailedAddress.getText().toString().trim());
            }
            // The type label maps back to its category-0 code, saved as a string, or null when
            // nothing maps.
            Integer addressTagInt = B2bUtils.getTagValue(activity, getTrimmedText(addressTag), 0);
            addressBean.setType(addressTagInt != null ?(addressTagInt + ""):null);
            companyAddressList.add(addressBean);
        }

        return companyAddressList;
    }


    /**
     * Builds phone entries from the rows currently in the phone container, in display order.
     */
    private List<LineNumberBean> collectLineNumbers(){
        List<LineNumberBean> lineNumberBeans = new ArrayList<>();
        //收集电话

        int childCount = mLlAddMobile.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View inflate = mLlAddMobile.getChildAt(i);
            final TextView phone_type = inflate.findViewById(R.id.tv_phoneTag);
            EditText phone = inflate.findViewById(R.id.et_phone);
            // Rows with no type chosen are skipped, whatever the number field holds.
            if (isTextEmpty(phone_type)) {
                continue;
            }
            // The type label maps back to its category-1 code and is concatenated into a string.
            String lineName = B2bUtils.getTagValue(activity, getTrimmedText(phone_type), 1)  +"";

            LineNumberBean lineNumberBean = new LineNumberBean();
            lineNumberBean.setLineName(lineName);
            lineNumberBean.setLineNumber(getTrimmedText(phone));
            lineNumberBeans.add(lineNumberBean);

        }

        return lineNumberBeans;
    }

    /**
     * The presenter's industry list replaces the field, so a later sub-industry popup shows it.
     */
    @Override
    public void showOrgIndustries(List<CompanyIndustryBean> industries) {
        this.industries = industries;
    }


    /**
     * Industry load errors are shown in a simple dialog; the list stays as it was.
     */
    @Override
    public void showOrgIndustriesWarning(String message) {
        DialogUtils.showSimpleDialog(activity, message, null, false);

    }

    /**
     * Called by the presenter after a save. The saved bean is put on the launching intent under
     * the same key used to read the input, and returned with RESULT_OK.
     */
    @Override
    public void showOrgCompany(FullOrgCompanyBean companyBean) {
        Intent intent=getIntent();
        intent.putExtra(Consts.orgCompanyKey, companyBean);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Only a successful result for request 1032 is handled; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 1032 && resultCode ==RESULT_OK){
            FullOrgCompanyBean superOrgCompanyBean = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
            // The cycle check walks this list, taken from OrgCompanyListActivity after it returns.
            List<FullOrgCompanyBean> firstLevelOrgCompany = OrgCompanyListActivity.getCompanies();
            // Only an already saved company, one with an id, can appear in a parent chain, so only
            // then is the chosen parent checked; a new company takes the choice as is.
            if(companyBean!=null && companyBean.getId()!=null){
                updateParentCompany(superOrgCompanyBean, firstLevelOrgCompany, superOrgCompanyBean);

            }else{
                parentCompanyId = superOrgCompanyBean.getId();
                mTvSuperEnterprise.setText(superOrgCompanyBean.getCompanyBaseInfo().getName());
            }

        }
    }


    /**
     * 沿上级链层层遍历，检查所选上级企业是否会与当前企业形成环
     *
     * @param superOrgCompanyBean   选中的上级企业
     * @param firstLevelOrgCompany  企业列表
     * @param currentOrgCompanyBean 当前遍历到的企业
     */
    private void updateParentCompany(FullOrgCompanyBean superOrgCompanyBean, List<FullOrgCompanyBean> firstLevelOrgCompany, FullOrgCompanyBean currentOrgCompanyBean){
        // Starts from the chosen company and recurses up through parent ids found in the list.
        // Reaching a company with no parent accepts the choice; meeting the edited company's id on
        // the way clears it. Example: editing id 7 and choosing 9 whose parent is 7: 9 differs
        // from 7, the list entry with id 7 is found, and the recursive call clears the parent and
        // shows the cycle toast.
        if(currentOrgCompanyBean.getParentCompanyId()==null ){
            // At the top of the chain, the choice is rejected only if this top company is the
            // edited company itself.
            if(!currentOrgCompanyBean.getId().equals(companyBean.getId())){
                parentCompanyId = superOrgCompanyBean.getId();
                mTvSuperEnterprise.setText(superOrgCompanyBean.getCompanyBaseInfo().getName());

            }else {
                parentCompanyId = null;
                mTvSuperEnterprise.setText(null);
                Toast.makeText(activity, "公司父子关系形成环", Toast.LENGTH_SHORT).show();
            }


        }else {
            //遍历上级企业
            if(!currentOrgCompanyBean.getId().equals(companyBean.getId())){
                // Only the first list entry with the matching id is followed; if none matches, the
                // loop ends and neither parentCompanyId nor the displayed name changes.
                for(FullOrgCompanyBean itemOrgCompanyBean: firstLevelOrgCompany){
                    if(itemOrgCompanyBean.getId().equals(currentOrgCompanyBean.getParentCompanyId())){
                        updateParentCompany(superOrgCompanyBean, firstLevelOrgCompany, itemOrgCompanyBean);
                        break;
                    }

                }
            }else {
                // Choosing the edited company itself is caught here on the first call, since the
                // chosen company is the first one compared.
                parentCompanyId = null;
                mTvSuperEnterprise.setText(null);
                Toast.makeText(activity, "公司父子关系形成环", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
