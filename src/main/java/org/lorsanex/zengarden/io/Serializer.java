package org.lorsanex.zengarden.io;

/**
 * Writes a value of type T to a DataOutput.
 */
public interface Serializer<T> {
	/**
	 * A var-uint count, then (count + 7) / 8 bytes holding element i in bit i % 8 of byte i / 8, as
	 * StreamingDataInput.readBoolArray reads it.
	 */
	public static final Serializer<boolean[]> BOOLARRAY = (output, value) -> {
		output.writeVarUInt(value.length);
		// The long arithmetic stops value.length + 7 from overflowing. For example, 10 elements
		// pack into 2 bytes.
		byte[] packed = new byte[(int)(((long)value.length + 7) / 8)];
		for (int i = 0; i < value.length; i++) {
			if (value[i])
				packed[i / 8] |= 1 << (i % 8);
		}
		output.writeRawBytes(packed);
	};
	
	public void serialize(DataOutput output, T value);
}
