/*
 * Public rewarded video that loads, reports its validity, shows and is released. Its callback
 * reports load and play results, clicks, closing, and whether the reward was earned.
 */
package com.valretix.openapi;

public interface MGVideoAd {
    boolean isValid();

    void load();

    void release();

    void show();

    interface VideoCallback {
        void onLoaded();

        void onLoadedFailed(int code, String msg);

        void onPlay();

        void onPlayFailed(int code, String msg);

        void onClick();

        void onClose();

        void onReward(boolean rewarded);
    }
}
