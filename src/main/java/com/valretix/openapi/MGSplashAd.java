/*
 * Public splash ad that is loaded alone or loaded and shown at once. Its callback reports ready,
 * show, click, countdown ticks, failure, skip and close.
 */
package com.valretix.openapi;

public interface MGSplashAd {
    void load();

    void loadAndShow();

    interface SplashCallback {
        void onReady();

        void onShow();

        void onClick();

        void onTick(long millisUntilFinished);

        void onFailed(int errorCode, String msg);

        void onSkip();

        void onClose();
    }
}
