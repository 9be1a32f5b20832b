/*
 * Keeps purchase order line items in a local table, where each row is identified by its line item
 * ID together with its purchase order ID. Single writes go through an update-then-insert step in
 * two variants: the plain one leaves _isSync at its column default on insert, while the "New"
 * variant sets it to 1 on both update and insert. List methods loop over these single writes,
 * except the batch method, which hands all rows to insertBatchData without matching them first.
 * fetchLineItem reads a purchase order's items back, and getMaxPurchaseOrderID derives a next
 * value from the line item ID column.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.LineItemModel;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderDetailsLineItemsSchema extends BaseFields {
    /**
     * Taken from DatabaseHelper.getInstance in the constructor and used by every read and write
     * here.
     */
    private final DatabaseHelper dbHelper;
    public static String TABLE_NAME = "PurchaseOrderDetailsLineItemList";
    public static String KEY_LINE_ITEM_ID = "PurchaseOrderLineItemID";
    public static String KEY_LINE_ITEM_DESCRIPTION = "Description";
    public static String KEY_LINE_ITEM_QUANTITY = "Quantity";
    public static String KEY_LINE_ITEM_RATE = "Rate";
    public static String KEY_LINE_ITEM_JOB_TYPE_ID = "JobTypeID";
    public static String KEY_LINE_ITEM_SUB_JOB_ID = "SubJobID";
    public static String KEY_LINE_ITEM_STATUS = "PolStatus";
    public static String KEY_LINE_ITEM_START_DATE = "PolStartDate";
    public static String KEY_LINE_ITEM_END_DATE = "PolEndDate";

    /**
     * Assembled at class load from the KEY constants, so later changes to those non-final fields
     * do not alter it. Line item IDs default to 0, Quantity and Rate are FLOAT columns, and the
     * purchase order column refers to the purchase order details table.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_LINE_ITEM_ID + " INTEGER DEFAULT 0, "
            + PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID + " INTEGER, "
            + KEY_LINE_ITEM_DESCRIPTION + " VARCHAR, "
            + KEY_LINE_ITEM_QUANTITY + " FLOAT, "
            + KEY_LINE_ITEM_RATE + " FLOAT, "
            + KEY_LINE_ITEM_JOB_TYPE_ID + " INTEGER, "
            + KEY_LINE_ITEM_SUB_JOB_ID + " INTEGER, "
            + KEY_LINE_ITEM_STATUS + " INTEGER, "
            + KEY_LINE_ITEM_START_DATE + " VARCHAR, "
            + KEY_LINE_ITEM_END_DATE + " VARCHAR, "
            + "FOREIGN KEY(" + PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID + ") REFERENCES " + PurchaseOrderDetailsSchema.TABLE_NAME + "(" + PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID + ")" + ")";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public PurchaseOrderDetailsLineItemsSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);
    }


    /**
     * Skips any order whose line item list is null or empty, so such an order neither writes nor
     * removes rows. Each order's own ID becomes the link stored with each of its items.
     */
    public void addLineItemFromPurchaseOrderDetails(List<PurchaseOrderDataModel> dataModel) {
        for (PurchaseOrderDataModel createOrder : dataModel) {
            if (createOrder.getLineItems() != null && !createOrder.getLineItems().isEmpty()) {
                addPurchaseOrderDetailsLineItems(createOrder.getLineItems(), createOrder.getPurchaseOrderID());
            }
        }
    }


    /**
     * The list must not be null, since the loop would throw NullPointerException.
     * addNewPurchaseOrderDetailsLineItems guards against that case.
     */
    public void addPurchaseOrderDetailsLineItems(List<LineItemModel> purchaseOrderLineItems, int purchaseOrderID) {
        for (LineItemModel lineItemModel : purchaseOrderLineItems) {
            addPurchaseOrderDetailsLineItem(lineItemModel, purchaseOrderID);
        }
    }

    /**
     * Fills every column except _id and the three flags. An update therefore leaves an existing
     * row's _isSync, _isUpdated and _isDeleted as they were, and an insert leaves them at their
     * default of 0.
     */
    public void addPurchaseOrderDetailsLineItem(LineItemModel lineItemModel, int purchaseOrderID) {
        ContentValues values = new ContentValues();
        values.put(KEY_LINE_ITEM_ID, lineItemModel.getPurchaseOrderLineItemID());
        values.put(PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID, purchaseOrderID);
        values.put(KEY_LINE_ITEM_DESCRIPTION, lineItemModel.getDescription());
        values.put(KEY_LINE_ITEM_QUANTITY, lineItemModel.getQuantity());
        values.put(KEY_LINE_ITEM_RATE, lineItemModel.getRate());
        values.put(KEY_LINE_ITEM_JOB_TYPE_ID, lineItemModel.getJobTypeID());
        values.put(KEY_LINE_ITEM_SUB_JOB_ID, lineItemModel.getSubJobID());
        values.put(KEY_LINE_ITEM_STATUS, lineItemModel.getPolStatus());
        values.put(KEY_LINE_ITEM_START_DATE, lineItemModel.getPolStartDate());
        values.put(KEY_LINE_ITEM_END_DATE, lineItemModel.getPolEndDate());

        // The match needs both IDs, so the same line item ID under two purchase orders gives two
        // separate rows. For example, item 7 of order 3 updates only the row holding 7 and 3, and
        // if no row matches, the values are inserted as a new row.
        int isUpdated = (int) dbHelper.updateData(TABLE_NAME, values, KEY_LINE_ITEM_ID + " = " + lineItemModel.getPurchaseOrderLineItemID() +
                " AND " + PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID + " = " + purchaseOrderID, null);
        if (isUpdated <= 0)
            dbHelper.insertData(TABLE_NAME, values);
    }


    /**
     * Builds one ContentValues per item, with the same columns as addPurchaseOrderDetailsLineItem,
     * and passes them all together in a single BatchContentValue for this table. This method
     * itself does no matching against stored rows.
     */
    public void addBatchPurchaseOrderDetailsLineItems(List<LineItemModel> purchaseOrderLineItems, int purchaseOrderID) {
        BatchContentValue contentValue = new BatchContentValue();
        contentValue.setTableName(TABLE_NAME);
        List<ContentValues> valuesList = new ArrayList<>();
        for (LineItemModel lineItemModel : purchaseOrderLineItems) {

            ContentValues values = new ContentValues();
            values.put(KEY_LINE_ITEM_ID, lineItemModel.getPurchaseOrderLineItemID());
            values.put(PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID, purchaseOrderID);
            values.put(KEY_LINE_ITEM_DESCRIPTION, lineItemModel.getDescription());
            values.put(KEY_LINE_ITEM_QUANTITY, lineItemModel.getQuantity());
            values.put(KEY_LINE_ITEM_RATE, lineItemModel.getRate());
            values.put(KEY_LINE_ITEM_JOB_TYPE_ID, lineItemModel.getJobTypeID());
            values.put(KEY_LINE_ITEM_SUB_JOB_ID, lineItemModel.getSubJobID());
            values.put(KEY_LINE_ITEM_STATUS, lineItemModel.getPolStatus());
            values.put(KEY_LINE_ITEM_START_DATE, lineItemModel.getPolStartDate());
            values.put(KEY_LINE_ITEM_END_DATE, lineItemModel.getPolEndDate());
            valuesList.add(values);
        }
        contentValue.setContentValuesList(valuesList);
        dbHelper.insertBatchData(contentValue);
    }


    /**
     * Returns an empty list, never null, when the cursor is null or has no rows. Rows are selected
     * using the purchase order column name from PurchaseOrderListSchema.
     */
    public List<LineItemModel> fetchLineItem(int puchaseOrderID) {
        List<LineItemModel> purchaseOrderItem = new ArrayList<>();
        String sql = selectAllWhere(TABLE_NAME, PurchaseOrderListSchema.KEY_PURCHASEORDER_ID, puchaseOrderID);
        Cursor cursor = dbHelper.fetchData(sql);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        LineItemModel lineItemModel = new LineItemModel();
                        // There is no catch here, so an exception while reading a row propagates
                        // to the caller. The finally block still closes the cursor.
                        lineItemModel.setPurchaseOrderLineItemID((cursor.getInt(cursor.getColumnIndex(KEY_LINE_ITEM_ID))));
                        lineItemModel.setDescription(cursor.getString(cursor.getColumnIndex(KEY_LINE_ITEM_DESCRIPTION)));
                        lineItemModel.setQuantity(cursor.getInt(cursor.getColumnIndex(KEY_LINE_ITEM_QUANTITY)));
                        lineItemModel.setRate(cursor.getInt(cursor.getColumnIndex(KEY_LINE_ITEM_RATE)));
                        lineItemModel.setJobTypeID(cursor.getInt(cursor.getColumnIndex(KEY_LINE_ITEM_JOB_TYPE_ID)));
                        lineItemModel.setSubJobID(cursor.getInt(cursor.getColumnIndex(KEY_LINE_ITEM_SUB_JOB_ID)));
                        lineItemModel.setPolStatus(cursor.getInt(cursor.getColumnIndex(KEY_LINE_ITEM_STATUS)));
                        lineItemModel.setPolStartDate(cursor.getString(cursor.getColumnIndex(KEY_LINE_ITEM_START_DATE)));
                        lineItemModel.setPolEndDate(cursor.getString(cursor.getColumnIndex(KEY_LINE_ITEM_END_DATE)));
                        purchaseOrderItem.add(lineItemModel);
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return purchaseOrderItem;
    }


    /**
     * A null list is ignored, so callers may pass a model's list straight through without checking
     * it.
     */
    public void addNewPurchaseOrderDetailsLineItems(List<LineItemModel> lineItemsList, int purchaseOrderID) {
        if (lineItemsList != null) {
            for (LineItemModel lineItemModel : lineItemsList) {
                addNewPurchaseOrderDetailsLineItem(lineItemModel, purchaseOrderID);
            }
        }
    }

    /**
     * Uses the same columns and the same two-ID match as addPurchaseOrderDetailsLineItem, plus
     * _isSync set to 1. That flag is written on the update path too, so an existing row is marked
     * as well.
     */
    public void addNewPurchaseOrderDetailsLineItem(LineItemModel lineItemModel, int purchaseOrderID) {
        ContentValues values = new ContentValues();
        values.put("_isSync", 1);
        values.put(KEY_LINE_ITEM_ID, lineItemModel.getPurchaseOrderLineItemID());
        values.put(PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID, purchaseOrderID);
        values.put(KEY_LINE_ITEM_DESCRIPTION, lineItemModel.getDescription());
        values.put(KEY_LINE_ITEM_QUANTITY, lineItemModel.getQuantity());
        values.put(KEY_LINE_ITEM_RATE, lineItemModel.getRate());
        values.put(KEY_LINE_ITEM_JOB_TYPE_ID, lineItemModel.getJobTypeID());
        values.put(KEY_LINE_ITEM_SUB_JOB_ID, lineItemModel.getSubJobID());
        values.put(KEY_LINE_ITEM_STATUS, lineItemModel.getPolStatus());
        values.put(KEY_LINE_ITEM_START_DATE, lineItemModel.getPolStartDate());
        values.put(KEY_LINE_ITEM_END_DATE, lineItemModel.getPolEndDate());

        int isUpdated = (int) dbHelper.updateData(TABLE_NAME, values, KEY_LINE_ITEM_ID + " = " + lineItemModel.getPurchaseOrderLineItemID() +
                " AND " + PurchaseOrderDetailsSchema.KEY_PURCHASEORDER_ID + " = " + purchaseOrderID, null);
        if (isUpdated <= 0)
            dbHelper.insertData(TABLE_NAME, values);
    }

    /**
     * Starts from 1, which is returned when the cursor is null or empty. Otherwise each row's
     * first column plus one replaces it and the last row wins, so a stored value of 41 gives 42.
     */
    public int getMaxPurchaseOrderID() {
        String sql = getMaxID(TABLE_NAME, KEY_LINE_ITEM_ID);
        Cursor cursor = dbHelper.fetchData(sql);
        int purchaseOrderID = 1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        purchaseOrderID = cursor.getInt(0) + 1;
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return purchaseOrderID;
    }
}
