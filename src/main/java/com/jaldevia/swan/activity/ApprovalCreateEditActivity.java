/*
 * Runs an Android screen that creates or edits a general approval record whose form comes from a
 * server-side definition, then either saves it or saves it and starts its approval process. Create
 * and edit modes both fire three parallel requests: the definition list, the chosen definition's
 * form property and the employee list. Each success increments loadCount, and the one that reaches
 * loadTarget calls renderForm. renderForm inflates a divider plus a row for each start-form entry,
 * fills values from the record's JSON content and rebuilds the linkage maps that the pickers and
 * updateDependentFields read. When ApiUrls.currentHost equals dedicatedServerHost, applyTypeRule
 * and setFormFieldsVisibility also switch groups of "form_" rows by id prefix and set
 * documentType. Save and start both run validateForm, collectFormData and saveRecord; saveRecord
 * either finishes or calls startApproval, while attachments flow through the file chooser,
 * uploadFile and the paired fileList and fileAdapter.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ApprovalFileAdapter2;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.ApproveProperty;
import com.jaldevia.swan.json.DepartmentBean;
import com.jaldevia.swan.json.GeneralApproveRecord;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ArithUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ConfirmDialog2;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick dispatches by view id for the back icon, type
 * selector, copy-to selector, upload, delete, save and start views. Field rows built at run time
 * get anonymous listeners in renderForm instead.
 */
