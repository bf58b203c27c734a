/*
 * Saves an organization company and loads the list of industries for its form. saveOrgCompany
 * serializes the FullOrgCompanyBean and sends it to the same URL, with POST for a null id or PUT
 * otherwise. On success it writes the returned id and derived fields back into the same bean
 * before showing it. Failed saves first toast any server message from a 400 response, then go
 * through ErrorHandler, which can rerun the whole save. loadOrgIndustries goes through RemoteApi
 * instead and shows the list or a warning.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.OrgCompanyContract;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgCompanySavePresenter extends BasePresenter implements OrgCompanyContract.Presenter{

    private OrgCompanyContract.View2 view;

    public OrgCompanySavePresenter(OrgCompanyContract.View2 view){
        this.view = view;
    }

    @Override
    public void saveOrgCompany(final Activity context, final FullOrgCompanyBean orgCompany) {
        view.showMessage(null);
        String url = ApiUrls.orgCompaniesUrl;
        // The request body is built once here. The success listener later changes this same
        // orgCompany object, so callers holding a reference to it see the new id.
        JSONObject requestContent = JsonUtils.toJsonObject(orgCompany, FullOrgCompanyBean.class);
        Log.d("TAG", "saveOrgCompanyToServer: " + requestContent.toString());
        int method = Request.Method.POST;
        // The id decides between create and update: null gives POST, and any non-null value,
        // including 0, gives PUT.
        if(orgCompany.getId() != null){
            method = Request.Method.PUT;
        }
        Log.d("TAG", "saveOrgCompanyToServer: " + method);
        ApiRequest orgCompanyRequest = new ApiRequest(method,
                url,
                requestContent,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("TAG", "response -> " + response.toString());
                        view.hideLoading();
                        // optLong yields 0 when the response has no numeric id field. In that case
                        // the bean's id becomes 0, and by the check above a later save of this
                        // bean would use PUT.
                        long orgContactId = response.optLong("id");
                        orgCompany.setId(orgContactId);
                        // The origin is cleared and the pinyin is recomputed from the company
                        // name, so the view receives a bean with these fields set locally rather
                        // than read from the response.
                        orgCompany.setOrigin(null);
                        orgCompany.setPinyin(PinyinUtils.toPinyin(orgCompany.getCompanyBaseInfo().getName()));
                        view.showOrgCompany(orgCompany);

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {

                        // show the server's message for a rejected request
                        if(error.networkResponse != null && error.networkResponse.statusCode == 400 && error.networkResponse.data != null){
                            try {
                                String body = new String(error.networkResponse.data);
                                JSONObject jsonObject = new JSONObject(body);
                                String msg = jsonObject.getString("message");

                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // ErrorHandler still runs after the toast, so a 400 response is handled
                        // both here and by ErrorHandler.
                        com.jaldevia.swan.network.ErrorHandler.handleError(context, error, new com.jaldevia.swan.network.ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // A retry serializes the bean again. Its id has not changed, so
                                // the same POST or PUT choice is made.
                                saveOrgCompany(context, orgCompany);
                            }

                            @Override
                            public void onFinished() {
                                view.hideLoading();
                            }
                        });

                    }
                });
        SessionManager.addToRequestQueue(orgCompanyRequest);

    }

    @Override
    public void loadOrgIndustries(Activity context) {
        // The industry list comes from RemoteApi.getB2bCustomFieldListByOrgSelf. onData and
        // onWarning both hide loading, while onError only shows the message.
        RemoteApi.getB2bCustomFieldListByOrgSelf(context, new com.jaldevia.swan.callback.ValueCallback2() {
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {
                view.hideLoading();
                // Unchecked raw List cast; a non-List result would throw ClassCastException.
                List industries = (List) object;
                view.showOrgIndustries(industries);

            }

            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showOrgIndustriesWarning(message);

            }
        });
    }
}
