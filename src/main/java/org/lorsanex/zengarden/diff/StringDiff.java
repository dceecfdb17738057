/*
 * Encodes the change from one string to another as a compact byte sequence of copy, skip and
 * insert commands over the original, and replays that sequence through StringUpdater callbacks.
 * diff picks the commands from a cost grid when the differing middle is small enough, and
 * otherwise uses one skip and one insert. StringUpdateBuilder writes each command as a tagged
 * VarUInt. decode is the single reader: Applier rebuilds the new string, Printer renders the
 * commands, and ShiftCalculator with Shifter rebase one diff onto another diff's output.
 */
package org.lorsanex.zengarden.diff;

import java.io.IOException;
import java.util.Stack;
import java.util.TreeMap;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;
import org.lorsanex.zengarden.util.Charsets;
import org.lorsanex.zengarden.util.Strings;

/**
 * Update a sequence of text with new information
 * 
 * VarInt of 1: Copy the rest of the original, end
 * VarInt of n x 4 + 0: Insert length n, value raw
 * VarInt of n x 4 + 1: Copy n bytes from original
 * VarInt of n x 4 + 2: Skip n bytes in original
 * VarInt of 0x00000003: End, no data
 */
public class StringDiff implements DataDiff<String> {
	private static final int CHOICE_COPY = 1;
	private static final int CHOICE_SKIP = 2;
	private static final int CHOICE_INSERT = 3;
	/**
	 * Marks an impossible step in the cost grid; the margin below Integer.MAX_VALUE means adding 1
	 * or 2 to it cannot overflow.
	 */
	private static final int DONT = Integer.MAX_VALUE - 100;
	
	/**
	 * Applied to any original, the result yields value, because end drops the whole original after
	 * the insert.
	 */
	public static StringDiff create(String value) {
		return getBuilder().insert(value).end();
	}
	
	public static StringDiff diff(String original, String modified) {
		if (original.equals(modified))
			return getBuilder().copyTilEnd();
		// Pure append: copy the whole original, then insert the extra tail.
		if (modified.startsWith(original))
			return getBuilder()
					.copy(original.length())
					.insert(modified.substring(original.length()))
					.end();
		// Pure truncation: copying the kept prefix and then ending drops the rest.
		if (original.startsWith(modified))
			return getBuilder().copy(modified.length()).end();
		
		int commonPrefix = Strings.getCommonPrefixLength(original, modified);
		// The suffix is capped so that prefix and suffix never overlap. For original "aba" and
		// modified "abxba", the prefix is 2 and the raw suffix is 2, which would count the b twice
		// in the 3-char original, so the suffix is cut to 1.
		int commonSuffix = Math.min(Strings.getCommonSuffixLength(original, modified), Math.min(original.length(), modified.length()) - commonPrefix);
		
		// only run the exact algorithm if the cost grid stays small enough
		if ((long)(original.length() - commonPrefix - commonSuffix) * (modified.length() - commonPrefix - commonSuffix) < 10000000) {
			return diffExact(original, modified, commonPrefix, commonSuffix);
		} else {
			return diffApproximate(original, modified, commonPrefix, commonSuffix);
		}
	}
	
	/**
	 * The commands are decoded straight into a new builder, so reading stops at the terminator
	 * command or at the end of input.
	 */
	public static StringDiff read(DataInput input) throws IOException {
		return decode(input, getBuilder());
	}
	
