/*
 * Keeps a form submission and a technical report together as two JSON columns of one local SQLite
 * row per job document. It uses the same pending-upload convention as its sibling schema: writes
 * set _isSync to 1 and updateDocumentAfterSync sets it to 0. addDocument and updateDocument write
 * both payloads at once. The fetch methods read one payload by row id, or list every completed
 * pending row's payload with no retry limit.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DocumentSchema extends BaseFields {
    public static String TABLE_NAME = "Document";
    public static String KEY_IS_COMPLETED_READY_TO_SUBMIT = "IsCompletedReadyToSubmit";
    public static String KEY_FORM_TEMPLATE_ID = "FormTemplateID";
    public static String KEY_FORM_SUBMIT = "FormSubmit";
    public static String KEY_TECHNICAL_REPORT = "TechnicalReport";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Same flag columns as DocumentFormSubmit, with no name, edit date or failure counter, so
     * nothing here limits retries.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_IS_COMPLETED_READY_TO_SUBMIT + " BOOLEAN, " +
            KEY_FORM_TEMPLATE_ID + " INTEGER, " +
            KEY_FORM_SUBMIT + " VARCHAR, " +
            KEY_TECHNICAL_REPORT + " VARCHAR, " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";


    private final DatabaseHelper dbHelper;

    public DocumentSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    public void addDocuments(FormSubmitRequest submitRequest, TechnicalReportRequestModel technicalReportRequestModel, int jobID, int dbID, int formTemplateID, boolean isCompleteRDY) {
        addDocument(submitRequest, technicalReportRequestModel, jobID, dbID, formTemplateID, isCompleteRDY);
    }

    /**
     * Upsert keyed on job id and row id, storing both objects as JSON in one write. A dbID that
     * matches no row, such as 0, leads to an insert.
     */
    public int addDocument(FormSubmitRequest submitRequest, TechnicalReportRequestModel technicalReportRequestModel, int jobID, int dbID, int formTemplateID, boolean isCompleteRDY) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 1);         //new, non sync submission
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_IS_COMPLETED_READY_TO_SUBMIT, isCompleteRDY);
        values.put(KEY_FORM_TEMPLATE_ID, formTemplateID);

        //get JSON
        Gson gson = new Gson();
        String jsonInString = gson.toJson(submitRequest);
        values.put(KEY_FORM_SUBMIT, jsonInString);

        //get JSON
        gson = new Gson();
        jsonInString = gson.toJson(technicalReportRequestModel);
        values.put(KEY_TECHNICAL_REPORT, jsonInString);
        int id;
        //check if an update happened
        if ((id = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _id = " + dbID, null)) <= 0) {
            dbHelper.insertData(TABLE_NAME, values); //insert new row
        }
        // Returns the update result, not a row id. After an insert the caller gets a non-positive
        // value and never the new _id.
        return id;
    }


    /**
     * Returns an empty FormSubmitRequest when no row has this id.
     */
    public FormSubmitRequest fetchFormSubmit(int dbID) {
        FormSubmitRequest submit = new FormSubmitRequest();
        String qry = selectAllWhere(TABLE_NAME, "_id", dbID);

        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {

                    Gson gson = new Gson();
                    submit = gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_FORM_SUBMIT)), FormSubmitRequest.class);

                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return submit;
    }

    /**
     * Same lookup as fetchFormSubmit but parses the technical-report column. It returns an empty
     * model when no row has this id.
     */
    public TechnicalReportRequestModel fetchTechnicalReport(int dbID) {
        TechnicalReportRequestModel technicalReportRequestModel = new TechnicalReportRequestModel();
        String qry = selectAllWhere(TABLE_NAME, "_id", dbID);

        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {

                    Gson gson = new Gson();
                    technicalReportRequestModel = gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_REPORT)), TechnicalReportRequestModel.class);

                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return technicalReportRequestModel;
    }

    /**
     * Returns parsed submissions only, without row ids, so the caller cannot tell which row each
     * came from.
     */
    public List<FormSubmitRequest> fetchFormsCompleted() {
        List<FormSubmitRequest> formSubmits = new ArrayList<>();
        String qry = selectAllWhereAnd(TABLE_NAME, new String[]{KEY_IS_COMPLETED_READY_TO_SUBMIT, "_isSync"}, new int[]{1, 1});
        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        Gson gson = new Gson();
                        FormSubmitRequest formSubmit = gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_FORM_SUBMIT)), FormSubmitRequest.class);

                        formSubmits.add(formSubmit);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return formSubmits;
    }

    /**
     * Runs the same query as fetchFormsCompleted but parses the technical-report column. The two
     * lists come from separate queries.
     */
    public List<TechnicalReportRequestModel> fetchTechnicalReportsCompleted() {
        List<TechnicalReportRequestModel> technicalReports = new ArrayList<>();
        String qry = selectAllWhereAnd(TABLE_NAME, new String[]{KEY_IS_COMPLETED_READY_TO_SUBMIT, "_isSync"}, new int[]{1, 1});
        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        Gson gson = new Gson();
                        TechnicalReportRequestModel technicalReportRequest = gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_REPORT)), TechnicalReportRequestModel.class);

                        technicalReports.add(technicalReportRequest);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return technicalReports;
    }

    /**
     * Overwrites both JSON columns and marks the row pending again. An id that matches no row
     * changes nothing.
     */
    public void updateDocument(FormSubmitRequest submitRequest, TechnicalReportRequestModel technicalReportRequestModel, int dBId) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 1);         //new, non sync submission
        //get JSON
        Gson gson = new Gson();
        String jsonInString = gson.toJson(submitRequest);
        values.put(KEY_FORM_SUBMIT, jsonInString);

        //get JSON
        gson = new Gson();
        jsonInString = gson.toJson(technicalReportRequestModel);
        values.put(KEY_TECHNICAL_REPORT, jsonInString);

        //update data
        dbHelper.updateData(TABLE_NAME, values, "_id = " + dBId, null);

    }

    /**
     * Marks the row as uploaded by setting _isSync to 0, which removes it from both completed
     * listings.
     */
    public void updateDocumentAfterSync(int dBId) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 0);         //mark as synced
        //update data
        dbHelper.updateData(TABLE_NAME, values, "_id = " + dBId, null);
    }

}
