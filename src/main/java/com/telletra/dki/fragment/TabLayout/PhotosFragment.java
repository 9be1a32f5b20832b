/*
 * Shows a job's photos in a three-column grid, grouped into a job section, level sections and room
 * sections, with a full-screen slideshow over the same photos in the same order. Loading runs as a
 * chain: levels and rooms go into the local database, then media goes into the database, and
 * loadLocalMedia rebuilds the sections from the database and then refreshes the media count.
 * mainList holds the sections and is shared by the adapter, the slideshow, selection clearing and
 * the thumbnail callback. Flag toggles write the local database, call the server, then reload.
 * Camera results start a batched upload sequence.
 */
package com.telletra.dki.fragment.TabLayout;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.MediaDetailActivity;
import com.telletra.dki.activity.formactivity.InspectionReportActivity;
import com.telletra.dki.adapter.MediaXASymbAdapter;
import com.telletra.dki.adapter.media_adapter.photos.PhotoMediaAdapter;
import com.telletra.dki.adapter.media_adapter.slideshow.AdapterViewFlipperAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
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
import com.telletra.dki.model.media.MediaUploadThirdPartyRequest;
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
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click target for every button, the pull-to-refresh handler and the popup menu
 * handler. It is also the HelperMethods callback target: onMediaLoadFinish follows full-resolution
 * downloads and onThumnailLoadFinish follows thumbnail downloads.
 */
