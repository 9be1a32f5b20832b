/*
 * Keeps a local database table of work orders per job, filled from server responses or local edits
 * and read back as WorkOrderDataModel objects. Every write builds a ContentValues row and tries an
 * UPDATE on a matching job id plus work order id (or local detail id), inserting only when nothing
 * matched. The list fields (assigned employees, teams, users) are Java-serialized into byte arrays
 * and decoded again on read. A full batch of the user's orders clears the IsMyWorkOrder flag on
 * every row before setting it on the batch, which fetchWorkOrder later filters on. The sync flags
 * are set when local edits are saved and cleared once the server has accepted them.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.new_work_order_response.Data;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * mContext is inherited from BaseFields, and selectAllWhere and getMaxID are called as inherited
 * helpers; mContext is reused in fetchWorkOrder to open a JobListSchema per row.
 */
public class WorkOrderListSchema extends BaseFields {
    private final DatabaseHelper dbHelper;
    public static String TABLE_NAME = "WorkOrderList";
    public static String KEY_WORKORDER_ID = "WorkOrderID";
    public static String KEY_WORKORDER_DETAIL_DB_ID = "WorkOrderDetailDBID";
    public static String KEY_WORKORDER_SUBJECT = "WoSubject";
    public static String KEY_WORKORDER_DESCRIPTION = "WoDescription";
    public static String KEY_WORKORDER_DATE_CREATED = "DateCreated";
    public static String KEY_WORKORDER_EXPECTED_DURATION = "ExpectedDuration";
    public static String KEY_WORKORDER_STATUS = "WoStatus";
    public static String KEY_WORKORDER_TEAMID = "TeamID";
    public static String KEY_WORKORDER_TEAMNAME = "WorkOrderTeamName";
    public static String KEY_WORKORDER_JOBTYPE = "JobType";
    public static String KEY_WORKORDER_START_DATE = "WoStartDate";
    public static String KEY_WORKORDER_FRIENDLYNAME = "WoFriendlyName";
    public static String KEY_JOB_FRIENDLY_NAME = "JobFriendlyName";
    public static String KEY_JOB_INSURED_NAME = "JobInsuredName";
    public static String KEY_JOB_SITE_ADDRESS = "JobSiteAddress";
    public static String KEY_ASSIGNED_EMPLOYEES = "AssignedEmployees";
    public static String KEY_TEAMS = "Teams";
    public static String KEY_USERS = "Users";
    public static String KEY_IS_MY_WORK_ORDER = "IsMyWorkOrder";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * AssignedEmployees, Teams and Users are declared VARCHAR but receive serialized byte arrays;
     * SQLite's type affinity stores them as blobs, which is how fetchWorkOrder reads them back
     * with getBlob. The job id column is tied to the JobDetailsSchema table by a foreign key.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            ("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ").toString() +
            ("_isSync INTEGER DEFAULT 0, ").toString() +
            ("_isUpdated INTEGER DEFAULT 0, ").toString() +
            ("_isDeleted INTEGER DEFAULT 0, ").toString() +
            (KEY_WORKORDER_ID + " INTEGER DEFAULT 0, ").toString() +
            (KEY_WORKORDER_DETAIL_DB_ID + " INTEGER DEFAULT 0, ").toString() +
            (JobDetailsSchema.KEY_JOB_ID + " INTEGER, ").toString() +
            (JobDetailsSubJobSchema.KEY_SUB_JOB_ID + " INTEGER, ").toString() +
            (KEY_IS_MY_WORK_ORDER + " BOOLEAN, ").toString() +
            (KEY_WORKORDER_SUBJECT + " VARCHAR, ").toString() +
            (KEY_WORKORDER_DESCRIPTION + " VARCHAR, ").toString() +
            (KEY_WORKORDER_DATE_CREATED + " VARCHAR, ").toString() +
            (KEY_WORKORDER_START_DATE + " VARCHAR, ").toString() +
            (KEY_WORKORDER_EXPECTED_DURATION + " VARCHAR, ").toString() +
            (KEY_WORKORDER_STATUS + " INTEGER, ").toString() +
            (KEY_WORKORDER_TEAMID + " INTEGER, ").toString() +
            (KEY_WORKORDER_TEAMNAME + " VARCHAR, ").toString() +
            (KEY_WORKORDER_FRIENDLYNAME + " VARCHAR, ").toString() +
            (KEY_JOB_FRIENDLY_NAME + " VARCHAR, ").toString() +
            (KEY_JOB_INSURED_NAME + " VARCHAR, ").toString() +
            (KEY_JOB_SITE_ADDRESS + " VARCHAR, ").toString() +
            (KEY_WORKORDER_JOBTYPE + " INTEGER, ").toString() +
            (KEY_ASSIGNED_EMPLOYEES + " VARCHAR, ").toString() +
            (KEY_TEAMS + " VARCHAR, ").toString() +
            (KEY_USERS + " VARCHAR, ").toString() +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    /**
     * The helper comes from DatabaseHelper.getInstance rather than being constructed here, and the
     * context must be set before fetchWorkOrder runs because it builds JobListSchema from it.
     */
    public WorkOrderListSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Stores every order under the passed jobId, not each order's own job id, and never touches
     * IsMyWorkOrder, so updated rows keep their flag and newly inserted rows leave it NULL.
     */
    public void addWorkOrders(List<Data> workOrderArrayList, int jobId, boolean isDisk) {
        for (Data workOrderModel : workOrderArrayList) {
            addWorkOrder(workOrderModel, jobId, isDisk, false);
        }
    }

