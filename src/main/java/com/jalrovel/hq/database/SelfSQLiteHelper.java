/*
 * Opens or creates the watch-list SQLite database selfsec.db, whose single table selfsec is
 * created once in onCreate with the columns SelfDatabaseHelper reads and writes.
 */
package com.jalrovel.hq.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watch-list database that SelfDatabaseHelper reads and writes.
 */
public class SelfSQLiteHelper extends SQLiteOpenHelper {
	public static final String TB_NAME = "selfsec";
	private static final String DB_NAME = "selfsec.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, and
	 * onUpgrade leaves the table exactly as it is.
	 */
	private static final int DB_VERSION = 1;

	public SelfSQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TB_NAME + " (iMarketID INTEGER, szLable TEXT, status INTEGER,"
				+ " time_t INTEGER, uid TEXT, name TEXT, order_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
