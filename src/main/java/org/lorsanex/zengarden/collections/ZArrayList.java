/*
 * Forwards each ZAbstractList operation one-to-one to the inner ArrayList, so indexes, bounds
 * checks and exceptions are ArrayList's own.
 */
package org.lorsanex.zengarden.collections;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Growable list backed by a java.util.ArrayList; elements compare by equals.
 */
public class ZArrayList<T> extends ZAbstractList<T> {
    /**
     * Erasure leaves T unknown at run time, so the element type is passed in and kept here.
     */
    private final Class<T> elementClass;
    private final ArrayList<T> contents = new ArrayList<>();
    
    public ZArrayList(Class<T> elementClass) {
        this.elementClass = elementClass;
    }

    @Override
    public Class<T> getElementClass() {
        return elementClass;
    }

    @Override
    public boolean add(T value) {
        return contents.add(value);
    }

    @Override
    public boolean add(int index, T value) {
        contents.add(index, value);
        // ArrayList.add(index, value) returns nothing and throws for an index below 0 or above
        // size, so reaching here means the insert happened.
        return true;
    }

    @Override
    public boolean remove(T value) {
        // Removes only the first element equal to value; false when none matches.
        return contents.remove(value);
    }

    @Override
    public T remove(int index) {
        // The int argument picks ArrayList.remove(int), which returns the element that was at
        // index.
        return contents.remove(index);
    }

    @Override
    public T get(int index) {
        return contents.get(index);
    }

    @Override
    public T set(int index, T value) {
        return contents.set(index, value);
    }

    @Override
    public int indexOf(T value) {
        return contents.indexOf(value);
    }

    @Override
    public int lastIndexOf(T value) {
        return contents.lastIndexOf(value);
    }

    @Override
    public int size() {
        return contents.size();
    }

    @Override
    public void clear() {
        contents.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return contents.iterator();
    }
}
