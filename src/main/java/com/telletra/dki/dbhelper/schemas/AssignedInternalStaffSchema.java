package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.jobcreate.InternalStaff;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal staff assigned to a job, one row per job and user. The type column holds the staff kind
 * given in addAssignedInternalStaff. _isSync and _isUpdated track each row's sync state.
 */
public class AssignedInternalStaffSchema extends BaseFields {

	public static String TABLE_NAME = "AssignedInternalStaff";


	public static String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ AssignedInternalStaffSchema.TABLE_NAME;

	// Creating table query
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + AssignedInternalStaffSchema.TABLE_NAME + "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "_isSync INTEGER DEFAULT 0, "
			+ "_isUpdated INTEGER DEFAULT 0, "
			+ "_isDeleted INTEGER DEFAULT 0, "
			+ JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
			+ InternalStaffSchema.KEY_USER_ID + " INTEGER, "
			+ InternalStaffSchema.KEY_FULL_NAME + " VARCHAR, "
			+ InternalStaffSchema.KEY_IS_SELECTED + " INTEGER DEFAULT 1, "
			+ InternalStaffSchema.KEY_TYPE + " INTEGER, "
			+ " FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
			+ JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
			+ " )";


	private final DatabaseHelper dbHelper;

	public AssignedInternalStaffSchema(Context mContext) {
		this.mContext = mContext;
		dbHelper = DatabaseHelper.getInstance(this.mContext);
	}

	/**
	 * This method using for add assigned internal staff
	 * @param assignedStaff assigned staff data (AssignedInternalStaff schema)
	 * @param jobId unique id for each job
	 */
	public void addAssignedInternalStaff(InternalStaff assignedStaff, int jobId) {
		// Staff types: 1 project managers, 2 technicians, 3 project manager assistants
		addAssignedInternalStaffSchema(assignedStaff.getProjectManagers(), jobId, 1);
		addAssignedInternalStaffSchema(assignedStaff.getTechnicians(), jobId, 2);
		addAssignedInternalStaffSchema(assignedStaff.getpMAssistants(), jobId, 3);
	}

	/**
	 * This method using for add assigned internal staff
	 * @param staff data
	 * @param jobId unique id for each job
	 * @param staffType id for staff type
	 */
	public void addAssignedInternalStaffSchema(List<CommonInternalStaffItem> staff, int jobId, int staffType) {
		// Every item in the list is stored with the same staff type.
		for (CommonInternalStaffItem obj : staff) {
			addStaff(obj, jobId, staffType);
		}
	}

	/**
	 * This method using for add staff item to schema
	 * @param staffItem staff data
	 * @param jobId unique id for each job
	 * @param type id for staff type
 	 */
	private void addStaff(CommonInternalStaffItem staffItem, int jobId, int type) {
		// Each stored row is marked selected, _isSync 1 and _isUpdated true. Boolean values in
		// ContentValues are written to SQLite as 1.
		ContentValues values = new ContentValues();
		values.put(InternalStaffSchema.KEY_USER_ID, staffItem.getUserID());
		values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
		values.put(InternalStaffSchema.KEY_FULL_NAME, staffItem.getFullName());
		values.put(InternalStaffSchema.KEY_TYPE, type);
		values.put(InternalStaffSchema.KEY_IS_SELECTED, true);
		values.put("_isSync", 1);
		values.put("_isUpdated", true);

		// Type is part of the key. If a user is added again under another type for the same
		// job, a separate row is kept for that type.
		String where = JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND "
				+ InternalStaffSchema.KEY_USER_ID + " = " + staffItem.getUserID() + " AND "
				+ InternalStaffSchema.KEY_TYPE + " = ?";

		long storedId = dbHelper.updateData(TABLE_NAME, values, where, new String[] { String.valueOf(type) });
		// A result of 0 or less from updateData means no row matched, so the staff row is
		// inserted.
		if ((int) storedId <= 0)
			dbHelper.insertData(TABLE_NAME, values);

	}

