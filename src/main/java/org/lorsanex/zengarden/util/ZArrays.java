package org.lorsanex.zengarden.util;

import java.util.Objects;

public class ZArrays {
	private ZArrays() {}
	
	/**
	 * Index of the first element equal to value (null matches null), or -1.
	 */
	public static <T> int indexOf(T[] array, T value) {
		// Objects.equals copes with null on either side, so null elements need no special case.
		for (int i = 0; i < array.length; i++)
			if (Objects.equals(array[i], value))
				return i;
		return -1;
	}
	
	/**
	 * Index of the last element equal to value (null matches null), or -1.
	 */
	public static <T> int lastIndexOf(T[] array, T value) {
		// Scans from the end, so the first hit is the last match.
		for (int i = array.length - 1; i >= 0; i--)
			if (Objects.equals(array[i], value))
				return i;
		return -1;
	}
}
