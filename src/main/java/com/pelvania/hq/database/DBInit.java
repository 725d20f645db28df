package com.pelvania.hq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the app's SQLite database (one per process). The tables are created by the DAOs
 * themselves, so the helper has no schema of its own.
 */
public class DBInit {

	private static DBInit instance;
	private SQLiteOpenHelper helper;

	private DBInit(Context context, String dbName) {
		// Version 1 with empty callbacks means raising the version runs no migration. Each DAO
		// creates its own tables.
		helper = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The first call wins: later calls return the same instance whatever dbName they pass. The
	 * application context keeps an Activity from being held.
	 */
	public static synchronized DBInit getInstance(Context context, String dbName) {
		if (instance == null) {
			instance = new DBInit(context.getApplicationContext(), dbName);
		}
		return instance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return helper;
	}

	/**
	 * Whether the table exists in the database of getInstance.
	 */
	public static boolean tabIsExist(String tableName) {
		// getInstance must have run first, because this reads the static instance.
		Cursor cursor = instance.helper.getReadableDatabase().rawQuery(
				"select count(*) from sqlite_master where type = 'table' and name = ?", new String[] { tableName });
		try {
			// count(*) always yields one row, and a value above 0 means the table exists.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

}
