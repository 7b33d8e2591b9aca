/*
 * Holds the interstitial listeners: the load callbacks carry the block id, but the display and
 * error callbacks do not.
 */
package com.valretix;

public class ValretixInterstitialAd {
    public interface AdLoadListener {
        void onAdLoaded(String blockId);

        void onAdLoadFailed(String blockId, int errorCode, String msg);
    }

    public interface AdInteractionListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdDismissed();

        void onAdError(int errorCode, String msg);
    }
}
