package com.pelrodex.home.vip.bean;

/**
 * An order made by the server for a VIP purchase.
 */
public class VipBuyBean {

    /**
     * The order: its id, pay channel type (1 WeChat, 2 Alipay), the channel's pay_info and the
     * order's signature.
     */
    public static class VipBuyDetailBean {
        private String order_id;
        private String type;
        private String pay_info;
        private String signature;

        public String getOrder_id() {
            return order_id;
        }

        public String getType() {
            return type;
        }

        public String getPay_info() {
            return pay_info;
        }

        public String getSignature() {
            return signature;
        }
    }
}
