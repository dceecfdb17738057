package org.lorsanex.zengarden.arrays;

import java.io.IOException;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

/**
 * Type-generic operations over a primitive array type A, so callers can handle byte[], int[],
 * double[] and the like through one interface.
 */
public interface ArrayFunctions<A> {
	public A newArray(int length);
	
	public int getLength(A value);
	
	/**
	 * Whole-array equality, separate from the element-wise overload that takes indexes.
	 */
	public boolean equals(A array1, A array2);
	
	public boolean startsWith(A array, A subarray);
	
	public boolean endsWith(A array, A subarray);
	
	/**
	 * Counts matching elements from the end; never exceeds the shorter array's length.
	 */
	public int getCommonSuffixLength(A array1, A array2);
	
	public int getCommonPrefixLength(A array1, A array2);
	
	public A copyOfRange(A original, int from, int to);
	
	/**
	 * Copies an array by grabbing the "from" array and putting it into the "to" array,
	 *  according to the from and to offsets (the offset of the start of the values, inclusive)
	 * @param from
	 * @param fromOffset
	 * @param to
	 * @param toOffset
	 * @param length
	 */
	public void copyArray(A from, int fromOffset, A to, int toOffset, int length);
	
	/**
	 * Compares a single element of each array at the given indexes; indexes must be in range.
	 */
	public boolean equals(A array1, int array1Index, A array2, int array2Index);
	
	public A concat(A array1, A array2);
	
	/**
	 * The non-raw writers and readers pair with each other, and the raw ones pair with each other;
	 * the raw read is given the length explicitly, so that count has to be known from elsewhere
	 * when decoding.
	 */
	public void write(DataOutput output, A value) throws IOException;
	public void writeRaw(DataOutput output, A value) throws IOException;
	
	public void write(BytesDataOutput output, A value);
	public void writeRaw(BytesDataOutput output, A value);
	
	public A read(DataInput input) throws IOException;
	/**
	 * Reads exactly length elements with no stored count, matching what writeRaw emits.
	 */
	public A readRaw(DataInput input, int length) throws IOException;
	
	public A read(BytesDataInput input);
	public A readRaw(BytesDataInput input, int length);
}
