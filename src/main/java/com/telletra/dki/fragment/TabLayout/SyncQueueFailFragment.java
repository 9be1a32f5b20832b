/*
 * Builds and shows the list of stored sync calls whose records could not be sent, and shows
 * details for any one of them. A pull or the first setup runs loadSyncQueue. It clears the
 * per-category lists on a background thread and runs loadFailedSyncCalls. That method reads every
 * stored call and maps each call's failed database ids back to local records through a schema
 * query chosen by the call's API string. It groups the resulting rows under header rows and posts
 * a new SyncQueueListAdapter to the UI thread. Job, level and room lookups go through in-memory
 * caches held by the fragment and shared with syncItemSelected, which re-reads one record by its
 * stored id to fill a detail dialog or open its media full screen.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.activity.MediaFullScreenActivity;
import com.telletra.dki.activity.work_orders.WorkOrderUtilities;
import com.telletra.dki.adapter.SyncQueueListAdapter;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.CompletedReportSchema;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusUpdateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSubJobSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaEmailSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingRoomSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.dbhelper.schemas.SyncDataSchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderDetailsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.EmailMedia;
import com.telletra.dki.model.SyncData;
import com.telletra.dki.model.equipment.EquipmentRequestBatch;
import com.telletra.dki.model.forms.FormModel.DocumentFormSubmit;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.notepull.JobNoteRequestModel;
import com.telletra.dki.model.reading.DehumidifierCreateRequest;
import com.telletra.dki.model.reading.DryingStandard;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.model.room.Room;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.model.sub_details.MediaFlag;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen purpose is for showing failed sync errors
 */

public class SyncQueueFailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SyncQueueListAdapter.SyncQueueInterface {

    /**
     * Log tag used by every Log.e call in this class, including the refresh and timing messages.
     */
    private static final String TAG = "SyncQueueFailFragment";
    public BadgedTabLayout tl_sync_queue;
    private CustomViewPager vp_sync_queue;
    private TabLayoutAdapter tabLayoutAdapter = null;
    private RecyclerView rv_sync_queue;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;
    private ProgressBar progress;
    /**
     * Rows currently handed to the adapter, headers included. Each refresh assigns a new list
     * object instead of clearing this one, and the UI-thread block in loadSyncQueue reads it
     * afterwards for the empty-state check.
     */
    private List<SyncData> syncQueueDataList;
    /**
     * Rebuilt from scratch at the end of every load instead of being notified of changes, because
     * the list it should show is a different object after each refresh.
     */
    private SyncQueueListAdapter syncQueueListAdapter;
    /**
     * Cache for getJobData, searched by JobID before any database query. clearData does not reset
     * it, so a job fetched once is reused by every later refresh of the same fragment instance and
     * by the detail dialog's media cases.
     */
    private List<JobsData> jobsDataList = new ArrayList<>();
    /**
     * Shared by getLevel and getLevelByLevelID, so a level loaded by its local dBId can later be
     * found by its LevelID and the reverse. clearData leaves it untouched.
     */
    private List<RoomLevel> levelList = new ArrayList<>();
    /**
     * Shared by getRoom and getRoomByRoomID in the same way as levelList. Entries stay for the
     * life of the fragment instance.
     */
    private List<Room> roomList = new ArrayList<>();

    /**
     * Created in setupSyncQueueAdapter before the first load starts. The background loader and the
     * dialog both call them, so they must be assigned before loadSyncQueue runs.
     */
    JobDetailsSchema jobDetailsSchema;
    LevelSchema levelSchema;
    RoomSchema roomSchema;

    /**
     * One list per category of stored call. loadFailedSyncCalls appends record rows here, then may
     * insert a header row at index 0 of each list and concatenates all of them into
     * syncQueueDataList in a fixed order.
     */
    List<SyncData> syncLevels = new ArrayList<>();
    List<SyncData> syncRooms = new ArrayList<>();
    List<SyncData> syncMediaReassign = new ArrayList<>();
    List<SyncData> syncMediaUpload = new ArrayList<>();
    List<SyncData> syncNoteCreate = new ArrayList<>();
    List<SyncData> syncNoteModify = new ArrayList<>();
    List<SyncData> syncStatusUpdate = new ArrayList<>();

    /**
     * Per-job technician-answer rows, form rows, and work-order rows. The create and edit
     * work-order lists share one header, placed on the create list whenever it has rows.
     */
    List<SyncData> syncTechQuestionsSubDetails = new ArrayList<>();
    List<SyncData> syncForms = new ArrayList<>();
    List<SyncData> syncWorkOrderCreate = new ArrayList<>();
    List<SyncData> syncWorkOrderEdit = new ArrayList<>();

