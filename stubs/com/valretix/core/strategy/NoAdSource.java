/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.strategy;

import com.valretix.ads.api.AdError;

public class NoAdSource {
    public static final int CODE = 4006;

    public static String message(String blockId) {
        return "no ad source configured for block " + blockId;
    }

    public static AdError error(String blockId) {
        return new AdError(CODE, message(blockId));
    }
}
