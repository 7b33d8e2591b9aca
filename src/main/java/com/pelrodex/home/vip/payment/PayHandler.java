package com.pelrodex.home.vip.payment;

import android.content.Context;

/**
 * One payment through a pay channel: start() hands the order (getPayResult) to the channel, and
 * the channel's answer comes back through setPayState.
 * <p>
 * Stand-in: the WeChat Pay and Alipay SDKs (billing services) are not part of this build, so every
 * payment answers cancelled (10002). Only a test's own call to answerForTest changes the answer.
 */
public abstract class PayHandler<R> {
    public static final int PAY_NO_CLIENT = 10001;
    public static final int PAY_CANCELLED = 10002;
    public static final int PAY_SUCCESS = 10003;

    private static int answer = PAY_CANCELLED;

    protected Context context;

    public PayHandler(Context context) {
        this.context = context;
    }

    /** For tests only: the answer the next payments give. */
    public static void answerForTest(int code) {
        answer = code;
    }

    /**
     * Sends the order to the pay channel; an order that could not be built is not sent.
     */
    public void start() {
        if (getPayResult() == null) {
            return;
        }
        setPayState(answer);
    }

    public abstract void setPayState(int state);

    public abstract R getPayResult();
}
