/*
 * Fetches the organization companies linked to the current user and shows them as a list.
 * loadOrgCompanies calls showMessage(null), formats the URL with SessionManager.userId, and queues
 * a Volley JsonArrayRequest. Its success listener hides loading and parses the array into
 * FullOrgCompanyBean objects. Errors go through ErrorHandler: after a token refresh the method
 * runs again and issues a new request, and when handling finishes loading is hidden.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.OrgCompanyListContract;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.List;

import org.json.JSONArray;

public class OrgCompanyListPresenter extends BasePresenter implements OrgCompanyListContract.Presenter{

    private OrgCompanyListContract.View2 view;
    public OrgCompanyListPresenter(OrgCompanyListContract.View2 view){
        this.view = view;
    }

    @Override
    public void loadOrgCompanies(final Activity context) {
        view.showMessage(null);
        // SessionManager.userId is read each time the method runs, so a retry after a token
        // refresh uses its value at that moment.
        String url = String.format(ApiUrls.orgCompanysByEoUrl, SessionManager.userId);
        Logger.logDebug("getB2cCustomerList url: " + url);


        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(
                Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Logger.logDebug("getB2cCustomerList response -> " + response.toString());
                        view.hideLoading();

                        // Parses the array's string form, and the resulting list goes to the view
                        // unchanged.
                        List<FullOrgCompanyBean> orgCompanys = JsonUtils.fromJsonArray(response.toString(),
                                FullOrgCompanyBean[].class);
                        view.showOrgCompanies(orgCompanys);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.jaldevia.swan.network.ErrorHandler.handleError(context, error, new com.jaldevia.swan.network.ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // The retry goes back through this method, so each refresh issues
                                // one more full request instead of resending the failed one.
                                loadOrgCompanies(context);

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
