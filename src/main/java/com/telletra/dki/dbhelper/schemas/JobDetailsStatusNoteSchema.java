/*
 * Keeps status notes in a local SQLite table, each linked to a status update by its id, and maps
 * the rows to StatusNote objects. Server data comes in through addStatusNote(JobsData), which
 * first runs a delete built from the incoming notes' ids and then upserts every note found under
 * each sub job's status updates. addBatchStatusNotes inserts rows without matching any existing
 * ones. Notes created on the device go in through addNewStatusNote with _isSync set to 1.
 * fetchStatusNoteBySyncedJob selects rows by the _isSync and _isUpdated flags so the later update
 * methods can reset those flags. Upserts match on status update id plus note id, except
 * updateSyncedStatusNote, which matches on the update id alone.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.StatusNote;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.job.SubJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Database Schema of job details status note details
 */
public class JobDetailsStatusNoteSchema extends BaseFields {
    public static String TABLE_NAME = "JobDetailsStatusNote";
    /**
     * Set once in the constructor. Every read and write in this class goes through it.
     */
    private final DatabaseHelper dbHelper;
    public static String KEY_STATUS_NOTE_ID = "StatusNoteID";
    public static String KEY_NOTE_VALUE = "NoteValue";
    public static String KEY_CREATED_ON = "CreatedOn";
    public static String KEY_CREATED_BY = "CreatedBy";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Each row has a local autoincrement _id and three flag columns that default to 0.
     * StatusNoteID defaults to 0, and the status update id column references the status update
     * table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_STATUS_NOTE_ID + " INTEGER DEFAULT 0, "
            + JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + " INTEGER, "
            + KEY_NOTE_VALUE + " VARCHAR, "
            + KEY_CREATED_ON + " VARCHAR, "
            + KEY_CREATED_BY + " INTEGER, "
            + "FOREIGN KEY(" + JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + ")"
            + " REFERENCES " + JobDetailsStatusUpdateSchema.TABLE_NAME + "(" + JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + "))";

    /**
     * mContext is inherited from BaseFields and is not otherwise used in this class.
     */
    public JobDetailsStatusNoteSchema(Context context) {
        this.mContext = context;
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Collects the StatusNoteID of every non-null note across all sub jobs and status updates.
     * Example: notes 3 and 8 give "3, 8". The helper deleteAllWhereIsSync0 turns that into the
     * delete statement. When no note is found, nothing is deleted.
     */
    public void deleteStatusNoteUpdateFromServer(JobsData serverUpdate) {
        List<String> existingDataIDS = new ArrayList<>();
        for (SubJob subJob : serverUpdate.getSubJobs()) {
            for (StatusUpdate statusUpdate : subJob.getStatusUpdates()) {
                StatusNote statusNote = statusUpdate.getStatusNote();
                if (statusNote != null)
                    existingDataIDS.add(String.valueOf(statusNote.getStatusNoteID()));
            }
        }

        if (!existingDataIDS.isEmpty()) {
            String ids = TextUtils.join(", ", existingDataIDS.toArray(new String[0]));
            String deleteQuery = deleteAllWhereIsSync0(TABLE_NAME, KEY_STATUS_NOTE_ID, ids);
            dbHelper.deleteData(deleteQuery);
        }
    }

    public void addStatusNote(JobsData subJob) {
        for (SubJob subJob1 : subJob.getSubJobs()) {
            // The delete is given the whole JobsData, so the same statement runs once before each
            // sub job's notes are stored.
            deleteStatusNoteUpdateFromServer(subJob);

            // A status update without a note is skipped. Each note that is present is upserted on
            // its own through the private overload.
            for (StatusUpdate statusUpdate : subJob1.getStatusUpdates()) {
                StatusNote statusNote = statusUpdate.getStatusNote();
                if (statusNote != null)
                    addStatusNote(statusNote);
            }
        }
    }

    /**
     * Sets no flag column, so an update keeps the row's flags and an insert takes the defaults of
     * 0.
     */
    private void addStatusNote(StatusNote statusNote) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_STATUS_NOTE_ID, statusNote.getStatusNoteID());
        contentValues.put(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID, statusNote.getStatusUpdateID());
        contentValues.put(KEY_NOTE_VALUE, statusNote.getNoteValue());
        contentValues.put(KEY_CREATED_ON, statusNote.getCreatedOn());
        contentValues.put(KEY_CREATED_BY, statusNote.getCreatedBy());

