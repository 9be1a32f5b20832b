/*
 * Stores, reads and deletes the supplies listed for a work order in a local SQLite table through
 * the shared DatabaseHelper. Rows are tied to a work order by two ids, the work order detail id
 * and a separate WorkOrderDBID, and each row also carries a job id. addSupplies is the write path:
 * when the batch is marked synced or updated it first drops stored rows whose SupplyID is not in
 * the incoming list, then upserts each item with addSupply. fetchSupply and fetchSuppliesNeeded
 * read the same rows into two different model types, and the two deleteAll methods clear rows by
 * work order detail id or by job id.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.new_work_order_response.SuppliesNeeded;
import com.telletra.dki.model.supplies.Supply;
import com.telletra.dki.model.supplies.SupplyList;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderSuppliesNeededSchema extends BaseFields {

    private final DatabaseHelper dbHelper;
    public static String TABLE_NAME = "WorkOrderSuppliesNeeded";

    public static String KEY_SUPPLY_LIST_ID = "SupplyID";
    public static String KEY_WORK_ORDER_DB_ID = "WorkOrderDBID";
    public static String KEY_SUPPLY_LIST_NAME = "SuName";
    public static String KEY_SUPPLY_LIST_DESCRIPTION = "SuDescription";
    public static String KEY_SUPPLY_LIST_CODE = "SuCode";
    public static String KEY_SUPPLY_LIST_CATEGORY = "SuCategory";
    public static String KEY_SUPPLY_LIST_QUANTITY = "Quantity";
    public static String KEY_SUPPLY_LIST_DATE_UPDATED = "DateUpdated";
    public static String KEY_SUPPLY_LIST_UPDATED_BY = "UpdatedBy";
    public static String KEY_SUPPLY_LIST_DEFAULT_UOM = "DefaultUOM";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + WorkOrderSuppliesNeededSchema.TABLE_NAME;

    /**
     * Each row gets an autoincrement _id and three flag columns that default to 0; the foreign
     * keys link a row to a job and to a work order detail.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            WorkOrderSuppliesNeededSchema.TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "

            /** Data Columns**/

            + KEY_SUPPLY_LIST_ID + " INTEGER DEFAULT 0, "
            + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " INTEGER, "
            + KEY_WORK_ORDER_DB_ID + "  INTEGER, "
            + JobDetailsSchema.KEY_JOB_ID + " INTEGER, "
            + KEY_SUPPLY_LIST_NAME + " VARCHAR, "
            + KEY_SUPPLY_LIST_CODE + " VARCHAR, "
            + KEY_SUPPLY_LIST_DESCRIPTION + " VARCHAR, "
            + KEY_SUPPLY_LIST_CATEGORY + " INTEGER, "
            + KEY_SUPPLY_LIST_QUANTITY + " INTEGER, "
            + KEY_SUPPLY_LIST_DEFAULT_UOM + " INTEGER, "
            + KEY_SUPPLY_LIST_DATE_UPDATED + " VARCHAR, "
            + KEY_SUPPLY_LIST_UPDATED_BY + " VARCHAR, "

            /** key constraints and foreign key constraints**/

            + "FOREIGN KEY(" + JobDetailsSchema.KEY_JOB_ID + ") REFERENCES "
            + JobDetailsSchema.TABLE_NAME + "(" + JobDetailsSchema.KEY_JOB_ID + "), "

            + " FOREIGN KEY(" + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ") REFERENCES "
            + WorkOrderDetailsSchema.TABLE_NAME + "(" + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + ") "

            + ")";


    /**
     * mContext is inherited from BaseFields, and every query in this class goes through the single
     * DatabaseHelper obtained here.
     */
    public WorkOrderSuppliesNeededSchema(Context context){
        mContext = context;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }


    /**
     * Pruning runs only for synced or updated batches, so a plain local add keeps rows that are
     * not in the list. Example: stored supplies 1, 2 and 3 with an incoming synced list of 2 and 3
     * deletes supply 1, then updates 2 and 3 in place.
     */
    public void addSupplies(List<SupplyList> supplyLists, int workOrderDBId, int dbId, int jobId, boolean isSync, boolean isUpdated){
        if (isSync || isUpdated) {
            deleteSupplies(supplyLists, workOrderDBId, dbId);
        }
        for (SupplyList supply : supplyLists) {
            addSupply(supply, workOrderDBId, dbId,jobId,  isSync, isUpdated);
        }
    }

    /**
     * Method deletes all the supplies from db that are not
     * contained in the given list.
     * @param supplies
     */
    public void deleteSupplies(List<SupplyList> supplies, int workOrderDBId, int dbId){
        // The incoming SupplyIDs are joined into a comma list, so supplies 4, 9 and 15 give NOT IN
        // (4, 9, 15). The delete is limited to rows whose detail id matches workOrderDBId and
        // whose WorkOrderDBID matches dbId.
        String whereClause = "";
        String[] supplyList = new String[supplies.size()];
        for (int i = 0; i < supplies.size(); i++) {
            supplyList[i] = String.valueOf(supplies.get(i).getSupplyID());
        }
        String strDetailsList =  TextUtils.join(", ", supplyList);

        whereClause = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_SUPPLY_LIST_ID + " NOT IN " +
                "(" + strDetailsList + ")  " +
                "AND " + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " + workOrderDBId + " " +
                "AND " + KEY_WORK_ORDER_DB_ID + " = " + dbId;

        dbHelper.deleteData(whereClause);
    }


    /**
     * Tries an update first and inserts only when it changes nothing, so calling it twice with the
     * same supply and ids leaves one row. DateUpdated is not set here.
     */
    public void addSupply(SupplyList supplyList, int workOrderDBId, int dbId, int jobId, boolean isSync, boolean isUpdate) {

        // This stays 0 and serves as the lower bound in the where clause, so an id can only match
        // when it is positive.
        long workOrderId = 0;

        ContentValues contentValues = new ContentValues();
        contentValues.put("_isSync", isSync);
        contentValues.put("_isUpdated", isUpdate);
        contentValues.put(KEY_SUPPLY_LIST_ID, supplyList.getSupplyID());
        contentValues.put(WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID,workOrderDBId);
        contentValues.put(KEY_WORK_ORDER_DB_ID, dbId);
        contentValues.put(JobDetailsSchema.KEY_JOB_ID,jobId);
        contentValues.put(KEY_SUPPLY_LIST_DESCRIPTION, supplyList.getSuDescription());
        contentValues.put(KEY_SUPPLY_LIST_CODE, supplyList.getSuCode());
        contentValues.put(KEY_SUPPLY_LIST_NAME, supplyList.getSuName());
        contentValues.put(KEY_SUPPLY_LIST_QUANTITY, supplyList.getQuantity());
        contentValues.put(KEY_SUPPLY_LIST_DEFAULT_UOM, supplyList.getDefaultUOM());
        contentValues.put(KEY_SUPPLY_LIST_CATEGORY, supplyList.getSuCategory());
        contentValues.put(KEY_SUPPLY_LIST_UPDATED_BY, supplyList.getUpdatedBy());

        // A row matches when it has the same SupplyID and either its detail id equals a positive
        // workOrderDBId or its WorkOrderDBID equals a positive dbId. Example: workOrderDBId 0 and
        // dbId 7 for supply 3 turns the first branch into "> 0 AND = 0", which cannot match, so
        // only rows with WorkOrderDBID 7 and SupplyID 3 are updated.
        String whereClause =
                "( "
                        + "( "
                        + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " > " + workOrderId + " "
                        + " AND "
                        + WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = " + workOrderDBId + " "
                        + " ) "
                        + " OR "
                        + " ( "
                        + KEY_WORK_ORDER_DB_ID + " > " + workOrderId + " "
                        + " AND "
                        + KEY_WORK_ORDER_DB_ID + " = " + dbId + " "
                        + " ) "
                        + " ) "
                        + " AND "
                        + KEY_SUPPLY_LIST_ID + " = " + supplyList.getSupplyID();


        long rowId = dbHelper.updateData(TABLE_NAME, contentValues, whereClause, null);

        // A result of zero or less from the update is taken to mean no row matched, so a new row
        // is inserted with the same values.
        if((int) rowId<=0){
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }



    /**
     * get all supplies for given workOrder id
     * @param workOrderDBId
     * @return list
     */
    public List<Supply> fetchSupply(int workOrderDBId, int dbId){

        Cursor cursor = null;

        String selectQuery =
                selectAllWhere(TABLE_NAME, WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderDBId);

        // The lookup uses the detail id unless it is 0 and dbId is positive. Example: (5, 7)
        // selects rows with detail id 5, while (0, 7) selects rows with WorkOrderDBID 7.
        if(workOrderDBId == 0 && dbId > 0){
            selectQuery =
                    selectAllWhere(TABLE_NAME, KEY_WORK_ORDER_DB_ID, dbId);
        }

        Supply supplyList;
        List<Supply> supplies = new ArrayList<>();


        try{
            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    supplyList = new Supply();
                    supplyList.setSupplyID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_ID)));
                    supplyList.setQuantity(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_QUANTITY)));
                    supplyList.setName(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_NAME)));
                    supplies.add(supplyList);
                }
                while (cursor.moveToNext());
            }
        }
        finally {
            // The cursor is closed in finally so it is released even when a column read throws,
            // and an empty result returns an empty list instead of null.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return supplies;
    }

    /**
     * get all needed supplies for given workOrder id
     * @param workOrderDBId
     * @return list
     */
    public List<SuppliesNeeded> fetchSuppliesNeeded(int workOrderDBId, int dbId){
        Cursor cursor = null;
        String selectQuery = selectAllWhere(TABLE_NAME, WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID, workOrderDBId);
        if(workOrderDBId == 0 && dbId > 0){
            selectQuery = selectAllWhere(TABLE_NAME, KEY_WORK_ORDER_DB_ID, dbId);
        }
        SuppliesNeeded suppliesNeeded;
        List<SuppliesNeeded> suppliesNeededs = new ArrayList<>();

        try{
            cursor = dbHelper.fetchData(selectQuery);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    suppliesNeeded = new SuppliesNeeded();
                    suppliesNeeded.setSupplyID(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_ID)));
                    suppliesNeeded.setSuName(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_NAME)));
                    suppliesNeeded.setSuCode(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_CODE)));
                    suppliesNeeded.setSuDescription(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_DESCRIPTION)));
                    suppliesNeeded.setSuCategory(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_CATEGORY)));
                    suppliesNeeded.setQuantity(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_QUANTITY)));
                    suppliesNeeded.setDefaultUOM(cursor.getInt(cursor.getColumnIndex(KEY_SUPPLY_LIST_DEFAULT_UOM)));
                    suppliesNeeded.setDateUpdated(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_DATE_UPDATED)));
                    // The stored UpdatedBy column is what fills the createdBy field of the
                    // returned object.
                    suppliesNeeded.setCreatedBy(cursor.getString(cursor.getColumnIndex(KEY_SUPPLY_LIST_UPDATED_BY)));

                    suppliesNeededs.add(suppliesNeeded);
                }
                while (cursor.moveToNext());
            }
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return suppliesNeededs;
    }


    /**
     * delete all supplies for given workOrder id
     * @param workOrderDBId
     * @return true if the delete succeeded
     */
    public boolean deleteAllSupplies(int workOrderDBId){
        // The detail id is passed as a bound argument. The method returns true whenever deleteData
        // does not throw, including when no row matched.
        boolean isDeleted = false;
        try{
            String[] whereArgs = { String.valueOf(workOrderDBId) };
            String whereClause = WorkOrderDetailsSchema.KEY_WORK_ORDER_DETAIL_ID + " = ?";
            dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);
            isDeleted = true;
        }catch (Exception e){
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * delete all supplies for given job id
     * @param jobId
     * @return true if the delete succeeded
     */
    public boolean deleteAll(int jobId){
        // Removes every supply row for the job, across all of its work orders. As with
        // deleteAllSupplies, false means only that an exception was caught.
        boolean isDeleted = false;
        try{
            String[] whereArgs = { String.valueOf(jobId) };
            String whereClause =
                    JobDetailsSchema.KEY_JOB_ID + " = ?";
            dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);
            isDeleted = true;
        }catch (Exception e){
            isDeleted = false;
        }
        return isDeleted;
    }

}
