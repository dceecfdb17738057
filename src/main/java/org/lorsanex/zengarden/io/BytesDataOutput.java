package org.lorsanex.zengarden.io;

import java.io.ByteArrayOutputStream;

/**
 * Writes into memory; toByteArray gives what has been written so far.
 */
public class BytesDataOutput extends StreamingDataOutput {
	private final ByteArrayOutputStream bytes;
	
	public BytesDataOutput() {
		this(new ByteArrayOutputStream());
	}
	
	/**
	 * Lets one stream reach both super() and the field, because super() must run before the field
	 * is set.
	 */
	private BytesDataOutput(ByteArrayOutputStream bytes) {
		super(bytes);
		this.bytes = bytes;
	}
	
	/**
	 * Returns a new copy on each call. Later writes do not change an array already returned.
	 */
	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
