package com.pelrodex.home.vip.pay.impl;

import android.content.Context;

import com.pelrodex.home.vip.payment.PayHandler;

/**
 * Alipay: the order is the server's pay_info string. Stand-in for the Alipay SDK (see PayHandler).
 */
public abstract class AliPayProvider extends PayHandler<String> {
    public AliPayProvider(Context context) {
        super(context);
    }
}
