/*
 * Applies a compact edit script, stored as bytes, to an array of type A. The script is a run of
 * var-uint commands whose low two bits pick insert, copy, skip or end, with the length in the
 * remaining bits. Inserts are followed by their raw elements, read through the ArrayFunctions.
 * update makes two passes: getOutputLength walks the script to check every length against the
 * original and sum the output size, then the script is replayed into a fresh array of that size.
 */
package org.lorsanex.zengarden.diff;

import java.io.IOException;

import org.lorsanex.zengarden.arrays.ArrayFunctions;
import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class ArrayDiff<A> implements DataDiff<A> {
	private final ArrayFunctions<A> functions;
	private final byte[] data;
	
	public ArrayDiff(ArrayFunctions<A> functions, byte[] data) {
		this.functions = functions;
		this.data = data;
	}
	
	/**
	 * Reads the script as one length-prefixed byte block, the same form serialize writes.
	 */
	public ArrayDiff(ArrayFunctions<A> functions, DataInput input) throws IOException {
		this.functions = functions;
		this.data = input.readBytes();
	}
	
	@Override
	public void serialize(DataOutput output) throws IOException {
		output.writeBytes(data);
	}
	
	/**
	 * Size of the encoded script in bytes, not the length of the array it produces.
	 */
	public int length() {
		return data.length;
	}
	
	@Override
	public A update(A original) {
		// The sizing pass runs first, so a malformed script throws before any element is copied.
		A output = functions.newArray(getOutputLength(functions.getLength(original)));
		BytesDataInput input = new BytesDataInput(data);
		
		int inputPointer = 0;
		int outputPointer = 0;
		while (true) {
			int cmd = input.readVarUInt();
			
			if ((cmd & 0x3) == 0) { // insert
				A values = functions.readRaw(input, cmd >> 2);
				functions.copyArray(values, 0, output, outputPointer, functions.getLength(values));
				outputPointer += functions.getLength(values);
				continue;
			} else if ((cmd & 0x3) == 1) { // copy at
				int length = cmd >> 2;
				if (length == 0) {
					functions.copyArray(original, inputPointer, output, outputPointer, functions.getLength(original) - inputPointer);
				} else {
					functions.copyArray(original, inputPointer, output, outputPointer, length);
					inputPointer += length;
					outputPointer += length;
					continue;
				}
			} else if ((cmd & 0x3) == 2) { // skip
				// Skip advances only the original's position, which drops those elements.
				inputPointer += cmd >> 2;
				continue;
			}
			
			break;
		}
		
		return output;
	}
	
	private int getOutputLength(int inputLength) {
		int result = 0;
		int pointer = 0;
		BytesDataInput input = new BytesDataInput(data);
		
		while (true) {
			int cmd = input.readVarUInt();
			
			if ((cmd & 0x3) == 0) { // insert
				int length = cmd >> 2;
				// An insert cannot hold more elements than the script has bytes.
				if (length < 0 || length > data.length)
					throw new IllegalArgumentException("Invalid insert length in diff: " + length);
				// addExact turns an overflowing output size into an ArithmeticException instead of
				// a negative allocation.
				result = Math.addExact(result, length);
				// The raw elements must be consumed so the next command is read from the right
				// place.
				functions.readRaw(input, length);
				continue;
			} else if ((cmd & 0x3) == 1) { // copy at
				int length = cmd >> 2;
				if (length == 0) {
					result = Math.addExact(result, inputLength - pointer);
				} else {
					pointer = advance(pointer, length, inputLength);
					result = Math.addExact(result, length);
					continue;
				}
			} else if ((cmd & 0x3) == 2) { // skip
				pointer = advance(pointer, cmd >> 2, inputLength);
				continue;
			}
			
			break;
		}
		
		return result;
	}
	
	/**
	 * Rejects a copy or skip that would run past the original, for example pointer 8, length 5 and
	 * inputLength 10.
	 */
	private static int advance(int pointer, int length, int inputLength) {
		if (length < 0 || length > inputLength - pointer)
			throw new IllegalArgumentException("Diff exceeds input length: " + length);
		return pointer + length;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		BytesDataInput input = new BytesDataInput(data);
		
		while (true) {
			int cmd = input.readVarUInt();
			
			if ((cmd & 0x3) == 0) { // insert
				A strBytes = functions.readRaw(input, cmd >> 2);
				builder.append(" Insert(").append(functions.getLength(strBytes)).append(" bytes)");
				continue;
			} else if ((cmd & 0x3) == 1) { // copy at
				int length = cmd >> 2;
				if (length == 0) {
					builder.append(" CopyTilEnd");
				} else {
					builder.append(" Copy(").append(length).append(")");
					continue;
				}
			} else if ((cmd & 0x3) == 2) { // skip
				builder.append(" Skip(").append(cmd >> 2).append(")");
				continue;
			} else {
				builder.append(" End");
			}
			
			break;
		}
		
		return builder.toString().trim();
	}
}
