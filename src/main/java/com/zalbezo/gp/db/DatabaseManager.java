/*
 * Holds one process-wide manager and its SQLiteOpenHelper for the pay database. Callers must call
 * initializeInstance before getInstance. Each use of the database is then wrapped in openDatabase
 * and closeDatabase.
 */
package com.zalbezo.gp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One database shared by the threads of the pay code: each openDatabase is matched by a
 * closeDatabase, and the last close closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static EyouDBHelper helper;
    private static Context appContext;
    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(Context context) {
        // A different application context rebuilds both the manager and the helper. Repeated calls
        // with the same context keep them.
        if (instance == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            instance = new DatabaseManager();
            helper = new EyouDBHelper(appContext);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized, call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // Only the first open of a round fetches the writable database, and later opens reuse it.
        // For example, open, open, close leaves the count at 1 with the database still open.
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
