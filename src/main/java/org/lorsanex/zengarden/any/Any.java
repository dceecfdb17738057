/*
 * Gives one view over arbitrary data through typed accessors, and implementations supply the
 * boolean, int, double, string, list, dictionary and class conversions.
 */
package org.lorsanex.zengarden.any;

import java.util.Map;

import org.lorsanex.zengarden.collections.ZList;

/**
 * Represents an interface to arbitrary data.
 */
public interface Any {
	public boolean asBool();
	
	public default byte asByte() {
		return (byte) asInt();
	}
	
	public default short asShort() {
		return (short) asInt();
	}
	
	public int asInt();
	
	/**
	 * Widens asInt, so this default covers only int-range values.
	 */
	public default long asLong() {
		return asInt();
	}
	
	public default float asFloat() {
		return (float) asDouble();
	}
	
	public double asDouble();
	
	public String asString();
	
	public ZList<? extends Any> asList();
	
	public Map<String, ? extends Any> asDictionary();
	
	public <T> T as(Class<T> type);
}
