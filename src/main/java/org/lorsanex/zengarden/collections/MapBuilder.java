package org.lorsanex.zengarden.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects entries through chained put calls; create gives the map built.
 */
public class MapBuilder<K, V> {
    private final Map<K, V> result = new HashMap<>();
    
    public MapBuilder<K, V> put(K key, V value) {
        result.put(key, value);
        return this;
    }
    
    public Map<K, V> create() {
        // Returns the builder's own HashMap rather than a copy, so later put calls change it.
        return result;
    }
}
