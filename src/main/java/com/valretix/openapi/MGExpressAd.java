/*
 * Public template ad whose load delivers a list of ExpressNativeAdData or an error code and
 * message. A second callback reports clicks, shows and closes.
 */
package com.valretix.openapi;

import com.valretix.ads.api.ExpressNativeAdData;

import java.util.List;

public interface MGExpressAd {
    void load();

    interface ExpressAdLoadCallback {
        void onLoaded(List<ExpressNativeAdData> ads);

        void onLoadFailed(int errorCode, String msg);
    }

    interface ExpressAdInteractCallback {
        void onClick();

        void onShow();

        void onClose();
    }
}
