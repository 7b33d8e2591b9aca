package app.base.util.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that keeps its keys in the order they were first put.
 */
public class ListMap<K, V> extends LinkedHashMap<K, V> {
    /** The keys in insertion order. */
    public List<K> keys() {
        return new ArrayList<>(keySet());
    }
}
