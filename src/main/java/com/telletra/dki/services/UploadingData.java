/*
 * Pushes records created or edited on the device to the server as a fixed chain of batch API
 * calls, run by one shared instance. uploadData starts a thread that calls callBatchInsertLevel.
 * From there each step reads its pending rows from a local schema, enqueues one Retrofit call,
 * writes server IDs and sync flags back, usually records a SyncData log row, and then calls the
 * next step from its callback, whether the request succeeded or failed. Levels and rooms go first
 * because their responses rewrite the level and room references held by media, notes, readings and
 * equipment logs that later steps send. The chain ends in callDeleteOldJobs, which clears
 * isRunning, removes jobs queued through setRemoveLocalJobID and can drop local jobs missing from
 * the list given to the foreground uploadData. A step that finds no network ends the run there and
 * clears isRunning.
 */
package com.telletra.dki.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.telletra.dki.DKIApplication;
import com.telletra.dki.R;
import com.telletra.dki.activity.LoginActivity;
import com.telletra.dki.activity.work_orders.WorkOrderUtilities;
import com.telletra.dki.dbhelper.schemas.AccountItemCodesSchema;
import com.telletra.dki.dbhelper.schemas.AssignedInternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.AttachmentDeleteSchema;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.CompletedReportSchema;
import com.telletra.dki.dbhelper.schemas.ContactMethodSchema;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessCodeSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusUpdateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSubJobSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaEmailSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.dbhelper.schemas.PsychrometricReadingsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingRoomSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.dbhelper.schemas.SupplyLogListSchema;
import com.telletra.dki.dbhelper.schemas.SyncDataSchema;
import com.telletra.dki.dbhelper.schemas.TaskCodeSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetStatusSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.AttachmentDeleteRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.EmailMedia;
import com.telletra.dki.model.SyncData;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.equipment.EquipmentRequestBatch;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.MediaEmailListResponse;
import com.telletra.dki.model.media.MediaLevelRequestModel;
import com.telletra.dki.model.media.MediaLevelResponseModel;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.media.media_reassign.MediaReassignRequestModel;
import com.telletra.dki.model.notepull.JobNoteRequestModel;
import com.telletra.dki.model.reading.DehumidifierCreateRequest;
import com.telletra.dki.model.reading.DryingStandard;
import com.telletra.dki.model.reading.DryingStandardListResponse;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.model.reading.NewReadingBaselineListResponse;
import com.telletra.dki.model.reading.NewReadingRoomListResponse;
import com.telletra.dki.model.reading.ReadingDehuListResponse;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.model.sub_details.MediaFlag;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.model.sync_models.EquipmentSyncResponseModel;
import com.telletra.dki.model.sync_models.JobNoteSyncResponseModel;
import com.telletra.dki.model.sync_models.LevelSyncResponseModel;
import com.telletra.dki.model.sync_models.RoomSyncResponseModel;
import com.telletra.dki.model.sync_models.StatusSyncResponseModel;
import com.telletra.dki.model.sync_models.WorkOrderSyncResponseModel;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.model.timesheetentries.TimeStatusListResponseModel;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FileUtils;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads local changes to the server as a chain of batch API calls, each call starting the next one.
 */

public class UploadingData {
    private static final String TAG = UploadingData.class.getSimpleName();
    /**
     * Application context, assigned inside each run's thread before the first step uses it. It
     * stays null until a run has started. getLoggedInUser, getHeaderValue and addLog call methods
     * on it directly, so they depend on a run having started at least once.
     */
    private Context mContext;
    /**
     * Last thread started by either uploadData overload. Its run() returns as soon as the first
     * step that needs the network has enqueued its request, or after the whole chain if nothing
     * anywhere is pending. The remaining steps continue from Retrofit callbacks, so this thread
     * can be dead while the chain is still running.
     */
    Thread thread;
    /**
     * Set to true when an uploadData overload accepts a run. It goes back to false in
     * callDeleteOldJobs or in any step that finds no network. Both overloads refuse to start while
     * it is true, even when the thread is no longer alive, so this flag spans the whole chain.
     */
    boolean isRunning = false;
    /**
     * Caller tag copied into every SyncData row that addLog writes. It is "UploadingData" for the
     * foreground overload and "SyncingDataWorker" for the worker overload. A later run overwrites
     * it, so rows show the caller of the run in progress.
     */
    private String calledBy = "";
    /**
     * Local job IDs queued by setRemoveLocalJobID. deleteUnSyncJob hands the list to the listener
     * and then empties it. That happens at the end of a run, or at once when a foreground upload
     * is refused by the guard.
     */
    private List<Integer> removeJobIDList = new ArrayList<>();
    /**
     * Codes that addLog stores in place of a real HTTP status. A value of -1 means the step had
     * nothing to send and made no call. A value of 0 means the request failed without any response
     * and onFailure ran; RESPONE_MESSAGE_FAILURE is the message stored with it.
     */
    private static final int RESPONSE_CODE_NO_CALL = -1;
    private static final int RESPONSE_CODE_FAILURE = 0;
    private static final String RESPONE_MESSAGE_FAILURE = "Server response not received";
    /**
     * Used only to write response bodies to the log as JSON in the level and room steps.
     */
    private Gson gson = new Gson();
    /**
     * jobs update available for user
     */
    private ArrayList<JobsData> userJobs = null;

    /**
     * 20 * 1000 = 20000 ms. A foreground upload requested within 20 seconds of the last accepted
     * foreground start is refused. The worker overload checks the same window but never moves
     * lastUpdateTime forward.
     */
    private static final long TIME_DIFFERENCE = 20 * 1000;
    /**
     * Static epoch time in milliseconds of the last accepted foreground upload; 0 means none yet,
     * which skips the time check. Example: a run accepted at 100000, then a call at 115000. The
     * call sees 100000 >= 115000 - 20000 = 95000 and is refused. A call at 121000 compares 100000
     * with 101000 and passes.
     */
    private static long lastUpdateTime = 0;

    /**
     * batch is the number of media upload requests in the current media step, and batchCount is
     * the zero-based index of the request now in flight. callBatchMediaUpload resets both at its
     * start. Its callback advances them as responses arrive, and getMediaMultiParts and
     * getMediaParts read them to pick a slice of the media list.
     */
    int batch = 0;
    int batchCount = 0;
    /**
     * allMediaDBIDs holds the local IDs of the media batch in flight, for that batch's log row;
     * the callback rebuilds it for the next batch only after logging. failedMediaDBIDs is cleared
     * for each response, so it holds only the failed IDs of the latest one.
     */
    List<Integer> allMediaDBIDs = new ArrayList<>();
    List<Integer> failedMediaDBIDs = new ArrayList<>();

    /**
     * singleton instance for calling public methods in UploadingData
     */

    private static UploadingData singleton = new UploadingData();

    /**
     * Returns the instance created eagerly in the static field. All callers therefore share one
     * set of run state: the thread, isRunning, the queued job IDs, userJobs and the media batch
     * counters.
     */
    public static synchronized UploadingData getInstance() {
        return singleton;
    }

    /**
     * Callback for code that queued jobs with setRemoveLocalJobID. syncCompleted receives the
     * queued job IDs before their local data is deleted.
     */
    public interface SyncReadyListener {
        void syncCompleted(List<Integer> removeJobList);
    }

    /**
     * Only the listener passed to the latest setRemoveLocalJobID call is kept. deleteUnSyncJob
     * calls it once and then sets it back to null, so a second notification needs a new
     * registration.
     */
    SyncReadyListener syncReadyListener;

    /**
     * Exposes the last thread started by uploadData, or null before the first run. Because the
     * chain moves on to callback threads, a dead thread does not mean the run has ended; isRunning
     * tracks that.
     */
    public Thread getThread() {
        return thread;
    }

