/*
 * Creates an opportunity by POSTing an OppAppCreateBean as JSON and shows the server's version of
 * it. createOppApp calls showMessage(null), serializes the bean, and sends it with an ApiRequest
 * queued on SessionManager. On success it parses the response into a new OppAppCreateBean for the
 * view. Errors go through ErrorHandler: after a token refresh the method is called again with the
 * same bean, which is serialized anew, and when handling finishes loading is hidden.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.OppAppCreateContract;
import com.jaldevia.swan.json.contact.OppAppCreateBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

public class OppAppCreatePresenter extends BasePresenter implements OppAppCreateContract.Presenter{

    private OppAppCreateContract.View2 view;

    public OppAppCreatePresenter(OppAppCreateContract.View2 view){
        this.view = view;
    }

    @Override
    public void createOppApp(final Activity context, final OppAppCreateBean oppBean) {
        view.showMessage(null);
        String url = ApiUrls.saveSimpleOppUrl;
        // Serialized before the request is built. A retry repeats this step, so any changes made
        // to oppBean in the meantime are included.
        JSONObject requestContent = JsonUtils.toJsonObject(oppBean, OppAppCreateBean.class);

        ApiRequest simpleOppRequest = new ApiRequest(Request.Method.POST,
                url,
                requestContent,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        view.hideLoading();
                        // The view receives the parsed response rather than the bean that was
                        // sent, so any fields the server fills in exist only in this new object.
                        OppAppCreateBean bean = JsonUtils.fromJsonObject(response, OppAppCreateBean.class);
                        view.showAppCreated(bean);

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.jaldevia.swan.network.ErrorHandler.handleError(context, error, new com.jaldevia.swan.network.ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                createOppApp(context, oppBean);

                            }

                            @Override
                            public void onFinished() {
                                view.hideLoading();
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(simpleOppRequest);

    }
}
