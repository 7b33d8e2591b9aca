/*
 * A single shared entry point that creates the public ad objects: splash ads bound to an activity,
 * container, skip view and callback, and native ads for an AdSlot. Each call makes a new object,
 * and the creator itself holds no state.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.openapi.ad.MGNativeImpl;
import com.valretix.openapi.ad.MGSplashImpl;

/** Makes the ad objects of the SDK. */
public class MGAds {
    private static final MGAds creator = new MGAds();

    public static MGAds creator() {
        return creator;
    }

    public MGSplashAd splashObtain(Activity activity, String blockId, ViewGroup container, View skipView, MGSplashAd.SplashCallback callback) {
        return new MGSplashImpl(activity, blockId, container, skipView, callback);
    }

    public MGNativeAd nativeAdObtain(Activity activity, AdSlot adSlot, MGNativeAd.NativeAdLoadCallback callback) {
        return new MGNativeImpl(activity, adSlot, callback);
    }
}
