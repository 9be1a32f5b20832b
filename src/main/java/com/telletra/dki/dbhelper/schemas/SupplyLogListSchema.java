/*
 * Keeps a local table of supply log entries per job and moves them between SupplyList model
 * objects and rows. Entries arrive one at a time through addSupplyLog or addNewSupplyLog, which
 * update a row matched on job id plus supply log id and insert only when nothing matched, or in
 * bulk through addBatchSupplyLogs, which inserts without that lookup. fetchSupply reads a job's
 * rows back and fills each model's DbID from the row's _id. updateSyncedSupplies needs that DbID
 * to target rows. fetchSupplyCheckInRequests selects rows by the _isSync or _isUpdated flag and
 * reduces them to check-in requests. All database work goes through the one DatabaseHelper
 * obtained in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.supplies.SupplyCheckInRequest;
import com.telletra.dki.model.supplies.SupplyList;

import java.util.ArrayList;
import java.util.List;

public class SupplyLogListSchema extends BaseFields {

    /**
     * Column and table names are public static and not final, so every SQL string below is built
     * from whatever these hold when the class is loaded.
     */
    static public String TABLE_NAME = "SupplyLogList";

    static public String KEY_SUPPLY_LOG_ID = "SupplyLogID";
    static public String KEY_SUPPLY_ID = "SupplyID";
    static public String KEY_SUPPLY_LOG_JOB_TYPE_ID = "JobTypeID";
    static public String KEY_SUPPLY_LOG_CREATED_DATE = "CreatedDate";
    static public String KEY_SUPPLY_LOG_USER_ID = "UserID";
    static public String KEY_SUPPLY_LOG_CREATED_BY = "CreatedBy";
    static public String KEY_SUPPLY_LOG_DESCRIPTION = "SuDescription";
    static public String KEY_SUPPLY_LOG_CODE = "SuCode";
    static public String KEY_SUPPLY_LOG_NAME = "SuName";
    static public String KEY_SUPPLY_LOG_QUANTITY = "Quantity";
    static public String KEY_SUPPLY_LOG_DEFAULT_UOM = "DefaultUOM";
    static public String KEY_SUPPLY_LOG_CATEGORY = "SuCategory";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Besides the supply columns, each row carries an autoincrement _id plus _isSync, _isUpdated
     * and _isDeleted flags that start at 0. SupplyLogID also defaults to 0 when not supplied. The
     * job id column is a foreign key into the JobDetails table. Quantity is declared INTEGER, but
     * the readers below fetch it with getFloat.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_SUPPLY_LOG_ID + " INTEGER DEFAULT 0, "
            + KEY_SUPPLY_ID + " INTEGER, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + JobDetailsSubJobSchema.KEY_SUB_JOB_ID + " INTEGER, "
            + KEY_SUPPLY_LOG_JOB_TYPE_ID + " INTEGER, "
            + KEY_SUPPLY_LOG_CREATED_DATE + " VARCHAR, "
            + KEY_SUPPLY_LOG_USER_ID + " INTEGER, "
            + KEY_SUPPLY_LOG_CREATED_BY + " VARCHAR, "
            + KEY_SUPPLY_LOG_DESCRIPTION + " VARCHAR, "
            + KEY_SUPPLY_LOG_CODE + " VARCHAR, "
            + KEY_SUPPLY_LOG_NAME + " VARCHAR, "
            + KEY_SUPPLY_LOG_QUANTITY + " INTEGER, "
            + KEY_SUPPLY_LOG_DEFAULT_UOM + " INTEGER, "
            + KEY_SUPPLY_LOG_CATEGORY + " INTEGER, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")";

    private final DatabaseHelper dbHelper;

    /**
     * The context goes into the mContext field inherited from BaseFields, and the helper is
     * fetched once here for every later call.
     */
    public SupplyLogListSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Runs the update-or-insert of addSupplyLog once per entry, so each entry costs one update and
     * possibly one insert; an empty list writes nothing.
     */
    public void addSupplyLogs(List<SupplyList> supplyList, int jobId) {
        for (SupplyList supplyList1 : supplyList) {
            addSupplyLog(supplyList1, jobId);
        }
    }

    /**
     * The jobId argument, not any job id held by the model, decides which job the row belongs to
     * and which rows the update may match.
     */
    public void addSupplyLog(SupplyList supplyList, int jobId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_SUPPLY_LOG_ID, supplyList.getSupplyLogID());
        contentValues.put(KEY_SUPPLY_ID, supplyList.getSupplyID());
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        contentValues.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, supplyList.getSubJobID());
        contentValues.put(KEY_SUPPLY_LOG_JOB_TYPE_ID, supplyList.getJobTypeID());
        contentValues.put(KEY_SUPPLY_LOG_CREATED_DATE, supplyList.getCreatedDate());
        contentValues.put(KEY_SUPPLY_LOG_USER_ID, supplyList.getUserID());
        contentValues.put(KEY_SUPPLY_LOG_CREATED_BY, supplyList.getCreatedBy());
        contentValues.put(KEY_SUPPLY_LOG_DESCRIPTION, supplyList.getSuDescription());
        contentValues.put(KEY_SUPPLY_LOG_CODE, supplyList.getSuCode());
        contentValues.put(KEY_SUPPLY_LOG_NAME, supplyList.getSuName());
        contentValues.put(KEY_SUPPLY_LOG_QUANTITY, supplyList.getQuantity());
        contentValues.put(KEY_SUPPLY_LOG_DEFAULT_UOM, supplyList.getDefaultUOM());
        contentValues.put(KEY_SUPPLY_LOG_CATEGORY, supplyList.getSuCategory());

        // Update the existing log for this job; insert it when no row matched.
        int numberOfRowsGotEffected = (int) dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_SUPPLY_LOG_ID + " = " + supplyList.getSupplyLogID(),
                null);

        if (numberOfRowsGotEffected <= 0)
            dbHelper.insertData(TABLE_NAME, contentValues);
    }

    /**
     * Builds one ContentValues per entry with the same columns as addSupplyLog and hands them to
     * insertBatchData as a single batch for this table. There is no update lookup first, so
     * calling it twice with the same entries is not guarded against here. An empty list still
     * passes an empty batch.
     */
    public void addBatchSupplyLogs(List<SupplyList> supplyListList, int jobId) {
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);

        List<ContentValues> contentValuesList = new ArrayList<>();
        ContentValues contentValues;

        for (SupplyList supplyList : supplyListList) {
            contentValues = new ContentValues();

            contentValues.put(KEY_SUPPLY_LOG_ID, supplyList.getSupplyLogID());
            contentValues.put(KEY_SUPPLY_ID, supplyList.getSupplyID());
            contentValues.put(JobDetailsSchema.KEY_JOB_ID, jobId);
            contentValues.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, supplyList.getSubJobID());
            contentValues.put(KEY_SUPPLY_LOG_JOB_TYPE_ID, supplyList.getJobTypeID());
            contentValues.put(KEY_SUPPLY_LOG_CREATED_DATE, supplyList.getCreatedDate());
            contentValues.put(KEY_SUPPLY_LOG_USER_ID, supplyList.getUserID());
            contentValues.put(KEY_SUPPLY_LOG_CREATED_BY, supplyList.getCreatedBy());
            contentValues.put(KEY_SUPPLY_LOG_DESCRIPTION, supplyList.getSuDescription());
            contentValues.put(KEY_SUPPLY_LOG_CODE, supplyList.getSuCode());
            contentValues.put(KEY_SUPPLY_LOG_NAME, supplyList.getSuName());
            contentValues.put(KEY_SUPPLY_LOG_QUANTITY, supplyList.getQuantity());
            contentValues.put(KEY_SUPPLY_LOG_DEFAULT_UOM, supplyList.getDefaultUOM());
            contentValues.put(KEY_SUPPLY_LOG_CATEGORY, supplyList.getSuCategory());

            contentValuesList.add(contentValues);
        }

        batchContentValue.setContentValuesList(contentValuesList);

        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Returns the rows whose job id column equals jobId as SupplyList objects. A null cursor or no
     * matching rows gives an empty list, never null.
     */
    public List<SupplyList> fetchSupply(int jobId) {
        List<SupplyList> supplyList = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobId);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SupplyList supplyList1 = new SupplyList();
                        // The flag columns are stored as integers, and any nonzero value becomes
                        // true. _id is copied into DbID, which updateSyncedSupplies later uses as
                        // the row key.
                        supplyList1.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        supplyList1.setSupplyLogID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LOG_ID)));
                        supplyList1.setSupplyID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_ID)));
                        supplyList1.setJobTypeID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LOG_JOB_TYPE_ID)));
                        supplyList1.setCreatedDate(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LOG_CREATED_DATE)));
                        supplyList1.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LOG_USER_ID)));
                        supplyList1.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LOG_CREATED_BY)));
                        supplyList1.setSuDescription(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LOG_DESCRIPTION)));
                        supplyList1.setSuCode(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LOG_CODE)));
                        supplyList1.setSuName(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LOG_NAME)));
                        // The column is INTEGER but is read as a float, so a stored 3 comes back
                        // as 3.0.
                        supplyList1.setQuantity(cursor.getFloat(cursor.getColumnIndex(KEY_SUPPLY_LOG_QUANTITY)));
                        supplyList1.setDefaultUOM(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LOG_DEFAULT_UOM)));
                        supplyList1.setSuCategory(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LOG_CATEGORY)));
                        supplyList1.setSubJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSubJobSchema.KEY_SUB_JOB_ID)));
                        supplyList1.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                        supplyList1.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) != 0);
                        supplyList1.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) != 0);
                        supplyList1.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) != 0);
                        supplyList.add(supplyList1);
                    } while (cursor.moveToNext());
                }

            } finally {
                // The finally closes the cursor even when a getter throws, for example when a
                // column name is missing and getColumnIndex returns -1.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return supplyList;
    }


    /**
     * Same update-or-insert as addSupplyLog, but the written values also set _isSync to 1. Both a
     * matched row and a new row carry the flag, which is what the _isSync pass of
     * fetchSupplyCheckInRequests filters on.
     */
    public void addNewSupplyLog(SupplyList supplyList, int jobId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_isSync", 1);

        contentValues.put(KEY_SUPPLY_LOG_ID, supplyList.getSupplyLogID());
        contentValues.put(KEY_SUPPLY_ID, supplyList.getSupplyID());
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        contentValues.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, supplyList.getSubJobID());
        contentValues.put(KEY_SUPPLY_LOG_JOB_TYPE_ID, supplyList.getJobTypeID());
        contentValues.put(KEY_SUPPLY_LOG_CREATED_DATE, supplyList.getCreatedDate());
        contentValues.put(KEY_SUPPLY_LOG_USER_ID, supplyList.getUserID());
        contentValues.put(KEY_SUPPLY_LOG_CREATED_BY, supplyList.getCreatedBy());
        contentValues.put(KEY_SUPPLY_LOG_DESCRIPTION, supplyList.getSuDescription());
        contentValues.put(KEY_SUPPLY_LOG_CODE, supplyList.getSuCode());
        contentValues.put(KEY_SUPPLY_LOG_NAME, supplyList.getSuName());
        contentValues.put(KEY_SUPPLY_LOG_QUANTITY, supplyList.getQuantity());
        contentValues.put(KEY_SUPPLY_LOG_DEFAULT_UOM, supplyList.getDefaultUOM());
        contentValues.put(KEY_SUPPLY_LOG_CATEGORY, supplyList.getSuCategory());

        int numberOfRowsGotEffected = (int) dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_SUPPLY_LOG_ID + " = " + supplyList.getSupplyLogID(),
                null);

        if (numberOfRowsGotEffected <= 0)
            dbHelper.insertData(TABLE_NAME, contentValues);
    }

    /**
     * With isSync true the filter is _isSync against isSyncValueTrue. With isSync false it is
     * _isUpdated against isUpdateValueTrue. Either way every matching row in the table is
     * returned, across all jobs.
     */
    public List<SupplyCheckInRequest> fetchSupplyCheckInRequests(boolean isSync) {
        List<SupplyCheckInRequest> supplyCheckInRequestList = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, isSync ? "_isSync" : "_isUpdated", isSync ? isSyncValueTrue : isUpdateValueTrue);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SupplyCheckInRequest supplyCheckInRequest = new SupplyCheckInRequest();
                        supplyCheckInRequest.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        // The float is cast to int, which truncates toward zero: a stored 2.7
                        // becomes 2.
                        supplyCheckInRequest.setQuantity((int) cursor.getFloat(cursor.getColumnIndex(KEY_SUPPLY_LOG_QUANTITY)));
                        supplyCheckInRequest.setSubJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSubJobSchema.KEY_SUB_JOB_ID)));
                        supplyCheckInRequest.setSupplyID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_ID)));
                        // The row's _id travels with the request so the caller can find the local
                        // row again after sending it.
                        supplyCheckInRequest.setDBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        supplyCheckInRequestList.add(supplyCheckInRequest);
                    } while (cursor.moveToNext());
                }

            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return supplyCheckInRequestList;
    }

    /**
     * Each entry must carry the DbID read by fetchSupply, since that alone selects the row to
     * overwrite. A DbID matching no row changes nothing.
     */
    public void updateSyncedSupplies(List<SupplyList> supplyListList) {
        for (SupplyList supplyList :
                supplyListList) {
            updateSyncedSupply(supplyList, supplyList.getDbID());
        }
    }

    /**
     * Clears both _isUpdated and _isSync and rewrites every supply column on the row whose _id is
     * dbID. The job id comes from the model's own JobID here, unlike the add methods, which take
     * it as an argument.
     */
    private void updateSyncedSupply(SupplyList supplyList, int dbID) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("_isUpdated", false);
        contentValues.put("_isSync", 0);
        contentValues.put(KEY_SUPPLY_LOG_ID, supplyList.getSupplyLogID());
        contentValues.put(KEY_SUPPLY_ID, supplyList.getSupplyID());
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, supplyList.getJobID());
        contentValues.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, supplyList.getSubJobID());
        contentValues.put(KEY_SUPPLY_LOG_JOB_TYPE_ID, supplyList.getJobTypeID());
        contentValues.put(KEY_SUPPLY_LOG_CREATED_DATE, supplyList.getCreatedDate());
        contentValues.put(KEY_SUPPLY_LOG_USER_ID, supplyList.getUserID());
        contentValues.put(KEY_SUPPLY_LOG_CREATED_BY, supplyList.getCreatedBy());
        contentValues.put(KEY_SUPPLY_LOG_DESCRIPTION, supplyList.getSuDescription());
        contentValues.put(KEY_SUPPLY_LOG_CODE, supplyList.getSuCode());
        contentValues.put(KEY_SUPPLY_LOG_NAME, supplyList.getSuName());
        contentValues.put(KEY_SUPPLY_LOG_QUANTITY, supplyList.getQuantity());
        contentValues.put(KEY_SUPPLY_LOG_DEFAULT_UOM, supplyList.getDefaultUOM());
        contentValues.put(KEY_SUPPLY_LOG_CATEGORY, supplyList.getSuCategory());

        dbHelper.updateData(TABLE_NAME, contentValues, "_id = " + dbID, null);
    }

    /**
     * Removes every supply log of the job through a bound argument. It returns true whenever
     * deleteData does not throw, even if no row matched. It returns false only when an exception
     * is caught.
     */
    public boolean deleteAllSupplyLogs(int jobId) {
        try {
            String whereClause = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = new String[]{String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
