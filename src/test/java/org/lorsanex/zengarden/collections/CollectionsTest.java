/*
 * Checks the collection classes through their behaviour: ZArrayList editing and the query helpers
 * ZList provides, and the immutable lists from ZList's factories and the ZList$ statics. It also
 * covers mapped views that track their source and write back through an inverse function, the
 * events a watched list sends, and Maps.index and Maps.build. Results are compared as plain
 * java.util lists built by items, so the checks use List.of equality.
 */
package org.lorsanex.zengarden.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.lorsanex.zengarden.function.ToDoubleFunction;
import org.lorsanex.zengarden.function.ToIntFunction;
import org.lorsanex.zengarden.watched.WatchedList;

public class CollectionsTest {
	/**
	 * Copies any Iterable into an ArrayList so that a ZList or view can be compared with List.of
	 * by equals.
	 */
	private static List<Object> items(Iterable<?> values) {
		List<Object> result = new ArrayList<>();
		for (Object value : values)
			result.add(value);
		return result;
	}
	
	@Test
	public void arrayListAddsRemovesQueriesAndMaps() {
		ZList<String> list = new ZArrayList<>(String.class);
		// The duplicate b is kept, so indexOf and lastIndexOf can differ.
		list.addAll("b", "c", "b");
		// Inserting at 0 shifts the rest: a, b, c, b.
		assertTrue(list.add(0, "a"));
		assertEquals(List.of("a", "b", "c", "b"), items(list));
		assertEquals(1, list.indexOf("b"));
		assertEquals(3, list.lastIndexOf("b"));
		assertEquals(-1, list.indexOf("z"));
		assertTrue(list.contains("c"));
		assertEquals("c", list.set(2, "C"));
		assertEquals("C", list.get(2));
		assertEquals("a", list.remove(0));
		// After a is removed the list is b, C, b; removing by value drops only the first b,
		// leaving C, b.
		assertTrue(list.remove("b"));
		assertFalse(list.remove("z"));
		assertEquals(List.of("C", "b"), items(list));
		
		String[] array = list.toArray();
		// toArray yields a String[], not an Object[].
		assertEquals(String[].class, array.getClass());
		assertArrayEquals(new String[] {"C", "b"}, array);
		list.addAll(List.of("dd", "eee"));
		// The list is now C, b, dd, eee, so the lengths are 1, 1, 2, 3.
		assertEquals(List.of(1, 1, 2, 3), items(list.map(Integer.class, String::length)));
		assertEquals(List.of("dd", "eee"), items(list.filter(s -> s.length() > 1)));
		// reduce folds in list order, starting from the seed "".
		assertEquals("Cbddeee", list.reduce((joined, s) -> joined + s, ""));
		// The casts pick between the int and double sum overloads: 1 + 1 + 2 + 3 = 7, and half of
		// that is 3.5.
		assertEquals(7, list.sum((ToIntFunction<String>)String::length));
		assertEquals(3.5, list.sum((ToDoubleFunction<String>)s -> s.length() / 2.0), 0);
		assertEquals(2, list.count(s -> s.length() > 1));
		assertTrue(list.has(s -> s.startsWith("e")));
		assertFalse(list.has(String::isEmpty));
		// first and last return the first and last match: dd and eee are the ones longer than 1.
		assertEquals("dd", list.first(s -> s.length() > 1));
		assertEquals("eee", list.last(s -> s.length() > 1));
		// With no match, the one-argument forms give null and the two-argument forms give the
		// default.
		assertNull(list.first(String::isEmpty));
		assertNull(list.last(String::isEmpty));
		assertEquals("none", list.first(String::isEmpty, "none"));
		assertEquals("none", list.last(String::isEmpty, "none"));
		// removeAll reports whether anything went: C and b are removed here, and the next call
		// removes nothing.
		assertTrue(list.removeAll(s -> s.length() == 1));
		assertFalse(list.removeAll(String::isEmpty));
		assertEquals(List.of("dd", "eee"), items(list));
		assertTrue(list.containsAll(List.of("eee")));
		list.clear();
		assertTrue(list.isEmpty());
	}
	
	@Test
	public void immutableListsReadAndRefuseChanges() {
		// Three factories: empty, one element, and a fixed list over the given array.
		ZList<String> empty = ZList.empty(String.class);
		ZList<String> single = ZList.singleton(String.class, "one");
		ZList<String> fixed = ZList.fixed(new String[] {"x", "y", "x"});
		assertEquals(0, empty.toArray().length);
		assertEquals(-1, empty.indexOf("x"));
		assertFalse(empty.iterator().hasNext());
		assertEquals(List.of("one"), items(single));
		assertTrue(single.contains("one"));
		assertEquals(2, fixed.lastIndexOf("x"));
		assertEquals(String.class, fixed.getElementClass());
		// A fixed list allows set but not size changes; set returns the old x.
		assertEquals("x", fixed.set(0, "z"));
		assertEquals(List.of("z", "y", "x"), items(fixed));
		
		// None of the three can grow, and none can remove by index.
		for (ZList<String> list : List.of(empty, single, fixed)) {
			assertThrows(UnsupportedOperationException.class, () -> list.add("new"));
			assertThrows(UnsupportedOperationException.class, () -> list.add(0, "new"));
			assertThrows(UnsupportedOperationException.class, () -> list.remove(0));
		}
		// single and fixed refuse clear too.
		assertThrows(UnsupportedOperationException.class, single::clear);
		assertThrows(UnsupportedOperationException.class, fixed::clear);
		
		// ZList$ offers the same factories, plus filter and map as statics that take the list;
		// their lambdas get Object and cast.
		assertEquals(0, ZList$.empty(String.class).size());
		ZList<String> twin = ZList$.fixed(new String[] {"a", "bb"});
		assertEquals(List.of("bb"), items(ZList$.filter(twin, s -> ((String)s).length() > 1)));
		assertEquals(List.of(1, 2), items(ZList$.map(twin, Integer.class, s -> ((String)s).length())));
	}
	
