/*
 * Manages a SQLite file at filesDir/valrovan/valrovan.db. The constructor builds both paths and
 * calls checkDBFileExsist, which creates the folder and the userinfo table if either is missing.
 * Each get method opens a new connection, and the caller must close it, for example with
 * safeClose.
 */
package com.valrovan.official.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.Constant.Persistence;
import com.valrovan.official.util.LogUtil;

import java.io.File;

public class DBHelper{

	private static final String TAG = DBHelper.class.getSimpleName();
	private static final String CREATE_USER_INFO_SQL = "create table userinfo (id Integer not null primary key autoincrement, username varchar not null, password varchar, login_token varchar, type Integer);";
	private static final String QUERY_TABLE_EXIST = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='userinfo';";

	public static final int VERSION = 2;

	private File mFile;
	private File mFileFolder;

	public DBHelper(Context context) {
		mFile = new File(context.getFilesDir() + "/"
				+ Persistence.CACHE_FOLDER + "/" + Persistence.DATA_BASE);
		mFileFolder = new File(context.getFilesDir() + "/"
				+ Persistence.CACHE_FOLDER);
		checkDBFileExsist();
	}

	public void checkDBFileExsist() {
		if (!mFileFolder.exists()) {
			boolean mkdir = mFileFolder.mkdir();
			LogUtil.i(TAG, "path: "+ mFileFolder.getAbsolutePath() +", mkdir: "+mkdir);
		}
		if (!mFile.exists()) {
			// A missing file means a new, empty database, so the table is created at once.
			SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(mFile, null);
			sd.execSQL(CREATE_USER_INFO_SQL);
			sd.close();
		} else {
			SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(mFile, null);
			// Counts sqlite_master rows for a table named userinfo: 0 means the file exists
			// without the table, and 1 means the table is present.
			Cursor rawQuery = sd.rawQuery(QUERY_TABLE_EXIST, null);
			rawQuery.moveToNext();
			int result = rawQuery.getInt(0);
			rawQuery.close();
			sd.close();
			// The first connection is already closed, so a new one is opened to add the table.
			if (result == 0) {
				SQLiteDatabase sd1 = SQLiteDatabase.openOrCreateDatabase(mFile, null);
				sd1.execSQL(CREATE_USER_INFO_SQL);
				sd1.close();
			}
		}
	}

	
	/**
	 * Either argument may be null or already closed; only open resources are closed.
	 */
	public void safeClose(Cursor cursor,SQLiteDatabase database){
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		if (null != database && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Both getters open a new connection to the same file. synchronized only serializes the
	 * opening, and the caller owns the returned database.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		return SQLiteDatabase.openOrCreateDatabase(mFile,null);
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		return SQLiteDatabase.openOrCreateDatabase(mFile,null);
	}

}
