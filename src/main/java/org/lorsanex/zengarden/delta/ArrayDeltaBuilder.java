/*
 * Builds ArrayDelta scripts that turn one array into another, with ready-made instances for common
 * element types. diff handles equal, appended and truncated arrays directly, then trims the shared
 * prefix and suffix and runs either an exact cost search or a single skip-and-insert of the
 * middle, depending on the grid size. The exact search fills three cost grids, walks back
 * collecting choices on a stack, and replays them as run-length commands through UpdateBuilder.
 */
package org.lorsanex.zengarden.delta;

import java.util.Stack;

import org.lorsanex.zengarden.arrays.ArrayFunctions;
import org.lorsanex.zengarden.arrays.ByteArrayFunctions;
import org.lorsanex.zengarden.arrays.DoubleArrayFunctions;
import org.lorsanex.zengarden.arrays.FloatArrayFunctions;
import org.lorsanex.zengarden.arrays.IntArrayFunctions;
import org.lorsanex.zengarden.arrays.LongArrayFunctions;
import org.lorsanex.zengarden.arrays.ShortArrayFunctions;
import org.lorsanex.zengarden.arrays.StringArrayFunctions;
import org.lorsanex.zengarden.arrays.VarIntArrayFunctions;
import org.lorsanex.zengarden.arrays.VarLongArrayFunctions;
import org.lorsanex.zengarden.arrays.VarUIntArrayFunctions;
import org.lorsanex.zengarden.arrays.VarULongArrayFunctions;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;

