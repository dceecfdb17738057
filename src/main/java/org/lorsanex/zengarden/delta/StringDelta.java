/*
 * Encodes a string edit as a byte sequence of commands (copy, skip or insert, closed by
 * copy-til-end or end) that turn an original string into a new one. diff trims the common head and
 * tail. It then fills the middle either by a cost search over three tables or by replacing it
 * whole, writing commands through StringUpdateBuilder. Every other use replays the bytes through
 * decode onto a StringUpdater: Applier rebuilds the string, Printer renders it as text, and
 * ShiftCalculator with Shifter rewrite one delta to apply over another's result. A builder writes
 * commands in call order, and copyTilEnd or end produces the finished delta.
 */
package org.lorsanex.zengarden.delta;

import static java.lang.Math.min;

import java.util.Stack;
import java.util.TreeMap;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;
import org.lorsanex.zengarden.util.Charsets;
import org.lorsanex.zengarden.util.Strings;

public class StringDelta implements DataDelta<String>{
	/**
	 * Tags for the last step of a path through the diffExact tables, pushed while tracing back and
	 * popped in forward order.
	 */
	private static final int CHOICE_COPY = 1;
	private static final int CHOICE_SKIP = 2;
	private static final int CHOICE_INSERT = 3;
	/**
	 * Marks an unreachable table cell; the gap below Integer.MAX_VALUE keeps the +1 and +2 added
	 * to boundary cells from overflowing.
	 */
	private static final int DONT = Integer.MAX_VALUE - 100;
	
	public static StringDelta create(String value) {
		return getBuilder().insert(value).end();
	}
	
	public static StringDelta diff(String original, String modified) {
		// Identical strings need only a copy of everything.
		if (original.equals(modified)) {
			return getBuilder().copyTilEnd();
		}
		
		// When modified extends original, copy all of original and insert the rest; when modified
		// is a prefix of original, copy that much and end, which drops the remainder.
		if (modified.startsWith(original)) {
			return getBuilder().copy(original.length()).insert(modified.substring(original.length())).end();
		}
		if (original.startsWith(modified)) {
			return getBuilder().copy(modified.length()).end();
		}
		
		int commonPrefixLength = Strings.getCommonPrefixLength(original, modified);
		// Clamping keeps head and tail from overlapping in the shorter string: for original "aab"
		// and modified "ab" the prefix is 1 and the raw suffix 2, clamped to 1, leaving middles
		// "a" and "".
		int commonSuffixLength = min(Strings.getCommonSuffixLength(original, modified), min(original.length(), modified.length()) - commonPrefixLength);
		
		// The long cast keeps the product of the two middle lengths from overflowing int; the
		// exact search's three int tables grow with that product.
		if ((long)(original.length() - commonPrefixLength - commonSuffixLength) * (modified.length() - commonPrefixLength - commonSuffixLength) < 10000000) {
			return diffExact(original, modified, commonPrefixLength, commonSuffixLength);
		} else {
			return diffApproximate(original, modified, commonPrefixLength, commonSuffixLength);
		}
	}
	
	/**
	 * Re-encodes by replaying the commands into a new builder; decoding returns at the first
	 * copy-til-end or end, so only this delta's commands are taken from the stream.
	 */
	public static StringDelta read(DataInput input) {
		return decode(input, getBuilder());
	}
	
