package org.lorsanex.zengarden.collections;

import java.util.Iterator;

public class ZEmptyList<T> extends ZAbstractList<T> {
    private final Class<T> cls;
    /**
     * One shared iterator is enough because it holds no position and never yields anything.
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

    /**
     * Removing is a harmless no-op reporting no change, while adding throws.
     */
    @Override
    public boolean remove(T value) {
        return false;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void clear() { }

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
    public int lastIndexOf(T o) {
        return -1;
    }
    
    private static class EmptyIterator<T> implements Iterator<T> {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            // Throws the standard IndexOutOfBoundsException rather than NoSuchElementException.
            throw new IndexOutOfBoundsException("Empty list!");
        }

        @Override
        public void remove() { }
    }
}
