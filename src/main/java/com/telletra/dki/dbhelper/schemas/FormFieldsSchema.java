/*
 * Stores and reads form field rows, each tied to a job and a form template, in a SQLite table
 * whose name, column names and create/drop statements are kept as static strings. Every write path
 * builds ContentValues from a FormFieldRequestResponseModel and uses Java object serialisation to
 * turn the field value into a byte array kept in the FieldValue column, and fetchFieldValues
 * reverses this with ObjectInputStream. addFormFieldByFormTemplates walks templates down through
 * addFormFields to addFormField, which updates a matching row or else inserts one.
 * addBatchFormFields and updateFormFields instead hand a whole BatchContentValue to the
 * DatabaseHelper in a single call. All database access goes through the DatabaseHelper obtained in
 * the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.forms.FormModel.FormDataResponse;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * this class is used to create table schema and functions for FormFields table
 */
public class FormFieldsSchema extends BaseFields {
    public static String TABLE_NAME = "FormFields";
    private final DatabaseHelper dbHelper;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static String KEY_FORM_TEMPLATE_FORMFIELDID = "FormFieldID";
    public static String KEY_FORM_TEMPLATE_FIELDNAME = "FieldName";
    public static String KEY_FORM_TEMPLATE_FIELDTYPE = "FieldType";
    public static String KEY_FORM_TEMPLATE_SENDRECIEVE = "SendRecieve";
    public static String KEY_FORM_TEMPLATE_FIELDVALUE = "FieldValue";

    /**
     * Each row gets an autoincrement _id and three sync flags that start at 0. FieldValue is
     * declared VARCHAR but receives the serialised byte array, which SQLite's type affinity lets
     * it keep as a blob. The FOREIGN KEY on the template id is only enforced if foreign keys are
     * switched on for the connection.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync" + " INTEGER DEFAULT 0, "
            + "_isUpdated" + " INTEGER DEFAULT 0, "
            + "_isDeleted" + " INTEGER DEFAULT 0, "
            + KEY_FORM_TEMPLATE_FORMFIELDID + " INTEGER DEFAULT 0, "
            + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " INTEGER, "
            + KEY_FORM_TEMPLATE_FIELDNAME + " VARCHAR, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_FORM_TEMPLATE_FIELDTYPE + " INTEGER, "
            + KEY_FORM_TEMPLATE_SENDRECIEVE + " INTEGER, "
            + KEY_FORM_TEMPLATE_FIELDVALUE + " VARCHAR, "
            + "FOREIGN KEY(" + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + ") REFERENCES "
            + FormTemplateSchema.TABLE_NAME + "(" + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + ")"
            + ")";

    /**
     * mContext is the inherited field; fetchFieldValues later uses it to open a
     * FormTemplateSchema.
     */
    public FormFieldsSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Templates whose field list is null or empty are skipped, so addFormFields is never given a
     * null list from here. Each template's own id goes with the one job id shared by every
     * template.
     */
    public void addFormFieldByFormTemplates(List<FormDataResponse> formTemplates, int mJobId) {
        for (FormDataResponse eachTemplate: formTemplates) {
            if (eachTemplate.getFormFields() != null && !eachTemplate.getFormFields().isEmpty())
                addFormFields(eachTemplate.getFormFields(), eachTemplate.getFormTemplateID(), mJobId);
        }
    }

    public void addFormFields(List<FormFieldRequestResponseModel> fieldValues, int mFormTemplateId, int mJobId) {
        for (FormFieldRequestResponseModel eachFieldValue: fieldValues) {
            addFormField(eachFieldValue, mFormTemplateId, mJobId);
        }
    }

    /**
     * Upsert keyed on the triple of field id, job id and template id, so calling it twice with the
     * same triple updates the row the first call inserted rather than adding another.
     */
    public void addFormField(FormFieldRequestResponseModel requestResponseModel, int mFormTemplateId, int mJobId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, mJobId);
        contentValues.put(KEY_FORM_TEMPLATE_FORMFIELDID, requestResponseModel.getFormFieldID());
        contentValues.put(FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID, mFormTemplateId);
        contentValues.put(KEY_FORM_TEMPLATE_FIELDNAME, requestResponseModel.getFieldName());
        contentValues.put(KEY_FORM_TEMPLATE_FIELDTYPE, requestResponseModel.getFieldType());
        contentValues.put(KEY_FORM_TEMPLATE_SENDRECIEVE, requestResponseModel.getSendRecieve());

