/*
 * Caches each user's supply catalogue in the SupplyList table. addSupplies passes each item to
 * addSupply, which updates the row keyed by user id and SupplyID or inserts one when none matches.
 * fetchSupplyList reads back all of one user's rows sorted by name. These methods never write
 * JobID or _isSync, so those columns keep their defaults (null and 0) on rows inserted here.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.supplies.SupplyList;

import java.util.ArrayList;
import java.util.List;

public class SupplyListSchema extends BaseFields {
    // Table Name
    public static String TABLE_NAME = "SupplyList";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    // Table Columns names
    public static String KEY_SUPPLY_LIST_ID = "SupplyID";
    public static String KEY_SUPPLY_LIST_NAME = "SuName";
    public static String KEY_SUPPLY_LIST_LOCATION_CODE = "SuLocationCode";
    public static String KEY_SUPPLY_LIST_CODE = "SuCode";
    public static String KEY_SUPPLY_LIST_DESCRIPTION = "SuDescription";
    public static String KEY_SUPPLY_LIST_CATEGORY = "SuCategory";
    public static String KEY_SUPPLY_LIST_QUANTITY = "Quantity";
    public static String KEY_SUPPLY_LIST_DEFAULT_UOM = "DefaultUOM";
    public static String KEY_SUPPLY_LIST_DATE_UPDATED = "DateUpdated";
    public static String KEY_SUPPLY_LIST_UPDATED_BY = "UpdatedBy";

    private final DatabaseHelper dbHelper;
    /**
     * JobID is left null by addSupply, so only the user id and SupplyID pair identifies a row
     * written here.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "_isSync INTEGER DEFAULT 0, "+
            "_isUpdated INTEGER DEFAULT 0, "+
            "_isDeleted INTEGER DEFAULT 0, "+
            KEY_SUPPLY_LIST_ID+" INTEGER DEFAULT 0, "+
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, "+
            LoggedInUserSchema.KEY_LOGGED_IN_USERID+" INTEGER DEFAULT 0, "+
            KEY_SUPPLY_LIST_NAME+" VARCHAR, "+
            KEY_SUPPLY_LIST_LOCATION_CODE+" VARCHAR, "+
            KEY_SUPPLY_LIST_CODE+" VARCHAR, "+
            KEY_SUPPLY_LIST_DESCRIPTION+" VARCHAR, "+
            KEY_SUPPLY_LIST_CATEGORY+" INTEGER, "+
            KEY_SUPPLY_LIST_QUANTITY+" INTEGER, "+
            KEY_SUPPLY_LIST_DEFAULT_UOM+" INTEGER, "+
            KEY_SUPPLY_LIST_DATE_UPDATED+" VARCHAR, "+
            KEY_SUPPLY_LIST_UPDATED_BY+" VARCHAR, "+
            "FOREIGN KEY("+JobDetailsSchema.KEY_JOB_ID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+JobDetailsSchema.KEY_JOB_ID+") "+
            "FOREIGN KEY("+LoggedInUserSchema.KEY_LOGGED_IN_USERID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+LoggedInUserSchema.KEY_LOGGED_IN_USERID+"))";

    public SupplyListSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * The list must be non-null; each item is written by its own update or insert, so a failure
     * part way through leaves earlier items saved.
     */
    public void addSupplies(List<SupplyList> supplies, int userID){
            for (SupplyList supply : supplies) {
                addSupply(supply, userID);
            }
    }

    /**
     * DateUpdated and UpdatedBy are not put here, so an update keeps their previous values and an
     * insert leaves them null, although fetchSupplyList reads both.
     */
    public void addSupply(SupplyList supply, int userID){
        ContentValues cVValue = new ContentValues();
        cVValue.put(KEY_SUPPLY_LIST_ID, supply.getSupplyID());
        cVValue.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userID);
        cVValue.put(KEY_SUPPLY_LIST_DESCRIPTION, supply.getSuDescription());
        cVValue.put(KEY_SUPPLY_LIST_CODE, supply.getSuCode());
        cVValue.put(KEY_SUPPLY_LIST_NAME, supply.getSuName());
        cVValue.put(KEY_SUPPLY_LIST_LOCATION_CODE, supply.getSuLocationCode());
        cVValue.put(KEY_SUPPLY_LIST_QUANTITY, supply.getQuantity());
        cVValue.put(KEY_SUPPLY_LIST_DEFAULT_UOM, supply.getDefaultUOM());
        cVValue.put(KEY_SUPPLY_LIST_CATEGORY, supply.getSuCategory());

        // The match uses both keys. For example, SupplyID 9 saved for users 1 and 2 gives two
        // separate rows, and saving SupplyID 9 again for user 1 overwrites only that user's row.
        int updatedRows = (int)dbHelper.updateData(TABLE_NAME, cVValue, LoggedInUserSchema.KEY_LOGGED_IN_USERID+" = "+ userID + " AND "+ KEY_SUPPLY_LIST_ID+" = " + supply.getSupplyID(), null);

        //Insert the data if no existing row was updated
        if(updatedRows <= 0) {
            dbHelper.insertData(TABLE_NAME, cVValue);
        }
    }

    public List<SupplyList> fetchSupplyList(int userID) {
        // Starts empty, so a null cursor or no matching rows returns an empty list rather than
        // null.
        List<SupplyList> supplies = new ArrayList<>();

        // Select Query for fetch data from SupplyList table
        String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE "+LoggedInUserSchema.KEY_LOGGED_IN_USERID+" = "+userID + " ORDER BY "+KEY_SUPPLY_LIST_NAME+" ASC";
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SupplyList supply = new SupplyList();
                        supply.setSupplyID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_ID)));
                        supply.setUserID(cursor.getInt(cursor.getColumnIndex(LoggedInUserSchema.KEY_LOGGED_IN_USERID)));
                        supply.setSuName(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_NAME)));
                        supply.setSuLocationCode(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_LOCATION_CODE)));
                        supply.setSuCode(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_CODE)));
                        supply.setSuDescription(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_DESCRIPTION)));
                        supply.setSuCategory(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_CATEGORY)));
                        supply.setQuantity(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_QUANTITY)));
                        supply.setDefaultUOM(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_DEFAULT_UOM)));
                        supply.setDateUpdated(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_DATE_UPDATED)));
                        supply.setUpdatedBy(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_UPDATED_BY)));

                        supplies.add(supply);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // Closing in finally frees the cursor even when a column read throws part way through
            // the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return supplies;
    }
}
