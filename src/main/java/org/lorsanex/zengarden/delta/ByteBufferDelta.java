/*
 * Adapts a byte-array delta to ByteBuffer values by copying the buffer's contents up to its limit
 * into an array, applying the delta and wrapping the result. create yields a delta that inserts
 * the given bytes and ends, so applying it gives those bytes whatever buffer it receives.
 */
package org.lorsanex.zengarden.delta;

import java.nio.ByteBuffer;

import org.lorsanex.zengarden.io.DataOutput;

public class ByteBufferDelta implements DataDelta<ByteBuffer>
{
	private final DataDelta<byte[]> byteUpdates;
	
	public static ByteBufferDelta create(ByteBuffer data)
	{
		// Rewinds first, as update does, so the whole buffer up to its limit is read.
		data.rewind();
		byte[] bytes = new byte[data.limit()];
		data.get(bytes);
		return new ByteBufferDelta(
				ArrayDeltaBuilder.BYTE.getBuilder()
						.insert(bytes)
						.end());
	}
	
	public ByteBufferDelta(DataDelta<byte[]> byteUpdates)
	{
		this.byteUpdates = byteUpdates;
	}
	
	@Override
	public ByteBuffer update(ByteBuffer value)
	{
		// Reading moves the buffer's position to its limit, so the caller's buffer is left
		// consumed.
		value.rewind();
		
		byte[] data = new byte[value.limit()];
		value.get(data);
		byte[] modified = byteUpdates.update(data);
		return ByteBuffer.wrap(modified);
	}
	
	@Override
	public void serialize(DataOutput output)
	{
		byteUpdates.serialize(output);
	}
}
