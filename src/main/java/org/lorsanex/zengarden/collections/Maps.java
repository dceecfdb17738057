/*
 * Static helpers that build a HashMap keyed by applying an indexer to each value, either from an
 * array or from an Iterable. On a duplicate key, put overwrites, so the later value wins; for
 * example, indexing "ab" and "ac" by first letter leaves "a" mapped to "ac".
 */
package org.lorsanex.zengarden.collections;

import java.util.HashMap;
import java.util.Map;

import org.lorsanex.zengarden.function.Function;

public class Maps {
    private Maps() {}
    
    public static <K, V> MapBuilder<K, V> build() {
        return new MapBuilder<>();
    }
    
    public static <K, V> Map<K, V> index(V[] values, Function<V, K> indexer) {
        Map<K, V> result = new HashMap<K, V>();
        for (V value : values)
            result.put(indexer.apply(value), value);
        
        return result;
    }
    
    public static <K, V> Map<K, V> index(Iterable<V> values, Function<V, K> indexer) {
        Map<K, V> result = new HashMap<K, V>();
        for (V value : values)
            result.put(indexer.apply(value), value);
        
        return result;
    }
}
