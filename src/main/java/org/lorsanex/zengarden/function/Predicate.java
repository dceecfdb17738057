/*
 * Functional interface testing one value, giving true or false.
 */
package org.lorsanex.zengarden.function;

@FunctionalInterface
public interface Predicate<T> {
	public boolean test(T value);
}
