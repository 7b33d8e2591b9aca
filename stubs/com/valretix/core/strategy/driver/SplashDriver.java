/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.strategy.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.core.strategy.NoAdSource;
import com.valretix.openapi.MGSplashAd;

public class SplashDriver {
    private static final SplashDriver instance = new SplashDriver();

    public static SplashDriver get() {
        return instance;
    }

    public void load(Activity activity, ViewGroup container, View skipView, String blockId, MGSplashAd.SplashCallback callback) {
        callback.onFailed(NoAdSource.CODE, NoAdSource.message(blockId));
    }
}
