package com.telletra.dki.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Periodic background sync, scheduled by ProjectsActivity every 30 minutes. Each run starts the
 * UploadingData chain from the worker entry point, which does nothing while a sync is running or
 * one started less than 20 seconds ago; the chain itself runs on its own thread and callbacks.
 */
public class SyncingDataWorker extends Worker {

    private static final String TAG = SyncingDataWorker.class.getSimpleName();

    public SyncingDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.e(TAG, "doWork: starting background sync");
        UploadingData.getInstance().uploadData();
        return Result.success();
    }
}
