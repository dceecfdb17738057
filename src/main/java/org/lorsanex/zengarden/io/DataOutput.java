/*
 * Declares the write calls that DataInput's reads mirror, one per kind of value, so values must be
 * read back in the order written. Most array writes have a Raw twin; ArrayFunctionsTest writes
 * with writeRaw and reads back with readRaw, giving the element count 3 itself. Several byte
 * overloads take an offset and length, or a ByteBuffer and a length, so that only part of a buffer
 * is written.
 */
package org.lorsanex.zengarden.io;

import java.nio.ByteBuffer;
import java.time.LocalDate;

import org.lorsanex.zengarden.util.FlexDateTime;

/**
 * Writes primitives, arrays and dates for a DataInput to read back. Failures are thrown
 * unchecked, as RuntimeIOException.
 */
public interface DataOutput {
	void writeBoolean(boolean value);
	void writeSByte(byte value);
	void writeUByte(int value);
	void writeShort(short value);
	void writeUShort(int value);
	void writeInt(int value);
	void writeUInt(int value);
	void writeLong(long value);
	void writeULong(long value);
	void writeVarInt(int value);
	void writeVarUInt(int value);
	void writeVarLong(long value);
	void writeVarULong(long value);
	void writeFloat(float value);
	void writeDouble(double value);
	void writeChar(int value);
	void writeBytes(byte[] data);
	void writeBytes(byte[] data, int offset, int length);
	void writeAllBytes(ByteBuffer value);
	void writeBytes(ByteBuffer value, int length);
	/**
	 * DataInput reads raw bytes only through readRawBytes(size), so whoever reads these back must
	 * supply the same length.
	 */
	void writeRawBytes(byte[] value);
	void writeRawBytes(byte[] value, int offset, int length);
	void writeRawBytes(ByteBuffer value, int length);
	/**
	 * Serializer.BOOLARRAY builds the packed form from writeVarUInt and writeRawBytes; for 20
	 * flags it writes the count and then (20 + 7) / 8 = 3 bytes.
	 */
	void writeBoolArray(boolean[] data);
	void writeByteArray(byte[] data);
	void writeUByteArray(byte[] data);
	void writeShortArray(short[] data);
	void writeShortArrayRaw(short[] data);
	void writeUShortArray(short[] data);
	void writeUShortArrayRaw(short[] data);
	void writeVarIntArray(int[] data);
	void writeVarIntArrayRaw(int[] data);
	void writeVarUIntArray(int[] data);
	void writeVarUIntArrayRaw(int[] data);
	void writeIntArray(int[] data);
	void writeIntArrayRaw(int[] data);
	void writeUIntArray(int[] data);
	void writeUIntArrayRaw(int[] data);
	void writeVarLongArray(long[] data);
	void writeVarLongArrayRaw(long[] data);
	void writeVarULongArray(long[] data);
	void writeVarULongArrayRaw(long[] data);
	void writeLongArray(long[] data);
	void writeLongArrayRaw(long[] data);
	void writeULongArray(long[] data);
	void writeULongArrayRaw(long[] data);
	void writeFloatArray(float[] data);
	void writeFloatArrayRaw(float[] data);
	void writeDoubleArray(double[] data);
	void writeDoubleArrayRaw(double[] data);
	void writeStringArray(String[] data);
	void writeStringArrayRaw(String[] data);
	void writeString(String str);
	void writeDate(LocalDate value);
	/**
	 * According to FlexDateTime's own comment, its packed long takes 8 bytes.
	 */
	void writeFlexDateTime(FlexDateTime value);
	void flush();
	void close();
}
