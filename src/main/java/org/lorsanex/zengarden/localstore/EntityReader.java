/*
 * Builds one entity from the row the cursor currently points at.
 */
package org.lorsanex.zengarden.localstore;

import android.database.Cursor;

public interface EntityReader<T> {
	public T read(Cursor cursor);
}
