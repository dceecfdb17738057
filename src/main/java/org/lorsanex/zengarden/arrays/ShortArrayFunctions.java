/*
 * Supplies short[] operations for ArrayFunctions through its single INSTANCE, since the
 * constructor is private. The methods cover allocation, comparison, slicing, copying,
 * concatenation and I/O. Each I/O method only forwards the array to the short-array call of the
 * given stream or byte buffer.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class ShortArrayFunctions implements ArrayFunctions<short[]> {
	public static final ShortArrayFunctions INSTANCE = new ShortArrayFunctions();
	
	private ShortArrayFunctions() {}

	@Override
	public short[] newArray(int length) {
		return new short[length];
	}

	@Override
	public int getLength(short[] value) {
		return value.length;
	}
	
	@Override
	public boolean equals(short[] array1, short[] array2) {
		return Arrays.equals(array1, array2);
	}

	@Override
	public short[] concat(short[] array1, short[] array2) {
		// Joins by copying array1 into a zero-padded array of the combined length, then placing
		// array2 after it, so {} and {} give an empty array.
		short[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	@Override
	public boolean startsWith(short[] array, short[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		// Equal lengths leave only whole-array equality to test.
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
	public boolean endsWith(short[] array, short[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		// Lengths 3 and 1 give offset 2, so the match checks array[2] alone.
		int offset = array.length - subarray.length;
		for (int i = 0; i < subarray.length; i++) {
			if (array[offset + i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommonSuffixLength(short[] array1, short[] array2) {
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// The index counts back from each end, so {1,2} and {3,2} match at the last slot only and
		// return 1.
		while (result < limit && array1[array1.length - result - 1] == array2[array2.length - result - 1]) {
			result++;
		}
		return result;
	}

	@Override
	public int getCommonPrefixLength(short[] array1, short[] array2) {
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// Uses the same bound as the suffix walk, so {1,2} and {1,2,3} return 2, the shorter
		// length.
		while (result < limit && array1[result] == array2[result]) {
			result++;
		}
		return result;
	}

	@Override
	public short[] copyOfRange(short[] original, int from, int to) {
		// An empty range, with from equal to to, returns an empty array.
		return Arrays.copyOfRange(original, from, to);
	}
	
	@Override
	public void copyArray(short[] from, int fromOffset, short[] to, int toOffset, int length) {
		// The offsets and length must keep both ranges inside their arrays, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(from, fromOffset, to, toOffset, length);
	}

	@Override
	public boolean equals(short[] array1, int array1Index, short[] array2, int array2Index) {
		// Compares elements with ==, matching the loops above.
		return array1[(int)array1Index] == array2[(int)array2Index];
	}

	@Override
	public void write(DataOutput output, short[] value) throws IOException {
		output.writeShortArray(value);
	}
	
	@Override
	public void writeRaw(DataOutput output, short[] value) throws IOException {
		output.writeShortArrayRaw(value);
	}
	
	@Override
	public void write(BytesDataOutput output, short[] value) {
		output.writeShortArray(value);
	}
	
	@Override
	public void writeRaw(BytesDataOutput output, short[] value) {
		output.writeShortArrayRaw(value);
	}

	@Override
	public short[] read(DataInput input) throws IOException {
		return input.readShortArray();
	}

	@Override
	public short[] readRaw(DataInput input, int length) throws IOException {
		// The caller decides how many shorts to read.
		return input.readShortArray(length);
	}
	
	@Override
	public short[] read(BytesDataInput input) {
		return input.readShortArray();
	}

	@Override
	public short[] readRaw(BytesDataInput input, int length) {
		return input.readShortArray(length);
	}
}
