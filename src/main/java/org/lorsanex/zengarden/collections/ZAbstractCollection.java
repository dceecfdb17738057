/*
 * Supplies bulk add, remove and contains checks, the emptiness test, array conversion and map,
 * filter and reduce on top of the add, remove, contains, size, iteration and getElementClass that
 * subclasses provide. The bulk methods walk the whole argument, and mapLive wraps this collection
 * in a ZMappedCollection. map, filter and reduce hand off to ZCollections, which builds new
 * ZArrayList results.
 */
package org.lorsanex.zengarden.collections;

import java.lang.reflect.Array;

import org.lorsanex.zengarden.function.BiFunction;
import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;

public abstract class ZAbstractCollection<T> implements ZCollection<T> {
    @Override
    public boolean addAll(Iterable<? extends T> c) {
        boolean changed = false;
        for (T value : c) {
            // The non-short-circuit |= makes sure every element is added even after one call has
            // reported a change; using || would skip the later adds.
            changed |= add(value);
        }
        return changed;
    }
    
    @Override
    public boolean removeAll(Iterable<? extends T> c) {
        boolean changed = false;
        for (T value : c) {
            // The |= runs remove for every element, and the result is true if any single removal
            // changed the collection.
            changed |= remove(value);
        }
        return changed;
    }

    @Override
    public boolean containsAll(Iterable<? extends T> c) {
        for (T value : c) {
            // Stops at the first element that is missing; an empty argument yields true.
            if (!contains(value))
                return false;
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public T[] toArray() {
        // The array is created from getElementClass, so its runtime component type matches the
        // elements. It is filled in iteration order, so iteration must yield exactly size()
        // elements, or an index overflows or trailing slots stay null.
        T[] array = (T[])Array.newInstance(getElementClass(), size());
        int i = 0;
        for (T value : this)
            array[i++] = value;
        return array;
    }
    
    @Override
    public <U> ZCollection<U> mapLive(Class<U> type, Function<T, U> converter) {
        return new ZMappedCollection<>(type, this, converter);
    }
    
    @Override
    public <U> ZCollection<U> mapLive(Class<U> type, Function<T, U> converter, Function<U, T> backwardsConverter) {
        return new ZMappedCollection<>(type, this, converter, backwardsConverter);
    }
    
    @Override
    public <U> ZCollection<U> map(Class<U> type, Function<T, U> converter) {
        return ZCollections.map(this, type, converter);
    }
    
    @Override
    public ZCollection<T> filter(Predicate<T> predicate) {
        return ZCollections.filter(this, predicate);
    }
    
    @Override
    public <U> U reduce(BiFunction<U, T, U> reductor, U initialValue) {
        return ZCollections.reduce(this, reductor, initialValue);
    }
}
