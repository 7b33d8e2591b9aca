/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.strategy;

import android.app.Activity;

import com.valretix.ValretixVideoAd;

import java.util.HashMap;
import java.util.Map;

public class VideoAdStrategy {
    private static final VideoAdStrategy instance = new VideoAdStrategy();
    private final Map<String, ValretixVideoAd.AdListener> listeners = new HashMap<>();

    public static VideoAdStrategy get() {
        return instance;
    }

    public boolean isReady(String blockId) {
        return false;
    }

    public void init(Activity activity, String blockId, ValretixVideoAd.AdListener listener) {
        listeners.put(blockId, listener);
        listener.onAdLoadFailed(NoAdSource.CODE, NoAdSource.message(blockId));
    }

    public void show(Activity activity, String blockId) {
        ValretixVideoAd.AdListener listener = listeners.get(blockId);
        if (listener != null) {
            listener.onAdError(blockId, NoAdSource.CODE, NoAdSource.message(blockId));
        }
    }

    public void release(String blockId) {
        listeners.remove(blockId);
    }
}
