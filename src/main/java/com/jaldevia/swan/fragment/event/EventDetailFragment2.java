/*
 * Shows one event or invitation record, a CandidateUserBean, and lets the current user act on it.
 * newInstance hands the record in and also stores it as JSON in the arguments, and onCreate reads
 * it back when the field is empty. onCreateView then runs bindViews, setListeners and bindData in
 * that order, because the later two use the views the first one finds. bindData fills the text,
 * parses the ISO 8601 times, maps the type code to a label and, for records of type EVENT, fetches
 * the sessions. Button clicks send DELETE or PUT requests, and a successful change gives the host
 * activity RESULT_OK, finishing it after a cancel or delete; errors go to ErrorHandler, whose
 * token-refresh callback reissues the same request.
 */
package com.jaldevia.swan.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.Session;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick serves all four action buttons, telling them
 * apart by view id.
 */
public class EventDetailFragment2 extends Fragment implements View.OnClickListener {


    /**
     * Host activity, taken in onCreate. The request callbacks use it to set the result, finish it,
     * send the local broadcast and show toasts.
     */
    private Activity activity;
    private TextView tvEventName;
    private TextView tvStartDate;
    private TextView tvStartTime;
    private TextView tvEndDate;
    private TextView tvEndTime;
    private TextView tvEventAddress;
    private TextView tvEventType;
    private TextView tvEventInviter;
    private TextView tvEventExplain;
    private TextView tvCancelEvent;
    private TextView tvAcceptEvent;
    private TextView tvRejectEvent;
    private TextView tvDeleteEvent;
    private TextView tvStartWeek;
    private TextView tvEndWeek;
    /**
     * The record on display. Every bind and request method reads it, and respondInvitation
     * replaces it with the server's copy after an accept or reject.
     */
    private CandidateUserBean candidateUser;
    private TextView tvEventSession;
    private LinearLayout llEndDate;
    private LinearLayout llEventSession;
    private RelativeLayout rlEventButton;
    /**
     * Confirmation dialog shared between onClick, which builds and shows it, and the cancel and
     * delete success callbacks, which run later and dismiss it.
     */
    private me.drakeet.materialdialog.MaterialDialog dialog;

    public EventDetailFragment2() {
        // Required empty public constructor
    }

