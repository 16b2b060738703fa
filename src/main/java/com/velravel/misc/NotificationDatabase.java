/*
 * Keeps received notifications in a SQLite table, one row per notification ID, each with a seen
 * flag stored as the text yes or no. insertNotification skips IDs already present, getUnseenCount
 * counts unseen rows of type offer-response, and markAllSeen flips every row to yes. Each method
 * opens the database and closes it before returning.
 */
package com.velravel.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationDatabase extends SQLiteOpenHelper{
	private final String logTag = NotificationDatabase.class.getSimpleName();
	public NotificationDatabase(Context context) {
		super(context, "NotificationDB.db", null, 1);
	}
	
	public int getUnseenCount(){
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		// Rows of other types are left out of the count even when unseen.
		count  = (int) DatabaseUtils.queryNumEntries(db, "notifications", "type=? AND seen=?",new String[]{"offer-response","no"});
		db.close();
		return count;
	}
	
	
	public boolean insertNotification (String nid, String type,String oid, String title, String message){
		SQLiteDatabase db = this.getWritableDatabase();
		int numRows  = (int) DatabaseUtils.queryNumEntries(db, "notifications", "nid=?",new String[]{nid});
		Log.d(logTag, "insertNotification numRows: "+numRows);
		// Duplicate nid values are logged and ignored, and the method still returns true.
		if (numRows == 0){
			ContentValues cv = new ContentValues();
			cv.put("nid", nid);
			cv.put("type", type);
			cv.put("oid", oid);
			cv.put("title", title);
			cv.put("message", message);
			cv.put("seen", "no");
			db.insert("notifications", null, cv);
		}else Log.d(logTag, "insertNotification nid: "+nid+" already exists.");
		db.close();
		Log.d(logTag, "insertNotification called");
		return true;
	}
	
	public void markAllSeen(){
		ContentValues cv = new ContentValues();
		cv.put("seen", "yes");
		SQLiteDatabase db = this.getWritableDatabase();
		db.update("notifications", cv, null,null);
		db.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table notifications " +
				"(id integer primary key, nid text, type text,oid text,title text, message text, seen text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and recreates it, so every stored notification is lost.
		db.execSQL("DROP TABLE IF EXISTS notifications");
        this.onCreate(db);
	}

}
