package com.pelrodex.base.http;

/**
 * A call to the app server: a method name (sent as api=) and form parameters, posted to a base URL.
 */
public interface ApiRequest {
    void setBaseUrl(String baseUrl);

    void setMethod(String method);

    void addParam(String key, String value);

    void enqueue(HttpCallback callback);
}