    /**
     * candidateUser is also kept in the arguments Bundle, so a fragment the system re-creates
     * through the empty constructor reads it back in onCreate.
     */
    public static EventDetailFragment2 newInstance(CandidateUserBean candidateUser) {
        EventDetailFragment2 fragment = new EventDetailFragment2();
        fragment.candidateUser = candidateUser;
        Bundle args = new Bundle();
        args.putString("candidateUser", JsonUtils.gson().toJson(candidateUser));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The record is rebuilt from the JSON argument only when newInstance did not set the
        // field, as after the system re-creates the fragment.
        if (candidateUser == null && getArguments() != null) {
            candidateUser = JsonUtils.gson().fromJson(getArguments().getString("candidateUser"), CandidateUserBean.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_event_detail_new, null);
        bindViews(view);
        setListeners();
        bindData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needs candidateUser already set: besides looking up the views, it picks the visible button
     * set by comparing the session's user id with the record's owner id.
     */
    private void bindViews(View view) {
        tvEventName = (TextView) view.findViewById(R.id.tv_event_name);
        tvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
        tvStartWeek = (TextView) view.findViewById(R.id.tv_start_week);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
        tvEndWeek = (TextView) view.findViewById(R.id.tv_end_week);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvEventAddress = (TextView) view.findViewById(R.id.tv_event_address);
        tvEventType = (TextView) view.findViewById(R.id.tv_event_type);
        tvEventInviter = (TextView) view.findViewById(R.id.tv_event_inviter);
        tvEventExplain = (TextView) view.findViewById(R.id.tv_event_explain);
        tvCancelEvent = (TextView) view.findViewById(R.id.tv_cancel_event);
        llEndDate = (LinearLayout) view.findViewById(R.id.ll_end_date);
        rlEventButton = (RelativeLayout) view.findViewById(R.id.rl_event_button);
        tvAcceptEvent = (TextView) view.findViewById(R.id.tv_accept_event);
        tvRejectEvent = (TextView) view.findViewById(R.id.tv_reject_event);
        tvDeleteEvent = (TextView) view.findViewById(R.id.tv_delete_event);
        tvEventSession = (TextView) view.findViewById(R.id.tv_event_session);
        llEventSession = (LinearLayout) view.findViewById(R.id.ll_event_session);
        // The owner may only cancel; invitees get the accept/reject/delete buttons
        if (SessionManager.userId == candidateUser.getOwnerId()) {
            tvCancelEvent.setVisibility(View.VISIBLE);
            rlEventButton.setVisibility(View.GONE);
        } else {
            tvCancelEvent.setVisibility(View.GONE);
            rlEventButton.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        tvCancelEvent.setOnClickListener(this);
        tvAcceptEvent.setOnClickListener(this);
        tvRejectEvent.setOnClickListener(this);
        tvDeleteEvent.setOnClickListener(this);
    }

    private void bindData() {
        tvEventName.setText(candidateUser.getObject().getName());
        tvEventAddress.setText(candidateUser.getObject().getAddress());
        tvEventInviter.setText(candidateUser.getInviter());
        tvEventExplain.setText(candidateUser.getObject().getRemark());

        try {
            // ISO8601Utils throws ParseException on a malformed value. A bad start or end time
            // then skips the rest of this block, leaving all six date and time views and the
            // end-date row as inflated.
            Date startTime = ISO8601Utils.parse(candidateUser.getObject().getStartTime(), new ParsePosition(0));
            Date endTime = ISO8601Utils.parse(candidateUser.getObject().getEndTime(), new ParsePosition(0));

            tvStartDate.setText(DateFormats.DisplayDateFormatter.format(startTime));
            tvEndDate.setText(DateFormats.DisplayDateFormatter.format(endTime));
            tvStartWeek.setText(DateFormats.WeekFormatter.format(startTime));
            tvEndWeek.setText(DateFormats.WeekFormatter.format(endTime));
            tvStartTime.setText(DateFormats.TimeFormatter.format(startTime));
            tvEndTime.setText(DateFormats.TimeFormatter.format(endTime));

            // The dates are compared only through DateFormatter. A start at 09:00 and an end at
            // 17:00 on the same day give equal strings, so the separate end-date row is hidden; an
            // event ending the next day shows it.
            if (DateFormats.DateFormatter.format(startTime).equals(DateFormats.DateFormatter.format(endTime))) {
                llEndDate.setVisibility(View.GONE);
            } else {
                llEndDate.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each case indexes the event_type string array, so the array's order must follow these
        // cases. A null type or one not listed leaves the label as inflated.
        String[] eventTypes = getResources().getStringArray(R.array.event_type);
        if (candidateUser.getObject().getType() != null) {
            switch (candidateUser.getObject().getType()) {
                case "CEREMONY":
                    tvEventType.setText(eventTypes[0]);
                    break;
                case "MEETING":
                    tvEventType.setText(eventTypes[1]);
                    break;
                case "DINNER":
                    tvEventType.setText(eventTypes[2]);
                    break;
                case "SPORTS":
                    tvEventType.setText(eventTypes[3]);
                    break;
                case "ART":
                    tvEventType.setText(eventTypes[4]);
                    break;
                case "PARTY":
                    tvEventType.setText(eventTypes[5]);
                    break;
                case "TRAINING":
                    tvEventType.setText(eventTypes[6]);
                    break;
                case "OUTING":
                    tvEventType.setText(eventTypes[7]);
                    break;
                case "SEMINAR":
                    tvEventType.setText(eventTypes[8]);
                    break;
                case "RELEASE":
                    tvEventType.setText(eventTypes[9]);
                    break;
                case "CONCALL":
                    tvEventType.setText(eventTypes[10]);
                    break;
                case "TOURS":
                    tvEventType.setText(eventTypes[11]);
                    break;
                case "OTHER":
                    tvEventType.setText(eventTypes[12]);
                    break;
            }
        }

        // Button state depends on the enroll status and the end time. It is set after the other
        // fields, and again whenever respondInvitation replaces the record.
        updateButtonState();

        // Sessions are fetched only for EVENT records. For other types the session label is
        // hidden, and the session container is left as inflated.
        if (candidateUser.getActivityType().equals("EVENT")) {
            tvEventSession.setVisibility(View.VISIBLE);
            loadSessions();
        } else {
            tvEventSession.setVisibility(View.GONE);
        }
    }

    /**
     * Only disables or relabels buttons and never re-enables them, so a later call builds on
     * whatever an earlier call turned off. Owner: cancel is disabled once the end time has passed.
     * PENDING: all three are disabled after the end. CONFIRM or CONFLICT: accept is relabelled,
     * accept and reject are disabled, and delete is disabled after the end. REJECT and CANCEL:
     * reject is relabelled, accept and reject are disabled, and delete is disabled after the end.
     * Any other status, including null, changes nothing.
     */
    private void updateButtonState() {
        Date currentTime = Calendar.getInstance().getTime();
        Date endTime = null;
        try {
            // If parsing fails, endTime falls back to the current time, so no button is disabled
            // for the end time having passed.
            endTime = ISO8601Utils.parse(candidateUser.getObject().getEndTime(), new ParsePosition(0));
        } catch (ParseException e) {
            e.printStackTrace();
            endTime = currentTime;
        }
        if (SessionManager.userId == candidateUser.getOwnerId()) {
            // Date.after is strict. With an end time of 18:00 the button stays enabled at exactly
            // 18:00:00.000 and is disabled from any later moment, such as 18:01.
            if (currentTime.after(endTime)) {
                tvCancelEvent.setEnabled(false);
            }
        } else if ("PENDING".equals(candidateUser.getEnrollStatus())) {
            if (currentTime.after(endTime)) {
                tvAcceptEvent.setEnabled(false);
                tvRejectEvent.setEnabled(false);
                tvDeleteEvent.setEnabled(false);
            }
        } else if ("CONFIRM".equals(candidateUser.getEnrollStatus()) || "CONFLICT".equals(candidateUser.getEnrollStatus())) {
            tvAcceptEvent.setText("已接受");
            tvAcceptEvent.setEnabled(false);
            tvRejectEvent.setEnabled(false);
            if (currentTime.after(endTime)) {
                tvDeleteEvent.setEnabled(false);
            }
        } else if ("REJECT".equals(candidateUser.getEnrollStatus())) {
            tvRejectEvent.setText("已拒绝");
            tvAcceptEvent.setEnabled(false);
            tvRejectEvent.setEnabled(false);
            if (currentTime.after(endTime)) {
                tvDeleteEvent.setEnabled(false);
            }
        } else if ("CANCEL".equals(candidateUser.getEnrollStatus())) {
            tvRejectEvent.setText("已拒绝");
            tvAcceptEvent.setEnabled(false);
            tvRejectEvent.setEnabled(false);
            if (currentTime.after(endTime)) {
                tvDeleteEvent.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and delete first ask for confirmation through a dialog; accept and reject send
        // their request at once.
        switch (v.getId()) {
            case R.id.tv_cancel_event:
                // The dialog is stored in the field so the request's success callback, which runs
                // after the positive button, can dismiss it. The negative button only dismisses.
                dialog = new me.drakeet.materialdialog.MaterialDialog(activity).setMessage("删除该活动")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelEvent();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            case R.id.tv_accept_event:
                respondInvitation(true);
                break;
            case R.id.tv_delete_event:
                dialog = new me.drakeet.materialdialog.MaterialDialog(activity).setMessage("删除该活动")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteEvent();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            case R.id.tv_reject_event:
                respondInvitation(false);
                break;
        }
    }

    /**
     * Reached only from the owner's cancel button. The endpoint depends on whether the activity
     * type is EVENT and is filled with the event id. On success the dialog closes and the host
     * activity finishes with RESULT_OK. On error, ErrorHandler either reruns this method after a
     * token refresh or dismisses the dialog when it finishes.
     */
    private void cancelEvent() {
        String url;
        if (candidateUser.getActivityType().equals("EVENT")) {
            url = String.format(ApiUrls.eventUrl, candidateUser.getObject().getEventId());
        } else {
            url = String.format(ApiUrls.individualEventUrl, candidateUser.getObject().getEventId());
        }
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        cancelEvent();
                    }

                    @Override
                    public void onFinished() {
                        dialog.dismiss();
                    }
                });
            }
        };
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, successListener, errorListener);
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Sends a PUT for the invitation identified by the candidate-user id. An accept uses the
     * confirm URL; a reject uses the cancel-invitation URL.
     */
    private void respondInvitation(final boolean accept) {
        String cancelUrl = String.format(ApiUrls.cancelInvitationUrl, candidateUser.getCandidateUserId());
        String url = accept ? String.format(ApiUrls.confirmInvitationUrl, candidateUser.getCandidateUserId()) : cancelUrl;
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // An accept first broadcasts clip_update locally, whatever the response says. It
                // then takes the new record from body only when status equals the string checked
                // here. Any other status shows the response's msg in a toast and leaves the record
                // unchanged.
                if (accept) {
                    Intent intent = new Intent("clip_update");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    try {
                        if (("10001".equals(response.getString("status")))) {
                            candidateUser = JsonUtils.fromJsonObject(response.getJSONObject("body"), CandidateUserBean.class);
                            activity.setResult(Activity.RESULT_OK);
                        } else {
                            Toast.makeText(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reject reads the new record from the whole response object, not from a
                    // body field.
                    candidateUser = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
                    activity.setResult(Activity.RESULT_OK);
                }
                // Runs after both branches, including after a toast or a caught JSONException, so
                // the buttons follow whichever record candidateUser now holds.
                updateButtonState();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog is open for accept or reject, so onFinished has nothing to close. A
                // token refresh resends with the same accept flag.
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        respondInvitation(accept);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        };
        ApiRequest request = new ApiRequest(Request.Method.PUT, url, successListener, errorListener);
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Addressed by the candidate-user id, not the event id that cancelEvent uses. Success works
     * like cancelEvent: dismiss, RESULT_OK, finish. After a token refresh the error path reruns
     * this method.
     */
    private void deleteEvent() {
        String url = String.format(ApiUrls.candidateUserUrl, candidateUser.getCandidateUserId());
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        deleteEvent();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        };
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, successListener, errorListener);
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Fetches the sessions by the record's activity id. It builds a plain JsonArrayRequest and
     * sets the CSRF token, user agent and JSON content type itself in getHeaders. A token refresh
     * reruns the fetch.
     */
    private void loadSessions() {
        String url = String.format(ApiUrls.eventSessionsUrl, candidateUser.getActivityId());
        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                addSessionViews(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadSessions();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        };
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // csrfToken is read each time Volley asks for the headers, not when the request
                // object is created.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Appends one inflated row per session to llEventSession without clearing it first, so each
     * call adds to the rows already shown. An empty array adds nothing.
     */
    private void addSessionViews(JSONArray eventSessions) {
        List<Session> sessions = JsonUtils.fromJsonArrayToObjects(eventSessions, Session.class);
        for (Session session : sessions) {
            View parent = View.inflate(activity, R.layout.view_event_session_item_new, null);
            ((TextView) parent.findViewById(R.id.tv_session_name)).setText(session.getName());
            ((TextView) parent.findViewById(R.id.tv_session_address)).setText(session.getAddress());

            TextView tvSessionStartDate = (TextView) parent.findViewById(R.id.tv_session_start_date);
            TextView tvSessionStartWeek = (TextView) parent.findViewById(R.id.tv_session_start_day_of_week);
            TextView tvSessionStartTime = (TextView) parent.findViewById(R.id.tv_session_start_time);
            try {
                // Start and end are parsed in separate try blocks. A bad start time leaves only
                // the three start fields unset, and the end fields are still filled.
                Date startTime = ISO8601Utils.parse(session.getStartTime(), new ParsePosition(0));
                tvSessionStartDate.setText(DateFormats.DisplayDateFormatter.format(startTime));
                tvSessionStartWeek.setText(DateFormats.WeekFormatter.format(startTime));
                tvSessionStartTime.setText(DateFormats.TimeFormatter.format(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView tvSessionEndDate = (TextView) parent.findViewById(R.id.tv_session_end_date);
            TextView tvSessionEndWeek = (TextView) parent.findViewById(R.id.tv_session_end_day_of_week);
            TextView tvSessionEndTime = (TextView) parent.findViewById(R.id.tv_session_end_time);
            try {
                // The end fields are parsed from getEndTime.
                Date endTime = ISO8601Utils.parse(session.getEndTime(), new ParsePosition(0));
                tvSessionEndDate.setText(DateFormats.DisplayDateFormatter.format(endTime));
                tvSessionEndWeek.setText(DateFormats.WeekFormatter.format(endTime));
                tvSessionEndTime.setText(DateFormats.TimeFormatter.format(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            llEventSession.addView(parent);
        }
    }
}