	private static StringDelta diffExact(
			String original, String modified,
			int commonHead, int commonTail) {
		int originalLength = original.length() - commonHead - commonTail;
		int modifiedLength = modified.length() - commonHead - commonTail;
		
		// edit-distance tables: cheapest cost of reaching each cell with a copy, skip or insert as last step
		int entries = (originalLength + 1) * (modifiedLength + 1);
		int[] costsCopy = new int[entries];
		int[] costsSkip = new int[entries];
		int[] costsInsert = new int[entries];
		
		int index;
		
		// Cell (i, j) lives at i + j * stride, with i counting middle chars of original consumed
		// and j middle chars of modified produced.
		int stride = originalLength + 1;
		costsCopy[0] = 0;
		costsSkip[0] = 0;
		costsInsert[0] = 0;
		
		// Along the first row only skips are possible, and a skip run of any length costs 1.
		for (int i = 0; i < originalLength; i++) {
			costsCopy[i + 1] = DONT;
			costsSkip[i + 1] = 1;
			costsInsert[i + 1] = DONT;
		}
		// Down the first column only inserts are possible: one for the command plus one per char,
		// so n chars cost n + 1.
		for (int i = 1; i <= modifiedLength; i++) {
			costsCopy[stride * i] = DONT;
			costsSkip[stride * i] = DONT;
			costsInsert[stride * i] = i + 1;
		}
		
		for (int i = 0; i < originalLength; i++) {
			for (int j = 0; j < modifiedLength; j++) {
				index = i + j * stride + 1 + stride;
				
				// Continuing a skip run is free; starting one after a copy or insert costs 1 for
				// the new command.
				int skipFromSkip = costsSkip[index - 1];
				int skipFromCopy = costsCopy[index - 1] + 1;
				int skipFromInsert = costsInsert[index - 1] + 1;
				
				costsSkip[index] = min(skipFromSkip, min(skipFromCopy, skipFromInsert));
				
				// Each inserted char costs 1, and starting an insert run after a skip or copy
				// costs 1 more.
				int insertFromSkip = costsSkip[index - stride] + 2;
				int insertFromCopy = costsCopy[index - stride] + 2;
				int insertFromInsert = costsInsert[index - stride] + 1;
				costsInsert[index] = min(insertFromInsert, min(insertFromCopy, insertFromSkip));
				
				// A copy step exists only where the chars match; continuing a copy run is free and
				// starting one costs 1.
				if (original.charAt(commonHead + i) == modified.charAt(commonHead + j)) {
					int copyFromSkip = costsSkip[index - 1 - stride] + 1;
					int copyFromCopy = costsCopy[index - 1 - stride];
					int copyFromInsert = costsInsert[index - 1 - stride] + 1;
					costsCopy[index] = min(copyFromCopy, min(copyFromInsert, copyFromSkip));
				} else {
					costsCopy[index] = DONT;
				}
			}
		}
		
		Stack<Integer> choices = new Stack<>();
		int choice;
		// Walks back from the far corner, at each cell taking the cheapest final step: a copy
		// moves diagonally, an insert up a row and a skip left a column.
		for (int i = originalLength, j = modifiedLength; i > 0 || j > 0;) {
			index = i + j * stride;
			int bestCost = min(costsSkip[index], min(costsInsert[index], costsCopy[index]));
			// Ties favour copy, then insert, then skip.
			if (bestCost == costsCopy[index]) {
				i--;
				j--;
				choice = CHOICE_COPY;
			} else if (bestCost == costsInsert[index]) {
				j--;
				choice = CHOICE_INSERT;
			} else if (bestCost == costsSkip[index]) {
				i--;
				choice = CHOICE_SKIP;
			} else {
				throw new AssertionError();
			}
			
			if (i < 0 || j < 0) {
				throw new AssertionError();
			}
			
			// Steps are found end first, so popping the stack yields them in forward order.
			choices.add(choice);
		}
		
		StringUpdateBuilder out = getBuilder();
		// Consecutive equal choices merge into one run; current holds the open run's kind (-1 for
		// none) and currentLength its count.
		int current = -1;
		int currentLength = 0;
		// Position in modified of the next char to emit: copies and inserts advance it, while
		// skips only consume original.
		int insertIndex = 0;
		
		// The common head starts as an open copy run, so a leading copy choice joins it in one
		// command.
		if (commonHead > 0) {
			current = CHOICE_COPY;
			currentLength = commonHead;
		}
		
		// The earlier equality and prefix checks leave at least one non-empty middle, so at least
		// one choice is popped and current is set by the end.
		while (!choices.isEmpty()) {
			choice = choices.pop();
			if (choice != current) {
				if (current == CHOICE_COPY) {
					out = out.copy(currentLength);
					insertIndex += currentLength;
				} else if (current == CHOICE_SKIP) {
					out = out.skip(currentLength);
				} else if (current == CHOICE_INSERT) {
					String value = modified.substring(insertIndex, insertIndex + currentLength);
					out = out.insert(value);
					insertIndex += currentLength;
				}
				currentLength = 0;
				current = choice;
			}
			currentLength++;
		}
		
		// An open copy run stays unwritten because copyTilEnd copies it and the common tail
		// together. For original "abcd" and modified "abXd" the middles are "c" and "X", the
		// choices pop as skip then insert, and the output is Copy(2) Skip(1) Insert(X) CopyTilEnd.
		if (current == CHOICE_COPY) {
			return out.copyTilEnd();
		} else if (current == CHOICE_SKIP) {
			if (commonTail > 0) { // tail is same, so must be fully copied
				// The builder returns itself, so ignoring the returned value loses nothing.
				out.skip(currentLength);
				return out.copyTilEnd();
			} else {
				return out.end();
			}
		} else if (current == CHOICE_INSERT) {
			String value = modified.substring(insertIndex, insertIndex + currentLength);
			out.insert(value);
			if (commonTail > 0) { // tail is same, so must be fully copied
				return out.copyTilEnd();
			} else {
				return out.end();
			}
		} else {
			throw new AssertionError();
		}
	}
	
