/*
 * Functional interface turning one value into a primitive int.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface ToIntFunction<T> {
	public int applyAsInt(T value);
}
