package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.DehuReading;
import com.telletra.dki.model.reading.DehumidifierCreateRequest;
import com.telletra.dki.model.reading.ReadingPull_Dehumidifier;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores dehumidifier readings per job and equipment. Each row also keeps the local flags and
 * failure counter used to choose rows for sync.
 */
public class DehuReadingsSchema extends BaseFields {

    public static String TABLE_NAME = "DehuReadings";

    public static String KEY_DEHUREADING_READINGID = "ReadingID";
    public static String KEY_DEHUREADING_EQUIPMENID = "EquipmenID";
    public static String KEY_DEHUREADING_EQUIPMENTNAME = "EquipmentName";
    public static String KEY_DEHUREADING_ROOMID = "RoomID";
    public static String KEY_RM_DBID = "RmDBID";
    public static String KEY_DEHUREADING_ROOMNAME = "RoomName";
    public static String KEY_DEHUREADING_TEMPIN = "TempIn";
    public static String KEY_DEHUREADING_TEMPOUT = "TempOut";
    public static String KEY_DEHUREADING_RHIN = "RHIn";
    public static String KEY_DEHUREADING_RHOUT = "RHOut";
    public static String KEY_DEHUREADING_MEMBERSHIPUSERID = "MembershipUserID";
    public static String KEY_DEHUREADING_USERFULLNAME = "UserFullName";
    public static String KEY_DEHUREADING_TIMESTAMP = "TimeStamp";
    public static String KEY_DEHUREADING_READINGTYPE = "ReadingType";
    public static String KEY_DEHUREADING_GPPIN = "GppIn";
    public static String KEY_DEHUREADING_GPPOUT = "GppOut";
    public static String KEY_DEHUREADING_GRAIN_DEPRESSION = "GrainDepression";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";
    /**
     * This is an instance field because each schema object reads its own limit from preferences in
     * the constructor.
     */
    public int SYNC_FAILED_MAX_TRIES = 5; // Default max number of sync tries. If exceeded then this will not included into next sync pull.

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * SQLite enforces this foreign key only when foreign key support is switched on for the
     * connection. The flag columns default to 0.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, "
                    + "_isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
                    + KEY_DEHUREADING_READINGID + " INTEGER DEFAULT 0, "
                    + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
                    + KEY_DEHUREADING_EQUIPMENID + " INTEGER, "
                    + KEY_DEHUREADING_EQUIPMENTNAME + " VARCHAR, "
                    + KEY_DEHUREADING_ROOMID + " INTEGER, "
                    + KEY_RM_DBID + " INTEGER, "
                    + KEY_DEHUREADING_ROOMNAME + " VARCHAR, "
                    + KEY_DEHUREADING_TEMPIN + " REAL, "
                    + KEY_DEHUREADING_TEMPOUT + " REAL, "
                    + KEY_DEHUREADING_RHIN + " REAL, "
                    + KEY_DEHUREADING_RHOUT + " REAL, "
                    + KEY_DEHUREADING_MEMBERSHIPUSERID + " INTEGER, "
                    + KEY_DEHUREADING_USERFULLNAME + " VARCHAR, "
                    + KEY_DEHUREADING_TIMESTAMP + " VARCHAR, "
                    + KEY_DEHUREADING_READINGTYPE + " INTEGER, "
                    + KEY_DEHUREADING_GPPIN + " FLOAT, "
                    + KEY_DEHUREADING_GPPOUT + " FLOAT, "
                    + KEY_DEHUREADING_GRAIN_DEPRESSION + " FLOAT, "
                    + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
                    + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME
                    + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    private final DatabaseHelper dbHelper;

