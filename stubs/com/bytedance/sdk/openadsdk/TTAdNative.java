/* Stand-in for the Pangle (Toutiao) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    static final int NO_FILL = 20001;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    /**
     * Each load here ignores its slot and posts onError(NO_FILL, "no fill") on the main looper, so
     * success callbacks never run; Pangle fetches an ad and can deliver one.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(() -> listener.onError(NO_FILL, "no fill"));
    }
}
