/*
 * Functional interface turning one value into a primitive double.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface ToDoubleFunction<T> {
	public double applyAsDouble(T value);
}
