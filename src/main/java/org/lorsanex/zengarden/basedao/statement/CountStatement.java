/*
 * Runs the query and returns the first column of the first row as an int, or 0 when the query
 * returns no rows.
 */
package org.lorsanex.zengarden.basedao.statement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CountStatement extends BaseStatement {
	public CountStatement(Connection connection, String query) {
		super(connection, query);
	}
	
	public int count() throws SQLException {
		try (ResultSet rs = get().executeQuery()) {
			if (rs.next())
				return rs.getInt(1);
			else
				return 0;
		}
	}
}
