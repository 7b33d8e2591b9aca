/*
 * Public banner ad that loads, shows into a view group, reports whether it is valid, and is
 * destroyed. Its callback reports load, show, click and close outcomes.
 */
package com.valretix.openapi;

import android.view.ViewGroup;

public interface MGBannerAd {
    void load();

    void show(ViewGroup viewGroup);

    void destroy();

    boolean isValid();

    interface BannerAdCallback {
        void onLoaded();

        void onLoadFailed(int errorCode, String msg);

        void onShow();

        void onShowFailed(int errorCode, String msg);

        void onClick();

        void onCLose();
    }
}
