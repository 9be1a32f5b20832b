/*
 * Stores psychrometric readings for jobs in one SQLite table and turns rows back into model
 * objects. Rows come in from pulled readings (addReading, which skips ReadingIDs already stored),
 * from sync results (addSyncReading, which overwrites), from batches, and from local edits
 * (updateReading). Each write sets or leaves the _isSync, _isUpdated and _isDeleted flags that
 * later reads select on. Room readings carry a room ID and name, while outside readings are stored
 * with room ID 0 and no name, which keeps them out of the room lists. Reads that return
 * PsychroReading objects keep the row _id, so updateSyncPsychrometricReading can later reset the
 * flags on exactly those rows.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.PsychroReading;
import com.telletra.dki.model.reading.PsychroReadingRequestBatch;
import com.telletra.dki.model.reading.PsychroRoomReading;
import com.telletra.dki.model.reading.ReadingPull_Psychrometric;
import com.telletra.dki.model.reading.ReadingRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on BaseFields: the query builders, the existence check, the flag constants and the
 * mContext field used below are all inherited.
 */
public class PsychrometricReadingsSchema extends BaseFields {


    /**
     * Each column name below is used both in CREATE_TABLE and in every ContentValues and cursor
     * lookup, so renaming one changes the schema and all readers together.
     */
    public static String TABLE_NAME = "PsychrometricReadings";

    public static String KEY_PSYCHROMETRIC_READING_READINGID = "ReadingID";
    public static String KEY_PSYCHROMETRIC_READING_ROOMID = "RoomID";
    public static String KEY_PSYCHROMETRIC_READING_ROOMNAME = "RoomName";
    public static String KEY_PSYCHROMETRIC_READING_TEMPIN = "TempIn";
    public static String KEY_PSYCHROMETRIC_READING_RHIN = "RHIn";
    public static String KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID = "MembershipUserID";
    public static String KEY_PSYCHROMETRIC_READING_USERFULLNAME = "UserFullName";
    public static String KEY_PSYCHROMETRIC_READING_TIMESTAMP = "TimeStamp";
    public static String KEY_PSYCHROMETRIC_READING_READINGTYPE = "ReadingType";
    public static String KEY_PSYCHROMETRIC_READING_GPPIN = "GppIn";
    public static String KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE = "PsychroReadingType";


    /**
     * Shared helper from DatabaseHelper.getInstance; every query and write in this class goes
     * through it.
     */
    private final DatabaseHelper dbHelper;

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a changed column set only
     * takes effect after this drop and a fresh create, which discards all stored readings.
     */
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * _id is the local row key that updateSyncReading matches on; the three flag columns default
     * to 0, so inserts that omit them start as not synced, not updated and not deleted. ReadingID
     * has no UNIQUE constraint, which is why addReading looks it up before writing. JobID
     * references the job details table.
     */
    public static String CREATE_TABLE =

            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "

                    + KEY_PSYCHROMETRIC_READING_READINGID + " INTEGER DEFAULT 0, "
                    + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
                    + KEY_PSYCHROMETRIC_READING_ROOMID + " INTEGER, "
                    + KEY_PSYCHROMETRIC_READING_ROOMNAME + " VARCHAR, "
                    + KEY_PSYCHROMETRIC_READING_TEMPIN + " REAL, "
                    + KEY_PSYCHROMETRIC_READING_RHIN + " REAL, "
                    + KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID + " INTEGER, "
                    + KEY_PSYCHROMETRIC_READING_USERFULLNAME + " VARCHAR, "
                    + KEY_PSYCHROMETRIC_READING_TIMESTAMP + " VARCHAR, "
                    + KEY_PSYCHROMETRIC_READING_READINGTYPE + " INTEGER, "
                    + KEY_PSYCHROMETRIC_READING_GPPIN + " FLOAT, "
                    + KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE + " INTEGER, "


                    // Parent-child relation to the job details table
                    + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    /**
     * Stores the context in the inherited mContext and fetches the shared DatabaseHelper for it.
     */
    public PsychrometricReadingsSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Stores both parts of a pulled reading set for JobID: room readings first, tagged with their
     * room, then outside readings with room ID 0 and a null name. Both lists must be non-null,
     * because addReadings iterates whichever one it is told to use.
     */
    public void addReadingFromPsychrometricReading(ReadingPull_Psychrometric psychrometricReading, int JobID) {
        addReadings(psychrometricReading.getPsychroRoomReadings(), null, JobID, true);
        addReadings(null, psychrometricReading.getOutsideReadings(), JobID, false);
    }