	/**
	 * Fills three cost grids over the middle part, one for each kind of last step. Cell i +
	 * j*width holds the cheapest cost of turning the first i middle chars of original into the
	 * first j of modified when that step was a copy, skip or insert. A skip run costs 1 whatever
	 * its length, an insert run costs 1 plus 1 per char, and a copy run costs 1 to start.
	 */
	private static StringDiff diffExact(String original, String modified, int commonHead, int commonTail) {
		int originalCompareLength = original.length() - commonHead - commonTail;
		int modifiedCompareLength = modified.length() - commonHead - commonTail;
		
		int[] costsCopy = new int[(originalCompareLength + 1) * (modifiedCompareLength + 1)];
		int[] costsSkip = new int[(originalCompareLength + 1) * (modifiedCompareLength + 1)];
		int[] costsInsert = new int[(originalCompareLength + 1) * (modifiedCompareLength + 1)];

		int width = originalCompareLength + 1;

		// setup for building a grid starting at 0,0 and going to the right
		// topleft is 0,0
		// the text is compared starting at (commonHead, commonHead)
		costsCopy[0] = 0;
		costsSkip[0] = 0;
		costsInsert[0] = 0;
		// Top row: only skips reach it, and any number of leading skips costs the single run
		// start.
		for (int i = 0; i < originalCompareLength; i++) {
			costsCopy[i + 1] = DONT;
			costsSkip[i + 1] = 1;
			costsInsert[i + 1] = DONT;
		}
		// Left column: only inserts reach it, so i chars cost i plus 1 for the run.
		for (int i = 1; i <= modifiedCompareLength; i++) {
			costsCopy[width * i] = DONT;
			costsSkip[width * i] = DONT;
			costsInsert[width * i] = i + 1;
		}

		for (int i = 0; i < originalCompareLength; i++) {
			// append 1 to take the current one, as the first row is prefilled
			for (int j = 0; j < modifiedCompareLength; j++) {
				// original character (i), skipped
				// modified character (j), inserted
				// i + j * width + 1 for the first and + width for the second to take previous row
				int offset = i + j * width + 1 + width;
				// Continuing a skip run is free; switching to it from a copy or insert costs 1.
				costsSkip[offset] = Math.min(costsSkip[offset - 1], Math.min(costsCopy[offset - 1], costsInsert[offset - 1]) + 1);
				// An insert adds 1 per char, plus 1 more when it starts a new run.
				costsInsert[offset] = Math.min(costsInsert[offset - width] + 1, Math.min(costsCopy[offset - width], costsSkip[offset - width]) + 2);
				if (original.charAt(commonHead + i) == modified.charAt(commonHead + j)) {
					// A copy only comes from the diagonal and is free while a copy run continues.
					costsCopy[offset] = Math.min(
							costsCopy[offset - 1 - width],
							Math.min(
									costsSkip[offset - 1 - width],
									// insert needs +1
									costsInsert[offset - 1 - width]) + 1);
				} else {
					// can't copy different characters
					costsCopy[offset] = DONT;
				}
			}
		}
		
		// Walks back from the bottom-right cell, taking the cheapest of the three costs at each
		// cell and preferring copy, then insert, then skip on ties. The stack turns the backward
		// steps into forward order.
		Stack<Integer> choiceStack = new Stack<>();
		int i = originalCompareLength;
		int j = modifiedCompareLength;
		while (i > 0 || j > 0) {
			int choice;
			int offset = i + j * width;
			int lowest = Math.min(costsSkip[offset], Math.min(costsInsert[offset], costsCopy[offset]));
			if (lowest == costsCopy[offset]) {
				i--;
				j--;
				choice = CHOICE_COPY;
			} else if (lowest == costsInsert[offset]) {
				j--;
				choice = CHOICE_INSERT;
			} else if (lowest == costsSkip[offset]) {
				i--;
				choice = CHOICE_SKIP;
			} else {
				throw new AssertionError();
			}

			if (i < 0 || j < 0)
				throw new AssertionError();

			choiceStack.add(choice);
		}
		
		// For "abcd" to "abXd": the head is 2, the tail is 1, and the middle is "c" against "X".
		// The walk yields a skip and then an insert, giving Copy(2) Skip(1) Insert(X) CopyTilEnd.
		StringUpdateBuilder builder = getBuilder();
		
		// this is a bit of a stupid hack to match below
		int currentChoice = -1;
		int currentChoiceLength = 0;
		// Position in modified where the next insert's text starts; copies and inserts advance it,
		// skips do not.
		int modifiedOffset = 0;
		// Seeding the run with the common head as a copy lets it merge with a first copy step.
		// With no head, the -1 choice writes nothing at the first change.
		if (commonHead > 0) {
			// preserve the common head
			currentChoice = CHOICE_COPY;
			currentChoiceLength = commonHead;
		}
		
		// Equal consecutive choices merge into one run, and each run is written only when the
		// choice changes, so the last run is still pending after the loop.
		while (!choiceStack.isEmpty()) {
			int newChoice = choiceStack.pop();
			if (newChoice != currentChoice) {
				if (currentChoice == CHOICE_COPY) {
					builder.copy(currentChoiceLength);
					modifiedOffset += currentChoiceLength;
				} else if (currentChoice == CHOICE_SKIP) {
					builder.skip(currentChoiceLength);
				} else if (currentChoice == CHOICE_INSERT) {
					String value = modified.substring(modifiedOffset, modifiedOffset + currentChoiceLength);
					builder.insert(value);
					modifiedOffset += currentChoiceLength;
				}
				
				currentChoiceLength = 0;
				currentChoice = newChoice;
			}
			currentChoiceLength++;
		}
		
		// The trailing copy run is folded into copyTilEnd together with the common tail.
		if (currentChoice == CHOICE_COPY)
			return builder.copyTilEnd();
		else if (currentChoice == CHOICE_SKIP) {
			// Without a common tail the skipped run reaches the end of original, and end drops it
			// anyway, so it is not written.
			if (commonTail > 0) {
				// preserve the common tail
				builder.skip(currentChoiceLength);
				return builder.copyTilEnd();
			} else {
				return builder.end();
			}
		} else if (currentChoice == CHOICE_INSERT) {
			String value = modified.substring(modifiedOffset, modifiedOffset + currentChoiceLength);
			builder.insert(value);
			if (commonTail > 0) {
				// preserve the common tail
				return builder.copyTilEnd();
			} else {
				return builder.end();
			}
		} else {
			throw new AssertionError();
		}
	}
	