        //Stores object in bytes
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null; byte[] blob = null;
        try {
            // If construction or writeObject throws, the exception is only printed and the finally
            // block still takes whatever bytes were written so far, so the stored blob may be
            // empty or only partly written.
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(requestResponseModel.getFieldValue());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            blob = byteArrayOutputStream.toByteArray();
        }
        contentValues.put(KEY_FORM_TEMPLATE_FIELDVALUE, blob);

        // The three ids are written straight into the WHERE text; a field id 7 for job 3 and
        // template 12 gives "<field col> = 7 AND <job col> = 3 AND <template col> = 12". The
        // result is cast to int and read as the number of changed rows.
        int affectedRows = (int) dbHelper.updateData(TABLE_NAME, contentValues,
                KEY_FORM_TEMPLATE_FORMFIELDID + " = " + requestResponseModel.getFormFieldID() + " AND "
                        + JobDetailsSchema.KEY_JOB_ID + " = " + mJobId + " AND "
                        + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + mFormTemplateId, null);
        // Zero (or less) means no row matched the triple, so the same ContentValues, including the
        // job id, become a new row.
        if (affectedRows <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    /**
     * No job id is put into these values, and that column has no default, so rows added here get
     * NULL for the job id. All rows are collected first and go to insertBatchData in one call,
     * with no update-or-insert check.
     */
    public void addBatchFormFields(List<FormFieldRequestResponseModel> fieldValues, int mFormTemplateId) {
        BatchContentValue vals = new BatchContentValue();
        vals.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (FormFieldRequestResponseModel eachFieldValue: fieldValues) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_FORM_TEMPLATE_FORMFIELDID, eachFieldValue.getFormFieldID());
            contentValues.put(FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID, mFormTemplateId);
            contentValues.put(KEY_FORM_TEMPLATE_FIELDNAME, eachFieldValue.getFieldName());
            contentValues.put(KEY_FORM_TEMPLATE_FIELDTYPE, eachFieldValue.getFieldType());
            contentValues.put(KEY_FORM_TEMPLATE_SENDRECIEVE, eachFieldValue.getSendRecieve());

            //Stores object in bytes
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = null;
            byte[] blob = null;
            try {
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(eachFieldValue.getFieldValue());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                blob = byteArrayOutputStream.toByteArray();
            }
            contentValues.put(KEY_FORM_TEMPLATE_FIELDVALUE, blob);

            contentValuesList.add(contentValues);
        }
        vals.setContentValuesList(contentValuesList);

