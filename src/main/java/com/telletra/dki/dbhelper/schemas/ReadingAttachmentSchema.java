/*
 * Stores, updates and reads the attachments linked to psychrometric readings in a local SQLite
 * table. Each row is keyed either by the server reading id or by the local reading row id.
 * addAttachment first tries to update an existing row, using the local row id or the server
 * attachment id, and inserts a new row only when nothing matched. The fetch methods rebuild
 * Attachment objects from cursors and can encode the attached file into a media string. After an
 * upload, updateSyncID writes the server ids onto rows found by local reading id. Rows are deleted
 * by attachment id, by local row id or by job.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.Attachment;
import com.telletra.dki.utils.HelperMethods;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadingAttachmentSchema extends BaseFields {

    /**
     * Column names shared by the create statement and by every query built in this class.
     */
    public static String TABLE_NAME = "ReadingAttachment";
    public static String KEY_ATTACHMENT_LINK = "AttachmentLink";
    public static String KEY_MIME_TYPE = "MimeType";
    public static String KEY_READING_ATTACHMENT_ID = "ReadingAttachmentID";
    public static String KEY_READING_DB_ID = "ReadingDBID";
    public static String KEY_ATTACHMENT_TYPE = "AttachmentType";
    public static String KEY_UPLOADED_ON = "UploadedOn";
    public static String KEY_UPLOADED_BY = "UploadedBy";
    public static String KEY_UPLOAD_NAME = "UploadName";
    public static String KEY_FILE_NAME = "FileName";
    public static String KEY_CONTENT_LENGTH = "ContentLength";
    public static String KEY_FILE_PATH = "FilePath";

    /**
     * Values stored in the AttachmentType column; fetchMediaAttachment and updateSyncID select
     * rows by reading and type together.
     */
    public static final int ATTACHMENT_TYPE_OUTSIDE = 0;
    public static final int ATTACHMENT_TYPE_UNAFFECTED = 1;
    public static final int ATTACHMENT_TYPE_AFFECTED = 2;
    public static final int ATTACHMENT_TYPE_DEHU= 3;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * ReadingAttachmentID defaults to 0, and fetchMediaAttachments returns only rows still at 0.
     * The two foreign keys tie each row to its job and its reading.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+

        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "_isSync INTEGER DEFAULT 0, " +
        "_isUpdated INTEGER DEFAULT 0, " +
        "_isDeleted INTEGER DEFAULT 0, "+
        KEY_READING_ATTACHMENT_ID + " INTEGER DEFAULT 0, "+
        PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID + " INTEGER, " +
        KEY_READING_DB_ID + "  INTEGER, "+
        JobDetailsSchema.KEY_JOB_ID + " INTEGER, "+
        KEY_ATTACHMENT_TYPE + " INTEGER, " +
        KEY_UPLOADED_ON + " VARCHAR, " +
        KEY_UPLOADED_BY + " VARCHAR, " +
        KEY_UPLOAD_NAME + " VARCHAR, " +
        KEY_ATTACHMENT_LINK + " VARCHAR, " +
        KEY_MIME_TYPE + " VARCHAR, " +
        KEY_FILE_PATH + " VARCHAR, " +
        KEY_CONTENT_LENGTH + " INTEGER, " +


        "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " +
            JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "), " +
        "FOREIGN KEY(" + PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID + ") REFERENCES " +
            PsychrometricReadingsSchema.TABLE_NAME + "(" + PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID + ")" +

        ")";

    private static final String TAG = "ReadingAttachmentSchema";

    private final DatabaseHelper dbHelper;

    /**
     * Keeps the context, which later calls use to open file streams and encode media, and takes
     * the shared DatabaseHelper instance.
     */
    public ReadingAttachmentSchema(Context mContext){
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Passes false for both flags, so _isSync and _isUpdated are never written here: inserted rows
     * get the column default 0 and updated rows keep their current values.
     */
    public void addAttachments(List<Attachment> attachmentList, int readingID, int readingDBID, int jobID, int attachmentType){
        for(Attachment attachment : attachmentList){
                addAttachment(attachment, readingID, readingDBID, jobID, attachmentType, false, false );
        }
    }

    public void addAttachment(Attachment attachment, int readingID, int readingDBID, int jobID, int attachmentType, boolean isSync, boolean isUpdated){
            ContentValues contentValues = new ContentValues();
            // Flags are written only when true; false leaves them out of the values entirely.
            if (isSync) contentValues.put("_isSync", 1);
            if (isUpdated) contentValues.put("_isUpdated", 1);
            contentValues.put(KEY_READING_ATTACHMENT_ID, attachment.getReadingAttachmentID());
            contentValues.put(KEY_READING_DB_ID, readingDBID);
            contentValues.put(PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID, readingID);
            contentValues.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            contentValues.put(KEY_UPLOADED_ON, attachment.getUploadedOn());
            contentValues.put(KEY_UPLOAD_NAME, attachment.getFileName());
            contentValues.put(KEY_ATTACHMENT_LINK, attachment.getAttachmentLink());
            contentValues.put(KEY_MIME_TYPE, attachment.getMimeType());
            contentValues.put(KEY_CONTENT_LENGTH, attachment.getContentLength());
            contentValues.put(KEY_ATTACHMENT_TYPE, attachmentType);
            // The media URI is stored in the file path column, and the update branch below reads
            // it back as a plain file path.
            contentValues.put(KEY_FILE_PATH, attachment.getMediaUri() );

            // Stays 0 when neither the local row id nor the server attachment id is positive,
            // which forces the insert at the end.
            int updatedRows = 0;
        if(attachment.getDbID() > 0){
            // Updates by local row id, but only if that row also belongs to this reading (by
            // server id or local id) and has the same type. For example, dbID 12, readingID 0,
            // readingDBID 5 and type 2 update row 12 only if its ReadingDBID is 5 and its type is
            // 2; otherwise no row changes and a new row is inserted.
            updatedRows = (int) dbHelper.updateData(TABLE_NAME, contentValues, "( " + PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID + " = " + readingID + " OR " + KEY_READING_DB_ID + " = " + readingDBID + " ) AND _id = "+attachment.getDbID()+" AND " + KEY_ATTACHMENT_TYPE +" = " + attachmentType, null);

            // The path is re-read from the row just updated. The file at that path is opened and
            // passed to saveFileAttachment with the job id and the server attachment id.
            if(updatedRows > 0){
                //Fix file path for media folder
                String query = "SELECT * FROM " + TABLE_NAME + " WHERE _id = " + attachment.getDbID();
                Cursor cursor = dbHelper.fetchData(query);
                try{
                    if(cursor != null && cursor.moveToFirst()){
                        String filePath = cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH));
                        if(filePath != null && !filePath.isEmpty() ){
                            InputStream inputStream = null;

                            Log.e(TAG, "Add attachment sync: Attempting to move file to correct MediaID folder");

                            // Uri.fromFile treats the stored string as a file-system path, so
                            // openInputStream throws for anything else, and the catch below
                            // handles it.
                            Uri uri = Uri.fromFile( new File (filePath) );
                            inputStream = mContext.getContentResolver().openInputStream(uri);

                            HelperMethods.saveFileAttachment(mContext, attachment.getFileName(), attachment.getMimeType(), "reading", null,
                                    inputStream, jobID, String.valueOf(attachment.getReadingAttachmentID()));

                        }
                    }
                }catch (Exception e){
                    // Errors while reading the cursor or copying the file are only printed. The
                    // update already made stands, and no insert follows because updatedRows is
                    // positive.
                    e.printStackTrace();
                }finally {
                    // Closes the cursor on every path, including after an exception.
                    if ( cursor != null && !cursor.isClosed() ) cursor.close();
                }

            }

        }else if(attachment.getReadingAttachmentID() > 0){
            // When there is no local row id, the row is matched by server attachment id within the
            // reading; the attachment type is not part of this match.
            updatedRows = (int) dbHelper.updateData(TABLE_NAME, contentValues, "( " + PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID + " = " + readingID + " OR " + KEY_READING_DB_ID + " = " + readingDBID + " ) AND " + KEY_READING_ATTACHMENT_ID + " = "+attachment.getReadingAttachmentID(), null);
        }

        // Reached for new attachments and for ids that matched no row of this reading.
        if(updatedRows <= 0){
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }


    /**
     * Returns the first row that matches the reading and type, or null. The server reading id is
     * used unless it is 0 and the local id is positive. For example, readingID 0, readingDBID 7
     * and type 1 give ReadingDBID = 7 AND AttachmentType = 1.
     */
    public Attachment fetchMediaAttachment(int readingID, int readingDBID, int attachmentType, boolean isEncode){
        Attachment attachment = null;
        String query = "SELECT * FROM "+ TABLE_NAME +" WHERE "+PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID+" = " +readingID + " AND " + KEY_ATTACHMENT_TYPE +" = " + attachmentType;
        if(readingID == 0 && readingDBID > 0){
            query = "SELECT * FROM "+ TABLE_NAME +" WHERE "+KEY_READING_DB_ID+" = " +readingDBID + " AND " + KEY_ATTACHMENT_TYPE +" = " + attachmentType;
        }

        // With encoding on, only rows without a server attachment id qualify.
        if (isEncode) {
            query += " AND " + KEY_READING_ATTACHMENT_ID + " = 0";
        }

        Cursor cursor = dbHelper.fetchData(query);
        try{
            // Content length and upload date are not loaded here, only the fields needed to locate
            // and encode the file.
            if(cursor != null && cursor.moveToFirst()){
                attachment = new Attachment();
                attachment.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                attachment.setAttachmentID(cursor.getInt(cursor.getColumnIndex(KEY_READING_ATTACHMENT_ID)));
                attachment.setFileName(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_NAME)));
                attachment.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                attachment.setMediaUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
                attachment.setAttachmentLink(cursor.getString(cursor.getColumnIndex(KEY_ATTACHMENT_LINK)));

                if (isEncode) {
                    // A null encoding result still returns the attachment, just without media.
                    String mediaString = HelperMethods.getEncodedStringMedia(mContext, attachment.getMimeType(), attachment.getFileName(), attachment.getMediaUri(), true);
                    if (mediaString != null) {
                        attachment.setMedia(mediaString);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if ( cursor != null && !cursor.isClosed() ) cursor.close();
        }

        return attachment;
    }


    /**
     * Lists attachments of every type for one reading whose server attachment id is still 0. The
     * reading is chosen the same way as in fetchMediaAttachment.
     */
    public List<Attachment> fetchMediaAttachments(int readingID, int readingDBID, boolean isEncode){
        List<Attachment> attachmentList = new ArrayList<>();
        String query = "SELECT * FROM "+ TABLE_NAME +" WHERE "+PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID+" = " +readingID +
                " AND " + KEY_READING_ATTACHMENT_ID + " = 0";
        if(readingID == 0 && readingDBID > 0){
            query = "SELECT * FROM "+ TABLE_NAME +" WHERE "+KEY_READING_DB_ID+" = " +readingDBID + " AND " + KEY_READING_ATTACHMENT_ID + " = 0";
        }

        Cursor cursor = dbHelper.fetchData(query);
        try{
            if(cursor != null ){
                if( cursor.moveToFirst()) {
                    do{
                        Attachment attachment = new Attachment();
                        attachment.setDbID(cursor.getInt(cursor.getColumnIndex("_id")));
                        attachment.setAttachmentID(cursor.getInt(cursor.getColumnIndex(KEY_READING_ATTACHMENT_ID)));
                        attachment.setFileName(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_NAME)));
                        attachment.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                        attachment.setMediaUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));

                        // Unlike fetchMediaAttachment, an attachment whose encoding returns null
                        // is left out of the list when encoding is on.
                        if(isEncode) {
                            String mediaString = HelperMethods.getEncodedStringMedia(mContext, attachment.getMimeType(), attachment.getFileName(), attachment.getMediaUri(), true);

                            if (mediaString != null) {
                                attachment.setMedia(mediaString);
                                attachmentList.add(attachment);
                            }
                        }else{
                            attachmentList.add(attachment);
                        }
                    }while (cursor.moveToNext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if ( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return attachmentList;
    }


    /**
     * Returns every attachment of the reading, whatever its type or server id. It fills the server
     * attachment id, upload date and content length but not the local _id. With both ids 0, it
     * queries ReadingID 0.
     */
    public List<Attachment> fetchAttachments(int readingID, int readingDBID){
        List<Attachment> attachmentList = new ArrayList<>();
        String query = selectAllWhere(TABLE_NAME, PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID, readingID);
        if(readingID == 0 && readingDBID > 0){
           query = selectAllWhere(TABLE_NAME, KEY_READING_DB_ID, readingDBID);
        }

        Cursor cursor = dbHelper.fetchData(query);
        try{
            if(cursor != null ){
                if( cursor.moveToFirst()) {
                   do{
                        Attachment attachment = new Attachment();
                        attachment.setReadingAttachmentID(cursor.getInt(cursor.getColumnIndex(KEY_READING_ATTACHMENT_ID)));
                        attachment.setUploadedOn(cursor.getString(cursor.getColumnIndex(KEY_UPLOADED_ON)));
                        attachment.setFileName(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_NAME)));
                        attachment.setAttachmentLink(cursor.getString(cursor.getColumnIndex(KEY_ATTACHMENT_LINK)));
                        attachment.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
                        attachment.setContentLength(cursor.getInt(cursor.getColumnIndex(KEY_CONTENT_LENGTH)));
                        attachment.setMediaUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
                        attachmentList.add(attachment);
                    }while (cursor.moveToNext());
                }
             }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if ( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        return attachmentList;
    }


    /**
     * Stamps the server reading id and attachment id onto all rows of the local reading with the
     * given type, and clears both flags, since a false boolean is stored as 0. Nothing happens
     * when readingDBID is not positive.
     */
    public void updateSyncID(int readingID, int readingDBID, int attachmentID, int attachmentType){
        if(readingDBID > 0){
            ContentValues contentValues = new ContentValues();
            contentValues.put("_isUpdated", false);
            contentValues.put("_isSync", false);
            contentValues.put(PsychrometricReadingsSchema.KEY_PSYCHROMETRIC_READING_READINGID, readingID);
            contentValues.put(KEY_READING_ATTACHMENT_ID, attachmentID);

            dbHelper.updateData(TABLE_NAME, contentValues, KEY_READING_DB_ID + " = "+ readingDBID +" AND "+ KEY_ATTACHMENT_TYPE +" = " +attachmentType, null);
        }
    }


    /**
     * Deletes by server attachment id, and uses the local _id only when the server id is 0 and the
     * local id is positive. For example, (0, 9) deletes _id 9, while (0, 0) deletes every row
     * whose ReadingAttachmentID is 0.
     */
    public void deleteAttachment(int readingAttachmentID, int attachmentDBID){
        String query = "DELETE FROM "+TABLE_NAME + " WHERE "+ KEY_READING_ATTACHMENT_ID +" = " + readingAttachmentID;
        if (attachmentDBID > 0 && readingAttachmentID == 0) {
            query = "DELETE FROM "+TABLE_NAME + " WHERE _id = " + attachmentDBID;
        }

        // Logs the exact statement before it runs.
        Log.e(TAG, "Delete sql: " + query);
        dbHelper.deleteData(query);
    }


    /**
     * Removes all attachment rows of one job, binding the job id as an argument. Returns false
     * only if the helper throws.
     */
    public boolean deleteAll(int jobID){
        try {
            String args[] = {String.valueOf(jobID)};

            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID +" = ?", args);
            return true;
        }catch (Exception e){
            return false;
        }
    }



}
