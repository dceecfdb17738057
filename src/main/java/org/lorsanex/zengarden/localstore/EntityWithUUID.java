/*
 * Entity keyed by a UUID, either generated at random by the no-argument constructor or supplied by
 * the caller.
 */
package org.lorsanex.zengarden.localstore;

import java.util.UUID;

public abstract class EntityWithUUID<D> extends Entity<D> {
	public UUID uuid;
	
	public EntityWithUUID() {
		uuid = UUID.randomUUID();
	}
	
	public EntityWithUUID(UUID uuid) {
		this.uuid = uuid;
	}
}
