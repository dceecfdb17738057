/*
 * Turns a given value into a new one and can serialize itself.
 */
package org.lorsanex.zengarden.diff;

import java.io.IOException;

import org.lorsanex.zengarden.io.DataOutput;

public interface DataDiff<T> {
	T update(T value);
	
	void serialize(DataOutput output) throws IOException;
}
