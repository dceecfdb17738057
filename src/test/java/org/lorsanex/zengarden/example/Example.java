/*
 * Runs a short demonstration in main: a string delta, a round trip of three values through
 * BytesDataOutput and BytesDataInput, a promise piped from a deferred, and a SQLite file reached
 * through a c3p0 pool. The database part opens a ConnectionPool with the two-step SCHEMA. Plain
 * statements then use a second connection from the same data source to insert and read back a
 * note, while the pool's NotesDatabase stores and reads a setting. The data source is closed in
 * finally, whether or not the database steps succeed.
 */
package org.lorsanex.zengarden.example;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import org.lorsanex.zengarden.basedao.ConnectionPool;
import org.lorsanex.zengarden.basedao.Database;
import org.lorsanex.zengarden.basedao.DatabaseVersion;
import org.lorsanex.zengarden.basedao.statement.CountStatement;
import org.lorsanex.zengarden.basedao.statement.InsertStatement;
import org.lorsanex.zengarden.basedao.statement.QueryStatement;
import org.lorsanex.zengarden.delta.StringDelta;
import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.promise.Deferred;
import org.lorsanex.zengarden.promise.Promise;
import org.lorsanex.zengarden.promise.Promise$;

/**
 * A short tour of the library: mvn -q test-compile exec:java -Dexec.args=FILE
 */
public class Example {
	/**
	 * Schema versions in order: the first creates both tables and logs step 1, the second only
	 * logs step 2, so schema_log holds one row for each version applied.
	 */
	private static final DatabaseVersion[] SCHEMA = {
			new DatabaseVersion("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, text STRING)",
					"CREATE TABLE schema_log (step STRING)",
					"INSERT INTO schema_log (step) VALUES ('1')"),
			new DatabaseVersion("INSERT INTO schema_log (step) VALUES ('2')"),
	};
	
	/**
	 * Only passes its connection to Database's constructor, giving ConnectionPool a concrete type
	 * to build.
	 */
	static class NotesDatabase extends Database {
		NotesDatabase(Connection connection) throws SQLException {
			super(connection);
		}
	}
	
	public static void main(String[] args) throws SQLException {
		if (args.length != 1) {
			System.out.println("usage: mvn -q test-compile exec:java -Dexec.args=FILE  (FILE: a SQLite database file, made if missing)");
			return;
		}
		
		StringDelta delta = StringDelta.diff("hello world", "hello brave new world");
		System.out.println("delta:" + delta + " rebuilds \"" + delta.update("hello world") + "\"");
		
		BytesDataOutput output = new BytesDataOutput();
		output.writeVarInt(-300);
		output.writeString("zen");
		output.writeDouble(2.5);
		byte[] bytes = output.toByteArray();
		BytesDataInput input = new BytesDataInput(bytes);
		// The first number printed is the combined encoded length of the three values, and they
		// must be read in the order they were written.
		System.out.println(bytes.length + " bytes read back: " + input.readVarInt() + " " + input.readString() + " " + input.readDouble());
		
		Deferred<String, Void, RuntimeException> deferred = new Deferred<>(RuntimeException.class);
		Promise<Integer, Void, RuntimeException> length = Promise$.pipe(deferred.promise(), String::length);
		// length is piped before resolve is called; once resolved, get gives 6, the length of
		// "garden".
		deferred.resolve("garden");
		System.out.println("piped promise: " + length.get());
		
		ComboPooledDataSource dataSource = new ComboPooledDataSource();
		dataSource.setJdbcUrl("jdbc:sqlite:" + args[0]);
		try {
			// The factory lambda cannot throw the checked SQLException, so it wraps the exception
			// in a RuntimeException.
			ConnectionPool<NotesDatabase> pool = new ConnectionPool<>(dataSource, SCHEMA, connection -> {
				try {
					return new NotesDatabase(connection);
				} catch (SQLException ex) {
					throw new RuntimeException(ex);
				}
			});
			NotesDatabase db = pool.connect();
			// The connection and the three statements are closed in reverse order when the block
			// ends, even on failure.
			try (Connection connection = dataSource.getConnection();
					InsertStatement insert = new InsertStatement(connection, "INSERT INTO note (text) VALUES (?)");
					QueryStatement<String> select = new QueryStatement<>(String.class, connection, "SELECT text FROM note WHERE id=?", rs -> rs.getString(1));
					CountStatement steps = new CountStatement(connection, "SELECT COUNT(*) FROM schema_log")) {
				insert.setString(1, "a note");
				// The id returned here is bound into the select, so the text printed is the note
				// just inserted.
				long id = insert.executeAndGetId();
				select.setLong(1, id);
				System.out.println("inserted note " + id + ": " + select.queryFirst());
				db.settings.set("last note", Long.toString(id));
				System.out.println("setting 'last note': " + db.settings.get("last note"));
				System.out.println("schema version " + db.settings.get("version") + ", schema steps run: " + steps.count());
			}
		} finally {
			dataSource.close();
		}
	}
}
