/*
 * Shows business customers as a paged pull-to-refresh list in which each customer row is followed
 * by rows for its opportunities, and offers a team picker, a multi-criteria filter, search,
 * creation and business-card scanning. onCreateView binds the views, initData builds the popups,
 * the default "全部" selections and the adapter, and bindListeners wires the clicks, popups and
 * refresh callbacks. The filter selections and userId are shared state that loadCompanies turns
 * into one query. Filter and team changes, most successful child-screen results and a
 * "businessListUpdate" broadcast all come back to loadCompanies(0). Lookup lists for the popups
 * come from separate requests fired on each full refresh.
 */
package com.jaldevia.swan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.B2bBusinessSearchActivity;
import com.jaldevia.swan.activity.B2bCompanyDetailActivity;
import com.jaldevia.swan.activity.B2bOppCreateEditActivity;
import com.jaldevia.swan.activity.B2bOppDetailActivity;
import com.jaldevia.swan.activity.BusinessPermissionEditActivity;
import com.jaldevia.swan.activity.CreateB2bCompanyActivity;
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.ScanningB2bCompanyActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityExtendActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.adapter.B2bCustomerAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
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
import com.jaldevia.swan.utils.LogUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.BusinessMenuPopup;
import com.jaldevia.swan.view.CustomerMenu;
import com.jaldevia.swan.view.EmployeeTreePopupWindow;
import com.jaldevia.swan.view.FilterPopupWindow;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.weekpager.utils.DimenUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener both for its own header buttons and for adapter rows, so one onClick
 * switch and one onItemClick method route every tap the fragment handles directly.
 */
