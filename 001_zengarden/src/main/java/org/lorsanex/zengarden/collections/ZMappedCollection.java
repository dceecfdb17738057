package org.lorsanex.zengarden.collections;

import java.util.Iterator;

import org.lorsanex.zengarden.function.Function;

/**
 * Live view over another collection: reads convert through function, and writes need
 * backwardsFunction to turn values back into the original's type.
 */
public class ZMappedCollection<T, U> extends ZAbstractCollection<U> {
    private final Class<U> type;
    private final ZCollection<T> original;
    private final Function<T, U> function;
    private final Function<U, T> backwardsFunction;
    
    public ZMappedCollection(Class<U> type, ZCollection<T> original, Function<T, U> function) {
        // With no backwards function the view allows reads only, plus clear and iterator removal.
        this(type, original, function, null);
    }
    
    public ZMappedCollection(Class<U> type, ZCollection<T> original, Function<T, U> function, Function<U, T> backwardsFunction) {
        this.type = type;
        this.original = original;
        this.function = function;
        this.backwardsFunction = backwardsFunction;
    }

    @Override
    public Class<U> getElementClass() {
        return type;
    }

    @Override
    public int size() {
        // One to one mapping, so size and emptiness come straight from the original.
        return original.size();
    }
    
    @Override
    public boolean isEmpty() {
        return original.isEmpty();
    }

    @Override
    public Iterator<U> iterator() {
        return new MappedIterator();
    }

    @Override
    public boolean add(U e) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot add without backwards function");

        return original.add(backwardsFunction.apply(e));
    }

    @Override
    public boolean remove(U o) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot remove without backwards function");

        return original.remove(backwardsFunction.apply(o));
    }

    @Override
    public boolean contains(U o) {
        // Containment is checked in the original's domain, so it only works if backwardsFunction
        // reverses function.
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot check containment without backwards function");

        return original.contains(backwardsFunction.apply(o));
    }

    @Override
    public boolean addAll(Iterable<? extends U> c) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot add without backwards function");

        boolean result = false;
        // Adds each element straight to the original, skipping this class's add and its check.
        for (U value : c)
            result |= original.add(backwardsFunction.apply(value));

        return result;
    }

    @Override
    public boolean removeAll(Iterable<? extends U> c) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot add without backwards function");

        boolean result = false;
        for (U value : c)
            result |= original.remove(backwardsFunction.apply(value));

        return result;
    }

    @Override
    public void clear() {
        // Clears the underlying collection itself, not just this view.
        original.clear();
    }
    
    private class MappedIterator implements Iterator<U> {
        private final Iterator<T> originalIterator = original.iterator();
        
        @Override
        public boolean hasNext() {
            return originalIterator.hasNext();
        }

        @Override
        public U next() {
            // Converts lazily, so a value is computed again on each pass over the view.
            return function.apply(originalIterator.next());
        }

        @Override
        public void remove() {
            // Removes from the original through its own iterator, so it works even without a
            // backwards function.
            originalIterator.remove();
        }
    }
}
