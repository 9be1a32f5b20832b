/*
 * Stores material readings (type, EMC type, moisture content, point string) for reading rooms in a
 * local SQLite table, each row tagged with a server reading ID, a local reading-room row ID and a
 * job ID. addReadingMaterialDataList passes each item to addReadingMaterialData, which tries an
 * update by local _id and then by server MaterialDataID, each paired with material type, and
 * inserts when nothing changed. fetchReadingMaterialDataList reads the rows back by reading ID, or
 * by local room row ID when the reading ID is 0. After a sync, updateSyncList clears the flags and
 * writes the returned IDs into the rows, and deleteAll removes every row of a job.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.NewPsychroReadingRoomMaterials;

import java.util.ArrayList;
import java.util.List;

public class ReadingMaterialDataSchema extends BaseFields {

    public static String TABLE_NAME = "ReadingMaterialData";

    // TABLE 'ReadingMaterialData' USED TO STORE materialData.
    // THIS TABLE IS RELATED TO ReadingRoom TABLE ON READING ID.

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Holds the local _id of the ReadingRoom row, so materials can be found before the room has a
     * server reading ID.
     */
    public static String KEY_READING_ROOM_DB_ID = "ReadingRoomDBID";
    public static String KEY_MATERIAL_DATA_ID = "MaterialDataID";
    public static String KEY_MATERIAL_TYPE_ID = "MaterialTypeID";
    public static String KEY_MATERIAL_TYPE_NAME = "MaterialTypeName";
    public static String KEY_EMC_TYPE = "EMCType";
    public static String KEY_MOISTURE_CONTENT = "MoistureContent";
    public static String KEY_MATERIAL_POINT_STRING = "MaterialPointString";

    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_MATERIAL_DATA_ID + " INTEGER DEFAULT 0, " + ReadingRoomSchema.KEY_READING_ID + " INTEGER DEFAULT 0, "
            + KEY_READING_ROOM_DB_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_MATERIAL_TYPE_ID + " INTEGER, "
            + KEY_MATERIAL_TYPE_NAME + " VARCHAR, "
            + KEY_EMC_TYPE + " INTEGER, "
            + KEY_MOISTURE_CONTENT + " DOUBLE, "
            + KEY_MATERIAL_POINT_STRING + " VARCHAR, "
            + "FOREIGN KEY("
            + JobDetailsSchema.KEY_JOB_ID + ")" +
            " REFERENCES " +
            JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")," +
            " FOREIGN KEY(" + ReadingRoomSchema.KEY_READING_ID + ") REFERENCES " + ReadingRoomSchema.TABLE_NAME + "(" + ReadingRoomSchema.KEY_READING_ID + ")" +
            " FOREIGN KEY(" + KEY_READING_ROOM_DB_ID + ") REFERENCES " + ReadingRoomSchema.TABLE_NAME + "(_id) )";

    /**
     * Shared helper from DatabaseHelper.getInstance; every read and write in this class goes
     * through it.
     */
    private final DatabaseHelper dbHelper;

    public ReadingMaterialDataSchema(Context context) {
        // Kept so fetchReadingMaterialDataList can build a ReadingRoomSchema.
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }


    // FUNCTION TO INSERT MaterialData LIST TO TABLE.
    public void addReadingMaterialDataList(List<NewPsychroReadingRoomMaterials> materialDataList, int readingID, int readingRoomDBID, int jobID, boolean isSync, boolean isUpdated) {
        for (NewPsychroReadingRoomMaterials materialData : materialDataList) {
            // Items are written one at a time in list order, all with the same parent IDs and
            // flags.
            addReadingMaterialData(materialData, readingID, readingRoomDBID, jobID, isSync, isUpdated);
        }
    }

    // FUNCTION TO INSERT MaterialData TO TABLE.
    public void addReadingMaterialData(NewPsychroReadingRoomMaterials materialData, int readingID, int readingRoomDBID, int jobID, boolean isSync, boolean isUpdated) {

        // A positive value means the item was loaded from this table and already has a local row.
        long materialDataDBId = materialData.getDbID();

        ContentValues values = new ContentValues();

        // Flags are only ever set to 1 here; when false they are left out, so an update keeps the
        // stored value and an insert gets the default 0.
        if (isSync) {
            values.put("_isSync", 1);
        }

        if (isUpdated) {
            values.put("_isUpdated", 1);
        }

        values.put(KEY_MATERIAL_DATA_ID, materialData.getMaterialDataID());
        values.put(ReadingRoomSchema.KEY_READING_ID, readingID);
        values.put(KEY_READING_ROOM_DB_ID, readingRoomDBID);
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);

        values.put(KEY_MATERIAL_TYPE_ID, materialData.getMaterialTypeID());
        values.put(KEY_MATERIAL_TYPE_NAME, materialData.getMaterialTypeName());
        values.put(KEY_EMC_TYPE, materialData.getEMCType());
        values.put(KEY_MOISTURE_CONTENT, materialData.getMoistureContent());
        values.put(KEY_MATERIAL_POINT_STRING, materialData.getMaterialPointString());

        // Stays 0 when neither ID is positive, so a brand-new item skips both updates and is
        // inserted.
        long success = 0;
        if (materialDataDBId > 0) {
            // Matching also on material type means a row whose type has changed is not updated; a
            // new row is inserted instead.
            success = dbHelper.updateData(TABLE_NAME, values, "_id = " + materialData.getDbID() + " AND " + KEY_MATERIAL_TYPE_ID + " = " + materialData.getMaterialTypeID(), null);
        } else if (materialData.getMaterialDataID() > 0) {
            // Example: dbID 0, MaterialDataID 17 and type 3 update the row where MaterialDataID =
            // 17 AND MaterialTypeID = 3; if none matches, the row is inserted.
            success = dbHelper.updateData(TABLE_NAME, values, KEY_MATERIAL_DATA_ID + " = " + materialData.getMaterialDataID() + " AND " + KEY_MATERIAL_TYPE_ID + " = " + materialData.getMaterialTypeID(), null);
        }

        // A result of zero or less is taken to mean no row matched.
        if (success <= 0) {
            // INSERT INTO TABLE
            dbHelper.insertData(TABLE_NAME, values);
        }

    }

    // FUNCTION TO FETCH MaterialData FROM TABLE. RETURNS NULL WHEN NOTHING IS FOUND OR ON ERROR.
    public List<NewPsychroReadingRoomMaterials> fetchReadingMaterialDataList(int readingID, int readingRoomDBID) {

        List<NewPsychroReadingRoomMaterials> materialDataList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + ReadingRoomSchema.KEY_READING_ID + " = " + readingID;

        // Example: readingID 0 and readingRoomDBID 5 give WHERE ReadingRoomDBID = 5; readingID 8
        // always filters on ReadingID = 8, whatever the room row ID is.
        if (readingRoomDBID > 0 && readingID == 0) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                    + KEY_READING_ROOM_DB_ID + " = " + readingRoomDBID;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {

                ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);

                do {

                    NewPsychroReadingRoomMaterials materialData = new NewPsychroReadingRoomMaterials();

                    // Columns are looked up by name; a missing column makes getColumnIndexOrThrow
                    // throw IllegalArgumentException, which returns null below.
                    materialData.setMaterialDataID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_DATA_ID)));
                    materialData.setDbID(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));

                    materialData.setMaterialTypeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_TYPE_ID)));
                    materialData.setMaterialTypeName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MATERIAL_TYPE_NAME)));
                    materialData.setEMCType(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_EMC_TYPE)));
                    materialData.setMoistureContent(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_MOISTURE_CONTENT)));
                    materialData.setMaterialPointString(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MATERIAL_POINT_STRING)));

                    materialDataList.add(materialData);

                } while (cursor.moveToNext());

                // The ReadingRoomSchema above is only used for this closeDB call after all rows
                // are read.
                readingRoomSchema.closeDB();

                return materialDataList;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // Reached when the query gives no rows, so callers get null rather than an empty list.
        return null;
    }

    /**
     * Does nothing unless readingDBID is positive and the list has items; readingDBID is matched
     * against the local reading-room row ID column.
     */
    public void updateSyncList(int jobWrapperID, List<NewPsychroReadingRoomMaterials> materialDataList, int readingDBID) {

        if (readingDBID > 0 && materialDataList != null && materialDataList.size() > 0) {

            for (NewPsychroReadingRoomMaterials materialData : materialDataList) {
                updateSyncID(jobWrapperID, materialData.getMaterialDataID(), readingDBID, materialData.getDbID());
            }

        }

    }

    /**
     * Clears both flags (false is stored as 0), and writes jobWrapperID into the reading ID column
     * and the server material ID into MaterialDataID, on the row with this room row ID and local
     * _id.
     */
    private void updateSyncID(int jobWrapperID, int materialDataId, int readingRoomDBID, int materialDataDBID) {

        ContentValues values = new ContentValues();

        values.put("_isUpdated", false);
        values.put("_isSync", false);
        values.put(ReadingRoomSchema.KEY_READING_ID, jobWrapperID);
        values.put(KEY_MATERIAL_DATA_ID, materialDataId);

        // UPDATE TABLE
        dbHelper.updateData(TABLE_NAME, values, KEY_READING_ROOM_DB_ID + " = " + readingRoomDBID + " AND _id = " + materialDataDBID, null);
    }

    /**
     * Deletes by job ID with a bound argument; true only means the call did not throw, and any
     * exception is swallowed and gives false.
     */
    public boolean deleteAll(int jobWrapperId) {

        boolean success = false;
        try {

            String whereClause = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = {String.valueOf(jobWrapperId)};

            dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);

            success = true;

        } catch (Exception e) {
        }

        return success;

    }
}
