/*
 * Keeps a SQLite file at valrovan/valrovan.db under the app's files directory and makes sure it
 * holds a userinfo table. The constructor builds both paths and then runs ensureDatabase;
 * openDatabase and reopenDatabase each return a new handle that the caller must close, for which
 * closeQuietly accepts null or already closed objects.
 */
package com.valrovan.official.common2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.util2.Logger;

import java.io.File;

public class UserDbHelper {

	private static final String logTag = UserDbHelper.class.getSimpleName();

	private File dbFile;
	private File dataDir;

	public void ensureDatabase() {

		if (!this.dataDir.exists()) {
			// mkdir creates only this last level; the files directory itself comes from the
			// platform.
			boolean mkdirFlag = this.dataDir.mkdir();
			Logger.debug(
					logTag,
					"path: " + dataDir.getAbsolutePath() + ", mkdir: "
							+ mkdirFlag);

		}

		if (!this.dbFile.exists()) {

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(this.dbFile,
					null);
			String sql = "create table userinfo (id Integer not null primary key autoincrement, username varchar not null, password varchar, login_token varchar, type Integer);";
			db.execSQL(sql);
			db.close();
		} else {

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(this.dbFile,
					null);

			// An existing file may lack the table, for example an empty file, so sqlite_master is
			// counted and the table is created when the count is 0.
			String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='userinfo';";
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToNext();
			int tableCount = cursor.getInt(0);
			cursor.close();
			db.close();
			if (tableCount == 0) {
				SQLiteDatabase dbi = SQLiteDatabase.openOrCreateDatabase(
						this.dbFile, null);
				String sqli = "create table userinfo (id Integer not null primary key autoincrement, username varchar not null, password varchar, login_token varchar, type Integer);";
				dbi.execSQL(sqli);
				dbi.close();
			}
		}
	}

	public void closeQuietly(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public synchronized SQLiteDatabase openDatabase() {
		return SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
		
	}

	public synchronized SQLiteDatabase reopenDatabase() {
		return SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
	}

	public UserDbHelper(Context context) {

		// Both fields must be set before ensureDatabase runs, which the order of these statements
		// guarantees.
		this.dbFile = new File(context.getFilesDir()
				+ "/valrovan/valrovan.db");
		this.dataDir = new File(context.getFilesDir()
				+ "/valrovan");
		ensureDatabase();
	}
	
}
