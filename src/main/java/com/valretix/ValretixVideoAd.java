/*
 * One listener for a video ad's whole life: the load callbacks carry no block id, while the
 * others, the reward flag included, do.
 */
package com.valretix;

public class ValretixVideoAd {
    public interface AdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String msg);

        void onAdDisplayed(String blockId);

        void onAdClicked(String blockId);

        void onAdDismissed(String blockId);

        void onAdError(String blockId, int code, String msg);

        void onReward(String blockId, boolean rewarded);
    }
}
