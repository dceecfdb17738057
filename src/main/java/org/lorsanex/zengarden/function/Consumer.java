/*
 * Functional interface that takes one value and returns nothing.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface Consumer<T> {
	public void accept(T value);
}
