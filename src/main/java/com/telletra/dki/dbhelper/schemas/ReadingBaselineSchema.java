/*
 * Keeps baseline psychrometric readings for a job in the ReadingBaseline table and passes each
 * save, load, sync update and delete on to the room, attachment and material schemas. Saving
 * upserts the baseline row, then writes its two photos and its room readings keyed by the row id
 * it ended up with. Loading maps each row back to a NewPsychroReading and pulls in its rooms and
 * photos. Sync code selects rows whose _isSync or _isUpdated flag is set, counts failed attempts
 * in SyncFailedCounter against SYNC_FAILED_MAX_TRIES, and clears the flags once a reading is
 * synced.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ReadingBaselineSchema extends BaseFields {

    public static String TABLE_NAME = "ReadingBaseline";
    public static String KEY_BASELINE_ID = "BaselineID";

    public static String KEY_OUTSIDE_RH = "OutsideRH";
    public static String KEY_OUTSIDE_TEMP = "OutsideTemp";
    public static String KEY_RH = "RH";
    public static String KEY_TEMP = "Temp";
    public static String KEY_BASELINE_DATE = "BaselineDate";
    public static String KEY_USER_ID = "UserID";
    public static String KEY_USER_NAME = "UserName";
    public static String KEY_NON_INVASIVE = "NonInvasive";

    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";
    /**
     * Default cap of 5 failed sync attempts. The constructor replaces it with the stored
     * preference, passing 5 as the default argument, so each schema object reads the cap once when
     * it is built.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Flag columns default to 0, so a row inserted without isSync or isUpdate has both flags
     * clear. JobID is a foreign key into the job details table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync" + " INTEGER DEFAULT 0, "
            + "_isUpdated" + " INTEGER DEFAULT 0, "
            + "_isDeleted" + " INTEGER DEFAULT 0, "
            + KEY_BASELINE_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER DEFAULT 0, "
            + KEY_OUTSIDE_RH + " DOUBLE, " + KEY_OUTSIDE_TEMP + " DOUBLE, " + KEY_RH + " DOUBLE, " + KEY_TEMP + " DOUBLE, "
            + KEY_BASELINE_DATE + " VARCHAR, " + KEY_USER_ID + " INTEGER, " + KEY_USER_NAME + " VARCHAR, "
            + KEY_NON_INVASIVE + " INTEGER DEFAULT 0, "
            + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")";

    private final DatabaseHelper dbHelper;

    public ReadingBaselineSchema(final Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /**
     * Saves each reading with both flags false. An update then leaves any flags already on the row
     * untouched, because false flags are not put into the values.
     */
    public void addReadingBaselineList(List<NewPsychroReading> newPsychroReadingList, int jobId){
        for (NewPsychroReading psychroReading : newPsychroReadingList){
            addReadingBaseline(psychroReading, jobId, false, false);
        }
    }

    /**
     * add reading baseline
     *
     * @param psychroReading baseline reading object
     * @param isSync         sets the _isSync flag on the stored row
     * @param isUpdate       sets the _isUpdated flag on the stored row
     */
    public int addReadingBaseline(final NewPsychroReading psychroReading,
                                  final int jobId,
                                  final boolean isSync,
                                  final boolean isUpdate) {

        // Starts as the local row id. It is the id handed to attachments and room readings, and it
        // is replaced only when a new row is inserted.
        int readingId = psychroReading.getDBId();
        ContentValues baselineCV = new ContentValues();
        // Flags are only ever set here, never cleared, so updating an already flagged row keeps it
        // pending until updateSyncedReading clears it.
        if (isSync) {
            baselineCV.put("_isSync", 1);
        }

        if (isUpdate) {
            baselineCV.put("_isUpdated", 1);
        }

        baselineCV.put(KEY_BASELINE_ID, psychroReading.getBaselineID());
        baselineCV.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        baselineCV.put(KEY_OUTSIDE_RH, psychroReading.getOutsideRH());
        baselineCV.put(KEY_OUTSIDE_TEMP, psychroReading.getOutsideTemp());
        baselineCV.put(KEY_RH, psychroReading.getRH());
        baselineCV.put(KEY_TEMP, psychroReading.getTemp());
        baselineCV.put(KEY_BASELINE_DATE, psychroReading.getBaselineDate());
        baselineCV.put(KEY_USER_ID, psychroReading.getMembershipUserID());
        baselineCV.put(KEY_USER_NAME, psychroReading.getUserName());
        baselineCV.put(KEY_NON_INVASIVE, psychroReading.isNonInvasive());

        int numRowsUpdated = 0;
        // Picks the row to update: by local _id when DBId is positive, else by BaselineID when
        // that is positive, else none. Example: DBId 0 and BaselineID 42 update the row whose
        // BaselineID is 42, and if that changes 0 rows the insert below runs.
        if (readingId > 0) {
            numRowsUpdated = (int) dbHelper.updateData(TABLE_NAME, baselineCV, "_id" + " = " + psychroReading.getDBId(), null);

        } else if (psychroReading.getBaselineID() > 0) {
            numRowsUpdated = (int) dbHelper.updateData(TABLE_NAME, baselineCV, KEY_BASELINE_ID + " = " + psychroReading.getBaselineID(), null);

        }

        // An insert happens when no update ran or it matched nothing, e.g. a reading with DBId 0
        // and BaselineID 0. The returned value, cast to int, becomes readingId.
        if (numRowsUpdated <= 0) {
            readingId = (int) dbHelper.insertData(TABLE_NAME, baselineCV);
        }

        // Attachments and rooms are written after the baseline row so they can be keyed by
        // readingId. Each helper schema is closed straight after use.
        ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);

        // attachment level 0 is the outside photo, 1 the unaffected photo
        if (psychroReading.getOutsidePhoto() != null) {
            readingAttachmentSchema.addAttachment(psychroReading.getOutsidePhoto(), psychroReading.getBaselineID(), readingId, jobId, 0, isSync, isUpdate);
        }
        if (psychroReading.getUnaffectedPhoto() != null) {
            readingAttachmentSchema.addAttachment(psychroReading.getUnaffectedPhoto(), psychroReading.getBaselineID(), readingId, jobId, 1, isSync, isUpdate);
        }
        readingAttachmentSchema.closeDB();

        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
        readingRoomSchema.addReadings(psychroReading.getRoomReadings(), jobId, psychroReading.getBaselineID(), readingId, isSync, isUpdate);
        readingRoomSchema.closeDB();

        return readingId;
    }

    /**
     * get readings where _isSync or _isUpdated is true
     *
     * @return NewPsychroReading object list
     */
    public List<NewPsychroReading> fetchReadingIsSyncUpdate(final List<Integer> readingIdList, final int filter_isLimit, boolean withAttachmentData) {
        // Selects rows with either pending flag. The conditions below are appended with AND
        // outside the parentheses, so they narrow both flag cases.
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE (" + "_isSync" + " = " + isSyncValueTrue + " OR " + "_isUpdated" + " = " + isUpdateValueTrue + ")";

        // A null or empty id list means no id filter, so every flagged row qualifies. Ids are
        // joined as literals, e.g. [3, 7] gives _id IN ( 3, 7 ).
        if (readingIdList != null && !readingIdList.isEmpty()) {
            String[] whereArgs = new String[readingIdList.size()];
            for (int i = 0; i < readingIdList.size(); i++) {
                whereArgs[i] = String.valueOf(readingIdList.get(i));
            }
            SELECT_QUERY = SELECT_QUERY + " AND " + "_id" + " IN ( " + TextUtils.join(", ", whereArgs) + " )";
        }

        // filter_isLimit 1 keeps rows still under the retry cap, 2 keeps rows that reached it, and
        // any other value skips the counter filter. With a cap of 5, a counter of 4 passes filter
        // 1 and a counter of 5 passes filter 2.
        if (filter_isLimit == 1) {
            SELECT_QUERY = SELECT_QUERY + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (filter_isLimit == 2) {
            SELECT_QUERY = SELECT_QUERY + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        return fetchPsychroReadingList(SELECT_QUERY, withAttachmentData);
    }

    public NewPsychroReading fetchReadingIsSyncUpdate(final int psychroReadingId) {
        // Non-positive ids return null without querying. Otherwise the first flagged row with that
        // _id is returned with attachment data loaded.
        if (psychroReadingId > 0) {
            String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE (" + "_isSync" + " = " + isSyncValueTrue + " OR " + "_isUpdated" + " = " + isUpdateValueTrue + ") AND " + "_id" + " = " + psychroReadingId;
            List<NewPsychroReading> psychroReadings = fetchPsychroReadingList(SELECT_QUERY, true);
            if (psychroReadings != null && psychroReadings.size() > 0) {
                return psychroReadings.get(0);
            }
        }
        return null;
    }

    /**
     * Loads all readings of the job, flagged or not, without attachment data.
     */
    public List<NewPsychroReading> fetchPsychroReadingList(final int jobId) {
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId;
        return fetchPsychroReadingList(SELECT_QUERY, false);
    }

    /**
     * get data from the Reading Baseline table; returns null when nothing is found
     */
    public List<NewPsychroReading> fetchPsychroReadingList(final String selectQuery, boolean withAttachmentData) {
        // Starts as an empty list but is set to null when the cursor is null, has no rows, or a
        // column lookup throws. Callers therefore get either null or at least one reading.
        List<NewPsychroReading> readingBaselines = new ArrayList<NewPsychroReading>();

        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    // One room schema and one attachment schema serve every row of the cursor and
                    // are closed after the loop.
                    ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
                    ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);

                    do {
                        NewPsychroReading newPsychroReading = new NewPsychroReading();
                        newPsychroReading.setBaselineID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_BASELINE_ID)));
                        newPsychroReading.setDBId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                        newPsychroReading.setJobId(cursor.getInt(cursor.getColumnIndexOrThrow(JobDetailsSchema.KEY_JOB_ID)));
                        newPsychroReading.setOutsideRH(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_OUTSIDE_RH)));
                        newPsychroReading.setOutsideTemp(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_OUTSIDE_TEMP)));
                        newPsychroReading.setRH(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_RH)));
                        newPsychroReading.setTemp(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_TEMP)));
                        newPsychroReading.setBaselineDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_BASELINE_DATE)));
                        newPsychroReading.setMembershipUserID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_USER_ID)));
                        newPsychroReading.setUserName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_NAME)));
                        // Written as a boolean on save and read back as true only when the column
                        // holds 1.
                        newPsychroReading.setNonInvasive(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_NON_INVASIVE)) == 1);

                        //Fetch room reading for the current baseline reading
                        newPsychroReading.setRoomReadings(readingRoomSchema.fetchRoomReadings(newPsychroReading.getJobId(), newPsychroReading.getBaselineID(), newPsychroReading.getDBId()));

                        // Level 0 is the outside photo and level 1 the unaffected photo, the same
                        // levels used when saving.
                        newPsychroReading.setOutsidePhoto(readingAttachmentSchema.fetchMediaAttachment(newPsychroReading.getBaselineID(), newPsychroReading.getDBId(), 0, withAttachmentData));
                        newPsychroReading.setUnaffectedPhoto(readingAttachmentSchema.fetchMediaAttachment(newPsychroReading.getBaselineID(), newPsychroReading.getDBId(), 1, withAttachmentData));

                        readingBaselines.add(newPsychroReading);

                    } while (cursor.moveToNext());

                    readingRoomSchema.closeDB();
                    readingAttachmentSchema.closeDB();
                } else {
                    readingBaselines = null;
                }

            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                readingBaselines = null;

            } finally {
                // The cursor is closed on every path, including after a caught exception.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            readingBaselines = null;
        }

        return readingBaselines;
    }

    /**
     * Adds 1 to SyncFailedCounter of each listed _id in one UPDATE, and a null or empty list does
     * nothing. Once a row's counter reaches SYNC_FAILED_MAX_TRIES, filter 1 no longer selects it.
     */
    public void updateFailedSyncCounter(List<Integer> readingIdList) {
        if (readingIdList != null && readingIdList.size() > 0) {
            String whereArgs = TextUtils.join(", ", readingIdList);
            String updateQuery = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 " + " WHERE " + "_id" + " IN ( " + whereArgs + " )";
            dbHelper.updateData(updateQuery);
        }
    }

    public void updateSyncedReadingList(List<NewPsychroReading> psychroReadingList) {
        for (NewPsychroReading psychroReading : psychroReadingList){
            updateSyncedReading(psychroReading);
        }
    }

    /**
     * update isSync and isUpdated flag
     *
     * @param syncedReading request object
     */
    public void updateSyncedReading(final NewPsychroReading syncedReading) {

        // Clears both pending flags and stores the reading's BaselineID on the row with its _id.
        // It then passes the same BaselineID and DBId to the room readings and to each photo
        // present, using levels 0 and 1.
        ContentValues baselineCV = new ContentValues();
        baselineCV.put("_isUpdated", false);
        baselineCV.put("_isSync", false);
        baselineCV.put(KEY_BASELINE_ID, syncedReading.getBaselineID());
        dbHelper.updateData(TABLE_NAME, baselineCV, "_id" + " = " + syncedReading.getDBId(), null);

        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
        ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);

        readingRoomSchema.updateSyncBaselineID(syncedReading.getBaselineID(), syncedReading.getDBId());

        if (syncedReading.getOutsidePhoto() != null) {
            readingAttachmentSchema.updateSyncID(syncedReading.getBaselineID(), syncedReading.getDBId(), syncedReading.getOutsidePhoto().getReadingAttachmentID(), 0);
        }
        if (syncedReading.getUnaffectedPhoto() != null) {
            readingAttachmentSchema.updateSyncID(syncedReading.getBaselineID(), syncedReading.getDBId(), syncedReading.getUnaffectedPhoto().getReadingAttachmentID(), 1);
        }

        readingAttachmentSchema.closeDB();
        readingRoomSchema.closeDB();
    }

    /**
     * Deletes all rows of the job from this table and its attachment, material and room tables
     *
     * @return true or false
     */
    public boolean deleteAll(int jobId) {
        // Deletes the job's attachments, material data and room readings before its baseline rows.
        // Any exception is caught and gives false, while true means every step finished without
        // throwing.
        boolean returnStatus = false;
        try {

            ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
            ReadingMaterialDataSchema readingMaterialDataSchema = new ReadingMaterialDataSchema(mContext);
            ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);

            readingAttachmentSchema.deleteAll(jobId);
            readingMaterialDataSchema.deleteAll(jobId);
            readingRoomSchema.deleteAll(jobId);

            readingAttachmentSchema.closeDB();
            readingMaterialDataSchema.closeDB();
            readingRoomSchema.closeDB();

            String whereArgs[] = new String[]{String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);
            returnStatus = true;
        } catch (Exception e) {

        }
        return returnStatus;
    }
}
