/*
 * Stores drying standards per job, one moisture value per material type, in a table that is not
 * linked to reading rooms. Both addReadingMaterialData overloads update the row for the job and
 * material type pair, and insert when no row changed. Sync works in steps:
 * fetchReadingListIsSyncUpdate picks rows waiting for upload or marked deleted,
 * updateFailedSyncCounter counts failed attempts, and updateSyncedList clears the flags or removes
 * the rows once the server accepts them. markDelete only flags a row, which hides it from
 * fetchReadingMaterialDataList; delete removes it from the table. The constructor reads the retry
 * limit from shared preferences before any query uses it.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.DryingStandard;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReadingRoomMaterials;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ReadingMaterialStandardsJobSchema extends BaseFields {

    /*
    *       >> MATERIAL STANDARDS FOR THE PSYCHROMETRIC READING, STORED PER JOB
    *   AND NOT RELATED TO ReadingRoom TABLE.
    *
    * */

    public static String TABLE_NAME = "ReadingMaterialStandardsJob";
    public static String DROP_TABLE = ("DROP TABLE IF EXISTS " + TABLE_NAME);

    /**
     * Instance field, not static; the constructor replaces 5 with the stored preference, and
     * fetchReadingListIsSyncUpdate compares the failure counter with it.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;
    public static String KEY_MATERIAL_TYPE_ID = "MaterialTypeID";
    public static String KEY_MOISTURE_VALUE = "MoistureValue";
    /**
     * Raised by one on each updateFailedSyncCounter call and never reset anywhere in this class.
     */
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    // TABLE 'ReadingMaterialStandardsJob' USED TO STORE materialStandards. THIS TABLE IS RELATED TO JobDetails TABLE ON JOB ID.

    public static String CREATE_TABLE = (
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_isSync INTEGER DEFAULT 0, "
                    + "_isUpdated INTEGER DEFAULT 0, "
                    + "_isDeleted INTEGER DEFAULT 0, "
                    + KEY_MATERIAL_TYPE_ID + " INTEGER DEFAULT 0, "
                    + JobDetailsSchema.KEY_JOB_ID + " INTEGER DEFAULT 0, "
                    + KEY_MOISTURE_VALUE + " DOUBLE, "
                    + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
                    + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")");

    private final DatabaseHelper dbHelper;

    public ReadingMaterialStandardsJobSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);

        // The current value, 5, is passed as the fallback for the preference read.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS),
                SYNC_FAILED_MAX_TRIES, mContext);
    }

    // FUNCTION TO INSERT materialStandards LIST TO TABLE.
    public void addReadingMaterialDataList(List<DryingStandard> materialDataList, int jobWrapperID) {
        for (DryingStandard materialData : materialDataList) {
            // Each standard is written separately for the same job.
            addReadingMaterialData(materialData, jobWrapperID);
        }
    }

    // FUNCTION TO INSERT materialStandards TO TABLE.
    public void addReadingMaterialData(DryingStandard materialData, int jobWrapperID) {
        // This overload writes no flags, so an update keeps the stored flags and an insert gets 0
        // for all three.
        ContentValues values = new ContentValues();
        values.put(KEY_MATERIAL_TYPE_ID, materialData.getMaterialTypeID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobWrapperID);
        values.put(KEY_MOISTURE_VALUE, materialData.getMoistureValue());

        // UPDATE DATA
        long success = dbHelper.updateData(TABLE_NAME, values,
                JobDetailsSchema.KEY_JOB_ID + " = " + jobWrapperID
                        + " AND " + KEY_MATERIAL_TYPE_ID + " = " + materialData.getMaterialTypeID(), null);
        if (success <= 0) {
            // INSERT INTO TABLE
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // FUNCTION TO INSERT materialStandards TO TABLE.
    public void addReadingMaterialData(NewPsychroReadingRoomMaterials materialData, int jobWrapperID) {
        ContentValues values = new ContentValues();
        values.put(KEY_MATERIAL_TYPE_ID, materialData.getMaterialTypeID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobWrapperID);
        values.put(KEY_MOISTURE_VALUE, materialData.getMoistureContent());

        // Unlike the other overload, this one copies all three flags from the item, so an update
        // can also clear a stored flag.
        values.put("_isSync", materialData.isSync());
        values.put("_isUpdated", materialData.isUpdated());
        values.put("_isDeleted", materialData.isDeleted());

        // UPDATE DATA
        long success = dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobWrapperID + " AND " + KEY_MATERIAL_TYPE_ID + " = " + materialData.getMaterialTypeID(), null);
        if (success <= 0) {
            // INSERT INTO TABLE
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // FUNCTION TO FETCH materialStandards FROM TABLE. RETURNS NULL WHEN NOTHING IS FOUND OR ON ERROR.
    public List<NewMaterialStandardsList> fetchReadingMaterialDataList(int jobWrapperID) {

        List<NewMaterialStandardsList> materialStandardsList = new ArrayList<>();

        // Rows flagged deleted by markDelete are left out.
        String selectQuery = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobWrapperID + " AND _isDeleted = 0";

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    NewMaterialStandardsList materialData = new NewMaterialStandardsList();

                    materialData.setMaterialTypeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_TYPE_ID)));
                    materialData.setMoistureValue(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_MOISTURE_VALUE)));

                    materialStandardsList.add(materialData);

                } while (cursor.moveToNext());

                return materialStandardsList;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // Reached when no rows match; callers get null, not an empty list.
        return null;
    }

    // FUNCTION TO FETCH materialStandards PENDING SYNC, OPTIONALLY FILTERED BY LOCAL IDS AND SYNC FAILED COUNTER.
    public List<DryingStandard> fetchReadingListIsSyncUpdate(List<Integer> dbIDList, int registerSyncCounter, boolean sync) {

        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        // With sync true it selects rows whose _isDeleted equals isUpdateValueTrue; otherwise it
        // selects rows flagged for sync or update.
        if (sync) {
            selectQuery += " WHERE _isDeleted = " + isUpdateValueTrue;
        } else {
            selectQuery += " WHERE (_isSync = " + isSyncValueTrue + " OR _isUpdated = " + isUpdateValueTrue + ")";
        }

        // Null or empty means no ID filter; example: [4, 9] adds " AND _id IN ( 4, 9 )".
        if (dbIDList != null && !dbIDList.isEmpty()) {
            int idListSize = dbIDList.size();
            String[] dbIDs = new String[idListSize];
            for (int i = 0; i < idListSize; i++) {
                dbIDs[i] = String.valueOf(dbIDList.get(i));
            }
            String ids = TextUtils.join(", ", dbIDs);
            selectQuery += " AND _id IN ( " + ids + " )";
        }

        // 1: ONLY RECORDS BELOW THE MAX SYNC TRIES, 2: ONLY RECORDS THAT REACHED IT
        if (registerSyncCounter == 1) {
            selectQuery += " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (registerSyncCounter == 2) {
            selectQuery += " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {

                // Created only when a row exists, so no match gives null.
                List<DryingStandard> materialStandardsList = new ArrayList<>();

                do {

                    DryingStandard materialData = new DryingStandard();

                    // Local ID and job ID are carried so updateSync and delete can find the same
                    // row later.
                    materialData.setDbID(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                    materialData.setJobWrapperID(cursor.getInt(cursor.getColumnIndexOrThrow(JobDetailsSchema.KEY_JOB_ID)));
                    materialData.setMaterialTypeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_TYPE_ID)));
                    materialData.setMoistureValue(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_MOISTURE_VALUE)));
                    materialData.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SYNC_FAILED_COUNTER)));

                    materialStandardsList.add(materialData);

                } while (cursor.moveToNext());

                return materialStandardsList;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return null;
    }

    // FUNCTION TO UPDATE SYNC COUNTER FOR MATERIAL STANDARDS
    public void updateFailedSyncCounter(List<Integer> dbIDList) {

        // MAKE SURE ID LIST IS NOT NULL OR EMPTY
        if (dbIDList != null && dbIDList.size() > 0) {

            // The Integer values are joined with their string form into a comma list.
            String ids = TextUtils.join(", ", dbIDList);

            // Increments in SQL, so the current count never has to be read first.
            String updateQuery = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 ";

            // UPDATE QUERY WHERE ID IN ( ID, ID, ... )
            updateQuery += " WHERE _id IN ( " + ids + " )";

            dbHelper.updateData(updateQuery);
        }
    }

    // FUNCTION TO UPDATE SYNC FLAGS
    public void updateSyncedList(List<DryingStandard> materialData, boolean isDelete) {
        // Each standard is handled separately with the same delete choice.
        for (DryingStandard materialStandard : materialData) {
            updateSync(materialStandard, isDelete);
        }
    }

    /**
     * With isDelete, removes every row with the item's material type and job, and the prepared
     * values go unused; otherwise it clears both flags on the row with the item's _id and leaves
     * _isDeleted and the counter as they are.
     */
    public void updateSync(DryingStandard materialData, boolean isDelete) {
        ContentValues values = new ContentValues();

        values.put("_isUpdated", false);
        values.put("_isSync", false);

        if (isDelete) {
            delete(materialData.getMaterialTypeID(), materialData.getJobWrapperID());
        } else {
            dbHelper.updateData(TABLE_NAME, values, "_id = " + materialData.getDbID(), null);
        }
    }

    /**
     * Soft delete: sets _isDeleted to 1 on the job and type row; the row stays in the table until
     * delete runs.
     */
    public void markDelete(NewMaterialStandardsList materialData, int jobWrapperID) {

        ContentValues values = new ContentValues();
        values.put("_isDeleted", true);

        dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobWrapperID + " AND " + KEY_MATERIAL_TYPE_ID + " = " + materialData.getMaterialTypeID(), null);
    }

    // FUNCTION TO DELETE materialData FROM TABLE BY MATERIALTYPEID.
    public void delete(int materialTypeID, int jobWrapperID) {

        // Hard delete of all rows for this material type and job pair, whatever their flags are.
        String selectQuery = "DELETE FROM " + TABLE_NAME
                + " WHERE " + KEY_MATERIAL_TYPE_ID + " = " + materialTypeID
                + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobWrapperID;

        dbHelper.deleteData(selectQuery);
    }
}