	/**
	 * Replaces the whole middle without building tables; the builder drops any zero-length skip or
	 * insert.
	 */
	private static StringDelta diffApproximate(
			String original, String modified,
			int commonHead, int commonTail
	) {
		// one of them (or both) are very long
		// start and end are common, need to figure out the in-between
		
		return getBuilder()
				// copy the common head
				.copy(commonHead)
				// skip all of the middle
				.skip(original.length() - commonHead - commonTail)
				// insert all of the new middle
				.insert(modified.substring(commonHead, modified.length() - commonTail))
				// and copy the common tail
				.copyTilEnd();
	}
	
	
	/**
	 * The encoded commands: each is a varuint whose low two bits pick the command and whose upper
	 * bits hold a count, and an insert is followed by its UTF-8 bytes.
	 */
	private final byte[] data;
	
	public StringDelta(byte[] data) {
		this.data = data;
	}
	
	public StringDelta(DataInput input) {
		data = input.readBytes();
	}
	
	public <T, R> R decode(StringUpdater<T, R> update) {
		// Each decode reads from a fresh cursor, so a delta can be applied, printed or shifted
		// repeatedly.
		BytesDataInput input = new BytesDataInput(data);
		return decode(input, update);
	}
	
	private static <T, R> R decode(DataInput input, StringUpdater<T, R> update) {
		// low two bits: 0 = insert, 1 = copy (0 length = copy til end), 2 = skip, 3 = end
		while (input.hasMore()) {
			int cmd = input.readVarUInt();
			if ((cmd & 3) == 0) {
				// For inserts the count is a UTF-8 byte length, whereas Applier uses copy and skip
				// counts as char counts.
				byte[] strBytes = input.readRawBytes(cmd >> 2);
				update.insert(new String(strBytes, Charsets.UTF_8));
			} else if ((cmd & 3) == 1) {
				int length = cmd >> 2;
				// A copy of zero is the copy-til-end command, written by the builder as the single
				// varuint 1.
				if (length == 0) {
					return update.copyTilEnd();
				}
				
				update.copy(cmd >> 2);
			} else if ((cmd & 3) == 2) {
				update.skip(cmd >> 2);
			} else {
				return update.end();
			}
		}
		
		// Running out of bytes without a closing command acts like end, dropping the rest of the
		// original.
		return update.end();
	}
	
	/**
	 * Rewrites this delta to apply to other's result: both must come from the same original, and
	 * the result keeps both edits.
	 */
	public StringDelta shift(StringDelta other) {
		// First replays other to map each original position to its place in other's result, then
		// replays this delta with its copy and skip bounds moved through that map.
		ShiftCalculator shiftCalculator = new ShiftCalculator();
		Shifter shifter = new Shifter(other.decode(shiftCalculator));
		return decode(shifter);
	}
	
	@Override
	public void serialize(DataOutput output) {
		output.writeRawBytes(data);
	}
	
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
	
	public static class StringUpdateBuilder implements StringUpdater<StringUpdateBuilder, StringDelta> {
		private BytesDataOutput output = new BytesDataOutput();
		
		private StringUpdateBuilder() {}
		
