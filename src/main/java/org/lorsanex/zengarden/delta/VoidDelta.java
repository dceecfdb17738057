/*
 * Shared no-op delta for Void values: update always returns null, and serializing writes nothing.
 */
package org.lorsanex.zengarden.delta;

import org.lorsanex.zengarden.io.DataOutput;

public class VoidDelta implements DataDelta<Void> {
	public static final VoidDelta INSTANCE = new VoidDelta();
	
	private VoidDelta() {}
	
	@Override
	public Void update(Void value) {
		return null;
	}

	@Override
	public void serialize(DataOutput output) {}
}
