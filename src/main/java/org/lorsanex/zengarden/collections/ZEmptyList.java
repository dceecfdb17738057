/*
 * An always-empty, unmodifiable ZList that keeps only its element class for getElementClass. add
 * throws UnsupportedOperationException, get and set throw ArrayIndexOutOfBoundsException, and
 * remove(T), indexOf and lastIndexOf report not found.
 */
package org.lorsanex.zengarden.collections;

import java.util.Iterator;

public class ZEmptyList<T> implements ZList<T> {
    private final Class<T> cls;
    /**
     * One iterator is shared by all iterator() calls; it holds no position, so every caller sees
     * the same empty pass.
     */
    private final Iterator<T> iterator = new EmptyIterator<>();
    
    public ZEmptyList(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public Class<T> getElementClass() {
        return cls;
    }
    
    @Override
    public boolean add(T value) {
        throw new UnsupportedOperationException("Cannot add to an empty list");
    }

    @Override
    public boolean remove(T value) {
        // Returns false instead of throwing, unlike remove(int), which throws.
        return false;
    }

    @Override
    public int size() {
        return 0;
    }

    /**
     * Clearing an empty list has nothing to do, so this does not throw.
     */
    @Override
    public void clear() {}

    @Override
    public Iterator<T> iterator() {
        return iterator;
    }

    @Override
    public boolean add(int index, T value) {
        throw new UnsupportedOperationException("Cannot add to an empty list");
    }

    @Override
    public T remove(int index) {
        throw new UnsupportedOperationException("Cannot remove from an empty list");
    }

    @Override
    public T get(int index) {
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public T set(int index, T value) {
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public int indexOf(T value) {
        return -1;
    }

    @Override
    public int lastIndexOf(T value) {
        return -1;
    }

    private static class EmptyIterator<T> implements Iterator<T> {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            // This throws IndexOutOfBoundsException, not NoSuchElementException.
            throw new IndexOutOfBoundsException("Empty list!");
        }

        @Override
        public void remove() {}
    }
}
