/*
 * Receives delta commands in order; copyTilEnd or end yields the result.
 */
package org.lorsanex.zengarden.delta;

public interface StringUpdater<I, R> {
	I copy(int length);
	
	I skip(int offset);
	
	I insert(String value);
	
	R copyTilEnd();
	
	R end();
}
