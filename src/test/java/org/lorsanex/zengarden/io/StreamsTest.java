/*
 * Checks that DataOutput writers and DataInput readers agree byte for byte. check writes one
 * value, asserts its exact encoded width and reads it back, and the var-number test probes each
 * width boundary with it. writeAll and readAll are a pair that must stay in the same order:
 * readAll consumes exactly what writeAll wrote and then asserts that nothing is left. The round
 * trip runs through both the streaming and the byte-array implementations and requires identical
 * bytes from each. Skip behaviour and two FileUtil helpers are tested last.
 */
package org.lorsanex.zengarden.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorsanex.zengarden.util.FlexDateTime;

public class StreamsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * The width is asserted before reading, so a value that reads back correctly but with the
	 * wrong number of bytes still fails.
	 */
	private static void check(int width, Consumer<DataOutput> write, Function<DataInput, Object> read, Object expected) {
		BytesDataOutput output = new BytesDataOutput();
		write.accept(output);
		byte[] bytes = output.toByteArray();
		assertEquals("width of " + expected, width, bytes.length);
		assertEquals(expected, read.apply(new BytesDataInput(bytes)));
	}
	
	@Test
	public void varNumbersTakeEachWidthAndReadBack() {
		for (int width = 1; width <= 4; width++) {
			// The boundaries expect 7 value bits per byte: a signed w-byte var int holds -limit to
			// limit-1, so width 1 holds -64..63 and 64 needs two bytes; unsigned holds
			// 0..2*limit-1, so 127 fits in one byte and 128 needs two.
			int limit = 1 << (7 * width - 1);
			for (int value : new int[] {-limit, limit - 1})
				check(width, o -> o.writeVarInt(value), DataInput::readVarInt, value);
			check(width + 1, o -> o.writeVarInt(limit), DataInput::readVarInt, limit);
			check(width, o -> o.writeVarUInt(2 * limit - 1), DataInput::readVarUInt, 2 * limit - 1);
			check(width + 1, o -> o.writeVarUInt(2 * limit), DataInput::readVarUInt, 2 * limit);
		}
		// The int extremes take 5 bytes; the unsigned writer also accepts a negative int such as
		// MIN_VALUE and reads back the same bits.
		for (int value : new int[] {Integer.MIN_VALUE, Integer.MAX_VALUE}) {
			check(5, o -> o.writeVarInt(value), DataInput::readVarInt, value);
			check(5, o -> o.writeVarUInt(value), DataInput::readVarUInt, value);
		}
		
		for (int width = 1; width <= 8; width++) {
			// The same boundaries for longs up to 8 bytes: at width 8, limit is 2^55, and 2^56
			// unsigned needs a ninth byte.
			long limit = 1L << (7 * width - 1);
			for (long value : new long[] {-limit, limit - 1})
				check(width, o -> o.writeVarLong(value), DataInput::readVarLong, value);
			check(width + 1, o -> o.writeVarLong(limit), DataInput::readVarLong, limit);
			check(width, o -> o.writeVarULong(2 * limit - 1), DataInput::readVarULong, 2 * limit - 1);
			check(width + 1, o -> o.writeVarULong(2 * limit), DataInput::readVarULong, 2 * limit);
		}
		for (long value : new long[] {Long.MIN_VALUE, Long.MAX_VALUE}) {
			check(9, o -> o.writeVarLong(value), DataInput::readVarLong, value);
			check(9, o -> o.writeVarULong(value), DataInput::readVarULong, value);
		}
		// -1 written as unsigned has all 64 bits set and still takes 9 bytes.
		check(9, o -> o.writeVarULong(-1), DataInput::readVarULong, -1L);
	}
	
	/**
	 * The dates cover the turn of 2000, ends of a year and one date before 1980; the final null
	 * checks that writeDate encodes null and readDate returns it.
	 */
	private static final LocalDate[] DATES = {
			LocalDate.of(1999, 1, 1), LocalDate.of(1999, 12, 31), LocalDate.of(2000, 1, 1), LocalDate.of(2001, 2, 3),
			LocalDate.of(1970, 6, 15), null};
	
	private static void writeAll(DataOutput output) {
		output.writeBoolean(true);
		output.writeSByte((byte)-5);
		output.writeUByte(250);
		output.writeShort((short)-12345);
		output.writeUShort(65000);
		output.writeInt(-123456789);
		// 0xFFFFFFF0 is a negative int in Java; the unsigned writer and reader keep its bits
		// unchanged.
		output.writeUInt(0xFFFFFFF0);
		output.writeLong(Long.MIN_VALUE + 7);
		output.writeULong(-2);
		output.writeFloat(1.5f);
		output.writeDouble(-2.25);
		output.writeChar('\u00e9');
		output.writeString("z\u00fcrich");
		// Writes 2 bytes from offset 1 together with their length, so readBytes returns {2, 3}.
		output.writeBytes(new byte[] {1, 2, 3}, 1, 2);
		output.writeBoolArray(new boolean[] {true, false, false, true, true, false, true, false, true});
		output.writeByteArray(new byte[] {-1, 0, 1});
		output.writeUByteArray(new byte[] {(byte)200});
		output.writeUShortArray(new short[] {(short)60000});
		// The Raw writers store no length, so the matching reads pass the count themselves, for
		// example readUShortArray(2) and readIntArray(1).
		output.writeUShortArrayRaw(new short[] {1, 2});
		output.writeUIntArray(new int[] {-1, 7});
		output.writeUIntArrayRaw(new int[] {9});
		output.writeULongArray(new long[] {-1L});
		output.writeULongArrayRaw(new long[] {5L, 6L});
		ByteBuffer buffer = ByteBuffer.allocate(16);
		// flip limits the buffer to the 3 bytes put, so writeAllBytes writes {4, 5, 6} out of the
		// 16 allocated.
		buffer.put(new byte[] {4, 5, 6}).flip();
		output.writeAllBytes(buffer);
		// Only 2 of the 3 bytes are written, with a length, so readBytes gives {7, 8}; the raw
		// form that follows carries no length.
		output.writeBytes(ByteBuffer.wrap(new byte[] {7, 8, 9}), 2);
		output.writeRawBytes(ByteBuffer.wrap(new byte[] {10, 11}), 2);
		for (LocalDate date : DATES)
			output.writeDate(date);
		output.writeFlexDateTime(new FlexDateTime(0x0123456789ABCDEFL));
		// flush pushes any buffered bytes to the underlying stream before the caller takes the
		// result.
		output.flush();
	}
	
	private static void readAll(DataInput input) {
		assertEquals(true, input.readBoolean());
		assertEquals(-5, input.readSByte());
		assertEquals(250, input.readUByte());
		assertEquals(-12345, input.readShort());
		assertEquals(65000, input.readUShort());
		assertEquals(-123456789, input.readInt());
		assertEquals(0xFFFFFFF0, input.readUInt());
		assertEquals(Long.MIN_VALUE + 7, input.readLong());
		assertEquals(-2, input.readULong());
		assertEquals(1.5f, input.readFloat(), 0);
		assertEquals(-2.25, input.readDouble(), 0);
		assertEquals('\u00e9', input.readChar());
		assertEquals("z\u00fcrich", input.readString());
		assertArrayEquals(new byte[] {2, 3}, input.readBytes());
		assertArrayEquals(new boolean[] {true, false, false, true, true, false, true, false, true}, input.readBoolArray());
		assertArrayEquals(new byte[] {-1, 0, 1}, input.readByteArray());
		assertArrayEquals(new byte[] {(byte)200}, input.readUByteArray());
		assertArrayEquals(new short[] {(short)60000}, input.readUShortArray());
		assertArrayEquals(new short[] {1, 2}, input.readUShortArray(2));
		assertArrayEquals(new int[] {-1, 7}, input.readUIntArray());
		assertArrayEquals(new int[] {9}, input.readIntArray(1));
		assertArrayEquals(new long[] {-1L}, input.readULongArray());
		assertArrayEquals(new long[] {5L, 6L}, input.readULongArray(2));
		assertArrayEquals(new byte[] {4, 5, 6}, input.readBytes());
		assertArrayEquals(new byte[] {7, 8}, input.readBytes());
		assertArrayEquals(new byte[] {10, 11}, input.readRawBytes(2));
		for (LocalDate date : DATES)
			assertEquals(date, input.readDate());
		assertEquals(0x0123456789ABCDEFL, input.readFlexDateTime().getValue());
		// With no bytes left, writeAll and readAll are shown to cover the same fields in the same
		// order.
		assertFalse(input.hasMore());
		input.close();
	}
	
	@Test
	public void streamsAndBytesRoundTrip() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		StreamingDataOutput output = new StreamingDataOutput(stream);
		writeAll(output);
		output.close();
		readAll(new StreamingDataInput(new ByteArrayInputStream(stream.toByteArray())));
		
		BytesDataOutput bytes = new BytesDataOutput();
		writeAll(bytes);
		// The streaming and byte-array writers must produce identical bytes, so either reader can
		// read either output.
		assertArrayEquals(stream.toByteArray(), bytes.toByteArray());
		readAll(new BytesDataInput(bytes.toByteArray()));
		
		BytesDataInput skipping = new BytesDataInput(new byte[] {1, 2, 3});
		// Skipping two bytes leaves the third, 3, as the next byte.
		skipping.skip(2);
		assertEquals(3, skipping.readUByte());
		// a buffered stream's skip stops at the end of its buffer
		StreamingDataInput buffered = new StreamingDataInput(new BufferedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6}), 2));
		buffered.readUByte();
		// After the first read, only the byte 2 is left in the 2-byte buffer; reading 5 next
		// proves skip(3) still passed over 2, 3 and 4.
		buffered.skip(3);
		assertEquals(5, buffered.readUByte());
	}
	
	@Test
	public void fileUtilExtensionsAndWrite() throws IOException {
		// Only the text after the last dot is returned, and a name with no dot gives an empty
		// string.
		assertEquals("gz", FileUtil.getExtension("archive.tar.gz"));
		assertEquals("", FileUtil.getExtension("README"));
		
		File file = new File(folder.getRoot(), "data.bin");
		FileUtil.write(new byte[] {1, 2, 3}, file);
		// The second write replaces the file's content rather than appending, so only {4, 5}
		// remains.
		FileUtil.write(new byte[] {4, 5}, file);
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(file.toPath()));
	}
}
