/*
 * Decodes primitive values, strings, arrays and dates from a wrapped InputStream in a fixed binary
 * layout. Fixed-width numbers are big-endian, counts and lengths are unsigned varints, and signed
 * varints carry a bias that depends on their length. Array readers first read a count with
 * readVarUInt and then call the single-value reader once per element, so values must be read in
 * the order they were written. Checked IOExceptions from the stream are rethrown as
 * RuntimeIOException.
 */
package org.lorsanex.zengarden.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.Arrays;

import org.lorsanex.zengarden.util.Charsets;
import org.lorsanex.zengarden.util.FlexDateTime;

public class StreamingDataInput implements DataInput {
	// Variable-length encoding: each byte holds 7 bits, the high bit marks a continuation.
	// Signed values are stored with a bias that depends on the encoded length.
	private static final int VARINT_BIAS_1 = (1 << 6);
	/**
	 * Each LIMIT_n is the bit just above the 7*n payload bits gathered after n bytes, so testing
	 * it checks the continuation flag of byte n. Each BIAS_n is half of LIMIT_n, which gives an
	 * n-byte signed range of -BIAS_n to BIAS_n - 1; one byte, for example, covers -64 to 63.
	 */
	private static final int VARINT_LIMIT_1 = (1 << 7);
	private static final int VARINT_BIAS_2 = (1 << 13);
	private static final int VARINT_LIMIT_2 = (1 << 14);
	private static final int VARINT_BIAS_3 = (1 << 20);
	private static final int VARINT_LIMIT_3 = (1 << 21);
	private static final int VARINT_BIAS_4 = (1 << 27);
	private static final int VARINT_LIMIT_4 = (1 << 28);
	
	/**
	 * The five- to eight-byte limits exceed int range, so they are longs and serve only
	 * readVarLong and readVarULong.
	 */
	private static final long VARINT_BIAS_5 = (1L << 34);
	private static final long VARINT_LIMIT_5 = (1L << 35);
	private static final long VARINT_BIAS_6 = (1L << 41);
	private static final long VARINT_LIMIT_6 = (1L << 42);
	private static final long VARINT_BIAS_7 = (1L << 48);
	private static final long VARINT_LIMIT_7 = (1L << 49);
	private static final long VARINT_BIAS_8 = (1L << 55);
	private static final long VARINT_LIMIT_8 = (1L << 56);
	
	// Byte buffers grow in steps as data arrives, starting from at most this size.
	private static final int READ_CHUNK_SIZE = 64 * 1024;
	
	/**
	 * The wrapped stream, read one byte or one block at a time; close() closes it too.
	 */
	private final InputStream input;
	
	public StreamingDataInput(InputStream input) {
		this.input = input;
	}
	
	@Override
	public boolean readBoolean() {
		// Any nonzero byte reads as true.
		return readUByte() != 0;
	}
	
	@Override
	public byte readSByte() {
		// The int from read is narrowed, so byte 0xFF becomes -1.
		return (byte)read();
	}
	
	@Override
	public int readUByte() {
		return read();
	}
	
