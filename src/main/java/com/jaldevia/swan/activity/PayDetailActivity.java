/*
 * Shows one payment request, loaded by the id in the launching intent: its fields as label/value
 * rows, its attachments grouped by type, who it is waiting on, and who has handled it so far.
 * onCreate finds the views, sets up the adapters (which also starts loadPayDetail) and then
 * registers the click handlers. loadPayDetail fetches the pay and then starts the employee
 * request, plus the approval task and history requests when the pay has a process instance. Each
 * success bumps the shared loadCount, and the callback that brings it to expectedLoads calls
 * showPayInfo, which rebuilds every row and list from these fields. Executing an approval returns
 * through request code 1139, which sets executed and reloads; leaving the screen reports RESULT_OK
 * only if that happened.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ApprovalFileAdapter2;
import com.jaldevia.swan.adapter.ApprovalVotePersonAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ApprovalHistoric;
import com.jaldevia.swan.json.ApprovalTask;
import com.jaldevia.swan.json.InvestPayBean;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.StagePreFieldCheckRule;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.DividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain Activity screen whose state is all held in the fields below; showPayInfo reads them, and
 * the load callbacks and the click handlers write them.
 */
public class PayDetailActivity extends Activity {

    /**
     * Container for the label/value rows; it is emptied and refilled on every showPayInfo call.
     */
    private LinearLayout itemLayout;
    private RecyclerView fileListView;
    private LinearLayout personLayout;
    private RecyclerView personListView;
    private TextView executeView;
    private TextView viewDetailView;
    private TextView flowChartView;
    private View splitLineView;
    private ImageView backView;

    private Activity activity;
    private Context context;

    // 请款单id
    private Long payId;
    // 请款单
    private InvestPayBean investPay;
    // 请款单审批任务，如果为审批中状态，可用于找到审批任务id
    private ApprovalTask approvalTask;
    // 员工列表
    private List<ListEmployeeBean> employees = new ArrayList<>();

    /**
     * Holds header entries and file entries in one list, in the order showPayInfo builds it.
     */
    private ApprovalFileAdapter2 fileAdapter;
    private ApprovalVotePersonAdapter personAdapter;
    /**
     * Set only once the storage permission is granted, right before downloadFile reads it.
     */
    private RequiredFileList selectedFile;
    // 大图查看
    private ImageWatcherHelper imageWatcher;
    // 审批历史
    private ApprovalHistoric approvalHistoric;
    // 是否先前执行过审批
    private boolean executed;

