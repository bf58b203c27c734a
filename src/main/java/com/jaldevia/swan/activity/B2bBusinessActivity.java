/*
 * Shows a paged, pull-to-refresh list of business customers, where each customer row is followed
 * by that customer's opportunity rows, and sends taps and menu picks on to other screens. A
 * refresh or a local broadcast reloads page 0 together with the lookup lists (employee tree,
 * partner types, industries, tag sets, predefined fields) that feed the team selector and the
 * filter popup. The team selector and filter popup write shared fields, userId and seven filter
 * beans, which loadPage reads to build every query, so each change to them is followed by
 * loadPage(0). Child screens are started for a result, and a RESULT_OK from most of them reloads
 * the list. Camera or album results are instead re-encoded and uploaded for card recognition
 * before the scan screen opens.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.B2bCustomerAdapter;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityExtendActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.CommonItemBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.EOwner;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;
import com.jaldevia.swan.json.ListOrgCompanyPageBean;
import com.jaldevia.swan.json.OrgCompanyQueryParaApp;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.json.SimpleCustomerBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.TagSetBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.BusinessMenuPopup;
import com.jaldevia.swan.view.CustomerMenu;
import com.jaldevia.swan.view.EmployeeTreePopupWindow;
import com.jaldevia.swan.view.FilterPopupWindow;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.weekpager.util.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons, dispatching by view id, and as the
 * adapter's item click listener, dispatching by the row's type.
 */
