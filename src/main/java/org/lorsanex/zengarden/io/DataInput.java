/*
 * Declares one read call per kind of value a writer can emit, so a reader must call them in the
 * same order and with the same kinds as the writes. ArrayFunctionsTest shows the pattern: a
 * counted array and then a raw one are written, and read back with read and then readRaw given the
 * length 3. Overloads that take a length get the element count from the caller.
 */
package org.lorsanex.zengarden.io;

import java.time.LocalDate;

import org.lorsanex.zengarden.util.FlexDateTime;

/**
 * Reads what a DataOutput writes. Failures are thrown unchecked, as RuntimeIOException.
 */
public interface DataInput {
	boolean readBoolean();
	byte readSByte();
	int readUByte();
	short readShort();
	int readUShort();
	int readInt();
	int readUInt();
	long readLong();
	long readULong();
	int readVarInt();
	int readVarUInt();
	long readVarLong();
	long readVarULong();
	float readFloat();
	double readDouble();
	int readChar();
	String readString();
	byte[] readBytes();
	/**
	 * The size comes from the caller, who must know how many bytes were written.
	 */
	byte[] readRawBytes(int size);
	/**
	 * StreamingDataInput's version reads the count and packed bits that Serializer.BOOLARRAY
	 * writes; 10 flags take (10 + 7) / 8 = 2 bytes.
	 */
	boolean[] readBoolArray();
	byte[] readByteArray();
	byte[] readUByteArray();
	short[] readShortArray();
	short[] readShortArray(int length);
	short[] readUShortArray();
	short[] readUShortArray(int length);
	int[] readVarIntArray();
	int[] readVarIntArray(int length);
	int[] readVarUIntArray();
	int[] readVarUIntArray(int length);
	int[] readIntArray();
	int[] readIntArray(int length);
	int[] readUIntArray();
	long[] readVarLongArray();
	long[] readVarLongArray(int length);
	long[] readVarULongArray();
	long[] readVarULongArray(int length);
	long[] readLongArray();
	long[] readLongArray(int length);
	long[] readULongArray();
	long[] readULongArray(int length);
	float[] readFloatArray();
	float[] readFloatArray(int length);
	double[] readDoubleArray();
	double[] readDoubleArray(int length);
	String[] readStringArray();
	String[] readStringArray(int length);
	LocalDate readDate();
	FlexDateTime readFlexDateTime();
	void skip(int bytes);
	boolean hasMore();
	void close();
}
