/*
 * Functional interface taking two arguments and returning one result.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface BiFunction<T, U, R> {
	public R apply(T first, U second);
}
