/*
 * Registers an account with a mobile number, nickname, password and SMS code. The code button
 * validates the number, locks itself for 60 seconds and posts the number to the send-code
 * endpoint. The register button validates all four fields, posts them to the register endpoint and
 * opens the login screen on success. A Timer thread decrements a shared counter and sends message
 * 1 to a Handler that updates the button. If the send fails, the code zeroes the counter and sends
 * that message itself, so the button unlocks at once.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private Context context;

    @ViewInject(R.id.et_mobile)
    private EditText mobileInput;

    @ViewInject(R.id.et_username)
    private EditText usernameInput;

    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    @ViewInject(R.id.et_code)
    private EditText verifyCodeInput;

    @ViewInject(R.id.btn_code)
    private Button sendCodeButton;

    @ViewInject(R.id.btn_register)
    private Button registerButton;

    /**
     * Lockout seconds, set to 60 on each send and decremented by the timer thread.
     */
    private int countdownSeconds;

    private Timer countdownTimer;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; timer ticks reach the views only through it.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At zero or below, the button is restored and the timer stopped. This branch
                    // also runs when the send request fails.
                    if(countdownSeconds <= 0) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                        sendCodeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        if(countdownTimer != null) {
                            countdownTimer.cancel();
                        }

                    } else {
                        sendCodeButton.setEnabled(false);
                        // A count of 59 shows as 59S后重发, with the button greyed out and disabled.
                        sendCodeButton.setText(countdownSeconds + "S后重发");
                        sendCodeButton.setBackgroundColor(getResources().getColor(R.color.base_main_bg));
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void initEvents() {
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        context = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        // Stop the timer and drop queued tick messages so no update runs after the activity is
        // destroyed.
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                String mobile = mobileInput.getText().toString().trim();
                // An invalid number only shows a toast; no countdown or request starts.
                if(!isValidMobile(mobile)) {
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendVerifyCode(mobile);
                break;

            case R.id.btn_register:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否是正确的手机号码
     */
    public boolean isValidMobile(String mobile) {
        // Eleven digits: the prefix 13, 14, 15, 17, 18 or 19, then 8 digits, and after 15 the
        // third digit cannot be 4. For example, 13812345678 matches, while 15412345678 and
        // 16012345678 do not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }


    /**
     * 发送验证码
     */
    public void sendVerifyCode(String mobile) {
        countdownTimer = new Timer();
        // The first tick runs at delay 0 and shows 59, so the button unlocks about 59 seconds
        // later.
        countdownSeconds = 60;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                countdownHandler.sendEmptyMessage(1);
            }
        };

        countdownTimer.schedule(timerTask, 0, 1000);

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The body carries the number and the purpose string register.
        params.put("verifyFor", "register");

        JSONObject jsonObject = new JSONObject(params);

        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.sendVerifyCodeUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                try {
                    // Shows the server's msg field; if that field is missing, a fixed code-error
                    // toast appears instead.
                    Toast.makeText(RegisterActivity.this.context, response.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this.context, "验证码错误", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);

                // On failure, cancel the timer, zero the counter and post a tick, so the handler
                // unlocks the button immediately instead of after the countdown.
                if(countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownSeconds = 0;
                countdownHandler.sendEmptyMessage(1);
                Toast.makeText(RegisterActivity.this.context, "验证码发送失败", Toast.LENGTH_SHORT).show();

                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);
                }
            }
        }) {

        };

        SessionManager.addToRequestQueue(request);
    }


    /**
     * 注册
     */
    public void register() {
        String mobile = mobileInput.getText().toString().trim();
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();

        // Checks run in order and only the first failure is reported; the request is built only
        // when all pass.
        if(!isValidMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if(username == null || "".equals(username)) {
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
        } else if(password == null || "".equals(password)) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
        } else if(verifyCode == null || "".equals(verifyCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            // The nickname is sent under login and the code under verifyCode.
            params.put("login", username);
            params.put("password", password);
            params.put("verifyCode", verifyCode);

            JSONObject jsonObject = new JSONObject(params);

            ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.registerUrl,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TAG", "response -> " + response.toString());

                    // Success closes this screen and opens the login screen; the response body is
                    // only logged.
                    finish();
                    IntentNavigator.openLogin(context);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);

                    NetworkResponse response = error.networkResponse;
                    if(response != null && response.data != null) {
                        String json = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + json);
                        Log.d("TAG", response.statusCode + ":" + response.headers);

                        // A 400 shows the server's message field. Any other status, or an error
                        // without a body, shows a generic failure toast.
                        switch (response.statusCode) {
                            case 400:
                                String msg = null;
                                try {
                                    msg = new JSONObject(json).getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(RegisterActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(RegisterActivity.this.context, "注册失败", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this.context, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

            };

            SessionManager.addToRequestQueue(request);
        }
    }
}