public class ApprovalCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * It is 3 on first load and 1 after the user switches definition, when only the form property
     * is refetched.
     */
    private int loadTarget;//渲染表单前需要完成的请求数
    /**
     * Both context and activity are set to this in onCreate and are used interchangeably by
     * dialogs, requests and the anonymous listeners. They are null until onCreate runs.
     */
    private Context context;
    private Activity activity;
    /**
     * Comes from the intent extra "showButton", default true. When false, the start view is hidden
     * and so is the delete view in edit mode, leaving only save.
     */
    private boolean showButton;
    /**
     * Reset to 0 whenever a new batch of loads begins. renderForm runs only when this equals
     * loadTarget exactly, so a failed request, which never increments it, leaves the form
     * unrendered.
     */
    private int loadCount;//已完成的请求数
    /**
     * A non-null value selects edit mode. It is read as a Serializable Long under Consts.idKey and
     * is also formatted into the upload URL, with 0 used while creating.
     */
    private Long recordId;
    /**
     * Holds the id of the definition in use. It comes from the intent when creating, from the
     * loaded record when editing, and is replaced when the user picks another definition in
     * showDefinitionPicker.
     */
    private String definitionId;
    /**
     * Compared against fixed literal names throughout the class to choose per-definition behavior,
     * such as default copy-to contacts, the leave-day count and the field-group rules.
     */
    private String definitionName;//审批名称
    /**
     * Holds the primary copy-to contact id. It is set by applyDefaultCopyTo, by the loaded record,
     * or by the result of the copy-to picker (request code 1155).
     */
    private Long copyToId;
    private String copyToName;
    /**
     * Sent as copyToId2. Only applyDefaultCopyTo or the loaded record set it, and no view on this
     * screen displays or edits it.
     */
    private Long secondCopyToId;
    /**
     * Starts at 1 for a new record and is overwritten by the loaded record's status.
     * collectFormData writes it back without change.
     */
    private Integer status = 1;
    /**
     * Stays null while creating until collectFormData builds one. After each successful save it is
     * replaced by the server's returned copy, so a non-null id marks a record that already exists.
     */
    private GeneralApproveRecord approveRecord;
    /**
     * Form description of the current definition. The order of getStartForm fixes the order of
     * rows in contentLayout, which the index-based lookups depend on.
     */
    private ApproveProperty approveProperty;
    /**
     * Stays null until loadDefinitions succeeds, and onClick opens the type picker only when it is
     * non-null.
     */
    private List<MapVar> definitionList;
    /**
     * Attachments sent with the record. Upload, delete and renderForm keep it in step with the
     * adapter's data, and the delete handler removes from both lists at the same position.
     */
    private List<RequiredFileList> fileList;
    private ApprovalFileAdapter2 fileAdapter;
    /**
     * Loaded by loadEmployees. It is used by the employee pickers, by the owner-list multi-select
     * and by the name-to-id lookups in collectFormData and saveRecord.
     */
    private List<ListEmployeeBean> employees;
    /**
     * Loaded lazily the first time a department row is tapped, then reused by later taps.
     */
    private List<DepartmentBean> departments;
    /**
     * Lets an employee row whose expression ties it to a department field find that department
     * row's current text, which filters the employee list.
     */
    private Map<String, TextView> departmentViews;//部门字段id 及添加的控件id集合
    /**
     * Keyed by department field id. When showDepartmentPicker changes a department, every employee
     * view listed under that id is blanked.
     */
    private Map<String, List<TextView>> employeeViews;//部门字段id 及添加的控件id集合
    /**
     * The three display maps are parallel. For one controlling field id, index i in each list
     * describes the same dependent row: its value view, the value that shows it, and its own field
     * id.
     */
    private Map<String, List<TextView>> displayViews;//关联控件,用于联动
    private Map<String, List<String>> displayExpressions;//关联控件显示的依赖表达式,用于联动
    private Map<String, List<String>> displayFieldIds;//关联控件id,用于联动

    private ImageView backButton;
    private TextView titleView;
    private TextView typeView;
    private LinearLayout contentLayout;
    /**
     * The travel and leave date views and the travel money edits are captured by field id during
     * renderForm. They stay null when the current definition has no such field.
     */
    private TextView travelStartView;
    private TextView travelEndView;
    private TextView leaveStartView;
    private TextView leaveEndView;
    private EditText travelDaysEdit;
    private EditText travelDescriptionEdit;
    private EditText travelTransportEdit;
    private EditText travelOtherEdit;
    private EditText travelSubsidyEdit;
    private EditText travelTotalEdit;
    private EditText leaveDaysEdit;
    /**
     * Set by renderForm and setFormFieldsVisibility to the document kind that matches the visible
     * field group, or null when no group is selected. renderForm's closing owner rule reads it.
     */
    private String documentType;
    /**
     * Value view of the "expense_other_type" enum row. Its text decides owner and description
     * visibility on the dedicated host.
     */
    private TextView expenseTypeView;
    private TextView ccPersonView;
    private TextView uploadView;
    private RecyclerView fileListView;
    private TextView deleteView;
    private TextView saveView;
    private TextView startView;
    /**
     * Whole row views for "approve_owner_name" and "form_travel_description". Each is shown or
     * hidden together with the divider directly before it.
     */
    private View ownerView;
    private View descriptionView;

    /**
     * Intent extras are read before initViews because initViews chooses between edit and create
     * mode from recordId and definitionId. bindListeners runs last because it attaches a listener
     * to fileAdapter, which initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_create_edit);

        // A missing extra yields null and so create mode. The cast requires any present extra to
        // be a Long.
        recordId = (Long) getIntent().getSerializableExtra(Consts.idKey);
        showButton = getIntent().getBooleanExtra("showButton", true);
        definitionId = getIntent().getStringExtra("definitionId");
        definitionName = getIntent().getStringExtra("definitionName");

        context = this;
        activity = this;

        bindViews();
        initViews();
        bindListeners();
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title_mid);
        typeView = findViewById(R.id.tv_type);
        contentLayout = findViewById(R.id.ll_content);
        ccPersonView = findViewById(R.id.tv_cc_person);
        uploadView = findViewById(R.id.tv_upload);
        fileListView = findViewById(R.id.rv_file_list);
        deleteView = findViewById(R.id.tv_delete);
        saveView = findViewById(R.id.tv_save);
        startView = findViewById(R.id.tv_start);
    }

    /**
     * Prepares the linkage maps, the editable attachment list and the load counters, then starts
     * loading for edit or create mode. If neither recordId nor definitionId is set, nothing loads
     * and the form stays empty.
     */
    private void initViews() {
        displayViews = new HashMap<>();
        displayExpressions = new HashMap<>();
        displayFieldIds = new HashMap<>();
        departmentViews = new HashMap<>();
        employeeViews = new HashMap<>();
        fileAdapter = new ApprovalFileAdapter2(true);
        fileListView.setLayoutManager(new LinearLayoutManager(context));
        fileListView.setAdapter(fileAdapter);
        fileList = new ArrayList<>();
        fileAdapter.setEditable(true);
        startView.setVisibility(showButton ? View.VISIBLE : View.GONE);

        // Three requests must finish before the first render: definitions, the approve property
        // and employees. This holds for both modes, because edit mode starts the same three after
        // the record arrives.
        loadCount = 0;
        loadTarget = 3;

        // Edit mode fetches the record first, and its success handler starts the three loads with
        // the record's own definition id.
        if (recordId != null) {
            titleView.setText("编辑审批");
            deleteView.setVisibility(showButton ? View.VISIBLE : View.GONE);
            loadRecord();
        } else if (definitionId != null) {
            // In create mode the delete view is hidden, so deleteRecord can only be reached for an
            // existing record.
            titleView.setText("创建审批");
            deleteView.setVisibility(View.GONE);
            // Default copy-to values must be set before the render, because renderForm copies
            // copyToName into ccPersonView at its end.
            applyDefaultCopyTo();
            loadDefinitions();
            loadApproveProperty(definitionId);
            loadEmployees();
        }
    }

    /**
     * Routes the fixed views to onClick and handles taps inside attachment rows through the
     * adapter's child-click callback.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        typeView.setOnClickListener(this);
        ccPersonView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        startView.setOnClickListener(this);

        // In a file row, a tap on the content area opens a viewer chosen by file extension, and a
        // tap on the delete icon asks for confirmation before removing the attachment.
        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_content: {
                        String name = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        String secondPath = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getSecondPath();
                        if (name != null) {
                            // Builds the download URL from ApiUrls.baseUrl and inserts secondPath
                            // as a folder when present. For example, name "a/b.pdf" with an empty
                            // secondPath gives baseUrl + "/a/b.pdf".
                            String url = TextUtils.isEmpty(secondPath) ? ApiUrls.baseUrl + "/" + name : ApiUrls.baseUrl + "/" + secondPath + "/" + name;
                            Intent intent = new Intent();
                            // Extensions are compared on the lower-cased name. Office documents,
                            // images, PDF and plain text each open their own display activity.
                            if (name.toLowerCase().endsWith(".ppt") || name.toLowerCase().endsWith(".pptx") ||
                                    name.toLowerCase().endsWith(".doc") || name.toLowerCase().endsWith(".docx") ||
                                    name.toLowerCase().endsWith(".xls") || name.toLowerCase().endsWith(".xlsx")) {
                                intent.setClass(context, OfficeDisplayActivity.class);
                            } else if (name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpg") ||
                                    name.toLowerCase().endsWith(".jpeg") || name.toLowerCase().endsWith(".bmp")) {
                                intent.setClass(context, ImageDisplayActivity.class);
                            } else if (name.toLowerCase().endsWith(".pdf")) {
                                intent.setClass(context, PdfDisplayActivity.class);
                            } else if (name.toLowerCase().endsWith(".txt")) {
                                intent.setClass(context, TxtDisplayActivity.class);
                            } else {
                                // For any other extension this break leaves the switch, so no
                                // activity starts and the tap does nothing.
                                break;
                            }
                            // Only the part after the last '/' is passed as the display name, so
                            // "a/b.pdf" shows as "b.pdf", while the full path stays in the URL.
                            intent.putExtra(Consts.nameKey, name.substring(name.lastIndexOf('/') + 1));
                            intent.putExtra(Consts.urlKey, url);
                            startActivity(intent);
                        }
                        break;
                    }
                    case R.id.iv_delete: {
                        String name = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        DialogUtils.showConfirmDialog(context, "是否要删除文件\"" + name.substring(name.lastIndexOf('/') + 1) + "\"？",
                                new ConfirmDialog2.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Removes from fileList and from the adapter at the same
                                        // position so the two stay aligned. This relies on both
                                        // lists having the same order, which renderForm and
                                        // uploadFile keep.
                                        fileList.remove(position);
                                        fileAdapter.remove(position);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Only RESULT_OK results are handled, so cancelling the file chooser or the copy-to picker
     * leaves all state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Result of the file chooser started in handlePermissionResult with the same
                // request code.
                case 1109: {
                    Uri uri = data.getData();
                    // FileUtils turns the returned content Uri into a File. A null result is
                    // dropped without any message.
                    File file = FileUtils.getFileFromUri(context, uri);
                    if (file != null) {
                        // Converts bytes to megabytes by dividing by 1024 × 1024. A 150 MB file
                        // gives 150.0, which exceeds 100, so it is refused with a toast and the
                        // File is deleted.
                        double fileSize = (double) file.length() / (1024 * 1024);//单位：M
                        if (fileSize > 100) {
                            ToastUtil.showToast(activity, "上传文件不得超过100M");
                            file.delete();
                            return;
                        }
                        String name = file.getName();
                        // The accepted suffixes are the same twelve the attachment row can open in
                        // a viewer. Anything else gets a toast and the File is deleted instead of
                        // being uploaded.
                        if (name.endsWith(".ppt") || name.endsWith(".pptx") ||
                                name.endsWith(".doc") || name.endsWith(".docx") ||
                                name.endsWith(".xls") || name.endsWith(".xlsx") ||
                                name.endsWith(".pdf") || name.endsWith(".txt") ||
                                name.endsWith(".png") || name.endsWith(".jpg") ||
                                name.endsWith(".jpeg") || name.endsWith(".bmp")) {
                            uploadFile(file, name);
                        } else {
                            ToastUtil.showToast(activity, "暂不支持此文件类型");
                            file.delete();
                        }
                    }
                    break;
                }
                // Result of SelectCcPersonActivity: the chosen contact id and name replace
                // copyToId and copyToName and update the label. secondCopyToId is left as it was.
                case 1155: {
                    copyToId = (Long) data.getSerializableExtra(Consts.idKey);
                    copyToName = data.getStringExtra(Consts.nameKey);
                    ccPersonView.setText(copyToName);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon reports RESULT_CANCELED, so the caller can tell a plain exit from
                // a save, start or delete, which all report RESULT_OK.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_type:
                AppUtils.hideKeyboard(activity);
                // The keyboard is hidden first so it does not cover the dialog. The picker opens
                // only after the definition list has loaded.
                if (definitionList != null) {
                    showDefinitionPicker();
                }
                break;
            // Save and start share validation and data collection. The flag passed to saveRecord
            // decides whether startApproval follows the save.
            case R.id.tv_save:
                if (validateForm()) {
                    collectFormData();
                    saveRecord(false);
                }
                break;
            case R.id.tv_delete:
                DialogUtils.showConfirmDialog(context, "是否删除审批?", new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteRecord();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.tv_start:
                if (validateForm()) {
                    collectFormData();
                    saveRecord(true);
                }
                break;
            case R.id.tv_cc_person: {
                Intent intent = new Intent(context, SelectCcPersonActivity.class);
                // Passes the current copy-to id as "selected", plus whether the record already
                // exists on the server, judged by a non-null approveRecord id.
                intent.putExtra("selected", copyToId);
                intent.putExtra(Consts.isEditKey, !(approveRecord == null || approveRecord.getId() == null));
                startActivityForResult(intent, 1155);
                break;
            }
            case R.id.tv_upload: {
                // Storage permission is requested at tap time. The answer arrives asynchronously
                // in handlePermissionResult, which decides whether the chooser opens.
                com.tbruyelle.rxpermissions2.RxPermissions permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
                permissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(this::handlePermissionResult);
                break;
            }
        }
    }

    /**
     * If permission is granted, it opens the file chooser with request code 1109, which
     * onActivityResult matches. If denied, it shows a dialog whose confirm button opens the app's
     * system settings page so the user can grant it.
     */
    private void handlePermissionResult(Boolean granted) {
        if (granted) {
            startActivityForResult(IntentUtils.getFileChooserIntent(), 1109);
        } else {
            DialogUtils.showConfirmDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传文件功能",
                    "取消", "设置", new ConfirmDialog2.OnConfirmListener() {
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

    /**
     * Rebuilds the form from scratch. It clears contentLayout and every linkage map, then for each
     * start-form entry appends a divider and a row chosen by type and expression, fills the row
     * from saved content, wires pickers and watchers, and registers display dependencies. On the
     * dedicated host it then hides "form_" rows outside the group that the saved type values
     * select and settles owner and description visibility. It runs again after a definition
     * switch, which is why all maps are cleared first.
     */
    private void renderForm() {
        typeView.setText(definitionName);
        contentLayout.removeAllViews();
        departmentViews.clear();
        displayViews.clear();
        employeeViews.clear();
        displayExpressions.clear();
        displayFieldIds.clear();
        if (approveProperty != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            try {
                // Record content is a JSON array of objects with "key" and "value". A new record
                // or null content parses as an empty array, so every row starts blank apart from
                // session defaults.
                JSONArray jsonArray = new JSONArray(approveRecord != null && approveRecord.getContent() != null ?
                        approveRecord.getContent() : "[]");
                // Declared outside the loop so the per-field checks after the switch can refer to
                // the row that was just built.
                View view = null;
                for (final ApproveProperty.Form form : approveProperty.getStartForm()) {
                    // Each of "string", "long", "date" and "enum" adds exactly one divider and one
                    // row, which the i*2 and i*2+1 lookups in other methods rely on. Any other
                    // type adds nothing.
                    switch (form.getType()) {
                        case "string": {
                            // The divider is attached at once, so until the row is added after the
                            // switch, contentLayout's last child is this divider.
                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                            if (form.getExpression() != null) {
                                // Expression "multiple" gives a multi-line free-text edit.
                                if ("multiple".equals(form.getExpression())) {
                                    view = inflater.inflate(R.layout.view_custom_field_item_three, contentLayout, false);
                                    TextView nameView = view.findViewById(R.id.tv_name);
                                    final EditText valueView = view.findViewById(R.id.et_value);
                                    valueView.setSingleLine(false);

                                    nameView.setText(form.getName());
                                    if (form.getRequired() != null && form.getRequired()) {
                                        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                                R.drawable.icon_must_normal, 0);
                                    }
                                    // Uses the first content entry whose key equals the field id.
                                    // getString throws JSONException when that entry has no
                                    // "value", and that exception ends the whole render in the
                                    // outer catch.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (form.getId().equals(jsonObject.getString("key"))) {
                                            valueView.setText(jsonObject.getString("value"));
                                            break;
                                        }
                                    }
                                } else if (form.getExpression().startsWith("display")) {
                                    // An expression starting with "display" makes a conditional
                                    // row. Splitting "display-type-X" on '-' gives the controller
                                    // id "type" and the value "X", and the row stays hidden until
                                    // the controller holds exactly "X".
                                    view = inflater.inflate(R.layout.view_custom_field_item_three, contentLayout, false);
                                    TextView nameView = view.findViewById(R.id.tv_name);
                                    final EditText valueView = view.findViewById(R.id.et_value);
                                    nameView.setText(form.getName());
                                    if (form.getRequired() != null && form.getRequired()) {
                                        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                                R.drawable.icon_must_normal, 0);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (form.getId().equals(jsonObject.getString("key"))) {
                                            valueView.setText(jsonObject.getString("value"));
                                            break;
                                        }
                                    }
                                    // The last child is the divider inflated just above, because
                                    // this row has not been added yet. The divider is hidden
                                    // together with the row.
                                    contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.GONE);
                                    view.setVisibility(View.GONE);
                                    // Appends this row to the three parallel lists under its
                                    // controller id, creating each list on first use, so every
                                    // index refers to the same dependent row.
                                    String[] split = form.getExpression().split("-");
                                    List<TextView> views = displayViews.get(split[1]);
                                    if (views == null) {
                                        views = new ArrayList<>();
                                    }
                                    views.add(valueView);
                                    displayViews.put(split[1], views);
                                    List<String> expressions = displayExpressions.get(split[1]);
                                    if (expressions == null) {
                                        expressions = new ArrayList<>();
                                    }
                                    expressions.add(split[2]);
                                    displayExpressions.put(split[1], expressions);
                                    List<String> ids = displayFieldIds.get(split[1]);
                                    if (ids == null) {
                                        ids = new ArrayList<>();
                                    }
                                    ids.add(form.getId());
                                    displayFieldIds.put(split[1], ids);
                                    // Shows the row again when the saved content already has the
                                    // controller at the expected value, so an edited record
                                    // displays its filled conditional fields.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (split[1].equals(jsonObject.getString("key")) &&
                                                split[2].equals(jsonObject.getString("value"))) {
                                            contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.VISIBLE);
                                            view.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                } else {
                                    // Any other expression gives a read-only text row that opens a
                                    // picker on tap.
                                    view = inflater.inflate(R.layout.view_custom_field_item_four, contentLayout, false);
                                    TextView nameView = view.findViewById(R.id.tv_name);
                                    final TextView valueView = view.findViewById(R.id.tv_value);
                                    nameView.setText(form.getName());
                                    if (form.getRequired() != null && form.getRequired()) {
                                        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                                R.drawable.icon_must_normal, 0);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (form.getId().equals(jsonObject.getString("key"))) {
                                            valueView.setText(jsonObject.getString("value"));
                                            break;
                                        }
                                    }
                                    // For a record not yet saved, the department defaults to the
                                    // session's department name. The first tap loads departments
                                    // and later taps open the picker straight away.
                                    if (form.getExpression().equals("department")) {
                                        if (approveRecord == null || approveRecord.getId() == null) {
                                            valueView.setText(SessionManager.departmentName);
                                        }
                                        valueView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (departments != null) {
                                                    showDepartmentPicker(form.getId(), valueView);
                                                } else {
                                                    loadDepartments(form.getId(), valueView);
                                                }
                                            }
                                        });
                                        departmentViews.put(form.getId(), valueView);
                                    } else if (form.getExpression().equals("employee")) {
                                        // The plain "employee" expression lists every employee
                                        // with no department filter, and a new record defaults to
                                        // the session contact name.
                                        if (approveRecord == null || approveRecord.getId() == null) {
                                            valueView.setText(SessionManager.orgContactName);
                                        }
                                        valueView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showEmployeePicker(null, form.getId(), valueView);
                                            }
                                        });
                                    } else if (form.getExpression().startsWith("employee")) {
                                        // A longer "employee" expression names a department field
                                        // after a one-character separator. substring(9) drops the
                                        // first nine characters, so "employee-dept_a" yields
                                        // "dept_a". The session contact name is filled in only
                                        // when the session has a department name.
                                        if ((approveRecord == null || approveRecord.getId() == null) &&
                                                !TextUtils.isEmpty(SessionManager.departmentName)) {
                                            valueView.setText(SessionManager.orgContactName);
                                        }
                                        valueView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A tap does nothing until the linked department row
                                                // exists and has text. That text then filters the
                                                // employee list.
                                                TextView departmentView = departmentViews.get(form.getExpression().substring(9));
                                                if (departmentView != null && !TextUtils.isEmpty(departmentView.getText())) {
                                                    showEmployeePicker(departmentView.getText().toString(), form.getId(), valueView);
                                                }
                                            }
                                        });
                                        // Registers this view under its department field id, so
                                        // showDepartmentPicker can blank it when that department
                                        // changes.
                                        List<TextView> textViewList = employeeViews.get(form.getExpression().substring(9));
                                        if (textViewList == null) {
                                            textViewList = new ArrayList<>();
                                        }
                                        textViewList.add(valueView);
                                        employeeViews.put(form.getExpression().substring(9), textViewList);
                                    }
                                }
                            } else {
                                // Rows without an expression: the id "approve_owner_name_list"
                                // gets an employee multi-select, and any other id gets a plain
                                // single-line edit.
                                if ("approve_owner_name_list".equals(form.getId())) {
                                    view = inflater.inflate(R.layout.view_custom_field_item_four, contentLayout, false);
                                    TextView nameView = view.findViewById(R.id.tv_name);
                                    final TextView valueView = view.findViewById(R.id.tv_value);
                                    nameView.setText(form.getName());
                                    if (form.getRequired() != null && form.getRequired()) {
                                        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                                R.drawable.icon_must_normal, 0);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (form.getId().equals(jsonObject.getString("key"))) {
                                            if (!TextUtils.isEmpty(jsonObject.getString("value"))) {
                                                // The stored value is a comma list of id:name pairs
                                                // and only the names are shown, so "3:A,5:B" becomes
                                                // "A,B". An item without ':' is kept whole, because
                                                // indexOf returns -1 and the substring starts at 0.
                                                String[] split = jsonObject.getString("value").split(",");
                                                StringBuilder stringBuilder = new StringBuilder();
                                                for (String s : split) {
                                                    stringBuilder.append(s.substring(s.indexOf(":") + 1)).append(",");
                                                }
                                                // Drops the comma appended after the last name. The
                                                // length is always above zero once the loop has run,
                                                // since every item appends at least a comma.
                                                if (stringBuilder.length() > 0) {
                                                    valueView.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
                                                } else {
                                                    valueView.setText(stringBuilder.toString());
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    valueView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens only when employees are loaded and non-empty.
                                            // Each employee is pre-checked when its name equals
                                            // one of the view's current comma-separated names, and
                                            // the dialog receives valueView as its target.
                                            if (employees != null && employees.size() > 0) {
                                                List<KeyValueBean> list = new ArrayList<>();
                                                String[] names = valueView.getText().toString().split(",");
                                                for (int i = 0; i < employees.size(); i++) {
                                                    boolean selected = false;
                                                    for (String name : names) {
                                                        if (employees.get(i).getName().equals(name)) {
                                                            selected = true;
                                                            break;
                                                        }
                                                    }
                                                    list.add(new KeyValueBean(0, employees.get(i).getName(), selected));
                                                }
                                                DialogUtils.showMultiSelectDialog(activity, list, valueView);
                                            }
                                        }
                                    });
                                } else {
                                    view = inflater.inflate(R.layout.view_custom_field_item_three, contentLayout, false);
                                    TextView nameView = view.findViewById(R.id.tv_name);
                                    final EditText valueView = view.findViewById(R.id.et_value);
                                    nameView.setText(form.getName());
                                    if (form.getRequired() != null && form.getRequired()) {
                                        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                                R.drawable.icon_must_normal, 0);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (form.getId().equals(jsonObject.getString("key"))) {
                                            valueView.setText(jsonObject.getString("value"));
                                            break;
                                        }
                                    }
                                    // Captures the edit that the travel-date handler later fills
                                    // with the day count and subsidy text.
                                    if ("form_travel_days_description".equals(form.getId())) {
                                        travelDescriptionEdit = valueView;
                                    }
                                }
                            }
                            // The row is added only now, right after its divider, keeping each
                            // divider immediately before its row.
                            contentLayout.addView(view);
                            break;
                        }
                        // Numeric rows use a decimal-number edit. They can be conditional like
                        // other rows and can take part in the travel-cost sum.
                        case "long": {
                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                            view = inflater.inflate(R.layout.view_custom_field_item_three, contentLayout, false);
                            TextView nameView = view.findViewById(R.id.tv_name);
                            final EditText valueView = view.findViewById(R.id.et_value);
                            nameView.setText(form.getName());
                            if (form.getRequired() != null && form.getRequired()) {
                                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                        R.drawable.icon_must_normal, 0);
                            }
                            valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (form.getId().equals(jsonObject.getString("key"))) {
                                    // optString is used here, so a numeric stored value such as
                                    // 12.5 shows as text, and a missing value shows empty instead
                                    // of throwing.
                                    valueView.setText(jsonObject.optString("value"));
                                    break;
                                }
                            }
                            // Same conditional-row registration as for string rows: hidden with
                            // its divider, added to the display maps, and shown again when saved
                            // content already matches.
                            if (form.getExpression() != null && form.getExpression().startsWith("display")) {
                                contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.GONE);
                                view.setVisibility(View.GONE);
                                String[] split = form.getExpression().split("-");
                                List<TextView> views = displayViews.get(split[1]);
                                if (views == null) {
                                    views = new ArrayList<>();
                                }
                                views.add(valueView);
                                displayViews.put(split[1], views);
                                List<String> expressions = displayExpressions.get(split[1]);
                                if (expressions == null) {
                                    expressions = new ArrayList<>();
                                }
                                expressions.add(split[2]);
                                displayExpressions.put(split[1], expressions);
                                List<String> ids = displayFieldIds.get(split[1]);
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                }
                                ids.add(form.getId());
                                displayFieldIds.put(split[1], ids);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (split[1].equals(jsonObject.getString("key")) &&
                                            split[2].equals(jsonObject.getString("value"))) {
                                        contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                            // Specific ids get dedicated watchers. "form_travel_money" is the
                            // total, and the next four ids are summed into it.
                            switch (form.getId()) {
                                // The total's watcher only normalizes. A leading '.' gets a '0' in
                                // front, so ".5" becomes "0.5", and a leading zero not followed by
                                // a dot is removed, so "05" becomes "5". "0.5" is kept.
                                case "form_travel_money": {
                                    travelTotalEdit = valueView;
                                    travelTotalEdit.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String input = s.toString();
                                            int posDot = input.indexOf(".");
                                            if (posDot == 0) {
                                                // Editing s triggers afterTextChanged again with the
                                                // corrected text, which then passes through
                                                // unchanged.
                                                s.insert(0, "0");
                                            } else if (input.startsWith("0") && input.length() > 1) {
                                                if (posDot != 1) {
                                                    s.delete(0, 1);
                                                }
                                            }
                                        }
                                    });
                                    break;
                                }
                                // After the same normalization, recomputes the total as days +
                                // transport + other + subsidy, with a blank edit counted as 0. For
                                // example 2, 300, 50 and 360 give 712. Every watcher reads all
                                // four edits, so all four rows must exist once the user types.
                                case "form_travel_money_days": {
                                    travelDaysEdit = valueView;
                                    travelDaysEdit.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String input = s.toString();
                                            int posDot = input.indexOf(".");
                                            if (posDot == 0) {
                                                s.insert(0, "0");
                                            } else if (input.startsWith("0") && input.length() > 1 && posDot != 1) {
                                                s.delete(0, 1);
                                            } else {
                                                // BigDecimal keeps the sum exact in decimal, and
                                                // toPlainString keeps the result out of exponent
                                                // form.
                                                BigDecimal travelDays = new BigDecimal(travelDaysEdit.getText().toString()
                                                        .trim().length() > 0 ? travelDaysEdit.getText().toString().trim() : "0");
                                                BigDecimal travelTransport = new BigDecimal(travelTransportEdit.getText().toString()
                                                        .trim().length() > 0 ? travelTransportEdit.getText().toString().trim() : "0");
                                                BigDecimal travelOther = new BigDecimal(travelOtherEdit.getText().toString()
                                                        .trim().length() > 0 ? travelOtherEdit.getText().toString().trim() : "0");
                                                BigDecimal travelSubsidy = new BigDecimal(travelSubsidyEdit.getText().toString()
                                                        .trim().length() > 0 ? travelSubsidyEdit.getText().toString().trim() : "0");
                                                BigDecimal total = travelDays.add(travelTransport).add(travelOther).add(travelSubsidy);
                                                // Setting the total fires the total's own watcher,
                                                // which only normalizes and does not feed back into
                                                // this sum.
                                                travelTotalEdit.setText(total.toPlainString());
                                            }
                                        }
                                    });
                                    break;
                                }
                                // The transport amount uses the same normalize-then-sum rule as
                                // the days field, so a change here also refreshes the total.
                                case "form_travel_money_transport": {
                                    travelTransportEdit = valueView;
                                    travelTransportEdit.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String input = s.toString();
                                            int posDot = input.indexOf(".");
                                            if (posDot == 0) {
                                                s.insert(0, "0");
                                            } else if (input.startsWith("0") && input.length() > 1 && posDot != 1) {
                                                s.delete(0, 1);
                                            } else {
                                                BigDecimal travelDays = new BigDecimal(travelDaysEdit.getText().toString()
                                                        .trim().length() > 0 ? travelDaysEdit.getText().toString().trim() : "0");
                                                BigDecimal travelTransport = new BigDecimal(travelTransportEdit.getText().toString()
                                                        .trim().length() > 0 ? travelTransportEdit.getText().toString().trim() : "0");
                                                BigDecimal travelOther = new BigDecimal(travelOtherEdit.getText().toString()
                                                        .trim().length() > 0 ? travelOtherEdit.getText().toString().trim() : "0");
                                                BigDecimal travelSubsidy = new BigDecimal(travelSubsidyEdit.getText().toString()
                                                        .trim().length() > 0 ? travelSubsidyEdit.getText().toString().trim() : "0");
                                                BigDecimal total = travelDays.add(travelTransport).add(travelOther).add(travelSubsidy);
                                                travelTotalEdit.setText(total.toPlainString());
                                            }
                                        }
                                    });
                                    break;
                                }
                                // The other-costs amount uses the same normalize-then-sum rule and
                                // also refreshes the total.
                                case "form_travel_money_other": {
                                    travelOtherEdit = valueView;
                                    travelOtherEdit.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String input = s.toString();
                                            int posDot = input.indexOf(".");
                                            if (posDot == 0) {
                                                s.insert(0, "0");
                                            } else if (input.startsWith("0") && input.length() > 1 && posDot != 1) {
                                                s.delete(0, 1);
                                            } else {
                                                BigDecimal travelDays = new BigDecimal(travelDaysEdit.getText().toString()
                                                        .trim().length() > 0 ? travelDaysEdit.getText().toString().trim() : "0");
                                                BigDecimal travelTransport = new BigDecimal(travelTransportEdit.getText().toString()
                                                        .trim().length() > 0 ? travelTransportEdit.getText().toString().trim() : "0");
                                                BigDecimal travelOther = new BigDecimal(travelOtherEdit.getText().toString()
                                                        .trim().length() > 0 ? travelOtherEdit.getText().toString().trim() : "0");
                                                BigDecimal travelSubsidy = new BigDecimal(travelSubsidyEdit.getText().toString()
                                                        .trim().length() > 0 ? travelSubsidyEdit.getText().toString().trim() : "0");
                                                BigDecimal total = travelDays.add(travelTransport).add(travelOther).add(travelSubsidy);
                                                travelTotalEdit.setText(total.toPlainString());
                                            }
                                        }
                                    });
                                    break;
                                }
                                // The transport-subsidy amount uses the same normalize-then-sum
                                // rule, completing the four inputs of the total.
                                case "form_travel_transport_subsidy": {
                                    travelSubsidyEdit = valueView;
                                    travelSubsidyEdit.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String input = s.toString();
                                            int posDot = input.indexOf(".");
                                            if (posDot == 0) {
                                                s.insert(0, "0");
                                            } else if (input.startsWith("0") && input.length() > 1 && posDot != 1) {
                                                s.delete(0, 1);
                                            } else {
                                                BigDecimal travelDays = new BigDecimal(travelDaysEdit.getText().toString()
                                                        .trim().length() > 0 ? travelDaysEdit.getText().toString().trim() : "0");
                                                BigDecimal travelTransport = new BigDecimal(travelTransportEdit.getText().toString()
                                                        .trim().length() > 0 ? travelTransportEdit.getText().toString().trim() : "0");
                                                BigDecimal travelOther = new BigDecimal(travelOtherEdit.getText().toString()
                                                        .trim().length() > 0 ? travelOtherEdit.getText().toString().trim() : "0");
                                                BigDecimal travelSubsidy = new BigDecimal(travelSubsidyEdit.getText().toString()
                                                        .trim().length() > 0 ? travelSubsidyEdit.getText().toString().trim() : "0");
                                                BigDecimal total = travelDays.add(travelTransport).add(travelOther).add(travelSubsidy);
                                                travelTotalEdit.setText(total.toPlainString());
                                            }
                                        }
                                    });
                                    break;
                                }
                                // Other numeric rows only get the leading-zero and leading-dot
                                // normalization. On the "请假审批" definition, the "days" row is also
                                // captured for the leave-day count and limited to whole-number
                                // input.
                                default: {
                                    if ("请假审批".equals(definitionName)) {
                                        if ("days".equals(form.getId())) {
                                            leaveDaysEdit = valueView;
                                            valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        }
                                    }
                                    valueView.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String input = s.toString();
                                            int posDot = input.indexOf(".");
                                            if (posDot == 0) {
                                                s.insert(0, "0");
                                            } else if (input.startsWith("0") && input.length() > 1) {
                                                if (posDot != 1) {
                                                    s.delete(0, 1);
                                                }
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                            contentLayout.addView(view);
                            break;
                        }
                        // Date rows open a wheel picker, and the text written back follows the
                        // row's own date pattern.
                        case "date": {
                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                            view = inflater.inflate(R.layout.view_custom_field_item_four, contentLayout, false);
                            TextView nameView = view.findViewById(R.id.tv_name);
                            final TextView valueView = view.findViewById(R.id.tv_value);
                            nameView.setText(form.getName());
                            if (form.getRequired() != null && form.getRequired()) {
                                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                        R.drawable.icon_must_normal, 0);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (form.getId().equals(jsonObject.getString("key"))) {
                                    valueView.setText(jsonObject.getString("value"));
                                    break;
                                }
                            }
                            if (form.getExpression() != null && form.getExpression().startsWith("display")) {
                                contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.GONE);
                                view.setVisibility(View.GONE);
                                String[] split = form.getExpression().split("-");
                                List<TextView> views = displayViews.get(split[1]);
                                if (views == null) {
                                    views = new ArrayList<>();
                                }
                                views.add(valueView);
                                displayViews.put(split[1], views);
                                List<String> expressions = displayExpressions.get(split[1]);
                                if (expressions == null) {
                                    expressions = new ArrayList<>();
                                }
                                expressions.add(split[2]);
                                displayExpressions.put(split[1], expressions);
                                List<String> ids = displayFieldIds.get(split[1]);
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                }
                                ids.add(form.getId());
                                displayFieldIds.put(split[1], ids);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (split[1].equals(jsonObject.getString("key")) &&
                                            split[2].equals(jsonObject.getString("value"))) {
                                        contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                            valueView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.hideKeyboard(activity);
                                    Calendar now = Calendar.getInstance();
                                    // The pattern "yyyy-MM-dd" selects a date-only wheel, and any
                                    // other pattern shows date and time.
                                    TimePickerView pvTime = new TimePickerView(activity,
                                            "yyyy-MM-dd".equals(form.getDatePattern()) ? TimePickerView.Type.YEAR_MONTH_DAY :
                                                    TimePickerView.Type.ALL);
                                    // The selectable years span 100 before and after the current
                                    // year. The picker opens on the current time, not on the row's
                                    // existing value.
                                    pvTime.setRange(now.get(Calendar.YEAR) - 100, now.get(Calendar.YEAR) + 100);
                                    pvTime.setTime(new Date());
                                    pvTime.setCyclic(false);
                                    pvTime.setCancelable(true);
                                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                                        @Override
                                        public void onTimeSelect(Date date) {
                                            // Formats with the row's own pattern. Nothing happens
                                            // when the new text equals the old one, so picking the
                                            // same date again does not reset dependent rows.
                                            String value = new SimpleDateFormat(form.getDatePattern()).format(date);
                                            if (!TextUtils.equals(value, valueView.getText())) {
                                                valueView.setText(value);
                                                updateDependentFields(form.getId(), valueView.getText().toString());
                                                // When both travel dates are set, the day count is
                                                // derived and written into the travel description.
                                                // Both dates are parsed with the pattern of the row
                                                // just picked, so the start and end rows must share
                                                // one pattern.
                                                if ("form_travel_start".equals(form.getId()) || "form_travel_end".equals(form.getId())) {
                                                    if (travelStartView.getText().length() > 0 && travelEndView.getText().length() > 0) {
                                                        try {
                                                            Date start = new SimpleDateFormat(form.getDatePattern()).parse(travelStartView.getText().toString());
                                                            Date end = new SimpleDateFormat(form.getDatePattern()).parse(travelEndView.getText().toString());
                                                            double days;
                                                            // The count is inclusive, in whole days of
                                                            // 86,400,000 ms. The same start and end give (0 +
                                                            // 86,400,000) / 86,400,000 = 1, and an end one day
                                                            // later gives 2. If start is after end, a day is
                                                            // subtracted instead, so an end one day earlier
                                                            // gives -2.
                                                            if (start.after(end)) {
                                                                days = ArithUtils.divideWithScale(ArithUtils.subtract(ArithUtils.subtract(end.getTime(), start.getTime()),
                                                                        8.64E07), 8.64E07, 0);
                                                            } else {
                                                                days = ArithUtils.divideWithScale(ArithUtils.add(ArithUtils.subtract(end.getTime(), start.getTime()),
                                                                        8.64E07), 8.64E07, 0);
                                                            }
                                                            // The subsidy is days × 180.0, so 3 days give 540.
                                                            // Both values are cast to long before being
                                                            // formatted into the description.
                                                            double travelSubsidy = ArithUtils.multiply(days, 180.0);
                                                            travelDescriptionEdit.setText(String.format("出差天数:%d天,补贴金额:%d元", (long) days, (long) travelSubsidy));
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else if ("请假审批".equals(definitionName)) {
                                                    // On the leave definition, the same inclusive count
                                                    // over "startDate" and "endDate" is written into the
                                                    // captured "days" edit.
                                                    if (("startDate".equals(form.getId()) || "endDate".equals(form.getId()))
                                                            && leaveStartView.getText().length() > 0 && leaveEndView.getText().length() > 0) {
                                                        try {
                                                            Date start = new SimpleDateFormat(form.getDatePattern()).parse(leaveStartView.getText().toString());
                                                            Date end = new SimpleDateFormat(form.getDatePattern()).parse(leaveEndView.getText().toString());
                                                            double days;
                                                            if (start.after(end)) {
                                                                days = ArithUtils.divideWithScale(ArithUtils.subtract(ArithUtils.subtract(end.getTime(), start.getTime()),
                                                                        8.64E07), 8.64E07, 0);
                                                            } else {
                                                                days = ArithUtils.divideWithScale(ArithUtils.add(ArithUtils.subtract(end.getTime(), start.getTime()),
                                                                        8.64E07), 8.64E07, 0);
                                                            }
                                                            leaveDaysEdit.setText(String.format("%d", (long) days));
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    pvTime.show();
                                }
                            });
                            // The travel and leave date views are captured after the listener is
                            // wired. The listener reads these fields only when it runs, so this
                            // order is harmless.
                            if ("form_travel_start".equals(form.getId())) {
                                travelStartView = valueView;
                            } else if ("form_travel_end".equals(form.getId())) {
                                travelEndView = valueView;
                            } else if ("请假审批".equals(definitionName)) {
                                if ("startDate".equals(form.getId())) {
                                    leaveStartView = valueView;
                                } else if ("endDate".equals(form.getId())) {
                                    leaveEndView = valueView;
                                }
                            }
                            contentLayout.addView(view);
                            break;
                        }
                        // Enum rows pick one name from form.getFormValues in a single-select
                        // dialog.
                        case "enum": {
                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                            view = inflater.inflate(R.layout.view_custom_field_item_four, contentLayout, false);
                            TextView nameView = view.findViewById(R.id.tv_name);
                            final TextView valueView = view.findViewById(R.id.tv_value);
                            nameView.setText(form.getName());
                            if (form.getRequired() != null && form.getRequired()) {
                                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                        R.drawable.icon_must_normal, 0);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (form.getId().equals(jsonObject.getString("key"))) {
                                    valueView.setText(jsonObject.getString("value"));
                                    break;
                                }
                            }
                            if (form.getExpression() != null && form.getExpression().startsWith("display")) {
                                contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.GONE);
                                view.setVisibility(View.GONE);
                                String[] split = form.getExpression().split("-");
                                List<TextView> views = displayViews.get(split[1]);
                                if (views == null) {
                                    views = new ArrayList<>();
                                }
                                views.add(valueView);
                                displayViews.put(split[1], views);
                                List<String> expressions = displayExpressions.get(split[1]);
                                if (expressions == null) {
                                    expressions = new ArrayList<>();
                                }
                                expressions.add(split[2]);
                                displayExpressions.put(split[1], expressions);
                                List<String> ids = displayFieldIds.get(split[1]);
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                }
                                ids.add(form.getId());
                                displayFieldIds.put(split[1], ids);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (split[1].equals(jsonObject.getString("key")) &&
                                            split[2].equals(jsonObject.getString("value"))) {
                                        contentLayout.getChildAt(contentLayout.getChildCount() - 1).setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                            valueView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.hideKeyboard(activity);
                                    List<String> list = new ArrayList<>();
                                    // The option list is rebuilt from the form's values on every
                                    // tap.
                                    for (ApproveProperty.FormValue formValue : form.getFormValues()) {
                                        list.add(formValue.getName());
                                    }
                                    DialogUtils.showSelectDialog(context, list, new DialogUtils.SelectListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Selecting always rewrites the text and re-evaluates
                                            // dependent rows, even when the same option is chosen
                                            // again. On the dedicated host the field-group rules
                                            // then run again for this field.
                                            valueView.setText(list.get(position));
                                            Log.d("TAG", "onItemClick: " + form.getId() + ":::" + valueView.getText().toString());
                                            updateDependentFields(form.getId(), valueView.getText().toString());
                                            if (ApiUrls.dedicatedServerHost.equals(ApiUrls.currentHost)) {
                                                applyTypeRule(form.getId(), valueView.getText().toString());
                                            }
                                        }
                                    });
                                }
                            });
                            // Captures the enum whose text later decides owner and description
                            // visibility.
                            if ("expense_other_type".equals(form.getId())) {
                                expenseTypeView = valueView;
                            }
                            contentLayout.addView(view);
                            break;
                        }
                        default:
                            break;
                    }
                    // The owner and description rows are recognized by id after the switch, using
                    // the row just built.
                    if ("approve_owner_name".equals(form.getId())) {
                        ownerView = view;
                    } else if ("form_travel_description".equals(form.getId())) {
                        descriptionView = view;
                    }
                    Log.d("TAG", "initInfo: " + form.getId() + ":::" + form.getName());
                    // On the dedicated host, each "form_" row is shown or hidden from the type
                    // values saved in the record. It reads the saved JSON rather than the views,
                    // since rows later in the form do not exist yet at this point.
                    if (ApiUrls.dedicatedServerHost.equals(ApiUrls.currentHost) && view != null && form.getId().startsWith("form_")) {
                        String value = findJsonValue(jsonArray, "type");
                        // For "日常费用报销审批" the top-level type, and below it the expense type, are
                        // fixed, so the decision always comes down to expense_other_type.
                        if ("日常费用报销审批".equals(definitionName)) {
                            value = "费用性开支资金支付";
                        }
                        // With no saved type, every "form_" row and its divider are hidden and
                        // documentType is cleared.
                        if (TextUtils.isEmpty(value)) {
                            view.setVisibility(View.GONE);
                            // The divider is the child directly before the row, so
                            // indexOfChild(view) - 1 finds it.
                            contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                            documentType = null;
                        } else {
                            // The five listed fund types keep only "form_money_pay_" rows. A loan
                            // keeps "form_loan_" or "form_money_pay_" rows depending on the
                            // interest type, and an expense payment decides one level deeper.
                            switch (value) {
                                case "投资业务资金支付":
                                case "银行转户":
                                case "税费":
                                case "财务费用":
                                case "分红":
                                    if (!form.getId().startsWith("form_money_pay_")) {
                                        view.setVisibility(View.GONE);
                                        contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                    }
                                    documentType = "资金支付单";
                                    break;
                                case "支付借款":
                                    String interestType = findJsonValue(jsonArray, "interest_type");
                                    if (TextUtils.isEmpty(interestType)) {
                                        view.setVisibility(View.GONE);
                                        contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                        documentType = null;
                                    } else {
                                        // An interest type outside the three listed cases leaves
                                        // the row visible and documentType unchanged, because this
                                        // switch has no default.
                                        switch (interestType) {
                                            case "个人借款":
                                                if (!form.getId().startsWith("form_loan_")) {
                                                    view.setVisibility(View.GONE);
                                                    contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                }
                                                documentType = "借款单";
                                                break;
                                            case "支票借款":
                                            case "转账借款":
                                                if (!form.getId().startsWith("form_money_pay_")) {
                                                    view.setVisibility(View.GONE);
                                                    contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                }
                                                documentType = "资金支付单";
                                                break;
                                        }
                                    }
                                    break;
                                case "费用性开支资金支付":
                                    String expenseType = findJsonValue(jsonArray, "expense_type");
                                    if ("日常费用报销审批".equals(definitionName)) {
                                        expenseType = "其他费用性支出";
                                    }
                                    if (TextUtils.isEmpty(expenseType)) {
                                        view.setVisibility(View.GONE);
                                        contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                        documentType = null;
                                    } else {
                                        // An expense type outside the four listed cases leaves the
                                        // row and documentType as they were.
                                        switch (expenseType) {
                                            case "职工薪酬支出":
                                            case "职场维护支出":
                                            case "资本性支出":
                                                if (!form.getId().startsWith("form_money_pay_")) {
                                                    view.setVisibility(View.GONE);
                                                    contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                }
                                                documentType = "资金支付单";
                                                break;
                                            case "其他费用性支出":
                                                String expenseOtherType = findJsonValue(jsonArray, "expense_other_type");
                                                if (TextUtils.isEmpty(expenseOtherType)) {
                                                    view.setVisibility(View.GONE);
                                                    contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                    documentType = null;
                                                } else {
                                                    // Travel keeps "form_travel_" rows, the six listed
                                                    // cost kinds keep "form_cost_" rows, and any other
                                                    // kind falls back to "form_money_pay_" rows.
                                                    switch (expenseOtherType) {
                                                        case "差旅费":
                                                            if (!form.getId().startsWith("form_travel_")) {
                                                                view.setVisibility(View.GONE);
                                                                contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                            }
                                                            documentType = "差旅费报销单";
                                                            break;
                                                        case "交通费":
                                                        case "业务招待费":
                                                        case "快递费":
                                                        case "车辆费":
                                                        case "其他费用":
                                                        case "工会会费-费用报销单":
                                                            if (!form.getId().startsWith("form_cost_")) {
                                                                view.setVisibility(View.GONE);
                                                                contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                            }
                                                            documentType = "费用报销单";
                                                            break;
                                                        default:
                                                            if (!form.getId().startsWith("form_money_pay_")) {
                                                                view.setVisibility(View.GONE);
                                                                contentLayout.getChildAt(contentLayout.indexOfChild(view) - 1).setVisibility(View.GONE);
                                                            }
                                                            documentType = "资金支付单";
                                                            break;
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
                // Once all rows exist, owner and description visibility is settled. For "资金支付审批"
                // the owner row shows only for documentType "借款单" or "费用报销单", and an
                // expense_other_type of "工会会费-费用报销单" or "其他费用" then hides the owner and shows the
                // description.
                if (ApiUrls.dedicatedServerHost.equals(ApiUrls.currentHost)) {
                    if ("资金支付审批".equals(definitionName)) {
                        if ("借款单".equals(documentType) || "费用报销单".equals(documentType)) {
                            if (ownerView != null) {
                                ownerView.setVisibility(View.VISIBLE);
                                contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (ownerView != null) {
                                ownerView.setVisibility(View.GONE);
                                contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                            }
                        }
                        if (expenseTypeView != null && ("工会会费-费用报销单".equals(expenseTypeView.getText().toString()) || "其他费用".equals(expenseTypeView.getText().toString()))) {
                            if (ownerView != null) {
                                ownerView.setVisibility(View.GONE);
                                contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                            }
                            if (descriptionView != null) {
                                descriptionView.setVisibility(View.VISIBLE);
                                contentLayout.getChildAt(contentLayout.indexOfChild(descriptionView) - 1).setVisibility(View.VISIBLE);
                            }
                        }
                    } else if ("日常费用报销审批".equals(definitionName)) {
                        // For "日常费用报销审批" only the expense kind decides: four listed kinds show the
                        // owner row and every other kind hides it. The same two kinds as above
                        // also show the description.
                        if (expenseTypeView != null) {
                            if ("快递费".equals(expenseTypeView.getText().toString())
                                    || "交通费".equals(expenseTypeView.getText().toString())
                                    || "业务招待费".equals(expenseTypeView.getText().toString())
                                    || "车辆费".equals(expenseTypeView.getText().toString())) {
                                if (ownerView != null) {
                                    ownerView.setVisibility(View.VISIBLE);
                                    contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (ownerView != null) {
                                    ownerView.setVisibility(View.GONE);
                                    contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                                }
                            }
                            if (("工会会费-费用报销单".equals(expenseTypeView.getText().toString()) || "其他费用".equals(expenseTypeView.getText().toString()))
                                    && descriptionView != null) {
                                descriptionView.setVisibility(View.VISIBLE);
                                contentLayout.getChildAt(contentLayout.indexOfChild(descriptionView) - 1).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs outside the property check, so the copy-to name and attachments still show when the
        // form property is missing.
        ccPersonView.setText(copyToName);
        // Clears and refills the adapter from fileList, so a re-render after a definition switch
        // does not duplicate attachment rows.
        fileAdapter.getData().clear();
        fileAdapter.addData(fileList);
    }

    /**
     * Returns the value of the first entry whose key matches, skipping items that are not objects.
     * It returns null when no key matches, and an empty string when the matching entry lacks
     * "value", because optString defaults to empty.
     */
    private String findJsonValue(JSONArray jsonArray, String key) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null && key.equals(jsonObject.optString("key"))) {
                return jsonObject.optString("value");
            }
        }
        return null;
    }

    //每个字段在 contentLayout 中占两个子控件：分隔线和字段视图
    private String findFormFieldValue(String fieldId) {
        // Finds the row by the field's position in the start form and reads the text of its
        // tv_value view. It therefore expects a picker-style row that has tv_value, and returns
        // null when the id is not in the form.
        for (int i = 0; i < approveProperty.getStartForm().size(); i++) {
            if (approveProperty.getStartForm().get(i).getId().equals(fieldId)) {
                return ((TextView) contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.tv_value)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Shows the "form_" rows whose id starts with prefix and hides the other "form_" rows together
     * with their dividers. A null prefix hides all of them, and rows without the "form_" prefix
     * are never touched. It then applies the owner and description rules for the two fund-related
     * definitions.
     */
    private void setFormFieldsVisibility(String prefix) {
        for (int i = 0; i < approveProperty.getStartForm().size(); i++) {
            if (approveProperty.getStartForm().get(i).getId().startsWith("form_")) {
                if (prefix != null) {
                    if (approveProperty.getStartForm().get(i).getId().startsWith(prefix)) {
                        // The divider sits at i*2 and its row at i*2+1, which holds while each
                        // start-form entry has added exactly one of each.
                        contentLayout.getChildAt(i * 2).setVisibility(View.VISIBLE);
                        contentLayout.getChildAt(i * 2 + 1).setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.getChildAt(i * 2).setVisibility(View.GONE);
                        contentLayout.getChildAt(i * 2 + 1).setVisibility(View.GONE);
                    }
                } else {
                    contentLayout.getChildAt(i * 2).setVisibility(View.GONE);
                    contentLayout.getChildAt(i * 2 + 1).setVisibility(View.GONE);
                }
            }
        }
        // On "资金支付审批" the prefix also sets documentType. The owner row shows for the loan and cost
        // groups and is hidden for the payment and travel groups. An unknown prefix leaves both
        // documentType and the owner row unchanged.
        if ("资金支付审批".equals(definitionName)) {
            if (ownerView != null) {
                if (prefix != null) {
                    switch (prefix) {
                        case "form_money_pay_":
                            documentType = "资金支付单";
                            ownerView.setVisibility(View.GONE);
                            contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                            break;
                        case "form_loan_":
                            documentType = "借款单";
                            ownerView.setVisibility(View.VISIBLE);
                            contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.VISIBLE);
                            break;
                        case "form_travel_":
                            documentType = "差旅费报销单";
                            ownerView.setVisibility(View.GONE);
                            contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                            break;
                        case "form_cost_":
                            documentType = "费用报销单";
                            ownerView.setVisibility(View.VISIBLE);
                            contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    documentType = null;
                    ownerView.setVisibility(View.GONE);
                    contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                }
            }
        }
        // Runs after the prefix rule, so an expense_other_type of "工会会费-费用报销单" or "其他费用" overrides
        // it by hiding the owner and showing the description.
        if ("资金支付审批".equals(definitionName)) {
            if (expenseTypeView != null) {
                if ("工会会费-费用报销单".equals(expenseTypeView.getText().toString()) || "其他费用".equals(expenseTypeView.getText().toString())) {
                    if (ownerView != null) {
                        ownerView.setVisibility(View.GONE);
                        contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                    }
                    if (descriptionView != null) {
                        descriptionView.setVisibility(View.VISIBLE);
                        contentLayout.getChildAt(contentLayout.indexOfChild(descriptionView) - 1).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if ("日常费用报销审批".equals(definitionName)) {
            if (expenseTypeView != null) {
                if ("快递费".equals(expenseTypeView.getText().toString())
                        || "交通费".equals(expenseTypeView.getText().toString())
                        || "业务招待费".equals(expenseTypeView.getText().toString())
                        || "车辆费".equals(expenseTypeView.getText().toString())) {
                    if (ownerView != null) {
                        ownerView.setVisibility(View.VISIBLE);
                        contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ownerView != null) {
                        ownerView.setVisibility(View.GONE);
                        contentLayout.getChildAt(contentLayout.indexOfChild(ownerView) - 1).setVisibility(View.GONE);
                    }
                }
                if (("工会会费-费用报销单".equals(expenseTypeView.getText().toString()) || "其他费用".equals(expenseTypeView.getText().toString()))
                        && descriptionView != null) {
                    descriptionView.setVisibility(View.VISIBLE);
                    contentLayout.getChildAt(contentLayout.indexOfChild(descriptionView) - 1).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Re-applies the field-group choice when an enum changes on the dedicated host. For the
     * top-level "type" it reads the lower-level choices from the current rows through
     * findFormFieldValue, while a lower-level field decides from its new value and reads only the
     * levels below it. For example, picking expense_other_type "差旅费" leaves only "form_travel_"
     * rows visible. A value outside the listed cases changes nothing, except under
     * expense_other_type, whose default falls back to "form_money_pay_".
     */
    private void applyTypeRule(String fieldId, String value) {
        switch (fieldId) {
            case "type": {
                switch (value) {
                    case "投资业务资金支付":
                    case "银行转户":
                    case "税费":
                    case "财务费用":
                    case "分红":
                        setFormFieldsVisibility("form_money_pay_");
                        break;
                    // A loan with no interest type chosen yet hides all "form_" rows until one is
                    // picked.
                    case "支付借款":
                        String interestType = findFormFieldValue("interest_type");
                        if (TextUtils.isEmpty(interestType)) {
                            setFormFieldsVisibility(null);
                        } else {
                            switch (interestType) {
                                case "支票借款":
                                case "转账借款":
                                    setFormFieldsVisibility("form_money_pay_");
                                    break;
                                case "个人借款":
                                    setFormFieldsVisibility("form_loan_");
                                    break;
                            }
                        }
                        break;
                    case "费用性开支资金支付":
                        String expenseType = findFormFieldValue("expense_type");
                        if (TextUtils.isEmpty(expenseType)) {
                            setFormFieldsVisibility(null);
                        } else {
                            switch (expenseType) {
                                case "职工薪酬支出":
                                case "职场维护支出":
                                case "资本性支出":
                                    setFormFieldsVisibility("form_money_pay_");
                                    break;
                                case "其他费用性支出":
                                    String expenseOtherType = findFormFieldValue("expense_other_type");
                                    if (TextUtils.isEmpty(expenseOtherType)) {
                                        setFormFieldsVisibility(null);
                                    } else {
                                        switch (expenseOtherType) {
                                            case "差旅费":
                                                setFormFieldsVisibility("form_travel_");
                                                break;
                                            case "交通费":
                                            case "业务招待费":
                                            case "快递费":
                                            case "车辆费":
                                            case "其他费用":
                                            case "工会会费-费用报销单":
                                                setFormFieldsVisibility("form_cost_");
                                                break;
                                            default:
                                                setFormFieldsVisibility("form_money_pay_");
                                                break;
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
            }
            case "expense_type": {
                switch (value) {
                    case "职工薪酬支出":
                    case "职场维护支出":
                    case "资本性支出":
                        setFormFieldsVisibility("form_money_pay_");
                        break;
                    case "其他费用性支出":
                        String expenseOtherType = findFormFieldValue("expense_other_type");
                        if (TextUtils.isEmpty(expenseOtherType)) {
                            setFormFieldsVisibility(null);
                        } else {
                            switch (expenseOtherType) {
                                case "差旅费":
                                    setFormFieldsVisibility("form_travel_");
                                    break;
                                case "交通费":
                                case "业务招待费":
                                case "快递费":
                                case "车辆费":
                                case "其他费用":
                                case "工会会费-费用报销单":
                                    setFormFieldsVisibility("form_cost_");
                                    break;
                                default:
                                    setFormFieldsVisibility("form_money_pay_");
                                    break;
                            }
                        }
                        break;
                }
                break;
            }
            case "interest_type": {
                switch (value) {
                    case "支票借款":
                    case "转账借款":
                        setFormFieldsVisibility("form_money_pay_");
                        break;
                    case "个人借款":
                        setFormFieldsVisibility("form_loan_");
                        break;
                }
                break;
            }
            case "expense_other_type": {
                switch (value) {
                    case "差旅费":
                        setFormFieldsVisibility("form_travel_");
                        break;
                    case "交通费":
                    case "业务招待费":
                    case "快递费":
                    case "车辆费":
                    case "其他费用":
                    case "工会会费-费用报销单":
                        setFormFieldsVisibility("form_cost_");
                        break;
                    default:
                        setFormFieldsVisibility("form_money_pay_");
                        break;
                }
                break;
            }
        }
    }

    /**
     * Walks the display dependencies of the field whose value changed. A dependent whose expected
     * value equals the new value is shown with its divider, and its own dependents are
     * re-evaluated with its current text. Every other dependent is cleared and hidden, and its
     * dependents cascade with null, which never equals an expected value, so a hidden branch is
     * hidden all the way down. For example, if B depends on A being "X" and C depends on B being
     * "Y", setting A to "Z" blanks and hides B, then C. The recursion ends only if no field
     * depends on itself through the chain.
     */
    private void updateDependentFields(String id, String value) {
        List<TextView> views = displayViews.get(id);
        List<String> expressions = displayExpressions.get(id);
        List<String> fieldIds = displayFieldIds.get(id);
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                Log.d("TAG", "resetRelationField: " + views.get(i) + ":::" + expressions.get(i)
                        + ":::" + fieldIds.get(i));
                if (expressions.get(i).equals(value)) {
                    // The value view's parent is taken as the row container and must be a
                    // LinearLayout. The child before that container is its divider.
                    LinearLayout container = (LinearLayout) views.get(i).getParent();
                    container.setVisibility(View.VISIBLE);
                    contentLayout.getChildAt(contentLayout.indexOfChild(container) - 1)
                            .setVisibility(View.VISIBLE);
                    updateDependentFields(fieldIds.get(i), views.get(i).getText().toString().trim());
                } else {
                    // Clearing the text means the row comes back empty if it is shown again later.
                    views.get(i).setText(null);
                    LinearLayout container = (LinearLayout) views.get(i).getParent();
                    container.setVisibility(View.GONE);
                    contentLayout.getChildAt(contentLayout.indexOfChild(container) - 1)
                            .setVisibility(View.GONE);
                    updateDependentFields(fieldIds.get(i), null);
                }
            }
        }
    }

    /**
     * Lists only definitions whose map has modelKey "custom". Picking a different one resets the
     * copy-to defaults and reloads only that definition's form property, keeping the definitions
     * and employees already loaded. Picking the current definition does nothing.
     */
    private void showDefinitionPicker() {
        final List<String> names = new ArrayList<>();
        for (MapVar definition : definitionList) {
            if (Objects.equals(definition.getMap().get("modelKey"), "custom")) {
                names.add((String) definition.getMap().get("name"));
            }
        }
        DialogUtils.showSelectDialog(context, names, new DialogUtils.SelectListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (MapVar definition : definitionList) {
                    if (Objects.equals(definition.getMap().get("modelKey"), "custom") &&
                            names.get(position).equals(definition.getMap().get("name")) &&
                            !Objects.equals(definition.getMap().get("id"), definitionId)) {
                        // definitionName must change before applyDefaultCopyTo, which switches on
                        // it, and before the render, which shows it.
                        definitionId = (String) definition.getMap().get("id");
                        definitionName = (String) definition.getMap().get("name");
                        applyDefaultCopyTo();
                        // The counters are reset before the request starts, so its single success
                        // equals loadTarget and triggers the re-render.
                        loadCount = 0;
                        loadTarget = 1;
                        loadApproveProperty((String) definition.getMap().get("id"));
                        break;
                    }
                }
            }
        });
    }

    /**
     * Lists every department by name. Choosing a different one blanks each employee row tied to
     * this department field, then re-evaluates the department's display dependents. Choosing the
     * name already shown does nothing.
     */
    private void showDepartmentPicker(final String fieldId, final TextView targetView) {
        final List<String> names = new ArrayList<>();
        for (DepartmentBean department : departments) {
            names.add(department.getName());
        }
        DialogUtils.showSelectDialog(context, names, new DialogUtils.SelectListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.equals(names.get(position), targetView.getText())) {
                    targetView.setText(names.get(position));
                    List<TextView> textViews = employeeViews.get(fieldId);
                    if (textViews != null) {
                        for (TextView textView : textViews) {
                            textView.setText(null);
                        }
                    }
                    updateDependentFields(fieldId, targetView.getText().toString());
                }
            }
        });
    }

    /**
     * A non-null departmentName keeps only employees whose department equals it, and null lists
     * everyone. employees must already be loaded. Choosing the name already shown does nothing,
     * otherwise dependents are re-evaluated.
     */
    private void showEmployeePicker(final String departmentName, final String fieldId, final TextView targetView) {
        final List<String> names = new ArrayList<>();
        for (ListEmployeeBean employee : employees) {
            if (departmentName != null) {
                if (departmentName.equals(employee.getDepartment())) {
                    names.add(employee.getName());
                }
            } else {
                names.add(employee.getName());
            }
        }
        DialogUtils.showSelectDialog(context, names, new DialogUtils.SelectListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.equals(names.get(position), targetView.getText())) {
                    targetView.setText(names.get(position));
                    updateDependentFields(fieldId, targetView.getText().toString());
                }
            }
        });
    }

    /**
     * Applies only on the dedicated host. It sets a fixed copy-to id, display name and optional
     * second copy-to for each known definition name, and clears all three for any other name. On
     * other hosts the existing values stay. definitionName must be non-null, because switching on
     * a null String throws NullPointerException.
     */
    private void applyDefaultCopyTo() {
        if (ApiUrls.dedicatedServerHost.equals(ApiUrls.currentHost)) {
            switch (definitionName) {
                case "出差申请审批": {
                    copyToId = 16L;
                    copyToName = "张三";
                    secondCopyToId = null;
                    break;
                }
                case "请假审批": {
                    copyToId = 12L;
                    copyToName = "周八";
                    secondCopyToId = null;
                    break;
                }
                case "合同借阅审批":
                case "用章用印审批": {
                    copyToId = 48L;
                    copyToName = "李四";
                    secondCopyToId = null;
                    break;
                }
                case "法人签字事项审批":
                case "执照使用审批": {
                    copyToId = 13L;
                    copyToName = "赵六";
                    // Of the two definitions that share this case, only "法人签字事项审批" also gets a
                    // second copy-to id.
                    if ("法人签字事项审批".equals(definitionName)) {
                        secondCopyToId = 48L;
                    } else {
                        secondCopyToId = null;
                    }
                    break;
                }
                case "资金支付审批":
                case "日常费用报销审批": {
                    copyToId = 15L;
                    copyToName = "孙七";
                    secondCopyToId = null;
                    break;
                }
                default: {
                    copyToId = null;
                    copyToName = null;
                    secondCopyToId = null;
                    break;
                }
            }
        }
    }

    /**
     * Fails with a toast when no definition is chosen, and fails silently while the form property
     * is not loaded. Otherwise it checks each visible required row and stops at the first one
     * whose trimmed text is empty, naming that field in a toast. Hidden rows are never checked,
     * whatever their required flag.
     */
    private boolean validateForm() {
        if (definitionId == null) {
            ToastUtil.showToast(context, "审批类型不能为空");
            return false;
        }
        if (approveProperty == null) {
            return false;
        }
        for (int i = 0; i < approveProperty.getStartForm().size(); i++) {
            // The row at i*2+1 is tested, so rows hidden by display rules or field groups are
            // skipped entirely.
            if (contentLayout.getChildAt(i * 2 + 1).getVisibility() == View.VISIBLE) {
                ApproveProperty.Form form = approveProperty.getStartForm().get(i);
                switch (form.getType()) {
                    case "string": {
                        if (form.getRequired() != null && form.getRequired()) {
                            // A string row holds either tv_value or et_value depending on how it
                            // was rendered. The absent one is null and skipped, so only the
                            // present view is checked.
                            TextView textView = contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.tv_value);
                            EditText editText = contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.et_value);
                            if (textView != null && textView.getText().toString().trim().length() == 0) {
                                ToastUtil.showToast(context, form.getName() + "不能为空");
                                return false;
                            }
                            if (editText != null && editText.getText().toString().trim().length() == 0) {
                                ToastUtil.showToast(context, form.getName() + "不能为空");
                                return false;
                            }
                        }
                        break;
                    }
                    case "long": {
                        if (form.getRequired() != null && form.getRequired()) {
                            if (((EditText) contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.et_value))
                                    .getText().toString().trim().length() == 0) {
                                ToastUtil.showToast(context, form.getName() + "不能为空");
                                return false;
                            }
                        }
                        break;
                    }
                    case "date":
                    case "enum": {
                        if (form.getRequired() != null && form.getRequired()) {
                            if (((TextView) contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.tv_value))
                                    .getText().toString().trim().length() == 0) {
                                ToastUtil.showToast(context, form.getName() + "不能为空");
                                return false;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Writes the visible rows into approveRecord as the key/value JSON array that renderForm reads
     * back, omitting rows without a value. It also copies the copy-to contacts, attachments,
     * organization, status and user into the record before saveRecord sends it.
     */
    private void collectFormData() {
        if (approveRecord == null) {
            // A new record object is created on the first save. Later saves reuse the server copy
            // stored by saveRecord, keeping its id and other returned fields.
            approveRecord = new GeneralApproveRecord();
        }
        approveRecord.setDefinitionId(definitionId);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < approveProperty.getStartForm().size(); i++) {
            if (contentLayout.getChildAt(i * 2 + 1).getVisibility() == View.VISIBLE) {
                ApproveProperty.Form form = approveProperty.getStartForm().get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", form.getId());
                    switch (form.getType()) {
                        case "string": {
                            TextView textView = contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.tv_value);
                            EditText editText = contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.et_value);
                            if (textView != null && textView.getText().toString().trim().length() > 0) {
                                // Owner-list names are mapped back to id:name pairs through
                                // employees, so "A,B" with ids 3 and 5 becomes "3:A,5:B". A name
                                // with no matching employee is dropped.
                                if ("approve_owner_name_list".equals(form.getId())) {
                                    String[] splits = textView.getText().toString().trim().split(",");
                                    StringBuilder stringBuilder = new StringBuilder();
                                    if (splits.length > 0) {
                                        for (String split : splits) {
                                            for (ListEmployeeBean employee : employees) {
                                                if (employee.getName().equals(split)) {
                                                    stringBuilder.append(employee.getId().toString()).append(":")
                                                            .append(split).append(",");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Drops the trailing comma. When no name matched, an empty
                                    // string is stored, which is still a value, so the entry is
                                    // kept.
                                    if (stringBuilder.length() > 0) {
                                        jsonObject.put("value", stringBuilder.substring(0, stringBuilder.length() - 1));
                                    } else {
                                        jsonObject.put("value", stringBuilder.toString());
                                    }
                                } else {
                                    jsonObject.put("value", textView.getText().toString().trim());
                                }
                            } else if (editText != null && editText.getText().toString().trim().length() > 0) {
                                jsonObject.put("value", editText.getText().toString().trim());
                            }
                            break;
                        }
                        case "long": {
                            if (((EditText) contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.et_value))
                                    .getText().toString().trim().length() > 0) {
                                // Numeric rows are parsed with Double.parseDouble and stored as
                                // numbers rather than text.
                                jsonObject.put("value", Double.parseDouble(((EditText) contentLayout.getChildAt(i * 2 + 1)
                                        .findViewById(R.id.et_value)).getText().toString().trim()));
                            }
                            break;
                        }
                        case "date":
                        case "enum": {
                            if (((TextView) contentLayout.getChildAt(i * 2 + 1).findViewById(R.id.tv_value))
                                    .getText().toString().trim().length() > 0) {
                                jsonObject.put("value", ((TextView) contentLayout.getChildAt(i * 2 + 1)
                                        .findViewById(R.id.tv_value)).getText().toString().trim());
                            }
                            break;
                        }
                    }
                    // opt("value") is null only when no branch put a value, so blank optional rows
                    // leave no entry in the array.
                    if (jsonObject.opt("value") != null) {
                        jsonArray.put(jsonObject);
                        // Each group's money field is also copied under the plain key "money",
                        // which saveRecord reads for the start variables. If several are visible,
                        // the later entry wins when saveRecord reads them.
                        if ("form_money_pay_money".equals(jsonObject.get("key")) ||
                                "form_loan_money".equals(jsonObject.get("key")) ||
                                "form_travel_money".equals(jsonObject.get("key")) ||
                                "form_cost_money".equals(jsonObject.get("key"))) {
                            JSONObject object = new JSONObject();
                            object.put("key", "money");
                            object.put("value", jsonObject.get("value"));
                            jsonArray.put(object);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        approveRecord.setContent(jsonArray.toString());
        approveRecord.setCopyToId(copyToId);
        approveRecord.setCopyToName(copyToName);
        approveRecord.setCopyToId2(secondCopyToId);
        // An empty attachment list is sent as null.
        approveRecord.setFileList(fileList.size() > 0 ? fileList : null);
        approveRecord.setOrganizationId(SessionManager.organizationId);
        approveRecord.setStatus(status);
        approveRecord.setUserId(SessionManager.userId);
    }

    /**
     * Shows the loading dialog, fetches the record and copies its definition, copy-to contacts,
     * status and attachments into fields, then starts the three parallel loads. The dialog stays
     * up until the load that completes the count renders the form. An error only dismisses the
     * dialog.
     */
    private void loadRecord() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getApproveById(activity, recordId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONObject jsonObject = (JSONObject) responseData;
                approveRecord = JsonUtils.fromJsonObject(jsonObject, GeneralApproveRecord.class);
                definitionId = approveRecord.getDefinitionId();
                definitionName = approveRecord.getDefinitionName();
                copyToId = approveRecord.getCopyToId();
                copyToName = approveRecord.getCopyToName();
                secondCopyToId = approveRecord.getCopyToId2();
                status = approveRecord.getStatus();
                if (approveRecord.getFileList() != null) {
                    // Attachments go into fileList only, and renderForm later moves them into the
                    // adapter.
                    fileList.addAll(approveRecord.getFileList());
                }
                loadDefinitions();
                loadApproveProperty(approveRecord.getDefinitionId());
                loadEmployees();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * The organization id is cast to int for the request. A success counts toward loadTarget,
     * while an error only dismisses the dialog, so the count never reaches the target and the form
     * is not rendered.
     */
    private void loadDefinitions() {
        ApiRequests.getApproveDefinition(activity, (int) SessionManager.organizationId,
                new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseData) {
                        JSONArray jsonArray = (JSONArray) responseData;
                        definitionList = JsonUtils.fromJsonArray(jsonArray.toString(), MapVar[].class);
                        loadCount++;
                        if (loadCount == loadTarget) {
                            renderForm();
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
     * The parameter shadows the field, so the request uses whichever id the caller passes: the
     * intent's, the record's, or the one just picked. A success counts toward loadTarget.
     */
    private void loadApproveProperty(String definitionId) {
        ApiRequests.getApproveProperty(activity, definitionId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONObject jsonObject = (JSONObject) responseData;
                approveProperty = JsonUtils.fromJsonObject(jsonObject, ApproveProperty.class);
                loadCount++;
                if (loadCount == loadTarget) {
                    renderForm();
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
     * Deletes by recordId and closes with RESULT_OK. The response body is not used, and an error
     * only dismisses the dialog.
     */
    private void deleteRecord() {
        LoadingDialogUtil.showLoading(activity);
        ApiRequests.deleteApproveById(activity, recordId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONObject jsonObject = (JSONObject) responseData;
                LoadingDialogUtil.dismissLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Sends approveRecord and stores the returned copy. With toStart false the screen closes with
     * RESULT_OK. With toStart true it builds start variables from the saved content and hands off
     * to startApproval, which closes the screen, so the loading dialog stays up across both
     * requests.
     */
    private void saveRecord(final boolean toStart) {
        LoadingDialogUtil.showLoading(context, null);
        ApiRequests.saveApproveRecord(activity, approveRecord, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONObject jsonObject = (JSONObject) responseData;
                approveRecord = JsonUtils.fromJsonObject(jsonObject, GeneralApproveRecord.class);
                if (toStart) {
                    Map<String, Object> map = new HashMap<>();
                    // The approval owner defaults to the session contact. It is replaced by the id
                    // of the employee whose name equals the saved "approve_owner_name" value.
                    long approveOwnerId = SessionManager.orgContactId;
                    Object money = null;
                    try {
                        JSONArray jsonArray = new JSONArray(approveRecord.getContent());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject contentItem = jsonArray.optJSONObject(i);
                            // Every content entry becomes a variable under its key, so field ids
                            // double as variable names.
                            map.put(contentItem.optString("key"), contentItem.opt("value"));
                            if ("approve_owner_name".equals(contentItem.optString("key"))) {
                                for (ListEmployeeBean employee : employees) {
                                    if (employee.getName().equals(contentItem.opt("value"))) {
                                        approveOwnerId = employee.getId();
                                        break;
                                    }
                                }
                            }
                            if ("money".equals(contentItem.optString("key"))) {
                                money = contentItem.opt("value");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // approve_owner_id is always set, while money is set only when a "money" entry
                    // exists.
                    map.put("approve_owner_id", approveOwnerId);
                    if (money != null) {
                        map.put("money", money);
                    }
                    MapVar mapVar = new MapVar();
                    // The variables carry the saved record's id, which ties the started process to
                    // this record.
                    mapVar.setGeneralApproveRecordId(approveRecord.getId());
                    mapVar.setMap(map);
                    startApproval(approveRecord.getDefinitionId(), mapVar);
                } else {
                    setResult(RESULT_OK);
                    finish();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A 400 response with a JSON body shows its "message" field in a toast. Other
                // failures, and bodies without "message", only dismiss the dialog.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String data = new String(response.data);
                        JSONObject jsonObject = new JSONObject(data);
                        String message = jsonObject.getString("message");
                        ToastUtil.showToast(context, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Starts the process for the given definition with the given variables. The parsed response is
     * not used further. On error the dialog closes but the screen stays open, with the record
     * already saved.
     */
    private void startApproval(String definitionId, MapVar variables) {
        ApiRequests.startApproval(activity, definitionId, variables, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONObject jsonObject = (JSONObject) responseData;
                MapVar processInstance = JsonUtils.fromJsonObject(jsonObject, MapVar.class);
                setResult(RESULT_OK);
                finish();
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Posts the file as the multipart field "file" and shows progress in the loading dialog. On
     * success the server's "path" becomes a new attachment added to both fileList and the adapter.
     * The local File is deleted after success and after error.
     */
    private void uploadFile(final File file, final String fileName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        LoadingDialogUtil.showLoading(context, "");
        // The upload URL is formatted with recordId, or with 0 while the record has not been saved
        // yet.
        String url = String.format(ApiUrls.uploadForApproveRecordUrl,
                recordId != null ? recordId : 0L);
        NetworkHelper.postMultipart(activity, url, params, fileName, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long totalSize, long transferredSize) {
                // For example, 512 of 2048 bytes gives floor(25.0) = 25, shown as "25%".
                LoadingDialogUtil.setLoadingMessage((int) Math.floor(transferredSize * 1.0 / totalSize * 100.0) + "%");
            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    RequiredFileList requiredFile = new RequiredFileList();
                    requiredFile.setName(jsonObject.getString("path"));
                    requiredFile.setType(1);
                    requiredFile.setOwnerId(SessionManager.userId);
                    // The size is read from the local file here, before the delete at the end,
                    // since a deleted file reports length 0.
                    requiredFile.setFileSize((double) file.length());
                    // Stamps the attachment with the upload moment in ISO 8601, formatted by
                    // Gson's ISO8601Utils.
                    requiredFile.setTime(ISO8601Utils.format(new Date()));
                    fileList.add(requiredFile);
                    fileAdapter.addData(requiredFile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialogUtil.dismissLoading();
                file.delete();
            }
        });
    }

    /**
     * Keeps the response as departments and then opens the picker for the tapped row, so later
     * taps skip this request. An error only dismisses the dialog.
     */
    private void loadDepartments(final String fieldId, final TextView targetView) {
        LoadingDialogUtil.showLoading(context, null);
        ApiRequests.getMyDepartmentEmployeeList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONArray jsonArray = (JSONArray) responseData;
                departments = JsonUtils.fromJsonArray(jsonArray.toString(), DepartmentBean[].class);
                showDepartmentPicker(fieldId, targetView);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Shows the loading dialog as well, and on success counts toward loadTarget like the other two
     * loads.
     */
    private void loadEmployees() {
        LoadingDialogUtil.showLoading(context, null);
        ApiRequests.getEmployeeList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                JSONArray jsonArray = (JSONArray) responseData;
                employees = JsonUtils.fromJsonArray(jsonArray.toString(), ListEmployeeBean[].class);
                loadCount++;
                if (loadCount == loadTarget) {
                    renderForm();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
