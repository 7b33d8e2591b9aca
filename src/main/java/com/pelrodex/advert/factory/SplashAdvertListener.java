package com.pelrodex.advert.factory;

/**
 * Callbacks of a splash advert, whichever source shows it.
 */
public interface SplashAdvertListener {
    void onAdSuccess();

    void onAdError();

    void onSplashClick();

    void onSplashEnd();

    void onSplashSkip();
}
