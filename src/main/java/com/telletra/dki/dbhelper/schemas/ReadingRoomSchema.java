/*
 * Stores room readings and dehumidifier readings in one SQLite table and reads them back as model
 * objects. Room rows leave the equipment column at its default of 0, while dehumidifier rows carry
 * the equipment id passed in. Saves first try an update matched by local _id or by server reading
 * id, and insert only when that update reports nothing. Attachments and material data are saved or
 * loaded through companion schema objects that are opened for each call and then closed. During
 * sync, rows flagged _isSync or _isUpdated are fetched, and after upload their flags are cleared
 * and server ids stored. Failed uploads raise a per-row counter, which is compared against a retry
 * limit loaded from preferences.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.DehuReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance reads the retry limit once in its constructor, so a later change to that
 * preference only affects instances created afterwards.
 */
public class ReadingRoomSchema extends BaseFields {
    /**
     * Obtained from DatabaseHelper.getInstance in the constructor and used for every query,
     * insert, update and delete in this class.
     */
    private final DatabaseHelper dbHelper;
    /**
     * Starts at 5 and is overwritten in the constructor by the stored preference; it is an
     * instance field, not a constant, and is the threshold for the counter filters in
     * fetchRoomReadingIsSyncUpdate.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;

    //ReadingRoom Table
    public static String TABLE_NAME = "ReadingRoom";
    /**
     * Server-side reading id; the column defaults to 0, and 0 is what a reading has before it has
     * been uploaded.
     */
    public static String KEY_READING_ID = "ReadingID";
    /**
     * Local _id of the baseline row, used to link readings to a baseline that does not yet have a
     * server id.
     */
    public static String KEY_BASELINE_DB_ID = "BaselineDBID";
    public static String KEY_EQUIPMENT_DB_ID = "EquipmentDBID";
    public static String KEY_LVL_DBID = "LvlDBID";
    public static String KEY_RM_DBID = "RmDBID";
    public static String KEY_TEMP_IN = "TempIn";
    public static String KEY_RH_IN = "RHIn";
    public static String KEY_TEMP_OUT = "TempOut";
    public static String KEY_RH_OUT = "RHOut";
    public static String KEY_USER_ID = "UserID";
    public static String KEY_USER_FULL_NAME = "UserFullName";
    public static String KEY_TIME_STAMP = "TimeStamp";
    public static String KEY_READING_TYPE = "ReadingType";
    public static String KEY_PSYCHROMETRIC_READING_TYPE = "PsychroReadingType";
    public static String KEY_NOTE = "Note";
    public static String KEY_NON_INVASIVE = "NonInvasive";
    /**
     * Number of failed upload attempts for the row, raised by updateFailedSyncCounter.
     */
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    /**
     * Drops the table if present, so all stored readings are lost.
     */
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + ReadingRoomSchema.TABLE_NAME;