	/**
	 * This method using for fetch the assigned internal staff data
	 * @param isSynced synced value as a boolean flag 0 or 1
	 * @param jobId unique id for each job
	 * @return returns staff data
	 */
	public List<CommonInternalStaffItem> fetchAssignStaffBySynced(boolean isSynced, int jobId) {
		List<CommonInternalStaffItem> assignedStaffList = new ArrayList<>();
		// isSynced chooses which flag column must equal its true value. Both paths also filter on
		// job ID. Column names and values are matched by position.
		String query =  selectAllWhereAnd (TABLE_NAME, new String[] { (isSynced ? "_isSync" : "_isUpdated"), JobDetailsSchema.KEY_JOB_ID }, new int[] { isSynced ? isSyncValueTrue : isUpdateValueTrue, jobId });
		Cursor cursor = dbHelper.fetchData(query);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CommonInternalStaffItem staffItem = new CommonInternalStaffItem();
					staffItem.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
					staffItem.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
					staffItem.setUserID(cursor.getInt(cursor.getColumnIndex(InternalStaffSchema.KEY_USER_ID)));
					staffItem.setFullName(cursor.getString(cursor.getColumnIndex(InternalStaffSchema.KEY_FULL_NAME)));
					assignedStaffList.add(staffItem);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return assignedStaffList;
	}

	/**
	 * To fetch the assigned Staff ids.
	 * @param jobId unique id for each job
	 * @return list of assigned staff id
	 */
	public List<Integer> fetchStaffUserID(int jobId, int type, boolean isSynced) {
		List<Integer> staffIDs = new ArrayList<>();
		// Type, job ID and flag are matched by position against the three values. The synced path
		// checks _isSync and the other checks _isUpdated.
		String query = (isSynced ? selectAllWhereAndAND(TABLE_NAME, new String[] { InternalStaffSchema.KEY_TYPE, JobDetailsSchema.KEY_JOB_ID, "_isSync" }, new int[] {type, jobId, isSyncValueTrue }) :
                selectAllWhereAndANDDeleted(TABLE_NAME, new String[] { InternalStaffSchema.KEY_TYPE, JobDetailsSchema.KEY_JOB_ID, "_isUpdated" }, new int[] {type, jobId, isUpdateValueTrue }));

		Cursor cursor = dbHelper.fetchData(query);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					staffIDs.add(cursor.getInt(cursor.getColumnIndex(InternalStaffSchema.KEY_USER_ID)));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return staffIDs;
	}

