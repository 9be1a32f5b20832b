/*
 * Stores offline form entries for a job in a local SQLite table and keeps them tied to their field
 * values and a generated PDF media record. Downloaded templates are upserted by job id and
 * template id. Forms filled offline go through addNewFormTemplateOffline, which writes the form
 * row, its fields through FormFieldsSchema and a media entry through MediaSchema, all keyed by the
 * resulting row id. Pending rows are later read back per job with their field values for upload.
 * Once synced, updateSyncedForm clears the sync flag and records the entry id returned for each
 * form.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.forms.FormModel.FormDataResponse;
import com.telletra.dki.model.forms.FormModel.FormSubmitOfflineModel;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class FormTemplateOfflineSchema extends BaseFields {
    public static String TABLE_NAME = "FormTemplateOffline";

    /**
     * Column that holds the template id in offline-created rows; downloaded rows instead put the
     * template id into _id.
     */
    public static String KEY_FORM_TEMPLATE_FORMTEMPLATEID = "FormTemplateID";
    public static String KEY_FORM_TEMPLATE_FORMNAME = "FormName";
    public static String KEY_FORM_TEMPLATE_JOBID = "JobID";
    public static String KEY_FORM_TEMPLATE_FORMENTRYID = "FormEntryID";
    public static String KEY_FORM_TEMPLATE_SIGN_REPRESENTATIVE = "SignRepresentative";
    public static String KEY_FORM_TEMPLATE_SIGN_CUSTOMER = "SignCustomer";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The job column named by JobDetailsSchema scopes rows to a job for the upsert and list
     * queries, while JobID keeps the job id carried by the form data itself.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_FORM_TEMPLATE_FORMTEMPLATEID + " INTEGER, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_FORM_TEMPLATE_FORMNAME + " VARCHAR, " +
            KEY_FORM_TEMPLATE_JOBID + " INTEGER, " +
            KEY_FORM_TEMPLATE_FORMENTRYID + " INTEGER, " +
            KEY_FORM_TEMPLATE_SIGN_REPRESENTATIVE + " VARCHAR, " +
            KEY_FORM_TEMPLATE_SIGN_CUSTOMER + " VARCHAR" + ")";

    /**
     * Shared helper from DatabaseHelper.getInstance, used for every query and write in this class.
     */
    private final DatabaseHelper dbHelper;

    public FormTemplateOfflineSchema(Context mContext) {
        // mContext is inherited from BaseFields and is reused later to open FormFieldsSchema and
        // MediaSchema instances.
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }

    public void addFormTemplatesOffline(List<FormDataResponse> data, int jobID) {
        for (FormDataResponse item : data) {
            addFormTemplateOffline(item, jobID);
        }
    }

    /**
     * Upsert: tries an update matching both the job id and _id equal to the template id, and
     * inserts only when no row matched, so calling it twice with the same template and job leaves
     * one row.
     */
    public void addFormTemplateOffline(FormDataResponse data, int jobID) {
        ContentValues values = new ContentValues();

        // The template id is written into _id here, so for downloaded templates the row id and the
        // template id are the same number.
        values.put("_id", data.getFormTemplateID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_FORM_TEMPLATE_FORMNAME, data.getFormName());
        values.put(KEY_FORM_TEMPLATE_JOBID, data.getJobID());
        values.put(KEY_FORM_TEMPLATE_FORMENTRYID, data.getFormEntryID());

        int recordUpdated = (int) dbHelper.updateData(TABLE_NAME, values,
                JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _id = " + data.getFormTemplateID(), null);

        if (recordUpdated <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Builds every ContentValues first and hands the whole list to insertBatchData in one call;
     * unlike addFormTemplateOffline it does no update-first check, so it writes only inserts.
     */
    public void addBatchFormTemplatesOffline(List<FormDataResponse> data, int jobID) {
        BatchContentValue batchContentValue = new BatchContentValue();


        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> entries = new ArrayList<>();
        for (FormDataResponse item : data) {
            ContentValues values = new ContentValues();
            values.put("_id", item.getFormTemplateID());
            values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            values.put(KEY_FORM_TEMPLATE_FORMNAME, item.getFormName());
            values.put(KEY_FORM_TEMPLATE_JOBID, item.getJobID());
            values.put(KEY_FORM_TEMPLATE_FORMENTRYID, item.getFormEntryID());

            entries.add(values);
        }

        batchContentValue.setContentValuesList(entries);

        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Saves a form completed offline and returns the media record describing its PDF, which the
     * caller can use for upload.
     */
    public CommonMediaItemModel addNewFormTemplateOffline(FormSubmitOfflineModel data, int jobID, String role_id, String OfflineFormSignDate, String OfflineFormCreatedOn) {
        ContentValues values = new ContentValues();
        // Marks the row as awaiting upload; fetchFormTemplateOffline(int, boolean) filters on this
        // flag and updateSyncedForms resets it to 0.
        values.put("_isSync", 1);


        // With no offline records yet, continue numbering after the highest FormTemplate id
        if (recordAvailable(dbHelper, FormTemplateOfflineSchema.TABLE_NAME, "_id") < 1) {
            // Only runs for the first offline record; the loop keeps the _id of the last row the
            // query returns. If that value is 41, the new row gets _id 42. When the table already
            // has rows, _id is not set and SQLite AUTOINCREMENT chooses it.
            String sqlGetLastID = getMaxID(FormTemplateSchema.TABLE_NAME, "_id");
            int id = 0;
            Cursor cursor = dbHelper.fetchData(sqlGetLastID);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            values.put("_id", id + 1);
        }

        Log.e("FormTemplateOffline", "::: " + jobID + "-" + data.getFormName() + "-" + data.getFormTemplateID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_FORM_TEMPLATE_FORMNAME, data.getFormName());
        values.put(KEY_FORM_TEMPLATE_JOBID, data.getJobID());
        values.put(KEY_FORM_TEMPLATE_FORMENTRYID, data.getFormEntryID());
        values.put(KEY_FORM_TEMPLATE_SIGN_REPRESENTATIVE, data.getCompanySignature());
        values.put(KEY_FORM_TEMPLATE_SIGN_CUSTOMER, data.getCustomerSignature());
        values.put(KEY_FORM_TEMPLATE_FORMTEMPLATEID, data.getFormTemplateID());

        boolean isSignDraw;

        // Checked before the write below so it describes the table as it was before this call; it
        // picks the update paths for fields and media instead of the add paths.
        boolean isForEdit = recordAvailableWhere(dbHelper, FormTemplateOfflineSchema.TABLE_NAME, "_id", data.getFormTemplateID());

        // Same update-then-insert pattern as addFormTemplateOffline, matching on the job id and
        // the template id as _id.
        int recordUpdated = (int) dbHelper.updateData(TABLE_NAME, values,
                JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _id = " + data.getFormTemplateID(), null);

        if (recordUpdated <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

        // Taken as the highest _id in the table after the write and used as the key for new field
        // rows and the media record.
        int formID = fetchLastInsertedRecordId();

        // The form counts as signed only when both the company and customer signatures are
        // non-null and non-empty; if either is missing, isSignDraw is false.
        if (data.getCompanySignature() != null && !data.getCompanySignature().isEmpty() && data.getCustomerSignature() != null && !data.getCustomerSignature().isEmpty()) {
            if (data.getCompanySignature().length() > 0 && data.getCustomerSignature().length() > 0) {
                isSignDraw = true;
            } else {
                isSignDraw = false;
            }
        } else {
            isSignDraw = false;
        }

        FormFieldsSchema schemaField = new FormFieldsSchema(this.mContext);

        // An existing form updates its fields by template id, while a new one attaches its fields
        // to formID and the job.
        if (isForEdit) {
            schemaField.updateFormFields(data.getFormTemplateID(), data.getFormFields());
        } else {
            schemaField.addFormFields(data.getFormFields(), formID, jobID);
        }

        schemaField.closeDB();

        MediaSchema schemaMedia = new MediaSchema(mContext);
        CommonMediaItemModel common = new CommonMediaItemModel();
        common.setFormTemplateID(formID);
        common.setJobMediaID(0);
        common.setJobID(jobID);
        common.setMimeType(Constants.DocumentExtension.PDF.toString());
        common.setContentLength(0);
        common.setCreatedOn(OfflineFormCreatedOn);
        common.setUploadedBy(role_id);
        // File name is the form name, an underscore and the current date-time in the
        // DDMMMYYYYSHHMM format.
        common.setMediaBytesLink(HelperMethods.getFormName(mContext, data.getFormTemplateID()) + "_" +
                HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.DDMMMYYYYSHHMM));
        common.setMediaType(Constants.MediaType.DOCUMENTS.id());
        common.setJobFriendlyName("");
        common.setMediaFolder(HelperMethods.getMediaFolder(mContext, "Field Documents"));
        common.setDescription(HelperMethods.getFormName(mContext, data.getFormTemplateID()));
        common.setExternal(false);
        // A signed form is marked not editable and an unsigned one editable, so these two flags
        // are always opposite.
        common.setEditable(!isSignDraw);
        common.setFormEntryID(0);
        common.setSigned(isSignDraw);
        common.setSignedDate(OfflineFormSignDate);

        // Mirrors the field step: the edit path updates media by template id and the new path adds
        // a media row for the job.
        if (isForEdit) {
            schemaMedia.updateMedia(common, data.getFormTemplateID());
        } else {
            schemaMedia.addNewMedia(common, jobID);
        }

        schemaMedia.closeDB();

        return common;
    }

    /**
     * Returns the largest _id in this table, or 0 when the query yields no row; with several rows
     * the last one read wins.
     */
    public int fetchLastInsertedRecordId() {
        String sqlGetLastID = getMaxID(TABLE_NAME, "_id");
        int id = 0;
        Cursor cursor = dbHelper.fetchData(sqlGetLastID);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Returns the FormTemplateID column of the row whose _id is dbID, or 0 when no such row
     * exists.
     */
    public int fetchFormTemplateID(int dbID) {
        String query = selectAllWhere(TABLE_NAME, "_id", dbID);

        Cursor cursor = dbHelper.fetchData(query);
        int formTemplateID = 0;

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        formTemplateID = cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMTEMPLATEID));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return formTemplateID;
    }

    /**
     * Loads one row by _id along with its field values, without base64 content, and returns null
     * when the row is absent; jobID is used only for the field lookup.
     */
    public FormSubmitOfflineModel fetchFormTemplateOffline(int id, int jobID) {
        String query = selectAllWhere(TABLE_NAME, "_id", id);

        Cursor cursor = dbHelper.fetchData(query);
        FormSubmitOfflineModel data = null;

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // One FormFieldsSchema is opened for the loop and closed after it, and only
                    // when at least one row was found.
                    FormFieldsSchema schemaField = new FormFieldsSchema(mContext);
                    data = new FormSubmitOfflineModel();

                    do {
                        data.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMTEMPLATEID)));
                        data.setCompanySignature(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SIGN_REPRESENTATIVE)));
                        data.setCustomerSignature(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SIGN_CUSTOMER)));
                        data.setFormEntryID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMENTRYID)));
                        data.setFormName(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMNAME)));
                        data.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_JOBID)));
                        data.set_ID(cursor.getInt(cursor.getColumnIndex("_id")));
                        data.set_IS_SYNC(cursor.getInt(cursor.getColumnIndex("_isSync")) == 1);
                        data.set_IS_UPDATED(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1);
                        data.set_IS_DELETED(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 1);

                        data.setFormFields(schemaField.fetchFieldValues(data.get_ID(), jobID, false));
                    } while (cursor.moveToNext());
                    schemaField.closeDB();
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns the pending rows for a job, each with its field values, and an empty list when none
     * match; getBase64 is passed through to the field lookup.
     */
    public List<FormSubmitOfflineModel> fetchFormTemplateOffline(int jobID, boolean getBase64) {
        List<FormSubmitOfflineModel> dataList = new ArrayList<FormSubmitOfflineModel>();

        String[] fields = new String[]{"_isSync", JobDetailsSchema.KEY_JOB_ID};
        // Pairs with fields by position: _isSync must equal isSyncValueTrue and the job column
        // must equal jobID.
        int[] values = new int[]{isSyncValueTrue, jobID};

        String query = selectAllWhereAnd(TABLE_NAME, fields, values);

        Cursor cursor = dbHelper.fetchData(query);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        boolean isValueAvailable = false;
                        // Linear scan that skips any row whose _id is already in the list, so each
                        // _id appears once even if the query returns it more than once.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).get_ID() == cursor.getInt(cursor.getColumnIndex("_id"))) {
                                isValueAvailable = true;
                                break;
                            }
                        }

                        if (!isValueAvailable) {
                            FormSubmitOfflineModel data = new FormSubmitOfflineModel();

                            data.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMTEMPLATEID)));
                            data.setCompanySignature(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SIGN_REPRESENTATIVE)));
                            data.setCustomerSignature(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SIGN_CUSTOMER)));
                            data.setFormEntryID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMENTRYID)));
                            data.setFormName(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_FORMNAME)));
                            data.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_JOBID)));
                            data.set_ID(cursor.getInt(cursor.getColumnIndex("_id")));
                            data.set_IS_SYNC(cursor.getInt(cursor.getColumnIndex("_isSync")) == 1);
                            data.set_IS_UPDATED(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1);
                            data.set_IS_DELETED(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 1);

                            // A separate FormFieldsSchema is opened and closed for each row added.
                            FormFieldsSchema schemaField = new FormFieldsSchema(mContext);
                            data.setFormFields(schemaField.fetchFieldValues(data.get_ID(), jobID, getBase64));

                            dataList.add(data);
                            schemaField.closeDB();
                        }
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return dataList;
    }

    /**
     * Each item's getdBId is taken as the _id of the offline row to mark as synced.
     */
    public void updateSyncedForm(List<CommonMediaItemModel> forms, boolean isEdit) {
        for (CommonMediaItemModel item : forms) {
            updateSyncedForms(item, item.getdBId(), isEdit);
        }
    }

    private void updateSyncedForms(CommonMediaItemModel data, int id, boolean isEdit) {
        ContentValues values = new ContentValues();
        // Clearing the flag removes the row from the pending list returned by
        // fetchFormTemplateOffline(int, boolean).
        values.put("_isSync", 0);

        // Stores the FormEntryID carried by the synced media item in the row.
        values.put(KEY_FORM_TEMPLATE_FORMENTRYID, data.getFormEntryID());

        int recordUpdated = (int) dbHelper.updateData(TABLE_NAME, values,
                "_id = " + id, null);

        // When no row has that _id, a new row holding only the sync flag and entry id is inserted,
        // and SQLite chooses its _id.
        if (recordUpdated <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }
}
