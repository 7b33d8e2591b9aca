package com.pelrodex.base.http;

import okhttp3.Response;

/**
 * Result of an ApiRequest, called on the HTTP client's thread.
 */
public interface HttpCallback {
    void onSuccess(Response response);

    void onFailure(int statusCode, String responseDesc);
}