	/**
	 * To fetch assigned internal Staff Details.
	 * @param jobId unique id for each job
	 * @param type for staff type
	 * @return list of assigned staff item
	 */
	public List<CommonInternalStaffItem> fetchStaffByType(int jobId, int type) {
		List<CommonInternalStaffItem> staffItemList = new ArrayList<>();

		// Filters on job ID and type only. No sync flag is checked.
		String query =  selectAllWhereAnd (TABLE_NAME, new String[] {JobDetailsSchema.KEY_JOB_ID, InternalStaffSchema.KEY_TYPE }, new int[] {jobId, type});
		Cursor cursor = dbHelper.fetchData(query);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					staffItemList.add(getCommonInternalItemModel(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return staffItemList;
	}

	/**
	 * This method tu prepare staff model
	 * @param cursor data fetched form database
	 * @return staff item data
	 */
	private CommonInternalStaffItem getCommonInternalItemModel(Cursor cursor) {
		CommonInternalStaffItem staffItem = new CommonInternalStaffItem();
		staffItem.setFullName(cursor.getString(cursor.getColumnIndex(InternalStaffSchema.KEY_FULL_NAME)));
		staffItem.setUserID(cursor.getInt(cursor.getColumnIndex(InternalStaffSchema.KEY_USER_ID)));
		staffItem.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
		staffItem.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) == 1);
		staffItem.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1);
		staffItem.setSelected(cursor.getInt(cursor.getColumnIndex(InternalStaffSchema.KEY_IS_SELECTED)) == 1);
		staffItem.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 1);
		// This model gets the job ID through setJobDetailId, while fetchAssignStaffBySynced sets
		// it with setJobID.
		staffItem.setJobDetailId(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
		staffItem.setType(cursor.getInt(cursor.getColumnIndex(InternalStaffSchema.KEY_TYPE)));
		return staffItem;
	}

	/**
	 * To update sync internal staff data
	 * @param jobData job list
	 */
	public void updateStaff(List<JobsData> jobData)
	{
		for (JobsData item : jobData)
		{
			updateSyncedAssignStaff(item.getAssignedInternalStaff(), item.getJobID());
		}
	}

	/**
	 * To update sync internal staff data
	 * @param assignedStaff job list
	 * @param jobId jobID
	 */
	private void updateSyncedAssignStaff(InternalStaff assignedStaff, int jobId) {
		updateAssignedInternalStaff(assignedStaff.getProjectManagers(), jobId);
		updateAssignedInternalStaff(assignedStaff.getTechnicians(), jobId);
		updateAssignedInternalStaff(assignedStaff.getpMAssistants(), jobId);
	}

	/**
	 * To update sync staff data
	 * @param internalStaff staff list
	 * @param jobId jobID
	 */
	private void updateAssignedInternalStaff(List<CommonInternalStaffItem> internalStaff, int jobId) {
		for (CommonInternalStaffItem staffItem : internalStaff) {
			updateSyncedStaff(staffItem, jobId);
		}
	}

	/**
	 * To update sync staff data
	 * @param staffItem staff Item
	 * @param jobId jobID
	 */
	private void updateSyncedStaff(CommonInternalStaffItem staffItem, int jobId) {
		Log.e("Update Synced Staff", "Update Synced Staff");
		ContentValues values = new ContentValues();
		values.put("_isSync", 0);
		values.put("_isUpdated", false);

		String where = JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND "
				+ InternalStaffSchema.KEY_USER_ID + " = " + staffItem.getUserID();

		long storedId = dbHelper.updateData(TABLE_NAME, values, where, null);
		if ((int) storedId <= 0)
			dbHelper.insertData(TABLE_NAME, values);
	}

	/**
	 * This method using for delete assigned staff data
	 * @param deletedList deleted staff ids
	 * @param jobId unique id for each job
	 */
	public void deleteAssignStaff(List<Integer> deletedList, int jobId)
	{
		// Soft delete. Rows are flagged _isDeleted and _isUpdated rather than removed.
		ContentValues values = new ContentValues();
		values.put("_isDeleted", true);
		values.put("_isUpdated", true);

		// Joins the IDs with commas. For example, [4, 9, 12] gives "4, 9, 12".
		StringBuilder staffId = new StringBuilder();
		for (Integer id : deletedList) {
			if (staffId.length() > 0) staffId.append(", ");
			staffId.append(id);
		}

		// The "> 0" term excludes user IDs of 0 or less.
		String where = InternalStaffSchema.KEY_USER_ID + " > 0 AND " + InternalStaffSchema.KEY_USER_ID + " IN (" + staffId + ")";
		dbHelper.updateData(TABLE_NAME, values, where + " AND " + JobDetailsSchema.KEY_JOB_ID + " = ?", new String[] { String.valueOf(jobId) });
	}

	/**
	 * This method using for delete assigned staff data
	 * @param deletedStaff deleted staff ids
	 * @param type staff type
	 * @param jobId unique id for each job
	 */
	public void deleteStaff(List<Integer> deletedStaff, int type, int jobId)
	{
		Log.e("deletedStaff", "TESTING1111");
		for (Integer staffId : deletedStaff) {
			Log.e("deletedStaff", "TESTING1112");
			removeInternalStaff(staffId, jobId, type);
		}

	}

	/**
	 * This method using for delete assigned staff data
	 * @param staffId deleted staff id
	 * @param type staff type
	 * @param jobId unique id for each job
	 */
	private void removeInternalStaff(int staffId, int jobId, int type) {
		// Hard delete using bound arguments. Matching on type means the same user listed under
		// another type for this job is kept.
		String where = JobDetailsSchema.KEY_JOB_ID + " = ? AND " + InternalStaffSchema.KEY_USER_ID + " = ? AND " + InternalStaffSchema.KEY_TYPE + " =?";
		String[] whereArgs = {String.valueOf(jobId), String.valueOf(staffId), String.valueOf(type)};
		Log.e("deletedStaff", staffId + "--" + dbHelper.deleteData(TABLE_NAME, where, whereArgs));
	}

	/**
	 * To delete staff item from database
	 * @param jobId unique id for each job
	 */
	public boolean deleteAllAssignedStaff(int jobId) {
		// Removes every staff row for the job, whatever the type or flags. Any exception is
		// reported as false and not thrown. True is returned even when no row matched.
		try {
			String whereClause = JobDetailsSchema.KEY_JOB_ID+" = ?";
			String[] selectionArgs = new String[] { String.valueOf(jobId) };
			dbHelper.deleteData(TABLE_NAME,whereClause,selectionArgs);
			return true;
		}catch (Exception e){
			return false;
		}
	}

}
