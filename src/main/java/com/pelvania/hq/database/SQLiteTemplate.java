package com.pelvania.hq.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helper over a SQLiteOpenHelper: hands out the database and maps query rows to objects.
 */
public class SQLiteTemplate {

	private SQLiteOpenHelper helper;

	public SQLiteTemplate(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public SQLiteDatabase getDb(boolean writable) {
		return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
	}

	/**
	 * Runs the query with its arguments and maps every row; no rows gives an empty list.
	 */
	public <T> List<T> queryForListBySql(String sql, RowMapper<T> rowMapper, String[] args) {
		List<T> list = new ArrayList<T>();
		// Queries go through the readable database.
		Cursor cursor = getDb(false).rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// rowNum is the cursor position, 0 for the first row. The mapper must not move the
				// cursor, because the loop relies on moveToNext.
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			// The cursor is closed even when the mapper throws. The database stays open because
			// the helper owns it.
			cursor.close();
		}
		return list;
	}

	/**
	 * Turns the current row of a cursor into an object.
	 */
	public interface RowMapper<T> {
		public T mapRow(Cursor cursor, int rowNum);
	}

}