    /**
     * isFromRoom picks which list is walked; the other argument is ignored, and the caller passes
     * it as null. Each reading goes through addReading, so ReadingIDs that are already stored are
     * skipped one reading at a time, not for the whole list.
     */
    private void addReadings(List<PsychroRoomReading> psychroRoomReadings, List<PsychroReading> outerReadings, int JobID, boolean isFromRoom) {

        if (isFromRoom) {
            for (PsychroRoomReading room : psychroRoomReadings) {
                for (PsychroReading psychroReading : room.getPsychroReadings()) {
                    addReading(psychroReading, JobID, room.getRoomID(), room.getRoomName());
                }
            }
        }

        /*
       isFromRoom false then outside readings*/
        else {

            // Outside readings get room ID 0 and a null room name, which keeps them out of
            // fetchRooms and fetchPsychrometricReading; fetchRoomReadings(JobID, 0) still returns
            // them.
            for (PsychroReading psychroReading : outerReadings) {
                addReading(psychroReading, JobID, 0, null);
            }
        }
    }

    /**
     * Insert path for pulled data. The lookup runs on ReadingID alone, across all jobs, and any
     * match ends the call without touching the stored row. Otherwise the row is written with
     * _isSync 0, and _isUpdated and _isDeleted keep their defaults of 0. Example: if ReadingID 57
     * is already stored for job 3, a call for job 8 with ReadingID 57 changes nothing.
     */
    public void addReading(PsychroReading psychroReading, int JobID, int roomID, String roomName) {
        //Skip if a record with this ReadingID already exists
        boolean isExist = recordAvailableWhere(dbHelper, TABLE_NAME, KEY_PSYCHROMETRIC_READING_READINGID, psychroReading.getReadingID());

        if (isExist) {
            return;
        }

        // Every model field is copied; the room ID and name come from the arguments, not from the
        // reading.
        ContentValues values = new ContentValues();
        values.put(KEY_PSYCHROMETRIC_READING_READINGID, psychroReading.getReadingID());
        values.put(JobDetailsSchema.KEY_JOB_ID, JobID);
        values.put(KEY_PSYCHROMETRIC_READING_ROOMID, roomID);
        values.put(KEY_PSYCHROMETRIC_READING_ROOMNAME, roomName);
        values.put(KEY_PSYCHROMETRIC_READING_TEMPIN, psychroReading.getTempIn());
        values.put(KEY_PSYCHROMETRIC_READING_RHIN, psychroReading.getRHIn());
        values.put(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID, psychroReading.getMembershipUserID());
        values.put("_isSync", 0);
        values.put(KEY_PSYCHROMETRIC_READING_USERFULLNAME, psychroReading.getUserFullName());
        values.put(KEY_PSYCHROMETRIC_READING_TIMESTAMP, psychroReading.getTimeStamp());
        values.put(KEY_PSYCHROMETRIC_READING_READINGTYPE, psychroReading.getReadingType());
        values.put(KEY_PSYCHROMETRIC_READING_GPPIN, psychroReading.getGppIn());
        values.put(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE, psychroReading.getPsychroReadingType());

        // Both values are ints joined into the clause, so no quoting is needed; it matches the job
        // and reading pair.
        String clause = JobDetailsSchema.KEY_JOB_ID + " = " + JobID + " AND " + KEY_PSYCHROMETRIC_READING_READINGID + " = " + psychroReading.getReadingID();

        //update if exist override..
        int isUpadted = (int) dbHelper.updateData(TABLE_NAME, values, clause, null);

        //if not exist add new..
        if (isUpadted <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /*
     * Inserts or updates a reading, marking it as synced*/
    public void addSyncReading(PsychroReading psychroReading, int JobID, int roomID, String roomName) {

        // Unlike addReading, there is no ReadingID lookup first. A row matching JobID and
        // ReadingID is overwritten, flags included, so server data replaces any local edit to it.
        ContentValues values = new ContentValues();
        values.put(KEY_PSYCHROMETRIC_READING_READINGID, psychroReading.getReadingID());
        values.put(JobDetailsSchema.KEY_JOB_ID, JobID);
        values.put(KEY_PSYCHROMETRIC_READING_ROOMID, roomID);
        values.put(KEY_PSYCHROMETRIC_READING_ROOMNAME, roomName);
        values.put(KEY_PSYCHROMETRIC_READING_TEMPIN, psychroReading.getTempIn());
        values.put(KEY_PSYCHROMETRIC_READING_RHIN, psychroReading.getRHIn());
        values.put(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID, psychroReading.getMembershipUserID());
        values.put(KEY_PSYCHROMETRIC_READING_USERFULLNAME, psychroReading.getUserFullName());
        values.put(KEY_PSYCHROMETRIC_READING_TIMESTAMP, psychroReading.getTimeStamp());
        values.put(KEY_PSYCHROMETRIC_READING_READINGTYPE, psychroReading.getReadingType());
        values.put(KEY_PSYCHROMETRIC_READING_GPPIN, psychroReading.getGppIn());
        values.put(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE, psychroReading.getPsychroReadingType());

        // Marks the row as synced. _isUpdated and _isDeleted take the reading's own booleans,
        // which the fetch methods read back with any nonzero value meaning true.
        values.put("_isSync", 1);
        values.put("_isUpdated", psychroReading.isUpdated());
        values.put("_isDeleted", psychroReading.isDeleted());

        // This is the same job and reading match as in addReading. When the update changes zero
        // rows, the values are inserted below, so a sync result for a reading not yet stored is
        // still saved.
        String clause = JobDetailsSchema.KEY_JOB_ID + " = " + JobID + " AND " + KEY_PSYCHROMETRIC_READING_READINGID + " = " + psychroReading.getReadingID();

        //update if exist override..
        int isUpadted = (int) dbHelper.updateData(TABLE_NAME, values, clause, null);

        //if not exist add new..
        if (isUpadted <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

    }


    /**
     * Edits temperature and humidity on every row with this ReadingID, whatever its job, and sets
     * _isUpdated to 1 so that fetchOuterReadingsBySyncedJob(false) selects it. The arguments are
     * humidity first, then temperature. Nothing is inserted when no row matches.
     */
    public void updateReading(double RHIn, double TempIn, int ReadingID) {

        ContentValues values = new ContentValues();
        values.put(KEY_PSYCHROMETRIC_READING_TEMPIN, TempIn);
        values.put(KEY_PSYCHROMETRIC_READING_RHIN, RHIn);
        values.put("_isUpdated", 1);

        String clause = KEY_PSYCHROMETRIC_READING_READINGID + " = " + ReadingID;

        //update if exist override..
        dbHelper.updateData(TABLE_NAME, values, clause, null);
    }

    /***
     * Insert psychrometric readings in batch
     */
    public void addBatchReadings(List<PsychroReading> readings, int JobID, int eID, String area) {

        // Builds one ContentValues per reading and passes them to insertBatchData with the table
        // name. No ReadingID lookup or update is done, so the caller decides what to do about rows
        // already stored. eID is written as RoomID and area as RoomName on every row, and the flag
        // columns keep their defaults of 0.
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (PsychroReading reading : readings) {
            ContentValues values = new ContentValues();
            values.put(KEY_PSYCHROMETRIC_READING_READINGID, reading.getReadingID());
            values.put(JobDetailsSchema.KEY_JOB_ID, JobID);
            values.put(KEY_PSYCHROMETRIC_READING_ROOMID, eID);
            values.put(KEY_PSYCHROMETRIC_READING_ROOMNAME, area);
            values.put(KEY_PSYCHROMETRIC_READING_TEMPIN, reading.getTempIn());
            values.put(KEY_PSYCHROMETRIC_READING_RHIN, reading.getRHIn());
            values.put(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID, reading.getMembershipUserID());
            values.put(KEY_PSYCHROMETRIC_READING_USERFULLNAME, reading.getUserFullName());
            values.put(KEY_PSYCHROMETRIC_READING_TIMESTAMP, reading.getTimeStamp());
            values.put(KEY_PSYCHROMETRIC_READING_READINGTYPE, reading.getReadingType());
            values.put(KEY_PSYCHROMETRIC_READING_GPPIN, reading.getGppIn());
            values.put(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE, reading.getPsychroReadingType());

            contentValuesList.add(values);
        }

        batchContentValue.setContentValuesList(contentValuesList);

        //insert all prepared insert queries
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Maps the model columns of the current cursor row into a new PsychroReading. It reads neither
     * _id nor the sync flags, unlike the per-row code in fetchOuterReadings and fetchRoomReadings.
     * The cursor must already be positioned on a row.
     */
    private PsychroReading getPsychroReading(Cursor cur) {

        PsychroReading reading = new PsychroReading();

        reading.setReadingID(cur.getInt(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGID)));
        reading.setRoomID(cur.getInt(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMID)));
        reading.setRoomName(cur.getString(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMNAME)));
        reading.setTempIn(cur.getDouble(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_TEMPIN)));
        reading.setRHIn(cur.getDouble(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_RHIN)));
        reading.setMembershipUserID(cur.getInt(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID)));
        reading.setUserFullName(cur.getString(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_USERFULLNAME)));
        reading.setTimeStamp(cur.getString(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_TIMESTAMP)));
        reading.setReadingType(cur.getInt(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGTYPE)));
        reading.setGppIn(cur.getDouble(cur.getColumnIndex(KEY_PSYCHROMETRIC_READING_GPPIN)));
        reading.setPsychroReadingType(cur.getInt(cur.getColumnIndex(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE)));

        return reading;
    }

    /**
     * Returns one entry per distinct RoomID and RoomName pair for the job, sorted by name. Each
     * entry is filled through fetchRoomReadings, which runs one more query per room. Rows with a
     * null or empty room name, such as stored outside readings, are left out. Example: if room 4
     * is stored once as Kitchen and once as Kitchen 2, the result has two entries, and each holds
     * all readings for room 4.
     */
    public List<PsychroRoomReading> fetchPsychrometricReading(int JobID) {

        List<PsychroRoomReading> psychroReadings = new ArrayList<>();

        String selectQuery = "SELECT  DISTINCT " + KEY_PSYCHROMETRIC_READING_ROOMID + ", " + KEY_PSYCHROMETRIC_READING_ROOMNAME + " FROM "
                + TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + JobID + " AND " + KEY_PSYCHROMETRIC_READING_ROOMNAME + " IS NOT NULL " + " AND " + KEY_PSYCHROMETRIC_READING_ROOMNAME + " IS NOT '' "
                + " ORDER BY " + KEY_PSYCHROMETRIC_READING_ROOMNAME + ";";

        Cursor cursor = dbHelper.fetchData(selectQuery);

        // A null cursor leaves the list empty.
        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {
                    do {
                        PsychroRoomReading psychroRoomReading = new PsychroRoomReading();

                        int roomID = cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMID));

                        psychroRoomReading.setRoomID(roomID);
                        psychroRoomReading.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMNAME)));
                        // The nested query runs while this cursor is still open; its readings come
                        // back with _id and the sync flags set.
                        psychroRoomReading.setPsychroReadings(fetchRoomReadings(JobID, roomID));

                        psychroReadings.add(psychroRoomReading);

                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when a column read throws. The
                // isClosed checks here and after the block keep the cursor from being closed
                // twice.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return psychroReadings;
    }

    /**
     * Returns every row for the job whose PsychroReadingType equals the given value. _id and the
     * three flags are copied, so callers can pass these readings on to
     * updateSyncPsychrometricReading. Room columns are copied as stored, so rows from outside
     * readings come back with room ID 0 and a null name.
     */
    public List<PsychroReading> fetchOuterReadings(int JobID, int psychroReadingType) {

        List<PsychroReading> readings = new ArrayList<>();

        String selectQuery = selectAllWhereAnd(TABLE_NAME,
                new String[]{JobDetailsSchema.KEY_JOB_ID, KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE},
                new int[]{JobID, psychroReadingType});

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {

                        PsychroReading reading = new PsychroReading();
                        reading.setReadingID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGID)));
                        reading.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMID)));
                        reading.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMNAME)));
                        reading.setTempIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_TEMPIN)));
                        reading.setRHIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_RHIN)));
                        reading.setMembershipUserID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID)));
                        reading.setUserFullName(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_USERFULLNAME)));
                        reading.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_TIMESTAMP)));
                        reading.setReadingType(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGTYPE)));
                        reading.setGppIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_GPPIN)));
                        reading.setPsychroReadingType(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE)));

                        reading.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        // Flags are stored as integers, and any nonzero value maps to true.
                        reading.setSynch(cursor.getInt(cursor.getColumnIndex("_isSync")) == 0 ? false : true);
                        reading.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 0 ? false : true);
                        reading.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 0 ? false : true);

                        readings.add(reading);

                    } while (cursor.moveToNext());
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

        return readings;
    }

    /**
     * Collects upload requests across all jobs. With isSync true, it selects rows whose _isSync
     * equals isSyncValueTrue; otherwise it selects rows whose _isUpdated equals isUpdateValueTrue.
     * Each row becomes a request holding the job, reading, type, inside values and reading type,
     * with equipment, outside humidity and outside temperature always null.
     */
    public List<PsychroReadingRequestBatch> fetchOuterReadingsBySyncedJob(boolean isSync) {

        List<PsychroReadingRequestBatch> requestBatchList = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, isSync ? "_isSync" : "_isUpdated", isSync ? isSyncValueTrue : isUpdateValueTrue);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {

                        PsychroReadingRequestBatch requestBatch=new PsychroReadingRequestBatch();
                        requestBatch.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        requestBatch.setReadingID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGID)));
                        requestBatch.setPsychroReadingType(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE)));

                        // readings of type 1 are sent without a room
                        if(1!=requestBatch.getPsychroReadingType()) {
                            // Other types send the INTEGER RoomID column read as text, so room 12
                            // goes out as "12" and an outside row's room 0 as "0".
                            requestBatch.setRoomID(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMID)));
                        }else{
                            requestBatch.setRoomID(null);
                        }
                        requestBatch.setEquipmentID(null);
                        requestBatch.setrHOut(null);
                        requestBatch.setTempOut(null);
                        requestBatch.setTempIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_TEMPIN)));
                        requestBatch.setrHIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_RHIN)));
                        requestBatch.setReadingType(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGTYPE)));

                        // The local _id is carried on the request because it is the key that
                        // updateSyncReading matches on.
                        requestBatch.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));

                        requestBatchList.add(requestBatch);

                    } while (cursor.moveToNext());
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

        return requestBatchList;
    }

    /**
     * Returns all rows for the job with this RoomID, with _id and the sync flags filled in. Room
     * ID 0 selects the outside readings stored by addReadings, because those were written with 0.
     */
    public List<PsychroReading> fetchRoomReadings(int JobID, int roomID) {

        List<PsychroReading> readings = new ArrayList<>();

        String selectQuery = selectAllWhereAnd(TABLE_NAME,
                new String[]{JobDetailsSchema.KEY_JOB_ID, KEY_PSYCHROMETRIC_READING_ROOMID},
                new int[]{JobID, roomID});

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {

                        PsychroReading reading = new PsychroReading();
                        reading.setReadingID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGID)));
                        reading.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMID)));
                        reading.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMNAME)));
                        reading.setTempIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_TEMPIN)));
                        reading.setRHIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_RHIN)));
                        reading.setMembershipUserID(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID)));
                        reading.setUserFullName(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_USERFULLNAME)));
                        reading.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_TIMESTAMP)));
                        reading.setReadingType(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_READINGTYPE)));
                        reading.setGppIn(cursor.getDouble(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_GPPIN)));
                        reading.setPsychroReadingType(cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE)));

                        reading.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        reading.setSynch(cursor.getInt(cursor.getColumnIndex("_isSync")) == 0 ? false : true);
                        reading.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 0 ? false : true);
                        reading.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 0 ? false : true);

                        readings.add(reading);

                    } while (cursor.moveToNext());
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

        return readings;
    }


    /**
     * Use to fetch all room as per job id*/
    public List<ReadingRoom> fetchRooms(int JobID) {
        int roomID;
        String roomName;

        List<ReadingRoom> rooms = new ArrayList<>();

        // Uses the same distinct, name-sorted, non-empty-name query as fetchPsychrometricReading,
        // but returns only room ID and name without loading readings. A null cursor or no matching
        // rows gives an empty list.
        String selectQuery = "SELECT  DISTINCT " + KEY_PSYCHROMETRIC_READING_ROOMID + ", " + KEY_PSYCHROMETRIC_READING_ROOMNAME + " FROM "
                + TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + JobID + " AND " + KEY_PSYCHROMETRIC_READING_ROOMNAME + " IS NOT NULL " + " AND " + KEY_PSYCHROMETRIC_READING_ROOMNAME + " IS NOT '' "
                + " ORDER BY " + KEY_PSYCHROMETRIC_READING_ROOMNAME + ";";

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ReadingRoom room = new ReadingRoom();

                        roomID = cursor.getInt(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMID));
                        roomName = cursor.getString(cursor.getColumnIndex(KEY_PSYCHROMETRIC_READING_ROOMNAME));

                        room.setRoomID(roomID);
                        room.setRoomName(roomName);

                        rooms.add(room);
                    } while (cursor.moveToNext());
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

        return rooms;
    }

    /**
     * Returns the highest stored reading ID plus one, or 1 if there is none
     */
    public int getMaxReadingID() {

        // Reads column 0 of each row returned by the getMaxID query and keeps the last value.
        // Example: a highest stored ReadingID of 41 gives 42. If there is no row, the starting
        // value of 1 is returned.
        String selectQuery = getMaxID(TABLE_NAME, KEY_PSYCHROMETRIC_READING_READINGID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        int maxID = 1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    do {
                        maxID = cursor.getInt(0) + 1;
                    } while (cursor.moveToNext());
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

        return maxID;
    }

    /**
     * Resets the sync state of each reading's row, found by the dBId set when the reading was
     * fetched. A dBId that matches no row changes nothing, and an empty list does nothing.
     */
    public void updateSyncPsychrometricReading(List<PsychroReading> readings) {
        for (PsychroReading reading : readings)
            updateSyncReading(reading,reading.getdBId());
    }

    /**
     * Sets _isUpdated and _isSync to 0 and rewrites the model columns from the reading. JobID and
     * _isDeleted are not in the values, so they keep their stored values. Matching on _id rather
     * than ReadingID touches at most one row.
     */
    private void updateSyncReading(PsychroReading reading, int dbID) {

        ContentValues values = new ContentValues();
        values.put("_isUpdated", 0);
        values.put("_isSync", 0);
        values.put(KEY_PSYCHROMETRIC_READING_READINGID, reading.getReadingID());
        values.put(KEY_PSYCHROMETRIC_READING_ROOMID, reading.getRoomID());
        values.put(KEY_PSYCHROMETRIC_READING_ROOMNAME, reading.getRoomName());
        values.put(KEY_PSYCHROMETRIC_READING_TEMPIN, reading.getTempIn());
        values.put(KEY_PSYCHROMETRIC_READING_RHIN, reading.getRHIn());
        values.put(KEY_PSYCHROMETRIC_READING_MEMBERSHIPUSERID, reading.getMembershipUserID());
        values.put(KEY_PSYCHROMETRIC_READING_USERFULLNAME, reading.getUserFullName());
        values.put(KEY_PSYCHROMETRIC_READING_TIMESTAMP, reading.getTimeStamp());
        values.put(KEY_PSYCHROMETRIC_READING_READINGTYPE, reading.getReadingType());
        values.put(KEY_PSYCHROMETRIC_READING_GPPIN, reading.getGppIn());
        values.put(KEY_PSYCHROMETRIC_PSYCHROREADING_TYPE, reading.getPsychroReadingType());

        String clause ="_id = " + dbID;

        dbHelper.updateData(TABLE_NAME, values, clause, null);

    }

    /**
     * Deletes every row for the job, using a bound argument instead of concatenation. Returns true
     * whenever deleteData does not throw, including when no row matched, and false on any
     * exception, which is swallowed.
     */
    public boolean deleteAllPsychroReadings(int JobID){

        try {
            String[] arg = {String.valueOf(JobID)};

            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", arg);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
