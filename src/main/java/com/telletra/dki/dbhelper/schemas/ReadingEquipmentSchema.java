/*
 * Keeps the list of equipment attached to a job in the ReadingEquipment table. Rows are written
 * either one at a time as an upsert on JobID and EquipmenID, or in bulk as plain inserts through a
 * BatchContentValue. They are read back by job into EquipmentList objects and deleted by job.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.equipment.EquipmentList;

import java.util.ArrayList;
import java.util.List;

public class ReadingEquipmentSchema extends BaseFields {

    public static String TABLE_NAME = "ReadingEquipment";
    public static String KEY_EQUIPMENT_ID = "EquipmenID";
    public static String KEY_EQUIPMENT_NAME = "EquipmentName";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Unlike the other reading tables here, JobID has no default. No code in this class sets the
     * sync flags, so they stay at 0.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync" + " INTEGER DEFAULT 0, "
            + "_isUpdated" + " INTEGER DEFAULT 0, "
            + "_isDeleted" + " INTEGER DEFAULT 0, "
            + KEY_EQUIPMENT_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_EQUIPMENT_NAME + " VARCHAR, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")";

    private final DatabaseHelper dbHelper;

    public ReadingEquipmentSchema(final Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Saves items one by one, so each goes through the update-then-insert check.
     */
    public void addReadingEquipments(final List<EquipmentList> equipmentLists, final int jobId){
        for (EquipmentList equipmentList : equipmentLists){
            addReadingEquipment(equipmentList, jobId);
        }
    }

    /**
     * add reading equipment
     *
     * @param equipmentList request object
     */
    public void addReadingEquipment(final EquipmentList equipmentList, final int jobId) {
        ContentValues baselineCV = new ContentValues();
        baselineCV.put(KEY_EQUIPMENT_ID, equipmentList.getEquipmenID());
        baselineCV.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        baselineCV.put(KEY_EQUIPMENT_NAME, equipmentList.getEquipmentName());
        // Updates the job's row with this equipment id, and a new row is inserted only when
        // nothing matched. Saving the same equipment twice for a job therefore rewrites the
        // existing row instead of adding another.
        int numRowsUpdated = (int) dbHelper.updateData(TABLE_NAME, baselineCV, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_EQUIPMENT_ID + " = " + equipmentList.getEquipmenID(), null);
        if (numRowsUpdated <= 0) {
            dbHelper.insertData(TABLE_NAME, baselineCV);
        }
    }

    /**
     * Builds one ContentValues per item and hands the whole list, with the table name, to
     * insertBatchData. No update is tried first, so equipment already stored for the job is not
     * matched.
     */
    public void addBatchReadingEquipments(final List<EquipmentList> equipmentLists, final int jobId){
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (EquipmentList equipmentList : equipmentLists) {
            // add reading equipment
            ContentValues equipmentCV = new ContentValues();
            equipmentCV.put(KEY_EQUIPMENT_ID, equipmentList.getEquipmenID());
            equipmentCV.put(JobDetailsSchema.KEY_JOB_ID, jobId);
            equipmentCV.put(KEY_EQUIPMENT_NAME, equipmentList.getEquipmentName());
            contentValuesList.add(equipmentCV);
        }
        batchContentValue.setContentValuesList(contentValuesList);
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * get data from the readingEquipment table
     */
    public List<EquipmentList> fetchReadingEquipments(int JobId) {
        // Returns an empty list rather than null when the cursor is null or has no rows, unlike
        // the fetch methods of the other reading schemas.
        List<EquipmentList> readingBaselines = new ArrayList<EquipmentList>();
        String SELECT_QUERY = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, JobId);
        Cursor cursor = dbHelper.fetchData(SELECT_QUERY);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        EquipmentList equipmentList = new EquipmentList();
                        equipmentList.setEquipmenID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_ID)));
                        // The name column fills both EqName and EquipmentName.
                        equipmentList.setEqName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_NAME)));
                        equipmentList.setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_NAME)));

                        readingBaselines.add(equipmentList);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return readingBaselines;
    }

    /**
     * Deletes all rows of the job from this table
     *
     * @return true or false
     */
    public boolean deleteAllReadingEquip(int jobId) {
        // Any exception from the delete is caught and reported as false; true means the delete
        // call returned without throwing.
        boolean returnStatus = false;
        try {
            String whereArgs[] = new String[]{String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);
            returnStatus = true;
        } catch (Exception e) {

        }
        return returnStatus;
    }
}
