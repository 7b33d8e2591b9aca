/*
 * Public interstitial ad that loads, reports its validity, shows and is released. Its callback
 * reports load and show results with error codes, clicks and closing.
 */
package com.valretix.openapi;

public interface MGInterstitialAd {
    boolean isValid();

    void load();

    void release();

    void show();

    interface InterstitialCallback {
        void onLoaded();

        void onLoadFailed(int errorCode, String msg);

        void onShow();

        void onShowFailed(int errorCode, String msg);

        void onClick();

        void onClose();
    }
}
