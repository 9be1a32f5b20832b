/*
 * Stores and reads note attachments in a local table, keyed by the attachment ID and linked to a
 * note ID. addAttachments passes each attachment to addAttachment, which tries an update first and
 * inserts only when nothing was changed. fetchAttachments rebuilds Attachment objects from the
 * rows of one note. All access goes through the DatabaseHelper taken in the constructor, and the
 * table from CREATE_TABLE must exist before any of these calls.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.notepull.Attachment;

import java.util.ArrayList;
import java.util.List;

public class NoteAttachmentSchema extends BaseFields {

    public static String TABLE_NAME = "NoteAttachment";
    public static String KEY_NOTE_ATTACHMENT_ID = "NoteAttachmentID";
    public static String KEY_FILE_NAME = "FileName";
    public static String KEY_UPLOADED_ON = "UploadedOn";
    public static String KEY_UPLOADED_BY = "UploadedBy";
    public static String KEY_UPLOAD_NAME = "UploadName";
    public static String KEY_ATTACHMENT_LINK = "AttachmentLink";
    public static String KEY_MIME_TYPE = "MimeType";
    public static String KEY_CONTENT_LENGTH = "ContentLength";

    /**
     * Built once when the class loads from the KEY constants above it, so reassigning those
     * non-final fields later does not change this statement. Besides the local _id, it adds three
     * flag columns that start at 0 and ties NoteID to the note table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_NOTE_ATTACHMENT_ID + " INTEGER, "
            + NoteSchema.KEY_NOTE_ID + " INTEGER, "
            + KEY_FILE_NAME + " VARCHAR, "
            + KEY_UPLOADED_ON + " VARCHAR, "
            + KEY_UPLOADED_BY + " VARCHAR, "
            + KEY_UPLOAD_NAME + " VARCHAR, "
            + KEY_ATTACHMENT_LINK + " VARCHAR, "
            + KEY_MIME_TYPE + " VARCHAR, "
            + KEY_CONTENT_LENGTH + " INTEGER, "
            + "FOREIGN KEY(" + NoteSchema.KEY_NOTE_ID + ") REFERENCES " + NoteSchema.TABLE_NAME + "(" +  NoteSchema.KEY_NOTE_ID + "))";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private final DatabaseHelper dbHelper;

    /**
     * Stores the context in the inherited mContext field and takes the helper once, so every later
     * call on this object uses the same helper.
     */
    public NoteAttachmentSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Writes the list in order, one upsert per attachment, all under the same note ID. An empty
     * list writes nothing.
     */
    public void addAttachments(List<Attachment> attachments, int noteID) {
        for (Attachment attachment: attachments) {
            addAttachment(attachment, noteID);
        }
    }

    public void addAttachment(Attachment attachment, int noteID) {
        ContentValues values = new ContentValues();
        values.put(KEY_NOTE_ATTACHMENT_ID, attachment.getNoteAttachmentID());
        values.put(NoteSchema.KEY_NOTE_ID, noteID);
        values.put(KEY_FILE_NAME, attachment.getFileName());
        values.put(KEY_UPLOADED_ON, attachment.getUploadedOn());
        values.put(KEY_UPLOADED_BY, attachment.getUploadedBy());
        values.put(KEY_UPLOAD_NAME, attachment.getUploadName());
        values.put(KEY_ATTACHMENT_LINK, attachment.getAttachmentLink());
        values.put(KEY_MIME_TYPE, attachment.getMimeType());
        values.put(KEY_CONTENT_LENGTH, attachment.getContentLength());

        // The match is on the attachment ID alone, so a row already stored under another note is
        // rewritten with the new note ID rather than duplicated. A new row is inserted only when
        // the update reports zero or fewer rows.
        int affected = (int) dbHelper.updateData(TABLE_NAME, values, KEY_NOTE_ATTACHMENT_ID + " = " + attachment.getNoteAttachmentID(), null);
        if (affected <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Returns the attachments of the note, or null when there are none or they could not be read.
     */
    public List<Attachment> fetchAttachments(int noteID) {
        List<Attachment> attachments = new ArrayList<Attachment>();

        String sql = selectAllWhere(TABLE_NAME, NoteSchema.KEY_NOTE_ID, noteID);

        Cursor cursor = dbHelper.fetchData(sql);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, not an empty list, so callers must check for null. The
            // finally block still closes the cursor on this path.
            if (!cursor.moveToFirst()) {
                return null;
            }
            do {
                Attachment attachment = new Attachment();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
                // The catch below turns that into a null result instead of a partial list.
                attachment.setNoteAttachmentID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_NOTE_ATTACHMENT_ID)));
                attachment.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_FILE_NAME)));
                attachment.setUploadedOn(cursor.getString(cursor.getColumnIndexOrThrow(KEY_UPLOADED_ON)));
                attachment.setUploadedBy(cursor.getString(cursor.getColumnIndexOrThrow(KEY_UPLOADED_BY)));
                attachment.setUploadName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_UPLOAD_NAME)));
                attachment.setAttachmentLink(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_LINK)));
                attachment.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MIME_TYPE)));
                attachment.setContentLength(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CONTENT_LENGTH)));

                attachments.add(attachment);
            } while (cursor.moveToNext());
        }catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including both early null returns, so the cursor is closed
            // whichever way the method leaves.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return attachments;
    }
}
