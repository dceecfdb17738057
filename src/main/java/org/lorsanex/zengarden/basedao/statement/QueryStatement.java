/*
 * Runs a query and turns each row into a T through the supplied BaseDAO.Reader. It returns either
 * the first mapped row or a list of every row.
 */
package org.lorsanex.zengarden.basedao.statement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.lorsanex.zengarden.basedao.BaseDAO;
import org.lorsanex.zengarden.collections.ZArrayList;
import org.lorsanex.zengarden.collections.ZList;

public class QueryStatement<T> extends BaseStatement {
	/**
	 * Handed to the ZArrayList constructor when the result list is built.
	 */
	private final Class<T> type;
	private final BaseDAO.Reader<T> reader;
	
	public QueryStatement(Class<T> type, Connection connection, String statement, BaseDAO.Reader<T> reader) {
		super(connection, statement);
		
		this.type = type;
		this.reader = reader;
	}
	
	public T queryFirst() throws SQLException {
		return this.loadOne(get().executeQuery());
	}
	
	public ZList<T> queryMany() throws SQLException {
		return this.loadAll(get().executeQuery());
	}
	
	/**
	 * Maps only the first row and ignores any rows after it, giving null for an empty result. The
	 * finally block closes the result set even if the reader throws.
	 */
	private T loadOne(ResultSet rs) throws SQLException {
		try {
			return rs.next() ? reader.read(rs) : null;
		} finally {
			rs.close();
		}
	}
	
	private ZList<T> loadAll(ResultSet rs) throws SQLException {
		try {
			// The list stays empty when the query matches no rows, so the caller gets an empty
			// list rather than null.
			ZList<T> results = new ZArrayList<>(type);
			while(rs.next())
				results.add(reader.read(rs));
			return results;
		} finally {
			rs.close();
		}
	}
}
