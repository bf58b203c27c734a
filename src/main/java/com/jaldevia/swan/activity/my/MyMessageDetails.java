/*
 * Shows one message passed by Intent, marks it read on the server, and for friend or join
 * invitations lets the user accept or reject. initData fills the text, calls markRead when the
 * message is unread, and chooses the buttons. A stored reply shows only replyBtn with its status;
 * otherwise accept and reject appear only for the two invitation types. Accept and reject set
 * pendingAction and call sendAction, which posts it. On success, sendAction swaps the two buttons
 * for the reply status and clears pendingAction.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.MessageConstants;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.MyMessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageDetails extends Activity {

    private final String tag = "TAG";

    private Context context = this;

    private MyMessageBean message;

    private TitleLayout titleLayout;
    private TextView titleTv;
    private TextView contentTv;
    private TextView timeTv;
    private Button acceptBtn;
    private Button rejectBtn;
    private Button replyBtn;

    /**
     * Decremented once the server confirms that a message was marked read.
     */
    private SpUtil unreadCounter;
    /**
     * Set by the accept or reject click, read when the response arrives, then cleared; while it is
     * null a response changes no buttons.
     */
    private String pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message_details);
        super.onCreate(savedInstanceState);

        // initViews must run before initData because initData writes into the views and sets their
        // visibility.
        initViews();
        initData();
        initListeners();
    }


    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.message_details_title);

        titleTv = (TextView) findViewById(R.id.message_details_title_tv);
        contentTv = (TextView) findViewById(R.id.message_details_content_tv);
        timeTv = (TextView) findViewById(R.id.message_details_time_tv);
        acceptBtn = (Button) findViewById(R.id.btn_accept);
        rejectBtn = (Button) findViewById(R.id.btn_reject);
        replyBtn = (Button) findViewById(R.id.btn_reply);

    }

    private void initData() {
        unreadCounter = SpUtil.getInstance(context);

        message = (MyMessageBean) getIntent().getSerializableExtra("myMessageBean");
        if(message != null) {
            fillContent();
            if (!message.isRead()) {
                // The numeric id is turned into a string before it is formatted into the URL.
                markRead("" + message.getId());
            }
        }

        // Without a message there is nothing further to set up.
        if (message == null) {
            return;
        }
        // A non-null reply means the message was already answered. A reply equal to replyOk or to
        // "ok" shows the confirmed status; any other value shows the cancelled status.
        if (message.getReply() != null) {
            rejectBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
            replyBtn.setVisibility(View.VISIBLE);
            if (message.getReply().equals(MessageConstants.replyOk) ||
                    message.getReply().equals("ok")) {
                replyBtn.setText(MessageConstants.statusConfirmed);
            } else {
                replyBtn.setText(MessageConstants.statusCancelled);
            }
        } else {
            replyBtn.setVisibility(View.GONE);
            // The constant comes first in equals, so a null type falls into the else branch and
            // hides both buttons.
            if (MessageConstants.addFriendType.equals(message.getType()) ||
                    MessageConstants.joinInviteType.equals(message.getType())) {
                rejectBtn.setVisibility(View.VISIBLE);
                acceptBtn.setVisibility(View.VISIBLE);
            } else {
                rejectBtn.setVisibility(View.GONE);
                acceptBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = MessageConstants.replyOk;
                sendAction();
            }
        });

        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = MessageConstants.replyCancel;
                sendAction();
            }
        });
    }

    private void fillContent() {
        titleTv.setText(message.getTitle());
        contentTv.setText(message.getContent());
        timeTv.setText(message.getTime());

        Log.d(tag, "setContent: " + message.getTitle() + ";;;" + message.getContent() + ";;;" + message.getTime());

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Marks the message read with a GET. A success decrements the unread counter; an error is
     * ignored and leaves the counter unchanged.
     */
    private void markRead(String id) {
        String url = String.format(ApiUrls.setMessageTrueUrl, id);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        unreadCounter.decrementMessageTag();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Builds the reply URL from the message id and parses pendingAction as the JSON body; if
     * parsing fails, the error is logged and the request is sent with a null body.
     */
    public void sendAction() {
        String url = String.format(ApiUrls.notificationReplyUrl, message.getId());
        JSONObject actionObj = null;
        try {
            actionObj = new JSONObject(pendingAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, url, actionObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag, "response -> " + response.toString());
                        if (pendingAction != null) {
                            rejectBtn.setVisibility(View.GONE);
                            acceptBtn.setVisibility(View.GONE);
                            replyBtn.setVisibility(View.VISIBLE);
                            // Reference comparison matches here because pendingAction was assigned
                            // these same constant objects by the click listeners.
                            if (pendingAction == MessageConstants.replyOk) {
                                replyBtn.setText(MessageConstants.statusConfirmed);
                            } else if (pendingAction == MessageConstants.replyCancel) {
                                replyBtn.setText(MessageConstants.statusCancelled);
                            }
                            // Clearing the action makes any later response without a new click
                            // leave the buttons as they are.
                            pendingAction = null;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // When the token is refreshed, sendAction runs again with the same pendingAction,
                // which is cleared only on success.
                ErrorHandler.handleError(MyMessageDetails.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        sendAction();
                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        }));
    }
}
