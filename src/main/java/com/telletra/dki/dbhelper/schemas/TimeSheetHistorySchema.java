/*
 * Keeps a local SQLite table of time-sheet entries per job and tracks which rows still have to be
 * sent to a server. Entries arrive as TimeSheetEntry objects and are upserted: a row is matched by
 * its local _id or by job id plus entry id, and a new row is inserted only when no match is
 * updated. The sync readers pick rows by the _isSync or _isUpdated flag, optionally narrowed by
 * local ids and by the failure counter. After a send attempt, callers either bump that counter or
 * clear the flag and store the entry id. The failure limit is read from shared preferences once,
 * in the constructor.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.R;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.utils.ApplicationSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for time-sheet history; mContext, isSyncValueTrue, isUpdateValueTrue and
 * selectAllWhere come from BaseFields.
 */
public class TimeSheetHistorySchema extends BaseFields {

    public static String TABLE_NAME = "TimeSheetHistory";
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
    public static String KEY_IS_CHECK_IN = "isCheckIn";
    public static String KEY_LUNCH_BREAK = "LunchBreak";
    /**
     * Drops the table only if it exists, so running it on a fresh database does not fail.
     */
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static String KEY_SYNC_FAILED_COUNTER = "SyncFailedCounter";

    /**
     * Each row has two ids: _id is the local autoincrement key used by the sync methods, while
     * TimeSheetEntryID defaults to 0 until an entry id is stored. The three flag columns and the
     * failure counter start at 0, and the job id column references the job details table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_TIMESHEET_ENTRY_ID + " INTEGER DEFAULT 0, " + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_TIMESHEET_MEMBERSHIPUSERID + " INTEGER, " + KEY_TIMESHEET_SUBJOBID + " INTEGER, "
            + KEY_TIMESHEET_RATECODEID + " INTEGER, " + KEY_TIMESHEET_CHECKINTIME + " VARCHAR, "
            + KEY_TIMESHEET_CHECKOUTTIME + " VARCHAR, " + KEY_TIMESHEET_NOTE + " VARCHAR, "
            + KEY_TIMESHEET_APPROVED + " BOOLEAN, " + KEY_TIMESHEET_REJECTED + " BOOLEAN, "
            + KEY_TIMESHEET_EMPLOYEENAME + " VARCHAR, " + KEY_TIMESHEET_TASKCODEID + " INTEGER, "
            + KEY_TIMESHEET_JOBTYPE + " INTEGER, " + KEY_LUNCH_BREAK + " INTEGER, " + KEY_IS_CHECK_IN + " INTEGER DEFAULT 0, " + KEY_SYNC_FAILED_COUNTER + "  INTEGER DEFAULT 0,  FOREIGN KEY("
            + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "("
            + JobDetailsSchema.KEY_JOB_ID + "))";

    /**
     * Shared helper obtained from DatabaseHelper.getInstance; every read and write in this class
     * goes through it.
     */
    private final DatabaseHelper dbHelper;
    // number of tries to resend a request to the server; defaults to 5, overridden from preferences
    public int SYNC_FAILED_MAX_TRIES = 5;

