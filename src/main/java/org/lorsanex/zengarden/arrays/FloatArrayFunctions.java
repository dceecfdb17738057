/*
 * Supplies float[] operations for ArrayFunctions from a shared INSTANCE: allocation, comparison,
 * slicing, copying, concatenation, and I/O through the library's stream and byte-buffer types.
 * Arrays.equals, used for whole arrays, compares floats by bit pattern, while the index-by-index
 * loops use ==, so the results can differ for NaN or -0.0f. The I/O calls go straight to the
 * float-array methods of the given input or output.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class FloatArrayFunctions implements ArrayFunctions<float[]> {
	/**
	 * Shared instance; the protected constructor still lets subclasses make more.
	 */
	public static final FloatArrayFunctions INSTANCE = new FloatArrayFunctions();
	
	protected FloatArrayFunctions() {}

	@Override
	public float[] newArray(int length) {
		return new float[length];
	}

	@Override
	public int getLength(float[] value) {
		return value.length;
	}
	
	@Override
	public boolean equals(float[] array1, float[] array2) {
		return Arrays.equals(array1, array2);
	}

	@Override
	public float[] concat(float[] array1, float[] array2) {
		// The joined array starts as a zero-padded copy of array1, so {1f} and {2f, 3f} give {1f,
		// 0f, 0f} before array2 fills the last two slots.
		float[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	@Override
	public boolean startsWith(float[] array, float[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		// A subarray as long as the array can only be a prefix by being equal, so Arrays.equals
		// decides, including its rule that NaN matches NaN.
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
	public boolean endsWith(float[] array, float[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		// Lengths 6 and 2 give offset 4, so only the last two elements are compared.
		int offset = array.length - subarray.length;
		for (int i = 0; i < subarray.length; i++) {
			if (array[offset + i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommonSuffixLength(float[] array1, float[] array2) {
		// Comparisons run from the last element backward, and limit stops the walk at the shorter
		// length, so an empty array against anything returns 0.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of floats (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[array1.length - result - 1] == array2[array2.length - result - 1]) {
			result++;
		}
		return result;
	}

	@Override
	public int getCommonPrefixLength(float[] array1, float[] array2) {
		// Counts the leading elements that are equal under ==, so {1f, 2f} and {1f, 3f} give 1.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of floats (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[result] == array2[result]) {
			result++;
		}
		return result;
	}

	@Override
	public float[] copyOfRange(float[] original, int from, int to) {
		// Positions past the end of the original come back as 0f, and from greater than to throws.
		return Arrays.copyOfRange(original, from, to);
	}
	
	@Override
	public void copyArray(float[] from, int fromOffset, float[] to, int toOffset, int length) {
		System.arraycopy(from, fromOffset, to, toOffset, length);
	}

	@Override
	public boolean equals(float[] array1, int array1Index, float[] array2, int array2Index) {
		return array1[(int)array1Index] == array2[(int)array2Index];
	}

	@Override
	public void write(DataOutput output, float[] value) throws IOException {
		output.writeFloatArray(value);
	}
	
	@Override
	public void writeRaw(DataOutput output, float[] value) throws IOException {
		output.writeFloatArrayRaw(value);
	}
	
	@Override
	public void write(BytesDataOutput output, float[] value) {
		output.writeFloatArray(value);
	}
	
	@Override
	public void writeRaw(BytesDataOutput output, float[] value) {
		output.writeFloatArrayRaw(value);
	}

	@Override
	public float[] read(DataInput input) throws IOException {
		return input.readFloatArray();
	}

	@Override
	public float[] readRaw(DataInput input, int length) throws IOException {
		// The element count comes from the caller and is passed to the counted readFloatArray.
		return input.readFloatArray(length);
	}
	
	@Override
	public float[] read(BytesDataInput input) {
		return input.readFloatArray();
	}

	@Override
	public float[] readRaw(BytesDataInput input, int length) {
		return input.readFloatArray(length);
	}
}