		@Override
		public StringUpdateBuilder insert(String value) {
			if (value.isEmpty()) {
				return this;
			} else {
				byte[] strBytes = value.getBytes(Charsets.UTF_8);
				// The header holds the UTF-8 byte length, not the char count, so decode knows how
				// many raw bytes follow.
				output.writeVarUInt(strBytes.length << 2);
				output.writeRawBytes(strBytes);
				return this;
			}
		}
		
		@Override
		public StringUpdateBuilder copy(int length) {
			// Zero-length copies are dropped because a copy of zero would decode as copy-til-end.
			if (length == 0) {
				return this;
			} else {
				output.writeVarUInt((length << 2) | 1);
				return this;
			}
		}
		
		@Override
		public StringUpdateBuilder skip(int bytes) {
			if (bytes == 0) {
				return this;
			} else {
				output.writeVarUInt((bytes << 2) | 2);
				return this;
			}
		}
		
		public StringUpdateBuilder copyFrom(int position, int bytes) {
			if (bytes == 0) {
				return this;
			} else {
				output.writeVarUInt(2);
				output.writeVarUInt(position);
				output.writeVarUInt(bytes);
				return this;
			}
		}
		
		@Override
		public StringDelta copyTilEnd() {
			output.writeVarUInt(1);
			return build();
		}
		
		@Override
		public StringDelta end() {
			// Any varuint whose low bits are 3 ends decoding; 3 alone carries no count.
			output.writeVarUInt(3);
			return build();
		}
		
		private StringDelta build() {
			return new StringDelta(output.toByteArray());
		}
	}
	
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
			// Long inserts are shown by length only, to keep the text short.
			if (value.length() > 100) {
				builder.append(" Insert(").append(value.length()).append(" chars)");
			} else {
				builder.append(" Insert(").append(value).append(")");
			}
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
	
	private static class Applier implements StringUpdater<Void, String> {
		/**
		 * Index into original of the next char not yet copied or skipped.
		 */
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
	 * Collects (original position, result position) pairs at each command boundary. When several
	 * marks share one original position, only the last is kept, so an insert counts as lying
	 * before that position: for other = Copy(2) Insert("xyz") CopyTilEnd the map ends as {0:0,
	 * 2:5}.
	 */
	private static class ShiftCalculator implements StringUpdater<Void, TreeMap<Integer, Integer>> {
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
			// No upper mark is added here, so positions beyond the last mark keep moving by its
			// offset with no cap.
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
		
		private void mark() {
			positions.put(inputPointer, outputPointer);
		}
	}
	
	private static class Shifter implements StringUpdater<Void, StringDelta> {
		private final TreeMap<Integer, Integer> positions;
		private final StringUpdateBuilder builder = StringDelta.getBuilder();
		
		private int inputPosition = 0;
		private int outputPosition = 0;
		
		private Shifter(TreeMap<Integer, Integer> positions) {
			this.positions = positions;
		}
		
		/**
		 * Positions between marks are taken to move by the same offset as the nearest mark at or
		 * before them, but never past the next mark. For example with marks {0:0, 5:8}, position 7
		 * maps to 10; with marks {0:0, 2:2, 4:2} (a skip of 3 at 2), position 3 maps to 2.
		 */
		private int shift(int position) {
			// Every replay marks position 0 first, so key 0 is always present and a floor exists
			// for any position of zero or more.
			int floor = positions.floorKey(position);
			Integer next = positions.higherKey(floor);
			int shifted = positions.get(floor) + (position - floor);
			return next == null ? shifted : min(shifted, positions.get(next));
		}
		
		@Override
		public Void copy(int length) {
			// The copy ends at this delta's bound mapped into other's result, so text that other
			// inserted inside the range is copied too; with the map {0:0, 2:5}, Copy(2) becomes
			// Copy(5) and keeps "xyz".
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
			// Inserts need no mapping; after a copy that ended past other's insert at the same
			// spot, this text lands after other's.
			builder.insert(value);
			return null;
		}

		@Override
		public StringDelta copyTilEnd() {
			return builder.copyTilEnd();
		}

		@Override
		public StringDelta end() {
			return builder.end();
		}
	}
}
