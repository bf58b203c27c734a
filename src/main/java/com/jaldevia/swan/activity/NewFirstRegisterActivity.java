/*
 * Runs the first registration step: the user enters a mobile number, requests an SMS verification
 * code, then submits the number and code for a server check before moving to
 * NewSecondRegisterActivity. Text and focus listeners enable the two buttons only when the inputs
 * have content and highlight the icon of the focused field. Sending a code starts a 60-second
 * Timer countdown on the send button and posts a JSON request. Checking sends a GET built from a
 * URL template. Both requests handle errors the same way: 401 and 400 show the server's "message",
 * and 403 refreshes the session through SessionManager and resends at most once, guarded by the
 * shared verifyCodeRetried flag.
 */
package com.jaldevia.swan.activity;

import a.a.a.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.UserAgentUtils;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.widget.ApiRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一步注册界面
 *
 */

public class NewFirstRegisterActivity extends Activity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds the activity itself, set in onCreate, so the anonymous listeners and callbacks can
     * build dialogs, toasts and intents.
     */
    private Context context;
    private b requestHelper;
    private ImageView backImage, mobileNumberIcon, verifyCodeIcon;
    private EditText mobileNumberInput, verifyCodeInput;
    private TextView sendVerifyCodeButton, registerButton, serviceProvisionText, privacyClauseText;

    /**
     * Seconds left on the resend countdown; it is decremented on the Timer's background thread and
     * read in the runnable posted to the UI thread.
     */
    private int countdownSeconds;

    /**
     * Set once the verification code request has been resent after a 403; reset per send or check.
     */
    private volatile boolean verifyCodeRetried;

    /**
     * Latest countdown timer, kept so onDestroy can cancel it; each code send replaces it with a
     * new Timer.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        context = this;
        // Views must be looked up before disableButtons and bindListeners, which both dereference
        // them.
        initViews();
        // Both buttons start disabled; onTextChanged enables them once the inputs contain text.
        disableButtons();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so no countdown updates are posted to the UI after the
        // activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        mobileNumberInput = (EditText) findViewById(R.id.et_mobile_number);
        sendVerifyCodeButton = (TextView) findViewById(R.id.tv_send_verify_code);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        registerButton = (TextView) findViewById(R.id.tv_register);
        serviceProvisionText = (TextView) findViewById(R.id.tv_service_provision);
        privacyClauseText = (TextView) findViewById(R.id.tv_privacy_clause);
        mobileNumberIcon=(ImageView)findViewById(R.id.iv_mobile_number);
        verifyCodeIcon=(ImageView)findViewById(R.id.iv_verify_code);
    }

    private void disableButtons() {
        registerButton.setEnabled(false);
        sendVerifyCodeButton.setEnabled(false);
    }

    private void bindListeners() {
        mobileNumberInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);
        backImage.setOnClickListener(this);
        sendVerifyCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        serviceProvisionText.setOnClickListener(this);
        privacyClauseText.setOnClickListener(this);
        mobileNumberInput.setOnFocusChangeListener(this);
        verifyCodeInput.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_verify_code:
                // The text is trimmed before validation, so surrounding spaces do not make a valid
                // number fail the pattern.
                String mobile = mobileNumberInput.getText().toString().trim();
                // For example, "13812345678" passes: 1, then 3, then 8 for [0-9], then the eight
                // digits 12345678, which makes 11 digits in total.
                if (isValidPhone(mobile)) {
                    startVerifyCountdown(mobile);
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setMessage("请输入正确的手机号码");
                    dialog.show(false);
                }
                break;
            case R.id.tv_register:
                // Clears the retry flag so this user-initiated check may be resent once after a
                // 403; the automatic resend calls submitRegister directly and leaves the flag set.
                verifyCodeRetried = false;
                submitRegister();
                break;
            case R.id.tv_service_provision:
                // Both clause links open the same ClauseActivity and differ only in the "name"
                // extra they pass.
                intent = new Intent(context, ClauseActivity.class);
                intent.putExtra("name","服务条款");
                startActivity(intent);
                break;
            case R.id.tv_privacy_clause:
                intent= new Intent(context, ClauseActivity.class);
                intent.putExtra("name","保密协议");
                startActivity(intent);
                break;

        }
    }

    /**
     * 验证手机号码合法性
     */
    public boolean isValidPhone(String mobile) {
        // Requires exactly 11 digits: a leading 1, one of 3, 4, 5, 7 or 8, then nine digits.
        Pattern pattern = Pattern
                .compile("^1[34578][0-9]\\d{8}$");
        // matches() requires the whole string to fit, so a 12-digit input such as "138123456789"
        // is rejected; the pattern is compiled anew on every call.
        Matcher m = pattern.matcher(mobile);
        return m.matches();
    }

    /**
     * 发送验证码倒计时
     *
     */
    public void startVerifyCountdown(final String mobile) {
        // The timer is held in a final local so the task cancels its own Timer even if a later
        // send replaces countdownTimer.
        final Timer timer = new Timer();
        countdownTimer = timer;
        // Because the delay is 0, the first tick runs at once: the count drops from 60 to 59 and
        // the button shows "59S后重发". After 60 ticks, about 60 seconds, the count reaches 0.
        countdownSeconds = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the send button is re-enabled only if a number is still typed,
                        // its label is restored, and the timer is cancelled. Until then each tick
                        // keeps the button disabled and shows the remaining seconds.
                        if (countdownSeconds <= 0) {
                            if (mobileNumberInput.getText().toString().trim().length() > 0) {
                                sendVerifyCodeButton.setEnabled(true);
                            } else {
                                sendVerifyCodeButton.setEnabled(false);
                            }
                            sendVerifyCodeButton.setText("获取验证码");

                            if (timer != null) {
                                timer.cancel();
                            }
                        } else {
                            sendVerifyCodeButton.setEnabled(false);
                            sendVerifyCodeButton.setText(countdownSeconds
                                    + "S后重发");
                        }
                    }
                });
            }
        }, 0, 1000);
        // The body is {"mobile": <number>, "verifyFor": "1"}. It is kept in one JSONObject so a
        // retry resends exactly the same content.
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyFor", "1");
        JSONObject jsonObject = new JSONObject(params);
        // The flag is reset before the first send, so a 403 on this request can lead to one
        // resend.
        verifyCodeRetried = false;
        sendVerifyCodeRequest(jsonObject);
    }

    private void sendVerifyCodeRequest(final JSONObject params) {
        // The success and error listeners both capture params, which is how the 403 path can call
        // this method again with the same body.
        ApiRequest sendVerifyCodeRequest = new ApiRequest(Method.POST,
                ApiUrls.SEND_VERIFY_CODE,
                params, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley delivers this callback on the main thread, so dialogs and toasts are
                // shown directly here without runOnUiThread.
                Log.d("TAG", "response -> " + response.toString());
                try {
                    // A status of "10003" shows "msg" in a dialog that needs acknowledging; any
                    // other status shows it as a short toast. If either field is missing, the
                    // JSONException is caught below and a generic toast is shown instead.
                    if(response.getString("status").equals("10003")){
                        ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setMessage(response.getString("msg"));
                        dialog.show(false);
                    }else{
                        Toast.makeText(
                                context,
                                response.getString("msg"),

                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(
                            context,
                            "手机号错误",

                            Toast.LENGTH_SHORT).show();
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handles failures by HTTP status: 401 shows a dialog, 403 refreshes and retries,
                // 400 shows a toast, and any other status shows a toast with the code. Every HTTP
                // failure is then logged.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                // A null networkResponse means no HTTP response arrived at all, for example on a
                // timeout or with no connection, so only the "网络异常" toast is shown.
                if (response != null) {
                    if (response.statusCode == 401) {
                        // HTTP Status Code: 401 Unauthorized
                        if (response.data != null) {
                            try {
                                // The error body is decoded with the platform default charset and
                                // parsed as JSON; if it is not JSON or lacks "message", nothing is
                                // shown beyond the stack trace.
                                String respStr = new String(response.data);
                                JSONObject respJsonObj = new JSONObject(respStr);
                                String messageStr = respJsonObj
                                        .getString("message");

                                ConfirmDialog	 dialog=new ConfirmDialog(context);
                                dialog.setMessage(messageStr);
                                dialog.show(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (response.statusCode == 403) {
                        // HTTP Status Code: 403 Forbidden
                        SessionManager.enqueueWithCsrf(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                Log.d("TAG",
                                        "onFailure: ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                context,
                                                "刷新token失败",

                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call,
                                                   Response response) throws IOException {
                                Log.d("TAG",
                                        "onResponse: "
                                                + response.code()
                                                + ":::"
                                                + response.isSuccessful());
                                // Only the status code and success flag are used, so the body is
                                // closed to release the connection.
                                response.close();
                                // Resent once, whether or not the refresh succeeded; only a network
                                // failure ends in the onFailure path.
                                if (!verifyCodeRetried) {
                                    verifyCodeRetried = true;
                                    // This resend is made directly from the OkHttp callback
                                    // thread. Setting the flag first means a second 403 triggers
                                    // another refresh but no further resend.
                                    sendVerifyCodeRequest(params);
                                }
                            }
                        });
                    } else if (response.statusCode == 400) {
                        // A 400 with a body shows the server "message" as a short toast rather
                        // than a dialog; a 400 without a body shows nothing and is only logged.
                        if (response.data != null) {
                            try {
                                String respStr = new String(response.data);
                                JSONObject respJsonObj = new JSONObject(respStr);
                                String messageStr = respJsonObj
                                        .getString("message");
                                Toast.makeText(context,
                                        messageStr,

                                        Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // For any other status the raw code is shown, for example 500 becomes
                        // "错误代码500".
                        Toast.makeText(
                                context,
                                "错误代码" + response.statusCode,

                                Toast.LENGTH_SHORT).show();
                    }
                    // This logging runs for every HTTP error status after the branch-specific
                    // handling above.
                    Log.d("TAG", response.statusCode + ":"
                            + response.headers);

                    if (response.data != null) {
                        String respStr = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + respStr);
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The request is only queued here; all results arrive later through the two listeners.
        SessionManager.addToRequestQueue(sendVerifyCodeRequest);
    }

    /**
     * 提交注册信息
     */
    public void submitRegister() {
        // Only the number is checked locally; the code is sent as typed after trimming.
        final String mobile = mobileNumberInput.getText().toString().trim();
        final String verifyCode = verifyCodeInput.getText().toString().trim();
        if (this.isValidPhone(mobile)) {
            // The template takes the mobile number first and the code second, in that order.
            final String url = String.format(ApiUrls.CHECK_VERIFY_CODE, mobile,
                    verifyCode);

            StringRequest submitRegisterRequest = new StringRequest(Method.GET, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("TAG", "response -> " + response);
                            // The body must be exactly "true" or "false". Any other text, such as
                            // JSON or a value with whitespace, leads to no navigation and no
                            // message.
                            if ("true".equals(response)) {
                                Intent intent = new Intent();
                                intent.setClass(context,
                                        NewSecondRegisterActivity.class);
                                // Both values travel to the second step as extras, so it receives
                                // the verified pair without asking again.
                                intent.putExtra(Consts.EXTRA_MOBILE, mobile);
                                intent.putExtra(Consts.EXTRA_VERIFY_CODE, verifyCode);
                                startActivity(intent);
                            } else if ("false".equals(response)) {
                                ConfirmDialog dialog = new ConfirmDialog(context);
                                dialog.setMessage("手机号码或验证码有误，请重新输入");
                                dialog.show(false);
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                            NetworkResponse response = error.networkResponse;
                            if (response != null) {
                                if (response.statusCode == 401) {
                                    // HTTP Status Code: 401 Unauthorized
                                    if (response.data != null) {
                                        try {
                                            String respStr = new String(response.data);
                                            JSONObject respJsonObj = new JSONObject(
                                                    respStr);
                                            String messageStr = respJsonObj
                                                    .getString("message");

                                            ConfirmDialog dialog = new ConfirmDialog(context);
                                            dialog.setMessage(messageStr);
                                            dialog.show(false);
                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                        }

                                    }
                                } else if (response.statusCode == 403) {
                                    // HTTP Status Code: 403 Forbidden
                                    SessionManager.enqueueWithCsrf(new Callback() {
                                        @Override
                                        public void onFailure(Call call,
                                                              final IOException e) {
                                            Log.d("TAG", "onFailure: ");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            context,
                                                            "刷新token失败",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call,
                                                               Response response) throws IOException {
                                            Log.d("TAG", "onResponse: "
                                                    + response.code() + ":::"
                                                    + response.isSuccessful());
                                            response.close();
                                            // Only the first 403 after a user tap leads to a
                                            // resend; later refreshes end here after logging.
                                            if (verifyCodeRetried) {
                                                return;
                                            }
                                            verifyCodeRetried = true;
                                            // Resent once, posted to the UI thread, since
                                            // submitRegister reads EditText contents and builds
                                            // dialogs.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitRegister();
                                                }
                                            });
                                        }
                                    });
                                } else if (response.statusCode == 400) {
                                    if (response.data != null) {
                                        try {
                                            String respStr = new String(response.data);
                                            JSONObject respJsonObj = new JSONObject(
                                                    respStr);
                                            String messageStr = respJsonObj
                                                    .getString("message");
                                            Toast.makeText(context, messageStr,
                                                    Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(context,
                                            "错误代码" + response.statusCode,
                                            Toast.LENGTH_SHORT).show();
                                }

                                Log.d("TAG", response.statusCode + ":"
                                        + response.headers);
                                if (response.data != null) {
                                    String respStr = new String(response.data);
                                    Log.d("TAG", response.statusCode + ":"
                                            + respStr);
                                }
                            } else {
                                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }) {
                // Headers are built when the request is dispatched, so the CSRF token read here is
                // the one current at dispatch time.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // SessionManager.csrfToken is read when headers are built, so a token
                    // refreshed before a retry is used by that retry.
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    // The form content type is set both as a header and through
                    // getBodyContentType, even though this GET request carries no body.
                    headers.put("Content-Type",
                            "application/x-www-form-urlencoded");
                    headers.put("User-Agent",
                            UserAgentUtils.getUserAgent(context));
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            SessionManager.addToRequestQueue(submitRegisterRequest);
        } else {
            // An invalid number shows a dialog and queues no request.
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("请输入正确的手机号码");
            dialog.show(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Register needs both fields non-empty. Send needs a non-empty number and a label equal to
        // the idle string resource. While the countdown shows a label such as "42S后重发", it stays
        // disabled even as the user types.
        if (mobileNumberInput.getText().toString().trim().length() > 0) {


            if (verifyCodeInput.getText().toString().trim().length() > 0) {
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
            // The comparison uses the displayed text, so the idle label set by the countdown has
            // to match this resource for typing to re-enable the button.
            if(sendVerifyCodeButton.getText().toString().trim().equals(getResources().getString(R.string.change_phone_get_auth_code))){
                sendVerifyCodeButton.setEnabled(true);
            }else{
                sendVerifyCodeButton.setEnabled(false);
            }
        } else {
            // With the number cleared, both buttons are disabled whatever the code field holds.
            sendVerifyCodeButton.setEnabled(false);
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused field's icon is selected and the other field's icon is cleared. A field
        // losing focus clears only its own icon, so moving to an unrelated view leaves neither
        // icon selected.
        switch (v.getId()){
            case R.id.et_mobile_number:
                if(hasFocus){
                    mobileNumberIcon.setSelected(true);
                    verifyCodeIcon.setSelected(false);
                }else{
                    mobileNumberIcon.setSelected(false);
                }
                break;
            case R.id.et_verify_code:
                if(hasFocus){
                    mobileNumberIcon.setSelected(false);
                    verifyCodeIcon.setSelected(true);
                }else{
                    verifyCodeIcon.setSelected(false);
                }
                break;
        }

    }
}
