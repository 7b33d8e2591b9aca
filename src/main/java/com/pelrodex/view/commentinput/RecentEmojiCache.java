/*
 * Two string maps keyed by non-empty names. One is a plain cache with no size limit; the other is
 * a recent map kept in insertion order that holds at most two entries and drops its oldest when a
 * new key arrives.
 */
package com.pelrodex.view.commentinput;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RecentEmojiCache {
    private Map<String, String> cache = new HashMap<>();
    private int maxRecent = 2;
    private LinkedHashMap<String, String> recent = new LinkedHashMap<>();

    public String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null value is stored as an empty string, so get returns "" rather than null for such a
        // key.
        if (value == null) {
            cache.put(key, "");
        } else {
            cache.put(key, value);
        }
    }

    public String getRecent(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return recent.get(key);
    }

    public void putRecent(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (recent.containsKey(key)) {
            // For an existing key, the same value is a no-op, an empty value deletes the entry,
            // and any other value replaces it in place without moving the key to the newest
            // position.
            if(recent.get(key).equals(value)) {
                return;
            }else if(TextUtils.isEmpty(value)) {
                recent.remove(key);
                return;
            }
            recent.put(key, value);
        } else {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // Evict the oldest entry once the limit is reached
            Iterator<String> iterator = recent.keySet().iterator();
            if (iterator.hasNext()) {
                String oldKey = iterator.next();
                // Example with the limit of 2: recent holds a then b, and putRecent for c removes
                // a, leaving b and c.
                if (recent.size() >= maxRecent) {
                    recent.remove(oldKey);
                }
            }
            recent.put(key, value);
        }
    }

    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (!cache.containsKey(key)) {
            return false;
        }
        // put never stores null, so removing a present key reports true.
        return cache.remove(key) != null;
    }

    public boolean removeRecent(String recent) {
        if (TextUtils.isEmpty(recent)) {
            return false;
        }
        if (!this.recent.containsKey(recent)) {
            return false;
        }
        return this.recent.remove(recent) != null;
    }
}
