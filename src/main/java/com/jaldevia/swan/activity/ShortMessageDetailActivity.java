/*
 * Shows one message passed in the launching Intent, marks it read on the server, and lets the user
 * accept or reject messages of the friend-request and join-invite types. initViews reads the
 * MessageBean from the Intent and chooses which buttons are visible. bindData fills in the text
 * and, for an unread message, sets the read flag locally and sends it by PUT through reportRead.
 * Accept and reject store the reply in pendingAction and POST it through submitAction. The success
 * path of both requests runs handleResponse, which replaces the local message with the server's
 * copy and, when a reply was pending, swaps the buttons for a status label. On a 403, retrySubmit
 * fetches a new CSRF token off the main thread and calls submitAction once more.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.MessageConstants;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.ResponseData;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短消息详情页
 */
public class ShortMessageDetailActivity extends Activity implements View.OnClickListener {

    private final String tag = "ShortMessageDetailActivity";

    private TitleLayout titleLayout;

    private ImageView backIcon;

    private TextView titleText;

    private TextView messageTitleView;

    private TextView contentText;

    private Button acceptButton;

    private Button rejectButton;

    private Button replyButton;

    /**
     * The message on screen; each successful request replaces it with the server's copy in
     * handleResponse.
     */
    private MessageBean message;

    /**
     * Reply value sent by submitAction, either replyOk or replyCancel. While it is non-null,
     * handleResponse swaps the buttons for a status label and then clears it.
     */
    private String pendingAction;

    /**
     * Set while the one resend after a 403 is in flight, so a repeated 403 does not resend again.
     */
    private boolean csrfRetried;

    /**
     * Read state on entry, taken before bindData marks the message read. Leaving the screen
     * returns RESULT_OK only when this is false.
     */
    private boolean wasRead;

