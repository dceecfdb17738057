/*
 * Tests StringDiff, the ArrayDiffBuilder constants, ByteBufferDiff, LiteralDiff and VoidDiff by
 * round trip: build a diff from an original and a modified value, apply it, serialize it, read it
 * back and apply it again. The public tables and converters are also used by DeltaTest, so
 * changing a row changes both suites. ARRAYS holds int rows, and bytes, shorts, longs, floats,
 * doubles and strings map each row into one element type so that a single table covers every
 * encoding. The shift cases check that one diff, moved over a second diff of the same original,
 * applies to the second result.
 */
package org.lorsanex.zengarden.diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

import org.junit.Test;
import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.Serializer;

public class DiffTest {
	/** Original and modified: an edit in the middle, an append, a truncation, overlapping prefix and suffix. */
	public static final String[][] STRINGS = {
			{"hello world", "hello brave world"},
			{"hello", "hello world"},
			{"hello world", "hello"},
			{"hello world", "hello brave new world"},
			{"abcdef", "acdef"},
			{"same", "same"},
			{"one two three", "three two one"},
	};
	/**
	 * Original, the first edit, the second edit, and both edits together. The last three: a second
	 * edit that starts with a skip, two deletes that overlap, and a cut that drops what the first
	 * edit copies.
	 */
	public static final String[][] SHIFTS = {
			{"hello world", "hello brave world", "oh hello world", "oh hello brave world"},
			{"abcdef", "acdef", "Zabcdef", "Zacdef"},
			{"one two three", "one three", "one two three four", "one three four"},
			{"one two three", "one 2 three", "1 one two three", "1 one 2 three"},
			{"abcdef", "aXbcdef", "cdef", "Xcdef"},
			{"abcdef", "abef", "af", "af"},
			{"hello world", "hello world!", "hello", "hello!"},
	};
	/**
	 * Original and modified int rows: a change plus an append, a truncation, an append, a
	 * duplicate inserted, a middle deletion, and a row with large and negative values where the
	 * first element is dropped, -1 inserted and 1 << 30 appended.
	 */
	public static final int[][][] ARRAYS = {
			{{1, 2, 3, 4, 5}, {1, 2, 9, 4, 5, 6}},
			{{1, 2, 3, 4, 5}, {1, 2, 3}},
			{{1, 2, 3}, {1, 2, 3, 4}},
			{{1, 2, 3}, {1, 2, 2, 3}},
			{{1, 2, 3, 4, 5}, {1, 4, 5}},
			{{-70, 300, 100000, 7}, {300, -1, 100000, 7, 1 << 30}},
	};
	
	/**
	 * The narrowing cast keeps the low 8 bits, so 300 becomes 44, 100000 becomes -96 and 1 << 30
	 * becomes 0.
	 */
	public static byte[] bytes(int[] values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (byte)values[i];
		return result;
	}
	