	/**
	 * Fallback for a large middle: keep the head, skip all of original's middle, insert modified's
	 * middle, then copy the tail. The builder leaves out zero-length steps.
	 */
	private static StringDiff diffApproximate(String original, String modified, int commonHead, int commonTail) {
		return getBuilder()
				.copy(commonHead)
				.skip(original.length() - commonHead - commonTail)
				.insert(modified.substring(commonHead, modified.length() - commonTail))
				.copyTilEnd();
	}
	
	private final byte[] data;
	
	public StringDiff(byte[] data) {
		this.data = data;
	}
	
	public StringDiff(DataInput input) throws IOException {
		this.data = input.readBytes();
	}
	
	/**
	 * Replays the stored commands into update and returns whatever its copyTilEnd or end returns.
	 * The input is in memory, so an IOException is treated as impossible.
	 */
	public <T, R> R decode(StringUpdater<T, R> update) {
		try {
			BytesDataInput input = new BytesDataInput(data);
			return decode(input, update);
		} catch (IOException ex) {
			throw new AssertionError(ex);
		}
	}
	
	/**
	 * Each command is a VarUInt whose low two bits choose the kind and whose upper bits hold a
	 * length. An insert is followed by that many UTF-8 bytes. A copy of length 0 means copy the
	 * rest, tag 3 ends, and running out of input also ends. For example, 21 is 5<<2|1, which means
	 * copy 5.
	 */
	private static <T, R> R decode(DataInput input, StringUpdater<T, R> update) throws IOException {
		while (input.hasMore()) {
			int cmd = input.readVarUInt();
			if ((cmd & 3) == 0) {
				byte[] strBytes = input.readRawBytes(cmd >> 2);
				update.insert(new String(strBytes, Charsets.UTF_8));
			} else if ((cmd & 3) == 1) {
				int length = cmd >> 2;
				if (length == 0)
					return update.copyTilEnd();
				else
					update.copy(length);
			} else if ((cmd & 3) == 2) {
				update.skip(cmd >> 2);
			} else {
				return update.end();
			}
		}
		return update.end();
	}
	
	/**
	 * First maps each position of the text other is applied to onto other's output, then replays
	 * this diff with its bounds moved through that map, so other's inserts get copied over. With
	 * other as Copy(4) Insert(xy) CopyTilEnd the map is 0→0 and 4→6, and this diff's Copy(6)
	 * Skip(2) CopyTilEnd becomes Copy(8) Skip(2) CopyTilEnd.
	 */
	public StringDiff shift(StringDiff other) {
		ShiftCalculator shiftCalculator = new ShiftCalculator();
		Shifter shifter = new Shifter(other.decode(shiftCalculator));
		return decode(shifter);
	}

