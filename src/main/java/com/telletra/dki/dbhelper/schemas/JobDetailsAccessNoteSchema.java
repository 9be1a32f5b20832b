/*
 * Keeps a job's access notes in a local SQLite table and reads them back for display or for sync.
 * Single writes update the row matched by job id plus note id and insert only when nothing
 * matched. Batch writes hand a whole list to the helper. addNewAccessNote marks rows with _isSync
 * 1. fetchAccessNotesBySyncedJob turns flagged rows into AccessNoteRequest objects that keep their
 * local _id. updateSyncedAccessNote clears the flag, matching either that _id or the note id. All
 * access goes through the DatabaseHelper obtained in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.acessCode.AccessNote;
import com.telletra.dki.model.acessCode.AccessNoteRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * mContext, selectAllWhere and the sync flag values come from BaseFields, since they are used here
 * without being declared.
 */
public class JobDetailsAccessNoteSchema extends BaseFields {

    // Table Name
    public static String TABLE_NAME = "JobDetailsAccessNote";

    // Fields
    public static String KEY_ACCESS_NOTE_ID = "AccessNoteId";
    /**
     * The column name is the same as the value column in JobDetailsAccessCode. The two live in
     * separate tables, so they do not clash.
     */
    public static String KEY_ACCESS_NOTE_VALUE = "ACValue";
    public static String KEY_ACCESS_NOTE_TITLE = "ACTitle";
    public static String KEY_ACCESS_NOTE_TIMESTAMP = "TimeStamp";

    // DROP Table Query
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    // CREATE Table Query
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_ACCESS_NOTE_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_ACCESS_NOTE_VALUE + " VARCHAR, "
            + KEY_ACCESS_NOTE_TITLE + " VARCHAR, "
            + KEY_ACCESS_NOTE_TIMESTAMP + " VARCHAR, FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    /**
     * Assigned once in the constructor, so any method called on this object uses the same helper
     * instance.
     */
    private final DatabaseHelper dbHelper;

    public JobDetailsAccessNoteSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    // Insert All Access Notes By Job
    public void addAccessNotes(List<AccessNote> _list, int jobID) {
        // Runs a separate update-or-insert per note. An empty list writes nothing, and a note id
        // already stored for the job replaces that row's fields.
        for (AccessNote _obj : _list) {
            addAccessNote(_obj, jobID);
        }
    }