    public DehuReadingsSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // The stored preference replaces the default, and the current value 5 is passed as the
        // fallback.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, this.mContext);
    }

    /**
     * @param mDehuReading the reading added along with the pull response
     * @param jobID        Parent Job ID of the reading
     */
    public void addReadingFromDehuReading(List<ReadingPull_Dehumidifier> mDehuReading, int jobID) {
        // Get list of all readings from each of the under lying model and add each to database
        for (ReadingPull_Dehumidifier reading_dehu : mDehuReading)
            addReadings(reading_dehu.getDehuReadings(), jobID, reading_dehu.getEquipmenID(), reading_dehu.getEquipmentName());
    }

    /**
     * @param mDehuReadings   Readings of the particular equipment ID along with the pull response
     * @param jobID           Parent Job ID of the reading
     * @param mEquipmentID    Equipment ID of the equipment to which the readings belongs to
     * @param mEquipmentNames Equipment Name of the equipment to which the readings belongs to
     */
    public void addReadings(List<DehuReading> mDehuReadings, int jobID, int mEquipmentID, String mEquipmentNames) {
        // An empty list does nothing, while a null list throws NullPointerException.
        for (DehuReading reading : mDehuReadings)
            addReading(reading, jobID, mEquipmentID, mEquipmentNames);
    }

    /**
     * @param mDehuReading   The reading object to be inserted to database using this method internally
     * @param jobID          id of the parent job
     * @param mEquipmentID   the equipment id for which this reading is created
     * @param mEquipmentName Name of the equipment, for which this reading is created
     * @return "_id" of the record inserted in the database
     */
    public int addReading(DehuReading mDehuReading, int jobID, int mEquipmentID, String mEquipmentName) {
        // The local row id is the fallback key when the reading has no server id yet.
        int db_id = mDehuReading.getDbID();


        // -------------- Map the DehuReadings object to the ContentValue object -------------
        ContentValues values = new ContentValues();
        values.put(KEY_DEHUREADING_READINGID, mDehuReading.getReadingID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_DEHUREADING_EQUIPMENID, mEquipmentID);
        // Only set when non-null, so an update keeps the stored equipment name. The grouping query
        // in fetchDehuReadings(int) skips rows whose name is null.
        if (mEquipmentName != null)
            values.put(KEY_DEHUREADING_EQUIPMENTNAME, mEquipmentName);
        values.put(KEY_DEHUREADING_ROOMID, mDehuReading.getRoomID());
        values.put(KEY_RM_DBID, mDehuReading.getRoomDBID());
        values.put(KEY_DEHUREADING_ROOMNAME, mDehuReading.getRoomName());
        values.put(KEY_DEHUREADING_TEMPIN, mDehuReading.getTempIn());
        values.put(KEY_DEHUREADING_TEMPOUT, mDehuReading.getTempOut());
        values.put(KEY_DEHUREADING_RHIN, mDehuReading.getRHIn());
        values.put(KEY_DEHUREADING_RHOUT, mDehuReading.getRHOut());
        values.put(KEY_DEHUREADING_MEMBERSHIPUSERID, mDehuReading.getMembershipUserID());
        values.put(KEY_DEHUREADING_USERFULLNAME, mDehuReading.getUserFullName());
        values.put(KEY_DEHUREADING_TIMESTAMP, mDehuReading.getTimeStamp());
        values.put(KEY_DEHUREADING_READINGTYPE, mDehuReading.getReadingType());
        values.put(KEY_DEHUREADING_GPPIN, mDehuReading.getGppIn());
        values.put(KEY_DEHUREADING_GPPOUT, mDehuReading.getGppOut());
        values.put(KEY_DEHUREADING_GRAIN_DEPRESSION, mDehuReading.getGrainDepression());

        // The sync flags are copied from the reading, so pulled data keeps the state it arrived
        // with.
        values.put("_isSync", mDehuReading.isSync());
        values.put("_isUpdated", mDehuReading.isUpdated());
        values.put("_isDeleted", mDehuReading.isDeleted());


        // -------------------- first try to update the reading and then if update failed then only insert it ------------------------
        int isUpdated = 0;
        // Readings are matched first by server ReadingID within the job, then by local _id. When
        // neither is positive, no update is tried and the reading is always inserted.
        if (mDehuReading.getReadingID() > 0)
            isUpdated = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_DEHUREADING_READINGID + " = " + mDehuReading.getReadingID(), null);
        else if (db_id > 0)
            isUpdated = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _id = " + db_id, null);
        // An update that matches no row falls through to an insert, so db_id becomes the new row
        // id. When an update does match, db_id stays whatever the reading object carried; it is
        // not read back from the table.
        if (isUpdated <= 0)
            db_id = (int) dbHelper.insertData(TABLE_NAME, values);

        // -------------- check and add the media attachment associated with the dehu reading
        if (mDehuReading.getDehuAttachment() != null) {
            ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
            // The literal 3 is passed to every attachment call in this class, so writes and reads
            // here use the same value. db_id is the row id chosen above.
            readingAttachmentSchema.addAttachment(mDehuReading.getDehuAttachment(), mDehuReading.getReadingID(), db_id, jobID, 3, mDehuReading.isSync(), mDehuReading.isUpdated());
            readingAttachmentSchema.closeDB();
        }

        // ----------------- Return the internal row id for the data updated in the database
        return db_id;
    }

    /**
     * Update the single reading value of the readingID, inserting it if no row matched
     *
     * @param mRHIn      relative humidity within the dehu
     * @param mRHOut     relative humidity around/out of the dehu
     * @param mTempIn    temperature within the dehu
     * @param mTempOut   temperature around/out of the dehu
     * @param mReadingID id of the reading to be updated
     */
    public void updateReading(double mRHIn, double mRHOut, double mTempIn, double mTempOut, int mReadingID) {

        // -------------- Map the reading values to the ContentValue object ------------------
        ContentValues values = new ContentValues();
        values.put(KEY_DEHUREADING_RHIN, mRHIn);
        values.put(KEY_DEHUREADING_RHOUT, mRHOut);
        values.put(KEY_DEHUREADING_TEMPIN, mTempIn);
        values.put(KEY_DEHUREADING_TEMPOUT, mTempOut);
        // This flag is what makes fetchReadingListIsSyncUpdate(..., true) pick the row up for
        // upload.
        values.put("_isUpdated", true);

        String where = KEY_DEHUREADING_READINGID + " = " + mReadingID;
        int isUpdated = (int) dbHelper.updateData(TABLE_NAME, values, where, null);
        // If no row has this reading id, a row is inserted holding only these five values and the
        // flag. Every other column is null or takes its default.
        if (0 >= isUpdated)
            dbHelper.insertData(TABLE_NAME, values);
    }

    /**
     * @param mDehuReading   the reading item to be added along with the pull response
     * @param jobID          Parent Job ID of the reading
     * @param mEquipmentID   id of the equipment attached to the reading added
     * @param mEquipmentName label/name of the dehu on this reading added
     */
    public void addBatchReadings(List<DehuReading> mDehuReading, int jobID, int mEquipmentID, String mEquipmentName) {
        // Every reading becomes a new row. No update is tried, so a ReadingID already in the table
        // is stored again.
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);

        List<ContentValues> list = new ArrayList<>();

        // Add each of the reading to the data base
        for (DehuReading reading : mDehuReading) {

            // -------------- Map the DehuReadings object to the ContentValue object -------------
            ContentValues values = new ContentValues();
            values.put(KEY_DEHUREADING_READINGID, reading.getReadingID());
            values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            values.put(KEY_DEHUREADING_EQUIPMENID, mEquipmentID);
            // Put even when null, unlike addReading. A null name keeps these rows out of the
            // grouping query.
            values.put(KEY_DEHUREADING_EQUIPMENTNAME, mEquipmentName);
            values.put(KEY_DEHUREADING_ROOMID, reading.getRoomID());
            values.put(KEY_DEHUREADING_ROOMNAME, reading.getRoomName());
            values.put(KEY_DEHUREADING_TEMPIN, reading.getTempIn());
            values.put(KEY_DEHUREADING_TEMPOUT, reading.getTempOut());
            values.put(KEY_DEHUREADING_RHIN, reading.getRHIn());
            values.put(KEY_DEHUREADING_RHOUT, reading.getRHOut());
            values.put(KEY_DEHUREADING_MEMBERSHIPUSERID, reading.getMembershipUserID());
            values.put(KEY_DEHUREADING_USERFULLNAME, reading.getUserFullName());
            values.put(KEY_DEHUREADING_TIMESTAMP, reading.getTimeStamp());
            values.put(KEY_DEHUREADING_READINGTYPE, reading.getReadingType());
            values.put(KEY_DEHUREADING_GPPIN, reading.getGppIn());
            values.put(KEY_DEHUREADING_GPPOUT, reading.getGppOut());
            values.put(KEY_DEHUREADING_GRAIN_DEPRESSION, reading.getGrainDepression());

            // Flags and SyncFailedCounter are not set here, so these rows take the column defaults
            // of 0.
            list.add(values);
        }

        batchContentValue.setContentValuesList(list);

        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * @param jobID id of the job to which these readings belongs to
     * @return list of all readings under this job id
     */
    public List<ReadingPull_Dehumidifier> fetchDehuReadings(int jobID) {

        // --------------- fetch the distinct equipments ordered by equipment name
        List<ReadingPull_Dehumidifier> list = new ArrayList<>();
        // DISTINCT works on the id and name pair. If one equipment id is stored under two names,
        // it forms two groups, and each group fetches every reading of that id.
        String cmd = "SELECT  DISTINCT " + KEY_DEHUREADING_EQUIPMENID + ", " + KEY_DEHUREADING_EQUIPMENTNAME + " FROM " + TABLE_NAME
                + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_DEHUREADING_EQUIPMENTNAME + " IS NOT NULL  ORDER BY " + KEY_DEHUREADING_EQUIPMENTNAME + ";";

        // ------------------ Get the list of all dehu equipments from the database ----------
        Cursor cursor = dbHelper.fetchData(cmd);

        try {
            // moveToFirst is false on an empty result, so an empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    ReadingPull_Dehumidifier model = new ReadingPull_Dehumidifier();
                    int equipmentID = cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_EQUIPMENID));
                    model.setEquipmenID(equipmentID);
                    model.setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_DEHUREADING_EQUIPMENTNAME)));

                    // This runs a second query per equipment while the outer cursor is still open.
                    List<DehuReading> reading = fetchDehuReadings(jobID, equipmentID);
                    model.setDehuReadings(reading);

                    list.add(model);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return list;
    }

    /**
     * @param jobID       is the Parent Job for which the list of Dehu readings should be returned
     * @param equipmentId is the equipment for which the readings should be fetched
     * @return List of Dehu readings associated with the Parent Job, each linked with its media attachment if attached
     */
    public List<DehuReading> fetchDehuReadings(int jobID, int equipmentId) {

        List<DehuReading> readingData = new ArrayList<>();
        String cmd = selectAllWhereAnd(DehuReadingsSchema.TABLE_NAME, new String[]{JobDetailsSchema.KEY_JOB_ID, DehuReadingsSchema.KEY_DEHUREADING_EQUIPMENID}, new int[]{jobID, equipmentId});

        // ------------------ Get the list of all dehu readings from the database ----------
        Cursor cursor = dbHelper.fetchData(cmd);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Created only when there is at least one row, and closed after the loop.
                ReadingAttachmentSchema readingAttachment = new ReadingAttachmentSchema(mContext);

                do {

                    DehuReading dayRecord = new DehuReading();
                    dayRecord.setReadingID(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_READINGID)));
                    dayRecord.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_ROOMID)));
                    // This throws if the column is missing, whereas getColumnIndex returns -1.
                    dayRecord.setRoomDBID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_RM_DBID)));
                    dayRecord.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_DEHUREADING_ROOMNAME)));
                    dayRecord.setTempIn(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_TEMPIN)));
                    dayRecord.setTempOut(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_TEMPOUT)));
                    dayRecord.setRHIn(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_RHIN)));
                    dayRecord.setRHOut(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_RHOUT)));
                    dayRecord.setMembershipUserID(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_MEMBERSHIPUSERID)));
                    dayRecord.setUserFullName(cursor.getString(cursor.getColumnIndex(KEY_DEHUREADING_USERFULLNAME)));
                    dayRecord.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_DEHUREADING_TIMESTAMP)));
                    dayRecord.setReadingType(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_READINGTYPE)));
                    // Keeping _id lets later updates target this exact row.
                    dayRecord.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));

                    // Flags are stored as integers, and any non-zero value reads as true.
                    dayRecord.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) != 0);
                    dayRecord.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) != 0);
                    dayRecord.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) != 0);

                    // Listing does not download attachment media. Only the sync fetches can ask
                    // for it.
                    dayRecord.setDehuAttachment(readingAttachment.fetchMediaAttachment(dayRecord.getReadingID(), dayRecord.getDbID(), 3, false));

                    // ------------- add the data record into the list
                    readingData.add(dayRecord);
                } while (cursor.moveToNext());

                readingAttachment.closeDB();
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return readingData;
    }

    /**
     * @param toBeSyncID             if provided then only the readings with matching local db ids are returned
     * @param failedSyncFilter       1 to include the readings whose number of sync retries is less than the max limit, 2 to include those whose tries reached the limit, any other value to include all readings
     * @param isDownloadMediaAttache whether the media attachments should be downloaded while fetching
     * @param isUpdated              true to select updated readings, false to select readings pending sync
     * @return List of all Dehu readings, modified locally and pending sync with server of all Parent Jobs
     */
    public List<DehumidifierCreateRequest> fetchReadingListIsSyncUpdate(List<Integer> toBeSyncID, int failedSyncFilter, boolean isDownloadMediaAttache, boolean isUpdated) {

        String cmd = "SELECT * FROM " + DehuReadingsSchema.TABLE_NAME;
        if (isUpdated)
            cmd += " WHERE _isUpdated = " + isUpdateValueTrue;
        else
            cmd += " WHERE _isSync = " + isSyncValueTrue;


        // A null or empty list adds no _id filter, so every flagged row is returned.
        if (toBeSyncID != null && !toBeSyncID.isEmpty()) {
            String[] s = new String[toBeSyncID.size()];
            for (int i = 0; i < toBeSyncID.size(); i++) {
                s[i] = String.valueOf(toBeSyncID.get(i));
            }

            cmd += " AND _id IN ( " + TextUtils.join(", ", s) + " )";
        }

        // Filter 1 and filter 2 split the rows at the same limit. With a limit of 5, counters 0 to
        // 4 pass filter 1, and 5 or more pass filter 2.
        if (failedSyncFilter == 1) {
            cmd += " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (failedSyncFilter == 2) {
            cmd += " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        return fetchReadingsIsSyncUpdate(cmd, isDownloadMediaAttache);
    }

    /**
     * @param id        local db id for which the values should be returned
     * @param isUpdated true to select an updated reading, false to select a reading pending sync
     * @return dehu reading sync value, or null if none found
     */
    public DehumidifierCreateRequest fetchReadingIsSyncUpdate(int id, boolean isUpdated) {

        // A non-positive id returns null without querying.
        if (id > 0) {

            String cmd = "SELECT * FROM " + DehuReadingsSchema.TABLE_NAME;
            if (isUpdated)
                cmd += " WHERE _isUpdated = " + isUpdateValueTrue;
            else
                cmd += " WHERE _isSync = " + isSyncValueTrue;


            // An equality on _id yields at most one row, so taking the first element is enough.
            cmd += " AND _id = " + id + " ORDER BY _id DESC";

            // A single-row fetch always downloads attachment media.
            List<DehumidifierCreateRequest> list = fetchReadingsIsSyncUpdate(cmd, true);
            if (list != null && list.size() > 0)
                return list.get(0);
        }

        return null;
    }

    /**
     * @param cmd                        the select query to run
     * @param isDownloadMediatAttachment whether the media attachments should be downloaded while fetching
     * @return Return list of Dehu readings modified locally and pending sync with server of all Parent Jobs
     */
    public List<DehumidifierCreateRequest> fetchReadingsIsSyncUpdate(String cmd, boolean isDownloadMediatAttachment) {

        // ------------------ Get the list of all dehu readings from the database ----------
        List<DehumidifierCreateRequest> readingList = new ArrayList<>();
        // The query is run as given. Callers build the WHERE clause themselves.
        Cursor cursor = dbHelper.fetchData(cmd);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                ReadingAttachmentSchema readingAttachment = new ReadingAttachmentSchema(mContext);

                do {

                    DehumidifierCreateRequest dayRecord = new DehumidifierCreateRequest();
                    dayRecord.setReadingID(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_READINGID)));
                    dayRecord.setEquipmentID(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_EQUIPMENID)));
                    dayRecord.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    dayRecord.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_ROOMID)));
                    dayRecord.setTempIn(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_TEMPIN)));
                    dayRecord.setTempOut(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_TEMPOUT)));
                    dayRecord.setrHIn(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_RHIN)));
                    dayRecord.setrHOut(cursor.getDouble(cursor.getColumnIndex(KEY_DEHUREADING_RHOUT)));
                    dayRecord.setReadingType(cursor.getInt(cursor.getColumnIndex(KEY_DEHUREADING_READINGTYPE)));
                    dayRecord.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));

                    dayRecord.setDehuAttachment(readingAttachment.fetchMediaAttachment(dayRecord.getReadingID(), dayRecord.getDbID(), 3, isDownloadMediatAttachment));

                    // ------------- add the data record into the list
                    readingList.add(dayRecord);
                } while (cursor.moveToNext());

                readingAttachment.closeDB();
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return readingList;
    }

    /**
     * @param dehuReadings the readings to be updated for the sync state after sync
     */
    public void updateSyncPsychrometricReading(List<DehuReading> dehuReadings) {
        // Each reading is updated by its own local DbID.
        for (DehuReading dReading : dehuReadings) {
            updateSyncReading(dReading, dReading.getDbID());
        }
    }

    /**
     * Update sync state of reading to synced state
     *
     * @param dReading The reading the data to be updated in the database
     * @param dbID     id of the reading to be updated
     */
    private void updateSyncReading(DehuReading dReading, int dbID) {
        ContentValues values = new ContentValues();

        // Clearing both flags takes the row out of the pending queries, which select on these
        // flags being set.
        values.put("_isUpdated", false);
        values.put("_isSync", 0);

        values.put(KEY_DEHUREADING_READINGID, dReading.getReadingID());
        values.put(KEY_DEHUREADING_ROOMID, dReading.getRoomID());
        values.put(KEY_DEHUREADING_ROOMNAME, dReading.getRoomName());
        values.put(KEY_DEHUREADING_TEMPIN, dReading.getTempIn());
        values.put(KEY_DEHUREADING_TEMPOUT, dReading.getTempOut());
        values.put(KEY_DEHUREADING_RHIN, dReading.getRHIn());
        values.put(KEY_DEHUREADING_RHOUT, dReading.getRHOut());
        values.put(KEY_DEHUREADING_MEMBERSHIPUSERID, dReading.getMembershipUserID());
        values.put(KEY_DEHUREADING_USERFULLNAME, dReading.getUserFullName());
        values.put(KEY_DEHUREADING_TIMESTAMP, dReading.getTimeStamp());
        values.put(KEY_DEHUREADING_READINGTYPE, dReading.getReadingType());
        values.put(KEY_DEHUREADING_GPPIN, dReading.getGppIn());
        values.put(KEY_DEHUREADING_GPPOUT, dReading.getGppOut());
        values.put(KEY_DEHUREADING_GRAIN_DEPRESSION, dReading.getGrainDepression());

        // The match needs both the local id and the reading id. If either differs, a new row is
        // inserted instead, and it carries no job or equipment id.
        int isUpdated = (int) dbHelper.updateData(TABLE_NAME, values, "_id = " + dbID + " AND " + KEY_DEHUREADING_READINGID + " = " + dReading.getReadingID(), null);
        if (0 >= isUpdated) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Increase the Failed Sync Counter for the List of Reading sync ids provided
     *
     * @param toBeSyncID List of IDS to be increased their counters.
     */
    public void updateFailedSyncCounter(List<Integer> toBeSyncID) {

        if (null != toBeSyncID && toBeSyncID.size() > 0) {
            // The increment happens in one SQL statement, so each call adds exactly 1 to every
            // listed row. An empty or null list runs nothing.
            String cmd = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE _id IN ( " + TextUtils.join(", ", toBeSyncID) + " )";
            // This runs the raw statement rather than using ContentValues.
            dbHelper.updateData(cmd);
        }
    }


    public void updateSyncedReadingList(List<DehuReading> syncedReadingList) {
        for (DehuReading syncData : syncedReadingList) {
            updateSyncedReading(syncData);
        }
    }

    public void updateSyncedReading(DehuReading syncData) {

        //-----------mark the reading as synced and store its server reading id----------

        ContentValues values = new ContentValues();
        values.put("_isUpdated", false);
        values.put("_isSync", false);
        values.put(KEY_DEHUREADING_READINGID, syncData.getReadingID());

        // Only the local _id is matched here. The server's reading id is written onto that row.
        dbHelper.updateData(TABLE_NAME, values, "_id = " + syncData.getDbID(), null);

        // ------------ Update the Media Attachment if available
        ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);

        if (null != syncData.getDehuAttachment()) {

            // ------------- update the readingAttachment info into the local database
            readingAttachmentSchema.updateSyncID(syncData.getReadingID(), syncData.getDbID(), syncData.getDehuAttachment().getReadingAttachmentID(), 3);
        }

        readingAttachmentSchema.closeDB();
    }

    /**
     * Rows link to a room through its local RmDBID. Once the server assigns a room id, every
     * reading of that local room gets it.
     */
    public void updateRoomIdSync(int rmDbId, int RoomId) {

        //-----------update the Room id from the serverID to the existing local DB id----------
        ContentValues values = new ContentValues();
        // The column name comes from RoomSchema, so it must equal this table's RoomID column.
        values.put(RoomSchema.KEY_ROOM_ID, RoomId);

        dbHelper.updateData(TABLE_NAME, values, KEY_RM_DBID + " = " + rmDbId, null);
    }

    /**
     * @param id parent job id whose all child data should be deleted
     * @return true if everything is deleted successfully
     */
    public boolean deleteAll(int id) {

        boolean isDeleted = false;
        // Attachments are deleted before readings. Any exception returns false, and by then the
        // attachments may already be gone.
        try {
            ReadingAttachmentSchema readingAttachment = new ReadingAttachmentSchema(mContext);
            readingAttachment.deleteAll(id);
            readingAttachment.closeDB();

            // The job id is bound as an argument rather than concatenated.
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", new String[]{String.valueOf(id)});
            isDeleted = true;
        } catch (Exception excep) {
            isDeleted = false;
        }

        return isDeleted;
    }

}
