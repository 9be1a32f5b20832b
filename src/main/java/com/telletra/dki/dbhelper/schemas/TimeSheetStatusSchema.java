/*
 * Stores and reads per-job time sheet rows in the TimeSheetStatus table through DatabaseHelper.
 * Writers copy a TimeSheetEntry into ContentValues tied to a job ID and an entry ID. The
 * single-row writers first try an update on that pair and insert only when nothing was updated,
 * while the batch writer passes every row to insertBatchData without that check.
 * fetchTimeSheetStatus maps rows back into a TimeSheetEntry, getMaxTimeSeetStatusID finds the next
 * free entry ID across this table and the history table, and the delete methods remove rows by
 * entry ID or by job.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetStatusSchema extends BaseFields {
    public static String TABLE_NAME = "TimeSheetStatus";
    public static String KEY_TIMESHEET_ENTRY_ID = "TimeSheetEntryID";
    public static String KEY_TIMESHEET_MEMBERSHIPUSERID = "MembershipUserID";
    public static String KEY_TIMESHEET_SUBJOBID = "SubJobID";
    public static String KEY_TIMESHEET_RATECODEID = "RateCodeID";
    public static String KEY_TIMESHEET_CHECKINTIME = "CheckInTime";
    public static String KEY_TIMESHEET_CHECKOUTTIME = "CheckOutTime";
    public static String KEY_TIMESHEET_NOTE = "Note";
    public static String KEY_TIMESHEET_APPROVED = "approved";
    public static String KEY_TIMESHEET_REJECTED = "rejected";
    public static String KEY_TIMESHEET_EMPLOYEENAME = "EmployeeName";
    public static String KEY_TIMESHEET_TASKCODEID = "TaskCodeID";
    public static String KEY_TIMESHEET_JOBTYPE = "JobType";
    public static String KEY_TIMESHEET_TIMECHECKEDIN = "TimeCheckedIn";
    public static String KEY_IS_CHECK_IN = "isCheckIn";
    public static String DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * _id is the local autoincrement key, and the three underscore flags, TimeSheetEntryID and
     * isCheckIn all default to 0. JobID references the job details table, so where SQLite enforces
     * foreign keys a row needs an existing job. Columns declared BOOLEAN are stored as integers,
     * which is why the reader compares them with 1.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_isSync" + " INTEGER DEFAULT 0, "
                    + "_isUpdated" + " INTEGER DEFAULT 0, "
                    + "_isDeleted" + " INTEGER DEFAULT 0, "
                    + KEY_TIMESHEET_ENTRY_ID + " INTEGER DEFAULT 0, "
                    + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
                    + KEY_TIMESHEET_MEMBERSHIPUSERID + " INTEGER, "
                    + KEY_TIMESHEET_SUBJOBID + " INTEGER, "
                    + KEY_TIMESHEET_RATECODEID + " INTEGER, "
                    + KEY_TIMESHEET_CHECKINTIME + " VARCHAR, "
                    + KEY_TIMESHEET_CHECKOUTTIME + " VARCHAR, "
                    + KEY_TIMESHEET_NOTE + " VARCHAR, "
                    + KEY_TIMESHEET_APPROVED + " BOOLEAN, "
                    + KEY_TIMESHEET_REJECTED + " BOOLEAN, "
                    + KEY_TIMESHEET_EMPLOYEENAME + " VARCHAR, "
                    + KEY_TIMESHEET_TASKCODEID + " INTEGER, "
                    + KEY_TIMESHEET_JOBTYPE + " INTEGER, "
                    + KEY_TIMESHEET_TIMECHECKEDIN + " VARCHAR, "
                    + KEY_IS_CHECK_IN + " INTEGER DEFAULT 0, "
                    + " FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
                    + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" + ")";

    /**
     * Taken once in the constructor and used by every read, write and delete below.
     */
    private final DatabaseHelper dbHelper;

    public TimeSheetStatusSchema(Context mContext) {
        // mContext is inherited from BaseFields and is set here before the helper is looked up.
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    // Adding new time sheet entries
    public long addTimeSheetEntries(List<TimeSheetEntry> entries, int JobID) {
        // Each entry goes through the update-or-insert in addTimeSheetEntry, so an entry already
        // stored for this job is overwritten rather than duplicated; an empty list writes nothing.
        for (TimeSheetEntry timeSheetEntry : entries) {
            addTimeSheetEntry(timeSheetEntry, JobID);
        }
        // The result is always 0 and carries no count of rows written.
        return 0;
    }

    /**
     * Update-or-insert for one entry, matched on the pair of job ID and entry ID.
     */
    public void addTimeSheetEntry(TimeSheetEntry entry, int JobID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TIMESHEET_ENTRY_ID, entry.getTimeSheetEntryID());
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, JobID);
        // The Boolean true is stored as 1, which fetchTimeSheetStatus reads back as checked in.
        contentValues.put(KEY_IS_CHECK_IN, true);
        contentValues.put(KEY_TIMESHEET_MEMBERSHIPUSERID, entry.getMembershipUserID());
        contentValues.put(KEY_TIMESHEET_SUBJOBID, entry.getSubJobID());
        contentValues.put(KEY_TIMESHEET_RATECODEID, entry.getRateCodeID());
        contentValues.put(KEY_TIMESHEET_CHECKINTIME, entry.getCheckInTime());
        contentValues.put(KEY_TIMESHEET_CHECKOUTTIME, entry.getCheckOutTime());
        contentValues.put(KEY_TIMESHEET_NOTE, entry.getNote());
        contentValues.put(KEY_TIMESHEET_APPROVED, entry.isApproved());
        contentValues.put(KEY_TIMESHEET_REJECTED, entry.isRejected());
        contentValues.put(KEY_TIMESHEET_EMPLOYEENAME, entry.getEmployeeName());
        contentValues.put(KEY_TIMESHEET_TASKCODEID, entry.getTaskCodeID());
        contentValues.put(KEY_TIMESHEET_JOBTYPE, entry.getJobType());
        contentValues.put(KEY_TIMESHEET_TIMECHECKEDIN, entry.getTimeCheckedIn());

        // The where clause is built from two ints, e.g. "JobID = 12 AND TimeSheetEntryID = 305",
        // so only that entry within that job is touched.
        long i = dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsSchema.KEY_JOB_ID + " = " + JobID + " AND " + KEY_TIMESHEET_ENTRY_ID + " = " + entry.getTimeSheetEntryID(), null);
        // A result of zero or less is taken to mean no row matched, and only then is the same set
        // of values inserted; doing the update first keeps one row per job and entry pair.
        if ((int) i <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    /**
     * Unlike addTimeSheetEntry, this builds all rows into one BatchContentValue and never runs the
     * update check. It also puts no isCheckIn or _isSync value into any row.
     */
    public void addBatchTimeSheetEntry(List<TimeSheetEntry> entries, int JobID) {
        BatchContentValue batchContentValue = new BatchContentValue();

        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (TimeSheetEntry entry : entries) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_TIMESHEET_ENTRY_ID, entry.getTimeSheetEntryID());
            contentValues.put(JobDetailsSchema.KEY_JOB_ID, JobID);
            contentValues.put(KEY_TIMESHEET_MEMBERSHIPUSERID, entry.getMembershipUserID());
            contentValues.put(KEY_TIMESHEET_SUBJOBID, entry.getSubJobID());
            contentValues.put(KEY_TIMESHEET_RATECODEID, entry.getRateCodeID());
            contentValues.put(KEY_TIMESHEET_CHECKINTIME, entry.getCheckInTime());
            contentValues.put(KEY_TIMESHEET_CHECKOUTTIME, entry.getCheckOutTime());
            contentValues.put(KEY_TIMESHEET_NOTE, entry.getNote());
            contentValues.put(KEY_TIMESHEET_APPROVED, entry.isApproved());
            contentValues.put(KEY_TIMESHEET_REJECTED, entry.isRejected());
            contentValues.put(KEY_TIMESHEET_EMPLOYEENAME, entry.getEmployeeName());
            contentValues.put(KEY_TIMESHEET_TASKCODEID, entry.getTaskCodeID());
            contentValues.put(KEY_TIMESHEET_JOBTYPE, entry.getJobType());
            contentValues.put(KEY_TIMESHEET_TIMECHECKEDIN, entry.getTimeCheckedIn());

            contentValuesList.add(contentValues);
        }
        batchContentValue.setContentValuesList(contentValuesList);
        dbHelper.insertBatchData(batchContentValue);

    }

    /**
     * Same update-or-insert as addTimeSheetEntry, but it also sets _isSync to 1. It writes the
     * fixed string "00:01" into TimeCheckedIn instead of the entry's own value.
     */
    public void addNewTimeSheetEntry(TimeSheetEntry entry, int JobID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_isSync", 1);
        contentValues.put(KEY_IS_CHECK_IN, true);
        contentValues.put(KEY_TIMESHEET_ENTRY_ID, entry.getTimeSheetEntryID());
        contentValues.put(JobDetailsSchema.KEY_JOB_ID, JobID);
        contentValues.put(KEY_TIMESHEET_MEMBERSHIPUSERID, entry.getMembershipUserID());
        contentValues.put(KEY_TIMESHEET_SUBJOBID, entry.getSubJobID());
        contentValues.put(KEY_TIMESHEET_RATECODEID, entry.getRateCodeID());
        contentValues.put(KEY_TIMESHEET_CHECKINTIME, entry.getCheckInTime());
        contentValues.put(KEY_TIMESHEET_CHECKOUTTIME, entry.getCheckOutTime());
        contentValues.put(KEY_TIMESHEET_NOTE, entry.getNote());
        contentValues.put(KEY_TIMESHEET_APPROVED, entry.isApproved());
        contentValues.put(KEY_TIMESHEET_REJECTED, entry.isRejected());
        contentValues.put(KEY_TIMESHEET_EMPLOYEENAME, entry.getEmployeeName());
        contentValues.put(KEY_TIMESHEET_TASKCODEID, entry.getTaskCodeID());
        contentValues.put(KEY_TIMESHEET_JOBTYPE, entry.getJobType());
        contentValues.put(KEY_TIMESHEET_TIMECHECKEDIN, "00:01");

        long i = dbHelper.updateData(TABLE_NAME, contentValues, JobDetailsSchema.KEY_JOB_ID + " = " + JobID + " AND " + KEY_TIMESHEET_ENTRY_ID + " = " + entry.getTimeSheetEntryID(), null);
        if ((int) i <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    // Get max Id
    public int getMaxTimeSeetStatusID() {
        // Starting at 1 means the result is at least 1 even when both tables yield no rows.
        int maxImageID = 1;
        // Both this table and the history table are checked, so the returned ID is above every ID
        // in either table.
        for (String table : new String[] {TimeSheetHistorySchema.TABLE_NAME, TABLE_NAME}) {
            String selectQuery = getMaxID(table, KEY_TIMESHEET_ENTRY_ID);
            Cursor cursor = dbHelper.fetchData(selectQuery);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each row value plus one competes with the running result. For
                            // example, if the history table gives 7, the result becomes 8, and a
                            // later 4 from this table leaves it at 8.
                            maxImageID = Math.max(maxImageID, cursor.getInt(0) + 1);
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                // Each table's cursor is closed in its own finally block before the next query
                // runs.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return maxImageID;
    }

    /**
     * Get Time Sheet Status
     */
    public TimeSheetEntry fetchTimeSheetStatus(int jobID) {
        String selectQuery = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        Cursor c = dbHelper.fetchData(selectQuery);
        // Stays null when the cursor is null or the job has no rows.
        TimeSheetEntry entry = null;
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // A new object is made for every row and replaces the last one, so with
                        // several rows for the job the last row read is the one returned.
                        entry = new TimeSheetEntry();
                        entry.setTimeSheetEntryID(c.getInt(c.getColumnIndex(KEY_TIMESHEET_ENTRY_ID)));
                        entry.setMembershipUserID(c.getInt(c.getColumnIndex(KEY_TIMESHEET_MEMBERSHIPUSERID)));
                        entry.setSubJobID(c.getInt(c.getColumnIndex(KEY_TIMESHEET_SUBJOBID)));
                        entry.setRateCodeID(c.getInt(c.getColumnIndex(KEY_TIMESHEET_RATECODEID)));
                        entry.setCheckInTime(c.getString(c.getColumnIndex(KEY_TIMESHEET_CHECKINTIME)));
                        entry.setCheckOutTime(c.getString(c.getColumnIndex(KEY_TIMESHEET_CHECKOUTTIME)));
                        entry.setNote(c.getString(c.getColumnIndex(KEY_TIMESHEET_NOTE)));
                        // Approved, rejected and isCheckIn are true only when the stored integer
                        // is exactly 1.
                        entry.setApproved(c.getInt(c.getColumnIndex(KEY_TIMESHEET_APPROVED)) == 1);
                        entry.setRejected(c.getInt(c.getColumnIndex(KEY_TIMESHEET_REJECTED)) == 1);
                        entry.setEmployeeName(c.getString(c.getColumnIndex(KEY_TIMESHEET_EMPLOYEENAME)));
                        entry.setTaskCodeID(c.getInt(c.getColumnIndex(KEY_TIMESHEET_TASKCODEID)));
                        entry.setJobType(c.getInt(c.getColumnIndex(KEY_TIMESHEET_JOBTYPE)));
                        entry.setCheckIn(c.getInt(c.getColumnIndex(KEY_IS_CHECK_IN)) == 1);
                        entry.setTimeCheckedIn(c.getString(c.getColumnIndex(KEY_TIMESHEET_TIMECHECKEDIN)));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return entry;
    }

    /**
     * Deleting time sheet entry
     */
    public void deleteMedia(int mediaID) {
        // The match is on entry ID alone, so that entry ID is removed from every job that has it.
        String whereClauseMedia = KEY_TIMESHEET_ENTRY_ID + "=" + mediaID;
        dbHelper.deleteData(TABLE_NAME, whereClauseMedia, null);
    }

    // Delete all time sheet statuses of a job
    public boolean deleteAllTimeSheetStatuses(int jobID) {
        // The result is false only when deleteData throws; deleting zero rows still returns true.
        try {
            String whereClauseTimeSheet = JobDetailsSchema.KEY_JOB_ID + " = ?";
            dbHelper.deleteData(TABLE_NAME, whereClauseTimeSheet, new String[] {String.valueOf(jobID)});
        } catch (Exception e) {
            return false;
        }
        return true;
    }



}
