/*
 * Stores and reads the contact rows attached to a job in a local SQLite table, along with each
 * contact's contact methods through ContactMethodSchema. Writes go through addContact, which
 * upserts one row keyed by job id and ContactId, sets the sync flags and then stores the contact's
 * methods. addContacts only loops over it. fetchContactsByJob rebuilds Contact objects for one job
 * and reattaches their methods using the same key addContact used, so the two must stay in step.
 * The delete methods remove rows by a ContactId list, by local _id, or by job id, and all database
 * access goes through the dbHelper field.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.jobcontacts.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Database Schema of job details contacts
 */
public class JobDetailsContactSchema extends BaseFields {
    /**
     * Used as the log tag by deleteRemovedContacts.
     */
    public static final String TAG = JobDetailsContactSchema.class.getSimpleName();
    public static String TABLE_NAME = "JobDetailsContact";
    public static String KEY_CONTACT_ID = "ContactId";
    public static String KEY_NAME = "Name";
    public static String KEY_EMAIL = "Email";
    public static String KEY_CONTACT_TYPE = "ContactType";
    public static String KEY_CONTACT_CATEGORY = "ContactCategory";
    public static String KEY_ADDRESS_TYPE = "AddressType";
    public static String KEY_STREET1 = "Street1";
    public static String KEY_STREET2 = "Street2";
    public static String KEY_STREET3 = "Street3";
    public static String KEY_CITY = "City";
    public static String KEY_COUNTY = "County";
    public static String KEY_PROVINCE = "Province";
    public static String KEY_POSTAL = "Postal";
    public static String KEY_COUNTRY = "Country";
    public static String KEY_PHONE = "Phone";
    public static String KEY_EXTENSION = "Extension";
    public static String KEY_COMPANY = "Company";
    public static String KEY_CELL = "Cell";
    public static String KEY_FAX = "Fax";
    public static String KEY_WORK = "Work";
    public static String KEY_PAGER = "Pager";
    public static String KEY_RELATION = "Relation";
    public static String KEY_PRIMARY_CONTACT = "PrimaryContact";
    /**
     * Set once in the constructor from DatabaseHelper.getInstance. Every query and write in this
     * class goes through it.
     */
    private final DatabaseHelper dbHelper;
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Every row gets a local autoincrement _id and three flag columns that default to 0. ContactId
     * defaults to 0, which addContact and fetchContactsByJob treat as a contact with no server id.
     * The job id column references the job details table. Province is an INTEGER column, while the
     * other address parts are VARCHAR.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_CONTACT_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_NAME + " VARCHAR, "
            + KEY_EMAIL + " VARCHAR, "
            + KEY_CONTACT_TYPE + " INTEGER, "
            + KEY_CONTACT_CATEGORY + " INTEGER, "
            + KEY_ADDRESS_TYPE + " VARCHAR, "
            + KEY_STREET1 + " VARCHAR, "
            + KEY_STREET2 + " VARCHAR, "
            + KEY_STREET3 + " VARCHAR, "
            + KEY_CITY + " VARCHAR, "
            + KEY_COUNTY + " VARCHAR, "
            + KEY_PROVINCE + " INTEGER, "
            + KEY_POSTAL + " VARCHAR, "
            + KEY_COUNTRY + " VARCHAR, "
            + KEY_PHONE + " VARCHAR, "
            + KEY_EXTENSION + " VARCHAR, "
            + KEY_COMPANY + " VARCHAR, "
            + KEY_CELL + " VARCHAR, "
            + KEY_FAX + " VARCHAR, "
            + KEY_WORK + " VARCHAR, "
            + KEY_PAGER + " VARCHAR, "
            + KEY_RELATION + " VARCHAR, "
            + KEY_PRIMARY_CONTACT + " INTEGER DEFAULT 0, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + " REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    /**
     * mContext is inherited from BaseFields. It is kept so that a ContactMethodSchema can be
     * opened for each contact on write and once per fetch.
     */
    public JobDetailsContactSchema(Context context) {
        this.mContext = context;
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Add multiple contact details from {@link #addContact(Contact, int)} for loop
     *
     * @param contacts contact list from api
     */
    public void addContacts(List<Contact> contacts, int jobId) {
        // Each contact is upserted on its own, in list order, with no shared transaction. An empty
        // list writes nothing, and a null list throws a NullPointerException in the for-each.
        for (Contact contact : contacts) {
            addContact(contact, jobId);
        }
    }

    /**
     * Add contact details to job details contact table
     *
     * @param contact Details from api
     */
    public void addContact(Contact contact, int jobId) {
        // Every column except the three flags is taken from the Contact on each call, so an update
        // overwrites all stored values with the incoming ones, nulls included.
        ContentValues cv = new ContentValues();
        cv.put(KEY_CONTACT_ID, contact.getContactID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(KEY_NAME, contact.getName());
        cv.put(KEY_EMAIL, contact.getEmail());
        cv.put(KEY_CONTACT_TYPE, contact.getContactType());
        cv.put(KEY_CONTACT_CATEGORY, contact.getContactCategory());
        cv.put(KEY_ADDRESS_TYPE, contact.getAddressType());
        cv.put(KEY_STREET1, contact.getStreet1());
        cv.put(KEY_STREET2, contact.getStreet2());
        cv.put(KEY_STREET3, contact.getStreet3());
        cv.put(KEY_CITY, contact.getCity());
        cv.put(KEY_COUNTY, contact.getCounty());
        cv.put(KEY_PROVINCE, contact.getProvince());
        cv.put(KEY_POSTAL, contact.getPostal());
        cv.put(KEY_COUNTRY, contact.getCountry());
        cv.put(KEY_PHONE, contact.getPhone());
        cv.put(KEY_EXTENSION, contact.getExtension());
        cv.put(KEY_COMPANY, contact.getCompany());
        cv.put(KEY_CELL, contact.getCell());
        cv.put(KEY_FAX, contact.getFax());
        cv.put(KEY_WORK, contact.getWork());
        cv.put(KEY_PAGER, contact.getPager());
        cv.put(KEY_RELATION, contact.getRelation());

        // Stored as exactly 1 or 0 because fetchContactsByJob treats only 1 as primary.
        if (contact.isPrimaryContact()) {
            cv.put(KEY_PRIMARY_CONTACT, 1);
        } else {
            cv.put(KEY_PRIMARY_CONTACT, 0);
        }

        // A contact with ContactId 0 gets _isSync 1. One with a server id gets _isUpdated set only
        // when isUpdated() is true; the boolean is stored as 1. When neither case applies, no flag
        // is written: an update keeps the row's current flags and an insert takes the defaults of
        // 0. For example, ContactId 57 with isUpdated false leaves an existing row's _isUpdated
        // unchanged.
        if (contact.getContactID() == 0) {
            cv.put("_isSync", 1);
        } else if (contact.isUpdated()) {
            cv.put("_isUpdated", true);
        }

        // Upsert: update the row matching both this job id and this ContactId, and insert only
        // when the result is zero or less, meaning no row matched. A ContactId of 0 is always
        // inserted as a new row. Both keys stay in the WHERE
        // clause so the same contact under two jobs keeps one row per job.
        long result = contact.getContactID() == 0 ? 0 : dbHelper.updateData(TABLE_NAME, cv, JobDetailsSchema.KEY_JOB_ID + " = " + jobId +
                " AND " + KEY_CONTACT_ID + " = " + contact.getContactID(), null);
        // Example: ContactId 57 under job 12 runs an update WHERE JobId = 12 AND ContactId = 57.
        // If no row changes, the same values are inserted as a new row, and result then holds the
        // insert's return value.
        if ((int) result <= 0)
            result = dbHelper.insertData(TABLE_NAME, cv);

        // Nothing is written for methods when the list is null. A separate ContactMethodSchema is
        // opened and closed for each contact that has methods.
        if (contact.getContactMethods() != null) {
            ContactMethodSchema contactMethodSchema = new ContactMethodSchema(mContext);
            // Contact methods are keyed by the server ContactId, or for a contact with ContactId 0
            // by its new local _id negated, which matches the lookup in fetchContactsByJob and
            // keeps each such contact's methods apart. Methods are written only after the row.
            contactMethodSchema.addContactMethods(contact.getContactMethods(), contact.getContactID() == 0 ? (int) -result : contact.getContactID());
            contactMethodSchema.closeDB();
        }
    }

    /**
     * Get details of job contact details list from db
     *
     * @param jobId per job id
     * @return contact details list
     */
    public List<Contact> fetchContactsByJob(int jobId) {
        // An empty list is returned when the cursor is null or the job has no rows. This method
        // never returns null.
        List<Contact> contacts = new ArrayList<>();
        String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobId);
        // One ContactMethodSchema serves every row of the cursor and is closed only after the loop
        // finishes.
        ContactMethodSchema contactMethodSchema = new ContactMethodSchema(mContext);
        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Contact contact = new Contact();
                        // The local _id is read first because a contact with ContactId 0 needs it
                        // to find its methods.
                        contact.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                        contact.setContactID(cursor.getInt(cursor.getColumnIndex(KEY_CONTACT_ID)));
                        contact.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                        contact.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                        contact.setContactType(cursor.getInt(cursor.getColumnIndex(KEY_CONTACT_TYPE)));
                        contact.setContactCategory(cursor.getInt(cursor.getColumnIndex(KEY_CONTACT_CATEGORY)));
                        contact.setAddressType(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS_TYPE)));
                        contact.setStreet1(cursor.getString(cursor.getColumnIndex(KEY_STREET1)));
                        contact.setStreet2(cursor.getString(cursor.getColumnIndex(KEY_STREET2)));
                        contact.setStreet3(cursor.getString(cursor.getColumnIndex(KEY_STREET3)));
                        contact.setCity(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
                        contact.setCounty(cursor.getString(cursor.getColumnIndex(KEY_COUNTY)));
                        contact.setProvince(cursor.getInt(cursor.getColumnIndex(KEY_PROVINCE)));
                        contact.setPostal(cursor.getString(cursor.getColumnIndex(KEY_POSTAL)));
                        contact.setCountry(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
                        contact.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
                        contact.setExtension(cursor.getString(cursor.getColumnIndex(KEY_EXTENSION)));
                        contact.setCompany(cursor.getString(cursor.getColumnIndex(KEY_COMPANY)));
                        contact.setCell(cursor.getString(cursor.getColumnIndex(KEY_CELL)));
                        contact.setFax(cursor.getString(cursor.getColumnIndex(KEY_FAX)));
                        contact.setWork(cursor.getString(cursor.getColumnIndex(KEY_WORK)));
                        contact.setPager(cursor.getString(cursor.getColumnIndex(KEY_PAGER)));
                        contact.setRelation(cursor.getString(cursor.getColumnIndex(KEY_RELATION)));
                        // Any stored value other than 1, including 0 or NULL read as 0, gives a
                        // non-primary contact.
                        if (cursor.getInt(cursor.getColumnIndex(KEY_PRIMARY_CONTACT)) == 1) {
                            contact.setPrimaryContact(true);
                        } else
                            contact.setPrimaryContact(false);

                        // Looked up by ContactId, or by -_id when it is 0, the same key addContact
                        // uses when storing methods.
                        contact.setContactMethods(contactMethodSchema.fetchContactMethods(contact.getContactID() == 0 ? -contact.getDbID() : contact.getContactID()));

                        contacts.add(contact);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed in finally so it is released even when reading a row throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        contactMethodSchema.closeDB();
        return contacts;
    }

    /**
     * Delete contacts of a job whose contact ids are not in the given list
     *
     * @param removedContactIDs contact ids to keep
     * @param jobId             Pass job id to delete contact details only for current job id
     */
    public void deleteRemovedContacts(List<Integer> removedContactIDs, int jobId) {
        // Each id becomes a string so the ids can be joined into a SQL list.
        String[] stringArray = new String[removedContactIDs.size()];
        for (int i = 0; i < removedContactIDs.size(); i++) {
            stringArray[i] = String.valueOf(removedContactIDs.get(i));
        }
        // Example: ids [5, 9] become "5, 9". The statement then reads DELETE FROM
        // JobDetailsContact WHERE ContactId NOT IN (5, 9) AND JobId = 12, which removes that job's
        // contacts whose ContactId is not listed. Rows with ContactId 0 are removed as well unless
        // 0 is in the list.
        String stringIDs = TextUtils.join(", ", stringArray);
        String query = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_CONTACT_ID + " NOT IN (" + stringIDs + ") "
                + "AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId;
        Log.e(TAG, "Delete call: " + query);
        // Only rows of this table are deleted here; no call is made to ContactMethodSchema.
        dbHelper.deleteData(query);
    }

    /**
     * Deletes by local _id, and the row must also belong to the given job, so an _id from another
     * job deletes nothing.
     */
    public void deleteContact(int dbId, int jobId) {
        String query = "DELETE FROM " + TABLE_NAME + " WHERE _id = " + dbId + " AND " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId;
        dbHelper.deleteData(query);
    }

    /**
     * Delete all contact for particular job Id
     */
    public boolean deleteAllDetailContacts(int jobId) {
        try {
            String[] args = new String[]{String.valueOf(jobId)};
            // The job id is passed as a bound argument instead of being concatenated into the SQL.
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", args);
        } catch (Exception e) {
            // false is returned only when deleteData throws. A job with no contacts still returns
            // true.
            return false;
        }
        return true;
    }
}
