/*
 * Shows a paged, pull-to-refresh list of investment companies filtered by a status index and a
 * team member, and opens detail, record and file screens for a tapped row. The filter state lives
 * in selectedStatus, selectedUserId and updateCompanyId, and each change to it ends in
 * loadCompanies(0), which rebuilds the list, while load-more asks for currentPage + 1. Other
 * screens report back through request codes in onActivityResult, which reset the filters and
 * reload. A local broadcast receiver reloads the list or the title on demand. A business-card
 * image taken with the camera or picked from storage is saved again as JPEG and uploaded for
 * recognition, and the recognition result opens a scanning screen whose own result comes back as
 * another reload.
 */
package com.jaldevia.swan.activity;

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
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.ScanningInvestCompanyActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCustomerCreateEditActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.adapter.InvestCompanyAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;
import com.jaldevia.swan.json.ListOrgCompanyPageBean;
import com.jaldevia.swan.json.OrgCompanyQueryParaApp;
import com.jaldevia.swan.json.SimpleCustomerBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.BusinessMenuPopup;
import com.jaldevia.swan.view.EmployeeTreePopupWindow;
import com.jaldevia.swan.view.FilterPopup;
import com.jaldevia.swan.view.InvestButtonListPopupWindow;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the header and filter views, and onClick dispatches on the
 * view id.
 */
