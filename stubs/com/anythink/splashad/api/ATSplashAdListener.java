/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    void onAdLoaded();
    void onNoAdError(AdError adError);
    void onAdShow(ATAdInfo entity);
    void onAdClick(ATAdInfo entity);
    void onAdDismiss(ATAdInfo entity);
}
