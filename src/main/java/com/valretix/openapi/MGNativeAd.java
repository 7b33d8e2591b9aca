/*
 * Public native ad whose load yields a list of NativeData or an error code and message. The
 * interaction callback reports clicks, shows, and show failures with a code.
 */
package com.valretix.openapi;

import com.valretix.ads.api.NativeData;

import java.util.List;

public interface MGNativeAd {
    void load();

    interface NativeAdLoadCallback {
        void onLoaded(List<NativeData> list);

        void onLoadFailed(int errorCode, String msg);
    }

    interface NativeAdInteractCallback {
        void onClick();

        void onShow();

        void onShowFailed(int code, String msg);
    }
}