	@Override
	public void serialize(DataOutput output) throws IOException {
		// Writes the commands with no length in front; read finds their end through the
		// terminator.
		output.writeRawBytes(data);
	}
	
	/**
	 * Size of the encoding in bytes, not of any string.
	 */
	public int length() {
		return data.length;
	}
	
	@Override
	public String update(String original) {
		Applier applier = new Applier(original);
		return decode(applier);
	}
	
	public static StringUpdateBuilder getBuilder() {
		return new StringUpdateBuilder();
	}
	
	@Override
	public String toString() {
		Printer printer = new Printer();
		return decode(printer);
	}
	
	/**
	 * Appends each command to one in-memory buffer in call order; copyTilEnd or end adds the
	 * terminator and wraps the bytes.
	 */
	public static class StringUpdateBuilder implements StringUpdater<StringUpdateBuilder, StringDiff> {
		private BytesDataOutput output = new BytesDataOutput();
		
		private StringUpdateBuilder() {
			
		}
		
		@Override
		public StringUpdateBuilder insert(String value) {
			if (value.isEmpty())
				return this;
			
			byte[] str = value.getBytes(Charsets.UTF_8);
			// The length written is the UTF-8 byte count, which is what decode reads back, not the
			// char count.
			output.writeVarUInt(str.length << 2 | 0);
			output.writeRawBytes(str);
			return this;
		}

		@Override
		public StringUpdateBuilder copy(int length) {
			// A zero-length copy would encode as 1, which decode reads as copy the rest, so it is
			// left out.
			if (length == 0)
				return this;
			
			output.writeVarUInt(length << 2 | 1);
			return this;
		}

		@Override
		public StringUpdateBuilder skip(int bytes) {
			if (bytes == 0)
				return this;
			
			output.writeVarUInt(bytes << 2 | 2);
			return this;
		}
                
		public StringUpdateBuilder copyFrom(int position, int bytes) {
			if (bytes == 0)
				return this;
			
			output.writeVarUInt(2);
			output.writeVarUInt(position);
			output.writeVarUInt(bytes);
			return this;
		}
		
		@Override
		public StringDiff copyTilEnd() {
			output.writeVarUInt(0x00000001);
			return build();
		}

		@Override
		public StringDiff end() {
			// Tag 3 ends the diff, and decode drops whatever is left of the original.
			output.writeVarUInt(0x00000003);
			return build();
		}
		
		private StringDiff build() {
			return new StringDiff(output.toByteArray());
		}
	}
	
	/**
	 * Renders the commands on one line, each with a leading space; inserts over 100 chars show
	 * only their length.
	 */
	private static class Printer implements StringUpdater<Void, String> {
		public final StringBuilder builder = new StringBuilder();
		
		@Override
		public Void copy(int length) {
			builder.append(" Copy(").append(length).append(")");
			return null;
		}

		@Override
		public Void skip(int offset) {
			builder.append(" Skip(").append(offset).append(")");
			return null;
		}

		@Override
		public Void insert(String value) {
			if (value.length() > 100)
				builder.append(" Insert(").append(value.length()).append(" chars)");
			else
				builder.append(" Insert(").append(value).append(")");
			return null;
		}

		@Override
		public String copyTilEnd() {
			builder.append(" CopyTilEnd");
			return builder.toString();
		}

		@Override
		public String end() {
			builder.append(" End");
			return builder.toString();
		}
	}
	
	/**
	 * Rebuilds the modified string. pointer is the next unread char of original and is advanced by
	 * copy and skip, while insert leaves it alone; lengths are char counts.
	 */
	private static class Applier implements StringUpdater<Void, String> {
		private int pointer = 0;
		private final String original;
		private final StringBuilder builder = new StringBuilder();
		
		public Applier(String original) {
			this.original = original;
		}
		
