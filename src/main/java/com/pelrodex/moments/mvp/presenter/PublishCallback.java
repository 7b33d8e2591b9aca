package com.pelrodex.moments.mvp.presenter;

/**
 * How a publish ends: onPublishResult for a sent post (true) or a failed send (false),
 * onPublishFailed when the server refuses it with a code (10001: no bound phone) and a message.
 */
public interface PublishCallback {
    void onPublishResult(boolean success);

    void onPublishFailed(int code, String message);
}
