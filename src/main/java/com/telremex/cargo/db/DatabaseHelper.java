/*
 * Opens the app database through a lazily created singleton built on the application object. Table
 * creation is handed to SearchHistoryDB both for a new database and for a version change.
 */
package com.telremex.cargo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telremex.cargo.base.BaseApplication;

/**
 * 应用数据库，单例，使用应用的Context。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cargo.db";
	private static final int DB_VERSION = 1;
	private static DatabaseHelper mInstance;

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public static synchronized DatabaseHelper getInstance() {
		if (mInstance == null) {
			// Depends on BaseApplication.baseApp, so the first call must come after
			// Application.onCreate.
			mInstance = new DatabaseHelper(BaseApplication.baseApp, DB_NAME, DB_VERSION);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SearchHistoryDB.createSearchHistoryTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DB_VERSION reruns the same creation step on existing databases.
		SearchHistoryDB.createSearchHistoryTable(db);
	}
}
