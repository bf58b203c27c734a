/*
 * Shows one message's title and content and lets the user accept or reject it, posting the choice
 * to the reply endpoint. The message comes from the launching intent in initViews, and initData
 * renders it. A successful reply response is parsed back into the message, and updateButtons
 * switches the screen from the choice buttons to a status label. A 403 on a reply starts a
 * background CSRF token refresh, then resends the same reply through sendReply using the shared
 * tokenRetried and replyAction fields.
 */
package com.jaldevia.swan.activity.business;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.MessageConstants;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
    @ViewInject(id = R.id.tv_message_title)
    private TextView titleView;
    @ViewInject(id = R.id.tv_message_content)
    private TextView contentView;
    @ViewInject(id = R.id.btn_accept)
    private Button acceptButton;
    @ViewInject(id = R.id.btn_reject)
    private Button rejectButton;
    @ViewInject(id = R.id.btn_reply)
    private Button replyButton;

    private MessageBean message;

    /**
     * Reply body posted by sendReply, set from the clicked button before each send and reused
     * unchanged if the reply is resent.
     */
    private String replyAction;

    /**
     * Whether the current reply has already been resent after a token refresh.
     */
    private boolean tokenRetried;

    @Override
    protected void initEvents() {
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    /**
     * Clicks record the chosen reply and send it to the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_accept:
                replyAction = MessageConstants.replyOk;
                break;
            case R.id.btn_reject:
                replyAction = MessageConstants.replyCancel;
                break;
        }
        // Each new click re-arms the single token retry, so a 403 on an earlier reply does not
        // block retrying this one.
        tokenRetried = false;
        sendReply();
    }

    public void onDetailLoaded(JSONObject response){
        // The reply endpoint's response body replaces the whole message, so its reply field
        // decides which buttons updateButtons shows.
        message = JsonUtils.fromJsonObject(response, MessageBean.class);
        updateButtons();
    }

    public void sendReply(){
        // Needs a non-null message, since its id fills the reply URL.
        String url = String.format(ApiUrls.notificationReplyUrl, message.getMessageId());
        JsonObjectRequest replyRequest = new JsonObjectRequest(
                Request.Method.POST, url, replyAction,
                (Response.Listener<JSONObject>) response -> {
                    Log.d("TAG", "response -> " + response.toString());
                    onDetailLoaded(response);
                },
                (Response.ErrorListener) error -> {
                    Log.e("TAG", error.getMessage(), error);
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        if (response.data != null) {
                            String json = new String(response.data);
                            Log.d("TAG", response.statusCode + ":" + json);
                        }
                    }
                    // A 403 is treated as a stale CSRF token: a fresh token is fetched and the
                    // same reply is sent again once. A further 403 for that reply is not retried.
                    if (response != null && response.statusCode == 403 && !tokenRetried) {
                        tokenRetried = true;
                        retryWithToken();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read each time the headers are built, so a resend after
                // retryWithToken carries the refreshed token rather than the one present at the
                // first send.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // The request runs on the shared SessionManager queue, and both listeners are called back
        // on the main thread.
        SessionManager.getInstance().getRequestQueue().add(replyRequest);
    }

    public void retryWithToken(){
        //发送异步请求获取用户的CSRF token
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The token request runs off the main thread.
                SessionManager.requestCsrfToken();
                //不管CSRF token得到与否都向下执行
                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                // doInBackground always returns true, so the reply is always resent, even if no
                // new token was obtained.
                if (success) {
                    sendReply();
                }
            }
        }.execute();
    }

    @Override
    protected void initViews() {
        // Only reads the extra, and the field may be null; initData depends on this running first
        // and shows nothing if no message was passed.
        message = (MessageBean) getIntent().getSerializableExtra(Consts.messageKey);
    }

    @Override
    protected void initData() {
        if(message != null){
            titleView.setText(message.getTitle());
            contentView.setText(message.getContent());
            updateButtons();
        }
    }

    /**
     * Any non-null reply other than replyOk or "ok" is shown as cancelled.
     */
    private void updateButtons(){
        // Once a reply exists, accept and reject are hidden and only the status label stays, so
        // the same message cannot be answered again from this screen.
        if(message.getReply() != null){
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            replyButton.setVisibility(View.VISIBLE);
            if(message.getReply().equals(MessageConstants.replyOk) || message.getReply().equals("ok")){
                replyButton.setText(MessageConstants.statusConfirmed);
            }else{
                replyButton.setText(MessageConstants.statusCancelled);
            }
        }else{
            rejectButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            replyButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }
}
