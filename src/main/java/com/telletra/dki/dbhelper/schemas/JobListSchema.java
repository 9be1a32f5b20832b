/*
 * Keeps a local SQLite copy of the jobs list: JobsData objects become JobList rows and are rebuilt
 * from them, with each job's job-types list stored as a Java-serialized BLOB. Writes go through
 * upsert methods that try an update keyed on JobId (and user) first and insert only when no row
 * changed. Batch inserts skip that check and add rows directly. Reads turn cursors back into
 * JobsData, or return single columns or flags for a job. Every query runs through the shared
 * DatabaseHelper instance fetched in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.JobsData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class JobListSchema extends BaseFields {

    /**
     * Shared helper from DatabaseHelper.getInstance; every read and write in this class goes
     * through it.
     */
    private final DatabaseHelper dbHelper;
    public static String TABLE_NAME = "JobList";

    public static String KEY_JOB_ID = "JobId";
    public static String KEY_CLAIM_NUM = "ClaimNum";
    public static String KEY_INSURED_NAME = "InsuredName";
    public static String KEY_INSURED_ADDRESS = "InsuredAddress";
    public static String KEY_INSURED_CITY = "InsuredCity";
    public static String KEY_INSURED_ADDRESS2 = "InsuredAddress2";
    public static String KEY_INSURED_PROVINCE = "InsuredProvince";
    public static String KEY_POSTAL_CODE = "PostalCode";
    public static String KEY_FRIENDLY_ID = "FriendlyId";
    public static String KEY_DATE_RECEIVED = "DateReceived";
    /**
     * Names the same column as KEY_LAST_UPDATED, so any code that sets both writes the same field
     * twice and the later put wins.
     */
    public static String KEY_DATE_UPDATED = "LastUpdated";
    public static String KEY_JOB_STATUS = "JobStatus";
    public static String KEY_JOB_TYPES = "JobTypes";
    public static String KEY_TIME_STAMP = "TimeStamp";
    public static String KEY_LAST_UPDATED = "LastUpdated";
    public static String KEY_JOB_LIST = "JobList";
    public static String KEY_DATE_OF_LOSS = "DateOfLoss";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Each row has a local autoincrement _id, the sync flags _isSync, _isUpdated and _isDeleted,
     * and the owning user id. Job types are declared VARCHAR but hold serialized bytes.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, " +
            LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, " +
            KEY_JOB_ID + " INTEGER DEFAULT 0, " +
            KEY_CLAIM_NUM + " VARCHAR, " +
            KEY_INSURED_NAME + " VARCHAR, " +
            KEY_INSURED_ADDRESS + " VARCHAR, " +
            KEY_INSURED_CITY + " VARCHAR, " +
            KEY_INSURED_ADDRESS2 + " VARCHAR, " +
            KEY_INSURED_PROVINCE + " VARCHAR, " +
            KEY_POSTAL_CODE + " VARCHAR, " +
            KEY_FRIENDLY_ID + " VARCHAR, " +
            KEY_DATE_RECEIVED + " VARCHAR, " +
            KEY_DATE_UPDATED + " VARCHAR, " +
            KEY_DATE_OF_LOSS + " VARCHAR, " +
            KEY_JOB_STATUS + " INTEGER, " +
            KEY_JOB_LIST + " VARCHAR," +
            KEY_JOB_TYPES + " VARCHAR, " +
            KEY_TIME_STAMP + " VARCHAR, " +
            "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + "))";

    public JobListSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Used for updating the job in DB, or inserting it when no row was updated.
     */
    public void addJob(JobsData data, int userId) {
        // One ContentValues serves both the update and the insert fallback, so both write exactly
        // the same columns.
        ContentValues insertContent = new ContentValues();
        insertContent.put(KEY_JOB_ID, data.getJobID());
        insertContent.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        insertContent.put(KEY_CLAIM_NUM, data.getClaimNum());
        insertContent.put(KEY_INSURED_NAME, data.getInsuredName());
        insertContent.put(KEY_INSURED_ADDRESS, data.getInsuredAddress());
        insertContent.put(KEY_INSURED_CITY, data.getInsuredCity());
        insertContent.put(KEY_INSURED_ADDRESS2, data.getInsuredAddress2());
        insertContent.put(KEY_INSURED_PROVINCE, data.getInsuredProvince());
        insertContent.put(KEY_POSTAL_CODE, data.getPostalCode());
        insertContent.put(KEY_FRIENDLY_ID, data.getFriendlyID());
        insertContent.put(KEY_DATE_RECEIVED, data.getDateReceived());
        insertContent.put(KEY_DATE_UPDATED, data.getLastUpdated());
        insertContent.put(KEY_DATE_OF_LOSS, data.getDateOfLoss());
        insertContent.put(KEY_JOB_STATUS, data.getJobStatus());
        insertContent.put(KEY_JOB_LIST, data.getJobList());
        // A null timestamp is left out rather than written as null, so updating an existing row
        // keeps its stored TimeStamp.
        if (data.getTimeStamp() != null) {
            insertContent.put(KEY_TIME_STAMP, data.getTimeStamp());
        }
        // Writes the same column as the KEY_DATE_UPDATED put above, using the same value.
        insertContent.put(KEY_LAST_UPDATED, data.getLastUpdated());
        // Job types are stored as the bytes of Java object serialization. The readers below expect
        // exactly this form and cast it back to a List.
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream =
                    new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(data.getJobTypes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If writeObject threw, the exception is only printed, and whatever bytes reached the
        // buffer are stored anyway.
        byte[] jobTypes = byteArrayOutputStream.toByteArray();
        insertContent.put(KEY_JOB_TYPES, jobTypes);
        // The update matches both the job id and the user id. For job 42 and user 7 with no such
        // row, the update returns 0 and the same values are inserted as a new row. If the row
        // exists, it is overwritten in place.
        int result = (int) dbHelper.updateData(TABLE_NAME, insertContent, KEY_JOB_ID + " = " + data.getJobID() + " AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId, null);
        if (result <= 0) {
            dbHelper.insertData(TABLE_NAME, insertContent);
        }
    }

    /**
     * Used for inserting list of jobs for user in DB.
     */
    public void addBatchJobList(List<JobsData> data, int userId) {
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (JobsData jobsData : data) {
            ContentValues insertContent = new ContentValues();
            insertContent.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
            insertContent.put(KEY_JOB_ID, jobsData.getJobID());
            insertContent.put(KEY_CLAIM_NUM, jobsData.getClaimNum());
            insertContent.put(KEY_INSURED_NAME, jobsData.getInsuredName());
            insertContent.put(KEY_INSURED_ADDRESS, jobsData.getInsuredAddress());
            insertContent.put(KEY_INSURED_CITY, jobsData.getInsuredCity());
            insertContent.put(KEY_INSURED_ADDRESS2, jobsData.getInsuredAddress2());
            insertContent.put(KEY_INSURED_PROVINCE, jobsData.getInsuredProvince());
            insertContent.put(KEY_POSTAL_CODE, jobsData.getPostalCode());
            insertContent.put(KEY_FRIENDLY_ID, jobsData.getFriendlyID());
            insertContent.put(KEY_DATE_RECEIVED, jobsData.getDateReceived());
            insertContent.put(KEY_DATE_UPDATED, jobsData.getLastUpdated());
            insertContent.put(KEY_DATE_OF_LOSS, jobsData.getDateOfLoss());
            insertContent.put(KEY_JOB_STATUS, jobsData.getJobStatus());
            insertContent.put(KEY_JOB_LIST, jobsData.getJobList());
            // Unlike addJob, a null timestamp is put here as a null value.
            insertContent.put(KEY_TIME_STAMP, jobsData.getTimeStamp());
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            try {
                ObjectOutputStream objectOutputStream =
                        new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(jobsData.getJobTypes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] jobTypes = byteArrayOutputStream.toByteArray();
            insertContent.put(KEY_JOB_TYPES, jobTypes);
            contentValuesList.add(insertContent);
        }
        batchContentValue.setContentValuesList(contentValuesList);
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Used for fetching all the jobs saved in DB.
     */
    public List<JobsData> fetchAllJobs() {
        List<JobsData> alData = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = String.format(Locale.ENGLISH, "SELECT * FROM %s ORDER BY " + KEY_FRIENDLY_ID + " ASC", TABLE_NAME);

            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        JobsData objJobList = new JobsData();
                        objJobList.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_ID)));
                        objJobList.setClaimNum(cursor.getString(cursor.getColumnIndex(KEY_CLAIM_NUM)));
                        objJobList.setInsuredName(cursor.getString(cursor.getColumnIndex(KEY_INSURED_NAME)));
                        objJobList.setInsuredAddress(cursor.getString(cursor.getColumnIndex(KEY_INSURED_ADDRESS)));
                        objJobList.setInsuredCity(cursor.getString(cursor.getColumnIndex(KEY_INSURED_CITY)));
                        objJobList.setInsuredAddress2(cursor.getString(cursor.getColumnIndex(KEY_INSURED_ADDRESS2)));
                        // The province is read as an int although the column is declared VARCHAR,
                        // so the value is converted by SQLite's cursor rules.
                        objJobList.setInsuredProvince(cursor.getInt(cursor.getColumnIndex(KEY_INSURED_PROVINCE)));
                        objJobList.setPostalCode(cursor.getString(cursor.getColumnIndex(KEY_POSTAL_CODE)));
                        objJobList.setFriendlyID(cursor.getString(cursor.getColumnIndex(KEY_FRIENDLY_ID)));
                        objJobList.setDateReceived(cursor.getString(cursor.getColumnIndex(KEY_DATE_RECEIVED)));
                        objJobList.setLastUpdated(cursor.getString(cursor.getColumnIndex(KEY_DATE_UPDATED)));
                        objJobList.setDateOfLoss(cursor.getString(cursor.getColumnIndex(KEY_DATE_OF_LOSS)));
                        objJobList.setJobStatus(cursor.getInt(cursor.getColumnIndex(KEY_JOB_STATUS)));
                        objJobList.setJobList(cursor.getInt(cursor.getColumnIndex(KEY_JOB_LIST)));
                        // A null or empty stored timestamp is turned into "", so callers never get
                        // a null TimeStamp from this method.
                        if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(KEY_TIME_STAMP)))) {
                            objJobList.setTimeStamp("");
                        } else {
                            objJobList.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_TIME_STAMP)));
                        }
                        // Reverses the serialization done in addJob and addBatchJobList. When
                        // reading fails, the error is only printed and the job is still added,
                        // keeping whatever job types JobsData has by default.
                        byte[] jobType = cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPES));
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                                jobType);
                        try {
                            ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
                            try {
                                List obj = (List) is.readObject();
                                objJobList.setJobTypes(obj);
                            } catch (IOException | ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        alData.add(objJobList);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Collections.reverse(alData);
        return alData;
    }

    /**
     * Used for fetching the job saved in DB based on JobID.
     */
    public JobsData fetchJob(int id) {
        JobsData objJobList = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " Where " + KEY_JOB_ID + " = " + id;

            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    objJobList = new JobsData();
                    objJobList.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_ID)));
                    objJobList.setClaimNum(cursor.getString(cursor.getColumnIndex(KEY_CLAIM_NUM)));
                    objJobList.setInsuredName(cursor.getString(cursor.getColumnIndex(KEY_INSURED_NAME)));
                    objJobList.setInsuredAddress(cursor.getString(cursor.getColumnIndex(KEY_INSURED_ADDRESS)));
                    objJobList.setInsuredCity(cursor.getString(cursor.getColumnIndex(KEY_INSURED_CITY)));
                    objJobList.setInsuredAddress2(cursor.getString(cursor.getColumnIndex(KEY_INSURED_ADDRESS2)));
                    objJobList.setInsuredProvince(cursor.getInt(cursor.getColumnIndex(KEY_INSURED_PROVINCE)));
                    objJobList.setPostalCode(cursor.getString(cursor.getColumnIndex(KEY_POSTAL_CODE)));
                    objJobList.setFriendlyID(cursor.getString(cursor.getColumnIndex(KEY_FRIENDLY_ID)));
                    objJobList.setDateReceived(cursor.getString(cursor.getColumnIndex(KEY_DATE_RECEIVED)));
                    objJobList.setLastUpdated(cursor.getString(cursor.getColumnIndex(KEY_DATE_UPDATED)));
                    objJobList.setDateOfLoss(cursor.getString(cursor.getColumnIndex(KEY_DATE_OF_LOSS)));
                    objJobList.setJobStatus(cursor.getInt(cursor.getColumnIndex(KEY_JOB_STATUS)));
                    objJobList.setJobList(cursor.getInt(cursor.getColumnIndex(KEY_JOB_LIST)));
                    if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(KEY_TIME_STAMP)))) {
                        objJobList.setTimeStamp("");
                    } else {
                        objJobList.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_TIME_STAMP)));
                    }
                    // The same deserialization as in fetchAllJobs. A failure leaves the job types
                    // unset but still returns the job.
                    byte[] jobType = cursor.getBlob(cursor.getColumnIndex(KEY_JOB_TYPES));
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                            jobType);
                    try {
                        ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
                        try {
                            List obj = (List) is.readObject();
                            objJobList.setJobTypes(obj);
                        } catch (IOException | ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return objJobList;
    }

    /**
     * Used for fetching the IDs of all the jobs saved in DB.
     */
    public List<Integer> fetchMyJobs() {
        List<Integer> alData = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = String.format(Locale.ENGLISH, "SELECT %s FROM %s ORDER BY " + KEY_FRIENDLY_ID + " DESC", KEY_JOB_ID, TABLE_NAME);

            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        alData.add(cursor.getInt(cursor.getColumnIndex(KEY_JOB_ID)));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return alData;
    }

    /**
     * Used for getting the number of records not marked as deleted.
     */
    public int recordAvailable() {
        Cursor cursor = null;
        int count = 0;
        try {
            String selectQuery = String.format(Locale.ENGLISH, "SELECT COUNT(*) AS %s FROM %s WHERE _isDeleted = 0", "_id", TABLE_NAME);
            cursor = dbHelper.fetchData(selectQuery);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(cursor.getColumnIndex("_id"));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Used for updating the JobList
     */
    public void updateJobList(int jobId, String timeStamp) {
        String selectQuery = "Select * from " + TABLE_NAME
                + " where " + KEY_JOB_ID + " = " + jobId;
        Cursor cursor = dbHelper.fetchData(selectQuery);
        // The cursor is closed on both branches before any write, so no cursor stays open during
        // the update.
        if (cursor.getCount() > 0) {
            cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_TIME_STAMP, timeStamp);
            contentValues.put(KEY_DATE_UPDATED, timeStamp);
            int result = (int) dbHelper.updateData(TABLE_NAME, contentValues, KEY_JOB_ID + " = " + jobId, null);
            // The existence check above means this insert runs only if the row disappeared between
            // the select and the update. It would then add a row holding just the two timestamp
            // columns.
            if (result <= 0) {
                dbHelper.insertData(TABLE_NAME, contentValues);
            }
        } else {
            cursor.close();
        }
    }

    /**
     * Used for updating TimeStamp and LastUpdated for job
     */
    public void updateJobListLastUpdate(int jobId, String timeStamp, String lastUpdate) {
        String selectQuery = "Select * from " + TABLE_NAME
                + " where " + KEY_JOB_ID + " = " + jobId;
        Cursor cursor = dbHelper.fetchData(selectQuery);
        if (cursor.getCount() > 0) {
            cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_TIME_STAMP, timeStamp);
            contentValues.put(KEY_LAST_UPDATED, lastUpdate);
            int result = (int) dbHelper.updateData(TABLE_NAME, contentValues, KEY_JOB_ID + " = " + jobId, null);
            if (result <= 0) {
                dbHelper.insertData(TABLE_NAME, contentValues);
            }
        } else {
            cursor.close();
        }
    }

    /**
     * Sets _isUpdated on every row with this JobId. getIsUpdated reads the flag back as true only
     * when it equals 1. No row is inserted when none match.
     */
    public void updateJobIsUpdated(int jobId, boolean isUpdated) {
        ContentValues isUpdatedValue = new ContentValues();
        isUpdatedValue.put("_isUpdated", isUpdated);
        dbHelper.updateData(TABLE_NAME, isUpdatedValue, KEY_JOB_ID + " = " + jobId, null);

    }

    /**
     * Returns the LastUpdated column of the first row matching jobId, or null when there is no
     * match. The query string comes from BaseFields.selectAllWhere.
     */
    public String getLastUpdated(int jobId) {
        String lastUpdate = null;
        String selectQuery = selectAllWhere(TABLE_NAME, KEY_JOB_ID, jobId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                lastUpdate = cursor.getString(cursor.getColumnIndex(KEY_LAST_UPDATED));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastUpdate;
    }

    public boolean getIsUpdated(int jobId) {
        boolean isUpdated = false;
        String selectQuery = selectAllWhere(TABLE_NAME, KEY_JOB_ID, jobId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Any stored value other than 1 counts as false, as does a missing row.
                if (cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1) {
                    isUpdated = true;
                } else {
                    isUpdated = false;
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isUpdated;
    }

    /**
     * The id is passed as a bound argument rather than joined into the SQL. Returns true whenever
     * deleteData does not throw, even if no row matched. Returns false only when an exception is
     * caught.
     */
    public boolean deleteJob(int id) {
        try {
            String where = KEY_JOB_ID + " = ?";
            String[] arg = new String[]{String.valueOf(id)};
            dbHelper.deleteData(TABLE_NAME, where, arg);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the TimeStamp column of the first matching row, or null. Unlike fetchJob, an empty
     * stored value is returned as it is and not changed to "".
     */
    public String getTimeStamp(int jobId) {
        String lastUpdate = null;
        String selectQuery = selectAllWhere(TABLE_NAME, KEY_JOB_ID, jobId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            // Logs the query and the number of matching rows at error level on each call.
            Log.e("Database", selectQuery + "::" + cursor.getCount());
            if (cursor != null && cursor.moveToFirst()) {
                lastUpdate = cursor.getString(cursor.getColumnIndex(KEY_TIME_STAMP));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastUpdate;
    }
}
