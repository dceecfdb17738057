/*
 * Stores entities keyed by a uuid column that holds each UUID's string form. persist looks the
 * entity up by UUID to choose between insert and update, then calls persistRelations with the
 * shared store. The key comes from the entity itself rather than from SQLite, so insert needs no
 * row id back.
 */
package org.lorsanex.zengarden.localstore;

import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public class BaseDAOWithUUID<D, T extends EntityWithUUID> extends BaseDAO<D, T> {
	private final String selectOne;
	private final String deleteOne;
	
	public BaseDAOWithUUID(SQLiteDatabase database, D store, String table, Class<T> entityClass, EntityReader<T> reader) {
		this(database, store, table, null, entityClass, reader);
	}
	
	public BaseDAOWithUUID(SQLiteDatabase database, D store, String table, T defaultValue, EntityReader<T> reader) {
		this(database, store, table, defaultValue, (Class<T>)defaultValue.getClass(), reader);
	}
	
	private BaseDAOWithUUID(SQLiteDatabase database, D store, String table, T defaultValue, Class<T> entityClass, EntityReader<T> reader) {
		super(database, store, table, defaultValue, entityClass, reader);
		
		selectOne = "SELECT * FROM " + table + " WHERE uuid=?";
		deleteOne = "DELETE FROM " + table + " WHERE uuid=?";
	}
	
	public T getByUUID(UUID uuid) {
		// A null uuid returns null rather than defaultValue, without running a query.
		if (uuid == null)
			return null;
		
		return queryFirst(selectOne, uuid.toString());
	}
	
	@Override
	public void persist(T entity) {
		if (entity == defaultValue)
			return;
		
		T result = getByUUID(entity.uuid);
		// With a null uuid, result is null, which matches defaultValue only when defaultValue is
		// null; otherwise update is chosen.
		if (result == defaultValue)
			insert(entity);
		else
			update(entity);
		entity.persistRelations(store);
	}
	
	@Override
	public void insert(T entity) {
		// The returned row id is discarded, because the entity keeps its own uuid.
		database.insert(table, null, entity.getContentValues());
	}
	
	@Override
	public void update(T entity) {
		database.update(table, entity.getContentValues(), "uuid = ?", new String[] { entity.uuid.toString() });
	}
	
	@Override
	public void delete(T entity) {
		delete(entity.uuid);
	}
	
	public boolean delete(UUID uuid) {
		// Returns true whether or not a row matched; a null uuid throws NullPointerException.
		execute(deleteOne, uuid.toString());
		return true;
	}
}
