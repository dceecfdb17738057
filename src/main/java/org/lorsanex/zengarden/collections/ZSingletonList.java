/*
 * Fixed one-element list whose every mutator throws UnsupportedOperationException. Lookups compare
 * with == against the single item, so an equal but distinct object is not found, and get returns
 * that item whatever index is passed.
 */
package org.lorsanex.zengarden.collections;

import java.util.Iterator;

public class ZSingletonList<T> implements ZList<T>
{
	private final Class<T> cls;
	private final T item;
	
	/**
	 * cls is returned unchanged by getElementClass; the item is not checked against it.
	 */
	public ZSingletonList(Class<T> cls, T item)
	{
		this.cls = cls;
		this.item = item;
	}
	
	@Override
	public boolean add(int index, T value)
	{
		throw new UnsupportedOperationException("Cannot modify a singleton");
	}

	@Override
	public T remove(int index)
	{
		throw new UnsupportedOperationException("Cannot modify a singleton");
	}
	
	@Override
	public T get(int index)
	{
		return item;
	}

	@Override
	public T set(int index, T value)
	{
		throw new UnsupportedOperationException("Cannot modify a singleton");
	}

	@Override
	public int indexOf(T value)
	{
		return value == item ? 0 : -1;
	}
	
	@Override
	public int lastIndexOf(T value)
	{
		return value == item ? 0 : -1;
	}

	@Override
	public Class<T> getElementClass()
	{
		return cls;
	}

	@Override
	public boolean add(T value)
	{
		throw new UnsupportedOperationException("Cannot modify a singleton");
	}

	@Override
	public boolean remove(T value)
	{
		throw new UnsupportedOperationException("Cannot modify a singleton");
	}

	@Override
	public boolean contains(T value)
	{
		return value == item;
	}

	@Override
	public int size()
	{
		// Always 1, even when the stored item is null.
		return 1;
	}

	@Override
	public void clear()
	{
		throw new UnsupportedOperationException("Cannot modify a singleton");
	}

	@Override
	public Iterator<T> iterator()
	{
		return new SingletonIterator();
	}
	
	private class SingletonIterator implements Iterator<T>
	{
		/**
		 * Set by the first next call, after which hasNext reports false, so iteration yields the
		 * item exactly once.
		 */
		private boolean done = false;
		
		@Override
		public boolean hasNext()
		{
			return !done;
		}

		@Override
		public T next()
		{
			done = true;
			return item;
		}
	}
}
