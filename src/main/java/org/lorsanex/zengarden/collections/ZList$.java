/*
 * Static entry points: factories for empty and fixed-array lists, plus raw-typed forwarders to a
 * list's own filter and map.
 */
package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;

public abstract class ZList$<T> implements ZCollection<T> {
    public static <T> ZList<T> empty(Class<T> cls) {
        return new ZEmptyList<>(cls);
    }
    
    public static <T> ZList<T> fixed(T[] array) {
        return new ZFixedList<>(array);
    }
    
    /**
     * Raw types make this call unchecked, and it uses whatever filter the given list overrides.
     */
    public static ZCollection filter(ZList list, Predicate predicate) {
        return list.filter(predicate);
    }
    
    public static ZCollection map(ZList list, Class c, Function function) {
        return list.map(c, function);
    }
}
