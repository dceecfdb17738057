package org.lorsanex.zengarden.basedao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One step of a schema: the commands that take the database from one version to the next.
 */
public class DatabaseVersion {
    public final String[] updateCommands;
    
    public DatabaseVersion(String... updateCommands) {
        this.updateCommands = updateCommands;
    }
    
    /**
     * Runs every command in one transaction, committed only when all of them succeed; the
     * connection's auto-commit mode is restored afterwards.
     */
    public final void apply(Connection connection) throws SQLException {
        boolean autoCommit = connection.getAutoCommit();
        connection.setAutoCommit(false);
        try (Statement statement = connection.createStatement()) {
            for (String command : updateCommands)
                statement.executeUpdate(command);
            connection.commit();
        } catch (SQLException ex) {
            connection.rollback();
            throw ex;
        } finally {
            connection.setAutoCommit(autoCommit);
        }
    }
}
