/*
 * Adds list behaviour on top of the collection base: contains is answered through indexOf, map and
 * filter return ZList copies through ZLists, watch wraps this list in a BasicWatchedList, and
 * first and last search by predicate from either end.
 */
package org.lorsanex.zengarden.collections;

import org.lorsanex.zengarden.function.Function;
import org.lorsanex.zengarden.function.Predicate;
import org.lorsanex.zengarden.watched.BasicWatchedList;
import org.lorsanex.zengarden.watched.WatchedList;

public abstract class ZAbstractList<T> extends ZAbstractCollection<T> implements ZList<T> {
    @Override
    public boolean contains(T value) {
        return indexOf(value) >= 0;
    }

    @Override
    public <U> ZList<U> map(Class<U> type, Function<T, U> converter) {
        return ZLists.map(this, type, converter);
    }

    @Override
    public ZList<T> filter(Predicate<T> predicate) {
        return ZLists.filter(this, predicate);
    }

    @Override
    public WatchedList<T> watch() {
        return new BasicWatchedList<>(this);
    }
    
    @Override
    public T first(Predicate<T> predicate) {
        for (T value : this)
            if (predicate.test(value))
                return value;
        
        // Returns null when nothing matches, so a matching null element cannot be told apart from
        // no match.
        return null;
    }
    
    @Override
    public T last(Predicate<T> predicate) {
        // Scans from the end so that the highest-indexed match is found first; get(i) is called
        // again to return it.
        for (int i = size() - 1; i >= 0; i--) {
            if (predicate.test(get(i)))
                return get(i);
        }
        
        return null;
    }
}
