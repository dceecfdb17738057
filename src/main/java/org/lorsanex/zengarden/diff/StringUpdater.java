/*
 * Receives a diff's commands in order; copyTilEnd or end returns the result.
 */
package org.lorsanex.zengarden.diff;

public interface StringUpdater<I, R> {
	public I copy(int length);
	public I skip(int offset);
	public I insert(String value);
	public R copyTilEnd();
	public R end();
}
