/*
 * Saves a clip directly with Volley instead of going through RemoteApi. It serialises the NewClip
 * to JSON, chooses create or update by whether the clip has an id, and queues an ApiRequest
 * through SessionManager. A response is parsed into BaseResponseBean<NewClip>; on success the body
 * is shown, otherwise its message is reported. Failures go to ErrorHandler, whose token-refresh
 * path calls saveClip again with the same activity and clip.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.ClipEditContract;
import com.jaldevia.swan.entity.base.BaseResponseBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

public class ClipUpdatePresenter extends BasePresenter implements ClipEditContract.Presenter {

    private ClipEditContract.View view;

    public ClipUpdatePresenter(ClipEditContract.View view) {
        this.view = view;
    }

    @Override
    public void saveClip(final Activity activity, final NewClip clip) {
        view.showMessage(null);
        JSONObject jsonObject = JsonUtils.toJsonObject(clip, NewClip.class);
        Logger.logDebug("updateClip jsonObject -> " + jsonObject.toString());
        // For example, a clip with no id is POSTed to saveClipV16Url, while a clip with id 42 is
        // PUT to clipsUrl with the same JSON body.
        int method = Request.Method.POST;
        String url = ApiUrls.saveClipV16Url;

        // A clip that already has an id is updated instead of created
        if (clip.getId() != null) {
            method = Request.Method.PUT;
            url = ApiUrls.clipsUrl;
        }

        ApiRequest updateRequest = new ApiRequest(method, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                view.hideLoading();
                Logger.logDebug("updateClip onResponse: " + response);
                // The anonymous TypeToken subclass keeps the generic type, so Gson deserialises
                // the body as a NewClip rather than a map.
                BaseResponseBean<NewClip> retObj = JsonUtils.fromJsonType(response.toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                });
                if (retObj.isSuccess()) {
                    NewClip querySaveClip = retObj.getBody();
                    view.showClipEdit(querySaveClip);
                } else {
                    // A well-formed response that reports failure shows the server's message
                    // instead of a clip.
                    view.showError(retObj.getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Resends with the same arguments, which builds fresh JSON and a new
                        // request. A 403 on the retry starts another refresh.
                        saveClip(activity, clip);
                    }

                    @Override
                    public void onFinished() {
                        // Reports the Volley error's message, not the HTTP status code.
                        view.showError("更新失败, 错误码: " + error.getMessage());
                    }
                });
                // Runs as soon as handleError returns, so for a 403 it comes before the refresh
                // result and any retry.
                view.hideLoading();
            }
        });

        SessionManager.addToRequestQueue(updateRequest);
    }
}
