/*
 * Runs a password-reset screen. The user enters a mobile number, asks for an SMS verification
 * code, then submits that code with a new password. The same watcher is attached to all three
 * fields, and each edit recomputes which buttons are enabled. Clicks are dispatched by view id to
 * back, password visibility, code request or submission. Asking for a code starts a 60-second
 * countdown on a Timer whose ticks update the send button on the UI thread. A successful reset
 * opens the login screen with the number filled in.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as text watcher, click listener and focus listener for every field and
 * button, so each callback branches on the view id or re-reads all fields rather than trusting its
 * argument.
 */
public class NewResetPasswordActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private Context context;

    private ImageView backButton;
    private ImageView mobileIcon;
    private ImageView verifyCodeIcon;
    private ImageView passwordIcon;
    private ImageView eyeIcon;
    private EditText mobileNumberInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private TextView sendVerifyCodeButton;
    private TextView confirmButton;

    /**
     * Seconds left before another code may be requested; it is decremented on the Timer thread and
     * read on the UI thread.
     */
    private int countdown;

    /**
     * Timer of the latest code request, kept only so onDestroy can stop it.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        context = this;
        // Views must be looked up first, because the next two calls dereference the fields it
        // fills.
        initViews();
        initButtonState();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep posting label updates to the
        // views of a finished activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        mobileNumberInput = (EditText) findViewById(R.id.et_mobile_number);
        sendVerifyCodeButton = (TextView) findViewById(R.id.tv_send_verify_code);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        mobileIcon = (ImageView) findViewById(R.id.iv_mobile_number);
        verifyCodeIcon = (ImageView) findViewById(R.id.iv_verify_code);
        passwordIcon = (ImageView) findViewById(R.id.iv_new_password);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
    }

    private void initButtonState() {
        // Both buttons start disabled; afterTextChanged enables them once the fields hold text.
        confirmButton.setEnabled(false);
        sendVerifyCodeButton.setEnabled(false);
    }

    private void bindListeners() {
        mobileNumberInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        backButton.setOnClickListener(this);
        sendVerifyCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        mobileNumberInput.setOnFocusChangeListener(this);
        verifyCodeInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
    }

    /**
     * TextWatcher methods
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * Ignores s and re-evaluates all three fields, since it cannot tell which one changed. Text is
     * trimmed, so input made only of whitespace counts as empty. Confirm needs all three fields
     * filled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mobileNumberInput.getText().toString().trim().length() > 0) {
            if (verifyCodeInput.getText().toString().trim().length() > 0 && passwordInput.getText().toString().trim().length() > 0) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
            // Send is enabled only while its label equals the change_phone_get_auth_code string.
            // During a countdown the label reads like "42S后重发", so typing in a field cannot
            // re-enable the button early.
            if (sendVerifyCodeButton.getText().toString().trim().equals(getResources().getString(R.string.change_phone_get_auth_code))) {
                sendVerifyCodeButton.setEnabled(true);
            } else {
                sendVerifyCodeButton.setEnabled(false);
            }
        } else {
            // With no mobile number neither action is allowed, whatever the other fields hold.
            sendVerifyCodeButton.setEnabled(false);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The eye's selected state mirrors password visibility. Selected switches the field to
            // the visible-password input type, and unselected switches it back to the masked type.
            case R.id.iv_eye:
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_confirm:
                resetPassword();
                break;
            case R.id.tv_send_verify_code:
                String mobileNumber = mobileNumberInput.getText().toString().trim();
                // The number is checked here and again in resetPassword; the trimmed text is what
                // gets sent.
                if (AppUtils.isValidPhoneNumber(mobileNumber)) {
                    sendVerifyCode(mobileNumber);
                } else {
                    DialogUtils.showDialog(context, "请输入正确的手机号码", null, false);
                }
                break;
        }
    }

    /**
     * Starts the resend countdown and fires the code request in the same call, without waiting for
     * the reply. The countdown therefore runs even when the request fails.
     */
    public void sendVerifyCode(final String mobile) {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement happens on the Timer's background thread; only the view changes
                // are posted to the UI thread.
                countdown--;
                NewResetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Countdown starts at 60 and the first tick fires with no delay, so the
                        // label reads "59S后重发" at once and drops by one each second. The sixtieth
                        // tick reaches 0, restores the label and cancels this timer.
                        if (countdown <= 0) {
                            // When the countdown ends, the button is re-enabled only if a number
                            // is still present, matching the rule in afterTextChanged.
                            if (mobileNumberInput.getText().toString().trim().length() > 0) {
                                sendVerifyCodeButton.setEnabled(true);
                            } else {
                                sendVerifyCodeButton.setEnabled(false);
                            }
                            sendVerifyCodeButton.setText("获取验证码");
                            timer.cancel();
                        } else {
                            sendVerifyCodeButton.setEnabled(false);
                            sendVerifyCodeButton.setText(MessageFormat.format("{0}S后重发", countdown));
                        }
                    }
                });
            }
        };
        // Set before scheduling so the immediate first tick counts down from 60.
        countdown = 60;
        timer.schedule(timerTask, 0, 1000);
        countdownTimer = timer;

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyFor", "2");
        requestVerifyCode(params);
    }

    private void requestVerifyCode(Map<String, String> params) {
        // On success, the server's msg field is toasted whether the code was sent or not. If msg
        // is absent, a local error text is shown instead.
        ApiRequests.submitLoginParams(context, params, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                Log.d("TAG", "response -> " + jsonObject.toString());
                try {
                    ToastUtil.showToast(context, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "验证码错误");
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only HTTP 400 responses with a body produce feedback: the body is decoded with
                // the platform default charset and its message field is toasted. Any other
                // failure, including one with no network response, is silent.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 400 && networkResponse.data != null) {
                    try {
                        String content = new String(networkResponse.data);
                        JSONObject jsonObject = new JSONObject(content);
                        String errorMsg = jsonObject.getString("message");
                        ToastUtil.showToast(context, errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Validates locally before calling the reset endpoint, in this order: phone number, then
     * password characters, then password length. The verification code is sent as entered, with no
     * local check.
     */
    private void resetPassword() {
        final String mobile = mobileNumberInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();

        if (AppUtils.isValidPhoneNumber(mobile)) {
            boolean isValid = true;
            // Each character must be an ASCII letter or digit. For example, "abc_123" fails at the
            // underscore and gets the same 6-20 dialog that a length failure gets.
            for (int index = 0; index < password.length(); index++) {
                String character = password.substring(index, index + 1);
                if (!character.matches("[A-Za-z0-9]")) {
                    isValid = false;
                    break;
                }
            }
            if (isValid) {
                // Length is tested only after the character loop. An empty password passes the
                // loop and is rejected here, as is "abc12" with 5 characters; 6 to 20 inclusive
                // passes.
                if (!(password.length() >= 6 && password.length() <= 20)) {
                    DialogUtils.showDialog(context, "请输入6-20个字母或数字密码", null, false);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("newPassword", password);
                    params.put("verifyCode", verifyCode);
                    // Sends mobile, newPassword and verifyCode to ApiRequests.forgetPassword.
                    ApiRequests.forgetPassword(context, params, new ApiRequests.ResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            JSONObject jsonObject = (JSONObject) obj;
                            try {
                                // Only status "10001" counts as success. Any other status shows
                                // the server's msg in a dialog and leaves the user on this screen.
                                if ("10001".equals(jsonObject.getString("status"))) {
                                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(context, NewLoginActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses a login activity already in
                                    // the task and removes the activities above it. The number
                                    // travels under Consts.mobileNumber so the login screen can
                                    // receive it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra(Consts.mobileNumber, mobile);
                                    startActivity(intent);
                                } else {
                                    DialogUtils.showDialog(context, jsonObject.getString("msg"), null, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "重置密码错误", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Same handling as the code request: only a 400 response with a body
                            // is reported, by toasting its message field.
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null && networkResponse.statusCode == 400 && networkResponse.data != null) {
                                try {
                                    String content = new String(networkResponse.data);
                                    JSONObject jsonObject = new JSONObject(content);
                                    String errorMsg = jsonObject.getString("message");
                                    ToastUtil.showToast(context, errorMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } else {
                DialogUtils.showDialog(context, "请输入6-20个字母或数字密码", null, false);
            }
        } else {
            DialogUtils.showDialog(context, "请输入正确的手机号码", null, false);
        }
    }

    /**
     * Highlights the icon of the focused field. Gaining focus also clears the other two icons;
     * losing focus clears only the field's own icon.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_mobile_number:
                if (hasFocus) {
                    mobileIcon.setSelected(true);
                    verifyCodeIcon.setSelected(false);
                    passwordIcon.setSelected(false);
                } else {
                    mobileIcon.setSelected(false);
                }
                break;
            case R.id.et_verify_code:
                if (hasFocus) {
                    mobileIcon.setSelected(false);
                    verifyCodeIcon.setSelected(true);
                    passwordIcon.setSelected(false);
                } else {
                    verifyCodeIcon.setSelected(false);
                }
                break;
            case R.id.et_password:
                if (hasFocus) {
                    mobileIcon.setSelected(false);
                    verifyCodeIcon.setSelected(false);
                    passwordIcon.setSelected(true);
                } else {
                    passwordIcon.setSelected(false);
                }
                break;
        }
    }
}
