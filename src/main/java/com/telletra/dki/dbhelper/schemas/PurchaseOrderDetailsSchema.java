/*
 * Stores the purchase orders attached to a job in a local SQLite table and turns those rows back
 * into PurchaseOrderDataModel objects, all through the shared DatabaseHelper instance.
 * Single-order writes run as upserts: an update keyed on job id plus PurchaseOrderID, then an
 * insert if no row matched. A list can instead go to one batch insert. Reads rebuild each model
 * column by column and attach its line items, queried separately through
 * PurchaseOrderDetailsLineItemsSchema. The _isSync and _isUpdated flag columns drive a sync round
 * trip: fetchPurchaseOrderBySyncedJob picks flagged rows and records each row's _id, which
 * updateSyncedPurchaseOrder then uses to reset the flag.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema helper for the purchase order table. It also uses the inherited mContext to create the
 * line-item and sub-job schema helpers it needs.
 */
public class PurchaseOrderDetailsSchema extends BaseFields {

    /**
     * Shared helper from DatabaseHelper.getInstance; every query, insert, update and delete here
     * goes through it.
     */
    private final DatabaseHelper dbHelper;

    public static String TABLE_NAME = "PurchaseOrderDetails";
    public static String KEY_PURCHASEORDER_ID = "PurchaseOrderID";
    public static String KEY_PURCHASEORDER_FRIENDLY_NAME = "PoFriendlyName";
    public static String KEY_PURCHASEORDER_STATUS = "PoStatus";
    public static String KEY_PURCHASEORDER_VENDOR_ID = "VendorID";
    public static String KEY_PURCHASEORDER_VENDOR_NAME = "VendorName";
    public static String KEY_PURCHASEORDER_PO_START_DATE = "PoStartDate";
    public static String KEY_PURCHASEORDER_PO_END_DATE = "PoEndDate";
    public static String KEY_PURCHASEORDER_VENDOR_MESSAGE = "VendorMessage";
    public static String KEY_PURCHASEORDER_SYNC_STATUS = "SyncStatus";
    public static String KEY_PURCHASEORDER_CREATED_BY_NAME = "CreatedByName";
    public static String KEY_PURCHASEORDER_CREATED_BY = "CreatedBy";
    public static String KEY_PURCHASEORDER_DATE_CREATED = "DateCreated";
    /**
     * Not one of the columns in CREATE_TABLE. Line items are read from
     * PurchaseOrderDetailsLineItemsSchema when a model is fetched.
     */
    public static String KEY_PURCHASEORDER_LINE_ITEM = "LineItems";

