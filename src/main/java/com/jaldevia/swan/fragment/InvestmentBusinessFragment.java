/*
 * Shows a paged list of companies for the current business set, filtered by a staff member and a
 * status, and lets the user act on each company. onCreateView finds the views, builds the popups,
 * adapter and broadcast receiver, wires the listeners and starts an auto refresh. Each refresh
 * reloads the staff tree and page 0, and each load-more asks for the next page. The filters userId
 * and statusCode, the pending companyId and the page counter are shared fields: loadPage reads
 * them, and the popups, activity results and the receiver rewrite them. Results from the create,
 * search, scan and opportunity screens reset the filters to match the returned company and reload
 * from page 0, while picked or captured images are downscaled, uploaded and passed on to a
 * scanning screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldevia.swan.adapter.InvestCompanyAdapter;
import com.jaldevia.swan.activity.B2bCompanyDetailActivity;
import com.jaldevia.swan.activity.BusinessPermissionEditActivity;
import com.jaldevia.swan.activity.CreateInvestOppActivity;
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.InvestmentCompanySearchActivity;
import com.jaldevia.swan.activity.business.ScanningInvestCompanyActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCustomerCreateEditActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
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
 * Implements OnClickListener so that the status, team, search and menu views share the single
 * onClick switch below.
 */
public class InvestmentBusinessFragment extends Fragment implements View.OnClickListener{

    /**
     * Both are captured in onCreateView and used by the popups, intents and callbacks, so they
     * stay null until the view is first created.
     */
    private Context context;
    private Activity activity;

    //标题栏
    private ImageView searchButton;
    private ImageView menuButton;
    private TextView titleView;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private RelativeLayout teamLayout;
    private TextView teamView;
    private RelativeLayout statusLayout;
    private TextView statusView;

    //筛选弹窗
    private EmployeeTreePopupWindow teamPopup;//内部团队弹窗
    private FilterPopup statusPopup;//客户状态
    private BusinessMenuPopup actionMenu;//头部操作按钮
    private InvestButtonListPopupWindow customerMenu;//点击企业后的操作

    //适配器
    private InvestCompanyAdapter companyAdapter;

    //二级筛选条件
    private long userId = SessionManager.userId;//员工，默认自己
    /**
     * Index into investTypes for the selected status, where 0 is the first entry. loadPage sends
     * statusCode + 1, so index 0 goes out as 1.
     */
    private int statusCode = 0;//状态
    /**
     * Sent once as updateCompanyId by the next loadPage and cleared to 0 when that load succeeds.
     * A failed load leaves it set, so the following load sends it again. A value of 0 means none
     * and is sent as null.
     */
    private long companyId = 0;//新创建或者修改的三个状态下的企业id

    //广播
    private BusinessUpdateReceiver receiver;

    //页码
    private int page = -1;
    /**
     * page holds the index of the last page that loaded successfully, and -1 means nothing has
     * loaded yet, which keeps load-more disabled. Every request asks for pageSize rows.
     */
    private int pageSize = 30;

