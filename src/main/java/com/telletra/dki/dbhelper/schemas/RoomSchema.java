/*
 * Keeps rooms in a local SQLite table and turns its rows into Rooms, Room and CommonRoomMedium
 * objects, all through the shared DatabaseHelper singleton. Rooms enter through
 * addRoomsFromLevels, which walks each level and calls addRoom; addRoom updates an existing row or
 * inserts one. Rows whose RoomID is still the default 0 are listed by fetchRoomBySynced.
 * updateSyncedRoom later writes the real RoomID and sets _isSync to 1, while
 * updateFailedSyncCounter counts failed attempts. SYNC_FAILED_MAX_TRIES, read from preferences
 * when the object is built, splits rows into retryable and exhausted in the mode-based queries.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.room.Room;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class RoomSchema extends BaseFields {

    /**
     * RoomID defaults to 0 in the table, so a room created locally is told apart from an assigned
     * one by RoomID being 0 or below, as fetchRoomBySynced and fetchDBRoomMediaByLevel do.
     */
    public static String TABLE_NAME = "Room";
    public static String KEY_ROOM_ID = "RoomID";
    public static String KEY_LVL_DBID = "LvlDBID";
    public static String KEY_ROOM_NAME = "RoomName";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";
    /**
     * Per-instance limit starting at 5 and replaced in the constructor by the stored preference;
     * rows whose counter has reached it drop out of the mode 1 and sync-filtered queries.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;//Initial default value


    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT " + 0 + ", _isUpdated INTEGER DEFAULT " + 0 + ", _isDeleted INTEGER DEFAULT " + 0 + ", " +
            KEY_ROOM_ID + " INTEGER DEFAULT " + 0 + ", " + KEY_LVL_DBID + " INTEGER, " +
            LevelSchema.KEY_LEVEL_ID + " INTEGER, " +
            KEY_ROOM_NAME + " VARCHAR, " +
            KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT " + 0 + ", " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER " + ")";

    private final DatabaseHelper dbHelper;

    /**
     * mContext must be set first, because both the helper lookup and the preference read use it.
     */
    public RoomSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // The current field value, 5, is passed as the fallback, so 5 stays in force when the
        // preference was never saved.
        this.SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    public void addRoomsFromLevels(List<RoomLevel> roomLevels) {
        for (RoomLevel level : roomLevels) {
            addRooms(level);
        }
    }


    /**
     * Every room is written with the level's LevelID and local dBId; the isSync argument of 0 has
     * no effect in addRoom.
     */
    private void addRooms(RoomLevel level) {
        for (Rooms room : level.getRooms()) {   //Initially when isSync will be false
            addRoom(room, level.getLevelID(), 0, level.getdBId());
        }
    }

    /**
     * To insert base room data
     */
    public void addRoom(Rooms room, int levelId, int isSync, int levelDBID) {
        // Picks the row to overwrite by what is known about the level. A positive levelDBID
        // matches the room's own _id. Failing that, a positive levelId matches by RoomID and also
        // marks _isSync as 1. When neither applies, the code goes straight to insert.
        ContentValues cv = new ContentValues();
        long lastInsertedId = 0;

        int updated = 0;
        cv.put(KEY_ROOM_ID, room.getRoomID());
        cv.put(LevelSchema.KEY_LEVEL_ID, levelId);
        cv.put(KEY_LVL_DBID, levelDBID);
        cv.put(KEY_ROOM_NAME, room.getRoomName());
        // Example: levelDBID 0, levelId 12, room 7 with no row yet; the RoomID update returns 0,
        // so a new row is inserted that carries _isSync 1 from the values above.
        if (levelDBID > 0) {
            lastInsertedId = dbHelper.updateData(TABLE_NAME, cv, "_id = " + room.getDbId(), null);
            updated = (int) lastInsertedId;
        } else if (levelId > 0) {
            cv.put("_isSync", 1);
            lastInsertedId = dbHelper.updateData(TABLE_NAME, cv, KEY_ROOM_ID + " = " + room.getRoomID(), null);
            updated = (int) lastInsertedId;
        }

        Log.e("addRoom ::", "-" + cv);

        // The same ContentValues are reused, so an inserted row keeps exactly the columns set
        // above; _isSync falls back to the table default of 0 unless the levelId branch ran.
        if (updated <= 0) {   //if no rows updated then insert
            dbHelper.insertData(TABLE_NAME, cv);
        }
    }

    /**
     * Rooms are gathered level by level through fetchRoomsByLevel, so their order follows the list
     * of levels; jobid only reaches the log.
     */
    public List<Rooms> fetchRoomsByJobID(List<RoomLevel> levels, int jobid) {
        List<Rooms> rooms = new ArrayList<Rooms>();
        Log.e("fetchRoomsByJobID",""+jobid);
        for (int i = 0; i < levels.size(); i++) {
            rooms.addAll(fetchRoomsByLevel(levels.get(i).getLevelID()));
        }
        return rooms;
    }


    /**
     * Fills only the database id, RoomID and name of each room; returns an empty list when the
     * helper gives no cursor or no row matches.
     */
    public List<Rooms> fetchRoomsByLevel(int levelId) {

        List<Rooms> rooms = new ArrayList<Rooms>();
        Log.e("fetchRoomsByLevel",""+levelId);
        String selectQuery = selectAllWhere(TABLE_NAME, LevelSchema.KEY_LEVEL_ID, levelId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Rooms room = new Rooms();
                        room.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
                        room.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                        room.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));

                        rooms.add(room);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if a column read throws partway
                // through the loop.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return rooms;
    }


    /**
     * Matches rooms tied to a local level row by LvlDBID whose LevelID column is still 0.
     */
    public List<Rooms> fetchRoomsByDBLVL(int levelId) {

        List<Rooms> rooms = new ArrayList<Rooms>();
        String selectQuery = selectAllWhereAnd(TABLE_NAME, new String[]{KEY_LVL_DBID, LevelSchema.KEY_LEVEL_ID}, new int[]{levelId, 0});
        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Rooms room = new Rooms();
                        room.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
                        room.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                        room.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));

                        rooms.add(room);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return rooms;
    }


    /**
     * Mode 1 keeps the row only while SyncFailedCounter is below the limit, mode 2 only once it
     * has reached it, and any other mode ignores the counter. With a limit of 5, a counter of 4
     * matches mode 1 and a counter of 5 matches mode 2. Returns null when no row qualifies.
     */
    public Room fetchRoom(int dbId, int mode) {

        Room room = null;

        String selectQuery = selectAllWhere(TABLE_NAME, "_id", dbId);
        if (mode == 1) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE _id = " + dbId + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (mode == 2) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE _id = " + dbId + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor.moveToFirst()) {
                room = new Room();
                room.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
                room.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                room.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));
                room.setLvlDBID(cursor.getInt(cursor.getColumnIndex(KEY_LVL_DBID)));
                room.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                room.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));


            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return room;
    }

    /**
     * Reads the first row with the given RoomID; it does not load the failed-sync counter, unlike
     * fetchRoom.
     */
    public Room fetchRoomByRoomID(int roomID) {

        Room room = null;

        String selectQuery = selectAllWhere(TABLE_NAME, KEY_ROOM_ID, roomID);

        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor.moveToFirst()) {
                room = new Room();
                room.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
                room.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                room.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));
                room.setLvlDBID(cursor.getInt(cursor.getColumnIndex(KEY_LVL_DBID)));
                room.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));

            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return room;
    }


    /**
     * Media is looked up by the row's _id when RoomID is 0 or below, and by RoomID otherwise. A
     * room is kept only if it has a positive RoomID or LevelID, so a levelId of 0 yields just the
     * rooms that already have an id.
     */
    public List<CommonRoomMedium> fetchRoomMediaByLevel(int levelId, String levelName, boolean isSync) {

        List<CommonRoomMedium> roomsMedia = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, LevelSchema.KEY_LEVEL_ID, levelId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        CommonRoomMedium commonMedia = new CommonRoomMedium();
                        commonMedia.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                        commonMedia.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        commonMedia.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));
                        commonMedia.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                        commonMedia.setLevelName(levelName);
                        // A new MediaSchema is built for each row, each with its own preference
                        // read.
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        if (commonMedia.getRoomID() <= 0) {
                            commonMedia.setRoomMedia(mediaSchema.fetchMediaBy(commonMedia.getdBId(), MediaSchema.KEY_RM_DBID, isSync));
                        } else {
                            commonMedia.setRoomMedia(mediaSchema.fetchMediaBy(commonMedia.getRoomID(), KEY_ROOM_ID, isSync));
                        }

                        if (commonMedia.getRoomID() > 0 || commonMedia.getLevelID() > 0) {
                            roomsMedia.add(commonMedia);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return roomsMedia;
    }


    /**
     * Selects rooms under the local level row lvalID that have no RoomID yet and are not flagged
     * deleted; each one's media comes from fetchDBMediaByRoom keyed by its _id.
     */
    public List<CommonRoomMedium> fetchDBRoomMediaByLevel(int levelId, String levelName, boolean isSync, int lvalID) {

        List<CommonRoomMedium> roomsMedia = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_LVL_DBID + " = " + lvalID
                + " AND " + KEY_ROOM_ID + " <= 0 AND _isDeleted = 0";
        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        CommonRoomMedium commonMedia = new CommonRoomMedium();
                        commonMedia.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                        commonMedia.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));
                        commonMedia.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                        commonMedia.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        commonMedia.setLevelName(levelName);
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        commonMedia.setRoomMedia(mediaSchema.fetchDBMediaByRoom(commonMedia.getRoomID(), 0, 0, isSync, commonMedia.getdBId()));

                        roomsMedia.add(commonMedia);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return roomsMedia;
    }


    /**
     * Moves a room to another level and renames it, and flags the row through _isUpdated.
     */
    public void reassignRoom(int roomId, int levelId, String roomName) {

        ContentValues cv = new ContentValues();
        cv.put("_isUpdated", true);
        cv.put(LevelSchema.KEY_LEVEL_ID, levelId);
        cv.put(RoomSchema.KEY_ROOM_NAME, roomName);

        // The RoomID > 0 guard means a roomId of 0 or below updates no row, so rooms that only
        // exist locally are never touched here.
        String whereClause = KEY_ROOM_ID + " > 0 AND " + KEY_ROOM_ID + " = " + roomId;
        dbHelper.updateData(TABLE_NAME, cv, whereClause, null);
    }


    /**
     * Returns rooms still holding RoomID 0. With isSync true, rooms whose failed count has reached
     * the limit are left out. oldRoomId is filled from the same column, so it starts as 0.
     */
    public List<CommonRoomMedium> fetchRoomBySynced(boolean isSync) {
        List<CommonRoomMedium> rooms = new ArrayList<CommonRoomMedium>();
        String selectQuery = selectAllWhere(TABLE_NAME, KEY_ROOM_ID, 0);
        if (isSync) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_ROOM_ID + " = 0" + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        CommonRoomMedium room = new CommonRoomMedium();
                        room.setRoomID(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                        room.setOldRoomId(cursor.getInt(cursor.getColumnIndex(KEY_ROOM_ID)));
                        room.setRoomName(cursor.getString(cursor.getColumnIndex(KEY_ROOM_NAME)));
                        room.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                        room.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        room.setJobId(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

                        rooms.add(room);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return rooms;
    }


    /**
     * Uses fetchBySynced(false) only to check whether any room still lacks a RoomID. The update
     * itself targets every row with LvlDBID equal to lvalID, writing the level id, the job id and
     * _isSync 1.
     */
    public void updateLevelIdToRoom(int levelId, int jobId, int lvalID) {
        List<CommonRoomMedium> rooms = fetchRoomBySynced(false);
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                ContentValues cvRec = new ContentValues();
                cvRec.put(LevelSchema.KEY_LEVEL_ID, levelId);
                cvRec.put(KEY_LVL_DBID, lvalID);
                cvRec.put("_isSync", 1);
                cvRec.put(JobDetailsSchema.KEY_JOB_ID, jobId);
                dbHelper.updateData(TABLE_NAME, cvRec, KEY_LVL_DBID + " = " + lvalID, null);

            }
        }
    }


    /**
     * Builds one UPDATE for all ids. For example, [3, 8] becomes "_id IN ( 3, 8 )", so each listed
     * row's counter rises by one in a single statement. A null or empty list runs nothing.
     */
    public void updateFailedSyncCounter(List<Integer> dbIDs) {
        if (dbIDs != null && dbIDs.size() > 0) {
            String ids = TextUtils.join(", ", dbIDs);

            String queryUpdate = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 " + " WHERE _id IN ( " + ids + " )";

            dbHelper.updateData(queryUpdate);
        }
    }


    /**
     * Each room is written back to the row named by its own database id.
     */
    public void updateSyncedRoom(List<CommonRoomMedium> rooms) {
        for (CommonRoomMedium room : rooms) {
            updateSyncedRoom(room, room.getdBId());
        }
    }


    /**
     * Stores the RoomID carried by the room and sets _isSync to 1, which removes the row from
     * fetchRoomBySynced once that id is non-zero.
     */
    public void updateSyncedRoom(CommonRoomMedium room, int dbID) {
        ContentValues cv = new ContentValues();
        cv.put("_isSync", 1);
        cv.put(KEY_ROOM_ID, room.getRoomID());
        Log.e("room.getJobId()",""+room.getJobId());
        dbHelper.updateData(TABLE_NAME, cv, "_id = " + dbID, null);
    }

    /**
     * The job id is bound as an argument, not concatenated. The method returns true even when no
     * row matched, and false only when the delete throws.
     */
    public boolean deleteAllRooms(int jobId) {
        try {
            String whereCaluse = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = {String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, whereCaluse, whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
