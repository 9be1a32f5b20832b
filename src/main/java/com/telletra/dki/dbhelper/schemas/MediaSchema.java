/*
 * Keeps job media in the local SQLite Media table and moves rows between server downloads, files
 * on the device and the upload queue. Server lists go through addMedias and addMedia, which update
 * or insert by server media ID, while addNewMedia and addNewMedias store captured media whose
 * JobMediaID is 0, the mark the upload fetchers select on. After an upload the updateSynced
 * methods copy server IDs onto those rows, delete duplicates and raise SyncFailedCounter, which
 * most fetchers compare with SYNC_FAILED_MAX_TRIES. Flag edits set _isMediaFlagUpdate so server
 * writes keep the six flag columns until updateMediaFlagAfterSync clears it.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.DuplicateFile;
import com.telletra.dki.model.media.MediaLevelResponseModel;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.media.media_reassign.MediaReassignRequestModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.model.sub_details.MediaFlag;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on members inherited through BaseFields: mContext, isUpdateValueTrue and the selectAll,
 * selectAllWhere, selectAllWhereAnd and deleteAllWhereEqualsNASync query builders. Every read and
 * write goes through the shared DatabaseHelper instance, so several MediaSchema objects all act on
 * the same table.
 */
public class MediaSchema extends BaseFields {

