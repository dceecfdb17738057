/*
 * Base for database handles: each wraps one JDBC connection and exposes a settings DAO that shares
 * it.
 */
package org.lorsanex.zengarden.basedao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Generic database
 */
public abstract class Database {
    protected final Connection connection;
    
    public final SettingsDAO settings;
    
    public Database(Connection connection) throws SQLException {
        this.connection = connection;
        // Runs before any subclass constructor body, so subclass fields are still unset when
        // SettingsDAO receives this.
        this.settings = new SettingsDAO(this, connection);
    }
}