    /**
     * The three flag columns and the id columns default to 0. Room rows rely on the EquipmentID
     * default of 0 to stay apart from dehumidifier rows. BaselineDBID points at the baseline
     * table's local _id, while BaselineID points at its server id.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + ReadingRoomSchema.TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + ReadingRoomSchema.KEY_READING_ID + " INTEGER DEFAULT 0, "
            + ReadingBaselineSchema.KEY_BASELINE_ID + " INTEGER DEFAULT 0, "
            + ReadingRoomSchema.KEY_BASELINE_DB_ID + " INTEGER DEFAULT 0, "
            + ReadingDehumidifierSchema.KEY_EQUIPMENT_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + LevelSchema.KEY_LEVEL_ID + " INTEGER, "
            + RoomSchema.KEY_ROOM_ID + " INTEGER, "
            + ReadingRoomSchema.KEY_LVL_DBID + " INTEGER, "
            + ReadingRoomSchema.KEY_RM_DBID + " INTEGER, "
            + LevelSchema.KEY_LEVEL_NAME + " VARCHAR, "
            + RoomSchema.KEY_ROOM_NAME + " VARCHAR, "
            + ReadingRoomSchema.KEY_TEMP_IN + " DOUBLE, "
            + ReadingRoomSchema.KEY_RH_IN + " DOUBLE, "
            + ReadingRoomSchema.KEY_TEMP_OUT + " DOUBLE, "
            + ReadingRoomSchema.KEY_RH_OUT + " DOUBLE, "
            + ReadingRoomSchema.KEY_USER_ID + " INTEGER, "
            + ReadingRoomSchema.KEY_USER_FULL_NAME + " VARCHAR, "
            + ReadingRoomSchema.KEY_TIME_STAMP + " VARCHAR, "
            + ReadingRoomSchema.KEY_READING_TYPE + " INTEGER, "
            + ReadingRoomSchema.KEY_PSYCHROMETRIC_READING_TYPE + " INTEGER, "
            + ReadingRoomSchema.KEY_NOTE + " VARCHAR, "
            + ReadingRoomSchema.KEY_NON_INVASIVE + " INTEGER DEFAULT 0, "
            + ReadingRoomSchema.KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0,"
            + " FOREIGN KEY(" + ReadingBaselineSchema.KEY_BASELINE_ID + ") REFERENCES "
                                        + ReadingBaselineSchema.TABLE_NAME + "(" + ReadingBaselineSchema.KEY_BASELINE_ID + ")"
            + " FOREIGN KEY(" +  ReadingRoomSchema.KEY_BASELINE_DB_ID + ") REFERENCES "
                                        + ReadingBaselineSchema.TABLE_NAME + "(_id)"
            + " FOREIGN KEY(" +  ReadingDehumidifierSchema.KEY_EQUIPMENT_ID + ") REFERENCES "
                                        + ReadingDehumidifierSchema.TABLE_NAME + "(" + ReadingDehumidifierSchema.KEY_EQUIPMENT_ID + ")"
            + " FOREIGN KEY(" +  JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
                                        + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";


    /**
     * Sets the mContext field inherited from BaseFields, which the companion schemas later
     * receive. The current SYNC_FAILED_MAX_TRIES is passed as the default, so 5 is used when the
     * preference is absent.
     */
    public ReadingRoomSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(this.mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, this.mContext);
    }

    /**
     * A null list is ignored. Each reading is saved on its own, and the local ids returned by
     * addReading are discarded, so the caller's objects keep whatever ReadingDBID they already
     * had.
     */
    public void addReadings(List<NewPsychroReadingRoom> readingRoomList, int jobID, int baselineID, int baselineDBID, boolean isSync, boolean isUpdate) {

        if (readingRoomList != null) {
            //loop through the Reading list and add to DB
            for (NewPsychroReadingRoom readingRoom : readingRoomList) {
                addReading(readingRoom, jobID, baselineID, baselineDBID, isSync, isUpdate);
            }
        }
    }

    /**
     * Chooses update or insert and returns the local id. Example: ReadingDBID 0 and ReadingID 57
     * update the row with this job, ReadingID 57 and this baseline id. If the update result is not
     * positive, a new row is inserted and its id returned. When the match is by ReadingID alone,
     * readingDBID stays 0, and that 0 is both returned and passed to the child saves.
     */
    public int addReading(NewPsychroReadingRoom readingRoom, int jobID, int baselineID, int baselineDBID, boolean isSync, boolean isUpdate) {

        int readingDBID = readingRoom.getReadingDBID();

        ContentValues cv = new ContentValues();
        // Flags are written only when true. When false the column is left out, so an update keeps
        // the stored flag and an insert gets the default 0.
        if (isSync) {
            cv.put("_isSync", 1);
        }
        if (isUpdate) {
            cv.put("_isUpdated", 1);
        }
        cv.put(ReadingRoomSchema.KEY_READING_ID, readingRoom.getReadingID());
        cv.put(ReadingBaselineSchema.KEY_BASELINE_ID, baselineID);
        cv.put(ReadingRoomSchema.KEY_BASELINE_DB_ID, baselineDBID);
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        cv.put(RoomSchema.KEY_ROOM_ID, readingRoom.getRoomID());
        cv.put(RoomSchema.KEY_ROOM_NAME, readingRoom.getRoomName());
        cv.put(ReadingRoomSchema.KEY_TEMP_IN, readingRoom.getTempIn());
        cv.put(ReadingRoomSchema.KEY_RH_IN, readingRoom.getRHIn());
        cv.put(ReadingRoomSchema.KEY_USER_ID, readingRoom.getMembershipUserID());
        cv.put(ReadingRoomSchema.KEY_USER_FULL_NAME, readingRoom.getUserFullName());
        cv.put(ReadingRoomSchema.KEY_TIME_STAMP, readingRoom.getTimeStamp());
        cv.put(ReadingRoomSchema.KEY_READING_TYPE, readingRoom.getReadingType());
        cv.put(ReadingRoomSchema.KEY_PSYCHROMETRIC_READING_TYPE, readingRoom.getPsychroReadingType());
        cv.put(LevelSchema.KEY_LEVEL_ID, readingRoom.getLevelID());
        cv.put(LevelSchema.KEY_LEVEL_NAME, readingRoom.getLevelName());
        cv.put(ReadingRoomSchema.KEY_LVL_DBID, readingRoom.getLevelDBID());
        cv.put(ReadingRoomSchema.KEY_RM_DBID, readingRoom.getRoomDBID());
        cv.put(ReadingRoomSchema.KEY_NOTE,readingRoom.getNote());
        // ContentValues stores the boolean as 1 or 0, which fetchRoomReadings turns back into a
        // boolean by testing for 1.
        cv.put(ReadingRoomSchema.KEY_NON_INVASIVE, readingRoom.isNonInvasive());

        long dbId = 0;
        // A known local id wins: the row is updated by job and _id, so the server id in cv can be
        // written onto a row that lacked it.
        if(readingDBID > 0){
            dbId = this.dbHelper.updateData(ReadingRoomSchema.TABLE_NAME, cv,
                    JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                            + " AND _id = " + readingDBID, null);

        } else if(readingRoom.getReadingID() > 0){
            dbId = this.dbHelper.updateData(ReadingRoomSchema.TABLE_NAME, cv,
                    JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                            + " AND " + ReadingRoomSchema.KEY_READING_ID + " = " + readingRoom.getReadingID()
                            + " AND " + ReadingBaselineSchema.KEY_BASELINE_ID + " = " + baselineID, null);
        }

        // A non-positive result from either update path, or no update path at all because both ids
        // are 0, leads to an insert.
        if(dbId <= 0){
            dbId = this.dbHelper.insertData(ReadingRoomSchema.TABLE_NAME, cv);
            readingDBID = (int)dbId;
        }

        // attachment type 2: affected area photo
        if (readingRoom.getAffectedPhoto() != null) {
            // Type 2 links the photo by both server reading id and local row id. It runs after the
            // row is saved so that a freshly inserted id is available.
            ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
            readingAttachmentSchema.addAttachment(readingRoom.getAffectedPhoto(), readingRoom.getReadingID(), readingDBID, jobID, 2, isSync, isUpdate);
            readingAttachmentSchema.closeDB();
        }
        if (readingRoom.getMaterialData() != null) {
            // Material data is saved with the same pair of ids and the same flags as the reading
            // row.
            ReadingMaterialDataSchema readingMaterialDataSchema = new ReadingMaterialDataSchema(mContext);
            readingMaterialDataSchema.addReadingMaterialDataList(readingRoom.getMaterialData(), readingRoom.getReadingID(), readingDBID, jobID, isSync, isUpdate);
            readingMaterialDataSchema.closeDB();
        }
        return readingDBID;
    }

    /**
     * Each reading gets the local id returned by addReadingDehu, so saving the same list again
     * updates those rows instead of inserting duplicates. The same list instance is returned.
     */
    public List<DehuReading> addReadingsDehu(List<DehuReading> readingDehuList, int jobID, int equipmentID, boolean isSync, boolean isUpdate) {

        for (DehuReading readingDehu : readingDehuList) {
            int dbId = addReadingDehu(readingDehu, jobID, equipmentID, isSync, isUpdate);
            readingDehu.setDbID(dbId);
        }

        return readingDehuList;
    }

    /**
     * Writes a dehumidifier reading into the shared table. There are no baseline, level,
     * psychrometric type or note values; the outlet temperature and RH are filled here but never
     * written by addReading. The update and insert choice follows addReading, except that a
     * ReadingID match is narrowed by equipment id instead of baseline id.
     */
    public int addReadingDehu(DehuReading readingDehu, int jobID, int equipmentID, boolean isSync, boolean isUpdate) {

        long dbId = 0;
        int readingDBID = readingDehu.getDbID();

        ContentValues cv = new ContentValues();
        if (isSync) {
            cv.put("_isSync", 1);
        }
        if (isUpdate) {
            cv.put("_isUpdated", 1);
        }
        cv.put(ReadingRoomSchema.KEY_READING_ID, readingDehu.getReadingID());
        cv.put(ReadingDehumidifierSchema.KEY_EQUIPMENT_ID, equipmentID);
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        cv.put(RoomSchema.KEY_ROOM_ID, readingDehu.getRoomID());
        cv.put(RoomSchema.KEY_ROOM_NAME, readingDehu.getRoomName());
        cv.put(ReadingRoomSchema.KEY_TEMP_IN, readingDehu.getTempIn());
        cv.put(ReadingRoomSchema.KEY_TEMP_OUT, readingDehu.getTempOut());
        cv.put(ReadingRoomSchema.KEY_RH_IN, readingDehu.getRHIn());
        cv.put(ReadingRoomSchema.KEY_RH_OUT, readingDehu.getRHOut());
        cv.put(ReadingRoomSchema.KEY_USER_ID, readingDehu.getMembershipUserID());
        cv.put(ReadingRoomSchema.KEY_USER_FULL_NAME, readingDehu.getUserFullName());
        cv.put(ReadingRoomSchema.KEY_TIME_STAMP, readingDehu.getTimeStamp());
        cv.put(ReadingRoomSchema.KEY_READING_TYPE, readingDehu.getReadingType());
        cv.put(ReadingRoomSchema.KEY_NON_INVASIVE, readingDehu.isNonInvasive());

        // attachment type 3: dehumidifier reading
        if (readingDehu.getDehuAttachment() != null) {
            // Runs before the row is saved, and local row id 0 is passed, so the attachment is
            // linked only by server reading id and job. fetchReadingsDehu looks it up the same
            // way.
            ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
            readingAttachmentSchema.addAttachment(readingDehu.getDehuAttachment(), readingDehu.getReadingID(), 0, jobID, 3, isSync, isUpdate);
            readingAttachmentSchema.closeDB();
        }

        if(readingDBID > 0){
            dbId = this.dbHelper.updateData(ReadingRoomSchema.TABLE_NAME, cv,
                    JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                            + " AND _id = " + readingDBID, null);

        } else if(readingDehu.getReadingID() > 0){
            dbId = this.dbHelper.updateData(ReadingRoomSchema.TABLE_NAME, cv,
                    JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                            + " AND " + ReadingRoomSchema.KEY_READING_ID + " = " + readingDehu.getReadingID()
                            + " AND " + ReadingDehumidifierSchema.KEY_EQUIPMENT_ID + " = " + equipmentID , null);
        }

        if(dbId <= 0){
            dbId = this.dbHelper.insertData(ReadingRoomSchema.TABLE_NAME, cv);
            readingDBID = (int)dbId;
        }

        return readingDBID;
    }

    /**
     * Builds the query for room rows waiting to be uploaded; the EquipmentID = 0 condition leaves
     * dehumidifier rows out. Any syncCounterForQuery other than 1 or 2 adds no counter condition.
     */
    public List<NewPsychroReadingRoom> fetchRoomReadingIsSyncUpdate(List<Integer> dbIDs, int syncCounterForQuery, boolean isFullData){

        String selectQuery = "SELECT * FROM " + ReadingRoomSchema.TABLE_NAME
                + " WHERE ("
                + "_isSync = " + ReadingRoomSchema.isSyncValueTrue
                + " OR "
                + "_isUpdated = " + ReadingRoomSchema.isUpdateValueTrue
                + ")"
                + " AND " + ReadingDehumidifierSchema.KEY_EQUIPMENT_ID + " = 0";

        // A null or empty list adds no _id filter, so every room row flagged for sync or update is
        // returned.
        if (dbIDs != null && !dbIDs.isEmpty()){
            // Example: ids [3, 7] become the strings "3" and "7" and produce the clause "_id IN (
            // 3, 7 )".
            String[] dbIDsInString = new String[dbIDs.size()];
            for (int i = 0; i < dbIDs.size(); i++){
                dbIDsInString[i] =String.valueOf(dbIDs.get(i));
            }
            selectQuery += " AND _id IN ( " + TextUtils.join(", ", dbIDsInString) + " )";
        }

        // 1: only rows still under the retry limit, 2: only rows that reached it
        if (syncCounterForQuery == 1) {
            // Example with a limit of 5: a row that has failed 4 times is returned by mode 1, and
            // after one more failure only by mode 2.
            selectQuery += " AND " + ReadingRoomSchema.KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (syncCounterForQuery == 2) {
            selectQuery += " AND " + ReadingRoomSchema.KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        return fetchRoomReadings(selectQuery, isFullData);
    }

    /**
     * Returns the row with this _id only while it is still flagged for sync or update, loaded with
     * full attachment data. It returns null for a non-positive id or when nothing matches. Since
     * _id is unique, the ORDER BY never has more than one row to sort.
     */
    public NewPsychroReadingRoom fetchReadingIsSyncUpdate(int dbID){

        if (dbID > 0) {
            String selectQuery = "SELECT * FROM " + ReadingRoomSchema.TABLE_NAME
                    + " WHERE ("
                    + "_isSync = " + ReadingRoomSchema.isSyncValueTrue
                    + " OR "
                    + "_isUpdated = " + ReadingRoomSchema.isUpdateValueTrue
                    + ")"
                    + " AND _id = " + dbID + " ORDER BY _id DESC";

            List<NewPsychroReadingRoom> readingRoomList = fetchRoomReadings(selectQuery, true);
            if (readingRoomList != null && readingRoomList.size() > 0){
                return readingRoomList.get(0);
            }
        }
        return null;
    }

    /**
     * Lists a baseline's room readings in insertion order, with attachments loaded without full
     * data. Example: baselineID 0 and baselineDBID 12 switch the filter to BaselineDBID = 12,
     * which covers a baseline that exists only locally.
     */
    public List<NewPsychroReadingRoom> fetchRoomReadings(int jobID, int baselineID, int baselineDBID){

        String selectQuery = "SELECT * FROM " + ReadingRoomSchema.TABLE_NAME
                + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                + " AND " + ReadingBaselineSchema.KEY_BASELINE_ID + " = " + baselineID
                + " ORDER BY _id ASC";

        if (baselineDBID > 0 && baselineID == 0){
            selectQuery = "SELECT * FROM " + ReadingRoomSchema.TABLE_NAME
                    + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                    + " AND " + ReadingRoomSchema.KEY_BASELINE_DB_ID + " = " + baselineDBID
                    + " ORDER BY _id ASC";
        }
        return fetchRoomReadings(selectQuery, false);
    }

    /**
     * Maps every row of the given query into a reading. The query must return all the columns read
     * here, because getColumnIndexOrThrow throws IllegalArgumentException for a missing column. An
     * empty result gives an empty list, not null.
     */
    public List<NewPsychroReadingRoom> fetchRoomReadings(String selectQuery, boolean isFullData) {

        Cursor c = null;
        List<NewPsychroReadingRoom> readingRoomList = new ArrayList<>();

        c = this.dbHelper.fetchData(selectQuery);
        try {
            if (c != null && c.moveToFirst()) {
                // The companion schemas are created only when at least one row exists, reused for
                // every row, and closed after the loop.
                ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
                ReadingMaterialDataSchema readingMaterialDataSchema = new ReadingMaterialDataSchema(mContext);
                do {
                    NewPsychroReadingRoom readingRoom = new NewPsychroReadingRoom();

                    //set all object properties
                    readingRoom.setReadingID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_READING_ID)));
                    // SQLite cursors return 0 from getInt for NULL, so the nullable id columns
                    // read back as 0 when unset.
                    readingRoom.setReadingDBID(c.getInt(c.getColumnIndexOrThrow("_id")));
                    readingRoom.setJobID(c.getInt(c.getColumnIndexOrThrow(JobDetailsSchema.KEY_JOB_ID)));
                    readingRoom.setBaselineID(c.getInt(c.getColumnIndexOrThrow(ReadingBaselineSchema.KEY_BASELINE_ID)));
                    readingRoom.setBaselineDBID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_BASELINE_DB_ID)));
                    readingRoom.setRoomID(c.getInt(c.getColumnIndexOrThrow(RoomSchema.KEY_ROOM_ID)));
                    readingRoom.setRoomDBID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_RM_DBID)));
                    readingRoom.setRoomName(c.getString(c.getColumnIndexOrThrow(RoomSchema.KEY_ROOM_NAME)));
                    readingRoom.setTempIn(c.getDouble(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_TEMP_IN)));
                    readingRoom.setRHIn(c.getDouble(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_RH_IN)));
                    readingRoom.setMembershipUserID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_USER_ID)));
                    readingRoom.setUserFullName(c.getString(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_USER_FULL_NAME)));
                    readingRoom.setTimeStamp(c.getString(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_TIME_STAMP)));
                    readingRoom.setReadingType(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_READING_TYPE)));
                    readingRoom.setPsychroReadingType(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_PSYCHROMETRIC_READING_TYPE)));
                    readingRoom.setLevelID(c.getInt(c.getColumnIndexOrThrow(LevelSchema.KEY_LEVEL_ID)));
                    readingRoom.setLevelDBID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_LVL_DBID)));
                    readingRoom.setLevelName(c.getString(c.getColumnIndexOrThrow(LevelSchema.KEY_LEVEL_NAME)));
                    readingRoom.setNote(c.getString(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_NOTE)));
                    // Only a stored 1 counts as true; 0 or NULL gives false.
                    readingRoom.setNonInvasive((c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_NON_INVASIVE)) == 1));

                    //get affected area photo.
                    readingRoom.setAffectedPhoto(readingAttachmentSchema.fetchMediaAttachment(readingRoom.getReadingID(), readingRoom.getReadingDBID(), 2, isFullData));

                    //get readingMaterialData
                    readingRoom.setMaterialData(readingMaterialDataSchema.fetchReadingMaterialDataList(readingRoom.getReadingID(), readingRoom.getReadingDBID()));

                    //add the object to the list
                    readingRoomList.add(readingRoom);

                } while (c.moveToNext());
                readingAttachmentSchema.closeDB();
                readingMaterialDataSchema.closeDB();
            }
        } finally {
            // The cursor is closed even when column lookup or a child fetch throws, so the
            // exception still propagates without leaking the cursor.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return readingRoomList;
    }

    /**
     * Returns all rows for this job and equipment in the order the database yields them, since
     * there is no ORDER BY. An empty result gives an empty list.
     */
    public List<DehuReading> fetchReadingsDehu(int jobID, int equipmentID){
        List<DehuReading> dehuReadingList = new ArrayList<>();
        Cursor c = null;
        String selectQuery = "SELECT * FROM " + ReadingRoomSchema.TABLE_NAME + " WHERE " +
                JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " +
                ReadingDehumidifierSchema.KEY_EQUIPMENT_ID + " = " + equipmentID;

        c = this.dbHelper.fetchData(selectQuery);
        try {
            if (c != null && c.moveToFirst()) {
                ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
                ReadingMaterialDataSchema readingMaterialDataSchema = new ReadingMaterialDataSchema(mContext);
                do {
                    DehuReading dehuReading = new DehuReading();

                    //set all object properties
                    dehuReading.setReadingID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_READING_ID)));
                    // This local id is what addReadingDehu later matches on, so a reading fetched,
                    // edited and saved again updates its own row.
                    dehuReading.setDbID(c.getInt(c.getColumnIndexOrThrow("_id")));
                    dehuReading.setRoomID(c.getInt(c.getColumnIndexOrThrow(RoomSchema.KEY_ROOM_ID)));
                    dehuReading.setRoomName(c.getString(c.getColumnIndexOrThrow(RoomSchema.KEY_ROOM_NAME)));
                    dehuReading.setTempIn(c.getDouble(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_TEMP_IN)));
                    dehuReading.setTempOut(c.getDouble(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_TEMP_OUT)));
                    dehuReading.setRHIn(c.getDouble(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_RH_IN)));
                    dehuReading.setRHOut(c.getDouble(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_RH_OUT)));
                    dehuReading.setMembershipUserID(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_USER_ID)));
                    dehuReading.setUserFullName(c.getString(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_USER_FULL_NAME)));
                    dehuReading.setTimeStamp(c.getString(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_TIME_STAMP)));
                    dehuReading.setReadingType(c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_READING_TYPE)));
                    dehuReading.setNonInvasive((c.getInt(c.getColumnIndexOrThrow(ReadingRoomSchema.KEY_NON_INVASIVE)) == 1));

                    //get dehu attachment.
                    dehuReading.setDehuAttachment(readingAttachmentSchema.fetchMediaAttachment(dehuReading.getReadingID(), 0, 3, false));

                    //add the object to the list
                    dehuReadingList.add(dehuReading);

                } while (c.moveToNext());
                readingAttachmentSchema.closeDB();
                readingMaterialDataSchema.closeDB();
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return dehuReadingList;
    }

    /**
     * Raises the counter of every listed row in one UPDATE statement. Example: a counter of 4
     * becomes 5, and with a limit of 5 the row now falls under mode 2. A null or empty list does
     * nothing.
     */
    public void updateFailedSyncCounter(List<Integer> dbIDs){
        if (dbIDs != null && dbIDs.size() > 0) {
            String dbIDsToQuery = TextUtils.join(", ", dbIDs);
            String selectQuery = "UPDATE " + ReadingRoomSchema.TABLE_NAME
                    + " SET " + ReadingRoomSchema.KEY_SYNC_FAILED_COUNTER + " = " + ReadingRoomSchema.KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE _id IN ( " + dbIDsToQuery + " )";
            this.dbHelper.updateData(selectQuery);
        }
    }

    /**
     * Applies updateSyncedReading to each reading in order.
     */
    public void updateSyncedReadingList(List<NewPsychroReadingRoom> readingRoomList) {

        for (NewPsychroReadingRoom readingRoom: readingRoomList){
            updateSyncedReading(readingRoom);
        }
    }

    /**
     * After a successful upload, the row found by local _id gets both flags set to 0 and the
     * server ReadingID stored. SyncFailedCounter is left unchanged.
     */
    public void updateSyncedReading(NewPsychroReadingRoom readingRoom) {

        String whereClause = "_id = " + readingRoom.getReadingDBID();

        ContentValues updateValues = new ContentValues();
        updateValues.put("_isUpdated", false);
        updateValues.put("_isSync", false);
        updateValues.put(ReadingRoomSchema.KEY_READING_ID, readingRoom.getReadingID());
        dbHelper.updateData(ReadingRoomSchema.TABLE_NAME, updateValues, whereClause, null);

        ReadingMaterialDataSchema readingMaterialDataSchema = new ReadingMaterialDataSchema(mContext);
        ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);

        // Material data is updated every time; the affected photo only when present, using
        // attachment type 2 as when it was saved.
        readingMaterialDataSchema.updateSyncList(readingRoom.getReadingID(), readingRoom.getMaterialData(), readingRoom.getReadingDBID());
        if (readingRoom.getAffectedPhoto() != null){
            readingAttachmentSchema.updateSyncID(readingRoom.getReadingID(), readingRoom.getReadingDBID(), readingRoom.getAffectedPhoto().getReadingAttachmentID(), 2);
        }

        readingAttachmentSchema.closeDB();
        readingMaterialDataSchema.closeDB();
    }

    /**
     * Copies a baseline's new server id onto every reading that referenced it only by local id, so
     * server-id queries in fetchRoomReadings find those readings. Nothing happens when
     * baselineDBID is not positive.
     */
    public void updateSyncBaselineID(int baselineID, int baselineDBID){

        if (baselineDBID > 0) {
            ContentValues updateValue = new ContentValues();
            updateValue.put(ReadingBaselineSchema.KEY_BASELINE_ID, baselineID);

            dbHelper.updateData(ReadingRoomSchema.TABLE_NAME, updateValue,
                    KEY_BASELINE_DB_ID + " = " + baselineDBID, null);
        }
    }

    /**
     * Writes the level's server id onto every reading row that stores this local level id, across
     * all jobs.
     */
    public void updateLevelIdSync(int levelDBID, int levelID){
        ContentValues updateValue = new ContentValues();
        updateValue.put(LevelSchema.KEY_LEVEL_ID, levelID);
        dbHelper.updateData(ReadingRoomSchema.TABLE_NAME,updateValue,
                ReadingRoomSchema.KEY_LVL_DBID + " = " + levelDBID, null);
    }

    /**
     * Writes the room's server id onto every reading row that stores this local room id, across
     * all jobs.
     */
    public void updateRoomIdSync(int roomDBID, int roomID){
        ContentValues updateValue = new ContentValues();
        updateValue.put(RoomSchema.KEY_ROOM_ID, roomID);
        dbHelper.updateData(ReadingRoomSchema.TABLE_NAME,updateValue,
                ReadingRoomSchema.KEY_RM_DBID + " = " + roomDBID, null);
    }

    /**
     * Removes the job's room and dehumidifier rows using a bound argument. It returns false only
     * when the delete throws, and true otherwise, even when no row matched.
     */
    public boolean deleteAll(int jobID) {
        try {
            String where = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = new String[]{String.valueOf(jobID)};
            dbHelper.deleteData(ReadingRoomSchema.TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
