/*
 * Supplies double[] operations for ArrayFunctions through a shared INSTANCE, from allocation and
 * comparison to slicing, concatenation and stream I/O. Whole-array equality uses Arrays.equals,
 * while the prefix, suffix and element checks use ==, and the two disagree on NaN and signed
 * zeros. Each I/O method forwards the array to the matching double-array call of the given input
 * or output.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class DoubleArrayFunctions implements ArrayFunctions<double[]> {
	/**
	 * Shared instance; the constructor is protected, so subclasses can still build their own.
	 */
	public static final DoubleArrayFunctions INSTANCE = new DoubleArrayFunctions();
	
	protected DoubleArrayFunctions() {}

	@Override
	public double[] newArray(int length) {
		return new double[length];
	}

	@Override
	public int getLength(double[] value) {
		return value.length;
	}
	
	@Override
	public boolean equals(double[] array1, double[] array2) {
		return Arrays.equals(array1, array2);
	}

	@Override
	public double[] concat(double[] array1, double[] array2) {
		// copyOf fills the new tail with 0.0 before array2 overwrites it. If the joined length
		// passes Integer.MAX_VALUE, the sum wraps negative and copyOf throws.
		double[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	@Override
	public boolean startsWith(double[] array, double[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		// With equal lengths, Arrays.equals compares bit patterns, so NaN matches NaN and 0.0
		// differs from -0.0. The loop below uses ==, where NaN never matches and 0.0 equals -0.0.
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
	public boolean endsWith(double[] array, double[] subarray) {
		if (subarray.length > array.length) {
			return false;
		}
		if (subarray.length == array.length) {
			return Arrays.equals(array, subarray);
		}
		
		// Lengths 4 and 1 give offset 3, so only the last element is checked.
		int offset = array.length - subarray.length;
		for (int i = 0; i < subarray.length; i++) {
			if (array[offset + i] != subarray[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommonSuffixLength(double[] array1, double[] array2) {
		// Scans from both ends: {1.0, 2.0} against {5.0, 1.0, 2.0} matches twice, then stops at
		// the shorter length and returns 2.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of doubles (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[array1.length - result - 1] == array2[array2.length - result - 1]) {
			result++;
		}
		return result;
	}

	@Override
	public int getCommonPrefixLength(double[] array1, double[] array2) {
		// A NaN ends the prefix even when both arrays hold it at that index, since == is false for
		// NaN.
		int limit = Math.min(array1.length, array2.length);
		int result = 0;
		// TODO: read a lot of doubles (long at a time) and if a mismatch is detected, back up and start looking one at a time
		while (result < limit && array1[result] == array2[result]) {
			result++;
		}
		return result;
	}

	@Override
	public double[] copyOfRange(double[] original, int from, int to) {
		return Arrays.copyOfRange(original, from, to);
	}
	
	@Override
	public void copyArray(double[] from, int fromOffset, double[] to, int toOffset, int length) {
		System.arraycopy(from, fromOffset, to, toOffset, length);
	}

	@Override
	public boolean equals(double[] array1, int array1Index, double[] array2, int array2Index) {
		return array1[(int)array1Index] == array2[(int)array2Index];
	}

	@Override
	public void write(DataOutput output, double[] value) throws IOException {
		output.writeDoubleArray(value);
	}
	
	@Override
	public void writeRaw(DataOutput output, double[] value) throws IOException {
		output.writeDoubleArrayRaw(value);
	}
	
	@Override
	public void write(BytesDataOutput output, double[] value) {
		output.writeDoubleArray(value);
	}
	
	@Override
	public void writeRaw(BytesDataOutput output, double[] value) {
		output.writeDoubleArrayRaw(value);
	}

	@Override
	public double[] read(DataInput input) throws IOException {
		return input.readDoubleArray();
	}

	@Override
	public double[] readRaw(DataInput input, int length) throws IOException {
		// The caller supplies how many doubles to read, unlike read.
		return input.readDoubleArray(length);
	}
	
	@Override
	public double[] read(BytesDataInput input) {
		return input.readDoubleArray();
	}

	@Override
	public double[] readRaw(BytesDataInput input, int length) {
		return input.readDoubleArray(length);
	}
}