    /**
     * Rows missing from this batch are not deleted; they only lose their IsMyWorkOrder flag, so
     * after the call exactly the batch's orders carry the flag. Each order is saved under its own
     * job id with full job text and users.
     */
    public void addWorkOrders(List<Data> workOrderModels) {
        ContentValues dataValue = new ContentValues();
        //Reset Is My Work order to false on all rows
        dataValue.put(KEY_IS_MY_WORK_ORDER, false);
        // A null where clause makes the update apply to every row in the table, across all jobs.
        dbHelper.updateData(TABLE_NAME, dataValue, null, null);
        for (Data workOrder : workOrderModels) {
            int jobId = workOrder.getJobID();
            addWorkOrder(workOrder, jobId, false, true);
        }
    }

    /**
     * With isDisk true the job name, insured name, site address and users are left out of the
     * values, so an update keeps what the row already holds and an insert leaves them NULL.
     */
    public void addWorkOrder(Data workOrder, int jobId, boolean isDisk, boolean setIsMyWorkOrder) {
        ContentValues values = new ContentValues();
        values.put(KEY_WORKORDER_ID, workOrder.getWorkOrderID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, workOrder.getSubJobID());
        values.put(KEY_WORKORDER_SUBJECT, workOrder.getWoSubject());
        values.put(KEY_WORKORDER_DESCRIPTION, workOrder.getWoDescription());
        values.put(KEY_WORKORDER_DATE_CREATED, workOrder.getDateCreated());
        values.put(KEY_WORKORDER_EXPECTED_DURATION, workOrder.getExpectedDuration());
        values.put(KEY_WORKORDER_STATUS, workOrder.getWoStatus());
        values.put(KEY_WORKORDER_TEAMID, workOrder.getTeamID());
        values.put(KEY_WORKORDER_TEAMNAME, workOrder.getTeamName());
        values.put(KEY_WORKORDER_FRIENDLYNAME, workOrder.getWoFriendlyName());
        values.put(KEY_WORKORDER_JOBTYPE, workOrder.getJobType());
        values.put(KEY_WORKORDER_START_DATE, workOrder.getWoStartDate());
        // The flag is only written when true; leaving it out otherwise lets an existing row keep
        // its earlier value on update.
        if (setIsMyWorkOrder)
            values.put(KEY_IS_MY_WORK_ORDER, true);
        if (!isDisk) {
            values.put(KEY_JOB_FRIENDLY_NAME, workOrder.getJobFriendlyName());
            values.put(KEY_JOB_INSURED_NAME, workOrder.getJobInsuredName());
            values.put(KEY_JOB_SITE_ADDRESS, workOrder.getJobSiteAddress());
        }
        // Each list gets a fresh ObjectOutputStream so every column holds a self-contained stream
        // that can be read alone. If serialization throws, the remaining blob columns are skipped
        // but the row is still saved below with whatever was put so far.
        byte[] data = null;
        try {
            ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutStream);
            objectOutputStream.writeObject(workOrder.getAssignedEmployees());
            data = byteArrayOutStream.toByteArray();
            values.put(KEY_ASSIGNED_EMPLOYEES, data);

            byteArrayOutStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutStream);
            objectOutputStream.writeObject(workOrder.getTeams());
            data = byteArrayOutStream.toByteArray();
            values.put(KEY_TEAMS, data);

