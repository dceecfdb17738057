/*
 * One-argument function whose apply may throw the checked type E.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface ErrorableFunction<T, R, E extends Throwable> {
	public R apply(T value) throws E;
}
