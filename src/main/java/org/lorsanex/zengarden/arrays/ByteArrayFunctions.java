/*
 * Supplies byte[] operations for the generic ArrayFunctions interface: allocation, whole and
 * partial comparison, slicing, copying, concatenation, and reading or writing through the
 * library's stream and byte-buffer I/O types. The class holds no instance fields. Each I/O method
 * only forwards the array to the matching byte-array call of the given input or output.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class ByteArrayFunctions implements ArrayFunctions<byte[]> {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ByteArrayFunctions INSTANCE = new ByteArrayFunctions();
	
	private ByteArrayFunctions() {}

	@Override
	public byte[] newArray(int length) {
		return new byte[length];
	}

	@Override
	public int getLength(byte[] value) {
		return value.length;
	}
	
	@Override
	public boolean equals(byte[] array1, byte[] array2) {
		return Arrays.equals(array1, array2);
	}

	@Override
	public byte[] concat(byte[] array1, byte[] array2) {
		// copyOf zero-pads array1 to the joined length, then arraycopy overwrites that tail with
		// array2, so {1,2} and {3} give {1,2,0} and then {1,2,3}.
		byte[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	@Override
	public boolean startsWith(byte[] array, byte[] subarray) {
		// A longer subarray can never be a prefix, and equal lengths reduce to whole-array
		// equality.
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		for (int i = 0; i < subarray.length; i++) {
			if (array[i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean endsWith(byte[] array, byte[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		// This is where the matched tail starts: lengths 5 and 2 give offset 3, so array[3] and
		// array[4] are checked.
		int offset = array.length - subarray.length;
		for (int i = 0; i < subarray.length; i++) {
			if (array[offset + i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommonSuffixLength(byte[] array1, byte[] array2) {
		// Walks back from both ends at once: {1,2,3} and {9,2,3} match 3 and 2, then stop at 1
		// against 9, giving 2. limit keeps the index from passing the start of the shorter array.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of bytes (long at a time) and if a mismatch is detected, back up and start looking byte-by-byte
		while (result < limit && array1[array1.length - result - 1] == array2[array2.length - result - 1]) {
			result++;
		}
		return result;
	}

	@Override
	public int getCommonPrefixLength(byte[] array1, byte[] array2) {
		// Stops at the first differing index or at the shorter length, and an empty array gives 0.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of bytes (long at a time) and if a mismatch is detected, back up and start looking byte-by-byte
		while (result < limit && array1[result] == array2[result]) {
			result++;
		}
		return result;
	}

	@Override
	public byte[] copyOfRange(byte[] original, int from, int to) {
		// Pads with zeros when to exceeds original.length, and throws when from is greater than
		// to.
		return Arrays.copyOfRange(original, from, to);
	}
	
	@Override
	public void copyArray(byte[] from, int fromOffset, byte[] to, int toOffset, int length) {
		// Overlapping ranges in one array copy as if through a temporary buffer, and out-of-range
		// offsets throw.
		System.arraycopy(from, fromOffset, to, toOffset, length);
	}

	@Override
	public boolean equals(byte[] array1, int array1Index, byte[] array2, int array2Index) {
		return array1[array1Index] == array2[array2Index];
	}

	@Override
	public void write(DataOutput output, byte[] value) throws IOException {
		output.writeByteArray(value);
	}
	
	@Override
	public void writeRaw(DataOutput output, byte[] value) throws IOException {
		output.writeRawBytes(value);
	}
	
	@Override
	public void write(BytesDataOutput output, byte[] value) {
		output.writeByteArray(value);
	}
	
	@Override
	public void writeRaw(BytesDataOutput output, byte[] value) {
		output.writeRawBytes(value);
	}

	@Override
	public byte[] read(DataInput input) throws IOException {
		return input.readByteArray();
	}

	@Override
	public byte[] readRaw(DataInput input, int length) throws IOException {
		return input.readRawBytes(length);
	}
	
	@Override
	public byte[] read(BytesDataInput input) {
		return input.readByteArray();
	}

	@Override
	public byte[] readRaw(BytesDataInput input, int length) {
		return input.readRawBytes(length);
	}
}
