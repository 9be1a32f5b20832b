/*
 * Stores dehumidifier equipment for a job in the ReadingDehumidifier table, each with its list of
 * readings kept through ReadingRoomSchema. Saving upserts one row per equipment, matched on
 * EquipmenID and JobID, then writes its readings keyed by the same equipment id. Loading rebuilds
 * each equipment and fetches its readings by job and equipment id.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.ReadingPull_Dehumidifier;

import java.util.ArrayList;
import java.util.List;

public class ReadingDehumidifierSchema extends BaseFields{

	public static String TABLE_NAME = "ReadingDehumidifier";
    public static String KEY_EQUIPMENT_ID = "EquipmenID";
    public static String KEY_EQUIPMENT_NAME = "EquipmentName";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Flag columns default to 0. EquipmenID and JobID together pick the row for updates, and JobID
     * is a foreign key into the job details table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync" + " INTEGER DEFAULT 0, "
            + "_isUpdated" + " INTEGER DEFAULT 0, "
            + "_isDeleted" + " INTEGER DEFAULT 0, "
            + KEY_EQUIPMENT_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER DEFAULT 0, "
            + KEY_EQUIPMENT_NAME+ " VARCHAR, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")";

    private final DatabaseHelper dbHelper;
	public ReadingDehumidifierSchema(final Context context) {
		mContext = context;
		dbHelper = DatabaseHelper.getInstance(mContext);
	}

    /**
     * add reading dehumidifiers
     *
     * @param readingList
     *            request objects
     */
    public void addReadingDehuList(final List<ReadingPull_Dehumidifier> readingList, final int jobId, final boolean isSync, final boolean isUpdate) {

        // Saves each item in order with the same job and flags, so every item goes through the
        // update-then-insert check.
        for (ReadingPull_Dehumidifier alteredReading : readingList){
            addReadingDehu(alteredReading, jobId, isSync, isUpdate);
        }
    }

    public ReadingPull_Dehumidifier addReadingDehu(final ReadingPull_Dehumidifier alteredReading, final int jobId, final boolean isSync, final boolean isUpdate) {

        int dbId = alteredReading.getdBId();
        ContentValues updateerCV = new ContentValues();

        // Flags are added only when true, so an update never clears a flag already set on the row.
        if (isSync){
            updateerCV.put("_isSync", 1);
        }

        if (isUpdate){
            updateerCV.put("_isUpdated", 1);
        }

        updateerCV.put(KEY_EQUIPMENT_ID, alteredReading.getEquipmenID());
        updateerCV.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        updateerCV.put(KEY_EQUIPMENT_NAME, alteredReading.getEquipmentName());
        // Matched on EquipmenID and jobId, so only this job's row with that id is rewritten.
        int numRowsUpdated = (int) dbHelper.updateData(TABLE_NAME, updateerCV, KEY_EQUIPMENT_ID + " = " + alteredReading.getEquipmenID() + " AND " + JobDetailsSchema.KEY_JOB_ID + " = ?", new String[]{String.valueOf(jobId)});
        // When no row matched, the insert's return value, cast to int, replaces dbId. Otherwise
        // the caller's dBId is kept and written back. Example: a new equipment with EquipmenID 12
        // updates 0 rows, so it is inserted and dBId takes the returned value.
        dbId = numRowsUpdated <= 0 ? (int) dbHelper.insertData(TABLE_NAME, updateerCV) : dbId;
        alteredReading.setdBId(dbId);
        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
        // Readings are saved under jobId and the equipment id, not the row id, and the list
        // returned by addReadingsDehu replaces the one on the object.
        alteredReading.setDehuReadings(readingRoomSchema.addReadingsDehu(alteredReading.getDehuReadings(), jobId, alteredReading.getEquipmenID(), isSync, isUpdate));
        readingRoomSchema.closeDB();

        return alteredReading;
    }

    /**
     * get data from the ReadingDehu table; returns null when nothing is found
     */
    public List<ReadingPull_Dehumidifier> fetchReadingDehuList(int JobId) {
        // Returns null when the cursor is null, has no rows, or a column lookup throws; otherwise
        // it returns one object per row.
        List<ReadingPull_Dehumidifier> readingList = new ArrayList<ReadingPull_Dehumidifier>();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + JobId;

        Cursor cursor = dbHelper.fetchData(SELECT_QUERY);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
                    ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);

                    do {
                        ReadingPull_Dehumidifier alteredReading = new ReadingPull_Dehumidifier();
                        // Only the equipment id and name are read from the row. Readings are
                        // fetched by JobId and equipment id, using the one room schema opened
                        // before the loop.
                        alteredReading.setEquipmenID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_EQUIPMENT_ID)));
                        alteredReading.setEquipmentName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EQUIPMENT_NAME)));
                        alteredReading.setDehuReadings(readingRoomSchema.fetchReadingsDehu(JobId, alteredReading.getEquipmenID()));

                        readingList.add(alteredReading);
                    } while (cursor.moveToNext());

                    readingRoomSchema.closeDB();
                    readingAttachmentSchema.closeDB();
                } else {
                    readingList = null;
                }

            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                readingList = null;

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            readingList = null;
        }
        return readingList;
    }
}
