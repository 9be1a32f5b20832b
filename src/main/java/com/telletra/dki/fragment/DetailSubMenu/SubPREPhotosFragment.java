/*
 * Shows a job's photos in a three-column grid grouped into job, level and room sections, and lets
 * the user mark photos as unrelated, pre-existing damage before those flags go to the server in
 * one batch. Loading runs prepareViews, then callFetchCurrentMediaIDs, then callFetchMedia, which
 * stores server media in the local database, then loadLocalMedia and bifurcateMedia, which build
 * mainList for both the grid adapter and a slideshow flipper that share one flattened order. Each
 * tap goes through the adapter callback into selectDeselectItem, which keeps one
 * CauseCoverRequestModel per photo in causeCoverRequestModelList, and doneBtnSetFlags sends that
 * queue and then clicks the done button held by CustomSubDetailsDialogMediaPRE. Camera captures
 * return through onActivityResult and are uploaded in batches tracked by batch and batchCount, and
 * the job media IDs they get back are flagged on the next rebuild. Move, remove, notes, cover,
 * salvage and share all act on the static mSelectedItems list.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.Manifest;
import android.app.Activity;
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
 * Handles its own clicks, pull-to-refresh and popup menu picks, so onClick, onRefresh and
 * onMenuItemClick are the entry points for user actions. Fields such as mBundle, mContext and
 * mActivity, and helpers such as showDialog, dismissDialog, getHeaderValue and logoutFromApp, are
 * not declared here and come from BaseFragment.
 */
