/*
 * Supplies long[] operations for ArrayFunctions via a shared INSTANCE: allocating; comparing whole
 * arrays, prefixes, suffixes and single elements; slicing, copying and joining; and reading or
 * writing through the library's stream and byte-buffer types. The class keeps no instance fields.
 * Every I/O method forwards to the long-array method of the given input or output.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class LongArrayFunctions implements ArrayFunctions<long[]> {
	/**
	 * Shared instance, built with the protected constructor.
	 */
	public static final LongArrayFunctions INSTANCE = new LongArrayFunctions();
	
	protected LongArrayFunctions() {}

	@Override
	public long[] newArray(int length) {
		return new long[length];
	}

	@Override
	public int getLength(long[] value) {
		return value.length;
	}
	
	@Override
	public boolean equals(long[] array1, long[] array2) {
		return Arrays.equals(array1, array2);
	}

	@Override
	public long[] concat(long[] array1, long[] array2) {
		// The result length is array1.length + array2.length. copyOf sets the first part and
		// zero-fills the rest, which arraycopy then overwrites.
		long[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	@Override
	public boolean startsWith(long[] array, long[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		// Longer subarrays fail at once. Equal lengths use Arrays.equals, which for long gives the
		// same answer as the == loop.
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
	public boolean endsWith(long[] array, long[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		// array.length - subarray.length is never negative here, since the longer-subarray case
		// has already returned.
		int offset = array.length - subarray.length;
		for (int i = 0; i < subarray.length; i++) {
			if (array[offset + i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommonSuffixLength(long[] array1, long[] array2) {
		// {10L, 20L} and {20L} give limit 1; 20L matches 20L, so the result is 1.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of longs (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[array1.length - result - 1] == array2[array2.length - result - 1]) {
			result++;
		}
		return result;
	}

	@Override
	public int getCommonPrefixLength(long[] array1, long[] array2) {
		// Counts the equal leading elements, up to the shorter length.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of longs (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[result] == array2[result]) {
			result++;
		}
		return result;
	}

	@Override
	public long[] copyOfRange(long[] original, int from, int to) {
		// Both bounds follow Arrays.copyOfRange: from must lie within 0..original.length and must
		// not exceed to, and slots past the end become 0L.
		return Arrays.copyOfRange(original, from, to);
	}
	
	@Override
	public void copyArray(long[] from, int fromOffset, long[] to, int toOffset, int length) {
		System.arraycopy(from, fromOffset, to, toOffset, length);
	}

	@Override
	public boolean equals(long[] array1, int array1Index, long[] array2, int array2Index) {
		// Reads both indexed elements directly, so an index out of range throws
		// ArrayIndexOutOfBoundsException.
		return array1[(int)array1Index] == array2[(int)array2Index];
	}

	@Override
	public void write(DataOutput output, long[] value) throws IOException {
		output.writeLongArray(value);
	}
	
	@Override
	public void writeRaw(DataOutput output, long[] value) throws IOException {
		output.writeLongArrayRaw(value);
	}
	
	@Override
	public void write(BytesDataOutput output, long[] value) {
		output.writeLongArray(value);
	}
	
	@Override
	public void writeRaw(BytesDataOutput output, long[] value) {
		output.writeLongArrayRaw(value);
	}

	@Override
	public long[] read(DataInput input) throws IOException {
		return input.readLongArray();
	}

	@Override
	public long[] readRaw(DataInput input, int length) throws IOException {
		// The count given by the caller goes to the counted readLongArray overload.
		return input.readLongArray(length);
	}
	
	@Override
	public long[] read(BytesDataInput input) {
		return input.readLongArray();
	}

	@Override
	public long[] readRaw(BytesDataInput input, int length) {
		return input.readLongArray(length);
	}
}
