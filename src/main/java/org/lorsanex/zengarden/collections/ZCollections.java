/*
 * Static helpers that walk a source collection in iteration order. map and filter copy the results
 * into a new ZArrayList, so later changes to the source do not reach them, and reduce folds the
 * elements into a single value.
 */
package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.BiFunction;
import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;

public class ZCollections {
    private ZCollections() {}
    
    public static <T, U> ZCollection<U> map(ZCollection<T> self, Class<U> type, Function<T, U> converter) {
        ZArrayList<U> result = new ZArrayList<>(type);
        for (T value : self) {
            result.add(converter.apply(value));
        }
        return result;
    }
    
    public static <T> ZCollection<T> filter(ZCollection<T> self, Predicate<T> predicate) {
        // The element class comes from the source, so the filtered copy keeps the source's element
        // type.
        ZArrayList<T> result = new ZArrayList<>(self.getElementClass());
        for (T value : self) {
            if (predicate.test(value))
                result.add(value);
        }
        return result;
    }
    
    public static <T, U> U reduce(ZCollection<T> self, BiFunction<U, T, U> reductor, U initialValue) {
        // An empty collection returns initialValue unchanged; for example, summing 1, 2 and 3 from
        // 0 goes 1, 3, 6.
        U result = initialValue;
        for (T value : self)
            result = reductor.apply(result, value);
        
        return result;
    }
}
