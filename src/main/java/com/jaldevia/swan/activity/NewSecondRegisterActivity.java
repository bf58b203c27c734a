/*
 * Runs the second step of account sign-up: it collects a nickname and a password, sends them with
 * the mobile number and verification code taken from the first step's Intent, and then logs the
 * new account in. The confirm button is enabled only while both fields hold non-blank text. A
 * click on it validates the input, resets tokenRetried and calls register, whose success handler
 * resets the flag again and calls login. Login stores the returned profile in SpUtil, registers
 * push under the mobile number and opens MainActivity. A 403 from either request asks
 * SessionManager for a CSRF request and resends the same call at most once, guarded by the shared
 * tokenRetried flag.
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

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.UserAgentUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步
 */
public class NewSecondRegisterActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds this activity itself, so toasts, dialogs and SpUtil all use the activity as their
     * Context.
     */
    private Context context;
    private ImageView backButton; //返回按钮
    private EditText nicknameInput; //昵称输入框
    private EditText passwordInput; //密码输入框
    private TextView confirmButton;//完成
    private ImageView nicknameIcon;
    private ImageView passwordIcon;
    private ImageView eyeToggle;
    /**
     * Assigned in initData; login writes the returned profile fields here.
     */
    private SpUtil userPrefs;
    /**
     * Read from the launching Intent; getStringExtra gives null when the extra is absent, and this
     * value is sent both as the registration field and as the login username.
     */
    private String mobile;
    /**
     * Read from the launching Intent and sent only in the registration body.
     */
    private String verifyCode;
    //403 后已刷新 token 重发过一次；每次注册、登录前清零
    private volatile boolean tokenRetried;
    /**
     * initViews must run before initData and bindListeners, because both dereference the view
     * fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        this.context=this;
        //获取第一步传入的手机号和验证码
        mobile=getIntent().getStringExtra(Consts.EXTRA_MOBILE);
        verifyCode=getIntent().getStringExtra(Consts.EXTRA_VERIFY_CODE);
        initViews();
        initData();
        bindListeners();
    }
    //找控件
    private void initViews() {
        backButton=(ImageView)findViewById(R.id.iv_back);//返回键
        nicknameInput=(EditText) findViewById(R.id.et_nickname); //昵称
        passwordInput=(EditText)findViewById(R.id.et_password);//密码
        confirmButton=(TextView)findViewById(R.id.tv_confirm);//完成按钮
        nicknameIcon=(ImageView) findViewById(R.id.iv_nickname);//昵称图标
        passwordIcon=(ImageView)findViewById(R.id.iv_password);//密码图标
        eyeToggle=(ImageView) findViewById(R.id.iv_eye);//显示密码，隐藏密码图标
    }
    /**
     * 初始化数据
     */
    private void initData() {
        userPrefs=SpUtil.getInstance(context);
        // The button starts disabled, since onTextChanged fires only after typing; it stays off
        // until both fields hold text.
        confirmButton.setEnabled(false);
    }
    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Both fields share one watcher, so onTextChanged re-checks the pair whichever field
        // changed.
        nicknameInput.addTextChangedListener(this);//给 昵称  添加输入 监听器
        passwordInput.addTextChangedListener(this);//密码
        //点击事件
        backButton.setOnClickListener(this);//返回键
        confirmButton.setOnClickListener(this);//完成按钮
        eyeToggle.setOnClickListener(this);//显示密码  隐藏密码
        //焦点改变，切换图标选中状态
        nicknameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Ignores the callback arguments and re-reads both fields; trimming means a field of spaces
     * counts as empty, so nickname "  " with any password keeps the button disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (nicknameInput.getText().toString().trim().length() > 0 && passwordInput.getText().toString().trim().length() > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            // The selected state of the eye icon doubles as the flag that records whether the
            // password is currently shown.
            case R.id.iv_eye:
                if (eyeToggle.isSelected()) {
                    eyeToggle.setSelected(false);
                    // The password is masked again when the eye icon is deselected.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeToggle.setSelected(true);
                    // The password shows in plain text while the eye icon is selected.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_confirm:
                submitRegistration();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a per-character test that every
     * character is an ASCII letter or digit, then password length, then nickname length. The first
     * two checks share one message, so "abc!" and "abc12" (5 characters) both show the 6-20
     * letters-or-digits dialog. The password is never empty here, because the button is disabled
     * until both fields have text.
     */
    private void submitRegistration() {
        final String nickname = nicknameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        //密码由字母和数字组成
        for (int i = 0; i < password.length(); i++) {
            String substring = password.substring(i, i + 1);
            if (!substring.matches("[A-Za-z0-9]")) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage("请输入6-20个字母或数字密码");
                dialog.show(false);
                return;
            }
        }
        if (password.length() < 6 || password.length() > 20) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("请输入6-20个字母或数字密码");
            dialog.show(false);
            return;
        }
        // Length counts UTF-16 chars of the trimmed nickname: "A" fails, while "AB" and any
        // 20-character name pass.
        if (nickname.length() < 2 || nickname.length() > 20) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("昵称请输入2~20个字符");
            dialog.show(false);
            return;
        }

        // Clearing the flag before each new submission gives this attempt its own single 403
        // retry, even after an earlier attempt already used one.
        tokenRetried = false;
        register(nickname, password);
    }

    /**
     * Builds a JSON body from the four fields and posts it through ApiRequest on SessionManager's
     * queue; on a 403 it calls itself again with the same nickname and password, so every input it
     * needs is passed in or read from fields.
     */
    private void register(final String nickname, final String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("firstName", nickname);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("TAG", "register: mobile=" + mobile);

        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.REGISTER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                Log.d("TAG", "response -> " + s.toString());
                Toast.makeText(context, "创建账号成功", Toast.LENGTH_SHORT).show();
                // Resetting here gives login its own single 403 retry, independent of whether
                // registration already used one.
                tokenRetried = false;
                login(password);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                // A null networkResponse means no HTTP reply arrived at all (for example no
                // connection or a timeout), which falls to the generic network-error toast at the
                // end.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    // A 401 shows the server's "message" field in a dialog; the body is decoded
                    // with the platform default charset, and a body that is not JSON or lacks
                    // "message" is only printed, with nothing shown to the user.
                    if (response.statusCode == 401) {
                        if (response.data != null) {
                            try {
                                String descrpitionString = new String(response.data);
                                JSONObject jsonObject = new JSONObject(descrpitionString);
                                String message = jsonObject.getString("message");
                                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                confirmDialog.setMessage(message);
                                confirmDialog.show(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.statusCode == 403) {
                        //刷新token
                        SessionManager.enqueueWithCsrf(new okhttp3.Callback() {
                            // OkHttp delivers these callbacks on a background thread, so the
                            // failure toast is posted with runOnUiThread.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "刷新token失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                            @Override
                            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                Log.d("TAG", "onResponse: " + response.code() + ":::" + response.isSuccessful());
                                // Closing releases the response body, which this callback never
                                // reads.
                                response.close();
                                //请求原始任务，只重发一次
                                if (!tokenRetried) {
                                    // The flag is volatile because it is set on OkHttp's thread
                                    // and read again on the main thread; once it is true, a
                                    // further 403 still requests a new CSRF token but nothing is
                                    // resent.
                                    tokenRetried = true;
                                    register(nickname,password);
                                }
                            }
                        });
                    } else if (response.statusCode == 400) {
                        // A 400 shows the server's "message" field as a toast rather than a
                        // dialog; a parse failure is only printed.
                        if (response.data != null) {
                            try {
                                String descrpitionString = new String(response.data);
                                JSONObject jsonObject = new JSONObject(descrpitionString);
                                String message = jsonObject.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Any other status code is shown to the user only as the raw number.
                        Toast.makeText(context, "错误代码" + response.statusCode, Toast.LENGTH_SHORT).show();
                    }

                    // Runs after every branch that had an HTTP reply, logging the status, headers
                    // and raw body for diagnosis.
                    Log.d("TAG", response.statusCode + ":" + response.headers);
                    if (response.data != null) {
                        String descrpitionString = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + descrpitionString);
                    }

                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }

            }
        });
        SessionManager.addToRequestQueue(request);
    }
    /**
     * 登陆成功，注册推送
     *
     */
    public void login(final String password) {
        // Sends a form-encoded POST with the mobile number and password, using headers from
        // getHeaders and fields from getParams. On success it saves the profile and moves to
        // MainActivity; its error handling mirrors register, and on a 403 it retries login itself.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("TAG", "onResponse: dev-----------response:" +response);
                // Discards any text before the first "{" so that JSONObject receives text starting
                // at the object; for example a reply "xx{...}" is parsed from "{".
                String res = response.substring(response.indexOf("{"));    //获取JSONobject头
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String photo = jsonObject.getString("photoUrl");
                    // org.json's getString returns the text "null" for a JSON null value, so photo
                    // and gender are turned back into a real null here and left unsaved below.
                    if ("null".equals(photo)){
                        photo=null;
                    }
                    String nickname = jsonObject.getString("firstName");
                    String gender = jsonObject.getString("gender");
                    if ("null".equals(gender)){
                        gender=null;
                    }
                    String mobile = jsonObject.getString("mobile");
                    String userId = jsonObject.getString("id");//用户id
                    if (photo!=null)userPrefs.setPhotoUrl(photo);//头像url
                    if (nickname!=null)userPrefs.setNickname(nickname);//昵称
                    if (gender!=null)userPrefs.setGender(gender);//性别
                    if (mobile!=null)userPrefs.setMobile(mobile);//手机号
                    if (userId!=null){
                        userPrefs.setUserId(userId);
                        // The id is also kept as a long in SessionManager, so it must be a plain
                        // decimal number.
                        SessionManager.userId=Long.parseLong(userId);
                    }
                } catch (JSONException e) {
                    // A missing key throws before the later stores, so only the fields read before
                    // it are saved; push registration, the session calls and navigation below
                    // still run because they sit after this catch.
                    e.printStackTrace();
                }
                /**
                 * 注册信鸽推送账户
                 * 用手机号注册
                 * mobile
                 */
                XGPushManager.registerPush(getApplicationContext(), mobile, new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                        // The mobile used for push registration is the activity field from the
                        // Intent, not the local value parsed from the reply, which goes out of
                        // scope at the end of the try block.
                        Log.i("TAG", "onSuccess: dev----------注册成功，token："+data+";mobile:"+mobile);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.i("TAG", "onFail: dev-------------注册失败，信息："+msg+";code:"+errCode);
                    }
                });
                Log.d("VolleyManager", "response login-> " + response.toString());
                // The password is handed to SessionManager before onLoggedIn, and onLoginFinished
                // is called only after MainActivity has been started.
                SessionManager.loginPassword = password;
                SessionManager.onLoggedIn();
                // Finishing first removes this step from the back stack, so pressing back in
                // MainActivity does not return to the registration form.
                finish();
                Intent intent=new Intent();
                intent.setClass(context, MainActivity.class);
                // MainActivity is launched with its flag extra set to false.
                intent.putExtra(Consts.EXTRA_MAIN_FLAG,false);
                startActivity(intent);
                SessionManager.onLoginFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                // Handling here matches register's error listener: 401 gives a dialog, 400 a
                // toast, other codes a code toast, and no reply a network toast.
                if (response != null) {
                    if (response.statusCode == 401) {
                        if (response.data != null) {
                            try {
                                String descrpitionString = new String(response.data);
                                JSONObject jsonObject = new JSONObject(descrpitionString);
                                String message = jsonObject.getString("message");

                                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                confirmDialog.setMessage(message);
                                confirmDialog.show(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.statusCode == 403) {
                        //刷新token
                        SessionManager.enqueueWithCsrf(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "刷新token失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                            @Override
                            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                Log.d("TAG", "onResponse: " + response.code() + ":::" + response.isSuccessful());
                                // The refresh reply is only logged and closed; whether it
                                // succeeded, login is resent unless a retry has already been used.
                                response.close();
                                //请求原始任务，只重发一次
                                if (!tokenRetried) {
                                    // Shares the flag with register; the reset in register's
                                    // success handler is what leaves this retry available.
                                    tokenRetried = true;
                                    login(password);
                                }
                            }
                        });
                    } else if (response.statusCode == 400) {
                        if (response.data != null) {
                            try {
                                String descrpitionString = new String(response.data);
                                JSONObject jsonObject = new JSONObject(descrpitionString);
                                String message = jsonObject.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "错误代码" + response.statusCode, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("TAG", response.statusCode + ":" + response.headers);
                    if (response.data != null) {
                        String descrpitionString = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + descrpitionString);
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Built on each send, so a resent login carries the token SessionManager holds at that
            // moment; the User-Agent also comes from UserAgentUtils for every attempt.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The CSRF token is read each time the headers are built, so a retry after a
                // refresh sends whatever token SessionManager holds at that moment.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                // The header and getBodyContentType both declare the form encoding that matches
                // the key=value body Volley builds from getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", UserAgentUtils.getUserAgent(context));
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
            //给登陆请求添加请求参数（使用请求体参数）
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley URL-encodes these pairs into the request body; the username is the mobile
                // number from the Intent, not the nickname.
                Map<String, String> params = new HashMap<>();
                params.put("j_username", mobile);
                params.put("j_password", password);
                // The remember-me and submit fields are sent with fixed values on every login.
                params.put("remember-me", "true");
                params.put("submit", "Login");
                return params;
            }
        };
        SessionManager.addToRequestQueue(stringRequest);
    }

    /**
     * Keeps at most one field icon selected: gaining focus selects that field's icon and clears
     * the other, and losing focus clears only the field's own icon.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_nickname:
                if (hasFocus) {
                    nicknameIcon.setSelected(true);
                    passwordIcon.setSelected(false);
                } else {
                    nicknameIcon.setSelected(false);
                }
                break;
            case R.id.et_password:
                if (hasFocus) {
                    nicknameIcon.setSelected(false);
                    passwordIcon.setSelected(true);
                } else {
                    passwordIcon.setSelected(false);
                }
                break;
        }
    }

}
