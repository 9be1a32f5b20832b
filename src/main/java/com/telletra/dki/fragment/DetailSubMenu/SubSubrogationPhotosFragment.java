/*
 * Shows a job's photos as sections in a three-column grid and lets the user mark photos as
 * subrogation evidence, move them, delete them, view them in a slideshow, or capture new ones. On
 * start, callFetchCurrentMediaIDs sets mediaCount and then calls callFetchMedia. That call stores
 * the server's image list in the local database, and loadLocalMedia rereads it so that
 * bifurcateMedia can rebuild mainList, the grid and the slideshow. Each tap queues an evidence
 * change in causeCoverRequestModelList, and callSetSubrogation sends the queue as one batch.
 * Photos captured through the camera are uploaded in chained batches, and their new server IDs are
 * preselected as evidence on the next rebuild. After the last batch, the queued flags are sent
 * automatically.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
 * Registers itself as the click, pull-to-refresh and popup-menu listener. Every button in the
 * layout is therefore routed through the single switch in onClick, and every popup item through
 * onMenuItemClick.
 */
public class SubSubrogationPhotosFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {
    public static final String TAG = "SubSubrogationPhotosFragment";
    /**
     * Names of the PopupMenu private field and of the helper method that showMoreMenu looks up by
     * reflection to force icons into the popup.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * Created inside the runnable that fillRecyclerView posts, so it stays null until the first
     * non-empty list is drawn. Select All and clearSelection return early while it is null.
     */
    private SubPhotoMediaAdapter mAdapter;
    /**
     * Created only in doneBtnSetFlags, so onStop relies on its catch block when Done was never
     * pressed.
     */
    Handler handler;
    private AdapterViewFlipper adapterViewFlipper;
    private CustomButton btn_select_all, btn_move, btn_remove, btn_more_menu;
    private CustomTextView tv_no_data_found, tv_msg_top, tv_msg_top_selected_amount;
    /**
     * Static, so it is shared by every instance of this fragment. It stays null until the first
     * tap callback or share action creates it, which is why Move and Remove check for null. Each
     * tap rebuilds it from the evidence photos plus the adapter's current selection.
     */
    public static List<ChildModel> mSelectedItems;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout ll_progress_ribbon;
    private RecyclerView rv_media;
    private FloatingActionButton fab_open_camera;
    private CustomButton doneBtnn;
    private JobsData jobsData;
    /**
     * Passed to the camera screen as key_media_count. It comes from the server's ID list size, or
     * from the locally synced count when the server cannot supply it.
     */
    int mediaCount = 0;
    /**
     * mJobID comes from the arguments. mLevelID and mRoomID are written by the spinners in the
     * location chooser, where -1 means nothing was picked.
     */
    private int mJobID = 0, mLevelID = -1, mRoomID = 0;
    /**
     * Square grid cell size, set to one third of the screen width in fillRecyclerView.
     */
    private int height = 0, width = 0;
    /**
     * True whenever the arguments contain key_is_form, whatever value that key holds. It switches
     * the screen into section-selection mode.
     */
    private boolean isForm = false;
    /**
     * Used as the header name of the job-level section, and by listSortEx to recognise that
     * section when placing the exterior level.
     */
    private String friendlyId = "";
    private final List<String> jobType = new ArrayList<>();
    String noteToAdd = "";
    /**
     * Rebuilt from scratch by bifurcateMedia and passed as is to the grid adapter and the
     * slideshow. The share button therefore indexes into its flattened form.
     */
    List<ParentModel> mainList = new ArrayList<>();
    /**
     * Pending evidence changes, one entry per media ID, queued by taps, Select All and fresh
     * uploads. Entries are sent as one batch by callSetSubrogation and cleared only after that
     * batch gets a response body.
     */
    List<CauseCoverRequestModel> causeCoverRequestModelList = new ArrayList<>();
    /**
     * Number of photos already flagged as evidence at the last rebuild. It feeds the "N Selected"
     * text.
     */
    int subrogationAmount = 0;

    /* Slide show */
    private ConstraintLayout slideShow;
    private ImageView nextBtn, prevBtn, exitBtn;
    private ImageView sharePhotoBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this call.
        return inflater.inflate(R.layout.fragment_media_view_pager_layout_2_sub, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Arguments are read from mBundle. When a key is missing, the field keeps its default
        // value shown in the declarations.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        // Only the presence of the key is tested, so an argument of false still turns form mode
        // on.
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
        // The Done button and the counter are always shown here. prepareViews then hides
        // tv_msg_top again unless isForm is set.
        doneBtnn.setVisibility(View.VISIBLE);
        tv_msg_top.setText(R.string.select_all_photos_for_col);
        tv_msg_top_selected_amount.setText("0 Selected");
        tv_msg_top.setVisibility(View.VISIBLE);
        tv_msg_top_selected_amount.setVisibility(View.VISIBLE);

        /* Slide show */
        slideShow = view.findViewById(R.id.slideShow);
        adapterViewFlipper = view.findViewById(R.id.adapterViewFlipper);
        nextBtn = view.findViewById(R.id.nextSlideBtn);
        prevBtn = view.findViewById(R.id.prevSlideBtn);
        sharePhotoBtn = view.findViewById(R.id.sharePhotoBtn);
        exitBtn = view.findViewById(R.id.exitBtn);
    }

