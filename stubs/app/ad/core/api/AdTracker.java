/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package app.ad.core.api;

import android.util.Log;

public class AdTracker {
    public static void track(String placementId, String action, String api, String call, String extra) {
        Log.d("AdTracker", placementId + " " + action + " " + api + " " + call + " " + extra);
    }
}
