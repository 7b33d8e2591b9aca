/* Stand-in for the Kuaishou ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class KsLoadManager {
    private static final int NO_FILL = 40003;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    /**
     * Ignores the scene and sends no request; onError runs on a later pass of the main looper,
     * after this method has returned.
     */
    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }
}
