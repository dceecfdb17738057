/*
 * Stores entities keyed by a numeric id column, and treats an id of 0 as an entity that has not
 * been saved. persist looks the entity up by id to choose between insert and update, then calls
 * persistRelations with the shared store. insert writes the row id that SQLite assigns back into
 * the entity, so a later persist of the same object updates the row instead of inserting it again.
 */
package org.lorsanex.zengarden.localstore;

import android.database.sqlite.SQLiteDatabase;

public class BaseDAOWithId<D, T extends EntityWithID> extends BaseDAO<D, T> {
	private final String selectOne;
	private final String deleteOne;

	public BaseDAOWithId(SQLiteDatabase database, D store, String table, Class<T> entityClass, EntityReader<T> reader) {
		this(database, store, table, null, entityClass, reader);
	}
	
	public BaseDAOWithId(SQLiteDatabase database, D store, String table, T defaultValue, EntityReader<T> reader) {
		this(database, store, table, defaultValue, (Class<T>)defaultValue.getClass(), reader);
	}

	private BaseDAOWithId(SQLiteDatabase database, D store, String table, T defaultValue, Class<T> entityClass, EntityReader<T> reader) {
		super(database, store, table, defaultValue, entityClass, reader);

		selectOne = "SELECT * FROM " + table + " WHERE id=?";
		deleteOne = "DELETE FROM " + table + " WHERE id=?";
	}

	public T getById(long id) {
		// An id of 0 is answered with defaultValue without running a query.
		if (id == 0)
			return defaultValue;

		return queryFirst(selectOne, id);
	}

	@Override
	public void persist(T entity) {
		// The defaultValue instance itself is never written.
		if (entity == defaultValue)
			return;
		
		T result = getById(entity.id);
		// Any row found means update; no row, or an id of 0, gives defaultValue and means insert.
		if (result == defaultValue)
			insert(entity);
		else
			update(entity);
		// Relations are saved after the row, so a newly inserted entity already carries its
		// assigned id.
		entity.persistRelations(store);
	}

	@Override
	public void insert(T entity) {
		// If the insert fails, SQLiteDatabase returns -1, and that becomes the entity's id.
		entity.id = database.insert(table, null, entity.getContentValues());
	}

	@Override
	public void update(T entity) {
		database.update(table, entity.getContentValues(), "id = ?", new String[]{Long.toString(entity.id)});
	}

	@Override
	public void delete(T entity) {
		delete(entity.id);
	}

	public boolean delete(long entityId) {
		execute(deleteOne, entityId);
		// Returns true whether or not a row matched the id.
		return true;
	}
}
