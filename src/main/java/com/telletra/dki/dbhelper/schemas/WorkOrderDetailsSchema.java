/*
 * Stores work orders for jobs in one SQLite table and rebuilds them, together with their tasks,
 * equipment, supplies and attachments, which live in the sibling schema classes. Rows arrive
 * either from server data (Data) or from local edits (WorkOrderDataModel) through
 * update-then-insert upserts, and list-valued fields are Java-serialized into byte-array columns.
 * Local edits carry the _isSync or _isUpdated flag; the fetch methods select flagged rows for
 * upload, updateFailedSyncCounter counts failed attempts, and updateSyncedWorkOrder clears the
 * flags once the server has accepted a row. SYNC_FAILED_MAX_TRIES is read from preferences in the
 * constructor and splits flagged rows into those still retried and those that have given up.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.activity.work_orders.WorkOrderUtilities;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.new_work_order_response.Data;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Table schema and data access for work order rows; mContext, the flag column names and the
 * helpers getMaxID and closeDB come from BaseFields.
 */
public class WorkOrderDetailsSchema extends BaseFields {

    public static String TABLE_NAME = "WorkOrderDetails";

    public static String KEY_WORK_ORDER_DETAIL_ID = "WorkOrderDetailID";
    public static String KEY_WORKORDER_DETAIL_LEVEL_ID = "LevelID";
    public static String KEY_WORKORDER_DETAIL_ROOM_ID = "RoomID";
    public static String KEY_WORKORDER_DETAIL_SUBJECT = "WoSubject";
    public static String KEY_WORKORDER_DETAIL_DESCRIPTION = "WoDescription";
    public static String KEY_WORKORDER_DETAIL_DATE_CREATED = "DateCreated";
    public static String KEY_WORKORDER_DETAIL_EXPECTED_DURATION = "ExpectedDuration";
    public static String KEY_WORKORDER_DETAIL_STATUS = "WoStatus";
    public static String KEY_WORKORDER_DETAIL_TEAMNAME = "TeamName";
    public static String KEY_WORKORDER_DETAIL_FRIENDLYNAME = "WoFriendlyName";
    public static String KEY_WORKORDER_DETAIL_JOBTYPE = "JobType";
    public static String KEY_DOCUSKETCH_TOUR_ID = "DocusketchTourID";
    public static String KEY_WORKORDER_DETAIL_START_DATE = "WoStartDate";
    public static String KEY_WORKORDER_DETAIL_END_DATE = "WoEndDate";
    public static String KEY_WORKORDER_DETAIL_ACCOUNTING_ITEM_CODE = "AccountingItemCode";
    public static String KEY_CONTACTS = "Contacts";
    public static String KEY_EMAIL = "Email";
    public static String KEY_WORKORDER_DETAIL_SUPPLY_IDS = "SupplyIDs";

    public static String KEY_WORKORDER_DETAIL_AUDIENCE_TYPES = "AudienceTypes";
    public static String KEY_AUDIENCE_STAFF_IDS = "AudienceStaffIDs";
    public static String KEY_WORKORDER_DETAIL_AUDIENCE_EMAILS = "AudienceEmails";
    public static String KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEES = "AssignedEmployees";
    public static String KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEE_INFO = "AssignedEmployeeInfo";

    /**
     * Number of failed upload attempts for a row; it only goes up, by one per
     * updateFailedSyncCounter call.
     */
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    public static String KEY_WORKORDER_DETAIL_TASK_CODE_NAME = "TaskCodeName";

    public static String KEY_WORK_ORDER_EQUIPMENT = "WoEquipment";
    public static String KEY_WORK_ORDER_WO_TASK ="WoTasks";

    public static String KEY_TEAMS="Teams";
    public static String KEY_TEAM_ID="TeamID";

