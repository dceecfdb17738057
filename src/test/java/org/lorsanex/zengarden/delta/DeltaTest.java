/*
 * Runs the same round-trip checks as DiffTest against the delta types, using its shared STRINGS,
 * SHIFTS and ARRAYS tables. Each case builds a delta from an original and a modified value and
 * checks that applying it to the original gives the modified value. The delta is then written with
 * BytesDataOutput and read back from BytesDataInput, and the read copy must rebuild the same value
 * and print the same operations. Shift cases check that one delta, moved over a second edit of the
 * same original, applies to the second result and yields both edits together.
 */
package org.lorsanex.zengarden.delta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorsanex.zengarden.diff.DiffTest.ARRAYS;
import static org.lorsanex.zengarden.diff.DiffTest.SHIFTS;
import static org.lorsanex.zengarden.diff.DiffTest.STRINGS;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

import org.junit.Test;
import org.lorsanex.zengarden.diff.DiffTest;
import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.Serializer;

/**
 * The delta package is the later twin of the diff package: the same cases as DiffTest.
 */
public class DeltaTest {
	/**
	 * Gives each test a delta's serialized form as a byte array, which it can feed straight to a
	 * BytesDataInput.
	 */
	private static byte[] serialized(DataDelta<?> delta) {
		BytesDataOutput output = new BytesDataOutput();
		delta.serialize(output);
		return output.toByteArray();
	}
	
	@Test
	public void stringDeltaRebuildsReadsBackAndShifts() {
		for (String[] strings : STRINGS) {
			StringDelta delta = StringDelta.diff(strings[0], strings[1]);
			assertEquals(strings[1], delta.update(strings[0]));
			StringDelta read = StringDelta.read(new BytesDataInput(serialized(delta)));
			assertEquals(strings[1], read.update(strings[0]));
			// Comparing the printed forms checks that reading restores the same operations, not
			// just some delta that happens to produce the same string.
			assertEquals(delta.toString(), read.toString());
		}
		// Traced: the shared prefix "hello " is 6 chars, so Copy(6); then "brave " is inserted;
		// the rest, " world", is the end of the original and prints as CopyTilEnd rather than as a
		// count.
		assertEquals(" Copy(6) Insert(brave ) CopyTilEnd", StringDelta.diff("hello world", "hello brave world").toString());
		// The same large case as DiffTest: two 50000-char strings with no char in common must
		// still rebuild ys.
		String xs = "x".repeat(50000), ys = "y".repeat(50000);
		assertEquals(ys, StringDelta.diff(xs, ys).update(xs));
		
		for (String[] strings : SHIFTS) {
			StringDelta first = StringDelta.diff(strings[0], strings[1]);
			StringDelta second = StringDelta.diff(strings[0], strings[2]);
			// first is moved over second so that it applies to strings[2]; in the first row "brave
			// " lands after the new "oh " prefix, giving "oh hello brave world".
			assertEquals(strings[3], first.shift(second).update(strings[2]));
		}
	}
	
	/**
	 * make turns each int row into the builder's array type; Objects.deepEquals compares primitive
	 * arrays by content, which plain equals on arrays would not.
	 */
	private static <A> void checkArrays(ArrayDeltaBuilder<A> builder, Function<int[], A> make) {
		for (int[][] arrays : ARRAYS) {
			A original = make.apply(arrays[0]);
			A modified = make.apply(arrays[1]);
			ArrayDelta<A> delta = builder.diff(original, modified);
			// The delta's printed form is the failure message, so a mismatch shows the operations
			// that produced it.
			assertTrue(delta.toString(), Objects.deepEquals(modified, delta.update(original)));
			ArrayDelta<A> read = builder.read(new BytesDataInput(serialized(delta)));
			assertTrue(read.toString(), Objects.deepEquals(modified, read.update(original)));
			assertEquals(delta.toString(), read.toString());
		}
	}
	
	@Test
	public void arrayDeltasOfEveryEncoding() {
		checkArrays(ArrayDeltaBuilder.BYTE, DiffTest::bytes);
		checkArrays(ArrayDeltaBuilder.SHORT, DiffTest::shorts);
		checkArrays(ArrayDeltaBuilder.INT, Function.identity());
		checkArrays(ArrayDeltaBuilder.LONG, DiffTest::longs);
		checkArrays(ArrayDeltaBuilder.VARINT, Function.identity());
		checkArrays(ArrayDeltaBuilder.VARUINT, Function.identity());
		checkArrays(ArrayDeltaBuilder.VARLONG, DiffTest::longs);
		checkArrays(ArrayDeltaBuilder.VARULONG, DiffTest::longs);
		checkArrays(ArrayDeltaBuilder.FLOAT, DiffTest::floats);
		checkArrays(ArrayDeltaBuilder.DOUBLE, DiffTest::doubles);
		checkArrays(ArrayDeltaBuilder.STRING, DiffTest::strings);
		// Truncating five elements to three keeps the first three and stops, printed as Copy(3)
		// End.
		assertEquals("Copy(3) End", ArrayDeltaBuilder.INT.diff(new int[] {1, 2, 3, 4, 5}, new int[] {1, 2, 3}).toString());
		int[] ones = new int[50000], twos = new int[50000];
		Arrays.fill(ones, 1);
		Arrays.fill(twos, 2);
		// 50000 ints with no value in common between the two arrays; the delta must still rebuild
		// the whole array.
		assertArrayEquals(twos, ArrayDeltaBuilder.INT.diff(ones, twos).update(ones));
	}
	
	@Test
	public void bufferLiteralAndVoidDeltas() {
		byte[] original = {1, 2, 3, 4};
		byte[] modified = {1, 9, 3, 4, 5};
		// update takes and returns a ByteBuffer; ByteBuffer.equals compares the remaining bytes,
		// so the result must hold exactly the five bytes of modified.
		ByteBufferDelta delta = new ByteBufferDelta(ArrayDeltaBuilder.BYTE.diff(original, modified));
		assertEquals(ByteBuffer.wrap(modified), delta.update(ByteBuffer.wrap(original)));
		ByteBufferDelta read = new ByteBufferDelta(ArrayDeltaBuilder.BYTE.read(new BytesDataInput(serialized(delta))));
		assertEquals(ByteBuffer.wrap(modified), read.update(ByteBuffer.wrap(original)));
		ByteBuffer partlyRead = ByteBuffer.wrap(modified);
		partlyRead.get();
		// After get() the buffer's position is 1, yet the assertion needs all five bytes of
		// modified, so create takes the buffer from its start and not only what remains.
		assertEquals(ByteBuffer.wrap(modified), ByteBufferDelta.create(partlyRead).update(ByteBuffer.wrap(original)));
		
		boolean[] value = {true, false, true};
		// A literal delta ignores its input: updating an empty array gives the stored value, and
		// its serialized form reads back as a plain boolean array.
		LiteralDelta<boolean[]> literal = new LiteralDelta<>(value, Serializer.BOOLARRAY);
		assertArrayEquals(value, literal.update(new boolean[0]));
		assertArrayEquals(value, new BytesDataInput(serialized(literal)).readBoolArray());
		
		// The void delta returns null and writes no bytes at all.
		assertNull(VoidDelta.INSTANCE.update(null));
		assertEquals(0, serialized(VoidDelta.INSTANCE).length);
	}
}
