/*
 * Manages the app's one SQLite database file. On first open it creates the full set of tables, and
 * on later installs it migrates older files step by step up to the current schema version. It also
 * offers generic insert, update, delete, raw-query and batch-write helpers. Table definitions come
 * from the schema classes, whose CREATE_TABLE, DROP_TABLE and TABLE_NAME constants are passed to
 * execSQL and the delete calls here. Each helper stores the connection it gets in the static db
 * field. dropTables, deleteTables and createTables read that field directly, so something must
 * have set it first: open, one of the helpers, or the framework's onCreate or onUpgrade. closeDB
 * has an empty body, so the connection stays open between calls.
 */
package com.telletra.dki.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telletra.dki.dbhelper.schemas.AccountItemCodesSchema;
import com.telletra.dki.dbhelper.schemas.AssignedEmployeesSchema;
import com.telletra.dki.dbhelper.schemas.AssignedInternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.AttachmentDeleteSchema;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.CompletedReportSchema;
import com.telletra.dki.dbhelper.schemas.ContactMethodSchema;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.DocumentSketchLinkSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesRateCodesSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateOfflineSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessCodeSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusUpdateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSubJobSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.dbhelper.schemas.LastUpdateSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.LevelTemplateSchema;
import com.telletra.dki.dbhelper.schemas.LoggedInUserSchema;
import com.telletra.dki.dbhelper.schemas.MaterialCategorySchema;
import com.telletra.dki.dbhelper.schemas.MaterialTypeSchema;
import com.telletra.dki.dbhelper.schemas.MediaEmailSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.dbhelper.schemas.MyVendorsSchema;
import com.telletra.dki.dbhelper.schemas.NoteAttachmentSchema;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.dbhelper.schemas.PsychrometricReadingsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsLineItemsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderSubJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingAttachmentSchema;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingDehumidifierSchema;
import com.telletra.dki.dbhelper.schemas.ReadingEquipmentSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialDataSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsSchema;
import com.telletra.dki.dbhelper.schemas.ReadingRoomSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.dbhelper.schemas.SupplyListSchema;
import com.telletra.dki.dbhelper.schemas.SupplyLogListSchema;
import com.telletra.dki.dbhelper.schemas.SyncDataSchema;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.dbhelper.schemas.TaskCodeSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsOfflineSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetStatusSchema;
import com.telletra.dki.dbhelper.schemas.UserPermissionSchema;
import com.telletra.dki.dbhelper.schemas.WOSuggestionsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderAttachmentSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderEquipmentSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderSuppliesNeededSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderTaskNotesSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderTaskSchema;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Extends SQLiteOpenHelper, which opens or creates the file on the first getWritableDatabase or
 * getReadableDatabase call. At that point it runs onConfigure, then onCreate, onUpgrade or
 * onDowngrade as the stored version requires, then onOpen.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name under the app's databases directory. checkDataBase builds its path from this same
     * constant, so it only finds files opened through the two-argument-free constructor.
     */
    private static final String DATABASE_NAME = "DB_DKI.DB";
    /**
     * The framework compares this value with the version stored in the file. A higher value
     * triggers onUpgrade. A new schema step needs both a bump here and a matching "oldVersion < N"
     * block in onUpgrade, where N is the new value.
     */
    private static final int DATABASE_VERSION = 28;
    /**
     * Created lazily by getInstance and kept for the life of the process; instances built with the
     * public constructors are separate from it.
     */
    private static DatabaseHelper mInstance = null;
    /**
     * Static, so every instance shares one field. Whichever call assigned it last decides which
     * connection dropTables, deleteTables, createTables and getDB use.
     */
    private static SQLiteDatabase db;
    /**
     * getInstance passes the application context here, but callers of the public constructors may
     * pass any context, which is then kept as long as the helper lives.
     */
    Context mContext;

    /**
     * Uses the fixed file name and version with no cursor factory, so it reaches the same file
     * that onCreate and onUpgrade manage for the singleton.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * The caller picks the file name and version. onCreate and onUpgrade still run the same table
     * list and migration blocks. A version other than DATABASE_VERSION changes which upgrade
     * blocks run.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
    }

    /**
     * Same as the constructor above, plus an error handler that the framework calls when it
     * detects a corrupted file.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.mContext = context;
    }

    /**
     * If an object of this class is required this method will return it.
     * It works similar to singleton.
     * <p>
     * Use in activities as
     * <code>DatabaseHelper.getInstance(v.getContext());</code>
     * <p>
     * Use in services as
     * <code>DatabaseHelper.getInstance(getApplicationContext());</code>
     */
    public static DatabaseHelper getInstance(Context ctx) {
        // Only the first call builds the helper. Later calls ignore ctx and return the stored
        // object. Taking the application context means the helper holds the process-wide context
        // rather than the caller's Activity or Service.
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * This method will write the content values in batch as inserts on the batch table.
     * <p>
     *
     * @param batch to write
     */
    public void insertBatchData(BatchContentValue batch) {
        // Stores the writable connection in the shared static field, so later calls such as getDB
        // see this connection.
        db = getWritableDatabase();
        // The inserts run in one transaction. If an SQLiteException stops the loop,
        // setTransactionSuccessful is never reached and endTransaction rolls back every insert
        // made so far.
        db.beginTransaction();
        try {
            // Every ContentValues goes into the single table named by the batch. An empty list
            // still begins and commits a transaction with no rows written.
            for (ContentValues contentValue : batch.getContentValuesList()) {
                // Unlike insert, insertOrThrow raises a constraint failure as an SQLiteException
                // subclass. The catch below then stops the loop before any later row is tried.
                db.insertOrThrow(batch.getTableName(), null, contentValue);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // The exception is only logged, so the caller returns normally whether the batch was
            // committed or rolled back and cannot tell which.
            e.printStackTrace();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; otherwise it
            // undoes the whole batch.
            db.endTransaction();
            closeDB();
        }
    }

    /**
     * This method will update the content values in batch.
     * <p>
     *
     * @param batch to update
     */
    public void updateBatchData(BatchContentValue batch, String where, String[] columns) {
        // Updates each row of the batch in one transaction. The where clause must hold exactly two
        // placeholders: the first is bound to the fixed value in columns[0], the second to each
        // row's own value for the column named in columns[1].
        db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues contentValue : batch.getContentValuesList()) {
                // Example: with where "userId = ? AND jobId = ?" and columns {"42", "jobId"}, a
                // row holding jobId 7 updates only the rows where userId is '42' and jobId is '7'.
                // Each ContentValues must carry the key named by columns[1].
                String[] whereArgs = {columns[0], contentValue.getAsString(columns[1])};
                // update returns the number of rows matched. When none match it returns 0 and
                // inserts nothing, so rows absent from the table are silently skipped.
                long rowAffected = db.update(batch.getTableName(), contentValue, where, whereArgs);
                Log.i("Data updated", "updateBatchData: " + rowAffected);
            }
            // Reached only when every row's update ran without an SQLiteException. An exception
            // leaves the flag unset, and endTransaction then undoes all updates in this batch.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDB();
        }
    }

    /**
     * Returns the writable connection and stores it in the static field that dropTables and
     * deleteTables read. It throws SQLException if the file cannot be opened for writing.
     */
    public SQLiteDatabase open() throws SQLException {
        db = getWritableDatabase();
        return db;
    }

    /**
     * This and the overrides that follow only delegate to SQLiteOpenHelper and add no behaviour of
     * their own.
     */
    @Override
    public String getDatabaseName() {
        return super.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        super.setWriteAheadLoggingEnabled(enabled);
    }

    /**
     * Lookaside and open parameters apply when the connection is opened, so these setters must be
     * called before the first getWritableDatabase or getReadableDatabase.
     */
    @Override
    public void setLookasideConfig(int slotSize, int slotCount) {
        super.setLookasideConfig(slotSize, slotCount);
    }

    @Override
    public void setOpenParams(SQLiteDatabase.OpenParams openParams) {
        super.setOpenParams(openParams);
    }

    @Override
    public void setIdleConnectionTimeout(long idleConnectionTimeoutMs) {
        super.setIdleConnectionTimeout(idleConnectionTimeoutMs);
    }

    /**
     * The first call opens or creates the file and runs the create, upgrade or downgrade
     * callbacks. Later calls return the cached connection as long as it has not been closed.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Normally returns the same connection as getWritableDatabase. It falls back to a read-only
     * open only when a writable open fails.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Closes the helper's connection. The static db field keeps pointing at that closed object
     * until the next getter call replaces it.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Runs on every open, before onCreate and onUpgrade. Nothing is configured here beyond the
     * framework default.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * The framework calls this only when the file has no stored version yet, inside the same
     * transaction that then records DATABASE_VERSION.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTables reads the static field, not this parameter. Without this assignment it
        // would run against whatever connection was stored earlier, or against null on a fresh
        // process.
        DatabaseHelper.db = db;
        createTables();
    }

    /**
     * The blocks below are separate ifs, not else-ifs, so they add up. A file at version 9 runs
     * every block from "< 10" through "< 28" in order, and each block relies on the schema the
     * earlier ones left. The framework wraps the call in a transaction, so a failing statement
     * leaves the file at its old version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keeps the static field pointing at the connection being upgraded. Statements in this
        // method use the parameter, which shadows the field.
        DatabaseHelper.db = db;
        // The framework calls onUpgrade only for a higher version, so on that path this check
        // always holds.
        if (newVersion > oldVersion) {
            // Records the version the file started from, so a crash report raised during or after
            // migration shows which blocks ran.
            FirebaseCrashlytics.getInstance().setCustomKey("db_old_version", oldVersion);
            // The table names in these early blocks are literal strings rather than schema
            // constants, so they must keep matching the names the schema classes create.
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE MyVendors ADD COLUMN " + LoggedInUserSchema.KEY_LOGGED_IN_USERID +
                        " INTEGER REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")");
            }
            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE Employees ADD COLUMN " + LoggedInUserSchema.KEY_LOGGED_IN_USERID +
                        " INTEGER REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")");
            }
            if (oldVersion < 6) {
                // New flag columns default to 0, so media rows stored before this version read as
                // unset instead of NULL.
                db.execSQL("ALTER TABLE Media ADD COLUMN " + MediaSchema.KEY_IS_COVER +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Media ADD COLUMN " + MediaSchema.KEY_IS_CAUSE +
                        " INTEGER DEFAULT 0");
            }
            if (oldVersion < 8) {
                db.execSQL("ALTER TABLE NOTE ADD COLUMN " + NoteSchema.KEY_IS_XA +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE NOTE ADD COLUMN " + NoteSchema.KEY_IS_RESEND_EMAIL +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE NOTE ADD COLUMN " + NoteSchema.KEY_UPDATED_DATE +
                        " VARCHAR");
                // Adds a second address column to job details and a transaction id to sub-jobs.
                // Existing rows get NULL in both.
                db.execSQL("ALTER TABLE JobDetails ADD COLUMN " + JobDetailsSchema.KEY_INSURED_ADDRESS2 +
                        " VARCHAR");
                db.execSQL("ALTER TABLE JobDetailsSubJob ADD COLUMN " + JobDetailsSubJobSchema.KEY_TRANSACTION_ID +
                        " VARCHAR");
            }
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE SupplyList ADD COLUMN " + SupplyListSchema.KEY_SUPPLY_LIST_LOCATION_CODE +
                        " VARCHAR");
            }
            if (oldVersion < 10) {
                // Tables added at version 10 are created from the current CREATE_TABLE strings of
                // their schema classes.
                db.execSQL(SubDetailsSchema.CREATE_TABLE);
                db.execSQL(SubrogationSchema.CREATE_TABLE);
                db.execSQL(CauseOfLossSchema.CREATE_TABLE);
                db.execSQL(CompletedReportSchema.CREATE_TABLE);
                db.execSQL(DocumentFormSubmitSchema.CREATE_TABLE);

                // Four more media flags, each defaulting to 0 for existing rows.
                db.execSQL("ALTER TABLE Media ADD COLUMN " + MediaSchema.KEY_IS_EVIDENCE +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Media ADD COLUMN " + MediaSchema.KEY_IS_SALVAGE +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Media ADD COLUMN " + MediaSchema.KEY_IS_UNRELATED_DAMAGE +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Media ADD COLUMN " + MediaSchema._IS_MEDIA_FLAG_UPDATE +
                        " INTEGER DEFAULT 0");

                // Rebuilds the technical-questions table: rename it to a Temp copy, create it
                // fresh, copy rows back with SELECT *, then drop the copy. SELECT * needs the new
                // table to have the same column count and order as the old one. Changing the
                // columns in TechnicalQuestionsSchema.CREATE_TABLE therefore changes what this
                // copy does for files older than 10.
                db.execSQL("ALTER TABLE " + TechnicalQuestionsSchema.TABLE_NAME + " RENAME TO " + TechnicalQuestionsSchema.TABLE_NAME + "Temp");
                db.execSQL(TechnicalQuestionsSchema.CREATE_TABLE);
                db.execSQL("INSERT INTO " + TechnicalQuestionsSchema.TABLE_NAME + " SELECT * FROM " + TechnicalQuestionsSchema.TABLE_NAME + "Temp");
                db.execSQL("DROP TABLE " + TechnicalQuestionsSchema.TABLE_NAME + "Temp");
                // Blanks the sub-question link on every row copied from the old table. After this
                // step only rows added by the next insert carry one.
                db.execSQL("UPDATE " + TechnicalQuestionsSchema.TABLE_NAME + " SET " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_SUBQUESTIONID + " = NULL");

                // Merges the separate sub-question table into the main one. Each row's sub
                // technician-report question id becomes the row's own question id, and its
                // sub-question id is kept. This must run after the UPDATE above, or that UPDATE
                // would clear the links just copied.
                db.execSQL("INSERT INTO " + TechnicalQuestionsSchema.TABLE_NAME +
                        " (" + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_TECHNICIANREPORTQUESTIONID +
                        ", " + JobDetailsSchema.KEY_JOB_ID +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_QUESTIONTEXT +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_YESNOQ +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_EXPLANATIONQ +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_EXPLANATIONREQ +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_SUBQUESTIONID + ")" +
                        " SELECT " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_SUB_TECHNICIANREPORTQUESTIONID +
                        ", " + JobDetailsSchema.KEY_JOB_ID +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_QUESTIONTEXT +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_YESNOQ +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_EXPLANATIONQ +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_EXPLANATIONREQ +
                        ", " + TechnicalQuestionsSchema.KEY_FORM_TEMPLATE_SUBQUESTIONID +
                        " FROM " + TechnicalQuestionsSchema.DELETED_TABLE_NAME_SUB_TECHNICAL_QUESTIONS);

                // The merged table is dropped only after its rows have been copied, so a failure
                // during the copy leaves it in place when the transaction rolls back.
                db.execSQL("DROP TABLE " + TechnicalQuestionsSchema.DELETED_TABLE_NAME_SUB_TECHNICAL_QUESTIONS);

                // Sets the _isUpdated flag on every job-list row once the question tables are
                // merged.
                db.execSQL("UPDATE " + JobListSchema.TABLE_NAME + " SET _isUpdated = 1");
            }
            if (oldVersion < 11) {
                // From here on, table names come from the schema constants rather than literals.
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_JOB_TYPE_IDS +
                        " VARCHAR");
            }
            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_FILE_NAME +
                        " VARCHAR");
            }
            if (oldVersion < 13) {
                // A file at version 12 or lower gets the sync-data table here. The next block then
                // renames and rebuilds it.
                db.execSQL(SyncDataSchema.CREATE_TABLE);
            }
            if (oldVersion < 14) {
                // Rebuilds the sync-data table with an explicit column list. Columns not named in
                // the INSERT take their defaults in the new table.
                db.execSQL("ALTER TABLE " + SyncDataSchema.TABLE_NAME + " RENAME TO " + SyncDataSchema.TABLE_NAME + "Temp");
                db.execSQL(SyncDataSchema.CREATE_TABLE);
                // The old network-response column's values move into the response-code column. The
                // other three columns copy across by name.
                db.execSQL("INSERT INTO " + SyncDataSchema.TABLE_NAME + " (" +
                        SyncDataSchema.KEY_API_CALL +
                        ", " + SyncDataSchema.KEY_CALLED_BY +
                        ", " + SyncDataSchema.KEY_RESPONSE_CODE +
                        ", " + SyncDataSchema.KEY_DATE_TIME_Call +
                        ") SELECT " + SyncDataSchema.KEY_API_CALL +
                        ", " + SyncDataSchema.KEY_CALLED_BY +
                        ", " + SyncDataSchema.KEY_IS_NETWORK_RESPONSE_RECEIVED_OLD_REMOVED +
                        ", " + SyncDataSchema.KEY_DATE_TIME_Call +
                        " FROM " + SyncDataSchema.TABLE_NAME + "Temp");
                db.execSQL("DROP TABLE " + SyncDataSchema.TABLE_NAME + "Temp");

                // Adds a local media location, a full-resolution flag defaulting to 0, and an
                // avatar file name on notes.
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_MEDIA_LOCATION_LOCAL + " VARCHAR");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_IS_FULL_RES + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + NoteSchema.TABLE_NAME + " ADD COLUMN " + NoteSchema.KEY_AVATAR_FILE_NAME + " VARCHAR");
            }
            if (oldVersion < 15) {
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_SENT_FOR_SIGNING + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 16) {
                // Adds the logged-in user id to four lookup tables. Rows stored before this step
                // get 0 rather than a real user id.
                db.execSQL("ALTER TABLE " + SupplyListSchema.TABLE_NAME + " ADD COLUMN " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + EquipmentListSchema.TABLE_NAME + " ADD COLUMN " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + AccountItemCodesSchema.TABLE_NAME + " ADD COLUMN " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TaskCodeSchema.TABLE_NAME + " ADD COLUMN " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + JobAudienceSchema.TABLE_NAME + " ADD COLUMN " + JobAudienceSchema.KEY_WORK_ORDER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_MEMBER_LOCATION_ID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                // BOOLEAN has no default here, so existing equipment rows hold NULL for
                // availability until rewritten.
                db.execSQL("ALTER TABLE " + EquipmentListSchema.TABLE_NAME + " ADD COLUMN " + EquipmentListSchema.KEY_EQUIPMENT_AVAILABLE + " BOOLEAN");
                // The reading-equipment table and its rows are removed. ReadingEquipmentSchema
                // appears in none of the create, drop or delete lists below, so it is not
                // recreated.
                db.execSQL("DROP TABLE " + ReadingEquipmentSchema.TABLE_NAME);
                db.execSQL(LastUpdateSchema.CREATE_TABLE);
            }
            if (oldVersion < 17) {
                // Sync failure counters start at 0 on levels, rooms, notes, status updates and the
                // five report tables created at version 10.
                db.execSQL("ALTER TABLE " + LevelSchema.TABLE_NAME + " ADD COLUMN " + LevelSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + RoomSchema.TABLE_NAME + " ADD COLUMN " + RoomSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");

                db.execSQL("ALTER TABLE " + NoteSchema.TABLE_NAME + " ADD COLUMN " + NoteSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");

                db.execSQL("ALTER TABLE " + JobDetailsStatusUpdateSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsStatusUpdateSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");

                db.execSQL("ALTER TABLE " + DocumentFormSubmitSchema.TABLE_NAME + " ADD COLUMN " + DocumentFormSubmitSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + CompletedReportSchema.TABLE_NAME + " ADD COLUMN " + CompletedReportSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + SubDetailsSchema.TABLE_NAME + " ADD COLUMN " + SubDetailsSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + SubrogationSchema.TABLE_NAME + " ADD COLUMN " + SubrogationSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + CauseOfLossSchema.TABLE_NAME + " ADD COLUMN " + CauseOfLossSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 18) {
                // Extra contact columns. Existing contacts get NULL for the text fields and 0 for
                // the primary-contact flag.
                db.execSQL("ALTER TABLE " + JobDetailsContactSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsContactSchema.KEY_CELL + " VARCHAR");
                db.execSQL("ALTER TABLE " + JobDetailsContactSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsContactSchema.KEY_FAX + " VARCHAR");
                db.execSQL("ALTER TABLE " + JobDetailsContactSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsContactSchema.KEY_WORK + " VARCHAR");
                db.execSQL("ALTER TABLE " + JobDetailsContactSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsContactSchema.KEY_PAGER + " VARCHAR");
                db.execSQL("ALTER TABLE " + JobDetailsContactSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsContactSchema.KEY_RELATION + " VARCHAR");
                db.execSQL("ALTER TABLE " + JobDetailsContactSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsContactSchema.KEY_PRIMARY_CONTACT + " INTEGER DEFAULT 0");

                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_IS_INTERNAL_STORAGE + " INTEGER DEFAULT 0");

                // Note attachments and user permissions get their tables, and notes gain a flag
                // defaulting to 0.
                db.execSQL(NoteAttachmentSchema.CREATE_TABLE);
                db.execSQL(UserPermissionSchema.CREATE_TABLE);
                db.execSQL("ALTER TABLE NOTE ADD COLUMN " + NoteSchema.KEY_IS_SYMB + " INTEGER DEFAULT 0");

                // Third-party upload, synced and processing flags for media, all starting at 0.
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_UPLOAD_TO_THIRD_PARTY + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_XA_SYNCED + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_SYMB_SYNCED + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_XA_PROCESSING + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_SYMB_PROCESSING + " INTEGER DEFAULT 0");

                // Job details gain a photo level and two flags, all starting at 0.
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_PHOTO_LEVEL + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_IS_XA + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_IS_SYMB + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 19) {
                db.execSQL("ALTER TABLE " + NoteSchema.TABLE_NAME + " ADD COLUMN " + NoteSchema.KEY_UPLOAD_TO_THIRD_PARTY + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 20) {
                // The task-code table is dropped and recreated, so all stored task codes are lost.
                // Categories and suggestions are created alongside it.
                db.execSQL("DROP TABLE " + TaskCodeSchema.TABLE_NAME);
                db.execSQL(TaskCategorySchema.CREATE_TABLE);
                db.execSQL(TaskCodeSchema.CREATE_TABLE);
                db.execSQL(WOSuggestionsSchema.CREATE_TABLE);

                // Existing sub-jobs get NULL for the new job type status id.
                db.execSQL("ALTER TABLE " + JobDetailsSubJobSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSubJobSchema.KEY_JOB_TYPE_STATUS_ID + " INTEGER");
            }
            if (oldVersion < 21) {
                // Adds the level-template table and two media text columns that start as NULL.
                db.execSQL(LevelTemplateSchema.CREATE_TABLE);
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_FILE_DESC + " VARCHAR");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_FILE_LABEL + " VARCHAR");
            }
            if (oldVersion < 22) {
                // New contact-method and work-order attachment tables. Task notes gain a task row
                // id and job id that are NULL for existing notes.
                db.execSQL(ContactMethodSchema.CREATE_TABLE);
                db.execSQL(WorkOrderAttachmentSchema.CREATE_TABLE);
                db.execSQL("ALTER TABLE " + WorkOrderTaskNotesSchema.TABLE_NAME + " ADD COLUMN " + WorkOrderTaskNotesSchema.KEY_TASK_DB_ID + " INTEGER");
                db.execSQL("ALTER TABLE " + WorkOrderTaskNotesSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_JOB_ID + " INTEGER");

                // Dropping and recreating the work-order task, list and details tables discards
                // their stored rows, unlike the tables that only gain a column.
                db.execSQL("DROP TABLE " + WorkOrderTaskSchema.TABLE_NAME);
                db.execSQL(WorkOrderTaskSchema.CREATE_TABLE);

                // Existing work-order equipment and supply rows get NULL for the new job id.
                db.execSQL("ALTER TABLE " + WorkOrderEquipmentSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_JOB_ID + " INTEGER");

                db.execSQL("ALTER TABLE " + WorkOrderSuppliesNeededSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_JOB_ID + " INTEGER");

                db.execSQL("DROP TABLE " + WorkOrderListSchema.TABLE_NAME);
                db.execSQL(WorkOrderListSchema.CREATE_TABLE);

                db.execSQL("DROP TABLE " + WorkOrderDetailsSchema.TABLE_NAME);
                db.execSQL(WorkOrderDetailsSchema.CREATE_TABLE);

                // Also creates the attachment-delete table.
                db.execSQL(AttachmentDeleteSchema.CREATE_TABLE);
            }
            if (oldVersion < 23) {
                // Job details gain a media-downloadable text column, and the two material lookup
                // tables are created empty.
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_MEDIA_DOWNLOADABLE + " VARCHAR");
                db.execSQL(MaterialCategorySchema.CREATE_TABLE);
                db.execSQL(MaterialTypeSchema.CREATE_TABLE);

            }
            if (oldVersion < 24) {
                // Creates the six reading tables. The dehumidifier readings table is dropped and
                // rebuilt, losing its rows.
                db.execSQL(ReadingAttachmentSchema.CREATE_TABLE);
                db.execSQL(ReadingBaselineSchema.CREATE_TABLE);
                db.execSQL(ReadingRoomSchema.CREATE_TABLE);
                db.execSQL(ReadingMaterialDataSchema.CREATE_TABLE);
                db.execSQL(ReadingMaterialStandardsSchema.CREATE_TABLE);
                db.execSQL(ReadingDehumidifierSchema.CREATE_TABLE);
                db.execSQL("DROP TABLE " + DehuReadingsSchema.TABLE_NAME);
                db.execSQL(DehuReadingsSchema.CREATE_TABLE);
            }
            if (oldVersion < 25) {
                // A per-job material standards table, plus a maximum photo count that starts at 0.
                db.execSQL(ReadingMaterialStandardsJobSchema.CREATE_TABLE);
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_MAX_PHOTO_COUNT + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 26) {
                // The lunch break column has no default, so existing history rows hold NULL. The
                // sync counter starts at 0.
                db.execSQL("ALTER TABLE " + TimeSheetHistorySchema.TABLE_NAME + " ADD COLUMN " + TimeSheetHistorySchema.KEY_LUNCH_BREAK + " INTEGER");
                db.execSQL("ALTER TABLE " + TimeSheetHistorySchema.TABLE_NAME + " ADD COLUMN " + TimeSheetHistorySchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + MediaSchema.TABLE_NAME + " ADD COLUMN " + MediaSchema.KEY_IS_ESTIMATING + " INTEGER DEFAULT 0");
                // Also adds the media-email table, an estimating flag, equipment-log counters and
                // room id, an equipment barcode and a raw note text column.
                db.execSQL(MediaEmailSchema.CREATE_TABLE);
                db.execSQL("ALTER TABLE " + EquipmentLogSchema.TABLE_NAME + " ADD COLUMN " + EquipmentLogSchema.KEY_SYNC_FAILED_COUNTER + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + EquipmentLogSchema.TABLE_NAME + " ADD COLUMN " + EquipmentLogSchema.KEY_EQUIPMENT_LOG_ROOM_DB_ID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + EquipmentListSchema.TABLE_NAME + " ADD COLUMN " + EquipmentListSchema.KEY_EQUIPMENT_BARCODE + " VARCHAR");
                db.execSQL("ALTER TABLE " + NoteSchema.TABLE_NAME + " ADD COLUMN " + NoteSchema.KEY_NOTE_RAW + " VARCHAR");
            }
            if (oldVersion < 27) {
                // Policy and client file numbers start as NULL for existing jobs.
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_POLICY_NUM + " VARCHAR");
                db.execSQL("ALTER TABLE " + JobDetailsSchema.TABLE_NAME + " ADD COLUMN " + JobDetailsSchema.KEY_CLIENT_FILE_NUM + " VARCHAR");
            }
            if (oldVersion < 28) {
                // Existing work-order details get NULL for the new tour id column.
                db.execSQL("ALTER TABLE " + WorkOrderDetailsSchema.TABLE_NAME + " ADD COLUMN " + WorkOrderDetailsSchema.KEY_DOCUSKETCH_TOUR_ID + " INTEGER");
                db.execSQL(DocumentSketchLinkSchema.CREATE_TABLE);
            }
        }
    }

    /**
     * The inherited behaviour throws an SQLiteException, so opening a file whose stored version is
     * higher than the requested version fails instead of downgrading.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Runs after any create or upgrade on every open. No extra setup is done here.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Check for crating database. If database not exist retuen false.
     */
    public boolean checkDataBase(String packageName) {
        // Opens the default-named file read-only at the given package's data path. If the file is
        // absent or cannot be opened, openDatabase throws and checkDB stays null, so the result is
        // false.
        SQLiteDatabase checkDB = null;
        try {
            String myPath = "/data/data/" + packageName + "/databases/" + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            // The handle is closed right away because only whether it could be opened matters. The
            // reference stays non-null, so the method returns true.
            checkDB.close();
        } catch (SQLiteException e) {
            // database does't exist yet.
        }
        return checkDB != null;
    }

    /**
     * Returns the connection stored by the last getter, onCreate or onUpgrade call. This is null
     * if nothing has set it yet in this process.
     */
    public SQLiteDatabase getDB() {
        return db;
    }

    /**
     * Runs each schema's DROP_TABLE through the shared static connection without opening one
     * first, so a caller must set db beforehand, as deleteTablesData does. No transaction wraps
     * the statements.
     */
    public void dropTables() {
        db.execSQL(LoggedInUserSchema.DROP_TABLE);
        db.execSQL(JobListSchema.DROP_TABLE);
        db.execSQL(JobDetailsSchema.DROP_TABLE);
        db.execSQL(JobDetailsSubJobSchema.DROP_TABLE);
        db.execSQL(JobDetailsStatusUpdateSchema.DROP_TABLE);
        db.execSQL(JobDetailsStatusNoteSchema.DROP_TABLE);
        db.execSQL(JobDetailsAccessCodeSchema.DROP_TABLE);
        db.execSQL(JobDetailsAccessNoteSchema.DROP_TABLE);
        db.execSQL(JobDetailsContactSchema.DROP_TABLE);
        db.execSQL(LevelSchema.DROP_TABLE);
        db.execSQL(RoomSchema.DROP_TABLE);
        db.execSQL(MediaSchema.DROP_TABLE);
        db.execSQL(NoteSchema.DROP_TABLE);
        db.execSQL(JobAudienceSchema.DROP_TABLE);
        db.execSQL(WorkOrderListSchema.DROP_TABLE);
        db.execSQL(WorkOrderDetailsSchema.DROP_TABLE);
        db.execSQL(WorkOrderTaskSchema.DROP_TABLE);
        db.execSQL(WorkOrderEquipmentSchema.DROP_TABLE);
        db.execSQL(WorkOrderTaskNotesSchema.DROP_TABLE);
        db.execSQL(WorkOrderSuppliesNeededSchema.DROP_TABLE);
        db.execSQL(SupplyLogListSchema.DROP_TABLE);
        db.execSQL(SupplyListSchema.DROP_TABLE);
        db.execSQL(MyVendorsSchema.DROP_TABLE);
        db.execSQL(MyTeamsSchema.DROP_TABLE);
        db.execSQL(AssignedEmployeesSchema.DROP_TABLE);
        db.execSQL(AccountItemCodesSchema.DROP_TABLE);
        db.execSQL(EmployeesSchema.DROP_TABLE);
        db.execSQL(EmployeesRateCodesSchema.DROP_TABLE);
        db.execSQL(TaskCodeSchema.DROP_TABLE);
        db.execSQL(TaskCategorySchema.DROP_TABLE);
        db.execSQL(WOSuggestionsSchema.DROP_TABLE);
        db.execSQL(EquipmentListSchema.DROP_TABLE);
        db.execSQL(EquipmentLogSchema.DROP_TABLE);
        db.execSQL(PurchaseOrderSubJobSchema.DROP_TABLE);
        db.execSQL(PurchaseOrderListSchema.DROP_TABLE);
        db.execSQL(PurchaseOrderDetailsSchema.DROP_TABLE);
        db.execSQL(PurchaseOrderDetailsLineItemsSchema.DROP_TABLE);
        db.execSQL(DehuReadingsSchema.DROP_TABLE);
        db.execSQL(PsychrometricReadingsSchema.DROP_TABLE);
        db.execSQL(PsychrometricReadingsSchema.DROP_TABLE);
        db.execSQL(TimeSheetStatusSchema.DROP_TABLE);
        db.execSQL(TimeSheetHistorySchema.DROP_TABLE);
        db.execSQL(FormTemplateSchema.DROP_TABLE);
        db.execSQL(FormFieldsSchema.DROP_TABLE);
        db.execSQL(TechnicalQuestionsSchema.DROP_TABLE);
        db.execSQL(TechnicalQuestionsOfflineSchema.DROP_TABLE);
        db.execSQL(FormTemplateOfflineSchema.DROP_TABLE);
        db.execSQL(InternalStaffSchema.DROP_TABLE);
        db.execSQL(AssignedInternalStaffSchema.DROP_TABLE);
        db.execSQL(SubDetailsSchema.DROP_TABLE);
        db.execSQL(SubrogationSchema.DROP_TABLE);
        db.execSQL(CauseOfLossSchema.DROP_TABLE);
        db.execSQL(CompletedReportSchema.DROP_TABLE);
        db.execSQL(DocumentFormSubmitSchema.DROP_TABLE);
        db.execSQL(SyncDataSchema.DROP_TABLE);
        db.execSQL(LastUpdateSchema.DROP_TABLE);
        db.execSQL(NoteAttachmentSchema.DROP_TABLE);
        db.execSQL(UserPermissionSchema.DROP_TABLE);
        db.execSQL(LevelTemplateSchema.DROP_TABLE);
        db.execSQL(ContactMethodSchema.DROP_TABLE);
        db.execSQL(WorkOrderAttachmentSchema.DROP_TABLE);
        db.execSQL(AttachmentDeleteSchema.DROP_TABLE);
        db.execSQL(MaterialCategorySchema.DROP_TABLE);
        db.execSQL(MaterialTypeSchema.DROP_TABLE);
        db.execSQL(ReadingAttachmentSchema.DROP_TABLE);
        db.execSQL(ReadingBaselineSchema.DROP_TABLE);
        db.execSQL(ReadingRoomSchema.DROP_TABLE);
        db.execSQL(ReadingMaterialDataSchema.DROP_TABLE);
        db.execSQL(ReadingMaterialStandardsSchema.DROP_TABLE);
        db.execSQL(ReadingDehumidifierSchema.DROP_TABLE);
        db.execSQL(ReadingMaterialStandardsJobSchema.DROP_TABLE);
        db.execSQL(MediaEmailSchema.DROP_TABLE);
        db.execSQL(DocumentSketchLinkSchema.DROP_TABLE);
    }

    /**
     * Empties every listed table but keeps its schema. Like dropTables, it uses the shared
     * connection without opening one. Each delete commits on its own, so an exception part-way
     * leaves the earlier tables empty and the rest untouched.
     */
    public void deleteTables() {
        // A null where clause deletes every row of the table.
        db.delete(LoggedInUserSchema.TABLE_NAME, null, null);
        db.delete(JobListSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsSubJobSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsStatusUpdateSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsStatusNoteSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsAccessCodeSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsAccessNoteSchema.TABLE_NAME, null, null);
        db.delete(JobDetailsContactSchema.TABLE_NAME, null, null);
        db.delete(LevelSchema.TABLE_NAME, null, null);
        db.delete(RoomSchema.TABLE_NAME, null, null);
        db.delete(MediaSchema.TABLE_NAME, null, null);
        db.delete(NoteSchema.TABLE_NAME, null, null);
        db.delete(JobAudienceSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderListSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderDetailsSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderTaskSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderEquipmentSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderTaskNotesSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderSuppliesNeededSchema.TABLE_NAME, null, null);
        db.delete(SupplyLogListSchema.TABLE_NAME, null, null);
        db.delete(SupplyListSchema.TABLE_NAME, null, null);
        db.delete(MyVendorsSchema.TABLE_NAME, null, null);
        db.delete(MyTeamsSchema.TABLE_NAME, null, null);
        db.delete(AssignedEmployeesSchema.TABLE_NAME, null, null);
        db.delete(AccountItemCodesSchema.TABLE_NAME, null, null);
        db.delete(EmployeesSchema.TABLE_NAME, null, null);
        db.delete(EmployeesRateCodesSchema.TABLE_NAME, null, null);
        db.delete(TaskCodeSchema.TABLE_NAME, null, null);
        db.delete(TaskCategorySchema.TABLE_NAME, null, null);
        db.delete(WOSuggestionsSchema.TABLE_NAME, null, null);
        db.delete(EquipmentListSchema.TABLE_NAME, null, null);
        db.delete(EquipmentLogSchema.TABLE_NAME, null, null);
        db.delete(PurchaseOrderSubJobSchema.TABLE_NAME, null, null);
        db.delete(PurchaseOrderListSchema.TABLE_NAME, null, null);
        db.delete(PurchaseOrderDetailsSchema.TABLE_NAME, null, null);
        db.delete(PurchaseOrderDetailsLineItemsSchema.TABLE_NAME, null, null);
        db.delete(DehuReadingsSchema.TABLE_NAME, null, null);
        db.delete(PsychrometricReadingsSchema.TABLE_NAME, null, null);
        db.delete(PsychrometricReadingsSchema.TABLE_NAME, null, null);
        db.delete(TimeSheetStatusSchema.TABLE_NAME, null, null);
        db.delete(TimeSheetHistorySchema.TABLE_NAME, null, null);
        db.delete(FormTemplateSchema.TABLE_NAME, null, null);
        db.delete(FormFieldsSchema.TABLE_NAME, null, null);
        db.delete(TechnicalQuestionsSchema.TABLE_NAME, null, null);
        db.delete(TechnicalQuestionsOfflineSchema.TABLE_NAME, null, null);
        db.delete(FormTemplateOfflineSchema.TABLE_NAME, null, null);
        db.delete(AssignedInternalStaffSchema.TABLE_NAME, null, null);
        db.delete(InternalStaffSchema.TABLE_NAME, null, null);
        db.delete(SubDetailsSchema.TABLE_NAME, null, null);
        db.delete(SubrogationSchema.TABLE_NAME, null, null);
        db.delete(CauseOfLossSchema.TABLE_NAME, null, null);
        db.delete(CompletedReportSchema.TABLE_NAME, null, null);
        db.delete(DocumentFormSubmitSchema.TABLE_NAME, null, null);
        db.delete(SyncDataSchema.TABLE_NAME, null, null);
        db.delete(LastUpdateSchema.TABLE_NAME, null, null);
        db.delete(NoteAttachmentSchema.TABLE_NAME, null, null);
        db.delete(UserPermissionSchema.TABLE_NAME, null, null);
        db.delete(LevelTemplateSchema.TABLE_NAME, null, null);
        db.delete(ContactMethodSchema.TABLE_NAME, null, null);
        db.delete(WorkOrderAttachmentSchema.TABLE_NAME, null, null);
        db.delete(AttachmentDeleteSchema.TABLE_NAME, null, null);
        db.delete(MaterialCategorySchema.TABLE_NAME, null, null);
        db.delete(MaterialTypeSchema.TABLE_NAME, null, null);
        db.delete(ReadingAttachmentSchema.TABLE_NAME, null, null);
        db.delete(ReadingBaselineSchema.TABLE_NAME, null, null);
        db.delete(ReadingRoomSchema.TABLE_NAME, null, null);
        db.delete(ReadingMaterialDataSchema.TABLE_NAME, null, null);
        db.delete(ReadingMaterialStandardsSchema.TABLE_NAME, null, null);
        db.delete(ReadingDehumidifierSchema.TABLE_NAME, null, null);
        db.delete(ReadingMaterialStandardsJobSchema.TABLE_NAME, null, null);
        db.delete(MediaEmailSchema.TABLE_NAME, null, null);
        db.delete(DocumentSketchLinkSchema.TABLE_NAME, null, null);
    }

    /**
     * Delete the tables data.
     */
    public void deleteTablesData() {
        // Must come first: dropTables and createTables read the static field rather than opening a
        // connection.
        db = getWritableDatabase();
        try {
            Log.e("Drop Tables", "Drop Tables");
            // Drops and then recreates every table, leaving an empty schema. An SQLiteException is
            // only logged, and no transaction groups the two calls. A failure between them can
            // leave some tables missing until createTables runs again.
            dropTables();
            createTables();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by onCreate and deleteTablesData. Runs each schema's CREATE_TABLE on the static
     * connection, in the same order as the drop list.
     */
    private void createTables() {
        db.execSQL(LoggedInUserSchema.CREATE_TABLE);
        db.execSQL(JobListSchema.CREATE_TABLE);
        db.execSQL(JobDetailsSchema.CREATE_TABLE);
        db.execSQL(JobDetailsSubJobSchema.CREATE_TABLE);
        db.execSQL(JobDetailsStatusUpdateSchema.CREATE_TABLE);
        db.execSQL(JobDetailsStatusNoteSchema.CREATE_TABLE);
        db.execSQL(JobDetailsAccessCodeSchema.CREATE_TABLE);
        db.execSQL(JobDetailsAccessNoteSchema.CREATE_TABLE);
        db.execSQL(JobDetailsContactSchema.CREATE_TABLE);
        db.execSQL(LevelSchema.CREATE_TABLE);
        db.execSQL(RoomSchema.CREATE_TABLE);
        db.execSQL(MediaSchema.CREATE_TABLE);
        db.execSQL(NoteSchema.CREATE_TABLE);
        db.execSQL(JobAudienceSchema.CREATE_TABLE);
        db.execSQL(WorkOrderListSchema.CREATE_TABLE);
        db.execSQL(WorkOrderDetailsSchema.CREATE_TABLE);
        db.execSQL(WorkOrderTaskSchema.CREATE_TABLE);
        db.execSQL(WorkOrderEquipmentSchema.CREATE_TABLE);
        db.execSQL(WorkOrderTaskNotesSchema.CREATE_TABLE);
        db.execSQL(WorkOrderSuppliesNeededSchema.CREATE_TABLE);
        db.execSQL(SupplyLogListSchema.CREATE_TABLE);
        db.execSQL(SupplyListSchema.CREATE_TABLE);
        db.execSQL(MyVendorsSchema.CREATE_TABLE);
        db.execSQL(MyTeamsSchema.CREATE_TABLE);
        db.execSQL(AssignedEmployeesSchema.CREATE_TABLE);
        db.execSQL(AccountItemCodesSchema.CREATE_TABLE);
        db.execSQL(EmployeesSchema.CREATE_TABLE);
        db.execSQL(EmployeesRateCodesSchema.CREATE_TABLE);
        db.execSQL(TaskCodeSchema.CREATE_TABLE);
        db.execSQL(TaskCategorySchema.CREATE_TABLE);
        db.execSQL(WOSuggestionsSchema.CREATE_TABLE);
        db.execSQL(EquipmentListSchema.CREATE_TABLE);
        db.execSQL(EquipmentLogSchema.CREATE_TABLE);
        db.execSQL(PurchaseOrderSubJobSchema.CREATE_TABLE);
        db.execSQL(PurchaseOrderListSchema.CREATE_TABLE);
        db.execSQL(PurchaseOrderDetailsSchema.CREATE_TABLE);
        db.execSQL(PurchaseOrderDetailsLineItemsSchema.CREATE_TABLE);
        db.execSQL(DehuReadingsSchema.CREATE_TABLE);
        db.execSQL(PsychrometricReadingsSchema.CREATE_TABLE);
        db.execSQL(PsychrometricReadingsSchema.CREATE_TABLE);
        db.execSQL(TimeSheetStatusSchema.CREATE_TABLE);
        db.execSQL(TimeSheetHistorySchema.CREATE_TABLE);
        db.execSQL(FormTemplateSchema.CREATE_TABLE);
        db.execSQL(FormFieldsSchema.CREATE_TABLE);
        db.execSQL(TechnicalQuestionsSchema.CREATE_TABLE);
        db.execSQL(TechnicalQuestionsOfflineSchema.CREATE_TABLE);
        db.execSQL(FormTemplateOfflineSchema.CREATE_TABLE);
        db.execSQL(InternalStaffSchema.CREATE_TABLE);
        db.execSQL(AssignedInternalStaffSchema.CREATE_TABLE);
        db.execSQL(SubDetailsSchema.CREATE_TABLE);
        db.execSQL(SubrogationSchema.CREATE_TABLE);
        db.execSQL(CauseOfLossSchema.CREATE_TABLE);
        db.execSQL(CompletedReportSchema.CREATE_TABLE);
        db.execSQL(DocumentFormSubmitSchema.CREATE_TABLE);
        db.execSQL(SyncDataSchema.CREATE_TABLE);
        db.execSQL(LastUpdateSchema.CREATE_TABLE);
        db.execSQL(NoteAttachmentSchema.CREATE_TABLE);
        db.execSQL(UserPermissionSchema.CREATE_TABLE);
        db.execSQL(LevelTemplateSchema.CREATE_TABLE);
        db.execSQL(ContactMethodSchema.CREATE_TABLE);
        db.execSQL(WorkOrderAttachmentSchema.CREATE_TABLE);
        db.execSQL(AttachmentDeleteSchema.CREATE_TABLE);
        db.execSQL(MaterialCategorySchema.CREATE_TABLE);
        db.execSQL(MaterialTypeSchema.CREATE_TABLE);
        db.execSQL(ReadingAttachmentSchema.CREATE_TABLE);
        db.execSQL(ReadingBaselineSchema.CREATE_TABLE);
        db.execSQL(ReadingRoomSchema.CREATE_TABLE);
        db.execSQL(ReadingMaterialDataSchema.CREATE_TABLE);
        db.execSQL(ReadingMaterialStandardsSchema.CREATE_TABLE);
        db.execSQL(ReadingDehumidifierSchema.CREATE_TABLE);
        db.execSQL(ReadingMaterialStandardsJobSchema.CREATE_TABLE);
        db.execSQL(MediaEmailSchema.CREATE_TABLE);
        db.execSQL(DocumentSketchLinkSchema.CREATE_TABLE);
    }

    /**
     * Return the id row id of inserted record.
     */
    public long insertData(String tableName, ContentValues contentValues) {

        // Stays -1 when the insert throws, which matches what insertWithOnConflict itself returns
        // on failure.
        long rowID = -1;

        db = getWritableDatabase();

        try {
            // CONFLICT_REPLACE removes any row that clashes on a primary key or unique column
            // before inserting. Columns missing from contentValues fall back to their defaults.
            // Example: a stored row with id 5 and note "a" receiving {id 5, title "b"} ends up
            // with title "b" and the note column at its default.
            rowID = db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Every helper calls closeDB in finally. Because its body is empty, Cursors from
            // fetchData and the shared connection stay usable afterwards.
            closeDB();
        }

        return rowID;
    }

    public long updateData(String tableName, ContentValues contentValues, String s, String[] strings) {

        // -1 means an exception occurred; 0 means the where clause matched no rows.
        long rowAffected = -1;

        db = getWritableDatabase();

        try {
            // Each ? in s is bound in order from strings. A null s updates every row in the table.
            rowAffected = db.update(tableName, contentValues, s, strings);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        return rowAffected;
    }

    /**
     * Executes any caller-built SQL that returns no rows, not only UPDATE. There are no bound
     * arguments, so all values must already be in the string.
     */
    public void updateData(final String updateStatement) {

        db = getWritableDatabase();

        try {
            db.execSQL(updateStatement);

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Return the cursor object.
     * <p>
     * Note doe not close this database from any where.
     */
    public Cursor fetchData(String selectQuery) {

        // Returns null when the query throws, so callers must check for null before reading. The
        // caller owns the Cursor and must close it.
        db = getReadableDatabase();
        Cursor cursor = null;

        try {
            // No selection arguments are passed, so the query text must be complete, with every
            // value already in place.
            cursor = db.rawQuery(selectQuery, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Runs the statement on a new thread and returns at once. The caller cannot tell when it
     * finishes or whether it failed.
     */
    public void deleteData(final String statement) {

        db = getWritableDatabase();

        try {

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Reads the static db when the thread runs, which may be a different
                        // connection from the one fetched above if another call reassigned it in
                        // the meantime.
                        db.execSQL(statement);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Returns the number of rows deleted, or -1 if the delete threw. A null s deletes every row in
     * the table.
     */
    public long deleteData(String tableName, String s, String[] strings) {

        long rowAffected = -1;

        db = getWritableDatabase();

        try {
            rowAffected = db.delete(tableName, s, strings);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        return rowAffected;
    }

    // The shared connection is kept open.
    private void closeDB() {
    }
}