    /**
     * Retry limit compared with KEY_SYNC_FAILED_COUNTER in the fetch queries; 5 is only the
     * fallback used when the preference has no value.
     */
    public int SYNC_FAILED_MAX_TRIES = 5;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Rows reference the job table through JobID. The list columns (supply IDs, audience types,
     * staff IDs, assigned employees, employee info, teams, team IDs) are declared VARCHAR, but
     * SQLite's flexible typing stores the serialized byte arrays put into them as blobs, and
     * setWorkOrderUtility reads them back with getBlob.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_WORK_ORDER_DETAIL_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_WORKORDER_DETAIL_LEVEL_ID + " INTEGER, "
            + KEY_WORKORDER_DETAIL_ROOM_ID + " INTEGER, "
            + JobDetailsSubJobSchema.KEY_SUB_JOB_ID + " INTEGER, "
            + KEY_WORKORDER_DETAIL_SUBJECT + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_DESCRIPTION + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_DATE_CREATED + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_EXPECTED_DURATION+ " VARCHAR, "
            + KEY_WORKORDER_DETAIL_STATUS + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_TEAMNAME + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_FRIENDLYNAME + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_JOBTYPE + " INTEGER, "
            + KEY_DOCUSKETCH_TOUR_ID + " INTEGER, "
            + KEY_WORKORDER_DETAIL_START_DATE + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_END_DATE + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_ACCOUNTING_ITEM_CODE + " INTEGER, "
            + KEY_WORKORDER_DETAIL_SUPPLY_IDS + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_AUDIENCE_TYPES + " VARCHAR, "
            + KEY_AUDIENCE_STAFF_IDS + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_AUDIENCE_EMAILS + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEES + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEE_INFO + " VARCHAR, "
            + KEY_WORK_ORDER_WO_TASK + " VARCHAR, "
            + KEY_WORK_ORDER_EQUIPMENT + " VARCHAR, "
            + KEY_WORKORDER_DETAIL_TASK_CODE_NAME + " VARCHAR, "
            + KEY_TEAMS + " VARCHAR, "
            + KEY_CONTACTS + " VARCHAR, "
            + KEY_EMAIL + " BOOLEAN, "
            + KEY_TEAM_ID + " VARCHAR, "
            + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0, FOREIGN KEY("
            + JobDetailsSchema.KEY_JOB_ID +") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ")";
    /**
     * Shared database helper obtained from DatabaseHelper.getInstance; all reads and writes of
     * this table go through it.
     */
    private final DatabaseHelper dbHelper;


    public WorkOrderDetailsSchema(Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);

