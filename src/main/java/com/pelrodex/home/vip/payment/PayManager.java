/*
 * Sets up payment and starts a payment of a given type. init reads two keys from the application's
 * manifest metadata into PayConfig. startPay asks PayFactory for a handler, 1 or 2, whose state
 * writes and result reads go through a replaceable PayCallback store under the key "we_pay" or
 * "ali_pay". Until setPayStore installs another store, the default one returns null for every key
 * and ignores every write, so the store must be set before startPay for states and results to be
 * kept.
 */
package com.pelrodex.home.vip.payment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.home.vip.pay.impl.AliPayProvider;
import com.pelrodex.home.vip.pay.impl.WePay;

public final class PayManager {
    public static String wePayClass = ".pay.WePay";

    /**
     * 当前支付回调
     */
    private static PayHandler currentHandler;

    /**
     * 初始化支付
     *
     * @param context Context
     */
    public static void init(Context context) {
        try {
            // Built from ScreenshotUtils.getPackageName with ".pay.WePay" appended.
            wePayClass = ScreenshotUtils.getPackageName() + ".pay.WePay";
            // 支付配置
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String wePayKey = String.valueOf(info.metaData.get("we_pay_key"));
            // Every occurrence of the text "ali" is removed from the metadata value before it is
            // stored.
            String aliPayKey = String.valueOf(info.metaData.get("ali_pay_key")).replace("ali", "");

            PayConfig.aliPayKey = aliPayKey;
            PayConfig.wePayKey = wePayKey;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, PayConfig keeps its earlier values.
            e.printStackTrace();
        }
    }

    /**
     * 开始支付
     *
     * @param activity       Activity
     * @param actionType ActionType
     */
    public static void startPay(Context activity, int actionType) {
        // Each call replaces the previous handler held in this static field.
        currentHandler = PayFactory.create(activity, actionType);
        // 开始支付
        if (currentHandler != null) {
            currentHandler.start();
        } else {// 支付类型出错
            // A null handler only comes from a type other than 1 or 2, so the key chosen here is
            // "ali_pay"; for example type 3 stores state 11001 under "ali_pay".
            payStore.set(actionType == 1 ? "we_pay" : "ali_pay", 11001);
        }
    }


    /**
     * 支付回调工厂
     */
    private static class PayFactory {
        /**
         * Type 2 gives an AliPayProvider subclass, type 1 a WePay subclass, any other value null.
         */
        public static PayHandler create(Context context, int actionType) {
            switch (actionType) {
                case 2:// 支付宝支付
                    return new AliPayProvider(context) {
                        @Override
                        public void setPayState(int state) {
                            payStore.set("ali_pay", state);
                        }

                        @Override
                        public String getPayResult() {
                            Object result = payStore.get("ali_pay");
                            // Returns the stored value only when it is a String; a missing value
                            // or one of another type gives null.
                            return result != null && result instanceof String ? (String) result : null;
                        }
                    };
                case 1:// 微信支付
                    return new WePay(context) {
                        @Override
                        public void setPayState(int state) {
                            payStore.set("we_pay", state);
                        }

                        @Override
                        public WePayResult getPayResult() {
                            Object result = payStore.get("we_pay");
                            // Returns the stored value only when it is a WePayResult; anything
                            // else, including nothing stored, gives null.
                            return result != null && result instanceof WePayResult ? (WePayResult) result : null;
                        }
                    };
                default:
                    return null;
            }
        }
    }

    /**
     * 支付结果存储
     */
    private static PayCallback payStore = new PayCallback() {
        @Override
        public Object get(String key) {
            return null;
        }

        @Override
        public void set(String key, int payState) {

        }
    };

    /**
     * 设置保存支付的方式
     *
     * @param callback 缓存支付回调
     */
    public static void setPayStore(PayCallback callback) {
        // The handlers' overrides read payStore at call time, so a store set here also applies to
        // handlers created earlier.
        payStore = callback;
    }
}