    /**
     * Reading, time sheet, media email and equipment groups. Each gets its own header whenever it
     * is non-empty, unlike the media, note and work-order pairs, which share one header per pair.
     */
    List<SyncData> syncReadingPsychroBase = new ArrayList<>();
    List<SyncData> syncReadingPsychroRoom = new ArrayList<>();
    List<SyncData> syncReadingDehuCreate = new ArrayList<>();
    List<SyncData> syncReadingDehuEdit = new ArrayList<>();
    List<SyncData> syncReadingDryingStandardSet = new ArrayList<>();
    List<SyncData> syncReadingDryingStandardRemove = new ArrayList<>();
    List<SyncData> syncTimeSheetCheckIn = new ArrayList<>();
    List<SyncData> syncMediaEmail = new ArrayList<>();
    List<SyncData> syncEquipmentCheckInOut = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself. Attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_sync_queue, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Only the refresh layout, empty-state text and list are bound here. prepareViews and the
        // loader dereference exactly these three, so this binding has to happen before either of
        // them runs.
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        rv_sync_queue = view.findViewById(R.id.rv_sync_queue);
    }

    @Override
    public void setListener() {
        // Every pull gesture reaches onRefresh, which reruns the whole load from the database
        // instead of updating rows one by one.
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        tv_no_data_found.setText(getString(R.string.no_data_found));
        swipe_refresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        // Building the adapter also starts the first load, so the screen fills without a pull. The
        // views bound in initComponents must already be set when this runs.
        setupSyncQueueAdapter();
    }

    /**
     * Keeps the database work off the main thread. The spinner is turned on before the thread
     * starts, and it is turned off only in the block posted back at the end. A slow query
     * therefore keeps the spinner visible for its whole duration.
     */
    public void loadSyncQueue() {
        swipe_refresh.setRefreshing(true);
        new Thread() {
            @Override
            public void run() {
                // Must come first: the group lists are only ever appended to, so without fresh
                // lists a second refresh would keep rows for records no longer reported and would
                // insert a second header above each group.
                clearData();
                loadFailedSyncCalls();
                // loadFailedSyncCalls has already queued its adapter swap with runOnUiThread
                // before this block is queued. Both are posted from a background thread and run in
                // the order posted, so the empty check reads the list that the new adapter shows.
                mActivity.runOnUiThread(()-> {
                    swipe_refresh.setRefreshing(false);
                    // A header is only inserted into a group that already holds rows, so an empty
                    // list here means no record matched any failed id. The no-data text is then
                    // shown in place of the list.
                    if (syncQueueDataList.isEmpty()) {
                        tv_no_data_found.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data_found.setVisibility(View.GONE);
                    }
                });
            }
        }.start();

    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "Pull onRefresh");
        loadSyncQueue();
    }

    private void setupSyncQueueAdapter() {
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter the size of
        // the RecyclerView itself, which spares it a relayout of its own bounds on each change.
        rv_sync_queue.setHasFixedSize(true);
        rv_sync_queue.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list so the RecyclerView has an adapter before the background load
        // finishes. The load later installs a new adapter over a new list instead of filling this
        // one.
        syncQueueDataList = new ArrayList<>();
        syncQueueListAdapter = new SyncQueueListAdapter(syncQueueDataList, mContext, this);
        rv_sync_queue.setAdapter(syncQueueListAdapter);
        // These three schemas must exist before loadSyncQueue below starts the thread. getJobData,
        // getLevel and getRoom call them from that thread on any cache miss.
        jobDetailsSchema = new JobDetailsSchema(mContext);
        levelSchema = new LevelSchema(mContext);
        roomSchema = new RoomSchema(mContext);
        loadSyncQueue();
    }

    /**
     * Returns the job with the given JobID, first by a linear scan of jobsDataList, otherwise from
     * the database. Only non-null results are cached, so an id with no job is queried again on
     * every call. Example: three failed notes on job 7 cause one database read and two cache hits.
     */
    private JobsData getJobData(int dBId) {
        for (JobsData jobsData : jobsDataList) {
            if (jobsData.getJobID() == dBId) {
                return jobsData;
            }
        }
        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, dBId);
        if (jobsData != null) {
            jobsDataList.add(jobsData);
        }
        return jobsData;
    }

    /**
     * Synchronized on the fragment, like the other three level and room getters, so the loader
     * thread and the UI-thread dialog do not scan and append to the shared lists at the same time.
     * The cache match uses dBId alone; isSync only reaches fetchLevel on a miss. A level cached
     * from a call with isSync 2 is therefore returned for a later call with isSync 0.
     */
    private synchronized RoomLevel getLevel(int dBId, int isSync) {
        for (RoomLevel roomLevel:  levelList) {
            if (roomLevel.getdBId() == dBId) {
                return roomLevel;
            }
        }
        RoomLevel roomLevel = levelSchema.fetchLevel(dBId, isSync);
        if (roomLevel != null) {
            levelList.add(roomLevel);
        }
        return roomLevel;
    }

    /**
     * Looks a level up by its LevelID rather than its local dBId, first in the shared levelList,
     * then through fetchLevelByLvlID. A null result is not cached, so a LevelID with no row is
     * queried again on each call.
     */
    private synchronized RoomLevel getLevelByLevelID(int levelID) {
        for (RoomLevel roomLevel:  levelList) {
            if (roomLevel.getLevelID() == levelID) {
                return roomLevel;
            }
        }
        RoomLevel roomLevel = levelSchema.fetchLevelByLvlID(levelID);
        if (roomLevel != null) {
            levelList.add(roomLevel);
        }
        return roomLevel;
    }

    /**
     * Same pattern as getLevel, for rooms matched on getDbId. isSync is used only for the database
     * query on a cache miss, never for the cache match.
     */
    private synchronized Room getRoom(int dBId, int isSync) {
        for (Room room:  roomList) {
            if (room.getDbId() == dBId) {
                return room;
            }
        }
        Room room = roomSchema.fetchRoom(dBId, isSync);
        if (room != null) {
            roomList.add(room);
        }
        return room;
    }

    /**
     * Matches rooms on RoomID instead of the local DbId. A room cached by either getter can
     * satisfy this search when its RoomID matches.
     */
    private synchronized Room getRoomByRoomID(int roomID) {
        for (Room room:  roomList) {
            if (room.getRoomID() == roomID) {
                return room;
            }
        }
        Room room = roomSchema.fetchRoomByRoomID(roomID);
        if (room != null) {
            roomList.add(room);
        }
        return room;
    }

    /**
     * Compares only selected database ids, and only within the one group list passed in. The same
     * record reported by two stored calls of the same API therefore yields one row, keeping the
     * first call's time, network type and message. Example: calls A then B both list note id 12,
     * so the row shows A's details. This runs before headers are inserted, so header rows are
     * never compared. The scan is linear per insert.
     */
    private boolean isSyncItemAlreadyAdded(List<SyncData> syncList, SyncData syncData) {
        for (SyncData syncItem : syncList) {
            if (syncItem.getSelectedDBID() == syncData.getSelectedDBID()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns new empty lists rather than calling clear() on the existing ones. The job, level and
     * room caches are deliberately not reset here.
     */
    private void clearData() {
        syncQueueDataList = new ArrayList<>();
        syncLevels = new ArrayList<>();
        syncRooms = new ArrayList<>();
        syncMediaReassign = new ArrayList<>();
        syncMediaUpload = new ArrayList<>();
        syncNoteCreate = new ArrayList<>();
        syncNoteModify = new ArrayList<>();
        syncStatusUpdate = new ArrayList<>();
        syncTechQuestionsSubDetails = new ArrayList<>();
        syncForms = new ArrayList<>();
        syncWorkOrderCreate = new ArrayList<>();
        syncWorkOrderEdit = new ArrayList<>();
        syncReadingPsychroBase = new ArrayList<>();
        syncReadingPsychroRoom = new ArrayList<>();
        syncReadingDehuCreate = new ArrayList<>();
        syncReadingDehuEdit = new ArrayList<>();
        syncReadingDryingStandardSet = new ArrayList<>();
        syncReadingDryingStandardRemove = new ArrayList<>();
        syncTimeSheetCheckIn  = new ArrayList<>();
        syncMediaEmail = new ArrayList<>();
        syncEquipmentCheckInOut = new ArrayList<>();
    }

    /**
     * Builds a row whose name is the job's friendly ID followed by the given suffix. Example:
     * friendly ID "A12" with " - Time Sheet" gives "A12 - Time Sheet"; an unknown job gives just "
     * - Time Sheet". With a non-null syncCall its time, network type, message and API string are
     * copied, and callType is ignored. With a null syncCall only callType is stored as the API
     * string. Every caller in this class passes a non-null call and null callType.
     */
    private SyncData loadSyncData(SyncData syncCall, int jobId, int dbId, boolean isError, String type, String callType) {
        SyncData syncData = new SyncData();
        JobsData jobsData = getJobData(jobId);
        String jobFriendlyId = "";
        if (jobsData != null) {
            jobFriendlyId = jobsData.getFriendlyID();
        }
        syncData.setMainFileName(jobFriendlyId + type);
        if (syncCall != null) {
            syncData.setDateTimeCall(syncCall.getDateTimeCall());
            syncData.setNetworkType(syncCall.getNetworkType());
            syncData.setResponseMessage(syncCall.getResponseMessage());
            syncData.setApiCall(syncCall.getApiCall());
        } else {
            syncData.setApiCall(callType);
        }
        syncData.setSelectedDBID(dbId);
        syncData.setIssue(isError);
        return syncData;
    }

    /**
     * Must run off the UI thread; it performs every schema query here, and only the final adapter
     * swap is posted back. Each stored call is dispatched on its API string, its failed ids are
     * resolved to local records, and records that pass the case's filter become rows in that
     * case's group. Groups then get headers and are joined in a fixed order.
     */
    private void loadFailedSyncCalls() {
        long beforeTime = System.currentTimeMillis();
        SyncDataSchema syncDataSchema = new SyncDataSchema(mContext);
        // Calls are processed in the order this query returns them, and that order decides which
        // call's details a duplicated record keeps (see isSyncItemAlreadyAdded).
        List<SyncData> syncCallsList = syncDataSchema.fetchAllSyncData();
        for (SyncData syncCall : syncCallsList) {
            List<Integer> failedIds = syncCall.getFailedDBIDs();
            // A call with a null or empty failed-id list adds nothing, neither rows nor a header.
            if (failedIds == null || failedIds.isEmpty()) continue;
            // Each stored call is expected to carry a non-null API string, since a switch on a
            // null String throws NullPointerException. A string matching no case is skipped
            // without a row.
            switch (syncCall.getApiCall()) {
                case "mobileAPI/noteCreateBatch": {
                    NoteSchema noteSchema = new NoteSchema(mContext);
                    // Every fetch in this loader passes 2 as its flag argument, while
                    // syncItemSelected passes 0 when re-reading the same record by id. A change to
                    // either side should keep the two in step.
                    List<JobNoteRequestModel> readingsList = noteSchema.fetchNotes(failedIds, 2);
                    for (JobNoteRequestModel model : readingsList) {
                        // Create and modify split notes by NoteID. A note with NoteID 0 is listed
                        // only here. A note with NoteID 5 is skipped here, and it is listed under
                        // modify if it is marked updated.
                        if (model.getNoteID() > 0) continue;
                        JobsData jobsData = getJobData(model.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        SyncData syncData = new SyncData();
                        // The label is the job's friendly ID, a dash and the full note text, e.g.
                        // "A12 - Replace drywall". With no job found it starts with " - ".
                        syncData.setMainFileName(jobFriendlyId + " - " + model.getNote());
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(model.getdBId());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncNoteCreate, syncData)) {
                            syncNoteCreate.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/noteModifyBatch": {
                    NoteSchema noteSchema = new NoteSchema(mContext);
                    List<JobNoteRequestModel> readingsList = noteSchema.fetchNotes(failedIds, 2);
                    for (JobNoteRequestModel model : readingsList) {
                        // Only notes that are both marked updated and have a non-zero NoteID are
                        // listed. An updated note with NoteID 0 is left to the create case above.
                        if (!model.isUpdated() || model.getNoteID() == 0) continue;
                        JobsData jobsData = getJobData(model.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        SyncData syncData = new SyncData();
                        syncData.setMainFileName(jobFriendlyId + " - " + model.getNote());
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(model.getdBId());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncNoteModify, syncData)) {
                            syncNoteModify.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/statusCreateBatch": {
                    JobDetailsStatusUpdateSchema updateSchema = new JobDetailsStatusUpdateSchema(mContext);
                    List<StatusUpdate> updateList = updateSchema.fetchStatusUpdates(mContext, failedIds, 2);
                    for (StatusUpdate statusUpdate : updateList) {
                        // Status updates with a positive StatusUpdateID are skipped; only those
                        // with an id of 0 or less are listed.
                        if (statusUpdate.getStatusUpdateID() > 0) continue;
                        String jobFriendlyId = "";
                        JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(mContext);
                        // The job is reached through the update's sub job rather than directly. A
                        // missing sub job, or a sub job whose job is missing, leaves the label as
                        // " - " plus the status name.
                        SubJob subJob = jobDetailsSubJobSchema.fetchSubJobBySubjobid(statusUpdate.getSubJobID());
                        // The status name is resolved from the status id by HelperMethods and goes
                        // into the label after the friendly ID.
                        String statusTypeName = HelperMethods.getStatusType(mContext, statusUpdate.getStatusID());
                        if (subJob != null) {
                            JobsData jobsData = getJobData(subJob.getJobID());
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                        }
                        SyncData syncData = new SyncData();
                        syncData.setMainFileName(jobFriendlyId +  " - " + statusTypeName);
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(statusUpdate.getdBId());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncStatusUpdate, syncData)) {
                            syncStatusUpdate.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/formSubmitBatch": {
                    DocumentFormSubmitSchema schema = new DocumentFormSubmitSchema(mContext);
                    List<DocumentFormSubmit> formsList = schema.fetchForms(failedIds, 2);
                    // Each fetched form becomes a row, with no server-id filter like those in the
                    // note, status and work-order cases; the duplicate check is the only filter.
                    for (DocumentFormSubmit formSubmit : formsList) {
                        JobsData jobsData = getJobData(formSubmit.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        String formName = "";
                        // The template lookup runs only for a positive template id. Otherwise the
                        // label ends with a bare dash, e.g. "A12 - ".
                        if (formSubmit.getFormTemplateID() > 0) {
                            formName = HelperMethods.getFormName(mContext, formSubmit.getFormTemplateID());
                        }
                        SyncData syncData = new SyncData();
                        syncData.setMainFileName(jobFriendlyId + " - " + formName);
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(formSubmit.getdBId());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncForms, syncData)) {
                            syncForms.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/setTechnicianQuestionsBatch": {
                    CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
                    SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
                    SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
                    CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
                    MediaSchema mediaSchema = new MediaSchema(mContext);
                    // In this case the failed ids are job ids, not record ids. Each job is checked
                    // for pending answers, sub details, subrogation, cause of loss and flagged
                    // media, and it gets at most one row.
                    for (int jobId : failedIds) {
                        List<Answer> answerList = completedReportSchema.fetchNotSyncedAnswers(jobId, 2);
                        SubDetails subDetails = subDetailsSchema.fetchNotSyncedSubDetails(jobId, 2);
                        Subrogation subrogation = subrogationSchema.fetchNotSyncedSubrogation(jobId, 2);
                        CauseOfLoss causeOfLoss = causeOfLossSchema.fetchNotSyncedCauseOfLoss(jobId, 2);
                        List<MediaFlag> mediaFlags = mediaSchema.fetchMediaFlagByFlagUpdate(jobId);
                        // One non-empty part is enough for a row. A job reported as failed but
                        // with none of the five parts pending produces no row.
                        if (!answerList.isEmpty() || subDetails != null || subrogation != null
                                || causeOfLoss != null || !mediaFlags.isEmpty()) {
                            JobsData jobsData = getJobData(jobId);
                            String jobFriendlyId = "";
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                            SyncData syncData = new SyncData();
                            syncData.setMainFileName(jobFriendlyId + " - Sub details and answers");
                            syncData.setDateTimeCall(syncCall.getDateTimeCall());
                            syncData.setNetworkType(syncCall.getNetworkType());
                            syncData.setResponseMessage(syncCall.getResponseMessage());
                            // The selected id is the job id itself. syncItemSelected passes it
                            // back into the per-job queries to compute the attempt count.
                            syncData.setSelectedDBID(jobId);
                            syncData.setApiCall(syncCall.getApiCall());
                            syncData.setIssue(true);

                            if (!isSyncItemAlreadyAdded(syncTechQuestionsSubDetails, syncData)) {
                                syncTechQuestionsSubDetails.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/levelEditBatch": {
                    for (int dbId : failedIds) {
                        // The level is read through the cache with 2 as the flag. An id with no
                        // matching level is skipped without a row.
                        RoomLevel roomLevel = getLevel(dbId, 2);
                        if (roomLevel == null) continue;
                        // Levels that already have a positive LevelID are not listed; only levels
                        // with LevelID 0 or less appear.
                        if (roomLevel.getLevelID() > 0) continue;
                        JobsData jobsData = getJobData(roomLevel.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        SyncData syncData = new SyncData();
                        syncData.setMainFileName(jobFriendlyId + " - " + roomLevel.getLevelName());
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(dbId);
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncLevels, syncData)) {
                            syncLevels.add(syncData);
                        }
                    }

                    break;
                }
                case "mobileAPI/roomEditBatch": {
                    for (int dbId : failedIds) {
                        // The room comes through the cache. A missing room, or one with a positive
                        // RoomID, is skipped below, as in the level case.
                        Room room = getRoom(dbId, 2);
                        if (room == null) continue;
                        if (room.getRoomID() > 0) continue;
                        RoomLevel roomLevel;
                        // A room linked by a positive local LvlDBID uses that id; otherwise its
                        // LevelID is used. Example: LvlDBID 4 calls getLevel(4, 0); LvlDBID 0 with
                        // LevelID 90 calls getLevelByLevelID(90).
                        if (room.getLvlDBID() > 0) {
                            roomLevel = getLevel(room.getLvlDBID(), 0);
                        } else {
                            roomLevel = getLevelByLevelID(room.getLevelID());
                        }
                        String jobFriendlyId = "";
                        String levelName = "";
                        // The job is reached only through the level. A room whose level is not
                        // found therefore gets neither a friendly ID nor a level name.
                        if (roomLevel != null) {
                            levelName = roomLevel.getLevelName();
                            JobsData jobsData = getJobData(roomLevel.getJobID());
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                        }
                        SyncData syncData = new SyncData();
                        // Example: with no level found this yields " -  - Kitchen", since both the
                        // empty friendly ID and the empty level name keep their separators.
                        syncData.setMainFileName(jobFriendlyId + " - " + levelName + " - " + room.getRoomName());
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(dbId);
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncRooms, syncData)) {
                            syncRooms.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/mediaReassignBatch": {
                    MediaSchema mediaSchema = new MediaSchema(mContext);
                    List<MediaNew> mediaList = mediaSchema.fetchUploadMedia(failedIds, 2);
                    for (MediaNew mediaNew : mediaList) {
                        // Only media marked updated and carrying a non-zero JobMediaID are listed.
                        // An item with JobMediaID 0 belongs to the upload case instead.
                        if (!mediaNew.isUpdated() || mediaNew.getJobMediaID() == 0) continue;
                        JobsData jobsData = getJobData(mediaNew.getJobDetailID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        String fileName = mediaNew.getFileName();
                        String level = "", room = "";
                        Room room1 = null;
                        RoomLevel roomLevel = null;
                        // The location comes from the first non-null of RoomID, RoomDBID, LevelID
                        // and LevelDBID, in that order. A room also yields its level, through
                        // LvlDBID when positive, else through LevelID.
                        if (mediaNew.getRoomID() != null) {
                            room1 = getRoomByRoomID(mediaNew.getRoomID());
                        } else if (mediaNew.getRoomDBID() != null) {
                            room1 = getRoom(mediaNew.getRoomDBID(), 0);
                        } else if (mediaNew.getLevelID() != null) {
                            roomLevel = getLevelByLevelID(mediaNew.getLevelID());
                        } else if (mediaNew.getLevelDBID() != null) {
                            roomLevel = getLevel(mediaNew.getLevelDBID(), 0);
                        }
                        // When a room was found, the level name comes from the room's own level;
                        // the roomLevel variable stays null in that branch. A room whose level is
                        // missing gets a room name and no level name.
                        if (room1 != null) {
                            RoomLevel roomLevel1;
                            if (room1.getLvlDBID() > 0) {
                                roomLevel1 = getLevel(room1.getLvlDBID(), 0);
                            } else {
                                roomLevel1 = getLevelByLevelID(room1.getLevelID());
                            }
                            room = room1.getRoomName();
                            if (roomLevel1 != null) {
                                level = roomLevel1.getLevelName();
                            }
                        } else if (roomLevel != null) {
                            level = roomLevel.getLevelName();
                        }
                        // An empty file name falls back to the last path segment of the media
                        // link. Example: "a/b/photo.jpg" gives "photo.jpg". Java's split drops
                        // trailing empty strings, so "a/b/" gives "b".
                        if (fileName.isEmpty()) {
                            fileName = mediaNew.getMediaLink().split("/")[mediaNew.getMediaLink().split("/").length - 1];
                        }

                        SyncData syncData = new SyncData();

                        // Room and level names appear only together. A room found without a level
                        // falls to the last branch, so its room name is dropped: "A12 -
                        // photo.jpg".
                        if (!level.isEmpty() && !room.isEmpty()) {
                            syncData.setMainFileName(jobFriendlyId + " - " + level + " - " + room + " - " + fileName);
                        } else if (!level.isEmpty()) {
                            syncData.setMainFileName(jobFriendlyId + " - " + level + " - " + fileName);
                        } else {
                            syncData.setMainFileName(jobFriendlyId + " - " + fileName);
                        }
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        // A narrowing cast to the int selected-id field. A database id above
                        // Integer.MAX_VALUE would wrap, and the dialog's re-read by that id would
                        // not find the record.
                        syncData.setSelectedDBID((int) mediaNew.getDbID());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncMediaReassign, syncData)) {
                            syncMediaReassign.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/newMediaUpload": {
                    MediaSchema mediaSchema = new MediaSchema(mContext);
                    List<MediaNew> mediaList = mediaSchema.fetchUploadMedia(failedIds, 2);
                    for (MediaNew mediaNew : mediaList) {
                        // New uploads are limited to media whose JobMediaID is 0 or less, the
                        // complement of the reassign case's non-zero requirement.
                        if (mediaNew.getJobMediaID() > 0) continue;
                        JobsData jobsData = getJobData(mediaNew.getJobDetailID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        String fileName = mediaNew.getFileName();
                        String levelName = "", roomName = "";
                        Room room = null;
                        RoomLevel roomLevel = null;
                        // Same location order and the same room-then-level derivation as in the
                        // reassign case. The label rules below match it as well.
                        if (mediaNew.getRoomID() != null) {
                            room = getRoomByRoomID(mediaNew.getRoomID());
                        } else if (mediaNew.getRoomDBID() != null) {
                            room = getRoom(mediaNew.getRoomDBID(), 0);
                        } else if (mediaNew.getLevelID() != null) {
                            roomLevel = getLevelByLevelID(mediaNew.getLevelID());
                        } else if (mediaNew.getLevelDBID() != null) {
                            roomLevel = getLevel(mediaNew.getLevelDBID(), 0);
                        }
                        if (room != null) {
                            RoomLevel roomLevel1;
                            if (room.getLvlDBID() > 0) {
                                roomLevel1 = getLevel(room.getLvlDBID(), 0);
                            } else {
                                roomLevel1 = getLevelByLevelID(room.getLevelID());
                            }
                            roomName = room.getRoomName();
                            if (roomLevel1 != null) {
                                levelName = roomLevel1.getLevelName();
                            }
                        } else if (roomLevel != null) {
                            levelName = roomLevel.getLevelName();
                        }
                        // Same last-path-segment fallback as in the reassign case, e.g.
                        // "x/y/clip.mp4" gives "clip.mp4".
                        if (fileName.isEmpty()) {
                            fileName = mediaNew.getMediaLink().split("/")[mediaNew.getMediaLink().split("/").length - 1];
                        }

                        SyncData syncData = new SyncData();

                        if (!levelName.isEmpty() && !roomName.isEmpty()) {
                            syncData.setMainFileName(jobFriendlyId + " - " + levelName + " - " + roomName + " - " + fileName);
                        } else if (!levelName.isEmpty()) {
                            syncData.setMainFileName(jobFriendlyId + " - " + levelName + " - " + fileName);
                        } else {
                            syncData.setMainFileName(jobFriendlyId + " - " + fileName);
                        }
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID((int) mediaNew.getDbID());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);

                        if (!isSyncItemAlreadyAdded(syncMediaUpload, syncData)) {
                            syncMediaUpload.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/timesheetCheckInBatch": {
                    TimeSheetHistorySchema schema = new TimeSheetHistorySchema(mContext);
                    // A null list from this query adds no rows. Each entry becomes a row through
                    // loadSyncData with the suffix " - Time Sheet".
                    List<TimeSheetEntryRequest> readingsList = schema.fetchReadingListIsSyncUpdate(failedIds, 2);
                    if (readingsList != null) {
                        for (TimeSheetEntryRequest timeSheetEntryRequest : readingsList) {
                            SyncData syncData = loadSyncData(syncCall, timeSheetEntryRequest.getJobID(),
                                    timeSheetEntryRequest.getdBId(),true, " - Time Sheet", null);
                            if (!isSyncItemAlreadyAdded(syncTimeSheetCheckIn, syncData)) {
                                syncTimeSheetCheckIn.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/equipmentCheckInBatch": {
                    EquipmentLogSchema schema = new EquipmentLogSchema(mContext);
                    // Equipment check-in and check-out records share one group and one label
                    // suffix. A null result adds nothing.
                    List<EquipmentRequestBatch> readingsList = schema.fetchReadingListIsSync(failedIds, 2);
                    if (readingsList != null) {
                        for (EquipmentRequestBatch equipmentRequestBatch : readingsList) {
                            SyncData syncData = loadSyncData(syncCall, equipmentRequestBatch.getJobID(),
                                    equipmentRequestBatch.getdBId(),true, " - Equipment Check In/Out", null);
                            if (!isSyncItemAlreadyAdded(syncEquipmentCheckInOut, syncData)) {
                                syncEquipmentCheckInOut.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/emailMediaBatch": {
                    MediaEmailSchema schema = new MediaEmailSchema(mContext);
                    // Email records are keyed by getDBId for the selected id, and getJobID gives
                    // the friendly-ID prefix. A null result is skipped.
                    List<EmailMedia> emailsList = schema.fetchEmailMediaList(failedIds, 2);
                    if (emailsList != null) {
                        for (EmailMedia emailMedia : emailsList) {
                            SyncData syncData = loadSyncData(syncCall, emailMedia.getJobID(),
                                    emailMedia.getDBId(),true, " - Media Email", null);
                            if (!isSyncItemAlreadyAdded(syncMediaEmail, syncData)) {
                                syncMediaEmail.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/newBaselineReadingBatch": {
                    ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
                    // Baseline readings are labelled by their baseline date after the friendly ID.
                    // The selected id comes from getDBId, and the dialog passes it back into the
                    // same query with flag 0.
                    List<NewPsychroReading> psychroReadingsList = readingBaselineSchema.fetchReadingIsSyncUpdate(failedIds, 2, false);
                    if (psychroReadingsList != null) {
                        for (NewPsychroReading psychroReading : psychroReadingsList) {
                            JobsData jobsData = getJobData(psychroReading.getJobId());
                            String jobFriendlyId = "";
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                            SyncData syncData = new SyncData();
                            syncData.setMainFileName(jobFriendlyId + " - " + psychroReading.getBaselineDate());
                            syncData.setDateTimeCall(syncCall.getDateTimeCall());
                            syncData.setNetworkType(syncCall.getNetworkType());
                            syncData.setResponseMessage(syncCall.getResponseMessage());
                            syncData.setSelectedDBID(psychroReading.getDBId());
                            syncData.setApiCall(syncCall.getApiCall());
                            syncData.setIssue(true);
                            if (!isSyncItemAlreadyAdded(syncReadingPsychroBase, syncData)) {
                                syncReadingPsychroBase.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/newReadingBatch": {
                    ReadingRoomSchema psychroReadingRoomSchema = new ReadingRoomSchema(mContext);
                    // Room readings are labelled by room name. Their selected id is the reading's
                    // own database id from getReadingDBID, not a room id.
                    List<NewPsychroReadingRoom> psychroReadingsList = psychroReadingRoomSchema.fetchRoomReadingIsSyncUpdate(failedIds, 2, false);
                    if (psychroReadingsList != null) {
                        for (NewPsychroReadingRoom psychroReadingRoom : psychroReadingsList) {
                            JobsData jobsData = getJobData(psychroReadingRoom.getJobID());

                            String jobFriendlyId = "";
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                            SyncData syncData = new SyncData();
                            syncData.setMainFileName(jobFriendlyId + " - " + psychroReadingRoom.getRoomName());
                            syncData.setDateTimeCall(syncCall.getDateTimeCall());
                            syncData.setNetworkType(syncCall.getNetworkType());
                            syncData.setResponseMessage(syncCall.getResponseMessage());
                            syncData.setSelectedDBID(psychroReadingRoom.getReadingDBID());
                            syncData.setApiCall(syncCall.getApiCall());
                            syncData.setIssue(true);
                            if (!isSyncItemAlreadyAdded(syncReadingPsychroRoom, syncData)) {
                                syncReadingPsychroRoom.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/readingCreateBatch": {
                    DehuReadingsSchema readingsSchema = new DehuReadingsSchema(mContext);
                    // Create and edit dehumidifier readings come from the same query and differ
                    // only in its last argument, false here and true in the edit case. That
                    // argument alone keeps the two groups apart.
                    List<DehumidifierCreateRequest> readingsList = readingsSchema.fetchReadingListIsSyncUpdate(failedIds, 2, false, false);
                    if (readingsList != null) {
                        for (DehumidifierCreateRequest dehumidifierCreateRequest : readingsList) {
                            JobsData jobsData = getJobData(dehumidifierCreateRequest.getJobID());

                            String jobFriendlyId = "";
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                            SyncData syncData = new SyncData();
                            syncData.setMainFileName(jobFriendlyId + " - Dehumidifier Reading Create");
                            syncData.setDateTimeCall(syncCall.getDateTimeCall());
                            syncData.setNetworkType(syncCall.getNetworkType());
                            syncData.setResponseMessage(syncCall.getResponseMessage());
                            syncData.setSelectedDBID(dehumidifierCreateRequest.getDbID());
                            syncData.setApiCall(syncCall.getApiCall());
                            syncData.setIssue(true);
                            if (!isSyncItemAlreadyAdded(syncReadingDehuCreate, syncData)) {
                                syncReadingDehuCreate.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/readingEditBatch": {
                    DehuReadingsSchema readingsSchema = new DehuReadingsSchema(mContext);
                    List<DehumidifierCreateRequest> readingsList = readingsSchema.fetchReadingListIsSyncUpdate(failedIds, 2, false, true);
                    if (readingsList != null) {
                        for (DehumidifierCreateRequest dehumidifierCreateRequest : readingsList) {
                            JobsData jobsData = getJobData(dehumidifierCreateRequest.getJobID());

                            String jobFriendlyId = "";
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                            SyncData syncData = new SyncData();
                            syncData.setMainFileName(jobFriendlyId + " - Dehumidifier Reading Edit");
                            syncData.setDateTimeCall(syncCall.getDateTimeCall());
                            syncData.setNetworkType(syncCall.getNetworkType());
                            syncData.setResponseMessage(syncCall.getResponseMessage());
                            syncData.setSelectedDBID(dehumidifierCreateRequest.getDbID());
                            syncData.setApiCall(syncCall.getApiCall());
                            syncData.setIssue(true);
                            if (!isSyncItemAlreadyAdded(syncReadingDehuEdit, syncData)) {
                                syncReadingDehuEdit.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/setDryingStandardBatch": {
                    ReadingMaterialStandardsJobSchema schema = new ReadingMaterialStandardsJobSchema(mContext);
                    // The job wrapper id stands in as the job id for the label. The set and remove
                    // cases differ only in the third argument, false here and true for remove.
                    List<DryingStandard> dryingStandards = schema.fetchReadingListIsSyncUpdate(failedIds, 2, false);
                    if (dryingStandards != null) {
                        for (DryingStandard dryingStandard : dryingStandards) {
                            SyncData syncData = loadSyncData(syncCall, dryingStandard.getJobWrapperID(),
                                    dryingStandard.getDbID(),true, " - Drying Standard Set", null);
                            if (!isSyncItemAlreadyAdded(syncReadingDryingStandardSet, syncData)) {
                                syncReadingDryingStandardSet.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/removeDryingStandardBatch": {
                    ReadingMaterialStandardsJobSchema schema = new ReadingMaterialStandardsJobSchema(mContext);
                    List<DryingStandard> dryingStandards = schema.fetchReadingListIsSyncUpdate(failedIds, 2, true);
                    if (dryingStandards != null) {
                        for (DryingStandard dryingStandard : dryingStandards) {
                            SyncData syncData = loadSyncData(syncCall, dryingStandard.getJobWrapperID(),
                                    dryingStandard.getDbID(),true, " - Drying Standard Remove", null);
                            if (!isSyncItemAlreadyAdded(syncReadingDryingStandardRemove, syncData)) {
                                syncReadingDryingStandardRemove.add(syncData);
                            }
                        }
                    }
                    break;
                }
                case "mobileAPI/workOrderCreateBatch": {
                    WorkOrderDetailsSchema schema = new WorkOrderDetailsSchema(mContext);
                    List<WorkOrderUtilities> workOrderList = schema.fetchWorkOrderIsSync(failedIds, 2);
                    for (WorkOrderUtilities woUtilities : workOrderList) {
                        // Work orders that already have a positive WorkOrderID are skipped. Edits
                        // use a separate query further down and list every record it returns.
                        if (woUtilities.getWorkOrderID() > 0) continue;
                        JobsData jobsData = getJobData(woUtilities.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        SyncData syncData = new SyncData();
                        syncData.setMainFileName(jobFriendlyId + " - " + "Create Work Order: " + woUtilities.getWoSubject());
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(woUtilities.getDBId());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);
                        if (!isSyncItemAlreadyAdded(syncWorkOrderCreate, syncData)) {
                            syncWorkOrderCreate.add(syncData);
                        }
                    }
                    break;
                }
                case "mobileAPI/workOrderEditBatch": {
                    WorkOrderDetailsSchema schema = new WorkOrderDetailsSchema(mContext);
                    // Each returned work order is listed, with no WorkOrderID filter, labelled
                    // "Edit Work Order:" plus its subject.
                    List<WorkOrderUtilities> workOrderList = schema.fetchWorkOrderIsUpdate(failedIds, 2);
                    for (WorkOrderUtilities woUtilities : workOrderList) {
                        JobsData jobsData = getJobData(woUtilities.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        SyncData syncData = new SyncData();
                        syncData.setMainFileName(jobFriendlyId + " - " + "Edit Work Order: " + woUtilities.getWoSubject());
                        syncData.setDateTimeCall(syncCall.getDateTimeCall());
                        syncData.setNetworkType(syncCall.getNetworkType());
                        syncData.setResponseMessage(syncCall.getResponseMessage());
                        syncData.setSelectedDBID(woUtilities.getDBId());
                        syncData.setApiCall(syncCall.getApiCall());
                        syncData.setIssue(true);
                        if (!isSyncItemAlreadyAdded(syncWorkOrderEdit, syncData)) {
                            syncWorkOrderEdit.add(syncData);
                        }
                    }
                    break;
                }
            }
        }
        // Each non-empty group gets a header entry; media uploads and note edits share the header of their sibling group
        if (!syncLevels.isEmpty()) {
            // Headers are inserted only after every call has been processed, so
            // isSyncItemAlreadyAdded never compares against them. syncItemSelected ignores taps on
            // rows whose getHeaderTitle() is non-null.
            syncLevels.add(0, new SyncData("Levels"));
        }
        if (!syncRooms.isEmpty()) {
            syncRooms.add(0, new SyncData("Rooms"));
        }
        if (!syncMediaReassign.isEmpty()) {
            syncMediaReassign.add(0, new SyncData("Media"));
        }
        // The pairing depends on the concatenation order below. Example: 2 reassign rows and 3
        // upload rows give Media, R, R, U, U, U. With 0 reassign rows the upload list carries the
        // header itself.
        if (!syncMediaUpload.isEmpty() && syncMediaReassign.isEmpty()) {
            syncMediaUpload.add(0, new SyncData("Media"));
        }
        if (!syncNoteCreate.isEmpty()) {
            syncNoteCreate.add(0, new SyncData("Note"));
        }
        // syncNoteCreate is joined immediately before syncNoteModify below, which places its
        // "Note" header above both groups.
        if (!syncNoteModify.isEmpty() && syncNoteCreate.isEmpty()) {
            syncNoteModify.add(0, new SyncData("Note"));
        }
        if (!syncStatusUpdate.isEmpty()) {
            syncStatusUpdate.add(0, new SyncData("Status"));
        }
        if (!syncTechQuestionsSubDetails.isEmpty()) {
            syncTechQuestionsSubDetails.add(0, new SyncData("Tech Questions and Subdetails"));
        }
        if (!syncForms.isEmpty()) {
            syncForms.add(0, new SyncData("Forms"));
        }
        // Same sharing again: work order edits get a header only when there are no create rows.
        if (!syncWorkOrderCreate.isEmpty()) {
            syncWorkOrderCreate.add(0, new SyncData("Work Orders"));
        }
        if (!syncWorkOrderEdit.isEmpty() && syncWorkOrderCreate.isEmpty()) {
            syncWorkOrderEdit.add(0, new SyncData("Work Orders"));
        }
        if (!syncReadingPsychroBase.isEmpty()) {
            syncReadingPsychroBase.add(0, new SyncData("Psychrometric Reading Baseline"));
        }
        if (!syncReadingPsychroRoom.isEmpty()) {
            syncReadingPsychroRoom.add(0, new SyncData("Psychrometric Reading Room"));
        }
        if (!syncReadingDehuCreate.isEmpty()) {
            syncReadingDehuCreate.add(0, new SyncData("Dehumidifier Reading Create"));
        }
        if (!syncReadingDehuEdit.isEmpty()) {
            syncReadingDehuEdit.add(0, new SyncData("Dehumidifier Reading Edit"));
        }
        if (!syncReadingDryingStandardSet.isEmpty()) {
            syncReadingDryingStandardSet.add(0, new SyncData("Job Drying Standard Set"));
        }
        if (!syncReadingDryingStandardRemove.isEmpty()) {
            syncReadingDryingStandardRemove.add(0, new SyncData("Job Drying Standard Remove"));
        }
        if (!syncTimeSheetCheckIn.isEmpty()) {
            syncTimeSheetCheckIn.add(0, new SyncData("Time Sheet"));
        }

        if (!syncMediaEmail.isEmpty()) {
            syncMediaEmail.add(0, new SyncData("Media Email"));
        }
        if (!syncEquipmentCheckInOut.isEmpty()) {
            syncEquipmentCheckInOut.add(0, new SyncData("Equipment Check In/Out"));
        }


        // This fixed order sets the on-screen order. Each header pair (media reassign then upload,
        // note create then modify, work order create then edit) must stay adjacent in this order
        // for the shared header to cover both groups.
        syncQueueDataList = new ArrayList<>();
        syncQueueDataList.addAll(syncLevels);
        syncQueueDataList.addAll(syncRooms);
        syncQueueDataList.addAll(syncMediaReassign);
        syncQueueDataList.addAll(syncMediaUpload);
        syncQueueDataList.addAll(syncNoteCreate);
        syncQueueDataList.addAll(syncNoteModify);
        syncQueueDataList.addAll(syncStatusUpdate);
        syncQueueDataList.addAll(syncTechQuestionsSubDetails);
        syncQueueDataList.addAll(syncForms);
        syncQueueDataList.addAll(syncWorkOrderCreate);
        syncQueueDataList.addAll(syncWorkOrderEdit);
        syncQueueDataList.addAll(syncReadingPsychroBase);
        syncQueueDataList.addAll(syncReadingPsychroRoom);
        syncQueueDataList.addAll(syncReadingDehuCreate);
        syncQueueDataList.addAll(syncReadingDehuEdit);
        syncQueueDataList.addAll(syncReadingDryingStandardSet);
        syncQueueDataList.addAll(syncReadingDryingStandardRemove);
        syncQueueDataList.addAll(syncTimeSheetCheckIn);
        syncQueueDataList.addAll(syncMediaEmail);
        syncQueueDataList.addAll(syncEquipmentCheckInOut);
        // Times only the query and grouping work. The adapter swap runs later on the UI thread and
        // is not included.
        long afterTime = System.currentTimeMillis();
        Log.e(TAG, "loadFailedSyncCalls Time taken (ms): " + (afterTime-beforeTime) + " ms");
        // RecyclerView may only be changed on the UI thread. A new adapter is built because
        // syncQueueDataList now refers to a different list object than the one the previous
        // adapter received.
        mActivity.runOnUiThread(()-> {
            syncQueueListAdapter = new SyncQueueListAdapter(syncQueueDataList, mContext, this);
            rv_sync_queue.setAdapter(syncQueueListAdapter);
        });
    }

    /**
     * The row holds only call-level details and one selected id. Each case therefore re-reads the
     * record by that id with flag 0 to rebuild its label and read its failure counter. With
     * isMediaView true the dialog is filled but not shown, and the media cases open the file full
     * screen directly.
     */
    @Override
    public void syncItemSelected(SyncData syncData, int pos, boolean isMediaView) {
        Log.e(TAG, "Sync Queue item pos: " + pos);
        // Header rows open nothing. Every row built by the loader has a null header title and
        // proceeds.
        if (syncData.getHeaderTitle() != null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sync_queue_details, null);
        builder.setView(dialogView);

        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        CustomTextView txt_details = dialogView.findViewById(R.id.txt_details);
        CustomTextView txt_reason = dialogView.findViewById(R.id.txt_reason);
        CustomTextView txt_date = dialogView.findViewById(R.id.txt_date);
        CustomTextView txt_connection_type = dialogView.findViewById(R.id.txt_connection_type);
        CustomTextView txt_sync_attempts_number = dialogView.findViewById(R.id.txt_sync_attempts_number);
        ImageView iv_media = dialogView.findViewById(R.id.iv_media);
        CustomTextView txt_connection_strength = dialogView.findViewById(R.id.txt_connection_strength);
        // Hidden by default; only the two media cases below make the image visible.
        iv_media.setVisibility(View.GONE);

        AlertDialog dialog = builder.create();
        // Replaces the dialog window's default background with a transparent one, leaving only
        // what the inflated layout draws.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        iv_close.setOnClickListener((View view)-> {
            dialog.dismiss();
        });

        // Uses the same API strings as the loader. A row whose string matches no case opens a
        // dialog whose text views keep their layout defaults.
        switch (syncData.getApiCall()) {
            case "mobileAPI/noteCreateBatch": {
                // Wraps the single selected id in a one-element immutable list so the batch query
                // can be reused for one record.
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                NoteSchema schema = new NoteSchema(mContext);
                if (ids != null) {
                    // If the query returns several records, each iteration overwrites the same
                    // views and the last one wins. If it returns none, the fields stay as laid
                    // out.
                    for (JobNoteRequestModel jobNoteRequestModel : schema.fetchNotes(ids, 0)) {
                        // The job is read straight from the schema rather than through getJobData,
                        // so the note cases here never touch the job cache.
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, jobNoteRequestModel.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - " + jobNoteRequestModel.getNote());
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        // The attempt count is the record's own failure counter, formatted into
                        // the sync_number_attempts string. The date, reason and network fields
                        // come from the row, which copied them from the stored call.
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), jobNoteRequestModel.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/noteModifyBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                NoteSchema schema = new NoteSchema(mContext);
                if (ids != null) {
                    for (JobNoteRequestModel jobNoteRequestModel : schema.fetchNotes(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, jobNoteRequestModel.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - " + jobNoteRequestModel.getNote());
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), jobNoteRequestModel.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/statusCreateBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                JobDetailsStatusUpdateSchema updateSchema = new JobDetailsStatusUpdateSchema(mContext);
                if (ids != null) {
                    for (StatusUpdate statusUpdate : updateSchema.fetchStatusUpdates(mContext, ids, 0)) {
                        JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(mContext);
                        // The job comes through the sub job, as in the loader. A missing sub job
                        // leaves the friendly ID empty.
                        SubJob subJob = jobDetailsSubJobSchema.fetchSubJobBySubjobid(statusUpdate.getSubJobID());
                        JobsData jobsData;
                        String jobFriendlyId = "";
                        String statusTypeName = HelperMethods.getStatusType(mContext, statusUpdate.getStatusID());
                        if (subJob != null) {
                            jobsData = jobDetailsSchema.fetchJobDetails(mContext, subJob.getJobID());
                            if (jobsData != null) {
                                jobFriendlyId = jobsData.getFriendlyID();
                            }
                        }
                        txt_details.setText(jobFriendlyId + " - " + statusTypeName);
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), statusUpdate.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/formSubmitBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                DocumentFormSubmitSchema schema = new DocumentFormSubmitSchema(mContext);
                if (ids != null) {
                    for (DocumentFormSubmit formSubmit : schema.fetchForms(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, formSubmit.getJobID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        String formName = "";
                        // Same positive-template-id rule as the loader, so a form with no template
                        // shows "A12 - ".
                        if (formSubmit.getFormTemplateID() > 0) {
                            formName = HelperMethods.getFormName(mContext, formSubmit.getFormTemplateID());
                        }
                        txt_details.setText(jobFriendlyId + " - " + formName);
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), formSubmit.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/setTechnicianQuestionsBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
                SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
                SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
                CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
                if (ids != null) {
                    // This runs once, for the single job id held in the row; the loop form only
                    // mirrors the batch API.
                    for (int jobId : ids) {
                        List<Answer> answerList = completedReportSchema.fetchNotSyncedAnswers(jobId, 0);
                        SubDetails subDetails = subDetailsSchema.fetchNotSyncedSubDetails(jobId, 0);
                        Subrogation subrogation = subrogationSchema.fetchNotSyncedSubrogation(jobId, 0);
                        CauseOfLoss causeOfLoss = causeOfLossSchema.fetchNotSyncedCauseOfLoss(jobId, 0);
                        // Attempts shown are the highest counter among the pending parts
                        int syncFailCounter = 0;
                        // Only the first answer's counter is read, not a maximum over all answers.
                        // Media flags are not consulted. Example: first answer 2, sub details 5,
                        // no subrogation, cause of loss 3 gives 5.
                        if (!answerList.isEmpty() && answerList.get(0).getSyncFailedCounter() > 0) {
                            syncFailCounter = answerList.get(0).getSyncFailedCounter();
                        }
                        if (subDetails != null && subDetails.getSyncFailedCounter() > syncFailCounter) {
                            syncFailCounter = subDetails.getSyncFailedCounter();
                        }
                        if (subrogation != null && subrogation.getSyncFailedCounter() > syncFailCounter) {
                            syncFailCounter = subrogation.getSyncFailedCounter();
                        }
                        if (causeOfLoss != null && causeOfLoss.getSyncFailedCounter() > syncFailCounter) {
                            syncFailCounter = causeOfLoss.getSyncFailedCounter();
                        }
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, jobId);
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Sub details and answers");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), syncFailCounter));
                    }
                }
                break;
            }
            case "mobileAPI/levelEditBatch": {
                // Reads the level straight from levelSchema with flag 0, bypassing levelList. A
                // missing level leaves every field blank.
                RoomLevel roomLevel = levelSchema.fetchLevel(syncData.getSelectedDBID(), 0);
                if (roomLevel != null) {
                    JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, roomLevel.getJobID());
                    txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - " + roomLevel.getLevelName());
                    txt_date.setText(syncData.getDateTimeCall());
                    txt_reason.setText(syncData.getResponseMessage());
                    txt_connection_type.setText(syncData.getNetworkType());
                    txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), roomLevel.getSyncFailedCounter()));
                }
                break;
            }
            case "mobileAPI/roomEditBatch": {
                // The room is read directly from roomSchema, bypassing roomList. Its level is
                // found by LvlDBID when positive, else by LevelID, as in the loader.
                Room room = roomSchema.fetchRoom(syncData.getSelectedDBID(), 0);
                if (room != null) {
                    RoomLevel roomLevel;
                    if (room.getLvlDBID() > 0) {
                        roomLevel = levelSchema.fetchLevel(room.getLvlDBID(), 0);
                    } else {
                        roomLevel = levelSchema.fetchLevelByLvlID(room.getLevelID());
                    }
                    String levelName = "", jobFriendlyId = "";
                    if (roomLevel != null) {
                        levelName = roomLevel.getLevelName();
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, roomLevel.getJobID());
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                    }
                    txt_details.setText(jobFriendlyId + " - " + levelName + " - " + room.getRoomName());
                    txt_date.setText(syncData.getDateTimeCall());
                    txt_reason.setText(syncData.getResponseMessage());
                    txt_connection_type.setText(syncData.getNetworkType());
                    txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), room.getSyncFailedCounter()));
                }
                break;
            }
            case "mobileAPI/mediaReassignBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                MediaSchema mediaSchema = new MediaSchema(mContext);
                if (ids != null) {
                    for (MediaNew mediaNew : mediaSchema.fetchUploadMedia(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, mediaNew.getJobDetailID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        String fileName = mediaNew.getFileName();
                        String level = "", room = "";
                        Room room1 = null;
                        RoomLevel roomLevel = null;
                        if (mediaNew.getRoomID() != null) {
                            // Unlike the other dialog cases, media location goes through the
                            // fragment's synchronized caches. Rooms and levels loaded during the
                            // last refresh are therefore reused here.
                            room1 = getRoomByRoomID(mediaNew.getRoomID());
                        } else if (mediaNew.getRoomDBID() != null) {
                            room1 = getRoom(mediaNew.getRoomDBID(), 0);
                        } else if (mediaNew.getLevelID() != null) {
                            roomLevel = getLevelByLevelID(mediaNew.getLevelID());
                        } else if (mediaNew.getLevelDBID() != null) {
                            roomLevel = getLevel(mediaNew.getLevelDBID(), 0);
                        }
                        if (room1 != null) {
                            RoomLevel roomLevel1;
                            if (room1.getLvlDBID() > 0) {
                                roomLevel1 = getLevel(room1.getLvlDBID(), 0);
                            } else {
                                roomLevel1 = getLevelByLevelID(room1.getLevelID());
                            }
                            room = room1.getRoomName();
                            if (roomLevel1 != null) {
                                level = roomLevel1.getLevelName();
                            }
                        } else if (roomLevel != null) {
                            level = roomLevel.getLevelName();
                        }

                        if (fileName.isEmpty()) {
                            fileName = mediaNew.getMediaLink().split("/")[mediaNew.getMediaLink().split("/").length - 1];
                        }

                        // Same three label shapes as the list row, so a room without a level again
                        // shows only the friendly ID and file name.
                        if (!level.isEmpty() && !room.isEmpty()) {
                            txt_details.setText(jobFriendlyId + " - " + level + " - " + room + " - " + fileName);
                        } else if (!level.isEmpty()) {
                            txt_details.setText(jobFriendlyId + " - " + level + " - " + fileName);
                        } else {
                            txt_details.setText(jobFriendlyId + " - " + fileName);
                        }
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mediaNew.getSyncFailedCounter()));

                        iv_media.setVisibility(View.VISIBLE);

                        // Memory caching and disk caching are off, and the signature is the
                        // current time, so each open decodes the local file again rather than
                        // reusing a cached image.
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
                        requestOptions.error(R.drawable.ic_photo_placeholder);
                        requestOptions.fitCenter();
                        requestOptions.skipMemoryCache(true);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                        // Glide.with throws IllegalArgumentException when the context's activity
                        // is already destroyed. The exception is printed so the dialog code
                        // continues.
                        try {
                            Glide.with(mContext)
                                    .load(mediaNew.getMediaLocationLocal())
                                    .apply(requestOptions)
                                    .into(iv_media);
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }

                        // A case-insensitive substring test, so "video/mp4" and
                        // "video/quicktime.mov" match while "image/jpeg" does not. The API level
                        // check is needed because View.setForeground exists only from Android M
                        // (API 23).
                        if ((mediaNew.getMimeType().toLowerCase().contains("mpeg")
                                || mediaNew.getMimeType().toLowerCase().contains("mp4")
                                || mediaNew.getMimeType().toLowerCase().contains("mov")
                                || mediaNew.getMimeType().toLowerCase().contains("flv"))
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            iv_media.setForeground(mContext.getDrawable(R.drawable.ic_play));
                            iv_media.setForegroundGravity(Gravity.CENTER);
                            iv_media.setBackgroundColor(getResources().getColor(R.color.colorBlackPure));
                        }
                        // Tapping the preview opens the same full-screen view that isMediaView
                        // opens immediately below.
                        iv_media.setOnClickListener(view1 -> {
                            openMediaFullScreen(mediaNew);
                        });
                        // With isMediaView the full-screen view opens at once, and the dialog
                        // built above is never shown, per the check after the switch.
                        if (isMediaView) {
                            openMediaFullScreen(mediaNew);
                        }
                    }
                }
                break;
            }
            case "mobileAPI/newMediaUpload": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                MediaSchema mediaSchema = new MediaSchema(mContext);
                if (ids != null) {
                    // Same flow as the reassign case above, reading the upload record with flag 0.
                    // Its location lookups also go through the shared caches.
                    for (MediaNew mediaNew : mediaSchema.fetchUploadMedia(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, mediaNew.getJobDetailID());
                        String jobFriendlyId = "";
                        if (jobsData != null) {
                            jobFriendlyId = jobsData.getFriendlyID();
                        }
                        String fileName = mediaNew.getFileName();
                        String levelName = "", roomName = "";
                        Room room = null;
                        RoomLevel roomLevel = null;
                        if (mediaNew.getRoomID() != null) {
                            room = getRoomByRoomID(mediaNew.getRoomID());
                        } else if (mediaNew.getRoomDBID() != null) {
                            room = getRoom(mediaNew.getRoomDBID(), 0);
                        } else if (mediaNew.getLevelID() != null) {
                            roomLevel = getLevelByLevelID(mediaNew.getLevelID());
                        } else if (mediaNew.getLevelDBID() != null) {
                            roomLevel = getLevel(mediaNew.getLevelDBID(), 0);
                        }
                        if (room != null) {
                            RoomLevel roomLevel1;
                            if (room.getLvlDBID() > 0) {
                                roomLevel1 = getLevel(room.getLvlDBID(), 0);
                            } else {
                                roomLevel1 = getLevelByLevelID(room.getLevelID());
                            }
                            roomName = room.getRoomName();
                            if (roomLevel1 != null) {
                                levelName = roomLevel1.getLevelName();
                            }
                        } else if (roomLevel != null) {
                            levelName = roomLevel.getLevelName();
                        }

                        if (fileName.isEmpty()) {
                            fileName = mediaNew.getMediaLink().split("/")[mediaNew.getMediaLink().split("/").length - 1];
                        }
                        // The label mirrors the upload row in the list, including dropping the
                        // room name when no level name was found.
                        if (!levelName.isEmpty() && !roomName.isEmpty()) {
                            txt_details.setText(jobFriendlyId + " - " + levelName + " - " + roomName + " - " + fileName);
                        } else if (!levelName.isEmpty()) {
                            txt_details.setText(jobFriendlyId + " - " + levelName + " - " + fileName);
                        } else {
                            txt_details.setText(jobFriendlyId + " - " + fileName);
                        }

                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mediaNew.getSyncFailedCounter()));

                        iv_media.setVisibility(View.VISIBLE);

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
                        requestOptions.error(R.drawable.ic_photo_placeholder);
                        requestOptions.fitCenter();
                        requestOptions.skipMemoryCache(true);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                        try {
                            Glide.with(mContext)
                                    .load(mediaNew.getMediaLocationLocal())
                                    .apply(requestOptions)
                                    .into(iv_media);
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }
                        // Same video check and API level guard as in the reassign case. A
                        // non-video item keeps the default look of the image.
                        if ((mediaNew.getMimeType().toLowerCase().contains("mpeg")
                                || mediaNew.getMimeType().toLowerCase().contains("mp4")
                                || mediaNew.getMimeType().toLowerCase().contains("mov")
                                || mediaNew.getMimeType().toLowerCase().contains("flv"))
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            iv_media.setForeground(mContext.getDrawable(R.drawable.ic_play));
                            iv_media.setForegroundGravity(Gravity.CENTER);
                            iv_media.setBackgroundColor(getResources().getColor(R.color.colorBlackPure));
                        }
                        iv_media.setOnClickListener(view1 -> {
                            openMediaFullScreen(mediaNew);
                        });
                        if (isMediaView) {
                            openMediaFullScreen(mediaNew);
                        }
                    }
                }
                break;
            }
            case "mobileAPI/timesheetCheckInBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                TimeSheetHistorySchema schema = new TimeSheetHistorySchema(mContext);
                if (ids != null) {
                    // Re-reads the time sheet entry with flag 0. Its job friendly ID prefixes the
                    // fixed " - Time Sheet" text.
                    for (TimeSheetEntryRequest timeSheetEntryRequest : schema.fetchReadingListIsSyncUpdate(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, timeSheetEntryRequest.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Time Sheet");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), timeSheetEntryRequest.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/equipmentCheckInBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                EquipmentLogSchema schema = new EquipmentLogSchema(mContext);
                if (ids != null) {
                    // Equipment entries are re-read by their single id with flag 0. The label
                    // mirrors the list row.
                    for (EquipmentRequestBatch equipmentRequestBatch : schema.fetchReadingListIsSync(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, equipmentRequestBatch.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Equipment Check In/Out");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), equipmentRequestBatch.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/emailMediaBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                MediaEmailSchema schema = new MediaEmailSchema(mContext);
                if (ids != null) {
                    // The email record is re-read with flag 0, and its job gives the friendly ID
                    // before " - Media Email".
                    for (EmailMedia emailMedia : schema.fetchEmailMediaList(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, emailMedia.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Media Email");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), emailMedia.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/newBaselineReadingBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
                if (ids != null) {
                    for (NewPsychroReading psychroReading : readingBaselineSchema.fetchReadingIsSyncUpdate(ids, 0, false)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, psychroReading.getJobId());
                        // The dialog label adds the group name before the baseline date, which the
                        // list row leaves out.
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Psychrometric Reading Baseline: " + psychroReading.getBaselineDate());
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), psychroReading.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/newReadingBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                ReadingRoomSchema psychroReadingRoomSchema = new ReadingRoomSchema(mContext);
                if (ids != null) {
                    for (NewPsychroReadingRoom psychroReadingRoom : psychroReadingRoomSchema.fetchRoomReadingIsSyncUpdate(ids, 0, false)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, psychroReadingRoom.getJobID());
                        // As with baselines, the dialog names the group before the room name,
                        // unlike the list row.
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Psychrometric Reading Room: " + psychroReadingRoom.getRoomName());
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), psychroReadingRoom.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/readingCreateBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                DehuReadingsSchema readingsSchema = new DehuReadingsSchema(mContext);
                if (ids != null) {
                    // Keeps the loader's create flag, false as the last argument, with only the
                    // leading 2 changed to 0, so the re-read returns a create record.
                    for (DehumidifierCreateRequest dehumidifierCreateRequest : readingsSchema.fetchReadingListIsSyncUpdate(ids, 0, false, false)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, dehumidifierCreateRequest.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Dehumidifier Reading Create");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), dehumidifierCreateRequest.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/readingEditBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                DehuReadingsSchema readingsSchema = new DehuReadingsSchema(mContext);
                if (ids != null) {
                    // Keeps the edit flag, true as the last argument, matching the loader's edit
                    // case.
                    for (DehumidifierCreateRequest dehumidifierCreateRequest : readingsSchema.fetchReadingListIsSyncUpdate(ids, 0, false, true)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, dehumidifierCreateRequest.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Dehumidifier Reading Edit");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), dehumidifierCreateRequest.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/setDryingStandardBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                ReadingMaterialStandardsJobSchema schema = new ReadingMaterialStandardsJobSchema(mContext);
                if (ids != null) {
                    // Set and remove again differ only in the third argument. The job wrapper id
                    // gives the friendly ID.
                    for (DryingStandard dryingStandard : schema.fetchReadingListIsSyncUpdate(ids, 0, false)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, dryingStandard.getJobWrapperID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Drying Standard Set");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), dryingStandard.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/removeDryingStandardBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                ReadingMaterialStandardsJobSchema schema = new ReadingMaterialStandardsJobSchema(mContext);
                if (ids != null) {
                    for (DryingStandard dryingStandard : schema.fetchReadingListIsSyncUpdate(ids, 0, true)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, dryingStandard.getJobWrapperID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Drying Standard Remove");
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), dryingStandard.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/workOrderCreateBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                WorkOrderDetailsSchema schema = new WorkOrderDetailsSchema(mContext);
                if (ids != null) {
                    for (WorkOrderUtilities woUtilities : schema.fetchWorkOrderIsSync(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, woUtilities.getJobID());
                        // The dialog label reads "Create Work Order - Subject:" while the list row
                        // reads "Create Work Order:". The subject text is the same in both.
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Create Work Order - Subject: " + woUtilities.getWoSubject());
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), woUtilities.getSyncFailedCounter()));
                    }
                }
                break;
            }
            case "mobileAPI/workOrderEditBatch": {
                List<Integer> ids = Collections.singletonList(syncData.getSelectedDBID());
                WorkOrderDetailsSchema schema = new WorkOrderDetailsSchema(mContext);
                if (ids != null) {
                    // Uses the edit query, matching the loader's workOrderEditBatch case, with
                    // flag 0.
                    for (WorkOrderUtilities woUtilities : schema.fetchWorkOrderIsUpdate(ids, 0)) {
                        JobsData jobsData = jobDetailsSchema.fetchJobDetails(mContext, woUtilities.getJobID());
                        txt_details.setText(((jobsData != null) ? jobsData.getFriendlyID() : "") + " - Edit Work Order - Subject: " + woUtilities.getWoSubject());
                        txt_date.setText(syncData.getDateTimeCall());
                        txt_reason.setText(syncData.getResponseMessage());
                        txt_connection_type.setText(syncData.getNetworkType());
                        txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), woUtilities.getSyncFailedCounter()));
                    }
                }
                break;
            }

        }
        // Media full-screen taps skip the dialog entirely. The views below are still changed even
        // though nothing is shown.
        if (!isMediaView)
            dialog.show();
        // Every row built by loadFailedSyncCalls sets issue true and takes this branch. Only a row
        // without that flag reaches the else branch.
        if (syncData.isIssue()) {
            Log.e(TAG, "Sync Issue click");
        } else {
            Log.e(TAG, "Sync Upcoming click");
            // These views are hidden after show(). The dialog is already on screen, so the change
            // takes effect at once.
            txt_connection_type.setVisibility(View.GONE);
            txt_date.setVisibility(View.GONE);
            txt_reason.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the local path, file name and MIME type under fixed bundle keys. The full-screen
     * activity reads these keys, so a renamed key would break it. The launch goes through the base
     * class's startDesireIntent with true and 1016 as given.
     */
    private void openMediaFullScreen(MediaNew mediaNew) {
        Bundle bundle = new Bundle();
        bundle.putString("key_media_relative_path", mediaNew.getMediaLocationLocal());
        bundle.putString("key_media_file_name", mediaNew.getFileName());
        bundle.putString("key_media_mime_type", mediaNew.getMimeType());
        startDesireIntent(MediaFullScreenActivity.class, mContext, true, 1016, bundle);
    }


}
