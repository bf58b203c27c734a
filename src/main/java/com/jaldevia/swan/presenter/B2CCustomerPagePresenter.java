/*
 * Fetches the current user's B2C customers for one status and hands the parsed list to the view.
 * loadB2CUsers builds a GET URL from SessionManager.userId and the status, then queues a Volley
 * JsonArrayRequest through SessionManager, and its listeners report to the view passed to the
 * constructor. Errors go through ErrorHandler: after a token refresh the whole method runs again
 * with the same arguments, and when handling finishes the loading indicator is hidden.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.B2CUserListContract;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.List;

import org.json.JSONArray;

public class B2CCustomerPagePresenter extends BasePresenter implements B2CUserListContract.Presenter{

    /**
     * Set once in the constructor; every request callback in this presenter reports to it.
     */
    private B2CUserListContract.View2 view;

    public B2CCustomerPagePresenter(B2CUserListContract.View2 view){
        this.view = view;
    }

    @Override
    public void loadB2CUsers(final Activity context, final int status) {
        this.view.showMessage(null);
        // The format string takes the user id first and the status second. SessionManager.userId
        // is read each time the method runs, so a retry after a token refresh uses its value at
        // that moment.
        String url = String.format(ApiUrls.b2cFindAllV200Url, SessionManager.userId, status);
        Logger.logDebug("getB2cCustomerList url: " + url);

        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(
                Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Logger.logDebug("getB2cCustomerList response -> " + response.toString());
                        view.hideLoading();

                        // Parses the array's text form into B2CUserInfoBean objects; loading is
                        // already hidden by the time parsing starts.
                        List<B2CUserInfoBean> b2cUsers = JsonUtils.fromJsonArray(response.toString(),
                                B2CUserInfoBean[].class);
                        view.showB2CUsers(b2cUsers);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // Re-entry calls showMessage(null) again, rebuilds the URL and
                                // queues a fresh request, so each refresh costs one more full
                                // round trip.
                                loadB2CUsers(context, status);

                            }

                            @Override
                            public void onFinished() {
                                view.hideLoading();
                            }
                        });

                    }
                });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }
}
