/*
 * A diff for Void values: one shared instance whose update always returns null and whose serialize
 * writes nothing.
 */
package org.lorsanex.zengarden.diff;

import java.io.IOException;

import org.lorsanex.zengarden.io.DataOutput;

public class VoidDiff implements DataDiff<Void> {
	public static final VoidDiff INSTANCE = new VoidDiff();
	
	private VoidDiff() {
		
	}

	@Override
	public Void update(Void value) {
		return null;
	}

	@Override
	public void serialize(DataOutput output) throws IOException {
		
	}
	
}
