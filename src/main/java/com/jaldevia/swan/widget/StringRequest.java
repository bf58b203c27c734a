/*
 * Sends Volley requests whose response is delivered as a raw string. Each request uses a
 * form-encoded body type, the session's CSRF token and user agent, and the same 50000 ms,
 * two-retry policy as the JSON requests here.
 */
package com.jaldevia.swan.widget;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.jaldevia.swan.config.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));

    }

    public StringRequest(int method, String url, Response.Listener<String> listener) {
        super(method, url, listener, null);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
    }

    // Request headers
    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
        // The form-encoded content type is set both as a header and by getBodyContentType, which
        // Volley uses for the body it sends.
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("User-Agent", SessionManager.getUserAgent());
        return headers;
    }

    // Content type of the request body
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
