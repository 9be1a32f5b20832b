/*
 * Keeps the employees assigned to a team and job in a local SQLite table, along with whether each
 * one is selected. Single saves use an update-then-insert keyed on job, user and team, so saving
 * the same employee twice leaves one row. The batch method builds every row in memory and hands
 * them to the helper's batch insert. The selected flag is stored as 1 or 0 and turned back into a
 * boolean on read. One read returns full records for a job and team, and the other returns only
 * the user IDs of selected employees for a team.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.AssignedEmployeeInfo;

import java.util.ArrayList;
import java.util.List;

public class AssignedEmployeesSchema extends BaseFields {

	// Assigned employee table columns
	private static String KEY_USER_ID = "UserID";

	private static String KEY_USER_NAME = "UserName";

	private static String KEY_USER_FULL_NAME = "UserFullName";

	private static String KEY_IS_SELECTED = "isSelected";

	public static String TABLE_NAME = "AssignedTeamEmployees";

	public static String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ AssignedEmployeesSchema.TABLE_NAME;

	// Creating table query
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + AssignedEmployeesSchema.TABLE_NAME + "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "_isSync INTEGER DEFAULT 0, "
			+ "_isUpdated INTEGER DEFAULT 0, "
			+ "_isDeleted INTEGER DEFAULT 0, "

			+ KEY_USER_ID + " INTEGER DEFAULT 0, "
			+ MyTeamsSchema.KEY_TEAM_ID + " INTEGER, "
			+ JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
			+ KEY_USER_NAME + " VARCHAR, "
			+ KEY_USER_FULL_NAME + " VARCHAR, "
			+ KEY_IS_SELECTED + " INTEGER,"
			+ " FOREIGN KEY(" + MyTeamsSchema.KEY_TEAM_ID + ") REFERENCES "
			+ MyTeamsSchema.TABLE_NAME + "(" + MyTeamsSchema.KEY_TEAM_ID + "))";

	private final DatabaseHelper dbHelper;

	public AssignedEmployeesSchema(Context mContext) {
		this.mContext = mContext;
		dbHelper = DatabaseHelper.getInstance(this.mContext);
	}

	/**
	 * To insert the AssignedEmployees
	 * 
	 * @param assigned
	 *            List
	 * @param teamId
	 *            Team ID
	 * @param jobId
	 *            Job ID
	 */
	public void addEmployees(List<AssignedEmployeeInfo> assigned, int teamId,
			int jobId) {
		// Every entry gets the same team and job IDs, and an empty list writes nothing.
		for (AssignedEmployeeInfo obj : assigned) {
			addEmployee(obj, teamId, jobId);
		}
	}

	/**
	 * To insert AssignedEmployees
	 * 
	 * @param assigned
	 *            to be insert
	 * @param jobId
	 *            Job ID
	 * @param teamId
	 *            Team ID
	 */
	public void addEmployee(AssignedEmployeeInfo assigned, int teamId, int jobId) {
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID, assigned.getUserID());
		values.put(MyTeamsSchema.KEY_TEAM_ID, teamId);
		values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
		values.put(KEY_USER_NAME, assigned.getUserName());
		values.put(KEY_USER_FULL_NAME, assigned.getUserFullName());
		// The flag is written as 1 for selected and 0 otherwise, which is how both fetch methods
		// read it back.
		if (assigned.isSelected())
			values.put(KEY_IS_SELECTED, 1);
		else
			values.put(KEY_IS_SELECTED, 0);

		// The key combines job, user and team, with the numbers joined into the SQL text. For job
		// 5, user 9 and team 2, only that one assignment matches, so the same user in another team
		// keeps a separate row.
		String where = JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND "
				+ KEY_USER_ID + " = " + assigned.getUserID() + " AND "
				+ MyTeamsSchema.KEY_TEAM_ID + " = " + teamId;

		// A result of zero or less means no existing row matched, so the values are inserted as a
		// new row.
		long storedId = dbHelper.updateData(TABLE_NAME, values, where, null);
		if ((int) storedId <= 0)
			dbHelper.insertData(TABLE_NAME, values);
	}

	/**
	 * To insert the AssignedEmployees
	 * 
	 * @param assigned
	 *            List
	 */
	public void addBatchEmployee(List<AssignedEmployeeInfo> assigned, int teamId) {
		// This path does no update first, so nothing here matches or replaces rows already stored.
		BatchContentValue batchContentValue = new BatchContentValue();
		batchContentValue.setTableName(TABLE_NAME);
		List<ContentValues> contentValuesList = new ArrayList<>();
		for (AssignedEmployeeInfo obj : assigned) {
			ContentValues values = new ContentValues();
			// Only user ID, team ID, names and the selected flag are put on each row.
			values.put(KEY_USER_ID, obj.getUserID());
			values.put(MyTeamsSchema.KEY_TEAM_ID, teamId);
			values.put(KEY_USER_NAME, obj.getUserName());
			values.put(KEY_USER_FULL_NAME, obj.getUserFullName());
			if (obj.isSelected())
				values.put(KEY_IS_SELECTED, 1);
			else
				values.put(KEY_IS_SELECTED, 0);
			contentValuesList.add(values);
		}
		batchContentValue.setContentValuesList(contentValuesList);
		dbHelper.insertBatchData(batchContentValue);
	}

	/**
	 * To fetch the AssignedEmployees.
	 * 
	 * @param teamId
	 *            Team ID
	 * @param jobId
	 *            job ID
	 * @return assigned List
	 */
	public List<AssignedEmployeeInfo> fetchEmployee(int jobId, int teamId) {
		List<AssignedEmployeeInfo> list = new ArrayList<>();
		// Unlike the team-only lookup below, this query also requires _isDeleted = 0, so rows
		// flagged as deleted are left out.
		String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND "
				+ MyTeamsSchema.KEY_TEAM_ID + " = " + teamId
				+ " AND _isDeleted = 0";
		Cursor cursor = dbHelper.fetchData(selectQuery);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					AssignedEmployeeInfo info = new AssignedEmployeeInfo();
					info.setUserID(cursor.getInt(cursor
							.getColumnIndex(KEY_USER_ID)));
					info.setUserName(cursor.getString(cursor
							.getColumnIndex(KEY_USER_NAME)));
					info.setUserFullName(cursor.getString(cursor
							.getColumnIndex(KEY_USER_FULL_NAME)));
					// Any stored value other than 1, including 0, reads as not selected.
					if (cursor.getInt(cursor.getColumnIndex(KEY_IS_SELECTED)) == 1)
						info.setSelected(true);
					else
						info.setSelected(false);
					list.add(info);
				} while (cursor.moveToNext());
			}
		} finally {
			// Closing in finally releases the cursor even when mapping a row throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Method to fetch assigned employee.
	 * 
	 * @return List of assigned employee.
	 */
	List<Integer> fetchAssignedEmployee(int teamId) {
		// No job ID goes into this query, so selected users of the team are gathered without
		// regard to job, in cursor order.
		List<Integer> list = new ArrayList<>();
		String selectQuery = selectAllWhere(TABLE_NAME,
				MyTeamsSchema.KEY_TEAM_ID, teamId);
		android.database.Cursor cursor = dbHelper.fetchData(selectQuery);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Rows whose flag is not 1 are skipped, so the list can be empty even when the
					// team has rows.
					if (cursor
							.getInt(cursor.getColumnIndex(KEY_IS_SELECTED)) == 1)
						list.add(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

}
