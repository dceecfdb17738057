/*
 * Presents another collection as a live view in which each element is passed through function
 * whenever it is iterated. Nothing is cached, so changes to the original appear at once. size,
 * isEmpty and clear go straight to the original. contains, add, remove and addAll map their
 * argument back through backwardsFunction and throw UnsupportedOperationException when it is null,
 * as it is with the two-argument constructor.
 */
package org.lorsanex.zengarden.collections;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

import org.lorsanex.zengarden.function.Function;

public class MappedCollection<T, U> implements Collection<U> {
    private final Collection<T> original;
    private final Function<T, U> function;
    private final Function<U, T> backwardsFunction;

    public MappedCollection(Collection<T> original, Function<T, U> function) {
        this(original, function, null);
    }
    
    public MappedCollection(Collection<T> original, Function<T, U> function, Function<U, T> backwardsFunction) {
        this.original = original;
        this.function = function;
        this.backwardsFunction = backwardsFunction;
    }
    
    @Override
    public int size() {
        return original.size();
    }

    @Override
    public boolean isEmpty() {
        return original.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot check containment without backwards function");
        
        // The cast to U is unchecked because of erasure; an argument of the wrong type only fails,
        // if it fails at all, inside backwardsFunction.
        return original.contains(backwardsFunction.apply((U)o));
    }

    @Override
    public Iterator<U> iterator() {
        return new MappedIterator();
    }

    @Override
    public Object[] toArray() {
        // The array is sized from size() and filled by iterating this view, so every slot holds a
        // forward-mapped value.
        Object[] result = new Object[size()];
        
        int i = 0;
        for (Object value : this)
            result[i++] = value;
        
        return result;
    }

    @Override
    public <X> X[] toArray(X[] a) {
        // When a is too short, a new array of the same component type is made; otherwise the
        // elements are written into a itself.
        if (a.length < size())
            a = (X[]) Array.newInstance(a.getClass().getComponentType(), size());
        
        int i = 0;
        for (U value : this)
            a[i++] = (X)value;
        
        return a;
    }

    @Override
    public boolean add(U e) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot add without backwards function");
        
        return original.add(backwardsFunction.apply(e));
    }

    @Override
    public boolean remove(Object o) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot remove without backwards function");
        
        return original.remove(backwardsFunction.apply((U)o));
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        // Wraps c so that iterating it yields its elements mapped back to T through
        // backwardsFunction, for comparison against the original's elements.
        return original.containsAll(new MappedCollection<>((Collection<U>) c, backwardsFunction));
    }

    @Override
    public boolean addAll(Collection<? extends U> c) {
        if (backwardsFunction == null)
            throw new UnsupportedOperationException("Cannot add without backwards function");
        
        boolean result = false;
        // Adds one element at a time; the OR makes the result true if any single add changed the
        // original.
        for (U value : c)
            result |= original.add(backwardsFunction.apply(value));
        
        return result;
    }

    /**
     * The original tests its elements against c seen through backwardsFunction; that view's contains
     * maps them forwards with function.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        return original.removeAll(new MappedCollection<>((Collection<U>) c, backwardsFunction, function));
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // Uses the same wrapping as removeAll, so the original keeps only elements whose forward
        // image is in c.
        return original.retainAll(new MappedCollection<>((Collection<U>) c, backwardsFunction, function));
    }

    @Override
    public void clear() {
        original.clear();
    }
    
    private class MappedIterator implements Iterator<U> {
        private final Iterator<T> originalIterator;

        public MappedIterator() {
            // Takes the original's iterator once, so each MappedIterator follows one pass over the
            // original.
            originalIterator = original.iterator();
        }

        @Override
        public boolean hasNext() {
            return originalIterator.hasNext();
        }

        @Override
        public U next() {
            return function.apply(originalIterator.next());
        }

        @Override
        public void remove() {
            // Removing through the view removes the underlying element from the original.
            originalIterator.remove();
        }
    }
}
