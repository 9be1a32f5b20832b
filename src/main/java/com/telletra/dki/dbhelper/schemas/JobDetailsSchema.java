/*
 * Stores and reads rows of the JobDetails SQLite table, one row per job id and logged-in user
 * pair, and rebuilds JobsData objects from them. Writes update first, with a where clause on job
 * id and user id, and insert only when that update reports no changed rows. Reads select by job id
 * alone, map the first matching row onto a JobsData, and then fill in sub jobs, access codes,
 * access notes, contacts and two staff groupings through their own schema classes. The media
 * methods gather job, level and room media into one Data object, walking the level media list to
 * collect room media level by level. The DateUpdated column is the shared timestamp that
 * checkJobExists reads and deleteLastUpdate and updateTimeStamp change.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcreate.InternalStaff;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds one DatabaseHelper and runs every query through it. The column names are
 * public static strings that the SQL in CREATE_TABLE and all the where clauses below are built
 * from, so renaming one changes both the schema and every query that uses it.
 */
public class JobDetailsSchema extends BaseFields {

    /**
     * Job detail keys.
     */
    public static String KEY_JOB_ID = "JobDetailId";

    public static String KEY_CLAIM_NUM = "ClaimNum";

    public static String KEY_POLICY_NUM = "PolicyNum";

    public static String KEY_CLIENT_FILE_NUM = "ClientFileNum";

    public static String KEY_INSURED_NAME = "InsuredName";

    public static String KEY_INSURED_ADDRESS = "InsuredAddress";

    public static String KEY_INSURED_ADDRESS2 = "InsuredAddress2";

    public static String KEY_LOSS_TYPE_CODE = "LossTypeCode";

    public static String KEY_CAUSE_OF_LOSS = "CauseOfLoss";

    public static String KEY_DATE_OF_LOSS = "DateOfLoss";

    public static String KEY_CREATED_BY = "CreatedBy";

    public static String KEY_LOSS_TYPE_DESCRIPTION = "LossTypeDescription";

    public static String KEY_XACTNET_ADDRESS_NAME = "XactnetAddressName";

    /**
     * Stored as DOUBLE, but both read methods cast the value to float, so precision beyond float
     * is lost on the way back into JobsData.
     */
    public static String KEY_LATITUDE = "Latitude";

    public static String KEY_LONGITUDE = "Longitude";

    public static String KEY_JOB_SOURCE = "JobSource";

    public static String KEY_CARRIER_ID = "CarrierId";

    public static String KEY_INSURED_PROVINCE = "InsuredProvince";

    public static String KEY_INSURED_CITY = "InsuredCity";

    public static String KEY_POSTAL_CODE = "PostalCode";

    public static String KEY_DATE_RECEIVED = "DateReceived";

    /**
     * Holds the timestamp string passed to addJobDetail or updateTimeStamp. deleteLastUpdate sets
     * it to an empty string, and rows created by addJobDetailNoUpdateDate or addTotalTimeOnJob
     * leave it null.
     */
    public static String KEY_DATE_UPDATED = "DateUpdated";

    public static String KEY_FRIENDLY_ID = "FriendlyId";

    public static String KEY_JOB_STATUS = "JobStatus";

    public static String KEY_JOB_DESCRIPTION = "JobDescription";

    public static String KEY_EMAIL = "Email";

    public static String KEY_PHONE = "Phone";

    /**
     * Only addTotalTimeOnJob writes this column. Neither full upsert puts it into its values, so a
     * later upsert of the same job leaves a stored total time unchanged.
     */
    public static String KEY_TOTALTIMEONJOB = "TotalTimeOnJob";

    /**
     * A counter that fetchDeleteJobData raises by one on each call. Job data is returned only once
     * it passes 2.
     */
    public static String JOB_DELETE_COUNT = "JobDeleteCount";

    public static String KEY_MEMBER_LOCATION_ID = "MemberLocationID";

    public static String KEY_PHOTO_LEVEL = "PhotoLevel";

    public static String KEY_MAX_PHOTO_COUNT = "MaxPhotoCount";

    /**
     * Written from a boolean getter and read back by comparing the stored integer with 1, so any
     * value other than 1 reads as false.
     */
    public static String KEY_IS_XA = "IsXA";

    public static String KEY_IS_SYMB = "IsSymb";

    /**
     * Written only by addJobDetail. addJobDetailNoUpdateDate leaves it out, so its update keeps an
     * existing value and its insert stores null.
     */
    public static String KEY_MEDIA_DOWNLOADABLE = "MediaDownloadable";
    /**
     * Schema related keys.
     */
    public static String TABLE_NAME = "JobDetails";

