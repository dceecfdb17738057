package org.lorsanex.zengarden.collections;

import java.util.Iterator;

import org.lorsanex.zengarden.util.ZArrays;

/**
 * Fixed length backed directly by the given array, so writes through set() and outside changes to
 * the array are both visible.
 */
public class ZFixedList<T> extends ZAbstractList<T> {
    private final T[] contents;
    
    public ZFixedList(T[] contents) {
        // The array is stored as given, not copied.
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

    /**
     * Elements can still be replaced in place; only the size is fixed.
     */
    @Override
    public T set(int index, T value) {
        T result = contents[index];
        contents[index] = value;
        return result;
    }

    @Override
    public int indexOf(T value) {
        return ZArrays.indexOf(contents, value);
    }

    @Override
    public int lastIndexOf(T o) {
        return ZArrays.lastIndexOf(contents, o);
    }

    @Override
    public Class<T> getElementClass() {
        // Derived from the array's runtime type, so a String[] gives String even if T is declared
        // wider.
        return (Class<T>)contents.getClass().getComponentType();
    }

    @Override
    public boolean add(T e) {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public boolean remove(T o) {
        throw new UnsupportedOperationException("Cannot modify a fixed list");
    }

    @Override
    public boolean contains(T o) {
        return indexOf(o) >= 0;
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
        return new ArrayIterator();
    }
    
    private class ArrayIterator implements Iterator<T> {
        private int index = 0;
        
        @Override
        public boolean hasNext() {
            // Reads the live array length on every call, giving each iterator its own position.
            return index < contents.length;
        }

        @Override
        public T next() {
            return contents[index++];
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot remove from a fixed list");
        }
    }
}
