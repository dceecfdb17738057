package org.lorsanex.zengarden.basedao;

import java.sql.Connection;
import java.sql.SQLException;

import org.lorsanex.zengarden.basedao.statement.InsertStatement;
import org.lorsanex.zengarden.basedao.statement.QueryStatement;
import org.lorsanex.zengarden.basedao.statement.UpdateStatement;

/**
 * The settings table that ConnectionPool creates: one value per key.
 */
public class SettingsDAO extends BaseDAO {
    private final QueryStatement<String> select;
    private final UpdateStatement update;
    private final InsertStatement insert;
    
    public SettingsDAO(Database database, Connection connection) throws SQLException {
        super(database, connection);
        
        // The statements are prepared once per DAO and reused; each call sets all parameters again
        // before executing.
        select = new QueryStatement<>(String.class, connection, "SELECT value FROM settings WHERE key=?", rs -> rs.getString("value"));
        update = new UpdateStatement(connection, "UPDATE settings SET value=? WHERE key=?");
        insert = new InsertStatement(connection, "INSERT INTO settings (key, value) VALUES (?, ?)");
    }
    
    /**
     * Returns null when the key has no row.
     */
    public String get(String key) throws SQLException {
        select.setString(1, key);
        return select.queryFirst();
    }
    
    /**
     * Updates the key's row, or inserts one when there is none.
     */
    public void set(String key, String value) throws SQLException {
        // Parameters follow the SQL order: value then key here, but key then value for the insert.
        update.setString(1, value);
        update.setString(2, key);
        if (update.execute())
            return;
        
        // Reached only when execute returned false, which set takes to mean no row had this key.
        insert.setString(1, key);
        insert.setString(2, value);
        insert.execute();
    }
}
