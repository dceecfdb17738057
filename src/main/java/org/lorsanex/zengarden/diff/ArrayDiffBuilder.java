/*
 * Builds ArrayDiff edit scripts that turn one array into another, with one shared builder per
 * element type. diff first handles equal arrays and arrays where one is a prefix of the other,
 * then trims the common prefix and suffix. It solves the middle exactly with a cost table when
 * small enough, or else replaces the whole middle. UpdateBuilder encodes the commands, and
 * copyUntilEnd or end finishes a script.
 */
package org.lorsanex.zengarden.diff;

import java.io.IOException;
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

/**
 * 
* A = type of array
 */
public class ArrayDiffBuilder<A> {
	public static final ArrayDiffBuilder<byte[]> BYTE = new ArrayDiffBuilder<>(ByteArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<short[]> SHORT = new ArrayDiffBuilder<>(ShortArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<int[]> INT = new ArrayDiffBuilder<>(IntArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<long[]> LONG = new ArrayDiffBuilder<>(LongArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<int[]> VARINT = new ArrayDiffBuilder<>(VarIntArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<int[]> VARUINT = new ArrayDiffBuilder<>(VarUIntArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<long[]> VARLONG = new ArrayDiffBuilder<>(VarLongArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<long[]> VARULONG = new ArrayDiffBuilder<>(VarULongArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<float[]> FLOAT = new ArrayDiffBuilder<>(FloatArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<double[]> DOUBLE = new ArrayDiffBuilder<>(DoubleArrayFunctions.INSTANCE);
	public static final ArrayDiffBuilder<String[]> STRING = new ArrayDiffBuilder<>(StringArrayFunctions.INSTANCE);
	
	private final ArrayFunctions<A> functions;
	
	public ArrayDiffBuilder(ArrayFunctions<A> functions) {
		this.functions = functions;
	}
	
	/**
	 * Equal arrays give a single copy-until-end command.
	 */
	public ArrayDiff<A> diff(A original, A modified) {
		if (functions.equals(original, modified))
			return getBuilder().copyUntilEnd();
		
		if (functions.startsWith(modified, original)) {
			// Modified extends original: copy all of original, insert the tail, end.
			return getBuilder()
					.copy(functions.getLength(original))
					.insert(functions.copyOfRange(modified, functions.getLength(original), functions.getLength(modified)))
					.end();
		}
		if (functions.startsWith(original, modified)) {
			// Original extends modified: copy modified's length and end, which drops the rest.
			return getBuilder()
					.copy(functions.getLength(modified))
					.end();
		}
		
		int commonPrefix = functions.getCommonPrefixLength(original, modified);
		// The suffix is clamped so it cannot overlap the prefix. For original [a,a,a] and modified
		// [a,a,b,a,a], the prefix is 2 and the raw suffix is 2, but min(3,5)-2 = 1, so the suffix
		// becomes 1.
		int commonSuffix = Math.min(functions.getCommonSuffixLength(original, modified), Math.min(functions.getLength(original), functions.getLength(modified)) - commonPrefix);
		
		// The long cast keeps the product from overflowing. For 3000 by 3000 differing elements
		// (9,000,000) the exact table is used; for 4000 by 4000 the middle is replaced wholesale.
		if ((long)(functions.getLength(original) - commonPrefix - commonSuffix) *
				(functions.getLength(modified) - commonPrefix - commonSuffix) < 10000000)
			return diffExact(original, modified, commonPrefix, commonSuffix);
		else
			return diffApproximate(original, modified, commonPrefix, commonSuffix);
	}

	// Use the Wagner-Fischer algorithm
	private ArrayDiff<A> diffExact(A original, A modified, int commonHead, int commonTail) {
		// index = i + j * width
		int originalCompareLength = functions.getLength(original) - commonHead - commonTail;
		int modifiedCompareLength = functions.getLength(modified) - commonHead - commonTail;
		// Each table cell (i, j) holds the cheapest cost of turning i elements of the original's
		// middle into j elements of the modified middle when the last command is that table's
		// kind.
		int length = (originalCompareLength + 1) * (modifiedCompareLength + 1);
		int[] costsCopy = new int[length];
		int[] costsSkip = new int[length];
		int[] costsInsert = new int[length];
		int width = originalCompareLength + 1;
		
		// Set up initial (0-length) costs
		costsCopy[0] = 0;
		costsSkip[0] = 0;
		costsInsert[0] = 0;
		for (int i = 0; i < originalCompareLength; i++) {
			// Row 0 can only be reached by skipping, and a skip of any length costs 1.
			costsCopy[i + 1] = DONT;
			costsSkip[i + 1] = 1;
			costsInsert[i + 1] = DONT;
		}
		for (int i = 1; i <= modifiedCompareLength; i++) {
			costsCopy[width * i] = DONT;
			costsSkip[width * i] = DONT;
			// Column 0 can only be reached by inserting: 2 to start plus 1 for each element after
			// the first, so i elements cost i+1.
			costsInsert[width * i] = i + 1;
		}
		
		// Calculate costs using dynamic programming
		for (int i = 0; i < originalCompareLength; i++) {
			for (int j = 0; j < modifiedCompareLength; j++) {
				int offset = i + j * width + 1 + width;
				// Extending a skip adds nothing; starting one after a copy or insert adds 1.
				costsSkip[offset] = Math.min(
						costsSkip[offset - 1], // to extend a skip, we just add 1
						Math.min(costsCopy[offset - 1], costsInsert[offset - 1]) + 1);
				// Extending an insert adds 1 per element; starting one adds 2.
				costsInsert[offset] = Math.min(
						costsInsert[offset - width] + 1,
						Math.min(costsCopy[offset - width], costsSkip[offset - width]) + 2);
				
				// A copy is possible only where the elements match; extending it is free and
				// starting it costs 1.
				if (functions.equals(original, commonHead + i, modified, commonHead + j)) {
					costsCopy[offset] = Math.min(
							costsCopy[offset - 1 - width],
							Math.min(costsSkip[offset - 1 - width], costsInsert[offset - 1 - width]) + 1);
				} else {
					costsCopy[offset] = DONT;
				}
			}
		}
		
		// Find the optimal route
		int i = originalCompareLength;
		int j = modifiedCompareLength;
		
		Stack<Integer> choiceStack = new Stack<>();
		
		// Walks back from the full lengths; on ties, copy wins over insert, and insert wins over
		// skip. Choices are pushed end-first, so popping yields them in forward order.
		while (i > 0 || j > 0) {
			int offset = i + j * width;
			int lowest = Math.min(costsSkip[offset], Math.min(costsInsert[offset], costsCopy[offset]));
			int choice;
			if (lowest == costsCopy[offset]) {
				i--;
				j--;
				choice = CHOICE_COPY;
			} else if (lowest == costsInsert[offset]) {
				// doesn't matter which one we use first
				j--;
				choice = CHOICE_INSERT;
			} else if (lowest == costsSkip[offset]) {
				i--;
				choice = CHOICE_SKIP;
			} else {
				throw new AssertionError();
			}
			
			if (i >= 0 && j >= 0)
				choiceStack.add(choice);
			else
				throw new AssertionError();
		}
		
		UpdateBuilder<A> builder = getBuilder();
		// A non-empty common prefix starts as an open copy run, so it merges with any copies that
		// follow it.
		int currentChoice = -1;
		int currentChoiceLength = 0;
		// Tracks the position in modified, since copies and inserts consume modified elements and
		// skips do not.
		int modifiedOffset = 0;
		if (commonHead > 0) {
			currentChoice = CHOICE_COPY;
			currentChoiceLength = commonHead;
		}
		while (!choiceStack.isEmpty()) {
			int newChoice = choiceStack.pop();
			// Consecutive equal choices are merged into one run and emitted only when the choice
			// changes.
			if (newChoice != currentChoice) {
				if (currentChoice == CHOICE_COPY) {
					builder.copy(currentChoiceLength);
					modifiedOffset += currentChoiceLength;
				} else if (currentChoice == CHOICE_SKIP)
					builder.skip(currentChoiceLength);
				else if (currentChoice == CHOICE_INSERT) {
					A value = functions.copyOfRange(modified, modifiedOffset, modifiedOffset + currentChoiceLength);
					builder.insert(value);
					modifiedOffset += currentChoiceLength;
				}
				
				currentChoiceLength = 0;
				currentChoice = newChoice;
			}
			
			currentChoiceLength++;
		}
		
		// A final copy run extends to the end, so copy-until-end also covers the common suffix.
		if (currentChoice == CHOICE_COPY) {
			return builder.copyUntilEnd();
		} else if (currentChoice == CHOICE_SKIP) {
			// A trailing skip needs emitting only if suffix elements follow it; otherwise end
			// drops the rest.
			if (commonTail > 0) {
				builder.skip(currentChoiceLength);
				return builder.copyUntilEnd();
			} else {
				return builder.end();
			}
		} else if (currentChoice == CHOICE_INSERT) {
			A value = functions.copyOfRange(modified, modifiedOffset, modifiedOffset + currentChoiceLength);
			builder.insert(value);
			if (commonTail > 0) {
				return builder.copyUntilEnd();
			} else {
				return builder.end();
			}
		} else {
			// Reached when there is no prefix and no choices, leaving currentChoice at -1.
			throw new AssertionError();
		}
	}
	
	/**
	 * Copies the prefix, skips the original's whole middle, inserts modified's middle, then copies
	 * the suffix.
	 */
	private ArrayDiff<A> diffApproximate(A original, A modified, int commonHead, int commonTail) {
		return getBuilder()
				.copy(commonHead)
				.skip(functions.getLength(original) - commonHead - commonTail)
				.insert(functions.copyOfRange(modified, commonHead, functions.getLength(modified) - commonTail))
				.copyUntilEnd();
	}
	
	public UpdateBuilder<A> getBuilder() {
		return new UpdateBuilder<>(functions);
	}
	
	public ArrayDiff<A> read(DataInput input) throws IOException {
		return new ArrayDiff<>(functions, input);
	}
	
	/**
	 * Accumulates encoded commands in a byte buffer. Zero lengths are dropped because a copy of
	 * length 0 would mean "copy until end".
	 */
	public static class UpdateBuilder<A> {
		private final ArrayFunctions<A> functions;
		/*
		 * Instructions (var-uint, low 2 bits select the command, the rest is the length):
		 * 0: insert [data * length]
		 * 1: copy (length 0 = copy until end)
		 * 2: skip
		 * 3: end
		 */
		private final BytesDataOutput output;
		
		private UpdateBuilder(ArrayFunctions<A> functions) {
			this.functions = functions;
			this.output = new BytesDataOutput();
		}
		
		public UpdateBuilder<A> insert(A array) {
			if (functions.getLength(array) == 0)
				return this;
			
			// insert(3 elements) writes 3<<2 = 12, followed by the raw elements.
			output.writeVarUInt(functions.getLength(array) << 2);
			functions.writeRaw(output, array);
			return this;
		}
		
		public UpdateBuilder<A> copy(int length) {
			if (length == 0)
				return this;
			
			// copy(5) writes (5<<2)|1 = 21.
			output.writeVarUInt((length << 2) | 1);
			return this;
		}
		
		public UpdateBuilder<A> skip(int bytes) {
			if (bytes == 0)
				return this;
			
			output.writeVarUInt((bytes << 2) | 2);
			return this;
		}
		
		public UpdateBuilder<A> copyFrom(int position, int bytes) {
			if (bytes == 0)
				return this;
			
			output.writeVarUInt(2);
			output.writeVarUInt(position);
			output.writeVarUInt(bytes);
			return this;
		}
		
		public ArrayDiff<A> copyUntilEnd() {
			output.writeVarUInt(1);
			return build();
		}
		
		public ArrayDiff<A> end() {
			output.writeVarUInt(3);
			return build();
		}
		
		private ArrayDiff<A> build() {
			return new ArrayDiff<>(functions, output.toByteArray());
		}
	}
	
	private static final int CHOICE_COPY = 1;
	private static final int CHOICE_SKIP = 2;
	private static final int CHOICE_INSERT = 3;
	/**
	 * Kept below Integer.MAX_VALUE so the +1 and +2 added to blocked cells cannot overflow, and
	 * they still compare as the highest costs.
	 */
	private static final int DONT = Integer.MAX_VALUE - 100;
}
