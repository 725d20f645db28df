/*
 * Reads and writes one SQLite table of saved securities, reached through SelfSQLiteHelper, where
 * each row is matched by market id plus trimmed label. Read methods query the table, turn each
 * cursor row into a SelfSec through buildSelfSec, and close both cursor and database before
 * returning. Insert and update methods stamp time_t with the current time in seconds and leave the
 * database open. Both list reads skip rows whose status is 2 or 4 and return null rather than an
 * empty list when nothing matches.
 */
package com.jalrovel.hq.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrovel.hq.entity.SelfSec;

import java.util.ArrayList;
import java.util.List;

public class SelfDatabaseHelper {

	private Context mContext = null;
	private SelfSQLiteHelper mSqlHelper = null;
	/**
	 * Shared instance cached by getInstance; the constructor stays public, so other instances can
	 * still be made.
	 */
	private static SelfDatabaseHelper mInstance = null;

	public SelfDatabaseHelper(Context context) {
		this.mContext = context;
		mSqlHelper = new SelfSQLiteHelper(mContext);
	}

	/**
	 * Creates the instance on the first call only; later calls return it unchanged and ignore the
	 * context they pass.
	 */
	public static SelfDatabaseHelper getInstance(Context contx) {
		if (mInstance == null) {
			mInstance = new SelfDatabaseHelper(contx);
		}
		return mInstance;
	}

	/**
	 * Copies five columns by name from the row the cursor is on, so the cursor must already be
	 * positioned and its projection must include all five; uid and order_id are not read.
	 */
	private void buildSelfSec(SelfSec self, Cursor cursor) {
		self.setiMarketID(cursor.getShort(cursor
				.getColumnIndex("iMarketID")));
		self.setStatus(cursor.getShort(cursor
				.getColumnIndex("status")));
		self.setSzLable(cursor.getString(cursor
				.getColumnIndex("szLable")));
		self.setTime_T(cursor.getLong(cursor
				.getColumnIndex("time_t")));
		self.setName(cursor.getString(cursor.getColumnIndex("name")));
	}

	/**
	 * The ORDER BY is placed inside the selection string, which query appends after WHERE, so rows
	 * come back ascending by order_id; with no match the result is null.
	 */
	public List<SelfSec> getAllSelfSecs() {
		List<SelfSec> selfSecs = null;
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		if (db != null) {
			String sql = "  (status != 2 and status != 4) order by order_id  ";
			Cursor cursor = db.query(SelfSQLiteHelper.TB_NAME, new String[] {
					"iMarketID",
					"szLable", "status",
					"time_t", "name" }, sql, null, null, null,
					null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					selfSecs = new ArrayList<SelfSec>();
					// The cursor starts before the first row, so moveToNext visits every row in
					// order.
					while (cursor.moveToNext()) {
						SelfSec self = new SelfSec();
						buildSelfSec(self, cursor);
						selfSecs.add(self);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// Closing here means each later call reopens the database through getWritableDatabase.
			db.close();
		}
		return selfSecs;
	}

	/**
	 * Sets order_id on the matching row, which getAllSelfSecs sorts by, and refreshes time_t.
	 */
	public void updateSelfSecOrderId(int order_id, SelfSec self) {
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("order_id", order_id);
		// Milliseconds divided by 1000, e.g. 1700000000123 becomes 1700000000 seconds.
		contentValues.put("time_t",
				System.currentTimeMillis() / 1000);
		String whereClause = "iMarketID = ? and szLable = ?";
		db.update(SelfSQLiteHelper.TB_NAME, contentValues, whereClause,
				new String[] { self.getiMarketID() + "",
						self.getSzLable().trim() });
	}

	/**
	 * Returns the first row matching market id and trimmed label whatever its status, or null when
	 * none matches.
	 */
	public SelfSec isSelfSecExist(short marketid, String szLable) {
		SelfSec self = null;
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		if (db != null) {
			String where = "iMarketID = ? and szLable = ?";
			Cursor cursor = db.query(SelfSQLiteHelper.TB_NAME, new String[] {
					"iMarketID",
					"szLable", "status",
					"time_t", "name" }, where,
					new String[] { marketid + "", szLable.trim() }, null,
					null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						self = new SelfSec();
						buildSelfSec(self, cursor);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return self;
	}

	/**
	 * Counts every row, including those with status 2 or 4, by fetching the whole table; an empty
	 * table gives 0.
	 */
	public int getAllSelfSecCounts() {
		int count = 0;
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		if (db != null) {
			String sql = "select * from " + SelfSQLiteHelper.TB_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						count = cursor.getCount();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return count;
	}

	/**
	 * Does not check for an existing row first; the label is trimmed, uid is always "user1" and
	 * order_id is left unset.
	 */
	public void insterSelfSec(short marketid, short status, String szLable, String charName) {
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("iMarketID", marketid);
		values.put("status", status);
		values.put("szLable", szLable.trim());
		values.put("time_t",
				System.currentTimeMillis() / 1000);
		values.put("uid", "user1");
		values.put("name", charName);
		db.insert(SelfSQLiteHelper.TB_NAME, null, values);
	}

	/**
	 * Changes status and time_t on the row matching this object's market id and trimmed label.
	 */
	public void updateSelfSec(short status, SelfSec self) {
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		contentValues.put("time_t",
				System.currentTimeMillis() / 1000);
		String whereClause = "iMarketID = ? and szLable = ?";
		db.update(SelfSQLiteHelper.TB_NAME, contentValues, whereClause,
				new String[] { self.getiMarketID() + "",
						self.getSzLable().trim() });
	}

	/**
	 * Same update as the overload above, keyed by explicit market id and label.
	 */
	public void updateSelfSec(short status, short marketid, String szLable) {
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		contentValues.put("time_t",
				System.currentTimeMillis() / 1000);
		String whereClause = "iMarketID = ? and szLable = ?";
		db.update(SelfSQLiteHelper.TB_NAME, contentValues, whereClause,
				new String[] { marketid + "", szLable.trim() });
	}

	/**
	 * Same status filter as getAllSelfSecs but with no ordering, so row order is whatever the
	 * query returns.
	 */
	public List<SelfSec> getSelfSecs() {
		List<SelfSec> selfSecs = null;
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		if (db != null) {
			String sql = "status != 2 and status != 4";
			Cursor cursor = db.query(SelfSQLiteHelper.TB_NAME, new String[] {
					"iMarketID",
					"szLable", "status",
					"time_t", "name" }, sql, null, null,
					null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					selfSecs = new ArrayList<SelfSec>();
					while (cursor.moveToNext()) {
						SelfSec self = new SelfSec();
						buildSelfSec(self, cursor);
						selfSecs.add(self);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return selfSecs;
	}

	/**
	 * Inserts from the object's fields, but time_t is taken from the current time, not from the
	 * object.
	 */
	public void insterSelfSec(SelfSec self) {
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("iMarketID", self.getiMarketID());
		values.put("status", self.getStatus());
		values.put("szLable", self.getSzLable().trim());
		values.put("time_t",
				System.currentTimeMillis() / 1000);
		values.put("uid", "user1");
		values.put("name", self.getName());
		db.insert(SelfSQLiteHelper.TB_NAME, null, values);
	}

}
