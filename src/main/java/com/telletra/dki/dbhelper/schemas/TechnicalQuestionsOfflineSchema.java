/*
 * Keeps technical report answers offline, one row per job and form template, with the whole
 * TechnicalReportRequestModel stored as a Gson JSON string. Saving a report sets _isSync to 1, and
 * fetchTechnicianQuestionAnswer reads rows that carry that value.
 * updateTechnicalQuestionAnswerAfterSync sets the flag back to 0 by row _id, which the readers
 * copy into the model's dBId. So in this table a flag of 1 marks a row that is still pending, and
 * the expected order is save, fetch pending, then clear by id.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TechnicalQuestionsOfflineSchema extends BaseFields {
    public static String TABLE_NAME = "TechnicalQuestionsOffline";

    public static String KEY_FORM_TEMPLATE_ANSWERS          = "Answers";

    public static String DROP_TABLE   = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID                          + " INTEGER, "
            + FormTemplateOfflineSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " INTEGER, "
            + KEY_FORM_TEMPLATE_ANSWERS                            + " VARCHAR"
            + ")";

    private final DatabaseHelper dbHelper;
    public TechnicalQuestionsOfflineSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }


    public void addTechnicalQuestions(TechnicalReportRequestModel technicalQuestions, int formTemplateId) {
        addTechnicalQuestion(technicalQuestions, formTemplateId);
    }

    private void addTechnicalQuestion( TechnicalReportRequestModel technicalReportRequestModel, int formTemplateId) {
        ContentValues values = new ContentValues();
        fetchLastInsertedRecordId();

        // Setting 1 marks the row as pending so that fetchTechnicianQuestionAnswer returns it.
        values.put("_isSync", 1);
        values.put(FormTemplateOfflineSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID,    formTemplateId);
        values.put(JobDetailsSchema.KEY_JOB_ID,                         technicalReportRequestModel.getJobID());
        Gson gson     = new Gson();
        String answer = gson.toJson(technicalReportRequestModel);

        values.put(KEY_FORM_TEMPLATE_ANSWERS,                 answer);
        // The write matches on job id and form template id; for job 5 and template 3 it overwrites
        // that row's answers, and it inserts a new row only when none matched.
        int rowAffected = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + technicalReportRequestModel.getJobID() +
                " AND " + FormTemplateOfflineSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + formTemplateId, null);
        if (rowAffected <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Returns a new, empty model rather than null when no row has this template id, and reads only
     * the first matching row. The row's _id is copied into dBId so the row can be found again
     * after the model comes back.
     */
    public TechnicalReportRequestModel fetchTechnicianQuestionAnswerByOfflineTemplateId(int formTemplateId) {
        TechnicalReportRequestModel technicalRequestModel = new TechnicalReportRequestModel();
        String selectQuery  =  selectAllWhere(TABLE_NAME,FormTemplateOfflineSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID, formTemplateId);
        Cursor cursor       =   dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                Gson gson        = new Gson();
                String questions = cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_ANSWERS));
                technicalRequestModel = gson.fromJson(questions, TechnicalReportRequestModel.class);
                technicalRequestModel.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return technicalRequestModel;
    }

    /**
     * The cursor is read without a loop, so the list holds at most one model even when several
     * rows are pending.
     */
    public List<TechnicalReportRequestModel> fetchTechnicianQuestionAnswer() {
        List<TechnicalReportRequestModel> requestTechnicalQuestions = new ArrayList<>();
        String selectQuery       =   selectAllWhere(TABLE_NAME, "_isSync", 1);
        Cursor cursor            =   dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null &&  cursor.moveToFirst()) {
                Gson gson     = new Gson();
                String answers = cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_ANSWERS));
                TechnicalReportRequestModel technicalReportRequestModel = gson.fromJson(answers, TechnicalReportRequestModel.class);
                technicalReportRequestModel.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                requestTechnicalQuestions.add(technicalReportRequestModel);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return requestTechnicalQuestions;
    }

    /**
     * Matches on form template id alone, so every row for that template is rewritten whatever its
     * job. Its flag is also set to 0, so fetchTechnicianQuestionAnswer stops returning it.
     */
    public void updateTechnicalQuestionAnswer(TechnicalReportRequestModel technicalReportRequestModel, int formTemplateId) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 0);
        Gson gson            = new Gson();
        String answer        = gson.toJson(technicalReportRequestModel);
        values.put(KEY_FORM_TEMPLATE_ANSWERS, answer);
        dbHelper.updateData(TABLE_NAME, values, FormTemplateOfflineSchema.KEY_FORM_TEMPLATE_FORMTEMPLATEID + " = " + formTemplateId, null);
    }

    /**
     * Clears the pending flag on one row, identified by the _id that the readers store in dBId.
     */
    public void updateTechnicalQuestionAnswerAfterSync(int id) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 0);
        dbHelper.updateData(TABLE_NAME, values, "_id = " + id, null);
    }

    /**
     * Reads the largest _id from FormTemplateOfflineSchema's table, not from this one, through the
     * query that getMaxID builds. If several rows come back the last one wins, and 0 is returned
     * when there are none.
     */
    public int fetchLastInsertedRecordId() {
        int id            = 0;
        String selectQuery  =  getMaxID(FormTemplateOfflineSchema.TABLE_NAME, "_id");
        Cursor cursor       =   dbHelper.fetchData(selectQuery);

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
}
