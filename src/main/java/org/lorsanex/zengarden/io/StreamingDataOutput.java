/*
 * Turns Java values into a compact byte sequence written straight to a wrapped OutputStream, with
 * no buffering or type tags of its own, so a reader must ask for the same values in the same
 * order. Fixed-width numbers go out big-endian. The Var methods use 7-bit groups with a
 * continuation bit, and the signed ones first shift the value into an unsigned range by an offset
 * chosen per length. Byte blocks, strings and the non-Raw arrays carry a VarUInt length prefix,
 * while the Raw array methods omit it. Composite writers are built on the primitive ones, and each
 * IOException from the stream is rethrown as an unchecked RuntimeIOException.
 */
package org.lorsanex.zengarden.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDate;

import org.lorsanex.zengarden.util.Charsets;
import org.lorsanex.zengarden.util.FlexDateTime;

public class StreamingDataOutput implements DataOutput {
	/**
	 * Each LIMIT_n_BITS equals 2 to the power n. The signed var encodings use the widths 6, 13,
	 * 20, 27 and on, one bit short of a multiple of 7, both as the range bound and as the offset
	 * added; the unsigned ones use the multiples of 7 as upper bounds.
	 */
	private static final int LIMIT_6_BITS = 0x40;
	private static final int LIMIT_7_BITS = 0x80;
	private static final int LIMIT_13_BITS = 0x2000;
	private static final int LIMIT_14_BITS = 0x4000;
	private static final int LIMIT_20_BITS = 0x100000;
	private static final int LIMIT_21_BITS = 0x200000;
	private static final int LIMIT_27_BITS = 0x8000000;
	private static final int LIMIT_28_BITS = 0x10000000;
	
	/**
	 * From 34 bits up the limits exceed the int range, so these are long literals and serve only
	 * the long encoders.
	 */
	private static final long LIMIT_34_BITS = 0x4_0000_0000L;
	private static final long LIMIT_35_BITS = 0x8_0000_0000L;
	private static final long LIMIT_41_BITS = 0x200_0000_0000L;
	private static final long LIMIT_42_BITS = 0x400_0000_0000L;
	private static final long LIMIT_48_BITS = 0x1_0000_0000_0000L;
	private static final long LIMIT_49_BITS = 0x2_0000_0000_0000L;
	private static final long LIMIT_55_BITS = 0x80_0000_0000_0000L;
	private static final long LIMIT_56_BITS = 0x100_0000_0000_0000L;
	
	/**
	 * The sole state: every write goes to it at once, and close() closes it too.
	 */
	private final OutputStream output;
	
	/**
	 * There is no null check; a null stream surfaces as a NullPointerException on the first write.
	 */
	public StreamingDataOutput(OutputStream output) {
		this.output = output;
	}

	@Override
	public void writeBoolean(boolean value) {
		// true is written as byte 1 and false as byte 0.
		writeUByte(value ? 1 : 0);
	}