		@Override
		public Void copy(int length) {
			builder.append(original.substring(pointer, pointer + length));
			pointer += length;
			return null;
		}

		@Override
		public Void skip(int offset) {
			pointer += offset;
			return null;
		}

		@Override
		public Void insert(String value) {
			builder.append(value);
			return null;
		}

		@Override
		public String copyTilEnd() {
			builder.append(original.substring(pointer));
			return builder.toString();
		}

		@Override
		public String end() {
			return builder.toString();
		}
	}

	/**
	 * Records, at the start of each copy, insert, skip and terminator, which output position
	 * corresponds to the current input position.
	 */
	private static class ShiftCalculator implements StringUpdater<Void, TreeMap<Integer, Integer>> {
		/**
		 * Key: input
		 * Value: output
		 */
		private final TreeMap<Integer, Integer> positions = new TreeMap<>();
		private int inputPointer = 0;
		private int outputPointer = 0;
		
		@Override
		public Void copy(int length) {
			mark();
			
			inputPointer += length;
			outputPointer += length;
			return null;
		}

		@Override
		public Void skip(int offset) {
			mark();
			
			inputPointer += offset;
			// its last position too, so that every skipped position lands where the skip starts
			if (offset > 0)
				positions.put(inputPointer - 1, outputPointer);
			return null;
		}

		@Override
		public Void insert(String value) {
			mark();
			
			outputPointer += value.length();
			return null;
		}

		@Override
		public TreeMap<Integer, Integer> copyTilEnd() {
			mark();
			return positions;
		}

		@Override
		public TreeMap<Integer, Integer> end() {
			mark();
			// the rest of the original is dropped, so every later position lands at the end
			positions.put(Integer.MAX_VALUE, outputPointer);
			return positions;
		}
		
		/**
		 * A later mark at the same input position overwrites this one, so after an insert that
		 * position maps past the inserted text.
		 */
		private void mark() {
			positions.put(inputPointer, outputPointer);
		}
	}
	
	/**
	 * inputPosition follows this diff through the original, and outputPosition is how far into
	 * other's output the written commands already reach.
	 */
	private static class Shifter implements StringUpdater<Void, StringDiff> {
		private final TreeMap<Integer, Integer> positions;
		private final StringUpdateBuilder builder = StringDiff.getBuilder();
		private int inputPosition = 0;
		private int outputPosition = 0;
		
		private Shifter(TreeMap<Integer, Integer> positions) {
			this.positions = positions;
		}
		
		/**
		 * Maps a position to the nearest recorded position at or below it, plus the distance from
		 * it, but never past the next entry. With entry 4→7, position 6 maps to 9; with entries
		 * 4→7 and 8→7 (a skip), position 6 maps to 7.
		 */
		private int shift(int position) {
			// Every ShiftCalculator call marks first, so key 0 is always present and floorKey
			// finds an entry for any non-negative position.
			int floor = positions.floorKey(position);
			Integer next = positions.higherKey(floor);
			int shifted = positions.get(floor) + (position - floor);
			return next == null ? shifted : Math.min(shifted, positions.get(next));
		}
		
		@Override
		public Void copy(int length) {
			// The copy covers the whole gap up to the shifted end, so text that other inserted
			// inside the copied range is kept.
			int toPosition = shift(inputPosition + length);
			inputPosition += length;
			builder.copy(toPosition - outputPosition);
			outputPosition = toPosition;
			return null;
		}

		@Override
		public Void skip(int offset) {
			int fromPosition = shift(inputPosition);
			int toPosition = shift(inputPosition + offset);
			inputPosition += offset;
			// keep what other put before the skipped part
			builder.copy(fromPosition - outputPosition);
			builder.skip(toPosition - fromPosition);
			outputPosition = toPosition;
			return null;
		}

		@Override
		public Void insert(String value) {
			// Inserted text needs no shifting, and outputPosition stays put because it counts only
			// other's output.
			builder.insert(value);
			return null;
		}

		@Override
		public StringDiff copyTilEnd() {
			return builder.copyTilEnd();
		}

		@Override
		public StringDiff end() {
			return builder.end();
		}
	}
}
