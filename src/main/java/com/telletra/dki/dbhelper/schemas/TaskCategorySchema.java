package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.TaskCode;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A TaskCategory table with contains list of task codes associated with the task category.
 */
public class TaskCategorySchema extends BaseFields {
    /**
     * Each row holds one task category for one user, keyed for lookups by TaskCategoryID, not by
     * the local _id.
     */
    public static String TABLE_NAME = "TaskCategory";

    public static String KEY_TASK_CATEGORY_ID             = "TaskCategoryID";
    public static String KEY_CATEGORY_NAME                = "CategoryName";
    public static String KEY_JOB_TYPE_IDS                 = "JobTypeIDs";
    public static String KEY_CATEGORY_CODE                = "CategoryCode";


    public static String DROP_TABLE   = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * There is no unique constraint on TaskCategoryID; addTaskCategory keeps one row per category
     * and user by trying an update before inserting. JobTypeIDs is declared VARCHAR but receives a
     * serialized byte array.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_TASK_CATEGORY_ID                  + " INTEGER DEFAULT 0, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0, "
            + KEY_CATEGORY_NAME                     + " VARCHAR, "
            + KEY_JOB_TYPE_IDS                      + " VARCHAR, "
            + KEY_CATEGORY_CODE                     + " VARCHAR, "
            + "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID
            + ") REFERENCES " + LoggedInUserSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
            + ")";

    private final DatabaseHelper dbHelper;

    public TaskCategorySchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }


    /**
     * For every task category available in the list, call the addTaskCategory method.
     *
     * @param taskCategoryList - List of task categories, each with its associated task codes.
     */
    public void addTaskCategoryList(List<TaskCategory> taskCategoryList, int userId) {
        // A null list throws NullPointerException; an empty list stores nothing.
        for (TaskCategory taskCategory : taskCategoryList) {
            addTaskCategory(taskCategory, userId);
        }
    }


    /**
     * Method to add a task category and correspondingly call a method to store all information related
     * to task categories from the list of task codes.
     *
     * @param taskCategory - information related to a task category including the list of task codes.
     */
    public void addTaskCategory(TaskCategory taskCategory, int userId) {
        ContentValues values = new ContentValues();
        values.put(KEY_TASK_CATEGORY_ID, taskCategory.getTaskCategoryID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        values.put(KEY_CATEGORY_NAME, taskCategory.getCategoryName());
        values.put(KEY_CATEGORY_CODE, taskCategory.getCategoryCode());
        // The job type ids must be written in the byte form that fetchTaskCategoryList reads back
        // through HelperMethods.returnIntegerList. If writing fails, the column is left out of
        // values, so an update keeps the old bytes and an insert leaves the column null.
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(taskCategory.getJobTypeIDs());
            byte[] data = stream.toByteArray();
            values.put(KEY_JOB_TYPE_IDS, data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The update matches on the category id and the user, so only that user's existing row for
        // that category is overwritten. A new row is inserted only when no
        // row changed.
        int rowAffected = (int) dbHelper.updateData(TABLE_NAME, values,
                KEY_TASK_CATEGORY_ID + " = " + taskCategory.getTaskCategoryID() + " AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = ?", new String[]{String.valueOf(userId)});
        if (rowAffected <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

        // Task codes are written after the category row, under the category id. This runs whether
        // the category was updated or inserted.
        TaskCodeSchema taskCodeSchema = new TaskCodeSchema(mContext);
        taskCodeSchema.addTaskCodes(taskCategory.getTaskCodes(), userId, taskCategory.getTaskCategoryID());
        taskCodeSchema.closeDB();
    }

    /**
     * A database query to return a list of task categories associated with the provided jobType for the specified user.
     *
     * @param userId - The client user id for which the task categories are returned.
     * @param jobType - If the jobType is null, no task category is added to the list.
     * @return list of task categories, or null if there are no rows or reading them fails.
     */
    public List<TaskCategory> fetchTaskCategoryList(int userId, Integer jobType) {
        // Returns null when the user has no rows. Returns an empty list when rows exist but none
        // match jobType, and always when jobType is null.
        List<TaskCategory> taskCategories = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // One TaskCodeSchema serves every row. It is closed only when the loop finishes
            // without an exception.
            TaskCodeSchema taskCodeSchema = new TaskCodeSchema(mContext);
            do {
                TaskCategory taskCategory = new TaskCategory();
                taskCategory.setTaskCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TASK_CATEGORY_ID)));
                taskCategory.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)));
                taskCategory.setJobTypeIDs(HelperMethods.returnIntegerList(cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_JOB_TYPE_IDS))));
                taskCategory.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_CODE)));
                // Task codes are loaded for every row, including rows the jobType filter then
                // drops.
                taskCategory.setTaskCodes(taskCodeSchema.fetchTaskCodes(userId, taskCategory.getTaskCategoryID()));

                // contains compares by Integer.equals, so a job type id of 3 matches a stored 3.
                if (jobType != null && taskCategory.getJobTypeIDs().contains(jobType)) {
                    taskCategories.add(taskCategory);
                }
            } while (cursor.moveToNext());
            taskCodeSchema.closeDB();
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return taskCategories;
    }

    /**
     * Fetches a particular task category for a given task code. If the task code is not available
     * returns null.
     *
     * @param taskCodeId - For which the associated task category is returned.
     * @return a single task category associated with the provided task code.
     */
    public TaskCategory fetchTaskCategory(Integer taskCodeId) {
        // A null id and an unknown task code both return null.
        if (taskCodeId == null) {
            return null;
        }
        TaskCodeSchema taskCodeSchema = new TaskCodeSchema(mContext);
        TaskCode taskCode = taskCodeSchema.fetchTaskCode(taskCodeId);
        taskCodeSchema.closeDB();
        if (taskCode == null) {
            return null;
        }
        // The category returned holds only this one task code, not every code in the category.
        TaskCategory taskCategory = new TaskCategory();
        taskCategory.setTaskCodes(Collections.singletonList(taskCode));
        // The category is found by id alone, with no user filter; the first matching row is used.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_TASK_CATEGORY_ID + " = " + taskCode.getTaskCategoryID();
        Cursor taskCategoryCursor = dbHelper.fetchData(selectQuery);
        try {
            // If no category row exists, the result still carries the task code, but its other
            // fields keep their defaults.
            if (taskCategoryCursor != null && taskCategoryCursor.moveToFirst()) {
                taskCategory.setTaskCategoryID(taskCategoryCursor.getInt(taskCategoryCursor.getColumnIndexOrThrow(KEY_TASK_CATEGORY_ID)));
                taskCategory.setCategoryName(taskCategoryCursor.getString(taskCategoryCursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)));
                taskCategory.setJobTypeIDs(HelperMethods.returnIntegerList(taskCategoryCursor.getBlob(taskCategoryCursor.getColumnIndexOrThrow(KEY_JOB_TYPE_IDS))));
                taskCategory.setCategoryCode(taskCategoryCursor.getString(taskCategoryCursor.getColumnIndexOrThrow(KEY_CATEGORY_CODE)));
            }
        } finally {
            if (taskCategoryCursor != null && !taskCategoryCursor.isClosed()) {
                taskCategoryCursor.close();
            }
        }
        return taskCategory;
    }

}
