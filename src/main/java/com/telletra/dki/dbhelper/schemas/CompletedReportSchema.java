/*
 * Stores and reads a job's technician report answers in one SQLite table, one row per question per
 * job, keyed by JobID and QuestionID. Writes come in two shapes, report question models and Answer
 * objects. Both walk their sub-items recursively and save each row by trying an update first,
 * inserting only when nothing matched. Reads either return rows as a flat Answer list or rebuild a
 * one-level question tree by attaching rows with a MasterQuestionID to the top-level row with that
 * QuestionID. Sync state is held in the _isSync flag and a failure counter: saves reset the
 * counter to 0, updateFailedSyncCounter raises it per job, fetchNotSyncedAnswers can filter on it
 * against SYNC_FAILED_MAX_TRIES, and updateAfterSync writes 0 to _isSync for a job.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.technicianquestions.CompletedReportDataModel;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompletedReportSchema extends BaseFields
{
    public static final String TAG = "CompletedReportSchema";
    public static String TABLE_NAME = "CompletedReport";

    // TABLE COLUMNS
    public static String KEY_QUESTION_ID = "QuestionID";
    public static String KEY_MASTER_QUESTION_ID = "MasterQuestionID";
    public static String KEY_QUESTION_TEXT = "QuestionText";
    public static String KEY_BOOL_ANSWER = "BoolAnswer";
    public static String KEY_TEXT_ANSWER = "TextAnswer";
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    // CREATE SQL STATEMENT
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * A sub-question row holds its parent's QuestionID in MasterQuestionID, and the readers treat
     * NULL or 0 there as a top-level question. The schema declares nothing unique on JobID plus
     * QuestionID, so one row per question depends on the update-then-insert in the save methods.
     */
    public static String CREATE_TABLE
            = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_QUESTION_ID + "  INTEGER, "
            + KEY_MASTER_QUESTION_ID + " INTEGER, "
            + JobDetailsSchema.KEY_JOB_ID + "  INTEGER, "
            + KEY_QUESTION_TEXT + " VARCHAR, "
            + KEY_BOOL_ANSWER + " BOOLEAN, "
            + KEY_TEXT_ANSWER + " VARCHAR, "
            + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, "
            + "FOREIGN KEY(" + KEY_MASTER_QUESTION_ID + ") REFERENCES " + TABLE_NAME + "(" + KEY_QUESTION_ID + "), "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ")";

    // MISC
    public int SYNC_FAILED_MAX_TRIES = 5;


    // DATABASE HELPER
    private final DatabaseHelper dbHelper;


    /**
     * The retry threshold is read from preferences only here, with the field's starting value as
     * the fallback, so a later preference change reaches only schemas created after it.
     */
    public CompletedReportSchema(Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // maximum sync attempts may be overridden by preferences
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }


    /**
     * Works depth-first: each item is saved before its sub-questions, and any depth of nesting is
     * flattened into the same table under the same jobID and sync flag. The return value carries
     * no result.
     */
    public long addCompletedReports(List<CompletedReportDataModel> dataModel, int jobID, int isSyncValue) {
        for (CompletedReportDataModel item : dataModel) {
            addCompletedReport(item, jobID, isSyncValue);
            // if item contains subquestions, store them as well
            if (item.getSubQuestions() != null && !item.getSubQuestions().isEmpty()) {
                addCompletedReports(item.getSubQuestions(), jobID, isSyncValue);
            }
        }

        // always returns 0
        return 0;
    }


    // One JobID will have many question ids
    public void addCompletedReport(CompletedReportDataModel questionItem, int jobID, int isSyncValue) {
        // creating values object
        ContentValues values = new ContentValues();

        // The save is keyed on JobID plus QuestionID: if the update below changes any rows they
        // take these values, otherwise a new row is inserted. Two items with the same QuestionID
        // in one job therefore end up in one row, and the later item wins.
        values.put(KEY_QUESTION_ID, questionItem.getQuestionID());
        values.put(KEY_MASTER_QUESTION_ID, questionItem.getMasterQuestionID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID); //jobid foreign key from jobdetailschema table
        values.put(KEY_QUESTION_TEXT, questionItem.getQuestionText());
        // Stored as 1 or 0 and read back in the fetch methods as getInt == 1.
        values.put(KEY_BOOL_ANSWER, questionItem.isBoolAnswer()); //bool
        values.put(KEY_TEXT_ANSWER, questionItem.getTextAnswer());
        // Every save resets the counter, so an edited answer gets a fresh run of sync attempts
        // even after it passed SYNC_FAILED_MAX_TRIES. The _isSync value is written as the caller
        // gives it, and the not-synced readers select rows where it equals isSyncValueTrue.
        values.put(KEY_SYNC_FAILED_COUNTER, 0);
        values.put("_isSync", isSyncValue);

        // we put ContentValue and where condition part as arguement
        // when there is no row that can update, this method will return 0
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_QUESTION_ID + " = " + questionItem.getQuestionID() , null) <= 0) {
            // no row was updated, so insert a new one
            dbHelper.insertData(TABLE_NAME, values);
        }

    }

    // Technician Entry Q and A
    public void addReportAnswers(List<Answer> listAnswers, int jobId, int isSyncValue) {
        // A null list is ignored, and null or empty sub-answer lists end the recursion at that
        // branch.
        if (listAnswers != null) {
            for (Answer answer : listAnswers) {
                addReportAnswer(answer, jobId, isSyncValue);
                if (answer.getSubAnswers() != null && !answer.getSubAnswers().isEmpty()) {
                    addReportAnswers(answer.getSubAnswers(), jobId, isSyncValue);
                }
            }
        }
    }


    // add 1 answer to db
    public void addReportAnswer(Answer answer, int jobId, int isSyncValue) {
        // creating values object
        ContentValues values = new ContentValues();

        // Only six columns are written. On an update, QuestionText and MasterQuestionID keep their
        // stored values. An inserted row leaves them NULL, so fetchCompletedReports reads it back
        // as a top-level question.
        values.put(KEY_QUESTION_ID, answer.getTechnicianReportQuestionID());
        values.put(KEY_TEXT_ANSWER, answer.getExplanationQ());
        values.put(KEY_BOOL_ANSWER, answer.isYesNoQ()); // isYesNoQ is bool
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_SYNC_FAILED_COUNTER, 0);
        values.put("_isSync", isSyncValue);

        // we put ContentValue and where condition part as arguement
        // when there is no row that can update, this method will return 0
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_QUESTION_ID + " = " + answer.getTechnicianReportQuestionID() , null) <= 0) {
            // no row was updated, so insert a new one
            dbHelper.insertData(TABLE_NAME, values);
        }
    }


    public List<CompletedReportDataModel> fetchCompletedReports(int jobID) {
        List<CompletedReportDataModel> reportQuestionItemList = new ArrayList<>();
        List<CompletedReportDataModel> reportSubQuestionItemList = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        // A null cursor or a query with no rows gives an empty list, and finally closes the cursor
        // even when reading a column throws.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CompletedReportDataModel questionItem = new CompletedReportDataModel();

                    // The row id is kept on the model so setCompletedReport can write it back into
                    // _id.
                    questionItem.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    questionItem.setQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_QUESTION_ID)));
                    questionItem.setMasterQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_MASTER_QUESTION_ID)));
                    questionItem.setQuestionText(cursor.getString(cursor.getColumnIndex(KEY_QUESTION_TEXT)));
                    questionItem.setBoolAnswer(cursor.getInt(cursor.getColumnIndex(KEY_BOOL_ANSWER)) == 1);
                    questionItem.setTextAnswer(cursor.getString(cursor.getColumnIndex(KEY_TEXT_ANSWER)));
                    questionItem.setShowOrHide(false);

                    // The isNull test comes first so that both a NULL and a stored 0 mark a
                    // top-level question, and every other value sends the row to the sub-question
                    // pool.
                    if (cursor.isNull(cursor.getColumnIndex(KEY_MASTER_QUESTION_ID)) || cursor.getInt(cursor.getColumnIndex(KEY_MASTER_QUESTION_ID)) == 0) {
                        reportQuestionItemList.add(questionItem);
                    } else {
                        reportSubQuestionItemList.add(questionItem);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            // close cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // assign sub question items to questions
        if (!reportQuestionItemList.isEmpty() && !reportSubQuestionItemList.isEmpty()) {
            // Example: rows Q10 (master 0), Q11 (master 10) and Q12 (master 10) give one returned
            // item Q10 with subQuestions [Q11, Q12]. Only top-level items get children, so a row
            // whose master is another sub-question, or whose master is not among this job's rows,
            // is not in the returned list.
            for (CompletedReportDataModel questionItem : reportQuestionItemList) {
                List<CompletedReportDataModel> currentSubQuestionItems = new ArrayList<>();

                Iterator<CompletedReportDataModel> iterator = reportSubQuestionItemList.iterator();
                while (iterator.hasNext()) {
                    CompletedReportDataModel subQuestionItem = iterator.next();
                    if (questionItem.getQuestionID() == subQuestionItem.getMasterQuestionID()) {
                        currentSubQuestionItems.add(subQuestionItem);
                        // Removing a matched row attaches it to at most one parent, the first
                        // top-level item with that QuestionID, and shortens the scan for the
                        // parents after it.
                        iterator.remove();
                    }
                }

                // setSubQuestions is called only when at least one child matched this parent.
                if (!currentSubQuestionItems.isEmpty()) {
                    questionItem.setSubQuestions(currentSubQuestionItems);
                }
            }
        }
        return reportQuestionItemList;
    }


    /**
     * Uses the same row mapping and one-level grouping as fetchCompletedReports, but only on the
     * job's rows whose _isSync equals isSyncValueTrue. A sub-row is returned only if its parent
     * row has that flag too.
     */
    public List<CompletedReportDataModel> fetchCompletedReportsNotSynced(int jobID) {
        List<CompletedReportDataModel> reportQuestionItemList = new ArrayList<>();
        List<CompletedReportDataModel> reportSubQuestionItemList = new ArrayList<>();

        String selectQuery = selectAllWhereAnd(TABLE_NAME, new String[] {JobDetailsSchema.KEY_JOB_ID, "_isSync"}, new int[] {jobID, isSyncValueTrue});
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CompletedReportDataModel questionItem = new CompletedReportDataModel();

                    questionItem.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                    questionItem.setQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_QUESTION_ID)));
                    questionItem.setMasterQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_MASTER_QUESTION_ID)));
                    questionItem.setQuestionText(cursor.getString(cursor.getColumnIndex(KEY_QUESTION_TEXT)));
                    questionItem.setBoolAnswer(cursor.getInt(cursor.getColumnIndex(KEY_BOOL_ANSWER)) == 1);
                    questionItem.setTextAnswer(cursor.getString(cursor.getColumnIndex(KEY_TEXT_ANSWER)));
                    questionItem.setShowOrHide(false);

                    if (cursor.isNull(cursor.getColumnIndex(KEY_MASTER_QUESTION_ID)) || cursor.getInt(cursor.getColumnIndex(KEY_MASTER_QUESTION_ID)) == 0) {
                        reportQuestionItemList.add(questionItem);
                    } else {
                        reportSubQuestionItemList.add(questionItem);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            // close cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // assign sub question items to questions
        if (!reportQuestionItemList.isEmpty() && !reportSubQuestionItemList.isEmpty()) {
            for (CompletedReportDataModel questionItem : reportQuestionItemList) {
                List<CompletedReportDataModel> currentSubQuestionItems = new ArrayList<>();

                Iterator<CompletedReportDataModel> iterator = reportSubQuestionItemList.iterator();
                while (iterator.hasNext()) {
                    CompletedReportDataModel subQuestionItem = iterator.next();
                    if (questionItem.getQuestionID() == subQuestionItem.getMasterQuestionID()) {
                        currentSubQuestionItems.add(subQuestionItem);
                        iterator.remove();
                    }
                }

                if (!currentSubQuestionItems.isEmpty()) {
                    questionItem.setSubQuestions(currentSubQuestionItems);
                }
            }
        }
        return reportQuestionItemList;
    }


    // Fetch Answers
    public List<Answer> fetchAnswers(int jobID) {
        // Returns every row of the job as a flat list, sub-answers included and in cursor order.
        // Only the question id, yes/no value and text are copied to each Answer.
        List<Answer> answerList = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Answer answer = new Answer();
                    answer.setTechnicianReportQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_QUESTION_ID)));
                    answer.setYesNoQ(cursor.getInt(cursor.getColumnIndex(KEY_BOOL_ANSWER)) == 1);
                    answer.setExplanationQ(cursor.getString(cursor.getColumnIndex(KEY_TEXT_ANSWER)));
                    answerList.add(answer);
                } while (cursor.moveToNext());
            }
        } finally {
            // close cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return answerList;
    }

    public List<Answer> fetchNotSyncedAnswers(int jobID, int filterSyncFailedAttempts) {
        List<Answer> answerList = new ArrayList<>();

        /*
        filterValue :
        1 -> filter SyncFailedCounter value less than SYNC_FAILED_MAX_TRIES
        2 -> filter SyncFailedCounter value equal or greater than SYNC_FAILED_MAX_TRIES
        any other value -> SyncFailedCounter is not filtered
         */

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND _isSync = " + isSyncValueTrue;
        // Example with SYNC_FAILED_MAX_TRIES = 5: counters 0 to 4 pass filter 1 and counters 5 and
        // up pass filter 2. The two filters split the pending rows with no overlap.
        if (filterSyncFailedAttempts ==  1) {
            selectQuery = selectQuery + " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (filterSyncFailedAttempts == 2) {
            selectQuery = selectQuery + " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Answer answer = new Answer();
                    answer.setTechnicianReportQuestionID(cursor.getInt(cursor.getColumnIndex(KEY_QUESTION_ID)));
                    answer.setYesNoQ(cursor.getInt(cursor.getColumnIndex(KEY_BOOL_ANSWER)) == 1);
                    answer.setExplanationQ(cursor.getString(cursor.getColumnIndex(KEY_TEXT_ANSWER)));
                    // This is the only reader that copies the failure counter onto the Answer.
                    answer.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));
                    answerList.add(answer);
                } while (cursor.moveToNext());
            }
        } finally {
            // close cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return answerList;
    }


    /**
     * Saves each item in the list as given, without going down into its sub-questions.
     */
    public void updateFormFields(int isSyncValue, List<CompletedReportDataModel> dataItems, int jobID) {
        for (CompletedReportDataModel item : dataItems) {
            setCompletedReport(isSyncValue, item, jobID);
        }
    }

    /**
     * Writes _id, JobID, the question fields and the caller's sync flag, and resets the failure
     * counter to 0 as the other saves do.
     */
    private void setCompletedReport(int isSyncValue, CompletedReportDataModel questionItem, int jobID) {
        ContentValues values = new ContentValues();

        // The model's stored row id also goes into _id. When no JobID plus QuestionID row matches,
        // the insert asks for that id instead of a new autoincrement value.
        values.put("_id", questionItem.getDbID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_QUESTION_ID, questionItem.getQuestionID());
        values.put(KEY_MASTER_QUESTION_ID, questionItem.getMasterQuestionID());
        values.put(KEY_QUESTION_TEXT, questionItem.getQuestionText());
        values.put(KEY_BOOL_ANSWER, questionItem.isBoolAnswer());
        values.put(KEY_TEXT_ANSWER, questionItem.getTextAnswer());
        values.put(KEY_SYNC_FAILED_COUNTER, 0);
        values.put("_isSync", isSyncValue);

        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_QUESTION_ID + " = " + questionItem.getQuestionID() , null) <= 0) {
            // no row was updated, so insert a new one
            dbHelper.insertData(TABLE_NAME, values);
        }
    }


    /**
     * Example: jobIds [3, 7] become the text "3, 7", and the statement adds one to
     * SyncFailedCounter on every row of jobs 3 and 7, whatever their _isSync value. A null or
     * empty list runs no SQL, so no empty IN () is ever built.
     */
    public void updateFailedSyncCounter(List<Integer> jobIds) {
        if (jobIds != null && jobIds.size() > 0) {
            // Convert list items to comma seperated string
            String joinedJobIds = TextUtils.join(", ", jobIds);
            String sql = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 " + " WHERE " + JobDetailsSchema.KEY_JOB_ID + " IN ( " + joinedJobIds + " )";

            dbHelper.updateData(sql);
        }
    }


    /**
     * Writes 0 to _isSync on every row of the job and leaves SyncFailedCounter as it is.
     */
    public void updateAfterSync(int jobID) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 0); // mark rows of the job as synced
        dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID, null);
    }



    // delete
    public boolean deleteAllCompletedReports(int jobID) {
        // The job id is passed as a bound argument. The method returns true whenever deleteData
        // returns normally, even if no row matched, and false only if it throws.
        try {
            String[] selectionArgs = { String.valueOf(jobID) };

            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", selectionArgs);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
