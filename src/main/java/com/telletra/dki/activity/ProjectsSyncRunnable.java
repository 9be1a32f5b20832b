/*
 * Holds a ProjectsActivity, a downloaded JobDownloadResponseModel, thirteen schema objects and a
 * Handler, all in public final fields that are set once in the constructor. Its run method calls
 * activity.executorSyncUserDB with the model on whichever thread executes the runnable.
 */
package com.telletra.dki.activity;

import android.os.Handler;

import com.telletra.dki.dbhelper.schemas.AccountItemCodesSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesRateCodesSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.LevelTemplateSchema;
import com.telletra.dki.dbhelper.schemas.MaterialCategorySchema;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.dbhelper.schemas.MyVendorsSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsSchema;
import com.telletra.dki.dbhelper.schemas.SupplyListSchema;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.dbhelper.schemas.UserPermissionSchema;
import com.telletra.dki.dbhelper.schemas.WOSuggestionsSchema;
import com.telletra.dki.model.JobDownloadResponseModel;

/**
 * Hands the downloaded job data and schemas to ProjectsActivity's user database sync.
 */
public final class ProjectsSyncRunnable implements Runnable {
    /**
     * This activity receives the sync call in run, so it must be non-null when run executes.
     */
    public final ProjectsActivity activity;

    /**
     * This is the last constructor parameter but the second field. Nothing in this class posts to
     * it.
     */
    public final Handler handler;

    /**
     * The downloaded job data, passed unchanged to executorSyncUserDB.
     */
    public final JobDownloadResponseModel model;

    public final UserPermissionSchema userPermissionSchema;

    public final SupplyListSchema supplyListSchema;

    public final MyVendorsSchema myVendorsSchema;

    public final MyTeamsSchema myTeamsSchema;

    public final AccountItemCodesSchema accountItemCodesSchema;

    public final EmployeesRateCodesSchema employeesRateCodesSchema;

    public final EmployeesSchema employeesSchema;

    public final TaskCategorySchema taskCategorySchema;

    public final MaterialCategorySchema materialCategorySchema;

    public final WOSuggestionsSchema woSuggestionsSchema;

    public final EquipmentListSchema equipmentListSchema;

    public final LevelTemplateSchema levelTemplateSchema;

    public final ReadingMaterialStandardsSchema readingMaterialStandardsSchema;

    /**
     * Copies each argument into the field of the same name without any null checks, so a null
     * argument is stored as is. The handler comes last in the parameter list, after the fifteen
     * other values.
     */
    public ProjectsSyncRunnable(ProjectsActivity activity, final JobDownloadResponseModel model, UserPermissionSchema userPermissionSchema, final SupplyListSchema supplyListSchema, final MyVendorsSchema myVendorsSchema, final MyTeamsSchema myTeamsSchema, final AccountItemCodesSchema accountItemCodesSchema, final EmployeesRateCodesSchema employeesRateCodesSchema, final EmployeesSchema employeesSchema, final TaskCategorySchema taskCategorySchema, final MaterialCategorySchema materialCategorySchema, final WOSuggestionsSchema woSuggestionsSchema, final EquipmentListSchema equipmentListSchema, final LevelTemplateSchema levelTemplateSchema, final ReadingMaterialStandardsSchema readingMaterialStandardsSchema, Handler handler) {
        this.activity = activity;
        this.model = model;
        this.userPermissionSchema = userPermissionSchema;
        this.supplyListSchema = supplyListSchema;
        this.myVendorsSchema = myVendorsSchema;
        this.myTeamsSchema = myTeamsSchema;
        this.accountItemCodesSchema = accountItemCodesSchema;
        this.employeesRateCodesSchema = employeesRateCodesSchema;
        this.employeesSchema = employeesSchema;
        this.taskCategorySchema = taskCategorySchema;
        this.materialCategorySchema = materialCategorySchema;
        this.woSuggestionsSchema = woSuggestionsSchema;
        this.equipmentListSchema = equipmentListSchema;
        this.levelTemplateSchema = levelTemplateSchema;
        this.readingMaterialStandardsSchema = readingMaterialStandardsSchema;
        this.handler = handler;
    }

    /**
     * Runs on whichever thread executes the runnable. Any exception thrown by executorSyncUserDB,
     * or a NullPointerException from a null activity, goes up to that thread.
     */
    @Override
    public final void run() {
        // Only the model is handed over: executorSyncUserDB opens its own schemas, executor and
        // main-thread handler, so the stored schemas and handler are not used.
        activity.executorSyncUserDB(model);
    }
}