public class ArrayDeltaBuilder<A>
{
	public static final ArrayDeltaBuilder<byte[]> BYTE = new ArrayDeltaBuilder<>(ByteArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<short[]> SHORT = new ArrayDeltaBuilder<>(ShortArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<int[]> INT = new ArrayDeltaBuilder<>(IntArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<long[]> LONG = new ArrayDeltaBuilder<>(LongArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<int[]> VARINT = new ArrayDeltaBuilder<>(VarIntArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<int[]> VARUINT = new ArrayDeltaBuilder<>(VarUIntArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<long[]> VARLONG = new ArrayDeltaBuilder<>(VarLongArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<long[]> VARULONG = new ArrayDeltaBuilder<>(VarULongArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<float[]> FLOAT = new ArrayDeltaBuilder<>(FloatArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<double[]> DOUBLE = new ArrayDeltaBuilder<>(DoubleArrayFunctions.INSTANCE);
	public static final ArrayDeltaBuilder<String[]> STRING = new ArrayDeltaBuilder<>(StringArrayFunctions.INSTANCE);
	
	private final ArrayFunctions<A> functions;
	
	private static final int CHOICE_COPY = 1;
	private static final int CHOICE_SKIP = 2;
	private static final int CHOICE_INSERT = 3;
	/**
	 * Stands for an impossible state; it sits below Integer.MAX_VALUE so adding 1 or 2 to it in
	 * the cost updates cannot overflow.
	 */
	private static final int DONT = Integer.MAX_VALUE - 100;
	
	public ArrayDeltaBuilder(ArrayFunctions<A> functions)
	{
		this.functions = functions;
	}
	
	public ArrayDelta<A> diff(A original, A modified)
	{
		if (functions.equals(original, modified))
			return getBuilder().copyUntilEnd();
		
		if (functions.startsWith(modified, original))
			return getBuilder()
					.copy(functions.getLength(original))
					.insert(functions.copyOfRange(modified, functions.getLength(original), functions.getLength(modified)))
					.end();
		
		if (functions.startsWith(original, modified))
			return getBuilder().copy(functions.getLength(modified)).end();
		
		int commonPrefix = functions.getCommonPrefixLength(original, modified);
		// Clamps the suffix so it never overlaps the prefix, e.g. original [1,2,1] and modified
		// [1,2,2,1] share prefix 2 and raw suffix 2, but the shorter length 3 minus 2 leaves room
		// for only 1.
		int commonSuffix = Math.min(functions.getCommonSuffixLength(original, modified), Math.min(functions.getLength(original), functions.getLength(modified)) - commonPrefix);
		
		// The cast to long keeps the grid size product from overflowing int; e.g. middles of 3000
		// and 4000 give 12,000,000 cells, which exceeds the limit and takes the approximate path.
		if ((long)(functions.getLength(original) - commonPrefix - commonSuffix)
				* (functions.getLength(modified) - commonPrefix - commonSuffix)
				< 10000000)
			return diffExact(original, modified, commonPrefix, commonSuffix);
		else
			return diffApproximate(original, modified, commonPrefix, commonSuffix);
	}
	
	private ArrayDelta<A> diffExact(A original, A modified, int commonHead, int commonTail)
	{
		int originalCompareLength = functions.getLength(original) - commonHead - commonTail;
		int modifiedCompareLength = functions.getLength(modified) - commonHead - commonTail;
		
		// Cell (i, j) lives at i + j * width, where i counts original middle elements consumed and
		// j counts modified middle elements produced; each array holds the cheapest cost of
		// reaching that cell with the named operation last.
		int length = (originalCompareLength + 1) * (modifiedCompareLength + 1);
		int[] costsCopy = new int[length];
		int[] costsSkip = new int[length];
		int[] costsInsert = new int[length];
		
		int width = originalCompareLength + 1;
		costsCopy[0] = 0;
		costsSkip[0] = 0;
		costsInsert[0] = 0;
		// Top row: consuming originals without producing anything is only possible by skipping,
		// and one skip command covers any run, so the cost is 1.
		for (int i = 0; i < originalCompareLength; i++) {
			costsCopy[i + 1] = DONT;
			costsSkip[i + 1] = 1;
			costsInsert[i + 1] = DONT;
		}
		// Left column: only inserts reach it, costing 1 per element plus 1 for the command, so i
		// elements cost i + 1.
		for (int i = 1; i <= modifiedCompareLength; i++) {
			costsCopy[width * i] = DONT;
			costsSkip[width * i] = DONT;
			costsInsert[width * i] = i + 1;
		}
		
		for (int i = 0; i < originalCompareLength; i++) {
			for (int j = 0; j < modifiedCompareLength; j++) {
				int offset = i + j * width + 1 + width;
				// Extending a run costs nothing for skip and copy and 1 per element for insert;
				// switching to a new command adds 1 more, so starting an insert costs 2.
				costsSkip[offset] = Math.min(costsSkip[offset - 1], Math.min(costsCopy[offset - 1], costsInsert[offset - 1]) + 1);
				costsInsert[offset] = Math.min(costsInsert[offset - width] + 1, Math.min(costsCopy[offset - width], costsSkip[offset - width]) + 2);
				if (functions.equals(original, commonHead + i, modified, commonHead + j))
					costsCopy[offset] = Math.min(costsCopy[offset - 1 - width], Math.min(costsSkip[offset - 1 - width], costsInsert[offset - 1 - width]) + 1);
				else
					costsCopy[offset] = DONT;
			}
		}
		
		Stack<Integer> choiceStack = new Stack<>();
		int i = originalCompareLength;
		int j = modifiedCompareLength;
		// Walks back from the full middle to the origin, preferring copy, then insert, then skip
		// on ties; the stack reverses the choices into forward order.
		while (i > 0 || j > 0) {
			int choice;
			int offset = i + j * width;
			int lowest = Math.min(costsSkip[offset], Math.min(costsInsert[offset], costsCopy[offset]));
			if (lowest == costsCopy[offset]) {
				choice = CHOICE_COPY;
				i--;
				j--;
			} else if (lowest == costsInsert[offset]) {
				choice = CHOICE_INSERT;
				j--;
			} else if (lowest == costsSkip[offset]) {
				choice = CHOICE_SKIP;
				i--;
			} else {
				throw new AssertionError();
			}
			if (i < 0 || j < 0)
				throw new AssertionError();
			
			choiceStack.add(choice);
		}
		
		UpdateBuilder<A> builder = getBuilder();
		int currentChoice = -1;
		int currentChoiceLength = 0;
		// Position in modified of the next element an insert must take, advanced by copies and
		// inserts but not by skips.
		int modifiedOffset = 0;
		
		// The shared prefix is seeded as an open copy run so it merges with a copy the search
		// starts with.
		if (commonHead > 0) {
			currentChoice = CHOICE_COPY;
			currentChoiceLength = commonHead;
		}
		
		while (!choiceStack.isEmpty()) {
			int newChoice = choiceStack.pop();
			// Emits the finished run only when the choice changes, turning consecutive equal
			// choices into one command of their total length.
			if (newChoice != currentChoice) {
				if (currentChoice == CHOICE_COPY) {
					builder.copy(currentChoiceLength);
					modifiedOffset += currentChoiceLength;
				} else if (currentChoice == CHOICE_SKIP) {
					builder.skip(currentChoiceLength);
				} else if (currentChoice == CHOICE_INSERT) {
					A value = functions.copyOfRange(modified, modifiedOffset, modifiedOffset + currentChoiceLength);
					builder.insert(value);
					modifiedOffset += currentChoiceLength;
				}
				currentChoiceLength = 0;
				currentChoice = newChoice;
			}
			
			currentChoiceLength++;
		}
		
		if (currentChoice == CHOICE_COPY) {
			return builder.copyUntilEnd();
		} else if (currentChoice == CHOICE_SKIP) {
			// Without a common suffix nothing remains after the skipped elements, so the script
			// can end instead of copying.
			if (commonTail > 0) {
				builder.skip(currentChoiceLength);
				return builder.copyUntilEnd();
			} else {
				return builder.end();
			}
		} else if (currentChoice == CHOICE_INSERT) {
			A value = functions.copyOfRange(modified, modifiedOffset, modifiedOffset + currentChoiceLength);
			builder.insert(value);
			
			if (commonTail > 0)
				return builder.copyUntilEnd();
			else
				return builder.end();
		} else {
			throw new AssertionError();
		}
	}
	
	/**
	 * Treats the whole middle as replaced: copy the prefix, skip the original middle, insert the
	 * modified middle, then copy the rest of original, which is the suffix.
	 */
	private ArrayDelta<A> diffApproximate(A original, A modified, int commonHead, int commonTail)
	{
		return getBuilder()
				.copy(commonHead)
				.skip(functions.getLength(original) - commonHead - commonTail)
				.insert(functions.copyOfRange(modified, commonHead, functions.getLength(modified) - commonTail))
				.copyUntilEnd();
	}
	
	public UpdateBuilder<A> getBuilder()
	{
		return new UpdateBuilder<>(functions);
	}
	
	public ArrayDelta<A> read(DataInput input)
	{
		return new ArrayDelta<>(functions, input);
	}
	
	public static class UpdateBuilder<A>
	{
		private final ArrayFunctions<A> functions;
		private final BytesDataOutput output = new BytesDataOutput();
		
		private UpdateBuilder(ArrayFunctions<A> functions)
		{
			this.functions = functions;
		}
		
		public UpdateBuilder<A> insert(A array)
		{
			if (functions.getLength(array) == 0)
				return this;
			
			output.writeVarUInt((functions.getLength(array) << 2)); // the lowest bits 00 represent the insert command
			functions.writeRaw(output, array);
			return this;
		}
		
		public UpdateBuilder<A> copy(int length)
		{
			// Zero lengths are dropped because a copy of 0 encodes as 1, which ArrayDelta reads as
			// copy until end.
			if (length == 0)
				return this;
			
			output.writeVarUInt((length << 2) | 1);
			return this;
		}
		
		public UpdateBuilder<A> skip(int bytes)
		{
			if (bytes == 0)
				return this;
			
			output.writeVarUInt((bytes << 2) | 2);
			return this;
		}
		
		public UpdateBuilder<A> copyFrom(int position, int bytes)
		{
			if (bytes == 0)
				return this;
			
			output.writeVarUInt(2);
			output.writeVarUInt(position);
			output.writeVarUInt(bytes);
			return this;
		}
		
		public ArrayDelta<A> copyUntilEnd()
		{
			output.writeVarUInt(1);
			return build();
		}
		
		public ArrayDelta<A> end()
		{
			output.writeVarUInt(3);
			return build();
		}
		
		private ArrayDelta<A> build()
		{
			return new ArrayDelta<>(functions, output.toByteArray());
		}
	}
}
