/*
 * Second registration step: takes a nickname and password for the mobile number and verify code
 * passed in by the previous screen, registers the account, then logs straight in with the same
 * password. The confirm button is enabled only while both fields hold non-blank text, and
 * submitForm validates the input before any request is sent. A successful register call chains
 * into loginWithToken, whose response goes to SessionManager, and for either call a 400 response's
 * JSON message is shown as a toast. Focus changes highlight the icon of the focused field, and the
 * eye icon toggles password visibility.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the text watcher, click listener and focus listener for all its views, so each
 * callback switches on the view id or reads both fields.
 */
public class SecondRegisterActivity extends Activity implements TextWatcher, OnClickListener, OnFocusChangeListener{
	private Context context;
	private String mobile;
	private String verifyCode;
	private SpUtil progressHelper;
	private ImageView backButton;
	private EditText nicknameEdit;
	private ImageView nicknameIcon;
	private EditText passwordEdit;
	private ImageView passwordIcon;
	private ImageView eyeIcon;
	private TextView confirmView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_register);
		context = this;
		// Both extras are passed unchanged to the register request and are not checked here.
		mobile = getIntent().getStringExtra(Consts.mobileNumber);
		verifyCode = getIntent().getStringExtra(Consts.KEY_VERIFY_CODE);
		initViews();
		initData();
		bindListeners();
	}

	private void initViews(){
		backButton = (ImageView) findViewById(R.id.iv_back);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		nicknameIcon = (ImageView) findViewById(R.id.iv_nickname);
		passwordIcon = (ImageView) findViewById(R.id.iv_password);
		eyeIcon = (ImageView) findViewById(R.id.iv_eye);
	}
	private void initData(){
		progressHelper = SpUtil.getInstance(context);
		// Starts disabled because both fields begin empty and onTextChanged has not run yet.
		confirmView.setEnabled(false);
	}
	
	private void bindListeners(){
		nicknameEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		backButton.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);
		nicknameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads both fields rather than s, so an edit in either one re-checks the pair, and
		// whitespace-only input counts as empty.
		if(nicknameEdit.getText().toString().trim().length() > 0 && passwordEdit.getText().toString().trim().length() > 0){
			confirmView.setEnabled(true);
		}else{
			confirmView.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_eye://点击之后切换是否是明文密码
			// The icon's selected state tracks whether the password is shown: selected means
			// visible-password input, unselected means masked.
			if(eyeIcon.isSelected()){
				eyeIcon.setSelected(false);
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				eyeIcon.setSelected(true);
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.tv_confirm:
			submitForm();
			break;
		default:
			break;
		}
	}
	
	private void submitForm(){
		String nickname = nicknameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// Checks run in order, and the first failure shows a dialog and stops: characters, then
		// password length, then nickname length. For example, "abc12" passes the character check
		// but fails at length 5, and "abc 123" fails on the space because trimming removes only
		// leading and trailing whitespace.
		for(int i=0;i<password.length();i++){
			String character = password.substring(i,i+1);
			if(!character.matches("[A-Za-z0-9]")){
				DialogUtils.showMessageDialog(context, "请输入6-20个字母或数字密码", null, false);
				return;
			}
		}
		if(password.length() < 6 || password.length() > 20){
			DialogUtils.showMessageDialog(context, "请输入6-20个字母或数字密码", null, false);
			return;
		}
		// Length counts Java chars of the trimmed nickname, so 2 to 20 inclusive passes.
		if(nickname.length() < 2 || nickname.length() > 20){
			DialogUtils.showMessageDialog(context, "昵称请输入2~20个字符", null, false);
			return;
		}
		registerAccount(nickname,password);
	}
	
	/**
	 * password is final so the anonymous callback can later pass it to loginWithToken.
	 */
	private void registerAccount(String nickname,final String password){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("firstName", nickname);
		map.put("password", password);
		map.put("verifyCode", verifyCode);
		ApiRequests.register(SecondRegisterActivity.this.context, map, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				JSONObject root = (JSONObject) result;
				ToastUtil.showToast(context, "创建账号成功");
				// Goes straight on to log in with the same trimmed password that was just
				// registered.
				SecondRegisterActivity.this.loginWithToken(password);
			}

			@Override
			public void onError(VolleyError error) {
				NetworkResponse response = error.networkResponse;
                // Only a 400 response with a body produces a toast. Any other status, a missing
                // response, or a body without a JSON "message" key shows nothing, and a
                // JSONException is only printed.
                if (response != null && response.statusCode == 400) {
                	if (response.data != null) {
                		try {
							String json = new String(response.data);
							JSONObject errorJson = new JSONObject(json);
							String message = errorJson.getString("message");
							ToastUtil.showToast(context, message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
                }
			}
		});
	}
	
	public void loginWithToken(final String password) {
		ApiRequests.loginWithPassword(context, mobile, password, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				String response = (String) result;
				// The loading dialog is dismissed on success and on error alike, before the
				// response is handled.
				LoadingDialogUtil.dismiss();
				if (response != null && response.length() != 0) {
					// A non-empty body goes to SessionManager with false, and an empty one only
					// shows a failure toast.
					SessionManager.handleLoginResponse(response, false);
				} else {
					ToastUtil.showToast(context, "登录失败, 返回登录信息为空, 请检测网络是否连接成功");
				}
			}

			@Override
			public void onError(VolleyError error) {
				LoadingDialogUtil.dismiss();
				NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400) {
                	if (response.data != null) {
                		try {
							String body = new String(response.data);
							JSONObject json = new JSONObject(body);
							String errorMsg = json.getString("message");
							ToastUtil.showToast(context, errorMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
                }
			}
		});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_nickname:
			// Gaining focus on one field selects its icon and clears the other's, while losing
			// focus clears only its own icon.
			if(hasFocus){
				nicknameIcon.setSelected(true);
				passwordIcon.setSelected(false);
			}else{
				nicknameIcon.setSelected(false);
			}
			break;
		case R.id.et_password:
			if(hasFocus){
				nicknameIcon.setSelected(false);
				passwordIcon.setSelected(true);
			}else{
				passwordIcon.setSelected(false);
			}
			break;

		default:
			break;
		}
	}
}
