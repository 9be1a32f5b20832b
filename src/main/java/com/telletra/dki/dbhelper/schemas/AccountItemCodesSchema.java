/*
 * Stores account item codes for each logged-in user in a local SQLite table and reads them back.
 * The static SQL strings create and drop the table. Writes go one row at a time through an
 * update-then-insert step keyed on user ID and code ID, so saving the same code again overwrites
 * its row instead of adding a second one. Reads build a select for one user and map the ID and
 * name columns back to model objects.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.AccountItemCode;

import java.util.ArrayList;
import java.util.List;

public class AccountItemCodesSchema extends BaseFields {


    public static String TABLE_NAME = "AccountItemCodes";

    // Table columns
    public static String KEY_ACCOUNT_ITEM_CODES_ID = "AccountItemCodeID";

    public static String KEY_ACCOUNT_ITEM_CODES_NAME = "AICName";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS "
            + AccountItemCodesSchema.TABLE_NAME;

    // Creating  table query
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + AccountItemCodesSchema.TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_ACCOUNT_ITEM_CODES_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, "
            + KEY_ACCOUNT_ITEM_CODES_NAME + " VARCHAR,"
            + " FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
            + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + " FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES "
            + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + "))";

    private final DatabaseHelper dbHelper;

    /**
     * The context is stored in the inherited field first, because the helper is then looked up
     * from that field.
     */
    public AccountItemCodesSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(this.mContext);
    }

    /**
     * To insert the account item codes
     *
     * @param list   Account item code list
     * @param userId User ID
     */
    public void addAccountItemCodes(List<AccountItemCode> list, int userId) {
        // Each code is saved through the single-row method in list order, so an empty list writes
        // nothing.
        for (AccountItemCode obj : list) {
            addAccountItemCode(obj, userId);
        }
    }

    /**
     * To insert or update an account item code
     *
     * @param aic    to be insert
     * @param userId User ID
     */
    public void addAccountItemCode(AccountItemCode aic, int userId) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACCOUNT_ITEM_CODES_ID, aic.getAccountItemCodeID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        values.put(KEY_ACCOUNT_ITEM_CODES_NAME, aic.getaICName());
        // The key is user ID plus code ID, with both numbers joined straight into the SQL text.
        // For user 7 and code 12, only the row holding both 7 and 12 matches, so the same code
        // under another user keeps its own row.
        String where = LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId + " AND "
                + KEY_ACCOUNT_ITEM_CODES_ID + " = " + aic.getAccountItemCodeID();
        // The result is taken as the count of updated rows. Zero or less means no row matched, so
        // the same values are inserted as a new row.
        long storedId = dbHelper.updateData(TABLE_NAME, values, where, null);
        if ((int) storedId <= 0)
            dbHelper.insertData(TABLE_NAME, values);
    }

    /**
     * To fetch the Account Item Codes.
     *
     * @param userId User ID
     * @return aic List
     */
    public List<AccountItemCode> fetchAccountItemCodes(int userId) {
        List<AccountItemCode> list = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            // A null or empty cursor gives an empty list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AccountItemCode aic = new AccountItemCode();
                    // Columns are found by name, so these keys must match the names used in
                    // CREATE_TABLE.
                    aic.setAccountItemCodeID(cursor.getInt(cursor.getColumnIndex(KEY_ACCOUNT_ITEM_CODES_ID)));
                    aic.setaICName(cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT_ITEM_CODES_NAME)));
                    list.add(aic);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
