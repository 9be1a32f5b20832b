/*
 * Stores job notes in the local SQLite Note table and reads them back, both for display and for
 * upload to the server. Notes pulled from the server go through addNotes, addDeleteNotes and
 * addNote, which update the row whose server NoteID matches or else insert a new row; attachments
 * are handed to NoteAttachmentSchema under the same NoteID. Notes created on the device keep
 * NoteID 0 until updateSyncedNote writes the server ID onto their local _id row. The upload
 * queries skip rows whose SyncFailedCounter has reached SYNC_FAILED_MAX_TRIES, and
 * updateFailedSyncCounter raises that counter. Job type IDs and audience lists are stored as
 * Java-serialized byte blobs and decoded with HelperMethods.returnIntegerList on every read.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.notepull.JobNoteRequestModel;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Column names _id, _isSync, _isUpdated and _isDeleted, the mContext field and the query builders
 * selectAllWhere and deleteAllWhereAndAndIsSync1 come from BaseFields, since none of them is
 * declared here.
 */
public class NoteSchema extends BaseFields {
    public static String TABLE_NAME = "Note";
    public static String KEY_NOTE_ID = "NoteID";
    /**
     * Per-instance cap on failed upload attempts. The constructor replaces it with the stored
     * preference and passes this 5 as the fallback value.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;

    /**
     * LvlDBID and RmDBID hold local row IDs of a level and a room. updateLevelIdToNotes and
     * updateRoomIdToNotes match on them to fill in LevelID and RoomID later.
     */
    public static String KEY_LVL_DBID = "LvlDBID";
    public static String KEY_RM_DBID = "RmDBID";
    public static String KEY_NOTE = "Note";
    public static String KEY_NOTE_RAW = "NoteRaw";
    public static String KEY_UPDATED_BY = "UpdatedBy";
    public static String KEY_UPDATER_USER_ID = "UpdaterUserID";
    public static String KEY_IS_XA = "IsXA";
    public static String KEY_IS_SYMB = "IsSymb";
    public static String KEY_UPLOAD_TO_THIRD_PARTY = "UploadToThirdParty";
    public static String KEY_IS_RESEND_EMAIL = "IsResendEmail";
    public static String KEY_JOB_TYPE_IDS = "JobTypeIDs";
    public static String KEY_CREATE_DATE = "CreateDate";
    public static String KEY_UPDATED_DATE = "UpdatedDate";
    public static String KEY_AVATAR_LINK = "AvatarLink";
    public static String KEY_AVATAR_FILE_NAME = "AvatarFileName";
    public static String KEY_NOTE_AUDIENCE = "NoteAudience";
    public static String KEY_AUDIENCE_EMAILS = "AudienceEmails";
    /**
     * Raised by one per failed attempt in updateFailedSyncCounter and compared with
     * SYNC_FAILED_MAX_TRIES in the upload queries.
     */
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    public static String KEY_ATTACHMENT_ID = "AttachmentID";
    public static String KEY_ATTACHMENT_FILE_NAME = "AttachmentFileName";
    public static String KEY_ATTACHMENT_LINK = "AttachmentLink";
    public static String KEY_ATTACHMENT_MIME_TYPE = "AttachmentMimeType";

