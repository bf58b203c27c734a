/*
 * Shows one approval record and lets the user act on it. onCreate binds views, sets up the
 * attachment and approver lists and an image viewer, then calls loadRecord. loadRecord fetches the
 * record and starts parallel requests for employees, form definition, open tasks and history. A
 * shared counter (expectedCount/loadedCount) lets whichever answer arrives last call renderDetail,
 * which builds the info rows, attachment sections and approver list and decides which buttons
 * show. Buttons open the edit, execute, process-detail and copy-to screens, or send withdraw and
 * urge requests. Attachments open in a viewer chosen by file extension, or download under a file
 * name that is not taken yet.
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

import com.android.volley.NetworkResponse;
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
import com.jaldevia.swan.json.ApproveProperty;
import com.jaldevia.swan.json.GeneralApproveRecord;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.StagePreFieldCheckRule;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ApiRequests.ResponseCallback;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.DividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDetailActivity extends Activity {

    /**
     * Both point to this instance once onCreate runs. Inside listeners and anonymous callbacks,
     * `this` would mean the callback object, so these fields are used there instead.
     */
    private Activity activity;
    private Context context;

    private ImageView backView;
    private TextView editView;
    private LinearLayout itemLayout;
    private RecyclerView fileListView;
    private LinearLayout personLayout;
    private RecyclerView personListView;

    private TextView withdrawView;
    private TextView viewDetailView;
    private TextView executeView;
    private TextView urgeView;

    /**
     * Comes from the launching intent. It is the key for the record-level requests (fetch, urge,
     * withdraw) and is handed to the edit and execute screens.
     */
    private Long approvalId;
    /**
     * Replaced as a whole by each successful fetch or copy-to save. renderDetail reads it without
     * a null check, so it must be set before the counter completes.
     */
    private GeneralApproveRecord record;
    /**
     * Taken from the record, or, when the record has none, from the first history entry in
     * loadInstanceId. Tasks, history and the process-detail screen all use it.
     */
    private String instanceId;
    private String definitionId;

    private ApprovalFileAdapter2 fileAdapter;
    private ApprovalVotePersonAdapter personAdapter;

    /**
     * Open tasks of the process instance. It is cleared at the start of each reload and then
     * replaced by a new list when loadApprovalTasks answers. An assignee is either an employee id
     * or the role form handled in renderDetail.
     */
    private List<ApprovalTask> tasks = new ArrayList<>();

    /**
     * Used to turn user ids, employee ids and role ids into names, and to find the entry for
     * SessionManager.userId.
     */
    private List<ListEmployeeBean> employees = new ArrayList<>();
    /**
     * Form definition. Its start form supplies the label and type for each key stored in the
     * record content.
     */
    private ApproveProperty property;
    /**
     * Stays null until loaded. renderDetail treats null as having no approvers to list.
     */
    private ApprovalHistoric historic;

    // Number of parallel requests to wait for; the detail is rendered once all have answered.
    private int expectedCount;
    /**
     * Reset to 0 at each reload. Only successful fan-out responses raise it, so a single failure
     * means the count never reaches expectedCount and that round never renders.
     */
    private int loadedCount;

    /**
     * Set when the download is confirmed. The permission answer arrives later, and downloadFile
     * reads the file from here.
     */
    private RequiredFileList pendingFile;

    /**
     * Becomes true once a child screen returns RESULT_OK. Both exit paths then report RESULT_OK to
     * the caller instead of RESULT_CANCELED.
     */
    private boolean resultOk;

    private ImageWatcherHelper imageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_detail);
        // The id extra is read as a Serializable and cast to Long, so the caller must put a Long,
        // not an int, under Consts.EXTRA_ID.
        approvalId = (Long) getIntent().getSerializableExtra(Consts.EXTRA_ID);
        context = this;
        activity = this;

        // The order matters. initViews uses the bound views and starts loadRecord. bindListeners
        // attaches a listener to fileAdapter, which only exists after initViews.
        bindViews();
        initViews();
        bindListeners();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        editView = (TextView) findViewById(R.id.tv_edit);
        itemLayout = (LinearLayout) findViewById(R.id.ll_item);
        fileListView = (RecyclerView) findViewById(R.id.rv_file_list);
        personLayout = (LinearLayout) findViewById(R.id.ll_person);
        personListView = (RecyclerView) findViewById(R.id.rv_person);
        withdrawView = (TextView) findViewById(R.id.tv_withdraw);
        viewDetailView = (TextView) findViewById(R.id.tv_view_detail);
        executeView = (TextView) findViewById(R.id.tv_execute);
        urgeView = (TextView) findViewById(R.id.tv_urge);
    }

    private void initViews() {
        // Holds a mixed list built in renderDetail: section header entries followed by the file
        // rows of that section.
        fileAdapter = new ApprovalFileAdapter2(true);
        fileListView.setLayoutManager(new LinearLayoutManager(context));
        fileListView.setAdapter(fileAdapter);

        personAdapter = new ApprovalVotePersonAdapter();
        personListView.setLayoutManager(new LinearLayoutManager(context));
        // Dividers between approver rows are half a dp, converted to pixels for the current screen
        // density.
        personListView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_ebebeb)
                .setSize(DensityUtils.dp2px(0.5f))
                .setSkipLast(false)
                .build());
        personListView.setAdapter(personAdapter);

        // Every image the watcher shows is fetched by Glide with both the memory cache and the
        // disk cache switched off. The Glide target forwards the started, ready and failed events
        // to the watcher's LoadCallback.
        imageWatcher = ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
            @Override
            public void load(Context context, Uri uri, final ImageWatcher.LoadCallback watchState) {
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                watchState.onResourceReady(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                watchState.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                watchState.onLoadStarted(placeholder);
                            }
                        });
            }
        }).setTranslucentStatus(byc.imagewatcher.Utils.calcStatusBarHeight(context))
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView originView, int position, Uri uri, float animatedValue, int mode) {
                        // Only logs the animation progress; it does not change any state.
                        Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + animatedValue + "][" + mode + "]");
                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {
                        // Only logs for the two states it checks; every other state value is
                        // ignored.
                        if (state == 3) {
                            Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);
                        } else if (state == 4) {
                            Log.d("TAG", "onStateChanged: 退出了查看大图");
                        }
                    }
                });

        // The record load starts only after both adapters exist, because renderDetail fills them.
        loadRecord();
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow reports the same result as onBackPressed, but it does not first
                // let the image watcher take the back action.
                setResult(resultOk ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen for this record. A RESULT_OK on request code 1146 makes
                // onActivityResult reload the record.
                Intent intent = new Intent(context, ApprovalCreateEditActivity.class);
                intent.putExtra(Consts.EXTRA_ID, approvalId);
                intent.putExtra("showButton", false);
                startActivityForResult(intent, 1146);
            }
        });

        withdrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. Cancelling does nothing; confirming sends the
                // withdraw request.
                DialogUtils.showConfirmDialog(context, "是否撤回审批?", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        withdraw();
                    }
                });
            }
        });

        viewDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the instance and definition ids from the most recent load.
                Intent intent = new Intent(activity, ApprovalProcessDetailActivity.class);
                intent.putExtra("processInstanceId", instanceId);
                intent.putExtra("processDefinitionId", definitionId);
                startActivity(intent);
            }
        });

        executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (ApiUrls.currentHost.equals(ApiUrls.altServerHost) && SessionManager.userId == 40) {
                    intent.setClass(activity, LeaderExecuteApprovalActivity.class);
                } else
                    intent.setClass(activity, ExecuteApprovalActivity.class);
                intent.putExtra(Consts.EXTRA_RECORD_ID, approvalId);
                // Finds the current user's employee entry, then the first open task assigned to
                // it. A role assignee matches the employee's activitiRoleId; any other assignee
                // must equal the employee id. The matching task id is sent with request code 1139.
                // If no task matches, the click does nothing.
                for (ListEmployeeBean employee : employees) {
                    if (employee.getUserId() == SessionManager.userId) {
                        for (ApprovalTask task : tasks) {
                            if (task.getAssignee().startsWith("role")) {
                                // substring(5) drops the four letters "role" and the one character
                                // after them. For example, "role_7" is compared with the role id
                                // "7".
                                if (employee.getActivitiRoleId() != null && employee.getActivitiRoleId().toString().equals(task.getAssignee().substring(5))) {
                                    intent.putExtra(Consts.EXTRA_ID, task.getId());
                                    startActivityForResult(intent, 1139);
                                    return;
                                }
                            } else {
                                if (employee.getId().toString().equals(task.getAssignee())) {
                                    intent.putExtra(Consts.EXTRA_ID, task.getId());
                                    startActivityForResult(intent, 1139);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });

        urgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before sending the urge request; cancelling does nothing.
                DialogUtils.showConfirmDialog(context, "是否发送催办?", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        sendUrge();
                    }
                });
            }
        });

        // Child-view clicks on a file row: ll_content opens the file in a viewer, and iv_download
        // downloads it.
        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_content: {
                        RequiredFileList file = (RequiredFileList) fileAdapter.getItem(position);
                        String fileName = file.getName();
                        String secondPath = file.getSecondPath();
                        Integer status = file.getStatus();
                        // Entries without a name, or with status 0, do nothing when tapped.
                        if (fileName == null || (status != null && status == 0))
                            return;
                        String filePath;
                        // The URL is baseUrl/name, or baseUrl/secondPath/name when a second path
                        // is set. For example, secondPath "attach" and name "a.pdf" give
                        // baseUrl/attach/a.pdf.
                        if (TextUtils.isEmpty(secondPath))
                            filePath = ApiUrls.baseUrl + "/" + fileName;
                        else
                            filePath = ApiUrls.baseUrl + "/" + secondPath + "/" + fileName;

                        // Extensions are matched in lower case, so "Plan.DOCX" goes to the office
                        // viewer. Any extension not listed returns without opening anything.
                        String lowerName = fileName.toLowerCase();
                        Intent intent = new Intent();
                        if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")
                                || lowerName.endsWith(".doc") || lowerName.endsWith(".docx")
                                || lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx"))
                            intent.setClass(context, OfficeDisplayActivity.class);
                        else if (lowerName.endsWith(".png") || lowerName.endsWith(".jpg")
                                || lowerName.endsWith(".jpeg") || lowerName.endsWith(".bmp"))
                            intent.setClass(context, ImageDisplayActivity.class);
                        else if (lowerName.endsWith(".pdf"))
                            intent.setClass(context, PdfDisplayActivity.class);
                        else if (lowerName.endsWith(".txt"))
                            intent.setClass(context, TxtDisplayActivity.class);
                        else
                            return;
                        // The viewer gets only the part after the last slash as its title, while
                        // the URL uses the full name.
                        intent.putExtra(Consts.EXTRA_NAME, fileName.substring(fileName.lastIndexOf('/') + 1));
                        intent.putExtra(Consts.EXTRA_FILE_URL, filePath);
                        startActivity(intent);
                        break;
                    }
                    case R.id.iv_download: {
                        final RequiredFileList file = (RequiredFileList) fileAdapter.getItem(position);
                        // Status 0 files and entries without a name cannot be downloaded either,
                        // same as in the open handler.
                        if (file.getName() == null || (file.getStatus() != null && file.getStatus() == 0))
                            return;
                        String fileName = file.getName();
                        // The dialog shows the name after its last slash, as the viewer title
                        // does.
                        String displayName = fileName.substring(file.getName().lastIndexOf('/') + 1);
                        String message = "是否要下载文件\"" + displayName + "\"？";
                        DialogUtils.showConfirmDialog(activity, message, new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Stored before the permission request, because the grant result
                                // arrives asynchronously through subscribe.
                                pendingFile = file;
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new io.reactivex.functions.Consumer() {
                                            @Override
                                            public void accept(Object granted) throws Exception {
                                                // The raw Consumer receives the grant result as an
                                                // Object, so it is cast to Boolean here.
                                                onPermissionResult((Boolean) granted);
                                            }

                                            public void onPermissionResult(Boolean result) {
                                                if (result) {
                                                    downloadFile();
                                                } else {
                                                    // When permission is denied, a dialog offers a
                                                    // settings button that opens this app's settings
                                                    // screen, built by IntentUtils.
                                                    String message = "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能";
                                                    DialogUtils.showConfirmDialogWithButtons(context, message, "取消", "设置", new PromptDialog.PromptListener() {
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
                        });

                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The image watcher gets the back press first. Only when it does not handle it does the
        // screen close, with the same result as the back arrow.
        if (!imageWatcher.handleBackPressed()) {
            setResult(resultOk ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Rebuilds the whole screen from record, property, employees, tasks and historic. It runs only
     * when the load counter completes, so all of these are current.
     */
    private void renderDetail() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Clearing first keeps a reload from stacking a second set of rows under the old ones.
        itemLayout.removeAllViews();
        View orderNoItem = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) orderNoItem.findViewById(R.id.tv_name)).setText("审批编号");
        ((TextView) orderNoItem.findViewById(R.id.tv_value)).setText(record.getNumber());
        itemLayout.addView(orderNoItem);

        // Each row after the first gets a divider, inflated straight into the layout because
        // attachToRoot is true.
        inflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View statusItem = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) statusItem.findViewById(R.id.tv_name)).setText("审批状态");
        // Status 1 to 4 map to pending, in progress, approved and failed. Any other value leaves
        // the value text as it was inflated.
        switch (record.getStatus()) {
            case 1:
                ((TextView) statusItem.findViewById(R.id.tv_value)).setText("待审批");
                break;
            case 2:
                ((TextView) statusItem.findViewById(R.id.tv_value)).setText("正在审批");
                break;
            case 3:
                ((TextView) statusItem.findViewById(R.id.tv_value)).setText("审批通过");
                break;
            case 4:
                ((TextView) statusItem.findViewById(R.id.tv_value)).setText("审批失败");
                break;
        }
        itemLayout.addView(statusItem);

        inflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View typeItem = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) typeItem.findViewById(R.id.tv_name)).setText("审批类型");
        ((TextView) typeItem.findViewById(R.id.tv_value)).setText(record.getDefinitionName());
        itemLayout.addView(typeItem);

        inflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View createdItem = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) createdItem.findViewById(R.id.tv_name)).setText("创建时间");
        ((TextView) createdItem.findViewById(R.id.tv_value)).setText(DateFormats.dateTimeFormat.format(CommonUtils.toDate(record.getCreatedDate())));
        itemLayout.addView(createdItem);

        // The initiator row is added only if some employee's userId equals the record's userId.
        // Otherwise the row is left out.
        for (ListEmployeeBean employee : employees) {
            if (record.getUserId().equals(employee.getUserId())) {
                inflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
                View initiatorItem = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
                ((TextView) initiatorItem.findViewById(R.id.tv_name)).setText("审批发起人");
                ((TextView) initiatorItem.findViewById(R.id.tv_value)).setText(employee.getName());
                itemLayout.addView(initiatorItem);
                break;
            }
        }

        try {
            // The content is a JSON array of key/value objects. Each key is looked up among the
            // start form fields. For example, {"key":"f1","value":"3"} with field f1 named "Days"
            // and typed "long" adds the row Days: 3. A parse error skips the rest of these rows,
            // but the render goes on.
            JSONArray value = new JSONArray(record.getContent());
            for (int i = 0; i < value.length(); i++) {
                JSONObject valueItem = value.optJSONObject(i);
                // Empty values and the literal text "null" are skipped. optString returns the text
                // "null" for a JSON null.
                if (valueItem == null || TextUtils.isEmpty(valueItem.optString("value")) || TextUtils.equals(valueItem.optString("value"), "null"))
                    continue;

                for (ApproveProperty.Form form : property.getStartForm()) {
                    if (!form.getId().equals(valueItem.optString("key")))
                        continue;

                    // Only fields typed enum, date, string or long add a row. Other types add
                    // nothing.
                    switch (form.getType()) {
                        case "enum":
                        case "date":
                        case "string":
                        case "long": {
                            inflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
                            View item = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
                            ((TextView) item.findViewById(R.id.tv_name)).setText(form.getName());
                            ((TextView) item.findViewById(R.id.tv_value)).setText(valueItem.optString("value"));
                            itemLayout.addView(item);
                            break;
                        }
                    }

                    // Stops at the first form field with a matching id, so one content entry adds
                    // at most one row.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        inflater.inflate(R.layout.view_half_dp_height_divider, itemLayout, true);
        View copyToItem = inflater.inflate(R.layout.view_other_info_item, itemLayout, false);
        ((TextView) copyToItem.findViewById(R.id.tv_name)).setText("抄送人");
        ((TextView) copyToItem.findViewById(R.id.tv_value)).setText(record.getCopyToName());
        // Only the initiator can change the copy-to person. The row gets an arrow and opens a
        // single-choice picker, preselected with the current copyToId. The choice comes back with
        // request code 1155.
        if (record.getUserId() == SessionManager.userId) {
            ((TextView) copyToItem.findViewById(R.id.tv_value)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_grey, 0);
            copyToItem.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SelectCcPersonActivity.class);
                    intent.putExtra("selected", record != null ? record.getCopyToId() : null);
                    intent.putExtra(Consts.EXTRA_SINGLE_CHOICE, true);
                    intent.putExtra(Consts.EXTRA_RETURN_RESULT, true);
                    startActivityForResult(intent, 1155);
                }
            });
        }
        itemLayout.addView(copyToItem);

        // Section headers are StagePreFieldCheckRule entries whose value is the title. Each header
        // is followed by the files of its type.
        List<MultiItemEntity> entities = new ArrayList<>();

        StagePreFieldCheckRule section = new StagePreFieldCheckRule();
        section.setValue("审批发起附件");
        if (record.getFileList() != null) {
            // isTitleAdded is true until the header has been added. The header goes in once, just
            // before the first type 1 file, so a section with no files shows no header.
            boolean isTitleAdded = true;
            for (RequiredFileList approveDateRequireFile : record.getFileList()) {
                if (approveDateRequireFile.getType() == null || approveDateRequireFile.getType() != 1)
                    continue;

                // Sets the owner's name on the record's own file objects, in place, so the adapter
                // can show who added each file.
                for (ListEmployeeBean employee : employees) {
                    if (approveDateRequireFile.getOwnerId().equals(employee.getUserId())) {
                        approveDateRequireFile.setPersonName(employee.getName());
                        break;
                    }
                }

                if (isTitleAdded) {
                    entities.add(section);
                    isTitleAdded = false;
                }

                entities.add(approveDateRequireFile);
            }
        }

        // Same pass as above for type 2 files. A file with any other type, or none, appears in
        // neither section.
        section = new StagePreFieldCheckRule();
        section.setValue("审批意见附件");
        if (record.getFileList() != null) {
            boolean isTitleAdded = true;
            for (RequiredFileList approveDateRequireFile : record.getFileList()) {
                if (approveDateRequireFile.getType() == null || approveDateRequireFile.getType() != 2)
                    continue;

                for (ListEmployeeBean employee : employees) {
                    if (approveDateRequireFile.getOwnerId().equals(employee.getUserId())) {
                        approveDateRequireFile.setPersonName(employee.getName());
                        break;
                    }
                }

                if (isTitleAdded) {
                    entities.add(section);
                    isTitleAdded = false;
                }

                entities.add(approveDateRequireFile);
            }
        }

        // Sets the file list to read-only before giving it the new data.
        fileAdapter.setEditable(false);
        fileAdapter.setNewData(entities);

        // The approver panel stays hidden unless the history has at least one activity.
        personLayout.setVisibility(View.GONE);
        List<ListEmployeeBean> selectedEmployees = new ArrayList<>();
        if (historic != null && historic.getActivityList() != null && historic.getActivityList().size() > 0) {
            personLayout.setVisibility(View.VISIBLE);

            ListEmployeeBean item;
            // Each userTask activity that has an assignee adds one row, for the first employee who
            // matches it. For a role assignee this is the first employee holding that role.
            for (ApprovalHistoric.Activity activity : historic.getActivityList()) {
                if ("userTask".equals(activity.getActivityType()) && activity.getAssignee() != null) {
                    for (ListEmployeeBean employee : employees) {
                        // an assignee is either an employee id or "role" followed by a role id
                        if (activity.getAssignee().startsWith("role")) {
                            if (employee.getActivitiRoleId() != null && employee.getActivitiRoleId().toString().equals(activity.getAssignee().substring(5))) {
                                boolean exists = false;
                                for (ListEmployeeBean selectedEmployee : selectedEmployees) {
                                    if (selectedEmployee.equals(employee)) {
                                        exists = true;
                                        break;
                                    }
                                }
                                // An employee who appears in more than one step is copied through
                                // a JSON round trip. That way setSelected on the later row does
                                // not change the earlier one. For example, a finished step and a
                                // pending step for the same person give one selected row and one
                                // unselected row.
                                item = exists ? JsonUtils.fromJson(JsonUtils.toJson(employee, ListEmployeeBean.class), ListEmployeeBean.class) : employee;
                                // A row is selected when its activity has an end time, meaning
                                // that step has been completed.
                                item.setSelected(!TextUtils.isEmpty(activity.getEndTime()));
                                selectedEmployees.add(item);
                                break;
                            }
                        } else if (employee.getId().toString().equals(activity.getAssignee())) {
                            boolean exists = false;
                            for (ListEmployeeBean selectedEmployee : selectedEmployees) {
                                if (selectedEmployee.equals(employee)) {
                                    exists = true;
                                    break;
                                }
                            }
                            item = exists ? JsonUtils.fromJson(JsonUtils.toJson(employee, ListEmployeeBean.class), ListEmployeeBean.class) : employee;
                            item.setSelected(!TextUtils.isEmpty(activity.getEndTime()));
                            selectedEmployees.add(item);
                            break;
                        }
                    }
                }
            }
        }
        personAdapter.setVoteMode(false);
        personAdapter.setNewData(selectedEmployees);

        // Every button is hidden first, so visibility left over from an earlier render does not
        // carry into this one.
        editView.setVisibility(View.GONE);
        withdrawView.setVisibility(View.GONE);
        viewDetailView.setVisibility(View.GONE);
        executeView.setVisibility(View.GONE);
        urgeView.setVisibility(View.GONE);

        switch (record.getStatus()) {
            case 2: {
                boolean show = true;
                viewDetailView.setVisibility(View.VISIBLE);

                if (SessionManager.userId == record.getUserId()) {
                    for (ApprovalTask task : tasks) {
                        // While in progress, the initiator sees edit if any open task's name
                        // begins with the initiator prefix. Otherwise the initiator sees urge.
                        if (task.getName().startsWith("发起人")) {
                            editView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    if (editView.getVisibility() == View.GONE)
                        urgeView.setVisibility(View.VISIBLE);

                    // Withdraw shows only while no approver row is selected, that is, while no
                    // step has an end time. One finished step hides it.
                    for (ListEmployeeBean employee : personAdapter.getData()) {
                        if (employee.isSelected()) {
                            show = false;
                            break;
                        }
                    }
                    if (show)
                        withdrawView.setVisibility(View.VISIBLE);
                }

                // Execute shows when any open task resolves, by role or by employee id, to the
                // current user. The loop stops at the first such task.
                for (ApprovalTask task : tasks) {
                    if (task.getAssignee() != null) {
                        for (ListEmployeeBean employee : employees) {
                            if (task.getAssignee().startsWith("role")) {
                                if (employee.getActivitiRoleId() != null && employee.getActivitiRoleId().toString().equals(task.getAssignee().substring(5))) {
                                    if (employee.getUserId() == SessionManager.userId)
                                        executeView.setVisibility(View.VISIBLE);
                                    break;
                                }
                            } else {
                                if (employee.getId().toString().equals(task.getAssignee())) {
                                    if (employee.getUserId() == SessionManager.userId)
                                        executeView.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }

                    if (executeView.getVisibility() == View.VISIBLE)
                        break;
                }

                break;
            }
            // Approved and failed records only offer the process detail. Pending (status 1) shows
            // no buttons at all.
            case 4:
            case 3:
                viewDetailView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are handled. 1155 applies the chosen copy-to person and saves it.
        // 1139 and 1146 reload the record. Every handled case sets resultOk.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1155:
                    resultOk = true;
                    // The picker must return the id as a Long extra and the name as a String
                    // extra.
                    record.setCopyToId((Long) data.getSerializableExtra(Consts.EXTRA_ID));
                    record.setCopyToName(data.getStringExtra(Consts.EXTRA_NAME));
                    saveCopyTo();
                    break;
                case 1139:
                case 1146:
                    resultOk = true;
                    loadRecord();
                    break;
            }
        }
    }

    private void loadRecord() {
        // The loading dialog stays up until the last fan-out response renders the screen or any
        // request fails.
        LoadingDialogUtil.show(activity, "");
        ApiRequests.getApproveById(activity, approvalId, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject responseJson = (JSONObject) response;
                record = JsonUtils.fromJsonObject(responseJson, GeneralApproveRecord.class);
                definitionId = record.getDefinitionId();
                instanceId = record.getInstanceId();

                // employees and property always count as 2. With an instance id, tasks and history
                // add 2, for 4 in total. Without one, loadInstanceId counts as well, so 3 are
                // added, for 5 in total.
                expectedCount = 2;
                loadedCount = 0;
                loadEmployees();
                loadProperty(definitionId);

                // Clearing tasks and history here stops stale data from an earlier load from being
                // rendered if this round's requests answer in a different order.
                tasks.clear();
                historic = null;
                if (instanceId != null) {
                    expectedCount += 2;
                    loadApprovalTasks();
                    loadHistoric();
                } else {
                    expectedCount += 3;
                    loadInstanceId(record.getId());
                }
            }

            @Override
            public void onError(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // For a 400 reply with a body, the server's "message" field is shown as a toast. A
                // body that does not parse is only logged. Every error closes the loading dialog.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String data = new String(response.data);
                        JSONObject result = new JSONObject(data);
                        String message = result.getString("message");
                        ToastUtil.show(activity, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LoadingDialogUtil.dismiss();
            }
        });
    }

    private void loadInstanceId(Long recordId) {
        // The instance id is the "id" of the first entry of the returned array. An empty array
        // closes the dialog without rendering, so the screen keeps its earlier content.
        ApiRequests.getApprovalHistory(activity, recordId, 4, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray responseJson = (JSONArray) response;
                if (responseJson.length() > 0) {
                    instanceId = responseJson.optJSONObject(0).optString("id");
                    // This counts before tasks and history are started, so it can never be the
                    // final response. The final one is always a later callback.
                    loadedCount++;
                    loadApprovalTasks();
                    loadHistoric();
                } else
                    LoadingDialogUtil.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    private void loadApprovalTasks() {
        ApiRequests.getApprovalTask(activity, instanceId, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray responseJson = (JSONArray) response;
                // Replaces the list object instead of filling the one that was cleared.
                tasks = JsonUtils.fromJsonArray(responseJson.toString(), ApprovalTask[].class);

                loadedCount++;
                // The same check appears in each fan-out callback, so whichever one arrives last
                // renders, in any order.
                if (loadedCount == expectedCount) {
                    renderDetail();
                    LoadingDialogUtil.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure leaves the counter short, so this round never renders.
                LoadingDialogUtil.dismiss();
            }
        });
    }

    private void loadEmployees() {
        ApiRequests.getEmployeeList(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray responseJson = (JSONArray) response;
                // Replaced as a whole. renderDetail and the execute handler both search this list.
                employees = JsonUtils.fromJsonArray(responseJson.toString(), ListEmployeeBean[].class);

                loadedCount++;
                if (loadedCount == expectedCount) {
                    renderDetail();
                    LoadingDialogUtil.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    private void loadHistoric() {
        ApiRequests.getApprovalHistoric(activity, instanceId, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject responseJson = (JSONObject) response;
                // Only this success callback sets historic. Until it does, the reset in loadRecord
                // leaves it null.
                historic = JsonUtils.fromJsonObject(responseJson, ApprovalHistoric.class);

                loadedCount++;
                if (loadedCount == expectedCount) {
                    renderDetail();
                    LoadingDialogUtil.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    private void loadProperty(String definitionId) {
        ApiRequests.getApproveProperty(activity, definitionId, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject responseJson = (JSONObject) response;
                // renderDetail iterates getStartForm without a null check, so every load needs
                // this response.
                property = JsonUtils.fromJsonObject(responseJson, ApproveProperty.class);

                loadedCount++;
                if (loadedCount == expectedCount) {
                    renderDetail();
                    LoadingDialogUtil.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    /**
     * Sends the whole record with the updated copy-to fields. The record returned by the server
     * then drives the same reload fan-out as loadRecord.
     */
    private void saveCopyTo() {
        LoadingDialogUtil.show(context, null);
        ApiRequests.saveApproveRecord(activity, record, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject responseJson = (JSONObject) response;
                record = JsonUtils.fromJsonObject(responseJson, GeneralApproveRecord.class);
                definitionId = record.getDefinitionId();
                instanceId = record.getInstanceId();

                // Same counting as in loadRecord: 4 responses with an instance id, 5 without.
                expectedCount = 2;
                loadedCount = 0;
                loadEmployees();
                loadProperty(definitionId);

                tasks.clear();
                historic = null;
                if (instanceId != null) {
                    expectedCount += 2;
                    loadApprovalTasks();
                    loadHistoric();
                } else {
                    expectedCount += 3;
                    loadInstanceId(record.getId());
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    /**
     * On success only a toast is shown. The record is not reloaded.
     */
    private void sendUrge() {
        LoadingDialogUtil.showDefault(context);
        ApiRequests.urgeApprovalById(activity, approvalId, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject responseJson = (JSONObject) response;
                ToastUtil.show(context, "催办成功");
                LoadingDialogUtil.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    /**
     * On success the screen closes at once with RESULT_OK, whatever the value of resultOk.
     */
    private void withdraw() {
        LoadingDialogUtil.showDefault(context);
        ApiRequests.withdrawApprovalById(activity, approvalId, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject responseJson = (JSONObject) response;
                LoadingDialogUtil.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismiss();
            }
        });
    }

    private void downloadFile() {
        // If there is no download directory, nothing happens, and no dialog or message is shown.
        File rootDir = FileUtils.getDownloadDir(context);
        if (rootDir != null) {
            String[] names = rootDir.list();
            // Only the part after the last slash is used as the local file name.
            String fileName = pendingFile.getName().substring(pendingFile.getName().lastIndexOf('/') + 1);
            int lastDotIndex = fileName.lastIndexOf(".");
            // A name without a dot gets an empty extension, so the numbering is appended at the
            // end of the name.
            if (lastDotIndex < 0)
                lastDotIndex = fileName.length();
            String name = fileName.substring(0, lastDotIndex);
            String extension = fileName.substring(lastDotIndex);
            // pick a file name that does not exist yet: name(1).ext, name(2).ext, ...
            int increment = 0;
            // Tries the plain name, then name(1).ext, name(2).ext and so on. If a.txt and a(1).txt
            // already exist, the download is saved as a(2).txt.
            while (true) {
                if (increment != 0)
                    fileName = name + "(" + increment + ")" + extension;

                boolean exists = false;
                for (String item : names) {
                    if (item.equals(fileName)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists)
                    break;

                increment++;
            }

            final File target = new File(rootDir, fileName);

            // The URL is built the same way as when opening a file: baseUrl, then the optional
            // second path, then the full name.
            String fileUrl;
            if (TextUtils.isEmpty(pendingFile.getSecondPath()))
                fileUrl = ApiUrls.baseUrl + "/" + pendingFile.getName();
            else
                fileUrl = ApiUrls.baseUrl + "/" + pendingFile.getSecondPath() + "/" + pendingFile.getName();
            com.orhanobut.logger.Logger.d((Object) ("downloadFile: fileUrl = " + fileUrl));

            LoadingDialogUtil.show(context, "");
            NetworkHelper.downloadFile(activity, fileUrl, target, new NetworkHelper.TransferCallback() {
                @Override
                public void onProgress(long total, long amount) {
                    // The percentage is rounded down. For example, 512 of 2048 bytes shows "25%".
                    LoadingDialogUtil.setMessage((int) Math.floor(1.0 * amount / total * 100) + "%");
                }

                @Override
                public void onError(String message) {
                    // The partly written file is deleted, so a failed download leaves nothing
                    // behind under that name.
                    target.delete();
                    LoadingDialogUtil.dismiss();
                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialogUtil.dismiss();
                    DialogUtils.notifyDownloadComplete(context);
                    // Sends the broadcast that IntentUtils builds for the saved file.
                    sendBroadcast(IntentUtils.getMediaScanIntent(context, target));
                }
            });
        }
    }
}