public class PhotosFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener, HelperMethods.OnCompleteListener,
        HelperMethods.OnCompleteThumnailListener {

    public static final String TAG = "PhotosFragment";
    /**
     * Count of media known for the job. It comes from the server's ID list, or from the local
     * synced rows when that fails. The camera button checks it against the job's maximum, and it
     * is passed on to the camera screen.
     */
    int mediaCount = 0;
    /**
     * Total number of upload batches for the current capture result, computed in onActivityResult
     * and compared against batchCount in batchUpdate.
     */
    int batch = 0;
    /**
     * Zero-based index of the batch being sent. It is reset to 0 before the first batch and
     * advanced by batchUpdate after every response or failure.
     */
    int batchCount = 0;
    /**
     * Number of photos in the current sections flagged as cause. bifurcateMedia recomputes it on
     * every rebuild, and callSetCause uses it to enforce the limit of six.
     */
    int causeOfLossAmount = 0;
    /**
     * Index of the slideshow photo within the flattened section list. onMediaLoadFinish restores
     * it after the flipper adapter is rebuilt, so the user stays on the same photo.
     */
    int photoNumPosition = 0;
    /**
     * Static, so every instance of the fragment sees the same value. It is set true when an upload
     * sequence starts and false when the last batch finishes, when there is nothing to send, or
     * when the device is offline.
     */
    static boolean isNewMediaUploadProcessing;
    private FloatingActionButton fab_open_camera;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_media;
    private CustomTextView tv_no_data_found;
    private CustomTextView tv_msg_top;
    private LinearLayout ll_progress_ribbon;
    private CustomButton btn_select_all;
    private CustomButton btn_move;
    private CustomButton btn_remove;
    private CustomButton btn_more_menu;
    private ConstraintLayout slideShow;

    private PhotoMediaAdapter mAdapter;
    private AdapterViewFlipper adapterViewFlipper;
    /**
     * Levels for the job, each carrying its rooms, taken from the server response or from
     * LevelSchema when offline. It is replaced only when the server reports success.
     */
    private List<RoomLevel> roomList = new ArrayList<>();
    /**
     * The current selection as reported by the adapter callback, or null when nothing is selected.
     * Move, remove and the more-menu do nothing while it is null.
     */
    private List<ChildModel> mSelectedItems = null;


    /**
     * mLevelID and mRoomID hold the level and room picked in the reassign dialog. A value of -1
     * means "none", so the target falls back to the level or to the job.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0;

    /**
     * Size in pixels of one grid cell, set to a third of the screen width in prepareViews and
     * passed to the adapter.
     */
    private int height = 0, width = 0;
    /**
     * Names of a private PopupMenu field and of a method on that field's object, looked up by
     * reflection in showMoreMenu so menu icons are drawn.
     */
    private static String POPUP_CONSTANT = "mPopup";
    private static String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * True whenever the arguments contain key_is_form, whatever its value. In that case the screen
     * works as a form picker, with select-all and "Sectioned" instead of camera, remove and move.
     */
    private boolean isForm = false;
    /**
     * Title of the job-level section. listSortEx also matches it to keep an exterior section after
     * the job section.
     */
    private String friendlyId = "";
    String noteToAdd = "";
    /**
     * Sections currently shown. bifurcateMedia clears and refills this same list object, and the
     * adapter was built with it, so every rebuild reuses one list reference.
     */
    List<ParentModel> mainList = new ArrayList<>();
    private ImageView nextBtn;
    private ImageView prevBtn;
    private ImageView exitBtn;
    private ImageView sharePhotoBtn;
    private JobsData jobsData;

    /**
     * Set true after any flag toggle that reloads media, whether the server call succeeded or the
     * device was offline.
     */
    boolean isUpdateOnly = false;
    /**
     * Set true once a batch upload response reports success.
     */
    boolean isUploadBatchPartComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in initComponents.
        return inflater.inflate(R.layout.fragment_media_view_pager_layout, container, false);
    }

    /**
     * Reads the launch arguments from mBundle into fields before any view work. Absent keys keep
     * the field defaults: job ID 0 and an empty friendly ID. jobsData may end up null, which
     * showMoreMenu and the upload dialog check for.
     */
    @Override
    public void initComponents(View v) {
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        // Presence of the key alone decides form mode; a stored false still turns it on.
        isForm = mBundle.containsKey("key_is_form");
        jobsData = mBundle.getParcelable("key_job_data");

        swipe_refresh = v.findViewById(R.id.swipe_refresh);
        rv_media = v.findViewById(R.id.rv_media);
        ll_progress_ribbon = v.findViewById(R.id.ll_progress_ribbon);
        btn_select_all = v.findViewById(R.id.btn_select_all);
        btn_move = v.findViewById(R.id.btn_move);
        btn_remove = v.findViewById(R.id.btn_remove);
        btn_more_menu = v.findViewById(R.id.btn_more_menu);
        tv_no_data_found = v.findViewById(R.id.tv_no_data_found);
        fab_open_camera = v.findViewById(R.id.fab_open_camera);
        tv_msg_top = v.findViewById(R.id.tv_msg_top);
        slideShow = v.findViewById(R.id.slideShow);
        adapterViewFlipper = v.findViewById(R.id.adapterViewFlipper);
        nextBtn = v.findViewById(R.id.nextSlideBtn);
        prevBtn = v.findViewById(R.id.prevSlideBtn);
        sharePhotoBtn = v.findViewById(R.id.sharePhotoBtn);
        exitBtn = v.findViewById(R.id.exitBtn);
    }

    @Override
    public void setListener() {
        slideShow.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        btn_select_all.setOnClickListener(this);
        btn_move.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        btn_more_menu.setOnClickListener(this);
        fab_open_camera.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        sharePhotoBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        fab_open_camera.setVisibility(isForm ? GONE : VISIBLE);
        btn_remove.setVisibility(isForm ? GONE : VISIBLE);
        btn_select_all.setVisibility(isForm ? VISIBLE : GONE);
        tv_msg_top.setVisibility(isForm ? VISIBLE : GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");


        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // Three columns; the span lookup below lets section headers take the whole row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mActivity, 3);
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is assigned further down, before rv_media receives it, so it is already
                // set when the grid asks for span sizes.
                switch (mAdapter.getItemViewType(position)) {
                    // parent (header) rows span the full width
                    case 1:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        rv_media.setLayoutManager(linearLayoutManager);


        slideShow.setVisibility(View.GONE);

        // Cells are square. For example, a 1080-pixel-wide screen gives 360 by 360 cells.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        width = screenWidth / 3;
        height = screenWidth / 3;

        mAdapter = new PhotoMediaAdapter(mActivity, mainList, width, height,
                (mediaList, jobPhotoMedia, isSelected, holder, isHeader) -> {
                    if (!isHeader && jobPhotoMedia != null) {
                        // Thumbnails are shown first. When the full image is missing it is
                        // requested, and onMediaLoadFinish rebuilds the slideshow once it arrives.
                        if (!jobPhotoMedia.isFullRes()) {
                            HelperMethods.getMediaFullBytes(mContext, PhotosFragment.this, jobPhotoMedia, mJobID);
                            Log.e(TAG, "media full size downloaded");
                        }
                        List<ChildModel> flat_list = doFlatList(mainList);
                        photoNumPosition = 0;

                        // Finds the tapped photo's index in the flattened order by reference. For
                        // example, with sections of 2 and 3 photos, tapping the second photo of
                        // the second section gives index 3, the same index the flipper uses.
                        for (ChildModel item : flat_list) {
                            if (item == jobPhotoMedia) {
                                break;
                            }
                            photoNumPosition++;
                        }
                        adapterViewFlipper.setDisplayedChild(photoNumPosition);
                        fab_open_camera.hide();
                        slideShow.setVisibility(View.VISIBLE);
                    }
                    // An empty selection list is stored as null, which the action buttons treat as
                    // "nothing selected".
                    if (mediaList.size() > 0) {
                        mSelectedItems = mediaList;
                        setActionRibbonVisibility(true);
                    } else {
                        mSelectedItems = null;
                        setActionRibbonVisibility(false);
                    }
                });
        rv_media.setAdapter(mAdapter);
        callFetchRoomsAndUpdateDB();
    }

    /* Combined Level -> Room -> db update */
    public void callFetchRoomsAndUpdateDB() {
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setRefreshing(true);
        if (HelperMethods.checkNetwork(mContext)) {
            Log.e(TAG, "callFetchRooms");
            RoomRequestModel roomRequestModel = new RoomRequestModel();
            roomRequestModel.setJobID(mJobID);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Header variant 0 is used for the regular calls in this class; the media upload uses
            // variant 2.
            Map<String, String> map = getHeaderValue(0);
            // With an empty header map no request is sent; the spinner stops and only local
            // media is loaded.
            if (!map.isEmpty()) {
                Call<RoomResponseModel> addCall = apiInterface.fetchRooms(map, roomRequestModel);
                addCall.enqueue(new Callback<RoomResponseModel>() {
                    @Override
                    public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                        swipe_refresh.setRefreshing(false);
                        if (response.isSuccessful()) {
                            RoomResponseModel roomResponseModel = response.body();
                            if (roomResponseModel != null) {
                                // The error code goes to logoutFromApp before the response is
                                // inspected further.
                                logoutFromApp(roomResponseModel.getErrorCode());

                                List<RoomLevel> levelListTemp = roomResponseModel.getData();
                                //Create Local DB of all levels and rooms
                                LevelSchema levelSchema = new LevelSchema(mContext);
                                RoomSchema roomSchema = new RoomSchema(mContext);
                                // The local level and room tables are written only for a non-empty
                                // list, so an empty response leaves the stored levels as they
                                // were.
                                if (levelListTemp != null && !levelListTemp.isEmpty()) {
                                    levelSchema.addLevels(levelListTemp, mJobID);
                                    levelSchema.closeDB();
                                    roomSchema.addRoomsFromLevels(levelListTemp);
                                    roomSchema.closeDB();
                                }

                                // roomList is replaced only on success. On failure it keeps its
                                // previous contents, and the empty view is shown.
                                if (roomResponseModel.isSuccess()) {
                                    roomList = levelListTemp != null ? levelListTemp : new ArrayList<>();
                                } else {
                                    Log.e(TAG, "callFetchRooms - onResponse: roomResponseModel.isSuccess False");
                                    HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
                                    setVisibility(false);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                                Log.e(TAG, "callFetchRooms - onResponse: isSuccess but roomResponseModel null");
                                setVisibility(false);
                            }
                        }
                        // Reached for every response, including HTTP error statuses and null
                        // bodies, so media still loads when the room fetch fails at the server.
                        callFetchMedia();
                    }

                    @Override
                    public void onFailure(Call<RoomResponseModel> call, Throwable t) {
                        swipe_refresh.setRefreshing(false);
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        Log.e(TAG, "callFetchRooms - onFailure");
                        setVisibility(false);
                    }
                });
            } else {
                swipe_refresh.setRefreshing(false);
                loadLocalMedia();
            }
        } else {
            // Offline, levels come from the local database so roomList matches what was stored
            // last time.
            swipe_refresh.setRefreshing(false);
            LevelSchema levelSchema = new LevelSchema(mContext);
            roomList.clear();
            roomList.addAll(levelSchema.fetchLevels(mJobID));
            callFetchMedia();
        }
    }

    /**
     * Reads every media row for the job on a worker thread, then switches to the UI thread to
     * rebuild the sections. Errors inside bifurcateMedia are only printed. Whatever the outcome,
     * it finishes by calling callFetchCurrentMediaIDs, so each local reload also refreshes the
     * count text.
     */
    private void loadLocalMedia() {
        new Thread() {
            @Override
            public void run() {
                Data common = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);

                mActivity.runOnUiThread(() -> {
                    // Empty means the job, level and room groups are all empty; any one non-empty
                    // group leads to a rebuild.
                    if (common.getJobMedia().isEmpty() && common.getLevelMedia().isEmpty() && common.getRoomMedia().isEmpty()) {
                        setVisibility(false);
                    } else {
                        try {
                            bifurcateMedia(common);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callFetchCurrentMediaIDs();
                });
            }
        }.start();
    }

    /**
     * Clears the cover flag on every job, level and room media row that has it, so that setting a
     * new cover leaves at most one. It runs on the calling thread and opens a separate MediaSchema
     * for each row it changes.
     */
    private void removeExistingCover() {
        Data common = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);
        for (int i = 0; i < common.getJobMedia().size(); i++) {
            CommonMediaItemModel commonMediaItemModel = common.getJobMedia().get(i);
            if (commonMediaItemModel.isCover()) {
                MediaSchema mediaSchema = new MediaSchema(mContext);
                mediaSchema.setMediaFlag(commonMediaItemModel.getJobMediaID(), mJobID, commonMediaItemModel.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                mediaSchema.closeDB();
            }
        }
        for (int i = 0; i < common.getLevelMedia().size(); i++) {
            CommonLevelMedium model = common.getLevelMedia().get(i);
            if (model.getLevelMedia() != null) {
                for (int j = 0; j < model.getLevelMedia().size(); j++) {
                    CommonMediaItemModel levelMedia = model.getLevelMedia().get(j);
                    if (levelMedia.isCover()) {
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        mediaSchema.setMediaFlag(levelMedia.getJobMediaID(), mJobID, levelMedia.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                        mediaSchema.closeDB();
                    }
                }
            }
        }
        for (int i = 0; i < common.getRoomMedia().size(); i++) {
            CommonRoomMedium model = common.getRoomMedia().get(i);
            if (model.getRoomMedia() != null) {
                for (int j = 0; j < model.getRoomMedia().size(); j++) {
                    CommonMediaItemModel roomMedia = model.getRoomMedia().get(j);
                    if (roomMedia.isCover()) {
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        mediaSchema.setMediaFlag(roomMedia.getJobMediaID(), mJobID, roomMedia.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, false);
                        mediaSchema.closeDB();
                    }
                }
            }
        }
    }

    /**
     * Shows local data at once, then, when online, asks the server for images only, across the
     * job, level and room groups. The server data is written into MediaSchema and the grid is
     * rebuilt from the database again. Offline, only the first local load happens. Every server
     * outcome except an HTTP error status ends in another local reload.
     */
    public void callFetchMedia() {
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        loadLocalMedia();

        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            // Videos, documents and audio are excluded, so this screen only stores and shows
            // images.
            mediaRequestModel.setVideos(false);
            mediaRequestModel.setDocuments(false);
            mediaRequestModel.setAudio(false);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> map = getHeaderValue(0);
            Log.e(TAG, "callFetchMedia called");
            Call<CommonMediaResponseModel> addCall = apiInterface.fetchMedia(map, mediaRequestModel);
            addCall.enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel commonMediaResponseModel = response.body();
                        if (commonMediaResponseModel != null) {
                            logoutFromApp(commonMediaResponseModel.getErrorCode());
                            if (commonMediaResponseModel.isSuccess()) {
                                setActionRibbonVisibility(false);
                                Data common = commonMediaResponseModel.getData();

                                if (common != null) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    // The request model is passed along so the stored data can be
                                    // matched to the categories that were asked for.
                                    mediaSchema.addMedias(common, mJobID, mediaRequestModel);
                                    mediaSchema.closeDB(); //closes DB
                                    // Missing files for the job are fetched with this fragment as
                                    // the callback target.
                                    HelperMethods.fetchUnDownloadedMedia(mContext, PhotosFragment.this, mJobID);
                                }
                                loadLocalMedia();//updates the local data again
                            } else {
                                HelperMethods.showToast(commonMediaResponseModel.getMessage(), mContext);
                                loadLocalMedia(); //in case API call fails -> updates local data
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            loadLocalMedia(); //in case of empty body -> updates local data
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    loadLocalMedia(); //in case of failure -> updates local data
                }
            });
        }
    }

    /**
     * Rebuilds mainList from a database snapshot and resets the cause count. Job photos with no
     * level or room IDs (neither server nor local ID above 0) go into one section titled with the
     * friendly ID. Level photos without a room go into one section per level. Every room image
     * goes into its room's section. Only image types are kept, and empty sections are dropped. The
     * sections are then sorted, and the grid and slideshow are refilled. A null snapshot leaves
     * mainList empty without touching the views.
     */
    private void bifurcateMedia(Data commonModel) {
        mainList.clear();
        causeOfLossAmount = 0;
        if (commonModel != null) {
            Gson gson = new Gson();
            if (commonModel.getJobMedia() != null && commonModel.getJobMedia().size() > 0) {
                ParentModel main_media = new ParentModel("", new ArrayList(), false);
                for (int i = 0; i < commonModel.getJobMedia().size(); i++) {
                    CommonMediaItemModel model = commonModel.getJobMedia().get(i);
                    // Both the server IDs and the local database IDs must be 0 or less, so a photo
                    // linked to a level or room only locally stays out of the job section.
                    if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getLevelID() <= 0 && model.getLvlDBID() <= 0 && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                        ChildModel photosModel = HelperMethods.getChildModel(model);
                        if (model.isCause()) {
                            causeOfLossAmount++;
                        }
                        // The section title is set only once a photo is added; a job section with
                        // no photos is never added to the list.
                        main_media.setmName(friendlyId);
                        main_media.getChildList().add(photosModel);
                    }
                }
                if (main_media.getChildList() != null && main_media.getChildList().size() > 0) {
                    mainList.add(main_media);
                }
            }
            if (commonModel.getLevelMedia() != null && commonModel.getLevelMedia().size() > 0) {
                for (int i = 0; i < commonModel.getLevelMedia().size(); i++) {
                    CommonLevelMedium levelMedia = commonModel.getLevelMedia().get(i);
                    ParentModel level = new ParentModel(levelMedia.getLevelName(), new ArrayList(), false);
                    level.setLevelID(levelMedia.getLevelID());
                    level.setLevelName(levelMedia.getLevelName());
                    for (int j = 0; levelMedia.getLevelMedia() != null && j < levelMedia.getLevelMedia().size(); j++) {
                        CommonMediaItemModel model = levelMedia.getLevelMedia().get(j);
                        // Photos already tied to a room are left out of the level section; they
                        // appear under their room section instead.
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                            ChildModel photosModel = HelperMethods.getChildModel(model);
                            if (model.isCause()) {
                                causeOfLossAmount++;
                            }
                            level.getChildList().add(photosModel);
                        }
                    }
                    if (level.getChildList() != null && level.getChildList().size() > 0) {
                        mainList.add(level);
                    }
                }
            }
            if (commonModel.getRoomMedia() != null && commonModel.getRoomMedia().size() > 0) {
                for (int i = 0; i < commonModel.getRoomMedia().size(); i++) {
                    CommonRoomMedium roomMedia = commonModel.getRoomMedia().get(i);
                    ParentModel room = new ParentModel(roomMedia.getRoomName(), new ArrayList(), false);
                    // Room sections carry their level name too, so the sort by level name places
                    // rooms next to their level.
                    room.setRoomID(roomMedia.getRoomID());
                    room.setRoomName(roomMedia.getRoomName());
                    room.setLevelID(roomMedia.getLevelID());
                    room.setLevelName(roomMedia.getLevelName());
                    for (int j = 0; j < roomMedia.getRoomMedia().size(); j++) {
                        CommonMediaItemModel model = roomMedia.getRoomMedia().get(j);
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel photosModel = HelperMethods.getChildModel(model);
                            if (model.isCause()) {
                                causeOfLossAmount++;
                            }
                            room.getChildList().add(photosModel);
                        }
                    }
                    if (room.getChildList() != null && room.getChildList().size() > 0) {
                        mainList.add(room);
                    }
                }
            }

            // false gives ascending order by level name.
            listSortEx(mainList, false);

            fillRecyclerView(mainList);
            fillSlideShow(mainList);
        }
    }

    /**
     * Builds a new flipper adapter over the flattened sections, so flipper positions match
     * doFlatList indices. Automatic flipping is stopped because the photos are changed only with
     * the next and previous buttons.
     */
    private void fillSlideShow(List<ParentModel> mainList) {
        List<ChildModel> flat_list = doFlatList(mainList);
        AdapterViewFlipperAdapter viewFlipperAdapter = new AdapterViewFlipperAdapter(mContext, flat_list);
        adapterViewFlipper.setAdapter(viewFlipperAdapter);
        adapterViewFlipper.stopFlipping();
    }

    /**
     * Concatenates each section's children in section order. The slideshow adapter, the tap
     * handler and the next, previous and share buttons all depend on this same order.
     */
    public List<ChildModel> doFlatList(List<ParentModel> dataList) {
        List<ChildModel> flatDataList = new ArrayList<>();

        for (ParentModel data : dataList) {
            flatDataList.addAll(data.getmChildModels());
        }

        return flatDataList;
    }

    /**
     * Sorts sections by level name, ascending, or descending when associativeArray is true. It
     * then moves the first section whose level name matches the exterior string to the front, or
     * to second place when the first section is the job section. For example, [Basement, Exterior,
     * Main] becomes [Exterior, Basement, Main].
     */
    public void listSortEx(List<ParentModel> list, final Boolean associativeArray) {
        Collections.sort(list, new Comparator<ParentModel>() {
            public int compare(ParentModel a, ParentModel b) {
                String strA = "";
                String strB = "";

                if (associativeArray) {
                    strA = b.getLevelName();
                    strB = a.getLevelName();
                } else {
                    strA = a.getLevelName();
                    strB = b.getLevelName();
                }
                return strA.compareTo(strB);
            }
        });

        //Adding exterior at position one
        int pos = 0;
        // A list of 0 or 1 sections needs no reordering.
        if (list.size() > 1) {
            for (Object s : list) {
                ParentModel obj = (ParentModel) s;
                if (obj.getLevelName().equals(mContext.getString(R.string.level_exterior_name))) {
                    // The list is changed inside the for-each loop. The break right after the
                    // insert stops the loop before the iterator moves on over the changed list.
                    list.remove(pos);
                    ParentModel firstObj = list.get(0);
                    if (firstObj.getName().equals(friendlyId)) {
                        list.add(1, obj);
                    } else {
                        list.add(0, obj);
                    }

                    break;
                }
                pos++;
            }
        }
    }

    /**
     * Hands the sections to the adapter and shows the grid, or shows the empty view when there are
     * no sections.
     */
    private void fillRecyclerView(List<ParentModel> modelList) {
        if (modelList.size() > 0) {
            setVisibility(true);
            Log.e(TAG, "Media full refresh");
            mAdapter.setParentList(modelList, true);
        } else {
            setVisibility(false);
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later only the camera permission is requested; older versions
     * also ask for external storage read. A plain denial does nothing. A permanent denial offers
     * to open the app settings.
     */
    private void loadCamera(boolean isCaptureImage) {
        String[] permissionList = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList = new String[] {Manifest.permission.CAMERA};
        }

        if (!isPermissionsGranted(mContext, permissionList)) {
            askCompactPermissions(permissionList, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(isCaptureImage);
                }

                @Override
                public void permissionDenied() {
                }

                @Override
                public void permissionForeverDenied() {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                    alertDialog.setTitle(R.string.permission_needed);
                    alertDialog.setMessage(R.string.camera_permission);
                    alertDialog.setPositiveButton(R.string.btn_ok, (dialog, which) -> openSettingsApp(mContext));
                    alertDialog.setNegativeButton(R.string.btn_cancel, null);
                    alertDialog.show();
                }
            });
        } else {
            cameraIntent(isCaptureImage);
        }
    }

    /**
     * Replaces the fragment's mBundle with the camera arguments. initComponents has already copied
     * the launch values into fields, so they are not lost. The result comes back to
     * onActivityResult under REQ_CAPTURE_MEDIA.
     */
    private void cameraIntent(boolean isCaptureImage) {
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", isCaptureImage);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putInt("key_media_count", mediaCount);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtras(mBundle);
        if (getActivity() != null) {
            startActivityForResult(intent, Constants.REQ_CAPTURE_MEDIA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_all:
                // The adapter selects everything and returns the full list, which becomes the
                // selection.
                mSelectedItems = mAdapter.selectAllItems();
                break;
            case R.id.btn_move:
                if (mSelectedItems != null) {
                    // In form mode, move expands the selection to whole sections. Otherwise it
                    // opens the level and room picker for reassigning.
                    if (isForm) {
                        selectSection();
                    } else {
                        callFetchRoomsMove();
                    }
                }
                break;
            case R.id.btn_remove:
                if (mSelectedItems != null) {
                    // Delete goes ahead only if every selected photo was uploaded by the logged-in
                    // user, compared by user name ignoring case. One foreign photo blocks the
                    // whole delete and shows a message. Deleting also needs a network connection.
                    boolean hasFileToIgnore = false;
                    List<Integer> deleteMedia = new ArrayList<>();
                    List<String> deleteMediaLink = new ArrayList<>();

                    for (ChildModel mItem : mSelectedItems) {
                        if (!mItem.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            hasFileToIgnore = true;
                        } else {
                            deleteMedia.add(mItem.getJobMediaID());
                            deleteMediaLink.add(mItem.getMediaBytesLink());
                        }
                    }

                    if (!hasFileToIgnore) {
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(deleteMedia, deleteMediaLink);
                        } else {
                            HelperMethods.showToast(mContext.getString(R.string.no_internet_connection), mContext);
                        }
                    } else {
                        HelperMethods.showToast(mContext.getString(R.string.delete_media_msg), mContext);
                    }
                }
                break;
            case R.id.btn_more_menu:
                if (mSelectedItems != null) {
                    showMoreMenu(v);
                }
                break;
            case R.id.fab_open_camera:
                int mediaCountAllowed = HelperMethods.getMaxMediaCount(mJobID, mContext);
                // A maximum of -1 means no limit. For example, with a maximum of 50 and 50 media
                // already, the camera does not open.
                if (mediaCount >= mediaCountAllowed && mediaCountAllowed != -1) {
                    HelperMethods.showToast(mContext.getString(R.string.media_count_files_exceeded_msg, mediaCountAllowed), mContext);
                } else {
                    loadCamera(false);
                }
                break;
            case R.id.nextSlideBtn:
                // The flipper moves to the next photo. The new index is read back so the full
                // image can be requested for the photo now shown.
                adapterViewFlipper.showNext();
                photoNumPosition = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> flat_list = doFlatList(mainList);
                if (!flat_list.get(photoNumPosition).isFullRes()) {
                    HelperMethods.getMediaFullBytes(mContext, this, flat_list.get(photoNumPosition), mJobID);
                    Log.e(TAG, "media full size downloaded");
                }
                break;
            case R.id.prevSlideBtn:
                adapterViewFlipper.showPrevious();
                photoNumPosition = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> flat_list2= doFlatList(mainList);
                if (!flat_list2.get(photoNumPosition).isFullRes()) {
                    HelperMethods.getMediaFullBytes(mContext, this, flat_list2.get(photoNumPosition), mJobID);
                    Log.e(TAG, "media full size downloaded");
                }
                break;
            case R.id.sharePhotoBtn:
                // Shares only the photo on screen. Any grid selection is cleared and replaced with
                // that one photo.
                int position = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> flat_list3= doFlatList(mainList);
                clearSelection(true);
                mSelectedItems = new ArrayList<>();
                mSelectedItems.add(flat_list3.get(position));
                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.exitBtn:
                // Closing the slideshow brings the camera button back, since opening the slideshow
                // hid it.
                fab_open_camera.show();
                slideShow.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /**
     * Inflates the extra actions. A worker thread looks up the third-party upload permission and
     * then, on the UI thread, shows the XA/Symb upload item when the permission is not locked and
     * the job is XA or Symb. That item can therefore appear after the popup is already on screen.
     * With more than one photo selected, the info and cover items are removed, because they act on
     * a single photo.
     */
    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(mContext, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.media_bottom_extra_menu_items, popup.getMenu());
        popup.setOnMenuItemClickListener(this);

        new Thread() {
            @Override
            public void run() {
                UserPermission up = HelperMethods.getUserPermission(Constants.PermissionModule.PHOTO_UPLOAD_THIRD_PARTY, Constants.PermissionAction.UPLOAD, getLoggedInUser().getData().getUserID(), mContext);

                mActivity.runOnUiThread(() -> {
                    if (up != null && !up.isLocked()) {
                        if (jobsData != null && (jobsData.isXA() || jobsData.isSymb())) {
                            popup.getMenu().findItem(R.id.menu_media_upload_xa_symb).setVisible(true);
                        }

                    }
                });
            }
        }.start();
        if (mSelectedItems.size() > 1) {
            popup.getMenu().removeItem(R.id.menu_media_info);
            popup.getMenu().removeItem(R.id.menu_media_cover_photo);
        }
        popup.getMenu().findItem(R.id.menu_media_estimating).setVisible(true);

        // Uses reflection to reach PopupMenu's inner popup and force icons on. If any step throws,
        // the menu is shown without icons and the method returns, so show is called exactly once
        // on each path.
        try {
            Field mFields = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            mFields.setAccessible(true);
            Object mPopup = mFields.get(popup);
            Class<?>[] mCls = new Class[]{boolean.class};
            Method mMethods = mPopup.getClass().getDeclaredMethod(POPUP_FORCE_SHOW_ICON, mCls);
            mMethods.invoke(mPopup, true);
        } catch (Exception e) {
            popup.show();
            return;
        } // Popup Menu options icons Visible
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_media_upload_xa_symb:
                showUploadXASymbDialog(mSelectedItems);
                return true;
            case R.id.menu_media_info:
                mBundle = new Bundle();
                mBundle.putParcelable("key_job_photo_media", mSelectedItems.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
                return true;
            case R.id.menu_media_cause_loss:
                callSetCause(mSelectedItems);
                return true;
            case R.id.menu_media_pre_existing_damage:
                callSetExistingDamage(mSelectedItems);
                return true;
            case R.id.menu_media_add_note:
                callAddNotes(mSelectedItems);
                return true;
            case R.id.menu_media_cover_photo:
                try {
                    callSetCover(mSelectedItems.get(0));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            case R.id.menu_media_subrogation:
                callSetSubrogationEvidence(mSelectedItems);
                return true;
            case R.id.menu_media_salvage:
                callSetSalvage(mSelectedItems);
                return true;
            case R.id.menu_media_share:
                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_media_download:
                // Requests full files only for photos that are not full resolution yet, then
                // clears the selection without waiting for the downloads.
                for (ChildModel item : mSelectedItems) {
                    if (!item.isFullRes()) {
                        HelperMethods.getMediaFullBytes(mContext, PhotosFragment.this, item, mJobID);
                        Log.e(TAG, "media full size downloaded");
                    }
                }
                clearSelection(true);
                return true;
            case R.id.menu_media_estimating:
                callSetEstimating(mSelectedItems);
                return true;
            default:
                return false;
        }
    }

    /**
     * Fallback count taken from the rows MediaSchema reports as synced. For example, 12 rows with
     * a maximum of 50 give "12 of 50 media files". A maximum of 0 or less gives "12 media files".
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> mediaNewList = mediaSchema.fetchMediaAlreadySynced(mJobID);
        Log.e(TAG, "Media Count: " + mediaNewList.size());
        mediaCount = mediaNewList.size();
        int maxMedia = HelperMethods.getMaxMediaCount(mJobID, mContext);
        String msg = maxMedia > 0 ? mediaCount + " of " + maxMedia + " media files" : mediaCount + " media files";
        tv_msg_top.setText(msg);
        tv_msg_top.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for the IDs of every media type, not only images, so the count matches what
     * the camera limit checks. Every failure path (offline, HTTP error, null body, unsuccessful
     * body, null data) falls back to loadLocalMediaCount.
     */
    private void callFetchCurrentMediaIDs() {
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(true);
            mediaRequestModel.setDocuments(true);
            mediaRequestModel.setAudio(true);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> map = getHeaderValue(0);
            Call<MediaIDResponseModel> addCall = apiInterface.fetchCurrentMediaIDs(map, mediaRequestModel);
            addCall.enqueue(new Callback<MediaIDResponseModel>() {
                @Override
                public void onResponse(Call<MediaIDResponseModel> call, Response<MediaIDResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        MediaIDResponseModel body = response.body();
                        if (body != null) {
                            logoutFromApp(body.getErrorCode());
                            if (body.isSuccess()) {
                                List<?> mediaNewList = body.getData();
                                if (mediaNewList != null) {
                                    Log.e(TAG, "Media Count: " + mediaNewList.size());
                                    int maxMedia = HelperMethods.getMaxMediaCount(mJobID, mContext);
                                    mediaCount = mediaNewList.size();

                                    String msg = maxMedia > 0 ? mediaCount + " of " + maxMedia + " media files" : mediaCount + " media files";
                                    tv_msg_top.setText(msg);
                                    tv_msg_top.setVisibility(View.VISIBLE);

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
                }
            });
        } else {
            loadLocalMediaCount();
        }
    }

    private void callAddNotes(List<ChildModel> modelList) {
        // Opens the note dialog only when online. Save passes the text, which may be empty, to
        // sendDialogDataToActivity for every selected photo.
        if (HelperMethods.checkNetwork(mContext)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);//inflate the layout of dialog
            alertDialog.setView(dialogLayout); //set the dialog with layout created
            AlertDialog dialog = alertDialog.create();

            ImageView btn_done = dialogLayout.findViewById(R.id.iv_close);
            CustomButton btn_save = dialogLayout.findViewById(R.id.btn_save);

            btn_done.setOnClickListener(view1 -> dialog.dismiss());//exit the dialog layout without any action
            btn_save.setOnClickListener(view2 -> {
                EditText et_add_notes = dialogLayout.findViewById(R.id.et_add_notes);//Retrieve the note field from the dialog
                String noteAdded = et_add_notes.getText().toString();
                sendDialogDataToActivity(noteAdded, modelList);
                dialog.dismiss();//exit the dialog layout
            });
            dialog.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Sends one note for all selected media IDs. Nothing is written locally; when a body comes
     * back, callFetchMedia pulls the result into the database. Connectivity is checked again
     * because time may pass while the dialog is open.
     */
    private void sendDialogDataToActivity(String noteAdded, List<ChildModel> modelList) {
        this.noteToAdd = noteAdded;
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> selectedMediaList = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                ChildModel model = modelList.get(i);
                selectedMediaList.add(model.getJobMediaID());
            }

            NotesMediaRequestModel details = new NotesMediaRequestModel();
            details.setJobMediaIDs(selectedMediaList);
            details.setNote(noteToAdd);

            Call<CauseCoverNotesResponseModel> call;
            call = apiInterface.setMediaNotes(getHeaderValue(0), details);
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
     * The toggle follows the first selected photo. If it is already cause, the request unsets and
     * always passes the limit check. Otherwise the count after adding must stay at six or below;
     * for example, 4 flagged plus 3 new gives 7, which is refused. Locally each photo's flag is
     * flipped on its own, while the server gets the inverse of the first photo's flag for all of
     * them.
     */
    private void callSetCause(List<ChildModel> modelList) {
        if ((!modelList.get(0).isCause() && causeOfLossAmount + modelList.size() <= 6) || modelList.get(0).isCause()) {
            MediaSchema mediaSchema = new MediaSchema(mContext);
            for (int i = 0; i < modelList.size(); i++) {
                ChildModel model = modelList.get(i);
                // Cause and unrelated damage are kept apart. The loop returns at the first photo
                // that is unrelated damage and not cause, and photos written before it keep their
                // new local value.
                if (!model.isCause() && model.isUnrelatedDamage()) {
                    HelperMethods.showToast("Cannot be set to Cause of Loss if already set to Unrelated Damage", mContext);
                    mediaSchema.closeDB();
                    return;
                } else {
                    mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_CAUSE, !model.isCause());
                }
            }
            mediaSchema.closeDB();

            if (HelperMethods.checkNetwork(mContext)) {
                showDialog();
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                List<Integer> selectedMediaList = new ArrayList<>();
                for (int i = 0; i < modelList.size(); i++) {
                    ChildModel model = modelList.get(i);
                    selectedMediaList.add(model.getJobMediaID());
                    if (!model.isCause() && model.isUnrelatedDamage()) {
                        dismissDialog();
                        HelperMethods.showToast("Cannot be set to Cause of Loss if already set to Unrelated Damage", mContext);
                        return;
                    }
                }

                CauseCoverRequestModel details = new CauseCoverRequestModel();
                details.setJobMediaIDs(selectedMediaList);
                details.setCause(!modelList.get(0).isCause());

                Call<CauseCoverNotesResponseModel> call;
                call = apiInterface.setCoverCause(getHeaderValue(0), details);
                call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                    @Override
                    public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                        dismissDialog();
                        if (response.body() != null) {
                            isUpdateOnly = true;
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
                // Offline, only the local flags change; the reload shows them from the database.
                isUpdateOnly = true;
                callFetchMedia();
                clearSelection(true);
            }

        } else {
            HelperMethods.showToast("Max Cause of Loss is 6 Photos", mContext);
        }
    }

    /**
     * Cover works on one photo. When setting a new cover, every existing cover is cleared first so
     * only this photo stays marked. The server request sends the toggled cover value and the
     * photo's current cause value, so cause is not changed by this call.
     */
    private void callSetCover(ChildModel mItem) {
        if (!mItem.isCover()) {
            removeExistingCover();
        }

        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.setMediaFlag(mItem.getJobMediaID(), mJobID, mItem.getMediaBytesLink(), MediaSchema.KEY_IS_COVER, !mItem.isCover());
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            CauseCoverRequestModel details = new CauseCoverRequestModel();
            details.setJobMediaIDs(Collections.singletonList(mItem.getJobMediaID()));
            details.setCover(!mItem.isCover());
            details.setCause(mItem.isCause());

            Call<CauseCoverNotesResponseModel> call;
            call = apiInterface.setCoverCause(getHeaderValue(0), details);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        isUpdateOnly = true;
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
            isUpdateOnly = true;
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Mirrors callSetCause for the unrelated-damage flag, without a count limit. It stops at the
     * first photo that is already cause and not unrelated damage. The server gets the inverse of
     * the first photo's flag for the whole selection.
     */
    private void callSetExistingDamage(List<ChildModel> modelList) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < modelList.size(); i++) {
            ChildModel model = modelList.get(i);
            if (!model.isUnrelatedDamage() && model.isCause()) {
                HelperMethods.showToast("Cannot be set to Unrelated Damage if already set to Cause of Loss", mContext);
                mediaSchema.closeDB();
                return;
            } else {
                mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_UNRELATED_DAMAGE, !model.isUnrelatedDamage());
            }
        }
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> selectedMediaList = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                ChildModel model = modelList.get(i);
                selectedMediaList.add(model.getJobMediaID());
                if (!model.isUnrelatedDamage() && model.isCause()) {
                    dismissDialog();
                    HelperMethods.showToast("Cannot be set to Unrelated Damage if already set to Cause of Loss", mContext);
                    return;
                }
            }

            CauseCoverRequestModel details = new CauseCoverRequestModel();
            details.setJobMediaIDs(selectedMediaList);
            details.setUnrelatedDamage(!modelList.get(0).isUnrelatedDamage());

            Call<CauseCoverNotesResponseModel> call;
            call = apiInterface.setCoverCause(getHeaderValue(0), details);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        isUpdateOnly = true;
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
            isUpdateOnly = true;
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Flips the evidence flag per photo locally. The server receives one value, the inverse of the
     * first photo's flag, for every selected ID. Then it reloads, or reloads directly when
     * offline.
     */
    private void callSetSubrogationEvidence(List<ChildModel> modelList) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < modelList.size(); i++) {
            ChildModel model = modelList.get(i);
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_EVIDENCE, !model.isEvidence());
        }
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> selectedMediaList = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                ChildModel model = modelList.get(i);
                selectedMediaList.add(model.getJobMediaID());
            }

            CauseCoverRequestModel details = new CauseCoverRequestModel();
            details.setJobMediaIDs(selectedMediaList);
            details.setEvidence(!modelList.get(0).isEvidence());

            Call<CauseCoverNotesResponseModel> call;
            call = apiInterface.setCoverCause(getHeaderValue(0), details);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        isUpdateOnly = true;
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
            isUpdateOnly = true;
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Same pattern as the evidence toggle, using the salvage flag and setSalvage on the request.
     */
    private void callSetSalvage(List<ChildModel> modelList) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < modelList.size(); i++) {
            ChildModel model = modelList.get(i);
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_SALVAGE, !model.isSalvage());
        }
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> selectedMediaList = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                ChildModel model = modelList.get(i);
                selectedMediaList.add(model.getJobMediaID());
            }

            CauseCoverRequestModel details = new CauseCoverRequestModel();
            details.setJobMediaIDs(selectedMediaList);
            details.setSalvage(!modelList.get(0).isSalvage());

            Call<CauseCoverNotesResponseModel> call;
            call = apiInterface.setCoverCause(getHeaderValue(0), details);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        isUpdateOnly = true;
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
            isUpdateOnly = true;
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Same pattern as the evidence toggle, using the estimating flag and setEstimating on the
     * request.
     */
    private void callSetEstimating(List<ChildModel> modelList) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        for (int i = 0; i < modelList.size(); i++) {
            ChildModel model = modelList.get(i);
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(), MediaSchema.KEY_IS_ESTIMATING, !model.isEstimating());
        }
        mediaSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> selectedMediaList = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                ChildModel model = modelList.get(i);
                selectedMediaList.add(model.getJobMediaID());
            }

            CauseCoverRequestModel details = new CauseCoverRequestModel();
            details.setJobMediaIDs(selectedMediaList);
            details.setEstimating(!modelList.get(0).isEstimating());

            Call<CauseCoverNotesResponseModel> call;
            call = apiInterface.setCoverCause(getHeaderValue(0), details);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        isUpdateOnly = true;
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
            isUpdateOnly = true;
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Form-mode selection by section. Any section holding a selected photo gets all its photos
     * marked selected and added to mSelectedItems, without duplicates. For example, picking one of
     * three photos in a section adds the other two. The grid is then refreshed with the same
     * sections.
     */
    private void selectSection() {
        List<ParentModel> parentModels = mAdapter.getParentList();
        for (ParentModel item : parentModels) {
            for (ChildModel mediaItem : mSelectedItems) {
                if (item.getChildList().contains(mediaItem)) {
                    for (ChildModel item2 : item.getChildList()) {
                        item2.setSelected(true);
                    }
                }
            }
            for (ChildModel model : item.getChildList()) {
                if (!mSelectedItems.contains(model) && model.isSelected()) {
                    mSelectedItems.add(model);
                }
            }
        }
        fillRecyclerView(parentModels);
    }

    public void setActionRibbonVisibility(boolean visible) {
        // In form mode the ribbon stays as it is, because selection there feeds the form rather
        // than the actions.
        if (!isForm) {
            ll_progress_ribbon.setVisibility(visible ? VISIBLE : View.GONE);
        }
    }

    /**
     * Online, local rows are deleted only after the server reports success, and an HTTP error
     * shows a toast. Offline, they are deleted at once with the third argument true. showDialog
     * runs before the network check, so both branches dismiss it.
     */
    public void callDeleteMedia(List<Integer> deleteMedia, List<String> deleteMediaLink) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel details = new MediaDeleteRequestModel();
            details.setJobMediaID(deleteMedia);

            Call<BaseResponse> call = apiInterface.mediaDelete(getHeaderValue(0), details);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse body = response.body();
                        if (body != null) {
                            // The error code goes to logoutFromApp before the success flag is
                            // checked.
                            logoutFromApp(body.getErrorCode());
                            if (body.isSuccess()) {
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, false);
                                mediaSchema.closeDB();
                                callFetchMedia();
                                clearSelection(true);
                            } else {
                                HelperMethods.showToast(body.getMessage(), mContext);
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
            mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, true);
            mediaSchema.closeDB();
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Moves the selection to the level, room or job identified by levelRoomID and levelRoomType.
     * Online, only positive IDs are sent and applied locally after success; for example, [15, 0,
     * 22] sends [15, 22]. Offline, every ID is applied locally at once with the last argument
     * true.
     */
    public void callReassignMedia(int levelRoomID, int levelRoomType) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel details = new MediaReassignRequestModel();
            details.setEntityID(levelRoomID);
            details.setEntityType(levelRoomType);

            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel item : mSelectedItems) {
                if (item.getJobMediaID() > 0) {
                    moveMedia.add(item.getJobMediaID());
                }
            }
            details.setMediaID(moveMedia);

            Call<BaseResponse> call = apiInterface.reassignMedia(getHeaderValue(0), details);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse body = response.body();
                        if (body != null) {
                            logoutFromApp(body.getErrorCode());
                            if (body.isSuccess()) {
                                Log.e("Move Media", "Move Media 1" + moveMedia + "-" + levelRoomID + "-" + levelRoomType);
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.reassignMedia(moveMedia, levelRoomID, levelRoomType, false);
                                mediaSchema.closeDB();
                                callFetchMedia();
                                clearSelection(true);
                            } else {
                                HelperMethods.showToast(body.getMessage(), mContext);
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
            Log.e("Move Media", "Move Media O 1" + levelRoomID + "-" + levelRoomType);
            dismissDialog();
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel item : mSelectedItems) {
                moveMedia.add(item.getJobMediaID());
            }
            Log.e("Move Media", "Move Media O 2" + moveMedia + "-" + levelRoomID + "-" + levelRoomType);
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.reassignMedia(moveMedia, levelRoomID, levelRoomType, true);
            mediaSchema.closeDB();
            callFetchMedia();
            clearSelection(true);
        }
    }

    /**
     * Builds the level choices, with a "Select Level" placeholder of ID -1 first, from the server
     * or from LevelSchema when offline, and opens the move dialog. A server failure only shows a
     * toast.
     */
    public void callFetchRoomsMove() {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel roomRequestModel = new RoomRequestModel();
            roomRequestModel.setJobID(mJobID);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> map = getHeaderValue(0);
            Call<RoomResponseModel> addCall = apiInterface.fetchRooms(map, roomRequestModel);
            addCall.enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel roomResponseModel = response.body();
                        if (roomResponseModel != null) {
                            logoutFromApp(roomResponseModel.getErrorCode());
                            if (roomResponseModel.isSuccess()) {
                                ArrayList<RoomLevel> levelList = new ArrayList<>();
                                levelList.add(new RoomLevel(-1, "Select Level", null));
                                levelList.addAll(roomResponseModel.getData());
                                showMediaLocationChooser(levelList);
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
            LevelSchema levelSchema = new LevelSchema(mContext);
            ArrayList<RoomLevel> levelList = new ArrayList<>();
            levelList.add(new RoomLevel(-1, "Select Level", null));
            levelList.addAll(levelSchema.fetchLevels(mJobID));
            if (!levelList.isEmpty()) {
                showMediaLocationChooser(levelList);
            }
        }
    }

    private void showMediaLocationChooser(ArrayList<RoomLevel> levelList) {
        // Reuses the upload dialog layout for reassigning: job type and description are hidden,
        // and the title and button are relabelled. Choosing a level fills the room spinner with
        // that level's rooms.
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_media_level_room, null);
        alertDialog.setView(dialogLayout);

        ImageView iv_close = dialogLayout.findViewById(R.id.iv_close);
        CustomTextView tv_create_room = dialogLayout.findViewById(R.id.tv_create_room);
        Spinner spinner_level = dialogLayout.findViewById(R.id.spinner_level);
        Spinner spinner_rooms = dialogLayout.findViewById(R.id.spinner_rooms);
        View tv_job_type = dialogLayout.findViewById(R.id.tv_job_type);
        MultiSelectionSpinner spinner_job_type = dialogLayout.findViewById(R.id.spinner_job_type);
        tv_job_type.setVisibility(GONE);
        spinner_job_type.setVisibility(GONE);
        dialogLayout.findViewById(R.id.et_media_description).setVisibility(GONE);
        dialogLayout.findViewById(R.id.tv_description).setVisibility(GONE);
        CustomButton btn_upload = dialogLayout.findViewById(R.id.btn_upload);
        tv_create_room.setText("Reassign Media");
        btn_upload.setText("Move");

        androidx.appcompat.app.AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ArrayAdapter<RoomLevel> levelAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelList);
        levelAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_level.setAdapter(levelAdapter);

        // A local list that shadows the roomList field; it only feeds this dialog's room spinner.
        List<Rooms> roomList = new ArrayList<>();
        roomList.add(new Rooms(-1, "Select Room"));
        ArrayAdapter<Rooms> roomAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
        roomAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_rooms.setAdapter(roomAdapter);

        /*Spinner Listeners*/
        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RoomLevel levelItem = (RoomLevel) parent.getSelectedItem();
                mLevelID = levelItem.getLevelID();

                // Changing the level resets the room to the placeholder and mRoomID to -1, so a
                // room from a previous level is never kept.
                roomList.clear();
                mRoomID = -1;
                roomList.add(new Rooms(-1, "Select Room"));
                spinner_rooms.setSelection(0);
                if (mLevelID > -1) {
                    roomList.addAll(levelItem.getRooms());
                } else {
                    mLevelID = -1;
                }
                roomAdapter.notifyDataSetChanged();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms rooms = (Rooms) parent.getSelectedItem();
                // The placeholder room has ID -1, which maps to "no room".
                mRoomID = rooms.getRoomID() > -1 ? rooms.getRoomID() : -1;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        /*Spinner Listeners*/

        btn_upload.setOnClickListener(view -> {
            // A room wins over a level, and a level wins over the job. For example, level 7 with
            // no room gives target 7 with the LEVEL container type.
            int levelRoomID = mRoomID > -1 ? mRoomID : (mLevelID > -1 ? mLevelID : mJobID);
            int levelRoomType = mRoomID > -1 ? Constants.ContainerType.ROOMS.id() : (mLevelID > -1 ? Constants.ContainerType.LEVEL.id() : Constants.ContainerType.JOB.id());
            callReassignMedia(levelRoomID, levelRoomType);
            dialog.dismiss();
        });
        iv_close.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Confirms a third-party upload of the selected photos. Each photo can be opened, removed or
     * given a description before upload. The list passed in is the selection list itself, so
     * removals and description edits also change mSelectedItems. Sub-jobs fill a multi-select
     * spinner in getSubJobs order.
     */
    private void showUploadXASymbDialog(List<ChildModel> selectedMediaList) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        @SuppressLint("InflateParams") View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_media_upload_xa_symb, null);
        alertDialog.setView(dialogLayout);

        ImageView iv_close = dialogLayout.findViewById(R.id.iv_close);
        CustomButton btn_upload = dialogLayout.findViewById(R.id.btn_upload);
        dialogLayout.findViewById(R.id.tv_job_type);
        MultiSelectionSpinner spinner_job_type = dialogLayout.findViewById(R.id.spinner_job_type);
        RecyclerView rv_photos = dialogLayout.findViewById(R.id.rv_media_xa_symb);
        TextView tv_photo_count = dialogLayout.findViewById(R.id.tv_photo_count);
        // The count text is redrawn after each removal so it matches the list.
        tv_photo_count.setText("Upload " + selectedMediaList.size() + " Photo(s)?");

        if (jobsData != null) {
            if (jobsData.isXA()) { // For XA jobsData
                btn_upload.setText(getResources().getString(R.string.upload_xa));
            } else if (jobsData.isSymb()) { // For Symplified jobsData
                btn_upload.setText(getResources().getString(R.string.upload_symb_corelogic));
            }
        }

        List<String> subJobTypeList = new ArrayList<>();
        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            for (SubJob subJob : jobsData.getSubJobs()) {
                int type = subJob.getJobTypeID();
                // A sub-job with a transaction ID is shown as its job type label followed by the
                // ID in parentheses; without one, only the label is shown.
                String tid = subJob.getTransactionID() != null && !subJob.getTransactionID().isEmpty() ? " (" + subJob.getTransactionID() + ")" : "";
                subJobTypeList.add(HelperMethods.getJobType(mContext, type) + tid);
            }
        }
        try {
            spinner_job_type.setItems(subJobTypeList);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } // Multi Selection Spinner for selection of subJobTypeList

        rv_photos.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        MediaXASymbAdapter mAdapter1 = new MediaXASymbAdapter(selectedMediaList, false, mContext, new MediaXASymbAdapter.ItemClickListener() {
            @Override
            public void mediaXASymbItemClick(ChildModel childModel, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_job_photo_media", selectedMediaList.get(position));
                bundle.putInt("key_main_job_id", mJobID);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, bundle);
            }

            @Override
            public void mediaXASymbRemoveItem(MediaXASymbAdapter adapter, ChildModel childModel, int position) {
                try {
                    selectedMediaList.remove(position);
                    adapter.notifyDataSetChanged();
                    tv_photo_count.setText("Upload " + selectedMediaList.size() + " Photo(s)?");
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void mediaXASymbDescriptionChange(ChildModel childModel, int position, String description) {
                selectedMediaList.get(position).setDescription(description);
            }
        });
        rv_photos.setAdapter(mAdapter1);

        androidx.appcompat.app.AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full-screen, and not dismissed by touching outside, so edited descriptions are not lost
        // by a stray tap.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        rv_photos.post(new Runnable() {
            @Override
            public void run() {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }); // allows the keyboard to pop up inside the dialog

        btn_upload.setOnClickListener(view -> {
            if (selectedMediaList.size() > 0) {
                // Check if subtype is not selected ||not uncategorised
                if (jobsData.isXA()) { // For XA jobsData
                    // For isXA() jobs, at least one sub-job must be chosen, and every chosen one
                    // needs a non-empty transaction ID. Other jobs upload with whatever is
                    // selected.
                    if (spinner_job_type.getSelectedInt().size() > 0) {
                        boolean is_fine = true;
                        for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                            // Spinner indices are positions in getSubJobs, because the spinner
                            // items were built in that order.
                            if (jobsData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i)).getTransactionID() == null || jobsData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i)).getTransactionID().isEmpty()) {
                                is_fine = false;
                                HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                                TextView errorText = (TextView) spinner_job_type.getSelectedView();
                                errorText.setError(getResources().getString(R.string.err_xa_job_type));
                                spinner_job_type.requestFocus();
                                break;
                            }
                        }
                        if (is_fine) {
                            callUploadToThirdParty(selectedMediaList, getSubJobId(spinner_job_type), dialog);
                        }
                    } else {
                        HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                        TextView errorText = (TextView) spinner_job_type.getSelectedView();
                        errorText.setError(getResources().getString(R.string.err_xa_job_type));
                        spinner_job_type.requestFocus();
                    }
                } else { // For Symplified jobsData
                    callUploadToThirdParty(selectedMediaList, getSubJobId(spinner_job_type), dialog);
                }
            } else {
                HelperMethods.showToast(mContext.getString(R.string.err_media_select_at_least_one), mContext);
            }

        });
        // Cancelling clears the selection, so the next action starts from nothing selected.
        iv_close.setOnClickListener(v -> {
            // On dialog close / cancel
            clearSelection(true);
            dialog.dismiss();
        });
    }

    /**
     * Turns the spinner's selected indices into sub-job IDs in the same order. For example,
     * indices [0, 2] give the IDs of the first and third sub-jobs. It returns null when the job
     * has no sub-jobs.
     */
    private List<Integer> getSubJobId(MultiSelectionSpinner spinner) {
        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            List<Integer> subJobIds = new ArrayList<>();
            for (int i = 0; i < spinner.getSelectedInt().size(); i++) {
                subJobIds.add(jobsData.getSubJobs().get(spinner.getSelectedInt().get(i)).getSubJobID());
            }
            return subJobIds;
        }
        return null;
    }

    /**
     * Sends the photos and sub-job IDs. On success it closes the dialog, marks the rows as being
     * processed for XA or Symb, and reloads. The selection is cleared on every response and on
     * failure. With an empty header map, only the progress dialog is closed.
     */
    private void callUploadToThirdParty(List<ChildModel> selectedMediaList, List<Integer> jobTypeUnderlineIds, AlertDialog alertDialog) {
        if (HelperMethods.checkNetwork(mContext)) {
            Log.e(TAG, "callUploadToThirdParty");
            showDialog();
            MediaUploadThirdPartyRequest mediaUploadRequestModel = new MediaUploadThirdPartyRequest(jobTypeUnderlineIds, selectedMediaList);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> map = getHeaderValue(0);
            if (!map.isEmpty()) {
                Call<BaseResponse> addCall = apiInterface.uploadToThirdParty(map, mediaUploadRequestModel);
                addCall.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissDialog();
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                if (baseResponse.isSuccess()) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    updateMediaThirdPartyProcessingDB(selectedMediaList, jobsData.isXA(), jobsData.isSymb());
                                    loadLocalMedia();
                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            Log.e(TAG, "callUploadToThirdParty - onResponse: isSuccess but roomResponseModel null");
                        }
                        clearSelection(true);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        clearSelection(true);
                        dismissDialog();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        Log.e(TAG, "callUploadToThirdParty - onFailure");
                    }
                });
            } else {
                dismissDialog();
            }
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Collects the media IDs and records third-party processing for them in MediaSchema, with the
     * XA and Symb flags taken from the job.
     */
    private void updateMediaThirdPartyProcessingDB(List<ChildModel> childModelList, boolean isXA, boolean isSymb) {
        List<Integer> jobMediaIdList = new ArrayList<>();
        for (ChildModel media : childModelList) {
            jobMediaIdList.add(media.getJobMediaID());
        }
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.updateThirdPartyProcessing(jobMediaIdList, isXA, isSymb);
        mediaSchema.closeDB(); //closes DB
    }


    /**
     * Unmarks every photo in mainList and hides the ribbon. When asked, it also clears the
     * adapter's own selection. It then notifies each section so the checkmarks redraw.
     */
    private void clearSelection(boolean clearSelected) {
        for (int p = 0; p < mainList.size(); p++) {
            for (ChildModel photosModel : mainList.get(p).getChildList()) {
                photosModel.setSelected(false);
            }
        }

        setActionRibbonVisibility(false);
        if (clearSelected) {
            mAdapter.clearSelectedItems();
        }

        for (int i = 0; i < mainList.size(); i++) {
            mAdapter.notifyParentChanged(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CAPTURE_MEDIA) {
            Log.e(TAG, "onActivityResult started: media captured/gallery selected");
            if (data != null) {
                Bundle mBundle = data.getExtras();
                if (mBundle.getBoolean("key_reload_media_list", false)) {
                    loadLocalMedia();
                }
                long[] dbIdList = mBundle.getLongArray("key_upload_media_list");

                if (dbIdList != null && dbIdList.length > 0) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            MediaSchema mediaSchema = new MediaSchema(mContext);
                            Log.e(TAG, "onActivityResult: media request models list selection starting...");
                            List<MediaNew> requestModels = mediaSchema.fetchUploadMediaNewBySynced(mJobID, dbIdList);
                            if (requestModels != null && !requestModels.isEmpty()) {

                                batchCount = 0;
                                // uploads go out in batches of 10
                                batch = (int) Math.ceil(requestModels.size() / (double) Constants.MEDIA_BATCH_SIZE);
                                isNewMediaUploadProcessing = true;
                                Log.e(TAG, "onActivityResult: media request models list selected from local dbID list");
                                mActivity.runOnUiThread(() -> callUploadMedia(requestModels));
                            } else {
                                Log.e(TAG, "Request models null or empty");
                            }
                        }
                    };

                    thread.start();
                }

            }
        }
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "Pull to Refresh");
        callFetchRoomsAndUpdateDB();
        clearSelection(true);
    }

    /**
     * Switches between the grid and the empty-state text.
     */
    private void setVisibility(boolean isDataAvailable) {
        if (isDataAvailable) {
            tv_no_data_found.setVisibility(GONE);
            rv_media.setVisibility(VISIBLE);
        } else {
            tv_no_data_found.setVisibility(VISIBLE);
            rv_media.setVisibility(GONE);
        }
    }

    /**
     * Copies the selected media IDs into the host form's field whose ID is 40, and puts that field
     * alone into the static photo content list. It requires the host to be
     * InspectionReportActivity. With no selection the field gets an empty array.
     */
    public void nextClicked() {
        InspectionReportActivity activity1 = (InspectionReportActivity) getActivity();
        List loadGeneralfieldList;
        loadGeneralfieldList = InspectionReportActivity.fieldListGeneralContent;
        List field5 = new ArrayList<>(loadGeneralfieldList);

        int[] selectedMedia = new int[mSelectedItems != null ? mSelectedItems.size() : 0];

        List<FormFieldRequestResponseModel> fieldsModels = new ArrayList<>();

        for (FormFieldRequestResponseModel ffrm : ((InspectionReportActivity) getActivity()).fieldListResponses) {
            if (ffrm.getFormFieldID() == 40) {
                for (int o = 0; o < selectedMedia.length; o++) {
                    int jobMediaID = mSelectedItems.get(o).getJobMediaID();
                    selectedMedia[o] = jobMediaID;
                }
            }
            if (ffrm.getFormFieldID() == 40) {
                ffrm.setFieldValue(selectedMedia);
                fieldsModels.add(ffrm);
            }
        }

        InspectionReportActivity.fieldListPhotoContent.clear();

        InspectionReportActivity activity5 = (InspectionReportActivity) getActivity();

        InspectionReportActivity.fieldListPhotoContent.addAll(fieldsModels);


    }

    /**
     * Advances to the next batch or ends the sequence. For example, with 3 batches, answers for
     * indices 0 and 1 send the next batch; the answer for index 2 sets batchCount to 3 and clears
     * the processing flag. It runs after both responses and failures, so a failed batch is passed
     * over rather than retried.
     */
    private void batchUpdate(List<MediaNew> requestModels) {
        if (batchCount >= batch - 1) {
            batchCount = batchCount + 1;
            Log.e(TAG, "Batch " + batchCount + " : " + batch + "...Finished uploading media");
            isNewMediaUploadProcessing = false;
        } else {
            batchCount = batchCount + 1;
            callUploadMedia(requestModels);
        }
    }

    /**
     * getMediaBatch picks the slice for the current batchCount. An empty result cancels the
     * notification and ends the sequence without a request. Offline also ends the sequence, and
     * the remaining batches are not sent.
     */
    private void callUploadMedia(List<MediaNew> requestModels) {
        MediaLevelRequestModel mediaUploadRequestModel = new MediaLevelRequestModel();
        mediaUploadRequestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, requestModels, batchCount));
        Log.e(TAG, "Media Batch " + (batchCount + 1) + " : " + batch);

        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            if (mediaUploadRequestModel.getMediaNewList() == null && mediaUploadRequestModel.getLevelNewList() == null) {
                HelperMethods.cancelNotification();
                isNewMediaUploadProcessing = false;
            } else {
                Call<MediaLevelResponseModel> call = apiInterface.mediaUploadNew(getHeaderValue(2), mediaUploadRequestModel);
                call.enqueue(new Callback<MediaLevelResponseModel>() {
                    @Override
                    public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                        Log.e(TAG, "/mediaUpload onResponse method");
                        dismissDialog();
                        // The index is captured before batchUpdate advances it, so the messages
                        // name the batch that was just answered. For example, the first answer
                        // reads "1 of 3". The next batch is sent before this answer is written to
                        // the database.
                        int uploadedCount = batchCount;
                        batchUpdate(requestModels);

                        if (response.isSuccessful()) {
                            MediaLevelResponseModel body = response.body();
                            if (body != null) {
                                logoutFromApp(body.getErrorCode());
                                if (body.isSuccess()) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    mediaSchema.updateSyncedUploadedMediaNew(body);
                                    mediaSchema.closeDB();
                                    // A 304 code inside a successful body still shows the server's
                                    // message.
                                    if (body.getErrorCode() == Constants.RESPONSE_CODE_304) {
                                        HelperMethods.showToast(body.getMessage(), mContext);
                                    }
                                    Log.e(TAG, "Upload media for Batch " + (uploadedCount + 1) + " : " + batch);
                                    isUploadBatchPartComplete = true;
                                    // Reloads after each successful batch, so photos appear batch
                                    // by batch.
                                    loadLocalMedia();
                                    String msg = "Media batch uploaded " + (uploadedCount + 1) + " of " + batch;
                                    showSnackBar(msg, -1);
                                } else {
                                    HelperMethods.showToast(body.getMessage(), mContext);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }

                    @Override
                    public void onFailure(Call<MediaLevelResponseModel> call, Throwable t) {
                        Log.e(TAG, "/mediaUpload onFailure method - msg: " + t);
                        HelperMethods.showGeneralSWWToast(mContext);
                        dismissDialog();
                        batchUpdate(requestModels);
                    }
                });
            }
        } else {
            Log.e(TAG, "/mediaUpload Offline...dont even bother calling batchUpdate");
            isNewMediaUploadProcessing = false;
        }
    }

    @Override
    public void onMediaLoadFinish(String msg) {
        Log.e(TAG, "onMediaLoadFinish");
        mActivity.runOnUiThread(() -> {
            fillSlideShow(mainList);
            adapterViewFlipper.setDisplayedChild(photoNumPosition);
        });
    }

    @Override
    public void onThumnailLoadFinish(int dBId, String locationLocal) {
        Log.e(TAG, "onThumnailLoadFinish");
        if (mainList != null) {
            int parentIndex = 0;
            for (ParentModel parentItem : mainList) {
                if (parentItem != null) {
                    int childIndex = 0;
                    for (ChildModel childItem : parentItem.getChildList()) {
                        if (childItem != null && childItem.getdBId() == dBId) {
                            int finalParentIndex = parentIndex;
                            int finalChildIndex = childIndex;
                            mActivity.runOnUiThread(() -> {
                                childItem.setMediaLocationLocal(locationLocal);
                                if (mAdapter != null) {
                                    mAdapter.notifyChildChanged(finalParentIndex, finalChildIndex);
                                }
                            });
                            return;
                        }
                        childIndex++;
                    }
                }
                parentIndex++;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
