/*
 * Lets the user mark up to six job photos as cause of loss and sends those flags to the server.
 * Loading fetches the job's media IDs for a count, then the image list, stores it in the local
 * database and rebuilds the grid and slideshow from there in bifurcateMedia, grouped under job,
 * level and room headers. Taps are queued in causeCoverRequestModelList and tallied in
 * causeOfLossAmount, and doneBtnSetFlags sends the queue as one batch. Photos from the camera
 * activity are uploaded in batches, and after the last batch their new IDs are marked and sent the
 * same way.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.lang.reflect.Method;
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
 * The fragment is its own click, pull-to-refresh and popup-menu listener: onClick and
 * onMenuItemClick dispatch on the ID of the view or menu item, and onRefresh reloads the list from
 * the server.
 */
public class SubCOLPhotosFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener {

    public static final String TAG = "SubCOLPhotosFragment";
    /**
     * These name the private popup-helper field inside PopupMenu and its icon method, looked up by
     * reflection in showMoreMenu. If either name is not found, the menu still opens, only without
     * icons.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * Upper limit on photos flagged as cause of loss. It caps auto-marking in bifurcateMedia, taps
     * in selectDeselectItem and the adapter callback, and the number of new photos the camera may
     * take, which is this limit minus the current count.
     */
    private static final int MAX_COL_AMOUNT = 6;
    private SwipeRefreshLayout swipe_refresh;
    private CustomButton btn_select_all, btn_remove, btn_more_menu, btn_move, doneBtnn;
    private RecyclerView rv_media;
    private SubPhotoMediaAdapter mAdapter;
    private LinearLayout ll_progress_ribbon;
    private CustomTextView tv_no_data_found, tv_msg_top, tv_msg_top_selected_amount;
    private FloatingActionButton fab_open_camera;
    private AdapterViewFlipper adapterViewFlipper;
    private ConstraintLayout slideShow;
    private ImageView nextBtn, prevBtn, sharePhotoBtn, exitBtn;
    Handler handler;
    /**
     * Running tally of photos flagged as cause of loss. bifurcateMedia resets it to 0 and recounts
     * on every rebuild, and each queued tap raises or lowers it by one.
     */
    int causeOfLossAmount = 0;
    /**
     * Count of all media on the job, of any type, passed to the camera activity. It comes from the
     * server's ID list, or from the local count of synced media when that list is not usable.
     */
    int mediaCount = 0;
    /**
     * batch is the number of upload batches for the current capture and batchCount the zero-based
     * index of the one being sent; onActivityResult resets both before the first upload.
     */
    int batch = 0;
    int batchCount = 0;
    /**
     * Set once the last upload batch has been answered, so that the next bifurcateMedia run sends
     * the auto-marked flags through doneBtnSetFlags and then clears it.
     */
    boolean isNewUploadDoneStartFlagCall = false;
    /**
     * Server IDs of media uploaded in this session. bifurcateMedia marks these as cause of loss
     * while there is room under the limit, and a non-null reply to the batch flag request clears
     * the list.
     */
    List<Integer> jobMediaIDUploadSuccessList = new ArrayList<>();
    /**
     * Target chosen in the move dialog; -1 means no level or no room was picked, and the job ID is
     * then the fallback target.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them. It
     * holds the current pick and stays null until a tap or a share first creates it, which is why
     * several branches guard against null or catch on it.
     */
    public static List<ChildModel> mSelectedItems;
    private int height = 0, width = 0;
    private boolean isForm = false;
    private String friendlyId = "";
    private final List<String> jobType = new ArrayList<>();
    String noteToAdd = "";
    /**
     * Headers with their photos, rebuilt by bifurcateMedia. Its flattened order is the slideshow's
     * order, which onClick and the adapter callback rely on to map a slide index to a photo.
     */
    List<ParentModel> mainList = new ArrayList<>();
    /**
     * Pending cause-of-loss changes, each request carrying a single photo ID, sent together by
     * callSetCause. The list survives grid rebuilds until the server accepts a batch.
     */
    List<CauseCoverRequestModel> causeCoverRequestModelList = new ArrayList<>();
    private JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_view_pager_layout_2_sub, container, false);
    }

    /**
     * Reads the job ID and friendly ID from the fragment bundle, keeping the field defaults when a
     * key is absent, and binds every view. The top counter starts at 0 of 6 until bifurcateMedia
     * counts the flagged photos.
     */
    @Override
    public void initComponents(View view) {
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        // Form mode depends only on the key being present; its value is never read.
        isForm = mBundle.containsKey("key_is_form");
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
        doneBtnn = view.findViewById(R.id.doneBtnn);
        doneBtnn.setVisibility(View.VISIBLE);
        tv_msg_top.setText(R.string.select_all_photos_for_col);
        tv_msg_top_selected_amount.setText("0/6 Selected");
        tv_msg_top.setVisibility(View.VISIBLE);
        tv_msg_top_selected_amount.setVisibility(View.VISIBLE);
        slideShow = view.findViewById(R.id.slideShow);
        adapterViewFlipper = view.findViewById(R.id.adapterViewFlipper);
        nextBtn = view.findViewById(R.id.nextSlideBtn);
        prevBtn = view.findViewById(R.id.prevSlideBtn);
        sharePhotoBtn = view.findViewById(R.id.sharePhotoBtn);
        exitBtn = view.findViewById(R.id.exitBtn);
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
        doneBtnn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        sharePhotoBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    /**
     * In form mode the screen offers select-all and a Sectioned button that widens a pick to whole
     * sections; otherwise it offers remove and Move. Loading starts here with the media-ID count
     * request, which in turn triggers the media fetch.
     */
    @Override
    public void prepareViews() {
        // Show remove or select-all button depending on form mode
        btn_remove.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_select_all.setVisibility(isForm ? View.VISIBLE : View.GONE);
        tv_msg_top.setVisibility(isForm ? View.VISIBLE : View.GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");

        // Set progress bar colours
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);

        GridLayoutManager grid = new GridLayoutManager(mActivity, 3);
        // Three columns per row: view type 1 fills all three, every other type takes one cell. The
        // lookup reads mAdapter, which fillRecyclerView assigns before it attaches the adapter to
        // rv_media.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the full row, media items take one cell
                if (mAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 3;
            }
        });
        rv_media.setLayoutManager(grid);

        slideShow.setVisibility(View.GONE);

        // Call fetch media
        callFetchCurrentMediaIDs();
    }

    /**
     * Reads every stored media item for the job off the UI thread, then rebuilds the grid on the
     * UI thread. The check below calls isEmpty on all three lists, so it expects fetchAllMedia to
     * return a non-null Data whose lists are non-null.
     */
    private void loadLocalMedia() {
        new Thread() {
            @Override
            public void run() {
                JobDetailsSchema schema = new JobDetailsSchema(mContext);
                Data data = schema.fetchAllMedia(mJobID, true);
                // The rebuild is posted back because views may only be changed on the UI thread.
                mActivity.runOnUiThread(() -> {
                    if (data.getJobMedia().isEmpty() && data.getLevelMedia().isEmpty() && data.getRoomMedia().isEmpty()) {
                        // No data found in local DB
                        setVisibility(false);
                    } else {
                        try {
                            bifurcateMedia(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * CallFetchMedia
     */
    public void callFetchMedia() {
        // Fetches the job's image list from the server, stores it locally and rebuilds the grid
        // from the database. Without network it rebuilds straight from the database on the calling
        // thread.
        Log.e(TAG, "CallFetchMedia");
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        swipe_refresh.setRefreshing(true);
        // Define DB Schema
        JobDetailsSchema schema = new JobDetailsSchema(mContext);
        // Check internet
        if (HelperMethods.checkNetwork(mContext)) {
            // Prepare request model
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(true);
            requestModel.setRoomMedia(true);
            // Only images are requested, from all three groups; videos, documents and audio are
            // left out of this list.
            requestModel.setImages(true);
            requestModel.setVideos(false);
            requestModel.setDocuments(false);
            requestModel.setAudio(false);
            // Call API
            HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface()
                    .fetchMedia(getHeaderValue(0), requestModel)
                    .enqueue(new Callback<CommonMediaResponseModel>() {
                        @Override
                        public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                            swipe_refresh.setRefreshing(false);
                            // For a non-2xx status none of the branches below run, so only the
                            // spinner stops and the current grid stays as it is.
                            if (response.isSuccessful()) {
                                CommonMediaResponseModel responseModel = response.body();
                                if (responseModel != null) {
                                    // The error code goes to logoutFromApp before the success flag
                                    // is read, so it is checked for failed replies too.
                                    logoutFromApp(responseModel.getErrorCode());
                                    if (responseModel.isSuccess()) {
                                        // The empty view is shown only when data is present and
                                        // all three lists are empty. Null data goes to the else
                                        // branch, which skips the database write and just reloads
                                        // what is already stored.
                                        if (responseModel.getData() != null &&
                                                responseModel.getData().getJobMedia().isEmpty() &&
                                                responseModel.getData().getLevelMedia().isEmpty() &&
                                                responseModel.getData().getRoomMedia().isEmpty()) {
                                            // No data to show from server
                                            setVisibility(false);
                                        } else {
                                            // We have data to show from server
                                            setActionRibbonVisibility(false);
                                            Data data = responseModel.getData();
                                            if (data != null) {
                                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                                // The server list is written to the database first
                                                // and the grid is then rebuilt from the database by
                                                // loadLocalMedia, not from the reply itself.
                                                mediaSchema.addMedias(data, mJobID, requestModel);
                                            }
                                            loadLocalMedia();
                                        }
                                    } else {
                                        // The server refused the request, so its message is shown
                                        // and the last stored copy is displayed instead.
                                        HelperMethods.showToast(responseModel.getMessage(), mContext);
                                        loadLocalMedia();
                                    }
                                } else {
                                    // A 2xx reply with no body shows the generic error and the
                                    // empty view.
                                    HelperMethods.showGeneralSWWToast(mContext);
                                    setVisibility(false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                            // On a network or parsing failure the stored copy is not used; the
                            // screen falls back to the empty view.
                            swipe_refresh.setRefreshing(false);
                            t.printStackTrace();
                            HelperMethods.showGeneralSWWToast(mContext);
                            setVisibility(false);
                        }
                    });
        }
        // No network connection
        else {
            swipe_refresh.setRefreshing(false);
            setActionRibbonVisibility(false);
            // Check if local db has data
            Data data = schema.fetchAllMedia(mJobID, true);
            // Offline, the database is read on the UI thread and the grid rebuilt without the
            // background hop of loadLocalMedia. A null result leaves the current grid as it is.
            if (data != null) {
                try {
                    bifurcateMedia(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds mainList from a Data snapshot: one header for job-wide photos named by the friendly
     * ID, then one per level and one per room, keeping images only. Each photo already flagged as
     * cause counts toward causeOfLossAmount, and photos uploaded in this session are marked as
     * well while the count is under the limit. It then sorts the headers, rebuilds grid and
     * slideshow, and sends the flags when the last upload batch has just finished.
     */
    private void bifurcateMedia(Data responseData) {
        // Prepare main list
        mainList.clear();
        causeOfLossAmount = 0;
        if (responseData != null) {
            new Gson();
            // Media iteration in respect to data
            // Job media found inside data
            if (responseData.getJobMedia() != null && responseData.getJobMedia().size() > 0) {
                ParentModel parentModel = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel model : responseData.getJobMedia()) {
                    // A job-group photo is kept here only when it carries no level or room ID,
                    // neither a server nor a local one; photos with any such ID are left out of
                    // this header.
                    if (model.getMediaType() == Constants.MediaType.IMAGE.id() &&
                            model.getLevelID() <= 0 && model.getLvlDBID() <= 0 &&
                            model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                        ChildModel childModel = HelperMethods.getChildModel(model);
                        // Auto-marking uses the count reached so far in iteration order. For
                        // example, if 5 flagged photos come first, the next uploaded photo is
                        // marked and queued (count 6) and any later one stays unmarked.
                        if (isJobMediaIDMatchFound(model.getJobMediaID()) && causeOfLossAmount < MAX_COL_AMOUNT) {
                            childModel.setSelected(true);
                            childModel.setCause(true);
                            childModel.setUnrelatedDamage(false);
                            addMediaFlag(childModel);
                        }
                        // Counts photos flagged as cause, including those just marked above.
                        if (childModel.isCause()) {
                            causeOfLossAmount++;
                        }
                        // The name is set inside the loop, so a job group with no qualifying image
                        // keeps an empty name, but such a header is dropped below.
                        parentModel.setmName(friendlyId);
                        parentModel.getChildList().add(childModel);
                    }
                }
                if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                    mainList.add(parentModel);
                }
            }
            // Level media found inside data
            if (responseData.getLevelMedia() != null && responseData.getLevelMedia().size() > 0) {
                // Level headers keep level photos with no room ID, server or local; unlike the job
                // group, level IDs are not checked here.
                for (CommonLevelMedium levelMediaModel : responseData.getLevelMedia()) {
                    // Prepare parent model
                    ParentModel parentModel = new ParentModel(levelMediaModel.getLevelName(),
                            new ArrayList<>(), false);
                    parentModel.setLevelID(levelMediaModel.getLevelID());
                    parentModel.setLevelName(levelMediaModel.getLevelName());
                    for (CommonMediaItemModel model : levelMediaModel.getLevelMedia()) {
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id() &&
                                model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                            // Adding child model
                            ChildModel childModel = HelperMethods.getChildModel(model);
                            if (isJobMediaIDMatchFound(model.getJobMediaID()) && causeOfLossAmount < MAX_COL_AMOUNT) {
                                childModel.setSelected(true);
                                childModel.setCause(true);
                                childModel.setUnrelatedDamage(false);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isCause()) {
                                causeOfLossAmount++;
                            }
                            parentModel.getChildList().add(childModel);
                        }
                    }
                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                        mainList.add(parentModel);
                    }
                }
            }
            // Room media found inside data
            if (responseData.getRoomMedia() != null && responseData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium roomMediaModel : responseData.getRoomMedia()) {
                    // Prepare parent model
                    ParentModel parentModel = new ParentModel(roomMediaModel.getRoomName(),
                            new ArrayList<>(), false);
                    parentModel.setRoomID(roomMediaModel.getRoomID());
                    parentModel.setRoomName(roomMediaModel.getRoomName());
                    parentModel.setLevelID(roomMediaModel.getLevelID());
                    parentModel.setLevelName(roomMediaModel.getLevelName());
                    for (CommonMediaItemModel model : roomMediaModel.getRoomMedia()) {
                        // Room headers keep every image, with no ID filtering.
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            // Adding child model
                            ChildModel childModel = HelperMethods.getChildModel(model);
                            if (isJobMediaIDMatchFound(model.getJobMediaID()) && causeOfLossAmount < MAX_COL_AMOUNT) {
                                childModel.setSelected(true);
                                childModel.setCause(true);
                                childModel.setUnrelatedDamage(false);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isCause()) {
                                causeOfLossAmount++;
                            }
                            parentModel.getChildList().add(childModel);
                        }
                    }
                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0) {
                        mainList.add(parentModel);
                    }
                }
            }
            // Set current amount selected
            tv_msg_top_selected_amount.setText(causeOfLossAmount + "/" + MAX_COL_AMOUNT + " Selected");
            // Sort according to level name
            listSortEx(mainList, false);
            // Filling Recycler View
            fillRecyclerView(mainList);
            // Fill slide show
            fillSlideShow(mainList);
        }

        // Runs after the rebuild so the queue already holds the just-marked uploads when it is
        // sent. The flag is cleared first so the send happens once per finished upload.
        if (isNewUploadDoneStartFlagCall) {
            isNewUploadDoneStartFlagCall = false;
            doneBtnSetFlags();
        }
    }

    /**
     * Linear search of the upload-success list. An ID of 0 or less never matches, so local-only
     * photos are never auto-marked.
     */
    private boolean isJobMediaIDMatchFound(int jobMediaID) {
        if (jobMediaID > 0) {
            for (int j = 0; j < jobMediaIDUploadSuccessList.size(); j++) {
                if (jobMediaID == jobMediaIDUploadSuccessList.get(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues a cause-of-loss request for an auto-marked photo and clears unrelated damage with it.
     * Unlike selectDeselectItem, it neither drops an earlier request for the same ID nor changes
     * causeOfLossAmount, since bifurcateMedia counts the photo itself.
     */
    private void addMediaFlag(ChildModel childModel) {
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        causeCoverRequestModel.setCause(true);
        causeCoverRequestModel.setUnrelatedDamage(false);
        causeCoverRequestModelList.add(causeCoverRequestModel);
    }

    /**
     * The slideshow is built from the flattened mainList in header order, so slide n is the nth
     * photo of the grid; stopFlipping leaves it on manual next and previous.
     */
    private void fillSlideShow(List<ParentModel> mainList) {
        // Get all children
        List<ChildModel> childModels = doFlatList(mainList);
        // Set adapter in view flipper
        adapterViewFlipper.setAdapter(new AdapterViewFlipperAdapter(mContext, childModels));
        adapterViewFlipper.stopFlipping();
    }

    // Flattening the list
    public List<ChildModel> doFlatList(List<ParentModel> parentModels) {
        // Concatenates each header's children in list order, the same order the slideshow adapter
        // receives.
        List<ChildModel> flatList = new ArrayList<>();
        for (ParentModel parent : parentModels) {
            flatList.addAll(parent.getmChildModels());
        }
        return flatList;
    }

    /**
     * Sorts headers by level name, from A to Z when ascending is false and from Z to A when it is
     * true. It then moves the header whose level name equals the exterior string to the front, or
     * to second place when the front header is the job group named by the friendly ID.
     */
    public void listSortEx(List<ParentModel> mainList, final Boolean ascending) {
        Collections.sort(mainList, (o1, o2) -> {
            if (ascending) {
                return o2.getLevelName().compareTo(o1.getLevelName());
            } else {
                return o1.getLevelName().compareTo(o2.getLevelName());
            }
        });
        // Every removal and insertion in the loop is followed at once by a return, so the iterator
        // never advances over a changed list. For example, if sorting gives [job, Basement,
        // Exterior, Main], the result is [job, Exterior, Basement, Main].
        if (mainList.size() > 1) {
            int index = 0;
            for (ParentModel parentModel : mainList) {
                if (parentModel.getLevelName().equals(getString(R.string.level_exterior_name))) {
                    mainList.remove(index);
                    if (mainList.get(0).getName().equals(friendlyId)) {
                        mainList.add(1, parentModel);
                        return;
                    }
                    mainList.add(0, parentModel);
                    return;
                } else {
                    index++;
                }
            }
        }

    }

    /**
     * Queues the latest state of one tapped photo. Any earlier queued request for its ID is
     * dropped first; then a selection queues cause true with unrelated damage false, and a
     * deselection queues cause false with unrelated damage left unset, whatever the photo's stored
     * cause flag is.
     */
    private void selectDeselectItem(ChildModel childModel) {
        removeFromSelection(childModel.getJobMediaID());
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        List<Integer> mediaIDs = Arrays.asList(childModel.getJobMediaID());
        causeCoverRequestModel.setJobMediaIDs(mediaIDs);
        if (childModel.isSelected()) {
            if (!childModel.isCause()) {
                causeCoverRequestModel.setCause(true);
                causeCoverRequestModel.setUnrelatedDamage(false);
            } else {
                causeCoverRequestModel.setCause(true);
                causeCoverRequestModel.setUnrelatedDamage(false);
            }
        } else {
            if (childModel.isCause()) {
                causeCoverRequestModel.setCause(false);
            } else {
                causeCoverRequestModel.setCause(false);
            }
        }
        // A deselection is always queued and lowers the count. A selection is queued and raises it
        // only while the count (flagged photos with the queued changes already in it) stays under
        // MAX_COL_AMOUNT. For example, a count of 5 is accepted, but 6 is rejected.
        if (causeCoverRequestModel.isCause() != null && !causeCoverRequestModel.isCause()) {
            causeCoverRequestModelList.add(causeCoverRequestModel);
            causeOfLossAmount--; // Subtract from cause of loss amount because this is a negation flag
        } else {
            if (causeOfLossAmount < MAX_COL_AMOUNT) {
                causeCoverRequestModelList.add(causeCoverRequestModel);
                causeOfLossAmount++; // Add to cause of loss amount
            }
        }
    }

    /**
     * Counts queued requests whose cause flag is false. Every request this class queues has that
     * flag set, so the unboxing here does not meet null.
     */
    private int getFalseSelectionCount() {
        int count = 0;
        for (CauseCoverRequestModel causeCoverRequestModel : causeCoverRequestModelList) {
            if (!causeCoverRequestModel.isCause()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts queued requests whose cause flag is true.
     */
    private int getTrueSelectionCount() {
        int count = 0;
        for (CauseCoverRequestModel causeCoverRequestModel : causeCoverRequestModelList) {
            if (causeCoverRequestModel.isCause()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Drops queued requests containing the given ID. For a nonzero ID every match is removed; for
     * ID 0, shared by all local-only photos, the scan stops after the first match.
     */
    private void removeFromSelection(int jobMediaID) {
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        while (iterator.hasNext()) {
            CauseCoverRequestModel causeCoverModel = iterator.next();
            for (int value : causeCoverModel.getJobMediaIDs()) {
                if (value == jobMediaID) {
                    iterator.remove();
                    if (value == 0) {
                        return;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Fill up the Recycler View
     *
     * @param mainList - media data
     */
    private void fillRecyclerView(List<ParentModel> mainList) {
        // Check if we have data to show
        if (mainList.size() > 0) {
            // Set visibility
            setVisibility(true);
            // Set recycler adapter
            swipe_refresh.post(() -> {
                // Posted to the refresh layout so the adapter swap runs later on the UI thread.
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Each cell is a square one third of the screen width, matching the three-column
                // grid; for example, 1080 pixels give cells of 360 by 360.
                width = height = dm.widthPixels / 3;
                // The old adapter is detached before the new one, built over the same mainList, is
                // attached.
                rv_media.setAdapter(null);
                // Runs on every tap. It applies the tap to the queue, recomputes the pick as
                // flagged photos plus the adapter's selection list minus photos with a queued
                // un-flag, and undoes the tap if that passes the limit. A plain tap with no
                // selection open instead shows the slideshow at that photo.
                mAdapter = new SubPhotoMediaAdapter(mActivity, mainList, width, height, "adapterCOL", (list, childModel, isGroupSelectEvent, mViewHolder, ignoreClick) -> {
                    // Toggle the cause flag of this media
                    selectDeselectItem(childModel);
                    List<ChildModel> newSelectedItems = doFlatList(mainList);
                    try {
                        // The shared list is reset rather than replaced; while it is still null
                        // the clear throws and a new list is created instead.
                        mSelectedItems.clear();
                    } catch (Exception e) {
                        mSelectedItems = new ArrayList<>();
                        e.printStackTrace();
                    }
                    int selectedMediaAmount = 0;
                    for (ChildModel model : newSelectedItems) {
                        if (model.isCause()) {
                            selectedMediaAmount++;
                            mSelectedItems.add(model);
                        }
                    }
                    // Adapter selections not already in the pick are added and counted.
                    for (ChildModel child : list) {
                        if (!mSelectedItems.contains(child)) {
                            selectedMediaAmount++;
                            mSelectedItems.add(child);
                        }
                    }
                    // Each queued un-flag removes at most one photo with that ID from the pick, so
                    // a photo just deselected stops counting even if its isCause still reads true.
                    for (CauseCoverRequestModel ccrm : causeCoverRequestModelList) {
                        if (ccrm.isCause()) {
                            continue;
                        }
                        Iterator<ChildModel> iterator = mSelectedItems.iterator();
                        while (iterator.hasNext()) {
                            ChildModel remove = iterator.next();
                            if (!ccrm.isCause() && remove.getJobMediaID() == ccrm.getJobMediaIDs().get(0)) {
                                iterator.remove();
                                selectedMediaAmount--;
                                break;
                            }
                        }
                    }
                    // Over the limit, the tapped photo is unselected in the adapter's list and in
                    // the pick and its background is reset; the counter then shows the remaining
                    // size of the pick.
                    if (mSelectedItems.size() > MAX_COL_AMOUNT) {
                        childModel.setSelected(false);
                        mViewHolder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected));
                        list.remove(childModel);
                        mSelectedItems.remove(childModel);
                        selectedMediaAmount = mSelectedItems.size();
                        HelperMethods.showToast("Max Cause of Loss is 6 Photos", mContext);
                    } else {
                        // A photo with ID 0 exists only locally, and a photo tapped offline cannot
                        // reach the server now, so in both cases the flag is also written to the
                        // database.
                        if (childModel.getJobMediaID() == 0) {
                            // Local media
                            saveOfflineFlag(childModel);
                        } else if (!HelperMethods.checkNetwork(mContext)) {
                            // Synced media while offline
                            saveOfflineFlag(childModel);
                        }
                        // Check if items in selection list > 0
                        if (list.size() > 0) {
                            // Keep ribbon hidden
                            setActionRibbonVisibility(false);
                        } else {
                            setActionRibbonVisibility(false);
                            // No more items found
                            if (!isGroupSelectEvent && !ignoreClick) {
                                // Finds the tapped photo's position by identity in the flattened
                                // list, which has the slideshow's order, and opens the slideshow
                                // there; the camera button is hidden while it is open.
                                List<ChildModel> childModels = doFlatList(mainList);
                                int clickedItem = 0;
                                for (ChildModel model : childModels) {
                                    if (model == childModel) {
                                        break;
                                    } else {
                                        clickedItem++;
                                    }
                                }
                                adapterViewFlipper.setDisplayedChild(clickedItem);
                                fab_open_camera.hide();
                                slideShow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // For example, 4 flagged photos, 1 extra adapter selection and 1 queued
                    // un-flag give 4/6.
                    tv_msg_top_selected_amount.setText(selectedMediaAmount + "/" + MAX_COL_AMOUNT + " Selected");
                });
                rv_media.setAdapter(mAdapter);
            });
        } else {
            // Set not data found text view
            setVisibility(false);
        }
    }

    /**
     * Opens the capture screen at once when the permissions are already held, otherwise only after
     * the user grants them; a permanent refusal offers a way to the system settings.
     */
    private void loadCamera(boolean isVideo) {
        // Prepare permissions to be requested
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Android 13+ only requests the camera permission
        if ((Build.VERSION.SDK_INT) >= 33) {
            PERMISSIONS = new String[]{
                    Manifest.permission.CAMERA
            };
        }
        // Permission check
        if (!isPermissionsGranted(mContext, PERMISSIONS)) {
            // Request permission
            askCompactPermissions(PERMISSIONS, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    // Intent
                    cameraIntent(isVideo);
                }

                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle(R.string.permission_needed);
                    alertDialog.setMessage(R.string.camera_permission);
                    alertDialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openSettingsApp(mContext);
                        }
                    });
                    alertDialog.setNegativeButton(R.string.btn_cancel, null);
                    alertDialog.show();
                }

                // A plain refusal leaves the screen as it is.
                @Override
                public void permissionDenied() {
                }
            });
        } else {
            // Intent
            cameraIntent(isVideo);
        }
    }

    /**
     * Builds the capture request from the current job data, the media count and how many more
     * photos may still be flagged.
     */
    private void cameraIntent(boolean isVideo) {
        // Load latest data
        JobDetailsSchema schema = new JobDetailsSchema(mContext);
        // Reloads the job from the database, so the camera and the later move dialog get the
        // stored job data rather than the copy from the bundle.
        jobsData = schema.fetchJobDetails(mContext, mJobID);
        // Prepare bundle
        mBundle = new Bundle();
        // mBundle is replaced here, so after the camera opens that field no longer holds the
        // fragment's original arguments.
        mBundle.putBoolean("key_media_capture_type", isVideo);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putInt("key_media_count", mediaCount);
        // Remaining cause-of-loss slots, for example 6 - 4 = 2 when four photos are flagged.
        mBundle.putInt("key_media_restriction_count", MAX_COL_AMOUNT - causeOfLossAmount);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        mBundle.putBoolean("key_cause_of_loss", true);
        // Intent
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtras(mBundle);
        if (getActivity() != null) {
            // Request code REQ_CAPTURE_MEDIA must match the check in onActivityResult.
            startActivityForResult(intent, Constants.REQ_CAPTURE_MEDIA);
        }
    }

    /**
     * Fallback count from the local database, used whenever the server's ID list cannot be used;
     * it runs on the calling thread.
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> jobMedia = mediaSchema.fetchMediaAlreadySynced(mJobID);
        Log.e(TAG, "Media Count: " + jobMedia.size());
        mediaCount = jobMedia.size();
    }

    /**
     * Get current media IDs
     */
    private void callFetchCurrentMediaIDs() {
        // Gets the job's media count and then loads the media list: every branch below ends in
        // callFetchMedia, with or without network.
        swipe_refresh.setRefreshing(false);
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            // Request parameters
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(true);
            requestModel.setRoomMedia(true);
            requestModel.setImages(true);
            // All media types are requested here, unlike in callFetchMedia, so the count covers
            // every kind of media on the job.
            requestModel.setVideos(true);
            requestModel.setDocuments(true);
            requestModel.setAudio(true);
            // Api
            HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface()
                    .fetchCurrentMediaIDs(getHeaderValue(0), requestModel)
                    .enqueue(new Callback<MediaIDResponseModel>() {
                        @Override
                        public void onResponse(Call<MediaIDResponseModel> call, Response<MediaIDResponseModel> response) {
                            swipe_refresh.setRefreshing(false);
                            // The media fetch starts before the count is read from this reply;
                            // mediaCount is read only when the camera opens, so the list does not
                            // depend on this order.
                            callFetchMedia();
                            if (response.isSuccessful()) {
                                MediaIDResponseModel responseModel = response.body();
                                if (responseModel != null) {
                                    logoutFromApp(responseModel.getErrorCode());
                                    if (responseModel.isSuccess()) {
                                        List<?> mediaIDs = responseModel.getData();
                                        if (mediaIDs != null) {
                                            Log.e(TAG, "Media Count: " + mediaIDs.size());
                                            mediaCount = mediaIDs.size();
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

    /**
     * Handles every click registered in setListener; the slideshow container is registered but has
     * no case, so a tap on it does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBtnn:
                doneBtnSetFlags();
                break;
            case R.id.exitBtn:
                fab_open_camera.show();
                slideShow.setVisibility(View.GONE);
                break;
            case R.id.nextSlideBtn:
                adapterViewFlipper.showNext();
                break;
            case R.id.prevSlideBtn:
                adapterViewFlipper.showPrevious();
                break;
            case R.id.sharePhotoBtn:
                // The displayed slide index maps to the same position in the flattened mainList.
                // The pick is then replaced by that single photo, so a later move or delete acts
                // on it alone.
                int childID = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> childModelList = doFlatList(mainList);
                clearSelection(true);
                mSelectedItems = new ArrayList<>();
                mSelectedItems.add(childModelList.get(childID));
                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case R.id.fab_open_camera:
                loadCamera(false);
                break;
            case R.id.btn_select_all:
                // Clear selection
                clearSelection(true);
                break;
            case R.id.btn_move:
                // Move needs a pick. In form mode it widens the pick to whole sections, otherwise
                // it loads levels and rooms for the move dialog.
                if (mSelectedItems != null) {
                    if (isForm) {
                        // Select whole sections
                        selectSection();
                    } else {
                        callFetchRooms();
                    }
                }
                break;
            case R.id.btn_remove:
                if (mSelectedItems != null) {
                    // Deletion goes ahead only when every picked photo was uploaded by the
                    // logged-in user, compared case-insensitively; a single other uploader cancels
                    // the whole delete with a message. It also requires network here, so the
                    // offline branch of callDeleteMedia is not reached from this button.
                    boolean showToast = false;
                    List<Integer> deleteMedia = new ArrayList<>();
                    List<String> deleteMediaLink = new ArrayList<>();
                    for (ChildModel item : mSelectedItems) {
                        if (!item.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            showToast = true;
                        } else {
                            deleteMedia.add(item.getJobMediaID());
                            deleteMediaLink.add(item.getMediaBytesLink());
                        }
                    }
                    if (!showToast) {
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(deleteMedia, deleteMediaLink);
                        } else {
                            HelperMethods.showToast(getString(R.string.no_internet_connection), mContext);
                        }
                    } else {
                        HelperMethods.showToast(getString(R.string.delete_media_msg), mContext);
                    }
                }
                break;
            case R.id.btn_more_menu:
                showMoreMenu(v);
                break;
        }
    }

    /**
     * Sends the queued flags, then shows a progress dialog and one second later clicks the done
     * button of CustomSubDetailsDialogMediaCOL and closes the dialog. An exception from
     * callSetCause is only logged, and the delayed click still runs.
     */
    private void doneBtnSetFlags() {
        try {
            callSetCause(mSelectedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.runOnUiThread(() -> {
                    showDialog();
                    // Kept in a field so onStop can drop the pending click when the fragment
                    // stops.
                    handler = new Handler();
                    handler.postDelayed(() -> {
                        CustomSubDetailsDialogMediaCOL.doneBtn.callOnClick();
                        dismissDialog();
                    }, 1000);
                }
        );
    }

    /**
     * Show popup menu
     *
     * @param v - view
     */
    @SuppressLint("RestrictedApi")
    private void showMoreMenu(View v) {
        // Builds the extra-actions menu from the shared resource and removes the actions this
        // screen does not offer before showing it.
        PopupMenu popup = new PopupMenu(mContext, v, Gravity.CENTER);
        popup.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().removeItem(R.id.menu_media_info);
        popup.getMenu().removeItem(R.id.menu_media_add_note);
        popup.getMenu().removeItem(R.id.menu_media_download);
        popup.getMenu().removeItem(R.id.menu_media_share);
        popup.getMenu().removeItem(R.id.menu_media_cover_photo);
        popup.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        popup.getMenu().removeItem(R.id.menu_media_subrogation);
        popup.getMenu().removeItem(R.id.menu_media_salvage);
        if (mSelectedItems != null && mSelectedItems.size() > 1) {
            popup.getMenu().removeItem(R.id.menu_media_info);
            popup.getMenu().removeItem(R.id.menu_media_cover_photo);
        }
        try {
            // The private popup helper is reached by reflection to force item icons on. Any
            // failure in the lookup or the call falls back to showing the menu without icons.
            Field mFieldPopup = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            mFieldPopup.setAccessible(true);
            Object menuPopupHelper = mFieldPopup.get(popup);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Method setForceIcons = classPopupHelper.getDeclaredMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * Only items left in the menu by showMoreMenu can arrive here, and each case acts on
     * mSelectedItems.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_media_info:
                mBundle = new Bundle();
                // Needs at least one picked photo: the first one opens in the detail screen with
                // the edit request code, after the selection is cleared.
                mBundle.putParcelable("key_job_photo_media", mSelectedItems.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
                return true;
            case R.id.menu_media_add_note:
                callAddNotes(mSelectedItems);
                return true;
            case R.id.menu_media_pre_existing_damage:
                callSetPreExistingDamage(mSelectedItems);
                return true;
            case R.id.menu_media_cause_loss:
                callSetCause(mSelectedItems);
                return true;
            case R.id.menu_media_cover_photo:
                // Cover acts on the first picked photo; an empty or null pick throws here and is
                // only logged.
                try {
                    callSetCover(mSelectedItems.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }

    /**
     * Display dialog for adding note to selected media
     *
     * @param selectedItems - selected media list
     */
    private void callAddNotes(List<ChildModel> selectedItems) {
        // Opens the note dialog only with network. Save passes the typed text, which may be empty,
        // to sendDialogDataToActivity for all picked photos.
        if (HelperMethods.checkNetwork(mContext)) {
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);
            dialogBuilder.setView(dialogView);
            final android.app.AlertDialog dialog = dialogBuilder.create();
            ImageView iv_close = dialogView.findViewById(R.id.iv_close);
            CustomButton btn_save = dialogView.findViewById(R.id.btn_save);
            iv_close.setOnClickListener(v -> dialog.dismiss());
            btn_save.setOnClickListener(v -> {
                EditText et_note = dialogView.findViewById(R.id.et_add_notes);
                String noteText = et_note.getText().toString();

                // Send note to server
                sendDialogDataToActivity(noteText, selectedItems);
                dialog.dismiss();
            });
            dialog.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Add note to selected media objects
     *
     * @param note              - note value
     * @param listMediaSelected - selected media list
     */
    private void sendDialogDataToActivity(String note, List<ChildModel> listMediaSelected) {
        // Sends one note for every picked photo ID in a single request. Any reply with a body
        // reloads the list from the server; a failure only closes the progress dialog.
        noteToAdd = note;
        showDialog();
        // Network is checked again because it can change between opening the dialog and pressing
        // Save.
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> jobMediaIDs = new ArrayList<>();
            for (int i = 0; i < listMediaSelected.size(); i++) {
                jobMediaIDs.add(listMediaSelected.get(i).getJobMediaID());
            }
            NotesMediaRequestModel requestModel = new NotesMediaRequestModel();
            requestModel.setJobMediaIDs(jobMediaIDs);
            requestModel.setNote(noteToAdd);
            apiInterface.setMediaNotes(getHeaderValue(0), requestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel causeCoverNotesResponseModel = response.body();
                    if (causeCoverNotesResponseModel != null) {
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
     * Sends the queued flags. Requests without IDs, or whose first ID is 0, are removed first;
     * those photos exist only locally and their tapped state is written to the database by
     * saveOfflineFlag. Nothing is sent when the queue ends up empty.
     */
    public void callSetCause(List<ChildModel> selectedItems) {
        Iterator c = causeCoverRequestModelList.iterator();
        while (c.hasNext()) {
            List<Integer> removeArrayNull = ((CauseCoverRequestModel) c.next()).getJobMediaIDs();
            if (removeArrayNull != null && (removeArrayNull.size() > 0)) {
                if (removeArrayNull.get(0) == 0) {
                    c.remove();
                }
            } else {
                c.remove();
            }
        }
        if (causeCoverRequestModelList.size() > 0) {
            callSetCoverCauseBatch(causeCoverRequestModelList);
        }
    }

    /**
     * Marks all picked photos as unrelated damage in one request and clears their cause flag at
     * the same time.
     */
    private void callSetPreExistingDamage(List<ChildModel> selectedItems) {
        List<Integer> jobMediaIDs = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            jobMediaIDs.add(selectedItems.get(i).getJobMediaID());
        }
        CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
        requestModel.setJobMediaIDs(jobMediaIDs);
        requestModel.setUnrelatedDamage(true);
        requestModel.setCause(false);
        sendToServer(requestModel);
    }

    /**
     * Flips the cover flag of one photo and sends its current cause flag unchanged alongside.
     */
    private void callSetCover(ChildModel item) {
        CauseCoverRequestModel requestModel = new CauseCoverRequestModel();
        requestModel.setJobMediaIDs(Collections.singletonList(item.getJobMediaID()));
        requestModel.setCover(!item.isCover());
        requestModel.setCause(item.isCause());
        sendToServer(requestModel);
    }

    /**
     * Sends one flag request. Any reply with a body reloads the list from the server, while a
     * failure or missing network only closes the progress dialog, with a message when offline.
     */
    public void sendToServer(CauseCoverRequestModel requestModel) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface()
                    .setCoverCause(getHeaderValue(0), requestModel)
                    .enqueue(new Callback<CauseCoverNotesResponseModel>() {
                        @Override
                        public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                            dismissDialog();
                            CauseCoverNotesResponseModel responseModel = response.body();
                            if (responseModel != null) {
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
     * Offline, nothing is sent and the queued requests stay in the list. On a non-null reply the
     * upload-success IDs and the sent requests are cleared so bifurcateMedia stops auto-marking
     * them. The screen is then rebuilt from the local DB, not from the server.
     */
    public void callSetCoverCauseBatch(List<CauseCoverRequestModel> requestModel) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            HelperMethods.getAppClassInstance(mContext)
                    .getApiInterface()
                    .batchSetCoverCause(getHeaderValue(0), requestModel)
                    .enqueue(new Callback<CauseCoverNotesResponseModel>() {
                        @Override
                        public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                            dismissDialog();
                            CauseCoverNotesResponseModel responseModel = response.body();
                            if (responseModel != null) {
                                jobMediaIDUploadSuccessList.clear();
                                causeCoverRequestModelList.clear();
                                loadLocalMedia();
                                // Selection highlights are cleared once the batch has been
                                // accepted.
                                clearSelection(true);
                            }
                        }

                        // On failure the queue and the upload-success list stay as they were, so
                        // the next done press sends the same requests again.
                        @Override
                        public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                            Log.e(TAG, "/setMediaCoverCauseBatch onFailure method - msg: " + t);
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * Widens the pick to whole sections: every header holding a picked photo gets all its photos
     * selected and added to mSelectedItems without duplicates. The grid is then rebuilt from the
     * adapter's header list; mSelectedItems must be non-null, which onClick checks before calling.
     */
    private void selectSection() {
        List<ParentModel> parentList = mAdapter.getParentList();
        for (ParentModel parent : parentList) {
            for (ChildModel selection : mSelectedItems) {
                if (parent.getChildList().contains(selection)) {
                    for (ChildModel child : parent.getChildList()) {
                        child.setSelected(true);
                    }
                }
            }
            List<ChildModel> childModelList = parent.getChildList();
            for (ChildModel child : childModelList) {
                if (!mSelectedItems.contains(child)) {
                    if (child.isSelected()) {
                        mSelectedItems.add(child);
                    }
                }
            }
        }
        fillRecyclerView(parentList);
    }

    /**
     * Show or hide the action ribbon
     *
     * @param show - flag
     */
    public void setActionRibbonVisibility(boolean show) {
        // In form mode the ribbon is left untouched, whatever show is.
        if (!isForm) {
            ll_progress_ribbon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Delete media from server
     *
     * @param deleteMedia     - list
     * @param deleteMediaLink - link list
     */
    public void callDeleteMedia(List<Integer> deleteMedia, List<String> deleteMediaLink) {
        // Online, the server delete comes first and the local copies are removed only after the
        // server reports success. Offline, the local delete runs at once with the last argument
        // true instead of false, and the list reloads.
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel requestModel = new MediaDeleteRequestModel();
            requestModel.setJobMediaID(deleteMedia);
            apiInterface.mediaDelete(getHeaderValue(0), requestModel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        // We got a response from server
                        BaseResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                MediaSchema schema = new MediaSchema(mContext);
                                schema.deleteMedia(deleteMedia, deleteMediaLink, false);
                                callFetchMedia();
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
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
        }
        // No network connection
        else {
            dismissDialog();
            // Save changes locally
            MediaSchema schema = new MediaSchema(mContext);
            schema.deleteMedia(deleteMedia, deleteMediaLink, true);
            // Reload
            callFetchMedia();
        }
    }

    /**
     * Reassign media to another location
     *
     * @param id           - location ID
     * @param locationType - type of location
     */
    public void callReassignMedia(int id, int locationType) {
        // Moves the picked photos to a room, level or job. Online, only photos with a server ID
        // are sent and the database is updated after the server agrees; offline, every picked ID,
        // including 0 for local photos, goes straight to the database with the last argument true.
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel requestModel = new MediaReassignRequestModel();
            requestModel.setEntityID(id);
            requestModel.setEntityType(locationType);
            List<Integer> moveMediaIntArray = new ArrayList<>();
            for (ChildModel model : mSelectedItems) {
                if (model.getJobMediaID() > 0) {
                    moveMediaIntArray.add(model.getJobMediaID());
                }
            }
            requestModel.setMediaID(moveMediaIntArray);
            apiInterface.reassignMedia(getHeaderValue(0), requestModel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        // We got a response from server
                        BaseResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                // Update media in local DB
                                Log.e("Move Media", "Move Media 1" + String.valueOf(moveMediaIntArray) + "-" + id + "-" + locationType);
                                MediaSchema schema = new MediaSchema(mContext);
                                schema.reassignMedia(moveMediaIntArray, id, locationType,
                                        false);
                                // Update UI
                                callFetchMedia();
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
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
        }
        // No network connection
        else {
            Log.e("Move Media", "Move Media O 1" + id + "-" + locationType);
            dismissDialog();
            List<Integer> mediaList = new ArrayList<>();
            for (ChildModel model : mSelectedItems) {
                mediaList.add(model.getJobMediaID());
            }
            Log.e("Move Media", "Move Media O 2" + mediaList + "-" + id + "-" + locationType);
            MediaSchema schema = new MediaSchema(mContext);
            schema.reassignMedia(mediaList, id, locationType, true);
            // Reload
            callFetchMedia();
        }
    }

    /**
     * Fetch list of rooms for media picker
     */
    public void callFetchRooms() {
        // Loads the job's levels with their rooms for the move dialog, from the server or,
        // offline, from the database. A placeholder level with ID -1 comes first, so offline the
        // chooser opens even when no levels are stored, offering only the placeholder.
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel mRequestModel = new RoomRequestModel();
            mRequestModel.setJobID(mJobID);
            // Api
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchRooms(getHeaderValue(0), mRequestModel).enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel idResponseModel = response.body();
                        if (idResponseModel != null) {
                            logoutFromApp(idResponseModel.getErrorCode());
                            if (idResponseModel.isSuccess()) {
                                ArrayList<RoomLevel> levelData = new ArrayList<>();
                                levelData.add(new RoomLevel(-1, "Select Level", null));
                                levelData.addAll(idResponseModel.getData());
                                // Show dialog here
                                showMediaLocationChooser(levelData);
                            } else {
                                HelperMethods.showToast(idResponseModel.getMessage(), mContext);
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
        }
        // No network connection
        else {
            dismissDialog();
            // Check if local db has data
            LevelSchema schema = new LevelSchema(mContext);
            ArrayList<RoomLevel> levelData = new ArrayList<>();
            levelData.add(new RoomLevel(-1, "Select Level", null));
            levelData.addAll(schema.fetchLevels(mJobID));
            if (!levelData.isEmpty()) {
                // Show dialog here
                showMediaLocationChooser(levelData);
            }
        }
    }

    /**
     * Show the media chooser
     *
     * @param levelData - list of levels and their rooms
     */
    private void showMediaLocationChooser(ArrayList<RoomLevel> levelData) {
        // Shows the move dialog. Picking a level refills the room spinner with that level's rooms
        // behind a -1 placeholder and resets the room; Move sends the most specific target chosen.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_media_level_room, null);
        builder.setView(dialogLayout);
        ImageView iv_close = dialogLayout.findViewById(R.id.iv_close);
        CustomTextView tv_create_room = dialogLayout.findViewById(R.id.tv_create_room);
        final Spinner sp_level = dialogLayout.findViewById(R.id.spinner_level);
        final Spinner sp_rooms = dialogLayout.findViewById(R.id.spinner_rooms);
        MultiSelectionSpinner spinner = dialogLayout.findViewById(R.id.spinner_job_type);

        //Prepare jobType Array
        jobType.clear();
        // The job-type list is built from the sub-jobs of jobsData, which cameraIntent may have
        // reloaded; with no sub-jobs it stays empty.
        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            List<SubJob> subJobs = this.jobsData.getSubJobs();
            for (SubJob subJob : subJobs) {
                final int jobTypeId = subJob.getJobTypeID();
                jobType.add(HelperMethods.getJobType(mContext, jobTypeId));
            }
        }

        // Errors from the multi-select spinner are logged and the dialog still opens.
        try {
            spinner.setItems(jobType);
            spinner.setSelection(0);
            spinner.setDiselection(0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The description fields of the shared layout are hidden, as a move takes no description.
        dialogLayout.findViewById(R.id.et_media_description).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.tv_description).setVisibility(View.GONE);

        CustomButton btn_upload = dialogLayout.findViewById(R.id.btn_upload);
        tv_create_room.setText("Reassign Media");
        btn_upload.setText("Move");
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ArrayAdapter<RoomLevel> levelAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelData);
        levelAdapter.setDropDownViewResource(R.layout.row_spinner);
        sp_level.setAdapter(levelAdapter);
        List<Rooms> roomsList = new ArrayList<>();
        roomsList.add(new Rooms(-1, "Select Room"));
        ArrayAdapter<Rooms> roomsAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomsList);
        roomsAdapter.setDropDownViewResource(R.layout.row_spinner);
        sp_rooms.setAdapter(roomsAdapter);
        sp_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The room choice is reset on every level change, so a room from an earlier level
                // is not kept.
                RoomLevel level = (RoomLevel) parent.getSelectedItem();
                mLevelID = level.getLevelID();
                roomsList.clear();
                mRoomID = -1;
                roomsList.add(new Rooms(-1, "Select Room"));
                sp_rooms.setSelection(0);
                // Only a real level, with ID above -1, contributes rooms; the placeholder leaves
                // just the room placeholder.
                if (mLevelID > -1) {
                    roomsList.addAll(level.getRooms());
                } else {
                    mLevelID = -1;
                }
                roomsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms rooms = (Rooms) parent.getSelectedItem();
                // The room placeholder maps to -1, so the move falls back to the level or the job.
                mRoomID = rooms.getRoomID() > -1 ? rooms.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_upload.setOnClickListener(v -> {
            // Room wins over level, and level over job. For example, level 12 with the room
            // placeholder gives ID 12 with the level type, and neither chosen gives the job ID
            // with the job type.
            int id = mRoomID > -1 ? mRoomID : (mLevelID > -1 ? mLevelID : mJobID);
            int type = mRoomID > -1 ? Constants.ContainerType.ROOMS.id() : (mLevelID > -1 ? Constants.ContainerType.LEVEL.id() : Constants.ContainerType.JOB.id());

            // call api
            callReassignMedia(id, type);
            alertDialog.dismiss();
        });
        iv_close.setOnClickListener(v1 -> alertDialog.dismiss());
    }

    /**
     * Deselects every photo in the adapter's headers and refreshes the adapter; without an adapter
     * nothing happens. With stopSelfEvent the adapter's own selected list is cleared as well.
     */
    private void clearSelection(boolean stopSelfEvent) {
        if (mAdapter == null) {
            return;
        }
        List<ParentModel> modelList = mAdapter.getParentList();
        for (ParentModel model : modelList) {
            for (ChildModel childModel : model.getChildList()) {
                childModel.setSelected(false);
            }
        }
        setActionRibbonVisibility(false);
        if (stopSelfEvent) {
            mAdapter.clearSelectedItems();
        }
        mAdapter.notifyParentDataSetChanged(true);
    }

    /**
     * Handles the capture screen's result: IDs of newly stored media start a batched upload on a
     * background thread, and a reload flag rebuilds the grid from the database.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQ_CAPTURE_MEDIA) {
                Log.e(TAG, "onActivityResult: media capture/gallery finished");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    long[] dbIdList = bundle.getLongArray("key_upload_media_list");
                    if (dbIdList != null && dbIdList.length > 0) {
                        // Upload Media
                        new Thread() {
                            @Override
                            public void run() {
                                // The database read and the first upload call run off the UI
                                // thread; callUploadMedia posts its own UI work back.
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                List<MediaNew> requestModels = mediaSchema.fetchUploadMediaNewBySynced(mJobID, dbIdList);
                                if (requestModels != null && !requestModels.isEmpty()) {
                                    batchCount = 0;
                                    // Rounds up so a partial last batch still counts; for example,
                                    // 12 items with a batch size of 5 give 3 batches.
                                    batch = (int) Math.ceil(requestModels.size() / (double) Constants.MEDIA_BATCH_SIZE);
                                    callUploadMedia(requestModels);
                                } else {
                                    Log.e(TAG, "Request models null or empty");
                                }
                            }
                        }.start();
                    }
                    // Read independently of the upload, so this reload can run while the upload is
                    // still in progress.
                    boolean reloadMedia = bundle.getBoolean("key_reload_media_list", false);
                    if (reloadMedia) {
                        loadLocalMedia();
                    }
                }
            }
        }
    }

    /**
     * Only selected or cause media are written. KEY_IS_CAUSE follows isSelected. Selecting also
     * clears the unrelated-damage flag, the same as the request queued for the server.
     */
    private void saveOfflineFlag(ChildModel childModel) {
        // COL flag
        if (childModel.isSelected() || childModel.isCause()) {
            // Instance
            MediaSchema schema = new MediaSchema(mContext);
            // Set COL for this media
            schema.setMediaFlag(childModel.getJobMediaID(), mJobID, childModel.getMediaBytesLink(), MediaSchema.KEY_IS_CAUSE, childModel.isSelected());
            // Remove pre-existing damage flag for this media
            if (childModel.isSelected()) {
                schema.setMediaFlag(childModel.getJobMediaID(), mJobID, childModel.getMediaBytesLink(), MediaSchema.KEY_IS_UNRELATED_DAMAGE, false);
            }
            // Close DB
            schema.closeDB();
        }
    }

    // Batch upload updates
    private void batchUpdate(List<MediaNew> requestModels) {
        // Moves on after a batch is answered, whether it succeeded or not. batchCount is the index
        // just sent, and reaching batch - 1 means that was the last one. For example, with 3
        // batches the next is sent after index 0 and 1, and after index 2 the count becomes 3 and
        // the upload is marked done.
        if (batchCount >= batch - 1) {
            batchCount = batchCount + 1;
            Log.e(TAG, "Batch " + batchCount + " : " + batch + "...Finished uploading media");
            // The flag is consumed by the next bifurcateMedia run; after a successful last batch
            // that is the reload the response handler starts right after this call.
            isNewUploadDoneStartFlagCall = true;
            dismissDialog();
        } else {
            batchCount = batchCount + 1;
            callUploadMedia(requestModels);
        }
    }

    /**
     * Sends the batch at index batchCount, chosen by getMediaBatch. It is first called from a
     * background thread, so all UI work is posted to the UI thread. Offline it stops without
     * calling batchUpdate, so no later batch is sent and the done flag is not set.
     */
    private void callUploadMedia(List<MediaNew> requestModels) {
        // Prepare the current batch
        MediaLevelRequestModel requestModel = new MediaLevelRequestModel();
        requestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, requestModels, batchCount));
        Log.e(TAG, "Media Batch " + (batchCount + 1) + " : " + batch);

        // Check network
        if (HelperMethods.checkNetwork(mContext)) {
            mActivity.runOnUiThread(this::showDialog);
            // Call api
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Sent when either list is non-null; otherwise the notification and dialog are cleared
            // and no further batch is sent.
            if (requestModel.getMediaNewList() != null || requestModel.getLevelNewList() != null) {
                Call<MediaLevelResponseModel> uploadCall = apiInterface.mediaUploadNew(getHeaderValue(2), requestModel);
                // Start upload
                Log.e(TAG, "Upload media for Batch " + (batchCount + 1) + " : " + batch);
                mActivity.runOnUiThread(() ->
                        HelperMethods.showToast("Media batch upload " + (batchCount + 1) + " of " + batch, mContext));
                uploadCall.enqueue(new Callback<MediaLevelResponseModel>() {
                    @Override
                    public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                        Log.e(TAG, "/mediaUpload onResponse method");
                        mActivity.runOnUiThread(() -> dismissDialog());
                        // batchUpdate runs before this reply is read, so the next batch is sent
                        // without waiting for this one's database update and batchCount may
                        // already point past it; previousBatch keeps this batch's index for the
                        // log.
                        int previousBatch = batchCount;
                        // Check if we can batch update
                        batchUpdate(requestModels);
                        if (response.isSuccessful()) {
                            MediaLevelResponseModel responseModel = response.body();
                            if (responseModel != null) {
                                logoutFromApp(responseModel.getErrorCode());
                                if (responseModel.isSuccess()) {
                                    // Update local db
                                    MediaSchema schema = new MediaSchema(mContext);
                                    // The server IDs of the uploaded media are stored for
                                    // bifurcateMedia, which marks them as cause of loss on the
                                    // reload below.
                                    jobMediaIDUploadSuccessList.addAll(schema.updateSyncedUploadedMediaNew(responseModel));
                                    schema.closeDB();
                                    // Replies carrying the RESPONSE_CODE_304 error code are still
                                    // handled as success, and their message is shown too.
                                    if (responseModel.getErrorCode() == Constants.RESPONSE_CODE_304) {
                                        mActivity.runOnUiThread(() ->
                                                HelperMethods.showToast(responseModel.getMessage(), mContext));
                                    }
                                    Log.e(TAG, "Upload media for Batch " + (previousBatch + 1) + " : " + batch);
                                    loadLocalMedia();
                                } else {
                                    mActivity.runOnUiThread(() ->
                                            HelperMethods.showToast(responseModel.getMessage(), mContext));
                                }
                            } else {
                                mActivity.runOnUiThread(() ->
                                        HelperMethods.showGeneralSWWToast(mContext));
                            }
                        } else {
                            mActivity.runOnUiThread(() ->
                                    HelperMethods.showGeneralSWWToast(mContext));
                        }
                    }

                    // A failed batch is reported and skipped, not retried: batchUpdate still moves
                    // on to the next one.
                    @Override
                    public void onFailure(Call<MediaLevelResponseModel> call1, Throwable t) {
                        Log.e(TAG, "/mediaUpload onFailure method - msg: " + t);
                        mActivity.runOnUiThread(() -> {
                            HelperMethods.showGeneralSWWToast(mContext);
                            dismissDialog();
                        });
                        // Check if we can batch update
                        batchUpdate(requestModels);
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
    }

    /**
     * Builds file parts for the slice in batch batchCount: indices from batchCount times the batch
     * size up to, but not including, the next multiple. Keys restart at 0 in each batch, so with a
     * size of 5 and batchCount 1, items 5 to 9 become mediaUp0 to mediaUp4. An item that throws is
     * skipped and its key is left out.
     */
    private List<MultipartBody.Part> getMediaMultiParts(List<CommonMediaItemModel> requestModels) {
        Log.e(TAG, "Media MultiParts Batch " + (batchCount + 1) + " : " + batch);
        // Prepare Media
        List<MultipartBody.Part> mediaList = new ArrayList<>();
        // Indices
        int start = batchCount * Constants.MEDIA_BATCH_SIZE;
        int end = (batchCount + 1) * Constants.MEDIA_BATCH_SIZE;
        for (int i = start; i < requestModels.size() && i < end; i++) {
            try {
                String uri = requestModels.get(i).getMediaBytesLink();
                String key = "mediaUp" + (i - start);
                mediaList.add(prepareFilePart(key, Uri.parse(uri)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaList;
    }

    /**
     * Builds the text fields for the same slice, keyed by position within the batch. Each item
     * sends one location ID, room before level before job, plus its description, database ID and,
     * when present, its job types.
     */
    private HashMap<String, RequestBody> getMediaParts(List<CommonMediaItemModel> requestModels) {
        Log.e(TAG, "Media parts Batch " + (batchCount + 1) + " : " + batch);
        HashMap<String, RequestBody> params = new HashMap<>();
        // Indices
        int start = batchCount * Constants.MEDIA_BATCH_SIZE;
        int end = (batchCount + 1) * Constants.MEDIA_BATCH_SIZE;
        for (int i = start; i < requestModels.size() && i < end; i++) {
            try {
                int roomId = requestModels.get(i).getRoomID();
                int levelId = requestModels.get(i).getLevelID();
                int jobId = requestModels.get(i).getJobID();
                int dbId = requestModels.get(i).getdBId();
                String description = requestModels.get(i).getDescription();
                List<?> jobTypeIDs = new ArrayList<>();
                jobTypeIDs = requestModels.get(i).getJobTypeIDs();
                if (roomId > 0) {
                    Log.e("Media Upload", "RoomID" + (i - start) + "++" + String.valueOf(roomId));
                    params.put("RoomID" + (i - start), RequestBody.create(null, String.valueOf(roomId)));
                } else if (levelId > 0) {
                    Log.e("Media Upload", "LevelID" + (i - start) + "++" + String.valueOf(levelId));
                    params.put("LevelID" + (i - start), RequestBody.create(null, String.valueOf(levelId)));
                } else {
                    Log.e("Media Upload", "JobID" + (i - start) + "++" + String.valueOf(jobId));
                    params.put("JobID" + (i - start), RequestBody.create(null, String.valueOf(jobId)));
                }
                Log.e("Media Upload", "mediaDesc" + (i - start) + "++" + description);
                // String.valueOf turns a null description into the text null.
                params.put("mediaDesc" + (i - start), RequestBody.create(null, String.valueOf(description)));
                // Job types are sent as the list's text without its brackets, so a list printing
                // as [3, 7] is sent as 3, 7.
                if (jobTypeIDs != null && jobTypeIDs.size() > 0) {
                    params.put("JobType" + (i - start), RequestBody.create(null, String.valueOf(jobTypeIDs).substring(1, String.valueOf(jobTypeIDs).length() - 1)));
                }
                params.put("dbID" + (i - start), RequestBody.create(null, String.valueOf(dbId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * The URI's path is taken as a file on disk; the MIME type comes from FileUtils and the part's
     * file name is the file's own name.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Pull-to-refresh reloads only the media list; the media count is not fetched again.
     */
    @Override
    public void onRefresh() {
        callFetchMedia();
    }

    /**
     * Change current UI view
     *
     * @param flag - flag
     */
    private void setVisibility(boolean flag) {
        // Shows either the grid or the empty-state text, never both.
        if (flag) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_media.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_media.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the delayed done click posted by doneBtnSetFlags. handler stays null until that
     * method first runs, and the try block absorbs that case.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