	@Override
	public short readShort() {
		try {
			int b0 = input.read();
			int b1 = input.read();
			// The OR of the bytes is negative only if a read returned -1, so one test catches end
			// of stream for both bytes.
			if ((b0 | b1) < 0)
				throw new EOFException();
			// The layout is big-endian: bytes 0xFF, 0xFE give 0xFFFE, which the cast turns into
			// -2, and readUShort masks that back to 65534.
			return (short)(b0 << 8 | b1);
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public int readUShort() {
		return readShort() & 0xFFFF;
	}
	
	@Override
	public int readInt() {
		try {
			int b0 = input.read();
			int b1 = input.read();
			int b2 = input.read();
			int b3 = input.read();
			if ((b0 | b1 | b2 | b3) < 0)
				throw new EOFException();
			return b0 << 24 | b1 << 16 | b2 << 8 | b3;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public int readUInt() {
		// Returns the same 32 bits as readInt, so a value above Integer.MAX_VALUE appears negative
		// and the caller must treat it as unsigned.
		return readInt();
	}
	
	@Override
	public long readLong() {
		// Masking each half stops sign extension; without it, a negative low half would set all of
		// the high 32 bits.
		long i0 = readInt() & 0xFFFFFFFFL;
		long i1 = readInt() & 0xFFFFFFFFL;
		return i0 << 32 | i1;
	}
	
	@Override
	public long readULong() {
		return readLong();
	}
	
	@Override
	public int readVarInt() {
		try {
			int value = input.read();
			// A clear high bit means a single byte, and subtracting 64 maps 0..127 to -64..63, so
			// byte 0x40 decodes to 0.
			if ((value & VARINT_LIMIT_1) == 0)
				return value - VARINT_BIAS_1;
			
			// Drops the continuation flag gathered so far and appends the next byte's bits above
			// it. Bytes 0x85, 0x01 give 5 | 128 = 133, and because bit 14 is clear the result is
			// 133 - 8192 = -8059.
			value = value & (VARINT_LIMIT_1 - 1) | input.read() << 7;
			if ((value & VARINT_LIMIT_2) == 0)
				return value - VARINT_BIAS_2;
			
			value = value & (VARINT_LIMIT_2 - 1) | input.read() << 14;
			if ((value & VARINT_LIMIT_3) == 0)
				return value - VARINT_BIAS_3;
			
			value = value & (VARINT_LIMIT_3 - 1) | input.read() << 21;
			if ((value & VARINT_LIMIT_4) == 0)
				return value - VARINT_BIAS_4;

			// The fifth byte is taken whole, with no continuation test and no bias, and the shift
			// keeps only its low four bits as bits 28 to 31.
			return value & (VARINT_LIMIT_4 - 1) | input.read() << 28;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public int readVarUInt() {
		try {
			int value = input.read();
			// Uses the same layout as readVarInt without the bias, so bytes 0x85, 0x01 decode to
			// 133.
			if ((value & VARINT_LIMIT_1) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_1 - 1) | input.read() << 7;
			if ((value & VARINT_LIMIT_2) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_2 - 1) | input.read() << 14;
			if ((value & VARINT_LIMIT_3) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_3 - 1) | input.read() << 21;
			if ((value & VARINT_LIMIT_4) == 0)
				return value;
			
			return value & (VARINT_LIMIT_4 - 1) | input.read() << 28;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public long readVarLong() {
		try {
			long value = input.read();
			if ((value & VARINT_LIMIT_1) == 0)
				return value - VARINT_BIAS_1;
			
			value = value & (VARINT_LIMIT_1 - 1) | input.read() << 7;
			if ((value & VARINT_LIMIT_2) == 0)
				return value - VARINT_BIAS_2;
			
			value = value & (VARINT_LIMIT_2 - 1) | input.read() << 14;
			if ((value & VARINT_LIMIT_3) == 0)
				return value - VARINT_BIAS_3;
			
			value = value & (VARINT_LIMIT_3 - 1) | input.read() << 21;
			if ((value & VARINT_LIMIT_4) == 0)
				return value - VARINT_BIAS_4;
			
			// From the fifth byte on, each byte is widened to long before shifting, because an int
			// shift by 28 or more would drop its high bits or flip the sign.
			value = value & (VARINT_LIMIT_4 - 1) | (long)input.read() << 28;
			if ((value & VARINT_LIMIT_5) == 0)
				return value - VARINT_BIAS_5;
			
			value = value & (VARINT_LIMIT_5 - 1) | (long)input.read() << 35;
			if ((value & VARINT_LIMIT_6) == 0)
				return value - VARINT_BIAS_6;
			
			value = value & (VARINT_LIMIT_6 - 1) | (long)input.read() << 42;
			if ((value & VARINT_LIMIT_7) == 0)
				return value - VARINT_BIAS_7;
			
			value = value & (VARINT_LIMIT_7 - 1) | (long)input.read() << 49;
			if ((value & VARINT_LIMIT_8) == 0)
				return value - VARINT_BIAS_8;
			
			// The ninth byte is taken whole and fills bits 56 to 63, so nine bytes cover all 64
			// bits, and no bias applies at this length.
			return value & (VARINT_LIMIT_8 - 1) | (long)input.read() << 56;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public long readVarULong() {
		try {
			long value = input.read();
			if ((value & VARINT_LIMIT_1) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_1 - 1) | input.read() << 7;
			if ((value & VARINT_LIMIT_2) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_2 - 1) | input.read() << 14;
			if ((value & VARINT_LIMIT_3) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_3 - 1) | input.read() << 21;
			if ((value & VARINT_LIMIT_4) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_4 - 1) | (long)input.read() << 28;
			if ((value & VARINT_LIMIT_5) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_5 - 1) | (long)input.read() << 35;
			if ((value & VARINT_LIMIT_6) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_6 - 1) | (long)input.read() << 42;
			if ((value & VARINT_LIMIT_7) == 0)
				return value;
			
			value = value & (VARINT_LIMIT_7 - 1) | (long)input.read() << 49;
			if ((value & VARINT_LIMIT_8) == 0)
				return value;
			
			return value & (VARINT_LIMIT_8 - 1) | (long)input.read() << 56;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}
	
	@Override
	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}
	
	@Override
	public int readChar() {
		// Characters travel as unsigned varints, so values below 128 take one byte.
		return readVarUInt();
	}
	
	@Override
	public String readString() {
		// The prefix counts UTF-8 bytes, not characters.
		int size = readVarUInt();
		return new String(readRawBytes(size), Charsets.UTF_8);
	}
	
	@Override
	public byte[] readBytes() {
		int size = readVarUInt();
		return readRawBytes(size);
	}
	
	@Override
	public byte[] readRawBytes(int size) {
		try {
			// The buffer starts at no more than 64 KiB and doubles only as bytes arrive, so a
			// large size on a short stream ends in EOFException rather than one big allocation. A
			// negative size makes this allocation throw NegativeArraySizeException. For a size of
			// 200000 the buffer goes 65536, then 131072, then min(200000, 262144) = 200000.
			byte[] result = new byte[Math.min(size, READ_CHUNK_SIZE)];
			int readSoFar = 0;
			while (readSoFar < size) {
				if (readSoFar == result.length)
					result = Arrays.copyOf(result, (int)Math.min(size, (long)result.length * 2));
				// read may return fewer bytes than asked, so the loop repeats until size bytes are
				// in, and the buffer ends exactly size long.
				int count = input.read(result, readSoFar, result.length - readSoFar);
				if (count < 0)
					throw new EOFException();
				readSoFar += count;
			}
			return result;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public boolean[] readBoolArray() {
		int size = readVarUInt();
		// Eight flags fit in each byte, rounded up, and the long arithmetic keeps size + 7 from
		// overflowing near Integer.MAX_VALUE.
		byte[] packed = readRawBytes((int)(((long)size + 7) / 8));

		boolean[] result = new boolean[size];
		for (int i = 0; i < packed.length; i++) {
			int bvalue = packed[i] & 0xFF;
			
			// Bits are taken least significant first, with bit j of byte i giving element 8*i + j.
			// For a size of 10 the second byte has remainingBits 2, so only its bits 0 and 1 are
			// used.
			int remainingBits = result.length - 8 * i;
			if (remainingBits > 0)
				result[i * 8 + 0] = (bvalue & (1 << 0)) > 0;
			if (remainingBits > 1)
				result[i * 8 + 1] = (bvalue & (1 << 1)) > 0;
			if (remainingBits > 2)
				result[i * 8 + 2] = (bvalue & (1 << 2)) > 0;
			if (remainingBits > 3)
				result[i * 8 + 3] = (bvalue & (1 << 3)) > 0;
			if (remainingBits > 4)
				result[i * 8 + 4] = (bvalue & (1 << 4)) > 0;
			if (remainingBits > 5)
				result[i * 8 + 5] = (bvalue & (1 << 5)) > 0;
			if (remainingBits > 6)
				result[i * 8 + 6] = (bvalue & (1 << 6)) > 0;
			if (remainingBits > 7)
				result[i * 8 + 7] = (bvalue & (1 << 7)) > 0;
		}
		return result;
	}
	
	@Override
	public byte[] readByteArray() {
		return readBytes();
	}
	
	@Override
	public byte[] readUByteArray() {
		return readBytes();
	}
	
	@Override
	public short[] readShortArray() {
		return readShortArray(readVarUInt());
	}
	
	@Override
	public short[] readShortArray(int length) {
		short[] result = new short[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readShort();

		return result;
	}
	
	@Override
	public short[] readUShortArray() {
		return readShortArray();
	}
	
	@Override
	public short[] readUShortArray(int length) {
		return readShortArray(length);
	}
	
	@Override
	public int[] readVarIntArray() {
		return readVarIntArray(readVarUInt());
	}
	
	@Override
	public int[] readVarIntArray(int length) {
		int[] result = new int[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readVarInt();
		return result;
	}
	
	@Override
	public int[] readVarUIntArray() {
		return readVarUIntArray(readVarUInt());
	}
	
	@Override
	public int[] readVarUIntArray(int length) {
		int[] result = new int[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readVarUInt();
		return result;
	}
	
	@Override
	public int[] readIntArray() {
		return readIntArray(readVarUInt());
	}
	
	@Override
	public int[] readIntArray(int length) {
		int[] result = new int[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readInt();
		return result;
	}
	
	@Override
	public int[] readUIntArray() {
		// Works like readIntArray: a count prefix, then four big-endian bytes per element.
		int[] result = new int[readVarUInt()];
		for (int i = 0; i < result.length; i++)
			result[i] = readUInt();
		
		return result;
	}
	
	@Override
	public long[] readVarLongArray() {
	    return readVarLongArray(readVarUInt());
	}
	
	@Override
	public long[] readVarLongArray(int length) {
		long[] result = new long[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readVarLong();
		return result;
	}
	
	@Override
	public long[] readVarULongArray() {
		return readVarULongArray(readVarUInt());
	}
	
	@Override
	public long[] readVarULongArray(int length) {
		long[] result = new long[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readVarULong();
		return result;
	}
	
	@Override
	public long[] readLongArray() {
		return readLongArray(readVarUInt());
	}
	
	@Override
	public long[] readLongArray(int length) {
		long[] result = new long[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readLong();
		return result;
	}
	
	@Override
	public long[] readULongArray() {
		return readLongArray();
	}
	
	@Override
	public long[] readULongArray(int length) {
		return readLongArray(length);
	}
	
	@Override
	public float[] readFloatArray() {
		return readFloatArray(readVarUInt());
	}
	
	@Override
	public float[] readFloatArray(int length) {
		float[] result = new float[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readFloat();
		return result;
	}
	
	@Override
	public double[] readDoubleArray() {
		return readDoubleArray(readVarUInt());
	}
	
	@Override
	public double[] readDoubleArray(int length) {
		double[] result = new double[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readDouble();
		return result;
	}
	
	@Override
	public String[] readStringArray() {
		return readStringArray(readVarUInt());
	}
	
	@Override
	public String[] readStringArray(int length) {
		String[] result = new String[length];
		for (int i = 0; i < result.length; i++)
			result[i] = readString();
		return result;
	}
	
	@Override
	public LocalDate readDate() {
		// dates are encoded as (year - 2000) * 372 + (month - 1) * 31 + (day - 1); -32 means null
		final int value = readVarInt();
		if (value == -32)
			return null;
		
		// Integer division truncates toward zero, so a negative value leaves a negative remainder
		// that must borrow a year.
		int year = value / 372 + 2000;
		int monthsAndDays = value % 372;
		// For value -1, the year is 2000 and the remainder -1, which is corrected to year 1999 and
		// remainder 371, giving month index 11 and day index 30.
		if (monthsAndDays < 0) {
			year--;
			monthsAndDays += 372;
		}
		
		// Every month gets 31 slots, so a day past the end of a shorter month reaches
		// LocalDate.of, which throws DateTimeException.
		int month = monthsAndDays / 31;
		int day = monthsAndDays % 31;
		
		return LocalDate.of(year, month + 1, day + 1);
	}
	
	@Override
	public FlexDateTime readFlexDateTime() {
		// The eight big-endian bytes are passed whole to the FlexDateTime constructor.
		return new FlexDateTime(readULong());
	}
	
	@Override
	public void skip(int bytes) {
		// skipNBytes throws EOFException if the stream ends first, and that surfaces here as
		// RuntimeIOException.
		try {
			// skip may skip fewer bytes than asked, so skipNBytes repeats it
			input.skipNBytes(bytes);
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public boolean hasMore() {
		try {
			// available() counts bytes readable without blocking, so a stream that has not ended
			// but has nothing ready also yields false.
			return input.available() > 0;
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public void close() {
		try {
			input.close();
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	/**
	 * This single-byte reader sits behind readSByte, readUByte and readBoolean, and it returns
	 * InputStream.read unchanged, which is -1 at end of stream.
	 */
	private int read() {
		try {
			return input.read();
		} catch (IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
}
