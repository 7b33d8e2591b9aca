/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: it delivers no ad, so every load answers "no fill".
 * Its classes keep the short names the callers use. */
package com.calsator.libs.open;

import android.view.View;

/** Callbacks of a native ad view. */
public interface AdListener {
    void onAdReady();

    void onAdClick();

    void onAdClose();

    void onRenderFail(int code, String message);

    void onAdViewed(View adView);
}