        // Example: update 14 with note 3 updates WHERE StatusUpdateID = 14 AND StatusNoteID = 3.
        // When no row changes, the values are inserted as a new row.
        final long result = dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + " = " + statusNote.getStatusUpdateID() +
                " AND " + KEY_STATUS_NOTE_ID + " = " + statusNote.getStatusNoteID(), null);
        if ((int) result <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    /**
     * Add multiple status notes in one batch insert
     */
    public void addBatchStatusNotes(List<StatusNote> statusNotes, int statusUpdateId) {
        // Each row takes its status update id from its own note; the statusUpdateId argument is
        // not read. No flag is set, and rows are inserted without checking for existing matches,
        // so calling this twice stores the same notes twice.
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (StatusNote statusNote : statusNotes) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_STATUS_NOTE_ID, statusNote.getStatusNoteID());
            contentValues.put(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID, statusNote.getStatusUpdateID());
            contentValues.put(KEY_NOTE_VALUE, statusNote.getNoteValue());
            contentValues.put(KEY_CREATED_ON, statusNote.getCreatedOn());
            contentValues.put(KEY_CREATED_BY, statusNote.getCreatedBy());
            contentValuesList.add(contentValues);
        }
        batchContentValue.setContentValuesList(contentValuesList);
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Get status noted details from status update table
     *
     * @param statusUpdateId status update id from JobDetailsStatusUpdateSchema
     * @return Status note model
     */
    StatusNote fetchStatusNotesByStatusUpdate(int statusUpdateId) {
        // Stays null when nothing matches. When several rows match, each one replaces the
        // previous, so the last row read is returned. The local _id is not copied into the note.
        StatusNote statusNote = null;
        String query = selectAllWhere(TABLE_NAME, JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID, statusUpdateId);
        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        statusNote = new StatusNote();
                        statusNote.setStatusNoteID(cursor.getInt(cursor.getColumnIndex(KEY_STATUS_NOTE_ID)));
                        statusNote.setNoteValue(cursor.getString(cursor.getColumnIndex(KEY_NOTE_VALUE)));
                        statusNote.setCreatedOn(cursor.getString(cursor.getColumnIndex(KEY_CREATED_ON)));
                        statusNote.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_CREATED_BY)));
                        statusNote.setStatusUpdateID(cursor.getInt(cursor.getColumnIndex(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID)));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // Only one note is returned per status update, even when the table holds more.
        return statusNote;
    }

    public void addNewStatusNote(StatusNote statusNote) {
        ContentValues contentValues = new ContentValues();
        // Marks the row with _isSync 1, the same value addContact uses for contacts without a
        // server id. The upsert below writes the flag on both update and insert.
        contentValues.put("_isSync", 1);
        contentValues.put(KEY_STATUS_NOTE_ID, statusNote.getStatusNoteID());
        contentValues.put(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID, statusNote.getStatusUpdateID());
        contentValues.put(KEY_NOTE_VALUE, statusNote.getNoteValue());
        contentValues.put(KEY_CREATED_ON, statusNote.getCreatedOn());
        contentValues.put(KEY_CREATED_BY, statusNote.getCreatedBy());

        final long result = dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + " = " + statusNote.getStatusUpdateID() +
                " AND " + KEY_STATUS_NOTE_ID + " = " + statusNote.getStatusNoteID(), null);
        if ((int) result <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    /**
     * Resets _isSync to 0 and matches on the status update id alone, so every note under
     * statusUpdateId is rewritten with this note's ids and creator. NoteValue is not included:
     * updated rows keep their text, and an inserted row has none.
     */
    protected void updateSyncedStatusNote(StatusNote statusNote, int statusUpdateId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_isSync", 0);
        contentValues.put(KEY_STATUS_NOTE_ID, statusNote.getStatusNoteID());
        contentValues.put(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID, statusNote.getStatusUpdateID());
        contentValues.put(KEY_CREATED_ON, statusNote.getCreatedOn());
        contentValues.put(KEY_CREATED_BY, statusNote.getCreatedBy());

        final long result = dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + " = " + statusUpdateId, null);
        if ((int) result <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    /**
     * The isSync argument is not read. The rows come from selectAllWhereOr over _isSync and
     * _isUpdated with the BaseFields flag values. Each note is built without its local _id.
     */
    public List<StatusNote> fetchStatusNoteBySyncedJob(boolean isSync) {
        List<StatusNote> statusNoteList = new ArrayList<>();
        String[] keyNameArray = {"_isSync", "_isUpdated"};
        int[] keyValueArray = {BaseFields.isSyncValueTrue, BaseFields.isUpdateValueTrue};
        String query = selectAllWhereOr(TABLE_NAME, keyNameArray, keyValueArray);

        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        StatusNote statusNote = new StatusNote();
                        statusNote.setStatusNoteID(cursor.getInt(cursor.getColumnIndex(KEY_STATUS_NOTE_ID)));
                        statusNote.setNoteValue(cursor.getString(cursor.getColumnIndex(KEY_NOTE_VALUE)));
                        statusNote.setCreatedOn(cursor.getString(cursor.getColumnIndex(KEY_CREATED_ON)));
                        statusNote.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_CREATED_BY)));
                        statusNote.setStatusUpdateID(cursor.getInt(cursor.getColumnIndex(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID)));
                        statusNoteList.add(statusNote);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return statusNoteList;
    }

    /**
     * When updateSyncId is true, the note's dBId is passed as the second argument; otherwise its
     * status update id is passed.
     */
    public void updateSyncedAccessCodes(List<StatusNote> list, boolean updateSyncId) {
        for (StatusNote notes : list) {
            updateSyncedAccessNote(notes, updateSyncId ? notes.getdBId() : notes.getStatusUpdateID(), updateSyncId);
        }
    }

    /**
     * Clears _isSync when updateSyncId is true, and otherwise clears _isUpdated, stored as 0. The
     * other flag is left as it is. The where clause is built from the note's own update id and
     * note id; the statusUpdateId argument is not used in it.
     */
    public void updateSyncedAccessNote(StatusNote statusNote, int statusUpdateId, boolean updateSyncId) {
        ContentValues contentValues = new ContentValues();
        if (updateSyncId)
            contentValues.put("_isSync", 0);
        else
            contentValues.put("_isUpdated", false);

        contentValues.put(KEY_STATUS_NOTE_ID, statusNote.getStatusNoteID());
        contentValues.put(JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID, statusNote.getStatusUpdateID());
        contentValues.put(KEY_CREATED_ON, statusNote.getCreatedOn());
        contentValues.put(KEY_CREATED_BY, statusNote.getCreatedBy());

        final long result = dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + " = " + statusNote.getStatusUpdateID() +
                " AND " + KEY_STATUS_NOTE_ID + " = " + statusNote.getStatusNoteID(), null);
        // Because NoteValue is not part of these values, a note inserted here when no row matched
        // has no text.
        if ((int) result <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    /**
     * Delete all notes of a status update
     */
    public boolean deleteAllNotes(int statusUpdateId) {
        try {
            String[] strings = new String[]{String.valueOf(statusUpdateId)};
            // The id is passed as a bound argument. false is returned only when deleteData throws.
            dbHelper.deleteData(TABLE_NAME, JobDetailsStatusUpdateSchema.KEY_STATUS_UPDATE_ID + " = ?", strings);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
