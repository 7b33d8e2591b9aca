/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

public abstract class CustomNativeAd {
    public abstract View getAdMediaView(Object... params);

    public abstract boolean isNativeExpress();

    public abstract String getAdFrom();

    public abstract String getMainImageUrl();
}
