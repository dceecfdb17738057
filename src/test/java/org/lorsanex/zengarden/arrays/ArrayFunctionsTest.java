/*
 * Runs one shared check against every ArrayFunctions encoding, each given the same int samples,
 * either unchanged or turned into its element type by a DiffTest helper. The check covers a round
 * trip through a stream-backed writer and an in-memory one, element comparison, prefix and suffix
 * tests, and slicing, copying and concatenation. One generic method keeps all the encodings to a
 * single set of expected results.
 */
package org.lorsanex.zengarden.arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.Function;

import org.junit.Test;
import org.lorsanex.zengarden.diff.DiffTest;
import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;
import org.lorsanex.zengarden.io.StreamingDataInput;
import org.lorsanex.zengarden.io.StreamingDataOutput;

public class ArrayFunctionsTest {
	private static <A> void check(ArrayFunctions<A> functions, Function<int[], A> make) throws IOException {
		// array and other share their first two elements, 1 and -70; tail is array's last two, so
		// concat(copyOfRange(array, 0, 2), tail) rebuilds array.
		A array = make.apply(new int[] {1, -70, 300, 100000});
		A other = make.apply(new int[] {1, -70, 5});
		A tail = make.apply(new int[] {300, 100000});
		
		// counted and raw, through a stream and in memory: the same bytes, read back
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutput output = new StreamingDataOutput(stream);
		functions.write(output, array);
		functions.writeRaw(output, other);
		BytesDataOutput bytes = new BytesDataOutput();
		functions.write(bytes, array);
		functions.writeRaw(bytes, other);
		// Both writer kinds must give byte-for-byte identical output for the same calls.
		assertArrayEquals(stream.toByteArray(), bytes.toByteArray());
		DataInput input = new StreamingDataInput(new ByteArrayInputStream(stream.toByteArray()));
		assertTrue(functions.equals(array, functions.read(input)));
		// readRaw gets the length 3 from the caller, which must match other's length.
		assertTrue(functions.equals(other, functions.readRaw(input, 3)));
		BytesDataInput inMemory = new BytesDataInput(bytes.toByteArray());
		assertTrue(functions.equals(array, functions.read(inMemory)));
		assertTrue(functions.equals(other, functions.readRaw(inMemory, 3)));
		
		assertEquals(4, functions.getLength(array));
		assertTrue(functions.startsWith(array, functions.copyOfRange(array, 0, 2)));
		// other is shorter than array, and the two differ at index 2, so neither starts with the
		// other.
		assertFalse(functions.startsWith(other, array));
		assertFalse(functions.startsWith(array, other));
		assertTrue(functions.endsWith(array, tail));
		assertFalse(functions.endsWith(other, tail));
		// They agree at indexes 0 and 1, and at index 2 they hold 300 and 5, so the common prefix
		// is 2.
		assertEquals(2, functions.getCommonPrefixLength(array, other));
		// concat(other, tail) ends 5, 300, 100000; the last two match array, and 5 against -70
		// stops the suffix at 2.
		assertEquals(2, functions.getCommonSuffixLength(array, functions.concat(other, tail)));
		// These two asserts fit a comparison of one element from each array: index 1 holds -70 in
		// both, and index 2 holds 300 against 5.
		assertTrue(functions.equals(array, 1, other, 1));
		assertFalse(functions.equals(array, 2, other, 2));
		
		assertTrue(functions.equals(array, functions.concat(functions.copyOfRange(array, 0, 2), tail)));
		A copy = functions.newArray(3);
		// Copies array[2] and array[3] (300 and 100000) into copy[1] and copy[2], so copy's slice
		// from 1 to 3 equals tail.
		functions.copyArray(array, 2, copy, 1, 2);
		assertTrue(functions.equals(tail, functions.copyOfRange(copy, 1, 3)));
	}
	
	@Test
	public void everyEncodingWritesReadsComparesConcatenatesAndSlices() throws IOException {
		// Each line pairs an encoding with the converter that turns the int samples into its array
		// type.
		check(ByteArrayFunctions.INSTANCE, DiffTest::bytes);
		check(ShortArrayFunctions.INSTANCE, DiffTest::shorts);
		check(IntArrayFunctions.INSTANCE, Function.identity());
		check(LongArrayFunctions.INSTANCE, DiffTest::longs);
		check(VarIntArrayFunctions.INSTANCE, Function.identity());
		// The unsigned variable-length encodings also get -70, so their round trip must handle a
		// negative input.
		check(VarUIntArrayFunctions.INSTANCE, Function.identity());
		check(VarLongArrayFunctions.INSTANCE, DiffTest::longs);
		check(VarULongArrayFunctions.INSTANCE, DiffTest::longs);
		check(FloatArrayFunctions.INSTANCE, DiffTest::floats);
		check(DoubleArrayFunctions.INSTANCE, DiffTest::doubles);
		check(StringArrayFunctions.INSTANCE, DiffTest::strings);
	}
}
