package org.lorsanex.zengarden.localstore;

import java.util.UUID;

public abstract class EntityWithUUID extends Entity {
    public UUID uuid;

    public EntityWithUUID() {
        // Each new entity gets a fresh random UUID, so no store lookup is needed.
        this.uuid = UUID.randomUUID();
    }

    public EntityWithUUID(UUID uuid) {
        this.uuid = uuid;
    }
}
