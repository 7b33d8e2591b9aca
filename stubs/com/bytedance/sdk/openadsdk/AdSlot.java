/* Stand-in for the Pangle (Toutiao) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    /**
     * Setters here drop their values and build gives an empty slot, unlike Pangle's, which keeps
     * them.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setNativeAdType(int type) { return this; }
        public AdSlot build() { return new AdSlot(); }
    }
}
