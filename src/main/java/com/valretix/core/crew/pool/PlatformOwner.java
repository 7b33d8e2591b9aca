/*
 * Pairs a media block with one platform and a ready flag; the pool keys the pairing by the
 * platform's unique id.
 */
package com.valretix.core.crew.pool;

import com.valretix.platform.base.BasicPlatform;

/** A platform serving a media block, and whether it holds a loaded ad. */
public class PlatformOwner {
    private final String mediaBlockId;
    private final BasicPlatform platform;
    /**
     * Starts false. Theater sets it in sitDown and clears it in consumedOnly or showFailed.
     */
    boolean ready;

    public PlatformOwner(String mediaBlockId, BasicPlatform platform) {
        this.mediaBlockId = mediaBlockId;
        this.platform = platform;
    }

    public String getMediaBlockId() {
        return mediaBlockId;
    }

    public BasicPlatform getPlatform() {
        return platform;
    }

    /**
     * Read from the platform on each call, so two owners of one platform share a key and replace
     * each other in the pool.
     */
    public String getUniqueKey() {
        return platform.getUniqueId();
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
