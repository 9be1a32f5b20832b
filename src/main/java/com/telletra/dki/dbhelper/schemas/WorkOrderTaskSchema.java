/*
 * Stores, updates and reads a work order's tasks in the WorkOrderTasks SQLite table, passing each
 * task's notes on to WorkOrderTaskNotesSchema. addTasks and syncTasks both upsert through addTask,
 * which tries an UPDATE keyed on work order and task identity and falls back to INSERT, writing
 * the new row id back onto the task. addTasks first prunes rows whose names are absent from the
 * incoming list when the data is synced or updated. fetchWorkOrderTasks rebuilds WoTasks objects
 * from rows, loading each task's notes. The inherited mContext is set by the constructor and used
 * whenever a notes schema is created.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.WoTasks;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderTaskSchema extends BaseFields {


    private static final String TAG = "WorkOrderTaskSchema";
    public static String TABLE_NAME = "WorkOrderTasks";
    public static String KEY_WORK_ORDER_DB_ID = "WorkOrderDBID";
    public static String KEY_TASK_ID = "TaskID";
    private static String KEY_WORK_ORDER_ID = "WorkOrderID";
    private static String KEY_TASK_NAME = "TaskName";
    public static String KEY_TASK_CODE_ID = "TaskCodeID";
    public static String KEY_TASK_STATUS = "TaskStatus";
    private static String KEY_CREATED_BY_NAME = "CreatedByName";
    private static String KEY_CREATED_BY_ID = "CreatedByID";
    private static String KEY_CREATED_ON = "CreatedOn";
    private static String KEY_COMPLETED_BY_NAME = "CompletedByName";
    private static String KEY_COMPLETED_BY_ID = "CompletedByID";
    private static String KEY_COMPLETED_ON = "CompletedOn";

    private final DatabaseHelper dbHelper;

    /**
     * Sets the inherited mContext, which addTask, fetchWorkOrderTasks and syncTasks need to build
     * WorkOrderTaskNotesSchema instances.
     */
    public WorkOrderTaskSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Besides the task columns, each row has _isSync, _isUpdated and _isDeleted flags that default
     * to 0, plus foreign keys to the job details and work order details tables.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, " +
            KEY_TASK_ID + " INTEGER DEFAULT 0, " +
            KEY_WORK_ORDER_ID + " INTEGER, " +
            KEY_WORK_ORDER_DB_ID + "  INTEGER, " +
            WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID +
            " INTEGER, " + JobDetailsSchema.KEY_JOB_ID + " INTEGER, " + KEY_TASK_NAME + " VARCHAR, " +
            KEY_TASK_CODE_ID + " INTEGER, " + KEY_TASK_STATUS + " INTEGER DEFAULT 0, " +
            KEY_CREATED_BY_NAME + " VARCHAR, " + KEY_CREATED_BY_ID + " INTEGER, " + KEY_CREATED_ON +
            " VARCHAR, " + KEY_COMPLETED_BY_NAME + " VARCHAR, " + KEY_COMPLETED_BY_ID + " INTEGER, " +
            KEY_COMPLETED_ON + " VARCHAR, " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " +
            JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "), " +
            "FOREIGN KEY(" + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ") REFERENCES " +
            WorkOrderDetailsSchema.TABLE_NAME + "(" + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ")" + ")";


    /**
     * When is_sync or is_updated is true, rows for this work order whose task names are not in the
     * list are deleted first, so the table ends up mirroring the list. Each task is then upserted
     * in list order.
     */
    public void addTasks(List<WoTasks> list, int workOrderId,int workOrderDbId, int jobId, boolean is_sync, boolean is_updated){

        if (is_sync || is_updated) {
            deleteTasks(list, workOrderId, workOrderDbId);
        }

        for(int i = 0; i < list.size(); i++){
            WoTasks tasks = list.get(i);
            addTask(tasks, workOrderId, workOrderDbId,jobId, is_sync, is_updated);
        }
    }

    /**
     * Task names are escaped and quoted, then joined into a NOT IN list. workOrderId is matched
     * against the work order detail id column because addTask stores wo_id there.
     */
    public void deleteTasks(List<WoTasks> list, int workOrderId, int workOrderDbId){
        String[] arrTasks = new String[list.size()];
        for(int i = 0; i < list.size(); i++){
            // Quote and escape each task name for the NOT IN list
            arrTasks[i] = DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getTaskName()));
        }
        String tasks = TextUtils.join(", ", arrTasks);

        String deleteQuery = "DELETE FROM " + TABLE_NAME +
                " WHERE " + KEY_TASK_NAME + " NOT IN (" + tasks + ")  AND " +
                 WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " + workOrderId + " AND " +
                KEY_WORK_ORDER_DB_ID + " = " + workOrderDbId;

        dbHelper.deleteData(deleteQuery);

    }

    public void addTask(WoTasks tasks, int wo_id, int wo_db_id, int job_id, boolean is_sync, boolean is_updated){
        ContentValues values = new ContentValues();

        // The sync flags come from the caller, so one save can mark the row as synced, as locally
        // updated, or as neither.
        values.put("_isSync", is_sync);
        values.put("_isUpdated", is_updated);
        values.put(KEY_TASK_ID, tasks.getTaskID());
        values.put(KEY_WORK_ORDER_ID, wo_id);
        values.put(KEY_WORK_ORDER_DB_ID, wo_db_id);
        // wo_id fills both WorkOrderID and the work order detail id column, and the detail id
        // column is the one the UPDATE and fetch queries filter on.
        values.put(WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, wo_id);
        values.put(JobDetailsSchema.KEY_JOB_ID, job_id);

        values.put(KEY_TASK_NAME, tasks.getTaskName());
        values.put(KEY_CREATED_BY_NAME, tasks.getCreatedByName());
        values.put(KEY_TASK_CODE_ID, tasks.getTaskCodeID());
        values.put(KEY_TASK_STATUS, tasks.getTaskStatus());
        values.put(KEY_CREATED_BY_ID, tasks.getCreatedByID());
        values.put(KEY_CREATED_ON, tasks.getCreatedOn());
        values.put(KEY_COMPLETED_BY_NAME, tasks.getCompletedByName());
        values.put(KEY_COMPLETED_BY_ID, tasks.getCompletedByID());
        values.put(KEY_COMPLETED_ON, tasks.getCompletedOn());

        String table_name = TABLE_NAME;

        // Match on work order (detail id or db id) and task (server id or local _id)
        int is_updated_row = (int) dbHelper.updateData(table_name, values,
                "( ( " + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " > 0  AND "
                + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " + wo_id + " ) OR ( " + KEY_WORK_ORDER_DB_ID
                + " > 0  AND " + KEY_WORK_ORDER_DB_ID + " = " + wo_db_id + " ) ) AND ( ( " + KEY_TASK_ID + " > 0  AND "
                + KEY_TASK_ID + " = " + tasks.getTaskID() + " ) OR ( _id > 0  AND _id = " + tasks.getDBId() + " ) )",
                null);

        // When the UPDATE matches no row, a new row is inserted. The returned id is stored on the
        // task so the notes below can link to it.
        if (is_updated_row <= 0) {
            tasks.setDBId((int) dbHelper.insertData(table_name, values));
        }

        // Notes are saved after the task row exists, with a null task id passed on as 0 and the
        // row id always given.
        new WorkOrderTaskNotesSchema(mContext).addTaskNotes(tasks.getTaskNotes(), tasks.getTaskID() == null ? 0 : tasks.getTaskID(), tasks.getDBId(),
                job_id, is_sync, is_updated);
    }

    public List<WoTasks> fetchWorkOrderTasks(int workOrderDetailId, int workOrderId){
        List<WoTasks> list = new ArrayList<>();
        // Rows are looked up by work order detail id. When that id is 0 and workOrderId is
        // positive, the query falls back to WorkOrderDBID instead, e.g. (0, 12) selects rows with
        // WorkOrderDBID 12.
        String selectQuery = selectAllWhere(TABLE_NAME, WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderDetailId);

        if (workOrderDetailId == 0 && workOrderId > 0) {
            selectQuery = selectAllWhere(TABLE_NAME, KEY_WORK_ORDER_DB_ID, workOrderId);
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WoTasks tasks = new WoTasks();

                    tasks.setDBId(cursor.getInt(cursor.getColumnIndex("_id")));
                    tasks.setTaskID(cursor.getInt(cursor.getColumnIndex(KEY_TASK_ID)));
                    tasks.setWorkOrderID(cursor.getInt(cursor.getColumnIndex(KEY_WORK_ORDER_ID)));
                    tasks.setTaskName(cursor.getString(cursor.getColumnIndex(KEY_TASK_NAME)));
                    tasks.setCreatedByName(cursor.getString(cursor.getColumnIndex(KEY_CREATED_BY_NAME)));
                    // TaskCodeID and CompletedByID keep SQL NULL as Java null rather than reading
                    // it as a number.
                    tasks.setTaskCodeID(cursor.isNull(cursor.getColumnIndex(KEY_TASK_CODE_ID)) ? null : cursor.getInt(cursor.getColumnIndex(KEY_TASK_CODE_ID)));
                    tasks.setTaskStatus(cursor.getInt(cursor.getColumnIndex(KEY_TASK_STATUS)));
                    tasks.setCreatedByID(cursor.getInt(cursor.getColumnIndex(KEY_CREATED_BY_ID)));
                    tasks.setCreatedOn(cursor.getString(cursor.getColumnIndex(KEY_CREATED_ON)));
                    tasks.setCompletedByName(cursor.getString(cursor.getColumnIndex(KEY_COMPLETED_BY_NAME)));
                    tasks.setCompletedByID(cursor.isNull(cursor.getColumnIndex(KEY_COMPLETED_BY_ID)) ? null : cursor.getInt(cursor.getColumnIndex(KEY_COMPLETED_BY_ID)));
                    tasks.setCompletedOn(cursor.getString(cursor.getColumnIndex(KEY_COMPLETED_ON)));

                    // Runs a separate notes query for each task row, keyed on the server task id
                    // (0 when null) and the local row id.
                    tasks.setTaskNotes(new WorkOrderTaskNotesSchema(mContext).fetchTaskNotes(tasks.getTaskID() == null ? 0 : tasks.getTaskID(), tasks.getDBId()));
                    list.add(tasks);

                } while (cursor.moveToNext());


            }
        } finally {
            // The cursor is closed in finally, so it is released even if mapping a row throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return list;
    }

    /**
     * Unlike addTasks, no rows are pruned. For each task, its notes are first reconciled through
     * deleteTaskNotesSync, then the task is upserted.
     */
    public void syncTasks(List<WoTasks> list, int workOrderId,int workOrderDbId, int jobId, boolean is_sync, boolean is_updated){


        for(int i = 0; i < list.size(); i++){
            WoTasks tasks = list.get(i);
            new WorkOrderTaskNotesSchema(mContext).deleteTaskNotesSync(tasks.getTaskNotes(), tasks.getTaskID() == null ? 0 : tasks.getTaskID(), tasks.getDBId());
            addTask(tasks,workOrderId, workOrderDbId,jobId, is_sync, is_updated);
        }

    }

    /**
     * Deletes every task row for the job. Any exception is swallowed and reported as false.
     */
    public boolean deleteAll(int job_id){
        try {
            String whereClause = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = {String.valueOf(job_id)};
            dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);
            return true;
        } catch (Exception e){
            return false;
        }
    }
}
