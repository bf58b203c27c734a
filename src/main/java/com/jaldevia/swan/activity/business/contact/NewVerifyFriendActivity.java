/*
 * Lets the user send a friend request with an editable greeting. The message box is prefilled with
 * "我是" followed by SessionManager.firstName, and a text watcher shows the clear button only while
 * the trimmed text is non-empty. Tapping send shows a loading dialog and posts an ADD_FRIEND
 * relation message carrying the target mobile number from the launching intent. On success the
 * screen returns RESULT_OK and finishes. On failure it shows the server's message for HTTP 400 and
 * then passes the error to ErrorHandler.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AddRelationMessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVerifyFriendActivity extends Activity implements TextWatcher, View.OnClickListener {
    private Context context;
    private ImageView backButton;
    private TextView sendButton;
    private EditText messageInput;
    private ImageView clearButton;
    // 加载提示框
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_friend_new);

        context = this;

        initViews();
        // The default text is set before bindListeners adds the watcher, so it does not trigger
        // onTextChanged; the clear button keeps its layout visibility until the user edits.
        fillDefaultMessage();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        sendButton = (TextView) findViewById(R.id.tv_send);
        messageInput = (EditText) findViewById(R.id.et_message);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
    }

    private void fillDefaultMessage() {
        messageInput.setText("我是" + SessionManager.firstName);
    }

    private void bindListeners() {
        /** 左上角点击监听 */
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        messageInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                messageInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_title_left:/* 左上角 */
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_send:/* 发送按钮 */
                // 创建加载提示框
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "请稍等...");
                // 显示加载提示框
                loadingDialog.show();

                /** 发送加好友请求包 */
                final AddRelationMessageBean addRelationMessage = new AddRelationMessageBean();
                addRelationMessage.setType("ADD_FRIEND");
                addRelationMessage.setContent(messageInput.getText().toString().trim());
                // The parameter is a JSON string built by concatenation: a mobile of 13800000000
                // gives {"friendMobile":"13800000000"}. A missing extra puts the text null inside
                // the quotes.
                addRelationMessage
                        .setParameter("{\"friendMobile\":\"" + getIntent().getStringExtra(Consts.mobileNumber) + "\"}");
                Log.d("TAG", "onClick: " + "{\"friendMobile\":\"" + getIntent().getStringExtra(Consts.mobileNumber) + "\"}");
                submitRequest(addRelationMessage);

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's trimmed text, so whitespace-only input leaves the clear button hidden.
        if (messageInput.getText().toString().trim().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 加好友的请求
     * @param addRelationMessage
     */
    public void submitRequest(final AddRelationMessageBean addRelationMessage) {
        // The bean is final so a token refresh can resend it unchanged through a recursive call.
        JSONObject params = JsonUtils.toJsonObject(addRelationMessage, AddRelationMessageBean.class);

        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, ApiUrls.relationMessagesUrl,
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // setResult comes before finish so the caller receives RESULT_OK. Dismissing after
                // finish still works because finish only schedules the activity to close.
                setResult(RESULT_OK);
                finish();

                // 取消加载提示框
                loadingDialog.dismiss();
                Toast.makeText(context,"发送成功",Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a 400 reply with a body is read here. Its JSON "message" field is shown as
                // a toast, and a body that is not valid JSON or lacks "message" is only printed.
                // ErrorHandler still runs afterwards for every error, including 400.
                if (response != null && response.data != null) {
                    if (response.statusCode == 400) {
                        try {
                            String data = new String(response.data);
                            JSONObject jsonObject = new JSONObject(data);
                            String message = jsonObject.getString("message");
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ErrorHandler.handleError(NewVerifyFriendActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        submitRequest(addRelationMessage);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }));
    }
}