    /**
     * Each instance keeps its own counts, so another instance loading does not affect them.
     */
    private int expectedLoads;
    /**
     * Incremented by each successful load callback and reset to 0 in loadPayDetail; showPayInfo
     * runs only when it equals expectedLoads.
     */
    private int loadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);

        // The id arrives as a Serializable extra and is cast to Long; it is used in the pay
        // request and in every file URL built here.
        payId = (Long) getIntent().getSerializableExtra(Consts.idKey);
        // Both fields point at this activity; callbacks use them instead of an outer-class
        // reference.
        context = activity = this;

        // Order matters: initViews must run first because setupAdapters attaches adapters to the
        // RecyclerViews it finds, and setListeners must come after setupAdapters because it
        // registers a child-click listener on fileAdapter.
        initViews();
        setupAdapters();
        setListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        itemLayout = (LinearLayout) findViewById(R.id.ll_item);
        fileListView = (RecyclerView) findViewById(R.id.rv_file_list);
        personLayout = (LinearLayout) findViewById(R.id.ll_person);
        personListView = (RecyclerView) findViewById(R.id.rv_person);
        executeView = (TextView) findViewById(R.id.tv_execute);
        viewDetailView = (TextView) findViewById(R.id.tv_view_detail);
        flowChartView = (TextView) findViewById(R.id.tv_flow_chart);
        splitLineView = findViewById(R.id.view_split_line);
    }

    private void setupAdapters() {
        // The file list is read-only here; showPayInfo also calls setEditable(false) before it
        // sets new data.
        fileAdapter = new ApprovalFileAdapter2(false);
        fileListView.setLayoutManager(new LinearLayoutManager(context));
        fileListView.setAdapter(fileAdapter);

        personAdapter = new ApprovalVotePersonAdapter();
        personListView.setLayoutManager(new LinearLayoutManager(context));
        // Draws a half-dp color_ebebeb divider between person rows, sized in pixels for the
        // current screen density.
        personListView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_ebebeb).setSize(DensityUtils.dp2px(.5f)).setSkipLast(false).build());
        personListView.setAdapter(personAdapter);

        // The watcher shows the process flow chart full screen when flowChartView is clicked. Its
        // loader fetches through Glide with the memory cache skipped and no disk cache, so each
        // open downloads the diagram again and shows the current process state.
        imageWatcher =
                ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, Uri uri, final ImageWatcher.LoadCallback loader) {
                        Glide.with(context).load(uri).apply(new RequestOptions()
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawableload, @Nullable Transition<? super Drawable> transition) {
                                // Each Glide target callback is passed unchanged to the watcher's
                                // LoadCallback, so the watcher tracks load start, success and
                                // failure itself.
                                loader.onResourceReady(drawableload);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                loader.onLoadFailed(placeholder);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable errorDrawable) {
                                loader.onLoadStarted(errorDrawable);
                            }
                        });
                    }
                }).setTranslucentStatus(byc.imagewatcher.Utils.calcStatusBarHeight(context)).setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher watcher, ImageView view, int position, Uri uri, float animatedValue, int state) {
                        com.orhanobut.logger.Logger.d("onStateChangeUpdate [" + position + "][" + uri + "][" + animatedValue + "][" + state + "]", new Object[0]);
                    }

                    @Override
                    public void onStateChanged(ImageWatcher watcher, int position, Uri uri, int state) {
                        // State changes are only logged; nothing on this screen reacts to them.
                        if (state == 3) {
                            com.orhanobut.logger.Logger.d((Object) ("onStateChanged: 点击了图片 [" + position + "]" + uri));
                        } else if (state == 4) {
                            com.orhanobut.logger.Logger.d((Object) "onStateChanged: 退出了查看大图");
                        }
                    }
                });

        // The first load starts here, after both adapters exist, so showPayInfo can fill them
        // whenever the responses arrive.
        loadPayDetail();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK only if an approval was completed from this screen (executed is set in
                // onActivityResult), otherwise RESULT_CANCELED; onBackPressed uses the same rule.
                setResult(executed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
            }
        });

        executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ExecuteApprovalActivity.class);
                // executeView is made visible only in showPayInfo's status 2 branch, where
                // approvalTask has been loaded and its assignee resolved to the current user.
                intent.putExtra(Consts.idKey, approvalTask.getId());
                // Request code 1139 is the one onActivityResult matches to mark the approval done
                // and reload.
                startActivityForResult(intent, 1139);
            }
        });

        viewDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toDetails = new Intent(activity, ApprovalProcessDetailActivity.class);
                // Both process ids come straight from the loaded pay; the detail screen gets them
                // under these literal keys.
                toDetails.putExtra("processInstanceId", investPay.getProcessInstanceId());
                toDetails.putExtra("processDefinitionId", investPay.getProcessDefinitionId());
                startActivity(toDetails);
            }
        });

        flowChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Uri> uriList = new ArrayList<>();
                // Builds the diagram URL from the process instance id, e.g. instance "abc" gives
                // baseUrl + "/api/activiti-service/getProcessImg/abc". It is shown as a one-item
                // list starting at index 0 on a white background.
                uriList.add(Uri.parse(
                        ApiUrls.baseUrl + "/api/activiti-service/getProcessImg/" + investPay.getProcessInstanceId()
                ));
                imageWatcher.show(uriList, 0, getResources().getColor(R.color.white));
            }
        });

        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Two children of a file row are clickable: the download icon asks to save the
                // file, and the content area opens it in a viewer.
                switch (view.getId()) {
                    case R.id.iv_download:
                        // The confirmation names the file; requireNonNull throws if the adapter
                        // has no item at this position.
                        String message = "是否要下载文件\"" + ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName() + "\"？";
                        DialogUtils.showConfirmDialog(activity, message, new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {
                            }

                            // Confirming asks for WRITE_EXTERNAL_STORAGE through RxPermissions,
                            // which emits a single Boolean that is passed to onPermissionResult.
                            @Override
                            public void onConfirm() {
                                // 授权文件读写权限
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new io.reactivex.functions.Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onPermissionResult((Boolean) o);
                                            }

                                            public void onPermissionResult(Boolean result) {
                                                if (result) {
                                                    // The item is read again at grant time from the
                                                    // position captured by the click, then handed to
                                                    // downloadFile through the selectedFile field.
                                                    selectedFile = (RequiredFileList) fileAdapter.getItem(position);
                                                    downloadFile();
                                                } else {
                                                    // 未授予权限，提示前往设置中开启
                                                    DialogUtils.showCustomConfirmDialog(context,
                                                            "在设置-应用-钻时日历-权限中开启相应权限"
                                                                    + "，以正常使用下载文件功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {

                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    // 跳转到权限管理页
                                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        });
                        break;
                    case R.id.ll_content:
                        // The name and optional secondPath make up the file's server path below
                        // the pay id.
                        String name = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        String secondPath = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getSecondPath();
                        // A file with no name opens nothing.
                        if (name != null) {
                            String url;
                            // URL example for payId 42 and name "a.pdf": with an empty secondPath
                            // it is baseUrl + "/file/invest-pay/42/a.pdf"; with secondPath "s" it
                            // is ".../42/s/a.pdf". downloadFile builds the same path.
                            if (TextUtils.isEmpty(secondPath)) {
                                url = ApiUrls.baseUrl + "/file/invest-pay/" + payId + "/" + name;
                            } else {
                                url = ApiUrls.baseUrl + "/file/invest-pay/" +
                                        payId + "/" + secondPath + "/" + name;
                            }
                            Intent intent = new Intent();
                            // The viewer is chosen by the lower-cased extension, so "Report.PDF"
                            // opens PdfDisplayActivity and "deck.pptx" opens
                            // OfficeDisplayActivity.
                            if (name.toLowerCase().endsWith(".ppt")
                                    || name.toLowerCase().endsWith(".pptx")
                                    || name.toLowerCase().endsWith(".doc")
                                    || name.toLowerCase().endsWith(".docx")
                                    || name.toLowerCase().endsWith(".xls")
                                    || name.toLowerCase().endsWith(".xlsx")) {
                                intent.setClass(context, OfficeDisplayActivity.class);
                            } else if (name.toLowerCase().endsWith(".png")
                                    || name.toLowerCase().endsWith(".jpg")
                                    || name.toLowerCase().endsWith(".jpeg")
                                    || name.toLowerCase().endsWith(".bmp")) {
                                intent.setClass(context, ImageDisplayActivity.class);
                            } else if (name.toLowerCase().endsWith(".pdf")) {
                                intent.setClass(context, PdfDisplayActivity.class);
                            } else if (name.toLowerCase().endsWith(".txt")) {
                                intent.setClass(context, TxtDisplayActivity.class);
                            } else {
                                // This break leaves the switch, so any extension not listed opens
                                // nothing and no intent is started.
                                break;
                            }
                            intent.putExtra(Consts.nameKey, name);
                            intent.putExtra(Consts.urlKey, url);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the full-screen image viewer if it is open; only when the
        // viewer does not consume it does the screen finish with the same result rule as the back
        // icon.
        if (!imageWatcher.handleBackPressed()) {
            setResult(executed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Rebuilds the whole screen from investPay, approvalTask, employees and approvalHistoric. The
     * load callbacks call it only once every expected request has succeeded, and for status 2 it
     * reads approvalTask, which those requests set.
     */
    private void showPayInfo() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Clearing first lets a reload after an approval replace the rows instead of appending a
        // second set.
        itemLayout.removeAllViews();

        View statusView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) statusView.findViewById(R.id.tv_name)).setText("支出状态");
        // Status values 1 to 4 map to the four labels; any other value leaves tv_value with the
        // text it has in the layout.
        switch (investPay.getStatus()) {
            case 1:
                ((TextView) statusView.findViewById(R.id.tv_value)).setText("待审批");
                break;
            case 2:
                ((TextView) statusView.findViewById(R.id.tv_value)).setText("正在审批");
                break;
            case 3:
                ((TextView) statusView.findViewById(R.id.tv_value)).setText("审批通过");
                break;
            case 4:
                ((TextView) statusView.findViewById(R.id.tv_value)).setText("审批失败");
                break;
        }
        itemLayout.addView(statusView);

        // Every row after the first is preceded by a divider that is inflated straight into
        // itemLayout (attachToRoot true), while the row itself is inflated detached and added with
        // addView.
        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View contractNumberView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) contractNumberView.findViewById(R.id.tv_name)).setText("合同编号");
        ((TextView) contractNumberView.findViewById(R.id.tv_value)).setText(investPay.getContractNumber());
        itemLayout.addView(contractNumberView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View contractNameView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) contractNameView.findViewById(R.id.tv_name)).setText("合同名称");
        ((TextView) contractNameView.findViewById(R.id.tv_value)).setText(investPay.getContractName());
        // The contract name becomes a blue link to ContractDetailActivity only when the pay
        // carries an oppContractId.
        if (investPay.getOppContractId() != null) {
            ((TextView) contractNameView.findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.color_3399ff));
            contractNameView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContractDetailActivity.class);
                    intent.putExtra(Consts.idKey, investPay.getOppContractId());
                    startActivity(intent);
                }
            });
        }
        itemLayout.addView(contractNameView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View contractBasisView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) contractBasisView.findViewById(R.id.tv_name)).setText("付款依据");
        ((TextView) contractBasisView.findViewById(R.id.tv_value)).setText(investPay.getContractBasis());
        itemLayout.addView(contractBasisView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View payConditionView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) payConditionView.findViewById(R.id.tv_name)).setText("已付款情况");
        ((TextView) payConditionView.findViewById(R.id.tv_value)).setText(investPay.getPayCondition());
        itemLayout.addView(payConditionView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View reqPaymentView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) reqPaymentView.findViewById(R.id.tv_name)).setText("本次付款金额");
        ((TextView) reqPaymentView.findViewById(R.id.tv_value)).setText(investPay.getAmount().toPlainString());
        itemLayout.addView(reqPaymentView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View companyView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) companyView.findViewById(R.id.tv_name)).setText("收款单位名称");
        ((TextView) companyView.findViewById(R.id.tv_value)).setText(investPay.getCompanyName());
        itemLayout.addView(companyView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View companyAccountView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) companyAccountView.findViewById(R.id.tv_name)).setText("收款单位账号");
        ((TextView) companyAccountView.findViewById(R.id.tv_value)).setText(investPay.getBankAccount());
        itemLayout.addView(companyAccountView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View bankView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) bankView.findViewById(R.id.tv_name)).setText("开户银行");
        ((TextView) bankView.findViewById(R.id.tv_value)).setText(investPay.getBankName());
        itemLayout.addView(bankView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View payPositionView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) payPositionView.findViewById(R.id.tv_name)).setText("汇入地点");
        ((TextView) payPositionView.findViewById(R.id.tv_value)).setText(investPay.getPayPosition());
        itemLayout.addView(payPositionView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View ownerView = layoutInflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) ownerView.findViewById(R.id.tv_name)).setText("负责人");
        ((TextView) ownerView.findViewById(R.id.tv_value)).setText(investPay.getUserName());
        itemLayout.addView(ownerView);

        // All four action views are hidden first and then shown again by status, so a reload after
        // an approval also removes buttons that no longer apply.
        flowChartView.setVisibility(View.GONE);
        viewDetailView.setVisibility(View.GONE);
        executeView.setVisibility(View.GONE);
        splitLineView.setVisibility(View.GONE);

        // A pay that has not been submitted only gets a note saying the system is waiting for the
        // user to start the approval process.
        if (investPay.getStatus() == 1) {
            layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
            View assigneeView;
            assigneeView = layoutInflater.inflate(R.layout.view_opp_vote_info_item, itemLayout, false);
            ((TextView) assigneeView).setText("系统正等待您发起审批流程");
            itemLayout.addView(assigneeView);
        } else if (investPay.getStatus() == 2) {
            flowChartView.setVisibility(View.VISIBLE);
            viewDetailView.setVisibility(View.VISIBLE);
            splitLineView.setVisibility(View.VISIBLE);

            // The assignee takes two forms: a string starting with "role" is matched by dropping
            // its first five characters and comparing the rest with each employee's
            // activitiRoleId, e.g. "role_7" matches role id 7; any other string is compared with
            // the employee id. The first matching employee decides the text, and the execute
            // button appears only if that employee's userId is the logged-in user's.
            if (approvalTask.getAssignee() != null) {
                layoutInflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
                View assigneeView;
                assigneeView = layoutInflater.inflate(R.layout.view_opp_vote_info_item, itemLayout, false);
                for (ListEmployeeBean employee : employees) {
                    if (approvalTask.getAssignee().startsWith("role")) {
                        if (employee.getActivitiRoleId() != null &&
                                employee.getActivitiRoleId().toString().equals(approvalTask.getAssignee().substring(5))) {
                            if (employee.getUserId() == SessionManager.userId) {
                                ((TextView) assigneeView).setText("目前在等待您的审批");
                                executeView.setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) assigneeView).setText(String.format("目前在等待%s的审批", employee.getName()));
                            }
                            break;
                        }
                    } else {
                        if (employee.getId().toString().equals(approvalTask.getAssignee())) {
                            if (employee.getUserId() == SessionManager.userId) {
                                ((TextView) assigneeView).setText("目前在等待您的审批");
                                executeView.setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) assigneeView).setText(String.format("目前在等待%s的审批", employee.getName()));
                            }
                            break;
                        }
                    }
                }
                // If no employee matches, the assignee row is still added, showing the text it has
                // in the layout.
                itemLayout.addView(assigneeView);
            }
        }

        // 文件信息
        List<MultiItemEntity> fileItems = new ArrayList<>();
        // Set to 1 at the start of each group and cleared when the first matching file is added,
        // so each header appears once, just above its first file, and a group with no files gets
        // no header.
        int headerPending;
        // 合同扫描件

        StagePreFieldCheckRule contractScanHeader = new StagePreFieldCheckRule();
        contractScanHeader.setValue("已签署合同扫描件");
        // The file list is scanned three times, once each for types 1, 2 and 3, giving scans,
        // approval files, then other files, in list order within each group. Files with a null or
        // different type are not shown. Each shown file gets the name of the employee whose userId
        // equals its ownerId.
        if (investPay.getFileList() != null) {
            headerPending = 1;
            for (RequiredFileList investPayFile : investPay.getFileList()) {
                if (investPayFile.getType() != null && investPayFile.getType() == 1) {
                    for (ListEmployeeBean employee : employees) {
                        if (investPayFile.getOwnerId().equals(employee.getUserId())) {
                            investPayFile.setPersonName(employee.getName());
                            break;
                        }
                    }
                    if (headerPending == 1) {
                        headerPending = 0;
                        fileItems.add(contractScanHeader);
                    }
                    fileItems.add(investPayFile);
                }
            }
        }
        // 审批附件
        StagePreFieldCheckRule approvalFileHeader = new StagePreFieldCheckRule();
        approvalFileHeader.setValue("审批附件");
        if (investPay.getFileList() != null) {
            headerPending = 1;
            for (RequiredFileList investPayFile : investPay.getFileList()) {
                if (investPayFile.getType() != null && investPayFile.getType() == 2) {
                    for (ListEmployeeBean employee : employees) {
                        if (investPayFile.getOwnerId().equals(employee.getUserId())) {
                            investPayFile.setPersonName(employee.getName());
                            break;
                        }
                    }
                    if (headerPending == 1) {
                        headerPending = 0;
                        fileItems.add(approvalFileHeader);
                    }
                    fileItems.add(investPayFile);
                }
            }
        }
        // 其他附件
        StagePreFieldCheckRule otherFileHeader = new StagePreFieldCheckRule();
        otherFileHeader.setValue("其他附件");
        if (investPay.getFileList() != null) {
            headerPending = 1;
            for (RequiredFileList investPayFile : investPay.getFileList()) {
                if (investPayFile.getType() != null && investPayFile.getType() == 3) {
                    for (ListEmployeeBean employee : employees) {
                        if (investPayFile.getOwnerId().equals(employee.getUserId())) {
                            investPayFile.setPersonName(employee.getName());
                            break;
                        }
                    }
                    if (headerPending == 1) {
                        headerPending = 0;
                        fileItems.add(otherFileHeader);
                    }
                    fileItems.add(investPayFile);
                }
            }
        }

        fileAdapter.setEditable(false);
        // setNewData replaces the adapter contents, so a reload does not repeat entries.
        fileAdapter.setNewData(fileItems);

        // The person section stays hidden unless the history has at least one activity.
        personLayout.setVisibility(View.GONE);
        List<ListEmployeeBean> personList = new ArrayList<>();
        if (approvalHistoric != null
                && approvalHistoric.getActivityList() != null
                && approvalHistoric.getActivityList().size() > 0) {
            personLayout.setVisibility(View.VISIBLE);
            for (ApprovalHistoric.Activity activity : approvalHistoric.getActivityList()) {
                // Only user tasks with an assignee count, resolved to an employee by the same
                // role/id rules as the current assignee. An employee already in the list is added
                // again as a JSON copy, so each entry keeps its own selected flag; setting the
                // flag on the shared object would change the earlier entry too.
                if ("userTask".equals(activity.getActivityType())
                        && activity.getAssignee() != null) {
                    for (ListEmployeeBean employee : employees) {
                        if (activity.getAssignee().startsWith("role")) {
                            if (employee.getActivitiRoleId() != null &&
                                    employee.getActivitiRoleId().toString().equals(activity.getAssignee().substring(5))) {
                                boolean exist = false;
                                for (ListEmployeeBean bean : personList) {
                                    if (bean.equals(employee)) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if (exist) {
                                    employee = JsonUtils.fromJsonObject(JsonUtils.toJsonObject(employee, ListEmployeeBean.class), ListEmployeeBean.class);
                                }
                                // selected marks a task that has an end time, i.e. one this person
                                // has finished.
                                employee.setSelected(!TextUtils.isEmpty(activity.getEndTime()));
                                personList.add(employee);
                                break;
                            }
                        } else {
                            if (employee.getId().toString().equals(activity.getAssignee())) {
                                boolean exist = false;
                                for (ListEmployeeBean bean : personList) {
                                    if (bean.equals(employee)) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if (exist) {
                                    employee = JsonUtils.fromJsonObject(JsonUtils.toJsonObject(employee, ListEmployeeBean.class), ListEmployeeBean.class);
                                }
                                employee.setSelected(!TextUtils.isEmpty(activity.getEndTime()));
                                personList.add(employee);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Vote mode is switched off, so the list is only shown here.
        personAdapter.setVoteMode(false);
        personAdapter.setNewData(personList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the execute screen counts; any other result keeps the current
        // data.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1139:
                    executed = true;
                    loadPayDetail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the loading dialog and fetches the pay. On success it resets the counters, clears the
     * task and history from any earlier load so showPayInfo cannot use old values, and starts the
     * dependent requests. On error the dialog is closed and whatever is already shown stays.
     */
    private void loadPayDetail() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getPayById(activity, payId,
                new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject resObj = (JSONObject) response;
                        investPay = JsonUtils.fromJsonObject(resObj, InvestPayBean.class);

                        // Counts the requests that must finish before showPayInfo runs. The
                        // employee list always counts as one, and a pay with a process instance
                        // adds the task and history requests for a total of 3. The counter
                        // belongs to this instance of the screen.
                        expectedLoads = 1;
                        loadCount = 0;
                        loadEmployees();
                        // expectedLoads reaches its final value of 1 or 3 only after these
                        // requests are started; each callback compares loadCount with
                        // expectedLoads at the time it runs.
                        approvalTask = null;
                        approvalHistoric = null;
                        if (investPay.getProcessInstanceId() != null) {
                            loadApprovalTask();
                            loadApprovalHistoric();
                            expectedLoads += 2;
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
    }

    private void loadApprovalTask() {
        ApiRequests.getApprovalTask(activity, investPay.getProcessInstanceId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray resArr = (JSONArray) response;
                List<ApprovalTask> list = JsonUtils.fromJsonArray(resArr.toString(), ApprovalTask[].class);
                // Only the first returned task is used; its id and assignee drive the execute
                // button and the waiting row.
                approvalTask = list.get(0);
                loadCount++;
                // Whichever load finishes last renders, e.g. with a process instance expectedLoads
                // is 3, and the history, employee and task replies may come in any order; the
                // third increment makes loadCount 3 and that callback calls showPayInfo.
                if (loadCount == expectedLoads) {
                    showPayInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request does not count, so loadCount never reaches expectedLoads for
                // this load and showPayInfo does not run; only the dialog is closed.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void loadEmployees() {
        ApiRequests.getEmployeeList(activity,
                new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONArray resArr = (JSONArray) response;
                        // The list is replaced, not merged; both the assignee lookup and the file
                        // owner names read it.
                        employees = JsonUtils.fromJsonArray(resArr.toString(), ListEmployeeBean[].class);
                        loadCount++;
                        if (loadCount == expectedLoads) {
                            showPayInfo();
                            LoadingDialogUtil.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
    }

    private void loadApprovalHistoric() {
        ApiRequests.getApprovalHistoric(activity, investPay.getProcessInstanceId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject resObj = (JSONObject) response;
                approvalHistoric = JsonUtils.fromJsonObject(resObj, ApprovalHistoric.class);
                loadCount++;
                if (loadCount == expectedLoads) {
                    showPayInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Saves selectedFile into the app's download directory under a name that is not yet taken,
     * shows the progress as a percentage, and has the media scanner index the file once it is
     * saved. Nothing happens if the download directory is null.
     */
    private void downloadFile() {
        File directory = FileUtils.getDownloadDir(context);
        if (directory != null) {
            // The directory is listed once; every candidate name below is checked against this
            // snapshot.
            String[] fileNames = directory.list();

            // 检测重名文件
            String fileName = selectedFile.getName()
                    .substring(selectedFile.getName().lastIndexOf('/') + 1);
            // The split keeps the dot in the suffix, e.g. "plan.pdf" gives prefix "plan" and
            // suffix ".pdf".
            int suffixIndex = fileName.lastIndexOf(".");
            // 无扩展名时整个文件名作为前缀
            if (suffixIndex < 0) {
                suffixIndex = fileName.length();
            }
            String prefix = fileName.substring(0, suffixIndex);
            String suffix = fileName.substring(suffixIndex);

            // Round 0 tries the plain name and round i tries prefix(i)suffix, e.g. if plan.pdf and
            // plan(1).pdf exist the file is saved as plan(2).pdf. The loop only ends at the break
            // after a free name starts a download.
            for (int i = 0; true; i++) {
                boolean exist = false;
                if (i != 0) {
                    fileName = prefix + "(" + i + ")" + suffix;
                }

                for (String name : fileNames) {
                    if (name.equals(fileName)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // 本地待保存的文件
                    final File file = new File(directory, fileName);
                    // 构建下载地址
                    String fileUrl;
                    // The remote URL uses the full stored name and the optional secondPath, the
                    // same way the content click builds its viewer URL.
                    if (TextUtils.isEmpty(selectedFile.getSecondPath())) {
                        fileUrl = ApiUrls.baseUrl + "/file/invest-pay/" + payId + "/" + selectedFile.getName();
                    } else {
                        fileUrl = ApiUrls.baseUrl + "/file/invest-pay/"
                                + payId + "/" + selectedFile.getSecondPath() + "/" + selectedFile.getName();
                    }
                    com.orhanobut.logger.Logger.d((Object) ("downloadFile: fileUrl = " + fileUrl));

                    // 显示下载进度
                    LoadingDialogUtil.showLoading(context, "");
                    // 下载
                    NetworkHelper.downloadFile(activity, fileUrl, file,
                            new NetworkHelper.TransferCallback() {
                                @Override
                                public void onProgress(long totalByteSize, long currentByteSize) {
                                    // Percent is rounded down, e.g. 512 of 2048 bytes gives 25%.
                                    LoadingDialogUtil.setLoadingMessage(
                                            (int) Math.floor(currentByteSize * 1.0 / totalByteSize * 100)
                                                    + "%");
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // A failed transfer removes the partial file so that it does
                                    // not take up the name for a later attempt.
                                    file.delete();
                                    LoadingDialogUtil.dismissLoading();
                                }

                                @Override
                                public void onSuccess(String message) {
                                    LoadingDialogUtil.dismissLoading();
                                    DialogUtils.showDownloadSuccess(context);
                                    // 通知系统扫描该文件
                                    sendBroadcast(IntentUtils.getMediaScanIntent(context, file));
                                }
                            });
                    // Ends the name search; one download is started per call.
                    break;
                }
            }
        }
    }
}
