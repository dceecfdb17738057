package org.lorsanex.zengarden.diff;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.lorsanex.zengarden.io.DataOutput;

/**
 * Applies a byte-array diff to the full contents of a buffer, from index 0 up to its limit.
 */
public class ByteBufferDiff implements DataDiff<ByteBuffer> {
	/**
	 * Rewinds first, as update does, so a buffer that has already been read from still gives all
	 * its bytes up to the limit.
	 */
	public static ByteBufferDiff create(ByteBuffer data) {
		data.rewind();
		byte[] bytes = new byte[data.limit()];
		data.get(bytes);
		return new ByteBufferDiff(ArrayDiffBuilder.BYTE.getBuilder().insert(bytes).end());
	}
	
	private final DataDiff<byte[]> byteUpdates;
	
	public ByteBufferDiff(DataDiff<byte[]> byteUpdates) {
		this.byteUpdates = byteUpdates;
	}
	
	@Override
	public ByteBuffer update(ByteBuffer value) {
		// The rewind is needed so the whole buffer is read no matter where its position was left.
		value.rewind();
		byte[] data = new byte[value.limit()];
		value.get(data);
		byte[] modified = byteUpdates.update(data);
		return ByteBuffer.wrap(modified);
	}
	
	@Override
	public void serialize(DataOutput output) throws IOException {
		byteUpdates.serialize(output);
	}
}
