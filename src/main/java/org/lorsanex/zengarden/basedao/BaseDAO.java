package org.lorsanex.zengarden.basedao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of the DAOs: keeps the database and the connection it was made with.
 */
public abstract class BaseDAO {
    protected final Database database;
    protected final Connection connection;
    
    public BaseDAO(Database database, Connection connection) {
        this.database = database;
        this.connection = connection;
    }
    
    /**
     * Builds one value from the result set's current row; it must not move the result set.
     */
    public interface Reader<T> {
        T read(ResultSet rs) throws SQLException;
    }
}
