package com.pelrodex.home.vip.pay.impl;

import android.content.Context;

import com.pelrodex.home.vip.payment.PayHandler;

/**
 * WeChat Pay: the order is the pay request built from the server's pay_info. Stand-in for the
 * WeChat Pay SDK call (see PayHandler).
 */
public abstract class WePay extends PayHandler<WePay.WePayResult> {
    public WePay(Context context) {
        super(context);
    }

    /** The fields of a WeChat pay request. */
    public static class WePayResult {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
