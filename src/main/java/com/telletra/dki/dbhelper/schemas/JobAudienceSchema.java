/*
 * Stores a job's audiences and reads them back in display order, with addAudience keeping at most
 * one row per contact type for each job through update-then-insert. fetchAudiences selects either
 * all rows or only non-work-order rows and renames the team entry to "Staff". It then passes the
 * list through sortContactList, which fixes the order callers see. fetchAudiencesID reads only the
 * contact types, without filtering or sorting.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.Job_audience.JobAudienceData;
import com.telletra.dki.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class JobAudienceSchema extends BaseFields {

    public static String TABLE_NAME = "JobAudience";
    public static String KEY_JOB_AUDIENCE_CONTACT_TYPE = "ContactType";
    public static String KEY_JOB_AUDIENCE_NAME = "Name";
    public static String KEY_WORK_ORDER = "WorkOrder";


    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * WorkOrder holds 1 or 0; fetchAudiences reads 1 as true and filters on 0.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_JOB_AUDIENCE_CONTACT_TYPE + " INTEGER DEFAULT 0, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_JOB_AUDIENCE_NAME + " VARCHAR, " +
            KEY_WORK_ORDER + " INTEGER DEFAULT 0, " +
            "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")" +
            ")";

    private final DatabaseHelper dbHelper;


    public JobAudienceSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }

    public void addAudiences(List<JobAudienceData> audiences, int jobId) {
        for (JobAudienceData item : audiences) {
            addAudience(item, jobId);
        }
    }

    public void addAudience(JobAudienceData audience, int jobId) {
        ContentValues values = new ContentValues();
        values.put(KEY_JOB_AUDIENCE_CONTACT_TYPE, audience.getContactType());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_JOB_AUDIENCE_NAME, audience.getName());
        // A boolean put into ContentValues is stored as 1 or 0, which matches the == 1 read and
        // the WorkOrder = 0 filter in fetchAudiences.
        values.put(KEY_WORK_ORDER, audience.isWorkorder());


        // Rows are matched on job and contact type, so a second audience of the same type
        // overwrites the first one's name and work-order flag instead of adding a row. Example:
        // two calls for job 5 with contact type 2 leave a single row holding the second call's
        // values.
        if ((int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_JOB_AUDIENCE_CONTACT_TYPE + " = " + audience.getContactType(), null) <= 0)
            dbHelper.insertData(TABLE_NAME, values);


    }

    /**
     * When isWorkOrder is true every row of the job is returned; when it is false only rows whose
     * WorkOrder is 0 are kept, so work-order audiences are left out.
     */
    public List<JobAudienceData> fetchAudiences(int jobId, boolean isWorkOrder) {
        List<JobAudienceData> audiencesList = new ArrayList<>();
        String selectQuery;
        String selectQuery1 = "Select * from " + TABLE_NAME + " Where " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId;
        String selectQuery2 = "Select * from " + TABLE_NAME + " Where " + JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_WORK_ORDER + " = 0";

        if (!isWorkOrder)
            selectQuery = selectQuery2;
        else
            selectQuery = selectQuery1;

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JobAudienceData audience = new JobAudienceData();
                    audience.setContactType(cursor.getInt(cursor.getColumnIndex(KEY_JOB_AUDIENCE_CONTACT_TYPE)));
                    audience.setName(cursor.getString(cursor.getColumnIndex(KEY_JOB_AUDIENCE_NAME)));
                    audience.setWorkorder(cursor.getInt(cursor.getColumnIndex(KEY_WORK_ORDER)) == 1);
                    // The name is replaced only in the returned object; the stored row keeps its
                    // own name.
                    if (audience.getContactType() == Constants.AUDIENCE_TYPE_TEAM)
                        audience.setName("Staff");
                    audiencesList.add(audience);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // The returned list can be shorter than the rows read, because sortContactList keeps one
        // entry per preferred type.
        return sortContactList(audiencesList);
    }

    // Takes the first entry of contact types 4, 1, 11, 13, 2 and 12 in that order, then all other types.
    public List<JobAudienceData> sortContactList(List<JobAudienceData> unsortedList) {

        // Each of the six preferred types contributes at most its first entry, and the final loop
        // keeps only other types, so later entries of a preferred type are dropped. Example: [team
        // A, home owner B, team C, other X] becomes [home owner B, team A, other X], with team C
        // lost. An empty input gives an empty list.
        List<JobAudienceData> observationsList = new ArrayList<>();

        for (JobAudienceData item : unsortedList) {
            if (item.getContactType() == Constants.AUDIENCE_TYPE_EMAIL_ADDRESS) {
                observationsList.add(item);
                break;
            }
        }

        for (JobAudienceData item : unsortedList) {
            if (item.getContactType() == Constants.AUDIENCE_TYPE_HOME_OWNER) {
                observationsList.add(item);
                break;
            }
        }
        for (JobAudienceData item : unsortedList) {
            if (item.getContactType() == Constants.AUDIENCE_TYPE_PROJECT_MANAGER) {
                observationsList.add(item);
                break;
            }
        }
        for (JobAudienceData item : unsortedList) {
            if (item.getContactType() == Constants.AUDIENCE_TYPE_PROJECT_MANAGER_ASSISTANT) {
                observationsList.add(item);
                break;
            }
        }

        for (JobAudienceData item : unsortedList) {
            if (item.getContactType() == Constants.AUDIENCE_TYPE_TEAM) {
                observationsList.add(item);
                break;
            }
        }

        for (JobAudienceData item : unsortedList) {
            if (item.getContactType() == Constants.AUDIENCE_TYPE_TECHNICIAN) {
                observationsList.add(item);
                break;
            }
        }

        for (JobAudienceData item : unsortedList) {
            // Entries of other types keep their input order, duplicates included.
            if (!(item.getContactType() == Constants.AUDIENCE_TYPE_EMAIL_ADDRESS || item.getContactType() == Constants.AUDIENCE_TYPE_HOME_OWNER || item.getContactType() == Constants.AUDIENCE_TYPE_PROJECT_MANAGER || item.getContactType() == Constants.AUDIENCE_TYPE_PROJECT_MANAGER_ASSISTANT || item.getContactType() == Constants.AUDIENCE_TYPE_TEAM || item.getContactType() == Constants.AUDIENCE_TYPE_TECHNICIAN)) {
                observationsList.add(item);
            }
        }

        return observationsList;
    }

    /**
     * Only the contact type of each audience is filled and other fields keep their defaults; the
     * list is neither filtered on WorkOrder nor sorted, and it is empty when the job has no rows.
     */
    public List<JobAudienceData> fetchAudiencesID(int jobId) {
        List<JobAudienceData> audiencesList = new ArrayList<>();
        String whereColumnNames = JobDetailsSchema.KEY_JOB_ID;
        int whereColumnValues = jobId;
        String selectQuery = selectAllWhere(TABLE_NAME, whereColumnNames, whereColumnValues);

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JobAudienceData audience = new JobAudienceData();
                    audience.setContactType(cursor.getInt(cursor.getColumnIndex(KEY_JOB_AUDIENCE_CONTACT_TYPE)));
                    audiencesList.add(audience);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return audiencesList;
    }

    /**
     * Returns true whenever deleteData completes without throwing, even if the job had no rows.
     */
    public boolean deleteAllJobAudience(int jobId) {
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
