/*
 * Keeps one subrogation record per job in a local SQLite table and tracks whether it still has to
 * be sent to the server. addSubrogation writes the record with the caller's _isSync flag.
 * fetchNotSyncedSubrogation reads pending rows and can split them by how many uploads have failed
 * against SYNC_FAILED_MAX_TRIES. updateFailedSyncCounter counts a failed upload and
 * updateAfterSync clears the pending flag after success. Saving a non-null subrogation resets its
 * failure counter, so an edited record gets a fresh set of retries.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.List;

public class SubrogationSchema extends BaseFields {
    // Table Name
    public static String TABLE_NAME = "Subrogation";
    private final DatabaseHelper dbHelper;
    /**
     * Defaults to 5 and is passed as the fallback when the constructor reads the max-sync-attempts
     * preference, so a stored preference replaces it per instance.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;
    // Fields
    public static String KEY_COMMENTS = "Comments";
    public static String KEY_COLLECTED_ON = "CollectedOn";
    public static String KEY_USER_ID = "UserID";
    public static String KEY_COLLECTED_BY = "CollectedBy";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * JobID is not declared unique; the table holds one row per job only because addSubrogation
     * updates before it inserts.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "_isSync INTEGER DEFAULT 0, "+
            "_isUpdated INTEGER DEFAULT 0, "+
            "_isDeleted INTEGER DEFAULT 0, "+
            JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "+
            KEY_COMMENTS+" VARCHAR, "+
            KEY_COLLECTED_ON+" VARCHAR, "+
            KEY_USER_ID+" INTEGER, "+
            KEY_COLLECTED_BY+" VARCHAR, "+
            KEY_SYNC_FAILED_COUNTER+"  INTEGER DEFAULT 0, "+
            "FOREIGN KEY("+JobDetailsSchema.KEY_JOB_ID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+JobDetailsSchema.KEY_JOB_ID+"))";

    public SubrogationSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /***
     * Add subrogation to the database which is associate with a specific job
     * @param subrogation Subrogation object to add/update in the database
     * @param jobID Job id associated with the subrogation
     * @param isSyncValue 1 - if subrogation is added locally and need to sync with the server, else 0
     */
    public void addSubrogation(Subrogation subrogation, int jobID, int isSyncValue){
        ContentValues cVValue = new ContentValues();
        cVValue.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        // Written on every save, so re-saving a server copy with 0 also clears a pending local
        // change.
        cVValue.put("_isSync", isSyncValue);
        // With a null subrogation only JobID and _isSync are written: an existing row just has its
        // flag changed, and a new row gets null data columns.
        if(subrogation != null){
            if(subrogation.getComments() != null) {
                cVValue.put(KEY_COMMENTS, subrogation.getComments());
            }
            if(subrogation.getCollectedOn() != null) {
                cVValue.put(KEY_COLLECTED_ON, subrogation.getCollectedOn());
            }
            // A user id of 0 or below is not stored, which leaves the column as it was (null on
            // insert); fetchSubrogation treats a 0 user id as no record.
            if(subrogation.getUserID() > 0) {
                cVValue.put(KEY_USER_ID, subrogation.getUserID());
            }
            if(subrogation.getCollectedBy() != null){
                cVValue.put(KEY_COLLECTED_BY, subrogation.getCollectedBy());
            }
            // Restarts the retry budget, so a row that had reached the limit is picked up by
            // syncCheckFlag 1 again.
            cVValue.put(KEY_SYNC_FAILED_COUNTER, 0);
        }

        // The update touches every row for the job and returns how many matched. For example, the
        // first save for job 42 matches 0 rows and falls through to the insert.
        int updatedRows = (int)dbHelper.updateData(TABLE_NAME, cVValue, JobDetailsSchema.KEY_JOB_ID+" = "+jobID, null);

        //Insert the data if no existing row was updated
        if(updatedRows <= 0) {
            dbHelper.insertData(TABLE_NAME, cVValue);
        }
    }

    public Subrogation fetchSubrogation(int jobID) {
        Subrogation subrogation = null;
        // Select Query for fetch data from Subrogation table
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                // Only the first matching row is mapped, so any extra rows for the job are
                // ignored.
                if(cursor.moveToFirst()) {
                    subrogation = new Subrogation();
                    subrogation.setComments(cursor.getString(cursor.getColumnIndex(KEY_COMMENTS)));
                    subrogation.setCollectedOn(cursor.getString(cursor.getColumnIndex(KEY_COLLECTED_ON)));
                    subrogation.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
                    subrogation.setCollectedBy(cursor.getString(cursor.getColumnIndex(KEY_COLLECTED_BY)));
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        //A subrogation without a user id is treated as not available
        if(subrogation != null && subrogation.getUserID() == 0){
            return null;
        }else{
            return subrogation;
        }
    }

    /**
     * Returns null when no row matches; unlike fetchSubrogation it keeps records whose user id is
     * 0 and also fills in the failure counter.
     */
    public Subrogation fetchNotSyncedSubrogation(int jobID, int syncCheckFlag){
        Subrogation subrogation = null;
        // Select Query for fetch not in-sync subrogation
        String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE "+ JobDetailsSchema.KEY_JOB_ID+" = "+jobID + " AND _isSync = "+isSyncValueTrue;

        // Flag 1 selects rows that can still be retried, flag 2 selects rows that have used up
        // their retries, and any other value applies no counter filter. With a max of 5, a counter
        // of 4 matches flag 1 and a counter of 5 matches flag 2.
        if(syncCheckFlag == 1){
            selectQuery += " AND "+KEY_SYNC_FAILED_COUNTER +" < "+SYNC_FAILED_MAX_TRIES;
        }else if(syncCheckFlag == 2){
            selectQuery += " AND "+KEY_SYNC_FAILED_COUNTER +" >= "+SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    subrogation = new Subrogation();
                    subrogation.setComments(cursor.getString(cursor.getColumnIndex(KEY_COMMENTS)));
                    subrogation.setCollectedOn(cursor.getString(cursor.getColumnIndex(KEY_COLLECTED_ON)));
                    subrogation.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
                    subrogation.setCollectedBy(cursor.getString(cursor.getColumnIndex(KEY_COLLECTED_BY)));
                    subrogation.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return subrogation;
    }

    /**
     * Increment the failed sync counter value for the given jobIds
     * @param jobIdList List of jobId's associated
     */
    public void updateFailedSyncCounter(List<Integer> jobIdList){
        // A null or empty list does nothing, which also avoids building an empty "IN ( )" clause.
        if(jobIdList != null && jobIdList.size() > 0){
            String jobIds = TextUtils.join(", ", jobIdList);
            // The increment runs inside SQL, so each call adds exactly one per matching row; the
            // ids [3, 7] become "IN ( 3, 7 )".
            String query = "UPDATE "+TABLE_NAME+" SET "+KEY_SYNC_FAILED_COUNTER+" = "+KEY_SYNC_FAILED_COUNTER +" + 1 "+" WHERE "+ JobDetailsSchema.KEY_JOB_ID +" IN ( "+jobIds+ " )";
            dbHelper.updateData(query);
        }
    }

    /**
     * Only the pending flag is cleared; the failure counter keeps its value until the next
     * addSubrogation with a non-null record.
     */
    public void updateAfterSync(int jobId){
        ContentValues cVValue = new ContentValues();
        cVValue.put("_isSync", 0);
        dbHelper.updateData(TABLE_NAME, cVValue, JobDetailsSchema.KEY_JOB_ID+" = "+jobId, null);
    }

    /**
     * Returns true whenever deleteData does not throw, even when no row had that job id.
     */
    public boolean deleteSubrogation(int jobID){
        try {
            String deleteArg[] = {String.valueOf(jobID)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID+" = ?", deleteArg);
            return true;
        }catch (Exception e){
            return false;
        }

    }

}
