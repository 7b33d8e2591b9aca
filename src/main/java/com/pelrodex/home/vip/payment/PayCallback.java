package com.pelrodex.home.vip.payment;

/**
 * Where a payment handler reads its order ("we_pay" or "ali_pay") and reports its state: 10001 no
 * WeChat client, 10002 cancelled, 10003 paid (to be confirmed by the server), 11001 unknown type.
 */
public interface PayCallback {
    Object get(String key);

    void set(String key, int payState);
}
