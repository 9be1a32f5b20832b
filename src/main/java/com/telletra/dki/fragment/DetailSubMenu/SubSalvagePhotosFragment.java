/*
 * Shows a job's photos in a three-column grid grouped into job, level and room sections, and lets
 * the user mark photos as salvage. The flags are sent to the server together when Done is pressed.
 * Start-up runs callFetchCurrentMediaIDs, which counts the job's media and then calls
 * callFetchMedia. callFetchMedia stores the server's images through MediaSchema and rebuilds the
 * grid from the local database in bifurcateMedia. Each tap goes through selectDeselectItem into
 * causeCoverRequestModelList, the shared queue of per-photo salvage changes, and callSetSalvage
 * sends that queue in one batch. Photos captured in CameraXActivity are uploaded in batches. Their
 * returned IDs go into jobMediaIDUploadSuccessList, so the next rebuild marks them salvage and
 * queues their flags. After the last batch, that rebuild also sends the flags.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.MediaDetailActivity;
import com.telletra.dki.adapter.media_adapter.photos.SubPhotoMediaAdapter;
import com.telletra.dki.adapter.media_adapter.slideshow.AdapterViewFlipperAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.MediaIDResponseModel;
import com.telletra.dki.model.media.MediaLevelRequestModel;
import com.telletra.dki.model.media.MediaLevelResponseModel;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.media.ParentModel;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverNotesResponseModel;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverRequestModel;
import com.telletra.dki.model.media.cause_cover_notes.NotesMediaRequestModel;
import com.telletra.dki.model.media.media_delete.MediaDeleteRequestModel;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.media.media_reassign.MediaReassignRequestModel;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.RoomRequestModel;
import com.telletra.dki.model.room.RoomResponseModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FileUtils;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements click, pull-to-refresh and popup-menu callbacks, so this one object dispatches every
 * button, the swipe gesture and the more-menu choices. Views are bound in initComponents, wired in
 * setListener and configured in prepareViews, all of which override BaseFragment hooks.
 */
public class SubSalvagePhotosFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {

    public static final String TAG = "SubSalvagePhotosFragment";
    private ConstraintLayout slideShow;
    private AdapterViewFlipper adapterViewFlipper;
    private ImageView nextBtn, prevBtn;
    private ImageView sharePhotoBtn, exitBtn;
    /**
     * Count of salvage-flagged photos found by the last bifurcateMedia run, shown as "N Selected";
     * reset to 0 at the start of every rebuild.
     */
    int salvageAmount = 0;
    private SubPhotoMediaAdapter mAdapter;
    private RecyclerView rv_media;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout ll_progress_ribbon;
    private CustomButton btn_select_all, btn_move, btn_remove, btn_more_menu, doneBtnn;
    private CustomTextView tv_no_data_found, tv_msg_top, tv_msg_top_selected_amount;
    private FloatingActionButton fab_open_camera;
    /**
     * Names looked up by reflection in showMoreMenu: the private popup-helper field of PopupMenu
     * and the method on that helper that turns item icons on.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * Static, so it is shared by every instance of this fragment and outlives it. It stays null
     * until the first grid tap or a slideshow share, and while it is null the move and remove
     * buttons do nothing. Each grid tap rebuilds it from the salvage photos plus the adapter's
     * section selection.
     */
    public static List<ChildModel> mSelectedItems;
    /**
     * mediaCount is the job's media total, taken from the server's ID list or from locally synced
     * media, and is handed to the camera as key_media_count. batch is the number of upload batches
     * for one capture result, and batchCount is the zero-based index of the batch being uploaded.
     */
    int mediaCount = 0, batch = 0, batchCount = 0;
    /**
     * Set by batchUpdate when the last upload batch finishes. The next bifurcateMedia reads it
     * once, resets it and sends the queued salvage flags.
     */
    boolean isNewUploadDoneStartFlagCall = false;
    /**
     * Server job media IDs returned by successful uploads. Any photo whose ID is in this list is
     * marked salvage and queued during a rebuild. The list is emptied only when
     * callSetCoverCauseBatch gets a response body.
     */
    List<Integer> jobMediaIDUploadSuccessList = new ArrayList<>();

    /**
     * mLevelID and mRoomID hold the picks in the move dialog, where -1 means nothing picked.
     * height and width are the grid cell size, set to a third of the screen width in
     * fillRecyclerView.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0, height = 0, width = 0;
    /**
     * True whenever the arguments contain key_is_form, whatever value that key holds. Form mode
     * turns the move button into section selection and hides remove.
     */
    private boolean isForm = false;
    private String friendlyId = "";
    private JobsData jobsData;
    /**
     * Display names of the job's sub-job types for the move dialog's multi-select spinner; cleared
     * and refilled every time the dialog opens.
     */
    private final List<String> jobType = new ArrayList<>();
    String noteToAdd = "";

    /**
     * Created only in doneBtnSetFlags, on the main thread. Until then it is null, and onStop's
     * removeCallbacksAndMessages call throws, which onStop's catch logs.
     */
    Handler handler;

