/*
 * Issues Volley requests whose responses are parsed as a JSONArray, with constructors that accept
 * a string, array or object body. Each constructor forwards to Volley's JsonArrayRequest,
 * referenced by its full name because this class reuses its simple name. Each then installs the
 * same 50000 ms, two-retry policy used by the other request classes here. Response parsing is left
 * to the Volley superclass, so no response header is merged into the result.
 */
package com.jaldevia.swan.widget;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.jaldevia.swan.config.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayRequest extends com.android.volley.toolbox.JsonArrayRequest {

    public JsonArrayRequest(int method, String url, String requestBody, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        // Up to three attempts are made, with each timeout doubling from 50 seconds, as in
        // ApiRequest.
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public JsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public JsonArrayRequest(int method, String url, JSONArray jsonArray, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonArray, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public JsonArrayRequest(int method, String url, JSONObject jobject, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jobject, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public JsonArrayRequest(String url, JSONArray jsonArray,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, jsonArray, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }
    public JsonArrayRequest(String url, JSONObject jobject,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, jobject, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }


    // Request headers
    @Override
    public Map<String, String> getHeaders() {
        // Unlike the other request classes, the user agent here is the fixed string Android-Swan
        // and no X-CLIENT-KEEP header is sent. The CSRF token is read from SessionManager on each
        // call.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
        headers.put("User-agent", "Android-Swan");
        headers.put("Content-Type", "application/json");


        return headers;
    }
}
