/*
 * Stores task codes for each user and task category in a SQLite table, and reads them back as
 * TaskCode objects. Writes go through addTaskCodes, which stores each code by trying an update on
 * user and task code id and inserting only when no row matched; TaskCategorySchema calls it with
 * the category being saved. fetchTaskCodes returns every code for one user and category, while
 * fetchTaskCode looks one code up by its id alone, across all users. Both readers fill a TaskCode
 * from the same five columns and close their cursor in a finally block, so the cursor is released
 * even when a column lookup throws.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.TaskCode;

import java.util.ArrayList;
import java.util.List;

/**
 * A TaskCode table with contains list of task codes associated with the task category.
 */
public class TaskCodeSchema extends BaseFields {
    public static String TABLE_NAME = "TaskCode";

    public static String KEY_TASKCODE_ID               = "TaskCodeID";
    public static String KEY_JOB_TYPE_ID               = "JobTypeID";
    public static String KEY_TASKCODE_NAME             = "TaskName";
    public static String KEY_TASK_CODE                 = "TaskCode";


    public static String DROP_TABLE   = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * There is no unique constraint on TaskCodeID, so addTaskCode alone keeps one row per user and
     * code by updating before it inserts.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_TASKCODE_ID                       + " INTEGER DEFAULT 0, "
            + TaskCategorySchema.KEY_TASK_CATEGORY_ID + " INTEGER DEFAULT 0, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, "
            + KEY_JOB_TYPE_ID                       + " INTEGER, "
            + KEY_TASKCODE_NAME                     + " VARCHAR, "
            + KEY_TASK_CODE                         + " VARCHAR, "
            + "FOREIGN KEY(" + KEY_JOB_TYPE_ID
            + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + " FOREIGN KEY(" + TaskCategorySchema.KEY_TASK_CATEGORY_ID
            + ") REFERENCES " + TaskCategorySchema.TABLE_NAME + "(" + TaskCategorySchema.KEY_TASK_CATEGORY_ID + ")"
            + " FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID
            + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" +  LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
            + ")";

    /**
     * Obtained from DatabaseHelper.getInstance in the constructor and used for every query and
     * write in this class.
     */
    private final DatabaseHelper dbHelper;

    public TaskCodeSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }


    /**
     * For every task code available in the list, call the addTaskCode method.
     *
     * @param taskCodes - List of all available task codes.
     */
    public void addTaskCodes(List<TaskCode> taskCodes, int userId, int categoryId) {
        // Each code gets its own update-or-insert, with no shared transaction; an empty list
        // writes nothing, and a null list throws NullPointerException.
        for (TaskCode taskCode : taskCodes) {
            addTaskCode(taskCode, userId, categoryId);
        }
    }


    /**
     * Method to add a task code and guard against duplicate entry.
     *
     * @param taskCode - information related to a task code.
     */
    public void addTaskCode(TaskCode taskCode, int userId, int categoryId) {
        ContentValues values = new ContentValues();
        values.put(KEY_TASKCODE_ID, taskCode.getTaskCodeID());
        // The category id comes from the caller, not from the TaskCode object, so a code is filed
        // under whichever category is being saved.
        values.put(TaskCategorySchema.KEY_TASK_CATEGORY_ID, categoryId);
        values.put(KEY_JOB_TYPE_ID, taskCode.getJobTypeID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        values.put(KEY_TASKCODE_NAME, taskCode.getTaskName());
        values.put(KEY_TASK_CODE, taskCode.getTaskCode());

        // The match is on user and TaskCodeID only, not on category, so a code this user already
        // has under another category is moved to the new one rather than duplicated. For example,
        // user 7 saving code 12 rewrites the rows where LoggedInUserID = 7 AND TaskCodeID = 12.
        // The values are written into the where clause itself, which is why no selection arguments
        // are passed.
        int rowAffected = (int) dbHelper.updateData(TABLE_NAME, values,
                LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId + " AND " + KEY_TASKCODE_ID + " = " + taskCode.getTaskCodeID(), null);
        // Zero rows updated means this user has no row for the code yet, so a new one is inserted.
        if (rowAffected <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * A database query to return a list of task codes associated with the provided taskCategoryId for the specified user.
     *
     * @param userId - The client user id for which the task codes are returned.
     * @return list of task codes.
     */
    public List<TaskCode> fetchTaskCodes(int userId, int taskCategoryId) {
        List<TaskCode> taskCodes = new ArrayList<>();
        // Filters on the same user and category pair that addTaskCode writes, so each category
        // only sees the codes saved with it.
        String selectQuery      = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId + " AND " + TaskCategorySchema.KEY_TASK_CATEGORY_ID + " = " + taskCategoryId;
        Cursor cursor           =   dbHelper.fetchData(selectQuery);
        try {
            // A null cursor or an empty result leaves the list empty, so callers get an empty
            // list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaskCode taskCode = new TaskCode();
                    taskCode.setTaskCodeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TASKCODE_ID)));
                    taskCode.setTaskName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TASKCODE_NAME)));
                    taskCode.setJobTypeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_JOB_TYPE_ID)));
                    taskCode.setTaskCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TASK_CODE)));
                    taskCode.setTaskCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(TaskCategorySchema.KEY_TASK_CATEGORY_ID)));

                    taskCodes.add(taskCode);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return taskCodes;
    }

    /**
     * Retrieves a record of TaskCode by it's ID.
     *
     * @param taskCodeId   - ID of the task code to be retrieved.
     * @return TaskCode- The task Code for the provided ID.
     */
    public TaskCode fetchTaskCode(Integer taskCodeId) {
        if (taskCodeId == null) {
            return null;
        }
        TaskCode taskCode = null;
        // There is no user filter here, so when several users have stored the same code id,
        // whichever row the query returns first is used.
        String  selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_TASKCODE_ID + " = " + taskCodeId;
        Cursor cursor       = dbHelper.fetchData(selectQuery);
        try {
            // Only the first row is read; with no matching row the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                taskCode = new TaskCode();
                taskCode.setTaskCodeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TASKCODE_ID)));
                taskCode.setTaskName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TASKCODE_NAME)));
                taskCode.setJobTypeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_JOB_TYPE_ID)));
                taskCode.setTaskCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TASK_CODE)));
                taskCode.setTaskCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(TaskCategorySchema.KEY_TASK_CATEGORY_ID)));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return taskCode;
    }
}