    /**
     * Used together with CREATE_TABLE to rebuild the table from scratch.
     */
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Each row gets its own autoincrement _id, and the three flag columns start at 0. The job id
     * column is declared as a foreign key to the job details table, so a job can own many purchase
     * order rows.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _isSync INTEGER DEFAULT 0, _isUpdated INTEGER DEFAULT 0, _isDeleted INTEGER DEFAULT 0, "
            + KEY_PURCHASEORDER_ID + " INTEGER DEFAULT 0, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_PURCHASEORDER_FRIENDLY_NAME + " VARCHAR, "
            + KEY_PURCHASEORDER_STATUS + " INTEGER, "
            + KEY_PURCHASEORDER_VENDOR_ID + " INTEGER, "
            + KEY_PURCHASEORDER_VENDOR_NAME + " VARCHAR, "
            + KEY_PURCHASEORDER_PO_START_DATE + " VARCHAR, "
            + KEY_PURCHASEORDER_PO_END_DATE + " VARCHAR, "
            + KEY_PURCHASEORDER_VENDOR_MESSAGE + " VARCHAR, "
            + KEY_PURCHASEORDER_SYNC_STATUS + " INTEGER, "
            + KEY_PURCHASEORDER_CREATED_BY_NAME + " VARCHAR, "
            + KEY_PURCHASEORDER_CREATED_BY + " INTEGER, "
            + KEY_PURCHASEORDER_DATE_CREATED + " VARCHAR, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "))";

    /**
     * Stores the context in the inherited mContext so the fetch and delete methods can build
     * sibling schema helpers.
     */
    public PurchaseOrderDetailsSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Upserts each model in turn under the same jobID. Each model costs an update and, when
     * nothing matched, an insert. An empty list writes nothing.
     */
    public void addPurchaseOrderDetails(List<PurchaseOrderDataModel> purchaseOrderDataModel, int jobID) {
        for (PurchaseOrderDataModel dataModel : purchaseOrderDataModel) {
            addPurchaseOrderDetail(dataModel, jobID);
        }
    }

    /**
     * Copies every model field except line items into one ContentValues, tagged with the given
     * jobID. It leaves the flag columns untouched, so an inserted row keeps their default 0.
     */
    public void addPurchaseOrderDetail(PurchaseOrderDataModel purchaseOrderDataModel, int jobID) {
        ContentValues values = new ContentValues();
        values.put(KEY_PURCHASEORDER_ID, purchaseOrderDataModel.getPurchaseOrderID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_PURCHASEORDER_FRIENDLY_NAME, purchaseOrderDataModel.getPoFriendlyName());
        values.put(KEY_PURCHASEORDER_STATUS, purchaseOrderDataModel.getPoStatus());
        values.put(KEY_PURCHASEORDER_VENDOR_ID, purchaseOrderDataModel.getVendorID());
        values.put(KEY_PURCHASEORDER_VENDOR_NAME, purchaseOrderDataModel.getVendorName());
        values.put(KEY_PURCHASEORDER_PO_START_DATE, purchaseOrderDataModel.getPoStartDate());
        values.put(KEY_PURCHASEORDER_PO_END_DATE, purchaseOrderDataModel.getPoEndDate());
        values.put(KEY_PURCHASEORDER_VENDOR_MESSAGE, purchaseOrderDataModel.getVendorMessage());
        values.put(KEY_PURCHASEORDER_SYNC_STATUS, purchaseOrderDataModel.getSyncStatus());
        values.put(KEY_PURCHASEORDER_CREATED_BY_NAME, purchaseOrderDataModel.getCreatedByName());
        values.put(KEY_PURCHASEORDER_CREATED_BY, purchaseOrderDataModel.getCreatedBy());
        values.put(KEY_PURCHASEORDER_DATE_CREATED, purchaseOrderDataModel.getDateCreated());

        // The WHERE clause pairs jobID with the order's id. For job 12 and order 40 the first call
        // matches no row and falls through to the insert. A second call with the same pair
        // overwrites that row instead of adding a duplicate.
        int rowsUpdated = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_PURCHASEORDER_ID + " = " + purchaseOrderDataModel.getPurchaseOrderID(), null);
        // A zero or negative count from updateData is treated as no existing row, so the same
        // values are inserted.
        if (rowsUpdated <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Builds one ContentValues per model, each carrying the same jobID. All of them go to
     * insertBatchData in a single BatchContentValue for TABLE_NAME.
     */
    public void addBatchPurchaseOrderDetails(List<PurchaseOrderDataModel> purchaseOrderDataModels, int jobID) {
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (PurchaseOrderDataModel purchaseOrderDataModel : purchaseOrderDataModels) {
            ContentValues values = new ContentValues();
            values.put(KEY_PURCHASEORDER_ID, purchaseOrderDataModel.getPurchaseOrderID());
            values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
            values.put(KEY_PURCHASEORDER_FRIENDLY_NAME, purchaseOrderDataModel.getPoFriendlyName());
            values.put(KEY_PURCHASEORDER_STATUS, purchaseOrderDataModel.getPoStatus());
            values.put(KEY_PURCHASEORDER_VENDOR_ID, purchaseOrderDataModel.getVendorID());
            values.put(KEY_PURCHASEORDER_VENDOR_NAME, purchaseOrderDataModel.getVendorName());
            values.put(KEY_PURCHASEORDER_PO_START_DATE, purchaseOrderDataModel.getPoStartDate());
            values.put(KEY_PURCHASEORDER_PO_END_DATE, purchaseOrderDataModel.getPoEndDate());
            values.put(KEY_PURCHASEORDER_VENDOR_MESSAGE, purchaseOrderDataModel.getVendorMessage());
            values.put(KEY_PURCHASEORDER_SYNC_STATUS, purchaseOrderDataModel.getSyncStatus());
            values.put(KEY_PURCHASEORDER_CREATED_BY_NAME, purchaseOrderDataModel.getCreatedByName());
            values.put(KEY_PURCHASEORDER_CREATED_BY, purchaseOrderDataModel.getCreatedBy());
            values.put(KEY_PURCHASEORDER_DATE_CREATED, purchaseOrderDataModel.getDateCreated());

            contentValuesList.add(values);
        }

        batchContentValue.setContentValuesList(contentValuesList);

        // No update is tried first here, so every built row is handed straight to the batch
        // insert.
        dbHelper.insertBatchData(batchContentValue);
    }

    /**
     * Looks up rows by PurchaseOrderID alone, without a job filter. It returns null when the
     * cursor is null or no row matches.
     */
    public PurchaseOrderDataModel fetchPODeatil(int purchaseOrderID) {
        PurchaseOrderDataModel purchaseOrderDataModel = null;
        // The query text comes from the inherited selectAllWhere helper, built from the table,
        // column and id.
        String query = selectAllWhere(TABLE_NAME, KEY_PURCHASEORDER_ID, purchaseOrderID);
        Cursor cursor = dbHelper.fetchData(query);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // A fresh model is made for each matching row and replaces the previous
                        // one, so the returned model holds the last row the cursor visited.
                        purchaseOrderDataModel = new PurchaseOrderDataModel();

                        purchaseOrderDataModel.setPurchaseOrderID(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_ID)));
                        purchaseOrderDataModel.setPoFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_FRIENDLY_NAME)));
                        purchaseOrderDataModel.setPoStatus(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_STATUS)));
                        purchaseOrderDataModel.setVendorID(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_ID)));
                        purchaseOrderDataModel.setVendorName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_NAME)));
                        purchaseOrderDataModel.setPoStartDate(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_PO_START_DATE)));
                        purchaseOrderDataModel.setPoEndDate(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_PO_END_DATE)));
                        purchaseOrderDataModel.setVendorMessage(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_MESSAGE)));
                        purchaseOrderDataModel.setSyncStatus(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_SYNC_STATUS)));
                        purchaseOrderDataModel.setCreatedByName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_CREATED_BY_NAME)));
                        purchaseOrderDataModel.setCreatedBy(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_CREATED_BY)));
                        purchaseOrderDataModel.setDateCreated(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_DATE_CREATED)));

                        // Line items come from a separate query on the line-item table, keyed on
                        // the purchase order id just read.
                        PurchaseOrderDetailsLineItemsSchema purchaseOrderDetailsLineItemsSchema = new PurchaseOrderDetailsLineItemsSchema(mContext);
                        purchaseOrderDataModel.setLineItems(purchaseOrderDetailsLineItemsSchema.fetchLineItem(purchaseOrderDataModel.getPurchaseOrderID()));

                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The finally block closes the cursor whether mapping succeeds or throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return purchaseOrderDataModel;
    }

    /**
     * Same upsert as addPurchaseOrderDetail, except that _isSync is written as 1. That flags the
     * row, whether it was inserted or updated, for fetchPurchaseOrderBySyncedJob(true).
     */
    public void addNewPurchaseOrderDetail(PurchaseOrderDataModel poDataModel, int jobID) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 1);
        values.put(KEY_PURCHASEORDER_ID, poDataModel.getPurchaseOrderID());
        values.put(JobDetailsSchema.KEY_JOB_ID, jobID);
        values.put(KEY_PURCHASEORDER_FRIENDLY_NAME, poDataModel.getPoFriendlyName());
        values.put(KEY_PURCHASEORDER_STATUS, poDataModel.getPoStatus());
        values.put(KEY_PURCHASEORDER_VENDOR_ID, poDataModel.getVendorID());
        values.put(KEY_PURCHASEORDER_VENDOR_NAME, poDataModel.getVendorName());
        values.put(KEY_PURCHASEORDER_PO_START_DATE, poDataModel.getPoStartDate());
        values.put(KEY_PURCHASEORDER_PO_END_DATE, poDataModel.getPoEndDate());
        values.put(KEY_PURCHASEORDER_VENDOR_MESSAGE, poDataModel.getVendorMessage());
        values.put(KEY_PURCHASEORDER_SYNC_STATUS, poDataModel.getSyncStatus());
        values.put(KEY_PURCHASEORDER_CREATED_BY_NAME, poDataModel.getCreatedByName());
        values.put(KEY_PURCHASEORDER_CREATED_BY, poDataModel.getCreatedBy());
        values.put(KEY_PURCHASEORDER_DATE_CREATED, poDataModel.getDateCreated());

        // Because _isSync sits in the same values, an update that matches an existing row also
        // sets its flag, not just a freshly inserted one.
        int rowsUpdated = (int) dbHelper.updateData(TABLE_NAME, values, JobDetailsSchema.KEY_JOB_ID + " = " + jobID + " AND " + KEY_PURCHASEORDER_ID + " = " + poDataModel.getPurchaseOrderID(), null);
        if (rowsUpdated <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    /**
     * Returns a model for each flagged row, in cursor order. It returns an empty list, never null,
     * when the cursor is null or nothing matches.
     */
    public List<PurchaseOrderDataModel> fetchPurchaseOrderBySyncedJob(boolean isSynced) {
        List<PurchaseOrderDataModel> purchaseOrderDataModels = new ArrayList<>();
        // true filters on _isSync against the inherited isSyncValueTrue, and false filters on
        // _isUpdated against isUpdateValueTrue.
        String query = selectAllWhere(TABLE_NAME, isSynced ? "_isSync" : "_isUpdated", isSynced ? isSyncValueTrue : isUpdateValueTrue);
        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PurchaseOrderDataModel purchaseOrderDataModel = new PurchaseOrderDataModel();

                        purchaseOrderDataModel.setPurchaseOrderID(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_ID)));
                        purchaseOrderDataModel.setPoFriendlyName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_FRIENDLY_NAME)));
                        purchaseOrderDataModel.setPoStatus(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_STATUS)));
                        purchaseOrderDataModel.setVendorID(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_ID)));
                        purchaseOrderDataModel.setVendorName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_NAME)));
                        purchaseOrderDataModel.setPoStartDate(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_PO_START_DATE)));
                        purchaseOrderDataModel.setPoEndDate(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_PO_END_DATE)));
                        purchaseOrderDataModel.setVendorMessage(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_VENDOR_MESSAGE)));
                        // Unlike fetchPODeatil, this also restores the job id, so a caller can
                        // tell which job each order belongs to.
                        purchaseOrderDataModel.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));
                        purchaseOrderDataModel.setSyncStatus(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_SYNC_STATUS)));
                        purchaseOrderDataModel.setCreatedByName(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_CREATED_BY_NAME)));
                        purchaseOrderDataModel.setCreatedBy(cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_CREATED_BY)));
                        purchaseOrderDataModel.setDateCreated(cursor.getString(cursor.getColumnIndex(KEY_PURCHASEORDER_DATE_CREATED)));

                        // Each row runs its own line-item query, so ten flagged orders mean ten
                        // extra queries.
                        PurchaseOrderDetailsLineItemsSchema purchaseOrderDetailsLineItemsSchema = new PurchaseOrderDetailsLineItemsSchema(mContext);
                        purchaseOrderDataModel.setLineItems(purchaseOrderDetailsLineItemsSchema.fetchLineItem(purchaseOrderDataModel.getPurchaseOrderID()));
                        // The row's _id is kept on the model so updateSyncedPurchaseOrder can
                        // later target this exact row.
                        purchaseOrderDataModel.setdBId(cursor.getInt(cursor.getColumnIndex("_id")));
                        purchaseOrderDataModels.add(purchaseOrderDataModel);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return purchaseOrderDataModels;
    }

    /**
     * Resets the flag on each listed model, one update per model. An empty list does nothing.
     */
    public void updateSyncedPurchaseOrder(List<PurchaseOrderDataModel> purchaseOrderDataModel, boolean isUpdated) {
        for (PurchaseOrderDataModel cD : purchaseOrderDataModel) {
            // The stored _id from fetchPurchaseOrderBySyncedJob is passed either way, and the
            // single-row overload matches it against _id.
            updateSyncedPurchaseOrder(cD, cD.getdBId(), isUpdated);
        }
    }

    /**
     * Targets a single row by its _id. The isUpdated argument decides which flag column is reset.
     */
    public void updateSyncedPurchaseOrder(PurchaseOrderDataModel purchaseOrderDataModel, int id, boolean isUpdated) {
        ContentValues values = new ContentValues();
        // With isUpdated true the _isSync flag goes back to 0. Otherwise _isUpdated is written as
        // false.
        if (isUpdated) {
            values.put("_isSync", 0);
        } else {
            values.put("_isUpdated", false);
        }
        // The row's PurchaseOrderID is also rewritten with the model's value in the same update.
        values.put(KEY_PURCHASEORDER_ID, purchaseOrderDataModel.getPurchaseOrderID());

        dbHelper.updateData(TABLE_NAME, values, "_id = " + id, null);
    }

    /**
     * Deletes every row for the job, binding jobID as a whereArgs parameter. It returns false only
     * if the delete throws.
     */
    public boolean deleteAllFormTemplate(int jobID) {
        try {
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(jobID);
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Clears sub-job data for the job's purchase order, then deletes all of the job's rows in this
     * table. The first step is best effort: its exceptions are printed, and the delete still runs.
     */
    public boolean deleteAllPODeets(int jobID) {
        String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);
        Cursor cursor = dbHelper.fetchData(query);
        try {

            Log.e("Database", query + "::" + cursor.getCount());
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row's PurchaseOrderID is read and passed to
                // PurchaseOrderSubJobSchema.deleteAllPOs.
                int poID = cursor.getInt(cursor.getColumnIndex(KEY_PURCHASEORDER_ID));
                PurchaseOrderSubJobSchema purchaseOrderSubJobSchema = new PurchaseOrderSubJobSchema(mContext);
                purchaseOrderSubJobSchema.deleteAllPOs(poID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(jobID);
            // Removes all rows for the job, with jobID bound as a parameter. The sub-job cleanup
            // above needs these rows, so it must run first.
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);
            // true means only that deleteData returned without throwing, not that any row existed.
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
}