    /**
     * One DatabaseHelper instance from getInstance, shared by every query and write in this class.
     */
    private final DatabaseHelper dbHelper;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + NoteSchema.TABLE_NAME;
    /**
     * _id is the local autoincrement key, while NoteID defaults to 0 and is treated as "not yet on
     * the server" by addNote and fetchNoteIsSync. JobTypeIDs and NoteAudience are declared VARCHAR
     * but receive serialized byte arrays, which SQLite stores as blobs whatever the declared type.
     * JobID references the job details table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + NoteSchema.TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_NOTE_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_LVL_DBID + " INTEGER, "
            + KEY_RM_DBID + " INTEGER, "
            + LevelSchema.KEY_LEVEL_ID + " INTEGER, "
            + RoomSchema.KEY_ROOM_ID + " INTEGER, "
            + KEY_NOTE + " VARCHAR, "
            + KEY_NOTE_RAW + " VARCHAR, "
            + KEY_UPDATED_BY + " VARCHAR, "
            + KEY_UPDATER_USER_ID + " INTEGER, "
            + KEY_IS_XA + " INTEGER DEFAULT 0, "
            + KEY_IS_SYMB + " INTEGER DEFAULT 0, "
            + KEY_UPLOAD_TO_THIRD_PARTY + "  INTEGER DEFAULT 0, "
            + KEY_IS_RESEND_EMAIL + " INTEGER, "
            + KEY_JOB_TYPE_IDS + " VARCHAR, "
            + KEY_CREATE_DATE + " VARCHAR, "
            + KEY_UPDATED_DATE + " VARCHAR, "
            + KEY_AVATAR_LINK + " VARCHAR, "
            + KEY_AVATAR_FILE_NAME + " VARCHAR, "
            + KEY_NOTE_AUDIENCE + " VARCHAR, "
            + KEY_AUDIENCE_EMAILS + " VARCHAR, "
            + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
            + KEY_ATTACHMENT_ID + " INTEGER, "
            + KEY_ATTACHMENT_FILE_NAME + " VARCHAR, "
            + KEY_ATTACHMENT_LINK + " VARCHAR, "
            + KEY_ATTACHMENT_MIME_TYPE + " VARCHAR, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ")";


    /**
     * Must be given a Context: it is used for the shared database helper, for reading the retry
     * limit, and later for each NoteAttachmentSchema this class creates.
     */
    public NoteSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
        // The key comes from a string resource. If no value is stored, the default passed in (5)
        // becomes the limit for this instance.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(this.mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }


    /**
     * Adds the notes.
     */
    public void addNotes(List<NotePullResponseList> noteList, int jobID, int levelID) {
        // Pulled notes that are not tied to local level or room rows get 0 for both RmDBID and
        // LvlDBID.
        addDeleteNotes(noteList, jobID, levelID, 0, 0);
    }

    /**
     * Stores every note in the list with the same job, level and local row IDs. An empty list
     * writes nothing.
     */
    public void addDeleteNotes(List<NotePullResponseList> noteList, int jobID, int levelID, int RmDBID, int LvlDBID) {
        for (NotePullResponseList notePullResponseList : noteList) {
            // The room ID comes from each note, so notes in one batch may land in different rooms.
            addNote(notePullResponseList, jobID, levelID, notePullResponseList.getRoomID(), RmDBID, LvlDBID);
        }
    }

