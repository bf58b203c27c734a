/*
 * Builds Volley requests whose responses arrive as a JSONObject, with a longer retry policy,
 * session headers, and one response header merged into the parsed result. Each constructor
 * forwards to JsonObjectRequest and then replaces the default retry policy. Volley later calls
 * getHeaders when sending, and calls parseNetworkResponse on a worker thread before handing the
 * object to the listener. The only shared state read is the static CSRF token and user agent from
 * SessionManager, taken fresh for every request.
 */
package com.jaldevia.swan.widget;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldevia.swan.config.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        // Timeout starts at 50000 ms with 2 retries. With a backoff multiplier of 1.0, Volley adds
        // the current timeout to itself on each retry, so the three attempts wait 50, 100 and 200
        // seconds.
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public ApiRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public ApiRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public ApiRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public ApiRequest(String url, JSONObject jobject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jobject, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public ApiRequest(Long id, int method, String url, JSONObject jobject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jobject, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    // Request headers
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so a changed CSRF token or user agent is picked up by
        // the next request sent. The client always sends X-CLIENT-KEEP as -1.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
        headers.put("X-CLIENT-KEEP", "-1");
        headers.put("User-agent", SessionManager.getUserAgent());
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Parses the response body as JSON and adds the X-CLIENT-KEEP header value as "mid"
     * unless it is missing or "-1".
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        JSONObject result = new JSONObject();
        int statusCode = response.statusCode;
        String mid = response.headers.get("X-CLIENT-KEEP");
        Log.d("Response code",""+statusCode);
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // An empty body leaves result as the empty object, so a response with no content still
            // succeeds and can carry only the mid value.
            if (jsonString.length() > 0) {
                result = new JSONObject(jsonString);
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            // A charset or JSON failure ends parsing here, so the header value is never merged and
            // the error listener receives the ParseError.
            return Response.error(new ParseError(e));
        }

        try {
           if (mid != null && !mid.equals("-1"))
               result.put("mid", mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Response.success(result,
                HttpHeaderParser.parseCacheHeaders(response));
    }

}
