/*
 * Wraps a JDBC connection and one SQL string, and prepares the statement only when it is first
 * needed. Every setter binds its parameter through get(), so the first bind prepares the
 * statement. Each later call reuses that same prepared instance. close() releases it and clears
 * the field, so a later get() prepares it again. Subclasses change how it is prepared or add the
 * execute methods that read results.
 */
package org.lorsanex.zengarden.basedao.statement;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

import org.lorsanex.zengarden.basedao.UUIDs;

public class BaseStatement implements AutoCloseable {
	protected final Connection connection;
	protected final String statement;
	/**
	 * Null until the first get(), and null again after close().
	 */
	protected PreparedStatement instance;
	
	public BaseStatement(Connection connection, String statement) {
		this.connection = connection;
		this.statement = statement;
	}
	
	/**
	 * Only the first call asks the connection to prepare the statement; later calls return the
	 * same object, so parameters bound earlier stay in place for whichever execute method follows.
	 */
	public PreparedStatement get() throws SQLException {
		if(instance == null)
			instance = connection.prepareStatement(statement);
		
		return instance;
	}
	
	public void setBool(int index, boolean value) throws SQLException {
		get().setBoolean(index, value);
	}
	
	public void setInt(int index, int value) throws SQLException {
		get().setInt(index, value);
	}
	
	public void setLong(int index, long value) throws SQLException {
		get().setLong(index, value);
	}
	
	public void setDouble(int index, double value) throws SQLException {
		get().setDouble(index, value);
	}
	
	public void setString(int index, String value) throws SQLException {
		get().setString(index, value);
	}
	
	/**
	 * The parameter is bound as raw bytes, using whatever UUIDs.toBinary produces, so the column
	 * must take binary data.
	 */
	public void setUUIDBinary(int index, UUID value) throws SQLException {
		get().setBytes(index, UUIDs.toBinary(value));
	}
	
	/**
	 * The long is milliseconds since the epoch, as taken by the java.sql.Date constructor, and
	 * setTimestamp below reads it the same way.
	 */
	public void setDate(int index, long timestamp) throws SQLException {
		get().setDate(index, new Date(timestamp));
	}
	
	public void setTimestamp(int index, long timestamp) throws SQLException {
		get().setTimestamp(index, new Timestamp(timestamp));
	}
	
	/**
	 * A null argument binds SQL NULL tagged with the matching JDBC type, and a non-null one is
	 * unboxed into the primitive setter. The other optional setters follow the same pattern with
	 * their own type codes.
	 */
	public void setOptionalBool(int index, Boolean value) throws SQLException {
		if(value == null)
			get().setNull(index, Types.BOOLEAN);
		else
			get().setBoolean(index, value);
	}
	
	public void setOptionalInt(int index, Integer value) throws SQLException {
		if(value == null)
			get().setNull(index, Types.INTEGER);
		else
			get().setInt(index, value);
	}
	
	public void setOptionalLong(int index, Long value) throws SQLException {
		if(value == null)
			get().setNull(index, Types.BIGINT);
		else
			get().setLong(index, value);
	}
	
	public void setOptionalDouble(int index, Double value) throws SQLException {
		if(value == null)
			get().setNull(index, Types.DOUBLE);
		else
			get().setDouble(index, value);
	}
	
	public void setOptionalString(int index, String value) throws SQLException {
		if(value == null)
			get().setNull(index, Types.VARCHAR);
		else
			get().setString(index, value);
	}
	
	public void setOptionalDate(int index, Long timestamp) throws SQLException {
		if(timestamp == null)
			get().setNull(index, Types.DATE);
		else
			get().setDate(index, new Date(timestamp));
	}
	
	public void setOptionalTimestamp(int index, Long timestamp) throws SQLException {
		if(timestamp == null)
			get().setNull(index, Types.TIMESTAMP);
		else
			get().setTimestamp(index, new Timestamp(timestamp));
	}

	@Override
	public void close() throws SQLException {
		// Calling close() before any get() does nothing, and clearing the field lets the same
		// object be reused later.
		if(instance != null) {
			instance.close();
			instance = null;
		}
	}
}
