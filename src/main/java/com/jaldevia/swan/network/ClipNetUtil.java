/*
 * Sends clip requests through the shared Volley queue in SessionManager and hands the results to
 * the nested callback interfaces; it also saves or deletes local Clip records. The fetch methods
 * pass raw JSON straight to their callbacks. saveClip and deleteClip send request errors to
 * NetUtils.handleRequestError. That handler's retry path calls the same method again with the same
 * arguments, and its give-up path ends in onFailure. Any callback or listener may be null; in that
 * case the outcome is only logged or shown.
 */
package com.jaldevia.swan.network;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipNetUtil {
    private static final String TAG = "ClipNetUtil";

    public static void fetchClipDetail(Clip clip, final ClipDetailCallback callback) {
        // Returns without calling the callback when there is no clip or no remote clip id, so the
        // caller gets no failure notice in that case.
        if (clip == null || clip.getClipId() == null) {
            return;
        }
        String url = String.format(ApiUrls.clipUrl, clip.getClipId());

        // The local id is passed to ApiRequest along with the URL, which is built from the remote
        // clip id.
        ApiRequest request = new ApiRequest(clip.getId(), Method.GET, url, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response -> " + response.toString());
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }) {

        };
        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches the full clip array; an error passes the VolleyError to onError without a retry.
     */
    public static void fetchClipList(final ClipListCallback callback) {

        SessionManager.addToRequestQueue(new JsonArrayRequest(Method.GET,
                ApiUrls.clipsRootUrl,
                new Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "response -> " + response.toString());
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        });
    }

    public static void saveClip(Activity activity, final NewClip clip, final ClipSaveCallback callback) {
        // The loading dialog is shown before the request is queued, and each of the two listeners
        // dismisses it as its first step.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        dialog.show();

        JSONObject params = JsonUtils.toJsonObject(clip, NewClip.class);
        String url;
        // A NewClip without an id is created with POST and one with an id is updated with PUT;
        // both go to the same URL.
        int method = clip.getId() == null ? Method.POST : Method.PUT;
        // When SessionManager.extraData is set, the URL is the per-user clips URL formatted with
        // that value; otherwise it is the general clips URL.
        if (SessionManager.extraData != null) {
            url = String.format(ApiUrls.userClipsByNameUrl, SessionManager.extraData);
        } else {
            url = ApiUrls.clipsUrl;
        }

        final Activity finalActivity = activity;
        SessionManager.addToRequestQueue(new ApiRequest(method,
                url, params, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    // A missing status or msg key throws JSONException, which leads to the
                    // parse-failure toast and onFailure. Otherwise msg is always toasted, and only
                    // a status of "10001" counts as success.
                    String statusCode = response.getString("status");
                    String message = response.getString("msg");
                    Toast.makeText(finalActivity, message, Toast.LENGTH_SHORT).show();
                    if ("10001".equals(statusCode)) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(finalActivity, "解析失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // onRetry runs saveClip again with the same clip and callback, which shows a new
                // dialog and rebuilds params; onGiveUp reports failure.
                NetUtils.handleRequestError(finalActivity, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        saveClip(finalActivity, clip, callback);
                    }

                    @Override
                    public void onGiveUp() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
            }
        }));

    }

    /**
     * Deletes a clip by its int id without a loading dialog; any successful response counts as
     * success, and its body is only logged.
     */
    public static void deleteClip(Activity activity, final int id, final ClipActionListener listener) {
        String url = String.format(ApiUrls.clipUrl, id);

        final Activity finalActivity = activity;
        SessionManager.addToRequestQueue(new ApiRequest(Method.DELETE,
                url, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response -> " + response.toString());
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same retry pattern as saveClip: retry repeats the delete with the same
                // id and listener, and give-up calls onFailure.
                NetUtils.handleRequestError(finalActivity, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        deleteClip(finalActivity, id, listener);
                    }

                    @Override
                    public void onGiveUp() {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
            }
        }));
    }

    public static void saveClipFromJson(JSONObject object) {
        // Converts the JSON to a Clip, runs iso2Date on it, then stores it with save2DB; the
        // conversion comes first so the stored record carries its result.
        Clip clip = JsonUtils.fromJsonObject(object, Clip.class);
        clip.iso2Date();

        clip.save2DB();
    }

    public static void removeClip(Clip localClip) {
        // A null clip is ignored.
        if (localClip != null) {
            localClip.delete();
        }
    }

    /**
     * onSuccess receives the whole response object, including its status and msg fields.
     */
    public interface ClipSaveCallback {
        void onSuccess(JSONObject result);

        void onFailure();
    }

    public interface ClipActionListener {
        void onSuccess();

        void onFailure();
    }

    public interface ClipDetailCallback {
        void onSuccess(JSONObject result);

        void onFailure();
    }

    /**
     * onError receives the raw VolleyError.
     */
    public interface ClipListCallback {
        void onSuccess(JSONArray response);

        void onError(VolleyError error);
    }
}
