package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;
import org.lorsanex.zengarden.watched.WatchedList;

/**
 * Basic list interface
 * Keeps strict order.
 */
public interface ZList<T> extends ZCollection<T> {
    /**
     * The index is a position in the current order, which lists keep strictly.
     */
    boolean add(int index, T value);

    T remove(int i);

    T get(int index);

    T set(int index, T value);

    /**
     * Returns a negative value when absent; contains relies on that.
     */
    int indexOf(T o);

    int lastIndexOf(T o);
    
    <U> ZList<U> map(Class<U> type, Function<T, U> converter);
    
    ZList<T> filter(Predicate<T> predicate);
    
    /**
     * Wraps this list so changes can be observed.
     */
    WatchedList<T> watch();
    
    T first(Predicate<T> predicate);
    
    /**
     * Returns null when nothing matches.
     */
    T last(Predicate<T> predicate);
}