    /**
     * Upserts one pulled note. With a nonzero NoteID it first tries an update keyed on NoteID;
     * when that touches no row, or NoteID is 0, it inserts instead.
     */
    public void addNote(NotePullResponseList note, int jobID, int levelID, int roomID, int RmDBID, int LvlDBID) {
        ContentValues cv = new ContentValues();
        cv.put(NoteSchema.KEY_NOTE_ID, note.getNoteID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        cv.put(LevelSchema.KEY_LEVEL_ID, levelID);
        cv.put(RoomSchema.KEY_ROOM_ID, roomID);
        cv.put(NoteSchema.KEY_LVL_DBID, LvlDBID);
        cv.put(NoteSchema.KEY_RM_DBID, RmDBID);
        cv.put(NoteSchema.KEY_NOTE, note.getNote());
        cv.put(NoteSchema.KEY_NOTE_RAW, note.getNoteRaw());
        cv.put(NoteSchema.KEY_UPDATED_BY, note.getUpdatedBy());
        cv.put(NoteSchema.KEY_UPDATER_USER_ID, note.getUpdaterUserID());
        cv.put(NoteSchema.KEY_IS_XA, note.isXA());
        cv.put(NoteSchema.KEY_IS_SYMB, note.isSymb());
        cv.put(NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY, note.getUploadToThirdParty());
        cv.put(NoteSchema.KEY_IS_RESEND_EMAIL, note.isResendEmail());
        cv.put(NoteSchema.KEY_CREATE_DATE, note.getCreateDate());
        cv.put(NoteSchema.KEY_AVATAR_LINK, note.getAvatarBytesLink());
        cv.put(NoteSchema.KEY_AVATAR_FILE_NAME, note.getAvatarFileName());
        cv.put(NoteSchema.KEY_UPDATED_DATE, note.getUpdatedDate());
        cv.put(NoteSchema.KEY_AUDIENCE_EMAILS, note.getAudienceEmails());

        // Attachments are written before the note row, keyed by the server NoteID, and the
        // attachment helper is closed right after. A null attachment list skips this step.
        if (note.getNoteAttachments() != null) {
            NoteAttachmentSchema noteAttachmentSchema = new NoteAttachmentSchema(mContext);
            noteAttachmentSchema.addAttachments(note.getNoteAttachments(), note.getNoteID());
            noteAttachmentSchema.closeDB();
        }

        // Both lists are serialized with Java object serialization into separate byte arrays. The
        // fetch methods turn them back into List<Integer> through HelperMethods.returnIntegerList.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(note.getJobTypeIDs());
            byte[] json_array = bos.toByteArray();
            cv.put(NoteSchema.KEY_JOB_TYPE_IDS, json_array);

            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(note.getNoteAudience());
            byte[] noteAudience = bos.toByteArray();
            cv.put(NoteSchema.KEY_NOTE_AUDIENCE, noteAudience);
        } catch (IOException e) {
            // If serialization throws, JobTypeIDs and NoteAudience are simply left out of the
            // values. An insert then stores null there, and an update keeps the old contents.
            e.printStackTrace();
        }

        // The pending-edit flag is copied from the incoming note rather than cleared.
        cv.put(BaseFields._isUpdated, note.isUpdated());
        long result = 0;
        // Only notes that already have a server ID are marked synced. Rows for NoteID 0 fall
        // through to the insert with _isSync left at its default 0.
        if (note.getNoteID() != 0) {
            cv.put(BaseFields._isSync, 1);
            result = dbHelper.updateData(TABLE_NAME, cv, NoteSchema.KEY_NOTE_ID + " = " + note.getNoteID(), null);


        }
        // updateData returns the affected count here, so 0 means no row matched. Example: NoteID
        // 42 with no local row gives result 0 and inserts a row with _isSync 1. NoteID 0 skips the
        // update, so result stays 0 and a row with _isSync 0 is inserted.
        if (result <= 0) {

            dbHelper.insertData(TABLE_NAME, cv);
        }

    }

    /**
     * Removes local notes of the job based on the given server notes. The filter is built by the
     * inherited deleteAllWhereAndAndIsSync1 from NoteID, the value 0, JobID and the joined ID
     * list, and its query is run through deleteData.
     */
    public void deleteNoteFromServer(int jobId, List<NotePullResponseList> notes) {

        // creating array of note id's
        String[] noteIdsArray = new String[notes.size()];

        for (int noteCounter = 0; noteCounter < notes.size(); noteCounter++) {
            // Example: notes with IDs 12 and 15 give the array {"12", "15"}, which is joined to
            // "12, 15" below. An empty list gives an empty string.
            noteIdsArray[noteCounter] = String.valueOf(notes.get(noteCounter).getNoteID());
        }

        // converting array in comma separated string
        String noteIds = TextUtils.join(", ", noteIdsArray);

        String deleteNotes = deleteAllWhereAndAndIsSync1(NoteSchema.TABLE_NAME, NoteSchema.KEY_NOTE_ID, 0, JobDetailsSchema.KEY_JOB_ID, jobId
                , NoteSchema.KEY_NOTE_ID, noteIds);
        dbHelper.deleteData(deleteNotes);
    }