	@Override
	public void writeSByte(byte value) {
		try {
			// OutputStream.write(int) keeps only the low 8 bits, which lets the writers below pass
			// shifted ints without masking.
			output.write(value);
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void writeUByte(int value) {
		// Values 0 to 255 survive the cast; larger ones keep only their low 8 bits, so 300 writes
		// 44.
		writeSByte((byte)value);
	}

	@Override
	public void writeShort(short value) {
		try {
			// High byte first: 0x1234 writes 0x12 then 0x34. The short is sign-extended before the
			// shift, but only the low 8 bits reach the stream.
			output.write(value >>> 8);
			output.write(value);
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void writeUShort(int value) {
		// 65535 casts to short -1 and writes FF FF, the same bytes a signed -1 gives.
		writeShort((short)value);
	}

	@Override
	public void writeInt(int value) {
		try {
			// Most significant byte first, so 0x01020304 writes 01 02 03 04.
			output.write(value >>> 24);
			output.write(value >>> 16);
			output.write(value >>> 8);
			output.write(value);
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void writeUInt(int value) {
		// The unsigned variant writes the same bits; only the reader's interpretation differs.
		writeInt(value);
	}

	@Override
	public void writeLong(long value) {
		try {
			// Same big-endian order as writeInt, stretched to eight bytes.
			output.write((byte)(value >>> 56));
			output.write((byte)(value >>> 48));
			output.write((byte)(value >>> 40));
			output.write((byte)(value >>> 32));
			output.write((byte)(value >>> 24));
			output.write((byte)(value >>> 16));
			output.write((byte)(value >>> 8));
			output.write((byte)value);
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void writeULong(long value) {
		writeLong(value);
	}

	// Signed values are shifted into an unsigned range and written 7 bits per byte; the high bit marks a following byte.
	@Override
	public void writeVarInt(int value) {
		try {
			// One byte for -64 to 63: -1 becomes 63 and is written as 0x3F, while 64 already needs
			// the next branch.
			if (value >= -LIMIT_6_BITS && value < LIMIT_6_BITS) {
				value += LIMIT_6_BITS;
				output.write((byte)(value & 0x7F));
			} else if (value >= -LIMIT_13_BITS && value < LIMIT_13_BITS) {
				// For example, 100 becomes 8292 and is written as 0xE4 then 0x40.
				value += LIMIT_13_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F));
			} else if (value >= -LIMIT_20_BITS && value < LIMIT_20_BITS) {
				value += LIMIT_20_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F));
			} else if (value >= -LIMIT_27_BITS && value < LIMIT_27_BITS) {
				value += LIMIT_27_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F | 0x80));
				output.write((byte)(value >> 21 & 0x7F));
			} else {
				// Values outside plus or minus 2^27 get no offset and are written as raw
				// two's-complement bits. The >>> shift keeps the fifth byte to bits 28 to 31, so
				// Integer.MIN_VALUE writes 0x80 four times, then 0x08.
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >>> 7 & 0x7F | 0x80));
				output.write((byte)(value >>> 14 & 0x7F | 0x80));
				output.write((byte)(value >>> 21 & 0x7F | 0x80));
				output.write((byte)(value >>> 28 & 0x7F));
			}
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public void writeVarUInt(int value) {
		try {
			// The int is read as unsigned, so any negative value fails this test and takes the
			// five-byte form.
			if(value >= 0 && value < LIMIT_28_BITS) {
				if (value < LIMIT_7_BITS) {
					// For example, 300 writes 0xAC then 0x02.
					output.write((byte) (value & 0x7F));
				} else if (value < LIMIT_14_BITS) {
					output.write((byte) (value & 0x7F | 0x80));
					output.write((byte) (value >> 7 & 0x7F));
				} else if (value < LIMIT_21_BITS) {
					output.write((byte) (value & 0x7F | 0x80));
					output.write((byte) (value >> 7 & 0x7F | 0x80));
					output.write((byte) (value >> 14 & 0x7F));
				} else {
					output.write((byte) (value & 0x7F | 0x80));
					output.write((byte) (value >> 7 & 0x7F | 0x80));
					output.write((byte) (value >> 14 & 0x7F | 0x80));
					output.write((byte) (value >> 21 & 0x7F));
				}
			} else {
				// -1 writes FF FF FF FF 0F.
				output.write((byte) (value & 0x7F | 0x80));
				output.write((byte) (value >>> 7 & 0x7F | 0x80));
				output.write((byte) (value >>> 14 & 0x7F | 0x80));
				output.write((byte) (value >>> 21 & 0x7F | 0x80));
				output.write((byte) (value >>> 28 & 0x7F));
			}
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void writeVarLong(long value) {
		try {
			// The first four branches mirror writeVarInt; further branches at 34, 41, 48 and 55
			// bits each add one byte.
			if (value >= -LIMIT_6_BITS && value < LIMIT_6_BITS) {
				value += LIMIT_6_BITS;
				output.write((byte)(value & 0x7F));
			} else if (value >= -LIMIT_13_BITS && value < LIMIT_13_BITS) {
				value += LIMIT_13_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F));
			} else if (value >= -LIMIT_20_BITS && value < LIMIT_20_BITS) {
				value += LIMIT_20_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F));
			} else if (value >= -LIMIT_27_BITS && value < LIMIT_27_BITS) {
				value += LIMIT_27_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F | 0x80));
				output.write((byte)(value >> 21 & 0x7F));
			} else if (value >= -LIMIT_34_BITS && value < LIMIT_34_BITS) {
				// Unlike writeVarInt, int-sized values beyond plus or minus 2^27 still get an
				// offset here, so the bytes differ: for 2^28 the fifth byte is 0x41 here but 0x01
				// from writeVarInt.
				value += LIMIT_34_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F | 0x80));
				output.write((byte)(value >> 21 & 0x7F | 0x80));
				output.write((byte)(value >> 28 & 0x7F));
			} else if (value >= -LIMIT_41_BITS && value < LIMIT_41_BITS) {
				value += LIMIT_41_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F | 0x80));
				output.write((byte)(value >> 21 & 0x7F | 0x80));
				output.write((byte)(value >> 28 & 0x7F | 0x80));
				output.write((byte)(value >> 35 & 0x7F));
			} else if (value >= -LIMIT_48_BITS && value < LIMIT_48_BITS) {
				value += LIMIT_48_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F | 0x80));
				output.write((byte)(value >> 21 & 0x7F | 0x80));
				output.write((byte)(value >> 28 & 0x7F | 0x80));
				output.write((byte)(value >> 35 & 0x7F | 0x80));
				output.write((byte)(value >> 42 & 0x7F));
			} else if (value >= -LIMIT_55_BITS && value < LIMIT_55_BITS) {
				value += LIMIT_55_BITS;
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >> 7 & 0x7F | 0x80));
				output.write((byte)(value >> 14 & 0x7F | 0x80));
				output.write((byte)(value >> 21 & 0x7F | 0x80));
				output.write((byte)(value >> 28 & 0x7F | 0x80));
				output.write((byte)(value >> 35 & 0x7F | 0x80));
				output.write((byte)(value >> 42 & 0x7F | 0x80));
				output.write((byte)(value >> 49 & 0x7F));
			} else {
				// The ninth byte carries all remaining 8 bits unmasked, so 8 × 7 + 8 = 64 bits fit
				// and no continuation bit is needed; Long.MIN_VALUE writes 0x80 nine times.
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >>> 7 & 0x7F | 0x80));
				output.write((byte)(value >>> 14 & 0x7F | 0x80));
				output.write((byte)(value >>> 21 & 0x7F | 0x80));
				output.write((byte)(value >>> 28 & 0x7F | 0x80));
				output.write((byte)(value >>> 35 & 0x7F | 0x80));
				output.write((byte)(value >>> 42 & 0x7F | 0x80));
				output.write((byte)(value >>> 49 & 0x7F | 0x80));
				output.write((byte)(value >>> 56));
			}
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public void writeVarULong(long value) {
		try {
			// The long is read as unsigned: negatives and values of 2^56 or more take the
			// nine-byte form.
			if (value >= 0L && value < LIMIT_56_BITS) { 
				if (value < LIMIT_7_BITS) {
					output.write((byte)(value & 0x7F));
				} else if (value < LIMIT_14_BITS) {
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F));
				} else if (value < LIMIT_21_BITS) {
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F | 0x80));
					output.write((byte)(value >> 14 & 0x7F));
				} else if (value < LIMIT_28_BITS) {
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F | 0x80));
					output.write((byte)(value >> 14 & 0x7F | 0x80));
					output.write((byte)(value >> 21 & 0x7F));
				} else if (value < LIMIT_35_BITS) {
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F | 0x80));
					output.write((byte)(value >> 14 & 0x7F | 0x80));
					output.write((byte)(value >> 21 & 0x7F | 0x80));
					output.write((byte)(value >> 28 & 0x7F));
				} else if (value < LIMIT_42_BITS) {
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F | 0x80));
					output.write((byte)(value >> 14 & 0x7F | 0x80));
					output.write((byte)(value >> 21 & 0x7F | 0x80));
					output.write((byte)(value >> 28 & 0x7F | 0x80));
					output.write((byte)(value >> 35 & 0x7F));
				} else if (value < LIMIT_49_BITS) {
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F | 0x80));
					output.write((byte)(value >> 14 & 0x7F | 0x80));
					output.write((byte)(value >> 21 & 0x7F | 0x80));
					output.write((byte)(value >> 28 & 0x7F | 0x80));
					output.write((byte)(value >> 35 & 0x7F | 0x80));
					output.write((byte)(value >> 42 & 0x7F));
				} else {
					// Eight bytes cover everything below 2^56.
					output.write((byte)(value & 0x7F | 0x80));
					output.write((byte)(value >> 7 & 0x7F | 0x80));
					output.write((byte)(value >> 14 & 0x7F | 0x80));
					output.write((byte)(value >> 21 & 0x7F | 0x80));
					output.write((byte)(value >> 28 & 0x7F | 0x80));
					output.write((byte)(value >> 35 & 0x7F | 0x80));
					output.write((byte)(value >> 42 & 0x7F | 0x80));
					output.write((byte)(value >> 49 & 0x7F));
				}
			} else {
				// -1L writes nine 0xFF bytes.
				output.write((byte)(value & 0x7F | 0x80));
				output.write((byte)(value >>> 7 & 0x7F | 0x80));
				output.write((byte)(value >>> 14 & 0x7F | 0x80));
				output.write((byte)(value >>> 21 & 0x7F | 0x80));
				output.write((byte)(value >>> 28 & 0x7F | 0x80));
				output.write((byte)(value >>> 35 & 0x7F | 0x80));
				output.write((byte)(value >>> 42 & 0x7F | 0x80));
				output.write((byte)(value >>> 49 & 0x7F | 0x80));
				output.write((byte)(value >>> 56));
			}
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void writeFloat(float value) {
		// Writes the bit pattern, so -0.0f stays distinct from 0.0f, while floatToIntBits writes
		// every NaN as one canonical pattern.
		writeInt(Float.floatToIntBits(value));
	}

	@Override
	public void writeDouble(double value) {
		// Same as writeFloat, using eight bytes.
		writeLong(Double.doubleToLongBits(value));
	}
	
	@Override
	public void writeChar(int value) {
		// Code values below 128 take one byte; 233 takes two.
		writeVarUInt(value);
	}
	
	@Override
	public void writeBytes(byte[] data) {
		// The length comes first, so an empty array writes the single byte 0x00.
		writeVarUInt(data.length);
		writeRawBytes(data);
	}

	@Override
	public void writeBytes(byte[] data, int offset, int length) {
		// Only the slice length is recorded; the offset is not written.
		writeVarUInt(length);
		writeRawBytes(data, offset, length);
	}

	@Override
	public void writeAllBytes(ByteBuffer value) {
		// Copies from index 0 up to the limit, ignoring the current position, as ByteBufferDiff
		// reads a buffer. The position is left at the limit.
		value.rewind();
		byte[] tmp = new byte[value.limit()];
		value.get(tmp);
		writeBytes(tmp);
	}
	
	@Override
	public void writeBytes(ByteBuffer value, int length) {
		writeVarUInt(length);
		// The prefix is written, and then length bytes are consumed from the buffer's current
		// position.
		writeRawBytes(value, length);
	}
	
	@Override
	public void writeRawBytes(byte[] value) {
		try {
			output.write(value);
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public void writeRawBytes(byte[] value, int offset, int length) {
		try {
			output.write(value, offset, length);
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
	
	@Override
	public void writeRawBytes(ByteBuffer value, int length) {
		// ByteBuffer.get throws BufferUnderflowException if fewer than length bytes remain, and
		// nothing from the buffer is written; coming from writeBytes, the length prefix is already
		// on the stream by then.
		byte[] tmp = new byte[length];
		value.get(tmp, 0, length);
		writeRawBytes(tmp);
	}
	
	@Override
	public void writeBoolArray(boolean[] data) {
		// The byte layout is set by Serializer.BOOLARRAY, which writes back through this output.
		Serializer.BOOLARRAY.serialize(this, data);
	}
	
	@Override
	public void writeByteArray(byte[] data) {
		// The same bytes as writeBytes: a length prefix followed by the content.
		writeBytes(data);
	}
	
	@Override
	public void writeUByteArray(byte[] data) {
		writeBytes(data);
	}
	
	@Override
	public void writeShortArray(short[] data) {
		// The prefix counts elements, and each short then takes 2 bytes, so three shorts cost 1 +
		// 6 = 7 bytes.
		writeVarUInt(data.length);
		for (short element : data) {
			writeShort(element);
		}
	}
	
	@Override
	public void writeShortArrayRaw(short[] data) {
		// No count is written, so the reader must already know how many elements follow.
		for (short element : data) {
			writeShort(element);
		}
	}
	
	@Override
	public void writeUShortArray(short[] data) {
		// Identical bytes to the signed form.
		writeShortArray(data);
	}
	
	@Override
	public void writeUShortArrayRaw(short[] data) {
		writeShortArrayRaw(data);
	}
	
	@Override
	public void writeVarIntArray(int[] data) {
		// Each element goes through writeVarInt, so small values of either sign take one byte
		// each.
		writeVarUInt(data.length);
		for (int element : data) {
			writeVarInt(element);
		}
	}
	
	@Override
	public void writeVarIntArrayRaw(int[] data) {
		for (int element : data) {
			writeVarInt(element);
		}
	}
	
	@Override
	public void writeVarUIntArray(int[] data) {
		// The elements are unsigned, so each negative value costs five bytes.
		writeVarUInt(data.length);
		for (int element : data) {
			writeVarUInt(element);
		}
	}
	
	@Override
	public void writeVarUIntArrayRaw(int[] data) {
		for (int element : data) {
			writeVarUInt(element);
		}
	}
	
	@Override
	public void writeIntArray(int[] data) {
		// Each element takes a fixed 4 bytes whatever its size.
		writeVarUInt(data.length);
		for (int element : data) {
			writeInt(element);
		}
	}
	
	@Override
	public void writeIntArrayRaw(int[] data) {
		for (int element : data) {
			writeInt(element);
		}
	}
	
	@Override
	public void writeUIntArray(int[] data) {
		writeVarUInt(data.length);
		for (int element : data) {
			writeUInt(element);
		}
	}
	
	@Override
	public void writeUIntArrayRaw(int[] data) {
		for (int element : data) {
			writeUInt(element);
		}
	}
	
	@Override
	public void writeVarLongArray(long[] data) {
		// Elements use the signed long var encoding, from one to nine bytes each.
		writeVarUInt(data.length);
		for (long element : data) {
			writeVarLong(element);
		}
	}
	
	@Override
	public void writeVarLongArrayRaw(long[] data) {
		for (long element : data) {
			writeVarLong(element);
		}
	}
	
	@Override
	public void writeVarULongArray(long[] data) {
		writeVarUInt(data.length);
		for (long element : data) {
			writeVarULong(element);
		}
	}
	
	@Override
	public void writeVarULongArrayRaw(long[] data) {
		for (long element : data) {
			writeVarULong(element);
		}
	}
	
	@Override
	public void writeLongArray(long[] data) {
		writeVarUInt(data.length);
		for (long element : data) {
			writeLong(element);
		}
	}
	
	@Override
	public void writeLongArrayRaw(long[] data) {
		for (long element : data) {
			writeLong(element);
		}
	}
	
	@Override
	public void writeULongArray(long[] data) {
		// Each element takes a fixed 8 bytes, the same as writeLongArray.
		writeVarUInt(data.length);
		for (long element : data) {
			writeULong(element);
		}
	}
	
	@Override
	public void writeULongArrayRaw(long[] data) {
		for (long element : data) {
			writeULong(element);
		}
	}
	
	@Override
	public void writeFloatArray(float[] data) {
		writeVarUInt(data.length);
		for (float element : data) {
			writeFloat(element);
		}
	}
	
	@Override
	public void writeFloatArrayRaw(float[] data) {
		for (float element : data) {
			writeFloat(element);
		}
	}
	
	@Override
	public void writeDoubleArray(double[] data) {
		writeVarUInt(data.length);
		for (double element : data) {
			writeDouble(element);
		}
	}
	
	@Override
	public void writeDoubleArrayRaw(double[] data) {
		for (double element : data) {
			writeDouble(element);
		}
	}
	
	@Override
	public void writeStringArray(String[] data) {
		// Each element is a length-prefixed UTF-8 block, so a null element throws a
		// NullPointerException partway through the array, after the count and earlier elements are
		// written.
		writeVarUInt(data.length);
		for (String element : data) {
			writeString(element);
		}
	}
	
	@Override
	public void writeStringArrayRaw(String[] data) {
		for (String element : data) {
			writeString(element);
		}
	}

	@Override
	public void writeString(String str) {
		// The prefix counts UTF-8 bytes, not chars: "é" writes 0x02 followed by two bytes.
		writeBytes(str.getBytes(Charsets.UTF_8));
	}
	
	@Override
	public void writeDate(LocalDate value) {
		// -32 falls in the one-byte range, so it is written as 0x20. It is also the index the
		// formula below would give November 31, 1999, which no real date produces.
		if(value == null) {
			// sentinel for a missing date
			writeVarInt(-32);
			return;
		}
		
		int ivalue = value.getYear() - 2000;
		// Each year gets 12 × 31 = 372 slots and each month 31, whatever its true length.
		// 2024-03-15 gives 24 × 372 + 2 × 31 + 14 = 9004, which writeVarInt sends as three bytes;
		// 2000-01-01 gives 0, and earlier dates are negative.
		ivalue = ivalue * 12 * 31 + (value.getMonthValue() - 1) * 31 + value.getDayOfMonth() - 1;
		writeVarInt(ivalue);
	}
	
	@Override
	public void writeFlexDateTime(FlexDateTime value) {
		// The value is always written as eight big-endian bytes, not the var form.
		writeULong(value.getValue());
	}

	@Override
	public void flush() {
		try {
			// This class holds no pending bytes, so flushing the wrapped stream is all that is
			// needed.
			output.flush();
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}

	@Override
	public void close() {
		try {
			// Closes the wrapped stream itself, and a failure is wrapped the same way the writes
			// wrap theirs.
			output.close();
		} catch(IOException ex) {
			throw new RuntimeIOException(ex);
		}
	}
}
