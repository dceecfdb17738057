/*
 * Presents a ZCollection of T as a collection of U by applying a forward function to each element
 * as it is read through the iterator or forEach. Nothing is cached, so the function runs again on
 * every pass. Size, emptiness and clear go straight to the wrapped collection. Add, remove,
 * contains and their bulk forms need the optional backwards function to turn a U into a T before
 * delegating, and throw UnsupportedOperationException when it is null.
 */
package org.lorsanex.zengarden.collections;

import java.util.Iterator;
import java.util.function.Consumer;

import org.lorsanex.zengarden.function.Function;

public class ZMappedCollection<T, U> implements ZCollection<U>
{
	private final Class<U> type;
	private final ZCollection<T> original;
	private final Function<T, U> function;
	/**
	 * May be null, in which case only reads, clear and iterator removal work.
	 */
	private final Function<U, T> backwardsFunction;
	
	public ZMappedCollection(Class<U> type, ZCollection<T> original, Function<T, U> function)
	{
		// Passes null as the backwards function, which leaves this view read-only apart from clear
		// and iterator removal.
		this(type, original, function, null);
	}
	
	public ZMappedCollection(Class<U> type, ZCollection<T> original, Function<T, U> function, Function<U, T> backwardsFunction)
	{
		this.type = type;
		this.original = original;
		this.function = function;
		this.backwardsFunction = backwardsFunction;
	}

	@Override
	public Class<U> getElementClass()
	{
		return type;
	}
	
	@Override
	public int size()
	{
		return original.size();
	}

	@Override
	public boolean isEmpty()
	{
		return original.isEmpty();
	}

	@Override
	public Iterator<U> iterator()
	{
		return new MappedIterator();
	}
	
	@Override
	public boolean add(U e)
	{
		if (backwardsFunction == null)
			throw new UnsupportedOperationException("Cannot add without backwards function");
		else
			return original.add(backwardsFunction.apply(e));
	}

	@Override
	public boolean remove(U o)
	{
		if (backwardsFunction == null)
			throw new UnsupportedOperationException("Cannot remove without backwards function");
		else
			return original.remove(backwardsFunction.apply(o));
	}
	
	@Override
	public boolean contains(U o)
	{
		if (backwardsFunction == null)
			throw new UnsupportedOperationException("Cannot check containment without backwards function");
		else
			return original.contains(backwardsFunction.apply(o));
	}
	
	@Override
	public boolean addAll(Iterable<? extends U> c)
	{
		if (backwardsFunction == null)
			throw new UnsupportedOperationException("Cannot add without backwards function");
		else {
			boolean result = false;
			// Adds each element in turn and reports true if any single add changed the wrapped
			// collection.
			for (U value : c)
				result |= original.add(backwardsFunction.apply(value));
			
			return result;
		}
	}

	@Override
	public boolean removeAll(Iterable<? extends U> c)
	{
		if (backwardsFunction == null)
			throw new UnsupportedOperationException("Cannot add without backwards function");
		else {
			boolean result = false;
			for (U value : c)
				result |= original.remove(backwardsFunction.apply(value));
			
			return result;
		}
	}

	@Override
	public void clear()
	{
		original.clear();
	}

	@Override
	public void forEach(Consumer<? super U> consumer)
	{
		for (T value : original)
			consumer.accept(function.apply(value));
	}

	/**
	 * Lazily maps each element of a fresh iterator over the wrapped collection; removal acts on
	 * that collection directly.
	 */
	private class MappedIterator implements Iterator<U>
	{
		private final Iterator<T> originalIterator;
		
		public MappedIterator()
		{
			originalIterator = original.iterator();
		}
		
		@Override
		public boolean hasNext()
		{
			return originalIterator.hasNext();
		}

		@Override
		public U next()
		{
			return function.apply(originalIterator.next());
		}
		
		@Override
		public void remove()
		{
			originalIterator.remove();
		}
	}
}
