/*
 * Contract for a change that produces a new value and serializes itself.
 */
package org.lorsanex.zengarden.delta;

import org.lorsanex.zengarden.io.DataOutput;

public interface DataDelta<T>
{
	public T update(T original);
	
	public void serialize(DataOutput output);
}
