/*
 * Queues outgoing media email requests in SQLite and tracks their delivery. addMediaEmail inserts
 * a row marked pending with _isSync set. It stores the job ID and note as columns and the media,
 * audience, user and email lists as Java-serialised bytes. fetchEmailMediaList reads pending rows
 * back, optionally limited to given row IDs and split by how many sync attempts have failed
 * against a limit read from preferences. A caller then either raises the failure counter of rows
 * that did not go through with updateFailedSyncCounter, or clears their pending flag with
 * updateSync or updateSyncedList.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.EmailMedia;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaEmailSchema extends BaseFields {

    private final DatabaseHelper dbHelper;

    public static String TABLE_NAME = "MediaEmail";
    public static String KEY_NOTE = "Note";
    public static String KEY_MEDIA_IDS = "MediaIDs";
    public static String KEY_AUDIENCE_IDS = "AudienceIDs";
    public static String KEY_USER_IDS = "UserIDs";
    public static String KEY_EMAILS = "Emails";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The list columns are declared VARCHAR but receive byte arrays; SQLite keeps blob values as
     * blobs whatever the declared type, and fetchEmailMediaList reads them with getBlob.
     * SyncFailedCounter starts at 0 for each row.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER DEFAULT 0, "
            + KEY_NOTE + " VARCHAR, "
            + KEY_MEDIA_IDS + " VARCHAR, "
            + KEY_AUDIENCE_IDS + " VARCHAR, "
            + KEY_USER_IDS + " VARCHAR, "
            + KEY_EMAILS + " VARCHAR, "
            + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
            + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ")";

    /**
     * 5 is only the fallback; the constructor replaces it with the stored preference, and
     * fetchEmailMediaList compares SyncFailedCounter against it.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;

    public MediaEmailSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);

        // Reads the limit under the PREFS_MAX_SYNC_ATTEMPTS key, passing the field's current value
        // of 5 as the default argument.
        this.SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(
                mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /**
     * Returns insertData's result cast to int.
     */
    public int addMediaEmail(EmailMedia emailMedia) {

        ContentValues values = new ContentValues();
        // Setting _isSync marks the row pending, so fetchEmailMediaList, which selects on _isSync,
        // can find it.
        values.put("_isSync", true);
        values.put(JobDetailsSchema.KEY_JOB_ID, emailMedia.getJobID());
        values.put(KEY_NOTE, emailMedia.getNote());

        byte[] blob;
        ByteArrayOutputStream b;
        ObjectOutputStream o;

        try {
            // Each list gets a fresh stream pair, so each column holds one standalone serialised
            // object that can be decoded on its own.
            b = new ByteArrayOutputStream();
            o = new ObjectOutputStream(b);
            o.writeObject(emailMedia.getMediaIDs());
            blob = b.toByteArray();
            values.put(KEY_MEDIA_IDS, blob);

            b = new ByteArrayOutputStream();
            o = new ObjectOutputStream(b);
            // getaSelect() must not be null, because three of the four lists are read from it.
            o.writeObject(emailMedia.getaSelect().getSelectedAudiences());
            blob = b.toByteArray();
            values.put(KEY_AUDIENCE_IDS, blob);

            b = new ByteArrayOutputStream();
            o = new ObjectOutputStream(b);
            o.writeObject(emailMedia.getaSelect().getUsersSelected());
            blob = b.toByteArray();
            values.put(KEY_USER_IDS, blob);

            b = new ByteArrayOutputStream();
            o = new ObjectOutputStream(b);
            o.writeObject(emailMedia.getaSelect().getEmailInput());
            blob = b.toByteArray();
            values.put(KEY_EMAILS, blob);
        } catch (IOException e) {
            // If serialising throws, the columns not yet put stay unset and the row is still
            // inserted below.
            e.printStackTrace();
        }

        return (int) dbHelper.insertData(TABLE_NAME, values);
    }

    // failedFilterType 1: only entries below the retry limit, 2: only entries that reached it
    public List<EmailMedia> fetchEmailMediaList(List<Integer> emailMediaIDs, int failedFilterType) {

        String query = "SELECT * FROM " + TABLE_NAME;

        // The OR is wrapped in parentheses so the ID and counter conditions added below apply to
        // both flags. For example, IDs [4, 9] with filter 1 and limit 5 give WHERE (...) AND _id
        // IN ( 4, 9 ) AND SyncFailedCounter < 5.
        String whereClause = "_isSync = " + isSyncValueTrue
                + " OR _isUpdated = " + isUpdateValueTrue;
        query += " WHERE (" + whereClause + ")";

        // A null or empty ID list adds no ID condition, so every pending row is eligible.
        if (emailMediaIDs != null && !emailMediaIDs.isEmpty()) {
            String[] IDs = new String[emailMediaIDs.size()];
            for (int i = 0; i < emailMediaIDs.size(); i++)
                IDs[i] = String.valueOf(emailMediaIDs.get(i));
            String strIDs = TextUtils.join(", ", IDs);
            query += " AND _id IN ( " + strIDs + " )";
        }

        // Any failedFilterType other than 1 or 2 adds no counter condition, returning rows at any
        // failure count.
        if(failedFilterType == 1) {
            query += " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        }
        else if(failedFilterType == 2) {
            query += " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null && cursor.moveToFirst()) {

                List<EmailMedia> emailMediaList = new ArrayList<>();

                do {
                    EmailMedia emailMedia = new EmailMedia();
                    emailMedia.setDBId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                    emailMedia.setJobID(cursor.getInt(cursor.getColumnIndexOrThrow(JobDetailsSchema.KEY_JOB_ID)));
                    emailMedia.setNote(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NOTE)));

                    //Media
                    List<Integer> mediaIDs = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_MEDIA_IDS)));
                    emailMedia.setMediaIDs(mediaIDs);

                    //Selection
                    EmailMedia.Selection aSelect = new EmailMedia.Selection();
                    // The audience, user and email bytes are passed to HelperMethods to become
                    // lists again, and are grouped into one Selection just as addMediaEmail read
                    // them from getaSelect().
                    List<Integer> audienceIDs = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_AUDIENCE_IDS)));
                    aSelect.setSelectedAudiences(audienceIDs);

                    List<Integer> userIDs = HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_USER_IDS)));
                    aSelect.setUsersSelected(userIDs);

                    List<String> emails = HelperMethods.returnStringList(cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_EMAILS)));
                    aSelect.setEmailInput(emails);
                    emailMedia.setaSelect(aSelect);

                    // Copying the counter lets a caller compare each entry against
                    // SYNC_FAILED_MAX_TRIES.
                    emailMedia.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SYNC_FAILED_COUNTER)));

                    emailMediaList.add(emailMedia);
                } while (cursor.moveToNext());

                return emailMediaList;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // A missing column is logged and falls through to return null, as does an empty
            // result.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return null;
    }

    public void updateFailedSyncCounter(List<Integer> emailMediaIDs) {

        // Null or empty input returns early, so no update runs without IDs.
        if (emailMediaIDs == null || emailMediaIDs.size() <= 0)
            return;

        // TextUtils.join calls toString on each Integer, so [4, 9] becomes "4, 9".
        String strIDs = TextUtils.join(", ", emailMediaIDs);

        // The increment is done in SQL, so each listed row rises by one per call. A row at 4 with
        // limit 5 reaches 5 and moves from filter type 1 to filter type 2.
        String query = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER
                + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                + " WHERE _id IN ( " + strIDs + " )";

        dbHelper.updateData(query);
    }

    /**
     * Rows are cleared one at a time through updateSync, each matched by its own DB id.
     */
    public void updateSyncedList(List<EmailMedia> emailMediaList) {
        for (EmailMedia emailMedia : emailMediaList)
            updateSync(emailMedia);
    }

    /**
     * Only _isSync is cleared; _isUpdated is left as it is, so the row still matches
     * fetchEmailMediaList while that flag is set.
     */
    public void updateSync(EmailMedia media) {
        String whereClause = "_id = " + media.getDBId();

        ContentValues values = new ContentValues();
        values.put("_isSync", false);
        dbHelper.updateData(TABLE_NAME, values, whereClause, null);
    }
}
