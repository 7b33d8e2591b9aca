/* Stand-in for the Pangle (Toutiao) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder appName(String appName) { return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
