/*
 * Runs the screen that creates a new personal customer or edits an existing one, and returns the
 * saved record to the caller. initViews reads the record (null means create) and a type code from
 * the intent. loadData parses the bundled region file on a worker thread. The handler then calls
 * fillForm on the main thread, which fills the fields and calls setupAddressPickers to wire the
 * cascading province, city, district and street popups; those popups share four parallel index
 * lists. Saving checks the input, copies the form into the record and passes it to the presenter,
 * whose reply arrives in showOrgContactInfo.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;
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
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrgContactInfoContract;
import com.jaldevia.swan.entity.b2b.UserTypeBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.json.contact.OrgContactBusinessSetBean;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.model.Street;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.OrgContactSavePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CommonListPopup;
import com.jaldevia.swan.view.UserTypePopup;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class B2cCustomerCreateEditActivity extends BaseMvpActivity implements OrgContactInfoContract.View2 {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.iv_female)
    ImageView mIvFemale;
    @BindView(R.id.iv_male)
    ImageView mIvMale;
    @BindView(R.id.et_mobile_number)
    EditText mEtMobileNumber;
    @BindView(R.id.tv_province)
    TextView mTvProvince;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.tv_area)
    TextView mTvArea;
    @BindView(R.id.tv_street)
    TextView mTvStreet;
    @BindView(R.id.iv_delDetailAddress)
    ImageView mIvDelDetailAddress;
    @BindView(R.id.et_detail_address)
    EditText mEtDetailAddress;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.ll_customer_type)
    LinearLayout mLlCustomerType;
    @BindView(R.id.tv_customer_type)
    TextView mTvCustomerType;
    @BindView(R.id.tv_source)
    TextView mTvSource;

    /**
     * The record being edited; null means create mode until saveContact builds a new one.
     * initView, fillForm, the type picker and saveContact all branch on it.
     */
    private FullOrgContactBean customer;
    /**
     * The type code from the intent, 0 when absent; fillForm turns it into a label and
     * customerTypeValue in create mode only.
     */
    private int customerTypeCode;
    private UserTypePopup userTypePicker;
    /**
     * Business-set type written on create: 1, 2 or 3 from the picker or from fillForm, or 0 if
     * fillForm met a code it does not handle.
     */
    private int customerTypeValue;
    private Dialog loadingDialog;
    /**
     * Contact origin 1 to 8; 0 means none chosen, and saveContact stores that as null.
     */
    private int sourceValue;

    /**
     * Built on the worker thread by loadAddressData and read on the main thread only after the
     * handler message, so the lists are complete before fillForm or any picker uses them.
     */
    private List<Province> provinces;
    private List<City> cities = new ArrayList<>();
    private List<District> districts = new ArrayList<>();
    private List<Street> streets = new ArrayList<>();


    /**
     * saveContact casts presenter back to OrgContactSavePresenter, so whatever
     * createCustomerPresenter returns must be that class or a subclass.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createCustomerPresenter();
    }

    protected OrgContactSavePresenter createCustomerPresenter() {
        return new OrgContactSavePresenter(this);
    }

    /**
     * Sets the edit title when customer is already set and the create title otherwise, so it
     * depends on initViews having read the intent first.
     */
    @Override
    protected void initView() {
        mTvTitleSave2.setVisibility(View.VISIBLE);

        if (customer != null) {
            mTvTitleName.setText("编辑客户");
        }
        else {
            mTvTitleName.setText("新建客户");
        }
    }

    /**
     * initEvents registers a listener on userTypePicker, so this method must run before
     * initEvents. The loading dialog stays up until the handler has run fillForm.
     */
    @Override
    protected void loadData() {

        userTypePicker = new UserTypePopup(activity);

        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                loadAddressData();
            }

        }.start();
    }

    // Receives the signal that the address data has been parsed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Matches the code sent at the end of loadAddressData; other messages are ignored.
            if (msg.what == 0x123) {
                fillForm();
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * One list shared by all four address popups. It always holds the items of the popup opened
     * most recently, and each selection callback reads the name at the chosen position from it.
     */
    private List<PlaceItem> pickerItems;
    /**
     * Parallel lists with one slot per address form; -1 marks a level not chosen. fillForm appends
     * exactly one entry to each list on every path, so each list has size 1 and slot 0 is the
     * index passed on.
     */
    private List<Integer> provinceIndexes = new ArrayList<>();
    private List<Integer> cityIndexes = new ArrayList<>();
    private List<Integer> districtIndexes = new ArrayList<>();
    private List<Integer> streetIndexes = new ArrayList<>();

    /**
     * Create mode shows the type row and sets the type from customerTypeCode. Edit mode hides the
     * row and copies the first mobile number, first address and first email into the form, along
     * with gender and source.
     */
    private void fillForm() {
        if (customer == null) {
            mLlCustomerType.setVisibility(View.VISIBLE);

            // Codes 1, 4 and 5 fix the type: the label is disabled and its drawables removed.
            // Codes 0 and 6 leave it pickable. For example, code 5 gives value 3 and a locked
            // label; any code not listed leaves customerTypeValue at 0 and the label unchanged.
            switch (customerTypeCode) {
                case 0:
                    mTvCustomerType.setText("客户");
                    customerTypeValue = 2;
                    break;
                case 1:
                    mTvCustomerType.setText("目标客户");
                    mTvCustomerType.setEnabled(false);
                    mTvCustomerType.setCompoundDrawables(null,null,null,null);
                    customerTypeValue = 1;
                    break;
                case 4:
                    mTvCustomerType.setText("客户");
                    mTvCustomerType.setEnabled(false);
                    mTvCustomerType.setCompoundDrawables(null,null,null,null);
                    customerTypeValue = 2;
                    break;
                case 5:
                    mTvCustomerType.setText("重要客户");
                    mTvCustomerType.setEnabled(false);
                    mTvCustomerType.setCompoundDrawables(null,null,null,null);
                    customerTypeValue = 3;
                    break;
                case 6:
                    mTvCustomerType.setText("客户");
                    customerTypeValue = 2;
                    break;
            }

            // No saved address in create mode, so every level starts unchosen and only the
            // province picker will open.
            provinceIndexes.add(-1);
            cityIndexes.add(-1);
            districtIndexes.add(-1);
            streetIndexes.add(-1);
            setupAddressPickers(provinceIndexes.size() - 1, null);
        } else {
            mLlCustomerType.setVisibility(View.GONE);

            mEtName.setText(customer.getBaseInfo().getName());
            if (customer.getBaseInfo().getMobileNumberList() != null && customer.getBaseInfo().getMobileNumberList().size() > 0) {
                mEtMobileNumber.setText(customer.getBaseInfo().getMobileNumberList().get(0).getValue());
            }
            // 0 selects female and 1 selects male; null or any other value leaves both unselected,
            // which saveContact stores as null.
            if (customer.getBaseInfo().getGender() != null) {
                switch (customer.getBaseInfo().getGender()) {
                    case 0:
                        mIvFemale.setSelected(true);
                        break;
                    case 1:
                        mIvMale.setSelected(true);
                        break;
                }
            }

            List<AddressBean> addressList = customer.getBaseInfo().getAddresss();
            if (addressList != null && addressList.size() > 0) {
                AddressBean bean = addressList.get(0);
                // Find the saved address in the region data; every level not found gets -1
                boolean provinceFound = false;
                // Each level either appends its match or appends -1 to itself and to every level
                // below, so the four lists stay the same length. Example: province found at 3 and
                // city not found gives 3, -1, -1, -1. If parsing failed and provinces is empty,
                // the loop does not run and all four get -1.
                for (int i = 0; i < provinces.size(); i++) {
                    Province p = provinces.get(i);
                    if (p.getName().equals(bean.getProvince())) {
                        provinceIndexes.add(i);
                        provinceFound = true;
                        boolean cityFound = false;
                        for (int j = 0; j < provinces.get(i).getCities().size(); j++) {
                            City c = provinces.get(i).getCities().get(j);
                            if (c.getName().equals(bean.getCity())) {
                                cityIndexes.add(j);
                                cityFound = true;
                                boolean districtFound = false;
                                for (int k = 0; k < provinces.get(i).getCities().get(j).getDistricts().size(); k++) {
                                    District d = provinces.get(i).getCities().get(j).getDistricts().get(k);
                                    if (d.getName().equals(bean.getDistrict())) {
                                        districtIndexes.add(k);
                                        districtFound = true;
                                        boolean streetFound = false;
                                        for (int l = 0; l < provinces.get(i).getCities().get(j).getDistricts().get(k).getStreets().size(); l++) {
                                            Street s = provinces.get(i).getCities().get(j).getDistricts().get(k).getStreets().get(l);
                                            if (s.getName().equals(bean.getStreet())) {
                                                streetIndexes.add(l);
                                                streetFound = true;
                                                break;
                                            }
                                        }
                                        if (!streetFound) {
                                            streetIndexes.add(-1);
                                        }
                                        break;
                                    }
                                }
                                if (!districtFound) {
                                    districtIndexes.add(-1);
                                    streetIndexes.add(-1);
                                }
                                break;
                            }
                        }
                        if (!cityFound) {
                            cityIndexes.add(-1);
                            districtIndexes.add(-1);
                            streetIndexes.add(-1);
                        }
                        break;
                    }
                }
                if (!provinceFound) {
                    provinceIndexes.add(-1);
                    cityIndexes.add(-1);
                    districtIndexes.add(-1);
                    streetIndexes.add(-1);
                }
                // The saved names are written to the fields even when a level was not matched, so
                // a field can show text while its picker stays closed because its parent index is
                // -1.
                setupAddressPickers(provinceIndexes.size() - 1, bean);
            } else {
                provinceIndexes.add(-1);
                cityIndexes.add(-1);
                districtIndexes.add(-1);
                streetIndexes.add(-1);
                setupAddressPickers(provinceIndexes.size() - 1, null);
            }

            if (customer.getBaseInfo().getEmailList() != null && customer.getBaseInfo().getEmailList().size() > 0) {
                mEtEmail.setText(customer.getBaseInfo().getEmailList().get(0).getValue());
            }

            // Values 1 to 8 set both the label and sourceValue; a null or unknown value leaves the
            // label empty and sourceValue at 0.
            if (customer.getContactOrigin() != null) {
                switch (customer.getContactOrigin()) {
                    case 1:
                        mTvSource.setText("推荐");
                        sourceValue = 1;
                        break;
                    case 2:
                        mTvSource.setText("重复购买");
                        sourceValue = 2;
                        break;
                    case 3:
                        mTvSource.setText("偶然走进");
                        sourceValue = 3;
                        break;
                    case 4:
                        mTvSource.setText("个人贡献");
                        sourceValue = 4;
                        break;
                    case 5:
                        mTvSource.setText("业务社交");
                        sourceValue = 5;
                        break;
                    case 6:
                        mTvSource.setText("陌生拜访");
                        sourceValue = 6;
                        break;
                    case 7:
                        mTvSource.setText("谋划");
                        sourceValue = 7;
                        break;
                    case 8:
                        mTvSource.setText("发掘");
                        sourceValue = 8;
                        break;
                }
            }
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_customer_create_edit;
    }

    @Override
    protected void initViews() {
        // Absent in create mode, which leaves customer null.
        customer = (FullOrgContactBean) getIntent().getSerializableExtra(Consts.orgContactKey);
        customerTypeCode = getIntent().getIntExtra(Consts.typeKey, 0);

    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // The same popup serves both customer type and source, and the callback tells them apart
        // only by list size: 3 items is the type, 8 is the source. Changing either list's length
        // breaks this test.
        userTypePicker.setListener(new UserTypePopup.UserTypeListener() {
            @Override
            public void onUserTypeSelected(UserTypeBean bean) {
                if (userTypePicker.getUserTypes().size() == 3) {
                    setTextOrEmpty(mTvCustomerType, bean.getName());
                    customerTypeValue = bean.getUserType();
                } else if (userTypePicker.getUserTypes().size() == 8) {
                    setTextOrEmpty(mTvSource, bean.getName());
                    sourceValue = bean.getUserType();
                }
            }
        });

        mEtDetailAddress.addTextChangedListener(new ClearTextWatcher(mEtDetailAddress, mIvDelDetailAddress));
    }

    /**
     * The four address views appear here but have no case; setupAddressPickers later sets their
     * own click listeners, and a View holds only one click listener.
     */
    @Override
    @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.iv_female, R.id.iv_male,
            R.id.tv_customer_type, R.id.tv_source, R.id.tv_area, R.id.tv_city, R.id.iv_delDetailAddress,
            R.id.tv_province, R.id.tv_street})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;

            case R.id.tv_titleSave2:
                // The name is required. The mobile number is optional but must pass
                // AppUtils.isValidPhoneNumber when given.
                if (mEtName.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                String mobileNumber = mEtMobileNumber.getText().toString().trim();
                if (mobileNumber.length() > 0 && !AppUtils.isValidPhoneNumber(mobileNumber)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                saveContact();
                break;

            // The two gender icons act as a pair: selecting one clears the other.
            case R.id.iv_female:
                mIvMale.setSelected(false);
                mIvFemale.setSelected(true);
                break;

            case R.id.iv_male:
                mIvMale.setSelected(true);
                mIvFemale.setSelected(false);
                break;

            case R.id.tv_customer_type:
                // The type is chosen only when creating; in edit mode it is a fixed part of the
                // stored business set.
                if (customer != null) {
                    showWarning("固定类型，无法更改");
                    return;
                }

                // Each option is marked selected when its value equals the current
                // customerTypeValue, so the popup shows the current choice.
                List<UserTypeBean> customerTypes = new ArrayList<>();
                UserTypeBean item1_1 = new UserTypeBean("目标客户", 1, (1 == customerTypeValue));
                UserTypeBean item1_2 = new UserTypeBean("客户", 2, (2 == customerTypeValue));
                UserTypeBean item1_3 = new UserTypeBean("重要客户", 3, (3 == customerTypeValue));
                customerTypes.add(item1_1);
                customerTypes.add(item1_2);
                customerTypes.add(item1_3);
                userTypePicker.setUserTypes(customerTypes);
                userTypePicker.show(mTvCustomerType);
                break;


            case R.id.tv_source:

                // The eight values match the cases in fillForm, and the listener uses the list
                // size of 8 to know this is the source picker.
                List<UserTypeBean> sourceTypes = new ArrayList<>();
                UserTypeBean item2_1 = new UserTypeBean("推荐", 1, (1 == sourceValue));
                UserTypeBean item2_2 = new UserTypeBean("重复购买", 2, (2 == sourceValue));
                UserTypeBean item2_3 = new UserTypeBean("偶然走进", 3, (3 == sourceValue));
                UserTypeBean item2_4 = new UserTypeBean("个人贡献", 4, (4 == sourceValue));
                UserTypeBean item2_5 = new UserTypeBean("业务社交", 5, (5 == sourceValue));
                UserTypeBean item2_6 = new UserTypeBean("陌生拜访", 6, (6 == sourceValue));
                UserTypeBean item2_7 = new UserTypeBean("谋划", 7, (7 == sourceValue));
                UserTypeBean item2_8 = new UserTypeBean("发掘", 8, (8 == sourceValue));
                sourceTypes.add(item2_1);
                sourceTypes.add(item2_2);
                sourceTypes.add(item2_3);
                sourceTypes.add(item2_4);
                sourceTypes.add(item2_5);
                sourceTypes.add(item2_6);
                sourceTypes.add(item2_7);
                sourceTypes.add(item2_8);
                userTypePicker.setUserTypes(sourceTypes);
                userTypePicker.showAtCenter(mTvSource);


                break;

            case R.id.iv_delDetailAddress:
                clearText(mEtDetailAddress);
                break;
        }
    }

    /**
     * Presenter callback after a successful save: the saved contact is put into the launching
     * intent under orgContactKey and returned as RESULT_OK.
     */
    @Override
    public void showOrgContactInfo(FullOrgContactBean contact) {
        Intent data = getIntent();
        data.putExtra(Consts.orgContactKey, contact);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * In create mode this makes a new record with a single business-set entry carrying the chosen
     * type and the current user's business set. Each contact list is then cleared and refilled
     * with at most one entry, so on edit any numbers, addresses or emails beyond the first are
     * dropped.
     */
    private void saveContact() {
        if (customer == null) {
            customer = new FullOrgContactBean();
            List<OrgContactBusinessSetBean> contactBusinessSetList = customer.getOrgContactBusinessSetList();
            OrgContactBusinessSetBean contactBusinessSetBean = new OrgContactBusinessSetBean();
            contactBusinessSetBean.setType(customerTypeValue);
            contactBusinessSetBean.setBusinessSet(SessionManager.currentUser.getBusinessSet());
            contactBusinessSetList.add(contactBusinessSetBean);
        }

        customer.getBaseInfo().setName(String.valueOf(mEtName.getText()).trim());

        List<NameValueBean> mobileNumberList = customer.getBaseInfo().getMobileNumberList();
        mobileNumberList.clear();
        if (String.valueOf(mEtMobileNumber.getText()).trim().length() > 0) {
            NameValueBean mobileNumberBean = new NameValueBean();
            mobileNumberBean.setName("手机号");
            mobileNumberBean.setValue(String.valueOf(mEtMobileNumber.getText()).trim());
            mobileNumberList.add(mobileNumberBean);
        }
        // Gender is stored only when exactly one icon is selected; none or both give null.
        if (mIvFemale.isSelected() && !mIvMale.isSelected()) {
            customer.getBaseInfo().setGender(0);
        } else if (!mIvFemale.isSelected() && mIvMale.isSelected()) {
            customer.getBaseInfo().setGender(1);
        } else {
            customer.getBaseInfo().setGender(null);
        }

        List<AddressBean> addressList = customer.getBaseInfo().getAddresss();
        addressList.clear();
        // An address is stored if any part has text; blank parts are saved as empty strings rather
        // than null.
        if (mTvProvince.getText().length() > 0 || mTvCity.getText().length() > 0 || mTvArea.getText().length() > 0 ||
                mTvStreet.getText().length() > 0 || mEtDetailAddress.getText().toString().trim().length() > 0) {
            AddressBean adr = new AddressBean();
            adr.setProvince(mTvProvince.getText().toString());
            adr.setCity(mTvCity.getText().toString());
            adr.setDistrict(mTvArea.getText().toString());
            adr.setStreet(mTvStreet.getText().toString());
            adr.setDetailAddress(mEtDetailAddress.getText().toString().trim());
            addressList.add(adr);
        }

        List<NameValueBean> emailList = customer.getBaseInfo().getEmailList();
        emailList.clear();
        if (String.valueOf(mEtEmail.getText()).trim().length() > 0) {
            NameValueBean emailBean = new NameValueBean();
            emailBean.setName("邮箱");
            emailBean.setValue(String.valueOf(mEtEmail.getText()).trim());
            emailList.add(emailBean);
        }

        if (sourceValue == 0) {
            customer.setContactOrigin(null);
        } else {
            customer.setContactOrigin(sourceValue);
        }

        // Only fills a missing organization id, so an edited record keeps its own.
        if (customer.getOrganizationId() == null) {
            customer.setOrganizationId((int) SessionManager.organizationId);
        }

        // A record with no id has not been saved yet, so only new records get origin 1.
        if (customer.getId() == null) {
            customer.setOrigin(1);
        }

        ((OrgContactSavePresenter) presenter).loadOrgContactInfo(activity, customer);
    }

    /**
     * index selects the slot in the four index lists that these pickers use. Each listener reads
     * the slot when clicked, not when set up. A level opens only when its parent is chosen. For
     * example, province 2 and city 5 make the area popup list the districts of city 5 in province
     * 2.
     */
    private void setupAddressPickers(final int index, AddressBean addr) {
        if (addr != null) {
            mTvProvince.setText(addr.getProvince());
            mTvCity.setText(addr.getCity());
            mTvArea.setText(addr.getDistrict());
            mTvStreet.setText(addr.getStreet());
            mEtDetailAddress.setText(addr.getDetailAddress());
        }

        mTvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The provinces are copied into pickerItems so the callback can look up the name
                // at the chosen position.
                pickerItems = new ArrayList<>(provinces);
                final CommonListPopup popup = new CommonListPopup(activity);
                popup.setItems(pickerItems);
                popup.showAtBottom(mTitleLayout);
                popup.setListener(new CommonListPopup.CommonListListener() {
                    @Override
                    public void onItemSelected(PlaceItem item, int position) {
                        mTvProvince.setText(pickerItems.get(position).getName());
                        // Choosing a different province clears every lower index and its text;
                        // choosing the same one again keeps the lower levels.
                        if (provinceIndexes.get(index) != position) {
                            provinceIndexes.set(index, position);
                            cityIndexes.set(index, -1);
                            districtIndexes.set(index, -1);
                            streetIndexes.set(index, -1);
                            mTvCity.setText(null);
                            mTvArea.setText(null);
                            mTvStreet.setText(null);
                        }
                    }
                });
            }

        });
        mTvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no province was chosen, so there is no city list and the click does
                // nothing.
                if (provinceIndexes.get(index) != -1) {
                    pickerItems = new ArrayList<>(provinces.get(provinceIndexes.get(index)).getCities());
                    final CommonListPopup popup = new CommonListPopup(activity);
                    popup.setItems(pickerItems);
                    popup.showAtBottom(mTitleLayout);
                    popup.setListener(new CommonListPopup.CommonListListener() {
                        @Override
                        public void onItemSelected(PlaceItem item, int position) {
                            mTvCity.setText(pickerItems.get(position).getName());
                            // Like the province rule: a new city resets district and street, the
                            // same city keeps them.
                            if (cityIndexes.get(index) != position) {
                                cityIndexes.set(index, position);
                                districtIndexes.set(index, -1);
                                streetIndexes.set(index, -1);
                                mTvArea.setText(null);
                                mTvStreet.setText(null);
                            }
                        }
                    });
                }
            }

        });
        mTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a chosen city; reaching one also means the province index is valid,
                // because a province change resets the city to -1.
                if (cityIndexes.get(index) != -1) {
                    pickerItems = new ArrayList<>((provinces.get(provinceIndexes.get(index)).getCities()).get(cityIndexes.get(index)).getDistricts());
                    final CommonListPopup popup = new CommonListPopup(activity);
                    popup.setItems(pickerItems);
                    popup.showAtBottom(mTitleLayout);
                    popup.setListener(new CommonListPopup.CommonListListener() {
                        @Override
                        public void onItemSelected(PlaceItem item, int position) {
                            mTvArea.setText(pickerItems.get(position).getName());
                            // A new district resets only the street, the one level below it.
                            if (districtIndexes.get(index) != position) {
                                districtIndexes.set(index, position);
                                streetIndexes.set(index, -1);
                                mTvStreet.setText(null);
                            }
                        }
                    });
                }
            }

        });
        mTvStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a chosen district before streets can be listed.
                if (districtIndexes.get(index) != -1) {
                    pickerItems = new ArrayList<>(provinces.get(provinceIndexes.get(index)).getCities().get(cityIndexes.get(index)).getDistricts().get(districtIndexes.get(index)).getStreets());
                    final CommonListPopup popup = new CommonListPopup(activity);
                    popup.setItems(pickerItems);
                    popup.showAtBottom(mTitleLayout);
                    popup.setListener(new CommonListPopup.CommonListListener() {
                        @Override
                        public void onItemSelected(PlaceItem item, int position) {
                            mTvStreet.setText(pickerItems.get(position).getName());
                            // Street is the last level, so only its own index is updated.
                            if (streetIndexes.get(index) != position) {
                                streetIndexes.set(index, position);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * This runs on a worker thread started in loadData and touches no views; the UI work happens
     * once the handler receives the message. The asset is one JSON object mapping province name to
     * an object of city name, then to an object of district name, then to an array of street
     * names. Entries are appended in file order, so picker positions equal list indexes.
     */
    private void loadAddressData() {
        AssetManager assetManager = getAssets();
        // A fresh list is assigned before parsing. If parsing fails partway, it keeps the
        // provinces appended so far.
        this.provinces = new ArrayList<>();

        InputStream assetsFile = null;
        try {
            assetsFile = assetManager.open("new_address_data.json");
            InputStreamReader assetsFileReader = new InputStreamReader(assetsFile);
            JsonReader reader = new JsonReader(assetsFileReader);

            // Each nesting level reads names with nextName and opens the matching object or array.
            // The begin and end calls must stay paired with the file's nesting, or the reader
            // fails on the next token.
            reader.beginObject();
            while (reader.hasNext()) {
                Province p = new Province();
                p.setName(reader.nextName());
                p.setCities(new ArrayList<City>());
                List<City> cities = p.getCities();

                reader.beginObject();
                while (reader.hasNext()) {
                    City c = new City();
                    c.setName(reader.nextName());
                    c.setDistricts(new ArrayList<District>());
                    List<District> districts = c.getDistricts();

                    reader.beginObject();
                    while (reader.hasNext()) {
                        District d = new District();
                        d.setName(reader.nextName());
                        d.setStreets(new ArrayList<Street>());
                        List<Street> streets = d.getStreets();

                        reader.beginArray();
                        while (reader.hasNext()) {
                            Street street = new Street();
                            street.setName(reader.nextString());
                            streets.add(street);
                        }
                        reader.endArray();

                        districts.add(d);
                    }
                    reader.endObject();

                    cities.add(c);
                }
                reader.endObject();

                provinces.add(p);
            }
            reader.endObject();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                assetsFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Sent whether parsing succeeded or not, so the dialog is always dismissed and fillForm
        // runs with whatever provinces holds.
        handler.sendEmptyMessage(0x123);
    }

}
