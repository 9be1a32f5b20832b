/*
 * Stores last-update strings in the LastUpdate table, each keyed by a LastUpdateID together with
 * either a job id or a user id. When both are given, the job id wins. Writes try an update on that
 * key and insert only when nothing changed. The fetch method builds the same key to read the value
 * back.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;

public class LastUpdateSchema extends BaseFields {

	public static String TABLE_NAME = "LastUpdate";

	private final DatabaseHelper dbHelper;

	public static String KEY_LAST_UPDATE_ID = "LastUpdateID";
	public static String KEY_USER_ID = "UserID";
	public static String KEY_LAST_UPDATE = "Last_Update";

	public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
			+ KEY_LAST_UPDATE_ID + "  INTEGER, "
			+ JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "
			+ KEY_USER_ID + "  INTEGER, "
			+ KEY_LAST_UPDATE + " VARCHAR, "
			+ "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ") "
			+ "FOREIGN KEY(" + KEY_USER_ID + ") REFERENCES " + LoggedInUserSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
			+ ")";

	public LastUpdateSchema(Context context) {
		this.mContext = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Used for adding the details in LastUpdate Table.
	 */
	public void addLastUpdate(int id, Integer JobId, Integer userID, String lastUpdate) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(JobDetailsSchema.KEY_JOB_ID, JobId);
		contentValues.put(KEY_LAST_UPDATE_ID, id);
		contentValues.put(KEY_USER_ID, userID);
		contentValues.put(KEY_LAST_UPDATE, lastUpdate);
		long result = 0;
		if (JobId != null)
			result = dbHelper.updateData(TABLE_NAME, contentValues, KEY_LAST_UPDATE_ID + " = " + id + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + JobId, null);
		else if (userID != null)
			result = dbHelper.updateData(TABLE_NAME, contentValues, KEY_LAST_UPDATE_ID + " = " + id + " AND " + KEY_USER_ID + " = " + userID, null);
		else
			return;
		if ((int) result <= 0) {
			dbHelper.insertData(TABLE_NAME, contentValues);
		}
	}

	/**
	 * Used for fetching the details of LastUpdate Table.
	 */
	public String fetchLastUpdate(int id, Integer JobId, Integer userID) {
		String lastUpdate = null;
		String selectQuery = "";
		if (JobId != null)
			selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_LAST_UPDATE_ID + " = " + id + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + JobId;
		else if (userID != null)
			selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_LAST_UPDATE_ID + " = " + id + " AND " + KEY_USER_ID + " = " + userID;
		else
			return lastUpdate;
		Cursor cursor = dbHelper.fetchData(selectQuery);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				lastUpdate = cursor.getString(cursor.getColumnIndex(KEY_LAST_UPDATE));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return lastUpdate;
	}

}
