/*
 * Keeps one cause-of-loss record per job in a local table and tracks whether it still has to be
 * synced. addCauseOfLoss writes a job's row, fetchCauseOfLoss reads it back, and
 * fetchNotSyncedCauseOfLoss selects rows still flagged for sync, filtered by their failure
 * counter. updateFailedSyncCounter raises that counter after failed attempts, and updateAfterSync
 * clears the sync flag. The retry limit is read from preferences in the constructor, so every
 * counter filter built later uses that value.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.List;

public class CauseOfLossSchema extends BaseFields {

    /**
     * Obtained once from DatabaseHelper.getInstance; every query and write in this class goes
     * through it.
     */
    private final DatabaseHelper dbHelper;

    // Default number of sync attempts, overridden from preferences
    public int SYNC_FAILED_MAX_TRIES = 5;

    //Table name
    public static String TABLE_NAME = "CauseOfLoss";

    //Keys
    public static String KEY_LOSS_TYPE = "LossType";
    public static String KEY_CAUSE_OF_LOSS = "CauseOfLoss";
    public static String KEY_DAMAGE_RESTO_CAT = "DamageRestoCat";
    public static String KEY_DAMAGE_RESTO_CLASS = "DamageRestoClass";
    public static String KEY_SMOKE_ODOR = "SmokeOdor";
    public static String KEY_LOSS_DESCRIPTION = "LossDescription";
    /**
     * Set to 0 on each save, raised by one per failed sync, and compared against
     * SYNC_FAILED_MAX_TRIES.
     */
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    //DROP AND CREATE TABLE STATEMENTS
    public static String DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Nothing here makes the job id unique, so one row per job is kept only by the
     * update-then-insert in addCauseOfLoss.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_isSync INTEGER DEFAULT 0, "
                    + "_isUpdated INTEGER DEFAULT 0, "
                    + "_isDeleted INTEGER DEFAULT 0, "

                    + JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "

                    + KEY_LOSS_TYPE + " INTEGER, "
                    + KEY_CAUSE_OF_LOSS + " VARCHAR, "
                    + KEY_DAMAGE_RESTO_CAT + " INTEGER, "
                    + KEY_DAMAGE_RESTO_CLASS + " INTEGER, "
                    + KEY_SMOKE_ODOR + " INTEGER, "
                    + KEY_LOSS_DESCRIPTION + " VARCHAR, "
                    + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "

                    + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
                    + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    //CONSTRUCTOR
    public CauseOfLossSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // Field initializers run before the constructor body, so the 5 above is the fallback
        // passed in when the preference has no stored value.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(
                mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS),
                SYNC_FAILED_MAX_TRIES,
                mContext);
    }

    public void addCauseOfLoss(CauseOfLoss model, int jobId, int isSync) {
        ContentValues values = new ContentValues();
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_LOSS_TYPE, model.getLossType());
        values.put(KEY_CAUSE_OF_LOSS, model.getCauseOfLoss());
        values.put(KEY_DAMAGE_RESTO_CAT, model.getDamageRestoCat());
        values.put(KEY_DAMAGE_RESTO_CLASS, model.getDamageRestoClass());
        values.put(KEY_SMOKE_ODOR, model.getSmokeOdor());
        values.put(KEY_LOSS_DESCRIPTION, model.getLossDescription());
        values.put(KEY_SYNC_FAILED_COUNTER,0);
        values.put("_isSync", isSync);

        // Tries an update first and inserts only when no row changed. For example, the first save
        // for job 12 updates 0 rows and inserts; a later save overwrites that row. Each save also
        // resets the failure counter to 0.
        if ((int) dbHelper.updateData(TABLE_NAME, values,
                JobDetailsSchema.KEY_JOB_ID + " = " + jobId, null) <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Returns null when no row exists for the job; if several match, only the first is read.
     */
    public CauseOfLoss fetchCauseOfLoss(int jobId) {
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobId);
        Cursor data = dbHelper.fetchData(selectQuery);
        CauseOfLoss temp = null;
        try {
            if (data != null) {

                if (data.moveToFirst()) {
                    temp = new CauseOfLoss();
                    temp.setLossType(data.getInt(data.getColumnIndex(KEY_LOSS_TYPE)));
                    temp.setCauseOfLoss(data.getString(data.getColumnIndex(KEY_CAUSE_OF_LOSS)));
                    temp.setLossDescription(data.getString(data.getColumnIndex(KEY_LOSS_DESCRIPTION)));
                    // A NULL or negative stored value becomes null, so -1 reads as null while 0
                    // stays 0; the class column below uses the same rule.
                    if (!data.isNull(data.getColumnIndex(KEY_DAMAGE_RESTO_CAT))
                            && data.getInt(data.getColumnIndex(KEY_DAMAGE_RESTO_CAT)) > -1) {
                        temp.setDamageRestoCat(data.getInt(data.getColumnIndex(KEY_DAMAGE_RESTO_CAT)));
                    } else {
                        temp.setDamageRestoCat(null);
                    }

                    if (!data.isNull(data.getColumnIndex(KEY_DAMAGE_RESTO_CLASS))
                            && data.getInt(data.getColumnIndex(KEY_DAMAGE_RESTO_CLASS)) > -1) {
                        temp.setDamageRestoClass(data.getInt(data.getColumnIndex(KEY_DAMAGE_RESTO_CLASS)));
                    } else {
                        temp.setDamageRestoClass(null);
                    }

                    // Same rule as the category fields, split so the NULL check happens before
                    // getInt is called.
                    if (data.isNull(data.getColumnIndex(KEY_SMOKE_ODOR))) {
                        temp.setSmokeOdor(null);
                    } else if (data.getInt(data.getColumnIndex(KEY_SMOKE_ODOR)) > -1) {
                        temp.setSmokeOdor(data.getInt(data.getColumnIndex(KEY_SMOKE_ODOR)));
                    } else {
                        temp.setSmokeOdor(null);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a column lookup throws.
            if (data != null && !data.isClosed()) {
                data.close();
            }
        }
        return temp;
    }

    /**
     * Mode 1 keeps only rows whose counter is below the limit, mode 2 only rows at or above it,
     * and any other value applies no counter filter. With a limit of 5, a counter of 4 matches
     * mode 1 and a counter of 5 matches mode 2.
     */
    public CauseOfLoss fetchNotSyncedCauseOfLoss(int jobId, int IsMaxFailedCounterCheckRequired) {
        CauseOfLoss temp = null;
        String query =
                "SELECT * FROM " + TABLE_NAME
                        + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId
                        + " AND _isSync = " + isSyncValueTrue;
        if(IsMaxFailedCounterCheckRequired == 1) {
            query += " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if(IsMaxFailedCounterCheckRequired == 2){
            query += " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }
        Cursor data = dbHelper.fetchData(query);

        try {
            if (data != null) {
                if (data.moveToFirst()) {
                    temp = new CauseOfLoss();
                    temp.setLossType(data.getInt(data.getColumnIndex(KEY_LOSS_TYPE)));
                    temp.setCauseOfLoss(data.getString(data.getColumnIndex(KEY_CAUSE_OF_LOSS)));
                    // Unlike fetchCauseOfLoss, these values are passed on as getInt returns them,
                    // with no mapping of NULL or negative values to null.
                    temp.setDamageRestoCat(data.getInt(data.getColumnIndex(KEY_DAMAGE_RESTO_CAT)));
                    temp.setDamageRestoClass(data.getInt(data.getColumnIndex(KEY_DAMAGE_RESTO_CLASS)));
                    temp.setSmokeOdor(data.getInt(data.getColumnIndex(KEY_SMOKE_ODOR)));
                    temp.setLossDescription(data.getString(data.getColumnIndex(KEY_LOSS_DESCRIPTION)));
                    // The counter is read here so callers can see how many sync attempts have
                    // failed.
                    temp.setSyncFailedCounter(data.getInt(data.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));

                }
            }
        } finally {
            if (data != null && !data.isClosed()) {
                data.close();
            }
        }
        return temp;
    }

    public void updateFailedSyncCounter(List<Integer> jobIdList) {
        if(jobIdList !=null && jobIdList.size() > 0) {
            // Builds a single statement for all the ids. For example, [3, 7] becomes "3, 7",
            // giving IN ( 3, 7 ), and the counter of each matching row rises by one. A null or
            // empty list runs nothing.
            String jobId = TextUtils.join(", ", jobIdList);
            String query =
                    "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                            + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " IN ( " + jobId + " )";
            dbHelper.updateData(query);
        }
    }

    public void updateAfterSync(int jobId) {
        //Update the sync column after sync is successful
        ContentValues values = new ContentValues();
        // Only the sync flag is changed; the failure counter keeps whatever value it had.
        values.put("_isSync", 0);
        // Applies to every row with this job id.
        dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId, null);
    }

    public boolean deleteCauseOfLoss(int jobDetailId) {
        try {
            String whereClause = JobDetailsSchema.KEY_JOB_ID + " = ?";
            // The job id is bound as a query argument instead of being concatenated into the
            // clause.
            String[] params = {String.valueOf(jobDetailId)};
            dbHelper.deleteData(TABLE_NAME, whereClause, params);
            // True means only that deleteData did not throw, not that a row was actually removed.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


}
