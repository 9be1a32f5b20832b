/*
 * Lists the local records that still have to reach the server, in one grouped list: records whose
 * last batch call failed and records still waiting in the queue. loadSyncQueue runs two passes on
 * a worker thread. loadFailedSyncCalls reads the stored failure records, and loadUpcomingSyncCalls
 * reads each table's pending rows. Both passes fill the same per-endpoint lists, skip any local DB
 * id already present, put a header row at the top of each non-empty list, join the lists in a
 * fixed order and post a new adapter to the UI thread. Small caches of jobs, levels and rooms cut
 * repeated database reads while names are built. Tapping a row calls syncItemSelected, which
 * reloads that record by endpoint and local id and shows it in a detail dialog; media rows can
 * also open full screen.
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

import androidx.fragment.app.Fragment;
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
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.equipment.EquipmentRequestBatch;
import com.telletra.dki.model.forms.FormModel.DocumentFormSubmit;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.CommonRoomMedium;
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
 * Handles the pull-to-refresh gesture and receives row taps from SyncQueueListAdapter. Every
 * adapter this class builds is given this instance as its callback, so taps on any posted list
 * arrive at syncItemSelected.
 */
public class SyncQueueFragment extends BaseFragment implements
			SwipeRefreshLayout.OnRefreshListener, SyncQueueListAdapter.SyncQueueInterface {
	
	/**
	 * Tag for every log line here, including the timing of both passes and the refresh and click
	 * traces.
	 */
	private static final String TAG = "SyncQueueFragment";
	private TabLayoutAdapter tabLayoutAdapter = null;
	
	public BadgedTabLayout tl_sync_queue;
	private CustomViewPager vp_sync_queue;
	
	Fragment syncQueueFailFragment;
	Fragment syncQueueFragment;
	private ProgressBar progress;
	private SwipeRefreshLayout swipe_refresh;
	private CustomTextView tv_no_data_found;

	// RecyclerView
	private RecyclerView rv_sync_queue;
	/**
	 * Replaced rather than updated: each pass builds a new adapter over its own finished list and
	 * sets it on the RecyclerView.
	 */
	private SyncQueueListAdapter syncQueueListAdapter;
	/**
	 * Master list shown to the user. clearData and each pass assign a new list to this field. The
	 * empty check in loadSyncQueue reads it after both passes, so it sees the merged result of
	 * failed and queued rows.
	 */
	private List<SyncData> syncQueueDataList;
	
	// Data load

	private List<JobsData> jobsDataList = new ArrayList<>();
	/**
	 * Lookup caches filled by getJobData, getLevel, getLevelByLevelID, getRoom and
	 * getRoomByRoomID, together with jobsDataList above. clearData does not reset them, so an
	 * entry loaded once is reused by every later refresh of this fragment instance.
	 */
	private List<RoomLevel> levelList = new ArrayList<>();
	private List<Room> roomList = new ArrayList<>();
	/**
	 * Created in setupSyncQueueAdapter before the first load starts. The worker thread reads
	 * through them by way of the cache methods, and syncItemSelected reads through them directly.
	 */
	JobDetailsSchema jobDetailsSchema;
	LevelSchema levelSchema;
	RoomSchema roomSchema;

	// Sync objects lists
	List<SyncData> syncLevels= new ArrayList<>();
	/**
	 * One list per endpoint, together with syncLevels above. Each list is filled first with failed
	 * rows and then with queued rows, gets a header row at index 0, and is joined into
	 * syncQueueDataList in the order the lists are declared.
	 */
	List<SyncData> syncRooms= new ArrayList<>();
	/**
	 * The two media lists share one "Media" header. It sits on the reassign list when that list
	 * has rows, and otherwise on the upload list. The two note lists and the two work order lists
	 * follow the same rule.
	 */
	List<SyncData> syncMediaReassign= new ArrayList<>();
	List<SyncData> syncMediaUpload= new ArrayList<>();
	List<SyncData> syncNoteCreate= new ArrayList<>();
	List<SyncData> syncNoteModify= new ArrayList<>();
	List<SyncData> syncStatusUpdate= new ArrayList<>();
	List<SyncData> syncTechQuestionsSubDetails= new ArrayList<>();
	List<SyncData> syncForms= new ArrayList<>();
	List<SyncData> syncWorkOrderCreate= new ArrayList<>();
	List<SyncData> syncWorkOrderEdit= new ArrayList<>();
	List<SyncData> syncReadingPsychroBase= new ArrayList<>();
	List<SyncData> syncReadingPsychroRoom= new ArrayList<>();
	List<SyncData> syncReadingDehuCreate= new ArrayList<>();
	List<SyncData> syncReadingDehuEdit= new ArrayList<>();
	List<SyncData> syncReadingDryingStandardSet= new ArrayList<>();
	List<SyncData> syncReadingDryingStandardRemove= new ArrayList<>();
	List<SyncData> syncTimeSheetCheckIn= new ArrayList<>();
	List<SyncData> syncMediaEmail= new ArrayList<>();
	List<SyncData> syncEquipmentCheckInOut= new ArrayList<>();



	public SyncQueueFragment() {
		// Required empty public constructor
	}
	
	/**
	 * The view is inflated with attachToRoot false because the fragment manager attaches the
	 * returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sync_queue, container, false);
	}
	
	/**
	 * Must run before prepareViews. setupSyncQueueAdapter dereferences rv_sync_queue, and
	 * loadSyncQueue uses swipe_refresh and tv_no_data_found.
	 */
	@Override
	public void initComponents(View mContentView) {
		swipe_refresh = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh);
		tv_no_data_found = (CustomTextView) mContentView.findViewById(R.id.tv_no_data_found);

		// RecyclerView
		rv_sync_queue = (RecyclerView) mContentView.findViewById(R.id.rv_sync_queue);
	}
	
	@Override
	public void setListener() {
		// A pull gesture goes to onRefresh, which rebuilds the whole queue from the database.
		swipe_refresh.setOnRefreshListener(this);
	}

	@Override
	public void prepareViews() {
		tv_no_data_found.setText(getString(R.string.no_data_found));
		swipe_refresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);

		// Setting up the adapter also starts the first load, so the list begins filling as soon as
		// the views are prepared.
		setupSyncQueueAdapter();
	}
	
	/**
	 * Rebuilds the whole list. The database work runs on a new thread in three steps: reset the
	 * lists, add failed rows, then add queued rows. Each pass posts its own adapter, and a last
	 * runnable stops the spinner and toggles the empty message. Callers are onRefresh and
	 * setupSyncQueueAdapter.
	 */
	public void loadSyncQueue() {

		// The spinner is switched on here on the calling thread. It is switched off only by the
		// runnable posted at the end of run, so it stays visible through both passes.
		swipe_refresh.setRefreshing(true);

		// Schema queries run off the main thread. Every view change is posted back through
		// mActivity.runOnUiThread, because views may only be touched on the main thread.
		new Thread() {
			@Override
			public void run() {

				// Clear previous data
				clearData();

				// The failed pass must come first. The queued pass adds to the same lists and
				// skips any DB id already there, so an item that both failed and is still flagged
				// shows once, as a failed row with its error, date and network type.
				loadFailedSyncCalls();

				loadUpcomingSyncCalls();

				// runOnUiThread called from a worker posts to the main thread queue, and queued
				// runnables run in posting order. This runnable therefore runs after both adapters
				// from the passes have been set.
				mActivity.runOnUiThread(() -> {
					swipe_refresh.setRefreshing(false);

					// Header rows are only added to lists that already have rows, so the master
					// list is empty only when no failed or queued item was found at all.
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
		Log.e (TAG, "Pull onRefresh");
		// The swipe layout has already shown its spinner. loadSyncQueue sets it again and clears
		// it when both passes end.
		loadSyncQueue();
	}

	/**
	 * Prepares the RecyclerView and the schemas the loads need, then starts the first load. It has
	 * to run on the main thread after initComponents, because it touches the views directly.
	 */
	private void setupSyncQueueAdapter() {

		// Tells the RecyclerView that its own size does not change with the adapter's contents, so
		// it can skip a layout pass when items change.
		rv_sync_queue.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
		rv_sync_queue.setLayoutManager(linearLayoutManager);

		// Sets an empty list and adapter so the RecyclerView has an adapter before the first pass
		// finishes. Each pass later swaps in a new adapter over its own list.
		syncQueueDataList = new ArrayList<>();
		syncQueueListAdapter = new SyncQueueListAdapter(syncQueueDataList, mContext, this);
		rv_sync_queue.setAdapter(syncQueueListAdapter);

		// These have to exist before loadSyncQueue starts the thread, because the cache methods
		// and the passes query through them.
		jobDetailsSchema = new JobDetailsSchema(mContext);
		levelSchema = new LevelSchema(mContext);
		roomSchema = new RoomSchema(mContext);

		// Load sync queue
		loadSyncQueue();
	}

	/**
	 * Returns the cached job with this ID, or loads it through jobDetailsSchema and caches it. A
	 * null result is not cached, so a missing job is queried again on every call. Callers turn
	 * null into an empty friendly ID; for example, a level on an unknown job is named " -
	 * Basement".
	 */
	private JobsData getJobData (int jobID) {
		for (JobsData data: jobsDataList) {
			if (data.getJobID() == jobID)
				return data;
		}

		JobsData found = jobDetailsSchema.fetchJobDetails(mContext, jobID);
		if (found != null)
			jobsDataList.add(found);

		return found;
	}

	/**
	 * Searches the cache by local DB id only. isSync is used only when the cache misses, so a
	 * level cached by a call with isSync 1 is also returned to a call with isSync 0, and the other
	 * way round. The method locks on the fragment instance.
	 */
	private synchronized RoomLevel getLevel (int DbId, int isSync) {
		for (RoomLevel data: levelList) {
			if (data.getdBId() == DbId)
				return data;
		}

		RoomLevel found = levelSchema.fetchLevel(DbId, isSync);
		if (found != null)
			levelList.add(found);

		return found;
	}

	/**
	 * Searches the same levelList by server level ID. A level loaded by getLevel can therefore
	 * answer this lookup too, and the other way round.
	 */
	private synchronized RoomLevel getLevelByLevelID (int levelID) {
		for (RoomLevel data: levelList) {
			if (data.getLevelID() == levelID)
				return data;
		}

		RoomLevel found = levelSchema.fetchLevelByLvlID(levelID);
		if (found != null)
			levelList.add(found);

		return found;
	}

	/**
	 * Works like getLevel for rooms. The cache is matched on local DB id alone, and isSync only
	 * decides the database query on a miss.
	 */
	private synchronized Room getRoom (int DbId, int isSync) {
		for (Room data: roomList) {
			if (data.getDbId() == DbId)
				return data;
		}

		Room found = roomSchema.fetchRoom(DbId, isSync);
		if (found != null)
			roomList.add(found);

		return found;
	}

	/**
	 * Matches the server room ID against the shared roomList, so rooms loaded by getRoom also
	 * serve this lookup.
	 */
	private synchronized Room getRoomByRoomID (int roomID) {
		for (Room data: roomList) {
			if (data.getRoomID() == roomID)
				return data;
		}

		Room found = roomSchema.fetchRoomByRoomID(roomID);
		if (found != null)
			roomList.add(found);

		return found;
	}

	/**
	 * Compares only selectedDBID, not apiCall. A match is therefore meaningful only inside one
	 * per-endpoint list, which is how every caller uses it. The check is a linear scan, so
	 * building a list of n rows costs about n squared over two comparisons.
	 */
	private boolean isSyncItemAlreadyAdded(List<SyncData> syncDataList, SyncData dataToCheck) {
		for (SyncData item : syncDataList) {
			if ((item.getSelectedDBID() == dataToCheck.getSelectedDBID())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Assigns new lists instead of clearing the old ones, so a list already handed to an adapter
	 * by an earlier refresh keeps its contents while the new one is built. The job, level and room
	 * caches are not reset here.
	 */
	private void clearData() {
		syncQueueDataList = new ArrayList<>();
		syncLevels= new ArrayList<>();
		syncRooms= new ArrayList<>();
		syncMediaReassign= new ArrayList<>();
		syncMediaUpload= new ArrayList<>();
		syncNoteCreate= new ArrayList<>();
		syncNoteModify= new ArrayList<>();
		syncStatusUpdate= new ArrayList<>();
		syncTechQuestionsSubDetails= new ArrayList<>();
		syncForms= new ArrayList<>();
		syncWorkOrderCreate= new ArrayList<>();
		syncWorkOrderEdit= new ArrayList<>();
		syncReadingPsychroBase= new ArrayList<>();
		syncReadingPsychroRoom= new ArrayList<>();
		syncReadingDehuCreate= new ArrayList<>();
		syncReadingDehuEdit= new ArrayList<>();
		syncReadingDryingStandardSet= new ArrayList<>();
		syncReadingDryingStandardRemove= new ArrayList<>();
		syncTimeSheetCheckIn= new ArrayList<>();
		syncMediaEmail= new ArrayList<>();
		syncEquipmentCheckInOut= new ArrayList<>();
	}

	/**
	 * Builds one row for the endpoints whose name is just the job plus a fixed suffix. The name is
	 * the friendly ID followed by displayedFileNameEnd; for example, "J-100" plus " - Time Sheet"
	 * gives "J-100 - Time Sheet", and an unknown job gives " - Time Sheet". With oldReference, the
	 * failure date, network type, message and endpoint are copied from it. Without oldReference,
	 * only the apicall argument is set.
	 */
	private SyncData loadSyncData (SyncData oldReference, int jobID, int dbID, boolean isFailed, String displayedFileNameEnd, String apicall) {
		SyncData mSyncData = new SyncData();

		// Main file name
		JobsData jobData = getJobData(jobID);
		String jobName = jobData != null ? jobData.getFriendlyID() : "";
		mSyncData.setMainFileName(jobName + displayedFileNameEnd);

		if (oldReference != null) {
			// Date of sync call / Date of failure
			mSyncData.setDateTimeCall(oldReference.getDateTimeCall());

			// Network type
			mSyncData.setNetworkType(oldReference.getNetworkType());

			// Error message
			mSyncData.setResponseMessage(oldReference.getResponseMessage());

			// In this branch the endpoint comes from the failure record and the apicall argument
			// is ignored, which is why the failed pass passes null.
			mSyncData.setApiCall(oldReference.getApiCall());
		} else {
			mSyncData.setApiCall(apicall);
		}

		// ID selected
		mSyncData.setSelectedDBID(dbID);

		// Is this attachment failed
		mSyncData.setIssue(isFailed); // false means in the queue

		return mSyncData;
	}

	// Failed

	private void loadFailedSyncCalls() {
		// Builds the failed rows from the stored failure records. Each record names an endpoint
		// and the local ids that failed in it. Every row built from a record copies that record's
		// date, network type and response message and is marked as an issue. The start time
		// measures the whole pass for the log at its end.
		Long startTime = System.currentTimeMillis();

		// Get failed Api calls from SyncData
		SyncDataSchema syncDataSchema = new SyncDataSchema(mContext);
		// Each record's failedDBIDs are local row ids in the table that belongs to its endpoint,
		// except for the technician questions endpoint, where they are job IDs.
		List<SyncData> failedSyncDataList = syncDataSchema.fetchAllSyncData();

		for (SyncData data : failedSyncDataList) {
			List<Integer> dbids = data.getFailedDBIDs();

			// A record with no failed ids adds nothing, so it is skipped before the switch.
			if (dbids == null || dbids.isEmpty())
				continue;

			SyncData mSyncData;

			// Chooses the table by endpoint path. An endpoint with no case here adds no rows. Most
			// cases query with isSync 1, and a `continue` inside a case moves on to the next
			// failure record, not the next id.
			switch (data.getApiCall()) {

				case "mobileAPI/levelEditBatch":

					// Each id is a local level row id, looked up through the cache with isSync 1.
					for (Integer dbid : dbids) {

						// Get level by dbid and is not in sync
						RoomLevel level = getLevel(dbid,1);

						if (level != null) {

							// Primary key of the table is the level id from the server
							// In a plain add of a level primary key will be 0
							if (level.getLevelID() > 0)
								continue;

							// Builds the name from job and level; for example, friendly ID "J-100"
							// and level "Basement" give "J-100 - Basement".
							JobsData jobData = getJobData(level.getJobID());

							String levelName = level.getLevelName();
							String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

							mSyncData = new SyncData();
							mSyncData.setMainFileName(friendlyID + " - " + levelName);

							// Date of sync call / Date of failure
							mSyncData.setDateTimeCall(data.getDateTimeCall());

							// Network type
							mSyncData.setNetworkType(data.getNetworkType());

							// Error message
							mSyncData.setResponseMessage(data.getResponseMessage());

							// ID selected
							mSyncData.setSelectedDBID(dbid);

							// Api call
							mSyncData.setApiCall(data.getApiCall());

							// Failed item
							mSyncData.setIssue(true);

							// The same id can appear in several failure records. Only the first
							// record's date and message are kept for it.
							if (!isSyncItemAlreadyAdded(syncLevels, mSyncData)) {
								syncLevels.add(mSyncData);
							}
						}
					}

					break;

				case "mobileAPI/roomEditBatch":

					// Each id is a local room row id. Rooms that already have a server ID are
					// skipped, as levels are above.
					for (Integer dbid : dbids) {

						// Get room by dbid and is not in sync
						Room room = getRoom(dbid,1);

						if (room != null) {

							// Primary key of the table is the room id from the server
							// In a plain add of a room the primary key will be 0
							if (room.getRoomID() > 0)
								continue;

							// Get level that would add to the room name in the list
							RoomLevel level;
							// The room's local level link is used when it is positive, because a
							// level created offline may not yet have a server ID. Otherwise the
							// server level ID is used. Both lookups go through the shared level
							// cache.
							if (room.getLvlDBID() > 0) {
								level = getLevel(room.getLvlDBID(), 0);
							} else {
								level = getLevelByLevelID(room.getLevelID());
							}

							String levelName = "";
							String friendlyID = "";

							if (level != null) {
								levelName = level.getLevelName();

								JobsData jobData = getJobData(level.getJobID());
								friendlyID = jobData != null ? jobData.getFriendlyID() : "";
							}

							mSyncData = new SyncData();
							// Example: "J-100 - Basement - Kitchen". When no level is found, both
							// parts are empty and the name becomes " -  - Kitchen".
							mSyncData.setMainFileName(friendlyID + " - " + levelName + " - " + room.getRoomName());

							// Date of sync call / Date of failure
							mSyncData.setDateTimeCall(data.getDateTimeCall());

							// Network type
							mSyncData.setNetworkType(data.getNetworkType());

							// Error message
							mSyncData.setResponseMessage(data.getResponseMessage());

							// ID selected
							mSyncData.setSelectedDBID(dbid);

							// Api call
							mSyncData.setApiCall(data.getApiCall());

							// Failed item
							mSyncData.setIssue(true);

							if (!isSyncItemAlreadyAdded(syncRooms, mSyncData)) {
								syncRooms.add(mSyncData);
							}
						}
					}

					break;

				case "mobileAPI/mediaReassignBatch":

					// Loads the failed media rows in one query. Only rows that were edited and
					// already have a server media ID count as reassignments.
					for (MediaNew mm : new MediaSchema(mContext).fetchUploadMedia(dbids, 1)) {
						if (mm.isUpdated() && mm.getJobMediaID() != 0) { // Reassign should be updated and have a non-zero primary key

							JobsData jobData = getJobData(mm.getJobDetailID());

							String file = mm.getFileName();
							String levelName = "";
							String roomName = "";
							String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

							RoomLevel level = null;
							Room room = null;


							// Only the first non-null link is used, in this order: server room ID,
							// local room id, server level ID, local level id. A media item with a
							// room link never reads its level fields directly.
							if (mm.getRoomID() != null) {
								room = getRoomByRoomID(mm.getRoomID());
							} else if (mm.getRoomDBID() != null) {
								room = getRoom(mm.getRoomDBID(), 0);
							} else if (mm.getLevelID() != null) {
								level = getLevelByLevelID(mm.getLevelID());
							} else if (mm.getLevelDBID() != null) {
								level = getLevel(mm.getLevelDBID(), 0);
							}

							// When a room was found, the level name comes from the room's own
							// level link. A level found directly supplies only the level name,
							// with no room part.
							if (room != null) {

								RoomLevel roomLevel;
								if (room.getLvlDBID() > 0) {
									roomLevel = getLevel(room.getLvlDBID(), 0);
								} else {
									roomLevel = getLevelByLevelID(room.getLevelID());
								}

								roomName = room.getRoomName();

								if (roomLevel != null) {
									levelName = roomLevel.getLevelName();
								}

							} else if (level != null) {
								levelName = level.getLevelName();
							}

							// When no file name is stored, the last path segment of the media link
							// is used; "uploads/job/photo.jpg" gives "photo.jpg". String.split
							// drops trailing empty parts, so a link ending in "/" gives the
							// segment before it.
							if (file.isEmpty()) {
								file = mm.getMediaLink().split("/")[mm.getMediaLink().split("/").length - 1];
							}

							mSyncData = new SyncData();

							// Example names: "J-100 - Basement - Kitchen - photo.jpg" with both
							// parts, "J-100 - Basement - photo.jpg" with a level only, and "J-100
							// - photo.jpg" with neither. This naming is repeated in both media
							// cases of both passes and in the dialog, so each copy has to be
							// changed on its own.
							if (!levelName.isEmpty() && !roomName.isEmpty()) {
								mSyncData.setMainFileName(friendlyID + " - " + levelName + " - " + roomName + " - " + file);
							} else if (!levelName.isEmpty()) {
								mSyncData.setMainFileName(friendlyID + " - " + levelName + " - " + file);
							} else {
								mSyncData.setMainFileName(friendlyID + " - "+ file);
							}

							// Date of sync call / Date of failure
							mSyncData.setDateTimeCall(data.getDateTimeCall());

							// Network type
							mSyncData.setNetworkType(data.getNetworkType());

							// Error message
							mSyncData.setResponseMessage(data.getResponseMessage());

							// ID selected
							mSyncData.setSelectedDBID((int) mm.getDbID());

							// Api call
							mSyncData.setApiCall(data.getApiCall());

							// Failed item
							mSyncData.setIssue(true);

							if (!isSyncItemAlreadyAdded(syncMediaReassign, mSyncData)) {
								syncMediaReassign.add(mSyncData);
							}

						}
					}

					break;

				case "mobileAPI/newMediaUpload":

					// Same query as the reassign case. The difference is the filter: rows with a
					// positive server media ID are left out.
					for (MediaNew mm : new MediaSchema(mContext).fetchUploadMedia(dbids, 1)) {
						if (mm.getJobMediaID() > 0) // Upload should not have a server id yet
							continue;

						JobsData jobData = getJobData(mm.getJobDetailID());

						String file = mm.getFileName();
						String levelName = "";
						String roomName = "";
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						RoomLevel level = null;
						Room room = null;


						if (mm.getRoomID() != null) {
							room = getRoomByRoomID(mm.getRoomID());
						} else if (mm.getRoomDBID() != null) {
							room = getRoom(mm.getRoomDBID(), 0);
						} else if (mm.getLevelID() != null) {
							level = getLevelByLevelID(mm.getLevelID());
						} else if (mm.getLevelDBID() != null) {
							level = getLevel(mm.getLevelDBID(), 0);
						}

						if (room != null) {

							RoomLevel roomLevel;
							if (room.getLvlDBID() > 0) {
								roomLevel = getLevel(room.getLvlDBID(), 0);
							} else {
								roomLevel = getLevelByLevelID(room.getLevelID());
							}

							roomName = room.getRoomName();

							if (roomLevel != null) {
								levelName = roomLevel.getLevelName();
							}

						} else if (level != null) {
							levelName = level.getLevelName();
						}

						if (file.isEmpty()) {
							file = mm.getMediaLink().split("/")[mm.getMediaLink().split("/").length - 1];
						}

						mSyncData = new SyncData();

						if (!levelName.isEmpty() && !roomName.isEmpty()) {
							mSyncData.setMainFileName(friendlyID + " - " + levelName + " - " + roomName + " - " + file);
						} else if (!levelName.isEmpty()) {
							mSyncData.setMainFileName(friendlyID + " - " + levelName + " - " + file);
						} else {
							mSyncData.setMainFileName(friendlyID + " - "+ file);
						}

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID((int) mm.getDbID());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncMediaUpload, mSyncData)) {
							syncMediaUpload.add(mSyncData);
						}


					}

					break;

				case "mobileAPI/noteCreateBatch":

					// Notes are loaded in one query by the failed local ids.
					for (JobNoteRequestModel requestModel : new NoteSchema(mContext).fetchNotes(dbids, 1)) {

						// A note that already has a server id is not a create
						if (requestModel.getNoteID() > 0) {
							continue;
						}

						JobsData jobData = getJobData(requestModel.getJobID());

						String note = requestModel.getNote();
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + note);

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(requestModel.getdBId());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncNoteCreate, mSyncData)) {
							syncNoteCreate.add(mSyncData);
						}

					}

					break;

				case "mobileAPI/noteModifyBatch":

					for (JobNoteRequestModel requestModel : new NoteSchema(mContext).fetchNotes(dbids, 1)) {

						// Only notes that were edited and already have a server note ID count as
						// modifications.
						if (requestModel.isUpdated() && requestModel.getNoteID() != 0) {

							JobsData jobData = getJobData(requestModel.getJobID());

							String note = requestModel.getNote();
							String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

							mSyncData = new SyncData();
							mSyncData.setMainFileName(friendlyID + " - " + note);

							// Date of sync call / Date of failure
							mSyncData.setDateTimeCall(data.getDateTimeCall());

							// Network type
							mSyncData.setNetworkType(data.getNetworkType());

							// Error message
							mSyncData.setResponseMessage(data.getResponseMessage());

							// ID selected
							mSyncData.setSelectedDBID(requestModel.getdBId());

							// Api call
							mSyncData.setApiCall(data.getApiCall());

							// Failed item
							mSyncData.setIssue(true);

							if (!isSyncItemAlreadyAdded(syncNoteModify, mSyncData)) {
								syncNoteModify.add(mSyncData);
							}

						}

					}

					break;

				case "mobileAPI/statusCreateBatch":

					// Status updates that already have a server ID are skipped. The job is reached
					// in two steps, from the status update to its sub job and from the sub job to
					// the job. The label comes from HelperMethods.getStatusType.
					for (StatusUpdate statusUpdate : new JobDetailsStatusUpdateSchema(mContext).fetchStatusUpdates(mContext, dbids, 1)) {
						if (statusUpdate.getStatusUpdateID() > 0)
							continue;

						// Get sub job details
						SubJob subJob = new JobDetailsSubJobSchema(mContext).fetchSubJobBySubjobid(statusUpdate.getSubJobID());
						String statusType = HelperMethods.getStatusType(mContext, statusUpdate.getStatusID());

						// Get job details
						JobsData jobData;
						String friendlyID = "";
						if (subJob != null) {
							jobData = getJobData(subJob.getJobID());

							if (jobData != null) {
								friendlyID = jobData.getFriendlyID();
							}
						}

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + statusType);

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(statusUpdate.getdBId());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncStatusUpdate, mSyncData)) {
							syncStatusUpdate.add(mSyncData);
						}

					}

					break;

				case "mobileAPI/setTechnicianQuestionsBatch":

					// Here each id is a job ID: it is passed to getJobData and stored as the row's
					// selected id.
					for (Integer value : dbids) {

						// Get answers
						List<Answer> answerModels = new CompletedReportSchema(mContext).fetchNotSyncedAnswers(value, 1);

						SubDetails subDetail;
						subDetail = new SubDetailsSchema(mContext).fetchNotSyncedSubDetails(value, 1);

						Subrogation subrogation;
						subrogation = new SubrogationSchema(mContext).fetchNotSyncedSubrogation(value, 1);

						CauseOfLoss causeOfLoss;
						causeOfLoss = new CauseOfLossSchema(mContext).fetchNotSyncedCauseOfLoss(value, 1);

						List<MediaFlag> mediaFlagList = new MediaSchema(mContext).fetchMediaFlagByFlagUpdate(value);


						// A job is skipped when none of its five kinds of pending data is left,
						// for example after a later sync went through.
						if (answerModels.isEmpty() && subDetail == null && subrogation == null && causeOfLoss == null && mediaFlagList.isEmpty())
							continue;

						// Get job details
						JobsData jobData = getJobData(value);
						String friendlyID = "";

						if (jobData != null) {
							friendlyID = jobData.getFriendlyID();
						}

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - Sub details and answers");

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(value);

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncTechQuestionsSubDetails, mSyncData)) {
							syncTechQuestionsSubDetails.add(mSyncData);
						}

					}

					break;

				case "mobileAPI/formSubmitBatch":

					// Forms get no server-ID filter here. A template ID of zero or less leaves the
					// document name empty, giving names like "J-100 - ".
					for (DocumentFormSubmit documentFormSubmit : new DocumentFormSubmitSchema(mContext).fetchForms(dbids, 1)) {

						JobsData jobData = getJobData(documentFormSubmit.getJobID());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						String documentName = "";
						if (documentFormSubmit.getFormTemplateID() > 0) {
							documentName = HelperMethods.getFormName(mContext, documentFormSubmit.getFormTemplateID());
						}

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + documentName);

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(documentFormSubmit.getdBId());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncForms, mSyncData)) {
							syncForms.add(mSyncData);
						}

					}

					break;

				case "mobileAPI/workOrderCreateBatch":

					// Work orders that already have a server ID are not creates and are skipped.
					for (WorkOrderUtilities workOrder : new WorkOrderDetailsSchema(mContext).fetchWorkOrderIsSync(dbids, 1)) {

						if (workOrder.getWorkOrderID() > 0)
							continue;

						JobsData jobData = getJobData(workOrder.getJobID());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - Create Work Order: " + workOrder.getWoSubject());

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(workOrder.getDBId());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncWorkOrderCreate, mSyncData)) {
							syncWorkOrderCreate.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/workOrderEditBatch":

					// Edits are chosen by the schema's update query alone, with no server-ID
					// filter here.
					for (WorkOrderUtilities workOrder : new WorkOrderDetailsSchema(mContext).fetchWorkOrderIsUpdate(dbids, 1)) {

						JobsData jobData = getJobData(workOrder.getJobID());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - Edit Work Order: " + workOrder.getWoSubject());

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(workOrder.getDBId());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncWorkOrderEdit, mSyncData)) {
							syncWorkOrderEdit.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/newBaselineReadingBatch":

					// A null result skips the rest of this record through `continue`.
					List<NewPsychroReading> mPsychroReadings = new ReadingBaselineSchema(mContext).fetchReadingIsSyncUpdate(dbids, 1, false);

					if (mPsychroReadings == null)
						continue;

					for (NewPsychroReading psychroReading : mPsychroReadings) {

						JobsData jobData = getJobData(psychroReading.getJobId());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + psychroReading.getBaselineDate());

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(psychroReading.getDBId());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncReadingPsychroBase, mSyncData)) {
							syncReadingPsychroBase.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/newReadingBatch":

					List<NewPsychroReadingRoom> mPsychroReadingRooms = new ReadingRoomSchema(mContext).fetchRoomReadingIsSyncUpdate(dbids, 1, false);

					if (mPsychroReadingRooms == null)
						continue;

					for (NewPsychroReadingRoom psychroReadingRoom : mPsychroReadingRooms) {

						JobsData jobData = getJobData(psychroReadingRoom.getJobID());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + psychroReadingRoom.getRoomName());

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(psychroReadingRoom.getReadingDBID());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncReadingPsychroRoom, mSyncData)) {
							syncReadingPsychroRoom.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/readingCreateBatch":

					// The create and edit cases call the same query. The final flag (false here,
					// true for edit) picks which readings come back.
					List<DehumidifierCreateRequest> mDehuCreateRequests = new DehuReadingsSchema(mContext).fetchReadingListIsSyncUpdate(dbids, 1, false, false);

					if (mDehuCreateRequests == null)
						continue;

					for (DehumidifierCreateRequest dehumidifierCreateRequest : mDehuCreateRequests) {

						JobsData jobData = getJobData(dehumidifierCreateRequest.getJobID());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + "Dehumidifier Reading Create");

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(dehumidifierCreateRequest.getDbID());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncReadingDehuCreate, mSyncData)) {
							syncReadingDehuCreate.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/readingEditBatch":

					// Same query as the create case, with the final flag true to pick edits.
					List<DehumidifierCreateRequest> mDehuEditRequests = new DehuReadingsSchema(mContext).fetchReadingListIsSyncUpdate(dbids, 1, false, true);

					if (mDehuEditRequests == null)
						continue;

					for (DehumidifierCreateRequest dehumidifierCreateRequest : mDehuEditRequests) {

						JobsData jobData = getJobData(dehumidifierCreateRequest.getJobID());
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						mSyncData = new SyncData();
						mSyncData.setMainFileName(friendlyID + " - " + "Dehumidifier Reading Edit");

						// Date of sync call / Date of failure
						mSyncData.setDateTimeCall(data.getDateTimeCall());

						// Network type
						mSyncData.setNetworkType(data.getNetworkType());

						// Error message
						mSyncData.setResponseMessage(data.getResponseMessage());

						// ID selected
						mSyncData.setSelectedDBID(dehumidifierCreateRequest.getDbID());

						// Api call
						mSyncData.setApiCall(data.getApiCall());

						// Failed item
						mSyncData.setIssue(true);

						if (!isSyncItemAlreadyAdded(syncReadingDehuEdit, mSyncData)) {
							syncReadingDehuEdit.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/setDryingStandardBatch":

					// Set and remove use the same query, told apart by the last flag (false for
					// set, true for remove). The row's job comes from getJobWrapperID.
					List<DryingStandard> mDrySetStandards = new ReadingMaterialStandardsJobSchema(mContext).fetchReadingListIsSyncUpdate(dbids, 1, false);

					if (mDrySetStandards == null)
						continue;

					for (DryingStandard mDryingStandards : mDrySetStandards) {

						// The failure record is passed as oldReference, so its endpoint, date and
						// message are copied and the null apicall is never used.
						mSyncData = loadSyncData(data, mDryingStandards.getJobWrapperID(), mDryingStandards.getDbID(), true, " - Drying Standard Set", null);

						if (!isSyncItemAlreadyAdded(syncReadingDryingStandardSet, mSyncData)) {
							syncReadingDryingStandardSet.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/removeDryingStandardBatch":

					List<DryingStandard> mRemoveDrySetStandards = new ReadingMaterialStandardsJobSchema(mContext).fetchReadingListIsSyncUpdate(dbids, 1, true);

					if (mRemoveDrySetStandards == null)
						continue;

					for (DryingStandard mDryingStandards : mRemoveDrySetStandards) {

						mSyncData = loadSyncData(data, mDryingStandards.getJobWrapperID(), mDryingStandards.getDbID(), true, " - Drying Standard Remove", null);

						if (!isSyncItemAlreadyAdded(syncReadingDryingStandardRemove, mSyncData)) {
							syncReadingDryingStandardRemove.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/timesheetCheckInBatch":

					// Rows come from the time sheet history table and go through the same
					// loadSyncData path as drying standards.
					List<TimeSheetEntryRequest> mTimeSheetEntries = new TimeSheetHistorySchema(mContext).fetchReadingListIsSyncUpdate(dbids, 1);

					if (mTimeSheetEntries == null)
						continue;

					for (TimeSheetEntryRequest mTimeDrySheetRecord : mTimeSheetEntries) {

						mSyncData = loadSyncData(data, mTimeDrySheetRecord.getJobID(), mTimeDrySheetRecord.getdBId(), true, " - Time Sheet", null);

						if (!isSyncItemAlreadyAdded(syncTimeSheetCheckIn, mSyncData)) {
							syncTimeSheetCheckIn.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/emailMediaBatch":
					// Each email request row is named by job plus " - Media Email", with its date
					// and error copied from the failure record.
					List<EmailMedia> mEmailMediaList = new MediaEmailSchema(mContext).fetchEmailMediaList(dbids, 1);

					if (mEmailMediaList == null)
						continue;

					for (EmailMedia mEmailMedia : mEmailMediaList) {

						mSyncData = loadSyncData(data, mEmailMedia.getJobID(), mEmailMedia.getDBId(), true, " - Media Email", null);

						if (!isSyncItemAlreadyAdded(syncMediaEmail, mSyncData)) {
							syncMediaEmail.add(mSyncData);
						}
					}

					break;

				case "mobileAPI/equipmentCheckInBatch":
					// Rows come from the equipment log table and are named by job plus " -
					// Equipment Check In/Out".
					List<EquipmentRequestBatch> mEquipmentUseList = new EquipmentLogSchema(mContext).fetchReadingListIsSync(dbids, 1);

					if (mEquipmentUseList == null)
						continue;

					for (EquipmentRequestBatch mEquipmentUse : mEquipmentUseList) {

						mSyncData = loadSyncData(data, mEquipmentUse.getJobID(), mEquipmentUse.getdBId(), true, " - Equipment Check In/Out", null);

						if (!isSyncItemAlreadyAdded(syncEquipmentCheckInOut, mSyncData)) {
							syncEquipmentCheckInOut.add(mSyncData);
						}
					}

					break;
			}
		}


		// Each non-empty list gets a header row at index 0. A header is a SyncData built with a
		// title, and syncItemSelected ignores taps on it.
		if (!syncLevels.isEmpty()) syncLevels.add(0, new SyncData("Levels"));
		if (!syncRooms.isEmpty()) syncRooms.add(0, new SyncData("Rooms"));
		if (!syncMediaReassign.isEmpty()) syncMediaReassign.add(0, new SyncData("Media"));
		// The upload list gets its own "Media" header only when the reassign list is empty.
		// Reassign rows come first in the final order, so a single header sits above both groups.
		if (!syncMediaUpload.isEmpty() && syncMediaReassign.isEmpty())
			syncMediaUpload.add(0, new SyncData("Media"));
		if (!syncNoteCreate.isEmpty()) syncNoteCreate.add(0, new SyncData("Note"));
		if (!syncNoteModify.isEmpty() && syncNoteCreate.isEmpty())
			syncNoteModify.add(0, new SyncData("Note"));
		if (!syncStatusUpdate.isEmpty()) syncStatusUpdate.add(0, new SyncData("Status"));
		if (!syncTechQuestionsSubDetails.isEmpty())
			syncTechQuestionsSubDetails.add(0, new SyncData("Tech Questions and Subdetails"));
		if (!syncForms.isEmpty()) syncForms.add(0, new SyncData("Forms"));
		if (!syncWorkOrderCreate.isEmpty()) syncWorkOrderCreate.add(0, new SyncData("Work Orders"));
		if (!syncWorkOrderEdit.isEmpty() && syncWorkOrderCreate.isEmpty()) syncWorkOrderEdit.add(0, new SyncData("Work Orders"));
		if (!syncReadingPsychroBase.isEmpty())
			syncReadingPsychroBase.add(0, new SyncData("Psychrometric Reading Baseline"));
		if (!syncReadingPsychroRoom.isEmpty())
			syncReadingPsychroRoom.add(0, new SyncData("Psychrometric Reading Room"));
		if (!syncReadingDehuCreate.isEmpty())
			syncReadingDehuCreate.add(0, new SyncData("Dehumidifier Reading Create"));
		if (!syncReadingDehuEdit.isEmpty())
			syncReadingDehuEdit.add(0, new SyncData("Dehumidifier Reading Edit"));
		if (!syncReadingDryingStandardSet.isEmpty())
			syncReadingDryingStandardSet.add(0, new SyncData("Job Drying Standard Set"));
		if (!syncReadingDryingStandardRemove.isEmpty())
			syncReadingDryingStandardRemove.add(0, new SyncData("Job Drying Standard Remove"));
		if (!syncTimeSheetCheckIn.isEmpty())
			syncTimeSheetCheckIn.add(0, new SyncData("Time Sheet"));
		if (!syncMediaEmail.isEmpty())
			syncMediaEmail.add(0, new SyncData("Media Email"));
		if (!syncEquipmentCheckInOut.isEmpty())
			syncEquipmentCheckInOut.add(0, new SyncData("Equipment Check In/Out"));

		// The order of these calls fixes the order of the groups on screen.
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


		Long endTime = System.currentTimeMillis();
		Long timeTaken = endTime - startTime;
		// Logged at error level, so the timing shows under the default log filter.
		Log.e(TAG, "loadFailedSyncCalls Time taken (ms): " + timeTaken + " ms");


		// The lambda uses the list this pass built, taken when it is posted, so a later pass can
		// rebuild the field without touching the list given to the adapter.
		final List<SyncData> failedDataList = syncQueueDataList;
		// Posting now shows the failed rows before the queued pass finishes. loadUpcomingSyncCalls
		// replaces this adapter when it posts its own.
		mActivity.runOnUiThread(() -> {
			syncQueueListAdapter = new SyncQueueListAdapter(failedDataList, mContext, this);
			rv_sync_queue.setAdapter(syncQueueListAdapter);
		});
	}


	// Upcoming items

	private void loadUpcomingSyncCalls() {
		// Adds the rows still waiting to sync to the lists the failed pass left. Queued rows carry
		// only a name, a local id and an endpoint, with no date, network type or message, so the
		// dialog hides those fields for them. Headers are then fixed so that each group and each
		// shared pair has exactly one.
		Long startTime = System.currentTimeMillis();

		MediaSchema mediaSchema = new MediaSchema(mContext);
		NoteSchema noteSchema = new NoteSchema(mContext);
		JobDetailsStatusUpdateSchema statusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);

		CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
		SubDetailsSchema  subDetailsSchema= new SubDetailsSchema(mContext);
		SubrogationSchema subrogationSchema= new SubrogationSchema(mContext);
		CauseOfLossSchema  causeOfLossSchema= new CauseOfLossSchema(mContext);

		DocumentFormSubmitSchema  documentFormSubmitSchema= new DocumentFormSubmitSchema(mContext);

		WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
		ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
		ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
		DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);

		// Sync data
		SyncData syncData;


		// Level
		List<RoomLevel> syncQueueLevel = levelSchema.fetchLevelBySyncedJob(true);
		// Unlike the failed pass, no server-ID filter is applied here. Every level returned by
		// fetchLevelBySyncedJob is listed.
		if (syncQueueLevel != null && !syncQueueLevel.isEmpty()) {
			for (RoomLevel level : syncQueueLevel) {

				JobsData jobData = getJobData(level.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + level.getLevelName());
				syncData.setSelectedDBID(level.getdBId());
				syncData.setApiCall("mobileAPI/levelEditBatch");

				// This check skips levels already added as failed rows, so the failed row with its
				// error details is kept.
				if (!isSyncItemAlreadyAdded(syncLevels, syncData)) {
					syncLevels.add(syncData);
				}
			}
		}

		// Room
		List<CommonRoomMedium> roomMediums = roomSchema.fetchRoomBySynced(true);
		if (roomMediums != null && !roomMediums.isEmpty()) {
			for (CommonRoomMedium medium : roomMediums) {

				// The room is loaded only to find its local level link. When the room is missing
				// or has no positive link, the level comes from the medium's server level ID.
				Room room = getRoom(medium.getdBId(), 1);
				RoomLevel roomLevel;
				if (room != null && room.getLvlDBID() > 0) {
					roomLevel = getLevel(room.getLvlDBID(), 0);
				} else {
					roomLevel = getLevelByLevelID(medium.getLevelID());
				}

				String jobName = "";
				String roomLevelName = "";

				if (roomLevel != null) {
					roomLevelName = roomLevel.getLevelName();

					JobsData jobData = getJobData(roomLevel.getJobID());
					jobName = jobData != null ? jobData.getFriendlyID() : "";
				}

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + roomLevelName + " - " + medium.getRoomName());
				syncData.setSelectedDBID(medium.getdBId());
				syncData.setApiCall("mobileAPI/roomEditBatch");

				if (!isSyncItemAlreadyAdded(syncRooms, syncData)) {
					syncRooms.add(syncData);
				}
			}
		}

		// MediaNew reassign
		List<MediaNew> mediaNewReassignBySynced = mediaSchema.fetchMediaNewBySynced();
		// Uses the same location and file-name steps as the failed pass, without the updated and
		// server-ID filters. The schema query decides which media count as reassignments.
		if (mediaNewReassignBySynced != null && !mediaNewReassignBySynced.isEmpty()) {
			for (MediaNew mm : mediaNewReassignBySynced) {

				JobsData jobData = getJobData(mm.getJobDetailID());

				String file = mm.getFileName();
				String levelName = "";
				String roomName = "";
				String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

				RoomLevel level = null;
				Room room = null;


				if (mm.getRoomID() != null) {
					room = getRoomByRoomID(mm.getRoomID());
				} else if (mm.getRoomDBID() != null) {
					room = getRoom(mm.getRoomDBID(), 0);
				} else if (mm.getLevelID() != null) {
					level = getLevelByLevelID(mm.getLevelID());
				} else if (mm.getLevelDBID() != null) {
					level = getLevel(mm.getLevelDBID(), 0);
				}

				if (room != null) {

					RoomLevel roomLevel;
					if (room.getLvlDBID() > 0) {
						roomLevel = getLevel(room.getLvlDBID(), 0);
					} else {
						roomLevel = getLevelByLevelID(room.getLevelID());
					}

					roomName = room.getRoomName();

					if (roomLevel != null) {
						levelName = roomLevel.getLevelName();
					}

				} else if (level != null) {
					levelName = level.getLevelName();
				}

				if (file.isEmpty()) {
					file = mm.getMediaLink().split("/")[mm.getMediaLink().split("/").length - 1];
				}

				syncData = new SyncData();

				if (!levelName.isEmpty() && !roomName.isEmpty()) {
					syncData.setMainFileName(friendlyID + " - " + levelName + " - " + roomName + " - " + file);
				} else if (!levelName.isEmpty()) {
					syncData.setMainFileName(friendlyID + " - " + levelName + " - " + file);
				} else {
					syncData.setMainFileName(friendlyID + " - "+ file);
				}

				syncData.setSelectedDBID((int) mm.getDbID());
				syncData.setApiCall("mobileAPI/mediaReassignBatch");

				if (!isSyncItemAlreadyAdded(syncMediaReassign, syncData)) {
					syncMediaReassign.add(syncData);
				}
			}
		}

		// MediaNew upload
		List<MediaNew> mediaNewUploadBySynced = mediaSchema.fetchUploadMediaNewBySynced();
		// Builds rows for new uploads with the same naming as reassignments, under the
		// newMediaUpload endpoint.
		if (mediaNewUploadBySynced != null && !mediaNewUploadBySynced.isEmpty()) {
			for (MediaNew mm : mediaNewUploadBySynced) {
				JobsData jobData = getJobData(mm.getJobDetailID());

				String file = mm.getFileName();
				String levelName = "";
				String roomName = "";
				String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

				RoomLevel level = null;
				Room room = null;


				if (mm.getRoomID() != null) {
					room = getRoomByRoomID(mm.getRoomID());
				} else if (mm.getRoomDBID() != null) {
					room = getRoom(mm.getRoomDBID(), 0);
				} else if (mm.getLevelID() != null) {
					level = getLevelByLevelID(mm.getLevelID());
				} else if (mm.getLevelDBID() != null) {
					level = getLevel(mm.getLevelDBID(), 0);
				}

				if (room != null) {

					RoomLevel roomLevel;
					if (room.getLvlDBID() > 0) {
						roomLevel = getLevel(room.getLvlDBID(), 0);
					} else {
						roomLevel = getLevelByLevelID(room.getLevelID());
					}

					roomName = room.getRoomName();

					if (roomLevel != null) {
						levelName = roomLevel.getLevelName();
					}

				} else if (level != null) {
					levelName = level.getLevelName();
				}

				if (file.isEmpty()) {
					file = mm.getMediaLink().split("/")[mm.getMediaLink().split("/").length - 1];
				}

				syncData = new SyncData();

				if (!levelName.isEmpty() && !roomName.isEmpty()) {
					syncData.setMainFileName(friendlyID + " - " +  levelName + " - " + roomName + " - " + file);
				} else if (!levelName.isEmpty()) {
					syncData.setMainFileName(friendlyID + " - " +  levelName + " - " + file);
				} else {
					syncData.setMainFileName(friendlyID + " - " + file);
				}

				syncData.setSelectedDBID((int) mm.getDbID());
				syncData.setApiCall("mobileAPI/newMediaUpload");

				if (!isSyncItemAlreadyAdded(syncMediaUpload, syncData)) {
					syncMediaUpload.add(syncData);
				}
			}
		}

		// Notes create
		List<JobNoteRequestModel> requestModelList = noteSchema.fetchNoteIsSync(true);
		// Pending note creates, named by job and note text.
		if (requestModelList != null && !requestModelList.isEmpty()) {
			for (JobNoteRequestModel requestModel : requestModelList) {
				JobsData jobData = getJobData(requestModel.getJobID());

				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + requestModel.getNote());
				syncData.setSelectedDBID(requestModel.getdBId());
				syncData.setApiCall("mobileAPI/noteCreateBatch");

				if (!isSyncItemAlreadyAdded(syncNoteCreate, syncData)) {
					syncNoteCreate.add(syncData);
				}
			}
		}

		// Notes modify
		List<JobNoteRequestModel> jobNoteRequestModelList = noteSchema.fetchNotesIsUpdate();
		// Pending note edits. Their header is shared with note creates.
		if (jobNoteRequestModelList != null && !jobNoteRequestModelList.isEmpty()) {
			for (JobNoteRequestModel requestModel : jobNoteRequestModelList) {
				JobsData jobData = getJobData(requestModel.getJobID());

				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + requestModel.getNote());
				syncData.setSelectedDBID(requestModel.getdBId());
				syncData.setApiCall("mobileAPI/noteModifyBatch");

				if (!isSyncItemAlreadyAdded(syncNoteModify, syncData)) {
					syncNoteModify.add(syncData);
				}
			}
		}

		// Status create
		List<StatusUpdate> statusUpdateList = statusUpdateSchema.fetchStatusUpdateBySynced(true);
		if (statusUpdateList != null && !statusUpdateList.isEmpty()) {
			for (StatusUpdate statusUpdate : statusUpdateList) {
				// A new sub job schema is created for each status update, and each one costs one
				// sub job query.
				SubJob subJob = new JobDetailsSubJobSchema(mContext).fetchSubJobBySubjobid(statusUpdate.getSubJobID());
				String statusType = HelperMethods.getStatusType(mContext, statusUpdate.getStatusID());

				// Get job details
				JobsData jobData;
				String friendlyID = "";
				if (subJob != null) {
					jobData = getJobData(subJob.getJobID());

					if (jobData != null) {
						friendlyID = jobData.getFriendlyID();
					}
				}

				syncData = new SyncData();
				syncData.setMainFileName(friendlyID + " - " + statusType);

				syncData.setSelectedDBID(statusUpdate.getdBId());
				syncData.setApiCall("mobileAPI/statusCreateBatch");

				if (!isSyncItemAlreadyAdded(syncStatusUpdate, syncData)) {
					syncStatusUpdate.add(syncData);
				}
			}
		}

		// SubDetails / Answers
		List<Integer> myJobIds = myJobs();

		// Builds one request model per job from the unsynced answers and sub details. Only jobs
		// with something pending are kept. For example, a job with no answers and no sub details
		// but one media flag still gets an empty SubDetails holding that flag, so it is listed.
		List<TechnicalReportRequestModel> technicalRequestModels = new ArrayList<>();
		for (Integer jobID : myJobIds) {

			TechnicalReportRequestModel requestModel = new TechnicalReportRequestModel();
			requestModel.setJobID(jobID);

			List<Answer> answerModels = completedReportSchema.fetchNotSyncedAnswers(jobID, 1);

			SubDetails subDetail;
			subDetail = subDetailsSchema.fetchNotSyncedSubDetails(jobID, 1);

			Subrogation subrogation;
			subrogation = subrogationSchema.fetchNotSyncedSubrogation(jobID, 1);

			CauseOfLoss causeOfLoss;
			causeOfLoss = causeOfLossSchema.fetchNotSyncedCauseOfLoss(jobID, 1);

			List<MediaFlag> mediaFlagList = mediaSchema.fetchMediaFlagByFlagUpdate(jobID);

			// Subrogation, cause of loss and media flags are attached to a SubDetails, and a new
			// one is made when the job has none, so that any one of them is enough to list the
			// job.
			if (subrogation != null || causeOfLoss != null || !mediaFlagList.isEmpty()) {

				if (subDetail == null) {
					subDetail = new SubDetails();
				}

				subDetail.setJobID(jobID);
				subDetail.setSubrogation(subrogation);
				subDetail.setCauseOfLoss(causeOfLoss);
				subDetail.setMediaFlags(mediaFlagList);
			}


			requestModel.setAnswers(answerModels);
			requestModel.setSubDetails(subDetail);
			requestModel.setdBId(jobID);

			// Jobs with neither sub details nor answers are left out.
			if (subDetail != null || !answerModels.isEmpty()) {
				technicalRequestModels.add(requestModel);
			}
		}


		if (!technicalRequestModels.isEmpty()) {

			// Only the job ID of each model is read here. The answers and sub details set above do
			// not change the row.
			for (TechnicalReportRequestModel requestModel : technicalRequestModels) {

				// Get job details
				JobsData jobData = getJobData(requestModel.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - Sub details and answers");

				// ID selected
				syncData.setSelectedDBID(requestModel.getJobID());
				syncData.setApiCall("mobileAPI/setTechnicianQuestionsBatch");

				// Add to list
				if (!isSyncItemAlreadyAdded(syncTechQuestionsSubDetails, syncData)) {
					syncTechQuestionsSubDetails.add(syncData);
				}
			}
		}

		// Forms
		List<DocumentFormSubmit> formSubmits = documentFormSubmitSchema.fetchFormsSyncQueueCompleted();
		// The form name is looked up by template, as in the failed pass.
		if (!formSubmits.isEmpty()) {

			for (DocumentFormSubmit documentFormSubmit : formSubmits) {
				JobsData jobData = getJobData(documentFormSubmit.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				String documentName = "";
				if (documentFormSubmit.getFormTemplateID() > 0) {
					documentName = HelperMethods.getFormName(mContext, documentFormSubmit.getFormTemplateID());
				}

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + documentName);
				syncData.setSelectedDBID(documentFormSubmit.getdBId());
				syncData.setApiCall("mobileAPI/formSubmitBatch");

				if (!isSyncItemAlreadyAdded(syncForms, syncData)) {
					syncForms.add(syncData);
				}
			}
		}

		// Work Order Create
		List<WorkOrderUtilities> workOrderUtilities = workOrderDetailsSchema.fetchWorkOrderIsSync();
		// Pending work order creates, named by job and subject under the create prefix.
		if (workOrderUtilities != null && !workOrderUtilities.isEmpty()) {
			for (WorkOrderUtilities workOrderUtilitie : workOrderUtilities) {
				JobsData jobData = getJobData(workOrderUtilitie.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName( jobName + " - Create Work Order: " + workOrderUtilitie.getWoSubject());
				syncData.setSelectedDBID(workOrderUtilitie.getDBId());
				syncData.setApiCall("mobileAPI/workOrderCreateBatch");

				if (!isSyncItemAlreadyAdded(syncWorkOrderCreate, syncData)) {
					syncWorkOrderCreate.add(syncData);
				}
			}
		}

		// Work Order Edit
		List<WorkOrderUtilities> workOrderEdit = workOrderDetailsSchema.fetchWorkOrderIsUpdate();
		// Pending work order edits. Their header is shared with creates.
		if (workOrderEdit != null && !workOrderEdit.isEmpty()) {
			for (WorkOrderUtilities workOrderUtilitie : workOrderEdit) {
				JobsData jobData = getJobData(workOrderUtilitie.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName( jobName + " - Edit Work Order: " + workOrderUtilitie.getWoSubject());
				syncData.setSelectedDBID(workOrderUtilitie.getDBId());
				syncData.setApiCall("mobileAPI/workOrderEditBatch");

				if (!isSyncItemAlreadyAdded(syncWorkOrderEdit, syncData)) {
					syncWorkOrderEdit.add(syncData);
				}
			}
		}

		// Psychrometric Reading Baseline Create
		List<NewPsychroReading> unsyncReadingBases = readingBaselineSchema.fetchReadingIsSyncUpdate(null,1, false);
		// Same query as the failed pass, but with null in place of a list of failed ids. The
		// schema decides which readings are pending.
		if (unsyncReadingBases != null && ! unsyncReadingBases.isEmpty()) {
			for (NewPsychroReading psychroReading : unsyncReadingBases) {
				JobsData jobData = getJobData(psychroReading.getJobId());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName( jobName + " - " + psychroReading.getBaselineDate());
				syncData.setSelectedDBID(psychroReading.getDBId());
				syncData.setApiCall("mobileAPI/newBaselineReadingBatch");

				if (!isSyncItemAlreadyAdded(syncReadingPsychroBase, syncData)) {
					syncReadingPsychroBase.add(syncData);
				}
			}
		}

		// Psychrometric Reading Room Create
		List<NewPsychroReadingRoom> unsyncReadingRoom = readingRoomSchema.fetchRoomReadingIsSyncUpdate(null,1, false);
		// Room readings are named by room name and keyed by their reading DB id.
		if (unsyncReadingRoom != null && ! unsyncReadingRoom.isEmpty()) {
			for (NewPsychroReadingRoom psychroReadingRoom : unsyncReadingRoom) {

				JobsData jobData = getJobData(psychroReadingRoom.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + psychroReadingRoom.getRoomName());
				syncData.setSelectedDBID(psychroReadingRoom.getReadingDBID());
				syncData.setApiCall("mobileAPI/newReadingBatch");

				if (!isSyncItemAlreadyAdded(syncReadingPsychroRoom, syncData)) {
					syncReadingPsychroRoom.add(syncData);
				}
			}
		}

		// Dehumidifier Reading Create
		List<DehumidifierCreateRequest> fetchReadingListIsSyncCreate = dehuReadingsSchema.fetchReadingListIsSyncUpdate(null,1, false, false);
		// The create and edit queries differ only in the final flag, as in the failed pass.
		if (fetchReadingListIsSyncCreate != null && ! fetchReadingListIsSyncCreate.isEmpty()) {
			for (DehumidifierCreateRequest dehumidifierCreateRequest : fetchReadingListIsSyncCreate) {
				JobsData jobData = getJobData(dehumidifierCreateRequest.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + "Dehumidifier Reading Create");
				syncData.setSelectedDBID(dehumidifierCreateRequest.getDbID());
				syncData.setApiCall("mobileAPI/readingCreateBatch");

				if (!isSyncItemAlreadyAdded(syncReadingDehuCreate, syncData)) {
					syncReadingDehuCreate.add(syncData);
				}
			}
		}

		// Dehumidifier Reading Edit
		List<DehumidifierCreateRequest> fetchReadingListIsSyncUpdate = dehuReadingsSchema.fetchReadingListIsSyncUpdate(null,1, false, true);
		if (fetchReadingListIsSyncUpdate != null && ! fetchReadingListIsSyncUpdate.isEmpty()) {
			for (DehumidifierCreateRequest dehumidifierCreateRequest : fetchReadingListIsSyncUpdate) {
				JobsData jobData = getJobData(dehumidifierCreateRequest.getJobID());
				String jobName = jobData != null ? jobData.getFriendlyID() : "";

				syncData = new SyncData();
				syncData.setMainFileName(jobName + " - " + "Dehumidifier Reading Edit");
				syncData.setSelectedDBID(dehumidifierCreateRequest.getDbID());
				syncData.setApiCall("mobileAPI/readingEditBatch");

				if (!isSyncItemAlreadyAdded(syncReadingDehuEdit, syncData)) {
					syncReadingDehuEdit.add(syncData);
				}
			}
		}

		// Job Drying Standard Set
		List<DryingStandard> mDrySetStandards = new ReadingMaterialStandardsJobSchema(mContext).fetchReadingListIsSyncUpdate(null, 1, false);
		if (mDrySetStandards != null && !mDrySetStandards.isEmpty()) {

			for (DryingStandard mDryingStandards : mDrySetStandards) {

				// A null oldReference leaves the date, network type and message unset, and the
				// endpoint comes from the last argument.
				syncData = loadSyncData(null, mDryingStandards.getJobWrapperID(), mDryingStandards.getDbID(), false, " - Drying Standard Set", "mobileAPI/setDryingStandardBatch");

				if (!isSyncItemAlreadyAdded(syncReadingDryingStandardSet, syncData)) {
					syncReadingDryingStandardSet.add(syncData);
				}
			}
		}

		// Job Drying Standard Remove
		List<DryingStandard> mRemoveDrySetStandards = new ReadingMaterialStandardsJobSchema(mContext).fetchReadingListIsSyncUpdate(null, 1, true);
		if (mRemoveDrySetStandards != null && !mRemoveDrySetStandards.isEmpty()) {

			for (DryingStandard mDryingStandards : mRemoveDrySetStandards) {

				syncData = loadSyncData(null, mDryingStandards.getJobWrapperID(), mDryingStandards.getDbID(), false, " - Drying Standard Remove", "mobileAPI/removeDryingStandardBatch");

				if (!isSyncItemAlreadyAdded(syncReadingDryingStandardRemove, syncData)) {
					syncReadingDryingStandardRemove.add(syncData);
				}
			}
		}

		// Time Sheet Entries
		List<TimeSheetEntryRequest> mTimeDrySheetRecords = new TimeSheetHistorySchema(mContext).fetchReadingListIsSyncUpdate(null, 1);
		if (mTimeDrySheetRecords != null && !mTimeDrySheetRecords.isEmpty()) {

			for (TimeSheetEntryRequest mTimeSheetEntryRequest : mTimeDrySheetRecords) {

				// Time sheet entries are named " - Time Sheet" under the check-in endpoint.
				syncData = loadSyncData(null, mTimeSheetEntryRequest.getJobID(), mTimeSheetEntryRequest.getdBId(), false, " - Time Sheet", "mobileAPI/timesheetCheckInBatch");

				if (!isSyncItemAlreadyAdded(syncTimeSheetCheckIn, syncData)) {
					syncTimeSheetCheckIn.add(syncData);
				}
			}
		}

		// Media email
		List<EmailMedia> emailMediaList = new MediaEmailSchema(mContext).fetchEmailMediaList(null, 1);
		if (emailMediaList != null && !emailMediaList.isEmpty()) {

			for (EmailMedia mEmailMedia : emailMediaList) {

				// Email requests are queued under the media email endpoint.
				syncData = loadSyncData(null, mEmailMedia.getJobID(), mEmailMedia.getDBId(), false, " - Media Email", "mobileAPI/emailMediaBatch");

				if (!isSyncItemAlreadyAdded(syncMediaEmail, syncData)) {
					syncMediaEmail.add(syncData);
				}
			}
		}

		// Equipment use
		List<EquipmentRequestBatch> mEquipmentUseList = new EquipmentLogSchema(mContext).fetchReadingListIsSync(null, 1);
		if (mEquipmentUseList != null && !mEquipmentUseList.isEmpty()) {

			for (EquipmentRequestBatch mEquipmentUse : mEquipmentUseList) {

				// Equipment log rows are queued under the check-in endpoint.
				syncData = loadSyncData(null, mEquipmentUse.getJobID(), mEquipmentUse.getdBId(), false, " - Equipment Check In/Out", "mobileAPI/equipmentCheckInBatch");

				if (!isSyncItemAlreadyAdded(syncEquipmentCheckInOut, syncData)) {
					syncEquipmentCheckInOut.add(syncData);
				}
			}
		}


		// Group like items together
		if (!syncLevels.isEmpty() && syncLevels.get(0).getHeaderTitle() == null) syncLevels.add(0, new SyncData("Levels"));
		// A list that got its header in the failed pass keeps it. A header is added only when
		// index 0 is a plain row, meaning the list got its first rows in this pass. The levels
		// line above follows the same rule.
		if (!syncRooms.isEmpty() && syncRooms.get(0).getHeaderTitle() == null) syncRooms.add(0, new SyncData("Rooms"));
		// When reassign gains its first rows now while uploads already carry a "Media" header from
		// the failed pass, that header is removed so only one remains. Example: uploads [Media,
		// u1] and reassign [] become uploads [u1] and reassign [Media, r1], shown as Media, r1,
		// u1.
		if (!syncMediaReassign.isEmpty() && syncMediaReassign.get(0).getHeaderTitle() == null) {
			if (!syncMediaUpload.isEmpty() && syncMediaUpload.get(0).getHeaderTitle() != null) syncMediaUpload.remove(0);
			syncMediaReassign.add(0, new SyncData("Media"));
		}
		// Uploads get the "Media" header only when no reassign rows exist and they do not already
		// have it.
		if (!syncMediaUpload.isEmpty() && syncMediaReassign.isEmpty() && syncMediaUpload.get(0).getHeaderTitle() == null) syncMediaUpload.add(0, new SyncData("Media"));
		// Notes follow the same reconciliation as media, with creates above modifications under
		// one "Note" header.
		if (!syncNoteCreate.isEmpty() && syncNoteCreate.get(0).getHeaderTitle() == null) {
			if (!syncNoteModify.isEmpty() && syncNoteModify.get(0).getHeaderTitle() != null) syncNoteModify.remove(0);
			syncNoteCreate.add(0, new SyncData("Note"));
		}
		if (!syncNoteModify.isEmpty() && syncNoteCreate.isEmpty() && syncNoteModify.get(0).getHeaderTitle() == null)
			syncNoteModify.add(0, new SyncData("Note"));
		if (!syncStatusUpdate.isEmpty() && syncStatusUpdate.get(0).getHeaderTitle() == null) syncStatusUpdate.add(0, new SyncData("Status"));
		if (!syncTechQuestionsSubDetails.isEmpty() && syncTechQuestionsSubDetails.get(0).getHeaderTitle() == null)
			syncTechQuestionsSubDetails.add(0, new SyncData("Tech Questions and Subdetails"));
		if (!syncForms.isEmpty() && syncForms.get(0).getHeaderTitle() == null) syncForms.add(0, new SyncData("Forms"));
		// Work orders follow the same rule, with creates above edits under one "Work Orders"
		// header.
		if (!syncWorkOrderCreate.isEmpty() && syncWorkOrderCreate.get(0).getHeaderTitle() == null) {
			if (!syncWorkOrderEdit.isEmpty() && syncWorkOrderEdit.get(0).getHeaderTitle() != null) syncWorkOrderEdit.remove(0);
			syncWorkOrderCreate.add(0, new SyncData("Work Orders"));
		}
		if (!syncWorkOrderEdit.isEmpty() && syncWorkOrderCreate.isEmpty() && syncWorkOrderEdit.get(0).getHeaderTitle() == null) syncWorkOrderEdit.add(0, new SyncData("Work Orders"));
		if (!syncReadingPsychroBase.isEmpty() && syncReadingPsychroBase.get(0).getHeaderTitle() == null)
			syncReadingPsychroBase.add(0, new SyncData("Psychrometric Reading Baseline"));
		if (!syncReadingPsychroRoom.isEmpty() && syncReadingPsychroRoom.get(0).getHeaderTitle() == null)
			syncReadingPsychroRoom.add(0, new SyncData("Psychrometric Reading Room"));
		if (!syncReadingDehuCreate.isEmpty() && syncReadingDehuCreate.get(0).getHeaderTitle() == null)
			syncReadingDehuCreate.add(0, new SyncData("Dehumidifier Reading Create"));
		if (!syncReadingDehuEdit.isEmpty() && syncReadingDehuEdit.get(0).getHeaderTitle() == null)
			syncReadingDehuEdit.add(0, new SyncData("Dehumidifier Reading Edit"));
		if (!syncReadingDryingStandardSet.isEmpty() && syncReadingDryingStandardSet.get(0).getHeaderTitle() == null)
			syncReadingDryingStandardSet.add(0, new SyncData("Job Drying Standard Set"));
		if (!syncReadingDryingStandardRemove.isEmpty() && syncReadingDryingStandardRemove.get(0).getHeaderTitle() == null)
			syncReadingDryingStandardRemove.add(0, new SyncData("Job Drying Standard Remove"));
		if (!syncTimeSheetCheckIn.isEmpty() && syncTimeSheetCheckIn.get(0).getHeaderTitle() == null)
			syncTimeSheetCheckIn.add(0, new SyncData("Time Sheet"));
		if (!syncMediaEmail.isEmpty() && syncMediaEmail.get(0).getHeaderTitle() == null)
			syncMediaEmail.add(0, new SyncData("Media Email"));
		if (!syncEquipmentCheckInOut.isEmpty() && syncEquipmentCheckInOut.get(0).getHeaderTitle() == null)
			syncEquipmentCheckInOut.add(0, new SyncData("Equipment Check In/Out"));

		// Add all to a master list
		syncQueueDataList = new ArrayList<>();
		// The same per-endpoint lists now hold the failed rows and the queued rows, so this list
		// is the complete merged result.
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

		Long endTime = System.currentTimeMillis();
		Long timeTaken = endTime - startTime;
		Log.e(TAG, "loadUpcomingSyncCalls Time taken (ms): " + timeTaken + " ms");

		// As in the failed pass, the list is taken when the runnable is posted. It holds failed
		// and queued rows together.
		final List<SyncData> upcomingDataList = syncQueueDataList;
		// This replaces the adapter posted by the failed pass.
		mActivity.runOnUiThread(() -> {
			syncQueueListAdapter = new SyncQueueListAdapter(upcomingDataList, mContext, this);
			rv_sync_queue.setAdapter(syncQueueListAdapter);
		});
	}

	/**
	 * Opens a detail dialog for a tapped row. The record is reloaded by endpoint and local id, and
	 * the job name, failure details and attempt count are filled in. With issue true, a media row
	 * opens full screen at once and the dialog is not shown. Rows that are not issues have their
	 * date, reason and connection fields hidden.
	 */
	@Override
	public void syncItemSelected(SyncData syncClicked, int position, boolean issue) {
		Log.e(TAG, "Sync Queue item pos: " + position);

		// Header rows carry only a title and open nothing.
		if (syncClicked.getHeaderTitle() != null)
			return;

		// Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View layout = getLayoutInflater().inflate(R.layout.dialog_sync_queue_details, null);
		builder.setView(layout);

		ImageView iv_close = layout.findViewById(R.id.iv_close);
		CustomTextView txt_details = layout.findViewById(R.id.txt_details);
		CustomTextView txt_reason = layout.findViewById(R.id.txt_reason);
		CustomTextView txt_date = layout.findViewById(R.id.txt_date);
		CustomTextView txt_connection_type = layout.findViewById(R.id.txt_connection_type);
		CustomTextView txt_sync_attempts_number = layout.findViewById(R.id.txt_sync_attempts_number);
		ImageView iv_media = layout.findViewById(R.id.iv_media);
		CustomTextView txt_connection_strength = layout.findViewById(R.id.txt_connection_strength);

		// The preview stays hidden unless a media case turns it on.
		iv_media.setVisibility(View.GONE);

		AlertDialog alertDialog = builder.create();

		// A transparent window background lets the layout's own background show. getWindow can
		// return null, hence the check.
		if (alertDialog.getWindow() != null) {
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		iv_close.setOnClickListener(v -> alertDialog.dismiss());

		// Each case reloads its record with isSync 0, where the list passes used 1. Job and level
		// names are read straight from the schemas, while media locations go through the caches.
		switch (syncClicked.getApiCall()) {
			case "mobileAPI/levelEditBatch":

				int levelDBId = syncClicked.getSelectedDBID();

				// Get level by dbid and is not sync state
				RoomLevel mLevel = levelSchema.fetchLevel(levelDBId, 0);

				if (mLevel != null) {

					String levelName = mLevel.getLevelName();

					JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mLevel.getJobID());
					String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

					txt_details.setText(friendlyID + " - " + levelName);

					txt_date.setText(syncClicked.getDateTimeCall());

					txt_reason.setText(syncClicked.getResponseMessage());

					txt_connection_type.setText(syncClicked.getNetworkType());

					// The attempt count is filled into the sync_number_attempts resource format
					// from the record's failure counter.
					txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mLevel.getSyncFailedCounter()));

				}

				break;

			case "mobileAPI/roomEditBatch":

				int roomDBId = syncClicked.getSelectedDBID();

				// Get room by dbid and is not in sync
				Room mRoom = roomSchema.fetchRoom(roomDBId, 0);

				if (mRoom != null) {

					// Get level that would add to the room name in the list
					RoomLevel roomLevel;
					if (mRoom.getLvlDBID() > 0) {
						roomLevel = levelSchema.fetchLevel(mRoom.getLvlDBID(), 0);
					} else {
						roomLevel = levelSchema.fetchLevelByLvlID(mRoom.getLevelID());
					}

					String roomLevelName = "";
					String jobName = "";

					if (roomLevel != null) {
						roomLevelName = roomLevel.getLevelName();

						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, roomLevel.getJobID());
						jobName = jobData != null ? jobData.getFriendlyID() : "";
					}

					txt_details.setText(jobName + " - " + roomLevelName + " - " + mRoom.getRoomName());

					txt_date.setText(syncClicked.getDateTimeCall());

					txt_reason.setText(syncClicked.getResponseMessage());

					txt_connection_type.setText(syncClicked.getNetworkType());

					txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mRoom.getSyncFailedCounter()));
				}

				break;

			case "mobileAPI/mediaReassignBatch":

				// The batch fetch is reused with a one-element list, so the loop body runs once
				// for each matching media row.
				List<Integer> mediaIdList = Collections.singletonList(syncClicked.getSelectedDBID());

				MediaSchema mediaSchemaReassign = new MediaSchema(mContext);

				if (mediaIdList != null) {

					for (MediaNew mm: mediaSchemaReassign.fetchUploadMedia(mediaIdList,0)) {

						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mm.getJobDetailID());

						String file = mm.getFileName();
						String levelName = "";
						String roomName = "";
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						RoomLevel level = null;
						Room room = null;


						if (mm.getRoomID() != null) {
							room = getRoomByRoomID(mm.getRoomID());
						} else if (mm.getRoomDBID() != null) {
							room = getRoom(mm.getRoomDBID(), 0);
						} else if (mm.getLevelID() != null) {
							level = getLevelByLevelID(mm.getLevelID());
						} else if (mm.getLevelDBID() != null) {
							level = getLevel(mm.getLevelDBID(), 0);
						}

						if (room != null) {

							RoomLevel roomLevel;
							if (room.getLvlDBID() > 0) {
								roomLevel = getLevel(room.getLvlDBID(), 0);
							} else {
								roomLevel = getLevelByLevelID(room.getLevelID());
							}

							roomName = room.getRoomName();

							if (roomLevel != null) {
								levelName = roomLevel.getLevelName();
							}

						} else if (level != null) {
							levelName = level.getLevelName();
						}

						if (file.isEmpty()) {
							file = mm.getMediaLink().split("/")[mm.getMediaLink().split("/").length - 1];
						}

						if (!levelName.isEmpty() && !roomName.isEmpty()) {
							txt_details.setText(friendlyID + " - " + levelName + " - " + roomName + " - " + file);
						} else if (!levelName.isEmpty()) {
							txt_details.setText(friendlyID + " - " + levelName + " - " + file);
						} else {
							txt_details.setText(friendlyID + " - "+ file);
						}

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mm.getSyncFailedCounter()));

						// Show media preview
						iv_media.setVisibility(View.VISIBLE);

						RequestOptions options = new RequestOptions();

						options.placeholder(R.drawable.ic_photo_placeholder);
						options.error(R.drawable.ic_photo_placeholder);
						options.fitCenter();
						options.skipMemoryCache(true);
						options.diskCacheStrategy(DiskCacheStrategy.NONE);
						// With no memory or disk cache and a signature that changes each time,
						// Glide reuses no earlier result, and every dialog loads the image from
						// the local file again.
						options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

						// Glide.with throws IllegalArgumentException for a destroyed activity. The
						// trace is printed and the dialog goes on without the image.
						try {
							Glide.with(mContext)
									.load(mm.getMediaLocationLocal())
									.apply(options)
									.into(iv_media);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}

						// Video is detected by substring; for example, "video/mp4" matches "mp4".
						if (mm.getMimeType().toLowerCase().contains("mpeg") || mm.getMimeType().toLowerCase().contains("mp4") || mm.getMimeType().toLowerCase().contains("mov") || mm.getMimeType().toLowerCase().contains("flv")) {
							// ImageView.setForeground exists only from API 23, so older devices
							// get no play icon.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								iv_media.setForeground(mContext.getDrawable(R.drawable.ic_play));
								iv_media.setForegroundGravity(Gravity.CENTER);
								iv_media.setBackgroundColor(getResources().getColor(R.color.colorBlackPure));
							}
						}

						// The preview opens the same full-screen viewer the issue path uses.
						iv_media.setOnClickListener(view -> openMediaFullScreen(mm));

						// With issue true, the media opens full screen straight away and the
						// dialog is never shown.
						if (issue) {
							openMediaFullScreen(mm);
						}
					}
				}

				break;

			// Same steps as the reassign case, for media still awaiting upload.
			case "mobileAPI/newMediaUpload":

				List<Integer> mediaIdListUpload = Collections.singletonList(syncClicked.getSelectedDBID());

				MediaSchema mediaSchemaUpload = new MediaSchema(mContext);

				if (mediaIdListUpload != null) {

					for (MediaNew mm: mediaSchemaUpload.fetchUploadMedia(mediaIdListUpload,0)) {

						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mm.getJobDetailID());

						String file = mm.getFileName();
						String levelName = "";
						String roomName = "";
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						RoomLevel level = null;
						Room room = null;


						if (mm.getRoomID() != null) {
							room = getRoomByRoomID(mm.getRoomID());
						} else if (mm.getRoomDBID() != null) {
							room = getRoom(mm.getRoomDBID(), 0);
						} else if (mm.getLevelID() != null) {
							level = getLevelByLevelID(mm.getLevelID());
						} else if (mm.getLevelDBID() != null) {
							level = getLevel(mm.getLevelDBID(), 0);
						}

						if (room != null) {

							RoomLevel roomLevel;
							if (room.getLvlDBID() > 0) {
								roomLevel = getLevel(room.getLvlDBID(), 0);
							} else {
								roomLevel = getLevelByLevelID(room.getLevelID());
							}

							roomName = room.getRoomName();

							if (roomLevel != null) {
								levelName = roomLevel.getLevelName();
							}

						} else if (level != null) {
							levelName = level.getLevelName();
						}

						if (file.isEmpty()) {
							file = mm.getMediaLink().split("/")[mm.getMediaLink().split("/").length - 1];
						}

						if (!levelName.isEmpty() && !roomName.isEmpty()) {
							txt_details.setText(friendlyID + " - " +  levelName + " - " + roomName + " - " + file);
						} else if (!levelName.isEmpty()) {
							txt_details.setText(friendlyID + " - " +  levelName + " - " + file);
						} else {
							txt_details.setText(friendlyID + " - " + file);
						}

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mm.getSyncFailedCounter()));

						// Show media preview
						iv_media.setVisibility(View.VISIBLE);

						RequestOptions options = new RequestOptions();

						options.placeholder(R.drawable.ic_photo_placeholder);
						options.error(R.drawable.ic_photo_placeholder);
						options.fitCenter();
						options.skipMemoryCache(true);
						options.diskCacheStrategy(DiskCacheStrategy.NONE);
						options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

						try {
							Glide.with(mContext)
									.load(mm.getMediaLocationLocal())
									.apply(options)
									.into(iv_media);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}

						if (mm.getMimeType().toLowerCase().contains("mpeg") || mm.getMimeType().toLowerCase().contains("mp4") || mm.getMimeType().toLowerCase().contains("mov") || mm.getMimeType().toLowerCase().contains("flv")) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								iv_media.setForeground(mContext.getDrawable(R.drawable.ic_play));
								iv_media.setForegroundGravity(Gravity.CENTER);
								iv_media.setBackgroundColor(getResources().getColor(R.color.colorBlackPure));
							}
						}

						iv_media.setOnClickListener(view -> openMediaFullScreen(mm));

						if (issue) {
							openMediaFullScreen(mm);
						}
					}
				}

				break;

			case "mobileAPI/noteCreateBatch":

				List<Integer> noteIDList = Collections.singletonList(syncClicked.getSelectedDBID());

				NoteSchema noteSchemaCreate = new NoteSchema(mContext);

				if (noteIDList != null) {

					// Each matching note sets the details, date, reason, network type and attempt
					// count.
					for (JobNoteRequestModel noteRequestModel : noteSchemaCreate.fetchNotes(noteIDList, 0)) {

						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, noteRequestModel.getJobID());

						String note = noteRequestModel.getNote();
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(friendlyID + " - " + note);

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), noteRequestModel.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/noteModifyBatch":

				List<Integer> noteIDModifyList = Collections.singletonList(syncClicked.getSelectedDBID());

				NoteSchema noteSchemaModify = new NoteSchema(mContext);

				if (noteIDModifyList != null) {

					// The modify case uses the same lookup and fields as the create case.
					for (JobNoteRequestModel noteRequestModel : noteSchemaModify.fetchNotes(noteIDModifyList, 0)) {

						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, noteRequestModel.getJobID());

						String note = noteRequestModel.getNote();
						String friendlyID = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(friendlyID + " - " + note);

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), noteRequestModel.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/statusCreateBatch":

				// Status updates to sync
				List<Integer> statusIDList = Collections.singletonList(syncClicked.getSelectedDBID());
				JobDetailsStatusUpdateSchema statusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);

				if (statusIDList != null) {

					// As in the list, the job is found through the status update's sub job.
					for (StatusUpdate statusUpdate : statusUpdateSchema.fetchStatusUpdates(mContext, statusIDList, 0)) {

						// Get sub job details
						SubJob subJob = new JobDetailsSubJobSchema(mContext).fetchSubJobBySubjobid(statusUpdate.getSubJobID());
						String statusType = HelperMethods.getStatusType(mContext, statusUpdate.getStatusID());

						// Get job details
						JobsData jobData;
						String friendlyID = "";
						if (subJob != null) {
							jobData = jobDetailsSchema.fetchJobDetails(mContext, subJob.getJobID());

							if (jobData != null) {
								friendlyID = jobData.getFriendlyID();
							}
						}

						txt_details.setText(friendlyID + " - " + statusType);

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), statusUpdate.getSyncFailedCounter()));
					}
				}

				break;

			case "mobileAPI/setTechnicianQuestionsBatch":

				// Job ids
				List<Integer> jobIDs = Collections.singletonList(syncClicked.getSelectedDBID());
				// Always false, so every query below passes 0.
				boolean isSyncState = false;

				CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);

				SubDetailsSchema  subDetailsSchema= new SubDetailsSchema(mContext);
				SubrogationSchema subrogationSchema= new SubrogationSchema(mContext);
				CauseOfLossSchema  causeOfLossSchema= new CauseOfLossSchema(mContext);


				if (jobIDs != null) {

					for (Integer jobID : jobIDs) {

						// Get answers and jobID
						List<Answer> ansList = completedReportSchema.fetchNotSyncedAnswers(jobID, isSyncState ? 1 : 0);

						SubDetails subDetails;
						subDetails = subDetailsSchema.fetchNotSyncedSubDetails(jobID, isSyncState ? 1 : 0);

						Subrogation subrogation;
						subrogation = subrogationSchema.fetchNotSyncedSubrogation(jobID, isSyncState ? 1 : 0);

						CauseOfLoss causeOfLoss;
						causeOfLoss = causeOfLossSchema.fetchNotSyncedCauseOfLoss(jobID, isSyncState ? 1 : 0);

						// The shown count is the largest failure counter among the first answer,
						// sub details, subrogation and cause of loss. Example: first answer 2, sub
						// details 5, subrogation absent, cause of loss 3 gives 5. With none
						// present it stays 0.
						int counter = 0;

						// Find the biggest
						// Answers
						if (!ansList.isEmpty()) {
							// Only the first answer's counter is read; later answers are not
							// compared.
							if (ansList.get(0).getSyncFailedCounter() > 0) {
								counter = ansList.get(0).getSyncFailedCounter();
							}
						}

						// Sub details
						if (subDetails != null) {
							if (subDetails.getSyncFailedCounter() > counter) {
								counter = subDetails.getSyncFailedCounter();
							}
						}

						// Subrogation
						if (subrogation != null) {
							if (subrogation.getSyncFailedCounter() > counter) {
								counter = subrogation.getSyncFailedCounter();
							}
						}

						// Cause of loss
						if (causeOfLoss != null) {
							if (causeOfLoss.getSyncFailedCounter() > counter) {
								counter = causeOfLoss.getSyncFailedCounter();
							}
						}

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, jobID);
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - Sub details and answers");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), counter));
					}
				}

				break;

			case "mobileAPI/formSubmitBatch":

				List<Integer> documentSubmitDBIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);

				if (documentSubmitDBIDs != null) {

					// The form name is derived from its template as in the list, and is empty when
					// the template ID is not positive.
					for (DocumentFormSubmit documentFormSubmit : documentFormSubmitSchema.fetchForms(documentSubmitDBIDs, 0)) {

						// Get job details and template
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, documentFormSubmit.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						String documentName = "";
						if (documentFormSubmit.getFormTemplateID() > 0) {
							documentName = HelperMethods.getFormName(mContext, documentFormSubmit.getFormTemplateID());
						}

						txt_details.setText(jobName + " - " + documentName);

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), documentFormSubmit.getSyncFailedCounter()));
					}
				}

				break;

			case "mobileAPI/workOrderCreateBatch":

				// Work order IDs
				List<Integer> workOrdersIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);

				if (workOrdersIDs != null) {

					// The create label here reads "Create Work Order - Subject:", which is longer
					// than the list label.
					for (WorkOrderUtilities workOrder : workOrderDetailsSchema.fetchWorkOrderIsSync(workOrdersIDs, 0)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, workOrder.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - Create Work Order - Subject: " + workOrder.getWoSubject());

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), workOrder.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/workOrderEditBatch":

				// Work order IDs
				List<Integer> workOrdersUPDATEIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				WorkOrderDetailsSchema workOrderDetailsSchemaUpdate = new WorkOrderDetailsSchema(mContext);

				if (workOrdersUPDATEIDs != null) {

					// Edits are loaded through the update query, which matches the row's edit
					// endpoint.
					for (WorkOrderUtilities workOrder : workOrderDetailsSchemaUpdate.fetchWorkOrderIsUpdate(workOrdersUPDATEIDs, 0)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, workOrder.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - Edit Work Order - Subject: " + workOrder.getWoSubject());

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), workOrder.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/newBaselineReadingBatch":

				// Baseline DBIDs
				List<Integer> baselineDBIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);

				if (baselineDBIDs != null) {

					// The baseline date is shown after the reading type label.
					for (NewPsychroReading psychroReading : readingBaselineSchema.fetchReadingIsSyncUpdate(baselineDBIDs,0, false)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, psychroReading.getJobId());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - Psychrometric Reading Baseline: " + psychroReading.getBaselineDate());

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), psychroReading.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/newReadingBatch":

				// Reading room DBIDs
				List<Integer> readingRoomDBIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);

				if (readingRoomDBIDs != null) {

					// Room readings show the room name after the reading type label.
					for (NewPsychroReadingRoom psychroReadingRoom : readingRoomSchema.fetchRoomReadingIsSyncUpdate(readingRoomDBIDs,0, false)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, psychroReadingRoom.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - Psychrometric Reading Room: " + psychroReadingRoom.getRoomName());

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), psychroReadingRoom.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/readingCreateBatch":

				// Dehumidifier readings create DBIDs
				List<Integer> readingDehuCreateDBIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				DehuReadingsSchema dehuReadingsSchemaCreate = new DehuReadingsSchema(mContext);

				if (readingDehuCreateDBIDs != null) {

					// The create and edit cases use the same query, told apart by the final flag.
					for (DehumidifierCreateRequest dehumidifierCreateRequest : dehuReadingsSchemaCreate.fetchReadingListIsSyncUpdate(readingDehuCreateDBIDs,0, false, false)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, dehumidifierCreateRequest.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Dehumidifier Reading Create");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), dehumidifierCreateRequest.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/readingEditBatch":

				// Dehumidifier readings edit DBIDs
				List<Integer> readingDehuEditDBIDs = Collections.singletonList(syncClicked.getSelectedDBID());

				DehuReadingsSchema dehuReadingsSchemaEdit = new DehuReadingsSchema(mContext);

				if (readingDehuEditDBIDs != null) {

					for (DehumidifierCreateRequest dehumidifierCreateRequest : dehuReadingsSchemaEdit.fetchReadingListIsSyncUpdate(readingDehuEditDBIDs,0, false, true)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, dehumidifierCreateRequest.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Dehumidifier Reading Edit");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), dehumidifierCreateRequest.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/setDryingStandardBatch":

				// Reading material dbid
				List<Integer> mDryStandIDList = Collections.singletonList(syncClicked.getSelectedDBID());

				ReadingMaterialStandardsJobSchema jobSchema = new ReadingMaterialStandardsJobSchema(mContext);

				if (mDryStandIDList != null) {

					// Drying standards are tied to their job through getJobWrapperID, as in the
					// list.
					for (DryingStandard mDryingStandard : jobSchema.fetchReadingListIsSyncUpdate(mDryStandIDList, 0, false)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mDryingStandard.getJobWrapperID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Drying Standard Set");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mDryingStandard.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/removeDryingStandardBatch":

				// Reading material dbid
				List<Integer> mRemoveDryStandIDList = Collections.singletonList(syncClicked.getSelectedDBID());

				ReadingMaterialStandardsJobSchema removeJobSchema = new ReadingMaterialStandardsJobSchema(mContext);

				if (mRemoveDryStandIDList != null) {

					for (DryingStandard mDryingStandard : removeJobSchema.fetchReadingListIsSyncUpdate(mRemoveDryStandIDList, 0, true)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mDryingStandard.getJobWrapperID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Drying Standard Remove");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mDryingStandard.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/timesheetCheckInBatch":

				// Time sheet entry dbid
				List<Integer> mTimeSheetEntryList = Collections.singletonList(syncClicked.getSelectedDBID());

				TimeSheetHistorySchema historySchema = new TimeSheetHistorySchema(mContext);

				if (mTimeSheetEntryList != null) {

					// Time sheet entries show only the job and a fixed label.
					for (TimeSheetEntryRequest mTimeSheetEntryRequest : historySchema.fetchReadingListIsSyncUpdate(mTimeSheetEntryList, 0)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mTimeSheetEntryRequest.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Time Sheet");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mTimeSheetEntryRequest.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/emailMediaBatch":

				// Media email dbid
				List<Integer> mEmailMediaList = Collections.singletonList(syncClicked.getSelectedDBID());

				MediaEmailSchema mediaEmailSchema = new MediaEmailSchema(mContext);

				if (mEmailMediaList != null) {

					// Email requests show only the job and a fixed label.
					for (EmailMedia mEmailMedia : mediaEmailSchema.fetchEmailMediaList(mEmailMediaList, 0)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mEmailMedia.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Media Email");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mEmailMedia.getSyncFailedCounter()));

					}
				}

				break;

			case "mobileAPI/equipmentCheckInBatch":

				// Equipment log dbid
				List<Integer> mEquipmentUseList = Collections.singletonList(syncClicked.getSelectedDBID());

				EquipmentLogSchema logSchema = new EquipmentLogSchema(mContext);

				if (mEquipmentUseList != null) {

					// Equipment log rows show only the job and a fixed label.
					for (EquipmentRequestBatch mEquipmentUse : logSchema.fetchReadingListIsSync(mEquipmentUseList, 0)) {

						// Get job details
						JobsData jobData = jobDetailsSchema.fetchJobDetails(mContext, mEquipmentUse.getJobID());
						String jobName = jobData != null ? jobData.getFriendlyID() : "";

						txt_details.setText(jobName + " - " + "Equipment Check In/Out");

						txt_date.setText(syncClicked.getDateTimeCall());

						txt_reason.setText(syncClicked.getResponseMessage());

						txt_connection_type.setText(syncClicked.getNetworkType());

						txt_sync_attempts_number.setText(String.format(mContext.getString(R.string.sync_number_attempts), mEquipmentUse.getSyncFailedCounter()));

					}
				}

				break;
		}

		// The dialog appears only when issue is false. In the media cases, issue true has already
		// opened full screen. In the other cases the dialog is built but not shown.
		if (!issue)
			alertDialog.show();

		// Queued rows have no date, error or network type, so those three fields are hidden for
		// them; the details and attempt count stay visible.
		if (syncClicked.isIssue())
			Log.e(TAG, "Sync Issue click");
		else {
			Log.e(TAG, "Sync Upcoming click");
			txt_connection_type.setVisibility(View.GONE);
			txt_date.setVisibility(View.GONE);
			txt_reason.setVisibility(View.GONE);
		}
	}

	// Full screen view

	private void openMediaFullScreen(MediaNew mm) {
		// Passes the local path, file name and MIME type to MediaFullScreenActivity through
		// startDesireIntent with request code 1016. Every field comes from the media row loaded in
		// the dialog.
		Bundle bundle = new Bundle();
		bundle.putString("key_media_relative_path", mm.getMediaLocationLocal());
		bundle.putString("key_media_file_name", mm.getFileName());
		bundle.putString("key_media_mime_type", mm.getMimeType());
		startDesireIntent(MediaFullScreenActivity.class, mContext, true, 1016, bundle);
	}
	
}
