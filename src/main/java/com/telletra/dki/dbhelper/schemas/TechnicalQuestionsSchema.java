/*
 * Stores each job's technician report questions in one SQLite table and rebuilds them into a
 * two-level question tree when read. Writes go through the shared DatabaseHelper instance in one
 * of three ways: a plain batch insert, a recursive update-then-insert that also writes nested
 * sub-questions as their own rows, or an update-then-insert of form edits. Rows are matched on the
 * pair of job id and question id. Reading loads a job's rows, separates child rows from top-level
 * ones, and attaches each child to the parent with the matching question id.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TechnicalQuestionsSchema extends BaseFields {
    private final DatabaseHelper dbHelper;
    public static String TABLE_NAME = "TechnicalQuestions";

    public static String KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID = "TechnicianReportQuestionID";
    public static String KEY_FORM_TEMPLATE_QUESTIONTEXT = "QuestionText";
    public static String KEY_FORM_TEMPLATE_YESNOQ = "YesNoQ";
    public static String KEY_FORM_TEMPLATE_EXPLANATIONQ = "ExplanationQ";
    public static String KEY_FORM_TEMPLATE_EXPLANATIONREQ = "ExplanationReq";
    public static String KEY_FORM_TEMPLATE_SUBQUESTIONID = "SubQuestionID";
    public  static String KEY_FORM_TEMPLATE_SUB_TECHNICIANREPORTQUESTIONID = "SubTechnicianReportQuestionID";

    public static String DELETED_TABLE_NAME_TECHNICAL_QUESTIONS_OFFLINE = "TechnicalQuestionsOffline";
    public static String DELETED_TABLE_NAME_SUB_TECHNICAL_QUESTIONS = "SubTechnicalQuestions";



    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * SubQuestionID holds the parent's TechnicianReportQuestionID, not its _id, so the tree links
     * through question ids. The three underscore flags start at 0 when an insert leaves them out.
     * Booleans put through ContentValues are stored as 1 or 0, which is why the fetch compares
     * with 1.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_FORM_TEMPLATE_QUESTIONTEXT + " VARCHAR, "
            + KEY_FORM_TEMPLATE_YESNOQ + " BOOLEAN, "
            + KEY_FORM_TEMPLATE_EXPLANATIONQ + " BOOLEAN, "
            + KEY_FORM_TEMPLATE_EXPLANATIONREQ + " INTEGER, "
            + KEY_FORM_TEMPLATE_SUBQUESTIONID + " INTEGER, "
            + "FOREIGN KEY(" + KEY_FORM_TEMPLATE_SUBQUESTIONID + ") REFERENCES " + TABLE_NAME + "(" + KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID + "), "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    public TechnicalQuestionsSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Inserts every model as a new row with no existence check, so calling it twice for the same
     * job duplicates rows. _isSync is not set and defaults to 0. Sub-questions attached to the
     * models are not written here.
     */
    public void addBatchTechnicalQuestions(List<TechnicianQuestionsDataModel> questionsDataModelList, int jobId) {
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (TechnicianQuestionsDataModel dataModel : questionsDataModelList) {
            ContentValues values = new ContentValues();
            values.put(KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID, dataModel.getTechnicianReportQuestionID());
            values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
            values.put(KEY_FORM_TEMPLATE_QUESTIONTEXT, dataModel.getQuestionText());
            values.put(KEY_FORM_TEMPLATE_YESNOQ, dataModel.isYesNoQ());
            values.put(KEY_FORM_TEMPLATE_EXPLANATIONQ, dataModel.isExplanationQ());
            values.put(KEY_FORM_TEMPLATE_EXPLANATIONREQ, dataModel.getExplanationReq());
            values.put(KEY_FORM_TEMPLATE_SUBQUESTIONID, dataModel.getSubQuestionID());
            contentValuesList.add(values);
        }
        batchContentValue.setContentValuesList(contentValuesList);
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Walks the list depth-first. Each question is upserted before its children, and the children
     * are written with _isSync 0 whatever isSync was passed. Recursion goes as deep as the nesting
     * in the models. The return value is always 0.
     */
    public long addTechnicalQuestions(List<TechnicianQuestionsDataModel> questionsDataModelList, int jobId, int isSync) {
        for (TechnicianQuestionsDataModel dataModel : questionsDataModelList) {
            addTechnicalQuestion(dataModel, jobId, isSync);
            /*
             * Update sub question if any available in the model class
             */
            if (dataModel.getSubQuestions() != null && !dataModel.getSubQuestions().isEmpty()) {
                addTechnicalQuestions(dataModel.getSubQuestions(), jobId, 0);
            }
        }
        return 0;
    }


    public void addTechnicalQuestion(TechnicianQuestionsDataModel dataModel, int jobId, int isSync) {
        ContentValues values = new ContentValues();
        values.put(KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID, dataModel.getTechnicianReportQuestionID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_FORM_TEMPLATE_QUESTIONTEXT, dataModel.getQuestionText());
        values.put(KEY_FORM_TEMPLATE_YESNOQ, dataModel.isYesNoQ());
        values.put(KEY_FORM_TEMPLATE_EXPLANATIONQ, dataModel.isExplanationQ());
        values.put(KEY_FORM_TEMPLATE_EXPLANATIONREQ, dataModel.getExplanationReq());
        values.put(KEY_FORM_TEMPLATE_SUBQUESTIONID, dataModel.getSubQuestionID());
        values.put("_isSync", isSync);
        // The where clause is built by joining the two int values directly into the SQL text.
        // Example: job 12 and question 5 give "JobID = 12 AND TechnicianReportQuestionID = 5",
        // assuming KEY_JOB_ID is "JobID". A row that already exists is overwritten in place.
        int affectedRows = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID + " = " + dataModel.getTechnicianReportQuestionID(), null);
        // A count of zero means no row for this job and question yet, so the same values are
        // inserted as a new row instead.
        if (affectedRows <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

    }

    /**
     * Returns only top-level questions; children are reachable only through their parent's
     * sub-question list.
     */
    public List<TechnicianQuestionsDataModel> fetchTechnicianQuestion(int jobId) {
        List<TechnicianQuestionsDataModel> technicianQuestionsDataModels = new ArrayList<>();
        List<TechnicianQuestionsDataModel> technicianQuestionsDataModelsTemp = new ArrayList<>();
        String sql = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobId);
        Cursor cursor = dbHelper.fetchData(sql);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TechnicianQuestionsDataModel dataModel = new TechnicianQuestionsDataModel();
                    int explanationQ = cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_EXPLANATIONQ));
                    dataModel.setExplanationQ(explanationQ == 1);
                    dataModel.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    dataModel.setExplanationReq(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_EXPLANATIONREQ)));
                    dataModel.setQuestionText(cursor.getString(cursor.getColumnIndex(KEY_FORM_TEMPLATE_QUESTIONTEXT)));
                    // Every question loaded from the table starts with its show flag set to false.
                    dataModel.setShowOrHide(false);
                    dataModel.setSubQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SUBQUESTIONID)));
                    int yesNo = cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_YESNOQ));
                    dataModel.setYesNoQ(yesNo == 1);
                    dataModel.setTechnicianReportQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID)));
                    // A row counts as a child only when SubQuestionID is non-null and non-zero.
                    // Example: a row with SubQuestionID 5 goes to the temporary list, while rows
                    // holding 0 or NULL become top-level.
                    if(!cursor.isNull(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SUBQUESTIONID)) && cursor.getInt(cursor.getColumnIndex(KEY_FORM_TEMPLATE_SUBQUESTIONID)) != 0){
                        technicianQuestionsDataModelsTemp.add(dataModel);
                    }else{
                        technicianQuestionsDataModels.add(dataModel);
                    }
                } while (cursor.moveToNext());
            }
        }catch (Throwable t){
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            throw t;
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        // Nesting is done only when both lists are non-empty, and only one level deep. A child
        // whose SubQuestionID matches no top-level question is left in the temporary list and is
        // not returned.
        if(!technicianQuestionsDataModels.isEmpty() && !technicianQuestionsDataModelsTemp.isEmpty()){
            for (TechnicianQuestionsDataModel dataModel : technicianQuestionsDataModels){
                List<TechnicianQuestionsDataModel> nestedQuestion = new ArrayList<>();
                Iterator iterator = technicianQuestionsDataModelsTemp.iterator();
                while (iterator.hasNext()){
                    TechnicianQuestionsDataModel model = (TechnicianQuestionsDataModel) iterator.next();
                    if(dataModel.getTechnicianReportQuestionID() == model.getSubQuestionID()){
                        nestedQuestion.add(model);
                        // Removing a matched child shrinks the list that later parents scan, and
                        // one child is never attached to two parents with the same id.
                        iterator.remove();
                    }
                }
                // Parents with no matching children keep whatever sub-question list the model had,
                // rather than receiving an empty one.
                if(!nestedQuestion.isEmpty()){
                    dataModel.setSubQuestions(nestedQuestion);
                }
            }
        }

        return technicianQuestionsDataModels;
    }


    public void updateFormFields(int jobId, List<TechnicianQuestionsDataModel> mTechnicianQuestionsDataModelList, int isSync) {
        for (TechnicianQuestionsDataModel dataModel : mTechnicianQuestionsDataModelList) {
            setTechnicalQuestion(jobId, dataModel, isSync);
        }
    }

    /**
     * Always marks the row with _isSync 1, whatever isSync was passed. It also writes the model's
     * dbID into _id, so a fallback insert reuses that id. YesNoQ is not written: an update keeps
     * the stored value, and an insert leaves it NULL.
     */
    private void setTechnicalQuestion(int jobId, TechnicianQuestionsDataModel dataModel, int isSync) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 1);
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID, dataModel.getTechnicianReportQuestionID());
        values.put(KEY_FORM_TEMPLATE_EXPLANATIONQ, dataModel.isExplanationQ());
        values.put("_id", dataModel.getDbID());
        values.put(KEY_FORM_TEMPLATE_EXPLANATIONREQ, dataModel.getExplanationReq());
        values.put(KEY_FORM_TEMPLATE_QUESTIONTEXT, dataModel.getQuestionText());
        values.put(KEY_FORM_TEMPLATE_SUBQUESTIONID, dataModel.getSubQuestionID());
        // Unlike addTechnicalQuestion, this binds the job id and question id as arguments instead
        // of joining them into the SQL text.
        int affectedRows = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = ? AND " + KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID + " = ?", new String[]{String.valueOf(jobId), String.valueOf(dataModel.getTechnicianReportQuestionID())});
        if (affectedRows <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Returns true whenever deleteData does not throw, even if no rows matched the job. It returns
     * false only when an Exception is caught.
     */
    public boolean deleteAllJobQuestions(int jobId){
        try{
            String[] args = { String.valueOf(jobId) };
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", args);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
