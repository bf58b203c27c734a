/*
 * Lets the user set a new password. resetPassword checks that both fields are filled and equal.
 * changePassword then fetches the current account and sets the password on it, and updatePassword
 * posts the whole account back. A 403 on the post fetches a new CSRF token in the background and
 * reruns resetPassword, which reads the fields again and restarts the fetch-then-post chain.
 */
package com.jaldevia.swan.activity.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @ViewInject(id = R.id.btn_reset)
    private Button resetButton;
    @ViewInject(id = R.id.et_first_pwd)
    private EditText firstPwdEdit;
    @ViewInject(id = R.id.et_second_pwd)
    private EditText secondPwdEdit;

    private Context context;

    private boolean sessionRefreshed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        context = this;
    }

    @Override
    protected void initEvents() {
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                sessionRefreshed = false;
                resetPassword();
                break;
        }
    }

    /**
     * Validates in order, showing one toast and stopping at the first failure: empty first field,
     * empty second field, then a mismatch. Both values are trimmed, so "abc" and "abc " count as
     * equal.
     */
    public void resetPassword() {
        String firstPwd = firstPwdEdit.getText().toString().trim();
        String secondPwd = secondPwdEdit.getText().toString().trim();

        if (firstPwd == null || firstPwd.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (secondPwd == null || secondPwd.isEmpty()) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!firstPwd.equals(secondPwd)) {
            Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            changePassword(firstPwd);
        }
    }

    /**
     * 修改当前用户的密码
     *
     * @param password 更新的密码
     */
    public void changePassword(final String password) {
        // Fetches the account first, so the later post carries every current field alongside the
        // new password.
        ApiRequest accountRequest = new ApiRequest(Request.Method.GET, ApiUrls.accountUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // The password is attached only after the fetch succeeds; a failed fetch
                        // only logs and shows no message.
                        ManagedUser managedUser = JsonUtils.fromJson(response.toString(), ManagedUser.class);
                        managedUser.setPassword(password);
                        updatePassword(managedUser);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);
                }
            }
        });

        // 将request请求加入请求队列
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        requestQueue.add(accountRequest);
    }

    /**
     * Posts the whole account JSON, password included, to the same account URL used for the GET.
     * Success shows a toast.
     */
    public void updatePassword(ManagedUser managedUser) {

        JSONObject userJson = JsonUtils.toJsonObject(managedUser, ManagedUser.class);

        ApiRequest accountRequest = new ApiRequest(Request.Method.POST, ApiUrls.accountUrl, userJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        Toast.makeText(context, "更改密码成功", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);
                }

                // 认证失效的情况
                if (response != null && response.statusCode == 403 && !sessionRefreshed) {
                    // Other failures, and a 403 after one refresh, show a failure message. After the
                    // token refresh, the retry starts again from resetPassword, so the fields are
                    // read and the account fetched anew.
                    sessionRefreshed = true;
                    refreshSession();
                } else {
                    Toast.makeText(context, "更改密码失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 将request请求加入请求队列
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        requestQueue.add(accountRequest);
    }

    /**
     * 刷新session
     */
    public void refreshSession() {
        // Runs SessionManager.requestCsrfToken off the main thread, then calls resetPassword from
        // onPostExecute, because it reads the views and shows toasts. doInBackground always
        // returns true, so the retry always happens; a further 403 on that retry is not refreshed.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                /* 刷新csrf Token */
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onRefreshed(success);
            }

            protected void onRefreshed(Boolean success) {
                if (success) {
                    resetPassword();
                }
            }
        }.execute();
    }
}
