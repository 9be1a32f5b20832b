/*
 * Caches a logged-in user's vendors, by ID and name, in a local table and reads them back.
 * addVendors writes a batch only when it holds more vendors than are already stored for that user,
 * and each vendor is upserted by user ID plus vendor ID. fetchVendor returns the stored rows for
 * one user.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.FetchMyVendorListResponse;

import java.util.ArrayList;
import java.util.List;

public class MyVendorsSchema extends BaseFields {
    public static String TABLE_NAME = "MyVendors";

    //table column
    public static String KEY_VENDOR_ID = "VendorID";
    public static String KEY_VENDOR_NAME = "VendorName";

    private final DatabaseHelper dbHelper;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_VENDOR_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, "
            + KEY_VENDOR_NAME + " VARCHAR, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + " FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
            + ")";

    public MyVendorsSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);

    }

    /**
     * The count that recordCount reports for this user acts as a guard. With 5 rows stored, a
     * response of 5 or fewer vendors writes nothing, so changed names in such a response are not
     * saved; a response of 6 upserts all 6 by vendor ID. A null list throws at size().
     */
    public void addVendors(List<FetchMyVendorListResponse> response, int loggedInUserID) {
        if (recordCount(dbHelper, TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID) < response.size()) {
            for (FetchMyVendorListResponse vendor : response) {
                addVendor(vendor, loggedInUserID);
            }
        }
    }

    /**
     * Updates the row that matches this user and vendor ID and inserts only when the update result
     * is zero or less. _isSync is not set, so rows keep the column default of 0.
     */
    public void addVendor(FetchMyVendorListResponse vendor, int loggedInUserID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_VENDOR_ID, vendor.getVendorID());
        initialValues.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        initialValues.put(KEY_VENDOR_NAME, vendor.getVendorName());

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID + " AND " + KEY_VENDOR_ID + " = " + vendor.getVendorID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    /**
     * Returns one FetchMyVendorListResponse per stored row for the user, with only ID and name
     * filled in, or an empty list when there are none. The cursor is closed in finally.
     */
    public List<FetchMyVendorListResponse> fetchVendor(int loggedInUserID) {
        List<FetchMyVendorListResponse> fetchMyVendorListResponses = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FetchMyVendorListResponse myVendor = new FetchMyVendorListResponse();

                        myVendor.setVendorID(cursor.getInt(cursor.getColumnIndex(KEY_VENDOR_ID)));
                        myVendor.setVendorName(cursor.getString(cursor.getColumnIndex(KEY_VENDOR_NAME)));

                        fetchMyVendorListResponses.add(myVendor);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return fetchMyVendorListResponses;
    }
}
