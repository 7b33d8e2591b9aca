package com.pelrodex.user.transition;

import java.util.HashMap;
import java.util.Map;

/**
 * Views of a list kept by position, for the shared-element return transition.
 */
public class ViewCache<K, V> {
    private final Map<K, V> views = new HashMap<>();

    public V get(K key) {
        return views.get(key);
    }
}
