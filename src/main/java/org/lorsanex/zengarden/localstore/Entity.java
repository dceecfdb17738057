/*
 * Base for stored entities: supplies row values and saves related data through store.
 */
package org.lorsanex.zengarden.localstore;

import android.content.ContentValues;

public abstract class Entity<D> {
	public abstract ContentValues getContentValues();
	
	public abstract void persistRelations(D store);
}