            if (!isDisk) {
                byteArrayOutStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutStream);
                objectOutputStream.writeObject(workOrder.getUsers());
                data = byteArrayOutStream.toByteArray();
                values.put(KEY_USERS, data);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Upsert: for jobId 12 and work order 305 the UPDATE targets JobID = 12 AND WorkOrderID =
        // 305; a returned count of 0 means no such row, so a new one is inserted.
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_WORKORDER_ID + " = " + workOrder.getWorkOrderID(), null) <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

    }

    /**
     * With employeeid null or at most 0, returns every row for jobId. With a positive employeeid
     * the jobId is ignored: only rows with IsMyWorkOrder set are read, then kept only if their
     * assigned employees contain that id. sortByDuration only has an effect in the employee mode.
     */
    public List<WorkOrderDataModel> fetchWorkOrder(int jobId, Integer employeeid, boolean sortByDuration) {
        List<WorkOrderDataModel> workOrderArrayList = new ArrayList<>();
        String selectQueryWorkOrder = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobId);
        if (employeeid != null && employeeid > 0) {
            // The true written by addWorkOrder is stored as 1, which is what this comparison
            // matches.
            selectQueryWorkOrder = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_IS_MY_WORK_ORDER + " = " + 1 + "  ORDER BY " + KEY_WORKORDER_START_DATE + " ASC";
            if (sortByDuration)
                selectQueryWorkOrder = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_IS_MY_WORK_ORDER + " = " + 1 + "  ORDER BY " + KEY_WORKORDER_EXPECTED_DURATION + " DESC";
        }
        Cursor cursor = dbHelper.fetchData(selectQueryWorkOrder);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        WorkOrderDataModel workOrderDataModel = new WorkOrderDataModel();
                        workOrderDataModel.setWorkOrderID(cursor.getInt(cursor.getColumnIndex(KEY_WORKORDER_ID)));
                        workOrderDataModel.setdBId(cursor.getInt(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_DB_ID)));
                        workOrderDataModel.setWoSubject(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_SUBJECT)));
                        workOrderDataModel.setWoDescription(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DESCRIPTION)));
                        workOrderDataModel.setDateCreated(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DATE_CREATED)));
                        workOrderDataModel.setExpectedDuration(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_EXPECTED_DURATION)));
                        workOrderDataModel.setWoStatus(cursor.getInt(cursor.getColumnIndex(KEY_WORKORDER_STATUS)));
                        workOrderDataModel.setTeamID(cursor.getInt(cursor.getColumnIndex(KEY_WORKORDER_TEAMID)));
                        // A NULL Teams column decodes to a null list, which is set on the model
                        // unchanged.
                        byte[] blobData = cursor.getBlob(cursor.getColumnIndex(KEY_TEAMS));
                        List<FetchMyTeamList> teamsArrayList = returnTeamsList(blobData);
                        workOrderDataModel.setTeams(teamsArrayList);
                        workOrderDataModel.setWorkOrderTeamName(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_TEAMNAME)));
                        workOrderDataModel.setWoFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_FRIENDLYNAME)));
                        workOrderDataModel.setJobType(cursor.getInt(cursor.getColumnIndex(KEY_WORKORDER_JOBTYPE)));
                        byte[] assignedEmpBlob = cursor.getBlob(cursor.getColumnIndex(KEY_ASSIGNED_EMPLOYEES));
                        List<Integer> assignedEmpArrayList = HelperMethods.returnIntegerList(assignedEmpBlob);
                        workOrderDataModel.setAssignedEmployees(assignedEmpArrayList);
                        workOrderDataModel.setWoStartDate(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_START_DATE)));
                        workOrderDataModel.setJobFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_JOB_FRIENDLY_NAME)));
                        workOrderDataModel.setJobInsuredName(cursor.getString(cursor.getColumnIndex(KEY_JOB_INSURED_NAME)));
                        workOrderDataModel.setJobSiteAddress(cursor.getString(cursor.getColumnIndex(KEY_JOB_SITE_ADDRESS)));
                        byte[] usersStringBlob = cursor.getBlob(cursor.getColumnIndex(KEY_USERS));
                        List<String> usersArrayList = HelperMethods.returnStringList(usersStringBlob);
                        workOrderDataModel.setUsers(usersArrayList);
                        workOrderDataModel.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        // A JobListSchema is opened and closed for each row with a job id above 0;
                        // a non-null, non-empty timestamp for that job marks the order as
                        // downloaded.
                        if (workOrderDataModel.getJobID() > 0) {
                            JobListSchema jobListSchema = new JobListSchema(mContext);
                            workOrderDataModel.setTimeStamp(jobListSchema.getTimeStamp(workOrderDataModel.getJobID()));
                            jobListSchema.closeDB();
                            if (workOrderDataModel.getTimeStamp() != null && !workOrderDataModel.getTimeStamp().isEmpty())
                                workOrderDataModel.setDownloaded(true);
                        }
                        // contains compares the boxed employee id by value, so id 8 matches a
                        // stored 8; rows whose assigned list decodes to null are dropped in this
                        // mode.
                        if (employeeid != null && employeeid > 0) {
                            if (workOrderDataModel.getAssignedEmployees() != null && (workOrderDataModel.getAssignedEmployees().contains(employeeid)))
                                workOrderArrayList.add(workOrderDataModel);
                        } else
                            workOrderArrayList.add(workOrderDataModel);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // Runs even when mapping a row throws, so the cursor is not left open.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return workOrderArrayList;
    }

    /**
     * Saves a model edited locally. isSync and isUpdated only ever set their flags to 1; passing
     * false leaves an existing row's flags as they are. Assigned employees are not written here,
     * so an update keeps the stored blob and an insert leaves it NULL.
     */
    public void addNewWorkOrder(WorkOrderDataModel workOrder, int jobId, boolean isSync, boolean isUpdated) {
        ContentValues values = new ContentValues();
        if (isSync)
            values.put("_isSync", 1);
        if (isUpdated)
            values.put("_isUpdated", 1);
        values.put(KEY_WORKORDER_ID, workOrder.getWorkOrderID());
        values.put(KEY_WORKORDER_DETAIL_DB_ID, workOrder.getdBId());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, workOrder.getSubJobID());
        values.put(KEY_WORKORDER_SUBJECT, workOrder.getWoSubject());
        values.put(KEY_WORKORDER_DESCRIPTION, workOrder.getWoDescription());
        values.put(KEY_WORKORDER_DATE_CREATED, workOrder.getDateCreated());
        values.put(KEY_WORKORDER_EXPECTED_DURATION, workOrder.getExpectedDuration());
        values.put(KEY_WORKORDER_STATUS, workOrder.getWoStatus());
        values.put(KEY_WORKORDER_TEAMID, workOrder.getTeamID());
        values.put(KEY_WORKORDER_TEAMNAME, workOrder.getTeamName());
        values.put(KEY_WORKORDER_FRIENDLYNAME, workOrder.getWoFriendlyName());
        values.put(KEY_WORKORDER_JOBTYPE, workOrder.getJobType());
        values.put(KEY_WORKORDER_START_DATE, workOrder.getWoStartDate());
        // As with isDisk in addWorkOrder, job text and users are only written when isSync is true.
        if (isSync) {
            values.put(KEY_JOB_FRIENDLY_NAME, workOrder.getJobFriendlyName());
            values.put(KEY_JOB_INSURED_NAME, workOrder.getJobInsuredName());
            values.put(KEY_JOB_SITE_ADDRESS, workOrder.getJobSiteAddress());
        }


        byte[] data = null;
        try {
            ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutStream);
            objectOutputStream.writeObject(workOrder.getTeams());
            data = byteArrayOutStream.toByteArray();
            values.put(KEY_TEAMS, data);

            if (isSync) {
                byteArrayOutStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutStream);
                objectOutputStream.writeObject(workOrder.getUsers());
                data = byteArrayOutStream.toByteArray();
                values.put(KEY_USERS, data);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Match by server work order id when present, otherwise by local detail db id
        String query = "";
        // && binds tighter than ||, so the work order id branch is taken when that id is set or
        // when there is no local id. With work order id 0 and dBId 7 the row is matched by detail
        // id 7. With both 0 (or a null work order id) the query can match nothing, so a new row is
        // always inserted.
        if (workOrder.getWorkOrderID() != null && workOrder.getWorkOrderID() != 0 || workOrder.getdBId() <= 0)
            query = JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_WORKORDER_ID + " > 0  AND " + KEY_WORKORDER_ID + " = " + workOrder.getWorkOrderID();
        else
            query = JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_WORKORDER_DETAIL_DB_ID + " > 0  AND " + KEY_WORKORDER_DETAIL_DB_ID + " = " + workOrder.getdBId();

        if ((int) dbHelper.updateData(TABLE_NAME, values, query, null) <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

    }

    /**
     * Each model's work order id is unboxed into an int, so a null id throws here; use 0 for
     * orders without a server id.
     */
    public void updateSyncedWorkOrderList(List<WorkOrderDataModel> arrayList) {
        for (WorkOrderDataModel workOrder : arrayList) {
            int workOrderID = workOrder.getWorkOrderID();
            int detailDbID = workOrder.getdBId();
            updateSyncedWorkOrder(workOrderID, detailDbID);
        }

    }

    /**
     * AND binds tighter than OR, so a row matches on either positive id, in any job. Example:
     * after the server assigns 305 to the local row with detail id 7, calling with (305, 7) finds
     * that row by detail id, stores WorkOrderID 305 and clears both flags.
     */
    public void updateSyncedWorkOrder(int workOrderID, int detailDbID) {
        ContentValues values = new ContentValues();
        values.put("_isUpdated", false);
        values.put("_isSync", false);

        values.put(KEY_WORKORDER_ID, workOrderID);

        dbHelper.updateData(TABLE_NAME, values,
                KEY_WORKORDER_ID + " > 0  AND " + KEY_WORKORDER_ID + " = " + workOrderID + " OR " +
                        KEY_WORKORDER_DETAIL_DB_ID + " > 0  AND " + KEY_WORKORDER_DETAIL_DB_ID + " = " + detailDbID, null);
    }

    /**
     * Returns one more than column 0 of the query built by getMaxID, e.g. 41 gives 42; when the
     * cursor is null or has no row the result stays 1. If several rows come back, the last one
     * wins.
     */
    public int getMaxWorkOrderID() {
        int maxWorkOrderId = 1;
        String selectMaxId = getMaxID(TABLE_NAME, KEY_WORKORDER_ID);
        Cursor cursor = dbHelper.fetchData(selectMaxId);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        maxWorkOrderId = cursor.getInt(0) + 1;
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return maxWorkOrderId;
    }


    /**
     * A null blob gives null, but a blob that fails to decode gives the empty list created before
     * reading, so callers can tell a missing column from a broken one.
     */
    private List<FetchMyTeamList> returnTeamsList(byte[] data) {
        if (data == null) {
            return null;
        }
        List<FetchMyTeamList> teamList = new ArrayList<FetchMyTeamList>();
        ByteArrayInputStream byteArrayInStream = new ByteArrayInputStream(data);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInStream);
            try {
                teamList = (List<FetchMyTeamList>) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return teamList;
    }

    /**
     * Removes every row for the job, with the id passed as a bound argument. The result is true
     * whenever deleteData does not throw, even if no row matched, and false only on an exception.
     */
    public boolean deleteAllWOList(int jobId) {
        boolean result = false;
        try {
            String where = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String whereArgs[] = {String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, where, whereArgs);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
