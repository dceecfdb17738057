/*
 * Exercises the database layer against an SQLite file in a temporary folder, reached through a
 * c3p0 pooled data source. ConnectionPool is given the schema steps and a factory that wraps each
 * connection in TestDatabase, which adds closing and a count helper. The tests check that each
 * schema step runs once and is recorded in the version setting, including when a later step fails.
 * They also check that the statement classes bind, insert, query and update as expected, and that
 * settings get and set round-trip.
 */
package org.lorsanex.zengarden.basedao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorsanex.zengarden.basedao.statement.CountStatement;
import org.lorsanex.zengarden.basedao.statement.InsertStatement;
import org.lorsanex.zengarden.basedao.statement.QueryStatement;
import org.lorsanex.zengarden.basedao.statement.UpdateStatement;

public class BaseDaoTest {
    /**
     * The first schema step creates both tables and logs 'one'; since every step logs one row, the
     * log's row count equals the number of steps applied.
     */
    private static final DatabaseVersion ITEMS = new DatabaseVersion(
            "CREATE TABLE item (id INTEGER PRIMARY KEY AUTOINCREMENT, name STRING, amount INTEGER, uuid BLOB)",
            "CREATE TABLE log (step STRING)",
            "INSERT INTO log (step) VALUES ('one')");
    /**
     * Each later step adds one log row, so the count shows which steps ran.
     */
    private static final DatabaseVersion TWO = new DatabaseVersion("INSERT INTO log (step) VALUES ('two')");
    private static final DatabaseVersion THREE = new DatabaseVersion("INSERT INTO log (step) VALUES ('three')");
    
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File file;
    private ComboPooledDataSource dataSource;
    
    /**
     * close lets try-with-resources release the connection each test obtains with connect.
     */
    static class TestDatabase extends Database implements AutoCloseable {
        TestDatabase(Connection connection) throws SQLException {
            super(connection);
        }
        
        @Override
        public void close() throws SQLException {
            connection.close();
        }
        
        /**
         * Returns the CountStatement's count for a query that yields a single number, closing the
         * statement each time.
         */
        int count(String query) throws SQLException {
            try (CountStatement statement = new CountStatement(connection, query)) {
                return statement.count();
            }
        }
    }
    
    @Before
    public void createFile() throws Exception {
        // TemporaryFolder is fresh for each test, so no file carries over between tests; within
        // one test, reopening reuses the same file and its data.
        file = new File(folder.getRoot(), "test.db");
    }
    
    @After
    public void closeDataSource() {
        // Still null when a test never opened a pool.
        if (dataSource != null)
            dataSource.close();
    }
    