    /**
     * DROP TABLE IF EXISTS does not fail when the table is already gone.
     */
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * _id is the local autoincrement key, and the three underscore flags default to 0. None of the
     * methods here reads or writes those flags. There is no unique constraint on job id and user
     * id, so one row per pair depends on every writer using the update-then-insert pattern.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_JOB_ID + " INTEGER, " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, "
            + KEY_CLAIM_NUM + " VARCHAR, " + KEY_POLICY_NUM + " VARCHAR, " + KEY_CLIENT_FILE_NUM
            + " VARCHAR, " + KEY_INSURED_NAME + " VARCHAR, " + KEY_INSURED_ADDRESS + " VARCHAR, "
            + KEY_INSURED_ADDRESS2 + " VARCHAR, " + KEY_LOSS_TYPE_CODE + " VARCHAR, "
            + KEY_CAUSE_OF_LOSS + " VARCHAR, " + KEY_DATE_OF_LOSS + " VARCHAR, " + KEY_CREATED_BY
            + " VARCHAR, " + KEY_LOSS_TYPE_DESCRIPTION + " VARCHAR, " + KEY_XACTNET_ADDRESS_NAME
            + " VARCHAR, " + KEY_LATITUDE + " DOUBLE, " + KEY_LONGITUDE + " DOUBLE, "
            + KEY_JOB_SOURCE + " INTEGER, " + KEY_CARRIER_ID + " INTEGER, " + KEY_INSURED_PROVINCE
            + " INTEGER, " + KEY_INSURED_CITY + " VARCHAR, " + KEY_POSTAL_CODE + " VARCHAR, "
            + KEY_DATE_RECEIVED + " VARCHAR, " + KEY_DATE_UPDATED + " VARCHAR, " + KEY_FRIENDLY_ID
            + " VARCHAR, " + KEY_JOB_STATUS + " INTEGER, " + KEY_JOB_DESCRIPTION + " VARCHAR, "
            + KEY_EMAIL + " VARCHAR, " + KEY_PHONE + " VARCHAR," + KEY_TOTALTIMEONJOB + " VARCHAR,"
            + JOB_DELETE_COUNT + " INTEGER, " + KEY_MEMBER_LOCATION_ID + " INTEGER, "
            + KEY_PHOTO_LEVEL + " INTEGER DEFAULT 0, " + KEY_MAX_PHOTO_COUNT + " INTEGER DEFAULT 0, " +
            KEY_IS_XA + " INTEGER DEFAULT 0, " + KEY_IS_SYMB + " INTEGER DEFAULT 0, "
            + KEY_MEDIA_DOWNLOADABLE + " VARCHAR )";

    /**
     * Assigned once in the constructor, and every query, insert, update and delete in this class
     * goes through it.
     */
    private final DatabaseHelper dbHelper;

    /**
     * Constructor for {@link JobDetailsSchema}
     *
     * @param _context : Application context.
     */
    public JobDetailsSchema(Context _context) {

        // The context is stored in mContext because fetchAllMedia and fetchAllDBMedia build their
        // media, level and room schema helpers from it, not from a parameter.
        mContext = _context;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * This method will check if the job exists in database or not.
     *
     * @param jobID    : Job id to be checked.
     * @return : Returns the stored last updated date-time of the job, or null if the job is not found.
     */
    public String checkJobExists(int jobID) {

        // Stays null when no row matches. A row that exists but has a null DateUpdated gives the
        // same result, for example one created only by addTotalTimeOnJob. After deleteLastUpdate
        // the result is an empty string instead.
        String lastUpdated = null;
        Cursor cursor = null;

        // The filter uses job id only, with no user id, so when several users have a row for the
        // job, only the first row the cursor returns is read.
        String queryString = selectAllWhere(TABLE_NAME, KEY_JOB_ID, jobID);

        try {
            cursor = dbHelper.fetchData(queryString);
            if (cursor != null && cursor.moveToFirst()) {
                lastUpdated = cursor.getString(cursor.getColumnIndex(KEY_DATE_UPDATED));
            }
        } finally {
            // Closing the cursor in finally releases it even when reading the column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return lastUpdated;
    }

    /**
     * Sets DateUpdated to an empty string on every row of the given user instead of deleting the
     * rows. For those jobs, checkJobExists then returns "" instead of the old timestamp. The where
     * clause is built by joining the integer into the SQL text.
     */
    public void deleteLastUpdate(int userId) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_UPDATED, "");


        dbHelper.updateData(TABLE_NAME, values, LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " +
                userId, null);
    }

