/* Stand-in for the Mintegral (Mobvista) ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Every load posts "no fill" when a listener is set, unlike the real SDK, which requests an
     * ad.
     */
    public void load() {
        if (listener != null) {
            final RewardVideoListener loadListener = listener;
            new Handler(Looper.getMainLooper()).post(() -> loadListener.onVideoLoadFail("no fill"));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show(String rewardId) {
        if (listener != null) {
            listener.onShowFail("no ad loaded");
        }
    }
}