        // Replaces the default limit with the stored preference value, so a row that gets to 5
        // failures under the default may instead keep retrying until the configured count.
        this.SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, mContext);
    }

    /**
     * Upserts each server work order in turn under the same job id; a list with no elements writes
     * nothing.
     */
    public void addWorkOrderDetails(List<Data> workOrderList, int jobId) {
        for(Data wd : workOrderList) {
            addWorkOrderDetails(wd, jobId);
        }
    }

    /**
     * Upserts one server work order: child records go to their own tables first, then this row is
     * matched by job id, server work order id and sub-job id and updated, and it is inserted only
     * when the update reports no rows.
     */
    public void addWorkOrderDetails(Data wd, int jobID) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_WORK_ORDER_DETAIL_ID, wd.getWorkOrderID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        cv.put(KEY_WORKORDER_DETAIL_LEVEL_ID, wd.getLevelID());
        cv.put(KEY_WORKORDER_DETAIL_ROOM_ID, wd.getRoomID());
        cv.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, wd.getSubJobID());
        cv.put(KEY_WORKORDER_DETAIL_SUBJECT, wd.getWoSubject());
        cv.put(KEY_WORKORDER_DETAIL_DESCRIPTION, wd.getWoDescription());
        cv.put(KEY_WORKORDER_DETAIL_DATE_CREATED, wd.getDateCreated());
        cv.put(KEY_WORKORDER_DETAIL_EXPECTED_DURATION, wd.getExpectedDuration());
        cv.put(KEY_WORKORDER_DETAIL_STATUS, wd.getWoStatus());
        cv.put(KEY_WORKORDER_DETAIL_TEAMNAME, wd.getTeamName());
        cv.put(KEY_WORKORDER_DETAIL_FRIENDLYNAME, wd.getWoFriendlyName());
        cv.put(KEY_WORKORDER_DETAIL_JOBTYPE, wd.getJobType());
        cv.put(KEY_DOCUSKETCH_TOUR_ID, wd.getDocusketchTourID());
        cv.put(KEY_WORKORDER_DETAIL_START_DATE, wd.getWoStartDate());
        cv.put(KEY_WORKORDER_DETAIL_ACCOUNTING_ITEM_CODE, wd.getAccountingItemCode());
        cv.put(KEY_CONTACTS, wd.getContacts());
        // Each child schema is created only when its list is present and is closed right after its
        // own write, so a work order with no tasks never opens the task schema.
        WorkOrderTaskSchema wtds;
        WorkOrderEquipmentSchema oes;
        WorkOrderSuppliesNeededSchema wsds;
        WorkOrderAttachmentSchema waa;

        if(wd.getWoTasks() != null) {
            wtds = new WorkOrderTaskSchema(mContext);
            // The two false arguments mark server-supplied tasks as neither pending sync nor
            // pending update, so they are not sent back.
            wtds.addTasks(wd.getWoTasks(), wd.getWorkOrderID(),wd.getdBId(), jobID, false, false);
            wtds.closeDB();
        }
        if (wd.getWoEquipment() != null) {
            oes = new WorkOrderEquipmentSchema(mContext);
            oes.addEquipments(wd.getWoEquipment(), wd.getWorkOrderID(), wd.getdBId(), jobID, false, false);
            oes.closeDB();
        }
        if (wd.getSuppliesNeeded() != null) {
            wsds = new WorkOrderSuppliesNeededSchema(mContext);
            wsds.addSupplies(wd.getSuppliesNeeded(), wd.getWorkOrderID(), wd.getdBId(), jobID, false, false);
            wsds.closeDB();
        }
        if (wd.getWoAttachments() != null) {
            waa = new WorkOrderAttachmentSchema(mContext);
            waa.addAttachments(wd.getWoAttachments(), wd.getWorkOrderID(), wd.getdBId(), jobID);
            waa.closeDB();
        }
        // Every list field is written with Java serialization into its own byte array; an
        // IOException skips the remaining blob columns but the row is still written below without
        // them.
        byte[] teamsBytes;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(wd.getTeams());
            teamsBytes = bos.toByteArray();
            cv.put(KEY_TEAMS, teamsBytes);

            ByteArrayOutputStream streamof=new ByteArrayOutputStream();
            ObjectOutputStream outof = new ObjectOutputStream(streamof);
            outof.writeObject(wd.getAudienceStaffIDs());
            byte[] audienceStaffIDs = streamof.toByteArray();
            cv.put(KEY_AUDIENCE_STAFF_IDS, audienceStaffIDs);

            ByteArrayOutputStream out1 = new ByteArrayOutputStream();
            ObjectOutputStream stream2 = new ObjectOutputStream(out1);
            stream2.writeObject(wd.getSupplyIDs());
            byte[] supplyIDs = out1.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_SUPPLY_IDS, supplyIDs);

            ByteArrayOutputStream out2 = new ByteArrayOutputStream();
            ObjectOutputStream stream3 = new ObjectOutputStream(out2);
            stream3.writeObject(wd.getAudienceTypes());
            byte[] audienceTypes = out2.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_AUDIENCE_TYPES, audienceTypes);

            ByteArrayOutputStream out3 = new ByteArrayOutputStream();
            ObjectOutputStream stream4 = new ObjectOutputStream(out3);
            stream4.writeObject(wd.getAssignedEmployees());
            byte[] assignedEmployees = out3.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEES, assignedEmployees);

            ByteArrayOutputStream out4 = new ByteArrayOutputStream();
            ObjectOutputStream stream5 = new ObjectOutputStream(out4);
            stream5.writeObject(wd.getAssignedEmployeeInfo());
            byte[] assignedEmployeeInfo = out4.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEE_INFO, assignedEmployeeInfo);

        } catch (IOException e) {
            e.printStackTrace();
        }

        cv.put(KEY_WORKORDER_DETAIL_AUDIENCE_EMAILS, wd.getAudienceEmails());
        cv.put(KEY_WORKORDER_DETAIL_TASK_CODE_NAME, wd.getTaskCodeName());
        // Match key for the upsert; a work order already stored for this job and sub-job is
        // overwritten instead of duplicated.
        String where = JobDetailsSchema.KEY_JOB_ID + " = " + jobID
                + " AND " + KEY_WORK_ORDER_DETAIL_ID + " = " + wd.getWorkOrderID()
                + " AND " + JobDetailsSubJobSchema.KEY_SUB_JOB_ID + " = " + wd.getSubJobID();
        int i = (int) dbHelper.updateData(TABLE_NAME, cv, where, null);
        // Zero or fewer affected rows means no existing row matched, so the same values are
        // inserted as a new row.
        if (i <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }
    }
    /**
     * Upserts a locally edited work order and returns the local row id, either the id from the
     * insert or the model's existing dBId when an update matched. isSync and isUpdate only ever
     * set their flag to 1 here; passing false leaves the column as it was on update and at its
     * default 0 on insert.
     */
    public int addNewWorkOrderDetails(WorkOrderDataModel woModel, int jobId, boolean isSync, boolean isUpdate) {

        int id = 0;
        ContentValues cv = new ContentValues();

        if(isSync)
            cv.put(_ISSYNC, 1);
        if(isUpdate)
            cv.put(_ISUPDATED, 1);

        cv.put(KEY_WORK_ORDER_DETAIL_ID, woModel.getWorkOrderID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(KEY_WORKORDER_DETAIL_LEVEL_ID, woModel.getLevelID());
        cv.put(KEY_WORKORDER_DETAIL_ROOM_ID, woModel.getRoomID());
        cv.put(JobDetailsSubJobSchema.KEY_SUB_JOB_ID, woModel.getSubJobID());
        cv.put(KEY_WORKORDER_DETAIL_SUBJECT, woModel.getWoSubject());
        cv.put(KEY_WORKORDER_DETAIL_DESCRIPTION, woModel.getWoDescription());
        cv.put(KEY_WORKORDER_DETAIL_DATE_CREATED, woModel.getDateCreated());
        cv.put(KEY_WORKORDER_DETAIL_EXPECTED_DURATION, woModel.getExpectedDuration());
        cv.put(KEY_WORKORDER_DETAIL_STATUS, woModel.getWoStatus());
        cv.put(KEY_WORKORDER_DETAIL_TEAMNAME, woModel.getTeamName());
        cv.put(KEY_WORKORDER_DETAIL_FRIENDLYNAME, woModel.getWoFriendlyName());
        cv.put(KEY_WORKORDER_DETAIL_JOBTYPE, woModel.getJobType());
        cv.put(KEY_DOCUSKETCH_TOUR_ID, woModel.getDocusketchTourID());
        cv.put(KEY_WORKORDER_DETAIL_START_DATE, woModel.getWoStartDate());
        cv.put(KEY_WORKORDER_DETAIL_END_DATE, woModel.getWoEndDate());
        cv.put(KEY_CONTACTS, woModel.getContacts());
        cv.put(KEY_EMAIL, woModel.isEmail());
        cv.put(KEY_WORKORDER_DETAIL_ACCOUNTING_ITEM_CODE, woModel.getAccountingItemCode());
        // Team IDs and teams share teamsBytes; each put receives the array built just before it,
        // so the second assignment does not change KEY_TEAM_ID.
        byte[] teamsBytes;
        try {
            ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
            ObjectOutputStream outTeamIds = new ObjectOutputStream(bos1);
            outTeamIds.writeObject(woModel.getTeamIDList());
            teamsBytes = bos1.toByteArray();
            cv.put(KEY_TEAM_ID, teamsBytes);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(woModel.getTeams());
            teamsBytes = bos.toByteArray();
            cv.put(KEY_TEAMS, teamsBytes);

            ByteArrayOutputStream streamof=new ByteArrayOutputStream();
            ObjectOutputStream outof = new ObjectOutputStream(streamof);
            outof.writeObject(woModel.getAudienceStaffIDs());
            byte[] audienceStaffIDs = streamof.toByteArray();
            cv.put(KEY_AUDIENCE_STAFF_IDS, audienceStaffIDs);

            ByteArrayOutputStream out1 = new ByteArrayOutputStream();
            ObjectOutputStream stream2 = new ObjectOutputStream(out1);
            stream2.writeObject(woModel.getSupplyIDs());
            byte[] supplyIDs = out1.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_SUPPLY_IDS, supplyIDs);

            ByteArrayOutputStream out2 = new ByteArrayOutputStream();
            ObjectOutputStream stream3 = new ObjectOutputStream(out2);
            stream3.writeObject(woModel.getAudienceTypes());
            byte[] audienceTypes = out2.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_AUDIENCE_TYPES, audienceTypes);

            ByteArrayOutputStream out3 = new ByteArrayOutputStream();
            ObjectOutputStream stream4 = new ObjectOutputStream(out3);
            stream4.writeObject(woModel.getAssignedEmployees());
            byte[] assignedEmployees = out3.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEES, assignedEmployees);

            ByteArrayOutputStream out4 = new ByteArrayOutputStream();
            ObjectOutputStream stream5 = new ObjectOutputStream(out4);
            // The employee-info column holds the assigned employee names from the model, where the
            // server path stores getAssignedEmployeeInfo.
            stream5.writeObject(woModel.getAssignedEmployeeNames());
            byte[] assignedEmployeeInfo = out4.toByteArray();
            cv.put(KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEE_INFO, assignedEmployeeInfo);

        } catch (IOException e) {
            e.printStackTrace();
        }

        cv.put(KEY_WORKORDER_DETAIL_AUDIENCE_EMAILS, woModel.getAudienceEmails());
        cv.put(KEY_WORKORDER_DETAIL_TASK_CODE_NAME, woModel.getTaskCodeName());

        String where;
        // A server id, or no local row to fall back on, selects matching by server id; otherwise
        // the local row id is used. Example: workOrderID 0 with dBId 7 gives JobID = jobId AND
        // KEY_ID = 7, while workOrderID 15 gives JobID = jobId AND WorkOrderDetailID > 0 AND
        // WorkOrderDetailID = 15.
        if ((woModel.getWorkOrderID() != null && woModel.getWorkOrderID() != 0) || woModel.getdBId() <= 0) {
            where = JobDetailsSchema.KEY_JOB_ID + " = " + jobId
                    + " AND " + KEY_WORK_ORDER_DETAIL_ID + " > 0 "
                    + " AND " + KEY_WORK_ORDER_DETAIL_ID + " = " + woModel.getWorkOrderID();
        }
        else {
            where = JobDetailsSchema.KEY_JOB_ID + " = " + jobId
                    + " AND " + KEY_ID + " = " + woModel.getdBId();
        }
        // The "> 0" guard keeps rows with no server id out of a server-id match, so a model with
        // workOrderID 0 and no dBId updates nothing and falls through to an insert.
        id = (int) dbHelper.updateData(TABLE_NAME, cv, where, null);
        // nothing matched: insert a new row and return its id
        if (id <= 0) {
            id = (int) dbHelper.insertData(TABLE_NAME, cv);
            return id;
        }
        else {
            // On a successful update the caller gets the model's local id, not the update's
            // result.
            id = woModel.getdBId();
        }
        return id;
    }

    /**
     * Deserializes a stored list of integers; a null blob or any read failure yields an empty
     * list, never null.
     */
    private List<Integer> returnIntegerList(byte[] bytes) {
        List ls = new ArrayList();
        if (bytes == null) {
            return ls;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(byteArrayInputStream);
            try {
                // Unchecked cast: the list's element type is whatever was serialized, so callers
                // get Integers only if Integers were written.
                ls = (List) in.readObject();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ls;
    }
    /**
     * Same as returnIntegerList but with no null check, so it needs a non-null byte array.
     */
    private List<String> returnStringList(byte[] bytes) {
        List ls = new ArrayList();

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(byteArrayInputStream);
            try {
                ls = (List) in.readObject();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ls;
    }
    /**
     * Unlike the integer variant, a null blob gives null rather than an empty list; a read failure
     * still yields an empty list.
     */
    private List<FetchMyTeamList> returnTeamsList(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        List ls = new ArrayList();

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(byteArrayInputStream);
            try {
                ls = (List) in.readObject();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ls;
    }

    /**
     * Returns one more than the value in the first column of the last row of the query built by
     * getMaxID, or 1 when there are no rows. Example: a stored maximum of 41 returns 42.
     */
    public int getMaxWorkOrderID() {
        String maxWorkOrderID = getMaxID(TABLE_NAME, KEY_WORK_ORDER_DETAIL_ID);
        Cursor c = dbHelper.fetchData(maxWorkOrderID);
        int id = 1;
        try {
            if (c != null)
                if (c.moveToFirst()) {
                    // Each row overwrites id, so only the last row's value is kept.
                    do {
                        id = c.getInt(0) + 1;

                    } while (c.moveToNext());
                }
        }
        finally {
            if(c != null && !c.isClosed())
                c.close();
        }
        return id;
    }

    // syncFailedMode 1: only rows below the retry limit, 2: only rows at or above it
    public List<WorkOrderUtilities> fetchWorkOrderIsSync( List<Integer> dbIDs, int syncFailedMode) {

        String[] dbIdStrings = new String[dbIDs.size()];

        for(int i = 0; i < dbIDs.size(); i++) {
            // Example: ids [3, 8] become the strings "3" and "8", joined into the clause _id IN (
            // 3, 8 ).
            dbIdStrings[i] = String.valueOf(dbIDs.get(i));
        }
        String s = TextUtils.join(", ", dbIdStrings);
        // Concatenating the null literal writes the text "null", so the clause reads
        // WorkOrderDetailID IS null and catches rows whose server id was never set.
        String queryString = "SELECT * FROM " + TABLE_NAME + " WHERE (" + KEY_WORK_ORDER_DETAIL_ID + " = 0 OR "
                + KEY_WORK_ORDER_DETAIL_ID + " IS " + null + ") AND "
                + _ISSYNC + " = " + isSyncValueTrue
                + " AND " + _ID + " IN ( " + s + " )";
        if (syncFailedMode == 1) {
            queryString += " AND " +KEY_SYNC_FAILED_COUNTER +" < "+ SYNC_FAILED_MAX_TRIES;
        }
        else if (syncFailedMode == 2) {
            queryString += " AND " +KEY_SYNC_FAILED_COUNTER +" >= "+ SYNC_FAILED_MAX_TRIES;
        }
        return fetchWorkOrderDetailList(queryString);
    }

    /**
     * Counterpart for edited work orders that already have a server id (> 0) and carry the updated
     * flag, limited to the given row ids and filtered by syncFailedMode in the same way.
     */
    public List<WorkOrderUtilities> fetchWorkOrderIsUpdate(List<Integer> dbIDs, int syncFailedMode) {

        String[] dbIdStrings = new String[dbIDs.size()];

        for(int i = 0; i < dbIDs.size(); i++) {
            dbIdStrings[i] = String.valueOf(dbIDs.get(i));
        }
        String s = TextUtils.join(", ", dbIdStrings);
        String queryString = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + KEY_WORK_ORDER_DETAIL_ID + " > 0 AND "
                + _ISUPDATED + " = " + isUpdateValueTrue
                + " AND " + _ID + " IN ( " + s + " )";
        if (syncFailedMode == 1) {
            queryString += " AND " +KEY_SYNC_FAILED_COUNTER +" < "+ SYNC_FAILED_MAX_TRIES;
        }
        else if (syncFailedMode == 2) {
            queryString += " AND " +KEY_SYNC_FAILED_COUNTER +" >= "+ SYNC_FAILED_MAX_TRIES;
        }
        return fetchWorkOrderDetailList(queryString);
    }

    /**
     * Returns every unsent new work order still below the retry limit, across all jobs.
     */
    public List<WorkOrderUtilities> fetchWorkOrderIsSync() {

        String queryString = "SELECT * FROM " + TABLE_NAME + " WHERE (" + KEY_WORK_ORDER_DETAIL_ID + " = 0 OR "
                + KEY_WORK_ORDER_DETAIL_ID + " IS "  + null +") AND "
                + _ISSYNC + " = " + isSyncValueTrue
                + " AND " +KEY_SYNC_FAILED_COUNTER +" < "+ SYNC_FAILED_MAX_TRIES;
        return fetchWorkOrderDetailList(queryString);
    }

    /**
     * Returns every edited work order with a server id that is still below the retry limit, across
     * all jobs.
     */
    public List<WorkOrderUtilities> fetchWorkOrderIsUpdate() {

        String queryString = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + KEY_WORK_ORDER_DETAIL_ID + " > 0 AND "
                + _ISUPDATED + " = " + isUpdateValueTrue
                + " AND " +KEY_SYNC_FAILED_COUNTER +" < "+ SYNC_FAILED_MAX_TRIES;
        return fetchWorkOrderDetailList(queryString);
    }

    // fetch all work orders returned by the given query
    public List<WorkOrderUtilities> fetchWorkOrderDetailList(String queryString) {

        List<WorkOrderUtilities> woList = new ArrayList<>();

        Cursor c = dbHelper.fetchData(queryString);
        try {
            if (c != null) {
                if (c.moveToFirst()) {

                    do {
                        // Each row is built with isToSync true, which is passed through to the
                        // media attachment fetch.
                        woList.add(setWorkOrderUtility(c, true));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if(c != null && !c.isClosed())
                c.close();
        }

        return woList;
    }

    // fetch single work order
    public WorkOrderUtilities fetchWorkOrderDetail(int woID, int dbId) {

        WorkOrderUtilities woModel = null;
        String queryString = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_WORK_ORDER_DETAIL_ID + " = " + woID;
        if(woID <= 0 && dbId > 0) {
            queryString = "SELECT * FROM " + TABLE_NAME + " WHERE "
                    + _ID + " = " + dbId;
        }
        Cursor c = dbHelper.fetchData(queryString);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    woModel = setWorkOrderUtility(c, false);
                }
            }
        }
        finally {
            if(c != null && !c.isClosed())
                c.close();
        }
        return woModel;
    }

    /**
     * Maps the cursor's current row to a WorkOrderUtilities and then loads its child lists from
     * the four child schemas, keyed by both the server id and the local row id, so rows not yet
     * synced still find their children.
     */
    public WorkOrderUtilities setWorkOrderUtility(Cursor cursor, boolean isToSync) {
        WorkOrderUtilities wou = null;
        wou = new WorkOrderUtilities();
        wou.setDBId(cursor.getInt(cursor.getColumnIndex(_ID)));
        wou.setWorkOrderID(cursor.getInt(cursor.getColumnIndex(KEY_WORK_ORDER_DETAIL_ID)));
        wou.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
        wou.setWoSubject(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_SUBJECT)));
        wou.setWoDescription(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_DESCRIPTION)));
        wou.setExpectedDuration(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_EXPECTED_DURATION)));
        wou.setWoStatus(cursor.getInt(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_STATUS)));
        wou.setDocusketchTourID(cursor.getInt(cursor.getColumnIndex(KEY_DOCUSKETCH_TOUR_ID)));
        // A stored tour id of 0 is turned into null, so callers see "no tour" rather than a tour
        // with id 0.
        if(wou.getDocusketchTourID() != null && wou.getDocusketchTourID() == 0) {
            wou.setDocusketchTourID(null);
        }
        wou.setWoFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_FRIENDLYNAME)));
        wou.setWoStartDate(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_START_DATE)));
        wou.setWoEndDate(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_END_DATE)));
        wou.setContacts(cursor.getString(cursor.getColumnIndex(KEY_CONTACTS)));
        // The boolean email flag is read back as an integer, and only 1 counts as true.
        wou.setEmail(cursor.getInt(cursor.getColumnIndex(KEY_EMAIL)) == 1);
        // Team IDs and audience lists pass through returnIntegerList and come back as empty lists
        // when the column is NULL; teams use returnTeamsList and come back as null instead.
        wou.setTeamID(returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_TEAM_ID))));
        wou.setTeams(returnTeamsList(cursor.getBlob(cursor.getColumnIndex(KEY_TEAMS))));
        wou.setAudienceTypes(returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_AUDIENCE_TYPES))));
        wou.setAudienceEmails(cursor.getString(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_AUDIENCE_EMAILS)));
        wou.setSubJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSubJobSchema.KEY_SUB_JOB_ID)));
        wou.setAssignedUsersIDs(returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_WORKORDER_DETAIL_ASSIGNED_EMPLOYEES))));
        wou.setAudienceStaffIDs(returnIntegerList(cursor.getBlob(cursor.getColumnIndex(KEY_AUDIENCE_STAFF_IDS))));
        wou.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FAILED_COUNTER)));

        WorkOrderTaskSchema tds = new WorkOrderTaskSchema(mContext);
        wou.setWoTasks(tds.fetchWorkOrderTasks(wou.getWorkOrderID(), wou.getDBId()));

        WorkOrderEquipmentSchema oes = new WorkOrderEquipmentSchema(mContext);
        wou.setWoEquipment(oes.fetchWorkOrderEquipments(wou.getWorkOrderID(), wou.getDBId()));

        WorkOrderSuppliesNeededSchema wsds = new WorkOrderSuppliesNeededSchema(mContext);
        // Two separate reads from the supplies schema: one fills the supplies, the other the
        // supplies-needed list.
        wou.setSupplies(wsds.fetchSupply(wou.getWorkOrderID(), wou.getDBId()));
        wou.setSuppliesNeeded(wsds.fetchSuppliesNeeded(wou.getWorkOrderID(), wou.getDBId()));

        WorkOrderAttachmentSchema waa = new WorkOrderAttachmentSchema(mContext);
        wou.setWorkOrderAttachments(waa.fetchMediaAttachments(wou.getWorkOrderID(), wou.getDBId(), isToSync));
        wou.setWoAttachments(waa.fetchAttachments(wou.getWorkOrderID(), wou.getDBId()));
        return wou;
    }

    // update failed sync counter
    public void updateFailedSyncCounter(List<Integer> dbIDs) {

        if(dbIDs != null && dbIDs.size() > 0) {
            // TextUtils.join turns each Integer into its decimal text, for example [4, 9] into "4,
            // 9".
            String s = TextUtils.join(", ", dbIDs);
            String queryString = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER +
                    " = " + KEY_SYNC_FAILED_COUNTER + " + 1  WHERE " + _ID
                    + " IN ( " + s + " )";
            dbHelper.updateData(queryString);
        }
    }

    /**
     * Applies updateSyncedWorkOrder to each model in order; one failing call stops the ones after
     * it.
     */
    public void updateSyncedWorkOrderDetailsList(List<WorkOrderDataModel> woList) {

        for(WorkOrderDataModel wom : woList) {
            updateSyncedWorkOrder(wom);
        }
    }
    // when the work orders are synced, update them
    public void updateSyncedWorkOrder(WorkOrderDataModel wom) {
        ContentValues cv = new ContentValues();

        cv.put(_ISUPDATED, false);
        cv.put(_ISSYNC, false);
        cv.put(KEY_WORK_ORDER_DETAIL_ID, wom.getWorkOrderID());
        dbHelper.updateData(TABLE_NAME, cv, _ID + " = " +wom.getdBId(), null);

        // The job id is read back from the row rather than trusted from the server reply, so the
        // child writes below use the job the row belongs to.
        String queryString = "SELECT " + JobDetailsSchema.KEY_JOB_ID + " FROM " + TABLE_NAME
                + " WHERE " + _ID +" = " + wom.getdBId();
        Cursor c = dbHelper.fetchData(queryString);
        try {
            if (c != null)
                if (c.moveToFirst()) {
                    wom.setJobID(c.getInt(c.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                }
        } finally {
            if(c != null && !c.isClosed())
                c.close();
        }
        WorkOrderSuppliesNeededSchema wsds = new WorkOrderSuppliesNeededSchema(mContext);
        WorkOrderEquipmentSchema oes = new WorkOrderEquipmentSchema(mContext);
        WorkOrderTaskSchema tds = new WorkOrderTaskSchema(mContext);
        WorkOrderAttachmentSchema waa = new WorkOrderAttachmentSchema(mContext);

        // A null server work order id is passed as 0 to each child schema; each child list is
        // written only when present.
        if (wom.getSuppliesNeeded() != null) {
            wsds.addSupplies(wom.getSuppliesNeeded(), wom.getWorkOrderID() == null ? 0 : wom.getWorkOrderID(),
                    wom.getdBId(), wom.getJobID(),false, false);
        }

        // equipment
        if (wom.getWoEquipment() != null) {

            oes.addEquipments(wom.getWoEquipment(), wom.getWorkOrderID() == null ? 0 : wom.getWorkOrderID(),
                    wom.getdBId(), wom.getJobID(),false, false);
        }

        // Task
        if (wom.getWoTasks() != null) {
            // Tasks and attachments use the sync-specific methods of their schemas, while supplies
            // and equipment use the same add methods as the server import.
            tds.syncTasks(wom.getWoTasks(), wom.getWorkOrderID() == null ? 0 : wom.getWorkOrderID(),
                    wom.getdBId(), wom.getJobID(),false, false);
        }

        if (wom.getWoAttachments() != null) {
            waa.syncAttachments(wom.getWoAttachments(), wom.getWorkOrderID() != null ? wom.getWorkOrderID() : 0,
                    wom.getdBId(), wom.getJobID(),false, false);
        }
        // The four child schemas are opened up front and closed together only after every child
        // write is done.
        wsds.closeDB();
        oes.closeDB();
        tds.closeDB();
        waa.closeDB();
    }

    // when the work orders are synced, update them
    public void updateSyncedWorkOrderEdit(int dBId) {
        ContentValues cv = new ContentValues();

        cv.put(_ISUPDATED, false);
        cv.put(_ISSYNC, false);
        dbHelper.updateData(TABLE_NAME, cv, _ID + " = " +dBId, null);

    }

    /**
     * Deletes every work order of a job: first the attachments, equipment, supplies, tasks and
     * task notes stored under that job id, then the work order rows that reference the job.
     * Returns true when all steps finish and false if any of them throws.
     */
    public boolean deleteAllWODetails(int jobID) {
        try {

            WorkOrderAttachmentSchema wiv = new WorkOrderAttachmentSchema(mContext);
            WorkOrderEquipmentSchema woh = new WorkOrderEquipmentSchema(mContext);
            WorkOrderSuppliesNeededSchema wod = new WorkOrderSuppliesNeededSchema(mContext);
            WorkOrderTaskSchema wos = new WorkOrderTaskSchema(mContext);
            WorkOrderTaskNotesSchema taskNotesSchema = new WorkOrderTaskNotesSchema(mContext);

            wiv.deleteAll(jobID);
            woh.deleteAll(jobID);
            wod.deleteAll(jobID);
            wos.deleteAll(jobID);
            taskNotesSchema.deleteAll(jobID);

            wiv.closeDB();
            woh.closeDB();
            wod.closeDB();
            wos.closeDB();
            taskNotesSchema.closeDB();
            String where = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = { String.valueOf(jobID)};
            // The job id is bound as a parameter here, unlike the concatenated values in the other
            // queries of this class.
            dbHelper.deleteData(TABLE_NAME, where, whereArgs);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

}