    /**
     * This method will add job details to database.
     *
     * @param job : Job object which will contains job detail data to be added to database.
     */
    public void addJobDetail(JobsData job, int userId, String dateUpdated) {

        ContentValues values = new ContentValues();

        // The user id goes into the values so that an insert carries it. On an update it rewrites
        // the same value that the where clause matched.
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        values.put(KEY_JOB_ID, job.getJobID());
        values.put(KEY_CLAIM_NUM, job.getClaimNum());
        values.put(KEY_POLICY_NUM, job.getPolicyNumber());
        values.put(KEY_CLIENT_FILE_NUM, job.getClientFileNumber());
        values.put(KEY_INSURED_NAME, job.getInsuredName());
        values.put(KEY_INSURED_ADDRESS, job.getInsuredAddress());
        values.put(KEY_INSURED_ADDRESS2, job.getInsuredAddress2());
        values.put(KEY_LOSS_TYPE_CODE, job.getLossTypeCode());
        values.put(KEY_CAUSE_OF_LOSS, job.getCauseOfLoss());
        values.put(KEY_DATE_OF_LOSS, job.getDateOfLoss());
        values.put(KEY_CREATED_BY, job.getCreatedBy());
        values.put(KEY_LOSS_TYPE_DESCRIPTION, job.getLossTypeDescription());
        values.put(KEY_XACTNET_ADDRESS_NAME, job.getXactnetAddressName());
        values.put(KEY_LATITUDE, job.getLatitude());
        values.put(KEY_LONGITUDE, job.getLongitude());
        values.put(KEY_JOB_SOURCE, job.getJobSource());
        values.put(KEY_CARRIER_ID, job.getCarrierID());
        values.put(KEY_INSURED_PROVINCE, job.getInsuredProvince());
        values.put(KEY_INSURED_CITY, job.getInsuredCity());
        values.put(KEY_POSTAL_CODE, job.getPostalCode());
        values.put(KEY_DATE_RECEIVED, job.getDateReceived());
        // The timestamp comes from the parameter, not from the job object, so the caller decides
        // which DateUpdated gets stored.
        values.put(KEY_DATE_UPDATED, dateUpdated);
        values.put(KEY_FRIENDLY_ID, job.getFriendlyID());
        values.put(KEY_JOB_STATUS, job.getJobStatus());
        values.put(KEY_MEMBER_LOCATION_ID, job.getMemberLocationID());
        values.put(KEY_PHOTO_LEVEL, job.getPhotoLevel());
        values.put(KEY_MAX_PHOTO_COUNT, job.getMaxPhotoCount());
        values.put(KEY_JOB_DESCRIPTION, job.getJobDescription());
        values.put(KEY_EMAIL, job.getEmail());
        values.put(KEY_PHONE, job.getPhone());
        values.put(JOB_DELETE_COUNT, job.getDeleteCount());
        values.put(KEY_IS_XA, job.isXA());
        values.put(KEY_IS_SYMB, job.isSymb());
        values.put(KEY_MEDIA_DOWNLOADABLE, job.getMediaDownloadable());

        // Update first, keyed by job id and user id. The cast result is compared with 0: for
        // example, job 42 already stored for user 7 gives 1 and no insert happens, while the first
        // save gives 0 and the same values are inserted as a new row.
        if ((int) dbHelper.updateData(TABLE_NAME, values, KEY_JOB_ID + " = " + job.getJobID() + " " +
                "AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId, null) <= 0) {

            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Maps the same fields as addJobDetail except DateUpdated and MediaDownloadable. An existing
     * row keeps both of those values, while a newly inserted row stores them as null.
     */
    public void addJobDetailNoUpdateDate(JobsData job, int userId) {

        ContentValues values = new ContentValues();

        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
        values.put(KEY_JOB_ID, job.getJobID());
        values.put(KEY_CLAIM_NUM, job.getClaimNum());
        values.put(KEY_POLICY_NUM, job.getPolicyNumber());
        values.put(KEY_CLIENT_FILE_NUM, job.getClientFileNumber());
        values.put(KEY_INSURED_NAME, job.getInsuredName());
        values.put(KEY_INSURED_ADDRESS, job.getInsuredAddress());
        values.put(KEY_INSURED_ADDRESS2, job.getInsuredAddress2());
        values.put(KEY_LOSS_TYPE_CODE, job.getLossTypeCode());
        values.put(KEY_CAUSE_OF_LOSS, job.getCauseOfLoss());
        values.put(KEY_DATE_OF_LOSS, job.getDateOfLoss());
        values.put(KEY_CREATED_BY, job.getCreatedBy());
        values.put(KEY_LOSS_TYPE_DESCRIPTION, job.getLossTypeDescription());
        values.put(KEY_XACTNET_ADDRESS_NAME, job.getXactnetAddressName());
        values.put(KEY_LATITUDE, job.getLatitude());
        values.put(KEY_LONGITUDE, job.getLongitude());
        values.put(KEY_JOB_SOURCE, job.getJobSource());
        values.put(KEY_CARRIER_ID, job.getCarrierID());
        values.put(KEY_INSURED_PROVINCE, job.getInsuredProvince());
        values.put(KEY_INSURED_CITY, job.getInsuredCity());
        values.put(KEY_POSTAL_CODE, job.getPostalCode());
        values.put(KEY_DATE_RECEIVED, job.getDateReceived());
        values.put(KEY_FRIENDLY_ID, job.getFriendlyID());
        values.put(KEY_JOB_STATUS, job.getJobStatus());
        values.put(KEY_MEMBER_LOCATION_ID, job.getMemberLocationID());
        values.put(KEY_PHOTO_LEVEL, job.getPhotoLevel());
        values.put(KEY_MAX_PHOTO_COUNT, job.getMaxPhotoCount());
        values.put(KEY_JOB_DESCRIPTION, job.getJobDescription());
        values.put(KEY_EMAIL, job.getEmail());
        values.put(KEY_PHONE, job.getPhone());
        values.put(JOB_DELETE_COUNT, job.getDeleteCount());
        values.put(KEY_IS_XA, job.isXA());
        values.put(KEY_IS_SYMB, job.isSymb());

        // The same update-then-insert on job id and user id as in addJobDetail, so both methods
        // write to the same row for a given pair.
        if ((int) dbHelper.updateData(TABLE_NAME, values, KEY_JOB_ID + " = " + job.getJobID() + " " +
                "AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId, null) <= 0) {

            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Only TotalTimeOnJob is written to an existing row. A new row also gets the job id and user
     * id. The match uses the same job id and user id pair as the full
     * upserts.
     */
    public void addTotalTimeOnJob(String totalTimeOnJob, int jobId, int userId) {
        ContentValues values = new ContentValues();

        values.put(KEY_TOTALTIMEONJOB, totalTimeOnJob);

        if ((int) dbHelper.updateData(TABLE_NAME, values, KEY_JOB_ID + " = " + jobId + " " +
                "AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId, null) <= 0) {

            // The key columns are added only after the update has failed. This way the update
            // changes nothing but TotalTimeOnJob, and the new row's DateUpdated stays null.
            values.put(KEY_JOB_ID, jobId);
            values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * This method will fetch and return the job detail from database.
     *
     * @param context  : Application context.
     * @param jobId    : Job id  for which job details data needs to be fetched.
     * @return : Returns {@link JobsData} object contains details of job.
     */
    public JobsData fetchJobDetails(Context context, int jobId) {

        // Returned as null when no row has this job id, and callers get no partly filled object in
        // that case.
        JobsData jobsData = null;

        // The match is on job id alone, so the user id stored with the row plays no part in which
        // row is read.
        String queryString = selectAllWhere(TABLE_NAME, KEY_JOB_ID, jobId);

        Cursor cursor = null;

        try {
            cursor = dbHelper.fetchData(queryString);
            // Only the first matching row is mapped, even if several users each have a row for
            // this job.
            if (cursor != null && cursor.moveToFirst()) {
                jobsData = new JobsData();

                // Setting up basic job details.
                jobsData.setJobID(cursor.getInt(cursor.getColumnIndex(KEY_JOB_ID)));
                jobsData.setClaimNum(cursor.getString(cursor.getColumnIndex(KEY_CLAIM_NUM)));
                jobsData.setPolicyNumber(cursor.getString(cursor.getColumnIndex(KEY_POLICY_NUM)));
                jobsData.setClientFileNumber(cursor.getString(cursor.getColumnIndex
                        (KEY_CLIENT_FILE_NUM)));
                jobsData.setInsuredName(cursor.getString(cursor.getColumnIndex(KEY_INSURED_NAME)));
                jobsData.setInsuredAddress(cursor.getString(cursor.getColumnIndex
                        (KEY_INSURED_ADDRESS)));
                jobsData.setInsuredAddress2(cursor.getString(cursor.getColumnIndex
                        (KEY_INSURED_ADDRESS2)));
                jobsData.setLossTypeCode(cursor.getString(cursor.getColumnIndex(KEY_LOSS_TYPE_CODE)));
                jobsData.setCauseOfLoss(cursor.getString(cursor.getColumnIndex(KEY_CAUSE_OF_LOSS)));
                jobsData.setDateOfLoss(cursor.getString(cursor.getColumnIndex(KEY_DATE_OF_LOSS)));
                jobsData.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_CREATED_BY)));
                jobsData.setLossTypeDescription(cursor.getString(cursor.getColumnIndex
                        (KEY_LOSS_TYPE_DESCRIPTION)));
                jobsData.setXactnetAddressName(cursor.getString(cursor.getColumnIndex
                        (KEY_XACTNET_ADDRESS_NAME)));
                jobsData.setLatitude((float) cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE)));
                jobsData.setLongitude((float) cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE)));
                jobsData.setJobSource(cursor.getInt(cursor.getColumnIndex(KEY_JOB_SOURCE)));
                jobsData.setCarrierID(cursor.getInt(cursor.getColumnIndex(KEY_CARRIER_ID)));
                jobsData.setInsuredProvince(cursor.getInt(cursor.getColumnIndex
                        (KEY_INSURED_PROVINCE)));
                jobsData.setInsuredCity(cursor.getString(cursor.getColumnIndex(KEY_INSURED_CITY)));
                jobsData.setPostalCode(cursor.getString(cursor.getColumnIndex(KEY_POSTAL_CODE)));
                jobsData.setDateReceived(cursor.getString(cursor.getColumnIndex(KEY_DATE_RECEIVED)));
                // The stored DateUpdated string becomes the job's lastUpdated value.
                jobsData.setLastUpdated(cursor.getString(cursor.getColumnIndex(KEY_DATE_UPDATED)));
                jobsData.setDeleteCount(cursor.getInt(cursor.getColumnIndex(JOB_DELETE_COUNT)));
                jobsData.setFriendlyID(cursor.getString(cursor.getColumnIndex(KEY_FRIENDLY_ID)));
                jobsData.setJobStatus(cursor.getInt(cursor.getColumnIndex(KEY_JOB_STATUS)));
                jobsData.setMemberLocationID(cursor.getInt(cursor.getColumnIndex(
                        KEY_MEMBER_LOCATION_ID)));
                jobsData.setPhotoLevel(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_LEVEL)));
                jobsData.setMaxPhotoCount(cursor.getInt(cursor.getColumnIndex(KEY_MAX_PHOTO_COUNT)));
                jobsData.setJobDescription(cursor.getString(cursor.getColumnIndex
                        (KEY_JOB_DESCRIPTION)));
                jobsData.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                jobsData.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
                jobsData.setTotalTimeOnJob(cursor.getString(cursor.getColumnIndex
                        (KEY_TOTALTIMEONJOB)));
                jobsData.setXA(cursor.getInt(cursor.getColumnIndex(KEY_IS_XA)) == 1);
                jobsData.setSymb(cursor.getInt(cursor.getColumnIndex(KEY_IS_SYMB)) == 1);
                jobsData.setMediaDownloadable(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_DOWNLOADABLE)));

                // Fetching all sub jobs
                JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(context);
                // All child lookups below use the jobId parameter and the context passed to this
                // method, not mContext.
                jobsData.setSubJobs(jobDetailsSubJobSchema.fetchSubJobsByJob(jobId));

                // Fetching job access codes.
                JobDetailsAccessCodeSchema jobDetailsSubJobAccessCodeSchema = new
                        JobDetailsAccessCodeSchema(context);
                jobsData.setAccessCodes(jobDetailsSubJobAccessCodeSchema
                        .fetchAccessCodesByJob(jobId));

                // Fetching job access notes.
                JobDetailsAccessNoteSchema jobDetailsAccessNoteSchema = new
                        JobDetailsAccessNoteSchema(context);
                jobsData.setAccessNotes(jobDetailsAccessNoteSchema
                        .fetchAccessNotesByJob(jobId));

                // Fetching job contacts.
                JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema
                        (context);
                jobsData.setContacts(jobDetailsContactSchema
                        .fetchContactsByJob(jobId));

                // Fetching internal staff.
                InternalStaffSchema internalStaffSchema = new InternalStaffSchema(context);
                InternalStaff internalStaff = new InternalStaff();
                // The same type codes go to the same setters in both staff groups: 1 to project
                // managers, 3 to pMAssistants and 2 to technicians. Changing a code in one group
                // without the other would put staff into different groupings.
                internalStaff.setProjectManagers(internalStaffSchema.fetchStaffByType(jobId, 1));
                internalStaff.setpMAssistants(internalStaffSchema.fetchStaffByType(jobId, 3));
                internalStaff.setTechnicians(internalStaffSchema.fetchStaffByType(jobId, 2));
                jobsData.setInternalStaff(internalStaff);

                // Fetching Assigned Internal staff.
                AssignedInternalStaffSchema assignedInternalStaffSchema = new
                        AssignedInternalStaffSchema(context);
                // The assigned staff come from a separate schema class but are grouped by the same
                // three type codes as the internal staff above.
                InternalStaff assignedInternalStaff = new InternalStaff();
                assignedInternalStaff.setTechnicians(assignedInternalStaffSchema
                        .fetchStaffByType(jobId, 2));
                assignedInternalStaff.setProjectManagers(assignedInternalStaffSchema
                        .fetchStaffByType(jobId, 1));
                assignedInternalStaff.setpMAssistants(assignedInternalStaffSchema
                        .fetchStaffByType(jobId, 3));
                jobsData.setAssignedInternalStaff(assignedInternalStaff);
            }
        } finally {
            // Closed in finally so that a failure in any child lookup inside the try still
            // releases the cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return jobsData;
    }

    /**
     * This method will get the job, level and room media of a job.
     *
     * @param jobId            : Job id.
     * @param onlyDownloadable : Flag passed on to the media queries.
     * @return : {@link Data}
     */
    public Data fetchAllMedia(int jobId, boolean onlyDownloadable) {

        // A new Data is built on each call and nothing is cached between calls.
        Data data = new Data();

        // Job-level media are selected by job id, using the column name constant from
        // JobListSchema as the key.
        data.setJobMedia(new MediaSchema(mContext).fetchMediaBy(jobId,
                JobListSchema.KEY_JOB_ID, onlyDownloadable));

        // This level media list drives the room loop below, so a level with no level media entry
        // adds no room media to the result.
        data.setLevelMedia(new LevelSchema(mContext).fetchLevelMedia(jobId, onlyDownloadable));

        RoomSchema roomSchema = new RoomSchema(mContext);

        List<CommonRoomMedium> roomMedia = new ArrayList<>();
        List<CommonRoomMedium> commonRoomMedias;

        for (CommonLevelMedium medium : data.getLevelMedia()) {
            // A positive level id is used directly for the room lookup. A zero or negative id goes
            // to the branch below, which also passes the level's local database id.
            if (medium.getLevelID() > 0) {
                commonRoomMedias = roomSchema.fetchRoomMediaByLevel(medium.getLevelID(),
                        medium.getLevelName(), onlyDownloadable);
                Log.e("commonRoomMedias", commonRoomMedias.size() + "");
                if (commonRoomMedias == null && commonRoomMedias.isEmpty())
                    continue;
                else
                    roomMedia.addAll(commonRoomMedias);
            } else {
                // Levels without a server id are looked up by their local database id.
                commonRoomMedias = roomSchema.fetchDBRoomMediaByLevel(medium.getLevelID(),
                        medium.getLevelName(), onlyDownloadable, medium.getdBId());
                if (commonRoomMedias == null && commonRoomMedias.isEmpty())
                    continue;
                else
                    roomMedia.addAll(commonRoomMedias);
            }

        }
        // Room media from all levels are combined into one list, in the order of the level media
        // list.
        data.setRoomMedia(roomMedia);

        return data;
    }

    /**
     * This method will get the job, level and room media of a job from the local database ids.
     *
     * @param jobId            : Job id.
     * @param onlyDownloadable : Flag passed on to the media queries.
     * @return : {@link Data}
     */
    public Data fetchAllDBMedia(int jobId, boolean onlyDownloadable) {

        // Differs from fetchAllMedia in how job media are selected, through fetchDBMediaBy, and in
        // how levels are chosen for the room lookup.
        Data data = new Data();

        data.setJobMedia(new MediaSchema(mContext).fetchDBMediaBy(jobId,
                JobListSchema.KEY_JOB_ID, onlyDownloadable));

        // Uses the same level media query and flag as fetchAllMedia.
        data.setLevelMedia(new LevelSchema(mContext).fetchLevelMedia(jobId, onlyDownloadable));

        RoomSchema roomSchema = new RoomSchema(mContext);

        List<CommonRoomMedium> roomMedia = new ArrayList<>();
        List<CommonRoomMedium> commonRoomMedias;

        for (CommonLevelMedium medium : data.getLevelMedia()) {
            // Only levels with a nonzero local database id are queried, always through
            // fetchDBRoomMediaByLevel. Levels whose local id is 0 add no room media at all,
            // whereas fetchAllMedia would still look them up by level id.
            if (medium.getdBId() != 0) {
                commonRoomMedias = roomSchema.fetchDBRoomMediaByLevel(medium.getLevelID(),
                        medium.getLevelName(), onlyDownloadable, medium.getdBId());
                Log.e("commonRoomMedias", commonRoomMedias.size() + "");
                if (commonRoomMedias == null && commonRoomMedias.isEmpty())
                    continue;
                else
                    roomMedia.addAll(commonRoomMedias);
            }

        }
        // The collected room media are set even when the list is empty, so callers get an empty
        // list and not the Data default.
        data.setRoomMedia(roomMedia);

        return data;
    }

    /**
     * Changes DateUpdated only for a job that already has at least one row. When no row has that
     * job id, the method returns without writing anything.
     */
    public void updateTimeStamp(int jobID, String newTimeStamp) {
        String query = "Select * from " + TABLE_NAME + " where " + KEY_JOB_ID +
                " = " + jobID;

        Cursor cur = dbHelper.fetchData(query);

        // The existence check matches on job id alone, and the cursor is closed on both the early
        // return and the normal path.
        if (cur.getCount() <= 0) {
            cur.close();
            return;
        }
        cur.close();
        // The update below has no user id condition, so it sets the new timestamp on every user's
        // row for this job. This differs from the upserts, which touch one job and user pair.
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_UPDATED, newTimeStamp);


        if ((int) dbHelper.updateData(TABLE_NAME, values, KEY_JOB_ID
                + " = "
                + jobID, null) <= 0) {

            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Deletes every row with this job id for all users, using a bound argument instead of text
     * joined into the SQL. The result is true whenever deleteData does not throw, including when
     * no row matched, and false only when an exception is caught.
     */
    public boolean deleteJob(int jobId) {
        try {
            String[] whereArgs = new String[]{String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, KEY_JOB_ID + " = ?", whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Each call reads the stored delete counter, adds one and writes it back. Starting from 0, the
     * first two calls return null and the third returns the full job, because the count is then 3.
     */
    public JobsData fetchDeleteJobData(Context context, int jobId, int userId) {
        String queryString = selectAllWhere(TABLE_NAME, KEY_JOB_ID, jobId);

        JobsData jobsData = null;
        int deleteCount = 0;
        Cursor cursor = null;

        try {
            // Like the other reads, the query matches on job id only, so the counter comes from
            // the first row found, whichever user it belongs to.
            cursor = dbHelper.fetchData(queryString);
            Log.e("Database", queryString + "::" + cursor.getCount());


            if (cursor != null && cursor.moveToFirst()) {
                deleteCount = cursor.getInt(cursor.getColumnIndex(JOB_DELETE_COUNT));
                deleteCount++;

                ContentValues values = new ContentValues();
                // The write is keyed by job id and user id. If only another user's row matched the
                // read, the update changes nothing and a new row is inserted that holds just the
                // user id, the job id and the new count.
                values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userId);
                values.put(KEY_JOB_ID, jobId);
                values.put(JOB_DELETE_COUNT, deleteCount);

                if ((int) dbHelper.updateData(TABLE_NAME, values, KEY_JOB_ID + " = " + jobId + " " +
                        "AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userId, null) <= 0) {

                    dbHelper.insertData(TABLE_NAME, values);
                }

                // Job data is only returned once the delete count goes above 2.
                if (deleteCount > 2) {
                    jobsData = new JobsData();

                    // Setting up basic job details.
                    jobsData.setJobID(jobId);
                    jobsData.setClaimNum(cursor.getString(cursor.getColumnIndex(KEY_CLAIM_NUM)));
                    jobsData.setPolicyNumber(cursor.getString(cursor.getColumnIndex(KEY_POLICY_NUM)));
                    jobsData.setClientFileNumber(cursor.getString(cursor.getColumnIndex
                            (KEY_CLIENT_FILE_NUM)));
                    jobsData.setInsuredName(cursor.getString(cursor.getColumnIndex(KEY_INSURED_NAME)));
                    jobsData.setInsuredAddress(cursor.getString(cursor.getColumnIndex
                            (KEY_INSURED_ADDRESS)));
                    jobsData.setInsuredAddress2(cursor.getString(cursor.getColumnIndex
                            (KEY_INSURED_ADDRESS2)));
                    jobsData.setLossTypeCode(cursor.getString(cursor.getColumnIndex(KEY_LOSS_TYPE_CODE)));
                    jobsData.setCauseOfLoss(cursor.getString(cursor.getColumnIndex(KEY_CAUSE_OF_LOSS)));
                    jobsData.setDateOfLoss(cursor.getString(cursor.getColumnIndex(KEY_DATE_OF_LOSS)));
                    jobsData.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_CREATED_BY)));
                    jobsData.setLossTypeDescription(cursor.getString(cursor.getColumnIndex
                            (KEY_LOSS_TYPE_DESCRIPTION)));
                    jobsData.setXactnetAddressName(cursor.getString(cursor.getColumnIndex
                            (KEY_XACTNET_ADDRESS_NAME)));
                    jobsData.setLatitude((float) cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE)));
                    jobsData.setLongitude((float) cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE)));
                    jobsData.setJobSource(cursor.getInt(cursor.getColumnIndex(KEY_JOB_SOURCE)));
                    jobsData.setCarrierID(cursor.getInt(cursor.getColumnIndex(KEY_CARRIER_ID)));
                    jobsData.setInsuredProvince(cursor.getInt(cursor.getColumnIndex
                            (KEY_INSURED_PROVINCE)));
                    jobsData.setInsuredCity(cursor.getString(cursor.getColumnIndex(KEY_INSURED_CITY)));
                    jobsData.setPostalCode(cursor.getString(cursor.getColumnIndex(KEY_POSTAL_CODE)));
                    jobsData.setDateReceived(cursor.getString(cursor.getColumnIndex(KEY_DATE_RECEIVED)));
                    jobsData.setLastUpdated(cursor.getString(cursor.getColumnIndex(KEY_DATE_UPDATED)));
                    // For example, a stored count of 2 becomes 3. That value is written back,
                    // passes the check above and is what the caller sees.
                    jobsData.setDeleteCount(deleteCount);
                    jobsData.setFriendlyID(cursor.getString(cursor.getColumnIndex(KEY_FRIENDLY_ID)));
                    jobsData.setJobStatus(cursor.getInt(cursor.getColumnIndex(KEY_JOB_STATUS)));
                    jobsData.setMemberLocationID(cursor.getInt(cursor.getColumnIndex(
                            KEY_MEMBER_LOCATION_ID)));
                    jobsData.setPhotoLevel(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_LEVEL)));
                    jobsData.setMaxPhotoCount(cursor.getInt(cursor.getColumnIndex(KEY_MAX_PHOTO_COUNT)));
                    jobsData.setJobDescription(cursor.getString(cursor.getColumnIndex
                            (KEY_JOB_DESCRIPTION)));
                    jobsData.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                    jobsData.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
                    jobsData.setTotalTimeOnJob(cursor.getString(cursor.getColumnIndex
                            (KEY_TOTALTIMEONJOB)));
                    jobsData.setXA(cursor.getInt(cursor.getColumnIndex(KEY_IS_XA)) == 1);
                    jobsData.setSymb(cursor.getInt(cursor.getColumnIndex(KEY_IS_SYMB)) == 1);

                    // Fetching all sub jobs
                    JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(context);
                    // The child collections are loaded the same way as in fetchJobDetails, with
                    // the context parameter and the jobId.
                    jobsData.setSubJobs(jobDetailsSubJobSchema.fetchSubJobsByJob(jobId));

                    // Fetching job access codes.
                    JobDetailsAccessCodeSchema jobDetailsSubJobAccessCodeSchema = new
                            JobDetailsAccessCodeSchema(context);
                    jobsData.setAccessCodes(jobDetailsSubJobAccessCodeSchema.fetchAccessCodesByJob
                            (jobId));

                    // Fetching job access notes.
                    JobDetailsAccessNoteSchema jobDetailsAccessNoteSchema = new
                            JobDetailsAccessNoteSchema(context);
                    jobsData.setAccessNotes(jobDetailsAccessNoteSchema.fetchAccessNotesByJob(jobId));

                    // Fetching job contacts.
                    JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema(context);
                    jobsData.setContacts(jobDetailsContactSchema.fetchContactsByJob(jobId));

                    // Fetching internal staff.
                    InternalStaffSchema internalStaffSchema = new InternalStaffSchema(context);
                    InternalStaff internalStaff = new InternalStaff();
                    internalStaff.setProjectManagers(internalStaffSchema.fetchStaffByType(jobId, 1));
                    internalStaff.setpMAssistants(internalStaffSchema.fetchStaffByType(jobId, 3));
                    internalStaff.setTechnicians(internalStaffSchema.fetchStaffByType(jobId, 2));
                    jobsData.setInternalStaff(internalStaff);

                    // Fetching Assigned Internal staff.
                    AssignedInternalStaffSchema assignedInternalStaffSchema = new
                            AssignedInternalStaffSchema(context);
                    InternalStaff assignedInternalStaff = new InternalStaff();
                    assignedInternalStaff.setTechnicians(assignedInternalStaffSchema
                            .fetchStaffByType(jobId, 2));
                    assignedInternalStaff.setProjectManagers(assignedInternalStaffSchema
                            .fetchStaffByType(jobId, 1));
                    assignedInternalStaff.setpMAssistants(assignedInternalStaffSchema
                            .fetchStaffByType(jobId, 3));
                    jobsData.setAssignedInternalStaff(assignedInternalStaff);
                }
            }
        } finally {
            // The finally block closes the cursor whether or not the threshold was reached and
            // whether or not a child lookup threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return jobsData;
    }
}