    // Insert Access Note By Job
    public void addAccessNote(AccessNote _obj, int jobID) {

        ContentValues values = new ContentValues();
        values.put(KEY_ACCESS_NOTE_ID, _obj.getAccessNoteID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_ACCESS_NOTE_VALUE, _obj.getACValue());
        values.put(KEY_ACCESS_NOTE_TITLE, _obj.getACTitle());
        values.put(KEY_ACCESS_NOTE_TIMESTAMP, _obj.getTimeStamp());

        // Matches on the pair (job id, note id). For example, job 9 with note 4 updates only the
        // row with JobId 9 and AccessNoteId 4.
        int rowCount = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_ACCESS_NOTE_ID + " = " + _obj.getAccessNoteID(), null);
        // Zero or fewer matched rows means the note is new for this job, so it is inserted with
        // the sync flags at their column defaults of 0.
        if (rowCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // Insert Batch Access Notes By Job
    public void addBatchAccessNotes(List<AccessNote> _list, int jobID) {

        // No existing rows are checked on this path. Each note becomes one ContentValues in the
        // list given to insertBatchData.
        BatchContentValue values = new BatchContentValue();
        values.setTableName(TABLE_NAME);

        List<ContentValues> contentValues = new ArrayList<>();
        for (AccessNote obj : _list) {
            ContentValues value = new ContentValues();
            value.put(KEY_ACCESS_NOTE_ID, obj.getAccessNoteID());
            value.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            value.put(KEY_ACCESS_NOTE_VALUE, obj.getACValue());
            value.put(KEY_ACCESS_NOTE_TITLE, obj.getACTitle());
            value.put(KEY_ACCESS_NOTE_TIMESTAMP, obj.getTimeStamp());
            contentValues.add(value);
        }
        values.setContentValuesList(contentValues);
        dbHelper.insertBatchData(values);
    }

    // Fetch Access Notes By Job Id
    public List<AccessNote> fetchAccessNotesByJob(int jobID) {
        List<AccessNote> resultList = new ArrayList<AccessNote>();
        String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        // All columns of the job's rows are selected, so each getColumnIndex call below finds its
        // column.
        Cursor cursor = dbHelper.fetchData(query);
        if (cursor != null) {
            try {
                // An empty result skips the loop, and the method returns an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        AccessNote obj = new AccessNote();
                        // Only note id, value, title and timestamp are read back. The job id and
                        // local _id are not copied onto the AccessNote.
                        obj.setAccessNoteID(cursor.getInt(cursor.getColumnIndex(KEY_ACCESS_NOTE_ID)));
                        obj.setACValue(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_NOTE_VALUE)));
                        obj.setACTitle(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_NOTE_TITLE)));
                        obj.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_NOTE_TIMESTAMP)));
                        resultList.add(obj);
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally frees the cursor even if a read throws. The isClosed guard
                // then makes the second check below do nothing.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return resultList;
    }

    // Insert New Access Note By Job
    public void addNewAccessNote(AccessNote _obj, int jobID) {

        ContentValues values = new ContentValues();
        // Flags the row for sync, so fetchAccessNotesBySyncedJob(true) will return it.
        values.put("_isSync", 1);
        values.put(KEY_ACCESS_NOTE_ID, _obj.getAccessNoteID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_ACCESS_NOTE_VALUE, _obj.getACValue());
        values.put(KEY_ACCESS_NOTE_TITLE, _obj.getACTitle());
        values.put(KEY_ACCESS_NOTE_TIMESTAMP, _obj.getTimeStamp());

        // Same (job id, note id) match as addAccessNote, so re-adding a note raises its flag on
        // the existing row instead of adding a second row.
        int rowCount = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_ACCESS_NOTE_ID + " = " + _obj.getAccessNoteID(), null);
        if (rowCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // fetch Synced/Update Access Notes Job Wise
    public List<AccessNoteRequest> fetchAccessNotesBySyncedJob(boolean isSynced) {
        List<AccessNoteRequest> resultList = new ArrayList<AccessNoteRequest>();
        String query;
        // true selects on _isSync and false on _isUpdated, each compared with the flag value
        // defined in BaseFields.
        if (isSynced)
            query = selectAllWhere(TABLE_NAME, "_isSync", isSyncValueTrue);
        else
            query = selectAllWhere(TABLE_NAME, "_isUpdated", isUpdateValueTrue);

        Cursor cursor = dbHelper.fetchData(query);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // The request object carries value, title, job id and local _id but
                        // neither the note id nor the timestamp.
                        AccessNoteRequest obj = new AccessNoteRequest();
                        obj.setACValue(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_NOTE_VALUE)));
                        obj.setACTitle(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_NOTE_TITLE)));
                        obj.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        // Keeping _id lets updateSyncedAccessNotes find this exact row again
                        // through dBId.
                        obj.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        resultList.add(obj);
                    }
                    while (cursor.moveToNext());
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
        return resultList;
    }

    // update Synced All Notes By Job
    public void updateSyncedAccessNotes(List<AccessNote> _list, int jobId) {
        for (AccessNote _obj : _list) {
            // dBId becomes the accessNoteID argument, which is bound to the _id placeholder in the
            // update's where clause.
            updateSyncedAccessNote(_obj, jobId, _obj.getdBId());
        }
    }

    /**
     * The update sets only the flag, note id and timestamp, so a matched row keeps its stored
     * value and title. For example, job 7, dBId 12 and note id 30 matches row 12 of job 7, or any
     * row of job 7 whose AccessNoteId is 30.
     */
    public void updateSyncedAccessNote(AccessNote _obj, int jobID, int accessNoteID) {

        ContentValues values = new ContentValues();
        // Zero clears the pending-sync mark that addNewAccessNote set.
        values.put("_isSync", 0);
        values.put(KEY_ACCESS_NOTE_ID, _obj.getAccessNoteID());
        values.put(KEY_ACCESS_NOTE_TIMESTAMP, _obj.getTimeStamp());

        // The row is located by job id and either the dBId passed in or the note id.
        int rowCount = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND (_id = ? OR " + KEY_ACCESS_NOTE_ID + " = " + _obj.getAccessNoteID() + ")", new String[]{String.valueOf(accessNoteID)});
        // With no match, job id, value and title are added to the values before inserting, so the
        // new row is complete rather than holding only the three update fields.
        if (rowCount <= 0) {
            values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            values.put(KEY_ACCESS_NOTE_VALUE, _obj.getACValue());
            values.put(KEY_ACCESS_NOTE_TITLE, _obj.getACTitle());
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    // Delete All Access Notes By Job
    public boolean deleteAllAccessNotes(int jobID) {

        boolean isDeleted = false;

        try {

            String[] whereArgs = new String[]{String.valueOf(jobID)};

            // Binding the job id as a ? argument removes every note row for that job in one call.
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);

            isDeleted = true;

        } catch (Exception e) {
            // Failures from the helper are reported only as false, and the exception itself is
            // dropped.
            isDeleted = false;
        }

        return isDeleted;
    }
}
