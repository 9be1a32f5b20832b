/*
 * Stores flags for each media item of a job (cover, evidence, salvage, cause, unrelated damage) in
 * a local SQLite table, keyed by job ID plus job media ID. Every write method follows the same
 * upsert: it builds ContentValues with _isSync set to 1, updates the rows that match both IDs, and
 * inserts only when nothing was updated. The readers rebuild MediaFlag objects from one job's
 * rows, either all of them or only those whose _isSync matches isSyncValueTrue. updateAfterSync
 * sets _isSync back to 0 for the whole job, and deleteAll removes the job's rows.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.sub_details.MediaFlag;

import java.util.ArrayList;
import java.util.List;

public class MediaFlagSchema extends BaseFields {

    public static final String TAG = "MediaFlagSchema";

    /**
     * DROP_TABLE and CREATE_TABLE concatenate this name and the column keys once, when the class
     * is initialised, so reassigning these static fields later does not change those statements.
     */
    public static String TABLE_NAME = "MediaFlag";

    //table column
    public static String KEY_JOB_MEDIA_ID = "jobMediaID";
    public static String KEY_IS_COVER = "isCover";
    public static String KEY_IS_EVIDENCE = "isEvidence";
    public static String KEY_IS_SALVAGE = "isSalvage";
    public static String KEY_IS_CAUSE = "isCause";
    public static String KEY_IS_UNRELATED_DAMAGE = "isUnrelatedDamage";

    private final DatabaseHelper dbHelper;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The table has no unique constraint on job ID plus media ID. There is one row per pair only
     * because every write here updates first and inserts only when no row matched.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_JOB_MEDIA_ID + "  INTEGER, "
            + JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "
            + KEY_IS_COVER + " BOOLEAN, "
            + KEY_IS_EVIDENCE + " BOOLEAN, "
            + KEY_IS_SALVAGE + " BOOLEAN, "
            + KEY_IS_CAUSE + " BOOLEAN, "
            + KEY_IS_UNRELATED_DAMAGE + " BOOLEAN, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ")";

    /**
     * mContext is the field inherited from BaseFields. dbHelper is obtained from
     * DatabaseHelper.getInstance once per schema object and used by every query below.
     */
    public MediaFlagSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);

    }

    /**
     * Upserts each flag through addMediaFlag in list order under the same jobID; an empty list
     * writes nothing.
     */
    public long addMediaFlags(List<MediaFlag> response, int jobID) {
        for (MediaFlag mediaFlag : response) {
            addMediaFlag(mediaFlag, jobID);
        }
        return 0;
    }

    /**
     * Writes all five flags at once. The where clause matches on both jobID and jobMediaID, with
     * the ints concatenated straight into the SQL and no bind arguments; an update result of zero
     * or less inserts the same values as a new row. Example: job 12, media 40 with no stored row
     * gives an update result of 0, so one row is inserted; a second call with changed flags
     * updates that row instead.
     */
    public void addMediaFlag(MediaFlag mediaFlag, int jobID) {
        ContentValues initialValues = new ContentValues();
        // _isSync is set to 1 on every local write, and updateAfterSync later sets it back to 0
        // for the job.
        initialValues.put("_isSync", 1);
        initialValues.put(KEY_JOB_MEDIA_ID, mediaFlag.getJobMediaID());
        initialValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        initialValues.put(KEY_IS_COVER, mediaFlag.isCover());
        initialValues.put(KEY_IS_EVIDENCE, mediaFlag.isEvidence());
        initialValues.put(KEY_IS_SALVAGE, mediaFlag.isSalvage());
        initialValues.put(KEY_IS_CAUSE, mediaFlag.isCause());
        initialValues.put(KEY_IS_UNRELATED_DAMAGE, mediaFlag.isUnrelatedDamage());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaFlag.getJobMediaID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    /**
     * Same upsert as addMediaFlag, but only the cover flag is written. On update the other four
     * flag columns keep their stored values, and on insert they are left NULL. addMediaEvidence,
     * addMediaSalvage, addMediaCause and addMediaUnrelatedDamage follow this pattern, each for its
     * own single column.
     */
    public void addMediaCover(MediaFlag mediaFlag, int jobID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_isSync", 1);
        initialValues.put(KEY_JOB_MEDIA_ID, mediaFlag.getJobMediaID());
        initialValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        initialValues.put(KEY_IS_COVER, mediaFlag.isCover());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaFlag.getJobMediaID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    public void addMediaEvidence(MediaFlag mediaFlag, int jobID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_isSync", 1);
        initialValues.put(KEY_JOB_MEDIA_ID, mediaFlag.getJobMediaID());
        initialValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        initialValues.put(KEY_IS_EVIDENCE, mediaFlag.isEvidence());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaFlag.getJobMediaID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    public void addMediaSalvage(MediaFlag mediaFlag, int jobID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_isSync", 1);
        initialValues.put(KEY_JOB_MEDIA_ID, mediaFlag.getJobMediaID());
        initialValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        initialValues.put(KEY_IS_SALVAGE, mediaFlag.isSalvage());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaFlag.getJobMediaID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    public void addMediaCause(MediaFlag mediaFlag, int jobID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_isSync", 1);
        initialValues.put(KEY_JOB_MEDIA_ID, mediaFlag.getJobMediaID());
        initialValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        initialValues.put(KEY_IS_CAUSE, mediaFlag.isCause());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaFlag.getJobMediaID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    public void addMediaUnrelatedDamage(MediaFlag mediaFlag, int jobID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_isSync", 1);
        initialValues.put(KEY_JOB_MEDIA_ID, mediaFlag.getJobMediaID());
        initialValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        initialValues.put(KEY_IS_UNRELATED_DAMAGE, mediaFlag.isUnrelatedDamage());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_JOB_MEDIA_ID + " = " + mediaFlag.getJobMediaID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    /**
     * Returns one MediaFlag per stored row of the job, in cursor order, or an empty list when the
     * cursor is null or has no rows. jobID is not set on the returned objects. The cursor is
     * closed in finally even if a column read throws.
     */
    public List<MediaFlag> fetchMediaFlags(int jobID) {
        List<MediaFlag> mfl = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaFlag mf = new MediaFlag();
                        mf.setJobMediaID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_MEDIA_ID)));
                        // A flag counts as true only when the stored integer is exactly 1; any
                        // other value reads as false.
                        mf.setCover(cursor.getInt(cursor.getColumnIndex(KEY_IS_COVER)) == 1);
                        mf.setEvidence(cursor.getInt(cursor.getColumnIndex(KEY_IS_EVIDENCE)) == 1);
                        mf.setSalvage(cursor.getInt(cursor.getColumnIndex(KEY_IS_SALVAGE)) == 1);
                        mf.setCause(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAUSE)) == 1);
                        mf.setUnrelatedDamage(cursor.getInt(cursor.getColumnIndex(KEY_IS_UNRELATED_DAMAGE)) == 1);

                        mfl.add(mf);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mfl;
    }

    /**
     * Maps rows the same way as fetchMediaFlags, but the query requires both jobID and _isSync to
     * equal the paired values, so only rows whose _isSync matches isSyncValueTrue from BaseFields
     * are returned.
     */
    public List<MediaFlag> fetchNotSyncedMediaFlags(int jobID) {
        List<MediaFlag> mfl = new ArrayList<>();
        // The column names array and the values array are matched by position, so their order must
        // stay aligned.
        String selectQuery = selectAllWhereAnd(TABLE_NAME,
                new String[]{
                        JobDetailsSchema.KEY_JOB_ID,
                        "_isSync"},
                new int[]{
                        jobID,
                        isSyncValueTrue
                });
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaFlag mf = new MediaFlag();
                        mf.setJobMediaID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_MEDIA_ID)));
                        mf.setCover(cursor.getInt(cursor.getColumnIndex(KEY_IS_COVER)) == 1);
                        mf.setEvidence(cursor.getInt(cursor.getColumnIndex(KEY_IS_EVIDENCE)) == 1);
                        mf.setSalvage(cursor.getInt(cursor.getColumnIndex(KEY_IS_SALVAGE)) == 1);
                        mf.setCause(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAUSE)) == 1);
                        mf.setUnrelatedDamage(cursor.getInt(cursor.getColumnIndex(KEY_IS_UNRELATED_DAMAGE)) == 1);

                        mfl.add(mf);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mfl;
    }

    /**
     * Sets _isSync to 0 on every row of the job, whatever its media ID, so rows written between a
     * fetch and this call are cleared as well.
     */
    public void updateAfterSync(int jobID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_isSync", 0);
        dbHelper.updateData(TABLE_NAME, initialValues, JobDetailsSchema.KEY_JOB_ID + " = " + jobID, null);
    }

    /**
     * Returns true whenever deleteData completes without throwing, even if no row matched. Any
     * exception is swallowed and reported as false. Unlike the write methods, jobID is passed here
     * as a bind argument.
     */
    public boolean deleteAll(int jobID) {
        boolean done;
        try {
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = " + "?", new String[]{String.valueOf(jobID)});
            done = true;
        } catch (Exception e) {
            done = false;
        }

        return done;
    }

}
