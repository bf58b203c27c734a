/*
 * Shows one event passed in through the launching Intent and lets the user accept or reject their
 * place in it. onCreate reads the event and a title prefix from the Intent extras, then looks up
 * the views, fills them and attaches listeners, in that order, because filling the views reads
 * both the view fields and the event. The event's type, status and the user's enrollment and
 * approval states are turned into labels, and they also decide which of the accept and reject
 * buttons are enabled. Accept and reject each send a PUT request; a successful JSON reply re-runs
 * the same enrollment mapping and is stored locally keyed by candidate user id.
 */
package com.jaldevia.swan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.ResponseData;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SessionDetailActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Title bar container; the back icon and the title text are looked up inside it rather than
     * from the activity's root view.
     */
    private TitleLayout titleLayout;

    /**
     * Set once in onCreate and never replaced; read when binding, by onClick for the candidate
     * user id, and by updateCandidateStatus to pick the enrollment branch.
     */
    private EventBean event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail);

        // Must run before bindEventData, which reads the event's fields immediately.
        event = (EventBean) getIntent().getSerializableExtra(Consts.eventKey);
        titlePrefix = getIntent().getStringExtra(Consts.eventNameKey);

        // Order matters: initViews fills the view fields that bindEventData and bindListeners then
        // use.
        initViews();
        bindEventData();
        bindListeners();
    }

    private ImageView backIcon;
    private TextView titleText;
    private TextView startTimeTop;
    private TextView startTimeBottom;
    private TextView endTimeTop;
    private TextView endTimeBottom;
    private TextView addressText;
    private TextView typeText;
    private TextView statusText;
    private TextView candidateStatusText;
    private TextView explainText;
    private Button acceptButton;
    private Button rejectButton;
    /**
     * Prefix placed before the event name in the title bar; read from the Intent in onCreate.
     */
    private String titlePrefix;

    /**
     * 初始化View
     */
    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.session_detail_title_layout);

        // Both ids are found through titleLayout, so the search stays within the title bar.
        backIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_title_mid);

        startTimeTop = (TextView) findViewById(R.id.tv_session_start_time_top);
        startTimeBottom = (TextView) findViewById(R.id.tv_session_start_time_bottom);
        endTimeTop = (TextView) findViewById(R.id.tv_session_end_time_top);
        endTimeBottom = (TextView) findViewById(R.id.tv_session_end_time_bottom);
        addressText = (TextView) findViewById(R.id.tv_session_address);
        typeText = (TextView) findViewById(R.id.tv_session_type);
        statusText = (TextView) findViewById(R.id.tv_session_status);
        candidateStatusText = (TextView) findViewById(R.id.tv_candidate_status);
        explainText = (TextView) findViewById(R.id.tv_session_explain);
        acceptButton = (Button) findViewById(R.id.btn_session_accept);
        rejectButton = (Button) findViewById(R.id.btn_session_reject);

    }

    /**
     * 绑定EventBean到View
     */
    private void bindEventData() {
        // Title is prefix and event name joined by a colon, e.g. prefix "Meeting" and name
        // "Kickoff" give "Meeting:Kickoff".
        titleText.setText(titlePrefix + ":" + event.getName());

        // Both dates are parsed before any view is set, so if either fails to parse, none of the
        // four time views change and the stack trace is printed.
        try {
            Date startTime = ISO8601Utils.parse(event.getStartTime(), new ParsePosition(0));
            Date endTime = ISO8601Utils.parse(event.getEndTime(), new ParsePosition(0));
            // Each date is shown twice, once with topFormat and once with bottomFormat, in
            // separate top and bottom views.
            startTimeTop.setText(DateFormats.topFormat.format(startTime));
            startTimeBottom.setText(DateFormats.bottomFormat.format(startTime));
            endTimeTop.setText(DateFormats.topFormat.format(endTime));
            endTimeBottom.setText(DateFormats.bottomFormat.format(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        addressText.setText(event.getAddress());

        // Type codes map to fixed positions in the event_type array, CEREMONY at 0 through OTHER
        // at 12, so the array must keep this order and hold at least 13 entries; a null or unknown
        // type leaves typeText unchanged.
        String[] eventType = getResources().getStringArray(R.array.event_type);
        if (event.getType() != null) {
            switch (event.getType()) {
                case "CEREMONY":
                    typeText.setText(eventType[0]);
                    break;
                case "MEETING":
                    typeText.setText(eventType[1]);
                    break;
                case "DINNER":
                    typeText.setText(eventType[2]);
                    break;
                case "SPORTS":
                    typeText.setText(eventType[3]);
                    break;
                case "ART":
                    typeText.setText(eventType[4]);
                    break;
                case "PARTY":
                    typeText.setText(eventType[5]);
                    break;
                case "TRAINING":
                    typeText.setText(eventType[6]);
                    break;
                case "OUTING":
                    typeText.setText(eventType[7]);
                    break;
                case "SEMINAR":
                    typeText.setText(eventType[8]);
                    break;
                case "RELEASE":
                    typeText.setText(eventType[9]);
                    break;
                case "CONCALL":
                    typeText.setText(eventType[10]);
                    break;
                case "TOURS":
                    typeText.setText(eventType[11]);
                    break;
                case "OTHER":
                    typeText.setText(eventType[12]);
                    break;
                default:
                    break;
            }
        }


        // Only the four listed statuses set a label; any other value leaves statusText as the
        // layout defines it.
        switch (event.getStatus()) {
            case "DRAFT":
                statusText.setText("草稿");
                break;
            case "CONFIRM":
                statusText.setText("确认");
                break;
            case "CANCEL":
                statusText.setText("取消");
                break;
            case "CLOSED":
                statusText.setText("关闭");
                break;
        }

        explainText.setText(event.getRemark());

        // Individual events and ALL_SERVED enrollment use the enroll status alone. Accept is
        // enabled only while PENDING. After CONFIRM or CONFLICT, reject stays enabled so the user
        // can still withdraw. REJECT and CANCEL disable both buttons. An unmatched status leaves
        // the label and buttons as the layout sets them. The activity type is tested first, so an
        // individual event takes this branch whatever its enroll type.
        if ("INDIVIDUALEVENT".equals(event.getActivityType()) || "ALL_SERVED".equals(event.getEnrollType())) {
            if ("PENDING".equals(event.getEnrollStatus())) {
                candidateStatusText.setText("待定");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if ("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus())) {
                candidateStatusText.setText("报名成功");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if ("REJECT".equals(event.getEnrollStatus())) {
                candidateStatusText.setText("已拒绝");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("CANCEL".equals(event.getEnrollStatus())) {
                candidateStatusText.setText("已取消");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            }
        } else if ("FIRST_COME_FIRST_SERVED".equals(event.getEnrollType())) {
            if ("PENDING".equals(event.getEnrollStatus()) && "PENDING".equals(event.getApproveStatus())) {
                candidateStatusText.setText("待定");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus()))
                    && "CONFIRM".equals(event.getApproveStatus())) {
                candidateStatusText.setText("报名成功");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if ("REJECT".equals(event.getEnrollStatus()) && "CANCEL".equals(event.getApproveStatus())) {
                candidateStatusText.setText("已拒绝");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("CANCEL".equals(event.getEnrollStatus()) && "CANCEL".equals(event.getApproveStatus())) {
                candidateStatusText.setText("已取消");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("PENDING".equals(event.getEnrollStatus()) && "RESERVE".equals(event.getApproveStatus())) {
                candidateStatusText.setText("已预留");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus()))
                    && "PENDING".equals(event.getApproveStatus())) {
                candidateStatusText.setText("等待批复");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus()))
                    && "WAITING".equals(event.getApproveStatus())) {
                candidateStatusText.setText("等位中");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            }
        }

    }

    /**
     * 为子控件设置监听器
     */
    private void bindListeners() {
        // All three views share this activity as their listener; onClick tells them apart by view
        // id.
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_session_accept:
                // The candidate user id is formatted into the confirm URL template; the reject
                // case below uses the cancel template the same way.
                submitCandidateAction(String.format(ApiUrls.confirmInvitationUrl, event.getCandidateUserId()));
                break;
            case R.id.btn_session_reject:
                submitCandidateAction(String.format(ApiUrls.cancelInvitationUrl, event.getCandidateUserId()));
                break;
            case R.id.iv_title_left:
                // Returns RESULT_OK to the caller whether or not any accept or reject request was
                // sent.
                setResult(RESULT_OK);
                this.finish();
                break;
        }
    }

    /**
     * Builds a PUT request and hands it to the shared queue in SessionManager. Both callbacks run
     * later, after this method returns. The screen changes only in the success callback; errors
     * only log and may show a toast.
     */
    private void submitCandidateAction(String url) {
        ApiRequest request = new ApiRequest(Request.Method.PUT, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The raw reply is logged before it is parsed into a CandidateUserBean.
                Log.d("TAG", "response -> " + response.toString());
                updateCandidateStatus(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                // Only when the server sent a body is it decoded with the platform default
                // charset, parsed as ResponseData, and its description shown as a short toast.
                // Failures without a response body are only logged.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String result = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + result);

                    ResponseData responseData = JsonUtils.fromJson(result, ResponseData.class);
                    Toast.makeText(SessionDetailActivity.this, responseData.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        SessionManager.addToRequestQueue(request);
    }

    /**
     * Applies the same enrollment mapping as bindEventData, but reads the enroll and approve
     * statuses from the reply. The branch is still chosen by the event's activity type and enroll
     * type, which are never updated, so any change to one mapping must be made in both places.
     * Also writes the reply to local storage.
     */
    public void updateCandidateStatus(JSONObject json) {
        CandidateUserBean candidateUserBean = JsonUtils.fromJsonObject(json, CandidateUserBean.class);

        if ("INDIVIDUALEVENT".equals(event.getActivityType()) || "ALL_SERVED".equals(event.getEnrollType())) {
            if ("PENDING".equals(candidateUserBean.getEnrollStatus())) {
                candidateStatusText.setText("待定");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if ("CONFIRM".equals(candidateUserBean.getEnrollStatus()) || "CONFLICT".equals(candidateUserBean.getEnrollStatus())) {
                candidateStatusText.setText("报名成功");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if ("REJECT".equals(candidateUserBean.getEnrollStatus())) {
                candidateStatusText.setText("已拒绝");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("CANCEL".equals(candidateUserBean.getEnrollStatus())) {
                candidateStatusText.setText("已取消");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            }
        } else if ("FIRST_COME_FIRST_SERVED".equals(event.getEnrollType())) {
            if ("PENDING".equals(candidateUserBean.getEnrollStatus()) && "PENDING".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("待定");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(candidateUserBean.getEnrollStatus()) || "CONFLICT".equals(candidateUserBean.getEnrollStatus()))
                    && "CONFIRM".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("报名成功");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if ("REJECT".equals(candidateUserBean.getEnrollStatus()) && "CANCEL".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("已拒绝");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("CANCEL".equals(candidateUserBean.getEnrollStatus()) && "CANCEL".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("已取消");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("PENDING".equals(candidateUserBean.getEnrollStatus()) && "RESERVE".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("已预留");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(candidateUserBean.getEnrollStatus()) || "CONFLICT".equals(candidateUserBean.getEnrollStatus()))
                    && "PENDING".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("等待批复");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(candidateUserBean.getEnrollStatus()) || "CONFLICT".equals(candidateUserBean.getEnrollStatus()))
                    && "WAITING".equals(candidateUserBean.getApproveStatus())) {
                candidateStatusText.setText("等位中");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            }
        }

        // Looks up stored rows with the same candidate user id; when any exist, the first one's id
        // is copied onto the parsed bean before save, so the save is tied to that row. With no
        // match, the id is left as parsed.
        List<CandidateUserBean> candidateUsers = CandidateUserBean.find(CandidateUserBean.class,
                "CANDIDATE_USER_ID = ?",
                String.valueOf(candidateUserBean.getCandidateUserId()));
        if (candidateUsers.size() > 0) {
            candidateUserBean.setId(candidateUsers.get(0).getId());
        }

        // Runs after the views are updated, so the screen reflects the reply even if nothing was
        // stored before.
        candidateUserBean.save();
    }
}