    /**
     * Foreground entry point. If no upload thread is alive, it either refuses or starts a new
     * thread. It refuses when a run is still marked running or one was accepted less than 20
     * seconds ago. The new thread copies userJobsIn, prunes old log rows and begins the chain. If
     * a thread is still alive, the incoming jobs are appended to the current run's userJobs, which
     * callDeleteOldJobs compares with the local jobs at the end.
     */
    public void uploadData(List<JobsData> userJobsIn) {
        Log.e(TAG, "Upload called from foreground");
        Log.e(TAG, "isRunning: " + isRunning);
        if (thread == null || !thread.isAlive()) {
            // Refusal check. Besides isRunning, lastUpdateTime must be more than 20 seconds old.
            // While lastUpdateTime is still 0, only isRunning can cause a refusal.
            if (isRunning || (lastUpdateTime != 0 && lastUpdateTime >= System.currentTimeMillis() - TIME_DIFFERENCE)) {
                Log.e(TAG, "Upload cannot start as last call recently occurred");
                // A refused run does not hold back queued job removals. The listener is notified
                // and the local data deleted right away, on the calling thread.
                if (!removeJobIDList.isEmpty())
                    deleteUnSyncJob();
                return;
            }
            // The timestamp and isRunning are both set before the thread starts. A second call
            // arriving during startup is therefore already refused.
            lastUpdateTime = System.currentTimeMillis();
            Log.e(TAG, "Upload called from foreground...no other thread active");
            isRunning = true;
            thread = new Thread() {
                public void run() {
                    // calledBy is set inside run(), so every log row of this run carries the
                    // foreground tag.
                    calledBy = "UploadingData";
                    // userJobs gets a fresh list for each foreground run. Passing null leaves it
                    // empty, and callDeleteOldJobs then compares and deletes nothing.
                    userJobs = new ArrayList<>();
                    try {
                        if (userJobsIn != null)
                            userJobs.addAll(userJobsIn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext = DKIApplication.getAppContext();
                    // Old log rows are pruned at the start of foreground runs only, before the
                    // first step writes its own row; the worker overload does not prune.
                    deleteOldLog();
                    // Starts the chain at its first step, the level upload. Every later step is
                    // reached from the previous step's callback or its empty branch.
                    callBatchInsertLevel();
                    return;
                }
            };
            thread.start();
        } else if (userJobsIn != null) {
            try {
                Log.e(TAG, "Upload called from foreground...thread already active...adding jobs for deletion");
                userJobs.addAll(userJobsIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background entry point used by the sync worker. It applies the same refusal check but never
     * records lastUpdateTime and never replaces userJobs. A refused call does not process queued
     * job removals. callDeleteOldJobs still runs at the end with whatever userJobs the last
     * foreground run left.
     */
    public void uploadData() {
        Log.e(TAG, "Upload called from SyncingDataWorker");
        Log.e(TAG, "isRunning: " + isRunning);
        // When a thread is still alive this call is dropped; there is no branch that passes
        // anything to the running run.
        if (thread == null || !thread.isAlive()) {
            if (isRunning || (lastUpdateTime != 0 && lastUpdateTime >= System.currentTimeMillis() - TIME_DIFFERENCE)) {
                Log.e(TAG, "Upload cannot start as last call recently occurred");
                return;
            }
            calledBy = "SyncingDataWorker";
            Log.e(TAG, "Upload called from SyncingDataWorker...no other thread active");
            isRunning = true;
            thread = new Thread() {
                public void run() {
                    mContext = DKIApplication.getAppContext();
                    callBatchInsertLevel();
                    return;
                }
            };
            thread.start();
        }
    }

    /**
     * Writes one SyncData row for a step. The row holds the endpoint name, the caller tag, the
     * response code (HTTP status, 0 for onFailure, -1 for no call), the current time, the local
     * IDs sent, the IDs that failed and the server message. When there was no call, the ID lists
     * and message are null.
     */
    private void addLog(String apiCall, int responseCode, List<Integer> allDBIDs, List<Integer> failedDBIDs, String responseMessage) {
        SyncData syncData = new SyncData();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network label is checked on Wi-Fi first, then mobile. If neither reports connected,
        // the row says "Unknown", which also covers any other transport.
        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeNetwork != null && activeNetwork.isConnected())
            syncData.setNetworkType("Wifi");
        else if (mMobile != null && mMobile.isConnected())
            syncData.setNetworkType("Mobile");
        else
            syncData.setNetworkType("Unknown");

        syncData.setApiCall(apiCall);
        syncData.setCalledBy(calledBy);
        syncData.setResponseCode(responseCode);
        syncData.setDateTimeCall(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
        syncData.setAllDBIDs(allDBIDs);
        syncData.setFailedDBIDs(failedDBIDs);
        syncData.setResponseMessage(responseMessage);
        // A new SyncDataSchema is opened and closed for each row, so addLog can be called from any
        // step's callback without shared database state.
        SyncDataSchema syncDataSchema = new SyncDataSchema(mContext);
        syncDataSchema.addSyncData(syncData);
        syncDataSchema.closeDB();
    }

    /* Deleting old sync log entries */
    private void deleteOldLog() {
        // Removes old entries through deleteOldSyncData. It is only called from the foreground
        // thread before the first step runs.
        SyncDataSchema syncDataSchema = new SyncDataSchema(mContext);
        syncDataSchema.deleteOldSyncData();
        syncDataSchema.closeDB();
    }

    /**
     * Queues a local job for removal and replaces the stored listener. The job is deleted at the
     * end of the current or next run, or at once when a foreground upload is refused. Duplicate
     * IDs are kept, and the deletion runs for each copy.
     */
    public void setRemoveLocalJobID(int jobID, SyncReadyListener syncReadyListener) {
        removeJobIDList.add(jobID);
        this.syncReadyListener = syncReadyListener;
    }

    /**
     * Reads the login state through the application object. logoutFromApp checks it so that a
     * session already logged out is not ended again.
     */
    public boolean isUserLoggedIn() {
        return HelperMethods.getAppClassInstance(mContext).isUserLoggedIn();
    }

    /**
     * Method will destroy the session and logout user from app
     *
     * @param errorCode server error code; 20, 21 and 22 end the session
     */
    public void logoutFromApp(int errorCode) {
        // Only the token-invalid, token-expired and version-invalid codes end the session; any
        // other code returns without effect. Most steps pass their error code here before handling
        // the data. The chain continues to its next step afterwards either way.
        if (errorCode == Constants.ERR_CODE_USER_TOKEN_INVALID || errorCode == Constants.ERR_CODE_USER_TOKEN_EXPIRED || errorCode == Constants.ERR_CODE_VERSION_IS_INVALID) {
            if (!isUserLoggedIn())
                return;
            try {
                ApplicationSharedPreferences.set(mContext.getResources().getString(R.string.PREFS_LOGGED_IN), false, mContext);
                // A version error also clears the saved last-update date preference. It also
                // removes the last-update entry for the logged-in user through JobDetailsSchema.
                // Any exception here, including a missing saved user, is printed and the login
                // screen is not opened.
                if (errorCode == Constants.ERR_CODE_VERSION_IS_INVALID) {
                    ApplicationSharedPreferences.set(mContext.getString(R.string.PREFS_USER_LAST_UPDATE_DATE), null, mContext);
                    JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                    jobDetailsSchema.deleteLastUpdate(getLoggedInUser().getData().getUserID());
                    jobDetailsSchema.closeDB();
                }
                Intent intent = new Intent(mContext, LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context,
                // not an activity. Android only lets a non-activity context start an activity with
                // that flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * BatchInsertLevel API call for level sync added/edit
     **/
    private void callBatchInsertLevel() {
        // First step. It sends the levels from fetchLevelBySyncedJob(true). On success it replaces
        // each level's local dBId with the server LevelID in rooms, media, notes and room
        // readings. That rewrite happens before callBatchInsertRoom, which sends the rooms that
        // point at these levels.
        LevelSchema levelSchema = new LevelSchema(mContext);
        List<RoomLevel> levelList = levelSchema.fetchLevelBySyncedJob(true);
        if (levelList != null && !levelList.isEmpty()) {
            // allDBIDs lists every level sent and is used only for the log row. failedDBIDs
            // collects the local IDs that the server reports in failedCalls. Each later step
            // builds the same pair of lists.
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (RoomLevel l : levelList)
                allDBIDs.add(l.getdBId());
            HelperMethods.showLocalNotification(mContext, "Creating levels");
            // Without a network the notification is cancelled and the run ends here with isRunning
            // cleared. No log row is written for this step and no later step runs.
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchAddEditLevel(getHeaderValue(0), levelList).enqueue(new Callback<LevelSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<LevelSyncResponseModel> call, Response<LevelSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            LevelSyncResponseModel baseResponse = response.body();
                            if (baseResponse != null) {
                                // The error code is checked first. The body is still processed
                                // afterwards, even when logoutFromApp ended the session.
                                logoutFromApp(baseResponse.getErrorCode());
                                message = baseResponse.getMessage();
                                Log.e("gsonObject", "level-2" + " :: " + gson.toJson(baseResponse));
                                // Failed level IDs raise the failed-sync counter on those rows.
                                // They also stay in failedDBIDs for the log row.
                                if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(baseResponse.getFailedCalls());
                                    levelSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                // The body's success flag is separate from the HTTP status. A 2xx
                                // response with isSuccess false only shows the server message as a
                                // toast. A non-2xx response shows a generic error toast. In both
                                // cases the step still logs and moves on.
                                if (baseResponse.isSuccess()) {
                                    //Updating the synced levels with the data returned by the server
                                    if (baseResponse.getData() != null && !baseResponse.getData().isEmpty() && baseResponse.getData().size() > 0) {
                                        // updateSyncedLevel is called once per response entry,
                                        // each time with the whole response list and that entry's
                                        // job ID.
                                        for (int i = 0; i < baseResponse.getData().size(); i++) {
                                            Log.e("baseResponse.getData()", "" + baseResponse.getData().get(i).getJobID());
                                            levelSchema.updateSyncedLevel(baseResponse.getData(), baseResponse.getData().get(i).getJobID());
                                        }

                                        // Updating rooms (a single level can have multiple rooms) after converting the local level to the server level
                                        RoomSchema roomSchema = new RoomSchema(mContext);
                                        // Each response entry is paired with the sent level of
                                        // the same local dBId, which supplies the job ID and local
                                        // dBId for the room update. Entries that match no sent
                                        // level are skipped.
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        NoteSchema noteSchema = new NoteSchema(mContext);
                                        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
                                        //For each levelID got from the server the corresponding foreign key is updated
                                        for (int i = 0; i < baseResponse.getData().size(); i++) {
                                            RoomLevel sentLevel = null;
                                            for (RoomLevel l : levelList) {
                                                if (l.getdBId() == baseResponse.getData().get(i).getdBId()) {
                                                    sentLevel = l;
                                                    break;
                                                }
                                            }
                                            if (sentLevel == null)
                                                continue;

                                            //Converting local levelID to original levelID
                                            roomSchema.updateLevelIdToRoom(baseResponse.getData().get(i).getLevelID(), sentLevel.getJobID(), sentLevel.getdBId());

                                            /**
                                             * Converting room local levelID to server levelID at various places.
                                             */
                                            mediaSchema.updateLevelIdToRoom(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getLevelID());

                                            // Notes are matched by the local level dBId plus the
                                            // job ID from the matching request entry.
                                            noteSchema.updateLevelIdToNotes(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getLevelID(), sentLevel.getJobID());

                                            // Room readings use the same mapping from local level
                                            // dBId to server LevelID, without a job ID.
                                            readingRoomSchema.updateLevelIdSync(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getLevelID());
                                        }
                                        readingRoomSchema.closeDB();
                                    }
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        // The log row and the call to the room step run after any HTTP response,
                        // including error statuses and empty bodies, so a failed request does not
                        // stop the chain.
                        addLog("mobileAPI/levelEditBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchInsertRoom();
                    }

                    @Override
                    public void onFailure(Call<LevelSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        // With no response at all, every sent ID is logged as failed, and the
                        // chain still moves on to rooms.
                        addLog("mobileAPI/levelEditBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchInsertRoom();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            // Nothing pending: a row with code -1 and no IDs is logged, and the next step runs at
            // once on the same thread.
            addLog("mobileAPI/levelEditBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchInsertRoom();
        }
    }

    /**
     * BatchInsertRoom API call for room sync added/edit
     **/

    private void callBatchInsertRoom() {
        // Second step. It sends the rooms from fetchRoomBySynced(true). On success each room's
        // local dBId is replaced by the server RoomID in media, notes, room readings, dehumidifier
        // readings and equipment logs. Later steps send all of those.
        RoomSchema roomSchema = new RoomSchema(mContext);
        List<CommonRoomMedium> roomList = roomSchema.fetchRoomBySynced(true);
        if (roomList != null && !roomList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (CommonRoomMedium a : roomList)
                allDBIDs.add(a.getdBId());
            HelperMethods.showLocalNotification(mContext, "Creating rooms");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchAddEditRoom(getHeaderValue(0), roomList).enqueue(new Callback<RoomSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<RoomSyncResponseModel> call, Response<RoomSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            RoomSyncResponseModel baseResponse = response.body();
                            if (baseResponse != null) {
                                logoutFromApp(baseResponse.getErrorCode());
                                message = baseResponse.getMessage();
                                Log.e("gsonObject", "rooms" + " :: " + gson.toJson(baseResponse));
                                if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(baseResponse.getFailedCalls());
                                    roomSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (baseResponse.isSuccess()) {
                                    //Updating the synced rooms with the data returned by the server
                                    if (baseResponse.getData() != null && !baseResponse.getData().isEmpty()) {
                                        Log.e("baseResponse.getData()", "" + baseResponse.getData());
                                        // updateSyncedRoom receives the whole response list in one
                                        // call, before the foreign keys in the other tables are
                                        // rewritten.
                                        roomSchema.updateSyncedRoom(baseResponse.getData());

                                        // In the following loop, index i is used for both the
                                        // response data and roomList. The note update therefore
                                        // takes its level ID from the i-th sent room, while the
                                        // dBId and RoomID come from the i-th response entry.
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        NoteSchema noteSchema = new NoteSchema(mContext);
                                        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
                                        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
                                        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
                                        /**
                                         * Converting room local roomID to server roomID at various places.
                                         */
                                        for (int i = 0; i < baseResponse.getData().size(); i++) {
                                            /**
                                             * Converting media local roomID to server roomID.
                                             */
                                            mediaSchema.updateRoomIdToRoom(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getRoomID());
                                            /**
                                             * Converting note local roomID to server roomID.
                                             */
                                            noteSchema.updateRoomIdToNotes(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getRoomID(), roomList.get(i).getLevelID());

                                            /**
                                             * Converting reading room local roomID to server roomID.
                                             */
                                            readingRoomSchema.updateRoomIdSync(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getRoomID());

                                            /**
                                             * Converting Dehumidifier Readings local roomID to server roomID.
                                             */
                                            dehuReadingsSchema.updateRoomIdSync(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getRoomID());

                                            equipmentLogSchema.updateRoomIdSync(baseResponse.getData().get(i).getdBId(), baseResponse.getData().get(i).getRoomID());
                                        }
                                        readingRoomSchema.closeDB();
                                        dehuReadingsSchema.closeDB();
                                        equipmentLogSchema.closeDB();
                                    }
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/roomEditBatch", response.code(), allDBIDs, failedDBIDs, message);
                        // Media reassignment runs only after the level and room steps have
                        // rewritten media rows to server level and room IDs.
                        callBatchReassignMedia();
                    }

                    @Override
                    public void onFailure(Call<RoomSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/roomEditBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchReassignMedia();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/roomEditBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchReassignMedia();
        }
    }

    /**
     * BatchMediaReassign API call for media reassigned locally
     **/
    private void callBatchReassignMedia() {
        // Third step. It sends media whose assignment changed locally, from fetchMediaBySynced. On
        // success, updateMediaByDBId marks the media rows, except those listed in failedCalls.
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<MediaReassignRequestModel> reassignRequestList = mediaSchema.fetchMediaBySynced();
        if (reassignRequestList != null && !reassignRequestList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (MediaReassignRequestModel m : reassignRequestList)
                allDBIDs.add(m.getdBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Reassign media");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchMediaReassign(getHeaderValue(0), reassignRequestList).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                logoutFromApp(baseResponse.getErrorCode());
                                message = baseResponse.getMessage();
                                if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(baseResponse.getFailedCalls());
                                    mediaSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (baseResponse.isSuccess()) {
                                    // Removes failed entries from reassignRequestList in place;
                                    // i-- keeps the index on the element that slid into the
                                    // removed slot. Example: IDs [4, 5, 6] with failedCalls [5].
                                    // At i = 1, entry 5 is removed and i drops to 0. The loop then
                                    // raises i to 1 and checks 6, leaving [4, 6].
                                    for (int i = 0; i < reassignRequestList.size(); i++) {
                                        if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                            for (int j = 0; j < baseResponse.getFailedCalls().size(); j++) {
                                                if (reassignRequestList.get(i).getdBId() == baseResponse.getFailedCalls().get(j)) {
                                                    reassignRequestList.remove(i);
                                                    i--;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Only the entries left after the removal loop are marked,
                                    // each by its local dBId.
                                    for (int i = 0; i < reassignRequestList.size(); i++) {
                                        mediaSchema.updateMediaByDBId(reassignRequestList.get(i).getdBId());
                                    }
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/mediaReassignBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchMediaUpload();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/mediaReassignBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchMediaUpload();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/mediaReassignBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchMediaUpload();
        }
    }


    /**
     * Uploads pending media in batches of 10; each response sends the next batch until all are done.
     **/
    private void callBatchMediaUpload() {
        // Fourth step. The counters and allMediaDBIDs are reset first because they are fields
        // shared with the callback. The callback advances batchCount as each response arrives.
        // Requests go one at a time: each next batch is enqueued only from the callback of the one
        // before.
        batch = 0;
        batchCount = 0;
        allMediaDBIDs = new ArrayList<>();
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<MediaNew> mediaList = mediaSchema.fetchUploadMediaNewBySynced();
        if (mediaList != null && !mediaList.isEmpty()) {
            HelperMethods.showLocalNotification(mContext, "Uploading media");
            // Number of requests, rounded up. Example: 23 pending media give ceil(2.3) = 3
            // requests, with batchCount 0, 1 and 2. 20 pending media give exactly 2.
            batch = (int) Math.ceil(mediaList.size() / 10.0);
            MediaLevelRequestModel mediaLevelRequestModel = new MediaLevelRequestModel();
            // getMediaBatch picks the slice for batchCount 0. The IDs in that slice become
            // allMediaDBIDs for the first log row.
            mediaLevelRequestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, mediaList, batchCount));
            for (MediaNew m : mediaLevelRequestModel.getMediaNewList())
                allMediaDBIDs.add((int) m.getDbID());
            if (HelperMethods.checkNetwork(mContext)) {
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                if (mediaLevelRequestModel.getMediaNewList() == null && mediaLevelRequestModel.getLevelNewList() == null) {
                    HelperMethods.cancelNotification();
                } else {
                    // One callback object serves every batch, because it enqueues the next request
                    // with this. The batch state therefore lives in the fields batch, batchCount
                    // and allMediaDBIDs, not in the callback.
                    Callback<MediaLevelResponseModel> cb = new Callback<MediaLevelResponseModel>() {
                        @Override
                        public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                            Log.e(TAG, "/mediaUpload onResponse method");
                            boolean lastCall;
                            MediaLevelRequestModel nextRequest = null;
                            // The last batch is reached when batchCount equals batch - 1. Example
                            // with batch 3: the responses for batchCount 0 and 1 each enqueue the
                            // next request. The response for 2 finishes the step and moves on to
                            // notes.
                            if (batchCount >= batch - 1) {
                                Log.e(TAG, "Batch " + (batchCount + 1) + " : " + batch + "...onResponse: Finished uploading media");
                                HelperMethods.cancelNotification();
                                lastCall = true;
                            } else {
                                // The next request is built and enqueued before this response is
                                // processed, so it is already on its way while this response is
                                // written to the database. nextRequest keeps its media so their
                                // IDs can be recorded after this batch's row.
                                batchCount++;
                                MediaLevelRequestModel mediaLevelRequestModel = new MediaLevelRequestModel();
                                mediaLevelRequestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, mediaList, batchCount));
                                apiInterface.mediaUploadNew(getHeaderValue(2), mediaLevelRequestModel).enqueue(this);
                                nextRequest = mediaLevelRequestModel;
                                lastCall = false;
                            }
                            String message = null;
                            failedMediaDBIDs.clear();
                            if (response.isSuccessful()) {
                                MediaLevelResponseModel baseResponse = response.body();
                                if (baseResponse != null) {
                                    logoutFromApp(baseResponse.getErrorCode());
                                    message = baseResponse.getMessage();
                                    // failedMediaDBIDs holds only this response's failures for
                                    // the log row below.
                                    if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0)
                                        failedMediaDBIDs.addAll(baseResponse.getFailedCalls());
                                    if (baseResponse.isSuccess()) {
                                        // updateSyncedUploadedMediaNew receives the whole response
                                        // model and writes the server data back itself. The log
                                        // line then reports the batch now counted in batchCount.
                                        mediaSchema.updateSyncedUploadedMediaNew(baseResponse);
                                        Log.e(TAG, "Media upload synced for Batch: " + (batchCount + 1));
                                    } else {
                                        HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                    }
                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext);
                                }
                            } else {
                                Log.e(TAG, "callBatchMediaUpload: response.isSuccessful -> false");
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                            // The log row uses the IDs of the batch this response answers. Only
                            // after logging is allMediaDBIDs switched to the batch already in
                            // flight, so each row lists its own batch.
                            addLog("mobileAPI/newMediaUpload", response.code(), allMediaDBIDs, failedMediaDBIDs, message);
                            allMediaDBIDs = new ArrayList<>();
                            if (nextRequest != null)
                                for (MediaNew m : nextRequest.getMediaNewList())
                                    allMediaDBIDs.add((int) m.getDbID());
                            // Only the callback for the last batch moves the chain on. Earlier
                            // callbacks end after logging because the next request is already
                            // enqueued.
                            if (lastCall)
                                callBatchInsertJobNotes();
                        }

                        @Override
                        public void onFailure(Call<MediaLevelResponseModel> call, Throwable t) {
                            Log.e(TAG, "/mediaUpload onFailure method");
                            HelperMethods.cancelNotification();
                            t.printStackTrace();
                            HelperMethods.showGeneralSWWToast(mContext);
                            // A failed request writes a row only when it was the last batch, and
                            // then all of that batch's IDs count as failed. A failure on an
                            // earlier batch writes no row and goes straight to the next batch, so
                            // those IDs do not appear in the log.
                            if (batchCount >= batch - 1) {
                                Log.e(TAG, "Batch " + (batchCount + 1) + " : " + batch + "...onFailure: Finished uploading media");
                                addLog("mobileAPI/newMediaUpload", RESPONSE_CODE_FAILURE, allMediaDBIDs, allMediaDBIDs, RESPONE_MESSAGE_FAILURE);
                                callBatchInsertJobNotes();
                            } else {
                                // The IDs for the next batch are set before it is enqueued, just
                                // as for the first request, so its later row lists the right
                                // media.
                                batchCount++;
                                MediaLevelRequestModel mediaLevelRequestModel = new MediaLevelRequestModel();
                                mediaLevelRequestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, mediaList, batchCount));
                                allMediaDBIDs = new ArrayList<>();
                                for (MediaNew m : mediaLevelRequestModel.getMediaNewList())
                                    allMediaDBIDs.add((int) m.getDbID());
                                apiInterface.mediaUploadNew(getHeaderValue(2), mediaLevelRequestModel).enqueue(this);
                            }
                        }
                    };
                    // The first request uses header type 2, so the header map has no Content-Type
                    // entry.
                    apiInterface.mediaUploadNew(getHeaderValue(2), mediaLevelRequestModel).enqueue(cb);
                }
            } else {
                // Offline: the run ends as in the other steps, and batch and batchCount keep the
                // values set above until the next media step resets them.
                Log.e(TAG, "/mediaUpload Offline");
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/newMediaUpload", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchInsertJobNotes();
        }
    }

    /**
     * Builds one file part for each media item in the current batch slice, named mediaUp plus the
     * item's position inside the batch. The position restarts at 0 in each batch. If building an
     * item's part throws, that item is left out and the rest of the slice still goes in.
     */
    private List<MultipartBody.Part> getMediaMultiParts(List<CommonMediaItemModel> mediaList) {
        Log.e(TAG, "Media MultiParts Batch " + (batchCount + 1) + " : " + batch);
        List<MultipartBody.Part> multiparts = new ArrayList<>();

        // The slice runs from batchCount * MEDIA_BATCH_SIZE up to, but not including, (batchCount
        // + 1) * MEDIA_BATCH_SIZE, or to the end of the list if that comes first. Example with
        // batchCount 1: items MEDIA_BATCH_SIZE to 2 * MEDIA_BATCH_SIZE - 1, numbered 0 upward
        // within the batch.
        for (int i = batchCount * Constants.MEDIA_BATCH_SIZE; i < mediaList.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
            try {
                multiparts.add(prepareFilePart("mediaUp" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), Uri.parse(mediaList.get(i).getMediaBytesLink())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return multiparts;
    }

    /**
     * Builds the text fields that go with getMediaMultiParts. They share its batch-position
     * suffix, so RoomID3 and dbID3 belong to file part mediaUp3. The slice bounds match
     * getMediaMultiParts. If an item throws, its remaining fields are left out and the loop goes
     * on.
     */
    private HashMap<String, RequestBody> getMediaParts(List<CommonMediaItemModel> mediaList) {
        Log.e(TAG, "Media parts Batch " + (batchCount + 1) + " : " + batch);
        HashMap<String, RequestBody> map = new HashMap<>();
        for (int i = batchCount * Constants.MEDIA_BATCH_SIZE; i < mediaList.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
            try {
                int roomId = mediaList.get(i).getRoomID();
                int levelId = mediaList.get(i).getLevelID();

                int jobID = mediaList.get(i).getJobID();
                int dbId = mediaList.get(i).getdBId();
                String mediaDesc = mediaList.get(i).getDescription();
                List<Integer> jobTypeIDs = new ArrayList<>();
                jobTypeIDs = mediaList.get(i).getJobTypeIDs();
                // Each item gets one location field, chosen in this order: RoomID when roomId > 0,
                // else LevelID when levelId > 0, else JobID. Example: an item with roomId 0 and
                // levelId 12 is sent as LevelID with value 12.
                if (roomId > 0) {

                    Log.e("Media Upload", "RoomID" + ((i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(roomId)));
                    map.put("RoomID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(roomId)));
                } else if (levelId > 0) {
                    Log.e("Media Upload", "LevelID" + ((i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(levelId)));
                    map.put("LevelID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(levelId)));
                } else {
                    Log.e("Media Upload", "JobID" + ((i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(jobID)));
                    map.put("JobID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(jobID)));
                }

                Log.e("Media Upload", "mediaDesc" + ((i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + mediaDesc));
                // String.valueOf turns a null description into the text "null", and that text is
                // what gets sent.
                map.put("mediaDesc" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(mediaDesc)));
                // JobType is the list's toString with its brackets stripped. Example: [3, 5]
                // becomes "3, 5", and [7] becomes "7". It is added only when the list is non-null
                // and non-empty.
                if (jobTypeIDs != null && jobTypeIDs.size() > 0)
                    map.put("JobType" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(jobTypeIDs).substring(1, String.valueOf(jobTypeIDs).length() - 1)));
                map.put("dbID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(dbId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * API Call to upload the notes created locally
     **/
    private void callBatchInsertJobNotes() {

        // Fifth step. It sends notes created locally, from fetchNoteIsSync(true). Those rows
        // already carry the server level and room IDs written by the first two steps. On success
        // each response entry is matched to a sent note by local dBId, and updateSyncedNotes
        // writes the server data back using that note's job ID.
        NoteSchema noteSchema = new NoteSchema(mContext);
        List<JobNoteRequestModel> jobNoteRequestModelList = noteSchema.fetchNoteIsSync(true);
        if (jobNoteRequestModelList != null && !jobNoteRequestModelList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (JobNoteRequestModel n : jobNoteRequestModelList)
                allDBIDs.add(n.getdBId());
            HelperMethods.showLocalNotification(mContext, "Uploading notes");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchInsertJobNote(getHeaderValue(0), jobNoteRequestModelList).enqueue(new Callback<JobNoteSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<JobNoteSyncResponseModel> call, Response<JobNoteSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            JobNoteSyncResponseModel mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    noteSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < jobNoteRequestModelList.size(); j++) {
                                                // The inner break stops at the first sent note with
                                                // the same dBId. Response entries that match no sent
                                                // note cause no update.
                                                if (mBaseResponse.getData().get(i).getDbID() == jobNoteRequestModelList.get(j).getdBId()) {
                                                    noteSchema.updateSyncedNotes(mBaseResponse.getData(), jobNoteRequestModelList.get(j).getJobID());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchInsertJobNotes Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/noteCreateBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchUpdateJobNotes();
                    }

                    @Override
                    public void onFailure(Call<JobNoteSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/noteCreateBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchUpdateJobNotes();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/noteCreateBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchUpdateJobNotes();
        }
    }

    /**
     * API Call to upload the notes modified locally
     **/
    private void callBatchUpdateJobNotes() {

        // Sixth step. It sends edits to notes, from fetchNotesIsUpdate. It runs after note
        // creation, whose write-back has already stored server data for new notes. After a
        // successful body, every sent note not listed in failedCalls has its update flag cleared.
        NoteSchema noteSchema = new NoteSchema(mContext);
        List<JobNoteRequestModel> jobNoteRequestModelList = noteSchema.fetchNotesIsUpdate();

        if (jobNoteRequestModelList != null && !jobNoteRequestModelList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (JobNoteRequestModel n : jobNoteRequestModelList)
                allDBIDs.add(n.getdBId());
            HelperMethods.showLocalNotification(mContext, "Uploading modified notes");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchNoteModify(getHeaderValue(0), jobNoteRequestModelList).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                logoutFromApp(baseResponse.getErrorCode());
                                message = baseResponse.getMessage();
                                if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(baseResponse.getFailedCalls());
                                    noteSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (baseResponse.isSuccess()) {
                                    Iterator<JobNoteRequestModel> iterator = jobNoteRequestModelList.iterator();
                                    // Failed entries are matched on local dBId and removed so
                                    // only the remaining notes are marked as updated.
                                    if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                        while (iterator.hasNext()) {
                                            JobNoteRequestModel jobNoteRequestModel = iterator.next();
                                            for (Integer f : baseResponse.getFailedCalls()) {
                                                try {
                                                    // (int) f unboxes the failed ID. A null entry in
                                                    // failedCalls throws here; the catch logs it and the
                                                    // loop moves on to the next failed ID.
                                                    if (jobNoteRequestModel.getdBId() == (int) f) {
                                                        iterator.remove();
                                                        break;
                                                    }
                                                } catch (NullPointerException npe) {
                                                    Log.e(TAG, "callBatchUpdateJobNotes onGetFailedCalls iterator", npe);
                                                }
                                            }
                                        }
                                    }
                                    // Each note left in the list after the removal is cleared on
                                    // its own by local dBId.
                                    for (int i = 0; i < jobNoteRequestModelList.size(); i++) {
                                        noteSchema.updateSyncedNoteUpdate(jobNoteRequestModelList.get(i).getdBId());
                                    }
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/noteModifyBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchInsertUpdateStatuses();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/noteModifyBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchInsertUpdateStatuses();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/noteModifyBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchInsertUpdateStatuses();
        }
    }

    /**
     * API Call to add/update status for a job
     **/

    private void callBatchInsertUpdateStatuses() {

        // Seventh step. It sends status updates from fetchStatusUpdateBySynced(true). Failed IDs
        // raise the failed-sync counter. On success the full returned data list goes to
        // updateSyncedStatusUpdate with the flag true.
        JobDetailsStatusUpdateSchema jobDetailsStatusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
        List<StatusUpdate> statusUpdateList = jobDetailsStatusUpdateSchema.fetchStatusUpdateBySynced(true);
        if (statusUpdateList != null && !statusUpdateList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (StatusUpdate s : statusUpdateList)
                allDBIDs.add(s.getdBId());
            HelperMethods.showLocalNotification(mContext, "Creating status");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchInsertJobStatusUpdate(getHeaderValue(0), statusUpdateList).enqueue(new Callback<StatusSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<StatusSyncResponseModel> call, Response<StatusSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            StatusSyncResponseModel mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    jobDetailsStatusUpdateSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        jobDetailsStatusUpdateSchema.updateSyncedStatusUpdate(mBaseResponse.getData(), true);
                                    }
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/statusCreateBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchTechnicianQuestions();
                    }

                    @Override
                    public void onFailure(Call<StatusSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/statusCreateBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchTechnicianQuestions();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/statusCreateBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchTechnicianQuestions();
        }
    }

    /**
     * Eighth step. It builds one request per job from myJobs and keeps it only if the job has
     * unsynced answers or sub details. On success the sync flags in five places are updated for
     * each sent job that did not fail: answers, sub details, subrogation, cause of loss and media
     * flags.
     */
    private void callBatchTechnicianQuestions() {
        CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
        SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
        SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
        CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
        MediaSchema mediaSchema = new MediaSchema(mContext);

        // The job IDs also serve as each request's dBId, so allDBIDs and the log row for this step
        // list job IDs.
        List<Integer> completedJobDBIDs = myJobs();


        List<TechnicalReportRequestModel> technicalReportRequestModelList = new ArrayList<>();
        for (Integer id : completedJobDBIDs) {
            TechnicalReportRequestModel mTechnicalReportRequestModel = new TechnicalReportRequestModel();
            mTechnicalReportRequestModel.setJobID(id);

            List<Answer> answers = completedReportSchema.fetchNotSyncedAnswers(id, 1);

            SubDetails sD = subDetailsSchema.fetchNotSyncedSubDetails(id, 1);

            Subrogation subrogationData = subrogationSchema.fetchNotSyncedSubrogation(id, 1);

            CauseOfLoss causeOfLossData = causeOfLossSchema.fetchNotSyncedCauseOfLoss(id, 1);

            List<MediaFlag> listMediaFlagData = mediaSchema.fetchMediaFlagByFlagUpdate(id);
            // Sub details are built when subrogation, cause of loss or media flags are pending,
            // even if the job had no sub details row. Example: a job with only a pending cause of
            // loss gets a new SubDetails carrying its job ID, a null subrogation, the cause of
            // loss and its media flag list.
            if (subrogationData != null || causeOfLossData != null || !listMediaFlagData.isEmpty()) {
                if (sD == null)
                    sD = new SubDetails();
                sD.setJobID(id);
                sD.setSubrogation(subrogationData);
                sD.setCauseOfLoss(causeOfLossData);
                sD.setMediaFlags(listMediaFlagData);
            }

            mTechnicalReportRequestModel.setAnswers(answers);
            mTechnicalReportRequestModel.setSubDetails(sD);
            mTechnicalReportRequestModel.setdBId(id);
            // A job is sent when it has sub details, either fetched or built above, or at least
            // one answer. Jobs with nothing pending are left out of the request and the log.
            if (sD != null || !answers.isEmpty())
                technicalReportRequestModelList.add(mTechnicalReportRequestModel);
        }


        if (!technicalReportRequestModelList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (TechnicalReportRequestModel t : technicalReportRequestModelList) {
                allDBIDs.add(t.getdBId());
            }
            HelperMethods.showLocalNotification(mContext, "Uploading technical questions");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchSetTechnicianQuestions(getHeaderValue(0), technicalReportRequestModelList).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                logoutFromApp(baseResponse.getErrorCode());
                                message = baseResponse.getMessage();
                                if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(baseResponse.getFailedCalls());
                                    // Failures in this step are job IDs, matched against each
                                    // request's job ID. For each failed job that was sent, every
                                    // schema that had data for it receives that job's ID alone.
                                    for (int jid : failedDBIDs) {
                                        for (TechnicalReportRequestModel t : technicalReportRequestModelList) {
                                            if (t.getJobID() == jid) {
                                                if (!t.getAnswers().isEmpty())
                                                    completedReportSchema.updateFailedSyncCounter(Collections.singletonList(jid));
                                                if (t.getSubDetails() != null) {
                                                    subDetailsSchema.updateFailedSyncCounter(Collections.singletonList(jid));
                                                    if (t.getSubDetails().getSubrogation() != null)
                                                        subrogationSchema.updateFailedSyncCounter(Collections.singletonList(jid));
                                                    if (t.getSubDetails().getCauseOfLoss() != null)
                                                        causeOfLossSchema.updateFailedSyncCounter(Collections.singletonList(jid));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (baseResponse.isSuccess()) {
                                    //Removing the failed job IDs so only the uploaded jobs are marked as synced
                                    if (baseResponse.getFailedCalls() != null && !baseResponse.getFailedCalls().isEmpty())
                                        completedJobDBIDs.removeAll(baseResponse.getFailedCalls());
                                    // The loop runs over the sent requests, not over
                                    // completedJobDBIDs, so jobs with nothing to send are not
                                    // marked. Removing the failed IDs first leaves those jobs
                                    // unmarked as well. Example: myJobs gives 7, 9 and 12; 7 and 9
                                    // are sent; failedCalls is [9]. Only job 7 is marked.
                                    for (TechnicalReportRequestModel t : technicalReportRequestModelList) {
                                        int jobID = t.getJobID();
                                        if (!completedJobDBIDs.contains(jobID))
                                            continue;
                                        // All five updates run for a marked job, even when it sent
                                        // only some parts, such as answers without sub details.
                                        completedReportSchema.updateAfterSync(jobID);
                                        subDetailsSchema.updateAfterSync(jobID);
                                        subrogationSchema.updateAfterSync(jobID);
                                        causeOfLossSchema.updateAfterSync(jobID);
                                        mediaSchema.updateMediaFlagAfterSync(jobID);
                                    }
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/setTechnicianQuestionsBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchFormSubmit();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/setTechnicianQuestionsBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchFormSubmit();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/setTechnicianQuestionsBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchFormSubmit();
        }
    }

    /**
     * API Call to submit the completed forms
     **/

    private void callBatchFormSubmit() {

        // Ninth step. fetchFormsCompleted returns a map keyed by local form dBId, whose values
        // pair a string with the form's field map. Only the field maps are sent, each given its
        // dBId under the key "DBId". failedCalls is then removed from the same list of dBIDs.
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        LinkedHashMap<Integer, Map.Entry<String, Map<String, Object>>> listObjects = documentFormSubmitSchema.fetchFormsCompleted();

        // completedIdList copies the keys in map order. On success it loses the failed IDs, and
        // each ID that remains goes through updateAfterSync.
        List<Integer> completedIdList = new ArrayList<>(listObjects.keySet());
        List<Map<String, Object>> formsToSubmit = new ArrayList<>();
        List<Integer> formDBIDs = null;
        if (completedIdList.size() > 0) {
            formDBIDs = new ArrayList<>();
            for (Map.Entry<Integer, Map.Entry<String, Map<String, Object>>> e : listObjects.entrySet()) {
                int dBID = e.getKey();
                formDBIDs.add(dBID);
                Map<String, Object> form = e.getValue().getValue();
                form.put("DBId", dBID);
                formsToSubmit.add(form);
            }
        }

        if (!formsToSubmit.isEmpty()) {
            List<Integer> failedDBIDs = new ArrayList<>();
            HelperMethods.showLocalNotification(mContext, "Uploading form");
            if (HelperMethods.checkNetwork(mContext)) {
                // formDBIDs is reassigned above, so it is not effectively final and Java does not
                // allow the anonymous callback to use it. allDBIDs is an effectively final alias
                // of the same list.
                List<Integer> allDBIDs = formDBIDs;
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchFormSubmit(getHeaderValue(0), formsToSubmit).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                logoutFromApp(baseResponse.getErrorCode());
                                message = baseResponse.getMessage();
                                if (baseResponse.getFailedCalls() != null && baseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(baseResponse.getFailedCalls());
                                    documentFormSubmitSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (baseResponse.isSuccess()) {
                                    //Removing the failed form IDs so only the submitted forms are marked as synced
                                    if (baseResponse.getFailedCalls() != null && !baseResponse.getFailedCalls().isEmpty())
                                        completedIdList.removeAll(baseResponse.getFailedCalls());
                                    // Example: forms 3, 4 and 8 are sent and failedCalls is [4].
                                    // updateAfterSync runs for 3 and 8.
                                    for (int p : completedIdList) {
                                        documentFormSubmitSchema.updateAfterSync(p);
                                    }
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        addLog("mobileAPI/formSubmitBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchAttachmentDelete();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/formSubmitBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchAttachmentDelete();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/formSubmitBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchAttachmentDelete();
        }
    }

    /**
     * Tenth step. It sends one request listing attachment IDs to delete for purchase orders, work
     * orders and readings. It skips the call only when all three ID lists are null. On none of its
     * paths does it write a SyncData row.
     */
    private void callBatchAttachmentDelete() {
        AttachmentDeleteSchema attachmentDeleteSchema = new AttachmentDeleteSchema(mContext);
        AttachmentDeleteRequest ad = attachmentDeleteSchema.fetchAttachmentsDelete();
        if (ad.getpOAttachmentIDs() == null && ad.getwOAttachmentIDs() == null && ad.getReadingAttachmentIDs() == null) {
            callBatchWorkOrderCreate();
        } else {
            HelperMethods.showLocalNotification(mContext, "Attachments to Delete");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().deleteAttachment(getHeaderValue(0), ad).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // syncUpdate runs first in onResponse, before the HTTP status or body is
                        // checked. The queued deletions are therefore marked as sent for any
                        // response received.
                        attachmentDeleteSchema.syncUpdate();
                        HelperMethods.cancelNotification();
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                logoutFromApp(baseResponse.getErrorCode());
                                String message = baseResponse.getMessage();
                                if (baseResponse.isSuccess()) {
                                    Log.e(TAG, "callBatchAttachmentDelete Finished");
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        attachmentDeleteSchema.closeDB();
                        callBatchWorkOrderCreate();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        // On failure syncUpdate is not called, so the queued deletions remain for
                        // a later run. The chain moves on to work order creation.
                        callBatchWorkOrderCreate();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        }
    }

    private void callBatchWorkOrderCreate() {
        // Eleventh step. It sends work orders from fetchWorkOrderIsSync. For each response entry
        // whose dBId matches a sent work order, both the details table and the list table are
        // updated with the full response data list.
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        List<WorkOrderUtilities> workOrderBySynced = workOrderDetailsSchema.fetchWorkOrderIsSync();
        if (workOrderBySynced != null && !workOrderBySynced.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (WorkOrderUtilities w : workOrderBySynced)
                allDBIDs.add(w.getDBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Work Order Create");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchWorkOrderCreate(getHeaderValue(0), workOrderBySynced).enqueue(new Callback<WorkOrderSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<WorkOrderSyncResponseModel> call, Response<WorkOrderSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            WorkOrderSyncResponseModel mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    workOrderDetailsSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < workOrderBySynced.size(); j++) {
                                                // The inner break stops at the first matching work
                                                // order. Response entries without a match cause no
                                                // table update.
                                                if (mBaseResponse.getData().get(i).getdBId() == workOrderBySynced.get(j).getDBId()) {
                                                    workOrderDetailsSchema.updateSyncedWorkOrderDetailsList(mBaseResponse.getData());
                                                    workOrderListSchema.updateSyncedWorkOrderList(mBaseResponse.getData());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchWorkOrderCreate Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        // Both schemas are closed after any HTTP response, before logging and the
                        // next step. The onFailure path does not close them.
                        workOrderDetailsSchema.closeDB();
                        workOrderListSchema.closeDB();
                        addLog("mobileAPI/workOrderCreateBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchWorkOrderEdit();
                    }

                    @Override
                    public void onFailure(Call<WorkOrderSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/workOrderCreateBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchWorkOrderEdit();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/workOrderCreateBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchWorkOrderEdit();
        }
    }

    private void callBatchWorkOrderEdit() {
        // Twelfth step. It works like the create step, but for work orders from
        // fetchWorkOrderIsUpdate, sent to the edit endpoint. The write-back uses the same two
        // update methods.
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        List<WorkOrderUtilities> workOrderIsUpdate = workOrderDetailsSchema.fetchWorkOrderIsUpdate();
        if (workOrderIsUpdate != null && !workOrderIsUpdate.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (WorkOrderUtilities w : workOrderIsUpdate)
                allDBIDs.add(w.getDBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Work Order Edit");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchWorkOrderEdit(getHeaderValue(0), workOrderIsUpdate).enqueue(new Callback<WorkOrderSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<WorkOrderSyncResponseModel> call, Response<WorkOrderSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            WorkOrderSyncResponseModel mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    workOrderDetailsSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < workOrderIsUpdate.size(); j++) {
                                                if (mBaseResponse.getData().get(i).getdBId() == workOrderIsUpdate.get(j).getDBId()) {
                                                    workOrderDetailsSchema.updateSyncedWorkOrderDetailsList(mBaseResponse.getData());
                                                    workOrderListSchema.updateSyncedWorkOrderList(mBaseResponse.getData());
                                                    break;
                                                }
                                            }
                                        }
                                    }


                                    Log.e(TAG, "callBatchWorkOrderEdit Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        workOrderDetailsSchema.closeDB();
                        workOrderListSchema.closeDB();
                        addLog("mobileAPI/workOrderEditBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchReadingBaseline();
                    }

                    @Override
                    public void onFailure(Call<WorkOrderSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/workOrderEditBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchReadingBaseline();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/workOrderEditBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchReadingBaseline();
        }
    }

    private void callBatchReadingBaseline() {
        // Thirteenth step. It sends baseline readings from fetchReadingIsSyncUpdate(null, 1,
        // true). Each response entry that matches a sent reading by DBId leads to
        // updateSyncedReadingList with the full data list.
        ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
        List<NewPsychroReading> readingList = readingBaselineSchema.fetchReadingIsSyncUpdate(null, 1, true);
        if (readingList != null && !readingList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (NewPsychroReading r : readingList)
                allDBIDs.add(r.getDBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Reading Baseline");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchReadingBaseline(getHeaderValue(0), readingList).enqueue(new Callback<NewReadingBaselineListResponse>() {
                    @Override
                    public void onResponse(Call<NewReadingBaselineListResponse> call, Response<NewReadingBaselineListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            NewReadingBaselineListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    readingBaselineSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < readingList.size(); j++) {
                                                // Matching is on DBId from both lists. Entries with
                                                // no sent counterpart cause no update.
                                                if (mBaseResponse.getData().get(i).getDBId() == readingList.get(j).getDBId()) {
                                                    readingBaselineSchema.updateSyncedReadingList(mBaseResponse.getData());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchReadingBaseline Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        readingBaselineSchema.closeDB();
                        addLog("mobileAPI/newBaselineReadingBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchReadingRoom();
                    }

                    @Override
                    public void onFailure(Call<NewReadingBaselineListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/newBaselineReadingBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchReadingRoom();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/newBaselineReadingBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchReadingRoom();
        }
    }

    private void callBatchReadingRoom() {
        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
        // Fourteenth step. It sends room readings, whose level and room IDs were rewritten by the
        // first two steps. Rows here are keyed by getReadingDBID, which is also what the log row
        // lists.
        List<NewPsychroReadingRoom> readingList = readingRoomSchema.fetchRoomReadingIsSyncUpdate(null, 1, true);
        if (readingList != null && !readingList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (NewPsychroReadingRoom r : readingList)
                allDBIDs.add(r.getReadingDBID());
            HelperMethods.showLocalNotification(mContext, "Uploading Reading Room");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchReadingRoom(getHeaderValue(0), readingList).enqueue(new Callback<NewReadingRoomListResponse>() {
                    @Override
                    public void onResponse(Call<NewReadingRoomListResponse> call, Response<NewReadingRoomListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            NewReadingRoomListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    readingRoomSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < readingList.size(); j++) {
                                                // The inner break stops at the first sent reading
                                                // with the same getReadingDBID.
                                                if (mBaseResponse.getData().get(i).getReadingDBID() == readingList.get(j).getReadingDBID()) {
                                                    readingRoomSchema.updateSyncedReadingList(mBaseResponse.getData());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchReadingRoom Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        readingRoomSchema.closeDB();
                        addLog("mobileAPI/newReadingBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchEquipmentCheckInOut();
                    }

                    @Override
                    public void onFailure(Call<NewReadingRoomListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/newReadingBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchEquipmentCheckInOut();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/newReadingBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchEquipmentCheckInOut();
        }
    }

    private void callBatchEquipmentCheckInOut() {
        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
        // Fifteenth step. It sends equipment check-in and check-out entries, whose room IDs were
        // rewritten by the room step. Each matched response entry is stored back through
        // addEquipmentLog, with the job ID taken from that response entry.
        List<EquipmentRequestBatch> equipmentListIsSync = equipmentLogSchema.fetchReadingListIsSync(null, 1);
        if (equipmentListIsSync != null && !equipmentListIsSync.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (EquipmentRequestBatch e : equipmentListIsSync)
                allDBIDs.add(e.getdBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Equipment Check In/Out");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchEquipmentCheckIn(getHeaderValue(0), equipmentListIsSync).enqueue(new Callback<EquipmentSyncResponseModel>() {
                    @Override
                    public void onResponse(Call<EquipmentSyncResponseModel> call, Response<EquipmentSyncResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            EquipmentSyncResponseModel mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    equipmentLogSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < equipmentListIsSync.size(); j++) {
                                                if (mBaseResponse.getData().get(i).getdBId() == equipmentListIsSync.get(j).getdBId()) {
                                                    // The matched response entry itself is stored, not
                                                    // the entry that was sent.
                                                    equipmentLogSchema.addEquipmentLog(mBaseResponse.getData().get(i), mBaseResponse.getData().get(i).getJobID());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchEquipmentCheckInOut Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        equipmentLogSchema.closeDB();
                        addLog("mobileAPI/equipmentCheckInBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchReadingDehuCreate();
                    }

                    @Override
                    public void onFailure(Call<EquipmentSyncResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/equipmentCheckInBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchReadingDehuCreate();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/equipmentCheckInBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchReadingDehuCreate();
        }
    }

    private void callBatchReadingDehuCreate() {
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        // Sixteenth step. It sends dehumidifier readings fetched with the last argument false. The
        // next step uses the same fetch with true and the edit endpoint. Both write matched
        // responses back through updateSyncedReadingList and log under separate endpoint names.
        List<DehumidifierCreateRequest> readingList = dehuReadingsSchema.fetchReadingListIsSyncUpdate(null, 1, true, false);
        if (readingList != null && !readingList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (DehumidifierCreateRequest readingRequest : readingList)
                allDBIDs.add(readingRequest.getDbID());
            HelperMethods.showLocalNotification(mContext, "Uploading Reading Dehu Create");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchDehuReadingCreate(getHeaderValue(0), readingList).enqueue(new Callback<ReadingDehuListResponse>() {
                    @Override
                    public void onResponse(Call<ReadingDehuListResponse> call, Response<ReadingDehuListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            ReadingDehuListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    dehuReadingsSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < readingList.size(); j++) {
                                                if (mBaseResponse.getData().get(i).getDbID() == readingList.get(j).getDbID()) {
                                                    dehuReadingsSchema.updateSyncedReadingList(mBaseResponse.getData());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchReadingDehuCreate Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        dehuReadingsSchema.closeDB();
                        addLog("mobileAPI/readingCreateBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchReadingDehuEdit();
                    }

                    @Override
                    public void onFailure(Call<ReadingDehuListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/readingCreateBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchReadingDehuEdit();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/readingCreateBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchReadingDehuEdit();
        }
    }

    private void callBatchReadingDehuEdit() {
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        // Seventeenth step. It follows the same flow as the create step, but with the last fetch
        // argument true and the edit endpoint. Its log rows are recorded under readingEditBatch.
        List<DehumidifierCreateRequest> readingList = dehuReadingsSchema.fetchReadingListIsSyncUpdate(null, 1, true, true);
        if (readingList != null && !readingList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (DehumidifierCreateRequest r : readingList)
                allDBIDs.add(r.getDbID());
            HelperMethods.showLocalNotification(mContext, "Uploading Reading Dehu Edit");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchDehuReadingEdit(getHeaderValue(0), readingList).enqueue(new Callback<ReadingDehuListResponse>() {
                    @Override
                    public void onResponse(Call<ReadingDehuListResponse> call, Response<ReadingDehuListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            ReadingDehuListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    dehuReadingsSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < readingList.size(); j++) {
                                                if (mBaseResponse.getData().get(i).getDbID() == readingList.get(j).getDbID()) {
                                                    dehuReadingsSchema.updateSyncedReadingList(mBaseResponse.getData());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchReadingDehuEdit Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        dehuReadingsSchema.closeDB();
                        addLog("mobileAPI/readingEditBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchSetDryingStandards();
                    }

                    @Override
                    public void onFailure(Call<ReadingDehuListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/readingEditBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchSetDryingStandards();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/readingEditBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchSetDryingStandards();
        }
    }

    private void callBatchSetDryingStandards() {
        // Eighteenth step. It sends drying standards fetched with the third argument false. The
        // remove step uses true. Matched responses are written back with updateSyncedList(data,
        // false).
        ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
        List<DryingStandard> standards = readingMaterialStandardsJobSchema.fetchReadingListIsSyncUpdate(null, 1, false);
        if (standards != null && !standards.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (DryingStandard s : standards)
                allDBIDs.add(s.getDbID());
            HelperMethods.showLocalNotification(mContext, "Uploading Set Drying Standards");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchSetDryingStandard(getHeaderValue(0), standards).enqueue(new Callback<DryingStandardListResponse>() {
                    @Override
                    public void onResponse(Call<DryingStandardListResponse> call, Response<DryingStandardListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            DryingStandardListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    readingMaterialStandardsJobSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            for (int j = 0; j < standards.size(); j++) {
                                                if (mBaseResponse.getData().get(i).getDbID() == standards.get(j).getDbID()) {
                                                    // Each response entry matched by DbID triggers
                                                    // updateSyncedList with the full data list. The
                                                    // inner break stops at the first match.
                                                    readingMaterialStandardsJobSchema.updateSyncedList(mBaseResponse.getData(), false);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchSetDryingStandards Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        readingMaterialStandardsJobSchema.closeDB();
                        addLog("mobileAPI/setDryingStandardBatch", response.code(), allDBIDs, failedDBIDs, message);
                        setBatchRemoveDryingStandards();
                    }

                    @Override
                    public void onFailure(Call<DryingStandardListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/setDryingStandardBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        setBatchRemoveDryingStandards();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/setDryingStandardBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            setBatchRemoveDryingStandards();
        }
    }

    private void setBatchRemoveDryingStandards() {
        ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
        // Nineteenth step. It sends drying standards fetched with the third argument true. No
        // response data is written back. On success, each sent standard not in failedCalls goes
        // through updateSync with true.
        List<DryingStandard> standards = readingMaterialStandardsJobSchema.fetchReadingListIsSyncUpdate(null, 1, true);
        if (standards != null && !standards.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (DryingStandard s : standards)
                allDBIDs.add(s.getDbID());
            HelperMethods.showLocalNotification(mContext, "Uploading Remove Drying Standards");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchRemoveDryingStandard(getHeaderValue(0), standards).enqueue(new Callback<DryingStandardListResponse>() {
                    @Override
                    public void onResponse(Call<DryingStandardListResponse> call, Response<DryingStandardListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            DryingStandardListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    readingMaterialStandardsJobSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    // Example: standards 2, 5 and 9 are sent and failedCalls is
                                    // [5], so updateSync runs for 2 and 9. When the server reports
                                    // no failures, failedDBIDs is empty and every sent standard is
                                    // updated.
                                    for (int i = 0; i < standards.size(); i++) {
                                        boolean failedStandard = false;
                                        for (int j = 0; j < failedDBIDs.size(); j++) {
                                            if (standards.get(i).getDbID() == failedDBIDs.get(j)) {
                                                failedStandard = true;
                                                break;
                                            }
                                        }
                                        if (!failedStandard) {
                                            readingMaterialStandardsJobSchema.updateSync(standards.get(i), true);
                                        }
                                    }
                                    Log.e(TAG, "setBatchRemoveDryingStandards Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        readingMaterialStandardsJobSchema.closeDB();
                        addLog("mobileAPI/removeDryingStandardBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callBatchTimeSheetCheckIn();
                    }

                    @Override
                    public void onFailure(Call<DryingStandardListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/removeDryingStandardBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callBatchTimeSheetCheckIn();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/removeDryingStandardBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callBatchTimeSheetCheckIn();
        }
    }

    private void callBatchTimeSheetCheckIn() {
        // Twentieth step. It sends time sheet entries. The response nests entries inside each data
        // item. Three loops match each returned entry to a sent one by dBId and store it with
        // addTimeSheetHistoryEntry(entry, null).
        TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
        List<TimeSheetEntryRequest> readingList = timeSheetHistorySchema.fetchReadingListIsSyncUpdate(null, 1);
        if (readingList != null && !readingList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (TimeSheetEntryRequest r : readingList)
                allDBIDs.add(r.getdBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Time Sheet Check In");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchTimesheetCheckIn(getHeaderValue(0), readingList).enqueue(new Callback<TimeStatusListResponseModel>() {
                    @Override
                    public void onResponse(Call<TimeStatusListResponseModel> call, Response<TimeStatusListResponseModel> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            TimeStatusListResponseModel mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    timeSheetHistorySchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    if (mBaseResponse.getData() != null && !mBaseResponse.getData().isEmpty()) {
                                        // Data items with a null or empty entry list are skipped.
                                        // Returned entries that match no sent entry are not
                                        // stored.
                                        for (int i = 0; i < mBaseResponse.getData().size(); i++) {
                                            if (mBaseResponse.getData().get(i).getTimeSheetEntries() != null && !mBaseResponse.getData().get(i).getTimeSheetEntries().isEmpty()) {
                                                for (int j = 0; j < mBaseResponse.getData().get(i).getTimeSheetEntries().size(); j++) {
                                                    for (int k = 0; k < readingList.size(); k++) {
                                                        if (mBaseResponse.getData().get(i).getTimeSheetEntries().get(j).getdBId() == readingList.get(k).getdBId()) {
                                                            timeSheetHistorySchema.addTimeSheetHistoryEntry(mBaseResponse.getData().get(i).getTimeSheetEntries().get(j), null);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    Log.e(TAG, "callBatchTimeSheetCheckIn Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        timeSheetHistorySchema.closeDB();
                        addLog("mobileAPI/timesheetCheckInBatch", response.code(), allDBIDs, failedDBIDs, message);
                        batchEmailMedia();
                    }

                    @Override
                    public void onFailure(Call<TimeStatusListResponseModel> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/timesheetCheckInBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        batchEmailMedia();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/timesheetCheckInBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            batchEmailMedia();
        }
    }

    private void batchEmailMedia() {
        // Last upload step. It sends queued media e-mails. On success, each e-mail not listed in
        // failedCalls goes through updateSync. Every path except the offline branch then ends the
        // chain in callDeleteOldJobs.
        MediaEmailSchema mediaEmailSchema = new MediaEmailSchema(mContext);
        List<EmailMedia> readingList = mediaEmailSchema.fetchEmailMediaList(null, 1);
        if (readingList != null && !readingList.isEmpty()) {
            List<Integer> allDBIDs = new ArrayList<>();
            List<Integer> failedDBIDs = new ArrayList<>();
            for (EmailMedia r : readingList)
                allDBIDs.add(r.getDBId());
            HelperMethods.showLocalNotification(mContext, "Uploading Email Media");
            if (HelperMethods.checkNetwork(mContext)) {
                HelperMethods.getAppClassInstance(mContext).getApiInterface().batchEmailMedia(getHeaderValue(0), readingList).enqueue(new Callback<MediaEmailListResponse>() {
                    @Override
                    public void onResponse(Call<MediaEmailListResponse> call, Response<MediaEmailListResponse> response) {
                        HelperMethods.cancelNotification();
                        String message = null;
                        if (response.isSuccessful()) {
                            MediaEmailListResponse mBaseResponse = response.body();
                            if (mBaseResponse != null) {
                                logoutFromApp(mBaseResponse.getErrorCode());
                                message = mBaseResponse.getMessage();
                                if (mBaseResponse.getFailedCalls() != null && mBaseResponse.getFailedCalls().size() > 0) {
                                    failedDBIDs.addAll(mBaseResponse.getFailedCalls());
                                    mediaEmailSchema.updateFailedSyncCounter(failedDBIDs);
                                }
                                if (mBaseResponse.isSuccess()) {
                                    // This uses the same failed-ID filter as the remove drying
                                    // standards step. An e-mail is updated only if its DBId is
                                    // absent from failedDBIDs.
                                    for (int i = 0; i < readingList.size(); i++) {
                                        boolean failedStandard = false;
                                        for (int j = 0; j < failedDBIDs.size(); j++) {
                                            if (readingList.get(i).getDBId() == failedDBIDs.get(j)) {
                                                failedStandard = true;
                                                break;
                                            }
                                        }
                                        if (!failedStandard) {
                                            mediaEmailSchema.updateSync(readingList.get(i));
                                        }
                                    }
                                    Log.e(TAG, "setBatchRemoveDryingStandards Finished");
                                } else {
                                    HelperMethods.showToast(mBaseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        mediaEmailSchema.closeDB();
                        addLog("mobileAPI/emailMediaBatch", response.code(), allDBIDs, failedDBIDs, message);
                        callDeleteOldJobs();
                    }

                    @Override
                    public void onFailure(Call<MediaEmailListResponse> call, Throwable t) {
                        HelperMethods.cancelNotification();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        addLog("mobileAPI/emailMediaBatch", RESPONSE_CODE_FAILURE, allDBIDs, allDBIDs, RESPONE_MESSAGE_FAILURE);
                        callDeleteOldJobs();
                    }
                });
            } else {
                HelperMethods.cancelNotification();
                isRunning = false;
            }
        } else {
            addLog("mobileAPI/emailMediaBatch", RESPONSE_CODE_NO_CALL, null, null, null);
            callDeleteOldJobs();
        }
    }

    /**
     * Wraps the file at the URI's path as a form-data part named partName. The part uses the
     * file's own name and the MIME type that FileUtils derives from the file. Only the URI path is
     * used, so it has to name a file on the device.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Reads the saved login response from shared preferences, or null when none is stored. Header
     * building, logout and the old-job cleanup read the user ID and token from it.
     */
    public LoginResponse getLoggedInUser() {
        return ApplicationSharedPreferences.getSavedObject(mContext.getResources().getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), null, LoginResponse.class, mContext);
    }

    /**
     * Builds the headers for every API call in the chain: app version, device ID, auth token and
     * user ID. A JSON Content-Type is added when dataType is 0. The media upload passes 2, so it
     * gets no Content-Type entry. With no saved user the map is empty, and the call is still made
     * with no headers.
     */
    public Map<String, String> getHeaderValue(int dataType) {
        LoginResponse userData = getLoggedInUser();
        Map<String, String> headers = new HashMap<String, String>();
        if (userData != null) {
            headers.put("AppVersion", HelperMethods.getBackEndAPIVersion(mContext));
            headers.put("DeviceDuid", HelperMethods.getDeviceID(mContext));
            headers.put("AuthToken", userData.getData().getToken());
            headers.put("UserId", String.valueOf(userData.getData().getUserID()));
            if (dataType == 0) {
                headers.put("Content-Type", "application/json;charset=UTF-8");
            }
        }
        return headers;
    }

    /**
     * Returns job IDs from JobListSchema.fetchMyJobs. The technician questions step builds one
     * candidate request per ID, then calls removeAll on this list, so the returned list has to be
     * modifiable.
     */
    public List<Integer> myJobs() {
        JobListSchema jobListSchema = new JobListSchema(mContext);
        return jobListSchema.fetchMyJobs();
    }

    /**
     * Notifies the stored listener with the queued job IDs and drops the listener. Then it deletes
     * the local data of those jobs and empties the queue. The listener receives the queue list
     * itself, which is cleared right after the deletion, so a listener that keeps the reference
     * later finds it empty.
     */
    private void deleteUnSyncJob() {

        // The listener is called even when the queue is empty.
        if (syncReadyListener != null) {
            syncReadyListener.syncCompleted(removeJobIDList);
            syncReadyListener = null;
        }
        if (!removeJobIDList.isEmpty()) {

            deleteDBLocalStorage(removeJobIDList);
            removeJobIDList.clear();
        }
    }

    /**
     * Deletes the local data of each given job. Dependent rows go first: sub details, questions,
     * forms, time sheets, readings, logs, work and purchase orders, audience, notes, media, rooms,
     * levels, staff, contacts, access data and statuses. Then the job details row is removed, and
     * last the job's local folders and files.
     */
    private void deleteDBLocalStorage(List<Integer> removeJobIDList) {
        JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(mContext);
        JobDetailsStatusUpdateSchema jobDetailsStatusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
        JobDetailsAccessCodeSchema jobDetailsAccessCodeSchema = new JobDetailsAccessCodeSchema(mContext);
        JobDetailsAccessNoteSchema jobDetailsAccessNoteSchema = new JobDetailsAccessNoteSchema(mContext);
        JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema(mContext);
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
        AssignedInternalStaffSchema assignedInternalStaffSchema = new AssignedInternalStaffSchema(mContext);
        LevelSchema levelSchema = new LevelSchema(mContext);
        RoomSchema roomSchema = new RoomSchema(mContext);
        MediaSchema mediaSchema = new MediaSchema(mContext);
        NoteSchema noteSchema = new NoteSchema(mContext);
        JobAudienceSchema jobAudienceSchema = new JobAudienceSchema(mContext);
        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
        SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(mContext);
        AccountItemCodesSchema accountItemCodesSchema = new AccountItemCodesSchema(mContext);
        TaskCodeSchema taskCodeSchema = new TaskCodeSchema(mContext);
        EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
        PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
        PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(mContext);
        PsychrometricReadingsSchema psychrometricReadingsSchema = new PsychrometricReadingsSchema(mContext);
        TimeSheetStatusSchema timeSheetStatusSchema = new TimeSheetStatusSchema(mContext);
        TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
        FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
        FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
        TechnicalQuestionsSchema technicalQuestionsSchema = new TechnicalQuestionsSchema(mContext);
        SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
        SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
        CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
        ContactMethodSchema contactMethodSchema = new ContactMethodSchema(mContext);
        ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        JobListSchema jobListSchema = new JobListSchema(mContext);
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);

        for (Integer jobID : removeJobIDList) {
            Log.e(TAG, "deleteUnSyncJob Started for Job ID: " + jobID);
            //Deleting subdetails local data
            causeOfLossSchema.deleteCauseOfLoss(jobID);
            subrogationSchema.deleteSubrogation(jobID);
            subDetailsSchema.deleteSubDetails(jobID);
            technicalQuestionsSchema.deleteAllJobQuestions(jobID);
            formFieldsSchema.deleteAllJobFormFields(jobID);
            formTemplateSchema.deleteAllFormTemplate(jobID);
            timeSheetHistorySchema.deleteAllTimeHistory(jobID);
            timeSheetStatusSchema.deleteAllTimeSheetStatuses(jobID);
            psychrometricReadingsSchema.deleteAllPsychroReadings(jobID);
            equipmentLogSchema.deleteAllEquipLog(jobID);
            supplyLogListSchema.deleteAllSupplyLogs(jobID);
            workOrderDetailsSchema.deleteAllWODetails(jobID);
            purchaseOrderListSchema.deleteAllPOList(jobID);
            purchaseOrderDetailsSchema.deleteAllPODeets(jobID);
            jobAudienceSchema.deleteAllJobAudience(jobID);
            noteSchema.deleteAllNotes(jobID);
            mediaSchema.deleteAllMedia(jobID);
            roomSchema.deleteAllRooms(jobID);
            levelSchema.deleteAllLevels(jobID);
            assignedInternalStaffSchema.deleteAllAssignedStaff(jobID);
            internalStaffSchema.deleteAllInternalStaff(jobID);
            contactMethodSchema.deleteAllContactMethods(jobID);
            jobDetailsContactSchema.deleteAllDetailContacts(jobID);
            jobDetailsAccessNoteSchema.deleteAllAccessNotes(jobID);
            jobDetailsAccessCodeSchema.deleteAllAccessCodes(jobID);
            jobDetailsStatusUpdateSchema.deleteAllStatusUpdates(jobID);
            readingBaselineSchema.deleteAll(jobID);
            dehuReadingsSchema.deleteAll(jobID);
            jobDetailsSubJobSchema.deleteAllJobDetailsSubJob(jobID);
            jobDetailsSchema.deleteJob(jobID);
            // Local files are removed only after all of the job's table rows are gone.
            HelperMethods.deleteAllLocalFoldersFiles(mContext, jobID);
            Log.e(TAG, "deleteUnSyncJob Completed for Job ID: " + jobID);
        }
    }

    /**
     * Ends the upload run, removes the jobs queued for deletion and, on a background thread,
     * updates the local job list and deletes the local data of jobs no longer assigned to the user.
     */

    private void callDeleteOldJobs() {
        // isRunning is cleared before the cleanup thread starts, so a new upload can be accepted
        // while old jobs are still being deleted.
        isRunning = false;
        // Queued job removals run on the current thread, before the background comparison starts.
        deleteUnSyncJob();
        // The job list comparison and deletions run on a new thread, so the callback that reached
        // this point returns without waiting for them.
        Thread deleteOldJobs = new Thread(() -> {
            // Nothing is compared when userJobs is null or empty. That is the case for a worker
            // run before any foreground run, and for a foreground run given no jobs.
            if (userJobs != null && userJobs.size() > 0) {

                JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(mContext);
                JobDetailsStatusUpdateSchema jobDetailsStatusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
                JobDetailsAccessCodeSchema jobDetailsAccessCodeSchema = new JobDetailsAccessCodeSchema(mContext);
                JobDetailsAccessNoteSchema jobDetailsAccessNoteSchema = new JobDetailsAccessNoteSchema(mContext);
                JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema(mContext);
                InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
                AssignedInternalStaffSchema assignedInternalStaffSchema = new AssignedInternalStaffSchema(mContext);
                LevelSchema levelSchema = new LevelSchema(mContext);
                RoomSchema roomSchema = new RoomSchema(mContext);
                MediaSchema mediaSchema = new MediaSchema(mContext);
                NoteSchema noteSchema = new NoteSchema(mContext);
                JobAudienceSchema jobAudienceSchema = new JobAudienceSchema(mContext);
                WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
                WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
                SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(mContext);
                AccountItemCodesSchema accountItemCodesSchema = new AccountItemCodesSchema(mContext);
                TaskCodeSchema taskCodeSchema = new TaskCodeSchema(mContext);
                EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
                EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
                PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
                PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(mContext);
                PsychrometricReadingsSchema psychrometricReadingsSchema = new PsychrometricReadingsSchema(mContext);
                TimeSheetStatusSchema timeSheetStatusSchema = new TimeSheetStatusSchema(mContext);
                TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                TechnicalQuestionsSchema technicalQuestionsSchema = new TechnicalQuestionsSchema(mContext);
                SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
                SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
                CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
                ContactMethodSchema contactMethodSchema = new ContactMethodSchema(mContext);
                ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
                DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
                JobListSchema jobListSchema = new JobListSchema(mContext);
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);

                // userID stays 0 when no user is saved. Then no server job is re-added, and
                // fetchDeleteJobData is called with 0.
                int userID = 0;
                try {
                    userID = getLoggedInUser().getData().getUserID();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


                // Each local job is looked up in userJobs by job ID. A local job found there has
                // its timestamp copied onto the matching server job object. A local job not found
                // is queued for deletion. Example: local jobs 1, 2, 3 and userJobs 2, 3, 4 queue
                // job 1, and job 4 is only added.
                List<JobsData> jobsData = jobListSchema.fetchAllJobs();
                ArrayList<Integer> jobIDs = new ArrayList<>();
                for (int i = 0; i < jobsData.size(); i++) {
                    boolean forDelete = true;
                    for (JobsData jobData : userJobs) {
                        if (jobsData.get(i).getJobID() == (jobData.getJobID())) {
                            jobData.setTimeStamp(jobsData.get(i).getTimeStamp());
                            forDelete = false;
                        }
                        if (userID > 0) //Updating the jobs which are on server and on the app's local storage
                            jobListSchema.addJob(jobData, userID);
                    }
                    if (forDelete && userJobs.size() > 0) {
                        //Adding deleted Job ID to a list
                        jobIDs.add(jobsData.get(i).getJobID());
                    }
                }

                for (int id : jobIDs) {
                    // A queued job is deleted only when fetchDeleteJobData returns a record for
                    // that job and user. Otherwise all of its local rows stay.
                    JobsData jb = jobDetailsSchema.fetchDeleteJobData(mContext, id, userID);
                    if (jb != null) {
                        causeOfLossSchema.deleteCauseOfLoss(id);
                        subrogationSchema.deleteSubrogation(id);
                        subDetailsSchema.deleteSubDetails(id);
                        technicalQuestionsSchema.deleteAllJobQuestions(id);
                        formFieldsSchema.deleteAllJobFormFields(id);
                        formTemplateSchema.deleteAllFormTemplate(id);
                        timeSheetHistorySchema.deleteAllTimeHistory(id);
                        timeSheetStatusSchema.deleteAllTimeSheetStatuses(id);
                        psychrometricReadingsSchema.deleteAllPsychroReadings(id);
                        equipmentLogSchema.deleteAllEquipLog(id);
                        supplyLogListSchema.deleteAllSupplyLogs(id);
                        workOrderDetailsSchema.deleteAllWODetails(id);
                        purchaseOrderListSchema.deleteAllPOList(id);
                        purchaseOrderDetailsSchema.deleteAllPODeets(id);
                        jobAudienceSchema.deleteAllJobAudience(id);
                        noteSchema.deleteAllNotes(id);
                        mediaSchema.deleteAllMedia(id);
                        roomSchema.deleteAllRooms(id);
                        levelSchema.deleteAllLevels(id);
                        assignedInternalStaffSchema.deleteAllAssignedStaff(id);
                        internalStaffSchema.deleteAllInternalStaff(id);
                        contactMethodSchema.deleteAllContactMethods(id);
                        jobDetailsContactSchema.deleteAllDetailContacts(id);
                        jobDetailsAccessNoteSchema.deleteAllAccessNotes(id);
                        jobDetailsAccessCodeSchema.deleteAllAccessCodes(id);
                        jobDetailsStatusUpdateSchema.deleteAllStatusUpdates(id);
                        readingBaselineSchema.deleteAll(id);
                        dehuReadingsSchema.deleteAll(id);
                        jobDetailsSubJobSchema.deleteAllJobDetailsSubJob(id);
                        jobDetailsSchema.deleteJob(id);
                        // Unlike deleteDBLocalStorage, this path also removes the job from the job
                        // list table, after the job details row.
                        jobListSchema.deleteJob(id);
                        HelperMethods.deleteAllLocalFoldersFiles(mContext, id);
                    }
                }
            }
            Log.e(TAG, "callDeleteOldJobs Finished");

        });
        deleteOldJobs.start();
    }

}
