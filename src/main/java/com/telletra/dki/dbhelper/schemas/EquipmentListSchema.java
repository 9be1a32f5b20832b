/*
 * Keeps a per-user local table of equipment records and maps its rows to and from EquipmentList
 * objects. Writes go through addEquipment, which first tries an update matched on equipment id
 * plus user id and inserts only when no row changed, so repeated syncs of one item leave one row
 * per user. Every read builds a SELECT string and passes it to fetchEquipmentList(String), which
 * walks the cursor and fills one object per row. The constructor must run first so the database
 * helper is in place before any call.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.equipment.EquipmentList;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListSchema extends BaseFields {
    /**
     * Column names shared by the CREATE statement and every query and write here, so renaming one
     * changes both the stored schema and all lookups.
     */
    public static String TABLE_NAME = "EquipmentList";
    public static String KEY_EQUIPMENT_ID = "EquipmentID";
    public static String KEY_EQUIPMENT_NAME = "EqName";
    public static String KEY_EQUIPMENT_TYPE = "EqType";
    public static String KEY_EQUIPMENT_DESCRIPTION = "EqDescription";
    public static String KEY_EQUIPMENT_CATEGORY = "EqCategory";
    public static String KEY_EQUIPMENT_USE_YEAR = "UseYear";
    public static String KEY_EQUIPMENT_MAKE = "Make";
    public static String KEY_EQUIPMENT_MODEL = "Model";
    public static String KEY_EQUIPMENT_DATE_PURCHASED = "DatePurchased";
    public static String KEY_EQUIPMENT_ACTIVE = "Active";
    public static String KEY_EQUIPMENT_AVAILABLE = "Available";
    public static String KEY_EQUIPMENT_BARCODE_PATH = "BarcodePath";
    public static String KEY_EQUIPMENT_BARCODE = "Barcode";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Each row gets an autoincrement _id as its real key, with sync flags defaulting to 0;
     * EquipmentID is a separate column defaulting to 0, and Available is written as a boolean that
     * SQLite stores as 0 or 1.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, " +
            KEY_EQUIPMENT_ID + " INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, " +
            KEY_EQUIPMENT_NAME + " VARCHAR, " +
            KEY_EQUIPMENT_TYPE + " VARCHAR, " +
            KEY_EQUIPMENT_DESCRIPTION + " VARCHAR, " +
            KEY_EQUIPMENT_CATEGORY + " INTEGER, " +
            KEY_EQUIPMENT_USE_YEAR + " VARCHAR, " +
            KEY_EQUIPMENT_MAKE + " VARCHAR, " +
            KEY_EQUIPMENT_MODEL + " VARCHAR, " +
            KEY_EQUIPMENT_DATE_PURCHASED + " VARCHAR, " +
            KEY_EQUIPMENT_ACTIVE + " INTEGER, " +
            KEY_EQUIPMENT_AVAILABLE + " BOOLEAN, " +
            KEY_EQUIPMENT_BARCODE_PATH + " VARCHAR, " +
            KEY_EQUIPMENT_BARCODE + " VARCHAR, " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ") " +
            "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + "))";

    /**
     * Every read and write in this class goes through this helper, obtained in the constructor.
     */
    private final DatabaseHelper dbHelper;

    public EquipmentListSchema(Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Items are upserted one at a time in list order with the same user id; a null list throws
     * NullPointerException from the loop.
     */
    public void addEquipments(List<EquipmentList> EquipmentList, int loggedInUserID) {
        for (EquipmentList equipmentList : EquipmentList) {
            addEquipment(equipmentList, loggedInUserID);
        }
    }

    public void addEquipment(EquipmentList equipmentList, int loggedInUserID) {
        ContentValues values = new ContentValues();
        values.put(KEY_EQUIPMENT_ID, equipmentList.getEquipmentID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        values.put(KEY_EQUIPMENT_NAME, equipmentList.getEqName());
        values.put(KEY_EQUIPMENT_TYPE, equipmentList.getEqType());
        values.put(KEY_EQUIPMENT_DESCRIPTION, equipmentList.getEqDescription());
        values.put(KEY_EQUIPMENT_CATEGORY, equipmentList.getEqCategory());
        values.put(KEY_EQUIPMENT_USE_YEAR, equipmentList.getUseYear());
        values.put(KEY_EQUIPMENT_MAKE, equipmentList.getMake());
        values.put(KEY_EQUIPMENT_MODEL, equipmentList.getModel());
        values.put(KEY_EQUIPMENT_DATE_PURCHASED, equipmentList.getDatePurchased());
        values.put(KEY_EQUIPMENT_ACTIVE, equipmentList.getActive());
        values.put(KEY_EQUIPMENT_AVAILABLE, equipmentList.isAvailable());
        values.put(KEY_EQUIPMENT_BARCODE_PATH, equipmentList.getBarcodePath());
        values.put(KEY_EQUIPMENT_BARCODE, equipmentList.getBarcode());
        // The update result is treated as a count of matched rows. For example, the first sync of
        // equipment 7 for user 3 matches nothing, returns 0 and falls through to insert; a second
        // sync matches that row, returns 1 and skips the insert.
        int equipmentListID = (int) dbHelper.updateData(TABLE_NAME, values, KEY_EQUIPMENT_ID + " = " + equipmentList.getEquipmentID() + " AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID, null);
        if (equipmentListID <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Ids of zero or below are skipped, so rows left at the default EquipmentID of 0 are never
     * changed here; only the Available column is updated, and nothing is inserted when no row
     * matches.
     */
    public void setAvailable(boolean isAvailable, int equipmentID, int loggedInUserID) {
        if (equipmentID > 0) {
            ContentValues values = new ContentValues();
            values.put(KEY_EQUIPMENT_AVAILABLE, isAvailable);
            dbHelper.updateData(TABLE_NAME, values, KEY_EQUIPMENT_ID + " = " + equipmentID + " AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID, null);
        }
    }

    /**
     * Returns an empty list when the cursor is null or has no rows. Columns are looked up by name,
     * so any query passed in must return all the columns read below, as the SELECT * queries in
     * this class do.
     */
    public List<EquipmentList> fetchEquipmentList(String query) {
        List<EquipmentList> EquipmentList = new ArrayList<>();
        Cursor cursor = dbHelper.fetchData(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        EquipmentList equipmentList = new EquipmentList();
                        equipmentList.setEquipmenID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_ID)));
                        equipmentList.setEquipmentID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_ID)));
                        equipmentList.setEqName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_NAME)));
                        equipmentList.setEqType(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_TYPE)));
                        equipmentList.setEqDescription(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_DESCRIPTION)));
                        equipmentList.setEqCategory(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_CATEGORY)));
                        equipmentList.setUseYear(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_USE_YEAR)));
                        equipmentList.setMake(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_MAKE)));
                        equipmentList.setModel(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_MODEL)));
                        equipmentList.setDatePurchased(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_DATE_PURCHASED)));
                        // Active is an INTEGER column but is read as text, so a stored 1 comes
                        // back as the string "1".
                        equipmentList.setActive(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_ACTIVE)));
                        // Only a stored 1 reads as available; 0 or a null column, which getInt
                        // returns as 0, both read as false.
                        equipmentList.setAvailable(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_AVAILABLE)) == 1);
                        equipmentList.setBarcodePath(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_BARCODE_PATH)));
                        equipmentList.setBarcode(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_BARCODE)));
                        EquipmentList.add(equipmentList);
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if a column read throws partway
                // through the loop.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return EquipmentList;
    }

    public List<EquipmentList> fetchAllEquipmentList(int loggedInUserID) {
        // Builds the query with the inherited helper, filtering only on the user id, so rows of
        // every category and availability are returned.
        return fetchEquipmentList(selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID));
    }

    public List<EquipmentList> fetchAllEquipmentByEqCategory(int loggedInUserID, int equipmentCategory) {
        // Both filters are ints joined straight into the SQL, so they need no quoting.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID + " AND " +
                KEY_EQUIPMENT_CATEGORY + " = " + equipmentCategory;
        return fetchEquipmentList(query);
    }

    public List<EquipmentList> fetchAvailableEquipmentList(int loggedInUserID) {
        // Column names and values pair up by position: the user id column matches loggedInUserID
        // and Available matches 1, the value stored for true.
        return fetchEquipmentList(selectAllWhereAnd(TABLE_NAME, new String[]{LoggedInUserSchema.KEY_LOGGED_IN_USERID, KEY_EQUIPMENT_AVAILABLE}, new int[]{loggedInUserID, 1}));
    }

    /**
     * String.valueOf turns a null barcode into the text null, so a null argument searches for that
     * literal string rather than throwing.
     */
    public List<EquipmentList> fetchEquipmentList(int loggedInUserID, String equipmentBarcode) {
        // Quotes in the barcode are doubled so it stays a single SQL string literal
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID + " AND " +
                KEY_EQUIPMENT_BARCODE + " = '" + String.valueOf(equipmentBarcode).replace("'", "''") + "'";
        return fetchEquipmentList(query);
    }

    public List<EquipmentList> fetchAvailableEquipmentByEqCategory(int loggedInUserID, int equipmentCategory) {
        // Same filter as fetchAllEquipmentByEqCategory plus Available = 1, so the result is that
        // list minus any items marked unavailable through setAvailable.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID + " AND " +
                KEY_EQUIPMENT_CATEGORY + " = " + equipmentCategory + " AND " +
                KEY_EQUIPMENT_AVAILABLE + " = 1";
        return fetchEquipmentList(query);
    }
}