        dbHelper.insertBatchData(vals);
    }


    /**
     * Returns null when the cursor is null or no row matches, but returns an empty list when rows
     * match and all of them are skipped by the isMobile filter.
     */
    public List<FormFieldRequestResponseModel> fetchFieldValues(int mFormTemplateId, int mJobId, boolean isMobile) {
        FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);

        final String[] keys = new String[]{JobDetailsSchema.KEY_JOB_ID, FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID};
        final int[] values = new int[]{mJobId, mFormTemplateId};
        String query;
        // The choice depends on how the template id compares with the value from
        // FormTemplateSchema.fetchLastInsertedRecordId(); only ids above it take the wider query.
        if (mFormTemplateId > formTemplateSchema.fetchLastInsertedRecordId()) {
            // Picks rows for this template that belong to this job or have SendRecieve 0, whatever
            // their job. GROUP BY FormFieldID leaves one row per field id, and SQLite does not fix
            // which matching row supplies the other columns. The leading subquery repeats the
            // template id under that column's name.
            query = "SELECT " +
                    "(SELECT " + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID
                    + " FROM " + TABLE_NAME + " WHERE " + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + mFormTemplateId + ") AS " + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID +
                    ", " +  "_id" + ", " + "_isSync" + ", " + "_isUpdated" + ", " + "_isDeleted" + "," + KEY_FORM_TEMPLATE_FORMFIELDID + "," + KEY_FORM_TEMPLATE_FIELDNAME + ", " + KEY_FORM_TEMPLATE_FIELDTYPE +  ", " + KEY_FORM_TEMPLATE_SENDRECIEVE + ", " + KEY_FORM_TEMPLATE_FIELDVALUE
                    + " FROM " + TABLE_NAME + " WHERE " + FormTemplateSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + mFormTemplateId + " AND (" + JobDetailsSchema.KEY_JOB_ID + " = " + mJobId + " OR " + KEY_FORM_TEMPLATE_SENDRECIEVE + " = " + 0 + ")"
                    + " GROUP BY " + KEY_FORM_TEMPLATE_FORMFIELDID;
        } else {
            // Otherwise the inherited selectAllWhereAnd builds the query from the pairs (job id,
            // mJobId) and (template id, mFormTemplateId), in that order.
            query = selectAllWhereAnd(TABLE_NAME, keys, values);
        }

        Cursor cursor = dbHelper.fetchData(query);
        List<FormFieldRequestResponseModel> arrayList = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()){
                    arrayList = new ArrayList<>();
                    do {
                        boolean sendRecieveCheck = false;
                        int sendRecieve = cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SENDRECIEVE));
                        // on mobile, fields with SendRecieve 0 are skipped
                        if (!(isMobile && sendRecieve == 0)) {
                            sendRecieveCheck = true;
                        }

                        if (sendRecieveCheck) {
                            FormFieldRequestResponseModel requestResponseModel = new FormFieldRequestResponseModel();
                            requestResponseModel.set_ID(cursor.getInt(cursor.getColumnIndex("_id")));
                            // The flags are stored as integers, and only a stored 1 reads as true;
                            // 0 or any other value reads as false.
                            requestResponseModel.set_IS_DELETED(cursor.getInt(cursor.getColumnIndex("_isDeleted"))==1);
                            requestResponseModel.set_IS_SYNC(cursor.getInt(cursor.getColumnIndex("_isSync"))==1);
                            requestResponseModel.set_IS_UPDATED(cursor.getInt(cursor.getColumnIndex("_isUpdated"))==1);

                            requestResponseModel.setFormFieldID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMFIELDID)));
                            requestResponseModel.setFieldName(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FIELDNAME)));
                            requestResponseModel.setFieldType(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FIELDTYPE)));
                            requestResponseModel.setSendRecieve(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SENDRECIEVE)));

                            //Reads the stored object back from bytes
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FIELDVALUE));
                            // This mirrors the write paths: the blob is read with
                            // ObjectInputStream and handed to setFieldValue as a plain Object.
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(blob);
                            ObjectInputStream objectInputStream = null;
                            // A bad stream header or an unreadable object is only printed. The
                            // model is still added with its field value left unset, so one damaged
                            // row does not stop the rest of the list.
                            try {
                                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                                try {
                                    requestResponseModel.setFieldValue(objectInputStream.readObject());

                                } catch (IOException | ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            arrayList.add(requestResponseModel);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The helper FormTemplateSchema opened at the start is closed only after the cursor is
        // done, and only on the normal path.
        formTemplateSchema.closeDB();
        return arrayList;
    }

    /**
     * Only the field id, name, type, SendRecieve and serialised value are put into the values, so
     * the job id and template id of a matched row are not changed. Every row goes to
     * updateBatchData in one call, together with the shared WHERE text and its argument array.
     */
    public void updateFormFields(int mFormTemplateId, List<FormFieldRequestResponseModel> fieldValues) {

        BatchContentValue vals = new BatchContentValue();
        vals.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (FormFieldRequestResponseModel eachFieldValue: fieldValues) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_FORM_TEMPLATE_FORMFIELDID, eachFieldValue.getFormFieldID());
            contentValues.put(KEY_FORM_TEMPLATE_FIELDNAME, eachFieldValue.getFieldName());
            contentValues.put(KEY_FORM_TEMPLATE_FIELDTYPE, eachFieldValue.getFieldType());
            contentValues.put(KEY_FORM_TEMPLATE_SENDRECIEVE, eachFieldValue.getSendRecieve());

            //Stores object in bytes
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = null;
            byte[] blob = null;
            try {
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(eachFieldValue.getFieldValue());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                blob = byteArrayOutputStream.toByteArray();
            }
            contentValues.put(KEY_FORM_TEMPLATE_FIELDVALUE, blob);

            contentValuesList.add(contentValues);
        }
        vals.setContentValuesList(contentValuesList);

        // The template-id column name in this clause comes from FormTemplateOfflineSchema, not
        // FormTemplateSchema.
        dbHelper.updateBatchData(vals, FormTemplateOfflineSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + "=?"
                        + " AND " + KEY_FORM_TEMPLATE_FORMFIELDID + "=? ",
                new String[] {mFormTemplateId + "", KEY_FORM_TEMPLATE_FORMFIELDID });
    }

    /**
     * Removes every row for the job, whatever its template. It returns true whenever deleteData
     * does not throw, even if no row matched, and false on any exception.
     */
    public boolean deleteAllJobFormFields(int mJobId) {
        try {
            final String KEY_COL_VALUE = String.valueOf(mJobId);
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", new String[] {KEY_COL_VALUE});
            return true;
        } catch (Exception error) {
            return false;
        }
    }

}
