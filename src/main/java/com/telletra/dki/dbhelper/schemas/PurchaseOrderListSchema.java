/*
 * Stores and reads the purchase orders attached to a job in a local SQLite table whose schema it
 * declares, working through the shared DatabaseHelper instance taken in the constructor. Writers
 * turn each PurchaseOrderDataModel into ContentValues tagged with a job id. The per-row writers
 * first update the row that matches that job id and purchase order id, and insert only when
 * nothing was updated, while the batch writer hands every row to the helper in one call.
 * fetchPurchaseOrder maps one job's rows back into models, getMaxPurchaseOrderID proposes the next
 * id, and deleteAllPOList clears a job's rows.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderListSchema extends BaseFields {
    public static String TABLE_NAME = "PurchaseOrderList";
    public static String KEY_PURCHASEORDER_ID = "PurchaseOrderID";
    public static String KEY_PURCHASEORDER_FRIENDLY_NAME = "PoFriendlyName";
    public static String KEY_PURCHASEORDER_DATE_CREATED = "DateCreated";
    public static String KEY_PURCHASEORDER_STATUS = "PoStatus";
    public static String KEY_PURCHASEORDER_CREATED_BY_NAME = "CreatedByName";
    public static String KEY_PURCHASEORDER_VENDOR_NAME = "VendorName";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Besides the order columns, each row carries an autoincrement _id and three flag columns that
     * default to 0. The job id column is declared as a foreign key into the job details table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_PURCHASEORDER_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_PURCHASEORDER_FRIENDLY_NAME + " VARCHAR, "
            + KEY_PURCHASEORDER_DATE_CREATED + " VARCHAR, "
            + KEY_PURCHASEORDER_STATUS + " INTEGER, "
            + KEY_PURCHASEORDER_CREATED_BY_NAME + " VARCHAR, "
            + KEY_PURCHASEORDER_VENDOR_NAME + " VARCHAR,  FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ") )";

    private final DatabaseHelper dbHelper;

    /**
     * The helper comes from DatabaseHelper.getInstance, so every schema object built with a
     * context works through the helper that getInstance returns for it.
     */
    public PurchaseOrderListSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Each order goes through addPurchaseOrder, so each one costs an update and, when nothing
     * matched, an insert.
     */
    public void addPurchaseOrders(List<PurchaseOrderDataModel> purchaseOrderDataModels, int jobId) {
        for (PurchaseOrderDataModel purchaseOrderDataModel : purchaseOrderDataModels) {
            addPurchaseOrder(purchaseOrderDataModel, jobId);
        }
    }

    /**
     * Upserts one order for the job. _isSync is left out of the values, so an insert gets the
     * column default of 0 and an update keeps whatever flag the row already had.
     */
    public void addPurchaseOrder(PurchaseOrderDataModel purchaseOrderDataModel, int jobId) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_PURCHASEORDER_ID, purchaseOrderDataModel.getPurchaseOrderID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(KEY_PURCHASEORDER_FRIENDLY_NAME, purchaseOrderDataModel.getPoFriendlyName());
        cv.put(KEY_PURCHASEORDER_DATE_CREATED, purchaseOrderDataModel.getDateCreated());
        cv.put(KEY_PURCHASEORDER_STATUS, purchaseOrderDataModel.getPoStatus());
        cv.put(KEY_PURCHASEORDER_CREATED_BY_NAME, purchaseOrderDataModel.getCreatedByName());
        cv.put(KEY_PURCHASEORDER_VENDOR_NAME, purchaseOrderDataModel.getVendorName());
        // The match values are joined straight into the where clause and no arguments are passed.
        // For job 7 and order 15 the clause reads "JobID = 7 AND PurchaseOrderID = 15", with the
        // job column named by JobDetailsSchema.KEY_JOB_ID.
        int no = (int) dbHelper.updateData(TABLE_NAME, cv, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_PURCHASEORDER_ID + " = " + purchaseOrderDataModel.getPurchaseOrderID(), null);
        // A count of zero or less means no stored row had this job and order pair, so a new row is
        // added instead.
        if (no <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }

    }

    /**
     * Builds every row with the same columns as addPurchaseOrder and passes them to
     * insertBatchData as one BatchContentValue. This method makes no update-first check for rows
     * that already exist.
     */
    public void addBatchPurchaseOrders(List<PurchaseOrderDataModel> purchaseOrderDataModels, int jobId) {
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);
        List<ContentValues> list = new ArrayList<>();
        for (PurchaseOrderDataModel purchaseOrderDataModel : purchaseOrderDataModels) {
            ContentValues cv = new ContentValues();
            cv.put(KEY_PURCHASEORDER_ID, purchaseOrderDataModel.getPurchaseOrderID());
            cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
            cv.put(KEY_PURCHASEORDER_FRIENDLY_NAME, purchaseOrderDataModel.getPoFriendlyName());
            cv.put(KEY_PURCHASEORDER_DATE_CREATED, purchaseOrderDataModel.getDateCreated());
            cv.put(KEY_PURCHASEORDER_STATUS, purchaseOrderDataModel.getPoStatus());
            cv.put(KEY_PURCHASEORDER_CREATED_BY_NAME, purchaseOrderDataModel.getCreatedByName());
            cv.put(KEY_PURCHASEORDER_VENDOR_NAME, purchaseOrderDataModel.getVendorName());
            list.add(cv);
        }
        batchContentValue.setContentValuesList(list);
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Returns an empty list when the helper gives no cursor or the query matches no rows. The job
     * id is used only to filter the rows and is not copied onto the returned models.
     */
    public List<PurchaseOrderDataModel> fetchPurchaseOrder(int mJobId) {
        List<PurchaseOrderDataModel> purchaseOrderDataModels = new ArrayList<>();
        String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, mJobId);
        Cursor cursor = dbHelper.fetchData(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        PurchaseOrderDataModel purchaseOrderDataModel = new PurchaseOrderDataModel();
                        // Each value is looked up by column name, so a read does not depend on the
                        // column order in CREATE_TABLE.
                        purchaseOrderDataModel.setPurchaseOrderID(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_ID)));
                        purchaseOrderDataModel.setPoFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_FRIENDLY_NAME)));
                        purchaseOrderDataModel.setDateCreated(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_DATE_CREATED)));
                        purchaseOrderDataModel.setPoStatus(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_STATUS)));
                        purchaseOrderDataModel.setCreatedByName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_CREATED_BY_NAME)));
                        purchaseOrderDataModel.setVendorName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_NAME)));
                        purchaseOrderDataModels.add(purchaseOrderDataModel);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // The cursor is closed in the finally block before this point, so the list is always
        // returned with the cursor already released.
        return purchaseOrderDataModels;
    }

    /**
     * Returns one more than the value read from the query built by getMaxID over the purchase
     * order id column. If the stored maximum is 41, the result is 42.
     */
    public int getMaxPurchaseOrderID() {
        // Stays 1 when there is no cursor or the cursor has no rows.
        int max = 1;
        String query = getMaxID(TABLE_NAME, KEY_PURCHASEORDER_ID);
        Cursor cursor = dbHelper.fetchData(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Every row overwrites max, so the result comes from the last row the
                        // query returns.
                        max = cursor.getInt(0) + 1;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return max;
    }

    /**
     * Same upsert as addPurchaseOrder, except that _isSync is set to 1 on both the update and the
     * insert path.
     */
    public void addNewPurchaseOrder(PurchaseOrderDataModel purchaseOrderDataModel, int jobId) {
        ContentValues cv = new ContentValues();
        cv.put("_isSync", 1);
        cv.put(KEY_PURCHASEORDER_ID, purchaseOrderDataModel.getPurchaseOrderID());
        cv.put(JobDetailsSchema.KEY_JOB_ID, jobId);
        cv.put(KEY_PURCHASEORDER_FRIENDLY_NAME, purchaseOrderDataModel.getPoFriendlyName());
        cv.put(KEY_PURCHASEORDER_DATE_CREATED, purchaseOrderDataModel.getDateCreated());
        cv.put(KEY_PURCHASEORDER_STATUS, purchaseOrderDataModel.getPoStatus());
        cv.put(KEY_PURCHASEORDER_CREATED_BY_NAME, purchaseOrderDataModel.getCreatedByName());
        cv.put(KEY_PURCHASEORDER_VENDOR_NAME, purchaseOrderDataModel.getVendorName());
        int no = (int) dbHelper.updateData(TABLE_NAME, cv, JobDetailsSchema.KEY_JOB_ID + " = " + jobId + " AND " + KEY_PURCHASEORDER_ID + " = " + purchaseOrderDataModel.getPurchaseOrderID(), null);
        if (no <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }

    }

    /**
     * Returns true whenever deleteData returns without throwing, including when no rows matched
     * the job. It returns false only if an exception is caught.
     */
    public boolean deleteAllPOList(int mJobId) {
        boolean isDeleted = false;
        try {
            // The job id is bound as a selection argument here, unlike the update clauses that
            // build the value into the SQL text.
            String[] whereArg = new String[]{String.valueOf(mJobId)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArg);
            isDeleted = true;
        } catch (Exception e) {
            isDeleted = false;
        }
        return isDeleted;
    }
}