public class InvestmentBusinessActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView searchButton;
    private TextView titleView;
    private ImageView menuButton;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private RelativeLayout internalTeamLayout;
    private TextView internalTeamView;
    private RelativeLayout customerStatusLayout;
    private TextView customerStatusView;

    private Context context;
    private Activity activity;

    /**
     * Kept in a field so that onDestroy can unregister the same instance that initData registered.
     */
    private BusinessUpdateReceiver updateReceiver;
    private BusinessMenuPopup titleMenuPopup;
    private FilterPopup statusPicker;
    private InvestButtonListPopupWindow operationPopup;
    private EmployeeTreePopupWindow teamPicker;
    /**
     * Status labels from resources. The index of each label is the status code held in
     * selectedStatus, and index 0 is the unfiltered default.
     */
    private String[] investTypes;
    private InvestCompanyAdapter adapter;

    /**
     * Rows gathered across all loaded pages. The list is cleared when page 0 succeeds and is
     * handed whole to the adapter after each load.
     */
    private List<SimpleCustomerBean> customers;

    /**
     * Team member whose companies are listed. It starts as the signed-in user, read from
     * SessionManager when the activity object is created.
     */
    private long selectedUserId = SessionManager.userId;
    /**
     * Index into investTypes. loadCompanies sends it plus one, so index 0 goes out as status 1.
     */
    private int selectedStatus = 0;
    /**
     * Company id to name in the next query, set from a result screen. Zero means none and is sent
     * as null, and the field is cleared after a successful load.
     */
    private long updateCompanyId = 0;
    /**
     * Last page loaded. The value -1 means nothing has loaded yet, which keeps load-more off until
     * the first success.
     */
    private int currentPage = -1;
    private int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_business);

        context = this;
        activity = this;

        // Order matters: initData uses the views found in initViews, and initListeners registers
        // on the popups that initData creates.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_customer_search);
        titleView = (TextView) findViewById(R.id.tv_title);
        menuButton = (ImageView) findViewById(R.id.iv_title_menu);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        listView = (ListView) findViewById(R.id.lv_data);

        internalTeamLayout = (RelativeLayout) findViewById(R.id.rl_internal_team);
        internalTeamView = (TextView) findViewById(R.id.tv_internal_team);
        customerStatusLayout = (RelativeLayout) findViewById(R.id.rl_customer_status);
        customerStatusView = (TextView) findViewById(R.id.tv_customer_status);
    }

    private void initData() {
        // The title is the company name from the session, and a type_update broadcast sets it
        // again.
        titleView.setText(SessionManager.appCompanyName);
        updateReceiver = new BusinessUpdateReceiver();
        // Both actions go to one receiver; BusinessUpdateReceiver decides what each one triggers.
        IntentFilter filter = new IntentFilter("businessListUpdate");
        filter.addAction("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);

        investTypes = getResources().getStringArray(R.array.array_invest_type);
        List<KeyValueBean> statusData = new ArrayList<>();
        for (int i = 0; i < investTypes.length; i++) {
            // Only index 0 starts as selected, which matches the initial selectedStatus of 0.
            statusData.add(new KeyValueBean(i, investTypes[i], i == 0));
        }

        teamPicker = new EmployeeTreePopupWindow(activity, internalTeamView);
        statusPicker = new FilterPopup(activity, customerStatusView);
        statusPicker.setItems(statusData);
        titleMenuPopup = new BusinessMenuPopup(activity);
        operationPopup = new InvestButtonListPopupWindow(activity);

        adapter = new InvestCompanyAdapter(context);
        listView.setAdapter(adapter);
        customers = new ArrayList<>();

        // Load-more stays off until the first page arrives. autoRefresh fires onRefresh, which
        // loads the employee tree and page 0.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        internalTeamLayout.setOnClickListener(this);
        customerStatusLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row and the current team filter go to the operations popup, which is
                // shown anchored at the search button.
                operationPopup.setCustomerData((SimpleCustomerBean) adapter.getItem(i), selectedUserId);
                operationPopup.showAtBottom(searchButton);
            }
        });
        operationPopup.setOnButtonClickListener(new InvestButtonListPopupWindow.OnInvestButtonClickListener() {
            @Override
            public void onItemSelected(String tag) {
                // Each tag opens a screen for the company the popup holds. The web-view cases pass
                // a comma-joined data string and a URL to InvestBridgeWebViewActivity.
                switch (tag) {
                    case "企业信息":
                        Intent intent = new Intent(context, B2bCompanyDetailActivity.class);
                        intent.putExtra(Consts.companyIdKey, operationPopup.getCustomer().getId());
                        startActivity(intent);
                        break;
                    case "人员信息":
                        Intent personnelIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // For this screen the data is just the company id and the signed-in user
                        // id.
                        personnelIntent.putExtra("data", operationPopup.getCustomer().getId() + "," + SessionManager.userId);
                        personnelIntent.putExtra("url", ApiUrls.getPersonnelInfoUrl());
                        startActivity(personnelIntent);
                        break;
                    case "企业相关资料":
                        Intent relatedFilesIntent = new Intent(context, FirstRelatedFileListActivity.class);
                        relatedFilesIntent.putExtra(Consts.EXTRA_RELATED_ID, operationPopup.getCustomer().getId());
                        // True when the signed-in user's id appears in the customer's EO list. A
                        // null list counts as not a member.
                        boolean hasEo = false;
                        if (operationPopup.getCustomer().getEoList() != null) {
                            for (Integer eoId : operationPopup.getCustomer().getEoList()) {
                                // The Integer is unboxed and widened so it can be compared with
                                // the session user id.
                                if (eoId == SessionManager.userId) {
                                    hasEo = true;
                                    break;
                                }
                            }
                        }
                        relatedFilesIntent.putExtra(Consts.EXTRA_IS_EO_MEMBER, hasEo);
                        relatedFilesIntent.putExtra(Consts.EXTRA_FILE_SOURCE_TYPE, 1);
                        startActivity(relatedFilesIntent);
                        break;
                    case "招商历程":
                        Intent investRecordIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // The fields are: company id, signed-in user, record kind 1, then 2 when a
                        // member is selected or 1 when selectedUserId is 0, then that member or
                        // the signed-in user as a fallback. Example: with selectedUserId 0 and
                        // userId 42 the string is id,42,1,1,42.
                        investRecordIntent.putExtra("data", operationPopup.getCustomer().getId() + "," + SessionManager.userId +
                                "," + 1 + "," + (selectedUserId != 0 ? 2 : 1) + "," + (selectedUserId == 0 ? SessionManager.userId : selectedUserId));
                        investRecordIntent.putExtra("url", ApiUrls.getBusinessRecordUrl());
                        startActivity(investRecordIntent);
                        break;
                    case "服务情况":
                        Intent serviceRecordIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // Same layout with record kind 2. The mode test is written the other way
                        // round but gives the same 1 or 2 as the other cases.
                        serviceRecordIntent.putExtra("data", operationPopup.getCustomer().getId() + "," + SessionManager.userId +
                                "," + 2 + "," + (selectedUserId == 0 ? 1 : 2) + "," + (selectedUserId == 0 ? SessionManager.userId : selectedUserId));
                        serviceRecordIntent.putExtra("url", ApiUrls.getBusinessRecordUrl());
                        startActivity(serviceRecordIntent);
                        break;
                    case "业务历史":
                        Intent businessHistoryIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // Same layout with record kind 5.
                        businessHistoryIntent.putExtra("data", operationPopup.getCustomer().getId() + "," + SessionManager.userId +
                                "," + 5 + "," + (selectedUserId != 0 ? 2 : 1) + "," + (selectedUserId == 0 ? SessionManager.userId : selectedUserId));
                        businessHistoryIntent.putExtra("url", ApiUrls.getBusinessRecordUrl());
                        startActivity(businessHistoryIntent);
                        break;
                    case "添加新的招商机会":
                       Intent investOppIntent = new Intent(activity, CreateInvestOppActivity.class);
                        // The company id goes as an int, and the reply under request code 1078 is
                        // read back as an Integer.
                        investOppIntent.putExtra(Consts.companyIdKey, operationPopup.getCustomer().getId().intValue());
                        investOppIntent.putExtra("number", operationPopup.getCustomer().getAllNumber());
                        startActivityForResult(investOppIntent, 1078);
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadEmployeeTree();
                // A manual refresh also reloads the team tree and always starts again from page 0.
                loadCompanies(0);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Relies on currentPage holding the last page that loaded successfully.
                loadCompanies(currentPage + 1);
            }
        });

        titleMenuPopup.setMenuListener(new BusinessMenuPopup.BusinessMenuListener() {
            @Override
            public void onMenuItemSelected(String tag) {
                switch (tag) {
                    case "扫描名片":
                        // The photo dialog offers camera or gallery. Each choice first asks for
                        // runtime permissions through RxPermissions and, if they are refused,
                        // offers to open the app's settings screen.
                        DialogUtils.showPhotoSourceDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // 拍照
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    // When the camera intent is null nothing starts.
                                                    // Otherwise the photo is read back from
                                                    // IntentUtils.cameraFile under request code 2002.
                                                    Intent intent = IntentUtils.getCameraIntent(context);
                                                    if (intent != null) {
                                                        startActivityForResult(intent, 2002);
                                                    }
                                                } else {
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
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

                            @Override
                            public void onSelectImage() {
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    // The picked image's Uri comes back under request
                                                    // code 2001.
                                                    startActivityForResult(IntentUtils.getPickImageIntent(), 2001);
                                                } else {
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传图片功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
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
                        });
                        break;
                    case "创建客户":
                        Intent intent = new Intent(activity, B2bCustomerCreateEditActivity.class);
                        // Starts the create screen with the isInvest extra set. The saved company
                        // comes back under request code 1083 and goes through the same handling as
                        // scan results.
                        intent.putExtra("isInvest", true);
                        startActivityForResult(intent, 1083);
                        break;
                    case "授权他人":
                        Intent permissionIntent = new Intent(context, BusinessPermissionEditActivity.class);
                        startActivity(permissionIntent);
                        break;
                }
            }
        });

        teamPicker.setSelectListener(new EmployeeTreePopupWindow.OnEmployeeSelectListener() {
            @Override
            public void onEmployeeSelected(EmployeeSelectTreeBean employee) {
                // Picking the member who is already selected does nothing; any other pick changes
                // the filter and reloads page 0. The signed-in user is shown as the default team
                // label rather than by name.
                if (employee.getUserId() != selectedUserId) {
                    selectedUserId = employee.getUserId();
                    internalTeamView.setText(employee.getUserId() == SessionManager.userId ? "内部团队"
                            : employee.getName());
                    loadCompanies(0);
                }
            }
        });

        statusPicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean status) {
                // Picking the current status again is ignored. Index 0 brings back the placeholder
                // label, and index 6 also resets the team filter to the signed-in user before the
                // reload.
                if (status.getCode() != selectedStatus) {
                    selectedStatus = status.getCode();
                    customerStatusView.setText(status.getCode() != 0 ? status.getName() : "客户状态");
                    if (selectedStatus == 6) {
                        selectedUserId = (int) SessionManager.userId;
                        internalTeamView.setText("内部团队");
                    }
                    loadCompanies(0);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_customer_search:
                Intent searchIntent = new Intent(activity, InvestmentCompanySearchActivity.class);
                // The search screen gets the current filters, and a company chosen there comes
                // back under request code 1095.
                searchIntent.putExtra(Consts.statusKey, selectedStatus);
                searchIntent.putExtra(Consts.EXTRA_USER_ID, selectedUserId);
                startActivityForResult(searchIntent, 1095);
                break;
            case R.id.iv_title_menu:
                titleMenuPopup.show(view);
                break;
            case R.id.rl_customer_status:
                // The options are rebuilt each time the picker opens, so the mark follows
                // selectedStatus instead of the initial index 0.
                List<KeyValueBean> statusData = new ArrayList<>();
                for (int i = 0; i < investTypes.length; i++) {
                    statusData.add(new KeyValueBean(i, investTypes[i], i == selectedStatus));
                }
                statusPicker.showWithOptions(customerStatusLayout, statusData);
                break;
            case R.id.rl_internal_team:
                // The team picker gets the current status as well as the current member.
                teamPicker.showWithState(internalTeamLayout, selectedStatus, selectedUserId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as a cancel, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1083:
                case 1094:
                    // A company was created, edited or scanned. Its set entry for the current
                    // business set decides which status the list jumps to.
                    updateCompanyId = data.getLongExtra(Consts.EXTRA_COMPANY_ID, 0);
                    B2bCompanyBean companyBean = data.getParcelableExtra("b2bCompanyBean");
                    for (OrgCompanyBusinessSet businessSet : companyBean.getOrgCompanyBusinessSetList()) {
                        if (businessSet.getBusinessSet().getId().equals(SessionManager.businessSetId)) {
                            // Maps the set type to a status index: 1 to 1, 2 to 3, 4 to 5, 5 to 4
                            // and 6 to 2. Any other type leaves selectedStatus as it was. For
                            // example, type 6 selects index 2.
                            switch (businessSet.getType()) {
                                case 1:
                                    customerStatusView.setText("目标客户");
                                    selectedStatus = 1;
                                    break;
                                case 2:
                                    customerStatusView.setText("服务中");
                                    selectedStatus = 3;
                                    break;
                                case 4:
                                    customerStatusView.setText("未牵手");
                                    selectedStatus = 5;
                                    break;
                                case 5:
                                    customerStatusView.setText("曾经的");
                                    selectedStatus = 4;
                                    break;
                                case 6:
                                    customerStatusView.setText("跟进中");
                                    selectedStatus = 2;
                                    break;
                            }
                        }
                    }
                    // The list goes back to the signed-in user's own companies, and
                    // updateCompanyId names the returned company in the query.
                    selectedUserId = (int) SessionManager.userId;
                    internalTeamView.setText("内部团队");
                    loadCompanies(0);
                    break;
                case 1078:
                    // A new opportunity switches the list to status index 2 and names its company
                    // in the query.
                    updateCompanyId = (Integer) data.getSerializableExtra(Consts.companyIdKey);
                    selectedUserId = (int) SessionManager.userId;
                    internalTeamView.setText("内部团队");
                    customerStatusView.setText("跟进中");
                    selectedStatus = 2;
                    loadCompanies(0);
                    break;
                case 1095:
                    // A pick from search clears the status filter to index 0 and names the picked
                    // company.
                    updateCompanyId = (Integer) data.getSerializableExtra(Consts.companyIdKey);
                    selectedUserId = (int) SessionManager.userId;
                    internalTeamView.setText("内部团队");
                    customerStatusView.setText("客户状态");
                    selectedStatus = 0;
                    loadCompanies(0);
                    break;
                case 2002:
                    // Camera photo: decoded at a sampled size from the shared camera file and
                    // saved again as JPEG, and the bitmap is recycled before the upload.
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
                    // Gallery image: follows the same path, with the file name taken from the
                    // picked Uri.
                    Bitmap pickedBitmap = BitmapUtils2.decodeSampledUri(context, data.getData());
                    if (pickedBitmap != null) {
                        File file = BitmapUtils2.saveAsJpeg(context, pickedBitmap, FileUtils.getFileName(context, data.getData()));
                        pickedBitmap.recycle();
                        if (file != null) {
                            uploadImage(file);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so broadcasts stop reaching this activity's views
        // after it is destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    /**
     * Requests one page for the current filters and merges it into the list. Page 0 replaces the
     * list and higher pages append to it.
     */
    public void loadCompanies(final int page) {
        OrgCompanyQueryParaApp paraApp = new OrgCompanyQueryParaApp();
        paraApp.setPage(page);
        paraApp.setSetId(SessionManager.businessSetId);
        paraApp.setSize(pageSize);
        // The server's status codes are one above the index.
        paraApp.setStatus(selectedStatus + 1);
        paraApp.setUpdateCompanyId(updateCompanyId != 0 ? updateCompanyId : null);
        paraApp.setTeam(false);
        paraApp.setUserId(selectedUserId);
        paraApp.setUserSelf(true);
        paraApp.setAuthorize(true);

        ApiRequests.queryOrgCompanies(activity, paraApp, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialogUtil.dismissLoading();
                ListOrgCompanyPageBean companyPageBean = JsonUtils.fromJsonObject((JSONObject) data, ListOrgCompanyPageBean.class);
                // Cleared so that later pages and refreshes no longer name the returned company.
                updateCompanyId = 0;
                // The first successful load turns load-more on, and later loads leave that setting
                // alone.
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }
                currentPage = page;
                if (page == 0) {
                    customers.clear();
                    // The last page index is (total - 1) / size with integer division. Example:
                    // total 65 and size 30 give 2, so pages 0 and 1 keep load-more open and page 2
                    // ends it. Total 30 gives 0, and total 0 gives -1 / 30, which truncates to 0,
                    // so page 0 is already the end in both cases.
                    if (page < (companyPageBean.getTotal() - 1) / companyPageBean.getSize()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else if (page < (companyPageBean.getTotal() - 1) / companyPageBean.getSize()) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Rows are appended after the page-0 clear, and the adapter gets the whole list
                // gathered so far.
                customers.addAll(companyPageBean.getList());
                adapter.setData(customers);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // A failure ends whichever animation the request started and marks it as failed.
                // currentPage and the list stay as they were unless the 400 case below applies.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {
                        // A 400 with a JSON body shows its message field and goes back to the
                        // never-loaded state, with the list emptied and load-more off. Other
                        // codes, a missing response or a body that is not valid JSON only end the
                        // animation.
                        case 400: {
                            if (response.data != null) {
                                String jsonStr = null;
                                try {
                                    jsonStr = new String(response.data);
                                    JSONObject validJson = new JSONObject(jsonStr);
                                    String message = validJson.getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    currentPage = -1;
                                    refreshLayout.setEnableLoadMore(false);
                                    customers.clear();
                                    adapter.setData(customers);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Fetches the member tree for the team picker. On failure the picker keeps whatever tree it
     * had before.
     */
    public void loadEmployeeTree() {
        ApiRequests.getEmployeeTree(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                EmployeeSelectTreeBean rootEmployee = JsonUtils.fromJsonObject((JSONObject) data, EmployeeSelectTreeBean.class);
                teamPicker.setRootEmployee(rootEmployee);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Uploads the JPEG as a multipart field named file behind a loading dialog, and both outcomes
     * dismiss that dialog.
     */
    private void uploadImage(final File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        // The OCR URL is a format string that is filled with the file's length in bytes.
        String url = String.format(ApiUrls.bcrCardOcrUrl, file.length());
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(activity, url, params, file.getName(),
                new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long transferredBytes, long totalSize) {

                    }

                    @Override
                    public void onError(String err) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast((Context) activity, (CharSequence) "图片上传失败");
                        // The saved image is deleted after a failed upload. After a successful
                        // upload it is kept for the scanning screen.
                        file.delete();
                    }

                    @Override
                    public void onSuccess(String data) {
                        com.orhanobut.logger.Logger.d((Object) ("data : " + data));
                        LoadingDialogUtil.dismissLoading();
                        Intent intent = new Intent(activity, ScanningInvestCompanyActivity.class);
                        intent.putExtra(Consts.EXTRA_SCAN_RESULT, data);
                        intent.putExtra(Consts.EXTRA_IMAGE_URI, Uri.fromFile(file));
                        intent.putExtra(Consts.EXTRA_IMAGE_PATH, file.getPath());
                        // The recognition text and the image go to the scanning screen, and its
                        // result comes back under request code 1094.
                        startActivityForResult(intent, 1094);
                    }
                });
    }

    // 业务列表及标题类型更新广播
    public class BusinessUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As an inner class the receiver changes the activity's own fields. A list update
            // clears updateCompanyId and reloads page 0 and the team tree, and a type update reads
            // the company name into the title again.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "businessListUpdate":
                        updateCompanyId = 0;
                        loadCompanies(0);
                        loadEmployeeTree();
                        break;
                    case "type_update":
                        titleView.setText(SessionManager.appCompanyName);
                        break;
                }
            }
        }
    }
}
