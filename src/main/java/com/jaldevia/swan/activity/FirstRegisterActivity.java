/*
 * Runs the first registration step: the user enters a mobile number, asks for a verification code,
 * types it in, and the code is checked before moving on to SecondRegisterActivity with both
 * values. Text and focus listeners keep the two buttons and the two icons in step with the inputs.
 * Asking for a code starts a one-second Timer whose ticks update the send button on the UI thread
 * until it is free again. Both server calls answer through ApiRequests.ResponseCallback, and their
 * error handlers only show a message for an HTTP 400 that has a body.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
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

public class FirstRegisterActivity extends Activity implements
		TextWatcher, OnClickListener, OnFocusChangeListener {
	private Context context;
	private ImageView backButton, mobileIcon, verifyCodeIcon;
	private EditText mobileNumberEdit, verifyCodeEdit;
	private TextView sendCodeButton, registerButton, serviceProvisionText,
			privacyClauseText;
	/**
	 * Seconds left before a code can be requested again. The timer thread decrements it and the UI
	 * thread reads it.
	 */
	private int countdownSeconds;
	/**
	 * Timer of the latest countdown, kept so onDestroy can cancel it.
	 */
	private Timer countdownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_register);
		context = this;
		initViews();
		initButtonStates();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, which would otherwise keep posting updates to this
		// activity's views after it is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		mobileNumberEdit = (EditText) findViewById(R.id.et_mobile_number);
		sendCodeButton = (TextView) findViewById(R.id.tv_send_verify_code);
		verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
		registerButton = (TextView) findViewById(R.id.tv_register);
		serviceProvisionText = (TextView) findViewById(R.id.tv_service_provision);
		privacyClauseText = (TextView) findViewById(R.id.tv_privacy_clause);
		mobileIcon = (ImageView) findViewById(R.id.iv_mobile_number);
		verifyCodeIcon = (ImageView) findViewById(R.id.iv_verify_code);

	}

	/**
	 * Both buttons start disabled because the fields start empty; onTextChanged enables them once
	 * there is input.
	 */
	private void initButtonStates() {
		registerButton.setEnabled(false);
		sendCodeButton.setEnabled(false);
	}

	private void bindListeners() {
		// The same watcher serves both fields, so onTextChanged always re-checks both fields,
		// whichever one changed.
		mobileNumberEdit.addTextChangedListener(this);
		verifyCodeEdit.addTextChangedListener(this);
		backButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		serviceProvisionText.setOnClickListener(this);
		privacyClauseText.setOnClickListener(this);

		mobileNumberEdit.setOnFocusChangeListener(this);
		verifyCodeEdit.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_privacy_clause:
			intent = new Intent(context, ClauseActivity.class);
			intent.putExtra(Consts.nameKey, "保密协议");
			startActivity(intent);
			break;
		case R.id.tv_service_provision:
			intent = new Intent(context, ClauseActivity.class);
			intent.putExtra(Consts.nameKey, "服务条款");
			startActivity(intent);
			break;
		case R.id.tv_send_verify_code:
			// The number is trimmed before validation and sending, so leading or trailing spaces
			// never reach the server.
			String mobileNumber = mobileNumberEdit.getText().toString().trim();
			if (!AppUtils.isValidPhoneNumber(mobileNumber)) {
				DialogUtils.showMessage(context, "请输入正确的手机号码", false);
			} else {
				sendVerifyCode(mobileNumber);
			}
			break;
		case R.id.tv_register:
			submitRegistration();
			break;
		}
	}

	/**
	 * The countdown starts before the request is sent and runs its full length whatever the server
	 * answers.
	 */
	public void sendVerifyCode(String mobileNumber) {
		final Timer timer = new Timer();
		countdownTimer = timer;
		countdownSeconds = 60;
		// With a delay of 0 the first tick runs at once, so the label changes straight to 59, then
		// counts down once a second. After 60 ticks it reaches 0 and the label and enabled state
		// are restored.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownSeconds--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// At 0 the button is enabled only if the number field still has text. The
						// timer then cancels itself, so no further ticks follow.
						if (countdownSeconds <= 0) {
							if (mobileNumberEdit.getText().toString().trim()
									.length() > 0) {
								sendCodeButton.setEnabled(true);
							} else {
								sendCodeButton.setEnabled(false);
							}
							sendCodeButton.setText("获取验证码");
							timer.cancel();
						} else {
							sendCodeButton.setEnabled(false);
							sendCodeButton.setText(MessageFormat.format(
									"{0}S后重发", countdownSeconds));
						}
					}
				});

			}
		}, 0, 1000);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobileNumber);
		// The request sends the number with verifyFor set to "1".
		params.put("verifyFor", "1");
		requestVerifyCode(params);
	}

	private void requestVerifyCode(Map<String, String> params) {
		ApiRequests.submitLoginParams(context, params,
				new ApiRequests.ResponseCallback() {
					@Override
					public void onSuccess(Object json) {
						JSONObject result = (JSONObject) json;
						try {
							String status = result.getString("status");
							// Status "10003" shows the server's msg in a dialog, and any other
							// status shows it as a toast. If status or msg is missing, the
							// JSONException branch shows a fixed toast instead.
							if (status.equals("10003")) {
								DialogUtils.showMessage(context,
										result.getString("msg"), false);
							} else {
								ToastUtil.showToast(context,
										result.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(context, "手机号错误");
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						NetworkResponse response = error.networkResponse;
	                    // Only a 400 response with a body is reported, using its "message" field.
	                    // Other failures, and bodies that fail to parse, are logged or ignored
	                    // without telling the user.
	                    if (response != null && response.statusCode == 400) {
	                        if (response.data != null) {
	                            String json;
								try {
									json = new String(response.data);
									JSONObject jsonObject = new JSONObject(json);
		                            String message = jsonObject.getString("message");
		                            ToastUtil.showToast(context, message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
	                            
	                        }
	                    }
					}
				});
	}

	/**
	 * Only the number is validated here. The register button is enabled only when both fields have
	 * text.
	 */
	public void submitRegistration() {
		final String mobileNumber = mobileNumberEdit.getText().toString()
				.trim();
		final String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (!AppUtils.isValidPhoneNumber(mobileNumber)) {
			DialogUtils.showMessage(context, "请输入正确的手机号码", false);
		} else {
			// The loading dialog is dismissed in both callbacks, so it closes on success and on
			// failure.
			LoadingDialogUtil.showLoading(context);
			ApiRequests.checkVerifyCode(context, mobileNumber, verifyCode,
					new ApiRequests.ResponseCallback() {
						@Override
						public void onSuccess(Object json) {
							// The result is read as the strings "true" or "false". Any other value
							// only closes the loading dialog, with no message shown.
							String value = (String) json;
							if ("true".equals(value)) {
								Intent intent = new Intent(context,
										SecondRegisterActivity.class);
								// The number and code are passed on as extras so the next step can
								// use them.
								intent.putExtra(Consts.mobileNumber,
										mobileNumber);
								intent.putExtra(Consts.verifyCode, verifyCode);
								startActivity(intent);
							} else if ("false".equals(value)) {
								DialogUtils.showMessage(context,
										"手机号码或验证码有误，请重新输入", false);
							}
							LoadingDialogUtil.dismissLoading();
						}

						@Override
						public void onError(VolleyError error) {
							LoadingDialogUtil.dismissLoading();
							NetworkResponse response = error.networkResponse;
		                    if (response != null && response.statusCode == 400) {
		                        if (response.data != null) {
		                            String json;
									try {
										json = new String(response.data);
										JSONObject jsonObject = new JSONObject(json);
			                            String message = jsonObject.getString("message");
			                            ToastUtil.showToast(context, message);
									} catch (JSONException e) {
										e.printStackTrace();
									}
		                            
		                        }
		                    }
						}
					});
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Register is enabled only when both trimmed fields are non-empty. Clearing the number
		// disables both buttons.
		if (mobileNumberEdit.getText().toString().trim().length() > 0) {
			if (verifyCodeEdit.getText().toString().trim().length() > 0) {
				registerButton.setEnabled(true);
			} else {
				registerButton.setEnabled(false);
			}
			// Send is re-enabled only while its label equals the change_phone_get_auth_code string
			// resource. While the countdown label is shown, typing in either field never
			// re-enables it early.
			if (sendCodeButton
					.getText()
					.toString()
					.trim()
					.equals(getResources().getString(
							R.string.change_phone_get_auth_code))) {
				sendCodeButton.setEnabled(true);
			} else {
				sendCodeButton.setEnabled(false);
			}
		} else {
			sendCodeButton.setEnabled(false);
			registerButton.setEnabled(false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on one field selects its icon and deselects the other's. Losing focus deselects
		// only the field's own icon.
		switch (v.getId()) {
		case R.id.et_mobile_number:
			if (hasFocus) {
				mobileIcon.setSelected(true);
				verifyCodeIcon.setSelected(false);
			} else {
				mobileIcon.setSelected(false);
			}
			break;
		case R.id.et_verify_code:
			if (hasFocus) {
				mobileIcon.setSelected(false);
				verifyCodeIcon.setSelected(true);
			} else {
				verifyCodeIcon.setSelected(false);
			}
			break;
		}

	}
}
