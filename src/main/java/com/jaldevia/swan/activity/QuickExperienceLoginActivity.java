/*
 * Lets a user try the app through a preset experience account after proving a phone number with an
 * SMS code. The phone field gates the send-code link, and together with the code field it also
 * gates the quick-experience link. Sending starts a 60-second on-screen countdown and requests a
 * code. Pressing quick experience chains three requests: verify the code, save an experience
 * record with the phone and the chosen role (one of three mutually exclusive icons), then log in
 * with that role's preset account and hand the response to SessionManager. A loading dialog is
 * shown before the first request and dismissed in the callbacks that end the chain.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.ExperienceRecordBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickExperienceLoginActivity extends Activity implements TextWatcher,
        View.OnClickListener {

    private Context context;
    /**
     * The same object as context, kept typed as Activity because saveExperienceRecord is passed
     * it.
     */
    private Activity activity;
    private ImageView backIcon;
    private ImageView enterpriseIcon;
    private ImageView investmentIcon;
    private ImageView investIcon;
    private EditText mobileInput;
    private TextView quickExperienceView;
    private EditText verifyCodeInput;
    private TextView sendCodeView;

    /**
     * Seconds left in the send-code countdown; decremented on the timer thread and read on the UI
     * thread.
     */
    private int countdownSeconds;
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_experience_login);
        context = this;
        activity = this;

        // Order matters: views must be bound before their states are set and listeners attached,
        // or those calls would hit null fields.
        bindViews();

        initViewStates();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        mobileInput = (EditText) findViewById(R.id.et_mobile_number);
        sendCodeView = (TextView) findViewById(R.id.tv_send_verify_code);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        enterpriseIcon = (ImageView) findViewById(R.id.iv_enterprise);
        investmentIcon = (ImageView) findViewById(R.id.iv_investment);
        investIcon = (ImageView) findViewById(R.id.iv_invest);
        quickExperienceView = (TextView) findViewById(R.id.tv_quick_experience);
    }

    private void initViewStates() {
        // Both actions start disabled until onTextChanged sees input. Enterprise is selected by
        // default, so exactly one role is selected from the start.
        sendCodeView.setEnabled(false);
        quickExperienceView.setEnabled(false);
        enterpriseIcon.setSelected(true);
    }

    private void bindListeners () {
        // One watcher serves both inputs, so any edit to either field re-evaluates both links in
        // onTextChanged.
        mobileInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);
        backIcon.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        quickExperienceView.setOnClickListener(this);
        enterpriseIcon.setOnClickListener(this);
        investmentIcon.setOnClickListener(this);
        investIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_verify_code:
                String mobile = mobileInput.getText().toString().trim();
                // Only a valid number starts the countdown and the request; otherwise a dialog
                // reports the error.
                if(AppUtils.isValidPhoneNumber(mobile)) {
                    startCountdown(mobile);
                } else {
                    DialogUtils.showDialog(context, "请输入正确的手机号码", null, false);
                }
                break;
            case R.id.iv_enterprise:
                // The three role icons act as a radio group: each click selects one and clears the
                // other two.
                enterpriseIcon.setSelected(true);
                investmentIcon.setSelected(false);
                investIcon.setSelected(false);
                break;
            case R.id.iv_investment:
                enterpriseIcon.setSelected(false);
                investmentIcon.setSelected(true);
                investIcon.setSelected(false);
                break;
            case R.id.iv_invest:
                enterpriseIcon.setSelected(false);
                investmentIcon.setSelected(false);
                investIcon.setSelected(true);
                break;
            case R.id.tv_quick_experience:
                quickLogin();

                break;
        }
    }

    public void startCountdown(String mobile) {
        // Kept in a final local so the inner task cancels this exact timer, even if countdownTimer
        // is later replaced.
        final Timer timer = new Timer();
        countdownTimer = timer;

        // The first tick at delay 0 drops this to 59 at once, so the label shows 59S and the link
        // is released after about 59 seconds.
        countdownSeconds = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                // Timer ticks run on a background thread, so the view updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds <= 0) {
                            // At zero, the link is re-enabled only if the phone field is
                            // non-empty. It is relabelled with the retry text, which onTextChanged
                            // treats as the idle state.
                            if(mobileInput.getText().toString().trim().length() > 0) {
                                sendCodeView.setEnabled(true);
                            } else {
                                sendCodeView.setEnabled(false);
                            }
                            sendCodeView.setText("重新获取");
                            timer.cancel();
                        } else {
                            sendCodeView.setEnabled(false);
                            sendCodeView.setText(MessageFormat.format("{0}S", countdownSeconds));
                        }
                    }
                });
            }
        }, 0, 1000);

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // verifyFor is sent as the string 5 alongside the mobile number.
        params.put("verifyFor", "5");

        requestVerifyCode(params);
    }


    /**
     * 从服务器请求验证码
     */
    private void requestVerifyCode(final Map<String, String> params) {
        ApiRequests.submitLoginParams(context, params, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject responseObject = (JSONObject) object;
                try {
                    // Status 10003 shows the server message in a dialog, and any other status
                    // shows it as a toast; a missing field falls back to a fixed phone-error
                    // toast.
                    if (responseObject.getString("status").equals("10003")) {
                        DialogUtils.showDialog(context, responseObject.getString("msg"), null, false);
                    } else {
                        ToastUtil.showToast(context, responseObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "手机号错误");
                }
            }

            @Override
            public void onError(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only an HTTP 400 with a body is parsed for a message field; other errors show
                // nothing.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String json = new String(response.data);
                        JSONObject jsonObject = new JSONObject(json);
                        String msg = jsonObject.getString("message");
                        ToastUtil.showToast(context, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void quickLogin() {
        String mobile = mobileInput.getText().toString().trim();
        String key = verifyCodeInput.getText().toString().trim();

        // The code is not checked for emptiness here, because the link is only enabled when both
        // fields are non-empty.
        if(!AppUtils.isValidPhoneNumber(mobile)) {
            DialogUtils.showDialog(context, "请输入正确的手机号码", null, false);
        } else {
            // The loading dialog stays up across the verify, save and login chain, and is
            // dismissed in the callback that ends it.
            LoadingDialogUtil.showLoading(context);

            ApiRequests.checkVerifyCode(context, mobile, key, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    String responseObject = (String) object;
                    // The result is compared as the strings true and false. True moves on to
                    // saving the record with the dialog still shown.
                    if("true".equals(responseObject)) {
                        submitExperienceRecord();
                    } else if ("false".equals(responseObject)) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(context, "短信验证码错误,请重新输入");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    LoadingDialogUtil.dismissLoading();
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400 && response.data != null) {
                        try {
                            String json = new String(response.data);
                            JSONObject jsonObject = new JSONObject(json);
                            String msg = jsonObject.getString("message");
                            ToastUtil.showToast(context, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存用户体验登录的信息
     */
    public void submitExperienceRecord() {
        ExperienceRecordBean experienceBean = new ExperienceRecordBean();
        experienceBean.setMobile(mobileInput.getText().toString().trim());
        // The type follows the selected role icon: enterprise is 1, investment is 2, otherwise 3.
        experienceBean.setType(enterpriseIcon.isSelected() ? 1 : (investmentIcon.isSelected() ? 2 : 3));

        ApiRequests.saveExperienceRecord(activity, experienceBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The dialog is dismissed here even though the login request follows, and the
                // callbacks in loginWithExperienceAccount dismiss it again.
                LoadingDialogUtil.dismissLoading();
                JSONObject jsonObject = (JSONObject) object;
                ExperienceRecordBean experienceRecordBean = JsonUtils.fromJsonObject(jsonObject, ExperienceRecordBean.class);

                loginWithExperienceAccount();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 根据身份用配置的体验账号进行登录
     */
    public void loginWithExperienceAccount() {
        // The account phone follows the same enterprise, investment, otherwise order as the record
        // type. The password has only two choices, so the investment and invest roles share the
        // second one.
        final String phoneNum = enterpriseIcon.isSelected() ? "13000000001" : (investmentIcon.isSelected() ? "13000000002" : "13000000003");
        final String password = enterpriseIcon.isSelected() ? "<experience-password-1>" : "<experience-password-2>";

        ApiRequests.loginWithPassword(context, phoneNum, password, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                String responseJsonStr = (String) object;

                LoadingDialogUtil.dismissLoading();

                // A null or empty body is treated as a failed login; otherwise SessionManager
                // receives the raw JSON string.
                if (responseJsonStr == null || responseJsonStr.length() == 0) {
                    ToastUtil.showToast(context, "登录失败, 返回登录信息为空, 请检测网络是否连接成功");
                } else {
                    SessionManager.handleLoginResponse(responseJsonStr, true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String json = new String(response.data);
                        JSONObject jsonObject = new JSONObject(json);
                        String msg = jsonObject.getString("message");
                        ToastUtil.showToast(context, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Quick experience needs both fields non-empty. Send-code needs a valid phone and a label
        // equal to the initial string resource or the retry text. So while the label shows a
        // countdown such as 42S, edits cannot re-enable it.
        if (mobileInput.getText().toString().trim().length() > 0) {
            if (verifyCodeInput.getText().toString().trim().length() > 0) {
                quickExperienceView.setEnabled(true);
            } else {
                quickExperienceView.setEnabled(false);
            }

            if((sendCodeView.getText().toString().trim().equals(getResources().getString(R.string.change_phone_get_auth_code))
                || sendCodeView.getText().toString().trim().equals("重新获取"))
                && AppUtils.isValidPhoneNumber(mobileInput.getText().toString().trim())) {
                sendCodeView.setEnabled(true);
            } else {
                sendCodeView.setEnabled(false);
            }
        } else {
            sendCodeView.setEnabled(false);
            quickExperienceView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
