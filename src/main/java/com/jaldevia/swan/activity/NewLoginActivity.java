/*
 * Runs a login screen with two modes, mobile plus password and mobile plus SMS code, switched by
 * two tabs that show one input block and clear the other. A single TextWatcher reacts to all three
 * inputs and keeps the login and send-code buttons enabled to match their contents. Sending a code
 * starts a 60-second countdown on a Timer and posts the request, storing the reply's status in
 * lastStatus. In code mode the login button reads lastStatus to choose between code login and the
 * registration check. Successful login replies go to SessionManager.handleLoginResponse, and
 * server JSON "message" text is shown only for specific HTTP status codes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
  private Context context;
  private TextView accountLoginTab, verifyCodeLoginTab, sendCodeButton, loginButton, forgetPasswordView, freeRegisterView, quickExperienceView;
  private EditText mobileInput, passwordInput, verifyCodeInput;
  private ImageView mobileIcon, passwordIcon, eyeToggle, verifyCodeIcon;
  private LinearLayout passwordLayout, verifyCodeLayout;
  /**
   * Shared between the Timer thread, which decrements it, and the UI-thread runnable, which reads
   * it to pick the button label.
   */
  private int countdown;
  /**
   * Stays null until the first verify-code reply carries a "status"; the login button in code mode
   * does nothing while it is null.
   */
  private String lastStatus;
  /**
   * Kept so onDestroy can stop the most recently started countdown.
   */
  private Timer countdownTimer;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_new);
    context = this;

    initViews();
    initState();
    bindListeners();
  }

  private void initViews() {
    accountLoginTab = (TextView) findViewById(R.id.tv_account_login);
    verifyCodeLoginTab = (TextView) findViewById(R.id.tv_verify_code_login);

    mobileIcon = (ImageView) findViewById(R.id.iv_mobile_number);
    mobileInput = (EditText) findViewById(R.id.et_mobile_number);

    passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
    passwordIcon = (ImageView) findViewById(R.id.iv_password);
    passwordInput = (EditText) findViewById(R.id.et_password);
    eyeToggle = (ImageView) findViewById(R.id.iv_eye);

    verifyCodeLayout = (LinearLayout) findViewById(R.id.ll_verify_code);
    verifyCodeIcon = (ImageView) findViewById(R.id.iv_verify_code);
    verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
    sendCodeButton = (TextView) findViewById(R.id.tv_send_verify_code);

    loginButton = (TextView) findViewById(R.id.tv_login);
    forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
    freeRegisterView = (TextView) findViewById(R.id.tv_free_register);
    quickExperienceView = (TextView) findViewById(R.id.tv_quick_experience);
  }

  private void initState() {
    // Someone already logged in skips this screen; finish removes it from the back stack.
    if (SessionManager.loggedIn) {
      IntentNavigator.openMain(context);
      finish();
    } else {
      accountLoginTab.setSelected(true); // 优先账号密码登录
      verifyCodeLoginTab.setSelected(false);
      passwordLayout.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.GONE);
      loginButton.setEnabled(false);
      String mobileNumber = getIntent().getStringExtra(Consts.mobileNumber);
      if (!TextUtils.isEmpty(mobileNumber)) {
        // 说明跳转过来后要自动填充用户名
        mobileInput.setText(mobileNumber);
        // The listeners are bound only after initState, so this setText never reaches
        // onTextChanged; the send button has to be enabled here by hand, while login stays
        // disabled.
        sendCodeButton.setEnabled(true);
      }
    }
  }

  private void bindListeners() {
    accountLoginTab.setOnClickListener(this);
    verifyCodeLoginTab.setOnClickListener(this);

    mobileInput.addTextChangedListener(this);
    mobileInput.setOnFocusChangeListener(this);
    passwordInput.addTextChangedListener(this);
    passwordInput.setOnFocusChangeListener(this);
    eyeToggle.setOnClickListener(this);
    verifyCodeInput.addTextChangedListener(this);
    verifyCodeInput.setOnFocusChangeListener(this);
    sendCodeButton.setOnClickListener(this);

    loginButton.setOnClickListener(this);
    forgetPasswordView.setOnClickListener(this);
    freeRegisterView.setOnClickListener(this);
    quickExperienceView.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_account_login:
        accountLoginTab.setSelected(true);
        verifyCodeLoginTab.setSelected(false);
        passwordLayout.setVisibility(View.VISIBLE);
        verifyCodeLayout.setVisibility(View.GONE);
        // Clearing the hidden field matters because onTextChanged accepts either field. setText
        // fires the watcher, which then re-evaluates the login button against the visible mode
        // alone.
        verifyCodeInput.setText(null);
        break;

      case R.id.tv_verify_code_login:
        accountLoginTab.setSelected(false);
        verifyCodeLoginTab.setSelected(true);
        passwordLayout.setVisibility(View.GONE);
        passwordInput.setText(null);
        verifyCodeLayout.setVisibility(View.VISIBLE);
        break;

      case R.id.iv_eye:
        // The eye's selected state records that the password is currently shown as plain text.
        if (eyeToggle.isSelected()) {
          eyeToggle.setSelected(false);
          passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
          eyeToggle.setSelected(true);
          passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        break;

      case R.id.tv_send_verify_code:
        String mobileNumber = mobileInput.getText().toString().trim();
        // The number is checked before sendVerifyCode, so an invalid number starts no countdown
        // and sends no request.
        if (AppUtils.isValidPhoneNumber(mobileNumber)) {
          sendVerifyCode(mobileNumber);
        } else {
          DialogUtils.showDialog(context, "请输入正确的手机号码", false);
        }
        break;

      case R.id.tv_login:
        // The active mode is inferred from which input block is visible, not from the tab state.
        if (passwordLayout.getVisibility() == View.VISIBLE) {
          loginWithPassword();
        } else if (verifyCodeLayout.getVisibility() == View.VISIBLE){
          // Any other status, including null before a code was requested, makes this tap do
          // nothing.
          if ("10001".equals(lastStatus)) {
            loginWithVerifyCode();
          } else if ("10007".equals(lastStatus)){
            register();
          }
        }

        break;

      case R.id.tv_forget_password:
        startActivity(new Intent(context, NewResetPasswordActivity.class));
        break;

      case R.id.tv_free_register:
        startActivity(new Intent(context, FirstRegisterActivity.class));
        break;

      case R.id.tv_quick_experience:
        startActivity(new Intent(context, QuickExperienceLoginActivity.class));
        break;

      default:
        break;
    }
  }

  public void sendVerifyCode(final String mobileNumber) {
    // Each send creates a new Timer, and the field is repointed to it so onDestroy cancels the
    // latest one.
    final Timer timer = new Timer();
    countdownTimer = timer;

    countdown = 60;
    // With delay 0 and period 1000 ms, the first tick fires at once and lowers 60 to 59, showing
    // the 59-second label. The 60th tick, about 59 s later, reaches 0 and resets the button.
    timer.schedule(new TimerTask() {
      @Override public void run() {

        countdown--;

        runOnUiThread(new Runnable() {
          @Override public void run() {

            // At zero the button is re-enabled only if the mobile field still has text; the
            // default label comes back, which onTextChanged checks, and the timer is cancelled.
            if (countdown <= 0) {
              if (mobileInput.getText().toString().trim().length() > 0) {
                sendCodeButton.setEnabled(true);
              } else {
                sendCodeButton.setEnabled(false);
              }
              sendCodeButton.setText("发送验证码");
              timer.cancel();
            } else {
              sendCodeButton.setEnabled(false);
              sendCodeButton.setText(MessageFormat.format("{0}S后重发", countdown));
            }
          }
        });
      }
    }, 0, 1000);

    // The countdown is already running here and keeps going whatever the request's outcome.
    Map<String, String> params = new HashMap<String, String>();
    params.put("mobile", mobileNumber);
    params.put("verifyFor", "6");
    postVerifyCode(params);
  }

  /**
   * 获取验证码请求
   */
  private void postVerifyCode(Map<String, String> params) {
    ApiRequests.submitLoginParams(context, params, new ApiRequests.ResponseCallback() {
      @Override
      public void onSuccess(Object responseObj) {
        JSONObject response = (JSONObject) responseObj;
        try {
          // If "status" is missing, getString throws before the assignment, so lastStatus keeps
          // its earlier value and the fallback toast shows.
          lastStatus = response.getString("status");
          ToastUtil.showToast(context, response.getString("msg"));
        } catch (JSONException e) {
          e.printStackTrace();
          ToastUtil.showToast(context, "手机号错误");
        }
      }

      @Override public void onError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // Only a 400 reply with a body shows its message; any other failure is silent.
        if (response != null && response.statusCode == 400 && response.data != null) {
          try {
            String jsonSrt = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonSrt);
            String msg = jsonObject.getString("message");
            ToastUtil.showToast(context, msg);
          } catch (JSONException je) {
            je.printStackTrace();
          }
        }
      }
    });
  }

  public void register() {
    final String mobile = mobileInput.getText().toString().trim();
    final String verifyCode = verifyCodeInput.getText().toString().trim();
    if (AppUtils.isValidPhoneNumber(mobile)) {

      // Validate verify code
      LoadingDialogUtil.showLoading(context);
      // The loading dialog opened above is dismissed in both callbacks, whatever the reply.
      ApiRequests.checkVerifyCode(context, mobile, verifyCode, new ApiRequests.ResponseCallback() {
        @Override
        public void onSuccess(Object responseObj) {
          String response = (String) responseObj;
          // The reply is compared as a string: "true" opens SecondRegisterActivity with the mobile
          // number and code, "false" shows an error dialog, and any other value only dismisses the
          // loading dialog.
          if ("true".equals(response)) {
            Intent intent = new Intent(context, SecondRegisterActivity.class);
            intent.putExtra(Consts.mobileNumber, mobile);
            intent.putExtra(Consts.verifyCode, verifyCode);
            startActivity(intent);
          } else if ("false".equals(response)){
            DialogUtils.showDialog(context, "手机号码或验证码有误，请重新输入", false);
          }
          LoadingDialogUtil.dismissLoading();
        }

        @Override public void onError(VolleyError error) {
          LoadingDialogUtil.dismissLoading();
          NetworkResponse response = error.networkResponse;
          if (response != null && response.statusCode == 400 && response.data != null) {
            try {
              String jsonSrt = new String(response.data);
              JSONObject jsonObject = new JSONObject(jsonSrt);
              String msg = jsonObject.getString("message");
              ToastUtil.showToast(context, msg);
            } catch (JSONException je) {
              je.printStackTrace();
            }
          }
        }
      });
    } else {
      DialogUtils.showDialog(context, "请输入正确的手机号码", false);
    }
  }

  public void loginWithPassword() {
    LoadingDialogUtil.showLoading(context, "登录中...");
    String mobileNumber = mobileInput.getText().toString().trim();
    String passwordTxt = passwordInput.getText().toString().trim();
    ApiRequests.loginWithPassword(context, mobileNumber, passwordTxt, new ApiRequests.ResponseCallback() {
      @Override
      public void onSuccess(Object responseObj) {
        String response = (String) responseObj;
        // The dialog is dismissed before the checks, so the empty-reply early return does not
        // leave it showing.
        LoadingDialogUtil.dismissLoading();

        if (response == null || response.length() == 0) {
          ToastUtil.showToast(context, "登录失败, 返回登录信息为空, 请检测网络是否连接成功");
          return;
        }

        // A non-empty reply is passed on unparsed; this method does not look at its content.
        SessionManager.handleLoginResponse(response, false);
      }

      @Override public void onError(VolleyError error) {
        LoadingDialogUtil.dismissLoading();
        NetworkResponse response = error.networkResponse;
        // Only a 401 reply with a body shows a dialog; other errors only dismiss the loading
        // dialog.
        if (response != null && response.statusCode == 401 && response.data != null) {
          try {
            String jsonSrt = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonSrt);
            String msg = jsonObject.getString("message");
            DialogUtils.showDialog(context, msg, null, false);
          } catch (JSONException je) {
            je.printStackTrace();
          }
        }
      }
    });
  }

  public void loginWithVerifyCode() {
    LoadingDialogUtil.showLoading(context, "登录中...");
    final String mobileNumber = mobileInput.getText().toString().trim();
    String verifyCode = verifyCodeInput.getText().toString().trim();
    ApiRequests.loginWithSmsCode(context, mobileNumber, verifyCode, new ApiRequests.ResponseCallback() {
      @Override
      public void onSuccess(Object responseObj) {
        String response = (String) responseObj;

        try {
          JSONObject jsonObject = new JSONObject(response);
          String code = jsonObject.optString("code");
          // optString returns "" for a missing key, so a reply without "code" counts as success,
          // while any non-empty "code" is treated as a server-reported failure shown through
          // "msg".
          if (code.length() > 0) {
            String msg = jsonObject.optString("msg");
            DialogUtils.showDialog(context, msg, null, false);
          } else {
            SessionManager.handleLoginResponse(response, false);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          ToastUtil.showToast(context, "登录失败, 返回登录信息异常");
        }

        // Placed after the try so the dialog closes on success, on server-reported failure and on
        // a parse error.
        LoadingDialogUtil.dismissLoading();
      }

      @Override public void onError(VolleyError error) {
        LoadingDialogUtil.dismissLoading();
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 401 && response.data != null) {
          try {
            String jsonSrt = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonSrt);
            String msg = jsonObject.getString("message");
            DialogUtils.showDialog(context, msg, null, false);
          } catch (JSONException je) {
            je.printStackTrace();
          }
        }
      }
    });
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Login is enabled when the mobile field and either the password or the code field have
    // non-blank text, for example mobile "138" with the password empty but the code "1" filled.
    if (mobileInput.getText().toString().trim().length() > 0
        && (passwordInput.getText().toString().trim().length() > 0
        || verifyCodeInput.getText().toString().trim().length() > 0)) {
      loginButton.setEnabled(true);
    } else {
      loginButton.setEnabled(false);
    }

    if (mobileInput.getText().toString().trim().length() > 0) {
      // While counting down, the label differs from the default text, so typing a number cannot
      // re-enable the button mid-countdown.
      if (sendCodeButton.getText().toString().trim().equals("发送验证码")) {
        sendCodeButton.setEnabled(true);
      } else {
        sendCodeButton.setEnabled(false);
      }
    } else {
      sendCodeButton.setEnabled(false);
    }
  }

  @Override public void afterTextChanged(Editable s) {

  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Highlights the icon next to whichever input has focus.
    switch (v.getId()) {
      case R.id.et_mobile_number:
        mobileIcon.setSelected(hasFocus);
        break;

      case R.id.et_password:
        passwordIcon.setSelected(hasFocus);
        break;

      case R.id.et_verify_code:
        verifyCodeIcon.setSelected(hasFocus);
        break;
    }
  }

  @Override protected void onDestroy() {
    // Cancelling stops the task from posting label updates to views of a destroyed activity.
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    super.onDestroy();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // When this activity is reused and receives a new intent, the mobile field is refilled from
    // that intent's extra.
    mobileInput.setText(intent.getStringExtra(Consts.mobileNumber));
  }
}
