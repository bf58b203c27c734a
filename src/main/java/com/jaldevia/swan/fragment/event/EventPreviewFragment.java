/*
 * Shows a summary card for one event and, for an event with enrollment data, lets the user accept
 * or reject the invitation. Setup matches the detail screen: onCreate picks an IndividualEvent or
 * an EventBean by mode, and onStart binds the views, fills them and attaches the button listeners.
 * A button press sends a PUT to a URL built from the candidate user id. A success response is
 * parsed into a CandidateUserBean whose statuses redraw the label and buttons, are copied into the
 * event and are saved locally. An error response body is parsed for a description that is shown in
 * a toast.
 */
package com.jaldevia.swan.fragment.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.entity.ResponseData;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EventPreviewFragment extends Fragment implements View.OnClickListener {

    private TextView nameView;
    private TextView dateView;
    private TextView timeView;
    private TextView addressView;
    private TextView statusView;
    private TextView createdDateView;
    private TextView candidateStatusView;
    private LinearLayout buttonLayout;
    private Button acceptButton;
    private Button rejectButton;
    private NetworkImageView stationeryView;

    /**
     * This mode decides which of the two event fields below is set; the other stays null.
     */
    private int mode;
    private IndividualEvent individualEvent;
    private EventBean event;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0: individual event, 1: event with enrollment status
        mode = getArguments().getInt(Consts.eventTypeKey);
        if (mode == 0) {
            individualEvent = (IndividualEvent) getArguments().getSerializable(Consts.eventKey);
        } else if (mode == 1) {
            event = (EventBean) getArguments().getSerializable(Consts.eventKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_preview, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The order matters: fillData and bindListeners both use the view fields that bindViews
        // sets, and all three rerun on every start.
        bindViews();
        fillData();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the call; no state changes here.
        Log.d("TAG", "onActivityResult: EventPreviewFragment");
    }

    private void bindViews() {
        nameView = (TextView) getView().findViewById(R.id.tv_event_name);
        dateView = (TextView) getView().findViewById(R.id.tv_event_date);
        timeView = (TextView) getView().findViewById(R.id.tv_event_time);
        addressView = (TextView) getView().findViewById(R.id.tv_event_address);
        statusView = (TextView) getView().findViewById(R.id.tv_event_status);
        candidateStatusView = (TextView) getView().findViewById(R.id.tv_candidate_status);
        stationeryView = (NetworkImageView) getView().findViewById(R.id.niv_stationery);
        buttonLayout = (LinearLayout) getView().findViewById(R.id.ll_event_button);
        acceptButton = (Button) getView().findViewById(R.id.btn_event_accept);
        rejectButton = (Button) getView().findViewById(R.id.btn_event_reject);
        createdDateView = (TextView) getView().findViewById(R.id.tv_event_created_date);

        // Mode 0 hides the status label and the button row. Because hidden views take no clicks,
        // onClick, which reads event, is only reached in mode 1.
        if (mode == 0) {
            candidateStatusView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    private void fillData() {
        nameView.setText(mode == 0 ? individualEvent.getName() : event.getName());
        try {
            Date start = ISO8601Utils.parse(mode == 0 ? individualEvent.getStartTime() : event.getStartTime(), new ParsePosition(0));
            Date end = ISO8601Utils.parse(mode == 0 ? individualEvent.getEndTime() : event.getEndTime(), new ParsePosition(0));
            // All three parses share one try block, so one bad value skips every later line in it.
            // For example, a malformed end time leaves the date, time and created views unset even
            // though the start parsed.
            Date created = ISO8601Utils.parse(mode == 0 ? individualEvent.getCreatedDate() : event.getCreatedDate(), new ParsePosition(0));
            dateView.setText(DateFormats.EventDateFormatter.format(start));
            // The time line is the start time and the end time joined by "至", both from
            // TimeFormatter.
            timeView.setText(DateFormats.TimeFormatter.format(start) + "至" + DateFormats.TimeFormatter.format(end));
            createdDateView.setText(DateFormats.DateFormatter.format(created));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mode == 0) {
            // A null address still shows the "地点：" prefix, with nothing after it.
            addressView.setText(individualEvent.getAddress() != null ? "地点：" + individualEvent.getAddress() : "地点：");
        } else if (mode == 1) {
            addressView.setText(event.getAddress() != null ? "地点：" + event.getAddress() : "地点：");
        }

        // Same status codes as the detail screen, but each label carries a "活动状态：" prefix.
        // Unmatched codes leave the view unchanged.
        switch (mode == 0 ? individualEvent.getStatus() : event.getStatus()) {
            case "DRAFT":
                statusView.setText("活动状态：草稿");
                break;
            case "CONFIRM":
                statusView.setText("活动状态：确认");
                break;
            case "CANCEL":
                statusView.setText("活动状态：取消");
                break;
            case "CLOSED":
                statusView.setText("活动状态：关闭");
                break;
            default:
                break;
        }

        if (mode == 1) {
            // Besides the label, each branch sets which buttons work. Accept is enabled only while
            // a response is still open: PENDING here, or PENDING with RESERVE below. Reject is
            // disabled once the user has rejected or cancelled. CONFLICT is treated the same as
            // CONFIRM.
            if ("INDIVIDUALEVENT".equals(event.getActivityType()) || "ALL_SERVED".equals(event.getEnrollType())) {
                if ("PENDING".equals(event.getEnrollStatus())) {
                    candidateStatusView.setText("报名状态：待定");
                    acceptButton.setEnabled(true);
                    rejectButton.setEnabled(true);
                } else if ("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus())) {
                    candidateStatusView.setText("报名状态：报名成功");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(true);
                } else if ("REJECT".equals(event.getEnrollStatus())) {
                    candidateStatusView.setText("报名状态：已拒绝");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                } else if ("CANCEL".equals(event.getEnrollStatus())) {
                    candidateStatusView.setText("报名状态：已取消");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                }
            } else if ("FIRST_COME_FIRST_SERVED".equals(event.getEnrollType())) {
                if ("PENDING".equals(event.getEnrollStatus()) && "PENDING".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：待定");
                    acceptButton.setEnabled(true);
                    rejectButton.setEnabled(true);
                } else if (("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus())) && "CONFIRM".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：报名成功");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(true);
                } else if ("REJECT".equals(event.getEnrollStatus()) && "CANCEL".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：已拒绝");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                } else if ("CANCEL".equals(event.getEnrollStatus()) && "CANCEL".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：已取消");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                } else if ("PENDING".equals(event.getEnrollStatus()) && "RESERVE".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：已预留");
                    acceptButton.setEnabled(true);
                    rejectButton.setEnabled(true);
                } else if (("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus())) && "PENDING".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：等待批复");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(true);
                } else if (("CONFIRM".equals(event.getEnrollStatus()) || "CONFLICT".equals(event.getEnrollStatus())) && "WAITING".equals(event.getApproveStatus())) {
                    candidateStatusView.setText("报名状态：等位中");
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(true);
                }
            }
        }
        // A new ImageLoader with a new BitmapCache is built on each fillData call, sharing only
        // the session's request queue.
        RequestQueue queue = SessionManager.getInstance().getRequestQueue();
        ImageLoader mImageLoader = new ImageLoader(queue,
                new BitmapCache());
        String stationeryUrl = mode == 0 ? individualEvent.getStationeryUrl() : event.getStationeryUrl();
        // A null or empty URL skips loading, so the image view keeps whatever it already shows.
        if (stationeryUrl != null && stationeryUrl.length() > 0) {
            stationeryView.setImageUrl(stationeryUrl, mImageLoader);
        }
    }

    private void bindListeners() {
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //传递url做请求，再去更改现在的状态
        switch (v.getId()) {
            case R.id.btn_event_accept:
                // Accept and reject differ only in the URL template; String.format puts the
                // candidate user id into it.
                sendRequest(String.format(ApiUrls.confirmInvitationUrl, event.getCandidateUserId()));
                break;
            case R.id.btn_event_reject:
                sendRequest(String.format(ApiUrls.cancelInvitationUrl, event.getCandidateUserId()));
                break;
            default:
                break;
        }
    }

    private void sendRequest(String url) {
        // The request is queued through SessionManager and its callbacks run later, after this
        // method has returned.
        SessionManager.addToRequestQueue(new ApiRequest(Method.PUT, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                handleCandidateResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log.e is given the error's message as its text.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                // The body is only read when the error carries a network response with data; a
                // failure with no response is only logged.
                if (response != null && response.data != null) {
                    // The bytes are decoded with the platform default charset before being parsed
                    // as JSON.
                    String string = new String(error.networkResponse.data);
                    Log.d("TAG", response.statusCode + ":" + string);
                    Log.d("TAG", response.headers + "");
                    ResponseData data = JsonUtils.fromJson(string, ResponseData.class);
                    // The toast needs both a parsed body and a fragment still attached to a
                    // context, since the reply can arrive after the fragment is gone.
                    if (data != null && getContext() != null) {
                        Toast.makeText(getContext(), data.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }));
    }

    /**
     * Redraws the label and buttons with the same rules as fillData, but from the statuses in the
     * server reply rather than from the event passed in.
     */
    public void handleCandidateResponse(JSONObject response) {
        // Every check below reads the user built here; only the activity and enroll types still
        // come from the event.
        CandidateUserBean user = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
        if ("INDIVIDUALEVENT".equals(event.getActivityType()) || "ALL_SERVED".equals(event.getEnrollType())) {
            if ("PENDING".equals(user.getEnrollStatus())) {
                candidateStatusView.setText("报名状态：待定");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if ("CONFIRM".equals(user.getEnrollStatus()) || "CONFLICT".equals(user.getEnrollStatus())) {
                candidateStatusView.setText("报名状态：报名成功");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if ("REJECT".equals(user.getEnrollStatus())) {
                candidateStatusView.setText("报名状态：已拒绝");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("CANCEL".equals(user.getEnrollStatus())) {
                candidateStatusView.setText("报名状态：已取消");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            }
        } else if ("FIRST_COME_FIRST_SERVED".equals(event.getEnrollType())) {
            if ("PENDING".equals(user.getEnrollStatus()) && "PENDING".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：待定");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(user.getEnrollStatus()) || "CONFLICT".equals(user.getEnrollStatus())) && "CONFIRM".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：报名成功");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if ("REJECT".equals(user.getEnrollStatus()) && "CANCEL".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：已拒绝");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("CANCEL".equals(user.getEnrollStatus()) && "CANCEL".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：已取消");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else if ("PENDING".equals(user.getEnrollStatus()) && "RESERVE".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：已预留");
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(user.getEnrollStatus()) || "CONFLICT".equals(user.getEnrollStatus())) && "PENDING".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：等待批复");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            } else if (("CONFIRM".equals(user.getEnrollStatus()) || "CONFLICT".equals(user.getEnrollStatus())) && "WAITING".equals(user.getApproveStatus())) {
                candidateStatusView.setText("报名状态：等位中");
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(true);
            }
        }

        // Looks up a locally stored row with the same candidate user id. If one exists, its id is
        // copied onto the new object so the save below targets that row; only the first match is
        // used.
        List<CandidateUserBean> tmpCandidateUsers = CandidateUserBean.find(CandidateUserBean.class, "CANDIDATE_USER_ID = ?",
                String.valueOf(user.getCandidateUserId()));
        if (tmpCandidateUsers.size() > 0) {
            CandidateUserBean tmpCandidateUser = tmpCandidateUsers.get(0);
            user.setId(tmpCandidateUser.getId());
        }
        // The event takes the new statuses too, so a new onStart fills the labels from this
        // response, not from the old data.
        event.setEnrollStatus(user.getEnrollStatus());
        event.setApproveStatus(user.getApproveStatus());
        // The object is saved after the statuses are copied into the event, so the stored object
        // and the event hold the same statuses.
        user.save();
    }

}
