package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.StatusNote;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class JobDetailsStatusUpdateSchema extends BaseFields {

	public static String TABLE_NAME = "JobDetailsStatusUpdate";
	public static String KEY_STATUS_UPDATE_ID = "StatusUpdateId";
	public static String KEY_STATUS_ID = "StatusId";
	public static String KEY_STATUS_TIME = "StatusTime";
	public static String KEY_EDITABLE = "Editable";
	public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

	public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The foreign key to the sub job table is enforced by SQLite only when foreign key support is
	 * on for the connection.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync"
			+ " INTEGER DEFAULT 0, _isUpdated"
			+ " INTEGER DEFAULT 0, _isDeleted"
			+ " INTEGER DEFAULT 0, " + KEY_STATUS_UPDATE_ID
			+ " INTEGER DEFAULT 0, " + JobDetailsSubJobSchema.KEY_SUB_JOB_ID
			+ " INTEGER, " + KEY_STATUS_ID + " INTEGER, " + KEY_STATUS_TIME
			+ " VARCHAR, " + KEY_EDITABLE + " INTEGER DEFAULT 0, "
			+ KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, FOREIGN KEY("
			+ JobDetailsSubJobSchema.KEY_SUB_JOB_ID + ") REFERENCES "
			+ JobDetailsSubJobSchema.TABLE_NAME + "("
			+ JobDetailsSubJobSchema.KEY_SUB_JOB_ID + "))";

	/**
	 * The default of 5 applies only when the preference is unset. Each instance reads the
	 * preference once in its constructor.
	 */
	public int SYNC_FAILED_MAX_TRIES = 5;

	/**
	 * Local DB Helper object.
	 */
	private final DatabaseHelper dbHelper;

	/**
	 * Constructor to initialize context and database helper.
	 * 
	 * @param context
	 *            : Context
	 */
	public JobDetailsStatusUpdateSchema(Context context) {
		this.mContext = context;
		dbHelper = DatabaseHelper.getInstance(mContext);
		SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(
				mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS),
				SYNC_FAILED_MAX_TRIES, mContext);
	}

	/**
	 * The StatusUpdateIds are joined as "1, 2, 3" for an IN-style clause built by the helper.
	 */
	public void deleteStatusUpdateFromServer(int jobSubJobID,
			List<StatusUpdate> statusUpdate) {
		String[] arr = new String[statusUpdate.size()];
		for (int i = 0; i < statusUpdate.size(); i++) {
			arr[i] = String.valueOf(statusUpdate.get(i).getStatusUpdateID());
		}
		String subJobsStr = TextUtils.join(", ", arr);

		String query = deleteAllWhereAndIsSync0(TABLE_NAME,
				JobDetailsSubJobSchema.KEY_SUB_JOB_ID, jobSubJobID,
				KEY_STATUS_UPDATE_ID, subJobsStr);
		dbHelper.deleteData(query);
	}

	/**
	 * Responsible for adding StatusUpdate from Job Object.
	 * 
	 * @param jobData
	 *            : Job Object.
	 */
	public void addStatusUpdates(JobsData jobData) {
		for (SubJob subJob : jobData.getSubJobs()) {
			if (subJob.getStatusUpdates() != null) {
				if (!subJob.getStatusUpdates().isEmpty()) {
					// Matching rows are deleted before the list is written back, so the upsert
					// below starts from the pruned table. The list is never empty here, so the
					// joined ID string is never empty.
					deleteStatusUpdateFromServer(subJob.getSubJobID(),
							subJob.getStatusUpdates());
					addStatusUpdates(subJob.getStatusUpdates(),
							subJob.getSubJobID());
				}
			}
		}
	}

	/**
	 * Responsible for adding StatusUpdate list from SubJob Object.
	 * 
	 * @param statusUpdateList
	 *            : Status Update List.
	 * @param subJobID
	 *            : the ID of the SubJob which belongs to StatusUpdates List.
	 */
	private void addStatusUpdates(List<StatusUpdate> statusUpdateList,
			int subJobID) {
		for (StatusUpdate statusUpdate : statusUpdateList) {
			addStatusUpdate(subJobID, statusUpdate);
		}
	}

	/**
	 * Responsible for adding an object of {@link StatusUpdate} to local DB.
	 * 
	 * @param subJobID
	 *            : the ID of the SubJob which belongs to StatusUpdate.
	 * @param statusUpdate
	 *            : Status Update object.
	 */
	public void addStatusUpdate(int subJobID, StatusUpdate statusUpdate) {
		ContentValues values = new ContentValues();
		values.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, subJobID);
		values.put(KEY_STATUS_UPDATE_ID, statusUpdate.getStatusUpdateID());
		values.put(KEY_STATUS_ID, statusUpdate.getStatusID());
		values.put(KEY_STATUS_TIME, statusUpdate.getStatusTime());
		// The boolean is stored as 1 or 0. Reads treat only 1 as editable.
		values.put(KEY_EDITABLE, statusUpdate.isEditable());

		// This is an upsert keyed on sub job plus StatusId, not on StatusUpdateId. So a second
		// update with the same status for the sub job overwrites the first row instead of adding
		// one.
		int row = (int) dbHelper.updateData(TABLE_NAME, values,
				JobDetailsSubJobSchema.KEY_SUB_JOB_ID + " = " + subJobID
						+ " AND " + KEY_STATUS_ID + " = "
						+ statusUpdate.getStatusID(), null);
		if (row <= 0)
			dbHelper.insertData(TABLE_NAME, values);
	}

	/**
	 * Responsible for bulk inserting status update
	 * List to local db.
	 * 
	 * @param statusUpdateList
	 *            : list of status update.
	 * 
	 * @param subJobID
	 *            : ID of the sub job to which status update belongs.
	 */
	public void addBatchStatusUpdates(List<StatusUpdate> statusUpdateList,
			String subJobID) {
		BatchContentValue contentValues = new BatchContentValue();
		contentValues.setTableName(TABLE_NAME);
		List<ContentValues> contentValuesList = new ArrayList<>();

		for (StatusUpdate statusUpdate : statusUpdateList) {
			ContentValues values = new ContentValues();
			values.put(KEY_STATUS_UPDATE_ID, statusUpdate.getStatusUpdateID());
			// This is a plain insert with no upsert. Passing the same list twice adds every row
			// twice. The String sub job ID is stored in an INTEGER column.
			values.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, subJobID);
			values.put(KEY_STATUS_ID, statusUpdate.getStatusID());
			values.put(KEY_STATUS_TIME, statusUpdate.getStatusTime());
			values.put(KEY_EDITABLE, statusUpdate.isEditable());
			contentValuesList.add(values);
		}

		contentValues.setContentValuesList(contentValuesList);
		dbHelper.insertBatchData(contentValues);
	}

	/**
	 * Responsible for fetching all status updates from local database.
	 * 
	 * @param subJobID
	 *            : the ID of the Subjob which belongs to status update.
	 * @return list of status update if successful otherwise empty list will be
	 *         returned.
	 */
	List<StatusUpdate> fetchStatusUpdatesBySubJob(Context context, int subJobID) {
		List<StatusUpdate> statusUpdateList = new ArrayList<>();
		StatusUpdate statusUpdate;

		String query = selectAllWhere(TABLE_NAME,
				JobDetailsSubJobSchema.KEY_SUB_JOB_ID, subJobID);
		Cursor cursor = dbHelper.fetchData(query);

		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						statusUpdate = new StatusUpdate();
						// A StatusUpdateId of 0 (the column default) falls back to the local _id,
						// so every returned update carries a nonzero ID. The note lookup below is
						// keyed by this same value.
						statusUpdate
								.setStatusUpdateID(cursor.getInt(cursor
										.getColumnIndex(KEY_STATUS_UPDATE_ID)) != 0 ? cursor
										.getInt(cursor
												.getColumnIndex(KEY_STATUS_UPDATE_ID))
										: cursor.getInt(cursor
												.getColumnIndex("_id")));

						statusUpdate.setStatusID(cursor.getInt(cursor
								.getColumnIndex(KEY_STATUS_ID)));
						statusUpdate.setStatusTime(cursor.getString(cursor
								.getColumnIndex(KEY_STATUS_TIME)));
						statusUpdate
								.setEditable(cursor.getInt(cursor
										.getColumnIndex(KEY_EDITABLE)) == 1 ? true
										: false);

						// A new note schema is opened and closed for every row, so each row costs
						// one extra query.
						JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(
								context);
						StatusNote statusNote = statusNoteSchema
								.fetchStatusNotesByStatusUpdate(statusUpdate
										.getStatusUpdateID());
						statusNoteSchema.closeDB();

						statusUpdate.setStatusNote(statusNote);
						statusUpdateList.add(statusUpdate);
					} while (cursor.moveToNext());
				}

			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return statusUpdateList;
	}

	/**
	 * Responsible for fetching status updates with the given local IDs from
	 * local database.
	 * 
	 * @param context
	 *            : Context
	 * @return list of status update if successful otherwise empty list will be
	 *         returned.
	 */
	public List<StatusUpdate> fetchStatusUpdates(Context context,
			List<Integer> idsList, int undeliveredConstant) {
		List<StatusUpdate> statusUpdateList = new ArrayList<>();
		StatusUpdate statusUpdate;

		// creating comma separated string of ids.
		final String[] arr = new String[idsList.size()];
		for (int i = 0; i < idsList.size(); i++) {
			arr[i] = String.valueOf(idsList.get(i));
		}
		final String idsStr = TextUtils.join(", ", arr);

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE _id"
				+ " IN ( " + idsStr + " )";

		// 1: only entries still below the retry limit, 2: only entries that reached it
		if (undeliveredConstant == 1)
			query += " AND " + KEY_SYNC_FAILED_COUNTER + " < "
					+ SYNC_FAILED_MAX_TRIES;
		else if (undeliveredConstant == 2)
			query += " AND " + KEY_SYNC_FAILED_COUNTER + " >= "
					+ SYNC_FAILED_MAX_TRIES;

		Cursor cursor = dbHelper.fetchData(query);

		try {

			if (cursor.moveToFirst()) {
				do {
					statusUpdate = new StatusUpdate();
					statusUpdate
							.setStatusUpdateID(cursor.getInt(cursor
									.getColumnIndex(KEY_STATUS_UPDATE_ID)) != 0 ? cursor
									.getInt(cursor
											.getColumnIndex(KEY_STATUS_UPDATE_ID))
									: cursor.getInt(cursor.getColumnIndex("_id")));
					statusUpdate.setdBId(cursor.getInt(cursor
							.getColumnIndex("_id")));
					statusUpdate.setStatusID(cursor.getInt(cursor
							.getColumnIndex(KEY_STATUS_ID)));
					statusUpdate.setSubJobID(cursor.getInt(cursor
							.getColumnIndex(JobDetailsSubJobSchema.KEY_SUB_JOB_ID)));
					statusUpdate.setStatusTime(cursor.getString(cursor
							.getColumnIndex(KEY_STATUS_TIME)));
					statusUpdate.setEditable(cursor.getInt(cursor
							.getColumnIndex(KEY_EDITABLE)) == 1 ? true : false);

					JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(
							context);
					StatusNote statusNote = statusNoteSchema
							.fetchStatusNotesByStatusUpdate(statusUpdate
									.getStatusUpdateID());
					statusNoteSchema.closeDB();

					statusUpdate.setStatusNote(statusNote);
					statusUpdate.setSyncFailedCounter(cursor.getInt(cursor
							.getColumnIndex((KEY_SYNC_FAILED_COUNTER))));
					statusUpdateList.add(statusUpdate);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return statusUpdateList;
	}

	/**
	 * Responsible for adding an object of {@link StatusUpdate} to local DB.
	 * 
	 * @param subJobID
	 *            : the ID of the SubJob which belongs to StatusUpdate.
	 * @param statusUpdate
	 *            : Status Update object.
	 * @return number of updated rows, or row ID of newly added StatusUpdate
	 *         to local DB.
	 * */
	public int addNewStatusUpdate(int subJobID, StatusUpdate statusUpdate) {
		ContentValues values = new ContentValues();
		// _isSync is set to 1 so fetchStatusUpdateBySynced(true) picks the row up. It is cleared
		// to 0 again only by updateSyncedStatusUpdate on API success.
		values.put("_isSync", 1);
		values.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, subJobID);
		values.put(KEY_STATUS_UPDATE_ID, statusUpdate.getStatusUpdateID());
		values.put(KEY_STATUS_ID, statusUpdate.getStatusID());
		values.put(KEY_STATUS_TIME, statusUpdate.getStatusTime());
		values.put(KEY_EDITABLE, statusUpdate.isEditable());

		int row = (int) dbHelper.updateData(TABLE_NAME, values,
				JobDetailsSubJobSchema.KEY_SUB_JOB_ID + " = " + subJobID
						+ " AND " + KEY_STATUS_ID + " = "
						+ statusUpdate.getStatusID(), null);
		// The return value means two things: the count of rows changed when an existing row
		// matched, or the insertData result when nothing matched.
		if (row <= 0)
			row = (int) dbHelper.insertData(TABLE_NAME, values);
		return row;
	}

	public List<StatusUpdate> fetchStatusUpdateBySynced(boolean isSync) {
		List<StatusUpdate> statusUpdateList = new ArrayList<StatusUpdate>();
		StatusUpdate statusUpdate;

		// Both modes exclude rows whose failure counter has reached SYNC_FAILED_MAX_TRIES, so a
		// row stops being retried here after that many increments.
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ (isSync ? "_isSync" : "_isUpdated") + " = "
				+ (isSync ? isSyncValueTrue : isUpdateValueTrue) + " AND "
				+ KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;

		Cursor cursor = dbHelper.fetchData(query);

		try {

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						statusUpdate = new StatusUpdate();
						// StatusUpdateId is read only for _isUpdated rows. For _isSync rows it
						// stays at the model's default.
						if (!isSync)
							statusUpdate.setStatusUpdateID(cursor.getInt(cursor
									.getColumnIndex(KEY_STATUS_UPDATE_ID)));
						statusUpdate.setStatusID(cursor.getInt(cursor
								.getColumnIndex(KEY_STATUS_ID)));
						statusUpdate
								.setSubJobID(cursor.getInt(cursor
										.getColumnIndex(JobDetailsSubJobSchema.KEY_SUB_JOB_ID)));
						statusUpdate.setStatusTime(cursor.getString(cursor
								.getColumnIndex(KEY_STATUS_TIME)));
						statusUpdate.setdBId(cursor.getInt(cursor
								.getColumnIndex("_id")));

						JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(
								mContext);
						// Rows fetched by _isSync look up notes by local _id, and rows fetched by
						// _isUpdated look up notes by StatusUpdateId. updateSyncedStatusUpdate
						// picks its id by the same rule, so the two must change together.
						StatusNote statusNote = statusNoteSchema
								.fetchStatusNotesByStatusUpdate(isSync ? statusUpdate
										.getdBId() : statusUpdate
										.getStatusUpdateID());
						statusNoteSchema.closeDB();

						statusUpdate.setStatusNote(statusNote);
						if (statusNote != null)
							statusUpdate.setNoteValue(statusNote.getNoteValue());

						statusUpdateList.add(statusUpdate);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return statusUpdateList;
	}

	public void updateFailedSyncCounter(List<Integer> statusUpdateList) {

		// A null or empty list runs no query.
		if (statusUpdateList != null && statusUpdateList.size() > 0) {
			// creating comma separated string of ids.
			final String idsStr = TextUtils.join(", ", statusUpdateList);

			// Each failed attempt adds 1 to the counter. With a limit of 5, a row at 4 goes to 5
			// and then drops out of fetchStatusUpdateBySynced and fetchStatusUpdates mode 1, and
			// shows up in mode 2.
			String query = "UPDATE " + TABLE_NAME + " SET "
					+ KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER
					+ " + 1 " + " WHERE _id IN ( " + idsStr + " )";

			dbHelper.updateData(query);
		}

	}

	public void updateSyncedStatusUpdate(List<StatusUpdate> statusUpdateList,
			boolean isSuccessToAPI) {

		for (StatusUpdate statusUpdate : statusUpdateList) {

			// On API success the local _id is used, otherwise the StatusUpdateId. That id is both
			// the key for the note update and the value matched against the same column in the
			// row update.
			updateSyncedStatusUpdate(statusUpdate,
					isSuccessToAPI ? statusUpdate.getdBId() : statusUpdate
							.getStatusUpdateID(), isSuccessToAPI);
		}
	}

	private void updateSyncedStatusUpdate(StatusUpdate statusUpdate, int id,
			boolean isSyncToAPI) {

		ContentValues values = new ContentValues();
		if (isSyncToAPI)
			values.put("_isSync", 0);
		else
			values.put("_isUpdated", false);

		// Writes the model's StatusUpdateId onto the row. A nonzero value then replaces the _id
		// fallback on later reads.
		values.put(KEY_STATUS_UPDATE_ID, statusUpdate.getStatusUpdateID());

		StatusNote statusNote = statusUpdate.getStatusNote();

		if (statusNote != null) {

			JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(
					mContext);
			// The note is updated first, with the same id chosen by the caller, before the status
			// update row is touched.
			statusNoteSchema.updateSyncedStatusNote(statusNote, id);
			statusNoteSchema.closeDB();
		}

		int row = (int) dbHelper.updateData(TABLE_NAME, values,
				(isSyncToAPI ? "_id" : KEY_STATUS_UPDATE_ID) + " = " + id + " AND " + KEY_STATUS_ID + " = "
						+ statusUpdate.getStatusID(), null);
		if (row <= 0) {
			dbHelper.insertData(TABLE_NAME, values);
		}
	}

	/**
	 * Responsible for deleting all StatusUpdates and their notes of the
	 * given job.
	 */
	public boolean deleteAllStatusUpdates(int jobID) {
		try {
			JobDetailsSubJobSchema subJobSchema = new JobDetailsSubJobSchema(
					mContext);
			List<SubJob> subJobList = subJobSchema.fetchSubJobsByJob(jobID);
			subJobSchema.closeDB();

			for (SubJob subJob : subJobList) {

				JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(
						mContext);

				String query = selectAllWhere(TABLE_NAME,
						JobDetailsSubJobSchema.KEY_SUB_JOB_ID,
						subJob.getSubJobID());
				Cursor cursor = dbHelper.fetchData(query);

				try {
					if (cursor != null) {
						// On a fresh cursor, moveToNext lands on the first row.
						if (cursor.moveToNext()) {
							do {
								// Notes are deleted by this row's StatusUpdateId, or its local _id
								// when that is 0, and then every status update row of the sub job
								// is deleted.
								int statusUpdateId = cursor.getInt(cursor
										.getColumnIndex(KEY_STATUS_UPDATE_ID));
								statusNoteSchema.deleteAllNotes(statusUpdateId != 0 ? statusUpdateId
										: cursor.getInt(cursor.getColumnIndex("_id")));
								String[] selectionArgs = {String
										.valueOf(subJob.getSubJobID())};
								dbHelper.deleteData(TABLE_NAME,
										JobDetailsSubJobSchema.KEY_SUB_JOB_ID
												+ " = ?", selectionArgs);
							} while (cursor.moveToNext());
						}
					}
				} finally {
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}

				statusNoteSchema.closeDB();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
