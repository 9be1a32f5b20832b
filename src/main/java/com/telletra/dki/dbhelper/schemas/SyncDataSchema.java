/*
 * Records one row per API call made during syncing and reads that log back. Each row holds the
 * call, its caller, response code and message, network type, call time, and two lists of local row
 * ids (all sent and failed). addSyncData serializes the lists with Java object serialization into
 * byte arrays, and fetchAllSyncData turns the stored bytes back into lists through
 * HelperMethods.returnIntegerList. deleteOldSyncData prunes rows by the stored call time. All
 * access goes through the DatabaseHelper obtained in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.SyncData;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SyncDataSchema extends BaseFields {

    static public String TABLE_NAME = "SyncData";

    static public String KEY_API_CALL = "ApiCall";
    static public String KEY_CALLED_BY = "CalledBy";
    static public String KEY_RESPONSE_CODE = "ResponseCode";
    static public String KEY_RESPONSE_MESSAGE = "ResponseMessage";
    static public String KEY_NETWORK_TYPE = "NetworkType";
    static public String KEY_IS_NETWORK_RESPONSE_RECEIVED_OLD_REMOVED = "isNetworkResponseReceived";
    static public String KEY_DATE_TIME_Call = "DateTimeCall";
    static public String KEY_ALL_DB_IDS = "AllDBIDs";
    static public String KEY_FAILED_DB_IDS = "FailedDBIDs";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Age limit, in days, used by deleteOldSyncData.
     */
    private static final int DAYS_OLD_DELETE = 15;

    /**
     * The id lists are declared VARCHAR yet receive byte arrays. SQLite keeps the value as a blob
     * regardless of the declared type, which is why the reader uses getBlob.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_API_CALL + " VARCHAR, "
            + JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "
            + KEY_CALLED_BY + " VARCHAR, "
            + KEY_RESPONSE_CODE + " INTEGER, "
            + KEY_RESPONSE_MESSAGE + " VARCHAR, "
            + KEY_NETWORK_TYPE + " VARCHAR, "
            + KEY_ALL_DB_IDS + " VARCHAR, "
            + KEY_FAILED_DB_IDS + " VARCHAR, "
            + KEY_DATE_TIME_Call + " VARCHAR, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ")";

    private final DatabaseHelper dbHelper;

    public SyncDataSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Always inserts a new row; nothing is matched or updated. The sync flags are not set here, so
     * they keep their defaults of 0.
     */
    public void addSyncData(SyncData syncData) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_API_CALL, syncData.getApiCall());
        contentValues.put(KEY_CALLED_BY, syncData.getCalledBy());
        contentValues.put(KEY_RESPONSE_CODE, syncData.getResponseCode());
        contentValues.put(KEY_RESPONSE_MESSAGE, syncData.getResponseMessage());
        contentValues.put(KEY_NETWORK_TYPE, syncData.getNetworkType());
        contentValues.put(KEY_DATE_TIME_Call, syncData.getDateTimeCall());

        // The id lists are stored as serialized blobs.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(syncData.getAllDBIDs());

            byte[] allDBIDs=byteArrayOutputStream.toByteArray();

            contentValues.put(KEY_ALL_DB_IDS, allDBIDs);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(syncData.getFailedDBIDs());

            byte[] failedDBIDs=byteArrayOutputStream.toByteArray();

            contentValues.put(KEY_FAILED_DB_IDS, failedDBIDs);
        } catch (IOException e) {
            e.printStackTrace();
        }

        dbHelper.insertData(TABLE_NAME, contentValues);
    }

    public List<SyncData> fetchAllSyncData() {
        List<SyncData> syncDataList = new ArrayList<>();
        // Soft-deleted rows are skipped. The ordering compares DateTimeCall as text, so
        // newest-first holds only when the stored strings sort chronologically.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE _isDeleted = 0" + " ORDER BY "+KEY_DATE_TIME_Call + " DESC";

        Cursor cursor = dbHelper.fetchData(selectQuery);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SyncData syncData = new SyncData();
                        syncData.setApiCall(cursor.getString(cursor.getColumnIndex(KEY_API_CALL)));
                        syncData.setCalledBy(cursor.getString(cursor.getColumnIndex(KEY_CALLED_BY)));
                        syncData.setResponseCode(cursor.getInt(cursor.getColumnIndex(KEY_RESPONSE_CODE)));
                        syncData.setResponseMessage(cursor.getString(cursor.getColumnIndex(KEY_RESPONSE_MESSAGE)));
                        syncData.setNetworkType(cursor.getString(cursor.getColumnIndex(KEY_NETWORK_TYPE)));
                        syncData.setDateTimeCall(cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME_Call)));
                        // Blobs written by addSyncData are passed to returnIntegerList, and its
                        // result becomes the model's list; a column left NULL there gives getBlob
                        // a null to pass on.
                        syncData.setAllDBIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_ALL_DB_IDS))));
                        syncData.setFailedDBIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_FAILED_DB_IDS))));
                        syncDataList.add(syncData);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return syncDataList;
    }

    /**
     * With DAYS_OLD_DELETE at 15, the statement keeps rows whose DateTimeCall is at or after
     * DateTime('now','-15 days'). That value is UTC text such as "YYYY-MM-DD HH:MM:SS", and the
     * comparison is textual, so rows age out as expected only when DateTimeCall is stored in that
     * same layout and time zone.
     */
    public void deleteOldSyncData(){
        String selectAllOldRecords = "Delete From "+TABLE_NAME+ " Where "+KEY_DATE_TIME_Call  + " < DateTime('now','-"+DAYS_OLD_DELETE+" days')";
        dbHelper.deleteData(selectAllOldRecords);
    }
}
