/*
 * Applies a compact edit script to an array: a sequence of varint commands whose low two bits
 * choose insert, copy, skip or end and whose upper bits carry a length. update first scans the
 * script to size the result, then replays it, moving one pointer through the original and one
 * through the output. serialize writes the script bytes unchanged, and the DataInput constructor
 * reads them back.
 */
package org.lorsanex.zengarden.delta;

import org.lorsanex.zengarden.arrays.ArrayFunctions;
import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class ArrayDelta<A> implements DataDelta<A>
{
	private final ArrayFunctions<A> functions;
	private final byte[] data;
	
	public ArrayDelta(ArrayFunctions<A> functions, byte[] data)
	{
		this.functions = functions;
		this.data = data;
	}
	
	public ArrayDelta(ArrayFunctions<A> functions, DataInput input)
	{
		this.functions = functions;
		this.data = input.readBytes();
	}
	
	@Override
	public void serialize(DataOutput output)
	{
		output.writeBytes(data);
	}
	
	public int length()
	{
		return data.length;
	}
	
	@Override
	public A update(A original)
	{
		// determine new length
		A output = functions.newArray(getOutputLength(functions.getLength(original)));
		
		// inputPointer tracks the next unread element of original and outputPointer the next free
		// slot in output; both start at 0.
		BytesDataInput input = new BytesDataInput(data);
		int inputPointer = 0;
		int outputPointer = 0;
		while (true) {
			int cmd = input.readVarUInt();
			if ((cmd & 3) == 0) {
				// Insert: the literal elements follow the command in the script, e.g. cmd 12 is 3
				// << 2 with low bits 00, so three raw values are read.
				int length = cmd >> 2;
				A values = functions.readRaw(input, length);
				functions.copyArray(values, 0, output, outputPointer, functions.getLength(values));
				outputPointer += functions.getLength(values);
			} else if ((cmd & 3) == 1) {
				int length = cmd >> 2;
				// A copy length of 0 means copy everything left in original and finish, e.g. cmd
				// 1.
				if (length != 0) {
					functions.copyArray(original, inputPointer, output, outputPointer, length);
					inputPointer += length;
					outputPointer += length;
				} else {
					functions.copyArray(original, inputPointer, output, outputPointer, functions.getLength(original) - inputPointer);
					return output;
				}
			} else if ((cmd & 3) == 2){
				inputPointer += cmd >> 2;
			} else {
				return output;
			}
		}
	}
	
	/**
	 * Mirrors update without writing, so the array can be allocated at its exact size before the
	 * replay; insert payloads must still be read to reach the next command.
	 */
	private int getOutputLength(int inputLength)
	{
		int result = 0;
		int pointer = 0;
		
		BytesDataInput input = new BytesDataInput(data);
		while (true) {
			int cmd = input.readVarUInt();
			if ((cmd & 3) == 0) {
				int length = cmd >> 2;
				result += length;
				functions.readRaw(input, length); // skip
			} else if ((cmd & 3) == 1) {
				int length = cmd >> 2;
				if (length != 0) {
					pointer += length;
					result += length;
				} else
					return result + (inputLength - pointer);
			} else if ((cmd & 3) == 2) {
				pointer += cmd >> 2;
			} else {
				return result;
			}
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		BytesDataInput input = new BytesDataInput(data);
		while (true) {
			int cmd = input.readVarUInt();
			if ((cmd & 3) == 0) {
				int length = cmd >> 2;
				A strBytes = functions.readRaw(input, length);
				builder.append(" Insert(").append(functions.getLength(strBytes)).append(" bytes)");
			} else if ((cmd & 3) == 1) {
				int length = cmd >> 2;
				if (length != 0)
					builder.append(" Copy(").append(length).append(")");
				else {
					builder.append(" CopyTilEnd");
					break;
				}
			} else if ((cmd & 3) == 2) {
				int length = cmd >> 2;
				builder.append(" Skip(").append(length).append(")");
			} else {
				builder.append(" End");
				break;
			}
		}
		return builder.toString().trim();
	}
}
