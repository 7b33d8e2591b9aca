/*
 * Holds the banner listeners: one for load results and one for display events, each callback keyed
 * by the app's block id.
 */
package com.valretix;

public class ValretixBannerAd {
    public interface AdLoadListener {
        void onAdLoaded(String blockId);

        void onAdLoadFailed(String blockId, int errorCode, String errorMsg);
    }

    public interface AdInteractionListener {
        void onAdError(String blockId, int errorCode, String errorMsg);

        void onAdDisplay(String blockId);

        void onAdClose(String blockId);

        void onAdClicked(String blockId);
    }
}
