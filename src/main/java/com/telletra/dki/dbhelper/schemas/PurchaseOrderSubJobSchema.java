/*
 * Keeps the link rows between purchase orders and their sub-jobs, one row per sub-job id, purchase
 * order id and sub-job type, through the shared DatabaseHelper instance.
 * addSubJobsFromPurchaseOrders walks the orders and passes each non-empty sub-job list to the
 * single-row writer. That writer updates the row that matches the purchase order id and sub-job
 * id, and inserts when nothing was updated. The "New" variants do the same with _isSync set to 1,
 * the batch writer inserts a whole list in one helper call, and deleteAllPOs removes rows by the
 * purchase order id column.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;

import com.telletra.dki.dbhelper.BatchContentValue;
import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderSubJobSchema extends BaseFields {
    public static String TABLE_NAME = "PurchaseOrderListSubJob";
    public static String KEY_SUB_JOB_ID = "SubJobId";
    public static String KEY_JOB_TYPE_ID = "SubJobType";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Rows are keyed by the autoincrement _id. The pair of purchase order id and sub-job id is
     * what the upsert methods match on, but the table declares no constraint on that pair.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_SUB_JOB_ID + " INTEGER DEFAULT 0, "
            + PurchaseOrderListSchema.KEY_PURCHASEORDER_ID + " INTEGER, "
            + KEY_JOB_TYPE_ID + " INTEGER,  FOREIGN KEY(" + PurchaseOrderListSchema.KEY_PURCHASEORDER_ID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + PurchaseOrderListSchema.KEY_PURCHASEORDER_ID + "))";

    private final DatabaseHelper dbHelper;

    public PurchaseOrderSubJobSchema(Context ct) {
        mContext = ct;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Orders whose sub-job list is null or empty are skipped, which keeps addPurchaseOrderSubJobs
     * from being handed a null list.
     */
    public void addSubJobsFromPurchaseOrders(List<PurchaseOrderDataModel> purchaseOrderDataModels) {
        for (PurchaseOrderDataModel purchaseOrderDataModel : purchaseOrderDataModels) {
            if (purchaseOrderDataModel.getSubJobs() != null && !purchaseOrderDataModel.getSubJobs().isEmpty()) {
                addPurchaseOrderSubJobs(purchaseOrderDataModel.getSubJobs(), purchaseOrderDataModel.getPurchaseOrderID());
            }
        }
    }

    public void addPurchaseOrderSubJobs(List<SubJob> subJobs, int PoId) {
        for (SubJob subJob : subJobs) {
            addPurchaseOrderSubJob(subJob, PoId);
        }
    }

    /**
     * _isSync is not set here, so an inserted row gets the column default of 0 and an updated row
     * keeps its stored flag.
     */
    public void addPurchaseOrderSubJob(SubJob subJob, int PoId) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_SUB_JOB_ID, subJob.getSubJobID());
        cv.put(PurchaseOrderListSchema.KEY_PURCHASEORDER_ID, PoId);
        cv.put(KEY_JOB_TYPE_ID, subJob.getSubJobType());

        // For order 15 and sub-job 3, the clause is "PurchaseOrderID = 15 AND SubJobId = 3", built
        // into the SQL text with no arguments.
        int no = (int) dbHelper.updateData(TABLE_NAME, cv, PurchaseOrderListSchema.KEY_PURCHASEORDER_ID + " = " + PoId + " AND " + KEY_SUB_JOB_ID + " = " + subJob.getSubJobID(), null);
        if (no <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }
    }

    /**
     * Builds one ContentValues per sub-job, all sharing the given order id, and passes them to
     * insertBatchData in one call. This method makes no update-first check for rows that already
     * exist.
     */
    public void addBatchPurchaseOrderSubJobs(List<SubJob> subJobs, int PoId) {
        BatchContentValue batchContentValue = new BatchContentValue();
        batchContentValue.setTableName(TABLE_NAME);
        ArrayList<ContentValues> list = new ArrayList<>();
        for (SubJob subJob : subJobs) {
            ContentValues cv = new ContentValues();
            cv.put(KEY_SUB_JOB_ID, subJob.getSubJobID());
            cv.put(PurchaseOrderListSchema.KEY_PURCHASEORDER_ID, PoId);
            cv.put(KEY_JOB_TYPE_ID, subJob.getSubJobType());
            list.add(cv);
        }
        batchContentValue.setContentValuesList(list);
        dbHelper.insertBatchData(batchContentValue);

    }

    /**
     * An exception from any sub-job is printed and stops the loop. Sub-jobs written before it stay
     * written, and later ones are not attempted.
     */
    public void addNewPurchaseOrderSubJobs(List<SubJob> subJobs, int PoId) {
        try {
            for (SubJob subJob : subJobs) {
                addNewPurchaseOrderSubJob(subJob, PoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNewPurchaseOrderSubJob(SubJob subJob, int PoId) {
        ContentValues cv = new ContentValues();
        cv.put("_isSync", 1);
        cv.put(KEY_SUB_JOB_ID, subJob.getSubJobID());
        cv.put(PurchaseOrderListSchema.KEY_PURCHASEORDER_ID, PoId);
        cv.put(KEY_JOB_TYPE_ID, subJob.getSubJobType());

        int no = (int) dbHelper.updateData(TABLE_NAME, cv, PurchaseOrderListSchema.KEY_PURCHASEORDER_ID + " = " + PoId + " AND " + KEY_SUB_JOB_ID + " = " + subJob.getSubJobID(), null);
        if (no <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }
    }

    /**
     * Returns true whenever deleteData returns without throwing, even when no rows matched.
     */
    public boolean deleteAllPOs(int JobId) {
        boolean isDeleted = false;
        try {
            String[] whereArg = new String[]{String.valueOf(JobId)};
            // The argument is compared against the purchase order id column, so the rows removed
            // are those whose PurchaseOrderID equals the value passed in.
            dbHelper.deleteData(TABLE_NAME, PurchaseOrderListSchema.KEY_PURCHASEORDER_ID + " = ?", whereArg);
            isDeleted = true;
        } catch (Exception e) {
            isDeleted = false;
        }
        return isDeleted;
    }
}
