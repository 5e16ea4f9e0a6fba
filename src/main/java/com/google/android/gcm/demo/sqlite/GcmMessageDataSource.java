/*
 * Stores pushed messages in one SQLite table and reads them back; MySQLiteHelper owns the schema.
 * A caller constructs this object and calls open() to get the writable database. It then saves,
 * queries or deletes rows, and calls close() when done. Every data method works on the database
 * field that open() sets. Rows come back newest id first and are turned into GcmMessage objects.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltaria.successsystemsec.GcmMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource
{
	private static final String tag="GcmMessageDataSource";
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * This column order fixes the cursor indexes read in cursorToGcmMessage: 0 id, 1 date-time, 2
	 * message, 3 title, 4 sender.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_DATETIME,
			MySQLiteHelper.COLUMN_MESSAGE,
		    MySQLiteHelper.COLUMN_TITLE,
		    MySQLiteHelper.COLUMN_SENDER};
	

	public GcmMessageDataSource(Context context)
	{
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException
	{
		dbHelper.onOpen(database);
		// The first call on a fresh install makes the helper run onCreate, which builds the table.
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		dbHelper.close();
	}

	public void save(String datetime,String message,String sender,String title)
	{
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_DATETIME, datetime);
		values.put(MySQLiteHelper.COLUMN_MESSAGE, message);
		values.put(MySQLiteHelper.COLUMN_SENDER, sender);
		values.put(MySQLiteHelper.COLUMN_TITLE, title);
		database.insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null,values);
	}
	
	public void deleteall()
	{
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null, null);
	}
	
	/**
	 * Placeholders in whereClause are filled from whereArgs. A null clause removes every row, the
	 * same as deleteall.
	 */
	public void deleteallmsg(String whereClause, String[] whereArgs)
	{
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, whereClause, whereArgs);
	}
	
	/**
	 * The comparison goes through SQLite datetime(), so stored values and beforeDate must be in a
	 * form datetime() can parse. A row whose text it cannot parse gives NULL and is kept.
	 */
	public void delete(String beforeDate)
	{
		Log.i(tag,"delete:beforeDate:"+beforeDate);
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, 
								   " datetime(" + MySQLiteHelper.COLUMN_DATETIME + ") < ?",
								    new String[] { String.valueOf(beforeDate) });
	}
	
	public void deletemsg(int idd)
	{
		Log.i(tag,"delete:message:"+idd);
		// Removes the single row with this id. An id that is not stored removes nothing.
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, MySQLiteHelper.COLUMN_ID + "=" + idd,null);
	}

	public List<GcmMessage> get(String whereClause, String[] whereArgs)
	{
		List<GcmMessage> gcmMessages = new ArrayList<GcmMessage>();
		// The id autoincrements, so ordering by it descending puts the most recently saved
		// messages first. A null whereClause returns the whole table.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_GCM_MESSAGE,allColumns, whereClause, whereArgs, null, null, MySQLiteHelper.COLUMN_ID + " DESC",null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			GcmMessage gcmMessage = cursorToGcmMessage(cursor);
			gcmMessages.add(gcmMessage);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return gcmMessages;
	}

	/**
	 * Reads by column position, so it stays correct only while allColumns keeps its order.
	 */
	private GcmMessage cursorToGcmMessage(Cursor cursor)
	{
		GcmMessage gcmMessage = new GcmMessage();
		gcmMessage.setId(cursor.getInt(0));
		gcmMessage.setDateTime(cursor.getString(1));
		gcmMessage.setMessage(cursor.getString(2));
		gcmMessage.setTitle(cursor.getString(3));
		gcmMessage.setSender(cursor.getString(4));
		return gcmMessage;
	}
}