    public static final String TAG = MediaSchema.class.getSimpleName();
    public static String TABLE_NAME = "Media";
    /**
     * Retry limit for uploads and reassigns. The constructor replaces this default of 5 with the
     * stored preference, and rows whose SyncFailedCounter has reached it drop out of the fetchers
     * that filter on it. The field belongs to each instance, so a changed preference is seen only
     * by schemas built afterwards.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;
    public static String KEY_CONTENT_LENGTH = "ContentLength";
    public static String KEY_DESCRIPTION = "Description";
    public static String KEY_FILE_DESC = "FileDesc";
    public static String KEY_FILE_LABEL = "FileLabel";
    public static String KEY_MEDIA_BYTES_LINK = "MediaLink"; // save media link
    public static String KEY_MEDIA_LOCATION_LOCAL = "MediaLocationLocal"; // save local path
    public static String KEY_IS_FULL_RES = "IsFullRes";
    public static String KEY_THUMB_LINK = "ThumbLink";
    public static String KEY_CREATED_ON = "CreatedOn";
    public static String KEY_UPLOADED_BY = "UploadedBy";
    public static String KEY_MIME_TYPE = "MimeType";
    public static String KEY_FILE_NAME = "FileName";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";
    /**
     * Server media ID. A value of 0 marks a row the server has not yet accepted: the upload
     * fetchers select on = 0, the synced and reassign queries on > 0, and the updateSynced methods
     * replace the 0 with the returned ID.
     */
    public static String KEY_JOB_MEDIA_ID = "JobMediaID";
    public static String KEY_MEDIA_TYPE = "MediaType";
    public static String KEY_JOB_TYPE_IDS = "JobTypeIDs";
    public static String KEY_JOB_FRIENDLY_NAME = "JobFriendlyName";
    public static String KEY_MEDIA_FOLDER = "MediaFolder";
    public static String KEY_IS_EXTERNAL = "IsExternal";
    public static String KEY_IS_EDITABLE = "IsEditable";
    public static String KEY_FORM_ENTRY_ID = "FormEntryID";
    public static String KEY_IS_SIGNED = "IsSigned";
    public static String KEY_IS_COVER = "IsCover";
    public static String KEY_IS_CAUSE = "IsCause";
    public static String KEY_IS_EVIDENCE = "IsEvidence";
    public static String KEY_IS_SALVAGE = "IsSalvage";
    public static String KEY_IS_UNRELATED_DAMAGE = "IsUnrelatedDamage";
    public static String KEY_IS_ESTIMATING = "IsEstimating";
    public static String KEY_SIGNED_DATE = "SignedDate";
    /**
     * Every insert here fills this with the same value as MediaLink, taken from getMediaBytesLink;
     * getMediaFullLink reads it back.
     */
    public static String KEY_FULL_MEDIA_LINK = "FullMediaLink";
    public static String KEY_FORM_TEMPLATE_ID = "FormTemplateID";
    /**
     * Set to 1 once a file is on the device, by updateMediaLocationLocal, updateChildModel and
     * addNewMedias, and read by fetchUnDownloadedAllMediaByJob and by the duplicate checks in
     * addNewMedia and addNewMedias.
     */
    public static String IS_DOWNLOADED = "IsDownloaded";
    public static String KEY_SENT_FOR_SIGNING = "SentForSigning";
    public static String KEY_IS_INTERNAL_STORAGE = "IsInternalStorage";
    public static String KEY_UPLOAD_TO_THIRD_PARTY = "UploadToThirdParty";
    public static String KEY_XA_SYNCED = "XASynced";
    public static String KEY_SYMB_SYNCED = "SymbSynced";
    public static String KEY_XA_PROCESSING = "XAProcessing";
    public static String KEY_SYMB_PROCESSING = "SymbProcessing";
    /**
     * Local _id values of the level and the room a media belongs to. They tie media to containers
     * that have no server ID yet: fetchRoomMedia uses RmDBID when the room ID is 0 or less, and
     * updateLevelIdToRoom and updateRoomIdToRoom copy new server IDs onto rows found by these
     * keys.
     */
    public static String KEY_LVL_DBID = "LvlDBID";
    public static String KEY_RM_DBID = "RmDBID";
    /**
     * Set to 1 by setMediaFlag when a flag changes locally and back to 0 by
     * updateMediaFlagAfterSync. While it is 1, addMedia leaves the six flag columns untouched, and
     * fetchMediaFlagByFlagUpdate selects rows by this column.
     */
    public static String _IS_MEDIA_FLAG_UPDATE = "_isMediaFlagUpdate";
    /**
     * Process-wide helper from DatabaseHelper.getInstance; all SQL in this class runs through it.
     */
    private final DatabaseHelper dbHelper;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Table layout. _id is the local key most row updates here target, distinct from the server
     * JobMediaID. The JobDetailsSchema and JobListSchema job ID constants must name different
     * columns, or SQLite rejects the table for a duplicate column; the first holds the jobID
     * argument of the add methods and carries the foreign key, the second the job ID from the
     * media model. JobTypeIDs is declared VARCHAR but receives a serialized byte array, which
     * SQLite keeps as a blob whatever the column affinity.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + _IS_MEDIA_FLAG_UPDATE + "  INTEGER DEFAULT 0, "
            + KEY_JOB_MEDIA_ID + "  INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "
            + JobListSchema.KEY_JOB_ID + "  INTEGER, "
            + KEY_RM_DBID + "  INTEGER, "
            + KEY_LVL_DBID + "  INTEGER, "
            + RoomSchema.KEY_ROOM_ID + "  INTEGER, "
            + LevelSchema.KEY_LEVEL_ID + "  INTEGER, "
            + KEY_MIME_TYPE + " VARCHAR, "
            + KEY_FILE_NAME + " VARCHAR, "
            + KEY_CONTENT_LENGTH + " INTEGER, "
            + KEY_DESCRIPTION + " VARCHAR, "
            + KEY_FILE_DESC + " VARCHAR, "
            + KEY_FILE_LABEL + " VARCHAR, "
            + KEY_CREATED_ON + " VARCHAR, "
            + KEY_UPLOADED_BY + " VARCHAR, "
            + KEY_MEDIA_BYTES_LINK + " VARCHAR, "
            + KEY_FULL_MEDIA_LINK + " VARCHAR, "
            + KEY_MEDIA_LOCATION_LOCAL + " VARCHAR, "
            + KEY_IS_FULL_RES + " INTEGER, "
            + KEY_THUMB_LINK + " VARCHAR, "
            + KEY_MEDIA_TYPE + " INTEGER, "
            + KEY_JOB_TYPE_IDS + " VARCHAR, "
            + KEY_JOB_FRIENDLY_NAME + " VARCHAR, "
            + KEY_MEDIA_FOLDER + " INTEGER, "
            + KEY_IS_EXTERNAL + " INTEGER, "
            + KEY_IS_EDITABLE + " INTEGER, "
            + KEY_FORM_ENTRY_ID + " INTEGER, "
            + KEY_IS_SIGNED + " INTEGER, "
            + KEY_IS_COVER + " INTEGER, "
            + KEY_IS_CAUSE + " INTEGER, "
            + KEY_IS_EVIDENCE + " INTEGER, "
            + KEY_IS_SALVAGE + " INTEGER, "
            + KEY_IS_UNRELATED_DAMAGE + " INTEGER, "
            + KEY_IS_ESTIMATING + " INTEGER, "
            + KEY_SIGNED_DATE + " VARCHAR, "
            + KEY_FORM_TEMPLATE_ID + " INTEGER, "
            + IS_DOWNLOADED + " INTEGER, "
            + KEY_SENT_FOR_SIGNING + " INTEGER, "
            + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
            + KEY_IS_INTERNAL_STORAGE + "  INTEGER DEFAULT 0, "
            + KEY_UPLOAD_TO_THIRD_PARTY + "  INTEGER DEFAULT 0, "
            + KEY_XA_SYNCED + "  INTEGER DEFAULT 0, "
            + KEY_SYMB_SYNCED + "  INTEGER DEFAULT 0, "
            + KEY_XA_PROCESSING + "  INTEGER DEFAULT 0, "
            + KEY_SYMB_PROCESSING + "  INTEGER DEFAULT 0, "
            + " FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ")" + " REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ") ";

    /**
     * Keeps the Context for resources, preferences, network checks and the media scanner, so it
     * must stay valid as long as this schema is used. The retry limit is read from the
     * PREFS_MAX_SYNC_ATTEMPTS preference, with the field's current value passed in as the fallback
     * argument.
     */
    public MediaSchema(Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /**
     * Writes a whole server response for one job: job media first, then each level's list, then
     * each room's list, every item through addMedia. The lists are iterated without null checks,
     * so Data must supply non-null lists here, unlike removeMedias, which skips nulls. jobID goes
     * into the job detail column of every row written.
     */
    public void addMedias(Data data, final int jobID) {
        addMedias(data.getJobMedia(), jobID);
        for (CommonLevelMedium medium : data.getLevelMedia()) {
            addMedias(medium.getLevelMedia(), jobID);
        }
        for (CommonRoomMedium medium : data.getRoomMedia()) {
            addMedias(medium.getRoomMedia(), jobID);
        }
    }

    /**
     * Removal runs before the adds, so it only deletes rows whose IDs are absent from data.
     */
    public void addMedias(Data data, final int jobID, MediaRequestModel mediaTypeSelection) {
        // A null selection skips the removal step, so rows missing from data stay; when a
        // selection is given, only the media types turned on in it are ever pruned.
        if (mediaTypeSelection != null) {
            removeMedias(data, jobID, mediaTypeSelection);
        }
        addMedias(data, jobID);
    }

    //Loop through media list and add all into Media table
    private void addMedias(List<CommonMediaItemModel> medias, final int jobID) {
        for (CommonMediaItemModel commonMediaItemModel : medias) {
            addMedia(commonMediaItemModel, jobID);
        }
    }

    //Add media row into Media table
    public void addMedia(final CommonMediaItemModel commonMediaItemModel, final int jobID) {
        // Each call writes on its own thread and waits for it: the callers read the rows back at
        // once, to rebuild their lists from storage.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Locking the class object serializes every addMedia write across all MediaSchema
                // instances, so two of these threads cannot both find no row for the same
                // JobMediaID and each insert one.
                synchronized (MediaSchema.class) {
                // Looks up by server media ID only, through selectAllWhere, with no job condition.
                final String selectQuery = selectAllWhere(TABLE_NAME, KEY_JOB_MEDIA_ID, commonMediaItemModel.getJobMediaID());
                // true when a row with this job media ID already exists
                boolean isNeedCreate;
                Cursor cursor = dbHelper.fetchData(selectQuery);
                try {
                    // A failed lookup is treated as no row found, so the media is inserted.
                    isNeedCreate = cursor != null && cursor.moveToFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                    isNeedCreate = false;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                ContentValues values = new ContentValues();
                values.put(KEY_JOB_MEDIA_ID, commonMediaItemModel.getJobMediaID());
                // The caller's jobID goes into the job detail column, the one that removeMedias,
                // deleteAllMedia and both update matches below use; the model's own job ID goes
                // into the JobListSchema column.
                values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
                values.put(JobListSchema.KEY_JOB_ID, commonMediaItemModel.getJobID());
                // Negative room IDs are stored as 0, the value the room tests in this class treat
                // as no room. The setter changes the caller's model as well, not just the stored
                // row.
                if (commonMediaItemModel.getRoomID() < 0) commonMediaItemModel.setRoomID(0);
                values.put(RoomSchema.KEY_ROOM_ID, commonMediaItemModel.getRoomID());
                // Media tied to a room, by local room key or server room ID, lose their level
                // link, and a level ID of -1 is cleared too, so a room media is not also filed
                // under a level. Example: RmDBID 0, RoomID 12, LevelID 4 stores LevelID 0 and
                // LvlDBID 0; RmDBID 0, RoomID 0, LevelID 4 keeps level 4. This also changes the
                // caller's model.
                if (commonMediaItemModel.getRmDBID() > 0 || commonMediaItemModel.getRoomID() > 0 || commonMediaItemModel.getLevelID() == -1) {
                    commonMediaItemModel.setLevelID(0);
                    commonMediaItemModel.setLvlDBID(0);
                }
                // Written after the room test so the stored level values reflect any clearing
                // above.
                values.put(LevelSchema.KEY_LEVEL_ID, commonMediaItemModel.getLevelID());
                values.put(KEY_LVL_DBID, commonMediaItemModel.getLvlDBID());
                values.put(KEY_RM_DBID, commonMediaItemModel.getRmDBID());
                values.put(KEY_MIME_TYPE, commonMediaItemModel.getMimeType());
                values.put(KEY_FILE_NAME, commonMediaItemModel.getFileName());
                values.put(KEY_CONTENT_LENGTH, commonMediaItemModel.getContentLength());
                values.put(KEY_DESCRIPTION, commonMediaItemModel.getDescription());
                values.put(KEY_FILE_DESC, commonMediaItemModel.getFileDesc());
                values.put(KEY_FILE_LABEL, commonMediaItemModel.getFileLabel());
                values.put(KEY_CREATED_ON, commonMediaItemModel.getCreatedOn());
                values.put(KEY_UPLOADED_BY, commonMediaItemModel.getUploadedBy());
                values.put(KEY_MEDIA_BYTES_LINK, commonMediaItemModel.getMediaBytesLink());
                values.put(KEY_FULL_MEDIA_LINK, commonMediaItemModel.getMediaBytesLink());
                values.put(KEY_THUMB_LINK, commonMediaItemModel.getThumbLink());
                values.put(IS_DOWNLOADED, 0);
                values.put(KEY_MEDIA_TYPE, commonMediaItemModel.getMediaType());
                // JobTypeIDs is stored as the Java serialization of the model's list;
                // getCommonMediaItemModel and the upload fetchers turn the blob back into integers
                // through HelperMethods.returnIntegerList. If serialization throws, the key is
                // left out of values and the write goes on without it.
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    new ObjectOutputStream(bos).writeObject(commonMediaItemModel.getJobTypeIDs());
                    byte[] ids = bos.toByteArray();
                    values.put(KEY_JOB_TYPE_IDS, ids);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                values.put(KEY_JOB_FRIENDLY_NAME, commonMediaItemModel.getJobFriendlyName());
                values.put(KEY_MEDIA_FOLDER, commonMediaItemModel.getMediaFolder());
                values.put(KEY_IS_EXTERNAL, commonMediaItemModel.isExternal());
                values.put(KEY_IS_EDITABLE, commonMediaItemModel.isEditable());
                values.put(KEY_FORM_ENTRY_ID, commonMediaItemModel.getFormEntryID());
                values.put(KEY_IS_SIGNED, commonMediaItemModel.isSigned());
                values.put(KEY_IS_COVER, commonMediaItemModel.isCover());
                values.put(KEY_IS_CAUSE, commonMediaItemModel.isCause());
                values.put(KEY_IS_EVIDENCE, commonMediaItemModel.isEvidence());
                values.put(KEY_IS_SALVAGE, commonMediaItemModel.isSalvage());
                values.put(KEY_IS_UNRELATED_DAMAGE, commonMediaItemModel.isUnrelatedDamage());
                values.put(KEY_IS_ESTIMATING, commonMediaItemModel.isEstimating());
                values.put(KEY_SIGNED_DATE, commonMediaItemModel.getSignedDate());
                values.put(KEY_FORM_TEMPLATE_ID, commonMediaItemModel.getFormTemplateID());
                values.put(IS_DOWNLOADED, commonMediaItemModel.isDownloaded());
                values.put(KEY_SENT_FOR_SIGNING, commonMediaItemModel.isSentForSigning());
                // The third-party upload and synced flags come from the server copy; the two
                // processing flags are never put here, so an update keeps their stored values and
                // an insert takes the column default of 0.
                values.put(KEY_UPLOAD_TO_THIRD_PARTY, commonMediaItemModel.isUploadToThirdParty());
                values.put(KEY_XA_SYNCED, commonMediaItemModel.isXASynced());
                values.put(KEY_SYMB_SYNCED, commonMediaItemModel.isSymbSynced());
                // _isSync is set to 1 only when HelperMethods.checkNetwork reports a connection;
                // offline, the key is left out, so an insert takes the column default of 0.
                if (HelperMethods.checkNetwork(mContext))
                    values.put("_isSync", 1);
                // Update path, restricted to this job and this server ID. The first update touches
                // only rows without pending local flag edits and writes every column. If it
                // changes no row, the row may carry _isMediaFlagUpdate 1, so the six flag columns
                // are removed from values and the rest is written to that row; this keeps the
                // user's flag choices until they are sent and the marker is cleared.
                if (isNeedCreate) {
                    long updatedRow = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND "
                            + KEY_JOB_MEDIA_ID + " = " + commonMediaItemModel.getJobMediaID() + " AND " + _IS_MEDIA_FLAG_UPDATE + " = 0", null);
                    if (updatedRow <= 0) {
                        values.remove(KEY_IS_COVER);
                        values.remove(KEY_IS_CAUSE);
                        values.remove(KEY_IS_EVIDENCE);
                        values.remove(KEY_IS_SALVAGE);
                        values.remove(KEY_IS_UNRELATED_DAMAGE);
                        values.remove(KEY_IS_ESTIMATING);
                        dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND "
                                + KEY_JOB_MEDIA_ID + " = " + commonMediaItemModel.getJobMediaID() + " AND " + _IS_MEDIA_FLAG_UPDATE + " = 1", null);
                    }
                }
                // Insert only when the lookup found no row with this JobMediaID.
                if (!isNeedCreate) dbHelper.insertData(TABLE_NAME, values);
                }
            }
        };
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, its interrupt flag is restored and the method
            // returns without waiting, while the write thread may still be running.
            Thread.currentThread().interrupt();
        }
    }

    //Remove rows of the selected media types that are not in the given data
    public void removeMedias(Data data, final int jobID, MediaRequestModel mediaTypeSelection) {
        // Gathers every server media ID in data from the job, level and room lists; a null list at
        // any depth is skipped. The public overload needs a non-null mediaTypeSelection, since the
        // private one reads its flags without a check.
        List<Integer> ids = new ArrayList<>();
        if (data.getJobMedia() != null) {
            for (CommonMediaItemModel media : data.getJobMedia()) {
                ids.add(media.getJobMediaID());
            }
        }
        if (data.getLevelMedia() != null) {
            for (CommonLevelMedium medium : data.getLevelMedia()) {
                if (medium.getLevelMedia() != null) {
                    for (CommonMediaItemModel media : medium.getLevelMedia()) {
                        ids.add(media.getJobMediaID());
                    }
                }
            }
        }
        if (data.getRoomMedia() != null) {
            for (CommonRoomMedium medium : data.getRoomMedia()) {
                if (medium.getRoomMedia() != null) {
                    for (CommonMediaItemModel media : medium.getRoomMedia()) {
                        ids.add(media.getJobMediaID());
                    }
                }
            }
        }
        removeMedias(ids, jobID, mediaTypeSelection);

    }

    /**
     * Deletes rows of this job whose media type is selected and whose server ID is not among ids.
     * Appending 0 keeps the NOT IN list non-empty and spares rows not yet uploaded, which all hold
     * 0. Example: ids [15, 22], images and videos selected, job 7 gives WHERE MediaType IN (image
     * id, video id) AND JobMediaID NOT IN (15, 22, 0) AND job = 7. The append changes the list
     * passed in.
     */
    private void removeMedias(List<Integer> ids, final int jobID, MediaRequestModel mediaTypeSelection) {
        ids.add(0);
        CharSequence[] c = new CharSequence[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            c[i] = String.valueOf(ids.get(i));
        }
        String separated = TextUtils.join(", ", c);

        // With no type selected the IN list is empty; SQLite accepts an empty list and it matches
        // nothing, so no row is deleted.
        List<String> includeMediaTypes = new ArrayList<>();
        if (mediaTypeSelection.isAudio())
            includeMediaTypes.add(String.valueOf(Constants.MediaType.AUDIO.id()));
        if (mediaTypeSelection.isDocuments())
            includeMediaTypes.add(String.valueOf(Constants.MediaType.DOCUMENTS.id()));
        if (mediaTypeSelection.isImages())
            includeMediaTypes.add(String.valueOf(Constants.MediaType.IMAGE.id()));
        if (mediaTypeSelection.isVideos())
            includeMediaTypes.add(String.valueOf(Constants.MediaType.VIDEO.id()));

        CharSequence[] t = new CharSequence[includeMediaTypes.size()];
        for (int i = 0; i < includeMediaTypes.size(); i++) {
            t[i] = String.valueOf(includeMediaTypes.get(i));
        }

        String mediaTypes = TextUtils.join(", ", t);
        String delete = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_MEDIA_TYPE + " IN (" + mediaTypes + ") AND " + KEY_JOB_MEDIA_ID + " NOT IN (" + separated + ")  AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID;
        Log.e(TAG, "Media Delete call: " + delete);
        dbHelper.deleteData(delete);
    }

    //Fetch all media from Media table
    public List<CommonMediaItemModel> fetchAllMedia() {
        List<CommonMediaItemModel> mList = new ArrayList<>();
        // Reads every row of every job, each mapped in full through getCommonMediaItemModel; an
        // empty table or a null cursor gives an empty list.
        final String selectQuery = selectAll(TABLE_NAME);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                    mList.add(commonMediaItemModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Maps local _id values to their server JobMediaID values. A null list returns null; an empty
     * one builds IN ( ), which matches nothing, so an empty list comes back. Results follow query
     * order, not input order, and IDs with no row are simply absent, so positions need not line up
     * with the input.
     */
    public List<Integer> fetchJobMediaIDList(List<Integer> mediaLocalID) {
        if (mediaLocalID == null) return null;
        CharSequence[] c = new CharSequence[mediaLocalID.size()];
        for (int i = 0; i < mediaLocalID.size(); i++) {
            c[i] = String.valueOf(mediaLocalID.get(i));
        }
        String idList = TextUtils.join(", ", c);
        String selectQuery = "SELECT _id, " + KEY_DESCRIPTION + ", " + KEY_FILE_DESC + ", " + KEY_FILE_LABEL
                + ", " + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", " + KEY_JOB_MEDIA_ID + ", "
                + JobListSchema.KEY_JOB_ID + ", " + LevelSchema.KEY_LEVEL_ID + ", " + RoomSchema.KEY_ROOM_ID + " FROM " + TABLE_NAME + " WHERE _id IN ( " + idList + " )";
        List<Integer> mList = new ArrayList<>();
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mList.add(cursor.getInt(cursor.getColumnIndex(KEY_JOB_MEDIA_ID)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    //Fetch all undownloaded medias of a job with IS_DOWNLOADED = 0 and no local location
    public List<CommonMediaItemModel> fetchUnDownloadedAllMediaByJob(int jobDBId) {
        List<CommonMediaItemModel> medias = new ArrayList<>();
        // The SQL narrows to rows of this job paired with IsDownloaded 0; the loop then keeps only
        // rows without a local file path, treating null and empty the same.
        final String selectQuery = selectAllWhereAnd(TABLE_NAME, new String[]{IS_DOWNLOADED, JobDetailsSchema.KEY_JOB_ID}, new int[]{0, jobDBId});
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                    if (commonMediaItemModel.getMediaLocationLocal() == null || commonMediaItemModel.getMediaLocationLocal().isEmpty()) {
                        medias.add(commonMediaItemModel);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return medias;
    }

    /**
     * Builds at most one CommonRoomMedium for a room. isImage picks the image or video media type.
     * The entry is returned only if the room ID, the level ID or the local key is above 0;
     * otherwise the list is empty.
     */
    public List<CommonRoomMedium> fetchRoomMedia(Rooms rooms, boolean isImage) {
        List<CommonRoomMedium> mList = new ArrayList<>();
        CommonRoomMedium commonRoomMedium = new CommonRoomMedium();
        commonRoomMedium.setRoomID(rooms.getRoomID());
        commonRoomMedium.setdBId(rooms.getDbId());
        // The room's server ID decides the key: 0 or less means its media were saved against the
        // local room key in RmDBID; otherwise they are looked up by server room ID.
        if (commonRoomMedium.getRoomID() <= 0) {
            commonRoomMedium.setRoomMedia(fetchMediaBy(commonRoomMedium.getdBId(), KEY_RM_DBID, isImage));
        } else {
            commonRoomMedium.setRoomMedia(fetchMediaBy(commonRoomMedium.getRoomID(), RoomSchema.KEY_ROOM_ID, isImage));
        }
        if (commonRoomMedium.getRoomID() > 0 || commonRoomMedium.getLevelID() > 0 || commonRoomMedium.getdBId() > 0) {
            mList.add(commonRoomMedium);
        }
        return mList;
    }

    /**
     * Two lookups. With a level ID other than 0 the query is built from room ID, level ID, the
     * jobID in the job detail column and the media type, through selectAllWhereAndANDAnd. With
     * level 0 only the local room key rmDBID and the media type are used, and roomID and jobID
     * play no part.
     */
    public List<CommonMediaItemModel> fetchDBMediaByRoom(int roomID, int lvlID, int jobID, boolean isImage, int rmDBID) {
        List<CommonMediaItemModel> mList = new ArrayList<>();
        if (lvlID != 0) {
            String[] inputs = {RoomSchema.KEY_ROOM_ID, LevelSchema.KEY_LEVEL_ID, JobDetailsSchema.KEY_JOB_ID, KEY_MEDIA_TYPE};
            // HelperMethods.getMediaType turns the image or video resource label into the numeric
            // value compared with the MediaType column.
            int[] ids = {roomID, lvlID, jobID, isImage ? HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_image))
                    : HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_video))};
            final String selectQuery = selectAllWhereAndANDAnd(TABLE_NAME, inputs, ids);
            Cursor cursor = dbHelper.fetchData(selectQuery);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                        mList.add(commonMediaItemModel);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            String[] inputs = {KEY_RM_DBID, KEY_MEDIA_TYPE};
            int[] ids = {rmDBID, isImage ? HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_image))
                    : HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_video))};
            final String selectQuery = selectAllWhereAnd(TABLE_NAME, inputs, ids);
            Cursor cursor = dbHelper.fetchData(selectQuery);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                        mList.add(commonMediaItemModel);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return mList;
    }

    /**
     * Generic lookup: the first argument is paired with whichever column KeyField names, so it can
     * be a server room ID or a local room key, as fetchRoomMedia passes both, alongside the image
     * or video media type.
     */
    public List<CommonMediaItemModel> fetchMediaBy(int roomID, String KeyField, boolean isImage) {
        List<CommonMediaItemModel> mList = new ArrayList<>();
        String[] inputs = {KeyField, KEY_MEDIA_TYPE};
        int[] ids = {roomID, isImage ? HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_image))
                : HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_video))};
        final String selectQuery = selectAllWhereAnd(TABLE_NAME, inputs, ids);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                    mList.add(commonMediaItemModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    public List<CommonMediaItemModel> fetchDBMediaByLVL(int LVL, String keyString, boolean isImage) {
        List<CommonMediaItemModel> mList = new ArrayList<>();
        final String selectQuery;
        int mediaType = isImage ? HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_image))
                : HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_video));
        // Selects rows whose LvlDBID is the given local level key and whose server LevelID is
        // still 0, which is the state updateLevelIdToRoom changes once the level has a server ID.
        selectQuery = selectAllWhere(TABLE_NAME, KEY_LVL_DBID, LVL) + " AND " + LevelSchema.KEY_LEVEL_ID + " == 0";
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                    mList.add(commonMediaItemModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Returns media not yet uploaded whose keyString column equals dbID and whose type is image or
     * video per isImage; selectAllWhereAndAND pairs the three columns with the three values in
     * order.
     */
    public List<CommonMediaItemModel> fetchDBMediaBy(int dbID, String keyString, boolean isImage) {
        List<CommonMediaItemModel> mList = new ArrayList<>();
        String[] inputs;
        int[] ids;
        final String selectQuery;
        int mediaType = isImage ? HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_image))
                : HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_video));
        inputs = new String[]{keyString, KEY_MEDIA_TYPE, KEY_JOB_MEDIA_ID};
        // The trailing 0 pairs with JobMediaID and keeps only media without a server ID.
        ids = new int[]{dbID, mediaType, 0};
        selectQuery = selectAllWhereAndAND(TABLE_NAME, inputs, ids);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                    mList.add(commonMediaItemModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Maps a full row into a model. Every column is read by name, and getColumnIndex gives -1 for
     * a missing column, which makes the cursor read throw, so the cursor must come from a query
     * returning all columns, not the narrower projections used by the upload fetchers. Integer
     * flags become true only for exactly 1.
     */
    private CommonMediaItemModel getCommonMediaItemModel(Cursor cursor) {
        CommonMediaItemModel commonMediaItemModel = new CommonMediaItemModel();
        commonMediaItemModel.setRmDBID(cursor.getInt(cursor.getColumnIndex(KEY_RM_DBID)));
        commonMediaItemModel.setLvlDBID(cursor.getInt(cursor.getColumnIndex(KEY_LVL_DBID)));
        commonMediaItemModel.setJobMediaID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_MEDIA_ID)));
        commonMediaItemModel.setJobDetailId(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
        commonMediaItemModel.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
        commonMediaItemModel.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));
        commonMediaItemModel.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
        commonMediaItemModel.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
        commonMediaItemModel.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
        commonMediaItemModel.setContentLength(cursor.getInt(cursor.getColumnIndex(KEY_CONTENT_LENGTH)));
        commonMediaItemModel.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
        commonMediaItemModel.setFileDesc(cursor.getString(cursor.getColumnIndex(KEY_FILE_DESC)));
        commonMediaItemModel.setFileLabel(cursor.getString(cursor.getColumnIndex(KEY_FILE_LABEL)));
        commonMediaItemModel.setCreatedOn(cursor.getString(cursor.getColumnIndex(KEY_CREATED_ON)));
        commonMediaItemModel.setUploadedBy(cursor.getString(cursor.getColumnIndex(KEY_UPLOADED_BY)));
        commonMediaItemModel.setMediaBytesLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
        commonMediaItemModel.setFullMediaLink(cursor.getString(cursor.getColumnIndex(KEY_FULL_MEDIA_LINK)));
        commonMediaItemModel.setMediaLocationLocal(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_LOCATION_LOCAL)));
        commonMediaItemModel.setFullRes(cursor.getInt(cursor.getColumnIndex(KEY_IS_FULL_RES)) == 1);
        commonMediaItemModel.setThumbLink(cursor.getString(cursor.getColumnIndex(KEY_THUMB_LINK)));
        commonMediaItemModel.setMediaType(cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_TYPE)));
        commonMediaItemModel.setJobTypeIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
        commonMediaItemModel.setJobFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_JOB_FRIENDLY_NAME)));
        commonMediaItemModel.setMediaFolder(cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_FOLDER)));
        commonMediaItemModel.setExternal(cursor.getInt(cursor.getColumnIndex(KEY_IS_EXTERNAL)) == 1);
        commonMediaItemModel.setEditable(cursor.getInt(cursor.getColumnIndex(KEY_IS_EDITABLE)) == 1);
        commonMediaItemModel.setFormEntryID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_ENTRY_ID)));
        commonMediaItemModel.setSigned(cursor.getInt(cursor.getColumnIndex(KEY_IS_SIGNED)) == 1);
        commonMediaItemModel.setCover(cursor.getInt(cursor.getColumnIndex(KEY_IS_COVER)) == 1);
        commonMediaItemModel.setCause(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAUSE)) == 1);
        commonMediaItemModel.setEvidence(cursor.getInt(cursor.getColumnIndex(KEY_IS_EVIDENCE)) == 1);
        commonMediaItemModel.setSalvage(cursor.getInt(cursor.getColumnIndex(KEY_IS_SALVAGE)) == 1);
        commonMediaItemModel.setUnrelatedDamage(cursor.getInt(cursor.getColumnIndex(KEY_IS_UNRELATED_DAMAGE)) == 1);
        commonMediaItemModel.setEstimating(cursor.getInt(cursor.getColumnIndex(KEY_IS_ESTIMATING)) == 1);
        commonMediaItemModel.setSignedDate(cursor.getString(cursor.getColumnIndex(KEY_SIGNED_DATE)));
        commonMediaItemModel.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_ID)));
        // dBId carries the local _id, the key most update methods here match on.
        commonMediaItemModel.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
        commonMediaItemModel.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) == 1);
        commonMediaItemModel.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1);
        commonMediaItemModel.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 1);
        commonMediaItemModel.setSentForSigning(cursor.getInt(cursor.getColumnIndex(KEY_SENT_FOR_SIGNING)) == 1);
        commonMediaItemModel.setInternalStorage(cursor.getInt(cursor.getColumnIndex(KEY_IS_INTERNAL_STORAGE)) == 1);
        commonMediaItemModel.setUploadToThirdParty(cursor.getInt(cursor.getColumnIndex(KEY_UPLOAD_TO_THIRD_PARTY)) == 1);
        commonMediaItemModel.setXASynced(cursor.getInt(cursor.getColumnIndex(KEY_XA_SYNCED)) == 1);
        commonMediaItemModel.setSymbSynced(cursor.getInt(cursor.getColumnIndex(KEY_SYMB_SYNCED)) == 1);
        commonMediaItemModel.setXaProcessing(cursor.getInt(cursor.getColumnIndex(KEY_XA_PROCESSING)) == 1);
        commonMediaItemModel.setSymbProcessing(cursor.getInt(cursor.getColumnIndex(KEY_SYMB_PROCESSING)) == 1);
        return commonMediaItemModel;
    }

    //Fetch document media of a job
    public List<CommonMediaItemModel> fetchMediaForDocument(int jobID) {
        List<CommonMediaItemModel> commonMediaItemModels = new ArrayList<>();
        // Matches the model job ID column from JobListSchema, not the job detail column the add
        // methods fill from their jobID argument, together with the documents media type.
        String[] inputs = new String[]{JobListSchema.KEY_JOB_ID, KEY_MEDIA_TYPE};
        int[] ids = new int[]{jobID, HelperMethods.getMediaType(mContext, mContext.getResources().getString(R.string.hm_media_type_documents))};
        final String selectQuery = selectAllWhereAnd(TABLE_NAME, inputs, ids);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel commonMediaItemModel = getCommonMediaItemModel(cursor);
                    commonMediaItemModels.add(commonMediaItemModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return commonMediaItemModels;
    }

    //Add media row into Media table
    public long addNewMedia(final CommonMediaItemModel commonMediaItemModel, final int jobID) {
        ContentValues values = new ContentValues();
        boolean isNeedCreate;
        // Looks for a row that already has this server ID and a downloaded file; if one exists
        // nothing is written and -1 is returned.
        final String selectQuery = selectAllWhereAnd(TABLE_NAME,
                new String[]{IS_DOWNLOADED, KEY_JOB_MEDIA_ID},
                new int[]{1, commonMediaItemModel.getJobMediaID()});
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            // True when the media has no server ID or no downloaded copy exists. A lookup error is
            // treated the same way, so the media is written.
            isNeedCreate = commonMediaItemModel.getJobMediaID() == 0 || !(cursor != null && cursor.moveToFirst());
        } catch (Exception e) {
            e.printStackTrace();
            isNeedCreate = true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Unlike addMedia, only the server level and room IDs are written here, not LvlDBID or
        // RmDBID, and IsDownloaded is always stored as 0.
        if (isNeedCreate) {
            if (HelperMethods.checkNetwork(mContext))
                values.put("_isSync", 1);

            values.put(KEY_JOB_MEDIA_ID, commonMediaItemModel.getJobMediaID());
            values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            values.put(JobListSchema.KEY_JOB_ID, commonMediaItemModel.getJobID());
            if (commonMediaItemModel.getRoomID() < 0)
                commonMediaItemModel.setRoomID(0);
            values.put(RoomSchema.KEY_ROOM_ID, commonMediaItemModel.getRoomID());
            values.put(LevelSchema.KEY_LEVEL_ID, commonMediaItemModel.getLevelID());
            values.put(KEY_MIME_TYPE, commonMediaItemModel.getMimeType());
            values.put(KEY_FILE_NAME, commonMediaItemModel.getFileName());
            values.put(KEY_CONTENT_LENGTH, commonMediaItemModel.getContentLength());
            values.put(KEY_DESCRIPTION, commonMediaItemModel.getDescription());
            values.put(KEY_FILE_DESC, commonMediaItemModel.getFileDesc());
            values.put(KEY_FILE_LABEL, commonMediaItemModel.getFileLabel());
            values.put(KEY_CREATED_ON, commonMediaItemModel.getCreatedOn());
            values.put(KEY_UPLOADED_BY, commonMediaItemModel.getUploadedBy());
            values.put(KEY_MEDIA_BYTES_LINK, commonMediaItemModel.getMediaBytesLink());
            values.put(KEY_FULL_MEDIA_LINK, commonMediaItemModel.getMediaBytesLink());
            values.put(KEY_THUMB_LINK, commonMediaItemModel.getThumbLink());
            values.put(KEY_MEDIA_TYPE, commonMediaItemModel.getMediaType());
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                new ObjectOutputStream(bos).writeObject(commonMediaItemModel.getJobTypeIDs());
                byte[] ids = bos.toByteArray();
                values.put(KEY_JOB_TYPE_IDS, ids);
            } catch (IOException e) {
                e.printStackTrace();
            }
            values.put(IS_DOWNLOADED, 0);
            values.put(KEY_JOB_FRIENDLY_NAME, commonMediaItemModel.getJobFriendlyName());
            values.put(KEY_MEDIA_FOLDER, commonMediaItemModel.getMediaFolder());
            values.put(KEY_IS_EXTERNAL, commonMediaItemModel.isExternal());
            values.put(KEY_IS_EDITABLE, commonMediaItemModel.isEditable());
            values.put(KEY_FORM_ENTRY_ID, commonMediaItemModel.getFormEntryID());
            values.put(KEY_IS_SIGNED, commonMediaItemModel.isSigned());
            values.put(KEY_IS_COVER, commonMediaItemModel.isCover());
            values.put(KEY_IS_CAUSE, commonMediaItemModel.isCause());
            values.put(KEY_IS_EVIDENCE, commonMediaItemModel.isEvidence());
            values.put(KEY_IS_SALVAGE, commonMediaItemModel.isSalvage());
            values.put(KEY_IS_UNRELATED_DAMAGE, commonMediaItemModel.isUnrelatedDamage());
            values.put(KEY_IS_ESTIMATING, commonMediaItemModel.isEstimating());
            values.put(KEY_SIGNED_DATE, commonMediaItemModel.getSignedDate());
            values.put(KEY_FORM_TEMPLATE_ID, commonMediaItemModel.getFormTemplateID());
            values.put(KEY_SENT_FOR_SIGNING, commonMediaItemModel.isSentForSigning());
            values.put(KEY_UPLOAD_TO_THIRD_PARTY, commonMediaItemModel.isUploadToThirdParty());
            values.put(KEY_XA_SYNCED, commonMediaItemModel.isXASynced());
            values.put(KEY_SYMB_SYNCED, commonMediaItemModel.isSymbSynced());
            String mediaLink = commonMediaItemModel.getMediaBytesLink();
            // Rows are matched by job and media link, so saving the same captured file twice
            // updates instead of inserting. sqlEscapeString quotes the link; a null link yields =
            // null, which is never true in SQL, so that case always inserts. The value returned is
            // the updated-row count when a row matched, otherwise the result of insertData.
            long updatedRow = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_MEDIA_BYTES_LINK + " = "
                    + (mediaLink == null ? "null" : DatabaseUtils.sqlEscapeString(mediaLink)), null);
            if (updatedRow <= 0) {
                updatedRow = dbHelper.insertData(TABLE_NAME, values);
            }
            return updatedRow;
        }
        return -1;
    }

    /**
     * Batch writer for locally captured files. The result array is parallel to mediaList: each
     * slot holds insertData's result, and items skipped because a downloaded row with the same
     * server ID exists keep 0. Example: three items where the second already exists give [a, 0,
     * b].
     */
    public long[] addNewMedias(List<CommonMediaItemModel> mediaList, final int jobID) {
        long[] ids = new long[mediaList.size()];
        BatchContentValue bcv = new BatchContentValue();
        bcv.setTableName(TABLE_NAME);
        List<ContentValues> cv = new ArrayList<>();
        int index = 0;
        for (CommonMediaItemModel commonMediaItemModel : mediaList) {
            boolean isNeedCreate = true;
            // Only items that already carry a server ID are checked for a downloaded copy; items
            // with JobMediaID 0 always insert.
            if (commonMediaItemModel.getJobMediaID() != 0) {
                final String selectQuery = selectAllWhereAnd(TABLE_NAME,
                        new String[]{IS_DOWNLOADED, KEY_JOB_MEDIA_ID},
                        new int[]{1, commonMediaItemModel.getJobMediaID()});
                Cursor cursor = dbHelper.fetchData(selectQuery);
                try {
                    isNeedCreate = !(cursor != null && cursor.moveToFirst());
                } catch (Exception e) {
                    e.printStackTrace();
                    isNeedCreate = true;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            if (isNeedCreate) {
                // As in addMedia, _isSync is 1 only when HelperMethods.checkNetwork reports a
                // connection.
                ContentValues values = new ContentValues();
                if (HelperMethods.checkNetwork(mContext))
                    values.put("_isSync", 1);

                values.put(KEY_JOB_MEDIA_ID, commonMediaItemModel.getJobMediaID());
                values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
                values.put(JobListSchema.KEY_JOB_ID, commonMediaItemModel.getJobID());
                if (commonMediaItemModel.getRoomID() < 0) commonMediaItemModel.setRoomID(0);
                // Each row records either room data (RmDBID and RoomID) or level data (LvlDBID and
                // LevelID), never both; the other pair is left out and takes the column default,
                // which is NULL for these four columns.
                if (commonMediaItemModel.getRmDBID() > 0 || commonMediaItemModel.getRoomID() > 0) {
                    values.put(KEY_RM_DBID, commonMediaItemModel.getRmDBID());
                    values.put(RoomSchema.KEY_ROOM_ID, commonMediaItemModel.getRoomID());
                } else {
                    values.put(KEY_LVL_DBID, commonMediaItemModel.getLvlDBID());
                    values.put(LevelSchema.KEY_LEVEL_ID, commonMediaItemModel.getLevelID());
                }
                values.put(KEY_MIME_TYPE, commonMediaItemModel.getMimeType());
                values.put(KEY_FILE_NAME, commonMediaItemModel.getFileName());
                values.put(KEY_CONTENT_LENGTH, commonMediaItemModel.getContentLength());
                values.put(KEY_DESCRIPTION, commonMediaItemModel.getDescription());
                values.put(KEY_FILE_DESC, commonMediaItemModel.getFileDesc());
                values.put(KEY_FILE_LABEL, commonMediaItemModel.getFileLabel());
                values.put(KEY_CREATED_ON, commonMediaItemModel.getCreatedOn());
                values.put(KEY_UPLOADED_BY, commonMediaItemModel.getUploadedBy());
                values.put(KEY_MEDIA_BYTES_LINK, commonMediaItemModel.getMediaBytesLink());
                values.put(KEY_FULL_MEDIA_LINK, commonMediaItemModel.getMediaBytesLink());
                values.put(KEY_MEDIA_LOCATION_LOCAL, commonMediaItemModel.getMediaLocationLocal());
                values.put(KEY_IS_FULL_RES, commonMediaItemModel.isFullRes());
                values.put(KEY_THUMB_LINK, commonMediaItemModel.getThumbLink());
                values.put(KEY_MEDIA_TYPE, commonMediaItemModel.getMediaType());
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    new ObjectOutputStream(bos).writeObject(commonMediaItemModel.getJobTypeIDs());
                    byte[] ids2 = bos.toByteArray();
                    values.put(KEY_JOB_TYPE_IDS, ids2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // IsDownloaded is 1 here, next to the local path written above, so
                // fetchUnDownloadedAllMediaByJob never returns these rows.
                values.put(IS_DOWNLOADED, 1);
                values.put(KEY_JOB_FRIENDLY_NAME, commonMediaItemModel.getJobFriendlyName());
                values.put(KEY_MEDIA_FOLDER, commonMediaItemModel.getMediaFolder());
                values.put(KEY_IS_EXTERNAL, commonMediaItemModel.isExternal());
                values.put(KEY_IS_EDITABLE, commonMediaItemModel.isEditable());
                values.put(KEY_FORM_ENTRY_ID, commonMediaItemModel.getFormEntryID());
                values.put(KEY_IS_SIGNED, commonMediaItemModel.isSigned());
                values.put(KEY_IS_COVER, commonMediaItemModel.isCover());
                values.put(KEY_IS_CAUSE, commonMediaItemModel.isCause());
                values.put(KEY_IS_EVIDENCE, commonMediaItemModel.isEvidence());
                values.put(KEY_IS_SALVAGE, commonMediaItemModel.isSalvage());
                values.put(KEY_IS_UNRELATED_DAMAGE, commonMediaItemModel.isUnrelatedDamage());
                values.put(KEY_IS_ESTIMATING, commonMediaItemModel.isEstimating());
                values.put(KEY_SIGNED_DATE, commonMediaItemModel.getSignedDate());
                values.put(KEY_FORM_TEMPLATE_ID, commonMediaItemModel.getFormTemplateID());
                values.put(KEY_SENT_FOR_SIGNING, commonMediaItemModel.isSentForSigning());
                values.put(KEY_IS_INTERNAL_STORAGE, commonMediaItemModel.isInternalStorage());
                values.put(KEY_UPLOAD_TO_THIRD_PARTY, commonMediaItemModel.isUploadToThirdParty());
                values.put(KEY_XA_SYNCED, commonMediaItemModel.isXASynced());
                values.put(KEY_SYMB_SYNCED, commonMediaItemModel.isSymbSynced());
                cv.add(values);
                // index advances for skipped items too, so each result lands at its item's
                // position in mediaList.
                ids[index] = dbHelper.insertData(TABLE_NAME, values);
            }
            index += 1;
        }
        return ids;
    }

    /**
     * Deletes by server media ID through removeMedia, one delete per ID; each delete matches that
     * ID in every job.
     */
    public void deleteMedia(List<Integer> jobMediaIDs, List<String> mediaLocationLocals, boolean isSync) {
        for (int jobMediaID : jobMediaIDs) {
            removeMedia(jobMediaID);
        }
    }

    /**
     * An id of 0 matches every row not yet uploaded, since those all hold JobMediaID 0.
     */
    private void removeMedia(int id) {
        String whereArgs[] = {String.valueOf(id)};
        long deleted = dbHelper.deleteData(TABLE_NAME, KEY_JOB_MEDIA_ID + " = ?", whereArgs);
        Log.e("deletedMedia", id + "--" + deleted);
    }

    /**
     * Moves server media to another container. isSync true sets _isUpdated to 1 and false sets 0;
     * fetchMediaBySynced and fetchMediaNewBySynced select on _isUpdated compared with
     * isUpdateValueTrue.
     */
    public void reassignMedia(List<Integer> mediaIDs, int entityId, int entityType, boolean isSync) {
        ContentValues values = new ContentValues();
        if (isSync) {
            values.put("_isUpdated", 1);
        } else {
            values.put("_isUpdated", 0);
        }

        // The target container's column gets entityId and the other two are zeroed, so
        // fetchMediaBySynced can recover the type: room when RoomID is above 0, else level when
        // LevelID is above 0, else job. Example: entityType ROOMS with entityId 31 stores RoomID
        // 31, LevelID 0 and job 0. Any entityType other than ROOMS or LEVEL is treated as a job.
        if (entityType == Constants.ContainerType.ROOMS.id()) {
            values.put(RoomSchema.KEY_ROOM_ID, entityId);
            values.put(LevelSchema.KEY_LEVEL_ID, 0);
            values.put(JobListSchema.KEY_JOB_ID, 0);
        } else if (entityType == Constants.ContainerType.LEVEL.id()) {
            values.put(RoomSchema.KEY_ROOM_ID, 0);
            values.put(LevelSchema.KEY_LEVEL_ID, entityId);
            values.put(JobListSchema.KEY_JOB_ID, 0);
        } else {
            values.put(RoomSchema.KEY_ROOM_ID, 0);
            values.put(LevelSchema.KEY_LEVEL_ID, 0);
            values.put(JobListSchema.KEY_JOB_ID, entityId);
        }

        // Builds a comma list such as 4, 9, 12. An empty mediaIDs list gives IN (), which matches
        // nothing, and the > 0 condition keeps rows without a server ID out of the update.
        StringBuilder mediaIdsStr = new StringBuilder();
        for (int id : mediaIDs) {
            if (mediaIdsStr.length() > 0) mediaIdsStr.append(", ");
            mediaIdsStr.append(id);
        }

        final String whereClauseFinal = KEY_JOB_MEDIA_ID + " > 0 AND " + KEY_JOB_MEDIA_ID + " IN (" + mediaIdsStr + ")";
        long updatedRow = dbHelper.updateData(TABLE_NAME, values, whereClauseFinal, null);

        Log.e("DB move result", String.valueOf(updatedRow));
    }

    //Flag media update
    public void setMediaFlag(final int jobMediaID, final int jobID, final String mediaLink, final String flagType, boolean isSelect) {
        // flagType is used directly as the column name, so it must name a column of this table;
        // the boolean is stored as 1 or 0. Setting _isMediaFlagUpdate makes later addMedia calls
        // keep this flag value.
        ContentValues values = new ContentValues();
        values.put(_IS_MEDIA_FLAG_UPDATE, 1);
        values.put(flagType, isSelect);

        String whereClauseFinal;
        // Server media are matched by ID. Media not yet uploaded all share JobMediaID 0, so they
        // are matched by job and media link instead; String.valueOf turns a null link into the
        // text null before quoting.
        if (jobMediaID > 0) {
            whereClauseFinal = KEY_JOB_MEDIA_ID + " > 0 AND " + KEY_JOB_MEDIA_ID + " IN (" + jobMediaID + ")";
        } else {
            whereClauseFinal = KEY_JOB_MEDIA_ID + " = " + 0 + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                    + " AND " + KEY_MEDIA_BYTES_LINK + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(mediaLink));
        }
        long updatedRow = dbHelper.updateData(TABLE_NAME, values, whereClauseFinal, null);
        Log.e(TAG, "DB set media type updateData" + updatedRow);
    }

    /**
     * Clears the pending-flag marker on every row of the job, after which addMedia again
     * overwrites the flag columns from server data. Calling it before the flags from
     * fetchMediaFlagByFlagUpdate have been sent lets the next server write replace them.
     */
    public void updateMediaFlagAfterSync(final int jobID) {
        ContentValues values = new ContentValues();
        values.put(_IS_MEDIA_FLAG_UPDATE, 0);

        String whereClauseFinal = JobDetailsSchema.KEY_JOB_ID + " = " + jobID;
        dbHelper.updateData(TABLE_NAME, values, whereClauseFinal, null);
    }

    public List<MediaFlag> fetchMediaFlagByFlagUpdate(int jobDBId) {
        List<MediaFlag> mediaFlags = new ArrayList<>();
        // Selects rows by _isMediaFlagUpdate compared with isUpdateValueTrue and by the job detail
        // column; only the server ID and the six flags are mapped, and the list is empty when no
        // row matches.
        final String updateQuery = "select _id, " + KEY_JOB_MEDIA_ID + ", " + KEY_IS_COVER + ", " + KEY_IS_CAUSE + ", "
                + KEY_IS_EVIDENCE + ", " + KEY_IS_SALVAGE + ", " + KEY_IS_UNRELATED_DAMAGE + ", " + KEY_IS_ESTIMATING + " from " + TABLE_NAME + " where "
                + _IS_MEDIA_FLAG_UPDATE + " = " + isUpdateValueTrue + " AND "
                + JobDetailsSchema.KEY_JOB_ID + " = " + jobDBId;
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaFlag mediaFlag = new MediaFlag();
                    mediaFlag.setJobMediaID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_MEDIA_ID)));
                    mediaFlag.setCover(cursor.getInt(cursor.getColumnIndex(KEY_IS_COVER)) == 1);
                    mediaFlag.setCause(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAUSE)) == 1);
                    mediaFlag.setEvidence(cursor.getInt(cursor.getColumnIndex(KEY_IS_EVIDENCE)) == 1);
                    mediaFlag.setSalvage(cursor.getInt(cursor.getColumnIndex(KEY_IS_SALVAGE)) == 1);
                    mediaFlag.setUnrelatedDamage(cursor.getInt(cursor.getColumnIndex(KEY_IS_UNRELATED_DAMAGE)) == 1);
                    mediaFlag.setEstimating(cursor.getInt(cursor.getColumnIndex(KEY_IS_ESTIMATING)) == 1);
                    mediaFlags.add(mediaFlag);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mediaFlags;
    }

    /**
     * Builds reassign requests for moved server media still under the retry limit. The container
     * type follows the order room, then level, then job, mirroring how reassignMedia zeroes the
     * other columns.
     */
    public List<MediaReassignRequestModel> fetchMediaBySynced() {
        List<MediaReassignRequestModel> mediaReassignRequestModelList = new ArrayList<>();
        final String updateQuery = "select _id, " + KEY_JOB_MEDIA_ID + ", " + JobListSchema.KEY_JOB_ID + ", "
                + LevelSchema.KEY_LEVEL_ID + ", " + RoomSchema.KEY_ROOM_ID + " from "
                + TABLE_NAME + " where _isUpdated = " + isUpdateValueTrue
                + " AND (" + KEY_JOB_MEDIA_ID + " > 0) AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaReassignRequestModel mediaReassignRequestModel = new MediaReassignRequestModel();
                    List<Integer> mediaIDs = new ArrayList<>();
                    // JobMediaID is read as text and split on commas; the column holds one
                    // integer, so 42 yields the single part 42, which is parsed back. Only values
                    // above 0 are kept.
                    for (final String s : (cursor.getString(cursor.getColumnIndex(KEY_JOB_MEDIA_ID))).split(",")) {
                        int id = Integer.parseInt(s);
                        if (id > 0)
                            mediaIDs.add(id);
                    }
                    mediaReassignRequestModel.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaReassignRequestModel.setMediaID(mediaIDs);
                    int jobDBId = cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID));
                    int levelID = cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID));
                    int roomID = cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID));
                    // Example: RoomID 0, LevelID 8, job column 3 gives entity 8 with type LEVEL; a
                    // RoomID of 5 wins over any level value.
                    int entityId = jobDBId;
                    if (roomID > 0) entityId = roomID;
                    else if (levelID > 0) entityId = levelID;
                    mediaReassignRequestModel.setEntityID(entityId);
                    mediaReassignRequestModel.setEntityType(roomID > 0 ? Constants.ContainerType.ROOMS.id()
                            : (levelID > 0 ? Constants.ContainerType.LEVEL : Constants.ContainerType.JOB).id());
                    // A row adds no request when no ID survives parsing, though the WHERE clause
                    // already requires an ID above 0.
                    if (!mediaIDs.isEmpty()) {
                        mediaReassignRequestModelList.add(mediaReassignRequestModel);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaReassignRequestModelList;
    }

    /**
     * Pending uploads of any job whose type is image or video, with only identity, container,
     * link, text and JobTypeIDs fields set; other model fields stay at their defaults.
     * updateLevelIdToRoom and updateRoomIdToRoom use it to test whether anything is pending.
     */
    public List<CommonMediaItemModel> fetchUploadMediaBySynced() {
        List<CommonMediaItemModel> mediaList = new ArrayList<>();
        final String updateQuery = "select _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_DESCRIPTION + ", " + KEY_FILE_DESC + ", "
                + KEY_FILE_LABEL + ", " + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + JobListSchema.KEY_JOB_ID + ", " + LevelSchema.KEY_LEVEL_ID + ", " + RoomSchema.KEY_ROOM_ID + " from "
                + TABLE_NAME + " where " + KEY_JOB_MEDIA_ID + " = 0 AND ( " + KEY_MEDIA_TYPE + " = " + Constants.MediaType.IMAGE.id() + " OR "
                + KEY_MEDIA_TYPE + " = " + Constants.MediaType.VIDEO.id() + " )";
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel mediaNew = new CommonMediaItemModel();
                    mediaNew.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    mediaNew.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));
                    mediaNew.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                    mediaNew.setMediaBytesLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setFileDesc(cursor.getString(cursor.getColumnIndex(KEY_FILE_DESC)));
                    mediaNew.setFileLabel(cursor.getString(cursor.getColumnIndex(KEY_FILE_LABEL)));

                    mediaNew.setMediaType(cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_TYPE)));
                    mediaNew.setJobTypeIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Returns the file content as produced by HelperMethods.getEncodedStringMedia from the row's
     * mime type, file name, local path and storage flag. It returns null when no row has that _id
     * or when reading fails, as the exception is caught and logged.
     */
    public String fetchMediaByteData(long mediaID) {
        String fetchMediaByteDataSql = "SELECT " + KEY_MEDIA_LOCATION_LOCAL + ", " + KEY_MIME_TYPE + ", " + KEY_FILE_NAME + ", "
                + KEY_IS_INTERNAL_STORAGE + " FROM " + TABLE_NAME + " WHERE _id = " + mediaID;
        String encodedStringMedia = null;
        Cursor cursor = dbHelper.fetchData(fetchMediaByteDataSql);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                encodedStringMedia = HelperMethods.getEncodedStringMedia(mContext, cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)),
                        cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)), cursor.getString(cursor.getColumnIndex(KEY_MEDIA_LOCATION_LOCAL)),
                        cursor.getInt(cursor.getColumnIndex(KEY_IS_INTERNAL_STORAGE)) == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return encodedStringMedia;
    }

    /**
     * All pending uploads with JobMediaID 0, in every job and of any media type, whose counter is
     * still under the retry limit. The six flag columns are copied into a MediaFlag. An exception
     * inside the loop is logged and the rows read so far are returned.
     */
    public List<MediaNew> fetchUploadMediaNewBySynced() {
        List<MediaNew> mediaList = new ArrayList<>();
        final String updateQuery = "SELECT _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_MEDIA_LOCATION_LOCAL + ", " + KEY_DESCRIPTION + ", "
                + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + KEY_MIME_TYPE + ", " + KEY_FILE_NAME + ", "
                + KEY_MEDIA_FOLDER + ", " + KEY_IS_COVER + ", "
                + KEY_IS_CAUSE + ", " + KEY_IS_UNRELATED_DAMAGE + ", " + KEY_IS_SALVAGE + ", "
                + KEY_IS_EVIDENCE + ", " + KEY_IS_ESTIMATING + ", "
                + KEY_FILE_DESC + ", "
                + JobDetailsSchema.KEY_JOB_ID + ", "
                + JobListSchema.KEY_JOB_ID + ", "
                + LevelSchema.KEY_LEVEL_ID
                + ", " + RoomSchema.KEY_ROOM_ID + ", "
                + KEY_LVL_DBID + ", "
                + KEY_RM_DBID + ", "
                + KEY_IS_INTERNAL_STORAGE + ", " + KEY_UPLOAD_TO_THIRD_PARTY
                + " FROM " + TABLE_NAME + " WHERE " + KEY_JOB_MEDIA_ID + " = 0 AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;

        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaNew mediaNew = new MediaNew();
                    mediaNew.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobDetailID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    int mediaFlag = cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_FOLDER));
                    // A media folder value of 0 or less becomes null rather than 0.
                    mediaNew.setMediaFolder(mediaFlag <= 0 ? null : mediaFlag);
                    int roomID = cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID));
                    int levelID = cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID));
                    // Server room and level IDs of 0 or less become null, and the local keys below
                    // follow the same rule, so media saved before their room or level had a server
                    // ID carry only the local keys.
                    mediaNew.setRoomID(roomID <= 0 ? null : roomID);
                    mediaNew.setLevelID(levelID <= 0 ? null : levelID);

                    int lvlDBID = cursor.getInt(cursor.getColumnIndex(KEY_LVL_DBID));
                    int rmDBID = cursor.getInt(cursor.getColumnIndex(KEY_RM_DBID));
                    mediaNew.setLevelDBID(lvlDBID <= 0 ? null : lvlDBID);
                    mediaNew.setRoomDBID(rmDBID <= 0 ? null : rmDBID);

                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setFileDescription(cursor.getString(cursor.getColumnIndex(KEY_FILE_DESC)));
                    mediaNew.setJobTypes(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaNew.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                    mediaNew.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                    mediaNew.setInternalStorage(cursor.getInt(cursor.getColumnIndex(KEY_IS_INTERNAL_STORAGE)) == 1);
                    mediaNew.setUploadToThirdParty(cursor.getInt(cursor.getColumnIndex(KEY_UPLOAD_TO_THIRD_PARTY)) == 1);

                    MediaFlag mediaFlag1 = new MediaFlag();
                    // getColumnIndexOrThrow throws for a missing column instead of returning -1;
                    // the method's catch then logs it and ends the loop early.
                    mediaFlag1.setCover(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_COVER)) == 1);
                    mediaFlag1.setCause(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_CAUSE)) == 1);
                    mediaFlag1.setUnrelatedDamage(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_UNRELATED_DAMAGE)) == 1);
                    mediaFlag1.setSalvage(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_SALVAGE)) == 1);
                    mediaFlag1.setEvidence(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_EVIDENCE)) == 1);
                    mediaFlag1.setEstimating(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_ESTIMATING)) == 1);
                    mediaNew.setMediaFlag(mediaFlag1);

                    mediaList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Same upload shape, restricted to one job, to rows still without a server ID and to the given
     * local _id values. No retry-limit filter applies here. Slots of 0 match no row, since
     * AUTOINCREMENT keys are positive, and an empty array builds IN ( ), which matches nothing.
     */
    public List<MediaNew> fetchUploadMediaNewBySynced(int jobDBId, long[] mediaIDs) {
        List<MediaNew> mediaList = new ArrayList<>();
        String[] s = new String[mediaIDs.length];
        for (int i = 0; i < mediaIDs.length; i++) {
            // Each id is written as text, so [12, 0, 15] joins to 12, 0, 15.
            s[i] = String.valueOf(mediaIDs[i]);
        }
        String idList = TextUtils.join(", ", s);
        final String updateQuery = "SELECT _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_MEDIA_LOCATION_LOCAL + ", "
                + KEY_DESCRIPTION + ", " + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + KEY_MIME_TYPE + ", " + KEY_FILE_NAME + ", "
                + KEY_IS_COVER + ", "
                + KEY_IS_CAUSE + ", " + KEY_IS_UNRELATED_DAMAGE + ", " + KEY_IS_SALVAGE + ", "
                + KEY_IS_EVIDENCE + ", " + KEY_IS_ESTIMATING + ", "
                + JobListSchema.KEY_JOB_ID + ", " + LevelSchema.KEY_LEVEL_ID + ", " + RoomSchema.KEY_ROOM_ID + ", "
                + KEY_IS_INTERNAL_STORAGE + ", " + KEY_UPLOAD_TO_THIRD_PARTY
                + " FROM " + TABLE_NAME + " WHERE " + KEY_JOB_MEDIA_ID + " = 0 AND " + JobDetailsSchema.KEY_JOB_ID
                + " = " + jobDBId + " AND _id IN ( " + idList + " )";
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaNew mediaNew = new MediaNew();
                    mediaNew.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    int roomID1 = cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID));
                    int levelID1 = cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID));
                    mediaNew.setRoomID(roomID1 <= 0 ? null : roomID1);
                    mediaNew.setLevelID(levelID1 <= 0 ? null : levelID1);
                    mediaNew.setMediaLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setJobTypes(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaNew.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                    mediaNew.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                    mediaNew.setInternalStorage(cursor.getInt(cursor.getColumnIndex(KEY_IS_INTERNAL_STORAGE)) == 1);
                    mediaNew.setUploadToThirdParty(cursor.getInt(cursor.getColumnIndex(KEY_UPLOAD_TO_THIRD_PARTY)) == 1);

                    MediaFlag mediaFlag1 = new MediaFlag();
                    mediaFlag1.setCover(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_COVER)) == 1);
                    mediaFlag1.setCause(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_CAUSE)) == 1);
                    mediaFlag1.setUnrelatedDamage(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_UNRELATED_DAMAGE)) == 1);
                    mediaFlag1.setSalvage(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_SALVAGE)) == 1);
                    mediaFlag1.setEvidence(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_EVIDENCE)) == 1);
                    mediaFlag1.setEstimating(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_ESTIMATING)) == 1);
                    mediaNew.setMediaFlag(mediaFlag1);

                    mediaList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Pending uploads of one job, of any media type and with no retry-limit filter, with a reduced
     * set of fields.
     */
    public List<CommonMediaItemModel> fetchUploadMediaBySynced(int jobDBId) {
        List<CommonMediaItemModel> mediaList = new ArrayList<>();
        final String updateQuery = "SELECT _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_DESCRIPTION + ", "
                + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + JobListSchema.KEY_JOB_ID + ", " + LevelSchema.KEY_LEVEL_ID + ", "
                + RoomSchema.KEY_ROOM_ID + " FROM " + TABLE_NAME + " WHERE " + KEY_JOB_MEDIA_ID + " = 0 "
                + "AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobDBId;
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel mediaNew = new CommonMediaItemModel();
                    mediaNew.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    mediaNew.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));
                    mediaNew.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                    mediaNew.setMediaBytesLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setMediaType(cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_TYPE)));
                    mediaNew.setJobTypeIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Media of one job that already have a server ID, with the same reduced set of fields.
     */
    public List<CommonMediaItemModel> fetchMediaAlreadySynced(int jobDBId) {
        List<CommonMediaItemModel> mediaList = new ArrayList<>();
        final String updateQuery = "SELECT _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_DESCRIPTION + ", "
                + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + JobListSchema.KEY_JOB_ID + ", " + LevelSchema.KEY_LEVEL_ID + ", "
                + RoomSchema.KEY_ROOM_ID + " FROM " + TABLE_NAME + " WHERE " + KEY_JOB_MEDIA_ID + " > 0 "
                + "AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobDBId;
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommonMediaItemModel mediaNew = new CommonMediaItemModel();
                    mediaNew.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    mediaNew.setRoomID(cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID)));
                    mediaNew.setLevelID(cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID)));
                    mediaNew.setMediaBytesLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setMediaType(cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_TYPE)));
                    mediaNew.setJobTypeIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Loads upload data for given local _id values. fetchSyncFailed 1 keeps rows still below the
     * retry limit, 2 keeps those that reached it, and any other value applies no counter filter.
     * Example with a limit of 5: a counter of 4 passes mode 1, a counter of 5 passes mode 2, and
     * both pass mode 0. JobMediaID is not filtered, so rows already uploaded can be returned too.
     */
    public List<MediaNew> fetchUploadMedia(List<Integer> ids, int fetchSyncFailed) {
        List<MediaNew> mList = new ArrayList<>();
        String[] s = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            s[i] = String.valueOf(ids.get(i));
        }
        String idList = TextUtils.join(", ", s);
        String updateQuery = "SELECT _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_MEDIA_LOCATION_LOCAL + ", "
                + KEY_JOB_MEDIA_ID + ", _isUpdated, "
                + KEY_DESCRIPTION + ", "
                + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + KEY_MIME_TYPE + ", " + KEY_FILE_NAME + ", "
                + JobDetailsSchema.KEY_JOB_ID + ", "
                + JobListSchema.KEY_JOB_ID + ", "
                + LevelSchema.KEY_LEVEL_ID + ", " + RoomSchema.KEY_ROOM_ID + ", "
                + KEY_LVL_DBID + ", "
                + KEY_RM_DBID + ", "
                + KEY_SYNC_FAILED_COUNTER + ", " + KEY_UPLOAD_TO_THIRD_PARTY
                + " FROM " + TABLE_NAME + " WHERE _id IN ( " + idList + " )";
        if (fetchSyncFailed == 1) {
            updateQuery = updateQuery + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (fetchSyncFailed == 2) {
            updateQuery = updateQuery + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaNew mediaNew = new MediaNew();
                    mediaNew.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobDetailID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    mediaNew.setJobMediaID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_MEDIA_ID)));
                    mediaNew.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1);

                    int roomID1 = cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID));
                    int levelID1 = cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID));
                    mediaNew.setRoomID(roomID1 <= 0 ? null : roomID1);
                    mediaNew.setLevelID(levelID1 <= 0 ? null : levelID1);

                    int lvlDBID = cursor.getInt(cursor.getColumnIndex(KEY_LVL_DBID));
                    int rmDBID = cursor.getInt(cursor.getColumnIndex(KEY_RM_DBID));
                    mediaNew.setLevelDBID(lvlDBID <= 0 ? null : lvlDBID);
                    mediaNew.setRoomDBID(rmDBID <= 0 ? null : rmDBID);

                    mediaNew.setMediaLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
                    mediaNew.setMediaLocationLocal(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_LOCATION_LOCAL)));
                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setJobTypes(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaNew.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                    mediaNew.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                    mediaNew.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));
                    mediaNew.setUploadToThirdParty(cursor.getInt(cursor.getColumnIndex(KEY_UPLOAD_TO_THIRD_PARTY)) == 1);
                    mList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Server media marked through _isUpdated, as reassignMedia does, that have a server ID and are
     * still under the retry limit, shaped as MediaNew with containers of 0 or less mapped to null.
     */
    public List<MediaNew> fetchMediaNewBySynced() {
        List<MediaNew> mediaLocalIDList = new ArrayList<>();
        final String updateQuery = "SELECT _id, " + KEY_MEDIA_BYTES_LINK + ", " + KEY_DESCRIPTION + ", "
                + KEY_MEDIA_TYPE + ", " + KEY_JOB_TYPE_IDS + ", "
                + KEY_MIME_TYPE + ", " + KEY_FILE_NAME + ", " + KEY_UPLOAD_TO_THIRD_PARTY + ", "
                + JobDetailsSchema.KEY_JOB_ID + ", " + JobListSchema.KEY_JOB_ID + ", " + LevelSchema.KEY_LEVEL_ID + ", " + RoomSchema.KEY_ROOM_ID + " from "
                + TABLE_NAME + " where _isUpdated = " + isUpdateValueTrue + " AND (" + KEY_JOB_MEDIA_ID + " > 0) AND "
                + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        Cursor cursor = dbHelper.fetchData(updateQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaNew mediaNew = new MediaNew();
                    mediaNew.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaNew.setJobDetailID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    mediaNew.setJobID(cursor.getInt(cursor.getColumnIndex(JobListSchema.KEY_JOB_ID)));
                    int roomID1 = cursor.getInt(cursor.getColumnIndex(RoomSchema.KEY_ROOM_ID));
                    int levelID1 = cursor.getInt(cursor.getColumnIndex(LevelSchema.KEY_LEVEL_ID));
                    mediaNew.setRoomID(roomID1 <= 0 ? null : roomID1);
                    mediaNew.setLevelID(levelID1 <= 0 ? null : levelID1);
                    mediaNew.setMediaLink(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK)));
                    mediaNew.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    mediaNew.setJobTypes(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPE_IDS))));
                    mediaNew.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                    mediaNew.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                    mediaNew.setUploadToThirdParty(cursor.getInt(cursor.getColumnIndex(KEY_UPLOAD_TO_THIRD_PARTY)) == 1);
                    mediaLocalIDList.add(mediaNew);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaLocalIDList;
    }

    /**
     * Sets both processing flags on rows by server ID; TextUtils.join calls toString on each
     * Integer. An empty list gives IN ( ), so nothing changes. Both flags are always written, so a
     * call made for one service also resets the other one.
     */
    public void updateThirdPartyProcessing(List<Integer> jobMediaIDList, boolean XAProcessing, boolean SymbProcessing) {
        String separated = TextUtils.join(", ", jobMediaIDList);
        String updateQuery = "UPDATE " + TABLE_NAME + " SET " + KEY_XA_PROCESSING + " = " + (XAProcessing ? "1" : "0") + ", "
                + KEY_SYMB_PROCESSING + " = " + (SymbProcessing ? "1" : "0") + " WHERE " + KEY_JOB_MEDIA_ID + " IN ( " + separated + " )";
        Log.e(TAG, "updateThirdPartyProcessing SQL: " + updateQuery);
        dbHelper.updateData(updateQuery);
        Log.e(TAG, "updateThirdPartyProcessing completed");
    }

    //Update Media table after media upload network request to save the media IDs returned by the server
    public List<Integer> updateSyncedUploadedMediaNew(MediaLevelResponseModel responseModel) {
        // Applies an upload response: returned media with a server ID are attached to their local
        // rows for job media, level media and room media inside each level, reported duplicates
        // are deleted, and failed local IDs get their counter raised. The result lists every
        // server ID applied, in response order. The job list and each room's media list are
        // iterated without null checks, while the level and room lists are checked.
        List<Integer> mediaWithIds = new ArrayList<>();
        //jobMedia
        for (int i = 0; i < responseModel.getData().getMediaNewList().size(); i++) {
            ContentValues values = new ContentValues();
            int mediaID = responseModel.getData().getMediaNewList().get(i).getJobMediaID();
            values.put(KEY_JOB_MEDIA_ID, mediaID);
            // A returned ID of 0 or less leaves the local row with JobMediaID 0, still pending,
            // and it is not listed in the result.
            if (mediaID > 0) {
                mediaWithIds.add(mediaID);
                // Any other row already holding this server ID is deleted first, then the uploaded
                // row takes the ID, so only one row carries it afterwards. Reversing the two steps
                // would briefly leave two rows with the same JobMediaID and the delete would still
                // be needed.
                String query = "DELETE FROM " + TABLE_NAME
                        + " WHERE _id != " + responseModel.getData().getMediaNewList().get(i).getDbID()
                        + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaID;
                Log.e(TAG, "Media Delete call: " + query);
                dbHelper.deleteData(query);
                dbHelper.updateData(TABLE_NAME, values, "_id = " + responseModel.getData().getMediaNewList().get(i).getDbID(), null);
                Log.e(TAG, "Job media update local db synced");
            }
        }

        //levelMedia
        if (responseModel.getData().getLevelNewList() != null) {
            for (int j = 0; j < responseModel.getData().getLevelNewList().size(); j++) {
                for (int k = 0; k < responseModel.getData().getLevelNewList().get(j).getMediaNewList().size(); k++) {
                    ContentValues values = new ContentValues();
                    int mediaID = responseModel.getData().getLevelNewList().get(j).getMediaNewList().get(k).getJobMediaID();
                    values.put(KEY_JOB_MEDIA_ID, mediaID);
                    if (mediaID > 0) {
                        mediaWithIds.add(mediaID);

                        String query = "DELETE FROM " + TABLE_NAME
                                + " WHERE _id != " + responseModel.getData().getLevelNewList().get(j).getMediaNewList().get(k).getDbID()
                                + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaID;
                        Log.e(TAG, "Media Delete call: " + query);
                        dbHelper.deleteData(query);

                        dbHelper.updateData(TABLE_NAME, values, "_id = " + responseModel.getData().getLevelNewList().get(j).getMediaNewList().get(k).getDbID(), null);
                        Log.e(TAG, "Level media update local db synced");
                    }
                }

                //rooms
                if (responseModel.getData().getLevelNewList().get(j).getRoomNewList() != null) {
                    for (int l = 0; l < responseModel.getData().getLevelNewList().get(j).getRoomNewList().size(); l++) {
                        for (int m = 0; m < responseModel.getData().getLevelNewList().get(j).getRoomNewList().get(l).getMediaNewList().size(); m++) {
                            ContentValues values = new ContentValues();
                            int mediaID = responseModel.getData().getLevelNewList().get(j).getRoomNewList().get(l).getMediaNewList().get(m).getJobMediaID();
                            values.put(KEY_JOB_MEDIA_ID, mediaID);
                            if (mediaID > 0) {
                                mediaWithIds.add(mediaID);
                                String query = "DELETE FROM " + TABLE_NAME
                                        + " WHERE _id != " + responseModel.getData().getLevelNewList().get(j).getRoomNewList().get(l).getMediaNewList().get(m).getDbID()
                                        + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaID;
                                Log.e(TAG, "Media Delete call: " + query);
                                dbHelper.deleteData(query);

                                dbHelper.updateData(TABLE_NAME, values, "_id = " + responseModel.getData().getLevelNewList().get(j).getRoomNewList().get(l).getMediaNewList().get(m).getDbID(), null);
                                Log.e(TAG, "Room media update local db synced");
                            }
                        }
                    }
                }
            }
        }
        if (responseModel.getDuplicateFiles() != null) {
            for (DuplicateFile duplicateFile : responseModel.getDuplicateFiles()) {
                // Only the local _id is used: the row is removed through the query built by
                // deleteAllWhereEqualsNASync.
                int deleteID = duplicateFile.getDbID();
                int mediaID = duplicateFile.getJobMediaID();
                String deleteQueryRequired = deleteAllWhereEqualsNASync(TABLE_NAME, "_id", deleteID);
                dbHelper.deleteData(deleteQueryRequired);
                Log.e(TAG, "Duplicate media dbID: " + deleteID + " record deleted");
            }
        }
        // Each local _id in failedCalls has SyncFailedCounter raised by 1 inside SQL. Example with
        // a limit of 5: failed calls [8, 11] build WHERE _id IN ( 8, 11 ), a counter of 4 becomes
        // 5, and that row then stops appearing in the fetchers filtered by the limit and shows
        // only through fetchUploadMedia with mode 2.
        if (responseModel.getFailedCalls() != null && responseModel.getFailedCalls().size() > 0) {
            String[] s = new String[responseModel.getFailedCalls().size()];
            for (int i = 0; i < responseModel.getFailedCalls().size(); i++) {
                s[i] = String.valueOf(responseModel.getFailedCalls().get(i));
            }
            String idList = TextUtils.join(", ", s);
            final String updateQuery = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE _id IN ( " + idList + " )";
            dbHelper.updateData(updateQuery);
        }
        Log.e(TAG, "updateSyncedUploadedMedia completed");
        return mediaWithIds;
    }

    /**
     * Same counter increment for a list of local _id values; a null or empty list changes nothing.
     */
    public void updateFailedSyncCounter(List<Integer> failedMediaDbIDs) {
        if (failedMediaDbIDs != null && failedMediaDbIDs.size() > 0) {
            String idList = TextUtils.join(", ", failedMediaDbIDs);
            final String updateQuery = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE _id IN ( " + idList + " )";
            dbHelper.updateData(updateQuery);
        }
    }

    //Update Media table after media upload network request to save the media IDs returned by the server
    public List<Integer> updateSyncedUploadedMedia(CommonMediaResponseModel responseModel) {
        // Handles the CommonMediaResponseModel shape: returned server IDs are assigned to local
        // rows by _id for job, level and room lists, without first deleting other rows holding the
        // same ID, then reported duplicates are removed. All three lists must be non-null. Items
        // with an ID of 0 or less are left pending and not listed.
        List<Integer> mediaWithIds = new ArrayList<>();
        //jobMedia
        for (int i = 0; i < responseModel.getData().getJobMedia().size(); i++) {
            ContentValues values = new ContentValues();
            int mediaID = responseModel.getData().getJobMedia().get(i).getJobMediaID();
            values.put(KEY_JOB_MEDIA_ID, mediaID);
            if (mediaID > 0) {
                mediaWithIds.add(mediaID);
                dbHelper.updateData(TABLE_NAME, values, "_id = " + responseModel.getData().getJobMedia().get(i).getdBId(), null);
            }
        }

        //levelMedia
        for (int j = 0; j < responseModel.getData().getLevelMedia().size(); j++) {
            for (int k = 0; k < responseModel.getData().getLevelMedia().get(j).getLevelMedia().size(); k++) {
                ContentValues values = new ContentValues();
                int mediaID = responseModel.getData().getLevelMedia().get(j).getLevelMedia().get(k).getJobMediaID();
                values.put(KEY_JOB_MEDIA_ID, mediaID);
                if (mediaID > 0) {
                    mediaWithIds.add(mediaID);
                    dbHelper.updateData(TABLE_NAME, values, "_id = " + responseModel.getData().getLevelMedia().get(j).getLevelMedia().get(k).getdBId(), null);
                }
            }
        }

        //rooms
        for (int l = 0; l < responseModel.getData().getRoomMedia().size(); l++) {
            for (int m = 0; m < responseModel.getData().getRoomMedia().get(l).getRoomMedia().size(); m++) {
                ContentValues values = new ContentValues();
                int mediaID = responseModel.getData().getRoomMedia().get(l).getRoomMedia().get(m).getJobMediaID();
                values.put(KEY_JOB_MEDIA_ID, mediaID);
                if (mediaID > 0) {
                    mediaWithIds.add(mediaID);
                    dbHelper.updateData(TABLE_NAME, values, "_id = " + responseModel.getData().getRoomMedia().get(l).getRoomMedia().get(m).getdBId(), null);
                }
            }
        }
        if (responseModel.getDuplicateFiles() != null) {
            for (DuplicateFile duplicateFile : responseModel.getDuplicateFiles()) {
                int deleteID = duplicateFile.getDbID();
                int mediaID = duplicateFile.getJobMediaID();
                String deleteQueryRequired = deleteAllWhereEqualsNASync(TABLE_NAME, "_id", deleteID);
                dbHelper.deleteData(deleteQueryRequired);
                Log.e(TAG, "Duplicate media dbID: " + deleteID + " record deleted");
            }
        }
        Log.e(TAG, "updateSyncedUploadedMedia completed");
        return mediaWithIds;
    }

    /**
     * Copies a new server level ID onto every row pointing to the local level key, but only when
     * fetchUploadMediaBySynced finds pending image or video uploads; otherwise nothing changes.
     */
    public void updateLevelIdToRoom(int levelDBId, int level_id) {
        List<CommonMediaItemModel> uploadMedias = fetchUploadMediaBySynced();
        if (uploadMedias != null && uploadMedias.size() > 0) {
            for (int i = 0; i < uploadMedias.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(LevelSchema.KEY_LEVEL_ID, level_id);
                dbHelper.updateData(TABLE_NAME, values, KEY_LVL_DBID + " = " + levelDBId, null);
            }
        }
    }

    /**
     * Room counterpart: sets RoomID on every row whose RmDBID equals rmDBID, under the same
     * pending-upload condition.
     */
    public void updateRoomIdToRoom(int rmDBID, int roomID) {
        List<CommonMediaItemModel> uploadMedias = fetchUploadMediaBySynced();
        if (uploadMedias != null && uploadMedias.size() > 0) {
            for (int i = 0; i < uploadMedias.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(RoomSchema.KEY_ROOM_ID, roomID);
                dbHelper.updateData(TABLE_NAME, values, KEY_RM_DBID + " = " + rmDBID, null);
            }
        }
    }

    /**
     * Writes editable, signed and signed date to every row with this form template ID, across all
     * jobs, and sets _isUpdated and _isSync to 0. The model's other fields are not written.
     */
    public void updateMedia(CommonMediaItemModel commonMediaItemModel, int form_template_id) {
        ContentValues values = new ContentValues();
        values.put("_isUpdated", 0);
        values.put("_isSync", 0);

        values.put(KEY_IS_EDITABLE, commonMediaItemModel.isEditable());
        values.put(KEY_IS_SIGNED, commonMediaItemModel.isSigned());
        values.put(KEY_SIGNED_DATE, commonMediaItemModel.getSignedDate());
        String whereForLevelMedia = KEY_FORM_TEMPLATE_ID + " = " + form_template_id;
        dbHelper.updateData(TABLE_NAME, values, whereForLevelMedia, null);
    }

    /**
     * Marks a row as synced after its upload: _isUpdated false is stored as 0, _isSync as 1, and
     * the link comes from the model. The row is chosen by id; a model JobMediaID of 0 leaves the
     * stored one unchanged.
     */
    public void updateSyncedUploadedMedia(CommonMediaItemModel commonMediaItemModel, int dbID, int id) {
        ContentValues values = new ContentValues();
        values.put("_isUpdated", false);
        values.put("_isSync", 1);
        values.put(KEY_MEDIA_BYTES_LINK, commonMediaItemModel.getMediaBytesLink());
        if (commonMediaItemModel.getJobMediaID() != 0)
            values.put(KEY_JOB_MEDIA_ID, commonMediaItemModel.getJobMediaID());
        dbHelper.updateData(TABLE_NAME, values, "_id = " + id, null);
    }

    /**
     * Records the downloaded file for one row by local _id and sets IsDownloaded, which removes
     * the row from fetchUnDownloadedAllMediaByJob and lets addNewMedia and addNewMedias see it as
     * already downloaded.
     */
    public void updateMediaLocationLocal(CommonMediaItemModel medium) {
        ContentValues values = new ContentValues();
        values.put(KEY_MEDIA_LOCATION_LOCAL, medium.getMediaLocationLocal());
        values.put(KEY_IS_FULL_RES, medium.isFullRes());
        values.put(IS_DOWNLOADED, 1);
        dbHelper.updateData(TABLE_NAME, values, "_id = " + medium.getdBId(), null);
    }

    /**
     * Same update for a ChildModel, matched by its local _id.
     */
    public void updateMediaLocationLocal(ChildModel medium) {
        ContentValues values = new ContentValues();
        values.put(KEY_MEDIA_LOCATION_LOCAL, medium.getMediaLocationLocal());
        values.put(KEY_IS_FULL_RES, medium.isFullRes());
        values.put(IS_DOWNLOADED, 1);
        dbHelper.updateData(TABLE_NAME, values, "_id = " + medium.getdBId(), null);
    }

    /**
     * Marks one row as sent: _isUpdated 0 and _isSync 1.
     */
    public void updateMediaByDBId(int dbID) {
        ContentValues values = new ContentValues();
        values.put("_isUpdated", 0);
        values.put("_isSync", 1);
        dbHelper.updateData(TABLE_NAME, values, "_id = " + dbID, null);
    }

    /**
     * Stores a link and IsDownloaded on every row with the child's server ID. A JobMediaID of 0
     * skips the write, since every pending row shares 0.
     */
    public void updateChildModel(ChildModel model) {
        ContentValues values = new ContentValues();
        values.put(KEY_MEDIA_BYTES_LINK, model.getMediaBytesLink());
        values.put(IS_DOWNLOADED, 1);
        if (model.getJobMediaID() != 0)
            dbHelper.updateData(TABLE_NAME, values, KEY_JOB_MEDIA_ID + " = " + model.getJobMediaID(), null);
    }

    /**
     * Returns FullMediaLink of the first row with this server ID: an empty string when no row is
     * found or reading fails, and null when the column itself is null.
     */
    public String getMediaFullLink(int mediaID) {
        final String selectQuery = selectAllWhere(TABLE_NAME, KEY_JOB_MEDIA_ID, mediaID);
        String mediaLink = "";
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                mediaLink = cursor.getString(cursor.getColumnIndex(KEY_FULL_MEDIA_LINK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaLink;
    }

    /**
     * Same as getMediaFullLink but reads MediaLink.
     */
    public String getMediaMediaLink(int mediaID) {
        final String selectQuery = selectAllWhere(TABLE_NAME, KEY_JOB_MEDIA_ID, mediaID);
        String mediaLink = "";
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                mediaLink = cursor.getString(cursor.getColumnIndex(KEY_MEDIA_BYTES_LINK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaLink;
    }

    /**
     * Deletes every row of the job by the job detail column; returns false only if the delete
     * throws.
     */
    public boolean deleteAllMedia(int jobDetailId) {
        try {
            String whereArgs[] = {String.valueOf(jobDetailId)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Triggers a media scan of the external storage root: from API 14 through
     * MediaScannerConnection, logging each result, and below that by sending ACTION_MEDIA_MOUNTED
     * for the same path.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            // scanFile reports through the listener later, so this method returns before the scan
            // ends.
            MediaScannerConnection.scanFile(mContext, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 14");
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }


    public void deleteMedia() {
    }
}