    /**
     * Sections produced by the last bifurcateMedia run. The slideshow adapter is built from the
     * same list, so share can map the flipper's position back to a photo through
     * doFlatList(mainList).
     */
    List<ParentModel> mainList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_media_view_pager_layout_2_sub, container, false);
    }

    /**
     * Reads the fragment arguments from the inherited mBundle, which must be non-null here, and
     * binds every view that later methods use. Missing job-ID and friendly-ID keys leave the field
     * defaults in place (0 and an empty string).
     */
    @Override
    public void initComponents(View view) {

        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        // containsKey only checks that the key is present, so a bundle holding key_is_form = false
        // still enables form mode.
        isForm = mBundle.containsKey("key_is_form");
        // May be null when the key is absent. showMediaLocationChooser checks jobsData for null,
        // and cameraIntent reloads it from the database before use.
        jobsData = mBundle.getParcelable("key_job_data");

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        rv_media = view.findViewById(R.id.rv_media);
        ll_progress_ribbon = view.findViewById(R.id.ll_progress_ribbon);
        btn_select_all = view.findViewById(R.id.btn_select_all);
        btn_move = view.findViewById(R.id.btn_move);
        btn_remove = view.findViewById(R.id.btn_remove);
        btn_more_menu = view.findViewById(R.id.btn_more_menu);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        fab_open_camera = view.findViewById(R.id.fab_open_camera);
        tv_msg_top = view.findViewById(R.id.tv_msg_top);
        tv_msg_top_selected_amount = view.findViewById(R.id.tv_msg_top_selected_amount);

        // The Done button and the selected-count label are always shown on this screen. The label
        // reads "0 Selected" until the first rebuild writes the real salvage count.
        doneBtnn = view.findViewById(R.id.doneBtnn);
        doneBtnn.setVisibility(View.VISIBLE);
        tv_msg_top.setText(R.string.select_all_photos_for_col);
        tv_msg_top_selected_amount.setText("0 Selected");
        tv_msg_top.setVisibility(View.VISIBLE);
        tv_msg_top_selected_amount.setVisibility(View.VISIBLE);


        // Slideshow overlay: a full-screen ConstraintLayout holding the AdapterViewFlipper and its
        // next, previous, share and close controls. It is hidden in prepareViews and shown by a
        // plain tap on a photo.
        slideShow = view.findViewById(R.id.slideShow);
        adapterViewFlipper = view.findViewById(R.id.adapterViewFlipper);
        nextBtn = view.findViewById(R.id.nextSlideBtn);
        prevBtn = view.findViewById(R.id.prevSlideBtn);
        sharePhotoBtn = view.findViewById(R.id.sharePhotoBtn);
        exitBtn = view.findViewById(R.id.exitBtn);

    }

    @Override
    public void setListener() {
        // The overlay itself is a click target, so a tap on its background reaches onClick rather
        // than the grid underneath. onClick has no case for this id and ignores it.
        slideShow.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        btn_select_all.setOnClickListener(this);
        btn_move.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        btn_more_menu.setOnClickListener(this);
        fab_open_camera.setOnClickListener(this);
        doneBtnn.setOnClickListener(this);

        nextBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        sharePhotoBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // In form mode, remove is hidden, select-all and the instruction text are shown, and the
        // move button reads "Sectioned", which onClick routes to selectSection instead of
        // callFetchRooms.
        btn_remove.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_select_all.setVisibility(isForm ? View.VISIBLE : View.GONE);
        tv_msg_top.setVisibility(isForm ? View.VISIBLE : View.GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);

        // Three columns per row. The span lookup calls mAdapter, which is assigned in
        // fillRecyclerView in the same step that sets it on rv_media, so the lookup only runs once
        // the grid has an adapter and items.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 (section header) spans the full row
                switch (mAdapter.getItemViewType(position)) {
                    case 1:
                        // A header takes all 3 columns, so every section starts on a new row and
                        // its photos fill 3 per row. For example, 5 photos fill two rows, with one
                        // empty cell after the fifth.
                        return 3;
                    default:
                        return 1;
                }
            }
        });

        rv_media.setLayoutManager(layoutManager);
        slideShow.setVisibility(View.GONE);
        // Starts the load chain. callFetchCurrentMediaIDs always ends by calling callFetchMedia,
        // whether the count request succeeds, fails or cannot be made offline.
        callFetchCurrentMediaIDs();
    }

    /**
     * Reads all of the job's media from the local database on a new background thread, then
     * switches to the UI thread to rebuild the grid. It expects fetchAllMedia to return a Data
     * whose three lists are non-null. When all three lists are empty, the no-data text is shown
     * instead.
     */
    private void loadLocalMedia() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                Data localMedia = jobDetailsSchema.fetchAllMedia(mJobID, true);
                mActivity.runOnUiThread(() -> {
                    if (localMedia.getJobMedia().isEmpty() && localMedia.getLevelMedia().isEmpty() && localMedia.getRoomMedia().isEmpty()) {
                        setVisibility(false);
                    } else {
                        // Any exception thrown while building sections is only logged, so the grid
                        // keeps whatever it showed before.
                        try {
                            bifurcateMedia(localMedia);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Refreshes images only. Online, it stores the server's job, level and room images locally and
     * then rebuilds from the local database through loadLocalMedia, so the local store is always
     * what gets displayed. Offline, it reads the local database directly on the calling thread.
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        swipe_refresh.setRefreshing(true);
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            // The flags ask for media attached at job, level and room level, and the type flags
            // limit the result to images: no videos, documents or audio.
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(true);
            requestModel.setRoomMedia(true);
            requestModel.setImages(true);
            requestModel.setVideos(false);
            requestModel.setDocuments(false);
            requestModel.setAudio(false);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchMedia(getHeaderValue(0), requestModel).enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel mediaResponseModel = response.body();
                        if (mediaResponseModel != null) {
                            // The error code goes to the inherited logoutFromApp before the
                            // success flag is checked, so a session error is handled even on a
                            // response marked as failed.
                            logoutFromApp(mediaResponseModel.getErrorCode());
                            if (mediaResponseModel.isSuccess()) {
                                // When data is null this test fails and the else branch runs. The
                                // null check at 271 then skips the database write, and
                                // loadLocalMedia shows what is already stored.
                                if (mediaResponseModel.getData() != null && mediaResponseModel.getData().getJobMedia().isEmpty() && mediaResponseModel.getData().getLevelMedia().isEmpty() && mediaResponseModel.getData().getRoomMedia().isEmpty()) {
                                    setVisibility(false);
                                } else {
                                    setActionRibbonVisibility(false);
                                    Data roomMediaData = mediaResponseModel.getData();
                                    if (roomMediaData != null) {
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        // The request model goes along with the data, so the
                                        // schema knows which media types and containers this
                                        // response covers.
                                        mediaSchema.addMedias(roomMediaData, mJobID, requestModel);
                                    }
                                    loadLocalMedia();
                                }
                            } else {
                                // A response with success = false shows the server's message but
                                // still rebuilds the grid from the local copy.
                                HelperMethods.showToast(mediaResponseModel.getMessage(), mContext);
                                loadLocalMedia();
                            }
                        } else {
                            // A successful HTTP response with no body shows the generic error and
                            // the no-data view. A non-2xx response only stops the spinner and
                            // leaves the grid as it was.
                            HelperMethods.showGeneralSWWToast(mContext);
                            setVisibility(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    // A transport failure hides the grid behind the no-data text without reading
                    // local media, unlike the offline branch below.
                    setVisibility(false);
                }
            });
        } else {
            swipe_refresh.setRefreshing(false);
            setActionRibbonVisibility(false);
            // Offline path: reads the local database synchronously on the calling thread, which is
            // the UI thread when this runs from a click or refresh.
            Data localMedia = jobDetailsSchema.fetchAllMedia(mJobID, true);
            if (localMedia != null) {
                try {
                    bifurcateMedia(localMedia);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }//Fetch Media - Media tracker

    /**
     * Turns a Data snapshot into display sections. It builds one job section holding images with
     * no level or room, one section per level holding images with no room, and one section per
     * room holding all of its images. Every photo whose server ID was just uploaded is marked
     * selected and salvage, and a salvage flag is queued for it. Salvage photos are counted, the
     * sections are sorted, and both the grid and the slideshow are refilled.
     */
    private void bifurcateMedia(Data mediaData) {
        // Clearing first lets repeated rebuilds replace the sections and the count instead of
        // adding to them.
        mainList.clear();
        salvageAmount = 0;
        if (mediaData != null) {
            Gson gson = new Gson();
            if (mediaData.getJobMedia() != null && mediaData.getJobMedia().size() > 0) {
                // Only one job section is built. Its name is set to friendlyId inside the loop and
                // only when a photo is added, and an empty section is dropped below.
                ParentModel parentModel1 = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel jobMedium : mediaData.getJobMedia()) {
                    // Both the server ids and the local database ids for level and room must be 0
                    // or less. An image that is tied to a level or room by either id appears in
                    // that section instead.
                    if (jobMedium.getMediaType() == Constants.MediaType.IMAGE.id() && jobMedium.getLevelID() <= 0 && jobMedium.getLvlDBID() <= 0
                            && jobMedium.getRoomID() <= 0 && jobMedium.getRmDBID() <= 0) {
                        ChildModel childModel = HelperMethods.getChildModel(jobMedium);
                        // Newly uploaded photos get checked, flagged and queued here. Selected and
                        // salvage are both set, so the grid shows them ticked and they are counted
                        // below.
                        if (isJobMediaIDMatchFound(jobMedium.getJobMediaID())) {
                            childModel.setSelected(true);
                            childModel.setSalvage(true);
                            addMediaFlag(childModel);
                        }
                        // The count covers photos the data already marked salvage as well as those
                        // just marked at 323.
                        if (childModel.isSalvage())
                            salvageAmount = salvageAmount + 1;
                        parentModel1.setmName(friendlyId);
                        parentModel1.getChildList().add(childModel);
                    }
                }
                if (parentModel1.getChildList() != null && parentModel1.getChildList().size() > 0) {
                    mainList.add(parentModel1);
                }
            }

            if (mediaData.getLevelMedia() != null && mediaData.getLevelMedia().size() > 0) {
                for (CommonLevelMedium levelMedium : mediaData.getLevelMedia()) {
                    ParentModel parentModel1 = new ParentModel(levelMedium.getLevelName(), new ArrayList<>(), false);
                    parentModel1.setLevelID(levelMedium.getLevelID());
                    parentModel1.setLevelName(levelMedium.getLevelName());
                    for (CommonMediaItemModel jobMedium : levelMedium.getLevelMedia()) {
                        // Images that belong to a room are left out here, because the room loop
                        // below lists them under their room's section.
                        if (jobMedium.getMediaType() == Constants.MediaType.IMAGE.id() && jobMedium.getRoomID() <= 0 && jobMedium.getRmDBID() <= 0) {
                            ChildModel childModel = HelperMethods.getChildModel(jobMedium);
                            if (isJobMediaIDMatchFound(jobMedium.getJobMediaID())) {
                                childModel.setSelected(true);
                                childModel.setSalvage(true);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isSalvage())
                                salvageAmount = salvageAmount + 1;
                            parentModel1.getChildList().add(childModel);
                        }
                    }
                    if (parentModel1.getChildList() != null && parentModel1.getChildList().size() > 0)
                        mainList.add(parentModel1);
                }
            }

            if (mediaData.getRoomMedia() != null && mediaData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium roomMedium : mediaData.getRoomMedia()) {
                    // Room sections also carry their level ID and name, so listSortEx keeps rooms
                    // of the same level next to that level's own section.
                    ParentModel parentModel1 = new ParentModel(roomMedium.getRoomName(), new ArrayList<>(), false);
                    parentModel1.setRoomID(roomMedium.getRoomID());
                    parentModel1.setRoomName(roomMedium.getRoomName());
                    parentModel1.setLevelID(roomMedium.getLevelID());
                    parentModel1.setLevelName(roomMedium.getLevelName());
                    for (CommonMediaItemModel jobMedium : roomMedium.getRoomMedia()) {
                        // Room sections keep every image, whatever ids it carries.
                        if (jobMedium.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(jobMedium);
                            if (isJobMediaIDMatchFound(jobMedium.getJobMediaID())) {
                                childModel.setSelected(true);
                                childModel.setSalvage(true);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isSalvage())
                                salvageAmount = salvageAmount + 1;
                            parentModel1.getChildList().add(childModel);
                        }
                    }
                    if (parentModel1.getChildList() != null && parentModel1.getChildList().size() > 0)
                        mainList.add(parentModel1);
                }
            }
            tv_msg_top_selected_amount.setText(salvageAmount + " Selected");
            // Ascending by level name, then the Exterior section is lifted to the front, as
            // listSortEx shows.
            listSortEx(mainList, false);
            fillRecyclerView(mainList);
            // Grid and slideshow are built from the same list. The grid's adapter is created later
            // in a posted task, so the slideshow is filled first.
            fillSlideShow(mainList);
        }

        // One-shot trigger after the last upload batch. It is reset before doneBtnSetFlags, so the
        // loadLocalMedia that follows a successful batch send does not send again.
        if (isNewUploadDoneStartFlagCall) {
            isNewUploadDoneStartFlagCall = false;
            doneBtnSetFlags();
        }
    }

    /**
     * Linear search of the uploaded-ID list. IDs of 0 or less, which photos not yet on the server
     * have, never match. Each Integer is unboxed before the == comparison, so values are compared,
     * not references.
     */
    private boolean isJobMediaIDMatchFound(int JobMediaID) {
        if (JobMediaID > 0) {
            for (Integer jobMediaID : jobMediaIDUploadSuccessList) {
                if (JobMediaID == jobMediaID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues salvage = true for one photo ID. It appends without checking the queue for an entry
     * with the same ID.
     */
    private void addMediaFlag(ChildModel childModel) {
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        causeCoverRequestModel.setSalvage(true);
        causeCoverRequestModelList.add(causeCoverRequestModel);
    }

    /**
     * The flipper's child order is the flattened section order, so flipper position i is the i-th
     * photo of the grid with headers skipped. stopFlipping keeps it from advancing by itself, so
     * only next and previous move it.
     */
    private void fillSlideShow(List<ParentModel> parentModels) {
        List<ChildModel> flatList = doFlatList(parentModels);
        adapterViewFlipper.setAdapter(new AdapterViewFlipperAdapter(mContext, flatList));
        adapterViewFlipper.stopFlipping();
    }//fillSlideShow method

    /**
     * Concatenates each section's children in section order. For example, sections of 2 and 3
     * photos give 5 items, and index 2 is the first photo of the second section.
     */
    public List<ChildModel> doFlatList(List<ParentModel> parentModels) {
        List<ChildModel> split_Item_List = new ArrayList<>();
        for (ParentModel item : parentModels)
            split_Item_List.addAll(item.getmChildModels());
        return split_Item_List;
    }

    public void listSortEx(List<ParentModel> parentModelList, Boolean isReverse) {
        // sort sections by level name

        Collections.sort(parentModelList, (lhs, rhs) ->
        {
            // ascending :lhs - rhs
            // descending: rhs - lhs
            ParentModel s1, s2;
            if (isReverse) {
                s1 = rhs;
                s2 = lhs;
            } else {
                s1 = lhs;
                s2 = rhs;
            }
            return s1.getLevelName().compareTo(s2.getLevelName());
        });
        // Moves the first section named like the Exterior level string to the front, or to second
        // place when the first section is the job section named by friendlyId. For example, [job,
        // Basement, Exterior, Main] becomes [job, Exterior, Basement, Main].
        if (parentModelList.size() > 1) {
            int i = 0;
            for (ParentModel parentModel : parentModelList) {
                if (parentModel.getLevelName().equals(getString(R.string.level_exterior_name))) {
                    parentModelList.remove(i);
                    if (parentModelList.get(0).getName().equals(friendlyId)) {
                        parentModelList.add(1, parentModel);
                    } else {
                        parentModelList.add(0, parentModel);
                    }

                    // The break is required: the list was just changed inside a for-each, and
                    // taking another step of that iterator would throw
                    // ConcurrentModificationException.
                    break;
                }
                i++;
            }
        }
    }//listSortEx


    /**
     * Pending salvage changes, each holding one photo ID with salvage true or false. Grid taps and
     * addMediaFlag add to it, callSetSalvage drops the unusable entries and sends it, and it is
     * emptied only when callSetCoverCauseBatch gets a response body.
     */
    List<CauseCoverRequestModel> causeCoverRequestModelList = new ArrayList<>();

    /**
     * Records one grid tap, reading isSelected() as the photo's new state. A photo with no server
     * ID, or any photo while offline, has its flag written to the local database at once. The
     * queue then keeps at most the latest change for the ID. For example, tapping photo 42 when it
     * is not salvage queues {42, true}, tapping it again removes that entry and queues nothing,
     * and deselecting a photo that is already salvage queues {42, false}.
     */
    private void selectDeselectItem(ChildModel childModel) {
        if (childModel.getJobMediaID() == 0)
            saveOfflineFlag(childModel);
        else if (!HelperMethods.checkNetwork(mContext))
            saveOfflineFlag(childModel);

        // Drops any earlier entry for this ID, so a change of mind replaces the previous request
        // instead of adding a second one.
        removeFromSelection(childModel.getJobMediaID());
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        if (childModel.isSelected()) {
            causeCoverRequestModel.setSalvage(true);
        } else {
            if (childModel.isSalvage()) {
                causeCoverRequestModel.setSalvage(false);
            } else {
                // A photo that ends up neither selected nor salvage needs no request, and its
                // earlier entry has already been removed above.
                return;
            }
        }
        causeCoverRequestModelList.add(causeCoverRequestModel);
    }

    /**
     * Counts queued un-flag entries. A photo being un-flagged still reports isSalvage() until the
     * server answers and the list reloads, so the grid's label subtracts these. For example, 5
     * salvage photos with 2 deselected give 5 - 2 = "3 Selected".
     */
    private int getFalseSelectionCount() {
        int count = 0;
        for (CauseCoverRequestModel causeCoverRequestModel : causeCoverRequestModelList) {
            if (!causeCoverRequestModel.isSalvage()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes every queued entry that contains this ID. For ID 0, which every photo not yet on the
     * server shares, it stops after the first removal. The inner break ensures iterator.remove()
     * runs at most once per entry, since a second call would throw IllegalStateException.
     */
    private void removeFromSelection(int jobMediaId) {
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        while (iterator.hasNext()) {
            CauseCoverRequestModel causeCoverRequestModel = iterator.next();
            for (Integer i : causeCoverRequestModel.getJobMediaIDs()) {
                if (i == jobMediaId) {
                    iterator.remove();
                    if (i == 0)
                        return;
                    break;
                }
            }
        }
    }

    /**
     * Shows the no-data text for an empty list. Otherwise it builds a new SubPhotoMediaAdapter in
     * a task posted to the swipe layout, so it runs later on the main thread. The adapter's
     * callback fires on each tap with the adapter's section selection, the tapped photo, whether a
     * checkbox was used, its view holder and whether it was a long press. The callback queues the
     * change, rebuilds mSelectedItems, enforces the job's photo limit, may open the slideshow, and
     * updates the selected count.
     */
    private void fillRecyclerView(List<ParentModel> parentList) {
        if (parentList.size() > 0) {
            setVisibility(true);
            swipe_refresh.post(() -> {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Both sizes come from the width, so cells are square. For example, a
                // 1080-pixel-wide screen gives 360 x 360 cells.
                height = displayMetrics.widthPixels / 3;
                width = displayMetrics.widthPixels / 3;
                // Detaching the old adapter first means the new one starts from a fresh layout,
                // with no views left over from the previous list.
                rv_media.setAdapter(null);
                mAdapter = new SubPhotoMediaAdapter(mActivity, parentList,width,height, "adapterSal", (sectionLis, media, isChecked, holder, isLongPress) -> {
                    selectDeselectItem(media);
                    List<com.telletra.dki.model.media.ChildModel> flatList = doFlatList(parentList);
                    // On the very first tap the static list is null. clear() then throws, and the
                    // catch creates the list.
                    try {
                        mSelectedItems.clear();
                    } catch (Exception e) {
                        mSelectedItems = new ArrayList<>();
                        e.printStackTrace();
                    }
                    // Counts every salvage photo plus the section selections that contains() does
                    // not already find. contains uses ChildModel's equals.
                    int salvageCount = 0;
                    for (com.telletra.dki.model.media.ChildModel item : flatList) {
                        if (item.isSalvage()) {
                            salvageCount = salvageCount + 1;
                            mSelectedItems.add(item);
                        }
                    }
                    for (com.telletra.dki.model.media.ChildModel item : sectionLis) {
                        if (!mSelectedItems.contains(item)) {
                            salvageCount = salvageCount + 1;
                            mSelectedItems.add(item);
                        }
                    }
                    int maxCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
                    // Over the job's maximum, the tap is undone: the photo is deselected, its cell
                    // background reset, and it is removed from both lists, so the count falls back
                    // to the list size. For example, with a maximum of 10 and 10 already chosen,
                    // an 11th tap gives 11 > 10 and is reverted, leaving 10.
                    if (mSelectedItems.size() > maxCount) {
                        media.setSelected(false);
                        holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected));
                        sectionLis.remove(media);
                        mSelectedItems.remove(media);
                        salvageCount = mSelectedItems.size();
                        HelperMethods.showToast("Max Photos Selected", mContext);
                    } else {
                        // Both branches keep the action ribbon hidden, so on this screen it only
                        // matters for the slideshow check below.
                        if (sectionLis.size() > 0) {
                            setActionRibbonVisibility(false);
                        } else {
                            setActionRibbonVisibility(false);
                            // A plain tap, not a checkbox and not a long press, with no section
                            // selection opens the slideshow at the tapped photo's flat position.
                            if (!isChecked && !isLongPress) {
                                List<ChildModel> flatList1 = doFlatList(parentList);
                                int pos = 0;
                                Iterator<ChildModel> iterator = flatList1.iterator();
                                while (iterator.hasNext()) {
                                    // Matched by identity: the flattened list holds the same
                                    // ChildModel objects the adapter reports, so == finds the
                                    // tapped photo's position.
                                    if (iterator.next() == media) {
                                        break;
                                    } else {
                                        pos++;
                                    }
                                }
                                adapterViewFlipper.setDisplayedChild(pos);
                                // The camera button is hidden while the slideshow covers the grid.
                                // The exit button shows it again.
                                fab_open_camera.hide();
                                slideShow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Salvage photos being un-flagged are still counted in salvageCount, so the
                    // queued un-flags are subtracted for the label.
                    int selCount = salvageCount - getFalseSelectionCount();
                    tv_msg_top_selected_amount.setText(selCount + " Selected");
                });
                rv_media.setAdapter(mAdapter);
            });
        } else {
            setVisibility(false);
        }
    }

    /**
     * Opens the camera when its permissions are already granted, and otherwise asks for them. From
     * Android 13 (API 33) the storage read permission is replaced by per-media permissions, so
     * only the camera permission is requested there.
     */
    private void loadCamera(boolean mediaCaptureType) {
        String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //Android 13
            CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
        }

        if (isPermissionsGranted(mContext, CAMERA_PERMISSIONS)) {
            cameraIntent(mediaCaptureType);
        } else {
            // A plain denial does nothing. A permanent denial shows a dialog whose OK button opens
            // the app's settings page through openSettingsApp.
            askCompactPermissions(CAMERA_PERMISSIONS, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType);
                }

                @Override
                public void permissionDenied() {
                }

                @Override
                public void permissionForeverDenied() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            openSettingsApp(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }
            });

        }
    }

    /**
     * Job details are reloaded from the local database before being handed on. The shared mBundle
     * field is replaced. KEY_IS_SALVAGE marks the captures as salvage. Request code REQ_CAPTURE_MEDIA is
     * matched in onActivityResult.
     */
    private void cameraIntent(boolean mediaCaptureType) {
        // Reads the current job details again, so the camera gets the latest data even when the
        // arguments held none.
        JobDetailsSchema schema = new JobDetailsSchema(mContext);
        jobsData = schema.fetchJobDetails(mContext, mJobID);
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putInt("key_main_job_id", mJobID);
        // mediaCount comes from callFetchCurrentMediaIDs or loadLocalMediaCount, so it is 0 when
        // the camera opens before either has set it.
        mBundle.putInt("key_media_count", mediaCount);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        mBundle.putBoolean(MediaSchema.KEY_IS_SALVAGE, true);

        Intent cameraIntent = new Intent(mContext, CameraXActivity.class);
        cameraIntent.putExtras(mBundle);
        // startActivityForResult is called only while the fragment is attached to an activity;
        // when detached, nothing is launched.
        if (getActivity() != null)
            startActivityForResult(cameraIntent, Constants.REQ_CAPTURE_MEDIA);
    }

    /**
     * Falls back to counting locally stored media that are already synced, and runs on the calling
     * thread, which is the main thread for the network callbacks.
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> mediaList = mediaSchema.fetchMediaAlreadySynced(mJobID);
        Log.e(TAG, "Media Count: " + mediaList.size());
        mediaCount = mediaList.size();
    }

    /**
     * Asks the server for the IDs of all the job's media of every type, only to count them. Every
     * path then calls callFetchMedia, so the grid still loads when the count request fails or the
     * device is offline. Any missing or failed count falls back to loadLocalMediaCount.
     */
    private void callFetchCurrentMediaIDs() {
        swipe_refresh.setRefreshing(false);
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(true);
            requestModel.setRoomMedia(true);
            requestModel.setImages(true);
            requestModel.setVideos(true);
            requestModel.setDocuments(true);
            requestModel.setAudio(true);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchCurrentMediaIDs(getHeaderValue(0), requestModel).enqueue(new Callback<MediaIDResponseModel>() {
                @Override
                public void onResponse(Call<MediaIDResponseModel> call, Response<MediaIDResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    // callFetchMedia starts before the count is set below. Both run on the main
                    // thread, and mediaCount is only read later when the camera opens.
                    callFetchMedia();
                    if (response.isSuccessful()) {
                        MediaIDResponseModel mediaIDResponseModel = response.body();
                        if (mediaIDResponseModel != null) {
                            logoutFromApp(mediaIDResponseModel.getErrorCode());
                            if (mediaIDResponseModel.isSuccess()) {
                                List<?> listIds = mediaIDResponseModel.getData();
                                if (listIds != null) {
                                    Log.e(TAG, "Media Count: " + listIds.size());
                                    mediaCount = listIds.size();
                                } else {
                                    loadLocalMediaCount();
                                }
                            } else {
                                loadLocalMediaCount();
                            }
                        } else {
                            loadLocalMediaCount();
                        }
                    } else {
                        loadLocalMediaCount();
                    }
                }

                @Override
                public void onFailure(Call<MediaIDResponseModel> call, Throwable t) {
                    t.printStackTrace();
                    swipe_refresh.setRefreshing(false);
                    loadLocalMediaCount();
                    callFetchMedia();
                }
            });
        } else {
            loadLocalMediaCount();
            callFetchMedia();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs clearSelection(true): every photo is deselected and the adapter's own selection
            // is cleared. mSelectedItems and the flag queue are left as they are.
            case R.id.btn_select_all: {
                clearSelection(true);
            }
            break;
            case R.id.btn_move: {
                // Both actions need mSelectedItems, which exists only after a grid tap or a share.
                // Before then the button does nothing.
                if (mSelectedItems != null) {
                    if (isForm) {//Select Section
                        selectSection();
                    } else {//move
                        callFetchRooms();
                    }
                }
            }
            break;
            case R.id.btn_remove: {

                // Only the logged-in user's own uploads may be deleted, with names compared
                // ignoring case. If any selected photo was uploaded by someone else, nothing is
                // deleted. For example, with 3 selected and one by another user, only the message
                // is shown.
                if (mSelectedItems != null) {

                    List<Integer> removeMedia = new ArrayList<>();
                    List<String> removeMediaLink = new ArrayList<>();
                    boolean isUserFound = false;
                    for (ChildModel childModel : mSelectedItems) {
                        if (childModel.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            removeMedia.add(childModel.getJobMediaID());
                            removeMediaLink.add(childModel.getMediaBytesLink());
                        } else {
                            isUserFound = true;
                        }
                    }
                    if (!isUserFound) {
                        // Deletion here needs a connection. Without one the user gets a message
                        // and nothing changes locally.
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(removeMedia, removeMediaLink);
                        } else {
                            HelperMethods.showToast(getString(R.string.no_internet_connection), mContext);
                        }
                    } else {
                        HelperMethods.showToast(getString(R.string.delete_media_msg), mContext);
                    }
                }
            }
            break;
            case R.id.btn_more_menu: {
                showMoreMenu(v);
            }
            break;
            case R.id.fab_open_camera: {
                loadCamera(false);
            }
            break;
            case R.id.doneBtnn: {
                doneBtnSetFlags();
            }
            break;

            case R.id.nextSlideBtn: {
                adapterViewFlipper.showNext();
            }
            break;

            case R.id.prevSlideBtn: {
                adapterViewFlipper.showPrevious();
            }
            break;

            case R.id.sharePhotoBtn: {
                // The displayed position indexes the flattened mainList, which the flipper adapter
                // was built from, so it names the same photo.
                int position = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> flatList = doFlatList(mainList);
                clearSelection(true);
                // The selection is replaced by just this photo, so a later move or remove acts on
                // it alone.
                mSelectedItems = new ArrayList<>();
                mSelectedItems.add(flatList.get(position));
                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.exitBtn: {
                fab_open_camera.show();
                slideShow.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Sends the queued flags in one batch, then shows the progress dialog. After a fixed 1000 ms
     * it clicks the static doneBtn of CustomSubDetailsDialogMediaSAL and closes the dialog. The
     * delay does not wait for the batch request. An exception from callSetSalvage is only logged,
     * and the delayed click still runs.
     */
    private void doneBtnSetFlags() {
        try {
            callSetSalvage(mSelectedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.runOnUiThread(() -> {
            showDialog();
            // Created inside the UI-thread task, so it is bound to the main looper and the delayed
            // click runs on the main thread. onStop removes it if the fragment stops first.
            handler = new Handler();
            handler.postDelayed(() -> {
                CustomSubDetailsDialogMediaSAL.doneBtn.callOnClick();
                dismissDialog();
            }, 1000);
        });
    }

    /**
     * Builds the more-menu from the shared media menu and removes eight entries this screen does
     * not offer. The salvage entry is removed as well when more than one photo is selected.
     */
    private void showMoreMenu(View view) {

        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.CENTER);
        popupMenu.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenu().removeItem(R.id.menu_media_info);
        popupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        popupMenu.getMenu().removeItem(R.id.menu_media_download);
        popupMenu.getMenu().removeItem(R.id.menu_media_share);
        popupMenu.getMenu().removeItem(R.id.menu_media_cover_photo);
        popupMenu.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        popupMenu.getMenu().removeItem(R.id.menu_media_subrogation);
        popupMenu.getMenu().removeItem(R.id.menu_media_cause_loss);
        if (mSelectedItems != null && mSelectedItems.size() > 1) {
            popupMenu.getMenu().removeItem(R.id.menu_media_salvage);
        }
        try {
            // force the popup to show item icons
            Field field = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            menuPopupHelper.getClass().getDeclaredMethod(POPUP_FORCE_SHOW_ICON, boolean.class).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            popupMenu.show();
            return;
        }
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The cause entry falls through to return true without doing anything. Cover uses the
        // first selected photo, and any exception from that call is only logged. Info opens the
        // detail screen with request code REQ_MEDIA_EDIT and replaces the shared mBundle.
        switch (item.getItemId()) {
            case R.id.menu_media_cause_loss: {
            }
            break;
            case R.id.menu_media_add_note: {
                callAddNotes(mSelectedItems);
            }
            return true;
            case R.id.menu_media_salvage: {
                callSetSalvage(mSelectedItems);
            }
            return true;
            case R.id.menu_media_pre_existing_damage: {
                callSetPreExistingDamage(mSelectedItems);
            }
            return true;
            case R.id.menu_media_cover_photo: {
                try {
                    callSetCover(mSelectedItems.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.menu_media_info: {
                mBundle = new Bundle();
                mBundle.putParcelable("key_job_photo_media", mSelectedItems.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
            }
            return true;
            default:
                return false;
        }
        return true;
    }

    /**
     * Drops queued entries with no IDs or with a first ID of 0 and then sends the rest as one
     * batch. ID-0 photos had their flag written locally by saveOfflineFlag when they were tapped.
     * The tempMediaList argument is not read. Each first ID is unboxed before being compared with
     * 0.
     */
    private void callSetSalvage(List<ChildModel> tempMediaList) {
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        while (iterator.hasNext()) {
            List<Integer> jobMediaIDs = iterator.next().getJobMediaIDs();
            if (jobMediaIDs == null || jobMediaIDs.size() <= 0) {
                iterator.remove();
            } else if (jobMediaIDs.get(0) == 0) {
                iterator.remove();
            }
        }
        // With nothing left in the queue, no request is made and no progress dialog appears.
        if (causeCoverRequestModelList.size() > 0)
            callSetCoverCauseBatch(causeCoverRequestModelList);
    }

    /**
     * Online only. Opens a note dialog; Save sends the typed text for every photo in the list and
     * closes the dialog, and the close icon just dismisses it.
     */
    private void callAddNotes(List<ChildModel> tempMediaList) {
        if (HelperMethods.checkNetwork(mContext)) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
            View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);
            alertDialog.setView(dialogView);
            android.app.AlertDialog alert = alertDialog.create();
            ImageView ivClose = dialogView.findViewById(R.id.iv_close);
            CustomButton btnSave = dialogView.findViewById(R.id.btn_save);

            ivClose.setOnClickListener(view1 -> {
                alert.dismiss();
            });
            btnSave.setOnClickListener(view1 -> {
                EditText addNoteEt = dialogView.findViewById(R.id.et_add_notes);
                sendDialogDataToActivity(addNoteEt.getText().toString(), tempMediaList);
                alert.dismiss();
            });
            alert.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }

    }

    /**
     * Sends one note for all the given photo IDs, empty text included. Any response body triggers
     * a server refetch. The selection is left as it was, and a failure only closes the progress
     * dialog.
     */
    private void sendDialogDataToActivity(String edittextvalue, List<ChildModel> tempMediaList) {
        noteToAdd = edittextvalue;
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIDs = new ArrayList<>();
            for (int i = 0; i < tempMediaList.size(); i++) {
                mediaIDs.add(tempMediaList.get(i).getJobMediaID());
            }
            NotesMediaRequestModel notesMediaRequestModel = new NotesMediaRequestModel();
            notesMediaRequestModel.setJobMediaIDs(mediaIDs);
            notesMediaRequestModel.setNote(noteToAdd);

            apiInterface.setMediaNotes(getHeaderValue(0), notesMediaRequestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        callFetchMedia();
                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    dismissDialog();
                }
            });
        } else {
            dismissDialog();
            HelperMethods.showGeneralNICToast(mContext);
        }
    }


    /**
     * Marks the photos as the cause of loss and clears unrelated damage in the same request, so
     * the two flags are never both set by this screen.
     */
    public void callSetCause(List<ChildModel> tempMediaList) {
        List<Integer> mediaIDs = new ArrayList<>();
        for (int i = 0; i < tempMediaList.size(); i++) {
            mediaIDs.add(tempMediaList.get(i).getJobMediaID());
        }
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(mediaIDs);
        causeCoverRequestModel.setCause(true);
        causeCoverRequestModel.setUnrelatedDamage(false);
        sendToServer(causeCoverRequestModel);
    }

    /**
     * The reverse of callSetCause: sets unrelated (pre-existing) damage and clears cause for every
     * selected photo.
     */
    private void callSetPreExistingDamage(List<ChildModel> tempMediaList) {
        List<Integer> mediaIDs = new ArrayList<>();
        for (int i = 0; i < tempMediaList.size(); i++) {
            mediaIDs.add(tempMediaList.get(i).getJobMediaID());
        }
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(mediaIDs);
        causeCoverRequestModel.setUnrelatedDamage(true);
        causeCoverRequestModel.setCause(false);
        sendToServer(causeCoverRequestModel);
    }

    /**
     * Toggles the cover flag of a single photo and sends the photo's current cause value along
     * with it.
     */
    private void callSetCover(ChildModel childModel) {
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Collections.singletonList(childModel.getJobMediaID()));
        causeCoverRequestModel.setCover(!childModel.isCover());
        causeCoverRequestModel.setCause(childModel.isCause());
        sendToServer(causeCoverRequestModel);
    }

    /**
     * Sends one flag change. The progress dialog opens before the network check, and the offline
     * branch closes it again. Any response body, successful or not, triggers a refetch and clears
     * the selection.
     */
    public void sendToServer(CauseCoverRequestModel causeCoverRequestModel) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<CauseCoverNotesResponseModel> call = apiInterface.setCoverCause(getHeaderValue(0), causeCoverRequestModel);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {

                        callFetchMedia();
                        clearSelection(true);
                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    dismissDialog();
                }
            });
        } else {
            dismissDialog();
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Sends every queued change in one request. Offline, it does nothing and the queue stays, so
     * the next Done retries it. On any response body, both the uploaded-ID list and the queue are
     * emptied, so the rebuild from loadLocalMedia does not queue the same photos again.
     */
    public void callSetCoverCauseBatch(List<CauseCoverRequestModel> causeCoverRequestModels) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<CauseCoverNotesResponseModel> call = apiInterface.batchSetCoverCause(getHeaderValue(0), causeCoverRequestModels);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        jobMediaIDUploadSuccessList.clear();
                        causeCoverRequestModelList.clear();
                        loadLocalMedia();
                        clearSelection(true);
                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    // On failure the queue is kept for the next attempt.
                    Log.e(TAG, "/setMediaCoverCauseBatch onFailure method - msg: " + t);
                    dismissDialog();
                }
            });
        }
    }


    /**
     * Extends the selection to whole sections. Every section containing a selected photo has all
     * of its photos marked selected and added to mSelectedItems. For example, if section A holds
     * photos 1, 2 and 3 and only 2 is selected, 1 and 3 are selected as well. The grid is then
     * rebuilt with a new adapter over the same list.
     */
    private void selectSection() {
        List<ParentModel> list = mAdapter.getParentList();
        for (ParentModel parentModel : list) {
            for (ChildModel selectedItem : mSelectedItems) {
                if (parentModel.getChildList().contains(selectedItem)) {
                    for (ChildModel item: parentModel.getChildList()) {
                        item.setSelected(true);
                    }
                }
            }
            for (ChildModel item : parentModel.getChildList())
                if (!mSelectedItems.contains(item) && item.isSelected())
                    mSelectedItems.add(item);
        }
        fillRecyclerView(list);
    }

    /**
     * The ribbon is only used outside form mode, and every call in this class passes false.
     */
    public void setActionRibbonVisibility(boolean isVisible) {
        if (!isForm)
            ll_progress_ribbon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes online first and then removes the same IDs and files from the local database, with
     * the last argument false. Offline, it goes straight to a local delete with the last argument
     * true. Either path then refetches. A non-2xx response only closes the dialog.
     */
    public void callDeleteMedia(final List<Integer> mediaMetaIDs, List<String> mediaMetaIDsLink) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel model = new MediaDeleteRequestModel();
            model.setJobMediaID(mediaMetaIDs);
            apiInterface.mediaDelete(getHeaderValue(0), model).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.deleteMedia(mediaMetaIDs, mediaMetaIDsLink, false);
                                callFetchMedia();
                            } else {
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            dismissDialog();
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.deleteMedia(mediaMetaIDs, mediaMetaIDsLink, true);
            callFetchMedia();
        }
    }

    /**
     * Moves the selected photos to a job, level or room. Online, only photos with a server ID are
     * sent, and the local database is updated after the server succeeds. Offline, every selected
     * ID, including 0, is reassigned locally with the last argument true. Both paths then refetch.
     */
    public void callReassignMedia(int locationID, int containerType) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel reassignMediaModel = new MediaReassignRequestModel();
            reassignMediaModel.setEntityID(locationID);
            reassignMediaModel.setEntityType(containerType);
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel childModel : mSelectedItems) {
                if (childModel.getJobMediaID() > 0)
                    moveMedia.add(childModel.getJobMediaID());
            }
            reassignMediaModel.setMediaID(moveMedia);

            apiInterface.reassignMedia(getHeaderValue(0), reassignMediaModel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                Log.e("Move Media", "Move Media 1" + moveMedia + "-" + locationID + "-" + containerType);
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.reassignMedia(moveMedia, locationID, containerType, false);
                                callFetchMedia();
                            } else {
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            Log.e("Move Media", "Move Media O 1" + locationID + "-" + containerType);
            dismissDialog();
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel childModel : mSelectedItems) {
                moveMedia.add(childModel.getJobMediaID());
            }
            Log.e("Move Media", "Move Media O 2" + moveMedia + "-" + locationID + "-" + containerType);
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.reassignMedia(moveMedia, locationID, containerType, true);
            callFetchMedia();
        }
    }

    /**
     * Loads the job's levels with their rooms, from the server when online and from LevelSchema
     * otherwise, and opens the move dialog. A placeholder level with ID -1 is put first, so the
     * spinner starts on "no level".
     */
    public void callFetchRooms() {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel roomRequestModel = new RoomRequestModel();
            roomRequestModel.setJobID(mJobID);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchRooms(getHeaderValue(0), roomRequestModel).enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel roomResponseModel = response.body();
                        if (roomResponseModel != null) {
                            logoutFromApp(roomResponseModel.getErrorCode());
                            if (roomResponseModel.isSuccess()) {
                                ArrayList<RoomLevel> roomLevels = new ArrayList<>();
                                RoomLevel roomLevel = new RoomLevel(-1, "Select Level", null);
                                roomLevels.add(roomLevel);
                                roomLevels.addAll(roomResponseModel.getData());
                                showMediaLocationChooser(roomLevels);
                            } else {
                                HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RoomResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            dismissDialog();
            LevelSchema schema = new LevelSchema(mContext);
            ArrayList<RoomLevel> roomLevels = new ArrayList<>();
            RoomLevel roomLevel = new RoomLevel(-1, "Select Level", null);
            roomLevels.add(roomLevel);
            roomLevels.addAll(schema.fetchLevels(mJobID));
            if (!roomLevels.isEmpty()) {
                showMediaLocationChooser(roomLevels);
            }
        }
    }

    /**
     * Reuses the upload dialog layout for moving photos, with the description field hidden and the
     * buttons relabelled. The level spinner refills the room spinner with a placeholder plus the
     * chosen level's rooms. The Move button picks the target as room, else level, else the job
     * itself. For example, level 5 with no room gives containerID 5 with LEVEL type, and no level
     * gives the job ID with JOB type.
     */
    private void showMediaLocationChooser(ArrayList<RoomLevel> roomLevels) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_media_level_room, null);
        builder.setView(dialogView);

        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        CustomTextView tvCreateRoom = dialogView.findViewById(R.id.tv_create_room);
        Spinner spinnerLevel = dialogView.findViewById(R.id.spinner_level);
        Spinner spinnerRoom = dialogView.findViewById(R.id.spinner_rooms);
        MultiSelectionSpinner spinner = dialogView.findViewById(R.id.spinner_job_type);
        jobType.clear();
        // The sub-job type names fill the multi-select spinner, and its first entry is selected
        // and then deselected.
        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            for (SubJob subJob : jobsData.getSubJobs()) {
                int id = subJob.getJobTypeID();
                jobType.add(HelperMethods.getJobType(mContext, id));
            }
        }

        try {
            spinner.setItems(jobType);
            spinner.setSelection(0);
            spinner.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogView.findViewById(R.id.et_media_description).setVisibility(View.GONE);
        dialogView.findViewById(R.id.tv_description).setVisibility(View.GONE);
        CustomButton btnUpload = dialogView.findViewById(R.id.btn_upload);
        tvCreateRoom.setText("Reassign Media");
        btnUpload.setText("Move");
        android.app.AlertDialog optionDialog = builder.create();
        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionDialog.show();


        ArrayAdapter<RoomLevel> dataAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomLevels);
        dataAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinnerLevel.setAdapter(dataAdapter);

        List<Rooms> roomList = new ArrayList<>();
        roomList.add(new Rooms(-1, "Select Room"));

        ArrayAdapter<Rooms> dataAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
        dataAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
        spinnerRoom.setAdapter(dataAdapterRooms);


        // Spinner also reports its initial selection once it is laid out. That runs this listener
        // with the placeholder and resets both mLevelID and mRoomID to -1, overwriting values left
        // by an earlier dialog.
        spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RoomLevel roomLevel = (RoomLevel) parent.getSelectedItem();
                mLevelID = roomLevel.getLevelID();
                roomList.clear();
                // Any level change throws away the room pick, so a room from another level can
                // never be sent with the new level.
                mRoomID = -1;
                roomList.add(new Rooms(-1, "Select Room"));
                spinnerRoom.setSelection(0);
                if (mLevelID > -1) {
                    List<Rooms> userRooms = roomLevel.getRooms();
                    roomList.addAll(userRooms);
                } else {
                    mLevelID = -1;
                }
                dataAdapterRooms.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerRoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms room = (Rooms) parent.getSelectedItem();
                // The placeholder room has ID -1, so choosing it falls back to moving the photos
                // to the level.
                mRoomID = room.getRoomID() > -1 ? room.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnUpload.setOnClickListener(view -> {

            int containerID = mRoomID > -1 ? mRoomID : mLevelID > -1 ? mLevelID : mJobID;
            int containerType = mRoomID > -1 ? Constants.ContainerType.ROOMS.id() : mLevelID > -1 ? Constants.ContainerType.LEVEL.id() : Constants.ContainerType.JOB.id();
            callReassignMedia(containerID, containerType);
            optionDialog.dismiss();

        });

        ivClose.setOnClickListener(view -> {
            optionDialog.dismiss();
        });
    }


    /**
     * Deselects every photo in the adapter's sections, hides the ribbon, clears the adapter's own
     * selection list when asked, and redraws. It does nothing before the first fillRecyclerView,
     * when there is no adapter yet. mSelectedItems and the flag queue are not touched.
     */
    private void clearSelection(boolean shouldUnSelectAll) {
        if (mAdapter == null)
            return;
        List<ParentModel> list = mAdapter.getParentList();
        for (ParentModel parentModel : list) {
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }
        setActionRibbonVisibility(false);
        if (shouldUnSelectAll)
            mAdapter.clearSelectedItems();
        mAdapter.notifyParentDataSetChanged(true);
    }

    //Region Handle Media Upload
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera or gallery result is handled. The extras list the local
        // database row IDs of the new media to upload.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CAPTURE_MEDIA) {
            Log.e(TAG, "onActivityResult: media capture/gallery finished");
            if (data != null) {
                Bundle bundle = data.getExtras();
                long[] ids = bundle.getLongArray("key_upload_media_list");
                if (ids != null && ids.length > 0) {
                    // The database read runs on a background thread. callUploadMedia then switches
                    // to the UI thread for dialogs and toasts, and Retrofit delivers its callbacks
                    // on the main thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            MediaSchema mediaSchema = new MediaSchema(mContext);
                            List<MediaNew> mediaList = mediaSchema.fetchUploadMediaNewBySynced(mJobID, ids);
                            if (mediaList != null && !mediaList.isEmpty()) {
                                batchCount = 0;
                                // The double division rounds up, so a partial last batch still
                                // counts. For example, 23 rows in batches of 10 give ceil(2.3) =
                                // 3, whereas integer division would give 2 and drop 3 items.
                                batch = (int) Math.ceil((double) mediaList.size() / Constants.MEDIA_BATCH_SIZE);
                                callUploadMedia(mediaList);
                            } else {
                                Log.e(TAG, "Request models null or empty");
                            }
                        }
                    };
                    thread.start();
                }
                // The reload flag is read separately from the upload list, so the grid can be
                // refreshed even when nothing is uploaded.
                boolean isFetchMedia = bundle.getBoolean("key_reload_media_list", false);
                if (isFetchMedia)
                    loadLocalMedia();
            }
        }
    }//Media Capture/Gallery Pick - Add Media - Media Tracker

    /**
     * Writes the same rule as the queue straight into the local database: selected sets salvage, a
     * deselected salvage photo clears it, and any other photo is left unchanged. The row is found
     * by job media ID, job ID and file link, and the schema is closed at once.
     */
    private void saveOfflineFlag(ChildModel childModel) {
        boolean setFlag;
        if (childModel.isSelected())
            setFlag = true;
        else if (childModel.isSalvage())
            setFlag = false;
        else
            return;
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.setMediaFlag(childModel.getJobMediaID(), mJobID, childModel.getMediaBytesLink(), MediaSchema.KEY_IS_SALVAGE, setFlag);
        mediaSchema.closeDB();
    }

    /**
     * Called once per finished upload batch, after a response or a failure, so a failed batch does
     * not stop the rest. With batch = 3: after batch 0, batchCount becomes 1 and uploads; after
     * batch 1, it becomes 2 and uploads; after batch 2, 2 >= 2, so batchCount becomes 3 and the
     * trigger is set that sends the flags once the list is rebuilt.
     */
    private void batchUpdate(List<MediaNew> mediaNewList) {
        // Used on the last batch. For example, with batch = 3 and batchCount = 2, the test 2 >= 2
        // is true, so batchCount becomes 3, the trigger is set and the progress dialog closes.
        if (batchCount >= batch - 1) {
            batchCount = batchCount + 1;
            Log.e(TAG, "Batch " + (batchCount) + " : " + batch + "...Finished uploading media");
            isNewUploadDoneStartFlagCall = true;
            dismissDialog();
        } else {
            batchCount = batchCount + 1;
            // The full list is passed again. callUploadMedia reads the new batchCount to choose
            // the next slice through getMediaBatch.
            callUploadMedia(mediaNewList);
        }
    }//When batch is done check if batch > batch total else make another request

    /**
     * Uploads the slice of the list selected by batchCount. With nothing to send, or while
     * offline, batchUpdate is never called, so later batches and the flag trigger do not happen.
     * On success, the returned job media IDs are added to the uploaded list and the grid is
     * rebuilt, which marks those photos salvage.
     */
    private void callUploadMedia(List<MediaNew> requestMediaModels) {
        // Captured for logging only; batchCount may have moved on by the time the toast at the
        // next step runs.
        int currentBatch = batchCount;
        MediaLevelRequestModel levelRequestModel = new MediaLevelRequestModel();
        levelRequestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, requestMediaModels, batchCount));
        Log.e(TAG, "Media Batch " + ((currentBatch + 1)) + " : " + batch);
        if (HelperMethods.checkNetwork(mContext)) {
            mActivity.runOnUiThread(() -> showDialog());
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // With nothing to send, the notification is cancelled, the progress dialog is closed
            // and no batchUpdate follows.
            if (levelRequestModel.getMediaNewList() != null || levelRequestModel.getLevelNewList() != null) {
                Call<MediaLevelResponseModel> call = apiInterface.mediaUploadNew(getHeaderValue(2), levelRequestModel);
                Log.e(TAG, "Upload media for Batch " + (batchCount + 1) + " : " + batch);
                mActivity.runOnUiThread(() -> HelperMethods.showToast("Media batch upload " + (batchCount + 1) + " of " + batch, mContext));
                call.enqueue(new Callback<MediaLevelResponseModel>() {
                    @Override
                    public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                        Log.e(TAG, "/mediaUpload onResponse method");
                        mActivity.runOnUiThread(() -> dismissDialog());
                        // Snapshot taken before batchUpdate advances batchCount, so the log below
                        // names the batch this response belongs to.
                        int batch_count = batchCount;
                        // Advancing first starts the next batch's request before this response is
                        // processed. On the last batch, the trigger is set here before
                        // loadLocalMedia below, so that rebuild sends flags that include this
                        // batch's IDs.
                        batchUpdate(requestMediaModels);
                        if (response.isSuccessful()) {
                            MediaLevelResponseModel responseModel = response.body();
                            if (responseModel != null) {
                                logoutFromApp(responseModel.getErrorCode());
                                if (responseModel.isSuccess()) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    // The schema returns the server IDs of the uploaded rows.
                                    // Adding them here is what lets isJobMediaIDMatchFound mark
                                    // them salvage in the next rebuild.
                                    jobMediaIDUploadSuccessList.addAll(mediaSchema.updateSyncedUploadedMediaNew(responseModel));
                                    mediaSchema.closeDB();
                                    // The RESPONSE_CODE_304 error code still counts as success;
                                    // its message is only shown as a toast.
                                    if (responseModel.getErrorCode() == Constants.RESPONSE_CODE_304)
                                        mActivity.runOnUiThread(() -> HelperMethods.showToast(responseModel.getMessage(), mContext));

                                    Log.e(TAG, "Upload media for Batch " + (batch_count + 1) + " : " + batch);
                                    loadLocalMedia();
                                } else {
                                    mActivity.runOnUiThread(() -> HelperMethods.showToast(responseModel.getMessage(), mContext));
                                }
                            } else {
                                //Notify User Shit Hit the Fan
                                mActivity.runOnUiThread(() -> HelperMethods.showGeneralSWWToast(mContext));
                            }
                        } else {
                            //Notify User Shit Hit the Fan
                            mActivity.runOnUiThread(() -> HelperMethods.showGeneralSWWToast(mContext));
                        }
                    }

                    @Override
                    public void onFailure(Call<MediaLevelResponseModel> call, Throwable t) {
                        Log.e(TAG, "/mediaUpload onFailure method - msg: " + t);
                        mActivity.runOnUiThread(() -> {
                            HelperMethods.showGeneralSWWToast(mContext);
                            dismissDialog();
                        });
                        // A failed batch still moves on to the next one, so one network error does
                        // not stop the rest. Its photos are not added to the uploaded list and so
                        // are not flagged automatically.
                        batchUpdate(requestMediaModels);
                    }
                });
            } else {
                mActivity.runOnUiThread(() -> {
                    HelperMethods.cancelNotification();
                    dismissDialog();
                });
            }
        } else {
            Log.e(TAG, "/mediaUpload Offline...dont even bother calling batchUpdate");
        }

    }//callUploadMediaNew

    /**
     * Builds file parts for the current batch. Index i runs from batchCount * MEDIA_BATCH_SIZE up
     * to the smaller of the list size and the next batch's start, and part names restart at 0 in
     * each batch. For example, with a size of 10, batchCount 2 and 23 items, indexes 20 to 22
     * become mediaUp0 to mediaUp2. An item that throws is logged and skipped, leaving a gap in the
     * numbering.
     */
    private List<MultipartBody.Part> getMediaMultiParts(List<CommonMediaItemModel> mediaNews) {
        Log.e(TAG, "Media MultiParts Batch " + ((batchCount + 1)) + " : " + batch);
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = batchCount * Constants.MEDIA_BATCH_SIZE; i < mediaNews.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
            try {
                parts.add(prepareFilePart("mediaUp" + ((i - (batchCount * Constants.MEDIA_BATCH_SIZE))), Uri.parse(mediaNews.get(i).getMediaBytesLink())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parts;
    }//getMediaMultiParts

    /**
     * Builds text parts for the same slice, numbered the same way, so field suffix n belongs to
     * file part mediaUp n. Each item gets exactly one container ID, chosen in the order room, then
     * level, then job, plus its description and local dbID. The parts are created with no media
     * type.
     */
    private HashMap<String, RequestBody> getMediaParts(List<CommonMediaItemModel> mediaNews) {
        Log.e(TAG, "Media parts Batch " + ((batchCount + 1)) + " : " + batch);
        HashMap<String, RequestBody> requestBody = new HashMap<>();
        for (int i = batchCount * Constants.MEDIA_BATCH_SIZE; i < mediaNews.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
            try {
                int roomID = mediaNews.get(i).getRoomID();
                int levelID = mediaNews.get(i).getLevelID();
                int jobID = mediaNews.get(i).getJobID();
                int dbID = mediaNews.get(i).getdBId();
                String mediaDesc = mediaNews.get(i).getDescription();
                List<Integer> mediaJobTypeIDs = new ArrayList<>();
                mediaJobTypeIDs = mediaNews.get(i).getJobTypeIDs();
                if (roomID > 0) {
                    Log.e("Media Upload", "RoomID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)) + "++" + roomID);
                    requestBody.put("RoomID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)), RequestBody.create(null, String.valueOf(roomID)));
                } else if (levelID > 0) {
                    Log.e("Media Upload", "LevelID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)) + "++" + levelID);
                    requestBody.put("LevelID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)), RequestBody.create(null, String.valueOf(levelID)));
                } else {
                    Log.e("Media Upload", "JobID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)) + "++" + jobID);
                    requestBody.put("JobID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)), RequestBody.create(null, String.valueOf(jobID)));
                }

                Log.e("Media Upload", "mediaDesc" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)) + "++" + mediaDesc);
                // String.valueOf turns a null description into the text "null", so the field is
                // always present.
                requestBody.put("mediaDesc" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)), RequestBody.create(null, String.valueOf(mediaDesc)));

                if (mediaJobTypeIDs != null && mediaJobTypeIDs.size() > 0) {
                    // The list's toString is trimmed of its brackets, so [3, 7] is sent as "3, 7".
                    // An empty or null list sends no JobType field.
                    requestBody.put("JobType" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)), RequestBody.create(null, String.valueOf(mediaJobTypeIDs).substring(1, String.valueOf(mediaJobTypeIDs).length() - 1)));
                }
                requestBody.put("dbID" + (i - (batchCount * Constants.MEDIA_BATCH_SIZE)), RequestBody.create(null, String.valueOf(dbID)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestBody;
    }//getMediaParts

    /**
     * Turns a file URI into a multipart form field. The file is read from the URI's path, its MIME
     * type comes from FileUtils.getMimeType, and the part carries the file's own name.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }//prepareFilePart
    //End Region Handle Media Upload

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the images only; the media count from callFetchCurrentMediaIDs
        // is not refreshed.
        callFetchMedia();
    }

    //set UI visibility
    private void setVisibility(final boolean isVisible) {
        // Exactly one of the grid and the no-data text is visible at a time.
        if (isVisible) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_media.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_media.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removes the pending delayed Done click, so it cannot fire after the fragment has
            // stopped.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
