/*
 * Shows the form for one approval task, lets the user fill it in, attach files and sign it, and
 * then submits the result. onCreate reads the task id and an optional record id from the intent
 * and builds the views. loadFormData then fetches the form's property list, and renderFormItems
 * turns it into one child view per property in contentLayout, in the same order. The confirm
 * handler walks formProperties by index and reads child i of contentLayout, so that one-to-one
 * order is what ties each input back to its property id. approvalResult, selectedEmployeeIndex,
 * handwritingUrl and fileList are shared by the row listeners, the activity-result handler and the
 * submit code.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ApprovalFileAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results from the two child screens come back through onActivityResult, keyed by request codes
 * 1109 for the file chooser and 1156 for the handwriting screen.
 */
public class ExecuteApprovalActivity extends Activity {
    /**
     * Holds this activity so the many anonymous listeners below can pass it as a Context.
     */
    private Activity activity;
    private ImageView backButton;
    /**
     * writeView is assigned only when an _opinion row is rendered and stays null otherwise, which
     * is why every use of it is null-checked.
     */
    private TextView confirmView, uploadView, writeView;
    /**
     * handwritingLayout is assigned only when a _url row is rendered, so it is also null-checked
     * wherever it is used.
     */
    private LinearLayout contentLayout, fileLayout, handwritingLayout;
    private RecyclerView fileListView;
    /**
     * Set together with handwritingLayout in the _url row; a returned signature image is loaded
     * into it.
     */
    private ImageView autographView;

    /**
     * handwritingUrl stays null until a signature comes back with code 1156 and returns to null
     * when the signature is deleted; approvalResult holds the label text of the chosen result, or
     * null before any choice.
     */
    private String approvalId, handwritingUrl, approvalResult;
    /**
     * Null when the intent has no record id; in that case the file section is hidden and uploads
     * format the URL with 0.
     */
    private Long generalApproveRecordId;
    /**
     * Each map is read for "id", "name" and a nested "type" map whose "name" selects the widget;
     * enum entries also carry a "formValues" list of maps with a "name" key.
     */
    private List<Map<String, Object>> formProperties;
    /**
     * Filled once by loadEmployees and then reused, so a second tap on the next-approver row shows
     * the picker without another request.
     */
    private List<ListEmployeeBean> employees;
    /**
     * employeeNames is built in the same order as employees, so a picker position indexes both
     * lists.
     */
    private List<String> resultOptions, employeeNames;
    private ApprovalFileAdapter2 fileAdapter;
    /**
     * Kept parallel to the adapter's data in the same order; the delete handler removes the same
     * position from both lists.
     */
    private List<RequiredFileList> fileList;

