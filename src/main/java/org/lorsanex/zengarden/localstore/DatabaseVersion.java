package org.lorsanex.zengarden.localstore;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseVersion {
	public final String[] updateCommands;
	
	public DatabaseVersion(String... updateCommands) {
		this.updateCommands = updateCommands;
	}
	
	/**
	 * Runs every command in one transaction. If any command throws, endTransaction is skipped and
	 * the transaction stays open.
	 */
	public final void apply(SQLiteDatabase database) {
		database.beginTransaction();
		for (String command : updateCommands)
			database.execSQL(command);
		database.setTransactionSuccessful();
		database.endTransaction();
	}
}
