/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: it delivers no ad, so every load answers "no fill".
 * Its classes keep the short names the callers use. */
package com.calsator.libs.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** A banner: a() loads (no fill), a(container) shows nothing. */
public class b_2 {
    private final c_2 listener;

    public b_2(Activity activity, String appId, String posId, c_2 listener, boolean noCloseButton, a_2 options) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdError(ErrorCodes.NO_FILL, "no fill"));
    }

    public void a(ViewGroup container) {
    }
}