    /**
     * Used here only to decrement the message counter once the read report succeeds.
     */
    private SpUtil loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_message_detail);
        // initViews must run first, because bindData and setListeners use the message and the
        // views it sets.
        initViews();
        bindData();
        setListeners();
    }

    /**
     * replyButton gets no listener; it only displays the outcome of an earlier reply.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.short_message_title_layout);
        backIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_title_mid);
        messageTitleView = (TextView) findViewById(R.id.tv_short_message_title);
        contentText = (TextView) findViewById(R.id.tv_short_message_content);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        rejectButton = (Button) findViewById(R.id.btn_reject);
        replyButton = (Button) findViewById(R.id.btn_reply);
        // The Intent must carry the message under Consts.messageKey, since it is used right away
        // without a null check.
        message = (MessageBean) getIntent().getSerializableExtra(Consts.messageKey);
        // A non-null reply means the message was already answered, so only the status label shows.
        // A reply of replyOk or the literal "ok" reads as confirmed; any other value reads as
        // cancelled.
        if (message.getReply() != null) {
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            replyButton.setVisibility(View.VISIBLE);
            if (message.getReply().equals(MessageConstants.replyOk) || message.getReply().equals("ok")) {
                replyButton.setText(MessageConstants.statusConfirmed);
            } else {
                replyButton.setText(MessageConstants.statusCancelled);
            }
        } else {
            replyButton.setVisibility(View.GONE);
            // An unanswered message gets accept and reject only if it is one of the two invitation
            // types; other types show no buttons.
            if (MessageConstants.addFriendType.equals(message.getType()) || MessageConstants.joinInviteType.equals(message.getType())) {
                rejectButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
            } else {
                rejectButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
            }
        }
    }

    private void bindData() {
        loadingHelper = SpUtil.getInstance(this);
        messageTitleView.setText(message.getTitle());
        contentText.setText(message.getContent());
        // This is captured before setRead(true) below. For example, isRead() returning null gives
        // wasRead false, the message is flagged read, and a PUT is sent.
        wasRead = message.isRead() != null && message.isRead();
        if (message.isRead() == null || !message.isRead()) {
            message.setRead(true);
            reportRead();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // A null isRead() was stored as false in bindData, so it counts as unread here.
                if (!wasRead) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.btn_accept:
                pendingAction = MessageConstants.replyOk;
                submitAction();
                break;
            case R.id.btn_reject:
                pendingAction = MessageConstants.replyCancel;
                submitAction();
                break;
        }
    }

    private void reportRead() {
        // The whole bean, now with read set to true, is serialized as the PUT body.
        JSONObject jsonObject = JsonUtils.toJsonObject(message, MessageBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.PUT, ApiUrls.messagesUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the unread counter drops by one, then the reply becomes the local
                // message through handleResponse.
                loadingHelper.decrementMessageTag();
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The local bean stays flagged read, and the counter is
                // not decremented.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String json = new String(networkResponse.data);
                    Log.d("TAG", "" + networkResponse.statusCode + ":" + json);
                }
                if (networkResponse != null && networkResponse.headers != null) {
                    Map<String, String> map = networkResponse.headers;
                    Log.d("TAG", "map: " + map);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    private void handleResponse(JSONObject response) {
        // The local id is copied onto the server's bean before saving, so the saved copy carries
        // the same id as the message shown.
        MessageBean newMessage = JsonUtils.fromJsonObject(response, MessageBean.class);
        newMessage.setId(message.getId());
        newMessage.save();
        message = newMessage;

        // After the read report pendingAction is still null, so only an accept or reject reply
        // changes the buttons.
        if (pendingAction != null) {
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            replyButton.setVisibility(View.VISIBLE);
            // pendingAction is only ever set from the two constants in onClick, so each branch
            // matches the object stored there.
            if (pendingAction == MessageConstants.replyOk) {
                replyButton.setText(MessageConstants.statusConfirmed);
            } else if (pendingAction == MessageConstants.replyCancel) {
                replyButton.setText(MessageConstants.statusCancelled);
            }
            // Cleared so that a later response does not touch the buttons again.
            pendingAction = null;
        }
    }

    /**
     * 提交对消息的回复（接受或拒绝）
     */
    public void submitAction() {
        // The server-side messageId, not the local id, is formatted into the reply URL. The
        // pendingAction string is sent as the request body.
        final String url = String.format(ApiUrls.notificationReplyUrl, message.getMessageId());
        final JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        pendingAction,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("TAG", "response -> " + response.toString());
                                // A success resets the flag, so a later submit may again retry
                                // once after a 403.
                                csrfRetried = false;
                                handleResponse(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("TAG", error.getMessage(), error);
                                String json = null;
                                NetworkResponse networkResponse = error.networkResponse;
                                if (networkResponse != null && networkResponse.data != null) {
                                    json = new String(networkResponse.data);
                                    Log.d("TAG", "" + networkResponse.statusCode + ":" + json);
                                }
                                // json stays null when the error carries no body. The toast then
                                // depends on how fromJson handles null.
                                ResponseData responeData = JsonUtils.fromJson(json, ResponseData.class);
                                Toast.makeText(ShortMessageDetailActivity.this, responeData.getError(), Toast.LENGTH_SHORT).show();
                                // A 403 is taken to mean the CSRF token expired. A fresh token is
                                // fetched and the same pendingAction is sent again, once. A
                                // second 403 ends the attempt.
                                if (networkResponse != null && networkResponse.statusCode == 403 && !csrfRetried) {
                                    csrfRetried = true;
                                    retrySubmit();
                                } else {
                                    // Any other error, including a second 403, clears the flag so
                                    // the next tap starts fresh.
                                    csrfRetried = false;
                                }
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                        headers.put("User-agent", "Android-Swan");
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }
                };

        SessionManager.getInstance().getRequestQueue().add(request);
    }


    /**
     * Runs requestCsrfToken on a background thread. doInBackground always returns true, so
     * submitAction runs on the main thread after requestCsrfToken returns, with the same
     * pendingAction.
     */
    public void retrySubmit() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) submitAction();
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // Applies the same rule as the title-bar back icon, so both ways out report an
        // unread-on-entry message the same way.
        if (!wasRead) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