public class SubPREPhotosFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Name of the private PopupMenu field that showMoreMenu reads by reflection to reach the
     * helper that draws the popup.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    /**
     * Name of the method showMoreMenu invokes with true on that helper so menu items show their
     * icons.
     */
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";

    private FloatingActionButton fab_open_camera;
    private CustomTextView tv_no_data_found, tv_msg_top, tv_msg_top_selected_amount;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_media;
    private CustomButton btn_select_all, btn_move, btn_remove, btn_more_menu, doneBtnn;
    private LinearLayout ll_progress_ribbon;
    private ConstraintLayout slideShow;
    private AdapterViewFlipper adapterViewFlipper;
    private ImageView sharePhotoBtn, nextBtn, prevBtn, exitBtn;

    /**
     * mLevelID and mRoomID hold the move dialog's choices, where -1 means none was picked; the
     * upload button uses them to decide whether media goes to a room, a level or the job. height
     * and width are the grid cell size worked out in fillRecyclerView.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0, height = 0, width = 0;
    private boolean isForm = false;
    private String friendlyId = "";
    public static final String TAG = "SubPREPhotosFragment";
    /**
     * Job type names shown in the move dialog's multi-selection spinner; cleared and rebuilt from
     * jobsData every time the dialog opens.
     */
    private final List<String> jobType = new ArrayList<>();
    /**
     * Last note text sent through sendDialogDataToActivity; the dialog's save handler keeps its
     * own local copy and this field only receives it.
     */
    String noteToAdd = "";
    /**
     * mediaCount is passed to the camera screen as the job's current media total. batch is the
     * number of upload batches and batchCount the zero-based index of the batch in flight; both
     * are shared between the upload thread and network callbacks.
     */
    int mediaCount = 0, batch = 0, batchCount = 0;
    /**
     * Created by doneBtnSetFlags for its delayed done click; onStop clears it, and before done is
     * first pressed it is null, which onStop's catch absorbs.
     */
    Handler handler;
    /**
     * Sections built by bifurcateMedia; flattening it with doFlatList gives the order used by the
     * slideshow and by the tap callback's index search.
     */
    List<ParentModel> mainList = new ArrayList<>();
    /**
     * Raised by batchUpdate when the last upload batch answers; the next bifurcateMedia run lowers
     * it and sends the queued flags, so flags go out only after the list holds the new photos.
     */
    boolean isNewUploadDoneStartFlagCall = false;

    /**
     * Pending flag changes, one entry per photo keyed by its single job media ID.
     * removeFromSelection drops an older entry before a new one is added, and a successful batch
     * send clears the whole list.
     */
    List<CauseCoverRequestModel> causeCoverRequestModelList = new ArrayList<>();
    /**
     * Job media IDs the server returned for freshly uploaded photos; bifurcateMedia marks every
     * photo whose ID is here as unrelated damage and queues it, and a successful batch send
     * empties it.
     */
    List<Integer> jobMediaIDUploadSuccessList = new ArrayList<>();
    private JobsData jobsData;
    private SubPhotoMediaAdapter mAdapter;
    /**
     * Static, so it is shared by every instance of this fragment; it stays null until the first
     * tap callback or share action creates it, which is why several click paths check for null.
     */
    public static List<ChildModel> mSelectedItems;
    /**
     * Number of photos flagged as unrelated damage found during the last rebuild; shown in the
     * "Selected" label.
     */
    int preExistingDamageAmount = 0;

    public SubPREPhotosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_view_pager_layout_2_sub, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Missing keys keep the field defaults (job 0, empty friendly ID). isForm depends only on
        // whether the key exists, not on its value, so even a stored false turns form mode on.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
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
        // The done button is forced visible here no matter the mode; it is what sends the queued
        // flags.
        doneBtnn.setVisibility(View.VISIBLE);
        tv_msg_top.setText(R.string.select_all_photos_for_col);

        // Starts at zero and is replaced with the real count once bifurcateMedia has scanned the
        // media.
        tv_msg_top_selected_amount.setText("0" + " Selected");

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

    @Override
    public void prepareViews() {
        // Form mode hides remove, shows select all and the top message, and relabels Move as
        // "Sectioned", which onClick maps to selectSection instead of the room chooser.
        btn_remove.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_select_all.setVisibility(isForm ? View.VISIBLE : View.GONE);
        tv_msg_top.setVisibility(isForm ? View.VISIBLE : View.GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        // Reads mAdapter, which is only assigned inside fillRecyclerView's posted block; the grid
        // is given its adapter in that same block, so layout never asks for a span before mAdapter
        // exists.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section headers (view type 1) span the whole row
                if (mAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 3;
            }
        });
        rv_media.setLayoutManager(gridLayoutManager);
        slideShow.setVisibility(View.GONE);
        // Starts the load chain: media ID count first, then the media list itself.
        callFetchCurrentMediaIDs();
    }

    /**
     * Reads all media for the job from the local database on a new thread, because database access
     * must stay off the main thread, then switches to the UI thread to either show the empty view
     * or rebuild the sections. Used after every server fetch so the grid is drawn from local data.
     */
    private void loadLocalMedia() {
        new Thread() {
            @Override
            public void run() {
                Data mediaData = new JobDetailsSchema(mContext).fetchAllMedia(mJobID, true);
                mActivity.runOnUiThread(() -> {
                    // The screen counts as empty only when job, level and room media are all
                    // empty; any one non-empty list leads to a rebuild.
                    if (mediaData.getJobMedia().isEmpty() && mediaData.getLevelMedia().isEmpty() && mediaData.getRoomMedia().isEmpty()) {
                        setVisibility(false);
                    } else {
                        try {
                            // Any exception while building the sections is printed and the grid
                            // keeps whatever it showed before.
                            bifurcateMedia(mediaData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Online, asks the server for images only (video, documents and audio are off), stores the
     * result through MediaSchema.addMedias and reloads from the database. Offline, reads the
     * database directly on the calling thread and rebuilds at once. Called after deletes, moves,
     * notes and single flag changes to refresh the grid.
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");
        // Turning refreshing off and back on resets the spinner so it shows for this fetch even if
        // a previous one left it running.
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        swipe_refresh.setRefreshing(true);

        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);

        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface mApiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(true);
            requestModel.setRoomMedia(true);
            requestModel.setImages(true);
            requestModel.setVideos(false);
            requestModel.setDocuments(false);
            requestModel.setAudio(false);
            mApiInterface.fetchMedia(getHeaderValue(0), requestModel).enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            // The error code is handed to logoutFromApp before the success flag is
                            // checked, so a session error is acted on whether or not the call
                            // reports success.
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                // A present but fully empty payload shows the empty view; a null
                                // payload takes the else branch, where nothing is stored but the
                                // local copy is still reloaded.
                                if (responseModel.getData() != null && responseModel.getData().getJobMedia().isEmpty() && responseModel.getData().getLevelMedia().isEmpty() && responseModel.getData().getRoomMedia().isEmpty()) {
                                    setVisibility(false);
                                } else {
                                    setActionRibbonVisibility(false);
                                    Data mediaData = responseModel.getData();
                                    if (mediaData != null) {
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        // The request model is passed along so MediaSchema knows
                                        // which kinds of media this fetch covered.
                                        mediaSchema.addMedias(mediaData, mJobID, requestModel);
                                        mediaSchema.closeDB();
                                    }
                                    loadLocalMedia();
                                }
                            } else {
                                // A server-side failure shows the server's message and falls back
                                // to the local copy; an HTTP error status only stops the spinner.
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                                loadLocalMedia();
                            }
                        } else {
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
                    setVisibility(false);
                }
            });
        } else {
            // Offline path: the spinner is stopped, the ribbon hidden and the last stored media
            // shown; a null result leaves the grid unchanged.
            swipe_refresh.setRefreshing(false);
            setActionRibbonVisibility(false);
            Data mediaData = jobDetailsSchema.fetchAllMedia(mJobID, true);
            if (mediaData != null) {
                try {
                    bifurcateMedia(mediaData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds mainList in three passes: job photos tied to no level or room form one section
     * named after friendlyId, each level gets a section of its photos not tied to a room, and each
     * room gets a section of its images. Photos whose ID is in jobMediaIDUploadSuccessList are
     * ticked, marked unrelated damage with cause cleared, and queued through addMediaFlag. Then
     * the sections are sorted, handed to the grid and slideshow, and pending upload flags are
     * sent.
     */
    private void bifurcateMedia(Data mediaData) {
        mainList.clear();
        preExistingDamageAmount = 0;
        if (mediaData != null) {
            Gson gson = new Gson();
            if (mediaData.getJobMedia() != null && mediaData.getJobMedia().size() > 0) {
                // The section starts with an empty name and is named friendlyId only when a photo
                // is added; listSortEx finds the job section by that name.
                ParentModel parentModel = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel model : mediaData.getJobMedia()) {
                    // A job photo must be an image and have no level or room, by server ID or
                    // local database ID; anything else belongs to a later pass.
                    if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getLevelID() <= 0 && model.getLvlDBID() <= 0 && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                        ChildModel childModel = HelperMethods.getChildModel(model);
                        boolean b = isJobMediaIDMatchFound(model.getJobMediaID());
                        if (b) {
                            childModel.setSelected(true);
                            childModel.setUnrelatedDamage(true);
                            childModel.setCause(false);
                            addMediaFlag(childModel);
                        }
                        // Counts both photos that were already flagged and those just marked from
                        // a new upload. Example: two flagged photos plus one newly uploaded ID
                        // give 3, shown as "3 Selected".
                        if (childModel.isUnrelatedDamage())
                            preExistingDamageAmount = preExistingDamageAmount + 1;
                        parentModel.setmName(friendlyId);
                        parentModel.getChildList().add(childModel);
                    }
                }
                // Sections without photos are dropped so no empty header appears in the grid.
                if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0)
                    mainList.add(parentModel);
            }

            if (mediaData.getLevelMedia() != null && mediaData.getLevelMedia().size() > 0) {
                for (CommonLevelMedium commonLevelMedium : mediaData.getLevelMedia()) {
                    ParentModel parentModel = new ParentModel(commonLevelMedium.getLevelName(), new ArrayList<>(), false);
                    parentModel.setLevelID(commonLevelMedium.getLevelID());
                    parentModel.setLevelName(commonLevelMedium.getLevelName());
                    for (CommonMediaItemModel model : commonLevelMedium.getLevelMedia()) {
                        // Level photos placed in a room are skipped here because the room pass
                        // shows them under the room.
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                            ChildModel childModel = HelperMethods.getChildModel(model);
                            boolean b = isJobMediaIDMatchFound(model.getJobMediaID());
                            if (b) {
                                childModel.setSelected(true);
                                childModel.setUnrelatedDamage(true);
                                childModel.setCause(false);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isUnrelatedDamage())
                                preExistingDamageAmount = preExistingDamageAmount + 1;
                            parentModel.getChildList().add(childModel);
                        }
                    }
                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0)
                        mainList.add(parentModel);
                }
            }

            if (mediaData.getRoomMedia() != null && mediaData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium commonRoomMedium : mediaData.getRoomMedia()) {
                    ParentModel parentModel = new ParentModel(commonRoomMedium.getRoomName(), new ArrayList<>(), false);
                    parentModel.setRoomID(commonRoomMedium.getRoomID());
                    parentModel.setRoomName(commonRoomMedium.getRoomName());
                    parentModel.setLevelID(commonRoomMedium.getLevelID());
                    parentModel.setLevelName(commonRoomMedium.getLevelName());
                    for (CommonMediaItemModel model : commonRoomMedium.getRoomMedia()) {
                        // Room photos only need to be images; every image in a room section is
                        // kept.
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(model);
                            boolean b = isJobMediaIDMatchFound(model.getJobMediaID());
                            if (b) {
                                childModel.setSelected(true);
                                childModel.setUnrelatedDamage(true);
                                childModel.setCause(false);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isUnrelatedDamage())
                                preExistingDamageAmount = preExistingDamageAmount + 1;
                            parentModel.getChildList().add(childModel);
                        }
                    }
                    if (parentModel.getChildList() != null && parentModel.getChildList().size() > 0)
                        mainList.add(parentModel);

                }
            }
            tv_msg_top_selected_amount.setText(preExistingDamageAmount + " Selected");
            // Sorted before display so grid headers, slideshow order and the tap callback's flat
            // index all follow one ordering.
            listSortEx(mainList, false);
            fillRecyclerView(mainList);
            fillSlideShow(mainList);
        }
        // Lowered before the call so a later rebuild, for example the one triggered after the
        // batch send, does not send flags again.
        if (isNewUploadDoneStartFlagCall) {
            isNewUploadDoneStartFlagCall = false;
            doneBtnSetFlags();
        }
    }

    /**
     * Linear search through the IDs returned by uploads. IDs of zero or below never match, so
     * photos not yet on the server are never flagged this way.
     */
    private boolean isJobMediaIDMatchFound(int jobMediaID) {
        boolean b = false;
        if (jobMediaID > 0) {
            for (Integer uploadedJobMediaID : jobMediaIDUploadSuccessList) {
                if (jobMediaID == uploadedJobMediaID) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Queues one entry per photo with a single-ID list, setting unrelated damage and clearing
     * cause, which is the same shape selectDeselectItem uses for a tick.
     */
    private void addMediaFlag(ChildModel childModel) {
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        causeCoverRequestModel.setUnrelatedDamage(true);
        causeCoverRequestModel.setCause(false);
        causeCoverRequestModelList.add(causeCoverRequestModel);
    }

    /**
     * The flipper is rebuilt from the same flat list the tap callback searches, so index N in the
     * grid search is slide N; flipping is stopped so slides change only through the next and
     * previous buttons.
     */
    private void fillSlideShow(List<ParentModel> mainList) {
        List<ChildModel> listItemsGruoped = doFlatList(mainList);
        AdapterViewFlipperAdapter adapterViewFlipperAdapter = new AdapterViewFlipperAdapter(mContext, listItemsGruoped);
        adapterViewFlipper.setAdapter(adapterViewFlipperAdapter);
        adapterViewFlipper.stopFlipping();
    }

    /**
     * Concatenates each section's children in section order, producing the shared index space for
     * the slideshow and share action.
     */
    public List<ChildModel> doFlatList(List<ParentModel> mainList) {
        List<ChildModel> listItemsGruoped = new ArrayList<>();
        for (ParentModel parentModel : mainList) {
            listItemsGruoped.addAll(parentModel.getmChildModels());
        }
        return listItemsGruoped;
    }

    /**
     * Sorts sections by level name; when the flag is true the comparison is reversed (Z to A),
     * false gives A to Z. Then the exterior level section is moved to the front, or to second
     * place when the first section is the job section named after friendlyId.
     */
    public void listSortEx(List<ParentModel> mList, Boolean ascending) {
        Collections.sort(mList, (o1, o2) -> ascending ? o2.getLevelName().compareTo(o1.getLevelName())
                : o1.getLevelName().compareTo(o2.getLevelName()));

        // With one section or none there is nothing to reorder.
        if(mList.size() > 1) {
            int i = 0;
            for (ParentModel parentModel : mList) {
                if (parentModel.getLevelName().equals(getString(R.string.level_exterior_name))) {
                    // The loop breaks right after changing the list; continuing the for-each would
                    // make its iterator throw a ConcurrentModificationException.
                    mList.remove(i);
                    // Checked after the removal, so the first section is the one left in front.
                    // Example: [Job, Basement, Exterior, Main] loses Exterior, the first is still
                    // Job, so Exterior goes to position 1, giving [Job, Exterior, Basement, Main].
                    if (mList.get(0).getName().equals(friendlyId))
                        mList.add(1, parentModel);
                    else
                        mList.add(0, parentModel);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Saves the flag locally when the photo has no server ID or the device is offline, then
     * replaces any queued entry for this ID. A ticked photo queues unrelated damage true with
     * cause false; an unticked photo that was flagged queues unrelated damage false; an unticked
     * photo that never was flagged queues nothing.
     */
    private void selectDeselectItem(ChildModel childModel) {
        if (childModel.getJobMediaID() == 0) {
            saveOfflineFlag(childModel);
        } else {
            if (!HelperMethods.checkNetwork(mContext)) {
                saveOfflineFlag(childModel);
            }
        }
        // Runs before the new entry is added so each nonzero ID has at most one queued entry, the
        // latest choice.
        removeFromSelection(childModel.getJobMediaID());
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        if (childModel.isSelected()) {
            causeCoverRequestModel.setCause(false);
            causeCoverRequestModel.setUnrelatedDamage(true);
        } else {
            if (childModel.isUnrelatedDamage())
                causeCoverRequestModel.setUnrelatedDamage(false);
            else
                return;
        }
        causeCoverRequestModelList.add(causeCoverRequestModel);
    }

    /**
     * Counts queued entries that remove the flag. The tap callback subtracts this because a photo
     * still reporting unrelated damage in its model is counted as selected even after it is
     * unticked; for example three flagged photos with one unticked show "2 Selected".
     */
    private int getFalseSelectionCount() {
        int count = 0;
        for (CauseCoverRequestModel model : causeCoverRequestModelList) {
            if (!model.isUnrelatedDamage())
                count++;
        }
        return count;
    }

    /**
     * For a nonzero ID every queued entry whose ID list contains it is removed, since the inner
     * break only leaves the inner loop; for ID zero only the first matching entry is removed, as
     * the comment below explains.
     */
    private void removeFromSelection(int jobMediaID) {
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        breakLoop:
        while (iterator.hasNext()) {
            List<Integer> integers = iterator.next().getJobMediaIDs();
            for (int id : integers) {
                if (id == jobMediaID) {
                    iterator.remove();
                    if (id == 0) {
                        break breakLoop; /** to iterate only on the first one if jobMediaID is 0 **/
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sizes grid cells as square thirds of the screen width and builds a new adapter around the
     * sections; for a 1080-pixel-wide screen each cell is 360 by 360. The work is posted to the
     * swipe layout so it runs on the main thread after the current pass.
     */
    private void fillRecyclerView(List<ParentModel> mainList) {
        if (mainList.size() > 0) {
            setVisibility(true);
            swipe_refresh.post(() -> {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = width = displayMetrics.widthPixels / 3;
                // The old adapter is detached before the new one is created, so the grid never
                // shows a mix of old and new sections.
                rv_media.setAdapter(null);
                // Tap callback: records the change, rebuilds mSelectedItems from every flagged
                // photo plus the adapter's newly picked ones, enforces the job's media limit,
                // opens the slideshow on a plain tap when nothing is picked, and updates the
                // "Selected" label.
                mAdapter = new SubPhotoMediaAdapter(mActivity, mainList, width, height, "adapterPre", (modifiedChildList, childModel, isLongClick, recyclerChildViewHolder, childAdded) -> {
                    selectDeselectItem(childModel);
                    List<ChildModel> listItemsGruoped = doFlatList(mainList);
                    try {
                        // Clearing a null static list throws; the catch turns that first case into
                        // a fresh empty list.
                        mSelectedItems.clear();
                    } catch (Exception e) {
                        mSelectedItems = new ArrayList<>();
                        e.printStackTrace();
                    }
                    int selectedSize = 0, count = 0;
                    for (ChildModel model : listItemsGruoped) {
                        if (model.isUnrelatedDamage()) {
                            selectedSize++;
                            mSelectedItems.add(model);
                        }
                    }

                    // Adds picks the adapter reports that are not already present as flagged
                    // photos, so a photo both flagged and picked is counted once.
                    for (ChildModel model : modifiedChildList) {
                        if (!mSelectedItems.contains(model)) {
                            selectedSize++;
                            mSelectedItems.add(model);
                        }
                    }

                    // When the total passes the job's limit, the tap is undone: the tick is
                    // cleared, the cell background reset, and the photo removed from both lists
                    // before the count is recomputed.
                    int maxMediaAllowed = HelperMethods.getMaxMediaCount(mJobID, mContext);
                    if (mSelectedItems.size() > maxMediaAllowed) {
                        childModel.setSelected(false);//add flags in order for resetting status after max selection limit is reached
                        recyclerChildViewHolder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected));
                        modifiedChildList.remove(childModel);
                        mSelectedItems.remove(childModel);
                        selectedSize = mSelectedItems.size();
                        HelperMethods.showToast("Max Photos Selected", mContext);
                    } else {
                        if (modifiedChildList.size() > 0) {
                            setActionRibbonVisibility(false);
                        } else {
                            setActionRibbonVisibility(false);
                            // A plain tap, not a long press and not one that added the photo,
                            // opens the slideshow. The photo is found by identity or matching
                            // nonzero ID; if it is the third in the flat list, count stops at 2.
                            // If no match is found, count equals the list size.
                            if (!isLongClick && !childAdded) {
                                for (ChildModel model : listItemsGruoped) {
                                    if (model == childModel || (childModel.getJobMediaID() != 0 && model.getJobMediaID() == childModel.getJobMediaID()))
                                        break;
                                    else
                                        count++;
                                }
                                adapterViewFlipper.setDisplayedChild(count);
                                fab_open_camera.hide();
                                slideShow.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Removes pending un-flag entries from the total, as explained at
                    // getFalseSelectionCount.
                    selectedSize = selectedSize - getFalseSelectionCount();
                    tv_msg_top_selected_amount.setText(selectedSize + " Selected");
                });
                rv_media.setAdapter(mAdapter);
            });
        } else {
            setVisibility(false);
        }
    }

    /**
     * From Android 13 (TIRAMISU) only the camera permission is requested; earlier versions also
     * request storage read access. If already granted the camera opens at once, permanently denied
     * shows a dialog with a shortcut to app settings, and an ordinary denial does nothing.
     */
    private void loadCamera(boolean isAudioEnabled) {
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{Manifest.permission.CAMERA};
        }

        if (!isPermissionsGranted(mContext, permission)) {
            askCompactPermissions(permission, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(isAudioEnabled);
                }

                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle(R.string.permission_needed);
                    alertDialog.setMessage(R.string.camera_permission);
                    alertDialog.setPositiveButton(R.string.btn_ok, (dialog, which) -> openSettingsApp(mContext));
                    alertDialog.setNegativeButton(R.string.btn_cancel, null);
                    alertDialog.show();
                }

                @Override
                public void permissionDenied() {

                }
            });
        } else {
            cameraIntent(isAudioEnabled);
        }
    }

    /**
     * Reloads jobsData from the database so the camera screen gets current sub jobs, and packs the
     * job ID, media count and friendly ID. mBundle is replaced here, so later reads of mBundle see
     * this camera bundle instead of the fragment's original arguments.
     */
    private void cameraIntent(boolean isAudioEnabled) {
        jobsData = new JobDetailsSchema(mContext).fetchJobDetails(mContext, mJobID);
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", isAudioEnabled);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putInt("key_media_count", mediaCount);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        // Captures started here are flagged as unrelated damage, matching the purpose of this
        // screen.
        mBundle.putBoolean(MediaSchema.KEY_IS_UNRELATED_DAMAGE, true);

        Intent pickTypeIntent = new Intent(mContext, CameraXActivity.class);
        pickTypeIntent.putExtras(mBundle);
        // REQ_CAPTURE_MEDIA is the request code that onActivityResult matches.
        if (getActivity() != null)
            startActivityForResult(pickTypeIntent, Constants.REQ_CAPTURE_MEDIA);
    }

    /**
     * Fallback media count taken from media already synced in the local database; runs on the
     * calling thread.
     */
    private void loadLocalMediaCount() {
        List<CommonMediaItemModel> mediaNewList = new MediaSchema(mContext).fetchMediaAlreadySynced(mJobID);
        Log.e(TAG, "Media Count: " + mediaNewList.size());
        mediaCount = mediaNewList.size();
    }

    /**
     * Fetches IDs of all media types, not just images, to set mediaCount for the camera screen;
     * every outcome, including offline and failure, still calls callFetchMedia, and most fall back
     * to the local count.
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
                    // The media fetch starts before this response is inspected, so the grid loads
                    // whether or not the ID request succeeded; mediaCount is only needed later by
                    // cameraIntent.
                    callFetchMedia();
                    if (response.isSuccessful()) {
                        MediaIDResponseModel mediaIDResponseModel = response.body();
                        if (mediaIDResponseModel != null) {
                            logoutFromApp(mediaIDResponseModel.getErrorCode());
                            if (mediaIDResponseModel.isSuccess()) {
                                List<Integer> data = mediaIDResponseModel.getData();
                                if (data != null) {
                                    Log.e(TAG, "Media Count: " + data.size());
                                    mediaCount = data.size();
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
            case R.id.btn_select_all:
                // Clears every tick and the adapter's own selection through clearSelection with
                // refresh on.
                clearSelection(true);
                break;
            case R.id.fab_open_camera:
                loadCamera(false);
                break;
            case R.id.btn_move:
                // Move needs the static selection list to exist; before any tap it is null and the
                // click is ignored.
                if (mSelectedItems == null)
                    return;
                if (isForm) {
                    selectSection();
                } else {
                    callFetchRooms();
                }
                break;
            // Deletion goes ahead only if every selected photo was uploaded by the logged-in user,
            // compared without regard to case; a single photo from someone else blocks the whole
            // delete with a message. Offline, only a toast is shown.
            case R.id.btn_remove:
                if (mSelectedItems != null) {
                    List<Integer> deleteMediaIDs = new ArrayList<>();
                    List<String> deleteMediaURLs = new ArrayList<>();
                    boolean isFailed = false;
                    for (ChildModel childModel : mSelectedItems) {
                        if (childModel.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            deleteMediaIDs.add(childModel.getJobMediaID());
                            deleteMediaURLs.add(childModel.getMediaBytesLink());
                        } else {
                            isFailed = true;
                        }
                    }
                    if (!isFailed) {
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(deleteMediaIDs, deleteMediaURLs);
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
            case R.id.doneBtnn:
                doneBtnSetFlags();
                break;
            case R.id.nextSlideBtn:
                adapterViewFlipper.showNext();
                break;
            case R.id.prevSlideBtn:
                adapterViewFlipper.showPrevious();
                break;
            case R.id.sharePhotoBtn:
                // Shares the slide on screen: its flipper index picks the photo from the flat
                // list, the selection is cleared, and mSelectedItems is replaced by a one-item
                // list passed to shareMedia.
                int selectedItem = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> listItemsGruoped = doFlatList(mainList);
                clearSelection(true);
                mSelectedItems = new ArrayList<>();
                mSelectedItems.add(listItemsGruoped.get(selectedItem));

                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Leaving the slideshow brings back the camera button that the tap callback hid.
            case R.id.exitBtn:
                fab_open_camera.show();
                slideShow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the queued flags, then on the main thread shows the progress dialog and after 1000 ms
     * clicks the done button of CustomSubDetailsDialogMediaPRE and closes the dialog. The delay
     * does not wait for the batch response, which arrives on its own callback. The Handler is
     * created inside runOnUiThread so it is bound to the main looper, and it is kept so onStop can
     * cancel the pending click.
     */
    private void doneBtnSetFlags() {
        try {
            callSetPreExistingDamage(mSelectedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.runOnUiThread(() -> {
            showDialog();
            handler = new Handler();
            handler.postDelayed(() -> {
                CustomSubDetailsDialogMediaPRE.doneBtn.callOnClick();
                dismissDialog();
            }, 1000);
        });
    }

    /**
     * Builds the overflow menu and removes every listed item except pre-existing damage, which is
     * also removed when more than one photo is selected, so only a single photo can be flagged
     * from here.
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
        popupMenu.getMenu().removeItem(R.id.menu_media_subrogation);
        popupMenu.getMenu().removeItem(R.id.menu_media_salvage);
        popupMenu.getMenu().removeItem(R.id.menu_media_cause_loss);
        if (mSelectedItems != null && mSelectedItems.size() > 1)
            popupMenu.getMenu().removeItem(R.id.menu_media_pre_existing_damage);

        // force the popup to show menu icons
        try {
            Field field = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            // If the reflective lookup or call fails in any way, the menu is shown without icons
            // instead.
            popupMenu.show();
            return;
        }

        popupMenu.show();
    }

    /**
     * Items removed in showMoreMenu cannot come from that menu, but their cases remain. Cause of
     * loss is consumed with no action, and unknown items return false so other handlers may
     * process them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_media_add_note:
                callAddNotes(mSelectedItems);
                break;
            case R.id.menu_media_info:
                mBundle = new Bundle();
                // Opens the detail screen for the first selected photo, with the request code
                // REQ_MEDIA_EDIT for the result.
                mBundle.putParcelable("key_job_photo_media", mSelectedItems.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
                break;
            case R.id.menu_media_cover_photo:
                try {
                    callSetCover(mSelectedItems.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_media_salvage:
                callSetSalvage(mSelectedItems);
                break;
            case R.id.menu_media_cause_loss:
                break;
            case R.id.menu_media_pre_existing_damage:
                callSetPreExistingDamage(mSelectedItems);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Asks for the note in a dialog only when online; the note then goes to every selected photo
     * through sendDialogDataToActivity.
     */
    private void callAddNotes(List<ChildModel> mediaListToSend) {
        if (HelperMethods.checkNetwork(mContext)) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);
            builder.setView(dialogView);

            android.app.AlertDialog alertDialog = builder.create();
            ImageView iv_close = dialogView.findViewById(R.id.iv_close);
            CustomButton saveButton = dialogView.findViewById(R.id.btn_save);

            iv_close.setOnClickListener(v -> {
                alertDialog.dismiss();
            });

            saveButton.setOnClickListener((v) -> {
                EditText et_media_name = dialogView.findViewById(R.id.et_add_notes);
                // This local shadows the noteToAdd field; sendDialogDataToActivity copies it into
                // the field.
                String noteToAdd = et_media_name.getText().toString();
                sendDialogDataToActivity(noteToAdd, mediaListToSend);
                alertDialog.dismiss();
            });
            alertDialog.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Posts one note for all given job media IDs. Any response with a body triggers a refetch,
     * whatever its success flag; a failure or missing body only closes the progress dialog.
     */
    private void sendDialogDataToActivity(String stringData, List<ChildModel> mediaListToSend) {
        this.noteToAdd = stringData;
        showDialog();

        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> mediaIds = new ArrayList<>();
            for (int i = 0; i < mediaListToSend.size(); i++) {
                mediaIds.add(mediaListToSend.get(i).getJobMediaID());
            }
            NotesMediaRequestModel notesMediaRequestModel = new NotesMediaRequestModel();
            notesMediaRequestModel.setJobMediaIDs(mediaIds);
            notesMediaRequestModel.setNote(this.noteToAdd);
            Call<CauseCoverNotesResponseModel> notesResponseCall = apiInterface.setMediaNotes(getHeaderValue(0), notesMediaRequestModel);
            notesResponseCall.enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Marks every given photo as cause of loss and clears their unrelated damage flag in one
     * request through sendToServer.
     */
    public void callSetCause(List<ChildModel> mediaListToSend) {
        List<Integer> mediaIds = new ArrayList<>();
        for (int i = 0; i < mediaListToSend.size(); i++) {
            mediaIds.add(mediaListToSend.get(i).getJobMediaID());
        }

        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(mediaIds);
        causeCoverRequestModel.setCause(true);
        causeCoverRequestModel.setUnrelatedDamage(false);
        sendToServer(causeCoverRequestModel);
    }

    /**
     * Drops queued entries with no IDs or whose first ID is zero, since those photos have no
     * server record and were already written locally by saveOfflineFlag, then sends what remains
     * in one batch. The media list argument is not read.
     */
    private void callSetPreExistingDamage(List<ChildModel> mediaListToSend) {
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        while (iterator.hasNext()) {
            CauseCoverRequestModel requestModel = iterator.next();
            List<Integer> jobMediaIDs = requestModel.getJobMediaIDs();
            if (jobMediaIDs != null && jobMediaIDs.size() > 0) {
                if (jobMediaIDs.get(0) == 0) /** entries without a server job media ID are dropped */
                    iterator.remove();
            } else {
                iterator.remove();
            }
        }

        if (causeCoverRequestModelList.size() > 0)
            callSetCoverCauseBatch(causeCoverRequestModelList);
    }

    /**
     * Toggles the photo's cover state and resends its current cause state alongside.
     */
    private void callSetCover(ChildModel childModel) {
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(Collections.singletonList(childModel.getJobMediaID()));
        causeCoverRequestModel.setCover(!childModel.isCover());
        causeCoverRequestModel.setCause(childModel.isCause());
        sendToServer(causeCoverRequestModel);
    }

    /**
     * Marks all given photos as salvage in one request.
     */
    private void callSetSalvage(List<ChildModel> mediaListToSend) {
        List<Integer> mediaIds = new ArrayList<>();
        for (int i = 0; i < mediaListToSend.size(); i++) {
            mediaIds.add(mediaListToSend.get(i).getJobMediaID());
        }
        CauseCoverRequestModel causeCoverRequestModel = new CauseCoverRequestModel();
        causeCoverRequestModel.setJobMediaIDs(mediaIds);
        causeCoverRequestModel.setSalvage(true);
        sendToServer(causeCoverRequestModel);
    }

    /**
     * The progress dialog is shown before the network check so both branches close it. A response
     * with a body refetches the media and clears the selection; otherwise nothing changes.
     */
    public void sendToServer(CauseCoverRequestModel causeCoverRequestModel) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            HelperMethods.getAppClassInstance(mContext).getApiInterface().setCoverCause(getHeaderValue(0), causeCoverRequestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
     * Sends the whole queue in one call. A response with a body clears both the queue and the
     * uploaded ID list, so the next rebuild does not flag those photos again, then reloads from
     * the database. On failure or when offline the queue is kept for a later send.
     */
    public void callSetCoverCauseBatch(List<CauseCoverRequestModel> causeCoverRequestModel) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            HelperMethods.getAppClassInstance(mContext).getApiInterface().batchSetCoverCause(getHeaderValue(0), causeCoverRequestModel).enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
                    dismissDialog();
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Section mode: any section holding a selected photo gets all its photos ticked and added to
     * mSelectedItems; if one of four kitchen photos is selected, all four are added. The grid is
     * then rebuilt from the adapter's section list.
     */
    private void selectSection() {
        List<ParentModel> listOfCategorizedMedia = mAdapter.getParentList();
        for (ParentModel parentModel : listOfCategorizedMedia) {
            for (ChildModel childModel : mSelectedItems) {
                if (parentModel.getChildList().contains(childModel)) {
                    for (ChildModel addChild : parentModel.getChildList()) {
                        addChild.setSelected(true);
                    }
                }
            }
            for (ChildModel addChild : parentModel.getChildList()) {
                if (!mSelectedItems.contains(addChild) && addChild.isSelected()) {
                    mSelectedItems.add(addChild);
                }
            }
        }
        fillRecyclerView(listOfCategorizedMedia);
    }

    /**
     * The ribbon is only shown or hidden outside form mode; in form mode its visibility is left as
     * it is.
     */
    public void setActionRibbonVisibility(boolean isShow) {
        if (!isForm)
            ll_progress_ribbon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Online, deletes on the server first and removes local records only after a successful reply;
     * offline, deletes local records straight away with the last flag set to true. Both paths
     * refetch the grid.
     */
    public void callDeleteMedia(List<Integer> deleteMedia, List<String> deleteMediaLink) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel deleteRequestModel = new MediaDeleteRequestModel();
            deleteRequestModel.setJobMediaID(deleteMedia);
            Call<BaseResponse> deleteResponseCall = apiInterface.mediaDelete(getHeaderValue(0), deleteRequestModel);
            deleteResponseCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, false);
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
            mediaSchema.deleteMedia(deleteMedia, deleteMediaLink, true);
            callFetchMedia();
        }
    }

    /**
     * Online, only photos with a server ID are sent, and local records are updated after success;
     * offline, every selected photo's ID, including zero, is passed to the local reassignment with
     * the last flag true. Both paths refetch afterwards.
     */
    public void callReassignMedia(int locationID, int entityType) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel reassignRequestModel = new MediaReassignRequestModel();
            reassignRequestModel.setEntityID(locationID);
            reassignRequestModel.setEntityType(entityType);

            final List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel childModel : mSelectedItems) {
                if (childModel.getJobMediaID() > 0) {
                    moveMedia.add(childModel.getJobMediaID());
                }
            }
            reassignRequestModel.setMediaID(moveMedia);

            Call<BaseResponse> reassignResponse = apiInterface.reassignMedia(getHeaderValue(0), reassignRequestModel);
            reassignResponse.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                Log.e("Move Media", "Move Media 1" + moveMedia + "-" + locationID + "-" + entityType);
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                mediaSchema.reassignMedia(moveMedia, locationID, entityType, false);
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
            Log.e("Move Media", "Move Media O 1" + locationID + "-" + entityType);
            dismissDialog();
            List<Integer> moveMedia = new ArrayList<>();
            for (ChildModel childModel : mSelectedItems) {
                moveMedia.add(childModel.getJobMediaID());
            }
            Log.e("Move Media", "Move Media O 2" + moveMedia + "-" + locationID + "-" + entityType);
            MediaSchema mediaSchema = new MediaSchema(mContext);
            mediaSchema.reassignMedia(moveMedia, locationID, entityType, true);
            callFetchMedia();
        }
    }

    /**
     * Builds the level list for the move dialog with a "Select Level" placeholder of ID -1 at the
     * front, so the spinner starts on no level. Online the list comes from the server, offline
     * from the local level table.
     */
    public void callFetchRooms() {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel requestModel = new RoomRequestModel();
            requestModel.setJobID(mJobID);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchRooms(getHeaderValue(0), requestModel).enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel roomResponseModel = response.body();
                        if (roomResponseModel != null) {
                            logoutFromApp(roomResponseModel.getErrorCode());
                            if (roomResponseModel.isSuccess()) {
                                ArrayList<RoomLevel> listOfLevels = new ArrayList<>();
                                listOfLevels.add(new RoomLevel(-1, "Select Level", null));
                                listOfLevels.addAll(roomResponseModel.getData());
                                showMediaLocationChooser(listOfLevels);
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
            ArrayList<RoomLevel> listOfLevels = new ArrayList<>();
            listOfLevels.add(new RoomLevel(-1, "Select Level", null));
            listOfLevels.addAll(levelSchema.fetchLevels(mJobID));
            if (!listOfLevels.isEmpty()) {
                showMediaLocationChooser(listOfLevels);
            }
        }
    }

    /**
     * Dialog for moving selected media. Its description fields are hidden and its titles replaced,
     * and the job type spinner is filled from the job's sub jobs, with errors there only printed.
     */
    private void showMediaLocationChooser(ArrayList<RoomLevel> listOfLevels) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_media_level_room, null);
        builder.setView(dialogView);
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        CustomTextView tvCreateRoom = dialogView.findViewById(R.id.tv_create_room);
        Spinner spinnerLevel = dialogView.findViewById(R.id.spinner_level);
        Spinner spinnerRooms = dialogView.findViewById(R.id.spinner_rooms);
        MultiSelectionSpinner spinner_job_type = dialogView.findViewById(R.id.spinner_job_type);
        jobType.clear();
        if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
            for (SubJob subJob : jobsData.getSubJobs()) {
                final int jobID = subJob.getJobTypeID();
                jobType.add(HelperMethods.getJobType(mContext, jobID));
            }
        }
        try {
            spinner_job_type.setItems(jobType);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogView.findViewById(R.id.et_media_description).setVisibility(View.GONE);
        dialogView.findViewById(R.id.tv_description).setVisibility(View.GONE);
        CustomButton btnUpload = dialogView.findViewById(R.id.btn_upload);

        tvCreateRoom.setText("Reassign Media");
        btnUpload.setText("Move");

        final android.app.AlertDialog alertDialog = builder.create();
        // The window background is made transparent so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ArrayAdapter<RoomLevel> levelAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, listOfLevels);
        levelAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinnerLevel.setAdapter(levelAdapter);

        List<Rooms> listOfRooms = new ArrayList<>();
        listOfRooms.add(new Rooms(-1, "Select Room"));
        ArrayAdapter<Rooms> arrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, listOfRooms);
        arrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
        spinnerRooms.setAdapter(arrayAdapterRooms);

        spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a level resets the rooms to the "Select Room" placeholder and sets
                // mRoomID to -1, then adds the level's rooms only for a real level; the
                // placeholder leaves mLevelID at -1.
                RoomLevel roomLevel = (RoomLevel) parent.getSelectedItem();
                mLevelID = roomLevel.getLevelID();
                listOfRooms.clear();
                listOfRooms.add(new Rooms(mRoomID = -1, "Select Room"));
                spinnerRooms.setSelection(0);
                if (mLevelID > -1)
                    listOfRooms.addAll(roomLevel.getRooms());
                else
                    mLevelID = -1;
                arrayAdapterRooms.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms rooms = (Rooms) parent.getSelectedItem();
                // Any room ID below -1 is normalised to -1, meaning no room.
                mRoomID = rooms.getRoomID() > -1 ? rooms.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnUpload.setOnClickListener(v -> {
            // Picks the most specific target: room if chosen, else level, else the job. Example:
            // level 12 with no room gives target 12 and type LEVEL.
            int toLocationID = mRoomID > -1 ? mRoomID : mLevelID > -1 ? mLevelID : mJobID;
            int entityType = mRoomID > -1 ? Constants.ContainerType.ROOMS.id() : mLevelID > -1 ? Constants.ContainerType.LEVEL.id() : Constants.ContainerType.JOB.id();
            callReassignMedia(toLocationID, entityType);
            alertDialog.dismiss();
        });

        ivClose.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Does nothing until fillRecyclerView's posted block has created mAdapter.
     */
    private void clearSelection(boolean isRefresh) {
        if (mAdapter == null)
            return;
        // Clears every photo's tick in the adapter's sections, hides the ribbon, empties the
        // adapter's own selection when asked, and then tells the adapter to redraw.
        for (ParentModel parentModel : mAdapter.getParentList()) {
            for (ChildModel model : parentModel.getChildList()) {
                model.setSelected(false);
            }
        }
        setActionRibbonVisibility(false);

        if (isRefresh)
            mAdapter.clearSelectedItems();

        mAdapter.notifyParentDataSetChanged(true);
    }

    /**
     * After a successful capture, reads the local IDs of new media and, on a new thread, loads
     * those rows and starts the batched upload from index zero. The batch total rounds up: 25
     * items at 10 per batch give ceil(2.5) = 3. The reload flag is read even when no media list
     * came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CAPTURE_MEDIA) {
            Log.e(TAG, "onActivityResult: media capture/gallery finished");
            if (data != null) {
                Bundle extras = data.getExtras();
                long[] mediaList = extras.getLongArray("key_upload_media_list");

                if (mediaList != null && mediaList.length > 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            MediaSchema mediaSchema = new MediaSchema(mContext);
                            List<MediaNew> requestModels = mediaSchema.fetchUploadMediaNewBySynced(mJobID, mediaList);
                            if (requestModels != null && !requestModels.isEmpty()) {

                                batchCount = 0;
                                batch = (int) Math.ceil(requestModels.size() / (double) Constants.MEDIA_BATCH_SIZE);
                                callUploadMedia(requestModels);
                            } else {
                                Log.e(TAG, "Request models null or empty");
                            }
                        }
                    }.start();
                }
                boolean isReload = extras.getBoolean("key_reload_media_list", false);
                if (isReload) {
                    loadLocalMedia();
                }
            }
        }
    }

    /**
     * Writes the unrelated damage flag to the local database, keyed by job media ID, job and media
     * link. A ticked photo gets the flag set and cause cleared; an unticked flagged photo gets the
     * flag cleared; an unticked photo that was not flagged is left alone.
     */
    private void saveOfflineFlag(ChildModel childModel) {
        boolean isSetFlagStatus;

        if (!childModel.isSelected()) {
            if (!childModel.isUnrelatedDamage()) {
                return;
            } else
                isSetFlagStatus = false;
        } else {
            isSetFlagStatus = true;
        }

        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.setMediaFlag(childModel.getJobMediaID(), mJobID, childModel.getMediaBytesLink(), MediaSchema.KEY_IS_UNRELATED_DAMAGE, isSetFlagStatus);

        if (isSetFlagStatus)
            mediaSchema.setMediaFlag(childModel.getJobMediaID(), mJobID, childModel.getMediaBytesLink(), MediaSchema.KEY_IS_CAUSE, false);

        mediaSchema.closeDB();
    }

    private void batchUpdate(List<MediaNew> requestModels) {
        // batchCount is the zero-based index of the batch that just answered, and batch is the
        // total. The chain ends once the last index, batch - 1, has answered. With batch = 3,
        // indexes 0 and 1 each start the next upload, and index 2 finishes the chain, closes the
        // progress dialog and sets the trigger that sends the flags once the list is rebuilt.
        if (batchCount >= batch - 1) {
            // The counter is still advanced on the last batch, so after the chain ends batchCount
            // equals batch.
            batchCount++;
            Log.e(TAG, "Batch " + batchCount + " : " + batch + "...Finished uploading media");
            isNewUploadDoneStartFlagCall = true;
            dismissDialog();
        } else {
            batchCount++;
            callUploadMedia(requestModels);
        }
    }

    /**
     * Sends the batch at index batchCount, taking its slice through getMediaBatch. The first call
     * runs on the upload thread, so every UI action goes through runOnUiThread. Offline, the chain
     * stops without calling batchUpdate.
     */
    private void callUploadMedia(List<MediaNew> requestModels) {
        MediaLevelRequestModel mediaLevelRequestModel = new MediaLevelRequestModel();
        mediaLevelRequestModel.setMediaNewList(HelperMethods.getMediaBatch(mContext, requestModels, batchCount));
        Log.e(TAG, "Media Batch " + (batchCount + 1) + " : " + batch);

        if (HelperMethods.checkNetwork(mContext)) {
            mActivity.runOnUiThread(() -> showDialog());
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            // If there is nothing to send for this batch, the notification is cancelled and the
            // progress dialog is closed. batchUpdate is not called, so the chain stops here.
            if (mediaLevelRequestModel.getMediaNewList() == null && mediaLevelRequestModel.getLevelNewList() == null) {
                mActivity.runOnUiThread(() -> {
                    HelperMethods.cancelNotification();
                    dismissDialog();
                });
            } else {
                Call<MediaLevelResponseModel> uploadResponseModel = apiInterface.mediaUploadNew(getHeaderValue(2), mediaLevelRequestModel);
                Log.e(TAG, "Upload media for Batch " + (batchCount + 1) + " : " + batch);
                mActivity.runOnUiThread(() -> HelperMethods.showToast("Media batch upload " + (batchCount + 1) + " of " + batch, mContext));
                uploadResponseModel.enqueue(new Callback<MediaLevelResponseModel>() {
                    @Override
                    public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                        Log.e(TAG, "/mediaUpload onResponse method");
                        mActivity.runOnUiThread(() -> dismissDialog());
                        // Captures the index of the batch that answered before batchUpdate
                        // increments the shared counter, so the log below names the right batch.
                        int count = batchCount;
                        // The next batch starts before this response is inspected, so a failed
                        // batch does not stop later ones; on success the returned IDs join
                        // jobMediaIDUploadSuccessList and loadLocalMedia rebuilds, and after the
                        // last batch the raised flag makes that rebuild send the queued flags.
                        batchUpdate(requestModels);
                        if (response.isSuccessful()) {
                            MediaLevelResponseModel mediaLevelResponseModel = response.body();
                            if (mediaLevelResponseModel != null) {
                                logoutFromApp(mediaLevelResponseModel.getErrorCode());
                                if (mediaLevelResponseModel.isSuccess()) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    jobMediaIDUploadSuccessList.addAll(mediaSchema.updateSyncedUploadedMediaNew(mediaLevelResponseModel));
                                    mediaSchema.closeDB();
                                    // A 304 code is still handled as success; only its message is
                                    // shown as well.
                                    if (mediaLevelResponseModel.getErrorCode() == Constants.RESPONSE_CODE_304) {
                                        mActivity.runOnUiThread(() -> HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext));
                                    }
                                    Log.e(TAG, "Upload media for Batch " + (count + 1) + " : " + batch);
                                    loadLocalMedia();
                                } else {
                                    mActivity.runOnUiThread(() -> HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext));
                                }
                            } else {
                                mActivity.runOnUiThread(() -> HelperMethods.showGeneralSWWToast(mContext));
                            }
                        } else {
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
                        // A network failure still advances the chain, so remaining batches are
                        // attempted and the final batch still raises the send flag.
                        batchUpdate(requestModels);
                    }
                });
            }
        } else {
            Log.e(TAG, "/mediaUpload Offline...dont even bother calling batchUpdate");
        }
    }

    /**
     * Builds file parts for the current batch's slice, items batchCount×size up to the next
     * batch's start; part names restart at zero per batch, so with size 10 batch 1 sends items 10
     * to 19 as mediaUp0 to mediaUp9. A file that fails is skipped after printing.
     */
    private List<MultipartBody.Part> getMediaMultiParts(List<CommonMediaItemModel> mediaBatch) {
        Log.e(TAG, "Media MultiParts Batch " + (batchCount + 1) + " : " + batch);
        List<MultipartBody.Part> result = new ArrayList<>();
        for (int i = (batchCount * Constants.MEDIA_BATCH_SIZE); i < mediaBatch.size() && i < ((batchCount + 1) * Constants.MEDIA_BATCH_SIZE); i++) {
            try {
                result.add(prepareFilePart("mediaUp" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), Uri.parse(mediaBatch.get(i).getMediaBytesLink())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds text parts for the same slice with the same relative suffixes. Each item gets exactly
     * one location key, room if set, else level, else job, plus description, database ID and, when
     * present, job types. The job type list is sent as its text form without brackets, so [3, 7]
     * becomes "3, 7".
     */
    private HashMap<String, RequestBody> getMediaParts(List<CommonMediaItemModel> mediaBatch) {
        Log.e(TAG, "Media parts Batch " + (batchCount + 1) + " : " + batch);
        HashMap<String, RequestBody> values = new HashMap<>();
        for (int i = (batchCount * Constants.MEDIA_BATCH_SIZE); i < mediaBatch.size() && i < ((batchCount + 1) * Constants.MEDIA_BATCH_SIZE); i++) {
            try {
                int roomID = mediaBatch.get(i).getRoomID();
                int levelID = mediaBatch.get(i).getLevelID();
                int jobID = mediaBatch.get(i).getJobID();
                int id = mediaBatch.get(i).getdBId();
                String mediaDescription = mediaBatch.get(i).getDescription();
                List<Integer> jobType = new ArrayList<>();
                jobType = mediaBatch.get(i).getJobTypeIDs();
                if (roomID > 0) {
                    Log.e("Media Upload", "RoomID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(roomID));
                    values.put("RoomID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(roomID)));
                } else if (levelID > 0) {
                    Log.e("Media Upload", "LevelID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(levelID));
                    values.put("LevelID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(levelID)));
                } else {
                    Log.e("Media Upload", "JobID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(jobID));
                    values.put("JobID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(jobID)));
                }

                Log.e("Media Upload", "mediaDesc" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + mediaDescription);
                values.put("mediaDesc" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(mediaDescription)));
                if (jobType != null && jobType.size() > 0)
                    values.put("JobType" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(jobType).substring(1, String.valueOf(jobType).length() - 1)));
                values.put("dbID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(id)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Wraps the file at the URI's path as a form-data part, using FileUtils for the MIME type and
     * the file's own name as the file name.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Pull-to-refresh reloads only the media list; mediaCount is not refreshed here.
     */
    @Override
    public void onRefresh() {
        callFetchMedia();
    }

    /**
     * Switches between the "no data" message and the grid; true shows the grid.
     */
    private void setVisibility(boolean flag) {
        if (flag) {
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
            // Cancels any pending delayed done click so it does not fire after the fragment has
            // stopped.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
