/*
 * Stores, reads and deletes the notes attached to work order tasks in a local SQLite table through
 * the shared DatabaseHelper. Each row is tied to a task by its TaskID and TaskDBID and also
 * carries a job id. addTaskNotes is the write path: for a synced or updated batch it first deletes
 * stored notes whose text is not in the incoming list, then upserts each note with addTasksNote.
 * fetchTaskNotes reads notes back together with their row _id, which addTasksNote uses to find the
 * same row on a later save. getMaxTaskNoteID gives the next note id after the largest one stored.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.TaskNotes;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderTaskNotesSchema extends BaseFields {

    private final DatabaseHelper dbHelper;
    public static String TABLE_NAME = "WorkOrderTaskNotes";
    private static String KEY_TASK_NOTE_ID = "TaskNoteID";
    private static String KEY_TASK_NOTE_VALUE = "NoteValue";
    private static String KEY_CREATED_BY_NAME= "CreatedByName";
    private static String KEY_CREATED_BY_ID = "CreatedByID";
    private static String KEY_CREATED_ON = "CreatedOn";
    public static String KEY_TASK_DB_ID = "TaskDBID";

    private static final String TAG = "WorkOrderTaskNotesSchema";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The foreign keys link each note to a job and to a work order task. The _sync, _isUpdated and
     * _isDeleted flags start at 0.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "

            /** Data Columns**/

            + KEY_TASK_NOTE_ID + " INTEGER DEFAULT 0, "
            + WorkOrderTaskSchema.KEY_TASK_ID + " INTEGER, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_TASK_DB_ID + "  INTEGER, "
            + KEY_TASK_NOTE_VALUE + " VARCHAR, "
            + KEY_CREATED_BY_NAME + " VARCHAR, "
            + KEY_CREATED_BY_ID + " INTEGER, "
            + KEY_CREATED_ON + " VARCHAR, "

            /** key constraints and foreign key constraints**/

            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
            + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "), "

            + "FOREIGN KEY(" + WorkOrderTaskSchema.KEY_TASK_ID + ") REFERENCES "
            + WorkOrderTaskSchema.TABLE_NAME + "(" + WorkOrderTaskSchema.KEY_TASK_ID + ")"

            + ")";

    public WorkOrderTaskNotesSchema(Context context){
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * A null list is allowed: the prune step still runs when the batch is synced or updated, and
     * the insert loop is skipped.
     */
    public void addTaskNotes(List<TaskNotes> taskNotes, int taskID, int taskDBId, int jobId, boolean isSync, boolean isUpdated){
        if(isSync || isUpdated) {
            deleteTaskNotes(taskNotes, taskID, taskDBId);
        }

        if(taskNotes != null) {
            for (TaskNotes list : taskNotes) {
                addTasksNote(list, taskID, taskDBId, jobId, isSync, isUpdated);
            }
        }
    }

    /**
     * Matches notes by their text rather than by id, so two notes with identical text are kept or
     * removed together. Each value is wrapped in single quotes, so the note it's becomes 'it''s'
     * inside NOT IN. A null or empty list yields NOT IN ().
     */
    public void deleteTaskNotes(List<TaskNotes> taskNotes, int taskId, int taskDBId){
        String whereClause = "";

        String[] supplyList = new String[0];
        if(taskNotes != null) {
            supplyList = new String[taskNotes.size()];
            for (int i = 0; i < taskNotes.size(); i++) {
                // quotes inside the note are doubled so the SQL literal stays intact
                supplyList[i] = "\'" + String.valueOf(taskNotes.get(i).getNoteValue()).replace("'", "''") + "\'";
            }
        }

        String strDetailsList =  TextUtils.join(", ", supplyList);

        whereClause = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_TASK_NOTE_VALUE + " NOT IN " +
                "(" + strDetailsList + ")  " +
                "AND " + WorkOrderTaskSchema.KEY_TASK_ID + " = " + taskId +" " +
                "AND " + KEY_TASK_DB_ID + " = " + taskDBId;

        dbHelper.deleteData(whereClause);
    }


    /**
     * Deletes every row whose TaskID equals taskId or whose TaskDBID equals taskDBId, whatever the
     * list holds. Example: taskId 12 and taskDBId 3 removes both the rows for task 12 and the rows
     * stored under TaskDBID 3. The generated SQL is logged at error level.
     */
    public void deleteTaskNotesSync(List<TaskNotes> taskNotes,
                                    int taskId, int taskDBId){

        String whereClause = "";
        whereClause = "DELETE FROM " + TABLE_NAME + " WHERE "
                + WorkOrderTaskSchema.KEY_TASK_ID + " = " + taskId + " OR "
                + KEY_TASK_DB_ID + " = " + taskDBId;

        Log.e(TAG, "Sync Delete sql: "+whereClause);

        dbHelper.deleteData(whereClause);
    }


    /**
     * Returns one more than the value in the first column of the max query, or 1 when the cursor
     * has no rows. Example: a largest TaskNoteID of 41 gives 42. Because the loop overwrites the
     * result, the last row read decides it.
     */
    public int getMaxTaskNoteID(){
        int maxTaskNoteId = 1;
        Cursor cursor = null;

        String selectQuery =
                getMaxID(TABLE_NAME, KEY_TASK_NOTE_ID);


        try{
            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    maxTaskNoteId = cursor.getInt(0) + 1;
                }
                while (cursor.moveToNext());
            }
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return maxTaskNoteId;
    }


    /**
     * A missing TaskNoteID is written as 0. The where clause takes the task id from the note
     * object, not from the taskId argument, and pins the row by the note's _id, so a note that was
     * never read from the table does not match and is inserted.
     */
    private void addTasksNote(TaskNotes taskNotes, int taskId, int taskDBId,
                              int jobId, boolean isSync, boolean isUpdate) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("_isSync", isSync);
        contentValues.put("_isUpdated", isUpdate);
        contentValues.put(KEY_TASK_NOTE_ID,  taskNotes.getTaskNoteID() == null ? 0 : taskNotes.getTaskNoteID());
        contentValues.put(WorkOrderTaskSchema.KEY_TASK_ID, taskId);
        contentValues.put(JobDetailsSchema.KEY_JOB_ID,jobId);
        contentValues.put(KEY_TASK_DB_ID, taskDBId);
        contentValues.put(KEY_TASK_NOTE_VALUE, taskNotes.getNoteValue());
        contentValues.put(KEY_CREATED_BY_NAME, taskNotes.getCreatedByName());
        contentValues.put(KEY_CREATED_BY_ID, taskNotes.getCreatedByID());
        contentValues.put(KEY_CREATED_ON, taskNotes.getCreatedOn());
        String whereClause = "";
        // A note without an id is matched with IS NULL, because an equality test against null
        // would compare nothing.
        if(taskNotes.getTaskNoteID() == null){
            whereClause =
                    WorkOrderTaskSchema.KEY_TASK_ID + " = " + taskNotes.getTaskID() + " AND "
                            + KEY_TASK_NOTE_ID+" IS NULL "
                            +" AND _id = "+taskNotes.getdBId();
        } else {
            whereClause =
                    WorkOrderTaskSchema.KEY_TASK_ID + " = " + taskNotes.getTaskID() + " AND "
                            + KEY_TASK_NOTE_ID + " = " + taskNotes.getTaskNoteID()
                            +" AND _id = "+taskNotes.getdBId();
        }
        Log.e(TAG, "addTasksNote SQL: "+whereClause);

        long rowId = dbHelper.updateData(TABLE_NAME, contentValues, whereClause, null);

        // When the update reports zero or fewer rows, the same values are inserted as a new row,
        // which receives its own autoincrement _id.
        if((int) rowId<=0){
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }


    /**
     * get all notes for given taskDetailID
     * @param taskDetailID
     * @return list
     */
    public List<TaskNotes> fetchTaskNotes(int taskDetailID, int taskDBId){

        Cursor cursor = null;
        String selectQuery =
                selectAllWhere(TABLE_NAME, WorkOrderTaskSchema.KEY_TASK_ID, taskDetailID);

        if(taskDetailID == 0 && taskDBId > 0){
            selectQuery =
                    selectAllWhere(TABLE_NAME, KEY_TASK_DB_ID, taskDBId);
        }

        TaskNotes taskNoteList;
        List<TaskNotes> taskNotesList = new ArrayList<>();

        try{
            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    taskNoteList = new TaskNotes();
                    // The row _id is copied into dBId so that saving the note again through
                    // addTasksNote updates this row and does not insert a duplicate.
                    taskNoteList.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    taskNoteList.setTaskNoteID(cursor.getInt(cursor.getColumnIndex(KEY_TASK_NOTE_ID)));
                    taskNoteList.setTaskID(cursor.getInt(cursor.getColumnIndex(WorkOrderTaskSchema.KEY_TASK_ID)));
                    taskNoteList.setNoteValue(cursor.getString(cursor.getColumnIndex(KEY_TASK_NOTE_VALUE)));
                    taskNoteList.setCreatedByName(cursor.getString(cursor.getColumnIndex(KEY_CREATED_BY_NAME)));
                    taskNoteList.setCreatedByID(cursor.getInt(cursor.getColumnIndex(KEY_CREATED_BY_ID)));
                    taskNoteList.setCreatedOn(cursor.getString(cursor.getColumnIndex(KEY_CREATED_ON)));
                    taskNotesList.add(taskNoteList);
                }
                while (cursor.moveToNext());
            }
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return taskNotesList;
    }


    /**
     * delete all notes for given job id
     * @param jobId
     * @return true if the delete succeeded
     */
    public boolean deleteAll(int jobId){
        // Removes all notes for the job using a bound argument. The result is true unless
        // deleteData throws, even when no row was deleted.
        boolean isDeleted = false;
        try{
            String[] whereArgs = { String.valueOf(jobId) };
            String whereClause =
                    JobDetailsSchema.KEY_JOB_ID + " = ?";
            dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);
            isDeleted = true;
        }catch (Exception e){
            isDeleted = false;
        }
        return isDeleted;
    }
}
