/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package com.anythink.core.common;

import java.util.HashMap;
import java.util.Map;

public class AdManagerRegistry {
    private static final AdManagerRegistry instance = new AdManagerRegistry();
    private final Map<String, BaseAdManager> managers = new HashMap<>();

    public static AdManagerRegistry getInstance() {
        return instance;
    }

    public synchronized BaseAdManager get(String placementId) {
        return managers.get(placementId);
    }

    public synchronized void put(String placementId, BaseAdManager manager) {
        managers.put(placementId, manager);
    }
}
