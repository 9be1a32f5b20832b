/*
 * Stores job form submissions in a local SQLite table as JSON. Rows move through two flags: a
 * completion flag, and _isSync, which every write sets to 1 (pending upload) until updateAfterSync
 * sets it to 0. addDocument saves or overwrites a draft and updateDocumentIsRdyToSubmit marks it
 * complete. The sync path reads completed pending rows through fetchFormsCompleted, fetchForms or
 * fetchFormsSyncQueueCompleted. It then calls updateAfterSync on success or
 * updateFailedSyncCounter on failure. A row whose failure counter reaches SYNC_FAILED_MAX_TRIES is
 * left out of the normal queue and can only be listed through fetchForms with syncCounter 2.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.MapDeserializerDoubleAsIntFix;
import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.forms.FormModel.DocumentFormSubmit;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance gets the shared DatabaseHelper from the context, and the retry limit is read once,
 * in the constructor.
 */
public class DocumentFormSubmitSchema extends BaseFields {
    public static String TABLE_NAME = "DocumentFormSubmit";
    public static String KEY_IS_COMPLETED_READY_TO_SUBMIT = "IsCompletedReadyToSubmit";
    public static String KEY_FORM_TEMPLATE_ID = "FormTemplateID";
    public static String KEY_FORM_NAME = "FormName";
    public static String KEY_FORM_SUBMIT = "FormSubmit";
    public static String KEY_FORM_LAST_EDIT_DATE = "FormLastEditDate";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * _isSync defaults to 0, but every insert and content update in this class writes 1, so a new
     * row starts as pending. SyncFailedCounter starts at 0 and only updateFailedSyncCounter raises
     * it.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_IS_COMPLETED_READY_TO_SUBMIT + " BOOLEAN, " +
            KEY_FORM_TEMPLATE_ID + " INTEGER, " +
            KEY_FORM_NAME + " VARCHAR, " +
            KEY_FORM_LAST_EDIT_DATE + " VARCHAR, " +
            KEY_FORM_SUBMIT + " VARCHAR, " +
            KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";
    /**
     * Instance field, not a constant: 5 is only the fallback, and the constructor replaces it with
     * the stored preference. The queries below compare against it by string concatenation.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;

    private final DatabaseHelper dbHelper;

    public DocumentFormSubmitSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // The current value (5) is passed as the default, so it is kept when the preference has
        // never been set.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(this.mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, this.mContext);
    }

    public void addDocuments(FormSubmitRequest submitRequest, int jobID, int dbID, int formTemplateID, boolean isCompleteRDY) {
        addDocument(submitRequest, jobID, dbID, formTemplateID, isCompleteRDY);
    }

    /**
     * Upsert keyed on the job id and row id. For a new draft, pass a dbID that matches no row:
     * AUTOINCREMENT ids start at 1, so 0 works. The update then changes nothing and the method
     * inserts and returns the new row id. Otherwise it returns the dbID that was passed in.
     */
    public int addDocument(FormSubmitRequest submitRequest, int jobID, int dbID, int formTemplateID, boolean isCompleteRDY) {
        ContentValues values = new ContentValues();
        // Saving always marks the row pending again, including a row that was already synced.
        values.put("_isSync", 1);         //new, non sync submission
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_IS_COMPLETED_READY_TO_SUBMIT, isCompleteRDY);
        values.put(KEY_FORM_TEMPLATE_ID, formTemplateID);

        //get JSON
        Gson gson = new Gson();
        String jsonInString = gson.toJson(submitRequest);
        // The whole request is kept as one JSON string, and the readers below parse it back with
        // Gson.
        values.put(KEY_FORM_SUBMIT, jsonInString);

