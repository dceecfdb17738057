/*
 * Functional interface mapping one value to a result.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface Function<T, R> {
	public R apply(T value);
}
