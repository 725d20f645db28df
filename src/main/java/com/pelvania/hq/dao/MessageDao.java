/*
 * Stores and reads messages in a SQLite table named "message" followed by a user ID with its dots
 * and spaces removed. The constructor sets the static Message.TABLE_NAME and then creates the
 * table if it is absent. Every later call reads that static name, so the most recently built
 * MessageDao decides which table all instances use. Rows become MessageData through one shared
 * RowMapper. Writes build ContentValues without the id, so SQLite assigns it. Insert and the reads
 * recreate the table when DBInit reports it missing, while delete and update do nothing in that
 * case.
 */
package com.pelvania.hq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.database.DBInit;
import com.pelvania.hq.database.SQLiteTemplate;
import com.pelvania.hq.entity.MessageData;

import java.util.List;

public class MessageDao {

	private Context context ;
	private static String  userID ;
	private SQLiteTemplate mSqlTemplate;
	/**
	 * Looks up each column by name with getColumnIndex, so the mapping works with "select *"
	 * whatever the column order.
	 */
	private static final SQLiteTemplate.RowMapper<MessageData> mRowMapper = new SQLiteTemplate.RowMapper<MessageData>() {
		@Override
		public MessageData mapRow(Cursor cursor, int rowNum) {
			MessageData message = new MessageData() ;
			message.setId(cursor.getInt(cursor.getColumnIndex(Message.Columns.ID)));
			message.setState(cursor.getInt(cursor.getColumnIndex(Message.Columns.STATE)));
			message.setBz(cursor.getString(cursor.getColumnIndex(Message.Columns.BZ)));
			message.setContent(cursor.getString(cursor.getColumnIndex(Message.Columns.CONTENT)));
			message.setTime(cursor.getString(cursor.getColumnIndex(Message.Columns.TIME)));
			message.setTitle(cursor.getString(cursor.getColumnIndex(Message.Columns.TITLE)));
			message.setType(cursor.getInt(cursor.getColumnIndex(Message.Columns.TYPE)));
			return message;
		}
	};

	public MessageDao(String userID){
		context = AppContext.context ;
		// Example: "user.name 1" becomes "username1", giving the table "messageusername1". A null
		// userID throws NullPointerException here.
		MessageDao.userID = userID.replace(".", "").replaceAll(" ", "");
		Message.TABLE_NAME = "message" + MessageDao.userID;
		mSqlTemplate = new SQLiteTemplate(DBInit.getInstance(context, "cctv.db").getSQLiteOpenHelper());
		// Because the SQL is CREATE TABLE IF NOT EXISTS, building another DAO for the same user
		// keeps the existing rows.
		mSqlTemplate.getDb(true).execSQL(Message.getCreateSQL());
	}


	public void insert(MessageData data){

		String tableName = Message.TABLE_NAME;
		if(!DBInit.tabIsExist(tableName)){
			mSqlTemplate.getDb(true).execSQL(Message.getCreateSQL());
		}

		if (data != null) {
			ContentValues cValues = new ContentValues();
			cValues.put(MessageDao.Message.Columns.TITLE,data.getTitle());
			cValues.put(MessageDao.Message.Columns.CONTENT,data.getContent());
			cValues.put(MessageDao.Message.Columns.TIME,data.getTime());
			cValues.put(MessageDao.Message.Columns.TYPE,data.getType());
			cValues.put(MessageDao.Message.Columns.BZ,data.getBz());
			cValues.put(MessageDao.Message.Columns.STATE,data.getState());
			mSqlTemplate.getDb(true).insert(tableName, null, makeValues(data));
		}
	}

	public List<MessageData> getList(int pageIndex, int pageSize) {

		String tableName = Message.TABLE_NAME;
		if(!DBInit.tabIsExist(tableName)){
			mSqlTemplate.getDb(true).execSQL(Message.getCreateSQL());
		}

		// SQLite reads "limit a , b" as offset a and count b, so pageIndex is a row offset, not a
		// page number. For example, pageIndex 20 and pageSize 10 skip 20 rows and return the next
		// 10, highest id first.
		String sql = "select * from  " + tableName  + " as msg order by  msg.id desc limit " + pageIndex + " , " + pageSize ;
		return mSqlTemplate.queryForListBySql(sql, mRowMapper, null);

	}


