/*
 * Creates or updates an organization contact and shows the saved contact. loadOrgContactInfo
 * serializes the FullOrgContactBean and sends it to the same root URL, with POST when its id is
 * null and PUT otherwise. On success it writes the returned id and a pinyin form of the name into
 * the same bean before passing it to the view. On error, any JSON message in the response body is
 * toasted, and then ErrorHandler takes over and may rerun the whole method after a token refresh.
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
import com.jaldevia.swan.contract.OrgContactInfoContract;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgContactSavePresenter extends BasePresenter implements OrgContactInfoContract.Presenter{

    private OrgContactInfoContract.View2 view;
    public OrgContactSavePresenter(OrgContactInfoContract.View2 view){
        this.view = view;
    }

    @Override
    public void loadOrgContactInfo(final Activity context, final FullOrgContactBean orgContact) {
        view.showMessage(null);
        String url = ApiUrls.orgContactsRootUrl;
        // Serialized before the id check, so the body sent holds the bean's state at this moment.
        JSONObject requestContent = JsonUtils.toJsonObject(orgContact, FullOrgContactBean.class);
        Log.d("TAG", "saveOrgCustomerToServer: " + requestContent.toString());
        int method = Request.Method.POST;
        // A null id means a new contact sent with POST; any id, including 0, means an update sent
        // with PUT. For example, a bean with id 12 is sent as a PUT to orgContactsRootUrl.
        if(orgContact.getId() != null){
            method = Request.Method.PUT;
        }
        Log.d("TAG", "saveOrgCustomerToServer: " + method);
        ApiRequest orgContactRequest = new ApiRequest(method,
                url,
                requestContent,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("TAG", "response -> " + response.toString());
                        view.hideLoading();
                        // optLong returns 0 when id is absent or not numeric. That 0 is stored in
                        // the bean and would turn the next save of it into a PUT.
                        long orgContactId = response.optLong("id");
                        orgContact.setId(orgContactId);
                        // getBaseInfo() must be non-null here. The pinyin is computed locally, not
                        // read from the response.
                        orgContact.setPinyin(PinyinUtils.toPinyin(orgContact.getBaseInfo().getName()));
                        view.showOrgContactInfo(orgContact);

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public  void onErrorResponse(VolleyError error) {

                        // show the server's message when the response carries one
                        if(error.networkResponse != null && error.networkResponse.data != null){
                            try {
                                String body = new String(error.networkResponse.data);
                                JSONObject jsonObject = new JSONObject(body);
                                String msg = jsonObject.getString("message");

                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs after the toast attempt on every error, so a failed request may
                        // show the server message and then be sent again after a token refresh.
                        com.jaldevia.swan.network.ErrorHandler.handleError(context, error, new com.jaldevia.swan.network.ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadOrgContactInfo(context, orgContact);

                            }

                            @Override
                            public void onFinished() {
                                view.hideLoading();
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(orgContactRequest);

    }
}
