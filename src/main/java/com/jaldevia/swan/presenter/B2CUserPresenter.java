/*
 * Sends two Volley calls to a single contact resource and routes their outcomes to the view given
 * at construction. Each method calls showMessage(null) first, formats the URL from the bean's id,
 * builds an ApiRequest with a success listener and an error listener, and queues it with
 * SessionManager. Failures go through ErrorHandler, whose token-refresh callback runs the same
 * method again with the same Activity and bean, so the request is rebuilt and resent from scratch.
 * Delete and load differ only in HTTP method and in what the success path does with the response.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.B2CUserContract;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

/**
 * Presenter for deleting and loading a B2C user. Both calls target the contact URL built from the
 * user's id.
 */
public class B2CUserPresenter extends BasePresenter implements B2CUserContract.Presenter{

    /**
     * All callbacks report to this view, and it is never replaced after construction.
     */
    private B2CUserContract.View2 view;

    public B2CUserPresenter(B2CUserContract.View2 view){
        this.view = view;
    }

    @Override
    public void deleteB2CUser(final Activity context, final B2CUserInfoBean b2cUser) {
        this.view.showMessage(null);
        // Only the bean's id is used; no other field of b2cUser is sent, because the DELETE
        // request is built without a body.
        String url = String.format(ApiUrls.orgContactUrl, b2cUser.getId());

        ApiRequest updateB2cRequest = new ApiRequest(Request.Method.DELETE,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response body is only logged. Success reaches the view through
                        // onB2CUserUpdated, which is called with no data.
                        Log.d("TAG", "response -> " + response.toString());
                        view.hideLoading();
                        view.onB2CUserUpdated();

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.jaldevia.swan.network.ErrorHandler.handleError(context, error, new com.jaldevia.swan.network.ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // The retry passes the same bean, so it targets the same id.
                                deleteB2CUser(context, b2cUser);

                            }

                            // onFinished hides the loading indicator.
                            @Override
                            public void onFinished() {
                                view.hideLoading();
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(updateB2cRequest);
    }

    @Override
    public void loadB2CUser(final Activity context, final B2CUserInfoBean b2cUser) {
        this.view.showMessage(null);
        // This is the same URL as the delete call; only the HTTP method differs.
        String url = String.format(ApiUrls.orgContactUrl, b2cUser.getId());
        ApiRequest updateB2cRequest = new ApiRequest(Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        view.hideLoading();
                        // The body is mapped to FullOrgContactBean, a different type from the
                        // B2CUserInfoBean passed in, and the view receives that new object, not
                        // the argument.
                        FullOrgContactBean fullOrgContact = JsonUtils.fromJsonObject(response, FullOrgContactBean.class);
                        view.showB2CUser(fullOrgContact);

                    }

                },
                new Response.ErrorListener() {

                    // This error path refreshes the token and retries, then hides the
                    // loading indicator.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.jaldevia.swan.network.ErrorHandler.handleError(context, error, new com.jaldevia.swan.network.ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // Retries with the original bean, so the URL is rebuilt from the
                                // same id.
                                loadB2CUser(context, b2cUser);
                            }

                            @Override
                            public void onFinished() {
                                view.hideLoading();
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(updateB2cRequest);

    }
}
