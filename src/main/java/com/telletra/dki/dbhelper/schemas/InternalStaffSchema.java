/*
 * Keeps the internal staff assigned to a job, tagging each row with a role type of
 * PROJECT_MANAGER, TECHNICIANS or PMASSISTANTS. addInterNalStaff splits an InternalStaff into its
 * three lists and sends each user through addStaff, which updates the existing row for that job
 * and user or inserts a new one. fetchStaffByType reads back the rows for one job and one type,
 * and getCommonInternalItemModel maps each of them.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.jobcreate.InternalStaff;

import java.util.ArrayList;
import java.util.List;

public class InternalStaffSchema extends BaseFields {

    /**
     * These values are stored in the Type column and used as the filter value in fetchStaffByType.
     */
    public static final int PROJECT_MANAGER = 0x01;
    public static final int TECHNICIANS = 0x02;
    public static final int PMASSISTANTS = 0x03;

    public static String TABLE_NAME = "InternalStaff";

    public static String KEY_USER_ID = "UserID";
    public static String KEY_FULL_NAME = "FullName";
    public static String KEY_IS_SELECTED = "isSelected";
    public static String KEY_TYPE = "Type";


    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_USER_ID + " INTEGER, " +
            KEY_FULL_NAME + " VARCHAR, " +
            KEY_IS_SELECTED + " INTEGER DEFAULT 0, " +
            KEY_TYPE + " INTEGER,  " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ") " +
            ")";

    /**
     * Builds its own DatabaseHelper from the context instead of calling getInstance.
     */
    public InternalStaffSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = new DatabaseHelper(mContext);
    }


    /**
     * Lists are written in the order managers, technicians, assistants; a null list throws
     * NullPointerException in the for-each of addInternalStaffs.
     */
    public void addInterNalStaff(InternalStaff internalStaff, int jobId) {

        addInternalStaffs(internalStaff.getProjectManagers(), jobId, PROJECT_MANAGER);
        addInternalStaffs(internalStaff.getTechnicians(), jobId, TECHNICIANS);
        addInternalStaffs(internalStaff.getpMAssistants(), jobId, PMASSISTANTS);
    }

    public void addInternalStaffs(List<CommonInternalStaffItem> codes, int jobId, int type) {
        for (CommonInternalStaffItem code : codes) {
            addStaff(code, jobId, type);
        }
    }


    /**
     * Every row written here is marked selected, synced and updated; a boolean true is stored as
     * 1, which is the value getCommonInternalItemModel compares the flags against.
     */
    private void addStaff(CommonInternalStaffItem staff, int jobId, int type) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, staff.getUserID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_FULL_NAME, staff.getFullName());
        values.put(KEY_TYPE, type);
        values.put(KEY_IS_SELECTED, true);
        values.put("_isSync", 1);
        values.put("_isUpdated", true);


        // The match ignores Type, so a user listed under two roles for one job ends up with a
        // single row holding the last role written. Example: user 7 as manager and then as
        // technician on job 5 is inserted with type 1 and then updated to type 2, so
        // fetchStaffByType(5, PROJECT_MANAGER) no longer returns user 7.
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_USER_ID + " = " + staff.getUserID(), null) <= 0)
            dbHelper.insertData(TABLE_NAME, values);

    }


    public List<CommonInternalStaffItem> fetchStaffByType(int jobId, int type) {

        List<CommonInternalStaffItem> staffItemList = new ArrayList<>();
        String whereColumnNames[] = new String[]{JobDetailsSchema.KEY_JOB_ID, KEY_TYPE};
        int whereColumnValues[] = new int[]{jobId, type};
        String selectQuery = selectAllWhereAnd(TABLE_NAME, whereColumnNames, whereColumnValues);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    staffItemList.add(getCommonInternalItemModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return staffItemList;
    }

    /**
     * Maps the row at the cursor's current position without moving the cursor; each flag is true
     * only when its column holds exactly 1, and Type is not copied onto the item.
     */
    private CommonInternalStaffItem getCommonInternalItemModel(Cursor cursor) {
        CommonInternalStaffItem staffItem = new CommonInternalStaffItem();
        staffItem.setFullName(cursor.getString(cursor.getColumnIndex(KEY_FULL_NAME)));
        staffItem.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
        staffItem.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
        staffItem.setSync(cursor.getInt(cursor.getColumnIndex("_isSync")) == 1);
        staffItem.setUpdated(cursor.getInt(cursor.getColumnIndex("_isUpdated")) == 1);
        staffItem.setSelected(cursor.getInt(cursor.getColumnIndex(KEY_IS_SELECTED)) == 1);
        staffItem.setDeleted(cursor.getInt(cursor.getColumnIndex("_isDeleted")) == 1);
        staffItem.setJobDetailId(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

        return staffItem;
    }

    /**
     * Returns true whenever deleteData completes without throwing, even when no rows matched.
     */
    public boolean deleteAllInternalStaff(int jobId) {
        boolean isDelete = false;
        try {
            // Define the WHERE clause and arguments
            String whereClause = JobDetailsSchema.KEY_JOB_ID + " = ?";
            String[] whereArgs = { String.valueOf(jobId) };

           dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);

            isDelete = true;
        } catch (Exception e) {
            isDelete = false;
        }
        return isDelete;
    }




}
