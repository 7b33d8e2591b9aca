/*
 * Holds a feed request's block id and ad count, set once in the constructor.
 */
package com.valretix.ads.api;

public class FeedAdParams {
    private final String blockId;
    private final int adCount;

    public FeedAdParams(String blockId, int adCount) {
        this.blockId = blockId;
        this.adCount = adCount;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getAdCount() {
        return adCount;
    }
}
