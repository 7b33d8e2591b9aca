/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {
    View createView(Context context, int networkFirmId);
    void renderAdView(View view, T ad);
}
