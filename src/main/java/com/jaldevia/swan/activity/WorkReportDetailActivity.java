/*
 * Shows one personal work report (day, week or month, chosen by the "type" extra) as a list and
 * lets the user submit it. If the launching intent carries a WorkReportItem under "data", that
 * item is only displayed. Otherwise a report is fetched, and its PersonalWorkReportBean is
 * converted into a WorkReportItem tree that refreshViews puts into the adapter and the title. The
 * fetched bean is kept in reportBean, and a tap on the title bar's right text sends that bean to
 * saveWorkReport; on success the screen closes with RESULT_OK. onCreate runs initViews before
 * bindData and setListeners because both use the views it looks up.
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

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.WorkReportDetailAdapter;
import com.jaldevia.swan.json.PersonalWorkReportBean;
import com.jaldevia.swan.json.WorkReportItem;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkReportDetailActivity extends FragmentActivity {
    private ImageView leftIcon;
    private TextView rightText;
    private Activity activity;
    private ListView listView;
    private WorkReportDetailAdapter adapter;
    private TextView titleText;

    /**
     * Report kind from the "type" extra, 4 when the extra is absent; 4, 5 and 6 pick the day, week
     * and month title formats, and any other value leaves the title and list untouched.
     */
    private int reportType;
    /**
     * Report being shown, either from the intent or rebuilt by loadReport; its date feeds the
     * title format.
     */
    private WorkReportItem report;
    //是否为下一期的报告
    private boolean nextMode;

    /**
     * Raw server bean that submitReport sends; only the load and save success callbacks assign it.
     */
    private PersonalWorkReportBean reportBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_detail);
        activity = this;

        reportType = getIntent().getIntExtra("type", 4);
        report = (WorkReportItem) getIntent().getSerializableExtra("data");
        nextMode = getIntent().getBooleanExtra("isNext", false);
        initViews();
        bindData();
        setListeners();
    }

    private void initViews() {
        rightText = (TextView) findViewById(R.id.tv_title_right);
        leftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_mid);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    /**
     * The adapter is attached before any data exists, so the list works whether items arrive now
     * from the intent or later from the asynchronous load.
     */
    private void bindData() {
        adapter = new WorkReportDetailAdapter(activity);
        listView.setAdapter(adapter);
        if (report != null) {
            //转入已经存在的数据，只需要显示
            adapter.setItems((ArrayList<WorkReportItem.PersonWorkReportItem>) report.getPersonItems());
            // Same mapping from reportType to label and date format as in refreshViews; keep the
            // two switches in step when changing either.
            switch (reportType) {
                case 4:
                    //当天日报
                    titleText.setText("日报告" + "(" + DateFormats.dayFormat.format(report.getDate()) + ")");
                    break;
                case 5:
                    //当周周报
                    titleText.setText("周报告" + "(" + DateFormats.weekFormat.format(report.getDate()) + ")");
                    break;
                case 6:
                    //当月报
                    titleText.setText("月报告" + "(" + DateFormats.monthFormat.format(report.getDate()) + ")");
                    break;
            }
        } else {
            //没有报告
            switch (reportType) {
                // The code passed to loadReport pairs each kind with the current or next period:
                // day 1/2, week 3/4, month 5/6, with the even code used when isNext is true. For
                // example, type 5 with isNext true loads code 4.
                case 4:
                    //当天日报
                    if (nextMode) {
                        //次日日报
                        loadReport(2);
                    } else {
                        loadReport(1);
                    }
                    break;
                case 5:
                    //当周周报
                    if (nextMode) {
                        //下周周报
                        loadReport(4);
                    } else {
                        loadReport(3);
                    }
                    break;
                case 6:
                    //当月报
                    if (nextMode) {
                        //下月月报
                        loadReport(6);
                    } else {
                        loadReport(5);
                    }
                    break;
            }
        }
    }

    private void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
    }

    /**
     * The callback runs later, so report and reportBean keep their old values until it succeeds;
     * onError is empty, so a failed load leaves the list empty and the title unchanged.
     */
    private void loadReport(int type) {
        ApiRequests.getMyTimeWorkReport(activity, type, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                reportBean = JsonUtils.fromJsonObject(jsonObject, PersonalWorkReportBean.class);

                // If the date string does not parse, the stack trace is printed and reportDate
                // stays null, and that null is stored on the report.
                Date reportDate = null;
                try {
                    reportDate = DateFormats.dateFormat.parse(reportBean.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Builds a single-person report: one PersonWorkReportItem holding the bean's
                // contact fields and counters, with one WorkReportContent per customer in the
                // bean's content list.
                report = new WorkReportItem();
                report.setDate(reportDate);
                WorkReportItem.PersonWorkReportItem reportItem = new WorkReportItem.PersonWorkReportItem();
                report.getPersonItems().add(reportItem);
                reportItem.setContactId(reportBean.getContactId());
                reportItem.setContactName(reportBean.getContactName());
                reportItem.setAddContact(reportBean.getAddContact());
                reportItem.setAddCustomer(reportBean.getAddCustomer());
                reportItem.setAddLead(reportBean.getAddLead());
                reportItem.setOppProgress(reportBean.getOppProgress());
                reportItem.setServiceTime(reportBean.getServiceTime());
                reportItem.setWinOpp(reportBean.getWinOpp());

                for (PersonalWorkReportBean.WorkReportContent content : reportBean.getContentList()) {
                    WorkReportItem.WorkReportContent reportContent = new WorkReportItem.WorkReportContent();
                    reportContent.setCustomerId(content.getCustomerId());
                    reportContent.setCustomerLogo(content.getCustomerLogo());
                    reportContent.setCustomerName(content.getCustomerName());
                    reportContent.setVisitList(content.getVisitList());
                    for (PersonalWorkReportBean.WorkReportOppPushContent oppPush : content.getList()) {
                        WorkReportItem.WorkReportOppPushContent oppPushContent = new WorkReportItem.WorkReportOppPushContent();
                        oppPushContent.setOppId(oppPush.getOppId());
                        oppPushContent.setOppName(oppPush.getOppName());
                        if (oppPush.getContent() != null) {
                            // The content arrives as one underscore-joined string, so "a_b"
                            // becomes the list ["a", "b"]; a null content leaves the field unset.
                            oppPushContent.setContent(Arrays.asList(oppPush.getContent().split("_")));
                        }
                        // Detail entries that share a clip id are merged. The first entry creates
                        // a WorkReportOppDetailPush with its clip name and remark, and later
                        // entries only append their content. For example, (c1,"x"), (c2,"y"),
                        // (c1,"z") give two pushes: c1 with ["x","z"] and c2 with ["y"].
                        for (PersonalWorkReportBean.WorkReportOppDetailPush opp : oppPush.getList()) {
                            boolean needNew = true;
                            for (WorkReportItem.WorkReportOppDetailPush item : oppPushContent.getList()) {
                                // equals is called on the stored clip id, so every detail entry
                                // must carry a non-null clip id.
                                if (item.getClipId().equals(opp.getClipId())) {
                                    item.getContent().add(opp.getContent());
                                    needNew = false;
                                    break;
                                }
                            }
                            if (needNew) {
                                WorkReportItem.WorkReportOppDetailPush detailPush = new WorkReportItem.WorkReportOppDetailPush();
                                detailPush.setClipId(opp.getClipId());
                                detailPush.setClipName(opp.getClipName());
                                detailPush.getContent().add(opp.getContent());
                                detailPush.setRemark(opp.getRemark());
                                oppPushContent.getList().add(detailPush);
                            }
                        }
                        reportContent.getList().add(oppPushContent);
                    }
                    reportItem.getContentList().add(reportContent);
                }
                refreshViews();
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Runs only after a successful load. It makes the right text visible so the loaded report can
     * be submitted, then repeats the bindData title logic for the new date.
     */
    private void refreshViews() {
        rightText.setVisibility(View.VISIBLE);
        adapter.setItems((ArrayList<WorkReportItem.PersonWorkReportItem>) report.getPersonItems());
        switch (reportType) {
            case 4:
                //当天日报
                titleText.setText("日报告" + "(" + DateFormats.dayFormat.format(report.getDate()) + ")");
                break;
            case 5:
                //当周周报
                titleText.setText("周报告" + "(" + DateFormats.weekFormat.format(report.getDate()) + ")");
                break;
            case 6:
                //当月报
                titleText.setText("月报告" + "(" + DateFormats.monthFormat.format(report.getDate()) + ")");
                break;
        }
    }

    /**
     * Sends reportBean. On success the bean is replaced by the server's reply, RESULT_OK is set
     * and the screen closes.
     */
    private void submitReport() {
        ApiRequests.saveWorkReport(activity, reportBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                reportBean = JsonUtils.fromJsonObject(object,PersonalWorkReportBean.class);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a 400 reply with a body reaches the user, as a toast of its JSON "message"
                // field. Any other failure, or a body without that field, only prints or shows
                // nothing.
                if (response != null && response.data != null && response.statusCode == 400) {
                    try {
                        // new String(byte[]) decodes with the platform default charset.
                        String jsonString = new String(response.data);
                        JSONObject object = new JSONObject(jsonString);
                        String message = object.getString("message");
                        Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
