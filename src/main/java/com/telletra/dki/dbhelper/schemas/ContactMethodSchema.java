/*
 * Keeps the contact methods of a job contact in one SQLite table, each row tied to its contact
 * through ContactID. addContactMethods saves a list by passing each item to addContactMethod,
 * which updates the rows matching ContactID plus ContactMethodID and inserts a row when none
 * matched. fetchContactMethods rebuilds models for one contact from the four fields written
 * besides ContactID.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.ContactMethod;

import java.util.ArrayList;
import java.util.List;

public class ContactMethodSchema extends BaseFields
{
    public static String TABLE_NAME = "ContactMethod";

    // TABLE COLUMNS
    public static String KEY_CONTACT_METHOD_ID = "ContactMethodID";
    public static String KEY_METHOD_TYPE = "MethodType";
    public static String KEY_METHOD_NAME = "MethodName";
    public static String KEY_PHONE = "Phone";
    public static String KEY_EXTENSION = "Extension";
    public static String KEY_IS_CHECKED = "IsChecked";


    // CREATE SQL STATEMENT
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * ContactID links each row to the contact table, and ContactMethodID falls back to 0 when no
     * value is written. The schema does not make the ContactID plus ContactMethodID pair unique,
     * so one row per method depends on the update-then-insert below.
     */
    public static String CREATE_TABLE
            = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_CONTACT_METHOD_ID + " INTEGER DEFAULT 0, "
            + JobDetailsContactSchema.KEY_CONTACT_ID + " INTEGER, "
            + KEY_METHOD_TYPE + " INTEGER, "
            + KEY_METHOD_NAME + " VARCHAR, "
            + KEY_PHONE + " VARCHAR, "
            + KEY_EXTENSION + " VARCHAR, "
            + KEY_IS_CHECKED + " BOOLEAN, "
            + "FOREIGN KEY(" + JobDetailsContactSchema.KEY_CONTACT_ID + ") REFERENCES " + JobDetailsContactSchema.TABLE_NAME + "(" + JobDetailsContactSchema.KEY_CONTACT_ID + ")"
            + ")";


    // DATABASE HELPER;
    private final DatabaseHelper dbHelper;

    public ContactMethodSchema(Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Saves the items in list order under one contactID, and a null list throws at the loop.
     */
    public void addContactMethods(List<ContactMethod> contactMethods, int contactID) {
        for (ContactMethod item : contactMethods) {
            addContactMethod(item, contactID);
        }
    }

    public void addContactMethod(ContactMethod contactMethodItem, int contactID) {
        // creating values object
        ContentValues values = new ContentValues();

        // The save is keyed on ContactID plus ContactMethodID, so a second item with the same
        // ContactMethodID for one contact overwrites the first instead of adding a row.
        values.put(KEY_CONTACT_METHOD_ID, contactMethodItem.getContactMethodID());
        values.put(JobDetailsContactSchema.KEY_CONTACT_ID, contactID); //contact id foreign key from JobDetailsContactSchema table
        values.put(KEY_METHOD_TYPE, contactMethodItem.getMethodType());
        values.put(KEY_METHOD_NAME, contactMethodItem.getMethodName());
        // Stored as 1 or 0 and read back in fetchContactMethods as getInt == 1.
        values.put(KEY_IS_CHECKED, contactMethodItem.isChecked());

        // we put ContentValue and where condition part as arguement
        // when there is no row that can update, this method will return 0
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsContactSchema.KEY_CONTACT_ID + " = " + contactID + " AND " + KEY_CONTACT_METHOD_ID + " = " + contactMethodItem.getContactMethodID()  , null) <= 0) {
            // no row was updated, so insert a new one
            dbHelper.insertData(TABLE_NAME, values);
        }
    }


    /**
     * Returns an empty list when the cursor is null or has no rows, and finally closes the cursor
     * even if mapping a row throws.
     */
    public List<ContactMethod> fetchContactMethods(int contactID) {
        List<ContactMethod> contactMethodList = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsContactSchema.KEY_CONTACT_ID, contactID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContactMethod contactMethod = new ContactMethod();
                    contactMethod.setContactMethodID(cursor.getInt(cursor.getColumnIndex(KEY_CONTACT_METHOD_ID)));
                    contactMethod.setMethodType(cursor.getInt(cursor.getColumnIndex(KEY_METHOD_TYPE)));
                    contactMethod.setMethodName(cursor.getString(cursor.getColumnIndex(KEY_METHOD_NAME)));
                    contactMethod.setChecked(cursor.getInt(cursor.getColumnIndex(KEY_IS_CHECKED)) == 1);

                    contactMethodList.add(contactMethod);

                } while (cursor.moveToNext());
            }
        } finally {
            // close cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return contactMethodList;
    }


    // does not delete anything, always reports success
    public boolean deleteAllContactMethods(int contactID) {
        return true;
    }
}
