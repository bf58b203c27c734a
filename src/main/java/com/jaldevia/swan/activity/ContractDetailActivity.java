/*
 * Shows one contract's details, its attachments and its approval progress. From here the user can
 * open or download attachments, view the process flow chart and process details, and start an
 * approval. onCreate reads the contract id, sets up the adapters and image viewer, and calls
 * loadContract, which fetches the contract and then starts two or four more requests whose
 * callbacks share expectedResponseCount and completedResponseCount. Only the callback that brings
 * the completed count up to the expected count calls renderContractInfo, which rebuilds every row
 * and list from the fields those requests filled. A successful return from the execute screen sets
 * voteSubmitted and reloads, and leaving the screen then reports RESULT_OK to the caller.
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
import android.util.Log;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ApprovalFileAdapter2;
import com.jaldevia.swan.adapter.ApprovalVotePersonAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.ApprovalHistoric;
import com.jaldevia.swan.json.ApprovalTask;
import com.jaldevia.swan.json.OppContractBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.StagePreFieldCheckRule;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.DividerDecoration;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractDetailActivity extends Activity {

    /**
     * Read from the intent in onCreate; used for the contract request and in every attachment URL,
     * both for viewing and for downloading.
     */
    private Long contractId;

    private LinearLayout itemContainer;

    private RecyclerView fileListView;

    private RecyclerView personListView;

    private LinearLayout personContainer;

    private TextView executeButton;

    private ImageView backButton;

    private TextView flowChartButton;

    private TextView viewDetailButton;

    private View splitLine;

    /**
     * Filled by loadContract before the follow-up requests start; renderContractInfo and the
     * detail and flow chart handlers read it, so they assume at least one contract load has
     * succeeded.
     */
    private OppContractBean contract;

    /**
     * Reset to null on each contract load and set only when the contract has a process instance;
     * while null the approver list stays hidden.
     */
    private ApprovalHistoric approvalHistoric;

    /**
     * Replaced as a whole by loadEmployees; used to turn task assignees and file owner ids into
     * employee names.
     */
    private List<ListEmployeeBean> employees = new ArrayList<>();

    /**
     * Set by loadOppTypes; renderContractInfo loops over it without a null check, so it must be
     * loaded before any render.
     */
    private List<OppType> oppTypes;

    private ApprovalFileAdapter2 fileAdapter;

    private ApprovalVotePersonAdapter personAdapter;

    private Activity activity;

    private Context context;

    /**
     * How many callbacks must succeed before rendering: 2 (employees and opportunity types), or 4
     * when the contract has a process instance and its task and history are fetched as well.
     */
    private int expectedResponseCount;

    /**
     * Incremented by each successful callback and reset to 0 at the start of every contract load.
     */
    private int completedResponseCount;

    /**
     * Turns true after the execute screen returns RESULT_OK and never goes back to false, so the
     * caller is told to refresh even if the user leaves much later.
     */
    private boolean voteSubmitted;

    /**
     * Set in the permission callback just before downloadFile runs, which reads its name and
     * second path.
     */
    private RequiredFileList selectedFile;

    /**
     * Shows the flow chart full screen; onBackPressed lets it consume the back key first.
     */
    private ImageWatcherHelper imageWatcher;

    /**
     * First task of the process instance, or null when there is none or the contract has no
     * process; its assignee decides the waiting message and whether the execute button shows.
     */
    private ApprovalTask approvalTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contract_detail);

        // The extra is cast to Long, so the launching screen must put a Long under Consts.idKey.
        contractId = (Long) getIntent().getSerializableExtra(Consts.idKey);

        context = this;
        activity = this;

        // Views must be bound before initWidgets attaches adapters, and initWidgets must create
        // fileAdapter before setListeners registers its child click listener on it.
        bindViews();
        initWidgets();
        setListeners();
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        itemContainer = findViewById(R.id.ll_item);
        fileListView = findViewById(R.id.rv_file_list);
        personContainer = findViewById(R.id.ll_person);
        personListView = findViewById(R.id.rv_person);
        executeButton = findViewById(R.id.tv_execute);
        viewDetailButton = findViewById(R.id.tv_view_detail);
        flowChartButton = findViewById(R.id.tv_flow_chart);
        splitLine = findViewById(R.id.view_split_line);
    }

    private void initWidgets() {
        // Built with false, and renderContractInfo also calls setEditable(false), so attachments
        // are read-only on this screen.
        fileAdapter = new ApprovalFileAdapter2(false);
        fileListView.setLayoutManager(new LinearLayoutManager(context));
        fileListView.setAdapter(fileAdapter);

        personAdapter = new ApprovalVotePersonAdapter();
        personListView.setLayoutManager(new LinearLayoutManager(context));
        // Half-dp dividers go between approver rows, with none after the last row.
        personListView.addItemDecoration(new DividerDecoration.Builder(context).setColor(R.color.color_ebebeb).setSize(DensityUtils.dpToPx(0.5f)).setSkipLast(true).build());
        personListView.setAdapter(personAdapter);

        // The loader bridges Glide to ImageWatcher: each Glide target event (ready, failed,
        // started) is passed to the ImageWatcher callback of the same name.
        imageWatcher = ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
            @Override
            public void load(Context context, Uri uri, ImageWatcher.LoadCallback loader) {
                // Memory and disk caching are both turned off, so each showing of the flow chart
                // downloads the image again instead of reusing an earlier copy.
                Glide.with(context).load(uri).apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        loader.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        loader.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        loader.onLoadStarted(placeholder);
                    }
                });
            }
        }).setTranslucentStatus(byc.imagewatcher.Utils.calcStatusBarHeight(context)).setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
            @Override
            public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView iv, int position, Uri uri, float level, int transformMode) {
                Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + level + "][" + transformMode + "]");
            }

            @Override
            public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {
                // The state listener only writes log lines; states 3 and 4 each get their own
                // debug message and all other states are ignored.
                if (state == 3) {
                    Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);
                } else if (state == 4) {
                    Log.d("TAG", "onStateChanged: 退出了查看大图");
                }
            }
        });

        // The first load starts here, after both adapters exist, because renderContractInfo fills
        // them.
        loadContract();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as onBackPressed, but without first offering the key to the image
                // viewer.
                setResult(voteSubmitted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
            }
        });

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made visible only when approvalTask matched the current user, so
                // approvalTask is non-null here; 1139 is the request code onActivityResult checks.
                Intent intent = new Intent(activity, ExecuteApprovalActivity.class);
                intent.putExtra(Consts.idKey, approvalTask.getId());
                startActivityForResult(intent, 1139);
            }
        });

        viewDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ApprovalProcessDetailActivity.class);
                // This button is only visible while the contract status is 2, when a process
                // instance has been loaded.
                intent.putExtra("processInstanceId", contract.getProcessInstanceId());
                intent.putExtra("processDefinitionId", contract.getProcessDefinitionId());

                startActivity(intent);
            }
        });

        flowChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Uri> images = new ArrayList<>();
                // The image URL is the base URL plus the process instance id; the single-image
                // list opens at index 0 on a white background.
                images.add(Uri.parse(ApiUrls.baseUrl + "/api/activiti-service/getProcessImg/" + contract.getProcessInstanceId()));

                imageWatcher.show(images, 0, getResources().getColor(R.color.white));
            }
        });

        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch(view.getId()) {
                    case R.id.ll_content:
                        // The item is required to be non-null, and the cast assumes the click came
                        // from a file row, not from a section header.
                        String fileName = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        String secondPath = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getSecondPath();

                        if (fileName != null) {
                            // For contract 42 and file "a.pdf" an empty second path gives baseUrl
                            // + "/file/opp-contract/42/a.pdf", while second path "x" gives
                            // ".../42/x/a.pdf"; downloadFile builds URLs the same way.
                            String fileUrl = TextUtils.isEmpty(secondPath) ?
                                    ApiUrls.baseUrl + "/file/opp-contract/" + contractId + "/" + fileName :
                                    ApiUrls.baseUrl + "/file/opp-contract/" + contractId + "/" + secondPath + "/" + fileName;

                            Intent intent = new Intent();

                            // The name is lowercased before each test, so for example "Plan.DOCX"
                            // still opens in OfficeDisplayActivity.
                            if (fileName.toLowerCase().endsWith(".ppt")
                                    || fileName.toLowerCase().endsWith(".pptx")
                                    || fileName.toLowerCase().endsWith(".doc")
                                    || fileName.toLowerCase().endsWith(".docx")
                                    || fileName.toLowerCase().endsWith(".xls")
                                    || fileName.toLowerCase().endsWith(".xlsx")) {
                                intent.setClass(context, OfficeDisplayActivity.class);
                            } else if (fileName.toLowerCase().endsWith(".png")
                                    || fileName.toLowerCase().endsWith(".jpg")
                                    || fileName.toLowerCase().endsWith(".jpeg")
                                    || fileName.toLowerCase().endsWith(".bmp")) {
                                intent.setClass(context, ImageDisplayActivity.class);
                            } else if (fileName.toLowerCase().endsWith(".pdf")) {
                                intent.setClass(context, PdfDisplayActivity.class);
                            } else if (fileName.toLowerCase().endsWith(".txt")) {
                                intent.setClass(context, TxtDisplayActivity.class);
                            } else {
                                // This break leaves the switch, so a file with any other
                                // extension, or with none, opens nothing.
                                break;
                            }

                            // Every viewer gets both the display name and the full download URL.
                            intent.putExtra(Consts.nameKey, fileName);
                            intent.putExtra(Consts.urlKey, fileUrl);

                            startActivity(intent);
                        }

                        break;
                    case R.id.iv_download:
                        // The confirmation names the file; position is final so the nested
                        // callbacks below can still read it.
                        String message = "是否要下载文件\""
                                + ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName() + "\"？";

                        DialogUtils.showConfirmDialogWithFlag(activity, message, new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // Storage permission is requested only after the user confirms,
                                // and the answer comes back through the Consumer.
                                com.tbruyelle.rxpermissions2.RxPermissions requester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);

                                requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            // The item is read again at the same position once
                                            // permission is granted and kept for downloadFile.
                                            selectedFile = (RequiredFileList) fileAdapter.getItem(position);
                                            downloadFile();
                                        } else {
                                            // When permission is refused, this prompt's confirm
                                            // option opens the system settings page for this app
                                            // so the permission can be granted there; cancel does
                                            // nothing.
                                            DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }, true);

                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the image viewer is showing it consumes the key and this screen stays open;
        // otherwise the screen finishes with the same result as the back button.
        if (!imageWatcher.handleBackPressed()) {
            setResult(voteSubmitted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Runs only after every expected response has arrived, and reads contract, oppTypes,
     * employees, approvalTask and approvalHistoric. The container is cleared first, so repeated
     * loads replace the rows instead of adding to them.
     */
    private void renderContractInfo() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        itemContainer.removeAllViews();

        View itemView = inflater.inflate(R.layout.view_other_info_item, itemContainer, false);

        TextView contentView = itemView.findViewById(R.id.tv_name);

        contentView.setText("合同状态");

        contentView = itemView.findViewById(R.id.tv_value);

        // Statuses 1 to 4 each map to a fixed label; any other value leaves the value view with
        // its layout default text.
        switch(contract.getStatus()) {
            case 1:
                contentView.setText("待审批");

                break;
            case 2:
                contentView.setText("正在审批");

                break;
            case 3:
                contentView.setText("审批通过");

                break;
            case 4:
                contentView.setText("审批失败");

                break;
        }

        itemContainer.addView(itemView);

        // Inflating with attach set to true adds the divider straight into the container, unlike
        // the item rows, which are added by hand.
        inflater.inflate(R.layout.view_half_dp_height_divider, itemContainer, true);

        itemView = inflater.inflate(R.layout.view_other_info_item, itemContainer, false);

        contentView = itemView.findViewById(R.id.tv_name);

        contentView.setText("合同编号");

        contentView = itemView.findViewById(R.id.tv_value);

        contentView.setText(contract.getSellerNumber());

        itemContainer.addView(itemView);

        inflater.inflate(R.layout.view_half_dp_height_divider, itemContainer, true);

        itemView = inflater.inflate(R.layout.view_other_info_item, itemContainer, false);

        contentView = itemView.findViewById(R.id.tv_name);

        contentView.setText("合同名称");

        contentView = itemView.findViewById(R.id.tv_value);

        contentView.setText(contract.getName());

        itemContainer.addView(itemView);

        // The type row and its divider are added only for the first opportunity type whose id
        // equals the contract's; with no match neither is added.
        for (OppType oppType : oppTypes) {
            if (oppType.getId().equals(contract.getOppTypeId())) {
                inflater.inflate(R.layout.view_half_dp_height_divider, itemContainer, true);

                itemView = inflater.inflate(R.layout.view_other_info_item, itemContainer, false);

                contentView = itemView.findViewById(R.id.tv_name);

                contentView.setText("项目类型");

                contentView = itemView.findViewById(R.id.tv_value);

                contentView.setText(oppType.getName());

                itemContainer.addView(itemView);

                break;
            }
        }

        inflater.inflate(R.layout.view_half_dp_height_divider, itemContainer, true);

        itemView = inflater.inflate(R.layout.view_other_info_item, itemContainer, false);

        contentView = itemView.findViewById(R.id.tv_name);

        contentView.setText("关联项目");

        contentView = itemView.findViewById(R.id.tv_value);

        // Falls back to a fixed placeholder text when the contract has no linked opportunity.
        contentView.setText(contract.getOpp() != null ? contract.getOpp().getName() : "无");

        itemContainer.addView(itemView);

        // Every action button is hidden on each render, and the status branches below show only
        // what applies, so buttons from an earlier load do not linger.
        flowChartButton.setVisibility(View.GONE);
        viewDetailButton.setVisibility(View.GONE);
        executeButton.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);

        // Status 1 adds just one message row and no buttons.
        if (contract.getStatus() == 1) {
            // 待审批

            inflater.inflate(R.layout.view_half_dp_height_divider, itemContainer, true);

            itemView = inflater.inflate(R.layout.view_opp_vote_info_item, itemContainer, false);

            ((TextView) itemView).setText("系统正等待您发起审批流程");

            itemContainer.addView(itemView);
        } else if (contract.getStatus() == 2) {
            // 正在审批

            flowChartButton.setVisibility(View.VISIBLE);
            viewDetailButton.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);

            // With status 2 but no task or no assignee, only the flow chart and detail buttons and
            // the split line appear, with no waiting message.
            if (approvalTask != null && approvalTask.getAssignee() != null) {
                inflater.inflate(R.layout.view_half_dp_height_divider, itemContainer, true);

                itemView = inflater.inflate(R.layout.view_opp_vote_info_item, itemContainer, false);

                for (ListEmployeeBean employee : employees) {
                    // An assignee starting with "role" is matched by role: the text after its
                    // first five characters is compared with each employee's role id, so "roleX7"
                    // matches role id 7. Any other assignee is compared with the employee id as a
                    // whole.
                    if (approvalTask.getAssignee().startsWith("role")) {
                        if (employee.getActivitiRoleId() != null
                                && employee.getActivitiRoleId().toString().equals(approvalTask.getAssignee().substring(5))) {
                            // Only the first matching employee decides the message, and the
                            // execute button appears only when that employee is the signed-in
                            // user.
                            if (employee.getUserId() == SessionManager.userId) {
                                ((TextView) itemView).setText("目前在等待您的审批");

                                executeButton.setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) itemView).setText(String.format("目前在等待%s的审批", employee.getName()));
                            }

                            break;
                        }
                    } else {
                        if (employee.getId().toString().equals(approvalTask.getAssignee())) {
                            if (employee.getUserId() == SessionManager.userId) {
                                ((TextView) itemView).setText("目前在等待您的审批");

                                executeButton.setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) itemView).setText(String.format("目前在等待%s的审批", employee.getName()));
                            }

                            break;
                        }
                    }
                }

                // If no employee matches, the row is still added and keeps its layout's default
                // text.
                itemContainer.addView(itemView);
            }
        }

        // The list mixes section headers, which are StagePreFieldCheckRule objects whose value
        // holds the title, with file entries; each header needs its own object.
        List<MultiItemEntity> files = new ArrayList<>();
        StagePreFieldCheckRule fileDivider = new StagePreFieldCheckRule();
        boolean bFirst;

        fileDivider.setValue("合同附件");

        // Three passes add types 1, 2 and 3 in that order. A header goes in only before the first
        // file of its type, so an empty group gets no header: types [2,1,2] give header 1, file,
        // header 2, file, file. Files with a null or other type are not listed.
        bFirst = true;

        if (contract.getFileList() != null) {
            for (RequiredFileList requiredFileList : contract.getFileList()) {
                if (requiredFileList.getType() != null && requiredFileList.getType() == 1) {
                    for (ListEmployeeBean employee : employees) {
                        // The owner name comes from the first employee whose user id equals the
                        // file's owner id; with no match personName is left as it was.
                        if (requiredFileList.getOwnerId().equals(employee.getUserId())) {
                            requiredFileList.setPersonName(employee.getName());
                            break;
                        }
                    }

                    if (bFirst) {
                        files.add(fileDivider);

                        bFirst = false;
                    }

                    files.add(requiredFileList);
                }
            }
        }

        fileDivider = new StagePreFieldCheckRule();

        fileDivider.setValue("审批附件");

        bFirst = true;

        if (contract.getFileList() != null) {
            for (RequiredFileList requiredFileList : contract.getFileList()) {
                if (requiredFileList.getType() != null && requiredFileList.getType() == 2) {
                    for (ListEmployeeBean employee : employees) {
                        if (requiredFileList.getOwnerId().equals(employee.getUserId())) {
                            requiredFileList.setPersonName(employee.getName());
                            break;
                        }
                    }

                    if (bFirst) {
                        files.add(fileDivider);

                        bFirst = false;
                    }

                    files.add(requiredFileList);
                }
            }
        }

        fileDivider = new StagePreFieldCheckRule();

        fileDivider.setValue("其他附件");

        bFirst = true;

        if (contract.getFileList() != null) {
            for (RequiredFileList requiredFileList : contract.getFileList()) {
                if (requiredFileList.getType() != null && requiredFileList.getType() == 3) {
                    for (ListEmployeeBean employee : employees) {
                        if (requiredFileList.getOwnerId().equals(employee.getUserId())) {
                            requiredFileList.setPersonName(employee.getName());
                            break;
                        }
                    }

                    if (bFirst) {
                        files.add(fileDivider);

                        bFirst = false;
                    }

                    files.add(requiredFileList);
                }
            }
        }

        // The list is made read-only and then replaced entirely with the new items.
        fileAdapter.setEditable(false);
        fileAdapter.setNewData(files);

        // Hidden by default and shown only when the history has at least one activity, even if
        // none of them end up matching an employee.
        personContainer.setVisibility(View.GONE);

        List<ListEmployeeBean> votedPersons = new ArrayList<>();

        if (approvalHistoric != null && approvalHistoric.getActivityList() != null && approvalHistoric.getActivityList().size() > 0) {
            personContainer.setVisibility(View.VISIBLE);

            for (ApprovalHistoric.Activity activity : approvalHistoric.getActivityList()) {
                // Only userTask activities that have an assignee are considered, in history order,
                // using the same role or id matching as the waiting message.
                if ("userTask".equals(activity.getActivityType()) && activity.getAssignee() != null) {
                    for (ListEmployeeBean employee : employees) {
                        if (activity.getAssignee().startsWith("role")) {
                            if (employee.getActivitiRoleId() != null
                                    && employee.getActivitiRoleId().toString().equals(activity.getAssignee().substring(5))) {
                                boolean isContained = false;

                                for (ListEmployeeBean _employee : votedPersons) {
                                    if (_employee.equals(employee)) {
                                        isContained = true;

                                        break;
                                    }
                                }

                                // The employees list holds one object per person, so a second
                                // activity for the same person would add that same object again;
                                // the JSON round trip makes a separate copy so the selected flag
                                // set next changes only this entry.
                                if (isContained) {
                                    employee = JsonUtils.fromJsonObject(JsonUtils.toJsonObject(employee, ListEmployeeBean.class), ListEmployeeBean.class);
                                }

                                // An activity with a non-empty end time marks its person as
                                // selected; a null or empty end time leaves them unselected.
                                employee.setSelected(!TextUtils.isEmpty(activity.getEndTime()));

                                votedPersons.add(employee);

                                // Only the first matching employee is added for each activity,
                                // even for a role shared by several people.
                                break;
                            }
                        } else {
                            if (employee.getId().toString().equals(activity.getAssignee())) {
                                boolean isContained = false;

                                for (ListEmployeeBean _employee : votedPersons) {
                                    if (_employee.equals(employee)) {
                                        isContained = true;

                                        break;
                                    }
                                }

                                if (isContained) {
                                    employee = JsonUtils.fromJsonObject(JsonUtils.toJsonObject(employee, ListEmployeeBean.class), ListEmployeeBean.class);
                                }

                                employee.setSelected(!TextUtils.isEmpty(activity.getEndTime()));

                                votedPersons.add(employee);

                                break;
                            }
                        }
                    }
                }
            }
        }

        // The approver list is shown outside vote mode, simply listing who is or was on the path.
        personAdapter.setVoteMode(false);
        personAdapter.setNewData(votedPersons);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to request 1139 does anything: it sets the flag and reloads so
        // the new approval state appears.
        if (RESULT_OK == resultCode) {
            switch(requestCode) {
                case 1139:
                    voteSubmitted = true;

                    loadContract();

                    break;
            }
        }
    }

    private void loadContract() {
        // The loading dialog shown here is dismissed by whichever callback completes the count, or
        // by any failing request.
        LoadingDialogUtil.showLoading(activity, "");

        // Load contract.
        ApiRequests.getContractById(activity, contractId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;

                contract = JsonUtils.fromJsonObject(jsonObject, OppContractBean.class);

                // The counts are reset before any follow-up request starts, so callbacks from this
                // load compare against fresh values.
                expectedResponseCount = 2;
                completedResponseCount = 0;

                // Load all employees.
                loadEmployees();

                // Load all opp types.
                loadOppTypes();

                // Cleared so that a reload, or a contract without a process instance, never
                // renders a task or history left over from before.
                approvalTask = null;
                approvalHistoric = null;

                if (contract.getProcessInstanceId() != null) {
                    loadApprovalTask();
                    loadApprovalHistory();

                    // Raising the count after starting the two requests relies on none of their
                    // callbacks running before this onSuccess returns; otherwise one could see 2
                    // of 2 and render before the task and history arrive.
                    expectedResponseCount += 2;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure nothing is rendered and whatever was shown before stays on screen.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void loadApprovalTask() {
        ApiRequests.getApprovalTask(activity, contract.getProcessInstanceId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                List<ApprovalTask> approvalTaskList = JsonUtils.fromJsonArray(jsonArray.toString(), ApprovalTask[].class);

                // Only the first task is used; an empty list leaves approvalTask null.
                approvalTask = approvalTaskList.isEmpty() ? null : approvalTaskList.get(0);

                // The pre-increment makes only the final successful callback render. If any
                // request fails, the count never reaches the expected value and this load renders
                // nothing.
                if (++completedResponseCount == expectedResponseCount) {
                    renderContractInfo();

                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void loadEmployees() {
        ApiRequests.getEmployee(activity, SessionManager.userId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                // Replaces the list, so names always come from the latest load.
                employees = JsonUtils.fromJsonArray(jsonArray.toString(), ListEmployeeBean[].class);

                if (++completedResponseCount == expectedResponseCount) {
                    renderContractInfo();

                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void loadApprovalHistory() {
        ApiRequests.getApprovalHistoric(activity, contract.getProcessInstanceId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;

                // Left null if this request fails, in which case the count is never reached and
                // nothing renders.
                approvalHistoric = JsonUtils.fromJsonObject(jsonObject, ApprovalHistoric.class);

                if (++completedResponseCount == expectedResponseCount) {
                    renderContractInfo();

                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void loadOppTypes() {
        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                // Must be set before rendering, since renderContractInfo loops over it.
                oppTypes = JsonUtils.fromJsonArray(jsonArray.toString(), OppType[].class);

                if (++completedResponseCount == expectedResponseCount) {
                    renderContractInfo();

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
     * Saves selectedFile into the app's download directory under a name not yet used there, shows
     * progress, and on success reports it and asks the system to scan the file. Nothing happens
     * when no directory is available.
     */
    private void downloadFile() {
        File dir = FileUtils.getDownloadDir(context);

        // The listing is taken once, before the name search, and every candidate name is checked
        // against it.
        if (null != dir) {
            // 获取当前目录已存在的文件
            String[] files = dir.list();

            // 为下载文件计算文件名
            String prototypeName = selectedFile.getName().substring(selectedFile.getName().lastIndexOf('/') + 1);

            // The local name keeps only the part after the last '/', then splits at the last dot:
            // "docs/report.pdf" gives "report" and ".pdf", while "readme" gives "readme" and an
            // empty suffix.
            int pos = prototypeName.lastIndexOf(".");
            String prefixName = pos < 0 ? prototypeName : prototypeName.substring(0, pos);
            String postfixName = pos < 0 ? "" : prototypeName.substring(pos);

            // Count 0 tries the plain name, then "report(1).pdf", "report(2).pdf" and so on, until
            // a name is missing from the listing.
            for (int count = 0;; ++count) {
                String filename;

                if (0 == count) {
                    filename = prototypeName;
                } else {
                    filename = prefixName + "(" + count + ")" + postfixName;
                }

                boolean isExist = false;

                for (String file : files) {
                    if (file.equals(filename)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    final File downloadFile = new File(dir, filename);

                    String fileUrl;

                    // Same URL rule as viewing, built from the full stored name, while the local
                    // file uses only its last segment.
                    if (TextUtils.isEmpty(selectedFile.getSecondPath())) {
                        fileUrl =  ApiUrls.baseUrl + "/file/opp-contract/" + contractId
                                + "/" + selectedFile.getName();
                    } else {
                        fileUrl =  ApiUrls.baseUrl + "/file/opp-contract/" + contractId
                                + "/" + selectedFile.getSecondPath() + "/" + selectedFile.getName();
                    }

                    com.orhanobut.logger.Logger.d((Object) ("downloadFile: fileUrl = " + fileUrl));

                    LoadingDialogUtil.showLoading(context, "");

                    NetworkHelper.downloadFile(activity, fileUrl, downloadFile, new NetworkHelper.TransferCallback() {
                        @Override
                        public void onError(String message) {
                            // 删除未下载完的文件
                            downloadFile.delete();

                            // The partly written file is deleted before the dialog closes, so a
                            // failed download leaves no file behind.
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onProgress(long total, long cur) {
                            // The dialog text is the whole-number percentage: 512 of 2048 bytes
                            // shows "25%".
                            LoadingDialogUtil.setLoadingMessage((int) Math.floor(cur * 1.0 / total * 100.0) + "%");
                        }

                        @Override
                        public void onSuccess(String response) {
                            LoadingDialogUtil.dismissLoading();

                            // After the success prompt, a media scan broadcast is sent so the
                            // system indexes the new file.
                            DialogUtils.showDownloadSuccess(context);

                            // 通知系统更新目录缓存
                            sendBroadcast(IntentUtils.getMediaScanIntent(context, downloadFile));
                        }
                    });

                    // Ends the name search once a download has been started under the first free
                    // name.
                    break;
                }
            }
        }
    }
}
