/*
 * Holds platform owners per ad type: getInstance lazily creates one pool per type, and theaters
 * put, look up and remove owners by unique key. Every method locks the pool it is called on, or
 * the class for getInstance, and ownersOf hands out a copy.
 */
package com.valretix.core.crew.pool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The platforms of one ad type, by unique key, in the order they were added. */
public class PlatformPool {
    private static final Map<Integer, PlatformPool> pools = new HashMap<>();
    /**
     * Keeps insertion order, which show and standBy rely on; putting an existing key again
     * replaces the entry but keeps its place.
     */
    private final Map<String, PlatformOwner> owners = new LinkedHashMap<>();

    public static synchronized PlatformPool getInstance(int adType) {
        PlatformPool pool = pools.get(adType);
        if (pool == null) {
            pool = new PlatformPool();
            pools.put(adType, pool);
        }
        return pool;
    }

    public synchronized void put(PlatformOwner owner) {
        owners.put(owner.getUniqueKey(), owner);
    }

    public synchronized PlatformOwner get(String uniqueKey) {
        return owners.get(uniqueKey);
    }

    public synchronized PlatformOwner remove(String uniqueKey) {
        return owners.remove(uniqueKey);
    }

    public synchronized List<PlatformOwner> ownersOf(String mediaBlockId) {
        // Builds a fresh list on each call by scanning every owner.
        List<PlatformOwner> list = new ArrayList<>();
        for (PlatformOwner owner : owners.values()) {
            if (owner.getMediaBlockId().equals(mediaBlockId)) {
                list.add(owner);
            }
        }
        return list;
    }

    public synchronized void releaseAll(String mediaBlockId) {
        // Iterating the copy from ownersOf lets entries be removed from the map without a
        // ConcurrentModificationException.
        for (PlatformOwner owner : ownersOf(mediaBlockId)) {
            owners.remove(owner.getUniqueKey());
        }
    }
}
