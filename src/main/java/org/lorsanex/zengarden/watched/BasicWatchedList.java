/*
 * Decorator over a ZList: reads pass straight through, and each mutating call changes the wrapped
 * list first and only then notifies the listeners, so a listener that reads the list sees the
 * state after the change. Removal by value and the iterator's remove both go through remove(int),
 * and clear reports each element itself, so listeners get one index-based event per element.
 * Listeners are called in the order they were added.
 */
package org.lorsanex.zengarden.watched;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lorsanex.zengarden.collections.ZList;

/**
 * Passes every call to the wrapped list and, after each change made through it, tells the
 * listeners. Changes made to the wrapped list directly are not seen.
 */
public class BasicWatchedList<T> implements WatchedList<T> {
    private final ZList<T> list;
    /**
     * A plain list, so a listener added twice is called twice, and removeListener drops only its
     * first occurrence.
     */
    private final List<Listener<T>> listeners = new ArrayList<>();
    
    public BasicWatchedList(ZList<T> list) {
        this.list = list;
    }

    @Override
    public void addListener(Listener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public Class<T> getElementClass() {
        return list.getElementClass();
    }

    @Override
    public boolean add(T value) {
        boolean changed = list.add(value);
        // An append lands at the last index, so size() - 1 after the add is its position; adding b
        // to [a] reports index 1.
        if (changed)
            inserted(list.size() - 1, value);
        return changed;
    }

    @Override
    public boolean add(int index, T value) {
        boolean changed = list.add(index, value);
        // Reports the index the caller asked for; when the wrapped list returns false, nothing is
        // reported.
        if (changed)
            inserted(index, value);
        return changed;
    }

    @Override
    public boolean remove(T value) {
        // The first match gives the event's index; removing b from [z, A, b] reports index 2.
        int index = list.indexOf(value);
        if (index < 0)
            return false;
        
        // Goes through remove(int), so removal events are sent from one place.
        remove(index);
        return true;
    }

    @Override
    public T remove(int index) {
        T oldValue = list.remove(index);
        for (Listener<T> listener : listeners)
            listener.onRemoved(index, oldValue);
        return oldValue;
    }

    @Override
    public T get(int index) {
        return list.get(index);
    }

    @Override
    public T set(int index, T value) {
        // onChanged fires even when the new value equals the old one.
        T oldValue = list.set(index, value);
        for (Listener<T> listener : listeners)
            listener.onChanged(index, oldValue, value);
        return oldValue;
    }

    @Override
    public int indexOf(T value) {
        return list.indexOf(value);
    }

    @Override
    public int lastIndexOf(T value) {
        return list.lastIndexOf(value);
    }

    @Override
    public boolean contains(T value) {
        return list.contains(value);
    }

    @Override
    public int size() {
        return list.size();
    }

    /**
     * Reports each element removed, from the last index down to 0.
     */
    @Override
    public void clear() {
        // The snapshot is needed because after clear the old values and their indexes are gone.
        T[] oldValues = list.toArray();
        list.clear();
        // Counting down matches removing one by one from the end, so each reported index is valid
        // at that moment: [A, c] gives 1 c, then 0 A.
        for (int i = oldValues.length - 1; i >= 0; i--)
            for (Listener<T> listener : listeners)
                listener.onRemoved(i, oldValues[i]);
    }

    /**
     * Removal through the iterator goes through remove(int), so it is reported too.
     */
    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // Reads size() on each call, so removals made through this iterator shrink the
                // bound.
                return index < size();
            }

            @Override
            public T next() {
                // Post-increment leaves index just past the element returned.
                return get(index++);
            }

            @Override
            public void remove() {
                // Pre-decrement steps back to the element next() just returned; the following
                // element then shifts into that index, so iteration continues without skipping.
                BasicWatchedList.this.remove(--index);
            }
        };
    }
    
    /**
     * Shared by both add overloads, so insert events are sent the same way.
     */
    private void inserted(int index, T value) {
        for (Listener<T> listener : listeners)
            listener.onInserted(index, value);
    }
}