    /**
     * Fetch note by room.
     *
     * @return the list
     */
    public List<NotePullResponseList> fetchNoteByRoom(int levelID, int DBLevelID, int roomID) {
        // Builds display models with server fields, the sync flag and attachments. Unlike
        // fetchNoteByJob, it does not fill the local _id, the room IDs or the updated and deleted
        // flags.
        List<NotePullResponseList> items = new ArrayList<>();
        // Logged at error level so the three arguments show up in logcat whatever the log filter.
        Log.e("Notes", "Notes:" + levelID + "-" + DBLevelID + "-" + roomID);
        String selectQuery = selectAllWhere(NoteSchema.TABLE_NAME, RoomSchema.KEY_ROOM_ID, levelID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotePullResponseList note = new NotePullResponseList();
                    note.setNoteID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_NOTE_ID)));
                    note.setNote(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE)));
                    note.setNoteRaw(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE_RAW)));
                    note.setUpdatedBy(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_UPDATED_BY)));
                    note.setUpdaterUserID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPDATER_USER_ID)));
                    // Flag columns count as true only when they hold exactly 1. A null column
                    // reads as 0, which gives false.
                    note.setXA((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_XA))) == 1);
                    note.setSymb((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_SYMB))) == 1);
                    note.setUploadToThirdParty((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY))) == 1);
                    note.setResendEmail((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_RESEND_EMAIL))) == 1);
                    // The sync flag is read as nonzero, so any value other than 0 means synced.
                    note.setSync(cursor.getInt(cursor.getColumnIndex(NoteSchema._isSync)) != 0);
                    // The stored blob is decoded back into an integer list. Rows whose
                    // serialization failed in addNote hold null here.
                    List<Integer> noteIDs = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_JOB_TYPE_IDS)));
                    note.setJobTypeIDs(noteIDs);
                    note.setCreateDate(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_CREATE_DATE)));
                    note.setUpdatedDate(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_UPDATED_DATE)));
                    note.setAvatarBytesLink(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AVATAR_LINK)));
                    note.setAvatarFileName(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AVATAR_FILE_NAME)));
                    List<Integer> noteAudience = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_NOTE_AUDIENCE)));
                    note.setNoteAudience(noteAudience);
                    note.setAudienceEmails(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AUDIENCE_EMAILS)));

                    // A new attachment helper is created for each row, and attachments are looked
                    // up by server NoteID. Local notes still at NoteID 0 therefore query
                    // attachments stored under 0.
                    NoteAttachmentSchema noteAttachmentSchema = new NoteAttachmentSchema(mContext);
                    note.setNoteAttachments(noteAttachmentSchema.fetchAttachments(note.getNoteID()));

                    items.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when a column lookup or a decode throws
            // partway through the rows.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return items;
    }

    /**
     * Same row-to-model mapping as fetchNoteByRoom, including the per-row attachment lookup. It
     * differs only in the column used in the selectAllWhere filter.
     */
    public List<NotePullResponseList> fetchNoteByDBRoom(int LevelID, int DBLevelID, int DBRoomID) {
        List<NotePullResponseList> items = new ArrayList<>();
        Log.e("Notes", "Notes:" + LevelID + "-" + DBLevelID + "-" + DBRoomID);
        String selectQuery = selectAllWhere(NoteSchema.TABLE_NAME, NoteSchema.KEY_RM_DBID, LevelID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotePullResponseList note = new NotePullResponseList();
                    note.setNoteID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_NOTE_ID)));
                    note.setNote(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE)));
                    note.setNoteRaw(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE_RAW)));
                    note.setUpdatedBy(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_UPDATED_BY)));
                    note.setUpdaterUserID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPDATER_USER_ID)));
                    note.setXA((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_XA))) == 1);
                    note.setSymb((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_SYMB))) == 1);
                    note.setUploadToThirdParty((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY))) == 1);
                    note.setResendEmail((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_RESEND_EMAIL))) == 1);
                    note.setSync(cursor.getInt(cursor.getColumnIndex(NoteSchema._isSync)) != 0);
                    List<Integer> noteIDs = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_JOB_TYPE_IDS)));
                    note.setJobTypeIDs(noteIDs);
                    note.setCreateDate(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_CREATE_DATE)));
                    note.setUpdatedDate(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_UPDATED_DATE)));
                    note.setAvatarBytesLink(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AVATAR_LINK)));
                    note.setAvatarFileName(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AVATAR_FILE_NAME)));
                    List<Integer> noteAudience = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_NOTE_AUDIENCE)));
                    note.setNoteAudience(noteAudience);
                    note.setAudienceEmails(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AUDIENCE_EMAILS)));

                    NoteAttachmentSchema noteAttachmentSchema = new NoteAttachmentSchema(mContext);
                    note.setNoteAttachments(noteAttachmentSchema.fetchAttachments(note.getNoteID()));

                    items.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return items;
    }

    /**
     * Fetch note by job.
     *
     * @return the list
     */
    public List<NotePullResponseList> fetchNoteByJob(int jobID) {
        List<NotePullResponseList> items = new ArrayList<>();
        // Soft-deleted rows are left out. CreateDate is a VARCHAR, so ascending order is text
        // order, which is chronological only when the stored date strings sort that way.
        String selectQuery = "SELECT * FROM " + NoteSchema.TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _isDeleted = 0 ORDER BY " + NoteSchema.KEY_CREATE_DATE + " ASC";

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotePullResponseList note = new NotePullResponseList();
                    note.setNoteID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_NOTE_ID)));
                    note.setNote(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE)));
                    note.setNoteRaw(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE_RAW)));
                    note.setUpdatedBy(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_UPDATED_BY)));
                    note.setUpdaterUserID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPDATER_USER_ID)));
                    note.setXA((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_XA))) == 1);
                    note.setSymb((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_SYMB))) == 1);
                    note.setUploadToThirdParty((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY))) == 1);
                    note.setResendEmail((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_RESEND_EMAIL))) == 1);

                    List<Integer> subJobTypeIds = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_JOB_TYPE_IDS)));
                    note.setJobTypeIDs(subJobTypeIds);

                    note.setCreateDate(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_CREATE_DATE)));
                    note.setUpdatedDate(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_UPDATED_DATE)));
                    note.setAvatarBytesLink(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AVATAR_LINK)));
                    note.setAvatarFileName(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AVATAR_FILE_NAME)));

                    List<Integer> noteAudience = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_NOTE_AUDIENCE)));
                    note.setNoteAudience(noteAudience);

                    note.setAudienceEmails(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AUDIENCE_EMAILS)));
                    // The local _id is copied so callers can later pass it back to
                    // updateSyncedNote through getDbID.
                    note.setDbID(cursor.getInt(cursor.getColumnIndex(NoteSchema._id)));

                    // Both the local room row ID and the server RoomID are returned. A room
                    // created offline may have RmDBID set while RoomID is still unset.
                    note.setDBRoomID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_RM_DBID)));
                    note.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));

                    // The sync, updated and deleted flags are all read as nonzero, so this is the
                    // only fetch that shows every state flag of a row.
                    note.setSync(cursor.getInt(cursor.getColumnIndex(NoteSchema._isSync)) != 0);
                    note.setUpdated(cursor.getInt(cursor.getColumnIndex(NoteSchema._isUpdated)) != 0);
                    note.setDeleted(cursor.getInt(cursor.getColumnIndex(NoteSchema._isDeleted)) != 0);


                    // Fetching the Note Attachments
                    NoteAttachmentSchema noteAttachmentSchema = new NoteAttachmentSchema(mContext);
                    note.setNoteAttachments(noteAttachmentSchema.fetchAttachments(note.getNoteID()));


                    items.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return items;
    }

    /**
     * Fetch notes.
     *
     * @param IDs the IDs
     * @return the list
     */
    public List<JobNoteRequestModel> fetchNotes(List<Integer> IDs, int maxTries) {
        // Selects notes by local _id. maxTries chooses the retry filter: 1 keeps rows still under
        // SYNC_FAILED_MAX_TRIES, 2 keeps rows at or over it, and any other value applies no
        // filter.
        List<JobNoteRequestModel> notesUpdate = new ArrayList<>();


        // creating array of note id's
        String[] idsArray = new String[IDs.size()];

        for (int ID = 0; ID < IDs.size(); ID++) {
            idsArray[ID] = String.valueOf(IDs.get(ID));
        }
        // converting array in comma separated string
        String IDsString = TextUtils.join(", ", idsArray);

        // Example: IDs [3, 7] give "... WHERE _id IN ( 3, 7 )". The retry condition, if any, is
        // appended after this.
        String selectQuery = "SELECT * FROM " + NoteSchema.TABLE_NAME + " WHERE " +
                "" + NoteSchema._id + " IN ( " + IDsString + " )";

        if (maxTries == 1) {
            // With the limit at 5, a row with counter 4 passes here, and one with counter 5 does
            // not.
            selectQuery = selectQuery + " AND " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;

        } else if (maxTries == 2) {
            // With the limit at 5, a row with counter 5 or higher passes here, so modes 1 and 2
            // split the same ID set between them.
            selectQuery = selectQuery.concat(" AND " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES);
        }
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor.moveToFirst()) {
                do {
                    JobNoteRequestModel note = new JobNoteRequestModel();
                    note.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    note.setNote(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE)));
                    note.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));
                    note.setResendEmail((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_RESEND_EMAIL))) == 1);
                    List<Integer> subJobTypeIds = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_JOB_TYPE_IDS)));
                    note.setSubJobIDs(subJobTypeIds);
                    List<Integer> noteAudience = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_NOTE_AUDIENCE)));
                    note.setAudienceTypes(noteAudience);
                    note.setAudienceEmails(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AUDIENCE_EMAILS)));
                    note.setdBId(cursor.getInt(cursor.getColumnIndex(NoteSchema._id)));
                    // Unlike the private fetchNotes, this one always copies NoteID, so callers can
                    // tell new notes (0) from edited ones.
                    note.setNoteID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_NOTE_ID)));
                    note.setUpdated(cursor.getInt(cursor.getColumnIndex(NoteSchema._isUpdated)) == 1);
                    // The current failure count is returned with each note so callers can see how
                    // close it is to the limit.
                    note.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_SYNC_FAILED_COUNTER)));

                    notesUpdate.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return notesUpdate;
    }

    /**
     * Fetch note is sync.
     *
     * @return the list
     */
    public List<JobNoteRequestModel> fetchNoteIsSync(boolean onlySync) {
        // Rows with NoteID 0 are notes the server has not yet given an ID. With onlySync false,
        // the query comes from selectAllWhere and has no retry limit.
        String selectQuery = selectAllWhere(NoteSchema.TABLE_NAME, NoteSchema.KEY_NOTE_ID, 0);
        if (onlySync) {
            // With onlySync true, notes that have failed SYNC_FAILED_MAX_TRIES times or more are
            // skipped.
            selectQuery = "SELECT * FROM " + NoteSchema.TABLE_NAME + " WHERE " + NoteSchema.KEY_NOTE_ID + " = 0 AND " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        }
        // forNoteId true leaves NoteID unset on the models and copies UploadToThirdParty instead,
        // which suits notes being created on the server.
        return fetchNotes(selectQuery, true);
    }

    /**
     * Fetch note is update.
     *
     * @return the list
     */
    public List<JobNoteRequestModel> fetchNotesIsUpdate() {
        // Picks edited notes still under the retry limit, whether or not they have a server ID.
        // forNoteId false copies each row's NoteID.
        String selectQuery = "SELECT * FROM " + NoteSchema.TABLE_NAME + " WHERE _isUpdated = 1 AND " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        return fetchNotes(selectQuery, false);
    }

    /**
     * fetchNotes from DB
     *
     * @param selectQuery selectQuery
     * @param forNoteId   forNoteId
     * @return the items
     */
    private List<JobNoteRequestModel> fetchNotes(String selectQuery, boolean forNoteId) {

        // Shared mapper for the two pending-note queries. It returns an empty list when the cursor
        // is null or has no rows.
        List<JobNoteRequestModel> items = new ArrayList<>();
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    JobNoteRequestModel note = new JobNoteRequestModel();
                    note.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    note.setNote(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_NOTE)));
                    note.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));
                    note.setResendEmail((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_IS_RESEND_EMAIL))) == 1);

                    List<Integer> subJobTypeIds = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_JOB_TYPE_IDS)));
                    note.setSubJobIDs(subJobTypeIds);

                    List<Integer> noteAudience = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(NoteSchema.KEY_NOTE_AUDIENCE)));
                    note.setAudienceTypes(noteAudience);

                    note.setAudienceEmails(cursor.getString(cursor.getColumnIndex(NoteSchema.KEY_AUDIENCE_EMAILS)));

                    note.setdBId(cursor.getInt(cursor.getColumnIndex(NoteSchema._id)));

                    // for notes without id's it should be 0 else the id
                    if (!forNoteId) {
                        // Edited notes carry their server NoteID so the request can target the
                        // existing note.
                        note.setNoteID(cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_NOTE_ID)));
                    } else {
                        // New notes are sent without a NoteID but with the third-party upload
                        // flag.
                        note.setUploadToThirdParty((cursor.getInt(cursor.getColumnIndex(NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY))) == 1);
                    }
                    items.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return items;
    }

    /**
     * Adds one to SyncFailedCounter for every row whose local _id is listed, using a single UPDATE
     * statement. A null or empty list does nothing.
     */
    public void updateFailedSyncCounter(List<Integer> IDs) {

        if (IDs != null && IDs.size() > 0) {
            // creating array of note id's
            String[] idsArray = new String[IDs.size()];

            for (int ID = 0; ID < IDs.size(); ID++) {
                idsArray[ID] = String.valueOf(IDs.get(ID));
            }
            // converting array in comma separated string
            String IDsString = TextUtils.join(", ", idsArray);

            // The increment happens inside SQL, so each listed row goes up by exactly one.
            // Example: with the limit at 5, a row at 4 moves to 5 and is then left out by
            // fetchNoteIsSync(true) and fetchNotesIsUpdate.
            String updateQuery = "UPDATE " + NoteSchema.TABLE_NAME + " SET " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " = " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE " + NoteSchema._id + " IN ( " + IDsString + " )";
            dbHelper.updateData(updateQuery);
        }
    }


    /**
     * update all the notes after getting it with id from server
     *
     * @param items items
     * @param JobId job id
     */
    public void updateSyncedNotes(List<NotePullResponseList> items, int JobId) {
        // Each note must carry the local _id it was read with, because updateSyncedNote keys the
        // update on getDbID rather than on NoteID.
        for (NotePullResponseList note : items) {
            updateSyncedNote(note, JobId, note.getDbID());

        }
    }

    /**
     * update level id to notes
     *
     * @param lvlDbID level id
     * @param lvlID   lvlID
     */
    public void updateLevelIdToNotes(int lvlDbID, int lvlID, int jobID) {
        // The update below runs only while at least one note with NoteID 0 exists. jobID is not
        // used in the filter.
        List<JobNoteRequestModel> notes = fetchNoteIsSync(false);
        if (notes != null && notes.size() > 0) {
            for (int cntr = 0; cntr < notes.size(); cntr++) {

                ContentValues contentValues = new ContentValues();
                contentValues.put(LevelSchema.KEY_LEVEL_ID, lvlID);
                // Every note whose LvlDBID equals lvlDbID gets the server level ID, whatever its
                // NoteID or job.
                dbHelper.updateData(NoteSchema.TABLE_NAME, contentValues, NoteSchema.KEY_LVL_DBID + " = ?", new String[]{String.valueOf(lvlDbID)});

            }
        }
    }

    /**
     * update room id to notes
     *
     * @param rmDbID room id
     * @param rmID   rmID
     */
    public void updateRoomIdToNotes(int rmDbID, int rmID, int jobID) {
        // Same pattern as updateLevelIdToNotes, but for rooms. The update only happens while some
        // note still has NoteID 0.
        List<JobNoteRequestModel> notes = fetchNoteIsSync(false);
        if (notes != null && notes.size() > 0) {
            for (int cntr = 0; cntr < notes.size(); cntr++) {

                ContentValues contentValues = new ContentValues();
                contentValues.put(RoomSchema.KEY_ROOM_ID, rmID);
                // Every note whose RmDBID equals rmDbID gets the server room ID.
                dbHelper.updateData(NoteSchema.TABLE_NAME, contentValues, NoteSchema.KEY_RM_DBID + " = ?", new String[]{String.valueOf(rmDbID)});

            }
        }
    }

    /**
     * Records a local edit of a server note, changing only the text and the updated flag.
     */
    public void updateNoteByID(int noteID, NotePullResponseList notePullResponseList) {
        ContentValues cv = new ContentValues();
        // A Boolean true is bound as 1, so the row then matches the "_isUpdated = 1" query in
        // fetchNotesIsUpdate.
        cv.put(NoteSchema._isUpdated, true);
        cv.put(NoteSchema.KEY_NOTE, notePullResponseList.getNote());
        // The "> 0" condition means a call with noteID 0 never touches the unsynced local rows
        // that all share NoteID 0.
        String existsWhere = NoteSchema.KEY_NOTE_ID + " > 0 AND " + NoteSchema.KEY_NOTE_ID + " = " + noteID;
        dbHelper.updateData(NoteSchema.TABLE_NAME, cv, existsWhere, null);
    }

    /**
     * Updated all the synced notes data
     *
     * @param note  notePullResponseList
     * @param JobId JobId
     * @param DBId  DBId
     */
    public void updateSyncedNote(NotePullResponseList note, int JobId, int DBId) {
        // Writes the server's copy of a note onto the local row identified by DBId. This clears
        // the pending-edit flag and records the server NoteID, so the row leaves the NoteID-0 and
        // updated queries.
        ContentValues cv = new ContentValues();
        cv.put(NoteSchema._isUpdated, false);
        cv.put(NoteSchema._isSync, 1);
        // Writing the server NoteID here is what later lets addNote find this row by NoteID
        // instead of inserting a duplicate.
        cv.put(NoteSchema.KEY_NOTE_ID, note.getNoteID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, JobId);
        cv.put(NoteSchema.KEY_NOTE, note.getNote());
        cv.put(NoteSchema.KEY_NOTE_RAW, note.getNoteRaw());
        cv.put(NoteSchema.KEY_UPDATED_BY, note.getUpdatedBy());
        cv.put(NoteSchema.KEY_UPDATER_USER_ID, note.getUpdaterUserID());
        cv.put(NoteSchema.KEY_IS_XA, note.isXA());
        cv.put(NoteSchema.KEY_IS_SYMB, note.isSymb());
        cv.put(NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY, note.getUploadToThirdParty());
        cv.put(NoteSchema.KEY_IS_RESEND_EMAIL, note.isResendEmail());
        cv.put(NoteSchema.KEY_CREATE_DATE, note.getCreateDate());
        cv.put(NoteSchema.KEY_UPDATED_DATE, note.getUpdatedDate());
        cv.put(NoteSchema.KEY_AVATAR_LINK, note.getAvatarBytesLink());
        cv.put(NoteSchema.KEY_AVATAR_FILE_NAME, note.getAvatarFileName());
        cv.put(NoteSchema.KEY_AUDIENCE_EMAILS, note.getAudienceEmails());

        // Same serialization as addNote. On IOException, the blob columns keep their previous
        // contents because the update leaves them out.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(note.getJobTypeIDs());
            byte[] json_array = bos.toByteArray();
            cv.put(NoteSchema.KEY_JOB_TYPE_IDS, json_array);

            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(note.getNoteAudience());
            byte[] noteAudience = bos.toByteArray();
            cv.put(NoteSchema.KEY_NOTE_AUDIENCE, noteAudience);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Level, room, local link IDs and attachments are not part of these values, so they stay
        // as they were.
        dbHelper.updateData(NoteSchema.TABLE_NAME, cv, NoteSchema._id + " = " + DBId, null);
    }

    /**
     * Marks an edited note as accepted by the server, without rewriting its content.
     */
    public void updateSyncedNoteUpdate(int DBId) {
        ContentValues cv = new ContentValues();
        cv.put(NoteSchema._isUpdated, false);
        cv.put(NoteSchema._isSync, 1);
        // The resend-email flag is cleared so a later edit does not carry over a resend request
        // that was already sent.
        cv.put(NoteSchema.KEY_IS_RESEND_EMAIL, false);
        dbHelper.updateData(NoteSchema.TABLE_NAME, cv, NoteSchema._id + " = " + DBId, null);
    }

    /**
     * Hard-deletes every note of the job, synced or not, using a bound argument for the job ID.
     */
    public boolean deleteAllNotes(int jobID) {
        boolean delete = false;
        try {
            String whereClause = JobDetailsSchema.KEY_JOB_ID + " = " + "?";
            String[] whereArgs = new String[]{String.valueOf(jobID)};
            // Attachment rows in NoteAttachmentSchema are not deleted by this call.
            dbHelper.deleteData(NoteSchema.TABLE_NAME, whereClause, whereArgs);
            delete = true;
        } catch (Exception ex) {
        }

        // Returns true when deleteData returned without throwing. Any exception is swallowed and
        // reported as false.
        return delete;
    }
}
