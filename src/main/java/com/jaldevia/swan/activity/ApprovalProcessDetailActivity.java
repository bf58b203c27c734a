/*
 * Shows the step-by-step history of one approval process instance, identified by the
 * processInstanceId and processDefinitionId extras. Three independent requests load the task form
 * definition, the historic activities with their variables, and the employee list. Each callback
 * increments a shared counter, and the callback that brings it to the total decides whether to
 * render. renderHistory lists each user task with its assignee and its start and end times. Under
 * each task it shows the variables recorded within that task's time window, labelled with the form
 * field names.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ApprovalHistoric;
import com.jaldevia.swan.json.ApproveProperty;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovalProcessDetailActivity extends Activity {

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private LinearLayout contentLayout;

    private ApproveProperty property;
    private String instanceId;
    private String definitionId;
    private ApprovalHistoric historic;
    /**
     * Counts finished requests, successful or failed; loadData resets it to zero before any
     * request is sent.
     */
    private int loadedCount;
    /**
     * The number of requests to wait for; because it is static, every instance of this activity
     * shares it.
     */
    private static int stepTotal;
    /**
     * Starts empty, so the name lookups simply find nothing when the employee list has not loaded.
     */
    private List<ListEmployeeBean> employees = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_process_detail);

        instanceId = getIntent().getStringExtra("processInstanceId");
        definitionId = getIntent().getStringExtra("processDefinitionId");
        context = this;
        activity = this;

        initViews();
        loadData();
        initListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_title_left);
        contentLayout = findViewById(R.id.ll_content);
    }

    // The history is rendered once all three requests have completed
    private void loadData() {
        // The counters are set before the three requests start, so whichever callback arrives
        // first counts from zero.
        stepTotal = 3;
        loadedCount = 0;
        loadProperty();
        loadHistoric();
        loadEmployees();
    }

    private void initListeners() {
        backButton.setOnClickListener(view -> finish());
    }

    private void renderHistory() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is cleared first, so rendering again does not duplicate rows.
        contentLayout.removeAllViews();
        if (historic != null && historic.getActivityList() != null && historic.getActivityList().size() > 0) {
            // Inside this loop, activity names the historic step, not the Activity field; only
            // steps of type "userTask" produce rows.
            for (ApprovalHistoric.Activity activity : historic.getActivityList()) {
                if ("userTask".equals(activity.getActivityType())) {
                    View conditionLayout = inflater.inflate(R.layout.view_approval_detail_item, contentLayout, false);
                    ((TextView) conditionLayout.findViewById(R.id.tv_name)).setText(activity.getActivityName());
                    // An assignee starting with "role" is matched against employees' role ids
                    // after dropping its first five characters, e.g. "role_7" becomes "7". Any
                    // other assignee is compared with employee ids as strings. The first match
                    // supplies the name, and no match leaves the value blank.
                    if (activity.getAssignee() != null) {
                        for (ListEmployeeBean employee : employees) {
                            if (activity.getAssignee().startsWith("role")) { // 针对审批环节选择用户组的情况
                                if (employee.getActivitiRoleId() != null && employee.getActivitiRoleId().toString().equals(activity.getAssignee().substring(5))) {
                                    ((TextView) conditionLayout.findViewById(R.id.tv_value)).setText(employee.getName());
                                    break;
                                }
                            } else { // 针对审批环节选择用户的情况
                                if (employee.getId().toString().equals(activity.getAssignee())) {
                                    ((TextView) conditionLayout.findViewById(R.id.tv_value)).setText(employee.getName());
                                    break;
                                }
                            }
                        }
                    }
                    contentLayout.addView(conditionLayout);

                    // Dividers are inflated with attach set to true, so they go straight into the
                    // layout between the name, start time and end time rows.
                    inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);
                    View startTimeLayout = inflater.inflate(R.layout.view_approval_detail_item, contentLayout, false);
                    ((TextView) startTimeLayout.findViewById(R.id.tv_name)).setText("审批开始时间");
                    Date startTime = CommonUtils.parseIso8601Date(activity.getStartTime());
                    ((TextView) startTimeLayout.findViewById(R.id.tv_value)).setText(startTime != null ? DateFormats.dateTimeFormatter.format(startTime) : null);
                    contentLayout.addView(startTimeLayout);
                    inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                    View endTimeLayout = inflater.inflate(R.layout.view_approval_detail_item, contentLayout, false);
                    ((TextView) endTimeLayout.findViewById(R.id.tv_name)).setText("审批结束时间");
                    Date endTime = CommonUtils.parseIso8601Date(activity.getEndTime());
                    ((TextView) endTimeLayout.findViewById(R.id.tv_value)).setText(endTime != null ? DateFormats.dateTimeFormatter.format(endTime) : null);
                    contentLayout.addView(endTimeLayout);

                    // Variables are listed only for finished tasks. A variable belongs to a task
                    // if its time is after the start and no later than the end, e.g. for
                    // 10:00–10:05, 10:00 is excluded and 10:05 is included. requireNonNull throws
                    // if a finished task has no parseable start time.
                    if (endTime != null) {
                        for (ApprovalHistoric.VariableList2 variable : historic.getVariableList2()) {
                            Date time = CommonUtils.parseIso8601Date(variable.getTime());
                            if (time.getTime() > Objects.requireNonNull(startTime).getTime() && time.getTime() <= endTime.getTime()) {
                                View variableLayout;
                                // Names ending in "_url" are shown as an image loaded from the
                                // variable's value.
                                if (variable.getName().endsWith("_url")) { // 如果是签名图片
                                    variableLayout = inflater.inflate(R.layout.view_approval_detail_autograph_item, contentLayout, false);
                                    ImageUtils.loadImage(context, variable.getValue(), (ImageView) variableLayout.findViewById(R.id.iv_value));
                                } else {
                                    variableLayout = inflater.inflate(R.layout.view_approval_detail_item, contentLayout, false);
                                    // The next approver's id is turned into an employee name; with
                                    // no matching employee the value stays blank.
                                    if ("next_approve_user_id".equals(variable.getName())) {
                                        for (ListEmployeeBean employee : employees) {
                                            if (employee.getId().toString().equals(variable.getValue())) {
                                                ((TextView) variableLayout.findViewById(R.id.tv_value)).setText(employee.getName());
                                                break;
                                            }
                                        }
                                    } else if (variable.getName().endsWith("_result")) {
                                        switch (variable.getValue()) {
                                            case "Y":
                                                ((TextView) variableLayout.findViewById(R.id.tv_value)).setText("通过");
                                                break;
                                            case "N":
                                                ((TextView) variableLayout.findViewById(R.id.tv_value)).setText("拒绝");
                                                break;
                                            case "B":
                                                ((TextView) variableLayout.findViewById(R.id.tv_value)).setText("驳回");
                                                break;
                                        }
                                    } else {
                                        ((TextView) variableLayout.findViewById(R.id.tv_value)).setText(variable.getValue());
                                    }
                                }
                                // The row label comes from the task form field whose id equals the
                                // variable name.
                                if (property != null) {
                                    for (ApproveProperty.Form formField : property.getTaskForm()) {
                                        if (formField.getId().equals(variable.getName())) {
                                            ((TextView) variableLayout.findViewById(R.id.tv_name)).setText(formField.getName());
                                            break;
                                        }
                                    }
                                }
                                // Rows whose label is still empty, because no form field matched
                                // or the property failed to load, are dropped, so only variables
                                // declared in the task form appear.
                                if (((TextView) variableLayout.findViewById(R.id.tv_name)).getText().length() > 0) {
                                    inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                    contentLayout.addView(variableLayout);
                                }
                            }
                        }
                    }
                    // A 10 dp divider closes each user task, separating consecutive tasks.
                    inflater.inflate(R.layout.view_10_dp_height_divider, contentLayout, true);
                }
            }
        }
    }

    /**
     * All three loaders share one completion pattern: count, then render only if this is the last
     * response and it succeeded.
     */
    private void loadProperty() {
        ApiRequests.getApproveProperty(activity, definitionId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                property = JsonUtils.fromJsonObject(jsonObject, ApproveProperty.class);
                loadedCount++;
                if (loadedCount == stepTotal) {
                    renderHistory();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure still counts, so the loading dialog is closed, but this path never
                // renders; history appears only when the request that finishes last succeeds.
                loadedCount++;
                if (loadedCount == stepTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadHistoric() {
        ApiRequests.getApprovalHistoric(activity, instanceId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                historic = JsonUtils.fromJsonObject(jsonObject, ApprovalHistoric.class);
                loadedCount++;
                if (loadedCount == stepTotal) {
                    renderHistory();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadedCount++;
                if (loadedCount == stepTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadEmployees() {
        // Employees are fetched for the signed-in user, whose id in SessionManager is parsed with
        // Long.valueOf.
        ApiRequests.getEmployee(activity, Long.valueOf(SessionManager.userId), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                employees = JsonUtils.fromJsonArray(jsonArray.toString(), ListEmployeeBean[].class);
                loadedCount++;
                if (loadedCount == stepTotal) {
                    renderHistory();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadedCount++;
                if (loadedCount == stepTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }
}
