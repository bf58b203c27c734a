/*
 * Shows one day, week or month work plan as a list of people and customer groups, and lets the
 * user save a plan it has loaded. Intent extras give the type (1 day, 2 week, 3 month, default 1),
 * an optional WorkPlanItem under "data", and isNext. If a plan is passed in, it is shown at once.
 * Otherwise loadPlan fetches one from the server, converts the WorkPlan2Bean into a WorkPlanItem
 * grouped by customer, and refreshView shows it along with the save button. savePlan sends the
 * held planBean and, on success, finishes with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.WorkPlanDetailAdapter;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.WorkPlan2Bean;
import com.jaldevia.swan.json.WorkPlanItem;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

/**
 * 工作计划
 *
 */
public class WorkPlanDetailActivity extends FragmentActivity {

    /**
     * Only the values 1, 2 and 3 set a title; any other value leaves the title as the layout has
     * it and, when no plan is passed in, loads nothing.
     */
    private int type;  // 1 日计划 2 周计划 3 月计划
    private boolean isNext;
    private WorkPlanItem plan;

    private ImageView backButton;
    private TextView titleMidView;
    private TextView titleRightView;
    private ListView listView;

    private Activity activity;

    private WorkPlanDetailAdapter planAdapter;

    /**
     * Assigned only in the success callbacks of loadPlan and savePlan, so it stays null when the
     * plan came through the intent.
     */
    private WorkPlan2Bean planBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_plan_detail);

        activity = this;

        type = getIntent().getIntExtra("type", 1);
        plan = (WorkPlanItem) getIntent().getSerializableExtra("data");
        isNext = getIntent().getBooleanExtra("isNext", false);

        initViews();
        initData();
        bindListeners();

    }

    private void initViews() {
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        titleMidView = (TextView) findViewById(R.id.tv_title_mid);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    private void initData() {
        planAdapter = new WorkPlanDetailAdapter(activity);
        listView.setAdapter(planAdapter);

        if (plan != null) {
            // The title format follows the type; for example, type 2 formats the plan date with
            // weekFormat inside "周计划(...)".
            planAdapter.setData(plan.getPersonItems());
            switch (type) {
                case 1:
                    titleMidView.setText("日计划(" + DateFormats.dayFormat.format(plan.getDate()) + ")");
                    break;
                case 2:
                    titleMidView.setText("周计划(" + DateFormats.weekFormat.format(plan.getDate()) + ")");
                    break;
                case 3:
                    titleMidView.setText("月计划(" + DateFormats.monthFormat.format(plan.getDate()) + ")");
                    break;
            }
        } else {
            // The request's date type is type*2-1 for the current period and type*2 for the next
            // one: day uses 1 or 2, week 3 or 4, month 5 or 6. For example, type 2 with isNext
            // loads 4.
            switch (type) {
                case 1:
                    if (isNext) {
                        loadPlan(2);
                    } else {
                        loadPlan(1);
                    }
                    break;
                case 2:
                    if (isNext) {
                        loadPlan(4);
                    } else {
                        loadPlan(3);
                    }
                    break;
                case 3:
                    if (isNext) {
                        loadPlan(6);
                    } else {
                        loadPlan(5);
                    }
                    break;
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlan();
            }
        });
    }

    private void loadPlan(int dateType) {
        ApiRequests.getMyTimeWorkPlan(activity, dateType, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonData = (JSONObject) data;
                planBean = JsonUtils.fromJsonObject(jsonData, WorkPlan2Bean.class);

                Date date = null;
                try {
                    // If parsing fails, the stack trace is printed and date stays null, and the
                    // new plan is stored with a null date.
                    date = DateFormats.dateFormat.parse(planBean.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Any earlier plan is replaced by a new item holding a single person entry for the
                // contact named in the response.
                plan = new WorkPlanItem();
                plan.setDate(date);
                WorkPlanItem.PersonWorkPlanItem myWorkPlanItem = new WorkPlanItem.PersonWorkPlanItem();
                plan.getPersonItems().add(myWorkPlanItem);
                myWorkPlanItem.setContactId(planBean.getContactId());
                myWorkPlanItem.setContactName(planBean.getContactName());
                // Each content entry joins the first group whose non-null customer id equals its
                // own, or starts a new group. Ids A, B, A give group A with two plans and group B
                // with one. An entry with a null id never matches, so it always gets its own
                // group.
                for (WorkPlan2Bean.WorkPlanContent item : planBean.getContentList()) {

                    boolean needCreate = true;
                    for (WorkPlanItem.WorkPlanGroup group : myWorkPlanItem.getGroups()) {
                        if (group.getCustomerId() != null && group.getCustomerId().equals(item.getCustomerId())) {
                            WorkPlanItem.WorkPlan workPlanItem = new WorkPlanItem.WorkPlan();
                            workPlanItem.setClipId(item.getClipId());
                            workPlanItem.setContent(item.getContent());
                            group.getWorkPlans().add(workPlanItem);
                            needCreate = false;
                            break;
                        }
                    }
                    if (needCreate) {    // 需要新建一个group
                        WorkPlanItem.WorkPlan workPlanItem = new WorkPlanItem.WorkPlan();
                        workPlanItem.setClipId(item.getClipId());
                        workPlanItem.setContent(item.getContent());
                        WorkPlanItem.WorkPlanGroup group = new WorkPlanItem.WorkPlanGroup();
                        group.setCustomerId(item.getCustomerId());
                        group.setCustomerName(item.getCustomerName());
                        group.getWorkPlans().add(workPlanItem);

                        myWorkPlanItem.getGroups().add(group);
                    }
                }
                // Runs only after the whole response has been converted, so the adapter gets the
                // finished groups.
                refreshView();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure plan is not set and the list keeps whatever it showed before.
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshView() {
        // This is the only place that makes the save button visible, and it runs only after a
        // successful load.
        titleRightView.setVisibility(View.VISIBLE);
        planAdapter.setData(plan.getPersonItems());
        switch (type) {
            case 1:
                titleMidView.setText("日计划(" + DateFormats.dayFormat.format(plan.getDate()) + ")");
                break;
            case 2:
                titleMidView.setText("周计划(" + DateFormats.weekFormat.format(plan.getDate()) + ")");
                break;
            case 3:
                titleMidView.setText("月计划(" + DateFormats.monthFormat.format(plan.getDate()) + ")");
                break;
        }
    }

    private void savePlan() {
        // Sends planBean as last returned by the server, not the WorkPlanItem built from it.
        ApiRequests.saveWorkPlan(activity, planBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonData = (JSONObject) data;
                // The response replaces planBean just before the activity finishes with RESULT_OK.
                planBean = JsonUtils.fromJsonObject(jsonData, WorkPlan2Bean.class);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