public class B2bBusinessActivity extends Activity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Both context and activity are set to this in onCreate; the anonymous callbacks below use
     * them because inside those classes this refers to the callback, not the screen.
     */
    private Context context;
    private Activity activity;
    private ImageView backBtn;
    private ImageView addBtn;
    private ImageView searchBtn;
    private TextView titleText;
    private ImageView menuBtn;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout teamLayout;
    private TextView teamText;
    private RelativeLayout filterLayout;
    private TextView filterText;
    private TextView filterItemText;
    private LinearLayout emptyLayout;

    /**
     * Flat row list that mixes SimpleCustomerBean and OppBean entries: each customer is followed
     * directly by its opportunities, and onItemClick tells them apart with instanceof. It is
     * cleared when page 0 loads and appended to on later pages.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> customerList = new ArrayList<>();

    private BusinessMenuPopup moreMenu;
    private CustomerMenu customerMenu;
    private B2bCustomerAdapter adapter;
    private EmployeeTreePopupWindow teamSelector;

    /**
     * User whose companies are queried. It starts as the session user, changes when the team
     * selector picks a different employee, and goes back to the session user when a status filter
     * with id 7 is confirmed.
     */
    private long userId = SessionManager.userId;
    /**
     * -1 means no page has loaded yet. The first successful load enables load-more, and the 400
     * error path sets it back to -1 with load-more disabled. It is updated only on success, so a
     * failed load-more retries the same page.
     */
    private int currentPage = -1;
    /**
     * Page size sent with each query; the paging math in loadPage uses the size the server echoes
     * back, not this field.
     */
    private int pageSize = 30;
    private FilterPopupWindow filterPopup;
    /**
     * The filter beans below start as placeholders named 全部 ("all") with no id, meaning "no
     * filter", and are replaced as a group when the filter popup is confirmed.
     */
    private PartnerTypeBean partnerType;
    private CommonItemBean statusFilter;
    private CommonItemBean customTypeFilter;
    private TagBean tag;
    private CompanyIndustryBean industry;
    private CommonItemBean partnerTypeCustomFilter;
    private CommonItemBean campusProgressFilter;
    private TextView pageAmountText;
    /**
     * Sum of opportunity amounts over every row loaded since the last page 0, shown in the list
     * header. It is reset only when page 0 loads, so it grows as more pages come in.
     */
    private int totalAmount = 0;
    private BusinessUpdateReceiver updateReceiver;
    private List<PreFieldDefine> preFieldDefines; // 预定义字段列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which writes to the views. initData must run before
        // initListeners, which attaches listeners to the adapter, menus and popups that initData
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_business);
        context = this;
        activity = this;
        initViews();
        initData();
        initListeners();
    }


    private void initViews() {
        backBtn = (ImageView)findViewById(R.id.iv_back);
        searchBtn = (ImageView)findViewById(R.id.iv_customer_search);
        titleText = (TextView)findViewById(R.id.tv_title);
        menuBtn = (ImageView) findViewById(R.id.iv_title_menu);
        swipeRefreshLayout = (SmartRefreshLayout)findViewById(R.id.srl_data);
        recyclerView = (RecyclerView)findViewById(R.id.rv_data);
        teamLayout = (RelativeLayout)findViewById(R.id.rl_internal_team);
        teamText = (TextView)findViewById(R.id.tv_internal_team);
        filterLayout = (RelativeLayout)findViewById(R.id.rl_filter);
        filterText = (TextView)findViewById(R.id.tv_filter);
        addBtn = (ImageView)findViewById(R.id.iv_add);
        filterItemText = (TextView)findViewById(R.id.tv_filter_item);
        emptyLayout = (LinearLayout)findViewById(R.id.ll_empty);
    }

    private void initData(){
        titleText.setText(SessionManager.appCompanyName);
        // Listens for a full list reload and for a change of display texts. It is registered here
        // and unregistered in onDestroy.
        updateReceiver = new B2bBusinessActivity.BusinessUpdateReceiver();
        IntentFilter filter = new IntentFilter("businessListUpdate");
        filter.addAction("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);


        // Each popup receives the text view that labels its header cell, so the popup can show its
        // current selection.
        teamSelector = new EmployeeTreePopupWindow(activity, teamText);
        filterPopup = new FilterPopupWindow(activity, filterText);

        // A placeholder without an id stands for "no filter". The confirm listener and loadPage
        // recognise this by a null id or by the name 全部, except statusFilter, which is checked by
        // id 1.
        partnerType = new PartnerTypeBean();
        partnerType.setName("全部");

        statusFilter = new CommonItemBean();
        // Id 1 is the default status that the no-filter check in the confirm listener and the
        // search button compare against.
        statusFilter.setId(1);
        statusFilter.setName("全部");

        customTypeFilter = new CommonItemBean();
        customTypeFilter.setName("全部");

        partnerTypeCustomFilter = new CommonItemBean();
        partnerTypeCustomFilter.setName("全部");

        tag = new TagBean();
        tag.setName("全部");

        industry = new CompanyIndustryBean();
        industry.setName("全部");

        campusProgressFilter = new CommonItemBean();
        campusProgressFilter.setName("全部");

        customerMenu = new CustomerMenu(activity);
        moreMenu = new BusinessMenuPopup(activity);

        // The adapter is built on the same customerList instance that loadPage clears and refills
        // before calling setNewData.
        adapter = new B2bCustomerAdapter(context, customerList);
        CommonUtils.setupRecyclerWithDivider(activity, recyclerView, adapter, true);
        // Header row, 36dp high, that carries the page amount text. Its visibility is switched in
        // loadPage depending on the status filter.
        View amountHeader = View.inflate(context, R.layout.include_b2b_customer_list_opp_amount, null);
        amountHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(activity, 36.0F)));
        pageAmountText = (TextView) amountHeader.findViewById(R.id.tv_pageAmount);
        adapter.addHeaderView(amountHeader);

        // Load-more stays off until the first page has loaded, so a swipe up cannot request page 0
        // from currentPage -1.
        swipeRefreshLayout.setEnableLoadMore(false);
        // Starts the initial pull-to-refresh. The actual loading is done by the OnRefreshListener
        // attached in initListeners.
        swipeRefreshLayout.autoRefresh();
    }

    private void initListeners(){
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        adapter.setOnItemClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every refresh reloads page 0 and also refetches all lookup lists, so the filter
                // options and the team tree stay current. The broadcast receiver repeats the same
                // six calls.
                loadPage(0);
                loadEmployees();
                loadPartnerTypes();
                loadIndustries();
                loadTags();
                loadPreFields();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Requests the page after the last one that loaded successfully.
                loadPage(currentPage + 1);
            }
        });

        moreMenu.setBusinessMenuListener(new BusinessMenuPopup.BusinessMenuListener() {
            @Override
            public void onMenuItemSelected(String item) {
                // Dispatches on the label text that the popup passes back, so these strings must
                // match BusinessMenuPopup's items exactly.
                switch (item) {
                    case "授权他人":
                        // 授权他人
                        Intent permissionIntent = new Intent(context, BusinessPermissionEditActivity.class);
                        startActivity(permissionIntent);
                        break;
                    case "创建客户":
                        // 创建客户
                        Intent addCompanyIntent = new Intent(context, CreateB2bCompanyActivity.class);
                        // Request code 2 is in the reload group of onActivityResult; the header
                        // add button uses the same code.
                        startActivityForResult(addCompanyIntent, 2);
                        break;
                    case "扫描名片":
                        // 扫描名片
                        DialogUtils.showPhotoDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // Requests camera and storage permission together. RxPermissions'
                                // request emits a single Boolean that is true only if all the
                                // requested permissions were granted.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request("android.permission.CAMERA",
                                                "android.permission.WRITE_EXTERNAL_STORAGE")
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                // The Consumer is raw, so the emitted value arrives
                                                // as Object and is cast to Boolean here.
                                                handleResult((Boolean) o);
                                            }

                                            public void handleResult(Boolean granted) {
                                                if (granted) {
                                                    // If getCameraIntent returns null, nothing happens.
                                                    // The photo is later read from
                                                    // IntentUtils.cameraFile under request code 2002.
                                                    Intent intent = IntentUtils.getCameraIntent(context);
                                                    if (intent != null) {
                                                        startActivityForResult(intent, 2002);
                                                    }
                                                } else {
                                                    // On refusal, the user is offered the app settings
                                                    // screen. Cancel only closes the prompt.
                                                    DialogUtils.showPromptDialog(context,
                                                            "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                            "取消", "设置",
                                                            new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {

                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    startActivity(IntentUtils
                                                                            .getAppSettingsIntent(context));
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onSelectImage() {
                                // Picking from the album needs only storage permission; the chosen
                                // image comes back under request code 2002's sibling, 2001.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                handleResult((Boolean) o);
                                            }

                                            public void handleResult(Boolean granted) {
                                                if (granted) {
                                                    startActivityForResult(IntentUtils.getAlbumIntent(),
                                                            2001);
                                                } else {
                                                    DialogUtils.showPromptDialog(context,
                                                            "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                                                            "取消", "设置",
                                                            new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {

                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    startActivity(IntentUtils
                                                                            .getAppSettingsIntent(context));
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        customerMenu.setActionListener(new CustomerMenu.CustomerMenuListener() {
            @Override
            public void onOptionSelected(String item) {
                // The customer the menu was opened for; every branch below reads it.
                SimpleCustomerBean customer = customerMenu.getCustomer();
                switch (item) {
                    case "发现新机会":
                        // Starts opportunity creation with the company name prefilled. Request
                        // code 4 gets special conflict handling in onActivityResult.
                        Intent createOppIntent = new Intent(context, B2bOppCreateEditActivity.class);
                        createOppIntent.putExtra(Consts.COMPANY_NAME, customer.getName());
                        startActivityForResult(createOppIntent, 4);
                        break;
                    case "跟进该企业":
                        // The follow request pairs the company with the session user, not with the
                        // user picked in the team selector.
                        EOwner eOwner = new EOwner();
                        eOwner.getOrgCompany().setId(customer.getId());
                        eOwner.getUser().setId(SessionManager.userId);
                        followCompany(eOwner);
                        break;
                    case "设为目标客户":
                        // Status 1 marks the company as a target customer and 0 removes the mark;
                        // both reload the list on success.
                        setTargetCustomer(customer.getId(), 1);
                        break;
                    case "不再设为目标客户":
                        setTargetCustomer(customer.getId(), 0);
                        break;
                    case "企业信息":
                        // 企业详情
                        Intent infoIntent = new Intent(context, B2bCompanyDetailActivity.class);
                        infoIntent.putExtra(Consts.companyIdKey, customer.getId());
                        // The status flag is true when the customer has no eoList entries and a
                        // null or zero follow number. onItemClick uses the same expression when it
                        // opens this menu.
                        infoIntent.putExtra(Consts.statusKey,
                                customer.getEoList().size() == 0 && (customer.getFollowNumber() ==
                                        null || customer.getFollowNumber() == 0));
                        startActivityForResult(infoIntent, 3);
                        break;
                    case "人员信息":
                        // 人员信息
                        Intent personIntent = new Intent(context, InvestBridgeWebViewActivity.class);
                        // Sends "customerId,userId" joined by a comma, the reverse order of the
                        // timeline entry below.
                        personIntent.putExtra("data", customer.getId() + "," + SessionManager
                                .userId);
                        personIntent.putExtra("url", ApiUrls.getInvestPersonUrl());
                        startActivity(personIntent);
                        break;
                    case "企业相关资料":
                        // 企业相关资料列表
                        Intent extendIntent = new Intent(context, FirstRelatedFileListActivity
                                .class);
                        extendIntent.putExtra(Consts.RELATED_ID, customer.getId());
                        // isFollower ends up true only when the session user's id appears in
                        // eoList. When eoList is empty, even with a non-zero follow number, the
                        // loop finds nothing and the flag stays false.
                        boolean isFollower = false;
                        if (customer.getEoList().size() == 0 && (customer.getFollowNumber() == null ||
                                customer.getFollowNumber() == 0)) {
                            isFollower = false;
                        } else {
                            for (Integer eoId : customer.getEoList()) {
                                if (eoId == SessionManager.userId) {
                                    isFollower = true;
                                    break;
                                }
                            }
                        }
                        extendIntent.putExtra(Consts.IS_OWNER, isFollower);
                        // The related type is fixed at 1 for company files.
                        extendIntent.putExtra(Consts.RELATED_TYPE, 1);
                        startActivity(extendIntent);
                        break;
                    case "企业跟进历程":
                        // 机会跟进历程/时间线
                        Intent lifeIntent = new Intent(context, WebOpportunityListActivity.class); // 机会跟进历程
                        lifeIntent.putExtra("data", SessionManager.userId + "," + customer.getId() + "," + "2"); // 参数为UserId，客户Id，用于机会跟进历程列表
                        lifeIntent.putExtra("url", ApiUrls.getCustomEventUrl());
                        startActivity(lifeIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        teamSelector.setSelectListener(new EmployeeTreePopupWindow.OnEmployeeSelectListener() {
            @Override
            public void onEmployeeSelected(EmployeeSelectTreeBean employee) {
                // Reloads only when a different user is chosen; picking the already-selected user
                // leaves the list unchanged.
                if (employee.getUserId() != userId) {
                    userId = employee.getUserId();
                    // The label reads 内部团队 ("internal team") when the session user is picked, and
                    // otherwise shows the employee's name.
                    teamText.setText(employee.getUserId() == SessionManager.userId ? "内部团队" : employee.getName());
                    // The loading dialog is dismissed by loadPage's success or error callback.
                    LoadingDialogUtil.show(context, "");
                    loadPage(0);
                }
            }
        });

        filterPopup.setConfirmListener(new FilterPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm(PartnerTypeBean partnerTypeBean, CommonItemBean statusBean,
                                  CommonItemBean customTypeBean,
                                  CommonItemBean partnerTypeCustomBean,
                                  TagBean tagBean, CompanyIndustryBean industryBean, CommonItemBean campusProgressBean) {

                // All seven selections are stored together because loadPage reads every one of
                // them when it builds the query.
                partnerType = partnerTypeBean;
                statusFilter = statusBean;
                customTypeFilter = customTypeBean;
                partnerTypeCustomFilter = partnerTypeCustomBean;
                tag = tagBean;
                industry = industryBean;
                campusProgressFilter = campusProgressBean;
                // Confirming status id 7 forces the query back to the session user and resets the
                // team label to match.
                if(statusFilter.getId() == 7){
                    userId = (int)SessionManager.userId;
                    teamText.setText("内部团队");
                }
                // The no-filter check passes only when every filter still equals its placeholder:
                // a null id, status id 1, or the name 全部.
                if (partnerType.getId() == null && statusFilter.getId() == 1 &&
                        customTypeFilter.getName().equals("全部")
                        && partnerTypeCustomFilter.getName().equals("全部")
                        && tag.getId() == null && industry.getId() == null && campusProgressFilter.getName().equals("全部")) {
                    filterItemText.setVisibility(View.GONE);
                } else {
                    // Builds the label from each active filter. For example, partner type "A" and
                    // tag "B" give "筛选项：【A】、【B】、", and the substring drops the trailing 、 to leave
                    // "筛选项：【A】、【B】".
                    String text = "筛选项：";
                    if(partnerType.getId() != null){
                        // Assigning instead of appending is harmless here because text still holds
                        // just the prefix at this point.
                        text = "筛选项：" + "【" + partnerType.getName() + "】" + "、";
                    }
                    if (statusFilter.getId() != 1) {
                        text = text + "【" + statusFilter.getName() +  "】" + "、";
                    }
                    if (!customTypeFilter.getName().equals("全部")) {
                        text = text + "【" + customTypeFilter.getName() +  "】" + "、";
                    }
                    if (!partnerTypeCustomFilter.getName().equals("全部")) {
                        text = text + "【" + partnerTypeCustomFilter.getName() +  "】" + "、";
                    }
                    if (tag.getId() != null) {
                        text = text + "【" + tag.getName() +  "】" + "、";
                    }
                    if (industry.getId() != null) {
                        text = text + "【" + industry.getName() +  "】" + "、";
                    }
                    if (!campusProgressFilter.getName().equals("全部")) {
                        text = text + "【" + campusProgressFilter.getName() +  "】" + "、";
                    }
                    filterItemText.setText(text.substring(0, text.length() - 1));
                    filterItemText.setVisibility(View.VISIBLE);
                }
                LoadingDialogUtil.show(context, "");
                loadPage(0);
            }
        });
    }


    /**
     * An inner, non-static class so it can call the activity's loaders and reach its views.
     * businessListUpdate reloads everything without showing the loading dialog, and type_update
     * only refreshes the title and the customer menu's labels from the session.
     */
    public class BusinessUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "businessListUpdate":
                    loadPage(0);
                    loadEmployees();
                    loadPartnerTypes();
                    loadIndustries();
                    loadTags();
                    loadPreFields();
                    break;
                case "type_update":
                    titleText.setText(SessionManager.appCompanyName);
                    customerMenu.refreshTexts();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent addIntent = new Intent(context, CreateB2bCompanyActivity.class);
                startActivityForResult(addIntent, 2);
                break;
            case R.id.rl_internal_team:
                // The selector receives the current status id and selected user, so it can reflect
                // the current state.
                teamSelector.showWithState(teamLayout, statusFilter.getId(), userId);
                break;
            case R.id.rl_filter:
                // The popup is opened with the current selections so it can preselect them;
                // confirming replaces all seven fields.
                filterPopup.showWithSelection(filterLayout, partnerType, statusFilter,
                        customTypeFilter, partnerTypeCustomFilter, tag, industry, campusProgressFilter);
                break;
            case R.id.iv_title_menu:
                moreMenu.show(view);
                break;
            case R.id.iv_customer_search:
                // The search screen gets status 7 only when the status filter is 7, and status 1
                // otherwise. It gets customStatus "公开" only when that custom type is selected, and
                // null otherwise, plus the current selected user. Its result comes back under
                // request code 1095.
                int status = 1;
                if(statusFilter.getId() ==  7){
                    status = 7;
                }
                Intent searchIntent = new Intent(context, B2bBusinessSearchActivity.class);
                searchIntent.putExtra("status", status);
                searchIntent.putExtra("customStatus", customTypeFilter.getName().equals("公开") ? "公开" : null);
                searchIntent.putExtra("userId", userId);
                startActivityForResult(searchIntent, 1095);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        com.chad.library.adapter.base.entity.MultiItemEntity item = (com.chad.library.adapter.base.entity.MultiItemEntity) adapter.getData().get(position);
        // Rows are told apart by type: customers open the action menu, and any other row is cast
        // to OppBean.
        if(item instanceof SimpleCustomerBean){
            SimpleCustomerBean bean = (SimpleCustomerBean) item;
            Logger.logDebug("B2bCompanyBean: " + bean.toString());
            // The menu is anchored at the title menu button. The boolean is the same no-follower
            // test used for the company info screen.
            customerMenu.show(menuBtn, bean, bean.getEoList().size() == 0 && (bean.getFollowNumber() == null || bean.getFollowNumber() == 0));
        } else {
            OppBean bean = (OppBean) item;
            Logger.logDebug("OppBean: " + bean.toString());
            // Opportunities with information enabled open the extend screen (1076); the others
            // open the detail screen (1103). Both codes reload the list on RESULT_OK.
            if(bean.isEnableInformation()){
                Intent intent = new Intent(activity, B2bOpportunityExtendActivity.class);
                intent.putExtra("b2bOppId", bean.getId());
                startActivityForResult(intent, 1076);
            } else {
                Intent detailIntent = new Intent(context, B2bOppDetailActivity.class);
                detailIntent.putExtra(Consts.OPP_ID, bean.getId());
                startActivityForResult(detailIntent, 1103);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // Only RESULT_OK results are handled, so a cancelled child screen changes nothing here.
        if (Activity.RESULT_OK == resultcode) {
            Intent intent = null;
            switch (requestCode) {
                case 4:
                    OppBean parcelableExtra = data.getParcelableExtra("b2bOppBean");
                    // For a new opportunity with conflict status 2, the detail screen opens in
                    // conflict mode and the method returns without reloading. Otherwise there is
                    // no break, so control falls through into the reload group below.
                    if(parcelableExtra.getConflictStatus() != null && parcelableExtra.getConflictStatus() == 2){
                        intent = new Intent(context, B2bOppDetailActivity.class);
                        intent.putExtra(Consts.OPP_ID, parcelableExtra.getId());
                        intent.putExtra(Consts.OPP_CONFLICT, true);
                        startActivityForResult(intent, 1103);
                        return;
                    }
                case 2:
                case 1076:
                case 1094:
                case 1103:
                case 3:
                    // Shared reload path for the create, detail, extend, scan and company-info
                    // results. The loading dialog is dismissed by loadPage's callbacks.
                    LoadingDialogUtil.show(context, "");
                    loadPage(0);
                    break;
                case 1095:
                    OppBean oppBean = data.getParcelableExtra("b2bOppBean");
                    // A search result may carry no opportunity bean, hence the null check. It
                    // either opens a conflicting opportunity or reloads the list.
                    if(oppBean !=null && oppBean.getConflictStatus() != null && oppBean.getConflictStatus() == 2){
                        intent = new Intent(context, B2bOppDetailActivity.class);
                        intent.putExtra(Consts.OPP_ID, oppBean.getId());
                        intent.putExtra(Consts.OPP_CONFLICT, true);
                        startActivityForResult(intent, 1103);
                        return;
                    }
                    LoadingDialogUtil.show(context, "");
                    loadPage(0);
                    break;
                case 2002:
                    // 拍照
                    Bitmap bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getAbsolutePath());
                    if (bitmap != null) {
                        File file = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.cameraFile.getName());
                        bitmap.recycle();
                        if (file != null) {
                            uploadImage(file);
                        }
                    }
                    break;
                case 2001:
                    // 相册
                    Bitmap pickedBitmap = BitmapUtils2.decodeSampledUri(context, data.getData());
                    if (pickedBitmap != null) {
                        File pickedFile = BitmapUtils2.saveAsJpeg(context, pickedBitmap, FileUtils.getFileName(context, data.getData()));
                        pickedBitmap.recycle();
                        if (pickedFile != null) {
                            uploadImage(pickedFile);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadImage(final File file) {
        HashMap<String, Object> params = new HashMap<>();
        // The file is sent as the multipart part "file". The upload URL is formatted with the file
        // length in bytes.
        params.put("file", file);
        String uploadUrl = String.format(ApiUrls.bcrCardOcrUrl, file.length());
        LoadingDialogUtil.showDefault(context);
        NetworkHelper.postMultipart(activity, uploadUrl, params, file.getName(), new
                NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long progress, long total) {

                    }

                    @Override
                    public void onError(String error) {
                        LoadingDialogUtil.dismiss();
                        ToastUtil.show(activity, "图片上传失败");
                        // A failed upload deletes the local JPEG. On success the file is kept,
                        // because the scan screen receives its URI and path.
                        file.delete();
                    }

                    @Override
                    public void onSuccess(String data) {
                        com.orhanobut.logger.Logger.d((Object) ("data : " + data));
                        LoadingDialogUtil.dismiss();
                        Intent intent = new Intent(activity, ScanningB2bCompanyActivity.class);
                        intent.putExtra(Consts.SCAN_RESULT, data);
                        intent.putExtra(Consts.SCAN_IMAGE_URI, Uri.fromFile(file));
                        intent.putExtra(Consts.SCAN_IMAGE_PATH, file.getPath());
                        // The scan screen returns under request code 1094, which reloads the list
                        // on RESULT_OK.
                        startActivityForResult(intent, 1094);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no broadcast can reach this screen once it
        // is destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }


    /**
     * 获取企业列表
     * @param page
     */
    public void loadPage(final int page) {
        // A fresh query is built on every call from the current userId and filter fields, so the
        // filter state never has to be reset between pages.
        OrgCompanyQueryParaApp app = new OrgCompanyQueryParaApp();
        app.setUserId(userId);
        app.setOppPartnerTypeId(partnerType.getId());
        app.setStatus(statusFilter.getId());
        // Each text filter follows the same three-way mapping: 全部 sends null (no filter), 无
        // ("none") sends an empty string, and any other name is sent as is.
        switch (customTypeFilter.getName()){
            case "全部":
                app.setCustomType(null);
                break;
            case "无":
                app.setCustomType("");
                break;
            case "公开":
                // 公开 ("public") is not a custom type here. It overrides the status set just above
                // with 7 and leaves the custom type unset.
                app.setStatus(7);
                break;
                default:
                    app.setCustomType(customTypeFilter.getName());
                    break;
        }
        switch (partnerTypeCustomFilter.getName()){
            case "全部":
                app.setOppPartnerTypeCustom(null);
                break;
            case "无":
                app.setOppPartnerTypeCustom("");
                break;
            default:
                app.setOppPartnerTypeCustom(partnerTypeCustomFilter.getName());
                break;
        }

        app.setTagId(tag.getId());
        // Same three-way mapping as a nested ternary: 全部 becomes null, 无 becomes "", and a name
        // such as an industry label is sent unchanged.
        app.setIndustry(industry.getName().equals("全部") ? null : industry.getName().equals("无") ? "" : industry.getName());
        switch (campusProgressFilter.getName()){
            case "全部":
                app.setCampusProgress(null);
                break;
            case "无":
                app.setCampusProgress("");
                break;
            default:
                app.setCampusProgress(campusProgressFilter.getName());
                break;
        }

        // These flags and the set id are the same on every request; only the page number and the
        // filters vary.
        app.setPage(page);
        app.setPredict(false);
        app.setSetId(SessionManager.businessSetId);
        app.setSize(pageSize);
        app.setTeam(false);
        app.setUserSelf(true);
        app.setAuthorize(true);
        ApiRequests.queryOrgCompanies(activity, app, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismiss();
                JSONObject jsonObject = (JSONObject) response;
                ListOrgCompanyPageBean bean = JsonUtils.fromJsonObject(jsonObject, ListOrgCompanyPageBean.class);
                // Load-more is enabled on the first successful load only; later calls leave it as
                // it is.
                if (currentPage == -1) {
                    swipeRefreshLayout.setEnableLoadMore(true);
                }
                currentPage = page;
                // Page 0 replaces the list and restarts the amount sum. Later pages append to
                // both.
                if (page == 0) {
                    totalAmount = 0;
                    customerList.clear();
                    // Last page index is (total - 1) / size with integer division. For total 65
                    // and size 30 that is 64 / 30 = 2, so pages 0 and 1 leave more data and page 2
                    // ends it. For total 0 it is -1 / 30 = 0, so page 0 ends with no more data.
                    if (page < (bean.getTotal() - 1) / bean.getSize()) {
                        swipeRefreshLayout.finishRefresh();
                        swipeRefreshLayout.setNoMoreData(false);
                    } else {
                        swipeRefreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (bean.getTotal() - 1) / bean.getSize()) {
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Flattens the page: each customer row is followed by its opportunity rows, and
                // every opportunity's amount is added to totalAmount.
                for (SimpleCustomerBean customer : bean.getList()) {
                    customerList.add(customer);
                    if(customer.getOppList() != null){
                        for (OppBean oppBean : customer.getOppList()) {
                            customerList.add(oppBean);
                            totalAmount += oppBean.getAmount();
                        }
                    }
                }
                // Passes the same list instance the adapter was built with, after it has been
                // cleared or appended to.
                adapter.setNewData(customerList);
                pageAmountText.setText(String.format(getString(R.string.b2b_customer_list_opp_page_amount), CommonUtils.formatWanAmount(totalAmount)));
                // The amount header is shown only while the status filter id is 3; the sum is
                // still computed for other statuses.
                if(statusFilter.getId() == 3) {
                    pageAmountText.setVisibility(View.VISIBLE);
                } else {
                    pageAmountText.setVisibility(View.GONE);
                }
                // The empty view is shown only when the total is 0 and a filter label is visible.
                // An empty result with no filters leaves it hidden.
                if (bean.getTotal() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else if (filterItemText.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
                // Stops whichever animation started this request, marking it as failed.
                if (page == 0) {
                    swipeRefreshLayout.finishRefresh(false);
                } else {
                    swipeRefreshLayout.finishLoadMore(false);
                }
                NetworkResponse response = error.networkResponse;
                // Only a 400 response whose body parses as JSON with a "message" field is handled.
                // The message is toasted and the list returns to its initial state with load-more
                // off. Other failures, or a body that does not parse, leave the current rows in
                // place.
                if (response != null && response.statusCode == 400) {
                    if (response.data != null) {
                        try {
                            String errorString = new String(response.data);
                            JSONObject jsonObject = new JSONObject(errorString);
                            String errorMsg = jsonObject.getString("message");
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            currentPage = -1;
                            swipeRefreshLayout.setEnableLoadMore(false);
                            customerList.clear();
                            adapter.setNewData(customerList);
                            totalAmount = 0;
                            // This path formats the zero amount with String.valueOf rather than
                            // CommonUtils.formatWanAmount.
                            pageAmountText.setText(String.format(getString(R.string.b2b_customer_list_opp_page_amount), String.valueOf(totalAmount)));
                            if(statusFilter.getId() == 3) {
                                pageAmountText.setVisibility(View.VISIBLE);
                            } else {
                                pageAmountText.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取下属列表
     */
    public void loadEmployees() {
        // Errors are ignored, so the team selector keeps its previous tree, or none, until a later
        // refresh succeeds.
        ApiRequests.getEmployeeTree(activity, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                // The response is read as the employee tree used by the team selector.
                EmployeeSelectTreeBean selectBean = JsonUtils.fromJsonObject(object, EmployeeSelectTreeBean.class);
                teamSelector.setRootEmployee(selectBean);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 获取合作伙伴类型列表
     */
    public void loadPartnerTypes() {
        // The placeholder prepended here has no id, which matches the null-id check the confirm
        // listener uses for "no partner type filter". Errors leave the popup's previous list.
        ApiRequests.getOppPartnerTypeList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<PartnerTypeBean> typeList = JsonUtils.fromJsonArray(jsonArray.toString(), PartnerTypeBean[].class);
                PartnerTypeBean typeBean = new PartnerTypeBean();
                typeBean.setName("全部");
                typeList.add(0, typeBean);
                filterPopup.setPartnerTypes(typeList);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 获取行业列表
     */
    public void loadIndustries() {
        // Same pattern as the partner types. The 全部 placeholder name is what loadPage maps to a
        // null industry.
        ApiRequests.getFieldList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<CompanyIndustryBean> typeList = JsonUtils.fromJsonArray(jsonArray.toString(), CompanyIndustryBean[].class);
                CompanyIndustryBean typeBean = new CompanyIndustryBean();
                typeBean.setName("全部");
                typeList.add(0, typeBean);
                filterPopup.setIndustries(typeList);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 获取企业标签列表
     */
    private void loadTags(){
        // Tags arrive grouped in sets, so the placeholder is a set named 全部 that holds a single 全部
        // tag with no id. Choosing that tag satisfies the null tag-id check.
        ApiRequests.getOrgContactTagList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<TagSetBean> typeList = JsonUtils.fromJsonArray(jsonArray.toString(), TagSetBean[].class);
                TagSetBean typeBean = new TagSetBean();
                typeBean.setName("全部");
                TagBean tagBean = new TagBean();
                tagBean.setName("全部");
                typeBean.getTagList().add(tagBean);
                typeList.add(0, typeBean);
                filterPopup.setTagSets(typeList);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 设为/不设为目标客户
     * @param id
     * @param status
     */
    public void setTargetCustomer(final Long id, Integer status) {
        // On success, loadPage(0)'s own callbacks dismiss this loading dialog. On error it is
        // dismissed directly and the list is left unchanged.
        LoadingDialogUtil.show(context, "");
        ApiRequests.changeSetType(activity, id, status, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                loadPage(0);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }


    private void loadPreFields() {
            // Fetches predefined field definitions with argument 5 and stores them in
            // preFieldDefines. Errors are ignored, which leaves any earlier value in place.
            ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    JSONArray jsonArray = (JSONArray) response;
                    preFieldDefines = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);
                    // When the server returns an empty list, a fixed default list of fourteen
                    // entries is added locally. Every entry has type 5, id -1 and the session
                    // organization id; only the first two are required, only other4 is disabled,
                    // and the numbers range from 0 to 100.
                    if(preFieldDefines.size() == 0){
                        // 前端定义字段
                        PreFieldDefine lead = new PreFieldDefine();
                        lead.setEnable(true);
                        lead.setId(-1);
                        lead.setName("线索");
                        lead.setOrganizationId((int) SessionManager.organizationId);
                        lead.setRequired(true);
                        lead.setType(5);
                        lead.setValue("lead");
                        lead.setNumber(20);
                        preFieldDefines.add(lead);

                        PreFieldDefine opp = new PreFieldDefine();
                        opp.setEnable(true);
                        opp.setId(-1);
                        opp.setName("机会");
                        opp.setOrganizationId((int) SessionManager.organizationId);
                        opp.setRequired(true);
                        opp.setType(5);
                        opp.setValue("opp");
                        opp.setNumber(40);
                        preFieldDefines.add(opp);

                        PreFieldDefine intention = new PreFieldDefine();
                        intention.setEnable(true);
                        intention.setId(-1);
                        intention.setName("意向");
                        intention.setOrganizationId((int) SessionManager.organizationId);
                        intention.setRequired(false);
                        intention.setType(5);
                        intention.setValue("intention");
                        intention.setNumber(60);
                        preFieldDefines.add(intention);

                        PreFieldDefine forecast = new PreFieldDefine();
                        forecast.setEnable(true);
                        forecast.setId(-1);
                        forecast.setName("快赢啦");
                        forecast.setOrganizationId((int) SessionManager.organizationId);
                        forecast.setRequired(false);
                        forecast.setType(5);
                        forecast.setValue("forecast");
                        forecast.setNumber(80);
                        preFieldDefines.add(forecast);

                        PreFieldDefine preClose = new PreFieldDefine();
                        preClose.setEnable(true);
                        preClose.setId(-1);
                        preClose.setName("快输了");
                        preClose.setOrganizationId((int) SessionManager.organizationId);
                        preClose.setRequired(false);
                        preClose.setType(5);
                        preClose.setValue("preClose");
                        preClose.setNumber(10);
                        preFieldDefines.add(preClose);

                        PreFieldDefine other = new PreFieldDefine();
                        other.setEnable(true);
                        other.setId(-1);
                        other.setName("其他状态1");
                        other.setOrganizationId((int) SessionManager.organizationId);
                        other.setRequired(false);
                        other.setType(5);
                        other.setValue("other1");
                        other.setNumber(30);
                        preFieldDefines.add(other);

                        PreFieldDefine other2 = new PreFieldDefine();
                        other2.setEnable(true);
                        other2.setId(-1);
                        other2.setName("其他状态2");
                        other2.setOrganizationId((int) SessionManager.organizationId);
                        other2.setRequired(false);
                        other2.setType(5);
                        other2.setValue("other2");
                        other2.setNumber(50);
                        preFieldDefines.add(other2);

                        PreFieldDefine other3 = new PreFieldDefine();
                        other3.setEnable(true);
                        other3.setId(-1);
                        other3.setName("其他状态3");
                        other3.setOrganizationId((int) SessionManager.organizationId);
                        other3.setRequired(false);
                        other3.setType(5);
                        other3.setValue("other3");
                        other3.setNumber(55);
                        preFieldDefines.add(other3);

                        PreFieldDefine other4 = new PreFieldDefine();
                        other4.setEnable(false);
                        other4.setId(-1);
                        other4.setName("其他状态4");
                        other4.setOrganizationId((int) SessionManager.organizationId);
                        other4.setRequired(false);
                        other4.setType(5);
                        other4.setValue("other4");
                        other4.setNumber(65);
                        preFieldDefines.add(other4);

                        PreFieldDefine other5 = new PreFieldDefine();
                        other5.setEnable(true);
                        other5.setId(-1);
                        other5.setName("其他状态5");
                        other5.setOrganizationId((int) SessionManager.organizationId);
                        other5.setRequired(false);
                        other5.setType(5);
                        other5.setValue("other5");
                        other5.setNumber(70);
                        preFieldDefines.add(other5);

                        PreFieldDefine won = new PreFieldDefine();
                        won.setEnable(true);
                        won.setId(-1);
                        won.setName("赢得");
                        won.setOrganizationId((int) SessionManager.organizationId);
                        won.setRequired(false);
                        won.setType(5);
                        won.setValue("won");
                        won.setNumber(100);
                        preFieldDefines.add(won);

                        PreFieldDefine close = new PreFieldDefine();
                        close.setEnable(true);
                        close.setId(-1);
                        close.setName("交付结束");
                        close.setOrganizationId((int) SessionManager.organizationId);
                        close.setRequired(false);
                        close.setType(5);
                        close.setValue("close");
                        close.setNumber(100);
                        preFieldDefines.add(close);

                        PreFieldDefine end = new PreFieldDefine();
                        end.setEnable(true);
                        end.setId(-1);
                        end.setName("使用结束");
                        end.setOrganizationId((int) SessionManager.organizationId);
                        end.setRequired(false);
                        end.setType(5);
                        end.setValue("end");
                        end.setNumber(100);
                        preFieldDefines.add(end);

                        PreFieldDefine lose = new PreFieldDefine();
                        lose.setEnable(true);
                        lose.setId(-1);
                        lose.setName("丢失");
                        lose.setOrganizationId((int) SessionManager.organizationId);
                        lose.setRequired(false);
                        lose.setType(5);
                        lose.setValue("lose");
                        lose.setNumber(0);
                        preFieldDefines.add(lose);

                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
    }
    /**
     * 跟进企业
     * @param eOwner
     */
    public void followCompany(final EOwner eOwner) {
        // On success the list reloads from page 0, which dismisses the dialog, and a short "已添加"
        // ("added") toast appears. An error only dismisses the dialog.
        LoadingDialogUtil.show(context, "");
        ApiRequests.saveOwner(activity, eOwner, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                loadPage(0);
                Toast.makeText(context, "已添加", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

}