    /**
     * Status labels from the resources. Their positions are the status codes used by the filter
     * popup and by statusCode.
     */
    private String[] investTypes;
    /**
     * Accumulates the companies of every loaded page. A load of page 0 clears it first, and the
     * adapter is given this same list after each load.
     */
    private List<SimpleCustomerBean> customers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's context and activity are kept for the popups, intents and network calls
        // made later.
        this.context = getContext();
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_investment_business, container, false);
        // The order matters: initData uses the views that bindViews finds, and bindEvents attaches
        // listeners to the popups that initData creates.
        bindViews(view);
        initData();
        bindEvents();
        return view;
    }

    private void bindViews(View view){

        searchButton = view.findViewById(R.id.iv_customer_search);
        titleView = view.findViewById(R.id.tv_title);
        menuButton = view.findViewById(R.id.iv_title_menu);
        refreshLayout = view.findViewById(R.id.srl_data);
        listView = view.findViewById(R.id.lv_data);
        teamLayout = view.findViewById(R.id.rl_internal_team);
        teamView = view.findViewById(R.id.tv_internal_team);
        statusLayout = view.findViewById(R.id.rl_customer_status);
        statusView = view.findViewById(R.id.tv_customer_status);
    }

    private void initData(){
        // The title shows the session's company name and is set again when a type_update broadcast
        // arrives.
        titleView.setText(SessionManager.appCompanyName);

        //注册广播
        if(receiver != null){
            // Drops a receiver left from an earlier view of this fragment, so recreating the view
            // does not leave two registered receivers that would each trigger a reload.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = new BusinessUpdateReceiver();
        // Listens for "businessListUpdate" to reload the list and staff tree, and for
        // "type_update" to refresh the title. It is registered with the application's local
        // broadcast manager and unregistered when the view is recreated and in onDestroy.
        IntentFilter filter = new IntentFilter("businessListUpdate");
        filter.addAction("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        // The order of this array defines the status codes, so reordering it changes what each
        // code means in loadPage and onActivityResult.
        investTypes = getResources().getStringArray(R.array.array_invest_type);

        List<KeyValueBean> busList = new ArrayList<>();
        for(int i=0;i<investTypes.length; i++){
            // Each option's code is its index, and only index 0 starts selected. For example, four
            // labels give codes 0 to 3 with code 0 checked.
            busList.add(new KeyValueBean(i,investTypes[i],i == 0 ? true : false));
        }

        // The team popup has no staff tree until loadEmployees delivers one during a refresh.
        teamPopup = new EmployeeTreePopupWindow(activity, teamView);
        statusPopup = new FilterPopup(activity, statusView);
        statusPopup.setItems(busList);

        actionMenu = new BusinessMenuPopup(activity);
        customerMenu = new InvestButtonListPopupWindow(activity);

        companyAdapter = new InvestCompanyAdapter(getContext());
        listView.setAdapter(companyAdapter);

        // Created before the first refresh so that loadPage can clear and fill it.
        customers = new ArrayList<>();
        // Load-more stays off until the first successful load turns it on in loadPage. While page
        // is still -1, page + 1 would request page 0 a second time.
        refreshLayout.setEnableLoadMore(false);
        // The refresh runs through the OnRefreshListener that bindEvents attaches, which loads the
        // staff tree and page 0.
        refreshLayout.autoRefresh();
    }

    private void bindEvents(){

        teamLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hands the tapped company and the current staff filter to the popup, then shows
                // the popup at the bottom with searchButton as the anchor.
                customerMenu.setCustomerData((SimpleCustomerBean) companyAdapter.getItem(position), userId);
                customerMenu.showAtBottom(searchButton);
            }
        });

        customerMenu.setOnButtonClickListener(new InvestButtonListPopupWindow.OnInvestButtonClickListener() {
            @Override
            public void onItemSelected(String item) {
                Intent intent;
                // Dispatches on the label of the pressed button. A label not listed here does
                // nothing.
                switch (item){
                    case "添加新的招商机会":
                        Intent intentEdit = new Intent(activity, CreateInvestOppActivity.class);
                        // The company id is passed as an int. The new opportunity screen's result
                        // comes back under request code 1078.
                        intentEdit.putExtra(Consts.companyIdKey, customerMenu.getCustomer().getId().intValue());
                        intentEdit.putExtra("number", customerMenu.getCustomer().getAllNumber());
                        startActivityForResult(intentEdit, 1078);
                        break;
                    case "招商历程":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // The data extra is a comma-joined string of company id, session user and
                        // a section number (1 here, 2 and 5 below). It ends with 1 and the session
                        // user when the staff filter is 0, otherwise with 2 and the filtered user.
                        // For example, company 42, session user 7 and filter 9 give "42,7,1,2,9".
                        intent.putExtra("data", customerMenu.getCustomer().getId() + "," + SessionManager.userId + "," + 1 + "," + (userId == 0 ? 1 : 2) + "," + (userId == 0 ? SessionManager.userId: userId));
                        intent.putExtra("url", ApiUrls.getInvestBridgeUrl());
                        startActivity(intent);
                        break;
                    case "服务情况":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        intent.putExtra("data", customerMenu.getCustomer().getId() + "," + SessionManager.userId + "," + 2 + "," + (userId == 0 ? 1 : 2) + "," + (userId == 0 ? SessionManager.userId: userId));
                        intent.putExtra("url", ApiUrls.getInvestBridgeUrl());
                        startActivity(intent);
                        break;
                    case "业务历史":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // Same layout with section 5. The inverted test userId != 0 ? 2 : 1 yields
                        // the same values as the two cases above.
                        intent.putExtra("data", customerMenu.getCustomer().getId() + "," + SessionManager.userId + "," + 5 + "," + (userId != 0 ? 2 : 1) + "," + (userId == 0 ? SessionManager.userId: userId));
                        intent.putExtra("url", ApiUrls.getInvestBridgeUrl());
                        startActivity(intent);
                        break;
                    case "企业相关资料":
                        Intent relatedFilesIntent = new Intent(context, FirstRelatedFileListActivity.class);
                        relatedFilesIntent.putExtra(Consts.KEY_RELATED_ID, customerMenu.getCustomer().getId());
                        // isEo becomes true only when the session user id appears in the company's
                        // eoList. A null list leaves it false.
                        boolean isEo = false;
                        if(customerMenu.getCustomer().getEoList() != null){
                            for (Integer eo : customerMenu.getCustomer().getEoList()){
                                if(eo == SessionManager.userId){
                                    isEo = true;
                                    break;
                                }
                            }
                        }

                        relatedFilesIntent.putExtra(Consts.KEY_IS_EO, isEo);//是否是负责人
                        relatedFilesIntent.putExtra(Consts.KEY_LIST_TYPE, 1);
                        startActivity(relatedFilesIntent);
                        break;
                    case "企业信息":
                        Intent companyIntent = new Intent(context, B2bCompanyDetailActivity.class);
                        companyIntent.putExtra(Consts.companyIdKey, customerMenu.getCustomer().getId());
                        startActivity(companyIntent);
                        break;
                    case "人员信息":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // Only the company id and session user are sent here, to the staff info
                        // URL instead of the bridge URL.
                        intent.putExtra("data", customerMenu.getCustomer().getId( ) + "," + SessionManager.userId);
                        intent.putExtra("url", ApiUrls.getStaffInfoUrl());
                        startActivity(intent);
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads both the staff tree and the first page. The filters
                // stay as they are.
                loadEmployees();
                loadPage(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last one that loaded. page changes only on a
                // successful load, so a failed load-more retries the same index next time.
                loadPage(page + 1);
            }
        });
        actionMenu.setMenuListener(new BusinessMenuPopup.BusinessMenuListener() {
            @Override
            public void onMenuItemSelected(String item) {
                switch (item){
                    case "创建客户":
                        Intent intent = new Intent(activity, B2bCustomerCreateEditActivity.class);
                        intent.putExtra("isInvest", true);
                        // The created company comes back under request code 1083 and is handled
                        // together with 1094.
                        startActivityForResult(intent, 1083);
                        break;
                    case "授权他人":
                        Intent permissionIntent = new Intent(getContext(), BusinessPermissionEditActivity.class);
                        startActivity(permissionIntent);
                        break;
                    case "扫描名片":
                        // Both image routes ask for permissions at runtime first. A denial opens a
                        // prompt whose confirm button opens the app's system settings, and cancel
                        // just closes it.
                        DialogUtils.showImageSourceDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {

                                // Camera capture needs both the camera and the storage permission.
                                // RxPermissions emits a single true only when every requested
                                // permission is granted.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if(aBoolean){

                                                    Intent intent = IntentUtils.createCameraIntent(context);
                                                    // createCameraIntent may return null, and then
                                                    // nothing starts. The photo is read back in the 2002
                                                    // branch of onActivityResult.
                                                    if (intent != null) {
                                                        startActivityForResult(intent, 2002);
                                                    }
                                                } else {
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {

                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    Intent settingsIntent = IntentUtils.createAppSettingsIntent(context);
                                                                    startActivity(settingsIntent);
                                                                }
                                                            });
                                                }
                                            }
                                        });


                            }

                            @Override
                            public void onSelectImage() {

                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if(aBoolean){
                                                    Intent intent = IntentUtils.createPickImageIntent();
                                                    // The picked image comes back under request code
                                                    // 2001.
                                                    startActivityForResult(intent, 2001);
                                                }else{
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {

                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    Intent settingsIntent = IntentUtils.createAppSettingsIntent(context);
                                                                    startActivity(settingsIntent);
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
                }
            }
        });

        //员工选择回调
        teamPopup.setSelectListener(new EmployeeTreePopupWindow.OnEmployeeSelectListener() {
            @Override
            public void onEmployeeSelected(EmployeeSelectTreeBean item) {
                // Picking the staff member who is already selected does nothing. Otherwise the
                // label shows the name, or the default team label when the session user is picked,
                // and the list reloads from page 0.
                if(item.getUserId() != userId){
                    userId = item.getUserId();
                    teamView.setText(item.getUserId() != SessionManager.userId ? item.getName():"内部团队");
                    loadPage(0);
                }
            }
        });

        statusPopup.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean item) {
                // Reselecting the current status does nothing. Code 0 restores the default label,
                // and any other code shows the option's name.
                if(item.getCode() != statusCode){
                    statusCode = item.getCode();
                    statusView.setText(item.getCode() != 0 ? item.getName():"客户状态");

                    //状态切换为6时，员工重置为自己
                    if(statusCode == 6){
                        // Choosing status code 6 forces the staff filter back to the session user
                        // before the reload.
                        userId = (int) SessionManager.userId;
                        teamView.setText("内部团队");
                    }
                    loadPage(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.rl_customer_status:

                // Rebuilt on every open so that the check mark follows the current statusCode
                // instead of the initial first entry.
                List<KeyValueBean> dbusList = new ArrayList<>();
                for(int i=0;i<investTypes.length; i++){
                    dbusList.add(new KeyValueBean(i,investTypes[i],i == statusCode ? true : false));
                }

                statusPopup.showWithOptions(statusLayout, dbusList);
                break;
            case R.id.rl_internal_team:
                // The team popup receives the current status and staff filter to show the
                // selection state.
                teamPopup.showWithState(teamLayout, statusCode, userId);
                break;
            case R.id.iv_customer_search:

                intent = new Intent(activity, InvestmentCompanySearchActivity.class);
                // The search screen receives the current filters, and its result comes back under
                // request code 1095.
                intent.putExtra(Consts.KEY_STATUS_CODE, statusCode);
                intent.putExtra(Consts.KEY_USER_ID, userId);
                startActivityForResult(intent, 1095);
                break;
            case R.id.iv_title_menu:
                actionMenu.show(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Cancelled screens leave the filters and the list
        // unchanged.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1078:
                    // After a new opportunity is created, the filters switch to the session user
                    // and status code 2, and the returned company id is sent with the reload.
                    companyId = (Integer) data.getSerializableExtra(Consts.companyIdKey);
                    userId = (int) SessionManager.userId;
                    teamView.setText("内部团队");
                    statusView.setText("跟进中");
                    statusCode = 2;
                    loadPage(0);
                    break;
                case 1083:
                case 1094:
                    // The returned company's entry for the current business set decides the
                    // status: type 1 gives code 1, 2 gives 3, 4 gives 5, 5 gives 4 and 6 gives 2.
                    // Any other type, or no matching entry, keeps the current status, while the
                    // staff filter still resets to the session user.
                    companyId = data.getLongExtra(Consts.KEY_COMPANY_ID, 0);
                    B2bCompanyBean companyBean = data.getParcelableExtra("b2bCompanyBean");
                    List<OrgCompanyBusinessSet> businessSetList = companyBean.getOrgCompanyBusinessSetList();
                    for(OrgCompanyBusinessSet item: businessSetList){
                        // Set ids are compared with equals. Every matching entry is applied in
                        // list order, so a later match overrides an earlier one.
                        if(item.getBusinessSet().getId().equals(SessionManager.businessSetId)){
                            switch(item.getType()){
                                case 1:
                                    statusView.setText("目标客户");
                                    statusCode = 1;
                                    break;
                                case 2:
                                    statusView.setText("服务中");
                                    statusCode = 3;
                                    break;
                                case 4:
                                    statusView.setText("未牵手");
                                    statusCode = 5;
                                    break;
                                case 5:
                                    statusView.setText("曾经的");
                                    statusCode = 4;
                                    break;
                                case 6:
                                    statusView.setText("跟进中");
                                    statusCode = 2;
                                    break;
                            }
                        }
                    }
                    userId = (int) SessionManager.userId;
                    teamView.setText("内部团队");
                    loadPage(0);
                    break;
                case 1095:
                    // A company chosen in search resets both filters to their defaults, status 0
                    // and the session user, and its id is sent as updateCompanyId in the reload.
                    companyId = (Integer) data.getSerializableExtra(Consts.companyIdKey);
                    userId = (int) SessionManager.userId;
                    teamView.setText("内部团队");
                    statusView.setText("客户状态");
                    statusCode = 0;
                    loadPage(0);
                    break;

                case 2002:
                    // The photo file is decoded downsampled and saved again as a JPEG under the
                    // same file name before upload. The bitmap is recycled once written, and a
                    // failed decode or save skips the upload without a message.
                    Bitmap sampledBitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraImageFile.getAbsolutePath());
                    if (sampledBitmap != null) {
                        File downsizedImageFile = BitmapUtils2.saveAsJpeg(context, sampledBitmap, IntentUtils.cameraImageFile.getName());
                        sampledBitmap.recycle();
                        if (downsizedImageFile != null) {
                            uploadImage(downsizedImageFile);
                        }
                    }
                    break;
                case 2001:
                    // The picked image's Uri is decoded the same way and saved under the name that
                    // FileUtils resolves for it.
                    Bitmap b = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (b != null) {
                        File picFile = BitmapUtils2.saveAsJpeg(context, b, FileUtils.getFileName(context, data.getData()));
                        b.recycle();
                        if (picFile != null) {
                            uploadImage(picFile);
                        }
                    }
                    break;
            }
        }
    }

    public void loadPage(final int pageIndex){

        // Builds the query from the shared filters and sends it. The callbacks then update page,
        // the refresh layout state and the list.
        OrgCompanyQueryParaApp param = new OrgCompanyQueryParaApp();
        param.setPage(pageIndex);
        param.setSetId(SessionManager.businessSetId);
        param.setSize(pageSize);
        // statusCode is zero-based, while the request field is one higher. For example, status
        // index 2 is sent as 3.
        param.setStatus(statusCode + 1);
        // A pending companyId is sent once, and 0 is sent as null.
        param.setUpdateCompanyId(companyId != 0 ? companyId: null);
        param.setTeam(false);
        param.setUserId(userId);
        param.setUserSelf(true);
        param.setAuthorize(true);
        ApiRequests.queryOrgCompanies(activity, param, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                LoadingDialogUtil.dismiss();
                ListOrgCompanyPageBean bean = JsonUtils.fromJsonObject((JSONObject) json, ListOrgCompanyPageBean.class);
                // The pending company id is used up by this successful load.
                companyId = 0;
                // page is -1 only before the first success or after a 400 error, so load-more is
                // switched on at those points only.
                if(page == -1){

                    //首次加载成功后再打开
                    refreshLayout.setEnableLoadMore(true);
                }

                // Records the index just loaded, so the next load-more asks for pageIndex + 1.
                page = pageIndex;

                if (pageIndex == 0){

                    customers.clear();

                    // More pages exist while pageIndex is below (total - 1) / size with integer
                    // division. For example, total 65 and size 30 give 64 / 30 = 2, so pages 0 and
                    // 1 report more and page 2 is the last. Total 0 gives -1 / 30 = 0, so page 0
                    // reports no more data.
                    if(pageIndex < ((bean.getTotal() - 1)/bean.getSize())){
                        refreshLayout.finishRefresh();
                        // resetNoMoreData lifts an earlier end-of-list state, for example when a
                        // filter change produces a longer list.
                        refreshLayout.resetNoMoreData();
                    }else{

                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                }else{

                    if(pageIndex < ((bean.getTotal() - 1)/bean.getSize())){
                        refreshLayout.finishLoadMore();
                    }else{

                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Rows are appended after the clear above, so page 0 replaces the list and later
                // pages extend it.
                customers.addAll(bean.getList());
                companyAdapter.setData(customers);
            }

            @Override
            public void onError(VolleyError error) {

                LoadingDialogUtil.dismiss();
                // The refresh or load-more indicator is closed as failed. page and the list keep
                // their previous values.
                if(pageIndex == 0){
                    refreshLayout.finishRefresh(false);
                }else {

                    refreshLayout.finishLoadMore(false);
                }
                NetworkResponse response = error.networkResponse;
                // Only a 400 response with a body is parsed. Its JSON message is shown, the list
                // is emptied and paging goes back to -1 with load-more off, as at first start.
                // Other errors, or a body without a message field, leave the list untouched.
                if(response != null && response.statusCode == 400 && response.data != null){

                    try {
                        String info = new String(response.data);
                        JSONObject json = new JSONObject(info);
                        String message = json.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                        page = -1;
                        refreshLayout.setEnableLoadMore(false);
                        customers.clear();
                        companyAdapter.setData(customers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    //获取员工列表
    public void loadEmployees(){

        // On success, replaces the team popup's tree. A failure is ignored, and the popup keeps
        // any tree it already had.
        ApiRequests.getEmployeeTree(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                EmployeeSelectTreeBean employeeTree = JsonUtils.fromJsonObject((JSONObject) json, EmployeeSelectTreeBean.class);
                teamPopup.setRootEmployee(employeeTree);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void uploadImage(final File file) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", file);
        // The file size in bytes is substituted into the upload URL format.
        String url = String.format(ApiUrls.CARD_UPLOAD_URL, file.length());
        LoadingDialogUtil.showLoading(context);
        // The file goes into the multipart body under the key file, with its own name as the file
        // name.
        NetworkHelper.postMultipart(activity, url, map, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onError(String msg) {
                LoadingDialogUtil.dismiss();
                ToastUtil.show(activity, "图片上传失败");
                // On failure the downsized copy is deleted. On success it is kept, because its Uri
                // and path are passed to the next screen.
                file.delete();
            }

            @Override
            public void onSuccess(String result) {
                com.orhanobut.logger.Logger.d("data : " + result);
                LoadingDialogUtil.dismiss();
                Intent intent = new Intent(activity, ScanningInvestCompanyActivity.class);
                intent.putExtra(Consts.KEY_SCAN_RESULT, result);
                intent.putExtra(Consts.KEY_IMAGE_URI, Uri.fromFile(file));
                intent.putExtra(Consts.KEY_IMAGE_PATH, file.getPath());
                // The scan screen's result comes back under request code 1094 and is handled
                // together with 1083.
                startActivityForResult(intent, 1094);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    //广播接收器
    public class BusinessUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without an action are ignored.
            if(intent == null || intent.getAction() == null)return;

            String action = intent.getAction();

            switch (action) {
                case "businessListUpdate":
                    //刷新数据
                    companyId = 0;
                    // A list update drops any pending company id, then reloads page 0 with the
                    // current filters and refreshes the staff tree.
                    loadPage(0);
                    loadEmployees();
                    break;
                case "type_update":
                    // The title is read again from SessionManager.appCompanyName, so the session
                    // must be updated before this broadcast is sent.
                    titleView.setText(SessionManager.appCompanyName);
                    break;
            }

        }
    }
}
