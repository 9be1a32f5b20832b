/*
 * Stores form templates for each job in a local SQLite table and rebuilds them with their field
 * values. addFormTemplate first updates the row that matches the job and template IDs and inserts
 * only when no row was updated, while addBatchFormTemplates hands all rows to the helper in one
 * call. Reads build a query with helpers inherited from BaseFields, map each cursor row to a
 * FormDataResponse and then load its fields through FormFieldsSchema using the same job id. The
 * table has two job columns: the job-key column takes the jobId argument and every job filter here
 * uses it, while JobID only copies the value from the response.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.forms.FormModel.FormDataResponse;

import java.util.ArrayList;
import java.util.List;

public class FormTemplateSchema extends BaseFields {

    public static String TABLE_NAME = "FormTemplate";
    public static String KEY_FORM_TEMPLATE_FORMTEMPLATEID = "FormTemplateID";
    public static String KEY_FORM_TEMPLATE_JOBID = "JobID";
    public static String KEY_FORM_TEMPLATE_FORMNAME = "FormName";
    public static String KEY_FORM_TEMPLATE_FORMENTRYID = "FormEntryID";



    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * No UNIQUE constraint covers the job and template ID pair, so keeping one row per pair rests
     * on the update-then-insert in addFormTemplate.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_FORM_TEMPLATE_FORMTEMPLATEID + " INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_FORM_TEMPLATE_FORMNAME + " VARCHAR, " +
            KEY_FORM_TEMPLATE_JOBID + " INTEGER, " +
            KEY_FORM_TEMPLATE_FORMENTRYID + " INTEGER, " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" +
            ")";

    private final DatabaseHelper dbHelper;

    /**
     * The context is kept because each fetch builds a FormFieldsSchema from it.
     */
    public FormTemplateSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Each item goes through the update-then-insert in addFormTemplate; an empty list writes
     * nothing, and a null list throws NullPointerException in the for-each.
     */
    public void addFormTemplates(List<FormDataResponse> formDs, int jobId) {
        for (FormDataResponse item : formDs) {
            addFormTemplate(item, jobId);
        }
    }

    public void addFormTemplate(FormDataResponse template, int jobId) {
        ContentValues values = new ContentValues();
        values.put(KEY_FORM_TEMPLATE_FORMTEMPLATEID, template.getFormTemplateID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_FORM_TEMPLATE_FORMNAME, template.getFormName());
        values.put(KEY_FORM_TEMPLATE_JOBID, template.getJobID());
        values.put(KEY_FORM_TEMPLATE_FORMENTRYID, template.getFormEntryID());

        // A count of zero or less means no row matched, so the same values are inserted. Example:
        // for jobId 5 and template 9, the first call updates nothing and inserts a row, and a
        // second call updates that row in place.
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + template.getFormTemplateID(), null) <= 0)
            dbHelper.insertData(TABLE_NAME, values);


    }

    /**
     * Rows are matched on the column addFormTemplate fills from the jobId argument. They are not
     * matched on the JobID column, which holds template.getJobID().
     */
    public void deleteFormTemplate(FormDataResponse template, int jobId) {
        String query = "DELETE FROM " + TABLE_NAME +
                " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId +
                " AND " + KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + template.getFormTemplateID();
        dbHelper.deleteData(query);
    }

    /**
     * Builds the same column values as addFormTemplate for each item and passes them all to
     * insertBatchData in one call, without the update-first lookup that addFormTemplate does.
     */
    public void addBatchFormTemplates(List<FormDataResponse> formDs, int jobId) {

        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);

        List<ContentValues> cvList = new ArrayList<>();
        for (FormDataResponse template : formDs) {
            ContentValues values = new ContentValues();
            values.put(KEY_FORM_TEMPLATE_FORMTEMPLATEID, template.getFormTemplateID());
            values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
            values.put(KEY_FORM_TEMPLATE_FORMNAME, template.getFormName());
            values.put(KEY_FORM_TEMPLATE_JOBID, template.getJobID());
            values.put(KEY_FORM_TEMPLATE_FORMENTRYID, template.getFormEntryID());
            cvList.add(values);
        }
        batchContentValue.setContentValuesList(cvList);
        dbHelper.insertBatchData(batchContentValue);
    }


    /**
     * Returns null when no row matches; if several rows share the job and template ID, each is
     * mapped in turn and only the last one read is returned.
     */
    public FormDataResponse fetchFormTemplate(int jobId, int formTemplateId) {
        FormDataResponse template = null;
        // Names and values are paired by position, so FormTemplateID goes with formTemplateId and
        // the job column goes with jobId.
        String whereColumnNames[] = new String[]{KEY_FORM_TEMPLATE_FORMTEMPLATEID, JobDetailsSchema.KEY_JOB_ID};
        int whereColumnValues[] = new int[]{formTemplateId, jobId};
        String selectQuery = selectAllWhereAnd(TABLE_NAME, whereColumnNames, whereColumnValues);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    template = new FormDataResponse();
                    template.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMTEMPLATEID)));
                    template.setFormName(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMNAME)));
                    template.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_JOBID)));
                    template.setFormEntryID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMENTRYID)));
                    FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                    template.setFormFields(formFieldsSchema.fetchFieldValues(template.getFormTemplateID(), jobId, false));
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if the row mapping or the
            // FormFieldsSchema lookup throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return template;
    }



    /**
     * Returns every template of the job in cursor order, each with its fields loaded, or an empty
     * list (never null) when nothing is read.
     */
    public List<FormDataResponse> fetchFormTemplate( int jobId) {
        List<FormDataResponse> templates = new ArrayList<>();
        String whereColumnNames = JobDetailsSchema.KEY_JOB_ID;
        int whereColumnValues = jobId;
        String selectQuery = selectAllWhere(TABLE_NAME, whereColumnNames, whereColumnValues);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FormDataResponse template = new FormDataResponse();
                    template.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMTEMPLATEID)));
                    template.setFormName(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMNAME)));
                    template.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_JOBID)));
                    template.setFormEntryID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMENTRYID)));
                    // Fields are looked up by this row's template ID and the jobId argument, not
                    // by the row's JobID column.
                    FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                    template.setFormFields(formFieldsSchema.fetchFieldValues(template.getFormTemplateID(), jobId, false));
                    templates.add(template);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return templates;
    }

    /**
     * Returns the largest _id across all jobs, or 0 when nothing is read; the value is looked up
     * by the name _id, so the getMaxID query must expose its result under that name.
     */
    public int fetchLastInsertedRecordId() {
        int id = 0;

        String query1 = getMaxID(TABLE_NAME, "_id");
        Cursor cursor = dbHelper.fetchData(query1);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Returns true whenever deleteData returns without throwing, even if the job had no rows, and
     * false only on an exception.
     */
    public boolean deleteAllFormTemplate(int jobId) {
        boolean isDelete = false;
        try {
            String[] whereArgs = { String.valueOf(jobId) };
            dbHelper.deleteData(TABLE_NAME,
                    JobDetailsSchema.KEY_JOB_ID + " = ?",
                    whereArgs);

            isDelete = true;
        } catch (Exception e) {
            isDelete = false;
        }
        return isDelete;
    }




}