	public MessageData  getMessageData(){
		String tableName = Message.TABLE_NAME;
		if(!DBInit.tabIsExist(tableName)){
			mSqlTemplate.getDb(true).execSQL(Message.getCreateSQL());
		}
		String sql = "select * from  " + tableName  + " as msg order by  msg.id desc limit 0 , 1" ;
		List<MessageData> messages = mSqlTemplate.queryForListBySql(sql, mRowMapper, null);
		// On an empty table the list is empty and get(0) throws IndexOutOfBoundsException.
		return messages.get(0) ;
	}
	
	public MessageData getMessageData(int id){

		String tableName = Message.TABLE_NAME;
		if(!DBInit.tabIsExist(Message.TABLE_NAME)){
			mSqlTemplate.getDb(true).execSQL(Message.getCreateSQL());
		}

		// The id is written as a quoted text literal; SQLite converts it to match the INTEGER id
		// column. If no row matches, get(0) below throws.
		String sql = "select * from  " + tableName  + " where "+
		Message.Columns.ID+" = '"+id+"' ";

		List<MessageData> messages = mSqlTemplate.queryForListBySql(sql, mRowMapper, null);
		return messages.get(0);
	}

	public void deleteMessage(int id){
		String table = Message.TABLE_NAME;
		String where = Message.Columns.ID +"=? " ;
		String[] whereValue={String.valueOf(id)};
		// When the table is missing, the delete is skipped without any error.
		if(DBInit.tabIsExist(Message.TABLE_NAME)){
			mSqlTemplate.getDb(true).delete(table, where, whereValue);
		}
	}

	/**
	 * Rewrites every non-id column of the row whose id equals message.getId(). An unmatched id or
	 * a missing table changes nothing.
	 */
	public void updateMessage(MessageData message){
		String tableName = Message.TABLE_NAME;
		String where = Message.Columns.ID +"=? ";
		String[] whereValue = { String.valueOf(message.getId()) };
		if(DBInit.tabIsExist(Message.TABLE_NAME)){
			mSqlTemplate.getDb(true).update(tableName, makeValues(message),
					where,whereValue);
		}

	}


	/**
	 * Both insert and updateMessage use these values, so a new column must be added here as well
	 * as in getCreateSQL.
	 */
	private ContentValues makeValues(MessageData message) {
		ContentValues initialValues = new ContentValues();
		//不插入ID：自动递增
		initialValues.put(Message.Columns.BZ, message.getBz());
		initialValues.put(Message.Columns.CONTENT, message.getContent());
		initialValues.put(Message.Columns.STATE, message.getState());
		initialValues.put(Message.Columns.TIME, message.getTime());
		initialValues.put(Message.Columns.TITLE, message.getTitle());
		initialValues.put(Message.Columns.TYPE, message.getType());
		return initialValues;
	}

	public static class Message{

		/**
		 * Set when the class loads and again each time a MessageDao is built, using the current userID.
		 */
		public static String TABLE_NAME = new StringBuilder().append("message").toString()+userID;
		public static class Columns{
			public static final String ID = "id";
			public static final String TYPE = "type";
			public static final String STATE= "state";
			public static final String TITLE= "title";
			public static final String CONTENT = "content";
			public static final String TIME = "time";
			public static final String BZ = "bz";

		}

		/**
		 * Must run after TABLE_NAME is set. Declaring id as INTEGER PRIMARY KEY makes it SQLite's
		 * rowid, which is why makeValues can leave it out.
		 */
		public static String getCreateSQL() {
			StringBuilder result= new StringBuilder().append(TABLE_NAME);
			result.append(" ( ");
			result.append(Columns.ID).append(" INTEGER PRIMARY KEY").append(", ");
			result.append(Columns.TYPE).append(" INTEGER ").append(" , ");
			result.append(Columns.STATE).append(" INTEGER ").append(" , ");
			result.append(Columns.TITLE).append(" TEXT ").append(",");
			result.append(Columns.CONTENT).append(" TEXT ").append(", ");
			result.append(Columns.TIME).append(" TEXT ").append(", ");
			result.append(Columns.BZ).append(" TEXT ").append(" ");
			result.append(" ) ");
			return "CREATE TABLE IF NOT EXISTS  " + result.toString();
		}
	}

}
