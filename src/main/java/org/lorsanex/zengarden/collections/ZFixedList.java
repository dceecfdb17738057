/*
 * Wraps an array as a ZList of fixed size. The constructor keeps the array reference without
 * copying it, so set writes into the caller's array and the caller's own writes show through. add,
 * remove and clear throw UnsupportedOperationException, but set is allowed. Searches go through
 * ZArrays and iteration walks the array.
 */
package org.lorsanex.zengarden.collections;

import java.util.Iterator;

import org.lorsanex.zengarden.util.ZArrays;

public class ZFixedList<T> implements ZList<T> {
    private final T[] contents;
    
    public ZFixedList(T[] contents) {
        this.contents = contents;
    }
    
    @Override
    public boolean add(int index, T value) {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public T remove(int index) {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public T get(int index) {
        return contents[index];
    }

    @Override
    public T set(int index, T value) {
        // The old value is read before it is overwritten, so the previous contents can be
        // returned.
        T result = contents[index];
        contents[index] = value;
        return result;
    }

    @Override
    public int indexOf(T value) {
        return ZArrays.indexOf(contents, value);
    }

    @Override
    public int lastIndexOf(T value) {
        return ZArrays.lastIndexOf(contents, value);
    }

    @Override
    public Class<T> getElementClass() {
        // Taken from the array's runtime component type; a String[] passed in gives String.class.
        return (Class<T>)contents.getClass().getComponentType();
    }

    @Override
    public boolean add(T value) {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public boolean remove(T value) {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public boolean contains(T value) {
        return indexOf(value) >= 0;
    }

    @Override
    public int size() {
        return contents.length;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public Iterator<T> iterator() {
        // A new iterator each call, so separate iterations keep separate positions.
        return new ArrayIterator();
    }
    
    private class ArrayIterator implements Iterator<T> {
        private int index = 0;

        @Override
        public boolean hasNext() {
            return index < contents.length;
        }

        @Override
        public T next() {
            // Past the end this throws ArrayIndexOutOfBoundsException from the array access; there
            // is no separate bounds check.
            return contents[index++];
        }
    }
}
