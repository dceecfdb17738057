package org.lorsanex.zengarden.diff;

import java.io.IOException;

import org.lorsanex.zengarden.io.DataOutput;
import org.lorsanex.zengarden.io.Serializer;

/**
 * Ignores the value it is given and always returns its own fixed value. Serializing writes that
 * fixed value through the supplied Serializer.
 */
public class LiteralDiff<T> implements DataDiff<T> {
	private final T value;
	private final Serializer<T> serializer;
	
	public LiteralDiff(T value, Serializer<T> serializer) {
		this.value = value;
		this.serializer = serializer;
	}
	
	@Override
	public T update(T value) {
		return this.value;
	}
	
	@Override
	public void serialize(DataOutput output) throws IOException {
		serializer.serialize(output, value);
	}
}
