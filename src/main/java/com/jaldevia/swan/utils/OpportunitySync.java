/*
 * Uploads opportunities, big tasks and clips that were saved locally, and writes the versions the
 * server returns back into the local database. Each upload is a queued Volley request. Its success
 * listener saves the reply under the local record's id, and its error listener hands a 403 to
 * retryUpload. retryUpload refreshes the CSRF token off the main thread and sends the same object
 * once more. An opportunity needs a second request after it is saved: a sharing opportunity
 * fetches the user's organization and links to it, any other opportunity fetches a breakdown, and
 * only that second reply marks the stored copy as uploaded. The static retried set and appContext
 * are shared across all calls.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.opportunity.BaseOpportunityBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.entity.opportunity.OpportunityDatesBean;
import com.jaldevia.swan.entity.opportunity.OpportunityTradesBean;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitySync {
    private static final int ACTION_CREATE = 1;
    private static final int TYPE_OPPORTUNITY = 2;
    private static final int TYPE_BIG_TASK = 3;
    private static final int TYPE_CLIP = 4;
    /**
     * Each uploadOpportunity call replaces this, and its error listener reads it to show the
     * server's error toast.
     */
    private static Context appContext;
    /**
     * The opportunities, big tasks and clips whose upload has already been retried once after a
     * 403.
     */
    private static final Set<Object> retried = new HashSet<>();

    /**
     * The bean's stored JSON strings for its base, trades and dates are parsed back into objects
     * by init before serializing, so the request body carries the nested data.
     */
    public static void uploadOpportunity(final OpportunityBean opportunity, Context context) {
        appContext = context;
        // A missing server id means the server has no copy yet, so POST creates it; once an id
        // exists, PUT updates it.
        int action = opportunity.getOppId() == null ? Request.Method.POST : Request.Method.PUT;
        opportunity.init(
                JsonUtils.fromJson(opportunity.getBaseOppBeanStr(), BaseOpportunityBean.class),
                JsonUtils.fromJsonArray(opportunity.getOppTradesListStr(), OpportunityTradesBean[].class),
                JsonUtils.fromJsonArray(opportunity.getOppDatesListStr(), OpportunityDatesBean[].class)
        );
        JSONObject jsonObject = JsonUtils.toJsonObject(opportunity, OpportunityBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        SessionManager.addToRequestQueue(new ApiRequest(action, ApiUrls.userOpportunitysUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Clearing the one-retry mark means a later 403 for this same object gets
                        // its own retry.
                        retried.remove(opportunity);
                        saveOpportunityResponse(response, opportunity);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            String json = new String(networkResponse.data);
                            Log.d("TAG", networkResponse.statusCode + ":" + json);
                        }
                        if (networkResponse != null && networkResponse.headers != null) {
                            Map<String, String> map = networkResponse.headers;
                            // Shows the text of the server's X-swanApp-error header for any failed
                            // response that has headers, whatever its status code.
                            Toast.makeText(appContext, map.get("X-swanApp-error"), Toast.LENGTH_SHORT).show();
                            Log.d("TAG", "map: " + map);
                        }
                        if (networkResponse != null && networkResponse.statusCode == 403) {
                            // 2 is the TYPE_OPPORTUNITY code. A 403 starts one more token
                            // refresh and upload; retryUpload ends it at the second.
                            retryUpload(2, opportunity, context);
                        }
                    }
                }));
    }

    /**
     * Selects rows still marked IS_UPLOAD = 0 that belong to the logged-in user id (big tasks must
     * also match the login name) and queues one independent upload for each. Replies can come back
     * in any order. Opportunities are not part of this pass.
     */
    public static void uploadUnsyncedData() {
        List<BigTaskBean> bigTasks = BigTaskBean.find(BigTaskBean.class,
                "IS_UPLOAD = 0 AND OWNER_ID = ? and user_name=?", String.valueOf(SessionManager.userId), SessionManager.login);
        List<Clip> clips = Clip.find(Clip.class, "IS_UPLOAD = 0 AND OWNER_ID = ?", String.valueOf(SessionManager.userId));

        for (int i = 0; i < bigTasks.size(); i++) {
            OpportunitySync.uploadBigTask(bigTasks.get(i));
        }
        for (int i = 0; i < clips.size(); i++) {
            OpportunitySync.uploadClip(clips.get(i));
        }
    }

    public static void uploadClip(final Clip clipToUpload) {
        // date2ISO turns the clip's dates into ISO strings for the JSON body; on success iso2Date
        // turns the server copy's dates back before saving.
        clipToUpload.date2ISO();
        final JSONObject updateJsonObj = JsonUtils.toJsonObject(clipToUpload, Clip.class);
        Log.i("TAG", "updateToServer: dev------updateJsonObj:" + updateJsonObj);
        // Every clip is sent with PUT to the clips root, whether it is new or not.
        SessionManager.addToRequestQueue(new ApiRequest(0L, Request.Method.PUT, ApiUrls.clipsRootUrl,
                updateJsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse: dev-------response:" + response);
                Clip clip = JsonUtils.fromJsonObject(response, Clip.class);
                // Putting the local id on the server's copy makes save write over the existing
                // local row instead of adding a second one.
                clip.setId(clipToUpload.getId());
                clip.setUpload(true);
                clip.iso2Date();
                clip.setUserName(SessionManager.login);
                clip.save();
                retried.remove(clipToUpload);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String json = null;
                if (networkResponse != null && networkResponse.data != null) {
                    json = new String(networkResponse.data);
                }
                Log.i("TAG", "onErrorResponse: dev--------error:" + json);
                {
                    if (networkResponse != null && networkResponse.statusCode == 403) {
                        // Clips and big tasks need no context to be sent again, so null is passed.
                        retryUpload(TYPE_CLIP, clipToUpload, null);
                    }
                }
            }
        }));
    }

    public static void uploadBigTask(final BigTaskBean bigTask) {
        final JSONObject updateJsonObj = JsonUtils.toJsonObject(bigTask, BigTaskBean.class);
        Log.i("TAG", "updateToServer: dev------updateJsonObj:" + updateJsonObj);
        SessionManager.addToRequestQueue(new ApiRequest(0L, Request.Method.PUT, ApiUrls.individualTasksUrl,
                updateJsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse: dev-------response:" + response);
                BigTaskBean bigTaskBean = JsonUtils.fromJsonObject(response, BigTaskBean.class);
                bigTaskBean.setId(bigTask.getId());
                bigTaskBean.setUpload(true);
                bigTaskBean.setCreate(false);
                bigTaskBean.save();
                retried.remove(bigTask);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String json = null;
                if (networkResponse != null && networkResponse.data != null) {
                    json = new String(networkResponse.data);
                }
                if (networkResponse != null && networkResponse.statusCode == 403) {
                    // Same single retry as clips; other error codes are only logged, and the row
                    // stays unuploaded for the next uploadUnsyncedData pass.
                    retryUpload(TYPE_BIG_TASK, bigTask, null);
                }
                Log.i("TAG", "onErrorResponse: dev--------error:" + json);
            }
        }));
    }

    /**
     * The server's version is stored under the local id with upload still false. Only if saveToDB
     * returns a positive count does a follow-up request start, and that request sets upload to
     * true. For example, a sharing bean goes to fetchOrganizationAndLink, then linkOpportunityUp,
     * and ends up saved with upload true.
     */
    public static void saveOpportunityResponse(JSONObject response, OpportunityBean bean) {
        OpportunityBean opportunity = JsonUtils.fromJsonObject(response, OpportunityBean.class);
        opportunity.setId(bean.getId());
        opportunity.setUpload(false);
        opportunity.setSharing(bean.isSharing());

        // A follow-up that fails is only logged, with no retry, and leaves the saved opportunity
        // marked not uploaded.
        if (opportunity.saveToDB() > 0) {
            if (bean.isSharing()) {
                fetchOrganizationAndLink(opportunity);
            } else {
                syncOpportunityBreakDown(opportunity);
            }
        }
    }

    /**
     * Built as a plain JsonArrayRequest and added straight to the queue, so it sets its own
     * headers. Volley reads them when it sends the request, so the CSRF token is whatever
     * SessionManager holds at that time.
     */
    private static void fetchOrganizationAndLink(final OpportunityBean opportunity) {
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET,
                ApiUrls.myOrgsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -getOrgIdAndOppLinkUp> " + response.toString());
                try {
                    // Only the first organization in the reply is used. An empty array or a
                    // missing field throws JSONException, which is caught and printed, so no link
                    // request is made.
                    JSONObject organization = response.getJSONObject(0).getJSONObject("organization");
                    long id = organization.getLong("id");
                    linkOpportunityUp(opportunity, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            String json = new String(networkResponse.data);
                            Log.d("TAG", networkResponse.statusCode + ":" + json);
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                params.put("User-agent", "Android-Swan");
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        SessionManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    public static void linkOpportunityUp(final OpportunityBean opportunity, long orgId) {
        // The link URL template is filled with the server opportunity id first and the
        // organization id second.
        String url = String.format(ApiUrls.userOpportunityLinkUpUrl, opportunity.getOppId(), orgId);
        Log.i("TAG", "oppLinkUp: dev-------url:" + url);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", "onResponse:opportunityLinkUp=========" + response.toString());
                        // The server's linked version replaces the local row, keeping the local id
                        // and sharing flag, and is marked uploaded.
                        OpportunityBean opportunityBean = JsonUtils.fromJsonObject(response, OpportunityBean.class);
                        opportunityBean.setUpload(true);
                        opportunityBean.setId(opportunity.getId());
                        opportunityBean.setSharing(opportunity.isSharing());
                        opportunityBean.saveToDB();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String json = null;
                if (networkResponse != null && networkResponse.data != null) {
                    json = new String(networkResponse.data);
                }
                Log.i("TAG", "onErrorResponse: dev--------error:" + json);
            }
        }));
    }

    public static void syncOpportunityBreakDown(final OpportunityBean opportunity) {
        // The breakdown URL template takes only the server opportunity id.
        String url = String.format(ApiUrls.userOpportunityBreakDownUrl, opportunity.getOppId());
        Log.i("TAG", "oppLinkUp: dev-------url:" + url);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", "onResponse:opportunityBreakDown========" + response.toString());
                        // Stored the same way as the link reply: local id and sharing flag kept,
                        // upload set to true.
                        OpportunityBean opportunityBean = JsonUtils.fromJsonObject(response, OpportunityBean.class);
                        opportunityBean.setUpload(true);
                        opportunityBean.setId(opportunity.getId());
                        opportunityBean.setSharing(opportunity.isSharing());
                        opportunityBean.saveToDB();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String json = null;
                if (networkResponse != null && networkResponse.data != null) {
                    json = new String(networkResponse.data);
                }
                Log.i("TAG", "onErrorResponse: dev--------error:" + json);
            }
        }));

    }

    // 刷新 CSRF token 后重新上传
    private static void retryUpload(final int type, final Object data, final Object context) {
        // Each upload is retried once; a second 403 for the same data ends it.
        if (!retried.add(data)) {
            // Example: the first 403 for object X adds X and sends X again. If that second send
            // also gets a 403, add returns false here, X is removed and nothing more is sent, so a
            // later upload of X starts again with one retry.
            retried.remove(data);
            return;
        }
        // The token request runs on a background thread, and onPostExecute runs on the main thread
        // after it, so the upload is sent again only once requestCsrfToken has returned.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return runTask(voids);
            }

            protected Boolean runTask(Void... voids) {
                SessionManager.requestCsrfToken();
                // This always returns true, so handleResult always sends the upload again once the
                // token call returns.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                handleResult(success);
            }

            protected void handleResult(Boolean success) {
                if (success) {
                    // type decides how data is cast. For TYPE_OPPORTUNITY the stored context is
                    // passed on and becomes the new appContext; any other type value sends
                    // nothing.
                    switch (type) {
                        case TYPE_OPPORTUNITY:
                            uploadOpportunity((OpportunityBean) data, (Context) context);
                            break;
                        case TYPE_BIG_TASK:
                            uploadBigTask((BigTaskBean) data);
                            break;
                        case TYPE_CLIP:
                            uploadClip((Clip) data);
                            break;
                    }
                }
            }
        }.execute();
    }
}
