/*
 * Supplies int[] operations for ArrayFunctions through a shared INSTANCE, covering allocation,
 * equality, prefix and suffix tests, slicing, copying, concatenation and I/O. For ints,
 * Arrays.equals and == agree, so whole-array and element-wise checks give matching results. Each
 * I/O method hands the array to the int-array call of the given stream or byte buffer.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class IntArrayFunctions implements ArrayFunctions<int[]> {
	/**
	 * Shared instance; the protected constructor lets subclasses create others.
	 */
	public static final IntArrayFunctions INSTANCE = new IntArrayFunctions();
	
	protected IntArrayFunctions() {}

	@Override
	public int[] newArray(int length) {
		return new int[length];
	}

	@Override
	public int getLength(int[] value) {
		return value.length;
	}
	
	@Override
	public boolean equals(int[] array1, int[] array2) {
		return Arrays.equals(array1, array2);
	}

	@Override
	public int[] concat(int[] array1, int[] array2) {
		// Arrays.copyOf pads with zeros up to the combined length, and arraycopy then writes
		// array2 starting at index array1.length.
		int[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	@Override
	public boolean startsWith(int[] array, int[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		// Equal lengths mean a prefix must be the whole array, so Arrays.equals handles it in one
		// call.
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
	public boolean endsWith(int[] array, int[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		// Offset of the tail to compare: {4,5,6,7} and {6,7} give 2, which checks 6 and 7.
		int offset = array.length - subarray.length;
		for (int i = 0; i < subarray.length; i++) {
			if (array[offset + i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommonSuffixLength(int[] array1, int[] array2) {
		// limit caps the backward walk: {8,9} against {7,8,9} checks 9 with 9 and 8 with 8, then
		// stops at 2.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of ints (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[array1.length - result - 1] == array2[array2.length - result - 1]) {
			result++;
		}
		return result;
	}

	@Override
	public int getCommonPrefixLength(int[] array1, int[] array2) {
		// An empty array on either side makes limit 0, so the loop never runs and 0 is returned.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of ints (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[result] == array2[result]) {
			result++;
		}
		return result;
	}

	@Override
	public int[] copyOfRange(int[] original, int from, int to) {
		return Arrays.copyOfRange(original, from, to);
	}
	
	@Override
	public void copyArray(int[] from, int fromOffset, int[] to, int toOffset, int length) {
		// System.arraycopy throws on a negative length or on ranges past the end of either array,
		// and it handles overlap within one array.
		System.arraycopy(from, fromOffset, to, toOffset, length);
	}

	@Override
	public boolean equals(int[] array1, int array1Index, int[] array2, int array2Index) {
		return array1[(int)array1Index] == array2[(int)array2Index];
	}

	@Override
	public void write(DataOutput output, int[] value) throws IOException {
		output.writeIntArray(value);
	}
	
	@Override
	public void writeRaw(DataOutput output, int[] value) throws IOException {
		output.writeIntArrayRaw(value);
	}
	
	@Override
	public void write(BytesDataOutput output, int[] value) {
		output.writeIntArray(value);
	}
	
	@Override
	public void writeRaw(BytesDataOutput output, int[] value) {
		output.writeIntArrayRaw(value);
	}

	@Override
	public int[] read(DataInput input) throws IOException {
		return input.readIntArray();
	}

	@Override
	public int[] readRaw(DataInput input, int length) throws IOException {
		// The caller supplies the element count, which is passed to the counted overload of
		// readIntArray.
		return input.readIntArray(length);
	}
	
	@Override
	public int[] read(BytesDataInput input) {
		return input.readIntArray();
	}

	@Override
	public int[] readRaw(BytesDataInput input, int length) {
		return input.readIntArray(length);
	}
}