	/**
	 * Narrowing to 16 bits: 100000 becomes -31072 and 1 << 30 becomes 0, while -70 and 300 stay as
	 * they are.
	 */
	public static short[] shorts(int[] values) {
		short[] result = new short[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (short)values[i];
		return result;
	}
	
	/**
	 * Multiplying by a long constant avoids int overflow; 1 << 30 becomes 1073741824000000, far
	 * past int range, so the long encodings see values wider than 32 bits.
	 */
	public static long[] longs(int[] values) {
		return Arrays.stream(values).mapToLong(v -> v * 1000000L).toArray();
	}
	
	/**
	 * Dividing by 4 gives exact binary fractions, for example 7 becomes 1.75 and -70 becomes
	 * -17.5.
	 */
	public static float[] floats(int[] values) {
		float[] result = new float[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i] / 4f;
		return result;
	}
	
	/**
	 * Dividing by 3.0 gives repeating fractions such as 1/3, so a round trip must keep every bit
	 * of each double for deepEquals to pass.
	 */
	public static double[] doubles(int[] values) {
		return Arrays.stream(values).mapToDouble(v -> v / 3.0).toArray();
	}
	
	/**
	 * Each value becomes a string with an "s" prefix, for example -70 becomes "s-70".
	 */
	public static String[] strings(int[] values) {
		return Arrays.stream(values).mapToObj(v -> "s" + v).toArray(String[]::new);
	}
	
	private static byte[] serialized(DataDiff<?> diff) throws IOException {
		BytesDataOutput output = new BytesDataOutput();
		diff.serialize(output);
		return output.toByteArray();
	}
	
	@Test
	public void stringDiffRebuildsReadsBackAndShifts() throws IOException {
		for (String[] strings : STRINGS) {
			StringDiff diff = StringDiff.diff(strings[0], strings[1]);
			assertEquals(strings[1], diff.update(strings[0]));
			StringDiff read = StringDiff.read(new BytesDataInput(serialized(diff)));
			assertEquals(strings[1], read.update(strings[0]));
			assertEquals(diff.toString(), read.toString());
		}
		// Traced: "hello " is the 6-char shared prefix, "brave " is inserted, and " world" matches
		// the end of the original.
		assertEquals(" Copy(6) Insert(brave ) CopyTilEnd", StringDiff.diff("hello world", "hello brave world").toString());
		// Cutting "hello world" down to "hello" copies 5 chars and then ends, with no copy of the
		// rest.
		assertEquals(" Copy(5) End", StringDiff.diff("hello world", "hello").toString());
		// middles of 50000 chars each: too many cells for the exact diff
		String xs = "x".repeat(50000), ys = "y".repeat(50000);
		assertEquals(ys, StringDiff.diff(xs, ys).update(xs));
		
		for (String[] strings : SHIFTS) {
			StringDiff first = StringDiff.diff(strings[0], strings[1]);
			StringDiff second = StringDiff.diff(strings[0], strings[2]);
			// In the row "abcdef", "abef", "af", the first diff deletes "cd" and the second
			// deletes "bcde"; the deletes overlap, and the moved diff must still give "af".
			assertEquals(strings[3], first.shift(second).update(strings[2]));
		}
	}
	
	private static <A> void checkArrays(ArrayDiffBuilder<A> builder, Function<int[], A> make) throws IOException {
		for (int[][] arrays : ARRAYS) {
			A original = make.apply(arrays[0]);
			A modified = make.apply(arrays[1]);
			ArrayDiff<A> diff = builder.diff(original, modified);
			assertTrue(diff.toString(), Objects.deepEquals(modified, diff.update(original)));
			ArrayDiff<A> read = builder.read(new BytesDataInput(serialized(diff)));
			assertTrue(read.toString(), Objects.deepEquals(modified, read.update(original)));
			// The printed forms must match, so reading restores the same sequence of operations.
			assertEquals(diff.toString(), read.toString());
		}
	}
	
	@Test
	public void arrayDiffsOfEveryEncoding() throws IOException {
		checkArrays(ArrayDiffBuilder.BYTE, DiffTest::bytes);
		checkArrays(ArrayDiffBuilder.SHORT, DiffTest::shorts);
		checkArrays(ArrayDiffBuilder.INT, Function.identity());
		checkArrays(ArrayDiffBuilder.LONG, DiffTest::longs);
		checkArrays(ArrayDiffBuilder.VARINT, Function.identity());
		checkArrays(ArrayDiffBuilder.VARUINT, Function.identity());
		checkArrays(ArrayDiffBuilder.VARLONG, DiffTest::longs);
		checkArrays(ArrayDiffBuilder.VARULONG, DiffTest::longs);
		checkArrays(ArrayDiffBuilder.FLOAT, DiffTest::floats);
		checkArrays(ArrayDiffBuilder.DOUBLE, DiffTest::doubles);
		checkArrays(ArrayDiffBuilder.STRING, DiffTest::strings);
		assertEquals("Copy(3) End", ArrayDiffBuilder.INT.diff(new int[] {1, 2, 3, 4, 5}, new int[] {1, 2, 3}).toString());
		int[] ones = new int[50000], twos = new int[50000];
		Arrays.fill(ones, 1);
		Arrays.fill(twos, 2);
		assertArrayEquals(twos, ArrayDiffBuilder.INT.diff(ones, twos).update(ones));
		
		// Built by hand: copy 1, skip 5, then copy to the end. A 3-element input has only 2
		// elements after the first, so the skip runs past the end and update must throw
		// IllegalArgumentException.
		ArrayDiff<int[]> pastTheEnd = ArrayDiffBuilder.INT.getBuilder().copy(1).skip(5).copyUntilEnd();
		assertThrows(IllegalArgumentException.class, () -> pastTheEnd.update(new int[] {1, 2, 3}));
	}
	
	@Test
	public void bufferLiteralAndVoidDiffs() throws IOException {
		byte[] original = {1, 2, 3, 4};
		byte[] modified = {1, 9, 3, 4, 5};
		ByteBufferDiff diff = new ByteBufferDiff(ArrayDiffBuilder.BYTE.diff(original, modified));
		assertEquals(ByteBuffer.wrap(modified), diff.update(ByteBuffer.wrap(original)));
		ByteBufferDiff read = new ByteBufferDiff(ArrayDiffBuilder.BYTE.read(new BytesDataInput(serialized(diff))));
		assertEquals(ByteBuffer.wrap(modified), read.update(ByteBuffer.wrap(original)));
		ByteBuffer partlyRead = ByteBuffer.wrap(modified);
		partlyRead.get();
		// After get() the position is 1, but the result must equal all five bytes, so create reads
		// the buffer from its start.
		assertEquals(ByteBuffer.wrap(modified), ByteBufferDiff.create(partlyRead).update(ByteBuffer.wrap(original)));
		
		boolean[] value = {true, false, true};
		LiteralDiff<boolean[]> literal = new LiteralDiff<>(value, Serializer.BOOLARRAY);
		// The literal diff ignores its input, here an empty array, and returns the stored value.
		assertArrayEquals(value, literal.update(new boolean[0]));
		assertArrayEquals(value, new BytesDataInput(serialized(literal)).readBoolArray());
		
		// The void diff returns null and serializes to zero bytes.
		assertNull(VoidDiff.INSTANCE.update(null));
		assertEquals(0, serialized(VoidDiff.INSTANCE).length);
	}
}
