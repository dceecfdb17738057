package org.lorsanex.zengarden.localstore;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseVersion {
	public final String[] updateCommands;
	
	public DatabaseVersion(String... updateCommands) {
		this.updateCommands = updateCommands;
	}
	
	/**
	 * Runs every command in one transaction. If any command throws, the transaction is still ended,
	 * without success, so nothing of this step is applied.
	 */
	public final void apply(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			for (String command : updateCommands)
				database.execSQL(command);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
