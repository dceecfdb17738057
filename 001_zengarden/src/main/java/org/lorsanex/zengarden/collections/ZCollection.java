package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.BiFunction;
import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;

/**
 * Basic collection interface.
 */
public interface ZCollection<T> extends Iterable<T> {
    /**
     * Used to build typed arrays and typed result lists, so it must be the runtime class of the
     * elements.
     */
    Class<T> getElementClass();
    
    boolean add(T e);

    boolean remove(T o);

    boolean contains(T o);

    boolean addAll(Iterable<? extends T> c);

    boolean removeAll(Iterable<? extends T> c);

    boolean containsAll(Iterable<? extends T> c);

    int size();

    void clear();

    boolean isEmpty();
    
    /**
     * The returned array's component type comes from getElementClass().
     */
    T[] toArray();
    
    <U> ZCollection<U> mapLive(Class<U> type, Function<T, U> converter);
    
    <U> ZCollection<U> mapLive(Class<U> type, Function<T, U> converter, Function<U, T> backwardsConverter);
    
    <U> ZCollection<U> map(Class<U> type, Function<T, U> converter);
    
    ZCollection<T> filter(Predicate<T> predicate);
    
    <U> U reduce(BiFunction<U, T, U> reductor, U initialValue);
}
