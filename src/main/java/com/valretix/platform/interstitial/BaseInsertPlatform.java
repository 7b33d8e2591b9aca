/*
 * Adds the interstitial steps to BasicPlatform, along with a status code looked up by media block
 * id.
 */
package com.valretix.platform.interstitial;

import com.valretix.platform.base.BasicPlatform;

/** An interstitial network: preload, then show. */
public abstract class BaseInsertPlatform extends BasicPlatform {
    public abstract void preload();

    public abstract void show();

    public abstract int getStatusCode(String ourBlockId);
}
