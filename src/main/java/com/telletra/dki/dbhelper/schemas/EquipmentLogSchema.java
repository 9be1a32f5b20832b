/*
 * Stores equipment check-in and check-out records per job in a local SQLite table and tracks which
 * rows still have to be sent to a server. Write methods turn an EquipmentList into ContentValues
 * and first try an UPDATE keyed either on the local _id or on the server log id, scoped to the
 * job, and the add methods fall back to an INSERT in some of those cases. Read methods build SQL
 * text and hand it to fetchEquipmentList, which maps each cursor row back to an EquipmentList. The
 * sync path pairs fetchReadingListIsSync, which shapes selected rows into EquipmentRequestBatch
 * objects, with updateFailedSyncCounter, which counts failed attempts against a retry limit read
 * in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.equipment.EquipmentRequestBatch;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class EquipmentLogSchema extends BaseFields {

    public static String TABLE_NAME = "EquipmentLog";

    public static String EQUIPMENT_LOG_ID = "EquipmentLogID";
    public static String KEY_EQUIPMENT_LOG_SUB_JOB_ID = "SubJobID";
    public static String KEY_EQUIPMENT_LOG_ROOM_ID = "RoomID";
    public static String KEY_EQUIPMENT_LOG_ROOM_DB_ID = "RoomDBID";
    public static String KEY_EQUIPMENT_LOG_CHECK_IN_DATE = "CheckInDate";
    public static String KEY_EQUIPMENT_LOG_CHECK_OUT_DATE = "CheckOutDate";
    public static String KEY_EQUIPMENT_LOG_USER_ID = "UserID";
    public static String KEY_EQUIPMENT_LOG_CREATED_BY = "CreatedBy";
    public static String KEY_EQUIPMENT_LOG_NAME = "EqName";
    public static String KEY_EQUIPMENT_LOG_DESCRIPTION = "EqDescription";
    public static String KEY_EQUIPMENT_LOG_CODE = "EqCode";
    public static String KEY_EQUIPMENT_LOG_CATEGORY = "EqCategory";
    public static String KEY_EQUIPMENT_LOG_JOB_TYPE = "JobType";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    /**
     * Retry limit for sync attempts. It starts at 5 and is replaced in the constructor by the
     * stored preference, so each instance compares against the value read when it was built.
     */
    public int SYNC_FAILED_MAX_TRIES = 5  ;

    /**
     * SyncFailedCounter and EquipmentLogID default to 0. Neither add method puts the counter, so
     * inserted rows start at 0 and updates keep the current count.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, " +
            EQUIPMENT_LOG_ID + " INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            EquipmentListSchema.KEY_EQUIPMENT_ID + " INTEGER, " +
            KEY_EQUIPMENT_LOG_SUB_JOB_ID + " INTEGER, " +
            KEY_EQUIPMENT_LOG_ROOM_ID + " INTEGER, " +
            KEY_EQUIPMENT_LOG_ROOM_DB_ID + " INTEGER, " +
            KEY_EQUIPMENT_LOG_CHECK_IN_DATE + " VARCHAR, " +
            KEY_EQUIPMENT_LOG_CHECK_OUT_DATE + " VARCHAR, " +
            KEY_EQUIPMENT_LOG_USER_ID + " INTEGER, " +
            KEY_EQUIPMENT_LOG_CREATED_BY + " VARCHAR, " +
            KEY_EQUIPMENT_LOG_NAME + " VARCHAR, " +
            KEY_EQUIPMENT_LOG_DESCRIPTION + " VARCHAR, " +
            KEY_EQUIPMENT_LOG_CODE + " VARCHAR, " +
            KEY_EQUIPMENT_LOG_CATEGORY + " INTEGER, " +
            KEY_EQUIPMENT_LOG_JOB_TYPE + " INTEGER, " +

            KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, " +

            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID +
            ") REFERENCES " + JobDetailsSchema.TABLE_NAME
            + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private final DatabaseHelper dbHelper;

    public EquipmentLogSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // The current value 5 is passed as the default, so it stays in force when the preference
        // has never been stored.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /**
     * Each item goes through addEquipmentLog's update-or-insert rules one at a time, and the row
     * ids it returns are discarded. An empty list writes nothing.
     */
    public void addEquipmentLogs(List<EquipmentList> equipmentLogList, int jobId) {

        for (EquipmentList equipmentLog : equipmentLogList){
            addEquipmentLog(equipmentLog, jobId);
        }

    }

    /**
     * Returns the local row id only when it came from dBId or from a fresh insert. When the match
     * by log id succeeds, the non-positive dBId is returned instead. The room DB id is not written
     * here.
     */
    public int addEquipmentLog(EquipmentList equipmentLog, int jobId) {

        int updateLogId = equipmentLog.getdBId();

        ContentValues cv = new ContentValues();
        cv.put(_isSync, 0);
        cv.put(EQUIPMENT_LOG_ID, equipmentLog.getEquipmentLogID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(EquipmentListSchema.KEY_EQUIPMENT_ID, equipmentLog.getEquipmentID());
        cv.put(KEY_EQUIPMENT_LOG_SUB_JOB_ID, equipmentLog.getSubJobID());
        cv.put(KEY_EQUIPMENT_LOG_ROOM_ID, equipmentLog.getRoomID());
        cv.put(KEY_EQUIPMENT_LOG_CHECK_IN_DATE, equipmentLog.getCheckInDate());
        cv.put(KEY_EQUIPMENT_LOG_CHECK_OUT_DATE, equipmentLog.getCheckOutDate());
        cv.put(KEY_EQUIPMENT_LOG_USER_ID, equipmentLog.getUserID());
        cv.put(KEY_EQUIPMENT_LOG_CREATED_BY, equipmentLog.getCreatedBy());
        cv.put(KEY_EQUIPMENT_LOG_NAME, equipmentLog.getEqName());
        cv.put(KEY_EQUIPMENT_LOG_DESCRIPTION, equipmentLog.getEqDescription());
        cv.put(KEY_EQUIPMENT_LOG_CODE, equipmentLog.getEqCode());
        cv.put(KEY_EQUIPMENT_LOG_CATEGORY, equipmentLog.getEqCategory());
        cv.put(KEY_EQUIPMENT_LOG_JOB_TYPE, equipmentLog.getJobType());

        // With a positive dBId the row is only updated, never inserted, and dBId is returned
        // whatever the update matched.
        if (updateLogId > 0) {
            dbHelper.updateData(TABLE_NAME, cv, "_id = " + equipmentLog.getdBId() + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId,null);
        } else if ((int) dbHelper.updateData(TABLE_NAME, cv, EQUIPMENT_LOG_ID + " = " + equipmentLog.getEquipmentLogID() + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId,null) <= 0) {
            updateLogId = (int) dbHelper.insertData(TABLE_NAME, cv);
        }

        return updateLogId;
    }

    /**
     * The job-filtered query comes from selectAllWhere, and every returned row is mapped by
     * fetchEquipmentList, including _id and the sync counter.
     */
    public List<EquipmentList> fetchEquipment(int recentJobID) {

        String sql_query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID,  recentJobID);
        List<EquipmentList> equipmentLog = new ArrayList<>();
        return fetchEquipmentList(sql_query);
    }


    /**
     * Unlike fetchEquipmentList, this mapping does not read _id, the job id or the sync counter,
     * so the returned items carry none of those values.
     */
    public List<EquipmentList> fetchUniqueEquipmentByEqCategory(int jobId, int eqCategory) {
        List<EquipmentList> equipmentLogList = new ArrayList<>();
        // Only rows with a positive equipment id are read, so rows whose equipment id is 0 or
        // negative never appear in the result.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " +
                KEY_EQUIPMENT_LOG_CATEGORY + " = " + eqCategory + " AND " +
                EquipmentListSchema.KEY_EQUIPMENT_ID + " > 0" ;
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EquipmentList equipmentLog = new EquipmentList();
                    equipmentLog.setEquipmentLogID(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_LOG_ID)));
                    equipmentLog.setEquipmenID(cursor.getInt(cursor.getColumnIndex(EquipmentListSchema.KEY_EQUIPMENT_ID)));
                    equipmentLog.setEquipmentID(cursor.getInt(cursor.getColumnIndex(EquipmentListSchema.KEY_EQUIPMENT_ID)));
                    equipmentLog.setSubJobID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_SUB_JOB_ID)));
                    equipmentLog.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_ROOM_ID)));
                    equipmentLog.setRoomDBID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_ROOM_DB_ID)));
                    equipmentLog.setCheckInDate(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CHECK_IN_DATE)));
                    equipmentLog.setCheckOutDate(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CHECK_OUT_DATE)));
                    equipmentLog.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_USER_ID)));
                    equipmentLog.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CREATED_BY)));
                    equipmentLog.setEqName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_NAME)));
                    equipmentLog.setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_NAME)));
                    equipmentLog.setEqDescription(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_DESCRIPTION)));
                    equipmentLog.setEqCode(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CODE)));
                    equipmentLog.setEqCategory(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CATEGORY)));
                    equipmentLog.setJobType(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_JOB_TYPE)));

                    // Keeps only the first row seen for each equipment id, in cursor order. For
                    // rows with equipment ids 4, 9 and 4, two items are returned, and the second
                    // row for 4 is dropped. Each row is checked against the whole list, so the
                    // cost grows with the square of the row count.
                    boolean isIdAvailable = false;
                    for(EquipmentList equipment : equipmentLogList){
                        if(equipment.getEquipmentID() == equipmentLog.getEquipmentID()){
                            isIdAvailable = true;
                        }
                    }

                    if(!isIdAvailable){
                        equipmentLogList.add(equipmentLog);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return equipmentLogList;
    }


    /**
     * The query must return every column read below, such as a SELECT * on this table. A null or
     * empty cursor yields an empty list.
     */
    public List<EquipmentList> fetchEquipmentList(String selectQuery) {

        List<EquipmentList> equipmentLogList = new ArrayList<>();

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EquipmentList equipmentLog = new EquipmentList();

                    // dBId is filled from the local _id so callers can pass the item back to the
                    // write methods and update the same row.
                    equipmentLog.setdBId(cursor.getInt(cursor.getColumnIndex(_id)));
                    equipmentLog.setEquipmentLogID(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_LOG_ID)));
                    equipmentLog.setEquipmenID(cursor.getInt(cursor.getColumnIndex(EquipmentListSchema.KEY_EQUIPMENT_ID)));
                    equipmentLog.setEquipmentID(cursor.getInt(cursor.getColumnIndex(EquipmentListSchema.KEY_EQUIPMENT_ID)));
                    equipmentLog.setSubJobID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_SUB_JOB_ID)));
                    equipmentLog.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_ROOM_ID)));
                    equipmentLog.setRoomDBID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_ROOM_DB_ID)));
                    equipmentLog.setCheckInDate(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CHECK_IN_DATE)));
                    equipmentLog.setCheckOutDate(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CHECK_OUT_DATE)));
                    equipmentLog.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_USER_ID)));
                    equipmentLog.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CREATED_BY)));
                    equipmentLog.setEqName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_NAME)));
                    equipmentLog.setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_NAME)));
                    equipmentLog.setEqDescription(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_DESCRIPTION)));
                    equipmentLog.setEqCode(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CODE)));
                    equipmentLog.setEqCategory(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_CATEGORY)));
                    equipmentLog.setJobType(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOG_JOB_TYPE)));
                    equipmentLog.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    equipmentLog.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));
                    equipmentLogList.add(equipmentLog);
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs in finally, so the cursor is closed even when a column read throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return equipmentLogList;
    }

    /**
     * Rows are first limited by the sync flag, then optionally by local ids, then by the retry
     * counter, before being turned into batch objects.
     */
    public List<EquipmentRequestBatch> fetchReadingListIsSync(List<Integer> readingSyncDbIdList, int filter) {

        String query = "SELECT * FROM " + TABLE_NAME;
        // The flag value compared here is isSyncValueTrue, so only rows carrying that value are
        // returned.
        query = query + " WHERE " + _isSync + " = " + isSyncValueTrue;

        // With ids [3, 7] this appends "AND _id IN ( 3, 7 )". A null or empty list adds no id
        // restriction, so every row with the matching sync flag is returned.
        if(readingSyncDbIdList != null && !readingSyncDbIdList.isEmpty()) {
            String readingIds[] = new String[readingSyncDbIdList.size()];
            for(int i = 0; i < readingSyncDbIdList.size(); i++) {
                readingIds[i] = String.valueOf(readingSyncDbIdList.get(i));
            }
            query = query + " AND _id IN ( " + TextUtils.join(", ", readingIds) + " )";
        }

        // With a limit of 5, filter 1 keeps rows whose counter is 0 to 4 and filter 2 keeps rows
        // at 5 or more. Any other filter value applies no counter condition.
        if(filter == 1){
            query = query + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if(filter == 2){
            query = query + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }


        List<EquipmentList> equipmentLogList = fetchEquipmentList(query);

        List<EquipmentRequestBatch> batchList = new ArrayList<>();
        for(EquipmentList equipment : equipmentLogList){
            EquipmentRequestBatch batch = new EquipmentRequestBatch();
            batch.setdBId(equipment.getdBId());
            batch.setJobID(equipment.getJobID());
            batch.setSubJobID(equipment.getSubJobID());
            batch.setRoomID(equipment.getRoomID());
            batch.setCheckOutTime(equipment.getCheckOutDate());
            batch.setCheckInTime(equipment.getCheckInDate());

            batch.setSyncFailedCounter(equipment.getSyncFailedCounter());

            // When an equipment code is present, the batch carries the code as its barcode and a
            // null equipment id. Otherwise it carries the equipment id and no barcode.
            if(equipment.getEqCode() != null && !equipment.getEqCode().isEmpty()){
                batch.setEquipmentID(null);
                batch.setBarcode(equipment.getEqCode());
            } else{
                batch.setEquipmentID(equipment.getEquipmentID());
            }

            batchList.add(batch);
        }

        return batchList;

    }

    /**
     * Raises the counter by one for every listed row in a single UPDATE, so a row reaches the
     * limit after that many failed rounds. A null or empty list does nothing.
     */
    public void updateFailedSyncCounter( List<Integer> readingSyncDbIdList) {
        if(readingSyncDbIdList != null && readingSyncDbIdList.size() > 0) {

            String ids = TextUtils.join(", ", readingSyncDbIdList);

            // The increment is done in SQL from the stored value, so the counts held by previously
            // fetched objects are neither read nor updated.
            String query =  "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER +" + 1 " + " WHERE "+_id +" IN ( " + ids +" )";

            dbHelper.updateData(query);

        }
    }

    /**
     * Unlike addEquipmentLog, this also writes the room DB id and the caller's sync value. Every
     * match also requires the same equipment id. The method returns dBId, or the inserted row id
     * when the update matched nothing.
     */
    public int addNewEquipmentLog(boolean syncValue, EquipmentList equipmentLog, int jobId) {

        ContentValues cv = new ContentValues();
        cv.put(_isSync, syncValue);
        cv.put(EQUIPMENT_LOG_ID, equipmentLog.getEquipmentLogID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(EquipmentListSchema.KEY_EQUIPMENT_ID, equipmentLog.getEquipmentID());
        cv.put(KEY_EQUIPMENT_LOG_SUB_JOB_ID, equipmentLog.getSubJobID());
        cv.put(KEY_EQUIPMENT_LOG_ROOM_ID, equipmentLog.getRoomID());
        cv.put(KEY_EQUIPMENT_LOG_ROOM_DB_ID, equipmentLog.getRoomDBID());
        cv.put(KEY_EQUIPMENT_LOG_CHECK_IN_DATE, equipmentLog.getCheckInDate());
        cv.put(KEY_EQUIPMENT_LOG_CHECK_OUT_DATE, equipmentLog.getCheckOutDate());
        cv.put(KEY_EQUIPMENT_LOG_USER_ID, equipmentLog.getUserID());
        cv.put(KEY_EQUIPMENT_LOG_CREATED_BY, equipmentLog.getCreatedBy());
        cv.put(KEY_EQUIPMENT_LOG_NAME, equipmentLog.getEqName());
        cv.put(KEY_EQUIPMENT_LOG_DESCRIPTION, equipmentLog.getEqDescription());
        cv.put(KEY_EQUIPMENT_LOG_CODE, equipmentLog.getEqCode());
        cv.put(KEY_EQUIPMENT_LOG_CATEGORY, equipmentLog.getEqCategory());
        cv.put(KEY_EQUIPMENT_LOG_JOB_TYPE, equipmentLog.getJobType());


        int updateLogId;

        updateLogId = equipmentLog.getdBId();

        // Either way, a row is inserted when the update touched nothing
        long updatedRows;
        // The local _id is used only when the item has no server log id yet. For example, log id 0
        // with dBId 15 updates _id 15. Log id 0 with no dBId falls through and updates any row of
        // that job and equipment whose log id is still 0.
        if (equipmentLog.getEquipmentLogID() == 0 && updateLogId > 0) {
            updatedRows = dbHelper.updateData(TABLE_NAME, cv, "_id = " + equipmentLog.getdBId() + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + EquipmentListSchema.KEY_EQUIPMENT_ID + " = " + equipmentLog.getEquipmentID(),null);
        } else {
            updatedRows = dbHelper.updateData(TABLE_NAME, cv, EQUIPMENT_LOG_ID + " = " + equipmentLog.getEquipmentLogID() + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + EquipmentListSchema.KEY_EQUIPMENT_ID + " = " + equipmentLog.getEquipmentID(),null);
        }
        // An update that matches no rows, for example because the equipment id differs, turns into
        // an insert.
        if ((int) updatedRows <= 0) {
            updateLogId = (int) dbHelper.insertData(TABLE_NAME, cv);
        }

        return updateLogId;
    }

    /**
     * Only the sync flag, the check-out date when set (else the check-in date), code and, when
     * positive, the log id are written. This never inserts, and it returns dBId whether or not
     * any row matched.
     */
    public int setCheckOutEquipmentLog(boolean syncValue, EquipmentList equipmentLog, int jobId) {

        ContentValues cv = new ContentValues();
        cv.put(_isSync, syncValue);
        if (equipmentLog.getCheckOutDate() != null) {
            cv.put(KEY_EQUIPMENT_LOG_CHECK_OUT_DATE, equipmentLog.getCheckOutDate());
        } else {
            cv.put(KEY_EQUIPMENT_LOG_CHECK_IN_DATE, equipmentLog.getCheckInDate());
        }

        cv.put(KEY_EQUIPMENT_LOG_CODE, equipmentLog.getEqCode());

        // A zero or negative log id is left out, so it never overwrites a log id already stored on
        // the row.
        if(equipmentLog.getEquipmentLogID() > 0) {
            cv.put(EQUIPMENT_LOG_ID, equipmentLog.getEquipmentLogID());
        }

        int updateLogId = equipmentLog.getdBId();

        // Either branch matches on the job and equipment ids as well. A dBId of 0 with a log id of
        // 0 updates every row of that job and equipment whose log id is still 0.
        if (updateLogId > 0) {
            dbHelper.updateData(TABLE_NAME, cv, "_id = " + updateLogId + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + EquipmentListSchema.KEY_EQUIPMENT_ID + " = " + equipmentLog.getEquipmentID(),null);
        } else{
            dbHelper.updateData(TABLE_NAME, cv, EQUIPMENT_LOG_ID + " = " + equipmentLog.getEquipmentLogID() + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + EquipmentListSchema.KEY_EQUIPMENT_ID + " = " + equipmentLog.getEquipmentID(),null);
        }


        return updateLogId;
    }


    /**
     * Writes roomId into the column named by RoomSchema.KEY_ROOM_ID on every row whose RoomDBID
     * equals roomDBId, so several log rows can change at once. The sync flag is not touched.
     */
    public void updateRoomIdSync(int roomDBId, int roomId) {

        ContentValues cv = new ContentValues();
        cv.put(RoomSchema.KEY_ROOM_ID, roomId);
        dbHelper.updateData(TABLE_NAME, cv, KEY_EQUIPMENT_LOG_ROOM_DB_ID + " = " + roomDBId, null);
    }

    /**
     * Returns true even when no rows matched. It returns false only when deleteData throws.
     */
    public boolean deleteAllEquipLog(int recentJobID) {
        try {
            String[] args = new String[1];
            args[0] = String.valueOf(recentJobID);
            // The job id is bound as a selection argument instead of being concatenated into the
            // WHERE text.
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", args);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
