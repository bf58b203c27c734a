/*
 * Lets the user bind a new phone number in two steps: request a verification code for the typed
 * number, then submit the number with that code. A text watcher enables the get-code view once the
 * number field holds at least 11 characters. A code response with status "10001" locks the number
 * field, enables the bind button and starts a 60-second countdown on a background thread that
 * posts each tick to the UI thread. The bind request calls SessionManager.logout() on status
 * "10001". Both requests show a loading dialog, and both of their callbacks dismiss it.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新手机号
 */
public class ChangePhoneActivity extends Activity {
    /**
     * Log tag, used only by the error listener in requestAuthCode.
     */
    private final String tag = "ChangePhoneActivity";

    private TitleLayout titleLayout;

    private EditText phoneNumberInput;

    private EditText authCodeInput;

    private TextView getAuthCodeView;

    private TextView boundButton;

    /**
     * Holds the activity itself, because inside the anonymous listeners below `this` would refer
     * to the listener rather than the activity.
     */
    private Context context = this;
    private SpUtil loadingHelper;

    /**
     * initViews must run before initData and bindListeners, since both dereference the view fields
     * it assigns; in another order they would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_phone);
        super.onCreate(savedInstanceState);

        initViews();
        initData();
        bindListeners();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.change_phone_title);
        phoneNumberInput = (EditText) findViewById(R.id.change_phone_number_et);
        authCodeInput = (EditText) findViewById(R.id.change_phone_auth_code_et);
        getAuthCodeView = (TextView) findViewById(R.id.change_phone_get_auth_code_tv);
        boundButton = (TextView) findViewById(R.id.change_phone_bound_tv);
    }

    /**
     * 初始化数据相关
     */
    private void initData() {
        loadingHelper = SpUtil.getInstance(context);
        // Both actions start disabled: the watcher below enables get-code at 11 characters, and
        // bind is enabled only by a code response with status "10001".
        getAuthCodeView.setEnabled(false);
        boundButton.setEnabled(false);
    }

    /**
     * 控件监听
     */
    private void bindListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getAuthCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode(phoneNumberInput.getText().toString());
            }
        });

        boundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before being sent.
                bindNewPhone(phoneNumberInput.getText().toString().trim(), authCodeInput.getText().toString().trim());
            }
        });

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full text rather than `s`; for example, typing the 11th digit
                // enables get-code, and deleting back to 10 disables it and also disables bind.
                if (phoneNumberInput.getText().length() >= 11) {
                    getAuthCodeView.setEnabled(true);
                } else {
                    getAuthCodeView.setEnabled(false);
                    boundButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 开始计时
     */
    private void startCountdown() {
        // Counts down from 60 on a worker thread: each pass posts the current value (60s, 59s …
        // 1s) to the UI and then sleeps one second, so the label is restored about 60 seconds
        // after the start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int seconds = 60;
                while (seconds > 0) {
                    // The loop variable changes on each pass, so a final copy is needed for the
                    // anonymous Runnable to capture.
                    final int finalSeconds = seconds;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Disables the view again on every tick so that it stays off for the
                            // whole countdown.
                            getAuthCodeView.setEnabled(false);
                            getAuthCodeView.setText(finalSeconds + "s");
                        }
                    });
                    seconds--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAuthCodeView.setEnabled(true);
                        getAuthCodeView.setText(R.string.change_phone_get_auth_code);
                        // Unlocks the number field that requestAuthCode's success branch disabled.
                        phoneNumberInput.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    /**
     * 请求修改登录手机时发送的验证码
     *
     * @param mobile 手机号
     */
    private void requestAuthCode(String mobile) {
        // The dialog is shown before the request is queued and dismissed in both the response and
        // the error callback.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.loading);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyFor", "3");
        JSONObject body = new JSONObject(params);
        ApiRequest sendVerifyCodeRequest = new ApiRequest(Request.Method.POST, ApiUrls.sendVerifyCodeUrl, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    // getString throws JSONException if a key is missing; the catch below then
                    // shows data_error, and no countdown starts.
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    // The server's message is toasted for every parsed response, whatever its
                    // status.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    // Only status "10001" moves the screen into the waiting state: countdown
                    // running, bind enabled, number locked.
                    if ("10001".equals(status)) {
                        startCountdown();
                        boundButton.setEnabled(true);
                        phoneNumberInput.setEnabled(false);
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the raw body of the network response when there is one, otherwise the
                // error's message.
                Log.i(tag, "onErrorResponse: dev--------message:"
                        + (error.networkResponse != null ? new String(error.networkResponse.data) : error.getMessage()));
                dialog.dismiss();
                Toast.makeText(context, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            }
        });
        SessionManager.addToRequestQueue(sendVerifyCodeRequest);
    }

    /**
     * 请求绑定新手机
     *
     * @param mobile     手机号
     * @param verifyCode 验证码
     */
    private void bindNewPhone(String mobile, String verifyCode) {
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.loading);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        JSONObject body = new JSONObject(params);
        ApiRequest changeMobileRequest = new ApiRequest(Request.Method.POST, ApiUrls.changeMobileUrl, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    // logout is called before the toast; the server message is shown for any
                    // status.
                    if ("10001".equals(status)) {
                        SessionManager.logout();
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the code request, this error path only dismisses the dialog and shows a
                // toast; it does not log.
                dialog.dismiss();
                Toast.makeText(context, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            }
        });
        SessionManager.addToRequestQueue(changeMobileRequest);
    }
}
