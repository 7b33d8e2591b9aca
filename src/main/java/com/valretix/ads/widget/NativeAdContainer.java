package com.valretix.ads.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad is bound into, so its network can watch the ad's exposure and clicks. */
public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