    /**
     * -1 means no next approver was picked, and submit then sends 0 for next_approve_user_id.
     */
    private int selectedEmployeeIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_approval);
        // Both extras are read before initData, because initData decides from
        // generalApproveRecordId whether to show the file section.
        approvalId = getIntent().getStringExtra(Consts.idKey);
        // The cast yields null when the extra is absent, which initData treats as having no
        // record.
        generalApproveRecordId = (Long) getIntent().getSerializableExtra(Consts.EXTRA_RECORD_ID);

        activity = this;
        // Views must exist before initData uses them, and setListeners runs last because it
        // attaches a listener to the fileAdapter that initData creates.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        fileLayout = (LinearLayout) findViewById(R.id.ll_file);
        uploadView = (TextView) findViewById(R.id.tv_upload);
        fileListView = (RecyclerView) findViewById(R.id.rv_file_list);
    }

    private void initData() {
        boolean hasRecordId = generalApproveRecordId != null;
        // Attachments are offered only when a record id was passed in.
        fileLayout.setVisibility(hasRecordId ? View.VISIBLE : View.GONE);
        // The adapter receives the same has-record flag that controls the section's visibility.
        fileAdapter = new ApprovalFileAdapter2(hasRecordId);
        fileListView.setLayoutManager(new LinearLayoutManager(activity));
        fileListView.setAdapter(fileAdapter);
        fileList = new ArrayList<>();
        // Marks the list as editable.
        fileAdapter.setEditable(true);

        // These five labels are what showOptionPicker compares against with deepEquals, and the
        // submit switch maps the same labels to the codes Y, N, B, S and A in list order.
        resultOptions = new ArrayList<>();
        resultOptions.add("通过");
        resultOptions.add("拒绝");
        resultOptions.add("驳回至上一级");
        resultOptions.add("驳回至发起人，重新提交给我");
        resultOptions.add("驳回至发起人，从头执行流程");

        // The form is fetched asynchronously, so formProperties is still null when setListeners
        // runs right after this.
        loadFormData();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without submitting; no result code is set.
                finish();
            }
        });

        // Runs in two passes: first it checks that every required input is filled, stopping at the
        // first empty one with a toast, and then it collects all the values into one request.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过 条件限制检查
                if (formProperties == null)
                    return;
                // Index i addresses both formProperties and contentLayout's child i; this holds
                // because getItemView returns a view for every property.
                for (int i = 0; i < formProperties.size(); i++) {
                    // The next approver, opinion and signature fields are optional and skip
                    // validation; an opinion left empty later falls back to the result label.
                    if (TextUtils.equals("next_approve_user_id", (String) formProperties.get(i).get("id"))
                            || Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_opinion")
                            || Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_url"))
                        continue;

                    // A result row has no text input, so it counts as filled once a row click or a
                    // picker has set approvalResult.
                    if (Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_result")) {
                        // 选择通过｜拒绝
                        if (TextUtils.isEmpty(approvalResult)) {
                            ToastUtil.showToast(activity, "请填写" + formProperties.get(i).get("name"));
                            return;
                        }
                        continue;
                    }

                    // Enum rows show their value in tv_value, filled by the option picker; every
                    // other type is read from the et_value edit text.
                    Object item = ((Map) formProperties.get(i).get("type")).get("name");
                    if ("enum".equals(item)) {
                        TextView textView = contentLayout.getChildAt(i).findViewById(R.id.tv_value);
                        String s = textView.getText().toString().trim();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(activity, "请填写" + formProperties.get(i).get("name"));
                            return;
                        }
                    } else {
                        // Covers string and long fields as well as any other type name, all of
                        // which are expected to have an et_value in their row.
                        EditText editText = contentLayout.getChildAt(i).findViewById(R.id.et_value);
                        String s = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(activity, "请填写" + formProperties.get(i).get("name"));
                            return;
                        }
                    }
                }
                //通过，集中提交数据
                Map<Object, Object> map = new HashMap<>();
                // The branch order here decides which value a property gets: the next approver
                // first, then the _result, _url and _opinion suffixes combined with the type name.
                for (int i = 0; i < formProperties.size(); i++) {
                    if ("next_approve_user_id".equals(formProperties.get(i).get("id"))) {
                        // Sends the picked employee's id; the index is valid because employees and
                        // employeeNames share the same order.
                        if (selectedEmployeeIndex > -1)
                            map.put(Objects.requireNonNull(formProperties.get(i).get("id")), employees.get(selectedEmployeeIndex).getId());
                        else
                            map.put(Objects.requireNonNull(formProperties.get(i).get("id")), 0);
                    } else if (Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_result")) {
                        // Turns the chosen label into a one-letter code: for example, if
                        // approvalResult equals the third label in resultOptions, the code sent is
                        // "B". A label that matches none of the cases adds no entry for this id.
                        switch (approvalResult) {
                            case "通过":
                                map.put(Objects.requireNonNull(formProperties.get(i).get("id")), "Y");
                                break;
                            case "拒绝":
                                map.put(Objects.requireNonNull(formProperties.get(i).get("id")), "N");
                                break;
                            case "驳回至上一级":
                                map.put(Objects.requireNonNull(formProperties.get(i).get("id")), "B");
                                break;
                            case "驳回至发起人，重新提交给我":
                                map.put(Objects.requireNonNull(formProperties.get(i).get("id")), "S");
                                break;
                            case "驳回至发起人，从头执行流程":
                                map.put(Objects.requireNonNull(formProperties.get(i).get("id")), "A");
                                break;
                        }
                    } else if (Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_url")) {
                        // This may be null when the user never signed, since the signature field
                        // is skipped in validation.
                        map.put(Objects.requireNonNull(formProperties.get(i).get("id")), handwritingUrl);
                    } else if ("enum".equals(((Map) Objects.requireNonNull(formProperties.get(i).get("type"))).get("name"))) {
                        TextView textView = contentLayout.getChildAt(i).findViewById(R.id.tv_value);
                        String s = textView.getText().toString().trim();
                        // An empty opinion is sent as the chosen result label, so the server
                        // always gets some opinion text.
                        if (Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_opinion") && s.length() == 0)
                            s = approvalResult;
                        map.put(Objects.requireNonNull(formProperties.get(i).get("id")), s);
                    } else if ("string".equals(((Map) Objects.requireNonNull(formProperties.get(i).get("type"))).get("name"))) {
                        EditText editText = contentLayout.getChildAt(i).findViewById(R.id.et_value);
                        String s = editText.getText().toString().trim();
                        if (Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_opinion") && s.length() == 0)
                            s = approvalResult;
                        map.put(Objects.requireNonNull(formProperties.get(i).get("id")), s);
                    } else if ("long".equals(((Map) Objects.requireNonNull(formProperties.get(i).get("type"))).get("name"))) {
                        EditText editText = contentLayout.getChildAt(i).findViewById(R.id.et_value);
                        String s = editText.getText().toString().trim();
                        if (Objects.requireNonNull(formProperties.get(i).get("id")).toString().endsWith("_opinion") && s.length() == 0) {
                            s = approvalResult;
                            map.put(Objects.requireNonNull(formProperties.get(i).get("id")), s);
                        } else {
                            // Non-empty numeric text is sent as a Double (for example "12.50"
                            // becomes 12.5), while empty text is sent as an empty string.
                            map.put(Objects.requireNonNull(formProperties.get(i).get("id")), s.length() > 0 ? Double.parseDouble(s) : s);
                        }
                    }
                }
                // The request body has the key "map" for the field values, plus "fileList" when at
                // least one file was uploaded.
                Map<String, Object> requestDataMap = new HashMap<>();
                requestDataMap.put("map", map);
                // With no uploads the fileList key is left out entirely instead of being sent as
                // an empty list.
                if (fileList.size() > 0) {
                    requestDataMap.put("fileList", fileList);
                }
                submitApproval(requestDataMap);
            }
        });

        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested before the chooser opens; RxPermissions emits
                // one Boolean that says whether the permission was granted.
                new RxPermissions(activity)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The raw Consumer receives an Object, which is the Boolean
                                // granted flag.
                                onPermissionResult((Boolean) o);
                            }

                            public void onPermissionResult(Boolean granted) {
                                if (granted) {
                                    // The chosen file comes back in onActivityResult under request
                                    // code 1109.
                                    startActivityForResult(IntentUtils.getFileChooserIntent(), 1109);
                                } else {
                                    // When the permission is denied, a dialog offers the app
                                    // settings screen so the user can grant it there; cancelling
                                    // does nothing.
                                    DialogUtils.showPromptDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            // Opens this app's system settings page.
                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                        }
                                    });
                                }
                            }
                        });
            }
        });

        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child click on a file row either deletes that file after confirmation or
                // opens it in a viewer.
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // The stored name may include a path, so only the part after the last
                        // slash is shown: "a/b/report.pdf" is displayed as "report.pdf".
                        String filePath = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                        DialogUtils.showConfirmDialog(activity, "是否要删除文件\"" + fileName + "\"？", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Removing the same position from fileList and from the adapter
                                // keeps the two lists parallel.
                                fileList.remove(position);
                                fileAdapter.remove(position);
                            }
                        });
                        break;
                    case R.id.ll_content:
                        // A file name and an optional second path, together with the base URL,
                        // give the remote location of the file.
                        String storedName = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        String path = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getSecondPath();
                        if (storedName != null) {
                            // For example, name "report.pdf" with path "docs" gives baseUrl +
                            // "/docs/report.pdf"; an empty path gives baseUrl + "/report.pdf".
                            String fileUrl = TextUtils.isEmpty(path) ? ApiUrls.baseUrl + "/" + storedName : ApiUrls.baseUrl + "/" + path + "/" + storedName;

                            Intent intent = new Intent();
                            // The extension is matched in lower case, so "A.PDF" opens in the PDF
                            // viewer.
                            if (storedName.toLowerCase().endsWith(".ppt")
                                    || storedName.toLowerCase().endsWith(".pptx")
                                    || storedName.toLowerCase().endsWith(".doc")
                                    || storedName.toLowerCase().endsWith(".docx")
                                    || storedName.toLowerCase().endsWith(".xls")
                                    || storedName.toLowerCase().endsWith(".xlsx")) {
                                //office文件
                                intent.setClass(activity, OfficeDisplayActivity.class);
                            } else if (storedName.toLowerCase().endsWith(".png")
                                    || storedName.toLowerCase().endsWith(".jpg")
                                    || storedName.toLowerCase().endsWith(".jpeg")
                                    || storedName.toLowerCase().endsWith(".bmp")) {
                                //图片文件
                                intent.setClass(activity, ImageDisplayActivity.class);
                            } else if (storedName.toLowerCase().endsWith(".pdf")) {
                                //pdf文件
                                intent.setClass(activity, PdfDisplayActivity.class);
                            } else if (storedName.toLowerCase().endsWith(".txt")) {
                                //txt文件
                                intent.setClass(activity, TxtDisplayActivity.class);
                            } else {
                                // Unknown extensions leave the switch here, so no viewer is
                                // started.
                                break;
                            }
                            // The viewer gets only the last path segment as its display name and
                            // the full URL as the file path.
                            intent.putExtra(Consts.EXTRA_FILE_NAME, storedName.substring(storedName.lastIndexOf('/') + 1));
                            intent.putExtra(Consts.EXTRA_FILE_PATH, fileUrl);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; on RESULT_OK both branches read from data.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                case 1109: {
                    // A null file (the URI could not be resolved) falls through to break with no
                    // message.
                    File file = FileUtils.getFileFromUri(activity, data.getData());
                    if (file != null) {
                        // Bytes are converted to megabytes: 157,286,400 bytes / 1024 / 1024 = 150,
                        // which is over the 100 limit and is rejected.
                        double length = file.length() / 1024d / 1024d;
                        if (length > 100) {
                            ToastUtil.showToast(activity, "上传文件不得超过100M");
                            // The file is deleted before returning, as it also is in the rejection
                            // branch below.
                            file.delete();
                            break;
                        }

                        String name = file.getName();
                        Log.d("TAG", "onActivityResult: name = " + name);
                        // This extension check is case sensitive, so "photo.JPG" takes the
                        // unsupported branch.
                        if (name.endsWith(".ppt")
                                || name.endsWith(".pptx")
                                || name.endsWith(".doc")
                                || name.endsWith(".docx")
                                || name.endsWith(".xls")
                                || name.endsWith(".xlsx")
                                || name.endsWith(".pdf")
                                || name.endsWith(".txt")
                                || name.endsWith(".png")
                                || name.endsWith(".jpg")
                                || name.endsWith(".jpeg")
                                || name.endsWith(".bmp")) {
                            // Only files of the listed types are uploaded; the upload runs
                            // asynchronously and adds the file to the list when it succeeds.
                            uploadFile(file, name);
                        } else {
                            ToastUtil.showToast(activity, "暂不支持此文件类型");
                            file.delete();
                        }
                    }
                    break;
                }
                case 1156: {
                    // Stores the signature path that the confirm handler sends under the _url
                    // property.
                    handwritingUrl = data.getStringExtra(Consts.AUTOGRAPH_PATH);

                    // Once a signature exists the write button is hidden; the _url row's delete
                    // button shows it again.
                    if (writeView != null)
                        writeView.setVisibility(View.GONE);
                    // The null check covers forms that have no _url field, where handwritingLayout
                    // was never assigned.
                    if (handwritingLayout != null) {
                        handwritingLayout.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(activity, handwritingUrl, autographView);
                    }

                    break;
                }
            }
    }

    /**
     * 根据表单数据渲染界面
     */
    private void renderFormItems() {
        //渲染前先清空
        contentLayout.removeAllViews();
        // Views are cleared first so rendering again does not duplicate rows.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Each property adds exactly one child in list order, the alignment that the confirm
        // handler relies on when it reads by index.
        for (Map<String, Object> map : formProperties) {
            final View itemView = getItemView(layoutInflater, map);
            if (itemView != null)
                contentLayout.addView(itemView);
        }
        // The adapter is refilled from fileList so the two lists start out equal.
        fileAdapter.getData().clear();
        fileAdapter.addData(fileList);
    }

    private View getItemView(LayoutInflater layoutInflater, Map<String, Object> map) {
        // Every branch below inflates a view, so this method never returns null.
        View itemView = null;
        // The checks run in a fixed order: the next-approver id, then the suffixes _result,
        // _opinion and _url, then the type name. For example, an id ending in _opinion gets the
        // opinion row whatever its type is.
        if ("next_approve_user_id".equals(map.get("id"))) {
            //审批目标列表
            itemView = layoutInflater.inflate(R.layout.view_approval_option_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText((CharSequence) map.get("name"));
            ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
            // Tapping the value uses the cached employee list if there is one, and otherwise loads
            // it first and then opens the picker.
            final TextView valueView = itemView.findViewById(R.id.tv_value);
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (employees != null) {
                        showOptionPicker(valueView, employeeNames, true);
                    } else {
                        loadEmployees(valueView);
                    }
                }
            });
        } else if (Objects.requireNonNull(map.get("id")).toString().endsWith("_result")) {
            //通过｜拒绝
            itemView = layoutInflater.inflate(R.layout.view_approval_result_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText((CharSequence) map.get("name"));
            // The five icons act as one radio group, and each row's click selects its own icon and
            // clears the other four.
            final ImageView yIcon = itemView.findViewById(R.id.iv_y);
            final ImageView nIcon = itemView.findViewById(R.id.iv_n);
            final ImageView bIcon = itemView.findViewById(R.id.iv_b);
            final ImageView sIcon = itemView.findViewById(R.id.iv_s);
            final ImageView aIcon = itemView.findViewById(R.id.iv_a);
            final TextView yText = itemView.findViewById(R.id.tv_y);
            final TextView nText = itemView.findViewById(R.id.tv_n);
            final TextView bText = itemView.findViewById(R.id.tv_b);
            final TextView sText = itemView.findViewById(R.id.tv_s);
            final TextView aText = itemView.findViewById(R.id.tv_a);
            itemView.findViewById(R.id.ll_y).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yIcon.setSelected(true);
                    nIcon.setSelected(false);
                    bIcon.setSelected(false);
                    sIcon.setSelected(false);
                    aIcon.setSelected(false);
                    // approvalResult stores the row's visible label text, which the submit switch
                    // then turns into a one-letter code.
                    approvalResult = yText.getText().toString();
                }
            });
            itemView.findViewById(R.id.ll_n).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yIcon.setSelected(false);
                    nIcon.setSelected(true);
                    bIcon.setSelected(false);
                    sIcon.setSelected(false);
                    aIcon.setSelected(false);
                    approvalResult = nText.getText().toString();
                }
            });
            itemView.findViewById(R.id.ll_b).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yIcon.setSelected(false);
                    nIcon.setSelected(false);
                    bIcon.setSelected(true);
                    sIcon.setSelected(false);
                    aIcon.setSelected(false);
                    approvalResult = bText.getText().toString();
                }
            });
            itemView.findViewById(R.id.ll_s).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yIcon.setSelected(false);
                    nIcon.setSelected(false);
                    bIcon.setSelected(false);
                    sIcon.setSelected(true);
                    aIcon.setSelected(false);
                    approvalResult = sText.getText().toString();
                }
            });
            itemView.findViewById(R.id.ll_a).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yIcon.setSelected(false);
                    nIcon.setSelected(false);
                    bIcon.setSelected(false);
                    sIcon.setSelected(false);
                    aIcon.setSelected(true);
                    approvalResult = aText.getText().toString();
                }
            });
        } else if (Objects.requireNonNull(map.get("id")).toString().endsWith("_opinion")) {
            //意见
            itemView = layoutInflater.inflate(R.layout.view_approval_opinion_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText((CharSequence) map.get("name"));
            // Numeric opinions accept decimal input and are normalised by the watcher below.
            if ("long".equals(((Map) map.get("type")).get("name"))) {
                EditText valueView = itemView.findViewById(R.id.et_value);
                valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                valueView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Fixes leading characters as the user types: ".5" becomes "0.5" and "05"
                        // becomes "5". The edit itself runs the watcher again, so "007" becomes
                        // "07" and then "7", while "0.5" is left as it is because the dot is at
                        // index 1.
                        String str = s.toString();
                        int index = str.indexOf(".");
                        if (index == 0) {
                            s.insert(0, "0");
                        } else if (str.startsWith("0")) {
                            if (str.length() > 1 && index != 1) {
                                s.delete(0, 1);
                            }
                        }
                    }
                });
            }
            // Stored in the field so the signature callbacks can hide or show it later.
            writeView = itemView.findViewById(R.id.tv_write);
            // The button is shown here only if the signature row has already been rendered, and
            // the _url branch does the same in the other order, so whichever of the two fields
            // comes first the button ends up visible.
            if (handwritingLayout != null)
                writeView.setVisibility(View.VISIBLE);
            writeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HandwritingActivity.class);
                    startActivityForResult(intent, 1156);
                }
            });
        } else if (Objects.requireNonNull(map.get("id")).toString().endsWith("_url")) {
            //手写签字
            itemView = layoutInflater.inflate(R.layout.view_approval_handwriting_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText((CharSequence) map.get("name"));
            // The signature preview starts hidden until a signature comes back from the
            // handwriting screen.
            handwritingLayout = itemView.findViewById(R.id.ll_handwriting);
            handwritingLayout.setVisibility(View.GONE);
            autographView = itemView.findViewById(R.id.iv_autograph);
            itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the URL means the submit sends a null value for this field again.
                    handwritingUrl = null;
                    handwritingLayout.setVisibility(View.GONE);
                    if (writeView != null)
                        writeView.setVisibility(View.VISIBLE);
                }
            });
            // Re-signing uses the same request code, so the new path replaces the old one in
            // onActivityResult.
            itemView.findViewById(R.id.tv_rewrite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HandwritingActivity.class);
                    startActivityForResult(intent, 1156);
                }
            });
            // Makes the write button visible when the opinion row was rendered before this one.
            if (writeView != null)
                writeView.setVisibility(View.VISIBLE);
        } else if ("enum".equals(((Map) map.get("type")).get("name"))) {
            //审批项下拉框
            itemView = layoutInflater.inflate(R.layout.view_approval_option_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText((CharSequence) map.get("name"));
            // Options are rebuilt from the property's formValues names on every tap, and the
            // picker does not record an index for them.
            final TextView valueView = itemView.findViewById(R.id.tv_value);
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = new ArrayList<>();
                    // Each entry is a map, and only its "name" value is shown and later submitted
                    // as the field's text.
                    List<Map<String, String>> formValues = (List<Map<String, String>>) map.get("formValues");
                    for (Map<String, String> map : formValues) {
                        list.add(map.get("name"));
                    }
                    showOptionPicker(valueView, list, false);
                }
            });
        } else {
            //审批项编辑框
            itemView = layoutInflater.inflate(R.layout.view_approval_text_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText((CharSequence) map.get("name"));
            if ("long".equals(((Map) map.get("type")).get("name"))) {
                EditText valueView = itemView.findViewById(R.id.et_value);
                valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                valueView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        int index = str.indexOf(".");
                        if (index == 0) {
                            s.insert(0, "0");
                        } else if (str.startsWith("0")) {
                            if (str.length() > 1 && index != 1) {
                                s.delete(0, 1);
                            }
                        }
                    }
                });
            }
        }
        return itemView;
    }

    /**
     * Shows a list dialog and writes the picked option into target. recordIndex is true only for
     * the employee list, where the position becomes selectedEmployeeIndex.
     */
    private void showOptionPicker(final TextView target, final List<String> options, final boolean recordIndex) {
        DialogUtils.showListDialog(activity, options, new DialogUtils.SelectListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                target.setText(options.get(position));
                // deepEquals compares the list contents with equals, so any list holding the same
                // five labels in the same order also sets approvalResult.
                if (Objects.deepEquals(options, resultOptions))
                    approvalResult = options.get(position);
                // Only the next-approver picker passes true, so the index always refers to the
                // employees list.
                if (recordIndex)
                    selectedEmployeeIndex = position;
            }
        });
    }

    /**
     * Fetches the form definition for this task id and renders it; on error nothing is rendered
     * and the loading dialog is dismissed.
     */
    private void loadFormData() {
        ApiRequests.getFormByTaskId(activity, approvalId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                MapVar mapVar = JsonUtils.fromJsonObject((JSONObject) response, MapVar.class);
                // formProperties stays null on error, and the confirm handler ignores taps until
                // it is set.
                formProperties = (List<Map<String, Object>>) mapVar.getMap().get("formProperties");
                // Rendering happens only after formProperties is set, because renderFormItems
                // iterates over it.
                renderFormItems();
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Shows the loading dialog and sends the collected values for this task id.
     */
    private void submitApproval(Map<String, Object> requestDataMap) {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.submitFormByTaskId(activity, approvalId, requestDataMap, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The caller receives RESULT_OK before the screen closes.
                setResult(RESULT_OK);
                finish();
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the screen stays open with the form intact, so the user can tap
                // confirm again.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Loads the employee list for the current session user, caches it, and opens the picker on
     * target when it arrives.
     */
    private void loadEmployees(final TextView target) {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.getEmployee(activity, SessionManager.userId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                // Replaces any earlier list, and employeeNames is rebuilt right after so the two
                // stay index-aligned.
                employees = JsonUtils.fromJsonArray(jsonArray.toString(), ListEmployeeBean[].class);
                employeeNames = new ArrayList<>();
                for (ListEmployeeBean employee : employees) {
                    employeeNames.add(employee.getName());
                }
                // The picker opens straight away after loading, so one tap is enough on the first
                // use.
                showOptionPicker(target, employeeNames, true);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Uploads one file as multipart data and, on success, records the returned server path as a
     * new attachment.
     */
    private void uploadFile(final File file, final String fileName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("file", file);
        LoadingDialogUtil.showLoading(activity, "");

        // The record id is put into the URL format string, with 0 used when no record id was
        // passed in.
        String url = String.format(ApiUrls.uploadForApproveRecordUrl, generalApproveRecordId != null ? generalApproveRecordId : 0L);
        NetworkHelper.postMultipart(activity, url, paramsMap, fileName, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long totalBytesExpectedToWrite, long totalBytesWritten) {
                // The percentage is rounded down: 512 of 2048 bytes gives floor(0.25 × 100) = 25,
                // shown as "25%".
                LoadingDialogUtil.setLoadingMessage((int) Math.floor(totalBytesWritten * 1. / totalBytesExpectedToWrite * 100.) + "%");
            }

            @Override
            public void onError(String msg) {
                LoadingDialogUtil.dismissLoading();
                // After a failed upload the file is deleted and no attachment is added.
                file.delete();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The response is expected to be a JSON object with a "path" string, which
                    // becomes the attachment's name.
                    JSONObject object = new JSONObject(response);

                    RequiredFileList uploadedFile = new RequiredFileList();
                    uploadedFile.setName(object.getString("path"));
                    uploadedFile.setGeneralApproveRecordId(generalApproveRecordId);
                    uploadedFile.setType(2);
                    uploadedFile.setOwnerId(SessionManager.userId);
                    // The size is taken from the file before it is deleted at the end of this
                    // callback.
                    uploadedFile.setFileSize((double) file.length());
                    // The upload time is stored as an ISO-8601 string.
                    uploadedFile.setTime(ISO8601Utils.format(new Date()));
                    // The same object goes into both fileList and the adapter, so the two lists
                    // stay parallel.
                    fileList.add(uploadedFile);
                    fileAdapter.addData(uploadedFile);

                } catch (JSONException e) {
                    // If the response cannot be parsed, no attachment is added, but the dialog is
                    // still dismissed and the file deleted.
                    e.printStackTrace();
                }
                LoadingDialogUtil.dismissLoading();
                // The file is deleted after the upload whether or not parsing succeeded.
                file.delete();
            }
        });
    }
}
