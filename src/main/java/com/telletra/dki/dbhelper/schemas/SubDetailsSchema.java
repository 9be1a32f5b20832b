/*
 * Keeps one set of sub-details text fields per job in a local table, linked by JobID to the job
 * details table. addSubDetails writes by updating the job's row, or inserting one if nothing was
 * updated, and it resets the failed-sync counter on every save. fetchNotSyncedSubDetails picks the
 * job's row by its _isSync flag and optionally by the counter against SYNC_FAILED_MAX_TRIES, a
 * limit read from preferences in the constructor. updateFailedSyncCounter and updateAfterSync then
 * record the outcome for the given jobs.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.List;

public class SubDetailsSchema extends BaseFields {

    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";
    public static String KEY_UNRELATED_INFO = "UnrelatedInfo";
    public static String KEY_SALVAGE = "Salvage";
    public static String KEY_APPROVAL_DETAILS = "ApprovalDetails";
    public static String TABLE_NAME = "SubDetails";
    /**
     * Starts at 5 and is replaced in the constructor by the stored preference, with 5 as the
     * fallback; mode 1 and mode 2 queries compare SyncFailedCounter against it.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;//Initial default value
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT " + 0 + ", _isUpdated INTEGER DEFAULT " + 0 + ", _isDeleted INTEGER DEFAULT " + 0 + ", " +

            JobDetailsSchema.KEY_JOB_ID + "  INTEGER, " +

            KEY_UNRELATED_INFO + " VARCHAR, " +
            KEY_SALVAGE + " VARCHAR, " +
            KEY_APPROVAL_DETAILS + " VARCHAR, " +

            KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT " + 0 + ", " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" +
            ")";

    private final DatabaseHelper dbHelper;

    public SubDetailsSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
        this.SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);

    }

    /**
     * To insert or update sub-details data
     */
    public void addSubDetails(SubDetails subDetails, int jobId, int isSync) {
        ContentValues cv = new ContentValues();

        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(KEY_UNRELATED_INFO, subDetails.getUnrelatedInfo());
        cv.put(KEY_SALVAGE, subDetails.getSalvage());
        cv.put(KEY_APPROVAL_DETAILS, subDetails.getApprovalDetails());

        cv.put(KEY_SYNC_FAILED_COUNTER, 0);
        cv.put("_isSync", isSync);
        // Updating by JobID first keeps one row per job for repeated saves. Insert happens only
        // when the update's return value is 0 or below.
        int updated = (int) dbHelper.updateData(TABLE_NAME, cv, JobDetailsSchema.KEY_JOB_ID + " = " + jobId, null);

        if (updated <= 0) {   //if no rows updated then insert
            dbHelper.insertData(TABLE_NAME, cv);
        }
    }

    /**
     * Reads the first row for the job, or returns null; _isSync is turned into a boolean with any
     * non-zero value read as true.
     */
    public SubDetails fetchSubDetails(int jobId) {
        SubDetails subDetails = null;
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    subDetails = new SubDetails();

                    subDetails.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

                    subDetails.setUnrelatedInfo(cursor.getString(cursor.getColumnIndex(KEY_UNRELATED_INFO)));
                    subDetails.setSalvage(cursor.getString(cursor.getColumnIndex(KEY_SALVAGE)));
                    subDetails.setApprovalDetails(cursor.getString(cursor.getColumnIndex(KEY_APPROVAL_DETAILS)));

                    subDetails.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) != 0);

                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return subDetails;
    }

    /**
     * Mode 1 adds counter below the limit, mode 2 adds counter at or above it, and other modes add
     * no counter filter. With a limit of 5, a counter of 5 is returned only for mode 2 or other
     * modes.
     */
    public SubDetails fetchNotSyncedSubDetails(int jobId, int mode) {
        SubDetails subDetails = null;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND _isSync = " + isSyncValueTrue;
        if (mode == 1) {
            selectQuery = selectQuery + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (mode == 2) {
            selectQuery = selectQuery + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    subDetails = new SubDetails();

                    subDetails.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

                    subDetails.setUnrelatedInfo(cursor.getString(cursor.getColumnIndex(KEY_UNRELATED_INFO)));
                    subDetails.setSalvage(cursor.getString(cursor.getColumnIndex(KEY_SALVAGE)));
                    subDetails.setApprovalDetails(cursor.getString(cursor.getColumnIndex(KEY_APPROVAL_DETAILS)));

                    subDetails.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) == 0 ? false : true);
                    subDetails.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));

                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return subDetails;
    }

    /**
     * Unlike RoomSchema's version, the IN list holds job ids, so every row of each listed job is
     * incremented. A null or empty list does nothing.
     */
    public void updateFailedSyncCounter(List<Integer> jobIDs) {
        if (jobIDs != null && jobIDs.size() > 0) {
            String ids = TextUtils.join(", ", jobIDs);

            String queryUpdate = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 " + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " IN ( " + ids + " )";

            dbHelper.updateData(queryUpdate);
        }
    }

    /**
     * Writes _isSync 0 for every row of the job; the counter is not reset here.
     */
    public void updateAfterSync(int jobId) {
        ContentValues cv = new ContentValues();
        cv.put("_isSync", 0);
        dbHelper.updateData(TABLE_NAME, cv, JobDetailsSchema.KEY_JOB_ID + " = " + jobId
                , null);
    }

    //Delete
    public boolean deleteSubDetails(int jobId) {
        try {
            String whereCaluse = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = {String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, whereCaluse, whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