    public TimeSheetHistorySchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
        // The preference key comes from a string resource, and the current value of 5 is passed as
        // the fallback for getIntValue.
        SYNC_FAILED_MAX_TRIES = ApplicationSharedPreferences.getIntValue(this.mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), SYNC_FAILED_MAX_TRIES, this.mContext);
    }

    /**
     * Upserts each entry in order under the same job id; the returned value is always 0, so it
     * carries neither a count nor a row id.
     */
    public long addTimeSheetHistoryEntries(List<TimeSheetEntry> responseList, int pJobId) {
        for (TimeSheetEntry timesheetEntry : responseList) {
            addTimeSheetHistoryEntry(timesheetEntry, pJobId);
        }
        return 0;
    }

    /**
     * A null pJobId leaves the job column out of the values, so an inserted row then has a NULL
     * job id and cannot be found by fetchTimeSheet.
     */
    public void addTimeSheetHistoryEntry(TimeSheetEntry timesheetEntry, Integer pJobId) {

        ContentValues data = new ContentValues();
        data.put(KEY_TIMESHEET_ENTRY_ID, timesheetEntry.getTimeSheetEntryID());
        if (pJobId != null)
            data.put(JobDetailsSchema.KEY_JOB_ID, pJobId);
        data.put(KEY_TIMESHEET_MEMBERSHIPUSERID, timesheetEntry.getMembershipUserID());
        data.put(KEY_TIMESHEET_SUBJOBID, timesheetEntry.getSubJobID());
        data.put(KEY_TIMESHEET_RATECODEID, timesheetEntry.getRateCodeID());
        data.put(KEY_TIMESHEET_CHECKINTIME, timesheetEntry.getCheckInTime());
        data.put(KEY_TIMESHEET_CHECKOUTTIME, timesheetEntry.getCheckOutTime());
        data.put(KEY_TIMESHEET_NOTE, timesheetEntry.getNote());
        data.put(KEY_TIMESHEET_APPROVED, timesheetEntry.isApproved());
        data.put(KEY_TIMESHEET_REJECTED, timesheetEntry.isRejected());
        data.put(KEY_TIMESHEET_EMPLOYEENAME, timesheetEntry.getEmployeeName());
        data.put(KEY_TIMESHEET_TASKCODEID, timesheetEntry.getTaskCodeID());
        data.put(KEY_TIMESHEET_JOBTYPE, timesheetEntry.getJobType());
        data.put(KEY_LUNCH_BREAK, timesheetEntry.getLunchBreak());

        int rowId = 0;
        // A positive dBId means the entry was read from a local row, so that row is updated by _id
        // and its _isSync flag is reset; SQLite stores the Boolean false as 0.
        if (timesheetEntry.getdBId() > 0) {
            data.put("_isSync",
                    false);
            // The helper's return value is treated as the number of updated rows; anything at or
            // below zero falls through to the insert below.
            rowId = (int) dbHelper.updateData(
                    TABLE_NAME,
                    data,
                    "_id = " + timesheetEntry.getdBId(), null);
        } else {
            // Without a local id the row is matched on job and entry id, for example pJobId 12 and
            // entry 340 gives "JobID = 12 AND TimeSheetEntryID = 340"; with a null pJobId no
            // lookup runs and rowId stays 0, so the entry is always inserted.
            rowId = pJobId != null ? (int) dbHelper.updateData(
                    TABLE_NAME,
                    data,
                    JobDetailsSchema.KEY_JOB_ID + " = " + pJobId + " AND " + KEY_TIMESHEET_ENTRY_ID + " = " + timesheetEntry.getTimeSheetEntryID(), null) : 0;
        }
        // Inserts the same values when nothing matched, including the reset _isSync flag when a
        // dBId lookup found no row.
        if (rowId <= 0) {
            dbHelper.insertData(TABLE_NAME, data);
        }
    }

    /**
     * Returns every row for the job as entries, or an empty list when none exist; dBId is not
     * filled in, so these entries cannot be passed straight to updateSyncedTimeSheet.
     */
    public List<TimeSheetEntry> fetchTimeSheet(int pJobId) {
        List<TimeSheetEntry> result = new ArrayList<TimeSheetEntry>();
        TimeSheetEntry entry;
        String fetchQuery = selectAllWhere(TABLE_NAME,
                JobDetailsSchema.KEY_JOB_ID, pJobId);
        Cursor cursor = dbHelper.fetchData(fetchQuery);
        try {
            // moveToFirst returns false on an empty cursor, which skips the loop and leaves the
            // list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    entry = new TimeSheetEntry();
                    entry.setTimeSheetEntryID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_ENTRY_ID)));
                    entry.setMembershipUserID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_MEMBERSHIPUSERID)));
                    entry.setSubJobID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_SUBJOBID)));
                    entry.setRateCodeID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_RATECODEID)));
                    entry.setCheckInTime(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_CHECKINTIME)));
                    entry.setCheckOutTime(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_CHECKOUTTIME)));
                    entry.setNote(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_NOTE)));
                    // The BOOLEAN columns come back as integers, so only a stored 1 reads as true.
                    entry.setApproved(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_APPROVED)) == 1);
                    entry.setRejected(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_REJECTED)) == 1);
                    entry.setEmployeeName(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_EMPLOYEENAME)));
                    entry.setTaskCodeID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_TASKCODEID)));
                    entry.setJobType(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_JOBTYPE)));
                    entry.setLunchBreak(cursor.getInt(cursor
                            .getColumnIndex(KEY_LUNCH_BREAK)));
                    result.add(entry);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;

    }

    /**
     * Writes the entry with _isSync set to 1 and isCheckIn set to true, updating the existing row
     * for this job and entry id when the entry id is positive and inserting otherwise.
     */
    public int addNewTimeSheetHistoryEntry(TimeSheetEntry entry, int pJobId) {

        ContentValues data = new ContentValues();
        data.put("_isSync", 1);
        data.put(KEY_IS_CHECK_IN, true);
        data.put(KEY_TIMESHEET_ENTRY_ID, entry.getTimeSheetEntryID());
        data.put(JobDetailsSchema.KEY_JOB_ID, pJobId);
        data.put(KEY_TIMESHEET_MEMBERSHIPUSERID, entry.getMembershipUserID());
        data.put(KEY_TIMESHEET_SUBJOBID, entry.getSubJobID());
        data.put(KEY_TIMESHEET_RATECODEID, entry.getRateCodeID());
        data.put(KEY_TIMESHEET_CHECKINTIME, entry.getCheckInTime());
        data.put(KEY_TIMESHEET_CHECKOUTTIME, entry.getCheckOutTime());
        data.put(KEY_TIMESHEET_NOTE, entry.getNote());
        data.put(KEY_TIMESHEET_APPROVED, entry.isApproved());
        data.put(KEY_TIMESHEET_REJECTED, entry.isRejected());
        data.put(KEY_TIMESHEET_EMPLOYEENAME, entry.getEmployeeName());
        data.put(KEY_TIMESHEET_TASKCODEID, entry.getTaskCodeID());
        data.put(KEY_TIMESHEET_JOBTYPE, entry.getJobType());
        data.put(KEY_LUNCH_BREAK, entry.getLunchBreak());

        // An entry id of 0 or less skips the lookup entirely, so such an entry is always inserted
        // as a new row.
        int rowId = entry.getTimeSheetEntryID() > 0
                ? (int) dbHelper.updateData(TABLE_NAME, data, JobDetailsSchema.KEY_JOB_ID + " = " + pJobId + " AND " + KEY_TIMESHEET_ENTRY_ID + " = " + entry.getTimeSheetEntryID(), null)
                : 0;
        if (rowId <= 0) {
            // The new local row id is written back into the entry; for example an insert that
            // returns 57 sets dBId to 57 and the method returns 57.
            rowId = (int) dbHelper.insertData(TABLE_NAME, data);
            entry.setdBId(rowId);
        }
        // On the update path dBId is left as the caller set it, so the return value is the entry's
        // existing dBId, not the number of updated rows.
        return entry.getdBId();
    }

    /**
     * Builds one query from optional filters: ids [3, 8], lastDirection 1 and a limit of 5 give
     * "SELECT * FROM TimeSheetHistory WHERE _isSync = <true value> AND _id IN ( 3, 8 ) AND
     * SyncFailedCounter < 5". Direction 2 selects rows at or over the limit, and any other value
     * adds no counter filter.
     */
    public List<TimeSheetEntryRequest> fetchReadingListIsSyncUpdate(List<Integer> mEntriesIds, int lastDirection) {

        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        String whereClause = " WHERE _isSync = " + isSyncValueTrue;
        // A null or empty id list does not restrict _id, so every row with the flag set is
        // considered.
        if (mEntriesIds != null && !mEntriesIds.isEmpty()) {
            String[] entriesIdsArray = new String[mEntriesIds.size()];
            for (int i = 0; i < mEntriesIds.size(); i++) {
                entriesIdsArray[i] = String.valueOf(mEntriesIds.get(i));
            }
            String result = TextUtils.join(", ", entriesIdsArray);
            whereClause += " AND _id IN ( " + result + " )";
        }
        if (lastDirection == 1) {
            whereClause += " AND " + KEY_SYNC_FAILED_COUNTER + " < " + SYNC_FAILED_MAX_TRIES;
        } else if (lastDirection == 2) {
            whereClause += " AND " + KEY_SYNC_FAILED_COUNTER + " >= " + SYNC_FAILED_MAX_TRIES;
        }
        selectQuery += whereClause;
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<TimeSheetEntryRequest> timesheetEntriesList = new ArrayList<TimeSheetEntryRequest>();
                // a failure while reading any row discards the whole result
                try {
                    do {
                        TimeSheetEntryRequest timesheetEntry = new TimeSheetEntryRequest();
                        // Cursor.getString on an INTEGER column returns its text form, which is
                        // how the user id and rate code reach the request as strings.
                        timesheetEntry.setUserID(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TIMESHEET_MEMBERSHIPUSERID)));
                        timesheetEntry.setSubJobID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TIMESHEET_SUBJOBID)));
                        timesheetEntry.setJobID(cursor.getInt(cursor.getColumnIndexOrThrow(JobDetailsSchema.KEY_JOB_ID)));
                        timesheetEntry.setNote(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TIMESHEET_NOTE)));
                        timesheetEntry.setCheckInTime(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TIMESHEET_CHECKINTIME)));
                        timesheetEntry.setCheckOutTime(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TIMESHEET_CHECKOUTTIME)));
                        timesheetEntry.setRateCodeID(cursor.getString(cursor.getColumnIndexOrThrow((KEY_TIMESHEET_RATECODEID))));
                        timesheetEntry.setTaskCodeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TIMESHEET_TASKCODEID)));
                        timesheetEntry.setLunchBreak(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LUNCH_BREAK)));
                        // The local _id travels with the request so the caller can hand it back to
                        // updateFailedSyncCounter or clear the flag for the same row.
                        timesheetEntry.setdBId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                        timesheetEntry.setSyncFailedCounter(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SYNC_FAILED_COUNTER)));
                        timesheetEntriesList.add(timesheetEntry);
                    } while (cursor.moveToNext());
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    return null;
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    return null;
                }
                return timesheetEntriesList;
            } else {
                // No matching rows yields null rather than an empty list, so callers must check
                // for null.
                return null;
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }


    /**
     * Adds one to the failure counter of every listed row in a single statement; a null or empty
     * list does nothing.
     */
    public void updateFailedSyncCounter(List<Integer> mEntriesIds) {

        if (mEntriesIds != null && mEntriesIds.size() > 0) {

            // TextUtils.join calls toString on each Integer, so [3, 8] becomes "3, 8" inside the
            // IN clause.
            String result = TextUtils.join(", ", mEntriesIds);

            // Incrementing in SQL avoids a read-modify-write: a row that starts at 0 reaches 5
            // after five failed sends and, with a limit of 5, moves from the direction 1 query to
            // the direction 2 query.
            String updateQuery = "UPDATE " + TABLE_NAME + " SET " + KEY_SYNC_FAILED_COUNTER + " = " + KEY_SYNC_FAILED_COUNTER + " + 1 "
                    + " WHERE _id IN ( " + result + " )";

            dbHelper.updateData(updateQuery);
        }
    }

    /**
     * Selects rows by _isSync when isSync is true and by _isUpdated otherwise, each compared with
     * its value from BaseFields.
     */
    public List<TimeSheetEntry> fetchTimeSheetBySyncedJob(boolean isSync) {
        List<TimeSheetEntry> result = new ArrayList<TimeSheetEntry>();
        TimeSheetEntry entry;
        String fetchQuery = selectAllWhere(TABLE_NAME, isSync ? "_isSync" : "_isUpdated", isSync ? isSyncValueTrue : isUpdateValueTrue);
        Cursor cursor = dbHelper.fetchData(fetchQuery);
        try {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    entry = new TimeSheetEntry();
                    entry.setTimeSheetEntryID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_ENTRY_ID)));
                    entry.setMembershipUserID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_MEMBERSHIPUSERID)));
                    entry.setSubJobID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_SUBJOBID)));
                    entry.setRateCodeID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_RATECODEID)));
                    entry.setCheckInTime(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_CHECKINTIME)));
                    entry.setCheckOutTime(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_CHECKOUTTIME)));
                    entry.setNote(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_NOTE)));
                    entry.setApproved(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_APPROVED)) == 1);
                    entry.setRejected(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_REJECTED)) == 1);
                    entry.setEmployeeName(cursor.getString(cursor
                            .getColumnIndex(KEY_TIMESHEET_EMPLOYEENAME)));
                    entry.setTaskCodeID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_TASKCODEID)));
                    entry.setJobType(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_JOBTYPE)));
                    entry.setLunchBreak(cursor.getInt(cursor
                            .getColumnIndex(KEY_LUNCH_BREAK)));
                    // Unlike fetchTimeSheet, this reader fills in the local _id, so its results
                    // can be passed to updateSyncedTimeSheet.
                    entry.setdBId(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    // userID is filled from the same membership column as membershipUserID.
                    entry.setUserID(cursor.getInt(cursor
                            .getColumnIndex(KEY_TIMESHEET_MEMBERSHIPUSERID)));
                    result.add(entry);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;
    }

    /**
     * Clears the chosen flag on each entry's own row.
     */
    public void updateSyncedTimeSheet(List<TimeSheetEntry> result, boolean isSync) {
        // The local _id is used as the row key in both cases.
        for (TimeSheetEntry entry : result)
            updateSyncedTimeSheet(entry, entry.getdBId(), isSync);
    }

    /**
     * Clears either _isSync or _isUpdated, chosen by isSync, and stores the entry's id on the row
     * whose _id is pRowId; no other column is touched.
     */
    public void updateSyncedTimeSheet(TimeSheetEntry entries, int pRowId, boolean isSync) {
        ContentValues data = new ContentValues();
        if (isSync)
            data.put("_isSync", 0);
        else
            data.put("_isUpdated", false);
        data.put(KEY_TIMESHEET_ENTRY_ID, entries.getTimeSheetEntryID());
        dbHelper.updateData(TABLE_NAME, data, "_id = " + pRowId, null);
    }

    /**
     * Deletes every row for the job through a bound argument and returns true even when no rows
     * matched; false is returned only if the delete throws.
     */
    public boolean deleteAllTimeHistory(int pJobId) {
        try {
            String[] args = {String.valueOf(pJobId)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", args);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
