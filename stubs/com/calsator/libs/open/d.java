/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: it delivers no ad, so every load answers "no fill".
 * Its classes keep the short names the callers use. */
package com.calsator.libs.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** An interstitial: a() loads (no fill), b() shows (nothing to show). */
public class d {
    private final e listener;

    public d(Activity activity, String appId, String posId, e listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdError(ErrorCodes.NO_FILL, "no fill"));
    }

    public void b() {
        listener.onAdError(ErrorCodes.NO_FILL, "no ad loaded");
    }
}
