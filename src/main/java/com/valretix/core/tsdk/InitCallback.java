/*
 * Reports the result of starting an SDK: success, or an error code with a message.
 */
package com.valretix.core.tsdk;

public interface InitCallback {
    void onSuccess();

    void onError(int code, String errorMsg);
}
