package org.lorsanex.zengarden.basedao;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.lorsanex.zengarden.function.Function;

/**
 *
 * @param <DB> class of database
 */
public class ConnectionPool<DB extends Database> {
    private final ComboPooledDataSource dataSource;
    private final DatabaseVersion[] schema;
    private final Function<Connection, DB> factory;

    /**
     * Runs the schema upgrade before the pool is usable; any SQL failure becomes an unchecked
     * exception, so construction fails instead of leaving a pool on an outdated schema.
     */
    public ConnectionPool(ComboPooledDataSource dataSource, DatabaseVersion[] schema, Function<Connection, DB> factory) {
        this.dataSource = dataSource;
        this.schema = schema;
        this.factory = factory;
        
        try {
            upgradeDatabase();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public DB connect() throws SQLException {
        return factory.apply(dataSource.getConnection());
    }
    
    /**
     * Upgrade database to latest version. This method loops through the list of
     * database versions and applies them one by one.
     * @throws SQLException if an error occurs communicating with the database
     */
    private void upgradeDatabase() throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            int version = initializeSettings(connection);
            // A stored version above schema.length skips the loop.
            if (version == schema.length)
                return;

            // Each entry of schema is the step from version i to i+1, so a database at version 2
            // runs schema[2], schema[3] and onward. Order and position of entries must never
            // change once deployed.
            while (version < schema.length) {
                schema[version++].apply(connection);

                try (Statement statement = connection.createStatement()) {
                    // Written after each step succeeds; if a step throws, the stored version is that
                    // of the last step applied, and only the later steps run on the next start.
                    statement.executeUpdate("UPDATE settings SET value=" +version +" WHERE key='version'");
                }
            }
        }
    }
    
    /**
     * Initialize settings if they haven't been initialized yet. If they have,
     * this method will retrieve the version.
     * @param connection connection
     * @return database version
     * @throws SQLException on unexpected database error
     */
    private int initializeSettings(Connection connection) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        boolean hasSettings;
        try (ResultSet rs = meta.getTables(null, null, "settings", new String[] {"TABLE"})) {
            hasSettings = rs.next();
        }
        // A missing settings table is treated as a fresh database at version 0, so every schema
        // step runs.
        if (!hasSettings) {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE settings (id INTEGER PRIMARY KEY AUTOINCREMENT, key STRING, value STRING)");
                statement.executeUpdate("INSERT INTO settings (key, value) VALUES ('version', 0)");
            }
            return 0;
        } else {
            try (Statement statement = connection.createStatement()) {
                ResultSet rs = statement.executeQuery("SELECT value FROM settings WHERE key='version'");
                // A settings table without a version row is also read as version 0.
                if (rs.next())
                    return rs.getInt("value");
                else
                    return 0;
            }
        }
    }
}
