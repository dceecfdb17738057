/*
 * Maps rows of one SQLite table to entities and back, as the base for table-specific DAOs. Every
 * read runs a raw query and turns each row into an entity through the supplied EntityReader. Lists
 * come back as a ZArrayList typed by entityClass, and single-row lookups fall back to defaultValue
 * when nothing matches. Every method except iterator() closes its cursor once it has read it.
 * Subclasses decide how entities are keyed by implementing persist, insert, update and delete, and
 * CursorIterator's remove relies on that delete.
 */
package org.lorsanex.zengarden.localstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

import org.lorsanex.zengarden.collections.ZArrayList;
import org.lorsanex.zengarden.collections.ZList;

public abstract class BaseDAO<D, T> implements Iterable<T> {
	/**
	 * Shared zero-length argument array, used whenever a query has no parameters.
	 */
	private static final String NO_ARGUMENTS[] = new String[0];
	
	protected final SQLiteDatabase database;
	protected final D store;
	protected final String table;
	protected final Class<T> entityClass;
	protected final String selectAll;
	protected final String count;
	/**
	 * Returned by queryFirst when no row matches, and compared by identity in subclasses' persist;
	 * it is null when the class-based constructor is used.
	 */
	protected final T defaultValue;
	private final EntityReader<T> reader;
	
	public BaseDAO(SQLiteDatabase database, D store, String table, Class<T> entityClass, EntityReader<T> reader) {
		this(database, store, table, null, entityClass, reader);
	}
	
	public BaseDAO(SQLiteDatabase database, D store, String table, T defaultValue, EntityReader<T> reader) {
		// entityClass comes from the runtime class of defaultValue, so a null defaultValue throws
		// NullPointerException here.
		this(database, store, table, defaultValue, (Class<T>)defaultValue.getClass(), reader);
	}
	
	protected BaseDAO(SQLiteDatabase database, D store, String table, T defaultValue, Class<T> entityClass, EntityReader<T> reader) {
		this.database = database;
		this.store = store;
		this.table = table;
		this.entityClass = entityClass;
		this.defaultValue = defaultValue;
		this.reader = reader;
		
		// Both statements are built once from the table name, which is joined straight into the
		// SQL text.
		selectAll = "SELECT * FROM " + table;
		count = "SELECT COUNT(*) FROM " + table;
	}
	
	public ZList<T> getAll() {
		Cursor cursor = database.rawQuery(selectAll, NO_ARGUMENTS);
		return readAll(cursor);
	}
	
	public ZList<T> getAllSorted(String column, boolean descending) {
		// The column name goes into the SQL text rather than being bound, e.g. ("name", true) on
		// table t gives "SELECT * FROM t ORDER BY name DESC".
		String query = selectAll + " ORDER BY " + column;
		if (descending)
			query += " DESC";
		
		Cursor cursor = database.rawQuery(query, NO_ARGUMENTS);
		return readAll(cursor);
	}
	
	public int getCount() {
		return queryInt(count);
	}
	
	@Override
	public Iterator<T> iterator() {
		// The cursor closes when the rows run out, at once for an empty table. An abandoned loop
		// leaves it open.
		Cursor cursor = database.rawQuery(selectAll, NO_ARGUMENTS);
		return new CursorIterator(cursor);
	}
	
	public abstract void persist(T entity);
	
	public abstract void insert(T entity);
	
	public abstract void update(T entity);
	
	public abstract void delete(T entity);
	
	public void persistAll(ZList<T> entities) {
		for (T entity : entities)
			persist(entity);
	}
	
	/**
	 * Binds the parameters as strings, reads only the first row and returns defaultValue if there
	 * is none.
	 */
	protected T queryFirst(String query, Object... parameters) {
		Cursor cursor = database.rawQuery(query, convertParameters(parameters));
		return readFirst(cursor);
	}
	
	/**
	 * Returns column 0 of the first row, or 0 when the query yields no rows.
	 */
	protected int queryInt(String query, Object... parameters) {
		Cursor cursor = database.rawQuery(query, convertParameters(parameters));
		int result = 0;
		if (cursor.moveToNext())
			result = cursor.getInt(0);
		cursor.close();
		return result;
	}
	
	protected ZList<T> query(String query, Object... parameters) {
		// Does the same conversion as convertParameters: each parameter is turned into a string
		// with toString(), so a null parameter throws NullPointerException.
		String[] stringParameters = (parameters.length == 0) ? NO_ARGUMENTS : new String[parameters.length];
		for (int i = 0; i < parameters.length; i++)
			stringParameters[i] = parameters[i].toString();
		
		Cursor cursor = database.rawQuery(query, stringParameters);
		return readAll(cursor);
	}
	
	protected long insert(ContentValues values) {
		// Returns the new row id, or -1 if SQLiteDatabase could not insert the row.
		return database.insert(table, null, values);
	}
	
	protected void execute(String query, Object... parameters) {
		// Unlike the query methods, this passes the parameters to execSQL as objects, without
		// converting them to strings.
		database.execSQL(query, parameters);
	}
	
	private T readFirst(Cursor cursor) {
		T result = defaultValue;
		if (cursor.moveToNext())
			result = reader.read(cursor);
		cursor.close();
		return result;
	}
	
	private ZList<T> readAll(Cursor cursor) {
		ZArrayList<T> list = new ZArrayList<>(entityClass);
		while (cursor.moveToNext())
			list.add(reader.read(cursor));
		cursor.close();
		return list;
	}
	
	/**
	 * Zero parameters reuse NO_ARGUMENTS; otherwise each element goes through toString(), so a
	 * null element throws NullPointerException.
	 */
	private String[] convertParameters(Object[] parameters) {
		String[] stringParameters = (parameters.length == 0) ? NO_ARGUMENTS : new String[parameters.length];
		for (int i = 0; i < parameters.length; i++)
			stringParameters[i] = parameters[i].toString();
		return stringParameters;
	}
	
	/**
	 * Reads one row ahead: hasMore is true only while the cursor rests on a row that next() has
	 * not yet returned.
	 */
	private class CursorIterator implements Iterator<T> {
		private Cursor cursor;
		private boolean hasMore = false;
		private T lastValue;
		
		public CursorIterator(Cursor cursor) {
			this.cursor = cursor;
			hasMore = cursor.moveToNext();
			if (!hasMore)
				cursor.close();
		}
		
		@Override
		public boolean hasNext() {
			return hasMore;
		}

		@Override
		public T next() {
			// Reads the current row before moving on, so hasNext() then answers for the following
			// row.
			lastValue = reader.read(cursor);
			hasMore = cursor.moveToNext();
			if (!hasMore)
				cursor.close();
			return lastValue;
		}

		@Override
		public void remove() {
			// Deletes the entity most recently returned by next(), through the subclass's delete.
			delete(lastValue);
		}
	}
}
