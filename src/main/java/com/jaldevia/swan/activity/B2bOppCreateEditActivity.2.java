/*
 * Builds the form for creating or editing a business opportunity. initForm creates the partner,
 * product and contact lists and their RecyclerView adapters, then starts the loads for stage
 * definitions, partners, product fields and field definitions, and starts the region data load on
 * a background thread. When oppBean is set, the form is filled from it: name, stage label, win and
 * lose details, contacts, region, dates, business origin and custom values. Otherwise it gets
 * defaults for a new record and loads origin choices and custom fields instead. The region cascade
 * (firstLevelOptions, cityList, districtList) is shared with that thread, and dataLoaded decides
 * whether the picker indexes can be resolved during initForm.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    /**
     * Context passed to the recycler setup and the loading dialog; initForm reads it and assigns
     * nothing to it, so it must already be set when initForm runs.
     */
    private Activity activity;

    /**
     * Static, so the value is shared by every instance of this screen rather than kept per form;
     * initForm sets it to 4 when SessionManager.enableOppType is on and to 3 otherwise.
     */
    private static int mode;

    /**
     * Checked by initForm after the region thread is started; when it is false at that point, the
     * picker indexes are not computed there and the address field stays disabled.
     */
    private boolean dataLoaded;

    /**
     * Current region names. In edit mode they are copied from oppBean; in create mode initForm
     * does not touch them, so null values make every index lookup fall back to 0.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Positions of the current region in firstLevelOptions, in cityList.get(provinceIndex) and in
     * districtList.get(provinceIndex).get(cityIndex); a name that is null or not found maps to 0.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    /**
     * Business origin values copied from oppBean in edit mode; initForm only displays them, with
     * their editors disabled.
     */
    private BusinessOriginBean businessOrigin;
    private Long originContactId;
    private Long originCompanyId;
    private String originContactName;
    private String originCompanyName;
    private BusinessOriginContentBean businessOriginContent;


    /**
     * Stage definitions whose value keys, such as "won" or "lose", give the display name that
     * replaces each built-in stage label; while this is null the built-in labels stay.
     */
    private List<PreFieldDefine> preFieldDefines2;
    private List<CustomFieldBean> customFields;

    private OppProductAdapter productAdapter;
    private OppRelatedContactAdapter contactAdapter;
    private PartnerAdapter partnerAdapter;

    private OppBean oppBean;


    /**
     * Province names; the province at index i owns the city list cityList.get(i) and the district
     * lists districtList.get(i).
     */
    private ArrayList<String> firstLevelOptions = new ArrayList<>();
    /**
     * One list of city names per province, in the same order as firstLevelOptions.
     */
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    // 所有二级选项下所有三级选项的值
    private ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();
    private List<OppProductNewBean> productList;
    private List<OppRelatedOrgContactBean> contactList;
    /**
     * Holds the org-contact id of each entry in contactList, in the same order, so the two lists
     * must change together.
     */
    private List<Long> contactIds;
    private List<PartnerBean> partnerList;

    /**
     * Set to true by initForm in both branches once the region fields have been bound.
     */
    private boolean addressBound;


    private ImageView backButton;


    private TextView addressText;  //客户地区
    private TextView promiseTimeText2;  //承诺及时日
    private TextView deliveryDateText2;  //交付日期

    private TextView businessOriginSourceText;
    private TextView businessOriginLabel;

    private EditText nameEdit;  //机会名称
    private RecyclerView companyRecycler; //合作伙伴列表
    private RecyclerView productRecycler; //产品列表
    private RecyclerView contactRecycler; //联系人列表
    private EditText descriptionEdit;  //机会描述

    private EditText winDescriptionEdit;  //赢得描述
    private EditText loseDescriptionEdit;  //丢失描述
    private TextView businessOriginExtra;  //具体来源
    private TextView businessOriginChannelText; //推荐客户联系人
    private TextView businessOriginHint; //推荐客户联系人值

    private View promiseTimeItem;
    /**
     * Status code of the opportunity; a new one starts at 1, an edited one copies oppBean's
     * status, and the value is passed on to productAdapter.setStage.
     */
    private Integer stage;  //当前选择的状态
    /**
     * Reset to zero by initForm just before the four load calls are started.
     */
    private int completedRequests;
    private List<Integer> selectedIds;
    private List<String> partnerNames;
    private List<OppProductNewBean> oppProductCopies;
    private String winReason;
    private String loseReason;
    private LinearLayout oppTypeLayout;
    private LinearLayout winTimeLayout;  //赢得时间
    private LinearLayout winReasonLayout;  //赢得原因
    private LinearLayout winDescriptionLayout;  //赢得描述
    private LinearLayout loseLayout;  //丢失
    private LinearLayout loseReasonLayout;  //丢失原因
    private LinearLayout loseDescriptionLayout;  //丢失描述
    private LinearLayout businessOriginLayout;
    private LinearLayout originContactLayout;
    private LinearLayout businessOriginSection;

    private ImageView addCompanyIcon;
    private ImageView addContactIcon;
    private ImageView addProductIcon;
    private ImageView originCompanyIcon;

    private TextView titleView;
    private TextView codeView2;
    private TextView addCompanyButton;
    private TextView addProductButton;
    private TextView addContactButton;
    private TextView oppTypeView;
    private TextView statusText;
    private TextView stageText;
    private TextView contactText;
    private TextView winTimeText;
    private TextView contactText2;
    private TextView loseTimeLabelView;
    private TextView loseTimeName;
    private TextView loseTimeText;  //丢失时间
    private TextView loseReasonText;  //丢失原因



    // 初始化列表和适配器，并按已有机会或默认值填充表单
    private void initForm() {

        // Every list is replaced with a fresh empty one, so calling initForm again drops anything
        // selected earlier.
        productList = new ArrayList<>();
        oppProductCopies = new ArrayList<>();
        contactList = new ArrayList<>();
        contactIds = new ArrayList<>();

        partnerList = new ArrayList<>();
        selectedIds = new ArrayList<>();
        partnerNames = new ArrayList<>();

        // Each recycler gets a divider and turns nested scrolling off so it scrolls with the outer
        // form instead of on its own; fixed size tells RecyclerView that adapter changes do not
        // change its own size.
        partnerAdapter = new PartnerAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, companyRecycler, partnerAdapter, true);
        companyRecycler.setNestedScrollingEnabled(false);
        companyRecycler.setHasFixedSize(true);

        productAdapter = new OppProductAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, productRecycler, productAdapter, true);
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setHasFixedSize(true);

        contactAdapter = new OppRelatedContactAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, contactRecycler, contactAdapter, true);
        contactRecycler.setNestedScrollingEnabled(false);
        contactRecycler.setHasFixedSize(true);

        // The loading dialog, with an empty message, is shown before any request is started.
        LoadingDialogUtil.showLoading(activity, "");
        // With opp types enabled, the type choices are loaded and the add-partner button is
        // hidden; mode records which of the two variants is active.
        if (SessionManager.enableOppType) {
            mode = 4;
            loadOppTypes();
            addCompanyButton.setVisibility(View.GONE);
        } else {
            mode = 3;
        }

        // The loads below are started one after another; the edit branch further down reads
        // preFieldDefines2 without waiting for any of them.
        completedRequests = 0;
        loadPreFieldDefines();
        loadPartners();
        loadProductFields();
        loadFieldDefinitions();

        // Address picking stays disabled until the region indexes are resolved, which happens
        // below only if dataLoaded is already true.
        addressText.setEnabled(false);

        // Region data is read off the UI thread; the dataLoaded checks later in this method run
        // right after start() without waiting for the thread to finish.
        new Thread() {
            @Override
            public void run() {
                loadAddressData();
            }
        }.start();
        // Edit mode: every visible field is filled from the existing opportunity.
        if (oppBean != null) {
            titleView.setText("编辑" + SessionManager.appOppName);
            codeView2.setText("编号:" + oppBean.getCode());
            codeView2.setVisibility(View.VISIBLE);
            this.nameEdit.setText(oppBean.getName());
            this.stage = oppBean.getStatus();
            productAdapter.setStage(stage);
            // The win and lose sections are all hidden first, and the status switch below reopens
            // only those that match the current status.
            winTimeLayout.setVisibility(View.GONE); //赢得时间默认不可见
            // The stored win time is parsed as ISO 8601; if it is missing or cannot be parsed, the
            // catch fills the field with the current date instead.
            try {
                Date winTime = ISO8601Utils.parse(oppBean.getWinTime(), new ParsePosition(0));
                winTimeText.setText(DateFormats.DateFormatter.format(winTime));
            } catch (Exception e) {
                e.printStackTrace();
                winTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            }
            winReasonLayout.setVisibility(View.GONE); //赢得原因默认不可见
            winReason = oppBean.getWinReason();
            // 原因以"_"分隔保存，显示时以","分隔
            if (winReason != null && winReason.length() > 0) {
                String result = "";
                String[] temp = winReason.split("_");
                for (String i : temp) {
                    result += i + ",";
                }
                contactText2.setText(result.substring(0, result.length() - 1));
            }
            winDescriptionLayout.setVisibility(View.GONE); //赢得描述默认不可见
            winDescriptionEdit.setText(oppBean.getWinDescription());
            loseLayout.setVisibility(View.GONE); //丢失默认不可见
            // Same fallback as the win time: an absent or invalid lose time is shown as the
            // current date.
            try {
                Date loseTime = ISO8601Utils.parse(oppBean.getLoseTime(), new ParsePosition(0));
                loseTimeText.setText(DateFormats.DateFormatter.format(loseTime));
            } catch (Exception e) {
                e.printStackTrace();
                loseTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            }
            loseReasonLayout.setVisibility(View.GONE); //丢失原因默认不可见
            loseReason = oppBean.getLoseReason();
            // Same "_" to "," conversion as the win reason, written to loseReasonText.
            if (loseReason != null && loseReason.length() > 0) {
                String result = "";
                String[] temp = loseReason.split("_");
                for (String i : temp) {
                    result += i + ",";
                }
                loseReasonText.setText(result.substring(0, result.length() - 1));
            }
            loseDescriptionLayout.setVisibility(View.GONE); //丢失描述默认不可见
            loseDescriptionEdit.setText(oppBean.getLoseDescription());
            // Each status first shows a built-in label and then, if preFieldDefines2 is loaded,
            // replaces it with the name of the definition whose value matches that status's key; a
            // status not listed here leaves stageText unchanged.
            switch (oppBean.getStatus()) {
                case -1:
                    stageText.setText("其他状态1");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("other1")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -2:
                    stageText.setText("其他状态2");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("other2")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -3:
                    stageText.setText("其他状态3");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("other3")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -4:
                    stageText.setText("其他状态4");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("other4")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case -5:
                    stageText.setText("其他状态5");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("other5")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 0:
                    stageText.setText("机会");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("opp")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 1:
                    stageText.setText("线索");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("lead")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    stageText.setText("意向");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("intention")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    stageText.setText("快赢啦");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("forecast")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 4:
                    stageText.setText("赢得");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("won")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    // Only the won status shows the win time, and its reason and description also
                    // need SessionManager.oppWinReasonEnable.
                    winTimeLayout.setVisibility(View.VISIBLE);
                    if (SessionManager.oppWinReasonEnable) {
                        winReasonLayout.setVisibility(View.VISIBLE);
                        winDescriptionLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    stageText.setText("交付结束");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("close")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 6:
                    stageText.setText("使用结束");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("end")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                case 7:
                    stageText.setText("快输了");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("preClose")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    break;
                // Statuses 8 to 11 all count as lost, so they share one label and the same lose
                // sections.
                case 8:
                case 9:
                case 10:
                case 11:
                    stageText.setText("丢失");
                    if (preFieldDefines2 != null) {
                        for (PreFieldDefine preFieldDefineBean : preFieldDefines2) {
                            if (preFieldDefineBean.getValue().equals("lose")) {
                                stageText.setText(preFieldDefineBean.getName());
                                break;
                            }
                        }
                    }
                    // The lose time is shown for every lost status; its reason and description
                    // also need SessionManager.oppLoseReasonEnable.
                    loseLayout.setVisibility(View.VISIBLE);
                    if (SessionManager.oppLoseReasonEnable) {
                        loseReasonLayout.setVisibility(View.VISIBLE);
                        loseDescriptionLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // contactList is replaced by the bean's own list rather than filled, and contactIds is
            // rebuilt from it; getOrgContact() is dereferenced for each entry, so no entry may
            // lack one.
            contactList = oppBean.getOppRelatedOrgContactList();
            for (OppRelatedOrgContactBean bean : contactList) {
                contactIds.add(bean.getOrgContact().getId());
            }
            contactAdapter.setContacts(contactList);
            descriptionEdit.setText(oppBean.getDescription());
            //绑定客户地区
            String addr;
            province = oppBean.getProvince();
            city = oppBean.getCity();
            district = oppBean.getDistrict();
            if (province != null && province.equals(city)) {
                addr = (city != null ? city : "") + (district != null ? district : "");
            } else {
                addr = (province != null ? province : "") + (city != null ? city : "")
                        + (district != null ? district : "");
            }
            addressText.setText(addr);
            addressBound = true;
            // Each level falls back to 0 when its name is null or not found, and the next level is
            // searched in the list chosen by the previous index; for example, a province found at
            // 3 with a city missing from cityList.get(3) gives cityIndex 0, and the district is
            // then looked up in districtList.get(3).get(0).
            if (dataLoaded) {
                if (province != null) {
                    if (firstLevelOptions.indexOf(province) != -1) {
                        provinceIndex = firstLevelOptions.indexOf(province);
                    } else {
                        provinceIndex = 0;
                    }
                } else {
                    provinceIndex = 0;
                }
                if (city != null) {
                    if (cityList.get(provinceIndex).indexOf(city) != -1) {
                        cityIndex = cityList.get(provinceIndex).indexOf(city);
                    } else {
                        cityIndex = 0;
                    }
                } else {
                    cityIndex = 0;
                }
                if (district != null) {
                    if (districtList.get(provinceIndex).get(cityIndex).indexOf(
                            district) != -1) {
                        districtIndex = districtList.get(provinceIndex).get(cityIndex).indexOf(district);
                    } else {
                        districtIndex = 0;
                    }
                } else {
                    districtIndex = 0;
                }
                addressText.setEnabled(true);
            }
            // The promise-time row is hidden for statuses at or below -6 and at or above 4, except
            // status 7; for example, statuses 5 and -6 hide it, while 3, -5 and 7 keep it.
            if ((oppBean.getStatus() <= -6 || oppBean.getStatus() >= 4) && oppBean.getStatus() != 7) {
                promiseTimeItem.setVisibility(View.GONE);
            }
            // Promise and delivery dates are parsed with DateFormatHolder and shown with
            // DisplayDateFormatter; unlike the win and lose times, a failed parse leaves the text
            // as it was instead of using today.
            try {
                Date promiseTime = DateFormats.DateFormatHolder.parse(oppBean.getPromiseTime());
                promiseTimeText2.setText(DateFormats.DisplayDateFormatter.format(promiseTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Date deliveryDate = DateFormats.DateFormatHolder.parse(oppBean.getDeliveryDate());
                deliveryDateText2.setText(DateFormats.DisplayDateFormatter.format(deliveryDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The origin values are kept in fields as well as shown, so the rest of the class can
            // read them without going back to oppBean.
            businessOrigin = oppBean.getBusinessOrigin();
            originContactId = oppBean.getOriginContactId();
            originCompanyId = oppBean.getOriginCompanyId();
            originContactName = oppBean.getOriginContactName();
            originCompanyName = oppBean.getOriginCompanyName();
            businessOriginContent = oppBean.getBusinessOriginContent();

            // In edit mode the origin cannot be changed from this form: the three origin fields
            // are disabled and the three icons beside them are hidden.
            businessOriginSourceText.setEnabled(false);
            addContactIcon.setVisibility(View.INVISIBLE);
            businessOriginExtra.setEnabled(false);
            addProductIcon.setVisibility(View.INVISIBLE);
            businessOriginHint.setEnabled(false);
            originCompanyIcon.setVisibility(View.INVISIBLE);

            // The origin name is always shown; the preInstallId then picks the label for
            // businessOriginExtra and whether its text comes from the origin content, the origin
            // contact name or the origin company name.
            if (oppBean.getBusinessOrigin() != null) {
                businessOriginSourceText.setText(oppBean.getBusinessOrigin().getName());
                if (oppBean.getBusinessOrigin().getPreInstallId() != null) {
                    switch (oppBean.getBusinessOrigin().getPreInstallId()) {
                        case 0:
                            businessOriginLabel.setText("具体来源");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            // originContactLayout is shown only when the parent
                            // businessOriginLayout is already visible, so an origin section hidden
                            // elsewhere stays hidden.
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            businessOriginLabel.setText("推荐员工");
                            businessOriginExtra.setText(oppBean.getOriginContactName());
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Referral by a customer shows the company in businessOriginExtra and also
                        // opens businessOriginSection for the company's contact name.
                        case 2:
                            businessOriginLabel.setText("推荐客户");
                            businessOriginExtra.setText(oppBean.getOriginCompanyName());
                            businessOriginChannelText.setText("推荐客户联系人");
                            businessOriginHint.setText(oppBean.getOriginContactName());
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                                businessOriginSection.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4:
                            businessOriginLabel.setText("到访门店");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            businessOriginLabel.setText("渠道/中介名称");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 14:
                            businessOriginLabel.setText("战役名称");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 15:
                            businessOriginLabel.setText("活动名称");
                            if (oppBean.getBusinessOriginContent() != null) {
                                businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                            }
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // An id not listed in this switch keeps the label and text already in the
                        // views.
                        case 22:
                            businessOriginLabel.setText("推荐个人");
                            businessOriginExtra.setText(oppBean.getOriginContactName());
                            if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                                originContactLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else {
                    businessOriginLabel.setText("具体来源");
                    if (oppBean.getBusinessOriginContent() != null) {
                        businessOriginExtra.setText(oppBean.getBusinessOriginContent().getName());
                    }
                    if (businessOriginLayout.getVisibility() == View.VISIBLE) {
                        originContactLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Custom values come from the bean instead of being loaded, and addCustomFields builds
            // their views from customFields.
            customFields = oppBean.getCustomValueList();
            addCustomFields();
        } else {
            // Create mode: the opportunity starts at status 1 with the built-in stage label, and
            // both the win and lose times are preset to today.
            titleView.setText("新建" + SessionManager.appOppName);
            codeView2.setVisibility(View.GONE);
            stageText.setText("线索");
            stage = 1;
            winTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            loseTimeText.setText(DateFormats.DateFormatter.format(new Date()));
            productAdapter.setStage(stage);
            // Origin choices and custom fields are loaded here because there is no bean to read
            // them from.
            loadBusinessOrigins();
            loadCustomFields();
            addressBound = true;
            // Same index resolution as the edit branch, using whatever region names were set
            // before initForm; null names give index 0 at every level.
            if (dataLoaded) {
                if (province != null) {
                    if (firstLevelOptions.indexOf(province) != -1) {
                        provinceIndex = firstLevelOptions.indexOf(province);
                    } else {
                        provinceIndex = 0;
                    }
                } else {
                    provinceIndex = 0;
                }
                if (city != null) {
                    if (cityList.get(provinceIndex).indexOf(city) != -1) {
                        cityIndex = cityList.get(provinceIndex).indexOf(city);
                    } else {
                        cityIndex = 0;
                    }
                } else {
                    cityIndex = 0;
                }
                if (district != null) {
                    if (districtList.get(provinceIndex).get(cityIndex).indexOf(
                            district) != -1) {
                        districtIndex = districtList.get(provinceIndex).get(cityIndex).indexOf(district);
                    } else {
                        districtIndex = 0;
                    }
                } else {
                    districtIndex = 0;
                }
                addressText.setEnabled(true);
            }
        }
    }
}
