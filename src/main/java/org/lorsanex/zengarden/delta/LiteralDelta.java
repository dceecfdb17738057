/*
 * Delta that replaces any value with a fixed one: update ignores its argument, and serialize
 * writes only that value through the given serializer.
 */
package org.lorsanex.zengarden.delta;

import org.lorsanex.zengarden.io.DataOutput;
import org.lorsanex.zengarden.io.Serializer;

public class LiteralDelta<T> implements DataDelta<T>
{
	private final T value;
	private final Serializer<T> serializer;
	
	public LiteralDelta(T value, Serializer<T> serializer)
	{
		this.value = value;
		this.serializer = serializer;
	}
	
	@Override
	public T update(T value)
	{
		return this.value;
	}
	
	@Override
	public void serialize(DataOutput output)
	{
		serializer.serialize(output, value);
	}
}