        //set date now
        String formatedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA).format(new Date());

        // The stamp is local time to the second with no zone, so it only orders edits made on the
        // same device clock.
        values.put(KEY_FORM_LAST_EDIT_DATE, formatedDate);
        // The update's WHERE clause needs both the job id and the row id to match. A non-positive
        // result from the update means no row matched, and only then does an insert happen.
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _id = " + dbID, null) <= 0) {
            return (int) dbHelper.insertData(TABLE_NAME, values);     //insert new row
        } else {
            return dbID;
        }


    }


    /**
     * Returns an empty FormSubmitRequest, never null, when the id matches no row. It can still
     * return null if the stored JSON column is null.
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

    //last edit date, FormSubmitRequest
    public LinkedHashMap<Integer, Map.Entry<String, FormSubmitRequest>> fetchFormsNotSubmitted(int formTemplateID, int jobID) {
        // Keys are row _id values, kept in cursor order by the LinkedHashMap. Each value pairs the
        // last-edit timestamp with the parsed request.
        LinkedHashMap<Integer, Map.Entry<String, FormSubmitRequest>> formSubmits = new LinkedHashMap<>();

        // The two OR branches together select every pending row whose completion flag is 0 or 1,
        // restricted to one job, one template and rows not soft-deleted. The table and column
        // names are literals, so they must be kept in step with the constants if those are
        // renamed.
        String qry = "SELECT * FROM DocumentFormSubmit WHERE ( (IsCompletedReadyToSubmit = 0 AND _isSync = 1) OR " +
                "(IsCompletedReadyToSubmit = 1 AND _isSync = 1) ) " +
                "AND JobDetailId = " + jobID + " AND FormTemplateID = " + formTemplateID + " AND _isDeleted = 0";

        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        Gson gson = new Gson();
                        FormSubmitRequest formSubmit = gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_FORM_SUBMIT)), FormSubmitRequest.class);
                        int dBId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String lastEditDate = cursor.getString(cursor.getColumnIndex(KEY_FORM_LAST_EDIT_DATE));
                        // A raw SimpleEntry is built, so the key/value types here are unchecked.
                        formSubmits.put(dBId, new AbstractMap.SimpleEntry(lastEditDate, formSubmit));
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return formSubmits;
    }

    /**
     * Collects only row ids, in cursor order, for pending drafts (completion 0, _isSync 1) of one
     * template across all jobs.
     */
    public List<Integer> fetchFormIDsNotCompleted(int formTemplateID) {
        List<Integer> formIDs = new ArrayList<>();
        // Columns and values are passed as parallel arrays, so their positions must stay matched.
        String qry = selectAllWhereAndAND(TABLE_NAME, new String[]{KEY_IS_COMPLETED_READY_TO_SUBMIT, "_isSync", KEY_FORM_TEMPLATE_ID}, new int[]{0, 1, formTemplateID});
        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        int dBId = cursor.getInt(cursor.getColumnIndex("_id"));
                        formIDs.add(dBId);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return formIDs;
    }

    /**
     * Builds the upload payloads for completed pending rows still under the retry limit. Each is
     * returned as a generic map rather than a FormSubmitRequest, so the media field can be
     * rewritten before sending. Keys are row ids and values pair the last-edit date with the map.
     */
    public LinkedHashMap<Integer, Map.Entry<String, Map<String, Object>>> fetchFormsCompleted() {
        LinkedHashMap<Integer, Map.Entry<String, Map<String, Object>>> formSubmits = new LinkedHashMap<>();
        // Example: with the limit at 5, a row that has failed 4 times is included and one that has
        // failed 5 times is skipped.
        final String qry = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_IS_COMPLETED_READY_TO_SUBMIT + " = 1 AND _isSync = 1 AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;

        Cursor cursor = dbHelper.fetchData(qry);
        try {
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {

                        // MapDeserializerDoubleAsIntFix is registered for the FormSubmitRequest
                        // type, so parsing with that type goes through it and the result is read
                        // as a Map.
                        GsonBuilder gsonb = new GsonBuilder();
                        gsonb.registerTypeAdapter(new TypeToken<FormSubmitRequest>() {
                        }.getType(), new MapDeserializerDoubleAsIntFix());
                        Gson gson = gsonb.create();

                        Map<String, Object> formSubmitMap = gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_FORM_SUBMIT)), new TypeToken<FormSubmitRequest>() {
                        }.getType());

                        // The cast fails if FormFields is present but is not an ArrayList. A
                        // missing key skips the media rewrite.
                        ArrayList formFields = (ArrayList) formSubmitMap.get("FormFields");
                        if (formFields != null) {
                            for (Object formField : formFields) {

                                Map formFieldMap = ((Map) formField);

                                // The ID must come back as a Long or the cast throws. Only the
                                // field with ID 40 is treated as the media field.
                                if (((Long) formFieldMap.get("FormFieldID")) == 40L) {
                                    //media field
                                    List<Integer> val = new ArrayList<>();
                                    //must be array list of integers
                                    //check if is int array instead of arraylist
                                    if (formFieldMap.get("FieldValue") instanceof int[]) {
                                        if (formFieldMap.get("FieldValue") != null) {
                                            // An int[] value is copied into a List<Integer>,
                                            // because the media lookup below takes a list.
                                            val = new ArrayList<>(((int[]) formFieldMap.get("FieldValue")).length);
                                            for (int i : (int[]) formFieldMap.get("FieldValue")) {
                                                val.add(i);
                                            }
                                        }
                                    } else {
                                        // Any other value is cast unchecked to a list of integers.
                                        val = (ArrayList<Integer>) formFieldMap.get("FieldValue");
                                    }
                                    //get db ids
                                    MediaSchema msh = new MediaSchema(mContext);
                                    // The stored media values are swapped for the ids that
                                    // MediaSchema.fetchJobMediaIDList returns for them, and the
                                    // map is changed in place.
                                    List<Integer> dbIDs = msh.fetchJobMediaIDList(val);

                                    // A new MediaSchema is opened and closed for every matching
                                    // row.
                                    msh.closeDB();
                                    //set dbid into form values
                                    formFieldMap.put("FieldValue", dbIDs);


                                    // Only the first media field in a form is rewritten.
                                    break;
                                }


                            }
                        }


                        int dBId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String lastEditDate = cursor.getString(cursor.getColumnIndex(KEY_FORM_LAST_EDIT_DATE));
                        // The map that is stored is the one edited above, so the payload carries
                        // the replaced media ids.
                        formSubmits.put(dBId, new AbstractMap.SimpleEntry(lastEditDate, formSubmitMap));
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return formSubmits;
    }

    /**
     * syncCounter picks the retry filter. With 1 it returns rows below the limit, with 2 rows at
     * or above it, and with any other value both. Results are limited to the given ids and to
     * completed pending rows.
     */
    public List<DocumentFormSubmit> fetchForms(List<Integer> formIDs, int syncCounter) {
        List<DocumentFormSubmit> formSubmits = new ArrayList<>();
        final String qry;

        String[] formIDsStr = new String[formIDs.size()];

        for (int i = 0; i < formIDs.size(); i++) {
            formIDsStr[i] = String.valueOf(formIDs.get(i));
        }
        String formIDsFianlStr = TextUtils.join(", ", formIDsStr);
        // Example: ids [3, 7], syncCounter 2 and a limit of 5 give "_id IN ( 3, 7 ) … AND
        // SyncFailedCounter >= 5".
        qry = "SELECT * FROM " + TABLE_NAME + " " +
                "WHERE _id IN ( " + formIDsFianlStr + " ) AND " +
                KEY_IS_COMPLETED_READY_TO_SUBMIT + " = 1 AND _isSync = 1 " + (syncCounter == 1 ? " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES : (syncCounter == 2 ? (" AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES) : ""));


        Cursor cursor = dbHelper.fetchData(qry);
        try {

            // Unlike the readers above, this one calls the cursor without a null check first.
            if (cursor.moveToFirst()) {
                do {
                    DocumentFormSubmit form = new DocumentFormSubmit();
                    form.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    form.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    form.setFormLastEditDate(cursor.getString(cursor.getColumnIndex(KEY_FORM_LAST_EDIT_DATE)));
                    form.setCompletedReadyToSubmit(cursor.getInt(cursor.getColumnIndex(KEY_IS_COMPLETED_READY_TO_SUBMIT)) == 1);
                    form.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_ID)));
                    form.setFormName(cursor.getString(cursor.getColumnIndex(KEY_FORM_NAME)));
                    form.setFormSubmit(cursor.getString(cursor.getColumnIndex(KEY_FORM_SUBMIT)));
                    form.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));


                    formSubmits.add(form);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }


        return formSubmits;
    }

    /**
     * Returns completed pending rows below the retry limit as DocumentFormSubmit objects. It fills
     * the same fields as fetchForms, except that the failure counter is not set.
     */
    public List<DocumentFormSubmit> fetchFormsSyncQueueCompleted() {
        List<DocumentFormSubmit> formSubmits = new ArrayList<>();
        // The counter condition is appended after the helper's WHERE clause, so it is joined to it
        // with AND.
        String qry = selectAllWhereAnd(TABLE_NAME, new String[]{KEY_IS_COMPLETED_READY_TO_SUBMIT, "_isSync"}, new int[]{1, 1}) + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        Cursor cursor = dbHelper.fetchData(qry);
        try {

            if (cursor.moveToFirst()) {
                do {
                    DocumentFormSubmit form = new DocumentFormSubmit();
                    form.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    form.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                    form.setFormLastEditDate(cursor.getString(cursor.getColumnIndex(KEY_FORM_LAST_EDIT_DATE)));
                    form.setCompletedReadyToSubmit(cursor.getInt(cursor.getColumnIndex(KEY_IS_COMPLETED_READY_TO_SUBMIT)) == 1);
                    form.setFormTemplateID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_ID)));
                    form.setFormName(cursor.getString(cursor.getColumnIndex(KEY_FORM_NAME)));
                    form.setFormSubmit(cursor.getString(cursor.getColumnIndex(KEY_FORM_SUBMIT)));


                    formSubmits.add(form);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }


        return formSubmits;
    }


    /**
     * Replaces only the JSON and marks the row pending again. The job, completion flag and
     * last-edit date are left unchanged, and an id that matches no row does nothing.
     */
    public void updateDocument(FormSubmitRequest submitRequest, int dBId) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 1);         //new, non sync submission
        //get JSON
        Gson gson = new Gson();
        String jsonInString = gson.toJson(submitRequest);
        values.put(KEY_FORM_SUBMIT, jsonInString);

        //update data
        dbHelper.updateData(TABLE_NAME, values, "_id = " + dBId, null);

    }

    /**
     * Only flips the completion flag, leaving _isSync as it is, so a row is queued for upload only
     * if it is still pending.
     */
    public void updateDocumentIsRdyToSubmit(int dBId) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_COMPLETED_READY_TO_SUBMIT, 1);         //mark as ready to submit
        //update data
        dbHelper.updateData(TABLE_NAME, values, "_id = " + dBId, null);

    }

    /**
     * Adds one to the failure counter of every listed row in a single UPDATE, and does nothing for
     * a null or empty list. Example: a row at 4 with a limit of 5 goes to 5 and drops out of the
     * under-limit queries.
     */
    public void updateFailedSyncCounter(List<Integer> dbIdList) {
        if (dbIdList != null && dbIdList.size() > 0) {
            String formIDsFianlStr = TextUtils.join(", ", dbIdList);
            String qry = "UPDATE " + TABLE_NAME + " " +
                    "SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1  " +
                    "WHERE _id IN ( " + formIDsFianlStr + " )";
            dbHelper.updateData(qry);
        }
    }
    /**
     * Setting _isSync to 0 removes the row from every pending query above, although its failure
     * counter stays as it is.
     */
    public void updateAfterSync(int dBId) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 0);         //mark as synced
        //update data
        dbHelper.updateData(TABLE_NAME, values, "_id = " + dBId, null);
    }

    /**
     * Generic parser that registers MapDeserializerDoubleAsIntFix for the requested type only and
     * returns whatever Gson produces for that type.
     */
    public static <T> T getJsonObj(String json, Type typeToken) {


        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(typeToken, new MapDeserializerDoubleAsIntFix());
        Gson gson = gsonb.create();

        return gson.fromJson(json, typeToken);
    }
}
