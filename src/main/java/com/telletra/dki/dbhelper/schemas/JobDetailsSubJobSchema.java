package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;

import java.util.ArrayList;
import java.util.List;

public class JobDetailsSubJobSchema extends BaseFields
{

	public static String TABLE_NAME = "JobDetailsSubJob";
	public static String KEY_SUB_JOB_ID = "SubJobId";
	public static String KEY_CLAIM_ID = "ClaimId";
	public static String KEY_JOB_TYPE_ID = "JobTypeId";
	public static String KEY_JOB_TYPE_STATUS_ID = "JobTypeStatusID";
	public static String KEY_TRANSACTION_ID = "TransactionID";

	public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * SubJobId defaults to 0 and is not unique. Uniqueness per job comes only from the upsert in
	 * addSubJob.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME
												+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
												+"_isSync INTEGER DEFAULT 0, " 
												+"_isUpdated INTEGER DEFAULT 0, " 
												+"_isDeleted INTEGER DEFAULT 0, " 
												+KEY_SUB_JOB_ID +" INTEGER DEFAULT 0, "
												+JobDetailsSchema.KEY_JOB_ID+" INTEGER, "
												+KEY_CLAIM_ID+" VARCHAR, "
												+KEY_JOB_TYPE_ID+" INTEGER, "
												+KEY_JOB_TYPE_STATUS_ID+ " INTEGER, "
												+KEY_TRANSACTION_ID+ " VARCHAR, "
												+" FOREIGN KEY("
												+JobDetailsSchema.KEY_JOB_ID+")"
												+" REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+JobDetailsSchema.KEY_JOB_ID+")"
												+" )";

	/**
	 * Local DB Helper object.
	 */
	private final DatabaseHelper dbHelper;
	
	/**
	 * Constructor to initialize context and database helper.
	 *
	 * @param context
	 * 			: Context
	 */
	public JobDetailsSubJobSchema(Context context)
	{
		this.mContext = context;
		dbHelper = DatabaseHelper.getInstance(mContext);
	}


	/**
	 * Responsible for adding SubJob from Job Object.
	 * 
	 * @param job
	 *            : Job Object.
	 * @return always 0.
	 */
	public long addSubJobs(JobsData job)
	{
		// A null or empty sub job list writes nothing, and the method still returns 0.
		if(job.getSubJobs()!=null)
			if(!job.getSubJobs().isEmpty())
			{
				addSubJobs(job.getSubJobs(), job.getJobID());
			}
		// The return value carries no information. It is always 0.
		return 0;
	}

	/**
	 * Responsible for adding SubJob list from Job Object.
 	 * @param subJobList
	 * 		: Sub Job List.
	 * @param jobID
	 * 		: the ID of the Job which belong to SubJobs List.
	 */
	public void addSubJobs(List<SubJob> subJobList,int jobID)
	{
		// Each sub job is upserted separately with no enclosing transaction, so a failure partway
		// leaves the earlier ones written.
		for (SubJob subJob : subJobList)
		{
			addSubJob(subJob, jobID);
		}
	}

	/**
	 * Responsible for adding SubJOb to local DB.
	 *
	 * @param subJob
	 *            : Sub Job Object.
	 * @param jobID
	 *            : the ID of the Job which belong to SubJobs List.
	 */
	private void addSubJob(SubJob subJob,int jobID)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SUB_JOB_ID, subJob.getSubJobID());
		values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
		values.put(KEY_CLAIM_ID, subJob.getClaimID());
		values.put(KEY_JOB_TYPE_ID, subJob.getJobTypeID());
		values.put(KEY_JOB_TYPE_STATUS_ID, subJob.getJobTypeStatusID());
		values.put(KEY_TRANSACTION_ID, subJob.getTransactionID());

		// This is an upsert keyed on job ID plus sub job ID. An existing pair is overwritten, and
		// anything else is inserted as a new row.
		int row = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID
				+ " AND " + KEY_SUB_JOB_ID + " = " + subJob.getSubJobID(), null);
		if (row <= 0)
			dbHelper.insertData(TABLE_NAME, values);
	}

	/**
	 * Responsible for fetching all sub Jobs from local database.
	 *
	 * @param jobID
	 *            : the ID of the Job which belongs to sub jobs.
	 * @return job List of sub job if successful otherwise empty list will be
	 *         returned.
	 */
	public List<SubJob> fetchSubJobsByJob(int jobID) {
		List<SubJob> subJobList = new ArrayList<>();
		SubJob subJob;

		String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID,
				jobID);
		Cursor cursor = dbHelper.fetchData(query);

		try {

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						subJob = new SubJob();
						subJob.setSubJobID(cursor.getInt(cursor
								.getColumnIndex(KEY_SUB_JOB_ID)));
						subJob.setClaimID(cursor.getString(cursor
								.getColumnIndex(KEY_CLAIM_ID)));
						subJob.setJobTypeID(cursor.getInt(cursor
								.getColumnIndex(KEY_JOB_TYPE_ID)));
						subJob.setJobTypeStatusID(cursor.getInt(cursor
								.getColumnIndex(KEY_JOB_TYPE_STATUS_ID)));
						subJob.setTransactionID(cursor.getString(cursor
								.getColumnIndex(KEY_TRANSACTION_ID)));
						// Each sub job loads its status updates, and each of those loads its note.
						// One call here runs one query per sub job plus one per status update.
						subJob.setStatusUpdates(new JobDetailsStatusUpdateSchema(
								mContext).fetchStatusUpdatesBySubJob(mContext,
								subJob.getSubJobID()));

						subJobList.add(subJob);
					} while (cursor.moveToNext());
				}

			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return subJobList;
	}

	/**
	 * Responsible for fetching sub Jobs from local database by sub job id.
	 *
	 * @param subjobID
	 *            : the ID of the sub job.
	 * @return job SubJob if successful otherwise null will be
	 *         returned.
	 */
	public SubJob fetchSubJobBySubjobid(int subjobID) {
		// Stays null when no row matches. If several rows share the sub job ID, only the first is
		// returned.
		SubJob subJob = null;

		String query = selectAllWhere(TABLE_NAME, KEY_SUB_JOB_ID, subjobID);
		Cursor cursor = dbHelper.fetchData(query);

		try {

			if (cursor.moveToFirst()) {
				subJob = new SubJob();
				subJob.setSubJobID(cursor.getInt(cursor
						.getColumnIndex(KEY_SUB_JOB_ID)));
				subJob.setClaimID(cursor.getString(cursor
						.getColumnIndex(KEY_CLAIM_ID)));
				subJob.setJobTypeID(cursor.getInt(cursor
						.getColumnIndex(KEY_JOB_TYPE_ID)));
				subJob.setJobTypeStatusID(cursor.getInt(cursor
						.getColumnIndex(KEY_JOB_TYPE_STATUS_ID)));
				// JobID is set here but not in fetchSubJobsByJob, where the job is already known
				// to the caller.
				subJob.setJobID(cursor.getInt(cursor
						.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
				subJob.setTransactionID(cursor.getString(cursor
						.getColumnIndex(KEY_TRANSACTION_ID)));

				subJob.setStatusUpdates(new JobDetailsStatusUpdateSchema(
						mContext).fetchStatusUpdatesBySubJob(mContext,
						subJob.getSubJobID()));

			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return subJob;
	}

	/**
	 * Responsible for deleting all rows of the given job from table
	 * JobDetailsSubJob.
	 */
	public boolean deleteAllJobDetailsSubJob(int jobId)
	{
		try {
			// Deletes only this table's rows for the job. Status updates are found through these
			// rows, so deleteAllStatusUpdates has to run first. Returns false on any exception.
			String[] selectionArgs = {String.valueOf(jobId)};
			dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID
					+ " = ?", selectionArgs);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