public class B2bBusinessFragment extends Fragment
        implements View.OnClickListener, com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    private Context context;
    private Activity activity;

    /**
     * View references filled by bindViews; they are only valid after onCreateView has inflated the
     * layout, and every later method assumes they are set.
     */
    private ImageView searchButton, menuButton, addButton;
    private TextView titleText;
    private TextView internalTeamText, filterText, filterItemText;
    private RelativeLayout internalTeamLayout, filterLayout;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Popups are created once in initData and reused; their listeners are attached in
     * bindListeners, so bindListeners must run after initData or the calls on them would hit null.
     */
    private BusinessMenuPopup menuPopup;
    private CustomerMenu customerPopup;
    private B2bCustomerAdapter customerAdapter;
    private View headerView;
    private TextView pageAmountText;

    private EmployeeTreePopupWindow teamPopup;
    private FilterPopupWindow filterPopup;

    /**
     * Current filter selections, each starting as a "全部" entry. loadCompanies reads them to build
     * the query, the filter popup receives them to show the current state, and the filter-confirm
     * listener replaces them all at once.
     */
    private PartnerTypeBean selectedPartnerType;
    private TagBean selectedTag;
    private CompanyIndustryBean selectedIndustry;
    /**
     * selectedCustomerStatus is the only selection matched by numeric id (1 is the default, 3
     * shows the amount header, 7 forces the current user); the other CommonItemBean selections are
     * matched by their name.
     */
    private CommonItemBean selectedCustomerStatus, selectedCustomizedStatus, selectedCustomizedPartnerType, selectedCampusProgress;
    /**
     * Mixed list of SimpleCustomerBean and OppBean rows shared by reference with the adapter, so
     * loadCompanies mutates it and then only has to call notifyDataSetChanged.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> customerList =
            new ArrayList<>();
    /**
     * Filled by loadPreFieldDefines with the server list, or with a built-in default list when the
     * server returns none.
     */
    private List<PreFieldDefine> preFieldDefineList;

    /**
     * User whose companies are listed; starts as the signed-in user and changes through the team
     * picker or when the filter selects status id 7.
     */
    private long userId = SessionManager.userId;
    /**
     * pageIndex stays -1 until the first page arrives, which is how loadCompanies knows to enable
     * load-more once; load-more then asks for pageIndex + 1. totalAmount sums opportunity amounts
     * over all loaded pages.
     */
    private int pageIndex = -1, pageSize = 30, totalAmount = 0;

    /**
     * Kept in a field so initData can unregister a previous instance and onDestroy can unregister
     * the current one.
     */
    private BusinessUpdateReceiver updateReceiver;

    /**
     * Context and activity are captured before anything else because initData and the listeners
     * pass them to popups, dialogs and requests.
     */
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();

        View view = inflater.inflate(
                R.layout.fragment_b2b_business,
                container,
                false);

        // Order matters: initData needs the bound views, and bindListeners needs the popups and
        // adapter that initData creates.
        bindViews(view);
        initData();
        bindListeners();

        return view;
    }

    /**
     * Looks up every view the fragment touches; any id missing from the layout leaves a null that
     * fails later in initData or bindListeners.
     */
    private void bindViews(View view) {
        searchButton = view.findViewById(R.id.iv_customer_search);
        titleText = view.findViewById(R.id.tv_title);
        menuButton = view.findViewById(R.id.iv_title_menu);
        refreshLayout = view.findViewById(R.id.srl_data);
        recyclerView = view.findViewById(R.id.rv_data);
        internalTeamLayout = view.findViewById(R.id.rl_internal_team);
        internalTeamText = view.findViewById(R.id.tv_internal_team);
        filterLayout = view.findViewById(R.id.rl_filter);
        filterText = view.findViewById(R.id.tv_filter);
        addButton = view.findViewById(R.id.iv_add);
        filterItemText = view.findViewById(R.id.tv_filter_item);
        emptyLayout = view.findViewById(R.id.ll_empty);
    }

    /**
     * Sets up everything that does not depend on listeners: broadcast receiver, popups, default
     * filter selections, adapter with its header, and the first refresh.
     */
    private void initData() {
        titleText.setText(SessionManager.appCompanyName);

        // onCreateView can run again for the same fragment instance, so the old receiver is
        // unregistered first to avoid receiving each broadcast twice.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        }
        updateReceiver = new BusinessUpdateReceiver();
        // One receiver handles two actions; BusinessUpdateReceiver switches on the action string,
        // so the strings here and there must stay identical.
        IntentFilter intentFilter = new IntentFilter("businessListUpdate");
        intentFilter.addAction("type_update");
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(updateReceiver, intentFilter);

        // Both popups are given the label they belong to, which they can use to show the chosen
        // value.
        teamPopup = new EmployeeTreePopupWindow(
                activity,
                internalTeamText);
        filterPopup = new FilterPopupWindow(
                activity,
                filterText);

        // Each default carries the name "全部", which the filter-confirm listener and loadCompanies
        // treat as "no filter"; only the customer status default also needs id 1 because that
        // selection is compared by id.
        selectedPartnerType = new PartnerTypeBean();
        selectedPartnerType.setName("全部");
        selectedCustomerStatus = new CommonItemBean();
        selectedCustomerStatus.setId(1);
        selectedCustomerStatus.setName("全部");
        selectedCustomizedStatus = new CommonItemBean();
        selectedCustomizedStatus.setName("全部");
        selectedCustomizedPartnerType = new CommonItemBean();
        selectedCustomizedPartnerType.setName("全部");
        selectedTag = new TagBean();
        selectedTag.setName("全部");
        selectedIndustry = new CompanyIndustryBean();
        selectedIndustry.setName("全部");
        selectedCampusProgress = new CommonItemBean();
        selectedCampusProgress.setName("全部");

        customerPopup = new CustomerMenu(activity);
        menuPopup = new BusinessMenuPopup(activity);

        // The adapter gets the same list object as customerList, so clearing and filling that list
        // is enough to change what is displayed.
        customerAdapter = new B2bCustomerAdapter(context, customerList);
        CommonUtils.setupRecyclerWithDivider(activity, recyclerView, customerAdapter, true);

        // Header row showing the summed opportunity amount; its height is fixed at 36dp converted
        // to pixels, and loadCompanies toggles only the text inside it.
        headerView = View.inflate(context, R.layout.include_b2b_customer_list_opp_amount, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(activity, 36.0F)));
        pageAmountText = headerView.findViewById(R.id.tv_pageAmount);
        customerAdapter.addHeaderView(headerView);

        // Load-more stays off until the first page has loaded; loadCompanies enables it when
        // pageIndex leaves -1.
        refreshLayout.setEnableLoadMore(false);
        // Starts the refresh animation, which runs the onRefresh listener and thus the first full
        // load.
        refreshLayout.autoRefresh();
    }

    /**
     * Wires every user action; each path that changes the list ends in loadCompanies, usually page
     * 0 with the loading dialog shown first.
     */
    private void bindListeners() {

        addButton.setOnClickListener(this);
        internalTeamLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        customerAdapter.setOnItemClickListener(this);
        // A pull-to-refresh reloads page 0 and also re-fetches every lookup list the popups need,
        // so server-side changes to employees, partner types, industries, tags or stage
        // definitions show up after a refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loadCompanies(0);
                loadEmployees();
                loadPartnerTypes();
                loadCompanyIndustries();
                loadTags();
                loadPreFieldDefines();
            }
        });
        // Asks for the page after the last one loaded; pageIndex is only advanced in the success
        // callback, so a failed load-more retries the same page next time.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loadCompanies(pageIndex + 1);
            }
        });

        // Menu items are matched by their visible label, so the case strings must equal the labels
        // BusinessMenuPopup hands back.
        menuPopup.setMenuListener(new BusinessMenuPopup.BusinessMenuListener() {
            @Override
            public void onMenuItemSelected(String name) {
                Intent intent;
                switch (name) {
                    case "创建客户":
                        intent = new Intent(context, CreateB2bCompanyActivity.class);
                        // Request code 2 is shared with the add button; onActivityResult reloads
                        // page 0 on success.
                        startActivityForResult(intent, 2);
                        break;
                    case "扫描名片":
                        // The dialog offers taking a photo or picking an image; each choice first
                        // asks for the runtime permissions it needs.
                        DialogUtils.showCameraPermissionDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // The camera path needs both camera and storage permission because
                                // the photo is written to IntentUtils.photoFile and read back from
                                // there in onActivityResult.
                                new RxPermissions(activity)
                                        .request(
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object result) throws Exception {
                                                // The raw Consumer receives an Object, so the
                                                // Boolean result from RxPermissions is cast and
                                                // unboxed here.
                                                handlePermissionResult(((Boolean) result).booleanValue());
                                            }

                                            public void handlePermissionResult(boolean isGranted) {
                                                if (isGranted) {
                                                    // getCameraIntent can return null, in which case
                                                    // nothing is started and the tap is silently
                                                    // ignored.
                                                    Intent cameraIntent = IntentUtils.getCameraIntent(context);
                                                    if (cameraIntent != null) {
                                                        // Request code 2002 makes onActivityResult decode
                                                        // the file at IntentUtils.photoFile.
                                                        startActivityForResult(cameraIntent, 2002);
                                                    }
                                                } else {
                                                    // On refusal the user is told where to grant the
                                                    // permission; confirming opens the app's system
                                                    // settings screen, cancelling does nothing.
                                                    DialogUtils.showPromptDialog(
                                                            context,
                                                            "在设置-应用-示例应用-权限中开启相应权限，以正常使用拍照功能",
                                                            "取消",
                                                            "设置",
                                                            new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onSelectImage() {
                                // Picking from the gallery needs only storage permission; the
                                // result comes back as a content Uri under request code 2001.
                                new RxPermissions(activity)
                                        .request(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object result) throws Exception {
                                                handlePermissionResult(((Boolean) result).booleanValue());
                                            }

                                            public void handlePermissionResult(boolean isGranted) {
                                                if (isGranted) {
                                                    startActivityForResult(IntentUtils.getGalleryIntent(), 2001);
                                                } else {
                                                    DialogUtils.showPromptDialog(
                                                            context,
                                                            "在设置-应用-示例应用-权限中开启相应权限，以正常使用上传照片功能",
                                                            "取消",
                                                            "设置",
                                                            new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                                }

                                                                @Override
                                                                public void onCancel() {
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
                    // Opened without waiting for a result, so returning from it does not reload
                    // the list.
                    case "授权他人":
                        intent = new Intent(getContext(), BusinessPermissionEditActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Actions on the customer remembered by customerPopup when it was shown from onItemClick;
        // cases are matched by label text.
        customerPopup.setActionListener(new CustomerMenu.CustomerMenuListener() {
            @Override
            public void onOptionSelected(String name) {
                Intent intent;
                // Read once up front so every case works on the customer the menu was opened for.
                SimpleCustomerBean customer = customerPopup.getCustomer();
                switch (name) {
                    case "设为目标客户":
                        // Target status 1 marks and 0 unmarks; setTargetCustomer reloads page 0
                        // when the server accepts the change.
                        setTargetCustomer(customer.getId(), 1);
                        break;
                    case "不再设为目标客户":
                        setTargetCustomer(customer.getId(), 0);
                        break;
                    case "跟进该企业":
                        // Builds an owner record linking this company to the signed-in user, not
                        // to the user picked in the team popup.
                        EOwner eOwner = new EOwner();
                        eOwner.getOrgCompany().setId(customer.getId());
                        eOwner.getUser().setId(SessionManager.userId);
                        followCompany(eOwner);
                        break;
                    case "发现新机会":
                        // The new-opportunity screen is prefilled with the company name; request
                        // code 4 lets onActivityResult check the returned opportunity for a
                        // conflict.
                        intent = new Intent(context, B2bOppCreateEditActivity.class);
                        intent.putExtra(Consts.companyNameKey, customer.getName());
                        startActivityForResult(intent, 4);
                        break;
                    case "企业信息":
                        intent = new Intent(context, B2bCompanyDetailActivity.class);
                        intent.putExtra(Consts.companyIdKey, customer.getId());
                        // The flag passed is true only when the company has no owners and a follow
                        // count that is null or 0; any owner or follower makes it false.
                        boolean statusFlag = false;
                        if (customer.getEoList().size() == 0 &&
                                (customer.getFollowNumber() == null || customer.getFollowNumber() == 0)) {
                            statusFlag = true;
                        }
                        intent.putExtra(Consts.statusKey, statusFlag);
                        startActivityForResult(intent, 3);
                        break;
                    case "企业相关资料":
                        intent = new Intent(context, FirstRelatedFileListActivity.class);
                        intent.putExtra(Consts.idKey, customer.getId());
                        // Same "no owners and no followers" test as above; in that case the owner
                        // flag is false without searching the owner list.
                        if (customer.getEoList().size() == 0 &&
                                (customer.getFollowNumber() == null || customer.getFollowNumber() == 0)) {
                            intent.putExtra(Consts.ownerKey, false);
                        } else {
                            boolean ownerFlag = false;
                            // Otherwise the owner flag becomes true only if the signed-in user's
                            // id appears in the company's owner list.
                            for (Integer ownerId : customer.getEoList()) {
                                if (ownerId == SessionManager.userId) {
                                    ownerFlag = true;
                                    break;
                                }
                            }
                            intent.putExtra(Consts.ownerKey, ownerFlag);
                        }
                        intent.putExtra(Consts.typeKey, 1);
                        startActivity(intent);
                        break;
                    case "人员信息":
                        intent = new Intent(context, InvestBridgeWebViewActivity.class);
                        // The web page receives company id and user id joined by a comma, in that
                        // order.
                        intent.putExtra("data", customer.getId() + "," + SessionManager.userId);
                        intent.putExtra("url", ApiUrls.getInvestPersonUrl());
                        startActivity(intent);
                        break;
                    case "企业跟进历程":
                        intent = new Intent(context, WebOpportunityListActivity.class);
                        // Here the order is user id, company id, then the constant 2, also
                        // comma-separated, for example "15,204,2".
                        intent.putExtra("data", SessionManager.userId + "," + customer.getId() + "," + 2);
                        intent.putExtra("url", ApiUrls.getCustomEventUrl());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Fires when an employee is picked from the team tree.
        teamPopup.setSelectListener(new EmployeeTreePopupWindow.OnEmployeeSelectListener() {
            @Override
            public void onEmployeeSelected(EmployeeSelectTreeBean employeeSelectTreeBean) {
                // Picking the user already shown does nothing, which avoids a redundant reload.
                if (employeeSelectTreeBean.getUserId() != userId) {
                    userId = employeeSelectTreeBean.getUserId();
                    // The label shows the picked employee's name unless the pick is the signed-in
                    // user, who is shown with the "内部团队" label.
                    internalTeamText.setText(
                            employeeSelectTreeBean
                                    .getUserId() != SessionManager.userId ?
                                    employeeSelectTreeBean.getName() : "内部团队");

                    LoadingDialogUtil.showLoading(context, "");
                    loadCompanies(0);
                }
            }
        });
        // Receives all seven selections together; they replace the stored ones, then the summary
        // label is rebuilt and page 0 reloaded.
        filterPopup.setConfirmListener(new FilterPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm(PartnerTypeBean partnerType, CommonItemBean customerStatus, CommonItemBean customizedStatus, CommonItemBean customizedPartnerType, TagBean tag, CompanyIndustryBean industry, CommonItemBean campusProgress) {
                selectedPartnerType = partnerType;
                selectedCustomerStatus = customerStatus;
                selectedCustomizedStatus = customizedStatus;
                selectedCustomizedPartnerType = customizedPartnerType;
                selectedTag = tag;
                selectedIndustry = industry;
                selectedCampusProgress = campusProgress;

                // Status id 7 always lists the signed-in user's data, so it resets userId and the
                // team label regardless of what the team picker held.
                if (selectedCustomerStatus.getId() == 7) {
                    userId = (int) SessionManager.userId;
                    internalTeamText.setText("内部团队");
                }
                // Defaults are recognised per field: null id for partner type, tag and industry,
                // id 1 for customer status, and the "全部" name for the name-matched fields. Only
                // when all seven are default is the summary hidden.
                if (selectedPartnerType.getId() == null &&
                        selectedCustomerStatus.getId() == 1 &&
                        selectedCustomizedStatus.getName().equals("全部") &&
                        selectedCustomizedPartnerType.getName().equals("全部") &&
                        selectedTag.getId() == null &&
                        selectedIndustry.getId() == null &&
                        selectedCampusProgress.getName().equals("全部")) {
                    filterItemText.setVisibility(View.GONE);
                } else {
                    // Each non-default selection appends its name in brackets followed by "、", so
                    // the string always ends with one separator here.
                    String filterItemStr = "筛选项：";
                    if (selectedPartnerType.getId() != null) {
                        filterItemStr += ("【" + selectedPartnerType.getName() + "】、");
                    }
                    if (selectedCustomerStatus.getId() != 1) {
                        filterItemStr += ("【" + selectedCustomerStatus.getName() + "】、");
                    }
                    if (!selectedCustomizedStatus.getName().equals("全部")) {
                        filterItemStr += ("【" + selectedCustomizedStatus.getName() + "】、");
                    }
                    if (!selectedCustomizedPartnerType.getName().equals("全部")) {
                        filterItemStr += ("【" + selectedCustomizedPartnerType.getName() + "】、");
                    }
                    if (selectedTag.getId() != null) {
                        filterItemStr += ("【" + selectedTag.getName() + "】、");
                    }
                    if (selectedIndustry.getId() != null) {
                        filterItemStr += ("【" + selectedIndustry.getName() + "】、");
                    }
                    if (!selectedCampusProgress.getName().equals("全部")) {
                        filterItemStr += ("【" + selectedCampusProgress.getName() + "】、");
                    }

                    // Drops the trailing separator, e.g. "筛选项：【A】、【B】、" becomes "筛选项：【A】、【B】".
                    filterItemText.setText(filterItemStr.substring(0, filterItemStr.length() - 1));
                    filterItemText.setVisibility(View.VISIBLE);
                }

                LoadingDialogUtil.showLoading(context, "");
                loadCompanies(0);
            }
        });
    }

    /**
     * Header buttons are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_customer_search:
                intent = new Intent(context, B2bBusinessSearchActivity.class);
                // Search only distinguishes status 7 from everything else; any other status is
                // sent as 1.
                intent.putExtra("status", selectedCustomerStatus.getId() == 7 ? 7 : 1);
                // Only the "公开" customized status is passed on; any other choice is sent as null.
                intent.putExtra("customStatus", selectedCustomizedStatus.getName().equals("公开") ? "公开" : null);
                // Search is scoped to the same user the list currently shows, and its result comes
                // back under request code 1095.
                intent.putExtra("userId", userId);
                startActivityForResult(intent, 1095);
                break;
            case R.id.iv_add:
                intent = new Intent(context, CreateB2bCompanyActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_internal_team:
                // The team popup is given the current status and user so it can show the matching
                // state.
                teamPopup.showWithState(internalTeamLayout, selectedCustomerStatus.getId(), userId);
                break;
            case R.id.rl_filter:
                // The filter popup opens with the current selections so it reflects what the list
                // is filtered by.
                filterPopup.showWithSelection(filterLayout, selectedPartnerType, selectedCustomerStatus, selectedCustomizedStatus, selectedCustomizedPartnerType, selectedTag, selectedIndustry, selectedCampusProgress);
                break;
            case R.id.iv_title_menu:
                menuPopup.show(view);
                break;
        }
    }

    /**
     * Rows are either customers or opportunities, as loadCompanies fills customerList with both
     * kinds.
     */
    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getData().get(position);
        Intent intent;
        if (object instanceof SimpleCustomerBean) {
            SimpleCustomerBean customer = (SimpleCustomerBean) object;
            LogUtils.debug("B2bCompanyBean: " + customer.toString());
            // The flag handed to the menu is true only for a company with no owners and no
            // followers, the same test used by the menu actions.
            boolean owner = false;
            if (customer.getEoList().size() == 0 &&
                    (customer.getFollowNumber() == null || customer.getFollowNumber() == 0)) {
                owner = true;
            }
            // The customer menu is anchored at the title menu button
            customerPopup.show(menuButton, customer, owner);
        } else {
            // Any non-customer row is treated as an opportunity; the two detail screens use
            // different request codes, but onActivityResult reloads page 0 for both.
            OppBean opportunity = (OppBean) object;
            LogUtils.debug("OppBean: " + opportunity.toString());
            // Opportunities with information enabled open the extended screen, all others the
            // plain detail screen.
            if (opportunity.isEnableInformation()) {
                intent = new Intent(activity, B2bOpportunityExtendActivity.class);
                intent.putExtra("b2bOppId", opportunity.getId());
                startActivityForResult(intent, 1076);
            } else {
                intent = new Intent(context, B2bOppDetailActivity.class);
                intent.putExtra(Consts.oppIdKey, opportunity.getId());
                startActivityForResult(intent, 1103);
            }
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled child screen leaves the list untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            Intent intent;
            B2bCompanyBean customer;
            OppBean opportunity;
            switch (requestCode) {
                // Code 2 is company creation and 1094 is the scanned-card screen; both end in a
                // page 0 reload.
                case 2:
                case 1094:
                    customer = data.getParcelableExtra("b2bCompanyBean");

                    LoadingDialogUtil.showLoading(context, "");
                    loadCompanies(0);
                    break;
                // After creating an opportunity, conflict status 2 sends the user straight to its
                // detail screen in edit mode; that screen's own result (1103) reloads the list
                // later.
                case 4:
                    opportunity = data.getParcelableExtra("b2bOppBean");

                    if (opportunity.getConflictStatus() != null && opportunity.getConflictStatus() == 2) {
                        intent = new Intent(context, B2bOppDetailActivity.class);
                        intent.putExtra(Consts.oppIdKey, opportunity.getId());
                        intent.putExtra(Consts.isEditKey, true);
                        startActivityForResult(intent, 1103);
                    } else {
                        LoadingDialogUtil.showLoading(context, "");
                        loadCompanies(0);
                    }
                    break;
                // Company detail, extended opportunity and opportunity detail results all just
                // reload page 0.
                case 3:
                case 1076:
                case 1103:
                    LoadingDialogUtil.showLoading(context, "");
                    loadCompanies(0);
                    break;
                // Search may return without an opportunity; a null result or one without conflict
                // status 2 reloads page 0, otherwise the detail screen opens in edit mode.
                case 1095:
                    opportunity = data.getParcelableExtra("b2bOppBean");

                    if (opportunity != null) {
                        if (opportunity.getConflictStatus() != null && opportunity.getConflictStatus() == 2) {
                            intent = new Intent(context, B2bOppDetailActivity.class);
                            intent.putExtra(Consts.oppIdKey, opportunity.getId());
                            intent.putExtra(Consts.isEditKey, true);
                            startActivityForResult(intent, 1103);
                        } else {
                            LoadingDialogUtil.showLoading(context, "");
                            loadCompanies(0);
                        }
                    } else {
                        LoadingDialogUtil.showLoading(context, "");
                        loadCompanies(0);
                    }
                    break;
                // Gallery pick: the image is decoded downsampled from its Uri, written as a JPEG
                // under the picked file's name, and the bitmap is recycled right after saving to
                // free its memory before the upload.
                case 2001:
                    Bitmap temp = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (temp != null) {
                        File imageFile = BitmapUtils2.saveAsJpeg(context, temp, FileUtils.getFileName(context, data.getData()));
                        temp.recycle();
                        // A failed decode or save ends here without any message to the user.
                        if (imageFile != null) {
                            uploadImage(imageFile);
                        }
                    }
                    break;
                // Camera shot: the full-size photo is read back from the file the camera intent
                // wrote, then saved and uploaded the same way as a gallery pick.
                case 2002:
                    Bitmap origin = BitmapUtils2.decodeSampledFile(IntentUtils.photoFile.getAbsolutePath());
                    if (origin != null) {
                        File imageFile = BitmapUtils2.saveAsJpeg(context, origin, IntentUtils.photoFile.getName());
                        origin.recycle();
                        if (imageFile != null) {
                            uploadImage(imageFile);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends the card image for OCR; on success the raw response, the image Uri and its path go to
     * the scan result screen, whose OK result (1094) reloads the list.
     */
    private void uploadImage(final File imageFile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", imageFile);
        // The OCR URL template is filled with the file size in bytes before the upload.
        String url = String.format(ApiUrls.bcrCardOcrUrl, imageFile.length());
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(activity, url, params, imageFile.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long bytesWritten, long contentLength) {

            }

            // On failure the local JPEG is deleted, since no later step will use it.
            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                imageFile.delete();
            }

            // On success the file is kept because the scan result screen receives its Uri and
            // path.
            @Override
            public void onSuccess(String response) {
                Logger.d("data : " + response);
                LoadingDialogUtil.dismissLoading();
                Intent intent = new Intent(activity, ScanningB2bCompanyActivity.class);
                intent.putExtra(Consts.scanDataKey, response);
                intent.putExtra(Consts.imageUriKey, Uri.fromFile(imageFile));
                intent.putExtra(Consts.pathKey, imageFile.getPath());
                startActivityForResult(intent, 1094);
            }
        });
    }

    /**
     * Builds the company query from userId and the current selections and either replaces the list
     * (page 0) or appends to it. It shows no dialog itself but dismisses the loading dialog in
     * both callbacks, which is why callers show it before calling.
     */
    public void loadCompanies(final int page) {
        OrgCompanyQueryParaApp paramsData = new OrgCompanyQueryParaApp();
        paramsData.setUserId(userId);
        paramsData.setOppPartnerTypeId(selectedPartnerType.getId());
        paramsData.setStatus(selectedCustomerStatus.getId());
        // Name-matched selections map to three states: "全部" gives null (no filter), "无" gives an
        // empty string, and any other name is sent as is.
        switch (selectedCustomizedStatus.getName()) {
            case "全部":
                paramsData.setCustomType(null);
                break;
            case "无":
                paramsData.setCustomType("");
                break;
            // "公开" does not set a custom type; it overrides the status set just above with 7.
            case "公开":
                paramsData.setStatus(7);
                break;
            default:
                paramsData.setCustomType(selectedCustomizedStatus.getName());
                break;
        }
        switch (selectedCustomizedPartnerType.getName()) {
            case "全部":
                paramsData.setOppPartnerTypeCustom(null);
                break;
            case "无":
                paramsData.setOppPartnerTypeCustom("");
                break;
            default:
                paramsData.setOppPartnerTypeCustom(selectedCustomizedPartnerType.getName());
                break;
        }
        paramsData.setTagId(selectedTag.getId());
        // Industry follows the same three-way mapping by name, written as a nested conditional.
        paramsData.setIndustry(selectedIndustry.getName().equals("全部") ? null : (selectedIndustry.getName().equals("无") ? "" : selectedIndustry.getName()));
        switch (selectedCampusProgress.getName()) {
            case "全部":
                paramsData.setCampusProgress(null);
                break;
            case "无":
                paramsData.setCampusProgress("");
                break;
            default:
                paramsData.setCampusProgress(selectedCampusProgress.getName());
                break;
        }
        // Page is zero-based and sized by pageSize (30); the remaining flags are sent the same on
        // every call.
        paramsData.setPage(page);
        paramsData.setPredict(false);
        paramsData.setSetId(SessionManager.businessSetId);
        paramsData.setSize(pageSize);
        paramsData.setTeam(false);
        paramsData.setUserSelf(true);
        paramsData.setAuthorize(true);
        ApiRequests.queryOrgCompanies(activity, paramsData, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The loading dialog is dismissed first, whichever path the response takes below.
                LoadingDialogUtil.dismissLoading();

                ListOrgCompanyPageBean resultData = JsonUtils.fromJsonObject(
                        (JSONObject) data,
                        ListOrgCompanyPageBean.class);

                // First successful load: turns load-more on, which initData left off.
                if (pageIndex == -1) refreshLayout.setEnableLoadMore(true);
                pageIndex = page;

                // Page 0 resets the amount total and the list before adding rows, so a refresh
                // never mixes old and new pages.
                if (page == 0) {
                    totalAmount = 0;
                    customerList.clear();
                    // The last page index is (total - 1) / size; e.g. total 75 and size 30 give 2,
                    // so pages 0 and 1 report more data and page 2 reports none. A total of 0
                    // gives 0, so page 0 reports no more data.
                    if (page < (resultData.getTotal() - 1) / resultData.getSize()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (resultData.getTotal() - 1) / resultData.getSize()) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Flattens each customer and then its opportunities into the shared list, which is
                // how opportunity rows end up right below their customer.
                for (SimpleCustomerBean customer : resultData.getList()) {
                    customerList.add(customer);
                    if (customer.getOppList() != null) {
                        for (OppBean opp : customer.getOppList()) {
                            customerList.add(opp);
                            // Amounts accumulate over all loaded pages, since the total is only
                            // reset on page 0.
                            totalAmount += opp.getAmount();
                        }
                    }
                }
                customerAdapter.notifyDataSetChanged();

                // The amount header is formatted on every load but shown only when customer status
                // id 3 is selected.
                pageAmountText.setText(String.format(getString(R.string.b2b_customer_list_opp_page_amount),
                        CommonUtils.formatWanAmount(totalAmount)));
                if (selectedCustomerStatus.getId() == 3) {
                    pageAmountText.setVisibility(View.VISIBLE);
                } else {
                    pageAmountText.setVisibility(View.GONE);
                }

                // With no results the empty view is shown only while a filter summary is visible;
                // an unfiltered empty result keeps it hidden.
                if (resultData.getTotal() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    if (filterItemText.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();

                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }

                NetworkResponse response = error.networkResponse;
                // Only a 400 response with a body is parsed; its "message" field is shown as a
                // toast and the paging and list state go back to the before-first-load state.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String data = new String(response.data);
                        String message = (new JSONObject(data)).getString("message");

                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                        // Resetting pageIndex to -1 lets the next successful load enable load-more
                        // again.
                        pageIndex = -1;
                        refreshLayout.setEnableLoadMore(false);
                        customerList.clear();
                        customerAdapter.addData(customerList);
                        totalAmount = 0;
                        pageAmountText.setText(String.format(getString(R.string.b2b_customer_list_opp_page_amount),
                                String.valueOf(totalAmount)));
                        if (selectedCustomerStatus.getId() == 3) {
                            pageAmountText.setVisibility(View.VISIBLE);
                        } else {
                            pageAmountText.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A 400 body that is not JSON or lacks "message" only prints the stack
                        // trace and leaves the list as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the employee tree for the team popup; errors are ignored and the popup keeps
     * whatever tree it had.
     */
    public void loadEmployees() {
        ApiRequests.getEmployeeTree(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                EmployeeSelectTreeBean rootEmployee = JsonUtils.fromJsonObject(
                        (JSONObject) data,
                        EmployeeSelectTreeBean.class);
                teamPopup.setRootEmployee(rootEmployee);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public void loadPartnerTypes() {
        ApiRequests.getOppPartnerTypeList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The server list gets a "全部" entry prepended with no id, which the filter-confirm
                // and query code read as "no partner type filter".
                List<PartnerTypeBean> partnerTypes = JsonUtils.fromJsonArray(((JSONArray) data).toString(), PartnerTypeBean[].class);

                PartnerTypeBean allPartnerType = new PartnerTypeBean();
                allPartnerType.setName("全部");
                partnerTypes.add(0, allPartnerType);

                filterPopup.setPartnerTypes(partnerTypes);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public void loadCompanyIndustries() {
        ApiRequests.getFieldList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Same pattern: a "全部" industry is put first, and loadCompanies sends a null
                // industry when that name is selected.
                List<CompanyIndustryBean> industries = JsonUtils.fromJsonArray(((JSONArray) data).toString(), CompanyIndustryBean[].class);

                CompanyIndustryBean allIndustry = new CompanyIndustryBean();
                allIndustry.setName("全部");
                industries.add(0, allIndustry);

                filterPopup.setIndustries(industries);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void loadTags() {
        ApiRequests.getOrgContactTagList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Tags come grouped in sets, so the "全部" option is a whole set holding a single
                // "全部" tag, placed before the server's sets.
                List<TagSetBean> tagSets = JsonUtils.fromJsonArray(((JSONArray) data).toString(), TagSetBean[].class);

                TagSetBean allTagSet = new TagSetBean();
                allTagSet.setName("全部");

                TagBean allTag = new TagBean();
                allTag.setName("全部");
                allTagSet.getTagList().add(allTag);

                tagSets.add(0, allTagSet);

                filterPopup.setTagSets(tagSets);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Changes a company's target flag; on success loadCompanies(0) dismisses the loading dialog
     * shown here, and on error it is dismissed directly.
     */
    public void setTargetCustomer(Long orgCompanyId, Integer targetStatus) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.changeSetType(activity, orgCompanyId, targetStatus, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                loadCompanies(0);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fetches field definitions of type 5; errors are ignored and the previous list, possibly
     * null, stays.
     */
    private void loadPreFieldDefines() {
        ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                preFieldDefineList = JsonUtils
                        .fromJsonArray(((JSONArray) data).toString(), PreFieldDefine[].class);
                // Fall back to the default sales stages when none are defined
                if (preFieldDefineList.size() == 0) {
                    // Fourteen defaults follow, all with id -1, type 5 and the current
                    // organization; only the first two are required, and only "其他状态4" is disabled.
                    PreFieldDefine lead = new PreFieldDefine();
                    lead.setEnable(true);
                    lead.setId(-1);
                    lead.setName("线索");
                    lead.setOrganizationId((int) SessionManager.organizationId);
                    lead.setRequired(true);
                    lead.setType(5);
                    lead.setValue("lead");
                    lead.setNumber(20);
                    preFieldDefineList.add(lead);

                    PreFieldDefine opp = new PreFieldDefine();
                    opp.setEnable(true);
                    opp.setId(-1);
                    opp.setName("机会");
                    opp.setOrganizationId((int) SessionManager.organizationId);
                    opp.setRequired(true);
                    opp.setType(5);
                    opp.setValue("opp");
                    opp.setNumber(40);
                    preFieldDefineList.add(opp);

                    PreFieldDefine intention = new PreFieldDefine();
                    intention.setEnable(true);
                    intention.setId(-1);
                    intention.setName("意向");
                    intention.setOrganizationId((int) SessionManager.organizationId);
                    intention.setRequired(false);
                    intention.setType(5);
                    intention.setValue("intention");
                    intention.setNumber(60);
                    preFieldDefineList.add(intention);

                    PreFieldDefine forecast = new PreFieldDefine();
                    forecast.setEnable(true);
                    forecast.setId(-1);
                    forecast.setName("快赢啦");
                    forecast.setOrganizationId((int) SessionManager.organizationId);
                    forecast.setRequired(false);
                    forecast.setType(5);
                    forecast.setValue("forecast");
                    forecast.setNumber(80);
                    preFieldDefineList.add(forecast);

                    PreFieldDefine preClose = new PreFieldDefine();
                    preClose.setEnable(true);
                    preClose.setId(-1);
                    preClose.setName("快输了");
                    preClose.setOrganizationId((int) SessionManager.organizationId);
                    preClose.setRequired(false);
                    preClose.setType(5);
                    preClose.setValue("preClose");
                    preClose.setNumber(10);
                    preFieldDefineList.add(preClose);

                    PreFieldDefine other1 = new PreFieldDefine();
                    other1.setEnable(true);
                    other1.setId(-1);
                    other1.setName("其他状态1");
                    other1.setOrganizationId((int) SessionManager.organizationId);
                    other1.setRequired(false);
                    other1.setType(5);
                    other1.setValue("other1");
                    other1.setNumber(30);
                    preFieldDefineList.add(other1);

                    PreFieldDefine other2 = new PreFieldDefine();
                    other2.setEnable(true);
                    other2.setId(-1);
                    other2.setName("其他状态2");
                    other2.setOrganizationId((int) SessionManager.organizationId);
                    other2.setRequired(false);
                    other2.setType(5);
                    other2.setValue("other2");
                    other2.setNumber(50);
                    preFieldDefineList.add(other2);

                    PreFieldDefine other3 = new PreFieldDefine();
                    other3.setEnable(true);
                    other3.setId(-1);
                    other3.setName("其他状态3");
                    other3.setOrganizationId((int) SessionManager.organizationId);
                    other3.setRequired(false);
                    other3.setType(5);
                    other3.setValue("other3");
                    other3.setNumber(55);
                    preFieldDefineList.add(other3);

                    PreFieldDefine other4 = new PreFieldDefine();
                    other4.setEnable(false);
                    other4.setId(-1);
                    other4.setName("其他状态4");
                    other4.setOrganizationId((int) SessionManager.organizationId);
                    other4.setRequired(false);
                    other4.setType(5);
                    other4.setValue("other4");
                    other4.setNumber(65);
                    preFieldDefineList.add(other4);

                    PreFieldDefine other5 = new PreFieldDefine();
                    other5.setEnable(true);
                    other5.setId(-1);
                    other5.setName("其他状态5");
                    other5.setOrganizationId((int) SessionManager.organizationId);
                    other5.setRequired(false);
                    other5.setType(5);
                    other5.setValue("other5");
                    other5.setNumber(70);
                    preFieldDefineList.add(other5);

                    PreFieldDefine won = new PreFieldDefine();
                    won.setEnable(true);
                    won.setId(-1);
                    won.setName("赢得");
                    won.setOrganizationId((int) SessionManager.organizationId);
                    won.setRequired(false);
                    won.setType(5);
                    won.setValue("won");
                    won.setNumber(100);
                    preFieldDefineList.add(won);

                    PreFieldDefine close = new PreFieldDefine();
                    close.setEnable(true);
                    close.setId(-1);
                    close.setName("交付结束");
                    close.setOrganizationId((int) SessionManager.organizationId);
                    close.setRequired(false);
                    close.setType(5);
                    close.setValue("close");
                    close.setNumber(100);
                    preFieldDefineList.add(close);

                    PreFieldDefine end = new PreFieldDefine();
                    end.setEnable(true);
                    end.setId(-1);
                    end.setName("使用结束");
                    end.setOrganizationId((int) SessionManager.organizationId);
                    end.setRequired(false);
                    end.setType(5);
                    end.setValue("end");
                    end.setNumber(100);
                    preFieldDefineList.add(end);

                    PreFieldDefine lose = new PreFieldDefine();
                    lose.setEnable(true);
                    lose.setId(-1);
                    lose.setName("丢失");
                    lose.setOrganizationId((int) SessionManager.organizationId);
                    lose.setRequired(false);
                    lose.setType(5);
                    lose.setValue("lose");
                    lose.setNumber(0);
                    preFieldDefineList.add(lose);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Saves the owner record built from the customer menu; success reloads page 0, whose callback
     * dismisses the loading dialog, then shows a confirmation toast.
     */
    public void followCompany(final EOwner eOwner) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.saveOwner(activity, eOwner, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                loadCompanies(0);
                Toast.makeText(context, "已添加", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData; without it the receiver would keep the fragment
        // reachable and call into views that no longer exist.
        super.onDestroy();
        // 解注册
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    /**
     * Inner class so it can call the fragment's load methods and touch its views directly.
     */
    public class BusinessUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    // Same work as a pull-to-refresh, but without the refresh animation.
                    case "businessListUpdate":
                        loadCompanies(0);
                        loadEmployees();
                        loadPartnerTypes();
                        loadCompanyIndustries();
                        loadTags();
                        loadPreFieldDefines();
                        break;
                    // Only refreshes texts that depend on session data: the title and the customer
                    // menu labels.
                    case "type_update":
                        titleText.setText(SessionManager.appCompanyName);
                        customerPopup.refreshTexts();
                        break;
                }
            }
        }
    }
}
