/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package com.anythink.core.common;

import android.content.Context;

public abstract class BaseAdManager {
    protected Context context;
    protected final String placementId;

    protected BaseAdManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void refreshContext(Context context) {
        this.context = context;
    }
}
