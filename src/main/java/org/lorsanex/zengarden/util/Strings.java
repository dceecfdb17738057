package org.lorsanex.zengarden.util;

public class Strings {
	private Strings() {}
	
	/**
	 * Number of leading chars the two strings share; never more than the shorter length.
	 */
	public static int getCommonPrefixLength(String a, String b) {
		int limit = Math.min(a.length(), b.length());
		int result = 0;
		// Stops at the first mismatch or at the end of the shorter string, so an empty string
		// gives 0.
		while (result < limit && a.charAt(result) == b.charAt(result))
			result++;
		return result;
	}
	
	/**
	 * Number of trailing chars the two strings share; never more than the shorter length.
	 */
	public static int getCommonSuffixLength(String a, String b) {
		int limit = Math.min(a.length(), b.length());
		int result = 0;
		// Compares from both ends inward, so "abc" and "xbc" give 2. Prefix and suffix may
		// overlap: "aa" and "aaa" give 2 for each.
		while (result < limit && a.charAt(a.length() - result - 1) == b.charAt(b.length() - result - 1))
			result++;
		return result;
	}
}
