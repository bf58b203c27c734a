/*
 * Turns a failed Volley request into user feedback and one signal back to the caller through
 * ErrorCallback. handleError branches on the HTTP status when the error carries a response, and on
 * the error type when it does not. Depending on the case it shows a toast, a dialog or a screen,
 * or logs the user out. Most branches call onFinished at once. The 403 branch instead starts a
 * token refresh through SessionManager, and later, on the main thread, calls onTokenRefreshed if
 * the refresh succeeded or onFinished if it failed. After the status branch, the headers and any
 * body are logged.
 */
package com.jaldevia.swan.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.my.SetPasswordActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandler {
    private static final String LOG_TAG = "TAG";

    /**
     * error must be non-null, because its message and response are read first. For a 403 this
     * returns before either callback method has run.
     */
    public static void handleError(final Context context, VolleyError error, final ErrorCallback callback) {
        // Final copy used by the anonymous refresh callback below.
        final ErrorCallback innerCallback = callback;

        Log.e(LOG_TAG, error.getMessage(), error);
        // Volley leaves this null when no HTTP response was received, for example on a timeout;
        // that case takes the else branch at the end.
        NetworkResponse response = error.networkResponse;
        if(response != null){
            if(response.statusCode == 400){
                // onFinished runs before the body is parsed, so a malformed or non-JSON body only
                // prints a stack trace.
                callback.onFinished();
                if(response.data != null) {
                    try {
                        String body = new String(response.data);
                        JSONObject obj = new JSONObject(body);
                        // getString throws JSONException when the key is missing; the catch below
                        // prints it.
                        obj.getString("message");
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }

                }
            }else if(response.statusCode == 401){
                // Unauthorized
                callback.onFinished();
                // Ends the session without showing any message.
                SessionManager.logout();
            }else if(response.statusCode == 402){
                // 402 reports completion first. Then it shows the server's message in a prompt,
                // where confirm logs out and cancel does nothing. If there is no body, or the body
                // is not JSON, no prompt appears.
                callback.onFinished();
                if(response.data != null) {
                    try {
                        String body = new String(response.data);
                        JSONObject obj = new JSONObject(body);
                        DialogUtils.showPromptDialog(context, obj.getString("message"), new PromptDialog.PromptListener() {
                            @Override
                            public void onConfirm() {
                                SessionManager.logout();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, false);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }else if(response.statusCode == 403){
                // Refresh the token, then let the caller retry
                SessionManager.enqueueWithCsrf(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                        // OkHttp calls this on a background thread, so the toast and callback are
                        // posted to the main handler.
                        SwanApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, "刷新token失败");
                                innerCallback.onFinished();
                            }
                        });

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        Log.d(LOG_TAG, "onResponse: " + response.code() + ":::" + response.isSuccessful());
                        // Only the status is read after closing, and it stays available once the
                        // body is released.
                        response.close();
                        // Called on the OkHttp callback thread for any HTTP response, successful
                        // or not, so the result is posted to the main handler; only a successful
                        // refresh lets the caller retry.
                        final boolean refreshed = response.isSuccessful();
                        SwanApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshed) {
                                    innerCallback.onTokenRefreshed();
                                } else {
                                    ToastUtil.showToast(context, "刷新token失败");
                                    innerCallback.onFinished();
                                }
                            }
                        });
                    }
                });
            }else if(response.statusCode == 409) {
                // 409 means a time conflict with an existing activity.
                ToastUtil.showToast(context, "与现有活动时间冲突");
                callback.onFinished();
            }else if(response.statusCode == 500) {
                ToastUtil.showToast(context, "服务器错误");
                callback.onFinished();
            }else if(response.statusCode == 444) {
                // The 444 branch reads the first of the running tasks. A password prompt opens
                // only when that task's base activity class name contains "MainActivity" and the
                // user is logged in. onFinished is called either way.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Log.d(LOG_TAG, "onErrorResponse: "+am.getRunningTasks(1).get(0).numActivities);
                Log.d(LOG_TAG, "onErrorResponse: "+am.getRunningTasks(1).get(0).baseActivity);
                Log.d(LOG_TAG, "onErrorResponse: "+am.getRunningTasks(1).get(0).topActivity.toString());
                // Ask a logged-in user to change a weak password
                if(am.getRunningTasks(1).get(0).baseActivity.getClassName().contains("MainActivity")) {
                    if (SessionManager.loggedIn) {
                        Intent intent = new Intent(context, SetPasswordActivity.class);
                        // NEW_TASK lets startActivity work from a non-Activity context. CLEAR_TOP
                        // with SINGLE_TOP reuses a SetPasswordActivity already in the task instead
                        // of stacking another one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ToastUtil.showToast(context, "您的密码过于简单，为保障您的账户安全，请进行修改");
                    }
                }
                callback.onFinished();
            }else {
                // Any other status is only logged before onFinished.
                Log.i(LOG_TAG, "错误代码"+response.statusCode);
                callback.onFinished();
            }
            // Runs after every status branch, including 403, where the refresh has only just been
            // enqueued.
            Log.d(LOG_TAG, response.statusCode+":"+response.headers);
            if(response.data != null){
                String resp = new String(response.data);
                Log.d(LOG_TAG, response.statusCode+":"+resp);
            }
        } else {
            // With no response, a timeout gets a toast, a NetworkError gets only a log line, and
            // any other error gets nothing. All three then report onFinished.
            if(error instanceof TimeoutError) {
                ToastUtil.showToast(context, "连接服务器失败~！");
            } else if(error instanceof NetworkError) {
                Log.i(LOG_TAG, "无网络连接~！");
            }
            callback.onFinished();
        }
    }

    /**
     * onTokenRefreshed means the token refresh succeeded and the request may be resent. onFinished
     * means handling has ended with no retry.
     */
    public interface ErrorCallback{
        void onTokenRefreshed();
        void onFinished();
    }
}