	@Test
	public void mappedViewsFollowTheirSourceAndWriteBack() {
		ZList<Integer> numbers = new ZArrayList<>(Integer.class);
		numbers.addAll(1, 2);
		// The view reflects later changes to numbers; the second function turns a view value back
		// into a number for writes, so adding #4 adds 4.
		ZCollection<String> view = numbers.mapLive(String.class, n -> "#" + n, s -> Integer.valueOf(s.substring(1)));
		numbers.add(3);
		assertEquals(List.of("#1", "#2", "#3"), items(view));
		assertTrue(view.add("#4"));
		// #1 maps back to 1, which is removed from numbers.
		assertTrue(view.remove("#1"));
		assertTrue(view.contains("#4"));
		assertEquals(List.of(2, 3, 4), items(numbers));
		assertArrayEquals(new String[] {"#2", "#3", "#4"}, view.toArray());
		
		// Without an inverse function, add, remove and even contains throw; size and iteration
		// still work.
		ZCollection<String> readOnly = new ZMappedCollection<>(String.class, numbers, n -> "#" + n);
		assertEquals(3, readOnly.size());
		assertThrows(UnsupportedOperationException.class, () -> readOnly.add("#5"));
		assertThrows(UnsupportedOperationException.class, () -> readOnly.remove("#2"));
		assertThrows(UnsupportedOperationException.class, () -> readOnly.contains("#2"));
		readOnly.iterator().next();
		
		List<Integer> source = new ArrayList<>(List.of(1, 2));
		// MappedCollection works the same way over a java.util List: it follows source and writes
		// back through the inverse.
		MappedCollection<Integer, String> mapped = new MappedCollection<>(source, n -> "#" + n, s -> Integer.valueOf(s.substring(1)));
		source.add(3);
		assertEquals(List.of("#1", "#2", "#3"), new ArrayList<>(mapped));
		assertTrue(mapped.add("#4"));
		assertTrue(mapped.remove("#1"));
		assertTrue(mapped.containsAll(List.of("#2", "#4")));
		assertEquals(List.of(2, 3, 4), source);
		assertArrayEquals(new String[] {"#2", "#3", "#4"}, mapped.toArray(new String[0]));
		assertTrue(mapped.removeAll(List.of("#3")));
		// Source is 2, 4 after the removeAll; keeping #4 and #9 removes 2, returns true and leaves
		// 4.
		assertTrue(mapped.retainAll(List.of("#4", "#9")));
		assertEquals(List.of(4), source);
		// Without the inverse, add and contains are refused here as well.
		MappedCollection<Integer, String> mappedReadOnly = new MappedCollection<>(source, n -> "#" + n);
		assertThrows(UnsupportedOperationException.class, () -> mappedReadOnly.add("#5"));
		assertThrows(UnsupportedOperationException.class, () -> mappedReadOnly.contains("#2"));
	}
	
	@Test
	public void watchedListTellsItsListeners() {
		ZList<String> list = new ZArrayList<>(String.class);
		list.add("a");
		// Changes made through watched reach list, which already holds a.
		WatchedList<String> watched = list.watch();
		List<String> events = new ArrayList<>();
		WatchedList.Listener<String> listener = new WatchedList.Listener<String>() {
			@Override
			public void onInserted(int index, String value) {
				events.add("+" + index + value);
			}
			
			@Override
			public void onChanged(int index, String oldValue, String newValue) {
				events.add("~" + index + oldValue + newValue);
			}
			
			@Override
			public void onRemoved(int index, String oldValue) {
				events.add("-" + index + oldValue);
			}
		};
		watched.addListener(listener);
		// Traced: [a] gets b at 1, z at 0, then index 1 changes a to A; b is removed at 2 and z at
		// 0, c is added at 1, and clear reports 1 c and then 0 A.
		watched.add("b");
		watched.add(0, "z");
		watched.set(1, "A");
		watched.remove("b");
		// removeAll still produces a -0z event, so its removal passes through the watched list.
		watched.removeAll(s -> s.equals("z"));
		watched.add("c");
		watched.clear();
		assertEquals(List.of("+1b", "+0z", "~1aA", "-2b", "-0z", "+1c", "-1c", "-0A"), events);
		// clear emptied the wrapped list itself.
		assertTrue(list.isEmpty());
		
		watched.removeListener(listener);
		watched.add("d");
		// After removeListener, adding d changes the list but records no event.
		assertEquals(8, events.size());
		assertEquals(List.of("d"), items(list));
	}
	
	@Test
	public void mapsIndexAndBuild() {
		// index keys each element by the function; a and c both have length 1, and the later c
		// wins.
		Map<Integer, String> byLength = Maps.index(new String[] {"a", "bb", "c"}, String::length);
		assertEquals(Map.of(1, "c", 2, "bb"), byLength);
		// The array and Iterable overloads give equal maps.
		assertEquals(byLength, Maps.index(List.of("a", "bb", "c"), String::length));
		// Explicit type arguments fix K and V before the chained puts.
		Map<String, Integer> built = Maps.<String, Integer>build().put("one", 1).put("two", 2).create();
		assertEquals(Map.of("one", 1, "two", 2), built);
	}
}
