/*
 * Fetches all organization contacts for the current user and shows them as search results.
 * searchContacts calls showMessage(null), builds the URL from SessionManager.userId, and queues
 * the app's own JsonArrayRequest widget, whose success listener parses the array into
 * FullOrgContactBean objects. Errors go to NetUtils.handleRequestError with a RetryCallback: a
 * retry runs the search again, and giving up shows a fixed error message. Loading is hidden once
 * handleRequestError returns.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.OrgContactSearchContract;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.List;

import org.json.JSONArray;

public class OrgContactListPresenter extends BasePresenter implements OrgContactSearchContract.Presenter {

    private OrgContactSearchContract.View2 view;

    public OrgContactListPresenter(OrgContactSearchContract.View2 view){
        this.view = view;
    }

    @Override
    public void searchContacts(final Activity context) {
        this.view.showMessage(null);
        String url = String.format(ApiUrls.orgContactsByEoCopyUrl, SessionManager.userId);

        Logger.logDebug("getAllOrgContactByUserId url: " + url);
        // This is com.jaldevia.swan.widget.JsonArrayRequest, not the Volley toolbox class used by
        // the other list presenters.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Logger.logDebug("getB2bOrgContactListByUserId response -> " + response.toString());
                        view.hideLoading();
                        List<FullOrgContactBean> contacts = JsonUtils.fromJsonArray(response.toString(), FullOrgContactBean[].class);
                        view.showSearchResults(contacts);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetUtils.handleRequestError(context, error, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                view.hideLoading();
                                searchContacts( context);
                            }

                            @Override
                            public void onGiveUp() {
                                view.showError("获取组织联系人列表失败, 请稍后重试");
                            }
                        });
                        // Runs after handleRequestError returns, whichever callback fired, so
                        // every error path hides loading.
                        view.hideLoading();
                    }
                });
        SessionManager.addToRequestQueue(jsonArrayRequest);

    }
}
