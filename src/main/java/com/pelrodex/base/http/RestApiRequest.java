/*
 * Builds one OkHttp form POST per enqueue from the base URL, an optional api field and the added
 * parameters in insertion order, then reports through HttpCallback: a 2xx response goes to
 * onSuccess, any other status to onFailure with its code, and a bad URL or I/O failure to
 * onFailure with -1. Set the base URL before enqueue.
 */
package com.pelrodex.base.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ApiRequest over OkHttp: a form POST of api=&lt;method&gt; and the parameters.
 */
public class RestApiRequest implements ApiRequest {
    /**
     * One client for all requests, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String baseUrl;
    private String method;
    /**
     * Keeps the order params were added; adding a key again keeps its first place with the new
     * value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void addParam(String key, String value) {
        // Null becomes an empty string, since FormBody.Builder rejects null values.
        params.put(key, value == null ? "" : value);
    }

    @Override
    public void enqueue(final HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (method != null) {
            body.add("api", method);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request;
        try {
            // A base URL OkHttp cannot parse throws here; that is reported as failure -1 and
            // nothing is sent.
            request = new Request.Builder().url(baseUrl).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // The callback gets the open response and must close it.
                    callback.onSuccess(response);
                } else {
                    // Closed here since the body is not passed on; code and message stay readable
                    // after closing.
                    response.close();
                    callback.onFailure(response.code(), response.message());
                }
            }
        });
    }
}
