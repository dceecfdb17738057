/*
 * Prepares the insert so the driver reports generated keys. It then runs the insert either alone
 * or followed by reading back the new row's key.
 */
package org.lorsanex.zengarden.basedao.statement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InsertStatement extends BaseStatement {
	public InsertStatement(Connection connection, String statement) {
		super(connection, statement);
	}
	
	@Override
	public PreparedStatement get() throws SQLException {
		// RETURN_GENERATED_KEYS must be given at prepare time, or getGeneratedKeys() in
		// getInsertId would have no keys to return.
		if(instance == null)
			instance = connection.prepareStatement(statement, PreparedStatement.RETURN_GENERATED_KEYS);
		
		return instance;
	}
	
	public void execute() throws SQLException {
		get().executeUpdate();
	}
	
	public long executeAndGetId() throws SQLException {
		get().executeUpdate();
		return getInsertId();
	}
	
	/**
	 * get() returns the instance that was just executed, so its generated keys belong to that
	 * insert; the method gives back the first key column as a long, or 0 when no key came back.
	 */
	private long getInsertId() throws SQLException {
		try (ResultSet rs = get().getGeneratedKeys()) {
			if (rs.next())
				return rs.getLong(1);
			else
				return 0;
		}
	}
}
