package org.lorsanex.zengarden.collections;

import java.lang.reflect.Array;

import org.lorsanex.zengarden.function.BiFunction;
import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;
import org.lorsanex.zengarden.function.ToDoubleFunction;
import org.lorsanex.zengarden.function.ToIntFunction;

/**
 * Typed collection with additional functional helper methods.
 */
public interface ZCollection<T> extends Iterable<T> {
    /**
     * Gets the element class.
     * 
     * @return the class of the elements in this collection
     */
    public Class<T> getElementClass();
    
    /**
     * Adds the value. Returns true if the collection was modified, and false
     * otherwise. (Some collections may not allow duplicates)
     * 
     * @param value
     * @return true if the collection was modified
     */
    public boolean add(T value);
    
    /**
     * Removes the value. Returns true if the collection was modified, and false
     * otherwise.
     * 
     * @param value
     * @return true if the collection was modified
     */
    public boolean remove(T value);
    
    /**
     * Checks whether the collection contains the given value.
     * 
     * @param value
     * @return true if the value is contained in this collection
     */
    public boolean contains(T value);
    
    /**
     * Adds all given values. Returns true if the collection has been modified.
     * 
     * @param c
     * @return true if the collection was modified
     */
    default boolean addAll(Iterable<? extends T> c) {
        // Uses |= so every value is added even after a change has already been seen.
        boolean changed = false;
        for (T value : c)
            changed |= add(value);
        return changed;
    }
    
    /**
     * Removes all given values. Returns true if the collection has been
     * modified.
     * 
     * @param c
     * @return true if the collection was modified
     */
    default boolean removeAll(Iterable<? extends T> c) {
        boolean changed= false;
        for (T value : c)
            changed |= remove(value);
        return changed;
    }
    
    /**
     * Removes all contained values matching the given predicate.
     * 
     * @param predicate
     * @return true if any value matched the predicate
     */
    default boolean removeAll(Predicate<T> predicate) {
        // Matches are gathered first and removed afterwards, so this collection is not changed
        // while it is being iterated.
        ZList<T> toRemove = new ZArrayList<T>(getElementClass());
        for (T object : this)
            if (predicate.test(object))
                toRemove.add(object);
        
        removeAll(toRemove);
        // True when anything matched, even if a remove call reported no change.
        return !toRemove.isEmpty();
    }
    
    /**
     * Returns `true` if the collection contains all values; `false` otherwise.
     * 
     * @param c
     * @return true if all values are contained
     */
    default boolean containsAll(Iterable<? extends T> c) {
        // An empty c yields true.
        for (T value : c)
            if (!contains(value))
                return false;
        return true;
    }
    
    int size();
    void clear();
    
    default boolean isEmpty() {
        return size() == 0;
    }
    
    default T[] toArray() {
        // The array is built with getElementClass so its runtime type is T[] rather than Object[].
        T[] array = (T[])Array.newInstance(getElementClass(), size());
        int i = 0;
        for (T value : this)
            array[i++] = value;
        return array;
    }
    
    /**
     * Returns a live view; changes to this collection show through it.
     */
    default <U> ZCollection<U> mapLive(Class<U> type, Function<T, U> converter) {
        return new ZMappedCollection<>(type, this, converter);
    }
    
    default <U> ZCollection<U> mapLive(Class<U> type, Function<T, U> converter, Function<U, T> backwardsConverter) {
        return new ZMappedCollection<>(type, this, converter, backwardsConverter);
    }
    
    /**
     * Unlike mapLive, this copies into a new list once, so later changes to this collection are
     * not reflected.
     */
    default <U> ZCollection<U> map(Class<U> type, Function<T, U> converter) {
        ZArrayList<U> result = new ZArrayList<U>(type);
        for (T value : this)
            result.add(converter.apply(value));
        return result;
    }
    
    default ZCollection<T> filter(Predicate<T> predicate) {
        ZArrayList<T> result = new ZArrayList<>(getElementClass());
        for (T value : this)
            if (predicate.test(value))
                result.add(value);
        return result;
    }
    
    default <U> U reduce(BiFunction<U, T, U> reductor, U initialValue) {
        U result = initialValue;
        for (T value : this)
            result = reductor.apply(result, value);
        return result;
    }

    /**
     * Int arithmetic, so a large total wraps around silently.
     */
    default int sum(ToIntFunction<T> function) {
        int result = 0;
        for (T value : this)
            result += function.applyAsInt(value);
        return result;
    }
    
    default double sum(ToDoubleFunction<T> function) {
        double result = 0;
        for (T value : this)
            result += function.applyAsDouble(value);
        return result;
    }
    
    default int count(Predicate<T> predicate) {
        int result = 0;
        for (T value : this) {
            if (predicate.test(value))
                result++;
        }
        
        return result;
    }
    
    /**
     * Tests if this collection contains at least one instance matching the
     * given predicate.
     * 
     * @param predicate
     * @return true if any value matches the predicate
     */
    default boolean has(Predicate<T> predicate) {
        for (T value : this) {
            if (predicate.test(value))
                return true;
        }
        
        return false;
    }
    
    /**
     * Ignores each add result, unlike the Iterable overload.
     */
    default void addAll(T ... values) {
        for (T value : values)
            add(value);
    }
}
