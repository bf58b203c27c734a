/*
 * Signs a user in by posting phone number and password as form data with a CSRF token header. A
 * tap on the login button clears csrfRetried and calls login, which checks both fields and queues
 * the request. A success hands the body to SessionManager. A 403 sets csrfRetried and runs
 * refreshSessionThenLogin, which fetches a new token in the background and calls login again. The
 * flag stops that loop after one retry per tap, while a 401 and any other failure each show their
 * own toast.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private Context context;
    /**
     * True once a 403 retry has been made for the current tap; cleared by a new tap or by a
     * successful response.
     */
    private boolean csrfRetried;

    @ViewInject(id = R.id.et_username)
    private EditText usernameField;
    @ViewInject(id = R.id.et_password)
    private EditText passwordField;
    @ViewInject(id = R.id.btn_login)
    private Button loginButton;
    @ViewInject(id = R.id.tv_find_pwd)
    private TextView findPwdView;

    @Override
    protected void initEvents() {
        // The activity is the listener for both views; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        findPwdView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Reset on each tap so every fresh attempt gets its own single CSRF retry.
                csrfRetried = false;
                login();
                break;
            case R.id.tv_find_pwd:
                // The password reset link opens another screen and does not touch the login state.
                IntentNavigator.openPwdReset(context);
                break;
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Stored for the error toasts and for the password reset navigation.
        context = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    public void login() {
        // username
        final String username = usernameField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();

        // Checked after trimming, so input made only of spaces also counts as empty.
        if (username.equals("")) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.equals("")) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Logs only whether a token is present, never its value.
        Log.d("VolleyManager", "login: VolleyManager.CSRFTOKEN present = " + (SessionManager.csrfToken != null));
        // 提交用户信息
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrls.authenticationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                csrfRetried = false;
                SessionManager.handleLoginResponse(response, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    // Decoded with the platform default charset for logging only.
                    String jsonError = new String(networkResponse.data);
                    Log.d("TAG", networkResponse.statusCode + ":" + jsonError);
                    // 403 is treated as a stale CSRF token: fetch a new one and retry once per
                    // login attempt.
                    if (networkResponse.statusCode == 403 && !csrfRetried) {
                        csrfRetried = true;
                        refreshSessionThenLogin();
                        return;
                    }
                    // 401 means bad credentials; any other failure shows a general message.
                    if (networkResponse.statusCode == 401) {
                        Toast.makeText(context, "手机号码或密码错误", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                Toast.makeText(context, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                // The token is read when Volley asks for headers, so the request rebuilt after a
                // refresh carries the newly stored token.
                params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                params.put("User-Agent", SessionManager.getUserAgent());
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as URL-encoded UTF-8, matching the key-value pairs that
                // getParams supplies.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("j_username", username);
                params.put("j_password", password);
                // Remember-me is always requested alongside the credentials.
                params.put("remember-me", "true");
                params.put("submit", "Login");
                return params;
            }
        };

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so the toasts are shown safely from there.
        SessionManager.getInstance().getRequestQueue().add(stringRequest);
    }

    public void refreshSessionThenLogin() {
        // doInBackground always returns true, so login always runs again even if the token fetch
        // failed. Because csrfRetried stays true, a second 403 falls through to the general
        // failure toast. For example: tap, 403, refresh, login, 403 ends in "登录失败，请稍后重试".
        AsyncTask<Void, Void, Boolean> refreshCsrfTokenTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // 获取CSRFTOKEN
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onSessionRefreshed(result);
            }

            protected void onSessionRefreshed(Boolean result) {
                if (result) {
                    login();
                }
            }
        };

        refreshCsrfTokenTask.execute();
    }
}
