/*
 * Keeps work order attachments in a local SQLite table. It holds two kinds of rows: records that
 * carry a server attachment ID, and locally captured media files whose attachment ID stays at its
 * default of 0. Each row is tied to a work order either by its server detail ID or, when that is
 * 0, by a local work order key, plus a job ID. addAttachment and syncAttachments upsert server
 * records, while addNewAttachment upserts local media rows. fetchMediaAttachments returns only
 * ID-0 rows, optionally base64-encoded, and fetchAttachments returns every row for the work order.
 * Rows can be deleted by attachment ID, by local file path or by job.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.media.MediaAttachment;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.utils.HelperMethods;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WorkOrderAttachmentSchema extends BaseFields {

    private final static String TAG = "WorkOrderAttachmentSchema";

    public static String TABLE_NAME = "WorkOrderAttachment";

    public static String KEY_WORK_ORDER_ATTACHMENT_ID = "WorkOrderAttachmentID";
    public static String KEY_UPLOADED_ON = "UploadedOn";
    public static String KEY_UPLOADED_BY = "UploadedBy";
    public static String KEY_UPLOAD_NAME = "UploadName";
    public static String KEY_ATTACHMENT_LINK = "AttachmentLink";
    public static String KEY_MIME_TYPE = "MimeType";
    public static String KEY_CONTENT_LENGTH = "ContentLength";
    public static String KEY_FILE_PATH = "FilePath";
    public static String KEY_FILE_NAME = "FileName";
    /**
     * Used to match rows when the work order's detail ID is 0; the fetch methods switch to this
     * column in that case.
     */
    public static String KEY_WORK_ORDER_DB_ID = "WorkOrderDBID";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Rows keep an attachment ID of 0 until server data is written. fetchMediaAttachments and
     * deleteLocalAttachment rely on that 0 to pick out local-only rows.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_WORK_ORDER_ATTACHMENT_ID + " INTEGER DEFAULT 0, " +
            WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " INTEGER, " +
            KEY_WORK_ORDER_DB_ID + "  INTEGER, " +
            JobDetailsSchema.KEY_JOB_ID + " INTEGER, " +
            KEY_UPLOADED_ON + " VARCHAR, " +
            KEY_UPLOADED_BY + " VARCHAR, " +
            KEY_UPLOAD_NAME + " VARCHAR, " +
            KEY_ATTACHMENT_LINK + " VARCHAR, " +
            KEY_MIME_TYPE + " VARCHAR, " +
            KEY_FILE_PATH + " VARCHAR, " +
            KEY_CONTENT_LENGTH + " INTEGER, " +
            "FOREIGN KEY(" +
            JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " +
            JobDetailsSchema.TABLE_NAME +
            "(" +
            JobDetailsSchema.KEY_JOB_ID +
            "), " +
            "FOREIGN KEY(" +
            WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ") REFERENCES " +
            WorkOrderDetailsSchema.TABLE_NAME +
            "(" +
            WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID +
            "))";

    private final DatabaseHelper dbHelper;

    public WorkOrderAttachmentSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public void addAttachments(List<Attachment> attachments, int
            workOrderDetailID, int workOrderDBKey, int jobId) {
        for (Attachment attachment : attachments) {
            addAttachment(attachment, workOrderDetailID, workOrderDBKey, jobId);
        }
    }

    /**
     * values never includes FilePath, so an update keeps any file path already stored on the
     * matched row.
     */
    public void addAttachment(Attachment attachment, int workOrderDetailID, int workOrderDBKey,
            int jobId) {
        ContentValues values = new ContentValues();
        values.put(KEY_WORK_ORDER_ATTACHMENT_ID, attachment.getWorkOrderAttachmentID());
        values.put(WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderDetailID);
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_UPLOADED_ON, attachment.getUploadedOn());
        values.put(KEY_UPLOADED_BY, attachment.getUploadedBy());
        values.put(KEY_UPLOAD_NAME, attachment.getUploadName());
        values.put(KEY_ATTACHMENT_LINK, attachment.getAttachmentLink());
        values.put(KEY_MIME_TYPE, attachment.getMimeType());
        values.put(KEY_CONTENT_LENGTH, attachment.getContentLength());

        String whereClause;
        // A positive local row id means the attachment was captured on the device, so it is
        // matched by _id within the work order. For example, dbID 7, detail 40 and key 3 give "(
        // <detail column> = 40 OR WorkOrderDBID = 3 ) AND _id = 7".
        if (attachment.getDbID() > 0) {
            whereClause = "( " + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " +
                    workOrderDetailID + " OR " + KEY_WORK_ORDER_DB_ID + " = " +
                    workOrderDBKey + " ) AND _id = " + attachment.getDbID();

            int updateCount = (int) dbHelper.updateData(TABLE_NAME, values, whereClause, null);

            // The local row now holds the server fields, so it is read back to find the file path
            // stored when the media was added. That file is then handed on under the job ID and
            // the server attachment ID.
            if (updateCount > 0) {

                String selectQuery = "SELECT * FROM " + TABLE_NAME +
                        " WHERE _id = " + attachment.getDbID();
                Cursor cursor = dbHelper.fetchData(selectQuery);

                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String filePath = cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH));
                            if (filePath != null && !filePath.isEmpty()) {
                                Log.e(TAG, "Add attachment sync: Attempting to move file to correct MediaID folder");
                                // Any failure here, such as a missing file, is caught and printed
                                // below. The row update has already been committed by then and is
                                // not undone.
                                InputStream inputStream = mContext.getContentResolver().
                                        openInputStream(Uri.fromFile(new File(filePath)));
                                HelperMethods.saveFileAttachment(mContext, attachment.getUploadName(),
                                        attachment.getMimeType(), "workorder", null, inputStream,
                                        jobId, String.valueOf(attachment.getWorkOrderAttachmentID()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } else {
                // No row with that _id exists in this work order, so the server record is stored
                // as a new row.
                dbHelper.insertData(TABLE_NAME, values);
            }

        } else {
            // Without a local id, the server attachment ID inside the work order identifies the
            // row.
            whereClause = "( " + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " +
                    workOrderDetailID + " OR " + KEY_WORK_ORDER_DB_ID + " = " +
                    workOrderDBKey + " ) AND " + KEY_WORK_ORDER_ATTACHMENT_ID + " = " + attachment.getWorkOrderAttachmentID();

            int updateCount = (int) dbHelper.updateData(TABLE_NAME, values, whereClause, null);

            if (updateCount <= 0) {
                dbHelper.insertData(TABLE_NAME, values);
            }
        }


    }

    public void addNewAttachments(List<MediaAttachment> attachments, int
            workOrderDetailID, int workOrderDBKey, int jobId, boolean isSync, boolean isUpdated) {
        for (MediaAttachment attachment : attachments) {
            addNewAttachment(attachment, workOrderDetailID, workOrderDBKey, jobId, isSync, isUpdated);
        }
    }

    /**
     * The attachment ID is never put, so rows inserted here keep the default 0 and count as
     * local-only. The isSync and isUpdated flags are stored as 1 or 0.
     */
    public void addNewAttachment(MediaAttachment attachment, int workOrderDetailID, int workOrderDBKey,
            int jobId, boolean isSync, boolean isUpdated) {
        ContentValues values = new ContentValues();
        values.put("_isSync", isSync);
        values.put("_isUpdated", isUpdated);
        values.put(WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderDetailID);
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        values.put(KEY_WORK_ORDER_DB_ID, workOrderDBKey);
        values.put(KEY_UPLOAD_NAME, attachment.getFileName());
        values.put(KEY_FILE_PATH, attachment.getMediaUri());
        values.put(KEY_MIME_TYPE, attachment.getMimeType());

        // File name and path are bound as arguments so quotes in them cannot break the query
        String[] whereArgs = {String.valueOf(attachment.getFileName()),
                String.valueOf(attachment.getMediaUri()), String.valueOf(attachment.getDbID())};

        String whereClause;
        int updateCount = 0;
        // The detail ID takes precedence over the local key. If both are 0 or less, no update
        // runs, updateCount stays 0 and a new row is always inserted.
        if (workOrderDetailID > 0) {
            whereClause = WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " +
                    workOrderDetailID + " AND " + KEY_UPLOAD_NAME + " = ?"
                    + " AND " + KEY_FILE_PATH + " = ? AND _id = ?";

            // A match needs the same name, path and _id. An attachment whose dbID is 0 therefore
            // never matches an AUTOINCREMENT row and is inserted.
            updateCount = (int) dbHelper.updateData(TABLE_NAME, values, whereClause, whereArgs);
        } else if (workOrderDBKey > 0) {
            whereClause = KEY_WORK_ORDER_DB_ID + " = " +
                    workOrderDBKey + " AND " +
                    KEY_UPLOAD_NAME + " = ? AND " +
                    KEY_FILE_PATH + " = ? AND _id = ?";

            updateCount = (int) dbHelper.updateData(TABLE_NAME, values, whereClause, whereArgs);
        }

        if (updateCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

    }


    /**
     * Only rows with attachment ID 0 are returned. With detail 0 and key 3 the query becomes
     * "WorkOrderDBID = 3 AND WorkOrderAttachmentID = 0"; otherwise it filters on the detail ID.
     */
    public List<MediaAttachment> fetchMediaAttachments(int workOrderDetailID, int workOrderDBKey,
            boolean encoded) {
        List<MediaAttachment> attachments = new ArrayList<>();

        String whereClause = WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " +
                workOrderDetailID + " AND " + KEY_WORK_ORDER_ATTACHMENT_ID + " = 0";

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + whereClause;
        if (workOrderDetailID == 0 && workOrderDBKey > 0) {
            selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                    KEY_WORK_ORDER_DB_ID + " = " + workOrderDBKey + " AND " +
                    KEY_WORK_ORDER_ATTACHMENT_ID + " = 0";
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        MediaAttachment attachment = new MediaAttachment();
                        attachment.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                        attachment.setAttachmentID(cursor.getInt(
                                cursor.getColumnIndex(KEY_WORK_ORDER_ATTACHMENT_ID)));
                        attachment.setFileName(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_NAME)));
                        attachment.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                        attachment.setMediaUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));

                        // When encoding is requested, a row whose file cannot be encoded (a null
                        // result) is left out of the list.
                        if (encoded) {
                            String base64String = HelperMethods.getEncodedStringMedia(mContext,
                                    attachment.getMimeType(), attachment.getFileName(),
                                    attachment.getMediaUri(), true);

                            if (base64String != null) {
                                attachment.setMedia(base64String);

                                attachments.add(attachment);
                            }
                        } else {
                            attachments.add(attachment);
                        }


                    } while (cursor.moveToNext());


                }
            }
        } catch (Exception e) {
            // An exception stops the loop, and the attachments mapped before it are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return attachments;
    }

    /**
     * Unlike fetchMediaAttachments, this includes local-only rows. Their server fields come back
     * null, and the ID and length come back as 0 because getInt reads NULL as 0.
     */
    public List<Attachment> fetchAttachments(int workOrderDetailID, int workOrderDBKey) {
        List<Attachment> attachments = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME,
                WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderDetailID);
        // The same rule as fetchMediaAttachments applies: the local key is used only when the
        // detail ID is 0 and the key is positive.
        if (workOrderDetailID == 0 && workOrderDBKey > 0) {
            selectQuery = selectAllWhere(TABLE_NAME, KEY_WORK_ORDER_DB_ID, workOrderDBKey);
        }

        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        Attachment attachment = new Attachment();
                        attachment.setWorkOrderAttachmentID(cursor.getInt(
                                cursor.getColumnIndex(KEY_WORK_ORDER_ATTACHMENT_ID)));
                        attachment.setUploadedOn(cursor.getString(cursor.getColumnIndex(KEY_UPLOADED_ON)));
                        attachment.setUploadedBy(cursor.getString(cursor.getColumnIndex(KEY_UPLOADED_BY)));
                        attachment.setUploadName(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_NAME)));
                        attachment.setAttachmentLink(cursor.getString(cursor.getColumnIndex(KEY_ATTACHMENT_LINK)));
                        attachment.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                        attachment.setContentLength(cursor.getInt(cursor.getColumnIndex(KEY_CONTENT_LENGTH)));
                        attachment.setMediaUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));

                        attachments.add(attachment);

                    } while (cursor.moveToNext());


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return attachments;
    }

    /**
     * Each attachment is upserted through addAttachment, with the same matching by local id or
     * server ID.
     */
    public void syncAttachments(List<Attachment> attachments, int workOrderDetailID, int workOrderDBKey,
            int jobId, boolean isSync, boolean isUpdated) {
        for (Attachment attachment : attachments) {
            addAttachment(attachment, workOrderDetailID, workOrderDBKey, jobId);
        }
    }

    /**
     * Passing 0 removes every local-only row across all work orders, since they all share
     * attachment ID 0.
     */
    public void deleteAttachment(int attachmentID) {
        String deleteQuery = "DELETE FROM " + TABLE_NAME + " WHERE " +
                KEY_WORK_ORDER_ATTACHMENT_ID + " = " + attachmentID;
        Log.e(TAG, "Delete sql: " + deleteQuery);
        dbHelper.deleteData(deleteQuery);
    }

    /**
     * Removes the local-only row (WorkOrderAttachmentID = 0) stored with this file path.
     */
    public void deleteLocalAttachment(String filePath) {
        dbHelper.deleteData(TABLE_NAME, KEY_WORK_ORDER_ATTACHMENT_ID + " = 0 AND " + KEY_FILE_PATH
                + " = ?", new String[]{filePath});
    }

    /**
     * Returns false only when deleteData throws. true does not mean that any rows existed for the
     * job.
     */
    public boolean deleteAll(int jobID) {
        try {
            String[] whereArgs = {String.valueOf(jobID)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);
            return true;
        } catch (Exception e) {
            return false;
        }

    }


}
