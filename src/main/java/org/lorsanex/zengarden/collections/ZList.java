package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;
import org.lorsanex.zengarden.watched.BasicWatchedList;
import org.lorsanex.zengarden.watched.WatchedList;

/**
 * Indexed ZCollection; the static factories return the empty, singleton and array-backed variants.
 */
public interface ZList<T> extends ZCollection<T> {
    public static <T> ZList<T> empty(Class<T> cls) {
        return new ZEmptyList<>(cls);
    }
    
    public static <T> ZList<T> singleton(Class<T> cls, T item) {
        return new ZSingletonList<>(cls, item);
    }
    
    public static <T> ZList<T> fixed(T[] array) {
        return new ZFixedList<>(array);
    }
    
    /**
     * Inserts a single value.
     * 
     * @param index
     * @param value 
     * @return  true if the list was modified, false otherwise
     */
    boolean add(int index, T value);
    
    /**
     * Removes the value at the specified index.
     * 
     * @param index
     * @return The original contents of the given index
     */
    T remove(int index);
    
    /**
     * Gets the value at the given index.
     * 
     * @param index
     * @return the value at the given index
     */
    T get(int index);
    
    /**
     * Sets the value at the given index.
     * 
     * @param index
     * @param value
     * @return The original contents of the given index
     */
    T set(int index, T value);
    
    /**
     * Gets the index of the first occurrence of the given value.
     * 
     * @param value
     * @return -1 if the object is not in the list, the index otherwise.
     */
    int indexOf(T value);
    
    /**
     * Gets the index of the last occurrance of the given value.
     * 
     * @param value
     * @return -1 if the object is not in the list, the index otherwise.
     */
    int lastIndexOf(T value);
    
    /**
     * Narrows the return type to ZList; the result is a new copy, not a live view.
     */
    @Override
    default <U> ZList<U> map(Class<U> type, Function<T, U> converter) {
        ZArrayList<U> result = new ZArrayList<U>(type);
        for (T value : this)
            result.add(converter.apply(value));
        return result;
    }
    
    @Override
    default ZList<T> filter(Predicate<T> predicate) {
        ZArrayList<T> result = new ZArrayList<>(getElementClass());
        for (T value : this)
            if (predicate.test(value))
                result.add(value);
        return result;
    }
    
    @Override
    default boolean contains(T value) {
        // Uses indexOf, so equality follows however the implementation's indexOf matches.
        return indexOf(value) >= 0;
    }
    
    default WatchedList<T> watch() {
        return new BasicWatchedList<>(this);
    }
    
    default T first(Predicate<T> predicate) {
        // null is returned on no match, which cannot be told apart from a matching null element.
        return first(predicate, null);
    }
    
    default T first(Predicate<T> predicate, T defaultValue) {
        for (T value : this)
            if (predicate.test(value))
                return value;
        return defaultValue;
    }
    
    default T last(Predicate<T> predicate) {
        return last(predicate, null);
    }
    
    default T last(Predicate<T> predicate, T defaultValue) {
        // Scans backwards through get(i), so the cost depends on get being cheap for the
        // implementation.
        for (int i = size() - 1; i >= 0; i--) {
            if (predicate.test(get(i)))
                return get(i);
        }
        return defaultValue;
    }
}