    @Override
    public void setListener() {
        // onClick has no case for the slideshow container, so a tap on the overlay is consumed
        // without any action and does not reach the grid underneath.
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
        // Form mode swaps Remove for Select All, and relabels Move as "Sectioned", which leads to
        // selectSection instead of the room chooser.
        btn_remove.setVisibility(isForm ? View.GONE : View.VISIBLE);
        btn_select_all.setVisibility(isForm ? View.VISIBLE : View.GONE);
        tv_msg_top.setVisibility(isForm ? View.VISIBLE : View.GONE);
        btn_move.setText(isForm ? "Sectioned" : "Move");
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // The span lookup reads mAdapter. It only runs once an adapter is attached, and that
        // happens after mAdapter has been assigned in fillRecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                /* Header rows (view type 1) span the full width */
                if (mAdapter.getItemViewType(position) != 1)
                    return 1;
                else
                    return 3;
            }
        });
        rv_media.setLayoutManager(gridLayoutManager);
        // The slideshow stays hidden until a plain tap on a photo opens it at that photo.
        slideShow.setVisibility(View.GONE);
        // Starts the load chain: the media ID count first, then callFetchMedia in every outcome of
        // that request.
        callFetchCurrentMediaIDs();
    }

    /**
     * Reads all media of the job from the local database on a worker thread, then switches to the
     * UI thread to draw. It runs after each server fetch, after each successful upload batch,
     * after a successful flag batch, and when the camera asks for a reload. An exception from
     * bifurcateMedia is only printed, which leaves the previous grid on screen.
     */
    private void loadLocalMedia() {
        new Thread() {
            @Override
            public void run() {
                JobDetailsSchema localSchema = new JobDetailsSchema(mContext);
                Data data = localSchema.fetchAllMedia(mJobID, true);
                mActivity.runOnUiThread(() -> {
                    // With no media in any of the three groups, the no-data text replaces the
                    // grid.
                    if (data.getJobMedia().isEmpty() && data.getLevelMedia().isEmpty() && data.getRoomMedia().isEmpty()) {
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
     * Asks the server for the job's images only, since videos, documents and audio are all false.
     * The response is written into the local database through addMedias, and the screen is then
     * redrawn from that database. Offline, the database is read directly on the calling thread
     * instead of the worker thread that loadLocalMedia uses.
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");
        // The refresh indicator is reset and then shown for this request; each callback and the
        // offline branch turn it off again.
        swipe_refresh.setRefreshing(false);
        setActionRibbonVisibility(false);
        swipe_refresh.setRefreshing(true);
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(true);
            requestModel.setRoomMedia(true);
            requestModel.setImages(true);
            requestModel.setVideos(false);
            requestModel.setDocuments(false);
            requestModel.setAudio(false);
            Call<CommonMediaResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchMedia(getHeaderValue(0), requestModel);
            call.enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel model = response.body();
                        if (model != null) {
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                // A successful response with null data skips the empty check and
                                // the store step, but still reaches loadLocalMedia. In that case
                                // the screen shows whatever the database already holds.
                                if (model.getData() != null && model.getData().getJobMedia().isEmpty() && model.getData().getLevelMedia().isEmpty() && model.getData().getRoomMedia().isEmpty()) {
                                    setVisibility(false);
                                } else {
                                    setActionRibbonVisibility(false);
                                    Data data = model.getData();
                                    if (data != null) {
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        mediaSchema.addMedias(data, mJobID, requestModel);
                                    }
                                    loadLocalMedia();
                                }
                            } else {
                                HelperMethods.showToast(model.getMessage(), mContext);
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
            // Without a network, the fetch runs synchronously against the database and skips the
            // empty check that loadLocalMedia performs.
            swipe_refresh.setRefreshing(false);
            setActionRibbonVisibility(false);
            Data data = jobDetailsSchema.fetchAllMedia(mJobID, true);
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
     * Splits Data into display sections: one job section for images with no level or room, one
     * section per level for images outside rooms, and one section per room. Non-image media are
     * skipped, and a section with no images is dropped. Photos just uploaded in this session are
     * preselected, marked as evidence and queued for flagging. The sections are then sorted and
     * pushed to the grid and the slideshow. Finally, if the last upload batch has finished, the
     * queued flags are sent.
     */
    private void bifurcateMedia(Data data) {
        // Both values are recomputed on every call, so repeated reloads do not double-count or
        // duplicate sections.
        mainList.clear();
        subrogationAmount = 0;
        /* Bifurcate */
        if (data != null) {
            new Gson();
            if (data.getJobMedia() != null && data.getJobMedia().size() > 0) {
                ParentModel jobParent = new ParentModel("", new ArrayList<>(), false);
                for (CommonMediaItemModel item : data.getJobMedia()) {
                    if (item.getMediaType() == Constants.MediaType.IMAGE.id())
                        if (item.getLevelID() <= 0 && item.getLvlDBID() <= 0 && item.getRoomID() <= 0 && item.getRmDBID() <= 0) {
                            ChildModel childModel = HelperMethods.getChildModel(item);
                            // A match means this photo's server ID came back from an upload batch
                            // in this session. It is shown as selected evidence, and an
                            // evidence=true entry is queued for it.
                            if (isJobMediaIDMatchFound(item.getJobMediaID())) {
                                childModel.setSelected(true);
                                childModel.setEvidence(true);
                                addMediaFlag(childModel);
                            }
                            // Counts both photos the server already reports as evidence and photos
                            // just marked as evidence above.
                            if (childModel.isEvidence())
                                subrogationAmount++;
                            // The job section takes its title from friendlyId once it holds a
                            // photo. listSortEx later compares section names against that same
                            // value.
                            jobParent.setmName(friendlyId);
                            jobParent.getChildList().add(childModel);
                        }
                }
                // An empty job section is not added, so the grid shows no header without photos
                // under it.
                if (jobParent.getChildList() != null && jobParent.getChildList().size() > 0)
                    mainList.add(jobParent);
            }
            if (data.getLevelMedia() != null && data.getLevelMedia().size() > 0) {
                for (CommonLevelMedium levelMedium : data.getLevelMedia()) {
                    ParentModel levelParent = new ParentModel(levelMedium.getLevelName(), new ArrayList<>(), false);
                    levelParent.setLevelID(levelMedium.getLevelID());
                    levelParent.setLevelName(levelMedium.getLevelName());
                    for (CommonMediaItemModel item : levelMedium.getLevelMedia()) {
                        if (item.getMediaType() == Constants.MediaType.IMAGE.id())
                            if (item.getRoomID() <= 0 && item.getRmDBID() <= 0) {
                                ChildModel childModel = HelperMethods.getChildModel(item);
                                if (isJobMediaIDMatchFound(item.getJobMediaID())) {
                                    childModel.setSelected(true);
                                    childModel.setEvidence(true);
                                    addMediaFlag(childModel);
                                }
                                if (childModel.isEvidence())
                                    subrogationAmount++;
                                levelParent.getChildList().add(childModel);
                            }
                    }
                    if (levelParent.getChildList() != null && levelParent.getChildList().size() > 0)
                        mainList.add(levelParent);
                }
            }
            if (data.getRoomMedia() != null && data.getRoomMedia().size() > 0) {
                for (CommonRoomMedium roomMedium : data.getRoomMedia()) {
                    // Room sections also carry their level's ID and name. Sorting by level name
                    // therefore groups each room with its level.
                    ParentModel roomParent = new ParentModel(roomMedium.getRoomName(), new ArrayList<>(), false);
                    roomParent.setRoomID(roomMedium.getRoomID());
                    roomParent.setRoomName(roomMedium.getRoomName());
                    roomParent.setLevelID(roomMedium.getLevelID());
                    roomParent.setLevelName(roomMedium.getLevelName());
                    for (CommonMediaItemModel item : roomMedium.getRoomMedia()) {
                        // Room images are not filtered by ID, unlike the job and level groups;
                        // every image in a room's list is shown.
                        if (item.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(item);
                            if (isJobMediaIDMatchFound(item.getJobMediaID())) {
                                childModel.setSelected(true);
                                childModel.setEvidence(true);
                                addMediaFlag(childModel);
                            }
                            if (childModel.isEvidence())
                                subrogationAmount++;
                            roomParent.getChildList().add(childModel);
                        }
                    }
                    if (roomParent.getChildList() != null && roomParent.getChildList().size() > 0)
                        mainList.add(roomParent);
                }
            }
            tv_msg_top_selected_amount.setText(subrogationAmount + " Selected");
            // Sorted in ascending order by level name before the grid and the slideshow are built,
            // so both share the same order.
            listSortEx(mainList, false);
            fillRecyclerView(mainList);
            fillSlideShow(mainList);
        }
        // Set by batchUpdate after the final upload batch. The flag is cleared before the send so
        // that later rebuilds do not repeat it.
        if (isNewUploadDoneStartFlagCall) {
            isNewUploadDoneStartFlagCall = false;
            doneBtnSetFlags();
        }
    }

    /**
     * Linear search of the server IDs returned by this session's uploads. For example, with the
     * list [120, 121], ID 121 gives true. An ID of zero or less gives false without scanning,
     * since media not yet stored on the server has no ID.
     */
    private boolean isJobMediaIDMatchFound(int jobMediaID) {
        if (jobMediaID > 0) {
            for (Integer item : jobMediaIDUploadSuccessList) {
                if (jobMediaID == item) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues a single-ID evidence=true entry. callSetSubrogation later sends it together with
     * every other queued change.
     */
    private void addMediaFlag(ChildModel childModel) {
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        model.setEvidence(true);
        causeCoverRequestModelList.add(model);
    }

    /* Load all media to slide show view */
    private void fillSlideShow(List<ParentModel> parentModelList) {
        List<ChildModel> mediaListGlobal = doFlatList(parentModelList);
        AdapterViewFlipperAdapter adapter = new AdapterViewFlipperAdapter(mContext, mediaListGlobal);
        adapterViewFlipper.setAdapter(adapter);
        adapterViewFlipper.stopFlipping();
    }

    /**
     * Concatenates each section's photos in section order. For example, sections with 2 and 3
     * photos give five items, where index 2 is the first photo of the second section.
     */
    public List<ChildModel> doFlatList(List<ParentModel> parentModelList) {
        List<ChildModel> mediaListGlobal = new ArrayList<>();
        for (ParentModel parentModel : parentModelList) {
            mediaListGlobal.addAll(parentModel.getmChildModels());
        }
        return mediaListGlobal;
    }

    /**
     * Sorts sections by level name with String.compareTo, which is case sensitive, so "Zone" sorts
     * before "attic". It then moves the first section whose level name equals the exterior string
     * to the top. If the top section is the job section named friendlyId, the exterior section
     * goes to second place instead. For example, sorted [J, Basement, Exterior] becomes [J,
     * Exterior, Basement].
     */
    public void listSortEx(List<ParentModel> parents, Boolean descending) {
        /* Sort according to level name */
        Collections.sort(parents, (lhs, rhs) -> {
            if (descending) {
                return rhs.getLevelName().compareTo(lhs.getLevelName());
            } else {
                return lhs.getLevelName().compareTo(rhs.getLevelName());
            }
        });
        /* Move exterior to top */
        if (parents.size() > 1) {
            int i = 0;
            for (ParentModel parentModel : parents) {
                if (parentModel.getLevelName().equals(getString(R.string.level_exterior_name))) {
                    // Removing from the list inside a for-each loop works here only because the
                    // loop breaks right after the insert, so the iterator never advances again.
                    parents.remove(i);
                    if (parents.get(0).getName().equals(friendlyId))
                        parents.add(1, parentModel);
                    else
                        parents.add(0, parentModel);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Runs after the adapter has toggled isSelected on this photo. The new state is written to the
     * database when the photo has no server ID or the device is offline. Any queued entry for the
     * ID is then replaced. Selecting queues evidence=true, and deselecting a photo that is already
     * evidence queues evidence=false. Deselecting a photo that was never evidence queues nothing,
     * so the change nets out.
     */
    private void selectDeselectItem(ChildModel childModel) {
        if (childModel.getJobMediaID() == 0)
            saveOfflineFlag(childModel);
        else {
            if (!HelperMethods.checkNetwork(mContext))
                saveOfflineFlag(childModel);
        }
        /* Remove an existing entry for this media before adding its new state */
        removeFromSelection(childModel.getJobMediaID());
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(Arrays.asList(childModel.getJobMediaID()));
        // Worked case: tapping photo 57, which is not evidence, queues {57, true}. Tapping it
        // again removes that entry and queues nothing, which leaves the queue as it was.
        if (childModel.isSelected())
            model.setEvidence(true);
        else {
            if (childModel.isEvidence())
                model.setEvidence(false);
            else
                return;
        }
        causeCoverRequestModelList.add(model);
    }

    /**
     * Counts queued evidence=false entries, meaning evidence photos the user has deselected. For
     * example, with 4 evidence photos and one of them deselected, the tap callback counts 4 and
     * subtracts 1, which shows 3.
     */
    private int getFalseSelectionCount() {
        int count = 0;
        for (CauseCoverRequestModel model : causeCoverRequestModelList) {
            if (!model.isEvidence())
                count++;
        }
        return count;
    }

    /**
     * Drops queued entries that contain the given ID. For a real ID, every matching entry is
     * removed, and continue outer moves on because the current entry is already gone. For ID 0,
     * only the first match is removed, so [{0}, {0}, {57}] becomes [{0}, {57}]. callSetSubrogation
     * discards zero-ID entries before sending anyway.
     */
    private void removeFromSelection(int jobMediaID) {
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        outer:
        while (iterator.hasNext()) {
            CauseCoverRequestModel val = iterator.next();
            List<Integer> list = val.getJobMediaIDs();
            for (Integer id : list) {
                if (id == jobMediaID) {
                    iterator.remove();
                    if (id == 0)
                        break outer;
                    continue outer;
                }
            }
        }
    }

    /* Main list adapter */
    private void fillRecyclerView(List<ParentModel> parentModelList) {
        if (parentModelList.size() > 0) {
            setVisibility(true);
            swipe_refresh.post(() -> {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels / 3;
                height = width;
                // The old adapter is detached before the new one is attached.
                rv_media.setAdapter(null);
                mAdapter = new SubPhotoMediaAdapter(mActivity, parentModelList, width, height, "adapterSub", (selectedMediaList, childModel, selectedIndicatorButton, viewHolder, isForm) -> {
                    selectDeselectItem(childModel);
                    /* Get flat media list from parent list */
                    List<ChildModel> listGlobal = doFlatList(parentModelList);
                    // mSelectedItems is static and starts null, so the first clear throws and the
                    // catch creates the list.
                    try {
                        mSelectedItems.clear();
                    } catch (Exception e) {
                        mSelectedItems = new ArrayList<>();
                        e.printStackTrace();
                    }
                    int count = 0;
                    // Photos already flagged as evidence are counted first, including evidence
                    // photos deselected in this session. Those are subtracted again at the end.
                    for (ChildModel item : listGlobal) {
                        if (item.isEvidence()) {
                            count++;
                            mSelectedItems.add(item);
                        }
                    }
                    /* Sync the current selection to global list */
                    for (ChildModel model : selectedMediaList) {
                        // Adapter selections already counted as evidence are skipped. For example,
                        // two evidence photos plus a selection of [one evidence photo, one new
                        // photo] gives a count of 3.
                        if (!mSelectedItems.contains(model)) {
                            count++;
                            mSelectedItems.add(model);
                        }
                    }
                    // When the combined selection exceeds the job's limit, this tap's selection is
                    // reverted and the count falls back to the limit. With a limit of 10, the 11th
                    // tap is undone and a toast is shown.
                    int allowed_count = HelperMethods.getMaxMediaCount(mJobID, mContext);
                    if (mSelectedItems.size() > allowed_count) {
                        childModel.setSelected(false);
                        // The holder's background is reset by hand because the adapter already
                        // drew this cell as selected.
                        viewHolder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected));
                        selectedMediaList.remove(childModel);
                        mSelectedItems.remove(childModel);
                        count = mSelectedItems.size();
                        HelperMethods.showToast("Max Photos Selected", mContext);
                    } else {
                        if (selectedMediaList.size() > 0)
                            /* The action ribbon stays hidden while selecting */
                            setActionRibbonVisibility(false);
                        else {
                            setActionRibbonVisibility(false);
                            /* If not checked or dechecked */
                            if (!selectedIndicatorButton && !isForm) {
                                // The tapped photo is found by identity in the flattened section
                                // list. When the grid was built from mainList, as bifurcateMedia
                                // does, this index matches the slideshow adapter built by
                                // fillSlideShow.
                                Iterator<ChildModel> iterator = doFlatList(parentModelList).iterator();
                                int childItemIndex = 0;
                                while (iterator.hasNext()) {
                                    ChildModel next = iterator.next();
                                    if (next == childModel)
                                        break;
                                    childItemIndex++;
                                }
                                /* Show Slide holder */
                                adapterViewFlipper.setDisplayedChild(childItemIndex);
                                fab_open_camera.hide();
                                slideShow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Deselected evidence photos are still counted above through isEvidence, so
                    // the queued evidence=false entries are subtracted here.
                    count = count - getFalseSelectionCount();
                    tv_msg_top_selected_amount.setText(count + " Selected");
                });
                rv_media.setAdapter(mAdapter);
            });
        } else
            setVisibility(false);
    }

    /**
     * Requests the camera and storage permissions before opening the camera. From API 33 on, only
     * the camera permission is requested. A permanent denial offers a route to the app settings,
     * while a plain denial does nothing.
     */
    private void loadCamera(final boolean mediaCaptureType) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA};
        }
        if (!isPermissionsGranted(mContext, permissions)) {
            askCompactPermissions(permissions, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType);
                }

                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, (dialog, which) -> openSettingsApp(mContext));
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }

                @Override
                public void permissionDenied() {
                }
            });
        } else {
            cameraIntent(mediaCaptureType);
        }
    }

    /**
     * Reloads the job from the database and replaces mBundle with the camera's arguments. After
     * this, mBundle no longer holds the fragment's original arguments. The evidence key set to
     * true asks the camera screen to mark captured media as evidence, and its result returns to
     * onActivityResult under REQ_CAPTURE_MEDIA.
     */
    private void cameraIntent(boolean mediaCaptureType) {
        JobDetailsSchema schema = new JobDetailsSchema(mContext);
        jobsData = schema.fetchJobDetails(mContext, mJobID);
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putInt("key_media_count", mediaCount);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        mBundle.putBoolean(MediaSchema.KEY_IS_EVIDENCE, true);
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtras(mBundle);
        // startActivityForResult needs the fragment to be attached, hence the getActivity check.
        if (getActivity() != null)
            startActivityForResult(intent, Constants.REQ_CAPTURE_MEDIA);
    }

    /**
     * Offline fallback for mediaCount: the number of this job's media rows that the database
     * reports as already synced.
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> media = mediaSchema.fetchMediaAlreadySynced(mJobID);
        android.util.Log.e(TAG, "Media Count: " + media.size());
        mediaCount = media.size();
    }

    /**
     * Counts every media type on the server to set mediaCount, which the camera receives. Each
     * outcome, whether offline, failure, or a response of any kind, ends by calling
     * callFetchMedia. On a response, callFetchMedia starts before mediaCount is updated.
     */
    private void callFetchCurrentMediaIDs() {
        swipe_refresh.setRefreshing(false);
        /* Run only according to the network connection */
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
                    callFetchMedia();
                    if (response.isSuccessful()) {
                        MediaIDResponseModel model = response.body();
                        if (model != null) {
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                List<?> mediaList = model.getData();
                                if (mediaList != null) {
                                    android.util.Log.e(TAG, "Media Count: " + mediaList.size());
                                    mediaCount = mediaList.size();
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_open_camera:
                loadCamera(false);
                break;
            case R.id.doneBtnn:
                doneBtnSetFlags();
                break;
            case R.id.btn_select_all:
                if (mAdapter == null)
                    return;
                /* Select every photo not yet selected and queue its evidence flag, as a tap does */
                for (ChildModel childModel : doFlatList(mAdapter.getParentList())) {
                    if (!childModel.isSelected()) {
                        childModel.setSelected(true);
                        mAdapter.getSelectedItems().add(childModel);
                        selectDeselectItem(childModel);
                    }
                }
                tv_msg_top_selected_amount.setText(doFlatList(mAdapter.getParentList()).size() + " Selected");
                mAdapter.notifyParentDataSetChanged(true);
                break;
            case R.id.btn_move:
                // Move does nothing before the first tap, while mSelectedItems is still null. Form
                // mode expands the selection to whole sections; otherwise the level and room
                // chooser is loaded.
                if (mSelectedItems != null) {
                    if (isForm)
                        selectSection();
                    else
                        callFetchRooms();
                }
                break;
            case R.id.btn_remove:
                if (mSelectedItems != null) {
                    List<Integer> deleteMediaList = new ArrayList<>();
                    List<String> deleteMediaBytesLink = new ArrayList<>();
                    boolean flag = false;
                    // Only photos uploaded by the logged-in user can be deleted. If any selected
                    // photo belongs to someone else, nothing is deleted. For example, with three
                    // selected photos where one is another user's, the flag is set and only a
                    // toast is shown.
                    for (ChildModel model : mSelectedItems) {
                        if (!model.getUploadedBy().equalsIgnoreCase(getLoggedInUser().getData().getUserData().getUserName())) {
                            flag = true;
                            continue;
                        }
                        deleteMediaList.add(model.getJobMediaID());
                        deleteMediaBytesLink.add(model.getMediaBytesLink());
                    }
                    if (!flag) {
                        if (HelperMethods.checkNetwork(mContext)) {
                            callDeleteMedia(deleteMediaList, deleteMediaBytesLink);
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
            case R.id.exitBtn:
                // Closing the slideshow brings back the camera button that the tap callback hid.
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
                // Shares only the photo on screen. The flipper's index is looked up in the
                // flattened mainList, which is the order the slideshow was built in. The grid
                // selection is cleared, and mSelectedItems is replaced by a one-item list.
                int childItemIndex = adapterViewFlipper.getDisplayedChild();
                List<ChildModel> list = doFlatList(mainList);
                clearSelection(true);
                mSelectedItems = new ArrayList<>();
                /* Add selected item to list */
                mSelectedItems.add(list.get(childItemIndex));
                try {
                    HelperMethods.shareMedia(mContext, mSelectedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the queued evidence flags, shows the progress dialog, and one second later triggers
     * the done button of CustomSubDetailsDialogMediaSUB and closes the dialog. It is called by the
     * Done button and by bifurcateMedia after the final upload batch. The Handler is built inside
     * runOnUiThread, so it is bound to the main looper. It is kept in a field so that onStop can
     * cancel the delayed click.
     */
    private void doneBtnSetFlags() {
        try {
            callSetSubrogation(mSelectedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.runOnUiThread(() -> {
            showDialog();
            handler = new Handler();
            handler.postDelayed(() -> {
                CustomSubDetailsDialogMediaSUB.doneBtn.callOnClick();
                dismissDialog();
            }, 1000);
        });
    }

    /**
     * Builds the overflow menu and removes eight of its items. The subrogation item is also
     * removed when more than one photo is selected.
     */
    private void showMoreMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(mContext, anchor, Gravity.CENTER);
        popupMenu.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        /* Remove menu items not offered here */
        popupMenu.getMenu().removeItem(R.id.menu_media_info);
        popupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        popupMenu.getMenu().removeItem(R.id.menu_media_download);
        popupMenu.getMenu().removeItem(R.id.menu_media_share);
        popupMenu.getMenu().removeItem(R.id.menu_media_cover_photo);
        popupMenu.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        popupMenu.getMenu().removeItem(R.id.menu_media_salvage);
        popupMenu.getMenu().removeItem(R.id.menu_media_cause_loss);

        if (mSelectedItems != null && mSelectedItems.size() > 1) {
            popupMenu.getMenu().removeItem(R.id.menu_media_subrogation);
        }

        // Reflection reaches the popup's private helper to turn on icons. If the field or method
        // cannot be found, the menu is still shown, just without icons, and either path shows it
        // exactly once.
        @SuppressLint("DiscouragedPrivateApi") Field mPopup;
        try {
            mPopup = PopupMenu.class.getDeclaredField(POPUP_CONSTANT);
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popupMenu);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            popupMenu.show();
            return;
        }
        popupMenu.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_media_info:
                mBundle = new Bundle();
                // Info and cover both read the first selected photo, so they expect a non-empty
                // selection.
                mBundle.putParcelable("key_job_photo_media", mSelectedItems.get(0));
                mBundle.putInt("key_main_job_id", mJobID);
                clearSelection(true);
                startDesireIntent(MediaDetailActivity.class, mContext, false, Constants.REQ_MEDIA_EDIT, mBundle);
                return true;
            case R.id.menu_media_add_note:
                callAddNotes(mSelectedItems);
                return true;
            case R.id.menu_media_cover_photo:
                try {
                    callSetCover(mSelectedItems.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_media_cause_loss:
                return true;
            case R.id.menu_media_subrogation:
                callSetSubrogation(mSelectedItems);
                return true;
            case R.id.menu_media_salvage:
                callSetSalvage(mSelectedItems);
                return true;
            case R.id.menu_media_pre_existing_damage:
                callSetPreExistingDamage(mSelectedItems);
                return true;
        }
        return false;
    }

    /**
     * Discards queued entries that have no ID or whose first ID is 0, since such media has no
     * server ID yet, and sends the rest as one batch. For example, [{0, true}, {57, true}, {58,
     * false}] sends [{57, true}, {58, false}]. Nothing is sent when the queue ends up empty.
     */
    private void callSetSubrogation(List<ChildModel> mSelectedItems) {
        /* Remove all unwanted instances in the final call */
        Iterator<CauseCoverRequestModel> iterator = causeCoverRequestModelList.iterator();
        while (iterator.hasNext()) {
            CauseCoverRequestModel model = iterator.next();
            List<Integer> list = model.getJobMediaIDs();
            if(list != null && list.size() > 0){
                if(list.get(0) == 0)
                    iterator.remove();
            }else
                iterator.remove();
        }
        /* Pass selected mediaIDs to api */
        if(causeCoverRequestModelList.size() > 0) {
            callSetCoverCauseBatch(causeCoverRequestModelList);
        }
    }

    /**
     * Sends one request that marks every selected photo as salvage.
     */
    private void callSetSalvage(List<ChildModel> mSelectedItems) {
        List<Integer> objects = new ArrayList<>();
        for (int i = 0; i < mSelectedItems.size(); i++) {
            objects.add(mSelectedItems.get(i).getJobMediaID());
        }
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(objects);
        model.setSalvage(true);
        sendToServer(model);
    }

    /**
     * Online only: opens a note dialog, and Save passes the typed text with the current selection
     * to the note request.
     */
    private void callAddNotes(List<ChildModel> mSelectedItems) {
        if (HelperMethods.checkNetwork(mContext)) {
            @SuppressLint("InflateParams")
            android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(mContext);
            View mView = getLayoutInflater().inflate(R.layout.dialog_add_note_media, null);
            mBuilder.setView(mView);
            final android.app.AlertDialog dialog = mBuilder.create();
            ImageView iv_close = mView.findViewById(R.id.iv_close);
            CustomButton btn_save = mView.findViewById(R.id.btn_save);
            iv_close.setOnClickListener(view -> dialog.dismiss());
            btn_save.setOnClickListener(view -> {
                EditText et_add_notes = mView.findViewById(R.id.et_add_notes);
                sendDialogDataToActivity(et_add_notes.getText().toString(), mSelectedItems);
                dialog.dismiss();
            });
            dialog.show();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Sends the same note for every selected photo in one request. Any response with a body
     * triggers a fresh fetch so the grid reflects the update; a failure only closes the dialog.
     */
    private void sendDialogDataToActivity(String add_notes, List<ChildModel> mSelectedItems) {
        noteToAdd = add_notes;
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            List<Integer> objects = new ArrayList<>();
            for (int i = 0; i < mSelectedItems.size(); i++) {
                objects.add(mSelectedItems.get(i).getJobMediaID());
            }
            NotesMediaRequestModel requestModel = new NotesMediaRequestModel();
            requestModel.setJobMediaIDs(objects);
            requestModel.setNote(noteToAdd);
            Call<CauseCoverNotesResponseModel> call = apiInterface.setMediaNotes(getHeaderValue(0), requestModel);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        /* Fetch Media after media note updated to get latest update */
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
     * Marks all selected photos as cause and clears unrelated damage in the same request.
     */
    public void callSetCause(List<ChildModel> mSelectedItems) {
        List<Integer> objects = new ArrayList<>();
        for (int i = 0; i < mSelectedItems.size(); i++) {
            objects.add(mSelectedItems.get(i).getJobMediaID());
        }
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(objects);
        model.setCause(true);
        model.setUnrelatedDamage(false);
        sendToServer(model);
    }

    /**
     * The inverse of callSetCause: unrelated damage is set and cause is cleared for every selected
     * photo.
     */
    private void callSetPreExistingDamage(List<ChildModel> mSelectedItems) {
        List<Integer> objects = new ArrayList<>();
        for (int i = 0; i < mSelectedItems.size(); i++) {
            objects.add(mSelectedItems.get(i).getJobMediaID());
        }
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(objects);
        model.setUnrelatedDamage(true);
        model.setCause(false);
        sendToServer(model);
    }

    /**
     * Toggles the cover state of one photo and resends its current cause flag so that flag keeps
     * its value.
     */
    private void callSetCover(ChildModel childModel) {
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(Collections.singletonList(childModel.getJobMediaID()));
        model.setCover(!childModel.isCover());
        model.setCause(childModel.isCause());
        sendToServer(model);
    }

    /**
     * Sends one cover, cause or salvage request. Any non-null body counts as done, which triggers
     * a fresh fetch and clears the selection; the success field is not checked.
     */
    public void sendToServer(CauseCoverRequestModel model) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<CauseCoverNotesResponseModel> call = apiInterface.setCoverCause(getHeaderValue(0), model);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        /* Fetch Media after the flags are updated to get latest update */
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
     * Sends all queued evidence changes in one request. Offline nothing happens, and the queue
     * stays for a later Done. On a response with a body, the upload ID list is cleared before the
     * reload. This order matters: otherwise bifurcateMedia would reselect those photos and queue
     * the same evidence entries again. The reload reads the local database, not the server.
     */
    public void callSetCoverCauseBatch(List<CauseCoverRequestModel> model) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            HelperMethods.getAppClassInstance(mContext).getApiInterface().batchSetCoverCause(getHeaderValue(0), model).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        /* Reload local media after the flags are updated */
                        jobMediaIDUploadSuccessList.clear();
                        causeCoverRequestModelList.clear();
                        loadLocalMedia();
                        clearSelection(true);
                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    android.util.Log.e(TAG, "/setMediaCoverCauseBatch onFailure method - msg: " + t);
                    dismissDialog();
                }
            });
        }
    }

    /**
     * In form mode, selects every photo of each section that holds at least one selected photo,
     * adds those photos to mSelectedItems, and redraws. For example, a 4-photo section with one
     * selected photo adds 3 to mSelectedItems. These photos are not queued for flagging.
     */
    private void selectSection() {
        List<ParentModel> parentModelList = mAdapter.getParentList();
        for (ParentModel parentModel : parentModelList) {
            for (ChildModel global : mSelectedItems) {
                if (parentModel.getChildList().contains(global)) {
                    for (ChildModel child : parentModel.getChildList()) {
                        child.setSelected(true);
                    }
                }
            }

            for (ChildModel child : parentModel.getChildList()) {
                if (!mSelectedItems.contains(child) && child.isSelected()) {
                    mSelectedItems.add(child);
                }
            }
        }
        fillRecyclerView(parentModelList);
    }

    /**
     * The ribbon is never touched in form mode; every caller shown here passes false.
     */
    public void setActionRibbonVisibility(boolean visible) {
        if (!isForm) {
            ll_progress_ribbon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Online, the server delete must succeed before local rows and files are removed with the last
     * argument false. Offline, the local delete runs at once with true. Both paths fetch again
     * afterwards.
     */
    public void callDeleteMedia(List<Integer> deleteMediaList, List<String> deleteMediaBytesLink) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaDeleteRequestModel model = new MediaDeleteRequestModel();
            model.setJobMediaID(deleteMediaList);
            Call<BaseResponse> call = apiInterface.mediaDelete(getHeaderValue(0), model);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                MediaSchema schema = new MediaSchema(mContext);
                                schema.deleteMedia(deleteMediaList, deleteMediaBytesLink, false);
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
            MediaSchema schema = new MediaSchema(mContext);
            schema.deleteMedia(deleteMediaList, deleteMediaBytesLink, true);
            callFetchMedia();
        }
    }

    /**
     * Moves the selected photos to a job, level or room. locationStatus is a ContainerType id.
     * Online, only photos with a server ID are sent, and the local database is updated after a
     * successful response. Offline, every selected ID, including 0, goes straight to the local
     * reassign with the flag set to true.
     */
    public void callReassignMedia(int locationID, int locationStatus) {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            MediaReassignRequestModel model = new MediaReassignRequestModel();
            model.setEntityID(locationID);
            model.setEntityType(locationStatus);
            List<Integer> objects = new ArrayList<>();
            for (ChildModel child : mSelectedItems) {
                /* Only media already stored on the server */
                if (child.getJobMediaID() > 0)
                    objects.add(child.getJobMediaID());
            }
            model.setMediaID(objects);
            Call<BaseResponse> call = apiInterface.reassignMedia(getHeaderValue(0), model);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                android.util.Log.e("Move Media", "Move Media 1" + objects + "-" + locationID + "-" + locationStatus);
                                MediaSchema schema = new MediaSchema(mContext);
                                schema.reassignMedia(objects, locationID, locationStatus, false);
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
            android.util.Log.e("Move Media", "Move Media O 1" + locationID + "-" + locationStatus);
            dismissDialog();
            List<Integer> objects = new ArrayList<>();
            for (ChildModel child : mSelectedItems) {
                objects.add(child.getJobMediaID());
            }
            android.util.Log.e("Move Media", "Move Media O 2" + objects + "-" + locationID + "-" + locationStatus);
            MediaSchema schema = new MediaSchema(mContext);
            schema.reassignMedia(objects, locationID, locationStatus, true);
            callFetchMedia();
        }
    }

    /**
     * Loads levels with their rooms for the move dialog, from the server when online and otherwise
     * from LevelSchema. A "Select Level" placeholder with ID -1 is inserted at index 0 so the
     * spinner starts with no level chosen.
     */
    public void callFetchRooms() {
        showDialog();
        if (HelperMethods.checkNetwork(mContext)) {
            RoomRequestModel requestModel = new RoomRequestModel();
            requestModel.setJobID(mJobID);
            Call<RoomResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchRooms(getHeaderValue(0), requestModel);
            call.enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        RoomResponseModel model = response.body();
                        if (model != null) {
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                ArrayList<RoomLevel> list = new ArrayList<>();
                                list.add(new RoomLevel(-1, "Select Level", null));
                                list.addAll(model.getData());
                                showMediaLocationChooser(list);
                            } else {
                                HelperMethods.showToast(model.getMessage(), mContext);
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
            ArrayList<RoomLevel> list = new ArrayList<>();
            list.add(new RoomLevel(-1, "Select Level", null));
            list.addAll(schema.fetchLevels(mJobID));
            if (!list.isEmpty()) {
                showMediaLocationChooser(list);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showMediaLocationChooser(ArrayList<RoomLevel> list) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_media_level_room, null);
        builder.setView(view);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        CustomTextView tv_create_room = view.findViewById(R.id.tv_create_room);
        final Spinner spinner_level = view.findViewById(R.id.spinner_level);
        final Spinner spinner_rooms = view.findViewById(R.id.spinner_rooms);
        final MultiSelectionSpinner spinner_job_type = view.findViewById(R.id.spinner_job_type);
        jobType.clear();
        if (jobsData != null)
            if (jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
                for (SubJob item : jobsData.getSubJobs()) {
                    int jobtType = item.getJobTypeID();
                    jobType.add(HelperMethods.getJobType(mContext, jobtType));
                }
            }
        try {
            // setItems on the multi-selection spinner is wrapped, so a failure leaves the dialog
            // usable without job types.
            spinner_job_type.setItems(jobType);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View et_media_description = view.findViewById(R.id.et_media_description);
        et_media_description.setVisibility(View.GONE);
        View tv_description = view.findViewById(R.id.tv_description);
        tv_description.setVisibility(View.GONE);
        CustomButton btn_upload = view.findViewById(R.id.btn_upload);
        tv_create_room.setText("Reassign Media");
        btn_upload.setText("Move");
        android.app.AlertDialog dialog = builder.create();
        // The window's default background is made transparent so only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        /* Level spinner adapter */
        ArrayAdapter<RoomLevel> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, list);
        arrayAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_level.setAdapter(arrayAdapter);

        /* Room spinner adapter */
        final List<Rooms> roomList = new ArrayList<>();
        roomList.add(new Rooms(-1, "Select Room"));

        ArrayAdapter<Rooms> arrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
        arrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
        spinner_rooms.setAdapter(arrayAdapterRooms);

        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RoomLevel levels = (RoomLevel) adapterView.getSelectedItem();
                mLevelID = levels.getLevelID();
                roomList.clear();
                // Choosing a level clears the previous room choice, so a room from another level
                // is never sent.
                mRoomID = -1;
                roomList.add(new Rooms(-1, "Select Room"));

                /* As default selection is done at index 0 */
                spinner_rooms.setSelection(0);

                // The placeholder has ID -1, so its room list is never read; only a real level
                // adds rooms.
                if (mLevelID > -1) {
                    roomList.addAll(levels.getRooms());
                } else {
                    mLevelID = -1;
                }
                arrayAdapterRooms.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_rooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Rooms rooms = (Rooms) adapterView.getSelectedItem();
                /* Set Room Integer */
                mRoomID = rooms.getRoomID() > -1 ? rooms.getRoomID() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_upload.setOnClickListener(v -> {
            int locationID;
            // Room wins over level, and level over job. For example, level 5 with room 12 sends
            // (12, ROOMS), level 5 alone sends (5, LEVEL), and no choice sends (mJobID, JOB).
            locationID = mRoomID > -1 ? mRoomID : mLevelID > -1 ? mLevelID : mJobID;
            Constants.ContainerType locationStatus = mRoomID > -1 ? Constants.ContainerType.ROOMS : mLevelID > -1 ? Constants.ContainerType.LEVEL : Constants.ContainerType.JOB;
            callReassignMedia(locationID, locationStatus.id());
            dialog.dismiss();
        });
        iv_close.setOnClickListener(view1 -> dialog.dismiss());
    }

    /**
     * Unselects every photo and redraws. It does not touch the evidence queue or mSelectedItems,
     * and the adapter's own selected list is emptied only when clearItems is true.
     */
    private void clearSelection(boolean clearItems) {
        if (mAdapter == null)
            return;
        List<ParentModel> parentModelList = mAdapter.getParentList();
        for (ParentModel parentModel : parentModelList) {
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }
        setActionRibbonVisibility(false);
        if (clearItems)
            mAdapter.clearSelectedItems();
        mAdapter.notifyParentDataSetChanged(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_CAPTURE_MEDIA must match the request code used in cameraIntent.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CAPTURE_MEDIA) {
            android.util.Log.e(TAG, "onActivityResult: media capture/gallery finished");
            if (data != null) {
                Bundle bundle = data.getExtras();
                long[] dbIdList = bundle.getLongArray("key_upload_media_list");
                if (dbIdList != null && dbIdList.length > 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            MediaSchema schema = new MediaSchema(mContext);
                            /* Fetch media waiting to upload by their db IDs */
                            List<MediaNew> mediaModels = schema.fetchUploadMediaNewBySynced(mJobID, dbIdList);
                            if (mediaModels != null && !mediaModels.isEmpty()) {
                                // The batch counters are reset for each new result because
                                // batchUpdate keeps advancing them across callbacks.
                                batchCount = 0;
                                batch = (int) Math.ceil(mediaModels.size() / (double) Constants.MEDIA_BATCH_SIZE);
                                callUploadMedia(mediaModels);
                            } else {
                                android.util.Log.e(TAG, "Request models null or empty");
                            }
                        }
                    }.start();
                }
                boolean isRefreshList = bundle.getBoolean("key_reload_media_list", false);
                if (isRefreshList) {
                    loadLocalMedia();
                }
            }
        }
    }

    /* Offline caching */
    private void saveOfflineFlag(ChildModel childModel) {
        boolean isEvidence;
        if (childModel.isSelected()) {
            isEvidence = true;
        } else {
            if (childModel.isEvidence())
                isEvidence = false;
            else
                return;
        }
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.setMediaFlag(childModel.getJobMediaID(), mJobID, childModel.getMediaBytesLink(), MediaSchema.KEY_IS_EVIDENCE, isEvidence);
        mediaSchema.closeDB();
    }

    /* Batch upload state */
    int batch = 0, batchCount = 0;
    boolean isNewUploadDoneStartFlagCall = false;
    List<Integer> jobMediaIDUploadSuccessList = new ArrayList<>();

    /**
     * Advances the upload chain after each batch, whether it succeeded or failed, so one failed
     * batch does not stop the rest. With batch = 3, batchCount goes 0 → 1 and 1 → 2 and the next
     * batch is sent each time. At batchCount 2 (>= batch - 1) the chain ends and the trigger is
     * set that sends the flags once the list is rebuilt.
     */
    private void batchUpdate(List<MediaNew> mediaModels) {
        // With a single batch, batch - 1 is 0, so the first completion already ends the chain.
        if (batchCount >= batch - 1) {
            batchCount++;
            android.util.Log.e(TAG, "Batch " + batchCount + " : " + batch + "...Finished uploading media");
            /* Last batch done: send the flags after the next reload */
            isNewUploadDoneStartFlagCall = true;
            dismissDialog();
        } else {
            // The counter is advanced before the next call because callUploadMedia takes its slice
            // through getMediaBatch using batchCount.
            batchCount++;
            callUploadMedia(mediaModels);
        }
    }

    /**
     * Sends the slice of media for the current batchCount. The first call comes from the worker
     * thread in onActivityResult and later calls come from request callbacks, so every UI step
     * goes through runOnUiThread. Each response or failure advances the chain through batchUpdate.
     */
    private void callUploadMedia(List<MediaNew> mediaModels) {
        MediaLevelRequestModel model = new MediaLevelRequestModel();
        model.setMediaNewList(HelperMethods.getMediaBatch(mContext, mediaModels, batchCount));
        android.util.Log.e(TAG, "Media Batch " + (batchCount + 1) + " : " + batch);
        if (HelperMethods.checkNetwork(mContext)) {
            mActivity.runOnUiThread(this::showDialog);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            if (model.getMediaNewList() != null || model.getLevelNewList() != null) {
                Call<MediaLevelResponseModel> call = apiInterface.mediaUploadNew(getHeaderValue(2), model);
                android.util.Log.e(TAG, "Upload media for Batch " + (batchCount + 1) + " : " + batch);
                mActivity.runOnUiThread(() -> HelperMethods.showToast("Media batch upload " + (batchCount + 1) + " of " + batch, mContext));
                call.enqueue(new Callback<MediaLevelResponseModel>() {
                    @Override
                    public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                        android.util.Log.e(TAG, "/mediaUpload onResponse method");
                        mActivity.runOnUiThread(() -> dismissDialog());
                        // The current batch number is captured before batchUpdate increments it,
                        // so the log below reports this batch. The next batch is therefore already
                        // sent before this response is processed.
                        int currentBatch = batchCount;
                        batchUpdate(mediaModels);
                        if (response.isSuccessful()) {
                            MediaLevelResponseModel responseModel = response.body();
                            if (responseModel != null) {
                                logoutFromApp(responseModel.getErrorCode());
                                if (responseModel.isSuccess()) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);
                                    /* Collect only valid JobMediaIDs inserted in the server after successful upload */
                                    jobMediaIDUploadSuccessList.addAll(mediaSchema.updateSyncedUploadedMediaNew(responseModel));
                                    mediaSchema.closeDB();
                                    // A 304 error code inside a successful response is still shown
                                    // to the user as a message.
                                    if (responseModel.getErrorCode() == Constants.RESPONSE_CODE_304)
                                        mActivity.runOnUiThread(() -> HelperMethods.showToast(responseModel.getMessage(), mContext));
                                    android.util.Log.e(TAG, "Upload media for Batch " + (currentBatch + 1) + " : " + batch);
                                    /* Refresh Data from DB after each sync */
                                    loadLocalMedia();
                                } else {
                                    mActivity.runOnUiThread(() -> HelperMethods.showToast(responseModel.getMessage(), mContext));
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
                        android.util.Log.e(TAG, "/mediaUpload onFailure method - msg: " + t);
                        mActivity.runOnUiThread(() -> {
                            HelperMethods.showGeneralSWWToast(mContext);
                            dismissDialog();
                        });
                        batchUpdate(mediaModels);
                    }
                });
            } else {
                // With nothing in the batch, the chain stops here as well, the notification is
                // cancelled and the progress dialog is closed.
                mActivity.runOnUiThread(() -> {
                    HelperMethods.cancelNotification();
                    dismissDialog();
                });
            }
        } else {
            // Offline, the chain stops without a request or dialog, and the remaining batches are
            // not retried.
            android.util.Log.e(TAG, "/mediaUpload Offline...dont even bother calling batchUpdate");
        }
    }


    /**
     * Builds file parts for the batch slice [batchCount × S, (batchCount + 1) × S), where S is
     * MEDIA_BATCH_SIZE. Part names use the index within the batch: with S = 3 and batchCount 1,
     * items 3, 4 and 5 become mediaUp0 to mediaUp2. A file that fails to parse is skipped.
     */
    private List<MultipartBody.Part> getMediaMultiParts(List<CommonMediaItemModel> mediaModels) {
        android.util.Log.e(TAG, "Media MultiParts Batch " + (batchCount + 1) + " : " + batch);
        List<MultipartBody.Part> mediaParts = new ArrayList<>();
        for (int i = batchCount * Constants.MEDIA_BATCH_SIZE; i < mediaModels.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
            try {
                Uri fileUri = Uri.parse(mediaModels.get(i).getMediaBytesLink());
                mediaParts.add(prepareFilePart("mediaUp" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), fileUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaParts;
    }

    /**
     * Builds text parts for the same batch slice, keyed by the index within the batch. Each item
     * gets the most specific positive location (RoomID, else LevelID, else JobID), its
     * description, its job types and its dbID. A null description is sent as the text "null"
     * through String.valueOf.
     */
    private HashMap<String, RequestBody> getMediaParts(List<CommonMediaItemModel> mediaItemModels) {
        android.util.Log.e(TAG, "Media parts Batch " + (batchCount + 1) + " : " + batch);
        HashMap<String, RequestBody> map = new HashMap<>();
        for (int i = batchCount * Constants.MEDIA_BATCH_SIZE; i < mediaItemModels.size() && i < (batchCount + 1) * Constants.MEDIA_BATCH_SIZE; i++) {
            try {
                int roomID = mediaItemModels.get(i).getRoomID();
                int levelID = mediaItemModels.get(i).getLevelID();
                int jobID = mediaItemModels.get(i).getJobID();
                int dbID = mediaItemModels.get(i).getdBId();
                String mediaDesc = mediaItemModels.get(i).getDescription();
                List<Integer> jobTypeID = new ArrayList<>();
                jobTypeID = mediaItemModels.get(i).getJobTypeIDs();
                if (roomID > 0) {
                    android.util.Log.e("Media Upload", "RoomID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(roomID));
                    map.put("RoomID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(roomID)));
                } else if (levelID > 0) {
                    android.util.Log.e("Media Upload", "LevelID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(levelID));
                    map.put("LevelID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(levelID)));
                } else {
                    android.util.Log.e("Media Upload", "JobID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + String.valueOf(jobID));
                    map.put("JobID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(jobID)));
                }
                android.util.Log.e("Media Upload", "mediaDesc" + (i - batchCount * Constants.MEDIA_BATCH_SIZE) + "++" + mediaDesc);
                map.put("mediaDesc" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(mediaDesc)));
                if (jobTypeID != null && jobTypeID.size() > 0) {
                    // Job types are sent as a comma list by trimming the brackets from
                    // List.toString, so [2, 5] becomes "2, 5".
                    map.put("JobType" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(jobTypeID).substring(1, String.valueOf(jobTypeID).length() - 1)));
                }
                map.put("dbID" + (i - batchCount * Constants.MEDIA_BATCH_SIZE), RequestBody.create(null, String.valueOf(dbID)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // The URI is used only for its path. The MIME type comes from FileUtils, and the part's
        // filename is the file's own name.
        File file = new File(fileUri.getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    @Override
    public void onRefresh() {
        callFetchMedia();
    }

    /**
     * Switches between the grid and the no-data text; exactly one of the two is visible
     * afterwards.
     */
    private void setVisibility(boolean isRecyclerView) {
        if (isRecyclerView) {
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
            // Cancels a pending delayed Done click from doneBtnSetFlags. Before the first Done,
            // handler is null, and the resulting exception is caught.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
