/*
 * Entity keyed by a numeric id, where 0 means not yet inserted.
 */
package org.lorsanex.zengarden.localstore;

public abstract class EntityWithID<D> extends Entity<D> {
	public long id;
	
	public EntityWithID() {
		this.id = 0;
	}
	
	public EntityWithID(long id) {
		this.id = id;
	}
}
