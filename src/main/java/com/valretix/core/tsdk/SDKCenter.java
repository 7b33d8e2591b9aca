/*
 * Process-wide registry holding one IPlatformSDKManager per canonical class name. register stores
 * the first instance of each class and hands that stored instance back to every later caller of
 * the same class, which is how duplicate managers find their canonical peer.
 */
package com.valretix.core.tsdk;

import java.util.HashMap;
import java.util.Map;

public class SDKCenter {

    private SDKCenter() {

    }

    private static class SDKCenterHolder {
        private static SDKCenter instance = new SDKCenter();
    }

    /**
     * Two instances of the same subclass share one key, so only the first is ever stored.
     */
    private Map<String, IPlatformSDKManager> sdks = new HashMap<>();

    public static SDKCenter getInstance() {
        return SDKCenterHolder.instance;
    }

    public synchronized IPlatformSDKManager register(IPlatformSDKManager sdk) {
        if (!sdks.containsKey(sdk.getClass().getCanonicalName())) {
            synchronized (this) {
                if (!sdks.containsKey(sdk.getClass().getCanonicalName())) {
                    sdks.put(sdk.getClass().getCanonicalName(), sdk);
                } else {
                    return sdks.get(sdk.getClass().getCanonicalName());
                }
            }
        } else {
            return sdks.get(sdk.getClass().getCanonicalName());
        }

        return sdk;
    }

}
