/*
 * Adapts Volley's HttpStack to OkHttp. performRequest copies a Volley request's URL, headers,
 * method and body into an OkHttp request, runs it synchronously on the calling thread, and
 * rebuilds the reply as an Apache HttpResponse for Volley. Each call derives a client from the
 * shared one, so that client's settings, such as its cookie jar, apply to every request, while the
 * timeouts follow each request. setMethodAndBody and body map Volley's method codes and byte
 * bodies onto OkHttp's builder calls.
 */
package com.jaldevia.swan.widget.okhttp;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley HttpStack that sends the requests through the session's OkHttpClient, so they share its
 * cookie jar (session and CSRF cookies).
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        // Without a client, a plain new one is used, whose default cookie jar keeps no cookies.
        this.client = client != null ? client : new OkHttpClient();
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // newBuilder keeps the base client's connection pool and settings; the request's single
        // timeout applies separately to connect, read and write.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Request headers go in first and additionalHeaders after, so the latter win on a
        // duplicate name.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // OkHttp rejects null names or values, so those entries are skipped.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        setMethodAndBody(builder, request);

        // execute blocks this thread and throws IOException on network failure, which reaches
        // Volley.
        Response response = callClient.newCall(builder.build()).execute();

        // The status line always says HTTP/1.1, whatever protocol the reply used.
        ProtocolVersion version = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse result = new BasicHttpResponse(
                new BasicStatusLine(version, response.code(), response.message()));
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();
        if (body != null) {
            // The body stream is handed over unread for the entity's reader to consume; OkHttp
            // reports -1 as the length when it is unknown.
            entity.setContent(body.byteStream());
            entity.setContentLength(body.contentLength());
            MediaType type = body.contentType();
            if (type != null) {
                entity.setContentType(type.toString());
            }
        }
        // Set even when the header is absent, in which case the value is null.
        entity.setContentEncoding(response.header("Content-Encoding"));
        result.setEntity(entity);
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            // Copies every header line, so repeated names such as Set-Cookie keep all their
            // values.
            result.addHeader(new BasicHeader(responseHeaders.name(i), responseHeaders.value(i)));
        }
        return result;
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] content = request.getBody();
        // An empty array stands in for a missing body because OkHttp's POST, PUT and PATCH need
        // one.
        if (content == null) {
            content = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), content);
    }

    @SuppressWarnings("deprecation")
    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // Legacy code: POST with the post body when one exists, otherwise the builder stays at
            // its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE carries a body only when the request has one; body() calls getBody again.
                byte[] deleteBody = request.getBody();
                if (deleteBody != null) {
                    builder.delete(body(request));
                } else {
                    builder.delete();
                }
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent with no body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // Any other method code fails here, before a call is made.
                throw new IllegalStateException("Unknown method type.");
        }
    }
}
