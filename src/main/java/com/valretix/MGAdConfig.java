/*
 * Holds the options given to ValreTixAdSDK.init, which rejects a null or empty app key and calls
 * the init callback, and whose debug and check flags are read by init and ValreTixAdSDK.check.
 */
package com.valretix;

public class MGAdConfig {
    private String appKey;
    private ValreTixAdSDK.InitCallback initCallback;
    private boolean check;
    private boolean debug;
    private boolean allowShowPageWhenScreenLock;
    private boolean useTextureView;

    public String getAppKey() {
        return appKey;
    }

    public ValreTixAdSDK.InitCallback getInitCallback() {
        return initCallback;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        /**
         * The builder writes straight into one config, and build() returns that same object, so
         * builder calls made after build still change the built config.
         */
        private final MGAdConfig config = new MGAdConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setInitCallback(ValreTixAdSDK.InitCallback callback) {
            config.initCallback = callback;
            return this;
        }

        /**
         * check() and debug() can only turn their flag on; without the call it stays false.
         */
        public Builder check() {
            config.check = true;
            return this;
        }

        public Builder debug() {
            config.debug = true;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder useTextureView(boolean use) {
            config.useTextureView = use;
            return this;
        }

        public MGAdConfig build() {
            return config;
        }
    }
}
