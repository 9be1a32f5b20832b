/*
 * Keeps a local queue of attachment deletions, one row per attachment type code and media id,
 * until they are sent in a sync. addAttachmentsDelete turns a request into one upsert per id
 * through addAttachmentDelete. fetchAttachmentsDelete rebuilds a request from the rows whose
 * _isSync is 1, and syncUpdate clears that flag on every row. A caller queues with isSync true,
 * fetches to send, then calls syncUpdate so the same rows are not fetched again.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.AttachmentDeleteRequest;
import com.telletra.dki.utils.Constants;

import java.util.ArrayList;

/**
 * Local table of attachment deletions waiting to be synced
 */

public class AttachmentDeleteSchema extends BaseFields {
    /**
     * Has the same name as the public dbHelper in BaseFields; code in this class uses this one,
     * set once from the DatabaseHelper singleton, while BaseFields code sees its own field.
     */
    private final DatabaseHelper dbHelper;

    public static String TABLE_NAME = "AttachmentDelete";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static String KEY_MEDIA_ID = "MediaID";
    public static String KEY_ATTACHMENT_TYPE = "AttachmentType";


    /**
     * Writes out the same four base columns as BaseFields.BASE_INIT, then the type code and media
     * id; MediaID has no unique constraint, so one row per id depends on the update-then-insert in
     * addAttachmentDelete.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _IS_SYNC + " INTEGER DEFAULT 0, "
            + _IS_UPDATED + " INTEGER DEFAULT 0, "
            + _IS_DELETED + " INTEGER DEFAULT 0, "
            + KEY_ATTACHMENT_TYPE + " INTEGER, "
            + KEY_MEDIA_ID + "  INTEGER )";

    public AttachmentDeleteSchema(Context context) {
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);

    }

    /**
     * Only the first non-null, non-empty list is queued, checked in the order reading, work order,
     * purchase order; a request with both reading and work-order ids stores only the reading ids,
     * and one with all three lists empty or null stores nothing.
     */
    public void addAttachmentsDelete(AttachmentDeleteRequest request, boolean isSync) {

        if (request.getReadingAttachmentIDs() != null
                && !request.getReadingAttachmentIDs().isEmpty()) {
            for (Integer readingAttachmentID : request.getReadingAttachmentIDs()) {
                addAttachmentDelete(Constants.ATTACHMENT_TYPE_READING, readingAttachmentID, isSync);
            }
        } else if (request.getwOAttachmentIDs() != null
                && !request.getwOAttachmentIDs().isEmpty()) {
            for (Integer wOAttachmentID : request.getwOAttachmentIDs()) {
                addAttachmentDelete(Constants.ATTACHMENT_TYPE_WORK_ORDER, wOAttachmentID, isSync);
            }
        } else if (request.getpOAttachmentIDs() != null
                && !request.getpOAttachmentIDs().isEmpty()) {
            for (Integer pOAttachmentID : request.getpOAttachmentIDs()) {
                addAttachmentDelete(Constants.ATTACHMENT_TYPE_PURCHASE_ORDER, pOAttachmentID, isSync);
            }
        }
    }

    public void addAttachmentDelete(int type, int id, boolean isSync) {
        long result;

        ContentValues values = new ContentValues();
        // ContentValues binds the boolean as 1 or 0, which is the value fetchAttachmentsDelete
        // compares with isSyncValueTrue.
        values.put(_IS_SYNC, isSync);
        values.put(KEY_ATTACHMENT_TYPE, type);
        values.put(KEY_MEDIA_ID, id);

        // Matches on media id alone, so an existing row with this id is rewritten with the new
        // type and flag whatever its old type; when the update reports no rows, a new row is
        // inserted.
        String where = KEY_MEDIA_ID + " = " + id;
        result = dbHelper.updateData(TABLE_NAME, values, where, null);
        if ((int) result <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    public AttachmentDeleteRequest fetchAttachmentsDelete() {
        AttachmentDeleteRequest attachmentsDeleteRequest = new AttachmentDeleteRequest();



        String sqlStatement = "SELECT * FROM " + TABLE_NAME + " WHERE " + _IS_SYNC +
                " = " + isSyncValueTrue;
        Cursor cursor = dbHelper.fetchData(sqlStatement);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int type = cursor.getInt(cursor.getColumnIndex(KEY_ATTACHMENT_TYPE));
                    int id = cursor.getInt(cursor.getColumnIndex(KEY_MEDIA_ID));
                    // Each pending row goes into the list for its type code; a list is created
                    // only when its first id arrives, so types with no pending rows stay null, and
                    // rows with any other type code are skipped.
                    if (type == Constants.ATTACHMENT_TYPE_READING) {
                        if (attachmentsDeleteRequest.getReadingAttachmentIDs() == null) {
                            attachmentsDeleteRequest.setReadingAttachmentIDs(new ArrayList<Integer>());
                        }
                        attachmentsDeleteRequest.getReadingAttachmentIDs().add(id);
                    } else if (type == Constants.ATTACHMENT_TYPE_WORK_ORDER) {
                        if (attachmentsDeleteRequest.getwOAttachmentIDs() == null) {
                            attachmentsDeleteRequest.setwOAttachmentIDs(new ArrayList<Integer>());
                        }
                        attachmentsDeleteRequest.getwOAttachmentIDs().add(id);

                    } else if (type == Constants.ATTACHMENT_TYPE_PURCHASE_ORDER) {
                        if (attachmentsDeleteRequest.getpOAttachmentIDs() == null) {
                            attachmentsDeleteRequest.setpOAttachmentIDs(new ArrayList<Integer>());
                        }
                        attachmentsDeleteRequest.getpOAttachmentIDs().add(id);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return attachmentsDeleteRequest;
    }


    /**
     * With no where clause every row gets _isSync and _isUpdated set to 0, so until new deletions
     * are queued with isSync true, fetchAttachmentsDelete returns a request with all lists null;
     * rows are kept, not deleted.
     */
    public void syncUpdate() {
        ContentValues values = new ContentValues();
        values.put(_IS_UPDATED, false);
        values.put(_IS_SYNC, false);
        dbHelper.updateData(TABLE_NAME, values, null, null);
    }
}
