package org.lorsanex.zengarden.io;

import java.io.ByteArrayInputStream;

/**
 * Reads from a byte array, in the format that BytesDataOutput and StreamingDataOutput write.
 */
public class BytesDataInput extends StreamingDataInput {
	/**
	 * available() on a ByteArrayInputStream is the exact count of bytes left, so hasMore is exact
	 * here.
	 */
	public BytesDataInput(byte[] data) {
		super(new ByteArrayInputStream(data));
	}
}
