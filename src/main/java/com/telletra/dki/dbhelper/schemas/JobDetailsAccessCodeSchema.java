/*
 * Keeps a job's access codes in a local SQLite table and reads them back. Rows are written one at
 * a time by update-then-insert methods keyed on job id plus access code id, or handed over as a
 * list through the batch path. addNewAccessCode writes _isSync as 1 and updateSyncedAccessNote
 * writes it as 0. fetchAccessCodesBySyncedJob selects rows by the _isSync or _isUpdated column.
 * Every read and write goes through the DatabaseHelper taken in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.acessCode.AccessCode;

import java.util.ArrayList;
import java.util.List;

/**
 * mContext, selectAllWhere and the isSyncValueTrue/isUpdateValueTrue values used below are not
 * declared here, so they come from BaseFields.
 */
public class JobDetailsAccessCodeSchema extends BaseFields {

    // Table Name
    public static String TABLE_NAME = "JobDetailsAccessCode";

    // Fields
    public static String KEY_ACCESS_CODE_ID = "AccessCodeId";
    public static String KEY_ACCESS_CODE_KEY = "ACKey";
    public static String KEY_ACCESS_CODE_VALUE = "ACValue";

    // DROP Table Query
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    // CREATE Table Query
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_ACCESS_CODE_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_ACCESS_CODE_VALUE + " VARCHAR, "
            + KEY_ACCESS_CODE_KEY + " VARCHAR,  FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ") )";

    /**
     * Set once in the constructor and used by every method, so all table access in this class
     * shares this one helper.
     */
    private final DatabaseHelper dbHelper;

    public JobDetailsAccessCodeSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    // Insert All Access Codes By Job
    public void addAccessCodes(List<AccessCode> _list, int jobID) {
        // Each element gets its own update-or-insert, so an empty list writes nothing and a code
        // already stored for the job is overwritten in place.
        for (AccessCode _obj : _list) {
            addAccessCode(_obj, jobID);
        }
    }

    // Insert Access Code By Job
    public void addAccessCode(AccessCode _obj, int jobID) {

        ContentValues values = new ContentValues();
        values.put(KEY_ACCESS_CODE_ID, _obj.getAccessCodeID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_ACCESS_CODE_VALUE, _obj.getACValue());
        values.put(KEY_ACCESS_CODE_KEY, _obj.getACKey());

        // The row is matched on the pair (job id, access code id). For example, job 5 and code 3
        // touch only the row with JobId 5 and AccessCodeId 3.
        int rowCount = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_ACCESS_CODE_ID + " = " + _obj.getAccessCodeID(), null);
        // A count of zero or less means no row matched, so the values become a new row and _isSync
        // keeps its column default of 0.
        if (rowCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // Insert Batch Access Codes By Job
    public void addBatchAccessCodes(List<AccessCode> _list, int jobID) {

        // Unlike addAccessCode, nothing here looks for existing rows: every list element becomes
        // one ContentValues passed to insertBatchData in a single call.
        BatchContentValue values = new BatchContentValue();
        values.setTableName(TABLE_NAME);

        List<ContentValues> contentValues = new ArrayList<>();
        for (AccessCode obj : _list) {
            ContentValues value = new ContentValues();
            value.put(KEY_ACCESS_CODE_ID, obj.getAccessCodeID());
            value.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            value.put(KEY_ACCESS_CODE_VALUE, obj.getACValue());
            value.put(KEY_ACCESS_CODE_KEY, obj.getACKey());
            contentValues.add(value);
        }
        values.setContentValuesList(contentValues);
        dbHelper.insertBatchData(values);
    }

    // Fetch Access Codes By Job Id
    public List<AccessCode> fetchAccessCodesByJob(int jobID) {
        List<AccessCode> resultList = new ArrayList<AccessCode>();
        String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        // The query selects every column of the rows whose job id equals jobID, so the
        // getColumnIndex lookups below find all four fields.
        Cursor cursor = dbHelper.fetchData(query);
        if (cursor != null) {
            try {
                // moveToFirst is false for an empty result, so a job with no codes yields an empty
                // list rather than null.
                if (cursor.moveToFirst()) {
                    do {
                        AccessCode obj = new AccessCode();
                        // The dBId is left unset here, so objects from this method cannot be
                        // passed on to updateSyncedAccessCodes with a meaningful row id.
                        obj.setAccessCodeID(cursor.getInt(cursor.getColumnIndex(KEY_ACCESS_CODE_ID)));
                        obj.setACKey(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_CODE_KEY)));
                        obj.setACValue(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_CODE_VALUE)));
                        obj.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        resultList.add(obj);
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when a column read throws, and the
                // later isClosed check stops it being closed twice.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return resultList;
    }

    // Insert New Access Code By Job
    public void addNewAccessCode(AccessCode _obj, int jobID) {

        ContentValues values = new ContentValues();
        // Marks the row as pending sync, so a later fetchAccessCodesBySyncedJob(true) can pick it
        // up.
        values.put("_isSync", 1);
        values.put(KEY_ACCESS_CODE_ID, _obj.getAccessCodeID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_ACCESS_CODE_VALUE, _obj.getACValue());
        values.put(KEY_ACCESS_CODE_KEY, _obj.getACKey());

        // Same (job id, access code id) match as addAccessCode. An existing row therefore gets its
        // flag raised instead of being duplicated.
        int rowCount = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_ACCESS_CODE_ID + " = " + _obj.getAccessCodeID(), null);
        if (rowCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // Fetch Synced/Update Access Code Job Wise
    public List<AccessCode> fetchAccessCodesBySyncedJob(boolean isSynced) {
        List<AccessCode> resultList = new ArrayList<AccessCode>();
        String query;
        // true filters on the _isSync column and false on the _isUpdated column, each compared
        // with the matching value from BaseFields.
        if (isSynced)
            query = selectAllWhere(TABLE_NAME, "_isSync", isSyncValueTrue);
        else
            query = selectAllWhere(TABLE_NAME, "_isUpdated", isUpdateValueTrue);

        Cursor cursor = dbHelper.fetchData(query);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        AccessCode obj = new AccessCode();
                        obj.setAccessCodeID(cursor.getInt(cursor.getColumnIndex(KEY_ACCESS_CODE_ID)));
                        obj.setACKey(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_CODE_KEY)));
                        obj.setACValue(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_CODE_VALUE)));
                        obj.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        // The local _id is copied into dBId so a caller can hand these objects
                        // back to updateSyncedAccessCodes.
                        obj.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        resultList.add(obj);
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return resultList;
    }

    // update Synced All Codes By Job
    public void updateSyncedAccessCodes(List<AccessCode> _list, int jobId) {
        for (AccessCode _obj : _list) {
            // Each code's dBId is passed as the third argument, and each code is handled by its
            // own update-or-insert.
            updateSyncedAccessNote(_obj, jobId, _obj.getdBId());
        }
    }

    public void updateSyncedAccessNote(AccessCode _obj, int jobID, int accessCodeID) {

        ContentValues values = new ContentValues();
        // Writing 0 clears the pending-sync flag that addNewAccessCode set.
        values.put("_isSync", 0);
        values.put(KEY_ACCESS_CODE_ID, _obj.getAccessCodeID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_ACCESS_CODE_VALUE, _obj.getACValue());
        values.put(KEY_ACCESS_CODE_KEY, _obj.getACKey());

        // The row is found by job id and access code id, the same pair used by the insert methods.
        int rowCount = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_ACCESS_CODE_ID + " = " + _obj.getAccessCodeID(), null);
        if (rowCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // Delete All Access Codes By Job
    public boolean deleteAllAccessCodes(int jobID) {

        boolean isDeleted = false;

        try {

            String[] whereArgs = new String[]{String.valueOf(jobID)};

            // The job id is bound as an argument rather than joined into the SQL text. Every code
            // row for that job is removed.
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);

            isDeleted = true;

        } catch (Exception e) {
            // Any exception from the helper is turned into a false result, so callers see a flag
            // rather than the exception.
            isDeleted = false;
        }

        return isDeleted;
    }
}
