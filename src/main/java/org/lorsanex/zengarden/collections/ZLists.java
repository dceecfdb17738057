/*
 * List counterparts of the ZCollections helpers, returning ZList copies built as ZArrayList in
 * source iteration order.
 */
package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;

public class ZLists {
    private ZLists() {}
    
    public static <T, U> ZList<U> map(ZList<T> self, Class<U> type, Function<T, U> converter) {
        // The result is typed with the caller-given class and keeps the order of the source list.
        ZArrayList<U> result = new ZArrayList<>(type);
        for (T value : self) {
            result.add(converter.apply(value));
        }
        return result;
    }
    
    public static <T> ZList<T> filter(ZList<T> self, Predicate<T> predicate) {
        // The copy keeps the source's element class, so only matching elements are left and their
        // order is unchanged.
        ZArrayList<T> result = new ZArrayList<>(self.getElementClass());
        for (T value : self) {
            if (predicate.test(value))
                result.add(value);
        }
        return result;
    }
}
