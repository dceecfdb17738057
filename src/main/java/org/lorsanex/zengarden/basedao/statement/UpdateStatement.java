/*
 * Runs a data-changing statement and reports whether it touched any row.
 */
package org.lorsanex.zengarden.basedao.statement;

import java.sql.Connection;
import java.sql.SQLException;

public class UpdateStatement extends BaseStatement {
	public UpdateStatement(Connection connection, String statement) {
		super(connection, statement);
	}
	
	public boolean execute() throws SQLException {
		// An update that matches no rows returns 0, which gives false.
		return get().executeUpdate() > 0;
	}
}
