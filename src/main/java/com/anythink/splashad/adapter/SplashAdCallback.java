/*
 * Events a splash adapter reports: dismissal, display, click, and whether a deeplink was used.
 */
package com.anythink.splashad.adapter;

public interface SplashAdCallback {
    void onSplashAdDismiss();

    void onSplashAdShow();

    void onSplashAdClick();

    void onDeeplinkCallback(boolean isDeeplink);
}
