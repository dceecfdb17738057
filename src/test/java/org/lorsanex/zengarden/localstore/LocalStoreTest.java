/*
 * Tests the Android local store under Robolectric against an in-memory SQLite database, created
 * fresh before each test with note and tag tables. Note has a numeric id and Tag a UUID; each
 * turns itself into ContentValues for its table and adds a line to the shared relations list
 * whenever persistRelations runs, so the tests can see every persist in order. The DAO tests cover
 * insert versus update, counting, lookup, sorting, iteration with remove, and delete. The last
 * test checks that DatabaseVersion rolls back all of its statements when one of them fails and
 * leaves no open transaction.
 */
package org.lorsanex.zengarden.localstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.zengarden.collections.ZList;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
	/** The store handed to persistRelations: it records each call. */
	private final List<String> relations = new ArrayList<>();
	/**
	 * Replaced before each test, so no rows carry over from one test to the next.
	 */
	private SQLiteDatabase database;
	
	static class Note extends EntityWithID<List<String>> {
		String text;
		
		Note(long id, String text) {
			super(id);
			this.text = text;
		}
		
		@Override
		public ContentValues getContentValues() {
			ContentValues values = new ContentValues();
			values.put("text", text);
			return values;
		}
		
		@Override
		public void persistRelations(List<String> store) {
			store.add("note " + id + " " + text);
		}
	}
	
	static class Tag extends EntityWithUUID<List<String>> {
		String name;
		
		Tag(UUID uuid, String name) {
			super(uuid);
			this.name = name;
		}
		
		@Override
		public ContentValues getContentValues() {
			ContentValues values = new ContentValues();
			values.put("uuid", uuid.toString());
			values.put("name", name);
			return values;
		}
		
		@Override
		public void persistRelations(List<String> store) {
			store.add("tag " + name);
		}
	}
	
	/**
	 * The readers map columns by position: column 0 is the key and column 1 the text or name, in
	 * the order the tables are created.
	 */
	private static final EntityReader<Note> NOTES = cursor -> new Note(cursor.getLong(0), cursor.getString(1));
	private static final EntityReader<Tag> TAGS = cursor -> new Tag(UUID.fromString(cursor.getString(0)), cursor.getString(1));
	
	@Before
	public void open() {
		// Passing null as the cursor factory to SQLiteDatabase.create gives an in-memory database.
		database = SQLiteDatabase.create(null);
		new DatabaseVersion(
				"CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)",
				"CREATE TABLE tag (uuid TEXT PRIMARY KEY, name TEXT)").apply(database);
	}
	
	private static List<String> texts(ZList<Note> notes) {
		List<String> result = new ArrayList<>();
		for (Note note : notes)
			result.add(note.text);
		return result;
	}
	
	@Test
	public void daoWithIdPersistsQueriesIteratesAndDeletes() throws ReflectiveOperationException {
		BaseDAOWithId<List<String>, Note> notes = new BaseDAOWithId<>(database, relations, "note", Note.class, NOTES);
		Iterator<Note> empty = notes.iterator();
		// Reads the iterator's private "cursor" field by reflection, so this depends on that field
		// name; an iterator over an empty table must already have closed its cursor.
		Field cursor = empty.getClass().getDeclaredField("cursor");
		cursor.setAccessible(true);
		assertTrue(((Cursor)cursor.get(empty)).isClosed());
		
		Note b = new Note(0, "b");
		notes.persist(b);
		notes.persist(new Note(0, "a"));
		notes.persist(new Note(0, "c"));
		// A note with id 0 is inserted, and the generated id, 1 for the first row, is written back
		// into b.
		assertEquals(1, b.id);
		
		b.text = "B";
		notes.persist(b);
		// persistRelations runs on every persist, the update of b included, so b shows up twice.
		assertEquals(List.of("note 1 b", "note 2 a", "note 3 c", "note 1 B"), relations);
		assertEquals(3, notes.getCount());
		assertEquals("B", notes.getById(1).text);
		assertNull(notes.getById(9));
		assertEquals(List.of("B", "a", "c"), texts(notes.getAll()));
		// SQLite's default binary collation orders uppercase before lowercase, so "B" sorts ahead
		// of "a"; passing true reverses the order.
		assertEquals(List.of("B", "a", "c"), texts(notes.getAllSorted("text", false)));
		assertEquals(List.of("c", "a", "B"), texts(notes.getAllSorted("text", true)));
		
		List<String> seen = new ArrayList<>();
		for (Note note : notes)
			seen.add(note.text);
		assertEquals(List.of("B", "a", "c"), seen);
		
		Iterator<Note> iterator = notes.iterator();
		iterator.next();
		// remove deletes the note just returned, B with id 1; then id 2, "a", is deleted, leaving
		// only "c".
		iterator.remove();
		notes.delete(notes.getById(2));
		assertEquals(List.of("c"), texts(notes.getAll()));
	}
	
	@Test
	public void daoWithIdAndDefaultValueInsertsNewEntities() {
		Note none = new Note(0, "none");
		BaseDAOWithId<List<String>, Note> notes = new BaseDAOWithId<>(database, relations, "note", none, NOTES);
		// With a default value given, getById returns that same instance for ids with no row, here
		// both 0 and 5.
		assertSame(none, notes.getById(0));
		assertSame(none, notes.getById(5));
		
		Note note = new Note(0, "new");
		notes.persist(note);
		assertEquals(1, notes.getCount());
		assertEquals("new", notes.getById(note.id).text);
	}
	
	@Test
	public void daoWithUUIDPersistsQueriesAndDeletes() {
		BaseDAOWithUUID<List<String>, Tag> tags = new BaseDAOWithUUID<>(database, relations, "tag", Tag.class, TAGS);
		Tag work = new Tag(UUID.randomUUID(), "work");
		tags.persist(work);
		tags.persist(new Tag(UUID.randomUUID(), "home"));
		work.name = "office";
		tags.persist(work);
		
		assertEquals(List.of("tag work", "tag home", "tag office"), relations);
		assertEquals(2, tags.getCount());
		assertEquals("office", tags.getByUUID(work.uuid).name);
		assertNull(tags.getByUUID(UUID.randomUUID()));
		// Sorted ascending by name, "home" comes before "office".
		assertEquals("home", tags.getAllSorted("name", false).get(0).name);
		
		tags.delete(work);
		assertNull(tags.getByUUID(work.uuid));
		assertEquals(1, tags.getCount());
	}
	
	@Test
	public void databaseVersionRollsBackAFailingStep() {
		DatabaseVersion failing = new DatabaseVersion(
				"INSERT INTO note (text) VALUES ('kept out')",
				"INSERT INTO missing VALUES (1)");
		// The second statement names a table that does not exist; the first insert must be undone
		// as well, and no transaction may stay open.
		assertThrows(SQLException.class, () -> failing.apply(database));
		assertFalse(database.inTransaction());
		assertEquals(0, new BaseDAOWithId<>(database, relations, "note", Note.class, NOTES).getCount());
	}
}
