/*
 * Adds the video preload and show steps to BasicPlatform, along with a status code and the
 * permissions the network asks for.
 */
package com.valretix.platform.video;

import com.valretix.platform.base.BasicPlatform;

/** A rewarded-video network: preload, then show. */
public abstract class BaseVideoPlatform extends BasicPlatform {
    public abstract void preload();

    public abstract void show();

    public abstract int getStatusCode();

    public abstract String[] requiredPermission();
}
