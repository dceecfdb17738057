package org.lorsanex.zengarden.localstore;

public abstract class EntityWithID extends Entity {
    public long id;

    public EntityWithID() {
        // Zero is the default until a real id is assigned; nothing here rejects a zero passed in.
        this.id = 0;
    }

    public EntityWithID(long id) {
        this.id = id;
    }
}