    private ConnectionPool<TestDatabase> open(DatabaseVersion... schema) {
        // Closes the previous data source first, so reopening the same file within one test leaves
        // only one pool open.
        closeDataSource();
        dataSource = new ComboPooledDataSource();
        dataSource.setJdbcUrl("jdbc:sqlite:" + file.getPath());
        // The factory lambda rethrows the checked SQLException as an unchecked RuntimeException.
        return new ConnectionPool<>(dataSource, schema, connection -> {
            try {
                return new TestDatabase(connection);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        });
    }
    
    @Test
    public void poolAppliesEachSchemaStepOnce() throws SQLException {
        // On a new file both steps run, leaving version 2 and two log rows.
        try (TestDatabase db = open(ITEMS, TWO).connect()) {
            assertEquals("2", db.settings.get("version"));
            assertEquals(2, db.count("SELECT COUNT(*) FROM log"));
        }
        // Reopening with the same steps runs nothing again, so the log still has two rows.
        try (TestDatabase db = open(ITEMS, TWO).connect()) {
            assertEquals(2, db.count("SELECT COUNT(*) FROM log"));
        }
        // Adding THREE runs only that step: version 3, one 'three' row, three rows in all.
        try (TestDatabase db = open(ITEMS, TWO, THREE).connect()) {
            assertEquals("3", db.settings.get("version"));
            assertEquals(1, db.count("SELECT COUNT(*) FROM log WHERE step='three'"));
            assertEquals(3, db.count("SELECT COUNT(*) FROM log"));
        }
        
        // the step before a failing one stays applied, and is not run again
        DatabaseVersion four = new DatabaseVersion("INSERT INTO log (step) VALUES ('four')");
        // The second command names a table that doesn't exist, so apply rolls back this step's
        // 'five' insert too.
        DatabaseVersion failing = new DatabaseVersion("INSERT INTO log (step) VALUES ('five')", "INSERT INTO missing VALUES (1)");
        // Opening fails inside the ConnectionPool constructor, before connect; step four, applied
        // before the failure, stays committed.
        assertThrows(RuntimeException.class, () -> open(ITEMS, TWO, THREE, four, failing));
        // Without the failing step, the pool finds version 4 and four rows, so four was not run
        // again and five left nothing.
        try (TestDatabase db = open(ITEMS, TWO, THREE, four).connect()) {
            assertEquals("4", db.settings.get("version"));
            assertEquals(4, db.count("SELECT COUNT(*) FROM log"));
        }
    }
    
    @Test
    public void statementsInsertQueryCountAndUpdate() throws SQLException {
        // Both halves of this UUID are 0x0123456789abcdef, which makes its 16 bytes easy to check
        // below.
        UUID uuid = UUID.fromString("01234567-89ab-cdef-0123-456789abcdef");
        try (TestDatabase db = open(ITEMS).connect();
                InsertStatement insert = new InsertStatement(db.connection, "INSERT INTO item (name, amount, uuid) VALUES (?, ?, ?)");
                QueryStatement<String> byId = new QueryStatement<>(String.class, db.connection, "SELECT name FROM item WHERE id=?", rs -> rs.getString(1));
                QueryStatement<String> withoutAmount = new QueryStatement<>(String.class, db.connection, "SELECT name FROM item WHERE amount IS NULL", rs -> rs.getString(1));
                QueryStatement<byte[]> uuids = new QueryStatement<>(byte[].class, db.connection, "SELECT uuid FROM item WHERE name=?", rs -> rs.getBytes(1));
                UpdateStatement update = new UpdateStatement(db.connection, "UPDATE item SET amount=? WHERE name=?")) {
            // Placeholders are bound by position, starting at 1 as in JDBC.
            insert.setString(1, "pen");
            insert.setOptionalInt(2, 3);
            insert.setUUIDBinary(3, uuid);
            // executeAndGetId returns the new row's id; on this fresh table the next insert must
            // get pen + 1.
            long pen = insert.executeAndGetId();
            insert.setString(1, "cup");
            // A null optional int stores SQL NULL, which the withoutAmount query then finds.
            insert.setOptionalInt(2, null);
            insert.setUUIDBinary(3, UUID.randomUUID());
            assertEquals(pen + 1, insert.executeAndGetId());
            
            byId.setLong(1, pen);
            assertEquals("pen", byId.queryFirst());
            // No row has id 99, so queryFirst gives null.
            byId.setLong(1, 99);
            assertNull(byId.queryFirst());
            // Only the cup row has a NULL amount, hence one result.
            assertEquals("cup", withoutAmount.queryMany().get(0));
            assertEquals(1, withoutAmount.queryMany().size());
            uuids.setString(1, "pen");
            // The most significant long comes first and then the least; both are 01 23 45 67 89 ab
            // cd ef here.
            assertArrayEquals(new byte[] {1, 0x23, 0x45, 0x67, (byte)0x89, (byte)0xab, (byte)0xcd, (byte)0xef,
                    1, 0x23, 0x45, 0x67, (byte)0x89, (byte)0xab, (byte)0xcd, (byte)0xef}, uuids.queryFirst());
            uuids.setString(1, "none");
            // No match gives an empty list, not null.
            assertTrue(uuids.queryMany().isEmpty());
            assertEquals(2, db.count("SELECT COUNT(*) FROM item"));
            
            update.setInt(1, 5);
            update.setString(2, "cup");
            // execute is true when a row changed and false when none matched; SettingsDAO.set
            // relies on this to choose between update and insert.
            assertTrue(update.execute());
            update.setString(2, "none");
            assertFalse(update.execute());
            // Once cup's amount is 5, no row has a NULL amount.
            assertTrue(withoutAmount.queryMany().isEmpty());
        }
    }
    
    @Test
    public void settingsGetAndSet() throws SQLException {
        try (TestDatabase db = open(ITEMS).connect()) {
            // An unknown key reads as null.
            assertNull(db.settings.get("colour"));
            // The first set finds no row to update, so it inserts one.
            db.settings.set("colour", "green");
            assertEquals("green", db.settings.get("colour"));
            // The second set updates in place, and the count below confirms there is no duplicate
            // row.
            db.settings.set("colour", "blue");
            assertEquals("blue", db.settings.get("colour"));
            assertEquals(1, db.count("SELECT COUNT(*) FROM settings WHERE key='colour'"));
            // Version is '1' after the single step ITEMS.
            assertEquals("1", db.settings.get("version"));
        }
    }
}
