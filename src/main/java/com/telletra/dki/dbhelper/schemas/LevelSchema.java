/*
 * Stores job levels in the local SQLite table Level and rebuilds RoomLevel objects from it, each
 * tied to a job by its job ID and identified both by a local _id and by a server LevelID that
 * stays 0 until the level is synced. addLevel writes a level by updating a matching row and
 * inserting when nothing changed, and updateSyncedLevel later writes the server ID back. Fetch
 * methods read rows through the shared DatabaseHelper and, for full levels, attach rooms from
 * RoomSchema found by server ID and by local row ID. A per-row failure counter, raised by
 * updateFailedSyncCounter and compared with SYNC_FAILED_MAX_TRIES, decides which unsynced levels
 * are offered for another sync attempt.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class LevelSchema extends BaseFields{

    public static String KEY_LEVEL_ID = "LevelID";
    public static String KEY_LEVEL_NAME = "LevelName";
    /**
     * Counts failed sync attempts per row; once it reaches SYNC_FAILED_MAX_TRIES the row drops out
     * of fetchLevelBySyncedJob and out of fetchLevel in mode 1.
     */
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    public static String TABLE_NAME = "Level";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The job ID column is a foreign key into the job details table; LevelID defaults to 0, which
     * every method here treats as a level with no server ID yet.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +  //0 - is not sync in online db, 1 is sync
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_LEVEL_ID + " INTEGER DEFAULT 0, " + //This is fetched from server
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_LEVEL_NAME + " VARCHAR, " +
            KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, " +
            "FOREIGN KEY("+JobDetailsSchema.KEY_JOB_ID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+JobDetailsSchema.KEY_JOB_ID+")"+")";
    /**
     * Retry ceiling for syncing; it starts at 5 and the constructor replaces it with the stored
     * preference, passing 5 as the default to that lookup. Being an instance field, it is read
     * once per LevelSchema and then embedded as a literal in the sync queries.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;
    private final DatabaseHelper dbHelper;


    /**
     * Binds the shared DatabaseHelper instance and loads the retry ceiling, both of which every
     * query below relies on.
     */
    public LevelSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(this.mContext);
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(
                mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /**
     * Upserts each level under the same job, using each level's own local row ID to find an
     * existing unsynced row.
     */
    public void addLevels(List<RoomLevel> roomLevels, int jobID){
        for (RoomLevel roomLevel : roomLevels){
            addLevel(roomLevel, jobID, roomLevel.getdBId());
        }
    }


    /**
     * Upserts one level for jobID. A level with a server ID above 0 is matched by LevelID and
     * marked synced; otherwise a positive localID matches by _id; if neither applies or no row
     * changed, the values are inserted as a new row. Example: LevelID 0 and localID 0 leave result
     * at -1, so a fresh row is inserted with _isSync at its default 0.
     */
    public void addLevel(RoomLevel roomLevel, int jobID, int localID){
        int result;

        ContentValues cv = new ContentValues();
        cv.put(KEY_LEVEL_ID, roomLevel.getLevelID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        cv.put(KEY_LEVEL_NAME, roomLevel.getLevelName());
        result = -1;

        //First attempt to update data, if row does not exist create it, if updateData() returns number <=0 not updated
        if (roomLevel.getLevelID() > 0) {
            // Put into cv before the update, so that if the update changes no row the inserted row
            // is marked synced as well.
            cv.put("_isSync", 1);
            result = (int) dbHelper.updateData(TABLE_NAME, cv, KEY_LEVEL_ID + " = " + roomLevel.getLevelID(), null);
        } else if (localID > 0) {
            result = (int) dbHelper.updateData(TABLE_NAME, cv, "_id" + " = ?", new String[]{String.valueOf(localID)});
        }

        if (result <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }
    }


    /**
     * Returns every level of jobID with its rooms; the list is empty when the job has no levels or
     * the cursor is null.
     */
    public List<RoomLevel> fetchLevels(int jobID){
        List<RoomLevel> roomLevels = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        int i = 0;
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    i++;
                    RoomLevel roomLevel = new RoomLevel();
                    roomLevel.setdBId(cursor.getInt(
                            cursor.getColumnIndex("_id")));
                    roomLevel.setLevelID(cursor.getInt(
                            cursor.getColumnIndex(KEY_LEVEL_ID)));
                    roomLevel.setLevelName(cursor.getString(cursor.getColumnIndex(KEY_LEVEL_NAME)));

                    roomLevel.setJobID(cursor.getInt(
                            cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

                    //Fetch rooms from RoomSchema
                    RoomSchema roomSchema = new RoomSchema(mContext);

                    List<Rooms> rooms = new ArrayList<>();
                    // Synced levels first get rooms linked by the server LevelID; rooms linked by
                    // the local row ID are then added for every level, so an unsynced level gets
                    // only the second set.
                    if (roomLevel.getLevelID() > 0) {//if levels is synced
                        rooms.addAll(roomSchema.fetchRoomsByLevel(roomLevel.getLevelID()));
                    }

                    rooms.addAll(roomSchema.fetchRoomsByDBLVL(roomLevel.getdBId()));
                    roomSchema.closeDB();
                    roomLevel.setRooms(rooms);

                    roomLevels.add(roomLevel);
                } while (cursor.moveToNext());
            }
            // i exists only to log how many rows were read.
            Log.e("RowLevelDB", "" + i);
        }finally {
            // Closes the cursor even if building a level or fetching its rooms throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return roomLevels;
    }


    /**
     * Builds one CommonLevelMedium per level of jobID carrying that level's media, with no rooms;
     * isIn is passed unchanged to both MediaSchema lookups.
     */
    public List<CommonLevelMedium> fetchLevelMedia(int jobID, boolean isIn){

        List<CommonLevelMedium> commonLevelMediumList = new ArrayList<>();

        String selectLevels = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);

        Cursor levelCursor = dbHelper.fetchData(selectLevels);
        try {

            if (levelCursor != null && levelCursor.moveToFirst()) {

                do {
                    CommonLevelMedium commonLevelMedium = new CommonLevelMedium();

                    commonLevelMedium.setdBId(levelCursor.getInt(
                            levelCursor.getColumnIndex("_id")));
                    commonLevelMedium.setLevelID(levelCursor.getInt(
                            levelCursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                    commonLevelMedium.setLevelName(levelCursor.getString(
                            levelCursor.getColumnIndex(LevelSchema.KEY_LEVEL_NAME)));

                    // Opened per level and closed after the entry is added, so each level's media
                    // query uses its own MediaSchema.
                    MediaSchema mediaSchema = new MediaSchema(mContext);
                    //if lvl is synched in online db, fetch using it's id
                    if (commonLevelMedium.getLevelID() > 0) {

                        commonLevelMedium.setLevelMedia(mediaSchema.fetchMediaBy(
                                commonLevelMedium.getLevelID(), LevelSchema.KEY_LEVEL_ID, isIn));

                    } else { //fetch using db id
                        // LevelID is 0 here, so the local _id, matched against MediaSchema's
                        // level-row column, is the only key linking the level to its media.
                        commonLevelMedium.setLevelMedia(mediaSchema.fetchDBMediaByLVL(commonLevelMedium.getdBId(),
                                MediaSchema.KEY_LVL_DBID, isIn));
                    }
                    commonLevelMediumList.add(commonLevelMedium);

                    mediaSchema.closeDB();
                } while (levelCursor.moveToNext());
            }
        }finally {
            if (levelCursor != null && !levelCursor.isClosed()) {
                levelCursor.close();
            }
        }


        return commonLevelMediumList;
    }



    /**
     * Returns levels from every job that still have LevelID 0 and have failed fewer syncs than the
     * ceiling, without rooms or failure counter. Example: with a ceiling of 5, a row with counter
     * 4 is returned and a row with counter 5 is not.
     */
    public List<RoomLevel> fetchLevelBySyncedJob(boolean isSynced) {
        List<RoomLevel> levels = new ArrayList<>();
        //Select levels without a server id whose sync has not failed too often
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + KEY_LEVEL_ID + " = " + 0 + ""
                +" AND "+KEY_SYNC_FAILED_COUNTER+" < "+SYNC_FAILED_MAX_TRIES;

        Cursor cursor = dbHelper.fetchData(selectQuery);


        try {

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    RoomLevel roomLevel = new RoomLevel();
                    roomLevel.setLevelID(cursor.getInt(
                            cursor.getColumnIndex(KEY_LEVEL_ID)));
                    roomLevel.setLevelName(cursor.getString(
                            cursor.getColumnIndex(KEY_LEVEL_NAME)));
                    roomLevel.setdBId(cursor.getInt(
                            cursor.getColumnIndex("_id")));
                    roomLevel.setJobID(cursor.getInt(
                            cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

                    levels.add(roomLevel);
                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return levels;

    }


    /**
     * Loads one level by local _id with its rooms, or null when no row matches. Mode 1 returns the
     * row only while its failure counter is below SYNC_FAILED_MAX_TRIES, mode 2 only once it has
     * reached it, and any other mode ignores the counter. Example: with ceiling 5 and counter 5,
     * mode 1 gives null and mode 2 gives the level.
     */
    public RoomLevel fetchLevel(int id, int mode){

        RoomLevel roomLevel=null;
        String selectQuery;
        Cursor cursor;

        if (mode == 1) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                    + "_id" + " = " + id
                    + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (mode == 2) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                    + "_id" + " = " + id
                    + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }else{
            selectQuery = selectAllWhere(TABLE_NAME, "_id", id);
        }

        cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor.moveToFirst()) {
                roomLevel = new RoomLevel();

                roomLevel.setdBId(cursor.getInt(
                        cursor.getColumnIndex("_id")));
                roomLevel.setLevelID(cursor.getInt(
                        cursor.getColumnIndex(KEY_LEVEL_ID)));
                roomLevel.setLevelName(cursor.getString(cursor.getColumnIndex(KEY_LEVEL_NAME)));
                roomLevel.setJobID(cursor.getInt(
                        cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                // This is the only fetch method that copies the failure counter into the returned
                // level.
                roomLevel.setSyncFailedCounter(cursor.getInt(
                        cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));

                RoomSchema roomSchema = new RoomSchema(mContext);

                List<Rooms> rooms = new ArrayList<>();
                if (roomLevel.getLevelID() > 0) {//if level is synced
                    rooms.addAll(roomSchema.fetchRoomsByLevel(roomLevel.getLevelID()));
                }

                rooms.addAll(roomSchema.fetchRoomsByDBLVL(roomLevel.getdBId()));
                roomSchema.closeDB();
                roomLevel.setRooms(rooms);

            }
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return roomLevel;
    }

    /**
     * Finds a level by its server LevelID and attaches rooms the same way as fetchLevel; only the
     * first row the query yields is read, and null is returned when there is none.
     */
    public RoomLevel fetchLevelByLvlID(int levelID){

        RoomLevel roomLevel=null;
        String selectQuery = selectAllWhere(TABLE_NAME, KEY_LEVEL_ID, levelID);

        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor.moveToFirst()) {
                roomLevel = new RoomLevel();

                roomLevel.setdBId(cursor.getInt(
                        cursor.getColumnIndex("_id")));
                roomLevel.setLevelID(cursor.getInt(
                        cursor.getColumnIndex(KEY_LEVEL_ID)));
                roomLevel.setLevelName(cursor.getString(cursor.getColumnIndex(KEY_LEVEL_NAME)));
                roomLevel.setJobID(cursor.getInt(
                        cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

                RoomSchema roomSchema = new RoomSchema(mContext);

                List<Rooms> rooms = new ArrayList<>();
                if (roomLevel.getLevelID() > 0) {//if level is synced
                    rooms.addAll(roomSchema.fetchRoomsByLevel(roomLevel.getLevelID()));
                }

                rooms.addAll(roomSchema.fetchRoomsByDBLVL(roomLevel.getdBId()));
                roomSchema.closeDB();
                roomLevel.setRooms(rooms);

            }
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return roomLevel;
    }


    /**
     * Adds one to the failure counter of every level whose local _id is in idList, in a single
     * UPDATE. Example: ids [3, 7] join to "3, 7", giving WHERE _id IN ( 3, 7 ). A null or empty
     * list is skipped, since it would produce an empty IN ( ) clause.
     */
    public void updateFailedSyncCounter(List<Integer> idList){
        if (idList != null && idList.size() > 0) {
            String idArray = TextUtils.join(", ", idList);

            String updateQuery = "UPDATE " + TABLE_NAME + " SET "
                    + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE " + "_id" + " IN ( " + idArray + " )";
            dbHelper.updateData(updateQuery);
        }
    }


    /**
     * Each level is written by the single-level overload, which takes the job ID from the level
     * itself.
     */
    public void updateSyncedLevel(List<RoomLevel> roomLevels, int jobID){
        for(RoomLevel roomLevel : roomLevels){
            updateSyncedLevel(roomLevel);
        }

    }

    /**
     * Writes the server LevelID and job ID onto the row with the level's local _id and marks it
     * synced; a non-zero LevelID is what takes the row out of fetchLevelBySyncedJob's results.
     * Nothing is inserted if no row has that _id.
     */
    public void updateSyncedLevel(RoomLevel roomLevel){

        //update it's id fetched from the ID variable
        //update isSynced to 1
        ContentValues contentValues = new ContentValues();

        contentValues.put("_isSync", 1);
        contentValues.put(KEY_LEVEL_ID, roomLevel.getLevelID());
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, roomLevel.getJobID());

        //Update the Level
        dbHelper.updateData(TABLE_NAME, contentValues,
                "_id" + " = " + roomLevel.getdBId(), null);

    }

    /**
     * Selects the job's level rows whose _isSync equals the class-wide synced value, with both
     * conditions ANDed; jobID arrives as a string and is used directly as the query value.
     * Returned levels hold only server ID, name and local ID, without rooms or job ID.
     */
    public List<RoomLevel> fetchRoomBySyncedJob(String jobID) {
        List<RoomLevel> levels = new ArrayList<>();
        String[] names = new String[]{JobDetailsSchema.KEY_JOB_ID, "_isSync"};
        String[] values = new String[]{jobID, String.valueOf(isSyncValueTrue)};
        //Select from level where job id = $param as well as where isSynced = 1

        String selectQuery = selectAllWhereWithInAnd(TABLE_NAME, names, values);

        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    RoomLevel roomLevel = new RoomLevel();
                    roomLevel.setLevelID(cursor.getInt(
                            cursor.getColumnIndex(KEY_LEVEL_ID)));
                    roomLevel.setLevelName(cursor.getString(
                            cursor.getColumnIndex(KEY_LEVEL_NAME)));
                    roomLevel.setdBId(cursor.getInt(
                            cursor.getColumnIndex("_id")));

                    levels.add(roomLevel);
                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return levels;

    }



    /**
     * Builds levels the same way as fetchLevels but over every job in the table, opening one
     * RoomSchema per level row.
     */
    public List<RoomLevel> fetchAllLevels(){
        List<RoomLevel> roomLevels = new ArrayList<>();
        String selectQuery = selectAll(TABLE_NAME);
        int i = 0;
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    i++;
                    RoomLevel roomLevel = new RoomLevel();
                    roomLevel.setdBId(cursor.getInt(
                            cursor.getColumnIndex("_id")));
                    roomLevel.setLevelID(cursor.getInt(
                            cursor.getColumnIndex(KEY_LEVEL_ID)));
                    roomLevel.setJobID(cursor.getInt(
                            cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    roomLevel.setLevelName(cursor.getString(cursor.getColumnIndex(KEY_LEVEL_NAME)));

                    //Fetch rooms from RoomSchema
                    RoomSchema roomSchema = new RoomSchema(mContext);

                    List<Rooms> rooms = new ArrayList<>();
                    if (roomLevel.getLevelID() > 0) {//if levels is synced
                        rooms.addAll(roomSchema.fetchRoomsByLevel(roomLevel.getLevelID()));
                    }

                    rooms.addAll(roomSchema.fetchRoomsByDBLVL(roomLevel.getdBId()));
                    roomSchema.closeDB();
                    roomLevel.setRooms(rooms);

                    roomLevels.add(roomLevel);
                } while (cursor.moveToNext());
            }
            Log.e("RowLevelDB", "" + i);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return roomLevels;
    }

    /**
     * Deletes all levels of jobID through a bound argument; returns false only if deleteData
     * throws, and true even when no row matched. Rooms are not touched here.
     */
    public boolean deleteAllLevels(int jobID) {

        try {
            String[] args = new String[]{String.valueOf(jobID)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", args);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

}
