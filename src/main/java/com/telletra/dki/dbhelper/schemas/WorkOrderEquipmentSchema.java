/*
 * Persists the equipment lines of a work order in a local SQLite table through the shared
 * DatabaseHelper. addEquipments first prunes rows whose equipment type is absent from the incoming
 * list when the data is synced or updated, then runs addEquipment for each item. addEquipment
 * updates a row matching the order and equipment type, or inserts one if nothing was updated.
 * Reads pick the order key column from the two ids they are given, and deleteAll removes a job's
 * rows.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.orders.WoEquipment;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderEquipmentSchema extends BaseFields {
    public static String TABLE_NAME = "WorkOrderEquipments";


    private static String KEY_WORK_ORDER_ID = "WorkOrderID";

    public static String KEY_WORK_ORDER_DB_ID = "WorkOrderDBID";

    private static String KEY_QUANTITY = "Quantity";
    private static String KEY_EQUIPMENT_TYPE = "EquipmentType";


    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The three underscore flag columns default to 0, so rows inserted without them count as
     * unsynced, not updated and not deleted. The work order detail id and job id columns reference
     * their parent tables.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_WORK_ORDER_ID + " INTEGER, "
            + KEY_WORK_ORDER_DB_ID + "  INTEGER, "
            + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " INTEGER, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_QUANTITY + " INTEGER, "
            + KEY_EQUIPMENT_TYPE + " INTEGER, "
            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") "
            + "REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + ")"
            + ", FOREIGN KEY(" + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ") "
            + "REFERENCES " + WorkOrderDetailsSchema.TABLE_NAME + "(" + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ")"
            + ")";


    private final DatabaseHelper dbHelper;

    /**
     * Stores the context in the inherited mContext field before requesting the helper instance,
     * which is built from that field.
     */
    public WorkOrderEquipmentSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(this.mContext);
    }

    public void addEquipments(List<WoEquipment> equipments, int workOrderId, int workOrderDbId,
                              int jobId, boolean isSync, boolean isUpdated) {

        // Pruning runs only for synced or updated data, so purely local additions never remove
        // existing rows.
        if (isSync || isUpdated) {
            deleteEquipments(equipments, workOrderId, workOrderDbId);
        }

        for (WoEquipment equipment : equipments) {
            addEquipment(equipment, workOrderId, workOrderDbId, jobId, isSync, isUpdated);
        }


    }

    /**
     * Deletes rows for this order whose equipment type is not in the given list. For types 3 and 8
     * the filter reads "EquipmentType NOT IN (3, 8)". The order is matched on both the detail id
     * column and the database id.
     */
    public void deleteEquipments(List<WoEquipment> equipments, int workOrderId, int workOrderDbId) {
        String[] equipmentIds = new String[equipments.size()];

        for (int i = 0; i < equipments.size(); i++) {
            equipmentIds[i] = String.valueOf(equipments.get(i).getEquipmentType());
        }

        String args = TextUtils.join(", ", equipmentIds);

        String sql = "DELETE" +
                " FROM " + TABLE_NAME +
                " WHERE " + KEY_EQUIPMENT_TYPE + " NOT IN (" + args + ")  AND " +
                WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " + workOrderId + " AND " +
                KEY_WORK_ORDER_DB_ID + " = " + workOrderDbId;

        dbHelper.deleteData(sql);
    }


    public void addEquipment(WoEquipment woEquipment, int workOrderId, int workOrderDbId, int jobId, boolean isSync, boolean isUpdated) {

        ContentValues values = new ContentValues();

        // ContentValues stores these booleans as 1 or 0 in SQLite.
        values.put("_isSync", isSync);
        values.put("_isUpdated", isUpdated);
        values.put(KEY_WORK_ORDER_ID, workOrderId);
        values.put(KEY_WORK_ORDER_DB_ID, workOrderDbId);
        // The work order id is written to two columns, the work order id and the work order detail
        // id.
        values.put(WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderId);
        values.put(JobDetailsSchema.KEY_JOB_ID, jobId);

        values.put(KEY_QUANTITY, woEquipment.getQuantity());
        values.put(KEY_EQUIPMENT_TYPE, woEquipment.getEquipmentType());


        // The row matches on the detail id or on the database id. Each half counts only when its
        // stored value is positive, so a zero id cannot match unrelated rows. The equipment type
        // must also match.
        String where = "( ( " + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " > 0  AND " + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " + workOrderId + " ) " +
                "OR ( " + KEY_WORK_ORDER_DB_ID + " > 0  AND " + KEY_WORK_ORDER_DB_ID + " = " + workOrderDbId + " ) )"
                + " AND " + KEY_EQUIPMENT_TYPE
                + " = " + woEquipment.getEquipmentType();

        long id = (int) dbHelper.updateData(TABLE_NAME, values, where,null);
        // When updateData reports no positive count, the item is new and is inserted as a separate
        // row.
        if (id <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }

    }

    public List<WoEquipment> fetchWorkOrderEquipments(int workOrderId, int workOrderDbId) {
        List<WoEquipment> woEquipmentList = new ArrayList<>();

        String fetchData;
        // The detail id is the default key. The database id is used only when the order has no
        // server id. For example, (0, 7) queries WorkOrderDBID = 7, while (5, 7) queries by detail
        // id 5.
        fetchData = selectAllWhere(TABLE_NAME, WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderId);
        if (workOrderId == 0 && workOrderDbId > 0) {
            fetchData = selectAllWhere(TABLE_NAME, KEY_WORK_ORDER_DB_ID, workOrderDbId);
        }

        Cursor cursor = dbHelper.fetchData(fetchData);
        if (cursor != null) {

            try {

                if (cursor.moveToFirst()) {
                    do {
                        // Only the work order id, quantity and equipment type are read back from
                        // each row.
                        WoEquipment woEquipment = new WoEquipment();

                        woEquipment.setWorkOrderId(cursor.getInt(cursor.getColumnIndex(KEY_WORK_ORDER_ID)));

                        woEquipment.setQuantity(cursor.getInt(cursor.getColumnIndex(KEY_QUANTITY)));
                        woEquipment.setEquipmentType(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_TYPE)));

                        woEquipmentList.add(woEquipment);
                    }
                    while (cursor.moveToNext());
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

        return woEquipmentList;


    }


    /**
     * Returns false if deleting the job's rows throws any exception, otherwise true.
     */
    public boolean deleteAll(int jobId) {
        try {

            String[] whereArgs = {String.valueOf(jobId)};
            dbHelper.deleteData(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID + " = ?", whereArgs);

        } catch (Exception e) {
            return false;
        }

        return true;
    }


}
