/*
 * Drives an email-based password reset in two steps. The send button validates the email, locks
 * itself for 300 seconds and posts the email to the reset-init endpoint. The reset button checks
 * the two password fields and the code, then posts the code and new password to the reset-finish
 * endpoint and opens the login screen on success. A Timer thread decrements a shared seconds
 * counter and sends message 1 to the Handler built in initData, which relabels or re-enables the
 * button. initData must run before the first send click, because the timer task posts to that
 * Handler; onDestroy stops both so no tick reaches the views after teardown.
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
import com.android.volley.toolbox.JsonObjectRequest;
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

import org.json.JSONObject;

public class PwdResetActivity extends BaseActivity {

    /**
     * Set to this activity in initData; the Volley callbacks use it to show toasts and to open the
     * login screen.
     */
    private Context context;

    @ViewInject(R.id.et_email)
    private EditText emailInput;

    @ViewInject(R.id.et_first_pwd)
    private EditText firstPwdInput;

    @ViewInject(R.id.et_second_pwd)
    private EditText secondPwdInput;

    @ViewInject(R.id.et_verify_code)
    private EditText verifyCodeInput;

    @ViewInject(R.id.btn_send_verify_code)
    private Button sendCodeButton;

    @ViewInject(R.id.btn_reset_pwd)
    private Button resetButton;

    /**
     * Remaining lockout seconds, written by the timer thread and read by the handler;
     * sendVerifyCode starts it at 301.
     */
    private int countdownSeconds;

    /**
     * Created anew on each send; cancelled by the handler when the count reaches zero, and in
     * onDestroy.
     */
    private Timer countdownTimer;

    private Handler countdownHandler;

    @Override
    protected void initEvents() {
        // The activity itself is the click listener, and onClick routes by view id.
        sendCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        context = this;

        // A Handler built with no Looper argument binds to the looper of the thread running
        // initData, so the button is updated there rather than on the Timer thread.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // At zero or below, restore the button's label, colour and enabled state,
                        // and stop the timer so no further ticks arrive.
                        if(countdownSeconds <= 0) {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("发送验证码");
                            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                            if(countdownTimer != null) {
                                countdownTimer.cancel();
                            }

                        } else {
                            // While counting, the button stays disabled so a second click cannot
                            // start a parallel timer; a count of 300 shows as 300S后重发.
                            sendCodeButton.setEnabled(false);
                            sendCodeButton.setText(countdownSeconds + "S后重发");
                            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.base_main_bg));
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset;
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer and drop pending tick messages so neither touches views after the
        // activity is gone.
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }
        if(countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_verify_code:
                String email = emailInput.getText().toString().trim();
                // An invalid email only shows a toast; no timer or request is started.
                if(!isValidEmail(email)) {
                    Toast.makeText(PwdResetActivity.this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendVerifyCode(email);
                break;

            case R.id.btn_reset_pwd:
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否是正确的邮箱
     */
    public boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * 发送重置密码的验证码
     */
    public void sendVerifyCode(String email) {
        // Starts at 301 because the first tick runs at delay 0 and decrements at once. The button
        // first shows 300, then reaches 0 after 300 more one-second ticks, so it stays locked for
        // about 300 seconds.
        countdownTimer = new Timer();
        countdownSeconds = 301;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                countdownHandler.sendEmptyMessage(1);
            }
        };

        // The countdown starts before the request is queued, so the button locks even if the
        // request later fails; the error listener leaves the countdown running.
        countdownTimer.schedule(timerTask, 0, 1000);

        // The trimmed email string is passed as the raw request body rather than as a JSON object;
        // on success the listener only logs the response and asks the user to check their mail.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.resetPasswordInitUrl, email, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                Toast.makeText(PwdResetActivity.this.context, "请查看邮件", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);

                NetworkResponse response = error.networkResponse;
                // A toast appears only when the error carries a response body, and it shows that
                // raw body text; errors without a network response are only logged.
                if(response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);

                    Toast.makeText(PwdResetActivity.this.context, json, Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);

                headers.put("User-agent", "Android-Swan");

                headers.put("Content-Type", "application/json");

                return headers;
            }
        };

        SessionManager.addToRequestQueue(request);
    }


    /**
     * 重置密码
     */
    public void resetPassword() {
        String password = firstPwdInput.getText().toString().trim();
        String confirmPassword = secondPwdInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty password, empty confirmation,
        // empty code, then mismatch. A request is sent only when all of them pass.
        if(password == null || "".equals(password)) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
        } else if(confirmPassword == null || "".equals(confirmPassword)) {
            Toast.makeText(this, "请再次填写密码", Toast.LENGTH_SHORT).show();
        } else if(verifyCode == null || "".equals(verifyCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if(!password.equals(confirmPassword)) {
            Toast.makeText(this, "输入密码不一致", Toast.LENGTH_SHORT).show();
        }else {
            Map<String, String> params = new HashMap<>();
            // The verification code goes under key and the new password under newPassword in the
            // JSON body.
            params.put("key", verifyCode);
            params.put("newPassword", password);

            JSONObject jsonObject = new JSONObject(params);

            ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.resetPasswordFinishUrl,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TAG", "response -> " + response.toString());

                    // On success this screen closes and the login screen opens; the response body
                    // is only logged.
                    finish();
                    IntentNavigator.openLogin(context);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);

                    NetworkResponse response = error.networkResponse;
                    // Failures show a generic toast only when the error carries a response body.
                    if(response != null && response.data != null) {
                        String json = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + json);

                        Toast.makeText(PwdResetActivity.this.context, "重置密码失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

            };

            SessionManager.addToRequestQueue(request);
        }
    }
}
