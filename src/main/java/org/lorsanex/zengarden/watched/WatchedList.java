package org.lorsanex.zengarden.watched;

import org.lorsanex.zengarden.collections.ZList;

/**
 * A list that tells its listeners of each change made through it.
 */
public interface WatchedList<T> extends ZList<T> {
    void addListener(Listener<T> listener);
    
    void removeListener(Listener<T> listener);
    
    public interface Listener<T> {
        /**
         * Called after the change; index is where the value now sits, or where it sat before
         * removal.
         */
        void onInserted(int index, T value);
        
        void onChanged(int index, T oldValue, T newValue);
        
        void onRemoved(int index, T oldValue);
    }
}
